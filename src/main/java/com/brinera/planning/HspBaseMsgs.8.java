package com.brinera.planning;

/**
 * Holds public String fields that store the display labels and user-facing
 * messages used by the planning application.
 */
public class HspBaseMsgs
{
	/**
	 * Every field is a public, non-static, non-final String, so each instance carries its own copy
	 * of every text and any holder of an instance can reassign one. Because the fields are public,
	 * renaming one breaks any code that reads it by name.
	 */
	public	String	LABEL_LCM_ARTIFACT_HANDLER_NAME__PLANNING_UNITS = "Planning Units"; //NLS_UNTRANSLATEABLE
	

	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__SUPPORTING_DETAILS = "Supporting Detail"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__TEXT_IN_CELLS	= "Text Values"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__RULE = "Rules"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__CLUSTER = "Clusters"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__MACRO = "Macros"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__GLOBAL_VARIABLE = "Global Variables"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__PROJECT = "Projects"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__SEQUENCE = "Sequences"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__CALCMANAGER__RULES = "Calculation Manager Rules"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__CALCMANAGER__RULESET = "Calculation Manager Rulesets"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__PLAN_TYPE = "Plan Type"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_VARIABLE = "Substitution Variables"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_RULE_FILE = "Rule files"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_CALC_SCRIPT = "Calc scripts"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_REPORT_SCRIPT = "Report scripts"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__REPORTING_MAPPING = "Reporting Mappings"; //NLS_UNTRANSLATEABLE

	public	String LEBEL_ARTIFACT_HANDLER_NAME__PLANNING_UNIT_HIERARCHY = "Planning Unit Hierarchies"; //NLS_UNTRANSLATEABLE


	/**
	 * Tokens written as %NAME% stay in the text for a later substitution. Code that fills one in
	 * has to use the exact spelling, so renaming a token here means a substitution using the old
	 * spelling no longer matches it.
	 */
	public		String	MSG_CL_ERROR__INVALID_ESSBASE_SERVER =
						"Invalid Essbase server (%SERVER%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__CANNOT_DELETE_DEFAULT_ESSBASE_SERVER =
						"Cannot delete Default Essbase server."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__CANNOT_EDIT_DEFAULT_ESSBASE_SERVER =
						"Cannot edit Default Essbase server."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__CANNOT_ADD_DEFAULT_ESSBASE_SERVER =
						"Cannot add Default Essbase server."; //NLS_UNTRANSLATEABLE

	public		String	MSG_SQL_DUPLICATE_ESSBASE_SERVER = "An Essbase server with the name %OBJECT_NAME% already exists."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_ESSBASE_APP =
						"Invalid Essbase application (%APP_NAME%) for Essbase server (%SERVER%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_ESSBASE_CUBE =
						"Invalid Essbase cube (%CUBE_NAME%) for Essbase application (%APP_NAME%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_PLAN_TYPE =
						"Invalid plan type (%PLAN_TYPE%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__DUPLICATE_ENUM_ENTRIES =
						"Duplicate Smart List mapping found for Smart List (%SMARTLIST_NAME%)."; //NLS_UNTRANSLATEABLE

	/**
	 * This message carries both %DIM_NAME% and %REPORTING_DIM%. The two variants that follow each
	 * carry only one of them.
	 */
	public		String	MSG_CL_ERROR__DUPLICATE_DIMMAPPING =
						"Duplicate dimension mapping found for dimension (%DIM_NAME%), and/or reporting dimension (%REPORTING_DIM%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__DUPLICATE_DIMMAPPING_DIM =
						"Duplicate dimension mapping found for dimension (%DIM_NAME%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__DUPLICATE_DIMMAPPING_REP_DIM =
						"Duplicate dimension mapping found for reporting dimension (%REPORTING_DIM%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__NO_DIMMAPPING_DIM =
						"Missing dimension mapping/POV entry for dimension (%DIM_NAME%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__NO_DIMMAPPING_REP_DIM =
						"Missing dimension mapping/POV entry for reporting dimension (%REPORTING_DIM%)";  //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE =
						"Unknown dimension mapping entry type."; //NLS_UNTRANSLATEABLE
	
	/**
	 * The same kind of value goes by different tokens across these messages: %REP_DIMENSION_NAME%
	 * here, %REPORTING_DIM% and %DIM_NAME% above, %DIMENSION_NAME% below. Each message must be
	 * filled using the token it actually contains.
	 */
	public		String	MSG_CL_ERROR__INVALID_REP_DIMENSION =
						"The reporting dimension %REP_DIMENSION_NAME% is invalid."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_ENUM =
						"Invalid mapping for Reporting dimension %REP_DIMENSION_NAME%. No Smart List found with Id (%ENUM_ID%)."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_ENUM =
						"Invalid member (%MEM_NAME%) for Smart List entry (%ENUM_NAME%) dimension (%DIMENSION_NAME%)"; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_DATE =
						"Invalid member (%MEM_NAME%) for Date entry with dimension (%DIMENSION_NAME%)"; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_TEXT =
						"Invalid member (%MEM_NAME%) for Text entry with dimension (%DIMENSION_NAME%)"; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_REP_DIM =
						"Member selection cannot be empty for reporting dimension (%DIMENSION_NAME%)";								//NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_DIM =
						"At least one member has to be selected for dimension (%DIMENSION_NAME%)";							//NLS_UNTRANSLATEABLE
	
	/**
	 * This holds %DIMENSION_NAME% and %MEM_SELECT%. The next message adds %SUBVAR_NAME% and reuses
	 * %MEM_SELECT% for the variable's value instead of a direct selection.
	 */
	public		String	MSG_CL_ERROR__SINGLE_MEM_SELECTION_EXPECTED =
						"You must select one member for reporting dimension (%DIMENSION_NAME%). Selection (%MEM_SELECT%) cannot be empty or have more than one member."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__SINGLE_REP_SUBVAR_MEM_SELECTION_EXPECTED =
						"You must select one member for reporting dimension (%DIMENSION_NAME%). Substitution variable (%SUBVAR_NAME%) value (%MEM_SELECT%) cannot be empty or have more than one member.";	//NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_POV =
						"Invalid dimension mapping for entry type None. It should be a POV either with Reporting or Planning dimension."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_CONNECTION_NULL =
						"An Essbase server must be selected."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_APPLICATION_NULL =
						"An Essbase application must be available."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_CUBE_NULL =
						"An Essbase database must be available."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_DIMENSION_NULL =
						"An Essbase dimension must be available."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_LINKED_DIMMAP =
						"For a valid dimension mapping that is not a POV entry, both Planning and Reporting dimension must be set."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIM_SELECTION =
						"Invalid mapping for Reporting dimension %REP_DIMENSION_NAME%. Smart List(%SMARTLIST_NAME%) entry can only be associated with Column dimension (%DIMENSION_NAME%)."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__COL_DIM_NOT_DENSE =
						"Column dimension (%DIMENSION_NAME%) must be Dense."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__MISSING_COL_DIM =
						"Column dimension must have a mapping."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__COL_DIM_NOT_LINKED_DIMMAP =
						"Column dimension must be set as Dimension to Dimension mapping."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_SMARTLIST_BINDING =
						"Smart List link types must be bound to the Account dimension and must be dense."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__NO_DENSE_DIMS =
						"There must be at least one dense dimension in the dimension mapping section."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_DIM = 
						"Unknown dimension for data transformation. Dimension: %DIM_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_COL_MBR = 
						"Unknown column dimension member for data transformation. Member: %MBR_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_LOADOPTS = 
						"Could not locate resource for load options. Resource: %FILE%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__TMP_LOADOPTS = 
						"Could not create temporary file to hold load options"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_ENUM = 
						"Could not locate Smart List corresponding to member. Smart List member: %MBR_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERORR__INVALID_DIMMAP_SEL = 
						"Member selection for dimension mapping is invalid. Selection: %SELECTION%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNSUPPORTED_FCN = 
						"Unsupported query function type: %TYPE%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_RPT_DIMMBR = 
						"Unknown reporting dimension or member. Dimension: %DIM_NAME%, Member: %MBR_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_REPORTAPPCUBE = 
						"Could not retrieve dimensions for reporting application and database. Application: %APP% Database: %CUBE%"; //NLS_UNTRANSLATEABLE
	
	/**
	 * This has no token. The text ends with a space after "Error:" so that a message appended
	 * directly stays separated from the colon.
	 */
	public		String  MSG_CL_ERROR__COPY_REPORTING_DATA_FAILED =
						"Push Data failed. Error: "; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__UNK_RPTDIM_MAPPING = 
						"Unable to map Planning dimension to a reporting dimension. Dimension: %DIM_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_COLDIM_MAPPING = 
						"Unable to map column dimension to a reporting dimension.  You must have a dimension to dimension mapping for the column dimension. Dimension: %DIM_NAME%"; //NLS_UNTRANSLATEABLE

	/**
	 * The method name prepareTransformation is plain text in this message, so renaming that method
	 * does not change it.
	 */
	public		String	MSG_CL_ERROR__INVALID_CALL_SEQ = 
						"You must call prepareTransformation before processing a record"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__MISSING_REQ_RECORDS = 
						"Exported file is missing required records.  You must have a dimension record and a column record."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_DIMMBR = 
						"The member %MEMBER_NAME% does not exist in Reporting dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE

	/**
	 * Here %MEMBER_NAME% stands for one or more labels, since the sentence speaks of labels in the
	 * plural.
	 */
	public		String	MSG_CL_ERROR__INVALID_REP_DIMMBR_SMARTLIST = 
						"The following Smart List labels %MEMBER_NAME% or their Smart List names do not exist in Reporting dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE

			
			
	public		String	MSG_CL_ERROR__INVALID_REP_DIMMBR_NO_FUNC = 
						"The member %MEMBER_NAME% has a function. Member functions are not allowed in Reporting dimension %DIM_NAME% on the POV."; //NLS_UNTRANSLATEABLE

	/**
	 * Here %MEMBER_NAME% holds the substitution variable's own name. The messages below put that
	 * name in %SUBVAR_NAME% and use %MEMBER_NAME% for the variable's value.
	 */
	public		String	MSG_CL_ERROR__INVALID_REP_SUBVAR = 
						"The substitution variable %MEMBER_NAME% does not exist in Reporting App %APP_NAME%."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_SUBVAR_DIMMBR = 
						"The substitution variable %SUBVAR_NAME% value %MEMBER_NAME% does not exist in Reporting dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_REP_SUBVAR_DIMMBR_NO_FUNC = 
						"The substitution variable %SUBVAR_NAME% value %MEMBER_NAME% has a function. Member functions are not allowed in Reporting dimension %DIM_NAME% on the POV."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_LEV0_MBR = 
						"Invalid member for Clear Data. The member (%MEMBER_NAME%) is Dynamic in Reporting dimension (%DIM_NAME%)."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_NON_LEV0_MBR = 
						"Invalid member for Clear Data. The member (%MEMBER_NAME%) is a Non level 0 member in Reporting dimension (%DIM_NAME%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_MBR_TO_CLEAR = 
						"Invalid member selection for Clear Data. No matching descendants for members (%MEMBER_NAME%) exist in Reporting dimension (%DIM_NAME%). At least one level 0 descendant should match by member name."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_MBR_TO_CLEAR_BSO = 
						"Invalid member selection for Clear Data. No members found for specified mapping in Source dimension (%DIM_NAME%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_SMARTLIST_TO_CLEAR_BSO = 
						"Invalid Smart List for Clear Data. No entries found in Smart List %SMARTLIST_NAME%."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__NO_REGION_TO_CLEAR =
	 					"Invalid Reporting Mapping, no region to Clear Data."; //NLS_UNTRANSLATEABLE
	
	/**
	 * This is built from two literals joined with +. The first ends with a space so the two
	 * sentences do not run together. Both parts are constants, so the field still holds one
	 * string.
	 */
	public		String	MSG_ERROR_ENUM_SYNC__DUPLICATE_ID_FOUND =
	 					"Smart List (%ENUM_NAME%) has an existing entry with the id (%ENTRY_ID%). " +
	 					"Verify that the last entry ID is either non zero or higher than the previous entry.";	//NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR_VALIDATION_FAILED =
						"Push Data failed for reporting mapping (%CUBELINK_NAME%). Please update mapping and save."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_SUBVAR_DIMMBR = 
						"The substitution variable %SUBVAR_NAME% value %MEMBER_NAME% does not exist in dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_POV_REP_LEV0_MBR = 
						"Invalid member for the reporting POV dimension (%DIM_NAME%). The member (%MEMBER_NAME%) is either non level 0 or contains a member formula."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMBR_SPARSE_DIM_DYCALC = 
						"Invalid member (%MEMBER_NAME%) for the planning dimension (%DIM_NAME%). Select non-dynamic calc member(s) for sparse dimension."; //NLS_UNTRANSLATEABLE
					

	/**
	 * #Missing is part of the displayed text, not a token, since it has no % delimiters.
	 */
	public		String	MSG_CL_ERROR__SYNC_SL_DUP_LABEL_AS_MISSING_LABEL = 
						"A Smart List entry label is the same as the #Missing drop-down label. To avoid duplicate Smart List entries, change one of the labels.";  //NLS_UNTRANSLATEABLE


    public      String  MSG_CL_ERROR__INVALID_REPORTING_APP_MAPPING =
                        "Invalid reporting application mapping: %MAPPING_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_DIMS_IN_CUBE =
                        "Invalid number of dimensions defined for cube: %CUBE_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_IGNORE_OP_FOR_ASO =
                        "Invalid consolidation operator for member: %MEMBER_NAME%.  Ignore can only be used when your parent is a label only member"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_NEVER_OP_FOR_ASO =
                        "Invalid consolidation operator for member: %MEMBER_NAME%.  Never is not allowed for ASO plan types."; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_CONSOL_OP_FOR_ASO =
                        "Invalid consolidation operator for member: %MEMBER_NAME%.  ASO stored hierarchies can only have Addition or Ignore as consolidation operators."; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__PRIMARY_HIER_MUST_BE_STORED =
                        "The primary hierarchy must have a type of Stored. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__LABELONLY_MUST_SPAN_UPPERMOST_LEVELS =
                        "Label Only members must span all of the uppermost levels. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__NONLVL0MBRS_SHARE_ONLY_IN_DYN_HIERS =
                        "Members (level > 0) in dynamic hierarchies can only be shared with dynamic hierarchies. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_SHAREDMBR_LOCATION =
                        "Shared members cannot appear before the base member. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_SHAREDMBR_HIERTYPE =
                        "Shared members for this dimension must appear in a dynamic hierarchy. Dimension: %DIM_NAME%,  Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_BASE_SHAREDMBR_LOCATION =
                        "Shared members cannot appear in the same stored hierarchy as the the base member. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

	public	String MSG_ERORR_INVALID_SEL_FOR_DATA_EXPORT =
	            "Member selection for data export is invalid. Selection: %SELECTION%"; //NLS_UNTRANSLATEABLE
	
	public	String MSG_ERROR_COLHEADER_DIM_MISSING_FOR_DATA_EXPORT =
			"No column header dimension name specified for data export"; //NLS_UNTRANSLATEABLE
	
	public	String MSG_ERROR_DATA_EXPORT =
			"An error occurred while exporting data."; //NLS_UNTRANSLATEABLE
			
	/**
	 * The log texts from here through MSG_CL_LOG__ERRORS are prefixes with no tokens. Each ends in
	 * ": " or " = ", so a value appended directly reads after the separator; for a count of 12
	 * this gives "Processed lines = 12".
	 */
	public String MSG_CL_LOG__SKIP_MBR =
					"Skipping column member: "; //NLS_UNTRANSLATEABLE
	
	
	public String MSG_CL_LOG__LINE_COUNT =
					"Processed lines = "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__SKIP_COUNT =
					"Number of skipped records = "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__TRANSFORMING =
					"TRANSFORMING: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__TRANSFORMING_TIME =
					"TRANSFORM elasped time: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__IMPORTING =
					"IMPORTING - AppName: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__IMPORTING_TIME =
					"IMPORTING elapsed time: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__TOTAL_TIME =
					"TOTAL elapsed time: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__DATEFILE =
					"Data File: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__ERRORS =
					"ERRORS: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__MISSING_MBRS =
					"One or more rows or columns was not converted due to missing members in the reporting application"; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__CLEARING_DATA =
					"Clearing data..."; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__NO_DATA_TO_CLEAR =
					"The cube has no data to clear."; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__EXPORTING_DATA =
					"Exporting data..."; //NLS_UNTRANSLATEABLE
    
    public String MSG_CL_LOG__NO_DATA_IN_ORIG =
					"Push Data ran successfully, but data is missing from the source application, and therefore data was not pushed to the target application. To correct this, redefine the application mapping to include an intersection that has data in the source application."; //NLS_UNTRANSLATEABLE
    
	public String MSG_ADM_ERR_GETTING_AGG_TEXT = "An error occurred while processing the smart lists entry."; //NLS_UNTRANSLATEABLE

	public String MSG_ADM_MISSING_PROPERTY = "Unrecognized property requested: Property: %PROPERTY%"; //NLS_UNTRANSLATEABLE

	/**
	 * From here on, the //NLS_UNTRANSLATEABLE marker comment appears only on the unsaved-data
	 * alert and the two form messages at the end. The other lines carry none.
	 */
	public String MSG_EXRATE_SAVE_CONFIRMATION = "Exchange rate has been saved successfully.";
	/**
	 * The text ends with a trailing space after the last sentence.
	 */
	public String MSG_EXRATE_UNSAVED_DATA_ALERT = "There is unsaved data. If you proceed, this data will be lost. Select OK to save the data or select Cancel to continue without saving the data. "; //NLS_UNTRANSLATEABLE
	
	public String LABEL_EXPORT_TO_EXCEL = "Spreadsheet Export";
	
	public String MSG_SUPPORTING_DETAIL_FAILED_LABEL = "Labels must not be empty and must be unique among a group of siblings.";
	/**
	 * The \n escapes split this into three lines. Item 1 repeats
	 * MSG_SUPPORTING_DETAIL_FAILED_LABEL word for word, so a change to either text should be
	 * mirrored in the other.
	 */
	public String MSG_SUPPORTING_DETAIL_FAILED_BOTH = "Multiple errors detected:\n1) Labels must not be empty and must be unique among a group of siblings.\n2) Cannot save invalid data.";
	
    public String LABEL_EXECUTE = "Execute";
    public String LABEL_CLEAR = "Clear";
    public String LABEL_UNKNOWN = "Unknown";
    
    public String LABEL_DATA_STORAGE = "Data Storage";
    /**
     * %PLAN_TYPE_NAME% is the only token among these labels and also appears in the density and
     * position labels below. For a plan type named X, this one reads "X Operator".
     */
    public String LABEL_OPERATOR_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Operator";
    public String LABEL_DATA_STORAGE_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Data Storage";
    public String LABEL_FORMULA_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Formula";
    public String LABEL_SOLVE_ORDER_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Solve Order";
    public String LABEL_BASE_MEMBER = "Base Member";
    public String LABEL_HP_MEMBER = "Planning Member";
    public String LABEL_OBJECT = "Object";
    public String LABEL_ACCOUNT = "Account";
    public String LABEL_YEAR = "Year";
    public String LABEL_GROUP = "Group";
    public String LABEL_TIME_PERIOD = "Time Period";
    public String LABEL_DATA_DISTRIBUTION = "Data Distribution";
    public String LABEL_DE_SKIP_VALUE = "Skip Value";
    public String LABEL_BASE_CURRENCY = "Base Currency";
    public String LABEL_IDENTITY = "Identity";
    public String LABEL_ENTITY_TYPE = "Entity Type";
    public String LABEL_TP_SUMMARY = "Summary Time Period";
    public String LABEL_TP_BASE = "Base Time Period";
    public String LABEL_TP_YEAR = "Year Time Period";
    public String LABEL_ORIGINATOR = "Originator";
    public String LABEL_PREVIOUS_OWNER = "Previous Owner";
    public String LABEL_DATA = "Data";
    public String LABEL_SOURCE = "Source";
    public String LABEL_DESTINATION = "Destination";
    public String LABEL_DENSITY_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Density";
    public String LABEL_POSITION_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Position";
    public String LABEL_FORM_FOLDER = "Form Folder";
    public String LABEL_POSITION = "Position";
    public String LABEL_ID = "Id";
    public String LABEL_PARENT_ID = "Parent Id";
    public String LABEL_OWNER_ID = "Owner Id";
    public String LABEL_OWNER_NAME = "Owner Name";
    public String LABEL_ACCOUNT_ANNOTATION = "Account Annotation";
    public String LABEL_AUDIT_OPTIONS = "Audit Options";
    public String LABEL_FIRST_YEAR = "First Year";
    public String LABEL_NUM_YEARS = "Number of Years";
    public String LABEL_PROGRESS = "Progress";
    public String LABEL_HIERARCHY_TYPE = "Hierarchy Type";
    
    /**
     * The row and column messages differ only in "row" versus "column", so an edit to one usually
     * applies to both.
     */
    public String MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_ROW = "You are trying to open the form, but cannot because at least one dimension is not present on the row. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator."; //NLS_UNTRANSLATEABLE
    public String MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_COL = "You are trying to open the form, but cannot because at least one dimension is not present on the column. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator."; //NLS_UNTRANSLATEABLE

}
