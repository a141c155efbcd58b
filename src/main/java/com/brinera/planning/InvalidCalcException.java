/*
 * Reports an invalid calculation under the default key MSG_INVALID_CALC_GENERAL or a key the
 * caller chooses, passing key, arguments and cause on to HspException. Constructors that take a
 * calculation name chain through the (key, name) form, which stores the name under CALC_NAME, and
 * getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidCalcException extends HspException
{
	private static final String defaultResKey = "MSG_INVALID_CALC_GENERAL";
	
	public static final String CALC_NAME = "CALC_NAME";
	
	
	public InvalidCalcException(Properties arguments)
	{
		super(defaultResKey, arguments, null);
	}
	
	public InvalidCalcException(Exception innerException)
	{
		super(defaultResKey, null, innerException);
	}
	
	public InvalidCalcException(Properties arguments, Exception innerException)
	{
		super(defaultResKey, arguments, innerException);
	}
	
	public InvalidCalcException(String myResKey, Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidCalcException(String myResKey, Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidCalcException(String myResKey, Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	/**
	 * A single String is taken as the calculation name, not a resource key, and goes through the
	 * (key, name) constructor with the default key.
	 */
	public InvalidCalcException(String calcName)
	{
		this(defaultResKey, calcName);
	}
	
	public InvalidCalcException()
	{
		super(defaultResKey, null, null);
	}
	
	public InvalidCalcException(String myResKey, String calcName)
	{
		this(myResKey, createProperties(calcName));
	}
	
	private static Properties createProperties(String calcName)
	{
		Properties p = new Properties();
		// A null name throws NullPointerException here, since Properties rejects null values.
		p.put(CALC_NAME, calcName);
		return p;
	}	
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
