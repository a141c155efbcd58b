/*
 * Runtime-style exception that carries a message resource key, optional Properties arguments and
 * an optional inner exception. Its default key reports that no connections are available, and the
 * thread-name constructor packs that name into the arguments.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspRuntimeException;

import java.util.Locale;
import java.util.Properties;

public class NoAvailableOlapConnectionsException extends HspRuntimeException {
    private static final String defaultResKey = "MSG_NO_ESSBASE_CONNECTIONS";
    public final static String THREAD_NAME = "THREAD_NAME";

    public NoAvailableOlapConnectionsException() {
        super(defaultResKey, null, null);
    }

    public NoAvailableOlapConnectionsException(String myResKey, Properties arguments) {
        super(myResKey, arguments, null);
    }

    public NoAvailableOlapConnectionsException(String myResKey, Exception innerException) {
        super(myResKey, null, innerException);
    }

    public NoAvailableOlapConnectionsException(String myResKey, Properties arguments, Exception innerException) {
        super(myResKey, arguments, innerException);
    }

    /**
     * Puts threadName into a new Properties under THREAD_NAME and passes it on with no inner
     * exception.
     */
    public NoAvailableOlapConnectionsException(String myResKey, String threadName) {
        this(myResKey, createProperties(threadName));
    }

    private static Properties createProperties(String threadName) {
        Properties p = new Properties();
        p.put(THREAD_NAME, threadName);
        return p;
    }

    /**
     * Fixes the message locale to English instead of the JVM default.
     */
    public String getMessage() {

        return super.getLocalizedMessage(Locale.ENGLISH);
    }

}
