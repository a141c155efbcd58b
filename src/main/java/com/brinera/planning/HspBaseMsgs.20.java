package com.brinera.planning;

/**
 * HspBaseMsgs holds the messages used in Planning UI Java code.
 */
public class HspBaseMsgs {

/**
 * Every field is a public, non-final instance field, so each HspBaseMsgs object carries its own
 * copy of the text and any holder of the object can replace a value. Code refers to a message by
 * field name, not by its text, so renaming a field changes every reference to it.
 */
public String BR_PROMPT_GRADE_MAX = "Enter Grade Maximum Value";
public String BR_PROMPT_GRADE_MID = "Enter Grade Mid Point Value";
public String BR_PROMPT_GRADE_MIN = "Enter Grade Minimum Value";
public String BR_PROMPT_HIRE_DATE = "Enter Hire Date";
public String BR_PROMPT_JUSTIFICATION = "Enter Justification";
public String BR_PROMPT_NUM_POS = "Enter Number of New Positions";
public String BR_PROMPT_OPTION = "Select Option";
public String BR_PROMPT_OVERRIDE_VALUE = "Enter Override Value";
public String BR_PROMPT_OVERTIME_HRS = "Enter Overtime Hours";
public String BR_PROMPT_POS_NAME = "Enter Position Name";
public String BR_PROMPT_POS_NUMBER = "Enter Position Number";
public String BR_PROMPT_REVISION_SOURCE = "Select Revision Source";
public String BR_PROMPT_SRC_SCENARIO = "Select Source Scenario";
public String BR_PROMPT_SRC_VERSION = "Select Source Version";
public String BR_PROMPT_START_DATE = "Enter Start Date";
public String BR_PROMPT_VALUE = "Enter Value";
public String BR_PROMPT_YEAR = "Select Year";

public String BR_PROMPT_SAL_ELEM_START_DATE = "Grade Step/Sequence Start Date";
public String BR_PROMPT_ADDL_EARN_ELEM = "Select Additional Earning Element";
public String BR_PROMPT_ANNUAL_SAL_SPREAD = "Select Annual Salary Spread";
public String BR_PROMPT_BENEFIT_ELEM = "Select Benefit Element";
/**
 * BR_PROMPT_DIST displays "Allocation"; the other DIST-named messages below also use the word
 * "allocation" in their text.
 */
public String BR_PROMPT_DIST = "Select Allocation";
public String BR_PROMPT_ELEMENT = "Select Element";
public String BR_PROMPT_EMP = "Select Employee";
public String BR_PROMPT_EMP_TYPE = "Select Employee Type";
public String BR_PROMPT_EMPS = "Select Employees";
public String BR_PROMPT_FT_PT = "Select FT/PT";
public String BR_PROMPT_GL_BUDGET = "Select General Ledger Budget";
public String BR_PROMPT_STEP = "Select Grade Step";
public String BR_PROMPT_HR_BUDGET = "Select Human Resources Budget";
public String BR_PROMPT_JOB = "Select Job";
public String BR_PROMPT_LOC_CODE = "Select Location Code";
/**
 * BR_PROMPT_NON_SAL_OPTION and BR_PROMPT_NON_SAL_ELEM display "Other Compensation", not
 * "Non-Salary".
 */
public String BR_PROMPT_NON_SAL_OPTION = "Select Other Compensation Element Option"; 
public String BR_PROMPT_NON_SAL_ELEM = "Select Other Compensation Element";
public String BR_PROMPT_OPERATION = "Select Operation";
public String BR_PROMPT_OPERATOR = "Select Operator";
/**
 * The field name and the shown text differ here: BR_PROMPT_ORG displays "Entity". Search by field
 * name, not by the visible wording.
 */
public String BR_PROMPT_ORG = "Select Entity";
public String BR_PROMPT_PAY_TYPE = "Select Pay Type";
public String BR_PROMPT_PERMANENT_OPTION = "Select Permanent Option";
public String BR_PROMPT_POS = "Select Position";
/**
 * The three date-criteria prompts differ in the choices they list. The general and EO variants
 * name three options, while the PO variant omits Hire Date. The EO variant says Job Start Date
 * where the others say Position Start Date.
 */
public String BR_PROMPT_DATE_CRITERIA = "Select Position Start Date, Hire Date or Adjustment Date";
public String BR_PROMPT_PO_DATE_CRITERIA = "Select Position Start Date or Adjustment Date";
public String BR_PROMPT_EO_DATE_CRITERIA = "Select Job Start Date, Hire Date or Adjustment Date";
public String BR_PROMPT_POS_TYPE = "Select Position Type";
public String BR_PROMPT_REVISE_BY_POS = "Select Revise by Position";
public String BR_PROMPT_SAL_GRADE = "Select Salary Grade";
public String BR_PROMPT_SCENARIO = "Select Scenario";
public String BR_PROMPT_SEQ = "Select Grade Sequence";
public String BR_PROMPT_SRC_ENTITY = "Select Source Entity";
public String BR_PROMPT_SRC_EMP = "Select Source Employee";
public String BR_PROMPT_SRC_POS = "Select Source Position";
public String BR_PROMPT_TARGET_ENTITY = "Select Target Entity";
public String BR_PROMPT_TARGET_POS = "Select Target Position";
public String BR_PROMPT_TAX_ELEM = "Select Tax Element";
public String BR_PROMPT_TERMINATION_TYPE = "Select Termination Type";
public String BR_PROMPT_ENTITIES = "Select Entities";
public String BR_PROMPT_REQUEST = "Select Request";
public String BR_PROMPT_TX_TYPE = "Select Transaction Type";
public String BR_PROMPT_UNION_CODE = "Select Union Code";
public String BR_PROMPT_VERSION = "Select Version";

public String BR_PROMPT_ASSIGNED_FTE = "Enter Assigned FTE";
public String BR_PROMPT_PROP_HEAD_COUNT = "Enter Proposed Headcount";
public String BR_PROMPT_SOURCE_JOB = "Select Source Job";
public String BR_PROMPT_TARGET_JOB = "Select Target Job";
public String BR_PROMPT_JOB_CODE = "Select Job Code";

public String BR_PROMPT_APPROVAL_STATUS = "Select Approval Status";
public String BR_PROMPT_YEAR_APPROVAL_STATUS = "Select Year for Approval Status";
public String BR_PROMPT_MAX_VALUE = "Enter Maximum Value";
/**
 * BR_PROMPT_OBJ_SEG displays "Account Segment", the same wording as BR_PROMPT_ACCOUNT_SEGMENT
 * apart from the leading "Select".
 */
public String BR_PROMPT_OBJ_SEG = "Select Account Segment";
public String LABEL_ADDITIONAL_DETAILS = "Additional Details";
public String MSG_BEFORE_RULE_CLOSE_WINDOW = "If the window is closed, the rule will continue running."+
"You can check the status on the Job Console page.";
public String MSG_EXCEED_MAX_WAIT_TIME = "Business Rule execution time has exceeded the maximum configured wait time";

public String BR_PROMPT_RULE_RUN_FROM   = "Business Rule Start Date";
public String BR_PROMPT_RULE_RUN_TILL   = "Business Rule End Date";
public String BR_PROMPT_START_FROM_FIRST= "Start From First Increment Cycle";
public String BR_PROMPT_INCR_VALUE      = "Increment Value";
public String BR_PROMPT_INCR_FREQUENCY  = "Increment Frequency";

public String BR_PROMPT_CLRBEFORELOAD = "Clear Before Load (Yes or No)";

public String BR_RULES = "Rules";
public String BR_RULES_SELECTION_FILTER = "Rules Selection Filter";

/**
 * This is the increment-cycle date prompt. BR_PROMPT_START_FROM_FIRST above is a separate prompt
 * about the same increment cycle.
 */
public String BR_PROMPT_INCREMENT_CYCLE_DATE = "Increment Cycle Start Date";

public String BR_PROMPT_ACCOUNT_SEGMENT        = "Account Segment";
public String BR_PROMPT_ENTITY_SEGMENT         = "Entity Segment";
public String BR_PROMPT_FUND_SEGMENT         = "Fund Segment";
public String BR_PROMPT_PROGRAM_SEGMENT         = "Program Segment";
public String BR_PROMPT_PROJECT_SEGMENT         = "Project Segment";

public String BR_PROMPT_SRC_REQUEST = "Source Request";
public String BR_PROMPT_TGT_REQUEST = "Target Request";

public String BR_PROMPT_SELECT_ELEMENTS = "Elements";
public String BR_PROMPT_SALARY_BASIS = "Salary Basis";


/**
 * The leading and trailing spaces are part of the stored value, so any code that concatenates or
 * compares this string sees them.
 */
public String MSG_FORM_DIST_COST_TO_GL_DISTS = " To view the data, allocate the compensation budget to General Ledger accounts ";
public String MSG_FORM_NO_ADDL_ERNGS_DFND_FOR_JOB = "No Additional Earnings are defined for this job";
public String MSG_FORM_NO_ADDL_ERNGS_DFND_FOR_POS = "No Additional Earnings are defined for this position";
public String MSG_FORM_NO_ADDL_ERNGS_DFND = "No Additional Earnings are defined";
public String MSG_FORM_NO_BNFTS_DFND = "No Benefit Elements are defined";
public String MSG_FORM_NO_BNFTS_DFND_FOR_JOB = "No Benefit Elements are defined for this job";
public String MSG_FORM_NO_BNFTS_DFND_FOR_POS = "No Benefit Elements are defined for this position";
public String MSG_FORM_NO_DISTS_DFND = "No allocations are defined";
public String MSG_FORM_NO_DISTS_DFND_FOR_JOB = "No allocations are defined for this job";
public String MSG_FORM_NO_DISTS_DFND_FOR_POS = "No allocations are defined for this position";
public String MSG_FORM_NO_EMPS_ASSGND_FOR_JOB = "No employees are assigned to this job";
public String MSG_FORM_NO_EMPS_DATA_EXIST_ENTITY = "No employee data exists across all entities";
public String MSG_FORM_NO_EMPS_EXIST_FOR_CUR_STG_SCNR = "No employees exist for the current stage and scenario";
public String MSG_FORM_NO_FTE_DFND = "No FTE assignments are defined";
/**
 * This holds the same text as MSG_FORM_NO_EMPS_ASSGND_FOR_JOB. The two are separate fields, so
 * changing one leaves the other unchanged.
 */
public String MSG_FORM_NO_JOB_EMP_FOR_ENTITY= "No employees are assigned to this job";
public String MSG_FORM_NO_EMPS_ASSGND_FOR_POSITION = "No employees are assigned to this position";
public String MSG_FORM_NO_PRD_VALS_FOR_ELMNT = "No Period-level values exist for the selected element";
public String MSG_FORM_NO_POS_EMP_DATA_ACRS_ALL_ENTITIES = "No position or employee data exists across all entities";
public String MSG_FORM_NO_POS_EMP_DATA_FOR_SLCTD_ENTITY = "No position or employee data exists for the selected entity";
public String MSG_FORM_NO_POS_EMP_FOR_SLCTD_ENTITY = "No positions or employees exist for the selected entity";
public String MSG_FORM_NO_POS_DATA_FOR_SLCTD_ENTITY = "No position data exists for the selected entity";
public String MSG_FORM_NO_SAL_COST_FOR_DIST = "No salary expense is calculated for the allocation";
public String MSG_FORM_NO_SAL_GRADES_DFND = "No Salary Grades are defined";
public String MSG_FORM_NO_SAL_GRADES_DFND_FOR_JOB = "No Salary Grades are defined for this job";
public String MSG_FORM_NO_SAL_GRADES_DFND_FOR_POS = "No Salary Grades are defined for this position";
public String MSG_FORM_NO_ASGNMNTS_DFND = "No status assignments are defined";
public String MSG_FORM_NO_STATUS_CHNGS_DFND = "No status changes have been defined";
public String MSG_FORM_NO_TAX_ELMNTS_DFND = "No Tax Elements are defined";
public String MSG_FORM_NO_TAX_ELMNTS_DFND_FOR_JOB = "No Tax Elements are defined for this job";
public String MSG_FORM_NO_TAX_ELMNTS_DFND_FOR_POS = "No Tax Elements are defined for this position";

public String MSG_FORM_ADD_ADDL_ERNGS = "Right-click and add Additional Earnings Elements";
public String MSG_FORM_ADD_BNFTS = "Right-click and add Benefit Elements";
public String MSG_FORM_ADD_DFLT_SAL_GRADES = "Right-click and add default Salary Grades for the selected entity";
public String MSG_FORM_ADD_NEW_POS = "Right-click and add new position";
public String MSG_FORM_ADD_OTHER_COMP_DFLTS = "Right-click and add other compensation defaults for the selected entity";
public String MSG_FORM_ADD_POS = "Right-click and add positions";
public String MSG_FORM_ADD_SAL_GRADES = "Right-click and add Salary Grades";
public String MSG_FORM_ADD_TAXS = "Right-click and add Tax Elements";
/**
 * MSG_FORM_CALC_COMP_COST and MSG_FORM_CALC_COST currently hold identical text but are independent
 * fields.
 */
public String MSG_FORM_CALC_COMP_COST = "Right-click and calculate the compensation budget";
public String MSG_FORM_CALC_COST = "Right-click and calculate the compensation budget";
public String MSG_FORM_CREATE_REVISION = "Right-click and create a revision";
public String MSG_FORM_ADD_OVERRIDE_DISTS = "Right-click and define the search criteria to add or override allocations";
public String MSG_FORM_ADD_OVERRIDE_NON_SAL_ELMNTS = "Right-click and define the search criteria to add or override Other Compensation elements";
public String MSG_FORM_SET_ANNUAL_SAL_SPREAD = "Right-click and define the search criteria to set Annual Salary Spread";
public String MSG_FORM_FILL_TBH = "Right-click and fill To Be Hired vacancies";

public String MSG_FORM_ADD_DISTS = "Right-click and add allocations";
public String MSG_FORM_ADD_OPTIONS = "Right-click to add options";
public String MSG_FORM_ADD_SAL_ELMNTS = "Right-click to add Step-, Rate-, or Value-based options";
public String MSG_FORM_ASSGN_EMP_TO_POS = "Right-click to assign employees to the position";
public String MSG_FORM_APPLY_DFLTS = "Right-click to search and apply defaults";
public String MSG_FORM_MANAGE_SAL_GRADES = "Right-click and select an option to manage salary grades";
public String MSG_FORM_ADJUST_COMP = "Right-click, select Search, and adjust compensation";
public String MSG_FORM_ASSGN_DFLTS = "Right-click, select Search, and assign defaults";
public String MSG_FORM_BUDGET_IMPACT = "The budget impact is zero or is not yet calculated";
public String MSG_FORM_NO_PENDING_TRANSFERS = "There are no pending transfers";

public String MSG_GOVERNOR_THRESHOLD_EXCEEDED = "Unable to execute this operation as it exceeded the configured threshold.";
/**
 * The %ERROR_THRESHOLD% and %VALUE% tokens are stored verbatim in the text. Any code that fills
 * them in has to match this exact spelling, including both percent signs. The "\n\n" puts a blank
 * line between the summary sentence and the criteria block.
 */
public String MSG_GRID_GOVERNOR_ERR_THRESHOLD_EXCEEDED = 
"Unable to load the data entry form as the number of data entry cells exceeded the threshold.\n\n"+
		"Criteria: Number of cells\n"+
		"Error Threshold: %ERROR_THRESHOLD%\n"+
		"Current Value: %VALUE%";

/**
 * This uses the same %ERROR_THRESHOLD% / %VALUE% token pair and layout as the form cell-count
 * message, applied to the Planning Unit count.
 */
public String MSG_PU_GOVERNOR_THRESHOLD_EXCEEDED = 
	"Unable to proceed with this operation as the number of Planning Units exceeded the threshold.\n\n"+
	"Criteria: Number of planning units\n"+
	"Error Threshold: %ERROR_THRESHOLD%\n"+
	"Current Value: %VALUE%";


/**
 * This message uses numbered tokens. The 1 suffix belongs to the number-of-blocks criterion and
 * the 2 suffix to the number-of-passes criterion, so the two pairs are filled separately and must
 * not be swapped. A blank line separates the summary and each criterion block.
 */
public String MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED = "Unable to launch the calc as it exceeded one or more thresholds.\n\n"+
"Criteria: Number of blocks\n"+
"Error Threshold: %ERROR_THRESHOLD1%\n"+
"Current Value: %VALUE1%\n\n"+
"Criteria: Number of passes\n"+
"Error Threashold: %ERROR_THRESHOLD2%\n"+
"Current Value: %VALUE2%";

/**
 * This has the same criteria lines and tokens as MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED; only the
 * opening sentence differs. An edit to the criteria lines in one is not carried over to the other.
 */
public String MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED_WARNING = "The calc exceeded one or more thresholds.\n\n"+
"Criteria: Number of blocks\n"+
"Error Threshold: %ERROR_THRESHOLD1%\n"+
"Current Value: %VALUE1%\n\n"+
"Criteria: Number of passes\n"+
"Error Threashold: %ERROR_THRESHOLD2%\n"+
"Current Value: %VALUE2%";

/**
 * This uses the same single token pair as the other one-criterion threshold messages; the
 * criterion here is the number of blocks exported by a mapping.
 */
public String MSG_CUBE_LINK_GOVERNOR_THRESHOLD_EXCEEDED = "Unable to execute the mapping as it exceeded the threshold.\n\n"+
"Criteria: Number of blocks\n"+
"Error Threshold: %ERROR_THRESHOLD%\n"+
"Current Value: %VALUE%";


/**
 * Unlike the neighbouring threshold messages, this one has no tokens, so it never shows a
 * threshold or a current value.
 */
public String MSG_PM_SUBSTATE_FAILED_THRESHOLD_EXCEEDED = "Unable to run data validations as either the number of pages or the number of data entry cells exceeded the threshold.";

/**
 * This uses the same single token pair; the counted quantity is the number of members in one
 * dimension.
 */
public String MSG_NUM_OF_DIM_MBRS_THRESHOLD_EXCEEDED = 
	"Unable to load metadata/data as the number of members in the dimension exceeded the threshold.\n\n"+
	"Criteria: Number of members\n"+
	"Error Threshold: %ERROR_THRESHOLD%\n"+
	"Current Value: %VALUE%";

/**
 * This and the following *_CRITERIA_DETAILS messages are free text with no tokens. Each explains
 * one criterion: cells, Planning Units, blocks, passes, and mapping blocks.
 */
public String MSG_GRID_NUM_OF_CELLS_CRITERIA_DETAILS = "Number of cells has exceeded the optimal range. Consider redesigning the form to reduce the number of cells " +
	"by reducing the number of segments and/or members. Use of suppression options may temporarily reduce the total cells retrieved but " +
	"the total cells may exceed the threshold as data increases.";

public String MSG_GRID_NUM_OF_PUS_CRITERIA_DETAILS = "Number of Planning Units has exceeded the optimal range. Consider redesigning the Planning Unit Hierarchy to reduce the " +
	"number of Planning Units by reducing the selected primary and secondary members.";

public String MSG_GRID_NUM_OF_BLOCKS_CRITERIA_DETAILS = "This rule exceeds the optimal number of blocks processed. Consider adding additional scoping to the business rule to reduce " +
	"the number of blocks processed.";

/**
 * CALCMODE and CREATENONMISSINGBLK are kept in upper case as option names within the message text.
 */
public String MSG_GRID_NUM_OF_PASSES_CRITERIA_DETAILS = "This rule exceeds the optimal number of passes made though the database. Consider optimizing performance by grouping dimensions wherever " +
	"possible when you calculate a series of dimensions. Avoid using parentheses unnecessarily when you calculate a series of formulas. You may also reconsider the usage for CALCMODE and " +
	"CREATENONMISSINGBLK options in the calculation script.";

public String MSG_CUBE_LINK_NUM_OF_BLOCKS_CRITERIA_DETAILS = "The number of blocks from which the data is being exported exceeds the optimal range. Consider adding additional scoping " +
	"to the mapping to reduce the number of blocks processed.";

/**
 * The ordering advice reads as one sentence across two concatenated literals. The space at the end
 * of the first literal keeps the words apart.
 */
public String MSG_HOUR_GLASS_DESIGN_VIOLATED = "Outline dimension order is not optimal. Make sure the dense dimensions are in order from largest (number of members) to smallest " +
	"followed by aggregating sparse dimensions next (largest to smallest or smallest to largest), then non-aggregating sparse dimensions on the bottom (largest to smallest or smallest to largest).";

public String MSG_BLOCK_SIZE_DETAILS = "To optimize calculation performance and data storage, balance data block density and data block size by rearranging the dense and sparse dimension configuration of the database.";

public String MSG_NUM_OF_DIMS_DETAILS = "To optimize calculation performance and data storage, try reducing the number of dimensions.";
public String MSG_NUM_OF_DIM_MBRS_DETAILS = "To optimize calculation performance and data storage, try reducing the number of members in this dimension. Consider purging historical data (along with the corresponding members).";
/**
 * This is the only message here with the HSP_MSG_ prefix; it is a plain sentence with no tokens.
 */
public String HSP_MSG_HEALTHCHECK_ALREADY_IN_PROGRESS = "Cannot complete your request because a health check is already in progress.";

public String LABEL_GOVERNOR = "Application Monitor";
public String LABEL_GOVERNOR_HEADER = "Application Monitor - All Artifacts";
public String LABEL_ALL_ARTIFACTS_PIE_TITLE = "Planning Artifact(s) Distribution";
public String LABEL_ARTIFACT_WISE_DISTRIBUTION = "Artifact-wise statistics";
public String LABEL_FILTERED_FOR = "Filtered for";
public String LABEL_RUN_HEALTHCHECK = "Run Application Monitor";
public String LABEL_ARTIFACTS_DETAILS = "Artifact Details";
public String LABEL_CRITERIA = "Criteria";
public String LABEL_ARTIFACT_TYPE = "Artifact Type";
public String LABEL_ALL_ARTIFACTS = "Artifacts";
/**
 * These three labels form the rating scale for artifact statistics. The _AVG field holds "Fair",
 * not "Average".
 */
public String LABEL_PERF_CRITERIA_GOOD = "Good";
public String LABEL_PERF_CRITERIA_AVG = "Fair";
public String LABEL_PERF_CRITERIA_BAD = "Poor";
public String LABEL_NUM_RECORDS = "No. of record(s)";
public String LABEL_START_TIME = "Start Time";
public String LABEL_END_TIME = "End Time";
public String LABEL_NUM_EXISTING_BLOCKS = "Number of existing blocks";
/**
 * The unit is part of the label text, as with the "(%)" in the block density label below. Change
 * the unit in the text only together with the value it describes.
 */
public String LABEL_BLOCK_SIZE = "Block size (B)";
public String LABEL_POTENTIAL_NUM_OF_BLOCKS = "Potential number of blocks";
public String LABEL_EXISTING_LEVEL0_BLOCKS = "Existing level 0 blocks";
public String LABEL_EXISTING_UPPER_LEVEL_BLOCKS = "Existing upper-level blocks";
public String LABEL_BLOCK_DENSITY = "Block density (%)";
public String LABEL_PERCENTAGE_OF_MAX_BLOCKS_EXISTING = "Percentage of maximum blocks existing";
public String LABEL_COMPRESSION_RATIO = "Compression ratio";
public String LABEL_AVG_CLUSTERING_RATIO = "Average clustering ratio";
public String LABEL_OUTLINE_ORDER = "Outline order";
public String LABEL_ALL_DIMENSIONS = "Dimensions";
public String LABEL_CURRENT_VALUE = "Current Value";
public String LABEL_WARNING_THRESHOLD = "Warning Threshold";
public String LABEL_ERROR_THRESHOLD = "Error Threshold";
public String LABEL_SUG = "Suggestions/Details";
public String MSG_STATS_IN_PROGRESS = "Statistics being computed for artifact(s). This may take a while...";
public String MSG_ARTIFACT_HEALTH_STATUS = "Displays performance statistics for artifacts";

public String LABEL_CELL_COMMENTS_DOC_LINK = "Copy Comments and Document Links";
public String LABEL_SUMMARY_DATA_TABLE_ASO_BSO_DIM_TAB = "Table Contains Mapping of Source Dimensions with Reporting Dimensions";

public String LABEL_TEXT_COLOR = "Text Color";
public String LABEL_SEL_SECTION_STYLE_COLOR = "Select Section Name style and color";
public String LABEL_SAVE_AND_CLOSE_TEXT_STYLE = "Save and Close";
public String LABEL_TEXT_STYLE = "Text Style";

/**
 * The two labels differ only in which part comes before the colon; the colon is literal text in
 * both.
 */
public String LABEL_DISPLAY_PU_NAME_COLON_ALIAS = "Name:Alias";
public String LABEL_DISPLAY_PU_ALIAS_COLON_NAME = "Alias:Name";

public String LABEL_REQD_PARAMETERS = "Required Parameters";

public String LABEL_CELL_ONLY = "Cell Only";

public String LABEL_PREVIEW_MODE = "Preview Mode";

public String LABEL_SHOW_MEMBER_IN_OUTLINE = "Show member in outline";

public String LABEL_APPLY_MASTER_CONTEXT = "Apply Context";
public String LABEL_TOGGLE_MASTER_CONTEXT = "Toggle Apply Context";
/**
 * These are plain display strings, one per shortcut label. The letters are lowercase in the text.
 */
public String MSG_ALT_I="Alt + i";
public String MSG_ALT_J="Alt + j";
public String MSG_ALT_K="Alt + k";
public String MSG_ALT_L="Alt + l";

public String LABEL_ADD_FORMS_TO_SEL = "Add Forms to Selection";

public String LABEL_LEVEL="Level";
public String LABEL_FILTER_BY_LEVEL="Filter By Level";
public String LABEL_FILTER_COMPARE_OPTION="Filter Compare";
public String LABEL_PERIOD="Period";
public String LABEL_FILTER_BY_GENERATION="Filter By Generation";

public String LABEL_FILTER_BY_ATTRIBUTE="Filter by Attribute";
public String  LABEL_GRAPHICS_TO_SELECT_PRESS_ENTER="Graphics. To select press Enter.";
public String LABEL_FILTER_KEEP="Keep";

}
