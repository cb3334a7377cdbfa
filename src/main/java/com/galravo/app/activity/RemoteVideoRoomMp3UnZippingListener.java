/*
 * Drives the shared progress dialog while an audio zip unpacks and decides what comes next. Start
 * opens the dialog, progress updates it, success closes it and calls prepareCompletedBeforeRecord,
 * and cancel only closes it. On failure a retry dialog calls unZipMp3File again with the zip path
 * and target directory held in the fields.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.listener.IUnZippingFileListener;

class RemoteVideoRoomMp3UnZippingListener implements IUnZippingFileListener {
    final RemoteVideoRoomActivity activity;
    final String zipPath;
    final String unzipDir;

    RemoteVideoRoomMp3UnZippingListener(RemoteVideoRoomActivity activity, String zipPath, String unzipDir) {
        this.activity = activity;
        this.zipPath = zipPath;
        this.unzipDir = unzipDir;
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("音频包解压中...");
    }

    @Override
    public void onProgress(int curPos) {
        activity.updateUploadOrDownloadDialog(curPos);
    }

    @Override
    public void onSuccess() {
        activity.closeUploadOrDownloadDialog();
        // The dialog is closed before recording preparation starts, so preparation runs with no
        // progress dialog on screen.
        activity.prepareCompletedBeforeRecord();
    }

    @Override
    public void onFailure(long errCode, String errMsg) {
        activity.closeUploadOrDownloadDialog();
        activity.showRetryDialog("音频解压失败", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                activity.unZipMp3File(zipPath, unzipDir);
            }
        });
    }

    @Override
    public void onCancel() {
        activity.closeUploadOrDownloadDialog();
    }
}
