// Stand-in for the Facebook sign-in and share service: routes activity results to the callbacks registered under their request codes.
package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes an activity result to the callback registered for its request code.
 */
public class CallbackManager {
	private static final String TAG = "CallbackManager";

	private final Map<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

	/**
	 * Turns the result of one kind of request (sign-in, share, invite, game request) into a
	 * FacebookCallback call.
	 */
	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	/**
	 * Makes callback managers.
	 */
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/**
	 * Registers the callback for results of requestCode, replacing an earlier one.
	 */
	public void registerCallback(int requestCode, Callback callback) {
		mCallbacks.put(requestCode, callback);
	}

	/**
	 * Hands the result to the callback registered for requestCode.
	 * @return true when a callback was registered for requestCode and handled the result
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = mCallbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		callback.onActivityResult(resultCode, data);
		return true;
	}
}
