// Stand-in for the Facebook SDK's login button: a click signs the stand-in user in (or out when a
// session is open); while attached it reports session changes and the signed-in user to its callbacks.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class LoginButton extends Button
{
	private UserInfoChangedCallback userInfoChangedCallback;
	private Session.StatusCallback sessionStatusCallback;

	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			if (sessionStatusCallback != null) {
				sessionStatusCallback.call(session, state, exception);
			}
			if (userInfoChangedCallback != null) {
				userInfoChangedCallback.onUserInfoFetched(state.isOpened() ? session.getUser() : null);
			}
		}
	};

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					// Signs out at once, where the SDK's button first asks to confirm the log-out
					// by default.
					session.close();
				} else {
					Session.openActiveSession((Activity) getContext(), true, null);
				}
			}
		});
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		sessionStatusCallback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Session.addStatusCallback(statusCallback);
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened() && userInfoChangedCallback != null) {
			// The user comes straight from the session; the SDK's button fetches it with a
			// request.
			userInfoChangedCallback.onUserInfoFetched(session.getUser());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Session.removeStatusCallback(statusCallback);
		super.onDetachedFromWindow();
	}
}
