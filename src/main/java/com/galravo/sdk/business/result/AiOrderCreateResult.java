/*
 * Reads a successful order-check response into one Order and an exist flag. When the code is not
 * RESULT_OK, neither field is set and getOrder returns null.
 */
package com.galravo.sdk.business.result;

import com.galravo.base.constant.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单号合法性校验结果
 */
public class AiOrderCreateResult extends BaseResult {
    private Order order;
    private boolean existed;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject returnObj = this.json.getJSONObject("result");
        // Only the exact string "1" counts as existing, so "0" or any other value gives false.
        this.existed = "1".equals(returnObj.getString("exist"));
        int orderNoType = returnObj.getInt("orderNoType");
        // The key for the order number depends on the type: type 1 reads orderId, and any other
        // type, such as 2, reads serialNo.
        String orderNoKey = orderNoType == 1 ? "orderId" : "serialNo";
        // Every read here throws on a missing key, so order is assigned only if all seven reads
        // succeed. Otherwise it stays null.
        this.order = new Order()
                .setCustomerName(returnObj.getString("customerName"))
                .setProductName(returnObj.getString("productName"))
                .setOrderId(returnObj.getString(orderNoKey))
                .setCreateTime(returnObj.getString("createTime"))
                .setOrderRecordId(returnObj.getInt("orderRecordId"))
                .setOrderNoType(orderNoType)
                .setSupportRemote(returnObj.getInt("supportRemote") == 1);
    }

    public Order getOrder() {
        return this.order;
    }

    public boolean isExisted() {
        return existed;
    }
}
