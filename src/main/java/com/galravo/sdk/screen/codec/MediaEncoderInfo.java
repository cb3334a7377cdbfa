package com.galravo.sdk.screen.codec;

import android.media.projection.MediaProjection;

/**
 * 录屏编码参数
 */
public class MediaEncoderInfo {
    private int width;//视频宽度
    private int height;//视频高度
    private int dpi;//屏幕dpi
    private String videoPath;//视频文件路径
    private boolean recordAudio;//是否录制麦克风声音
    private MediaProjection mediaProjection;

    public int getWidth() {
        return width;
    }

    public MediaEncoderInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public MediaEncoderInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getDpi() {
        return dpi;
    }

    public MediaEncoderInfo setDpi(int dpi) {
        this.dpi = dpi;
        return this;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public MediaEncoderInfo setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public MediaEncoderInfo setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
        return this;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public MediaEncoderInfo setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
        return this;
    }
}
