package com.brinera.planning.odl;

/** <PRE>
 * Defines the severity that is used to define the message level and category in ODL.
 */
public class Severity {
    /**
     * These are used as switch case labels, so they must stay distinct compile-time int constants.
     */
    public static final int INCIDENT_ERROR = 1;
    public static final int ERROR = 2;
    public static final int WARNING = 3;
    public static final int CONFIG = 4;
    public static final int INFO = 5;
    public static final int FINE = 6;
    public static final int FINER = 7;
    public static final int FINEST = 8;
}
