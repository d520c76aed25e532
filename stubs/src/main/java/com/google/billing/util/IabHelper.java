// Stand-in for the Google Play billing helper: an offline store that answers unpaid unless a test sets it to paid.
package com.google.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-app billing helper over an offline store. The owned purchases are kept process-wide;
 * every answer is posted to the main looper. The purchase flow is answered by the store itself,
 * with no purchase screen, so no activity result belongs to it.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * False: the store answers every purchase flow as cancelled by the user. Only tests set it.
	 */
	static boolean paid = false;

	/**
	 * Owned purchases by sku, for the whole process. Only touched on the main thread.
	 */
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The offline store signs nothing, so there is no signature to check with the key.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting setup.");
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Reports the owned purchases. Sku details are not kept by the stand-in, so querySkuDetails
	 * and moreSkus change nothing.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory(sOwned);
				logDebug("Query inventory: " + inventory);
				listener.onQueryInventoryFinished(
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * Buys sku. Unpaid, the flow ends as cancelled by the user with no purchase; paid, a new
	 * purchase of sku carrying developerPayload is owned until consumed.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String developerPayload) {
		logDebug("Launching purchase flow for " + sku);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled"), null);
					return;
				}
				Purchase purchase = new Purchase(sku, "GPA." + UUID.randomUUID(), developerPayload,
						UUID.randomUUID().toString());
				sOwned.put(sku, purchase);
				Log.d(TAG, "purchased " + purchase);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		});
	}

	/**
	 * Consumes an owned purchase, so its sku is no longer owned. A purchase that is not owned
	 * fails.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Purchase owned = purchase != null ? sOwned.get(purchase.getSku()) : null;
				if (owned == null || !owned.getToken().equals(purchase.getToken())) {
					listener.onConsumeFinished(purchase,
							new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
					return;
				}
				sOwned.remove(owned.getSku());
				Log.d(TAG, "consumed " + owned);
				listener.onConsumeFinished(purchase,
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + owned.getSku()));
			}
		});
	}

	/**
	 * The purchase flow is answered without a purchase screen, so no activity result is part of
	 * it.
	 * @return false: the result is not the helper's
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("handleActivityResult(" + requestCode + "," + resultCode + ") is not a purchase flow's");
		return false;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
