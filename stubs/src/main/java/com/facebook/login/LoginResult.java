// Stand-in for the Facebook sign-in and share service: the outcome of a successful sign-in.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A successful sign-in: the token it gave.
 */
public class LoginResult {
	private final AccessToken mAccessToken;

	public LoginResult(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
