// Stand-in for the Facebook SDK's graph request: there is no network, so a POST to "<target>/feed"
// in an open session records the post (target, link, picture, name) in a list a run can read and
// answers with a new post id.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Request
{
	private static final List<Bundle> posts = new ArrayList<Bundle>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** Test hook: the posts recorded so far, oldest first; each holds to, link, picture, name and post_id. */
	public static List<Bundle> getPosts() {
		return posts;
	}

	/** Runs the request here and now, and returns the answer without calling the callback. */
	public Response send() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("No open session"));
		}
		// Only POSTs to a feed path are answered here, whereas the Facebook SDK sends any graph
		// path and method to the server.
		if (httpMethod != HttpMethod.POST || graphPath == null || !graphPath.endsWith("/feed")) {
			return new Response(null, new FacebookRequestError("Unsupported request: " + httpMethod + " " + graphPath));
		}
		Bundle post = new Bundle();
		post.putString("to", graphPath.substring(0, graphPath.length() - "/feed".length()));
		post.putString("link", parameters.getString("link"));
		post.putString("picture", parameters.getString("picture"));
		post.putString("name", parameters.getString("name"));
		post.putString("post_id", session.getUser().getId() + "_" + (posts.size() + 1));
		posts.add(post);
		return new Response(post.getString("post_id"), null);
	}

	Callback getCallback() {
		return callback;
	}
}
