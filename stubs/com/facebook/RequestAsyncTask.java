// Stand-in for the Facebook SDK's request task: runs the requests later on the main looper and
// hands each answer to its request's callback.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask
{
	private final Request[] requests;

	public RequestAsyncTask(Request[] requests) {
		this.requests = requests;
	}

	public void execute(Void... params) {
		// The requests are sent on the main thread here, unlike the SDK, whose task sends them in
		// the background.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					Response response = request.send();
					if (request.getCallback() != null) {
						request.getCallback().onCompleted(response);
					}
				}
			}
		});
	}
}
