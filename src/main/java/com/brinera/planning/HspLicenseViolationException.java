package com.brinera.planning;

/** Occurs when the Server's application license is not valid for requested operation */
public class HspLicenseViolationException extends HspRuntimeException
{
	private static final String myResKey = "MSG_LICENSE_ERROR";

	HspLicenseViolationException()
	{
		// The default key is used whenever no key is passed, including when an inner exception is
		// wrapped.
		super( myResKey, null, null );
	}

	HspLicenseViolationException( String resKey )
	{
		super( resKey );
	}

	HspLicenseViolationException( Exception innerException )
	{
		super( myResKey, null, innerException );
	}

}
