/*
 * Exception reporting a duplicate child, built from a message resource key plus named arguments
 * that HspSqlException turns into text. The single-name constructors store the name under
 * OBJECT_NAME and fall back to MSG_SQL_DUPLICATE_CHILD when no key is given.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class DuplicateChildException extends HspSqlException {
    private static final String defaultResKey = "MSG_SQL_DUPLICATE_CHILD";

    public static final String OBJECT_NAME = "OBJECT_NAME";

    public DuplicateChildException(String myResKey,
            Properties arguments) {
        super(myResKey, arguments, null);
    }

    public DuplicateChildException(String myResKey,
            Exception innerException) {
        super(myResKey, null, innerException);
    }

    public DuplicateChildException(String myResKey,
            Properties arguments, Exception innerException) {
        super(myResKey, arguments, innerException);
    }
    
    public DuplicateChildException(String objectName) {
        // The name is wrapped into Properties before delegating, because the base constructor only
        // takes argument maps.
        this (defaultResKey, createProperties(objectName));
    }
    
    public DuplicateChildException(String myResKey, String objectName) {
        this (myResKey, createProperties(objectName));
    }
    
    /**
     * Properties is a Hashtable, so a null objectName makes put throw NullPointerException while
     * the exception is being built.
     */
    private static Properties createProperties(String objectName) {
        Properties p = new Properties();
        p.put(OBJECT_NAME, objectName);
        return p;
    }
    
    /**
     * Always renders with Locale.ENGLISH, so logs show English text whatever the JVM default
     * locale is.
     */
    public String getMessage() {
        return super.getLocalizedMessage(Locale.ENGLISH);
    }

}
