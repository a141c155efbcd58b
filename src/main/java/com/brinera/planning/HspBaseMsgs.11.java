package com.brinera.planning;

/**
  * This class contains public String fields that supply the labels and
  * messages for the UI.
  */

public class HspBaseMsgs
{

	// Labels for Planning UI.
	public String	LABEL_CALC_EXIST_DEPR					= "Calculate Existing Assets";
    /**
     * Every field here is a public instance field, neither static nor final. Each HspBaseMsgs
     * object carries its own copy, any code holding the object can reassign a field, and a
     * subclass can assign different text in its constructor. None of them is a constant, so code
     * that reads a field gets the current text at run time rather than a copy fixed when that code
     * was compiled.
     */
    public String	LABEL_ADD_ASSET							= "Add asset";
	public String	LABEL_REMOVE_ASSET						= "Remove Asset";
    public String	LABEL_RETIRE_ASSET						= "Retire Asset";
	public String	LABEL_IMPAIR_ASSET						= "Impair Asset";
	public String	LABEL_IMPROVE_ASSET						= "Improve Asset";
	public String	LABEL_IMPROVEMENTS						= "Improvements";
	public String	LABEL_RECON_ASSET						= "Reconcile Asset";
	public String	LABEL_TRANSFER_ASSET					= "Transfer Asset";
	public String	LABEL_SPLIT_ASSET						= "Split Asset";
	public String	LABEL_CALC_DEPR							= "Calculate Asset";
	public String	LABEL_CALC_AMORT						= "Calculate Intangible";
	public String	LABEL_CALC_EXIST_AMORT					= "Calculate Existing Intangible";
	public String	LABEL_DEPR_METHOD						= "Depreciation Methods";
	public String	LABEL_NODEPR							= "No Depreciation";
	public String	LABEL_SLN								= "SLN";
	public String	LABEL_SYD								= "SYD";
	public String	LABEL_DBYEAR							= "DB Year";
	public String	LABEL_DBPERIOD							= "DB Period";
	public String	LABEL_PHYS_LOCATION						= "Physical Location";
	public String	LABEL_LOCATION1							= "Location 1";
	public String	LABEL_LOCATION2							= "Location 2";
	public String	LABEL_LOCATION3							= "Location 3";
	public String	LABEL_DEPR_CONVENTION					= "Depreciation Convention";
	public String	LABEL_PRORATE_BEGPER					= "Prorate Begin Period";
	public String	LABEL_PRORATE_ACTDATE					= "Prorate Actual Date";
	public String	LABEL_MID_PERIOD						= "Mid Period";
	public String	LABEL_MID_YEAR							= "Mid Year";
	public String	LABEL_AMORT_METHOD						= "Amortization Methods";
	public String	LABEL_NO_AMORT							= "No Amortization";
	public String	LABEL_FINITE							= "Finite";
	public String	LABEL_INDEFINITE						= "Indefinite Lived";
	public String	LABEL_CASH_FLOW_INC						= "Cashflow Incidence";
	public String	LABEL_PRIOR_2MONTHS						= "Before 2 Months";
	public String	LABEL_PRIOR_1MONTH						= "Before 1 Month";
	public String	LABEL_STAGGERED							= "Staggered";
	public String	LABEL_SAME_MONTH						= "Same Month";
	/**
	 * The CR suffix counts months after: CR1 is "Next Month" (one month after) and CR4 is "After 4
	 * Months". With the PRIOR and SAME_MONTH labels above, the range runs from two months before
	 * to four months after. Staggered sits outside that sequence.
	 */
	public String	LABEL_MONTHS_CR1						= "Next Month";
	public String	LABEL_MONTHS_CR2						= "After 2 Months";
	public String	LABEL_MONTHS_CR3						= "After 3 Months";
	public String	LABEL_MONTHS_CR4						= "After 4 Months";
	public String	LABEL_RETIRE_OPTIONS					= "Retirement Options";
	public String	LABEL_SALE								= "Sale";
	public String	LABEL_WRITEOFF							= "Write off";
	public String	LABEL_TANGIBLE_FLAG						= "Tangible flag";
	public String	LABEL_TANGIBLE							= "Tangible";
	public String	LABEL_INTANGIBLE						= "Intangible";
	public String	LABEL_ASSET_STATUS						= "Asset Status";
	public String	LABEL_NEW_ASSET							= "New Asset";
	public String	LABEL_RETIRED							= "Retired";
	public String	LABEL_SOLD								= "Sold";
	public String	LABEL_TRANSFERRED						= "Transferred";
	public String	LABEL_DELAY_REASONS						= "Delay Reasons";
	public String	LABEL_TRANSFERIN						= "Transfer In";
	public String	LABEL_END_REASONS						= "End Reasons";
	public String	LABEL_TRANSFEROUT						= "Transfer Out";
	public String	LABEL_RETIREMENT						= "Retirement";
	public String	LABEL_ACT_APPROVED						= "Approved";
	public String	LABEL_ACT_REJECTED						= "Rejected";
	public String	LABEL_ACT_PART_APPROV					= "Partially Approved";
	public String	LABEL_ACT_XFER_OUT						= "Transferred Out";
	public String	LABEL_ACT_XFER_IN						= "Transferred In";
	public String	LABEL_ASSET_PRIORITY					= "Priority";
	public String	LABEL_HIGH								= "High";
	public String	LABEL_MEDIUM							= "Medium";
	public String	LABEL_LOW								= "Low";
	public String	LABEL_ASSET_UOM							= "UOM";
	public String	LABEL_NOS								= "Nos";
	public String	LABEL_EACH								= "Each";
	public String	LABEL_PAIRS								= "Pairs";
	public String	LABEL_KGS								= "Kgs";
	public String	LABEL_PURCH_REASON						= "Purchase Reason";
	public String	LABEL_REPLACE							= "Replacement";
	public String	LABEL_UPGRADE							= "Upgrade";
	public String	LABEL_NEWEMPLOYEE						= "New Employee";
	public String	LABEL_ENVIRONMENT						= "Environment";
	/**
	 * The two values differ only by the trailing digit, which keeps both purchase reasons
	 * distinguishable when they are listed together.
	 */
	public String	LABEL_OTHERS1							= "Others1";
	public String	LABEL_OTHERS2							= "Others2";
	public String	LABEL_IMPAIR_OPTS						= "Impair Options";
	public String	LABEL_EXPENSED							= "Expensed";
	public String	LABEL_CAPITALIZED						= "Capitalized";
	public String	LABEL_PART_CAPITALIZED					= "Partially Capitalized";
	public String	LABEL_EVEN_SPLIT						= "Evenly Split";
    public String	LABEL_FILL								= "Fill";
    public String   LABEL_OBJECT_PALETTE                    = "Object Palette";
    public String   LABEL_APPLICATION_OFFLINE_MODE          = "Application Offline Mode";
    public String   LABEL_ENABLE_APPLICATION_OFFLINE_MODE  = "Enable Use of the Offline Mode";

    public String	MSG_CHANGE_OFFLINE_STATUS				= "Do you want to change the offline status.";
    public String	MSG_OFFLINE_FORM_IN_USE					= "There are forms Offline";
    /**
     * This holds the same text as MSG_FORMS_CHECKED_OUT but is a separate field, so editing one
     * leaves the other unchanged. The \n splits the prompt over two lines.
     */
    public String	MSG_OFFLINE_FORMS_PROCEED               = "There are forms checked out.\nDo you still want to proceed";

    /**
     * %TASK_LIST_NAME% and %TASK_NAME% are placeholder tokens kept literally in the text. A
     * reworded or translated subject only lines up with whatever fills them in if each token keeps
     * its exact spelling, percent signs included. The same rule applies to every %NAME% token in
     * this class.
     */
    public String   MSG_TASK_LIST_ALERT_SUBJECT             = "[TASK LIST ALERT] %TASK_LIST_NAME%: %TASK_NAME%";
    public String   MSG_TASK_LIST_ALERT_OVERDUE_SUBJECT     = "[TASK LIST ALERT - Overdue Task] %TASK_LIST_NAME%: %TASK_NAME%";
    /**
     * Every line ends in \n, including the last one, so text appended after the due date starts on
     * a new line.
     */
    public String   MSG_TASK_LIST_ALERT_BODY                = "Task List: %TASK_LIST_NAME%\nTask: %TASK_NAME%\nDue Date: %DUE_DATE%\n";

	public String 	LABEL_FILE								= "File";
	public String 	LABEL_UCASE_EDIT						= "Edit";
	public String 	LABEL_PRINT								= "Print";
	public String 	LABEL_WORKFLOW							= "Workflow";
	public String 	LABEL_ADJUST							= "Adjust";
    public String 	LABEL_COPY_DOC_LINK						= "Copy Document Link";
    public String   LABEL_COPY                              = "Copy";
    public String   LABEL_PASTE                             = "Paste";
    public String   LABEL_ADD_ROW                           = "Add Row";
	public String 	LABEL_LAUNCH_RULES						= "Launch Rules";
	public String 	LABEL_ANNOTATE_PLANNING_UNIT			= "Annotate Planning Unit";
	public String 	LABEL_ADD_CELL_NOTE						= "Comment";
	public String	LABEL_ADD_SUPPORTING_DETAIL				= "Supporting Detail";
     public String	LABEL_UCASE_VIEW						= "View";
	public String 	LABEL_REFRESH							= "Refresh";
	public String 	LABEL_EDIT_ACCOUNT_ANNOTATIONS			= "Edit Account Annotations";
	public String 	LABEL_VIEW_ACCOUNT_ANNOTATIONS			= "View Account Annotations";
	public String 	LABEL_BASIC_MODE						= "Basic Mode";
	public String 	LABEL_ADVANCED_MODE						= "Advanced Mode";

	public String	LABEL_TASK_LISTS						= "Task Lists";
	public String	LABEL_STATUS							= "Status";
	public String	LABEL_MAP								= "Map";
	public String	LABEL_VIEW_PANE							= "View Pane";
	public String	LABEL_MASTHEAD							= "Masthead";
	public String	LABEL_ADMINISTRATION					= "Administration";
	public String	LABEL_MANAGE_TASK_LISTS					= "Manage Task Lists";
	public String	LABEL_OTHER_PLACES						= "Links";
	public String	LABEL_HELP								= "Help";
	public String	LABEL_HELP_ON_THIS_TOPIC				= "Help on This Topic";
	public String	LABEL_CONTENTS							= "Contents";
	public String	LABEL_INFORMATION_MAP					= "Information Map";
	public String	LABEL_TECHNICAL_SUPPORT					= "Technical Support";
	public String	LABEL_HYPERION_DEVELOPERS_NETWORK		= "Hyperion Developer's Network";
	public String	LABEL_HYPERION_HOME						= "Hyperion Home";
	public String	LABEL_ABOUT_HYPERION_PLANNING			= "About Oracle \u00ae Hyperion Planning, Fusion Edition";
	public String	LABEL_HYPERION_PLANNING					= "Oracle \u00ae Hyperion Planning, Fusion Edition";
	public String	LABEL_ABOUT								= "About";
	public String	LABEL_PLANNING_VERSION					= "Version";
	public String	LABEL_UCASE_TOOLS						= "Tools";
	public String	LABEL_EXIT								= "Exit";
	public String	LABEL_DIMENSION_MEMBER					= "Dimension Member";
	public String	LABEL_HYPERION_DOT_COM					= "Hyperion.com";


	public String	MSG_NO_FORMS_AVAILABLE					= "No forms are available";
	public String	LABEL_FORMS_IN_FOLDER					= "Forms in";
	public String	LABEL_FORM_FOLDERS						= "Folders";
	public String	LABEL_TOGGLE_VIEW_PANE					= "Toggle View Pane";
	public String	LABEL_MAXIMIZE_CONTENT_PANE				= "Maximize Content Pane";
	public String	LABEL_RESTORE_CONTENT_PANE				= "Restore Content Pane";
	public String	MSG_MINIMIZE_VIEW_PANE					= "Double click to minimize view pane";
	public String	MSG_LAUNCH_PLANNING						= "Click here to launch Oracle\u00ae Hyperion Planning, Fusion Edition";
	public String	MSG_LAUNCH_WITHOUT_TOOLBARS				= "Check here to launch without browser toolbars";

	public String	LABEL_MANAGE_USER_VARIABLES				= "Manage User Variables";
	public String	LABEL_SELECT_USER_VARIABLE				= "Select User Variable";
	public String	LABEL_DIMENSION_NAME					= "Dimension Name";
	public String	LABEL_USER_VARIABLE_NAME				= "User Variable Name";
	public String	LABEL_USER_VARIABLE_VALUE				= "Selected Member";
	public String	LABEL_USER_VARIABLE_CONTEXT				= "Use Context";
	public String	MSG_NO_USER_VARIABLES_AVAILABLE			= "No User Variables Available";
	public String	MSG_NO_USER_VARIABLE_SELECTED			= "No User Variable Selected";
	/**
	 * The text ends with a space, so anything placed directly after it stays separated from the
	 * question mark.
	 */
	public String    MSG_CONFIRM_DELETE_USER_VARIABLE       = "Are you sure you want to delete the user variable? ";
	public String	LABEL_USER_VARIABLES					= "User Variables";
	public String	LABEL_USER_VARIABLE						= "User Variable";
	public String	LABEL_ADD_USER_VARIABLE					= "Add User Variable";
	public String	LABEL_DELETE_USER_VARIABLE				= "Delete User Variable";
	public String	LABEL_USER_VARIABLE_OPTIONS				= "User Variable Options";
	public String	LABEL_SUBST_VAL_IS_USER_VARIABLE		= "[User Variable]";
	/**
	 * %USER_VARIABLE_NAME% is the only token in this message, and its spelling must be kept.
	 */
	public String	MSG_SET_USER_VARIABLE					= "Before you can open this form, you must select a member for the user variable %USER_VARIABLE_NAME% in Preferences.";
	/**
	 * %DIMENSION_NAME% is spelled out in full here, unlike the %DIM_NAME% token in the messages
	 * further down. The two spellings are different tokens.
	 */
	public String	MSG_MISSING_CONTEXT_USER_VARIABLE		= "This form cannot be opened because its context is not fully known. Right-click a member from the %DIMENSION_NAME% dimension.";
	public String	MSG_SELECT_SINGLE_USER_VARIABLE_VALUE	= "You may only select one value for the user variable";
	public String	MSG_INVALID_USER_VARIABLE				= "One or more user variables were invalid. Please try again";
	public String    MSG_ERROR_DELETING_USER_VARIABLE       = "One or more User Variable could not be deleted. It is being used.";
	public String	MSG_ERROR_USER_VAR_NOT_FOUND			= "User Variable %VAR_NAME% does not exist for this application.";
    /**
     * The four tokens are named rather than numbered, so they can be reordered when the wording
     * changes. Dropping a token drops that value from the message.
     */
    public String	MSG_ERROR_INVALID_USER_VAR_VALUE		= "Invalid member %MEMBER_NAME% for User Variable %VAR_NAME%, dimension %DIM_NAME% and User %USER_NAME%.";

	public String	MSG_COPY_DATA_SUCCESS					= "The Data has been successfully copied";
	/**
	 * This text begins with "Error:" even though the data copy itself succeeded. Only the copying
	 * of the associated items failed.
	 */
	public String	MSG_COPY_DATA_OPTIONS_FAILED			= "Error: Data has been successfully copied but copying associated comment/supporting detail/account annotations has failed.";
	public String	MSG_COPY_DATA_FAILED					= "The copy data operation failed.";
	public String	MSG_SOURCE_DIM_VALUE_EMPTY				= "Select a valid member for source dimension";
	public String	MSG_TARGET_DIM_VALUE_EMPTY				= "Select a valid member for target dimension";
	public String	MSG_COPY_DAT_NEED_PLAN_TYPE				= "You must select at least one plan type for copying data.";
	public String	MSG_COPY_DAT_NEED_FIXED_DIMS			= "The evaluated list of Fixed Dimensions cannot be empty.";
	public String	MSG_COPY_DAT_NEED_SOURCE_DIMS			= "The evaluated list of Source to Destination Dimensions cannot be empty.";
    
    //Theming   
    public String	LABEL_UI_THEME	     	            	= "UI Theme";    
    public String	LABEL_ENABLE_SCREEN_READER_SUPPORT		= "Enable Screen Reader Support";    
    public String	LABEL_SCREEN_READER		            	= "Screen Reader";
    public String	LABEL_HIGH_CONTRAST		            	= "High Contrast";   
    
    /**
     * The two theme values differ only by the "_hc" suffix. Unlike the other labels, they are
     * lowercase and contain an underscore.
     */
    public String	LABEL_THEME_TADPOLE                     = "tadpole"; 
    public String	LABEL_THEME_TADPOLE_HC                  = "tadpole_hc";
    
    public String	MSG_CONFIRM_AUTOLINK					= "Warning: All account data in non-Workforce databases for which AutoLinks are enabled will be deleted and replaced with XREFs to the Workforce account data.";
    public String	MSG_CONFIRM_HIRE_DATEFORMAT				= "If the Hire Date Format is changed you will have to manually convert all existing Hire Date attributes to the new format. Do you wish to proceed?";
    public String	MSG_CONFIRM_DELETE_FORMWITHVIEW			= "Warning: This form is associated with a Workforce Planning view. Are you sure that you want to delete the form?";
    public String 	LABEL_MEMBER_ALIAS						= "Member Alias";
    public String 	LABEL_SHOW_ATTRIB_DIMENSIONS			= "Show Attribute Dimensions";
    public String 	LABEL_AVAILABLE_ATTRIB_DIMENSIONS		= "Available Attribute Dimensions";
    public String 	LABEL_SELECTED_ATTRIB_DIMENSIONS		= "Selected Attribute Dimensions";
   	public String	MSG_NO_DESCRIPTION_AVAILABLE			= "No description available";
    
    public String   MSG_FORM_PAGE_CHANGED                   = "The pages on the form have changed.";
    public String   MSG_FORM_POV_CHANGED					= "The POV on the form has changed.";
	public String   MSG_FORM_NUM_ROW_DIMS_CHANGED			= "The number of dimensions on the row of the form has changed.";
	public String   MSG_FORM_NUM_COL_DIMS_CHANGED			= "The number of dimensions on the column of the form has changed.";
	public String   MSG_FORM_ROW_DIMS_CHANGED				= "The dimensions on the row of the form have changed.";
	public String   MSG_FORM_COL_DIMS_CHANGED				= "The dimensions on the column of the form have changed.";
	/**
	 * %DIM_NAME% is the same token name used in MSG_DIMENSION_NOT_FOUND and
	 * MSG_ERROR_INVALID_USER_VAR_VALUE. Keep the spelling identical across all of them.
	 */
	public String   MSG_FORM_DIM_AXIS_CHANGED				= "The location of the %DIM_NAME% dimension on the form has changed.";    	

	/**
	 * The text contains two spaces after "saved.", and it is shown exactly as stored.
	 */
	public String   MSG_SOME_DATA_WAS_NOT_SAVED        	= "Some of the data that was submitted was not saved.  Either it no longer exists on the form, or you no longer have access to it.";
	/**
	 * This holds the same text as MSG_OFFLINE_FORMS_PROCEED, and each must be changed on its own.
	 */
	public String   MSG_FORMS_CHECKED_OUT		        	= "There are forms checked out.\nDo you still want to proceed";
	/**
	 * These three messages describe null inputs in program terms (grid, MemberKeys) rather than in
	 * terms of a user action.
	 */
	public String   MSG_UNABLE_TO_INDEX_ROWCOL          	= "Unable to index rows and cols when the grid is null.";
    public String   MSG_MEMBER_KEYS_NOTNULL             	= "MemberKeys can not be null.";
    /**
     * The trailing spaces after the semicolon are outside the string and do not affect the text.
     */
    public String   MSG_GRID_NOTNULL                    	= "Grid can not be null.";    
    public String   MSG_INVALID_TYPELIST                	= "The xml contains an invalid type list.  One or more type values are missing.";
    public String   MSG_FORMS_WITHRTP_NOTSUPPORTED    		= "forms with RTP on save are not supported.";
    public String   MSG_FORMS_RTP_NOTSET                	= "Business rule is failed. Not all of RTP parameters are set.";
    public String   MSG_UNKOWN_RULETYPE                 	= "Unknown rule type";
    public String   MSG_OPERATION_NOTSUPPORTED          	= "Operation not supported";
    public String   MSG_NOT_VALIDXML                    	= "Not a valid XML";
    public String   MSG_PLANNING_PROVIDERERROR          	= "Planning provider error";
    public String   MSG_NOTVALIDREQUEST                 	= "Not a valid request";
    public String   MSG_SSO_NOT_SUPPORTED               	= "SSO not supported";
    /**
     * This message carries two tokens, %DIM_NAME% and %CUBE_NAME%. MSG_CUBE_NOT_FOUND uses the
     * same %CUBE_NAME% spelling.
     */
    public String   MSG_DIMENSION_NOT_FOUND             	= "%DIM_NAME% dimension does not exist in the plan type %CUBE_NAME%.";
    public String   MSG_CUBE_NOT_FOUND                  	= "Plan type %CUBE_NAME% is not found in the current application.";
    /**
     * The 1500 is part of the text only. Changing it here changes what is shown, not any length
     * that is checked.
     */
    public String   MSG_ANN_TITLE_TOO_LONG              	= "Limit your input to 1500 or fewer characters.";
    public String   MSG_PM_UNKNOWN_OWNER                	= "An unknown owner is specified for this action.";
    public String   MSG_NOT_VALID_DATE_FORMAT           	= "Invalid date format in request"; 
    public String   MSG_FAILED_DELETE_JOB           		= "Failed to delete job.";
    public String   MSG_UNKNOWN_JOB           				= "The specified job does not exist.";
    public String   MSG_UNKNOWN_JOB_TYPE           			= "The specified job type is unknown.";
    public String   MSG_UNKNOWN_JOB_STATUS           		= "The specified job status is unknown.";
    public String   MSG_NO_USER_PREFS_SELECTED				= "No user preferences selected for update.";
    public String   MSG_FAILED_UPDATE_PRINT_OPTS			= "Failed to update user print options.";
    public String   MSG_FAILED_UPDATE_USER_PREFS			= "Failed to update user preference options.";
	public String   MSG_FAILED_UPDATE_USER_VARS				= "Failed to update user variables.";
    public String   MSG_TASK_LIST_REPORT_NOT_SELECTED			= "Please select Task Lists for report.";
    public String   MSG_TASK_LIST_REPORT_USER_NOT_SELECTED		= "Please select users of group for report.";
    public String   MSG_INVALID_TASK_OPERATION					= "Invalid Task operation is performed";
    public String   MSG_FAILED_GENERATE_PDF_REPORT				= "Failed to generate PDF report.";
	public String   MSG_FAILED_GENERATE_XLS_REPORT				= "Failed to generate Excel report.";
	public String   MSG_VALIDATION_REPORT_DOES_NOT_EXIST		= "Validation report for this planning unit does not exist.";
	/**
	 * %MEMBER% appears in both the scenario and version messages. Each message names its member
	 * type in the fixed text.
	 */
	public String	MSG_NO_WRITE_ACCESS_SCENARIO				= "Scenario member %MEMBER% does not exist or you do not have write access to it.";
	public String	MSG_NO_WRITE_ACCESS_VERSION					= "Version member %MEMBER% does not exist or you do not have write access to it.";
	public String	MSG_COPY_ACROSS_DIFF_HIERARCHY				= "Cannot copy planning units across different hierarchies.";
	public String	MSG_NO_PM_HIERARCHY				        	= "There is no hierarchy assosiated with selected Version %VERSION% and Scenario %SCENARIO% members.";
	/**
	 * The two literals form one compile-time constant expression, so they are joined once when the
	 * class is compiled. The trailing space inside the first literal is the only thing that
	 * separates "synchronized" from "before". The %VERSION% and %SCENARIO% tokens must keep their
	 * exact spelling, percent signs included.
	 */
	public String	MSG_SYNCHRONIZE_PM_HIERARCHY				= "The planning unit hierarchy associated with the selected Version %VERSION% and Scenario %SCENARIO% has been changed and must be synchronized " +
																  "before you can proceed.  Please contact your Administrator.";
    public String	MSG_NO_READ_ACCESS_VERSION					= "Version member %MEMBER% does not exist or you do not have access to it.";
    public String	MSG_MASS_ALLOCATE_ROLE_NOT_GRANTED			= "Mass Allocate role is not granted.";
    /**
     * %FORM_NAME% is shared by the write-access, read-access and not-found form messages.
     * MSG_NO_FORM_EXIST carries no token.
     */
    public String	MSG_NO_FORM_WRITE_ACCESS					= "Write access to %FORM_NAME% form was removed by administrator.";
    public String	MSG_NO_FORM_READ_ACCESS						= "Read access to %FORM_NAME% form was removed by administrator.";
    public String	MSG_NO_FORM_EXIST							= "Form does not exist or was deleted by administrator.";
    public String	MSG_FORM_NOT_FOUND							= "Data form with name %FORM_NAME% not found";
    public String	MSG_INVALID_ALIAS_TABLE						= "Alias table %ALIAS_TABLE% does not exist.";
    
    public String	LABEL_MARK_COMPLETE	 						= "Mark Complete";
    public String	LABEL_MARK_INCOMPLETE	 					= "Mark Incomplete";
    public String	LABEL_CHANGE_TASK_STATUS	 				= "Change Status";
    public String	LABEL_OPEN_FORM	        	 				= "Open Form";
    public String	LABEL_RULE_NAME	         	 				= "Rule Name";
    public String	LABEL_LAUNCH_BUSINESS_RULE	             	= "Launch Rule";
    public String	LABEL_TASK_LIST_TYPE	     	        	= "Type";
    public String	LABEL_TASK_NAME	    	     	        	= "Name";
    public String	LABEL_EXECUTE_TASK	    	     	        = "Execute Task";
    public String	LABEL_TASK_TYPE_FORM	    	     	    = "Form";
    public String	LABEL_TASK_FORM_TYPE	    	     	    = "Form type";
    public String	LABEL_TASK_REGULAR_FORM 	    	     	= "Regular form";
    public String	LABEL_TASK_COMPOSITE_FORM 	    	     	= "Composite form";
    public String	LABEL_TASK_NUMBER	    	     	        = "Task Number";

    public String   LABEL_BUDGET_CHECK							= "Budget Check";
    /**
     * %CUBE% is the only variable part of these four labels. For a plan type named Plan1, this
     * label reads "Plan1 Consol op.".
     */
    public String   LABEL_COSOLIDATION_OPERATOR					= "%CUBE% Consol op.";
    public String   LABEL_PLANTYPE_DATA_STORAGE					= "%CUBE% Data Storage";
    public String   LABEL_PLANTYPE_SOLVE_ORDER					= "%CUBE% Solve Order";
    public String   LABEL_PLANTYPE_MEMBER_FORMULAS				= "%CUBE% Formula";
    /**
     * %NAME% takes the alias table name. For a table called Default, the label reads "Default
     * Alias Table".
     */
    public String   LABEL_ALIAS_TABLE_WITH_NAME					= "%NAME% Alias Table";
    public String   LABEL_NOT_IN_USE					    	= "not used for Plan Type";
    public String 	LABEL_PREDEFINED_SYMBOLS                    = "Predefined Symbol"; 
    
    public String   MSG_CB_NOT_ENOUGH_ACCESS        	        = "You do not have enough access for this action.";
    public String   MSG_CB_FAILED_TO_ADD_APPLICATION_CONTENT	= "Failed to set Application properties.";
    public String   MSG_CB_FAILED_TO_GET_APPLICATION_CONTENT    = "Failed to retreive Application Properties.";
    public String   MSG_CB_FAILED_TO_ADD_CONTENT_TO_FORM    	= "Failed to attach a document to this form.";
    public String   MSG_CB_FAILED_TO_GET_FORM_CONTENT     	 	= "Failed to retreive document attached to ths form.";
    public String   MSG_CB_UNKOWN_CONTEXT_TYPE     	 		    = "Unknown custom context type.";
    
    public String   MSG_FAILED_TO_GET_AUDIT_TRAIL     	 		= "Failed to get audit trails for a cell.";
    public String   MSG_CELL_NOTE_DELETE_FAILED     	 		= "Failed to delete comment(s) eneterd for this cell(s).";

    
}
