package com.galravo.rtc.sdkadapter.feature;

/**
 * 视频设置
 */
public class VideoConfig {
    private boolean mCurIsMix = false;     ///是否开启云端混流
    private boolean mEnableVideo = true;   ///是否开启本地视频
    private boolean mPublishVideo = true;  ///是否上行本地视频

    public boolean isCurIsMix() {
        return mCurIsMix;
    }

    public void setCurIsMix(boolean curIsMix) {
        mCurIsMix = curIsMix;
    }

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public boolean isPublishVideo() {
        return mPublishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
    }
}
