/*
 * Writes and reads an SDK token through StSharedPreferenceUtil under the key "sdkToken", with an
 * empty string passed as the fallback on read.
 */
package com.galravo.base.business.token;

import android.content.Context;

import com.galravo.base.util.StSharedPreferenceUtil;

public final class StTokenManager {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static methods.
     */
    private StTokenManager(){

    }

    public static String getSdkToken(Context context) {
        return StSharedPreferenceUtil.getInstance(context).getString("sdkToken", "");
    }

    public static void init(Context context, String sdkToken) {
        StSharedPreferenceUtil.getInstance(context).setString("sdkToken", sdkToken);
    }
}
