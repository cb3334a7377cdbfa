/*
 * Creates an AI video detection task from an order JSON string and reports back through a
 * listener. config builds the helper and addListener attaches the callback. createAiOrder checks
 * the network, posts START and hands the request to the shared thread pool. The request posts
 * FAILURE for a null result or COMPLETION with the result. onResult then maps RESULT_OK,
 * RESULT_LOGIN_TIMEOUT and every other code to the three listener callbacks.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderCreateListener;
import com.galravo.sdk.business.result.AiOrderCreateResult;
import com.galravo.sdk.business.result.BaseResult;

/**
 * AI视频检测创建任务助手类
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public final class AiOrderCreateHelper extends BaseHelper {

    /**
     * Typed listener used in onResult; null until addListener is called.
     */
    private IAiOrderCreateListener mAiOrderCreateListener;

    private AiOrderCreateHelper(Context context) {
        super(context);
    }

    public static AiOrderCreateHelper config(Context context) {
        return new AiOrderCreateHelper(context);
    }

    /**
     * call service
     *
     * @param orderJson 订单JSON
     */
    private void requestCreateAiOrder(String orderJson) {
        ServiceImpl service = new ServiceImpl(context);
        // orderJson goes to the service as given, with no parsing or validation in this helper.
        AiOrderCreateResult result = service.createAiOrder(orderJson);
        // Null result becomes a FAILURE message; a non-null result is posted as COMPLETION
        // whatever its code.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    /**
     * 添加请求操作监听
     *
     * @param listener 操作监听
     * @return AiOrderCreateHelper
     */
    public AiOrderCreateHelper addListener(IAiOrderCreateListener listener) {
        super.setListener(listener);
        this.mAiOrderCreateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // On RESULT_OK the listener gets both the result's isExisted flag and its order, so it can
        // tell a newly created task from one that already existed. Without a listener nothing is
        // reported.
        if (null != mAiOrderCreateListener) {
            AiOrderCreateResult result = (AiOrderCreateResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                mAiOrderCreateListener.onSuccess(result.isExisted(), result.getOrder());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderCreateListener.onLoginTimeout();
            } else {
                mAiOrderCreateListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 创建AI视频检测任务
     *
     * @param orderJson 订单JSON
     */
    public void createAiOrder(String orderJson) {
        // If checkNetwork fails, the method returns without posting START or scheduling the
        // request.
        boolean checked = checkNetwork();
        if (checked) {
            // call start
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // execute the task
            StThreadPoolUtil.getInstance().execute(() -> requestCreateAiOrder(orderJson));
        }
    }
}
