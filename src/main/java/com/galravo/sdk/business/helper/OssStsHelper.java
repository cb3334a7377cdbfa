/*
 * Requests an access key, secret, security token, bucket, endpoint and a number of video URLs from
 * the service and passes them to an IOssStsListener. queryOssSts checks the network, posts START
 * and queues requestOssSts on the StThreadPoolUtil executor; the worker posts FAILURE for a null
 * result or COMPLETION with it. onResult forwards all six values on OK, reports login timeout
 * separately, and sends any other code to onFailure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IOssStsListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.OssStsResult;

public class OssStsHelper extends BaseHelper {
    private IOssStsListener mOssStsListener;

    private OssStsHelper(Context context) {
        super(context);
    }

    public static OssStsHelper config(Context context) {
        return new OssStsHelper(context);
    }


    private void requestOssSts(int videoUrlNums) {
        // videoUrlNums is passed unchecked, so zero or negative counts still reach the service.
        OssStsResult result = new ServiceImpl(context).queryOssSts(videoUrlNums);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public OssStsHelper addListener(IOssStsListener ossStsListener) {
        super.setListener(ossStsListener);
        mOssStsListener = ossStsListener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mOssStsListener != null) {
            OssStsResult ossStsResult = (OssStsResult) result;
            if (BaseResult.RESULT_OK == ossStsResult.getCode()) {
                // The credentials are handed to the listener as the result returns them and are
                // not kept by the helper.
                mOssStsListener.onSuccess(ossStsResult.getAccessKeyId(), ossStsResult.getAccessKeySecret(),
                        ossStsResult.getSecurityToken(), ossStsResult.getBucketName(), ossStsResult.getEndpoint(),ossStsResult.getVideoUrls());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == ossStsResult.getCode()) {
                mOssStsListener.onLoginTimeout();
            } else {
                mOssStsListener.onFailure(ossStsResult.getCode(), ossStsResult.getMsg());
            }
        }
    }

    public void queryOssSts(int videoUrlNums) {
        // 网络校验
        if (checkNetwork()) {
            // 通知开始
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestOssSts(videoUrlNums));
        }
    }
}
