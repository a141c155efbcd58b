/*
 * Keeps a two-way lookup between integer member ids and display names for planning members. The
 * lookup is built once, by reflection over this class's own paired static constants. When the
 * class initializes, each static field whose name ends in _ID or _NAME is read. It is paired with
 * its partner by the shared name prefix, and each pair that has both an id and a non-null name is
 * stored in two static maps. getNameById and getIdByName then read those maps, converting number
 * to string and string to number for values that have no binding.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * General utility class for putting Planning Specific Member Name constants and 
 * providing easy lookup of ID to Name and Name to ID.
 *
 */
public class HspPlanningSpecificMemberIdConstants 
{
	/**
	 * Used only to report fields skipped on an IllegalAccessException; unrecognized ids are traced
	 * through HspLogger instead.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	/**
	 * Maps name String to Integer id. It is declared above the static block so it already exists
	 * when the block fills it; declared below, it would still be null and bindIdToName would throw
	 * NullPointerException during class initialization.
	 */
	private static final Map idsByNameMap = new HashMap();
	/**
	 * Mirrors idsByNameMap, keyed by Integer id. Each pair goes into both maps together, so while
	 * names and ids are distinct, each map is the inverse of the other.
	 */
	private static final Map namesByIdMap = new HashMap();

	static {
		// This runs before the constants further down are reached in textual order. It works
		// because each int and literal-String constant here is a compile-time constant, which is
		// set before the static initializer runs. A constant given a non-constant initializer,
		// such as a method call, would still read as 0 or null here, and its pair would bind
		// wrongly or not at all. MEMBER_NULL_NAME is not a constant expression, but its default
		// value is null anyway.
		bindAllIdsAndNames();
	}

	/**
	 * introspects all ID constants and creates Map Ids and Names keyed opposite ways for look up purposes.
	 */
	private static void bindAllIdsAndNames()
	{
		// getDeclaredFields also returns the private logger and the two maps, but their names
		// match neither suffix, so they drop out. The order of the returned array is not
		// specified, which is why partners are gathered by prefix rather than by position.
		Field[] fields = HspPlanningSpecificMemberIdConstants.class.getDeclaredFields();
		// Maps each prefix to a two-slot array: slot 0 holds the id value and slot 1 the name
		// value.
		Map tempBindingsMap = new HashMap();
		for (int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];
			// Only static fields can be read with field.get(null); an instance field would need an
			// object.
			if (field != null && Modifier.isStatic(field.getModifiers()))
			{
				try
				{
					String fieldName = field.getName();
					if (fieldName.endsWith("_ID")) {
						// Strips the three-character suffix, so ACCOUNT_FICA_ID becomes
						// ACCOUNT_FICA, the same key the _NAME branch produces for
						// ACCOUNT_FICA_NAME.
						String prefix = fieldName.substring(0, fieldName.length()-3);
						// field.get(null) boxes the int, so slot 0 receives an Integer such as 17.
						updateTempBinding (tempBindingsMap, prefix, 0, field.get(null));
					}
					else if (fieldName.endsWith("_NAME")) {
						// Strips the five-character _NAME suffix, so ACCOUNT_FICA_NAME also yields
						// ACCOUNT_FICA.
						String prefix = fieldName.substring(0, fieldName.length()-5);
						updateTempBinding (tempBindingsMap, prefix, 1, field.get(null));
					}
				}
				catch (IllegalAccessException iae)
				{
					// A field that cannot be read leaves its slot empty, so its pair is dropped in
					// the second loop.
					logger.finer("Skipping field {0} due to exception: {1}", field, iae);
				}
			}
		}

		// Now that static constants field IDs and Names are grouped in pairs by field name prefix, loop thru
		// them and bind any complete pairs of member IDs and Names.
		for (Iterator it = tempBindingsMap.values().iterator(); it.hasNext();) {
			// Iteration order over HashMap values is not defined. If two prefixes carried the same
			// name or the same id, which binding ends up in the maps would depend on that order,
			// so names and ids must be unique for the two lookups to agree.
			Object[] tempBinding = (Object[]) it.next();
			if (tempBinding != null) {
				// The casts assume each _ID field is an int and each _NAME field a String. A field
				// of another type with one of these suffixes would throw ClassCastException here,
				// during class initialization.
				Integer idKey = (Integer) tempBinding[0];
				String name = (String) tempBinding[1];
				// Incomplete pairs are dropped. MEMBER_NULL has id 0 but a null name, so 0 is
				// never bound. An _ID constant without a matching _NAME, or the reverse, cannot be
				// reached through either lookup.
				if (idKey != null && name != null) {
					bindIdToName(idKey.intValue(), name);
				}
			}
		}
	}

	/**
	 * Puts field name prefix into constants lookup Map and when second value comes puts into Name,Id pairs.
	 */
	private static void updateTempBinding(Map tempBindingsMap, String prefix, int index, Object value) {
		// An empty prefix, which comes from a field named exactly _ID or _NAME, is ignored.
		if (prefix != null && prefix.length() > 0) {
			// The first field of a pair creates the array, and its partner fills the other slot of
			// the same array, whichever of the two arrives first.
			Object[] binding = (Object[]) tempBindingsMap.get(prefix);
			if (binding == null) {
				binding = new Object[2];
				tempBindingsMap.put(prefix, binding);
			}
			// A later value for the same prefix and slot overwrites an earlier one.
			binding[index] = value;
		}
	}

	/**
	 * Writes the pair into both maps at once so they stay inverse. It is called only from
	 * bindAllIdsAndNames during class initialization.
	 */
	private static void bindIdToName(int id, String name)
	{
		if (name != null)
		{
			// Integer equality is by value, so this freshly boxed key matches later lookups that
			// box the same int.
			Integer idKey = new Integer(id);
			idsByNameMap.put(name, idKey);
			namesByIdMap.put(idKey, name);
		}
	}

	/**
	 * Looks up the member Name for the given Id. Unrecognized non-null Ids are converted to a String.
	 * 
	 * @param id
	 * @return
	 */
	public String getNameById(int id) {
		String name = null;
		Integer idKey = new Integer(id);
		// Example: 5 returns "Overtime" and 1027 returns "WF_USA".
		name = (String) namesByIdMap.get(idKey);

		// If Name is null and id is not the null member id, it is not recognized so convert id into String
		if (name == null && id != HspPlanningSpecificMemberIdConstants.MEMBER_NULL_ID) {
			// Id 0 is excluded because MEMBER_NULL is never bound and null is its answer. Any
			// other unbound id, such as 39, becomes "39", which getIdByName turns back into 39.
			HspLogger.trace("Unrecognized Planning Specific Member Id, converting id to string: " + id);
			name = Integer.toString(id);
		}

		// Null comes back only for id 0; every other id yields a bound name or its decimal string.
		return name;
	}

	/**
	 * Looks up the member Id for the given Name. Unrecognized Names are parsed as numeric Ids.
	 * 
	 * @param name
	 * @return
	 */
	public int getIdByName(String name) {
		// This starting value is the answer for a null name, so getIdByName(null) returns 0, the
		// inverse of getNameById(0).
		int id = HspPlanningSpecificMemberIdConstants.MEMBER_NULL_ID;
		if (name != null) {
			// The match is exact and case-sensitive. "Standard hours per period" returns 8, but
			// "Standard Hours Per Period" finds nothing and falls through to parsing.
			Integer idKey = (Integer) idsByNameMap.get(name);
			if (idKey != null) {
				id = idKey.intValue();
			}
			else {
				try {
					// A numeric string without a binding parses as the id, so "39" gives 39.
					// parseInt does not trim, so " 39" fails.
					id = Integer.parseInt(name);
				} catch (Exception ex) {
					// The parse failure is replaced rather than chained, so callers see only the
					// rejected name. For example, "Standard Hours Per Period" ends here.
					throw new IllegalArgumentException("Unrecognized Planning Specific Member Id Name: "+name);
				}
			}
		}
		return id;
	}

	/**
	 * 0 and null are used when there is no member.
	 */
	public static final int MEMBER_NULL_ID = 0; // used for null member
	public static final String MEMBER_NULL_NAME = null; // used for null member

	/**
	 * Account members.
	 */
	public static final int ACCOUNT_WORKFORCE_EXPENSES_ID = 1; // -ALL_- => Workforce Expenses
	/**
	 * Each _ID constant pairs with the _NAME constant of the same prefix. Renaming only one side
	 * leaves both out of the maps. The lookup key is the string value, not the trailing comment.
	 */
	public static final String ACCOUNT_WORKFORCE_EXPENSES_NAME = "Workforce Expenses";

	// Totals
	public static final int ACCOUNT_TOTAL_PAYROLL_ID = 2; // + Total Payroll
	public static final String ACCOUNT_TOTAL_PAYROLL_NAME = "Total Payroll";
	public static final int ACCOUNT_EXEMPT_TOTAL_PAYROLL_ID = 3; // +    + Exempt Total Payroll
	public static final String ACCOUNT_EXEMPT_TOTAL_PAYROLL_NAME = "Exempt Total Payroll";
	public static final int ACCOUNT_NON_EXEMPT_TOTAL_PAYROLL_ID = 4; // +       + Nonexempt Total Payroll
	/**
	 * The key keeps its hyphen, so getIdByName("Nonexempt Total Payroll"), spelled as in the
	 * trailing comment, throws IllegalArgumentException.
	 */
	public static final String ACCOUNT_NON_EXEMPT_TOTAL_PAYROLL_NAME = "Non-exempt Total Payroll";
	public static final int ACCOUNT_OVERTIME_ID = 5; // +         + Overtime
	public static final String ACCOUNT_OVERTIME_NAME = "Overtime";
	public static final int ACCOUNT_OVERTIME_PCT_ID = 6; // +            + Overtime %
	public static final String ACCOUNT_OVERTIME_PCT_NAME = "Overtime %";
	public static final int ACCOUNT_OVERTIME_FACTOR_ID = 7; // +            + Overtime Factor
	public static final String ACCOUNT_OVERTIME_FACTOR_NAME = "Overtime Factor";
	public static final int ACCOUNT_STANDARD_HOURS_PER_PERIOD_ID = 8;  // +            + Standard Hours Per Period
	public static final String ACCOUNT_STANDARD_HOURS_PER_PERIOD_NAME = "Standard hours per period";
	public static final int ACCOUNT_HOURS_PER_PERIOD_ID = 9; // +         + Hours
	public static final String ACCOUNT_HOURS_PER_PERIOD_NAME = "Hours per period";
	public static final int ACCOUNT_HOURLY_RATE_ID = 10; // +         + Hourly Rate
	public static final String ACCOUNT_HOURLY_RATE_NAME = "Hourly rate";
	public static final int ACCOUNT_TURNOVER_ADJUSTMENT_ID = 11; // +            + Turnover Adjustment
	public static final String ACCOUNT_TURNOVER_ADJUSTMENT_NAME = "Turnover Adjustment";
	public static final int ACCOUNT_ANNUALIZED_TURNOVER_PCT_ID = 12; // +            + Annualized Turnover %
	public static final String ACCOUNT_ANNUALIZED_TURNOVER_PCT_NAME = "Annualized Turnover %";
	public static final int ACCOUNT_PROBATION_PERIOD_ID = 13; // +            + Probation Period
	public static final String ACCOUNT_PROBATION_PERIOD_NAME = "Probation Period";
	public static final int ACCOUNT_TOTAL_BONUS_ID = 14; // +    + Total Bonus
	public static final String ACCOUNT_TOTAL_BONUS_NAME = "Total Bonus";
	public static final int ACCOUNT_TOTAL_BENEFITS_AND_PAYROLL_TAXES_ID = 15; // + Total Benefits and Payroll Taxes
	public static final String ACCOUNT_TOTAL_BENEFITS_AND_PAYROLL_TAXES_NAME = "Total Benefits and Payroll Taxes";
	public static final int ACCOUNT_TOTAL_PAYROLL_TAXES_ID = 16; // +    + Total Payroll Taxes
	public static final String ACCOUNT_TOTAL_PAYROLL_TAXES_NAME = "Total Payroll Taxes";
	public static final int ACCOUNT_FICA_ID = 17; // +         + FICA
	public static final String ACCOUNT_FICA_NAME = "FICA";
	public static final int ACCOUNT_BENEFITS_ID = 18; // +    + Benefits
	public static final String ACCOUNT_BENEFITS_NAME = "Benefits";
	public static final int ACCOUNT_TOTAL_CONTRACTOR_AND_TEMPORARY_ID = 19; // + Total Contractor and Temporary
	public static final String ACCOUNT_TOTAL_CONTRACTOR_AND_TEMPORARY_NAME = "Total Contractor and Temporary";
	public static final int ACCOUNT_CONTRACTOR_EXPENSE_ID = 20; // +     + Contractor Expense
	public static final String ACCOUNT_CONTRACTOR_EXPENSE_NAME = "Contractor Expense";
	public static final int ACCOUNT_TEMPORARY_ID = 21; // +     + Temporary Help
	public static final String ACCOUNT_TEMPORARY_NAME = "Temporary Help";
	public static final int ACCOUNT_OTHER_SERVICES_ID = 22; // +     + Other Services
	public static final String ACCOUNT_OTHER_SERVICES_NAME = "Other Services";
	public static final int ACCOUNT_EMPLOYEE_RELATED_EXPENSES_ID = 23; // + Employee Related Expenses
	public static final String ACCOUNT_EMPLOYEE_RELATED_EXPENSES_NAME = "Employee Related Expenses";
	public static final int ACCOUNT_NEW_HIRE_RELATED_EXPENSES_ID = 24; // + New Hire Related Expenses
	public static final String ACCOUNT_NEW_HIRE_RELATED_EXPENSES_NAME = "New Hire Related Expenses";
	public static final int ACCOUNT_TOTAL_EMPLOYEE_CAPITAL_PURCHASES_ID = 25; // + Total Employee Capital Purchases
	public static final String ACCOUNT_TOTAL_EMPLOYEE_CAPITAL_PURCHASES_NAME = "Total Employee Capital Purchases";

	public static final int ACCOUNT_TOTAL_HEADCOUNT_ID = 26; // + HeadCount
	public static final String ACCOUNT_TOTAL_HEADCOUNT_NAME = "Total HeadCount";
	public static final int ACCOUNT_TOTAL_REGULAR_HEADCOUNT_ID = 27; // +    + Total Regular HeadCount
	public static final String ACCOUNT_TOTAL_REGULAR_HEADCOUNT_NAME = "Total Regular HeadCount";
	
	public static final int ACCOUNT_CONTRACTOR_HEADCOUNT_ID = 28; // +    + Contractor HeadCount
	public static final String ACCOUNT_CONTRACTOR_HEADCOUNT_NAME = "Contractor HeadCount";
	public static final int ACCOUNT_TEMPORARY_HEADCOUNT_ID = 29; // +    + Temporary HeadCount
	public static final String ACCOUNT_TEMPORARY_HEADCOUNT_NAME = "Temporary HeadCount";
	public static final int ACCOUNT_OTHER_HEADCOUNT_ID = 30; // +    + Other HeadCount
	public static final String ACCOUNT_OTHER_HEADCOUNT_NAME = "Other HeadCount";
	public static final int ACCOUNT_TURNOVER_HEADCOUNT_ADJUSTMENT_ID = 31; // +    + Turnover HeadCount Adjustment
	public static final String ACCOUNT_TURNOVER_HEADCOUNT_ADJUSTMENT_NAME = "Turnover HeadCount Adjustment";

	public static final int ACCOUNT_FTE_ID = 32; // + FTE
	public static final String ACCOUNT_FTE_NAME = "FTE";
	public static final int ACCOUNT_REGULAR_FTE_ID = 33; // +    + Regular FTE
	public static final String ACCOUNT_REGULAR_FTE_NAME = "Regular FTE";
	public static final int ACCOUNT_CONTRACTOR_FTE_ID = 34; // +    + Contractor FTE
	public static final String ACCOUNT_CONTRACTOR_FTE_NAME = "Contractor FTE";
	public static final int ACCOUNT_TEMPORARY_FTE_ID = 35; // +    + Temporary FTE
	public static final String ACCOUNT_TEMPORARY_FTE_NAME = "Temporary FTE";
	public static final int ACCOUNT_OTHER_FTE_ID = 36; // +    + Other FTE
	public static final String ACCOUNT_OTHER_FTE_NAME = "Other FTE";

	public static final int ACCOUNT_EXEMPT_BASE_ID = 37; // + Exempt Base
	public static final String ACCOUNT_EXEMPT_BASE_NAME = "Exempt Base";
	public static final int ACCOUNT_NONEXEMPT_BASE_ID = 38; // + Non-exempt Base
	public static final String ACCOUNT_NONEXEMPT_BASE_NAME  = "Non-exempt Base";
	/**
	 * No constant uses id 39, so getNameById(39) gives "39" and getIdByName("39") gives 39;
	 * neither is treated as a known member.
	 */
	public static final int ACCOUNT_REGULAR_HEADCOUNT_ID = 40;  // + Regular Headcount
	public static final String ACCOUNT_REGULAR_HEADCOUNT_NAME = "Regular HeadCount";
	public static final int ACCOUNT_TBH_HEADCOUNT_ID = 41; // +    + TBH HeadCount
	public static final String ACCOUNT_TBH_HEADCOUNT_NAME = "TBH HeadCount";
	public static final int ACCOUNT_DEPARTED_HEADCOUNT_ID = 42; // +    + Departed HeadCount
	public static final String ACCOUNT_DEPARTED_HEADCOUNT_NAME = "Departed HeadCount";
	public static final int ACCOUNT_DISABILITY_HEADCOUNT_ID = 43; // +    + Disability HeadCount
	public static final String ACCOUNT_DISABILITY_HEADCOUNT_NAME = "Disability HeadCount";
	public static final int ACCOUNT_LOA_HEADCOUNT_ID = 44; // +    + LOA HeadCount
	public static final String ACCOUNT_LOA_HEADCOUNT_NAME = "LOA HeadCount";
	public static final int ACCOUNT_MATERNITY_HEADCOUNT_ID = 45; // +    + Maternity HeadCount
	public static final String ACCOUNT_MATERNITY_HEADCOUNT_NAME = "Maternity HeadCount";
	public static final int ACCOUNT_ONSABBATICAL_HEADCOUNT_ID = 46; // + On Sabbatical HeadCount
	public static final String ACCOUNT_ONSABBATICAL_HEADCOUNT_NAME = "On Sabbatical HeadCount";

	public static final int ACCOUNT_WORKFORCE_ASSUMPTIONS_ID = 47;  // Workforce Assumptions
	public static final String ACCOUNT_WORKFORCE_ASSUMPTIONS_NAME  = "Workforce Assumptions";

	public static final int ACCOUNT_TRAINING_ID = 48; // + Training
	public static final String ACCOUNT_TRAINING_NAME = "Training";
	public static final int ACCOUNT_TRAVEL_ID = 49; // + Travel
	public static final String ACCOUNT_TRAVEL_NAME = "Travel";
	public static final int ACCOUNT_DEPARTURE_COSTS_ID = 50; // + Departure Costs
	public static final String ACCOUNT_DEPARTURE_COSTS_NAME = "Departure Costs";
	public static final int ACCOUNT_TELEPHONE_ID = 51; // + Telephone
	public static final String ACCOUNT_TELEPHONE_NAME = "Telephone";
	public static final int ACCOUNT_OFFICE_SUPPLIES_ID = 52; // + Office Supplies
	public static final String ACCOUNT_OFFICE_SUPPLIES_NAME = "Office Supplies";
	public static final int ACCOUNT_MISCELLANEOUS_ID = 53; // + Miscellaneous
	public static final String ACCOUNT_MISCELLANEOUS_NAME = "Miscellaneous";
	public static final int ACCOUNT_SIGN_ON_BONUS_ID = 54; // + Sign On Bonus
	public static final String ACCOUNT_SIGN_ON_BONUS_NAME = "Sign On Bonus";
	public static final int ACCOUNT_EXEMPT_MERIT_ID = 55; // + Exempt Merit
	public static final String ACCOUNT_EXEMPT_MERIT_NAME = "Exempt Merit";
	public static final int ACCOUNT_EXEMPT_PROMOTION_ID = 56; // + Exempt Promotion
	public static final String ACCOUNT_EXEMPT_PROMOTION_NAME = "Exempt Promotion";
	public static final int ACCOUNT_EXEMPT_EQUITY_ID = 57; // + Exempt Equity
	public static final String ACCOUNT_EXEMPT_EQUITY_NAME = "Exempt Equity";
	public static final int ACCOUNT_EXEMPT_OTHER_ID = 58; // + Exempt Other
	public static final String ACCOUNT_EXEMPT_OTHER_NAME = "Exempt Other";
	public static final int ACCOUNT_NON_EXEMPT_MERIT_ID = 59; // + Non-exempt Merit
	public static final String ACCOUNT_NON_EXEMPT_MERIT_NAME = "Non-exempt Merit";
	public static final int ACCOUNT_NON_EXEMPT_PROMOTION_ID = 60; // + Non-exempt Promotion
	public static final String ACCOUNT_NON_EXEMPT_PROMOTION_NAME = "Non-exempt Promotion";
	public static final int ACCOUNT_NON_EXEMPT_OTHER_ID = 61; // + Non-exempt Other
	public static final String ACCOUNT_NON_EXEMPT_OTHER_NAME = "Non-exempt Other";
	public static final int ACCOUNT_NON_EXEMPT_EQUITY_ID = 62; // + Non-exempt Equity
	public static final String ACCOUNT_NON_EXEMPT_EQUITY_NAME = "Non-exempt Equity";
	public static final int ACCOUNT_BONUS_BASIS_ID = 63; // + Bonus Basis
	public static final String ACCOUNT_BONUS_BASIS_NAME = "Bonus Basis";

	// Social security tax rates
	public static final int ACCOUNT_SSTAX_RATE1_INPUT_ID = 64; // + SSTax Rate1 Input
	/**
	 * These prefixes differ only by _INPUT, for example ACCOUNT_SSTAX_RATE1_INPUT and
	 * ACCOUNT_SSTAX_RATE1, so each forms its own pair. Their name strings also differ, which keeps
	 * both maps one-to-one.
	 */
	public static final String ACCOUNT_SSTAX_RATE1_INPUT_NAME= "SSTax Rate1 Input";
	public static final int ACCOUNT_SSTAX_RATE1_ID = 65; // + SSTax Rate1
	public static final String ACCOUNT_SSTAX_RATE1_NAME = "SSTax Rate1";
	public static final int ACCOUNT_SSTAX_RATE2_INPUT_ID = 66; // + SSTax Rate2 Input
	public static final String ACCOUNT_SSTAX_RATE2_INPUT_NAME= "SSTax Rate2 Input";
	public static final int ACCOUNT_SSTAX_RATE2_ID = 67; // + SSTax Rate2
	public static final String ACCOUNT_SSTAX_RATE2_NAME = "SSTax Rate2";
	public static final int ACCOUNT_SSTAX_RATECAP_INPUT_ID = 68; // + SSTax Rate Cap Input
	public static final String ACCOUNT_SSTAX_RATECAP_INPUT_NAME= "SSTax RateCap Input";
	public static final int ACCOUNT_SSTAX_RATECAP_ID = 69; // + SSTax RateCap
	public static final String ACCOUNT_SSTAX_RATECAP_NAME = "SSTax RateCap";

	//Other Entity
	public static final int ENTITY_TBH_INPUT_ID = 900;
	/**
	 * These ids start at 900, and no constant uses the ids between 69 and 900 or between 903 and
	 * 1000. Any id in those gaps resolves to its decimal string.
	 */
	public static final String ENTITY_TBH_INPUT_NAME = "TBH-Input";
	public static final int ENTITY_NO_ENTITY_ID = 901;
	public static final String ENTITY_NO_ENTITY_NAME = "No Entity";
	public static final int SCENARIO_NO_SCENARIO_ID = 902;
	public static final String SCENARIO_NO_SCENARIO_NAME = "No Scenario";
	public static final int VERSION_NO_VERSION_ID = 903;
	public static final String VERSION_NO_VERSION_NAME = "No Version";

	//Planning Workforce Attribute Dimensions

	public static final int WF_ATTR_TYPE_ID = 1000;
	/**
	 * Short names such as "Regular", "Other" and "Type" share one key space with the account
	 * names. A new constant reusing any existing name would collide with it in idsByNameMap.
	 */
	public static final String WF_ATTR_TYPE_NAME = "Type";
	public static final int WF_ATTR_TYPE_REGULAR_ID = 1001;
	public static final String WF_ATTR_TYPE_REGULAR_NAME = "Regular";
	public static final int WF_ATTR_TYPE_CONTRACTOR_ID = 1002;
	public static final String WF_ATTR_TYPE_CONTRACTOR_NAME = "Contractor";
	public static final int WF_ATTR_TYPE_TEMPORARY_ID = 1003;
	public static final String WF_ATTR_TYPE_TEMPORARY_NAME = "Temporary";
	public static final int WF_ATTR_TYPE_OTHER_ID = 1004;
	public static final String WF_ATTR_TYPE_OTHER_NAME = "Other";

	//Paytype Member Id
	public static final int WF_ATTR_PAYTYPE_ID = 1005;
	public static final String WF_ATTR_PAYTYPE_NAME = "Pay Type";
	public static final int WF_ATTR_PAYTYPE_EXEMPT_ID = 1006;
	public static final String WF_ATTR_PAYTYPE_EXEMPT_NAME = "Exempt";
	public static final int WF_ATTR_PAYTYPE_NONEXEMPT_ID = 1007;
	public static final String WF_ATTR_PAYTYPE_NONEXEMPT_NAME = "Non-exempt";

	//Status Member Id
	public static final int WF_ATTR_STATUS_ID = 1008;
	public static final String WF_ATTR_STATUS_NAME = "Status";
	public static final int WF_ATTR_STATUS_ACTIVE_ID = 1009;
	public static final String WF_ATTR_STATUS_ACTIVE_NAME = "Active";
	public static final int WF_ATTR_STATUS_TBH_ID = 1010;
	public static final String WF_ATTR_STATUS_TBH_NAME = "TBH";
	public static final int WF_ATTR_STATUS_LOA_ID = 1011;
	public static final String WF_ATTR_STATUS_LOA_NAME = "LOA";
	public static final int WF_ATTR_STATUS_DEPARTED_ID = 1012;
	public static final String WF_ATTR_STATUS_DEPARTED_NAME = "Departed";
	public static final int WF_ATTR_STATUS_DISABILITY_ID = 1013;
	public static final String WF_ATTR_STATUS_DISABILITY_NAME = "Disability";
	public static final int WF_ATTR_STATUS_MATERNITY_ID = 1014;
	public static final String WF_ATTR_STATUS_MATERNITY_NAME = "Maternity";
	public static final int WF_ATTR_STATUS_SABATTICAL_ID = 1015;
	/**
	 * The misspelled prefix is the same on both fields, so they still pair. Renaming only one of
	 * them would drop id 1015 from the maps.
	 */
	public static final String WF_ATTR_STATUS_SABATTICAL_NAME = "On Sabbatical";

	// Salary Basis
	public static final int WF_ATTR_SALARY_BASIS_ID = 1016;
	public static final String WF_ATTR_SALARY_BASIS_NAME = "Salary Basis";
	public static final int WF_ATTR_SALARY_BASIS_BYYEAR_ID = 1017;
	public static final String WF_ATTR_SALARY_BASIS_BYYEAR_NAME = "By Year";
	public static final int WF_ATTR_SALARY_BASIS_BYPERIOD_ID = 1018;
	public static final String WF_ATTR_SALARY_BASIS_BYPERIOD_NAME = "By Period";
	public static final int WF_ATTR_SALARY_BASIS_BYHOUR_ID = 1019;
	public static final String WF_ATTR_SALARY_BASIS_BYHOUR_NAME = "By Hour";

	// FTPT
	public static final int WF_ATTR_FTPT_ID = 1020;
	public static final String WF_ATTR_FTPT_NAME = "FT PT";
	public static final int WF_ATTR_FTPT_FULLTIME_ID = 1021;
	public static final String WF_ATTR_FTPT_FULLTIME_NAME = "Full Time";
	public static final int WF_ATTR_FTPT_PARTTIME_ID = 1022;
	public static final String WF_ATTR_FTPT_PARTTIME_NAME = "Part Time";

	// Grade
	public static final int WF_ATTR_GRADE_ID = 1023;
	public static final String WF_ATTR_GRADE_NAME = "Grade";

	// Title
	public static final int WF_ATTR_TITLE_ID = 1024;
	public static final String WF_ATTR_TITLE_NAME = "Title";

	// Hire Date
	public static final int WF_ATTR_HIRE_DATE_ID = 1025;
	public static final String WF_ATTR_HIRE_DATE_NAME = "Hire Date";

	// Region
	public static final int WF_ATTR_REGION_ID = 1026;
	/**
	 * The WF_ text is part of the key string itself, so getIdByName("Region") does not find 1026
	 * and throws.
	 */
	public static final String WF_ATTR_REGION_NAME = "WF_Region";
	public static final int WF_ATTR_REGION_US_ID = 1027;
	public static final String WF_ATTR_REGION_US_NAME = "WF_USA";
	public static final int WF_ATTR_REGION_NOREGION_ID = 1028;
	/**
	 * Being the last pair, its name "WF_No Region" must still be unique across the whole class for
	 * both lookups to stay inverse.
	 */
	public static final String WF_ATTR_REGION_NOREGION_NAME = "WF_No Region";
}
