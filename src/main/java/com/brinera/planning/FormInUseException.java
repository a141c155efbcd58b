/*
 * Unchecked exception reporting that a form is in use, always keyed by MSG_FORM_IN_USE. The
 * two-name constructor fills FORM_NAME and USER_NAME for the message text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class FormInUseException extends HspRuntimeException {
	private static final String myResKey = "MSG_FORM_IN_USE";

	public static final String FORM_NAME = "FORM_NAME";
	public static final String USER_NAME = "USER_NAME";
	
	public FormInUseException(Properties arguments) {
		super("MSG_FORM_IN_USE", arguments, null);
	}

	public FormInUseException(Exception innerException) {
		super("MSG_FORM_IN_USE", null, innerException);
	}

	public FormInUseException(Properties arguments, Exception innerException) {
		super("MSG_FORM_IN_USE", arguments, innerException);
	}
	
	public FormInUseException(String formName, String userName) {
		// Both names are put into one argument map before delegating.
		this (createProperties(formName, userName));
	}
	
	/**
	 * Either name being null throws NullPointerException, since Properties rejects null values.
	 */
	private static Properties createProperties(String formName, String userName) {
		Properties p = new Properties();
		p.put(FORM_NAME, formName);
		p.put(USER_NAME, userName);
		return p;
	}

	/**
	 * Message is always resolved for Locale.ENGLISH.
	 */
	public String getMessage() {
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
