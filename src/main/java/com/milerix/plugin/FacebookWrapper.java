package com.milerix.plugin;

/**
 * Keeps which Facebook flow ("login" or "share") was started last, so the one activity result
 * goes to the plugin that started it.
 */
public class FacebookWrapper {
	private static String sFacebookType;

	public static void setFacebookType(String type) {
		sFacebookType = type;
	}

	public static String getFacebookType() {
		return sFacebookType;
	}
}
