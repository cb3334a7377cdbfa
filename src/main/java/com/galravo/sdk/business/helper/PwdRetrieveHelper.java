/*
 * Sends a password reset request off the calling thread and reports the outcome to an
 * IPwdRetrieveListener. A caller chains config, addListener and retrievePwd. retrievePwd posts
 * START to the handler inherited from BaseHelper and runs doRetrievePwd on the shared thread pool.
 * doRetrievePwd posts FAILURE or COMPLETION back to that handler, and onResult turns a completed
 * result into onSuccess or onFailure by its code.
 */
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
        // Each call builds a new helper, so listeners and handler state are never shared between
        // two chains.
        return new PwdRetrieveHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iPwdRetrieveListener 密码重置监听器
     * @return 密码重置帮助类
     */
    public PwdRetrieveHelper addListener(IPwdRetrieveListener iPwdRetrieveListener) {
        // The listener is passed to the base class and also kept here with its own type, because
        // onResult needs the methods of IPwdRetrieveListener.
        setListener(iPwdRetrieveListener);
        mPwdRetrieveListener = iPwdRetrieveListener;
        return this;
    }

    /**
     * 重置密码
     *
     * @param username        用户名
     * @param mobile          手机号
     * @param smsValidateCode 验证码
     * @param password        新密码
     * @param deviceNum       设备号
     */
    public void retrievePwd(String username, String mobile, String smsValidateCode,
                            String password, String deviceNum) {
        // When checkNetwork returns false, nothing is posted and no request is made.
        if (checkNetwork()) {
            // START is posted from the calling thread before the pool task is queued, so the start
            // message is queued ahead of any result from that task.
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() ->
                    doRetrievePwd(username, mobile, smsValidateCode, password, deviceNum));
        }
    }

    private void doRetrievePwd(String username, String mobile, String smsValidateCode,
                               String password, String deviceNum) {
        ServiceImpl service = new ServiceImpl(context);
        PwdRetrieveResult result = service.retrievePwd(username, mobile, smsValidateCode,
                password, deviceNum);
        // Only a null result from the service is treated as FAILURE here.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            // A result with an error code still goes out as COMPLETION, so that its code and
            // message reach the listener.
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mPwdRetrieveListener != null) {
            // The cast relies on the COMPLETION payload being the PwdRetrieveResult posted by
            // doRetrievePwd.
            PwdRetrieveResult pwdResult = (PwdRetrieveResult) result;
            if (BaseResult.RESULT_OK == pwdResult.getCode()) {
                mPwdRetrieveListener.onSuccess();
            } else {
                mPwdRetrieveListener.onFailure(pwdResult.getCode(), pwdResult.getMsg());
            }
        }
    }
}
