package com.brinera.planning.mf;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>This class provides methods for creating member formulas.</p>
 * <p>This class is not thread-safe.</p>
 * 
 */
public final class MemberFormulaMethods {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	private static final HspBaseMsgs hspMsgs;

	static {
		HspBaseMsgs msgs;
		try {
			// Messages are loaded in English regardless of the server locale. Any failure falls
			// back to the default messages, so class loading does not fail here.
			msgs = HspMsgsLoader.getHspMsgs(Locale.ENGLISH);
		} catch (Exception e) {
			//Fall back to the default messages.
			msgs = HspMsgsLoader.getDefaultHspMsgs();
		}

		hspMsgs = msgs;
	}

	private static final String NEW_LINE = System.getProperty("line.separator");

	private static final String CROSS_DIM_OP = "->";

	private static final String STMT_TERMINATOR = ";";

	private static final String SPREAD_NONE = "1";

	//	
	//	Spread types.
	private static final String SPREAD_FIRST = "Spread_First";

	private static final String SPREAD_BALANCE = "Spread_Balance";

	private static final String SPREAD_AVERAGE = "Spread_Average";

	private static final String SPREAD_FLOW = "Spread_Flow";

	private static final String SPREAD_445 = "Spread_445";

	private static final String SPREAD_454 = "Spread_454";

	private static final String SPREAD_544 = "Spread_544";

	private static final String SPREAD_ACTUAL_365 = "Spread_Actual_365";

	private static final String SPREAD_ACTUAL_ACTUAL = "Spread_Actual_Actual";

	//
	//Constants.
	private static final String OPEN_INPUT_VALUE_BLOCK = " IF (@ISMBR(\"HSP_InputValue\")) ";

	private static final String END_IF = " ENDIF ";

	private static final String CAL_TP_INDEX = "Cal TP-Index";

	private static final String FISCAL_TP_INDEX = "Fiscal TP-Index";

	private static final String YR_INDEX = "YR-Index";

	private static final String TP_DATE = "TP-Date";

	public static final String FIRST_QTR_PERIOD = "FIRST_QTR_PERIOD";

	public static final String SECOND_QTR_PERIOD = "SECOND_QTR_PERIOD";

	public static final String THIRD_QTR_PERIOD = "THIRD_QTR_PERIOD";

	public static final String FOURTH_QTR_PERIOD = "FOURTH_QTR_PERIOD";

	public static final String FIRST_PERIOD = "FIRST_PERIOD";

	public static final String LAST_PERIOD = "LAST_PERIOD";

	//
	//Variables.
	private static final String VAR_YEAR_TOTAL = "YEAR_TOTAL";

	private static final String VAR_FIRST_FISCAL_PERIOD = "FIRST_FISCAL_PERIOD";

	private static final String VAR_LAST_FISCAL_PERIOD = "LAST_FISCAL_PERIOD";

	private static final String VAR_FIRST_CAL_PERIOD = "FIRST_CAL_PERIOD";

	private static final String VAR_LAST_CAL_PERIOD = "LAST_CAL_PERIOD";

	private static final String VAR_FIRST_YEAR = "FIRST_YEAR";

	private static final String VAR_LAST_YEAR = "LAST_YEAR";

	private static final String VAR_CURRENT_YEAR = "CURRENT_YEAR";

	private static final String VAR_PREVIOUS_YEAR = "PREVIOUS_YEAR";

	private static final String VAR_BEG_BALANCE = "BEG_BALANCE";

	private static final String VAR_DIM_NAME_PERIOD = "DIM_NAME_PERIOD";

	private static final String VAR_DIM_NAME_YEAR = "DIM_NAME_YEAR";

	private static final String VAR_DIM_NAME_SCENARIO = "DIM_NAME_SCENARIO";

	private static final String VAR_DIM_NAME_VERSION = "DIM_NAME_VERSION";

	private static final String VAR_DIM_NAME_ENTITY = "DIM_NAME_ENTITY";

	private static final String VAR_DIM_NAME_ACCOUNT = "DIM_NAME_ACCOUNT";

	private static final String VAR_DIM_NAME_CURRENCY = "DIM_NAME_CURRENCY";

	//
	//Class members.
	private final Properties globalProperties;

	private final Properties currentProperties = new Properties();

	private final HspJS hspJS;

	private final HspDEDB hspDEDB;

	private final HspCalDB hspCalDB;

	private final HspCalendar calendar;

	/**
	 * The list of base periods which have no children.  List is sorted by
	 * fiscal offset, with First Base Period Member in slot 0.
	 */
	private Vector periods = new Vector();

	private final int sessionId;

	private HspMember currentMember;
	
	private boolean useOldNames = false;

	/**
	 * Constructor.
	 * @param hspJS An instance of a HspJS class.  Cannot be null.
	 * @param sessionId The session id.  Must be valid.
	 * @throws IllegalArgumentException Thrown if <code>hspJS</code> is null.
	 * @throws IllegalStateException Thrown if the HP infrastructure cannot be loaded.
	 */
	public MemberFormulaMethods(HspJS hspJS, int sessionId) {
		this(hspJS, sessionId, null, false);
	}

	/**
	 * Reads years, BegBalance, YearTotal, base periods, calendar and dimension roots once. Throws
	 * IllegalStateException when there are no years or when BegBalance, YearTotal or the calendar
	 * is missing.
	 */
	public MemberFormulaMethods(HspJS hspJS, int sessionId, HspMember currentMember, boolean useOldName) {
		if (hspJS == null) {
			throw new IllegalArgumentException("HspJS is null.");
		}

		this.hspJS = hspJS;
		this.sessionId = sessionId;
		this.useOldNames = useOldName;
		this.currentMember = currentMember;
		hspDEDB = hspJS.getDEDB(sessionId);
		hspCalDB = hspJS.getCalDB(sessionId);

		//
		//Init the global properties from the database.
		globalProperties = new Properties();

		Vector years = hspCalDB.getYears(sessionId);
		if (years.size() < 1) {
			throw new IllegalStateException(
					"This application contains no years.");
		}

		// Years are taken in the order getYears returns them; the first and last become FIRST_YEAR
		// and LAST_YEAR.
		HspYear firstYear = (HspYear) years.firstElement();
		HspYear lastYear = (HspYear) years.lastElement();
		HspMember begBalance = hspCalDB.getBegBalance(sessionId);
		if (begBalance == null) {
			throw new IllegalStateException(
					"Unable to locate BegBalance member.");
		}

		HspTimePeriod yearTotal = hspCalDB.getYearTotal(sessionId);
		if (yearTotal == null) {
			throw new IllegalStateException("Unable to locate YearTotal member.");
		}

		//Note: Period members are fiscal based.
		Vector allPeriods = yearTotal.getDescendants(false, true);
		for (int i = 0; i < allPeriods.size(); i++) {
			if (!((HspMember) allPeriods.get(i)).hasChildren()) {
				periods.add(allPeriods.get(i));
			}
		}

		int numPeriods = periods.size();

		calendar = hspCalDB.getCalendar();
		if (calendar == null) {
			throw new IllegalStateException("Unable to load calendar.");
		}

		HspTimePeriod firstFiscalPeriod = null;
		HspTimePeriod lastFiscalPeriod = null;
		HspTimePeriod firstCalPeriod = null;
		HspTimePeriod lastCalPeriod = null;

		// When YearTotal has no base periods, the four first/last period variables are never set,
		// so templates that use them get no substitution.
		if (numPeriods > 0) {
			//Periods are always fiscal ordered.
			firstFiscalPeriod = (HspTimePeriod) periods.firstElement();
			lastFiscalPeriod = (HspTimePeriod) periods.lastElement();

			// Same wrap as in getTPIndex. With 12 periods and FyMonth 4, the first calendar period
			// is slot 9 and the last is slot 8. With FyMonth 1 they are slots 0 and 11.
			int firstCalIndex = (numPeriods - (calendar.getFyMonth() - 1))
					% numPeriods;
			int lastCalIndex = (firstCalIndex + numPeriods - 1) % numPeriods;

			firstCalPeriod = (HspTimePeriod) periods.get(firstCalIndex);
			lastCalPeriod = (HspTimePeriod) periods.get(lastCalIndex);
			globalProperties.put(VAR_FIRST_CAL_PERIOD, firstCalPeriod
					.getMemberName());
			globalProperties.put(VAR_LAST_CAL_PERIOD, lastCalPeriod
					.getMemberName());
			globalProperties.put(VAR_FIRST_FISCAL_PERIOD, firstFiscalPeriod
					.getMemberName());
			globalProperties.put(VAR_LAST_FISCAL_PERIOD, lastFiscalPeriod
					.getMemberName());
		}

		globalProperties.put(VAR_FIRST_YEAR, firstYear.getMemberName());
		globalProperties.put(VAR_LAST_YEAR, lastYear.getMemberName());
		globalProperties.put(VAR_BEG_BALANCE, begBalance.getMemberName());
		globalProperties.put(VAR_YEAR_TOTAL, yearTotal.getMemberName());

		//Dimension ids: 31 Scenario, 32 Account, 33 Entity, 34 Period,
		//35 Version, 37 Currency, 38 Year.
		globalProperties.put(VAR_DIM_NAME_PERIOD, hspDEDB.getDimRoot(
				HspConstants.kDimensionTimePeriod).getMemberName());
		globalProperties.put(VAR_DIM_NAME_YEAR, hspDEDB.getDimRoot(
				HspConstants.kDimensionYear).getMemberName());
		globalProperties.put(VAR_DIM_NAME_SCENARIO, hspDEDB.getDimRoot(
				HspConstants.kDimensionScenario).getMemberName());
		globalProperties.put(VAR_DIM_NAME_VERSION, hspDEDB.getDimRoot(
				HspConstants.kDimensionVersion).getMemberName());
		globalProperties.put(VAR_DIM_NAME_ENTITY, hspDEDB.getDimRoot(
				HspConstants.kDimensionEntity).getMemberName());
		globalProperties.put(VAR_DIM_NAME_ACCOUNT, hspDEDB.getDimRoot(
				HspConstants.kDimensionAccount).getMemberName());
		globalProperties.put(VAR_DIM_NAME_CURRENCY, hspDEDB.getDimRoot(
				HspConstants.kDimensionCurrency).getMemberName());
		// Old names replace current names only where an old name exists. Otherwise the current
		// name set above stays.
		if (useOldNames) {
			if (firstYear.getOldName() != null) {
				globalProperties.put(VAR_FIRST_YEAR, firstYear.getOldName());
			}
			if (lastYear.getOldName() != null) {
				globalProperties.put(VAR_LAST_YEAR, lastYear.getOldName());
			}
			if (begBalance.getOldName() != null) {
				globalProperties.put(VAR_BEG_BALANCE, begBalance.getOldName());
			}
			if (yearTotal.getOldName() != null) {
				globalProperties.put(VAR_YEAR_TOTAL, yearTotal.getOldName()); 
			}
			if (numPeriods > 0 && firstCalPeriod != null && firstCalPeriod.getOldName() != null) {
				globalProperties.put(VAR_FIRST_CAL_PERIOD, firstCalPeriod.getOldName());			
			}
			if (numPeriods > 0 && lastCalPeriod != null && lastCalPeriod.getOldName() != null) {
				globalProperties.put(VAR_LAST_CAL_PERIOD, lastCalPeriod.getOldName());
			}
			if (numPeriods > 0 && firstFiscalPeriod != null && firstFiscalPeriod.getOldName() != null) {
				globalProperties.put(VAR_FIRST_FISCAL_PERIOD, firstFiscalPeriod.getOldName());
			}
			if (numPeriods > 0 && lastFiscalPeriod != null && lastFiscalPeriod.getOldName() != null) {
				globalProperties.put(VAR_LAST_FISCAL_PERIOD, lastFiscalPeriod.getOldName());
			}
			if (hspDEDB.getDimRoot(HspConstants.kDimensionTimePeriod).getOldName() != null) {
				globalProperties.put(VAR_DIM_NAME_PERIOD, hspDEDB.getDimRoot(HspConstants.kDimensionTimePeriod).getOldName());
			}
			if (hspDEDB.getDimRoot(HspConstants.kDimensionYear).getOldName() != null) {
				globalProperties.put(VAR_DIM_NAME_YEAR, hspDEDB.getDimRoot(HspConstants.kDimensionYear).getOldName());
			}
			if (hspDEDB.getDimRoot(HspConstants.kDimensionScenario).getOldName() != null) { 
				globalProperties.put(VAR_DIM_NAME_SCENARIO, hspDEDB.getDimRoot(HspConstants.kDimensionScenario).getOldName());
			}
			if (hspDEDB.getDimRoot(HspConstants.kDimensionVersion).getOldName() != null) {
				globalProperties.put(VAR_DIM_NAME_VERSION, hspDEDB.getDimRoot(HspConstants.kDimensionVersion).getOldName());
			}
			if (hspDEDB.getDimRoot(HspConstants.kDimensionEntity).getOldName() != null) {
				globalProperties.put(VAR_DIM_NAME_ENTITY, hspDEDB.getDimRoot(HspConstants.kDimensionEntity).getOldName());
			}
			if (hspDEDB.getDimRoot(HspConstants.kDimensionAccount).getOldName() != null) {
				globalProperties.put(VAR_DIM_NAME_ACCOUNT, hspDEDB.getDimRoot(HspConstants.kDimensionAccount).getOldName());
			}
			if (hspDEDB.getDimRoot(HspConstants.kDimensionCurrency).getOldName() != null) {
				globalProperties.put(VAR_DIM_NAME_CURRENCY, hspDEDB.getDimRoot(HspConstants.kDimensionCurrency).getOldName());
			}
		}

		// Copies the globals into the working set so templates rendered before any setProperty
		// already see them.
		resetProperties();
	}

	public void setCurrentMember(HspMember currentMember) {
		this.currentMember = currentMember;
	}

	public HspMember getCurrentMember() {
		return currentMember;
	}

	/**
	 * <p>Associates dimension with its Dimension Root string.</p>
	 * <p>Input values are case insensitive.</p>
	 * @param dimTag The dimension tag string to match.
	 * Valid values are:
	 * <ul>
	 * <li><code>DIM_NAME_PERIOD</code></li>
	 * <li><code>DIM_NAME_YEAR</code></li>
	 * <li><code>DIM_NAME_SCENARIO</code></li>
	 * <li><code>DIM_NAME_VERSION</code></li>
	 * <li><code>DIM_NAME_ENTITY</code></li>
	 * <li><code>DIM_NAME_ACCOUNT</code></li>
	 * <li><code>DIM_NAME_CURRENCY</code></li>
	 * </ul>
	 * @return The resolved dimension resource if the tag is known,
	 * otherwise <code>dimTag</code>.
	 */
	public String Dimension(String dimTag) {
		String tag = "";
		String result;

		if (VAR_DIM_NAME_PERIOD.equalsIgnoreCase(dimTag)) {
			tag = "MEMBER_FORMULA_DIM_PERIOD"; 
		} else if (VAR_DIM_NAME_YEAR.equalsIgnoreCase(dimTag)) {
			tag = "MEMBER_FORMULA_DIM_YEAR"; 
		} else if (VAR_DIM_NAME_ACCOUNT.equalsIgnoreCase(dimTag)) {
			tag = "MEMBER_FORMULA_DIM_ACCOUNT"; 
		} else if (VAR_DIM_NAME_ENTITY.equalsIgnoreCase(dimTag)) {
			tag = "MEMBER_FORMULA_DIM_ENTITY";
		} else if (VAR_DIM_NAME_SCENARIO.equalsIgnoreCase(dimTag)) {
			tag = "MEMBER_FORMULA_DIM_SCENARIO";
		} else if (VAR_DIM_NAME_VERSION.equalsIgnoreCase(dimTag)) {
			tag = "MEMBER_FORMULA_DIM_VERSION";
		} else if (VAR_DIM_NAME_CURRENCY.equalsIgnoreCase(dimTag)) {
			tag = "MEMBER_FORMULA_DIM_CURRENCY";
		}

		// Known tags resolve through a resource rendered with the current properties. Unknown
		// tags, including null, are returned as given.
		if (tag.length() > 0) {
			result = replaceQuotedResource(tag);
		} else {
			result = dimTag;
		}

		return result;
	}

	/**
	 * <p>Associates period with an offset.</p>
	 * <p>Period values are case insensitive.</p>
	 * @param period The period to translate.  Valid values are:
	 * <ul>
	 * <li><code>FIRST_QTR_PERIOD</code></li>
	 * <li><code>SECOND_QTR_PERIOD</code></li>
	 * <li><code>THIRD_QTR_PERIOD</code></li>
	 * <li><code>FOURTH_QTR_PERIOD</code></li>
	 * <li><code>FIRST_PERIOD</code></li>
	 * <li><code>LAST_PERIOD</code></li>
	 * <li><code>YEAR_TOTAL</code></li>
	 * <li><code>BEG_BALANCE</code></li>
	 * <li><code>FIRST_CAL_PERIOD</code></li>
	 * <li><code>LAST_CAL_PERIOD</code></li>
	 * </ul>
	 * @return The member name for the period.  If the <code>period</code> is an
	 * integer, the nth base period member is returned.
	 * If the period cannot be resolved, <code>period</code> is returned.
	 */
	public String Period(String period) {
		String result = period;
		int index = -1;
		HspMember member = null;

		// With no base periods every input is returned unchanged.
		if ((period != null) && (periods != null) && (periods.size() > 0)) {
			if (period.equalsIgnoreCase(FIRST_QTR_PERIOD)) {
				// Quarter ends are one-based boundaries turned into slot indexes and clamped at 0.
				// With 12 periods the four quarters give slots 2, 5, 8 and 11. With 3 periods the
				// first quarter gives floor(3/4) - 1 = -1, which is clamped to slot 0.
				index = (int) HspUtils.max(Math.floor(periods.size() / 4) - 1.0,
						0.0);
			} else if (period.equalsIgnoreCase(SECOND_QTR_PERIOD)) {
				index = (int) HspUtils.max(Math
						.floor((periods.size() * 2) / 4) - 1.0, 0.0);
			} else if (period.equalsIgnoreCase(THIRD_QTR_PERIOD)) {
				index = (int) HspUtils.max(Math
						.floor((periods.size() * 3) / 4) - 1.0, 0.0);
			} else if (period.equalsIgnoreCase(FOURTH_QTR_PERIOD)) {
				index = (int) HspUtils.max(Math
						.floor((periods.size() * 4) / 4) - 1.0, 0.0);
			} else if (period.equalsIgnoreCase(FIRST_PERIOD)) {
				index = 0;
			} else if (period.equalsIgnoreCase(LAST_PERIOD)) {
				index = periods.size() - 1;
			} else if (period.equalsIgnoreCase(VAR_YEAR_TOTAL)
					|| period.equalsIgnoreCase(VAR_BEG_BALANCE)
					|| period.equalsIgnoreCase(VAR_FIRST_CAL_PERIOD)
					|| period.equalsIgnoreCase(VAR_LAST_CAL_PERIOD)) {
				// Index -1 keeps the nth-member step below from replacing the quoted global value.
				index = -1;
				result = HspUtils.toQuotedString((String) globalProperties
						.get(period.toUpperCase(Locale.ENGLISH)));
			} else {
				try {
					// A numeric period is one-based: "1" selects slot 0. "0", an out-of-range
					// number or a non-number leaves the input returned unchanged.
					index = Integer.valueOf(period).intValue();
					index--; //adjust down by 1
				} catch (Exception ignore) {
				}
			}

			if (index > -1 && index < periods.size()) {
				member = (HspMember) periods.elementAt(index);
				if (logger.isLogFinerEnabled()) {
					logger.finer("Setting member to: {0} size: {1}", member
							.getMemberName(), Integer.valueOf(periods.size()));
				}
				result = HspUtils.toQuotedString(member.getMemberName());
			}
		}

		return result;
	}

	/**
	 * @return A string which sets up the year indexes.
	 */
	public String getYearIndexes() {
		StringBuffer result = new StringBuffer();
		Vector years = hspCalDB.getYears(sessionId);

		if (years != null) {
			// The loop stops one short of the last year. Only years 0 through size - 2 get a
			// numbered statement, and the end resource follows. With no years, only the end
			// resource is produced.
			for (int i = 0; i < years.size() - 1; i++) {
				HspYear year = (HspYear) years.get(i);

				if (year != null) {
					// YEAR is left set after this method, because nothing here resets the
					// properties.
					setProperty("YEAR", year.getName());
					if (i == 0) {
						result
								.append(replaceQuotedResource("MEMBER_FORMULA_YRINDEX_START"));
					} else {
						result
								.append(replaceQuotedResource("MEMBER_FORMULA_YRINDEX_MID"));
					}

					result.append(Integer.toString(i));
					result.append(";\n");
				}
			}

			result.append(hspMsgs.MEMBER_FORMULA_YRINDEX_END);
		}

		return result.toString();
	}

	/**
	 * @return A string which sets up the TP Index Date API.  The API names
	 * are <code>Cal TP-Index</code>, <code>Fiscal TP-Index</code>, and
	 * <code>YR-Index</code>.
	 */
	public String getTPDate() {
		return getTPDate(CAL_TP_INDEX, FISCAL_TP_INDEX, YR_INDEX);
	}

	/**
	 * @param calIndexName The API name for <code>Cal TP-Index</code>.
	 * Must not be null.
	 * @param fiscalIndexName The API name for <code>Fiscal TP-Index</code>.
	 * Must not be null.
	 * @param yrIndexName The API name for <code>YR-Index</code>.
	 * Must not be null.
	 * @return A string which sets up the TP Index Date API.
	 */
	public String getTPDate(String calIndexName, String fiscalIndexName,
			String yrIndexName) {
		StringBuffer result = new StringBuffer();

		// These properties are not reset here. They stay visible to later templates until a method
		// that resets them runs.
		setProperty("CAL_TP_INDEX", calIndexName);
		setProperty("FISCAL_TP_INDEX", fiscalIndexName);
		setProperty("YR_INDEX", yrIndexName);
		// If the first year is Y, NXTYEAR is Y + 1.
		setProperty("NXTYEAR", Integer.toString(calendar.getFirstYear() + 1));
		setProperty("YEAR", Integer.toString(calendar.getFirstYear()));

		// A fiscal year starting in month 1 uses the NC template; any other start month uses FC.
		if (calendar.getFyMonth() == 1) {
			result.append(replaceQuotedResource("MEMBER_FORMULA_TPDATE_NC"));
		} else {
			result.append(replaceQuotedResource("MEMBER_FORMULA_TPDATE_FC"));
		}

		return result.toString();
	}

	/**
	 * @return A string segment which sets up the FIRSTDATE API.
	 */
	public String getFirstDate() {
		StringBuffer result = new StringBuffer();
		int firstYr = calendar.getFirstYear();
		// The month is scaled by 100 and zero-padded below 10. FyMonth 4 gives "400", then "0400".
		// FyMonth 11 gives "1100".
		String month = Integer.toString(calendar.getFyMonth() * 100);

		if (calendar.getFyMonth() < 10) {
			month = "0" + month;
		}

		setProperty("YEAR", Integer.toString(firstYr));
		setProperty("MONTH", month);
		result.append(replaceQuotedResource("MEMBER_FORMULA_FIRSTDATE"));

		return result.toString();
	}

	/**
	 * Determines whether the <code>HSP_InputValue</code> block should be generated.
	 * 
	 * @return the IF block for <code>HSP_InputValue</code> block iff multi-currency
	 * is enabled.
	 */
	public String getOpenInputValueBlock() {
		// Open and close blocks test the same flag, so they are emitted together or not at all.
		HspSystemCfg systemCfg = hspJS.getSystemCfg();

		return systemCfg.isMultiCurrency() ? OPEN_INPUT_VALUE_BLOCK : "";
	}

	public String getCloseInputValueBlock() {
		HspSystemCfg systemCfg = hspJS.getSystemCfg();

		return systemCfg.isMultiCurrency() ? END_IF : "";
	}

	/**
	 * Determines the time balance spread type.
	 * @return The spread type for the current member.
	 */
	public String getTimeBalanceSpread() {
		// Flow is the default for a null current member, for non-accounts, and for unknown time
		// balance values.
		String result = SPREAD_FLOW;

		/*
		 * Defer to flow when there is no current member.
		 */
		if (currentMember == null) {
			return result;
		}

		HspSystemCfg systemCfg = hspJS.getSystemCfg();
		int support445 = systemCfg.getSupport445();

		if (currentMember instanceof HspAccount) {
			HspAccount account = (HspAccount) currentMember;
			int timeBalance = ((HspAccount) currentMember).getTimeBalance();

			// Time balance: 0 flow, 1 first, 2 balance, 3 average, 4 actual/actual, 5 actual/365
			if (timeBalance == 5) {
				result = SPREAD_ACTUAL_365;
			} else if (timeBalance == 4) {
				result = SPREAD_ACTUAL_ACTUAL;
			} else if (timeBalance == 1) {
				result = SPREAD_FIRST;
			} else if (timeBalance == 2) {
				result = SPREAD_BALANCE;
			} else if (timeBalance == 3) {
				result = SPREAD_AVERAGE;
			} else if (timeBalance == 0) {
				// The weeks-based spreads apply only to flow accounts with getUse445() above 0. A
				// support445 value of 1, 2 or 3 selects 445, 454 or 544; anything else stays flow.
				if (support445 == 1
						&& account.getUse445() > 0) {
					result = SPREAD_445;
				} else if (support445 == 2
						&& account.getUse445() > 0) {
					result = SPREAD_454;
				} else if (support445 == 3
						&& account.getUse445() > 0) {
					result = SPREAD_544;
				} else {
					result = SPREAD_FLOW;
				}
			}
		} else {
			/*
			 * Default to flow to avoid unexpected spreading of non accounts.
			 */
			result = SPREAD_FLOW;
		}

		// The spread name is returned quoted.
		return HspUtils.toQuotedString(result);
	}

	/**
	 * Invokes the TimeBalanceFormula using the default values for the
	 * <code>Fiscal TP-Index</code> and the <code>Cal TP-Index</code>.
	 * @param spreadType The spread type, such as <code>Spread_Flow</code>,
	 * <code>Spread_445</code> or <code>Spread_Actual_365</code>.
	 * @return Method for spreading a value over the time period dimension.
	 */
	public String TimeBalanceFormula(String spreadType) {
		return TimeBalanceFormula(spreadType, FISCAL_TP_INDEX, CAL_TP_INDEX);
	}

	public String TimeBalanceFormula(String spreadType,
			String fiscalTpIndexName, String calTpIndexName) {
		// Spread types that match no branch produce the literal "1;".
		String result = SPREAD_NONE + STMT_TERMINATOR;

		if (calendar == null) {
			throw new IllegalStateException("Unable to load calendar.");
		}

		// Base time period 3 is monthly.
		boolean isMonthlyCalendar = calendar.getBaseTimePeriod() == HspConstants.kBaseTimePeriodMonth;

		setProperty("FISCAL_TP_INDEX", fiscalTpIndexName);
		setProperty("CAL_TP_INDEX", calTpIndexName);

		if (SPREAD_FLOW.equalsIgnoreCase(spreadType)
				|| SPREAD_AVERAGE.equalsIgnoreCase(spreadType)) {

			setProperty("NUMPERIODS", Integer.toString(calendar.getPeriodsInYear()));
			result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_FLOW");

		} else if (SPREAD_445.equalsIgnoreCase(spreadType)) {

			if (isMonthlyCalendar) {

				setProperty("OFFSET", "0");
				// 445, 454 and 544 share one template and differ only by OFFSET 0, 1 and 2.
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_445");

			} else {//non-monthly calendar

				setProperty("NUMPERIODS", Integer.toString(calendar.getPeriodsInYear()));
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_FLOW");
			}

		} else if (SPREAD_454.equalsIgnoreCase(spreadType)) {

			if (isMonthlyCalendar) {

				setProperty("OFFSET", "1");
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_445");

			} else {//non-monthly calendar

				setProperty("NUMPERIODS", Integer.toString(calendar.getPeriodsInYear()));
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_FLOW");
			}

		} else if (SPREAD_544.equalsIgnoreCase(spreadType)) {

			if (isMonthlyCalendar) {

				setProperty("OFFSET", "2");
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_445");

			} else {//non-monthly calendar

				setProperty("NUMPERIODS", Integer.toString(calendar.getPeriodsInYear()));
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_FLOW");
			}

		} else if (SPREAD_ACTUAL_365.equalsIgnoreCase(spreadType)) {

			if (isMonthlyCalendar) {

				setProperty("MONTH30", "30 / 365");
				setProperty("MONTH28", "28 / 365");
				setProperty("MONTH31", "31 / 365");

				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_ACTUAL_365");

			} else {//non-monthly calendar
			
				setProperty("NUMPERIODS", Integer.toString(calendar.getPeriodsInYear()));
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_FLOW");
			}

		} else if (SPREAD_ACTUAL_ACTUAL.equalsIgnoreCase(spreadType)) {

			if (isMonthlyCalendar) {

				//365
				setProperty("MONTH30", "30 / 365");
				setProperty("MONTH28", "28 / 365");
				setProperty("MONTH31", "31 / 365");
				// Order matters. The 365 fractions are rendered and stored first, because the
				// following setProperty calls overwrite the same MONTH keys with the 366
				// fractions. February becomes 29 / 366.
				setProperty("SPREAD_FORMULA_365", replaceQuotedResource("MEMBER_FORMULA_SPREAD_ACTUAL_365"));

				//366
				setProperty("MONTH30", "30 / 366");
				setProperty("MONTH28", "29 / 366");
				setProperty("MONTH31", "31 / 366");
				setProperty("SPREAD_FORMULA_366", replaceQuotedResource("MEMBER_FORMULA_SPREAD_ACTUAL_365"));

				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_ACTUAL_ACTUAL");

			} else {//non-monthly calendar

				setProperty("NUMPERIODS", Integer.toString(calendar.getPeriodsInYear()));
				result = replaceQuotedResource("MEMBER_FORMULA_SPREAD_FLOW");
			}

		}

		// Clears every property set here, including the TP index names, so later templates start
		// from the globals only.
		resetProperties();

		return result;
	}

	/**
	 * Invokes the method <code>CrossRef (String accountName, String prefix, boolean fixYear)</code>
	 * using <code>No </code> as the prefix and not fixing the year.
	 * @param accountName The affected account member.  Must not be null.
	 * @return the cross reference to the given member.
	 */
	public String CrossRef(String accountName) {
		return CrossRef(accountName, "No ");
	}

	/**
	 * Invokes the method <code>CrossRef (String accountName, String prefix, boolean fixYear)</code>
	 * without fixing the year.
	 * @param accountName The affected account member.  Must not be null.
	 * @param prefix The prefix to prepend to the base dimension names.
	 * @return the cross reference to the given member.
	 */
	public String CrossRef(String accountName, String prefix) {
		return CrossRef(accountName, prefix, false);
	}

	/**
	 * Gets the cross reference to the specified member.  The reference starts with
	 * <code>HSP_InputValue</code> and the local currency member when multi-currency
	 * is enabled, followed by BegBalance, the prefixed names of the other base
	 * dimensions used by the member's plan type, and the member itself.
	 * @param accountName The affected account member, which must not be null.
	 * @param prefix The prefix to prepend to the base dimension names.
	 * @param fixYear Whether the year dimension is included in the reference.
	 * @return the cross reference statement.
	 */
	public String CrossRef(String accountName, String prefix, boolean fixYear) {
		StringBuffer sb = new StringBuffer();
		Vector dims = hspDEDB.getBaseDimensions(sessionId);
		if (dims == null) {
			throw new IllegalStateException("Could not load base dimensions");
		}

		HspAccount account = null;
		if (accountName != null) {
			account = hspDEDB.getAccount(accountName);
		}
		// An account uses its source plan type. Any other member uses its usedIn mask, which
		// decides which dimensions are included below.
		int memberPlanType = 0;
		if (account == null) {
			HspMember mbr = hspDEDB.getMemberByName(accountName);
			if (mbr == null) {
				throw new IllegalStateException("Unknown member specified. Member: " + accountName);
			}
			memberPlanType = mbr.getUsedIn();
		} else {
			memberPlanType = account.getSrcPlanType();
		}

		HspSystemCfg systemCfg = hspJS.getSystemCfg();

		// The reference is built in a fixed order: HSP_InputValue and currency (multi-currency
		// only), then BegBalance, the prefixed dimensions, and finally the member, joined by "->"
		// and ended with ";".
		if (systemCfg.isMultiCurrency()) {
			sb.append(HspUtils
					.toQuotedString("HSP_InputValue"));

			// Local currency member of the currency dimension.
			HspMember localCrncyMbr = hspDEDB.getDimMember(
					HspConstants.kDimensionCurrency, HspConstants.gObject_LocalCrncyMbr);
			if (localCrncyMbr != null) {
				sb.append(CROSS_DIM_OP);
				sb.append(HspUtils.toQuotedString(localCrncyMbr.getMemberName()));
			}
		}

		HspMember begBalance = hspCalDB.getBegBalance(sessionId);
		if (begBalance == null) {
			throw new IllegalStateException("Unable to locate BegBalance member.");
		}

		// Without multi-currency the buffer is still empty here, so BegBalance starts the
		// reference with no leading operator.
		if (sb.length() > 0) {
			sb.append(CROSS_DIM_OP);
		}
		sb.append(HspUtils.toQuotedString(begBalance.getMemberName()));

		for (int i = 0; i < dims.size(); i++) {
			HspDimension dim = (HspDimension) dims.get(i);

			// Skip currency, period and account; year only when fixYear is set.
			if (dim.getDimId() != HspConstants.kDimensionCurrency
					&& dim.getDimId() != HspConstants.kDimensionTimePeriod
					&& dim.getDimId() != HspConstants.kDimensionAccount
					&& HspUtils.getBitMask(dim.getUsedIn(), memberPlanType) &&
						(dim.getDimId() != HspConstants.kDimensionYear || (dim.getDimId() == HspConstants.kDimensionYear && fixYear))) {
				sb.append(CROSS_DIM_OP);
				String name;
				// With the default prefix, a dimension named Entity becomes "No Entity". A null
				// prefix uses the bare dimension name.
				if (prefix != null) {
					name = prefix + dim.getMemberName();
				} else {
					name = dim.getMemberName();
				}

				sb.append(HspUtils.toQuotedString(name));
			}
		}

		if (sb.length() > 0) {
			sb.append(CROSS_DIM_OP);
		}

		sb.append(HspUtils.toQuotedString(accountName));
		sb.append(STMT_TERMINATOR);

		return sb.toString();
	}

	/**
	 * Invokes the method <code>CYTD (String memberName, String calTpIndexName,
	 * String fiscalTpIndexName)</code> using the defaults names for the cal tp index
	 * and fiscal tp index.
	 * @param memberName The member name.  Must not be null.
	 * @return The Current Year To Date formula.
	 */
	public String CYTD(String memberName) {
		return CYTD(memberName, CAL_TP_INDEX, FISCAL_TP_INDEX);
	}

	/**
	 * Gets the CYTD string by setting the appropriate variables and
	 * using a resource to substitute them.
	 * <p>
	 * The &quot;memberName&quot; argument represents the name of the currently processing member.</p>
	 * @param memberName The member name.  Must not be null.
	 * @param calTpIndexName The cal tp index property name.
	 * @param fiscalTpIndexName The fiscal tp index.
	 * @return The Current Year To Date formula.
	 */
	public String CYTD(String memberName, String calTpIndexName,
			String fiscalTpIndexName) {
		setProperty("MEMBER_NAME", memberName);
		setProperty("CAL_TP_INDEX", calTpIndexName);
		setProperty("FISCAL_TP_INDEX", fiscalTpIndexName);

		String result;
		if (calendar.getFyMonth() == 1) {
			result = replaceQuotedResource("MEMBER_FORMULA_CYTD_STANDARD");
		} else {
			// For a fiscal year not starting in month 1, one block is built per year. The first
			// year uses its own template, and each later year is rendered together with the year
			// before it.
			Vector years = hspCalDB.getYears(sessionId);
			StringBuffer sb = new StringBuffer();

			sb.append(replaceQuotedResource("MEMBER_FORMULA_CYTD_START"));

			if (years.size() > 0) {
				HspYear firstYear = (HspYear) years.get(0);
				setProperty("CURRENT_YEAR", firstYear.getMemberName());
				sb.append(replaceQuotedResource("MEMBER_FORMULA_CYTD_FIRST_YEAR"));

				for (int i = 1; i < years.size(); i++) {
					HspYear previousYear = (HspYear) years.get(i - 1);
					HspYear currentYear = (HspYear) years.get(i);

					setProperty("CURRENT_YEAR", currentYear.getMemberName());
					setProperty("PREVIOUS_YEAR", previousYear.getMemberName());

					sb.append(replaceQuotedResource("MEMBER_FORMULA_CYTD_REMAINING_YEARS"));
				}
			}

			sb.append(replaceQuotedResource("MEMBER_FORMULA_CYTD_END"));
			result = sb.toString();
		}

		// Resets MEMBER_NAME, CURRENT_YEAR, PREVIOUS_YEAR and the index names so they do not leak
		// into the next template.
		resetProperties();

		return result;
	}

	/**
	 * Definition of fiscal offset is the # of months from the Calendar's FCM.
	 * This should range from [0 .. 11].
	 * Cal Year = Fiscal Year, et al. means that fisOffset = 0.
	 * FC Month = November means that this value would be 10, thereby saying that
	 * the cal FCM comes 10 months after the fiscal FCM.
	 * Note: the fiscal year start month is in [1..12] so convert it to [0..11]
	 * @return The fiscal offset.
	 */
	public int getFiscalOffset() {
		// FyMonth 4 gives an offset of 3.
		return calendar.getFyMonth() - 1;
	}

	/**
	 * Gets the number of periods in the calendar year.
	 * @return the number of periods in a year.
	 */
	public String getNumberOfPeriodsInYear() {
		if (calendar == null) {
			throw new IllegalStateException("Unable to load calendar.");
		}

		return Integer.toString(calendar.getPeriodsInYear());
	}

	/**
	 * @return The total number of years.
	 */
	public String getNumberOfYears() {
		if (calendar == null) {
			throw new IllegalStateException("Unable to load calendar.");
		}

		return Integer.toString(calendar.getNumYears());
	}

	/**
	 * @return Gets the calendar TP index.
	 */
	public String getCalendarTPIndex() {
		return getTPIndex(true);
	}

	/**
	 * @return Gets the fiscal TP index.
	 */
	public String getFiscalTPIndex() {
		return getTPIndex(false);
	}

	private String getTPIndex(boolean adjustIndexForCalendar) {
		if (calendar == null) {
			throw new IllegalStateException("Unable to load calendar.");
		}

		HspTimePeriod yearTotal = hspCalDB.getYearTotal(sessionId);
		if (yearTotal == null) {
			throw new IllegalStateException(
					"Unable to locate YearTotal member.");
		}

		int numPeriods = periods.size();
		if (numPeriods < 1) {
			throw new IllegalStateException(
					"This application contains no base time periods.");
		}

		// Accounts with a TB First time balance index summary periods by their
		// first base descendant; all others use the last one.
		boolean useFirstDescendant = false;
		
		// This matches the time balance value 1 that getTimeBalanceSpread maps to Spread_First.
		if (currentMember != null &&
			HspAccount.class.isInstance(currentMember) &&
				((HspAccount)currentMember).getTimeBalance() == HspConstants.kDataTimeBalFirst) {
			useFirstDescendant = true;
		}

		StringBuffer sb = new StringBuffer();
		int firstIndex = 0;
		int lastIndex = numPeriods;
		if (adjustIndexForCalendar) {
			// Calendar order starts at the period whose fiscal offset matches the calendar's first
			// month and wraps around. With 12 periods and FyMonth 4, firstIndex is (12 - 3) % 12 =
			// 9 and lastIndex is (9 + 11) % 12 = 8. Without adjustment firstIndex is 0 and
			// lastIndex equals numPeriods, so the wrap loop below never runs.
			firstIndex = (numPeriods - (calendar.getFyMonth() - 1))	% numPeriods;
			lastIndex = (firstIndex + numPeriods - 1) % numPeriods;
		}
		
		
		boolean isFirst = true;

		int index = 1; //start with 1

		HashMap basePeriods = new HashMap();
		// Base periods are numbered from 1 in output order. The name-to-number map lets summary
		// periods below reuse the number of their level 0 descendant.
		for (int i = firstIndex; i < numPeriods; i++) {
			basePeriods.put (((HspTimePeriod) periods.get(i)).getMemberName(), new Integer(index));

			setProperty("MEMBER_NAME", ((HspTimePeriod) periods.get(i)).getMemberName());
			if (isFirst) {
				isFirst = false;
				sb.append(replaceQuotedResource("MEMBER_FORMULA_TPINDEX_START"));
			} else {
				sb.append(replaceQuotedResource("MEMBER_FORMULA_TPINDEX_MIDDLE"));
			}

			sb.append(NEW_LINE);
			sb.append(Integer.toString(index++));
			sb.append(STMT_TERMINATOR);
			sb.append(NEW_LINE);
		}
		
		// Only true after a calendar adjustment with FyMonth above 1. It numbers the fiscal
		// periods from slot 0 through lastIndex, which come after the wrap point in calendar
		// order.
		if (firstIndex > lastIndex) {
			for (int i = 0; i <= lastIndex; i++) {
				basePeriods.put (((HspTimePeriod) periods.get(i)).getMemberName(), new Integer(index));
				
				setProperty("MEMBER_NAME", ((HspTimePeriod) periods.get(i)).getMemberName());
				
				sb.append(replaceQuotedResource("MEMBER_FORMULA_TPINDEX_MIDDLE"));
				sb.append(NEW_LINE);
				sb.append(Integer.toString(index++));
				sb.append(STMT_TERMINATOR);
				sb.append(NEW_LINE);
			}			
		}

		Vector allPeriods = yearTotal.getDescendants(true, true); 
		
		Vector summaryPeriods = new Vector();
		for (int i = 0; i < allPeriods.size(); i++) {
			if (((HspMember) allPeriods.get(i)).hasChildren()) {
				summaryPeriods.add(allPeriods.get(i));
			}
		}

		// Each summary period takes the index of its first or last base descendant, chosen by
		// useFirstDescendant. A summary whose descendant is not in the map gets no statement.
		for (int i = 0; i < summaryPeriods.size(); i++) {
			HspMember baseMbr = getLvl0Descendant((HspMember) summaryPeriods.get(i), useFirstDescendant);
			if (basePeriods.containsKey(baseMbr.getMemberName())) {
				int baseIndex = ((Integer)basePeriods.get(baseMbr.getMemberName())).intValue();		
				
				setProperty("MEMBER_NAME", ((HspTimePeriod) summaryPeriods.get(i)).getMemberName());
				
				sb.append(replaceQuotedResource("MEMBER_FORMULA_TPINDEX_MIDDLE"));
				sb.append(NEW_LINE);
				sb.append(Integer.toString(baseIndex));
				sb.append(STMT_TERMINATOR);
				sb.append(NEW_LINE);				
			}
		}

		sb.append(replaceQuotedResource("MEMBER_FORMULA_TPINDEX_END"));
		resetProperties();

		return sb.toString();
	}

	/**
	 * Resets the current properties with the global properties.
	 */
	private void resetProperties() {
		currentProperties.clear();
		currentProperties.putAll(globalProperties);
	}

	/**
	 * Sets a current property for a resource.
	 * @param property The property to set.  Must not be null.
	 * @param value The property value.  Must not be null.
	 */
	private void setProperty(String property, String value) {
		currentProperties.put(property, value);
	}

	/**
	 * Replaces tokens in the given resource with the set properties.
	 * @param resourceName The name of the resource to access.  Must not be null.
	 * @return the resource with its tokens replaced.
	 */
	private String replaceQuotedResource(String resourceName) {
		// Tokens delimited by "%" are filled from currentProperties. Every setProperty since the
		// last reset applies, so set values before rendering and do not share an instance across
		// threads.
		return HspUtils.replaceQuotedKeys(hspMsgs.getResource(resourceName,
				true), "%", currentProperties, false);

	}

	/**
	 * @param mbr The member to descend from.
	 * @param useFirstDescendant Whether to follow the first rather than the last descendant.
	 * @return The level 0 descendant of the member.
	 */
	private HspMember getLvl0Descendant(HspMember mbr, boolean useFirstDescendant) {
		// If getDescendants returns null, the member itself is returned. Otherwise the first or
		// last descendant is followed down until it has no children.
		HspMember descendant = mbr;
		Vector descendants = descendant.getDescendants(false, true);
		if (descendants != null) {
			if (useFirstDescendant) {	
				descendant = (HspMember) descendants.firstElement();
			} else {
				descendant = (HspMember) descendants.lastElement();
			}
			if (descendant.hasChildren()) {
				descendant = getLvl0Descendant(descendant, useFirstDescendant);
			}
		}

		return descendant;
	}
}
