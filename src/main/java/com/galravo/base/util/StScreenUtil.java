package com.galravo.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸相关
 */
public class StScreenUtil {

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 屏幕密度dpi
     */
    public static int getScreenDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }
}
