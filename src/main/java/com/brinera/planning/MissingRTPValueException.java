/*
 * Checked exception for an HBRParam that has no RTP value, raised under MSG_MISSING_RTP_VALUE with
 * logging turned off. The key-and-Properties constructor lets callers use a different resource
 * key.
 */
package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;

import java.util.Locale;
import java.util.Properties;

public class MissingRTPValueException extends HspException
{
    private static final String defaultResKey = "MSG_MISSING_RTP_VALUE";

    public static final String RTP_NAME = "RTP_NAME";

    public MissingRTPValueException(HBRParam rtp) {
        this(defaultResKey, createProperties(rtp));
    }

    public MissingRTPValueException(String resourceKey, Properties properties) {
        super(resourceKey, properties);
        setShouldBeLogged(false);
    }

    private static Properties createProperties(HBRParam rtp)
    {
        Properties p = new Properties();
        // Uses the parameter's name field, unlike InvalidRTPValueException, which uses the prompt
        // text with an empty-string fallback. A null name makes put throw a NullPointerException.
        p.put(RTP_NAME, rtp.name);
        return p;
    }

    /**
     * Return the message of this <code>MissingRTPValueException</code>.
     * 
     * @return The message of this <code>MissingRTPValueException</code>.
     */
    @Override
    public String getMessage()
    {
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
}
