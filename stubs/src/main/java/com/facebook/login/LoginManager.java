// Stand-in for the Facebook sign-in and share service: sign-in through an activity for result, and log-out.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts the sign-in screen and turns its result into a LoginResult and the current token.
 * The result extras are "user_id", "token" and "name".
 */
public class LoginManager {
	private static final String TAG = "LoginManager";
	private static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
	private static final int REQUEST_CODE = 64206;

	private static LoginManager sInstance = null;

	public static synchronized LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	/**
	 * Makes callbackManager pass sign-in results to callback.
	 */
	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					String userId = data != null ? data.getStringExtra("user_id") : null;
					String token = data != null ? data.getStringExtra("token") : null;
					String name = data != null ? data.getStringExtra("name") : null;
					if (userId == null || token == null || name == null) {
						callback.onError(new FacebookException("Login result lacks user_id, token or name"));
						return;
					}
					AccessToken accessToken = new AccessToken(token, userId, name);
					AccessToken.setCurrentAccessToken(accessToken);
					Log.d(TAG, "logged in " + userId);
					callback.onSuccess(new LoginResult(accessToken));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("Login failed, result code " + resultCode));
				}
			}
		});
	}

	/**
	 * Starts the sign-in screen on activity, asking for permissions (extra "permissions").
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Signs the user out: there is no current token any more.
	 */
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
