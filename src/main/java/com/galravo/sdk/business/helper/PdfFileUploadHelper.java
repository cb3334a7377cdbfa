/*
 * Uploads a PDF file under a business id. The public call checks the network, posts START, and
 * uploads on the shared thread pool. Progress values are posted as PROGRESS, and the final result
 * as COMPLETION, or FAILURE when it is null. onProgress and onResult forward these to the
 * listener.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IPdfFileUploadListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.PdfFileUploadResult;

import java.io.File;

/**
 * PDF文件上传助手
 */
public final class PdfFileUploadHelper extends BaseHelper {

    private IPdfFileUploadListener mPdfFileUploadListener;

    private PdfFileUploadHelper(Context context) {
        super(context);
    }

    public static PdfFileUploadHelper config(Context context) {
        return new PdfFileUploadHelper(context);
    }

    /**
     * Called from the upload's progress callback on the pool thread. Posting through the handler
     * lets onProgress run on the handler's thread instead.
     */
    private void postUploadProgress(int progress) {
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    private void requestPdfFileUpload(File file, long businessId) {
        PdfFileUploadResult result = new ServiceImpl(context).uploadPdfFile(file, businessId, progress -> postUploadProgress(progress));
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public PdfFileUploadHelper addListener(IPdfFileUploadListener listener) {
        super.setListener(listener);
        mPdfFileUploadListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (null != mPdfFileUploadListener) {
            PdfFileUploadResult result = ((PdfFileUploadResult) baseResult);
            if (BaseResult.RESULT_OK == result.getCode()) {
                mPdfFileUploadListener.onSuccess();
            } else {
                mPdfFileUploadListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (null != mPdfFileUploadListener) {
            mPdfFileUploadListener.onProgress(progress);
        }
    }

    /**
     * PDF文件上传
     *
     * @param file       PDF文件
     * @param businessId 所属业务ID
     */
    public void uploadPdfFile(File file, long businessId) {
        // The file is not checked here; only the network check gates START and the upload.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestPdfFileUpload(file, businessId));
        }
    }

}
