// Stand-in for the Facebook SDK's web dialog: the feed dialog shows no page; shown, it posts at once
// to its "to" target (the user's own feed when none is given) through the stand-in feed request, and
// then tells its listener the new post id, or the error.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * The SDK's WebDialog is a Dialog; this is a plain class.
 */
public class WebDialog
{
	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	/**
	 * The user never confirms or cancels here, so the SDK's FacebookOperationCanceledException is
	 * never reported.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String to = parameters.getString("to");
				Response response = new Request(session, (to != null ? to : "me") + "/feed", parameters, HttpMethod.POST, null).send();
				if (listener == null) {
					return;
				}
				if (response.getError() != null) {
					listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
				} else {
					Bundle values = new Bundle();
					values.putString("post_id", response.getPostId());
					listener.onComplete(values, null);
				}
			}
		});
	}

	public static class FeedDialogBuilder
	{
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, parameters, listener);
		}
	}
}
