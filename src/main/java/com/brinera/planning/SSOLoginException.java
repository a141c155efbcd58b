/*
 * Login exception carrying the fixed MSG_INVALID_SSO_LOGIN key with optional arguments and cause,
 * whose getMessage always renders English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class SSOLoginException extends LoginException
{
	private static final String myResKey = "MSG_INVALID_SSO_LOGIN";

	public SSOLoginException( Properties arguments)
	{
		super(myResKey, arguments, null);
	}

	public SSOLoginException(Exception innerException)
	{
		super(myResKey, null, innerException);
	}

	public SSOLoginException(Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}

	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
