/*
 * Standalone upload callback: a SparseArray of UploadInfo is passed at onStart and again on each
 * onUploadInfoUpdate, while onFailure gives a long error code and a message.
 */
package com.galravo.sdk.business.listener;

import android.util.SparseArray;

import com.galravo.base.constant.Order;
import com.galravo.sdk.business.entity.UploadInfo;

/**
 * 监听【获取视频文件列表】的回调（该接口返回后可以进行视频的上传操作）
 */
public interface IAiOrderVideoDirListOssUploadListener {
    void onStart(SparseArray<UploadInfo> uploadInfoList);

    void onLoginTimeout();

    void onUploadInfoUpdate(SparseArray<UploadInfo> uploadInfoList);

    void onFailure(long errorCode, String msg);

    void onCancelSuccess();

    void onUploadCompletion(Order order);
}
