/*
 * Activates a user account from username, mobile number, SMS code and password. activateUsr checks
 * the network, posts START, then runs the service call on a pool thread. A null service result
 * posts FAILURE, and any other result is posted as COMPLETION with the result attached. onResult
 * turns a result's code into the listener's success or failure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IUsrActivateListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.UsrActivateResult;

/**
 * 用户激活辅助类
 *
 */

public final class UsrActivateHelper extends BaseHelper {

    private IUsrActivateListener mUsrActivateListener;

    private UsrActivateHelper(Context context) {
        super(context);
    }

    public static UsrActivateHelper config(Context context) {
        return new UsrActivateHelper(context);
    }

    private void activate(String username, String mobile, String smsValidateCode, String password) {
        ServiceImpl serviceImpl = new ServiceImpl(context);
        UsrActivateResult result = serviceImpl.activateUsr(username, mobile, smsValidateCode, password);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public void activateUsr(String username, String mobile, String smsValidateCode, String password) {
        if (!checkNetwork()) {
            // When the network check fails, nothing is posted and no work is scheduled.
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> activate(username, mobile, smsValidateCode, password));
    }

    public UsrActivateHelper addListener(IUsrActivateListener listener) {
        super.setListener(listener);
        mUsrActivateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (null != mUsrActivateListener) {
            // The cast holds because this helper only attaches UsrActivateResult objects to its
            // COMPLETION messages.
            UsrActivateResult activateResult = (UsrActivateResult) result;
            // Any code other than RESULT_OK is passed on, together with the server message, as the
            // failure.
            if (BaseResult.RESULT_OK == activateResult.getCode()) {
                mUsrActivateListener.onSuccess();
            } else {
                mUsrActivateListener.onFailure(activateResult.getCode(), activateResult.getMsg());
            }
        }
    }
}
