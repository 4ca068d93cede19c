/*
 * Keeps one analytics tracker behind static calls, so any class can log page views, events and
 * custom variables without holding a reference. getInstance builds the shared object from a
 * ConfigHolder; start opens a session and counts callers, and release lowers the count and stops
 * the session at zero. Each tracking call does nothing until a tracker exists; otherwise it marks
 * a batch pending, which dispatch sends and clears. The page, message and button helpers also
 * store where the user came from in custom variable slot 1.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.Context;

import java.util.Calendar;

public class AnalyticsHelper {
	
	/**
	 * Set once by getInstance and never cleared, so a provider passed to a later getInstance call
	 * is ignored.
	 */
	private static AnalyticsHelper instance = null;
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker = null;
	private Context context = null;
	/**
	 * Counts start calls that passed the config gate; release stops the tracker when it drops to
	 * zero.
	 */
	private int refCount = 0;
	/**
	 * True once anything was queued since the last dispatch, so dispatch can skip an empty batch.
	 */
	private boolean pending = false;
	private boolean enabled = true;

	private ConfigHolder provider;
	
	private AnalyticsHelper(ConfigHolder provider) {
		this.provider = provider;
	}
	
	public static AnalyticsHelper getInstance(ConfigHolder provider) {
		if (instance == null) {
			instance = new AnalyticsHelper(provider); 
		}
		return instance;
	}
	
	public void start(Context context) {
		// The session opens only when the app is not in demo mode, tracking is enabled, the
		// context is non-null, and the app is free or has online or splash enabled. The base
		// AppConfig returns false for free, online and splash, so with it start does nothing.
		if (!getConfig().isDemoMode() && enabled && context != null && (getConfig().isFree() || getConfig().isOnlineEnabled() || getConfig().isSplashEnabled())) {
			// set context, and increase refCount
			this.context = context.getApplicationContext();
			// The count rises even when a tracker already exists, so every start that passes the
			// gate needs its own release.
			refCount++;

			// exit if already set up
			if (this.context == null || tracker != null) {
				return;
			}
			
			// initialize tracker
			tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
			if (tracker == null) {
				return;
			}
			if (getConfig().isOnlineEnabled()) {
				// Online mode passes 60 as the tracker's dispatch period; in the other mode,
				// queued hits go out through dispatch(), which release() calls.
				tracker.startNewSession(getConfig().getAnalyticsAccountId(), 60, this.context);
			} else {
				tracker.startNewSession(getConfig().getAnalyticsAccountId(), this.context);
			}
		}
	}

	public static void dispatch() {
		if (instance != null && instance.tracker != null && instance.pending) {
			instance.tracker.dispatch();
			instance.pending = false;
		}
	}
	
	public static void setCustomVar(int index, String name, String value) {
		if (instance == null || instance.tracker == null) {
			return;
		}
		instance.pending = true;
		instance.tracker.setCustomVar(index, name, value);
	}
	
	public static void setCustomVar(int index, String name, String value, int scope) {
		if (instance == null || instance.tracker == null) {
			return;
		}
		instance.pending = true;
		instance.tracker.setCustomVar(index, name, value, scope);
	}

	public static void trackUptime(int seconds, boolean preview) {
		boolean valid = isUptimeValid(seconds);
		String qualifier = "";
		if (preview) {
			qualifier += "_preview";
		} else {
			qualifier += "_regular";
		}
		// Example: 120 valid seconds outside preview gives the actions Uptime_regular with value
		// 120 and Uptime_string_regular with label "120" and value -1; an invalid count adds
		// _invalid to both actions.
		if (!valid) {
			qualifier += "_invalid";
		}
		trackEvent("Time", "Uptime" + qualifier, "seconds", seconds);
		trackEvent("Time", "Uptime_string" + qualifier, Integer.toString(seconds), -1);
	}

	public static void trackPage(String page) {
		if (instance == null || instance.tracker == null) {
			return;
		}
		instance.pending = true;
		instance.tracker.trackPageView(page);
	}
	
	public static void trackEvent(String category, String action, String label, int value) {
		if (instance == null || instance.tracker == null) {
			return;
		}
		instance.pending = true;
		// If the category, action or label is null, nothing reaches the tracker, but pending has
		// already been set.
		if (category != null && action != null && label != null) {
			try {
				instance.tracker.trackEvent(category, action, label, value);
				return;
			} catch (Exception e) {
				AppUtils.logDebug("Tracking failed: Category=" + (category == null ? "<null>" : category) + " Action=" + (action == null ? "<null>" : action) + " Error: " + e.getStackTrace());
				return;
			}
		}
		AppUtils.logDebug("Tracking failed: Category=" + (category == null ? "<null>" : category) + " Action=" + (action == null ? "<null>" : action));
	}
	
	public static void trackPageView(String page) {
		// Example: page "settings" logs the view "/settings" and sets cameFrom to "settings".
		trackPage("/" + page);
		trackCameFrom(page);
	}
	
	public static void trackMessage(String messageId, String actionId) {
		trackEvent("Message", messageId, actionId, -1);
		trackCameFrom("message_" + messageId);
	}
	
	public static void trackButton(String buttonId) {
		trackEvent("Clicks", "Button", buttonId, -1);
		trackCameFrom("button_" + buttonId);
	}
	
	public static void trackState(String eventLabel, int state) {
		trackEvent("StateChange", eventLabel, "state", state);
	} 
	
	public static void trackPrefs(String key, String value) {
		trackEvent("PrefsChange", key, value, -1);
	}
	
	public static void trackStateChange(String eventLabel, String state) {
		trackEvent("StateChange", eventLabel, state, -1);
	} 
	
	public static void trackStateUnset(String eventLabel) {
		trackState(eventLabel, -1);
	} 
	
	public static void trackCameFrom(String event) {
		setCustomVar(1, "cameFrom", event);
	}
	
	public static void trackAppVersion(String code) {
		// Slots 2 and 3 pass scope 1, while cameFrom in slot 1 uses the overload without a scope.
		setCustomVar(2, "appVersion", code, 1);
	}
	
	public static void trackRunningMode(String mode) {
		setCustomVar(3, "runningMode", mode, 1);
	}
	
	public static void trackServerDownload(String event, boolean dodownload) {
		trackEvent("Http", "ServerDownload", event, dodownload?1:0);
	}
	
	public static void trackServerCheck(boolean dodownload) {
		trackEvent("Http", "ServerDownload_CHECK", "dodownload", dodownload?1:0);
	}
	
	public static boolean isUptimeValid(int seconds) {
		Calendar simulated = Calendar.getInstance();
		// Calendar.set changes only year, month and day and keeps the current time of day.
		// Negative counts, and counts longer than the time elapsed since that moment, are
		// rejected.
		simulated.set(2012, 8, 1);
		long diffSeconds = (System.currentTimeMillis() - simulated.getTimeInMillis()) / 1000;
		return (seconds <= diffSeconds && seconds >= 0);
	}
	
	/**
	 * Sends any pending batch while the tracker still exists, then drops one reference. The count
	 * is clamped at zero, so extra release calls cannot push it negative.
	 */
	public static void release() {
		// dispatch current batch
		dispatch();

		// decrease refCount, and stop tracker
		if (instance == null) {
			return;
		}
		instance.refCount--;
		if (instance.refCount <= 0) {
			instance.refCount = 0;
			if (instance.tracker != null) {
				instance.tracker.stopSession();
				instance.tracker = null;
			}
		}
	}

	/**
	 * Reads the provider through the shared instance; it is the same object once getInstance has
	 * run.
	 */
	private AppConfig getConfig() {
		return instance.provider.getConfig();
	}

	/**
	 * Acts only on a change. Disabling drops every reference and stops the tracker. Re-enabling
	 * restarts with the last stored context, which adds a reference.
	 */
	public void setEnabled(boolean enable) {
		if (enabled && !enable) {
			enabled = false;
			refCount = 0;
			// refCount is zeroed first, so release's decrement gives -1, which is clamped back to
			// 0, and the session stops however many callers started it.
			release();
		} else if (!enabled && enable) {
			enabled = true;
			if (context != null) {
				start(context);
			}
		}
	}
}
