// Stand-in for the Facebook SDK's activity lifecycle helper: while the activity is resumed its
// status callback is told of session changes. There is no login screen, so no result or state to keep.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper
{
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * The SDK's helper creates or restores the active session here; this one does nothing.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (callback != null) {
			Session.addStatusCallback(callback);
		}
	}

	public void onPause() {
		Session.removeStatusCallback(callback);
	}

	public void onDestroy() {
		Session.removeStatusCallback(callback);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
