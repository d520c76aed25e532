package com.milerix.plugin;

/**
 * Receives a share plugin's result.
 */
public interface AoneShareResultListener {
	void onSuccessed();

	void onResult(int ret, String msg);

	void onFailed(int ret, String msg);

	void onCanceled();
}
