// Stand-in for the Google Play billing helper: the purchases the user owns.
package com.google.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases at the time of a query, by sku.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap;

	Inventory(Map<String, Purchase> ownedPurchases) {
		mPurchaseMap = new LinkedHashMap<String, Purchase>(ownedPurchases);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	@Override
	public String toString() {
		return "Inventory: owned " + mPurchaseMap.keySet();
	}
}
