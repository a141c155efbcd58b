/*
 * Holds one cell of a planning web grid, either a data value or a member header, and turns its raw
 * value string into display text. The constructor copies its arguments into public fields and,
 * when asked, normalises the value through ProcessValue, which applies scaling, expands exponents
 * and trims zeros. formattedValue later maps smart-list ids to labels. Otherwise it applies a
 * percentage shift, precision, thousands grouping and a negative style, using the cell's currency
 * with any non-default user preferences overriding it. getDisplayName and getAjaxDisplay build the
 * header text and HTML from the name, alias, level, drill state and formula flags. Segment
 * behaviour is read from bits of segmentProperties.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

public class HspWebCell {
	public HspWebCell() {
		// Builds a read-only, level-zero cell with an empty value that is stored without
		// preprocessing. Both precision bounds are -1, so AppliedPrecision keeps every decimal and
		// pads none.
		this(null, -1, -1, null, null, -1, "", 4, -1, -1, -1, 1, false, false, -1, -1, -1, -1, -1, true, false, true, 0.0, "", "", false, false, 1, 3, 0, 32767, false, 0, -1, false, false, false);
	}

	/**
	 * Fields are assigned before CellValue, so keep this order. ProcessValue reads CellType,
	 * Scaling and DataType. The runtime state (dirty, expanded, level -1, no children, nth 0) is
	 * reset whatever the arguments are.
	 */
	public HspWebCell(String _self, int _mbrId, int _dimId, String _alias, String _parent, int _parentId, String _value, int _celltype, int _attrib, int _minPrecision, int _maxPrecision, int _scaling, boolean preprocess, boolean isTimePeriod, int accountType, int dataType, int spreadMode, int nFlowType, int _skipType, boolean _readonly, boolean _isBalanceVersion, boolean _isLevelZero, double _location, String _cCode, String _defaultCCode, boolean _hasSupportingDetail, boolean _hasCellNote, int _timePeriodWeight, int _style, int _entityType, int _usedIn, boolean _isShared, int _segmentProperties, int _queryType, boolean _hasCellAttach, boolean _hasMemberFormula, boolean _drillable) {
		Self = _self;
		mbrId = _mbrId;
		dimId = _dimId;

		Alias = _alias;

		Parent = _parent;
		parentId = _parentId;
		Scaling = _scaling;
		CellType = _celltype;
		CellAttribute = _attrib;
		minPrecision = _minPrecision;
		maxPrecision = _maxPrecision;
		AccountType = accountType;
		DataType = dataType;
		bTimePeriod = isTimePeriod;
		this.n445 = spreadMode;
		this.nFlowType = nFlowType;
		this.skipType = _skipType;
		bReadOnly = _readonly;
		bBUVersion = _isBalanceVersion;
		bLevelZero = _isLevelZero;
		bDirty = false;
		bHasChildren = false;
		nChildDirection = 0;
		bExpanded = true;
		bSkip = false;
		nNth = 0;
		nLevel = -1;
		vChildren = null;
		selectedByAttributes = null;
		// With preprocess false the value is kept exactly as given, including null, "" or
		// "#missing".
		if (preprocess) {
			CellValue = ProcessValue(_value);
		} else
			CellValue = _value;
		location = _location;
		this.currencyCode = _cCode;
		this.defCurrencyCode = _defaultCCode;
		this.hasSupportingDetail = _hasSupportingDetail;
		this.hasCellNote = _hasCellNote;
		this.hasCellAttach = _hasCellAttach;
		this.timePeriodWeight = _timePeriodWeight;
		this.style = _style;
		this.entityType = _entityType;
		this.usedIn = _usedIn;
		this.isShared = _isShared;
		this.segmentProperties = _segmentProperties;
		this.queryType = _queryType;
		this.hasMemberFormula = _hasMemberFormula;
		this.drillable = _drillable;
	}

	public boolean isNumber(String input) {
		try {
			// Float.valueOf accepts exponent forms, surrounding whitespace and "NaN"/"Infinity",
			// so the two checks below are needed. A value beyond float range, e.g. "1e40", parses
			// as infinite and is therefore not a number here. A null input throws and yields
			// false.
			Float F = Float.valueOf(input);
			if (F.isInfinite() || F.isNaN())
				return false;

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isNegative(String input) {
		try {
			// "-0" parses to negative zero, and -0.0 < 0 is false, so "-0" does not count as
			// negative.
			Float F = Float.valueOf(input);
			if (F.isInfinite() || F.isNaN())
				return false;

			return (F < 0);
		} catch (Exception e) {
			return false;
		}
	}

	public int getStartingColor(Vector validCurrencies, HspPrefs userPreferences) {
		// A null value and any non-negative or non-numeric value are drawn in black (0x000000).
		if (CellValue == null)
			return 0x000000;

		if (isNegative(CellValue)) {

			/* User prefs takes precedence for color as well */
			if (userPreferences != null && userPreferences.getNegativeColor() != 0x00FF) {
				// A user negative colour other than 0x00FF overrides the currency's colour.
				return userPreferences.getNegativeColor();
			}

			// An empty or null cell currency code falls back to defCurrencyCode. If neither
			// matches a currency in the list, the colour stays black.
			HspCurrency cur = null;
			if (currencyCode != null && !currencyCode.equals(""))
				cur = getFormattingCurrency(validCurrencies, currencyCode);
			else
				cur = getFormattingCurrency(validCurrencies, defCurrencyCode);

			if (cur == null)
				return 0x000000;
			else
				return cur.getNegativeColor();
		} else
			return 0x000000;
	}

	public String formattedValueValue(Vector validCurrencies, HspPrefs userPreferences) {
		// Passes null messages. formattedValue loads them through HspMsgsLoader only when the cell
		// is a smart list.
		return formattedValue(validCurrencies, userPreferences, true, null);
	}

	public String formattedValue(Vector validCurrencies, HspPrefs userPreferences, HspBaseMsgs HspMsgs) {
		return formattedValue(validCurrencies, userPreferences, true, HspMsgs);
	}

	public String getSmartListValue(HspBaseMsgs HspMsgs) {
		return getSmartListValue(HspMsgs, true);
	}

	public String getSmartListValue(HspBaseMsgs HspMsgs, boolean escapeForHTML) {
		// A positive enumerationId marks a smart-list cell whose stored value is an entry id that
		// is looked up in hspEnumeration.
		if (enumerationId > 0) {

			if (HspMsgs == null) HspMsgs = HspMsgsLoader.getHspMsgs((String) null);
			
			try {
				// A missing value is shown with the enumeration's missing label only when it
				// overrides the grid's missing text. Otherwise control falls through and the raw
				// value is returned.
				if (isMissing(CellValue)) { // Is data missing
					if (hspEnumeration.getOverrideGridMissing()) {
						if (escapeForHTML)
							return HspMsgs.getHTMLResource(hspEnumeration.getMissingLabel());
						else
							return HspMsgs.getResource(hspEnumeration.getMissingLabel(), true);
					}

				} else {
					// A value that is not an integer throws, and the handler below swallows it, so
					// the raw value comes back. The same happens for any other exception in this
					// block.
					int enumVal = Integer.parseInt(CellValue); // Smartlist values are numeric
					HspEnumeration.Entry entry = hspEnumeration.getEntry(enumVal);
					if (entry != null) {
						String enumEntry = null;
						if (escapeForHTML)
							enumEntry = HspMsgs.getHTMLResource(entry.getLabel());
						else
							enumEntry = HspMsgs.getResource(entry.getLabel(), true);

						if (enumEntry != null)
							return enumEntry; // Smartlist
					}
				}
			} catch (Exception e) {
			}
		}
		// Reached for non-smart-list cells, missing values without an override, ids with no entry
		// and any failure above.
		return CellValue;
	}

	public String formattedValue(Vector validCurrencies, HspPrefs userPreferences, boolean applyPrecision, HspBaseMsgs HspMsgs) {
		// Smart-list labels are always HTML-escaped here, unlike getSmartListValue, which can
		// return them unescaped.
		if (enumerationId > 0) {

			if (HspMsgs == null) HspMsgs = HspMsgsLoader.getHspMsgs((String) null);
			
			if (!isMissing(CellValue)) {
				try {
					int enumVal = Integer.parseInt(CellValue); // Smartlist values are numeric
					HspEnumeration.Entry entry = hspEnumeration.getEntry(enumVal);
					if (entry != null) {
						String enumEntry = HspMsgs.getHTMLResource(entry.getLabel());
						if (enumEntry != null)
							return enumEntry; // Smartlist
					}
				} catch (Exception e) {
				}

			} else { // Is data missing
				// Missing smart-list values without an override continue into the numeric
				// formatting below. isNumber rejects them, so they come back unchanged.
				if (hspEnumeration.getOverrideGridMissing())
					return HspMsgs.getHTMLResource(hspEnumeration.getMissingLabel());
			}
		}
		// Formatting works on a copy. CellValue itself is never changed by this method.
		String formattedValue = CellValue;

		// If the datatype is text, ignore all this business
		if (DataType == 6)
			return formattedValue;

		// Non-numeric values such as "#missing" skip every step below and are returned as stored.
		if (isNumber(formattedValue) && DataType != 6) {

			// Expand exponent notation into plain digits
			if (formattedValue.indexOf("E") > -1) {
				// Only an uppercase "E" is expanded here. For example "1.5E7" becomes "15000000"
				// through BigDecimal.toPlainString, because the digit-based steps below cannot
				// handle exponent notation.
				formattedValue = BigDecimal.valueOf(getCellValueAsDouble()).toPlainString();
			}

			int thousandsSeparator = 0;
			int decimalSeparator = 0;
			int negativeStyle = 0;

			// Numbers with no matching currency are returned without separators, precision or sign
			// style. Only the exponent expansion above has been applied.
			HspCurrency cur = null;
			if (currencyCode != null && !currencyCode.equals(""))
				cur = getFormattingCurrency(validCurrencies, currencyCode);
			else
				cur = getFormattingCurrency(validCurrencies, defCurrencyCode);

			if (cur == null)
				return formattedValue;

			thousandsSeparator = cur.getThousandsSeparator();
			decimalSeparator = cur.getDecimalSeparator();
			negativeStyle = cur.getNegativeStyle();

			/* User prefs always takes precedence over currencies info */
			if (userPreferences != null) {
				// Each preference overrides its currency setting on its own. A preference left at
				// PREF_DEFAULT keeps the currency's value.
				if (userPreferences.getThousandsSeparator() != HspConstants.PREF_DEFAULT)
					thousandsSeparator = userPreferences.getThousandsSeparator();
				if (userPreferences.getDecimalSeparator() != HspConstants.PREF_DEFAULT)
					decimalSeparator = userPreferences.getDecimalSeparator();
				if (userPreferences.getNegativeStyle() != HspConstants.PREF_DEFAULT)
					negativeStyle = userPreferences.getNegativeStyle();
			}

			// Tracks the sign separately so the steps below see only digits and a point.
			boolean negative = false;

			// Check if number is negative
			if (formattedValue.charAt(0) == '-') {
				// The sign is removed here, so the percentage shift and AppliedPrecision only see
				// unsigned digits. The sign is re-added below in the chosen style, unless only
				// zeros remain.
				formattedValue = formattedValue.substring(1);
				negative = true;
			}

			// Percentage: move the decimal point two places to the right
			if (DataType == 3) {
				// The loop pads the fraction to at least two digits so the point can move two
				// places. Examples: "0.5" becomes "0.50" and then "050", which later shows as
				// "50%". "0.1234" becomes "012.34". "12" with no point becomes "1200".
				int dotIdx = formattedValue.indexOf(".");
				if (dotIdx >= 0) {
					for (; formattedValue.length() - dotIdx <= 2; formattedValue += "0"); // This
					// will
					// append '0's

					if (dotIdx + 3 < formattedValue.length()) {
						formattedValue = formattedValue.substring(0, dotIdx) + formattedValue.substring(dotIdx + 1, dotIdx + 3) + "." + formattedValue.substring(dotIdx + 3);
					} else {
						formattedValue = formattedValue.substring(0, dotIdx) + formattedValue.substring(dotIdx + 1);
					}
				} else {
					formattedValue += "00";
				}
			}

			if (applyPrecision)
				formattedValue = AppliedPrecision(formattedValue);
			// The regex also matches an empty string. A result of only zeros and points, e.g.
			// "-0.001" rounded to "0.00", is shown without a minus sign.
			if (formattedValue.matches("[0.]*"))
				negative = false;

			String left = null;
			String right = null;

			// Only a point after the first character splits the value. Left gets the integer
			// digits and right gets the fraction, which may be empty.
			int decIndex = formattedValue.indexOf(".");

			if (decIndex > 0) {
				left = formattedValue.substring(0, decIndex);
				right = formattedValue.substring(decIndex + 1);
			} else {
				left = formattedValue;
				right = "";
			}

			// Remove any extraneous starting 0's
			while (left.length() > 1 && left.startsWith("0")) {
				// Strips zeros left by the percentage shift, e.g. "050" to "50". At least one
				// digit always remains, so "0" stays.
				left = left.substring(1);
			}

			String thousandsCharacter = "";

			// Codes 0 to 3 select no separator, comma, period or non-breaking space. Any other
			// code leaves the separator empty.
			if (thousandsSeparator == 0) {
				thousandsCharacter = "";
			} else if (thousandsSeparator == 1) {
				thousandsCharacter = ",";
			} else if (thousandsSeparator == 2) {
				thousandsCharacter = ".";
			} else if (thousandsSeparator == 3) {
				thousandsCharacter = "\u00A0"; // non-breaking space
			}

			String newLeft = left;

			// Groups from the right in threes. For "1234567", newLeft starts as "567", the loop
			// adds "234" with loop1 at 4, and the tail adds "1", giving "1,234,567". For "123456",
			// the loop is skipped and the result is "123,456".
			if (left.length() >= 4) {

				newLeft = left.substring(left.length() - 3);
				int loop1 = 0;
				for (loop1 = left.length() - 3; loop1 > 3; loop1 -= 3) {
					newLeft = left.substring(loop1 - 3, loop1) + thousandsCharacter + newLeft;
				}
				newLeft = left.substring(0, loop1) + thousandsCharacter + newLeft;
			}

			String decimalCharacter = ".";

			// Code 1 gives a comma and every other code gives a period.
			if (decimalSeparator == 0) {
				decimalCharacter = ".";
			} else if (decimalSeparator == 1) {
				decimalCharacter = ",";
			}

			if (right.length() > 0) {
				formattedValue = newLeft + decimalCharacter + right;
			} else {
				formattedValue = newLeft;
			}

			// Style 0 gives a leading minus, 1 a trailing minus and 2 parentheses. Any other style
			// falls back to a leading minus.
			if (negative) {
				// Add normal leading '-'
				if (negativeStyle == 0) {
					formattedValue = "-" + formattedValue;
				} else if (negativeStyle == 1) {
					formattedValue = formattedValue + "-";
				} else if (negativeStyle == 2) {
					formattedValue = "(" + formattedValue + ")";
				} else {
					formattedValue = "-" + formattedValue;
				}
			}

			// The percent sign goes after the sign style, so -0.5 with style 2 becomes "(50)%".
			if (DataType == 3) {
				formattedValue = formattedValue + "%";
			}

		}
		return formattedValue;	
	}
	
	/*
	 * Treats null, an empty string and "#missing" (any case) as missing.
	 */
	public boolean isMissing(String value) {
		boolean isNull = value == null;
		boolean isBlank = !isNull && value.length() == 0;
		return isNull || isBlank || value.equalsIgnoreCase("#missing");
	}

	private HspCurrency getFormattingCurrency(Vector validCurrencies, String curCode) {
		// Matching is an exact, case-sensitive comparison on the currency code, and the first
		// match in list order wins. A null list, null code or no match returns null.
		if (curCode == null)
			return null;

		HspCurrency cur = null;

		if (validCurrencies != null) {
			for (int i = 0; i < validCurrencies.size(); i++) {
				cur = (HspCurrency) validCurrencies.elementAt(i);
				if (curCode.equals(cur.getCurrencyCode()))
					return cur;
			}
		}
		return null;
	}

	private String AppliedPrecision(String sCV) {
		StringBuffer sBuf = new StringBuffer();

		boolean bNegative = false;

		// if the cell value is empty or if it starts with '#' get out of function
		if (sCV == null || sCV.length() < 1 || sCV.startsWith("#"))
			return sCV;

		// Remove negative so that it wont interfere with min/max
		if (sCV.charAt(0) == '-') {
			// The sign is put back at the end only if a nonzero digit survives rounding.
			bNegative = true;
			sCV = sCV.substring(1);
		}

		// Only a lowercase "e" is checked here. Values with an uppercase "E" are already expanded
		// by formattedValue before this runs.
		int nEidx = sCV.indexOf("e");
		if (nEidx >= 0) {
			return sCV;
		}

		int nDotIdx = sCV.indexOf(".");

		String sX = null;
		String sY = null;

		if (nDotIdx >= 0 && nDotIdx < sCV.length()) { // there is a decimal
			sX = sCV.substring(0, nDotIdx);
			sY = sCV.substring(nDotIdx + 1);
		} else {
			sX = sCV;
			sY = "";
		}

		// maxPrecision 0 rounds to a whole number using the first fractional digit, e.g. "7.5"
		// becomes "8" and "7.4" becomes "7". A missing integer or fraction part is treated as "0".
		if (maxPrecision == 0) {

			if (sY.length() < 1)
				sY = "0";
			if (sX.length() < 1)
				sX = "0";

			int nRound = Character.getNumericValue(sY.charAt(0));

			if (nRound >= 5)
				sBuf.append(StringBasedIncrement(sX));
			else
				sBuf.append(sX);
		} else if (maxPrecision != -1 && maxPrecision < sY.length()) {
			// The digit just past maxPrecision decides the rounding. With maxPrecision 2,
			// "3.14159" becomes "3.14", and "2.996" is incremented from "2.99" to "3.00".
			int nRound = Character.getNumericValue(sY.charAt(maxPrecision));

			if (nRound >= 5)
				sBuf.append(StringBasedIncrement(sX + "." + sY.substring(0, maxPrecision)));
			else
				sBuf.append(sX + "." + sY.substring(0, maxPrecision));
		} else {
			// With maxPrecision -1 or enough digits, the value is kept whole. A point is always
			// appended, so "12" becomes "12.", and formattedValue drops that point because its
			// fraction part is empty.
			sBuf.append(sX);
			sBuf.append(".");
			sBuf.append(sY);
		}

		// Pads using the original fraction length. With maxPrecision -1 and minPrecision 3, "1.5"
		// becomes "1.500".
		if (minPrecision > sY.length()) {
			for (int i = 0; i < minPrecision - sY.length(); i++)
				sBuf.append("0");
		}// end min check

		// Remove negative if no significance

		if (bNegative) {
			bNegative = false;

			// Checks whether any character other than '0' or '.' survives. If none does, the minus
			// sign is dropped.
			for (int i = 0; i < sBuf.length(); i++) {
				if (sBuf.charAt(i) != '0' && sBuf.charAt(i) != '.') {
					bNegative = true;
					break;
				}
			}

			if (bNegative)
				sBuf.insert(0, "-");
		}

		return sBuf.toString();
	}

	public boolean isMeaningless() {
		return CellType == HspConstants.ESSG_DT_MEANINGLESS;
	}

	private boolean PoundType(int nType) {
		if (nType == 7 || nType == 9 || nType == 6)
			return true;
		return false;
	}

	private String StringBasedIncrement(String sVal) {
		StringBuffer sBuf = new StringBuffer();

		// A leading minus shifts the insert point for the carry digit to index 1, so "-9" becomes
		// "-10" and not "1-0".
		int nInsertHere = 0;

		if (sVal.startsWith("-"))
			nInsertHere = 1;

		boolean bOverflow = true;

		// Scans from the right. Each '9' becomes '0' and carries, non-digits such as '.' are
		// copied, and the first other digit is raised by one with the untouched prefix put back.
		// "2.99" becomes "3.00".
		for (int i = sVal.length() - 1; i >= 0; i--) {
			if (sVal.charAt(i) == '9') {
				sBuf.insert(0, "0");
			} else if (Character.isDigit(sVal.charAt(i))) {
				try
				{
					int nVal = Character.getNumericValue(sVal.charAt(i));

					nVal++;

					sBuf.insert(0, nVal);

					sBuf.insert(0, sVal.substring(0, i));

					bOverflow = false;

					break;
				} catch (Exception e) {
					sBuf.insert(0, sVal.charAt(i));
				}
			} else
				sBuf.insert(0, sVal.charAt(i));

		}
		// A carry out of the leftmost digit adds a new leading 1, e.g. "9.9" becomes "10.0".
		if (bOverflow) {
			sBuf.insert(nInsertHere, "1");
		}

		return sBuf.toString();
	}

	public int getSpreadType() {
		// Flow type 0 passes n445 values 0 to 3 through unchanged, and flow types 1 to 6 map to 4
		// to 9, e.g. nFlowType 3 gives 6. Any other combination, including flow type 0 with n445
		// outside 0 to 3, gives 0.
		switch (nFlowType) {
		case 0:
			switch (n445) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			} // spread
			break;
		case 1:
			return 4;
		case 2:
			return 5;
		case 3:
			return 6;
		case 4:
			{
			return 7;
            }
		case 5:
			{
			return 8;
            }
		case 6:
			{
			return 9;
            }
		}
		return 0;
	}

	public int getSkipType() {
		return skipType;
	}

	private String ProcessValue(String sVal) {
		String sIntermediate = sVal;

		if (sVal == null || sVal.length() < 1)
			return sVal;

		// Cells whose CellType is 6, 7 or 9 keep their value untouched.
		if (PoundType(CellType))
			return sVal;

		try {
			// Scaling runs before exponent expansion, and zero trimming runs last. Any exception
			// in these steps returns the original, unscaled input.
			sIntermediate = ApplyScaling(sVal);

			int nEidx = sIntermediate.indexOf("E");
			if (nEidx < 0 || nEidx > sIntermediate.length())
				nEidx = sIntermediate.indexOf("e");
			if (nEidx >= 0 && nEidx < sIntermediate.length())// Exponent
			{
				sIntermediate = RemoveExponential(sIntermediate, nEidx);
			}

			// No changes to text
			if (DataType != 6) {
				// Text cells (DataType 6) keep their zeros. Numeric values lose leading zeros
				// ("007.5" becomes "7.5") and a fraction made only of zeros ("12.000" becomes
				// "12").
				sIntermediate = RemoveStartingZeros(sIntermediate);

				sIntermediate = RemoveTrailingZeros(sIntermediate);
			}

		} catch (Exception e) {
			return sVal;
		}
		return sIntermediate;
	}

	private String ApplyScaling(String sVal) {
		// A Scaling of zero or below leaves the value unchanged. The caller has already ruled out
		// empty strings, so charAt(0) below is safe to reach.
		if (Scaling <= 0)
			return sVal;

		StringBuffer sNew = new StringBuffer();

		boolean bNegative = false;

		if (sVal.charAt(0) == '-') {
			sVal = sVal.substring(1);
			bNegative = true;
		}

		int nDotIdx = sVal.indexOf(".");

		if (nDotIdx >= 0 && nDotIdx < sVal.length()) // there is a decimal
		{
			sNew.append(sVal.substring(0, nDotIdx));
			sNew.append(sVal.substring(nDotIdx + 1));
		} else {
			// no decimal point: it is implied after the last digit
			sNew.append(sVal);
			// The implied point after the last digit lets whole numbers shift the same way as
			// decimals.
			nDotIdx = sVal.length();
		}

		// Moves the point Scaling places to the left. "12345" with Scaling 2 becomes "123.45".
		// "5.2" with Scaling 3 gets two zeros prepended and becomes "0.0052".
		if (nDotIdx > Scaling) {
			sNew.insert(nDotIdx - Scaling, ".");
		} else {
			for (int i = 0; i < Scaling - nDotIdx; i++) {
				sNew.insert(0, "0");
			}
			sNew.insert(0, "0.");
		}

		if (bNegative)
			sNew.insert(0, '-');
		return sNew.toString();
	}

	private String RemoveExponential(String sVal, int nEIdx) {
		try {
			StringBuffer sBuf = new StringBuffer();
			// NaN cannot have exponent
			if (Float.isNaN(Float.valueOf(sVal).floatValue()))
				return sVal;
			// The sign is moved into the output, and nEIdx is reduced by one so it still points at
			// the exponent marker in the shortened string.
			if (sVal.charAt(0) == '-') {
				sVal = sVal.substring(1);
				sBuf.append('-');
				nEIdx--;
			}

			String sE = sVal.substring(nEIdx + 1);

			String sX = null;
			String sY = null;

			int nDotIdx = sVal.indexOf(".");

			if (nDotIdx >= 0 && nDotIdx < nEIdx) { // there is a decimal
				sY = sVal.substring(nDotIdx + 1, nEIdx);
				sX = sVal.substring(0, nDotIdx);
			} else {
				sX = sVal.substring(0, nEIdx);
				sY = "";
			}

			// A non-integer exponent throws, and the handler returns the input unchanged.
			int nE = Integer.parseInt(sE);

			// A positive exponent moves digits from the fraction into the integer part. "1.25E1"
			// becomes "12.5", and "1.25E2" becomes "125" with no zeros to pad.
			if (nE > 0) {
				if (nE < sY.length()) {
					sBuf.append(sX);
					sBuf.append(sY.substring(0, nE));
					sBuf.append(".");
					sBuf.append(sY.substring(nE));
				} else {
					sBuf.append(sX);
					sBuf.append(sY);
					for (int i = 0; i < nE - sY.length(); i++) {
						sBuf.append("0");
					}
				}

			} else if (nE < 0) {
				// A negative exponent moves integer digits into the fraction, padding with zeros
				// as needed. "1.5E-3" becomes "0." plus two zeros plus "15", i.e. "0.0015".
				nE *= -1;

				if (nE < sX.length()) {
					sBuf.append(sX.substring(0, sX.length() - nE));
					sBuf.append(".");
					sBuf.append(sX.substring(sX.length() - nE));
					sBuf.append(sY);
				} else {
					sBuf.append("0.");
					for (int i = 0; i < nE - sX.length(); i++) {
						sBuf.append("0");
					}
					sBuf.append(sX);
					sBuf.append(sY);
				}

			}

			return sBuf.toString();
		} catch (Exception e) {
			return sVal;
		}
	}

	private String RemoveStartingZeros(String sVal) {
		boolean bNegative = false;

		if (sVal != null) {
			// Skips a leading minus and then zeros, stopping at a zero that is directly before a
			// point. "-00.3" becomes "-0.3" and "0.5" stays as it is.
			int nStart = 0;

			if (sVal.charAt(0) == '-') {
				bNegative = true;
				nStart = 1;
			}

			boolean bKeepGoing = true;

			while (bKeepGoing) {
				if (sVal.charAt(nStart) == '0') {
					if (sVal.charAt(nStart + 1) != '.') {
						nStart++;

						if (nStart == sVal.length())
							bKeepGoing = false;
					} else
						bKeepGoing = false;
				} else
					bKeepGoing = false;
			}

			if (bNegative)
				return "-" + sVal.substring(nStart);
			else
				return sVal.substring(nStart);
		}
		return null;
	}

	private String RemoveTrailingZeros(String sVal) {
		if (sVal != null) {
			// A fraction with any nonzero digit is left alone, so "12.50" stays. "12.000" and
			// "12." both become "12".
			int dotIdx = sVal.indexOf(".");
			if (dotIdx > 0) {
				boolean allZeros = true;
				for (int i = (dotIdx + 1); i < sVal.length(); i++) {
					if (sVal.charAt(i) != '0') {
						allZeros = false;
						break;
					}
				}

				if (allZeros) {
					sVal = sVal.substring(0, dotIdx);
				}
			}

		}
		return sVal;
	}

	public String getDisplayName(int axis, HspFormDef formDef) {
		return getDisplayName(axis, formDef, true);
	}

	public String getDisplayName(int axis, HspFormDef formDef, boolean escapeForHTML) {
		return getDisplayName(axis, formDef, escapeForHTML, null, null, null);
	}

	public String getDisplayName(int axis, HspFormDef formDef, boolean escapeForHTML, HyperionPlanningBean planning, HspWebGrid grid, HspPrefs userPrefs) {

		// memberDisplay 0 defers to the form definition's per-dimension name and alias flags.
		// Other values force a mode regardless of the form.
		int memberDisplay = HspADFUtils.getMemberDisplay(planning);
		String display = null;
		// Axis 3 stacks the two parts on separate lines with a <BR>. Every other axis joins them
		// with a colon.
		String separator = (axis == 3 ? "<BR>" : ":");

		// Formula rows show their stored value instead of a member name.
		boolean isFormula = (queryType == HspConstants.ESS_QUERY_FORMULA);

		if (isFormula) {
			if (escapeForHTML)
				display = HspUtils.createHTMLFormValueString(CellValue);
			else
				display = CellValue;

		} else if ((memberDisplay == 3) || (memberDisplay == 0 && formDef.showMemberName(dimId) && formDef.showMemberAlias(dimId))) {
			// Display name followed by alias if there is an alias
			if (Alias != null && Alias.length() != 0) {
				// The name comes first, and a missing or empty alias falls back to the name alone.
				if (escapeForHTML)
					display = HspUtils.createHTMLFormValueString(CellValue) + separator + HspUtils.createHTMLFormValueString(Alias);
				else
					display = CellValue + separator + Alias;
			} else {
				if (escapeForHTML)
					display = HspUtils.createHTMLFormValueString(CellValue);
				else
					display = CellValue;
			}
		}

		else if ((memberDisplay == 4) || (memberDisplay == 0 && formDef.showMemberName(dimId) && formDef.showMemberAlias(dimId))) {
			// Display alias followed by name if there is an alias
			if (Alias != null && Alias.length() != 0) {
				// The alias comes first, with the same fallback to the name when there is no
				// alias.
				if (escapeForHTML)
					display = HspUtils.createHTMLFormValueString(Alias) + separator + HspUtils.createHTMLFormValueString(CellValue);
				else
					display = Alias + separator + CellValue;
			} else {
				if (escapeForHTML)
					display = HspUtils.createHTMLFormValueString(CellValue);
				else
					display = CellValue;
			}
		} else if ((memberDisplay == 2) || (memberDisplay == 0 && formDef.showMemberAlias(dimId))) {
			// Display alias only, falling back to the name
			if (Alias != null && Alias.length() != 0) {
				// Alias only, with the name shown when there is no alias.
				if (escapeForHTML)
					display = HspUtils.createHTMLFormValueString(Alias);
				else
					display = Alias;
			} else {
				if (escapeForHTML)
					display = HspUtils.createHTMLFormValueString(CellValue);
				else
					display = CellValue;
			}
		} else {
			if (escapeForHTML)
				display = HspUtils.createHTMLFormValueString(CellValue);
			else
				display = CellValue;
		}
		
		// The two shorter overloads pass null here, so their result never carries a consolidation
		// operator.
		if(planning != null && grid != null) {
			String consolOp = HspADFUtils.getConsoleOperator(planning, grid, dimId, mbrId, userPrefs);
			if(consolOp != null) {
				display += consolOp;
			}
		}

		return display;
	}

	public String getAjaxDisplay(HyperionPlanningBean HspPlanning, HspWebGrid webGrid, int gridIndex, HspImages HspImgs, HspBaseMsgs HspMsgs) {
		return getAjaxDisplay(HspPlanning, webGrid, gridIndex, HspImgs, HspMsgs, HspPlanning != null ? HspPlanning.getPreferencesOrDefault() : null);
	}

	public String getAjaxDisplay(HyperionPlanningBean HspPlanning, HspWebGrid webGrid, int gridIndex, HspImages HspImgs, HspBaseMsgs HspMsgs, HspPrefs userPrefs) {
		// Rows at or below the data origin, and row 0, are treated as axis 2. Other rows use axis
		// 3, which changes both the name separator and the indentation style.
		int axis = ((row >= webGrid.DataOrigin_r || row == 0) ? 2 : 3);

		StringBuffer sb = new StringBuffer();

		// Uses the overload without planning or grid so that the consolidation operator is
		// appended only once, further down.
		String displayName = getDisplayName(axis, webGrid.formDef);

		// indent members by their level
		if (!suppressSegmentHierarchy() && nLevel > 0)
			if (axis == 3)
				for (int spaces = 0; spaces < nLevel; spaces++)
					sb.append("<BR>");
			else
				sb.append("<IMG SRC=\"" + HspImgs.IMG_SPACER + "\" HEIGHT=1 WIDTH=" + (nLevel * 15) + " alt=\"\">");

		// draw +/- if required
		if (bHasChildren) {
			// The icon id has the form drill_<gridIndex>_<row>x<col>. Both states call DoDrill
			// with the same arguments; only the image and tooltip differ. With axis 2, indentation
			// is a spacer image nLevel*15 pixels wide, e.g. 30 pixels at level 2. With axis 3, it
			// is nLevel line breaks.
			if (bExpanded) {
				sb.append("<A HREF=\"Drill\" onClick=\"DoDrill(" + gridIndex + "," + row + "," + col + ");try{window.event.cancelBubble=true}catch(e){};return(false)\"><IMG id=\"drill_" + gridIndex + "_" + row + "x" + col + "\" SRC=\"" + HspImgs.IMG_MINUS
						+ "\" BORDER=0 HSPACE=3 title=\"" + HspMsgs.ALT_COLLAPSE + "\"></A>");
			} else {
				sb.append("<A HREF=\"Drill\" onClick=\"DoDrill(" + gridIndex + "," + row + "," + col + ");try{window.event.cancelBubble=true}catch(e){};return(false)\"><IMG id=\"drill_" + gridIndex + "_" + row + "x" + col + "\" SRC=\"" + HspImgs.IMG_PLUS
						+ "\" BORDER=0 HSPACE=3 title=\"" + HspMsgs.ALT_EXPAND + "\"></A>");
			}
		}

		// display name referenced (name, alias, or both)
		sb.append(displayName);

		// append the consolidation operator, if any
		String consolOp = HspADFUtils.getConsoleOperator(HspPlanning, webGrid, dimId, mbrId, userPrefs);
		if(consolOp != null) {
			sb.append(consolOp);
		}

		// draw formula button if this is a formula cell
		if (hasMemberFormula) {
			// A cell with its own member formula never falls back to row or column formula
			// buttons, even when the form hides the member formula.
			if (webGrid.formDef != null && webGrid.formDef.showMemberFormula(dimId)) {
				sb.append("<A HREF=\"\" onClick=\"DoMemberFormulaLaunch(" + gridIndex + "," + row + "," + col + ");try{window.event.cancelBubble=true}catch(e){};return(false)\"><IMG id=\"memberformula_" + gridIndex + "_" + row + "x" + col + "\" SRC=\""
						+ HspImgs.IMG_MEMBER_FORMULA + "\" BORDER=0 title=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\" alt=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\"></A>");
			}
		}

		// else, check if this is a member in a formula row or column and draw a
		// formula button if it is indeed
		else if (webGrid.isFormulaRow(row)) {
			// location is truncated to an int and passed to showFormula as the formula position.
			// Row formulas are checked before column formulas.
			if (webGrid.formDef != null && webGrid.formDef.showFormula(2, (int) location)) {
				sb.append("<A HREF=\"\" onClick=\"DoFormulaLaunch(" + gridIndex + "," + row + "," + col + ");try{window.event.cancelBubble=true}catch(e){};return(false)\"><IMG id=\"memberformula_" + gridIndex + "_" + row + "x" + col + "\" SRC=\""
						+ HspImgs.IMG_MEMBER_FORMULA + "\" BORDER=0 title=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\" alt=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\"></A>");
			}
		} else if (webGrid.isFormulaCol(col)) {
			if (webGrid.formDef != null && webGrid.formDef.showFormula(3, (int) location)) {
				sb.append("<A HREF=\"\" onClick=\"DoFormulaLaunch(" + gridIndex + "," + row + "," + col + ");try{window.event.cancelBubble=true}catch(e){};return(false)\"><IMG id=\"memberformula_" + gridIndex + "_" + row + "x" + col + "\" SRC=\""
						+ HspImgs.IMG_MEMBER_FORMULA + "\" BORDER=0 title=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\" alt=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\"></A>");
			}
		}

		return sb.toString();
	}
	
	public boolean isSegmentReadonly() {
		return getSegmentProperty(1);
	}
	
	public boolean suppressSegmentHierarchy() {	
		return getSegmentProperty(16);
	}
	
	public boolean suppressMissingSegment() {	
		return getSegmentProperty(2);
	}
	
	public boolean isSegmentHidden() {	
		return getSegmentProperty(8);
	}
	
	public boolean addSegmentSeparator() {	
		return getSegmentProperty(4);
	}
	
	public boolean isSegmentAutofit() {	
		return getSegmentProperty(64);
	}
	
	private boolean getSegmentProperty(int code) {
		// True only when every bit of code is set in segmentProperties. The callers each pass a
		// single bit: 1, 2, 4, 8, 16 or 64.
		return (segmentProperties & code) == code;
	}
	
	public Integer bgColor = null;
	
	/**
	 * 
	 * @param bgColor Expect a 0-16777215 decimal input
	 */
	public void setBgColor(Integer bgColor) { this.bgColor = bgColor; }
	public Integer getBgColor() { return bgColor; }
	
	/**
	 * 
	 * @return A hexadecimal representation of the color, zero-padded to at least 6 digits
	 */
	public String getBgColorAsHex() {
		if(bgColor==null) return null;
		return getHexString(bgColor);
	}

	private String getHexString(int decimalColor) {
		// Pads to six lowercase hex digits, e.g. 255 becomes "0000ff". A negative value gives
		// eight digits from the two's-complement form.
		String hexString = Integer.toHexString(decimalColor);
		while(hexString.length()<6) hexString = "0"+hexString;
		return hexString;
	}
	
	public String tooltip = null;
	
	public void setTooltip(String newTooltip) { 
		tooltip = newTooltip;
	}
	
	public String getTooltip() {
		// An explicit tooltip wins. Text cells (DataType 6) otherwise show their full value, and
		// all other cells have no tooltip.
		if(tooltip!=null) return tooltip;
		if(DataType == 6 && CellValue!=null) {
			return CellValue;
		} else {
			return null;
		}
	}
	
	/* Validation Support */
	
	public boolean failedValidation = false;
	
	/**
	 * 
	 * @param setTo True if the cell failed validation, false otherwise.
	 */
	public void setFailedValidation(boolean setTo) { this.failedValidation = setTo; }
	public boolean didFailValidation() { return this.failedValidation; }

	public boolean isDrillable() {
		return drillable;
	}
	/**
	 * Compared with ESSG_DT_MEANINGLESS, and ProcessValue skips its work when this is 6, 7 or 9.
	 */
	public int CellType;
	public int CellAttribute;
	public Vector associatedMenus = null;
	public boolean isSupporting = false;
	public int supportingOperator = -1;
	public int supportingGeneration = 0;
	private int style = 1;
	public int entityType = 0;
	public int usedIn = 0;
	public boolean isShared = false;
	/**
	 * Bit mask read by the segment accessors through getSegmentProperty.
	 */
	public int segmentProperties = 0;
	public String CellValue;
	public int AccountType;
	public int DataType;
	/**
	 * Count of fraction digits that AppliedPrecision pads up to. A value of zero or below adds no
	 * padding.
	 */
	public int minPrecision;
	/**
	 * Fraction digits kept after rounding. 0 rounds to a whole number and -1 keeps every digit.
	 */
	public int maxPrecision;
	public int Scaling; // number of places the decimal point is shifted left
	public boolean bReadOnly;
	public boolean bDirty;
	
	public boolean isFrozen = false;
	
	/**
	 * Selects among spread types 0 to 3 in getSpreadType, and only when nFlowType is 0.
	 */
	public int n445;
	public int nFlowType;
	public int skipType;
	public boolean bBUVersion;
	public boolean bLevelZero;
	/**
	 * Looked up in the currency list for separators, negative style and negative colour. When null
	 * or empty, defCurrencyCode is used.
	 */
	public String currencyCode;
	public String defCurrencyCode;
	public boolean hasSupportingDetail = false;
	public boolean hasCellNote = false;
	public boolean hasCellAttach = false;
	public boolean isLocked = false;
	
	public int timePeriodWeight = 1;

	/**
	 * Values above 0 make the formatting methods read CellValue as an entry id of hspEnumeration.
	 */
	public int enumerationId = 0;
	public HspEnumeration hspEnumeration = null;
	
	public Timestamp lastModified = null;
	public HspUser lastModifiedBy = null;
	
	public int row = -1; // Row where cell is located
	public int col = -1; // Column where cell is located
	
	public int rowIndexForCell = -1; // The index to which this cell belongs
	public int colIndexForCell = -1; // The index entry to which this cell belongs
	
	public int queryType;
	public boolean hasMemberFormula = false;
	private boolean drillable = false;

	public String Self;
	public int mbrId;
	public int dimId;
	public String Alias;
	public String Super;
	public String Parent;
	public int parentId;
	public boolean bTimePeriod;
	public boolean bSkip;
	public boolean bHasChildren;
	public int nChildDirection;
	/**
	 * Indentation depth in getAjaxDisplay. Values of 0 or below, including the initial -1, add
	 * none.
	 */
	public int nLevel;

	public boolean bExpanded;

	public Vector vChildren;
	public int nNth;
	public Vector selectedByAttributes;
	/**
	 * Truncated to an int and used as the formula position in getAjaxDisplay.
	 */
	public double location;



	public void setCellType(int CellType) {
		this.CellType = CellType;
	}


	public int getCellType() {
		return CellType;
	}


	public void setIsSupporting(boolean isSupporting) {
		this.isSupporting = isSupporting;
	}


	public boolean isIsSupporting() {
		return isSupporting;
	}


	public void setStyle(int style) {
		this.style = style;
	}


	public int getStyle() {
		return style;
	}


	public void setCellValue(String CellValue) {
		this.CellValue = CellValue;
	}


	public String getCellValue() {
		return CellValue;
	}


	public void setDataType(int DataType) {
		this.DataType = DataType;
	}


	public int getDataType() {
		return DataType;
	}


	public void setBReadOnly(boolean bReadOnly) {
		this.bReadOnly = bReadOnly;
	}


	public boolean isBReadOnly() {
		return bReadOnly;
	}


	public void setBDirty(boolean bDirty) {
		this.bDirty = bDirty;
	}


	public boolean isBDirty() {
		return bDirty;
	}


	public void setHasSupportingDetail(boolean hasSupportingDetail) {
		this.hasSupportingDetail = hasSupportingDetail;
	}


	public boolean isHasSupportingDetail() {
		return hasSupportingDetail;
	}


	public void setHasCellNote(boolean hasCellNote) {
		this.hasCellNote = hasCellNote;
	}


	public boolean isHasCellNote() {
		return hasCellNote;
	}


	public void setHasCellAttach(boolean hasCellAttach) {
		this.hasCellAttach = hasCellAttach;
	}


	public boolean isHasCellAttach() {
		return hasCellAttach;
	}


	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}


	public boolean isIsLocked() {
		return isLocked;
	}


	public void setCellValueAsInt(Integer cellVal) {
		// Stores the decimal text of the number. A null Integer is stored as the text "null" by
		// string concatenation.
		CellValue = cellVal + "";
	}


	public Integer getCellValueAsInt() {
		// Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. Non-numeric values give 0.
		return getCellValueAsDouble().intValue();
	}


	public void setCellValueAsDouble(Double cellVal) {
		// Double's string form is used, so large values are stored in exponent notation such as
		// "1.5E7". formattedValue expands this again.
		CellValue = cellVal + "";
	}


	public Double getCellValueAsDouble() {
		// The Float-based isNumber check means values outside float range, such as "1e40", and any
		// non-numeric text such as "#missing" all read as 0.0.
		if (CellValue != null && !"".equalsIgnoreCase(CellValue) && isNumber(CellValue))
			return Double.valueOf(CellValue);
		else
			return Double.valueOf(0.0);
	}


	public void setEnumerationId(int enumerationId) {
		this.enumerationId = enumerationId;
	}


	public int getEnumerationId() {
		return enumerationId;
	}


	public void setHspEnumeration(HspEnumeration hspEnumeration) {
		this.hspEnumeration = hspEnumeration;
	}


	public HspEnumeration getHspEnumeration() {
		return hspEnumeration;
	}


	public void setRow(int row) {
		this.row = row;
	}


	public int getRow() {
		return row;
	}


	public void setCol(int col) {
		this.col = col;
	}


	public int getCol() {
		return col;
	}


	public boolean isHasMemberFormula() {
		return hasMemberFormula;
	}


	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}


	public String getCurrencyCode() {
		return currencyCode;
	}


	public void setRowIndexForCell(int rowIndexForCell) {
		this.rowIndexForCell = rowIndexForCell;
	}


	public int getRowIndexForCell() {
		return rowIndexForCell;
	}


	public void setColIndexForCell(int colIndexForCell) {
		this.colIndexForCell = colIndexForCell;
	}


	public int getColIndexForCell() {
		return colIndexForCell;
	}
}
