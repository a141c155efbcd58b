package com.brinera.planning;

/**
 * Holds English message and label text as public instance fields. None is static or final, so
 * reading one needs an HspBaseMsgs object, and any code holding that object can reassign a field,
 * which changes the text for that object only. Tokens such as %DATE% stay literal here because
 * nothing in this class fills them in.
 */
public class HspBaseMsgs {
	/**
	 * Ends in " - " so that detail can follow directly. Appending "x" gives "Ignored Error - x"
	 * with no extra spacing needed.
	 */
	public String MSG_MIG_IGNORE_ERR                =  "Ignored Error - ";
	public String MSG_MIG_ADD_SID_COL               =  "ADDED COLUMN SID TO HSP_USERS";
	public String MSG_MIG_UPDATE_SID_COL            =  "UPDATED COLUMN SID IN HSP_USERS";
	public String MSG_MIG_ADD_ROLE_COL              =  "ADDED COLUMN ROLE TO HSP_USERS";
	public String MSG_MIG_UPDATE_ROLE_COL           =  "UPDATED COLUMN ROLE IN HSP_USERS FOR OWNERS";
    public String MSG_MIG_SET_ADMIN_ROLE            =  "SET ROLE FIELD IN HSP_USERS TABLE FOR ADMINISTRATORS";
	public String MSG_MIG_SET_PLANNER_ROLE          =  "SET ROLE FIELD IN HSP_USERS TABLE FOR PLANNERS";
	public String MSG_MIG_SET_INTERACTIVE_USER_ROLE =  "SET ROLE FIELD IN HSP_USERS TABLE FOR INTERACTIVE USERS";
	public String MSG_MIG_DROP_USER_CONSTRAINT	    =  "DROPPED UQ_HSP_USERS CONSTRAINT FROM HSP_USERS TABLE";
	public String MSG_MIG_ERROR_CSS_VER_NOT_LATEST  =  "The application has not been upgraded to the latest version of CSS. To do so, access the Planning URL and login as an administrator of this application."; 
	public String MSG_MIG_ERROR_VERSION 			=  "You are currently running the latest release of Oracle\u00AE Hyperion Planning, Fusion Edition. It is not necessary to run the Migration utility.";
    public String MSG_MIG_ERROR_OLD_VERSION         =  "The current version of the database is earlier than version 2.0. Please migrate to 2.0  before running this version of the Migration uitility.";
    public String MSG_MIG_ERROR_HIGH_VERSION        =  "You cannot run the Migration utility because the current release of the application is later than the installed version of Oracle\u00AE Hyperion Planning, Fusion Edition.";
    public String MSG_MIG_ERROR_SYS_DB_VERSION      =  "You are currently running the latest release of the System database for Oracle\u00AE Hyperion Planning, Fusion Edition. It is not necessary to upgrade the System database.";
	public String MSG_MIG_ERROR_SYS_DB_HIGH_VERSION =  "You cannot upgrade the System database because the current release of the System database is later than the installed version of Oracle\u00AE Hyperion Planning, Fusion Edition.";
	/**
	 * The escaped quotes produce the literal text "Default" and "Currency", quotes included.
	 */
	public String MSG_MIG_ADD_CALCS                 =  "Added \"Default\" and \"Currency\" entry for all forms";
	public String MSG_MIG_SUCCESS_UNLOCK            =  "The application has been successfully unlocked";
	public String MSG_NO_MIGRATION_REQUIRED         =  "The application release is latest.";
	public String MSG_NOT_APP_OWNER                 =  "Upgrade can be performed only by the Application Owner, the Administrator, or a user with the Planning Application Creator and Dimension Editor roles.";
	public String MSG_INVALID_LOGIN_CRED            =  "Invalid Login Credentials provided. Please check if user exists in domain or password is correct.";
	public String MSG_UPDATE_SYSCFG_FAILED          =  "Update of System configuration failed.";
	/**
	 * Each INFO_VER_ value names one upgrade step as "from To/to to". The older entries use a
	 * capital "To" and the newer ones a lowercase "to", so matching on this text must allow for
	 * both. The value text, not the field name, is what gets read out.
	 */
	public String INFO_VER_2_2_1                    =  "2.0 To 2.1";
	public String INFO_VER_2_1_2_2                  =  "2.1 To 2.2";
	public String INFO_VER_2_2_2_3                  =  "2.2 To 2.3";
	public String INFO_VER_2_3_3_0                  =  "2.3 To 3.0";
	public String INFO_VER_3_0_3_3                  =  "3.0 To 3.3";
	public String INFO_VER_3_3_3_3_1                =  "3.3 to 3.3.1";
	public String INFO_VER_3_3_1_3_5                =  "3.3.1 to 3.5";
	public String INFO_VER_3_5_3_5_1                =  "3.5 to 3.5.1";
	public String INFO_VER_3_5_1_4_0                =  "3.5.1 to 4.0";
	public String INFO_VER_4_0_4_0_1                =  "4.0 to 4.0.1";
	public String INFO_VER_4_0_1_4_1                =  "4.0.1 to 4.1";
	public String INFO_VER_4_1_4_2                  =  "4.1 to 4.2";
	public String INFO_VER_4_2_4_1_1                =  "4.2 to 4.1.1";
	public String INFO_VER_4_4_9_3                  =  "4.1.1 to 9.3";
	public String INFO_VER_9_3_0_9_3_1				=  "9.3 to 9.3.1";
	public String INFO_VER_9_3_1_9_5_0				= "9.3.1 to 11.1.1";
	public String INFO_VER_11_1_1_0__11_1_1_1       ="11.1.1.0 to 11.1.1.1";
	public String INFO_VER_11_1_1_1__11_1_1_2       ="11.1.1.1 to 11.1.1.2";
	public String INFO_VER_11_1_1_2__11_1_1_3       ="11.1.1.2 to 11.1.1.3";
	public String INFO_VER_11_1_1_3__11_1_2_0       ="11.1.1.3 to 11.1.2.0";
	public String INFO_VER_11_1_2_0__11_1_2_1       ="11.1.2.0 to 11.1.2.1";
	public String INFO_VER_11_1_2_1__11_1_2_2       ="11.1.2.1 to 11.1.2.2";
	public String INFO_VER_11_1_2_2__11_1_2_3       ="11.1.2.2 to 11.1.2.3";
	public String INFO_VER_11_1_2_2__11_1_2_2_300   ="11.1.2.2 to 11.1.2.2.300";
	public String INFO_VER_11_1_2_3__11_1_2_3_400   ="11.1.2.3 to 11.1.2.3.400";    
    public String INFO_VER_11_1_2_3_400__11_1_2_3_500    = "11.1.2.3.400 to 11.1.2.3.500";    
    public String MSG_INVALID_DATE = "The following date is invalid: %DATE%.";    
    public String LABEL_SELECT_DATE = "Select Date";
	public String MSG_OFFLINE_ROLE_NEEDED = "User will need to be given offline role in User Management Console for doing offline activity";
	public String MSG_OFFLINE_LICENSE_NOT_PRESENT = "Offline License is missing in the License file.Offline License is needed for offline activity";
	public String DATA_TYPE_UNSPECIFIED = "Unspecified";
	public String DATA_TYPE_CURRENCY = "Currency";
	public String DATA_TYPE_NON_CURRENCY = "Non Currency";
	public String DATA_TYPE_PERCENTAGE = "Percentage";
	/**
	 * The text shown for the enumeration data type is "SmartList", not a word derived from the
	 * field name.
	 */
	public String DATA_TYPE_ENUMERATION = "SmartList";
	public String DATA_TYPE_TEXT = "Text";
	public String DATA_TYPE_DATE = "Date";
	public String LABEL_AUD_OFFLINE = "Offline";
	public String LABEL_MODIFY_SUPPORTING_DETAIL = "Modify Supporting Detail";
	public String LABEL_MODIFY_DATA              = "Modify Data";
	public String LABEL_GET_FORM_SLICE            = "Take Offline";
	public String LABEL_OFFLINE_OPTION = "Offline Option";
	public String USER_OFFLINE_ENABLED = "User Offline Enabled";
	public String LABEL_SYNC_BACK = "Sync Back";
	/**
	 * Unlike the sentences around them, these values are short lowercase words that read as keys.
	 * Editing one changes the key string itself, not just its wording, so keep each value exactly
	 * as written.
	 */
	public String LABEL_APP_INFO                      = "appinfo";
	public String LABEL_APP_NAME                      = "appname";
	public String LABEL_DISPLAY_NAME                  = "displayname";
	public String LABEL_PLANNING_MINOR_VERSION        = "minorversion";
	public String LABEL_PLANNING_MAJOR_VERSION        = "majorversion";
	public String LABEL_PLANNING_MAINTENENCE_VERSION  = "maintanence";
	/**
	 * These are values rather than labels. They are Strings holding "0", so comparing them against
	 * numbers needs a conversion first.
	 */
	public String PLANNING_MINOR_VERSION = "0";
	public String PLANNING_MAINTENANCE_VERSION = "0";
	public String LABEL_PLANNING_SERVICE_PACK         = "servicepack";
	public String LABEL_PLANNING_SERVICE_FIX          = "servicefix";
	public String LABEL_PLANNING_BUILD                = "build";
	public String LABEL_AUX                           = "aux";
	public String MSG_INVALID_DATA_TYPE_FOR_ACCOUNT = "Invalid Data Type for Account";
	public String MSG_MASS_ALLOC_DYNAMIC_NEED_NON_DYNAMIC_DESC = "All dynamic calc members specified for a mass allocation must contain at least one non dynamic calc descendant.";
	/**
	 * Needs both %SELECTED_MEMBER% and %RELATIVE_MEMBER% to be filled. They appear inside square
	 * brackets, separated by a comma.
	 */
	public String MSG_MASS_ALLOC_RELATIVE_MUST_BE_LEV_ZERO = "All non matching selected and relative member pairs [%SELECTED_MEMBER%, %RELATIVE_MEMBER%] must both be level zero.";
	public String MEMBER_NOT_FOUND_FOR_VALIDATION = "The member %MEMBER_NAME% could not found for formula validation.";
	public String MSG_CANNOT_UPDATE_MUL_CURR = "You cannot change the Multiple Currencies property after deploying. You must select Multiple Currencies before redeploying the application.";
	public String MSG_CANNOT_UPDATE_ATTRIBUTE = "You cannot change the %ATTRIB_NAME% after deploying. You must select %ATTRIB_VALUE% as the %ATTRIB_NAME% before redeploying the application.";
	public String MSG_INCORRECT_NUM_OF_DIMS_FOR_SC_APP = "You cannot delete the required Planning dimensions after deploying. To redeploy single-currency applications, you must include these required Planning dimensions: Scenario, Version, Entity, Account, Period, and Year.";
	public String MSG_INCORRECT_NUM_OF_DIMS_FOR_MC_APP = "You cannot delete the required Planning dimensions after deploying. To redeploy multi-currency applications, you must include these required Planning dimensions:  Scenario, Version, Entity, Account, Period, Year, and Currency.";
	public String MSG_CANNOT_DELETE_DIMENSION = "You cannot delete the %DIM_NAME% dimension after deploying. You must include the %DIM_NAME% dimension before redeploying the application.";
	public String MSG_CANNOT_DELETE_PLANTYPE = "You cannot delete the plan type %PLAN_TYPE% after deploying. You must select the Valid for %PLAN_TYPE% application property before redeploying the application.";
	/**
	 * %MAX_NUM_DIMS% appears twice, so a substitution must replace every occurrence, or the second
	 * one stays as a raw token. With 20 the text reads "more than 20 dimensions ... include 20 or
	 * fewer dimension". Several other messages also repeat a token (%ATTRIB_NAME%, %DIM_NAME%,
	 * %PLAN_TYPE%, %NUM_ALIAS_TABLES%, %EXPECTED_YEAR%, %ENUM_ORDER%, %CLUSTER_NAME%).
	 */
	public String MSG_INVALID_NUM_OF_DIMENSIONS = "You cannot add more than %MAX_NUM_DIMS% dimensions. You must update the application to include %MAX_NUM_DIMS% or fewer dimension before redeploying.";
	public String MSG_YEAR_CANNOT_BE_DELETED = "You cannot delete the Year dimension member %YEAR%. Planning does not allow deleting Year members.";
	/**
	 * The expected Year member form is FY followed by two digits, for example FY10. This differs
	 * from the four-digit start year asked for in the Start Year and First Fiscal Year messages,
	 * for example 2011.
	 */
	public String MSG_INVALID_YEAR_FORMAT = "The format is incorrect for Year member %YEAR%. You must update the Year dimension name to start with FY, followed by a two digit year, such as FY10.";
	public String MSG_UNABLE_TO_UPDATE_CALENDAR = "Error occurred when updating the Calendar object."; 
	public String MSG_PERIOD_MEMBER_CANNOT_BE_DELETED = "You cannot change the Period dimension member after deploying. You must include the Period member %MEMBER_NAME% before redeploying.";
	public String MSG_LOCAL_CURRENCY_MEMBER_CANNOT_BE_DELETED = "You cannot change the Local Currency dimension member after deploying. You must include the Local Currency dimension member before redeploying.";
	public String MSG_INVALID_NUM_OF_ALIAS_DIMS = "You cannot add more than %NUM_ALIAS_TABLES% Alias tables. You must update the application to include %NUM_ALIAS_TABLES% or fewer Alias tables before deploying.";
	public String MSG_INVALID_YEAR_ENCONTERED = "Illegal Year member %ENCOUNTERED_YEAR% encountered during re-deploy. Expected Year was %EXPECTED_YEAR%. Year member %EXPECTED_YEAR% cannot be deleted.";
	public String MSG_INVALID_YEAR = "Invalid Year member %YEAR% encountered. Year %EXPECTED_YEAR% was expected.";
	/**
	 * %YEAR%, %FIRST_YEAR% and %START_YEAR% are separate tokens, and each one must be supplied.
	 */
	public String MSG_YEAR_NOT_FOUND = "The expected Year dimension member %YEAR% was not found during deployment. You must ensure that the first year defined is %FIRST_YEAR% because the start year for the application is %START_YEAR%. Also, Year dimension names must start with FY, followed by a two digit year, such as FY10.";
	public String MSG_ENUM_ORDER_ALREADY_SET = "Evaluation order for dimension %DIM_NAME% cannot be set to %ENUM_ORDER% for plan type %PLAN_TYPE%. Evaluation order %ENUM_ORDER% has already been set.";
	public String MSG_YEAR_DIM_NOT_FOUND = "No years element found in the deployment XML.";
	public String MSG_DEF_START_YEAR_REQUIRED = "You must define the Start Year property in the application before deploying.";
	public String  MSG_START_YEAR_INVALID_FORMAT = "The format is incorrect for the application Start Year property. You must update the Start Year property to be four digits long such as 2011.";
	public String MSG_DEF_START_MONTH_REQUIRED = "You must define the Start Month property in the application before deploying.";
	public String MSG_START_MONTH_INVALID_FORMAT = "The format is incorrect for the application Start Month property. You must update the Start Month property to use one of the these values: Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov or Dec.";  
	public String MSG_DEF_ALIAS_TABLE_REQUIRED = "You must define the Default Alias Table property in the application before deploying.";
	public String MSG_DEF_CURRENCY_REQUIRED = "You must define the Default Currency property in the application before deploying.";
	public String MSG_DEF_DATE_FORMAT_REQUIRED = "You must define the Default Date Format property in the application before deploying.";
	public String MSG_CLUSTER_NOT_FOUND = "A cluster with the name %CLUSTER_NAME% was not found in the repository. You must set up %CLUSTER_NAME% before deploying.";
	/**
	 * The escaped quotes put %CLUSTER_NAME% in double quotes in the result. For example, X yields:
	 * the name "X" was not found.
	 */
	public String MSG_CURRENT_CLUSTER_NOT_FOUND = "The current instance with the name \"%CLUSTER_NAME%\" was not found in the repository. Select a valid instance using the configuration tool."; 
	/**
	 * The counts 12 here and 4 for quarters, and the range 1 to 500 for custom periods, exist only
	 * as wording. Nothing in this class enforces them, so editing a number changes only the
	 * message.
	 */
	public String MSG_INCORRECT_NUMOF_PERIODS_FND = "There are 12 periods expected when the Base Time Period is 12 Months. Found %NUM_PERIODS_FOUND% number of periods.";
	public String MSG_PERIOD_VALUE_CHANGED = "You cannot add, change, or delete the order of Time period members once deployed. You can only change the parent of the Time period. Make sure the time period %MEMBER_NAME% appears at number %PERIOD_VALUE% in the order.";
	public String MSG_DUPLICATE_PERIOD_FOUND = "Member %MEMBER_NAME% exists more than once in the Time period hierarchy. Shared members are not supported in the Time period hierarchy. Ensure the member is listed only once.";
	public String MSG_INVALID_TP_TYPE = "An invalid Time period type was found for member %MEMBER_NAME%. Change the Time period type to either Summary Time Period or Base Time Period.";
	public String MSG_INVALID_TP_FOR_QUARTERS = "Time period member %MEMBER_NAME% is not valid. Quarters based applications must have only four quarters with period type of Base Time Period as child members of YearTotal member.";
	public String MSG_INCORRECT_NUMOF_PERIODS_FND_FOR_QUARTERS = "There are 4 periods expected when the Base Time Period is Quarters. Found %NUM_PERIODS_FOUND% number of periods.";
	public String MSG_RATES_POSITION_REQUIRED = "You must define the Rates Performance Order property for all valid plan types in the application if Multiple Currencies is selected before deploying.";
	public String MSG_RATES_DENSITY_REQUIRED = "You must define the Rates Density property for all valid plan types in the Application View if Mutiple Currencies is selected before deploying.";
	public String MSG_INVALID_DTS_GENERATION = "Time period member %MEMBER_NAME% is DTS Enabled but does not have a valid DTS Generation set. Please set a valid DTS Generation greater than 0";
	public String MSG_INVALID_DTS_TYPE = "DTS Time Period member %MEMBER_NAME% has an invalid Period Type specified. Please set the Time Period type to DTS Time Period";
	public String MSG_DUPLICATE_DTS_GEN = "The DTS Time Period member %MEMBER_NAME% has a duplicate DTS Generation %DTS_GENERATION% with another DTS enabled member.";
	public String MSG_APP_CALENDAR_TYPE_REQUIRED = "You must select the Base Time Period for the calendar.";
	public String MSG_APP_CALENDAR_TYPE_INVALID = "Incorrect Base Time Period. Specify \"12 Months\", \"Quarters\", or \"Custom\". - %CAL_TYPE%.";
	public String MSG_APP_DEF_START_YEAR_REQUIRED = "You must define the First Fiscal Year property.";
	public String MSG_APP_START_YEAR_INVALID_FORMAT = "Incorrect format for the First Fiscal Year - %START_YEAR%. Update the year to be four digits long, such as 2011.";
	public String MSG_APP_DEF_START_MONTH_REQUIRED = "You must define the Fiscal Year First Month property.";
	public String MSG_APP_START_MONTH_INVALID_FORMAT = "Incorrect format for the Fiscal Year First Month property. Update the month to one of these values: Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, or Dec."; 
	public String MSG_APP_CUSTOM_PREFIX_REQUIRED = "You must define the Prefix property for Custom calendars.";
	public String MSG_APP_CUSTOM_CALENDAR_PERIODS_REQUIRED = "You must define the Periods per Year property for Custom calendars.";
	public String MSG_APP_CUSTOM_CALENDAR_PERIODS_INVALID_FORMAT = "The number of Custom Time Periods must be an integer between 1 and 500.";
	public String MSG_APP_DEF_CURRENCY_REQUIRED = "You must define the Default Currency property.";
	public String MSG_APP_DEF_CURRENCY_INVALID = "Invalid Default Currency - %DEF_CURR%";
	public String MSG_APP_MULTI_CURRENCY_REQUIRED = "You must define the Multicurrency property.";
	public String MSG_APP_MULTI_CURRENCY_INVALID_FORMAT = "Incorrect format for Multicurrency. Valid values are Y or N.";
	public String MSG_APP_WKLY_DISTRIBUTION_REQUIRED = "You must define the Weekly Distribution for Base Time Periods as Months.";
	public String MSG_APP_WKLY_DISTRIBUTION_INVALID = "Invalid Weekly Distribution - %WKLY_DIST%";
	public String MSG_APP_FISCAL_START_YEAR_REQUIRED = "You must define the Fiscal Start Year property.";
	public String MSG_APP_FISCAL_START_YEAR_INVALID = "Invalid Fiscal Start Year - %FISCAL_START_YEAR%";	
	public String MSG_APP_FISCAL_START_YEAR_INVALID_FOR_BTP = "Invalid Fiscal Start Year \"%FISCAL_START_YEAR%\" for Base Time Period \"%CAL_TYPE%\".";
	public String MSG_APP_NUMBER_YEARS_REQUIRED = "You must define the Number of Fiscal Years property.";
	public String MSG_APP_NUMBER_YEARS_INVALID_FORMAT = "Incorrect format for the Number of Fiscal Years. Enter an integer greater than 0.";
	public String MSG_APP_CALC_MODULE_UNKNOWN = "Unknown Calculation Module - %CALC_MOD%";
	public String MSG_APP_CALC_MODULE_REQUIRED = "You must define the Calculation Module.";
	public String MSG_APP_APPTYPE_REQUIRED = "You must define the Application Type.";
	public String MSG_APP_APPTYPE_UNKNOWN = "Unknown Application Type - %APP_TYPE%";
	public String MSG_APP_PSB_MODEL_INVALID = "Unknown Budget Detail for Public Sector Planning and Budgeting Application Types - %PSB_MODEL%";
	public String MSG_APP_PSB_MODEL_REQUIRED = "You must define a Budget Detail for Public Sector Planning and Budgeting Application Types.";
	public String MSG_APP_SS_PROJECT_INVALID = "Unknown Shared Services application group - %SS_PROJ%.";
	public String MSG_APP_SS_PROJECT_REQUIRED = "You must define a valid Shared Services application group.";
	public String MSG_APP_CLUSTER_REQUIRED = "You must define a valid Planning cluster.";
	public String MSG_YEAR_CANT_BE_DELETED = "Year dimension member %MEMBER_NAME% cannot be deleted.";
	public String MSG_BASEPERIOD_CANT_BE_DELETED = "Base time period member %MEMBER_NAME% cannot be deleted.";
	public String MSG_LOCAL_CURRENCY_CANT_BE_DELETED = "You cannot delete the Local Currency member.";
	public String MSG_DEFAULT_CURRENCY_CANT_BE_DELETED = "You cannot delete the Default Currency member.";
	public String MSG_DIMENSION_CANT_BE_DELETED = "You cannot delete dimension %DIM_NAME%.";
	public String MSG_ERROR_OCCURRED_UPDATING_DB = "An error occurred while updating the relational database.";
	public String MSG_CREATE_ESS_APP_BEFORE_CUBE_REFRESH = "The application must be created in Essbase before running cube refresh.";
	public String MSG_ADMIN_ROLE_REQUIRED = "The user has insufficient rights. User must have the Planning administrator role to run cube refresh.";
	public String MSG_RESTRUCTURE_REQ_ALL_DATA_CLEARED = "In order to restructure database %DATABASE% all data must first be cleared.";
	/**
	 * The embedded \n puts everything that replaces %ERRORS% on a new line after the colon, so the
	 * result is at least two lines.
	 */
	public String MSG_VERIFY_FAILED_WITH_FOLLOWING_ERRORS = "Verify Outline failed with the following errors:\n%ERRORS%";
	public String MSG_OTL_BASE_ERROR = "Error [%ERROR_CODE%] detected in member \"%MEMBER_NAME%\": %ERROR_MSG%";
	public String MSG_OTL_FORMULA_ERROR = "Error [%ERROR_CODE%] detected in member formula for member \"%MEMBER_NAME%\".";
	/**
	 * Worded for a code that has no MSG_OTL_ERROR_ field of its own, and it shows only the raw
	 * %ERROR_CODE%.
	 */
	public String MSG_OTL_ERROR_UNKNOWN = "Unrecognized error code: %ERROR_CODE%";
	/**
	 * The numeric suffixes are not consecutive (…001, …002, …004, …008, …010, …020). A gap in the
	 * sequence does not mean a code is missing. Each field name carries its own code, so renaming
	 * a field breaks that pairing.
	 */
	public String MSG_OTL_ERROR_100000001 = "Illegal member name";
	public String MSG_OTL_ERROR_100000002 = "Duplicate member name";
	public String MSG_OTL_ERROR_100000004 = "Illegal currency member";
	public String MSG_OTL_ERROR_100000008 = "Illegal default alias name";
	public String MSG_OTL_ERROR_100000010 = "Illegal combinational alias name";
	public String MSG_OTL_ERROR_100000020 = "Illegal member combinational for alias";
	public String MSG_OTL_ERROR_100000040 = "Illegal dimension tag";
	public String MSG_OTL_ERROR_100000080 = "No time dimension defined";
	public String MSG_OTL_ERROR_100000100 = "Duplicate alias";
	public String MSG_OTL_ERROR_100000200 = "Illegal member formula";
	public String MSG_OTL_ERROR_100000400 = "Shared member not at level 0";
	public String MSG_OTL_ERROR_100000800 = "Shared member with no actual member";
	public String MSG_OTL_ERROR_100001000 = "Accounts dimension is dense and time dimension sparse";
	public String MSG_OTL_ERROR_100002000 = "Leaf member defined as a label member";
	public String MSG_OTL_ERROR_100004000 = "Alias assigned to shared member";
	public String MSG_OTL_ERROR_100008000 = "Illegal time balance value";
	public String MSG_OTL_ERROR_100010000 = "Illegal time balance skip value";
}
