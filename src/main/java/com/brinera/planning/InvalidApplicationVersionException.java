/*
 * Signals an application version mismatch, always under the resource key MSG_APP_VERSION_INVALID,
 * passing optional message arguments and an optional cause to the InvalidApplicationException
 * constructor. The two-string constructor packs both versions into Properties under
 * EXISTING_VERSION and EXPECTED_VERSION, and getMessage asks the base class for English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidApplicationVersionException extends InvalidApplicationException
{
	private static final String myResKey = "MSG_APP_VERSION_INVALID";

	public static final String EXISTING_VERSION = "EXISTING_VERSION";
	public static final String EXPECTED_VERSION = "EXPECTED_VERSION";

	public InvalidApplicationVersionException(Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidApplicationVersionException(Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidApplicationVersionException(Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}

	public InvalidApplicationVersionException(String existingVersion, String expectedVersion)
	{
		this(createProperties(existingVersion, expectedVersion));
	}
	
	private static Properties createProperties(String existingVersion, String expectedVersion)
	{
		Properties p = new Properties();
		// Properties.put throws NullPointerException on a null value, so a null version fails here
		// before the exception is built.
		p.put(EXISTING_VERSION, existingVersion);
		p.put(EXPECTED_VERSION, expectedVersion);
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
