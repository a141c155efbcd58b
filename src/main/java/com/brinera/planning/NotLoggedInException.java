/*
 * Signals a missing login as an unchecked exception built from a message resource key
 * (MSG_NOT_LOGGED_IN unless another is given), optional Properties arguments and an optional
 * cause, all handed to the superclass constructor. The user-name constructors turn the name into
 * an argument set under USER_NAME before delegating.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class NotLoggedInException extends HspRuntimeException
{
    private static final String defaultResKey = "MSG_NOT_LOGGED_IN";

    /**
     * Argument key under which a given user name is stored for the message.
     */
    public static final String USER_NAME = "USER_NAME";

    public NotLoggedInException(Properties arguments)
    {
        super(defaultResKey, arguments, null);
    }

    public NotLoggedInException(Exception innerException)
    {
        super(defaultResKey, null, innerException);
    }

    public NotLoggedInException(Properties arguments, Exception innerException)
    {
        super(defaultResKey, arguments, innerException);
    }

    public NotLoggedInException(String userName)
    {
        this(defaultResKey, createProperties(userName));
    }

    public NotLoggedInException(String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
    }

    public NotLoggedInException(String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
    }

    public NotLoggedInException(String myResKey, Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }

    public NotLoggedInException(String myResKey, String userName)
    {
        this(myResKey, createProperties(userName));
    }

    /**
     * A null name yields an empty Properties rather than null, so the superclass still receives an
     * argument set.
     */
    private static Properties createProperties(String userName)
    {
        Properties p = new Properties();
        if (userName != null)
        {
            p.put(USER_NAME, userName);
        }
        return p;
    }

    /**
     * Pins the message to English regardless of the default locale; other locales must go through
     * getLocalizedMessage.
     */
    @Override
    public String getMessage()
    {
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
