package com.galravo.rtc;

/**
 * 一帧 I420 视频数据
 */
public class SurfaceViewData {
    private byte[] data;
    private int width;
    private int height;

    public SurfaceViewData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
