// Stand-in for the Facebook sign-in and share service: the result of a share.
package com.facebook.share;

/**
 * Holds the result type of a share.
 */
public interface Sharer {
	/**
	 * A successful share: the id of the post it made.
	 */
	final class Result {
		private final String mPostId;

		public Result(String postId) {
			mPostId = postId;
		}
	}
}
