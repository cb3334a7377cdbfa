/*
 * Holds the settings of one recording session and converts them to and from a JSON string.
 * video2Json and json2Video use the same key constants, so a string written by one can be read
 * back by the other. json2Video builds the object in one chain, because every setter returns this.
 * Keys read with get* are required: if one is missing or has the wrong type, json2Video prints the
 * JSONException and returns null. Keys read with opt* fall back to a default value.
 */
package com.galravo.base.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable {
    private static final String VIDEO_BEGIN_TIME_STR = "recordBeginTime";
    private static final String VIDEO_DURATION_STR = "recordingTime";
    private static final String BIG_PHASE_LIST_STR = "bigPhaseList";
    private static final String DOUBLE_FACE_DETECTION_LIST_STR = "twoPersonDetectList";
    private static final String NEED_TTS_STR = "needTts";
    private static final String ORDER_RECORD_ID_STR = "orderRecordId";
    private static final String INSURE_SELF_STR = "insureSelf";
    private static final String VIDEO_INDEX_STR = "videoIndex";
    private static final String VIDEO_COMPLETED_STR = "videoCompleted";
    private static final String REMOTE_VIDEO_STR = "remoteVideo";
    private static final String RCI_ID_STR = "rciId";
    private static final String IS_FIRST_RECORD = "isFirstRecord";
    private static final String A_START_TIME_STR = "aStartTime";
    private static final String B_START_TIME_STR = "bStartTime";
    private long videoBeginTime;
    private long videoDuration;
    private List<BigPhase> bigPhaseList = new ArrayList<>();
    private List<String> doubleFaceDetectionList;
    /**
     * Only the value 1 counts as TTS switched on (see isTtsOpened); any other value means off.
     */
    private int needTts;
    private long orderRecordId;
    /**
     * Only the value 1 makes isBuyingForSelf return true.
     */
    private int insureSelf;
    /**
     * Set to -1 by json2Video when the videoIndex key is absent, so -1 marks an index that was
     * never stored.
     */
    private long videoIndex;
    private boolean videoCompleted;
    private boolean remoteVideo;
    private int rciId;
    /**
     * Defaults to true for a new Video, but json2Video sets it to false when the isFirstRecord key
     * is absent.
     */
    private boolean isFirstRecord = true;
    private int bStartTime;
    private int aStartTime;

    public static Video json2Video(String json) {
        // Null or empty input returns null without any parsing.
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // The bigPhaseList key is required; an empty array gives an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray(BIG_PHASE_LIST_STR);
            List<BigPhase> bigPhaseList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read as a string and parsed by BigPhase.json2Phase. video2Json
                // writes these elements as JSON objects, and getString coerces each one back to
                // its JSON text.
                String stringJson = jsonArray.getString(i);
                BigPhase bigPhase = BigPhase.json2Phase(stringJson);

                bigPhaseList.add(bigPhase);
            }

            List<String> doubleFaceDetectionList = new ArrayList<>();
            // The value is read as a string and then parsed again as an array. This accepts both a
            // real JSON array, as video2Json writes it, and a string that holds one. An empty
            // string leaves the list empty.
            if (!TextUtils.isEmpty(jsonObject.getString(DOUBLE_FACE_DETECTION_LIST_STR))) {
                JSONArray doubleFaceDetectionJsonArray = new JSONArray(jsonObject.getString(DOUBLE_FACE_DETECTION_LIST_STR));
                for (int i = 0; i < doubleFaceDetectionJsonArray.length(); i++) {
                    doubleFaceDetectionList.add(doubleFaceDetectionJsonArray.getString(i));
                }
            }

            // recordBeginTime is written as a number, coerced to text here and parsed with
            // Long.parseLong. An empty string becomes 0.
            return new Video()
                    .setDoubleFaceDetectionList(doubleFaceDetectionList)
                    .setNeedTts(jsonObject.getInt(NEED_TTS_STR))
                    .setOrderRecordId(jsonObject.optLong(ORDER_RECORD_ID_STR))
                    .setVideoBeginTime(TextUtils.isEmpty(jsonObject.getString(VIDEO_BEGIN_TIME_STR)) ? 0 : Long.parseLong(jsonObject.getString(VIDEO_BEGIN_TIME_STR)))
                    .setVideoDuration(jsonObject.getLong(VIDEO_DURATION_STR))
                    .setBigPhaseList(bigPhaseList)
                    .setInsureSelf(jsonObject.getInt(INSURE_SELF_STR))
                    .setRemoteVideo(jsonObject.optBoolean(REMOTE_VIDEO_STR, false))
                    .setVideoIndex(jsonObject.optLong(VIDEO_INDEX_STR, -1))
                    .setVideoCompleted(jsonObject.optBoolean(VIDEO_COMPLETED_STR, false))
                    .setRciId(jsonObject.optInt(RCI_ID_STR))
                    .setaStartTime(jsonObject.optInt(A_START_TIME_STR))
                    .setbStartTime(jsonObject.optInt(B_START_TIME_STR))
                    .setFirstRecord(jsonObject.optBoolean(IS_FIRST_RECORD));
        } catch (JSONException e) {
            // Reached when any required key (bigPhaseList, twoPersonDetectList, needTts,
            // recordBeginTime, recordingTime, insureSelf) is missing or cannot be coerced.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects a non-null video whose big-phase list and face-detection list are both set. Each
     * phase is turned into a JSON object by BigPhase.phase2JsonObject.
     */
    public static String video2Json(Video video) {
        try {
            List<String> doubleFaceDetectionList = video.getDoubleFaceDetectionList();
            JSONArray doubleFaceDetectionJsonArray = new JSONArray();
            for (int i = 0; i < doubleFaceDetectionList.size(); i++) {
                doubleFaceDetectionJsonArray.put(doubleFaceDetectionList.get(i));
            }

            List<BigPhase> bigPhaseList = video.getBigPhaseList();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < bigPhaseList.size(); i++) {
                JSONObject jsonObject = BigPhase.phase2JsonObject(bigPhaseList.get(i));
                jsonArray.put(jsonObject);
            }

            // Writes every key that json2Video reads, so a round trip keeps all fields, including
            // isFirstRecord.
            JSONObject object = new JSONObject()
                    .put(ORDER_RECORD_ID_STR, video.getOrderRecordId())
                    .put(NEED_TTS_STR, video.getNeedTts())
                    .put(VIDEO_BEGIN_TIME_STR, video.getVideoBeginTime())
                    .put(VIDEO_DURATION_STR, video.getVideoDuration())
                    .put(BIG_PHASE_LIST_STR, jsonArray)
                    .put(DOUBLE_FACE_DETECTION_LIST_STR, doubleFaceDetectionJsonArray)
                    .put(INSURE_SELF_STR, video.getInsureSelf())
                    .put(VIDEO_INDEX_STR, video.getVideoIndex())
                    .put(VIDEO_COMPLETED_STR, video.isVideoCompleted())
                    .put(REMOTE_VIDEO_STR, video.isRemoteVideo())
                    .put(RCI_ID_STR, video.getRciId())
                    .put(A_START_TIME_STR, video.getaStartTime())
                    .put(B_START_TIME_STR, video.getbStartTime())
                    .put(IS_FIRST_RECORD, video.isFirstRecord());

            // Returns compact JSON text. Null is returned only if a put throws JSONException.
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<BigPhase> getBigPhaseList() {
        return bigPhaseList;
    }

    public List<String> getDoubleFaceDetectionList() {
        return doubleFaceDetectionList;
    }

    public int getInsureSelf() {
        return insureSelf;
    }

    public int getNeedTts() {
        return needTts;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public int getRciId() {
        return rciId;
    }

    public long getVideoBeginTime() {
        return videoBeginTime;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getVideoIndex() {
        return videoIndex;
    }

    public int getaStartTime() {
        return aStartTime;
    }

    public int getbStartTime() {
        return bStartTime;
    }

    public boolean isBuyingForSelf() {
        return insureSelf == 1;
    }

    public boolean isFirstRecord() {
        return isFirstRecord;
    }

    public boolean isRemoteVideo() {
        return remoteVideo;
    }

    public boolean isTtsOpened() {
        return needTts == 1;
    }

    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    public Video setBigPhaseList(List<BigPhase> bigPhaseList) {
        this.bigPhaseList = bigPhaseList;
        return this;
    }

    public Video setDoubleFaceDetectionList(List<String> doubleFaceDetectionList) {
        this.doubleFaceDetectionList = doubleFaceDetectionList;
        return this;
    }

    public Video setFirstRecord(boolean firstRecord) {
        isFirstRecord = firstRecord;
        return this;
    }

    public Video setInsureSelf(int insureSelf) {
        this.insureSelf = insureSelf;
        return this;
    }

    public Video setNeedTts(int needTts) {
        this.needTts = needTts;
        return this;
    }

    public Video setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public Video setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }

    public Video setRemoteVideo(boolean remoteVideo) {
        this.remoteVideo = remoteVideo;
        return this;
    }

    public Video setVideoBeginTime(long videoBeginTime) {
        this.videoBeginTime = videoBeginTime;
        return this;
    }

    public Video setVideoCompleted(boolean videoCompleted) {
        this.videoCompleted = videoCompleted;
        return this;
    }

    public Video setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public Video setVideoIndex(long videoIndex) {
        this.videoIndex = videoIndex;
        return this;
    }

    public Video setaStartTime(int aStartTime) {
        this.aStartTime = aStartTime;
        return this;
    }

    public Video setbStartTime(int bStartTime) {
        this.bStartTime = bStartTime;
        return this;
    }
}
