// Stand-in for the Facebook sign-in and share service: an app invite.
package com.facebook.share.model;

/**
 * An app invite: the app link and its preview image.
 */
public final class AppInviteContent {
	private final String mApplinkUrl;
	private final String mPreviewImageUrl;

	private AppInviteContent(Builder builder) {
		mApplinkUrl = builder.mApplinkUrl;
		mPreviewImageUrl = builder.mPreviewImageUrl;
	}

	public String getApplinkUrl() {
		return mApplinkUrl;
	}

	public String getPreviewImageUrl() {
		return mPreviewImageUrl;
	}

	/**
	 * Builds an AppInviteContent.
	 */
	public static final class Builder {
		private String mApplinkUrl;
		private String mPreviewImageUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			mApplinkUrl = applinkUrl;
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {
			mPreviewImageUrl = previewImageUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}
