/*
 * Unchecked access-denied exception whose resource key is chosen by the caller. Only the
 * no-argument form falls back to MSG_GN_NOT_ENOUGH_ACCESS, and message text comes from
 * HspRuntimeException unchanged.
 */
package com.brinera.planning;

import java.util.Properties;

public class NotEnoughAccessException extends HspRuntimeException
{ 
    private static final String defaultResKey = "MSG_GN_NOT_ENOUGH_ACCESS";
    
    public NotEnoughAccessException()  
    {
        // Chains to the String constructor, so the default key follows the same path with null
        // arguments and no cause.
        this(defaultResKey);
    }

    public NotEnoughAccessException(String myResKey)
    {
        super(myResKey, null, null);
    }

    public NotEnoughAccessException(String myResKey, Properties arguments)
    {
        super(myResKey, arguments, null);
    }

    public NotEnoughAccessException(String myResKey, Exception innerException)
    {
        super(myResKey, null, innerException);
    }

    public NotEnoughAccessException(String myResKey, Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }
}
