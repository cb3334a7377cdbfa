/*
 * Keeps one record of flat int and String fields, with fluent setters, and converts it to and from
 * a JSONObject whose keys are the private *_STR constants. childPhase2JsonObject writes every
 * field under its key, and json2ChildPhase reads each one back with optInt or optString, so an
 * absent key gives 0 or an empty string rather than an error. Image names build up in one
 * comma-separated buffer through addLittlePhaseImageNameToArray, which skips names already
 * present; parsing rebuilds that buffer through the same method. The nested enums and the int
 * constants at the end give the codes that several int fields hold.
 */
package com.galravo.base.constant;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so every instance field, including the StringBuffer, takes part in Java
 * serialization as well as in the JSON form.
 */
public class LittlePhase implements Serializable {
    /**
     * json文件字段
     */
    private static final String LITTLE_PHASE_BEGIN_TIME_STR = "littlePhaseBeginTime";
    private static final String LITTLE_PHASE_END_TIME_STR = "littlePhaseEndTime";
    private static final String LITTLE_PHASE_RESULT_CODE_STR = "littlePhaseResultCode";
    private static final String LITTLE_PHASE_RESULT_MSG_STR = "littlePhaseResultMsg";
    private static final String LITTLE_PHASE_NUM_STR = "littlePhaseNum";
    private static final String LITTLE_PHASE_TYPE_STR = "littlePhaseType";
    private static final String LITTLE_PHASE_FILE_TYPE_STR = "littlePhaseFileType";
    private static final String LITTLE_PHASE_ID_CARD_TYPE_STR = "littlePhaseIdCardType";
    private static final String LITTLE_PHASE_ID_CARD_OCR_SWITCH_STR = "littlePhaseIdCardOcrSwitch";

    private static final String LITTLE_PHASE_TITLE_STR = "littlePhaseTitle";
    private static final String LITTLE_PHASE_TTS_CONTENT_STR = "littlePhaseTtsContent";
    private static final String OSBP_ID_STR = "osbpId";
    private static final String OSLP_ID_STR = "oslpId";
    private static final String LITTLE_PHASE_MP3_NAME_STR = "littlePhaseMp3Name";
    private static final String LITTLE_PHASE_IMAGE_NAME_ARRAY_STR = "littlePhaseImageNameArray";
    private static final String LITTLE_PHASE_ANSWER_STR = "littlePhaseAnswer";
    private static final String LITTLE_PHASE_TTS_END_TIME_STR = "littlePhaseTtsEndTime";
    private static final String LITTLE_PHASE_PHOTO_SAVE_TIME_STR = "littlePhasePhotoSaveTime";
    private static final String LITTLE_PHASE_TTS_FINISH_TIME_STR = "littlePhaseTTsFinishTime";
    private static final String PASSED_BY_MACHINE_STR = "passedByMachine";
    private static final String PDF_FILE_NAME_STR = "pdfFileName";

    /**
     * No unit or range is checked for the time fields; json2ChildPhase leaves any of them at 0
     * when its key is absent.
     */
    private int littlePhaseBeginTime;
    private int littlePhaseEndTime;
    /**
     * These codes are the LITTLE_PHASE_RESULT_CODE_* constants at the end of the class; a parsed
     * record with no result key gets 0, the not-operated code.
     */
    private int littlePhaseResultCode;//结果 0：未操作；1：通过；2：驳回；3：未知
    private String littlePhaseResultMsg;//结果消息

    private int littlePhaseNum;//阶段的索引
    /**
     * Holds the raw getValue() of a PHASE_TYPE, not the enum itself; since those values start at
     * 1, the 0 left by a missing key matches no type.
     */
    private int littlePhaseType;//类型，见 PHASE_TYPE
    private int littlePhaseFileType;//文件类型
    /**
     * Holds an ID_TYPE getValue(); as with the type field, the default 0 matches none of the four
     * constants.
     */
    private int littlePhaseIdCardType;//身份证件类型，见 ID_TYPE
    private int littlePhaseIdCardOcrSwitch;//身份证件ocr识别进度

    private String littlePhaseTitle;
    private String littlePhaseTtsContent;//tts内容
    private String osbpId;
    private String oslpId;
    private String littlePhaseMp3Name;
    /**
     * Starts empty and changes only through addLittlePhaseImageNameToArray, because no setter
     * replaces it, so names can be added but never removed; toString of this buffer is what goes
     * into JSON.
     */
    private StringBuffer littlePhaseImageNameArray = new StringBuffer();//所有图片文件的名字，多个用","隔开
    private String littlePhaseAnswer;
    private int littlePhaseTtsEndTime;  //tts播放结束时间
    private int littlePhasePhotoSaveTime; //拍照保存时间
    private int littlePhaseTTsFinishTime; //tts完成时间
    /**
     * Stored and serialized as an int, written as a JSON number and read with optInt, so a missing
     * key reads as 0.
     */
    private int passedByMachine; //无需人工审核直接通过
    private String pdfFileName; //生成的PDF文件名

    /**
     * Builds a new JSONObject from the getters, with the image list as one comma-joined string.
     * Returns null if any put throws JSONException, and throws NullPointerException when phase is
     * null, since its getters are called with no check.
     */
    public static JSONObject childPhase2JsonObject(LittlePhase phase) {
        try {
            // org.json's put with a null value stores no key, so a String field that is null here
            // comes back from json2ChildPhase as an empty string, not null.
            return new JSONObject()
                    .put(LITTLE_PHASE_BEGIN_TIME_STR, phase.getLittlePhaseBeginTime())
                    .put(LITTLE_PHASE_END_TIME_STR, phase.getLittlePhaseEndTime())
                    .put(LITTLE_PHASE_RESULT_CODE_STR, phase.getLittlePhaseResultCode())
                    .put(LITTLE_PHASE_RESULT_MSG_STR, phase.getLittlePhaseResultMsg())
                    .put(LITTLE_PHASE_NUM_STR, phase.getLittlePhaseNum())
                    .put(LITTLE_PHASE_TYPE_STR, phase.getLittlePhaseType())
                    .put(LITTLE_PHASE_FILE_TYPE_STR, phase.getLittlePhaseFileType())
                    .put(LITTLE_PHASE_ID_CARD_TYPE_STR,phase.getLittlePhaseIdCardType())
                    .put(LITTLE_PHASE_ID_CARD_OCR_SWITCH_STR,phase.getLittlePhaseIdCardOcrSwitch())
                    .put(LITTLE_PHASE_TITLE_STR, phase.getLittlePhaseTitle())
                    .put(LITTLE_PHASE_TTS_CONTENT_STR, phase.getLittlePhaseTtsContent())
                    .put(OSBP_ID_STR, phase.getOsbpId())
                    .put(OSLP_ID_STR, phase.getOslpId())
                    .put(LITTLE_PHASE_MP3_NAME_STR, phase.getLittlePhaseMp3Name())
                    .put(LITTLE_PHASE_IMAGE_NAME_ARRAY_STR, phase.getLittlePhaseImageNameArray())
                    .put(LITTLE_PHASE_ANSWER_STR, phase.getLittlePhaseAnswer())
                    .put(LITTLE_PHASE_TTS_END_TIME_STR, phase.getLittlePhaseTtsEndTime())
                    .put(LITTLE_PHASE_PHOTO_SAVE_TIME_STR, phase.getLittlePhasePhotoSaveTime())
                    .put(LITTLE_PHASE_TTS_FINISH_TIME_STR, phase.getLittlePhaseTTsFinishTime())
                    .put(PASSED_BY_MACHINE_STR, phase.isPassedByMachine())
                    .put(PDF_FILE_NAME_STR, phase.getPdfFileName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a caught JSONException, so callers must handle a null result.
        return null;
    }

    /**
     * Throws JSONException only when the text is not a valid JSON object; after that every read
     * uses an opt method, so a missing field falls back to 0 or an empty string instead of failing
     * the whole parse.
     */
    public static LittlePhase json2ChildPhase(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Starts from a new instance whose image buffer is empty, so the stored comma-joined
        // string is appended whole as the first entry and not checked against itself.
        return new LittlePhase().setLittlePhaseBeginTime(jsonObject.optInt(LITTLE_PHASE_BEGIN_TIME_STR))
                .setLittlePhaseEndTime(jsonObject.optInt(LITTLE_PHASE_END_TIME_STR))
                .setLittlePhaseResultCode(jsonObject.optInt(LITTLE_PHASE_RESULT_CODE_STR))
                .setLittlePhaseResultMsg(jsonObject.optString(LITTLE_PHASE_RESULT_MSG_STR))
                .setLittlePhaseNum(jsonObject.optInt(LITTLE_PHASE_NUM_STR))
                .setLittlePhaseType(jsonObject.optInt(LITTLE_PHASE_TYPE_STR))
                .setLittlePhaseFileType(jsonObject.optInt(LITTLE_PHASE_FILE_TYPE_STR))
                .setLittlePhaseIdCardType(jsonObject.optInt(LITTLE_PHASE_ID_CARD_TYPE_STR))
                .setLittlePhaseIdCardOcrSwitch(jsonObject.optInt(LITTLE_PHASE_ID_CARD_OCR_SWITCH_STR))
                .setLittlePhaseTitle(jsonObject.optString(LITTLE_PHASE_TITLE_STR))
                .setLittlePhaseTtsContent(jsonObject.optString(LITTLE_PHASE_TTS_CONTENT_STR))
                .setOsbpId(jsonObject.optString(OSBP_ID_STR))
                .setOslpId(jsonObject.optString(OSLP_ID_STR))
                .setLittlePhaseMp3Name(jsonObject.optString(LITTLE_PHASE_MP3_NAME_STR))
                .addLittlePhaseImageNameToArray(jsonObject.optString(LITTLE_PHASE_IMAGE_NAME_ARRAY_STR))
                .setLittlePhaseAnswer(jsonObject.optString(LITTLE_PHASE_ANSWER_STR))
                .setLittlePhaseTtsEndTime(jsonObject.optInt(LITTLE_PHASE_TTS_END_TIME_STR))
                .setLittlePhasePhotoSaveTime(jsonObject.optInt(LITTLE_PHASE_PHOTO_SAVE_TIME_STR))
                .setLittlePhaseTTsFinishTime(jsonObject.optInt(LITTLE_PHASE_TTS_FINISH_TIME_STR))
                .setPassedByMachine(jsonObject.optInt(PASSED_BY_MACHINE_STR))
                .setPdfFileName(jsonObject.optString(PDF_FILE_NAME_STR));
    }

    /**
     * Appends one name to the comma-separated list unless it is empty or already present, and
     * returns this for chaining. For example, with "a.jpg" stored, adding "b.jpg" gives
     * "a.jpg,b.jpg", and adding "a.jpg" again leaves it unchanged.
     */
    public LittlePhase addLittlePhaseImageNameToArray(final String littlePhaseImageNameArray) {
        // TextUtils.isEmpty is true for both null and "", so neither changes the list.
        if (TextUtils.isEmpty(littlePhaseImageNameArray)) {
            return this;
        }
        // The first name goes in with no comma in front, so the buffer never starts with a
        // separator.
        if (this.littlePhaseImageNameArray.length() == 0) {
            this.littlePhaseImageNameArray.append(littlePhaseImageNameArray);
        } else {
            // Wrapping both sides in commas makes this a whole-name test: with "ba.jpg" stored,
            // adding "a.jpg" checks ",ba.jpg," for ",a.jpg,", finds nothing and appends, whereas a
            // bare substring test would match inside "ba.jpg".
            if (!("," + this.littlePhaseImageNameArray + ",").contains("," + littlePhaseImageNameArray + ","))
                this.littlePhaseImageNameArray.append(",").append(littlePhaseImageNameArray);
        }
        return this;
    }

    public String getLittlePhaseAnswer() {
        return littlePhaseAnswer;
    }

    public int getLittlePhaseBeginTime() {
        return littlePhaseBeginTime;
    }

    public int getLittlePhaseEndTime() {
        return littlePhaseEndTime;
    }

    public int getLittlePhaseFileType() {
        return littlePhaseFileType;
    }

    public int getLittlePhaseIdCardOcrSwitch() {
        return littlePhaseIdCardOcrSwitch;
    }

    public int getLittlePhaseIdCardType() {
        return littlePhaseIdCardType;
    }

    /**
     * toString builds a new String from the buffer, so callers read a snapshot and cannot append
     * to the stored list through it.
     */
    public String getLittlePhaseImageNameArray() {
        return littlePhaseImageNameArray.toString();
    }

    public String getLittlePhaseMp3Name() {
        return littlePhaseMp3Name;
    }

    public int getLittlePhaseNum() {
        return littlePhaseNum;
    }

    public int getLittlePhasePhotoSaveTime() {
        return littlePhasePhotoSaveTime;
    }

    public int getLittlePhaseResultCode() {
        return littlePhaseResultCode;
    }

    public String getLittlePhaseResultMsg() {
        return littlePhaseResultMsg;
    }

    public int getLittlePhaseTTsFinishTime() {
        return littlePhaseTTsFinishTime;
    }

    public String getLittlePhaseTitle() {
        return littlePhaseTitle;
    }

    public String getLittlePhaseTtsContent() {
        return littlePhaseTtsContent;
    }

    public int getLittlePhaseTtsEndTime() {
        return littlePhaseTtsEndTime;
    }

    public int getLittlePhaseType() {
        return littlePhaseType;
    }

    public String getOsbpId() {
        return osbpId;
    }

    public String getOslpId() {
        return oslpId;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public int isPassedByMachine() {
        return passedByMachine;
    }

    /**
     * Each setter stores its argument with no validation and returns this, which lets
     * json2ChildPhase build a whole instance in one chained expression.
     */
    public LittlePhase setLittlePhaseAnswer(String littlePhaseAnswer) {
        this.littlePhaseAnswer = littlePhaseAnswer;
        return this;
    }

    public LittlePhase setLittlePhaseBeginTime(int littlePhaseBeginTime) {
        this.littlePhaseBeginTime = littlePhaseBeginTime;
        return this;
    }

    public LittlePhase setLittlePhaseEndTime(int littlePhaseEndTime) {
        this.littlePhaseEndTime = littlePhaseEndTime;
        return this;
    }

    public LittlePhase setLittlePhaseFileType(int littlePhaseFileType) {
        this.littlePhaseFileType = littlePhaseFileType;
        return this;
    }

    public LittlePhase setLittlePhaseIdCardOcrSwitch(int littlePhaseIdCardOcrSwitch) {
        this.littlePhaseIdCardOcrSwitch = littlePhaseIdCardOcrSwitch;
        return this;
    }

    public LittlePhase setLittlePhaseIdCardType(int littlePhaseIdCardType) {
        this.littlePhaseIdCardType = littlePhaseIdCardType;
        return this;
    }

    public LittlePhase setLittlePhaseMp3Name(String littlePhaseMp3Name) {
        this.littlePhaseMp3Name = littlePhaseMp3Name;
        return this;
    }

    public LittlePhase setLittlePhaseNum(int littlePhaseNum) {
        this.littlePhaseNum = littlePhaseNum;
        return this;
    }

    public LittlePhase setLittlePhasePhotoSaveTime(int littlePhasePhotoSaveTime) {
        this.littlePhasePhotoSaveTime = littlePhasePhotoSaveTime;
        return this;
    }

    public LittlePhase setLittlePhaseResultCode(int littlePhaseResultCode) {
        this.littlePhaseResultCode = littlePhaseResultCode;
        return this;
    }

    public LittlePhase setLittlePhaseResultMsg(String littlePhaseResultMsg) {
        this.littlePhaseResultMsg = littlePhaseResultMsg;
        return this;
    }

    public LittlePhase setLittlePhaseTTsFinishTime(int littlePhaseTTsFinishTime) {
        this.littlePhaseTTsFinishTime = littlePhaseTTsFinishTime;
        return this;
    }

    public LittlePhase setLittlePhaseTitle(String littlePhaseTitle) {
        this.littlePhaseTitle = littlePhaseTitle;
        return this;
    }

    public LittlePhase setLittlePhaseTtsContent(String littlePhaseTtsContent) {
        this.littlePhaseTtsContent = littlePhaseTtsContent;
        return this;
    }

    public LittlePhase setLittlePhaseTtsEndTime(int littlePhaseTtsEndTime) {
        this.littlePhaseTtsEndTime = littlePhaseTtsEndTime;
        return this;
    }

    public LittlePhase setLittlePhaseType(int littlePhaseType) {
        this.littlePhaseType = littlePhaseType;
        return this;
    }

    public LittlePhase setOsbpId(String osbpId) {
        this.osbpId = osbpId;
        return this;
    }

    public LittlePhase setOslpId(String oslpId) {
        this.oslpId = oslpId;
        return this;
    }

    public LittlePhase setPassedByMachine(int passedByMachine) {
        this.passedByMachine = passedByMachine;
        return this;
    }

    public LittlePhase setPdfFileName(String pdfFileName) {
        this.pdfFileName = pdfFileName;
        return this;
    }

    //阶段类型
    public enum PHASE_TYPE {
        /**
         * These numbers, not the enum names or order, are what littlePhaseType and the JSON hold,
         * so changing a number changes what stored records mean.
         */
        ASK(1),    //说一段话
        STATE(2),   //仅提示
        FILE_SHOW(3),   //出示证件原件
        CARD_SHOW(4),   //出示银行卡
        COMMON(5),     //常规
        RECOGNIZE(6), //身份证件识别
        READ(7),  //朗读
        SIGN(8),  //签字
        ;
        /**
         * Fixed per constant and exposed only through getValue(); mapping a stored int back to a
         * constant means comparing it against each getValue().
         */
        private final int value;

        PHASE_TYPE(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //身份证件类型
    public enum ID_TYPE {
        /**
         * Values stored in littlePhaseIdCardType; like PHASE_TYPE they start at 1, so 0 means no
         * card type was set.
         */
        ID_CARD_FRONT(1),  //身份证正面
        ID_CARD_BACK(2),  //身份证反面
        LICENSE_FRONT(3),  //驾驶证正面
        LICENSE_BACK(4),  //驾驶证反面
        ;
        private final int value;

        ID_TYPE(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 阶段结果
     */
    public static final int LITTLE_PHASE_RESULT_CODE_UNDO = 0;  //未操作
    /**
     * The values littlePhaseResultCode is meant to hold; the not-operated code 0 is also what a
     * new instance or a record parsed without that key carries.
     */
    public static final int LITTLE_PHASE_RESULT_CODE_POSITIVE = 1;  //通过
    public static final int LITTLE_PHASE_RESULT_CODE_NEGATIVE = 2;  //驳回
    public static final int LITTLE_PHASE_RESULT_CODE_UNKNOWN = 3;  //未知
}
