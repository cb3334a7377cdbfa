package com.galravo.rtc.sdkadapter;

import com.galravo.rtc.sdkadapter.feature.AudioConfig;
import com.galravo.rtc.sdkadapter.feature.PkConfig;
import com.galravo.rtc.sdkadapter.feature.VideoConfig;

/**
 * 音视频设置的持有者（单例）
 */
public class ConfigHelper {
    private static ConfigHelper instance;

    private final VideoConfig mVideoConfig = new VideoConfig();
    private final AudioConfig mAudioConfig = new AudioConfig();
    private final PkConfig mPkConfig = new PkConfig();

    public static synchronized ConfigHelper getInstance() {
        if (instance == null) {
            instance = new ConfigHelper();
        }
        return instance;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public PkConfig getPkConfig() {
        return mPkConfig;
    }
}
