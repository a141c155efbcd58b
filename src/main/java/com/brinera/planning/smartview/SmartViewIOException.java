/*
 * Runtime exception whose constructors each hand a resource key, optional Properties arguments and
 * an optional cause to HspRuntimeException. Constructors without a key use MSG_TASK_HAS_CHILDREN.
 * Forms taking a member name wrap it in a MEMBER_NAME property.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;

import java.util.Locale;
import java.util.Properties;

/**
 * Exception thrown by SmartView operations. Unless another resource key is
 * given, the message reports a task that has children.
 * 
 */
public class SmartViewIOException extends HspRuntimeException {
	private static final String defaultResKey = "MSG_TASK_HAS_CHILDREN";
	public static final String TASK_NAME = "TASK_NAME";

	public SmartViewIOException(Properties arguments) {
		super(defaultResKey, arguments, null);
	}

	public SmartViewIOException(Exception innerException) {
		super(defaultResKey, (Properties) null, innerException);
	}

	public SmartViewIOException(Properties arguments, Exception innerException) {
		super(defaultResKey, arguments, innerException);
	}

	/**
	 * A lone String is taken as the member name, not as a resource key, so the default key is
	 * kept.
	 */
	public SmartViewIOException(String memberName) {
		this(defaultResKey, createProperties(memberName));
	}

	public SmartViewIOException(String myResKey, Properties arguments) {
		super(myResKey, arguments, null);
	}

	public SmartViewIOException(String myResKey, Exception innerException) {
		super(myResKey, (Properties) null, innerException);
	}

	public SmartViewIOException(String myResKey, Properties arguments,
			Exception innerException) {
		super(myResKey, arguments, innerException);
	}

	/**
	 * The two-String form takes the key first and the member name second.
	 */
	public SmartViewIOException(String myResKey, String memberName) {
		this(myResKey, createProperties(memberName));
	}

	private static Properties createProperties(String memberName) {
		Properties p = new Properties();
		p.put("MEMBER_NAME", HspUtils.nullToEmpty(memberName));
		return p;
	}

	/**
	 * The message is always resolved in English, whatever the default locale.
	 */
	@Override
	public String getMessage() {
		return super.getLocalizedMessage(Locale.ENGLISH);
	}
}
