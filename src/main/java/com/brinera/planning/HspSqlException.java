package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

/**
 * This class handles exceptions thrown by the database schemas.
 */
public class HspSqlException extends HspException  {

    /**
     * Default resource key of sql error message
     */
    private final static String defaultResKey = "MSG_SQL_GENERAL";
    /**
     * Property key holding the error code
     */
    private final static String ERROR_CODE = "ERROR_CODE";

    /**
     * Create an exception from properties
     * @param arguments arguments embedded in error message
     */
    public HspSqlException(final Properties arguments) {
        // Uses MSG_SQL_GENERAL as the message key when none is given.
        super(defaultResKey, arguments, null);
    }

    /**
     * Create an exception from properties
     * @param arguments arguments embedded in error message
     * @param innerException inner exception
     */
    public HspSqlException(final Properties arguments, final Exception innerException) {
        super(defaultResKey, arguments, innerException);
    }

    /**
     * Create an exception from a sql error code
     * @param errorCode sql error code
     */
    public HspSqlException(final long errorCode) {
        // The code is stored as text under ERROR_CODE by createProperties.
        this(defaultResKey, createProperties(errorCode));
    }

    /**
     * Create an exception from resource key and arguments
     * @param myResKey resource key to query localized message
     * @param arguments arguments embedded in error message
     */
    public HspSqlException(final String myResKey, final Properties arguments) {
        super(myResKey, arguments, null);
    }

    /**
     * Create an exception from resource key and inner exception
     * @param myResKey resource key to query localized message
     * @param innerException inner exception
     */
    public HspSqlException(final String myResKey, final Exception innerException) {
        // No message arguments are passed, so the message gets no substitutions.
        super(myResKey, null, innerException);
    }

    /**
     * Create an exception from resource key, arguments and inner exception
     * @param myResKey resource key to query localized message
     * @param arguments arguments embedded in error message
     * @param innerException inner exception
     */
    public HspSqlException(final String myResKey, final Properties arguments, final Exception innerException) {
        super(myResKey, arguments, innerException);
    }

    /**
     * Create an exception from resource key and sql error code
     * @param myResKey resource key to query localized message
     * @param errorCode sql error code
     */
    public HspSqlException(final String myResKey, final long errorCode) {
        this(myResKey, createProperties(errorCode));
    }

    /**
     * Create an exception from resource key
     * @param myResKey resource key to query localized message
     */
    public HspSqlException(final String myResKey) {
        super(myResKey, null, null);
    }

    /**
     * Create properties with error code
     * @param errorCode error code return by database schema
     * @return A Properties class with error code properties
     */
    private static Properties createProperties(final long errorCode) {
        final Properties p = new Properties();
        // Long.toString stores the integer code as is, so error code 1017 is stored as "1017", and
        // that is the text a message shows.
        p.put(ERROR_CODE, Long.toString(errorCode));
        return p;
    }

    @Override
    public String getMessage() {
        // Always English, whatever the default locale. Callers wanting another language must call
        // getLocalizedMessage with their locale.
        return super.getLocalizedMessage(Locale.ENGLISH);
    }

}
