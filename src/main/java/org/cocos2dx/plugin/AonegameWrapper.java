package org.cocos2dx.plugin;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the logged-in user's display name and picture URL for the cocos2d-x game, which reads
 * them as JSON text.
 */
public class AonegameWrapper {
	private static final String TAG = "AonegameWrapper";
	private static String sDisplayName = "";
	private static String sPictureUrl = "";

	public static void setDisplayName(String displayName) {
		sDisplayName = displayName;
	}

	public static void setPictureUrl(String pictureUrl) {
		sPictureUrl = pictureUrl;
	}

	/**
	 * {"displayName":..,"pictureUrl":..}; a value set to null is left out.
	 */
	public static String getUserInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("displayName", sDisplayName);
			info.put("pictureUrl", sPictureUrl);
		} catch (JSONException e) {
			Log.e(TAG, "getUserInfo", e);
		}
		return info.toString();
	}
}
