/*
 * Reports a wrong password as a LoginException under the fixed key MSG_INVALID_PASWSORD. The
 * user-name constructor stores the name under USER_NAME, and getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

/**
 * An InvalidPasswordException is thrown when a user enters an incorrect password.
 */
public class InvalidPasswordException extends LoginException
{

	private static final String myResKey = "MSG_INVALID_PASWSORD";
	
	public static final String USER_NAME = "USER_NAME";
	
	public InvalidPasswordException(Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidPasswordException(Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidPasswordException(Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	public InvalidPasswordException(String userName)
	{
		this(createProperties(userName));
	}
	
	private static Properties createProperties(String userName)
	{
		Properties p = new Properties();
		// A null user name makes Properties.put throw NullPointerException, so callers must pass a
		// name.
		p.put(USER_NAME, userName);
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
