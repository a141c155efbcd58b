package com.brinera.planning;

/**
 * Holds user-facing text as public, non-final instance fields. Reading any of them needs an
 * instance, and reassigning a field on one instance leaves other instances unchanged.
 */
public class HspBaseMsgs
{

	/**
	 * Text between percent signs, such as %RULE_NAME%, is left literal in this class and filled in
	 * by callers. A token renamed on only one side is no longer matched and stays in the output as
	 * written.
	 */
	public String	MSG_CALCSCRIPT_PARSE_EXCEPTION	= "Error occured when parsing calc script for rule %RULE_NAME%.";

	public String	MSG_EMPTY_CALCSCRIPT							= "Empty calc script found for rule %RULE_NAME%.";

	public String	MSG_XML_PARSE_ERROR							= "Error occured when parsing Calc Manager Offline XML.";

	/**
	 * %OPERATION% appears twice, so whatever fills the tokens must replace every occurrence, not
	 * only the first.
	 */
	public String	MSG_BUSSRULES_IMPORT_EXPORT_FAILED	= "Business rule %OPERATION% %STATUS%. The following artifacts failed to %OPERATION% %COMPONENT_STRING%";

	public String	MSG_BUSSRULES_EXECUTION_FAILED				= "Business rule failed to execute. See the job console page for error details.";

	public String	MSG_BUSSRULESET_EXECUTION_FAILED				= "One or more business rules failed to execute. Review the individual rules for error details.";

	/**
	 * The \n splits this into two lines: a success line for the first check, then the failure line
	 * ending in the list of unresolved names.
	 */
	public String MSG_UNRESOLVED_RTP_FOUND	= "Validation against Planning outline succeeded.\nFailed to validate against Essbase. One or more unresolved RTPs found: %UNRESOLVED_RTP_NAMES%";

	public String MSG_CANNOT_ANALYSE_CALC_SCRIPT = "Cannot analyse the calculation script. One or more unresolved runtime prompts were found: %UNRESOLVED_RTP_NAMES%";

	public String MSG_JOB_EXECUTION_FAILED = "Error detected while attempting to run job: %JOB_NAME%.";

	public String MSG_INVALID_USER_LOGIN_FAILED = "Failed to log on to Planning application. Either the application is in maintenance mode or the user %USER_NAME% does not exist for application %APP_NAME%.";

	public String MSG_PSB_FR_LOGIN_FAILED = "Failed to log on to Planning application. Either the credentials are invalid, or the application is not enabled for Decision Package.";

	public String MSG_BR_PRE_PROC_INVALID_PARENT = "Error occurred during pre processing of business rule. Unable to find parent <%PARENT_NAME%> defined for a dynamic member.";

	public String MSG_BR_PRE_PROC_MEMBER_ADD_FAILED = "Error occurred during pre processing of business rule. Failed to add dynamic member <%MEMBER_NAME%>.";

	public String MSG_BR_PRE_PROC_DYNCHILD_NOT_ENABLED = "Error occurred during pre processing of business rule. Cannot add member <%MEMBER_NAME%> as it's parent <%PARENT_NAME%> is not enabled for dynamic children.";

	public String MSG_BR_POST_PROC_DYNCHILD_NOT_ENABLED = "Error occurred during post processing of business rule. Cannot delete member <%MEMBER_NAME%> as it's parent <%PARENT_NAME%> is not enabled for dynamic children.";

	public String MSG_BR_POST_PROC_MEMBER_DELETE_FAILED = "Error occurred during post processing of business rule. Error occurred when deleting dynamic member <%MEMBER_NAME%>.";

	public String MSG_BR_POST_PROC_MBR_NOT_DYNAMIC = "Error occurred during post processing of business rule. Cannot delete member <%MEMBER_NAME%> as it is not dynamic.";

	public String MSG_BR_POST_PROC_INVALID_PARENT = "Error occurred during post processing of business rule. Unable to find parent <%PARENT_NAME%> defined for a dynamic member.";

	public String MSG_BR_POST_PROC_MEMBER_NOT_FOUND = "Error occurred during post processing of business rule. Unable to find dynamic member <%MEMBER_NAME%>, the member does not exist or you do not have access to it.";

	/**
	 * Four tab-separated label and value pairs, so splitting on tabs gives eight fields with the
	 * labels at even positions. The token set matches MSG_BUSSRULE_LAUNCH_START, so one set of
	 * values fills both lines.
	 */
	public String MSG_BUSSRULE_LAUNCH_END = "Date/Time Ended:\t%TIME%\tServer/Application/Database:\t%LOCATION%\tBusiness Rule Name:\t%RULE_NAME%\tBy Planning user:\t%USER%.";

	/**
	 * Starts with a tab so that, appended after a launch line, it keeps the same tab-separated
	 * layout.
	 */
	public String MSG_BUSSRULE_EXCEPTION = "\tException:\t%EXCEPTION%";

	/**
	 * Same four label and value pairs as MSG_BUSSRULE_LAUNCH_END. Keep the labels and their order
	 * alike in both so the start and end lines match field for field.
	 */
	public String MSG_BUSSRULE_LAUNCH_START = "Date/Time Started:\t%TIME%\tServer/Application/Database:\t%LOCATION%\tBusiness Rule Name:\t%RULE_NAME%\tBy Planning user:\t%USER%";

	/**
	 * The gaps before and after the label are literal tab characters in the source, not \t
	 * escapes. An editor that turns tabs into spaces would change this output and break its
	 * tab-separated layout.
	 */
	public String MSG_BUSSRULE_RTP_VALUES = "	Values entered for run-time prompts:	%RTP_VALUES%";

	public String MSG_BUSSRULE_VAR_LABEL = "[Variable]";

	public String MSG_BUSSRULE_LAUNCHED_SCRIPT = "Script launched: %SCRIPT%";
	
	public String MSG_ERROR_ADHOC_TOO_LARGE_NUMBER_OF_ROWS = "Number of rows exceeded predefined limit."; 
	
	public String MSG_ERROR_ADHOC_TOO_LARGE_NUMBER_OF_COLS = "Number of columns exceeded predefined limit."; 

	public String MSG_ERROR_PIVOT_LAST_DIM = "Cannot pivot last dimension in an axis.";
	
	public String MSG_ERROR_MOVE_LAST_DIM = "Cannot move last dimension in an axis.";

	public String MSG_ERROR_MOVE_FIRST_DIM_UP = "Cannot move the first dimension up.";
	
	public String MSG_ERROR_MOVE_LAST_DIM_DOWN = "Cannot move the last dimension down.";
	
	public String MSG_ERROR_DRILL_OUT_ROOT = "Cannot zoom out on this member.";
		
	/**
	 * TAB_APP_WIZARD, TOOLTIP_APP_WIZARD, INSTRUCTIONS_APP_WIZARD and TIP_APP_WIZARD are parallel
	 * by index: seven entries each, slots 0 and 1 empty, and the named steps at 2 through 6.
	 * Adding, removing or moving a step means doing it at the same index in all four arrays.
	 */
	public String[]	TAB_APP_WIZARD	=	{ 
		"", 
		"",
		"Select",
		"Calendar",
		"Currencies",
		"Plan Types" ,
		"Finish"
		};

	public String[]	TOOLTIP_APP_WIZARD	=	{ 
		"",
		"",
		"Select Application",
		"Define Application Calendar",
		"Set Application Currencies",
		"Set Application Plan Types" ,
		"Finish Application"
		};

	public String[]	INSTRUCTIONS_APP_WIZARD	=	{ 
		"",
		"",
		"Select the data source and application properties",
		"Define the application calendar",
		"Set currency options",
		"Choose and name the plan types" ,
		"Verify application settings"
		};

	public String[]	TIP_APP_WIZARD	=	{ 
		"",
		"",
		"Select the data source to use for storing application information. Enter an application name of up to eight characters that is not the same as an existing Analytic Services application, and enter a description. Select the Shared Services Project and an instance for the application. The application will be created on the server to which you're currently connected.",
		"Calendar settings determine the base time period and span of time for all scenarios of data in the application. A unique prefix and the number of time periods set the application\u2019s calendar to suit specific business needs. For monthly time periods, set how weeks are distributed in the months that make up a quarter. Specify the start year and month, and list the number of years to include in the application. The fewer base time periods you establish, the more years you can include, not to exceed 100 years.",					
		"Selecting the default application currency adds the Currency dimension member to the application, and sets the default currency for the Entity dimension member. If the application will support multiple currencies at any time in the future, select Yes for multiple currencies now. Select Administration and then Manage Exchange Rates to define exchange rates.",
		"Each application requires at least one plan type. In addition to any modules you are licensed for, you can create up to three additional plan types, and then customize them by adding dimensions and members. It\u2019s a good idea to plan ahead for the type and number of plans the application will need.",
		"When you click Finish, the application is created on the server you\u2019re logged on to. Use Planning to customize the application's calendar, versions, scenarios, currencies, and dimension members."					
		};

	public String TIP_ACTION_CREATE = "To create an application, click Create.";

	public String TIP_ACTION_DELETE = "To delete an application, select an application and click Delete.";

	public String TIP_ACTION_REGISTER = "To register an application, select an existing Planning application and click Register. Then select a Shared Services application group and click OK.";

	public String TIP_ACTION_MANAGE_DATASOURCE = "To create, edit or delete data sources, click Manage Data Source.";

	public String TIP_ACTION_UPGRADE_WIZARD = "To upgrade applications and update data sources and reporting Essbase servers, click Upgrade Wizard.";

	public String MSG_DELETE_LOGGED_APP = "Cannot delete currently logged in application";	
	
//	Upgrade Wizard - Labels	
	public String LABEL_UW_UPGRADE_WIZARD = "Upgrade Wizard";
	public String LABEL_UW_RELATIONAL_INFO = "Update Relational Information";
	public String LABEL_UW_ESSBASE_INFO = "Update Essbase Information";
	public String LABEL_UW_SERVER = "Server";
	/**
	 * Same text as LABEL_UW_ESSBASE_SERVER below. They are separate fields, so changing one does
	 * not change the other.
	 */
	public String LABEL_UW_ESS_SERVER = "Essbase Server";
	public String LABEL_UW_USERNAME = "User Name";
	public String LABEL_UW_PASSWORD = "Password";
	public String LABEL_UW_DATA_SOURCE = "Data Source";
	public String LABEL_UW_APPLICATION = "Application";
	public String LABEL_UW_DESCRIPTION = "Description";
	public String LABEL_UW_DATABASE = "Database";
	public String LABEL_UW_ESSBASE = "Essbase";
	public String LABEL_UW_TYPE = "Type";
	public String LABEL_UW_PORT = "Port";
	public String LABEL_UW_CUSTOM = "Custom";
	public String LABEL_UW_CONNECTION_URL = "Connection URL";
	public String LABEL_UW_CUSTOM_URL = "Custom URL";
	public String LABEL_UW_UNICODE = "Unicode";
	public String LABEL_UW_RELATIONAL_SERVER = "Relational Server";
	public String LABEL_UW_ESSBASE_SERVER = "Essbase Server";
	public String LABEL_UW_STATUS = "Status";
	public String LABEL_UW_REPORTING_ESSBASE = "Update Reporting Essbase Information";
	public String LABEL_UW_UPGRADE_NOT_REQUIRED = "No upgrade is needed for this application.";
	public String LABEL_UW_FAILURES = "Failures";
	
//	Upgrade Wizard - Button Labels	
	public String BUTTON_UW_APPLY_TO_SELECTED = "Apply to Selected";
	/**
	 * Same text as LABEL_VALIDATE, held in a separate field, so each must be edited on its own.
	 */
	public String BUTTON_UW_VALIDATE = "Validate";
	public String BUTTON_UW_UPGRADE = "Upgrade";
	public String BUTTON_UW_RESET = "Reset";	
	
//	Upgrade Wizard - Messages
	public String MSG_UW_DATASOURCE_NOT_SELECTED = "A data source is not selected.";
	public String MSG_UW_REPORTING_ESSBASE_NOT_SELECTED = "Select the Reporting Essbase server(s).";
	public String MSG_UW_APPLICATION_NOT_SELECTED = "Select an application.";
	public String MSG_UW_SELECTED_DATASOURCES_VALID = "Selected data source(s) validated successfully.";
	public String MSG_UW_SELECTED_DATASOURCES_INVALID = "The selected data source(s) validation failed.";
	public String MSG_UW_SELECTED_DATASOURCES_SAVE_SUCCESS = "Selected data source(s) saved successfully.";
	public String MSG_UW_SELECTED_DATASOURCES_SAVE_FAIL = "The selected data source(s) save failed.";
	public String MSG_UW_SELECTED_ESS_REP_VALID = "Selected essbase reporting server(s) validated successfully.";
	public String MSG_UW_SELECTED_ESS_REP_INVALID = "Selected essbase reporting server(s) validation failed.";
	public String MSG_UW_SELECTED_ESS_REP_SAVE_SUCCESS = "Selected Reporting Essbase server(s) saved successfully.";
	public String MSG_UW_SELECTED_ESS_REP_SAVE_FAIL = "The selected Reporting Essbase server(s) save failed.";
	public String MSG_UW_SELECTED_APPS_MIGRATE_SUCCESS = "Selected application(s) upgraded successfully.";
	public String MSG_UW_SELECTED_APPS_MIGRATE_FAIL = "The selected application(s) upgrade failed.";
	public String MSG_UW_UPGRADE_WARNING = "Ensure that you have backed up applications and updated the data sources before proceeding with upgrade.";
	public String MSG_UW_APP_UPGRADED = "This application is already upgraded.";
	public String MSG_UW_REPESS_GET_FAILED = "Could not retrieve reporting Essbase servers for Application: %APP_NAME%. Error: %ERR_MSG%"; 
	/**
	 * Carries %ESS_SERVER% in addition to the application and error tokens.
	 * MSG_UW_REPESS_SAVE_FAILED_2 is the same failure without a server name.
	 */
	public String MSG_UW_REPESS_SAVE_FAILED_1 = "Saving changes to the reporting Essbase server failed for: %ESS_SERVER%, Application: %APP_NAME%. Error: %ERR_MSG%";
	public String MSG_UW_REPESS_SAVE_FAILED_2 = "Saving changes to the reporting Essbase servers failed for Application: %APP_NAME%. Error: %ERR_MSG%";
	public String MSG_UW_UPGRADE_FINISHED = "The upgrade process is complete. Refer to the status of the application.";
	public String MSG_UW_REPORTING_ESS_SERVERS_SAVED = "The selected reporting Essbase server(s) saved.";
	public String MSG_UW_DS_RDB_EMPTY = "You must enter database name for selected data source(s).";
	public String MSG_UW_DS_RDB_USERNAME_EMPTY = "You must enter database user name for selected data source(s).";
	public String MSG_UW_DS_ESS_USERNAME_EMPTY = "You must enter Essbase user name for selected data source(s).";
	public String MSG_UW_DS_RDB_PASSWORD_EMPTY = "You must enter database password for selected data source(s).";
	public String MSG_UW_DS_ESS_PASSWORD_EMPTY = "You must enter Essbase password for selected data source(s).";
	public String MSG_UW_REPORTING_ESS_USERNAME_EMPTY = "You must enter Essbase user name for selected reporting Essbase server(s).";
	public String MSG_UW_REPORTING_ESS_PASSWORD_EMPTY = "You must enter Essbase password for selected reporting Essbase server(s).";
	public String MSG_UW_UPGRADING_APP = "Upgrading the application";
	public String MSG_UW_CONNECTION_URL_EMPTY = "Enter value for Custom Connection URL.";

	/**
	 * Parallel by index with TOOLTIP_UPGRADE_WIZARD and TAB_UPGRADE_INSTRUCTIONS: four entries
	 * each, slot 0 empty, and the steps at 1 to 3. The first two arrays hold equal text but are
	 * separate arrays, so editing one leaves the other unchanged.
	 */
	public String[] TAB_UPGRADE_WIZARD = {"", "Update Data Sources", "Upgrade Applications", "Update Reporting Essbase Servers"};
	public String[] TOOLTIP_UPGRADE_WIZARD = {"", "Update Data Sources", "Upgrade Applications", "Update Reporting Essbase Servers"};
	/**
	 * Each entry uses \n\n to put a blank line between the description and its prerequisite
	 * paragraph.
	 */
	public String[] TAB_UPGRADE_INSTRUCTIONS = {"", 
		"You can update the relational database and Essbase information for multiple data sources. To update data sources, enter the new information, select the data sources to which to apply the updates, and then click Apply to Selected. The Validate, and Save buttons require that you first select the data source.\n\nPrerequisite: Ensure that the Essbase server and the relational database are running.",
		"Use this page to upgrade Planning applications. For detailed instructions, refer to the Oracle Hyperion Enterprise Performance Management System Installation and Configuration Guide.\n\nPrerequisite: The application must be backed up, the Essbase server and relational database must be running, and data sources must be updated.",
		"Review or update Essbase servers for reporting applications. You can update Essbase server information for applications that have been upgraded and that have reporting applications. Only reporting Essbase servers that have been upgraded are listed.\n\nPrerequisite: Ensure that the Essbase server and the relational database are running."
		};
	
	public String LABEL_LOCK_CELLS = "Lock/Unlock Cells";
	public String LABEL_ADJUST_NONE = "None";
	public String LABEL_ADJUST_BY_VALUE = "By Value";
	public String LABEL_ADJUST_BY_PERCENTAGE = "By Percentage";
	public String LABEL_RESULT = "Result";
	
	public String MSG_NO_SPREAD_VALUE = "There is no spread value.";
	public String LABEL_ADJUSTED_VALUE = "Spread Value";
	public String MSG_COPY_VERSION_CELLTEXT_FAILED = "Error: Data has been successfully copied but copying comments has failed.";
	public String MSG_COPY_VERSION_CELLATTACH_FAILED = "Error: Data has been successfully copied but copying documents has failed.";
	public String LABEL_CELL_TYPE = "Cell Type";	
	

	public String MSG_CANNOT_ADD_ALTERNATE_NEW_TIME_PERIOD = "You cannot add or modify the main hierarchy members to the alternate hierarchy under time periods. Check the Administrator's Guide for more information.";
	public String LABEL_ADD_ALTERNATE = "Add Alternate";
	public String LABEL_EDIT_ALTERNATE = "Edit Alternate";
	public String LABEL_ADD_ALTERNATE_CHILD = "Add Alternate Child";
	public String LABEL_ADD_ALTERNATE_SIBLING = "Add Alternate Sibling";
	public String MSG_CONFIRM_ALT_TP_DELETE = "Are you sure you want to delete selected alternate Time Period?";
	public String LABEL_ADD_ALIAS = "Add Alias";
	public String LABEL_EDIT_ALIAS = "Edit Alias";

	public String LABEL_ADD_ATTRIBUTE_ALIAS = "Add Attribute Alias";
	public String LABEL_EDIT_ATTRIBUTE_ALIAS = "Edit Attribute Alias";

	public String MSG_ALIAS_EMPTY  = "Alias is empty. Please enter a alias name";

	public String MSG_ATTRIBUTE_ALIAS_ADDED_SUCCESS = "Attribute Aliases have been added successfully";

	public String MSG_ATTRIBUTE_ALIAS_ADDED_FAILED = "Error in adding attribute aliases";
	
	public String MSG_MISSING_TEMPLATE_FILE = "Could not locate required PDF template file: %FILE%";
	
	public String LABEL_FORM_ROW_LABEL = "Message for forms with no data";	
	
	public String LABEL_SUPPRESS_MISSING_ROWS_MENU	=	"Suppress Missing Rows";
	
	public String LABEL_HIDE_SUPPRESSED_MISSING_ROWS_MENU	=	"Hide rows with no data";
	
	public String LABEL_SHOW_SUPPRESSED_MISSING_ROWS_MENU	=	"Show rows with no data";
	
	public String LABEL_NOT_SUPPRESSED_MISSING_ROWS_MENU	=	"Hide/Show rows with no data";
	
	public String LABEL_SUPPRESS_MISSING_COLS_MENU			= 	"Suppress Missing Columns";
	
	public String LABEL_HIDE_SUPPRESSED_MISSING_COLS_MENU	=	"Hide columns with no data";
	
	public String LABEL_SHOW_SUPPRESSED_MISSING_COLS_MENU	=	"Show columns with no data";	
	
	public String LABEL_NOT_SUPPRESSED_MISSING_COLS_MENU	=	"Hide/Show columns with no data";	

	public String LABEL_SHOW_MEMBER_FORMULA = "Show Member Formula";
	
	public String MSG_NO_MEMBER_FORMULA = "No Member Formula exists for the member";	
	
	public String LABEL_ATTRIBUTE_DATA_VALUE = "Attribute Value";

	public String LABEL_SHOW_MEMBER_PROPERTIES_IN_OUTLINE = "Show member in outline";

	public String LABEL_VIEW_MEMBER_FORMULA = "View Member Formula";

	public String LABEL_DATA_TYPE_NUMERIC = "Numeric";
	public String LABEL_DATA_TYPE_BOOLEAN = "Boolean";
	public String LABEL_DATA_TYPE_TEXT = "Text";

	public String LABEL_EXPORT_TO_SMARTVIEW = "Open in Smart View";

	public String MSG_ENTER_VALID_DAY = "Please enter a valid day";
	public String MSG_ENTER_VALID_MONTH = "Please enter a valid month";
	public String MSG_ENTER_VALID_YEAR = "Please enter a valid year";
	public String MSG_ENTER_VALID_DATE = "Please enter a valid date";
	
	public String MSG_ATTRIB_TEXT_NAME_INVALID = "The name %ATTRIBUTE_NAME% is invalid.Valid characters for the attribute name must be letters.";
	
	public String MSG_ATTRIB_BOOLEAN_NAME_INVALID = "The name %ATTRIBUTE_NAME% is invalid.Valid characters for the attribute name is either true or false.";
	
	public String MSG_ATTRIB_NUMERIC_NAME_INVALID = "The name %ATTRIBUTE_NAME% is invalid.Please enter valid numeric characters for the attribute name.";

	public String LABEL_ATTRIBUTE_DIMENSION_OPTIONS = "Attribute Dimension Options";	
	public String LABEL_ATTRIBUTE_DIMENSION_DATEFORMAT = "Attribute Dimension Date Format";
	public String LABEL_ENABLE_FOR_ADHOC = "Enable for ad hoc";

	/**
	 * These values are single words with no spaces, unlike the other labels here, so anything
	 * compared against them must match spelling and case exactly.
	 */
	public String OPTION_ATTR_EQUAL = "Equal";
	public String OPTION_ATTR_NOT_EQUAL = "NotEqual";
	public String OPTION_ATTR_GREATER = "Greater";
	public String OPTION_ATTR_GREATER_EQUAL = "GreaterOrEqual";
	public String OPTION_ATTR_LESS = "Less";
	public String OPTION_ATTR_LESS_EQUAL = "LessOrEqual";
	public String MSG_CLICK_MEMBER_SELECTOR = "Click on Member Selector icon to make changes.";	

	public String LABEL_HIDE_SUPPRESSED_ZERO_ROWS_MENU	=	"Hide rows with zeros";
	public String LABEL_SHOW_SUPPRESSED_ZERO_ROWS_MENU	=	"Show rows with zeros";
	public String LABEL_HIDE_SUPPRESSED_ZERO_COLS_MENU	=	"Hide columns with zeros";

	public String LABEL_SHOW_SUPPRESSED_ZERO_COLS_MENU	=	"Show columns with zeros";

	public String MSG_ERROR_MULTI_CELL_ATTACH_SELECT = "Select one cell at a time to open document attached.";
	public String MSG_ERROR_NO_CELL_ATTACH = "No document is attached to this cell.";
	public String MSG_ERROR_CELL_ATTACH_DISABLED = "Document attachment is not enabled for this form.";
	
	public String MSG_ERROR_MULTI_CELL_FDM_SELECT = "Select one cell at a time for drill through.";
	
	public String MSG_ERROR_COMMUNICATIONS = "Communication error with server. Callback failed for data entry page.";	
	
	public String LABEL_SMART_VIEW_OPTIONS = "Smart View Option";
	
	public String LABEL_HIDE_SUPPRESS_MISSING_ANDZEROROWS = "Hide rows with zeros and no data";

	public String LABEL_SHOW_SUPPRESS_MISSING_ANDZEROROWS = "Show rows with zeros and no data";

	public String LABEL_HIDE_SUPPRESS_MISSING_ANDZEROCOLS = "Hide columns with zeros and no data";

	public String LABEL_SHOW_SUPPRESS_MISSING_ANDZEROCOLS = "Show columns with zeros and no data";
	
	public String MSG_CONFIRM_CHANGE_ATTRIB_DATEFORMAT = "If the Attribute Date Format is changed you will have to convert all existing attribute members of date type to the new format. Do you wish to proceed?";
	
	public String MSG_BOOLEAN_ATTRIB_DIM_PER_BASE_DIM = "There can only be a single boolean attribute dimension for a given base dimension";
	
	public String LABEL_VALIDATE = "Validate";
	
	public String MSG_INVALID_ATTRIBUTE_MEMBERS_FOR_BASE_DIM = "One or more attribute members are invalid for the given base dimension";
	
	public String MSG_VALID_ATTRIBUTE_MEMBERS_FOR_BASE_DIM = "The attribute members for the base dimension are valid";
	
	public String ATTRIBUTE_DIMENSION_WITHOUT_MEMBERS = "The attribute dimension does not have any valid members";
	
	public String INVALID_BASE_DIMENSION = "Invalid base dimension specified: %DIM_NAME%";	
	
	public String SUM_VIEW_TASK_LIST="View TaskList Table";
	public String SUM_TASKLIST="TaskList Table";
	public String SUM_TASK="Task Table";
	public String SUM_CUR_TAB="Currencies Table";
	public String SUM_CLEAR_DIM_SELECTOR="Clear cell details dimention selector table";	
	
}
