/*
 * Sends a cover-or-cancel-create operation for an AI video detection task to the service and
 * reports the outcome through a listener. A caller builds it with config, registers a listener
 * with addListener, and then calls coverOrCancelCreateAiOrder. That call checks the network, posts
 * START and runs the request on the shared thread pool. The request posts FAILURE for a null
 * result or COMPLETION carrying the result, and onResult splits the result code into success,
 * login-timeout or failure callbacks.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderCoverOrCancelCreateListener;
import com.galravo.sdk.business.result.AiOrderCoverOrCancelCreateResult;
import com.galravo.sdk.business.result.BaseResult;

/**
 * AI视频检测任务覆盖或取消创建助手类
 * 通过config创建实例，采用链式调用设置监听，调用请求方法即可完成操作。
 */
public class AiOrderCoverOrCancelCreateHelper extends BaseHelper {

    /**
     * Typed listener used by onResult; it is null until addListener sets it, and then no callbacks
     * are made.
     */
    private IAiOrderCoverOrCancelCreateListener mAiOrderCoverOrCancelCreateListener;

    private AiOrderCoverOrCancelCreateHelper(Context context) {
        super(context);
    }

    public static AiOrderCoverOrCancelCreateHelper config(Context context) {
        return new AiOrderCoverOrCancelCreateHelper(context);
    }

    /**
     * call service
     */
    private void requestCoverOrCancelCreate(long aiOrderId, int operation) {
        ServiceImpl service = new ServiceImpl(context);
        // aiOrderId and operation go to the service unchanged; this helper does not check the
        // operation value.
        AiOrderCoverOrCancelCreateResult result = service.coverOrCancelCreateAiOrder(aiOrderId, operation);
        // Null means the service call produced nothing, so only FAILURE is posted; a non-null
        // result is posted whole, and its code is examined in onResult.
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
     * @return AiOrderCoverOrCancelCreateHelper
     */
    public AiOrderCoverOrCancelCreateHelper addListener(IAiOrderCoverOrCancelCreateListener listener) {
        // Registers with the base class and keeps a typed copy for onResult.
        super.setListener(listener);
        this.mAiOrderCoverOrCancelCreateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // The cast assumes the object passed in is the AiOrderCoverOrCancelCreateResult this
        // helper posted. RESULT_LOGIN_TIMEOUT has its own callback here. Any other code that is
        // not RESULT_OK reaches onFailure with the server's code and message.
        if (null != mAiOrderCoverOrCancelCreateListener) {
            AiOrderCoverOrCancelCreateResult result = (AiOrderCoverOrCancelCreateResult) baseResult;
            if (BaseResult.RESULT_OK == result.getCode()) {
                mAiOrderCoverOrCancelCreateListener.onSuccess();
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderCoverOrCancelCreateListener.onLoginTimeout();
            } else {
                mAiOrderCoverOrCancelCreateListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 覆盖或取消创建AI视频检测任务
     *
     * @param aiOrderId 任务ID
     * @param operation 操作类型
     */
    public void coverOrCancelCreateAiOrder(long aiOrderId, int operation) {
        // No START and no request are sent when checkNetwork fails.
        boolean checked = checkNetwork();
        if (checked) {
            // call start
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // execute the task
            StThreadPoolUtil.getInstance().execute(() -> requestCoverOrCancelCreate(aiOrderId, operation));
        }
    }
}
