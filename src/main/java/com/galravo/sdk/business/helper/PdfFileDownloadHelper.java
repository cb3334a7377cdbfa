/*
 * Downloads a PDF from an OSS URL to a local path. It checks the network and the target path,
 * posts START, then downloads on the shared thread pool. Progress values are posted as PROGRESS,
 * and the boolean outcome as SUCCESS or FAILURE, which the overrides below forward to the
 * listener.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IPdfFileDownloadListener;

import java.io.File;

/**
 * PDF文件下载助手
 */
public final class PdfFileDownloadHelper extends BaseHelper {

    private IPdfFileDownloadListener mPdfFileDownloadListener;

    private PdfFileDownloadHelper(Context context) {
        super(context);
    }

    public static PdfFileDownloadHelper config(Context context) {
        return new PdfFileDownloadHelper(context);
    }

    private void requestPdfFileDownload(String toPath, String url) {
        // The download blocks on this pool thread. Each progress value it reports is posted to the
        // handler rather than passed to the listener directly.
        boolean success = new ServiceImpl(context).downloadPdfFile(new File(toPath), url, progress -> onDownloadProgress(progress));
        if (success) {
            handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    private void onDownloadProgress(int progress) {
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    public PdfFileDownloadHelper addListener(IPdfFileDownloadListener listener) {
        super.setListener(listener);
        mPdfFileDownloadListener = listener;
        return this;
    }

    /**
     * PDF文件下载
     *
     * @param toPath   文件保存路径
     * @param ossUrl   文件在oss地址
     */
    public void downloadPdfFile(String toPath, String ossUrl) {
        // Both checks must pass before START is posted; otherwise no download starts.
        if (checkNetwork() && checkFilePath(toPath)) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestPdfFileDownload(toPath, ossUrl));
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (null != mPdfFileDownloadListener) {
            mPdfFileDownloadListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (null != mPdfFileDownloadListener) {
            mPdfFileDownloadListener.onSuccess();
        }
    }

}
