package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IPwdRetrieveListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.PwdRetrieveResult;

/**
 * 密码重置帮助类
 */
public final class PwdRetrieveHelper extends BaseHelper {

    /**
     * 密码重置监听器
     */
    private IPwdRetrieveListener mPwdRetrieveListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private PwdRetrieveHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 密码重置帮助类
     */
    public static PwdRetrieveHelper config(Context context) {
        return new PwdRetrieveHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iPwdRetrieveListener 密码重置监听器
     * @return 密码重置帮助类
     */
    public PwdRetrieveHelper addListener(IPwdRetrieveListener iPwdRetrieveListener) {
        setListener(iPwdRetrieveListener);
        mPwdRetrieveListener = iPwdRetrieveListener;
        return this;
    }

    /**
     * 重置密码
     *
     * @param phoneNo         手机号
     * @param verificationNo  验证码
     * @param newPwd1Hash     新密码hash
     * @param newPwd2Hash     再次输入的新密码hash
     * @param newPwd1Cipher   新密码加密内容
     */
    public void retrievePwd(String phoneNo, String verificationNo, String newPwd1Hash,
                            String newPwd2Hash, String newPwd1Cipher) {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() ->
                    doRetrievePwd(phoneNo, verificationNo, newPwd1Hash, newPwd2Hash, newPwd1Cipher));
        }
    }

    private void doRetrievePwd(String phoneNo, String verificationNo, String newPwd1Hash,
                               String newPwd2Hash, String newPwd1Cipher) {
        ServiceImpl service = new ServiceImpl(context);
        PwdRetrieveResult result = service.retrievePwd(phoneNo, verificationNo, newPwd1Hash,
                newPwd2Hash, newPwd1Cipher);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mPwdRetrieveListener != null) {
            PwdRetrieveResult pwdResult = (PwdRetrieveResult) result;
            if (BaseResult.RESULT_OK == pwdResult.getCode()) {
                mPwdRetrieveListener.onSuccess();
            } else {
                mPwdRetrieveListener.onFailure(pwdResult.getCode(), pwdResult.getMsg());
            }
        }
    }
}
