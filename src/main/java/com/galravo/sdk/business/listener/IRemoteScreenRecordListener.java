/*
 * Standalone callback: success hands over the recorded File, and failure passes a message String.
 */
package com.galravo.sdk.business.listener;

import java.io.File;

public interface IRemoteScreenRecordListener {
    void onRecordScreenReady();

    void onRecordScreenStart();

    void onRecordScreenSuccess(File file);

    void onRecordScreenFail(String msg);
}
