/*
 * An abstract class rather than an interface, so it can hold the taskInterrupted flag, which
 * callers read and write through the accessor pair next to the progress callback.
 */
package com.galravo.sdk.business.listener;

/**
 * 分块上传的回调
 *
 */

public abstract class IBlockFileUploadListener {
    /**
     * 表示主动停止上传
     */
    protected boolean taskInterrupted;

    /**
     * 上传进度的回调
     *
     * @param progress  上传进度，(0-100)
     * @param totalSize 业务服务器，模拟oss处理的总文件大小
     */
    public abstract void onProgress(int progress, long totalSize);

    public boolean isTaskInterrupted() {
        return taskInterrupted;
    }

    public void setTaskInterrupted(boolean taskInterrupted) {
        this.taskInterrupted = taskInterrupted;
    }
}
