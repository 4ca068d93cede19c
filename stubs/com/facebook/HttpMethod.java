// Stand-in for the Facebook SDK's request methods.
package com.facebook;

/**
 * Only GET and POST are defined in this stub; the Facebook SDK's enum also has DELETE.
 */
public enum HttpMethod
{
	GET,
	POST
}
