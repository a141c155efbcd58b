package com.brinera.awb.datasync.connectors.common;

import javax.servlet.http.HttpServletRequest;

/**
 * A collection of web utility methods.
 *
 */
public class WebUtils {

    /**
     * Example: ("a.jsp", "x", "1 2") gives "a.jsp?x=1+2", and "a.jsp?y=2" gives "a.jsp?y=2&x=1+2".
     * param is appended unencoded. An empty or null val gives a bare "&x". A null URL or param
     * returns originalURL unchanged.
     */
    public static String addURLParameter(String originalURL, String param, String val) {

	if (originalURL != null && param != null) {

		StringBuffer returnURL = new StringBuffer(originalURL);

		if(originalURL.indexOf("?") == -1) {
			returnURL.append("?" + param)	;
		} else if (originalURL.endsWith("&")) {
			returnURL.append(param)	;
		} else {
			returnURL.append("&" + param);
		}
		
		if(val != null && val.length() > 0) {
    			returnURL.append("=" + encodeURL(val));
		}

		return returnURL.toString();

	} else return originalURL;
    }
    
    /**
     * Returns the integer value represented by the input string. If input is null or
     * if the int value is not parseable, returns the value of defaultValue.
     */
    public static int getIntegerFromString(String input, int defaultValue) {

    	int returnValue = defaultValue;

    	try {
    		// parseInt throws NumberFormatException for null, "", non-digits or out-of-range
    		// values, and all of these yield defaultValue.
    		returnValue = Integer.parseInt(input);
    	} catch (Exception e) {
    		returnValue = defaultValue;
    	}
    	return returnValue;
    	
    }

    /**
     * Returns the boolean value represented by the input string. If input is null,
     * returns the value of defaultValue. Returns true if the input is 'true'
     * (case-insensitive), false if it is 'false', or the value of defaultValue
     * otherwise.
     */
    public static boolean getBooleanFromString(String input, boolean defaultValue) {
		if (input == null)
			return defaultValue;
		else if (input.equalsIgnoreCase("true"))
			return true;
		else if (input.equalsIgnoreCase("false"))
			return false;
		else return defaultValue;
	}

    /**
     * Returns the base path for the web application: the context path of the
     * input HttpServletRequest followed by the web path.
     */
    public static String getBaseURL(HttpServletRequest request)
		throws Exception
	{
	      	String sHTTPPrefix = null;
	      	// Example: "/app" gives "/app/manageData". The root context "" and null both give
	      	// "/manageData".
	      	sHTTPPrefix = request.getContextPath();
			if (sHTTPPrefix == null)
				sHTTPPrefix = "/";
			else if (!sHTTPPrefix.endsWith("/"))
				sHTTPPrefix = sHTTPPrefix + "/";
			sHTTPPrefix = sHTTPPrefix + WEBPATH;
			return sHTTPPrefix;
	}

    	private static final String WEBPATH = "manageData";

	/**
	 * Parallel arrays: escapeChars[e] maps to escapeVals[e]. These forms differ from encodeHTML's
	 * "&quot;" and "&#039;", and unEscape recognises only the forms listed here.
	 */
	private static char[] escapeChars = {'<', '>', '"' , '&' , '\''};
	private static String[] escapeVals = {"&lt;", "&gt;", "&#34;", "&amp;", "&#39;"};
	
    	/**
    	 * Escapes the following characters and replaces with the corresponding html escape sequence 
    	 *  	'<', '>', '"' , '&' , '\''
    	 */
	public static String escape(String s) {
		
		// Each input char is looked at once, so output is never escaped twice. Example: "a<b&c"
		// gives "a&lt;b&amp;c".
		if (s == null) return null;
		
		StringBuffer escVal = new StringBuffer();
		
		char[] chars = s.toCharArray();
		
		for(int c = 0; c < chars.length; c++) {
			
			boolean match = false;
			
			for(int e = 0; e < escapeChars.length; e++) {
				
				if(chars[c] == escapeChars[e]) {
					
					// If escapeVals were shorter than escapeChars, the index error would be
					// rethrown here with a clearer message.
					try {
						escVal.append(escapeVals[e]);
						match = true;
						break;
					} catch (Exception ex) {
						throw new RuntimeException("escapeChars and escapeVals are not in sync");
					}
				} 
			}	
			if(match == false ) escVal.append(chars[c]);
		}

		return escVal.toString();
	}

    	/**
    	 * Escapes the following characters and replaces with the corresponding html escape sequence 
    	 *  	'<', '>', '"' , '&' , '\''
    	 */
	public static StringBuffer escape(StringBuffer s) {
		
		// Returns a new buffer. s itself is not modified.
		if(s == null) return null;
		
		StringBuffer escVal = new StringBuffer();
		char[] chars = new char[s.length()];
		s.getChars(0, s.length(), chars, 0);
		
		for(int c = 0; c < chars.length; c++) {

			boolean match = false;
			
			for(int e = 0; e < escapeChars.length; e++) {
				
				if(chars[c] == escapeChars[e]) {
					
					try {
						escVal.append(escapeVals[e]);
						match = true;
						break;
					} catch (Exception ex) {
						throw new RuntimeException("escapeChars and escapeVals are not in sync");
					}
				} 
			}	
			if(match == false ) escVal.append(chars[c]);
		}

		return escVal;
	}

    	
    	/**
    	 * Unescapes the following escaped characters back to their original state
    	 *  	'<', '>', '"' , '&' , '\''
    	 */
	public static String unEscape(String s) {
		// At each position every escape sequence is tried, and a match advances c past it.
		// Example: "&amp;lt;" gives "&lt;", because it is a single pass.
		if(s == null) return null;
		
		StringBuffer unEscVal = new StringBuffer();
		
		char[] chars = s.toCharArray();
		
		for(int c = 0; c < chars.length; c++) {
					
			boolean match = false;
			
			for(int e = 0; e < escapeVals.length; e++) {
				int numChars = escapeVals[e].length();
					// Skips sequences longer than the remaining input, so the copy never reads
					// past the end.
					if(chars.length - c >= numChars) {				
						char[] eChars = escapeVals[e].toCharArray();
						char[] sChars = new char[numChars];
						
						int i = 0;
						for(i = 0; i < numChars; i++) {
							sChars[i] = chars[c+i];
						}
						if(java.util.Arrays.equals(eChars, sChars) == true) {
							try {
								unEscVal.append(escapeChars[e]);
								match = true;
								c = c + numChars - 1;
							} catch (Exception ex) {
								throw new RuntimeException("escapeChars and escapeVals are not in sync");
							}
						}	
					}
				}
			if(match == false ) unEscVal.append(chars[c]);
			}

		return unEscVal.toString();
	}

    	/**
    	 * Unescapes the following escaped characters back to their original state
    	 *  	'<', '>', '"' , '&' , '\''
    	 */
	public static StringBuffer unEscape(StringBuffer s) {
		// Same as unEscape(String), but returns a new buffer and leaves s untouched.
		if(s == null) return null;
		
		StringBuffer unEscVal = new StringBuffer();
		char[] chars = new char[s.length()];
		s.getChars(0, s.length(), chars, 0);
		
		for(int c = 0; c < chars.length; c++) {
					
			boolean match = false;
			
			for(int e = 0; e < escapeVals.length; e++) {
				int numChars = escapeVals[e].length();
					if(chars.length - c >= numChars) {				
						char[] eChars = escapeVals[e].toCharArray();
						char[] sChars = new char[numChars];
						
						int i = 0;
						for(i = 0; i < numChars; i++) {
							sChars[i] = chars[c+i];
						}
						if(java.util.Arrays.equals(eChars, sChars) == true) {
							try {
								unEscVal.append(escapeChars[e]);
								match = true;
								c = c + numChars - 1;
							} catch (Exception ex) {
								throw new RuntimeException("escapeChars and escapeVals are not in sync");
							}
						}	
					}
				}
			if(match == false ) unEscVal.append(chars[c]);
			}

		return unEscVal;
	}
	
    public static String getCSSToken(HttpServletRequest request) {
    	if(request == null) return null;
    	// A request parameter overrides the session. The literal text "null" counts as absent.
    	String token = request.getParameter("sso_token");
    	if(token == null || token.equals("null")) {
    		token = (String) request.getSession().getAttribute("dataBroker.sso_token");
    	}
    	
    	// Stores the token back in the session so that later requests without the parameter reuse
    	// it.
    	if(token != null)  request.getSession().setAttribute("dataBroker.sso_token", token);
    	return token;
    }

    public static String decodeURL(String s) {
		try {
			// If UTF-8 is unsupported, the input is returned undecoded.
			return decodeURL(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException uee) {
			return s;
		}
	}

	public static String decodeURL(String s, String encoding)
		throws java.io.UnsupportedEncodingException
	{
		StringBuffer result = new StringBuffer();
		// '+' becomes a space first, so a literal plus must arrive as %2B.
		String str = s.replace('+', ' ');
		int start = 0;
		byte[] bytes = null;
		int i;
		while ((i = str.indexOf('%', start)) >= 0) {
			result.append(str.substring(start, i));
			start = i;

			// look for characters that are part of this encoding
			int length = str.length();
			// Collects a run of consecutive %XX triplets so that multi-byte characters decode
			// together. Example: "a%C3%A9b" gives a run of two bytes decoded as one UTF-8 char.
			while (i+2 < length) {
				if (str.charAt(i) != '%')
					break;
				i += 3;
			}

			// an incomplete escape at the end is kept as it is
			if (i == start)
				break;

			// The byte buffer is reused across runs and grown only when a run is longer.
			if (bytes == null || bytes.length < (i - start) / 3)
				bytes = new byte[(i - start) / 3];

			int index = 0;
			while (start < i) {
				String sub = str.substring(start+1, start+3);
				try {
					// A triplet with non-hex digits is dropped from the output.
					bytes[index] = (byte)Integer.parseInt(sub, 16);
					index++;
				}
				catch (NumberFormatException nfe) {
				}
				start += 3;
			}
			result.append(new String(bytes, 0, index, encoding));
		}

		// Appends any text after the last run, including an incomplete escape.
		if (start < str.length())
			result.append(str.substring(start));
		return result.toString();
	}

	/**
	 * Applies UTF-8 encoding to the given string
	 */
	public static String encodeURL(String s) {
		try {
			// A missing UTF-8 charset surfaces as an unchecked RuntimeException.
			return encodeURL(s, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e+"");
		}
	}

	/**
	 * Applies the given encoding to the given string
	 */
	public static String encodeURL(String s, String encoding)
		throws java.io.UnsupportedEncodingException
	{
		// null gives "", not null.
		if (s == null) return "";
		StringBuffer result = new StringBuffer();
		// useful characters
		int length = s.length(), start = 0, i = 0;
		while (true) {
			// add pure characters
			for ( ; i < length && isSafeInURL(s.charAt(i)); i++) {
			}
			result.append(s.substring(start, i));

			// check end
			if (i >= length) return result.toString();

			// next char is a space or is unsafe
			if (s.charAt(i) == ' ') {
				result.append('+');
				i++;
			}
			else {
				start = i;
				char c;
				for ( ; i < length; i++) {
					c = s.charAt(i);
					if (c == ' ' || isSafeInURL(c)) break;
				}
				String unsafe = s.substring(start, i);
				byte[] bytes = unsafe.getBytes(encoding);
				for (int j = 0; j < bytes.length; j++) {
					result.append('%');
					// 255& removes sign extension, so byte -61 gives "c3" rather than "ffffffc3".
					String hexCode = Integer.toHexString(255&bytes[j]);
					// Pads single-digit values, e.g. 0x0a gives "%0a".
					if (hexCode.length() < 2) result.append("0");
					result.append(hexCode);
				}
			}
			start = i;
		}
	}

	/**
	 * Letters, digits and - _ . * pass through. Everything else, including '/' and '~', is
	 * percent-encoded.
	 */
	private static boolean isSafeInURL(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
			|| (c >= '0' && c <= '9') || c=='-' || c=='_' ||
			c=='.' || c=='*') return true;
		else
			return false;
	}
	
	public static boolean containsIgnoreCase(String searchFor, String searchIn) {

		// Either argument null gives false. An empty searchFor matches any non-null searchIn.
		if (searchFor == null || searchIn == null) return false;
		
		String searchForLower = searchFor.toLowerCase();
		String searchInLower  = searchIn.toLowerCase();
		
		if(searchInLower.indexOf(searchForLower) >= 0) return true;
		return false;
	}

	/**
	 * Converts characters that need to be escaped in HTML to their escaped values.
	 */
	public static String encodeHTML(String formValue)
	{
		String result = formValue;
		// null and "" are returned as they are.
		if (formValue != null && formValue.length() > 0)
		{
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < formValue.length(); ++i)
			{
				char c = formValue.charAt(i);

				switch (c)
				{
					case '<':
						sb.append("&lt;");
						break;
					case '>':
						sb.append("&gt;");
						break;
					case '&':
						sb.append("&amp;");
						break;
					case '\"':
						sb.append("&quot;");
						break;
					case '\'':
						sb.append("&#039;");
						break;
					default:
						sb.append(c);
						break;
				}
			}

			result = sb.toString();
		}

		return result;

	}
	
	/**
	 * Escape string value for putting in context of a javascript statement.
	 *
	 */
	public static String encodeJS(String input) {
		String result = null;
		// Escapes the text for a single- or double-quoted JS literal, e.g. it's gives it\'s. null
		// gives null. Control chars other than \n and \r pass through.
		if (input != null) {
			StringBuffer sb = new StringBuffer();
			int i;
			char c;
			for (i = 0; i < input.length(); i++) {
				c = input.charAt(i);
				switch (c) {
					case '\\':
						sb.append("\\\\");
						break;
					case '\'':
						sb.append("\\'");
						break;
					case '\"':
						sb.append("\\\"");
						break;
					case '\n':
						sb.append("\\n");
						break;
					case '\r':
						sb.append("\\r");
						break;
					default:
						sb.append(input.charAt(i));
						break;
				}
			}
			result = sb.toString();
		}
		return result;
	}



}
