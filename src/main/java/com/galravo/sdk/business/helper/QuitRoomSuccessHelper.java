/*
 * Reports to the server that a room has been left, for the record given by rciId with a reason
 * code, and passes the answer to an IQuitRoomSuccessListener. quitRoomSuccess posts START and then
 * calls the service on the shared thread pool. A null answer is posted as FAILURE and any other
 * answer as COMPLETION. onResult maps RESULT_OK to onSuccess and every other code to onFailure
 * with code and message.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IQuitRoomSuccessListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.QuitRoomSuccessResult;

/**
 * 退出房间接口处理类
 */
public final class QuitRoomSuccessHelper extends BaseHelper {

    /**
     * 退出房间成功监听接口
     */
    private IQuitRoomSuccessListener mQuitRoomSuccessListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private QuitRoomSuccessHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 退出房间接口处理类
     */
    public static QuitRoomSuccessHelper config(Context context) {
        return new QuitRoomSuccessHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iQuitRoomSuccessListener 退出房间成功监听接口
     * @return 退出房间接口处理类
     */
    public QuitRoomSuccessHelper addListener(IQuitRoomSuccessListener iQuitRoomSuccessListener) {
        setListener(iQuitRoomSuccessListener);
        // The listener is held with its own type so onResult can call onSuccess and onFailure on
        // it. The base class also receives it through setListener.
        mQuitRoomSuccessListener = iQuitRoomSuccessListener;
        return this;
    }

    /**
     * 退出房间
     *
     * @param rciId  远程双录记录 id
     * @param reason 退出原因
     */
    public void quitRoomSuccess(int rciId, int reason) {
        // If checkNetwork fails, the call returns without messages or a server request.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doQuitRoomSuccess(rciId, reason));
        }
    }

    private void doQuitRoomSuccess(int rciId, int reason) {
        ServiceImpl service = new ServiceImpl(context);
        QuitRoomSuccessResult result = service.quitRoomSuccess(rciId, reason);
        // Only a null answer from the service is a FAILURE. An answer with a non-OK code still
        // goes through COMPLETION and reaches onFailure in onResult.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mQuitRoomSuccessListener != null) {
            QuitRoomSuccessResult quitRoomSuccessResult = (QuitRoomSuccessResult)result;
            // Any code other than RESULT_OK, including a login timeout, ends in onFailure, because
            // this listener has no separate timeout callback.
            if (BaseResult.RESULT_OK == quitRoomSuccessResult.getCode()) {
                mQuitRoomSuccessListener.onSuccess();
            } else {
                mQuitRoomSuccessListener.onFailure(quitRoomSuccessResult.getCode(), quitRoomSuccessResult.getMsg());
            }
        }
    }
}
