package com.brinera.awb.datasync.connectors.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Utility methods used by connector classes.
 */
public class Utils {

	public static final String EMPTY_STRING = "";

	
	/**
	 * Returns an empty string if the input string is null, otherwise it returns the input string.
	 * Can be called as a replacement for nvl.
	 */
	public static String nullToEmpty(String input) {
		return input == null ? EMPTY_STRING : input;
	}

	
	/**
	 * Returns true if the value equals true, false if it equals false (case-insensitive),
	 * otherwise the default value.
	 */
	public static boolean createBoolean(String value, boolean defaultValue) {
		boolean result = defaultValue;
                if (value != null) {
                        // Any other text, including "", "yes" or "1", keeps defaultValue.
                        if (value.equalsIgnoreCase("true"))
                                result = true;
                        else if (value.equalsIgnoreCase("false"))
                                result = false;
                }
		return result;
	}


	/**
	 * Dispatches on the runtime type, and null gives null. Example: int[]{1,2} gives "[1, 2]".
	 * Other primitive arrays fall through to Object.toString.
	 */
	public static String toString(Object object) {
		String result = null;
		if (object != null) {
			if (object instanceof Object[]) {
				result = toString((Object[])object);
			} else if (object instanceof int[]) {
				result = Arrays.toString((int[])object);
			} else if (object instanceof List) {
				result = toString(((List)object).toArray());
			} else if (object instanceof Map) {
				result = object.toString();
			} else if (object instanceof Collection) {
				result = toString(((Collection)object).toArray());
			} else {
				result = object.toString();
			}
		}
		return result;
	}

	/**
	 * Elements are rendered recursively, and a null element appears as "null". Example: {"a",
	 * null} gives "[a, null]", and an empty array gives "[]".
	 */
	public static String toString(Object[] objects) {

		if (objects == null) return null;
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("[");
		if (objects.length > 0) {
			for (int loop1 = 0; loop1 < objects.length - 1; loop1++) {
				Object val = objects[loop1];
				sb.append(toString(val)); 
				sb.append(", ");
			}

			Object val = objects[objects.length - 1];
			sb.append(toString(val)); 
		}
		sb.append("]");

		return sb.toString();
	}

	/**
	 * Scans the input string for keys that match the given quote string.
	 * If one or more keys are found, a check for a match in the parameters is made.
	 * If there is either a match or alwaysReplace is set to true, the key is replaced.
	 * If alwaysReplace is false and a key doesn't have a match in the parameters,
	 * the original key is left in place.
	 *
	 * eg. if quoteString = ? then keys are surround with ?, eg. ?var1?
	 *
	 */
	public static String replaceQuotedKeys(String input, String quoteString, Properties props, boolean alwaysReplace) {

		String returnVal = input;

		if (input != null && props != null && quoteString != null && input.length() > 0 && quoteString.length() > 0) {
			StringBuffer output = new StringBuffer();
			
			int index = 0;
			int lastIndex = 0;
			int quoteStringLen = quoteString.length();
			boolean insideKey = false;
			
			// Text between successive quote strings alternates between literal text and key names.
			// insideKey flips at every quote.
			while ((index = input.indexOf(quoteString, lastIndex)) >= 0) {
				String piece = input.substring(lastIndex, index);
				if (insideKey) {
					String replace = props.getProperty(piece);
					
					if (alwaysReplace) {
						// When there is no property, replace is null and the null check below
						// drops the key entirely.
						piece = replace;
					} else if (replace != null) {
						piece = replace;
					} else {
						// Keeps the key together with its surrounding quotes. Example: "a ?x? b"
						// with no x stays "a ?x? b".
						piece = input.substring(lastIndex - quoteStringLen, index + quoteStringLen);
					}
				}
				
				insideKey = !insideKey;
				lastIndex = index + quoteStringLen;
				
				if (piece != null) output.append(piece);
			}
			
			// Appends the text after the last quote. An unpaired quote is dropped, so "a?b" gives
			// "ab".
			output.append(input.substring(lastIndex, input.length()));
			returnVal = output.toString();
 		}
	       	
		return returnVal;
	}

	/**
	 * Strips the package name from the class.
	 */
	public static String getSimpleClassName(String fullClassName) {
		if(fullClassName != null) {
			// Example: "a.b.Cls" gives "Cls". A name without a dot is returned unchanged.
			int loc1 = fullClassName.lastIndexOf(".");
			if(loc1 >= 0)
				fullClassName = fullClassName.substring(loc1 + 1, fullClassName.length());
		}
		
		return fullClassName;
	}

        /**
         * Reads the input stream and copies the results to the output stream.
         * The input and output stream are closed after the read has completed.
         */
        public static void copyInputStreamToOutputStream(InputStream is, OutputStream os) throws IOException {
                copyInputStreamToOutputStream(is, os, true);
        }

        public static void copyInputStreamToOutputStream(InputStream is, OutputStream os, boolean closeStreams) throws IOException {

                if (is == null) throw new IllegalArgumentException("InputStream was null.");
                if (os == null) throw new IllegalArgumentException("OutputStream was null.");

                try {
                        byte[] buffer = new byte[4096];
                        int numBytes = 0;
                        // read returns -1 only at end of stream. A zero-byte read just loops
                        // again.
                        while ((numBytes = is.read(buffer)) >= 0) {
                                os.write(buffer, 0, numBytes);
                        }
                } finally {
                        if (closeStreams) {
                                // The nested finally closes os even when is.close throws.
                                try {
                                        is.close();
                                } finally {
                                        os.close();
                                }
                        }
                }
        }

}
