// Stand-in for the Facebook sign-in and share service: the error of a graph request it cannot answer.
package com.facebook;

/**
 * Why a graph request failed.
 */
public final class FacebookRequestError {
	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + mErrorMessage + "}";
	}
}
