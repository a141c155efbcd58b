/*
 * Static helpers for four jobs: splitting comma-separated name lists that may hold double-quoted
 * names, joining arrays into text separated by ", ", building response objects from an
 * EPMJSONResponse by reflection and JSONBeanSerializationHelper, and formatting a double for
 * display. Formatting is a string pipeline. getFormattedValue turns the value into plain decimal
 * text, ApplyScaling shifts the decimal point, AppliedPrecision rounds and pads with help from
 * StringBasedIncrement, and getFormattedValue then adds grouping separators, the negative style
 * and the currency symbol. The class holds no mutable state.
 */
package oracle.epm.representations;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class EPMUtils {
	// class constants for the negative number display style
	public final static int PREF_NEGATIVE_NORMAL = 0;
	/**
	 * Values for the negativeStyle argument of getFormattedValue; any other value, PREF_DEFAULT
	 * included, falls back to a leading minus.
	 */
	public final static int PREF_NEGATIVE_REVERSE = 1;
	public final static int PREF_NEGATIVE_PARENS = 2;
	public final static int PREF_DEFAULT = 255;



	/**
	 * parse out a string having a comma separated list of names, keeping any quotes
	 * @param NamesAsString comma separated list of names
	 * @return vector of names
	 */
	public static Vector<String> parseNamesFromString(String NamesAsString) {
		// Quotes are kept, so a quoted name such as "b,c" comes back with its quote characters.
		return parseNamesFromString(NamesAsString, false);
	}


	/**
	 * parse out a string having a comma separated list of names;
	 * commas inside double quotes do not separate names
	 * @param NamesAsString comma separated list of names
	 * @param stripQuotes whether to remove the quotes around a quoted name
	 * @return vector of names
	 */

	public static Vector<String> parseNamesFromString(String NamesAsString, boolean stripQuotes) {
		// Null input gives null and an empty string gives an empty vector. Each name is trimmed,
		// an empty field between commas is added as an empty string, and a trailing comma adds no
		// empty name.
		if (NamesAsString == null) {
			return null;
		}
		Vector<String> names = new Vector<String>();
		int start = 0;
		int nextComma = NamesAsString.indexOf(",", start);
		int nextQuote = -1;
		String piece = null;
		// Each pass takes the text from start up to the next comma. start then moves past the
		// comma used, or is set to -1 when nothing follows, which ends the loop. Trace for
		// a,"b,c",d: a is added, then the quoted piece through its closing quote, and d is left
		// for the remainder step.
		while ((nextComma >= 0) && (nextComma < NamesAsString.length())) {
			piece = NamesAsString.substring(start, nextComma);
			// A piece opening with a quote runs to the next quote, even past the comma already
			// found, so commas inside the quotes stay in the name.
			if (piece.startsWith("\"")) { // need to find next quote
				nextQuote = NamesAsString.indexOf("\"", start+1);
				// indexOf gives -1 when no closing quote exists, which is reported as a
				// RuntimeException.
				if ((nextQuote <= 0) || (nextQuote >= NamesAsString.length())) {
					throw new RuntimeException("Mismatched quotes");
				}
				if (stripQuotes) {
					piece = NamesAsString.substring(start+1, nextQuote);
				} else {
					piece = NamesAsString.substring(start, nextQuote+1);
				}
				names.addElement(piece.trim());
				// Scanning resumes at the first comma after the closing quote.
				nextComma = NamesAsString.indexOf(",", nextQuote+1);
				if (nextComma > 0) {
					start = nextComma+1;
				} else {
					start = -1;
				}

			} else { // does the piece contain a quote
				// The piece does not open with a quote but may hold one before the comma, as in
				// a"b,c"d; the name then extends to the first comma after the closing quote.
				nextQuote = NamesAsString.indexOf("\"", start+1);
				if ((nextQuote > 0) && (nextQuote < nextComma)) {
					nextQuote = NamesAsString.indexOf("\"", nextQuote+1);
					if ((nextQuote <= 0) || (nextQuote >= NamesAsString.length())) {
						throw new RuntimeException("Mismatched quotes");
					}
					nextComma = NamesAsString.indexOf(",", nextQuote + 1);
					if ((nextComma <= 0) || (nextComma >= NamesAsString.length())) {
						// No comma follows the closing quote, so the rest of the string is the
						// last name.
						piece = NamesAsString.substring(start);
						names.addElement(piece.trim());
						start = -1;
						break;
					} else {
						piece = NamesAsString.substring(start, nextComma);
						start = nextComma + 1;
						names.addElement(piece.trim());
					}
				} else {
					names.addElement(piece.trim());
					start = nextComma + 1;
				}

			}
			if (start < 0) {
				break;
			}
			nextComma = NamesAsString.indexOf(",", start);
		}
		// Text after the last comma is the final name; with stripQuotes a quoted final name loses
		// its surrounding quotes.
		if ((start >= 0) && (start < NamesAsString.length())) {
			// need to get whatever is left
			String whatsLeft = NamesAsString.substring(start);
			if (whatsLeft.length() > 0) {
				if (stripQuotes) {
					if (whatsLeft.startsWith("\"")) {
						nextQuote = whatsLeft.indexOf("\"", 1);
						if ((nextQuote <= 0) || (nextQuote >= whatsLeft.length())) {
							throw new RuntimeException("Mismatched quotes");
						}

					whatsLeft = whatsLeft.substring(1, nextQuote);
					}
				}
				names.addElement(whatsLeft.trim());
			}
		}
		return names;
	}



	/**
	 * return the array int's as a comma separated list of strings
	 * @param ints - array of int values
	 * @return - a comma separated list of the values
	 */

	public static String toString(int[] ints) {
		if (ints == null) {
			return null;
		}
		// Values are joined with ", " and no trailing separator; an empty array gives an empty
		// string.
		StringBuffer sb = new StringBuffer();
		if (ints.length > 0) {
			for (int i=0; i<(ints.length-1); i++) {
				sb.append(ints[i]);
				sb.append(", ");
			}
			sb.append(ints[ints.length-1]);
		}
		return sb.toString();
	}

	/**
	 * return the array int's as a comma separated list of strings
	 * @param ints - array of Integer values
	 * @return - a comma separated list of the values
	 */

	public static String toString(Integer[] ints) {
		if (ints == null) {
			return null;
		}
		// A null element is appended as the text null, as StringBuffer does for null objects.
		StringBuffer sb = new StringBuffer();
		if (ints.length > 0) {
			for (int i=0; i<(ints.length-1); i++) {
				sb.append(ints[i]);
				sb.append(", ");
			}
			sb.append(ints[ints.length-1]);
		}
		return sb.toString();
	}




	/**
	 * return the array String's as a comma separated list of strings
	 * @param strings - array of String values
	 * @return - a comma separated list of the values
	 */

	static Object toString(String[] strings) {
		// Returns the joined String typed as Object, or null for a null array, and is visible only
		// within the package.
		if (strings == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		if (strings.length > 0) {
			for (int i=0; i<(strings.length-1); i++) {
				sb.append(strings[i]);
				sb.append(", ");
			}
			sb.append(strings[strings.length-1]);
		}
		return sb.toString();
	}


	/**
	 * Builds one T per element of the response's items with T's no-argument constructor and fills
	 * it with fromJSON. An element that fails is printed and skipped, so the list can be shorter
	 * than the JSON array. responseObject must be non-null, because getItems is called before the
	 * try.
	 */
	public static <T> EPMResponse<T> createEPMResponse(Class<T> c, EPMJSONResponse responseObject) {
		ArrayList<T> objList = new ArrayList<T>();
		EPMResponse<T> response = new EPMResponse<T>();
		JSONArray items = responseObject.getItems();
		Constructor cons;
		T obj = null;
		try {
			cons = c.getDeclaredConstructor();
			obj = (T) cons.newInstance();
			// When items is null, setItems is never called on the response.
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					try {
						JSONObject result = items.getJSONObject(i);
						T item = (T) cons.newInstance();
						item = (T) JSONBeanSerializationHelper.fromJSON(item.getClass(), result);
						objList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				response.setItems(objList);
			}
			// A JSON error object is turned into an EPMException and attached alongside any items.
			if (responseObject.getError() != null) {
				JSONObject error = responseObject.getError();
				EPMException e = new EPMException();
				e = (EPMException) JSONBeanSerializationHelper.fromJSON(e.getClass(), error);
				response.setError(e);
			}
			response.setType(responseObject.getType());
		} catch (Exception e) {
			// A failure outside the per-item loop, such as T lacking a no-argument constructor, is
			// printed and the partly filled response is returned, possibly without items or type.
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Same conversion, but the response class is chosen at run time. retObjType must have a
	 * no-argument constructor and implement EPMResponseIF; if creating it fails, null is returned.
	 */
	public static EPMResponseIF createEPMResponse(Class itemClass, Class retObjType, EPMJSONResponse responseObject) {
		ArrayList objList = new ArrayList();
		EPMResponseIF response = null;
		JSONArray items = responseObject.getItems();
		Constructor cons;
		try {
			response = (EPMResponseIF) retObjType.getDeclaredConstructor().newInstance();
			Object obj = null;
			cons = itemClass.getDeclaredConstructor();
			obj = cons.newInstance();
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					try {
						JSONObject result = items.getJSONObject(i);
						Object item = cons.newInstance();
						item = JSONBeanSerializationHelper.fromJSON(item.getClass(), result);
						objList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				response.setItems(objList);
			}
			if (responseObject.getError() != null) {
				JSONObject error = responseObject.getError();
				EPMException e = new EPMException();
				e = (EPMException) JSONBeanSerializationHelper.fromJSON(e.getClass(), error);
				response.setError(e);
			}
			response.setType(responseObject.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * NaN or infinity gives "Error". E.g. -1234567.891 with scale 3, max precision 2, parens, "," and "."
	 * gives "(1,234.57)".
	 */
	public static String getFormattedValue(double value, int scale, String currencySymbol, boolean applyPrecision, int minPrecision, int maxPrecision, int negativeStyle, String thousandsSeparator, String decimalSeparator) 
	{
		// NaN and infinities are handled first because BigDecimal cannot represent them.
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return "Error";
		}
		// Going through Double.toString and toPlainString gives digits without exponent notation,
		// so 1.0E20 becomes 100000000000000000000 and the later string steps see only digits, a
		// sign and a point.
		String formattedValue = new BigDecimal(Double.toString(value)).toPlainString();
		formattedValue = ApplyScaling(formattedValue, scale);

		//Apply precision if requested
		if (applyPrecision)
		{
			formattedValue = AppliedPrecision(formattedValue, minPrecision, maxPrecision);
		}

		// The sign is removed here and re-added in the chosen style at the end; AppliedPrecision
		// may already have dropped it when rounding leaves only zeros.
		boolean negative = false;
		//Separate sign if present
		if (formattedValue.charAt(0) == '-')
		{
			formattedValue = formattedValue.substring(1);
			negative = true;
		}

		//Separate left and right of decimal
		String left = null;
		String right = null;
		int decIndex = formattedValue.indexOf(".");
		if (decIndex > 0)
		{
			left = formattedValue.substring(0, decIndex);
			right = formattedValue.substring(decIndex + 1);
		}
		else
		{
			left = formattedValue;
			right = "";
		}

		//Remove leading 0's
		while (left.length() > 1 && left.startsWith("0"))
		{
			// The length check keeps at least one digit, so 0.5 keeps its leading 0.
			left = left.substring(1);
		}
		
		//Process the left adding thousands separators
		String newLeft = left;
		// Groups of three are taken from the right. Trace for 1234567: newLeft starts as 567, loop
		// is 4 so 234 is prefixed, loop drops to 1 and the remaining 1 is added, giving 1,234,567.
		// For six digits the loop body is skipped and 123 is joined directly.
		if (left.length() >= 4)
		{
			newLeft = left.substring(left.length()-3);
			int loop;
			for (loop = left.length()-3; loop > 3; loop -= 3)
			{
				newLeft = left.substring(loop-3, loop) + thousandsSeparator + newLeft;
			}
			newLeft = left.substring(0, loop) + thousandsSeparator + newLeft;
		}
		
		// see if right is empty
		if (right.length() > 0) {
			// When rounding to zero places has removed the fraction, no decimal separator is
			// written.
			formattedValue = newLeft + decimalSeparator + right;
		} else {
			formattedValue = newLeft;
		}

		if (negative)
		{
			if (negativeStyle == PREF_NEGATIVE_NORMAL)
			{
				formattedValue = "-" + formattedValue;
			}
			else if (negativeStyle == PREF_NEGATIVE_REVERSE)
			{
				formattedValue = formattedValue + "-";
			}
			else if (negativeStyle == PREF_NEGATIVE_PARENS)
			{
				formattedValue = "(" + formattedValue + ")";
			}
			else
			{
				formattedValue = "-" + formattedValue;
			}
		}
		// The currency symbol goes outside the sign or parentheses, as in $(1,234.57).
		if (currencySymbol != null) {
			formattedValue = currencySymbol + formattedValue;
		}
		return formattedValue;
	}

	/**
	 * Rounds the fraction half-up to maxPrecision digits, where -1 means no limit and 0 means
	 * round to an integer, then appends zeros while minPrecision exceeds the original fraction
	 * length. Null, empty or #-prefixed strings come back unchanged. Trace for 1234.567891 with
	 * maximum 2: the fraction digit at index 2 is 7, so 1234.56 is incremented to 1234.57.
	 */
	private static String AppliedPrecision(String sCV, int minPrecision, int maxPrecision)
	{
		String sX;
		String sY;
		StringBuffer sBuf = new StringBuffer();
		boolean bNegative = false; //Avoid entire value is 0 going negative.
		if (sCV == null || sCV.length() < 1 || sCV.startsWith("#"))
		{
			return sCV;
		}
		else
		{
			if (sCV.charAt(0) == '-')
			{
				bNegative = true;
				sCV = sCV.substring(1);
			}
			//If E, then no precision
			int nEidx = sCV.indexOf("e");
			// A string in exponent form is returned without rounding.
			if (nEidx >= 0)
			{
				return sCV;
			}
			int nDotIdx = sCV.indexOf(".");
			sX = null;
			sY = null;
			if (nDotIdx >= 0 && nDotIdx < sCV.length())
			{
				sX = sCV.substring(0, nDotIdx);
				sY = sCV.substring(nDotIdx + 1);


			}
			else
			{
				sX = sCV;
				sY = "";
			}




			if (maxPrecision == 0)
			{
				if (sY.length() < 1)
				{
					sY = "0";
				}
				if (sX.length() < 1)
				{
					sX = "0";
				}
				// Rounding to an integer looks only at the first fraction digit: 2.5 becomes 3 and
				// 2.4 becomes 2.
				int nRound = Character.getNumericValue(sY.charAt(0));
				if (nRound >= 5)
				{
					sBuf.append(StringBasedIncrement(sX));
				}
				else
				{
					sBuf.append(sX);
				}
			}
			else if (maxPrecision == -1 || maxPrecision >= sY.length())
			{
				// No rounding is needed when the fraction already fits or the limit is -1.
				sBuf.append(sX);
				sBuf.append(".");
				sBuf.append(sY);
			}
			else
			{

				int nRound = Character.getNumericValue(sY.charAt(maxPrecision));
				if (nRound >= 5)
				{
					sBuf.append(StringBasedIncrement(sX + "." + sY.substring(0, maxPrecision)));
				}
				else
				{

					sBuf.append(sX + "." + sY.substring(0, maxPrecision));
				}
			}

			if (minPrecision > sY.length())
			{
				// Padding counts against the original fraction length; 1.5 with no maximum and
				// minPrecision 3 becomes 1.500.
				for (int i = 0; i < (minPrecision - sY.length()); i++)
				{
					sBuf.append("0");
				}
			}
			if (bNegative)
			{
				bNegative = false;
				// The minus is put back only if a digit other than 0 remains, so -0.001 rounded to
				// two places gives 0.00, not -0.00.
				for (int i = 0; i < sBuf.length(); i++)
				{
					//Determine if all zeros and dec's, then skip adding "-" sign.
					if (sBuf.charAt(i) != '0' && sBuf.charAt(i) != '.')
					{
						bNegative = true;
						break;
					}
				}
				if (bNegative)
				{
					sBuf.insert(0, "-");
				}
			}
			return sBuf.toString();
		}
	}
	
	/**
	 * Adds one unit in the last digit position, carrying through 9s and copying non-digits such as
	 * the point. Traces: 1234.56 becomes 1234.57, and 9.99 becomes 10.00 because every digit
	 * carries and a 1 is inserted at the front, after a leading minus when there is one.
	 */
	private static String StringBasedIncrement(String sVal)
	{
		StringBuffer sBuf = new StringBuffer();
		int nInsertHere = 0;
		if (sVal.startsWith("-"))
		{
			nInsertHere = 1;
		}
		boolean bOverflow = true;

		for (int i = sVal.length() - 1; i >= 0; i--)
		{
			if (sVal.charAt(i) == '9')
			{
				sBuf.insert(0, "0");
			}
			else
			{
				if (Character.isDigit(sVal.charAt(i)))
				{
					try
					{
						int nVal = Character.getNumericValue(sVal.charAt(i));
						nVal++;
						sBuf.insert(0, nVal);
						sBuf.insert(0, sVal.substring(0, i));
						bOverflow = false;
						break;
					}
					catch (Exception e)
					{
						sBuf.insert(0, sVal.charAt(i));
					}

				}
				else
				{
					sBuf.insert(0, sVal.charAt(i));
				}
			}
		}
		if (bOverflow)
		{

			sBuf.insert(nInsertHere, "1");
		}
		return sBuf.toString();
	}
	
	/**
	 * Divides by 10 to the power scale by moving the decimal point scale places left in the digit
	 * string, so no floating-point rounding happens; a scale of zero or less returns the input
	 * unchanged. Traces: 1234567.891 with scale 3 gives 1234.567891, and 12.5 with scale 3 gives
	 * 0.0125 after zero padding.
	 */
	private static String ApplyScaling(String sVal, int scale)
	{
		if (scale <= 0)
		{
			return sVal;
		}
		StringBuffer sNew = new StringBuffer();

		boolean bNegative = false;
		//Check negative
		if (sVal.charAt(0) == '-')
		{
			sVal = sVal.substring(1);
			bNegative = true;
		}
		int nDotIdx = sVal.indexOf(".");
		if (nDotIdx >= 0 && nDotIdx < sVal.length())
		{
			sNew.append(sVal.substring(0, nDotIdx));
			sNew.append(sVal.substring(nDotIdx + 1));
		}
		else
		{
			// no decimal point: the whole value is the integer part
			sNew.append(sVal);
			nDotIdx = sVal.length();
		}
		// When the point would pass the first digit, zeros are added in front and 0. is prefixed;
		// an exact fit such as 123.4 with scale 3 gives 0.1234.
		if (nDotIdx > scale)
		{
			sNew.insert(nDotIdx - scale, ".");
		}
		else
		{
			for (int i = 0; i < (scale - nDotIdx); i++)
			{
				sNew.insert(0, "0");
			}
			sNew.insert(0, "0.");
		}

		if (bNegative)
		{
			sNew.insert(0, '-');
		}
		return sNew.toString();
	}

}
