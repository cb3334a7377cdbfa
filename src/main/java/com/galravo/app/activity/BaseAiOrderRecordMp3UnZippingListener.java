/*
 * Shows the progress of unzipping the downloaded speech audio package in the activity's shared
 * progress dialog. On success it closes the dialog and calls prepareCompletedBeforeRecord. On
 * failure it closes the dialog and offers a retry that unzips the same zipPath into the same
 * unzipDir. The retry dialog's other button finishes the activity. Cancel only closes the progress
 * dialog.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.listener.IUnZippingFileListener;

class BaseAiOrderRecordMp3UnZippingListener implements IUnZippingFileListener {
    private final BaseAiOrderRecordActivity activity;
    /**
     * Kept so that a retry repeats the unzip with exactly the same arguments.
     */
    private final String zipPath;
    private final String unzipDir;

    /**
     * 话术文件解压的监听器
     *
     * @param activity  回调的对象
     * @param zipPath   压缩包路径
     * @param unzipDir  解压文件夹
     */
    BaseAiOrderRecordMp3UnZippingListener(BaseAiOrderRecordActivity activity, String zipPath, String unzipDir) {
        this.activity = activity;
        this.zipPath = zipPath;
        this.unzipDir = unzipDir;
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("音频包解压中...");
    }

    @Override
    public void onProgress(int progress) {
        activity.updateUploadOrDownloadDialog(progress);
    }

    @Override
    public void onSuccess() {
        activity.closeUploadOrDownloadDialog();
        activity.prepareCompletedBeforeRecord();
    }

    @Override
    public void onFailure(long errCode, String message) {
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
