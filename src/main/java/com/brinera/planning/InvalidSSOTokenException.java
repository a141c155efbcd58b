/*
 * Reports a rejected SSO token as a LoginException that always uses the MSG_INVALID_SSO_TOKEN
 * resource key. Callers pass ready-made arguments, a cause, or the raw token, which is stored
 * under SSO_TOKEN.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidSSOTokenException extends LoginException
{ 
        
    private static final String myResKey = "MSG_INVALID_SSO_TOKEN";

    public static final String SSO_TOKEN = "SSO_TOKEN";

    public InvalidSSOTokenException(Properties arguments)
    {
        super(myResKey, arguments, null);
    }

    public InvalidSSOTokenException(Exception innerException)
    {
        super(myResKey, null, innerException);
    }

    public InvalidSSOTokenException(Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }

    public InvalidSSOTokenException(String token)
    {
        this(createProperties(token));
    }

    private static Properties createProperties(String token)
    {
        Properties p = new Properties();
        // The token is stored as given. Properties extends Hashtable, so a null token makes put
        // throw a NullPointerException here, before the exception object exists.
        p.put(SSO_TOKEN, token);
        return p;
    }

    /**
     * Return the message of this <code>InvalidSSOTokenException</code>.
     * 
     * @return The message of this <code>InvalidSSOTokenException</code>.
     */
    @Override
    public String getMessage()
    {
        // Always renders the English text, whatever the JVM default locale is.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
