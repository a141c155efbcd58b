/*
 * Unchecked exception for a delete that was refused because the member is still used in a planning
 * unit, keyed MSG_DELETE_FAILED_BECAUSE_IN_PU. Every constructor funnels into the
 * Properties-plus-cause form, which is the one place that turns logging off.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class MemberUsedInPlanningUnitException extends HspRuntimeException
{
    private static final String myResKey = "MSG_DELETE_FAILED_BECAUSE_IN_PU";

    public static final String DIMENSION_MEMBER_NAME = "DIMENSION_MEMBER_NAME";

    public MemberUsedInPlanningUnitException(Properties arguments)
    {
        this(arguments, null);
    }

    public MemberUsedInPlanningUnitException(Exception innerException)
    {
        // No arguments are passed, so the message gets no DIMENSION_MEMBER_NAME value to
        // substitute.
        this((Properties)null, innerException);
    }

    public MemberUsedInPlanningUnitException(String dimensionMemberName)
    {
        this(createProperties(dimensionMemberName));
    }

    public MemberUsedInPlanningUnitException(Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);

        // This runs after super on every constructor path, so no instance of this class is flagged
        // for logging.
        setShouldBeLogged(false);
    }

    private static Properties createProperties(String dimensionMemberName)
    {
        Properties p = new Properties();
        // A null member name makes put throw a NullPointerException, because Properties rejects
        // null values.
        p.put(DIMENSION_MEMBER_NAME, dimensionMemberName);
        return p;
    }

/**
 * Return the message of this <code>MemberUsedInPlanningUnitException</code>.
 */
@Override
public String getMessage()
{
    return super.getLocalizedMessage(Locale.ENGLISH);
}
}
