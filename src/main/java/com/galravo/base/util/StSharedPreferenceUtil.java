/*
 * Wraps one app-private SharedPreferences file in a process-wide singleton with synchronized typed
 * getters and setters. Setters skip the write when the key already holds an equal value. Otherwise
 * they commit synchronously and return whether the write persisted. Only the Context passed to the
 * first getInstance call is used to open the file.
 */
package com.galravo.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StSharedPreferenceUtil {
    public static final String USR = "username";
    public static final String PWD = "password";
    public static final String VERSION = "version";
    public static final String CHANNEL = "channel";
    private SharedPreferences sp;

    private static final String PREFERENCE_NAME = "SeekTruth";
    private static volatile StSharedPreferenceUtil instance;

    /**
     * Only the SharedPreferences handle is kept; the Context itself is not stored.
     */
    private StSharedPreferenceUtil(Context context) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static StSharedPreferenceUtil getInstance(Context context) {
        synchronized (StSharedPreferenceUtil.class) {
            if (instance == null) {
                synchronized (StSharedPreferenceUtil.class) {
                    if (instance == null) {
                        instance = new StSharedPreferenceUtil(context);
                    }
                }
            }
            return instance;
        }
    }

    public synchronized void clearOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public synchronized boolean getBoolean(String key, Boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public synchronized long getLong(String key, Long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public synchronized boolean setBoolean(String key, Boolean value) {
        // A null value throws NullPointerException when unboxed, whether or not the key exists.
        return (sp.contains(key) && value == sp.getBoolean(key, false)) || sp.edit().putBoolean(key, value).commit();
    }

    public synchronized boolean setInt(String key, int value) {
        return (sp.contains(key) && value == sp.getInt(key, 255)) || sp.edit().putInt(key, value).commit();
    }

    public synchronized boolean setLong(String key, Long value) {
        // Here == unboxes value, so numbers are compared, not references. With 7 stored,
        // setLong(key, 7L) returns true without writing.
        return (sp.contains(key) && value == sp.getLong(key, 255)) || sp.edit().putLong(key, value).commit();
    }

    /**
     * Android holds registered listeners only weakly, so the caller must keep its own reference or
     * callbacks may stop.
     */
    public synchronized void setOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    public synchronized boolean setString(String key, String value) {
        // A null value never matches, so it reaches putString, which Android treats as removing
        // the key.
        return (sp.contains(key) && sp.getString(key, "").equals(value))
                || sp.edit().putString(key, value).commit();
    }
}
