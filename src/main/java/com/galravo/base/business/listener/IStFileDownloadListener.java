package com.galravo.base.business.listener;

/**
 * Single-file download callbacks that add integer progress and success to the base start and
 * failure.
 */
public interface IStFileDownloadListener extends IStBaseListener {
    void onProgress(int progress);

    void onSuccess();
}
