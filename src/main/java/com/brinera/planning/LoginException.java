/*
 * Checked base exception for failed logins. The forms that take a key let subclasses such as
 * InvalidSSOTokenException and InvalidUsernameException supply their own resource key, while the
 * other forms use MSG_INVALID_LOGIN. createProperties packs the user name and the domain name so
 * the message can name both.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class LoginException extends HspException
{
    private static final String defaultResKey = "MSG_INVALID_LOGIN";
    
    public static final String USER_NAME = "USER_NAME";
    public static final String DOMAIN_NAME = "DOMAIN_NAME";

    public LoginException(Properties arguments)
    {
        super(defaultResKey, arguments, null);
    }

    public LoginException(Properties arguments, Exception innerException)
    {
        super(defaultResKey, arguments, innerException);
    }

    public LoginException(String userName, String domainName)
    {
        // Delegates through the key-plus-Properties constructor, so the default key takes the same
        // path as a custom key.
        this(defaultResKey, createProperties(userName, domainName));
    }
    
    public LoginException(String key, Properties arguments)
    {
        super(key, arguments, null);
    }

    public LoginException(String key, Exception innerException)
    {
        super(key, null, innerException);
    }

    public LoginException(String key, Properties arguments, Exception innerException)
    {
        super(key, arguments, innerException);
    }

    private static Properties createProperties(String userName, String domainName)
    {
        Properties p = new Properties();
        // Both values must be non-null. Properties rejects null values, so a null user or domain
        // name throws a NullPointerException here.
        p.put(USER_NAME, userName);
        p.put(DOMAIN_NAME, domainName);
        return p;
    }

    /**
     * Return the message of this <code>LoginException</code>.
     * 
     * @return The message of this <code>LoginException</code>.
     */
    @Override
    public String getMessage()
    {
        // Always renders the English text, regardless of the JVM default locale.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
