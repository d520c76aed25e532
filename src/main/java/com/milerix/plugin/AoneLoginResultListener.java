package com.milerix.plugin;

/**
 * Receives a login plugin's result: 0 success, 1 failure, 2 cancel, 3 logout.
 */
public interface AoneLoginResultListener {
	void onResult(int ret, String msg);
}
