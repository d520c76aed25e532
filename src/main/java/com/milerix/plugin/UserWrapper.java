package com.milerix.plugin;

import android.util.Log;

/**
 * Reports a login plugin's results to the listener set on that plugin.
 */
public class UserWrapper {
	private static final String TAG = "UserWrapper";

	public static void onActionResult(AoneInterfaceUser obj, int code, String msg) {
		Log.d(TAG, "onActionResult code:" + code + " msg:" + msg);
		obj.onResult(code, msg);
	}
}
