/*
 * Reports a bad input parameter as an HspRuntimeException under MSG_INVALID_PARAMETER or a
 * caller-chosen key. The int-taking constructors record the offending value under PARAM_NAME via
 * createProperties, while the rest pass the caller's Properties and cause straight through.
 * getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

/**
 * An InvalidParameterException throws when a bad input parameter is found.
 */
public class InvalidParameterException extends HspRuntimeException
{
	private static final String defaultResKey = "MSG_INVALID_PARAMETER";
	
	public static final String PARAM_NAME = "PARAM_NAME";

	public InvalidParameterException(Properties arguments)
	{
		super(defaultResKey, arguments, null);
	}
	
	public InvalidParameterException(Exception innerException)
	{
		super(defaultResKey, null, innerException);
	}
	
	public InvalidParameterException(Properties arguments, Exception innerException)
	{
		super(defaultResKey, arguments, innerException);
	}
	
	/**
	 * The int is the parameter value itself, routed through the (key, int) constructor with the
	 * default key.
	 */
	public InvalidParameterException(int paramVal)
	{
		this(defaultResKey, createProperties(paramVal));
	}
	
	public InvalidParameterException(String myResKey, Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidParameterException(String myResKey, Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidParameterException(String myResKey, Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	public InvalidParameterException(String myResKey, int paramVal)
	{
		this(myResKey, createProperties(paramVal));
	}
	
	private static Properties createProperties(int paramVal)
	{
		Properties p = new Properties();
		// Though the key says name, the value stored is the int in decimal, for example -1 becomes
		// "-1".
		p.put(PARAM_NAME, Integer.toString(paramVal));
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
