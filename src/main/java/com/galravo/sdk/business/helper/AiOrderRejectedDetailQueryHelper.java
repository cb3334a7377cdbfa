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

    private void queryRejectedDetail(long id) {
        AiOrderRejectedDetailQueryResult result = new ServiceImpl(context).queryAiOrderRejectedDetail(id);
        if (result != null) {
            handler.obtainMessage(6, result).sendToTarget();
        } else {
            handler.obtainMessage(4).sendToTarget();
        }
    }

    public AiOrderRejectedDetailQueryHelper addListener(IAiOrderRejectedDetailQueryListener listener) {
        super.setListener(listener);
        mAiOrderRejectedDetailQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mAiOrderRejectedDetailQueryListener != null) {
            AiOrderRejectedDetailQueryResult r = (AiOrderRejectedDetailQueryResult) result;
            if (0L == r.getCode()) {
                mAiOrderRejectedDetailQueryListener.onSuccess(r.getAuditAdvice(), r.getRejectedReasonList());
            } else if (2909 == r.getCode()) {
                mAiOrderRejectedDetailQueryListener.onLoginTimeout();
            } else {
                mAiOrderRejectedDetailQueryListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    public void queryAiOrderRejectedDetail(long id) {
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> queryRejectedDetail(id));
        }
    }
}
