/*
 * Wraps one IabHelper and runs billing work through a small action queue. Each public request
 * first calls postponeIfBusy, which either records it as the current action or appends its id,
 * argument and callback to three parallel lists. Every asynchronous completion ends in
 * runNextAction, which marks the queue idle and replays the oldest queued request by calling the
 * matching method again. Setup creates the helper and then queries the inventory. Purchase and
 * inventory results update ownedFlags, which is indexed like the sku list given to initialize, and
 * changes go to the caller's PurchaseListener. Disposing the helper drops all queued work.
 */
package com.bridevan.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bridevan.billing.util.IabHelper;
import com.bridevan.billing.util.IabResult;
import com.bridevan.billing.util.Inventory;
import com.bridevan.billing.util.Purchase;
import com.bridevan.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java helper for using the billing library.
 * This helper class has two major responsibilities:
 * 
 * 1) Make it possible, that there is just one single instance of the whole billing library. This is done
 * using the singleton pattern: Via the getInstance function you can retrieve the object.
 * 
 * 2) Requested actions are queued, so that only one action runs at a time and the caller
 * does not have to bother about thread synchronization.
 *
 */
public class InAppBillingHelper {
		
	boolean ready = false;

    boolean checked = false;
    /**
     * Latest verified purchase for each sku, filled by the purchase and inventory callbacks.
     * consume reads it to find the purchase to consume.
     */
    HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();
    /**
     * Activity used to launch purchase flows; it is set only when startSetup creates a new helper.
     */
    Activity activity = null;
			
    /**
     * The single live IabHelper, guarded by lock; it is null before setup and after disposal.
     */
    IabHelper helper = null;

	private InAppBillingHelper(){
	}
	
	private static InAppBillingHelper instance;	
	/**
	 * Guards creation, use and disposal of helper. It is separate from queueLock, which guards
	 * currentAction and the pending lists.
	 */
	private static Object lock = new Object();
	
	// Error codes reported to the listener.
	private static final int INTERNAL_ERROR = -1;
	private static final int QUERY_FAILED_ERROR = -2;
	private static final int CONSUME_FAILED_SKU_ERROR = -3;
	
	// Action IDs
	private static final int ACTION_NONE = 0;
	/**
	 * ACTION_NONE means idle. The other ids tell runNextAction which method to call again for a
	 * queued request.
	 */
	private static final int ACTION_SETUP = 1;
	private static final int ACTION_BUY_ONE = 2;
	private static final int ACTION_QUERY_DETAILS = 3;
	private static final int ACTION_DESTROY = 4;
	private static final int ACTION_CONSUME = 5;

	// Lock for the action queue.
	Object queueLock = new Object();

	// State of the message queue, used to make message filtering simple.
	Integer currentAction = ACTION_SETUP;
	/**
	 * One entry per postponed request, with the same index in all three lists. Entries are always
	 * added and removed together so the lists never drift apart.
	 */
	ArrayList<Integer> pendingActions = new ArrayList<Integer>();
	ArrayList<Object> pendingArgs = new ArrayList<Object>();
	ArrayList<Object> pendingListeners = new ArrayList<Object>();

	/**
	 * internal structure for callbacks to the caller.
	 */
	PurchaseListener listener = null;
	
				
    /**
     * Purchase callback for singular items.
     * Stores a verified purchase and, if it is one of the known skus, marks it as owned and
     * informs the listener. Errors are reported to the listener.
     */
    PurchaseListener purchaseCallback = new PurchaseListener() {        
        // Callback for when a purchase is finished.
    	@Override
        public void purchaseFinished(IabResult result, Purchase purchase) {
    		
    		boolean error = false;
    		String errorDetails = null;

            // A failed or null result is checked before verification. Either failure is reported
            // as INTERNAL_ERROR.
            if (result == null || result.isFailure()) {
                errorDetails = (result == null) ? "<null>" : result.getMessage();
                error = true;
            }
            else if (!verifyPurchase(purchase)) {
                errorDetails = "Payload verification failed!";
            	error = true;
            }
            else { 
                // if it is a known item, we can update the listener.
                String sku = purchase.getSku(); 
                
                // Every verified purchase is stored, even for a sku outside the list, so consume
                // can still find it later.
                purchases.put(sku, purchase);
                
                // Only a listed sku sets its flag and triggers purchasesUpdated. The first match
                // ends the search.
                for (int i=0; i<skus.length; i++){
                	if (sku.equals(skus[i])){
                		ownedFlags[i] = true;
                        errorDetails = "Premium Item bought: " + skus[i];
                        listener.purchasesUpdated(ownedFlags);
                        break;
                	}
                }
            }

            if (error)
        		listener.reportError(INTERNAL_ERROR, errorDetails);
        }    
    };

	/**
	 * Sku list from initialize. Index i here matches index i of ownedFlags and the index passed to
	 * itemConsumed.
	 */
	String[] skus = null;
	boolean ownedFlags[] = null;
	
	
    /**
     * Listener for the inventory query: stores verified purchases of the known skus,
     * updates their ownership flags and informs the listener about changes.
     * A failed query is reported as an error.
     */
	IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A setup failure also arrives here with a null inventory, which only this branch has
            // to tolerate.
            if (result == null || result.isFailure()) {
        		listener.reportError(QUERY_FAILED_ERROR, "Failed to query inventory: " + (result != null ? result.getMessage() : "<null>"));
            }
            else {
            	boolean purchasedListChanged = false;
            	
                // Each listed sku's flag is recomputed from the inventory, so an item missing from
                // it is set back to not owned. Example: flags [true,false] and an inventory
                // holding only the second sku give [false,true] and one purchasesUpdated call.
                for (int i = 0; i < skus.length; i++){
                    Purchase purchase = inventory.getPurchase(skus[i]);
                	boolean hasItem = (purchase != null && verifyPurchase(purchase));

                	if (hasItem){            	
                        String sku = purchase.getSku(); 
	                    purchases.put(sku, purchase);
                	}
                	
                	if (ownedFlags[i] != hasItem){
                		ownedFlags[i] = hasItem;
                		purchasedListChanged = true;
                	}
                }
                if (purchasedListChanged)
                	listener.purchasesUpdated(ownedFlags);
            }
        }
    };

	boolean started = false;
	
	/**
	 * Initialization of library. 
	 * First a new IabHelper is instantiated and its setup is started. When the setup is finished,
	 * an inventory query is started. Both calls return asynchronously.
	 */
	private int startSetup(Activity act, String pk, IabHelper.QueryInventoryFinishedListener queryListener, PurchaseListener purchaseBack){
		Log.d("InAppBillingLib", "Creating IAB helper.");
		// The key and inventory listener are kept in fields so that a setup replayed from the
		// queue by runNextAction can reuse them.
		publicKey = pk;
		inventoryListener = queryListener;

		// Stays 0 when the setup is postponed, so the caller then gets no helper id.
		int thisHelper = 0;
		
		// A synchronized call: We allow only one actual creation of helper, earlier ones
		// are destroyed.
		synchronized (lock) {
            // disposeHelper empties the queue and ends in runNextAction, which leaves
            // currentAction at ACTION_NONE. The postponeIfBusy check below therefore lets this
            // setup run. Java monitors are reentrant, so the nested lock is allowed.
            if (helper != null){
           		disposeHelper(); 
            }
            
            // When postponed, the activity is queued as the argument and the listener as the
            // callback, which is how runNextAction hands them back.
            if (postponeIfBusy(ACTION_SETUP, act, purchaseBack))
            	return thisHelper;
            
            Log.d("InAppBillingLib", "creating new IabHelper.");
            helper = new IabHelper(act, pk);
            activity = act;
            // initListener receives every purchase result that buy forwards.
            initListener = purchaseBack;

            // Debug logging disabled
            helper.enableDebugLogging(false);
            
            Log.d("InAppBillingLib", "Starting setup.");
            // Both the setup and the inventory query after it finish asynchronously. Each path
            // ends in runNextAction, and that call is what releases the queue.
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                
                public void onIabSetupFinished(IabResult result) {
                    Log.d("InAppBillingLib", "Setup finished.");

                    // A setup failure is passed on as a query result with a null inventory, so the
                    // caller sees a single error path.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                    	queryListener.onQueryInventoryFinished(result, null);
                    	runNextAction();
                        return;
                    }

                    // IAB is fully set up. Now, do a query!
                    Log.d("InAppBillingLib", "Setup successful. Querying inventory.");
                    // false asks only for owned purchases, without sku details.
                    helper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            Log.d("InAppBillingLib", "Query inventory: result "
                            		+ ((result != null) ? result.getMessage() : "<null>") + (inventory != null ? inventory.toString() : "<null>"));
                            queryListener.onQueryInventoryFinished(result, inventory);
                            runNextAction();
						}
                    });
                }
            });
		}
		
		// helper can be null now, this is a valid state!
		// Currently we can return the hashcode to make internal id / verification easier
		
		if (helper != null)
			thisHelper = helper.hashCode();
		
		// The helper's hashCode is the id that destroyHelper must later match.
		return thisHelper;
	}
		
	/**
	 * Creates the single instance on the first call.
	 */
	public static InAppBillingHelper getInstance(){
		if (instance == null)
			instance = new InAppBillingHelper();
		return instance;
	}	

	/**
	 * Called at the end of every action, whether it succeeded or not. It marks the queue idle and
	 * then starts the oldest postponed request, whose own postponeIfBusy call finds the queue idle
	 * and claims it.
	 */
	private void runNextAction(){
		Log.d("InAppBillingLib", "Action completed: " + currentAction);
		
		synchronized(queueLock){
			currentAction = ACTION_NONE;
			
			Integer actionId = ACTION_NONE;
			Object args = null;
			Object callback = null;
			
			// With an empty queue, actionId stays ACTION_NONE and nothing is started.
			if (pendingActions.size() > 0){
				// retrieve next action and its parameters.
				actionId = pendingActions.remove(0);
				callback = pendingListeners.remove(0);
				// buy and consume leave the callback slot unused, so it holds the placeholder
				// Object added by postponeIfBusy.
				args = pendingArgs.remove(0);				
			}
			
			switch (actionId){
			case ACTION_SETUP:
				Log.d("InAppBillingLib", "completed -> init");
				// Replays setup with the key and inventory listener stored by the earlier
				// startSetup call.
				startSetup((Activity) args, publicKey, inventoryListener, (PurchaseListener) callback);
				break;
			case ACTION_BUY_ONE:
				Log.d("InAppBillingLib", "completed -> purchase");
				buy((String) args);
				break;				
			case ACTION_CONSUME:
				Log.d("InAppBillingLib", "completed -> consume");
				consume((String) args);
				break;				
			case ACTION_QUERY_DETAILS:
				Log.d("InAppBillingLib", "completed -> details");
				queryDetails((ArrayList<String>) args, (PurchaseListener) callback);
				break;
			case ACTION_DESTROY:
				Log.d("InAppBillingLib", "completed -> destroy");
				disposeHelper();
				break;
			case ACTION_NONE:
			default:
				Log.d("InAppBillingLib", "completed -> none");				
			}
        }
	}
	
	/**
	 * Tears down the helper and all queued work. An IllegalArgumentException from dispose is
	 * swallowed so the reset below still happens.
	 */
	private void disposeHelper(){
		synchronized (lock) {
            if (helper != null) {
                try {
                    helper.dispose();
                }
                catch (IllegalArgumentException e){
                }
            }
            helper = null;
    		
    		pendingActions.clear();		
    		pendingListeners.clear();		
    		pendingArgs.clear();
    		// ACTION_SETUP holds only briefly. runNextAction below sets currentAction to
    		// ACTION_NONE and, because the queue was just emptied, starts nothing.
    		currentAction = ACTION_SETUP;		
		}
		runNextAction();
	}

	/**
	 * Listener handed to startSetup; it receives the forwarded purchase results.
	 */
	PurchaseListener initListener = null;
	String publicKey = null;
	IabHelper.QueryInventoryFinishedListener inventoryListener = null;
	/**
	 * Returns the id of the new helper, or 0 when the setup was postponed. A null sku list becomes
	 * an empty one, so then no purchase changes any ownership flag.
	 */
	public int initialize(Activity act, String pk, String[] skuList, PurchaseListener callback){
		if (skuList == null)
			skuList = new String[0];
		
		skus = skuList; 
		
		listener = callback;

		// All flags start as not owned. The inventory query that follows setup fills them in.
		ownedFlags = new boolean[skus.length];
		
		for (int i=0; i<ownedFlags.length; i++)
			ownedFlags[i] = false;
		
		return startSetup(act, pk, queryListener, purchaseCallback);
	}
	
	/**
	 * Destroys the helper.
	 * Setup of a new instance is done via initialize().
	 * 
	 * @param hashCode Id of instance, which wants to be deleted.
	 */
	public void destroyHelper(int hashCode){
		// Only the helper whose hashCode initialize returned can be destroyed. An id from an
		// earlier helper is ignored.
		if (helper != null && hashCode == helper.hashCode()){
			Log.d("InAppBillingLib", "Destroying helper.");
	
			// postponeIfBusy never queues ACTION_DESTROY, so this returns false and disposal runs
			// at once, even while another action is running.
			if (postponeIfBusy(ACTION_DESTROY, null, null))
				return;
			
			disposeHelper();
  		}
		else Log.d("InAppBillingLib", "Ignoring Destroy helper request because this is another instance.");
	}
			
	/**
	 * Starts the purchase flow for one sku. The result goes to initListener, and then the queue
	 * moves on.
	 */
	public void buy(String sku){
        Log.d("InAppBillingLib", "Buy button clicked.");
      
        if (postponeIfBusy(ACTION_BUY_ONE, sku, null))
        	return;
        
		synchronized (lock) {
            if (helper == null)
            	Log.d("InAppBillingLib", "Buy button: mHelper == null!!");
            
            if (helper != null) {
            	String status = "Buy button clicked." + " - purchase initializing.";

            	Log.d("InAppBillingLib", "purchase initializing.");
        		try {
	                // The purchase completes only after the Activity result is forwarded through
	                // handleActivityResult.
	                helper.launchPurchaseFlow(activity, sku, 10001,
	                        new IabHelper.OnIabPurchaseFinishedListener() {
	                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
									// forward the result to the listener given at setup.
									initListener.purchaseFinished(result, info);
								    Log.d("InAppBillingLib", "Purchase finished: " + result + ", purchase: " + info);
									runNextAction();
	                            }
	                        }, "");
				} catch (IllegalStateException e) {
				    // No completion callback follows this exception, so runNextAction is called
				    // here to keep the queue moving.
				    Log.d("InAppBillingLib", "Exception during launchPurchaseFlow.", e);
				    status = status + " - Exception during launchPurchaseFlow." + e.getMessage();
					runNextAction();
				}
			}
		}
	}

	/**
	 * Looks up details for any skus. Results reach the given listener in skuList order, with null
	 * for an unknown sku, and the list itself is null when the query fails.
	 */
	public void queryDetails(final ArrayList<String> skuList, final PurchaseListener listener){
		if (postponeIfBusy(ACTION_QUERY_DETAILS, skuList, listener))
			return;
		
		synchronized (lock) {
			if(helper != null) {
			    try {
			        // true asks for sku details as well as purchases.
			        helper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
	                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	                    	
	                    	ArrayList<SkuDetails> skuDetails = null;
	                    	if (result != null && result.isSuccess() && inventory != null){
	            				skuDetails = new ArrayList<SkuDetails>(skuList.size());	
			                    
			                    for (String sku: skuList){
			                        SkuDetails detail = inventory.getSkuDetails(sku);
		                			skuDetails.add(detail);
		                			Log.d("InAppBillingLib", "Details received for " + sku + " - " + (detail != null? detail.getTitle() + " " + detail.getPrice() : "<null>"));
			    				 } 
	                    	}
		    				listener.detailsReceived(skuDetails);
		    				runNextAction();
	                    }
			        });
				} catch (IllegalStateException e) {
				    Log.d("InAppBillingLib", "Exception during queryInventoryAsync.", e);
				}
			}
        }
    }

	/**
	 * Passes the Activity result to the helper. It returns false when there is no helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		synchronized (lock) {
			if (helper != null){
				return helper.handleActivityResult(requestCode, resultCode, data);
			} else return false;
		}
	}

	public boolean verifyPurchase(Purchase purchase){
		// The payload is read but not checked; every purchase is accepted.
		purchase.getDeveloperPayload();
		return true;
	}
	
	/**
	 * Returns true when the request was queued for later. False means the caller goes ahead now,
	 * with requestedActionId already recorded as currentAction. Every caller that gets false must
	 * eventually reach runNextAction, or all later requests stay queued.
	 */
	protected boolean postponeIfBusy(Integer requestedActionId, Object args, Object callback){
		
		synchronized (queueLock) {
			// Destroy is a special case. It shall always run to create a defined state.
			if (requestedActionId != ACTION_DESTROY){
				
				// Running a helper action? - Wait until done or (init needed but no creation requested or done)
				boolean active = (currentAction != ACTION_NONE) && ((helper != null) || (currentAction != ACTION_SETUP));
				
				// Example: after construction, currentAction is ACTION_SETUP and helper is null,
				// so active is false and the first request runs. Once a setup has created a
				// helper, any request that arrives before its inventory query ends is queued.
				if (active){
					pendingActions.add(requestedActionId);
					// Null arguments and callbacks become placeholder Objects so the three lists
					// keep the same length.
					pendingArgs.add(args != null ? args : new Object());
					pendingListeners.add(callback != null ? callback : new Object());
									
					Log.d("InAppBillingLib", "action postponed: " + requestedActionId + " actually running action: " + currentAction);
					return true;
				}
			}
			currentAction = requestedActionId;
		}
		return false;
	}

	/**
	 * Consumes the stored purchase for sku and reports that item's index in the sku list through
	 * itemConsumed.
	 */
	public void consume(final String sku) {
	    
		if (postponeIfBusy(ACTION_CONSUME, sku, null))
			return;
		
		// Only purchases seen by purchaseCallback or by an inventory query can be found here.
		Purchase purchase = purchases.get(sku);
		
		if (purchase == null) {
		    Log.d("InAppBillingLib", "Consumation failed, no purchase info for item: " + sku);
			runNextAction();
		    return;
		}
		
		helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
			
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				boolean success = (result != null && !result.isFailure() && purchase != null);
				
				if (success){
					String fullSku = purchase.getSku();
					
					boolean found = false;
					// compareTo returning 0 is an exact string match. The loop stops at the first
					// match, so only one index is reported.
					for (int i=0; i<skus.length && !found; i++){
						if (skus[i].compareTo(fullSku) == 0){
							found = true;
							listener.itemConsumed(i);
						}
					}
					
					if (!found){
	            		listener.reportError(CONSUME_FAILED_SKU_ERROR, "Consumed item not in sku list, ignored! Item sku: " + fullSku);
					}
					
				}
				else {
					String errorStr = (result != null)? result.getMessage() : ("<null> Purchase: " + ((purchase==null)?"<null>" : purchase.getSku())); 
            		listener.reportError(QUERY_FAILED_ERROR, "Failed to consume item: " + errorStr);					
				}		
				// Runs on both success and failure so the queue always continues.
				runNextAction();
			}
		});
	}
}
