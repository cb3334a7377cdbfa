/*
 * Shows the progress of unzipping the resource package in the activity's shared progress dialog.
 * On success it starts the ASR service and does not close the progress dialog here. On failure it
 * closes the dialog and offers a retry that unzips resourceZipPath again; the retry dialog's other
 * button finishes the activity. Cancel only closes the dialog.
 */
package com.galravo.app.activity;

import android.view.View;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.listener.IUnZippingFileListener;

/**
 * 资源包解压的监听器
 */
class BaseAiOrderRecordResourceUnZippingListener implements IUnZippingFileListener {
    private final BaseAiOrderRecordActivity activity;
    /**
     * Retained for the retry button, which calls unZipResourceFile with this same path.
     */
    private final String resourceZipPath;

    /**
     * 资源文件(资源包解压)解压监听器的构造器
     *
     * @param activity  回调的对象
     * @param resourceZipPath  资源文件路径
     */
    BaseAiOrderRecordResourceUnZippingListener(BaseAiOrderRecordActivity activity,
                                               String resourceZipPath) {
        this.activity = activity;
        this.resourceZipPath = resourceZipPath;
    }

    @Override
    public void onStart() {
        activity.showUploadOrDownloadDialog("资源包解压中...");
    }

    @Override
    public void onProgress(int progress) {
        activity.updateUploadOrDownloadDialog(progress);
    }

    @Override
    public void onSuccess() {
        // 解压成功后，初始化ASR服务
        activity.initAsrService();
    }

    @Override
    public void onFailure(long errCode, String message) {
        activity.closeUploadOrDownloadDialog();
        activity.showRetryDialog("资源包解压失败", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                activity.unZipResourceFile(resourceZipPath);
            }
        });
    }

    @Override
    public void onCancel() {
        activity.closeUploadOrDownloadDialog();
    }
}
