package com.galravo.base.statistics;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟账号统计
 */
public final class StStatisticsHelper {
    private StStatisticsHelper() {
    }

    public static void login(String username) {
        MobclickAgent.onProfileSignIn(username);
    }

    public static void logout() {
        MobclickAgent.onProfileSignOff();
    }
}
