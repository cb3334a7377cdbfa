/*
 * Tells the server that recording has ended for the record given by rciId, on a pool thread, and
 * reports to an IStopRecordListener. stopRecord checks the network, posts START and runs
 * doStopRecord in the background. That method posts FAILURE for a null result and COMPLETION
 * otherwise. onResult calls onSuccess for RESULT_OK and onFailure with code and message for every
 * other code.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IStopRecordListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.StopRecordResult;

/**
 * 结束录制帮助类
 */
public final class StopRecordHelper extends BaseHelper {

    /**
     * 结束录制监听器
     */
    private IStopRecordListener mStopRecordListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private StopRecordHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 结束录制帮助类
     */
    public static StopRecordHelper config(Context context) {
        return new StopRecordHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iStopRecordListener 结束录制监听器
     * @return 结束录制帮助类
     */
    public StopRecordHelper addListener(IStopRecordListener iStopRecordListener) {
        setListener(iStopRecordListener);
        // The listener is kept with its specific type so onResult can call it directly, and is
        // also passed to the base class.
        mStopRecordListener = iStopRecordListener;
        return this;
    }

    /**
     * 结束录制
     *
     * @param rciId 远程双录记录 id
     */
    public void stopRecord(int rciId) {
        // A failed network check means no START message and no stop request.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doStopRecord(rciId));
        }
    }

    private void doStopRecord(int rciId) {
        ServiceImpl service = new ServiceImpl(context);
        StopRecordResult result = service.stopRecord(rciId);
        // Only a null result is posted as FAILURE. A result with an error code is still sent as
        // COMPLETION so its message reaches onFailure.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mStopRecordListener != null) {
            StopRecordResult stopRecordResult = (StopRecordResult) result;
            if (BaseResult.RESULT_OK == stopRecordResult.getCode()) {
                // A login timeout is not told apart here; it reaches onFailure like any other code
                // that is not RESULT_OK.
                mStopRecordListener.onSuccess();
            } else {
                mStopRecordListener.onFailure(stopRecordResult.getCode(), stopRecordResult.getMsg());
            }
        }
    }
}
