/*
 * Fetches the detail of one AI order awaiting recording, by order record id, on a background
 * thread and delivers it to a typed listener. queryAiOrderWait2RecordDetail checks the network,
 * posts START, then runs the service call on the shared thread pool. The worker posts the result
 * under COMPLETION, or FAILURE when the service returned null. onResult casts the result and sends
 * RESULT_OK to onSuccess with the order detail, RESULT_LOGIN_TIMEOUT to onLoginTimeout, and every
 * other code to onFailure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderWait2RecordDetailQueryListener;
import com.galravo.sdk.business.result.AiOrderWait2RecordDetailQueryResult;
import com.galravo.sdk.business.result.BaseResult;

public final class AiOrderWait2RecordDetailQueryHelper extends BaseHelper {
    private IAiOrderWait2RecordDetailQueryListener mAiOrderWait2RecordDetailQueryListener;

    private AiOrderWait2RecordDetailQueryHelper(Context context) {
        super(context);
    }

    public static AiOrderWait2RecordDetailQueryHelper config(Context context) {
        return new AiOrderWait2RecordDetailQueryHelper(context);
    }

    /**
     * Runs on a pool thread with a fresh ServiceImpl each time; the result reaches the caller only
     * through the handler.
     */
    private void queryWait2RecordDetail(long orderRecordId) {
        AiOrderWait2RecordDetailQueryResult result = new ServiceImpl(context).queryAiOrderWait2RecordDetail(orderRecordId);
        if (result != null) {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    /**
     * Registers with the base class and keeps the typed reference that onResult needs; without it,
     * onResult does nothing.
     */
    public AiOrderWait2RecordDetailQueryHelper addListener(IAiOrderWait2RecordDetailQueryListener listener) {
        super.setListener(listener);
        mAiOrderWait2RecordDetailQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (mAiOrderWait2RecordDetailQueryListener != null) {
            AiOrderWait2RecordDetailQueryResult result = (AiOrderWait2RecordDetailQueryResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                // The order detail is passed on exactly as the service returned it.
                mAiOrderWait2RecordDetailQueryListener.onSuccess(result.getOrderDetail());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderWait2RecordDetailQueryListener.onLoginTimeout();
            } else {
                mAiOrderWait2RecordDetailQueryListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * When the network check fails, no START is posted and no work is queued.
     */
    public void queryAiOrderWait2RecordDetail(long orderRecordId) {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> queryWait2RecordDetail(orderRecordId));
        }
    }
}
