/*
 * Login failure for a user name that does not exist, reported under MSG_USER_DOES_NOT_EXIST. The
 * name is kept as the USER_NAME argument, so getUserName can read it back from the stored
 * arguments.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidUsernameException extends LoginException
{ 
    private static final String myResKey = "MSG_USER_DOES_NOT_EXIST";

    /**
     * Holds the same text as LoginException.USER_NAME, so both classes use one argument key.
     */
    public static final String USER_NAME = "USER_NAME";

    public InvalidUsernameException(Properties arguments) {
        super(myResKey, arguments, null);
    }

    public InvalidUsernameException(Exception innerException)
    {
        super(myResKey, null, innerException);
    }

    public InvalidUsernameException(Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }

    public InvalidUsernameException(String userName) {
        this(createProperties(userName));
    }

    private static Properties createProperties(String userName)
    {
        Properties p = new Properties();
        // A null user name makes put throw a NullPointerException, since Properties rejects null
        // values.
        p.put(USER_NAME, userName);
        return p;
    }
    
    public String getUserName()
    {
        // Yields the name only when it was placed in the arguments, as the String constructor
        // does. The cause-only constructor passes no arguments at all.
        return (getArg(USER_NAME));
    }

    /**
     * Return the message of this <code>InvalidUsernameException</code>.
     * 
     * @return The message of this <code>InvalidUsernameException</code>.
     */
    @Override
    public String getMessage()
    {
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
