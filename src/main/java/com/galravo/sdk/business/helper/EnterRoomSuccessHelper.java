/*
 * Tells the service that the user entered the room identified by rciId and relays the answer to an
 * IEnterRoomSuccessListener. enterRoomSuccess checks the network and posts START, then queues
 * requestEnterRoomSuccess on the StThreadPoolUtil executor; the worker posts FAILURE for a null
 * result or COMPLETION with the result, and onResult maps its code to onSuccess or onFailure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IEnterRoomSuccessListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.EnterRoomSuccessResult;

/**
 * Describe: 用户进入视频面签房间成功辅助类
 */
public final class EnterRoomSuccessHelper extends BaseHelper {
    private IEnterRoomSuccessListener mEnterRoomSuccessListener;

    private EnterRoomSuccessHelper(Context context) {
        super(context);
    }

    public static EnterRoomSuccessHelper config(Context context) {
        return new EnterRoomSuccessHelper(context);
    }

    /**
     * 通知服务器端，用户进入视频面签房间成功
     */
    private void requestEnterRoomSuccess(int rciId) {
        // A null result is reported as a network failure; any non-null result, even one carrying
        // an error code, goes to onResult.
        EnterRoomSuccessResult result = new ServiceImpl(context).enterRoomSuccess(rciId);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public EnterRoomSuccessHelper addListener(IEnterRoomSuccessListener enterRoomSuccessListener) {
        super.setListener(enterRoomSuccessListener);
        // The same listener is stored twice: the base copy gets onStart and generic failures, this
        // typed copy gets the outcome.
        mEnterRoomSuccessListener = enterRoomSuccessListener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (mEnterRoomSuccessListener != null) {
            EnterRoomSuccessResult result = (EnterRoomSuccessResult) baseResult;
            // No login-timeout branch here: every non-OK code goes to onFailure with the server's
            // code and message.
            if (BaseResult.RESULT_OK == result.getCode()) {
                mEnterRoomSuccessListener.onSuccess();
            } else {
                mEnterRoomSuccessListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    public void enterRoomSuccess(int rciId) {
        // 先进行网络检查
        if (checkNetwork()) {
            // 通知开始
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestEnterRoomSuccess(rciId));
        }
    }
}
