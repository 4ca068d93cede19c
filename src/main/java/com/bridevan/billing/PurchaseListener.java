package com.bridevan.billing;

import com.bridevan.billing.util.IabResult;
import com.bridevan.billing.util.Purchase;
import com.bridevan.billing.util.SkuDetails;

import java.util.ArrayList;

/**
 * Interface for the library callbacks.
 * To make it simpler, the PurchaseListener class provides empty implementations of all callbacks
 * and any subclass might implement just those functions, which are required.
 */

public class PurchaseListener {
	
	/**
	 * This callback informs, that the details for the requested sku list were read.
	 * 
	 * @param offerDetails List of details for the items given to {@link InAppBillingHelper#queryDetails},
	 * 	null if the query failed.
	 */
	public void detailsReceived(ArrayList<SkuDetails> offerDetails){};
	
	/**
	 * 'purchased' is an array of boolean values with the same size as the sku list,
	 *  given to {@link InAppBillingHelper#initialize}. Each boolean reports, whether
	 *  the item is owned by the user or not.
	 * 
	 *  This callback informs, that the ownership status of the items changed. This might be,
	 *  because a purchase for an item was finished or there was a query for inventory.
	 *  
	 * @param purchased Ownership status of items.
	 */
	public void purchasesUpdated(boolean[] purchased){};
	
	/**
	 * This callback informs that a purchase is done or failed.
	 * 
	 * @param result The last status of a purchase. If {@link IabResult#isFailure()} returns true,
	 * 	the purchase was canceled or an error occurred during purchase.
	 * @param info Details of the purchase.
	 */
	public void purchaseFinished(IabResult result, Purchase info){};
	
	/**
	 * This callback informs, that the given item was successfully consumed.
	 * 
	 * @param itemId Index of the consumed item depending on the list of skus,
	 * given to {@link InAppBillingHelper#initialize}.
	 */
	public void itemConsumed(int itemId){};
	
	/**
	 * All internal library errors are reported by this callback.
	 * @param errorId Generic library error code.
	 * @param errorString String with detailed message. Especially for debugging.
	 */
	public void reportError(int errorId, String errorString){};
}
