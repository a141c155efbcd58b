/*
 * Reports an invalid grid under the default key MSG_ADHOC_INVALID_GRID or a caller-chosen key,
 * passing arguments and an optional cause to HspException. The member-name constructors store the
 * name under MBR_NAME, and getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidGridException extends HspException
{
	
	private static final String defaultResKey = "MSG_ADHOC_INVALID_GRID";
	
	public static final String MBR_NAME = "MBR_NAME";

	public InvalidGridException()
	{
		// Uses the single-argument base constructor, so no arguments or cause are attached here.
		super(defaultResKey);
	}

	public InvalidGridException(Properties arguments)
	{
		super(defaultResKey, arguments, null);
	}

	public InvalidGridException(Properties arguments, Exception innerException)
	{
		super(defaultResKey, arguments, innerException);
	}
	
	public InvalidGridException(String myResKey, Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidGridException(String myResKey, Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	public InvalidGridException(String mbrName)
	{
		this(defaultResKey, createProperties(mbrName));
	}
	
	public InvalidGridException(String mbrName, Exception innerException)
	{
		this(defaultResKey, createProperties(mbrName), innerException);
	}
	
	private static Properties createProperties(String mbrName)
	{
		Properties p = new Properties();
		if(mbrName != null)
		{
			p.put(MBR_NAME, mbrName);
		}
		else
		{
			// A null member name becomes a placeholder because Properties rejects null values.
			p.put(MBR_NAME, "<Unknown Member>");
		}
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
