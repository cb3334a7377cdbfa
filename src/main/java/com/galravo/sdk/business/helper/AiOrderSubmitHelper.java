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

    private void submitInBackground(File json, File video, String orderId, boolean isRemoteVideo, int rciId, int aStartTime, int bStartTime, long videoDuration) {
        VideoZipFileUploadResult result = new ServiceImpl(context).submitAiOrder(json, video, orderId, isRemoteVideo, rciId, aStartTime, bStartTime, videoDuration);
        if (result != null) {
            handler.obtainMessage(6, result).sendToTarget();
        } else {
            handler.obtainMessage(4).sendToTarget();
        }
    }

    public AiOrderSubmitHelper addListener(IAiOrderSubmitListener listener) {
        super.setListener(listener);
        mAiOrderSubmitListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mAiOrderSubmitListener != null) {
            VideoZipFileUploadResult r = (VideoZipFileUploadResult) result;
            if (r.getCode() == 0L) {
                mAiOrderSubmitListener.onSuccess();
            } else if (2909 == r.getCode()) {
                mAiOrderSubmitListener.onLoginTimeout();
            }else {
                mAiOrderSubmitListener.onFailure(r.getCode(), r.getMsg());
            }
        }
    }

    public void submitAiOrder(File jsonFile, File pictureFile, String orderId, boolean isRemoteVideo, int rciId, int aStartTime, int bStartTime, long videoDuration) {
        handler.obtainMessage(1).sendToTarget();
        CLog.e("最后一步，准备上传");
        StThreadPoolUtil.getInstance().execute(() -> submitInBackground(jsonFile, pictureFile,
                orderId, isRemoteVideo, rciId, aStartTime, bStartTime, videoDuration));
    }
}
