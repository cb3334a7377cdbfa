/*
 * Static facade that reads and changes the service URL and online flag by passing each call
 * straight to ServiceImpl's static methods.
 */
package com.galravo.sdk.business.helper;

import com.galravo.sdk.business.impl.ServiceImpl;

public final class EnvironmentHelper {
    private EnvironmentHelper() {
    }

    public static String getUrl() {
        return ServiceImpl.getUrl();
    }

    public static boolean isOnline() {
        return ServiceImpl.isOnline();
    }

    public static void setUrl(String url) {
        ServiceImpl.setUrl(url);
    }
}
