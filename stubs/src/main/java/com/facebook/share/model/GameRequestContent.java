// Stand-in for the Facebook sign-in and share service: a game request.
package com.facebook.share.model;

/**
 * A game request: the message sent to the friends.
 */
public final class GameRequestContent {
	private final String mMessage;

	private GameRequestContent(Builder builder) {
		mMessage = builder.mMessage;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Builds a GameRequestContent.
	 */
	public static final class Builder {
		private String mMessage;

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
