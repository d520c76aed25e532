package com.milerix.plugin;

/**
 * Receives a pay plugin's result: 0 success, 1 failure, 2 cancel (other codes are plugin specific).
 */
public interface AoneIapResultListener {
	void onResult(int ret, String msg);
}
