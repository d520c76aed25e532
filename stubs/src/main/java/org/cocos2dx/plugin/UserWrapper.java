/*
 * Stand-in for the cocos2d-x plug-in host: receives the action results of user plug-ins, logs them and
 * keeps them, in order, for the host to read.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Action results of the user plug-ins. */
public class UserWrapper {
    private static final String TAG = "UserWrapper";
    private static final List<String> sResults = new ArrayList<String>();

    public static synchronized void onActionResult(InterfaceUser user, int code, String message) {
        Log.d(TAG, "onActionResult " + code + ":" + message);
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
