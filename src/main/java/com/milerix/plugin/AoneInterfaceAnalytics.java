/*
 * Defines the analytics calls a caller may make on any plugin. Calls a subclass does not override
 * fall through to these defaults, so callers need no per-SDK checks before calling.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

/**
 * Base for analytics plugins: every method is a no-op or returns an empty default, so a subclass
 * overrides only what its SDK supports.
 */
public class AoneInterfaceAnalytics {
	/**
	 * No method in this class sets or reads this; a subclass that needs a Context must assign it
	 * itself.
	 */
	protected Context mContext;

	public void configDeveloperInfo() {
	}

	public void startSession(String appKey) {
	}

	public void stopSession() {
	}

	public void setSessionContinueMillis(int millis) {
	}

	public void setCaptureUncaughtException(boolean isEnabled) {
	}

	public void setDebugMode(boolean isDebugMode) {
	}

	public void logError(String errorId, String message) {
	}

	public void logEvent(String eventId) {
	}

	public void logEvent(String eventId, Hashtable<String, Object> paramMap) {
	}

	public void logTimedEventBegin(String eventId) {
	}

	public void logTimedEventEnd(String eventId) {
	}

	public void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap) {
	}

	public void logTimedKVEventEnd(String eventId) {
	}

	/**
	 * Returns an empty string rather than null, so a caller can concatenate or compare the result
	 * without a null check.
	 */
	public String getSDKVersion() {
		return "";
	}

	public String getPluginVersion() {
		return "";
	}

	public void logPageStart(String name) {
	}

	public void logPageEnd(String name) {
	}

	/**
	 * Gives an empty string for every key, so a caller cannot tell an unset key from a plugin with
	 * no config support.
	 */
	public String getConfigParams(String key) {
		return "";
	}
}
