// Stand-in for the Facebook SDK's session: signing in opens a session for one stand-in user at once
// (no network, no login screen) and reports it to the status callbacks.
package com.facebook;

import android.app.Activity;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session
{
	private static Session activeSession = null;
	// Callbacks told of every change of a session: those of lifecycle helpers and login buttons.
	private static final List<StatusCallback> statusCallbacks = new ArrayList<StatusCallback>();

	private final GraphUser user;
	private SessionState state;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(GraphUser user) {
		this.user = user;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Without an open session, allowLoginUI signs the stand-in user in at once; without it nothing
	 * is opened and null is returned.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null || !activeSession.isOpened()) {
			if (!allowLoginUI) {
				return null;
			}
			activeSession = new Session(new GraphUser("100001", "Sam Sample", "Sam"));
			activeSession.setState(SessionState.OPENED, callback);
		}
		return activeSession;
	}

	/**
	 * The SDK has no such static method; there a callback is added to one session with
	 * addCallback, while this list hears every session.
	 */
	public static void addStatusCallback(StatusCallback callback) {
		if (!statusCallbacks.contains(callback)) {
			statusCallbacks.add(callback);
		}
	}

	public static void removeStatusCallback(StatusCallback callback) {
		statusCallbacks.remove(callback);
	}

	public boolean isOpened() {
		return state != null && state.isOpened();
	}

	/** The signed-in user. */
	public GraphUser getUser() {
		return user;
	}

	/** Signs out: the session closes and the callbacks are told. */
	public void close() {
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState newState, StatusCallback callback) {
		state = newState;
		for (StatusCallback statusCallback : new ArrayList<StatusCallback>(statusCallbacks)) {
			statusCallback.call(this, newState, null);
		}
		// The callback passed to openActiveSession hears this one change and is not kept, where
		// the SDK adds it to the session's callbacks.
		if (callback != null && !statusCallbacks.contains(callback)) {
			callback.call(this, newState, null);
		}
	}
}
