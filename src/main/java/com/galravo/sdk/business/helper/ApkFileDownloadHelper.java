/*
 * Downloads an APK to a given path on a background thread and reports progress and success to an
 * IApkFileDownloadListener. download checks the network and the target path, posts START, then
 * runs downloadApk on the shared pool. The worker forwards each progress value to the handler as
 * PROGRESS and ends with SUCCESS or FAILURE, depending on the boolean the service returns. The
 * onProgress and onSuccess overrides pass these on to the typed listener.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IApkFileDownloadListener;

import java.io.File;

public final class ApkFileDownloadHelper extends BaseHelper {
    private IApkFileDownloadListener mApkFileDownloadListener;

    private ApkFileDownloadHelper(Context context) {
        super(context);
    }

    public static ApkFileDownloadHelper config(Context context) {
        return new ApkFileDownloadHelper(context);
    }

    private void downloadApk(String apkPath, String downloadUrl) {
        // this::notifyProgress is the progress callback, so values produced on the worker thread
        // are posted to the handler instead of calling the listener directly.
        boolean result = new ServiceImpl(context).downloadApkFile(new File(apkPath), downloadUrl, this::notifyProgress);
        if (result) {
            handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    /**
     * The int is boxed as the message object, and onProgress receives it as the progress value.
     */
    private void notifyProgress(int progress) {
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    public ApkFileDownloadHelper addListener(IApkFileDownloadListener listener) {
        super.setListener(listener);
        mApkFileDownloadListener = listener;
        return this;
    }

    /**
     * Nothing is posted or started when either the network check or the path check fails; apkPath
     * becomes a File only on the worker.
     */
    public void download(String apkPath, String downloadUrl) {
        if (checkNetwork() && checkFilePath(apkPath)) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> downloadApk(apkPath, downloadUrl));
        }
    }

    /**
     * Called with each posted progress value; it is skipped quietly when no listener was added.
     */
    @Override
    protected void onProgress(int progress) {
        if (mApkFileDownloadListener != null) {
            mApkFileDownloadListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (mApkFileDownloadListener != null) {
            mApkFileDownloadListener.onSuccess();
        }
    }
}
