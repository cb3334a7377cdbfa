/*
 * Standalone callback with start, int progress, success and a detail-free failure notification.
 */
package com.galravo.sdk.business.listener;

/**
 * 远程生成视频的回调
 *
 */
public interface IRemoteCreateVideoListener {
    void onCreateStart();

    void onCreateProgress(int progress);

    void onCreateSuccess();

    void onCreateFail();
}
