/*
 * Tracks download of the speech-audio zip and hands it on to unpacking. Start and progress drive
 * the shared progress dialog. On completion, if both the zip file and the target directory were
 * given, unZipMp3File is called with their absolute paths; otherwise the dialog closes and a retry
 * is offered. Both that case and onFailure retry by calling downloadMp3Zip with the original
 * requestTime.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.listener.ITextToSpeechListener;

import java.io.File;

class RemoteVideoRoomTextToSpeechListener implements ITextToSpeechListener {
    final File zipFile;
    final File unzipDir;
    final RemoteVideoRoomActivity activity;
    final long requestTime;

    RemoteVideoRoomTextToSpeechListener(RemoteVideoRoomActivity activity, File zipFile, File unzipDir, long requestTime) {
        this.activity = activity;
        this.zipFile = zipFile;
        this.unzipDir = unzipDir;
        this.requestTime = requestTime;
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("话术下载中...");
    }

    @Override
    public void onProgress(int curPos) {
        activity.updateUploadOrDownloadDialog(curPos);
    }

    @Override
    public void onCompletion() {
        // The dialog is not closed on this branch, so unpacking starts while it is still shown.
        if (zipFile != null && unzipDir != null) {
            activity.unZipMp3File(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath());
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

    @Override
    public void onFailure(long errCode, String errMsg) {
        activity.closeUploadOrDownloadDialog();
        // The errMsg from the callback is shown as the retry dialog's text as it stands.
        activity.showRetryDialog(errMsg, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                activity.downloadMp3Zip(requestTime);
            }
        });
    }
}
