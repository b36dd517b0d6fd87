// Stands in for the inventory that Google Play's in-app billing service returns (not rebuilt):
// the store's prices by SKU, and the purchases owned by SKU.
package com.galdario.businessmoney.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addPurchase(Purchase p) {
		mPurchaseMap.put(p.sku, p);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.sku, d);
	}
}
