package com.brinera.planning;

import java.util.Locale;

/**
 * The message is the raw resource key, not looked up or localized, and the exception takes no
 * arguments.
 */
public class LCMWarningException extends com.brinera.planning.HspRuntimeException
{
    /**
     * Construct a <code>LCMWarningException</code> with a resource file key.
     */
    public LCMWarningException(String resourceKey) {
        super(resourceKey);
    }
    
    /**
     * Return the localized message of this <code>LCMWarningException</code>,
     * which is its resource key.
     * 
     * @param l The locale to localize the message for.
     * @return The resource key of this <code>LCMWarningException</code>.
     */
    @Override
    public String getLocalizedMessage(Locale[] l)
    {
        // Ignores the requested locales; every caller gets the key text.
        return getResourceKey();
    }
        
    @Override
    public String getMessage() { return getResourceKey(); }
}
