/*
 * Logs in with username, password and device number and delivers role, name, token and channel to
 * an ILoginListener. login checks the network, posts START and queues requestLogin on the
 * StThreadPoolUtil executor; the worker posts FAILURE when ServiceImpl returns null and COMPLETION
 * with the result otherwise. onResult runs on the handler's thread and reports an OK code as
 * success and every other code as failure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.ILoginListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.LoginResult;

/**
 * 登录辅助类，用来处理 BI 登录的业务逻辑，最终通过 ILoginListener 返回登录结果
 */
public final class LoginHelper extends BaseHelper {

    /**
     * 暂存 ILoginListener 的可操作对象
     */
    private ILoginListener mBiLoginListener;

    private LoginHelper(Context context) {
        super(context);
    }

    public static LoginHelper config(Context context) {
        return new LoginHelper(context);
    }

    /**
     * BI 账号登录操作
     *
     * @param username 用户名
     * @param password 用户密码
     * @param deviceNum 设备号
     */
    private void requestLogin(String username, String password,String deviceNum) {
        // Credentials are handed to ServiceImpl unchanged; empty or null values are not rejected
        // here.
        LoginResult result = new ServiceImpl(context).login(username, password,deviceNum);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public LoginHelper addListener(ILoginListener biLoginListener) {
        super.setListener(biLoginListener);
        this.mBiLoginListener = biLoginListener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mBiLoginListener != null) {
            LoginResult loginResult = (LoginResult) result;
            if (BaseResult.RESULT_OK == loginResult.getCode()) {
                // On OK the four fields are passed in the order role, name, token, channel,
                // straight from the result.
                mBiLoginListener.onSuccess(loginResult.getRole(), loginResult.getName(), loginResult.getToken(),loginResult.getChannel());
            } else {
                // No login-timeout branch here, so every non-OK code, timeout included, reaches
                // onFailure.
                mBiLoginListener.onFailure(loginResult.getCode(), loginResult.getMsg());
            }
        }
    }

    /**
     * BI 登录接口，校验网络后在线程池中使用 {@link #requestLogin} 进行登录操作
     *
     * @param username 用户名
     * @param password 用户密码
     * @param deviceNum 设备号
     */
    public void login(String username, String password,String deviceNum) {
        // 网络校验
        if (checkNetwork()) {
            // 通知开始进行 bi 登录操作
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestLogin(username, password,deviceNum));
        }
    }
}
