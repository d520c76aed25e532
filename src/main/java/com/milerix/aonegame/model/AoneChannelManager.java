package com.milerix.aonegame.model;

import java.util.Hashtable;

/**
 * Keeps the channel params the server sent in its channel config; empty until they arrive.
 */
public class AoneChannelManager {

    private static Hashtable<String, String> mChannelParams = new Hashtable<String, String>();

    public static Hashtable<String, String> getChannelParams() {
        return mChannelParams;
    }

    public static void setChannelParams(Hashtable<String, String> params) {
        mChannelParams = params;
    }
}
