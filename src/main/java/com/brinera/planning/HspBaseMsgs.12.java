package com.brinera.planning;

/**
 * Public string fields that hold the user-facing messages and labels for the Planning application,
 * covering user provisioning, licensing, sample applications, copy data, business rules, menus,
 * smart lists and project assignment.
 */
public class HspBaseMsgs {

    /**
     * These are instance fields and not final, so any code holding an instance can replace a text
     * at run time. A change made on one instance is not seen by another instance.
     */
    public String MSG_MD_SWR_MOT_SUPPORTED = "Submit without refresh for editing dimensions is not enabled in Application Properties.";
    public String MSG_MD_ONLY_SWR_SUPPORTED = "Submit without refresh is supported for editing dimensions only.";
    /**
     * This text has no closing period, unlike most of its neighbours, so any suffix joined onto it
     * starts right after the last word.
     */
    public String MSG_INVALID_TRIANG_CURRENCY = "The specified triangualation currency is triangulated currency";

    /**
     * %IDENTITY% is a placeholder token, not wording. Keep it spelled exactly as shown, percent
     * signs included, or a substitution looking for that marker will no longer match.
     */
    public String MSG_FAILED_TO_SYNC_USER_WITH_IDENTITY = "Failed to sync user with identity %IDENTITY% with user provisioning.";
    public String MSG_SYNC_WITH_PROVISIONING_FAILED ="Failed to sync with user provisioning.";
    public String MSG_SYNC_SUCCEEDED_WITH_ERRORS = "Sync with user provisioning succeeded with errors.";
    public String MSG_SYNC_WITH_PROVISIONING_SUCCEDED = "Sync with user provisioning succeeded";

    public String MSG_MIGRATE_IDENTITY_SUCCEDED = "Migrate users and groups identities succeeded";

    public String MSG_REMOVE_NONPROVISION_SUCCEDED = "Remove Nonprovision users and groups succeeded";

    public String MSG_ADD_USER_GROUP_SUCCEDED = "Adding of Users/Groups succeeded";
    public String MSG_ADD_USER_GROUP_FAILED = "Failed adding Users/Groups";

    public String MSG_MIGRATE_IDENTITY_SUCCEEDED_WITH_ERRORS = "Migrate users and groups identities succeeded with errors.";

    public String MSG_REMOVE_NONPROVISION_SUCCEEDED_WITH_ERRORS = "Remove Nonprovision users and groups succeeded with errors.";

    public String LABEL_SYNC_WITH_USERPROVISIONING = "Sync With User Provisioning";

    public String MSG_USER_PROVISIONING_NATIVEPROVIDER_SETUP_ERROR = "Cannot get user provisioning API. Support for native provider will be missing. Please check documentation to set up Native Provider support for Provisioning";
    public String MSG_SYNC_WITH_DIRECTORY_SERVICE_ERROR = "The directory service is not detected, so it cannot synchronize users. Establish the connection to the directory service, and then perform the synchronization.";
    public String MSG_SYNC_WITH_CSS_ERROR = "A Common Security Service (CSS) error occurred, so users cannot be synchronized.";
    public String MSG_NO_DATABROKER_ROLES_SUPPORTED = "There are no matching roles in Planning.Access to Databroker will be missing";

    /**
     * The trailing space means text appended directly to this message comes out separated by one
     * blank.
     */
    public String MSG_CANNOT_EDIT_USER = "User roles can only be edited by an application owner. ";

    public String LABEL_UNREGISTER_HUB = "Unregister Shared Services";
    public String MSG_CANT_UNREGISTER_HUB = "Cannot unregister Shared Services";
    public String MSG_HUB_UNREGISTERED_SUCCESSULLY = "Shared Services has been unregistered successfully. You must register this application with Shared Services.";

    public String LABEL_USER_GROUP_NAME = "User/Group Name";
    public String LABEL_USER_GROUP_MIGRATION_STATUS = "User/Group Migration Status";
    public String MSG_MIGRATE_USERS_SUCCESS = "Migration of users has been completed successfully";

    public String MSG_ADMIN_PLANNER_LOAD_FAILED = "Failed to load the user for migration";
    public String MSG_MIGRATE_USERS_FAILED = "Failed to migrate users in the application.";
    /**
     * The wording tells the user to click OK or Cancel, so this text fits only a dialog that shows
     * both buttons.
     */
    public String MSG_MIGRATE_USERS_FAILED_WITH_ERRORS = "Failed to migrate users or groups in the application due to the following errors. Click OK to proceed with the migration or click Cancel to cancel the migration.";
    /**
     * %EXCEPTION% is a placeholder token. With a substituted value of "timeout", the message ends
     * "...the following Exception: timeout".
     */
    public String MSG_MIGRATE_USERS_FAILED_WITH_EXCEPTION = "Failed to migrate users in the application due to the following Exception: %EXCEPTION%";
    public String LABEL_ASSIGN_APPLICATION_OWNER = "Assign Application Owner";
    public String LABEL_SELECT_USER = "Select User";
    public String LABEL_MIGRATE_USERS_GROUPS = "Migrate Identities";
    public String LABEL_REMOVE_NONPROVISION_USERS_GROUPS = "Remove Nonprovisioned Users/Groups";
    public String LABEL_REFRESH_USERS_GROUPS = "Refresh Users and Groups";
    public String LABEL_USER_PROVISIONING = "User Management";
    public String MSG_INVALID_PROVISIONG_ROLE = "This is an invalid Provisioning Role. You must use a valid role";

    public String MSG_MUST_REGISTER_HUB = "You must register this application with Shared Services.";
    public String MSG_MUST_HAVE_PROJECT_MANAGER_ROLE = "The Shared Services Project Manager role is required to create a new project. Contact the Shared Services administrator to enable this option";
    /**
     * This sentence ends with a period and no trailing space. Joined directly to
     * MSG_CLICK_MIGRATE_USERS_BUTTON, it still reads with one space between the sentences.
     */
    public String MSG_MUST_MIGRATE_USERS = "Because this application has been upgraded from an earlier release, the existing users and groups need to be migrated.";
    /**
     * The leading space is part of the text. Without it, appending this to MSG_MUST_MIGRATE_USERS
     * would run the two sentences together.
     */
    public String MSG_CLICK_MIGRATE_USERS_BUTTON = " To do so, make sure that the application is registered properly with Shared Services and click the Migrate Users and Groups button.";
    public String MSG_WAIT_FOR_USER_MIGRATION = "Please wait while users are being migrated. The time to migrate depends on the application.";
    public String MSG_USER_MIGRATION_REQUIRES_PROJECT = "This application must be assigned to a project before user migration can proceed.";
    public String MSG_MIGRATION_REQUIRED = "Before you can open this application, a Planning administrator or application owner must first upgrade the application to the currently installed release.";

    /**
     * The properties file and the setup utility named here are literal names the user acts on.
     * Rewording must keep them exact.
     */
    public String MSG_LICENSE_SERVER_UNDEFINDED = "There is no license server or license file path specified in HspJSHome.properties file. Please rerun HspSetupSupport utility.";
    public String MSG_LICENSE_DEPLOYMENT_ID_UNDEFINED = "There is no valid Deployment ID specified in HspJSHome.properties file. Please rerun HspSetupSupport utility.";
    public String MSG_LICENSE_MANAGER_UNAVAILABLE = "Cannot get license manager API.";
    public String MSG_LICENSE_CORE_FEATURE_UNAVAILABLE = "No more licenses are available to run Oracle\u00AE Hyperion Planning, Fusion Edition. Contact Oracle.";
    public String MSG_LICENSE_NAMED_USER_UNAVAILABLE = "No more Oracle\u00AE Hyperion Planning, Fusion Edition named user licenses are available. Contact your administrator.";
    public String MSG_LICENSE_ERROR = "A problem with Oracle\u00AE Hyperion Planning, Fusion Edition license was encountered.";
    public String MSG_LICENSE_SERVER_UNAVAILABLE = "A problem was encountered while connecting to the license source.";
    /**
     * %LICENSE_TYPE% is a placeholder token. Keep its spelling when rewording.
     */
    public String MSG_LICENSE_INVALID_TYPE = "Invalid licencse type %LICENSE_TYPE%";
    public String MSG_LICENSE_TYPE_EMPTY = "License type is empty.";
    public String MSG_ESSBASE_RTC_INIT_FAILED = "Error occured during Essbase RTC initialization.";

    public String LABEL_TIME_VARYING = "Time Varying";
    public String LABEL_CAN_VARY_OVER_TIME = "Can Vary Over Time";
    public String LABEL_SYSTEM_DEFINED = "System Defined";
    public String LABEL_USER_DEFINED = "User Defined";
    public String LABEL_REFERENCE_APPLICATION = "Sample Application";
    public String LABEL_INITIALIZE_REFERENCE_APPLICATION = "Initialize Sample Application";
    public String MSG_REFERENCE_APPLICATION_INITIALIZE = "Sample Application has been initialized.";
    public String MSG_REFAPP_INIT_FAILED = "Failed to initialize Sample Application.";

    public String LABEL_COPY_DATA = "Copy Data";
    public String LAEBL_COPY_DATA_OPTIONS = "Copy Data Options";
    public String LABEL_COPY_SUPPORTING_DETAIL = "Copy Supporting Details";
    public String LABEL_COPY_CELL_TEXT = "Copy Comments";
    public String LABEL_COPY_CELL_ATTACH = "Copy Documents";
    public String LABEL_APPLY_CALCULATION = "Apply Calculation";
    public String MSG_NO_SOURCE_DIMENSION_SPECIFIED = "No source dimensions";
    public String MSG_NO_TARGET_DIMENSION_SPECIFIED = "No target dimensions";
    public String LABEL_SOURCE_DIMENSIONS = "Source Dimensions";
    public String LABEL_TARGET_DIMENSIONS = "Target Dimensions";
    public String LABEL_STATIC_DIMENSIONS = "Static Dimensions";
    public String LABEL_SOURCE_DEST_DIMENSIONS = "Dimensions with Source and Destination";
    public String MSG_NEED_DYNAMIC_DIM = "You must select at least one dimension with source and destination.";
    /**
     * %DYNAMIC_MEMBER% is a placeholder token that marks where the member goes in the sentence.
     */
    public String MSG_CANNOT_INCLUDE_DYNAMIC_MEMBER = "Dimension Member %DYNAMIC_MEMBER% has a Dynamic Data Storage property and cannot be included for copying data.";
    /**
     * %DIM_ID% is a placeholder token. It also appears in
     * MSG_INVALID_SUBSTITUTION_IN_FIXED_DIM_LIST, so both texts use the same marker.
     */
    public String MSG_NO_EVALUATED_MEMBERS_IN_DIM = "Data could not be copied as all members specified for the %DIM_ID% Dimension are invalid.";
    public String MSG_INVALID_SUBSTITUTION_IN_FIXED_DIM_LIST = "Incorrect Substitution variable passed in Fixed Dimension list for Dimension: %DIM_ID%";

    /**
     * Labels for set screen options.
     */
    public String LABEL_TAB_WF_SET_SCREEN_OPTIONS = "Set Screen Options";

    /**
     * Several fields in this class hold the same text "Name". Each is kept separate so one
     * screen's caption can be reworded without touching the others.
     */
    public String LABEL_SET_SCREEN_NAME = "Name";
    public String LABEL_SET_SCREEN_ENABLED = "Show Set Screen";

    public String LABEL_RUN_DEFAULT = "Run Default";
    public String LABEL_RUN_CUSTOM_RULE = "Run Custom Rule";

    public String LABEL_ENABLE_BUSINESSRULE_OR_SEQUENCE = "Enable Rule";
    public String LABEL_BUSINESSRULE_OR_SEQUENCE_NAME = "Name";
    public String LABEL_RULE_TYPE = "Type";
    public String LABEL_BUSINESSRULE_TYPE = "Business Rule";
    public String LABEL_BUSINESSRULE_SEQUENCE_TYPE = "Sequence";
    public String LABEL_ESSBASE_CALC_SCRIPT = "Calc Script";

    public String LABEL_SELECT_BUSINESS_RULE = "Select Rule";
    public String MSG_ENABLE_RULE = "Please select Rule Enable checkbox";

    public String LABEL_BUSINESS_RULE_SEQUENCE = "Business Rule Sequence";
    public String LABEL_ESSBASE_CALCULATIONS = "Essbase Calculations";
    public String LABEL_SELECT_CALCULATIONS = "Select Calculation";
    public String LABEL_SELECT_SEQUENCE = "Select Sequence";
    public String MSG_SELECT_CALCULATION = "Please select a calculation";
    public String MSG_SELECT_SEQUENCE = "Please select a sequence";
    public String MSG_SELECT_CUSTOM_RULE = "Please select a custom rule";
    public String MSG_INVALID_RULE_TYPE_SELECTION = "Invalid rule selected. Please select a valid rule.";

    public String LABEL_TEXT_SIZE = "Text Size";
    public String LABEL_FONT_SIZE_NORMAL = "Normal";
    public String LABEL_FONT_SIZE_LARGE = "Large";
    public String LABEL_FONT_SIZE_LARGER = "Larger";
    public String LABEL_FONT_SIZE_LARGEST = "Largest";

    /**
     * In a double-quoted Java string, \' is just an apostrophe. The \" escapes put literal quote
     * marks around the first word of the notice.
     */
    public String LABEL_ABOUT_NOTICE = "\"Hyperion\", the Hyperion logo and Hyperion\'s product names are trademarks of Hyperion. No portion hereof may be reproduced or distributed in any form or by any means, electronic or mechanical, including photocopying, recording, or information storage and retrieval systems, for any purpose other than the licensee\'s personal use, without the express written permission of Hyperion. This software is licensed according to the conditions set forth in your Hyperion software license agreement.";

    public String LABEL_ALL_PT = "All Plan Types";
    public String LABEL_EXCLUDE_WF = "Exclude Workforce";
    public String LABEL_WF_ONLY = "Workforce Only";

    public String LABEL_PLAN_TYPE_OPTIONS = "Plan Type Options";
    public String LABEL_NON_TIME_VARYING = "Non Time Varying";
    public String MSG_WAIT_WHILE_LOADING_PAGE = "Loading ...";
    public String LABEL_ADD_APPLICATION_TO_PROJECT = "Add Application to Application Group in Shared Services Console";
    public String LABEL_ASSIGN_APP_TO_UNASSIGNED_PROJECT = "Unassigned Project";
    public String LABEL_CREATE_NEW_PROJECT = "New Application Group";
    public String LABEL_ASSIGN_APP_TO_EXISTING_PROJECTS = "Existing Application Groups";
    public String LABEL_SELECT_APP_ASSIGNMENT_TO_PROJECT = "Assign Application to Application Group";
    public String MSG_ENTER_PROJECT_NAME = "Please enter a Project Name";
    public String MSG_NO_PROJECT_MANAGER_ACCESS = "Please make sure the Shared Services is running and that you have Project Manager role.";
    public String MSG_NO_PROJECTS = "There are no Projects in Shared Services. Please create projects by logging to Shared Services";
    public String MSG_SELECTED_PROJECT_DOES_NOT_EXIST = "The selected project does not exist in Shared Services. Please create the project";
    public String MSG_ERR_ADDING_APPLICATION_TO_PROJECT = "Error in adding application to Project";
    public String MSG_ERR_DOES_PROJECT_EXIST = "Unable to assign a Planning application to a Shared Services application group. Verify that the Shared Services application group exists or that you are logged in to Shared Services.";
    /**
     * %APP_NAME% is a placeholder token. The sentence stays grammatical whatever name is put in
     * its place.
     */
    public String MSG_PROVISIONING_APP_DOES_NOT_EXIST = "The application %APP_NAME% is currently not registered with Shared Services.";
    public String MSG_FAILED_TO_LOGIN_TO_SHARED_SERVICES = "Failed to login to Shared Services";
    public String MSG_QUANTITY_WHOLE_NUMBER = "Please enter a positive whole number.";
    public String MSG_AUTHENTICATION_REQUIRED = "Please enter user credential to login.";

    public String LABEL_MEMBER_FORMULA = "Member Formula";
    /**
     * %EXPRESSION% sits inside literal square brackets. The brackets stay in the output, so an
     * empty substitution shows as "[]".
     */
    public String MSG_INVALID_FORMULA_EXPRESSION = "The specified expression [%EXPRESSION%] is invalid.";
    /**
     * This uses the same %EXPRESSION% token and bracket framing as MSG_INVALID_FORMULA_EXPRESSION.
     * Keep the two texts in step.
     */
    public String MSG_FORMULA_EXPRESSION_FAILED = "The specified expression [%EXPRESSION%] failed to execute.";

    public String LABEL_LOAD_MEMBER_FORMULA = "Loading Member Formula Editor ...";
    public String LABEL_ENTER_MEMBER_FORMULA = "Enter Member Formula";
    public String LABEL_VALIDATE_MEMBER_FORMULA = "Validate Member Formula";
    public String MSG_ENTER_MEMBER_FORMULA = "Enter a Member Formula.";
    public String LABEL_INVALID_MEMBER_FORMULA = "Details for Invalid Member Formula Exception";
    public String MSG_INVALID_MEMBER_FORMULA = "The entered member formula is invalid. Click the Details button for details.";
    public String LABEL_SHOW_DETAILS = "Show Details";
    public String LABEL_ENTERED_MEMBER_FORMULA = "Entered Member Formula";
    public String MSG_MEMBER_FORMULA_ISVALID = "The member formula is valid.";
    public String LABEL_MEMBER_FORMULA_VALIDATION_STATUS = "Status of Member Formula Validation";
    public String MSG_NO_MEMBER_FORMULA_DETAILS = "No details are available.";
    public String MSG_MEMBER_FORMULA_INVALID = "The member formula is invalid.";
    public String MSG_MEMBER_FORMULA_VALIDATION_FAILED = "An error occurred while validating the member formula.";
    /**
     * This single message covers two separate conditions, joined by "or". Splitting it would need
     * a second field.
     */
    public String MSG_MEMBER_MUST_BELONG_TO_CUBE_TO_VALIDATE_FORMULA = "Unable to validate the member formula. The member must be enabled for at least one BSO plan type or the source plan type cannot be ASO.";

    public String LABEL_MENU_MANAGEMENT = "Manage Menus";
    /**
     * The text refers to a button by its caption. If that caption is renamed, this text needs the
     * same change.
     */
    public String MSG_NO_MENUS_AVAILABLE = "No Menus created. Click Create to create a menu.";
    public String MSG_NO_MENU_ITEMS_AVAILABLE = "No menu items were created. Click Add Child to create a menu item.";

    public String LABEL_MENUS = "Menus";
    public String LABEL_MENU = "Menu";
    public String LABEL_MENU_ITEM = "Menu Item";
    public String LABEL_MENU_ITEMS = "Menu Items";
    public String LABEL_MENU_NAME = "Menu Name";
    /**
     * %MENU_NAME_MAX_LENGTH% is a placeholder for the limit. With 80 substituted, the last
     * sentence reads "Limit the name to 80 characters."
     */
    public String MSG_MENU_NAME_TOO_LONG = "The name you entered for this menu is too long. Limit the name to %MENU_NAME_MAX_LENGTH% characters.";

    public String LABEL_CREATE_MENU = "Create Menu";
    public String MSG_MENU_SAVED = "The menu was saved.";
    /**
     * \n breaks the message into two lines wherever the display honours newlines. Where it does
     * not, the two sentences run together.
     */
    public String MSG_INVALID_MENU_NAME = "You entered an invalid menu name.\nTry again with a valid menu name.";
    public String MSG_INVALID_CHAR_MENU_NAME = "The menu name you entered has invalid characters.\nTry again with a valid menu name.";
    /**
     * "menu(s)" lets one string serve both a single selection and a multiple selection.
     */
    public String MSG_CONFIRM_MENU_DELETE = "Are you sure you want to delete the selected menu(s)?";
    public String MSG_NO_MENUS_SELECTED = "You have not selected any menus.";
    public String MSG_CANT_SAVE_MENUS = "Unable to save menus.";
    public String MSG_CANT_DELETE_MENUS = "Unable to delete menus.";

    public String LABEL_EDIT_MENU = "Edit Menu";
    public String MSG_MENU_EMPTY = "This menu does not have any menu items.";
    public String MSG_NO_MENU_ITEMS_SELECTED = "You have not selected any menu items.";
    public String MSG_MULTIPLE_MENU_ITEMS_SELECTED = "You selected multiple menu items.\nYou can edit only one menu item at a time.";
    /**
     * This warning and the next two follow the same three-sentence pattern, one for each kind of
     * object edited. Keep them parallel when rewording.
     */
    public String MSG_CANNOT_EDIT_MULTIPLE_MENUS = "You are currently editing another menu. You can edit only one menu at a time. If you continue, changes to the other menu will be lost.";
    public String MSG_CANNOT_EDIT_MULTIPLE_MENU_ITEMS = "You are currently editing another menu item. You can edit only one menu item at a time. If you continue, changes to the other menu item will be lost.";
    public String MSG_CONFIRM_MENU_ITEM_DELETE = "Are you sure you want to delete the selected menu item(s)?";
    public String MSG_INVALID_MENU_ITEM_NAME = "You entered an invalid name for the menu item.";
    public String MSG_INVALID_MENU_ITEM_LABEL = "You entered an invalid label for the menu item.";
    public String MSG_CREATE_MENU = "Enter a name for the new menu.";
    public String MSG_INVALID_MENU_ID = "The menu you are trying to access is invalid or has been deleted.";
    public String MSG_MNU_ITEM_PASTE_INVALID = "The source and the destination tasks of the paste cannot be the same.";
    public String MSG_NO_CUT_MNU_ITEM_SELECTED = "You must click Cut prior to pasting a menu item.";
    /**
     * The text names the Up/Down arrows as the way to reorder items within one level. It assumes
     * that control is on the same screen.
     */
    public String MSG_MNU_ITEM_CANNOT_PASTE_SAME_LEVEL = "You cannot paste a menu item under the same parent. Click the Up/Down arrows to move menu items within the same level.";
    public String MSG_MENU_ITEM_SAVED = "The menu item was saved.";

    public String LABEL_ADD_MENU_ITEM = "Add Menu Item";
    public String LABEL_EDIT_MENU_ITEM = "Edit Menu Item";
    public String LABEL_VIEW_MENU_ITEM = "View Menu Item";
    public String LABEL_LAUNCH_AS_POPUP = "Launch in a separate window";
    public String LABEL_MENU_ITEM_LABEL = "Label";
    public String LABEL_MENU_ITEM_ICON = "Icon";
    public String LABEL_REQUIRED_DIMENSION = "Required Dimension";

    public String LABEL_OK_BUTTON_LABEL = "OK Button Label";
    public String LABEL_CANCEL_BUTTON_LABEL = "Cancel Button Label";
    public String LABEL_CONFIRMATION_MESSAGE = "Launch Confirmation Message";
    public String LABEL_WINDOW_TITLE = "Window Title";

    public String LABEL_BUSINESS_RULE_VIEW_TYPE = "View Type";
    public String LABEL_BUSINESS_RULE_VIEW_TYPE_CLASSIC = "Classic View";
    public String LABEL_BUSINESS_RULE_VIEW_TYPE_STREAMLINE = "Streamline View";

    public String LABEL_REQD_DIM = "Reqd. Dim.";

    public String LABEL_DELETE_MENU = "Delete Menu";
    public String LABEL_DELETE_MENU_ITEM = "Delete Menu Item";
    public String LABEL_MOVE_MENU_ITEM = "Move Menu Item";

    public String LABEL_MANAGE_ENUMERATIONS = "Manage Smart Lists";
    public String LABEL_ENUMERATIONS = "Smart Lists";
    /**
     * This holds the same plural text as LABEL_ENUMERATIONS. The singular form is held by
     * LABEL_SINGLE_ENUMERATION.
     */
    public String LABEL_ENUMERATION = "Smart Lists";
    public String LABEL_SINGLE_ENUMERATION = "Smart List";
    public String MSG_NO_ENUMERATIONS_AVAILABLE = "No smart lists were created. Click Create to create a smart list.";
    public String MSG_NO_ENUMS_SELECTED = "You have not selected any smart lists.";
    /**
     * %SMART_LIST_NAMES% appears after a line break, so it shows on its own line below the
     * question.
     */
    public String MSG_CONFIRM_ENUM_DELETE_NO_CUBELINKS = "Deleting a Smart List deletes associations with all dimension members and reporting application mappings. \nAre you sure you want to delete the selected Smart Lists? \n%SMART_LIST_NAMES%";
    /**
     * This text begins with the same wording as MSG_CONFIRM_ENUM_DELETE_NO_CUBELINKS and then adds
     * %REP_APP_MAPPING_NAMES% after a blank line. When rewording, keep the shared part identical
     * in both.
     */
    public String MSG_CONFIRM_ENUM_DELETE_WITH_CUBELINKS = "Deleting a Smart List deletes associations with all dimension members and reporting application mappings. \nAre you sure you want to delete the selected Smart Lists? \n%SMART_LIST_NAMES%\n\nAssociated reporting application mappings affected: \n%REP_APP_MAPPING_NAMES%";
    public String MSG_CANNOT_EDIT_MULTIPLE_ENUMS = "You are currently editing another smart list. You can edit only one smart list at a time. If you continue, changes to the other smart list will be lost.";
    public String LABEL_EDIT_ENUMERATION = "Edit Smart Lists";
    public String LABEL_ADD_ENUMERATION = "Create Smart List";
    public String LABEL_ENTRIES = "Entries";
    public String LABEL_PREVIEW = "Preview";
    public String LABEL_ORDER_BY = "Display Order";
    public String LABEL_ORDER_BY_ENTRY_ID = "ID";
    public String LABEL_ORDER_BY_ENTRY_NAME = "Name";
    public String LABEL_ORDER_BY_LOCALIZED_ENTRY_NAME = "Label";
    public String MSG_INVALID_ENUM_ID = "The smart list you are trying to access is invalid or has been deleted.";
    /**
     * The leading "#Missing" is part of the caption text itself and is shown as written.
     */
    public String LABEL_DISPLAY_VALUE_IN_DROP_DOWN = "#Missing Drop Down Label";
    public String LABEL_DISPLAY_VALUE_IN_DATA_FORM = "#Missing Form Label";
    public String LABEL_ENTRY_ID = "ID";
    public String LABEL_ENTRY_NAME = "Name";
    public String LABEL_ENUMERATION_LABEL = "Label";
    public String LABEL_AUTO_GEN_ID = "Automatically generate ID";
    public String LABEL_ALLOW_ENTRY_ON_FLY = "Allow planners to add new Entries";
    public String LABEL_DROP_DOWN_SETTING = "Drop Down Setting";

}
