/*
 * Keeps the result value as a raw string for the caller to interpret. It is null on any code other
 * than RESULT_OK.
 */
package com.galravo.sdk.business.result;

import org.json.JSONException;

/**
 * 获取待录制订单详情
 */
public class AiOrderWait2RecordDetailQueryResult extends BaseResult {
    private String orderDetail;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        this.orderDetail = this.json.getString("result");
    }

    public String getOrderDetail() {
        return orderDetail;
    }
}
