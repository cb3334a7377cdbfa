package com.galravo.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 设备信息工具
 */
public final class StDeviceInfoUtil {
    private static final long MB = 1000L * 1000L;

    private StDeviceInfoUtil() {
    }

    /**
     * 内部存储可用空间（MB）
     */
    public static long getRomAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes() / MB;
    }

    /**
     * 内部存储总空间（MB）
     */
    public static long getRomTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes() / MB;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
