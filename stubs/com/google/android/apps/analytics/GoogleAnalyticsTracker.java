// Stand-in for the analytics tracker: there is no server, so hits are kept in memory in the order
// sent, and dispatch() hands the queued hits on to the dispatched list, where a run can read them.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	
	private static GoogleAnalyticsTracker instance = null;
	
	private final List<String> queued = new ArrayList<String>();
	private final List<String> dispatched = new ArrayList<String>();
	private String accountId = null;
	
	private GoogleAnalyticsTracker() {
	}
	
	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}
	
	/**
	 * dispatchPeriod is ignored: hits are never dispatched on their own, unlike the library, which
	 * dispatches every dispatchPeriod seconds when it is positive.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}
	
	public void startNewSession(String accountId, Context context) {
		startNewSession(accountId, 0, context);
	}
	
	public void setCustomVar(int index, String name, String value) {
		queued.add("customvar|" + accountId + "|" + index + "|" + name + "|" + value);
	}
	
	public void setCustomVar(int index, String name, String value, int scope) {
		queued.add("customvar|" + accountId + "|" + index + "|" + name + "|" + value + "|" + scope);
	}
	
	public void trackPageView(String page) {
		queued.add("pageview|" + accountId + "|" + page);
	}
	
	public void trackEvent(String category, String action, String label, int value) {
		queued.add("event|" + accountId + "|" + category + "|" + action + "|" + label + "|" + value);
	}
	
	/**
	 * Returns nothing, where the library's dispatch returns a boolean.
	 */
	public void dispatch() {
		dispatched.addAll(queued);
		queued.clear();
	}
	
	public void stopSession() {
		accountId = null;
	}
	
	/** Test hook: hits sent and not yet dispatched, oldest first. */
	public List<String> getQueuedHits() {
		return queued;
	}
	
	/** Test hook: hits handed on by dispatch(), oldest first. */
	public List<String> getDispatchedHits() {
		return dispatched;
	}
}
