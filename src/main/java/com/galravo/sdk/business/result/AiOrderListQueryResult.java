/*
 * Parses one order query: totalCount from the result object, plus one Order for each element of
 * its orderList array, kept in response order. When the code is not RESULT_OK, totalCount stays
 * zero and the list stays empty.
 */
package com.galravo.sdk.business.result;

import com.galravo.base.constant.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多订单界面-订单查询结果
 */
public class AiOrderListQueryResult extends BaseResult {
    private int totalCount;
    private final List<Order> orderList = new ArrayList<>();

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject resultObject = this.json.getJSONObject("result");
        // totalCount is read separately from orderList, so it may differ from the size of
        // getOrderList.
        this.totalCount = resultObject.getInt("totalCount");
        JSONArray orderListArray = resultObject.getJSONArray("orderList");
        int orderListLength = orderListArray.length();
        for (int i = 0; i < orderListLength; i++) {
            // orderId is always read from the orderId key, whatever orderNoType holds.
            // supportRemote is true only when the value is 1.
            orderList.add(new Order()
                    .setCustomerName(orderListArray.getJSONObject(i).getString("customerName"))
                    .setProductName(orderListArray.getJSONObject(i).getString("productName"))
                    .setOrderId(orderListArray.getJSONObject(i).getString("orderId"))
                    .setCreateTime(orderListArray.getJSONObject(i).getString("createTime"))
                    .setOrderRecordId(orderListArray.getJSONObject(i).getInt("orderRecordId"))
                    .setOrderNoType(orderListArray.getJSONObject(i).getInt("orderNoType"))
                    .setSupportRemote(orderListArray.getJSONObject(i).getInt("supportRemote") == 1));
        }
    }

    /**
     * Returns the internal list rather than a copy, so a caller's changes show up here.
     */
    public List<Order> getOrderList() {
        return orderList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
