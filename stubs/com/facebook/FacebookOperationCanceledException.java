// Stand-in for the Facebook SDK's exception for an operation the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
