/*
 * Produces a device UUID once per process, caches it in a static field, and saves it to a private
 * preferences file so later launches reuse it. Construction does the work, and getDeviceUuid only
 * returns the cached value. Sources are tried in order: the saved value, ANDROID_ID, the telephony
 * device id when permission is granted, then a random UUID.
 */
package com.galravo.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 用于生成设备唯一标识符
 */

public class StUuidFactory {

    @SuppressLint("HardwareIds")
    public StUuidFactory(Context context) {
        // This is double-checked locking on a volatile field. The outer check skips the lock once
        // a value exists, and the inner check stops two threads from both computing it.
        if (deviceUuid == null) {
            synchronized (StUuidFactory.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(
                            "device_id.xml",
                            Context.MODE_PRIVATE
                    );
                    final String id = prefs.getString("seektruth", null);
                    if (id != null) {
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID
                        );
                        // When ANDROID_ID equals this fixed value, the telephony id or a random
                        // UUID is used instead.
                        if (!(androidId).equals("9774d56d682e549c")) {
                            // nameUUIDFromBytes is deterministic, so the same id always maps to
                            // the same UUID.
                            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            final String deviceId = ((ContextCompat.checkSelfPermission(context,
                                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) ?
                                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
                                    : null);
                            deviceUuid = (deviceId != null ?
                                    UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)) :
                                    UUID.randomUUID());
                        }
                        // This is reached only when the value was computed. apply() writes
                        // asynchronously, which is enough because the static field already holds
                        // the value.
                        prefs.edit().putString("seektruth", deviceUuid.toString()).apply();
                    }
                }
            }
        }
    }

    /**
     * The field is static, so every instance shares one value for the whole process.
     */
    protected static volatile UUID deviceUuid = null;

    public UUID getDeviceUuid() {
        return deviceUuid;
    }
}
