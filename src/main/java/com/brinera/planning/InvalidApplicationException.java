package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

/**
 * This class represents the exception thrown by Hyperion Planning while
 * trying to login to the application server with a not valid application
 * name
 */
public class InvalidApplicationException extends LoginException
{
    /**
     * Default key; subclasses supply their own key through the constructor that takes resKey.
     */
    private final static String myResKey = "MSG_APP_NAME_INVALID";
    
    /**
     * The name of the argument which represents the application name.
     */
    public final static String APP_NAME = "APP_NAME";

    /**
     * Construct a InvalidApplicationException using the provided arguments.
     *
     * @param arguments The Properties of this exception.
     */
    public InvalidApplicationException(Properties arguments)
    {
        // Arguments may be null, as the inner-exception constructor passes.
        super(myResKey, arguments, /*innerException*/ null);
    }

    /**
     * Construct a InvalidApplicationException using the provided inner exception.
     *
     * @param innerException The inner exception of this exception.
     */
    public InvalidApplicationException(Exception innerException)
    {
        super(myResKey, /*arguments*/ null, innerException);
    }

    /**
     * Construct a InvalidApplicationException using the provided arguments and the
     * inner exception.
     *
     * @param arguments The Properties of this Exception.
     * @param innerException The inner exception of this Exception.
     */
    public InvalidApplicationException(Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }

    /**
     * Construct a InvalidApplicationException using the provided resource key,
     * arguments and inner exception.
     *
     * @param resKey The resource key.
     * @param arguments The Properties of this Exception.
     * @param innerException The inner exception of this Exception.
     */
    public InvalidApplicationException(String resKey, Properties arguments, Exception innerException)
    {
        // Used by subclasses such as InvalidApplicationDBException to report under their own
        // resource key with the same argument handling.
        super(resKey, arguments, innerException);
    }

    /**
     * Construct a InvalidApplicationException using the provided application name.
     *
     * @param appname The application name.
     */
    public InvalidApplicationException(String appname)
    {
        // Stores the name under APP_NAME with no inner exception.
        this(createProperties(appname));
    }

    /**
     * Create standard Hyperion Planning Properties using the provided application name.
     *
     * @param appname The application name.
     */
    private static Properties createProperties(String appname)
    {
        Properties p = new Properties();
        // Properties rejects null values, so a null appname throws NullPointerException here.
        p.put(APP_NAME, appname);
        return p;
    }

    /**
     * Get the detail message of this Exception.
     *
     * @return the detail message of this Exception.
     */
    public String getMessage()
    {
        // getMessage is always English, whatever the default locale; localized text comes from
        // getLocalizedMessage with a Locale.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }

}
