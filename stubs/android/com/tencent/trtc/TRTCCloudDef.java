/*
 * Plain stand-in for the TRTC SDK (TRTC SDK 的简易替身)：真实 SDK 的音视频引擎是 native 库，
 * 在这个 JVM 上无法加载。这里只有本应用调用到的成员。
 */
package com.tencent.trtc;

/**
 * TRTC 的常量与数据结构
 */
public class TRTCCloudDef {
    /// 应用场景：视频通话
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    /// 角色：主播
    public static final int TRTCRoleAnchor = 20;

    /// 视频流类型
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    /// 视频帧格式与缓冲类型
    public static final int TRTC_VIDEO_PIXEL_FORMAT_I420 = 1;
    public static final int TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY = 2;

    /// 音频路由
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    /**
     * 进房参数
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /**
     * 一帧 PCM 音频（16 位小端）
     */
    public static class TRTCAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
        public long timestamp;
    }

    /**
     * 一帧视频
     */
    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int bufferType;
        public byte[] data;
        public int width;
        public int height;
        public long timestamp;
    }

    /**
     * 网络质量：0 未知，1 最好 … 6 不可用
     */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /**
     * 音量信息
     */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /**
     * 录音参数
     */
    public static class TRTCAudioRecordingParams {
        public String filePath;
    }
}
