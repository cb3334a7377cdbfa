/*
 * Asks the service to log out without reporting the outcome to any typed listener. logout checks
 * the network, posts START and queues requestLogout on the StThreadPoolUtil executor; the worker
 * posts FAILURE for a null result or COMPLETION otherwise. No method of this class sets the base
 * listener, so onStart and network failures only reach one set through setListener.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.LogoutResult;

public final class LogoutHelper extends BaseHelper {


    private LogoutHelper(Context context) {
        super(context);
    }

    public static LogoutHelper config(Context context) {
        return new LogoutHelper(context);
    }

    private void requestLogout() {
        LogoutResult result = new ServiceImpl(context).logout();
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }


    /**
     * Any returned result, OK or not, ends here with no callback.
     */
    @Override
    protected void onResult(BaseResult result) {

    }

    public void logout() {
        // 网络校验
        if (checkNetwork()) {
            // 通知开始
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(this::requestLogout);
        }
    }
}
