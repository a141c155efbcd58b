/*
 * Builds pieces of a calc script as text, with lines separated by CRLF, for converting values
 * between currencies. The pieces are SET directives, FIX/ENDFIX blocks, IF/ELSEIF chains that
 * compute "Local" into reporting currencies through rate members, DATACOPY statements and a CALC
 * DIM over the time dimension. Each static method returns a new StringBuffer and shares no state
 * beyond the constants. Some pieces open constructs that others close: genarateFixStatementsCR
 * opens two FIX lines and an entity block that the NoRate call of generateSecondFixLogicCR closes,
 * and generateFirstFixBlock leaves its FIX list open for generateFirstFixBlockEnd.
 * getScenarioTimePeriod builds the year-to-periods table that generateFirstFixBlock reads.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.Hashtable;
import java.util.Vector;

/**
 * HspCreateCalcScript - This class handles the business logic for generating the
 * Calc Scripts
 */
public class HspCreateCalcScript extends HspCalc {
	/**
	 * generateInitialBlock emits this and the next three SET statements together, in this order.
	 */
	public static final String HSP_CALC_SET_CACHE_DEFAULT = "SET CACHE DEFAULT;";

	public static final String HSP_CALC_SET_UPDATECALC_OFF = "SET UPDATECALC OFF;";

	public static final String HSP_CALC_SET_CLEARUPDATESTATUS_OFF = "SET CLEARUPDATESTATUS OFF;";

	public static final String HSP_CALC_SET_LOCKBLOCK_HIGH = "SET LOCKBLOCK HIGH;";

	/**
	 * Written as the right-hand side of every period assignment for accounts of type "NoRate",
	 * instead of a rate lookup.
	 */
	public static final String HSP_CALC_NO_RATE_CONST = "1";

	public static final String HSP_CALC_LOCAL = "Local";

	public static final String HSP_CALC_DATACOPY = "DATACOPY";

	public static final String HSP_CALC_TO = " TO ";

	public static final String HSP_CALC_OR = " OR ";

	public static final String HSP_CALC_AND = " AND ";

	/**
	 * Level 0 members of this name are added to the account list of the second FIX in
	 * genarateFixStatementsCR.
	 */
	public static final String HSP_CALC_RATES = "HSP_Rates";

	public static final String HSP_CALC_DBLEQUALS = " == ";

	public static final String HSP_CALC_EQUALS = " = ";

	public static final String HSP_CALC_MULTIPLY = " * ";

	public static final String HSP_CALC_DIVIDE = " / ";

	public static final String HSP_CALC_STD_BOTOM_UP = "Standard Bottom Up";

	public static final String HSP_CALC_STD_TARGET = "Standard Target";

	public static final String HSP_CALC_BOTTOMUP = "BOTTOMUP";

	public static final String HSP_CALC_BLOCK = "BLOCK";

	public static final String HSP_CALC_IF = "IF";

	public static final String HSP_CALC_ELSE = "ELSE";

	public static final String HSP_CALC_IF_ST = "IF (";

	public static final String HSP_CALC_ELSEIF = "ELSEIF ";

	public static final String HSP_CALC_STBRACKET = "(";

	/**
	 * A single space, used as the indent before nested IF lines and ELSE.
	 */
	public static final String HSP_CALC_TAB = " ";

	/**
	 * Six spaces, used to indent the formula lines inside the nested currency IF in
	 * generateSecondFixBlock.
	 */
	public static final String HSP_CALC_DBLTAB = "      ";

	public static final String HSP_CALC_ENDIF = "ENDIF";

	public static final String HSP_CALC_CALC_DIM = "CALC DIM(";

	public static final String HSP_CALC_FUNC_UDA = "@UDA(";

	public static final String HSP_CALC_FUNC_ISUDA = "@ISUDA(";

	public static final String HSP_CALC_FUNC_LEVMBRS = "@LEVMBRS(";

	public static final String HSP_CALC_FUNC_CALCMODE = "@CALCMODE(";

	public static final String HSP_CALC_FUNC_ISMBR = "@ISMBR(";

	public static final String HSP_CALC_FUNC_REMOVE = "@REMOVE(";

	public static final String HSP_CALC_FUNC_DESCENDANTS = "@DESCENDANTS(";

	public static final String HSP_CALC_FUNC_LIST = "@LIST(";

	/**
	 * generateInitialBlock - This method generates the initial Block of the
	 * CalcScript
	 * 
	 * @return StringBuffer
	 */
	public static StringBuffer generateInitialBlock() {
		StringBuffer stBuf = new StringBuffer();
		// No CRLF follows the last directive, so whatever is appended next must begin with its own
		// line break.
		stBuf.append(HSP_CALC_SET_CACHE_DEFAULT + "\r\n"
				+ HSP_CALC_SET_UPDATECALC_OFF + "\r\n"
				+ HSP_CALC_SET_CLEARUPDATESTATUS_OFF
				+ "\r\n" + HSP_CALC_SET_LOCKBLOCK_HIGH);
		return stBuf;

	}

	/**
	 * generateFirestFixBlockCR - This method returns an empty buffer
	 * 
	 * @return StringBuffer
	 */
	public static StringBuffer generateFirestFixBlockCR() {
		// Returns a new empty buffer, so callers can append to the result without checking for
		// null.
		StringBuffer stBuf = new StringBuffer();
		return stBuf;

	}
	
	/**
	 * generateSecondFixLogicCR - This method generates the second Fix Block of the
	 * CalcScriptCR
	 * 
	 * @param accountName
	 * @param type
	 * @param baseTimePeriod
	 * @return StringBuffer
	 */
	public static StringBuffer generateSecondFixLogicCR(String accountName,
			String type, Vector baseTimePeriod) {
		StringBuffer stBuf = new StringBuffer();

		// "Average" opens the IF chain and every other type continues it with ELSEIF, so the
		// Average call must come before all other types.
		if (type.equals("Average")) {
			stBuf.append(HSP_CALC_IF + HSP_CALC_TAB + HSP_CALC_STBRACKET);
		} else {
			stBuf.append(HSP_CALC_ELSEIF + HSP_CALC_STBRACKET);
		}

		// For accountName "Acct" and type "Ending" this writes ELSEIF (@ISUDA("Acct","Ending"))
		// followed by a line break.
		stBuf.append(HSP_CALC_FUNC_ISUDA + "\""
				+ accountName + "\"" + ","
				+ "\"" + type
				+ "\"" + ")" + ")"
				+ "\r\n");
		// Each base period gets one assignment: for period "Jan" and type "Ending" the line is
		// "Jan" = "Jan"->"HSP_Ending"; and for "NoRate" it is "Jan" = 1;. An empty vector leaves
		// only the condition line.
		for (int i = 0; i < baseTimePeriod.size(); i++) {
			String quotedPeriod = "\"" + baseTimePeriod.elementAt(i) + "\"";

			stBuf.append(quotedPeriod + HSP_CALC_EQUALS);
			if (type.equals("NoRate")) {
				stBuf.append(HSP_CALC_NO_RATE_CONST + ";" + "\r\n");
			} else {
				stBuf.append(quotedPeriod + "->" + "\""
						+ "HSP_" + type + "\"" + ";"
						+ "\r\n");

			}
		}
		// The NoRate call ends the chain with ENDIF, closes the entity block that
		// genarateFixStatementsCR opened with ");", then writes two ENDFIX lines to balance its
		// two FIX lines, so NoRate must be the last call.
		if (type.equals("NoRate")) {

			stBuf.append(HSP_CALC_ENDIF
					+ ";" + "\r\n"
					+ ");" + "\r\n"
					+ "\r\n"
					+ "ENDFIX " + ";" + "\r\n"
					+ "ENDFIX " + ";");

		}
		return stBuf;

	}

	public static StringBuffer genarateFixStatementsCR(Vector dims,
			boolean isBottomUp) {
		// The first FIX collects currency, version and user-defined members. The second collects
		// year, scenario and account member sets, and both are joined at the end.
		StringBuffer frstFix = new StringBuffer("\r\n"
				+ "\r\n");
		StringBuffer secFix = new StringBuffer();

		frstFix.append("FIX(");

		secFix.append("FIX(");

		// The separator depends only on the position in dims, not on which buffer gets the member,
		// so either buffer can end with a comma that the trimming below removes.
		String commaSt = "";
		String entityName = null;
		for (int d = 0; d < dims.size(); d++) {
			commaSt = ",";
			if (d == dims.size() - 1) {
				commaSt = "";
			}
			HspDimension dim = (HspDimension) dims.elementAt(d);

			int objType = dim.getObjectType();

			// The entity is not put into either FIX; its name is kept for the block header written
			// after both FIX lines.
			if (dim.getId() == HspConstants.kDimensionEntity) {
				entityName = dims.elementAt(d).toString();

			}

			if (dim.getId() == HspConstants.kDimensionCurrency
					|| dim.getId() == HspConstants.kDimensionVersion)
			{
				frstFix.append("\"" + dims.elementAt(d).toString()
						+ "\"" + commaSt);

			} else if (dim.getId() == HspConstants.kDimensionYear
					|| dim.getId() == HspConstants.kDimensionScenario)
			{
				// Year and scenario become level 0 sets; for a year dimension "Year" this gives
				// @LEVMBRS("Year",0).
				secFix.append(HSP_CALC_FUNC_LEVMBRS + "\""
						+ dims.elementAt(d).toString()
						+ "\"" + "," + 0 + ")" + commaSt);

			} else if (dim.getId() == HspConstants.kDimensionAccount) {
				// The account set is the chosen accounts minus the three rate-type members listed
				// below.
				secFix.append(HSP_CALC_FUNC_REMOVE);
				// Bottom up takes all descendants, otherwise only level 0 members
				if (isBottomUp) {
					secFix.append(HSP_CALC_FUNC_DESCENDANTS
							+ "\""
							+ dims.elementAt(d).toString()
							+ "\"");
				} else {
					secFix.append(HSP_CALC_FUNC_LEVMBRS
							+ "\""
							+ dims.elementAt(d).toString()
							+ "\""
							+ ","
							+ 0);
				}
				// After the account set, the level 0 members of HSP_Rates without HSP_InputValue
				// and HSP_InputCurrency are added as a second account entry.
				secFix.append(")"
						+ ","
						+ HSP_CALC_FUNC_LIST
						+ "\""
						+ "HSP_Average"
						+ "\""
						+ ","
						+ "\""
						+ "HSP_Ending"
						+ "\""
						+ ","
						+ "\""
						+ "HSP_Historical"
						+ "\""
						+ ")),"
						+ HSP_CALC_FUNC_REMOVE
						+ HSP_CALC_FUNC_LEVMBRS
						+ "\""
						+ HSP_CALC_RATES
						+ "\""
						+ ","
						+ 0
						+ ")"
						+ ","
						+ HSP_CALC_FUNC_LIST
						+ "\""
						+ "HSP_InputValue"
						+ "\""
						+ ","
						+ "\""
						+ "HSP_InputCurrency"
						+ "\"" + "))" + commaSt);

			} else if (objType == HspConstants.gObjType_UserDefinedMember)
			{
				// Dimensions that match none of the cases above and are not user-defined members
				// are left out of both FIX lines.
				frstFix.append("\"" + dims.elementAt(d).toString()
						+ "\"" + commaSt);
			}
		}
		// Only one trailing comma is removed; that is the most a single pass can leave, because
		// the empty separator is used only for the last dimension.
		if (frstFix.toString().endsWith(",")) {
			frstFix = new StringBuffer(frstFix.substring(0, frstFix.toString()
					.length() - 1));

		}
		if (secFix.toString().endsWith(",")) {
			secFix = new StringBuffer(secFix.substring(0, secFix.toString()
					.length() - 1));

		}
		secFix.append(")");

        // Closes the first FIX and puts the second FIX on its own line under it.
        frstFix
                .append(")"
                        + "\r\n" + secFix.toString()
                        + "\r\n"
                        + "\r\n");

		// The entity name followed by " (" opens a member block that stays open until the NoRate
		// logic writes ");".
		frstFix.append("\"" + entityName
				+ "\"" + HSP_CALC_TAB
				+ HSP_CALC_STBRACKET + "\r\n"
				+ "\r\n");
		return frstFix;
	}

	/**
	 * generateFirstFixBlock - This method generates the first Fix Block of the
	 * CalcScript
	 * 
	 * @param sce
	 * @param key
	 * @param scenario
	 * @return StringBuffer
	 */
	public static StringBuffer generateFirstFixBlock(Hashtable sce, String key,
			String scenario) {
		StringBuffer stSce = new StringBuffer();

		// The table maps a year key to its Vector of period names; if the key is absent, the cast
		// yields null and size() fails.
		Vector months = (Vector) sce.get(key);

		// With scenario "Plan", key "Y1" and months [Jan, Feb] this writes
		// FIX("Plan","Y1","Jan","Feb" with no closing parenthesis, which the caller completes.
		stSce.append("\r\n" + "FIX("
				+ "\"" + scenario + "\"" + ","
				+ "\"" + key + "\"" + "");

		for (int v = 0; v < months.size(); v++) {
			stSce.append("," + "\"" + months.elementAt(v)
					+ "\"");
		}
		return stSce;
	}

	/**
	 * generateFirstFixBlockEnd - This method generates the end of each
	 * CalcScript
	 * 
	 * @param stSce
	 * @param endString
	 * @return StringBuffer
	 */
	public static StringBuffer generateFirstFixBlockEnd(StringBuffer stSce,
			StringBuffer endString) {
		StringBuffer stBuf = new StringBuffer();
		// Continues the open member list of stSce with HSP_InputValue and endString, then ends
		// with ENDFIX, so any closing parenthesis and body must come from endString.
		stBuf.append("\r\n" + stSce.toString() + ","
				+ "\"" + "HSP_InputValue"
				+ "\"" + "," + endString + "\r\n"
				+ "ENDFIX " + ";");

		return stBuf;
	}

	/**
	 * generateSecondFixBlock - This method generates the second Fix Block of
	 * the CalcScript
	 * 
	 * @param vect
	 * @param reportingCurrencies
	 * @param dimS
	 * @param currencies
	 * @param dimsSecFix
	 * @param currName
	 * @param enName
	 * @return StringBuffer
	 */
	public static StringBuffer generateSecondFixBlock(Vector vect,
			Vector reportingCurrencies, String dimS, Vector currencies,
			String dimsSecFix, String currName, String enName) {
		StringBuffer stBuf = new StringBuffer();

		// dimS is inserted as given, so it must already be a quoted, comma-separated member list;
		// currName, when present, is appended as one more quoted member.
		stBuf.append("\r\n" + "\r\n"
				+ "FIX(" + dimS);

		if (currName != null) {
			stBuf.append(",\"" + currName + "\"");

		}
		stBuf.append(")" + "\r\n");

		// Each element of vect is written before an "HSP_InputValue" ( block, and each pass ends
		// with its own ENDFIX. The ENDFIX after the loop closes the FIX opened above.
		for (int v = 0; v < vect.size(); v++) {
			stBuf.append(vect.elementAt(v) + "\r\n"
					+ "\r\n" + "\""
					+ "HSP_InputValue" + "\"" + HSP_CALC_TAB
					+ HSP_CALC_STBRACKET + "\r\n"
					+ "\r\n");

			stBuf.append(HSP_CALC_FUNC_CALCMODE + HSP_CALC_BOTTOMUP + ");" + "\r\n");
			stBuf.append(HSP_CALC_FUNC_CALCMODE + HSP_CALC_BLOCK + ");" + "\r\n"
					+ "\r\n");

			// stCalc handles "Local" itself and the case where HSP_InputCurrency is missing or 0,
			// choosing the rate with a nested IF on the entity's currency UDA. stCalc1 continues
			// the outer chain, choosing the rate by the HSP_InputCurrency id.
			StringBuffer stCalc = new StringBuffer();
			StringBuffer stCalc1 = new StringBuffer();
			stCalc.append(HSP_CALC_IF + HSP_CALC_TAB + HSP_CALC_STBRACKET + HSP_CALC_FUNC_ISMBR + "\""
					+ HSP_CALC_LOCAL + "\"" + ")" + ")" + "\r\n"
					+ HSP_CALC_TAB + "\"" + HSP_CALC_LOCAL + "\"" + ";"
					+ "\r\n" + HSP_CALC_ELSEIF + "((" + "\""
					+ HSP_CALC_LOCAL + "\"" + "->" + "\""
					+ "HSP_InputCurrency" + "\"" + HSP_CALC_DBLEQUALS
					+ "#MISSING" + ")" + HSP_CALC_OR + "(" + "\"" + HSP_CALC_LOCAL + "\""
					+ "->" + "\"" + "HSP_InputCurrency" + "\""
					+ HSP_CALC_DBLEQUALS + " 0 " + "))" + "\r\n");

			for (int rC = 0; rC < reportingCurrencies.size(); rC++) {
				for (int C = 0; C < currencies.size(); C++) {

					// Only the first currency pair opens the nested IF; every later pair is an
					// ELSEIF in the same chain.
					if (rC == 0 && C == 0) {
						stCalc.append(HSP_CALC_TAB + HSP_CALC_IF);
					} else {
						stCalc.append(HSP_CALC_TAB + HSP_CALC_ELSEIF);
					}
					// Each element of currencies must be an HspCurrency, because its id is written
					// into the stCalc1 condition.
					HspCurrency cs = (HspCurrency) currencies.elementAt(C);
					stCalc.append(HSP_CALC_STBRACKET + HSP_CALC_FUNC_ISUDA
							+ "\"" + enName + "\"" + ","
							+ "\"" + currencies.elementAt(C)
							+ "\"" + ")");
					String stBr = ("(");
					// With more than one reporting currency, each condition also tests @ISMBR of
					// that reporting currency, so it needs an extra opening parenthesis. With one,
					// the condition closes at once.
					if (reportingCurrencies.size() > 1) {
						stBr = ("((");
					}
					stCalc1.append("ELSEIF " + stBr + "\"" + "Local" + "\""
							+ "->" + "\""
							+ "HSP_InputCurrency" + "\"" + " == "
							+ cs.getId() + ")" );
					if (reportingCurrencies.size() > 1) {

						stCalc
								.append(HSP_CALC_AND + HSP_CALC_FUNC_ISMBR + "\""
										+ reportingCurrencies.elementAt(rC)
										+ "\"" + ")" + ")"+ "\r\n");
						stCalc1
						.append(HSP_CALC_AND + HSP_CALC_FUNC_ISMBR + "\""
								+ reportingCurrencies.elementAt(rC)
								+ "\"" + ")" + ")"+ "\r\n");
					} else {
						stCalc.append(")" + "\r\n");
						stCalc1.append("\r\n");
					}
					// Matching names copy "Local" unchanged. Otherwise, for currency "EUR",
					// reporting currency "USD" and dimsSecFix "Working"->, the line is "Local" *
					// "Working"->"HSP_Rate_EUR" / "Working"->"HSP_Rate_USD";.
					if (currencies.elementAt(C).toString()
							.equals(reportingCurrencies.elementAt(rC).toString())) {
						stCalc.append(HSP_CALC_DBLTAB + "\"" + HSP_CALC_LOCAL
								+ "\"" + ";" + "\r\n");
						stCalc1.append(HSP_CALC_TAB + "\""
								+ HSP_CALC_LOCAL + "\"" + ";"
								+ "\r\n");

					} else {
						stCalc.append(HSP_CALC_DBLTAB + "\"" + HSP_CALC_LOCAL
								+ "\"" + HSP_CALC_MULTIPLY + dimsSecFix + "\""
								+ "HSP_Rate_" + currencies.elementAt(C)
								+ "\"" + HSP_CALC_DIVIDE + dimsSecFix + "\""
								+ "HSP_Rate_"
								+ reportingCurrencies.elementAt(rC) + "\""
								+ ";" + "\r\n");
						stCalc1.append(HSP_CALC_TAB + "\"" + HSP_CALC_LOCAL
								+ "\"" + HSP_CALC_MULTIPLY + dimsSecFix + "\""
								+ "HSP_Rate_" + currencies.elementAt(C)
								+ "\"" + HSP_CALC_DIVIDE + dimsSecFix + "\""
								+ "HSP_Rate_"
								+ reportingCurrencies.elementAt(rC) + "\""
								+ ";" + "\r\n");
					}

				}

			}
			// This ENDIF closes only the nested UDA chain; the outer chain continues in stCalc1.
			stCalc.append(" ELSE" + "\r\n"
					+ HSP_CALC_DBLTAB + "#MISSING" + ";" + "\r\n"
					+ " ENDIF" + ";" + "\r\n");
			// Ends the input-currency chain with #MISSING, then ");" closes the "HSP_InputValue" (
			// block opened in this pass.
			stCalc1
					.append( "ELSE"
							+ "\r\n" + " " + "#MISSING" + ";" + "\r\n" + "ENDIF"+ ";"+ "\r\n"
							+ "\r\n" + ");"+ "\r\n" + "\r\n");
			stBuf.append(stCalc.toString());
			stBuf.append(stCalc1.toString());
			stBuf.append("ENDFIX " + ";");

		}
		stBuf.append("\r\n" + "\r\n"
				+ "ENDFIX " + ";");

		return stBuf;
	}

	/**
	 * Returns a new empty buffer, like generateFirestFixBlockCR.
	 */
	public static StringBuffer generateThirdFixBlock() {
		StringBuffer stBuf = new StringBuffer();
		return stBuf;

	}

	/**
	 * generateFourthFixBlock - This method generates the forth Fix Block of the
	 * CalcScript
	 * 
	 * @param scenarios
	 * @param versions
	 * @param allVersions
	 * @param hspDimTime
	 * @param sceYears
	 * @param hspDimVer
	 * @param currName
	 * @return StringBuffer
	 */
	public static StringBuffer generateFourthFixBlock(String[] scenarios,
			String[] versions, boolean allVersions,
			HspDimension hspDimTime, Vector sceYears, HspDimension hspDimVer,
			String currName) {
		StringBuffer stBuf = new StringBuffer();
		// The member list starts with HSP_InputValue and always ends with a comma, so the version
		// or UDA entry can follow directly.
		stBuf.append("\r\n" + "\r\n" + "FIX(" +

				"\"" + "HSP_InputValue" + "\"" + "" + ",");
		// With allVersions the versions are selected only by the Standard Bottom Up UDA; the
		// isBottomUp choice of generateEndCommonString does not apply here.
		if (allVersions) {
			stBuf.append(HSP_CALC_FUNC_UDA
					+ "\"" + hspDimVer.getName()
					+ "\"" + "," + "\""
					+ HSP_CALC_STD_BOTOM_UP + "\"" + ")" + ",");
		} else {

			for (int v = 0; v < versions.length; v++) {
				stBuf.append("\"" + versions[v]
						+ "\"");

				stBuf.append(",");

			}
		}

		// Every scenario is followed by a comma, because the year list always comes after it.
		for (int s = 0; s < scenarios.length; s++) {
			stBuf.append("\"" + scenarios[s]
					+ "\"");

			stBuf.append(",");

		}

		// Commas go only between years; with years "Y1","Y2" this adds "Y1","Y2".
		for (int sy = 0; sy < sceYears.size(); sy++) {
			stBuf.append("\"" + sceYears.elementAt(sy)
					+ "\"");
			if (sy != sceYears.size() - 1) {

				stBuf.append(",");
			}

		}
		if (currName != null) {
			stBuf.append(","+ "\"" + currName+ "\"");

		}
		// Closes the FIX list and aggregates the whole time dimension by name with CALC DIM before
		// ENDFIX.
		stBuf.append(")" + "\r\n" + " "
				+ HSP_CALC_CALC_DIM + "\"" + hspDimTime.getName()
				+ "\"" + ")" + ";"
				+ "\r\n" + "ENDFIX " + ";");
		return stBuf;
	}

	/**
	 * generateEndCommonString - This method generates the common End string of
	 * the CalcScript
	 * 
	 * @param allVersions
	 * @param dims
	 * @param hspDimVer
	 * @param versions
	 * @param dimsSecFix
	 * @param isBottomUp
	 * @return StringBuffer
	 */
	public static StringBuffer generateEndCommonString(
			boolean allVersions, Vector dims, HspDimension hspDimVer,
			String[] versions, StringBuffer dimsSecFix, boolean isBottomUp) {
		StringBuffer endCommonString = new StringBuffer();

		// With allVersions, versions are chosen by UDA: for version dimension "Version" and
		// bottom-up the text is @UDA("Version","Standard Bottom Up"), otherwise "Standard Target".
		if (allVersions) {
			endCommonString.append(HSP_CALC_FUNC_UDA + "\""
					+ hspDimVer.getName() + "\""
					+ "," + "\"");

			if (isBottomUp) {
				endCommonString.append(HSP_CALC_STD_BOTOM_UP);
			} else {
				endCommonString.append(HSP_CALC_STD_TARGET);
			}
			endCommonString.append("\"" + ")");

		} else {
			for (int v = 0; v < versions.length; v++) {
				endCommonString.append("\"" + versions[v]
						+ "\"");

				// Commas go only between versions; the LEVMBRS entries added below bring their own
				// leading comma.
				if (v != versions.length - 1) {

					endCommonString.append(",");
				}
			}
		}

        // Build the cross-dimension member prefix and the level 0 member list

        for (int d = 0; d < dims.size(); d++) {
            // Scenario dimensions are skipped entirely, adding nothing to either buffer.
            HspDimension dim = (HspDimension) dims.elementAt(d);
            if (dim.getId() == HspConstants.kDimensionScenario)
                continue;

			if (dim.getId() == HspConstants.kDimensionCurrency
					|| dim.getId() == HspConstants.kDimensionVersion)
			{

				// dimsSecFix belongs to the caller and is only appended to, so calling twice with
				// the same buffer repeats the prefix.
				dimsSecFix.append("\"" +
						dims.elementAt(d).toString()
								+ "\"" + "->");

			} else if (dim.getId() == HspConstants.kDimensionYear
					|| dim.getId() == HspConstants.kDimensionTimePeriod)
			{

			} else {

				// Account joins the level 0 list but not the prefix. For bottom-up dims Version
				// "Working" and Entity "E1", dimsSecFix gains "Working"->"E1"-> and the end string
				// gains ,@LEVMBRS("E1",0).
				if (dim.getId() != HspConstants.kDimensionAccount) {
					dimsSecFix.append("\"" +
							dims.elementAt(d).toString()
									+ "\"" + "->");
				}

				if (isBottomUp) {
					endCommonString
							.append(","
									+ HSP_CALC_FUNC_LEVMBRS
									+ "\""
									+ dims.elementAt(d).toString()
									+ "\"" + ","
									+ 0 + ")");
				}

			}
		}

		return endCommonString;
	}

	/**
	 * generateDataCopy - This method generates the data copy string based on
	 * currencies
	 * 
	 * @param reportingCurrencies
	 * @return StringBuffer
	 */
	public static StringBuffer generateDataCopy(Vector reportingCurrencies) {
		StringBuffer stBuf = new StringBuffer();
		// One DATACOPY from "Local" per reporting currency, each on a new line; an empty vector
		// gives an empty buffer.
		for (int rC = 0; rC < reportingCurrencies.size(); rC++) {
			stBuf.append( "\r\n" + " DATACOPY "
					+ "\"" + HSP_CALC_LOCAL
					+ "\"" + HSP_CALC_TO + " "
					+ "\""
					+ reportingCurrencies.elementAt(rC)
					+ "\"" + ";");

		}
		return stBuf;
	}

	/**
	 * getScenarioTimePeriod - This method returns the years and associated
	 * periods in that Scenario
	 * 
	 * @param hspSce
	 * @param allMonths
	 * @param HspPlanning
	 * 
	 * @return Hashtable
	 */
	public Hashtable getScenarioTimePeriod(HspScenario hspSce, Vector allMonths,
			HyperionPlanningBean HspPlanning) {

		Hashtable sceHash = new Hashtable();
		Vector sceYears = new Vector();
		// Year ids run inclusive from start to end; ids whose lookup returns null add no year, so
		// later code sees only the years that were found.
		for (int j = hspSce.getStartYrId(); j <= hspSce.getEndYrId(); j++) {
			HspYear hYear = (HspYear) HspPlanning.getDimMember(
					38, j);
			if (hYear != null) {
				String year = hYear.getName();
				sceYears.add(year);
			}
		}
		// The periods kept depend on how many years the scenario spans. With one year, the
		// start-to-end periods found in allMonths are kept. With more, the first year runs from
		// the start period to the end of allMonths, the last from its beginning to the end period,
		// and any middle year gets all of allMonths.
		for (int i = 0; i < sceYears.size(); i++) {
			Vector tempVect = new Vector();
			if (sceYears.size() == 1) {
				for (int j = hspSce.getStartTpId(); j <= hspSce.getEndTpId(); j++) {
					HspTimePeriod hspTPt = (HspTimePeriod) HspPlanning
							.getDimMember(HspConstants.kDimensionTimePeriod, j);
					String month = hspTPt.getName();
					// Periods are taken in id order, and names not in allMonths are dropped.
					if (allMonths.indexOf(month) != -1) {
						tempVect.add(month);
					}
				}
				// Keys are trimmed year names; a Hashtable keeps one entry per key, so a repeated
				// name replaces the earlier list.
				sceHash.put(sceYears.elementAt(i).toString().trim(), tempVect);

			} else if (sceYears.size() == 2) {
				if (i == 0) {
					HspTimePeriod hspTPt = (HspTimePeriod) HspPlanning
							.getDimMember(HspConstants.kDimensionTimePeriod, hspSce
									.getStartTpId());
					String month = hspTPt.getName();
					// With allMonths Jan to Dec, start period Oct and end period Mar over years Y1
					// and Y2, Y1 gets Oct, Nov, Dec and Y2 gets Jan, Feb, Mar.
					for (int j = allMonths.indexOf(month); j < allMonths.size(); j++) {
						tempVect.add(allMonths.elementAt(j).toString());
					}
				} else if (i == 1) {
					HspTimePeriod hspTPt = (HspTimePeriod) HspPlanning
							.getDimMember(HspConstants.kDimensionTimePeriod, hspSce
									.getEndTpId());
					String month = hspTPt.getName();
					for (int j = 0; j <= allMonths.indexOf(month); j++) {
						tempVect.add(allMonths.elementAt(j).toString());
					}
				}
				sceHash.put(sceYears.elementAt(i).toString().trim(), tempVect);
			} else if (sceYears.size() > 2) {
				if (i == 0) {
					HspTimePeriod hspTPt = (HspTimePeriod) HspPlanning
							.getDimMember(HspConstants.kDimensionTimePeriod, hspSce
									.getStartTpId());
					String month = hspTPt.getName();
					for (int j = allMonths.indexOf(month); j < allMonths.size(); j++) {
						tempVect.add(allMonths.elementAt(j).toString());
					}
				} else if (i == sceYears.size() - 1) {
					HspTimePeriod hspTPt = (HspTimePeriod) HspPlanning
							.getDimMember(HspConstants.kDimensionTimePeriod, hspSce
									.getEndTpId());
					String month = hspTPt.getName();
					for (int j = 0; j <= allMonths.indexOf(month); j++) {
						tempVect.add(allMonths.elementAt(j).toString());
					}
				} else {
					// The middle year stores the allMonths Vector passed in, not a new list, so
					// later changes to either one show in the other.
					tempVect = allMonths;
				}
				sceHash.put(sceYears.elementAt(i).toString().trim(), tempVect);

			}

		}
		return sceHash;
	}
}
