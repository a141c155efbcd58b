/*
 * Marks a user as the system user by making isSystemUser always return true.
 */
package com.brinera.planning.sql;

/**
 *  SystemUser
 **/

public class HspSystemUser extends HspUser {
	@Override
	public boolean isSystemUser() { return true; }
}
