package com.brinera.planning;

/**
 * Public String message and label fields used for user-facing text about
 * smart lists, UDAs, properties, data load dimensions, employee status and
 * Essbase errors.
 */
public class HspBaseMsgs {
	/**
	 * Every field is a public, non-static, non-final instance field. Each instance holds its own
	 * set of texts, and any code holding an instance can reassign one. The values here are only
	 * the starting texts.
	 */
	public String LABEL_DATA_FORM_SETTING = "Form Setting";

	/**
	 * This name differs from the next field only by the final S. This text has no token, while the
	 * next one expects %SMART_LIST_NAMES%.
	 */
	public String MSG_CONFIRM_SYNCHRONIZE_SMART_LIST="Are you sure you want to Synchronize the Selected Smart List(s)";
	public String MSG_CONFIRM_SYNCHRONIZE_SMART_LISTS="Synchronizing adds  %SMART_LIST_NAMES% entries to the same Smart List if it is used in mapped Reporting Applications. It accesses this Smart List in each Reporting Application in which it has mapped dimensions,and synchronizes it by level 0 members. Do you want to continue?";
	/**
	 * This token is spelled %SMARTLIST_NAME%, with no underscore inside, while the line above uses
	 * %SMART_LIST_NAMES%. Any substitution has to match each spelling exactly as written.
	 */
	public String LABEL_SYNCHRONIZE_SMARTLIST_STATUS="Synchornizing  Smart List '%SMARTLIST_NAME%'.";
	public String LABEL_SYNCHRONIZE_SMARTLIST_PROGRESS="Smart List Synchronization in Progress.";
	public String SYNCHRONIZE_SMARTLIST="Synchronize Smart List";
	public String LABEL_SYNCHRONIZE="Synchronize";
	public String LABEL_SYNCHRONIZED="Synchronized";
	/**
	 * This name begins with LABLE_, unlike its neighbours, so a search for LABEL_ entries will not
	 * find it.
	 */
	public String LABLE_LOCKED="Locked";
	public String MSG_SYNCHRONIZE_SMARTLIST_SUCCESSFUL="Smart List Synchronized Successfully.";
	public String MSG_SMARTLIST_NOT_FOUND="Smart List with name %SMARTLIST_NAME% not found.";
	
	/**
	 * The limits quoted in these messages, 80 characters here and 255 for the entry label below,
	 * are plain text. Nothing in this class checks them, so a change to an enforced limit must be
	 * copied into these strings by hand.
	 */
	public String MSG_ENUM_NAME_TOO_LONG="The name is too long. Enter a name that is limited to 80 characters.";
	/**
	 * Only this name message carries %ENUM_NAME%. The one that follows names no value.
	 */
	public String MSG_ENUM_NAME_INVALID="The name %ENUM_NAME% is invalid. Spaces are not allowed. The name must start with an alpha character or underscore. Valid characters for the remaining part of the name must be alpha, numeric, or an underscore.";
	public String MSG_ENUMERATION_NAMES_INVALID="The name entered is invalid. Spaces are not allowed. The name must contain only alpha numeric characters.";
	public String MSG_ENUMERATION_ENTRY_FAILED_LABEL="The label entered is invalid. Enter a label that does not exceed 80 characters and is unique within smart lists. The field cannot be empty.";
	public String MSG_ENUMERATION_ENTRY_FAILED_NAME="The name entered is invalid. Enter a name that does not exceed 80 characters. The field cannot be empty.";
	public String MSG_ENUMERATION_ENTRY_FAILED_ID="The entry ID entered is invalid. Enter a number that is unique within the smart list. The field cannot be empty.";
	public String MSG_INVALID_ENUM_LABEL="The label entered is invalid. Enter a label that does not exceed 80 characters. The field cannot be empty.";
	public String MSG_ENUMERATION_ENTRY_LABEL_INVALID="The entry label is too long. Enter a name that is limited to 255 characters.";
	public String MSG_ENUMERATION_ENTRY_ID_NEGATIVE="The entry ID entered is a negative number. Enter a number that is positive and unique within the smart list.";
	public String MSG_DUPLICATE_ENUM_ENTRY_ID="Enter a unique value that is a positive integer.";
	public String MSG_DUPLICATE_ENUM_ENTRY_NAME="The name entered is invalid. Enter a name that is unique within the smart list.";
	public String LABEL_DROP_DOWN_VIEW = "Drop Down View";
	public String LABEL_TABLE_VIEW = "Table View";
	
	public String LABEL_MENU_HEADER = "Menu Header";
	public String MSG_MENU_ITEM_PROPERTIES_UNAVAILABLE="There are no properties for this type of menu item.";
	public String MSG_CANNOT_ADD_CHILDREN_TO_MENU_ITEM="You can only add children to menu headers.";
	public String MSG_CANNOT_ADD_CHILDREN_TO_SEPARATOR="You cannot add children to separator bars.";
	public String MSG_CANNOT_CHANGE_MENU_ITEM_TYPE="Before changing the menu item's type, you must delete its children.";
	/**
	 * The label is the literal run of 15 hyphens. A menu item shows this text for a separator bar.
	 */
	public String LABEL_SEPARATOR_BAR_DISPLAY_LABEL = "---------------";
	public String LABEL_ENABLE_ENUMERATIONS="Enable Smart Lists";
	
	public String LABEL_SELECT_NONE = "Select none";

	
	public String LABEL_DE_UDA = "UDA";
	public String LABEL_DE_SELECTED_UDA = "Selected UDA";
	public String LABEL_DE_CREATE_UDA = "Create a UDA";
	public String MSG_SELECT_UDA = "Please select a UDA";
	public String LABEL_DE_MODIFY_UDA = "Modify UDA";
	
	
	public String MSG_MISSING_UDA_VALUE = "Please enter an UDA value";
	public String MSG_CONFIRM_DELETE_UDA_VALUE = "Are you sure you want to delete the selected UDA value(s)? ";
	
	/**
	 * The \n escape splits the message into two lines. A display that collapses line breaks will
	 * join the two sentences.
	 */
	public String MSG_INVALID_CHAR_UDA_NAME = "The UDA name you entered has invalid characters.\nTry again with a valid UDA name.";
	public String MSG_APP_NOT_REG_HUB = "Application is not registered in HUB.";

	
	public String LABEL_MANAGE_PROPERTIES="Manage Properties";
	public String LABEL_SYSTEM_PROPERTIES="System Properties";
	public String LABEL_APPLICATION_PROPERTIES="Application Properties";
	public String LABEL_PROPERTY_NAME="Property Name";
	public String LABEL_PROPERTY_VALUE="Property Value";
	public String MSG_PROPERTIES_SAVED="Properties have been saved to the system database. The changes will take effect when the Application Server is restarted.";
	public String MSG_PROPERTIES_NOT_SAVED = "One or more duplicate properties found. Properties cannot been saved to the system database.";
	
	public String LABEL_ENUMERATION_EVALUATION_ORDER = "Evaluation Order";
	public String MSG_CANNOT_MOVE_FURTHER_UP="The position cannot be moved further up.";
	public String MSG_CANNOT_MOVE_FURTHER_DOWN="The position cannot be moved further down.";
	public String MSG_UNSAVED_ENUM_ORDER = "There is unsaved enum order. Please save the order by clicking Save";
	public String MSG_SELECT_A_DIMENSION_FOR_POSITION = "Select a dimension for position.";
	public String LABEL_AVAILABLE_DIMENSIONS = "Available Dimensions";
	public String LABEL_SELECTED_DIMENSIONS = "Selected Dimensions";
	public String MSG_PLEASE_SELECT_ITEM="You must first select the item to move.";
	public String BUTTON_LAUNCH_APPLICATION="Launch Application";
	public String MSG_SELECT_A_SINGLE_UDA_TO_EDIT="You can select only a single UDA to edit";
	
	/**
	 * %VAR% stands for the name of the undefined variable.
	 */
	public String MSG_MISSING_SUBST_VAR_IN_FORM ="A substitution or user variable required for this calculation is undefined. Variable: %VAR%";
	
	
	public String LABEL_DATALOAD_ADMINISTRATION = "Data Load Administration";
	public String LABEL_AVAILABLE_DATALOAD_DIMENSIONS = "Available Data Load Dimensions";  
	public String LABEL_AVAILABLE_DRIVER_DIMENSIONS= "Available Driver Dimensions";
	public String MSG_DRIVER_DIMENSION_SELECT = "The driver dimension cannot be the same as the data load dimension";
	   
	public String MSG_SELECT_DRIVER_DIMENSION = "You must select a driver dimension";
	public String MSG_DRIVER_DATALOAD_MEMBERS_SAVED = "Driver members have been saved";
	public String MSG_CANNOT_SAVE_DRIVER_DATALOAD_MEMBERS = "Cannot save driver data load members";
	public String MSG_SELECT_DRIVER_MEMBERS = "You must select driver members";
	public String LABEL_DATALOAD_SELECTION = "Select a data load dimension and click Go";
	public String LABEL_DL_SOURCE_DIM_ANCHOR_NODE = "Data Load Dimension Parent";
	/**
	 * Several data-load names here are spelled DIRVER, and callers must use them exactly as
	 * spelled.
	 */
	public String LABEL_DL_DIRVER_DIM_UNIQUE_IDENTIFIER = "Driver Dimension Unique Identifiers";
	public String LABEL_ADVANCED_SETTINGS="Advanced Settings";
	public String LABEL_DL_SOURCE_DIM = "Data Load Dimension";
	public String LABEL_DL_DIRVER_DIM = "Driver Dimension";
	public String LABEL_DL_DIRVER_DIM_MEMBERS = "Driver Dimension Members";
	public String LABEL_DL_SELECT_SOURCE_DIM = "Select Data Load Dimension Parent";
	public String LABEL_DL_SELECT_DIRVER_DIM= "Select Driver Dimension Unique Identifiers";
	public String MSG_TIP_SOURCE_DIM = "The dimension (such as Employee) for which data is loaded in the application.";
	public String MSG_TIP_DRIVER_DIM = "The dimension and its members into which data is loaded, such as Account members Start Date, Grade, and Position.";
	public String MSG_TIP_SD_ANCHOR_NODE = "Parent members of the data load dimension, such as New Employees and Existing Employees. Children of these members are evaluated for data updates during the load process.";
	/**
	 * This text contains a typographic apostrophe, which is not ASCII. The file must be compiled
	 * with the encoding it was saved in. Otherwise javac, which falls back to the platform
	 * default, turns that character into other characters.
	 */
	public String MSG_TIP_DD_UNIQUE_IDENTIFIER = "Driver dimension members, such as Start Date and Grade, that determine if existing data load dimension values are updated or new values are added. During data load, if the unique identifier’s data values are the same, data is updated. If the data value is different, a new record is created.";
	/**
	 * The messages from here to the blank line describe the current screen and take no tokens. The
	 * group after the blank line repeats most of these checks with the dimension and member named
	 * through tokens.
	 */
	public String MSG_DL_SELECT_ANCHOR_NODE_TO_DELETE = "No parent row is selected. To delete a parent row, ensure that the check box to the left of the parent member is selected.";
	public String MSG_DL_CONFIRM_ANCHOR_NODE_DELETE = "Are you sure you want to delete the selected Data Load Dimension Parent rows?";
	public String MSG_DL_SELECT_ANCHOR_NODE_TO_DUPLICATE = "No parent row is selected. To duplicate a parent row, ensure that the check box to the left of the parent member is selected.";
	public String MSG_DL_SELECT_ONE_ANCHOR_NODE_TO_DUPLICATE = "Only one parent row can be duplicated at a time. Ensure that only one check box is selected.";
	public String MSG_DL_DUPLICATE_ANCHOR_NODE_EXIST = "There are duplicate parent members. Ensure that the Data Load Dimension Parent members are unique.";
	public String MSG_DL_INCORRECT_UNIQUE_IDENTIFIER_SELECTION = "Ensure that members specified as unique identifiers are included in the list of Driver Dimension members.";
	public String MSG_DL_LEAF_MEMBERS_AS_ANCHOR_NODES = "These data load settings include child members listed as parent members. This may cause the data load task to fail. Update the members listed in Data Load Dimension Parent to include only parent members.";
	public String MSG_DL_SELECT_VALID_DATA_LOAD_DIM = "Select a valid Data Load Dimension.";
	public String MSG_DL_SELECT_VALID_DRIVER_DIM = "Select a valid Driver Dimension.";
	public String MSG_DL_SPECIFY_DRIVER_DIM_MEMBERS = "Specify Driver Dimension members";
	public String MSG_DL_SPECIFY_VALID_DATA_LOAD_PARENT = "Select a valid Data Load Dimension parent.";
	public String MSG_DL_SPECIFY_VALID_UNIQUE_IDENTIFIER = "Specify a valid Unique Identifier.";
	public String MSG_DL_SELECT_DD_BEFORE_SPECIFYING_DM = "No Driver Dimension is selected. You must select a Driver Dimension before selecting driver dimension members.";	   
	public String MSG_DL_SPECIFY_VALID_AN_MEMBER = "Select a valid member for Data Load Dimension Parent. This dimension must be a parent member of the data load dimension.";
	public String MSG_DL_CANNOT_SPECIFY_MEMBER_FN_AS_AN_MEMBER = "You cannot specify a member function for Data Load Dimension Parent. Select a valid parent member of the data load dimension.";
	
	/**
	 * The LCM messages share the tokens %DIM_NAME%, %DR_DIM_NAME%, %MEM_NAME% and %UQ_IDFR%. Each
	 * name is placed inside escaped double quotes, so a substituted value appears quoted. For
	 * example, %DIM_NAME% set to Employee gives "Employee".
	 */
	public String MSG_DL_LCM_SPECIFY_VALID_DATA_LOAD_PARENT = "Invalid Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_SELECT_VALID_DRIVER_DIM = "Invalid Driver dimension \"%DR_DIM_NAME%\" for Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_CANNOT_SPECIFY_MEMBER_FN_AS_AN_MEMBER = "Member function cannot be applied to Data load dimension parent \"%MEM_NAME%\" for Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_LEAF_MEMBERS_AS_ANCHOR_NODES = "Data load dimension parent \"%MEM_NAME%\" has no child members for Data load dimension \"%DIM_NAME%\". This may cause the Data load task to fail!";
	public String MSG_DL_LCM_DUPLICATE_ANCHOR_NODE_EXIST = "Duplicate entry for Data load dimension parent \"%MEM_NAME%\" found for Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_SPECIFY_VALID_AN_MEMBER = "Invalid Data load dimension parent \"%MEM_NAME%\" for Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_SPECIFY_DRIVER_DIM_MEMBERS = "No driver members found for Driver dimension \"%DR_DIM_NAME%\" and Data load dimension \"%DIM_NAME%\".";
	/**
	 * %MEM_NAME% may hold several members at once, as the "member(s)" wording allows.
	 */
	public String MSG_DL_LCM_INVALID_DRIVER_DIM_MEMBERS = "Invalid driver member(s) \"%MEM_NAME%\" for Driver dimension \"%DR_DIM_NAME%\" and Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_SPECIFY_DRIVER_UNIQUE_IDENTIFIER = "No driver unique identifiers found for Data load dimension parent \"%MEM_NAME%\", Driver dimension \"%DR_DIM_NAME%\" and Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_INVALID_DRIVER_UNIQUE_IDENTIFIER = "Invalid driver unique identifier(s) \"%UQ_IDFR%\" for Data load dimension parent \"%MEM_NAME%\", Driver dimension \"%DR_DIM_NAME%\" and Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_CANNOT_SAVE_DRIVER_DATALOAD_MEMBERS = "Error saving driver data load members for Data load dimension \"%DIM_NAME%\".";
	public String MSG_DL_LCM_INCORRECT_UNIQUE_IDENTIFIER_SELECTION = "Invalid driver unique identifier \"%UQ_IDFR%\" for Data load dimension parent \"%MEM_NAME%\", Driver dimension \"%DR_DIM_NAME%\" and Data load dimension \"%DIM_NAME%\". Ensure that unique identifiers are included as Driver dimension members.";
	

	public String MSG_SELECT_A_REGISTRATION_TYPE = "Please choose an registration type";
	/**
	 * %DETAILS% goes inside square brackets after the object name. An empty details value leaves
	 * an empty pair of brackets, "[]".
	 */
	public String MSG_EXPORT_OBJECT_FAILED ="An error occurred while exporting object: %OBJECT_NAME%. [%DETAILS%]";
	/**
	 * There are two spaces before the bracket here and one in the export text above. Code that
	 * compares or parses these strings must allow for that difference.
	 */
	public String MSG_IMPORT_FILEOBJECT_FAILED ="An error occurred while importing object from file: %OBJECT_NAME%.  [%DETAILS%]";
	public String MSG_NO_DIRECTORY_MANAGER_ROLE =   "Directory Manager Role is required to migrate the users and groups for the application.";

	public String MSG_SAVED_SMART_LISTS_EVALUATION_ORDER = "Data type evaluation order has been saved";
	public String MSG_CANNOT_SAVE_SMART_LISTS_EVALUATION_ORDER = "Data type evaluation order cannot be saved";
	public String MSG_NATIVE_DIRECTORY_NOT_REACHABLE = "Native Directory is not reachable. ";
	   
	// Employee Status
	public String LABEL_ACTIVE = "Active";
	/**
	 * The employee-status labels run from here down through the pay type group. Each is a display
	 * text only; no code in this class ties one to a stored value.
	 */
	public String LABEL_DEPARTED = "Departed";
	public String LABEL_DISABILITY = "Disability";
	public String LABEL_LOA = "Leave of Absence";
	public String LABEL_MATERNITY = "Maternity";
	public String LABEL_ON_SABBATICAL = "On Sabbatical";
	public String LABEL_TRANSFER_OUT = "Transfer Out";
	public String LABEL_TRANSFER_IN = "Transfer In";
	
	public String LABEL_RESIGNED = "Resigned";
	public String LABEL_SHORT_TERM_DISABILITY = "Short Term Disability";
	public String LABEL_LONG_TERM_DISABILITY = "Long Term Disability";
	
	// Hours Per Week
	public String LABEL_FT_PT = "FT/PT";
	public String LABEL_PT = "PT";
	public String LABEL_FT = "FT";
					   
	// Health Plans
	public String LABEL_HEALTH_PLAN = "Health Plan";
	public String LABEL_HPNONE = "None";
	public String LABEL_INDIVIDUAL = "Individual";
	/**
	 * The plus sign is part of the label text, not an operator.
	 */
	public String LABEL_INDIVIDUAL_1 = "Individual+1";
	public String LABEL_FAMILY = "Family";
	
	// Tax Regions
	public String LABEL_TAX_REGION = "Tax Region";
	public String LABEL_REGION_NONE = "No Region";
	public String LABEL_REGION_USA = "USA";
				   
	// Month
	public String LABEL_MONTH = "Month";
	/**
	 * These are twelve three-letter abbreviations in calendar order, Jan through Dec.
	 */
	public String LABEL_JAN = "Jan";
	public String LABEL_FEB = "Feb";
	public String LABEL_MAR = "Mar";
	public String LABEL_APR = "Apr";
	public String LABEL_MAY = "May";
	public String LABEL_JUN = "Jun";
	public String LABEL_JUL = "Jul";
	public String LABEL_AUG = "Aug";
	public String LABEL_SEP = "Sep";
	public String LABEL_OCT = "Oct";
	public String LABEL_NOV = "Nov";
	public String LABEL_DEC = "Dec";
	   
	// Performance Ratings
	public String LABEL_PERFORMANCE = "Performance";
	public String LABEL_FAILS_TO_MEET = "Fails to meet Expectations";
	public String LABEL_NEEDS_IMPROVEMENT = "Needs Improvement";
	public String LABEL_MEETS = "Meets Expectations";
	public String LABEL_EXCEEDS = "Exceeds Expectations";
	public String LABEL_FAR_EXCEEDS = "Far Exceeds Expectations";
	
	// Grade
	public String LABEL_ASSISTANT = "Assistant" ;
	public String LABEL_MANAGER = "Manager";
	public String LABEL_SUPERVISOR = "Supervisor";
	public String LABEL_DIRECTOR = "Director";
	public String LABEL_VP = "Vice President";
	
	// Employee Type
	public String LABEL_EMPLOYEE_TYPE = "Employee Type";
	public String LABEL_REGULAR = "Regular";
	public String LABEL_CONTRACTOR = "Contractor";
	public String LABEL_TEMPORARY = "Temporary";
	public String LABEL_REPLACEMENT = "Replacement";
	
	// Salary Basis
	public String LABEL_SALARY_BASIS = "Salary Basis";
	public String LABEL_SALARY_RATE = "Salary Rate";
	public String LABEL_ANNUAL = "Annual";
	
	// Pay Type
	public String LABEL_PAY_TYPE = "Pay Type";
	public String LABEL_EXEMPT = "Exempt";
	public String LABEL_NON_EXEMPT = "Non-exempt";
	
	//Attributes - Others
	public String LABEL_CHANGE_STATUS = "Change Employee Status";
	public String LABEL_EDIT_RELATED_EXPENSES = "Edit Related Expenses";
	public String LABEL_RECONCILE_TBH = "Reconcile To-be-hired";
	public String LABEL_REMOVE_TBH = "Remove Hiring Requisition";
	public String LABEL_TO_MANAGE_EMPLOYEES = "Go to Manage Existing Employees";
	public String LABEL_TO_MANAGE_EMPLOYEE_STATUS = "Go to Manage Existing Employees Status";
	public String LABEL_TO_NEW_HIRES = "Go to New Hires";
	public String LABEL_REC_EMPL_TRANSFER = "Reconcile Employee Transfers";
	public String LABEL_TO_REC_TRANSFER = "Go to Reconcile Transfer Report";
	public String LABEL_CALC_REC_TRANSFER = "Calculate Transfer Report";
	public String LABEL_CHANGE_JOB = "Change Job";
	public String LABEL_ASSOCIATE_EMPLOYEE = "Associate Employee";
	
	// Others / Misc Labels
	public String LABEL_MARKET_ADJUSTMENT = "Market Adjustment";
	public String LABEL_DURATION = "Duration in months";
	public String LABEL_TO_EMPLOYEE =  "To Employee";
	public String LABEL_FROM_EMPLOYEE =  "From Employee";
	  
	public String LABEL_TBH =  "TBH";
	public String LABEL_TRANSFER_FROM =  "Transfer From";
	public String LABEL_TRANSFER_TO =  "Transfer To";
	 
	public String LABEL_EMPLOYEES = "Employees";
	public String LABEL_GRADE = "Grade";
	public String LABEL_HOURS_PER_WEEK = "Hours per week";
	public String LABEL_MERIT_MONTH = "Merit Month";
	public String LABEL_START_MONTH = "Start Month";
	public String LABEL_NUM_TBH = "Number of new hires";
	
	public String MSG_INVALID_DIMTYPE_FOR_SINGLE_CURAPP = "Dimension type of Currency is not allowed for single currency applications.";
	/**
	 * Hsp_Rates is written with its underscore because it names a dimension.
	 */
	public String MSG_INVALID_HSPRATE_FOR_SINGLE_CURAPP = "Hsp_Rates dimension is not allowed for single currency applications.";	
	public String MSG_DATASTORAGE_FORTP_THIS_DIMENSION_APP = "Data Storage cannot be set to Label Only, Dynamic Calc, or Dynamic Calc and Store for Time Periods in multi-currency applications.";
	
	public String LABEL_NEW = "New" ;
	/**
	 * #MISSING is written literally, including the hash sign.
	 */
	public String MSG_IS_NOT_ALLOWED = "#MISSING is not allowed" ;
	public String MULTIPLE_BUSINESS_RULES_SELECTED = "Multiple business rules selected";
	
	/**
	 * The ESS messages without a record token report only the member. The group below adds the
	 * failing record after a line break.
	 */
	public String MSG_ESS_MBRERR_BADDIM = "Member \"%MEMBER_NAME%\" in wrong column for dimension.";
	public String MSG_ESS_MBRERR_BADGEN = "Member \"%MEMBER_NAME% in wrong column for generation.";
	public String MSG_ESS_MBRERR_BADACCESS_2 = "Incorrect access to store record.";
	public String MSG_ESS_MBRERR_BADSYNTAX = "Incorrect syntax for member \"%MEMBER_NAME%\".";
	/**
	 * The _2 suffix marks the form without a record. Its text matches MSG_ESS_MBRERR_UNKNOWN
	 * below, except that it drops the "Essbase error:" prefix and %ERROR_RECORD%.
	 */
	public String MSG_ESS_MBRERR_UNKNOWN_2 = "Member \"%MEMBER_NAME%\" not found in database.";
	public String MSG_SUBMIT_DATA_LOAD_FAILED = "Submit failed.";
	public String MSG_QUERY_DATA_FAILED = "Query failed.";
	
    /**
     * Every message in this group ends with "\nRecord: %ERROR_RECORD%", so the record always
     * appears on its own second line.
     */
    public String MSG_ESS_MBRERR_UNKNOWN = "Essbase error: Member \"%MEMBER_NAME%\" not found in database. \nRecord: %ERROR_RECORD%";
	public String MSG_ESS_MBRERR_BADACCESS = "Essbase error: Incorrect access to store record.\nRecord: %ERROR_RECORD%";
	public String MSG_ESS_MBRERR_BADDATA = "Essbase error: Invalid number in data column.\nRecord: %ERROR_RECORD%";
	/**
	 * The duplicate check refers to members from one dimension within a single data record, not
	 * across records.
	 */
	public String MSG_ESS_MBRERR_DUPLICATE = "Essbase error: Duplicate members from same dimension on data record.\nRecord: %ERROR_RECORD%";
	public String MSG_ESS_MBRERR_DIMINHEADERNAME = "Essbase error: Member in data file cannot be from the same dimension as members in header name of the rules file.\nRecord: %ERROR_RECORD%";
	
}
