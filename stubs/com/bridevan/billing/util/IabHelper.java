// Stand-in for the Play billing helper: a store where nothing was bought. Setup succeeds, the
// inventory holds only items a test recorded as bought, details come from a small catalogue and
// every purchase flow ends as not bought. Listeners are called back later on the main looper.
package com.bridevan.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;

public class IabHelper {
	// Title and price per product id.
	private static final String[][] CATALOGUE = {
		{ "proversion1", "Pro version", "$1.99" },
		{ "proversion2", "Pro version plus", "$2.99" },
	};

	// Items recorded as bought by a test's own call; empty otherwise.
	private static final HashSet<String> bought = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The context and key are ignored here. The Play billing sample helper keeps the context to
	 * bind to the billing service and uses the key to verify purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Test hook: records the item as bought, so inventory queries report a purchase of it. */
	public static void recordBoughtForTest(String sku) {
		bought.add(sku);
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Setup always succeeds here, with no service to bind; the sample helper reports failure when
	 * the billing service is unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		for (String sku : bought) {
			inventory.purchases.put(sku, new Purchase(sku, ""));
		}
		if (querySkuDetails && moreSkus != null) {
			for (String[] item : CATALOGUE) {
				if (moreSkus.contains(item[0])) {
					inventory.details.put(item[0], new SkuDetails(item[0], item[1], item[2]));
				}
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(false, "Not bought: " + sku), null);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean consumed = bought.remove(purchase.getSku());
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(consumed, consumed ? "Consumed: " + purchase.getSku() : "Item not owned: " + purchase.getSku()));
			}
		});
	}

	/** No store screen is started, so no activity result belongs to this helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Drops the callbacks not yet delivered. */
	public void dispose() {
		handler.removeCallbacksAndMessages(null);
	}
}
