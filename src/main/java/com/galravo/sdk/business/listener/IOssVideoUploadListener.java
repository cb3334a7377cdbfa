/*
 * Each per-upload callback receives the UploadInfo it concerns, covering start, failure, success
 * and progress; onCancelSuccess and onLoginTimeout take no arguments.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.sdk.business.entity.UploadInfo;

/**
 * Desc: oss视频上传监听
 *
 */

public interface IOssVideoUploadListener extends IStBaseListener {

    void onUploadStart(UploadInfo uploadInfo);

    void onUploadFailure(UploadInfo uploadInfo);

    void onUploadSuccess(UploadInfo uploadInfo);

    void onUploadProgress(UploadInfo uploadInfo);

    void onCancelSuccess();

    void onLoginTimeout();
}
