package com.milerix.plugin;

import android.util.Log;

/**
 * Reports a share plugin's results to its share listener: onResult first, then onSuccessed (0),
 * onCanceled (2) or onFailed (any other code).
 */
public class ShareWrapper {
	private static final String TAG = "ShareWrapper";

	public static void onShareResult(AoneInterfaceShare plugin, int code, String msg) {
		Log.d(TAG, "onShareResult code:" + code + " msg:" + msg);
		AoneShareResultListener listener = plugin.mResultListener;
		// Like the login and pay plugins, a result with no listener set is dropped.
		if (listener == null) {
			return;
		}
		listener.onResult(code, msg);
		if (code == 0) {
			listener.onSuccessed();
		} else if (code == 2) {
			listener.onCanceled();
		} else {
			listener.onFailed(code, msg);
		}
	}
}
