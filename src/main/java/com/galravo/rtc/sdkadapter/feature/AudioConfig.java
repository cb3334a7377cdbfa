package com.galravo.rtc.sdkadapter.feature;

/**
 * 音频设置
 */
public class AudioConfig {
    private boolean mEnableAudio = true;          ///是否开启本地音频
    private boolean mEnableEarMonitoring = false; ///是否开启耳返
    private boolean mRecording = false;           ///是否正在录制通话音频

    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
    }
}
