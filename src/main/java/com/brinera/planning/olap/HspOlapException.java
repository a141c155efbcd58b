/*
 * Exception for OLAP-layer failures, built from a message resource key (MSG_OLAP_GENERAL unless
 * given), substitution properties and an optional cause, all handed to HspException. The
 * constructors that take a numeric error code also store it for GetErrorCode and publish it to the
 * message as the ERROR_CODE property.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspException;

import java.util.Locale;
import java.util.Properties;

/**
 * Encapsulates all OLAP Services exceptions.
 */
public class HspOlapException extends HspException {

	private final static String defaultResKey = "MSG_OLAP_GENERAL";
	
	public final static String ERROR_CODE = "ERROR_CODE";

	/**
	 * Only the constructors that take errCode set this. All other constructors leave it at 0.
	 */
	private long ErrCode;

	/**
	 * Construct an HspOlapException object.
	 * 
	 */
	public HspOlapException(Properties props) {
		super(defaultResKey, props, null);
	}

	/**
	 * Construct an HspOlapException object.
	 * 
	 */
	public HspOlapException(Properties props, Exception cause) {
		super(defaultResKey, props, cause);
	}

	public HspOlapException(long errCode) {
		// createProperties turns the code into the ERROR_CODE property, e.g. 1051 becomes the
		// string "1051", so message templates can show it.
		this(defaultResKey, createProperties(errCode));
		ErrCode = errCode;
	}

	public HspOlapException(Exception cause, long errCode) {
		this(defaultResKey, createProperties(errCode), cause);
		ErrCode = errCode;
	}

	/**
	 * Construct an HspOlapException object.
	 * 
	 */
	public HspOlapException(String resKey, Properties props) {
		super(resKey, props, null);
	}

	/**
	 * Construct an HspOlapException object.
	 * 
	 */
	public HspOlapException(String resKey, Exception cause) {
		super(resKey, null, cause);
	}

	/**
	 * Construct an HspOlapException object.
	 * 
	 */
	public HspOlapException(String resKey, Properties props, Exception cause) {
		super(resKey, props, cause);
	}

	public HspOlapException(String resKey, long errCode) {
		this(resKey, createProperties(errCode));
		ErrCode = errCode;
	}

	public HspOlapException(String resKey, long errCode, Exception cause) {
		this(resKey, createProperties(errCode), cause);
		ErrCode = errCode;
	}

	/**
	 * Construct an HspOlapException object.
	 * 
	 */
	public HspOlapException(String resKey) {
		super(resKey, null, null);
	}

	protected static Properties createProperties(long errCode) {
		Properties p = new Properties();
		p.put(ERROR_CODE, Long.toString(errCode));
		return p;
	}
	

	/**
	 * Always formats in English, whatever the default locale.
	 */
	public String getMessage() {
		return super.getLocalizedMessage( Locale.ENGLISH );
	}

	public long GetErrorCode() {
		return ErrCode;
	}

}
