/*
 * Reads an audit advice code and a list of rejection reasons from a successful response, each
 * reason being a phase name and its reason text.
 */
package com.galravo.sdk.business.result;

import com.galravo.sdk.business.entity.RejectedReason;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多订单界面-某条订单的审核未通过原因查询结果
 */
public class AiOrderRejectedDetailQueryResult extends BaseResult {
    private int auditAdvice;
    private final List<RejectedReason> rejectedReasonList = new ArrayList<>();

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject resultObject = this.json.getJSONObject("result");
        // Read from the qualityAuditAdvice key. It stays zero when the code is not RESULT_OK.
        this.auditAdvice = resultObject.getInt("qualityAuditAdvice");
        JSONArray rejectReasonListArray = resultObject.getJSONArray("rejectReasonList");
        int rejectReasonListLength = rejectReasonListArray.length();
        // Reasons keep their response order. An empty rejectReasonList leaves the list empty, but
        // a missing one throws.
        for (int i = 0; i < rejectReasonListLength; i++) {
            this.rejectedReasonList.add(new RejectedReason()
                    .setBigPhaseName(rejectReasonListArray.getJSONObject(i).getString("bigPhaseName"))
                    .setReason(rejectReasonListArray.getJSONObject(i).getString("reason")));
        }
    }

    public int getAuditAdvice() {
        return auditAdvice;
    }

    public List<RejectedReason> getRejectedReasonList() {
        return rejectedReasonList;
    }
}
