package com.brinera.planning.security;

import java.io.Serializable;

/**
 * Container for user login information.
 */
public class HspLoginInfo implements Serializable{
	/**
	 * All fields are final and set only in the constructor, so an instance never changes after it
	 * is created. principal is always null.
	 */
	private final String name;
	private final String password;
	private final String identity;
	private final String token;
	private final Object principal = null;

	/**
	 * Ctor.
	 * @param name The user name
	 * @param password The password. Can be null
	 * @param identity An identity representing this user (can be null)
	 * @param token A token representing this user (can be null)
	 */
	public HspLoginInfo(String name, String password, String identity, String token){
		// name is stored as given. Only password, identity and token are documented as possibly
		// null.
		this.name = name;
		this.password = password;
		this.identity = identity;
		this.token = token;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return Returns the identity.
	 */
	public String getIdentity() {
		return identity;
	}

	/**
	 * @return Returns the token.
	 */
	public String getToken() {
		return token;
	}

}
