package com.brinera.planning;

/**
 * User-facing messages, labels, tooltips, titles and alt texts.
 */
public class HspBaseMsgs {
	//Security setup
	public String MSG_IMP_SEC_OWNER_ADM_ERR         = "Security cannot be assigned to Admin user- %USER_NAME%";
	/**
	 * Every field in this class is a public, non-final instance String. Each object carries its
	 * own copy, and any code holding the object can overwrite a message, so read the text from the
	 * instance in use rather than relying on the literal here. The %DIM% token marks where a
	 * dimension name belongs; when rewording the sentence, keep the token spelled exactly as it
	 * is, including the percent signs.
	 */
	public String MSG_ADM_NOT_ENOUGH_ACCESS_VIEW_PAGE   = "You are trying to open the form, but cannot because one of the required dimensions is not present in the Page. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator. Dimension(%DIM%)";
	public String MSG_ADM_NOT_ENOUGH_ACCESS_VIEW_POV    = "You are trying to open the form, but cannot because one of the required dimensions is not present in the POV. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator. Dimension(%DIM%)";
	/**
	 * Unlike the two messages above, this one has no placeholder, so it cannot name the member
	 * that is missing.
	 */
	public String MSG_ADM_FORM_INVALID              = "The form grid is invalid. Verify that all members selected are in Essbase.";

	/**
	 * Planning - Create Edit User Groups
	 */
	public String LABEL_MANAGE_GROUP = "Assign Users";

	/**
	 * Planning - Assign Access/Reports
	 */
	public String LABEL_SELECT_ASSIGNED_ACCESS_REPORT_OPTIONS = "Options for Assigned Acces report";
	public String LABEL_SELECT_EFFECTIVE_ACCESS_REPORT_OPTIONS = "Options for Effective Access report";
	public String LABEL_SELECT_USER_OR_GROUP = "Select User or Group";
	public String LABEL_SELECT_OBJECTS = "Select Objects";
	public String LABEL_REPORT_OPTIONS = "Report Options";
	public String LABEL_SELECT_REPORT_OPTIONS = "Select Report Options";
	public String LABEL_SELECT_REPORT = "Select Report";
	public String LABEL_GROUP_RESULTS_BY = "Group the results by";
	public String LABEL_SHOW_MATCHING_ACCESS_TYPE = "Show matching access of type";
	public String LABEL_SHOW_MATCHING_ACCESS_RELATION = "Show matching access of relation";
	public String LABEL_SHOW_INHERITED_ACCESS_GROUP = "Show inherited from group";
	public String LABEL_SHOW_EFFECTIVE_ACCESS_ORIGIN = "Show effective access origin";
	public String LABEL_INCLUDE_MEMBER_SELECTION_LIST = "Include member selection list";
	public String LABEL_INCLUDE_BUSINESS_RULES = "Include business rules";

	/**
	 * Planning - Printable format
	 */
	public String MSG_CLOSE_PAGE = "Click OK to close this page.";

	/**
	 * Planning - Create/Edit Alias
	 */
	public String LABEL_CUSTOM_SELECT = "Custom (select by name)";

	/**
	 * Planning - Account variance reporting validation
	 */
	public String MSG_INVALID_VAR_REPORTING_NOT_EXPENSE = "Invalid Variance Reporting value, must be Expense for Expense account types.";
	public String MSG_INVALID_VAR_REPORTING_NOT_NONEXPENSE = "Invalid Variance Reporting value, must be Non-Expense for Revenue, Asset, Liability, and Equity account types.";
	public String MSG_INVALID_VAR_REPORTING_NOT_EXP_OR_NONEXP = "Invalid Variance Reporting, must be Expense or Non-Expense for NonExpense account type.";

	/**
	 * Planning - Select Page
	 */
	public String MSG_INVALID_PAGE_NUM = "There is no page numbered: ";
	/**
	 * Messages that end with a colon and a space, like MSG_INVALID_PAGE_NUM above, are prefixes:
	 * the page number follows directly, as in "There is no page numbered: 7". Keep the trailing
	 * space so the number does not run into the colon.
	 */
	public String MSG_UNSAVED_CANCEL_LEAVE = "There is unsaved data. If you leave this page all changes will be lost.";
	/**
	 * The \n puts the question on a second line. In this message the second line also starts with
	 * a space, which MSG_REFRESH_WARNING below reproduces.
	 */
	public String MSG_REFRESH_PROMPT = "There is unsaved data. If you proceed, this data will be lost.\n Do you wish to continue?";
	public String MSG_REFRESH_WARNING = "If you proceed, unsaved data will be lost.\n Do you wish to continue?";

	/**
	 * Planning - Admin Mode Tab
	 */
	public String LABEL_HUB_REGISTER = "Register Shared Services";
	public String BUTTON_MIGRATE_USERS_GROUPS = "Migrate Users and Group";
	public String LABEL_SERVERS = "Servers";

	/**
	 * Tab labels sit alongside the Shared Services labels. The entries that follow are grouped by
	 * screen, not by kind of string.
	 */
	public String TAB_APPLICATION_SETTINGS = "Application Settings";
	public String TAB_SYSTEM_SETTINGS = "System Settings";
	public String LABEL_HUB_SERVER_URL = "Shared Services URL";
	public String LABEL_HUB_SETTINGS = "Shared Services Setting";

	public String MSG_HUB_NO_VALID_PORT = "Invalid port specified in the URL. Please enter a valid port.";
	/**
	 * The example shows the scheme, host and port form that MSG_HUB_NO_VALID_PORT refers to, with
	 * the port after the colon.
	 */
	public String MSG_HUB_NO_SERVER_URL = "Invalid URL. Please enter a valid URL. (Example: http://someserver:7001)";
	public String MSG_HUB_PRODUCT_NOT_REGISTERED = "Product is not registered in Shared Services. Please use configuration tool to register product.";
	public String MSG_HUB_REGISTER_SERVER_SUCCESS = "Shared Services has been registered.";
	public String MSG_CANT_REGISTER_HUB = "Unable to register Shared Services.";
	public String MSG_SERVER_CANT_BE_NULL = "Server Name must not be null.";
	public String MSG_CANT_REGISTER_APP_WITH_HUB = "Unable to register Application with Shared Services.";
	public String MSG_CANT_UNREGISTER_APP_WITH_HUB = "Unable to unregister Application with Shared Services.";
	public String MSG_CANT_CHECK_APP_REGISTRATION_WITH_HUB = "Unable to check Application registration with Shared Services.";

	/**
	 * Planning - Manage Years/Addin Experience
	 */
	public String MSG_TOO_MANY_YEARS = "The maximum number of years allowed in this application is %MAX_NUM_YEARS%. Only %MAX_YEARS_CAN_BE_ADDED% more year(s) may be added.";

	public String MSG_CLEAR_VALUES = "Clear Values";

	/**
	 * Planning - Data load
	 */
	public String MSG_HAL_DELETE_NONLEVEL0 = "Attempted to delete a non level 0 member using the delete level 0 operation.";
	public String MSG_HAL_NO_AVAILABLE_LINEITEM_MEMBERS = "There is no uniquely identifying child member available for this member defined in Data Load Dimension Parent. Add more child members if needed.";
	/**
	 * %MEMBER_NAME% names the member that still needs a unique identifier. The sentence ends with
	 * it followed by a full stop.
	 */
	public String MSG_NO_IDENTIFYING_COLUMNS_DEFINED = "At least one unique identifier must be specified for each member defined in Data Load Dimension Parent. Specify a unique identifier member for %MEMBER_NAME%.";
	public String MSG_LINE_ITEM_DATA_LOAD_ADMIN_ONLY_OP = "Incremental Data Load is supported for administrators only";

	/**
	 * A plain sentence with no token, so the dividing value is never shown in it.
	 */
	public String MSG_DIVIDE_BY_ZERO = "Cannot divide by zero";

	/**
	 * Planning - Mark delete members
	 */
	public String LABEL_MARKED_FOR_DELETE = "Marked for Delete";
	public String LABEL_MEMBERS_MARKED_FOR_DELETE = "Members Marked For Delete";
	public String LABEL_MANAGE_MEMBERS_MARKED_FOR_DELETE = "Manage Members Marked for Delete";
	public String LABEL_SELECT_MEMBERS_TO_UNMARK = "Select Members to Unmark";
	public String LABEL_UNMARK = "Unmark";
	public String LABEL_UNMARK_ALL = "Unmark All";
	public String LABEL_UNMARK_SELECTED = "Unmark Selected Members";
	public String LABEL_UNMARK_DIMENSION_MEMBERS = "Unmark All Members of Dimension";
	public String MSG_CONFIRM_UNMARK = "Are you certain you want to unmark the selected member(s)?";
	public String MSG_CONFIRM_UNMARK_ALL = "Are you certain you want to unmark all the members of this dimension that are marked for delete?";

	/**
	 * Planning - cell tooltips
	 */
	public String TOOLTIP_READONLY = "This cell is read-only";
	public String TOOLTIP_LOCKED = "This cell is locked. Enter '!' to unlock";
	public String TOOLTIP_DIRTY = "This cell has been modified";
	public String TOOLTIP_SUPPORTING = "This cell contains supporting detail";

	/**
	 * Preferences and application settings
	 */
	public String LABEL_USE_DEFAULT = "Use Application Default";
	public String LABEL_SET_DEFAULT = "Set as default";

	public String LABEL_SHOW_SETTINGS = "Show";
	public String OPTION_MY_SETTINGS = "My Settings";
	public String OPTION_DEFAULT_SETTINGS = "Current Application Defaults";
	public String OPTION_ADVANCED_SETTINGS = "Advanced Settings";

	public String LABEL_USE_DEFAULT_PRINT_OPTIONS = "Use Default Print Options";

	/**
	 * The \n splits the warning from the OK and Cancel instructions. Both halves must keep the
	 * same meaning for OK and Cancel.
	 */
	public String MSG_CONFIRM_CHANGE_SETTING = "If you proceed, any unsaved changes will be lost.\nSelect OK to save the changes or select Cancel to continue without saving.";
	public String MSG_SYSTEM_DEFAULT_PREFERENCES_SAVED = "Application default preferences have been saved.";
	public String MSG_CANT_SAVE_DEFAULT_PREFERENCES = "Unable to save application default preferences.";
	public String MSG_SYSTEM_ADVANCED_PREFERENCES_SAVED = "Application settings have been saved.";
	public String MSG_CANT_SAVE_ADVANCED_PREFERENCES = "Unable to save application settings.";
	public String LABEL_SYSTEM_DEF_ESS_PSWD                = "Default Password for Creating Users in Essbase";
	public String LABEL_PAGE_SEARCH                         = "Allow Search When Number of Pages Exceeds";
	public String LABEL_PAGE_DISPLAY                   = "Indentation of Members on Page";
	public String LABEL_PAGE_DISPLAY_LEAF              = "Indent level 0 members only";
	public String LABEL_PAGE_DISPLAY_HIERARCHY         = "Indent based on hierarchy";
	public String LABEL_PAGE_DISPLAY_FLAT              = "Do not indent";
	/**
	 * _1 holds only the word "Show". It and the _2 and _3 sentences are separate strings, so
	 * editing one does not carry over into the others.
	 */
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_1       = "Show";
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_2       = "Show the specified members on each Dimensions Page.";
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_2_Hint  = "Takes effect in accessibility mode";
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_3       = "Show the specified records on each Assign Access Page.";
	public String LABEL_USE_FULL_NAME                    = "Display Users' Full Names";
	public String LABEL_SHOW_NOT_STARTED_PUS             = "Show Planning Units That are Not Started";
	public String LABEL_ENABLE_MRU                        = "Remember selected page members";
	public String LABEL_ENABLE_MRU_SCREEN                 = "Remember most recent page visited";
	public String LABEL_PREF_ALIAS_TABLE_NAME            = "Alias Table";
	public String LABEL_DISPLAY_ALIAS                     = "Display Alias";
	public String LABEL_SHOW_NOT_STARTED_PUS_FUSE          = "Show 'Not Started' Planning Units";
	/**
	 * Fusion Notification preferences
	 */
	public String LABEL_NOTIFICATIONS                      = "Notifications";

	/**
	 * Member property validation
	 */
	public String MSG_INVALID_ACCOUNT_TYPE              = "Invalid account type";
	/**
	 * %MBR% names the member that failed. This message and the two after it each end with two
	 * spaces before "Member:", so the check that fails can be told from the member name.
	 */
	public String MSG_EXCHANGE_RATE_CANNOT_BE_NONE_IF   = "Exchange Rate cannot be None if Data Type is Currency.  Member: %MBR%";
	public String MSG_EXCHANGE_RATE_MUST_BE_NONE_IF     = "Exchange Rate must be None if Data Type is Non-Currency, Percentage, Smart List, Date, or Text.  Member: %MBR%";
	public String MSG_EXCHANGE_RATE_MUST_BE_NONE_SINGLE_CURRENCY_APP = "Exchange Rate must be None for single currency applications.  Member: %MBR%";
	/**
	 * Fusion Hyperion Hub
	 */
	public String LABEL_HOME_HUB = "Hyperion Hub";
	public String LABEL_MANAGE_MODELS = "Manage Models";
	public String LABEL_SHARE_PROJECTS = "Manage Projects";
	public String LABEL_SHARE_DATA = "Manage Data";

	public String LABEL_MANAGE_CUBE = "Manage Database";
	public String LABEL_DATABASE = "Database";
	public String LABEL_SECURITY_FILTERS = "Security Filters";
	public String LABEL_SHARED_MEMBERS = "Shared Members";
	public String LABEL_VALIDATE_LIMIT = "Validate Limit";
	public String LABEL_MANAGE_CUBE_REFRESH = "Refresh Database Options";

	public String LABEL_MANAGE_CURRENCY_CONVERSION = "Manage Currency Conversion";

	public String LABEL_MANAGE_EXCHANGE_RATES = "Manage Exchange Rates";

	public String LABEL_CREATE_SECURITY_FILTERS = "Manage Security Filters";
	/**
	 * These three values carry a space at each end. Trimming them changes the text and its spacing
	 * wherever it is shown.
	 */
	public String LABEL_TITLE_CREATE_SECURITY_FILTERS = " Create Security Filters ";
	public String LABEL_EDIT_EXCHANGE_RATES = " Edit Exchange Rate Table ";
	public String LABEL_EXCHANGE_RATES_DETAILS = " Exchange Rates Details ";

	/**
	 * %NO_OF_USERS% is a count, and "user/s" covers both forms: "for 1 user/s" and "for 12 user/s"
	 * both read correctly without choosing a plural.
	 */
	public String SECURITY_FILTER_CREATION_FAILED = "Failed to create security filter for %NO_OF_USERS% user/s.";
	public String FAILED_TO_SYNCHRONIZE_USERS = "Failed to synchronize users between Planning and Analytic services.";
	/**
	 * Fusion Scheduled Jobs
	 */
	public String LABEL_SCHEDULED_INTEG         = "Scheduled Integrations";
		
	/**
	 * Fusion email preferences
	 */
	public String LABEL_EMAIL_SERVER            = "E-mail Server";
	public String LABEL_EMAIL_OPTIONS           = "E-mail Options";
	public String LABEL_EMAIL_ADDRESS           = "E-mail Address";
	public String LABEL_EMAIL_NOTIFICATION      = "Process Management and Task List Notification";
	public String LABEL_SEND_EMAIL              = "Send E-mail Notification";
	public String LABEL_EMAIL_CHARSET           = "E-mail Character Set";
	public String LABEL_CHARSET_OPTION_UTF8     = "UTF-8";
	public String LABEL_CHARSET_OPTION_SYSTEM   = "Regional Setting";
	public String MSG_EFFECT_OTHER_EMPTY        = "Please specify a valid E-mail ID in the Other text box.";
	public String MSG_ESS_PSWD_EMPTY            = "Essbase password field cannot be empty. Please enter a valid password for creating users in Essbase.";
	
	/**
	 * Manage Administrative Users validation
	 */
	public String MSG_GROUP_DOES_NOT_EXIST          = "Group %GROUP_NAME% does not exist for this application.";
	/**
	 * %USER_NAME% is the duplicated entry. The rule stated here applies only while the Use Full
	 * Name option is turned on.
	 */
	public String MSG_DUPLICATE_USER_NOT_ALLOWED    = "Duplicate entry for %USER_NAME% found. Users with the same full name can be specified only when Use Full Name option is turned off.";
	/*
	* Create Application dims
	*/
	public String MSG_WARN_ADD_NEW_DIMENSION        = "Are you sure you want to add a new user-defined custom dimension?";
	
	/*
	* DataExchangeMsgs
	*/
	//error types
	public String LABEL_XFER_LOGIN_ERROR           = "login_error";
	/**
	 * These three values are lowercase words joined by underscores, not sentences, so they read as
	 * codes rather than display text. Changing one changes every value it is compared with, not
	 * just what a user sees.
	 */
	public String LABEL_XFER_GENERAL_ERROR         = "general_error";
	public String LABEL_XFER_GRID_ERROR            = "grid_error";
	
	/**
	 * %ACTION% holds the request action that was rejected, placed after the fixed sentence.
	 */
	public String MSG_XFER_ERROR_BADARG            = "Illegal or unsupported data request action. Action: %ACTION%";
	public String MSG_XFER_ERROR_GENERAL           = "Internal error occurred in Planning while processing data request.";
	public String MSG_XFER_ERROR_GRIDACCESS        = "Unable to process your data request due to the following error";
	public String MSG_XFER_ERROR_LOGIN             = "Unable to login to Planning due to the following error";
	public String MSG_XFER_ERROR_NODATA_XFER       = "No data was transferred.  If this is not expected, verify that all dimensions and members are valid and you have access to them.";
	public String MSG_XFER_ERROR_PLANTYPE          = "A valid plan type value is required before making a grid request.";
	/**
	 * %DIMENSION_NAME% appears in this message and the next one. Keep the token unchanged in both
	 * when editing either sentence.
	 */
	public String MSG_XFER_ERROR_NOATTRDIMS        = "Attribute dimensions cannot be used in the integration definition.  Please remove all member selections from the attribute dimension %DIMENSION_NAME%.";
	public String MSG_XFER_ERROR_DIMPLANTYPE       = "The dimension %DIMENSION_NAME% is invalid for the selected plan type.  Please do not select any members from this dimension.";
	public String MSG_FORM_CONTAINS_MISSINGMBRS    = "Your data request references a member that is unknown to Planning or Essbase.  Make sure all members are defined in Planning and Essbase.";
	
	/**
	* Member and version validation
	*/
	public String MSG_MEMBER_CANNOT_BE_DISABLED_FOR_PM = "The member %MEMBER_NAME% cannot be disabled for Workflow because it is referenced by Planning Units.";
	public String MSG_TARGET_VERSIONS_DONT_SUPPORT_PM  = "Target Versions do not support the Enable for Workflow setting.";
	public String MSG_NO_KIDS_ALLOWED_BOTTOMUP_VERSION  = "Children cannot be added to %MEMBER_NAME% because it is a bottom-up version.";
	
	public String MSG_PARENTID_NOT_ROOT_FOR_FLAT_DIM_MEMBER = "The parent specified for flat dimension member %MEMBER_NAME% is not the dimension root.";
	public String MSG_NO_KIDS_ALLOWED_ON_BOUND_ATTRIBUTE  = "Children cannot be added to %MEMBER_NAME% attribute because it is assigned to a member.";
	
	public String MSG_HBR_SERVER_IS_BUSY  = "Your request could not be fulfilled because you are currently running a business rule.";
	
	public String LABEL_CURRENCY_SETTING = "Currency Setting";
	public String MSG_DO_NOT_ASK_AGAIN = "Do not ask me again";
	
	public String LABEL_SUBSTITUTION_VARIABLES = "Substitution Variables";

	/**
	 * HspCellNote
	 */
	public String ACTION_CELL_NOTE  = "Comment";
	/**
	 * ACTION_CELL_NOTE and LABEL_CELL_NOTE hold the same word, but they are separate fields, so
	 * one can change without the other.
	 */
	public String LABEL_CELL_NOTE  = "Comment";
	
	/**
	 * Thousands and decimal separators
	 */
	public String MSG_SPECIFY_BOTH_OR_SET_CURR_SETTING = "The thousands and decimal separators must either both be specified, or both set to use the currency setting.";

	/*
	 * basic strings like : and ;
	 */
	public String   PUNCTUATION_COLON         = ":";
	/**
	 * The separators are kept with the rest of the text so a replacement copy can change them. The
	 * variants differ only in surrounding spaces: ":" is bare, ": " has a trailing space, and " :
	 * " has a space on each side.
	 */
	public String   PUNCTUATION_SEMI_COLON    = ";";
	public String   PUNCTUATION_COLON_SPACE   = ": ";
	public String   PUNCTUATION_COLON_SPACE_BS   = " : ";

	/*
	 * Wrapper for label construction
	 */

	public String   MSG_WITH_2_LABELS = "%LABEL1% %LABEL2%";
	/**
	 * Each label token is separated by a single space. For example, LABEL1 "Task", LABEL2 "List"
	 * and LABEL3 "Folders" give "Task List Folders". If a label is left empty, a doubled space
	 * remains in the result.
	 */
	public String   MSG_WITH_3_LABELS = "%LABEL1% %LABEL2% %LABEL3%";

	/**
	 * Frame titles
	 */

	public String FRAME_TITLE_HSPBUSINESSRULES_LAUNCH = "Launch business rules frame";
	public String FRAME_TITLE_HSPBUSINESSRULES_STATUS = "Business rule status frame";
	public String FRAME_TITLE_EXCELGRID_STATUS        = "Spreadsheet view frame";
	public String FRAME_TITLE_PDFREPORT_CONTENTS      = "Report contents frame";
	public String FRAME_TITLE_CALC_HEADER             = "Launch business rules header frame";
	public String FRAME_TITLE_CALC_LAUNCH             = "Launch business rules main frame";

	/**
	 * The \n puts the sentence about logins on its own line under the maintenance-mode notice.
	 */
	public String MSG_NEW_SESSION_ARE_DISABLED	     = "Application is in maintenance mode.\nNew logins are not allowed.";

	public String LABEL_APPLICATION_MAINTENANCE_MODE	= "Application Maintenance Mode";
	public String LABEL_ADMINISTRATORS				= "Administrators";
	public String LABEL_ENABLE_USE_APPLICATION		= "Enable Use of the Application for";
	public String MSG_CONFIRM_FORCE_LOGOFF_ALL		= "Saving this setting will cause all Interactive Users and Planners to be logged off from the application. Are you sure you want to proceed?";
	public String MSG_CONFIRM_FORCE_LOGOFF_ADMINS	= "Saving this setting will cause all Administrators, Interactive Users and Planners to be be logged off from the application. Are you sure you want to proceed?";	

	public String MSG_PDF_INFINITE_LOOP = "The length of some included text is preventing the PDF file from rendering properly. Try printing without including account annotations or supporting detail. If the problem persists, please contact your administrator.";

	public String MSG_CELL_NOTE_ZERO_LENGTH = "No comment was entered for the cell. Please enter a comment.";
	/**
	 * %FM_MAX_ANNOTATION_LENGTH% stands for the character limit, for example "limit the contents
	 * to 255 characters". MSG_CELL_ATTACH_TOO_LONG reuses the same token for URLs, so both
	 * messages report the same limit.
	 */
	public String MSG_CELL_NOTE_TOO_LONG = "The formatted comment you entered for this cell is too long. Please limit the contents to %FM_MAX_ANNOTATION_LENGTH% characters.";
	
	public String MSG_CELL_ATTACH_TOO_LONG = "The URL you entered for this cell(s) is too long. Please limit the contents to %FM_MAX_ANNOTATION_LENGTH% characters.";
	public String MSG_CELL_ATTACH_UPDATE_FAILED = "Failed to update URL eneterd for this cell(s).";
	public String MSG_CELL_ATTACH_SAVE_FAILED = "Failed to save URL eneterd for this cell(s).";
	public String MSG_CELL_NOTE_SAVE_FAILED = "Failed to save comment(s) eneterd for this cell(s).";
	public String MSG_GET_CELL_NOTES_FAILED = "Failed to retreive comment(s) for this cell(s).";
	public String MSG_GET_CELL_ATTACH_FAILED = "Failed to retreive URL(s) for this cell(s).";
	/**
	 * The title limit has its own token, %FM_MAX_TITLE_LENGTH%, separate from the annotation limit
	 * used for comments and URLs.
	 */
	public String MSG_CELL_TITLE_TOO_LONG = "Title provided for URL is too long. Please limit the contents to %FM_MAX_TITLE_LENGTH% characters.";
	public String LABEL_SHOW_CELL_NOTES = "Show comments";
	
	public String ALT_LOGO                     = ("Oracle\u00AE Hyperion Planning, Fusion Edition logo");
	public String ALT_LOGO_WITH_NAME           = ("Oracle\u00AE Hyperion Planning, Fusion Edition logo");
	public String ALT_FOOTER_BULLET            = ("Bullet");
	public String ALT_OPEN_FOLDER              = ("Opened");
	public String ALT_CLOSED_FOLDER            = ("Closed");
	public String ALT_CLOSE_X                  = ("Close");
	public String ALT_MARKED_FOR_DELETE   = "Marked for delete";
	public String ALT_PROGRESS_INDICATOR = "Please wait...";
	public String MSG_ESSBASE_DEADLOCK_IN_HBR = "The business rule you launched conflicts with a business rule another user has launched. Try launching the business rule again.";
	
	public String MSG_CLEAR_OR_KEEP_OLD_VALUES = "There are no numeric values defined for one or more cells. Do you want to delete the values for these cells in Essbase?";
	/**
	 * #missing is the Essbase marker for a cell with no value, so it must stay spelled exactly as
	 * shown, with the hash sign, rather than being translated or reworded.
	 */
	public String LABEL_CLEAR_OLD_VALUES = "Yes, set the value to #missing.";
	public String LABEL_KEEP_OLD_VALUES = "No, leave the value as is.";
	public String LABEL_DE_TB_WA_AVG_AVG = "Weighted Average - Actual_Actual";
	public String LABEL_DE_TB_WA_AVG_365 = "Weighted Average - Actual_365";
	public String LABEL_DE_TB_FILL = "Fill";
	
	public String MSG_GRID_OUT_OF_DATE = "The form was reloaded due to multiple forms open in a session or navigating backward using the browser. Please repeat your most recent change.";
	public String MSG_CLEAR_OR_KEEP_VALUES = "Do you want to delete the values for these cells in Essbase?";

	public String LABEL_ENUMERATION_ID = "Smart Lists Id";
	public String LABEL_VARIABLE_NAME = "Variable Name";
	public String LABEL_VARIABLE_VALUE = "Variable Value";
	
	public String LABEL_ALL_TASKS = "All Tasks";
	public String LABEL_ALL_TASK_LISTS = "All Task Lists";
	public String LABEL_TASKS_COLON = "Tasks:";
	public String BUTTON_TASK_LIST = "View Task List";
	public String LABEL_TASK_LIST = "Task List";
	public String LABEL_TASK_LIST_OPTIONS = "Task List Options";
	public String LABEL_AVAILABLE_TASK_LISTS = "Available Task Lists";
	public String LABEL_DUE_DATE = "Due Date";
	public String LABEL_COMPLETED_DATE = "Completed Date";
	public String LABEL_COMPLETED = "Complete";
	public String LABEL_DISPLAY_COMPLETED_DATE = "Display All Completed Dates";
	public String LABEL_ALERT = "Alert";
	public String LABEL_DEPENDENCY = "Dependency";
	public String LABEL_TASK_LIST_FOLDERS = "Task List Folders";
	public String LABEL_TASK_LIST_FOLDER = "Task List Folder";
	
	public String LABEL_CALCMGR_FOLDER = "Calc Mgr Folder";
}
