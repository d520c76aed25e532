// Stand-in for the Facebook sign-in and share service: SDK start-up, which has nothing to set up offline.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the Facebook stand-in.
 */
public final class FacebookSdk {
	private static final String TAG = "FacebookSdk";

	private FacebookSdk() {
	}

	/**
	 * Starts the SDK. The stand-in needs no app ID or network, so it only logs the app.
	 */
	public static void sdkInitialize(Context applicationContext) {
		Log.d(TAG, "sdkInitialize for " + applicationContext.getPackageName());
	}
}
