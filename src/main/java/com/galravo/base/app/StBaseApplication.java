/*
 * Application base that keeps the application context in a static field for use outside components
 * and starts logging in onCreate. initThirdPartySdk is not called here and is left to subclasses;
 * it starts crash reporting and analytics. Online builds pick the analytics key by package name,
 * and other builds use a development key and channel. Page-duration collection is enabled after
 * either branch.
 */
package com.galravo.base.app;

import android.app.Application;
import android.content.Context;

import com.galravo.base.log.CLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class StBaseApplication extends Application {

    /**
     * Set in onCreate, so getContext returns null before that runs.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    protected void initThirdPartySdk(boolean isOnline) {
        if (isOnline) {/*Bugly，按包名选择友盟Key*/
            // The last argument is the crash SDK's debug flag: off for online builds and on in the
            // else branch.
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID_RELEASE", false);
            // Each known package name gets its own analytics key under the "online" channel. An
            // unknown name falls to default and leaves analytics uninitialized, although the two
            // settings after the branch still run.
            switch (getPackageName()) {
                case "com.galravo.guotai2":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_01", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.axrs2":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_02", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.gdym2":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_03", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.zhrs2":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_04", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.zxbc2":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_05", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.axrs":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_06", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.dhag":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_07", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.fxlh":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_08", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.gdym":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_09", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.msrs":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_10", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.zgrs":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_11", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.zhrs":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_12", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.zxbc":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_13", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.guotai":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_14", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.hengan":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_15", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                case "com.galravo.bainian":
                    UMConfigure.init(this, "YOUR_UMENG_APPKEY_16", "online", UMConfigure.DEVICE_TYPE_PHONE, null);
                    break;
                default:
                    break;

            }
        } else {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID_DEBUG", true);
            //初始化友盟SDK   本地测试
            UMConfigure.init(this, "YOUR_UMENG_APPKEY_DEV", "dev", UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        // 自动采集页面时长信息
        UMConfigure.setProcessEvent(true);
        // AUTO mode has the analytics SDK track activity pages itself, without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getContext works for anything running later in startup.
        context = getApplicationContext();
        CLog.init(false);
    }
}
