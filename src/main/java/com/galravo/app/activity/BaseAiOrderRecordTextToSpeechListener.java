/*
 * Tracks the download of the speech audio zip and then starts unzipping it. Progress goes to the
 * activity's shared progress dialog. On completion it calls unZipMp3File only if both zipFile and
 * targetDir were supplied; otherwise the download is treated as failed. Every failure path closes
 * the dialog and offers a retry that calls downloadMp3Zip with the original requestTime, while the
 * retry dialog's other button finishes the activity.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.listener.ITextToSpeechListener;

import java.io.File;

/**
 * 话术文件(Mp3)下载的监听器
 */
class BaseAiOrderRecordTextToSpeechListener implements ITextToSpeechListener {
    private final BaseAiOrderRecordActivity activity;
    private final File zipFile;
    private final File targetDir;
    /**
     * Passed back unchanged to downloadMp3Zip on retry, so a retried download repeats the original
     * request.
     */
    private final long requestTime;

    /**
     * 话术文件下载监听器的构造器
     *
     * @param activity  回调的对象
     * @param zipFile   压缩包的文件对象
     * @param targetDir 解压的文件夹
     */
    BaseAiOrderRecordTextToSpeechListener(BaseAiOrderRecordActivity activity,
                                          File zipFile, File targetDir, long requestTime) {
        this.activity = activity;
        this.zipFile = zipFile;
        this.targetDir = targetDir;
        this.requestTime = requestTime;
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("话术下载中...");
    }

    @Override
    public void onFailure(long err_code, String errorMsg) {
        activity.closeUploadOrDownloadDialog();
        activity.showRetryDialog(errorMsg, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                activity.downloadMp3Zip(requestTime);
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        activity.updateUploadOrDownloadDialog(progress);
    }

    @Override
    public void onCompletion() {

        // With a null file or directory there is nothing to unzip, so completion is handled like a
        // failure and shows a fixed message.
        if (zipFile != null && targetDir != null) {
            // 压缩包和解压目录都存在时执行解压
            activity.unZipMp3File(zipFile.getAbsolutePath(), targetDir.getAbsolutePath());
        } else {
            activity.closeUploadOrDownloadDialog();
            activity.showRetryDialog("话术下载失败，请重试", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    activity.downloadMp3Zip(requestTime);
                }
            });
        }
    }
}
