/*
 * Stores a chosen language and country in shared preferences and applies them both as the JVM
 * default locale and to a context's resource configuration. getCountry and getLanguage fall back
 * to the current default locale when nothing is stored. setNewLocale persists the pair before
 * applying it, and callers must use the context it returns. AsrHelper reads getCountry to pick the
 * recognizer language.
 */
package com.galreza.asr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleManager {
    private static final String SELECTED_LANGUAGE = "Locale.Manager.Selected.Language";
    private static final String SELECTED_COUNTRY = "Locale.Manager.Selected.Country";
    /**
     * The preferences file is named after this class's package, "com.galreza.asr".
     */
    private static final String PREFERENCES_NAME = LocaleManager.class.getPackage().getName();//当前包名
    private static final int PREFERENCES_MODE = Context.MODE_MULTI_PROCESS;

    public static String getCountry(Context context) {
        return getPersistedData(context, SELECTED_COUNTRY, Locale.getDefault().getCountry());
    }

    public static String getLanguage(Context context) {
        return getPersistedData(context, SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * SharedPreferences returns defaultValue when the key has never been written.
     */
    private static String getPersistedData(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, PREFERENCES_MODE).getString(key, defaultValue);
    }

    private static void persistLanguage(Context context, String language, String country) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, PREFERENCES_MODE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(SELECTED_LANGUAGE, language);
        editor.putString(SELECTED_COUNTRY, country);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getCountry already sees the new value.
        editor.apply();
    }

    /**
     * Re-applies the stored pair; with nothing stored, it persists and applies the current default
     * locale.
     */
    public static Context setLocale(Context context) {
        return setNewLocale(context, getLanguage(context), getCountry(context));
    }

    public static Context setNewLocale(Context context, String language, String country) {
        persistLanguage(context, language, country);
        return updateResources(context, language, country);
    }

    private static Context updateResources(Context context, String language, String country) {

        Locale locale = new Locale(language, country);

        // Changing the JVM default keeps Locale.getDefault in line with the stored pair, which
        // getCountry and getLanguage use as their fallback.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        // From API 17 a new configuration context is returned and the original is untouched. On
        // older versions the shared Resources are updated in place and the same context comes
        // back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
            context = context.createConfigurationContext(conf);
        } else {
            conf.locale = locale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }

        return context;
    }
}
