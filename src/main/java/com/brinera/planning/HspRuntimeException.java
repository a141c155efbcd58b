package com.brinera.planning;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class HspRuntimeException extends RuntimeException{
    // The key for the HspBaseMsgs ResourceBundle that corresponds to this exception
    private String resKey = null;
    // A map of values to use in creating the exception message for substitution
    private Map args = null;
    // The Throwable that caused this instance to be thrown.
    private Throwable innerException = null;
    /*
     * If true, the Planning error handling code should
     * log this exception.
     */
    private boolean shouldBeLogged = true;

    private static final String RESOURCE_NOT_FOUND =
        "Unable to load the following resource: %RESOURCE_NAME%";

    private static final String RESOURCE_FILE_NOT_FOUND=
            "Unable load the resource files.";

    /**
     * Neither the message nor the cause goes to the superclass, so with a null key getMessage
     * returns null.
     */
    public HspRuntimeException(String resourceKey) {
        this(resourceKey, null, null);
    }

    public HspRuntimeException(String resourceKey, Properties arguments) {
        this(resourceKey, arguments, null);
    }

    public HspRuntimeException(String resourceKey, Throwable innerException) {
        this(resourceKey, null, innerException);
    }

    /**
     * setResourceKey clears args, so args must be assigned after it or the arguments passed in
     * would be lost.
     */
    public HspRuntimeException(String resourceKey, Properties arguments, Throwable innerException) {
        setResourceKey(resourceKey);
        args = arguments;
        // Not handed to the superclass as a cause, so the printStackTrace overrides print it
        // separately.
        this.innerException = innerException;
    }

    /**
     * Set the key into the {@link HspBaseMsgs} resource bundle for this specific exception.
     */
    protected void setResourceKey(String resourceKey) {
        setResourceKey(resourceKey, null);
    }

    protected void setResourceKey(String resourceKey, Properties arguments) {
        this.resKey = resourceKey;
        this.args = arguments;
    }

    public String getResourceKey() {
        return resKey;
    }

    /**
     * You can set this to false to avoid having the message logged to the log file, for
     * example if you will handle this exception.
     */
    public void setShouldBeLogged(boolean val) {
        this.shouldBeLogged = val;
    }

    public boolean shouldBeLogged() {
        return shouldBeLogged;
    }


    /**
     * If non-null, the Exception that caused the creation of this HspRuntimeException.
     */
    public Throwable getInnerException() {
        return innerException;
    }

    protected String getArg(String argName) {
        // A null map or a null name gives null rather than an exception.
        return (args == null || argName == null) ? null : String.valueOf(args.get(argName));
    }

    /**
     *  Gets the value from the HspBaseMsgs bundle, and substitutes in the properties (if any) that were
     *  passed in as arguments.
     */
    public String getMessage() {
        // Always resolved in English; callers wanting another language use getLocalizedMessage.
        if (resKey == null) return super.getMessage();
        return getLocalizedMessage(resKey, args, new Locale[]{Locale.ENGLISH});
    }

    /**
     * Looks up the message for the given key in the given locales and substitutes the arguments.
     */
    private static String getLocalizedMessage(String resKey, Map args, Locale[] locales) {
        /*
         * Find the corresponding string in HspBaseMsgs instance.
         * Uses reflection to find the field matching the key, and returns the corresponding value.
         */
        try {
            // A null bundle is reported as a fixed text instead of an exception.
            HspBaseMsgs hspMsgs = HspMsgsLoader.getHspMsgs(locales);
            if (hspMsgs == null) {
                return RESOURCE_FILE_NOT_FOUND;
            }
            // The key must equal the name of a public field of the bundle class, as getField only
            // finds public fields.
            Field f = hspMsgs.getClass().getField(resKey);
            // The field must hold a String; any other type fails the cast and falls into the catch
            // below.
            String message = (String) f.get(hspMsgs);
            if (args != null) {
                // Argument names are matched in the message between "%" delimiters.
                message = HspUtils.replaceQuotedKeys(message, "%", args, false);
            }
            return message;
        } catch (Exception e) {
            return HspUtils.replace(RESOURCE_NOT_FOUND, "%RESOURCE_NAME%", resKey);
        }
    }

    /**
     * Returns getMessage(), but with the given locale.
     */
    public String getLocalizedMessage(Locale[] locales) {
        return getLocalizedMessage(resKey, args, locales);
    }

    /**
     * Returns getMessage(), but with the given locale.
     */
    public String getLocalizedMessage(Locale locale) {
        return getLocalizedMessage(resKey, args, new Locale[]{locale});
    }


    /**
     * The inner exception's trace follows this one's on the same output.
     */
    public void printStackTrace() {
        super.printStackTrace();
        Throwable inner = getInnerException();
        if (inner != null) {
            inner.printStackTrace();
        }
    }

    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        Throwable inner = getInnerException();
        if (inner != null) {
            inner.printStackTrace(out);
        }
    }

    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        Throwable inner = getInnerException();
        if (inner != null) {
            inner.printStackTrace(out);
        }
    }

    /**
     * Returns a map containing the various arguments that are used by the {@link #getMessage} method,
     * or null if no arguments were set.
     */
    public Map getArgs() {
        // Returns the stored map itself, not a copy.
        return args;
    }
}
