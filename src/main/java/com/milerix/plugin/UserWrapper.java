package com.milerix.plugin;

import android.util.Log;

/**
 * Reports a login plugin's results to the listener set on that plugin.
 */
public class UserWrapper {
	private static final String TAG = "UserWrapper";

	public static void onActionResult(AoneInterfaceUser plugin, int code, String msg) {
		Log.d(TAG, "onActionResult code:" + code + " msg:" + msg);
		plugin.onResult(code, msg);
	}
}
