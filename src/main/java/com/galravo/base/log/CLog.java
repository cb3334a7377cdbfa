package com.galravo.base.log;

import android.util.Log;

/**
 * 日志工具，init(true)后才输出
 */
public final class CLog {
    private static final String TAG = "CLog";
    private static boolean enabled;

    private CLog() {
    }

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
