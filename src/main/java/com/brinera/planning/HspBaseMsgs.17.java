package com.brinera.planning;

/**
 * Every message is a public, non-final instance field. Any code holding an instance can overwrite
 * a text, and the change affects only that instance. Because the fields are not final, code that
 * reads them is not compiled with the text inlined, so an edited value shows up without
 * recompiling the readers.
 */
public class HspBaseMsgs {
    public String LABEL_PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION = "Failed: Intelligent Page Reduction";

    public String LABEL_PM_STATE_DISTRIBUTED = "Distributed";

    public String LABEL_PM_STATE_UNDER_ASSISTANCE = "Under Assistance";

    //Sub State
    public String LABEL_PM_SUBSTATE_COMPLETED = "";
    public String LABEL_PM_SUBSTATE_PROCESSING = "Processing";
    public String LABEL_PM_SUBSTATE_ABORTED = "Aborted";
    public String LABEL_PM_SUBSTATE_VALIDATING = "Validating";
    public String LABEL_PM_SUBSTATE_VALIDATED = "No Additional Approval Required";
    public String LABEL_PM_SUBSTATE_INTERUPTED = "Interrupted";

    public String LABEL_PM_SUBSTATE_FAILED = "Failed";

    public String LABEL_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS = "Failed: Not Enough Access";
    public String LABEL_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION = "Failed: No Rule Defined For Action";
    public String LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS = "Failed: Unauthorized New Owner";
    public String LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH = "Failed: Incorrect Owner Specified";
    public String LABEL_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE = "Failed: Invalid Data";
    public String LABEL_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Failed: Additional Approval Required";
    public String LABEL_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER= "Failed: Ambiguous Automatic User";
    /**
     * These two texts omit the "Failed:" prefix used by their counterparts
     * LABEL_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE and
     * LABEL_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE. Keep them distinct from those two
     * if they are reworded.
     */
    public String LABEL_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE = "Invalid Data";
    public String LABEL_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Additional Approval Required";
    public String LABEL_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE = "Failed: Circular Out Of Office";
    public String LABEL_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION = "Failed: No Essbase Connection";
    public String LABEL_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM = "Failed: Not Enough Access To Form";
    public String LABEL_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED = "Failed: Unexpected Owner for Approve";
    /**
     * This label uses the SUB_STATUS spelling rather than SUBSTATE, so code looking it up by the
     * SUBSTATE pattern would not find it.
     */
    public String LABEL_PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED = "Failed: Threshold Exceeded";


    public String MSG_PU_SUBMITTED_FOR_PROCESSING = "Change status submitted";
    public String MSG_VALIDATION_SUBMITTED_FOR_PROCESSING = "Validation submitted";
    /**
     * The \n escape puts the exception text on a second line. Keep %EXCEPTION% spelled exactly,
     * because the string carries the token literally and any replacement keyed on that spelling
     * must find it. For example, with IOException in place of the token, the second line reads
     * "Exception: IOException".
     */
    public String MSG_PM_SUBSTATE_FAILED = "Change status failed with the following exception:\nException: %EXCEPTION%";

    /**
     * Each MSG_PM_SUBSTATE_FAILED_* entry shares its suffix with a LABEL_PM_SUBSTATE_FAILED_*
     * entry above. When adding a failure kind, add both a short label and a long message under the
     * same suffix.
     */
    public String MSG_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS = "You do not have sufficient access to perform the change status action.";
    public String MSG_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION = "There is no process management rule that allows you to perform this action.";
    public String MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS = "Change status cannot change ownership to the new owner due to insufficient access.";
    public String MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH = "New owner is not the expected owner based on the promotion path.";
    public String MSG_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE = "Change status is action prevented due to a validation rule.";
    public String MSG_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Change status action cannot promote to specifed user due to a validation rule. Additional approval is required";
    /**
     * This one text covers two cases, more than one candidate user and no candidate user.
     * Rewording it should keep both cases.
     */
    public String MSG_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER= "Change status cannot change ownership since the automatic user cannot be determined. Either there were more than one user or there were no users available.";
    public String MSG_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE = "Validation failed due to invalid data";
    public String MSG_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Validation results in requiring additional approval.";
    public String MSG_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE = "Trying to determine the out of office user resulted in a circular reference.";
    /**
     * Same two-line layout and literal %EXCEPTION% token as MSG_PM_SUBSTATE_FAILED.
     */
    public String MSG_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION = "Cannot connect to Essbase.\nException: %EXCEPTION%";
    /**
     * The token follows a \n, so the form access text and the exception appear on separate lines.
     */
    public String MSG_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM = "You do not have sufficent access to the form.\nException: %EXCEPTION%";
    public String MSG_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED = "Your approve action resulted in a validation rule override that is not the last user in path.";
    /**
     * The label paired with this message is LABEL_PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION,
     * which uses a different naming pattern from the other substate labels.
     */
    public String MSG_PM_SUBSTATE_FAILED_INTELLIGENT_PAGE_REDUCTION = "Unable to determine the page combinations to run the data validations on. Please contact your Planning administrator to ensure that your outlines are in sync.";

    public String LABEL_PU_INVALID_VALUE_DEFN_MEMBERS = "Invalid value definition members";
    public String LABEL_PU_NOACCESS_TO_VALUE_DEFN_MEMBERS = "No access to value definition members";
    /**
     * The transaction ID appears inside parentheses. With %XACT_ID% = 42 the text reads "Unable to
     * find external transaction with ID (42)".
     */
    public String MSG_INVALID_XACT_ID = "Unable to find external transaction with ID (%XACT_ID%)";

    public String LABEL_DATA_ENTRY_TABLE = "Data entry page table";
    public String LABEL_DATA_ENTRY_PAGE_COLUMN_HEADER_OUTER_TABLE = "Data entry page column header outer table";
    public String LABEL_DATA_ENTRY_PAGE_COLUMN_HEADER_INNER_TABLE = "Data entry page column header inner table";
    public String LABEL_DATA_ENTRY_PAGE_ROW_HEADER_TABLE = "Data entry page row header table";

    public String LABEL_DIMENSION_EDITOR_TABLE = "Dimension editor table";

    public String LABEL_MANAGE = "Manage";
    public String LABEL_PREFERENCE = "Preference";
    public String LABEL_COPY_LINK = "Copy Link";
    public String LABEL_CUSTOM_LINKS = "Custom Links";
    public String LABEL_REPORTING_APPLICATION_MAPS = "Map Reporting Application";
    public String LABEL_SHARED_SERVICES_CONSOLE = "Shared Services Console";
    public String LABEL_DATA_LOAD_SETTINGS = "Data Load Settings";
    public String LABEL_REPORTS = "Reports";
    public String LABEL_SETTINGS = "Settings";
    public String LABEL_REGISTER = "Register";
    public String LABEL_SMART_LISTS = "Smart Lists";
    public String LABEL_EXPORT_AS_SPREADSHEET = "Export as Spreadsheet";
    public String LABEL_ACCOUNT_ANNOTATIONS = "Account Annotations";
    public String LABEL_APPLICATIONS = "Applications";
    public String LABEL_INITIALIZATION = "Initialization";
    /**
     * Title text for the confirmation box whose action button uses LABEL_INITIALIZE below.
     */
    public String LABEL_CONFIRMBOX_TITLE = "Confirm Initialization";
    public String LABEL_INITIALIZE = "Initialize";
    public String LABEL_HUMAN_CAPITAL_PLANNING = "Human Capital Planning";
    public String LABEL_CAPITAL_ASSET = "Capital Asset";
    public String LABEL_SAMPLE_APPLICATION = "Sample Application";
    public String LABEL_CURRENCY_CONVERSION = "Currency Conversion";
    public String LABEL_FILE_BASED_IMPORT_EXPORT = "File Based Import/Export";
    public String LABEL_CREATE_DATABASE = "Create Database";
    public String LABEL_MANAGE_PARTITIONS="Manage Partitions";
    public String LABEL_REFRESH_DATABASE = "Refresh Database";
    public String LABEL_CURRENCY_CONVERSIONS = "Currency Conversions";
    public String LABEL_BROADCAST_MESSAGES = "Broadcast Messages";
    public String LABEL_MANAGE_CUBE_CREATE = "Create Database Options";
    public String LABEL_CELL_COMMENT = "Comment";
    public String LABEL_GETTING_STARTED = "Getting Started";

    public String INFO_MSG_EPMA_CONFIG_PROPERTIES = "Application Configuration Properties...";
    public String INFO_MSG_EPMA_REGISTERTO_SS = "Registering the application to shared services...";
    public String INFO_MSG_EPMA_PARSING_APP_PROPS = "Parsing Application Properties...";
    public String INFO_MSG_EPMA_PARSING_DIMENSIONS = "Parsing Dimensions info...";
    /**
     * With %APP_NAME% = Plan1 the text reads "Creating Application Plan1...".
     */
    public String INFO_MSG_EPMA_CREATING_APPLICATION = "Creating Application %APP_NAME%...";
    public String INFO_MSG_EPMA_BEGIN_WF_INIT = "Initializing Workforce Model...";
    public String INFO_MSG_EPMA_BEGIN_CX_INIT = "Initializing CAPX...";
    public String INFO_MSG_EPMA_BEGIN_PROJECT_INIT = "Initializing Project Planning...";
    public String INFO_MSG_EPMA_BEGIN_PSB_INIT = "Initializing PSB Model...";
    public String INFO_MSG_BEGIN_INIT_REFAPP = "Initializing Reference Application...";
    public String INFO_MSG_LOADING_SMARTLISTS = "Loading Smart Lists...";
    public String INFO_MSG_LOADING_ALIASTABLES = "Loading Alias Tables...";
    public String INFO_MSG_LOADING_DIMENSIONS = "Loading Dimensions...";
    public String INFO_MSG_LOADING_ATTR_DIMENSIONS = "Loading Attribute Dimensions...";
    public String INFO_MSG_LOADING_ATTR_MEMBERS = "Loading Attribute Members...";
    public String INFO_MSG_LOADING_MEMBERS = "Loading Members...";
    public String INFO_MSG_LOADING_SCENARIO_MEMBERS = "Loading Scenario Members...";
    public String INFO_MSG_LOADING_BASECUR_MEMBERS = "Loading Base Currency Members...";
    public String INFO_MSG_LOADING_WF_FORMS = "Loading Workforce Model Forms...";

    public String INFO_MSG_EPMA_DEPLOY_COMPLETE = "Application deploy/redeploy is complete.";

    /**
     * The data source name is appended after "specified" with no separating punctuation, so
     * whatever replaces %DATA_SOURCE% is shown directly after that word.
     */
    public String ERR_MSG_INVALID_DATASOURCE_NAME = "Invalid data source name specified %DATA_SOURCE%";
    public String INFO_MSG_EPMA_REG_SHARED_SERVICE = "Registering the application with Shared Services...";
    public String INFO_MSG_UPDATING_DEFAULT_PREFERENCES = "Updating the default user preferences...";
    public String INFO_MSG_EPMA_LOADING_RATES = "Checking for rates properties...";

    public String INFO_MSG_EPMA_BEGIN_CUBE_CREATE = "Starting Cube Create/Refresh...";
    public String INFO_MSG_EPMA_BEGIN_CREATE_SEC_FILTERS = "Creating Security Filters...";
    /**
     * The begin, end and failed texts for loading members all carry the same %DIM_NAME% token, so
     * one substitution serves all three.
     */
    public String INFO_MSG_EPMA_BEGIN_LOAD_MBRS_FORDIM = "Loading members for dimension %DIM_NAME%...";

    public String INFO_MSG_EPMA_END_LOAD_MBRS_FORDIM = "Loading members for dimension %DIM_NAME% completed successfully.";
    public String INFO_MSG_EPMA_FAILED_LOAD_MBRS_FORDIM = "Loading members for dimension %DIM_NAME% completed with errors.";
    /**
     * Two tokens appear in one string. With %MBR_COUNT% = 12 and %DIM_NAME% = Entity this reads
     * "Added/Updated 12 members for dimension Entity." If only one token is replaced, the other
     * stays visible as literal text.
     */
    public String INFO_MSG_EPMA_PROCESSED_MEMBERS = "Added/Updated %MBR_COUNT% members for dimension %DIM_NAME%.";
    /**
     * Same token pair as INFO_MSG_EPMA_PROCESSED_MEMBERS, so both lines can be filled from the
     * same count and name values.
     */
    public String INFO_MSG_EPMA_DELETED_MEMBERS = "Deleted %MBR_COUNT% members for dimension %DIM_NAME%.";

    /**
     * The numbers in these field names, such as 03_DOT_1 and 9_DOT_1, are part of the names and do
     * not follow a single sequence. Two fields share 05, two share 07 and three share 09, so
     * references must use the full name.
     */
    public String HSP_FORM_MSG_01_MANAGE_REVISION_REQUESTS = "Right-click and create a revision";
    public String HSP_FORM_MSG_02_POSITION_FTE_ASSIGNMENTS = "No FTE assignments are defined";
    public String HSP_FORM_MSG_03_POSITION_STATUS_ASSIGNMENTS = "No Status assignments are defined";
    public String HSP_FORM_MSG_03_DOT_1_FILL_TO_BE_HIRED_VACANCIES = "Right-click and fill to-be-hired vacancies";
    public String HSP_FORM_MSG_04_SALARY_ASSIGNMENTS = "Right-click and add Salary Grades";
    public String HSP_FORM_MSG_05_ADDITIONAL_EARNINGS_ASSIGNMENTS = "Right-click and add Additional Earnings Elements";
    public String HSP_FORM_MSG_05_MANAGE_NEW_POSITIONS = "Right-click and add new position";
    public String HSP_FORM_MSG_06_BENEFIT_ELEMENT_ASSIGNMENTS = "Right-click and add Benefit Elements";
    public String HSP_FORM_MSG_07_TAX_ELEMENT_ASSIGNMENTS = "Right-click and add Tax Elements";
    public String HSP_FORM_MSG_07_VIEW_DISTRIBUTED_COST = "Distribute the cost to General ledger distributions to view the data";
    public String HSP_FORM_MSG_09_CALCULATED_POSITION_COST = "Right-click and calculate the cost";
    public String HSP_FORM_MSG_09_EACH_ELEMENT_COST_BY_PERIOD = "No Period-level values exist for the selected element";
    public String HSP_FORM_MSG_09_POSITION_COST_BY_PERIOD = "Right-click and calculate the compensation cost";
    public String HSP_FORM_MSG_9_DOT_1_SALARY_COST_PER_DISTRIBUTION_DESCRIPTIONS = "No salary cost calculated for distribution";
    /**
     * Unlike most entries here, this text covers two states in one sentence: a zero impact and a
     * value not yet calculated.
     */
    public String HSP_FORM_MSG_BENEFIT_COST_BY_PERIOD = "The budget impact is zero or is not calculated yet";
    public String HSP_FORM_MSG_DEFAULT_SALARY_DISTRIBUTION_DESCRIPTIONS = "Right-click to add distributions";
    public String HSP_FORM_MSG_DEPARTMENT_DEFAULTS_AT_JOB_LEVEL_FOR_NON_SALARY_ELEMENTS = "Right-click and add other compensation defaults for the selected entity";
    public String HSP_FORM_MSG_DEPARTMENT_DEFAULTS_AT_JOB_LEVEL_FOR_SALARY_ELEMENTS = "Right-click and add default Salary Grades for the selected entity";
    public String HSP_FORM_MSG_EMPLOYEE_MASTER_DATA = "No employees exist for the current version and scenario";
    public String HSP_FORM_MSG_FIND_AND_ASSIGN_DEFAULTS_TO_POSITIONS_AND_EMPLOYEES = "Right-click to search and apply defaults";
    public String HSP_FORM_MSG_MANAGE_ALL_POSITIONS = "Right-click and add positions";
    public String HSP_FORM_MSG_MANAGE_OTHER_COMPENSATION_OPTIONS = "Right-click to add options";
    public String HSP_FORM_MSG_MANAGE_POSITION_EMPLOYEE_ASSIGNMENTS = "Right-click to assign employees to the position";
    public String HSP_FORM_MSG_MANAGE_SALARY_GRADES_STEPS_OR_SEQUENCE = "Right-click to add step-based, rate-based, or value-based options";
    public String HSP_FORM_MSG_OVERALL_VIEW_OF_POSITION_DASH_EMPLOYEE_ASSOCIATIONS = "No positions and employees exist for the selected entity";
    public String HSP_FORM_MSG_VIEW_ADDITIONAL_EARNING_DETAILS = "No Additional Earnings are defined";
    public String HSP_FORM_MSG_VIEW_ANNUAL_SALARY_SPREAD_RULES_CRITERIA = "Right-click and define the search criteria to set Annual Salary Spread";
    public String HSP_FORM_MSG_VIEW_BENEFIT_ELEMENT_DETAILS = "No Benefit Elements are defined";
    public String HSP_FORM_MSG_VIEW_DISTRIBUTION_DEFAULT_RULES_CRITERIA = "Right-click and define the search criteria to add or override distributions";
    public String HSP_FORM_MSG_VIEW_EMPLOYEE_ASSIGNMENTS_FOR_A_POSITION = "No employees are assigned to this position";
    public String HSP_FORM_MSG_VIEW_EMPLOYEES_POSITION_ASSIGNMENTS_ACROSS_DEPARTMENTS = "No Positions and employees data exist across all entities";
    public String HSP_FORM_MSG_VIEW_NON_SALARY_DEFAULT_RULES_CRITERIA = "Right-click and define the search criteria to add or override the nonsalary element";
    public String HSP_FORM_MSG_VIEW_POSITION_DISTRIBUTIONS_DESCRIPTIONS = "No Distributions are defined";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_ADDITIONAL_EARNING_DETAILS = "No Additional Earnings are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_BENEFIT_ELEMENT_DETAILS = "No Benefit Elements are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_DISTRIBUTIONS_DESCRIPTIONS = "No Distributions are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_SALARY_GRADES = "No Salary Grades are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_TAX_DETAILS = "No Tax Elements are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITIONS_EMPLOYEE_ASSIGNMENTS = "No Positions and employees data exist for the selected entity";
    public String HSP_FORM_MSG_VIEW_SALARY_GRADES = "No Salary Grades are defined";
    public String HSP_FORM_MSG_VIEW_TAX_DETAILS = "No Tax Elements are defined";

    /**
     * Each menu label is distinct text. The BN_ entries further down carry "Return To" wording,
     * which sets them apart from the menus of the same name.
     */
    public String LABEL_RETURN_TO_PREVIOUS_DATA_FORM_MENU = "Return to Previous Form Menu";
    public String LABEL_MODIFY_DEFAULT_SEGMENT_MENU = "Modify Default Segment Menu";
    public String LABEL_CREATE_REVISION_MENU = "Create Revision Menu";
    public String LABEL_POPULATE_REVISION_MENU = "Populate Revision Menu";
    /**
     * This value does not end in "Menu", unlike the field name and the neighbouring menu labels.
     */
    public String LABEL_EDIT_POSITION_REVISION_MENU = "Edit Compensation Revision";
    public String LABEL_RECALCULATE_REVISION_MENU = "Recalculate Revision Menu";
    public String LABEL_BN_VIEW_EMPLOYEES_MENU = "Return To View Employees Menu";
    public String LABEL_VIEW_EMPLOYEES_MENU = "View Employees Menu";
    public String LABEL_BN_EDIT_POS_REVISION_MENU = "Return To Edit Compensation Revision Menu";
    public String LABEL_CREATE_NEW_POSITION_MENU = "Create New Position Menu";
    public String LABEL_VIEW_POSITION_DETAILS_MENU = "View Position Details Menu";
    public String LABEL_EMPLOYEE_ASSIGNMENT_MENU = "Employee Assignment Menu";
    public String LABEL_EXCLUDE_POSITION_MENU = "Exclude Position Menu";
    public String LABEL_TERMINATE_POSITION_MENU = "Terminate Position Menu";
    public String LABEL_DELETE_POSITION_MENU = "Delete Position Menu";
    public String LABEL_CALC_COMPENSATION_COST_MENU = "Calculate Compensation Expenses Menu";
    public String LABEL_LINK_POSEMPDATA_FORMS_MENU = "Link PosEmp Forms Menu";
    public String LABEL_FTE_ASSIGNMENT_AND_SPREAD_MENU = "FTE Assignment and Spread Menu";
    public String LABEL_MODIFY_EMPLOYEE_MENU = "Modify Employee Menu";
    
    public String LABEL_MODIFY_SALARY_GRADE_MENU = "Modify Salary Grade Menu";
    
    public String LABEL_TERMINATE_EMPLOYEE_MENU = "Terminate Employee Menu";
    public String LABEL_RECONCILE_TO_BE_HIRED_MENU= "Reconcile To-Be-Hired Menu";
    public String LABEL_EMPLOYEE_TRANSFER_MENU = "Employee Transfer Menu";
    public String LABEL_POSITION_TRANSFER_MENU = "Position Transfer Menu";
    public String LABEL_DELETE_EMPLOYEE_MENU = "Delete Employee Menu";
    public String LABEL_FILL_POSITION_MENU = "Fill Position Menu";
    public String LABEL_VIEW_SALARY_COST_MENU = "View Salary Expense Menu";
    public String LABEL_VIEW_ADDITIONAL_EARNINGS_COST_MENU = "View Additional Earnings Expense Menu";
    public String LABEL_MANAGE_ADDL_EARNINGS_MENU = "Manage Additional Earnings Menu";
    public String LABEL_MODIFY_BENEFIT_ELEMENTS_MENU = "Modify Benefit Elements Menu";
    public String LABEL_VIEW_BENEFIT_COST_MENU = "View Benefit Expense Menu";
    public String LABEL_VIEW_CALCULATED_TAX_MENU = "View Calculated Tax Menu";
    public String LABEL_MANAGE_TAX_ELEMENT_MENU = "Manage Tax Element Menu";
    /**
     * Here, and in LABEL_MANAGE_DISTRIBUTION_MENU and LABEL_MASS_CHANGE_DISTRIBUTIONS_MENU, the
     * field names say distribution while the shown text says Allocation. Search by field name, not
     * by text, when locating these.
     */
    public String LABEL_BN_VIEW_DISTRIB_COST_MENU = "Return To View Allocation Expense Menu";
    public String LABEL_MANAGE_DISTRIBUTION_MENU = "Manage Allocation Menu";
    public String LABEL_MASS_CHANGE_DISTRIBUTIONS_MENU = "Mass Change Allocation Menu";
    public String LABEL_BN_VIEW_ADDEARN_COST_MENU = "Return To View AddEarn Expense Menu";
    public String LABEL_APPROVALS_MENU = "Approvals Menu";

    /**
     * These labels continue the "Return To" pattern begun earlier in the list. A new BN_ entry
     * should follow the same wording.
     */
    public String LABEL_BN_VIEW_SALARY_COST_MENU = "Return To View Salary Expense Menu";
    public String LABEL_BN_VIEW_BENEFIT_COST_MENU = "Return To View Benefit Expense Menu";
    public String LABEL_BN_VIEW_CALCTAX_MENU = "Return To View CalcTax Menu";
    public String LABEL_LINK_COMPDEFAULT_FORMS_MENU = "Link CompDefault Forms Menu";

}
