package com.galravo.rtc.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A 端（坐席）与 B 端（客户）之间的自定义消息。
 * 消息为 JSON：{"id":消息编号,"type":类型, ...各类型的字段}
 * <ul>
 * <li>START_RECORD 开始录制；STOP_RECORD 结束录制</li>
 * <li>PHASE_ACTION 跳到指定环节："big"、"little" 为大、小环节序号（从 1 开始）</li>
 * <li>SHOW_ASR_ANSWER 提示对方口头回答：字段同上</li>
 * <li>AI_RESULT 同步识别结果：字段同上，另有 "result"：1 通过，2 不通过，3 举手</li>
 * <li>SHOW_PDF、HIDE_PDF 显示/隐藏文件："fileName"</li>
 * <li>PDF_PAGE B 端翻页："page" 页码（从 0 开始）</li>
 * </ul>
 * 收方把收到的消息原样回传作为确认（AI_RESULT、STOP_RECORD 不需确认）。
 */
public class MsgFactory {
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_BIG = "big";
    private static final String KEY_LITTLE = "little";
    private static final String KEY_RESULT = "result";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_PAGE = "page";

    private static final String TYPE_START_RECORD = "START_RECORD";
    private static final String TYPE_STOP_RECORD = "STOP_RECORD";
    private static final String TYPE_PHASE_ACTION = "PHASE_ACTION";
    private static final String TYPE_SHOW_ASR_ANSWER = "SHOW_ASR_ANSWER";
    private static final String TYPE_AI_RESULT = "AI_RESULT";
    private static final String TYPE_SHOW_PDF = "SHOW_PDF";
    private static final String TYPE_HIDE_PDF = "HIDE_PDF";
    private static final String TYPE_PDF_PAGE = "PDF_PAGE";

    public static String createMsgWhenStartRecord(long id) {
        return create(id, TYPE_START_RECORD).toString();
    }

    public static String createMsgWhenStopRecord(long id) {
        return create(id, TYPE_STOP_RECORD).toString();
    }

    public static String createMsgWhenJumpToSpecifiedPhase(long id, int bigPhaseStep, int littlePhaseStep) {
        return createPhaseMsg(id, TYPE_PHASE_ACTION, bigPhaseStep, littlePhaseStep).toString();
    }

    public static String createMsgWhenShowAsrAnswer(long id, int bigPhaseStep, int littlePhaseStep) {
        return createPhaseMsg(id, TYPE_SHOW_ASR_ANSWER, bigPhaseStep, littlePhaseStep).toString();
    }

    /**
     * @param result 1 通过，2 不通过，3 举手
     */
    public static String createMsgWhenAiHasAResult(long id, int bigPhaseStep, int littlePhaseStep, int result) {
        JSONObject json = createPhaseMsg(id, TYPE_AI_RESULT, bigPhaseStep, littlePhaseStep);
        put(json, KEY_RESULT, result);
        return json.toString();
    }

    public static String createMsgWhenShowPdfFile(long id, String fileName) {
        JSONObject json = create(id, TYPE_SHOW_PDF);
        put(json, KEY_FILE_NAME, fileName);
        return json.toString();
    }

    public static String createMsgWhenHidePdfFile(long id, String fileName) {
        JSONObject json = create(id, TYPE_HIDE_PDF);
        put(json, KEY_FILE_NAME, fileName);
        return json.toString();
    }

    /**
     * 换上新的消息编号（重发时使用）；消息无法解析时原样返回
     */
    public static String reCreateMsg(long newId, String msg) {
        JSONObject json = parse(msg);
        if (json == null) {
            return msg;
        }
        put(json, KEY_ID, newId);
        return json.toString();
    }

    /**
     * @return 消息编号，无法解析时返回 -1
     */
    public static long getUniqueIdentifier(String msg) {
        JSONObject json = parse(msg);
        return json == null ? -1 : json.optLong(KEY_ID, -1);
    }

    public static boolean isMsgStartRecord(String msg) {
        return isType(msg, TYPE_START_RECORD);
    }

    public static boolean isMsgPhaseAction(String msg) {
        return isType(msg, TYPE_PHASE_ACTION);
    }

    public static boolean isMsgPhaseShowAsrAnswer(String msg) {
        return isType(msg, TYPE_SHOW_ASR_ANSWER);
    }

    public static boolean isMsgShowPdfFile(String msg) {
        return isType(msg, TYPE_SHOW_PDF);
    }

    public static boolean isMsgHidePdfFile(String msg) {
        return isType(msg, TYPE_HIDE_PDF);
    }

    public static boolean isMsgJumpToPageInPdfFile(String msg) {
        return isType(msg, TYPE_PDF_PAGE);
    }

    public static boolean isMsgAiResultSynchronize(String msg) {
        return isType(msg, TYPE_AI_RESULT);
    }

    /**
     * @return 大环节序号（从 1 开始），没有时返回 -1
     */
    public static int getBigPhaseStep(String msg) {
        return getInt(msg, KEY_BIG);
    }

    /**
     * @return 小环节序号（从 1 开始），没有时返回 -1
     */
    public static int getLittlePhaseStep(String msg) {
        return getInt(msg, KEY_LITTLE);
    }

    /**
     * @return 页码（从 0 开始），没有时返回 -1
     */
    public static int getPdfPage(String msg) {
        return getInt(msg, KEY_PAGE);
    }

    private static JSONObject create(long id, String type) {
        JSONObject json = new JSONObject();
        put(json, KEY_ID, id);
        put(json, KEY_TYPE, type);
        return json;
    }

    private static JSONObject createPhaseMsg(long id, String type, int bigPhaseStep, int littlePhaseStep) {
        JSONObject json = create(id, type);
        put(json, KEY_BIG, bigPhaseStep);
        put(json, KEY_LITTLE, littlePhaseStep);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject parse(String msg) {
        if (msg == null) {
            return null;
        }
        try {
            return new JSONObject(msg);
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean isType(String msg, String type) {
        JSONObject json = parse(msg);
        return json != null && type.equals(json.optString(KEY_TYPE));
    }

    private static int getInt(String msg, String key) {
        JSONObject json = parse(msg);
        return json == null ? -1 : json.optInt(key, -1);
    }
}
