package com.milerix.plugin;

import android.util.Log;

import java.util.Hashtable;
import java.util.List;

/**
 * Reports a pay plugin's results to the listener set on that plugin.
 */
public class IAPWrapper {
	private static final String TAG = "IAPWrapper";

	/**
	 * The code and message reach the listener unchanged; the pay flows test both.
	 */
	public static void onPayResult(AoneInterfaceIAP plugin, int ret, String msg) {
		Log.d(TAG, "onPayResult ret:" + ret + " msg:" + msg);
		plugin.onResult(ret, msg);
	}

	/**
	 * Product lists have no listener in this SDK, so they are only logged.
	 */
	public static void onRequestProduct(AoneInterfaceIAP plugin, int ret, List<Hashtable<String, String>> products) {
		Log.d(TAG, "onRequestProduct ret:" + ret + " products:" + products);
	}
}
