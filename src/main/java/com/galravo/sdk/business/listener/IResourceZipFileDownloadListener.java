/*
 * Reports int progress via onProgress and a data-free onSuccess; no login-timeout method is
 * declared.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 下载【直接访问的】压缩资源文件的回调
 *
 */
public interface IResourceZipFileDownloadListener extends IStBaseListener {
    void onProgress(int progress);

    void onSuccess();
}
