/*
 * Asks the server to send an SMS to a phone number for a given order record, off the calling
 * thread, and reports to an ISmsSendListener. sendSms checks the network, posts START and runs
 * doSendSms on the shared pool. doSendSms posts FAILURE for a null result and COMPLETION
 * otherwise. onResult separates RESULT_OK, RESULT_LOGIN_TIMEOUT and all other codes.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.ISmsSendListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.SmsSendResult;

/**
 * 短信发送帮助类
 */
public final class SmsSendHelper extends BaseHelper {

    /**
     * 短信发送监听器
     */
    private ISmsSendListener mSmsSendListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private SmsSendHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 短信发送帮助类
     */
    public static SmsSendHelper config(Context context) {
        return new SmsSendHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iSmsSendListener 短信发送监听器
     * @return 短信发送帮助类
     */
    public SmsSendHelper addListener(ISmsSendListener iSmsSendListener) {
        setListener(iSmsSendListener);
        // The listener is kept with its specific type so onResult can call onLoginTimeout, which
        // the base class listener does not offer.
        mSmsSendListener = iSmsSendListener;
        return this;
    }

    /**
     * 发送短信
     *
     * @param phoneNo        手机号
     * @param orderRecordId  订单记录ID
     */
    public void sendSms(String phoneNo, long orderRecordId) {
        // Nothing is posted and no SMS is requested when checkNetwork returns false.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doSendSms(phoneNo, orderRecordId));
        }
    }

    private void doSendSms(String phoneNo, long orderRecordId) {
        ServiceImpl service = new ServiceImpl(context);
        SmsSendResult sendResult = service.sendSms(phoneNo, orderRecordId);
        // A null result is the only case posted as FAILURE. Every non-null result, whatever its
        // code, goes through COMPLETION.
        if (sendResult == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, sendResult).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mSmsSendListener != null) {
            SmsSendResult sendResult = (SmsSendResult) result;
            if (BaseResult.RESULT_OK == sendResult.getCode()) {
                mSmsSendListener.onSuccess();
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == sendResult.getCode()) {
                // A login timeout gets its own callback with no code or message. Every other code
                // that is not RESULT_OK reaches onFailure.
                mSmsSendListener.onLoginTimeout();
            } else {
                mSmsSendListener.onFailure(sendResult.getCode(), sendResult.getMsg());
            }
        }
    }
}
