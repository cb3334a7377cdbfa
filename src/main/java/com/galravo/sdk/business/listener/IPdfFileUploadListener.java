/*
 * Combines an int onProgress with a data-free onSuccess and an onLoginTimeout, extending the base
 * listener.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * Pdf文件的上传
 */
public interface IPdfFileUploadListener extends IStBaseListener {
    void onSuccess();

    void onProgress(int progress);

    void onLoginTimeout();
}
