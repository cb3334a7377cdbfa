package com.galravo.rtc.customcapture;

/**
 * 自定义采集：把自备的视频数据送给 TRTC。
 * 本应用使用 SDK 自带的摄像头采集（RemoteVideoRoomManager.mIsCustomCaptureAndRender = false），
 * 这里只保留开始/停止的状态。
 */
public class TestSendCustomData {
    private boolean isSending;

    public void start() {
        isSending = true;
    }

    public void stop() {
        isSending = false;
    }
}
