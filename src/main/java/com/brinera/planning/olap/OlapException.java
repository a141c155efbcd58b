/*
 * Exception that carries a message resource key, optional Properties arguments and an optional
 * inner exception, with MSG_INVALID_PARAMETER as the default key. The int constructors also record
 * a numeric error code, both as an ERROR_CODE message argument and in a field read by
 * GetErrorCode.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspException;

import java.util.Locale;
import java.util.Properties;

public class OlapException extends HspException {
    private static final String defaultResKey = "MSG_INVALID_PARAMETER";
    public final static String ERROR_CODE = "ERROR_CODE";

    public OlapException(Properties arguments) {
        super(defaultResKey, arguments, null);
    }

    public OlapException(Exception innerException) {
        super(defaultResKey, null, innerException);
    }

    public OlapException(Properties arguments, Exception innerException) {
        super(defaultResKey, arguments, innerException);
    }

    public OlapException(int errorCode)
    {
        this(defaultResKey, createProperties(errorCode));
        // Only the two int constructors set ErrCode, and every other constructor leaves it at the
        // long default of 0. For example, new OlapException(1042) stores "1042" under ERROR_CODE,
        // and GetErrorCode() returns 1042.
        ErrCode = errorCode;
    }
    
    public OlapException(String myResKey, Properties arguments) {
        super(myResKey, arguments, null);
    }

    public OlapException(String myResKey, Exception innerException) {
        super(myResKey, null, innerException);
    }

    public OlapException(String myResKey, Properties arguments, Exception innerException) {
        super(myResKey, arguments, innerException);
    }
    
    public OlapException(String myResKey, int errorCode)
    {
        this(myResKey, createProperties(errorCode));
        ErrCode = errorCode;
    }

    private static Properties createProperties(int errorCode) {
        Properties p = new Properties();
        // The code is stored as a decimal string because Properties.getProperty returns null for
        // non-String values.
        p.put(ERROR_CODE, Integer.toString(errorCode));
        return p;
    }

    public String getMessage() {

        return super.getLocalizedMessage(Locale.ENGLISH);
    }

    
    /**
     * Returns Error Code
     */
    public long GetErrorCode() {
        return ErrCode;
    }
    /**
     * Error code
     */
    private long ErrCode;
}
