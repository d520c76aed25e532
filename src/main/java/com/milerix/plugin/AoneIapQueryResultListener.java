package com.milerix.plugin;

/**
 * Receives the result of a query for an unfinished purchase.
 */
public interface AoneIapQueryResultListener {
	void onQueryResult(int ret, String msg);
}
