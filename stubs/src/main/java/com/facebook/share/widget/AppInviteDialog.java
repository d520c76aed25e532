// Stand-in for the Facebook sign-in and share service: the app invite dialog, shown as an activity for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

import java.util.TreeSet;

/**
 * Starts the invite screen with the invite as extras; its result comes back through the
 * CallbackManager.
 */
public class AppInviteDialog {
	private static final String ACTION_APP_INVITE = "com.facebook.stub.APP_INVITE";
	private static final int REQUEST_CODE = 64209;

	private final Activity mActivity;

	/**
	 * A sent invite: the extras of the invite screen's result.
	 */
	public static final class Result {
		private final Bundle mData;

		private Result(Bundle data) {
			mData = data;
		}

		@Override
		public String toString() {
			StringBuilder text = new StringBuilder("AppInviteDialog.Result{");
			String separator = "";
			for (String key : new TreeSet<String>(mData.keySet())) {
				text.append(separator).append(key).append('=').append(mData.get(key));
				separator = ", ";
			}
			return text.append('}').toString();
		}
	}

	public AppInviteDialog(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The stand-in's invite screen is always there.
	 */
	public static boolean canShow() {
		return true;
	}

	/**
	 * Shows the invite screen on activity; the result goes to the callback registered by any
	 * AppInviteDialog with the CallbackManager that gets the result.
	 */
	public static void show(Activity activity, AppInviteContent content) {
		new AppInviteDialog(activity).show(content);
	}

	/**
	 * Makes callbackManager pass invite results to callback.
	 */
	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data != null ? data.getExtras() : null;
					callback.onSuccess(new Result(extras != null ? extras : new Bundle()));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("App invite failed, result code " + resultCode));
				}
			}
		});
	}

	private void show(AppInviteContent content) {
		Intent intent = new Intent(ACTION_APP_INVITE);
		intent.putExtra("applink_url", content.getApplinkUrl());
		intent.putExtra("preview_image_url", content.getPreviewImageUrl());
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
