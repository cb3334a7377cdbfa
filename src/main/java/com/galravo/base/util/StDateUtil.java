package com.galravo.base.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class StDateUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化时间
     *
     * @param millis  时间戳（毫秒）
     * @param pattern 格式，为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(
                TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.getDefault());
        return format.format(new Date(millis));
    }
}
