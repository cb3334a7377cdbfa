package com.galravo.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片处理
 */
public class StImageUtil {
    private static final int MAX_BASE64_IMAGE_SIZE = 200 * 1024;//压缩后图片最大字节数
    private static final int MIN_QUALITY = 30;

    /**
     * 读取图片文件，路径为空、文件不存在或无法解码时返回null
     */
    public static Bitmap imagePath2Bitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 压缩为JPEG（不超过200KB，质量从90逐步降到30）后转base64（无换行）
     *
     * @param bitmap  图片，为空时返回null
     * @param recycle 压缩后是否回收bitmap
     */
    public static String compressImage2Base64(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BASE64_IMAGE_SIZE && quality > MIN_QUALITY) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle) {
            bitmap.recycle();
        }
        if (out.size() == 0) {
            return null;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
