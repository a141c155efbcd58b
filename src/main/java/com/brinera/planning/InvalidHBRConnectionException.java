/*
 * Reports that no HBR connection is available, always under the fixed key
 * MSG_NO_HBR_CONNECTIONS_AVAILABLE as an HspRuntimeException. It builds no arguments itself, so
 * callers supply any Properties and cause, and getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidHBRConnectionException extends HspRuntimeException
{

	private static final String myResKey = "MSG_NO_HBR_CONNECTIONS_AVAILABLE";

	public InvalidHBRConnectionException()
	{
		super(myResKey, null, null);
	}
	
	public InvalidHBRConnectionException(Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidHBRConnectionException(Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidHBRConnectionException(Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
