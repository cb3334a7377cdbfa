/*
 * Sends an AI order's JSON file, picture archive and video reference to the service on a
 * background thread and reports the outcome through an IAiOrderSubmitListener. submitAiOrder posts
 * START and hands every argument unchanged to submitInBackground on the shared pool. The worker
 * posts the service result under COMPLETION, or FAILURE when it is null. onResult casts the result
 * to VideoZipFileUploadResult and maps RESULT_OK to onSuccess, RESULT_LOGIN_TIMEOUT to
 * onLoginTimeout and any other code to onFailure with the code and message.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.log.CLog;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IAiOrderSubmitListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.VideoZipFileUploadResult;

import java.io.File;

public final class AiOrderSubmitHelper extends BaseHelper {
    private IAiOrderSubmitListener mAiOrderSubmitListener;

    private AiOrderSubmitHelper(Context context) {
        super(context);
    }

    public static AiOrderSubmitHelper config(Context context) {
        return new AiOrderSubmitHelper(context);
    }

    /**
     * Runs on a pool thread; only a null result is treated as FAILURE here, and a non-null result
     * with an error code is judged later in onResult.
     */
    private void submitInBackground(File jsonFile, File pictureFile, String videoUrl, boolean isRemoteVideo, int rciId, int aStartTime, int bStartTime, long videoDuration) {
        VideoZipFileUploadResult result = new ServiceImpl(context).submitAiOrder(jsonFile, pictureFile, videoUrl, isRemoteVideo, rciId, aStartTime, bStartTime, videoDuration);
        if (result != null) {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    /**
     * Stores the listener with the base class and in the typed field that onResult reads; without
     * it, onResult does nothing.
     */
    public AiOrderSubmitHelper addListener(IAiOrderSubmitListener listener) {
        super.setListener(listener);
        mAiOrderSubmitListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (mAiOrderSubmitListener != null) {
            VideoZipFileUploadResult result = (VideoZipFileUploadResult) baseResult;
            if (result.getCode() == BaseResult.RESULT_OK) {
                mAiOrderSubmitListener.onSuccess();
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mAiOrderSubmitListener.onLoginTimeout();
            }else {
                mAiOrderSubmitListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * pictureFile may be null: the batch upload helper passes null when an order has no picture
     * directory. The log line runs on the calling thread before the work is queued.
     */
    public void submitAiOrder(File jsonFile, File pictureFile, String videoUrl, boolean isRemoteVideo, int rciId, int aStartTime, int bStartTime, long videoDuration) {
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        CLog.e("最后一步，准备上传");
        StThreadPoolUtil.getInstance().execute(() -> submitInBackground(jsonFile, pictureFile,
                videoUrl, isRemoteVideo, rciId, aStartTime, bStartTime, videoDuration));
    }
}
