/*
 * Reports int progress via onProgress and a data-free onSuccess; no login-timeout method.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IPdfFileDownloadListener extends IStBaseListener {
    void onProgress(int progress);

    void onSuccess();
}
