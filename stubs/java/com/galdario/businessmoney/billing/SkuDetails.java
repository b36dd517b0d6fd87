// Stands in for a product's details from Google Play's in-app billing service (not rebuilt).
package com.galdario.businessmoney.billing;

public class SkuDetails {
	String sku;
	String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
