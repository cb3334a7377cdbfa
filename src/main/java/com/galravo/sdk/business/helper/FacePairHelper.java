/*
 * Compares two face images for an order record and relays the outcome to an IFacePairListener.
 * facePair checks the network and posts START before queuing requestFacePair on the
 * StThreadPoolUtil executor, which loads both images, encodes them to base64 and sends them to
 * ServiceImpl. Results come back through the base handler: FILE_ERROR if either image gave an
 * empty encoding, FAILURE for a null result, otherwise COMPLETION, which onResult splits into
 * success, login timeout or failure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IFacePairListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.FacePairResult;

/**
 * 人脸比对辅助类，用来处理人脸比对的业务逻辑，最终通过 IFacePairListener 返回比对结果
 */
public final class FacePairHelper extends BaseHelper {

    /**
     * 暂存 IFacePairListener 的可操作对象
     */
    private IFacePairListener mFacePairListener;

    private FacePairHelper(Context context) {
        super(context);
    }

    public static FacePairHelper config(Context context) {
        return new FacePairHelper(context);
    }

    /**
     * 人脸比对请求，内部处理逻辑：先压缩原始图像并转 base64，然后传至对应引擎处理
     *
     * @param firstImagePath 比对的第一张图片
     * @param lastImagePath  比对的第二张图片
     * @param orderRecordId  订单记录ID
     */
    private void requestFacePair(String firstImagePath, String lastImagePath, long orderRecordId) {
        Bitmap firstBitmap = StImageUtil.imagePath2Bitmap(firstImagePath);
        String face1 = StImageUtil.compressImage2Base64(firstBitmap, false);

        Bitmap lastBitmap = StImageUtil.imagePath2Bitmap(lastImagePath);
        String face2 = StImageUtil.compressImage2Base64(lastBitmap, false);

        // If either encoding is empty, no service call is made and the listener gets the 9003 file
        // path failure instead.
        if (TextUtils.isEmpty(face1) || TextUtils.isEmpty(face2)) {
            handler.obtainMessage(BaseHandler.FILE_ERROR).sendToTarget();
            return;
        }

        // orderRecordId is passed through as given; a null result becomes the network error
        // message chosen in notifyNetworkError.
        FacePairResult result = new ServiceImpl(context).facePair(face1, face2, orderRecordId);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public FacePairHelper addListener(IFacePairListener facePairListener) {
        super.setListener(facePairListener);
        this.mFacePairListener = facePairListener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mFacePairListener != null) {
            FacePairResult facePairResult = (FacePairResult) result;
            if (BaseResult.RESULT_OK == facePairResult.getCode()) {
                // On OK the verify flag and similarity score are forwarded exactly as the result
                // returns them.
                mFacePairListener.onSuccess(facePairResult.isVerifyResult(), facePairResult.getSimilarity());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == facePairResult.getCode()) {
                // Login timeout has its own callback and does not go through onFailure.
                mFacePairListener.onLoginTimeout();
            } else {
                mFacePairListener.onFailure(facePairResult.getCode(), facePairResult.getMsg());
            }
        }
    }

    /**
     * 人脸比对接口，校验网络后在线程池中执行 {@link #requestFacePair}
     *
     * @param firstImagePath 比对的第一张图片
     * @param lastImagePath  比对的第二张图片
     * @param orderRecordId  订单记录ID
     */
    public void facePair(String firstImagePath, String lastImagePath, long orderRecordId) {
        // 网络校验
        if (checkNetwork()) {
            // 通知开始人脸比对操作
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // Paths are not checked on the calling thread; a bad path only surfaces through the
            // encoding step in requestFacePair.
            StThreadPoolUtil.getInstance().execute(() ->
                    requestFacePair(firstImagePath, lastImagePath, orderRecordId));
        }
    }
}
