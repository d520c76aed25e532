// Stand-in for the Facebook sign-in and share service: photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos of one share.
 */
public final class SharePhotoContent {
	private final List<SharePhoto> mPhotos;

	private SharePhotoContent(Builder builder) {
		mPhotos = Collections.unmodifiableList(new ArrayList<SharePhoto>(builder.mPhotos));
	}

	public List<SharePhoto> getPhotos() {
		return mPhotos;
	}

	/**
	 * Builds a SharePhotoContent.
	 */
	public static final class Builder {
		private final List<SharePhoto> mPhotos = new ArrayList<SharePhoto>();

		public Builder addPhoto(SharePhoto photo) {
			mPhotos.add(photo);
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(this);
		}
	}
}
