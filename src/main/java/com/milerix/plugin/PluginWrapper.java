package com.milerix.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared plugin services: the context, posting to the main thread, the activity event
 * dispatcher and the pay icon names the IAP plugins register.
 */
public class PluginWrapper {
	private static Context sContext;
	private static final ActivityEventListener sDispatcher = new ActivityEventListener();
	private static final List<String> sPayIconNames = new ArrayList<String>();

	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * Posts to the main looper, so runnables run on the main thread in the order they were given.
	 */
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * The one dispatcher: plugins add their listeners to it and AoneProxy feeds it.
	 */
	public static ActivityEventListener getActivityEventListener() {
		return sDispatcher;
	}

	public static void setmPayIconName(String iconName) {
		if (!sPayIconNames.contains(iconName)) {
			sPayIconNames.add(iconName);
		}
	}

	public static List<String> getmPayIconNames() {
		return sPayIconNames;
	}
}
