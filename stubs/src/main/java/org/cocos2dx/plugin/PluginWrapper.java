/*
 * Stand-in for the cocos2d-x plug-in host: runs plug-in work on the main thread and holds the activity
 * event dispatcher.
 */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

/** Main-thread runner and activity event dispatcher for the plug-ins. */
public class PluginWrapper {
    private static final ActivityEventListener sActivityEventListener = new ActivityEventListener();
    private static Handler sMainHandler = null;

    /** Posts the runnable to the main looper; runnables run in the order they were posted. */
    public static synchronized void runOnMainThread(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

    /** The one dispatcher: the host calls its hooks, and it passes them to every listener added. */
    public static ActivityEventListener getActivityEventListener() {
        return sActivityEventListener;
    }
}
