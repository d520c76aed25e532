// Stand-in for the Facebook sign-in and share service: the answer to a graph request.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to a graph request: a JSON object, or an error.
 */
public class GraphResponse {
	private final JSONObject mGraphObject;
	private final FacebookRequestError mError;

	GraphResponse(JSONObject graphObject, FacebookRequestError error) {
		mGraphObject = graphObject;
		mError = error;
	}

	public JSONObject getJSONObject() {
		return mGraphObject;
	}

	/**
	 * Every answer of the stand-in is an object, so there is never an array.
	 */
	public JSONArray getJSONArray() {
		return null;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + mGraphObject + ", error: " + mError + "}";
	}
}
