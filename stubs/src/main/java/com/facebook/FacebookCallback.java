// Stand-in for the Facebook sign-in and share service: the result callback of sign-in and dialogs.
package com.facebook;

/**
 * Receives the outcome of a sign-in or dialog.
 */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
