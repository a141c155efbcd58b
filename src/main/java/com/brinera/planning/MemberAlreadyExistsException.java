/*
 * Invalid RTP value caused by a member name that already exists. It reuses
 * InvalidRTPValueException's key-and-Properties constructor, which turns logging off, but supplies
 * MSG_INVALID_RTP_VALUE_MBR_EXISTS and a MEMBER_NAME argument.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public final class MemberAlreadyExistsException extends InvalidRTPValueException
{
    private static final String defaultResKey = "MSG_INVALID_RTP_VALUE_MBR_EXISTS";
    public static final String MEMBER_NAME = "MEMBER_NAME";

    public MemberAlreadyExistsException(String memberName) {
        super(defaultResKey, createProperties(memberName));
    }
    
    private static Properties createProperties(String memberName) {
        Properties p = new Properties();
        p.put(MEMBER_NAME, memberName);
        return p;
    }

    /**
     * Return the message of this <code>MemberAlreadyExistsException</code>.
     * 
     * @return The message of this <code>MemberAlreadyExistsException</code>.
     */
    @Override
    public String getMessage()
    {
        // The super call resolves to InvalidRTPValueException.getLocalizedMessage(Locale), which
        // wraps the locale in an array and appends an inner exception's message when one is set.
        // This constructor sets none.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }
    
}
