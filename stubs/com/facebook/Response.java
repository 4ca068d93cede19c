// Stand-in for the Facebook SDK's request response: the new post's id, or an error.
package com.facebook;

public class Response
{
	private final String postId;
	private final FacebookRequestError error;

	public Response(String postId, FacebookRequestError error) {
		this.postId = postId;
		this.error = error;
	}

	/**
	 * The SDK's Response has no such getter.
	 */
	public String getPostId() {
		return postId;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
