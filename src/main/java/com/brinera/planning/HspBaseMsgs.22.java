package com.brinera.planning;

// Public String fields that store user-facing prompts, window titles, error and warning
// messages, chart and label texts, and wizard tab, instruction and tooltip arrays.
public class HspBaseMsgs {

	/**
	 * These are public instance fields, not static final constants. Every new HspBaseMsgs starts
	 * with the English texts below, and any holder of an instance, or a subclass constructor, can
	 * assign different text. Each read sees the current value of that instance.
	 */
	public String	ID_PRMTEXT_ENTER_NEW_INDIRECT_PROJECT_07	= "Enter New Indirect Project :";
	public String	ID_PRMTEXT_ENTER_STANDARD_HOURLY_RATE	= "Enter Standard Hourly Rate";
	public String	ID_PRMTEXT_ENTER_WORKING_DAYS	= "Enter Working Days";

	public String	ID_PRMTEXT_EXPENSE_CASH_FLOW_INCIDENCE	= "Expense Cash Flow Incidence";
	public String	ID_PRMTEXT_FOG_COST_PER_YEAR07	= "FOG Cost per Year:";
	public String	ID_PRMTEXT_FUNDING_REQUEST07	= "Funding Request:";
	public String	ID_PRMTEXT_INSURANCE_3307	= "Insurance %:";
	public String	ID_PRMTEXT_MAINTENANCE_3307	= "Maintenance %:";
	public String	ID_PRMTEXT_MANDATORY_FOR_WHATIF	= "Mandatory for What If";
	public String	ID_PRMTEXT_NUMBER_OF_MONTHS_07	= "Number Of Months :";
	public String	ID_PRMTEXT_NUMBER_OF_YEARS_TO_ADD07	= "Number of Years to Add:";
	public String	ID_PRMTEXT_OVERWRITE_EXISTING_DATA	= "Overwrite Existing Data";
	public String	ID_PRMTEXT_PREVIOUS_YEAR	= "Previous Year";
	public String	ID_PRMTEXT_PRICE00UNIT_0233_INCREASE_EACH_YEAR0107	= "Price/Unit (% Increase each Year):";
	public String	ID_PRMTEXT_PROJECT_BILLING_LEVEL	= "Project Billing Level";
	public String	ID_PRMTEXT_PROJECT_CUSTOMER_NAME	= "Project Customer Name";
	public String	ID_PRMTEXT_PROJECT_LOCATION	= "Project Location";
	public String	ID_PRMTEXT_PROJECT_PRIORITY	= "Project Priority";
	public String	ID_PRMTEXT_PROJECT_TYPE_TO_BE_REMOVED	= "Project Type to be removed";
	public String	ID_PRMTEXT_REPAIRS_3307	= "Repairs %:";
	public String	ID_PRMTEXT_REVENUE_GENERATING_02Y00N0107	= "Revenue Generating (Y/N):";
	public String	ID_PRMTEXT_SELECT_JOBS	= "Select Jobs";
	public String	ID_PRMTEXT_SELECT_WHATIF_VERSION	= "Select What If Version";
	public String	ID_PRMTEXT_SHIFT_PROJECT_START_DATE_07	= "Shift Project Start Date :";
	public String	ID_PRMTEXT_SOURCE_SCENARIO	= "Source Scenario";
	public String	ID_PRMTEXT_SOURCE_VERSION_TO_BE_UPDATED	= "Source Version to be Updated";
	public String	ID_PRMTEXT_SOURCE_VERSION	= "Source Version";
	public String	ID_PRMTEXT_SOURCE_WHAT_IF_VERSION_07	= "Source What If Version :";
	public String	ID_PRMTEXT_SPREAD_END_MONTH	= "Spread End Month";
	public String	ID_PRMTEXT_SPREAD_END_YEAR	= "Spread End Year";
	public String	ID_PRMTEXT_SPREAD_START_MONTH	= "Spread Start Month";
	public String	ID_PRMTEXT_SPREAD_START_YEAR	= "Spread Start Year";
	public String	ID_PRMTEXT_UNITS_0233_INCREASE_EACH_YEAR0107	= "Units (% Increase each Year):";
	public String	ID_PRMTEXT_WHAT_IF_YEAR	= "What If Year";

	public String	ID_WTITLE_ACTIVATE_PROJECT	= "Activate Project";
	public String	ID_WTITLE_ADD_NEW_CAPITAL_PROJECT	= "Add New Capital Project";
	public String	ID_WTITLE_ADD_NEW_CONTRACT_PROJECT	= "Add New Contract Project";
	public String	ID_WTITLE_ADD_NEW_INDIRECT_PROJECT	= "Add New Indirect Project";
	public String	ID_WTITLE_ADD_YEARS	= "Add Years";
	public String	ID_WTITLE_APPROVE_PROJECT	= "Approve Project";
	public String	ID_WTITLE_CALCULATE_CIP_ASSET	= "Calculate CIP Asset";
	public String	ID_WTITLE_CALCULATE_DIRECT_PROJECT_EXPENSE	= "Calculate Direct Project Expense";
	public String	ID_WTITLE_CALCULATE_DIRECT_REVENUE	= "Calculate Direct Revenue";
	public String	ID_WTITLE_CALCULATE_EVM_MEASURES	= "Calculate EVM Measures";
	public String	ID_WTITLE_CALCULATE_FINANCIAL_STATEMENTS	= "Calculate Financial Statements";
	public String	ID_WTITLE_CALCULATE_MATERIAL_AND_OTHER_REQUIREMENTS	= "Calculate Material and Other Requirements";
	public String	ID_WTITLE_CALCULATE_TARGET	= "Calculate Target";
	public String	ID_WTITLE_CHANGE_ASSIGNMENT_FOR_CAPITAL_PROJECT	= "Change Assignment for Capital Project";
	public String	ID_WTITLE_CHANGE_ASSIGNMENT_FOR_CONTRACT_PROJECT	= "Change Assignment for Contract Project";
	public String	ID_WTITLE_CHANGE_ASSIGNMENT_FOR_INDIRECT_PROJECT	= "Change Assignment for Indirect Project";
	public String	ID_WTITLE_CHANGE_BILLING_LEVEL	= "Change Billing level";
	public String	ID_WTITLE_CHANGE_MATERIAL_AND_OTHER_REQUIREMENTS	= "Change Material and Other Requirements";
	/**
	 * The field name says CLONE, but the visible title reads "Duplicate What If"; finding this
	 * string from the screen text means searching for "Duplicate".
	 */
	public String	ID_WTITLE_CLONE_WHAT_IF	= "Duplicate What If";
	public String	ID_WTITLE_CLOSE_PROJECT	= "Close Project";
	public String	ID_WTITLE_DISAPPROVE_PROJECT	= "Disapprove Project";
	public String	ID_WTITLE_PUT_PROJECT_ON_HOLD	= "Put Project on Hold";
	public String	ID_WTITLE_REMOVE_REVENUE_ASSUMPTION_22_UNIT_PRICE	= "Remove Revenue Assumption - Unit Price";
	public String	ID_WTITLE_REVERT_TO_PREVIOUS_DATES	= "Revert To Previous Dates";
	public String	ID_WTITLE_SHIFT_PROJECT_START_DATE	= "Shift Project Start Date";
	public String	ID_WTITLE_UPDATE_SOURCE_VERSION	= "Update Source Version";

	/**
	 * These field names are cut short of the full message text, so identify the message by the
	 * field, not by matching its name against the text.
	 */
	public String ID_Err_IN_SERVICE_DATE_SHOULD_BE_LATER_THAN_THE_PROJECT_END_DATE66_PLEASE_SELECT_A_MONTH_AFTER_PROJE = "In Service Date should be later than the project end date. Please select a month after project end month.";
	public String ID_Err_THERE_ARE_NO_FREE_CAPITAL_PROJECT_LINE_ITEMS_AVAILABLE_FOR_ADDING_PROJECTS66_YOU_MUST_ADD_LIN = "There are no free Capital Project line items available for adding projects. You must add line items to the Project dimension before adding a new project.";
	public String ID_FFolder_FINANCIAL_STATEMENT_SUPPORTING_FORMS = "Financial Statement Supporting Forms";

	public String	ID_PRMTEXT_33_MARKUP	= "% MarkUp";
	public String	ID_PRMTEXT_ARE_ASSIGNMENTS_OK_	= "Are Assignments Ok ?";
	public String	ID_PRMTEXT_ASSET_NAME07	= "Asset Name:";
	/**
	 * The \" escapes put literal double quotes around On Hold in the shown text.
	 */
	public String	ID_PRMTEXT_CHANGE_STATUS_OF_EXCLUDED_EXISTING_PROJECTS_TO_06ON_HOLD06	= "Change Status of Excluded Existing Projects to \"On Hold\"";
	public String	ID_PRMTEXT_MANDATORY	= "Mandatory";
	public String	ID_PRMTEXT_PROJECT_NAME_07	= "Project Name :";
	public String	ID_PRMTEXT_PROPOSED_END_DATE_FOR_THE_PROJECT07	= "Proposed End Date for the Project:";
	public String	ID_PRMTEXT_SELECT_PROJECTS07	= "Select Projects:";
	public String	ID_PRMTEXT_SELECT_SOURCE_SCENARIO_FOR_EXISTING_PROJECTS	= "Select Source Scenario for Existing Projects";
	public String	ID_PRMTEXT_SELECT_SOURCE_SCENARIO_FOR_NEW_PROJECTS	= "Select Source Scenario for New Projects";
	public String	ID_PRMTEXT_SELECT_SOURCE_SCENARIO	= "Select Source Scenario";
	public String	ID_PRMTEXT_SELECT_SOURCE_VERSION_FOR_EXISTING_PROJECTS	= "Select Source Version for Existing Projects";
	public String	ID_PRMTEXT_SELECT_SOURCE_VERSION_FOR_NEW_PROJECTS	= "Select Source Version for New Projects";
	public String	ID_PRMTEXT_SELECT_WHAT_IF_SCENARIO	= "Select What If Scenario";
	public String	ID_PRMTEXT_WHAT_IF_VERSION	= "What If Version";

	public String	ID_WTITLE_ADJUST_PROJECT_START_DATE	= "Adjust Project Start Date";
	public String	ID_WTITLE_APPROVE_WHAT_IF_03_UPDATE_SOURCE_VERSION	= "Approve What If & Update Source Version";
	public String	ID_WTITLE_CHANGE_PROJECT_END_DATE	= "Change Project End Date";
	public String	ID_WTITLE_COPY_TO_EXISTING_WHATIF_VERSION	= "Copy to Existing WhatIf Version";
	public String	ID_WTITLE_COPY_TO_NEW_WHATIF_VERSION	= "Copy to New WhatIf Version";
	public String	ID_WTITLE_DELETE_CAPITAL_SUB_PROJECT	= "Delete Capital Sub Project";
	public String	ID_WTITLE_REVERT_TO_PREVIOUS_START_DATE	= "Revert to Previous Start Date";

	public String ID_Err_EMPLOYEE_IS_NOT_ACTIVE_FOR_SPECIFIED_MONTH = "Employee is not active for the specified transfer month";     
	public String ID_Err_EMPLOYEE_IS_TRANSFERRED_OUT = "Employee is already transferred out";     
	public String ID_Err_EMPLOYEE_MATERNITY_LEAVE = "Employee is on maternity leave.you cannot transfer an Employee";     
	public String ID_Err_EMPLOYEE_HAS_RESIGNED_FROM_JOB = "Employee has resigned from the job";    
	public String ID_Err_EMPLOYEE_IS_ALREADY_ASSIGNED_IN_TARGET_ENTITY = "Employee is already assigned to the same job in target entity";  
	public String ID_Err_EMPLOYEE_IS_ALREADY_TRANSFERRED_OUT_FROM_TAREGT_ENTITY = "Employee is already transferred out from the target entity";
	/**
	 * The trailing space is part of the value, here and in ID_SELECT_TARGET_JOB, so trimming it
	 * changes any text built by appending to these labels.
	 */
	public String ID_SELECT_SOURCE_JOB = "Select Source Job "; 
	public String ID_SELECT_TARGET_JOB = "Select Target Job ";

	/***********************************
	 * Substitution Variable Messages
	**********************************/
	public String LABEL_MANAGE_VARIABLE = "Variable";
	public String LABEL_MANAGE_VARIABLES = "Variables";
	public String LABEL_MANAGE_VARIABLE_DESC = "User and Substitution Variable";
	public String LABEL_MANAGE_VARIABLES_DESC = "User and Substitution Variables";
	public String LABEL_ADD_SUBSTITUTION_VARIABLE = "Add Substitution Variable";
	public String LABEL_EDIT_SUBSTITUTION_VARIABLE = "Edit Substitution Variable";
	public String LABEL_DELETE_SUBSTITUTION_VARIABLES = "Delete Substitution Variables";
	/**
	 * The field name says EDIT_SUBSTITUTION_VARIABLES, but the visible text is "Set Rolling
	 * Forecast Variables", unlike LABEL_EDIT_SUBSTITUTION_VARIABLE just above.
	 */
	public String LABEL_EDIT_SUBSTITUTION_VARIABLES = "Set Rolling Forecast Variables";
	public String LABEL_ALL_APPLICATIONS = "All Applications";
	public String LABEL_SHIFT_VALUES_BY = "Shift Values By";		
	
	public String LABEL_SUB_VAR_NAME = "Name";
	public String LABEL_SUB_VAR_VALUE = "Value";
	public String LABEL_SUB_VAR_OLD_VALUE = "Old Value:";
	/**
	 * %SUB_VAR_NAME% and %SUB_VAR_VALUE% are literal tokens in the text, and nothing in this class
	 * fills them in. Any reworded or translated text must keep both tokens spelled exactly as
	 * here.
	 */
	public String ERROR_SUB_VAR_ALREADY_EXIST = "Substitution Variable: %SUB_VAR_NAME% already exists with value: %SUB_VAR_VALUE%";		
	public String ERROR_GEN_SUB_VAR_INSUFFICIENT_YEARS = "Insufficient number of years to generate substitution variables for these periods.";
	public String MSG_CONFIRM_DELETE_SUBVARS = "Are you sure you want to delete the selected Substitution Variables?";		
	public String MSG_ERR_EDIT_GLOBAL_SUBVARS = "Substitution Variables valid for All Applications is not editable from inside the Oracle\u00ae Hyperion Planning.";		
	public String MSG_ERR_DELETE_GLOBAL_SUBVARS = "Substitution Variables valid for All Applications cannot be deleted from inside the Oracle\u00ae Hyperion Planning.";		
	
	/*******************************
	 * Data Audit Messages
	*******************************/
	public String LABEL_CHANGE_HISTORY = "Change History";
	public String LABEL_SHOW_CHANGE_HISTORY = "Show Change History";
	public String LABEL_CH_OLD_VALUE = "Old Value";
	public String LABEL_CH_NEW_VALUE = "New Value";	
	public String LABEL_CH_DATE = "Date";
	public String LABEL_CH_USER_ID = "User ID";
	public String MSG_CH_NO_DATA_FOUND = "No change history was found.";	
	public String MSG_WARN_DATA_AUDIT_NOT_ENABEL = "Auditing for data is not enabled. Enable auditing or contact your administrator.";
	
	/***********************************
	 * Reporting Extension Messages 
	 ***********************************/
	public String ERROR_MSG_MAX_REP_PLAN_TYPE_LIMIT_REACHED = "Maximum Cube PlanType limit reached. Cannot create more cubes.";
	public String ERROR_MSG_MAX_REP_CUBE_ID_LIMIT_REACHED = "Maximum CubeId limit reached. Cannot create more cubes.";
	/**
	 * %DB_NAME% is a literal token this class leaves unfilled, and the \" escapes put real double
	 * quotes around it in the text.
	 */
	public String ERROR_MSG_ESS_DB_DOES_NOT_EXIST = "Essbase cube (database) \"%DB_NAME%\" does not exist for this Application. Please run Cube Refresh/Create.";
	public String ERROR_MSG_ESS_APP_DOES_NOT_EXIST = "Essbase Application does not exist. Please run Cube Refresh/Create.";
	
	/***********************************
	 * HspAnalyticChart Messages
	 ***********************************/
	public String LABEL_CHART_TYPE = "Chart Type";
	public String LABEL_LEGEND = "Legend";
	public String LABEL_LEGEND_POSITION = "Legend Position";
	public String LABEL_LABEL_POSITION = "Label Position";

	public String LABEL_BAR = "Bar";
	public String LABEL_HORIZONTAL_BAR = "Horizontal Bar";
	public String LABEL_AREA = "Area";	
	public String LABEL_LINE = "Line";
	public String LABEL_PIE = "Pie";
	public String LABEL_SCATTER = "Scatter";

	/**
	 * The doubled spaces inside these description texts are part of the stored values and show up
	 * as written wherever the string is rendered unchanged.
	 */
	public String DESC_BAR_CHART = "If you want to compare values (for example, which month was best for business), try a bar chart.  The length of each  bar proportionally represents a value over an independent variable (for example, time). Bar charts are useful for visually conveying information that  has changed over time, that reflects different conditions, or that has small data sets.  You typically look for the tallest bar, the shortest bar,  the growth or shrinking of bars over time, or one bar relative to another."; 
	public String DESC_HORIZONTAL_BAR_CHART = "The horizontal bar chart is like the regular bar chart, but turned on its side. In a horizontal bar chart, the dependent variable is shown on the horizontal axis, and each bar length  proportionally represents a value.";
	public String DESC_AREA_CHART = "Area charts are much like line charts, but the area between the axis and the line is emphasized with color.  Area charts emphasize the magnitude of change over time and can draw attention to a trend. For example, data that represents sales over time can be displayed in an area chart to emphasize total sales.";
	public String DESC_LINE_CHART = "Line charts help you track trends over time. For example, have sales of various product lines been increasing or declining? Line charts  shows data points (for example,  sales of various product lines) over time, connected by lines. They are often useful for large data sets.";
	public String DESC_PIE_CHART = "To show proportions, for example, what share each of your products contributes to your total business, use a pie chart.  Each slice of the pie chart proportionally represents a  class of data in relation to the whole.  You typically look for the largest piece to find the most common data class and compare the relative sizes of the pie slices.";
	public String DESC_SCATTER_CHART = "Each point on a scatter chart represents the distribution of data for two variables. Scatter charts are  often helpful for  comparing  scientific, statistical, or  engineering data.    For example, if the points cluster in a band running from lower left to upper right, there is a positive correlation (if x increases, y increases).  If it is hard to see where you would draw a line among the points, and if the points show no significant clustering, there is probably no correlation between the variables.";

	// The following constants represent the various possible positions for the labels used on the graphs.
	public String LABEL_OUTSIDE_MAX = "Outside Max";
	public String LABEL_IN_CENTER = "Center";
	public String LABEL_INSIDE_MAX = "Inside Max";
	public String LABEL_INSIDE_MIN = "Inside Min";
	public String LABEL_ON_MAX_EDGE = "Max Edge";

	/**
	 * The bar and non-bar rules differ per position. For example, INSIDE_MAX places text below a
	 * positive data point, while OUTSIDE_MAX, IN_CENTER and NSIDE_MIN place it above.
	 */
	public String DESC_OUTSIDE_MAX = "For bar graphs, text displays above the bar. For non-bar graphs, text displays above the data point if the value is positive and below the data point if the value is negative.";
	public String DESC_IN_CENTER = "For bar graphs, text displays centered on the bar. For non-bar graphs, text displays above the data point if the value is positive and below the data point if the value is negative.";
	public String DESC_INSIDE_MAX = "For bar graphs, text displays on the bar, near the top. For non-bar graphs, text displays below the data point if the value is positive and above the data point if the value is negative.";
	public String DESC_NSIDE_MIN = "For bar graphs, text displays inside the bar, near the bottom. For non-bar graphs, text displays above the data point if the value is positive and below the data point if the value is negative.";
	public String DESC_ON_MAX_EDGE = "For bar graphs, text displays on the bar. For non-bar graphs, text displays at the data point.";

	/**
	 * One normal and one bold label per size, for 11, 12, 13, 14 and 16 point, ten entries in all.
	 * There is no 15 point pair.
	 */
	public String LABEL_NORMAL_11PT = "Normal 11Pt";
	public String LABEL_BOLD_11PT = "Bold 11Pt";
	public String LABEL_NORMAL_12PT = "Normal 12Pt";
	public String LABEL_BOLD_12PT = "Bold 12Pt";
	public String LABEL_NORMAL_13PT = "Normal 13Pt";
	public String LABEL_BOLD_13PT = "Bold 13Pt";
	public String LABEL_NORMAL_14PT = "Normal 14Pt";
	public String LABEL_BOLD_14PT = "Bold 14Pt";
	public String LABEL_NORMAL_16PT = "Normal 16Pt";
	public String LABEL_BOLD_16PT = "Bold 16Pt";
	
	public String LABEL_PAGE_DIM_TITLE = "Page Dimension";
	public String LABEL_LAUNCH_PAGE_DIMENSION = "Show Page Dimension Members";
	public String LABEL_LAUNCH_SMART_LIST = "Show Smart List Entries";
	
	/*******************************
	 * Menu Labels 
	*******************************/
	public String BSP_MENU = "Balance Sheet Planning"; 

	/*****************************
	 * -- Object Usage Messages --
	******************************/
	public String MSG_OBJECT_USAGE_PAGE_TITLE = "Usage - %OBJ_NAME%";
	/**
	 * Same %OBJ_NAME% token as the title above, with "(Shared)" appended directly after it and no
	 * space between.
	 */
	public String MSG_SHARED_OBJECT_USAGE_PAGE_TITLE = "Usage - %OBJ_NAME%(Shared)";
	
	/*****************************
	 * -- Diagnostics Messages --
	******************************/
	public String LABEL_CHART = "Chart";
	public String LABEL_TABULAR = "Tabular";
	public String LABEL_GRID_DIAGNOSTICS_AS_CHART = "Grid Diagnostics As Chart";
	public String LABEL_SUPPRESSION = "Suppression";
	public String LABEL_UNSUPPRESSED_ROWS = "Unsuppressed Rows";
	public String LABEL_UNSUPPRESSED_COLUMNS = "Unsuppressed Columns";
	public String LABEL_PAGES = "Pages";
	public String LABEL_LOADTIME = "Load Time";
	public String LABEL_LOADEDON = "Loaded on";
	public String MSG_FORM_SEVERE = "Severe runtime performance degradation detected & may lead to very slow performance or even system may run out of memory while loading the form.";
	public String MSG_FORM_WARNING = "Form Design may not be optimal and may lead to run time performance degradation";
	public String LABEL_RUN_DIAGNOSTICS = "Run Diagnostics";
	public String LABEL_GRID_DIAGNOSTICS = "Grid Diagnostics";
	public String LABEL_DIAGNOSTICS = "Diagnostics";
	public String LABEL_GRIDS = "Grids";
	public String LABEL_DIAGNOSTICS_SUMMARY = "Diagnostics Summary";
	/**
	 * The 1s and 5s limits exist only as text. The three drill titles and the three
	 * LABEL_LOADTIME_* labels below repeat the same ranges, so changing a limit, for example 5s to
	 * 10s, means editing both the "Greater than" and "Between" strings in each set.
	 */
	public String LABEL_TITLE_FORMS_LOADTIME_LOW = "Drill criteria - Load time (Less than 1s)";
	public String LABEL_TITLE_FORMS_LOADTIME_MED = "Drill criteria - Load time (Between 1 and 5s)";
	public String LABEL_TITLE_FORMS_LOADTIME_HIGH = "Drill criteria - Load time (Greater than 5s)";
	/**
	 * Same wording as the drill titles above without the "Drill criteria - " prefix, and listed in
	 * reverse order, from high to low.
	 */
	public String LABEL_LOADTIME_HIGH = "Load time (Greater than 5s)";
	public String LABEL_LOADTIME_MED = "Load time (Between 1 and 5s)";
	public String LABEL_LOADTIME_LOW = "Load time (Less than 1s)";	
	

	/***********************************
	 * Strategic Finance messages
	 **********************************/
	public String LABEL_LRP_ACRO = "LRP";
	public String LABEL_LRP_APP = "Long Range Planning";
	public String LABEL_ILRP_APP = "Integrated Long Range Planning";
	/**
	 * The three wizard arrays line up by index, each with seven entries whose first two are empty
	 * strings, so the visible steps sit at indices 2 to 6 (index 2 is "Select", index 6 is
	 * "Review"). Adding, removing or reordering a step means changing all three arrays the same
	 * way, or tabs, instructions and tooltips drift apart.
	 */
	public String[] TAB_LRP_APP_WIZARD = new String[] { "", "", "Select", "Calendar", "Currency", "Dimension", "Review" };
	/**
	 * Same indexing as TAB_LRP_APP_WIZARD: the two leading empty strings must stay, and entry 3
	 * ("Define the application calendar") belongs to the "Calendar" tab.
	 */
	public String[] INSTRUCTIONS_LRP_APP_WIZARD = new String[] { "", "", "Select the database and consolidation structure",
																 "Define the application calendar",
																 "Set the currency options",
																 "Select the dimensions to be loaded",
																 "Verify Long Range Planning application settings" };								  
	/**
	 * Same indexing as the two arrays above, with two empty leading entries and the tooltip for
	 * step i at index i.
	 */
	public String[] TOOLTIP_LRP_APP_WIZARD = new String[] { "", "",	"Select Strategic Finance Database and Consolidation Structure",
																    "Define the Planning Application Calendar based on Strategic Finance",
																    "Set the currency options",
												  					"Select the dimensions for which metadata will be loaded into planning",
												  					"Verify Strategic Finance metadata import options and application settings" };			
	public String LABEL_LRP_SF_SERVER = "Strategic Finance Server";	
	public String LABEL_LRP_SERVER = "Server";
	public String LABEL_LRP_SF_DATABASE = "Strategic Finance Database";	
	public String LABEL_LRP_DATABASE = "Database";
	public String LABEL_LRP_SF_CONSOL = "Strategic Finance Consolidation";
	public String LABEL_LRP_CONSOL = "Consolidation";
	public String LABEL_LRP_ENTITY = "Entity";
	public String LABEL_LRP_SF_SEL_ENTITY = "Selected Strategic Finance Entity";
	public String LABEL_LRP_SEL_ENTITY = "Selected Entity";
	public String LABEL_LRP_ENTITY_LIST = "Entity List";
	public String LABEL_LRP_ENTITY_HIER = "Entity Hierarchy";
	/**
	 * "<None>" keeps its angle brackets as literal characters in the value. LABEL_LRP_IMPORT_NA
	 * below is a separate "Unspecified" text.
	 */
	public String LABEL_LRP_NONE = "<None>";	
	public String LABEL_LRP_IMPORT_NA = "Unspecified";
	
	/**
	 * These four prompts follow the wizard selection order: server, database, consolidation, then
	 * entity.
	 */
	public String MSG_LRP_SEL_ONE_SVR = "Please select a Strategic Finance Server";
	public String MSG_LRP_SEL_ONE_DB = "Please select a Database";
	public String MSG_LRP_SEL_ONE_CONSOL = "Please select a Consolidation";
	public String MSG_LRP_SEL_ONE_ENTITY = "Please select an Entity in the Entity Hierarchy/List";
}
