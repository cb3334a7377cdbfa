/*
 * Creates a paper order from a JSON string. createPaperAiOrder checks the network, posts START,
 * and runs the service call on the shared thread pool. The result is posted back through the base
 * handler, and onResult turns it into a listener call.
 */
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

    /**
     * Runs on a pool thread and blocks on the service call. A null result becomes FAILURE, and
     * anything else is posted with COMPLETION for onResult.
     */
    private void requestPaperAiOrder(String paperOrderJson) {
        PaperAiOrderCreateResult result = new ServiceImpl(context).createPaperAiOrder(paperOrderJson);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public PaperAiOrderCreateHelper addListener(IPaperAiOrderCreateListener listener) {
        super.setListener(listener);
        mPaperAiOrderCreateListener = listener;
        return this;
    }

    /**
     * Result codes map as follows: RESULT_OK calls onSuccess with the existed flag and the order,
     * RESULT_LOGIN_TIMEOUT calls onLoginTimeout, and every other code calls onFailure with the
     * code and message.
     */
    @Override
    protected void onResult(BaseResult baseResult) {
        if (null != mPaperAiOrderCreateListener) {
            PaperAiOrderCreateResult paperAiOrderCreateResult = ((PaperAiOrderCreateResult) baseResult);
            if (BaseResult.RESULT_OK == paperAiOrderCreateResult.getCode()) {
                mPaperAiOrderCreateListener.onSuccess(paperAiOrderCreateResult.isExisted(), paperAiOrderCreateResult.getOrder());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == paperAiOrderCreateResult.getCode()) {
                mPaperAiOrderCreateListener.onLoginTimeout();
            } else {
                mPaperAiOrderCreateListener.onFailure(paperAiOrderCreateResult.getCode(), paperAiOrderCreateResult.getMsg());
            }
        }
    }

    /**
     * 创建订单
     *
     * @param paperOrderJson 纸质订单JSON
     */
    public void createPaperAiOrder(String paperOrderJson) {
        // When checkNetwork fails, neither START nor the request happens.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestPaperAiOrder(paperOrderJson));
        }
    }

}
