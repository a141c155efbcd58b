package com.brinera.planning.security;

import com.brinera.planning.sql.HspUserOrGroup;

 /** Class to store arbitrary java exceptions that happen in user migration.  
  *  
  */
public class HspUserMigrationException extends Exception{

	private Throwable cause = null;
	private HspUserOrGroup userOrGroup = null;
	
	public HspUserMigrationException(Throwable cause, HspUserOrGroup userOrGroup){
		// The message is copied from the cause. A null cause gives a null message and a null
		// getCause.
		super(cause == null ? null : cause.getMessage());
		this.cause=cause;	
		this.userOrGroup = userOrGroup;
	}
	

	/**
	 * Gets the cause of this exception.
	 * 
	 * @return the exception cause.
	 */
	public Throwable getCause() {
		return cause;
	}
	
	/**
	 * returns the user/group we were processing when we got this error.
	 */
	public HspUserOrGroup getUserOrGroup(){
		return userOrGroup;
	}
	
}
