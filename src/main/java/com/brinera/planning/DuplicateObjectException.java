/*
 * Exception for an object whose name already exists, handing a resource key and argument map to
 * HspSqlException. Name-only constructors store the name as OBJECT_NAME, using
 * MSG_SQL_DUPLICATE_OBJECT unless the caller picks another key.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class DuplicateObjectException extends HspSqlException {
	private static final String defaultResKey = "MSG_SQL_DUPLICATE_OBJECT";

	public static final String OBJECT_NAME = "OBJECT_NAME";

	public DuplicateObjectException(String myResKey,
			Properties arguments) {
		super(myResKey, arguments, null);
	}

	public DuplicateObjectException(String myResKey,
			Exception innerException) {
		super(myResKey, null, innerException);
	}

	public DuplicateObjectException(String myResKey,
			Properties arguments, Exception innerException) {
		super(myResKey, arguments, innerException);
	}
	
	public DuplicateObjectException(String objectName) {
		// Delegates through the (key, Properties) constructor so all paths reach the same super
		// call.
		this (defaultResKey, createProperties(objectName));
	}
	
	public DuplicateObjectException(String myResKey, String objectName) {
		this (myResKey, createProperties(objectName));
	}
	
	/**
	 * A null objectName throws NullPointerException from Properties.put.
	 */
	private static Properties createProperties(String objectName) {
		Properties p = new Properties();
		p.put(OBJECT_NAME, objectName);
		return p;
	}
	
	/**
	 * Message text is always produced for Locale.ENGLISH.
	 */
	public String getMessage() {
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
