/*
 * Extraction callback that keeps a data-free onSuccess apart from onCancel, with int progress
 * reported via onProgress.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 直接访问的zip文件，解压的回调
 *
 */
public interface IUnZippingFileListener extends IStBaseListener {
    void onSuccess();

    void onCancel();

    void onProgress(int progress);
}
