// Stand-in for the Facebook sign-in and share service: one photo to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * A photo to share, with its caption.
 */
public final class SharePhoto {
	private final Bitmap mBitmap;
	private final String mCaption;

	private SharePhoto(Builder builder) {
		mBitmap = builder.mBitmap;
		mCaption = builder.mCaption;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public String getCaption() {
		return mCaption;
	}

	/**
	 * Builds a SharePhoto.
	 */
	public static final class Builder {
		private Bitmap mBitmap;
		private String mCaption;

		public Builder setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			return this;
		}

		public Builder setCaption(String caption) {
			mCaption = caption;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(this);
		}
	}
}
