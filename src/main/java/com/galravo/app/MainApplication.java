/*
 * Application entry point: after base startup, it initialises third-party SDKs using the online
 * flag that ServiceImpl reports.
 */
package com.galravo.app;

import com.galravo.base.app.StBaseApplication;
import com.galravo.sdk.business.impl.ServiceImpl;

public class MainApplication extends StBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        //初始化第三方SDK
        this.initThirdPartySdk(ServiceImpl.isOnline());
    }

}
