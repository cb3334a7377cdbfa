/*
 * Keeps one order's fields, round-trips them through a JSON string, and holds a list of Video
 * objects that stays in memory only. json2Order requires six keys and gives defaults for two
 * others, returning null when any required key fails, and order2Json writes the same eight keys
 * back; videoList takes part in neither. getLatestVideo finds the entry with the highest index by
 * sorting that list in place, and isOrgHesitateOpen and isPaperOrder turn the two stored codes
 * into booleans.
 */
package com.galravo.base.constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    /**
     * Public keys shared by json2Order and order2Json; changing one changes the JSON format in
     * both directions.
     */
    public static final String ORDER_RECORD_ID_STR = "orderRecordId";
    public static final String CUSTOMER_NAME_STR = "customerName";
    public static final String ORDER_ID_STR = "orderId";
    public static final String PRODUCT_NAME_STR = "productName";
    public static final String CREATE_TIME_STR = "createTime";
    public static final String SUPPORT_REMOTE_STR = "supportRemote";
    public static final String ORG_HESITATE_STATUS_STR = "orgHesitateStatus";
    public static final String ORDER_NO_TYPE_STR = "orderNoType"; //订单分类（2:纸质保单）
    private String customerName;
    private String orderId;
    /**
     * Only the value 2 is given meaning in this class, through isPaperOrder.
     */
    private int orderNoType;
    private long orderRecordId;
    private String productName;
    private String createTime;
    /**
     * Starts as an empty list that json2Order never fills, so a parsed Order has no videos until
     * setVideoList is called.
     */
    private List<Video> videoList = new ArrayList<>();
    private boolean supportRemote;
    /**
     * 1 counts as open in isOrgHesitateOpen, and json2Order uses 1 when the key is missing.
     */
    private int orgHesitateStatus;//犹豫期状态

    public static Order json2Order(final String order) {
        try {
            JSONObject jsonObject = new JSONObject(order);
            // The getString, getLong and getInt calls throw JSONException when their key is
            // missing or cannot be converted, which makes the method return null; supportRemote
            // falls back to false and orgHesitateStatus to 1.
            return new Order()
                    .setCustomerName(jsonObject.getString(CUSTOMER_NAME_STR))
                    .setProductName(jsonObject.getString(PRODUCT_NAME_STR))
                    .setOrderId(jsonObject.getString(ORDER_ID_STR))
                    .setCreateTime(jsonObject.getString(CREATE_TIME_STR))
                    .setOrderRecordId(jsonObject.getLong(ORDER_RECORD_ID_STR))
                    .setOrderNoType(jsonObject.getInt(ORDER_NO_TYPE_STR))
                    .setSupportRemote(jsonObject.optBoolean(SUPPORT_REMOTE_STR, false))
                    .setOrgHesitateStatus(jsonObject.optInt(ORG_HESITATE_STATUS_STR, 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a caught JSONException, so callers must check for null.
        return null;
    }

    /**
     * Writes the eight fields under the keys json2Order reads, so an Order survives a round trip
     * apart from its videoList; throws NullPointerException when order is null and returns null on
     * JSONException.
     */
    public static String order2Json(final Order order) {
        try {
            return new JSONObject()
                    .put(CUSTOMER_NAME_STR, order.getCustomerName())
                    .put(PRODUCT_NAME_STR, order.getProductName())
                    .put(ORDER_ID_STR, order.getOrderId())
                    .put(CREATE_TIME_STR, order.getCreateTime())
                    .put(ORDER_RECORD_ID_STR, order.getOrderRecordId())
                    .put(ORDER_NO_TYPE_STR, order.getOrderNoType())
                    .put(SUPPORT_REMOTE_STR, order.isSupportRemote())
                    .put(ORG_HESITATE_STATUS_STR, order.getOrgHesitateStatus())
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Returns the video with the largest getVideoIndex; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public Video getLatestVideo() {
        List<Video> videos = getVideoList();
        // Sorts the stored list itself, not a copy, so as a side effect it reorders what
        // getVideoList returns and any list the caller passed to setVideoList.
        Collections.sort(videos, (o1, o2) -> Long.compare(o2.getVideoIndex(), o1.getVideoIndex()));
        // With indices 3, 7 and 5 the descending sort gives 7, 5, 3, so the entry with index 7 is
        // returned.
        return videos.get(0);
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderNoType() {
        return orderNoType;
    }

    public long getOrderRecordId() {
        return orderRecordId;
    }

    public int getOrgHesitateStatus() {
        return orgHesitateStatus;
    }

    public String getProductName() {
        return productName;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    /**
     * Only 1 counts as open; 0 or any other value means closed.
     */
    public boolean isOrgHesitateOpen() {
        return 1 == orgHesitateStatus;
    }

    public boolean isPaperOrder() {
        return orderNoType == 2;
    }

    public boolean isSupportRemote() {
        return supportRemote;
    }

    public Order setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public Order setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public Order setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public Order setOrderNoType(int orderNoType) {
        this.orderNoType = orderNoType;
        return this;
    }

    public Order setOrderRecordId(long orderRecordId) {
        this.orderRecordId = orderRecordId;
        return this;
    }

    public Order setOrgHesitateStatus(int orgHesitateStatus) {
        this.orgHesitateStatus = orgHesitateStatus;
        return this;
    }

    public Order setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public Order setSupportRemote(boolean supportRemote) {
        this.supportRemote = supportRemote;
        return this;
    }

    /**
     * Keeps the given reference without copying, so later changes by the caller show up here; a
     * null list makes getLatestVideo throw NullPointerException.
     */
    public Order setVideoList(List<Video> videoList) {
        this.videoList = videoList;
        return this;
    }
}
