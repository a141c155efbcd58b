package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class BusinessRulesImportFailedException extends HspException {
	
	private boolean partial = false;
	
	private static final String defaultResKey = "MSG_BUSSRULES_IMPORT_EXPORT_FAILED";
	
	/**
	 * Constructs a new BusinessRulesImportFailedException.
	 */
	public BusinessRulesImportFailedException(String failedCompntsString, boolean partial) {
		super(defaultResKey, createProperties( failedCompntsString, partial ));
		this.partial = partial;
	}
	
	private static Properties createProperties( String failedCompntsString, boolean partial )
	{
		// Reuses the export builder with operation "import", so both exceptions share one resource
		// key and one message layout.
		return BusinessRulesExportFailedException.createProperties( failedCompntsString, partial, "import" );
	}
	
	/**
	 * Returns true if some business rules or groups have been imported successfully.
	 * False indicates that nothing has been imported.
	 */
	public boolean isFailurePartial()
	{
		return partial;
	}
	
	/**
	* @see java.lang.Exception#getMessage()
	*/
	public String getMessage() {
		// Always renders English text regardless of the JVM default locale.
		return super.getLocalizedMessage(Locale.ENGLISH);
	}

}
