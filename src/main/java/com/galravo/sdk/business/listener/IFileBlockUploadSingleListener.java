package com.galravo.sdk.business.listener;

/**
 * 分块上传的单个文件上传的回调
 *
 */

public interface IFileBlockUploadSingleListener {
    /**
     * 上传进度的回调
     *
     * @param totalCount   总共需要传输的字节数
     */
    void onProgress(int code, long totalCount);
}
