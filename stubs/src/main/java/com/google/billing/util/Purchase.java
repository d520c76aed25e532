// Stand-in for the Google Play billing helper: one purchase of the offline store.
package com.google.billing.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A purchase: the sku, the store's order id and token, and the payload the game gave.
 */
public class Purchase {
	private final String mSku;
	private final String mOrderId;
	private final String mDeveloperPayload;
	private final String mToken;

	Purchase(String sku, String orderId, String developerPayload, String token) {
		mSku = sku;
		mOrderId = orderId;
		mDeveloperPayload = developerPayload;
		mToken = token;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * The receipt the game server checks:
	 * {"purchase":{"productId":..,"orderId":..,"developerPayload":..,"purchaseToken":..}}.
	 */
	public String toReceipt() {
		Map<String, Object> purchase = new LinkedHashMap<String, Object>();
		purchase.put("productId", mSku);
		purchase.put("orderId", mOrderId);
		purchase.put("developerPayload", mDeveloperPayload);
		purchase.put("purchaseToken", mToken);
		Map<String, Object> receipt = new LinkedHashMap<String, Object>();
		receipt.put("purchase", new JSONObject(purchase));
		return new JSONObject(receipt).toString();
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + toReceipt();
	}
}
