// Stand-in for the Facebook sign-in and share service: the share dialog, shown as an activity for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

/**
 * Starts the share screen with the content as extras; its result (extra "post_id") comes back
 * through the CallbackManager.
 */
public class ShareDialog {
	private static final String ACTION_SHARE = "com.facebook.stub.SHARE";
	private static final int REQUEST_CODE = 64207;

	private final Activity mActivity;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The stand-in's share screen takes every kind of content.
	 */
	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	/**
	 * Makes callbackManager pass share results to callback.
	 */
	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra("post_id") : null));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("Share failed, result code " + resultCode));
				}
			}
		});
	}

	/**
	 * Shares a link (extras "title", "description", "content_url", "image_url").
	 */
	public void show(ShareLinkContent content) {
		Intent intent = new Intent(ACTION_SHARE);
		intent.putExtra("title", content.getContentTitle());
		intent.putExtra("description", content.getContentDescription());
		intent.putExtra("content_url", content.getContentUrl());
		intent.putExtra("image_url", content.getImageUrl());
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Shares photos (extras "photos" and "photo_captions").
	 */
	public void show(SharePhotoContent content) {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		ArrayList<String> captions = new ArrayList<String>();
		for (SharePhoto photo : content.getPhotos()) {
			bitmaps.add(photo.getBitmap());
			captions.add(photo.getCaption());
		}
		Intent intent = new Intent(ACTION_SHARE);
		intent.putParcelableArrayListExtra("photos", bitmaps);
		intent.putStringArrayListExtra("photo_captions", captions);
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
