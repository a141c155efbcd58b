/*
 * Signals that a form is in use, carrying the form and user ids both as fields and as message
 * arguments.
 */
package com.brinera.planning;

import java.util.Properties;

public class HspFormWithViewException extends HspException {
        private static final String RESOURCE_KEY = "MSG_FORM_IN_USE";
	private final int formId;
	private final int userId;
	
	public HspFormWithViewException(int formId, int userId) {
		super(RESOURCE_KEY, createArguments(formId, userId));
		this.formId = formId;
		this.userId = userId;
	}
	
	private static Properties createArguments(int formId, int userId)
	{
		// The ids are stored as decimal strings under USER_ID and FORM_ID for the MSG_FORM_IN_USE
		// message.
		Properties p = new Properties();
		p.put("USER_ID", Integer.toString(userId));
		p.put("FORM_ID", Integer.toString(formId));
		return p;
	}
	
	public int getFormId() { 
		return formId; 
	}
	
	public int getUserId() { 
		return userId; 
	}
}
