/*
 * Checked exception whose message is a resource key resolved when it is read, not fixed text.
 * getMessage and getLocalizedMessage look the key up as a public field of the message object
 * loaded for the given locales, substitute %-quoted arguments, and fall back to fixed English text
 * when the messages or the field cannot be found. An optional inner exception is printed after
 * this one's own stack trace by each printStackTrace overload, and a flag tells handlers whether
 * to log it.
 */
package com.brinera.planning;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class HspException extends Exception {
    private String resKey = null;
    private Map args = null;
    private Throwable innerException = null;
	private boolean shouldBeLogged = true; // by default all the exceptions should be logged

    private static final String RESOURCE_NOT_FOUND = "Unable to load the following resource: %RESOURCE_NAME%";
    private static final String RESOURCE_FILE_NOT_FOUND = "Unable load the resource files.";

    public HspException(String resourceKey) {
        this(resourceKey, null, null);
    }

    /**
     * The flag is set after delegating because the delegated constructor leaves it at its default
     * of true.
     */
    public HspException(String resourceKey, boolean shouldBeLoggedFlag) {
        this(resourceKey, null, null);
		shouldBeLogged = shouldBeLoggedFlag;
    }

    public HspException(String resourceKey, Properties arguments) {
        this(resourceKey, arguments, null);
    }

    public HspException(String resourceKey, Throwable innerException) {
        this(resourceKey, null, innerException);
    }

    /**
     * setResourceKey resets args to null, so the arguments must be assigned after it or they would
     * be lost.
     */
    public HspException(String resourceKey, Properties arguments, Throwable innerException) {
        setResourceKey(resourceKey);
        args = arguments;
        this.innerException = innerException;
    }

	public void setShouldBeLogged(boolean val) {
		shouldBeLogged = val;
	}
	public boolean shouldBeLogged() {
		return shouldBeLogged;
	}

	protected void setResourceKey(String resourceKey) {
		setResourceKey(resourceKey, null);
	}

	/**
	 * Replaces both the key and the arguments; calling it without properties clears earlier
	 * arguments.
	 */
	protected void setResourceKey(String resourceKey, Properties arguments) {
		resKey = resourceKey;
		args = arguments;
	}

	public String getResourceKey() {
		return resKey;
	}

	public Throwable getInnerException() {
		return innerException;
	}

        /**
         * Returns null when there are no args or no name; an absent argument yields the string
         * "null" from String.valueOf, not null.
         */
        protected String getArg(String argName) {
            return args != null && argName != null ? String.valueOf(args.get(argName)) : null;
        }

        /**
         * Without a key this falls back to the Throwable message, which is null here since no
         * constructor passes text to super. With a key the text is always resolved for English.
         */
        public String getMessage() {
            if (resKey == null)
                return super.getMessage();
            return getLocalizedMessage(resKey, args, new Locale[]{Locale.ENGLISH});
        }

	/**
	 * resKey must name a public String field of the loaded message object. Any failure, such as a
	 * missing field or a non-String value, yields RESOURCE_NOT_FOUND with the key filled in; a
	 * null message object yields RESOURCE_FILE_NOT_FOUND.
	 */
	private static String getLocalizedMessage(String resKey, Map args, Locale[] locales){
		try {
                    HspBaseMsgs hspMsgs = HspMsgsLoader.getHspMsgs(locales);
                    if (hspMsgs == null) return RESOURCE_FILE_NOT_FOUND;
                    Field f = hspMsgs.getClass().getField(resKey);
                    String message = (String) f.get(hspMsgs);
                    if (args != null){
                        message = HspUtils.replaceQuotedKeys(message, "%", args, false);
                    }
                    return message;


		}
		catch (Exception e) {
                    return HspUtils.replace(RESOURCE_NOT_FOUND, "%RESOURCE_NAME%", resKey);
		}
	}

        public String getLocalizedMessage(Locale [] locales){
            return getLocalizedMessage(resKey, args, locales);
        }

        public String getLocalizedMessage(Locale locale){
            return getLocalizedMessage(resKey, args, new Locale[]{locale});
        }

	/**
	 * The inner exception is printed second, to the same destination as this one.
	 */
	public void printStackTrace() {
		super.printStackTrace();
		Throwable inner = getInnerException();
		if(inner != null) inner.printStackTrace();
	}

	public void printStackTrace(PrintWriter out) {
		super.printStackTrace(out);
		Throwable inner = getInnerException();
		if(inner != null) inner.printStackTrace(out);
	}

	public void printStackTrace(PrintStream out) {
		super.printStackTrace(out);
		Throwable inner = getInnerException();
		if(inner != null) inner.printStackTrace(out);
	}

    public Map getArgs() {
        return args;
    }
}
