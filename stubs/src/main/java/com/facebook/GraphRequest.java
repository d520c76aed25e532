// Stand-in for the Facebook sign-in and share service: graph requests answered offline from the signed-in user's token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A graph request. It answers "me" (the user's id and name) and "<id>/picture" (the picture
 * URL), on the main thread.
 */
public class GraphRequest {
	private static final String TAG = "GraphRequest";
	private static final String GRAPH_VERSION = "v2.5";
	private static final String PICTURE_HOST = "https://graph.invalid/";

	private final AccessToken mAccessToken;
	private final String mGraphPath;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;
	private Bundle mParameters;

	/**
	 * Receives the answer to a request.
	 */
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	/**
	 * Receives the answer to a me-request.
	 */
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		mAccessToken = accessToken;
		mGraphPath = graphPath;
		mParameters = parameters != null ? parameters : new Bundle();
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	/**
	 * A request for the id and name of the user the token belongs to.
	 */
	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public String getVersion() {
		return GRAPH_VERSION;
	}

	/**
	 * Answers the request and passes the answer to the callback on the main looper.
	 */
	public void executeAsync() {
		final GraphResponse response = answer();
		Log.d(TAG, mHttpMethod + " /" + GRAPH_VERSION + "/" + mGraphPath + " " + mParameters + " -> " + response);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(response);
			}
		});
	}

	private GraphResponse answer() {
		if (mAccessToken == null) {
			return new GraphResponse(null, new FacebookRequestError("No user is signed in"));
		}
		String path = mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath;
		String[] parts = path.split("/");
		try {
			if ("me".equals(path)) {
				// Only the fields asked for, of those a public profile grants: id and name.
				List<String> fields = Arrays.asList(mParameters.getString("fields", "id,name").split(","));
				JSONObject me = new JSONObject();
				if (fields.contains("id")) {
					me.put("id", mAccessToken.getUserId());
				}
				if (fields.contains("name")) {
					me.put("name", mAccessToken.getUserName());
				}
				return new GraphResponse(me, null);
			}
			if (parts.length == 2 && "picture".equals(parts[1])) {
				String userId = "me".equals(parts[0]) ? mAccessToken.getUserId() : parts[0];
				JSONObject data = new JSONObject();
				data.put("url", PICTURE_HOST + userId + "/picture");
				JSONObject picture = new JSONObject();
				picture.put("data", data);
				return new GraphResponse(picture, null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
		}
		return new GraphResponse(null, new FacebookRequestError("Unknown graph path " + mGraphPath));
	}
}
