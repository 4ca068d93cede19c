// Stand-in for the Play billing helper's inventory: the purchases owned and the product details queried.
package com.bridevan.billing.util;

import java.util.HashMap;

public class Inventory {
	final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();
	final HashMap<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}
}
