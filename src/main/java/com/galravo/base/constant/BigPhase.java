/*
 * Holds a serializable phase record with begin and end times, an id, a name, a number and a list
 * of LittlePhase children, and converts it to and from JSON. Reading and writing use the same key
 * constants, so the output of phase2JsonObject can be parsed back by json2Phase. Children are
 * converted one at a time through LittlePhase in list order.
 */
package com.galravo.base.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigPhase implements Serializable {
    /* 大阶段开始时间 */
    private int bigPhaseBeginTime;
    /* 大阶段结束时间 */
    private int bigPhaseEndTime;
    /* 大阶段Id */
    private String osbpId;
    /* 大阶段名称 */
    private String bigPhaseName;
    /* 大阶段编号 */
    private int bigPhaseNum;
    /* 小阶段集合 */
    private List<LittlePhase> littlePhaseList;

    /**
     * These key strings are shared by reading and writing, so renaming one changes the JSON format
     * in both directions.
     */
    private static final String LITTLE_PHASE_LIST_STR = "littlePhaseList";
    private static final String BIG_PHASE_END_TIME_STR = "bigPhaseEndTime";
    private static final String OSBP_ID_STR = "osbpId";
    private static final String BIG_PHASE_BEGIN_TIME_STR = "bigPhaseBeginTime";
    private static final String BIG_PHASE_NAME_STR = "bigPhaseName";
    private static final String BIG_PHASE_NUM_STR = "bigPhaseNum";

    //json 转为 BigPhase 对象
    public static BigPhase json2Phase(String jsonData) throws JSONException {
        // Throws JSONException on malformed text; each getString and getInt below also throws when
        // its key is absent, or for getInt when the value is not numeric, so every field is
        // required.
        JSONObject bigPhaseJsonData = new JSONObject(jsonData);
        List<LittlePhase> littlePhaseLists = new ArrayList<>();
        // The littlePhaseList key is required too, but an empty string value skips parsing and
        // leaves an empty list.
        if (!TextUtils.isEmpty(bigPhaseJsonData.getString(LITTLE_PHASE_LIST_STR))) {
            // The value is read as a string and parsed again; a JSONArray value, as
            // phase2JsonObject writes it, comes back from getString as its JSON text, so both
            // forms load.
            JSONArray littlePhaseJsonArray = new JSONArray(bigPhaseJsonData.getString(LITTLE_PHASE_LIST_STR));
            for (int i = 0; i < littlePhaseJsonArray.length(); i++) {
                // Each element is taken as text and handed to LittlePhase, which keeps the order.
                littlePhaseLists.add(LittlePhase.json2ChildPhase(littlePhaseJsonArray.getString(i)));
            }
        }
        // Each setter returns this, so the record is built in one chain.
        return new BigPhase()
                .setBigPhaseBeginTime(bigPhaseJsonData.getInt(BIG_PHASE_BEGIN_TIME_STR))
                .setBigPhaseEndTime(bigPhaseJsonData.getInt(BIG_PHASE_END_TIME_STR))
                .setOsbpId(bigPhaseJsonData.getString(OSBP_ID_STR))
                .setBigPhaseName(bigPhaseJsonData.getString(BIG_PHASE_NAME_STR))
                .setBigPhaseNum(bigPhaseJsonData.getInt(BIG_PHASE_NUM_STR))
                .setLittlePhaseList(littlePhaseLists);
    }

    public static JSONObject phase2JsonObject(BigPhase phase) {
        // Null is returned if any put throws JSONException, because the exception is only printed.
        JSONObject jsonObject = null;
        try {
            List<LittlePhase> littlePhaseList = phase.getLittlePhaseList();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < littlePhaseList.size(); i++) {
                // Each child is written as the JSON object built by LittlePhase, in list order.
                jsonArray.put(LittlePhase.childPhase2JsonObject(littlePhaseList.get(i)));
            }
            jsonObject = new JSONObject()
                    .put(BIG_PHASE_BEGIN_TIME_STR, phase.getBigPhaseBeginTime())
                    .put(BIG_PHASE_END_TIME_STR, phase.getBigPhaseEndTime())
                    .put(OSBP_ID_STR, phase.getOsbpId())
                    .put(BIG_PHASE_NAME_STR, phase.getBigPhaseName())
                    .put(BIG_PHASE_NUM_STR, phase.getBigPhaseNum())
                    .put(LITTLE_PHASE_LIST_STR, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getBigPhaseBeginTime() {
        return bigPhaseBeginTime;
    }

    public int getBigPhaseEndTime() {
        return bigPhaseEndTime;
    }

    public String getBigPhaseName() {
        return bigPhaseName;
    }

    public int getBigPhaseNum() {
        return bigPhaseNum;
    }

    public List<LittlePhase> getLittlePhaseList() {
        return littlePhaseList;
    }

    public String getOsbpId() {
        return osbpId;
    }

    public BigPhase setBigPhaseBeginTime(int bigPhaseBeginTime) {
        this.bigPhaseBeginTime = bigPhaseBeginTime;
        return this;
    }

    public BigPhase setBigPhaseEndTime(int bigPhaseEndTime) {
        this.bigPhaseEndTime = bigPhaseEndTime;
        return this;
    }

    public BigPhase setBigPhaseName(String bigPhaseName) {
        this.bigPhaseName = bigPhaseName;
        return this;
    }

    public BigPhase setBigPhaseNum(int bigPhaseNum) {
        this.bigPhaseNum = bigPhaseNum;
        return this;
    }

    public BigPhase setLittlePhaseList(List<LittlePhase> littlePhaseList) {
        this.littlePhaseList = littlePhaseList;
        return this;
    }

    public BigPhase setOsbpId(String osbpId) {
        this.osbpId = osbpId;
        return this;
    }
}
