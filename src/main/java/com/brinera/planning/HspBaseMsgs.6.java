package com.brinera.planning;

/**
 * Holds the English text for the dimension editor, calendar and related messages. Every field is a
 * public, non-final instance field, so each instance starts with these defaults and any holder of
 * an instance can reassign a string. Callers must read them from an instance, not from the class.
 */
public class HspBaseMsgs {
	/**
	 * Words between percent signs, like %CALC_NAME%, are tokens that stay literal in this text and
	 * are replaced later. Keep their spelling exact, including case, or they show up raw to the
	 * user.
	 */
	public String MSG_INVALID_LOAD_CALC="An error occurred while attempting to run the following calc script during load: %CALC_NAME%.";
	/**
	 * Here the calc name token comes after the sentence with a single space, so the replaced name
	 * reads as a trailing item, not as part of the sentence.
	 */
	public String MSG_INACCESSIBLE_SAVE_CALC="Some rules associated with the form can not be run as the end user does not have required access or the rules have been removed from the server. Contact your administrator for more information. %CALC_NAME%";
	
    //strings for dimension editor
    public String LABEL_DE="Dimension Editor";
    public String LABEL_DE_DIMENSIONS="Dimensions";
    public String LABEL_DE_FXRATES="FX Rates";;
    public String LABEL_DE_PERFORMANCE="Performance Settings";
    public String LABEL_DE_EDIT_MEMBER="Edit Member";
    public String LABEL_DE_VIEW_MEMBER="View Member";
    public String LABEL_DE_ADD_MEMBER="Add Member";
    /**
     * The escaped quotes make the label read Add "All Years", with the quotes shown.
     */
    public String LABEL_DE_ADD_ALL_YEARS ="Add \"All Years\"";
    public String LABEL_DE_MEMBER_NAME="Member Name";
    public String LABEL_DE_SEARCH="Search";
    public String LABEL_DE_SEARCH_UP="Search Up";
    public String LABEL_DE_SEARCH_DOWN="Search Down";
    public String LABEL_DE_SELECT_DIMENSION="Select Dimension";
    public String LABEL_DE_SEARCH_NAME="Name";
    public String LABEL_DE_SEARCH_ALIAS="Alias";
    public String LABEL_DE_FILTER="Filter by Plan Type";
    public String LABEL_DE_SELECT_ALL="Select All";
    public String LABEL_DE_HIDE_PROPERTIES="Hide Properties";
    public String LABEL_DE_SHOW_PROPERTIES="Show Properties";
    // right click context menu
    public String LABEL_DE__ALL=" All Rows";
    public String LABEL_DE_COLLAPSE_ALL="Collapse All Rows";
    public String LABEL_DE_EXPAND="Expand";
    public String LABEL_DE_COLLAPSE="Collapse";
    public String LABEL_DE_ADD_CHILD="Add Child";
    public String LABEL_DE_ADD_SIBLING="Add Sibling";
    public String LABEL_DE_MOVE="Move";
    public String LABEL_DE_PROMOTE="Promote";
    public String LABEL_DE_DEMOTE="Demote";
    public String LABEL_DE_EDIT="Edit";
    public String LABEL_DE_DELETE="Delete";
    public String LABEL_DE_SAVE="Save";
    public String LABEL_DE_ASSIGN_SECURITY="Assign Security";
    public String LABEL_DE_MOVE_UP="Move Up";
    public String LABEL_DE_MOVE_DOWN="Move Down";
    //dimension composition filter drop down
    public String LABEL_DE_DTS="DTS";
    public String LABEL_DE_ACCOUNTS="Account";
    public String LABEL_DE_ENTITIES="Entity";
    public String LABEL_DE_CUSDIM="Custom Dimensions";
    public String LABEL_DE_SCENARIOS="Scenario";
    public String LABEL_DE_VERSIONS="Versions";
    public String LABEL_DE_VIEW="View";
    //strings for adddimdialg

    public String LABEL_DE_YES="Yes";
    public String LABEL_DE_NO="No";
    //strings for dim properties pane
    public String LABEL_DE_NAME="Name";
    public String LABEL_DE_ALIAS_TABLE="Alias Table";
    public String LABEL_DE_ALIAS="Alias";
    public String LABEL_DE_BASE_CURRENCY="Base\u00a0Currency";
    /**
     * This field and LABEL_DE_VALID_FOR_CONSOLIDATION are separate strings that differ only in the
     * case of "for". Changing one leaves the other as it is.
     */
    public String LABEL_DE_VALID_CONSOLIDATION="Valid For Consolidation";
    public String LABEL_DE_CUSTOM_ATTRIBUTES="Custom\u00a0Attributes";
    public String LABEL_DE_PLAN_TYPE="Plan\u00a0Type";
    public String LABEL_DE_ATTRIBUTES="Attribute\u00a0Values";
    public String LABEL_DE_DATA_STORAGE="Data\u00a0Storage";
    public String LABEL_DE_SECURITY="Security\u00a0";
    public String LABEL_DE_MEMBER_PROPERTIES="Member Properties";
    public String LABEL_DE_PROPERTIES="Properties";
    public String LABEL_DE_VALUE="Value";
    public String LABEL_DE_ACCOUNT_TYPE="Account Type";
    public String LABEL_DE_SUB_ACCOUNT_TYPE="Sub Account Type";
    public String LABEL_DE_AT_EXPENSE="Expense";
    public String LABEL_DE_AT_REVENUE="Revenue";
    public String LABEL_DE_AT_ASSET="Asset";
    public String LABEL_DE_AT_LIABILITY="Liability";
    public String LABEL_DE_AT_EQUITY="Equity";
    public String LABEL_DE_AT_STATISTICAL="Statistical";
    public String LABEL_DE_AT_SAVED_ASSUMPTION="Saved Assumption";
    public String LABEL_DE_EXCHANGE_RATE_TYPE="Exchange Rate Type";
    public String LABEL_DE_XRT_NONE="No Rate";
    public String LABEL_DE_XRT_AVERAGE="Average";
    public String LABEL_DE_XRT_ENDING="Ending";
    public String LABEL_DE_XRT_HISTORICAL="Historical";
    public String LABEL_DE_DATA_TYPE="Data Type";
    public String LABEL_DE_DT_CURRENCY="Currency";
    public String LABEL_DE_DT_NON_CURRENCY="Non-Currency";
    public String LABEL_DE_DT_PERCENTAGE="Percentage";
    public String LABEL_DE_VALID_FOR_CONSOLIDATION="Valid for Consolidation";
    public String LABEL_DE_DST_STORAGE="Store";
    public String LABEL_DE_DST_DYNAMICCALCANDSTORE="Dynamic Calc and Store";
    public String LABEL_DE_DST_DYNAMICCALC="Dynamic Calc";
    public String LABEL_DE_DST_NEVERSHARE="Never Share";
    public String LABEL_DE_DST_SHARED="Shared";
    public String LABEL_DE_DST_LABEL_ONLY="Label only";
    public String LABEL_DE_TWO_PASS_CALC="Two Pass Calculation";
    public String LABEL_DE_AGG_ADDITION="Addition";
    public String LABEL_DE_AGG_SUBTRACTION="Subtraction";
    public String LABEL_DE_AGG_MULTIPLICATION="Multiplication";
    public String LABEL_DE_AGG_DIVISION="Division";
    public String LABEL_DE_AGG_PERCENT="Percent";
    public String LABEL_DE_AGG_NEVER="Never";
    public String LABEL_DE_AGG_IGNORE="Ignore";
    public String LABEL_DE_PLAN1="Plan1";
    public String LABEL_DE_PLAN2="Plan2";
    public String LABEL_DE_PLAN3="Plan3";
    public String LABEL_DE_SOURCE_PLAN_TYPE="Source Plan Type";
    public String LABEL_DE_VARIANCE_REPORTING="Variance Reporting";
    public String LABEL_DE_TIME_BALANCE="Time Balance";
    public String LABEL_DE_VR_EXPENSE="Expense";
    public String LABEL_DE_VR_NON_EXPENSE="Non-Expense";
    public String LABEL_DE_TB_FLOW="Flow";
    public String LABEL_DE_TB_BALANCE="Balance";
    public String LABEL_DE_VALID_FOR_PLAN_TYPES="Valid for Plan Types";
    public String LABEL_DE_PLAN_TYPES="Plan Types";
 //  ATtributes groups
    public String LABEL_DE_AVAILABLE_ATTRIBUTE_VALUES="Available Attribute Values";
    public String LABEL_DE_ATTRIBUTE_VALUE_ASSIGNMENT="Attribute Value Assignment";
    public String LABEL_DE_ATTRIBUTES_IN="Attribute";
    public String LABEL_DE_ASSIGNED_ATTRIBUTE_VALUES="Assigned Attribute Value";
    public String LABEL_DE_MANAGE_ATTRIBUTES="Manage Attributes and Values";
    public String LABEL_DE_SHARED_TAG="(Shared)";
    //Navigator
    public String LABEL_DE_PAGE_OF="of";
    /**
     * The token is replaced by a count, so 42 gives "42 Total".
     */
    public String LABEL_DE_TOTAL="%TOTAL% Total";
    //dim edit title
    public String LABEL_DE_SELECTED_MEMBER="Selected Member";
    //att edit
    public String LABEL_DE_CREATE_ATT_MEMBER="Create Attribute";
    public String LABEL_DE_MODIFY_ATT_MEMBER="Modify Attribute";
    public String LABEL_DE_CREATE_ATT_VALUE="Create Attribute Value";
    public String LABEL_DE_MODIFY_ATT_VALUE="Modify Attribute Value";

    //dynamic hierarchies
    public String LABEL_DE_ANCESTORS="Ancestors";
    public String LABEL_DE_SHOW_ANCESTORS="Show Ancestors";
    public String LABEL_DE_ENABLE_DYNAMIC_CHILDREN="Enable for Dynamic Children";
    public String LABEL_DE_NUMBER_OF_CHILDREN="Number of Possible Dynamic Children";
    public String LABEL_DE_CREATOR_ACCESS_MODE="Access Granted to Member Creator";
    public String LABEL_DE_ACCESS_INHERIT="Inherit";
    //sort relates menu
    public String LABEL_SORT="Sort";
    public String LABEL_SORT_ASCENDING="Sort Ascending";
    public String LABEL_SORT_DESCENDING="Sort Descending";
    public String LABEL_DEFAULT_SORT="Default Sort";
    //search
    public String LABEL_BOTH="Both";
    //hierarchy type
    public String LABEL_DE_STORED_HIERARCHY_TYPE="Stored";
    public String LABEL_DE_DYNAMIC_HIERARCHY_TYPE="Dynamic";
    //Propely window
    public String LABEL_DE_SOLVE_ORDER="Solve Order";
    // zero message
    public String LABEL_NO_DATA_TO_DISPLAY="No data to display";
    public String LABEL_NO_ACCESS="Access Denied";

    /**
     * Dimension Editor message constants.
     */
    public String MSG_MISSING_MEMBER_NAME="Name field cannot be empty. Please enter a valid name.";
    /**
     * The 80 here is fixed text, not a token, so it does not follow any length rule. If the limit
     * changes, this message and the matching alias and dimension messages need the new number too.
     */
    public String MSG_MEMBER_NAME_TOO_LONG="The name cannot exceed 80 characters. Please enter a valid name.";
    public String MSG_MISSING_ALIAS_NAME="Alias field cannot be empty. Please enter a valid name.";
    public String MSG_ALIAS_NAME_TOO_LONG="Alias cannot exceed 80 characters. Please enter a valid alias name.";
    /**
     * Attribute values state a limit of 32 characters, not the 80 used for names and aliases.
     */
    public String MSG_ATTRIBUTE_VALUE_TOO_LONG="The attribute value cannot exceed 32 characters. Please enter a valid attribute vale.";
    public String MSG_MISSING_DIM_NAME="Please enter a name for this dimension.";
    public String MSG_DIM_NAME_TOO_LONG="The dimension name cannot exceed 80 characters. Please enter a shorter name.";
    public String MSG_PLAN_TYPE_MISSING="You must select at least one valid plan type for this dimension.";
    public String MSG_CONFIRM_DELETE_MEMBER="Are you certain you want to delete the selected member and its descendants?";
    public String MSG_CONFIRM_DELETE_MULTIPLE_MEMBERS = "Are you certain you want to delete the selected members, their descendants, and associated shared members?";
    public String MSG_CONFIRM_MOVE_MEMBER="Are you certain you want to move %SOURCE_FOLDER% and its descendants to %DEST_FOLDER%?";
    /**
     * The description length comes from the %FM_MAX_DESC_LENGTH% token, unlike the fixed numbers
     * above. The member version of this message uses the same token.
     */
    public String MSG_DESC_TOO_LONG="The description you entered is too long. Please limit the description to %FM_MAX_DESC_LENGTH% characters.";
    /**
     * This field has exactly the same text as MSG_SELECT_MEMBER. They are two separate fields, so
     * an edit to one does not reach the other.
     */
    public String MSG_SELECT_MEMBE="Please select a member before performing this operation.";
    public String MSG_MEMBER_SAVED="The member has been saved. Click OK to return to the Dimension editor page.";
    public String MSG_SELECT_MEMBER="Please select a member before performing this operation.";
    public String MSG_SELECT_ATT= "Please select an attribute before performing this operation.";
    public String MSG_SELECT_ATT_VALUE="Please select an attribute value before performing this operation.";
    public String MSG_CONFIRM_DELETE_ATT="Are you certain you want to delete the selected attribute and its value(s)?";
    /**
     * The \n breaks the line and the next line keeps its leading space.
     */
    public String MSG_MULTIPLE_ATT_VALUES_SELECTED="You have multiple attribute values selected.\n You can only edit one at a time.";
    public String MSG_CONFIRM_DELETE_ATT_VALUE="Are you certain you want to delete the selected attribute value(s)?";
    public String MSG_INVALID_XRTYPE="Invalid Exchange Rate Type. Choose NONE for NON-CURRENCY datatype.";
    public String MSG_WARN_PLAN_TYPE_CHANGE_ON_PARENT="Making parent member invalid for plantype(s) will make all its descendants invalid for the corresponding plantype(s). Do you want to proceed?";
    /**
     * The wording here describes what happens to descendants. Keep it in line with how the source
     * plan type is really reassigned.
     */
    public String MSG_WARN_SRCPT_PLAN_TYPE_CHANGE_ON_PARENT="The source plan type for all descendants will be set to the last available plan type or to None if no plan type is selected.";
    public String MSG_SHARED_MEM_PROP_OVERRIDE="The properties will be overridden with the base member's properties on choosing shared data storage";
    public String MSG_ENFORCE_SECURITY_REMOVED="Clearing this checkbox will remove all associated assigned security";

    public String LABEL_DE_DT_ENUMERATION="Smart List";
    public String LABEL_DE_DT_DATE="Date";
    public String LABEL_DE_DT_TEXT="Text";

    public String MSG_INVALID_MOVE_SHARED_BASE_AS_ANCESTOR="Move would result in Base Member being an ancestor of a corresponding Shared Member.";
    public String MSG_INVALID_MOVE_CHILD_IS_DESTINATION="Destination of move is a child within subtree being moved.";
    public String MSG_INVALID_MOVE_NEW_PARENT_IS_MEMBER="The source and destination of the move cannot be the same.";
    public String MSG_INVALID_ADD_SHARED_AS_SIBLING_OF_BASE="A Shared Member cannot be added as a sibling of its Base Member.";
    public String MSG_INVALID_ADD_SHARED_BASE_IS_ASCENDENT="A Shared Member cannot be added where it will be a descendant of its corresponding Base Member.";
    /**
     * The escaped quotes put the substituted member name inside double quotes, for example "Cash".
     */
    public String MSG_DELETION_OF_MEMBER_FAILED="Deletion of member \"%DIMENSION_MEMBER_NAME%\" failed (member might be referenced elsewhere in application).";
    public String MSG_MEMBER_FORM_REFERENCE="Deletion of member \"%DIMENSION_MEMBER_NAME%\" failed because the member is used in a form or data validations associated with a form.";
    public String MSG_ATTRMEMBER_FORM_REFERENCE="Deletion of attribute member/dimension \"%DIMENSION_MEMBER_NAME%\" failed as it is used in a form.";
    public String MSG_INVALID_DATA_STORAGE_VALUE="Invalid Data Storage Property value for member \"%DIMENSION_MEMBER_NAME%\"";
    public String MSG_NO_LABEL_ONLY_LEVEL_0="Level 0 members cannot have Label Only Data Storage, member \"%DIMENSION_MEMBER_NAME%\"";
    public String MSG_SHARED_MBR_MUST_BE_SHARED_FOR_ALL_PTS="Shared members must have Shared Data Storage for all plan types, member \"%DIMENSION_MEMBER_NAME%\"";
    public String MSG_LABELONLY_MBR_MUST_BE_LABELONLY_FOR_ALL_PTS="Label Only members must have Label Only Data Storage for all plan types, member \"%DIMENSION_MEMBER_NAME%\"";
    public String MSG_FORMULA_ON_ACCOUNT_OR_DYNAMIC_HIERS="Aggregate Storage Outlines only allow formulas in accounts dimension or dynamic hierarchies, member \"%DIMENSION_MEMBER_NAME%\"";
    /**
     * This message takes two tokens. Both must be supplied, or one of them stays raw in the text.
     */
    public String MSG_SHARED_MEMBERS_NOT_SUPPORTED_THIS_DIMENSION="Shared Members are not supported for Dimension \"%DIMENSION_NAME%\" member \"%DIMENSION_MEMBER_NAME%\"";
    /**
     * This message has no member or dimension token, unlike the nearby data storage messages, so
     * it reads the same for every member.
     */
    public String MSG_NO_LABEL_ONLY_THIS_DIMENSION_APP="Data Storage cannot be set to Label Only, Dynamic Calc, or Dynamic Calc and Store for Entity, Versions, Currencies, and User Defined dimensions in multi-currency applications.";
    public String MSG_DATA_STORAGE_SHARED_ON_DIMENSION="Invalid Data Storage value (Shared) for Dimension \"%DIMENSION_NAME%\"";
    public String MSG_UNABLE_TO_LOCATE_BASE_MEMBER="The Base Member specified for the Shared Member could not be located.";
    public String MSG_BASE_MEMBER_CANNOT_BE_CHANGED_TO_SHARED="A Base Member cannot be changed to a Shared Member.";
    public String MSG_2_SHAREDS_SAME_PARENT="A shared member for the same base member already exists under this parent.";
    public String MSG_MOVE_BASE_PARENT_HAS_SHARED="Move would result in base member being a sibling of a corresponding shared member.";
    public String MSG_SHARED_MEMBER_CANNOT_BE_PARENT="A Shared Member cannot be a parent.";
    public String MSG_MEMBER_DESC_TOO_LONG="The description you entered for this member is too long. Please limit the description to %FM_MAX_DESC_LENGTH% characters.";
    public String MSG_SOURCE_PLAN_TYPE_NOT_IN_VALID_SUBSET="The Source Plan Type selected for the member is not in the subset of valid Plan Types.";
    public String MSG_SHAREDS_SOURCE_PLAN_TYPE_NOT_ON_BASE="The Source Plan Type for this Shared Member is not one of its Base Member's selected Plan Types.";
    public String MSG_NO_ATTRIBUTES_ON_SHARED_OR_LABEL_ONLY="Attributes cannot be associated with Shared or Label Only Members.";
    public String MSG_NO_ATTRIBUTES_ON_DYN_PARENT_MEMBERS="Attributes cannot be associated with members enabled for dynamic children.";
    public String MSG_DELETE_FAILED_BECAUSE_IN_PU="The delete operation failed because member \"%DIMENSION_MEMBER_NAME%\" is used in one or more Planning Units.";
    public String MSG_CANNOT_DELETE_NONREMOVABLE_MEMBER="Cannot delete member \"%DIMENSION_MEMBER_NAME%\" because it is defined as a non-removable member.";
    /**
     * %DATE_FORMAT% is meant to show the expected pattern, while the next message shows the
     * rejected input through %DATE_STRING%. Swapping the two tokens would show the wrong value.
     */
    public String MSG_DATE_STRING_INCORRECTLY_FORMATTED="Date is incorrectly formatted, expecting \"%DATE_FORMAT%\" format.";
    public String MSG_DATE_STRING_FIELD_OUT_OF_RANGE="One or more fields of date \"%DATE_STRING%\" is out of range.";
    public String MSG_EMPLOYEE_NOT_IN_WF_PLAN_TYPE_ONLY="Employee entities are only valid for the Workforce Plan Type.";
    public String MSG_PROCESS_MGMT_CANNOT_BE_ENABLED_FOR_EMPLOYEES="Process Management cannot be enabled for Employee entity types.";
    /**
     * %MEMBER_NAMES% takes the whole list of failed members in one substitution.
     */
    public String MSG_MEMBERS_ON_THE_FLY_SAVE_FAILED="The following members were not saved: %MEMBER_NAMES%";
    public String MSG_INVALID_TIME_PERIOD_RANGE="Invalid Time Period range assignment for the \"%ATTRIBUTE_DIMENSION_NAME%\" attribute.";
    public String MSG_INVALID_TIME_PERIOD_RANGE_GENERAL="Invalid Time Period range specified.";
    public String MSG_NAME_IN_USE_AS_ALIAS="The name \"%DIMENSION_MEMBER_NAME%\" is being used as an alias name.";
    /**
     * This message and the next one share the %PLAN_TYPE% token and differ only in the reason
     * given for the failure.
     */
    public String MSG_CUBE_FORM_REFERENCE="Deletion of plan type \"%PLAN_TYPE%\" failed because the plan type is used in a form.";
    public String MSG_CUBE_CELL_CONTENT_REFERENCE="Deletion of plan type \"%PLAN_TYPE%\" failed because the plan type contains cell contents (supporting detail, cell note or attachment).";
    public String MSG_DE_DUPLICATE_OBJECT="An object with the same name already exists";
    public String MSG_DELETE_STP_WOULD_RESULT_IN_UNBALANCED_TREE="Delete of Summary Time Period would result in an unbalanced Calendar hierarchy.";
    public String MSG_TIME_PERIOD_CANNOT_BE_DELETED="Time Period specified cannot be deleted.";
    public String MSG_CALENDAR_NOT_FOUND="Calendar is not defined.";


    public String LABEL_CALENDAR="Calendar";
    public String LABEL_BASE_TIME_PERIODS="Base Period";
    public String LABEL_FISCAL_START_YEAR="First Fiscal Year";
    public String LABEL_FISCAL_END_YEAR="Fiscal End Year";
    public String LABEL_SUMMARY_TIME_PERIODS="Summary Period";
    public String LABEL_PERIOD_PROPERTIES="Period Properties";
    public String LABEL_RANGE="Range";
    /**
     * Some plain field labels in this block use the MSG_ prefix, so the prefix does not tell
     * labels apart from messages.
     */
    public String MSG_CURRENT_YEAR="Current Year";
    public String MSG_CURRENT_PERIOD="Current Period";
    public String MSG_NUMBER_OF_YEARS_TO_ADD="Number of years to add";
    public String MSG_OPTIONS="Options";
    public String MSG_ADD_YEARS="Add Years";
    public String MSG_CONFIRM_YEAR_DELETE="Are you sure you want to delete the selected Summary Year?";
    /**
     * The \n splits the confirmation over two lines. The single quotes around All Years are
     * literal characters in this string.
     */
    public String MSG_CONFIRM_ADD_ALL_YEARS="Are you sure you want to add 'All Years' member?. \nThis will change the hierarchy and impact existing artifacts. Currently Capex and Workforce do not support All Years member.";
    public String MSG_ADD_YEAR="Add Year";
    public String MSG_EDIT_YEAR="Edit Year";
    public String MSG_ALIAS="Alias";
    public String LABEL_SET_CURRENT_PERIOD="Set Current Period and Year";
    public String LABEL_CUSTOM="Custom";
    /**
     * The numbers in these two labels are fixed text, not tokens.
     */
    public String LABEL_13_MONTHS="13 Months";
    public String LABEL_12_MONTHS="12 Months";
    public String LABEL_QUARTERS="Quarters";
    public String LABEL_YEARS="Years";
    public String LABEL_NEW_TP="New Period";
    public String LABEL_EDIT_TP="Edit Period";
    public String INFO_LABEL_CAL_TIME_PERIOD_SAVED="Time Period has been saved. Click OK to return to Calendar page.";
    public String INFO_LABEL_CANNOT_DELETE_BASE_TIME_PERIOD="You cannot delete base Time Period";
    public String MSG_CONFIRM_STP_DELETE="Are you sure you want to delete selected Time Period?";
    public String MSG_CANNOT_ADD_NEW_TIME_PERIOD="You cannot add a new Time Period. Check the Administrator's Guide for more information.";
    public String MSG_CANNOT_HAVE_START_TP_GREATER_THAN_END_TP="Your end time period is not in calendar order.";
    public String MSG_DIMENSION_PROPERTIES_FOR_YEARS="Dimension Properties for Year";
    public String MSG_SELECT_YEAR="Select Year";
    public String MSG_YEAR="Year";
    public String MSG_NUMBER_OF_YEARS="# of Years";
    

}
