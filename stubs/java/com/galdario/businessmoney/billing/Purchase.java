// Stands in for a purchase made through Google Play's in-app billing service (not rebuilt).
// Its JSON form is the receipt sent to the server.
package com.galdario.businessmoney.billing;

import com.google.gson.Gson;

public class Purchase {
	String itemType;
	String orderId;
	String packageName;
	String sku;
	long purchaseTime;
	int purchaseState;
	String developerPayload;
	String token;

	public Purchase(String itemType, String orderId, String packageName, String sku, String developerPayload,
			String token) {
		this.itemType = itemType;
		this.orderId = orderId;
		this.packageName = packageName;
		this.sku = sku;
		this.purchaseTime = System.currentTimeMillis();
		this.developerPayload = developerPayload;
		this.token = token;
	}

	public String toString() {
		return new Gson().toJson(this);
	}
}
