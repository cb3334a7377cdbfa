/*
 * Requests an SMS verification code for a phone number and a code type on a pool thread, and
 * reports back to an ISmsVerificationCodeSendListener. sendSmsVerificationCode checks the network,
 * posts START and runs doSendSmsVerificationCode in the background. That method posts FAILURE if
 * the service returns null and COMPLETION with the result otherwise. onResult calls onSuccess for
 * RESULT_OK and onFailure with code and message for any other code.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.ISmsVerificationCodeSendListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.SmsVerificationCodeSendResult;

/**
 * 短信验证码发送帮助类
 */
public final class SmsVerificationCodeSendHelper extends BaseHelper {

    /**
     * 短信验证码发送监听器
     */
    private ISmsVerificationCodeSendListener mSmsVerificationCodeSendListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private SmsVerificationCodeSendHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 短信验证码发送帮助类
     */
    public static SmsVerificationCodeSendHelper config(Context context) {
        return new SmsVerificationCodeSendHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iSmsVerificationCodeSendListener 短信验证码发送监听器
     * @return 短信验证码发送帮助类
     */
    public SmsVerificationCodeSendHelper addListener(ISmsVerificationCodeSendListener iSmsVerificationCodeSendListener) {
        setListener(iSmsVerificationCodeSendListener);
        // The listener is held with its own type for the callbacks made in onResult, and is also
        // handed to the base class.
        mSmsVerificationCodeSendListener = iSmsVerificationCodeSendListener;
        return this;
    }

    /**
     * 发送验证码
     *
     * @param phoneNo 手机号
     * @param codeType 验证码类型
     */
    public void sendSmsVerificationCode(String phoneNo, int codeType) {
        // When the network check fails, nothing is posted and no code is requested.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doSendSmsVerificationCode(phoneNo, codeType));
        }
    }

    private void doSendSmsVerificationCode(String phoneNo, int codeType) {
        ServiceImpl service = new ServiceImpl(context);
        SmsVerificationCodeSendResult sendResult = service.sendSmsVerificationCode(phoneNo, codeType);
        // Only a null result from the service is posted as FAILURE. A result with an error code
        // still arrives as COMPLETION.
        if (sendResult == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, sendResult).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mSmsVerificationCodeSendListener != null) {
            SmsVerificationCodeSendResult sendResult = (SmsVerificationCodeSendResult) result;
            if (BaseResult.RESULT_OK == sendResult.getCode()) {
                mSmsVerificationCodeSendListener.onSuccess();
            } else {
                mSmsVerificationCodeSendListener.onFailure(sendResult.getCode(), sendResult.getMsg());
            }
        }
    }
}
