package com.milerix.aonegame.pay;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Keeps the pay request of the game (its payInfo table) and the pay channels the game allows.
 */
public class AonePayManager {

    private static final String TAG = "AonePayManager";

    private static Hashtable<String, String> mPayParams;

    /**
     * The allowed pay SDK names, or null when every channel is allowed.
     */
    private static List<String> mEnabledPayChannels;

    public static void setPayParams(Hashtable<String, String> payParams) {
        mPayParams = payParams;
    }

    /**
     * Takes a comma separated list of pay SDK names, e.g. "googleplay,fortumo". Null or an empty
     * text clears the list, so every channel is allowed again.
     */
    public static void setEnabledPayChannels(String payChannels) {
        Log.d(TAG, "setEnabledPayChannels:" + payChannels);
        if (payChannels == null || payChannels.length() <= 0) {
            mEnabledPayChannels = null;
            return;
        }
        mEnabledPayChannels = new ArrayList<String>();
        for (String name : payChannels.split(",")) {
            if (name.trim().length() > 0) {
                mEnabledPayChannels.add(name.trim());
            }
        }
    }

    public static boolean isEnabledPayChannel(String name) {
        return mEnabledPayChannels == null || mEnabledPayChannels.contains(name);
    }
}
