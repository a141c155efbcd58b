/*
 * Gathers into one class the strings used as XML element names, attribute names and enumerated
 * values, plus a few int codes, in two families: the classic names and the ones prefixed AWB_.
 * There are no methods and no mutable state; every member is a public static final constant, so
 * there is no call order to follow. Each is a compile-time constant, so javac copies its value
 * into every class that uses it, and a changed value reaches those classes only after they are
 * recompiled. Many names share one value, and one idea is often spelled differently in each
 * family. Matching must therefore use the exact constant.
 */
package com.brinera.planning.xml;

public class HspXMLConstants {

	//here are Planning Classic xml specific constants used
	//by planning to parse and build cub xml used for Planning
	//by abstract cube mappings
	public static final String ATTRIB_VALID_FOR_PRODUCT = "onlyValidForProds";
	public static final String ATTRIB_VALID_FOR_DATATRANSFER = "validForDataTrans";

	public final static String PLANNING = "HP";

	//decl section
	//Hyperion_Planning
	// Hyperion_Planning/Dimension
	//Hyperion_Planning/Dimension/Member
	//Hyperion_Planning/Dimension/BaseDimension
	//Hyperion_Planning/Dimension/AttributeMember for Custom dim 
	//Hyperion_Planning//AttributeDimension

	public final static String MODEL_NAME = "modelname";
	public final static String MODEL_TYPE = "modeltype";	
	/**
	 * Casing differs inside this group: "modelname" and "modeltype" are all lowercase while
	 * "modelVersion" is camel case. XML names and String.equals are both case-sensitive, so each
	 * must be written exactly as given.
	 */
	public final static String MODEL_VERSION = "modelVersion";


	public final static String DIMENSION = "Dimension";
	public final static String MEMBER = "Member";
	public final static String ATTRIB_DIM_REF = "nameRef";
	public final static String BASE_DIMENSION = "BaseDimension";
	public final static String ATTRIB_MEMBER = "AttributeMember"; //only for custom dim
	/**
	 * Differs from DIMENSION ("Dimension") only in its first letter, so the two are distinct XML
	 * names. The same "dimension" value is also held by SCA_DIMENSION and ATTRIB_DIM.
	 */
	public final static String ATTRIB_DIMENSION = "dimension"; 
	public final static String ATTR_DIMENSION ="AttributeDimension";
	public final static String HREF = "href";



	public final static String ATTRIB_LINEARITY = "linearity";	
	/**
	 * "name" is also the value of DIM_ALIAS, ATTRIB_NAME, ALIAS_TBL_NAME_ATTRIB and FXTABLE_NAME.
	 * Code that switches on a String cannot list two of these as separate case labels, because
	 * duplicate case values do not compile.
	 */
	public final static String NAME = "name";	
	public final static String OLDNAME = "oldName";	

	/**
	 * The value is "comment", not "description"; FXTABLE_DESCRIPTION and AWB_ELEMENT_DESCRIPTION
	 * use "description". Reading the wrong one finds no match.
	 */
	public final static String DESCRIPTION = "comment";	

	/**
	 * The values here are upper case ("ASSOSIATION", "START", "END"), while the mixed-case
	 * ATTRIB_ASSOCIATION, ATTRIB_VALIDITY_SET_START and ATTRIB_VALIDITY_SET_END further down hold
	 * "Association", "Start" and "End". They never compare equal.
	 */
	public final static String SCA_ASSOSIATION="ASSOSIATION";
	public final static String SCA_MEMBER="member";
	public final static String SCA_DIMENSION="dimension";
	public final static String SCA_START="START";
	public final static String SCA_END="END";

	public final static String DIM_NAME = "dimensionName";
	/**
	 * Despite the name, the value is "name", the same as NAME. The dimension's own name is keyed
	 * by DIM_NAME ("dimensionName").
	 */
	public final static String DIM_ALIAS = "name";
	public final static String DIM_ORIGNAME = "origname";
	public final static String DIM_ALIAS_NAME = "DimensionAlias";
	public final static String DIM_ALIAS_PROP = "dimensionAlias";
	public final static String DIM_ALIAS_OLD_PROP = "oldDimensionAlias";
	/**
	 * Several values here repeat values in other groups. "Attribute" equals DIM_TYPE_ATTRIBUTE,
	 * and "Currency" equals DIM_TYPE_CURRENCY, DATA_TYPE_CURRENCY and EN_BASE_CURRENCY. A bare
	 * string therefore does not show which group it came from; the tag or attribute it sits under
	 * does.
	 */
	public final static String DIM_NAME_ENTITY = "Entity";
	public final static String DIM_NAME_ACCOUNT = "Account";
	public final static String DIM_NAME_SCENARIO = "Scenario";
	public final static String DIM_NAME_VERSION = "Version";
	public final static String DIM_NAME_CURRENCY = "Currency";
	public final static String DIM_NAME_TIMEPERIOD = "TimePeriod";
	public final static String DIM_NAME_CUSTOM = "Custom";
	public final static String DIM_NAME_ATTRIBUTE = "Attribute";
	public final static String DIM_NAME_HSP_RATES = "Hsp_Rates";
	public final static String DIM_NAME_YEAR = "Year";
	public final static String DIM_NAME_REQUEST = "Request";

	public final static String MEMBER_UDA = "UDA";
	public final static String MEMBER_UDA_NUMBER = "number";

	public final static String  ENUMERATION = "PlanningEnum";
	public final static String  DIM_TYPE = "dimensionType";
	public final static String DIM_TYPE_NONE = "None";
	/**
	 * Plural "Accounts", unlike DIM_NAME_ACCOUNT and AWB_DIM_CLASS_ACCOUNT, which are both
	 * "Account". A dimension type compared against the dimension-name constant would not match.
	 */
	public final static String DIM_TYPE_ACCOUNT ="Accounts";
	public final static String DIM_TYPE_TIME = "Time";			
	public final static String DIM_TYPE_ATTRIBUTE = "Attribute";			
	public final static String DIM_TYPE_CURRENCY = "Currency";
	public final static String DIM_TYPE_COUNTRY = "Country";//country
	public final static String DIM_TYPE_APPLYSECURITY="ApplySecurity";

	/**
	 * "density" differs from DIM_DENSITY_BASE ("Density") only by case, so the two are separate
	 * keys.
	 */
	public final static String  DIM_DENSITY = "density";
	public final static String DIM_DENSITY_BASE = "Density";
	/**
	 * Same value, "Plan", as PLAN_TYPE_BASE, AWB_ELEMENT_VALID_FOR_PT_PREFIX and
	 * AWB_ELEMENT_NAME_PT_PREFIX. Joined with DIM_DENSITY_WORKORCE it gives "PlanWorkforce", which
	 * is exactly AWB_ELEMENT_WORKFORCE_NAME; the Capex, Project and HSF names follow the same
	 * pattern.
	 */
	public final static String DIM_DENSITY_PT_PREFIX = "Plan";
	/**
	 * Suffixes "Workforce", "Capex", "Project" and "HSF" match the AWB_ELEMENT_VALID_FOR_ values
	 * one for one.
	 */
	public final static String DIM_DENSITY_WORKORCE = "Workforce";
	public final static String DIM_DENSITY_CAPEX = "Capex";
	public final static String DIM_DENSITY_PROJECT = "Project";
	public final static String DIM_DENSITY_HSF = "HSF";

	public final static String DIM_DENSITY_DENSE = "Dense";
	public final static String DIM_DENSITY_SPARSE = "Sparse";

	/**
	 * The capex suffix in this group is "Capex", and the workforce suffix is "WF". The
	 * consolidation, data-storage and plan-type groups use "CX" for capex, so suffixes cannot be
	 * copied from one group to another.
	 */
	public final static String DIM_ENUM_ORDER_BASE  = "EnumOrder";
	public final static String DIM_ENUM_ORDER_WORKFORCE = "WF";
	public final static String DIM_ENUM_ORDER_CAPEX = "Capex";
	public final static String DIM_ENUM_ORDER_PROJECT = "Project";
	public final static String DIM_ENUM_ORDER_HSF = "HSF";

	/**
	 * Unlike density, enum order, consolidation and data storage, this key has no per-plan-type
	 * suffix constants beside it.
	 */
	public final static String DIM_PERF_ORDER_BASE = "PerfOrder";

	public final static String DIM_RATES_PREFIX = "RatesPlan";

	/**
	 * Each value is "Rates" followed by the matching DIM_DENSITY_ suffix. For example, "Rates" +
	 * "Capex" gives "RatesCapex".
	 */
	public final static String AWB_ELEMENT_RATES_FOR_WORKFORCE = "RatesWorkforce";
	public final static String AWB_ELEMENT_RATES_FOR_CAPEX = "RatesCapex";
	public final static String AWB_ELEMENT_RATES_FOR_PROJECT = "RatesProject";
	public final static String AWB_ELEMENT_RATES_FOR_HSF = "RatesHSF";

	public final static String DIM_DISPLAY_OPTION = "DisplayOption";
	public final static String DIM_DISPLAY_OPTION__MEMBER_NAME = "MEMBER_NAME";
	public final static String DIM_DISPLAY_OPTION__MEMBER_ALIAS = "MEMBER_ALIAS";
	public final static String DIM_DISPLAY_OPTION__MEMBER_NAME_ALIAS = "MEMBER_NAME_ALIAS";
	public final static String DIM_DISPLAY_OPTION__MEMBER_ALIAS_NAME = "MEMBER_ALIAS_NAME";

	/**
	 * Two distinct negative codes let callers tell the two unknown cases apart.
	 * NOT_USED_IN_PLANTYPE is also -1, so an int of -1 alone does not say which constant it was
	 * compared with.
	 */
	public final static int DIM_ID_UNKNOWN = -1;
	public final static int DIM_ID_UNKNOWN_ATTRIBUTE = -2;

	/**
	 * Same value as ATTRIB_MEMBER, "AttributeMember", so either name reads the same element.
	 */
	public final static String ATTRIBUTE = "AttributeMember";			
	public final static String ATTRIB_DIM = "dimension";			
	public final static String ATTRIB_NAME = "name";			
	public final static String ATTRIB_TYPE = "type";			
	public final static String ATTRIB_TYPE_SCA = "SCA";
	public final static String ATTRIB_TYPE_NON_SCA = "NonSCA";			
	/**
	 * These mixed-case values are distinct from the upper-case SCA_ASSOSIATION, SCA_START and
	 * SCA_END values.
	 */
	public final static String ATTRIB_ASSOCIATION = "Association";			
	public final static String ATTRIB_VALIDITY_SET = "ValiditySet";			
	public final static String ATTRIB_VALIDITY_SET_START = "Start";			
	public final static String ATTRIB_VALIDITY_SET_END = "End";			



	public final static int MAX_ALS_TBL_NUMBER = 10; 
	public final static String ALIAS = "Alias";	
	public final static String ALIAS_TBL = "table";	
	public final static String ALIAS_TBL_NAME_ATTRIB = "name";		


	/**
	 * "Consolidation" is the base key. The WF, CX, Project and HSF values below are the same
	 * strings as the DATA_STORE_ and PLAN_TYPE_ suffixes.
	 */
	public static final String CONS_OP_BASE = "Consolidation";
	public static final String CONS_OP_WORKFORCE = "WF";
	public static final String CONS_OP_CAPEX = "CX";
	public static final String CONS_OP_PROJECT = "Project";
	public static final String CONS_OP_HSF = "HSF";

	public static final String PLANNING_WF_NAME = "PlanningWFName";

	/**
	 * Each operator is a one-character String, not a char, so it must be compared with equals
	 * rather than ==, and a char read from input must be turned into a String first.
	 */
	public static final String CONS_OP_PLUS = "+";
	public static final String CONS_OP_MINUS = "-";
	public static final String CONS_OP_MULTPL = "*";
	public static final String CONS_OP_DIVISION = "/";
	public static final String CONS_OP_IGNORE = "~";

	/**
	 * "%" is kept apart from the five operators above it.
	 */
	public static final String CONS_OP_PERCENT = "%";

	/**
	 * These are words, not symbols, and match none of the one-character operator values.
	 */
	public static final String CONS_OP_NOTUSED = "NotUsed";
	public static final String CONS_OP_NEVER = "Never";


	/**
	 * Member-level and dimension-level keys have different values, so the same setting can be read
	 * separately at each level.
	 */
	public static final String MEMB_TWOPASS = "TwoPassCalc";
	public static final String DIM_TWOPASS = "DimTwoPassCalc";

	public static final int NOT_USED_IN_PLANTYPE = -1;

	public static final String HIERARCHY_TYPE = "HierarchyType";
	/**
	 * "None" is also the value of DIM_TYPE_NONE, DATA_STORAGE_NONE, ACC_SUB_ACC_TYPE_MONE,
	 * ACC_TIMEBALANCE_NONE, ACC_EXCHAGE_RATE_NONE, ACC_SKIP_VALUE_NONE, ENT_TYPE_NONE and
	 * CR_TH_SEP_NONE. Only the surrounding key tells them apart.
	 */
	public static final String HIER_TYPE_NONE = "None";
	public static final String HIER_TYPE_STORED = "Stored";
	public static final String HIER_TYPE_DYNAMIC = "Dynamic";

	public static final String REMOVABLE = "Removable";

	/**
	 * Uses "WF" and "CX", the same suffixes as the consolidation group, not the "Workforce" and
	 * "Capex" used by the density group.
	 */
	public static final String DATA_STORE_BASE = "DataStorage";
	public static final String DATA_STORE_WORKFORCE = "WF";
	public static final String DATA_STORE_CAPEX = "CX";
	public static final String DATA_STORE_PROJECT = "Project";
	public static final String DATA_STORE_HSF = "HSF";

	public static final String MEMBER_FORMULA_FOR_ALL_CUBES = "MemberFormulaForAllCubes";
	public static final String MEMBER_FORMULA_FOR_PT = "MemberFormulaForPT";

	public static final String MEMB_SHARED="SharedMember";
	public static final String DATA_STORAGE_NONE="None";
	public static final String DATA_STORAGE_DYNCALC="DynamicCalc";
	public static final String DATA_STORAGE_STORE="StoreData";
	public static final String DATA_STORAGE_DYNCALCANDSTORE="DynamicCalcAndStore";
	public static final String DATA_STORAGE_NEVERSHARE="NeverShare";
	public static final String DATA_STORAGE_LABELONLY="LabelOnly";
	/**
	 * "Shared" and "ShareData" are two different values and never match each other.
	 */
	public static final String DATA_STORAGE_SHARED="Shared";
	public static final String DATA_STORAGE_SHARED_DATA="ShareData";

	public static final String DATA_TYPE="DataType";
	public static final String DATA_TYPE_UNSPECIFIED="Unspecified";
	public static final String DATA_TYPE_CURRENCY="Currency";
	public static final String DATA_TYPE_NONCURRENCY="NonCurrency";
	public static final String DATA_TYPE_PERCENTAGE="Percentage";
	/**
	 * The AWB family calls this type "SmartList" (AWB_DATA_TYPE_ENUMERATION), so classic
	 * "Enumeration" and AWB "SmartList" name the same kind of value with different strings.
	 */
	public static final String DATA_TYPE_ENUMERATION="Enumeration";
	public static final String DATA_TYPE_DATE="Date";
	public static final String DATA_TYPE_TEXT="Text";

	public static final String DYNAMIC_CHILD_ENABLED="EnableForDynamicChildren";
	public static final String DYNAMIC_CHILD_BUCKET_SIZE="NumberOfPossibleDynamicChildren";
	public static final String DYNAMIC_CHILD_CREATOR_ACCESS_MODE="AccessGrantedToMemberCreator";


	public static final String AWB_DATA_TYPE_ENUMERATION="SmartList";

	/**
	 * EN_BASE_CURRENCY is "Currency" and EN_BASE_CURR is "BaseCurrency"; the shorter name holds
	 * the shorter value.
	 */
	public static final String EN_BASE_CURRENCY = "Currency";
	public static final String EN_BASE_CURR = "BaseCurrency";

	public static final String ACC_SOURCE = "AccountSource";

	public static final String PLAN_TYPE_NONE = "PlanNone";
	public static final String PLAN_TYPE_ALL = "PlanAll";
	public static final String PLAN_TYPE_BASE = "Plan";
	/**
	 * Workforce has three spellings across the file: "WF" here, "Wrkforce" in
	 * PLAN_TYPE_WORKFORCE_NAME, and "Workforce" in DIM_DENSITY_WORKORCE. Capex has two: "CX" here
	 * and "Capex" in PLAN_TYPE_CAPEX_NAME.
	 */
	public static final String PLAN_TYPE_WORKFORCE = "WF";
	public static final String PLAN_TYPE_CAPEX = "CX";
	public static final String PLAN_TYPE_WORKFORCE_NAME = "Wrkforce";
	public static final String PLAN_TYPE_CAPEX_NAME = "Capex";
	public static final String PLAN_TYPE_PROJECT = "Project";
	public static final String PLAN_TYPE_HSF = "HSF";
	
	
	public static final String ACC_SUB_ACC_TYPE = "PlanningSubAccountType";
	public static final String ACC_SUB_ACC_TYPE_MONE = "None";
	public static final String ACC_SUB_ACC_TYPE_PAYUROLL = "Payroll";
	public static final String ACC_SUB_ACC_TYPE_BONUS = "Bonus";
	public static final String ACC_SUB_ACC_TYPE_OVERTIME = "Overtime";
	public static final String ACC_SUB_ACC_TYPE_TURNOVER = "Turnover";
	public static final String ACC_SUB_ACC_TYPE_PAYROLLTAXES = "PayrollTaxes";
	public static final String ACC_SUB_ACC_TYPE_NEWHIRE = "NewHire";
	public static final String ACC_SUB_ACC_TYPE_OTHEREMPLOYEERELATED = "OtherEmployeeRelated";
	public static final String ACC_SUB_ACC_TYPE_OVERTIMEASSUMPTION = "OvertimeAssumption";
	public static final String ACC_SUB_ACC_TYPE_TURNOVER_ASSUMPTION = "TurnoverAssumption";
	public static final String ACC_SUB_ACC_TYPE_PAYROLL_EXEMPT = "PayrollExempt";
	public static final String ACC_SUB_ACC_TYPE_PAYROLL_NON_EXEMPT = "PayrollNonExempt";
	


	public static final String ACC_TYPE = "PlanningAccountType";
	public static final String ACC_TYPE_REVENUE = "Revenue";
	public static final String ACC_TYPE_ASSET = "Asset";
	public static final String ACC_TYPE_EXPENSE = "Expense";
	public static final String ACC_TYPE_LIABILITY = "Liability";
	public static final String ACC_TYPE_EQUITY = "Equity";
	public static final String ACC_TYPE_SAVED_ASSUMPT = "SavedAssumption";
	//AWB enum have difft value
	public static final String AWB_ACC_TYPE_SAVED_ASSUMPT = "Saved Assumption";

	public static final String ACC_VARIANCE = "VarianceReporting";
	public static final String ACC_VARIANCE_EXPENSE = "Expense";
	public static final String ACC_VARIANCE_NONEXPENSE = "NonExpense";
	//AWB enum have difft value
	public static final String AWB_ACC_VARIANCE_NONEXPENSE = "Non-Expense";

	public static final String ACC_TIMEBALANCE = "TimeBalance";
	public static final String ACC_TIMEBALANCE_FIRST = "First";
	public static final String ACC_TIMEBALANCE_FLOW = "Flow";
	public static final String ACC_TIMEBALANCE_BALANCE = "Balance";
	public static final String ACC_TIMEBALANCE_AVARAGE = "Average";
	public static final String ACC_TIMEBALANCE_LAST = "Last";
	public static final String ACC_TIMEBALANCE_NONE = "None";
	/**
	 * These two values contain spaces and a hyphen. XML names cannot contain spaces, so in a
	 * document they can only be text or attribute values, never element or attribute names. The
	 * same holds for every other value here that contains a space.
	 */
	public static final String ACC_TIMEBALANCE_ACTUAL_ACTUAL = "Weighted Average - Actual Actual";
	public static final String ACC_TIMEBALANCE_ACTUAL_365 = "Weighted Average - Actual 365";
	public static final String ACC_TIMEBALANCE_FILL = "Fill";

	public static final String ACC_EXCHAGE_RATE = "ExchangeRate";
	/**
	 * "None" and "NoRate" are separate values under the same key and are not interchangeable.
	 */
	public static final String ACC_EXCHAGE_RATE_NONE = "None";
	public static final String ACC_EXCHANGE_RATE_NORATE = "NoRate";
	public static final String ACC_EXCHAGE_RATE_AVERAGE = "Average";
	public static final String ACC_EXCHAGE_RATE_HISTORICAL = "Historical";
	public static final String ACC_EXCHAGE_RATE_ENDING = "Ending";

	public static final String ACC_SKIP_VALUE = "SkipValue";
	public static final String ACC_SKIP_VALUE_NONE = "None";
	public static final String ACC_SKIP_VALUE_MISSING = "Missing";
	public static final String ACC_SKIP_VALUE_ZEROES = "Zeroes";
	/**
	 * The combined option is spelled out with spaces ("Missing And Zeroes"), not joined the way
	 * the single-word options are.
	 */
	public static final String ACC_SKIP_VALUE_MISSANDZERO = "Missing And Zeroes";


	public static final String ACC_ENABLE_445 = "Enable445";
	/**
	 * Same value, "WeeksDistribution", as AWB_ELEMENT_WEEKS_DISTRIBUTION.
	 */
	public static final String ACC_ENABLE_DIST = "WeeksDistribution";

	public static final String ENT_TYPE = "EntityType";
	/**
	 * ENT_TYPE_LOW and ENT_TYPE_HIGH are ints: 0 and 3 span four integers, as many as the four
	 * string entity types listed between them. Two of those strings contain spaces.
	 */
	public static final int ENT_TYPE_LOW = 0;
	public static final String ENT_TYPE_NONE = "None";
	public static final String ENT_TYPE_EMPLOYEE = "Employee";	
	public static final String ENT_TYPE_DEP_GENERAL = "Dep General";
	public static final String ENT_TYPE_TBH_INPUT = "TBH Input"; 
	public static final int ENT_TYPE_HIGH = 3;

	public static final String SC_STARTYEAR="StartYear";
	public static final String SC_ENDYEAR="EndYear";
	public static final String SC_START_BTP="StartPeriod";
	public static final String SC_END_BTP="EndPeriod";
	public static final String SC_FXTABLE="FXTable";
	public static final String SC_PM_ENABLED = "EnableProcessManagement";
	public static final String SC_INCL_BEGBALANCE="UseBegBalance";

	public static final String VR_TARGET="Target";
	public static final String VR_BOTTUP="BottomUp";
	public static final String VR_TYPE="VersionType";
	/**
	 * Same value as SC_PM_ENABLED, so scenario and version use one key name for this setting.
	 */
	public static final String VR_PM_ENABLED="EnableProcessManagement";

	public static final String DTS_Generation="DTSGeneration";
	public static final String DTS_Enabled="DTSEnabled";



	public static final String TP_TYPE = "PeriodType";		
	/**
	 * Every period type value contains spaces.
	 */
	public static final String TP_BASE = "Base Time Period";
	public static final String TP_SUMMARY = "Summary Time Period";
	public static final String TP_YEAR = "Year Time Period";
	public static final String TP_DTS = "DTS Time Period";
	public static final String TP_ALTERNATE = "Alternate Time Period";

	public static final String CR_CURRCODE = "CurrencyCode";
	public static final String CR_SYMBOL = "Symbol";
	public static final String CR_SCALE = "Scale";
	public static final String CR_SCALE_WHOLE = "Whole";
	public static final String CR_SCALE_TENS = "Tens";
	/**
	 * The only scale value that starts in lower case; an equals check must use "hundreds" exactly.
	 */
	public static final String CR_SCALE_HUNDRES = "hundreds";
	public static final String CR_SCALE_THOUSANDS = "Thousands";
	public static final String CR_SCALE_TTHOUSANDS = "TThousands";
	public static final String CR_SCALE_HTHOUSANDS = "HThousands";
	public static final String CR_SCALE_MILLIONS = "Millions";
	public static final String CR_SCALE_TMILLIONS = "TMillions";
	public static final String CR_SCALE_HMILLIONS = "HMillions";
	public static final String CR_SCALE_BILLIONS = "Billions";
	public static final String CR_TRIANG = "TriangulationCurrency";
	public static final String CR_TH_SEP = "ThousandSep";
	/**
	 * "Default" is shared by the thousands-separator, decimal-separator, negative-sign and
	 * negative-color groups. "Dot" and "Comma" appear in both separator groups, so the key under
	 * which a value appears decides its meaning.
	 */
	public static final String CR_TH_SEP_DEFAULT = "Default";
	public static final String CR_TH_SEP_NONE = "None";
	public static final String CR_TH_SEP_COMMA = "Comma";
	public static final String CR_TH_SEP_DOT = "Dot";
	public static final String CR_TH_SEP_SPACE = "Space";
	public static final String CR_PRECISION = "Precision";
	public static final String CR_DEC_SEP = "DecimalSep";
	public static final String CR_DEC_SEP_DEFAULT = "Default";
	public static final String CR_DEC_SEP_DOT = "Dot";
	public static final String CR_DEC_SEP_COMMA = "Comma";
	public static final String CR_NEG_SIGN = "NegativeSign";
	public static final String CR_NEG_SIGN_DEFAULT = "Default";
	public static final String CR_NEG_SIGN_PREFIX = "Prefixed";
	public static final String CR_NEG_SIGN_SUFFIX = "Suffixed";
	public static final String CR_NEG_SIGN_PARENTH = "Brackets";
	//using diff enum for AWB 
	public static final String AWB_CR_NEG_SIGN_PREFIX = "Prefixed Minus";
	/**
	 * Each AWB_ value pairs with a classic one above: Prefixed with "Prefixed Minus", Suffixed
	 * with "Suffixed Minus", and Brackets with "Parentheses". No AWB_ counterpart is defined for
	 * Default.
	 */
	public static final String AWB_CR_NEG_SIGN_SUFFIX = "Suffixed Minus";
	public static final String AWB_CR_NEG_SIGN_PARENTH = "Parentheses";

	public static final String CR_NEG_COLOR = "NegativeColor";
	public static final String CR_NEG_COLOR_BLACK = "Black";
	public static final String CR_NEG_COLOR_RED = "Red";
	public static final String CR_NEG_COLOR_DEFAULT = "Default";

	/**
	 * Contains a space, unlike the other currency values.
	 */
	public static final String AWB_CURRENCY_SETTING_DEFAULT = "Currency Setting";
	public static final String CR_REP_CURR = "ReptCurrency";


	public static final String FXRATE_TABLES = "ExchangeRateTables";
	public static final String FXRATE_TABLE = "ExchangeRateTable";
	public static final String FXTABLE_NAME = "name";
	public static final String FXTABLE_DESCRIPTION = "description";


	// AWB Constants for Abstract cube AWB parsing
	public static final String AWB_ELEMENT_APPLICATION = "application";
	/**
	 * Same value as FXTABLE_DESCRIPTION but not as DESCRIPTION, which is "comment".
	 */
	public static final String AWB_ELEMENT_DESCRIPTION = "description";

	public static final String AWB_ATTRIB_PRODUCT ="product";
	public static final String AWB_ATTRIB_DIM_COUNT = "dimCount";


	//application Attribs
	public static final String AWB_ATTRIB_PROJECT = "project";
	public static final String AWB_ATTRIB_INSTANCE_NAME = "instanceName";
	/**
	 * A data source is named by four differently spelled constants: "datasource" here,
	 * "dataSource" in ATTRIBUTE_DATASOURCE, "data_source" in AWB_REQ_PARAM_DATA_SOURCE, and
	 * "destDatasource" for the migration target. Each must be used where it belongs.
	 */
	public static final String AWB_ATTRIB_DATASOURCE = "datasource";
	/**
	 * The value is "appServer", whereas ATTRIBUTE_CLUSTER is "cluster".
	 */
	public static final String AWB_ATTRIB_CLUSTER = "appServer";
	public static final String AWB_ATTRIB_CALCENGINE ="calcEngineOptions";
	public static final String AWB_ATTRIB_CALCULATION_MODULE = "calculationModule";
	public static final String AWB_ATTRIB_DP_BR_ENABLED = "dpBREnabled";
	public static final String AWB_ATTRIB_EXT_XACT_ENABLED = "extXactEnabled";
	public static final String AWB_ATTRIB_CREATE_OUTLINE= "createOutline";
	public static final String AWB_ATTRIB_SYNC_OUTLINE= "syncOutline";
	public static final String AWB_ATTRIB_CREATE_SEC_FILTER= "createSecurityFilters";
	public static final String AWB_ATTRIB_SHARED_SEC_FILTER= "sharedMemberSecurityFilters";
	public static final String AWB_ATTRIB_VALIDATE_LIMIT = "validateLimit";




	public static final String AWB_ELEMENT_CONFIG = "Config";
	public static final String AWB_ELEMENT_PLANNING_APP_TYPE = "PlanningAppType";
	public static final String AWB_ELEMENT_PFP_INDUSTRY_SAMPLE = "IndustrySample";
	public static final String AWB_ELEMENT_PSB_MODEL = "PSBWorkforceModel";
	public static final String AWB_ELEMENT_DEFAULT_CURRENCY = "DefaultCurrency";
	public static final String AWB_ELEMENT_MULTI_CURRENCY = "MultiCurrency";
	public static final String AWB_ELEMENT_DATE_FORMAT = "DateFormat";
	public static final String AWB_ELEMENT_BASE_TP = "BaseTimePeriod";
	public static final String AWB_ELEMENT_WEEKS_DISTRIBUTION = "WeeksDistribution";
	public static final String AWB_ELEMENT_START_YEAR = "AppStartYear";
	public static final String AWB_ELEMENT_START_MONTH = "StartMonth";
	public static final String AWB_ELEMENT_NUM_YEARS = "NumberOfYear";
	public static final String AWB_ELEMENT_ALL_YEARS_PARENT = "AllYearsParent";
	public static final String AWB_ELEMENT_CURRENT_YEAR = "CurrentYear";
	public static final String AWB_ELEMENT_PERIODS_IN_YEAR = "PeriodsInYear";

	//PFP starts from here
	//application-> config-> PlanningAppType -> Prefix , ReferenceApplication, ValidFor, Name, MultiCurrency
	public static final String AWB_ELEMENT_PREFIX = "Prefix";
	public static final String AWB_ELEMENT_REFERENCE_APP = "ReferenceApplication";
	/**
	 * These five values are character for character the same as DIM_DENSITY_PT_PREFIX and the
	 * DIM_DENSITY_ suffixes.
	 */
	public static final String AWB_ELEMENT_VALID_FOR_BASE = "ValidFor";
	public static final String AWB_ELEMENT_VALID_FOR_PT_PREFIX = "Plan";
	public static final String AWB_ELEMENT_VALID_FOR_WORKFORCE = "Workforce";
	public static final String AWB_ELEMENT_VALID_FOR_CAPEX = "Capex";
	public static final String AWB_ELEMENT_VALID_FOR_PROJECT = "Project";
	public static final String AWB_ELEMENT_VALID_FOR_HSF = "HSF";

	public static final String AWB_ELEMENT_NAME_BASE = "Name";
	public static final String AWB_ELEMENT_TYPE_BASE = "Type";
	public static final String AWB_ELEMENT_CUBE_NAME_BASE = "CubeName";
	public static final String AWB_ELEMENT_APP_NAME_BASE = "AppName";

	public static final String AWB_ELEMENT_NAME_PT_PREFIX = "Plan";
	/**
	 * Each value equals AWB_ELEMENT_NAME_PT_PREFIX followed by the matching AWB_ELEMENT_VALID_FOR_
	 * suffix. For example, "Plan" + "HSF" gives "PlanHSF".
	 */
	public static final String AWB_ELEMENT_WORKFORCE_NAME = "PlanWorkforce";
	public static final String AWB_ELEMENT_CAPEX_NAME = "PlanCapex";
	public static final String AWB_ELEMENT_PROJECT_NAME = "PlanProject";
	public static final String AWB_ELEMENT_HSF_NAME = "PlanHSF";

	public static final String AWB_ELEMENT_DEFAULT_ALIAS_TABLE = "DefaultAliasTable";

	public static final String AWB_ELEMENT_INIT_CAPEX= "InitCapex";
	public static final String AWB_ELEMENT_INIT_PROJECT = "InitProject";
	public static final String AWB_ELEMENT_INIT_HSF = "InitHSF";
	public static final String AWB_ELEMENT_INIT_WORKFORCE = "InitWorkforce";
	public static final String AWB_ELEMENT_INIT_SAMPLE_APP= "InitSampleApp";
	/**
	 * Holds "InitWorkforce", the same value as AWB_ELEMENT_INIT_WORKFORCE, so the two refer to one
	 * element name and cannot both be case labels in one switch on a String.
	 */
	public static final String AWB_ELEMENT_INIT_PSB = "InitWorkforce";

	public static final String AWB_ELEMENT_IS_FULL_EXPORT = "IsFullExport";




	//AWB cube type
	public static final String AWB_ELEMENT_CUBE_TYPE__BSO = "BSO";
	public static final String AWB_ELEMENT_CUBE_TYPE__ASO = "ASO";
	public static final String AWB_ELEMENT_CUBE_TYPE__REPORTING = "REPORTING";



	public static final String  AWB_ELEMENT_STATUS = "status";
	public static final String  AWB_ELEMENT_SSO_TOKEN = "ssoToken";
	public static final String  AWB_ELEMENT_APP_VIEW_GUID = "appViewGuid";
	public static final String  AWB_ELEMENT_CODE = "code";
	public static final String  AWB_ELEMENT_ACTOR= "actor";
	public static final String  AWB_ELEMENT_DESC = "desc";
	public static final String  AWB_ELEMENT_TRACE = "trace";

	/**
	 * "type" is also the value of AWB_HEADER_TYPE and ATTRIB_TYPE.
	 */
	public static final String  AWB_ATTRIB_TYPE = "type";
	public static final String  AWB_ATTRIB_ACTION = "action";
	
	public static final String AWB_ELEMENT_SMARTLISTS = "smartLists";

	/**
	 * These match the DIM_NAME_ values except for two: time is "Period" here but "TimePeriod"
	 * there, and custom dimensions are "Generic" here but "Custom" there. DIM_NAME_HSP_RATES has
	 * no entry in this group.
	 */
	public static final String AWB_DIM_CLASS_ACCOUNT = "Account";
	public static final String AWB_DIM_CLASS_ENTITY = "Entity";
	public static final String AWB_DIM_CLASS_PERIOD = "Period";
	public static final String AWB_DIM_CLASS_CURRENCY = "Currency";
	public static final String AWB_DIM_CLASS_SCENARIO = "Scenario";
	public static final String AWB_DIM_CLASS_VERSION = "Version";
	public static final String AWB_DIM_CLASS_REQUEST = "Request";
	public static final String AWB_DIM_CLASS_YEAR = "Year";
	public static final String AWB_DIM_CLASS_GENERIC = "Generic";
	public static final String AWB_DIM_CLASS_ATTRIBUTE = "Attribute";

	/**
	 * Two of these aliases contain spaces, so they can only be text or attribute values.
	 */
	public static final String AWB_DIM_ALIAS_EMPLOYEE = "Employee";
	public static final String AWB_DIM_ALIAS_ASSET_CLASS = "Asset Class";
	public static final String AWB_DIM_ALIAS_LINE_ITEM = "Line Item";

	public final static String AWB_ELEMENT_MIGRATE_INFO  = "migrateInfo";
	public final static String AWB_ATTRIB_SOURCE_APP_NAME  = "sourceAppName";
	public final static String AWB_ATTRIB_SRC_APP_SERVER =  "sourceAppServer";
	public final static String AWB_ATTRIB_DEST_WEB_SERVER  = "destWebServer";
	public final static String AWB_ATTRIB_DEST_APP_NAME   = "destAppName";
	public final static String AWB_ATTRIB_DEST_APP_SERVER   = "destAppServer";
	public final static String AWB_ATTRIB_DEST_DATASOURCE  = "destDatasource";
	public final static String AWB_ATTRIB_CREATE_NEW = "createNew";
	public final static String AWB_ATTRIB_DEST_APP_DESCRIPTION = "destAppDescription";
	public final static String AWB_ATTRIB_DEST_INSTANCE = "destInstance";
	public final static String AWB_ATTRIB_DEST_CNTXT_URL =  "destEntryPointUrl";
	public final static String AWB_ATTRIB_DEST_APP_GUID = "destAppGuid";
	public final static String AWB_ATTRIB_SOURCE_APP_GUID = "sourceAppGuid";

	public final static String AWB_ELEMENT_MIGRATE_PARAMS  = "params";
	public final static String AWB_ELEMENT_COPY_DATA = "copyData";

	/**
	 * Contains a space.
	 */
	public static final String AWB_NO_YEAR_MEMBER_NAME = "No Year";
	
	public static final String AWB_ELEMENT_PFP_SAMPLE_NONE = "NONE";
	public static final String AWB_ELEMENT_PFP_SAMPLE_IT = "INFORMATION_TECHNOLOGY";
		
	public static final String AWB_ELEMENT_PLANNING_APP_TYPE__PSB = "PSB";
	public static final String AWB_ELEMENT_PLANNING_APP_TYPE__GENERAL = "GENERAL";
	public static final String AWB_ELEMENT_PLANNING_APP_TYPE__SAMPLE = "SAMPLE";
	public static final String AWB_ELEMENT_PLANNING_APP_TYPE__PROJECT ="PROJECT";
	
	public static final String AWB_ELEMENT_PSB_MODEL__EMPLOYEE = "EMPLOYEE";
	public static final String AWB_ELEMENT_PSB_MODEL__POSITION = "POSITION";
	public static final String AWB_ELEMENT_PSB_MODEL__EMPLOYEE_POSITION = "EMPLOYEE_POSITION";
	
	public static final String AWB_ELEMENT_PLANNING_APP_CALCULATION_MODEL__CALC_MGR = "CALCULATION_MANAGER";
	public static final String AWB_ELEMENT_PLANNING_APP_CALCULATION_MODEL__HBR = "BUSINESS_RULE";
	
	public static final String AWB_HEADER_TYPE = "type";
	public static final String AWB_HEADER_CX_DEPLOYED = "capexDeployed";
	public static final String AWB_HEADER_WF_DEPLOYED = "workforceDeployed";
	public static final String AWB_HEADER_PSB_DEPLOYED = "psbDeployed";
	public static final String AWB_HEADER_PROJECT_DEPLOYED = "projectDeployed";
	/**
	 * This value starts with upper-case "HSF", while the other deployed flags start in lower case.
	 */
	public static final String AWB_HEADER_HSF_DEPLOYED = "HSFDeployed";
	
	public static final String AWB_HEADER_HUB_ID = "awb-hub-id";
	
	public static final String ELEMENT_APPLICATIONS = "applications";
	/**
	 * Same value, "application", as AWB_ELEMENT_APPLICATION. APPLICATIONS is its plural.
	 */
	public static final String ELEMENT_APPLICATION = "application";
	
	public static final String ATTRIBUTE_CLUSTER = "cluster";
	public static final String ATTRIBUTE_HUBID = "hubId";
	public static final String ATTRIBUTE_DATASOURCE= "dataSource";
	public static final String TOKEN_EXISTS = "exists";
	public static final String TOKEN_MODE = "mode";
	/**
	 * These equal what String.valueOf(boolean) and Boolean.toString return, so a flag turned into
	 * a String compares equal to them with equals.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	
	public static final String CLASSIC="classic";
	public static final String EPMA="epma";
	
	public static final String AWB_REQ_PARAM_DATA_SOURCE="data_source";
	
	public static final String AWB_ELEMENT_FISCAL_YEAR_START_DATE = "FiscalYearStartDate";
	
	/**
	 * The two values are the whole set defined for AWB_ELEMENT_FISCAL_YEAR_START_DATE in this
	 * class.
	 */
	public static final String AWB_VAL_PREV_CALENDAR_YEAR = "PreviousCalendarYear";
	public static final String AWB_VAL_SAME_CALENDAR_YEAR = "SameCalendarYear";

}
