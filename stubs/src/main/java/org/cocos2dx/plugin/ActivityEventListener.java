/*
 * Stand-in for the cocos2d-x plug-in host: the activity hooks a plug-in may override, and the dispatcher
 * that passes the host's activity events to the plug-ins.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity hooks, empty unless listeners were added: each hook passes the event on to every listener added
 * with addListener (the instance PluginWrapper hands out is the dispatcher the host calls).
 */
public class ActivityEventListener {
    private final List<ActivityEventListener> mListeners = new ArrayList<ActivityEventListener>();

    public void addListener(ActivityEventListener listener) {
        mListeners.add(listener);
    }

    public void onActivityCreate(Bundle savedInstanceState) {
        for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(mListeners)) {
            listener.onActivityCreate(savedInstanceState);
        }
    }

    public void onActivityResume() {
        for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(mListeners)) {
            listener.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(mListeners)) {
            listener.onActivityPause();
        }
    }

    public void onActivityDestroy() {
        for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(mListeners)) {
            listener.onActivityDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(mListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
