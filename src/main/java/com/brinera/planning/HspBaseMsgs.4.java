package com.brinera.planning;

/**
 * Holds the U.S. English labels and messages as public, non-final instance fields. Each instance
 * therefore carries its own copy, and any holder of an instance can reassign a field or overwrite
 * an array entry. Texts with %NAME% tokens keep the token as literal text, because nothing in this
 * class replaces it.
 */
public class HspBaseMsgs {

    //
    // Scenario definitions
    //
    
    /*
     * (U.S. English)
     */
    public String LABEL_ADHOC_SUBMIT_ZEROS = "Submit zeros";
    /**
     * Same text as LABEL_SCENARIO_NAME, but a separate field.
     */
    public String LABEL_SCENARIOS = "Scenario";
    public String LABEL_USE_BEGBAL = "Beg.Bal. as Time Period";
    public String LABEL_INCLUDE_BEGBAL = "Include BegBal as Time Period";
    public String LABEL_EXCHANGE_RATE_TABLE = "Exchange Rate Table";
    public String LABEL_CREATE_EXCHANGE_RATE_TABLE = "Create Exchange Rate Table";
    public String LABEL_START_PERIOD = "Start Period";
    public String LABEL_END_PERIOD = "End Period";
    public String LABEL_SCENARIO_COMMENT = "Comments";
    public String LABEL_SCENARIO_NAME = "Scenario";
    /**
     * The trailing space keeps the last word apart from anything placed directly after the label.
     */
    public String LABEL_NUM_SCENARIOS = "# of Scenarios ";
    public String LABEL_COPY_SCENARIO = "Copy Scenario";
    public String LABEL_CREATE_SCENARIO = "Create Scenario";
    public String LABEL_EDIT_SCENARIO = "Edit Scenario";
    public String LABEL_COPY_FROM_SCENARIO = "Copy from Scenario";
    public String LABEL_COPY_TO_SCENARIO = "Copy to Scenario";
    public String LABEL_ENABLED_FOR_PM = "Enabled for Process Management";
    /**
     * The leading and trailing spaces belong to the label and show wherever it is placed without
     * padding.
     */
    public String LABEL_CREATE_RATE_TABLE = " Create Rate Table ";
    public String MSG_SCENARIO_SAVED = "The scenario has been saved." + "Click OK to return to the Scenario page.";
    public String MSG_SCENARIO_DELETED = "The scenario has been successfully deleted.";
    public String MSG_COPY_SCENARIO_SAVED = "The scenario has been copied.";
    public String MSG_INVALID_SCENARIO_NAME = "You have entered an invalid scenario name.\nPlease try again.";
    public String MSG_INVALID_CHAR_SCENARIO_NAME =
        "The scenario name you have entered has invalid characters.\nPlease try again.";
    public String MSG_CONFIRM_SCENARIO_DELETE = "Are you certain you want to delete the selected scenario(s)?";
    public String MSG_NO_SCENARIOS_SELECTED = "You have not selected any scenarios.";
    /**
     * A space follows the newline, so the second line starts one character in.
     */
    public String MSG_START_END_YEAR_MISMATCH = "The End Year cannot be earlier than the Start Year.\n Please try again.";
    /**
     * A space follows the newline, so the second line starts one character in.
     */
    public String MSG_START_END_TP_MISMATCH = "The End Period cannot be earlier than the Start Period.\n Please try again.";
    /**
     * A space follows the newline, so the second line starts one character in.
     */
    public String MSG_COPY_SCENARIO_DUPLICATE_NAME = "The source and the target for the copy scenario cannot be of the same name.\n Please try again.";
    public String MSG_SCENARIO_ALL_SELECTED =
        "You cannot delete all the scenarios.\n" + "At least one scenario must remain in the application ";
    public String MSG_CANT_SAVE_SCENARIOS = "Unable to save Scenario.";
    /**
     * First of three refusal texts for a scenario delete. Together they cover started planning
     * units, a planning unit hierarchy and decision packages. All three fill %SCENARIO_NAME%.
     */
    public String MSG_CANT_DELETE_SCE_USED_IN_PU =
        "Delete of %SCENARIO_NAME% failed because it is used in one or more planning units that have been started";
    public String MSG_CANT_DELETE_SCE_USED_IN_PUH =
        "Delete of %SCENARIO_NAME% failed because it is associated with a planning unit hierarchy";
    public String MSG_CANT_DELETE_SCE_USED_IN_DPMBR =
        "Delete of %SCENARIO_NAME% failed because it is used in one or more decision packages";
    public String MSG_NO_SCENARIOS_AVAILABLE = "No scenarios to Display";
    /**
     * Sits among the scenario messages but names an entity through %ENTITY_NAME%.
     */
    public String MSG_CANT_DELETE_ENTITIES =
        "Delete of %ENTITY_NAME% failed because it is used in one or more decision packages";

    //
    // Version definitions
    //
    public String LABEL_VERSIONS = "Versions";
    /**
     * Plural counterpart of LABEL_SCENARIOS, which holds the singular "Scenario".
     */
    public String LABEL_SCENARIOS2 = "Scenarios";
    public String LABEL_VERSION_TYPE = "Type";
    public String LABEL_VERSION_OWNER = "Owner";
    public String LABEL_SHOW_VERSION_TYPE = "Show Versions";
    public String LABEL_VERSION_STD_BOTTOM_UP = "Standard Bottom Up";
    public String LABEL_VERSION_STD_TARGET = "Standard Target";
    public String LABEL_VERSION_NAME = "Version";
    public String LABEL_VERSION_COMMENTS = "Comments";
    /**
     * The trailing space keeps the last word apart from anything placed directly after the label.
     */
    public String LABEL_NUM_VERSIONS = "# of Versions ";
    public String LABEL_CREATE_VERSION = "Create Version";
    public String LABEL_EDIT_VERSION = "Edit Version";
    public String LABEL_VERSION_TYPE_DISPLAY = "Display";
    public String LABEL_VERSION_TYPE_BOTH = "Both";
    public String MSG_VERSION_SAVED = "The version has been saved. Click OK to return to the Versions page.";
    /**
     * Same text as MSG_ALIAS_TABLE_SAVED further down. The two are separate fields.
     */
    public String MSG_ALIASTABLE_SAVED="The Alias Table has been saved. Click OK to return to the Alias Tables page.";
    public String MSG_INVALID_VERSION_NAME = "You have entered an invalid version name.\nPlease try again.";
    public String MSG_INVALID_CHAR_VERSION_NAME =
        "The version name you have entered has invalid characters.\nPlease try again.";
    public String MSG_CONFIRM_VERSION_DELETE = "Are you certain you want to delete the selected version(s)?";
    public String MSG_NO_VERSIONS_SELECTED = "You have not selected any versions.";
    public String MSG_VERSION_ALL_SELECTED =
        "You cannot delete all the versions.\n" + "At least one version must remain in the application ";
    public String MSG_CANT_SAVE_VERSIONS = "Unable to save versions.";
    /**
     * First of three refusal texts for a version delete, parallel to the scenario ones. All three
     * fill %VERSION_NAME%.
     */
    public String MSG_CANT_DELETE_VER_USED_IN_PU =
        "Delete of %VERSION_NAME% failed because it is used in one or more planning units that have been started";
    public String MSG_CANT_DELETE_VER_USED_IN_PUH =
        "Delete of %VERSION_NAME% failed because it is associated with a planning unit hierarchy";
    public String MSG_CANT_DELETE_VER_USED_IN_DPMBR =
        "Delete of %VERSION_NAME% failed because it is used in one or more decision packages";
    public String MSG_NO_VERSIONS_AVAILABLE = "No versions to Display";

    //
    // Currency definitions
    //
    public String LABEL_CURRENCIES = "Currency";
    public String LABEL_PREDEFINED_CURRENCIES = "Standard Currencies";
    public String LABEL_CURRENCY_CODE = "Code";
    public String LABEL_CURRENCY_SCALE = "Scale";
    public String LABEL_CURRENCY_SYMBOL = "Symbol";
    public String LABEL_CURRENCY_TRIANGULATION = "Triangulation Currency";
    public String LABEL_CURRENCY_TRIANGULATED = "Triangulated";
    public String LABEL_CURRENCY_REPORTING = "Reporting";
    public String LABEL_CURRENCY_REPORTING_CURRENCY = "Reporting Currency";
    public String LABEL_CURRENCY_COMMENT = "Comments";
    public String LABEL_CURRENCY_NAME = "Currency";
    /**
     * The trailing space keeps the last word apart from anything placed directly after the label.
     */
    public String LABEL_NUM_CURRENCIES = "# of Currencies ";
    public String LABEL_ADD_CURRENCY = "Add Currency";
    public String LABEL_CREATE_CURRENCY = "Create Currency";
    public String LABEL_EDIT_CURRENCY = "Edit Currency";
    public String LABEL_DELETE_CURRENCY = "Delete Currency";
    public String LABEL_CURRENCY_DESCRIPTION = "Description";
    public String LABEL_CREATE_STD_CURRENCY = "Select standard currencies";
    public String LABEL_CREATE_NEW_CURRENCY = "Create new currency";
    public String LABEL_CURRENCY_SHOW_USAGE = "Show Currency Usage";
    public String LABEL_CURRENCY_USAGE = "Currency Usage for ";
    public String LABEL_CURRENCY_NUM_FORMATTING = "Number Formatting";
    /**
     * Entry i holds 10 to the power i, for i from 0 to 9. So index 3 holds "1000" and the last
     * index, 9, holds "1000000000". That largest value still fits in an int, whose maximum is
     * 2147483647. One more power, "10000000000", would not fit.
     */
    public String[] CURRENCY_SCALING ={"1","10","100","1000","10000","100000","1000000","10000000","100000000","1000000000"};
    /**
     * Eleven entries whose index equals their value, from 0 through 10, so index 2 holds "2".
     * Looking up by index and parsing the value give the same number only while this order is
     * kept.
     */
    public String [] CURRENCY_PRECISION={"0","1","2","3","4","5","6","7","8","9","10"};

    public String MSG_CURRENCY_SAVED = "The currency has been saved. Click OK to return to the currencies page.";
    public String MSG_CURRENCY_PRECISION_TIP =  "Select None to use form settings" ;
    public String MSG_INVALID_CURRENCY_NAME = "You have entered an invalid currency name.\nPlease try again.";
    public String MSG_INVALID_CHAR_CURRENCY_NAME =
        "The currency name you have entered has invalid characters.\nPlease try again.";
    public String MSG_CONFIRM_CURRENCY_DELETE = "Are you certain you want to delete the selected currency(s)?";
    public String MSG_NO_CURRENCIES_SELECTED = "You have not selected any currencies.";
    public String MSG_CURRENCY_ALL_SELECTED =
        "You cannot delete all the currencies.\n" + "At least one currency must remain in the application ";
    public String MSG_CANT_SAVE_CURRENCIES = "Unable to save currency.";
    /**
     * The token is the currency code, not the currency name used in the other currency messages.
     */
    public String MSG_CANT_DELETE_CURRENCIES =
        "Delete of %CURRENCY_CODE% failed. Currency may be in use or is a triangulation currency.";
    public String MSG_THOUSAND_DECIMAL_SEP_SAME = "The thousands separator and decimal separator may not be the same.";
    public String MSG_NO_PREDEFINED_CURRENCIES_TO_ADD = "There are no more predefined currencies to add.";
    public String MSG_NO_CURRENCIES_AVAILABLE = "No currencies to Display";
    public String MSG_LOADING_DATA = "Loading data...";
    public String MSG_INITIALIZING_CONTROLS = "Initializing controls...";
    public String MSG_INITIALIZING_MENUS = "Initializing context menus...";
    public String MSG_LOCAL_CURR_NOT_REP_CURR = "You cannot specify Local currency as reporting currency.";
    public String MSG_INVALID_CURRENCY = "Please select Valid Currency";
    public String MSG_INVALID_SCENARIO = "Please select Valid Scenario";
    public String MSG_INVALID_VERSION = "Please select Valid Version";
    /**
     * The limit of 8 is written into the text. No constant in this class is tied to it, so a limit
     * changed elsewhere has to be copied here by hand.
     */
    public String MSG_NAME_EXCEEDED_LIMIT = "The name cannot exceed 8 characters. Please enter a valid name.";
    /**
     * The doubled backslashes are Java escapes, so the user sees \/\'\\ \";:?!()[]\{\}^| followed
     * by a newline and then "Please try again." Each backslash meant to show needs two in the
     * source, and each double quote meant to show needs \". Adding or dropping one backslash
     * changes the listed characters or ends the literal early.
     */
    public String MSG_INVALID_CHAR_CURRENCY_CONVERSION =
        "The Currency Conversion Script name cannot have any of the following characters "
            + "\\/\\'\\\\ \\\";:?!()"
            + "[]\\{\\}"
            + "^| \n"
            + "Please try again.";

    //
    // Alias table definitions
    //
    public String LABEL_ALIAS_TABLES = "Alias Tables";
    public String LABEL_ALIAS_TABLE_NAME = "Alias Table";
    /**
     * The trailing space keeps the last word apart from anything placed directly after the label.
     */
    public String LABEL_NUM_ALIAS_TABLES = "# of Alias Tables ";
    public String LABEL_CREATE_ALIAS_TABLE = "Enter the name for a new Alias Table";
    public String LABEL_RENAME_ALIAS_TABLE = "Enter the name for the Alias Table";
    public String LABEL_DELETE_ALIAS_TABLE = "Delete Alias Table";
    public String LABEL_CREATE_NEW_ALIAS_TABLE = "Create new alias table";
    public String LABEL_CLEAR_ALIAS_TABLE = "Clear Table";
    public String LABEL_COPY_ALIAS_TABLE = "Copy Table";
    public String LABEL_COPY_TO_TABLE = "Select the destination table to copy aliases";
    public String LABEL_ALIAS = "Alias";
    /**
     * Same text as MSG_ALIASTABLE_SAVED. The two fields are independent, so editing one leaves the
     * other unchanged.
     */
    public String MSG_ALIAS_TABLE_SAVED = "The Alias Table has been saved. Click OK to return to the Alias Tables page.";
    public String MSG_INVALID_ALIAS_TABLE_NAME = "You have entered an invalid Alias table name.\nPlease try again.";
    public String MSG_INVALID_CHAR_ALIAS_TABLE_NAME =
        "The Alias table name you have entered has invalid characters.\nPlease try again.";
    public String MSG_CONFIRM_ALIAS_TABLE_DELETE = "Are you certain you want to delete the selected Alias table(s)?";
    public String MSG_CONFIRM_ALIAS_TABLE_CLEAR = "Are you certain you want to clear the values of  the selected Alias table(s)?";
    public String MSG_NO_ALIAS_TABLES_SELECTED = "You have not selected any Alias tables.";
    public String MSG_ALIAS_TABLE_ALL_SELECTED =
        "You cannot delete the default Alias table.\n" + "The Default Alias table must remain in the application ";
    public String MSG_CANT_SAVE_ALIAS_TABLES = "Unable to save Alias tables.";
    public String MSG_CANT_DELETE_ALIAS_TABLES = "Unable to delete Alias Tables.";
    public String MSG_NO_ALIAS_TABLES_AVAILABLE = "No alias tables to Display";
    public String MSG_SAME_ALIAS_TABLES_COPY = "The Source and Destination tables for copying may not be the same.\nPlease try again.";
    /**
     * The length arrives through the %ALS_TBL_MAX_NAME_LENGTH% token, unlike the fixed 8 in
     * MSG_NAME_EXCEEDED_LIMIT.
     */
    public String MSG_ALS_TBL_NAME_TOO_LONG=
        "The name you entered for this folder is too long. Please limit the name to %ALS_TBL_MAX_NAME_LENGTH% characters.";
    public String MSG_ALIAS_NAME_ALREADY_EXISTS="An alias with the name %ALIAS_NAME% already exists.";
    /**
     * One token carries both the alias name and its value, so whatever fills it supplies the
     * combined text.
     */
    public String MSG_ALIAS_DUPLICATES="Duplicate aliases exist - %ALIAS_NAME_ALIAS_VALUE%";
    //
    // FX Table definitions
    //
    public String LABEL_COPY_FXTABLE = "Copy";
    public String LABEL_EDIT_FXTABLE = "Edit";
    public String LABEL_DELETE_FXTABLE = "Delete";
    public String LABEL_FXRATE_TABLE = "Exchange Rate Table";
    public String LABEL_FXRATES = "Exchange Rates";
    public String LABEL_FXTABLES = "FX Tables";
    public String LABEL_FXTABLE_DESC = "Description";
    public String LABEL_FXTABLE_NAME = "Name";
    public String LABEL_CREATE_FXTABLE = "Create";
    public String LABEL_SAVE_FXTABLE = "Save";
    public String LABEL_FILL_YEAR = "Fill Year";
    public String LABEL_FILL_TABLE = "Fill Table";

    //
    // Performance Settings definitions
    //
    public String LABEL_PERFORMANCE_SETTINGS = "Performance Settings";
    public String LABEL_SELECT_PLAN_TYPE = "Select Plan Type";
    /**
     * The trailing space keeps the last word apart from anything placed directly after the label.
     */
    public String LABEL_NUM_DIMENSIONS = "# of Dimensions ";
    public String LABEL_SAVE_PERFSETTINGS = "Save";
    public String LABEL_RESTORE_PERFSETTINGS = "Restore";
    public String LABEL_MOVE_UP_PERFSETTINGS = "Move Up";
    public String LABEL_MOVE_DOWN_PERFSETTINGS = "Move Down";
    public String LABEL_DIMENSION_PERFSETTINGS = "Dimensions";
    public String LABEL_DENSITY_PERFSETTINGS = "Density";
    public String LABEL_SPARSE_PERFSETTINGS = "Sparse";
    public String LABEL_DENSE_PERFSETTINGS = "Dense";
    public String MSG_WARN_DIM_HAS_ATTRIBUTES =
        "Making this dimension dense will delete all custom attributes associated with it. Are you sure you want to continue?";
    public String MSG_WARN_ONE_DIM_SHOULD_BE_DENSE = "At least one dimension needs to be set to Dense.";
    public String MSG_ATTRIBUTES_ON_SPARSE_ONLY = "Attribute dimensions may only be added to sparse dimensions.";
 
    //
    // HSP messages definition
    //
    public String MSG_ACCESS_DENIED = "Invalid username or password.";
    /**
     * Carries two tokens, %APPLICATION_NAME% and %PLANNING_MODULE_NAME%. Any token left unfilled
     * shows as raw %...% text.
     */
    public String MSG_APP_NOT_ACCESSIBLE_FROM_MOBILE_DEVICES = "You cannot access the %APPLICATION_NAME% application from this tablet-friendly user interface. This interface does not support %PLANNING_MODULE_NAME%.";
    public String MSG_INIT_FAILED = "The user does not exist for the selected application.";
    public String MSG_NO_ESSBASE =
        "Unable to connect to Hyperion Essbase. \nVerify that Hyperion Essbase is running and check your network connections.";
    public String MSG_CUBE_NOT_CREATED =
        "Unable to connect to Hyperion Essbase because no cubes have been created for this application.  " + "Please contact your administrator and ask them to create a cube.";
    public String MSG_NO_SQL =
        "Unable to connect to the relational database. \nVerify that the relational database is running and check your network connections.";
    public String MSG_MIGRATE_PLANNER =
        "The database and installed releases of Oracle\u00ae Hyperion Planning, "
            + "Fusion Edition do not match. The administrator must "
            + "upgrade this application to the current release.";
    public String MSG_MIGRATE_ADMIN =
        "The database and installed versions of Oracle\u00ae Hyperion Planning, " +
            "Fusion Edition do not match. Launch the Migration utility (see the "+
            "documentation).";
    public String MSG_SESSION_CREATE = "Could not obtain a valid session object.";
    public String MSG_LOGIN_FAILED = "Unsuccessful logon.";
    public String MSG_NO_APP = "Please select an application and try again.";
    public String MSG_NO_DOMAIN = "Please select a domain and try again.";
    /**
     * Ends with ": " so that text appended after it stands apart from the colon.
     */
    public String MSG_INSTANTIATE_SERVER = "Exception thrown while attempting to instantiate Planning Server: ";
    public String MSG_INSTANTIATE_BEAN = "Unable to instantiate Planning Bean.";
    public String MSG_NO_APPS_AVAILABLE = "No applications are available.";
    /**
     * Ends with ": " so that appended error text stands apart from the colon.
     */
    public String MSG_LOADING_APPS = "Error reported while loading available applications: ";
    public String MSG_NO_DOMAINS = "No domains are available.";
    /**
     * Ends with ": " so that appended error text stands apart from the colon.
     */
    public String MSG_LOADING_DOMAINS = "Error reported while loading available domains: ";
    public String MSG_SESSION_TIMEOUT =
        "Your session has timed out or was terminated by the application owner or an administrator. Please log on again.";
    public String MSG_INVALID_SESSION = "Your session is not valid. Please logon again.";
    /**
     * %USER_NAME% is the only token. MSG_SESSION_NOT_FOUND and MSG_USER_DOES_NOT_EXIST use the
     * same spelling.
     */
    public String MSG_NOT_LOGGED_IN = "User %USER_NAME% is not logged on.";
    public String MSG_SESSION_NOT_FOUND = "Unable to locate session: %USER_NAME%";
    /**
     * Carries two tokens, user and domain. Any token left unfilled shows as raw %...% text.
     */
    public String MSG_INVALID_LOGIN =
        "User %USER_NAME% does not exist in the domain %DOMAIN_NAME% or the password is incorrect.";
    public String MSG_INVALID_SSO_LOGIN = "Single sign on validation failed.";
    public String MSG_USER_DOES_NOT_EXIST = "User %USER_NAME% does not exist for this application.";
    public String MSG_USER_GROUP_DOES_NOT_EXIST = "User or group %USER_GROUP_NAME% does not exist for this application.";
    public String MSG_INVALID_SSO_TOKEN = "The token provided is invalid.";
    public String MSG_EHSP_CSS_IS_NOT_USED = "You must login via CSS in order to use SSO";

    
    public String MSG_NOT_A_ADMIN_USER = "Not an Admin user";
    public String MSG_PROCESSING_SSO = "Processing single sign on request.";
    /**
     * The token here is spelled %APP_NAME%, while MSG_APP_NOT_ACCESSIBLE_FROM_MOBILE_DEVICES uses
     * %APPLICATION_NAME%. Each message must be filled with its own spelling.
     */
    public String MSG_ALREADY_LOGGED_IN = "You are already logged in to application %APP_NAME%.";
    public String MSG_PASSWORD_LT_MINIMUM =
        "Unable to synchronize password with Essbase. The length of the password " +
        "supplied is less than the minimum length that Essbase requires.";
    public String MSG_PASSWORD_INVALID  ="The password supplied is invalid for Essbase.";
    
    //
    // Cube definitions
    //
    public String MSG_CUBE_NAME_ALREADY_EXISTS =
        "A cube with the name %CUBE_NAME% already exists.";
    public String MSG_CUBE_NAME_INVALID =
            "The cube name is invalid or exceeds the maximum length allowed for a cube name. Name: %CUBE_NAME%";

    //
    // Deployment definitions
    //
    public String MSG_ERROR_SOURCE_FILE_NOT_FOUND = "Deployment xml file not found";
    public String MSG_ERROR_PARSING_XML = "Error parsing the deployment xml";
    public String MSG_SMARTLIST_LOADING_FAILED = "Failed to load smartlists";
    public String MSG_PARSING_DIMENSIONS_FAILED = "Failed to parse dimensions";
    public String MSG_LOADING_ATTRIBUTE_DIMENSION_FAILED = "Failed to load Attribute Dimension";
    public String MSG_LOADING_ATTRIBUTE_MEMBERS_FAILED = "Failed to parse Attribute Members";
    public String MSG_LOADING_DIMENSIONS_FAILED = "Failed to load Dimensions";
    public String MSG_LOADING_DIMENSION_MEMBERS_FAILED = "Failed to load dimension Members";
    public String MSG_UPDATING_ENTITY_MEMBERS_FAILED = "Failed to update Entity Members";
    public String MSG_LOADING_SCENARIO_MEMBERS_FAILED = "Failed to update Scenario Members";
    
    //
    // Calculation definitions
    //
    public String MSG_NO_PLAN_SPECIFIED= "Plan type must be specified in order to calculate.";
    /**
     * The leading space separates this from text placed in front of it. For example, "X" followed
     * by this reads "X was successful."
     */
    public String MSG_CALC_SUCCESSFUL = " was successful.";
    /**
     * The three pieces join into one line. The %CALC_NAME% token follows "load. " after a single
     * space.
     */
    public String MSG_INVALID_RUNONLOAD_CALC =
            "Cannot run business rules" + " which contain run-time prompts during form load. " +
                "%CALC_NAME%";
    public String MSG_INVALID_CALC_GENERAL = "An error occurred while running the specified calc script.";
    public String MSG_ERROR_FETCHING_CALC="An error occurred while getting the calc scripts.";
    public String MSG_INVALID_CALC_MISSING = "Either you do not have access to the following " +
        "calc script associated with this form or it cannot be found: %CALC_NAME%";
    public String MSG_INVALID_CALC_PARAMS = "Invalid input parameters were supplied for the " +
        "calc script.";
        public String MSG_NO_CALC = "No calc script was specified.";
        public String MSG_OLAP_CALC_SCRIPT_LONG = "The length of the calc script" +
            " exceeds the maximum allowed length.";
            
            //
            // Forms definitions
            //
            public String MSG_CALC_FILE_NOT_FOUND = "Calc script file not found";
            public String MSG_FAILED_TO_WRITE_TO_FILE="Failed to write to calc script file.";
            public String MSG_INSUFFICIENT_PARAMETERS="Not enough parameters have been specified to copy a version.";
            public String MSG_SOURCE_DEST_SAME="The source and destination versions cannot be the same.";
            public String MSG_COPY_VERSION_ANNOTATIONS_FAILED="Error: Data has been successfully copied but copying account " +
            "annotations has failed.";
            public String MSG_COPY_VERSION_SUPPORTING_DETAILS_FAILED="Error: Data has been successfully copied but copying " +
            "supporting details has failed.";
            public String MSG_COPY_VERSION_NOTES_FAILED="Error: Data has been successfully copied but copying notes has failed.";
            public String MSG_WRONG_DIM_NUMBER = "New dimension(s) have been defined " +
                "since this form was last updated.\nContact your administrator to have this " +
                "form updated.";
                public String MSG_MEMBER_NOT_FOUND = "A dimension or member specified in this " +
                    "form does not exist.\nContact your administrator to have this form " +
                    "updated.";
                    public String MSG_FORM_LOAD = "Unable to load data for this form.";
                    public String MSG_GET_PAGES = "Unable to load pages for this form.";
                    public String MSG_GET_POV = "Unable to load the point of view for this form.";
                    /**
                     * Same text as MSG_FORM_LOAD. The two fields are independent, so editing one
                     * leaves the other unchanged.
                     */
                    public String MSG_NULL_GRID = "Unable to load data for this form.";
                    public String MSG_INVALID_PAGE = "You do not have access to any of the pages " +
                        "defined for this form.";
                        /**
                         * Same text as MSG_INVALID_PAGE. The two fields are independent, so
                         * editing one leaves the other unchanged.
                         */
                        public String MSG_NO_MEMBERS_PAGE_DIMENSION = "You do not have access to any of the pages " +
                            "defined for this form.";
                            public String MSG_INVALID_POV = "You do not have access to at least one of the points of " +
                                "view defined for this form.";
                                public String MSG_DURING_SAVE = "There was an error during the save process.";
                                public String MSG_NO_VALID_ROWS = "There are no valid rows of data for this form.";
                                public String MSG_NO_VALID_COLS = "There are no valid columns of data for this form.";
                                public String MSG_ESSBASE_IN_ARCHIVE_MODE = "You will be unable to " +
                                    "update data while essbase is in archive mode for backup purposes.";

                                    
        
                                    public String LABEL_AREA_SELECTED = "Area Selected";

    
    
    
    
     
    
 
}
