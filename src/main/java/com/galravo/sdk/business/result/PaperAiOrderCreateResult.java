/*
 * Builds one Order and an exist flag from a successful order-check response. Both stay unset on
 * any other code.
 */
package com.galravo.sdk.business.result;

import com.galravo.base.constant.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单号合法性校验结果
 */
public class PaperAiOrderCreateResult extends BaseResult {
    private Order order;
    private boolean existed;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject returnObj = this.json.getJSONObject("result");
        // True only for the exact string "1".
        this.existed = "1".equals(returnObj.getString("exist"));
        // The order number always comes from serialNo, whatever orderNoType holds, so type 1 still
        // reads serialNo.
        this.order = new Order()
                .setCustomerName(returnObj.getString("customerName"))
                .setProductName(returnObj.getString("productName"))
                .setOrderId(returnObj.getString("serialNo"))
                .setCreateTime(returnObj.getString("createTime"))
                .setOrderRecordId(returnObj.getInt("orderRecordId"))
                .setOrderNoType(returnObj.getInt("orderNoType"))
                .setSupportRemote(returnObj.getInt("supportRemote") == 1);
    }

    public Order getOrder() {
        return this.order;
    }

    public boolean isExisted() {
        return existed;
    }
}
