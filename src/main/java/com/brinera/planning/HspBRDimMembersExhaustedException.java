package com.brinera.planning;

import java.util.Properties;

/**
 * Exception indicating a member name could not be generated because all available members in the designated dimension are in use.
 */
public class HspBRDimMembersExhaustedException extends HspException
{
    // resource key for the default error message for this exception
    private static final String defaultResKey = "MSG_NO_BR_MEMBERS";

    /**
     * Creates an HspBRDimMembersExhaustedException.
     * 
     * @param props the Properties object to use when generating the standard error message
     *            for this exception; can be null
     * @param e source exception being wrapped
     */
    public HspBRDimMembersExhaustedException(Properties props, Throwable e)
    {
        // Every constructor hands MSG_NO_BR_MEMBERS to the superclass, so only the Properties and
        // the wrapped cause differ between them.
        super(defaultResKey, props, e);
    }

    /**
     * Creates an HspBRDimMembersExhaustedException.
     * 
     * @param e source exception being wrapped
     */
    public HspBRDimMembersExhaustedException(Throwable e)
    {
        this(null, e);
    }

    /**
     * Creates an HspBRDimMembersExhaustedException.
     * 
     * @param props the Properties object to use when generating the standard error message
     *            for this exception; can be null
     */
    public HspBRDimMembersExhaustedException(Properties props)
    {
        this(props, null);
    }

    /**
     * Creates an HspBRDimMembersExhaustedException.
     * 
     * @param fromBundleMessage whether the message for this exception currently exists in 
     *            its final form
     */
    public HspBRDimMembersExhaustedException(boolean fromBundleMessage)
    {
        // Skips the Properties-and-cause path and passes the flag straight to the superclass
        // together with the same resource key.
        super(defaultResKey, fromBundleMessage);
    }

    /**
     * Creates an HspBRDimMembersExhaustedException.
     */
    public HspBRDimMembersExhaustedException()
    {
        // Both Properties and cause are null, so the message comes from the resource key alone.
        this(null, null);
    }

}
