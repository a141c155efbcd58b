package com.brinera.planning;

/**
 * Every field is a public, non-final instance field, so each new instance builds its own copy of
 * all these strings and arrays. Any holder of an instance can reassign a field, and a subclass can
 * replace a value in its own initializer, without touching the text seen through other instances.
 */
public class HspBaseMsgs {

	public String MSG_AREA_NOT_RECTANGULAR = "The data you are trying to paste is not rectangular.";
	public String MSG_NON_NUMERIC = "The data you are trying to paste contains non-numeric values.";
	public String MSG_PASTE_SHAPES = "The data cannot be pasted because the copy area and paste area are not the same shape. Either paste into a single cell, or select an area that is the same shape as the data copied.";
	public String MSG_EDGE_PASTE = "The data cannot be pasted because it extends past the edge of the grid.";
	public String MSG_AREA_ADJUST_RESULT = "Adjusting the selected area would result in an invalid number.";
	public String MSG_AREA_ADJUST_TEXT = "The area you tried to adjust contained non-numeric entries.";
	public String MSG_ADJUST_TOO_MANY_LEVELS = "The area you are trying to adjust contains multiple levels in one or more dimensions.";
	/**
	 * Lists three kinds of entries that cannot be adjusted, where MSG_ADJUST_TEXT below covers
	 * non-numeric ones. Keep the two aligned if the rules change.
	 */
	public String MSG_ADJUST_READONLY = "Read-only, locked or supporting detail entries cannot be adjusted.";
    public String MSG_ADJUST_TEXT = "Non-numeric entries cannot be adjusted.";

	public String MSG_SELECT_ONE_CELL = "This action cannot be taken on multiple source cells at the same time. Please select a single source cell.";
	public String MSG_SELECT_CELL = "Please select a cell";

	public String MSG_BR_STATUS_PAGE   = "This page displays the status of background jobs that are currently executing and are greater than the threshold time.";
	public String MSG_NO_RTPS_FOR_BR   = "There are no RTPs for the selected rule.";
	public String MSG_BR_NOT_RUNNING   = "Business rule no longer exists in running mode.";

    public String LABEL_ADD = "Add";
	public String LABEL_CREATE = "Create";
	/**
	 * Unlike LABEL_CREATE, this value ends in an HTML non-breaking-space entity. It only shows as
	 * a space where the text is parsed as HTML, and it appears literally anywhere else.
	 */
	public String LABEL_CUBE_CREATE = "Create&nbsp;";

	public String LABEL_EDIT = "Edit";
	public String LABEL_DELETE = "Delete";
	public String LABEL_DELETE_SECTION = "Delete Section";
	public String LABEL_MOVE = "Move";
	public String LABEL_SAVE = "Save";
	public String LABEL_SAVE_AS = "Save As";
	public String LABEL_CANCEL = "Cancel";
	public String LABEL_GO = "Go";

	public String LABEL_EXISTING_ANNOTATIONS = "Existing Annotations";
	public String LABEL_PU_ANNOTATIONS = "Planning Unit Annotations";
	public String MSG_MISSING_PARAMETERS = "Missing Parameters.";

	public String LABEL_PM_STATE = "PM State";
	public String LABEL_STATE_NAME = "Name of the PM State";

	public String MSG_INVALID_STATE_ID = "Invalid state ID.";
	public String MSG_NO_STATES = "No states are defined.";
	public String MSG_SELECT_PM_STATE_EDIT = "Please select the PM state to edit.";
	public String MSG_SELECT_PM_STATE_DELETE = "Please select the PM state to delete.";
	public String MSG_ENTER_VALID_STATE = "Please enter a valid state name.";

	public String LABEL_PM_ACTION = "PM Action";
	/**
	 * Entries have no key other than their position, so reordering or inserting an entry shifts
	 * the text found at each index. The array is also mutable: writing an element changes it for
	 * everyone holding this instance.
	 */
	public String[] PROCESS_ACTION_AFFECTS = new String[]{"Ancestors", "Descendants", "Both", "Neither"};
	public String LABEL_ACTION_NAME = "Name of the PM action";
	public String LABEL_ACTION_AFFECTS = "Action Affects";

	public String MSG_SELECT_PM_ACTION_EDIT = "Please select the PM action to edit.";
	public String MSG_SELECT_PM_ACTION_DELETE = "Please select the PM action to delete.";
	public String MSG_ENTER_VALID_ACTION = "Please enter a valid action name.";
	public String MSG_INVALID_ACTION_ID = "Invalid action ID.";
	public String MSG_NO_ACTIONS = "No actions are defined.";

	public String LABEL_PM_EFFECT = "PM effect";
	public String LABEL_EFFECT_NAME = "Name of the PM effect";

	public String LABEL_AUDIT_ACTION = "Audit Action";
	public String LABEL_AUDIT_INDIRECT_ACTION = "Audit Indirect Action";

	public String LABEL_FROM = "From";
    /**
     * LABEL_TO and LABEL_FROM have colon variants stored as separate fields below. Changing the
     * wording of one does not change the other.
     */
    public String LABEL_TO = "To";
	public String LABEL_FROM_COLON = "From:";
	public String LABEL_TO_COLON = "To:";

    public String LABEL_MESSAGE = "Message";

	public String LABEL_OTHER = "Other";

	/**
	 * Positional like the other label arrays, so keep the order when editing. The final "Other"
	 * here, the one in PROCESS_EFFECT_MESSAGES and LABEL_OTHER are three separate values, so
	 * changing one leaves the other two as they are.
	 */
	public String[] PROCESS_EFFECT_RECIPIENTS = new String[]{"Previous Owner", "New Owner", "Actor", "Other"};
	public String[] PROCESS_EFFECT_MESSAGES = new String[]{"Change Status Message", "Other"};

	public String MSG_SELECT_PM_EFFECT_EDIT = "Please select the PM effect to edit.";
	public String MSG_SELECT_PM_EFFECT_DELETE = "Please select the PM effect to delete.";
    public String MSG_ENTER_VALID_EFFECT = "Please enter a valid effect name.";
	public String MSG_SELECT_EMAIL_CHECKBOX = "Please select the E-mail Notification checkbox before entering this value.";
	public String MSG_INVALID_EFFECT_ID = "Invalid effect ID.";
	public String MSG_NO_EFFECTS = "No effects are defined.";

    public String LABEL_PM_RULE = "PM Rule";
	public String LABEL_RULES_TABLE = "Rules Table";
	public String LABEL_CONDITIONS_TABLE = "Conditions Table";
    public String LABEL_RULES_INITIAL_STATE = "Initial State";
    public String LABEL_RULES_CHANGED_BY  = "Changed By";
    public String LABEL_RULES_ACTION = "Action";
    public String LABEL_RULES_NEW_STATE = "New State";
    public String LABEL_RULES_NEW_OWNER = "New Owner";
    public String LABEL_RULES_EFFECT = "Effect";
	public String LABEL_RULES_SCENARIO = "Scenario";
	public String LABEL_RULES_CHANGE_SCENARIO = "Change Scenario";
	public String LABEL_ALL_SCENARIOS   = "All Scenarios";
	public String LABEL_ALL_VERSIONS    = "All Versions";
	public String LABEL_ALL_ENTITIES    = "All Entities";

    /**
     * Five positional entries, with the same ordering rule as the other label arrays. Adding a
     * value lengthens the array, and removing one moves every later entry down an index.
     */
    public String[] PROCESS_USER = new String[]{"Noone", "Owner", "Anyone", "Administrator", "Self"};

	public String LABEL_PMRL_FREE_FORM = "Free Form";
	public String LABEL_PMRL_DISTRIBUTE = "Distribute";
	public String LABEL_PMRL_BOTTOM_UP = "Bottom Up";

	public String MSG_SELECT_PM_RULE_EDIT = "Please select the PM rule to edit.";
	public String MSG_SELECT_PM_RULE_DELETE = "Please select the PM rule(s) to delete.";
	public String MSG_MULTIPLE_RULE_EDIT = "You cannot edit multiple rules. Please select one rule to edit.";
	public String MSG_RULE_DELETE_CONFIRM = "Are you certain you want to delete the selected rule?";
	public String MSG_RULE_SELECT_INITIAL_STATE = "Please select an initial state.";
	public String MSG_RULE_SELECT_CHANGED_BY = "Please select a value for Changed By.";
	public String MSG_RULE_SELECT_ACTION = "Please select an action.";
    public String MSG_RULE_SELECT_NEW_STATE = "Please select a value for New State.";
    public String MSG_RULE_SELECT_NEW_OWNER = "Please select a new owner.";
	public String MSG_RULE_SELECT_EFFECT = "Please select a value for effect.";
	public String MSG_NO_RULES = "No rules are defined.";
	public String MSG_INVALID_RULE = "Invalid rule";
	public String MSG_INVALID_SCENARIO_ID       = "Invalid scenario ID.";

	public String DEFAULT_FOLDER_NAME = "";

	public String MSG_CREATE_FOLDER = "Enter the name for the new folder";
	public String MSG_RENAME_FOLDER = "Enter the new name for the folder";
	public String MSG_RENAME_FORM = "Enter the new name for the form.";
    public String MSG_INVALID_NAME = "You entered an invalid name. Please try again.";
    public String MSG_RENAMED_ADHOC = "The ad hoc grid has been renamed.";
	public String MSG_RENAMED_FORM = "The form has been renamed.";
	public String MSG_CONFIRM_DELETE_FOLDER = "Are you certain you want to delete the selected folder?";
	public String MSG_CONFIRM_DELETE_FORM = "Are you certain you want to delete the selected form(s)?";
	public String MSG_NO_FORMS_SELECTED = "You have not selected any forms.";
	/**
	 * The escaped newline splits the message into two lines wherever line breaks are honoured. The
	 * leading space on the second line is part of the text.
	 */
	public String MSG_MULTIPLE_FORMS_SELECTED = "You have multiple forms selected.\n You can only edit one form at a time.";
	public String MSG_CANNOT_EDIT_ADHOC_GRID = "You cannot edit an ad hoc grid from this context. If you have the Ad Hoc Grid Creator role, open it, and use Save.";
	public String MSG_CANNOT_ASSIGN_ACCESS_ADHOC_GRID = "You cannot assign access permissions to an ad hoc grid.";
	/**
	 * Same two-line layout as MSG_MULTIPLE_FORMS_SELECTED, differing only in the second sentence.
	 */
	public String MSG_MULTIPLE_FORMS_SELECTED_RENAME = "You have multiple forms selected.\n You can rename only one form at a time.";
	public String MSG_NOT_FORM_DESIGNER = "You do not have sufficient access to design forms.";
	public String MSG_CONNECT = "Error: Unable to connect to server. Click OK to return to the previous page.";
	public String MSG_ERROR_DETECTED = "An error was encountered while loading this page. Click OK to return to the previous page.";
	public String MSG_NEED_FORM_NAME = "You must enter a name for this form.";
	/**
	 * Words between percent signs are tokens kept verbatim in the text and are not filled in here.
	 * This token is shared with MSG_FOLDER_NAME_TOO_LONG, so renaming it in one message and not
	 * the other leaves the two inconsistent.
	 */
	public String MSG_FORM_NAME_TOO_LONG = "The name you entered for this form is too long. Please limit the name to %FM_MAX_NAME_LENGTH% characters.";
	/**
	 * Uses its own description-length token, not the name-length token used by the message above.
	 */
	public String MSG_FORM_DESC_TOO_LONG = "The description you entered for this form is too long. Please limit the description to %FM_MAX_DESC_LENGTH% characters.";
    /**
     * The annotation-length token is the only limit this message names. Keep its spelling exact so
     * the token is still recognised as one.
     */
    public String MSG_INSTRUCTIONS_TOO_LONG = "The instructions you entered for this form are too long. Please limit the instructions to %FM_MAX_ANNOTATION_LENGTH% characters.";
	public String MSG_NEED_DIM_MEMBER = "You must select a member for this dimension";
	public String MSG_NEED_ROW_DIM = "You must select at least one dimension for the row axis.";
	public String MSG_NEED_COL_DIM = "You must select at least one dimension for the column axis.";
	public String FORM_SAVED = "The form has been saved.";
	public String AD_HOC_GRID_SAVED = "The ad hoc grid has been saved.";
	/**
	 * Adds a navigation prompt to the same text that FORM_SAVED holds. Update both if the saved
	 * wording changes.
	 */
	public String MSG_SAVED = "The form has been saved. Click OK to return to the Form Management page.";

	public String MSG_NO_MEMBERS = "You do not have access to any of the members in this dimension.";
	public String MSG_DUPLICATE_DIMENSIONS_DIF_AXIS = "You cannot specify a dimension in more than one axis.";
	public String MSG_DUPLICATE_DIMENSIONS_SAME_AXIS = "You cannot specify a dimension more than once in the same axis.";
	public String MSG_NO_DIMENSIONS_ADD_ROW = "You cannot add a row without specifing dimension(s) for the row.";
	public String MSG_NO_DIMENSIONS_ADD_COL = "You cannot add a column without specifing dimension(s) for the column.";

	public String MSG_FOLDER_NAME_TOO_LONG = "The name you entered for this folder is too long. Please limit the name to %FM_MAX_NAME_LENGTH% characters.";
	/**
	 * This variant has no length token, so it gives no limit, unlike MSG_FOLDER_NAME_TOO_LONG.
	 */
	public String MSG_ADF_FOLDER_NAME_TOO_LONG = "The name you entered for this folder is too long.";
	public String MSG_FOLDER_WITH_SUBFOLDERS_DELETE = "You cannot delete a folder that contains subfolders. Please empty the folder before deleting it.";
    public String MSG_FOLDER_WITH_FORMS_DELETE = "You cannot delete a folder that contains forms. Please empty the folder before deleting it.";
	public String MSG_FOLDER_RENAME_TO = "Rename the selected task list folder to";

    /**
     * The token stands for the name that clashes. MSG_DUPLICATE_CHILDREN reuses the same token
     * name for the same purpose.
     */
    public String MSG_DUPLICATE_FORM_NAME = "Form name %OBJECT_NAME% already exists. Please enter a different name.";
	/**
	 * Carries two separate tokens. Both must stay in the text for the form name and the user name
	 * to appear.
	 */
	public String MSG_FORM_IN_USE = "The form %FORM_NAME% is currently in use and is locked by user %USER_NAME%.";
    public String MSG_SAVE_AS = "Enter the new name for the form";

	public String MSG_ILLEGAL_CHARACTER		= "The name contains an illegal character";

    public String MSG_DUPLICATE_CHILDREN = "The parent folder already contains a form/folder named : %OBJECT_NAME%.";
	public String MSG_MEMBER_NOT_EXIST = "The member %MEMBER_NAME% does not exist or you do not have access to it.";
    public String MSG_SELECTED_MEMBER_NOT_EXIST = "The member you selected does not exist.";
    public String MSG_SELECTED_OBJECT_NOT_EXIST = "The object you selected does not exist.";
	/**
	 * This message and the next differ only in naming Source Value or Target Value. Both keep the
	 * same token, so edit them together.
	 */
	public String MSG_COMPARE_VALUE_MBR_SELECTION_NOT_EXIST = "%QNAME% is null. Please check Source Value in your data validation rule conditions.";
	public String MSG_COMPARE_TO_VALUE_MBR_SELECTION_NOT_EXIST = "%QNAME% is null. Please check Target Value in your data validation rule conditions.";
	public String MSG_CONSTITUENT_FORM_NOT_EXIST = "%BLOCK% is null. One of the constituent forms did not get loaded.";
	public String MSG_NOT_ENOUGH_ACCESS_VIEW_FORM_SV = "You do not have access to view this form.";
	public String MSG_NOT_ENOUGH_ACCESS_VIEW_FORM = "You are trying to open the form, but cannot because all of the required dimensions are not present. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator.";
	public String MSG_CANNOT_APPLY_FN_TO_ATTRIBS = "Functions cannot be applied to attribute member %MEMBER_NAME%";
	public String MSG_INVALID_SELECTED_MEMBERS = "Selected members list is invalid, no selection is allowed. Please check run-time prompt limit setting.";
	public String MSG_INVALID_EXCLUDED_MEMBERS = "Excluded members list is invalid, no selection is allowed. Please check run-time prompt limit setting.";
	/**
	 * These "2" variants add a list token to the plain messages above. The plain versions name no
	 * members.
	 */
	public String MSG_INVALID_SELECTED_MEMBERS2 = "Selected members list is invalid: %SELECTED_LIST%. Please check run-time prompt limit setting.";
	public String MSG_INVALID_EXCLUDED_MEMBERS2 = "Excluded members list is invalid: %EXCLUDED_LIST%. Please check run-time prompt limit setting.";
	public String MSG_INVALID_DIM_NAME_FOR_ASYMETRIC = "Invalid Dimension Name in Asymetric %AXIS%";
	public String MSG_FORM_IN_COMPOSITE = "You cannot delete a simple form referenced in composite form. Remove this reference before deleting the form.";
	public String MSG_FORM_IN_DP_TYPE = "You cannot delete a simple form referenced in decision package type. Remove this reference before deleting the form.";

	public String MSG_CF_COMMON_DIM_SETTING_CHANGED = "Modifications made to simple forms resulted in changes to common dimensions. Verify the changes before saving this composite form.";
	/**
	 * The ampersand sits outside the percent-delimited token, so it is ordinary text that stays in
	 * front of whatever value takes the token's place. Keep the token name unchanged between its
	 * percent signs.
	 */
	public String MSG_INVALID_SUBVAR_MEMBERS = "The substitution variable &%SUB_VAR_NAME% evaluates to a value that does not belong to the run-time prompt dimension.";
	public String MSG_INVALID_FORM = "The form %FORM_NAME% is invalid.";
	public String MSG_FORM_SIZE_WARNING = "The form %FORM_NAME% is very large and could take considerable time to load. Do you wish to continue?";
	public String MSG_INVALID_PREVIEW_FORM = "The form failed validation and cannot be previewed.";
	public String MSG_NO_DIMS_IN_APP = "No dimensions were found for the application: %APP_NAME%.";
	public String MSG_FORM_DIM_INVALID = "The form definition is invalid. The following dimension is not valid for this form: %DIM_NAME%.";
	public String MSG_MISSING_DIMS = "Not all dimensions are represented in the form.";
	public String MSG_PROCESSING_FORM_DATA = "An error occurred while processing the form.";

	public String MSG_FORM_DEF_MISSING_COL_AND_ROW = "A dimension must be specified for the both the column and row axes. Please complete your form before trying to preview it.";
	public String MSG_FORM_DEF_MISSING_ROW = "A dimension must be specified for the row axis. Please complete your form before trying to preview it.";
	public String MSG_FORM_DEF_MISSING_COL = "A dimension must be specified for the column axis. Please complete your form before trying to preview it.";
	public String MSG_FORM_DEF_INCOMPLETE = "The form definition is not yet complete. Please complete your form before trying to preview it.";
	public String MSG_INVALID_DIMENSION = "The dimension %DIMENSION_NAME% is invalid.";
	public String MSG_INVALID_PARAMETER = "The parameter %PARAM_NAME% is invalid.";
	public String MSG_INVALID_GRID_TYPE = "Unknown default grid type: %PARAM_NAME%.";
	public String MSG_INVALID_METHOD_TYPE = "Unknown method type: %PARAM_NAME%.";
	public String MSG_MOVE_INVALID = "The source and the destination folder of the move cannot be the same.";
	public String MSG_SELECT_DEST = "Select the destination folder";
	public String MSG_EMPTY = "Empty";

	public String MSG_FOLDER_EMPTY = "This folder is empty.";
	public String MSG_NO_BUSINESS_RULES = "No business rules are available.";
	public String MSG_REMOVE_DEFAULT_SCRIPT  = "This script is part of the form and cannot be removed.";
	public String MSG_MOVE_ONE_RULE = "Only one rule can be moved at a time.";
	public String MSG_MOVE_ONE_MENU = "Only one menu can be moved at a time.";
	public String MSG_MOVE_ONE_VAR = "Only one variable can be moved at a time.";
	public String MSG_MIN_MAX_PRECISION = "Minimum precision cannot be greater than the maximum precision.";
	public String MSG_TOO_MANY_MEMBERS = "Too many members are specified in the initialization string.";
	public String MSG_SELECT_ONE_MEMBER = "You cannot select more than one member for this dimension.";
	public String MSG_NO_ATTRIBUTE_FUNCTIONS = "Member functions cannot be applied to attribute members.";
	public String MSG_NO_MEMBER_ATTR_FUNCTIONS = "Attribute functions cannot be applied to regular members.";
	public String MSG_NO_SUBSVAR_ATTR_FUNCTIONS = "Attribute functions cannot be applied to substitution variables.";
	public String MSG_NO_VAR_ATTR_FUNCTIONS = "Attribute functions cannot be applied to variables.";
    public String MSG_MOVE_ONE = "You can only move one at a time";
    public String MSG_MISMATCHED_QUOTES = "Error parsing initial values: mismatched quotes";
    public String MSG_SELECT_DIMENSION = "You need to select a dimension first.";

	public String MSG_CANNOT_EDIT_MULTIPLE_FORMS = "You are currently editing another form. You can edit only one form at a time. If you continue, changes to the other form will be lost.";
	public String MSG_INVALID_PATTERN_PARM = "Pattern may only contain one *, and it may only appear as the last character.";
	public String MSG_INVALID_RANGE_PARM = "Member range function requires that both members have the same generation.";
	/**
	 * The offset appears after the colon through its token, with no trailing period.
	 */
	public String MSG_INVALID_RANGE_OFFSET = "Illegal offset for RelativeMember function: %OFFSET%";
	public String MSG_IMPORT_FORM_FAILED = "The form failed to import.";
    public String MSG_CONSTITUENT_RULE_NOT_FOUND = "Could not find constituent rule %RULE_NAME%.";
    public String MSG_IMPORT_MENU_FAILED = "The menu failed to import.";

	public String MSG_FORM_NOT_AVAIL_FOR_OFFLINE = "The form is not enabled for offline: %FORM_NAME%";
	public String MSG_FORM_NOT_AVAIL_FOR_OFFLINE_SYNC_FAILED = "The form is not enabled for offline: %FORM_NAME%. Synch back failed";

	/**
	 * The tokens here sit inside square brackets that are part of the text. Keep the brackets
	 * around the token so the value still appears bracketed.
	 */
	public String MSG_INVALID_DTS_PARAMETER1 = "Invalid parameter passed into a DTS function [%PARAM%].  The parameter should be a level zero base time period descendant of %YRTOTAL%.";

	/**
	 * Two tokens, one for the parameter and one for the DTS member. Swapping them reverses the
	 * meaning of the comparison in the sentence.
	 */
	public String MSG_INVALID_DTS_PARAMETER2 = "Invalid parameter passed into a DTS function.  The generation of the parameter [%PARAM%] cannot be higher than the generation of the DTS member [%DTS%].";

	public String MSG_LM_DUPLICATE_FORM = "The form already exists in this section.";
	public String MSG_LM_CANNOT_ADD_COMPSITE_FORM = "You cannot add a composite form.";
	public String MSG_LM_SINGLE_FORM_OPERATION = "Please select only one form for this operation.";
	public String MSG_LM_SELECT_SINGLE_FORM = "To display a form name, select a single form.";
	public String MSG_LM_NO_SELECTED_PANE = "To add forms, select a section.";
	public String MSG_LM_SELECT_NEW_LAYOUT_WARNING = "Selecting a new layout deletes all modifications. All sections and forms will be deleted. This action cannot be reversed.";
	public String MSG_DELETE_PANE_WARNING = "Do you want to delete this Section? All the forms in it will be deleted. This process can't be reverted.";
	/**
	 * The text says "Pane", while the warning above it and LABEL_DELETE_SECTION say "Section".
	 * Treat these as separate strings when renaming.
	 */
	public String MSG_DELETE_PANE = "Delete Pane";
	public String MSG_SHOW_MENU = "Show Menu";
	public String MSG_SELECT_LAYOUT_WATERMARK = "Select a layout.";
	public String MSG_LM_SELECT_ONE_FORM = "Please select a form for this action";
	/**
	 * Contains an embedded newline, as the multiple-selection messages do.
	 */
	public String MSG_FORM_LABEL_INVALID = "The form label you entered has invalid characters.\nTry again with a valid label.";
	public String MSG_LM_SELECT_ATLEAST_ONE_FORM = "Please select atleast one form for this action";

	public String LABEL_LM_SELECT_LAYOUT = "Select Layout";
	public String LABEL_LM_SECTION_PROPERTY = "Section Properties";
	public String LABEL_LM_FORM_NAME = "Form Name";
	public String LABEL_LM_DISPLAY_FORMS_AS_TABS = "Display forms as Tabs";
	public String LABEL_LM_SECTION_NAME = "Section name";
	public String LABEL_LM_SECTION_HEIGHT = "Section height";
	public String LABEL_LM_SECTION_WIDTH = "Section width";
    public String LABEL_HEIGHT = "Height";
    public String LABEL_WIDTH = "Width";
	public String LABEL_LM_FORMS_PER_ROW = "Forms per Row";
	public String LABEL_LM_FORMS_PER_COLUMN = "Forms per Column";
	public String LABEL_LM_COMMON_DIMENSIONS = "Common Dimensions";

	public String LABEL_SIMPLE_FORM = "Simple Form";
	public String LABEL_COMPOSITE_FORM = "Composite Form";
	public String LABEL_ADHOC_DATA_FORM = "Ad Hoc Form";
	public String LABEL_FODLER  = "Folder";

	public String LABEL_CUSTOM_LAYOUT = "Custom Layout";
	public String LABEL_2COL_LAYOUT = "2-Column Layout";
	public String LABEL_2ROW_LAYOUT = "2-Row Layout";
	public String LABEL_LAYOUT_SELECTED = "Selected";

	public String LABEL_SET_SCOPE_GLOBAL_DIMS = "Set scope for all common dimensions as global";
	public String LABEL_GLOBAL_LAYOUT_DIMS = "Global Layout Dimensions";
	public String LABEL_POV_DIMS = "POV Dimensions";
	public String LABEL_PAGE_DIMS = "Page Dimensions";

}
