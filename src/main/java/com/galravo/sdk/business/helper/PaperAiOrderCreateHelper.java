package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IPaperAiOrderCreateListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.PaperAiOrderCreateResult;

/**
 * 创建纸质订单助手
 */
public final class PaperAiOrderCreateHelper extends BaseHelper {

    private IPaperAiOrderCreateListener mPaperAiOrderCreateListener;

    private PaperAiOrderCreateHelper(Context context) {
        super(context);
    }

    public static PaperAiOrderCreateHelper config(Context context) {
        return new PaperAiOrderCreateHelper(context);
    }

    private void requestPaperAiOrder(String preOrderId) {
        PaperAiOrderCreateResult result = new ServiceImpl(context).createPaperAiOrder(preOrderId);
        if (null == result) {
            handler.obtainMessage(4).sendToTarget();
        } else {
            handler.obtainMessage(6, result).sendToTarget();
        }
    }

    public PaperAiOrderCreateHelper addListener(IPaperAiOrderCreateListener listener) {
        super.setListener(listener);
        mPaperAiOrderCreateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (null != mPaperAiOrderCreateListener) {
            PaperAiOrderCreateResult paperAiOrderCreateResult = ((PaperAiOrderCreateResult) baseResult);
            if (0L == paperAiOrderCreateResult.getCode()) {
                mPaperAiOrderCreateListener.onSuccess(paperAiOrderCreateResult.isExisted(), paperAiOrderCreateResult.getOrder());
            } else if (2909L == paperAiOrderCreateResult.getCode()) {
                mPaperAiOrderCreateListener.onLoginTimeout();
            } else {
                mPaperAiOrderCreateListener.onFailure(paperAiOrderCreateResult.getCode(), paperAiOrderCreateResult.getMsg());
            }
        }
    }

    /**
     * 创建订单
     *
     * @param preOrderId 前置订单ID
     */
    public void createPaperAiOrder(String preOrderId) {
        if (checkNetwork()) {
            handler.obtainMessage(1).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestPaperAiOrder(preOrderId));
        }
    }

}
