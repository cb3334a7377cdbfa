/*
 * Accepts only strings of exactly 11 digits that start with 1; null or empty input returns false.
 */
package com.galravo.base.util;

import android.text.TextUtils;

public class StPhoneNoUtil {
    public static boolean isMobilePhoneNO(String phoneNo) {
        if (!TextUtils.isEmpty(phoneNo)) {
            if (phoneNo.matches("^1[0-9]\\d{9}$")) {
                return true;
            }
        }
        return false;
    }
}
