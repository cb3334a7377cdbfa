package com.galravo.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public final class StToastUtil {
    private StToastUtil() {
    }

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
