/*
 * Unchecked exception for an invalid time period range. Every constructor reaches
 * HspRuntimeException with MSG_INVALID_TIME_PERIOD_RANGE, and the single-string form fills only
 * ATTRIBUTE_DIMENSION_NAME.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class InvalidTimePeriodRangeException extends HspRuntimeException
{
    private static final String myResKey = "MSG_INVALID_TIME_PERIOD_RANGE";

    public static final String ATTRIBUTE_DIMENSION_NAME = "ATTRIBUTE_DIMENSION_NAME";
    public static final String MEMBER_NAME = "MEMBER_NAME";

    public InvalidTimePeriodRangeException(Properties arguments) {
        super(myResKey, arguments, null);
    }

    public InvalidTimePeriodRangeException(Exception innerException) {
        super(myResKey, null, innerException);
    }

    public InvalidTimePeriodRangeException(Properties arguments, Exception innerException) {
        super(myResKey, arguments, innerException);
    }

    public InvalidTimePeriodRangeException(String attributeDimensionName) {
        // The string goes under ATTRIBUTE_DIMENSION_NAME so the resource text can substitute it.
        this(createProperties(attributeDimensionName));
    }

    private static Properties createProperties(String attributeDimensionName) {
        Properties p = new Properties();
        // A null name makes Properties.put throw a NullPointerException, because Hashtable rejects
        // null values.
        p.put(ATTRIBUTE_DIMENSION_NAME, attributeDimensionName);
        return p;
    }

/**
 * Return the message of this <code>InvalidTimePeriodRangeException</code>.
 */
@Override
public String getMessage()
{
    // Fixed to English, independent of the default locale.
    return super.getLocalizedMessage(Locale.ENGLISH);
}
}
