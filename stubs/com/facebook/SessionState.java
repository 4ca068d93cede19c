// Stand-in for the Facebook SDK's session states.
package com.facebook;

/**
 * The SDK's enum also has CREATED, OPENING and CLOSED_LOGIN_FAILED.
 */
public enum SessionState
{
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
