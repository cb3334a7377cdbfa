package com.galravo.base.business.listener;

/**
 * Multi-file download callbacks that report progress as a current count out of a max, plus
 * success.
 */
public interface IStFileListDownloadListener extends IStBaseListener {
    void onProgress(int current, int max);

    void onSuccess();
}
