/*
 * Reports an invalid preview form, using InvalidFormException's three-argument constructor so that
 * MSG_INVALID_PREVIEW_FORM, or a caller's key, replaces the parent's default key. The form-name
 * constructor stores the name under the inherited FORM_NAME key, and getMessage requests English
 * text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidPreviewFormException extends InvalidFormException
{
	
	private static final String defaultResKey = "MSG_INVALID_PREVIEW_FORM";
	
	public InvalidPreviewFormException()
	{
		// Passes null arguments and a null cause, so no FORM_NAME is recorded.
		super(defaultResKey, null, null);
	}
	
	public InvalidPreviewFormException(Properties arguments)
	{
		super(defaultResKey, arguments, null);
	}
	
	public InvalidPreviewFormException(Properties arguments, Exception innerException)
	{
		super(defaultResKey, arguments, innerException);
	}
	
	public InvalidPreviewFormException(String myResKey, Properties arguments)
	{
		super(myResKey, arguments, null);
	}
	
	public InvalidPreviewFormException(String myResKey, Exception innerException)
	{
		super(myResKey, null, innerException);
	}
	
	public InvalidPreviewFormException(String myResKey, Properties arguments, Exception innerException)
	{
		super(myResKey, arguments, innerException);
	}
	
	public InvalidPreviewFormException(String formName)
	{
		this(defaultResKey, createProperties(formName));
	}
	
	private static Properties createProperties(String formName)
	{
		Properties p = new Properties();
		// Unlike the parent, a null name leaves FORM_NAME out instead of using a placeholder.
		if(formName != null)
		{
			p.put(FORM_NAME, formName);
		}
		
		return p;
	}
	
	@Override
	public String getMessage()
	{
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
