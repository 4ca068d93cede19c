package com.bridevan.wallpaper.mainlib;

// callbacks with empty defaults; subclasses override what they need
public abstract class ActionCallback {
	/**
	 * No method here holds state, so an instance that overrides nothing ignores every call.
	 */
	public void onAction() {
	}
	
	public void onActionLabel(String label) {
	}
	
	public void onActionData(String key, String value) {
	}
	
	public void onActionToggle(boolean value) {
	}
}
