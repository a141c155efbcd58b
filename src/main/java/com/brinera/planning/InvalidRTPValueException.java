package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;

import java.util.Locale;
import java.util.Properties;

/**
 * Raised when a runtime prompt value is rejected. Constructors taking an HBRParam or a resource
 * key use the RTP_NAME/RTP_VALUE message. The Properties, Exception and type constructors use the
 * generic member message instead.
 */
public class InvalidRTPValueException extends HspException
{
    private static final String defaultResKey = "MSG_INVALID_RTP_VALUE";

    public static final String RTP_VALUE = "RTP_VALUE";
    public static final String RTP_NAME = "RTP_NAME";

    private static final String genericResKey = "MSG_INVALID_MEMBER_RTP_VALUE";
    public static final String RTP_TYPE = "RTP_TYPE";

    public InvalidRTPValueException(HBRParam rtp)
    {
        // Reports the prompt's launchValue as the rejected value.
        this(defaultResKey, createProperties(rtp));
    }

    public InvalidRTPValueException(HBRParam rtp, String rtpValue) {
        this(defaultResKey, createProperties(rtp, rtpValue));
    }

    public InvalidRTPValueException(String resourceKey, Properties properties) {
        super(resourceKey, properties);
        // Turns logging off only for the key-based path; constructors using the generic key keep
        // the superclass setting.
        setShouldBeLogged(false);
    }

    private static Properties createProperties(HBRParam rtp)
    {
        Properties p = new Properties();
        // Nulls become "" because Properties, being a Hashtable, throws NullPointerException on a
        // null value.
        p.put(RTP_NAME, rtp.getPromptText() != null ? rtp.getPromptText() : "");
        p.put(RTP_VALUE, rtp.launchValue != null ? rtp.launchValue : "");
        return p;
    }

    private static Properties createProperties(HBRParam rtp, String rtpValue)
    {
        Properties p = new Properties();
        p.put(RTP_NAME, rtp.getPromptText() != null ? rtp.getPromptText() : "");
        p.put(RTP_VALUE, rtpValue != null ? rtpValue : "");
        return p;
    }

    public InvalidRTPValueException(Properties arguments)
    {
        super(genericResKey, arguments, null);
    }

    public InvalidRTPValueException(Exception innerException)
    {
        super(genericResKey, null, innerException);
    }

    public InvalidRTPValueException(Properties arguments, Exception innerException)
    {
        super(genericResKey, arguments, innerException);
    }

    public InvalidRTPValueException(String rtpType, String rtpValue, Exception innerException)
    {
        // Fills RTP_TYPE instead of RTP_NAME, to match the generic key's arguments.
        this(createProperties(rtpType, rtpValue), innerException);
    }

    private static Properties createProperties(String rtpType, String rtpValue)
    {
        Properties p = new Properties();
        p.put(RTP_TYPE, rtpType != null ? rtpType : "");
        p.put(RTP_VALUE, rtpValue != null ? rtpValue : "");
        return p;
    }

/**
 * Return the message of this <code>InvalidRTPValueException</code>.
 *
 * @return The message of this <code>InvalidRTPValueException</code>.
 */
@Override
public String getMessage()
{
    // getMessage is always English, whatever the default locale.
    return getLocalizedMessage(new Locale[] { Locale.ENGLISH });
}

/**
 * Return the localized message of this <code>InvalidRTPValueException</code>.
 *
 * @param l The locale to localize the message for.
 * @return The localized message of this <code>InvalidRTPValueException</code>.
 */
@Override
public String getLocalizedMessage(Locale[] l)
{
    String message = super.getLocalizedMessage(l);
    StringBuffer buf = new StringBuffer(message);

    // With an inner exception, its message is appended after one space, e.g. "Invalid value.
    // Member not found". With none, the base message is returned unchanged.
    if (getInnerException() != null) {
        String detailedMsg = getExceptionMessage(getInnerException(), l);
        if (detailedMsg != null) {
            buf.append(" ");
            buf.append(detailedMsg);
        }
    }

    return buf.toString();
}

/**
 * Return the localized message of this <code>InvalidRTPValueException</code>.
 *
 * @param l The locale to localize the message for.
 * @return The localized message of this <code>InvalidRTPValueException</code>.
 */
@Override
public String getLocalizedMessage(Locale l)
{
    return getLocalizedMessage(new Locale[]{ l });
}

/**
 * Return the message of the exception.
 *
 * @param  e The exception to get the message for.
 * @param  l The locale of the resource file to get the message from.
 * @return The message of the exception.
 */
private String getExceptionMessage(Throwable e, Locale[] l)
{
    String errMsg = null;
    if (e == null) {
        return errMsg;
    }

    // Hsp exceptions are localized into the same locales; any other throwable falls back to its
    // plain getMessage, which may be null.
    if (e instanceof HspException) {
        errMsg = ((HspException) e).getLocalizedMessage(l);
    }
    else if (e instanceof HspRuntimeException) {
        errMsg = ((HspRuntimeException) e).getLocalizedMessage(l);
    }
    else {
        errMsg = e.getMessage();
    }
    return errMsg;
}
}
