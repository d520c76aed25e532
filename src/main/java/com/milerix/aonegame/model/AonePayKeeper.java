/*
 * Reads and writes one boolean pay status in the private "aone_pay" preferences, using whatever
 * Context the caller passes each time.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the pay status flag in SharedPreferences.
 */
public class AonePayKeeper {

    private static final String PAY_PREFERENCE = "aone_pay";
    private static final String PAY_STATUS = "pay_status";

    /**
     * Gives false when no status has been saved yet.
     */
    public static boolean getPayStatus(Context context) {
        return context.getSharedPreferences(PAY_PREFERENCE, Context.MODE_PRIVATE).getBoolean(PAY_STATUS, false);
    }

    public static void savePayStatus(Context context, boolean status) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PAY_PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PAY_STATUS, status);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }
}
