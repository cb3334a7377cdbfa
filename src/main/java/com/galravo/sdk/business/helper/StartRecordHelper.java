/*
 * Tells the server that recording has started for the record given by rciId, on a pool thread, and
 * reports the answer to an IStartRecordListener. startRecord checks the network, posts START and
 * runs doStartRecord. doStartRecord posts FAILURE for a null result and COMPLETION otherwise.
 * onResult passes isComeFromApp to onSuccess on RESULT_OK, and the code and message to onFailure
 * for any other code.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IStartRecordListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.StartRecordResult;

/**
 * 开始录制帮助类
 */
public final class StartRecordHelper extends BaseHelper {

    /**
     * 开始录制监听器
     */
    private IStartRecordListener mStartRecordListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private StartRecordHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 开始录制帮助类
     */
    public static StartRecordHelper config(Context context) {
        return new StartRecordHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iStartRecordListener 开始录制监听器
     * @return 开始录制帮助类
     */
    public StartRecordHelper addListener(IStartRecordListener iStartRecordListener) {
        setListener(iStartRecordListener);
        // The listener is stored with its own type so onSuccess can receive the isComeFromApp
        // flag.
        mStartRecordListener = iStartRecordListener;
        return this;
    }

    /**
     * 开始录制
     *
     * @param rciId 远程双录记录 id
     */
    public void startRecord(int rciId) {
        // Without network, neither START nor the request is sent.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doStartRecord(rciId));
        }
    }

    private void doStartRecord(int rciId) {
        ServiceImpl service = new ServiceImpl(context);
        StartRecordResult result = service.startRecord(rciId);
        // A null result is the only FAILURE case. Non-OK codes travel inside COMPLETION.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mStartRecordListener != null) {
            StartRecordResult startRecordResult = (StartRecordResult) result;
            if (BaseResult.RESULT_OK == startRecordResult.getCode()) {
                // The flag is read from the result only when the code is RESULT_OK.
                mStartRecordListener.onSuccess(startRecordResult.isComeFromApp());
            } else {
                mStartRecordListener.onFailure(startRecordResult.getCode(), startRecordResult.getMsg());
            }
        }
    }
}
