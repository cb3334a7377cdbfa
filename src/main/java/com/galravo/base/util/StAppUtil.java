package com.galravo.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App信息工具
 */
public final class StAppUtil {
    private StAppUtil() {
    }

    /**
     * 获取版本名，如 1.0.0
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
