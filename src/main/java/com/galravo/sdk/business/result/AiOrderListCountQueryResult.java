/*
 * Reads per-status order counts and a list of video ids to delete from the result object of a
 * count query. When the code is not RESULT_OK, every count stays zero and the list stays empty.
 */
package com.galravo.sdk.business.result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多订单界面-各种类型订单数量查询结果
 */
public class AiOrderListCountQueryResult extends BaseResult {
    private int wait2RecordCount;//待录制订单数量
    private int completedCount;//已完成订单数量
    /**
     * Filled from the wait2QualityAuditCount key, which does not share this field's name.
     */
    private int wait2AuditCount;
    private int rejectedCount;
    //已删除订单视频列表
    private List<Long> needDelList = new ArrayList<>();
    /**
     * parseResult never fills this field. It changes only through setWait2UploadCount.
     */
    private int wait2UploadCount;
    private int cancelledCount;

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject resultObject = this.json.getJSONObject("result");
        this.wait2RecordCount = resultObject.getInt("wait2RecordCount");
        this.wait2AuditCount = resultObject.getInt("wait2QualityAuditCount");
        this.rejectedCount = resultObject.getInt("rejectedCount");
        this.completedCount = resultObject.getInt("completedCount");
        this.cancelledCount = resultObject.getInt("cancelledCount");
        // needDelList must be present as an array, even an empty one, or JSONException is thrown.
        // Each element is read as a long and appended in response order.
        JSONArray needDelListArray = resultObject.getJSONArray("needDelList");
        int listLength = needDelListArray.length();

        for (int i = 0; i < listLength; i++) {
            needDelList.add(needDelListArray.getLong(i));
        }
    }

    public List<Long> getNeedDelList() {
        return needDelList;
    }

    public int getCancelledCount() {
        return cancelledCount;
    }

    public int getWait2RecordCount() {
        return wait2RecordCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getRejectedCount() {
        return rejectedCount;
    }

    public int getWait2AuditCount() {
        return wait2AuditCount;
    }

    /**
     * Returns this, so the call can be chained.
     */
    public AiOrderListCountQueryResult setWait2UploadCount(int wait2UploadCount) {
        this.wait2UploadCount = wait2UploadCount;
        return this;
    }

    public int getWait2UploadCount() {
        return wait2UploadCount;
    }
}
