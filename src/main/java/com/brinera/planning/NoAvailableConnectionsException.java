/*
 * Unchecked exception for the case where no connection could be handed out, always under
 * MSG_NO_CONNECTIONS_AVAILABLE. It defines no argument keys of its own, so the no-argument form
 * passes null for both the arguments and the cause.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class NoAvailableConnectionsException extends HspRuntimeException
{
    private static final String myResKey = "MSG_NO_CONNECTIONS_AVAILABLE";

    
    public NoAvailableConnectionsException()
    {
        super(myResKey, null, null);
    }

    public NoAvailableConnectionsException(Properties arguments)
    {
        super(myResKey, arguments, null);
    }

    public NoAvailableConnectionsException(Exception innerException)
    {
        super(myResKey, null, innerException);
    }

    public NoAvailableConnectionsException(Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }

    /**
     * Return the message of this <code>NoAvailableConnectionsException</code>.
     * 
     * @return The message of this <code>NoAvailableConnectionsException</code>.
     */
    @Override
    public String getMessage()
    {
        // Always renders the English text, independent of the default locale.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
