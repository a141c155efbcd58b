/*
 * Signals a failed or partly failed business-rule export by passing a fixed resource key and a
 * Properties set of status, component text and operation to HspException. The public
 * createProperties overload is shared with the import exception, which passes "import" where this
 * class passes "export".
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class BusinessRulesExportFailedException extends HspException {
	
	private boolean partial = false;

	public static final String FAILED_PARTIALLY = "partially succeeded";
	public static final String FAILED = "failed";

	private static final String defaultResKey = "MSG_BUSSRULES_IMPORT_EXPORT_FAILED";
	
	private static final String STATUS = "STATUS"; 
	private static final String COMPONENT_STRING = "COMPONENT_STRING";
	
	private static final String OPERATION = "OPERATION";
	
	/**
	 * Constructs a new BusinessRulesExportFailedException.
	 */
	public BusinessRulesExportFailedException(String failedCompntsString, boolean partial) {
		super(defaultResKey, createProperties( failedCompntsString, partial ));
		this.partial = partial;
	}
	
	public static Properties createProperties( String failedCompntsString, boolean partial, String operation )
	{
		Properties p = new Properties();
		// For example, partial=true stores "partially succeeded" under STATUS, while false stores
		// "failed".
		p.put( STATUS, partial ? FAILED_PARTIALLY : FAILED );
		// Properties is a Hashtable, so a null component string or operation throws
		// NullPointerException here.
		p.put( COMPONENT_STRING, failedCompntsString );
		p.put( OPERATION, operation );
		return p;
	}
	
	private static Properties createProperties( String failedCompntsString, boolean partial )
	{
		return createProperties( failedCompntsString, partial, "export" );
	}
	
	/**
	 * Returns true if some business rules or groups have been exported successfully.
	 * False indicates that nothing has been exported.
	 */
	public boolean isFailurePartial()
	{
		return partial;
	}
	
	
	
	/**
	* @see java.lang.Exception#getMessage()
	*/
	public String getMessage() {
		// Forces the English message whatever the default locale is.
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
