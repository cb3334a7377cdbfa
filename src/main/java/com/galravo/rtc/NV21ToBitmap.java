package com.galravo.rtc;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * NV21 转 ARGB Bitmap（纯 Java 计算，BT.601 系数）
 */
public class NV21ToBitmap {
    private Context mContext;

    public NV21ToBitmap(Context context) {
        this.mContext = context;
    }

    /**
     * @param nv21   NV21 数据：width*height 个 Y，随后 V、U 交错
     * @param width  图像宽
     * @param height 图像高
     * @return 数据不完整时返回 null
     */
    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvRowStart = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = Math.max((nv21[j * width + i] & 0xff) - 16, 0);
                int uvIndex = uvRowStart + (i & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;

                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}
