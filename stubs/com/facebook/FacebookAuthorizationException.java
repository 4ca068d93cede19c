// Stand-in for the Facebook SDK's exception for a refused sign-in or permission.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException
{
	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
