/*
 * Downloads one URL to a local file on the thread pool and relays progress, success and failure to
 * a listener on the main thread. download checks the network and the path, posts START, then runs
 * the blocking transfer in the background. Progress callbacks and the final result become handler
 * messages, which the base handler routes to the hooks overridden below.
 */
package com.galravo.base.business.helper;

import android.content.Context;

import com.galravo.base.business.impl.StBaseServiceImpl;
import com.galravo.base.business.listener.IStFileDownloadListener;
import com.galravo.base.util.StThreadPoolUtil;

import java.io.File;

public final class StFileDownloadHelper extends StBaseHelper {
    private IStFileDownloadListener mIStFileDownloadListener;

    private StFileDownloadHelper(Context context) {
        super(context);
    }

    public static StFileDownloadHelper config(Context context) {
        return new StFileDownloadHelper(context);
    }

    public StFileDownloadHelper addListener(IStFileDownloadListener iStFileDownloadListener) {
        // Also registered with the base so that checkNetwork and checkFilePath report their
        // failures to this same listener.
        super.setListener(iStFileDownloadListener);
        mIStFileDownloadListener = iStFileDownloadListener;
        return this;
    }

    @Override
    protected void onFailure() {
        if (mIStFileDownloadListener != null) {
            // Every failed download is reported with code 9004 and the same fixed message,
            // whatever the cause.
            mIStFileDownloadListener.onFailure(9004L, "\u7f51\u7edc\u8d85\u65f6");
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (mIStFileDownloadListener != null) {
            mIStFileDownloadListener.onProgress(progress);
        }
    }

    /**
     * 下载文件
     */
    public void download(String fileAbsolutePath, String fileUrl) {
        if (checkNetwork() && checkFilePath(fileAbsolutePath)) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> downloadInBackground(fileAbsolutePath, fileUrl));
        }
    }

    private void downloadInBackground(String fileAbsolutePath, String fileUrl) {
        StBaseServiceImpl stBaseService = new StBaseServiceImpl(context);
        // downloadFile blocks this pool thread; each progress value it hands to postProgress is
        // posted with the int boxed into obj, which matches the cast in the base handler.
        boolean isSuccess = stBaseService.downloadFile(new File(fileAbsolutePath), fileUrl,
                this::postProgress);
        // The boolean result is the only outcome signal, so exactly one of SUCCESS or FAILURE is
        // posted per background run.
        if (isSuccess) {
            handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    private void postProgress(int progress) {
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    @Override
    protected void onSuccess() {
        if (mIStFileDownloadListener != null) {
            mIStFileDownloadListener.onSuccess();
        }
    }
}
