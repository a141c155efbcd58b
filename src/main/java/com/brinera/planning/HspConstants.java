/*
 * Holds the application's shared codes as public static fields: page and object ids, access
 * levels, bit flags, range bounds, version keys, labels and file names. Callers can also look any
 * public field up by its name at run time. On class load, a static block records each public
 * field's reflected Field in a private map. getConstant resolves a name through that map and reads
 * the field's current value, boxing primitives. Two later static blocks fill the non-final query
 * label strings and configure two prebuilt HspMember instances; class initialization runs these
 * blocks in textual order.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The raw HashMap and the raw put call in the static block would otherwise raise unchecked
 * warnings; this annotation silences them for the whole class.
 */
@SuppressWarnings("unchecked")
public class HspConstants {
	
    /**
     * Raw map from a public field's exact name to its Field object. The static block below fills
     * it once during class initialization, and getConstant only reads it. Because it is private,
     * getFields never returns it, so it cannot be looked up by name itself.
     */
    private static final Map fieldMap = new HashMap();
    
    /**
     * All state is static, so an instance carries nothing; constructing one does not affect the
     * lookup map or any constant.
     */
    public HspConstants(){
    }
    
    static {
      //
      // Initialize the fields map used by the getConstant method.
      //
      Field[] fields = HspConstants.class.getFields();
      // getFields returns every public field, including those declared far below and those
      // inherited, because reflection sees the whole class regardless of textual order. This block
      // must stay below the fieldMap initializer: static initializers run top to bottom, and an
      // earlier block would call put on a null map.
      for (int i = 0; i < fields.length; i++) {
        // Keys are exact, case-sensitive field names. The map stores Field objects rather than
        // values, so getConstant reads each value when it is called; fields assigned later, such
        // as the query labels, resolve to their assigned strings.
        fieldMap.put(fields[i].getName(), fields[i]);
      }
    }
  	
    // General
    public static final int    APPLICATION_VERSION = 11;
    public static final int    APPLICATION_RELEASE = 123500;
    public static final int    APPLICATION_DB_SCHEMA_VER = 2;
    
	public static final int    WF_ORG_VERSION = 1;
	public static final int    WF_CURRENT_VERSION = 2;
	
    // Software version check strings
    public static final String HP_SOFTWARE_VERSION = "3.3.x";
    public static final String HP_SOFTWARE_VERSION_3_5_1 = "3.5.1";
    public static final String HP_SOFTWARE_VERSION_4_0_1 = "4.0.1";
    public static final String HP_SOFTWARE_VERSION_4_1 = "4.1";
    public static final String HP_SOFTWARE_VERSION_4_1_0 = "4.1.0";    
    public static final String HP_SOFTWARE_VERSION_4_1_1 = "4.1.1";
    public static final String HP_SOFTWARE_VERSION_9_3_0 = "9.3.0";
    public static final String HP_SOFTWARE_VERSION_9_3_1 = "9.3.1";
    public static final String HP_SOFTWARE_VERSION_9_5_0 = "11.1.1.0";
	public static final String HP_SOFTWARE_VERSION_11_1_1_1 = "11.1.1.1";
	public static final String HP_SOFTWARE_VERSION_11_1_1_2 = "11.1.1.2";
	public static final String HP_SOFTWARE_VERSION_11_1_1_3 = "11.1.1.3";
	public static final String HP_SOFTWARE_VERSION_11_1_2_0 = "11.1.2.0";
  	public static final String HP_SOFTWARE_VERSION_11_1_2_1 = "11.1.2.1";
  	public static final String HP_SOFTWARE_VERSION_11_1_2_2 = "11.1.2.2";
  	public static final String HP_SOFTWARE_VERSION_11_1_2_3 = "11.1.2.3";
  	public static final String HP_SOFTWARE_VERSION_11_1_2_3_400 = "11.1.2.3.400";
  	public static final String HP_SOFTWARE_VERSION_11_1_2_3_500 = "11.1.2.3.500";
  	
  // Planning version string displayed in the splash page
    public static final String HP_PLANNING_VERSION = "HP-11.1.2";
    
  // Planning version  for UI use
    public static final String HP_PLANNING_DISPLAY_VERSION = "11.1.2.3.500";

    // legacy objects
    public static final String Artifact_Form = "SL_FORM";
    /**
     * Every artifact code shares the SL_ prefix and differs only after it. Keep any new code
     * distinct from these seven values so string comparisons stay unambiguous.
     */
    public static final String Artifact_CompositeForm = "SL_COMPOSITE";
    public static final String Artifact_TaskList = "SL_TASKLIST";
    public static final String Artifact_CalcRule = "SL_CALCRULE";
    public static final String Artifact_FormFolder = "SL_FORMFOLDER";
    public static final String Artifact_CalcFolder = "SL_CALCFOLDER";
    public static final String Artifact_Dimension = "SL_DIMENSION";
    /**
     * A bare file name with no directory part; a caller must resolve it against a base directory
     * before opening it.
     */
    public static final String HP_SYSDB_FILE_NAME = "PlanningSystemDB.properties";
    /**
     * The prefix is the two characters '&' and '#', checked literally; it is not an HTML entity
     * that gets decoded here.
     */
    public static final String REPT_VAR_PREFIX = "&#";
    /**
     * The delimiter is four characters: a tab, two colons and a tab. Split on the whole string;
     * splitting on ":" alone would leave tabs and empty pieces.
     */
    public static final String REPT_VAR_DELIMITER = "\t::\t";

    // Environment variables
    public static final String EPM_ORACLE_HOME = "EPM_ORACLE_HOME";
    /**
     * These are the names of environment variables, not their values; read them with
     * System.getenv, which returns null when the variable is unset.
     */
    public static final String EPM_ORACLE_INSTANCE = "EPM_ORACLE_INSTANCE";


    // System database values
    public static final int    DEFAULT_SYSDB__JDBC_MAX_CONNECTIONS = 2;
    public static final int    DEFAULT_SYSDB__JDBC_MIN_CONNECTIONS = 1;
    /**
     * The limits are counts: 20 dimensions and 8 characters for a cube name. Inputs longer than
     * these should be rejected before they are stored.
     */
    public static final int    MAX_NUM_DIMENSIONS = 20;
    public static final int    MAX_CUBENAME_LENGTH = 8;
    /**
     * Application server kinds are numbered 0 to 3, one value per server type, with no bit
     * meaning; compare them with ==.
     */
    public static final int    APP_SERVER_JRUN = 0;
    public static final int    APP_SERVER_WEBLOGIC = 1;
    public static final int    APP_SERVER_WEBSPHERE = 2;
    public static final int    APP_SERVER_TOMCAT = 3;

    // Initialization Constants
    public static final int    USER_MODE_BASIC = 0;
    public static final int    USER_MODE_ADVANCED = 1;
    public static final int    USER_MODE_ADMIN = 2;

    // CSS modes
    public static final int    CSS_DISABLED = 0;
    /**
     * CSS_LATEST holds 3, the same number as CSS_VERSION_3 below; CSS_DISABLED is 0, matching no
     * version code.
     */
    public static final int    CSS_LATEST = 3;

    // Access control Constants
    public static final int    ACCESS_DENY = -1;
    /**
     * ACCESS_UNSPECIFIED and ACCESS_NONE share 0, so code cannot tell them apart. ACCESS_DENY is
     * the only negative level, at -1.
     */
    public static final int    ACCESS_UNSPECIFIED = 0;
    public static final int    ACCESS_NONE = 0;
    public static final int    ACCESS_READ = 1;
    public static final int    ACCESS_WRITE = 2;
    /**
     * READ_WRITE is READ | WRITE (1 | 2 = 3). A mask test such as (level & ACCESS_READ) != 0
     * therefore accepts READ_WRITE: 3 & 1 = 1.
     */
    public static final int    ACCESS_READ_WRITE = 3;
    /**
     * LAUNCH uses the separate bit 4, so it can be combined with the read and write bits, for
     * example 3 | 4 = 7. NO_LAUNCH is 0 and sets no bit.
     */
    public static final int    ACCESS_LAUNCH = 4;
    public static final int    ACCESS_NO_LAUNCH = 0;


    /**
     * The scope codes reuse the member-query numbers: CHILDREN 5, ICHILDREN 6, DESCENDANTS 8 and
     * IDESCENDANTS 9 equal the ESS_QUERY_ values of the same names. ACCESS_OF_MEMBER 0 equals
     * ESS_QUERY_UNSPECIFIED. Changing one set without the other breaks that match.
     */
    public static final int    ACCESS_OF_MEMBER = 0;
    public static final int    ACCESS_OF_CHILDREN = 5;
    public static final int    ACCESS_OF_ICHILDREN = 6;
    public static final int    ACCESS_OF_DESCENDANTS = 8;
    public static final int    ACCESS_OF_IDESCENDANTS =9;

    // IAS (SWCF) ports
    public static final int HAL_RMI_PORT =11333;

    // Page IDs

    public static final int UNDEFINED_PAGE =0;

    /**
     * Page ids are plain int codes. Some names share one value, such as PROMOTE and CHANGE_STATUS
     * at 11 or FORM_MANAGEMENT and FORM_CREATION at 15. Java rejects duplicate case labels, so a
     * switch over page ids can hold only one case for each shared value.
     */
    public static final int PLANNING_CENTRAL =1;
    public static final int ENTER_DATA =2;
    public static final int CALC =3;
    public static final int CHECK_STATUS =4;
    public static final int LOGOFF =5;
    public static final int HELP =6;
    public static final int LOGON =7;
    public static final int ERROR =8;

    public static final int ANNOTATIONS_DE =9;
    public static final int ANNOTATIONS_CS =10;
    public static final int PROMOTE =11;
    /**
     * Same page id as PROMOTE; comparisons treat the two names as one page.
     */
    public static final int CHANGE_STATUS =11;
    public static final int VIEW_DETAILS =12;

    public static final int COPY_VERSIONS =13;
    public static final int CHECK_STATUS_ADMIN =14;

    public static final int FORM_MANAGEMENT =15;
    /**
     * Same page id as FORM_MANAGEMENT; code cannot tell the two apart by value.
     */
    public static final int FORM_CREATION =15;
    public static final int USER_PREFERENCES =16;

    public static final int BUSINESS_RULES =17;
    public static final int SECURITY_ASSIGN_ACCESS =18;
    public static final int SECURITY_ADD_ACCESS =19;

    public static final int STATISTICS =20;
    public static final int ENTER_DATA_PRINT =21;

    public static final int SELECT_FORM =22;

    public static final int LRO_MANAGEMENT =23;

    public static final int TOOLS =24;
    public static final int SUPPORTING_DETAIL =25;
    public static final int USER_MANAGEMENT =26;

    public static final int SCENARIOS =27;
    public static final int VERSIONS =28;
    public static final int PERFORMANCE_SETTINGS =29;
    public static final int DIMENSIONS =30;
    public static final int CURRENCIES =31;
    public static final int CALENDAR =32;
    public static final int ALIAS_TABLES =33;

    public static final int CREATE_SCENARIO =34;
    public static final int CREATE_VERSION =35;
    public static final int CREATE_CURRENCY =36;
    public static final int EDIT_CURRENCY =37;
    public static final int FX_TABLES =38;
    public static final int APPLICATION_SETTINGS =39;
    public static final int CREATE_TIME_PERIOD =40;
    public static final int SHOW_CURRENCY =41;


    public static final int CREATE_MEMBER =42;
    public static final int CUS_ATT =43;
    public static final int OPTIONS =44;
    public static final int TIME_PERIODS =45;

    public static final int YEARS =46;
    public static final int EDIT_YEAR =47;
    public static final int MEMBER_SELECTION =48;
    public static final int REPORTING =49;  // premiere hyperion reports
    public static final int REPORTING_MEMBER_SELECT =50;
    public static final int MARKED_FOR_DELETE =51;

    public static final int HUB_MANAGE_MODELS =52;
    public static final int HUB_SETUP_PROJECTS =53;
    public static final int HUB_MANAGE_DATA =54;
    public static final int HUB_SCHEDULED_INTEG =55;
    public static final int TASK_LIST =56;
    public static final int EDIT_TASK =57;
    public static final int CELL_NOTE =58;

    /**
     * Shares 17 with BUSINESS_RULES, so any lookup keyed by page id returns the same entry for
     * both.
     */
    public static final int RUN_TIME_PROMPTS =17;

    public static final int OBJECT_PALETTE =59;

    public static final int SET_SALARY_ADJUSTMENT =60;

    public static final int WF_MEMBER_SELECTION =61;

    public static final int SET_ASSUMPTIONS =62;

    public static final int WORKFORCE_PLANNING_FORMSELECTION =63;

    public static final int MANAGE_DATA_INTEGRATION =64;

    public static final int MANAGE_EMPLOYEES =65;

    // TASK LIST ADVANCED MODE TYPES
    public static final int TASK_LIST_STATUS =66;
    public static final int TL_ADD_ACCESS = 67;
    public static final int TL_ASSIGN_ACCESS = 68;
    public static final int TASK_LIST_SUMMARY = 69;
    public static final int TASK_LIST_ADVANCED_MODE = 70;
    public static final int TASK_LIST_NAVIGATOR = 71;
    public static final int TASK_LIST_DESCRIPTIVE_TASK = 72;
    public static final int LAUNCH_WF_CALC = 73;
    public static final int TASK_LIST_INSTRUCTION = 88;
    public static final int TASK_LIST_REPORT = 89;
    public static final int SELECT_USER_VARIABLE = 74;
    public static final int SELECT_USER_VARIABLE_MEMBER = 75;

    public static final int COPY_DATA = 76;

    public static final int REGISTER_APPLICATION = 77;

    public static final int USER_MIGRATION_ERROR = 78;

    public static final int MENU_MANAGEMENT = 79;
    public static final int EDIT_MENU = 80;
    public static final int EDIT_MENU_ITEM = 81;
    public static final int ENUMERATIONS = 82;
    public static final int EDIT_ENUMERATION = 83;
    public static final int ADD_YEARS = 84;
    public static final int VALIDATE_MEMBER_FORMULA = 85;
    public static final int ENUMERATION_EVALUATION_ORDER = 86;
    public static final int DATALOAD_ADMINISTRATION = 87;
    public static final int CUBE_REF_PAGE = 88;
    public static final int SEC_FIL = 89;
    public static final int MANAGE_PROPERTIES = 90;
    public static final int APP_WIZARD = 91;
    public static final int HBR_MONITOR = 92;
    public static final int EXCHANGE_RATE_DETAILS = 93;
    public static final int MANAGE_USER_VARIABLES = 94;
    public static final int DYNAMIC_TIME_SERIES = 95;
    public static final int ADD_ATTRIBUTE_ALIAS = 96;
    public static final int BROADCAST_MESSAGE = 97;
	public static final int MEMBER_FORMULA = 98;
    public static final int MANAGE_DATASOURCE = 99;
    public static final int CELL_ATTACH = 100;
	public static final int CLEAR_CELL_DETAILS = 101;
	public static final int ATTRIBUTE_VADATION_ERRORS = 102;
  public static final int RULES_SECURITY_MANAGEMENT = 103;
  public static final int CALC_MGR_FOLDER_ASSIGN_ACCESS = 104;
  public static final int CALC_MGR_RULES = 105;
	public static final int CLEAR_CELL_DETAILS_REPORT = 106;
	public static final int JOB_STATUS = 107;
	public static final int ERROR_RUNNING_RULE = 108;
	public static final int DATA_VALIDATION_BUILDER = 109;
	public static final int PROCESS_MANAGE_WIZARD = 110;
	public static final int REPORTING_CUBE_LINK = 111;
	public static final int CREATE_CUBE_LINK = 112;
	public static final int USER_GROUP_SELECT = 113;
	public static final int PROCESS_MANAGE_PM_HIERARCHY = 114;
	public static final int ENTITY_HIERARCHY = 115;
	public static final int ENTER_GENERATION_DETAILS = 116;
	
	// Process Management
	public static final int PU_SELECTED_MEMBERS = 117;
	public static final int PU_SELECTED_USER_GROUP_SELECT = 118;
	public static final int PU_IMPORT = 119;
	public static final int PU_SCENARIO_VERSION_ASSIGN = 120;
	public static final int PU_SCENARIO_VERSION_MANAGE = 121;
	public static final int PU_OUT_OF_OFFICE_ASSISTANT = 122;
	public static final int PU_PROMOTIONAL_PATH = 123;
	public static final int PM_WIZARD_PROMOTION_PATH = 124;
	public static final int PM_CHANGE_STATUS = 125;
	public static final int DATA_VALIDATION_FORMAT = 126;
	public static final int PM_VALIDATION_REPORT = 127;
	public static final int PM_RUNTIME_FILTER = 128;
	public static final int AW_APP_CREATION_STATUS = 129;
	public static final int PM_VRSWITCH_MODE = 130;
	public static final int BUSINESS_RULE_WITH_NOTRTPS = 131;
	public static final int REPORT_APPLICATION_MAPPING = 132;
	public static final int ADHOC_OPTIONS = 133;
	public static final int PM_EDIT_USAGE_ARTIFACT = 134;
  public static final int UPGRADE_WIZARD = 135 ;
  public static final int CONTENT_UPTAKE_TESTER = 136 ;
  public static final int gObjType_DPAttribute = 142;


	// Product banner tab level 1, support page ID 0, 1, 2, 3
	public static final int BANNER_L1_ENTER_DATA = 0;
	public static final int BANNER_L1_MANAGE_PROCESS = 1;
	public static final int BANNER_L1_ADMIN = 2;
	public static final int BANNER_L1_TOOLS = 3;

    // Button IDs
    public static final int BUTTON_NONE =0;
    /**
     * BUTTON_NONE 0 and BUTTON_ALL 100 bracket the individual button ids 1 to 8 that follow.
     */
    public static final int BUTTON_ALL =100;

    public static final int BUTTON_PLANNING_CENTRAL =1;
    public static final int BUTTON_ENTER_DATA =2;
    public static final int BUTTON_FORM_DESIGN =3;
    public static final int BUTTON_CALC =4;
    public static final int BUTTON_CHECK_STATUS =5;
    /**
     * The admin status button reuses 5, the same id as BUTTON_CHECK_STATUS.
     */
    public static final int BUTTON_CHECK_STATUS_ADMIN =5;
    public static final int BUTTON_COPY_VERSIONS =6;

    public static final int BUTTON_LOGOFF =7;
    public static final int BUTTON_HELP =8;
    public static final int BUTTON_USER_PREFERENCES =100;

    // User ID

    public static final int USER_BUDGET_ADMIN  =0;
    /**
     * User type ids run from 0 to 4 with no bit meaning; USER_BUDGET_VIEW_USER is the highest at
     * 4.
     */
    public static final int USER_BUDGET_PLANNER =1;
    public static final int USER_BUDGET_INTERACTIVE_USER =2;
    public static final int USER_APPLICATION_OWNER_ID =3;
    public static final int USER_BUDGET_VIEW_USER =4;


    // Display of substitution variables
    public static final int DISPLAY_NO_SUBS_VAR =0;
    /**
     * Three display choices numbered 0 to 2, from none, through all, to a filtered subset.
     */
    public static final int DISPLAY_ALL_SUBS_VAR =1;
    public static final int DISPLAY_FILTERED_SUBS_VAR =2;

    // Login Level
    public static final int LOGIN_LEVEL_OWNER =3;
    /**
     * Login levels descend from owner 3 to planner 0, so a comparison such as level >=
     * LOGIN_LEVEL_ADMIN admits owners and admins.
     */
    public static final int LOGIN_LEVEL_ADMIN =2;
    public static final int LOGIN_LEVEL_INTERACTIVE =1;
    public static final int LOGIN_LEVEL_PLANNER =0;

    // Priority Level
    public static final int PRIORITY_LEVEL_OWNER =4;
    /**
     * Each priority equals the matching login level plus one: owner 3 becomes 4 and planner 0
     * becomes 1. This leaves priority 0 free for the view user, who has no login level here.
     */
    public static final int PRIORITY_LEVEL_ADMIN =3;
    public static final int PRIORITY_LEVEL_INTERACTIVE =2;
    public static final int PRIORITY_LEVEL_PLANNER =1;
    public static final int PRIORITY_LEVEL_VIEW_USER =0;

    // Application Modules 
    // (note 1, 2, 4, 8, 16, 32, 64, ... to enable bit calculations for combining applications)


    public static final int OFFLINE_SUPPORTED =0x01;
    /**
     * Each module flag is a distinct power of two, so modules combine with | and are tested with
     * &. For example, WORKFORCE | CAPEX = 0x06, and 0x06 & CAPEX_SUPPORTED is non-zero.
     */
    public static final int WORKFORCE_SUPPORTED =0x02;
    public static final int CAPEX_SUPPORTED =0x04;
    public static final int ADDHOC_ENABLED =0x08;
    public static final int PSB_SUPPORTED =0x10;
    public static final int PROJECT_SUPPORTED =0x20;
    public static final int HSF_SUPPORTED =0x40;
    /**
     * 0x77 is 0x01 | 0x02 | 0x04 | 0x10 | 0x20 | 0x40. It leaves out ADDHOC_ENABLED 0x08, so
     * ALL_SUPPORTED_MODULES & ADDHOC_ENABLED is 0.
     */
    public static final int ALL_SUPPORTED_MODULES =0x77;

    public static final int OFFLINE_ENABLED =0x01;
    public static final int WORKFORCE_ENABLED =0x02;
    public static final int CAPEX_ENABLED =0x04;
    public static final int PSB_ENABLED =0x10;
    public static final int PROJECT_ENABLED =0x20;
    public static final int HSF_ENABLED =0x40;
    /**
     * The enabled set reuses the supported bit values and has no 0x08 entry, so
     * ALL_ENABLED_MODULES equals ALL_SUPPORTED_MODULES at 0x77.
     */
    public static final int ALL_ENABLED_MODULES =0x77;

    // System User ID and User ID
    public static final int USER_SYSTEM_USER_ID =0;
    /**
     * The system user is id 0. The system datasource takes -1, a negative value that stays apart
     * from that user id.
     */
    public static final int USER_SYSTEM_DATASOURCE_ID =-1;


    // Properties ID
    public static final int SYSTEM_PROPERTY_ID =0;
    /**
     * Properties are scoped by id: 0 marks system-wide entries and 1 marks application entries.
     */
    public static final int APPLICATION_PROPERTY_ID =1;


    // Plan Type
    public static final int PLAN_TYPE_NONE = 0;
    /**
     * Fifteen plan types fit in the low fifteen bits of an int. PLAN_TYPE_ALL below is exactly
     * that many bits.
     */
    public static final int NUM_SUPPORTED_PLAN_TYPES = 15;
    /**
     * 0x7FFF is (1 << 15) - 1 = 32767, one bit for each of the NUM_SUPPORTED_PLAN_TYPES slots.
     * PLAN_TYPE_NONE 0 sets none of them.
     */
    public static final int PLAN_TYPE_ALL = 0x7FFF;

	/**
	 * 0x7FFFFFFF is Integer.MAX_VALUE, with all 31 non-sign bits set. It is a wider mask than
	 * PLAN_TYPE_ALL, whose 15 bits it contains.
	 */
	public static final int ALL_PLAN_TYPES = 0x7FFFFFFF;

    /**
     * Each alias is a token wrapped in underscores, one per plan type. Keep them distinct so a
     * token found in text maps back to a single plan type.
     */
    public static final String PT1_LOCATION_ALIAS = "_RevCube_";
    public static final String PT2_LOCATION_ALIAS = "_PnlCube_";
    public static final String PT3_LOCATION_ALIAS = "_BsCube_";
    public static final String PTWF_LOCATION_ALIAS = "_WFCube_";
    public static final String PTCX_LOCATION_ALIAS = "_CXCube_";
    public static final String PTPSB_LOCATION_ALIAS = "_PSBCube_";
    public static final String PTPRJ_LOCATION_ALIAS = "_PrjCube_";
    public static final String PTHSF_LOCATION_ALIAS = "_HSFCube_";
    public static final String PTASO1_LOCATION_ALIAS = "_ASO1Cube_";

    /**
     * Zero is the success code; the error codes built by MAKE_HRESULT below all have the top bit
     * set and are therefore negative.
     */
    public static final int E_HSP_OK = 0x0;


    // Notes
    public static final int gintNoteTitleMinLength = 1;
    /**
     * A note title must be 1 to 40 characters long, so an empty title fails the minimum.
     */
    public static final int gintNoteTitleMaxLength = 40;

    public static final int gintNoteContentMinLength = 0;
    /**
     * Note content may be empty, since the minimum is 0. The maximum of 1500 equals
     * FM_MAX_ANNOTATION_LENGTH.
     */
    public static final int gintNoteContentMaxLength =1500;

    // Versions
    public static final int VERSION_OFFICIAL_TARGET = 2;
    /**
     * These share their numbers with OFFICIAL_TARGET, OFFICIAL_BU and PERSONAL further down (2, 1,
     * 0). Change both sets together.
     */
    public static final int VERSION_OFFICIAL_BU = 1;
    public static final int VERSION_PERSONAL = 0;
    /**
     * The public access value 1 reuses the number of VERSION_OFFICIAL_BU; the two belong to
     * different properties and must not be mixed.
     */
    public static final int VERSION_ACCESS_PUBLIC = 1;

    // List Users Constants
    public static final int SORT_BY_LOGIN_NAME = 0;
    /**
     * Sort keys run from 0 to 3, one value per column a user list can be ordered by.
     */
    public static final int SORT_BY_USER_TYPE = 1;
    public static final int SORT_BY_USER_ID = 2;
    public static final int SORT_BY_FULL_NAME = 3;

    /**
     * The negative query codes sit outside the positive range 0 to 38 used below, so a query code
     * below zero marks one of these special cases.
     */
    public static final int ESS_QUERY_PASS_TO_ESSBASE = -1000;
    public static final int ESS_QUERY_IEMPLOYEEDESCENDANTS = -1001;
    public static final int ESS_QUERY_TOP_OF_HIERARCHY = -21;
    public static final int ESS_QUERY_ILVL0DESCENDANTS = -9;
    public static final int ESS_QUERY_SYSTEM_MEMBER_LIST = -5;
    /**
     * -1002 continues the thousand-range negatives after -1000 and -1001. The small negatives -21,
     * -9 and -5 form a separate group.
     */
    public static final int ESS_QUERY_FORMULA = -1002;

    /**
     * The positive query codes run contiguously from 3 to 22, with 0 as unspecified and nothing at
     * 1 or 2.
     */
    public static final int ESS_QUERY_UNSPECIFIED = 0;
    public static final int ESS_QUERY_ANCESTORS = 3;
    public static final int ESS_QUERY_IANCESTORS = 4;
    public static final int ESS_QUERY_CHILDREN = 5;
    public static final int ESS_QUERY_ICHILDREN = 6;
    public static final int ESS_QUERY_CURRMBRRANGE = 7;
    public static final int ESS_QUERY_DESCENDANTS = 8;
    public static final int ESS_QUERY_IDESCENDANTS = 9;
    public static final int ESS_QUERY_GENMBRS = 10;
    public static final int ESS_QUERY_LEVMBRS = 11;
    public static final int ESS_QUERY_SIBLINGS = 12;
    public static final int ESS_QUERY_ISIBLINGS = 13;
    public static final int ESS_QUERY_LSIBLINGS = 14;
    public static final int ESS_QUERY_MATCH = 15;
    public static final int ESS_QUERY_ILSIBLINGS = 16;
    public static final int ESS_QUERY_RELATIVE = 17;
    public static final int ESS_QUERY_RSIBLINGS = 18;
    public static final int ESS_QUERY_UDA = 19;
    public static final int ESS_QUERY_IRSIBLINGS = 20;
    public static final int ESS_QUERY_PARENTS = 21;
    public static final int ESS_QUERY_IPARENTS = 22;
    /**
     * Codes 23 to 25 are held back so the time-series codes can start at 26 without overlap.
     */
    public static final int ESS_QUERY_Reserved1 = 23;
    public static final int ESS_QUERY_Reserved2 = 24;
    public static final int ESS_QUERY_Reserved3 = 25;

    /**
     * EQUAL is 0 and therefore shares its value with ESS_QUERY_UNSPECIFIED. The other comparison
     * codes continue at 34 to 38, directly after the last time-series code 33.
     */
    public static final int ESS_QUERY_ATTR_EQUAL = 0;                   /* == Text, Num, Bool, Date */
    public static final int ESS_QUERY_ATTR_NOT_EQUAL = 34;           /* !=       */
    public static final int ESS_QUERY_ATTR_LESS = 35;                   /*  <  Num, Date */
    public static final int ESS_QUERY_ATTR_LESS_EQUAL = 36;       /* <= */
    public static final int ESS_QUERY_ATTR_GREATER = 37;                /*  >  */
    public static final int ESS_QUERY_ATTR_GREATER_EQUAL = 38;    /* >= */

    // Query labels
    public static String ESS_Q_IEMPLOYEEDESCENDANTS;
    /**
     * The query labels are neither final nor initialized here. They stay null until the static
     * block further down assigns them, and any code may reassign them later.
     */
    public static String ESS_Q_ILVL0DESCENDANTS;
    public static String ESS_Q_ANCESTORS;
    public static String ESS_Q_IANCESTORS;
    public static String ESS_Q_CHILDREN;
    public static String ESS_Q_ICHILDREN;
    public static String ESS_Q_DESCENDANTS;
    public static String ESS_Q_IDESCENDANTS;
    public static String ESS_Q_SIBLINGS;
    public static String ESS_Q_ISIBLINGS;
    public static String ESS_Q_PARENTS;
    public static String ESS_Q_IPARENTS;
    public static String ESS_Q_GENERATION;
    public static String ESS_Q_MEMBER;
    public static String ESS_Q_LEVEL;
    public static String ESS_Q_TOP_OF_HIERARCHY;
    public static String ESS_Q_FILTER_BY_SEARCH;
    public static String ESS_Q_ATTRIBUTE_TYPE_FILTER;
    public static String ESS_Q_BASELEVEL;
    public static String ESS_Q_BOTTOM_OF_HIERARCHY;
    public static String ESS_Q_OF_SAME_GENERATION;
    public static String ESS_Q_SAME_LEVEL_AS;
    public static String ESS_Q_ALL;

    /**
     * The function templates are also non-final and start as null. They receive their text in the
     * static block below.
     */
    public static String ESS_FN_RELATIVE;
    public static String ESS_FN_ILVL0DESCENDANTS;
    public static String ESS_FN_ANCESTORS;
    public static String ESS_FN_IANCESTORS;
    public static String ESS_FN_CHILDREN;
    public static String ESS_FN_ICHILDREN;
    public static String ESS_FN_DESCENDANTS;
    public static String ESS_FN_IDESCENDANTS;
    public static String ESS_FN_SIBLINGS;
    public static String ESS_FN_ISIBLINGS;

    /**
     * The time-series codes occupy 26 to 33. FIRST equals HTD and LAST equals DTD, so a code c
     * belongs to this family exactly when FIRST <= c <= LAST, which is eight codes.
     */
    public static final int ESS_QUERY_DTS_FIRST    = 26;
    public static final int ESS_QUERY_DTS_HTD      = 26;
    public static final int ESS_QUERY_DTS_YTD      = 27;
    public static final int ESS_QUERY_DTS_STD      = 28;
    public static final int ESS_QUERY_DTS_PTD      = 29;
    public static final int ESS_QUERY_DTS_QTD      = 30;
    public static final int ESS_QUERY_DTS_MTD      = 31;
    public static final int ESS_QUERY_DTS_WTD      = 32;
    public static final int ESS_QUERY_DTS_DTD      = 33;
    /**
     * LAST is inclusive. A loop meant to visit every time-series code must use <= LAST, or it
     * skips DTD.
     */
    public static final int ESS_QUERY_DTS_LAST     = 33;
    /**
     * The display labels for the eight time-series codes stay null until the static block assigns
     * them.
     */
    public static String ESS_Q_DTS_HTD;
    public static String ESS_Q_DTS_YTD;
    public static String ESS_Q_DTS_STD;
    public static String ESS_Q_DTS_PTD;
    public static String ESS_Q_DTS_QTD;
    public static String ESS_Q_DTS_MTD;
    public static String ESS_Q_DTS_WTD;
    public static String ESS_Q_DTS_DTD;

    static {
        // The assignments run once during class initialization, after the plain constants above.
        // These fields are not compile-time constants, so readers see the values assigned here
        // rather than inlined copies.
        ESS_Q_IEMPLOYEEDESCENDANTS = "IEmployeeDescendants";
        ESS_Q_ILVL0DESCENDANTS = "ILvl0Descendants";
        ESS_Q_ANCESTORS = "Ancestors";
        ESS_Q_IANCESTORS = "IAncestors";
        ESS_Q_CHILDREN = "Children";
        ESS_Q_ICHILDREN = "IChildren";
        ESS_Q_DESCENDANTS = "Descendants";
        ESS_Q_IDESCENDANTS = "IDescendants";
        ESS_Q_SIBLINGS = "Siblings";
        ESS_Q_ISIBLINGS = "ISiblings";
        ESS_Q_PARENTS = "Parents";
        ESS_Q_IPARENTS = "IParents";
        ESS_Q_GENERATION = "Generation";
        ESS_Q_MEMBER = "Member";
        ESS_Q_LEVEL = "Level";
        // Some labels contain spaces, such as "Top Of Hierarchy". Split or match them as whole
        // strings, not word by word.
        ESS_Q_TOP_OF_HIERARCHY = "Top Of Hierarchy";
        ESS_Q_FILTER_BY_SEARCH = "Filter by Search";
        ESS_Q_ATTRIBUTE_TYPE_FILTER = "Attribute Type";
        ESS_Q_BASELEVEL = "Base Level";
        ESS_Q_BOTTOM_OF_HIERARCHY = "Bottom of Hierarchy";
        ESS_Q_OF_SAME_GENERATION = "Of Same Generation";
        ESS_Q_SAME_LEVEL_AS = "Same Level As";
        ESS_Q_ALL = "All";
        // Each template contains the literal token %MBR%, which nothing in this class replaces. A
        // caller must substitute a member name for it before the text forms a complete function
        // call.
        ESS_FN_RELATIVE = "@RELATIVE(%MBR%, 0)";
        ESS_FN_ILVL0DESCENDANTS = "@IDESCENDANTS(%MBR%, 0)";
        ESS_FN_ANCESTORS = "@ANCESTORS(%MBR%)";
        ESS_FN_IANCESTORS = "@IANCESTORS(%MBR%)";
        ESS_FN_CHILDREN = "@CHILDREN(%MBR%)";
        ESS_FN_ICHILDREN = "@ICHILDREN(%MBR%)";
        ESS_FN_DESCENDANTS = "@DESCENDANTS(%MBR%)";
        ESS_FN_IDESCENDANTS = "@IDESCENDANTS(%MBR%)";
        ESS_FN_SIBLINGS = "@SIBLINGS(%MBR%)";
        ESS_FN_ISIBLINGS = "@ISIBLINGS(%MBR%)";
        // The labels are hyphenated letter triples such as "Y-T-D", one for each code from
        // ESS_QUERY_DTS_HTD to ESS_QUERY_DTS_DTD, in the same order.
        ESS_Q_DTS_HTD = "H-T-D";
        ESS_Q_DTS_YTD = "Y-T-D";
        ESS_Q_DTS_STD = "S-T-D";
        ESS_Q_DTS_PTD = "P-T-D";
        ESS_Q_DTS_QTD = "Q-T-D";
        ESS_Q_DTS_MTD = "M-T-D";
        ESS_Q_DTS_WTD = "W-T-D";
        ESS_Q_DTS_DTD = "D-T-D";
    }

    /**
     * Unlike the labels above, these operator names are final constants with their values given
     * inline. They pair by name with the ESS_QUERY_ATTR_ codes.
     */
    public static final String ESS_Q_ATTR_EQUAL = "Equal";
    public static final String ESS_Q_ATTR_NOT_EQUAL = "NotEqual";
    public static final String ESS_Q_ATTR_LESS = "Less";
    public static final String ESS_Q_ATTR_LESS_EQUAL = "LessOrEqual";
    public static final String ESS_Q_ATTR_GREATER = "Greater";
    public static final String ESS_Q_ATTR_GREATER_EQUAL = "GreaterOrEqual";


    // Currency Constants
    public static final int gintCurCodeMinLength = 1;
    /**
     * Currency code length must be between 1 and 10 characters inclusive.
     */
    public static final int gintCurCodeMaxLength = 10;

    public static final int gintCurSymbolMinLength = 1;
    /**
     * The symbol length limits match the code length limits, 1 to 10.
     */
    public static final int gintCurSymbolMaxLength = 10;

    public static final int gintCurNameMinLength = 1;
    /**
     * A currency name may be 1 to 40 characters long.
     */
    public static final int gintCurNameMaxLength = 40;

    public static final int gintCurCscaleMin = 0;
    /**
     * Scale is bounded 0 to 9 inclusive, the same span as the scaling constants kWhole to
     * kBillions.
     */
    public static final int gintCurCscaleMax = 9;

    /**
     * The general currency error flag uses bit 1. The specific errors below take the higher powers
     * of two, so a validation result can carry several at once.
     */
    public static final int glngCurErr = 1;

    /**
     * The error flags are powers of two from 2 to 4096, so they combine with |. A code that is too
     * short (2) plus a name that is too short (64) gives 66, and 66 & glngCurErrNameTooShort is
     * non-zero.
     */
    public static final int glngCurErrCodeTooShort = 2;
    public static final int glngCurErrCodeTooint = 4;
    public static final int glngCurErrCodeInvalid = 8;

    public static final int glngCurErrSymbolTooShort = 16;
    public static final int glngCurErrSymbolTooint = 32;

    public static final int glngCurErrNameTooShort = 64;
    public static final int glngCurErrNameTooint = 128;
    public static final int glngCurErrNameInvalid = 256;

    /**
     * The scale errors take bits 512 and 1024, directly after the name errors, so a range
     * violation is reported together with any text errors.
     */
    public static final int glngCurErrScaleBelowMinimum = 512;
    public static final int glngCurErrScaleAboveMaximum = 1024;

    /**
     * 2048 and 4096 are the two highest flags, and no defined flag goes past 4096.
     */
    public static final int glngCurErrTypeNotUserDefined = 2048;
    public static final int glngCurErrObjectEmpty = 4096;


    /**
     * -1 stands in for a database null in integer columns, so a real id of -1 would be
     * indistinguishable from a missing one.
     */
    public static final int glngDB_NULL = -1;

    /**
     * Currency types are 1 to 3; 0 is not a defined type.
     */
    public static final int gintCurTypePreDefined = 1;
    public static final int gintCurTypeUserDefined = 2;
    public static final int gintCurTypeOverriddenPreDefined =3;

    // Cube types
    public static final int  kCubeTypeNone=0;
    /**
     * Revenue, income and balance sheet take the separate bits 1, 2 and 4. Workforce uses the much
     * higher bit 0x4000.
     */
    public static final int  kCubeTypeRevenue=1;
    public static final int  kCubeTypeIncome=2;
    public static final int  kCubeTypeBalanceSheet=4;
    public static final int  kCubeTypeWorkforce=0x4000;   // 16384
    public static final int  kCubeTypeCapex=5;
    /**
     * 0x4007 is 0x4000 | 0x4 | 0x2 | 0x1, that is, workforce plus the three bit-valued cube types.
     */
    public static final int  kCubeTypeAllValid=0x4007;

    /**
     * GENERIC_CUBE 0 sets no bit; the other module cube values are single bits meant for masking
     * against ALL_CUBE_TYPES.
     */
    public static final int GENERIC_CUBE = 0;
    public static final int WORKFORCE_CUBE = 0x01;
    public static final int CAPEX_CUBE = 0x02;
    public static final int PSB_CUBE = 0x01;
    public static final int PROJECT_CUBE = 0x04;
    public static final int HSF_CUBE = 0x08;
    public static final int REPORTING_CUBE = 135;
    public static final int ASO_CUBE = 136;
	
    /**
     * 0x0F is 0x01 | 0x02 | 0x04 | 0x08, the four low bits.
     */
    public static final int ALL_CUBE_TYPES = 0x0F;

    // Location Alias
    public static final int MAX_LOCATION_ALIAS_LENGTH = 80;

    //DB TYPE
    public static final int gDBTypeSQLServer = 0;
    /**
     * The database type ints pair by position with the strings SQLServerDBType, OracleDBType and
     * DB2DBType further down (0, 1, 2).
     */
    public static final int gDBTypeOracle = 1;
    public static final int gDBTypeDB2 = 2;

	    // Object Definitions
    public static final int gObjType_SystemConfig = -99;		// system configuration type, needed for helpContext

    /**
     * The most negative object type, -999, stands for a whole application rather than a single
     * stored object.
     */
    public static final int gObjType_EntireApplication = -999;

    /**
     * The negative codes -101 to -123 fall outside the positive object type range, so they cannot
     * collide with it.
     */
    public static final int gObjType_FormFolderExternal = -101;
    public static final int gObjType_TextCellValue = -102;

    public static final int gObjType_UDA = -121;
    public static final int gObjType_UDAbinding = -122;
    public static final int gObjType_FXData = -123;

    /**
     * The stored object types start at 1 and mostly run upward in sequence. Other tables reuse
     * some numbers, such as dimension ids 30 to 38.
     */
    public static final int gObjType_Folder =1;
    public static final int gObjType_Dimension =2;
    public static final int gObjType_AttributeDim =3;
    public static final int gObjType_Calendar =4;
    public static final int gObjType_User =5;
    public static final int gObjType_Group =6;
    public static final int gObjType_GroupOfUser = -6;      // group id passed as parameter in list dlg
    public static final int gObjType_Form =7;
    public static final int gObjType_FX_Table =8;
    public static final int gObjType_Currency =9;
    public static final int gObjType_Alias =10;
    public static final int gObjType_AliasTable =1;         //Stored in the 'ObjectID' field of the 'Properties' table
    public static final int gObjType_Cube =11;
    public static final int gObjType_PlanningUnit =12;
    public static final int gObjType_PlanningUnitHist =13;
    public static final int gObjType_Annotation =14;
    public static final int gObjType_AccessControl =15;
    public static final int gObjType_SupportingDetail =16;
    public static final int gObjType_UserPref =17;
    public static final int gObjType_AccountDescription =18;
    public static final int gObjType_ToolsLink =19;             // valid for custom tools
    public static final int gObjType_AttributeMemberBinding =20;
    public static final int gObjType_AuditOptions =21;
    public static final int gObjType_SubstitutionVariable =22;
    public static final int gObjType_TaskListFolder =23;
    public static final int gObjType_TaskList =24;
    public static final int gObjType_Task =25;
    public static final int gObjType_UserTask =26;
    public static final int gObjType_ViewMapObject =27;
    public static final int gObjType_UserVariable =28;
    public static final int gObjType_UserVariableValue =29;
    public static final int gObjType_AttributeMember =30;
    public static final int gObjType_Category =31;  // Scenario -> Category
    public static final int gObjType_Scenario =31;
    public static final int gObjType_Account =32;
    public static final int gObjType_Entity =33;
    public static final int gObjType_Period =34;
    public static final int gObjType_Version =35;
    public static final int gObjType_InputOutput =36;
    public static final int gObjType_CurrencyMember =37;
    public static final int gObjType_Year =38;
    public static final int gObjType_PMDimension =39;
    public static final int gObjType_DPDimension =40;
        public static final int gObjType_BudgetRequest =41;
        // these are the objects that are imported through the dimension editor
    public static final int gObjType_SharedMember =45;
    /**
     * The user-defined member type, 50, is the type the two prebuilt members in the static block
     * below are given.
     */
    public static final int gObjType_UserDefinedMember =50;
    public static final int gObjType_PMDimMember =51;
    public static final int gObjType_DPDimMember =52;
    /**
     * ExternalMember 99 sits directly below the 100-series of object types that starts with
     * ActivityLease.
     */
    public static final int gObjType_ExternalMember =99;
    /**
     * The 100-series runs from 100 to 144 without gaps in this file, so a new object type belongs
     * at the next free number.
     */
    public static final int gObjType_ActivityLease =100;
    public static final int gObjType_FormCheckOut =101;
    public static final int gObjType_SetScreen =102;
    public static final int gObjType_Menu =103;
    public static final int gObjType_MenuItem =104;
    public static final int gObjType_Enumeration =105;
    public static final int gObjType_BusinessRule =106;
    public static final int gObjType_CompositeForm =107;
    public static final int gObjType_Application =108;
    public static final int gObjType_DataSource =109;
    public static final int gObjType_Server =110;
    public static final int gObjType_Cluster =111;
    public static final int gObjType_ApplicationClusterDtl =112;
    public static final int gObjType_Properties =113;
    public static final int gObjType_PlanSysDBProp=114; // Plan System DB Property
    public static final int gObjType_CalcMgrRule=115;
    public static final int gObjType_CalcMgrRuleset=116;
    public static final int gObjType_CalcMgrVariable=117;
    public static final int gObjType_CalcMgrRuleFolder=118;
    public static final int gObjType_CalcMgrRulesetFolder=119;
    public static final int gObjType_CalcMgrVariableFolder=120;
    public static final int gObjType_CalcMgrUserVarPpt=121;
    public static final int gObjType_CellNote=122;
    public static final int gObjType_CellAttach=123;
	public static final int gObjType_JobStatus=124;
    public static final int gObjType_CubeLink=125;
	public static final int gObjType_EssbaseServer=126;
	public static final int gObjType_PMPrimaryMember=127;
	public static final int gObjType_PMSecondaryMember=128;
	public static final int gObjType_PMSVDimBinding=129;
	public static final int gObjType_DVRule = 130;
	public static final int gObjType_PMMemberOwner = 131;
	public static final int gObjType_SmartSlice = 132;
	public static final int gObjType_FormAdHocOptions = 133;
	public static final int gObjType_UserAdHocOptions = 134;
	public static final int gObjType_EssbaseCube = 135;
	public static final int gObjType_DecisionPackageType = 136;
	public static final int gObjType_GridStatistics = 137;
        public static final int gObjType_ObjectNote = 138;
      public static final int gObjType_ExtXact =139;
      public static final int gObjType_ExtXactDetail = 140;
      public static final int gObjType_MemberOnFlyDetail = 141;        
	  public static final int gObjType_HealthCheckStatus = 142;
	  
 	  public static final int gObjType_BusinessMetrics = 143;
	 public static final int gObjType_MemberPTProps = 144;

    public static final int gNumStdDims =7;         // number of standard dimensions

    /**
     * The dimension ids equal the object type codes with the same names (for example
     * gObjType_Scenario 31 and gObjType_Year 38) and the kDimension codes below. Change them
     * together.
     */
    public static final int gObjDim_Rates =30;
    public static final int gObjDim_Scenario =31;
    public static final int gObjDim_Account =32;
    public static final int gObjDim_Entity =33;
    public static final int gObjDim_Period =34;
    public static final int gObjDim_Version =35;
    public static final int gObjDim_InputOutput =36;
    public static final int gObjDim_Currency =37;
    public static final int gObjDim_Year =38;
    /**
     * BudgetRequest 41 also equals gObjType_BudgetRequest and kDimensionBudgetRequest.
     */
    public static final int gObjDim_BudgetRequest =41;

    // kDimension types
    public static final int kDimensionRates = 30;
    public static final int kDimensionScenario = 31;        //deprecated, it's just a category
    /**
     * The kDimension codes repeat the gObjDim_ numbers, from 30 for rates to 38 for year and 41
     * for budget request.
     */
    public static final int kDimensionAccount = 32;
    public static final int kDimensionEntity = 33;
    public static final int kDimensionTimePeriod = 34;
    public static final int kDimensionVersion = 35;
    public static final int kDimensionCurrency = 37;
    public static final int kDimensionYear = 38;

    public static final int kDimensionBudgetRequest = 41;

        /**
         * The last dimension code, 41, equals kDimensionBudgetRequest; a loop bounded by it must
         * use <= to include that dimension.
         */
        public static final int kDimensionLast=41;

    /**
     * 33333 lies well outside the dimension range 30 to 41, so it cannot be mistaken for a real
     * dimension code.
     */
    public static final int kDimensionMetaData = 33333;

    // Block type
    public static final int BLOCK_TYPE_LABEL =0;
    /**
     * Block types 0 to 3 are plain ordinals, one for each kind of content block.
     */
    public static final int BLOCK_TYPE_IMAGE =1;
    public static final int BLOCK_TYPE_GRID =2;
    public static final int BLOCK_TYPE_URL =3;

    //DimensionMember
    public static final int kUserDefinedObject =50000;

    // Budget Time Period
    public static final int kBaseTimePeriodCustom = 1;
    /**
     * These values match the IDR_BTP_ constants further down: custom 1, month 3, quarter 4 and
     * year 5. The 13-month option 2 has no IDR_BTP_ counterpart.
     */
    public static final int kBaseTimePeriod13Month = 2;
    public static final int kBaseTimePeriodMonth = 3;
    public static final int kBaseTimePeriodQuarter = 4;
    public static final int kBaseTimePeriodYear = 5;

    // Special folder IDs
    public static final int gFolder_Root                =1;
    /**
     * Folder ids are small fixed integers starting at root 1. Objects stored in these folders
     * refer to them by number.
     */
    public static final int gFolder_Dimensions          =2;
    public static final int gFolder_Users               =3;
    public static final int gFolder_Groups              =4;
    public static final int gFolder_Calendars           =5;
    public static final int gFolder_Currencies          =6;
    public static final int gFolder_PreDefCrncys        =7;
    public static final int gFolder_FXTables            =8;
    public static final int gFolder_Forms               =9;
    public static final int gFolder_Aliases             =10;
    public static final int gFolder_Cubes               =11;
    public static final int gFolder_PlanUnits           =12;
    public static final int gFolder_AttrDims            =13;
    public static final int gFolder_AliasDefault        =14;
    public static final int gFolder_PersonalForms       =15;
    public static final int gFolder_TaskLists           =16;
    public static final int gFolderWorkforce            =17;
    public static final int gFolderWFSystem             =18;
    public static final int gFolderWFUsers              =19;
    public static final int gFolder_Menus				= 20;
    public static final int gFolderCXSystem             =21;
    public static final int gFolderCalcMgrRules         =22;
    public static final int gFolderCalcMgrRulesets      =23;
    public static final int gFolderCalcMgrVariables     =24;
	public static final int gFolder_PMDimensions        =25;
    public static final int gFolder_DecisionPackageTypes = 27;

	/**
	 * 700 sits apart from the folder ids and the fixed object ids used elsewhere in this class.
	 */
	public static final int gGlobalDPType = 700;

    // object ID for budget request dimension
    public static final int gBR_UnspecifiedBudgetRequest = 1100;
    /**
     * The four budget request object ids are consecutive, from 1100 to 1103.
     */
    public static final int gBR_TotalBudgetRequest = 1101;
    public static final int gBR_BaselineRevisionRequest = 1102;
    public static final int gBR_CustomServiceLevel = 1103;

    // Common fixed objects
    public static final int gObject_MasterCalendar =800;
    /**
     * 800 and 850 lie between the cube ids 100 to 106 and the default currency id 1000.
     */
    public static final int gObject_LocalCrncyMbr =850;

    // Special cube objects
    public static final int gObject_CubeRevenue =100;
    /**
     * The cube object ids 100 to 106 are the same numbers as gObjType_ActivityLease to
     * gObjType_CompositeForm, so an id alone does not tell which set it comes from.
     */
    public static final int gObject_CubeProfitLoss =101;
    public static final int gObject_CubeBalanceSheet =102;
    public static final int gObject_CubeWorkForce =103;
    public static final int gObject_CubeCapEx =104;
    public static final int gObject_CubeProject =105;
    public static final int gObject_CubeHSF =106;


    /**
     * 0x8000 is 1 << 15, the first bit above the fifteen bits of PLAN_TYPE_ALL, so it cannot
     * overlap any of the standard plan type bits.
     */
    public static final int gObject_1stEssbaseCubePlanType =0x8000;
    /**
     * The first and last cube ids bound a block of numbers from 200 to 300 for additional cubes.
     */
    public static final int gObject_1stEssbaseCube      =200;
    public static final int gObject_LastEssbaseCube     =300;

    // default in-memory crncy id
    public static final int gObject_kDefCrncyId =1000;

    // default local crncy mbr name
    public static final String gObject_LocalCrncyMbrName = "Local";

    // other default object names
	public static final String gObject_DimPlanType = "PlanTypes";

	/**
	 * The system folder names are fixed display strings, compared by exact text.
	 */
	public static final String gObject_WFSystemFldr        = "Workforce";

    public static final String gObject_CXSystemFldr        = "Capital";
	public static final String gObject_PSBSystemFldr = "Human Capital Planning";
	
    /**
     * The reserved UDA names share the HSP_ prefix; keep them distinct from one another.
     */
    public static final String HSP_UDF_UDA 				   = "HSP_UDF";
	
	public static final String HSP_NO_LINK_UDA             = "HSP_NOLINK";
	
	public static final String HSP_LEAP_YEAR_UDA           = "HSP_LEAPYEAR";
	
	public static final String HSP_FROM_HSF_UDA			   = "HSP_FROM_HSF";

    // AccessControl Menu Item Capabilities
    public static final int ACM_SCENARIO        =1;
    /**
     * The menu item capability codes run from 1 to 13, one per capability.
     */
    public static final int ACM_CURRENCY        =2;
    public static final int ACM_CALENDAR        =3;
    public static final int ACM_FXRATES         =4;
    public static final int ACM_VERSION         =5;
    public static final int ACM_DIMENSIONS      =6;
    public static final int ACM_FORMMGR         =7;
    public static final int ACM_APPASSIST       =8;
    public static final int ACM_COPYPM          =9;
    public static final int ACM_USER            =10;
    public static final int ACM_NOTE            =11;
    public static final int ACM_STATUSPM        =12;
    public static final int ACM_SECURITYCLASS   =13;

	
    // foldername constants
    public static final String RULES = "RULES";
    /**
     * These folder name keys are uppercase words; lookups that use them must match case exactly.
     */
    public static final String CLUSTERS = "CLUSTERS";
    public static final String SEQUENCES = "SEQUENCES";
    public static final String PROJECTS = "PROJECTS";//	From Capex module
    public static final String MACROS = "MACROS";// From Custom Tools
    public static final String VARIABLES = "VARIABLES";//From Substitution Varianbles




//    ' Dimension types and update types

    public static final short kDimTypeUser          = 0;
    /**
     * The dimension type codes are shorts. Arithmetic on them yields an int, so the result needs a
     * cast back to short before it is assigned to a short.
     */
    public static final short kDimTypeAccount       = 1;
    public static final short kDimTypeTime          = 2;
    public static final short kDimTypeEntity        = 3;
    public static final short kDimTypeAttribute     = 6;
    public static final short kDimTypePMDimension   = 7;
    public static final short kDimTypeDPDimension   = 8;



    /**
     * The editor update kinds run from 1 to 5; 0 is not used.
     */
    public static final short kDEUpdateTypeDimension                    = 1;
    public static final short kDEUpdateTypeMember                       = 2;
    public static final short kDEUpdateTypeDimAttribute                 = 3;
    public static final short kDEUpdateTypeAttributeMember              = 4;
    public static final short kDEUpdateTypeMemberToAttribute         = 5;




    // Data Storage Types
    public static final int kDataStorageRangeLow			=0;
    /**
     * RangeLow and RangeHigh equal the first and last storage codes, so a storage code s is valid
     * exactly when 0 <= s <= 5.
     */
    public static final int kDataStorageStoreData			=0;
    public static final int kDataStorageNeverShare			=1;
    public static final int kDataStorageLabelOnly			=2;
    public static final int kDataStorageSharedMember		=3;
    public static final int kDataStorageDynCalcStore		=4;
    public static final int kDataStorageDynamic				=5;
    public static final int kDataStorageRangeHigh			=5;
    /**
     * The hierarchy codes 6 and 7 lie just above kDataStorageRangeHigh, so a range check on
     * storage types rejects them. The unset value is 0.
     */
    public static final int ESS_STORED_HIERARCHY			= 6;
    public static final int ESS_DYNAMIC_HIERARCHY			= 7;
    public static final int ESS_MULTIPLE_HIERARCHY_NOT_SET	= 0;

    /**
     * Transaction kinds: delete is 0 and add is 1.
     */
    public static final int kXActDelete  = 0;
        public static final int kXActAdd  = 1;

    // Data Density Types
    public static final int kDataDensitySparse=1;
    /**
     * Sparse is 1 and dense is 0, so a boolean isSparse maps directly to these values.
     */
    public static final int kDataDensityDense=0;

    // Data Two Pass Calc Types
    public static final int kDataTwoPassCalcNo = 0;
    /**
     * The two-pass flag is a 0 or 1 value.
     */
    public static final int kDataTwoPassCalcYes = 1;

    // Data Marked For Delete
    public static final short kDataMarkedForDelete = 1;
    /**
     * These are shorts, so comparing them with an int widens them without changing the value.
     */
    public static final short kDataNotMarkedForDelete = 0;

    // Member Foreign Currency
    public static final short kMbrFXNo = 0;
    /**
     * The foreign currency flag is also a short, 0 for no and 1 for yes.
     */
    public static final short kMbrFXYes = 1;
	
	//attribute dimension types
	public static final int ATTRIBUTE_DIMENSION_TYPE_RANGE_LOW		=0;
	/**
	 * The two attribute dimension types are text 0 and date 1; the low and high bounds equal them,
	 * so the valid range is 0 to 1.
	 */
	public static final int ATTRIBUTE_DIMENSION_TYPE_TEXT			=0;

	public static final int ATTRIBUTE_DIMENSION_TYPE_DATE			=1;
	public static final int ATTRIBUTE_DIMENSION_TYPE_RANGE_HIGH		=1;

	
	// Member Attribute Types
    public static final int kDataAttrTypeRangeLow		=0;
    /**
     * The member attribute types run from 0 to 3 and are bracketed by RangeLow 0 and RangeHigh 3.
     */
    public static final int kDataAttributeText          =0;
    public static final int kDataAttributeNumeric       =1;
    public static final int kDataAttributeBoolean       =2;
    public static final int kDataAttributeDate          =3;
    public static final int kDataAttrTypeRangeHigh		=3;	
	
    /**
     * The type names pair in order with kDataAttributeText to kDataAttributeDate, 0 to 3.
     */
    public static final String AttributeText     = "Text";
    public static final String AttributeNumeric  = "Numeric";
    public static final String AttributeBoolean  = "Boolean";
    public static final String AttributeDate     = "Date";
	
	
    // Data Consolidation Operator Definition 

    public static final int kDataConsolRangeLow			=0;
    /**
     * The consolidation operators run from 0 to 6, and their bounds equal the first and last code.
     * OPERATOR_ further down numbers the same operations differently.
     */
    public static final int kDataConsolAddition			=0;
    public static final int kDataConsolSubtraction		=1;
    public static final int kDataConsolMultiplication	=2;
    public static final int kDataConsolDivision			=3;
    public static final int kDataConsolPercent			=4;
    public static final int kDataConsolIgnore			=5;
    public static final int kDataConsolNever			=6;
    public static final int kDataConsolRangeHigh		=6;

    // Data Ending Balance Definition
    public static final int kDataEndingBalanceNone					= 0;
    /**
     * The ending balance codes 0 to 3 use the same sequence as the exchange rate types: none,
     * average, ending, historical.
     */
    public static final int kDataEndingBalanceAverage				= 1;
    public static final int kDataEndingBalanceEnding				= 2;
    public static final int kDataEndingBalanceHistorical			= 3;
    
    // Data Account Type Definition
    public static final int kDataAcctRangeLow			=1;
    /**
     * The account types run from 1 to 7. The first five match kExpenseType to kEquityType further
     * down.
     */
    public static final int kDataAccountTypeExpense		=1;
    public static final int kDataAccountTypeRevenue		=2;
    public static final int kDataAccountTypeAsset		=3;
    public static final int kDataAccountTypeLiability	=4;
    public static final int kDataAccountTypeEquity		=5;
    public static final int kDataAccountTypeStatistical	=6;
    public static final int kDataAccountTypeNonexpense	=7;
    public static final int kDataAcctRangeHigh			=7;

    // Data SubAccount Type Definition
    public static final int kSubAccountTypeLow								=0;
    /**
     * The sub-account types run from 0 to 11, bounded by the Low and High constants.
     * kSubAccountTypeHigh must move if a type is added.
     */
    public static final int kSubAccountTypeNone								=0;
    public static final int kSubAccountTypePayroll							=1;
    public static final int kSubAccountTypeBonus							=2;
    public static final int kSubAccountTypeOvertime							=3;
    public static final int kSubAccountTypeTurnover							=4;
    public static final int kSubAccountTypePayrollTaxes						=5;
    public static final int kSubAccountTypeNewHire							=6;
    public static final int kSubAccountTypeOtherEmployeeRelated				=7;
    public static final int kSubAccountTypeOvertimeAssumption 				=8;
    public static final int kSubAccountTypeTurnoverAssumption 				=9;
    public static final int kSubAccountTypePayrollExempt     				=10;
    public static final int kSubAccountTypePayrollNonExempt         				=11;
    public static final int kSubAccountTypeHigh             				=11;

    // exchange rate type
    public static final int kDataExchangeRateRangeLow		=0;
    /**
     * The exchange rate types run from 0 to 3 with bounds at each end. They match
     * kDataEndingBalance numbering.
     */
    public static final int kDataExchangeRateNone			=0;
    public static final int kDataExchangeRateAverage		=1;
    public static final int kDataExchangeRateEnding			=2;
    public static final int kDataExchangeRateHistorical		=3;
    public static final int kDataExchangeRateRangeHigh		=3;

    /**
     * A 0 or 1 flag recording whether a member has children.
     */
    public static final int kDataNoChildren					=0;
    public static final int kDataHasChildren				=1;

    /**
     * These are generic 0 and 1 values for yes and no data columns.
     */
    public static final int kDataNo							=0;
    public static final int kDataYes						=1;

    // 4-4-5 flag
    public static final int kDataUse445Low					=0;
    /**
     * The calendar patterns 0 to 3 match kDataSpread_Flow_No445 to kDataSpread_Flow_544 one for
     * one.
     */
    public static final int kData445DontAdjust				=0;
    public static final int kDataUse445						=1;
    public static final int kDataUse454						=2;
    public static final int kDataUse544						=3;
    public static final int kDataUse445High					=3;

    /**
     * Flow is 0 and balance is 2; the value 1 is unused.
     */
    public static final int kFlow							=0;
    public static final int kBalance						=2;

    // balance in periods
    public static final int kDataTimeBalLow							= 0;
    /**
     * The time balance codes run from 0 to 6. Adding 3 gives the matching spread code, for example
     * first 1 becomes kDataSpread_First 4 and fill 6 becomes kDataSpread_Fill 9.
     */
    public static final int kDataTimeBalNone						= 0;
    public static final int kDataTimeBalFirst						= 1;
    public static final int kDataTimeBalLast						= 2;
    public static final int kDataTimeBalAverage						= 3;
    public static final int kDataTimeBalWeightedAverage_Actual_Actual	= 4;
    public static final int kDataTimeBalWeightedAverage_Actual_365	= 5;
    public static final int kDataTimeBalFill						= 6;
    public static final int kDataTimeBalHigh						= 6;

    // Month
    public static final int timePeriod_January=1;
    /**
     * Months are 1-based, January 1 to December 12. Subtract one to index the month-length arrays
     * iNon_Leap_Year and iLeap_Year.
     */
    public static final int timePeriod_February=2;
    public static final int timePeriod_March=3;
    public static final int timePeriod_April=4;
    public static final int timePeriod_May=5;
    public static final int timePeriod_June=6;
    public static final int timePeriod_July=7;
    public static final int timePeriod_August=8;
    public static final int timePeriod_September=9;
    public static final int timePeriod_October=10;
    public static final int timePeriod_November=11;
    public static final int timePeriod_December=12;

    // First month of year type
    public static final int current_calendar_year = 1;
    /**
     * These flags say whether the fiscal year's first month falls in the current calendar year (1)
     * or the previous one (2).
     */
    public static final int previous_calendar_year = 2;

    // spread rule

    public static final int kDataSpread_Even                    =-1;
    /**
     * Even spread is -1. The flow spreads 0 to 3 follow the 445 flag numbering.
     */
    public static final int kDataSpread_Flow_No445              =0;
    public static final int kDataSpread_Flow_445                =1;
    public static final int kDataSpread_Flow_454                =2;
    public static final int kDataSpread_Flow_544                =3;

    /**
     * The spread codes from 4 to 9 equal the kDataTimeBal codes from 1 to 6 plus 3.
     */
    public static final int kDataSpread_First                   =4;
    public static final int kDataSpread_Last                    =5;
    public static final int kDataSpread_Average                 =6;

    public static final int kDataSpread_Average_Average         =7;
    public static final int kDataSpread_Average_365             =8;

    public static final int kDataSpread_Fill                    =9;


    // skip value definition
    public static final int kDataSkipValLow						=0;
    /**
     * MissingZeroes 3 is Missing 1 | Zeroes 2, so both skip conditions can be tested with & on a
     * single value.
     */
    public static final int kDataSkipValNone					=0;
    public static final int kDataSkipValMissing					=1;
    public static final int kDataSkipValZeroes					=2;
    public static final int kDataSkipValMissingZeroes			=3;
    public static final int kDataSkipValHigh					=3;

    // Data type
    public static final int kDataTypeValLow						=0;
    /**
     * The data types 1 to 3 match DATA_TYPE_CURRENCY to DATA_TYPE_PERCENTAGE and kCurrencyType to
     * kPercentageType.
     */
    public static final int kDataCurrency						=1;
    public static final int kDataNonCurrency					=2;
    public static final int kDataPercentage						=3;
    public static final int kDataTypeValHigh					=6;
    
    // Data Type
    public static final int DATA_TYPE_LOW						=0;      
    /**
     * DATA_TYPE runs from 0 to 6 with bounds at each end, adding enumeration, date and text after
     * percentage.
     */
    public static final int DATA_TYPE_UNSPECIFIED				=0;  
    public static final int DATA_TYPE_CURRENCY					=1;
    public static final int DATA_TYPE_NONCURRENCY				=2;
    public static final int DATA_TYPE_PERCENTAGE				=3;
    public static final int DATA_TYPE_ENUMERATION				=4;    
  	public static final int DATA_TYPE_DATE                      =5;
  	public static final int DATA_TYPE_TEXT                      =6;
    public static final int DATA_TYPE_HIGH						=6;   

    // Entity Type
    public static final int kEntityTypeValLow					=0;
    /**
     * The entity types run from 0 to 3, bounded by ValLow and ValHigh.
     */
    public static final int kEntityTypeNone						=0;
    public static final int kEntityTypeEmployee					=1;
    public static final int kEntityTypeDepartmentGeneral		=2;
    public static final int kEntityTypeTBHInput					=3;
    public static final int kEntityTypeValHigh					=3;

    // Member Position
    public static final int kMemberPosition1stSibling                   =-2;
    /**
     * The two special positions are negative, so they stay distinct from any position at 0 or
     * above.
     */
    public static final int kMemberPositionLastSibling                  =-1;

    // set Access type
    // Used for constants which define GL locking constraints
    public static final int kESSG_CA_READONLY     =0x00000001;
    /**
     * These three lock flags hold the same values as ESSG_CA_READONLY, READWRITE and LINKEDOBJ
     * below.
     */
    public static final int kESSG_CA_READWRITE    =0x00000002;
    public static final int kESSG_CA_LINKEDOBJ    =0x00000004;
    // member attribute flags
     public static final int ESSG_MA_DIMTOP			=0x00000001;
	 /**
	  * The member attribute flags are single bits from 0x1 to 0x200 and can be OR-ed together.
	  */
	 public static final int ESSG_MA_ZOOMINABLE			=0x00000002;
	 public static final int ESSG_MA_NEVERSHARE			=0x00000004;
	 public static final int ESSG_MA_LABELONLY			=0x00000008;
	 public static final int ESSG_MA_STOREDATA			=0x00000010;
	 public static final int ESSG_MA_EXPSHARE 			=0x00000020;
	 public static final int ESSG_MA_IMPSHARE			=0x00000040;
	 public static final int ESSG_MA_DYNCALC			=0x00000080;
	 public static final int ESSG_MA_FORMULA 			=0x00000100;
	 public static final int ESSG_MA_ATTRIBUTE			=0x00000200;
	 /**
	  * The mask covers the top five bits, so the value it selects is (flags & ESSG_MA_DIMNUMBITS)
	  * >>> 27, in the range 0 to 31. As an int the mask is negative, so use >>> rather than >>,
	  * which would carry the sign bit into the result.
	  */
	 public static final int ESSG_MA_DIMNUMBITS			=0xF8000000;

   
	/**
	 * The cell attribute flags are powers of two, so several can be held at once. GLDT jumps to
	 * 0x400.
	 */
	public static final int ESSG_CA_READONLY			=0x00000001;
	public static final int ESSG_CA_READWRITE			=0x00000002;
	public static final int ESSG_CA_LINKEDOBJ			=0x00000004;
	public static final int ESSG_CA_LINKPARTITION		=0x00000008;
	public static final int ESSG_CA_LINKCELLNOTE		=0x00000010;
	public static final int ESSG_CA_LINKWINAPP			=0x00000020;
	public static final int ESSG_CA_LINKURL				=0x00000040;
	public static final int ESSG_CA_AISDT				=0x00000080;
	public static final int ESSG_CA_GLDT                =0x00000400;
	
    /**
     * Expense is 1 and non-expense is 0, a two-valued flag.
     */
    public static final int kDataVarRepExpense=1;
    public static final int kDataVarRepNonExpense=0;

     // Planning Unit
    public static final int PU_PLANNING_UNIT_ID             = 0;
    /**
     * The PU field ids are consecutive from 0 to 8 and name each attribute of a unit by number.
     */
    public static final int PU_SCENARIO_ID                  = 1;
    public static final int PU_VERSION_ID                   = 2;
    public static final int PU_ENTITY_ID                    = 3;
    public static final int PU_OWNER_ID                     = 4;
    public static final int PU_ORIGINATOR_ID                = 5;
    public static final int PU_PREV_OWNER_ID                = 6;
    public static final int PU_LAST_ACTION                  = 7;
    public static final int PU_PROCESS_STATE                = 8;

    // general actions ID

    public static final int PU_CAN_PROMOTE          =0x0001;
    /**
     * Each capability is one bit from 0x1 to 0x20, so a unit's allowed actions combine with | and
     * are checked with &.
     */
    public static final int PU_CAN_REJECT           =0x0002;
    public static final int PU_CAN_APPROVE          =0x0004;
    public static final int PU_CAN_SIGNOFF          =0x0008;
    public static final int PU_CAN_START				=0x0010;
    public static final int PU_CAN_EXCLUDE				=0x0020;
	/**
	 * 0x7FFF sets the low fifteen bits, which covers all six defined capability bits and any later
	 * ones up to 0x4000.
	 */
	public static final int PU_CAN_ADMIN			=0x7FFF;

     // general PUHistory TypeId
    public static final int PUHIST_FROM_OOO                         =0x0001;

     // general state IDs
    public static final int PU_NOT_STARTED     = 0;
    /**
     * The unit states run from 0 to 8 as plain ordinals, not bits.
     */
    public static final int PU_FIRST_PASS      = 1;
    public static final int PU_UNDER_REVIEW    = 2;
    public static final int PU_APPROVED        = 3;
    public static final int PU_SIGNED_OFF      = 4;
    public static final int PU_NOT_SIGNED_OFF  = 5;
    public static final int PU_FROZEN          = 6;
    public static final int PU_DISTRIBUTED     = 7;
	public static final int PU_UNDER_ASSISTANCE  = 8;

    // general action ID
    public static final int PU_ACT_START                = 4;
    /**
     * START 4 and EXCLUDE 5 equal PM_ACTION_ACTION_ID_START and PM_ACTION_ACTION_ID_EXCLUDE.
     */
    public static final int PU_ACT_EXCLUDE              = 5;
    	
    // Process Management State ID
    public static final int PM_STATE_STATE_ID_NOT_STARTED = 0;
    /**
     * These state ids reuse the PU_ state numbers: not started 0, under review 2 and approved 3.
     */
    public static final int PM_STATE_STATE_ID_UNDER_REVIEW = 2;
    public static final int PM_STATE_STATE_ID_APPROVED = 3;
    
    // Process Management Action ID
    public static final int PM_ACTION_ACTION_ID_REJECT = 1;
    /**
     * The action ids 1 to 7 have no value 3. Submit and return continue at 17 and 16.
     */
    public static final int PM_ACTION_ACTION_ID_APPROVE = 2;
    public static final int PM_ACTION_ACTION_ID_START = 4;
    public static final int PM_ACTION_ACTION_ID_EXCLUDE = 5;
    public static final int PM_ACTION_ACTION_ID_PROMOTE = 6;
    public static final int PM_ACTION_ACTION_ID_DELEGATE = 7;
    
    /**
     * SUBMIT 17 is declared before RETURN 16 but is the larger number; the order of declaration
     * carries no meaning.
     */
    public static final int PM_ACTION_ACTION_ID_SUBMIT = 17;
    public static final int PM_ACTION_ACTION_ID_RETURN = 16;
    
    // PM_ACTION_PROPGATATION
    public static final int PM_ACTION_PROPOGATE_TO_ANCESTORS = 0x0001;
    /**
     * The propagation flags are bits, so ancestors | descendants = 3 selects both directions.
     */
    public static final int PM_ACTION_PROPOGATE_TO_DESCENDENTS = 0x0002;
    
    // PM_ACTION_EFFECT_ACTION_LOGGING
    public static final int PM_EFFECT_EFFECT_ACTIONS_AUDIT = 0x0001;
    /**
     * The four effect flags are distinct bits from 0x1 to 0x8 and combine with |.
     */
    public static final int PM_EFFECT_EFFECT_ACTIONS_AUDIT_INDIRECT = 0x0002;
    public static final int PM_EFFECT_EFFECT_ACTIONS_SEND_EMAIL = 0x0004;
	public static final int PM_EFFECT_EFFECT_ACTIONS_VALIDATE = 0x0008;
    
    // PM_ACTION_EFFECT_EMAIL_ROLE
    public static final int PM_EFFECT_EMAIL_FROM_OTHER = 0x0001;
    /**
     * The email sender roles are bits from 0x1 to 0x10, so a single value can name several roles.
     */
    public static final int PM_EFFECT_EMAIL_FROM_PREVIOUS_OWNER = 0x0002;
    public static final int PM_EFFECT_EMAIL_FROM_NEW_OWNER = 0x0004;
    public static final int PM_EFFECT_EMAIL_FROM_ACTOR = 0x0008;
    public static final int PM_EFFECT_EMAIL_FROM_APPLICATION_OWNER = 0x0010;
    
    // PM_ACTION_EFFECT_MESSAGE_ROLE
    public static final int PM_EFFECT_MESSAGE_TYPE_OTHER = 0x0001;       
    /**
     * The two message types are separate bits, 0x1 and 0x2.
     */
    public static final int PM_EFFECT_MESSAGE_TYPE_CHANGE_STATUS = 0x0002;

    //Promotion Path User role type
    public static final int PM_RULE_OWNER_NO_ONE = 0;
    /**
     * The rule owner roles are plain ordinals from 0 to 21, not bits; compare them with ==.
     */
    public static final int PM_RULE_OWNER_OWNER = 1;
    public static final int PM_RULE_OWNER_ANYONE = 2;
    public static final int PM_RULE_OWNER_ADMIN = 3;
    public static final int PM_RULE_OWNER_SELF = 4;
    public static final int PM_RULE_OWNER_NEXT_IN_PATH = 5;
    public static final int PM_RULE_OWNER_PREVIOUS_IN_PATH = 6;
    public static final int PM_RULE_OWNER_FIRST_IN_PATH = 7;
    public static final int PM_RULE_OWNER_LAST_IN_PATH = 8;
    public static final int PM_RULE_OWNER_ANY_NEXT_IN_PATH = 9;
    public static final int PM_RULE_OWNER_ANY_PREVIOUS_IN_PATH = 10;
    public static final int PM_RULE_OWNER_NEXT_OWNER_IN_PATH = 11;
    public static final int PM_RULE_OWNER_PREVIOUS_OWNER_IN_PATH = 12;
    public static final int PM_RULE_OWNER_FIRST_OWNER_IN_PATH = 13;
    public static final int PM_RULE_OWNER_LAST_OWNER_IN_PATH = 14;
    public static final int PM_RULE_OWNER_ANY_NEXT_OWNER_IN_PATH = 15;
    public static final int PM_RULE_OWNER_ANY_PREVIOUS_OWNER_IN_PATH = 16;
    public static final int PM_RULE_OWNER_PREVIOUS_OWNER = 17;
    public static final int PM_RULE_OWNER_ANY_IN_GROUP = 18;
    public static final int PM_RULE_OWNER_ANY_IN_GROUP_NOT_SELF = 19;
    public static final int PM_RULE_OWNER_ANY_CUR_NEXT_IN_PATH  = 20;
    public static final int PM_RULE_OWNER_ANY_CUR_NEXT_OWNER_IN_PATH = 21;
    
    /**
     * Limited approvals is 0 and full approvals is 1.
     */
    public static final int PM_ENABLED_FOR_LIMITED_APPROVALS = 0;
    public static final int PM_ENABLED_FOR_FULL_APPROVALS = 1;
    
    // Process Management Sub Status ID
    
    
	    
    public static final int PM_SUB_STATUS_COMPLETED          = 0;
    /**
     * The success and in-progress sub-states sit at 0 to 4. Every failure code is 10000 or above.
     */
    public static final int PM_SUB_STATUS_PROCESSING         = 1;
    public static final int PM_SUB_STATUS_ABORTED         = 2;
	public static final int PM_SUB_STATUS_VALIDATING         = 3;
	public static final int PM_SUB_STATUS_VALIDATED	         = 4;
    /**
     * The failure codes start at 10000, so the test substate >= PM_SUB_STATUS_FAILED separates all
     * failures, including the specific ones through 10015, from the codes 0 to 4.
     */
    public static final int PM_SUB_STATUS_FAILED         = 10000;
    
    public static final int PM_SUB_STATUS_NO_RULE_TO_PERFORM_ACTION =    10001;
    public static final int PM_SUB_STATUS_FAILED_OWNER_NOT_ENOUGH_ACCESS = 10002;
    public static final int PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS = 10003;
    public static final int PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH = 10004;
    public static final int PM_SUB_STATUS_FAILED_CANNOT_PROMOTE_DUE_TO_RULE = 10005;
    public static final int PM_SUB_STATUS_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE = 10006;
	public static final int PM_SUB_STATUS_FAILED_CANNOT_DETERMINE_AUTO_USER = 10007;
	public static final int PM_SUB_STATUS_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE = 10008;
	public static final int PM_SUB_STATUS_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE = 10009;
	public static final int PM_SUB_STATUS_FAILED_OOO_CIRCULAR_REFERENCE = 10010;
	public static final int PM_SUB_STATUS_FAILED_NO_OLAP_CONNECTION = 10011;
	public static final int PM_SUB_STATUS_FAILED_NOT_ENOUGH_ACCESS_TO_FORM = 10012;
	public static final int PM_SUB_STATUS_FAILED_APPROVE_TO_RULE_NOT_ALLOWED = 10013;
	public static final int PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION = 10014;
	public static final int PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED = 10015;
	
	/**
	 * The array lists every sub-status code once, in ascending order, with the five non-failure
	 * codes first. The int constants are autoboxed to Integer. A newly defined sub-status must
	 * also be added here to appear in the list.
	 */
	public static final Integer[] PM_SUBSTATES = new Integer[] {
	                    PM_SUB_STATUS_COMPLETED,
	                    PM_SUB_STATUS_PROCESSING,
	                    PM_SUB_STATUS_ABORTED,
						PM_SUB_STATUS_VALIDATING,
						PM_SUB_STATUS_VALIDATED,
	                    PM_SUB_STATUS_FAILED,
	                    PM_SUB_STATUS_NO_RULE_TO_PERFORM_ACTION,
	                    PM_SUB_STATUS_FAILED_OWNER_NOT_ENOUGH_ACCESS,
	                    PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS,
	                    PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH,
	                    PM_SUB_STATUS_FAILED_CANNOT_PROMOTE_DUE_TO_RULE, 
	                    PM_SUB_STATUS_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE,
						PM_SUB_STATUS_FAILED_CANNOT_DETERMINE_AUTO_USER,
						PM_SUB_STATUS_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE,
						PM_SUB_STATUS_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE,
						PM_SUB_STATUS_FAILED_OOO_CIRCULAR_REFERENCE,
						PM_SUB_STATUS_FAILED_NO_OLAP_CONNECTION,
						PM_SUB_STATUS_FAILED_NOT_ENOUGH_ACCESS_TO_FORM,
						PM_SUB_STATUS_FAILED_APPROVE_TO_RULE_NOT_ALLOWED,
						PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION,
						PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED
	};
	
    //PM Restrucure Levels
    public static final int PMRL_BOTTOM_UP = 1;
    /**
     * The restructure levels are 1 to 3; 0 is not used.
     */
    public static final int PMRL_DISTRIBUTE = 2;
    public static final int PMRL_FREE_FORM = 3;
    
    // PU Value Status Code
    public static final int PU_VALID_VALUE = 1;
    /**
     * The value status codes are 1 for valid and 2 or 3 for the invalid cases.
     */
    public static final int PU_INVALID_VALUE_DEFN_MEMBERS = 2;
    public static final int PU_NOACCESS_TO_VALUE_DEFN_MEMBERS = 3;
    
	 // PM Email Options
    public static final int EMAIL_OPTION_CC_APP_OWNER                   = 0;
    /**
     * The option indexes 0 and 1 each come with a separate default-bit constant.
     */
    public static final int EMAIL_OPTION_JOB_STATUS_CHANGE              = 1;
    public static final int EMAIL_OPTION_CC_APP_OWNER_DEFAULT_BIT       =  0x0010;
    public static final int EMAIL_OPTION_JOB_STATUS_CHANGE_DEFAULT_BIT  =  0x0011;

	// PM Options
    public static final int PM_OPTION_SHOW_NOT_STARTED                   = 0;
    /**
     * PM options follow the same layout as the email options, with indexes 0 and 1 and matching
     * default-bit values.
     */
    public static final int PM_OPTION_SHOW_NOT_STARTED_DEFAULT_BIT       =  0x0010;
    public static final int PM_OPTION_SHOW_PU_ALIAS                      = 1;
    public static final int PM_OPTION_SHOW_PU_ALIAS_DEFAULT_BIT          =  0x0011;
    
    // Process Management substitution variable type
    public static final int PM_OWNER_OR_REVIEWER = -2; // This combo is added and used with IsDataList function
    /**
     * The owner kinds run from -2 to 3. The negative values stand for combined or any-owner
     * selections rather than a single role.
     */
    public static final int PM_OWNER_ANY = -1;
    public static final int PM_OWNER = 0;
    public static final int PM_REVIEWER = 1;
    public static final int PM_NOTIFIER = 2;
    public static final int PM_PRE_REVIEWER = 3;
    
    // PM Hierarchies
    public static final int PM_DEFAULT_ENABLED_NONE = 0;
    /**
     * This numbering differs from PM_PU_HIERARCHY_DEFAULT_ENABLED_ further down, where ALL is 1,
     * NONE is 2 and GENERATION is 3. Convert explicitly between the two sets.
     */
    public static final int PM_DEFAULT_ENABLED_ALL = 1;
    public static final int PM_DEFAULT_ENABLED_BY_GENERATION = 2;

    // PM Hierarchy Automatic Restructure
    public static final boolean PM_AUTOMATIC_RESTRUCTURE_DEFAULT = true;
     /**
      * -1 marks a missing style id and lies outside the non-negative range of real ids.
      */
     public static final int kInvalidStyleId= -1;

    /**
     * The value is a string holding two comma-separated numbers. A caller must split it on the
     * comma and parse each part.
     */
    public static final String PARTIAL_GRID_FETCH_SIZE = "25,17";

    // Scaling
    public static final int kDefault = -1;
    /**
     * The scaling values run from 0 to 9, in step with the power of ten the names suggest;
     * kThousands 3 lines up with 10^3 = 1000. kDefault -1 lies outside that range.
     */
    public static final int kWhole = 0;
    public static final int kTens = 1;
    public static final int kHundreds = 2;
    public static final int kThousands = 3;
    public static final int kTThousands = 4;
    public static final int kHThousands = 5;
    public static final int kMillions = 6;
    public static final int kTMillions = 7;
    public static final int kHMillions = 8;
    public static final int kBillions = 9;
    /**
     * MAX_SCALING equals kBillions, the top scaling value, and the same 0 to 9 span as the
     * currency scale limits.
     */
    public static final int MAX_SCALING = 9;

    // grid value types
    public static final int			kStringValue = 1;
    /**
     * The grid value types equal the ESSG_DT_ codes further down: string 1, long 2, double 3,
     * blank 4, error 6, missing 7, zero 8, no access 9 and member 10.
     */
    public static final int			kLongValue = 2;
    public static final int			kDoubleValue = 3;
    public static final int			kBlankValue = 4;

    /**
     * The value 5 is skipped here, matching ESSG_DT_RESERVED.
     */
    public static final int 		kErrorValue = 6;
        public static final int			kMissingValue = 7;
        public static final int			kZeroValue = 8;
        public static final int			kNoAccessValue = 9;
    public static final int			kMemberValue = 10;

    //String DB Type
    public static final String SQLServerDBType = "SQL";
    /**
     * The short type strings pair with gDBTypeSQLServer, gDBTypeOracle and gDBTypeDB2, 0 to 2 in
     * the same order.
     */
    public static final String OracleDBType = "ORA";
    public static final String DB2DBType = "DB2";
    
    public static final String ORACLE = "Oracle";

    // calc types for hybrid aggregation
	public static final int kExpenseType		=1;
	/**
	 * Expense to equity, 1 to 5, use the same numbers as kDataAccountTypeExpense to
	 * kDataAccountTypeEquity. Saved assumption takes 7, which is kDataAccountTypeNonexpense's
	 * number.
	 */
	public static final int kRevenueType		=2;
	public static final int kAssetType			=3;
	public static final int kLiabilityType   	=4;  
	public static final int kEquityType      	=5;  
	public static final int kSavedAssumptionType 	=7;	

    // Property Value types
    public static final int kCurrencyType=1;
    /**
     * The property value types 1 to 3 match kDataCurrency, kDataNonCurrency and kDataPercentage.
     */
    public static final int kNonCurrencyType=2;
    public static final int kPercentageType=3;

    // PERIOD TYPE
    public static final int LEAF_TP_TYPE                = 0;
    /**
     * The period types run from 0 to 4 as ordinals: leaf, rollup, year, alternate and time series.
     */
    public static final int ROLLUP_TP_TYPE              = 1;
    public static final int YEAR_TP_TYPE                = 2;
    public static final int ALTERNATE_TP_TYPE           = 3;
    public static final int DTS_TP_TYPE                 = 4;

    // PERIOD TYPE
    public static final int PERIOD_TYPE_DEFAULT = 0;
    public static final int PERIOD_TYPE_BEG_BAL    = 0;
    public static final int PERIOD_TYPE_YEAR_TOTAL   = 1;
    public static final int PERIOD_TYPE_QUARTER = 0;
    public static final int PERIOD_TYPE_ALTERNATE    = 0;
    public static final int PERIOD_TYPE_DTS      = 0;

    // TP OPERATION for Task/REview Lists. This is passed back from a task only
    public static final int TP_CAN_NOT_ADD_EDIT_DELETE	= 0;
    /**
     * Task period permissions 0 to 3 describe edit rights. 4 and 5 mark special period kinds in
     * the same value space.
     */
    public static final int TP_CAN_ADD_EDIT_DELETE		= 1;
    public static final int TP_CAN_ADD_EDIT			    = 2;
    public static final int TP_CAN_EDIT				    = 3;
    public static final int TP_BEG_BALANCE              = 4;
    public static final int TP_ALT                      = 5;

    // Move sequence
    public static final int DIM_MOVE_UP = -1;
    /**
     * These are step offsets: adding DIM_MOVE_UP to a position moves it one slot toward the start,
     * and DIM_MOVE_DOWN moves it one slot toward the end.
     */
    public static final int DIM_MOVE_DOWN= 1;

    /**
     * These match kBaseTimePeriodCustom, Month, Quarter and Year (1, 3, 4, 5).
     */
    public static final int IDR_BTP_CUSTOM=1;
    public static final int IDR_BTP_MONTH=3;
    public static final int IDR_BTP_QUARTER=4;
    public static final int IDR_BTP_YEAR=5;

    // version types.. Move here to be common across data and xml layers
    public static final int OFFICIAL_TARGET=2;
    /**
     * These are the same three numbers as VERSION_OFFICIAL_TARGET, VERSION_OFFICIAL_BU and
     * VERSION_PERSONAL.
     */
    public static final int OFFICIAL_BU=1;
    public static final int PERSONAL=0;

    public static final int kHsxAccessRightsNone                        = 0;
        /**
         * The access rights run from 0 to 2, from none through read-only to all.
         */
        public static final int kHsxAccessRightsReadOnly                        = 1;
        public static final int kHsxAccessRightsAll                                     = 2;
        
    public static final int HAL_OPERATION_UPDATE                        = 0;
    /**
     * Like the ACCESS_OF_ codes, these reuse the member-query numbers: IDESCENDANTS 9 and
     * DESCENDANTS 8. DELETE_LEVEL_0 -9 equals ESS_QUERY_ILVL0DESCENDANTS.
     */
    public static final int HAL_OPERATION_DELETE_LEVEL_0            = -9;
    public static final int HAL_OPERATION_IDESCENDANTS          = 9;
    public static final int HAL_OPERATION_DESCENDANTS           = 8;
    
    /**
     * The smart list operations take 10 to 14, above the member operations, so the two groups
     * cannot collide.
     */
    public static final int HAL_OPERATION_UPDATE_SMARTLIST		= 10;
    public static final int HAL_OPERATION_ADD_SMARTLIST_ENTRY	= 11;
    public static final int HAL_OPERATION_UPDATE_SMARTLIST_ENTRY		= 12;
    public static final int HAL_OPERATION_DELETE_SMARTLIST		= 13;
    public static final int HAL_OPERATION_DELETE_SMARTLIST_ENTRY	= 14;        

	public static final int JOB_STATUS_JOB_TYPE_BUS_RULE = 1;
	/**
	 * The job types are ordinals from 1 to 8, one per kind of background job.
	 */
	public static final int JOB_STATUS_JOB_TYPE_CLEAR_CELL_DETAIL = 2;
	public static final int JOB_STATUS_JOB_TYPE_COPY_DATA = 3;
	public static final int JOB_STATUS_JOB_TYPE_RTP = 4;
	public static final int JOB_STATUS_JOB_TYPE_BUS_RULESET = 5;
	public static final int JOB_STATUS_JOB_TYPE_BUS_SEQUENCE = 6;
	public static final int JOB_STATUS_JOB_TYPE_COPY_REPORTING_DATA = 7;
	public static final int JOB_STATUS_JOB_TYPE_COPY_DP = 8;

	/**
	 * Job statuses are 1 to 5. Completed with threshold exception is a separate code from plain
	 * completed 2.
	 */
	public static final int JOB_STATUS_JOB_STATUS_PROCESSING = 1;
	public static final int JOB_STATUS_JOB_STATUS_COMPLETED = 2;
	public static final int JOB_STATUS_JOB_STATUS_ERROR = 3;
	public static final int JOB_STATUS_JOB_STATUS_UNKNOWN = 4;
	public static final int JOB_STATUS_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP = 5;
	
	//Error constants
    public static final String EHSP_ALREADY_LOGGED_IN = "ALREADY_LOGGED_IN";
    /**
     * These are message texts, and some are full sentences; comparisons against them must match
     * the exact text, including case and spacing.
     */
    public static final String EHSP_ACCESS_DENIED = "Access is denied";
    public static final String EHSP_INIT_FAILED = "Init failed on Essbase login";
    public static final String EHSP_NO_ESSBASE = "The client timed out waiting to connect to the Essbase Agent";
    public static final String EHSP_NO_SQL = "Unable to connect to the SQL server"; 
    public static final String ERROR_SQL_FAILURE = "Unable to connect to the relational database. Verify that your relational database is running and check your network connections.";
    public static final String EHSP_NOT_LOGGED_IN = "NOT LOGGED IN"; 
    /**
     * The text ends with a colon and a space so that an application name can be appended directly
     * after it.
     */
    public static final String EHSP_INVALID_APP = "Unknown Application: ";
    public static final String EHSP_CSS_IS_NOT_USED = "You must login via CSS in order to use SSO";
    
    /**
     * These two values feed MAKE_HRESULT below as its severity and facility arguments.
     */
    public static final int SEVERITY_ERROR = 1;
    public static final int FACILITY_ITF = 4;

	/**
	 * 0x7FFFFFFF is Integer.MAX_VALUE, far above any ordinary user id.
	 */
	public static final int SYSTEM_USER_AUTOMATIC =  0x7FFFFFFF;
	public static final int kAttrDimPosGap=100;   // Gap between attr dim for easier re-ordering of dimensions
    /**
     * Packs an error code into one int: the severity goes into bit 31, the facility into bits 16
     * and up, and the code into the low bits. The parts are combined with |, so overlapping bits
     * would merge rather than raise an error.
     */
    public static int MAKE_HRESULT(int sev, int fac, int code) 
    {
    	// With sev 1, the shift 1 << 31 gives 0x80000000, which is Integer.MIN_VALUE. Every error
    	// built with severity 1 is therefore negative.
    	return ((sev << 31) | (fac << 16) | code);
    }      
    /**
     * Traced: (1 << 31) | (4 << 16) | 0xA15 = 0x80000000 | 0x40000 | 0xA15 = 0x80040A15. This is
     * not a compile-time constant, so the value is computed at class initialization.
     */
    public static final int E_HSP_WRONG_DIM_NUMBER = MAKE_HRESULT( SEVERITY_ERROR, FACILITY_ITF, 0xA15);
	/**
	 * The hex literals below follow the same layout as MAKE_HRESULT output: top bit set, facility
	 * 4 and a low code. They are therefore negative ints.
	 */
	public static final int E_HSP_NO_MEMBERS_PAGE_DIMENSION = 0x80040A4B;
	public static final int E_HSP_MEMBER_NOT_FOUND = 0x80040A07;
	public static final int E_HSP_MIGRATE_PLANNER = 0x80040A94;
	public static final int E_HSP_MIGRATE_ADMIN = 0x80040A95;
	
	// Cell value strings
	public static final String ValMissing  = "#missing"; 
	/**
	 * The cell marker strings are lowercase and begin with '#'; matching them is case sensitive.
	 */
	public static final String ValNoAccess = "#noaccess";
	public static final String ValError    = "#error";
	/**
	 * ValBlank is null. getConstant("ValBlank") therefore treats it as missing: it throws, or
	 * returns the key when ignoreMissingResource is true.
	 */
	public static final String ValBlank	   = null;
		
    // added for BSO data
	public static final int ESSG_DT_SUPPORTING_DETAIL	= -10;
	/**
	 * The two negative data types lie outside the 0 to 17 range of the codes that follow.
	 */
	public static final int ESSG_DT_MEANINGLESS		= -7;

	/**
	 * The data type codes run from 0 to 11 and then to 17 for the with-formula variants. Codes 1
	 * to 10 equal the grid value types above.
	 */
	public static final int ESSG_DT_UNUSED			= 0;
	public static final int ESSG_DT_STRING				= 1;
	public static final int ESSG_DT_LONG				= 2;
	public static final int ESSG_DT_DOUBLE				= 3;
	public static final int ESSG_DT_BLANK				= 4;
	public static final int ESSG_DT_RESERVED			= 5;
	public static final int ESSG_DT_ERROR				= 6;
	public static final int ESSG_DT_MISSING			= 7;
	public static final int ESSG_DT_ZERO				= 8;
	public static final int ESSG_DT_NOACCESS			= 9;
	public static final int ESSG_DT_MEMBER				= 10;
	public static final int ESSG_DT_FORMULA			= 11;
	/**
	 * The with-formula variants take 12 to 17, above the plain types, so a code above 11 always
	 * carries a formula flag.
	 */
	public static final int ESSG_DT_ZEROwFORMULA		= 12;
	public static final int ESSG_DT_DOUBLEwFORMULA		= 13;
	public static final int ESSG_DT_BLANKwFORMULA		= 14;
	public static final int ESSG_DT_STRINGwFORMULA 	= 15;
	public static final int ESSG_DT_MISSINGwFORMULA	= 16;
	public static final int ESSG_DT_NOACCESSwFORMULA	= 17;
	
    // Form locations
	public static final int POV = 0;

	/**
	 * The form locations are POV 0, PAGE 1, ROW 2 and COL 3. DEF_LOC equals PAGE, ALL_LOC -1 means
	 * every location, and WORKING_LOC shares 0 with POV.
	 */
	public static final int PAGE = 1;
	public static final int ROW = 2;
	public static final int COL = 3;
	public static final int DEF_LOC = 1;
	public static final int ALL_LOC = -1;
	public static final int WORKING_LOC = 0;

	/**
	 * The two negative requirements are special cases. REQ_DIM_POV 4 sits just past the COL
	 * location number 3.
	 */
	public static final int REQ_DIM_ANY_MEMBER = -1;
	public static final int REQ_DIM_ONLY_DATA = -2;
	public static final int REQ_DIM_POV = 4;


    /**
     * The form designer steps 0 to 4 are the main pages. The 100-series are sub-dialogs and the
     * 200-series are end states, so the ranges never overlap.
     */
    public static final int FC_FORM_PROPERTIES = 0;
	public static final int FC_LAYOUT = 1;
	public static final int FC_DISPLAY_OPTIONS = 2;
	public static final int FC_BUSINESS_RULES = 3;
	public static final int FC_PREVIEW = 4;
	/**
	 * The sub-dialog ids start at 100, well clear of the page numbers 0 to 4.
	 */
	public static final int FC_ASYMMETRIC = 100;
	public static final int FC_SELECT_ASYMMETRIC = 101;
	public static final int FC_ADD_HBR = 102;
	public static final int FC_SET_HBR = 103;
	public static final int FC_DIM_PROPERTIES = 104;
	/**
	 * The terminal states are 200 for error and 201 for done.
	 */
	public static final int FC_ERROR = 200;
	public static final int FC_DONE = 201;

	public static final int FC_TAB_NOTABS = -1;
	/**
	 * Tab indexes equal the FC_ page ids 0 to 4. FC_TAB_NOTABS -1 means no tab is selected.
	 */
	public static final int FC_TAB_FORM_PROPERTIES = 0;
	public static final int FC_TAB_FORM_LAYOUT = 1;
	public static final int FC_TAB_DISPLAY_OPTIONS = 2;
	public static final int FC_TAB_BUSINESS_RULES = 3;
	public static final int FC_TAB_PREVIEW = 4;
        
	/**
	 * The composite form wizard puts business rules at tab 2 rather than 3.
	 */
	public static final int FC_COMPOSITEFORM_TAB_BUSINESS_RULES = 2;
	
	/**
	 * The wizard starts at FC_FORM_PROPERTIES, which is 0.
	 */
	public static final int FIRST_WIZARD_PAGE = FC_FORM_PROPERTIES;
	public static final int MAX_WIZARD_PAGES = 3;
	public static final int FIRST_COMPOSITE_WIZARD_PAGE = 0;
	public static final int MAX_COMPOSITE_WIZARD_PAGES = 3;
    /**
     * The shared dimension locations are 1 for POV and 2 for page.
     */
    public static final int SHARED_DIM_POV = 1;
    public static final int SHARED_DIM_PAGE = 2;
    
    /**
     * The column size presets are 50, 100 and 300. 0 means size to fit and -1 means a custom
     * width.
     */
    public static final int SMALL_COLUMNS = 50;
    public static final int MEDIUM_COLUMNS = 100;
    public static final int LARGE_COLUMNS = 300;
    public static final int SIZE_TO_FIT_COLUMNS = 0;
    public static final int CUSTOM_COLUMNS = -1;
    /**
     * Rows follow the same convention as columns: 0 means size to fit and -1 means custom.
     */
    public static final int MEDIUM_ROWS = 22;
    public static final int SIZE_TO_FIT_ROWS = 0;
    public static final int CUSTOM_ROWS = -1;
    public static final int DEFAULT_LOCATION_SIZE =1;
    
    /**
     * The display widths step by 4, from 8 to 12 to 16.
     */
    public static final int DISPLAY_WIDTH_SMALL    = 8;
    public static final int DISPLAY_WIDTH_MEDIUM   = 12;
    public static final int DISPLAY_WIDTH_LARGE    = 16;

// show in row
    public static final long kShowRowMember 			= 0x0001;	/* 00001 */
    /**
     * The form option flags are long so they can use bits above 31. Each constant is one bit and
     * they combine with |.
     */
    public static final long kShowRowAlias 			= 0x0002;	/* 00002 */
    public static final long kShowColMember 			= 0x0004;	/* 00004 */
    public static final long kShowColAlias 			= 0x0008;	/* 00008 */
    public static final long kShowPageMember			= 0x0010;	/* 00010 */
    public static final long kShowPageAlias			= 0x0020;	/* 00020 */
    public static final long kShowPOVMember 			= 0x0040;	/* 00040 */
    public static final long kShowPOVAlias 			= 0x0080;	/* 00080 */
    public static final long kSubPUAnnotations		= 0x0100;	/* 00100 */
    public static final long kStartCollapsedRow		= 0x0200;	/* 00200 */
        public static final long kStartCollapsed				= 0x0200;	/* 00200 */ // name change: for both row & col
    public static final long kShowPoundMissing = 0x0400;	/* 00400 */ // kDisplayMode_ShowPound (in VB)
    public static final long kRequiresMultiCurrency 	        = 0x0800;	/* 00800 */
    public static final long kStartCollapsedCol					= 0x1000;	/* 01000 */
    public static final long kSuppressMissingRows				= 0x2000;	/* 02000 */
    public static final long kSuppressMissingCols				= 0x4000;	/* 04000 */
    public static final long kAllowAddRows 					= 0x8000;   /* 08000 */
    public static final long ENABLE_ATTRIBUTE_DISPLAY = 0x10000; //0001 0000 0000 0000 0000
	public static final long kReadOnlyForm=			0x00020000;//0010 0000 0000 0000 0000
    public static final long kDisableEnumerations =		0x00040000;
    public static final long kEnableDynamicUserVariables = 0x00080000; //0 1000 0000 0000 0000 0000 
	public static final long kApplySegmentPropsToAllRows = 0x00100000; //01 0000 0000 0000 0000 0000 
    public static final long kApplySegmentPropsToAllCols = 0x00200000; //010 0000 0000 0000 0000 0000
    public static final long kSuppressEmptyBlocks =     0x00400000; //0100 0000 0000 0000 0000 0000
    public static final long kHiddenForm = 0x00800000;
	/**
	 * The lowercase l suffix makes this a long literal; the value also fits in an int, so the
	 * suffix changes only the literal's type.
	 */
	public static final long kDisableGridSpread = 0x01000000l;
	public static final long kEnableMassAllocate = 0x02000000l;
	public static final long kEnableOfflineUsage = 0x04000000L;
	// Apply row/col/page/pov dim display properties to all dims
	public static final long kApplyDisplayPropsToAllRowDims = 0x80000000l;
	/**
	 * 0x100000000 needs the long suffix because it exceeds the int range. The remaining flags
	 * continue doubling up to bit 41.
	 */
	public static final long kApplyDisplayPropsToAllColDims = 0x100000000l;
	public static final long kApplyDisplayPropsToAllPageDims = 0x200000000l;
	public static final long kApplyDisplayPropsToAllPOVDims = 0x400000000l;
	// Cell attach
	public static final long kEnableCellAttach = 0x800000000l;
	// Use Ad-Hoc
	public static final long kCanUseAdHoc = 0x1000000000l;
	// Validate only for users with access to the form
	public static final long kValidateOnlyForUsersWithAccessToForm = 0x2000000000l;
	// Run validations as the logged in user
	public static final long kRunValidationsAsLoggedInUser = 0x4000000000l; 
	// Run validations only for pages with blocks
	public static final long kValidateOnlyForPagesWithBlocks = 0x8000000000l; 
	// Apply currency precision
	public static final long kUseCurrencyPrecision = 0x10000000000l;
	// Identifies a global assumptions form
	public static final long kGlobalAssumptionsForm = 0x20000000000l; 

	
    
// form type enums
    public static final int FORM_TYPE_STANDARD = 0; // kMain
    /**
     * Form types are 0 for standard and 1 for ad hoc.
     */
    public static final int FORM_TYPE_ADHOC = 1; //kAdHoc
    
// displaed maember name or alias
    public static final int SHOW_MEMBER_NAME = 0x00000002;
    /**
     * BOTH 0x6 is NAME 0x2 | ALIAS 0x4, so a test with & NAME or & ALIAS succeeds for BOTH.
     */
    public static final int SHOW_MEMBER_ALIAS = 0x00000004;
    public static final int SHOW_MEMBER_BOTH = 0x00000006;
    /**
     * The remaining display bits run from 0x8 to 0x40, each separate, so they can be set together
     * with any of the name choices.
     */
    public static final int START_COLLAPSED = 0x00000008;
    public static final int HIDE_DIMENSION = 0x00000010;
	public static final int SHOW_MEMBER_FORMULA = 0x00000020;
	public static final int SHOW_CONSOL_OP = 0x00000040;
	
    /**
     * The form name limit is 80 characters, the description limit is 255, and the annotation limit
     * of 1500 matches the note content maximum.
     */
    public static final int FM_MAX_NAME_LENGTH=80;
    public static final int FM_MAX_DESC_LENGTH=255;
    public static final int FM_MAX_ANNOTATION_LENGTH=1500;
    /**
     * A general 32-character length limit.
     */
    public static final int CHAR_LENGTH_32 = 32;
    
    /**
     * Alias table names are limited to 30 characters.
     */
    public static final int ALS_TBL_MAX_NAME_LENGTH=30;
    
	public static final int MENU_NAME_MAX_LENGTH = 25;
	/**
	 * Menu names and menu item names are both limited to 25 characters.
	 */
	public static final int MENU_ITEM_NAME_MAX_LENGTH = 25;
	
	public static final int kLngUSEnglish=1033;

	public static final int PREF_THOUSANDS_NONE = 0;
	/**
	 * The thousands separator choices are 0 to 3. The separators 1 to 3 pair with
	 * PREF_EQUIVALENT_COMMA, POINT and SPACE below.
	 */
	public static final int PREF_THOUSANDS_COMMA = 1;
	public static final int PREF_THOUSANDS_POINT = 2;
	public static final int PREF_THOUSANDS_SPACE = 3;

	public static final int PREF_DECIMAL_POINT = 0;
	/**
	 * The decimal separator is point 0 or comma 1.
	 */
	public static final int PREF_DECIMAL_COMMA = 1;

	public static final int PREF_NEGATIVE_NORMAL = 0;
	/**
	 * The negative number styles are 0 to 2, all within the low two bits.
	 */
	public static final int PREF_NEGATIVE_REVERSE = 1;
	public static final int PREF_NEGATIVE_PARENS =  2;

	public static final int PREF_NEGATIVE_BLACK = 0;
	/**
	 * Red is 4, binary 100, which does not overlap the style values 0 to 2. A style and a colour
	 * fit in one int, for example PARENS | RED = 6, and split again with & 3 and & 4.
	 */
	public static final int PREF_NEGATIVE_RED = 4;

	/**
	 * 255 is 0xFF, the all-ones byte, and sits apart from the small option values used above.
	 */
	public static final int PREF_DEFAULT = 255;
	public static final int PREF_PAGE_SEARCH = 100;
	public static final int PREF_PAGE_DISPLAY_LEAF = 0;
    public static final int PREF_PAGE_DISPLAY_HIERARCHY = 1;
    public static final int PREF_PAGE_DISPLAY_FLAT = 2;
	public static final int PREF_PAGE_DISPLAY_TOTALS = 3;
	/**
	 * The form warning value 1500 and the form-setting marker 1000 are well above the page display
	 * codes 0 to 3 and the search value 100.
	 */
	public static final int PREF_FORM_WARNING = 1500;
	public static final int PREF_USE_FORM_SETTING = 1000;

	/**
	 * Each string is the single character for a thousands or decimal choice, plus the parentheses
	 * used for negatives.
	 */
	public static final String PREF_EQUIVALENT_COMMA = ",";
	public static final String PREF_EQUIVALENT_POINT = ".";
	public static final String PREF_EQUIVALENT_SPACE = " ";
	public static final String PREF_EQUIVALENT_LEFTPAREN = "(";
	public static final String PREF_EQUIVALENT_RIGHTPAREN = ")";

	public static final int PREF_MEMBER_NAME_ALIAS_DEFAULT_OPTION = 0;
	/**
	 * These preference codes are one higher than the DISPLAY_MEMBER_ codes further down: name 0
	 * becomes 1, alias 1 becomes 2, name-alias 2 becomes 3 and alias-name 3 becomes 4. 0 means the
	 * default here.
	 */
	public static final int PREF_MEMBER_NAME_OPTION = 1;
	public static final int PREF_MEMBER_ALIAS_OPTION = 2;
	public static final int PREF_MEMBER_NAME_ALIAS_OPTION = 3;
	public static final int PREF_MEMBER_ALIAS_NAME_OPTION = 4;
	/**
	 * -1 means use the default, 0 means the user's own setting and 1 means the advanced setting.
	 */
	public static final int PREF_USE_DEFAULT = -1;
	public static final int PREF_USE_MY_SETTING = 0;
	public static final int PREF_USE_ADVANCED_SETTING = 1;

	public static final int TREE_BLANK = 0; // Blank
	public static final int TREE_NODE = 1; // " "
	public static final int TREE_ELL = 2; // L
	public static final int TREE_PIPE = 3; // |
	public static final int TREE_DASH = 4; // -
	public static final int TREE_EXPANDED = 5; // -, expandable folder
	public static final int TREE_COLLAPSED = 6; // +, collapsed
	public static final int TREE_OPENED_FOLDER = 7; // Open folder
	public static final int TREE_CLOSED_FOLDER = 8; // Closed folder	

    // segment properties
    public static final int SEGMENT_READONLY = 1;
    /**
     * The segment flags are powers of two from 1 to 64; all seven set together give 127.
     */
    public static final int SEGMENT_SUPPRESS_MISSING = 2;
    public static final int SEGMENT_ADD_SEPARATOR = 4;
    public static final int SEGMENT_HIDDEN = 8;
    public static final int SEGMENT_NO_INDENT = 16;
    public static final int SEGMENT_SHOW_FORMULA = 32;
    public static final int SEGMENT_AUTOFIT = 64;

    // linked reporting objects
    public static final int ESS_LROTYPE_CELLNOTE_API = 0;
    /**
     * The LRO kinds run from 0 to 2. The length limits below are maximum character counts.
     */
    public static final int ESS_LROTYPE_WINAPP_API = 1;
    public static final int ESS_LROTYPE_URL_API = 2;
    public static final int ESS_LRODESCLEN_API = 79;
    public static final int ESS_ONAMELEN_API = 511;
    public static final int ESS_LRONOTELEN_API = 599;
    /**
     * LRO_TYPE_ repeats ESS_LROTYPE_ one for one: cell note 0, file 1 and URL 2.
     */
    public static final int LRO_TYPE_CELL_NOTE = 0;
    public static final int LRO_TYPE_FILE = 1;
    public static final int LRO_TYPE_URL = 2;

    public static final int OPERATOR_IGNORE = 0;
    /**
     * This numbering differs from kDataConsol: ADD is 1 here but kDataConsolAddition is 0, and
     * IGNORE is 0 here but 5 there. Convert by name, not by value.
     */
    public static final int OPERATOR_ADD = 1;
    public static final int OPERATOR_SUBTRACT = 2;
    public static final int OPERATOR_MULTIPLY = 3;
    public static final int OPERATOR_DIVIDE = 4;

    public static final int SEARCH_MEMBER_NAME = 0;
    /**
     * The search targets are 0, 1, 3, 4, 5 and 6; the value 2 is not used.
     */
    public static final int SEARCH_ALIAS_NAME = 1;
    public static final int SEARCH_NAME_AND_ALIAS = 3;
    public static final int SEARCH_DESCRIPTION = 4;
    public static final int SEARCH_CODE = 5;
    public static final int SEARCH_COUNTRY = 6;

    public static final int ESS_CHILDREN = 1;
    /**
     * The member query kinds run from 1 to 16, a separate numbering from ESS_QUERY_.
     */
    public static final int ESS_DESCENDANTS = 2;
    public static final int ESS_BOTTOMLEVEL = 3;
    public static final int ESS_SIBLINGS = 4;
    public static final int ESS_SAMELEVEL = 5;
    public static final int ESS_SAMEGENERATION = 6;
    public static final int ESS_PARENT = 7;
    public static final int ESS_DIMENSION = 8;
    public static final int ESS_NAMEDGENERATION = 9;
    public static final int ESS_NAMEDLEVEL = 10;
    public static final int ESS_SEARCH = 11;
    public static final int ESS_WILDSEARCH = 12;
    public static final int ESS_USERATTRIBUTE = 13;
    public static final int ESS_ANCESTORS = 14;
    public static final int ESS_DTSMEMBERS = 15;
    public static final int ESS_DIMUSERATTRIBUTES = 16;

    /**
     * These long flags are powers of two from 1 to 8 and combine with |.
     */
    public static final long ESS_MEMBERSONLY = 1L;
    public static final long ESS_ALIASESONLY = 2L;
    public static final long ESS_MEMBERSANDALIASES = 4L;
    public static final long ESS_COUNTONLY = 8L;
    
    // page size used for various lists.
    public static final int PAGE_SIZE = 14;
    /**
     * The list page sizes are 14 by default and 25 for access control.
     */
    public static final int ACCESS_CONTROL_PAGE_SIZE = 25;
    public static final int MAX_ATT_VAL_LENGTH = 32;
    public static final int MAX_CHARS_TO_SHOW_FOR_DESCRIPTION = 77;
    public static final int ALIAS_TABLE_DEFAULT = 14;

    // PDF Defaults
    public static final int DEFAULT_NUMBER_DATA_COLS = 10;
    /**
     * The PDF defaults are 10 data columns, a row header width of 35 and a font size of 8.
     * MAX_PDF_FONTSIZE caps the font at 26.
     */
    public static final int DEFAULT_ROW_HEADER_WIDTH = 35;
    public static final int DEFAULT_FONT_SIZE = 8;
    
    public static final int PAGE_LAYOUT_NORMAL = 0;
    /**
     * Page layout is 0 for normal and 1 for landscape.
     */
    public static final int PAGE_LAYOUT_LANDSCAPE =  1;

    
    public static final int HIDE_SUPPORTING_DETAIL =  0;
    /**
     * The supporting detail display choices are 0 to 2: hide, show and reverse.
     */
    public static final int SHOW_SUPPORTING_DETAIL =  1;
    public static final int REVERSE_SUPPORTING_DETAIL = 2;
    
    public static final int MAX_PDF_FONTSIZE = 26;
    
    /**
     * The page size keys are uppercase names such as "A4" or "LETTER", except "11x17", which
     * contains a lowercase x. Match them exactly.
     */
    public static final String PAGE_SIZE_A0 = "A0";
    public static final String PAGE_SIZE_A1 = "A1";
    public static final String PAGE_SIZE_A2 = "A2";
    public static final String PAGE_SIZE_A3 = "A3";
    public static final String PAGE_SIZE_A4 = "A4";
    public static final String PAGE_SIZE_A5 = "A5";
    public static final String PAGE_SIZE_A6 = "A6";
    public static final String PAGE_SIZE_A7 = "A7";
    public static final String PAGE_SIZE_A8 = "A8";
    public static final String PAGE_SIZE_A9 = "A9";
    public static final String PAGE_SIZE_A10 = "A10";
    public static final String PAGE_SIZE_ARCH_A = "ARCH_A";
    public static final String PAGE_SIZE_ARCH_B = "ARCH_B";
    public static final String PAGE_SIZE_ARCH_C = "ARCH_C";
    public static final String PAGE_SIZE_ARCH_D = "ARCH_D";
    public static final String PAGE_SIZE_ARCH_E = "ARCH_E";
    public static final String PAGE_SIZE_B0 = "B0";
    public static final String PAGE_SIZE_B1 = "B1";
    public static final String PAGE_SIZE_B2 = "B2";
    public static final String PAGE_SIZE_B3 = "B3";
    public static final String PAGE_SIZE_B4 = "B4";
    public static final String PAGE_SIZE_B5 = "B5";
    public static final String PAGE_SIZE_FLSA = "FLSA";
    public static final String PAGE_SIZE_FLSE = "FLSE";
    public static final String PAGE_SIZE_HALFLETTER = "HALFLETTER";
    public static final String PAGE_SIZE_LEDGER = "LEDGER";
    public static final String PAGE_SIZE_LEGAL = "LEGAL";
    public static final String PAGE_SIZE_LETTER = "LETTER";
    public static final String PAGE_SIZE_NOTE = "NOTE";
       public static final String PAGE_SIZE_11x17 = "11x17";

    /**
     * At most 10 alias tables.
     */
    public static final int MAXIMUM_NUMBER_OF_ALIAS_TABLES=10;
    
	/**
	 * A fixed key string.
	 */
	public static final String SHOW_CURRENCY_DELIMITER = "Delimiter";

	/**
	 * These are HTTP header names beginning with "X-". Header names are case-insensitive in HTTP,
	 * but these strings are stored in one fixed case.
	 */
	public static final String SSO_LOGIN_STATUS = "X-SSO-Login-Status";
	public static final String SSO_LOGIN_ERROR = "X-SSO-Login-Error";
	
	/**
	 * Success is 1. The failures -1 to -3 are negative, while the other codes, from 2 to 105, are
	 * positive, so a sign test alone does not separate success from failure.
	 */
	public static final int SSO_LOGON_SUCCESS = 1; 
	public static final int SSO_INVALID_USER_PWD = -1 ;
	public static final int SSO_PWD_EXPIRED =  -2 ;
	public static final int SSO_LOGON_FAILED =  -3 ;
	public static final int SSO_CREDENTIAL_INVALID =  2 ;
	public static final int SSO_DIRECTORY_INVALID =  3 ;
	public static final int SSO_CANNOT_DECRYPT_TOKEN =  7 ;
	public static final int SSO_TOKEN_NOT_ACCEPTABLE =  11 ;
	public static final int SSO_INVALID_APP = 103;
	public static final int SSO_NO_ESSBASE = 104;
	public static final int SSO_NO_SQL = 105;
	public static final int SSO_CSS_DISABLED = 101;


	public static final int MEMBER_REF_PU = 0;
	/**
	 * The member reference kinds are 0 to 4, one per place a member can be referenced.
	 */
	public static final int MEMBER_REF_FX = 1;
	public static final int MEMBER_REF_ENT = 2;
    public static final int MEMBER_REF_TRI_CUR = 3;
	public static final int MEMBER_REF_FORMS = 4;

	/**
	 * The member usage list shows 20 rows per page.
	 */
	public static final int MEMBER_USAGE_PAGE_SIZE = 20;
	
	public static final int REPORT_TYPE_FORM = 0;
	/**
	 * The report kinds are ordinals from 0 to 4.
	 */
	public static final int REPORT_TYPE_USER_GROUP = 1;
	public static final int REPORT_TYPE_ASSIGNED_ACCESS = 2;
	public static final int REPORT_TYPE_EFFECTIVE_ACCESS = 3;
	public static final int REPORT_TYPE_PRINT_ANNOTATIONS = 4;
	
	/**
	 * The axis order differs from the form locations: here COL is 0 and POV is 2, while the form
	 * location constants have POV 0 and COL 3. Do not pass one set where the other is expected.
	 */
	public static final int AXIS_TYPE_COL = 0;
	public static final int AXIS_TYPE_ROW = 1;
	public static final int AXIS_TYPE_POV = 2;
	public static final int AXIS_TYPE_PAGE = 3;

	/**
	 * Each count gives the number of columns for its editor grid.
	 */
	public static final int CUSDIM_NUM_COLS = 6;
	public static final int TP_NUM_COLS = 5;
	public static final int YEAR_NUM_COLS = 3;
	public static final int SCENARIO_NUM_COLS = 9;
	public static final int VERSION_NUM_COLS = 5;
	public static final int CURRENCY_NUM_COLS = 7;
	/**
	 * 5120 is 5 * 1024.
	 */
	public static final int COMPRESSION_THRESHOLD = 5120;
	
	// Task List
	public static final int TASK_TYPE_DESCRIPTIVE = 0;
	/**
	 * The task kinds run from 0 to 16 as ordinals.
	 */
	public static final int TASK_TYPE_URL = 1;
	public static final int TASK_TYPE_WEB_FORM = 2;
	public static final int TASK_TYPE_BUSINESS_RULE = 3;
	public static final int TASK_TYPE_WORKFLOW = 4;
	public static final int TASK_TYPE_CUSTOM_BACK = 5;
	public static final int TASK_TYPE_DP_TYPE = 6;
	public static final int TASK_TYPE_COPY_VERSION = 7;
	public static final int TASK_TYPE_JOB_CONSOLE = 8;
	public static final int TASK_TYPE_COPY_DPS = 9;
	public static final int TASK_TYPE_DIM_EDITOR = 10;
	public static final int TASK_TYPE_FORM_MGMT = 11;
	public static final int TASK_TYPE_SECURITY = 12;
	public static final int TASK_TYPE_PROCESS_MGMT = 13;
	public static final int TASK_TYPE_REFRESH_APP = 14;
	public static final int TASK_TYPE_FIN_REPORT = 15;
	public static final int TASK_TYPE_IMPORT_EXPORT = 16;
	
	//Custom tokens
	public static final String CLOSE_TASK = "CLOSE_TASK";
	
	
	/**
	 * The frequency units run from 1 to 5, from hour to year.
	 */
	public static final int TASK_FREQUENCY_HOUR = 1;
	public static final int TASK_FREQUENCY_DAY = 2;
	public static final int TASK_FREQUENCY_WEEK = 3;
	public static final int TASK_FREQUENCY_MONTH = 4;
	public static final int TASK_FREQUENCY_YEAR = 5;

	/**
	 * The security artifacts are form 1 and dimension 2.
	 */
	public static final int TASK_SECURITY_ARTIFACT_FORM = 1;
	public static final int TASK_SECURITY_ARTIFACT_DIMENSION = 2;
	
	/**
	 * The outline load codes are 1, 3, 6 and 5. They are not consecutive and export data comes
	 * before import data numerically, so match them by name.
	 */
	public static final int OUTLINE_LOAD_IMPORT_METADATA = 1;
	public static final int OUTLINE_LOAD_EXPORT_METADATA = 3;
	public static final int OUTLINE_LOAD_IMPORT_DATA = 6;
	public static final int OUTLINE_LOAD_EXPORT_DATA = 5;
	

	/**
	 * The traffic lights are 0 to 3. -1 selects all of them.
	 */
	public static final int TASK_TRAFFIC_LIGHT_NONE = 0;
	public static final int TASK_TRAFFIC_LIGHT_GREEN = 1;
	public static final int TASK_TRAFFIC_LIGHT_YELLOW = 2;
	public static final int TASK_TRAFFIC_LIGHT_RED = 3;
	public static final int TASK_TRAFFIC_LIGHT_ALL = -1;

	/**
	 * The task states are 0 to 2.
	 */
	public static final int TASK_STATE_INCOMPLETE = 0;
	public static final int TASK_STATE_COMPLETE = 1;
	public static final int TASK_STATE_OVERDUE = 2;
	
	/**
	 * The status filters run from 0 to 5. ALL 5 is the final value rather than a mask.
	 */
	public static final int TASK_FUSE_STATUS_COMPLETE = 0;
	public static final int TASK_FUSE_STATUS_FUTURE = 1;
	public static final int TASK_FUSE_STATUS_WEEK = 2;
	public static final int TASK_FUSE_STATUS_TODAY = 3;
	public static final int TASK_FUSE_STATUS_INCOMPLETE = 4;
	public static final int TASK_FUSE_STATUS_ALL = 5;

	/**
	 * Adding 19 to these gives the matching OPERATION_TL_ codes: clear status 0 becomes 19 and
	 * clear status and due date 2 becomes 21.
	 */
	public static final int TL_CLEAR_STATUS = 0;
	public static final int TL_CLEAR_DUEDATE = 1;
	public static final int TL_CLEAR_STATUS_DUEDATE = 2;
	
	/**
	 * The rule views are classic 0 and streamline 1.
	 */
	public static final int BR_VIEW_TYPE_CLASSIC = 0;
	public static final int BR_VIEW_TYPE_STREAMLINE = 1;
	
	/**
	 * The font sizes run from 0 to 3 and rise with the value.
	 */
	public static final int FONT_SIZE_NORMAL = 0;
	public static final int FONT_SIZE_LARGE = 1;
	public static final int FONT_SIZE_LARGER = 2;
	public static final int FONT_SIZE_LARGEST = 3;
	
	// enumeration
	public static final int ENUM_ORDER_BY_ENTRY_ID = 0;
	/**
	 * The enumeration order keys are 0 to 2: entry id, name and label.
	 */
	public static final int ENUM_ORDER_BY_ENTRY_NAME = 1;
	public static final int ENUM_ORDER_BY_ENTRY_LABEL = 2;

	//Session variables
	public static final String SESSION_TASK_LIST = "SESSION_TASK_LIST";
	/**
	 * These strings are storage keys. Each must stay unique among the session keys, since two
	 * equal keys would address the same stored value.
	 */
	public static final String SESSION_TL_WIZARD = "SESSION_TASK_LIST_WIZARD";
	public static final String SESSION_TASK = "SESSION_TASK";
	public static final String SESSION_TL_TREE = "SESSION_TASK_LIST_TREE";
	public static final String SESSION_MENU_TREE = "SESSION_MENU_TREE";
	public static final String SESSION_ENUMERATION = "SESSION_ENUMERATION";
	public static final String SESSION_TL_REPORT = "SESSION_TASK_LIST_REPORT";
	public static final String SESSION_FONT_SIZE = "FONT_SIZE";
	public static final String SESSION_COPY_DATA_OBJECT = "SESSION_COPY_DATA";
	public static final String SESSION_MIGRATION_ERROR_LIST = "MIGRATION_ERROR_LIST";
	public static final String SESSION_CLEAR_CELL_DETAILS_OBJECT = "SESSION_CLEAR_CELL_DETAILS";
	public static final String SESSION_OUT_OF_OFFICE_MANAGER = "OUT_OF_OFFICE_MANAGER";
	public static final String SESSION_DEFAULT_PREFS = "DEFAULT_PREFS";
	public static final String SESSION_MAIN_FRAME_CONTENT = "MAIN_FRAME_CONTENT";
	public static final String SESSION_ADVANCED_MODE_CONTENT = "ADVANCED_MODE_CONTENT";
	public static final String SESSION_UG_REPORT = "SESSION_USERGROUP_REPORT";
	public static final String SESSION_WIZARD_FRAME_CONTENT = "WIZARD_FRAME_CONTENT";
	
	/**
	 * Task list names are cut at 50 characters for display.
	 */
	public static final int MAX_CHARS_TO_SHOW_FOR_TASK_LIST_NAME = 50;

	//Workforce
	public static final int WORKFORCE_NO_VIEW_ID = -1;
	/**
	 * The no-view marker is -1 and the no-form marker is 0. The view ids run from 0 to 13, so
	 * WORKFORCE_RECONCILE_ID shares 0 with the no-form marker.
	 */
	public static final int WORKFORCE_NO_FORM_ID = 0;
	public static final int WORKFORCE_RECONCILE_ID                  = 0;
	public static final int WORKFORCE_ADD_EMP_ID                    = 1;
	public static final int WORKFORCE_EDIT_EMP_ID                   = 2;
	public static final int WORKFORCE_PLAN_DEPARTURE_EMP_ID         = 3;
	public static final int WORKFORCE_DRILLTHROUGH_ID               = 4;
	public static final int WORKFORCE_EMPLOYEE_VIEW_ID              = 5;
	public static final int WORKFORCE_ACCOUNTS_VIEW_ID              = 6;
	public static final int WORKFORCE_HEADCOUNT_FTE_ID              = 7;
	public static final int WORKFORCE_DEPT_EXPENSE_ID               = 8;
	public static final int WORKFORCE_EMP_EXPENSE_ID                = 9;
	public static final int WORKFORCE_EMP_SUMMARY_ID                = 10;
	public static final int WORKFORCE_ACCT_SUMMARY_ID               = 11;
	public static final int WORKFORCE_HEADCOUNT_SUMMARY_ID          = 12;
	public static final int WORKFORCE_FTE_SUMMARY_ID                = 13;

	/**
	 * 0 selects the default workforce preferences.
	 */
	public static final int WORKFORCE_USE_DEFAULT_PREFS_USER_ID = 0;
    /**
     * These are SimpleDateFormat patterns: MM means month, dd day of month and yyyy year.
     */
    public static final String DATE_FMT_MM_DD_YYYY = "MM/dd/yyyy";
    public static final String DATE_FMT_DD_MM_YYYY = "dd/MM/yyyy";
    public static final String DATE_FMT_YYYY_MM_DD = "yyyy/MM/dd";
    public static final String DATE_FMT_MM_DD_YY   = "MM/dd/yy";
    public static final String DATE_FMT_DD_MM_YY   = "dd/MM/yy";
    public static final String DATE_FMT_YY_MM_DD   = "yy/MM/dd";
    public static final String DATE_FMT_AUTO_DETECT   = "AutoDetect";

	/**
	 * These uppercase, hyphenated forms are not interchangeable with the slash patterns above. To
	 * SimpleDateFormat, D means day of year and Y means week year, so they must not be passed
	 * where a DATE_FMT_ pattern is expected.
	 */
	public static final String ATTR_DATE_FMT_MM_DD_YYYY = "MM-DD-YYYY";
	public static final String ATTR_DATE_FMT_DD_MM_YYYY = "DD-MM-YYYY";
	public static final String ATTR_DATE_FMT_YYYY_MM_DD = "YYYY-MM-DD";
	/**
	 * The view names are full display strings that include spaces.
	 */
	public static final String WORKFORCE_ACCOUNTS_VIEW      = "WorkForce Accounts View";
    public static final String WORKFORCE_EMPLOYEE_VIEW      = "WorkForce Employee View";
    public static final String WF_STD_HRS_PER_PERIOD        = "WF_STD_HRS_PER_PERIOD";
    public static final String WF_FICA_LIMIT                = "WF_SSTAX_LIMIT";
    public static final String WF_FICA_RATE1                = "WF_SSTAX_RATE1";
    public static final String WF_FICA_RATE2                = "WF_SSTAX_RATE2";
    
    /**
     * The tab labels include spaces and an ampersand; HTML output must escape the ampersand.
     */
    public static final String WF_EMPLOYEE_VIEW_LABEL = "Employee View";
    public static final String WF_ACCOUNTS_VIEW_LABEL = "Accounts View";
    public static final String WF_HEADCOUNT_AND_FTE_LABEL = "HeadCount & FTE";
    public static final String WF_RECONCILE_VIEW_LABEL = "Reconcile";
    
    /**
     * The salary periods are 0 to 2: yearly, monthly and hourly.
     */
    public static final int SALARY_PERIOD_YEARLY = 0;
    public static final int SALARY_PERIOD_MONTHLY = 1;
    public static final int SALARY_PERIOD_HOURLY = 2;
    
    /**
     * The key under which a page type is passed.
     */
    public static final String PAGE_TYPE ="pageType";
	
	/**
	 * The page keys are short camelCase strings. Keep them unique so a key identifies exactly one
	 * page.
	 */
	public static final String WF_PAGE_ASSUMPTIONS         = "setAssump";
    public static final String WF_PAGE_SAL_ADJUSTMENT      = "setSal";
    public static final String WF_PAGE_BONUS               = "setBonus";
    public static final String WF_PAGE_OVERTIME            = "setOvertime";
    public static final String WF_PAGE_TURNOVER            = "setTurnover";
    public static final String WF_PAGE_TAXES               = "setTaxes";
    public static final String WF_PAGE_NEWHIRE             = "setNewhireExp";
    public static final String WF_PAGE_OTHER_EXPENSES      = "setOtherExp";
    public static final String WF_PAGE_ADD_TBH             = "setAddTBH";
    public static final String WF_PAGE_EDIT_EMPLOYEE       = "setEditEmployee";
    public static final String WF_PAGE_EXPENSES            = "setTerminateEmployee";
    
    /**
     * The three measures are 0 to 2: head count, salary and FTE.
     */
    public static final int WF_HEAD_COUNT = 0;
    public static final int WF_SALARY = 1;
    public static final int WF_FTE    = 2;
    
    /**
     * OR is 0 and AND is 1 for combining plan type filters.
     */
    public static final int PLANTYPE_FILTER_OR  = 0;
    public static final int PLANTYPE_FILTER_AND = 1;
    
    /**
     * The member selector shows 50 rows per page.
     */
    public static final int MEMBER_SELECTOR_PAGE_SIZE = 50;

	/**
	 * Two fixed key strings for cell references and member ranges.
	 */
	public static final String CELL_REF = "CellRef";
	public static final String MEMBER_RANGE = "MemberRange";    
	
	/**
	 * The two tokens are each other's reverse. Keeping them distinct lets dimension and member
	 * boundaries be told apart when both appear in one string.
	 */
	public static final String RTP_DIM_TOKENIZER = "%$#@!";
	public static final String RTP_MEM_TOKENIZER = "!@#$%";
        
    // Scheduler service jobs
	public static final int ACTIVITY_TASK_LIST_ALERT_NOTIFICATION = 1;
	/**
	 * The scheduled activity ids are 1 to 3.
	 */
	public static final int ACTIVITY_PURGE_EXPIRED_JOB_STATUSES = 2;
	public static final int ACTIVITY_RESET_INVALID_PU_SUBSTATES = 3;
	
	// REFERENCE APPLICATION
	public static final int NOT_A_REFERNCE_APP = 0;
	/**
	 * A reference app is 1 while uninitialized and 2 once initialized; 0 means not a reference
	 * app.
	 */
	public static final int REFERENCE_APP_UNINITIALIZED = 1;
	public static final int REFERENCE_APP_INITIALIZED = 2;

	// FORM
	public static final int WF_SETSCREEN_DEFAULT = 0x0010;
        
    //AW application registration mode
    public static final int REGISTER_APP_TO_UNASSIGNED_PROJECT  = 0;
    /**
     * The registration modes are 0 to 2: unassigned, new and existing project.
     */
    public static final int REGISTER_APP_TO_NEW_PROJECT         = 1;
    public static final int REGISTER_APP_TO_EXISTING_PROJECT    = 2;

	// USER VARIABLE
	public static final String VALIDATE_MEMBER_FORMULA_ACTION = "Validate Member Formula";

	// MIGRATION
	public static final String DBTypeUnknown     = "Unknown";
	public static final String MigUtilFilePath   = "";
	/**
	 * A bare log file name with no directory.
	 */
	public static final String MigrationLogFile  = "sqlmig.log";
	/**
	 * This marker string takes the place of a file name when there is nothing to run.
	 */
	public static final String NoMigrationSQLFile= "NO_SQL_FILE_TO_EXECUTE";
	public static final String IDR_STR_INSTALLDIR= "";
	public static final String IDR_STR_UTILS     = "";
	/**
	 * The migration error code is 2.
	 */
	public static final int    ERROR_CSS_MIGRATION= 2;
	
	/**
	 * Three CSS version numbers, 3 down to 1. CSS_LATEST above equals CSS_VERSION_3.
	 */
	public static final int CSS_VERSION_3=3;
	public static final int CSS_VERSION_2=2;
	public static final int CSS_VERSION_1=1;
	
// hal support
    public static final int PLANNING_VERSION_NO = 4;
    /**
     * The release number is 1, paired with PLANNING_VERSION_NO 4.
     */
    public static final int PLANNING_RELEASE_NO = 1;
    
    /**
     * The security ids run from -2 to 1 and are not in role order: admin -2, owner -1, interactive
     * 0, planner 1.
     */
    public static final int ADMINISTRATOR_SECURITY_ID           = -2;
    public static final int PLANNER_SECURITY_ID                 = 1;
	public static final int INTERACTIVE_USER_SECURITY_ID        = 0;
	public static final int OWNER_SECURITY_ID                   = -1;
	
	/**
	 * The release ordinals are numbered 0 to 25 in declaration order. Each pairs by name with a
	 * _MIG_FILE_KEY string below.
	 */
	public static final int V2_0 = 0;
	public static final int V2_1 = 1;
	public static final int V2_2 = 2;
	public static final int V2_3 = 3;
	public static final int V3_0 = 4;
	public static final int V3_3 = 5;
	public static final int V3_3_1 = 6;
	public static final int V3_5   = 7;
	public static final int V3_5_1 = 8;
	public static final int V4_0 = 9;
	public static final int V4_0_1 = 10;
	public static final int V4_1   = 11;
	public static final int V4_2   = 12;
	public static final int V4_1_1 = 13;
	public static final int V9_3_0 = 14;
	public static final int V9_3_1 = 15;
	public static final int V9_5_0 = 16;
	public static final int V11_1_1_1 = 17;
	public static final int V11_1_1_2 = 18;
	public static final int V11_1_1_3 = 19;
	public static final int V11_1_2_0 = 20;
	public static final int V11_1_2_1 = 21;
	public static final int V11_1_2_2 = 22;
	public static final int V11_1_2_3 = 23;
    public static final int V11_1_2_3_400 = 24;
    public static final int V11_1_2_3_500 = 25;  
  
	public static final String V2_1__MIG_FILE_KEY = "";
	/**
	 * Each key is the release digits joined by underscores, for example V4_0_1 becomes "4_0_1". A
	 * new release needs both an ordinal and a key.
	 */
	public static final String V2_2__MIG_FILE_KEY = "2_2";	
	public static final String V2_3__MIG_FILE_KEY = "2_3";
	public static final String V3_0__MIG_FILE_KEY = "3_0";
	public static final String V3_3__MIG_FILE_KEY = "3_3";
	public static final String V3_3_1__MIG_FILE_KEY = "3_3_1";
	public static final String V3_5__MIG_FILE_KEY = "3_5";
	public static final String V3_5_1__MIG_FILE_KEY = "3_5_1";
	public static final String V4_0__MIG_FILE_KEY = "4_0";
	public static final String V4_0_1__MIG_FILE_KEY = "4_0_1";
	public static final String V4_1__MIG_FILE_KEY = "4_1";
	public static final String V4_2__MIG_FILE_KEY = "4_2"; 
	public static final String V4_1_1__MIG_FILE_KEY = "4_1_1";
	public static final String V9_3_0__MIG_FILE_KEY = "9_3_0";	
	public static final String V9_3_1__MIG_FILE_KEY = "9_3_1";	
	public static final String V9_5_0__MIG_FILE_KEY = "9_5_0";	
	public static final String V11_1_1_1__MIG_FILE_KEY = "11_1_1_1";	
	public static final String V11_1_1_2__MIG_FILE_KEY = "11_1_1_2";	
	public static final String V11_1_1_3__MIG_FILE_KEY = "11_1_1_3";	
	public static final String V11_1_2_0__MIG_FILE_KEY = "11_1_2_0";	
	public static final String V11_1_2_1__MIG_FILE_KEY = "11_1_2_1";	
	public static final String V11_1_2_2__MIG_FILE_KEY = "11_1_2_2";	
	public static final String V11_1_2_3__MIG_FILE_KEY = "11_1_2_3";	
	public static final String V11_1_2_3_400__MIG_FILE_KEY = "11_1_2_3_400";	
	public static final String V11_1_2_3_500__MIG_FILE_KEY = "11_1_2_3_500";	
	
	/**
	 * DS is 0 and JS is 1.
	 */
	public static final int DS = 0;

	public static final int JS = 1;

    // HAL CONSTANTS

    public static final int ADMIN_MESSAGE = 32;

    /**
     * Change event actions are long values: 1 for add and 2 for modify.
     */
    public static final long iChangeEvtActionAdd = 1;
    public static final long iChangeEvtActionModify = 2;
    
    /**
     * Three fixed UDA names for time balance options. Match them exactly, including hyphens and
     * case.
     */
    public static final String UDA_TB_AVG_AVG     = "Average-Actual";
    public static final String UDA_TB_AVG_365     = "Average-Actual365";
    public static final String UDA_TB_FILL     = "Fill";
    
    // Constants for timebalance			
    public static final int[] iNon_Leap_Year = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * This array matches iNon_Leap_Year except that February has 29 days, so it sums to 366 rather
     * than 365. Index 0 is January, so the index is the timePeriod_ month minus one. Array
     * elements remain assignable even though the reference is final.
     */
    public static final int[] iLeap_Year = new int[] {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};



    
    /**
     * These are fully qualified JDBC driver class names that can be loaded with Class.forName.
     * Loading fails if the driver is not on the classpath.
     */
    public static final String OraDriverVal  = "oracle.jdbc.OracleDriver";
    public static final String SqlDriverVal  = "weblogic.jdbc.sqlserver.SQLServerDriver";
    public static final String DB2DriverVal = "weblogic.jdbc.db2.DB2Driver";
    
    /**
     * These two strings are key names, not column or table names themselves.
     */
    public static final String UNIQUE_ID_COL_NAME = "UNIQUE_ID_COL_NAME";
    public static final String UNIQUE_ID_TABLE_NAME = "UNIQUE_ID_TABLE_NAME";
    
    /**
     * A fixed key string for a bean.
     */
    public static final String PLANNING_BEAN = "PLANNING_BEAN";
    
    /**
     * These two member ids, 49000 and 49001, are given to the prebuilt members configured in the
     * static block below.
     */
    public static final int MEMBER_ID_HSP_INPUT_VALUE = 49000;
	public static final int MEMBER_ID_HSP_INPUT_CURRENCY = 49001;
	
	/**
	 * Both members are created here and filled in by the static block that follows. Static
	 * initializers run in textual order, so that block must stay below these two fields.
	 */
	public static final HspMember MEMBER_HSP_INPUT_VALUE = new HspMember();
	public static final HspMember MEMBER_HSP_INPUT_CURRENCY = new HspMember();
		
	static {
		// The input value member is placed under the rates dimension: dimension id and parent id
		// are both gObjDim_Rates 30, object id 49000 and type 50.
		MEMBER_HSP_INPUT_VALUE.setDimId(HspConstants.gObjDim_Rates);
		MEMBER_HSP_INPUT_VALUE.setObjectId(MEMBER_ID_HSP_INPUT_VALUE);
		MEMBER_HSP_INPUT_VALUE.setObjectName("HSP_InputValue");
		MEMBER_HSP_INPUT_VALUE.setObjectType(HspConstants.gObjType_UserDefinedMember);
		MEMBER_HSP_INPUT_VALUE.setParentId(HspConstants.gObjDim_Rates);
		// PLAN_TYPE_ALL, 0x7FFF, marks the member as used in all fifteen plan types.
		MEMBER_HSP_INPUT_VALUE.setUsedIn(HspConstants.PLAN_TYPE_ALL);
		// The position is kUserDefinedObject, 50000; the currency member below is placed at 50010.
		MEMBER_HSP_INPUT_VALUE.setPosition(HspConstants.kUserDefinedObject);
		// makeReadOnly comes after every setter. Keep any added setter call above it.
		MEMBER_HSP_INPUT_VALUE.makeReadOnly();

	    MEMBER_HSP_INPUT_CURRENCY.setDimId(HspConstants.gObjDim_Rates);
	    MEMBER_HSP_INPUT_CURRENCY.setObjectId(MEMBER_ID_HSP_INPUT_CURRENCY);
	    MEMBER_HSP_INPUT_CURRENCY.setObjectName("HSP_InputCurrency");
	    MEMBER_HSP_INPUT_CURRENCY.setObjectType(HspConstants.gObjType_UserDefinedMember);
	    MEMBER_HSP_INPUT_CURRENCY.setParentId(HspConstants.gObjDim_Rates);
	    MEMBER_HSP_INPUT_CURRENCY.setUsedIn(HspConstants.PLAN_TYPE_ALL);
	    // 50000 + 10 = 50010, which places this member after the input value member.
	    MEMBER_HSP_INPUT_CURRENCY.setPosition(HspConstants.kUserDefinedObject + 10);
	    // The member is given the enumeration data type, DATA_TYPE_ENUMERATION 4.
	    MEMBER_HSP_INPUT_CURRENCY.setDataType(HspConstants.DATA_TYPE_ENUMERATION);
	    // GENERATED_CURRENCY_ENUM_ID is declared further down, but it is a static final int
	    // initialized with a constant expression. The compiler inlines its value,
	    // Integer.MAX_VALUE, here, so this line does not see the default 0.
	    MEMBER_HSP_INPUT_CURRENCY.setEnumerationId(HspConstants.GENERATED_CURRENCY_ENUM_ID);
	    MEMBER_HSP_INPUT_CURRENCY.makeReadOnly();
	}
	
	/**
	 * Integer.MAX_VALUE, 2147483647, is the largest int, so it cannot clash with an ordinary
	 * smaller enumeration id.
	 */
	public static final int GENERATED_CURRENCY_ENUM_ID = Integer.MAX_VALUE;
	
	/**
	 * The boolean attribute values are the capitalized strings "True" and "False".
	 */
	public static final String ATTRIBUTE_TYPE_TRUE = "True";
	public static final String ATTRIBUTE_TYPE_FALSE = "False";
	/**
	 * The separator is a single underscore.
	 */
	public static final String ATTRIBUTE_SEPARATOR = "_";
	public static final String ATTRIBUTE_TYPE_PROPERTY = "AttributeDataType";
	
	// AppWizard tabs
    public static final int APP_WIZARD_LOGON = 0;
	/**
	 * The application wizard tabs run from 0 to 7. DONE 100 and ERROR 101 sit far above them.
	 */
	public static final int APP_WIZARD_ACTION = 1;
    public static final int APP_WIZARD_SELECT = 2;
    public static final int APP_WIZARD_CALENDAR = 3;
    public static final int APP_WIZARD_CURRENCIES = 4;
    public static final int APP_WIZARD_PLANTYPES = 5;
    public static final int APP_WIZARD_FINISH = 6;
    public static final int APP_WIZARD_DEPLOYMENT = 7;
    
    public static final int APP_WIZARD_DONE = 100;
    public static final int APP_WIZARD_ERROR = 101;
    
    /**
     * The application modes are 1 and 2; 0 is not used.
     */
    public static final int APP_WIZARD_FUSION_APP_MODE = 1;
    public static final int APP_WIZARD_STANDARD_APP_MODE = 2;
    
    // LRP AppWizard tabs
    public static final int LRP_APP_WIZARD_LOGON = 0;
	/**
	 * The LRP wizard tabs run from 0 to 7, sharing the first three meanings with the main wizard
	 * but not the later ones.
	 */
	public static final int LRP_APP_WIZARD_ACTION = 1;
    public static final int LRP_APP_WIZARD_SELECT = 2;
    public static final int LRP_APP_WIZARD_CALENDAR = 3;
    public static final int LRP_APP_WIZARD_SCENARIO = 4;
    public static final int LRP_APP_WIZARD_ACCOUNT = 5;
    public static final int LRP_APP_WIZARD_CDIMS = 6;
    public static final int LRP_APP_WIZARD_PLANTYPES = 7;

    /**
     * Plan type name for the LRP flow.
     */
    public static final String LRP_PLAN_TYPE_NAME = "LRP";
    // Planning Migration Utility Step
    public static final int APP_WIZARD_MANAGE_DATASOURCE = 1;
    /**
     * The datasource steps are 1 to 3: manage, create and edit.
     */
    public static final int APP_WIZARD_CREATE_DATASOURCE = 2;	
    public static final int APP_WIZARD_EDIT_DATASOURCE = 3;

    // Planning Release Upgrade Wizard    
    public static final int UPGRADE_WIZARD_DATASOURCES = 1;
    /**
     * The upgrade wizard steps are 1 to 3.
     */
    public static final int UPGRADE_WIZARD_APPLICATIONS = 2;
    public static final int UPGRADE_WIZARD_REPORTINGS = 3;
    
    public static final String MicrosoftSQLServer = "Microsoft SQL Server";
    public static final String Oracle = "Oracle";
    public static final String IBMDB2 = "IBM DB2";
    
    /**
     * Each port is kept as a String and as an int with the same digits. Keep the pairs in step:
     * 1433, 1521 and 50000.
     */
    public static final String SQLPORT = "1433";
    public static final String ORACLEPORT = "1521";
    public static final String IBMDB2PORT = "50000";
    
    public static final int SQLPORT_INTVAL = 1433;
    public static final int ORACLEPORT_INTVAL = 1521;
    public static final int IBMDB2PORT_INTVAL = 50000;

    /**
     * The adjustment kinds are 0 to 2: none, by value and by percentage.
     */
    public static final int ADJUST_NONE = 0;
    public static final int ADJUST_BY_VALUE = 1;
    public static final int ADJUST_BY_PERCENTAGE = 2;
	
    /**
     * The filter types are powers of two from 1 to 8 and can be combined with |.
     */
    public static final int FILTER_TYPE_INCLUSIVE = 1;
    public static final int FILTER_TYPE_EXCLUSIVE = 2;
    public static final int FILTER_TYPE_RELATIVE = 4;
    public static final int FILTER_TYPE_CONSTANT = 8;
    /**
     * The comparison codes run from 1 to 6 as ordinals, not bits.
     */
    public static final int FILTER_COMPARISON_GREATER = 1;
    public static final int FILTER_COMPARISON_GREATER_EQUAL = 2;
    public static final int FILTER_COMPARISON_LESS = 3;
    public static final int FILTER_COMPARISON_LESS_EQUAL = 4;
    public static final int FILTER_COMPARISON_EQUAL = 5;
    public static final int FILTER_COMPARISON_NOT_EQUAL = 6;
    /**
     * AND is 0 and OR is 1, the reverse of nothing else here but easy to confuse with
     * PLANTYPE_FILTER_OR 0.
     */
    public static final int FILTER_COMBINE_AND = 0;
    public static final int FILTER_COMBINE_OR = 1;
    
    // Cell Note Type
    public static final int CELL_NOTE_TEXT_TYPE = 0;
    /**
     * Text notes are 0 and attachments are 1.
     */
    public static final int CELL_NOTE_ATTACH_TYPE = 1;
    
    /**
     * This field is neither final nor a constant, so any code can reassign it and later reads see
     * the new value.
     */
    public static String NON_DEFINED_DIM_ID = "0";
    
    // RULE TYPES
    public static final int RULE_TYPE_NATIVE = 3;
    /**
     * The rule types are graphical 0, rulesets 2, native 3 and all 4.
     */
    public static final int RULE_TYPE_GRAPHICAL = 0;
    public static final int RULE_TYPE_RULESETS = 2;
    public static final int RULE_TYPE_ALL = 4;

	// FILTER
    public static final int FILTER_JOB_BY_USER = 0;
	/**
	 * The job filter fields are 0 to 6, and FILTER_NONE 7 follows them.
	 */
	public static final int FILTER_JOB_BY_SERVER = 1;	
	public static final int FILTER_JOB_BY_JOB_TYPE = 2;
	public static final int FILTER_JOB_BY_STATUS = 3;
	public static final int FILTER_JOB_BY_START_TIMESTAMP = 4;
	public static final int FILTER_JOB_BY_END_TIMESTAMP = 5;
	public static final int FILTER_JOB_BY_JOB_NAME = 6;
    public static final int FILTER_NONE = 7;
    /**
     * 0 means no job type or status is selected.
     */
    public static final int SELECT_JOB_TYPE_NONE = 0;
    public static final int SELECT_JOB_STATUS_TYPE_NONE = 0;
    
    /**
     * Broadcast messages are limited to 127 characters.
     */
    public static final int BROADCAST_MESSAGE_MAX_LENGTH = 127;
	
	// Calc Engine
	public static final int CALC_ENGINE_BUSINESS_RULES = 1;
	/**
	 * The two calc engines are 1 and 2.
	 */
	public static final int CALC_ENGINE_CALC_MANAGER = 2;
	
	/**
	 * These are fixed dimension and member names, compared by exact text.
	 */
	public static final String HSP_HAL_FX_RATES_DIM="HSP_FX_RATES";                     // Fx Rates
	public static final String ADD_HSP_RATES_DTURL_PATTERN_DEFAULT_VALUE="/*HyperionFDM*/";
	public static final String HSP_HAL_SMARTLISTS_DIM="HSP_SMARTLISTS";                // Smart Lists
	public static final String HSP_HAL_ARG_RATES = "HSP_Rates";                     // Rates
	
	// Cube Link 
	public static final int CUBE_LINK_ENTRY_TYPE__NONE = 0;
	/**
	 * The entry types are 0, 2, 4, 5 and 6; 1 and 3 are not used.
	 */
	public static final int CUBE_LINK_ENTRY_TYPE__DIMENSION = 2;
	public static final int CUBE_LINK_ENTRY_TYPE__SMART_LIST = 4;
	public static final int CUBE_LINK_ENTRY_TYPE__DATE = 5;
	public static final int CUBE_LINK_ENTRY_TYPE__TEXT = 6;

	public static final int ESS_DEFAULT_DATA_STORAGE = 0;
    /**
     * The storage kinds are 0 to 5. Undefined is 10000.
     */
    public static final int ESS_MULTIDIM_DATA_STORAGE = 1;
    public static final int ESS_DB2RELATIONAL_DATA_STORAGE = 2;
    public static final int ESS_ORACLERELATIONAL_DATA_STORAGE = 3;
    public static final int ESS_ASO_DATA_STORAGE = 4;
    public static final int ESS_ROLAP_DATA_STORAGE = 5;
    public static final int ESS_UNDEFINED_DATA_STORAGE = 10000;
    
    /**
     * The composite form type is 16.
     */
    public static final int COMPOSITE_FORM = 16; //kCompositeForm;
    
//  Validation Rule Builder
    public static final String DV_COND_TYPE_IF = "IF";
    /**
     * The condition keywords are uppercase, and "ELSE IF" includes a space.
     */
    public static final String DV_COND_TYPE_ELSE_IF = "ELSE IF";
    public static final String DV_COND_TYPE_ELSE = "ELSE";
    public static final String DV_COND_TYPE_THEN = "THEN";
	public static final String DV_COND_TYPE_RANGE = "RANGE";
	public static final String DV_COND_TYPE_CHECK_RANGE = "CHECK RANGE";
	public static final String DV_BLANK = "";

    /**
     * The comparison type labels are display strings that include spaces.
     */
    public static final String DV_COMP_TYPE_CURRENT_CELL_VALUE  = "Current Cell Value";
    public static final String DV_COMP_TYPE_CELL_VALUE  = "Cell Value";
    public static final String DV_COMP_TYPE_COLUMN_VALUE = "Column Value";
    public static final String DV_COMP_TYPE_ROW_VALUE = "Row Value";
    public static final String DV_COMP_TYPE_MEMBER = "Member Name";
    public static final String DV_COMP_TYPE_MEMBER_IN = "Member";
    public static final String DV_COMP_TYPE_PROCESS_CELL  = "Process Cell";
    public static final String DV_COMP_TYPE_VALUE  = "Value";
    public static final String DV_COMP_TYPE_BOOLEAN_FALSE_VALUE  = "Boolean False Value";
    public static final String DV_COMP_TYPE_IS_ACCOUNT_TYPE  = "Account Type";
    public static final String DV_COMP_TYPE_IS_VERSION_TYPE  = "Version Type";
    public static final String DV_COMP_TYPE_IS_VAR_REPORTING_TYPE  = "Var Reporting Type";
    public static final String DV_COMP_TYPE_IS_UDA  = "UDA";
    public static final String DV_COMP_TYPE_HAS_ATTRIBUTE  = "Attribute";
    public static final String DV_COMP_TYPE_CROSS_DIMENSION_MEMBER = "Cross-Dim Member";
    
    /**
     * The logical operators are uppercase words. The comparison operators are symbols such as "<="
     * or words such as "Not In"; match them exactly.
     */
    public static final String DV_LOGICAL_OPERATOR_AND = "AND";
    public static final String DV_LOGICAL_OPERATOR_OR = "OR";
    public static final String DV_LOGICAL_OPERATOR_WITH = "WITH";
    public static final String DV_OPERATOR_LESS_THAN = "<";
    public static final String DV_OPERATOR_LESS_THAN_OR_EQUAL_TO = "<=";
    public static final String DV_OPERATOR_GREATER_THAN = ">";
    public static final String DV_OPERATOR_GREATER_THAN_OR_EQUAL_TO = ">=";
    public static final String DV_OPERATOR_EQUAL_TO = "=";
    public static final String DV_OPERATOR_NOT_EQUAL_TO = "!=";
    public static final String DV_OPERATOR_EQUALS = "Equals";
    public static final String DV_OPERATOR_NOT_EQUALS = "Not Equals";
    public static final String DV_OPERATOR_CONTAINS = "Contains";
    public static final String DV_OPERATOR_STARTS_WITH = "Starts With";
    public static final String DV_OPERATOR_ENDS_WITH = "Ends With";
    public static final String DV_OPERATOR_IN = "In";
    public static final String DV_OPERATOR_IS = "Is";
    public static final String DV_OPERATOR_HAS = "Has";
    public static final String DV_OPERATOR_NOT_IN = "Not In";
    
    // PM WIZARD
    public static final int PM_WIZARD_DEFAULT = 0;
    /**
     * The PM wizard pages are 0 to 3. ERROR -1 and DONE 6 sit outside that range.
     */
    public static final int PM_WIZARD_HIERACHY_SEL = 1;
    public static final int PM_WIZARD_ASSIGN_OWNER = 2;
    public static final int PM_WIZARD_USAGE_PAGE = 3;
    
    public static final int PM_WIZARD_ERROR = -1;
    public static final int PM_WIZARD_DONE = 6;
    
    /**
     * NOTABS is 5, above every real tab index from 0 to 3.
     */
    public static final int PM_WIZARD_TAB_NOTABS = 5;
    public static final int PM_WIZARD_TAB_DEFAULT = 0;
    public static final int PM_WIZARD_TAB_HIERARCHY_SEL = 1;
    public static final int PM_WIZARD_TAB_ASSIGN_OWNER = 2;
    public static final int PM_WIZARD_TAB_USAGE_PAGE = 3;
    
    /**
     * MAX_PM_WIZARD_PAGES equals the last tab index, 3, not the count of four tabs. A loop over
     * tabs must use <= to reach the usage page.
     */
    public static final int FIRST_PM_WIZARD_PAGE = PM_WIZARD_TAB_DEFAULT;
    public static final int MAX_PM_WIZARD_PAGES = PM_WIZARD_TAB_USAGE_PAGE;
    
    // PM HIERARCHY SELECTION
    public static final int PM_PU_HIERARCHY_DEFAULT_ENABLED_ALL = 1;
    /**
     * This numbering starts at 1 for ALL. SELECT -1 lies outside it.
     */
    public static final int PM_PU_HIERARCHY_DEFAULT_ENABLED_NONE = 2;
    public static final int PM_PU_HIERARCHY_DEFAULT_ENABLED_GENERATION = 3;
    public static final int PM_PU_HIERARCHY_DEFAULT_ENABLED_CUSTOM = 4;
    public static final int PM_PU_HIERARCHY_DEFAULT_SELECT = -1;

   	// Dynamic Menu Items (Custom back for Tasks)
    public static final int SPECIAL_PU_HIERARCHY_MENU_INCLUDE = 15;
    /**
     * The hierarchy menu item ids run from 15 to 23.
     */
    public static final int SPECIAL_PU_HIERARCHY_MENU_EXCLUDE =16;
    public static final int SPECIAL_PU_HIERARCHY_MENU_INCLUDE_ALL_CHILDREN = 17;
    public static final int SPECIAL_PU_HIERARCHY_MENU_INCLUDE_ALL_DESCENDANTS = 18;
    public static final int SPECIAL_PU_HIERARCHY_MENU_INCLUDE_GENERATION = 19;
    public static final int SPECIAL_PU_HIERARCHY_MENU_INCLUDE_MEMBER = 20;
    public static final int SPECIAL_PU_HIERARCHY_MENU_EXCLUDE_MEMBER = 21;
    public static final int SPECIAL_PU_HIERARCHY_MENU_EXCLUDE_CHILDREN = 22;
    public static final int SPECIAL_PU_HIERARCHY_MENU_EXCLUDE_ALL_DESCENDANTS = 22;
    public static final int SPECIAL_PU_HIERARCHY_MENU_EXCLUDE_GENERATION = 23;
    
    public static final int PU_TEMPLATE_PSB = 0;
	/**
	 * The templates are 0 to 2.
	 */
	public static final int PU_TEMPLATE_GENERIC = 1;
	public static final int PU_TEMPLATE_MIGRATED = 2;

    //RC WIZARD

    public static final int RC_WIZARD_CUBE_LINK = 0;
    /**
     * The RC wizard pages are 0 to 2.
     */
    public static final int RC_WIZARD_CUBE_DIMENSIONS = 1;
    public static final int RC_WIZARD_POV = 2;


    
    /**
     * ERROR -1, DONE 6 and NOTABS 5 repeat the PM wizard values.
     */
    public static final int RC_WIZARD_ERROR = -1;
    public static final int RC_WIZARD_DONE = 6;
    
    public static final int RC_WIZARD_TAB_NOTABS = 5;
    public static final int RC_WIZARD_TAB_CUBE_LINK = 0;
    public static final int RC_WIZARD_TAB_CUBE_DIMENSIONS = 1;
    public static final int RC_WIZARD_TAB_POV = 2;

    
    /**
     * MAX_RC_WIZARD_PAGES is RC_WIZARD_TAB_POV, 2, the last index of three tabs, so iteration must
     * include it with <=.
     */
    public static final int FIRST_RC_WIZARD_PAGE = RC_WIZARD_TAB_CUBE_LINK;
    public static final int MAX_RC_WIZARD_PAGES = RC_WIZARD_TAB_POV;
    
    // Miscellaneous

    public static final int ESSBASE_TEMP_OBJECT_ID_INIT_VALUE = 1073741824; // 0x40000000
    
    //SHARED DIMENSIONS
    public static final int SHARE_DIM_LOCAL = 0;
    /**
     * The sharing levels run from 0 to 2: local, section and global.
     */
    public static final int SHARE_DIM_SECTION = 1;
    public static final int SHARE_DIM_GLOBAL = 2;

    public static final int PANE_UNITS_AUTO = 0;
    /**
     * The pane units are 0 to 2: auto, relative and absolute.
     */
    public static final int PANE_UNITS_RELATIVE = 1;
    public static final int PANE_UNITS_ABSOLUTE = 2;
    
    public static final int COMPOSITE_PANE_ROOT = 0;
    public static final int PSB_MODEL_EMP = 1;
    public static final int PSB_MODEL_POS = 3;
    public static final int PSB_MODEL_EMP_POS = 2;
    
    /**
     * The display options run from 0 to 5. Adding one to the first four gives the PREF_MEMBER_
     * option numbers.
     */
    public static final int DISPLAY_MEMBER_NAME_OPTION = 0;
    public static final int DISPLAY_MEMBER_ALIAS_OPTION = 1;
    public static final int DISPLAY_MEMBER_NAME_ALIAS_OPTION = 2;
    public static final int DISPLAY_MEMBER_ALIAS_NAME_OPTION = 3;
    public static final int DISPLAY_MEMBER_COUNT_OPTION = 4;
    public static final int DISPLAY_MEMBER_DESCRIPTION_OPTION = 5;
    
    /**
     * The validation contexts are 1 and 2.
     */
    public static final int ENTER_DATA_VALIDATIONS = 1;
    public static final int PROCESS_MANAGEMENT_VALIDATIONS = 2;
    
    /**
     * These are image key names. The _out forms are the owner and reviewer names with "_out"
     * appended.
     */
    public static final String IMG_START                 = "START";
    public static final String IMG_END                   = "END";  
    public static final String IMG_CONNECTORS            = "CONNECTORS";
    public static final String IMG_RIGHT_DOWN            = "RIGHT_DOWN";
    public static final String IMG_DOWN_LEFT             = "DOWN_LEFT";
    public static final String IMG_RIGHT_TOP             = "RIGHT_TOP";
    public static final String IMG_LEFT_TOP             = "LEFT_TOP";
    public static final String IMG_RULE_NODE             = "RULE"; 
    public static final String IMG_PU                    = "PU_OWNER";   
    public static final String IMG_PU_UP_DOWN            = "PU_OWNER_UP_DOWN";
    public static final String IMG_PU_BOTTOM_LEFT        = "PU_OWNER_BOTTOM_LEFT";
    public static final String IMG_PU_RIGHT_TOP          = "PU_OWNER_RIGHT_TOP";
    public static final String IMG_PU_OUT                = "PU_OWNER_out";   
    public static final String IMG_PU_UP_DOWN_OUT        = "PU_OWNER_UP_DOWN_out";   
    public static final String IMG_PU_BOTTOM_LEFT_OUT    = "PU_OWNER_BOTTOM_LEFT_out";   
    public static final String IMG_PU_RIGHT_TOP_OUT      = "PU_OWNER_RIGHT_TOP_out";   
    public static final String IMG_REV                   = "PU_REVIEWER";   
    public static final String IMG_REV_UP_DOWN           = "PU_REVIEWER_UP_DOWN";  
    public static final String IMG_REV_BOTTOM_LEFT       = "PU_REVIEWER_BOTTOM_LEFT";
    public static final String IMG_REV_RIGHT_TOP         = "PU_REVIEWER_RIGHT_TOP";
    public static final String IMG_REV_OUT               = "PU_REVIEWER_out";   
    public static final String IMG_REV_UP_DOWN_OUT       = "PU_REVIEWER_UP_DOWN_out";  
    public static final String IMG_REV_BOTTOM_LEFT_OUT   = "PU_REVIEWER_BOTTOM_LEFT_out";
    public static final String IMG_REV_RIGHT_TOP_OUT     = "PU_REVIEWER_RIGHT_TOP_out";   
    /**
     * The reviewer replacer has the same text as IMG_REV, "PU_REVIEWER".
     */
    public static final String IMG_REPLACER_PU_REVIEWER  ="PU_REVIEWER";
    public static final String IMG_REPLACER_PU_HIST       ="PU_HISTORY";
    
    /**
     * The default name string for a DP.
     */
    public static final String DEFAULT_DP_NAME = "DP_Default";
    
    /**
     * These are JSON object key names, written in lowercase.
     */
    public static final String JSON_KEY_MAP = "map";
    public static final String JSON_KEY_CHILDREN = "children";
    public static final String JSON_KEY_WIDTH = "width";
    public static final String JSON_KEY_HEIGHT = "height";

	//Process Management Product Integration
	public static final int PM_FV_NAME_FILTER 		= 1;
	public static final int PM_FV_PROCESS_STATUS_FILTER	= 2;
	public static final int PM_FV_PROCESS_SUBSTATE_FILTER = 3;
	public static final int PM_FV_OWNER_FILTER		= 4;
	public static final int PM_FV_LOCATION_FILTER	        = 5;
	
	//LRO form limitations
	public static final int  MAX_ALLOWED                    = 2000;   //max number of rows and cols that can be retrieved from LRO form
    
    //Line item functions
    public static final String LINE_ITEM_FUNCTION_PREFIX    = "<LINEITEM(";
    /**
     * A line item call is written as the prefix, the name and then the suffix. For example, the
     * name x gives "<LINEITEM(x)>".
     */
    public static final String LINE_ITEM_FUNCTION_SUFFIX    = ")>";

	/**
	 * These strings are property keys, so each must stay unique.
	 */
	public static final String HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY		= "HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY";
	public static final String HAL_CURRENT_SMARLIST_PROPERTY	= "HAL_CURRENT_SMARLIST_PROPERTY";
	public static final String DATE_ENTRY_RECREATE_GRID_CACHE	= "RECREATE_GRID_CACHE";
	
	/**
	 * A dotted key string for the code page setting.
	 */
	public static final String PLANNING_OLAP_CODEPAGE = "com.brinera.planning.codepage";
	 public static final String SECURITY_PROVIDER__CSS = "CSS";
	 
	/**
	 * The default threshold is 64000, and -1 disables compression.
	 */
	public static final int SMARTVIEW_COMPRESSION_THRESHOLD__DEFAULT = 64000;
	public static final int SMARTVIEW_COMPRESSION_THRESHOLD__DISABLE = -1;

	// AppWizard tabs
	public static final int APP_WIZARD_TAB_ZERO = 0;
	/**
	 * These tab indexes run from 0 to 4.
	 */
	public static final int APP_WIZARD_TAB_ONE = 1;
	public static final int APP_WIZARD_TAB_TWO = 2;
	public static final int APP_WIZARD_TAB_THREE = 3;
	public static final int APP_WIZARD_TAB_FOUR = 4;

	/**
	 * These upgrade tab indexes run from 0 to 2.
	 */
	public static final int UPGRADE_WIZARD_TAB_ZERO = 0;
	public static final int UPGRADE_WIZARD_TAB_ONE = 1;
	public static final int UPGRADE_WIZARD_TAB_TWO = 2;

	//Planning creation type
	public static final int APP_CRT_IS_AERO = 0;
	/**
	 * The creation types run from 0 to 6 as ordinals.
	 */
	public static final int APP_CRT_IS_UTIL = 1;
	public static final int APP_CRT_IS_ONGS = 2;
	public static final int APP_CRT_IS_MING = 3;
	public static final int APP_CRT_IS_RTLE = 4;
	public static final int APP_CRT_IS_SHIP = 5;
	public static final int APP_CRT_IS_INFT = 6;

	//app type with different business rule template
	public static final int APP_CRT_DEF_APP = 0; //default
	public static final int APP_CRT_PSB_APP = 1; //PSB type with HPG rules
	public static final int APP_CRT_PBB_APP = 2; //Planning Budget Builder
	public static final int APP_CRT_SMP_APP = 3; //Planning Sample Application
	public static final int APP_CRT_LRP_APP = 4; //Long Range Planning Creation

	public static final String HYPERION_UPK_VERSION     = "11.1.2.1";
	public static final String APP_ID_GLOBAL = "HUB:1111";
	
	//DP Budget Impact Type
	public static final int BUDGET_IMPACT_INCLUDE = 0x01;
	public static final int BUDGET_IMPACT_EXCLUDE = 0x00;
	
	//DecisionPackage Type 

	public static final int DECISION_PACKAGE_DP_MEMBER = 0;	
	/**
	 * DP members are 0 and budget request members are 1.
	 */
	public static final int BUDGET_REQUEST_DP_MEMBER = 1;
	//Audit Trail
    public static final int XACT_STATUS_PROCESSING = 1;
    /**
     * The transaction statuses are 1 to 5.
     */
    public static final int XACT_STATUS_SUCCESS = 2;
    public static final int XACT_STATUS_FAILURE = 3;
    public static final int XACT_STATUS_WARNING = 4;
    public static final int XACT_STATUS_ABORTED = 5; 

	/**
	 * These are plain values, not bit flags: SYNCHRONIZE 0x03 equals REPLACE | APPEND. Compare
	 * them with ==.
	 */
	public static final int DP_COPY_OPT_REPLACE               = 0x01;
    public static final int DP_COPY_OPT_APPEND                = 0x02;
    public static final int DP_COPY_OPT_SYNCHRONIZE           = 0x03;
    public static final int DP_COPY_OPT_APPEND_WITHOUT_SYNC   = 0x04;
	
	/**
	 * BOTH 3 is RECURRING 1 | NON_RECURRING 2.
	 */
	public static final int DP_BUDGET_TYPE_RECURRING = 1;
	public static final int DP_BUDGET_TYPE_NON_RECURRING = 2;
	public static final int DP_BUDGET_TYPE_BOTH = 3;
		
	    // Task List operation types
    public static final int OPERATION_ADD_CHILD_TASK                    = 1;
    /**
     * The task operations are numbered 1 to 21 in a single sequence.
     */
    public static final int OPERATION_ADD_SIBBLING_TASK                 = 2;
    public static final int OPERATION_SAVE_TASK                         = 3;
    public static final int OPERATION_DELETE_TASK                       = 4;
    public static final int OPERATION_CUT_TASK                          = 5;
    public static final int OPERATION_PASTE_TASK                        = 6;
    public static final int OPERATION_MOVE_UP_TASK                      = 7;
    public static final int OPERATION_MOVE_DOWN_TASK                    = 8;
    public static final int OPERATION_CLEAR_TASK_DETAILS                = 9;
    public static final int OPERATION_MOVE_UP_TASKLIST                  = 10;
    public static final int OPERATION_MOVE_DOWN_TASKLIST                = 11;
    public static final int OPERATION_EDIT_TASK_LIST                    = 12;
    public static final int OPERATION_SAVEAS_TASKLIST                   = 13;
    public static final int OPERATION_SAVEAS_TASK                       = 14;
    public static final int OPERATION_CREATE_TASKLIST                   = 15;
    public static final int OPERATION_RENAME_TASKLIST                   = 16;
    public static final int OPERATION_DELETE_TASKLIST                   = 17;
    public static final int OPERATION_FOLDER_MOVE_TASKLIST              = 18;
    public static final int OPERATION_TL_CLEAR_STATUS                   = 19;
    public static final int OPERATION_TL_CLEAR_DUEDATE                  = 20;
    public static final int OPERATION_TL_CLEAR_STATUS_DUEDATE           = 21;
    
    /**
     * The folder operations reuse 1 to 4, the same numbers as the first task operations, so
     * context decides which set a value belongs to.
     */
    public static final int OPERATION_CREATE_TASK_LIST_FOLDER           = 1;
    public static final int OPERATION_RENAME_TASK_LIST_FOLDER           = 2;
    public static final int OPERATION_DELETE_TASK_LIST_FOLDER           = 3;
    public static final int OPERATION_MOVE_TASK_LIST_FOLDER             = 4;
    
    // Form Type
    public static final int FORM_TYPE_NON_DETAIL = 0;
    /**
     * The form kinds are 0 for non-detail, 1 for master and 2 for detail.
     */
    public static final int FORM_TYPE_MASTER = 1;
    public static final int FORM_TYPE_DETAIL = 2;
    
    //Display As
    public static final int DISPLAY_AS_WEBGRID = 1;
    /**
     * The display modes are 1 for grid and 2 for chart.
     */
    public static final int DISPLAY_AS_CHART = 2;
    //Chart Type
    public static final int GRAPH_BAR = 1;
    /**
     * The chart kinds run from 1 to 6.
     */
    public static final int GRAPH_BAR_HORIZ = 2;
    public static final int GRAPH_AREA = 3;
    public static final int GRAPH_LINE = 4;
    public static final int GRAPH_PIE = 5;
    public static final int GRAPH_SCATTER = 6;
    
    //Legend Position
    public static final int LEGEND_ON_RIGHT = 0x01;
    /**
     * The legend positions are 1 to 4 and written in hex, but they are ordinals rather than bits.
     */
    public static final int LEGEND_ON_BOTTOM = 0x02;
    public static final int LEGEND_ON_LEFT = 0x03;
    public static final int LEGEND_ON_TOP = 0x04;
    
    //Label Range
    public static final int LABEL_OUTSIDE_MAX = 1;
    /**
     * The label placements run from 1 to 5.
     */
    public static final int LABEL_IN_CENTER = 2;
    public static final int LABEL_INSIDE_MAX = 3;
    public static final int LABEL_INSIDE_MIN = 4;
    public static final int LABEL_ON_MAX_EDGE = 5;
    
    //Chart Fonts
    public static final int NORMAL_11PT = 1;
    /**
     * Font codes come in pairs: each bold code is the matching normal code plus one, for example
     * NORMAL_12PT 3 and BOLD_12PT 4.
     */
    public static final int BOLD_11PT = 2;
    public static final int NORMAL_12PT = 3;
    public static final int BOLD_12PT = 4;
    public static final int NORMAL_13PT = 5;
    public static final int BOLD_13PT = 6;
    public static final int NORMAL_14PT = 7;
    public static final int BOLD_14PT = 8;
    public static final int NORMAL_16PT = 9;
    public static final int BOLD_16PT = 10;
    

    /**
     * The sync states are 1 to 4, and UNKNOWN is 5.
     */
    public static final int PUH_DEPENDENTS_NOT_IN_SYNC = 1;
    public static final int PUH_NOT_IN_SYNC = 2 ;
    public static final int PUH_IN_SYNC = 3 ;
    public static final int PUH_LOCKED = 4;
    
    public static final int PUH_STATUS_UNKNOWN = 5; 

    /**
     * Key string for the current application name.
     */
    public static final String CURRENT_APP_NAME = "CURRENT_APP_NAME";

    public static final String HCP_CUBE_NAME = "HCP_CUBE_NAME";
    /**
     * The home page section keys are uppercase words.
     */
    public static final String HOME_PAGE_APPROVALS = "APPROVALS";
    public static final String HOME_PAGE_TASKLIST = "TASKLIST";
    public static final String HOME_PAGE_FORMS = "FORMS";
    
    
    public static final String PLANNING_PROD_NAME = "Planning";

    /**
     * The Unicode no-break space, U+00A0, which differs from an ordinary space in comparisons and
     * trimming; String.trim does not remove it.
     */
    public static final String NON_BREAKING_SPACE = "\u00a0";
    
    public static final String LABEL_PFP_APP = "Project Financial Planning";
	public static final String LABEL_PSB_APP = "Public Sector Planning and Budgeting";
    
    // mail transport property names
    public static final String MAIL__MAIL_TRANSPORT_PROTOCOL = "mail.transport.protocol";
    /**
     * Property names in the mail.* form used to configure a JavaMail session.
     */
    public static final String MAIL__MAIL_SMTP_HOST = "mail.smtp.host";
    public static final String MAIL__MAIL_SMTP_PORT = "mail.smtp.port";
    public static final String MAIL__MAIL_SMTP_AUTH = "mail.smtp.auth";
    public static final String MAIL__MAIL_SMTP_USER = "mail.smtp.user";
    public static final String MAIL__MAIL_SMTP_PASSWORD = "mail.smtp.password";
    public static final String MAIL__MAIL_SMTP_SSL_ENABLE = "mail.smtp.ssl.enable";
    
    // mail transport properties, used in teh above bean
    public static final String MAIL__MAIL_TRANSPORT_PROTOCOL__SMTP = "smtp";
    
    // mail.header properties    
    public static final String MAIL__HEADER_IMPORTANCE = "Importance";
    /**
     * The header value is the string "1", not an int.
     */
    public static final String MAIL__HEADER_IMPORTANCE__HIGH = "1";
    
    // mail mime types
    public static final String MAIL__MIME_TYPE_HTML = "text/html;charset=utf-8";
    
    // Threshold criteria
	public static final int GRID_NUM_OF_CELLS_CRITERIA = 1;
	/**
	 * The threshold criteria run from 1 to 19.
	 */
	public static final int COMPOSITE_CRITERIA = 2;
	
	public static final int CALC_NUM_OF_CALC_DIMORALL_CRITERIA = 3; // POV Dimensions
	
	public static final int CALC_SYNC_NUM_OF_BLOCKS_CRITERIA = 4;
	/**
	 * The sync and async block and pass criteria take 4 to 7.
	 */
	public static final int CALC_SYNC_NUM_OF_PASSES_CRITERIA = 5;
	public static final int CALC_ASYNC_NUM_OF_BLOCKS_CRITERIA = 6;
	public static final int CALC_ASYNC_NUM_OF_PASSES_CRITERIA = 7;
	public static final int NUM_OF_PUS_CRITERIA = 8;
	
	/**
	 * The plan type and member count criteria run from 9 to 18, and cube link blocks is 19.
	 */
	public static final int PLAN_TYPE_BLOCK_SIZE_CRITERIA = 9;
	public static final int PLAN_TYPE_NUM_OF_DIMS_CRITERIA = 10;
	public static final int NUM_OF_ACCOUNTS_CRITERIA = 11;
	public static final int NUM_OF_ENTITIES_CRITERIA = 12;
	public static final int NUM_OF_SCENARIOS_CRITERIA = 13;
	public static final int NUM_OF_VERSIONS_CRITERIA = 14;
	public static final int NUM_OF_YEARS_CRITERIA = 15;
	public static final int NUM_OF_CURRENCIES_CRITERIA = 16;
	public static final int NUM_OF_PERIODS_CRITERIA = 17;
	public static final int NUM_OF_CUSTOM_DIM_MBRS_CRITERIA = 18;
	
	public static final int CUBE_LINK_NUM_OF_BLOCKS_CRITERIA = 19;
	
	/**
	 * The statistics ids run from 1 to 10. Two of them are percentages, as their comments note.
	 */
	public static final int NUM_EXISTING_BLOCKS = 1;
	public static final int BLOCK_SIZE = 2;
	public static final int POTENTIAL_NUM_OF_BLOCKS = 3;
	public static final int EXISTING_LEVEL0_BLOCKS = 4;
	public static final int EXISTING_UPPER_LEVEL_BLOCKS = 5;
	public static final int BLOCK_DENSITY = 6;  // Percent
	public static final int PERCENTAGE_OF_MAX_BLOCKS_EXISTING = 7; // Percent
	public static final int COMPRESSION_RATIO = 8;
	public static final int AVG_CLUSTERING_RATIO = 9;
	public static final int NUM_DIMENSIONS = 10;
	
	/**
	 * The severity values 0, 1, 4 and 10 rise with severity, so larger means worse.
	 */
	public static final int INVALID_STATS = 0;
	public static final int NORMAL_RANGE = 1;
	public static final int WARNING_RANGE = 4;
	public static final int ERROR_RANGE = 10;

	/**
	 * The dashboard groupings are 0 to 2: by status, by type and by user.
	 */
	public static final int TL_DASHBOARD_BY_STATUS = 0;
	public static final int TL_DASHBOARD_BY_TYPE = 1;
	public static final int TL_DASHBOARD_BY_USER = 2;

	//DP Attribute Membership Type
	public static final int DP_ATT_TEXT_TYPE = 0;		//	Text Type 
	/**
	 * The attribute data types run from 0 to 4.
	 */
	public static final int DP_ATT_NUM_TYPE = 1;		//  Number Type
	public static final int DP_ATT_DATE_TYPE = 2;		//	Date Type
	public static final int DP_ATT_BOOL_TYPE = 3;		//	Boolean Type
	public static final int DP_ATT_ENUM_TYPE = 4;		//	Enumeration Type

	/**
	 * An attribute's level is 0, 1 or 2, where 2 covers both levels.
	 */
	public static final int DP_ATT_LEVEL_DP = 0;		//	Attribute is at DP level
	public static final int DP_ATT_LEVEL_BR = 1;		//	Attribute is at BR Level
	public static final int DP_ATT_LEVEL_BOTH = 2;		//	Attribute is at both level

    //DP Note Type
    public static final int DP_NOTE_TYPE_NOTE = 0x01;
    /**
     * Note kinds are bits 0x01 and 0x02.
     */
    public static final int DP_NOTE_TYPE_ATTACHMENT = 0x02;
    
    // System DP Attribute Object Name
    public static final String DP_SYS_ATTR_RANK = "DP_SYS_ATTR_RANK";
    /**
     * The system attribute names share the DP_SYS_ATTR_ prefix.
     */
    public static final String DP_SYS_ATTR_BUDGET_IMPACT = "DP_SYS_ATTR_BUDGET_IMPACT";
    public static final String DP_SYS_ATTR_APPROVAL_STATUS = "DP_SYS_ATTR_APPROVAL_STATUS";
	
    //Default Dimension Members
	public static final String DIM_MBR_UNSPECIFIED_ENTITY = "Unspecified Entity";
    /**
     * The default member names include spaces and must match exactly.
     */
    public static final String DIM_MBR_UNSPECIFIED_ELEMENT = "Unspecified Element";
    public static final String DIM_MBR_UNSPECIFIED_BUDGET_ITEM = "Unspecified Budget Item";
    public static final String DIM_MBR_UNSPECIFIED_BUDGET_REQUEST = "Unspecified Budget Request";
    // DP specific members
    public static final String DIM_MBR_BEG_BALANCE = "BegBalance";
    /**
     * Default member names specific to DP.
     */
    public static final String DIM_MBR_BASELINE_REVISION = "Baseline Revision";
    
    //DP Report Templates
    public static final String DP_RT_DP_LISTING = "PlanningDPListingTmplt.rtf";
    /**
     * The template file names all end in ".rtf" and carry no directory.
     */
    public static final String DP_RT_DP_DETAIL = "PlanningDPDetailTmplt.rtf";
    public static final String DP_RT_DP_BREAKUP_BY_ENTITY = "PlanningDPBreakUpByEntityTmplt.rtf";
    public static final String DP_RT_DP_BY_ENTITY = "PlanningDPByEntityTmplt.rtf";
    public static final String DP_RT_DP_BY_ENTITY_DETAIL = "PlanningDPByEntityDetailTmplt.rtf";
    
    //XPIF Editor Details
    public static final int SPLITTER_POSITION_DP_MANAGE_TAB = 250;
    /**
     * The splitter positions are fixed numbers, and the BR tab has a separate collapsed value of
     * 20.
     */
    public static final int SPLITTER_POSITION_DP_ANALYSIS_TAB = 380;
    public static final int SPLITTER_POSITION_BR_MANAGE_TAB_DEFAULT = 150;
    public static final int SPLITTER_POSITION_BR_MANAGE_TAB_COLLAPSED = 20;
    public static final int MAX_LENGTH_ATTACHMENT_LABEL = 256;
    
    /**
     * The chart kind keys are uppercase strings.
     */
    public static final String PIE_CHART = "PIE_CHART";
    public static final String BAR_CHART = "BAR_CHART";
    
	//partition types
	public static final int PARTITION_REPLICATED_TYPE		= 0;
	/**
	 * The partition types are 0 to 2.
	 */
	public static final int PARTITION_LINKED_TYPE			 = 1;
	public static final int PARTITION_TRANSPARENT_TYPE	= 2;
	
    /**
     * The workspace port number.
     */
    public static final int APPLICATION_WORKSPACE_PORT = 19000;

    //FR URLs
    public static final String FR_LIST_URL = "/modules/com/brinera/reporting/web/repository/HRObjectListXML.jsp";
    /**
     * These are server-relative paths beginning with "/" and carry no scheme or host.
     */
    public static final String snapshotReportPath = "/modules/com/brinera/reporting/web/reportViewer/HRHtmlReport.jsp";
    public static final String snapshotBookPath = "/modules/com/brinera/reporting/web/bookViewer/HRBookTOCFns.jsp";
    public static final String completeBookAsPDFPath ="/modules/com/brinera/reporting/web/bookViewer/HRBookPdf.jsp";

    // FR Report Types
    public static final int    FR_REPORT_SNAPSHOT_BOOK      = 11;
    /**
     * The snapshot book kind is 11 and the snapshot report kind is 3.
     */
    public static final int    FR_REPORT_SNAPSHOT_REPORT    = 3;
    
    /**
     * This literal is beyond the int range, so it needs the l suffix to compile as a long.
     */
    public static final long EXCEL_FORMAT_SERIAL_VERSION = 7526472295622776147l;
    
    /**
     * A fixed format id, 49999.
     */
    public static final int USER_ADMIN_FORMAT_ID = 49999;

    /**
     * Delegates with ignoreMissingResource false. An unknown name, or a field holding null such as
     * ValBlank, throws a RuntimeException instead of returning a fallback.
     */
    public static Object getConstant(String resourceKey) {
        return getConstant(resourceKey, false);
    }

    // Looks up a public field of this class by name; an unknown key returns the key itself when ignoreMissingResource is set.
    public static Object getConstant(String resourceKey, boolean ignoreMissingResource) {
        // Starts as null, so both a missing field and a field whose value is null reach the
        // fallback check below in the same way.
        Object value = null;
        // A null key is rejected before the map lookup and throws IllegalArgumentException
        // whatever the flag says.
        if (resourceKey == null) {
            throw new IllegalArgumentException("Resource key is null.");
        }
        // Exact, case-sensitive lookup. A name that is not a public field, such as fieldMap,
        // returns null.
        Field field = (Field) fieldMap.get(resourceKey);
        // The read runs only when a field was found. Otherwise value stays null.
        if (field != null) {
            try {
                // For a static field, Field.get ignores its argument. Primitive values come back
                // boxed, for example Integer for ints, Long for longs and Short for shorts, and
                // non-final fields give their current value.
                value = field.get(HspConstants.class);
            } catch (IllegalAccessException e) {
                // value stays null
            }
        }
        // This branch covers an unknown name, a field holding null and a failed read alike.
        if (value == null) {
            // Without the flag, the caller gets a RuntimeException that names the key.
            if (!ignoreMissingResource) {
                throw new RuntimeException("Unable to locate the following resource: " + resourceKey);
            }
            // With the flag, the key itself becomes the result. getConstant("NO_SUCH", true)
            // returns "NO_SUCH", so a caller cannot tell this fallback from a real String constant
            // equal to its own name.
            value = resourceKey;
        }
        return value;
    }
}
