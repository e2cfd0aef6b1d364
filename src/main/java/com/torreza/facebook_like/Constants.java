package com.torreza.facebook_like;

/**
 * The Facebook page's like state and count as last known, shared by the dashboard and
 * FaceBookUtils.
 */
public class Constants {

	public static class Common {

		/**
		 * Static, so it lasts only as long as the process does, and starts as false.
		 */
		public static boolean IS_PAGE_LIKED;

		public static int LIKE_COUNT;
	}
}
