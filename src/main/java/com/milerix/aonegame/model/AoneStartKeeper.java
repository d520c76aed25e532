/*
 * Holds the "aone_start" preferences once init has opened them, and reads or writes the
 * first-start flag there.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-start flag in SharedPreferences; it is true until false is saved.
 */
public class AoneStartKeeper {

    private static final String START_PREFERENCE = "aone_start";
    private static final String FIRST_START = "first_start";
    private static SharedPreferences sp;

    /**
     * sp stays null until this runs, so isFirstStart and save must be called only after init.
     */
    public static void init(Context context) {
        sp = context.getSharedPreferences(START_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static boolean isFirstStart() {
        // The default true makes a fresh install count as a first start.
        return sp.getBoolean(FIRST_START, true);
    }

    public static void save(boolean firstStart) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRST_START, firstStart);
        // commit writes synchronously, so the flag is stored before save returns.
        editor.commit();
    }
}
