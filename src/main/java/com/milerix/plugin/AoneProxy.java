/*
 * Relays each activity lifecycle call, with its arguments unchanged, to the one dispatcher that
 * PluginWrapper.getActivityEventListener returns. Listeners added to that dispatcher then receive
 * the call. Every method is a static one-line relay that keeps no state. Listeners see the calls
 * in the order the activity makes them.
 */
package com.milerix.plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * Passes the game activity's lifecycle calls from AoneGame to the plugins' activity listeners.
 */
public class AoneProxy {

	/**
	 * savedInstanceState may be null, as LifecycleTest passes it; it is handed on as is.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		PluginWrapper.getActivityEventListener().onActivityCreate(savedInstanceState);
	}

	public static void onStart() {
		PluginWrapper.getActivityEventListener().onActivityStart();
	}

	public static void onResume() {
		PluginWrapper.getActivityEventListener().onActivityResume();
	}

	public static void onRestart() {
		PluginWrapper.getActivityEventListener().onActivityRestart();
	}

	public static void onPause() {
		PluginWrapper.getActivityEventListener().onActivityPause();
	}

	public static void onStop() {
		PluginWrapper.getActivityEventListener().onActivityStop();
	}

	public static void onDestroy() {
		PluginWrapper.getActivityEventListener().onActivityDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		PluginWrapper.getActivityEventListener().onActivitySaveInstanceState(outState);
	}

	/**
	 * Both codes pass through untouched. For example, 7 and RESULT_OK reach listeners as 7 and -1,
	 * which LifecycleTest checks.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		PluginWrapper.getActivityEventListener().onNewIntent(intent);
	}
}
