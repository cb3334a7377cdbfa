/*
 * Fetches the rejection detail of one AI order by id on a background thread and turns the service
 * reply into listener callbacks. queryAiOrderRejectedDetail checks the network, posts START to the
 * inherited handler, then runs the query on the shared thread pool. The worker posts the result
 * under COMPLETION, or FAILURE when the service returned null. onResult then casts the result and
 * splits it into success, login timeout or failure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderRejectedDetailQueryListener;
import com.galravo.sdk.business.result.AiOrderRejectedDetailQueryResult;
import com.galravo.sdk.business.result.BaseResult;

public final class AiOrderRejectedDetailQueryHelper extends BaseHelper {
    private IAiOrderRejectedDetailQueryListener mAiOrderRejectedDetailQueryListener;

    private AiOrderRejectedDetailQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderRejectedDetailQueryHelper config(Context context) {
        return new AiOrderRejectedDetailQueryHelper(context);
    }

    /**
     * Runs on a pool thread and builds a fresh ServiceImpl for each call; the outcome goes back to
     * the caller through handler messages.
     */
    private void queryRejectedDetail(long id) {
        AiOrderRejectedDetailQueryResult result = new ServiceImpl(context).queryAiOrderRejectedDetail(id);
        if (result != null) {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    /**
     * Stores the listener twice: with the base class for the generic callbacks and in this field
     * for the typed ones used in onResult. Call it before querying, or onResult has no typed
     * listener to call.
     */
    public AiOrderRejectedDetailQueryHelper addListener(IAiOrderRejectedDetailQueryListener listener) {
        super.setListener(listener);
        mAiOrderRejectedDetailQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (mAiOrderRejectedDetailQueryListener != null) {
            AiOrderRejectedDetailQueryResult result = (AiOrderRejectedDetailQueryResult) baseResult;
            // On RESULT_OK both the audit advice and the reason list are handed over as returned;
            // any code other than OK or login timeout goes to onFailure with its message.
            if (BaseResult.RESULT_OK == result.getCode()) {
                mAiOrderRejectedDetailQueryListener.onSuccess(result.getAuditAdvice(), result.getRejectedReasonList());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderRejectedDetailQueryListener.onLoginTimeout();
            } else {
                mAiOrderRejectedDetailQueryListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * If checkNetwork fails, nothing is posted and no work is queued.
     */
    public void queryAiOrderRejectedDetail(long id) {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> queryRejectedDetail(id));
        }
    }
}
