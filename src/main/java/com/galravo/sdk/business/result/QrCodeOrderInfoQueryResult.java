/*
 * Stores the result value as a raw, unparsed string. It is null on any code other than RESULT_OK.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;

/**
 * 保单信息查询结果
 */
public class QrCodeOrderInfoQueryResult extends BaseResult {
    private String qrCodeOrderInfo;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        this.qrCodeOrderInfo = this.json.getString("result");
    }

    public String getQrCodeOrderInfo() {
        return qrCodeOrderInfo;
    }
}
