// Stand-in for the Play billing helper's product details: product id, title and price from the store's catalogue.
package com.bridevan.billing.util;

public class SkuDetails {
	private final String productId;
	private final String title;
	private final String price;

	public SkuDetails(String productId, String title, String price) {
		this.productId = productId;
		this.title = title;
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}
}
