package com.brinera.planning;

/**
 * Holds the user-facing text as public instance fields that are neither static nor final. Each
 * instance has its own values, and any code holding a reference can reassign them. Because the
 * fields are not compile-time constants, callers read the text from the instance at run time
 * instead of having it inlined when they compile. Tokens of the form %NAME% stay in the text
 * unexpanded.
 */
public class HspBaseMsgs {

    public String MSG_NO_YEARS_SELECTED = "You have not selected any year.";
    public String MSG_SELECTED_YEAR = "Selected Year";

    /**
     * The trailing space separates this prefix from the name that follows. For example, "Edit
     * Aliases for " plus "Entity" reads "Edit Aliases for Entity".
     */
    public String MSG_EDIT_ALIASES_FOR = "Edit Aliases for ";


    /**
     * Three-letter month abbreviations, one field per month in calendar order.
     */
    public String MONTH_JANUARY = "Jan";
    public String MONTH_FEBRUARY = "Feb";
    public String MONTH_MARCH = "Mar";
    public String MONTH_APRIL = "Apr";
    public String MONTH_MAY = "May";
    public String MONTH_JUNE = "Jun";
    public String MONTH_JULY = "Jul";
    public String MONTH_AUGUST = "Aug";
    public String MONTH_SEPTEMBER = "Sep";
    public String MONTH_OCTOBER = "Oct";
    public String MONTH_NOVEMBER = "Nov";
    public String MONTH_DECEMBER = "Dec";

    public String MSG_MEMBER_NO_MULTIPLE_EDIT = "You can add or edit only one member at a time.";

    public String LABEL_DTS = "Dynamic Time Series";

    /**
     * The \n puts the second sentence on its own line. Both DTS validation messages end with the
     * same "Please correct this" line.
     */
    public String MGS_DTS_GENERATION_NOT_SET = "One or more items are enabled, but the generation has not been set.\nPlease correct this before continuing.";
    public String MGS_DTS_MULTIPLE_DTS_SAME_GENERATION = "Multiple DTS members are assigned to the same generation.\nPlease correct this before continuing.";

    public String LABEL_ENABLE_ACT_DESC = "Enable account annotations";

    /**
     * %FM_MAX_ANNOTATION_LENGTH% is left in the text as a token. The wording around it can change,
     * but the token must stay spelled exactly as it is here, or it will show up literally.
     */
    public String MSG_ADESC_TOO_LONG = "The account description you entered is too long. Please limit the description to %FM_MAX_ANNOTATION_LENGTH% characters.";
    public String MSG_SUPPORTING_DETAIL_FAILED_DATA = "Cannot save invalid data.";

    public String LABEL_READONLY = "Read-only";

    public String LABEL_VIEW_ADESC = "View Account Annotations";
    public String LABEL_EDIT_ADESC = "Edit Account Annotations";

    public String LABEL_SHOW_DIM_LABEL_FOR_PAGE = "Show Dimension Name on Page";
    public String LABEL_HIDE_DIM_LABEL_FOR_PAGE = "Hide Dimension Name on Page";

    public String LABEL_MOF_PARENT_MEMBERS = "Select Parent Member";
    public String LABEL_MOF_ADDED_MEMBERS = "Added Members";
    public String MSG_MOF_MEMBER_ADDED = "Member added succesfully:";
    public String MSG_MOF_SELECT_PARENT =   "Select the parent mamber";
    public String MSG_MOF_NOT_ENABLED =     "Parent member selecetd is not enabled for adding dynamic children.";
    public String MSG_MOF_NO_MATCH =        "No match found for the search.";

    /**
     * %ANN_LENGTH% is a token in the text. With 250 in its place the message reads "Your
     * Annotation is 250 characters long."
     */
    public String MSG_ANNOTATION_LENGTH = "Your Annotation is %ANN_LENGTH% characters long.";

    /**
     * The generic message for indicate a correct range to an user when numeric
     * fields or values can't be set or inserted in due to a range restriction
     */
    public String MSG_ENTER_NUM_BETWEEN_MIN_MAX =
            "Please enter a number between %MIN_VALUE% and %MAX_VALUE%.";

    public String MSG_ENTER_INTEGER_VALUE =
            "Please enter an integer value.";


    public String MSG_ENTER_POSITIVE_INTEGER_VALUE =
            "Please enter an integer value greater than zero.";

    /**
     * Ends with "to " and has no closing period, so the bound must be appended directly. For
     * example, appending "0" gives "Please enter an integer value greater than or equal to 0".
     * Removing the trailing space would join the bound to "to".
     */
    public String MSG_ENTER_INTEGER_VALUE_GTE =
            "Please enter an integer value greater than or equal to ";

    /**
     * Same shape as the greater-than-or-equal message: the bound is appended after the trailing
     * space. For example, appending "12" yields "Please enter an integer value less than or equal
     * to 12".
     */
    public String MSG_ENTER_SMALLER_INTEGER_VALUE =
            "Please enter an integer value less than or equal to ";

    public String MSG_ENTER_FINITE_VALUE =
            "Please enter a finite value.";

    public String LABEL_PROPERTY = "Property";
    public String LABEL_VALUE = "Value";
    public String LABEL_PAGE_SIZE = "Page size";
    public String LABEL_ORIENTATION = "Orientation";
    public String LABEL_NORMAL = "Normal";
    public String LABEL_PORTRAIT = "Portrait";
    public String LABEL_LANDSCAPE = "Landscape";
    public String LABEL_FONT = "Font";
    public String LABEL_FONT_SIZE = "Font size";
    public String LABEL_COLS_PER_PAGE = "Number of data columns per page";
    public String LABEL_PERCENT_ROW_HEADER = "Percentage of page to use for row headers";
    public String LABEL_REPEAT_HEADERS = "Repeat headers on all pages";
    public String LABEL_FORMAT_DATA = "Format data";
    public String LABEL_APPLY_PRECISION = "Apply precision";
    public String LABEL_INLCUDE_SUPPORTING_DETAIL = "Include supporting detail";
    public String LABEL_SHOW_ACCOUNT_DESCRIPTIONS = "Show account annotations";
    public String LABEL_SHOW_ATTRIBUTE_MEMBERS = "Show attribute members";
    public String LABEL_SHOW_CURRENCY_TAGS = "Show currency codes";
    public String LABEL_HEADER_SHADE = "Show shading";
    public String LABEL_REMEMBER_SETTINGS = "Remember my changes";
    public String LABEL_DEFAULT = "Default";
    public String LABEL_RESTORE_DEFAULTS = "Restore Form Settings";
    public String LABEL_NORMAL_ORDER = "Normal Order";
    public String LABEL_REVERSE_ORDER = "Reverse Order";

    public String LABEL_PAGE_SIZE_A0 = "A0";
    public String LABEL_PAGE_SIZE_A1 = "A1";
    public String LABEL_PAGE_SIZE_A2 = "A2";
    public String LABEL_PAGE_SIZE_A3 = "A3";
    public String LABEL_PAGE_SIZE_A4 = "A4";
    public String LABEL_PAGE_SIZE_A5 = "A5";
    public String LABEL_PAGE_SIZE_A6 = "A6";
    public String LABEL_PAGE_SIZE_A7 = "A7";
    public String LABEL_PAGE_SIZE_A8 = "A8";
    public String LABEL_PAGE_SIZE_A9 = "A9";
    public String LABEL_PAGE_SIZE_A10 = "A10";
    public String LABEL_PAGE_SIZE_ARCH_A = "ARCH_A";
    public String LABEL_PAGE_SIZE_ARCH_B = "ARCH_B";
    public String LABEL_PAGE_SIZE_ARCH_C = "ARCH_C";
    public String LABEL_PAGE_SIZE_ARCH_D = "ARCH_D";
    public String LABEL_PAGE_SIZE_ARCH_E = "ARCH_E";
    public String LABEL_PAGE_SIZE_B0 = "B0";
    public String LABEL_PAGE_SIZE_B1 = "B1";
    public String LABEL_PAGE_SIZE_B2 = "B2";
    public String LABEL_PAGE_SIZE_B3 = "B3";
    public String LABEL_PAGE_SIZE_B4 = "B4";
    public String LABEL_PAGE_SIZE_B5 = "B5";
    public String LABEL_PAGE_SIZE_FLSA = "FLSA";
    public String LABEL_PAGE_SIZE_FLSE = "FLSE";
    public String LABEL_PAGE_SIZE_HALFLETTER = "Half Letter";
    public String LABEL_PAGE_SIZE_LEDGER = "Ledger";
    public String LABEL_PAGE_SIZE_LEGAL = "Legal";
    public String LABEL_PAGE_SIZE_LETTER = "Letter";
    public String LABEL_PAGE_SIZE_NOTE = "Note";
    /**
     * The escaped quotes make the label display as 11"x17".
     */
    public String LABEL_PAGE_SIZE_11x17 = "11\"x17\"";

    public String LABEL_USE_MRU = "Use Members on Form";
    public String LABEL_HIDE_PROMPT = "Hide Prompt";

    public String LABEL_DEF_DIMENSION = "Dimension";
    public String LABEL_ADD_DIMENSION = "Add Dimension";

    public String LABEL_SEARCH = "Search";
    public String LABEL_SEARCH_MEMBER_NAME = "Name";
    public String LABEL_SEARCH_ALIAS_NAME = "Alias";
    public String LABEL_SEARCH_DESCRIPTION = "Description";
    public String LABEL_SEARCH_CODE = "Currency Code";
    public String LABEL_AUTO_SUGGEST = "Start typing for suggestions";
    /**
     * Holds the same text as LABEL_SEARCH_DESCRIPTION, but it is a separate field, so changing one
     * leaves the other as it is.
     */
    public String LABEL_SEARCH_COUNTRY = "Description";
    public String MSG_SEARCH_TEXT_NOT_FOUND = "The specified text was not found.";

    public String LABEL_DIMENSION_PROPERTIES = "Dimension Properties";
    public String LABEL_EDIT_DIMENSION_PROPERTIES = "Edit Dimension Properties";
    public String LABEL_VIEW_DIMENSION_PROPERTIES = "View Dimension Properties";

    public String MSG_DIMENSION_NOT_SPECIFIED = "No dimension was specified. Click OK to return to the previous page.";

    public String LABEL_APPLY_SECURITY = "Apply Security";
    public String LABEL_TYPE = "Type";

    public String LABEL_TEXT = "Text";
    public String MSG_MISSING_SEARCH_STRING =
            "Search text cannot be empty. Enter valid search text.";
    public String MSG_SEARCH_STRING_NOT_FOUND =
            "Search is complete. No results were found.";

    /**
     * The line break is followed by a space, so the second line starts with a leading blank.
     */
    public String MSG_MULTIPLE_MEMBERS_SELECTED =
            "You have selected multiple members.\n Only one member may be selected for this operation.";
    public String MSG_MULTIPLE_WINDOW_OPEN =
            "Window is already open.\n Do you want to close already opened window.";

    /**
     * The three literals are joined at compile time into one string. The trailing space in each of
     * the first two pieces is what keeps the sentences apart; dropping one runs two sentences
     * together.
     */
    public String MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE =
            "You are trying to change data that has been changed by a user on another server. " +
            "Wait a few seconds and try again. If you continue to see this error message, " +
            "please contact your administrator.";

    /**
     * The digits in these three labels are part of the displayed names and are kept as written.
     */
    public String LABEL_445 = "445 Distribution";
    public String LABEL_454 = "454 Distribution";
    public String LABEL_544 = "544 Distribution";

    public String MSG_LABEL_ONLY_CANNOT_HAVE_CUSATTVAL =
            "Members with Label Only data storage property cannot have attribute values associated with them.";

     public String MSG_CONFIRM_DELETE_BASE_MEMBER =
             "Are you certain you want to delete the selected member, its descendants, and associated shared members?";

    /**
     * Attribute Annotation info box labels
     */
    public String LABEL_ANN_TITLE = "Title";
    public String LABEL_ANN_AUTHOR = "Author";
    public String LABEL_ANN_DATE = "Date";
    public String LABEL_ANN_TEXT = "Text";

    /**
     * Expand and Collapse Descendants labels
     */
    public String LABEL_EXPAND_DESCENDANTS = "Expand Descendants";
    public String LABEL_COLLAPSE_DESCENDANTS = "Collapse Descendants";

    /**
    * Tells the user how to choose a destination member for a move and how
    * to cancel the move.
    */
    public String LABEL_MOVE_OPERATION_DESCRIBE =
            "After clicking this button, choose a destination member to move the selected member and its descendants.\n" +
            "NOTE: The cursor will change to indicate that you have an active move.\n" +
            "Re-clicking on the move button or any other button/link will cancel the move operation.";

    public String LABEL_START_YEAR = "Start Yr.";
    public String LABEL_END_YEAR = "End Yr.";
    public String LABEL_EXCH_TABLE = "Exch. Table";

    /**
    * Warning message when user attempts to sort the outline
    */
    public String MSG_WARN_OUTLINE_SORT =
        "Sorting changes the order of your outline. You cannot undo it. Are you sure you want to proceed?";

    public String MSG_WARN_DELETE_MEMBER =
        "Deleting this member will also delete all of its planning units (including data), all of its descendants, " +
        "and all planning units (including data) associated with those descendants. " +
        "Are you sure you want to proceed?";

    public String LABEL_PREDEFINED_SYMBOL = "Select from Predefined Symbols";

    public String MSG_ERROR_INVALID_CURRENCY_SYMBOL = "You have entered an invalid currency symbol.\nPlease try again.";

    public String LABEL_CUT = "Cut";

        /**
     * Error message when cannot disable for process management for a scenario being used in a planning unit.
     */
    public String MSG_CANT_DISABLE_SCENARIO_FOR_PM =
        "Cannot save \"%SCENARIO_NAME%\". You need to select Enabled for Process Management for this scenario because it is used in a planning unit that has been started.";

    /**
     * Error message when cannot disable for process management for a version being used in a planning unit.
     */
    public String MSG_CANT_DISABLE_VERSION_FOR_PM =
        "Cannot save \"%VERSION_NAME%\". You need to select Enabled for Process Management for this version because it is used in a planning unit that has been started.";

    /**
     * Three ASCII periods, not a single ellipsis character.
     */
    public String STRING_ELLIPSES = "...";

    public String ACTION_PRINT = "Print...";
    public String ACTION_PRINT_PREVIEW = "Print Preview";

    public String MSG_CONFIRM_CANCEL_BEFOREUNLOAD =
        "All unsaved changes will be lost.";
    public String LABEL_SELECT_PLANNING_UNIT = "Process Definition";
    public String LABEL_PLANNING_UNITS = "Planning Units";
    public String LABEL_ALL_PLANNING_UNITS = "All Planning Units";
    public String LABEL_REPORTING = "Reporting";
    public String LABEL_REPORT = "Report";

    public String TAB_FORMS            = "Forms";
    public String TAB_USER_GROUP       = "Users and Groups";
    public String TAB_ASSIGNED_ACCESS  = "Assigned Access";
    public String TAB_EFFECTIVE_ACCESS = "Effective Access";
    public String TAB_PRINT_ANNOTATIONS = "Planning Unit Annotations";
    public String LABEL_TIME_FROM_LAST_ACCESS = "Time since last access (hh:mm:ss)";
    public String LABEL_APPLY_CURR_FORMAT_TOOLTIP = "This item is not applicable for multi-currency applications";

    public String LABEL_RESTORE_PRINT_DEFAULTS = "Restore Print Settings";

    public String LABEL_OBJECTS_AVAILABLE_FOR_REPORT = "Available Objects";
    public String LABEL_OBJECTS_SELECTED_FOR_REPORT = "Selected Objects";

    public String LABEL_USERS_AVAILABLE_FOR_REPORT = "Available Users";
    public String LABEL_USERS_SELECTED_FOR_REPORT = "Selected Users";

    public String LABEL_GROUPS_AVAILABLE_FOR_REPORT = "Available Groups";
    public String LABEL_GROUPS_SELECTED_FOR_REPORT = "Selected Groups";

    public String LABEL_FORMS_AVAILABLE_FOR_REPORT = "Available Forms";
    public String LABEL_FORMS_SELECTED_FOR_REPORT = "Selected Forms";
    public String LABEL_FORMS_SELECTED_USERS_GROUPS = "Selected Users and User Groups";

    public String LABLE_PM_SELECT_OWNERS = "Select and Assign Owner";
    public String LABLE_PM_SELECT_REVIEWERS = "Select and Assign Reviewers";
    public String LABLE_PM_SELECT_NOTIFIERS = "Select and Assign Users to Notify";

    /**
     * %GROUP_NAME% is a token in the text, and the two security labels below use %OBJECT_NAME% the
     * same way. A different token spelling here would show up literally in the output.
     */
    public String LABEL_PDF_USERS_IN_GROUP = "Users in group - %GROUP_NAME%";
    /**
     * %USER_NAME% is a token in the text; it stays in this exact form.
     */
    public String LABEL_PDF_GROUPS_ASSIGNMENT = "Group assignment for user - %USER_NAME%";
    public String LABEL_PDF_ASSIGNED_SECURITY_OBJECT = "Assigned security for %OBJECT_NAME%";
    public String LABEL_PDF_EFFECTIVE_SECURITY_OBJECT = "Effective security for %OBJECT_NAME%";

    public String LABEL_USERSGROUPS_AVAILABLE_FOR_REPORT = "Available Users and Groups";
    public String LABEL_USERSGROUPS_SELECTED_FOR_REPORT = "Selected Users and Groups";

    public String LABEL_GROUPS = "Groups";
    public String LABEL_USER_ALL = "All users";
    public String LABEL_GROUP_ALL = "All groups";
    public String LABEL_USER_ADMIN = "Administrator";
    public String LABEL_USER_INTERACTIVE = "Interactive";
    public String LABEL_USER_PLANNER = "Planner";

    public String LABEL_ALL_USERS_GROUPS = "All users and groups";
    public String LABEL_GROUPBY_USER_GROUP = "User and Group";

    /**
     * Same text as LABEL_USER_ALL and LABEL_GROUP_ALL above. These are independent fields, so a
     * wording change has to be made in each one that should change.
     */
    public String LABEL_ALL_USERS = "All users";
    public String LABEL_ALL_GROUPS = "All groups";
    public String LABEL_ALL_OBJECTS = "All objects";
    public String LABEL_OBJECTS = "Objects";
    public String LABEL_ORIGIN = "Origin";

    public String LABEL_ASSIGNED_ON_OBJECT = "Assigned on Object";
    public String LABEL_ASSIGNED_RELATION = "Assigned Relation";
    public String LABEL_ASSIGNED_TO_USER = "Assigned to User";

    public String MSG_SELECT_CUSTOM_OPTION = "To select or enter values, select Custom from the drop-down list";

    public String BUTTON_CREATE_REPORT = "Create Report";
    public String BUTTON_GENERATE_XML = "Generate XML";
    public String SAVE_REPORT = "Save Report";

    public String LABEL_PDF_USER_GROUP_REPORT_TITLE = "Users and Groups";
    public String LABEL_PDF_EFFECTIVE_ACCESS_REPORT_TITLE = "Effective Access";
    public String LABEL_PDF_ASSIGNED_ACCESS_REPORT_TITLE = "Assigned Access";

    public String TAB_AUDITING = "Auditing";
    public String LABEL_AUD_TITLE = "Select Actions to Audit";
    public String LABEL_AUD_DIM_ADMIN = "Dimension Administration";
    public String LABEL_AUD_ALIAS_TABLE_ADMIN = "Alias Table Administration";
    public String LABEL_AUD_DATA = "Data";
    public String LABEL_AUD_LAUNCH_RULES = "Launch Business Rules";
    public String LABEL_AUD_FORM_DEF = "Form Definition";
    public String LABEL_AUD_FORM_FOLDER_ADMIN = "Form Folder Administration";
    public String LABEL_AUD_WORKFLOW = "Workflow";
    public String LABEL_AUD_COPY_VER = "Copy Version";
    public String LABEL_AUD_SECURITY = "Security";
    public String LABEL_AUD_USER_ADMIN = "Users Administration";
    public String LABEL_AUD_GROUP_ADMIN = "Groups Administration";

    public String LABEL_AUD_SAVE = "Save Selections";

    public String MSG_NO_VALID_SELECTION_FOR_REPORT = "Please select an item for creating report";
    public String MSG_AUDITING_SUCCESS = "Auditing options saved";

    public String MSG_NO_ROWS_FOR_REPORT = "The requested report do not contain any rows.";
    public String MSG_NO_ANNOTATION_FOR_REPORT = "No Planning Unit Annotations were found for generating report.";
    public String MSG_NO_PU_FOR_REPORT = "No Planning Unit was found or started";
    public String MSG_CLOSE_ALL_REPORTING_WIN = "Close all report results?";
    /**
     * Ends with " - " so that whatever is appended reads as the second half of the title.
     */
    public String MSG_DEFAULT_RPT_TITLE = "Report Results - ";
    public String MSG_NO_PROCESS_STATUS_SELECTED = "Please select at least one process status.";

    public String LABEL_DT_MINIMIZE = "Minimize";
    public String LABEL_DT_RESTORE = "Restore";
    public String LABEL_DT_RESET = "Reset to Default";
    public String LABEL_DT_RESTORE_ALL = "Restore All";
    public String LABEL_DT_RESET_ALL = "Reset All to Default";
    /**
     * Starts with " - " because it is meant to follow other text, such as a column title. For
     * example, "Q1" plus this reads "Q1 - Click and drag to resize this column, ...". The drag and
     * no-drag variants share that leading separator.
     */
    public String MSG_DT_TITLE_DRAG = " - Click and drag to resize this column, or double-click to minimize and restore it";
    public String MSG_DT_TITLE_NODRAG = " - Double-click to minimize and restore this column";
    public String MSG_DT_MINIMIZING = "Minimizing column...";
    public String MSG_DT_RESTORING = "Restoring column...";
    public String MSG_DT_RESETTING = "Resetting column to original size...";
    public String MSG_DT_RESTORING_ALL = "Restoring all columns...";
    public String MSG_DT_RESETTING_ALL = "Resetting all columns to original sizes...";
    public String MSG_DT_DONE = "Done";
    public String LABEL_DT_SIZETOFIT = "Size-to-Fit";

    /**
     * Same text as LABEL_DT_SIZETOFIT. The two are separate fields and can differ.
     */
    public String LABEL_SIZETOFIT_COLUMNS = "Size-to-Fit";
    public String LABEL_PUS = "Planning Units";

    public String LABEL_CURRENCIES_TRIANGULATION = "Triangulation Currencies";

    public String LABEL_DE_TB_FIRST = "First";
    public String LABEL_DE_TB_AVERAGE = "Average";

    public String LABEL_USAGE = "Show Usage";
    public String LABEL_DE_MEMBER_USAGE = "Member Usage";

    public String LABEL_DE_TB_SKIP = "Skip";

    public String LABEL_DE_TB_SKIP_NONE = "None";
    public String LABEL_DE_TB_SKIP_MISSING = "Missing";
    public String LABEL_DE_TB_SKIP_ZEROES = "Zeros";
    public String LABEL_DE_TB_SKIP_MANDZ = "Missing And Zeros";

    /**
     * The properties file name is written into the literal, not passed as a token, so it always
     * shows exactly this name.
     */
    public String MSG_ADM_MISSING_PROP_FILE = "Unable to locate properties file: HspJSHome.properties";

    public String MSG_ADM_ERR_ON_LOGIN = "Unsuccessful logon. Please verify that you have correct credentials to log in.";
    public String MSG_ADM_ERR_OPENING_APP = "An error occurred while connecting to application.";
    public String MSG_ADM_ERR_CLOSING_APP = "An error occurred while disconnecting from application.";
    /**
     * The type value is shown inside "(...)" in place of %CLS_TYPE%.
     */
    public String MSG_ADM_UNK_CLSTYPE = "Unrecognized or unsupported class type association for object.  Type - (%CLS_TYPE%)";
    public String MSG_ADM_NO_CLSTYPE_OBJ = "Class type object could not be found. Object - (%OBJECT%)";
    public String MSG_ADM_ERR_SETTING_DBGLVL = "An error occurred while setting debug level.";

    /**
     * Uses the %CLS_TYPE% token, the same token as the unrecognized class type message. Whatever
     * value fills that token is what appears after "Object -".
     */
    public String MSG_ADM_ERR_LOADING_OBJECT = "An error occurred while loading object information.  Object - (%CLS_TYPE%)";
    public String MSG_ADM_ERR_GETTING_PROPTYPE = "An error occurred while retrieving property type.";
    public String MSG_ADM_ERR_GETTING_MBRPROPS = "An error occurred while retrieving member properties.";
    public String MSG_ADM_ERR_GETTING_OBJ_PROPVAL = "An error occurred while retrieving object property value.";
    /**
     * %PATH%, %METHOD%, %PROPERTY% and %NAME% in the messages below are tokens like %CLS_TYPE%.
     * Each is wrapped in "(...)" so the inserted value stands apart from the sentence.
     */
    public String MSG_ADM_INVALID_PATH = "Invalid path for object cursor.  Path - (%PATH%)";
    public String MSG_ADM_INVALID_PATH_VALUE = "Invalid object value for object cursor";
    public String MSG_ADM_INVALID_METHOD_CALL = "Invalid or unsupported method call.  Method - (%METHOD%)";
    public String MSG_ADM_INVALID_PROPERTY_GET = "Unknown property for object.";
    public String MSG_ADM_INVALID_PROPERTY_SET = "Invalid attempt to set property for object.  Property - (%PROPERTY%)";
    public String MSG_ADM_ERR_INIT_PROPERTY = "An error occurred while initializing properties for object.";
    public String MSG_ADM_ERR_GEN_DYNPROPS = "An error occurred while generating dynamic class types for object.";
    public String MSG_ADM_UNK_DIMTYPE = "Unknown dimension type.";
    public String MSG_ADM_INVALID_APPNAME = "Unknown or invalid application name.  Name - (%NAME%)";
    public String MSG_ADM_ERR_DUP_SESSION = "A session has already been established. Invalid request.";

    public String MSG_ADM_ERR_MBRQRY = "An error occurred while processing member query.";
    public String MSG_ADM_ERR_CUBEDTAQRY = "An error occurred while processing your data query.";
    /**
     * Text for the empty-list case. It tells the user that ordering needs a member selection
     * returning at least one member.
     */
    public String MSG_ADM_CANT_SORT_EMPTY_LIST = "Cannot apply order to an empty list. Your member selection criteria needs to return at least one member.";
    public String MSG_ADM_INVALID_PGROW = "An invalid page or row was requested.";
    public String MSG_ADM_ERR_GETTING_DATA = "An error occurred while retrieving data values for grid.";
}
