/*
 * Reads the source field of the result object. comeFromApp is true only when source equals 1, so a
 * value of 2 gives false.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;

/**
 * 开始录制结果
 */
public class StartRecordResult extends BaseResult {
    /**
     * Stays false when the code is not RESULT_OK.
     */
    private boolean comeFromApp;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        this.comeFromApp = this.json.getJSONObject("result").getInt("source") == 1;
    }

    public boolean isComeFromApp() {
        return comeFromApp;
    }
}
