/*
 * Plain stand-in for the TRTC SDK (TRTC SDK 的简易替身)：真实 SDK 的音视频引擎是 native 库，
 * 在这个 JVM 上无法加载。这里只有本应用调用到的成员。
 */
package com.tencent.trtc;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * TRTC 事件回调（替身在主线程 Looper 上回调）
 */
public abstract class TRTCCloudListener {

    /**
     * 进房结果：result > 0 为进房耗时（毫秒），result < 0 为错误码
     */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    /**
     * 音频数据回调（旧版接口的三个方法）
     */
    public interface TRTCAudioFrameListener {
        /// 本地麦克风采集到的音频
        void onCapturedAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);

        /// 每一路远端用户的播放音频
        void onPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame frame, String userId);

        /// 所有远端用户（及背景音乐）混音后的播放音频
        void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);
    }

    /**
     * 视频帧渲染回调
     */
    public interface TRTCVideoRenderListener {
        void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame);
    }

    /**
     * 截图回调
     */
    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bmp);
    }
}
