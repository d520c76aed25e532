package com.milerix.plugin;

import android.content.Intent;

import java.util.Hashtable;

/**
 * Base for share plugins: holds the share info and the result listener; the rest is a no-op or
 * an empty default, so a subclass overrides only what its SDK supports.
 */
public class AoneInterfaceShare {
	protected AoneShareResultListener mResultListener;
	protected Hashtable<String, String> mShareCpInfo;

	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
	}

	public void share(Hashtable<String, String> cpInfo, AoneShareResultListener listener) {
	}

	public void setDebugMode(boolean debug) {
	}

	public String getSDKVersion() {
		return "";
	}

	public String getPluginVersion() {
		return "";
	}

	public void setShareCpInfo(Hashtable<String, String> info) {
		this.mShareCpInfo = info;
	}

	public void setResultListener(AoneShareResultListener listener) {
		this.mResultListener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
