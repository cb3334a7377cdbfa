/*
 * Shows resource-package unpacking in the activity's progress dialog and starts the ASR service
 * once unpacking succeeds. On failure the dialog closes and a retry dialog unpacks the same
 * resourcePath again; cancel just closes the dialog.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.listener.IUnZippingFileListener;

class RemoteVideoRoomResourceUnZippingListener implements IUnZippingFileListener {
    final RemoteVideoRoomActivity activity;
    final String resourcePath;

    RemoteVideoRoomResourceUnZippingListener(RemoteVideoRoomActivity activity, String resourcePath) {
        this.activity = activity;
        this.resourcePath = resourcePath;
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("资源包解压中...");
    }

    @Override
    public void onProgress(int curPos) {
        activity.updateUploadOrDownloadDialog(curPos);
    }

    @Override
    public void onSuccess() {
        // Success does not close the progress dialog here, unlike the failure and cancel paths, so
        // it is still shown when initAsrService is called.
        activity.initAsrService();
    }

    @Override
    public void onFailure(long errCode, String errMsg) {
        activity.closeUploadOrDownloadDialog();
        activity.showRetryDialog("资源包解压失败", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                activity.unZipResourceFile(resourcePath);
            }
        });
    }

    @Override
    public void onCancel() {
        activity.closeUploadOrDownloadDialog();
    }
}
