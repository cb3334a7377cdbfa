package com.galravo.app;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric运行器：在App（MainApplication/ServiceImpl）加载之前启动后台替身
 */
public class StandInRunner extends RobolectricTestRunner {
    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandInServer.ensureStarted();
    }
}
