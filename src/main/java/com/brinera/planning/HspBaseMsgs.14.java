package com.brinera.planning;

/**
 * Holds user-facing message templates, member formula fragments, and
 * step-name lists used by the application.
 */
public class HspBaseMsgs
{
  // Error messages from the Essbase server.
  public String MSG_ESS_MBRERR_MBRNAMEDUPLICATE = "Essbase error: Member \"%MEMBER_NAME% is a duplicate member in the outline.\nRecord: %ERROR_RECORD%";

  public String MSG_ESS_DIM_NOT_FOUND = "Essbase error: One or more dimensions are missing from the destination application. A member from each dimension in the destination application must be specified in the data integration.";

  public String MSG_DEFAULT_ESS_DATA_LOAD_ERR = "Member Name: \"%MEMBER_NAME%\". Error on dataload.\nRecord: %ERROR_RECORD%";

  public String MSG_OBJECT_MISSING_ON_ESSBASE_SERVER =
    "Object %OBJECT_NAME% was not found on the Essbase server.";

  public String MSG_ESSBASE_EXCEPTION_OCCURRED =
    "An EssbaseException has occurred.";

  public String MSG_DATA_TRANSFORMER_UNDETERMINED =
            "Unable to determine data transformer for dimension: \"%DIM%\", member: \"%DIM_MEMBER%\"";
          
  public String MSG_DATA_NUMBER_CONVERSION_FAILED =
    "Conversion for Number failed for value: %VALUE%";

  public String MSG_DATA_CONVERSION_UNRECOGNIZED_SL =
    "Unrecognized smart list value \"%VALUE%\" for the smart list: %ENUM%";

  public String MSG_DATA_CONVERSION_UNRECOGNIZED_SL_VALUE =
          "Unrecognized smart list value \"%VALUE%\" for the smart list:  %ENUM%";

  public String MSG_DATA_CONVERSION_FROM_TEXT_FAILED =
    "Text to Number conversion failed for value: %VALUE%";

  public String MSG_INVALID_PLAN_TYPE =
    "Invalid plan type was specified: [%PLAN_TYPE%]";
  
  public String MSG_INVALID_DIM_NAME =
          "Invalid dimension name: %DIM_NAME%";

  public String MSG_INVALID_MEMBER_NAME =
          "Invalid member name: %MEMBER_NAME% for dimension: %DIM_NAME%";

  /**
   * Ends with a newline, like MSG_ERR_DATA_TRANSFORMER_UNDETERMINED, so several of these join into
   * one multi-line report. MSG_ERR_CAUSE_FOR_FAILURE has no newline.
   */
  public String MSG_ERR_DATA_TRANSFORM_FAILED = "The following value %DATA_VALUE% failed to transform at cell %CELL% using transform %TRANSFORM%.\n";
  
  public String MSG_ERR_CAUSE_FOR_FAILURE = "The cause for the failure was: %CAUSE_ERROR_MESSAGE%";

  public String MSG_RATES_DIMENSION_NOT_FOUND =
    "Rates dimension not found in multicurrency application: %APP_NAME%";

  public String MSG_INTERNAL_SERVER_ERROR =
    "Internal server error occurred.\nInternal Error: %CAUSE_ERROR_MESSAGE%";
    
  public String MSG_ERR_DATA_TRANSFORMER_UNDETERMINED =
    "Unable to determine data transformer for dimension: %DIM_NAME% member: %MEMBER_NAME%\n";

  // Audit Messages

  public String MSG_OPERATION_START =
    "Beginning %OPERATION_NAME% operation at: %TIME%";

  public String MSG_OPERATION_END =
    "Completed %OPERATION_NAME% operation at: %TIME%";
    
  /**
   * %SECONDS% sits inside square brackets, so an empty value still shows as [].
   */
  public String MSG_ELAPSED_TIME =
    "Operation completed in [%SECONDS%] secs.";

  public String MSG_NUM_OF_CELLS_TRANSFORMED =
    "Number of cells transformed successfully: %NUM_OF_CELLS_TRANSFORMED%";
    
  public String MSG_NUM_OF_CELLS_FAILED_TO_TRANSFORM =
    "Number of cells failed to transform: %NUM_OF_CELLS_FAILED%";

  public String MSG_VALUE_OUTSIDE_SMART_LIST_RANGE =
    "The following value %VALUE% is outside the range for smart list: %SMART_LIST%.";

  public String MSG_ERR_INVALID_DATA_STREAM_AT_LINE =
    "Error occurred while parsing the input data stream at line number: %LINE_NO%.";

  public String MSG_ERR_INVALID_DATA_STREAM =
    "Error occurred while parsing the input data stream";

  // Set the member formula for CYTD property member
  public String MEMBER_FORMULA_CYTD_STANDARD =
    "@SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0, ,0));";

  /**
   * Opens the calendar-year-to-date IF block without an ENDIF, so one or more FIRST_YEAR or
   * REMAINING_YEARS pieces and then MEMBER_FORMULA_CYTD_END must follow, in that order. This
   * branch holds while the current fiscal index is at or past that of the first calendar period,
   * and sums only from that period on. With the first calendar period at fiscal index 7 and the
   * current period at 9, the start offset is 7 - 9 = -2, so three periods are summed.
   */
  public String MEMBER_FORMULA_CYTD_START =
    "IF (\"%FISCAL_TP_INDEX%\" >= \"%FIRST_CAL_PERIOD%\"->\"%FISCAL_TP_INDEX%\")\n" +
    "    @SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0,\"%FIRST_CAL_PERIOD%\"->\"%FISCAL_TP_INDEX%\" - \"%FISCAL_TP_INDEX%\" ,0));\n";

  /**
   * Unlike REMAINING_YEARS, this branch takes only the current year's running sum, with no
   * BEG_BALANCE subtraction and no previous-year term.
   */
  public String MEMBER_FORMULA_CYTD_FIRST_YEAR =
    "ELSEIF(@ISMBR(\"%CURRENT_YEAR%\"))\n" +
    "    @SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0, ,0));\n";

  /**
   * Covers a period that comes before the first calendar period, where the calendar year to date
   * spans two fiscal years. It takes this year's running sum less BEG_BALANCE, plus the previous
   * year's periods from the first calendar period to the last fiscal period. With twelve periods,
   * the first calendar period at fiscal index 7 and the current period at index 3, that is periods
   * 1 to 3 plus last year's 7 to 12, nine periods.
   */
  public String MEMBER_FORMULA_CYTD_REMAINING_YEARS =
    "ELSEIF(@ISMBR(\"%CURRENT_YEAR%\"))\n" +
    "    (@SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0, ,0)) - \"%MEMBER_NAME%\"->\"%BEG_BALANCE%\") +\n" +
    "    @SUMRANGE(\"%MEMBER_NAME%\"->\"%PREVIOUS_YEAR%\", \"%FIRST_CAL_PERIOD%\":\"%LAST_FISCAL_PERIOD%\");\n";

  /**
   * Closes the block begun by MEMBER_FORMULA_CYTD_START and has no trailing newline.
   */
  public String MEMBER_FORMULA_CYTD_END =
    "ENDIF";

  // Set the member formula for FISCAL/CALENDAR_TP_INDEX properties member
  public String MEMBER_FORMULA_TPINDEX_START =
    "IF(@ISMBR(\"%MEMBER_NAME%\"))";

  /**
   * Every branch after the first uses this ELSEIF form, so only one START may open the block.
   */
  public String MEMBER_FORMULA_TPINDEX_MIDDLE =
    "ELSEIF(@ISMBR(\"%MEMBER_NAME%\"))";

  /**
   * Members matched by no IF or ELSEIF branch get #MISSING. START and MIDDLE carry neither a
   * newline nor a formula body, so a line break and a statement must be placed after each of them.
   */
  public String MEMBER_FORMULA_TPINDEX_END =
    "ELSE\n#MISSING;\nENDIF";

  // Set the member formula for BEG_BALANCE Flow property member
  public String MEMBER_FORMULA_SPREAD_FLOW =
    "1 / %NUMPERIODS%;";

  // Set the member formula for 445 spreading
  public String MEMBER_FORMULA_SPREAD_445 =
    "IF(@REMAINDER((\"%FISCAL_TP_INDEX%\" +  %OFFSET%) / 3) == 0)\n5 / 52;\n" +
    "ELSE\n4 / 52;\nENDIF";

  // Set the member formula for Actual/365
  public String MEMBER_FORMULA_SPREAD_ACTUAL_365 =
   "IF(\"%CAL_TP_INDEX%\" == 4 OR \"%CAL_TP_INDEX%\" == 6 OR \"%CAL_TP_INDEX%\" == 9 OR \"%CAL_TP_INDEX%\" == 11)\n" +
   "%MONTH30%;\n" +
   "ELSEIF(\"%CAL_TP_INDEX%\" == 2)\n" +
   "%MONTH28%;\n" +
   "ELSE\n" +
   "%MONTH31%;\n" +
   "ENDIF";

  // Set the member formula for Actual/Actual
  public String MEMBER_FORMULA_SPREAD_ACTUAL_ACTUAL =
   "IF(@ISUDA(\"%DIM_NAME_YEAR%\", \"LeapYr\"))\n" +
   "%SPREAD_FORMULA_366%\n" +
   "ELSE\n" +
   "%SPREAD_FORMULA_365%\n" +
   "ENDIF";

  // Set the member formula for YR_INDEX/(NON_)CALENDAR_DATE index properties
  // member
  public String MEMBER_FORMULA_YRINDEX_START =
    "IF (@ISMBR(\"%YEAR%\"))\n";

  public String MEMBER_FORMULA_YRINDEX_MID =
    "ELSEIF (@ISMBR(\"%YEAR%\"))\n";

  /**
   * Same #MISSING fallback for the year-index pieces. START and MID already end with a newline, so
   * a body can follow them directly.
   */
  public String MEMBER_FORMULA_YRINDEX_END =
    "ELSE\n" +
    "    #MISSING;\n" +
    "ENDIF";

  // Set the member formula for (NON_)CALENDAR_DATE property member - NC
  public String MEMBER_FORMULA_TPDATE_NC =
    "%YEAR%0000 + (10000 * \"%YR_INDEX%\") + (\"%CAL_TP_INDEX%\" * 100);";

  /**
   * Builds a YYYYMM00-style number. %YEAR% is pasted in front of the literal 0000, so it must be
   * plain digits. YR_INDEX then adds whole years and CAL_TP_INDEX adds the month times 100. With
   * YEAR Y, YR_INDEX 2 and CAL_TP_INDEX 3, the value is Y*10000 + 20000 + 300. Calendar periods
   * whose index is at or below the fiscal index take %NXTYEAR% in place of %YEAR%.
   */
  public String MEMBER_FORMULA_TPDATE_FC =
    "IF(\"%CAL_TP_INDEX%\" <= \"%FISCAL_TP_INDEX%\")\n" +
    "%NXTYEAR%0000 + (10000 * \"%YR_INDEX%\") + (\"%CAL_TP_INDEX%\" * 100);\n" +
    "ELSE\n" +
    "%YEAR%0000 + (10000 * \"%YR_INDEX%\") + (\"%CAL_TP_INDEX%\" * 100);\n" +
    "ENDIF\n";

  // Set the member formula for the first period date
  public String MEMBER_FORMULA_FIRSTDATE =
    "%YEAR%%MONTH%;";

  /**
   * These wrap a dimension name in double quotes so that a name with spaces or special characters
   * is read as one member reference in the calculation script.
   */
  public String MEMBER_FORMULA_DIM_PERIOD =
    "\"%DIM_NAME_PERIOD%\"";

  public String MEMBER_FORMULA_DIM_YEAR =
    "\"%DIM_NAME_YEAR%\"";

  public String MEMBER_FORMULA_DIM_ACCOUNT =
    "\"%DIM_NAME_ACCOUNT%\"";

  public String MEMBER_FORMULA_DIM_ENTITY =
    "\"%DIM_NAME_ENTITY%\"";

  public String MEMBER_FORMULA_DIM_SCENARIO =
    "\"%DIM_NAME_SCENARIO%\"";

  public String MEMBER_FORMULA_DIM_VERSION =
    "\"%DIM_NAME_VERSION%\"";

  public String MEMBER_FORMULA_DIM_CURRENCY =
    "\"%DIM_NAME_CURRENCY%\"";

  // Operational Messages - Import Security
  public String MSG_IMP_SEC_INVALID_USER_NAME =
    "Invalid user name found in the file.";

  public String MSG_IMP_SEC_INVALID_MEMBER_NAME =
          "Invalid member name found in the file.";

  public String MSG_IMP_SEC_INVALID_ACCESS_RIGHT =
    "Invalid Access right found in the file.";

  public String MSG_IMP_SEC_INVALID_ACCESS_FLAG =
    "Invalid Access flag found in the file.";

  public String MSG_IMP_SEC_INVALID_MEMBER_TYPE =
    "Invalid member type found in the file.";

  public String MSG_IMP_SEC_NON_CLASSIC_APPLICATION =
    "You must upgrade the application to use Calculation " +
    "Manager before you can import security for these business rules.";

  public String MSG_IMP_SEC_FILE_NOT_FOUND =
    "SecFile.txt must be saved in the utils directory";
  
  public String MSG_IMP_SEC_IO_ERROR =
    "IO error has occured.";

  /**
   * The leading space lets this text be appended directly after other text.
   */
  public String MSG_IMP_SEC_CLEAR_FAILED =
    " Failed while deleting the existing Access controls";
 
  public String MSG_IMP_SEC_SECFILE_MODIFIED =
    "SecFile.txt was modifed by other process while parsing it." +
    "Please do not modify the file while importSecurity process is running.";
 
  public String MSG_ENTER_APPR_VAL =
    "Please fill the appropriate value(s)"; 
    
  public String MSG_INVALID_TBL_NAME =
          "This table already exists. Please choose another name"; 
 
  public String MSG_SEC_FILTER =
    "Security filters have created successfully";

  public String MSG_NO_USER_SELECTED =
    "Please select user(s) for security filter creation";

  public String MSG_WARNING = 
    "Warning";

  // Operational messages - Cube Refresh/Create Messages
  public String MSG_CUBE_CREATE_WARN =
    "You are about to recreate all Essbase cubes (databases) for this "
    + "Application. "
    + "This will delete all Essbase cubes (databases), outline, calculation "
    + "scripts, substitution variables and data associated to this "
    + "application. "
    + "This step cannot be undone. "
    + "To preserve your data, please back up your databases and outline, and "
    + "export data from all databases. "
    + "To preserve your calculation scripts, please copy them to another "
    + "directory. "
    + "Click 'Create' to proceed.";

  public String MSG_CUBE_REFRESH_WARN =
    "Refresh will recreate the outline for all the Essbase cubes used in this "
    + "Application based on the current metadata definition in Planning for "
    + "this application. "
    + "Please back up your Outline file and export data from all databases "
    + "before proceeding. "
    + "Click 'Refresh' to proceed.";

  public String LABEL_REFRESH_IN_PROGRESS =
    "Cube Refresh/Create in Progress";

  public String MSG_CUBE_CREATE =
    "Cubes created successfully";
    
  public String MSG_CUBE_REFRESH =
    "Cubes refreshed successfully";
  
  public String MSG_CREATED_SECFILTERS =
     "Security Filters created successfully";
    
  public String MSG_CUBE_VALIDATION_ERR =
    "Cube Validation failed";

  public String MSG_CUBE_CREATE_ERROR =
    "Failed to Create Cubes"; 

  public String MSG_CUBE_REFRESH_ERROR =
    "Failed to Refresh Cubes";

  public String MSG_CUBE_REFRESH_STEP_OF_STEPS =
    "Step %STEP% of %STEPS%";

  public String CUBE_REFRESH_MESSAGE_TITLE =
    "Cube Refresh Message";

  /**
   * The trailing space leaves room for a member name to be appended.
   */
  public String MSG_LEAF_MEMBER =
    "Leaf Member ";
    
  public String MSG_LEAF_MBR_LABEL_STORAGE =
    "Leaf Member %MEMBER_NAME% has LABEL_ONLY Data Storage";
    
  public String MSG_ERR_MEMBER_ASSNS = 
    "The base dimension members to which you associate members from a specific attribute dimension must all be at the same level";
    
  /**
   * Begins with " :" and has no subject, so it reads as a suffix to text placed before it.
   * MSG_ERR_ASSNS_IMP_SHARE follows the same pattern.
   */
  public String MSG_ERR_ASSNS_SHRD_MBRS = 
    " : Shared members cannot have member associations - %MEMBER_NAME%";
    
  public String MSG_ERR_ASSNS_IMP_SHARE = 
    " :An implied share member cannot have attribute association - %MEMBER_NAME%";

  public String MSG_VALIDATE_LIMIT_IS_CHECKED =
    "Validate Limit option is selected";

  public String MSG_ERR_CUBE_CREATE =
    "Please run cube create";
  
  public String GENERAL_USER_SYNC_ERR =
    "User provisioning failed.";
    
  public String ESSBASE_USER_SYNC_ERR =
    "User provisioning in Essbase failed.";
    
  public String SEC_VALID_MSGS = 
    "Security Filters have valid limit for all users";  
    
   /**
    * Ends with a trailing space and no object, so the name it refers to must be appended.
    */
   public String SEC_INVALID_MSGS = 
     "Security filter limit exceeded for ";
     
   public String MSG_ERR_MBR_FORMULA =
     "Member Formula could not be set for the following members";

   public String MSG_ERR_STORAGE_DYNCALC =
      "Cannot set a dimension data storage type to dynamic for multicurrency applications, dimension : %MEMBER_NAME%";

   public String MSG_ERR_STORAGE_DYNCALC_SCENARIO =
      "Cannot associate a dynamic calc scenario member to an exchange rate table : %OBJECT_NAME% ";

   public String MSG_ERR_INVALID_MBRFORMULA = 
     "Error in member formula.";
     
   public String MSG_OPTIONS_NOTSELECTED = 
     "Please select at least one option";  

   public String MSG_ERR_ESS_STORAGE_TYPE =
     "This operation is not supported for aggregate storage applications";

   public String MSG_ERR_NONADMIN_OR_OWNER_RUNNING_UTILITY =
     "You must be an Administrator or Planning Application Owner to use ProvisionUsers utility";
   public String MSG_ERR_NONADMIN_RUNNING_UPDATEUSER_UTILITY =
         "You must be an Administrator to use UpdateUser utility";  

   public String LABEL_DATA_VALIDATION_MESSAGE =
     "Data Validation Messages";

   public String LABEL_VIEW_DATA_VALIDATION_MESSAGE =
           "Grid Validation Messages";

   public String MSG_DV_INVALID_FORM_FND =
     "Unable to run data validation rules for this invalid form: %FORM_NAME%";

   public String MSG_ERROR_BINDING_DATA_VALIDATIONS =
     "Data validation rules associated with the form have been removed due to errors.";

   public String MSG_ERROR_VALIDATING_DV_RULE =
     "The data validation rule %RULE_NAME% associated with the form "
       + "has been removed due to errors.";

   public String MSG_ERROR_EVALUATING_DV_RULE =
     "One or more data validation rules associated with the cell "
       + "failed to evaluate due to errors.";

   public String MSG_ERROR_IN_FORMULA_EVAL_DUE_TO_CIRCULAR_REFERENCE =
      "Formula evaluation failed possibly due to circular references.";
   public String MSG_DV_RULE_UNSPECIFIED_TOOLTIP =
     "Unspecified message";
   
   public String DV_TASK_LIST_INSTRAUCTIONS =
     "Review the validation messages and resolve any that require correction. To do this, in the left pane, under every form name, click each page combination to open the form and display its validation messages. Resolve any errors, and click Save to re-validate the data.";

   // Workforce Planning template names
   public String MSG_ASSIGN_DEFAULTS =
           "Assign Defaults";

   public String MSG_POSITIONDEFAULTS =
           "PositionDefaults";

   public String MSG_JOBDEFAULTS =
           "JobDefaults";

   public String MSG_EMPLOYEEINFO =
           "EmployeeInfo";

  public String MSG_02_MANAGE_BUDGETS =
          "02 Manage Budgets";
  public String MSG_03_BUDGET_REVISIONS =
          "03 Budget Revisions";
  public String MSG_PUBLIC_SECTOR_SETUP_TASKS =
          "Public Sector Setup Tasks";
  public String MSG_PUBLIC_SECTOR_BUDGETING_TASKS =
          "Public Sector Budgeting Tasks";
  public String MSG_PROCESS_MANAGEMENT =
    "Process Management";

   public String MSG_NO_PREDEFINED_RULES_FOR_PLANTYPE =
           "No predefined rules for the plantype %PLAN_TYPE%";

   // Step names shown during cube refresh/create
   public String[] nStepsforRefreshExSec = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline",
     "Refreshed Exchange Rate Values", "Added Security Filters"};

   /**
    * All four refresh lists share the same seventeen leading steps in the same order. Their
    * suffixes only append "Refreshed Exchange Rate Values" and then "Added Security Filters", so
    * the shared entries must be changed in every list at once. The outline is opened and saved
    * twice: attribute removal and renames are saved and restructured before the second pass
    * deletes and adds members.
    */
   public String[] nStepsforRefreshSec = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline",
     "Added Security Filters"};

   /**
    * A one-entry list that holds only the security-filter step and none of the outline steps.
    */
   public String[] nStepsforRefreshSecWithoutDB = {"Added Security Filters"};

   public String[] nStepsforRefreshEx = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline",
     "Refreshed Exchange Rate Values"};

   public String[] nStepsforRefresh = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline"};

   /**
    * The four create lists share fifteen steps. ExSec ends with both "Added Exchange Rate Values"
    * and "Added Security Filters" (17 entries), Sec and Ex each end with one of them (16), and the
    * plain list ends with neither (15). Wherever both appear, exchange rates come before security
    * filters.
    */
   public String[] nStepsforCreateExSec = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias",
     "Added Exchange Rate Values", "Added Security Filters"};

   public String[] nStepsforCreateSec = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias",
     "Added Security Filters"};

   public String[] nStepsforCreateEx = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias",
     "Added Exchange Rate Values"};

   public String[] nStepsforCreate = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias"};
   
   public String MSG_MIG_WORKFORCE_ENABLED =
     "Oracle\u00ae Hyperion Workforce Planning, Fusion Edition enabled for the application.";

   public String MSG_MIG_REMOVED_WORKFORCE_ENABLED =
           "Removed Oracle\u00ae Hyperion Workforce Planning, Fusion Edition from list of Enabled modules.";

   public String MSG_MIG_ERROR_CSS_PATH =
     "The path specfied for the CSS file is invalid. You must specify a valid path to the CSS XML file.";
   
   public String MSG_MIG_SUCC_UPGRADE_CSS =
     "Updated CSS_VERSION";

   public String MSG_MIG_ERROR_UPGRADE_CSS =
     "Error while upgrading users to CSS enabled users.";
   
   public String MSG_MIG_ERROR_UNKNOWN_CUBE =
     "Unknown Cube Type for -";

   public String MSG_MIG_ERROR_UNSUPPORTED_VER = 
     "Unsupported version and release";

   public String MSG_MIG_SUCC_UPGRADE_VER =
     "Your application has been successfully upgraded to the new "
     + "release of Oracle\u00ae Hyperion Planning, Fusion Edition.  Reopen the application.";

   public String MSG_MIG_ERROR_DB_TYPE =
     "Unknown DB provider. Cannot open Connection.";

   public String MSG_MIG_LOG_SEPARATOR =
     "*******************************";

   public String MSG_MIG_GEN_OBJECT = 
     "Fixed Columns GENERATION and HAS_CHILDREN in HSP_OBJECT Table";
   
   public String MSG_MIG_UPDATE_VER =
     "Updated Version, Release, and DB Schema Version."; 

   public String MSG_MIG_ERROR_VER_UNDOFILE =
     "Error in Version--UndoFilePath";

   /**
    * Ends with " - ", so the line number is appended rather than substituted.
    * MSG_MIG_DB_SCHEMA_VER_LINE_NUM uses a %LINE_NUM% placeholder instead.
    */
   public String MSG_MIG_EXEC_LINE_NUM =
     "Executed SQL from line number - ";

   public String MSG_MIG_SKIP_LINE_NUM =
     "Skipping SQL from line number - ";

   public String MSG_MIG_DB_SCHEMA_VER_LINE_NUM =
     "Setting DB Schema Version (%DB_SCHEMA_VER%) from line number - %LINE_NUM%";

   public String MSG_MIG_SYS_CFG_UPDATED_FOR_VRDB =
     "Updated Application Version to (%VERSION%), Release to (%RELEASE%), and DB Schema Version to (%DB_SCHEMA_VER%).";

   public String MSG_MIG_ERROR_OCCUR =
     "Error Occured--";

   public String MSG_MIG_EXEC_SQL =
     "Execute SQLs";   
}
