/*
 * Same shape as the unzip listener: onSuccess, onCancel, and int progress via onProgress.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IZippingFileListener extends IStBaseListener {

    void onSuccess();

    void onCancel();

    void onProgress(int progress);
}
