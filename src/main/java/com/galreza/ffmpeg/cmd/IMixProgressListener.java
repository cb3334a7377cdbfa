package com.galreza.ffmpeg.cmd;

/**
 * 音频混音进度更新监听对象
 *
 */
public interface IMixProgressListener {

    /**
     * 更新进度
     * @param progress 当前已完成进度
     */
    void onProgress(int progress);

}
