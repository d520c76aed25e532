/*
 * Stand-in for the cocos2d-x plug-in host: receives the pay results of IAP plug-ins, logs them and keeps
 * them, in order, for the host to read.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Pay results of the IAP plug-ins. */
public class IAPWrapper {
    private static final String TAG = "IAPWrapper";
    private static final List<String> sResults = new ArrayList<String>();

    public static synchronized void onPayResult(InterfaceIAP iap, int code, String message) {
        Log.d(TAG, "onPayResult " + code + ":" + message);
        sResults.add(code + ":" + message);
    }

    /** Each result as code + ":" + message, oldest first. */
    public static synchronized List<String> getResults() {
        return new ArrayList<String>(sResults);
    }

    public static synchronized void clearResults() {
        sResults.clear();
    }
}
