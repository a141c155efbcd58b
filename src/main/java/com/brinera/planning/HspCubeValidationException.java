/*
 * Exception for cube validation errors whose constructors all delegate to the three-argument one,
 * which passes the key, message arguments and cause to HspException.
 */
package com.brinera.planning;

import java.util.Properties;

public class HspCubeValidationException extends HspException {

	public HspCubeValidationException (String resourceKey) {
	    this(resourceKey, null, null);
	}

    public HspCubeValidationException (String resourceKey, Properties arguments) {
        this(resourceKey, arguments, null);
    }

    public HspCubeValidationException (String resourceKey, Throwable innerException) {
        this(resourceKey, null, innerException);
    }

	public HspCubeValidationException (String resourceKey, Properties arguments, Throwable innerException) {
	    super(resourceKey, arguments, innerException);
	    // A null key is replaced after the superclass call with MSG_CUBE_VALIDATION_ERR from the
	    // default messages, so the exception does not keep a null key.
	    if (resourceKey == null) {
	        setResourceKey(HspMsgsLoader.getDefaultHspMsgs().MSG_CUBE_VALIDATION_ERR);
	    }
	}

	public static Properties getPropertyMap(String[][] keyVal) {
        throw new UnsupportedOperationException("Method not implemented yet");
	}

    /**
     * Builds a one-entry Properties for the arguments constructor; setProperty throws
     * NullPointerException when key or val is null.
     */
    public static Properties getPropertyMap(String key, String val) {
        Properties props = new Properties();
        props.setProperty(key, val);        
        return props;
    }
}
