/*
 * Reports an invalid dimension under the fixed key MSG_INVALID_DIMENSION as an
 * HspRuntimeException. The name-only constructor stores the dimension name under DIMENSION_NAME,
 * and getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidDimensionException extends HspRuntimeException
{
	private static final String myResKey = "MSG_INVALID_DIMENSION";
	
	public static final String DIMENSION_NAME = "DIMENSION_NAME";
	
	public InvalidDimensionException(Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidDimensionException(Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidDimensionException(Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	public InvalidDimensionException(String dimensionName)
	{
		this(createProperties(dimensionName));
	}
	
	private static Properties createProperties(String dimensionName)
	{
		Properties p = new Properties();
		// A null dimension name makes Properties.put throw NullPointerException.
		p.put(DIMENSION_NAME, dimensionName);
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
