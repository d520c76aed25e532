// Stand-in for the Facebook sign-in and share service: the game request dialog, shown as an activity for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game request screen with the title and message as extras "title" and "message"; its result (extra
 * "recipients") comes back through the CallbackManager.
 */
public class GameRequestDialog {
	private static final String ACTION_GAME_REQUEST = "com.facebook.stub.GAME_REQUEST";
	private static final int REQUEST_CODE = 64210;

	private final Activity mActivity;

	/**
	 * A sent game request: the friends it went to.
	 */
	public static final class Result {
		private final List<String> mRecipients;

		private Result(List<String> recipients) {
			mRecipients = recipients;
		}

		public List<String> getRequestRecipients() {
			return mRecipients;
		}
	}

	public GameRequestDialog(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Makes callbackManager pass game request results to callback.
	 */
	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					ArrayList<String> recipients = data != null ? data.getStringArrayListExtra("recipients") : null;
					callback.onSuccess(new Result(recipients != null ? recipients : new ArrayList<String>()));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("Game request failed, result code " + resultCode));
				}
			}
		});
	}

	public void show(GameRequestContent content) {
		Intent intent = new Intent(ACTION_GAME_REQUEST);
		intent.putExtra("title", content.getTitle());
		intent.putExtra("message", content.getMessage());
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
