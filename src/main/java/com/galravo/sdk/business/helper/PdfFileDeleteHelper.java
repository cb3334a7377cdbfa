/*
 * Deletes a PDF file by id on the server. The public call checks the network, posts START, and
 * runs the blocking service call on the shared thread pool. A null result is posted as FAILURE,
 * and anything else as COMPLETION for onResult.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IPdfFileDeleteListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.PdfFileDeleteResult;

/**
 * PDF文件删除助手
 */
public final class PdfFileDeleteHelper extends BaseHelper {

    private IPdfFileDeleteListener mPdfFileDeleteListener;

    private PdfFileDeleteHelper(Context context) {
        super(context);
    }

    public static PdfFileDeleteHelper config(Context context) {
        return new PdfFileDeleteHelper(context);
    }

    private void requestPdfFileDelete(int fileId) {
        PdfFileDeleteResult result = new ServiceImpl(context).deletePdfFile(fileId);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public PdfFileDeleteHelper addListener(IPdfFileDeleteListener listener) {
        super.setListener(listener);
        mPdfFileDeleteListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (null != mPdfFileDeleteListener) {
            PdfFileDeleteResult result = ((PdfFileDeleteResult) baseResult);
            if (BaseResult.RESULT_OK == result.getCode()) {
                mPdfFileDeleteListener.onSuccess();
            } else {
                mPdfFileDeleteListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 删除PDF文件
     *
     * @param fileId 文件ID
     */
    public void deletePdfFile(int fileId) {
        // Without a network nothing is posted and no request runs.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestPdfFileDelete(fileId));
        }
    }

}
