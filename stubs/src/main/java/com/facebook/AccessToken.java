// Stand-in for the Facebook sign-in and share service: the token of the signed-in user, which also keeps the user's name for me-requests.
package com.facebook;

/**
 * The token a sign-in gives, with the user it belongs to. The current token is the one of the
 * last sign-in, until log-out.
 */
public final class AccessToken {
	private static AccessToken sCurrentAccessToken = null;

	private final String mToken;
	private final String mUserId;
	private final String mUserName;

	public AccessToken(String token, String userId, String userName) {
		mToken = token;
		mUserId = userId;
		mUserName = userName;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	/**
	 * The name of the user, as a me-request answers it.
	 */
	String getUserName() {
		return mUserName;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return sCurrentAccessToken;
	}

	/**
	 * Sets the token of the signed-in user, or null when no one is signed in.
	 */
	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		sCurrentAccessToken = accessToken;
	}

	@Override
	public String toString() {
		// The token text itself is left out, as it is a secret.
		return "{AccessToken userId:" + mUserId + "}";
	}
}
