package com.brinera.planning;

/**
 * Default English text for labels, menus and messages. Every field is a public, non-final instance
 * field. Each instance therefore carries its own copy, and any holder of an instance can reassign
 * a value; nothing here is a constant. Tokens written as %NAME% are plain text in these strings
 * and are shown verbatim unless the caller replaces them before display.
 */
public class HspBaseMsgs
{
  public String LABEL_RULE_REVIEWER       = "Rule Reviewer" ;
  public String LABEL_RULE_REVIEWER_GRP   = "Rule Reviewer within Group" ;
  public String LABEL_OWNER_GRP           = "Owner within Group" ;
  public String LABEL_OWNER_OOO           = "Owner (Out of Office)" ;
  public String LABEL_REVIEWER_GRP        = "Reviewer within Group" ;
  public String LABEL_REVIEWER_OOO        = "Reviewer (Out of Office)" ;
  public String LABEL_GROUP_BY            = "Group By" ;
  public String LABEL_LIST_BY             = "List By" ;
  public String LABEL_LIST_BY_COLON       = "List By:" ;
  public String LABEL_LEVEL_REACHED       = "Level Reached" ;
  public String LABEL_MY_LEVEL            = "My Level" ;
  /**
   * %NUMBER_OF% stays in the text until it is replaced. For example, replacing it with "2" gives
   * "2 Level Above"; the same holds for LABEL_NUMBER_OF_LEVEL_BELOW.
   */
  public String LABEL_NUMBER_OF_LEVEL_ABOVE = "%NUMBER_OF% Level Above" ;
  public String LABEL_NUMBER_OF_LEVEL_BELOW = "%NUMBER_OF% Level Below" ;
  public String LABEL_PENDING             = "Pending" ;
  public String LABEL_COMPLETE            = "Complete" ;
  public String LABEL_LEVEL_STATUS        = "Level Status" ;
  public String LABEL_GROUP_STATUS        = "Group Status" ;

  public String LABEL_CLEAR_ACCOUNT_ANNOTATIONS = "Account Annotations";
  public String LABEL_CLEAR_SUPPORTING_DETAILS = "Supporting Details";
  public String LABEL_CLEAR_CELL_TEXT   = "Comments";
  public String LABEL_CLEAR_CELL_DOCUMENT   = "Cell-level Document";
  public String LABEL_SELECT_DIMENSIONS  = "Select Dimension"; 
  public String LABEL_CLEAR_CELL_DETAILS = "Clear Cell Details";
  public String LAEBL_CLEAR_OPTIONS     = "Clear Options";

  public String LABEL_CLEAR_CELL_DETAILS_REPORT = "Clear Cell Details Report";
  public String LABEL_REPORTING_APPLICATION_MAPPING =
    "Reporting Application Mapping";
  public String LABEL_COPY_VERSIONS  = "Copy Version";
  public String LABEL_COPY_DPS = "Copy Decision Packages";
  public String LABEL_COPY_OPTIONS = "Copy Options";
  public String LABEL_COPY_OPTION = "Copy Option";
  public String LABEL_PERIOD_MAPPING = "Period Mapping";
  public String LABEL_COPY_FROM = "Copy From";
  public String LABEL_COPY_TO = "Copy To";
  public String LABEL_AVAIL_ENTITIES = "Available Entities";
  public String LABEL_SELECTED_ENTITIES = "Selected Entities";
  public String LABEL_AVAILABLE_DPS = "Available Decision Packages";
  public String LABEL_SELECTED_DPS = "Selected Decision Packages";
  public String LABEL_COPY_ACCOUNT_ANNOTATIONS = "Copy Account Annotations";
  public String LABEL_COPY_SUPPORTING_DETAILS = "Copy Supporting Details";
  public String LABEL_COPY_NOTES_AND_ATTACHMENTS = "Copy Notes and Attachments";
  public String LABEL_DP_COPY_NOTES_AND_ATTACHMENTS
    = "Copy Decision Package Notes and Attachments";
  public String LABEL_REPLACE2 = "Replace";
  public String LABEL_MERGE_TO_ONE_DP = "Merge To One Decision Package";
  public String LABEL_TARGET_YEAR = "Target Year";
  public String LABEL_SOURCE_YEAR = "Source Year";
  public String LABEL_SELECT_DP = "Select Decision Package";
  public String LABEL_TARGET_DP = "Target Decision Package";
  public String LABEL_PLAN_TYPE = "Plan Type";
 
  public String LABEL_BUSINESS_RULES        = "Business Rules";
  public String LABEL_VIEW_BUSINESS_RULES = "View Business Rules";
  public String LABEL_BROADCAST_MESSAGE    = "Broadcast Message";
  public String MSG_BROADCAST_MESSAGE_SEND = "Message sent.";
  /**
   * The leading and trailing spaces belong to the value. The 127-character limit appears here only
   * as wording; this class checks no length.
   */
  public String LABEL_BROADCAST_MESSAGE_LENGTH_EXCEEDS_LIMIT = 
               " A text message of up to 127 characters can be broadcasted. ";
               
  
  /**
   * The trailing space here and the leading space in LABEL_CELL_REF_PROMPT2 keep the words apart
   * when a name is joined between them. For example, "Enter values for " + "Year" + " prompt"
   * gives "Enter values for Year prompt".
   */
  public String LABEL_CELL_REF_PROMPT1 = "Enter values for ";
  public String LABEL_CELL_REF_PROMPT2 = " prompt";
  /**
   * The spaces on both sides belong to the value and pad it when it is joined to neighbouring
   * text. Trimming them runs the words together.
   */
  public String LABEL_CELLREF =" Cell Ref ";
  public String LABEL_MEMBERRANGE = " Member Range ";
  /**
   * Holds the same text as LABEL_RUNTIME_PROMPTS. They are separate fields, so changing one leaves
   * the other as it is.
   */
  public String LABEL_RUN_TIME_PROMPTS = "Runtime Prompts";
  
  public String LABEL_RUNTIME_PROMPTS        = "Runtime Prompts";
  /**
   * Both tokens must be replaced. For example, 100 and 0 give "(Upper Limit: 100 / Lower Limit:
   * 0)".
   */
  public String LABEL_UPPER_LOWER_LIMIT = "(Upper Limit: %UPPER_LIMIT% / Lower Limit: %LOWER_LIMIT%)";
  public String LABEL_CALC_IN_PROGRESS        = "%CALC_NAME% in Progress...";
  public String LABEL_SELECT_RULE     = "Select Rule";
  public String LABEL_CACLSCRIPT      ="CalcScript";
  public String LABEL_RULE            ="Rule";
  public String LABEL_SEQUENCE        ="Sequence";
  
  public String LABEL_HBR_MONITOR = "Job Console";
  public String HBR_MONITOR_UI = "Job Status Page";
  public String RUNNING_RULES = "Job Status";
  public String NO_RUNNING_RULES = "No background jobs are running.";
  public String REQUEST_TIME = "Request Time";
  public String REFRESH_PAGE = "Refresh this page to update the status.";
  public String CURRENT_STATUS = "Status";
  public String JOB_DETAIL = "Job Detail";
  
  /**
   * Properties for Planning Central labels
   */
  public String LABEL_PLANNING_CENTRAL    = "Home" ;
  public String LABEL_FORM                = "Form" ;
  public String LABEL_SELECT_FORM         = "Select Form" ;
  public String LABEL_ENTER_DATA          = "Enter Data" ;
  public String LABEL_FORM_DESIGNER       = "Form Designer" ;
  public String LABEL_SELECT_SCENARIO     = "Select Scenario" ;
  public String LABEL_SELECT_VERSION      = "Select Version" ;
  public String LABEL_SELECT_YEAR         = "Select Year" ;
  public String LABEL_SELECT_CURRENCY     = "Select Currency" ;
  public String LABEL_MANAGE_PROCESS      = "Manage Approvals" ;
  public String LABEL_SELECT_FXTABLE   = "Select FX Table" ;

  /**
   * Properties for Logon Page labels
   */
  public String LABEL_LOGON            = "Logon" ;
  public String LABEL_APPLICATION      = "Application" ;
  public String LABEL_DOMAIN           = "Domain" ;
  public String LABEL_NAME             = "Name" ;
  public String LABEL_USER             = "User Name" ;
  public String LABEL_PASSWORD         = "Password" ;
  public String LABEL_SELECT_APP       = "Select Application" ;
  public String LABEL_SELECT_DOMAIN    = "Select Domain" ;
  public String LABEL_NO_APPS_AVAILABLE = "No Applications Available";

  public String LABEL_WELCOME_TO_HP = "Oracle Enterprise Performance Management System, Fusion Edition ";
  public String LABEL_HP_RELEASE_NUMBER = "Release 4.0";
  public String TEXT_PRODUCT_DESCRIPTION = "Hyperion Planning gives Web users the ability to enter, analyze, and report on data, manage the planning process, and design data entry forms. Hyperion Planning on the Web enables companies to easily roll out applications to large, distributed planning organizations without having to install software on client computers. From the Web, many users can simultaneously access an application anytime, anywhere.";
  /**
   * Contains HTML entity markup, so it reads as intended only in HTML output.
   */
  public String TEXT_PRODUCT_COPYRIGHT = "&copy 2004 Hyperion Solutions Corporation. All Rights Reserved.";
  
  public String LABEL_MODE_BASIC = "Basic Mode";
  public String LABEL_MODE_ADVANCED = "Advanced Mode";
  public String LABEL_MODE_ADMINISTRATION = "Administration Mode";
  public String LABEL_PLANNING = "Planning";
  public String LABEL_SWITCH = "Switch";
  
  
  /**
   * Properties for Menu Bar labels
   */
  public String MENU_FILE   = "<u>F</u>ILE" ;
  public String MENU_EDIT   = "<u>E</u>DIT" ;
  public String MENU_VIEW   = "<u>V</u>IEW" ;
  public String MENU_ORGANIZE = "<u>O</u>RGANIZE" ;
  public String MENU_TOOLS  = "<u>T</u>OOLS" ;
  public String MENU_HELP   = "<u>H</u>ELP" ;

  public String LABEL_LOGOFF_QUERY    = "Do you want to end your session?" ;
  public String LABEL_LOGOFF_CONFIRM  = "Your session has ended." ;
  /**
   * Contains a <BR> tag and ends with a space, so whatever is appended follows "click" after a
   * space on the same line. For example, appending "here" gives "To start a new session,<BR> click
   * here".
   */
  public String LABEL_RELOGON         = "To start a new session,<BR> click " ;
  public String LABEL_HERE            = "here";
  public String LABEL_LOGOFF          = "Log Off" ;
  public String LABEL_LOGGED_OFF      = "Logged Off" ;

  /**
   * Properties for Form labels
   */
  public String LABEL_PAGE              = "Page";
  public String LABEL_SAVEDATA    = "Save Data" ;
  public String LABEL_REFRESHDATA = "Refresh Data" ;
  public String LABEL_ADJUSTDATA    = "Adjust Data" ;
  public String LABEL_ADJUST_HEADER = "Adjust" ;
  public String LABEL_CURRENTVALUE  = "Cell Value" ;
  public String LABEL_INCREASE      = "Increase by" ;
  public String LABEL_DECREASE      = "Decrease by" ;
  public String LABEL_INCR_OR_DECR  = "Increase of Decrease by" ;
  public String LABEL_PERCENTAGE    = "Percentage" ;
  public String LABEL_NONE_AVAILABLE = "None Available";
  public String LABEL_PRINT_DATA = "Print Data";
  public String LABEL_AVAILABLE_CURRENCIES = "Available Currencies";
  public String LABEL_PRINT_OPTIONS = "Printing Options";
  public String MSG_MAXIMIZE_ROW_HEADERS =
    "Double click to maximize row headers";

  /**
   * Properties for Form Menu Bar labels
   */
  public String LABEL_INSERT_COMMENT = "Insert Comments" ;
  public String LABEL_VIEW_COMMENT   = "View Comments" ;
  public String LABEL_DELETE_COMMENT = "Delete Comment" ;
  public String LABEL_FILTER_GRID = "Filter..." ;
  public String LABEL_FILTER_ROW = "Filter Row" ;
  public String LABEL_FILTER_COL = "Filter Column" ;
  public String LABEL_FILTER_DATA = "Filter Data" ;
  public String LABEL_CANCEL_FILTER = "Cancel Filter" ;
  public String LABEL_CLEAR_FILTER= "Clear Filter" ;
  public String LABEL_CLEAR_ALL_FILTER = "Clear All Filters" ;
  public String LABEL_FILTER_SET_FOR_COL = "Note: Filter has been set for the column";
  public String LABEL_HONOR_HIERARCHY = "Honor Hierarchy" ;
  public String LABEL_IGNORE_HIERARCHY = "Ignore Hierarchy" ;
  public String LABEL_CANCEL_SORT = "Cancel Sort" ;
  public String LABEL_FREEZE         = "Freeze";
  public String LABEL_CANCEL_FREEZE  = "Cancel Freeze" ;            
  public String LABEL_ROWS_ABOVE     = "Rows above" ;
  public String LABEL_ROWS_BELOW     = "Rows below" ;
  public String LABEL_COLUMNS_LEFT   = "Columns to left" ;
  public String LABEL_COLUMNS_RIGHT  = "Columns to right" ;
  public String LABEL_ABOVE_LEFT     = "Above-Left" ;
  public String LABEL_ABOVE_RIGHT    = "Above-Right" ;
  public String LABEL_BELOW_LEFT     = "Below-Left" ;
  public String LABEL_BELOW_RIGHT    = "Below-Right" ;
  public String LABEL_AD_HOC         = "Ad Hoc" ;
  public String LABEL_ENTER_AD_HOC   = "Analyze" ;
  public String LABEL_ENTER_AD_HOC_PT   = "New Ad Hoc Grid" ;
  public String LABEL_LEAVE_AD_HOC   = "Exit Ad Hoc Mode" ;
  public String LABEL_SAVE_AD_HOC   = "Save current form definition" ;
  public String LABEL_PIVOT_TO       = "Pivot To" ;
  public String LABEL_ROW            = "Row" ;
  public String LABEL_COLUMN         = "Column" ;
  public String LABEL_UP             = "Up" ;
  public String LABEL_DOWN           = "Down" ;
  public String LABEL_LEFT           = "Left" ;
  public String LABEL_RIGHT          = "Right" ;
  public String LABEL_TOP            = "Top" ;
  public String LABEL_BOTTOM         = "Bottom" ;
  public String LABEL_ZOOM_IN        = "Zoom In" ;
  public String LABEL_ZOOM_OUT       = "Zoom Out" ;
  public String LABEL_REMOVE_ONLY    = "Remove Only" ;
  public String LABEL_KEEP_ONLY      = "Keep Only" ;
  public String LABEL_CHANGE_ALIAS   = "Change Alias";
  /**
   * The angle brackets are part of the text. Where this is written into HTML without escaping, a
   * browser reads it as a tag and shows nothing.
   */
  public String LABEL_ENTER_SEARCH_TEXT = "<Enter Search Text>";
  public String MSG_CANNOT_PIVOT_LAST_DIMENSION =
                 "Cannot pivot last dimension on this axis.";
  public String MSG_ERROR_NO_LAYOUT     =
                 "This form has not had any components assigned to it. Contact your administrator to have this form updated.";
  public String LABEL_SELECT_ALL_CELLS =  "Select All Cells" ;
  public String LABEL_SELECT_ALL_GRID_CELLS =  "Select All Grid Cells" ;
  
  
  /**
   * Messages from here on are shown to users as they stand, apart from any %NAME% tokens replaced
   * first.
   */
  public String MSG_DATA_SAVED =
    "The data has been saved.";
  /**
   * The \n breaks put the prompt on separate lines in a plain-text dialog, and the double break
   * leaves a blank line before the warning. In HTML output the breaks collapse to spaces.
   */
  public String MSG_SAVE_PROMPT = 
    "There is unsaved data. If you proceed, this data will be lost.\n" +
    "Select OK to save the data or select Cancel to continue without saving the data." +
    "\n\n(Warning: If you have closed your browser then your data cannot be saved)";
  public String MSG_WORKFORCE_SAVE_PROMPT = 
    "There is unsaved data. If you proceed, this data will be lost.\n" +
    "Select OK to save the data or select Cancel to refresh this form without saving the data.";
  /**
   * The \n break starts "Please try again." on its own line in plain-text output.
   */
  public String MSG_INFINITE_DATA     =
    "The value you have entered exceeds the limits of this " +
    "application.\nPlease try again.";
  public String MSG_INVALID_DATA =
    "You have entered an invalid value." + 
    "\nPlease try again.";
  public String MSG_INVALID_CURRENCY_CODE =
      "You have entered an invalid currency code." + 
      "\nPlease try again.";
      
  /**
   * The bounds 0 and 9999.999 appear here only as text; nothing in this class enforces them.
   */
  public String MSG_ADJUST_LIMITS =
    "Adjust values must be in the range from 0 to 9999.999";
  public String MSG_INVALID_ADJUST =
    "The result of the percentage adjust is not a valid number.\n" +
    "Please try again.";
  public String MSG_INVALID_ADJUST_RESULT =
    "The result is an invalid number.";
  /**
   * "#MISSING" is a literal word in the message, not a token to replace.
   */
  public String MSG_STRING_ADJUST =
    "Non-numeric, blank, or #MISSING entries cannot be adjusted";
  public String MSG_SELECT_CELL_ADJUST =
    "Please select a cell to adjust";
  /**
   * Replacing %EMP_NAME% with "Budget" gives "Object with name Budget already exists."
   */
  public String MSG_ALREADY_EXISTS =
    "Object with name %EMP_NAME% already exists." ;
  
  public String MSG_NO_CUBE_AVL =
    "There are not any cubes to create currency conversion script."; 
  
  /**
   * %FM_MAX_ANNOTATION_LENGTH% stands where the character limit is shown; the limit itself is not
   * defined here.
   */
  public String MSG_INPUT_MAX_LENGTH_EXCEEDED =
    "The cell input you entered is too long. Please limit the contents to %FM_MAX_ANNOTATION_LENGTH% characters.";  
    
  public String MSG_SUPP_WINDOW_OPEN =
    "Please close supporting detail window before submitting form.";  
  
  /**
   * Properties for Ad Hoc labels
   */
  public String MSG_ADHOC_PIVOT_COL_SEG =
    "Continuing may result in the loss of column segments. Do you " +
    "wish to continue?" ;
  public String MSG_ADHOC_PIVOT_ROW_SEG =
    "Continuing may result in the loss of row segments. Do you " +
    "wish to continue?" ;
  public String MSG_ADHOC_NO_VALID_ROWS =
    "Ad hoc grid can not be opened as there are no valid rows of data.";
  public String MSG_ADHOC_NO_VALID_COLS =
    "Ad hoc grid can not be opened as there are no valid columns of data.";
  /**
   * %MBR_NAME% is replaced by a member name. For example, "Jan" gives "Member Jan is out of
   * place."
   */
  public String MSG_ADHOC_INVALID_GRID =
    "Member %MBR_NAME% is out of place."; 
  
  public String MSG_ADHOC_FAILED_TO_PIVOT_LAST_DIMENSION = 
	  "You can not Pivot the last dimension on this axis.";
  public String MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER = 
	  "You cannot remove this member because at least one member "+
	  "of this dimension must be present on the grid.";
  public String MSG_ADHOC_EMPTY_CELL_IS_OUT_OF_PLACE = 
	  "This grid is invalid because the first cell is empty, so your "+
	  "action cannot be completed. Correct the grid by rearranging it "+
	  "so the first cell is not empty.";
  /**
   * %DIM_NAME% takes a dimension name; the two pivot messages below use the same token.
   */
  public String MSG_ADHOC_DIM_ALREADY_EXIST = 
	  "Members from dimension %DIM_NAME% are selected on the ad hoc grid twice.";
  public String MSG_ADHOC_INVALID_DIM_TO_PIVOT = 
	  "Dimension %DIM_NAME% is not placed on the row or column axis.";
  public String MSG_ADHOC_INVALID_DIM_TO_PIVOT_TO_GRID = 
	  "Dimension %DIM_NAME% is not placed on POV.";
  /**
   * %SUBST_NAME% takes the variable name; MSG_ADHOC_UNKNOWN_SUBST_VAR uses the same token.
   */
  public String MSG_ADHOC_INVALID_SUBST_VAR = 
	  "Substitution or user var %SUBST_NAME% is evaluated to a member "+
	  "from another dimension.";
  public String MSG_ADHOC_UNKNOWN_SUBST_VAR =
	  "Substitution or user var %SUBST_NAME% does not exist.";
   
  public String MSG_ADHOC_MULTICURRENCY_NOT_SUPPORTED = 
	  "Ad hoc analysis is currently not supported for multicurrency forms.";
  public String MSG_ADHOC_COMPOSITE_FORM_NOT_SUPPORTED = 
	  "Ad hoc analysis is currently not supported for composite forms.";
  
  public String MSG_ADHOC_FUNCTION_BUILDER = "Ad Hoc analysis Function Builder.";
  public String MSG_ADHOC_INVALID_FOLDER_NAME = "Entered path contains folder that does not exist or you don't have access to.";
 
  /**
   * Nearly the same wording as MSG_ADHOC_INVALID_FREEFORM_ERROR_SAM_DIM_COULMN. The two are
   * separate fields, so a wording change has to be made in both to keep them alike.
   */
  public String MSG_ADHOC_INVALID_FREEFORM_ERROR_DUPL_COULMN =
    "Invalid free form, one column member and another column member cannot "
     + "be both from the same dimension: %DIM%. Change one member to a "
     + "different dimension.";
  /**
   * Nearly the same wording as MSG_ADHOC_INVALID_FREEFORM_ERROR_SAME_DIM_ROW. Edit both together
   * to keep them alike.
   */
  public String MSG_ADHOC_INVALID_FREEFORM_ERROR_DUPL_ROW =
    "Invalid free form, one row member and another row member cannot "
    + "be both from the same dimension: %DIM%. Change one member to a "
    + "different dimension.";
  /**
   * Takes both %ROW% and %COLUMN%. For example, row 3 and column 2 give "column dimension on row 3
   * does not have member on column 2".
   */
  public String MSG_ADHOC_INVALID_FREEFORM_ERROR_ROW_COLUMN =
    "Invalid free form, column dimension on row %ROW% does not have member "
    +"on column %COLUMN%. Add member to this column.";
  /**
   * The same two tokens as the previous message, in the opposite order in the sentence.
   */
  public String MSG_ADHOC_INVALID_FREEFORM_ERROR_COLUMN_ROW =
    "Invalid free form, row dimension on column %COLUMN% does not have "
    + "member on row %ROW%.  Add member to this row.";
  public String  MSG_ADHOC_INVALID_FREEFORM_ERROR_DATA_REGION = 
    "Invalid free form; data region contains member at row %ROW% and " +
    "column %COLUMN%. Remove data from data region.";
  public String  MSG_ADHOC_INVALID_FREEFORM_ERROR_ROW = 
    "Invalid free form, row %ROW% is invalid; it has repeated members of " +
    "a dimension and multiple dimensions. Remove repeated members.";
  public String  MSG_ADHOC_INVALID_FREEFORM_ERROR_COLUMN = 
    "Invalid free form, column %COLUMN% is invalid; it has repeated members " +
    "of a dimension and multiple dimensions. Remove repeated members.";
  public String  MSG_ADHOC_INVALID_FREEFORM_ERROR_COLUMNDIM =
    "Invalid free form, column %COLUMN% can not contain both repeated and " +
    "multiple dimensions. Use either multiple members from one dimension or " +
    "multiple dimensions with one member from each dimension.";
  public String  MSG_ADHOC_INVALID_FREEFORM_ERROR_SAME_DIM_ROW  = 
    "Invalid free form, one row member and another row member can not be both from " +
    "the same dimension: %DIM%. Change one member to a different dimension.";
  public String  MSG_ADHOC_INVALID_FREEFORM_ERROR_SAM_DIM_COULMN  =
    "Invalid free form, one column member and another column member can not be " +
    "both from the same dimension: %DIM%. Change one member to a different dimension.";
  public String  MSG_ADHOC_INVALID_FREEFORM = 
    "Invalid free form." ;
  /**
   * %MEMBER% is a different token from %MBR_NAME% above, so each message needs its own
   * replacement.
   */
  public String  MSG_ADHOC_INVALID_FREEFORM_MEMBER = 
    "Invalid free form. Member %MEMBER% is out of place.";
  
  public String  MSG_ADHOC_SMART_SLICE_UPGRARE =
    "As a part of upgrade process Please convert your Smart slices into ad hoc web grids.";
  
  public String LABEL_ADHOC_CREATE = "New Ad Hoc Grid";
  public String LABEL_ADHOC_ANALYZE = "Analyze";
  public String LABEL_ADHOC_SAVE = "Save Ad Hoc Grid";

  
  //Ad hoc options dialog box
  public String LABEL_ADHOC_OPTIONS = "Ad Hoc Options";
  
  //Member  inclusion tab
  public String LABEL_ADHOC_MEMBER_INCLUSION = "Member inclusion";
  public String LABEL_ADHOC_INCLUDE_SELECTION = "Include selection";
  public String LABEL_ADHOC_WITHIN_SELECTED_GROUP = "Within selected group";
  public String LABEL_ADHOC_REMOVE_UNSELECTED_GROUP = "Remove unselected group";
  
  //Display tab
  public String LABEL_ADHOC_DISPLAY = "Display";
  public String LABEL_ADHOC_MEMBER_NAME = "Member name";
  public String LABEL_ADHOC_MEMBER_NAME_ALIAS = "Member name and alias";
  public String LABEL_ADHOC_ALIAS = "Alias";
  
  public String LABEL_ADHOC_ZOOM_LEVEL = "Zoom in levels";
  public String LABEL_ADHOC_NEXT_LEVEL = "Next level";
  public String LABEL_ADHOC_ALL_LEVEL = "All levels";
  public String LABEL_ADHOC_BOTTOM_LEVEL = "Bottom level";
  
  public String TOOLTIP_ADHOC_NEXT_LEVEL = "Zoom in Next Level";
  public String TOOLTIP_ADHOC_ALL_LEVEL = "Zoom in All Levels";
  public String TOOLTIP_ADHOC_BOTTOM_LEVEL = "Zoom in Bottom Level";
  
  public String LABEL_ADHOC_INDENTATION = "Indentation";
  public String LABEL_ADHOC_NONE = "None";
  public String LABEL_ADHOC_SUBITEM = "Subitem";
  public String LABEL_ADHOC_TOTALS = "Totals";
  public String LABEL_ADHOC_ANCESTOR_POSITION = "Ancestor Position";
  public String LABEL_ADHOC_TOP = "Top";
  public String LABEL_ADHOC_BOTTOM = "Bottom";
  
  public String LABEL_ADHOC_NAVIGATE_WITHOUT_DATA = "Navigate without refreshing data";
  public String LABEL_ADHOC_YES = "Yes";
  public String LABEL_ADHOC_NO = "No";
  
  public String LABEL_ADHOC_SUPPRESS_MISSING_DATA = "Suppress missing data";
  public String LABEL_ADHOC_ROW = "Row";
  public String LABEL_ADHOC_COLUMN = "Column";
  public String LABEL_ADHOC_SUPPRESS_MISSING_ZEROS = "Suppress missing zeros";
  public String LABEL_ADHOC_SUPPRESS_REPEAT_MEMBERS = "Suppress repeat members";
  public String LABEL_ADHOC_SUPPRESS_NO_ACCESS = "Suppress cells with no access";
  public String LABEL_ADHOC_ROW_COLUMNS = "Rows and columns";
  public String LABEL_ADHOC_SUPPRESS = "Suppress"; 
  public String LABEL_ADHOC_SUPPRESS_MISSING_BLOCKS_ROWS =
                "Missing blocks on rows";
  
  public String LABEL_ADHOC_REPLACEMENT = "Replacement";
  public String LABEL_ADHOC_MISSING_NODATA = "#Missing/#NoData";
  public String LABEL_ADHOC_NOACCESS = "#NoAccess";
}
