/*
 * Judges whether a photo is sharp enough by preparing a small sample and passing it to a native
 * detector. detectBitmapClarity rejects images whose aspect ratio is outside (1.3, 1.8), crops a
 * fixed region, scales it to 120x90 and calls detectClarity. detectBitmapClarity1 runs the same
 * crop and scale through the test variant, which returns a score. Mirror flipping is a separate
 * helper.
 */
package com.galreza.imagedetection;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

public class ClarityDetectionUtil {

    static {
        System.loadLibrary("stImageDetection");
    }

    private static native boolean detectClarity(Bitmap bitmap);

    public static boolean detectBitmapClarity(Bitmap bitmap) {
        if (!isBitmapSizeSuitable(bitmap)) {
            return false;
        }

        bitmap = getNeedDetectBitmap(bitmap);

        bitmap = resize(bitmap);

        return detectClarity(bitmap);
    }

    private static native double detectClarityForTest(Bitmap bitmap);

    /**
     * 供测试专用
     *
     * @param bitmap
     * @return
     */
    public static String detectBitmapClarity1(Bitmap bitmap) {

        bitmap = getNeedDetectBitmap(bitmap);
        bitmap = resize(bitmap);
        // The score is formatted to two decimals with the dot then replaced, so 12.5 becomes
        // "12_50".
        String result = String.format("%.2f", detectBitmapClarityForTest(bitmap));
        Log.e("debug", "方差为" + result);
        result = result.replace(".", "_");
        return result;
    }

    public static double detectBitmapClarityForTest(Bitmap bitmap) {

        return detectClarityForTest(bitmap);
    }

    /**
     * 水平镜像翻转
     *
     * @param bitmap
     * @return
     */
    public static Bitmap turnBitmapByHorizontalMirror(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        return bitmap;
    }

    private static native Bitmap convertBitmap(Bitmap bitmap);

    /**
     * 缩放至120x90
     *
     * @param srcBitmap
     * @return
     */
    public static Bitmap resize(Bitmap srcBitmap) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int expetWidth = 120;
        int expetHeight = 90;
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio is not kept: 1600x1200
        // gives 0.075 for both, but 1800x1200 gives about 0.067 and 0.075.
        float sx = expetWidth / (float) w;
        float sy = expetHeight / (float) h;
        matrix.postScale(sx, sy); //长和宽放大缩小的比例
        srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, false);
        return srcBitmap;
    }

    /**
     * 过滤掉宽高比不在1.3~1.8之间的图片
     *
     * @param bitmap
     * @return
     */
    public static boolean isBitmapSizeSuitable(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double ratio = -1;
        // Dividing the long side by the short side treats portrait and landscape alike: 1920x1080
        // and 1080x1920 both give about 1.78 and pass, and 4:3 (1.33) passes, while a square (1.0)
        // fails.
        if (width > height) {
            ratio = (double) width / (double) height;
        } else {
            ratio = (double) height / (double) width;
        }


        if (ratio > 1.3 && ratio < 1.8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 截取图片中从宽15%、高15%处开始，宽35%、高30%的区域
     *
     * @param bitmap
     * @return
     */
    public static Bitmap getNeedDetectBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For a 1000x800 image the crop starts at (150, 120) and is 350x240; each value is
        // truncated to int.
        double x = width * 0.15;
        double y = height * 0.15;
        double tw = width * 0.35;
        double th = height * 0.30;

        return Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) tw, (int) th);
    }


}
