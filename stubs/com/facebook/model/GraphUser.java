// Stand-in for the Facebook SDK's user model: a stand-in user's id and names.
package com.facebook.model;

/**
 * The SDK's GraphUser is an interface, not a class.
 */
public class GraphUser
{
	private final String id;
	private final String name;
	private final String firstName;

	public GraphUser(String id, String name, String firstName) {
		this.id = id;
		this.name = name;
		this.firstName = firstName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFirstName() {
		return firstName;
	}
}
