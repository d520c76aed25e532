// Stand-in for the Facebook sign-in and share service: the error a failed sign-in or dialog reports.
package com.facebook;

/**
 * A failed sign-in or dialog.
 */
public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
