/*
 * Looks up the OSS URL of a PDF file by id. The public call checks the network, posts START, and
 * queries on the shared thread pool. A null result becomes FAILURE, and anything else COMPLETION
 * for onResult, which calls the listener.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IPdfFileOssUrlQueryListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.PdfFileOssUrlQueryResult;

/**
 * 查询PDF文件oss地址助手
 */
public final class PdfFileOssUrlQueryHelper extends BaseHelper {

    private IPdfFileOssUrlQueryListener mPdfFileOssUrlQueryListener;

    private PdfFileOssUrlQueryHelper(Context context) {
        super(context);
    }

    public static PdfFileOssUrlQueryHelper config(Context context) {
        return new PdfFileOssUrlQueryHelper(context);
    }

    private void requestPdfFileOssUrl(int fileId) {
        // Blocks on the pool thread; the cast in onResult relies on this being the only result
        // posted with COMPLETION here.
        PdfFileOssUrlQueryResult result = new ServiceImpl(context).queryPdfFileOssUrl(fileId);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public PdfFileOssUrlQueryHelper addListener(IPdfFileOssUrlQueryListener listener) {
        super.setListener(listener);
        mPdfFileOssUrlQueryListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (null != mPdfFileOssUrlQueryListener) {
            PdfFileOssUrlQueryResult result = ((PdfFileOssUrlQueryResult) baseResult);
            if (BaseResult.RESULT_OK == result.getCode()) {
                mPdfFileOssUrlQueryListener.onSuccess(result.getOssUrl());
            } else {
                mPdfFileOssUrlQueryListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 查询PDF文件oss地址
     *
     * @param fileId 文件ID
     */
    public void queryPdfFileOssUrl(int fileId) {
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestPdfFileOssUrl(fileId));
        }
    }

}
