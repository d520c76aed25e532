// Stand-in for the Facebook sign-in and share service: a game request.
package com.facebook.share.model;

/**
 * A game request: the title and message sent to the friends.
 */
public final class GameRequestContent {
	private final String mTitle;
	private final String mMessage;

	private GameRequestContent(Builder builder) {
		mTitle = builder.mTitle;
		mMessage = builder.mMessage;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Builds a GameRequestContent.
	 */
	public static final class Builder {
		private String mTitle;
		private String mMessage;

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
