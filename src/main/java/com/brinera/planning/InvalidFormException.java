/*
 * Reports an invalid form under the default key MSG_INVALID_FORM or a caller-chosen key, passing
 * optional arguments and a cause to HspException. The form-name constructors build a one-entry
 * Properties under FORM_NAME through createProperties, and getMessage requests English text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidFormException extends HspException
{
	
	private static final String defaultResKey = "MSG_INVALID_FORM";
	
	public static final String FORM_NAME = "FORM_NAME";
	public static final String APP_NAME = "APP_NAME";
	public static final String DIM_NAME = "DIM_NAME";
	
	public InvalidFormException(Properties arguments)
	{
		super(defaultResKey, arguments, null);
	}
	
	public InvalidFormException(Properties arguments, Exception innerException)
	{
		super(defaultResKey, arguments, innerException);
	}
	
	public InvalidFormException(String myResKey, Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidFormException(String myResKey, Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	/**
	 * A single String is read as the form name, not a resource key.
	 */
	public InvalidFormException(String formName)
	{
		this(defaultResKey, createProperties(formName));
	}
	
	public InvalidFormException(String formName, Exception innerException)
	{
		this(defaultResKey, createProperties(formName), innerException);
	}
	
	private static Properties createProperties(String formName)
	{
		Properties p = new Properties();
		if(formName != null)
		{
			p.put(FORM_NAME, formName);
		}
		else
		{
			// A null name is replaced by a placeholder, since Properties rejects null values.
			p.put(FORM_NAME, "<Unknown Form>");
		}
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
