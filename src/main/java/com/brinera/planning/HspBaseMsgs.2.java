package com.brinera.planning;

/**
 * Holds the user-facing text for the planning screens, the job console and the notification
 * emails. Every field is a public, non-final instance field. Each object therefore carries its own
 * set of strings, and any code holding an instance can reassign a message. Tokens written as
 * %NAME% stay here as literal text, since this class fills none of them.
 */
public class HspBaseMsgs {
    //Clear Cell Details
    public String MSG_CLEAR_CELL_DETAILS_PANDING = "Clear cell details request taking more time so it is being processed as a backgound job. Please see the Job console page for status.";
    public String MSG_CONFIRM_CLEAR_CELL_DETAILS = "Are you certain you want to delete the Cell deatils?";
    public String MSG_NO_VERSION_SELECTED = "Please select Version.";
    public String MSG_NO_SCENARIO_SELECTED = "Please select scenario.";
    public String MSG_NEED_SEL_OPT="You must select at least one clear option";
    public String MSG_NEED_SEL_ACCOUNT = "You must select Account Dimension.";
    public String MSG_NEED_SEL_ANNO_DIM = "You must select either of account, entity, scenario, version , if account annotation is selected";
    /**
     * A separate field from MSG_CONFIRM_CLEAR_CELL_DETAILS despite the near-identical name. The
     * two carry different wording, so select by exact spelling.
     */
    public String MSG_CONFIRM_CLEAR_CELL_DEATILS ="Click 'OK' to clear cell details.";
    public String MSG_CLEAR_CELL_NEED_DIMS="The evaluated list of Dimensions cannot be empty.";
    public String MSG_NO_SUPPORTING_DEATILS="No Supporting Detail were found for the selected intersections.";
    public String MSG_SUPPORTING_DEATILS_FOUND ="Supporting Detail for the selected intersections will be deleted.";
    public String MSG_NO_CELL_TEXT = "No comments were found for the selected intersection.";
    public String MSG_CELL_TEXT_FOUND ="Comments for the selected intersections will be deleted.";

    public String MSG_NO_ACCOUNT_ANNOTATION ="No Account Annotations were found for the selected intersection.";
    public String MSG_ACCOUNT_ANNOTATION_FOUND ="Account Annotations for the selected intersections will be deleted.";

    public String MSG_NO_CELL_DOCUMENT = "No Cell-level document were found for the selected intersection.";
    public String MSG_CELL_DOCUMENT_FOUND ="Cell-level documents for the selected intersections will be deleted.";

    public String MSG_CONFIRMATION_REPORT_TITLE = "Confirmation";
    public String MSG_CONFIRMATION_REPORT =  "Press Finish to clear cell details for the following dimension intersections";
    /**
     * %DIM_ID% stays in the text literally, and whatever shows this message must swap it for the
     * dimension's name.
     */
    public String MSG_CLEAR_NO_EVALUATED_MEMBERS_IN_DIM = "all members specified for the %DIM_ID% Dimension are invalid.";
    public String MSG_CLEAR_CELL_DETAILS = "Select the Plan Type, Dimensions, Members, and Clear Options to clear cell-level details. Dimensions not selected will include all members.";
    public String MSG_NO_CLEAR_CELL_DETAILS_REPORT = "There is no clear cell details report to display";
    public String CLEAR_CELL_DETAILS_SUBMITTEDBY = "Submitted by";

    //Copy Version
    public String MSG_VERSION_COPIED = "The version has been successfully copied.";
    /**
     * The DP variant of MSG_VERSION_COPIED. Its text tells the admin that mappings and
     * calculations tied to the DP type must be rerun before totals reflect the copy.
     */
    public String MSG_DP_VERSION_COPIED = "The version has been successfully copied. Admin should run any mappings and calculation that may have been associated with the DP type to see updated totals";
    public String MSG_SELECT_SV_CLICK_GO = "Select a scenario, source version, and destination version.  Then click Go to retrieve the list of entities.";
    public String MSG_COPY_DPVER_SELECT_SV = "Select a scenario, source version, and destination version.  Then click Go to retrieve the list of decision packages.";
    public String MSG_SAME_SOURCE_DEST_VERSION = "The source and destination versions cannot be the same.";
    public String MSG_CONFIRM_COPY_VER = "You are about to copy versions, which could change your current data values. Do you want to continue?";
    public String MSG_CONFIRM_COPY_DP_VER = "You are about to copy decision packages, which could change your current data values. Do you want to continue?";
    public String MSG_NO_ENTITY_SELECTED = "Please select at least one entity.";
    public String MSG_NO_DP_SELECTED = "Please select at least one decision package.";
    /**
     * The three \n leave two blank lines between the warning and the advice. This text and the
     * next one count on a display that honours \n.
     */
    public String MSG_COPY_FROM_TARGET_TO_BU_VERSION = "Warning: Only level zero entities will be copied over from the Target Version to the Bottom Up Version.\n\n\nIt is recommended that upper level target values for selected entities be allocated to level 0 prior to copying versions.";
    public String MSG_COPY_FROM_BU_TO_TARGET_VERSION = "Warning: Entities at all levels will be copied over from the Bottom Up Version to the Target Version.\n\n\nIt is recommended that subtotal calculations be performed prior to copying versions.";
    /**
     * Covers the case where fewer than two versions exist. MSG_SAME_SOURCE_DEST_VERSION covers two
     * chosen versions being equal.
     */
    public String MSG_MORE_THAN_ONE_VERSION_REQUIRED = "At least two versions are required for copying versions. The source and destination versions cannot be the same.";
    public String MSG_NO_SOURCE_VERSION_SELECTED = "Please select source version.";
    public String MSG_NO_DEST_VERSION_SELECTED = "Please select destination version.";

    //Copy Decision Packages
    public String TIP_CDP_COPY_OPT_REPLACE="Copy data operation will wipe out the existing data with the new decision packages.";
    /**
     * Replace, append and synchronize are the three copy options. Only append mentions
     * synchronizing as an extra step, while synchronize alone touches just packages present in
     * both source and target.
     */
    public String TIP_CDP_COPY_OPT_APPEND="Copy data operation will add to the existing decision packages on the target, and synchronize data if opted.";
    public String TIP_CDP_COPY_OPT_SYNCHRONIZE="Copy data operation will update only those decision packages in target, that exist in source.";
    public String TIP_CDP_YEAR_MAPPING="Please specify source year for target years to copy data from.";
    public String MSG_CDP_SELECT_SOURCE_SV="Please select a source scenario and version to copy data.";
    public String MSG_CDP_SELECT_TARGET_SV="Please select a target scenario and version to copy data.";
    public String MSG_CDP_SELECT_DIFF_TARGET_SV="Please select different target scenario and version to copy data.";
    public String MSG_CDP_SELECT_TARGET_YEAR="Please select at least one target year to copy data.";
    public String MSG_CDP_SELECT_DP="Please select at least one decision package to copy data";
    public String MSG_CDP_SPECIFY_PERIOD_MAP="Please specify source year for at least one selected target years on Period Mappings tab.";
    public String MSG_CDP_SPECIFY_MERGE_TO_DP="You have selected to merge into target decision package, please specify name of the decision package.";
    public String MSG_CDP_NO_DPS_ON_TARGET="There do not exist any decision package for the target scenario and version, please select a different combination or try copy option replace.";
    /**
     * Both %SCENARIO_NAME% and %VERSION_NAME% need replacing. Either one left untouched reaches
     * the user as written.
     */
    public String MSG_CDP_JOB_ALREADY_IN_PROGRESS="A copy decision package task is already in progress for target scenario %SCENARIO_NAME% and version %VERSION_NAME%. Please wait for the task to complete, you can view its status in job console.";
    public String MSG_CDP_NO_DP_FOR_SV_COMBO="For the selected source scenario and version, either there do not exist any decision package, or you do not have write access to them.";
    /**
     * The version slot here is %BASELINE_VERSION%, not the %VERSION_NAME% used by the
     * job-in-progress message. One shared substitution for the copy messages would leave this
     * token showing verbatim.
     */
    public String MSG_CDP_NO_SVA_FOR_BASELINE_VERSION="No planning unit hierarchy is associated with %SCENARIO_NAME% and %BASELINE_VERSION%. Please contact your administartor.";
    public String MSG_CDP_COPIED_WITH_WARNING1="The decision packages has been successfully copied. The following decision packages did not exist on target: %DP_NAMES% and were not copied.";
    public String MSG_CDP_COPIED_WITH_WARNING2="The decision packages has been successfully copied. The for the following decision packages: %DP_NAMES%, the decision package type did not match with that on the target, and hence were not copied.";
    /**
     * Warnings one and two each take a single %DP_NAMES% list. This one covers both cases and so
     * needs two lists: %DP_NAMES1% for packages missing on the target, and %DP_NAMES2% for type
     * mismatches. A filler written for the first two would leave both tokens here unreplaced.
     */
    public String MSG_CDP_COPIED_WITH_WARNING3="The decision packages has been successfully copied. The the following decision packages did not exist on target: %DP_NAMES1% and were not copied. Also, for the following decision packages: %DP_NAMES2%, the decision package type did not match with that on the target, and hence were not copied.";

    public String MSG_PU_INVALID_ACTION = "An invalid action has been performed on the planning unit.";
    public String MSG_PU_INVALID_STATE = "The planning unit is in an invalid state.";
    public String MSG_CHOOSE_VALID_SV = "Select a valid scenario and version, and then click Go.";
    public String MSG_USE_FILTER_TO_LIST_PU = "Please use filter to select scenario and version to list planning units.";
    public String MSG_NO_PU_FOR_SELECTED_SV = "There are no planning units for the selected scenario and version combination, use filter to change your selection.";
    public String MSG_INVALID_PU = "The planning unit you selected is not started.  Please select a planning unit that has been started.";
    public String MSG_NO_PUS_STARTED = "You have no planning units started for the selected scenario and version.";
    public String MSG_INVALID_PU_FOR_HISTORY = "The planning unit you selected does not have a history.";
    public String MSG_CONFIRM_EXCLUDE = "Exclude will delete all the annotations and history associated with this planning unit.  Do you want to continue?";
    public String MSG_NULL_PU = "Invalid planning unit.";
    public String MSG_NO_PU_MATCH_FILTER = "No planning unit match the filter criteria.";
    public String MSG_NO_HISTORY_FOR_PU = "There is no history for the planning unit.";
    public String MSG_ANNOT_PU_INVALID_PARAMS = "Please enter a scenario, version, and entity name, and then press Go";
    public String MSG_NO_NEXT_OWNERS = "There are no next owners defined for the planning unit.";

    public String MSG_NO_CHANGE_ACCESS = "You do not have access to change the specified planning unit";

    public String MSG_CANT_START_PU = "Unable to start the planning unit.";
    public String MSG_PU_STARTED = "The planning unit has been started.";
    public String MSG_CANT_EXCLUDE_PU = "Unable to exclude the planning unit.";
    public String MSG_PU_EXCLUDED = "The planning unit has been excluded.";
    public String MSG_CANT_PROMOTE_PU = "Unable to promote the planning unit.";
    public String MSG_PU_PROMOTED = "The planning unit has been promoted.";
    public String MSG_CANT_SIGNOFF_PU = "Unable to sign off on the planning unit.";
    public String MSG_PU_SIGNEDOFF = "The planning unit has been signed off.";
    public String MSG_CANT_REJECT_PU = "Unable to reject the planning unit.";
    public String MSG_PU_REJECTED = "The planning unit has been rejected.";
    public String MSG_CANT_APPROVE_PU = "Unable to approve the planning unit.";
    public String MSG_PU_APPROVED = "The planning unit has been approved.";
    public String MSG_INVALID_ACTION = "Unable to change the status.  Please specify a valid action.";
    public String MSG_CANT_CHANGE_PU = "Unable to change the status of the planning unit.";
    public String MSG_PU_CHANGED = "The planning unit has been changed.";

    public String MSG_CANT_SAVE_PREFERENCES = "Unable to save user preferences.";
    public String LABEL_USER_PREFERENCES = "User Preferences"; 
    public String LABEL_APPLICATION_SETTINGS = "Application Settings";

    public String LABEL_EMAIL_CC_OWNER = "Copy the Application Owner";
    public String LABEL_DATA_OPTIONS = "Number Formatting";
    public String LABEL_THOUSANDS_SEPARATOR = "Thousands Separator";
    /**
     * These are the choices offered for either separator. The same list serves both the thousands
     * and decimal settings, which is why the two rules below are needed.
     */
    public String LABEL_NONE = "None";
    public String LABEL_COMMA = "Comma";
    public String LABEL_POINT = "Dot";
    public String LABEL_SPACE = "Space";
    public String LABEL_DECIMAL_SEPARATOR = "Decimal Separator";

    public String LABEL_NEGATIVE_STYLE = "Negative Sign";
    public String LABEL_NEGATIVE_NORMAL = "Prefixed Minus";
    public String LABEL_NEGATIVE_REVERSE = "Suffixed Minus";
    public String LABEL_NEGATIVE_PARENS = "Parentheses";
    public String LABEL_NEGATIVE_COLOR = "Negative Color";
    public String LABEL_BLACK = "Black";
    public String LABEL_RED = "Red";
    public String LABEL_PARENT_CELL_BG = "Parent cell background";
    public String LABEL_VERDANA = "Verdana";
    public String LABEL_ARIAL = "Arial";
    public String LABEL_TAHOMA = "Tahoma";
    public String LABEL_TIMES = "Times New Roman";
    public String LABEL_GRID_DISPLAY = "Grid display";
    public String LABEL_PAGE_SETTINGS = "Page Options";
    public String LABEL_DATE_FORMAT = "Date Format";

    public String LABEL_APPLY_TO_ALL = "Apply to All";

    /**
     * Together with MSG_SPECIFY_BOTH, this states the separator rules. The thousands and decimal
     * marks must differ, and either both are set or both stay at LABEL_USE_CUR_DEFAULT.
     */
    public String MSG_SAME_SEPARATOR = "The thousands and decimal separators cannot be the same symbol.";
    public String LABEL_USE_CUR_DEFAULT = "Use Default Setting";
    public String MSG_SPECIFY_BOTH = "The thousands and decimal separators must either both be specified, or both set to use the default setting.";

    public String LABEL_PM_OPTIONS = "Process Management Options";
    public String LABEL_SHOW_PU_ALIAS = "Show Planning Units as Aliases";

    public String LABEL_MISC_SETTINGS = "Other Options";
    public String LABEL_FORM_WARNING = "Warn if form larger than cells specified";
    /**
     * The leading space separates this tail from whatever is written before it. Trimming it would
     * run the words together.
     */
    public String LABEL_FORM_WARNING2 = " cells.";
    public String LABEL_PM_VALIDATION_REPORT = "Validation Report";

    public String LABEL_SHOW_ALIAS = "Member Name/Alias Display";
    public String LABEL_PARTIAL_GRID_FETCH_SIZE = "Partial Grid Fetch Size(Rows,Columns)";
    public String MSG_INVALID_GRID_FETCH_SIZE = "Invalid partial grid fetch size specified.";
    public String LABEL_USER_IMAGE = "User Image";
    public String LABEL_CHOOSE_USER_IMAGE = "Choose File";
    public String MSG_IMAGE_LIMIT_EXCEEDED = "The file could not be uploaded because it is too large..";
    /**
     * The 500 KB figure exists only in this text, and nothing in this class checks a file size. If
     * the enforced limit changes, the number here has to be updated by hand.
     */
    public String LABEL_IMAGE_LIMIT_NOTE = "Please note that the maximum file size limit is 500 KB"; 

    public String MSG_CANT_SAVE_ANN = "Unable to save the annotation.";
    public String MSG_ANN_NO_TITLE = "Unable to save the annotation. Please specify a title for the annotation.";
    public String MSG_ANN_SAVED = "The annotation has been saved.";
    public String MSG_NO_ANNOTATIONS = "No annotations are available for this planning unit.";
    public String MSG_SPECIFY_ANN_TITLE = "Please specify a title for your annotation.";
    /**
     * As with the image note, 1500 is only wording. No length is checked here, so the figure must
     * match whatever limit is applied.
     */
    public String MSG_ANN_TOO_LONG = "Please limit your input to 1500 or less characters.";
    public String LABEL_ANNOTATIONS = "Annotations";
    public String LABEL_ANNOTATION = "Annotation";

    public String MSG_CONFIRM_DELETE_FXTABLE = "Are you certain you want to delete the selected FX table?";
    public String EXCHANGE_RATE_UNLOAD_MSG = "There is unsaved data in the table";
    public String SELECT_EX_DISPLAY_OPTIONS= "Please select at least one display option to proceed.";

    /**
     * The subject and body share %APP_NAME%, %SCENARIO%, %VERSION% and %ENTITY%, so one set of
     * values fills both.
     */
    public String MSG_PM_EMAIL_NOTIFY_TITLE = "Planning Process Management - Notification on %APP_NAME% (%SCENARIO%, %VERSION%, %ENTITY%)";
    /**
     * This is an HTML body. The \n after the first colon is only whitespace to an HTML renderer,
     * so the visible breaks come from the <br/> tags. The pieces are joined with no separator, so
     * each piece opens with its own <br/> or space, and those must stay when editing.
     */
    public String MSG_PM_EMAIL_NOTIFY_MSG = "<p>For your information, an action has been taken on the Planning Unit:\n" +
    " (%SCENARIO%, %VERSION%, %ENTITY%)<br/>" +
    "<br/>Last Owner: %PREV_OWNER% " +
    "<br/>Current Owner: %OWNER% " +
    "<br/>Time: %DATE_TIME% " +
    "<br/>Current Status: %PROCESS_STATE% " +
    "<br/>Application Name: %APP_NAME% " +
    "<br/><br/>Notification Details " +
    "<br/><br/>Annotation Title: %ANN_TITLE% <br/>" +
    "<br/>Annotation Text: %ANN_TEXT% <br/></p>";

    public String MSG_PM_EMAIL_RECEIVER_TITLE = "Planning Process Management - Action required on %APP_NAME% (%SCENARIO%, %VERSION%, %ENTITY%)";
    /**
     * %URL% appears twice, once as the href target and once as the link text, so both copies take
     * the same value. The trailing space after "promoted to you." keeps the two sentences apart
     * once the pieces are joined.
     */
    public String MSG_PM_EMAIL_RECEIVER_MSG = "<p>This planning unit (%SCENARIO%, %VERSION%, %ENTITY%) has been promoted to you. " +
    "Review the planning unit and take the appropriate action." +
    "<br/><br/>Additional Information: %ADDITIONAL_INFO%" +
    "<br/><br/>URL to Check Status: <a href='%URL%'>%URL%</a>" +
    "<br/><br/>Last Owner: %PREV_OWNER%" +
    "<br/>Current Owner: %OWNER%" +
    "<br/>Time: %DATE_TIME%" +
    "<br/>Current Status: %PROCESS_STATE%" +
    "<br/>Application Name: %APP_NAME%" +
    "<br/><br/>Notification Details" +
    "<br/><br/>Annotation Title: %ANN_TITLE%" +
    "<br/><br/>Annotation Text: %ANN_TEXT%<br/></p>";

    public String MSG_PM_EMAIL_SENDER_TITLE = "Planning Process Management - Notification on %APP_NAME% (%SCENARIO%, %VERSION%, %ENTITY%)";
    /**
     * Same layout as the receiver body except for the opening sentence. The fields from Additional
     * Information onward come in the same order, with the same tokens.
     */
    public String MSG_PM_EMAIL_SENDER_MSG = "<p>For your information, this planning unit (%SCENARIO%, %VERSION%, %ENTITY%) requires additional approval." +
    "<br/><br/>Additional Information: %ADDITIONAL_INFO%" +
    "<br/><br/>URL to Check Status: <a href='%URL%'>%URL%</a>" +
    "<br/><br/>Last Owner: %PREV_OWNER%" +
    "<br/>Current Owner: %OWNER%" +
    "<br/>Time: %DATE_TIME%" +
    "<br/>Current Status: %PROCESS_STATE%" +
    "<br/>Application Name: %APP_NAME%" +
    "<br/><br/>Notification Details" +
    "<br/><br/>Annotation Title: %ANN_TITLE%" +
    "<br/><br/>Annotation Text: %ANN_TEXT%<br/></p>";

    public String MSG_PM_EMAIL_DEFAULT_TITLE = "NEW OWNER: %APP_NAME% (%SCENARIO%, %VERSION%, %ENTITY%)";
    /**
     * Only this body carries %LAST_ACTION%. Unlike the receiver and sender bodies, it has no
     * %ADDITIONAL_INFO% and no review instruction.
     */
    public String MSG_PM_EMAIL_DEFAULT_MSG = "<p>URL to Check Status: <a href='%URL%'>%URL%</a> " +
    "<br/><br/>Application Name: %APP_NAME% " +
    "<br/><br/>Planning unit: (%SCENARIO%, %VERSION%, %ENTITY%) " +
    "<br/><br/>Current Owner: %OWNER% <br/>Previous Owner: %PREV_OWNER% " +
    "<br/>Last Action: %LAST_ACTION% " +
    "<br/>Current Status: %PROCESS_STATE% " +
    "<br/>Time: %DATE_TIME% <br/>" +
    "<br/>Annotation Title: %ANN_TITLE% <br/>" +
    "<br/>Annotation Text: %ANN_TEXT% <br/></p>";

    /**
     * Each job-status subject ends with a space after the closing parenthesis. The three differ
     * only in the status word.
     */
    public String MSG_JSTAT_EMAIL_DEFAULT_TITLE_COMP = "Job Status: Completed for %APP_NAME% (%JOB_NAME%) ";
    public String MSG_JSTAT_EMAIL_DEFAULT_TITLE_ERROR = "Job Status: Error for %APP_NAME% (%JOB_NAME%) ";
    public String MSG_JSTAT_EMAIL_DEFAULT_TITLE_COMP_WITH_THRESHOLD_EXCP = "Job Status: Completed with threshold violation for %APP_NAME% (%JOB_NAME%) ";
    /**
     * This body is plain text, unlike the process-management bodies, because its breaks rely on \n
     * rather than <br/>. An HTML renderer would collapse them into spaces. %ATTR1% and %ATTR2%
     * each follow a blank line and a space, so empty values leave the message ending in blank
     * lines.
     */
    public String MSG_JSTAT_EMAIL_DEFAULT_MSG = 
    "Job Status information:" +
    "\n\nApplication Name: %APP_NAME%" +
    "\n\nJob Name: %JOB_NAME%"+ 
    "\nUser: %OWNER%"+ 
    "\nStart Time: %START_TIME%"+ 
    "\nEnd Time: %END_TIME%"+
    "\n\nDetails: %DETAILS%" +
    "\n\n %ATTR1%" +
    "\n\n %ATTR2%\n";

	public String ALT_FORM_DESIGN = "Form and Ad Hoc Grid Management";
    public String ALT_CHANGE_STATUS = "Change Status";
    public String ALT_VIEW_HISTORY = "View History";
    public String ALT_VIEW_DETAILS = "View Details";
    public String ALT_START = "Start";
    public String ALT_EXCLUDE = "Exclude";
    public String ALT_COPY = "Copy";
    public String ALT_PASTE = "Paste";
    public String ALT_SAVE = "Save Data";
    public String ALT_PRINT = "Print";
    public String ALT_FORM_INST = "Display Form Instructions";
    public String ALT_ANNOTATIONS = "Add/View Annotations";
    public String ALT_CHANGE_FORM = "Change Form";
    public String ALT_CHANGE_PAGE = "Change Page";
    public String ALT_COLLAPSE = "Collapse";
    public String ALT_EXPAND = "Expand";
    public String ALT_LOGON = "Logon";
    public String ALT_YES = "Yes";
    public String ALT_NO = "No";

    public String NO_OWNER = "No Owner";
    
    public String PREFIX_DATA = "Enter Data";
    public String PREFIX_STATUS = "Check Status";
    /**
     * Uses %STATE%, whereas the email bodies name the status token %PROCESS_STATE%. A substitution
     * written for one does not fill the other.
     */
    public String PREFIX_STATUS2 = "Check Status - %STATE%";


    public String VALUE_INVALID_STATE = "Invalid State";

    public String DISPLAY_ALL_SUBS_VAR = "Display All";
    public String FILTER_SUBS_VAR = "Enable Filtering";
    public String DISPLAY_NONE_SUBS_VAR = "Display None";
    public String LABEL_SUBS_VAR = "Substitution Variable Display";
    public String LABEL_SUBS_VAR_OPTION = "Enable the Display of Substitution Variables";


    public String LABEL_START = "Start";
    public String LABEL_END  = "End";
    public String LABEL_EXCLUDE = "Exclude";
    public String LABEL_ANNOTATE= "Annotate";
    public String LABEL_HISTORY = "History";
    public String LABEL_CHANGE = "Change";

    public String LABEL_PLAN_CYCLE = "Plan Cycle"; 
    public String LABEL_PROCESS_STATUS = "Process Status";
    public String LABEL_APPROVALS_STATUS = "Approvals Status";
    public String LABEL_PROCESS_SUB_STATUS = "Sub-Status";
    public String LABEL_CURRENT_OWNER = "Current Owner";
    public String LABEL_ACTIONS = "Action";
    public String LABEL_ADMIN_CHECK_STATUS = "Manage Approvals";
    public String LABEL_CHECK_STATUS = "Check Status";
    public String LABEL_SCENARIO = "Scenario";
    public String LABEL_VERSION = "Version";
    public String LABEL_ENTITY = "Entity";
    public String LABEL_DISPLAY = "Display";
    public String LABEL_TREE_VIEW = "Tree View";
    public String LABEL_FLAT_VIEW = "Flat View";
    public String LABEL_APPLICATION_IS = "Application";
    public String LABEL_SELECT_ENTITY = "Select Entity";
    public String LABEL_ENTER_TITLE = "Enter Title";
    public String LABEL_ENTER_TEXT = "Enter Text";
    public String LABEL_CHECK_STATUS_AND_MANAGE_PROCESS = "Check Status and Manage Approvals";

    public String LABEL_CHANGE_PU_STATUS = "Change planning unit Status";

    public String LABEL_VIEW_HISTORY = "View History";
    public String LABEL_VIEW_DETAILS = "View Details";

    public String LABEL_PLANNING_UNIT = "Planning Unit";
    public String LABEL_OWNER = "Owner";
    public String LABEL_LAST_ACTION = "Last Action";
    public String LABEL_STATUS_CHANGED = "Status Changed";
    public String LABEL_ADD_ANNOTATION = "Add Annotation";
    public String LABEL_SELECT_ACTION = "Select Action";
    public String LABEL_SELECT_NEXT_OWNER = "Select Next Owner";
    public String LABEL_CURRENT_STATUS = "Current Process Status";

    public String LABEL_ENTER_ANNOTATION = "Enter Annotation";
    
    public String LABEL_PU_VALUE = "Total Value"; 
    
    /**
     * The Out of Office labels pair with the plain owner and reviewer labels. Tabs align the
     * values and carry no meaning.
     */
    public String LABEL_RULE_OWNER_OOO 		= "Rule Owner (Out of Office)";
    public String LABEL_RULE_OWNER 			= "Rule Owner";
    public String LABEL_RULE_OWNER_GRP  	= "Rule Owner within Group";
    public String LABEL_RULE_REVIEWER_OOO 	= "Rule Reviewer (Out of Office)";
}
