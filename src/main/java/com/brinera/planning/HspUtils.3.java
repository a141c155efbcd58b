package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

public final class HspUtils {
	public static final int[] EMPTY_INT_ARRAY = new int[0];

	private static Timer timer = new Timer(true);

	private static String encodeURLEncoding = "UTF-8";

	// Server id is a minimum of 1, an integer between 1 and Integer Max Value -  (2,147,483,646 values)
	private static final int serverId = new Random().nextInt(Integer.MAX_VALUE -1) + 1;

	// Comparator for case-insensitive string sorting
	private static final Collator collator;

	/**
	 * Naive implementation that operates in "Java" space.
	 *
	 * @param input may be null
	 * @return null if input is null; non-null otherwise
	 */
	public static String javaToPropertyString(String input) {
		String output = input;
		if(input != null) {
			StringBuffer sb = new StringBuffer();
			for(int loop1 = 0; loop1 < input.length(); ++loop1) {
				char c = input.charAt(loop1);
				switch(c) {
					case '\t': {
						sb.append("\t");
						break;
					}
					case '\n': {
						sb.append("\\n");
						break;
					}
					case '\r': {
						sb.append("\\r");
						break;
					}
					case '\\': {
						sb.append("\\\\");
						break;
					}
					default: {
						if(c >= 32 && c <= 255) {
							sb.append(c);
						} else {
							// Encode unicode character.
							sb.append("\\u");
							String hexString = Integer.toHexString((int) c);
							for(int i = 0; i < 4 - hexString.length(); ++i) {
								sb.append("0");
							}
							sb.append(hexString);
						}
					}
				}
			}
			output = sb.toString();
		}
		return output;
	}

	/**
	 * Lists in can be null, non-null with size 0, or non-null with size > 0
	 * Result will be non-null with size >= 0
	 */
	public static List mergeListsWithAnd(List list1, List list2) {
		List bigList = null;
		List smallList = null;
		List newList = new ArrayList();
		// If either list is null or empty, the result is empty. The result follows the order of
		// the smaller list (list2 when the sizes are equal) and keeps its duplicates.
		if(list1 != null && list2 != null && list1.size() != 0 && list2.size() != 0) {
			if(list1.size() >= list2.size()) {
				bigList = list1;
				smallList = list2;
			} else {
				bigList = list2;
				smallList = list1;
			}
			Set bigListSet = new HashSet(bigList.size());
			bigListSet.addAll(bigList);
			for(Iterator smallListIterator = smallList.iterator();
				smallListIterator.hasNext();) {
				Object o = smallListIterator.next();
				if(bigListSet.contains(o)) {
					newList.add(o);
				}
			}
		}
		return newList;
	}

	public static List mergeListsWithOr(List list1, List list2) {
		List bigList = null;
		List smallList = null;
		List newList = new ArrayList();
		if(list1 == null) {
			list1 = new ArrayList();
		}
		if(list2 == null) {
			list2 = new ArrayList();
		}
		if(list1.size() >= list2.size()) {
			bigList = list1;
			smallList = list2;
		} else {
			bigList = list2;
			smallList = list1;
		}
		Set bigListSet = new HashSet(bigList.size());
		bigListSet.addAll(bigList);
		// The larger list is copied whole, duplicates included. Each new element of the smaller
		// list is then added once, after it.
		newList.addAll(bigList);
		for(Iterator smallListIterator = smallList.iterator();
			smallListIterator.hasNext();) {
			Object o = smallListIterator.next();
			if (!bigListSet.contains(o)) {
				newList.add(o);
				bigListSet.add(o);
			}
		}
		return newList;
	}

	public static List mergeListsWithUnion(List list1, List list2) {
		List newList = new ArrayList();
		if(list1 != null) {
			// Nothing is de-duplicated, so an element in both lists appears twice.
			newList.addAll(list1);
		}
		if(list2 != null) {
			newList.addAll(list2);
		}

		return newList;
	}

	public static List mergeListsWithAndNot(List list, List notList) {
		List newList = new ArrayList();
		if(list == null || list.size() == 0) {
			return newList;
		}
		if(notList == null || notList.size() == 0) {
			newList.addAll(list);
			return newList;
		}
		Set notListSet = new HashSet(notList.size());
		notListSet.addAll(notList);
		// The order and duplicates of list are kept. Only elements equal to something in notList
		// are dropped.
		for(Iterator iterator = list.iterator();
			iterator.hasNext();) {
			Object o = iterator.next();
			if(!notListSet.contains(o)) {
				newList.add(o);
			}
		}
		return newList;
	}

	/**
	 * Given a pattern (a string with possibly wildcards (only ? and * are allowed)
	 * and a string input, return true if the pattern matches the input.
	 * A '*' is only allowed as the last character of the pattern.
	 *
	 * If both pattern and input are the exact same object, return true.
	 * If only one of them is null, return false.
	 *
	 * @return true if pattern matches input; false otherwise
	 */
	public static boolean essMatch(String pattern, String input, boolean ignoreCase) {
		boolean matches = false;

		if(pattern == input) {
			matches = true;
		} else if(pattern == null || input == null) {
			// Value will be false in this case
		} else {
			int patternLength = pattern.length();
			int inputLength = input.length();
			int starIndex = -1;

			// A '*' anywhere but last throws. A trailing '*' is left out of the character
			// comparison and only permits extra input. For example, "ab*" matches "ab" and "abXY",
			// "ab?" matches "abc" but not "abcd", and "*" matches any non-null input, including
			// "".
			if((starIndex = pattern.indexOf("*")) >= 0) {
				if(starIndex != pattern.length() - 1) {
					throw new HspRuntimeException("MSG_INVALID_PATTERN_PARM");
				}
				-- patternLength;
			}
			if(patternLength <= inputLength) {
				matches = true;
				for(int loop1 = 0; loop1 < patternLength; ++loop1) {
					char patternChar = pattern.charAt(loop1);
					if(patternChar != '?') {
						char inputChar = input.charAt(loop1);
						if(ignoreCase) {
							inputChar = Character.toLowerCase(inputChar);
							patternChar = Character.toLowerCase(patternChar);
						}
						if(inputChar != patternChar) {
							matches = false;
							break;
						}
					}
				}
				if(matches) {
					if(patternLength < inputLength) {
						// Without a trailing '*', extra input characters mean no match.
						matches = (starIndex >= 0)?true:false;
					}
				}
			}
		}

		return matches;
	}

	public static String nullToEmpty(String input) {
		return (input == null)?"":input;
	}

	/**
	 * @return null, "", '"null"' == ""; everything else is returned.
	 */
	public static String nullAsLiteralToEmpty(String input) {
		// "null" in any case, such as "NULL", becomes "".
		return (input == null || !input.equalsIgnoreCase("null"))?nullToEmpty(input):"";
	}

	public static int[] nullToEmpty(int[] input) {
		return (input == null)?EMPTY_INT_ARRAY:input;
	}

	public static int compareIgnoreCase(String s1, String s2) {
		if(s1 == s2) {
			return 0;
		}
		// A null string sorts before any non-null string.
		if(s1 == null) {
			return -1;
		}
		if(s2 == null) {
			return 1;
		}
		// Each side is folded to lower case and then to upper case before collating.
		return collator.compare(s1.toLowerCase().toUpperCase(),
			s2.toLowerCase().toUpperCase());
	}

	public static int getBrowserType(String agent) {
		// The result is 0 when no rule applies, 1 to 3 for the MSIE and rv: rules, and 4 or 5 for
		// the plain Mozilla version. agent must not be null.
		int type = 0;
		int mozilla = agent.indexOf("Mozilla/");
		if (mozilla != -1) {
			int msie = agent.indexOf("MSIE ");
			int rv = agent.indexOf("rv:");
			if (msie != -1) {
				// The version is the text between "MSIE " and the next '.'. "MSIE 6.0" gives 6, so
				// the type is 3.
				msie = msie + "MSIE ".length();
				String st = agent.substring(msie, agent.indexOf('.', msie));
				int msie_version = Integer.parseInt(st);
				if (msie_version > 5) {
					type = 3;
				} else if (msie_version == 5) {
					type = 2;
				} else if (msie_version == 4) {
					type = 1;
				}
			} else if(rv != -1) {
				// The version runs from "rv:" up to the first ')'. "rv:11.0)" gives 11.0, which is
				// above 10, so the type is 3. "rv:10.0" stays 0. An agent that contains both
				// "Firefox" and "rv:" also stays 0, because this branch is taken before the
				// Mozilla version check.
				rv = rv + "rv:".length();
				BigDecimal ieVersion = new BigDecimal(agent.substring(rv, agent.indexOf(")")));
				BigDecimal ie_ver_const = new BigDecimal(10.0);
				if (ieVersion.compareTo(ie_ver_const) > 0 && agent.indexOf("Firefox") == -1) { // newer than IE 10
					type = 3;
				}
			} else if(agent.indexOf("Spoofer") != -1
				&& agent.indexOf("compatible") != -1
				&& agent.indexOf("Opera") != -1
				&& agent.indexOf("WebTV") != -1) {
				//this is a spoofer version of IE
			} else {
				mozilla = mozilla + "Mozilla/".length();
				// The major version comes from "Mozilla/": "Mozilla/5.0" gives 5.
				int mozilla_version = Integer.parseInt(agent.substring(mozilla, agent.indexOf('.', mozilla)));

				if (mozilla_version > 4) {
					type = 5;
				} else if (mozilla_version == 4) {
					type = 4;
				}
			}
		}
		return type;
	}

	//====================================================================
	// Decoder --------------
	//====================================================================

	/*
	*Decodes a <code>x-www-form-urlencoded</code> string
	*using charset <code>UTF-8</code>
	*@param s <code>String</code> to be decoded.
	*@return the decoded <code>String</code>, or s if the charset is not supported.
	*/

	public static String decodeURL(String s) {
		try {
			return decodeURL(s, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// If the UTF-8 charset is unavailable, the input is returned undecoded.
			return s;
		}
	}

	public static String decodeURL(String s, String encoding)
		throws UnsupportedEncodingException {
		StringBuffer result = new StringBuffer();
		// The '+' to space step runs before escapes are decoded, so an escaped "%2B" still comes
		// out as a literal '+'.
		String str = s.replace('+', ' ');
		int start = 0;
		byte[] bytes = null;
		int i;

		// Decode each run of consecutive %XX escapes into bytes in one go
		while((i = str.indexOf('%', start)) >= 0) {
			result.append(str.substring(start, i));
			start = i;
			int length = str.length();
			// The loop needs two characters after each '%'. In "a%2" the '%' fails this test, so
			// the loop below stops and "%2" is copied as it is.
			while(i + 2 < length && str.charAt(i) == '%') {
				i += 3;
			}
			// A '%' without two following characters is kept as it is
			if(i == start) {
				break;
			}
			// The byte buffer is reused across runs and only grows when a longer run turns up.
			if(bytes == null || bytes.length < (i - start) / 3) {
				bytes = new byte[(i - start) / 3];
			}
			int index = 0;
			for(; start < i; start += 3) {
				String sub = str.substring(start + 1, start + 3);
				try {
					// An escape that is not valid hex, such as "%zz", is dropped and not counted
					// in index, so only the valid bytes are decoded.
					bytes[index] = (byte) Integer.parseInt(sub, 16);
					index++;
				} catch (NumberFormatException nfe) {
					// Invalid escapes are skipped
				}
			}
			result.append(new String(bytes, 0, index, encoding));
			start = i;
		}
		if(start < str.length()) {
			result.append(str.substring(start));
		}

		return result.toString();
	}

	public static String encodeURL(String s) {
		try {
			return encodeURL(s, encodeURLEncoding);
		} catch (UnsupportedEncodingException uee) {
			// The checked exception is rethrown unchecked, so callers of the one-argument form see
			// an unsupported encoding as a RuntimeException.
			throw new RuntimeException("" + uee);
		}
	}

	public static void setEncodeURLEncoding(String newEncodeURLString) {
		// This is one static setting shared by every caller of encodeURL(String), including the
		// three-argument addURLParameter.
		encodeURLEncoding = newEncodeURLString;
	}

	public static String encodeURL(String s, String encoding)
		throws UnsupportedEncodingException {
		if(s == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();

		int length = s.length();
		int start = 0;
		int i = 0;

		while (true) {
			while (i < length && isSafeInURL(s.charAt(i)))
				i++;

			result.append(s.substring(start, i));

			if (i >= length)
				break;

			if (s.charAt(i) == ' ') {
				result.append('+');
				i++;
			} else {
				// A run of unsafe non-space characters is encoded in one getBytes call, so a
				// surrogate pair yields the bytes of one character. In UTF-8, "a b/é" becomes
				// "a+b%2f%c3%a9".
				start = i;
				while (i < length) {
					char c = s.charAt(i);

					if (c == ' ' || isSafeInURL(c))
						break;

					i++;
				}

				String unsafe = s.substring(start, i);
				byte[] bytes = unsafe.getBytes(encoding);
				for (int j = 0; j < bytes.length; j ++) {
					result.append('%');
					String hexCode = Integer.toHexString(bytes[j] & 0xFF);
					// toHexString gives lowercase hex with no leading zero, so '\n' (0x0a) needs
					// the padding to become "%0a".
					if(hexCode.length() < 2) {
						result.append("0");
					}
					result.append(hexCode);
				}
			}

			start = i;
		}

		return result.toString();
	}

	private static boolean isSafeInURL(char c) {
		// These are the only characters copied unescaped. Space is handled separately as '+', and
		// everything else is percent-encoded.
		return (c >= 'a' && c <= 'z')
			|| (c >= 'A' && c <= 'Z')
			|| (c >= '0' && c <= '9')
			|| (c == '-')
			|| (c == '_')
			|| (c == '.')
			|| (c == '*');
	}

	public static boolean containsIgnoreCase(String searchFor, String searchIn) {
		if (searchFor == null || searchIn == null) {
			return false;
		}

		String searchForLower = searchFor.toLowerCase();
		String searchInLower = searchIn.toLowerCase();

		if(searchInLower.indexOf(searchForLower) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates an indent for HTML output that is NOT in a HTML PRE block.
	 * (For example, a table descripion, or a hyperlink description.)
	 */
	protected static String getHTMLIndent(int indentSize) {
		// Each level is 30 pixels, so level 2 gives width=60.
		return "<img src=\"Images/spacer.gif\" height=1 width=" + (indentSize * 30) + " alt=\"\">";
	}

	/**
	 * Creates an indent of spaces for output that is not yet ready for HTML output.
	 * (It needs to provide formatting for a HTML PRE block.)
	 */
	protected static String getIndent(int indentSize) {
		return createChars("   ", indentSize);
	}

	protected static String getTabIndent(int indentSize) {
		return createChars("\t", indentSize);
	}

	protected static String createChars(String input, int numTabs) {
		// A negative count and a count of 0 both give "". A count of 1 returns input itself.
		if (numTabs < 0) {
			return "";
		} else if (numTabs == 1) {
			return input;
		}

		StringBuffer sb = new StringBuffer();
		for (int loop1 = 0; loop1 < numTabs; ++loop1) {
			sb.append(input);
		}

		return sb.toString();
	}

	//=============================================================================
	// sortVector(Vector, Comparator) ------------------------ Vector sort utility
	//=============================================================================
	public static void sortVector(Vector in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		// A null collection is a no-op, but a null comparator always throws.
		if (comparator == null) {
			throw new IllegalArgumentException("Invalid Comparator: null");
		}

		quickSort(in, comparator);
	}

	//============================================================================
	// sortList(List, Comparator) ------------------------------ List sort utility
	//============================================================================
	public static void sortList(List in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		if (comparator == null) {
			throw new IllegalArgumentException("Invalid Comparator: null");
		}

		quickSort(in, comparator);
	}

	//============================================================================
	// sortArray(Object[], Comparator) -------------------------- Array sort utility
	//============================================================================
	public static void sortArray(Object[] in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		if (comparator == null) {
			throw new IllegalArgumentException("Invalid Comparator: null");
		}

		quickSortArray(in, comparator);
	}

	//============================================================================
	// quickSort(List, Comparator)
	//============================================================================
	private static void quickSort(List in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		// Use quicksort implementation with default parameters for range
		quickSort(in, 0, in.size() - 1, comparator);
	}

	//============================================================================
	// quickSortArray(Object[], Comparator)
	//============================================================================
	private static void quickSortArray(Object[] array, HspComparator comparator)
		throws Exception {
		if (array == null) {
			return;
		}

		// Use quicksort implementation with default parameters for range
		quickSortArray(array, 0, array.length - 1, comparator);
	}

	//============================================================================
	// quickSort
	//============================================================================
	private static void quickSort(List in, int lo0, int hi0,
		HspComparator comparator) throws Exception {
		if (in == null) {
			return;
		}

		int lo = lo0;
		int hi = hi0;
		// Ranges of size 0 or 1 need no work. An empty list arrives as lo0 0, hi0 -1. Elements are
		// read and written through get and set, so a list without random access walks to the index
		// on every call. The sort is not stable.
		if (hi0 > lo0) {
			//========================================================================
			// Arbitrarily establishing partition element as the midpoint of the list.
			//========================================================================
			Object midValue = in.get((lo0 + hi0) / 2);

			// Loop through the list until indices cross
			while (lo <= hi) {
				// Find the first element that is greater than or equal to
				//the partition element starting from the left Index.
				//Checking first if 'upon reaching upper bound of the list' to prevent
				//index out of bounds error.
				while ((lo < hi0)) {
					// This scan stops at hi0 and the one below stops at lo0, so neither index
					// leaves the range even if no element stops it.
					int result = comparator.compare(in.get(lo), midValue);
					if(result >= 0) {
						break;
					}
					++lo;
				}

				// Find an element that is smaller than or equal to
				//the partition element starting from the right Index.
				//Checking first if 'upon reaching lower bound of the list' to prevent
				//index out of bounds error.
				while ((hi > lo0)) {

					int result = comparator.compare(in.get(hi), midValue);
					if (result <= 0) {
						break;
					}
					--hi;
				}

				// If the indexes have not crossed, swap
				if (lo <= hi) {
					// The index pair is always stepped on after a swap. Otherwise two elements
					// both equal to the pivot would be swapped forever.
					swap(in, lo, hi);
					++lo;
					--hi;
				}
			}

			//==========================================================
			// If the right index has not reached the left side of list
			// must now sort the left partition.
			//==========================================================
			if (lo0 < hi) {
				quickSort(in, lo0, hi, comparator);
			}

			//==========================================================
			// If the left index has not reached the right side of list
			// must now sort the right partition.
			//==========================================================
			if (lo < hi0) {
				quickSort(in, lo, hi0, comparator);
			}
		}
	}

	//============================================================================
	// quickSortArray
	//============================================================================
	private static void quickSortArray(Object[] array, int lo0, int hi0,
		HspComparator comparator) throws Exception {
		if (array == null) {
			return;
		}

		int lo = lo0;
		int hi = hi0;
		if (hi0 > lo0) {
			//===========================================================================
			// Arbitrarily establishing partition element as the midpoint of the array.
			//===========================================================================
			Object midValue = array[(lo0 + hi0) / 2];

			// Loop through the array until indices cross
			while (lo <= hi) {
				// Find the first element that is greater than or equal to
				//the partition element starting from the left Index.
				//Checking first if 'upon reaching upper bound of the list' to prevent
				//index out of bounds error.
				while ((lo < hi0)) {
					int result = comparator.compare(array[lo], midValue);
					if(result >= 0) {
						break;
					}
					++lo;
				}

				// Find an element that is smaller than or equal to
				//the partition element starting from the right Index.
				//Checking first if 'upon reaching lower bound of the array' to prevent
				//index out of bounds error.
				while ((hi > lo0)) {

					int result = comparator.compare(array[hi], midValue);
					if (result <= 0) {
						break;
					}
					--hi;
				}

				// If the indexes have not crossed, swap
				if (lo <= hi) {
					swapArray(array, lo, hi);
					++lo;
					--hi;
				}
			}

			//==========================================================
			// If the right index has not reached the left side of array
			// must now sort the left partition.
			//==========================================================
			if (lo0 < hi) {
				quickSortArray(array, lo0, hi, comparator);
			}

			//==========================================================
			// If the left index has not reached the right side of array
			// must now sort the right partition.
			//==========================================================
			if (lo < hi0) {
				quickSortArray(array, lo, hi0, comparator);
			}
		}
	}

	//============================================================================
	// swap -- swaps two Objects in a list
	//============================================================================
	private static void swap(List in, int i, int j) {
		Object temp = in.get(i);
		in.set(i, in.get(j));
		in.set(j, temp);
	}

	//============================================================================
	// swapArray -- swaps two Objects in an array
	//============================================================================
	private static void swapArray(Object[] array, int i, int j) {
		Object temp = array[i];
		array[i] = array[j];
		array[j] = temp;
	}

	/**
	 * Returns the single Timer object that the application should use (for all threads
	 * in all sessions).
	 * The returned Timer object is a daemon thread.
	 * @return the daemon timer for the application.  non-null.
	 */
	public static Timer getTimer() {
		// A daemon timer does not keep the JVM alive. All tasks share one thread, so a slow task
		// delays the others.
		return timer;
	}

	public static long getLongFromString(String input, long defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		long returnValue = defaultValue;
		try {
			// No trimming is done, so " 5" falls back to defaultValue.
			returnValue = Long.parseLong(input);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static int getIntegerFromString(String input, int defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		int returnValue = defaultValue;
		try {
			returnValue = Integer.parseInt(input);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static double getDoubleFromString(String input, double defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		double returnValue = defaultValue;
		try {
			returnValue = Double.parseDouble(input);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static int getIntegerFromHexString(String input, int defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		int returnValue = defaultValue;
		try {
			// "ff" gives 255. A "0x" prefix, or a value above int range such as "ffffffff", falls
			// back to defaultValue.
			returnValue = Integer.parseInt(input, 16);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static boolean getBooleanFromString(String input,
		boolean defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		// Unlike the numeric parsers, surrounding spaces are ignored here.
		input = input.trim();

		if (input.equalsIgnoreCase("true")
			|| input.equalsIgnoreCase("yes")
			|| input.equalsIgnoreCase("y")
			|| input.equalsIgnoreCase("1")) {
			return true;
		} else if (input.equalsIgnoreCase("false")
			|| input.equalsIgnoreCase("no")
			|| input.equalsIgnoreCase("n")
			|| input.equalsIgnoreCase("0")) {
			return false;
		} else {
			return defaultValue;
		}
	}

	public static boolean isDoubleInRange(double val, String min, String max) {
		// A bad or null bound throws. The range is inclusive at both ends, and a NaN val is never
		// in range.
		double minVal = Double.parseDouble(min);
		double maxVal = Double.parseDouble(max);
		return val >= minVal && val <= maxVal;
	}

	public static boolean isDoubleInRange(double val, double minVal, double maxVal) {
		return val >= minVal && val <= maxVal;
	}

	public static long getMyIpAsLong() {
		byte[] ipAddr = null;
		try {
			InetAddress inetAddr = InetAddress.getLocalHost();
			ipAddr = inetAddr.getAddress();
		} catch (Exception e) {
			ipAddr = null;
		}
		// If the local host cannot be resolved, null is passed on and ipAddressToLong throws. A
		// 16-byte IPv6 address also throws.
		long result = ipAddressToLong(ipAddr);
		return result;
	}

	/**
	 * Given an IP address, return the equivalent long value.
	 *
	 * The IP address is an array of 4 bytes.
	 * The bytes are in canonical order: the first byte is the most significant byte.
	 *
	 * @param ipAddr the byte array of the IP address.
	 * @return the IP address in a "long" value.  This is guaranteed to be >= 0.
	 */
	public static long ipAddressToLong(byte[] ipAddr) {
		if (ipAddr == null || ipAddr.length != 4) {
			throw new IllegalArgumentException("Invalid IP Address.");
		}

		long result = 0;
		for (int loop1 = 0; loop1 < 4; ++loop1) {
			// First, create an unsigned byte -- which is where it gets messed up in most languages.
			long digit = (long) createUnsignedByte(ipAddr[loop1]);

			// Adjust the digit based on its position in the integer word
			digit = digit << ((3 - loop1) * 8);

			// At this point, only 8 bits are set, and the entire value should fit in a "long"
			// Just or it on, and we're done.
			result = result | digit;
		}

		return result;
	}

	public static int createUnsignedByte(byte b) {
		int result = (int) b;
		if (b < 0) {
			// -1 becomes 255.
			result = 256 + (int) b;
		}
		return result;
	}

	public static long createUnsignedInteger(int i) {
		long result = (long) i;
		if (i < 0) {
			// -1 becomes 4294967295.
			result = 4294967296L + (long) i;
		}
		return result;
	}

	/**
	 * Retrieve the serverId generated when HspUtils was initially loaded
	 * @return the serverId controlled by HspUtils, at least 1.
	 */
	public static int getServerId() {
		return serverId;
	}

	public static void filterList(List list, Filter filter) {
		if(list == null || filter == null) {
			return;
		}

		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!filter.matches(o)) {
				// The list is filtered in place, so its iterator must support remove.
				it.remove();
			}
		}
	}

	/**
	 * Adds a parameter to a given URL.
	 *
	 * If the URL has no parameters, a "?" is appended before the new parameter.
	 * If the URL already has parameters, the new parameter is appended with an
	 * ampersand ("&"), unless the URL already ends with a "?" or "&".
	 *
	 * This code cannot handle anchors (#loc) or sessions (;jsessionid=XXX), since
	 * the parameter is always appended at the end of the string.
	 */
	public static String addURLParameter(String url, String param) {
		StringBuffer sb = null;

		if (url == null) {
			url = "";
		}

		sb = new StringBuffer(url);
		// A null url yields "?" followed by param. "a?x=1" with "y=2" gives "a?x=1&y=2".
		if (url.indexOf("?") < 0) {
			sb.append("?");
		} else {
			if (!url.endsWith("?") && !url.endsWith("&")) {
				sb.append("&");
			}
		}

		sb.append(param);

		return sb.toString();
	}

	/**
	 * Adds an URL-encoded parameter to a given URL or query string.
	 *
	 * @param queryString if null, it is treated as ""
	 * @param param if null, queryString is returned unchanged.
	 * @param value if null, then it indicates the the param is an HTTP Flag.  (And perhaps
	 * 		shouldn't be called "param".  :-)
	 */
	public static String addURLParameter(String queryString, String param, String value) {
		if (param != null) {
			if (value != null) {
				// Both name and value are encoded. A null value adds the encoded name alone, as a
				// flag.
				param = encodeURL(param) + "=" + encodeURL(value);
			} else {
				param = encodeURL(param);
			}
			queryString = addURLParameter(queryString, param);
		}
		return queryString;
	}

	/**
	 * Returns the sibling offset positions away from the given object, or null if there is
	 * no sibling at that position or the object doesn't seem to be in the given list.
	 * AAA, BBB, CCC. getSibling(BBB, 1) returns CCC.
	 * getSibling(BBB, -1) returns AAA.
	 * getSibling(BBB, 0) returns BBB.
	 * @param object can be null, but which will return null.
	 * @param siblings can be null, but which will return null
	 */
	public static CachedObject getSibling(CachedObject object, List siblings, int offset) {
		CachedObject result = null;
		if(object != null && siblings != null) {
			ListIterator it = siblings.listIterator();
			CachedObject temp = null;
			boolean found = false;
			while(it.hasNext()) {
				temp = (CachedObject) it.next();
				// Elements are matched by getIdForCache() compared with ==, and the first match
				// wins.
				if(temp.getIdForCache() == object.getIdForCache()) {
					found = true;
					break;
				}
			}
			if(!found) {
				return result;
			}
			if(offset == 0) {
				result = temp;
			} else if(offset < 0){
				// The iterator sits just past the match, so the first previous() returns the match
				// itself. With list AAA, BBB, CCC and offset -1 on BBB, the loop steps back over
				// BBB and the next previous() gives AAA.
				for(int i = 0; i > offset && it.hasPrevious(); --i) {
					it.previous();
				}
				if(it.hasPrevious()) {
					result = (CachedObject) it.previous();
				}
			} else if(offset > 0){
				// Counting starts at 1 because the next next() already returns the element one
				// step on. Offset 2 on AAA skips BBB and returns CCC.
				for(int i = 1; i < offset && it.hasNext(); ++i) {
					it.next();
				}
				if(it.hasNext()) {
					result = (CachedObject) it.next();
				}
			}
		}

		return result;
	}

	/**
	 * Add the object to the list in a sorted fashion
	 * @param list can be non-null
	 * @param object can be non-null
	 * @see java.util.Collections#binarySearch(List, Object, Comparator)
	 */
	public static void addObjectToSortedList(List list, Object object, Comparator comparator) {
		int index = Collections.binarySearch(list, object, comparator);
		if(index >= 0) {
			list.add(index, object);
		} else {
			// A miss returns -(insertion point) - 1. Inserting 4 into [1, 3, 5] gives -3, so it
			// goes in at index 2. The list must already be sorted by the same comparator.
			list.add(-index - 1, object);
		}
	}

	/**
	 * Add the object to the list in a sorted fashion
	 * @param list can be non-null.
	 * @param object can be non-null.
	 * Uses the objects natural ordering for sorting.  The list elements must be mutually comparable.
	 * @see java.util.Collections#binarySearch(List, Object)
	 */
	public static void addObjectToSortedList(List list, Object object) {
		int index = Collections.binarySearch(list, object);
		if(index >= 0) {
			// The list must already be in natural order. An equal element is inserted at the index
			// binarySearch found.
			list.add(index, object);
		} else {
			list.add(-index - 1, object);
		}
	}

	/**
	 * Binary search for the given object in a list sorted by the comparator.
	 * Returns the matching object, or the previous object, or null.
	 * @see java.util.Collections#binarySearch(List, Object, Comparator)
	 */
	public static Object findObjectOrPerviousInSortedList(List list, Object object, Comparator comparator) {
		Object result = null;
		int index = Collections.binarySearch(list, object, comparator);
		if(index >= 0) {
			result = list.get(index);
		} else {
			// -index - 1 is the insertion point, so this lands on the element just before it. In
			// [10, 20, 30], searching 25 gives -3 and then index 1, which is 20. Searching 5 gives
			// -1, and the result is null.
			index = (-index) - 2;
			if(index >= 0) {
				result = list.get(index);
			}
		}
		return result;
	}
}
