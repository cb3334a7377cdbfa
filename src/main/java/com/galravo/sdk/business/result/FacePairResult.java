/*
 * Reads a face comparison outcome from the result object: a similarity string, a pass flag, a
 * return code, a message and a request id. Public setters let callers fill or change the same
 * fields directly.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别结果
 */
public class FacePairResult extends BaseResult {
    private int rtn;
    private String similarity;
    private boolean verifyResult;
    private String globalRequestId;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }

        JSONObject resultJson = this.json.getJSONObject("result");
        // Kept as the string read from the key, with no numeric conversion here.
        this.similarity = resultJson.getString("similarity");
        this.verifyResult = resultJson.getBoolean("verifyResult");
        // Replaces the top-level msg with the inner result's msg, so after a successful parse
        // getMsg returns the comparison message.
        this.msg = resultJson.getString("msg");
        this.rtn = resultJson.getInt("rtn");
        this.globalRequestId = resultJson.getString("globalRequestId");
    }

    public String getGlobalRequestId() {
        return globalRequestId;
    }

    /**
     * Returns whichever msg was stored last, whether from the top level, the result object or
     * setMsg.
     */
    @Override
    public String getMsg() {
        return msg;
    }

    public int getRtn() {
        return rtn;
    }

    public String getSimilarity() {
        return similarity;
    }

    public boolean isVerifyResult() {
        return verifyResult;
    }

    public void setGlobalRequestId(String globalRequestId) {
        this.globalRequestId = globalRequestId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setVerifyResult(boolean verifyResult) {
        this.verifyResult = verifyResult;
    }
}
