/*
 * Warning variant of InvalidFormException, defaulting to the MSG_FORM_SIZE_WARNING key with an
 * optional FORM_NAME argument. Other constructors let callers supply their own key and argument
 * map, passed unchanged to the base class.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class FormWarningException extends InvalidFormException {
	private static final String defaultResKey = "MSG_FORM_SIZE_WARNING";

	public FormWarningException(Properties arguments) {
		// The key is fixed here; only arguments and cause vary.
		super("MSG_FORM_SIZE_WARNING", arguments, null);
	}

	public FormWarningException(Properties arguments, Exception innerException) {
		super("MSG_FORM_SIZE_WARNING", arguments, innerException);
	}
	
	public FormWarningException(String myResKey,
			Properties arguments) {
		super(myResKey, arguments, null);
	}

	public FormWarningException(String myResKey,
			Exception innerException) {
		super(myResKey, null, innerException);
	}

	public FormWarningException(String myResKey,
			Properties arguments, Exception innerException) {
		super(myResKey, arguments, innerException);
	}
	
	/**
	 * Form-name constructor reuses the default key.
	 */
	public FormWarningException(String formName) {
		this (defaultResKey, createProperties(formName));
	}
	
	private static Properties createProperties(String formName) {
		Properties p = new Properties();
		// Skipping a null name yields an empty map instead of the NullPointerException
		// Properties.put would throw.
		if (formName != null) {
		    p.put("FORM_NAME", formName);
		}		
		return p;
	}
	
	/**
	 * Text is produced in English regardless of default locale.
	 */
	public String getMessage() {
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
