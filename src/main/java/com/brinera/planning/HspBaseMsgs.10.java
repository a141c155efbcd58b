package com.brinera.planning;

public class HspBaseMsgs{
	// Task status labels
	// TRANSLATE
	public String LABEL_TASK_STATUS_COMPLETE = "Complete";
	// TRANSLATE
	public String LABEL_TASK_STATUS_INCOMPLETE = "Incomplete";
	// TRANSLATE
	public String LABEL_TASK_STATUS_TODAY = "Today";
	// TRANSLATE
	public String LABEL_TASK_STATUS_WEEK = "Week";
	// TRANSLATE
	public String LABEL_TASK_STATUS_FUTURE = "Future";
	// TRANSLATE
	public String LABEL_TASK_STATUS_OVERDUE = "Overdue";
	// TRANSLATE
	public String LABEL_TASK_STATUS_GET_ALL = "All";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE = "View";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE_PIE = "Pie Chart";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE_PROJECT_GANTT = "Project Gantt Chart";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE_CALENDAR = "Calendar";
	
	// General labels
	// TRANSLATE
	public String LABEL_MY_TASKLIST = "My Task List";
	// TRANSLATE
	public String LABEL_MY_TASKLIST_STATUS = "My Task List Status";
	// TRANSLATE
	public String LABEL_TASK_STATUS = "Task Status";
	// TRANSLATE
	public String LABEL_TASK_TYPE_FOR_CHART = "Task Type";
	// TRANSLATE
	public String LABEL_TASK_LIST_HOME = "Task List Status";
	// TRANSLATE
	public String LABEL_MY_TASK_LIST_HOME = "Task List Home";
	// TRANSLATE
	public String LABEL_TASK_INSTRUCTIONS = "Task Instructions";
	// TRANSLATE
	public String LABEL_TASK_LIST_GRAPH = "Task List Graph";
	// TRANSLATE
	public String LABEL_TASKLIST_STATUS_PIE_DESC = "Status of tasks in this tasklist";
	// TRANSLATE
	public String LABEL_TASKTYPE_STATUS_PIE_DESC = "Types of task in this tasklist";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MSG_INCOMPLETE = " incomplete";
	// TRANSLATE
	public String BUTTON_TL_NEXT_INCOMPLETE = "Next Incomplete";
	// TRANSLATE
	public String BUTTON_TL_PREVIOUS_INCOMPLETE = "Previous Incomplete";
	// TRANSLATE
	public String LABEL_TL_MARK_AS_COMPLETE = "Complete";
	// TRANSLATE
	public String LABEL_TL_NAVIGATOR = "Task List Navigator";
	// TRANSLATE
	public String LABEL_TITLE_MOVE_TASK_LISTS = "Move TaskList(s)";
	// TRANSLATE
	public String LABEL_USE_SINGLE_SIGN_ON = "Use single sign on";
	// TRANSLATE
	public String LABEL_INCLUDE_CONTEXT = "Include context in URL";
	// TRANSLATE
	public String LABEL_TASK_LIST_STATUS = "Status";
	// TRANSLATE
	public String LABEL_EDIT_TASK_LIST = "Edit Task List";
	// TRANSLATE
	public String LABEL_CREATE_TASK_LIST = "Create Task List";
	// TRANSLATE
	public String LABEL_TASK = "Task";
	// TRANSLATE
	public String LABEL_ADD_TASK = "Add Task";
	// TRANSLATE
	public String LABEL_EDIT_TASK = "Edit Task";
	// TRANSLATE
	public String LABEL_RENAME_TASK = "Rename Task";
	// TRANSLATE
	public String LABEL_VIEW_TASK = "View Task";
	// TRANSLATE
	public String LABEL_VIEW_INSTRUCTIONS = "View Instructions";
	// TRANSLATE
	public String LABEL_VIEW_TASK_INSTRUCTIONS = "View Task Instructions";
	// TRANSLATE
	public String LABEL_TASK_TYPE = "Type";
	// TRANSLATE
	public String MSG_TASK_LIST_EMPTY = "This task list is empty.";
	// TRANSLATE
	public String LABEL_AFTER_DUE_DATE = "After the Due Date";
	// TRANSLATE
	public String LABEL_AFTER_ALERT_DATE = "After the Alert Date, and Until the Due Date";
	// TRANSLATE
	public String LABEL_PERCENT_TASKS_COMPLETED = "% complete";
	// TRANSLATE
	public String LABEL_OVERDUE_TASKS = " overdue";
	// TRANSLATE
	public String LABEL_SINGULAR_DUE_SOON = " is due soon";
	// TRANSLATE
	public String LABEL_PLURAL_DUE_SOON = " are due soon";
	// TRANSLATE
	public String LABEL_NEXT_DUE_DATE = "Your next due date is ";
	// TRANSLATE
	public String LABEL_TASK_LIST_DATE_FORMAT = "Task List Date Format ";
	// TRANSLATE
	public String LABEL_TASK_LIST_TASKS = "Task List Tasks";
	// TRANSLATE
	public String LABEL_FIND_TASK = "Search";
	// TRANSLATE
	public String LABEL_NO_SEARCH_DONE = "No search conducted";
	// TRANSLATE
	public String LABEL_SEARCH_RESULTS = "Search Results";
	
	// Task list report labels
	// TRANSLATE
	public String LABEL_TASK_LIST_REPORT = "Task List Report"; // key: LABEL_TASK_LIST_REPORT
	// TRANSLATE
	public String LABEL_SELECTED_TASK_LISTS = "Selected Task Lists";
	// TRANSLATE
	public String LABEL_SELECT_TASKLISTS = "Select Task Lists";
	// TRANSLATE
	public String LABEL_ALERT_DATE = "Alert Date";
	// TRANSLATE
	public String LABEL_NEXT_DUEDATE = "Next Due Date";
	// TRANSLATE
	public String LABEL_DUEDATE_REPEAT = "Due Date Repeat";
	// TRANSLATE
	public String LABEL_ALERT_REPEAT = "Alert Repeat";
	// TRANSLATE
	public String LABEL_GROUP_REPORTBY = "Group Results By";
	// TRANSLATE
	public String LABEL_REPORT_TYPE = "Report Type";
	// TRANSLATE
	public String LABEL_PDF_FORMAT = "PDF Format";
	// TRANSLATE
	public String LABEL_EXPORT_EXCEL = "Export To Excel";
	// TRANSLATE
	public String LABEL_SHOW_TL_COLUMN_OPTIONS = "Display Options of Task List Columns in Report ";
	// TRANSLATE
	public String LABEL_SHOW_DETAILED_COLUMNS = "Show Detailed Task Columns in Report";
	// TRANSLATE
	public String LABEL_OVERALL_COMPLETION = "Overall completion %";
	// TRANSLATE
	public String LABEL_NUM_INCOMPLETE_TASKS = "# of Incomplete Tasks";
	// TRANSLATE
	public String LABEL_NUM_TASK_DUE_SOON = "# of Tasks Due Soon";
	// TRANSLATE
	public String LABEL_NUM_TASK_OVERDUE = "# of Tasks Overdue";
	// TRANSLATE
	public String LABEL_PDF = "PDF";
	// TRANSLATE
	public String LABEL_EXCEL = "Excel";
	// TRANSLATE
	public String LABEL_YES = "Yes";
	// TRANSLATE
	public String LABEL_NO = "No";
	// TRANSLATE
	public String MSG_EMPTY_TASKLIST = "You have not selected any tasklists. Please select a tasklist.";
	// TRANSLATE
	public String MSG_EMPTY_USER_TASKLIST = "You have not selected any users. Please select an user.";
	
	// Chart menu labels
	// TRANSLATE
	public String LABEL_CHART_BY_STATUS = "By Status";
	// TRANSLATE
	public String LABEL_CHART_BY_TYPE = "By Type";
	// TRANSLATE
	public String LABEL_CHART_BY_USER = "By User";
	
	// Task types labels
	// TRANSLATE
	public String LABEL_TASK_TYPE_URL = "URL";		
	// TRANSLATE
	public String LABEL_TASK_TYPE_WEB_FORM = "Form";
	// TRANSLATE
	public String LABEL_TASK_TYPE_BUSINESS_RULE = "Business Rule";
	// TRANSLATE
	public String LABEL_TASK_TYPE_WORKFLOW = "Workflow";
	// TRANSLATE
	public String LABEL_TASK_TYPE_DESCRIPTIVE = "Descriptive";
	// TRANSLATE
	public String LABEL_TASK_TYPE_CUSTOM_BACK = "Previous Form";
	// TRANSLATE
	public String LABEL_TASK_TYPE_DP_TYPE = "Decision Package Type";
	// TRANSLATE
	public String LABEL_TASK_TYPE_DIM_EDITOR = "Dimension Editor";
	// TRANSLATE
	public String LABEL_TASK_TYPE_FORM_MGMT = "Form Management";
	// TRANSLATE
	public String LABEL_TASK_TYPE_SECURITY = "Security Management";
	// TRANSLATE
	public String LABEL_TASK_TYPE_PROCESS_MGMT = "Process Management";
	// TRANSLATE
	public String LABEL_TASK_TYPE_REFRESH_APP = "Refresh Application";
	// TRANSLATE
	public String LABEL_TASK_TYPE_FIN_REPORT = "Financial Reporting";
	// TRANSLATE
	public String LABEL_TASK_TYPE_IMPORT_EXPORT = "Import and Export";
	// TRANSLATE
	public String LABEL_TASK_TYPE_PROPERTIES = "Task Type Properties";
	// TRANSLATE
	public String LABEL_DESC_TASK_TYPE_NO_PROPERTIES = "Descriptive Task type has no properties";
	// TRANSLATE
	public String LABEL_REFRESH_APP_TASK_TYPE_NO_PROPERTIES = "Refresh Application Task type has no properties";
	// TRANSLATE
	public String LABEL_FIN_REPORT_TASK_TYPE_NO_PROPERTIES = "Financial Reporting Task type has no properties";
	// TRANSLATE
	public String LABEL_REPEAT_EVERY = "Repeat Every";
	
	// Task Type - BR Labels
	// TRANSLATE
	public String LABEL_SECURITY_ARTIFACT = "Security Artifact";
	// TRANSLATE
	public String LABEL_LOAD_METHOD = "Load Method";
	// TRANSLATE
	public String LABEL_IN_SYNC = "Synchronized";
	// TRANSLATE
	public String LABEL_DEPENDENTS_NOT_IN_SYNC = "Dependents Not Synchronized";
	// TRANSLATE
	public String LABEL_NOT_IN_SYNC = "Not Synchronized";
	// TRANSLATE
	public String LABEL_LOCKED = "Locked by %USER_NAME%";
	// TRANSLATE
	public String TAB_AVAILABLE_TASK_LISTS = "Available Task Lists";
	// TRANSLATE
	public String TAB_TASK_LIST = "Task List";
	// TRANSLATE
	public String TAB_TASK = "Task";
	// TRANSLATE
	public String TAB_TASK_PROPERTY = "Property";
	// TRANSLATE
	public String MSG_TASKS_IN = "Tasks in ";
	// TRANSLATE
	public String MSG_TASKS_INCOMPLETE = " task(s) Incomplete";
	// TRANSLATE
	public String MSG_MULTIPLE_TASK_LISTS_SELECTED_MOVE = "You have selected multiple task lists.\n "+
		"You can move only one task list at a time.";
	// TRANSLATE
	public String MSG_NO_TASK_LISTS_SELECTED = "You have not selected any task lists. "+
		"Select a task list in the Task List area.";
	// TRANSLATE
	public String MSG_NO_TASKS_SELECTED = "You have not selected any tasks.";
	// TRANSLATE
	public String MSG_MULTIPLE_TASK_LISTS_SELECTED = "Multiple task lists are selected.\n "+
		"You can edit only one task list at a time.";
	// TRANSLATE
	public String MSG_MULTIPLE_TASK_LISTS_SELECTED_RENAME = "Multiple task lists are selected.\n "+
		"You can rename only one task list at a time.";
	// TRANSLATE
	public String MSG_MULTIPLE_TASKS_SELECTED = "You have multiple Tasks selected.\n " + 
		"You can edit only one task at a time.";
	// TRANSLATE
	public String MSG_CANNOT_EDIT_MULTIPLE_TASK_LISTS = "You are currently editing another task list. " + 
		"You can edit only one task list at a time. If you continue, changes to the other task list will be lost.";
	// TRANSLATE
	public String MSG_CANNOT_EDIT_MULTIPLE_TASKS = "You are currently editing another task. " + 
		"You can edit only one task at a time. If you continue, changes to the other task will be lost.";	
	// TRANSLATE
	public String MSG_SELECT_TASK_TO_VIEW = "You have not selected any task lists to view. " + 
	"Click a task list in the Task List area.";
	// TRANSLATE
	public String MSG_TRAFFIC_LIGHT_GREEN = "On Schedule"; 
	// TRANSLATE
	public String MSG_TRAFFIC_LIGHT_YELLOW = "Approaching Due Date";
	// TRANSLATE
	public String MSG_TRAFFIC_LIGHT_RED = "Overdue";
	// TRANSLATE
	public String MSG_TASK_LIST_SAVED = "The task list has been saved.";
	// TRANSLATE
	public String MSG_TASK_SAVED = "Task saved.";
	// TRANSLATE
	public String MSG_TASK_DELETED = "Task(s) deleted.";
	// TRANSLATE
	public String MSG_CREATE_TASK_LIST = "Enter the task list name";
	// TRANSLATE
	public String MSG_INVALID_TASK_LIST_NAME = "You have entered an invalid task list name.";
	// TRANSLATE
	public String MSG_INVALID_TASK_LIST_FOLDER_NAME = "You have entered an invalid task list folder name.";
	// TRANSLATE
	public String MSG_CONFIRM_TASK_LIST_DELETE = "Are you certain that you want to delete the selected task list(s)?";
	// TRANSLATE
	public String MSG_INVALID_TASK_NAME = "You have entered an invalid task name.";
	// TRANSLATE
	public String MSG_CONFIRM_TASK_DELETE = "Are you certain you want to delete the selected task(s)?";
	// TRANSLATE
	public String MSG_RENAME_TASK_LIST_TO = "Rename the selected task list to";
	// TRANSLATE
	public String MSG_PROPERTIES_UNAVAILABLE = "There are no Properties for Descriptive tasks.";
	// TRANSLATE
	public String MSG_INVALID_FORM_SELECTION = "You have selected an invalid form.";
	// TRANSLATE
	public String MSG_INVALID_FORM_FOLDER_SELECTION = "You have selected an invalid form folder.";
	// TRANSLATE
	public String MSG_INVALID_URL_SELECTION = "You have selected an invalid URL.";
	// TRANSLATE
	public String MSG_INVALID_BUSINESS_RULE_SELECTION = "You have selected an invalid business rule.";
	// TRANSLATE
	public String MSG_INVALID_SCENARIO_VERSION_SELECTION = "You have selected an invalid scenario or version.";
	// TRANSLATE
	public String MSG_INVALID_DP_TYPE = "You have selected an invalid decision package type.";
	// TRANSLATE
	public String MSG_INVALID_FREQUENCY_SELECTION = "You have entered invalid information.\n "+
		"Enter a number for Repeat Frequency.";
	// TRANSLATE
	public String MSG_INVALID_ALERT_DATE = "The alert date must occur before the due date. " + 
		"Enter a new alert date.";
	// TRANSLATE
	public String MSG_TL_INSTRUCTIONS_TOO_LONG = "The instructions that you entered for this task list are too long. " + 
		"Limit the instructions to %FM_MAX_ANNOTATION_LENGTH% characters.";
	// TRANSLATE
	public String MSG_TASK_INSTRUCTIONS_TOO_LONG = "The instructions that you entered for this task are too long. " + 
		"Limit the instructions to %FM_MAX_ANNOTATION_LENGTH% characters.";
	// TRANSLATE
	public String MSG_NO_ACCESS_TASK_LISTS = "You do not have access to any task lists.";
	// TRANSLATE
	public String MSG_WAIT_WHILE_LOADING_TASK = "Loading the requested task - this may take a moment...";
	// TRANSLATE
	public String MSG_TASK_DOES_NOT_EXIST = "The task you are trying to access is either invalid or has been deleted."; 
	// TRANSLATE
	public String MSG_TASK_LIST_DOES_NOT_EXIST = "The task list you are trying to access is either invalid or has been deleted.";
	// TRANSLATE
	public String MSG_TASK_PASTE_INVALID = "The source and the destination tasks of the paste cannot be the same.";
	// TRANSLATE
	public String MSG_UNSAVED_DATA_IN_FORM = "There is data on the form that is not yet saved. "+
		"Before you proceed, you must click either Save to save the data or "+
		"click Refresh to restore the original data.";
	// TRANSLATE
	public String MSG_NO_CUT_TASK_SELECTED = "You must click Cut prior to pasting a task.";
	// TRANSLATE
	public String MSG_CANNOT_PASTE_SAME_LEVEL = "You cannot paste a task under the same parent. "+
		"Click the Up/Down arrows to move tasks within the same level.";
	// TRANSLATE
	public String MSG_SELECT_CLEAR_ACTION = "Please select a clear action item from the list.";
	// TRANSLATE
	public String MSG_TASK_LIST_CLEARED = "The selected clear action ran successfully.";
	// TRANSLATE
	public String MSG_CONFIRM_TASK_LIST_CLEAR = "The selected clear action will impact all tasks " + 
		"in this task list. Click \u2018OK\u2019 to continue.";
	// TRANSLATE
	public String MSG_CONFIRM_CLOSE_TASK_LIST_WINDOW = "Are you sure you want to close the task list window?";
	// TRANSLATE
	public String MSG_INVALID_JOB_TYPE_STATUS_SELECTION = "You have selected an invalid job type or job status.";
	// TRANSLATE
	public String MSG_COMPOSITE_FORM_TASKS_NOT_AVBL_ON_TABLET = "Tasks involving composite forms are accessible only in desktop mode of the application.";
	// TRANSLATE
	public String MSG_TASKS_NOT_AVBL_ON_TABLET = "The selected task is accessible only in desktop mode of the application.";
	// TRANSLATE
	public String LABLE_CLOSE_TASK_WINDOW = "Close Task List Window";
	
	// string to be used for translating months
	// TRANSLATE
	public String LABEL_MONTH_JANUARY = "January";
	// TRANSLATE
	public String LABEL_MONTH_FEBRUARY = "February";
	// TRANSLATE
	public String LABEL_MONTH_MARCH = "March";
	// TRANSLATE
	public String LABEL_MONTH_APRIL = "April";
	// TRANSLATE
	public String LABEL_MONTH_MAY = "May";
	// TRANSLATE
	public String LABEL_MONTH_JUNE = "June";
	// TRANSLATE
	public String LABEL_MONTH_JULY = "July";
	// TRANSLATE
	public String LABEL_MONTH_AUGUST = "August";
	// TRANSLATE
	public String LABEL_MONTH_SEPTEMBER = "September";
	// TRANSLATE
	public String LABEL_MONTH_OCTOBER = "October";
	// TRANSLATE
	public String LABEL_MONTH_NOVEMBER = "November";
	// TRANSLATE
	public String LABEL_MONTH_DECEMBER = "December";
	
	// string to be used for translating AM/PM
	// TRANSLATE
	public String LABEL_TIME_AM = "AM";
	// TRANSLATE
	public String LABEL_TIME_PM = "PM";
	// TRANSLATE
	public String LABEL_SET_PAGE_DEFAULTS = "Set Page Member Defaults";
	
	// Workforce Page Definition the steps and language
	// TRANSLATE
	public String LABEL_PAGE_MEMBERS = "Page Members";
	// TRANSLATE
	public String LABEL_COMPLETION_STATUS = "Completion Status";
	
	//Data Transfer start
	
	//Translate
	public String LABEL_DUEDATE_ALERTS =  "Due Date and Alerts";
	//Translate
	
	
	//Translate
	public String LABEL_DEPARTMENT = "Department";
	//Translate
	
	//Translate
	public String LABEL_REQ_NUMBER = "Requisition Number";
	//Translate
	
	//Translate
	public String LABEL_EMPLOYEE_ID = "Id";
	//Translate
	
	//Translate
	public String LABEL_QUANTITY = "Quantity";
	//Translate
	
	//Translate
	public String LABEL_TERMINATION_DATE = "Termination Date";
	//Translate
	
	//Translate
	public String LABEL_EFFECTIVE_DATE = "Effective Date";
	//Translate
	
	//Translate
	public String LABEL_START_DATE = "Start Date";
	//Translate
	
	//Translate
	public String LABEL_END_DATE = "End Date";
	//Translate
	
	
	//Translate
	public String LABEL_SALARY = "Salary";
	//Translate
	
	//Translate
	public String LABEL_RATE = "Rate";
	//Translate
	
	//Translate
	public String LABEL_YEARLY = "Yearly";
	//Translate
	
	//Translate
	public String LABEL_MONTHLY = "Monthly";
	//Translate
	
	//Translate
	
	public String LABEL_HOURLY = "Hourly";
	//Translate
	
	//Translate
	public String LABEL_PROFILE = "Profile";
	//Translate
	
	//Translate
	public String LABEL_SELECT_ONE = "Select One";
	//Translate
	
	//Translate
	public String LABEL_HOURS_PER_PERIOD = "Hours per Period";
	//Translate
	
	//Translate
	public String LABEL_CALCULATED_TOTAL = "Calculated Salary";
	//Translate
	
	//Translate
	public String LABEL_MANAGE_DATA_INTEGRATION = "Manage Data Integration";
	//Translate
	
	//Translate
	public String LABEL_DATA_TRANSFER_SCOPE = "Data Transfer Scope";
	//Translate
	
	//Translate
	public String MSG_SELECT_MEMBER_DATA_TRANSFER = "Please choose member(s) for every dimension before transfering data.";
	//Translate
	
	//Translate
	public String MSG_SELECT_MEMBER_LAUNCH_CALC = "Please choose member(s) for every dimension before launching the calculations.";
	//Translate
	
	//Translate
	public String LABEL_ADD_TBH = "Add Hiring Requisition";
	
	//Translate
	public String LABEL_EDIT_EMPLOYEE = "Edit Employee";
	//Translate
	
	//Translate
	public String LABEL_TRANSFER_EMPLOYEE = "Transfer Employee";
	//Translate
	
	//Translate
	public String BUTTON_TRANSFER = "Transfer";
	//Translate
	
	//Translate
	public String LABEL_TERMINATE_EMPLOYEE = "Terminate Employee";
	//Translate
	
	//Translate
	public String LABEL_PAYROLL_PERIOD = "Payroll Period";
	//Translate
	
	public String LABEL_FTE = "FTE";
	// TRANSLATE
	public String LABEL_TOBEHIRED_ABBREVIATION = "TBH";
	// TRANSLATE
	
	public String LABEL_CURRENCY_FILTER ="Currency Filter";
	//Translate
	public String LABEL_ADJUSTMENT_DEF = "Adjustment Definition";
	//Translate
	public String MSG_SAL_ADJ_COMPLETE = "Salary adjustment complete.";
	//Translate
	public String MSG_BONUS_ADJ_COMPLETE = "Bonus adjustment complete.";
	//Translate
	public String MSG_OVERTIME_ADJ_COMPLETE = "Overtime adjustment complete.";
	//Translate
	public String MSG_TURNOVER_ADJ_COMPLETE = "Turnover adjustment complete.";
	//Translate
	public String MSG_NEWHIRE_EXP_ADJ_COMPLETE = "New Hire Expense adjustment complete.";
	//Translate
	public String MSG_TAXES_ADJ_COMPLETE = "Tax adjustment complete.";
	//Translate
	public String MSG_EXPENSES_ADJ_COMPLETE = "Expenses adjustment complete.";
	//Translate
	
	
	//Translate
	public String MSG_PUSH_DATA_COMPLETE = "Loading of Workforce Data into Planning complete.";
	//Translate
	public String LABEL_RANGE_FOR_BONUS = "Range for Bonus";
	//Translate
	public String LABEL_OF_MEMBER = "of Member";
	// TRANSLATE
	public String LABEL_PER_UNIT = "Per Unit";
	//Translate
	public String LABEL_QUALIFIER = "Qualifier";
	// TRANSLATE
	
	//Translate
	public String LABEL_GENERAL = "General";
	//Translate
	
	//Translate
	public String LABEL_HEADCOUNT = "Headcount";	
	//Translate
	
	//Translate
	public String LABEL_PLAN_DEPARTURE = "Plan Departure";	
	//Translate
	
	//Translate
	public String LABEL_PREFERENCES = "Preferences";	
	//Translate
	
	//Translate
	public String LABEL_INITIALIZE_WORKFORCE = "Initialize Workforce";	
	//Translate

	//TRANSLATE
	public String LABEL_INITIALIZE_CAPEX = "Initialize Capital Asset Planning";
	//TRANSLATE

	//TRANSLATE
	public String LABEL_INITIALIZE_PSB = "Initialize Human Capital Planning";
	//TRANSLATE
	
	//Translate
	public String LABEL_INITIALIZE_PPP = "Initialize Project Planning";	
	//Translate
	
	//Translate
	public String MSG_INITIALIZE_TIP = "Select currently logged in application to initialize modules";	
	//Translate
	
	//Translate
	public String MSG_PP_INIT_FAILED = "Failed to enable Project Planning.";
	//Translate

	//Translate
	public String MSG_PP_INITIALIZED = "Project Planning has been successfully initialized.";
	//Translate	
	
	//Translate
	public String MSG_PP_CUBE_NOT_FOUND = "Project Planning cube not found";
	//Translate	
	
	//Translate
	public String LABEL_UPGRADE_WORKFORCE = "Upgrade Workforce";	
	//Translate
	
	//Translate
	public String LABEL_WORKFORCE = "Workforce";
	//Translate
	
	//Translate
	public String LABEL_FILTER = "Keep Only by Functions";
	//Translate
	
	//Translate
	public String LABEL_KEEP_ONLY_BY_GENERATION_LEVEL = "Keep Only by Levels or Generations";
	//Translate
	
	//Translate
	public String LABEL_OR = " or ";
	//Translate
	
	//Translate
	public String LABEL_OF = " of ";
	// TRANSLATE	
	
	//Translate
	public String LABEL_PAYROLL_INFO = "Payroll Information";
	//Translate

	//Translate
	public String LABEL_SET_PAYROLL_INFO = "Set Payroll Information";
	//Translate
	
	//Translate
	public String MSG_MISSING_REQ_NUM = "Please specify the requisition number.";
	//Translate

	// TRANSLATE
	public String MSG_MISSING_EMP_ATTRIBUTE = "Please specify all of the employee profile information.";
	// TRANSLATE
	
	
	//Translate
	public String LABEL_TARGET_PLAN_TYPE = "Target Plan Type";
	//Translate
	
	//Translate
	public String LABEL_COMMON_DIMS = "Dimensions common to Target Plan Type and Source Plan Type";
	// TRANSLATE
	
	//Translate
	public String LABEL_SPECIFIC_DIMS = "Dimensions specific to";
	// TRANSLATE
	
	//Translate
	public String LABEL_SPECIFIC_TARGET_DIMS = "Dimensions specific to Target Plan Type";
	// TRANSLATE
	
	//Translate
	public String LABEL_TARGET = "Target";
	// TRANSLATE
	
	//Translate
	public String LABEL_EMPLOYEE = "Employee";
	// TRANSLATE
	
	//Translate
	public String LABEL_EMPLOYEE_POSITION = "Position and Employee";
	
	//Translate
	public String LABEL_SET_EXPENSES_FOR = "Set Expenses for";
	// TRANSLATE
	
	//Translate
	public String LABEL_BASIS = "Basis";
	// TRANSLATE

	public String MSG_NO_FORM_FOR_VIEW = "No form is currently assigned for this view. Please set your form preference for this view.";
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE = "Please enter a numeric value.";
	//Translate
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE_QUANTITY = "Please enter a numeric value for Quantity.";
	//Translate
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE_SALARY = "Please enter a numeric value for Salary.";
	//Translate
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE_HOURS_PER_PERIOD = "Please enter a numeric value for Hours.";
	//Translate
	
	// TRANSLATOR: Drillthrough
	public String LABEL_WF_DRILLTHROUGH = "Drill-Through";
	// TRANSLATOR: -----End Workforce Strings
	
	// TRANSLATOR: -----Start FHG Template Form Strings
	public String LABEL_SET_SALARY = "Set Payroll";
	/**
	 * The field names in this group say SALARY, but the text says "Payroll", as in "Set Payroll"
	 * just above and "Adjust Payroll" here. When matching a screen label to its field, search by
	 * the text, not by the name.
	 */
	public String LABEL_ADJUST_SALARY = "Adjust Payroll";
	/**
	 * Like the rest of this group, this field has no TRANSLATE marker of its own. The only marking
	 * is the TRANSLATOR heading placed above the group.
	 */
	public String LABEL_SET_BONUS = "Set Bonus";
	public String LABEL_SET_OVERTIME = "Set Overtime";
	/**
	 * The name ends in TAXES, but the text is "Set Payroll Taxes". The name alone does not give
	 * the wording.
	 */
	public String LABEL_SET_TAXES = "Set Payroll Taxes";
	public String LABEL_SET_TURNOVER = "Set Turnover";
	/**
	 * The name joins NEWHIRE into one word, while the text reads "New Hire Expenses". This is a
	 * separate field from MSG_NEWHIRE_EXP_ADJ_COMPLETE, and changing one does not change the
	 * other.
	 */
	public String LABEL_SET_NEWHIRE = "Set New Hire Expenses";
	/**
	 * The text says "Other Expenses", while the earlier MSG_EXPENSES_ADJ_COMPLETE says only
	 * "Expenses". These are two independent values and are not kept in step.
	 */
	public String LABEL_SET_OTHER_EXPENSES = "Set Other Expenses";
	/**
	 * The displayed text is "Social Security", which shares no words with the field name. Anyone
	 * searching for the label text will not find it by the name.
	 */
	public String LABEL_FICA = "Social Security";
	
	// TRANSLATOR: Project View Strings
	public String LABEL_SET_HEADCOUNT_AND_FTE = "Headcount and FTE";
	// TRANSLATOR: Project View Strings
	public String LABEL_TOTAL_HEADCOUNT_AND_FTE_ANALYSIS = "Total Headcount and FTE Analysis";
	
	// TRANSLATOR: Capital Module 
	public String LABEL_CAPITAL_EXPENDITURES = "Capital Expenditures";
	/**
	 * This group sits under the Capital Module heading and, like the one above, has no per-field
	 * TRANSLATE marker. LABEL_INITIALIZE_CAPEX, further up, holds its own "Capital Asset Planning"
	 * wording and is not tied to these values.
	 */
	public String LABEL_CASH_OUTFLOW = "Cash Outflow";
	public String LABEL_ASSET_USAGE = "Asset Usage";
	/**
	 * Changing "Capital Assumptions" here does not affect any other field. Each label in this
	 * class is a separate literal, and no two fields share a value by reference.
	 */
	public String LABEL_SET_CAPITAL_ASSUMPTIONS = "Set Capital Assumptions";
	
}
