package com.milerix.plugin;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity hooks for plugins. A listener does nothing unless it overrides a hook; the one instance
 * held by PluginWrapper is the dispatcher, passing every hook on to the listeners added to it.
 */
public class ActivityEventListener {
	private final List<ActivityEventListener> mListeners = new ArrayList<ActivityEventListener>();

	public void addListener(ActivityEventListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(ActivityEventListener listener) {
		if (listener != null) {
			mListeners.remove(listener);
		}
	}

	public void removeAll() {
		mListeners.clear();
	}

	// A copy is walked, so a listener may add or remove listeners while a hook runs.
	private List<ActivityEventListener> listeners() {
		return new ArrayList<ActivityEventListener>(mListeners);
	}

	public void onActivityCreate(Bundle savedInstanceState) {
		for (ActivityEventListener l : listeners()) {
			l.onActivityCreate(savedInstanceState);
		}
	}

	public void onActivityStart() {
		for (ActivityEventListener l : listeners()) {
			l.onActivityStart();
		}
	}

	public void onActivityResume() {
		for (ActivityEventListener l : listeners()) {
			l.onActivityResume();
		}
	}

	public void onActivityRestart() {
		for (ActivityEventListener l : listeners()) {
			l.onActivityRestart();
		}
	}

	public void onActivityPause() {
		for (ActivityEventListener l : listeners()) {
			l.onActivityPause();
		}
	}

	public void onActivityStop() {
		for (ActivityEventListener l : listeners()) {
			l.onActivityStop();
		}
	}

	public void onActivityDestroy() {
		for (ActivityEventListener l : listeners()) {
			l.onActivityDestroy();
		}
	}

	public void onActivitySaveInstanceState(Bundle outState) {
		for (ActivityEventListener l : listeners()) {
			l.onActivitySaveInstanceState(outState);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityEventListener l : listeners()) {
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		for (ActivityEventListener l : listeners()) {
			l.onNewIntent(intent);
		}
	}
}
