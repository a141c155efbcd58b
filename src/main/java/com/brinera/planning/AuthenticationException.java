package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

/**
 * Indicates that authentication is required.<br/>
 * 
 */
public class AuthenticationException extends HspException {

    /**
     * Used by the constructors that take no resource key.
     */
    private static final String defaultResKey = "MSG_AUTHENTICATION_REQUIRED";

    /**
     * Constructs a new AuthenticationException with the default message
     */
    public AuthenticationException(Properties arguments) {
        super(defaultResKey, arguments, null);
    }

    /**
     * Constructs a new AuthenticationException with the default message
     */
    public AuthenticationException(Properties arguments, Exception innerException) {
        super(defaultResKey, arguments, innerException);
    }

    /**
     * Constructs self with resourceKey
     */
    public AuthenticationException(String myResKey, Properties arguments) {
        super(myResKey, arguments, null);
    }

    /**
     * Constructs self with resourceKey
     */
    public AuthenticationException(String myResKey, Exception innerException) {
        super(myResKey, null, innerException);
    }

    /**
     * Constructs self with resourceKey
     */
    public AuthenticationException(String myResKey, Properties arguments, Exception innerException) {
        super(myResKey, arguments, innerException);
    }

    /**
	* @see java.lang.Exception#getMessage()
    */
    public String getMessage() {
        // getMessage always renders the English text regardless of the JVM default locale; use the
        // locale-taking overload for translated text.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
