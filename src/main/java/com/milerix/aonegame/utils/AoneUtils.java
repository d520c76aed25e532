package com.milerix.aonegame.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

/**
 * Small helpers for the SDK: the language of its screens.
 */
public class AoneUtils {

    private static final String TAG = "AoneUtils";

    /**
     * Sets the locale of the context's resources. "zh-cn" and "zhcn" mean Simplified Chinese;
     * any other value is taken as a language code. A null or empty value changes nothing.
     */
    public static void setLang(Context context, String lang) {
        if (lang == null || lang.length() <= 0) {
            return;
        }
        Locale locale;
        if ("zh-cn".equals(lang) || "zhcn".equals(lang)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = new Locale(lang);
        }
        Log.d(TAG, "setLang:" + lang + " -> " + locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
