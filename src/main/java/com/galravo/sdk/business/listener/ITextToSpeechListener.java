/*
 * Extends the base listener with an int onProgress and a separate onCompletion; their notes state
 * which playback path triggers each.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface ITextToSpeechListener extends IStBaseListener {
    /**
     * 播放文字转语音的进度回调（系统自带的文字转语音结束后，会自动触发这个监听）
     */
    void onProgress(int progress);

    /**
     * 播放文字转语音实体文件结束的回调（播放两个访谈音频文件的情况下，才会触发这个监听）
     */
    void onCompletion();
}
