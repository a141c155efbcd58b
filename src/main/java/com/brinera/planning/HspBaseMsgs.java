package com.brinera.planning;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.lang.reflect.Field;
import com.brinera.planning.sql.HspSetScreen;

public class HspBaseMsgs {
    /**
     * Static, so one map is shared by every instance and every thread, and HashMap does no locking
     * of its own. The raw Map type means the compiler does not check key or value types where the
     * map is used.
     */
    private static final Map fieldMap = new HashMap<String, String>();

    /**
     * Per instance and empty at construction. Properties is a Hashtable, so its individual get and
     * put calls are synchronized.
     */
    private Properties dynamicResources = new Properties();

    // generic html content type
    public String HTML_CONTENT_CHARSET = "text/html; charset=ISO-8859-1";

    /**
     * Ends with '/', unlike URL_HYPERION_DEVELOPER_NETWORK, so a path can be appended here without
     * a leading '/'.
     */
    public String URL_HYPERION = "http://www.vendor.example/";

    /**
     * The help prefixes are relative and end with '/', so a page name is appended directly: this
     * prefix + "index.html" gives "help/en/planning/admin/index.html".
     */
    public String URL_ADMIN_HELP_PREFIX = "help/en/planning/admin/";

    public String URL_USER_HELP_PREFIX = "help/en/planning/user/";

    public String URL_INFORMATION_MAP_PREFIX = "help/en/planning/information_map/";

    /**
     * Resolves against the parent of the current path, not against the help prefixes above.
     */
    public String URL_WORKSPACE_ADMIN_HELP_PREFIX = "../admin/";

    /**
     * No trailing '/'. A path appended here must bring its own leading '/'.
     */
    public String URL_HYPERION_DEVELOPER_NETWORK = "http://dev.vendor.example";

    // banner
    public String[] BANNER_L1_TOOLTIP = { "NONE", "Home",
            "Input: Select Form - Enter Data - Launch Business Rules",
            "Input: Select Form - Enter Data - Launch Business Rules",
            "Workflow: Check Status - Copy Versions", "Log Off", "Help",
            "NONE", "NONE",
            "Input: Select Form - Enter Data - Launch Business Rules",
            "Workflow: Check Status - Copy Versions",
            "Workflow: Check Status - Copy Versions",
            "Workflow: Check Status - Copy Versions",
            "Workflow: Check Status - Copy Versions",
            "Workflow: Check Status - Copy Versions",
            "Administration: Form Management",
            "User Preferences: Application Settings - Display Options - Printing Options",
            "Input: Select Form - Enter Data - Launch Business Rules", "NONE",
            "NONE",
            "Administration: "
                    + "Application Management - Statistics - Reporting",
            "NONE",
            "Input: Select Form - Enter Data - Launch Business Rules", "NONE",
            "Tools",
            "NONE", "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting",
            "Administration: Application Management - "
                    + "Statistics - Reporting", "NONE", "NONE", "NONE", "NONE",
            "NONE", "NONE", "NONE", "NONE", "NONE", "NONE", "NONE",
            "Hyperion Hub", "Hyperion Hub", "Hyperion Hub", "Hyperion Hub",
            "Task List", "NONE", "NONE", "NONE" };

    /**
     * Entries are positional, so inserting or removing one shifts the index of every later entry.
     * This array and BANNER_BAR_LABEL both hold 60 entries that line up by index. For example,
     * index 10 is "Annotations" and index 52 is "Manage Models" in both.
     */
    public String[] BANNER_L2_LABEL = { "NONE", "NONE", "Enter Data",
            "Launch Business Rules", "Check Status", "NONE", "NONE", "NONE",
            "NONE", "NONE", "Annotations", "Change Status", "View Details",
            "Copy Versions", "Check Status and Manage Process", "Form Management",
            "Preferences", "NONE", "NONE",
            "NONE", "Statistics", "NONE", "Select Form", "NONE", "Tools",
            "NONE", "Users & Groups",
            "Scenario", "Versions", "Performance Settings",
            "Dimensions", "Dimensions", "Dimensions", "Alias Tables",
            "Dimensions", "Dimensions", "Dimensions", "Dimensions",
            "FX Tables", "Application", "NONE", "NONE", "NONE",
            "NONE", "NONE", "NONE", "NONE", "NONE", "NONE",
            "Reporting", "NONE", "NONE", "Manage Models",
            "Manage Projects", "Manage Data", "Scheduled Integrations", "NONE",
            "NONE", "NONE", "NONE" };

    /**
     * Same 60-entry layout as BANNER_L2_LABEL. Index 0 is the empty string, not "None".
     */
    public String[] BANNER_BAR_LABEL = { "", "Home", "Enter Data",
            "Launch Business Rules", "Check Status", "Log Off", "Help",
            "Log On", "Error", "Annotations", "Annotations", "Change Status",
            "View Details", "Copy Versions", "Workflow", "Form Management",
            "Preferences", "Business Rules", "Assign Access", "Add Access",
            "Statistics", "Print Data", "Select Form", "LRO", "Tools",
            "Supporting Detail", "Users and Groups", "Scenario", "Versions",
            "Performance Settings", "Dimensions",
            "Currencies", "Calendar",
            "Alias Tables", "Create Scenario", "Create Version",
            "Create Currency", "Edit Currency", "FX Tables",
            "Application Settings", "None",
            "None", "None", "None", "None", "None", "None", "None",
            "None", "Reporting", "None", "None", "Manage Models",
            "Manage Projects", "Manage Data", "Scheduled Integrations",
            "Task List", "None", "None", "None" };

    public String[] BANNER_L1_LABEL = { "NONE", "Home", "Input", "Input",
            "Workflow", "Log Off", "NONE", "NONE", "NONE", "Input", "Workflow",
            "Workflow", "Workflow", "Workflow", "Workflow", "Administration",
            "Preferences", "Input", "NONE", "NONE", "Administration", "NONE",
            "Input", "NONE", "Tools", "NONE", "Administration",
            "Administration", "Administration", "Administration",
            "Administration", "Administration", "Administration",
            "Administration", "Administration", "Administration",
            "Administration", "Administration", "Administration",
            "Administration", "Administration", "Administration",
            "Administration", "Administration", "Administration",
            "Administration", "Administration", "Administration",
            "Administration", "Administration", "NONE",
            "NONE", "Hyperion Hub", "Hyperion Hub", "Hyperion Hub",
            "Hyperion Hub", "NONE", "NONE", "NONE", "NONE" };

    /**
     * Nine states, read by position from index 0 ("Not Started") to index 8 ("Under Assistance").
     */
    public String[] PROCESS_STATES = { "Not Started", "First Pass",
            "Under Review", "Approved", "Signed Off", "Not Signed Off",
            "Frozen", "Distributed", "Under Assistance" };

    /**
     * Index 0 holds "Invalid Action", so real actions start at 1. LABEL_PROCESS_STATE_REJECT
     * through LABEL_PROCESS_STATE_PROMOTE repeat entries 1 to 6 in the same order. Editing one
     * text without the other makes the array and the labels disagree.
     */
    public String[] PROCESS_ACTIONS = { "Invalid Action", "Reject",
            "Approve", "Sign Off", "Start", "Exclude", "Promote" };

    // the label strings for each of the above array
    public String LABEL_PROCESS_STATE_REJECT = "Reject";

    public String LABEL_PROCESS_STATE_APPROVE = "Approve";

    public String LABEL_PROCESS_STATE_SIGN_OFF = "Sign Off";

    public String LABEL_PROCESS_STATE_START = "Start";

    public String LABEL_PROCESS_STATE_EXCLUDE = "Exclude";

    public String LABEL_PROCESS_STATE_PROMOTE = "Promote";

    // banner text
    public String BANNER_PRODUCT_TITLE = "Examplesoft\u00ae Hyperion Planning, Fusion Edition";

    /**
     * Same text as BANNER_PRODUCT_TITLE.
     */
    public String PLANNING_BANNER_PRODUCT_TITLE = "Examplesoft\u00ae Hyperion Planning, Fusion Edition";

    /**
     * Same text again. Concatenating literals forms a constant expression, so the split costs
     * nothing at run time.
     */
    public String BANNER_PRODUCT_NAME = "Examplesoft\u00ae "
            + "Hyperion Planning, Fusion Edition";

    public String BANNER_PRODUCT_TITLE_NO_TM = "Examplesoft Hyperion Planning, Fusion Edition";

    /**
     * Holds HTML markup. A literal '<' or '&' added here would be read as markup wherever it is
     * shown as HTML. The "\n" only breaks lines in the page source; the visible breaks come from
     * "<br>".
     */
    public String SPLASH_SCREEN_TEXT = "<br>Welcome to Examplesoft\u00ae"
            + " Hyperion Planning, Fusion Edition.<br>\n<br>This application has been "
            + "launched in a separate window and can easily be re-launched by "
            + "clicking the \"Launch\" button below.<br>\n<br>Please note that popup "
            + "blockers may prevent this application from working properly."
            + "<br><br>\n";

    // alt text for the icons in the top banner
    public String[] BANNER_ALTTEXT = { "", "Home", "Enter Data",
            "Form Management", "Launch Rules", "Check Status", "Copy Versions",
            "Log Off", "Help" };

    /**
     * Pairs with BANNER_ALTTEXT. Both arrays have nine entries in the same order with an empty
     * entry at index 0, so "Central" is the short form of "Home". Keep the lengths and order
     * equal.
     */
    public String[] BANNER_SHORT_ALTTEXT = { "", "Central", "Data", "Forms",
            "Rules", "Status", "Versions", "Log Off", "Help" };

    public String[] REQUIRED_WORKFORCE_ACCOUNT_MEMBERS = { "System Members",
            "WFP-Accounts", "No Account", "Total Headcount" };

    public String[] REQUIRED_CAPEX_ACCOUNT_MEMBERS = { "Accounts (Capital Expense)",
            "System Members", "No Account", "Assets" };

    public String[] REQUIRED_WORKFORCE_EMPLOYEE_MEMBERS = { "Total Employees",
            "Existing Employees", "New Employees", "No Employee" };

    public String[] REQUIRED_CAPEX_ASSET_CLASS_MEMBERS = {
            "No Asset", "Total Fixed Assets", "Global Assumption Assets",
            "Capital Work In Process" };

    public String[] REQUIRED_CAPEX_LINE_ITEM_MEMBERS = { "Global", "No Line Item",
            "Total All", "Total New" };

    // tools tab on top banner
    public String BANNER_L1_TOOLS_LABEL = "Tools";

    public String BANNER_L1_TOOLS_TOOLTIP = "Tools";

    // form actions, these are displayed on front end
    public String ACTION_SAVE = "Save";

    public String ACTION_REFRESH = "Refresh";

    public String ACTION_COPY = "Copy";

    public String ACTION_PASTE = "Paste";

    public String ACTION_ANNOTATE = "Annotations";

    public String ACTION_INSTRUCTIONS = "Instructions";

    public String ACTION_ADJUST = "Adjust";

    public String ACTION_LAUNCH_RULES = "Launch Rules";

    public String ACTION_CURRENCIES = "Currencies";

    public String ACTION_IMPORT = "Import";

    public String ACTION_LRO = "LRO";

    // copyright notice
    public String LABEL_COPYRIGHT = "Copyright \u00a9 2000, 2011, Examplesoft, and / or its "
            + "affiliates. All rights reserved. Examplesoft is a "
            + "registered trademark of Examplesoft Corporation and / or its "
            + "affiliates. Other names may be trademarks of their respective "
            + "owners. This software and related documentation are "
            + "provided under a license agreement containing restrictions on "
            + "use and disclosure and are protected by intellectual property "
            + "laws.  Except as expressly permitted in your license "
            + "agreement or allowed by law, you may not use, copy, reproduce, "
            + "translate, broadcast, modify, license, transmit, distribute, "
            + "exhibit, perform, publish or display any part, in any form, "
            + "or by any means.  Reverse engineering, disassembly, or "
            + "decompilation of this software, unless required by law for "
            + "interoperability, is prohibited.\n\n"
            + "The information contained herein is subject to change without "
            + "notice and is not warranted to be error-free.  If you find any "
            + "errors, please report them to us in writing.\n\n"
            + "If this software or related documentation is delivered to "
            + "the U.S. Government or anyone licensing it on behalf of the U.S. "
            + "Government, the following notice is applicable:\n\n"
            + "U.S. GOVERNMENT RIGHTS: Programs, software, databases, and "
            + "related documentation and technical data delivered to U.S. "
            + "Government customers are \"commercial computer software\" "
            + "or \"commercial technical data\" pursuant to the applicable "
            + "Federal Acquisition Regulation and agency-specific supplemental "
            + "regulations.  As such, the use, duplication, disclosure, "
            + "modification, and adaptation shall be subject to the restrictions "
            + "and license terms set forth in the applicable Government "
            + "contract, and, to the extent applicable by the terms of the "
            + "Government contract, the additional rights set forth in FAR "
            + "52.227-19, Commercial Computer Software License (December "
            + "2007).  Examplesoft Holdings, Inc., 100 Sample Street, Exampleville, "
            + "XX 00000.\n\n"
            + "This software is developed for general use in a variety of "
            + "information management applications.  It is not developed or "
            + "intended for use in any inherently dangerous applications, "
            + "including applications which may create a risk of personal "
            + "injury.  If you use this software in dangerous applications, "
            + "then you shall be responsible to take all appropriate fail-safe, "
            + "backup, redundancy and other measures to ensure the safe use of "
            + "this software.  Examplesoft Corporation and its affiliates disclaim any "
            + "liability for any damages caused by use of this software in "
            + "dangerous applications.\n\n"
            + "This software and documentation may provide access to or "
            + "information on content, products and services from third parties. "
            + " Examplesoft Corporation and its affiliates are not responsible "
            + "for and expressly disclaim all warranties of any kind with "
            + "respect to third party content, products and services.  "
            + "Examplesoft Corporation and its affiliates will not be responsible "
            + "for any loss, costs, or damages incurred due to your access to "
            + "or use of third party content, products or services.  "; 

    public String LABEL_COPYRIGHT_LOGON = "Copyright \u00a9 2000, 2013, Examplesoft, and "
            + "/ or its affiliates. All rights reserved.";

    /**
     * LABEL_COPYRIGHT3 through LABEL_COPYRIGHT9 carry the same notice as LABEL_COPYRIGHT, split
     * into one paragraph each and with single spaces between sentences. A wording change in one
     * place has to be repeated in the other for the two forms to match.
     */
    public String LABEL_COPYRIGHT3 = "Copyright \u00a9 2000, 2011, "
            + "Examplesoft and / or its affiliates. All rights reserved. "
            + "Examplesoft is a registered trademark of Examplesoft "
            + "Corporation and / or its affiliates.";

    public String LABEL_COPYRIGHT4 = "This software and related documentation "
            + "are provided under a license agreement containing restrictions "
            + "on use and disclosure and are protected by intellectual property "
            + "laws. Except as expressly permitted in your license agreement "
            + "or allowed by law, you may not use, copy, reproduce, translate, "
            + "broadcast, modify, license, transmit, distribute, exhibit, "
            + "perform, publish or display any part, in any form, or by any "
            + "means. Reverse engineering, disassembly, or "
            + "decompilation of this software, unless required by law for "
            + "interoperability, is prohibited.";

    public String LABEL_COPYRIGHT5 = "The information contained herein is "
            + "subject to change without notice and is not warranted to be"
            + " error-free. If you find any errors, please report them to "
            + "us in writing.";

    public String LABEL_COPYRIGHT6 = "If this software or related documentation "
            + "is delivered to the U.S. Government or anyone licensing it "
            + "on behalf of the U.S. Government, the following notice is "
            + "applicable:";

    public String LABEL_COPYRIGHT7 = "U.S. GOVERNMENT RIGHTS: Programs, "
            + "software, databases, and related documentation and technical "
            + "data delivered to U.S. Government customers are \"commercial "
            + "computer software\" or \"commercial technical data\" "
            + "pursuant to the applicable Federal Acquisition Regulation and "
            + "agency-specific supplemental regulations. As such, the use, "
            + "duplication, disclosure, modification, and adaptation shall "
            + "be subject to the restrictions and license terms set forth "
            + "in the applicable Government contract, and, to the extent "
            + "applicable by the terms of the Government contract, the "
            + "additional rights set forth in FAR 52.227-19, Commercial Computer "
            + "Software License (December 2007). Examplesoft Holdings, Inc., 100 Sample "
            + "Street, Exampleville, XX 00000.";

    public String LABEL_COPYRIGHT8 = "This software is developed for "
            + "general use in a variety of information management applications. "
            + "It is not developed or intended for use in any inherently "
            + "dangerous applications, including applications which may "
            + "create a risk of personal injury. If you use this software "
            + "in dangerous applications, then you shall be responsible to "
            + "take all appropriate fail-safe, backup, redundancy and "
            + "other measures to ensure the safe use of this software. "
            + "Examplesoft Corporation and its affiliates disclaim any liability "
            + "for any damages caused by use of this software in dangerous "
            + "applications.";

    public String LABEL_COPYRIGHT9 = "This software and documentation may "
            + "provide access to or information on content, products and "
            + "services from third parties. Examplesoft Corporation and its "
            + "affiliates are not responsible for and expressly disclaim "
            + "all warranties of any kind with respect to third party content, "
            + "products and services. Examplesoft Corporation and its affiliates "
            + "will not be responsible for any loss, costs, or damages incurred "
            + "due to your access to or use of third party content, products "
            + "or services.";

    // important information
    public String LABEL_IMPORTANT_INFORMATION = "Important Information";

    // UI grid spread. Mass allocate.
    public String LABEL_GRID_SPREAD = "Grid Spread";

    public String LABEL_MASS_ALLOCATE = "Mass Allocate";

    public String LABEL_SPREAD_VALUE = "Enter value to be spread";

    public String LABEL_PROPORTIONAL_SPREAD = "Proportional spread";

    public String LABEL_RELATIONAL_SPREAD = "Relational spread";

    public String LABEL_SPREAD = "Spread";

    /**
     * The two spread-pattern rules: at most one '*' in the whole pattern, and a '*' may only be
     * the last character of a weight.
     */
    public String MSG_PATTERN_EXTRA_WILDCARD = "The specified spread pattern contains " +
            "more than one '*' wildchard character";

	public String MSG_PATTERN_MISPLACED_WILDCARD = "The specified spread pattern " +
            "contains a '*' wildchard character that is not " +
            "the last character of a weight";

	public String LABEL_SOURCE_MEMBER = "Selected";

    public String LABEL_RELATIVE_MEMBER = "Relative";

    public String LABEL_SPREAD_TYPE = "Spread Type";

    public String LABEL_CLIPBOARD_HELPER = "Clipboard helper";

    public String LABEL_ADJUST_BY = "Adjust By";

    public String MSG_CLIPBOARD_HELPER = "Paste the clipboard content using CTRL+V " +
            "or browser paste";

    // Hyperion hub error
    public String HUB_MARKED_FOR_DELETE = "Dimension %DIM_NAME% has members " +
            "marked for delete, planning cannot export or import that dimension. Please " +
            "undo Mark for delete or actually delete these members.";

    public String HUB_DIM_NOT_FOUND = "Requested Dimension not found in Planning.";

    public String HUB_DIM_CANNOT_EXPORT = "Requested Dimension cannot be exported.";

    /**
     * Carries the %DIM_NAME% token verbatim. Whatever fills it in must look for exactly that
     * spelling, so renaming the token leaves it unreplaced.
     */
    public String HUB_DIM_NAME_NOT_FOUND = "Dimension %DIM_NAME% is not found in" +
            " Planning.";

    public String HUB_SSO_LOGIN_FAILURE = "Failed to Login to Planning using SSO token.";

    public String HUB_SERVLET_EXCEPTION = "An error occurred when processing servlet " +
            "request.";

    public String HUB_IO_EXCEPTION = "IO Exception when processing request.";

    public String HUB_IMPORT_PLANTYPE = "Planning cannot import Plan types.";

    /**
     * Names the dimension through %DIM_NAME%. HUB_NO_DIM_ONIMPORT2 says the same thing without the
     * token.
     */
    public String HUB_NO_DIM_ONIMPORT = "Dimension %DIM_NAME% does not exist in " +
            "Planning. Please create it in Planning first.";

    public String HUB_PARSING_FAILED = "Planning cannot parse XML source.";

    public String HUB_IMPORT_FAILED = "There were errors during import.";

    public String HUB_CREATE_DIM_FIRST = "This dimension does not exist in Planning. " +
    		"Please create this dimension in Planning first.";


    public String HUB_NO_DIM_ONIMPORT2 = "Dimension to be imported does not exist in" +
            " Planning. Please create it in Planning first.";

    /**
     * The member messages from here to HUB_DELETE_FAILED use the %MEMBER_NAME% token, spelled the
     * same in each.
     */
    public String HUB_REJECTING_MEMBER = "Rejecting Member %MEMBER_NAME%.";

    /**
     * Ends with a space, so text appended directly stays separated from the last sentence.
     */
    public String HUB_REJECT_DUPL_MEMBER = "Rejecting Member %MEMBER_NAME%. Member " +
            "already exists in Planning. ";

    public String HUB_CANNOT_ADD_MEMBER = "Member %MEMBER_NAME% cannot be added to " +
            "this dimension.";

    /**
     * Also ends with a space, for the same reason.
     */
    public String HUB_FAILED_ADD_SHARED_MEMBER = "Shared Member %MEMBER_NAME% can " +
            "not be added or updated. ";

    public String HUB_MARK_FOR_DELETE_FAILED = "Failed to mark for delete Member " +
            "%MEMBER_NAME%.";

    public String HUB_DELETE_FAILED = "Failed to delete Member %MEMBER_NAME%.";

    public String FOUND_INVALID_MEMBERS = "Invalid members found:";

    /**
     * %PROP_FILE_NAME% is the only token here.
     */
    public String MSG_MISSING_PROPERTIES_FILE = "Unable to find properties file: %PROP_FILE_NAME%";

    /**
     * Two named tokens. Because each is replaced by name, their order in the sentence can change
     * without affecting the fill-in.
     */
    public String MSG_DUPLICATE_EXT_CUBE_NAME = "Error registering roll up: %ROLLUP_NAME%. "
            + "Cube name %CUBE_NAME% is already registered so change the source cube name and try again";

    // Messages related to clipboard parse.
    public String MSGS_CLIPBOARD_PASTE = "Paste the clipboard content usign CTRL+V " +
            "or browser paste";

    // For security
    public String ACCESS_DENY = "None";

    public String ACCESS_UNSPECIFIED = "Unspecified";

    /**
     * Same text as ACCESS_DENY, so the displayed label alone cannot tell the two apart.
     */
    public String ACCESS_NONE = "None";

    public String ACCESS_READ = "Read";

    public String ACCESS_WRITE = "Write";

    public String ACCESS_LAUNCH = "Launch";

    public String ACCESS_NO_LAUNCH = "No Launch";

    /**
     * Same text as ACCESS_WRITE, so the displayed label alone cannot tell the two apart.
     */
    public String ACCESS_READ_WRITE = "Write";

    public String ACCESS_OF_MEMBER = "Member";

    public String ACCESS_OF_CHILDREN = "Children";

    public String ACCESS_OF_ICHILDREN = "Children (inclusive)";

    public String ACCESS_OF_DESCENDANTS = "Descendants";

    public String ACCESS_OF_IDESCENDANTS = "Descendants (inclusive)";

    public String LABEL_VARIABLES = "Variables";

    // filtered search dialog
    public String LABEL_FIND_MEMBER = "Find a member";

    public String LABEL_FILTERED_SEARCH = "Filtered Search";

    public String LABEL_FUNCTION_SELECTOR = "Function Selector";

    public String LABEL_PLACE_SELECTION_SEPARATE_COLUMN = "Place selection in separate columns";

    public String LABEL_PLACE_SELECTION_SEPARATE_ROW = "Place selection in separate rows";

    /**
     * Plural form with %MEMBERS%. The singular message below uses %MEMBER%. The tokens differ, so
     * each message needs its own replacement.
     */
    public String MSG_ERR_DUPLICATE_MEMBERS_SELECTED = "Members with the name %MEMBERS% are " +
            "already selected.";

    public String MSG_ERR_DUPLICATE_MEMBER_SELECTED = "Member with the name %MEMBER% is " +
            "already selected.";

    public String LABEL_SEARCH_OPTIONS = "Search Options";

    public String LABEL_ADD_DISPLAY_PROPERTIES = "Additional Display Properties";

    public String MSG_SEL_ATLEAST_ONE_MEMBER = "You must select at least one member.";

    public String MSG_FILTER_CANNOT_PRFRM_MUL_MEMBERS = "Filter cannot be performed on multiple " +
            "Members.";

    public String LABEL_ROLL_UP = "Roll Up";

    // Task List
    public String TASK_LIST_ACCESS_DENY = "None";

    /**
     * Task-list access reuses the level names of the general access texts above but shows
     * different words. Read shows "Assigned" and write shows "Manage".
     */
    public String TASK_LIST_ACCESS_UNSPECIFIED = "Unspecified";

    /**
     * Same text as TASK_LIST_ACCESS_DENY.
     */
    public String TASK_LIST_ACCESS_NONE = "None";

    public String TASK_LIST_ACCESS_READ = "Assigned";

    public String TASK_LIST_ACCESS_WRITE = "Manage";

    public String TASK_LIST_ACCESS_READ_WRITE = "Manage and Assign";

    public String LABEL_TASK_LIST_REPEAT_HOUR = "Hour(s)";

    public String LABEL_TASK_LIST_REPEAT_DAY = "Day(s)";

    public String LABEL_TASK_LIST_REPEAT_WEEK = "Week(s)";

    public String LABEL_TASK_LIST_REPEAT_MONTH = "Month(s)";

    public String LABEL_TASK_LIST_REPEAT_YEAR = "Year(s)";

    public String LABEL_TASK_DURATION = "Duration";

    // General
    // no forms error
    public String MSG_NO_FORMS = "You do not have access to any forms.";

    // no scenarios error
    public String MSG_NO_SCENARIOS = "You do not have access to any scenarios.";

    // no versions error
    public String MSG_NO_VERSIONS = "You do not have access to any versions.";

    // no entities error
    public String MSG_NO_ENTITIES = "You do not have access to any entities.";

    // PUH hiearchy not assigned
    public String MSG_PUH_ASSIGNED = "You have not assigned Planning Unit Hierarchy " +
            "to the selected Scenario and Version combination.";

    // PUs of different states check
    public String MSG_PUS_OF_DIFF_STATUS = "You cannot simultaneously change the status" +
            " for planning units having different status.";

    // PUs of different levels check
    public String MSG_PUS_WITHIN_SAME_HIERARCHY = "You cannot simultaneously change " +
            "the status for planning units at different levels in the hierarchy.";

    // No planning units message.
    public String MSG_NO_PUS = "You do not have access to any planning unit for the " +
            "selected scenario and version.";

    /**
     * %OBJECT_NAME% is the only token here.
     */
    public String MSG_OBJECT_IS_LOCKED = "The object %OBJECT_NAME% is locked by another user.";

    public String MSG_CUBE_REFRESH_IN_PROGRESS = "Cannot complete your request because the " +
            "database is being refreshed.";

    public String MSG_EV_INVALID_RULE = "Selectd a valid rule for your planning unit.";

    public String MSG_NOT_ENOUGH_ACCESS = "Cannot adjust data because there is not " +
            "enough access to members on the form.";

    public String MSG_WF_ADD_ON_FLY_FAILED = "Cannot add Employee.";

    public String MSG_WF_EDIT_ON_FLY_FAILED = "Cannot change employee parameters.";

    public String MSG_WF_DELETE_ON_FLY_FAILED = "Cannot terminate employee.";

    public String LABEL_DEP_GENERAL = "General";

    public String MSG_NO_WRITABLE_SCENARIOS = "You do not have write access to any scenarios.";

    public String MSG_NO_WRITABLE_VERSIONS = "You do not have write access to any versions.";

    public String MSG_NO_WRITABLE_ENTITIES = "You do not have write access to any entities.";
    
    public String MSG_NEED_DIM_SEL = "You must select at least one dimension.";

    // Clear cell details
    public String MSG_CLEAR_CELL_DETAILS_SUCCESS = "The Cell details have been successfully cleared. Please see the job console page for cleared cell details log.";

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
  public String LABEL_Row            = "Row: " ;
  public String LABEL_Col            = " Column: " ;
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
	/**
	 * Every field is a public, non-static, non-final String, so each instance carries its own copy
	 * of every text and any holder of an instance can reassign one. Because the fields are public,
	 * renaming one breaks any code that reads it by name.
	 */
	public	String	LABEL_LCM_ARTIFACT_HANDLER_NAME__PLANNING_UNITS = "Planning Units"; //NLS_UNTRANSLATEABLE
	

	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__SUPPORTING_DETAILS = "Supporting Detail"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__TEXT_IN_CELLS	= "Text Values"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__RULE = "Rules"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__CLUSTER = "Clusters"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__MACRO = "Macros"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__GLOBAL_VARIABLE = "Global Variables"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__PROJECT = "Projects"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__BUSINESS_RULE__SEQUENCE = "Sequences"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__CALCMANAGER__RULES = "Calculation Manager Rules"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__CALCMANAGER__RULESET = "Calculation Manager Rulesets"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__PLAN_TYPE = "Plan Type"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_VARIABLE = "Substitution Variables"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_RULE_FILE = "Rule files"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_CALC_SCRIPT = "Calc scripts"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__ESSBASE_REPORT_SCRIPT = "Report scripts"; //NLS_UNTRANSLATEABLE
	public	String LABEL_LCM_ARTIFACT_HANDLER_NAME__REPORTING_MAPPING = "Reporting Mappings"; //NLS_UNTRANSLATEABLE

	public	String LEBEL_ARTIFACT_HANDLER_NAME__PLANNING_UNIT_HIERARCHY = "Planning Unit Hierarchies"; //NLS_UNTRANSLATEABLE


	/**
	 * Tokens written as %NAME% stay in the text for a later substitution. Code that fills one in
	 * has to use the exact spelling, so renaming a token here means a substitution using the old
	 * spelling no longer matches it.
	 */
	public		String	MSG_CL_ERROR__INVALID_ESSBASE_SERVER =
						"Invalid Essbase server (%SERVER%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__CANNOT_DELETE_DEFAULT_ESSBASE_SERVER =
						"Cannot delete Default Essbase server."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__CANNOT_EDIT_DEFAULT_ESSBASE_SERVER =
						"Cannot edit Default Essbase server."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__CANNOT_ADD_DEFAULT_ESSBASE_SERVER =
						"Cannot add Default Essbase server."; //NLS_UNTRANSLATEABLE

	public		String	MSG_SQL_DUPLICATE_ESSBASE_SERVER = "An Essbase server with the name %OBJECT_NAME% already exists."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_ESSBASE_APP =
						"Invalid Essbase application (%APP_NAME%) for Essbase server (%SERVER%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_ESSBASE_CUBE =
						"Invalid Essbase cube (%CUBE_NAME%) for Essbase application (%APP_NAME%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_PLAN_TYPE =
						"Invalid plan type (%PLAN_TYPE%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__DUPLICATE_ENUM_ENTRIES =
						"Duplicate Smart List mapping found for Smart List (%SMARTLIST_NAME%)."; //NLS_UNTRANSLATEABLE

	/**
	 * This message carries both %DIM_NAME% and %REPORTING_DIM%. The two variants that follow each
	 * carry only one of them.
	 */
	public		String	MSG_CL_ERROR__DUPLICATE_DIMMAPPING =
						"Duplicate dimension mapping found for dimension (%DIM_NAME%), and/or reporting dimension (%REPORTING_DIM%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__DUPLICATE_DIMMAPPING_DIM =
						"Duplicate dimension mapping found for dimension (%DIM_NAME%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__DUPLICATE_DIMMAPPING_REP_DIM =
						"Duplicate dimension mapping found for reporting dimension (%REPORTING_DIM%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__NO_DIMMAPPING_DIM =
						"Missing dimension mapping/POV entry for dimension (%DIM_NAME%)"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__NO_DIMMAPPING_REP_DIM =
						"Missing dimension mapping/POV entry for reporting dimension (%REPORTING_DIM%)";  //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__UNKNOWN_ENTRY_TYPE =
						"Unknown dimension mapping entry type."; //NLS_UNTRANSLATEABLE
	
	/**
	 * The same kind of value goes by different tokens across these messages: %REP_DIMENSION_NAME%
	 * here, %REPORTING_DIM% and %DIM_NAME% above, %DIMENSION_NAME% below. Each message must be
	 * filled using the token it actually contains.
	 */
	public		String	MSG_CL_ERROR__INVALID_REP_DIMENSION =
						"The reporting dimension %REP_DIMENSION_NAME% is invalid."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_ENUM =
						"Invalid mapping for Reporting dimension %REP_DIMENSION_NAME%. No Smart List found with Id (%ENUM_ID%)."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_ENUM =
						"Invalid member (%MEM_NAME%) for Smart List entry (%ENUM_NAME%) dimension (%DIMENSION_NAME%)"; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_DATE =
						"Invalid member (%MEM_NAME%) for Date entry with dimension (%DIMENSION_NAME%)"; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_MEM_TYPE_TEXT =
						"Invalid member (%MEM_NAME%) for Text entry with dimension (%DIMENSION_NAME%)"; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_REP_DIM =
						"Member selection cannot be empty for reporting dimension (%DIMENSION_NAME%)";								//NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_DIM =
						"At least one member has to be selected for dimension (%DIMENSION_NAME%)";							//NLS_UNTRANSLATEABLE
	
	/**
	 * This holds %DIMENSION_NAME% and %MEM_SELECT%. The next message adds %SUBVAR_NAME% and reuses
	 * %MEM_SELECT% for the variable's value instead of a direct selection.
	 */
	public		String	MSG_CL_ERROR__SINGLE_MEM_SELECTION_EXPECTED =
						"You must select one member for reporting dimension (%DIMENSION_NAME%). Selection (%MEM_SELECT%) cannot be empty or have more than one member."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__SINGLE_REP_SUBVAR_MEM_SELECTION_EXPECTED =
						"You must select one member for reporting dimension (%DIMENSION_NAME%). Substitution variable (%SUBVAR_NAME%) value (%MEM_SELECT%) cannot be empty or have more than one member.";	//NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMAP_POV =
						"Invalid dimension mapping for entry type None. It should be a POV either with Reporting or Planning dimension."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_CONNECTION_NULL =
						"An Essbase server must be selected."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_APPLICATION_NULL =
						"An Essbase application must be available."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_CUBE_NULL =
						"An Essbase database must be available."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__ESSBASE_DIMENSION_NULL =
						"An Essbase dimension must be available."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_LINKED_DIMMAP =
						"For a valid dimension mapping that is not a POV entry, both Planning and Reporting dimension must be set."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIM_SELECTION =
						"Invalid mapping for Reporting dimension %REP_DIMENSION_NAME%. Smart List(%SMARTLIST_NAME%) entry can only be associated with Column dimension (%DIMENSION_NAME%)."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__COL_DIM_NOT_DENSE =
						"Column dimension (%DIMENSION_NAME%) must be Dense."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__MISSING_COL_DIM =
						"Column dimension must have a mapping."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__COL_DIM_NOT_LINKED_DIMMAP =
						"Column dimension must be set as Dimension to Dimension mapping."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_SMARTLIST_BINDING =
						"Smart List link types must be bound to the Account dimension and must be dense."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__NO_DENSE_DIMS =
						"There must be at least one dense dimension in the dimension mapping section."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_DIM = 
						"Unknown dimension for data transformation. Dimension: %DIM_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_COL_MBR = 
						"Unknown column dimension member for data transformation. Member: %MBR_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_LOADOPTS = 
						"Could not locate resource for load options. Resource: %FILE%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__TMP_LOADOPTS = 
						"Could not create temporary file to hold load options"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_ENUM = 
						"Could not locate Smart List corresponding to member. Smart List member: %MBR_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERORR__INVALID_DIMMAP_SEL = 
						"Member selection for dimension mapping is invalid. Selection: %SELECTION%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNSUPPORTED_FCN = 
						"Unsupported query function type: %TYPE%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_RPT_DIMMBR = 
						"Unknown reporting dimension or member. Dimension: %DIM_NAME%, Member: %MBR_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_REPORTAPPCUBE = 
						"Could not retrieve dimensions for reporting application and database. Application: %APP% Database: %CUBE%"; //NLS_UNTRANSLATEABLE
	
	/**
	 * This has no token. The text ends with a space after "Error:" so that a message appended
	 * directly stays separated from the colon.
	 */
	public		String  MSG_CL_ERROR__COPY_REPORTING_DATA_FAILED =
						"Push Data failed. Error: "; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__UNK_RPTDIM_MAPPING = 
						"Unable to map Planning dimension to a reporting dimension. Dimension: %DIM_NAME%"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__UNK_COLDIM_MAPPING = 
						"Unable to map column dimension to a reporting dimension.  You must have a dimension to dimension mapping for the column dimension. Dimension: %DIM_NAME%"; //NLS_UNTRANSLATEABLE

	/**
	 * The method name prepareTransformation is plain text in this message, so renaming that method
	 * does not change it.
	 */
	public		String	MSG_CL_ERROR__INVALID_CALL_SEQ = 
						"You must call prepareTransformation before processing a record"; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__MISSING_REQ_RECORDS = 
						"Exported file is missing required records.  You must have a dimension record and a column record."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_DIMMBR = 
						"The member %MEMBER_NAME% does not exist in Reporting dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE

	/**
	 * Here %MEMBER_NAME% stands for one or more labels, since the sentence speaks of labels in the
	 * plural.
	 */
	public		String	MSG_CL_ERROR__INVALID_REP_DIMMBR_SMARTLIST = 
						"The following Smart List labels %MEMBER_NAME% or their Smart List names do not exist in Reporting dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE

			
			
	public		String	MSG_CL_ERROR__INVALID_REP_DIMMBR_NO_FUNC = 
						"The member %MEMBER_NAME% has a function. Member functions are not allowed in Reporting dimension %DIM_NAME% on the POV."; //NLS_UNTRANSLATEABLE

	/**
	 * Here %MEMBER_NAME% holds the substitution variable's own name. The messages below put that
	 * name in %SUBVAR_NAME% and use %MEMBER_NAME% for the variable's value.
	 */
	public		String	MSG_CL_ERROR__INVALID_REP_SUBVAR = 
						"The substitution variable %MEMBER_NAME% does not exist in Reporting App %APP_NAME%."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_SUBVAR_DIMMBR = 
						"The substitution variable %SUBVAR_NAME% value %MEMBER_NAME% does not exist in Reporting dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_REP_SUBVAR_DIMMBR_NO_FUNC = 
						"The substitution variable %SUBVAR_NAME% value %MEMBER_NAME% has a function. Member functions are not allowed in Reporting dimension %DIM_NAME% on the POV."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_LEV0_MBR = 
						"Invalid member for Clear Data. The member (%MEMBER_NAME%) is Dynamic in Reporting dimension (%DIM_NAME%)."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_REP_NON_LEV0_MBR = 
						"Invalid member for Clear Data. The member (%MEMBER_NAME%) is a Non level 0 member in Reporting dimension (%DIM_NAME%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_MBR_TO_CLEAR = 
						"Invalid member selection for Clear Data. No matching descendants for members (%MEMBER_NAME%) exist in Reporting dimension (%DIM_NAME%). At least one level 0 descendant should match by member name."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_MBR_TO_CLEAR_BSO = 
						"Invalid member selection for Clear Data. No members found for specified mapping in Source dimension (%DIM_NAME%)."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__INVALID_SMARTLIST_TO_CLEAR_BSO = 
						"Invalid Smart List for Clear Data. No entries found in Smart List %SMARTLIST_NAME%."; //NLS_UNTRANSLATEABLE

	public		String	MSG_CL_ERROR__NO_REGION_TO_CLEAR =
	 					"Invalid Reporting Mapping, no region to Clear Data."; //NLS_UNTRANSLATEABLE
	
	/**
	 * This is built from two literals joined with +. The first ends with a space so the two
	 * sentences do not run together. Both parts are constants, so the field still holds one
	 * string.
	 */
	public		String	MSG_ERROR_ENUM_SYNC__DUPLICATE_ID_FOUND =
	 					"Smart List (%ENUM_NAME%) has an existing entry with the id (%ENTRY_ID%). " +
	 					"Verify that the last entry ID is either non zero or higher than the previous entry.";	//NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR_VALIDATION_FAILED =
						"Push Data failed for reporting mapping (%CUBELINK_NAME%). Please update mapping and save."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_SUBVAR_DIMMBR = 
						"The substitution variable %SUBVAR_NAME% value %MEMBER_NAME% does not exist in dimension %DIM_NAME%."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_POV_REP_LEV0_MBR = 
						"Invalid member for the reporting POV dimension (%DIM_NAME%). The member (%MEMBER_NAME%) is either non level 0 or contains a member formula."; //NLS_UNTRANSLATEABLE
	
	public		String	MSG_CL_ERROR__INVALID_DIMMBR_SPARSE_DIM_DYCALC = 
						"Invalid member (%MEMBER_NAME%) for the planning dimension (%DIM_NAME%). Select non-dynamic calc member(s) for sparse dimension."; //NLS_UNTRANSLATEABLE
					

	/**
	 * #Missing is part of the displayed text, not a token, since it has no % delimiters.
	 */
	public		String	MSG_CL_ERROR__SYNC_SL_DUP_LABEL_AS_MISSING_LABEL = 
						"A Smart List entry label is the same as the #Missing drop-down label. To avoid duplicate Smart List entries, change one of the labels.";  //NLS_UNTRANSLATEABLE


    public      String  MSG_CL_ERROR__INVALID_REPORTING_APP_MAPPING =
                        "Invalid reporting application mapping: %MAPPING_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_DIMS_IN_CUBE =
                        "Invalid number of dimensions defined for cube: %CUBE_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_IGNORE_OP_FOR_ASO =
                        "Invalid consolidation operator for member: %MEMBER_NAME%.  Ignore can only be used when your parent is a label only member"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_NEVER_OP_FOR_ASO =
                        "Invalid consolidation operator for member: %MEMBER_NAME%.  Never is not allowed for ASO plan types."; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_CONSOL_OP_FOR_ASO =
                        "Invalid consolidation operator for member: %MEMBER_NAME%.  ASO stored hierarchies can only have Addition or Ignore as consolidation operators."; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__PRIMARY_HIER_MUST_BE_STORED =
                        "The primary hierarchy must have a type of Stored. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__LABELONLY_MUST_SPAN_UPPERMOST_LEVELS =
                        "Label Only members must span all of the uppermost levels. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__NONLVL0MBRS_SHARE_ONLY_IN_DYN_HIERS =
                        "Members (level > 0) in dynamic hierarchies can only be shared with dynamic hierarchies. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_SHAREDMBR_LOCATION =
                        "Shared members cannot appear before the base member. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_SHAREDMBR_HIERTYPE =
                        "Shared members for this dimension must appear in a dynamic hierarchy. Dimension: %DIM_NAME%,  Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

    public      String  MSG_CL_ERROR__INVALID_BASE_SHAREDMBR_LOCATION =
                        "Shared members cannot appear in the same stored hierarchy as the the base member. Member: %MEMBER_NAME%"; //NLS_UNTRANSLATEABLE

	public	String MSG_ERORR_INVALID_SEL_FOR_DATA_EXPORT =
	            "Member selection for data export is invalid. Selection: %SELECTION%"; //NLS_UNTRANSLATEABLE
	
	public	String MSG_ERROR_COLHEADER_DIM_MISSING_FOR_DATA_EXPORT =
			"No column header dimension name specified for data export"; //NLS_UNTRANSLATEABLE
	
	public	String MSG_ERROR_DATA_EXPORT =
			"An error occurred while exporting data."; //NLS_UNTRANSLATEABLE
			
	/**
	 * The log texts from here through MSG_CL_LOG__ERRORS are prefixes with no tokens. Each ends in
	 * ": " or " = ", so a value appended directly reads after the separator; for a count of 12
	 * this gives "Processed lines = 12".
	 */
	public String MSG_CL_LOG__SKIP_MBR =
					"Skipping column member: "; //NLS_UNTRANSLATEABLE
	
	
	public String MSG_CL_LOG__LINE_COUNT =
					"Processed lines = "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__SKIP_COUNT =
					"Number of skipped records = "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__TRANSFORMING =
					"TRANSFORMING: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__TRANSFORMING_TIME =
					"TRANSFORM elasped time: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__IMPORTING =
					"IMPORTING - AppName: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__IMPORTING_TIME =
					"IMPORTING elapsed time: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__TOTAL_TIME =
					"TOTAL elapsed time: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__DATEFILE =
					"Data File: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__ERRORS =
					"ERRORS: "; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__MISSING_MBRS =
					"One or more rows or columns was not converted due to missing members in the reporting application"; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__CLEARING_DATA =
					"Clearing data..."; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__NO_DATA_TO_CLEAR =
					"The cube has no data to clear."; //NLS_UNTRANSLATEABLE
	
	public String MSG_CL_LOG__EXPORTING_DATA =
					"Exporting data..."; //NLS_UNTRANSLATEABLE
    
    public String MSG_CL_LOG__NO_DATA_IN_ORIG =
					"Push Data ran successfully, but data is missing from the source application, and therefore data was not pushed to the target application. To correct this, redefine the application mapping to include an intersection that has data in the source application."; //NLS_UNTRANSLATEABLE
    
	public String MSG_ADM_ERR_GETTING_AGG_TEXT = "An error occurred while processing the smart lists entry."; //NLS_UNTRANSLATEABLE

	public String MSG_ADM_MISSING_PROPERTY = "Unrecognized property requested: Property: %PROPERTY%"; //NLS_UNTRANSLATEABLE

	/**
	 * From here on, the //NLS_UNTRANSLATEABLE marker comment appears only on the unsaved-data
	 * alert and the two form messages at the end. The other lines carry none.
	 */
	public String MSG_EXRATE_SAVE_CONFIRMATION = "Exchange rate has been saved successfully.";
	/**
	 * The text ends with a trailing space after the last sentence.
	 */
	public String MSG_EXRATE_UNSAVED_DATA_ALERT = "There is unsaved data. If you proceed, this data will be lost. Select OK to save the data or select Cancel to continue without saving the data. "; //NLS_UNTRANSLATEABLE
	
	public String LABEL_EXPORT_TO_EXCEL = "Spreadsheet Export";
	
	public String MSG_SUPPORTING_DETAIL_FAILED_LABEL = "Labels must not be empty and must be unique among a group of siblings.";
	/**
	 * The \n escapes split this into three lines. Item 1 repeats
	 * MSG_SUPPORTING_DETAIL_FAILED_LABEL word for word, so a change to either text should be
	 * mirrored in the other.
	 */
	public String MSG_SUPPORTING_DETAIL_FAILED_BOTH = "Multiple errors detected:\n1) Labels must not be empty and must be unique among a group of siblings.\n2) Cannot save invalid data.";
	
    public String LABEL_EXECUTE = "Execute";
    public String LABEL_CLEAR = "Clear";
    public String LABEL_UNKNOWN = "Unknown";
    
    public String LABEL_DATA_STORAGE = "Data Storage";
    /**
     * %PLAN_TYPE_NAME% is the only token among these labels and also appears in the density and
     * position labels below. For a plan type named X, this one reads "X Operator".
     */
    public String LABEL_OPERATOR_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Operator";
    public String LABEL_DATA_STORAGE_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Data Storage";
    public String LABEL_FORMULA_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Formula";
    public String LABEL_SOLVE_ORDER_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Solve Order";
    public String LABEL_BASE_MEMBER = "Base Member";
    public String LABEL_HP_MEMBER = "Planning Member";
    public String LABEL_OBJECT = "Object";
    public String LABEL_ACCOUNT = "Account";
    public String LABEL_YEAR = "Year";
    public String LABEL_GROUP = "Group";
    public String LABEL_TIME_PERIOD = "Time Period";
    public String LABEL_DATA_DISTRIBUTION = "Data Distribution";
    public String LABEL_DE_SKIP_VALUE = "Skip Value";
    public String LABEL_BASE_CURRENCY = "Base Currency";
    public String LABEL_IDENTITY = "Identity";
    public String LABEL_ENTITY_TYPE = "Entity Type";
    public String LABEL_TP_SUMMARY = "Summary Time Period";
    public String LABEL_TP_BASE = "Base Time Period";
    public String LABEL_TP_YEAR = "Year Time Period";
    public String LABEL_ORIGINATOR = "Originator";
    public String LABEL_PREVIOUS_OWNER = "Previous Owner";
    public String LABEL_DATA = "Data";
    public String LABEL_SOURCE = "Source";
    public String LABEL_DESTINATION = "Destination";
    public String LABEL_DENSITY_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Density";
    public String LABEL_POSITION_FOR_PLAN_TYPE = "%PLAN_TYPE_NAME% Position";
    public String LABEL_FORM_FOLDER = "Form Folder";
    public String LABEL_POSITION = "Position";
    public String LABEL_ID = "Id";
    public String LABEL_PARENT_ID = "Parent Id";
    public String LABEL_OWNER_ID = "Owner Id";
    public String LABEL_OWNER_NAME = "Owner Name";
    public String LABEL_ACCOUNT_ANNOTATION = "Account Annotation";
    public String LABEL_AUDIT_OPTIONS = "Audit Options";
    public String LABEL_FIRST_YEAR = "First Year";
    public String LABEL_NUM_YEARS = "Number of Years";
    public String LABEL_PROGRESS = "Progress";
    public String LABEL_HIERARCHY_TYPE = "Hierarchy Type";
    
    /**
     * The row and column messages differ only in "row" versus "column", so an edit to one usually
     * applies to both.
     */
    public String MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_ROW = "You are trying to open the form, but cannot because at least one dimension is not present on the row. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator."; //NLS_UNTRANSLATEABLE
    public String MSG_NOT_ENOUGH_ACCESS_DIMENSIONS_IN_COL = "You are trying to open the form, but cannot because at least one dimension is not present on the column. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator."; //NLS_UNTRANSLATEABLE
	//Security setup
	public String MSG_IMP_SEC_OWNER_ADM_ERR         = "Security cannot be assigned to Admin user- %USER_NAME%";
	/**
	 * Every field in this class is a public, non-final instance String. Each object carries its
	 * own copy, and any code holding the object can overwrite a message, so read the text from the
	 * instance in use rather than relying on the literal here. The %DIM% token marks where a
	 * dimension name belongs; when rewording the sentence, keep the token spelled exactly as it
	 * is, including the percent signs.
	 */
	public String MSG_ADM_NOT_ENOUGH_ACCESS_VIEW_PAGE   = "You are trying to open the form, but cannot because one of the required dimensions is not present in the Page. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator. Dimension(%DIM%)";
	public String MSG_ADM_NOT_ENOUGH_ACCESS_VIEW_POV    = "You are trying to open the form, but cannot because one of the required dimensions is not present in the POV. Possible causes may be that you do not have access to at least one member of a required dimension, or the member selection resulted in no members present. Contact your administrator. Dimension(%DIM%)";
	/**
	 * Unlike the two messages above, this one has no placeholder, so it cannot name the member
	 * that is missing.
	 */
	public String MSG_ADM_FORM_INVALID              = "The form grid is invalid. Verify that all members selected are in Essbase.";

	/**
	 * Planning - Create Edit User Groups
	 */
	public String LABEL_MANAGE_GROUP = "Assign Users";

	/**
	 * Planning - Assign Access/Reports
	 */
	public String LABEL_SELECT_ASSIGNED_ACCESS_REPORT_OPTIONS = "Options for Assigned Acces report";
	public String LABEL_SELECT_EFFECTIVE_ACCESS_REPORT_OPTIONS = "Options for Effective Access report";
	public String LABEL_SELECT_USER_OR_GROUP = "Select User or Group";
	public String LABEL_SELECT_OBJECTS = "Select Objects";
	public String LABEL_REPORT_OPTIONS = "Report Options";
	public String LABEL_SELECT_REPORT_OPTIONS = "Select Report Options";
	public String LABEL_SELECT_REPORT = "Select Report";
	public String LABEL_GROUP_RESULTS_BY = "Group the results by";
	public String LABEL_SHOW_MATCHING_ACCESS_TYPE = "Show matching access of type";
	public String LABEL_SHOW_MATCHING_ACCESS_RELATION = "Show matching access of relation";
	public String LABEL_SHOW_INHERITED_ACCESS_GROUP = "Show inherited from group";
	public String LABEL_SHOW_EFFECTIVE_ACCESS_ORIGIN = "Show effective access origin";
	public String LABEL_INCLUDE_MEMBER_SELECTION_LIST = "Include member selection list";
	public String LABEL_INCLUDE_BUSINESS_RULES = "Include business rules";

	/**
	 * Planning - Printable format
	 */
	public String MSG_CLOSE_PAGE = "Click OK to close this page.";

	/**
	 * Planning - Create/Edit Alias
	 */
	public String LABEL_CUSTOM_SELECT = "Custom (select by name)";

	/**
	 * Planning - Account variance reporting validation
	 */
	public String MSG_INVALID_VAR_REPORTING_NOT_EXPENSE = "Invalid Variance Reporting value, must be Expense for Expense account types.";
	public String MSG_INVALID_VAR_REPORTING_NOT_NONEXPENSE = "Invalid Variance Reporting value, must be Non-Expense for Revenue, Asset, Liability, and Equity account types.";
	public String MSG_INVALID_VAR_REPORTING_NOT_EXP_OR_NONEXP = "Invalid Variance Reporting, must be Expense or Non-Expense for NonExpense account type.";

	/**
	 * Planning - Select Page
	 */
	public String MSG_INVALID_PAGE_NUM = "There is no page numbered: ";
	/**
	 * Messages that end with a colon and a space, like MSG_INVALID_PAGE_NUM above, are prefixes:
	 * the page number follows directly, as in "There is no page numbered: 7". Keep the trailing
	 * space so the number does not run into the colon.
	 */
	public String MSG_UNSAVED_CANCEL_LEAVE = "There is unsaved data. If you leave this page all changes will be lost.";
	/**
	 * The \n puts the question on a second line. In this message the second line also starts with
	 * a space, which MSG_REFRESH_WARNING below reproduces.
	 */
	public String MSG_REFRESH_PROMPT = "There is unsaved data. If you proceed, this data will be lost.\n Do you wish to continue?";
	public String MSG_REFRESH_WARNING = "If you proceed, unsaved data will be lost.\n Do you wish to continue?";

	/**
	 * Planning - Admin Mode Tab
	 */
	public String LABEL_HUB_REGISTER = "Register Shared Services";
	public String BUTTON_MIGRATE_USERS_GROUPS = "Migrate Users and Group";
	public String LABEL_SERVERS = "Servers";

	/**
	 * Tab labels sit alongside the Shared Services labels. The entries that follow are grouped by
	 * screen, not by kind of string.
	 */
	public String TAB_APPLICATION_SETTINGS = "Application Settings";
	public String TAB_SYSTEM_SETTINGS = "System Settings";
	public String LABEL_HUB_SERVER_URL = "Shared Services URL";
	public String LABEL_HUB_SETTINGS = "Shared Services Setting";

	public String MSG_HUB_NO_VALID_PORT = "Invalid port specified in the URL. Please enter a valid port.";
	/**
	 * The example shows the scheme, host and port form that MSG_HUB_NO_VALID_PORT refers to, with
	 * the port after the colon.
	 */
	public String MSG_HUB_NO_SERVER_URL = "Invalid URL. Please enter a valid URL. (Example: http://someserver:7001)";
	public String MSG_HUB_PRODUCT_NOT_REGISTERED = "Product is not registered in Shared Services. Please use configuration tool to register product.";
	public String MSG_HUB_REGISTER_SERVER_SUCCESS = "Shared Services has been registered.";
	public String MSG_CANT_REGISTER_HUB = "Unable to register Shared Services.";
	public String MSG_SERVER_CANT_BE_NULL = "Server Name must not be null.";
	public String MSG_CANT_REGISTER_APP_WITH_HUB = "Unable to register Application with Shared Services.";
	public String MSG_CANT_UNREGISTER_APP_WITH_HUB = "Unable to unregister Application with Shared Services.";
	public String MSG_CANT_CHECK_APP_REGISTRATION_WITH_HUB = "Unable to check Application registration with Shared Services.";

	/**
	 * Planning - Manage Years/Addin Experience
	 */
	public String MSG_TOO_MANY_YEARS = "The maximum number of years allowed in this application is %MAX_NUM_YEARS%. Only %MAX_YEARS_CAN_BE_ADDED% more year(s) may be added.";

	public String MSG_CLEAR_VALUES = "Clear Values";

	/**
	 * Planning - Data load
	 */
	public String MSG_HAL_DELETE_NONLEVEL0 = "Attempted to delete a non level 0 member using the delete level 0 operation.";
	public String MSG_HAL_NO_AVAILABLE_LINEITEM_MEMBERS = "There is no uniquely identifying child member available for this member defined in Data Load Dimension Parent. Add more child members if needed.";
	/**
	 * %MEMBER_NAME% names the member that still needs a unique identifier. The sentence ends with
	 * it followed by a full stop.
	 */
	public String MSG_NO_IDENTIFYING_COLUMNS_DEFINED = "At least one unique identifier must be specified for each member defined in Data Load Dimension Parent. Specify a unique identifier member for %MEMBER_NAME%.";
	public String MSG_LINE_ITEM_DATA_LOAD_ADMIN_ONLY_OP = "Incremental Data Load is supported for administrators only";

	/**
	 * A plain sentence with no token, so the dividing value is never shown in it.
	 */
	public String MSG_DIVIDE_BY_ZERO = "Cannot divide by zero";

	/**
	 * Planning - Mark delete members
	 */
	public String LABEL_MARKED_FOR_DELETE = "Marked for Delete";
	public String LABEL_MEMBERS_MARKED_FOR_DELETE = "Members Marked For Delete";
	public String LABEL_MANAGE_MEMBERS_MARKED_FOR_DELETE = "Manage Members Marked for Delete";
	public String LABEL_SELECT_MEMBERS_TO_UNMARK = "Select Members to Unmark";
	public String LABEL_UNMARK = "Unmark";
	public String LABEL_UNMARK_ALL = "Unmark All";
	public String LABEL_UNMARK_SELECTED = "Unmark Selected Members";
	public String LABEL_UNMARK_DIMENSION_MEMBERS = "Unmark All Members of Dimension";
	public String MSG_CONFIRM_UNMARK = "Are you certain you want to unmark the selected member(s)?";
	public String MSG_CONFIRM_UNMARK_ALL = "Are you certain you want to unmark all the members of this dimension that are marked for delete?";

	/**
	 * Planning - cell tooltips
	 */
	public String TOOLTIP_READONLY = "This cell is read-only";
	public String TOOLTIP_LOCKED = "This cell is locked. Enter '!' to unlock";
	public String TOOLTIP_DIRTY = "This cell has been modified";
	public String TOOLTIP_SUPPORTING = "This cell contains supporting detail";

	/**
	 * Preferences and application settings
	 */
	public String LABEL_USE_DEFAULT = "Use Application Default";
	public String LABEL_SET_DEFAULT = "Set as default";

	public String LABEL_SHOW_SETTINGS = "Show";
	public String OPTION_MY_SETTINGS = "My Settings";
	public String OPTION_DEFAULT_SETTINGS = "Current Application Defaults";
	public String OPTION_ADVANCED_SETTINGS = "Advanced Settings";

	public String LABEL_USE_DEFAULT_PRINT_OPTIONS = "Use Default Print Options";

	/**
	 * The \n splits the warning from the OK and Cancel instructions. Both halves must keep the
	 * same meaning for OK and Cancel.
	 */
	public String MSG_CONFIRM_CHANGE_SETTING = "If you proceed, any unsaved changes will be lost.\nSelect OK to save the changes or select Cancel to continue without saving.";
	public String MSG_SYSTEM_DEFAULT_PREFERENCES_SAVED = "Application default preferences have been saved.";
	public String MSG_CANT_SAVE_DEFAULT_PREFERENCES = "Unable to save application default preferences.";
	public String MSG_SYSTEM_ADVANCED_PREFERENCES_SAVED = "Application settings have been saved.";
	public String MSG_CANT_SAVE_ADVANCED_PREFERENCES = "Unable to save application settings.";
	public String LABEL_SYSTEM_DEF_ESS_PSWD                = "Default Password for Creating Users in Essbase";
	public String LABEL_PAGE_SEARCH                         = "Allow Search When Number of Pages Exceeds";
	public String LABEL_PAGE_DISPLAY                   = "Indentation of Members on Page";
	public String LABEL_PAGE_DISPLAY_LEAF              = "Indent level 0 members only";
	public String LABEL_PAGE_DISPLAY_HIERARCHY         = "Indent based on hierarchy";
	public String LABEL_PAGE_DISPLAY_FLAT              = "Do not indent";
	/**
	 * _1 holds only the word "Show". It and the _2 and _3 sentences are separate strings, so
	 * editing one does not carry over into the others.
	 */
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_1       = "Show";
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_2       = "Show the specified members on each Dimensions Page.";
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_2_Hint  = "Takes effect in accessibility mode";
	public String LABEL_DE_MEMBER_COUNT_PER_PAGE_3       = "Show the specified records on each Assign Access Page.";
	public String LABEL_USE_FULL_NAME                    = "Display Users' Full Names";
	public String LABEL_SHOW_NOT_STARTED_PUS             = "Show Planning Units That are Not Started";
	public String LABEL_ENABLE_MRU                        = "Remember selected page members";
	public String LABEL_ENABLE_MRU_SCREEN                 = "Remember most recent page visited";
	public String LABEL_PREF_ALIAS_TABLE_NAME            = "Alias Table";
	public String LABEL_DISPLAY_ALIAS                     = "Display Alias";
	public String LABEL_SHOW_NOT_STARTED_PUS_FUSE          = "Show 'Not Started' Planning Units";
	/**
	 * Fusion Notification preferences
	 */
	public String LABEL_NOTIFICATIONS                      = "Notifications";

	/**
	 * Member property validation
	 */
	public String MSG_INVALID_ACCOUNT_TYPE              = "Invalid account type";
	/**
	 * %MBR% names the member that failed. This message and the two after it each end with two
	 * spaces before "Member:", so the check that fails can be told from the member name.
	 */
	public String MSG_EXCHANGE_RATE_CANNOT_BE_NONE_IF   = "Exchange Rate cannot be None if Data Type is Currency.  Member: %MBR%";
	public String MSG_EXCHANGE_RATE_MUST_BE_NONE_IF     = "Exchange Rate must be None if Data Type is Non-Currency, Percentage, Smart List, Date, or Text.  Member: %MBR%";
	public String MSG_EXCHANGE_RATE_MUST_BE_NONE_SINGLE_CURRENCY_APP = "Exchange Rate must be None for single currency applications.  Member: %MBR%";
	/**
	 * Fusion Hyperion Hub
	 */
	public String LABEL_HOME_HUB = "Hyperion Hub";
	public String LABEL_MANAGE_MODELS = "Manage Models";
	public String LABEL_SHARE_PROJECTS = "Manage Projects";
	public String LABEL_SHARE_DATA = "Manage Data";

	public String LABEL_MANAGE_CUBE = "Manage Database";
	public String LABEL_DATABASE = "Database";
	public String LABEL_SECURITY_FILTERS = "Security Filters";
	public String LABEL_SHARED_MEMBERS = "Shared Members";
	public String LABEL_VALIDATE_LIMIT = "Validate Limit";
	public String LABEL_MANAGE_CUBE_REFRESH = "Refresh Database Options";

	public String LABEL_MANAGE_CURRENCY_CONVERSION = "Manage Currency Conversion";

	public String LABEL_MANAGE_EXCHANGE_RATES = "Manage Exchange Rates";

	public String LABEL_CREATE_SECURITY_FILTERS = "Manage Security Filters";
	/**
	 * These three values carry a space at each end. Trimming them changes the text and its spacing
	 * wherever it is shown.
	 */
	public String LABEL_TITLE_CREATE_SECURITY_FILTERS = " Create Security Filters ";
	public String LABEL_EDIT_EXCHANGE_RATES = " Edit Exchange Rate Table ";
	public String LABEL_EXCHANGE_RATES_DETAILS = " Exchange Rates Details ";

	/**
	 * %NO_OF_USERS% is a count, and "user/s" covers both forms: "for 1 user/s" and "for 12 user/s"
	 * both read correctly without choosing a plural.
	 */
	public String SECURITY_FILTER_CREATION_FAILED = "Failed to create security filter for %NO_OF_USERS% user/s.";
	public String FAILED_TO_SYNCHRONIZE_USERS = "Failed to synchronize users between Planning and Analytic services.";
	/**
	 * Fusion Scheduled Jobs
	 */
	public String LABEL_SCHEDULED_INTEG         = "Scheduled Integrations";
		
	/**
	 * Fusion email preferences
	 */
	public String LABEL_EMAIL_SERVER            = "E-mail Server";
	public String LABEL_EMAIL_OPTIONS           = "E-mail Options";
	public String LABEL_EMAIL_ADDRESS           = "E-mail Address";
	public String LABEL_EMAIL_NOTIFICATION      = "Process Management and Task List Notification";
	public String LABEL_SEND_EMAIL              = "Send E-mail Notification";
	public String LABEL_EMAIL_CHARSET           = "E-mail Character Set";
	public String LABEL_CHARSET_OPTION_UTF8     = "UTF-8";
	public String LABEL_CHARSET_OPTION_SYSTEM   = "Regional Setting";
	public String MSG_EFFECT_OTHER_EMPTY        = "Please specify a valid E-mail ID in the Other text box.";
	public String MSG_ESS_PSWD_EMPTY            = "Essbase password field cannot be empty. Please enter a valid password for creating users in Essbase.";
	
	/**
	 * Manage Administrative Users validation
	 */
	public String MSG_GROUP_DOES_NOT_EXIST          = "Group %GROUP_NAME% does not exist for this application.";
	/**
	 * %USER_NAME% is the duplicated entry. The rule stated here applies only while the Use Full
	 * Name option is turned on.
	 */
	public String MSG_DUPLICATE_USER_NOT_ALLOWED    = "Duplicate entry for %USER_NAME% found. Users with the same full name can be specified only when Use Full Name option is turned off.";
	/*
	* Create Application dims
	*/
	public String MSG_WARN_ADD_NEW_DIMENSION        = "Are you sure you want to add a new user-defined custom dimension?";
	
	/*
	* DataExchangeMsgs
	*/
	//error types
	public String LABEL_XFER_LOGIN_ERROR           = "login_error";
	/**
	 * These three values are lowercase words joined by underscores, not sentences, so they read as
	 * codes rather than display text. Changing one changes every value it is compared with, not
	 * just what a user sees.
	 */
	public String LABEL_XFER_GENERAL_ERROR         = "general_error";
	public String LABEL_XFER_GRID_ERROR            = "grid_error";
	
	/**
	 * %ACTION% holds the request action that was rejected, placed after the fixed sentence.
	 */
	public String MSG_XFER_ERROR_BADARG            = "Illegal or unsupported data request action. Action: %ACTION%";
	public String MSG_XFER_ERROR_GENERAL           = "Internal error occurred in Planning while processing data request.";
	public String MSG_XFER_ERROR_GRIDACCESS        = "Unable to process your data request due to the following error";
	public String MSG_XFER_ERROR_LOGIN             = "Unable to login to Planning due to the following error";
	public String MSG_XFER_ERROR_NODATA_XFER       = "No data was transferred.  If this is not expected, verify that all dimensions and members are valid and you have access to them.";
	public String MSG_XFER_ERROR_PLANTYPE          = "A valid plan type value is required before making a grid request.";
	/**
	 * %DIMENSION_NAME% appears in this message and the next one. Keep the token unchanged in both
	 * when editing either sentence.
	 */
	public String MSG_XFER_ERROR_NOATTRDIMS        = "Attribute dimensions cannot be used in the integration definition.  Please remove all member selections from the attribute dimension %DIMENSION_NAME%.";
	public String MSG_XFER_ERROR_DIMPLANTYPE       = "The dimension %DIMENSION_NAME% is invalid for the selected plan type.  Please do not select any members from this dimension.";
	public String MSG_FORM_CONTAINS_MISSINGMBRS    = "Your data request references a member that is unknown to Planning or Essbase.  Make sure all members are defined in Planning and Essbase.";
	
	/**
	* Member and version validation
	*/
	public String MSG_MEMBER_CANNOT_BE_DISABLED_FOR_PM = "The member %MEMBER_NAME% cannot be disabled for Workflow because it is referenced by Planning Units.";
	public String MSG_TARGET_VERSIONS_DONT_SUPPORT_PM  = "Target Versions do not support the Enable for Workflow setting.";
	public String MSG_NO_KIDS_ALLOWED_BOTTOMUP_VERSION  = "Children cannot be added to %MEMBER_NAME% because it is a bottom-up version.";
	
	public String MSG_PARENTID_NOT_ROOT_FOR_FLAT_DIM_MEMBER = "The parent specified for flat dimension member %MEMBER_NAME% is not the dimension root.";
	public String MSG_NO_KIDS_ALLOWED_ON_BOUND_ATTRIBUTE  = "Children cannot be added to %MEMBER_NAME% attribute because it is assigned to a member.";
	
	public String MSG_HBR_SERVER_IS_BUSY  = "Your request could not be fulfilled because you are currently running a business rule.";
	
	public String LABEL_CURRENCY_SETTING = "Currency Setting";
	public String MSG_DO_NOT_ASK_AGAIN = "Do not ask me again";
	
	public String LABEL_SUBSTITUTION_VARIABLES = "Substitution Variables";

	/**
	 * HspCellNote
	 */
	public String ACTION_CELL_NOTE  = "Comment";
	/**
	 * ACTION_CELL_NOTE and LABEL_CELL_NOTE hold the same word, but they are separate fields, so
	 * one can change without the other.
	 */
	public String LABEL_CELL_NOTE  = "Comment";
	
	/**
	 * Thousands and decimal separators
	 */
	public String MSG_SPECIFY_BOTH_OR_SET_CURR_SETTING = "The thousands and decimal separators must either both be specified, or both set to use the currency setting.";

	/*
	 * basic strings like : and ;
	 */
	public String   PUNCTUATION_COLON         = ":";
	/**
	 * The separators are kept with the rest of the text so a replacement copy can change them. The
	 * variants differ only in surrounding spaces: ":" is bare, ": " has a trailing space, and " :
	 * " has a space on each side.
	 */
	public String   PUNCTUATION_SEMI_COLON    = ";";
	public String   PUNCTUATION_COLON_SPACE   = ": ";
	public String   PUNCTUATION_COLON_SPACE_BS   = " : ";

	/*
	 * Wrapper for label construction
	 */

	public String   MSG_WITH_2_LABELS = "%LABEL1% %LABEL2%";
	/**
	 * Each label token is separated by a single space. For example, LABEL1 "Task", LABEL2 "List"
	 * and LABEL3 "Folders" give "Task List Folders". If a label is left empty, a doubled space
	 * remains in the result.
	 */
	public String   MSG_WITH_3_LABELS = "%LABEL1% %LABEL2% %LABEL3%";

	/**
	 * Frame titles
	 */

	public String FRAME_TITLE_HSPBUSINESSRULES_LAUNCH = "Launch business rules frame";
	public String FRAME_TITLE_HSPBUSINESSRULES_STATUS = "Business rule status frame";
	public String FRAME_TITLE_EXCELGRID_STATUS        = "Spreadsheet view frame";
	public String FRAME_TITLE_PDFREPORT_CONTENTS      = "Report contents frame";
	public String FRAME_TITLE_CALC_HEADER             = "Launch business rules header frame";
	public String FRAME_TITLE_CALC_LAUNCH             = "Launch business rules main frame";

	/**
	 * The \n puts the sentence about logins on its own line under the maintenance-mode notice.
	 */
	public String MSG_NEW_SESSION_ARE_DISABLED	     = "Application is in maintenance mode.\nNew logins are not allowed.";

	public String LABEL_APPLICATION_MAINTENANCE_MODE	= "Application Maintenance Mode";
	public String LABEL_ADMINISTRATORS				= "Administrators";
	public String LABEL_ENABLE_USE_APPLICATION		= "Enable Use of the Application for";
	public String MSG_CONFIRM_FORCE_LOGOFF_ALL		= "Saving this setting will cause all Interactive Users and Planners to be logged off from the application. Are you sure you want to proceed?";
	public String MSG_CONFIRM_FORCE_LOGOFF_ADMINS	= "Saving this setting will cause all Administrators, Interactive Users and Planners to be be logged off from the application. Are you sure you want to proceed?";	

	public String MSG_PDF_INFINITE_LOOP = "The length of some included text is preventing the PDF file from rendering properly. Try printing without including account annotations or supporting detail. If the problem persists, please contact your administrator.";

	public String MSG_CELL_NOTE_ZERO_LENGTH = "No comment was entered for the cell. Please enter a comment.";
	/**
	 * %FM_MAX_ANNOTATION_LENGTH% stands for the character limit, for example "limit the contents
	 * to 255 characters". MSG_CELL_ATTACH_TOO_LONG reuses the same token for URLs, so both
	 * messages report the same limit.
	 */
	public String MSG_CELL_NOTE_TOO_LONG = "The formatted comment you entered for this cell is too long. Please limit the contents to %FM_MAX_ANNOTATION_LENGTH% characters.";
	
	public String MSG_CELL_ATTACH_TOO_LONG = "The URL you entered for this cell(s) is too long. Please limit the contents to %FM_MAX_ANNOTATION_LENGTH% characters.";
	public String MSG_CELL_ATTACH_UPDATE_FAILED = "Failed to update URL eneterd for this cell(s).";
	public String MSG_CELL_ATTACH_SAVE_FAILED = "Failed to save URL eneterd for this cell(s).";
	public String MSG_CELL_NOTE_SAVE_FAILED = "Failed to save comment(s) eneterd for this cell(s).";
	public String MSG_GET_CELL_NOTES_FAILED = "Failed to retreive comment(s) for this cell(s).";
	public String MSG_GET_CELL_ATTACH_FAILED = "Failed to retreive URL(s) for this cell(s).";
	/**
	 * The title limit has its own token, %FM_MAX_TITLE_LENGTH%, separate from the annotation limit
	 * used for comments and URLs.
	 */
	public String MSG_CELL_TITLE_TOO_LONG = "Title provided for URL is too long. Please limit the contents to %FM_MAX_TITLE_LENGTH% characters.";
	public String LABEL_SHOW_CELL_NOTES = "Show comments";
	
	public String ALT_LOGO                     = ("Oracle\u00AE Hyperion Planning, Fusion Edition logo");
	public String ALT_LOGO_WITH_NAME           = ("Oracle\u00AE Hyperion Planning, Fusion Edition logo");
	public String ALT_FOOTER_BULLET            = ("Bullet");
	public String ALT_OPEN_FOLDER              = ("Opened");
	public String ALT_CLOSED_FOLDER            = ("Closed");
	public String ALT_CLOSE_X                  = ("Close");
	public String ALT_MARKED_FOR_DELETE   = "Marked for delete";
	public String ALT_PROGRESS_INDICATOR = "Please wait...";
	public String MSG_ESSBASE_DEADLOCK_IN_HBR = "The business rule you launched conflicts with a business rule another user has launched. Try launching the business rule again.";
	
	public String MSG_CLEAR_OR_KEEP_OLD_VALUES = "There are no numeric values defined for one or more cells. Do you want to delete the values for these cells in Essbase?";
	/**
	 * #missing is the Essbase marker for a cell with no value, so it must stay spelled exactly as
	 * shown, with the hash sign, rather than being translated or reworded.
	 */
	public String LABEL_CLEAR_OLD_VALUES = "Yes, set the value to #missing.";
	public String LABEL_KEEP_OLD_VALUES = "No, leave the value as is.";
	public String LABEL_DE_TB_WA_AVG_AVG = "Weighted Average - Actual_Actual";
	public String LABEL_DE_TB_WA_AVG_365 = "Weighted Average - Actual_365";
	public String LABEL_DE_TB_FILL = "Fill";
	
	public String MSG_GRID_OUT_OF_DATE = "The form was reloaded due to multiple forms open in a session or navigating backward using the browser. Please repeat your most recent change.";
	public String MSG_CLEAR_OR_KEEP_VALUES = "Do you want to delete the values for these cells in Essbase?";

	public String LABEL_ENUMERATION_ID = "Smart Lists Id";
	public String LABEL_VARIABLE_NAME = "Variable Name";
	public String LABEL_VARIABLE_VALUE = "Variable Value";
	
	public String LABEL_ALL_TASKS = "All Tasks";
	public String LABEL_ALL_TASK_LISTS = "All Task Lists";
	public String LABEL_TASKS_COLON = "Tasks:";
	public String BUTTON_TASK_LIST = "View Task List";
	public String LABEL_TASK_LIST = "Task List";
	public String LABEL_TASK_LIST_OPTIONS = "Task List Options";
	public String LABEL_AVAILABLE_TASK_LISTS = "Available Task Lists";
	public String LABEL_DUE_DATE = "Due Date";
	public String LABEL_COMPLETED_DATE = "Completed Date";
	public String LABEL_COMPLETED = "Complete";
	public String LABEL_DISPLAY_COMPLETED_DATE = "Display All Completed Dates";
	public String LABEL_ALERT = "Alert";
	public String LABEL_DEPENDENCY = "Dependency";
	public String LABEL_TASK_LIST_FOLDERS = "Task List Folders";
	public String LABEL_TASK_LIST_FOLDER = "Task List Folder";
	
	public String LABEL_CALCMGR_FOLDER = "Calc Mgr Folder";
	// Task status labels
	// TRANSLATE
	public String LABEL_TASK_STATUS_COMPLETE = "Complete";
	// TRANSLATE
	public String LABEL_TASK_STATUS_INCOMPLETE = "Incomplete";
	// TRANSLATE
	public String LABEL_TASK_STATUS_TODAY = "Today";
	// TRANSLATE
	public String LABEL_TASK_STATUS_WEEK = "Week";
	// TRANSLATE
	public String LABEL_TASK_STATUS_FUTURE = "Future";
	// TRANSLATE
	public String LABEL_TASK_STATUS_OVERDUE = "Overdue";
	// TRANSLATE
	public String LABEL_TASK_STATUS_GET_ALL = "All";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE = "View";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE_PIE = "Pie Chart";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE_PROJECT_GANTT = "Project Gantt Chart";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MENU_VIEW_TYPE_CALENDAR = "Calendar";
	
	// General labels
	// TRANSLATE
	public String LABEL_MY_TASKLIST = "My Task List";
	// TRANSLATE
	public String LABEL_MY_TASKLIST_STATUS = "My Task List Status";
	// TRANSLATE
	public String LABEL_TASK_STATUS = "Task Status";
	// TRANSLATE
	public String LABEL_TASK_TYPE_FOR_CHART = "Task Type";
	// TRANSLATE
	public String LABEL_TASK_LIST_HOME = "Task List Status";
	// TRANSLATE
	public String LABEL_MY_TASK_LIST_HOME = "Task List Home";
	// TRANSLATE
	public String LABEL_TASK_INSTRUCTIONS = "Task Instructions";
	// TRANSLATE
	public String LABEL_TASK_LIST_GRAPH = "Task List Graph";
	// TRANSLATE
	public String LABEL_TASKLIST_STATUS_PIE_DESC = "Status of tasks in this tasklist";
	// TRANSLATE
	public String LABEL_TASKTYPE_STATUS_PIE_DESC = "Types of task in this tasklist";
	// TRANSLATE
	public String LABEL_TASK_STATUS_MSG_INCOMPLETE = " incomplete";
	// TRANSLATE
	public String BUTTON_TL_NEXT_INCOMPLETE = "Next Incomplete";
	// TRANSLATE
	public String BUTTON_TL_PREVIOUS_INCOMPLETE = "Previous Incomplete";
	// TRANSLATE
	public String LABEL_TL_MARK_AS_COMPLETE = "Complete";
	// TRANSLATE
	public String LABEL_TL_NAVIGATOR = "Task List Navigator";
	// TRANSLATE
	public String LABEL_TITLE_MOVE_TASK_LISTS = "Move TaskList(s)";
	// TRANSLATE
	public String LABEL_USE_SINGLE_SIGN_ON = "Use single sign on";
	// TRANSLATE
	public String LABEL_INCLUDE_CONTEXT = "Include context in URL";
	// TRANSLATE
	public String LABEL_TASK_LIST_STATUS = "Status";
	// TRANSLATE
	public String LABEL_EDIT_TASK_LIST = "Edit Task List";
	// TRANSLATE
	public String LABEL_CREATE_TASK_LIST = "Create Task List";
	// TRANSLATE
	public String LABEL_TASK = "Task";
	// TRANSLATE
	public String LABEL_ADD_TASK = "Add Task";
	// TRANSLATE
	public String LABEL_EDIT_TASK = "Edit Task";
	// TRANSLATE
	public String LABEL_RENAME_TASK = "Rename Task";
	// TRANSLATE
	public String LABEL_VIEW_TASK = "View Task";
	// TRANSLATE
	public String LABEL_VIEW_INSTRUCTIONS = "View Instructions";
	// TRANSLATE
	public String LABEL_VIEW_TASK_INSTRUCTIONS = "View Task Instructions";
	// TRANSLATE
	public String LABEL_TASK_TYPE = "Type";
	// TRANSLATE
	public String MSG_TASK_LIST_EMPTY = "This task list is empty.";
	// TRANSLATE
	public String LABEL_AFTER_DUE_DATE = "After the Due Date";
	// TRANSLATE
	public String LABEL_AFTER_ALERT_DATE = "After the Alert Date, and Until the Due Date";
	// TRANSLATE
	public String LABEL_PERCENT_TASKS_COMPLETED = "% complete";
	// TRANSLATE
	public String LABEL_OVERDUE_TASKS = " overdue";
	// TRANSLATE
	public String LABEL_SINGULAR_DUE_SOON = " is due soon";
	// TRANSLATE
	public String LABEL_PLURAL_DUE_SOON = " are due soon";
	// TRANSLATE
	public String LABEL_NEXT_DUE_DATE = "Your next due date is ";
	// TRANSLATE
	public String LABEL_TASK_LIST_DATE_FORMAT = "Task List Date Format ";
	// TRANSLATE
	public String LABEL_TASK_LIST_TASKS = "Task List Tasks";
	// TRANSLATE
	public String LABEL_FIND_TASK = "Search";
	// TRANSLATE
	public String LABEL_NO_SEARCH_DONE = "No search conducted";
	// TRANSLATE
	public String LABEL_SEARCH_RESULTS = "Search Results";
	
	// Task list report labels
	// TRANSLATE
	public String LABEL_TASK_LIST_REPORT = "Task List Report"; // key: LABEL_TASK_LIST_REPORT
	// TRANSLATE
	public String LABEL_SELECTED_TASK_LISTS = "Selected Task Lists";
	// TRANSLATE
	public String LABEL_SELECT_TASKLISTS = "Select Task Lists";
	// TRANSLATE
	public String LABEL_ALERT_DATE = "Alert Date";
	// TRANSLATE
	public String LABEL_NEXT_DUEDATE = "Next Due Date";
	// TRANSLATE
	public String LABEL_DUEDATE_REPEAT = "Due Date Repeat";
	// TRANSLATE
	public String LABEL_ALERT_REPEAT = "Alert Repeat";
	// TRANSLATE
	public String LABEL_GROUP_REPORTBY = "Group Results By";
	// TRANSLATE
	public String LABEL_REPORT_TYPE = "Report Type";
	// TRANSLATE
	public String LABEL_PDF_FORMAT = "PDF Format";
	// TRANSLATE
	public String LABEL_EXPORT_EXCEL = "Export To Excel";
	// TRANSLATE
	public String LABEL_SHOW_TL_COLUMN_OPTIONS = "Display Options of Task List Columns in Report ";
	// TRANSLATE
	public String LABEL_SHOW_DETAILED_COLUMNS = "Show Detailed Task Columns in Report";
	// TRANSLATE
	public String LABEL_OVERALL_COMPLETION = "Overall completion %";
	// TRANSLATE
	public String LABEL_NUM_INCOMPLETE_TASKS = "# of Incomplete Tasks";
	// TRANSLATE
	public String LABEL_NUM_TASK_DUE_SOON = "# of Tasks Due Soon";
	// TRANSLATE
	public String LABEL_NUM_TASK_OVERDUE = "# of Tasks Overdue";
	// TRANSLATE
	public String LABEL_PDF = "PDF";
	// TRANSLATE
	public String LABEL_EXCEL = "Excel";
	// TRANSLATE
	public String LABEL_YES = "Yes";
	// TRANSLATE
	public String LABEL_NO = "No";
	// TRANSLATE
	public String MSG_EMPTY_TASKLIST = "You have not selected any tasklists. Please select a tasklist.";
	// TRANSLATE
	public String MSG_EMPTY_USER_TASKLIST = "You have not selected any users. Please select an user.";
	
	// Chart menu labels
	// TRANSLATE
	public String LABEL_CHART_BY_STATUS = "By Status";
	// TRANSLATE
	public String LABEL_CHART_BY_TYPE = "By Type";
	// TRANSLATE
	public String LABEL_CHART_BY_USER = "By User";
	
	// Task types labels
	// TRANSLATE
	public String LABEL_TASK_TYPE_URL = "URL";		
	// TRANSLATE
	public String LABEL_TASK_TYPE_WEB_FORM = "Form";
	// TRANSLATE
	public String LABEL_TASK_TYPE_BUSINESS_RULE = "Business Rule";
	// TRANSLATE
	public String LABEL_TASK_TYPE_WORKFLOW = "Workflow";
	// TRANSLATE
	public String LABEL_TASK_TYPE_DESCRIPTIVE = "Descriptive";
	// TRANSLATE
	public String LABEL_TASK_TYPE_CUSTOM_BACK = "Previous Form";
	// TRANSLATE
	public String LABEL_TASK_TYPE_DP_TYPE = "Decision Package Type";
	// TRANSLATE
	public String LABEL_TASK_TYPE_DIM_EDITOR = "Dimension Editor";
	// TRANSLATE
	public String LABEL_TASK_TYPE_FORM_MGMT = "Form Management";
	// TRANSLATE
	public String LABEL_TASK_TYPE_SECURITY = "Security Management";
	// TRANSLATE
	public String LABEL_TASK_TYPE_PROCESS_MGMT = "Process Management";
	// TRANSLATE
	public String LABEL_TASK_TYPE_REFRESH_APP = "Refresh Application";
	// TRANSLATE
	public String LABEL_TASK_TYPE_FIN_REPORT = "Financial Reporting";
	// TRANSLATE
	public String LABEL_TASK_TYPE_IMPORT_EXPORT = "Import and Export";
	// TRANSLATE
	public String LABEL_TASK_TYPE_PROPERTIES = "Task Type Properties";
	// TRANSLATE
	public String LABEL_DESC_TASK_TYPE_NO_PROPERTIES = "Descriptive Task type has no properties";
	// TRANSLATE
	public String LABEL_REFRESH_APP_TASK_TYPE_NO_PROPERTIES = "Refresh Application Task type has no properties";
	// TRANSLATE
	public String LABEL_FIN_REPORT_TASK_TYPE_NO_PROPERTIES = "Financial Reporting Task type has no properties";
	// TRANSLATE
	public String LABEL_REPEAT_EVERY = "Repeat Every";
	
	// Task Type - BR Labels
	// TRANSLATE
	public String LABEL_SECURITY_ARTIFACT = "Security Artifact";
	// TRANSLATE
	public String LABEL_LOAD_METHOD = "Load Method";
	// TRANSLATE
	public String LABEL_IN_SYNC = "Synchronized";
	// TRANSLATE
	public String LABEL_DEPENDENTS_NOT_IN_SYNC = "Dependents Not Synchronized";
	// TRANSLATE
	public String LABEL_NOT_IN_SYNC = "Not Synchronized";
	// TRANSLATE
	public String LABEL_LOCKED = "Locked by %USER_NAME%";
	// TRANSLATE
	public String TAB_AVAILABLE_TASK_LISTS = "Available Task Lists";
	// TRANSLATE
	public String TAB_TASK_LIST = "Task List";
	// TRANSLATE
	public String TAB_TASK = "Task";
	// TRANSLATE
	public String TAB_TASK_PROPERTY = "Property";
	// TRANSLATE
	public String MSG_TASKS_IN = "Tasks in ";
	// TRANSLATE
	public String MSG_TASKS_INCOMPLETE = " task(s) Incomplete";
	// TRANSLATE
	public String MSG_MULTIPLE_TASK_LISTS_SELECTED_MOVE = "You have selected multiple task lists.\n "+
		"You can move only one task list at a time.";
	// TRANSLATE
	public String MSG_NO_TASK_LISTS_SELECTED = "You have not selected any task lists. "+
		"Select a task list in the Task List area.";
	// TRANSLATE
	public String MSG_NO_TASKS_SELECTED = "You have not selected any tasks.";
	// TRANSLATE
	public String MSG_MULTIPLE_TASK_LISTS_SELECTED = "Multiple task lists are selected.\n "+
		"You can edit only one task list at a time.";
	// TRANSLATE
	public String MSG_MULTIPLE_TASK_LISTS_SELECTED_RENAME = "Multiple task lists are selected.\n "+
		"You can rename only one task list at a time.";
	// TRANSLATE
	public String MSG_MULTIPLE_TASKS_SELECTED = "You have multiple Tasks selected.\n " + 
		"You can edit only one task at a time.";
	// TRANSLATE
	public String MSG_CANNOT_EDIT_MULTIPLE_TASK_LISTS = "You are currently editing another task list. " + 
		"You can edit only one task list at a time. If you continue, changes to the other task list will be lost.";
	// TRANSLATE
	public String MSG_CANNOT_EDIT_MULTIPLE_TASKS = "You are currently editing another task. " + 
		"You can edit only one task at a time. If you continue, changes to the other task will be lost.";	
	// TRANSLATE
	public String MSG_SELECT_TASK_TO_VIEW = "You have not selected any task lists to view. " + 
	"Click a task list in the Task List area.";
	// TRANSLATE
	public String MSG_TRAFFIC_LIGHT_GREEN = "On Schedule"; 
	// TRANSLATE
	public String MSG_TRAFFIC_LIGHT_YELLOW = "Approaching Due Date";
	// TRANSLATE
	public String MSG_TRAFFIC_LIGHT_RED = "Overdue";
	// TRANSLATE
	public String MSG_TASK_LIST_SAVED = "The task list has been saved.";
	// TRANSLATE
	public String MSG_TASK_SAVED = "Task saved.";
	// TRANSLATE
	public String MSG_TASK_DELETED = "Task(s) deleted.";
	// TRANSLATE
	public String MSG_CREATE_TASK_LIST = "Enter the task list name";
	// TRANSLATE
	public String MSG_INVALID_TASK_LIST_NAME = "You have entered an invalid task list name.";
	// TRANSLATE
	public String MSG_INVALID_TASK_LIST_FOLDER_NAME = "You have entered an invalid task list folder name.";
	// TRANSLATE
	public String MSG_CONFIRM_TASK_LIST_DELETE = "Are you certain that you want to delete the selected task list(s)?";
	// TRANSLATE
	public String MSG_INVALID_TASK_NAME = "You have entered an invalid task name.";
	// TRANSLATE
	public String MSG_CONFIRM_TASK_DELETE = "Are you certain you want to delete the selected task(s)?";
	// TRANSLATE
	public String MSG_RENAME_TASK_LIST_TO = "Rename the selected task list to";
	// TRANSLATE
	public String MSG_PROPERTIES_UNAVAILABLE = "There are no Properties for Descriptive tasks.";
	// TRANSLATE
	public String MSG_INVALID_FORM_SELECTION = "You have selected an invalid form.";
	// TRANSLATE
	public String MSG_INVALID_FORM_FOLDER_SELECTION = "You have selected an invalid form folder.";
	// TRANSLATE
	public String MSG_INVALID_URL_SELECTION = "You have selected an invalid URL.";
	// TRANSLATE
	public String MSG_INVALID_BUSINESS_RULE_SELECTION = "You have selected an invalid business rule.";
	// TRANSLATE
	public String MSG_INVALID_SCENARIO_VERSION_SELECTION = "You have selected an invalid scenario or version.";
	// TRANSLATE
	public String MSG_INVALID_DP_TYPE = "You have selected an invalid decision package type.";
	// TRANSLATE
	public String MSG_INVALID_FREQUENCY_SELECTION = "You have entered invalid information.\n "+
		"Enter a number for Repeat Frequency.";
	// TRANSLATE
	public String MSG_INVALID_ALERT_DATE = "The alert date must occur before the due date. " + 
		"Enter a new alert date.";
	// TRANSLATE
	public String MSG_TL_INSTRUCTIONS_TOO_LONG = "The instructions that you entered for this task list are too long. " + 
		"Limit the instructions to %FM_MAX_ANNOTATION_LENGTH% characters.";
	// TRANSLATE
	public String MSG_TASK_INSTRUCTIONS_TOO_LONG = "The instructions that you entered for this task are too long. " + 
		"Limit the instructions to %FM_MAX_ANNOTATION_LENGTH% characters.";
	// TRANSLATE
	public String MSG_NO_ACCESS_TASK_LISTS = "You do not have access to any task lists.";
	// TRANSLATE
	public String MSG_WAIT_WHILE_LOADING_TASK = "Loading the requested task - this may take a moment...";
	// TRANSLATE
	public String MSG_TASK_DOES_NOT_EXIST = "The task you are trying to access is either invalid or has been deleted."; 
	// TRANSLATE
	public String MSG_TASK_LIST_DOES_NOT_EXIST = "The task list you are trying to access is either invalid or has been deleted.";
	// TRANSLATE
	public String MSG_TASK_PASTE_INVALID = "The source and the destination tasks of the paste cannot be the same.";
	// TRANSLATE
	public String MSG_UNSAVED_DATA_IN_FORM = "There is data on the form that is not yet saved. "+
		"Before you proceed, you must click either Save to save the data or "+
		"click Refresh to restore the original data.";
	// TRANSLATE
	public String MSG_NO_CUT_TASK_SELECTED = "You must click Cut prior to pasting a task.";
	// TRANSLATE
	public String MSG_CANNOT_PASTE_SAME_LEVEL = "You cannot paste a task under the same parent. "+
		"Click the Up/Down arrows to move tasks within the same level.";
	// TRANSLATE
	public String MSG_SELECT_CLEAR_ACTION = "Please select a clear action item from the list.";
	// TRANSLATE
	public String MSG_TASK_LIST_CLEARED = "The selected clear action ran successfully.";
	// TRANSLATE
	public String MSG_CONFIRM_TASK_LIST_CLEAR = "The selected clear action will impact all tasks " + 
		"in this task list. Click \u2018OK\u2019 to continue.";
	// TRANSLATE
	public String MSG_CONFIRM_CLOSE_TASK_LIST_WINDOW = "Are you sure you want to close the task list window?";
	// TRANSLATE
	public String MSG_INVALID_JOB_TYPE_STATUS_SELECTION = "You have selected an invalid job type or job status.";
	// TRANSLATE
	public String MSG_COMPOSITE_FORM_TASKS_NOT_AVBL_ON_TABLET = "Tasks involving composite forms are accessible only in desktop mode of the application.";
	// TRANSLATE
	public String MSG_TASKS_NOT_AVBL_ON_TABLET = "The selected task is accessible only in desktop mode of the application.";
	// TRANSLATE
	public String LABLE_CLOSE_TASK_WINDOW = "Close Task List Window";
	
	// string to be used for translating months
	// TRANSLATE
	public String LABEL_MONTH_JANUARY = "January";
	// TRANSLATE
	public String LABEL_MONTH_FEBRUARY = "February";
	// TRANSLATE
	public String LABEL_MONTH_MARCH = "March";
	// TRANSLATE
	public String LABEL_MONTH_APRIL = "April";
	// TRANSLATE
	public String LABEL_MONTH_MAY = "May";
	// TRANSLATE
	public String LABEL_MONTH_JUNE = "June";
	// TRANSLATE
	public String LABEL_MONTH_JULY = "July";
	// TRANSLATE
	public String LABEL_MONTH_AUGUST = "August";
	// TRANSLATE
	public String LABEL_MONTH_SEPTEMBER = "September";
	// TRANSLATE
	public String LABEL_MONTH_OCTOBER = "October";
	// TRANSLATE
	public String LABEL_MONTH_NOVEMBER = "November";
	// TRANSLATE
	public String LABEL_MONTH_DECEMBER = "December";
	
	// string to be used for translating AM/PM
	// TRANSLATE
	public String LABEL_TIME_AM = "AM";
	// TRANSLATE
	public String LABEL_TIME_PM = "PM";
	// TRANSLATE
	public String LABEL_SET_PAGE_DEFAULTS = "Set Page Member Defaults";
	
	// Workforce Page Definition the steps and language
	// TRANSLATE
	public String LABEL_PAGE_MEMBERS = "Page Members";
	// TRANSLATE
	public String LABEL_COMPLETION_STATUS = "Completion Status";
	
	//Data Transfer start
	
	//Translate
	public String LABEL_DUEDATE_ALERTS =  "Due Date and Alerts";
	//Translate
	
	
	//Translate
	public String LABEL_DEPARTMENT = "Department";
	//Translate
	
	//Translate
	public String LABEL_REQ_NUMBER = "Requisition Number";
	//Translate
	
	//Translate
	public String LABEL_EMPLOYEE_ID = "Id";
	//Translate
	
	//Translate
	public String LABEL_QUANTITY = "Quantity";
	//Translate
	
	//Translate
	public String LABEL_TERMINATION_DATE = "Termination Date";
	//Translate
	
	//Translate
	public String LABEL_EFFECTIVE_DATE = "Effective Date";
	//Translate
	
	//Translate
	public String LABEL_START_DATE = "Start Date";
	//Translate
	
	//Translate
	public String LABEL_END_DATE = "End Date";
	//Translate
	
	
	//Translate
	public String LABEL_SALARY = "Salary";
	//Translate
	
	//Translate
	public String LABEL_RATE = "Rate";
	//Translate
	
	//Translate
	public String LABEL_YEARLY = "Yearly";
	//Translate
	
	//Translate
	public String LABEL_MONTHLY = "Monthly";
	//Translate
	
	//Translate
	
	public String LABEL_HOURLY = "Hourly";
	//Translate
	
	//Translate
	public String LABEL_PROFILE = "Profile";
	//Translate
	
	//Translate
	public String LABEL_SELECT_ONE = "Select One";
	//Translate
	
	//Translate
	public String LABEL_HOURS_PER_PERIOD = "Hours per Period";
	//Translate
	
	//Translate
	public String LABEL_CALCULATED_TOTAL = "Calculated Salary";
	//Translate
	
	//Translate
	public String LABEL_MANAGE_DATA_INTEGRATION = "Manage Data Integration";
	//Translate
	
	//Translate
	public String LABEL_DATA_TRANSFER_SCOPE = "Data Transfer Scope";
	//Translate
	
	//Translate
	public String MSG_SELECT_MEMBER_DATA_TRANSFER = "Please choose member(s) for every dimension before transfering data.";
	//Translate
	
	//Translate
	public String MSG_SELECT_MEMBER_LAUNCH_CALC = "Please choose member(s) for every dimension before launching the calculations.";
	//Translate
	
	//Translate
	public String LABEL_ADD_TBH = "Add Hiring Requisition";
	
	//Translate
	public String LABEL_EDIT_EMPLOYEE = "Edit Employee";
	//Translate
	
	//Translate
	public String LABEL_TRANSFER_EMPLOYEE = "Transfer Employee";
	//Translate
	
	//Translate
	public String BUTTON_TRANSFER = "Transfer";
	//Translate
	
	//Translate
	public String LABEL_TERMINATE_EMPLOYEE = "Terminate Employee";
	//Translate
	
	//Translate
	public String LABEL_PAYROLL_PERIOD = "Payroll Period";
	//Translate
	
	public String LABEL_FTE = "FTE";
	// TRANSLATE
	public String LABEL_TOBEHIRED_ABBREVIATION = "TBH";
	// TRANSLATE
	
	public String LABEL_CURRENCY_FILTER ="Currency Filter";
	//Translate
	public String LABEL_ADJUSTMENT_DEF = "Adjustment Definition";
	//Translate
	public String MSG_SAL_ADJ_COMPLETE = "Salary adjustment complete.";
	//Translate
	public String MSG_BONUS_ADJ_COMPLETE = "Bonus adjustment complete.";
	//Translate
	public String MSG_OVERTIME_ADJ_COMPLETE = "Overtime adjustment complete.";
	//Translate
	public String MSG_TURNOVER_ADJ_COMPLETE = "Turnover adjustment complete.";
	//Translate
	public String MSG_NEWHIRE_EXP_ADJ_COMPLETE = "New Hire Expense adjustment complete.";
	//Translate
	public String MSG_TAXES_ADJ_COMPLETE = "Tax adjustment complete.";
	//Translate
	public String MSG_EXPENSES_ADJ_COMPLETE = "Expenses adjustment complete.";
	//Translate
	
	
	//Translate
	public String MSG_PUSH_DATA_COMPLETE = "Loading of Workforce Data into Planning complete.";
	//Translate
	public String LABEL_RANGE_FOR_BONUS = "Range for Bonus";
	//Translate
	public String LABEL_OF_MEMBER = "of Member";
	// TRANSLATE
	public String LABEL_PER_UNIT = "Per Unit";
	//Translate
	public String LABEL_QUALIFIER = "Qualifier";
	// TRANSLATE
	
	//Translate
	public String LABEL_GENERAL = "General";
	//Translate
	
	//Translate
	public String LABEL_HEADCOUNT = "Headcount";	
	//Translate
	
	//Translate
	public String LABEL_PLAN_DEPARTURE = "Plan Departure";	
	//Translate
	
	//Translate
	public String LABEL_PREFERENCES = "Preferences";	
	//Translate
	
	//Translate
	public String LABEL_INITIALIZE_WORKFORCE = "Initialize Workforce";	
	//Translate

	//TRANSLATE
	public String LABEL_INITIALIZE_CAPEX = "Initialize Capital Asset Planning";
	//TRANSLATE

	//TRANSLATE
	public String LABEL_INITIALIZE_PSB = "Initialize Human Capital Planning";
	//TRANSLATE
	
	//Translate
	public String LABEL_INITIALIZE_PPP = "Initialize Project Planning";	
	//Translate
	
	//Translate
	public String MSG_INITIALIZE_TIP = "Select currently logged in application to initialize modules";	
	//Translate
	
	//Translate
	public String MSG_PP_INIT_FAILED = "Failed to enable Project Planning.";
	//Translate

	//Translate
	public String MSG_PP_INITIALIZED = "Project Planning has been successfully initialized.";
	//Translate	
	
	//Translate
	public String MSG_PP_CUBE_NOT_FOUND = "Project Planning cube not found";
	//Translate	
	
	//Translate
	public String LABEL_UPGRADE_WORKFORCE = "Upgrade Workforce";	
	//Translate
	
	//Translate
	public String LABEL_WORKFORCE = "Workforce";
	//Translate
	
	//Translate
	public String LABEL_FILTER = "Keep Only by Functions";
	//Translate
	
	//Translate
	public String LABEL_KEEP_ONLY_BY_GENERATION_LEVEL = "Keep Only by Levels or Generations";
	//Translate
	
	//Translate
	public String LABEL_OR = " or ";
	//Translate
	
	//Translate
	public String LABEL_OF = " of ";
	// TRANSLATE	
	
	//Translate
	public String LABEL_PAYROLL_INFO = "Payroll Information";
	//Translate

	//Translate
	public String LABEL_SET_PAYROLL_INFO = "Set Payroll Information";
	//Translate
	
	//Translate
	public String MSG_MISSING_REQ_NUM = "Please specify the requisition number.";
	//Translate

	// TRANSLATE
	public String MSG_MISSING_EMP_ATTRIBUTE = "Please specify all of the employee profile information.";
	// TRANSLATE
	
	
	//Translate
	public String LABEL_TARGET_PLAN_TYPE = "Target Plan Type";
	//Translate
	
	//Translate
	public String LABEL_COMMON_DIMS = "Dimensions common to Target Plan Type and Source Plan Type";
	// TRANSLATE
	
	//Translate
	public String LABEL_SPECIFIC_DIMS = "Dimensions specific to";
	// TRANSLATE
	
	//Translate
	public String LABEL_SPECIFIC_TARGET_DIMS = "Dimensions specific to Target Plan Type";
	// TRANSLATE
	
	//Translate
	public String LABEL_TARGET = "Target";
	// TRANSLATE
	
	//Translate
	public String LABEL_EMPLOYEE = "Employee";
	// TRANSLATE
	
	//Translate
	public String LABEL_EMPLOYEE_POSITION = "Position and Employee";
	
	//Translate
	public String LABEL_SET_EXPENSES_FOR = "Set Expenses for";
	// TRANSLATE
	
	//Translate
	public String LABEL_BASIS = "Basis";
	// TRANSLATE

	public String MSG_NO_FORM_FOR_VIEW = "No form is currently assigned for this view. Please set your form preference for this view.";
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE = "Please enter a numeric value.";
	//Translate
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE_QUANTITY = "Please enter a numeric value for Quantity.";
	//Translate
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE_SALARY = "Please enter a numeric value for Salary.";
	//Translate
	
	//Translate
	public String MSG_ENTER_NUMERIC_VALUE_HOURS_PER_PERIOD = "Please enter a numeric value for Hours.";
	//Translate
	
	// TRANSLATOR: Drillthrough
	public String LABEL_WF_DRILLTHROUGH = "Drill-Through";
	// TRANSLATOR: -----End Workforce Strings
	
	// TRANSLATOR: -----Start FHG Template Form Strings
	public String LABEL_SET_SALARY = "Set Payroll";
	/**
	 * The field names in this group say SALARY, but the text says "Payroll", as in "Set Payroll"
	 * just above and "Adjust Payroll" here. When matching a screen label to its field, search by
	 * the text, not by the name.
	 */
	public String LABEL_ADJUST_SALARY = "Adjust Payroll";
	/**
	 * Like the rest of this group, this field has no TRANSLATE marker of its own. The only marking
	 * is the TRANSLATOR heading placed above the group.
	 */
	public String LABEL_SET_BONUS = "Set Bonus";
	public String LABEL_SET_OVERTIME = "Set Overtime";
	/**
	 * The name ends in TAXES, but the text is "Set Payroll Taxes". The name alone does not give
	 * the wording.
	 */
	public String LABEL_SET_TAXES = "Set Payroll Taxes";
	public String LABEL_SET_TURNOVER = "Set Turnover";
	/**
	 * The name joins NEWHIRE into one word, while the text reads "New Hire Expenses". This is a
	 * separate field from MSG_NEWHIRE_EXP_ADJ_COMPLETE, and changing one does not change the
	 * other.
	 */
	public String LABEL_SET_NEWHIRE = "Set New Hire Expenses";
	/**
	 * The text says "Other Expenses", while the earlier MSG_EXPENSES_ADJ_COMPLETE says only
	 * "Expenses". These are two independent values and are not kept in step.
	 */
	public String LABEL_SET_OTHER_EXPENSES = "Set Other Expenses";
	/**
	 * The displayed text is "Social Security", which shares no words with the field name. Anyone
	 * searching for the label text will not find it by the name.
	 */
	public String LABEL_FICA = "Social Security";
	
	// TRANSLATOR: Project View Strings
	public String LABEL_SET_HEADCOUNT_AND_FTE = "Headcount and FTE";
	// TRANSLATOR: Project View Strings
	public String LABEL_TOTAL_HEADCOUNT_AND_FTE_ANALYSIS = "Total Headcount and FTE Analysis";
	
	// TRANSLATOR: Capital Module 
	public String LABEL_CAPITAL_EXPENDITURES = "Capital Expenditures";
	/**
	 * This group sits under the Capital Module heading and, like the one above, has no per-field
	 * TRANSLATE marker. LABEL_INITIALIZE_CAPEX, further up, holds its own "Capital Asset Planning"
	 * wording and is not tied to these values.
	 */
	public String LABEL_CASH_OUTFLOW = "Cash Outflow";
	public String LABEL_ASSET_USAGE = "Asset Usage";
	/**
	 * Changing "Capital Assumptions" here does not affect any other field. Each label in this
	 * class is a separate literal, and no two fields share a value by reference.
	 */
	public String LABEL_SET_CAPITAL_ASSUMPTIONS = "Set Capital Assumptions";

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
  // Error messages from the Essbase server.
  public String MSG_ESS_MBRERR_MBRNAMEDUPLICATE = "Essbase error: Member \"%MEMBER_NAME% is a duplicate member in the outline.\nRecord: %ERROR_RECORD%";

  public String MSG_ESS_DIM_NOT_FOUND = "Essbase error: One or more dimensions are missing from the destination application. A member from each dimension in the destination application must be specified in the data integration.";

  public String MSG_DEFAULT_ESS_DATA_LOAD_ERR = "Member Name: \"%MEMBER_NAME%\". Error on dataload.\nRecord: %ERROR_RECORD%";

  public String MSG_OBJECT_MISSING_ON_ESSBASE_SERVER =
    "Object %OBJECT_NAME% was not found on the Essbase server.";

  public String MSG_ESSBASE_EXCEPTION_OCCURRED =
    "An EssbaseException has occurred.";

  public String MSG_DATA_TRANSFORMER_UNDETERMINED =
            "Unable to determine data transformer for dimension: \"%DIM%\", member: \"%DIM_MEMBER%\"";
          
  public String MSG_DATA_NUMBER_CONVERSION_FAILED =
    "Conversion for Number failed for value: %VALUE%";

  public String MSG_DATA_CONVERSION_UNRECOGNIZED_SL =
    "Unrecognized smart list value \"%VALUE%\" for the smart list: %ENUM%";

  public String MSG_DATA_CONVERSION_UNRECOGNIZED_SL_VALUE =
          "Unrecognized smart list value \"%VALUE%\" for the smart list:  %ENUM%";

  public String MSG_DATA_CONVERSION_FROM_TEXT_FAILED =
    "Text to Number conversion failed for value: %VALUE%";

  public String MSG_INVALID_PLAN_TYPE =
    "Invalid plan type was specified: [%PLAN_TYPE%]";
  
  public String MSG_INVALID_DIM_NAME =
          "Invalid dimension name: %DIM_NAME%";

  public String MSG_INVALID_MEMBER_NAME =
          "Invalid member name: %MEMBER_NAME% for dimension: %DIM_NAME%";

  /**
   * Ends with a newline, like MSG_ERR_DATA_TRANSFORMER_UNDETERMINED, so several of these join into
   * one multi-line report. MSG_ERR_CAUSE_FOR_FAILURE has no newline.
   */
  public String MSG_ERR_DATA_TRANSFORM_FAILED = "The following value %DATA_VALUE% failed to transform at cell %CELL% using transform %TRANSFORM%.\n";
  
  public String MSG_ERR_CAUSE_FOR_FAILURE = "The cause for the failure was: %CAUSE_ERROR_MESSAGE%";

  public String MSG_RATES_DIMENSION_NOT_FOUND =
    "Rates dimension not found in multicurrency application: %APP_NAME%";

  public String MSG_INTERNAL_SERVER_ERROR =
    "Internal server error occurred.\nInternal Error: %CAUSE_ERROR_MESSAGE%";
    
  public String MSG_ERR_DATA_TRANSFORMER_UNDETERMINED =
    "Unable to determine data transformer for dimension: %DIM_NAME% member: %MEMBER_NAME%\n";

  // Audit Messages

  public String MSG_OPERATION_START =
    "Beginning %OPERATION_NAME% operation at: %TIME%";

  public String MSG_OPERATION_END =
    "Completed %OPERATION_NAME% operation at: %TIME%";
    
  /**
   * %SECONDS% sits inside square brackets, so an empty value still shows as [].
   */
  public String MSG_ELAPSED_TIME =
    "Operation completed in [%SECONDS%] secs.";

  public String MSG_NUM_OF_CELLS_TRANSFORMED =
    "Number of cells transformed successfully: %NUM_OF_CELLS_TRANSFORMED%";
    
  public String MSG_NUM_OF_CELLS_FAILED_TO_TRANSFORM =
    "Number of cells failed to transform: %NUM_OF_CELLS_FAILED%";

  public String MSG_VALUE_OUTSIDE_SMART_LIST_RANGE =
    "The following value %VALUE% is outside the range for smart list: %SMART_LIST%.";

  public String MSG_ERR_INVALID_DATA_STREAM_AT_LINE =
    "Error occurred while parsing the input data stream at line number: %LINE_NO%.";

  public String MSG_ERR_INVALID_DATA_STREAM =
    "Error occurred while parsing the input data stream";

  // Set the member formula for CYTD property member
  public String MEMBER_FORMULA_CYTD_STANDARD =
    "@SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0, ,0));";

  /**
   * Opens the calendar-year-to-date IF block without an ENDIF, so one or more FIRST_YEAR or
   * REMAINING_YEARS pieces and then MEMBER_FORMULA_CYTD_END must follow, in that order. This
   * branch holds while the current fiscal index is at or past that of the first calendar period,
   * and sums only from that period on. With the first calendar period at fiscal index 7 and the
   * current period at 9, the start offset is 7 - 9 = -2, so three periods are summed.
   */
  public String MEMBER_FORMULA_CYTD_START =
    "IF (\"%FISCAL_TP_INDEX%\" >= \"%FIRST_CAL_PERIOD%\"->\"%FISCAL_TP_INDEX%\")\n" +
    "    @SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0,\"%FIRST_CAL_PERIOD%\"->\"%FISCAL_TP_INDEX%\" - \"%FISCAL_TP_INDEX%\" ,0));\n";

  /**
   * Unlike REMAINING_YEARS, this branch takes only the current year's running sum, with no
   * BEG_BALANCE subtraction and no previous-year term.
   */
  public String MEMBER_FORMULA_CYTD_FIRST_YEAR =
    "ELSEIF(@ISMBR(\"%CURRENT_YEAR%\"))\n" +
    "    @SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0, ,0));\n";

  /**
   * Covers a period that comes before the first calendar period, where the calendar year to date
   * spans two fiscal years. It takes this year's running sum less BEG_BALANCE, plus the previous
   * year's periods from the first calendar period to the last fiscal period. With twelve periods,
   * the first calendar period at fiscal index 7 and the current period at index 3, that is periods
   * 1 to 3 plus last year's 7 to 12, nine periods.
   */
  public String MEMBER_FORMULA_CYTD_REMAINING_YEARS =
    "ELSEIF(@ISMBR(\"%CURRENT_YEAR%\"))\n" +
    "    (@SUMRANGE(\"%MEMBER_NAME%\", @CURRMBRRANGE(\"%DIM_NAME_PERIOD%\", LEV, 0, ,0)) - \"%MEMBER_NAME%\"->\"%BEG_BALANCE%\") +\n" +
    "    @SUMRANGE(\"%MEMBER_NAME%\"->\"%PREVIOUS_YEAR%\", \"%FIRST_CAL_PERIOD%\":\"%LAST_FISCAL_PERIOD%\");\n";

  /**
   * Closes the block begun by MEMBER_FORMULA_CYTD_START and has no trailing newline.
   */
  public String MEMBER_FORMULA_CYTD_END =
    "ENDIF";

  // Set the member formula for FISCAL/CALENDAR_TP_INDEX properties member
  public String MEMBER_FORMULA_TPINDEX_START =
    "IF(@ISMBR(\"%MEMBER_NAME%\"))";

  /**
   * Every branch after the first uses this ELSEIF form, so only one START may open the block.
   */
  public String MEMBER_FORMULA_TPINDEX_MIDDLE =
    "ELSEIF(@ISMBR(\"%MEMBER_NAME%\"))";

  /**
   * Members matched by no IF or ELSEIF branch get #MISSING. START and MIDDLE carry neither a
   * newline nor a formula body, so a line break and a statement must be placed after each of them.
   */
  public String MEMBER_FORMULA_TPINDEX_END =
    "ELSE\n#MISSING;\nENDIF";

  // Set the member formula for BEG_BALANCE Flow property member
  public String MEMBER_FORMULA_SPREAD_FLOW =
    "1 / %NUMPERIODS%;";

  // Set the member formula for 445 spreading
  public String MEMBER_FORMULA_SPREAD_445 =
    "IF(@REMAINDER((\"%FISCAL_TP_INDEX%\" +  %OFFSET%) / 3) == 0)\n5 / 52;\n" +
    "ELSE\n4 / 52;\nENDIF";

  // Set the member formula for Actual/365
  public String MEMBER_FORMULA_SPREAD_ACTUAL_365 =
   "IF(\"%CAL_TP_INDEX%\" == 4 OR \"%CAL_TP_INDEX%\" == 6 OR \"%CAL_TP_INDEX%\" == 9 OR \"%CAL_TP_INDEX%\" == 11)\n" +
   "%MONTH30%;\n" +
   "ELSEIF(\"%CAL_TP_INDEX%\" == 2)\n" +
   "%MONTH28%;\n" +
   "ELSE\n" +
   "%MONTH31%;\n" +
   "ENDIF";

  // Set the member formula for Actual/Actual
  public String MEMBER_FORMULA_SPREAD_ACTUAL_ACTUAL =
   "IF(@ISUDA(\"%DIM_NAME_YEAR%\", \"LeapYr\"))\n" +
   "%SPREAD_FORMULA_366%\n" +
   "ELSE\n" +
   "%SPREAD_FORMULA_365%\n" +
   "ENDIF";

  // Set the member formula for YR_INDEX/(NON_)CALENDAR_DATE index properties
  // member
  public String MEMBER_FORMULA_YRINDEX_START =
    "IF (@ISMBR(\"%YEAR%\"))\n";

  public String MEMBER_FORMULA_YRINDEX_MID =
    "ELSEIF (@ISMBR(\"%YEAR%\"))\n";

  /**
   * Same #MISSING fallback for the year-index pieces. START and MID already end with a newline, so
   * a body can follow them directly.
   */
  public String MEMBER_FORMULA_YRINDEX_END =
    "ELSE\n" +
    "    #MISSING;\n" +
    "ENDIF";

  // Set the member formula for (NON_)CALENDAR_DATE property member - NC
  public String MEMBER_FORMULA_TPDATE_NC =
    "%YEAR%0000 + (10000 * \"%YR_INDEX%\") + (\"%CAL_TP_INDEX%\" * 100);";

  /**
   * Builds a YYYYMM00-style number. %YEAR% is pasted in front of the literal 0000, so it must be
   * plain digits. YR_INDEX then adds whole years and CAL_TP_INDEX adds the month times 100. With
   * YEAR Y, YR_INDEX 2 and CAL_TP_INDEX 3, the value is Y*10000 + 20000 + 300. Calendar periods
   * whose index is at or below the fiscal index take %NXTYEAR% in place of %YEAR%.
   */
  public String MEMBER_FORMULA_TPDATE_FC =
    "IF(\"%CAL_TP_INDEX%\" <= \"%FISCAL_TP_INDEX%\")\n" +
    "%NXTYEAR%0000 + (10000 * \"%YR_INDEX%\") + (\"%CAL_TP_INDEX%\" * 100);\n" +
    "ELSE\n" +
    "%YEAR%0000 + (10000 * \"%YR_INDEX%\") + (\"%CAL_TP_INDEX%\" * 100);\n" +
    "ENDIF\n";

  // Set the member formula for the first period date
  public String MEMBER_FORMULA_FIRSTDATE =
    "%YEAR%%MONTH%;";

  /**
   * These wrap a dimension name in double quotes so that a name with spaces or special characters
   * is read as one member reference in the calculation script.
   */
  public String MEMBER_FORMULA_DIM_PERIOD =
    "\"%DIM_NAME_PERIOD%\"";

  public String MEMBER_FORMULA_DIM_YEAR =
    "\"%DIM_NAME_YEAR%\"";

  public String MEMBER_FORMULA_DIM_ACCOUNT =
    "\"%DIM_NAME_ACCOUNT%\"";

  public String MEMBER_FORMULA_DIM_ENTITY =
    "\"%DIM_NAME_ENTITY%\"";

  public String MEMBER_FORMULA_DIM_SCENARIO =
    "\"%DIM_NAME_SCENARIO%\"";

  public String MEMBER_FORMULA_DIM_VERSION =
    "\"%DIM_NAME_VERSION%\"";

  public String MEMBER_FORMULA_DIM_CURRENCY =
    "\"%DIM_NAME_CURRENCY%\"";

  // Operational Messages - Import Security
  public String MSG_IMP_SEC_INVALID_USER_NAME =
    "Invalid user name found in the file.";

  public String MSG_IMP_SEC_INVALID_MEMBER_NAME =
          "Invalid member name found in the file.";

  public String MSG_IMP_SEC_INVALID_ACCESS_RIGHT =
    "Invalid Access right found in the file.";

  public String MSG_IMP_SEC_INVALID_ACCESS_FLAG =
    "Invalid Access flag found in the file.";

  public String MSG_IMP_SEC_INVALID_MEMBER_TYPE =
    "Invalid member type found in the file.";

  public String MSG_IMP_SEC_NON_CLASSIC_APPLICATION =
    "You must upgrade the application to use Calculation " +
    "Manager before you can import security for these business rules.";

  public String MSG_IMP_SEC_FILE_NOT_FOUND =
    "SecFile.txt must be saved in the utils directory";
  
  public String MSG_IMP_SEC_IO_ERROR =
    "IO error has occured.";

  /**
   * The leading space lets this text be appended directly after other text.
   */
  public String MSG_IMP_SEC_CLEAR_FAILED =
    " Failed while deleting the existing Access controls";
 
  public String MSG_IMP_SEC_SECFILE_MODIFIED =
    "SecFile.txt was modifed by other process while parsing it." +
    "Please do not modify the file while importSecurity process is running.";
 
  public String MSG_ENTER_APPR_VAL =
    "Please fill the appropriate value(s)"; 
    
  public String MSG_INVALID_TBL_NAME =
          "This table already exists. Please choose another name"; 
 
  public String MSG_SEC_FILTER =
    "Security filters have created successfully";

  public String MSG_NO_USER_SELECTED =
    "Please select user(s) for security filter creation";

  public String MSG_WARNING = 
    "Warning";

  // Operational messages - Cube Refresh/Create Messages
  public String MSG_CUBE_CREATE_WARN =
    "You are about to recreate all Essbase cubes (databases) for this "
    + "Application. "
    + "This will delete all Essbase cubes (databases), outline, calculation "
    + "scripts, substitution variables and data associated to this "
    + "application. "
    + "This step cannot be undone. "
    + "To preserve your data, please back up your databases and outline, and "
    + "export data from all databases. "
    + "To preserve your calculation scripts, please copy them to another "
    + "directory. "
    + "Click 'Create' to proceed.";

  public String MSG_CUBE_REFRESH_WARN =
    "Refresh will recreate the outline for all the Essbase cubes used in this "
    + "Application based on the current metadata definition in Planning for "
    + "this application. "
    + "Please back up your Outline file and export data from all databases "
    + "before proceeding. "
    + "Click 'Refresh' to proceed.";

  public String LABEL_REFRESH_IN_PROGRESS =
    "Cube Refresh/Create in Progress";

  public String MSG_CUBE_CREATE =
    "Cubes created successfully";
    
  public String MSG_CUBE_REFRESH =
    "Cubes refreshed successfully";
  
  public String MSG_CREATED_SECFILTERS =
     "Security Filters created successfully";
    
  public String MSG_CUBE_VALIDATION_ERR =
    "Cube Validation failed";

  public String MSG_CUBE_CREATE_ERROR =
    "Failed to Create Cubes"; 

  public String MSG_CUBE_REFRESH_ERROR =
    "Failed to Refresh Cubes";

  public String MSG_CUBE_REFRESH_STEP_OF_STEPS =
    "Step %STEP% of %STEPS%";

  public String CUBE_REFRESH_MESSAGE_TITLE =
    "Cube Refresh Message";

  /**
   * The trailing space leaves room for a member name to be appended.
   */
  public String MSG_LEAF_MEMBER =
    "Leaf Member ";
    
  public String MSG_LEAF_MBR_LABEL_STORAGE =
    "Leaf Member %MEMBER_NAME% has LABEL_ONLY Data Storage";
    
  public String MSG_ERR_MEMBER_ASSNS = 
    "The base dimension members to which you associate members from a specific attribute dimension must all be at the same level";
    
  /**
   * Begins with " :" and has no subject, so it reads as a suffix to text placed before it.
   * MSG_ERR_ASSNS_IMP_SHARE follows the same pattern.
   */
  public String MSG_ERR_ASSNS_SHRD_MBRS = 
    " : Shared members cannot have member associations - %MEMBER_NAME%";
    
  public String MSG_ERR_ASSNS_IMP_SHARE = 
    " :An implied share member cannot have attribute association - %MEMBER_NAME%";

  public String MSG_VALIDATE_LIMIT_IS_CHECKED =
    "Validate Limit option is selected";

  public String MSG_ERR_CUBE_CREATE =
    "Please run cube create";
  
  public String GENERAL_USER_SYNC_ERR =
    "User provisioning failed.";
    
  public String ESSBASE_USER_SYNC_ERR =
    "User provisioning in Essbase failed.";
    
  public String SEC_VALID_MSGS = 
    "Security Filters have valid limit for all users";  
    
   /**
    * Ends with a trailing space and no object, so the name it refers to must be appended.
    */
   public String SEC_INVALID_MSGS = 
     "Security filter limit exceeded for ";
     
   public String MSG_ERR_MBR_FORMULA =
     "Member Formula could not be set for the following members";

   public String MSG_ERR_STORAGE_DYNCALC =
      "Cannot set a dimension data storage type to dynamic for multicurrency applications, dimension : %MEMBER_NAME%";

   public String MSG_ERR_STORAGE_DYNCALC_SCENARIO =
      "Cannot associate a dynamic calc scenario member to an exchange rate table : %OBJECT_NAME% ";

   public String MSG_ERR_INVALID_MBRFORMULA = 
     "Error in member formula.";
     
   public String MSG_OPTIONS_NOTSELECTED = 
     "Please select at least one option";  

   public String MSG_ERR_ESS_STORAGE_TYPE =
     "This operation is not supported for aggregate storage applications";

   public String MSG_ERR_NONADMIN_OR_OWNER_RUNNING_UTILITY =
     "You must be an Administrator or Planning Application Owner to use ProvisionUsers utility";
   public String MSG_ERR_NONADMIN_RUNNING_UPDATEUSER_UTILITY =
         "You must be an Administrator to use UpdateUser utility";  

   public String LABEL_DATA_VALIDATION_MESSAGE =
     "Data Validation Messages";

   public String LABEL_VIEW_DATA_VALIDATION_MESSAGE =
           "Grid Validation Messages";

   public String MSG_DV_INVALID_FORM_FND =
     "Unable to run data validation rules for this invalid form: %FORM_NAME%";

   public String MSG_ERROR_BINDING_DATA_VALIDATIONS =
     "Data validation rules associated with the form have been removed due to errors.";

   public String MSG_ERROR_VALIDATING_DV_RULE =
     "The data validation rule %RULE_NAME% associated with the form "
       + "has been removed due to errors.";

   public String MSG_ERROR_EVALUATING_DV_RULE =
     "One or more data validation rules associated with the cell "
       + "failed to evaluate due to errors.";

   public String MSG_ERROR_IN_FORMULA_EVAL_DUE_TO_CIRCULAR_REFERENCE =
      "Formula evaluation failed possibly due to circular references.";
   public String MSG_DV_RULE_UNSPECIFIED_TOOLTIP =
     "Unspecified message";
   
   public String DV_TASK_LIST_INSTRAUCTIONS =
     "Review the validation messages and resolve any that require correction. To do this, in the left pane, under every form name, click each page combination to open the form and display its validation messages. Resolve any errors, and click Save to re-validate the data.";

   // Workforce Planning template names
   public String MSG_ASSIGN_DEFAULTS =
           "Assign Defaults";

   public String MSG_POSITIONDEFAULTS =
           "PositionDefaults";

   public String MSG_JOBDEFAULTS =
           "JobDefaults";

   public String MSG_EMPLOYEEINFO =
           "EmployeeInfo";

  public String MSG_02_MANAGE_BUDGETS =
          "02 Manage Budgets";
  public String MSG_03_BUDGET_REVISIONS =
          "03 Budget Revisions";
  public String MSG_PUBLIC_SECTOR_SETUP_TASKS =
          "Public Sector Setup Tasks";
  public String MSG_PUBLIC_SECTOR_BUDGETING_TASKS =
          "Public Sector Budgeting Tasks";
  public String MSG_PROCESS_MANAGEMENT =
    "Process Management";

   public String MSG_NO_PREDEFINED_RULES_FOR_PLANTYPE =
           "No predefined rules for the plantype %PLAN_TYPE%";

   // Step names shown during cube refresh/create
   public String[] nStepsforRefreshExSec = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline",
     "Refreshed Exchange Rate Values", "Added Security Filters"};

   /**
    * All four refresh lists share the same seventeen leading steps in the same order. Their
    * suffixes only append "Refreshed Exchange Rate Values" and then "Added Security Filters", so
    * the shared entries must be changed in every list at once. The outline is opened and saved
    * twice: attribute removal and renames are saved and restructured before the second pass
    * deletes and adds members.
    */
   public String[] nStepsforRefreshSec = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline",
     "Added Security Filters"};

   /**
    * A one-entry list that holds only the security-filter step and none of the outline steps.
    */
   public String[] nStepsforRefreshSecWithoutDB = {"Added Security Filters"};

   public String[] nStepsforRefreshEx = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline",
     "Refreshed Exchange Rate Values"};

   public String[] nStepsforRefresh = {
     "Check for Error Conditions", "Opened Outline",
     "Disassociated and Deleted Attributes", "Renamed Members", "Saved, Restructured, Closed Outline",
     "Opened Outline", "Deleted shared members", "Deleted Aliases", "Deleted Members", "Added Members",
     "Added Shared Members", "Set Dynamic Calc Properties", "Added Aliases", "Added Attributes",
     "Associated Attributes", "Added Member Associations", "Saved, Restructured, Closed Outline"};

   /**
    * The four create lists share fifteen steps. ExSec ends with both "Added Exchange Rate Values"
    * and "Added Security Filters" (17 entries), Sec and Ex each end with one of them (16), and the
    * plain list ends with neither (15). Wherever both appear, exchange rates come before security
    * filters.
    */
   public String[] nStepsforCreateExSec = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias",
     "Added Exchange Rate Values", "Added Security Filters"};

   public String[] nStepsforCreateSec = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias",
     "Added Security Filters"};

   public String[] nStepsforCreateEx = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias",
     "Added Exchange Rate Values"};

   public String[] nStepsforCreate = {
     "Deleted Databases", "Created Database", "Opened Outline", "Set Outline",
     "Dimensions Added", "Members Added", "Shared Members Added", "Set Dynamic Calc Properties",
     "Alias Table Added", "Member Alias Added", "Attributes Added", "Associated Attributes",
     "Member Associations Added", "Saved, Restructured, Closed Outline", "Created Location Alias"};
   
   public String MSG_MIG_WORKFORCE_ENABLED =
     "Oracle\u00ae Hyperion Workforce Planning, Fusion Edition enabled for the application.";

   public String MSG_MIG_REMOVED_WORKFORCE_ENABLED =
           "Removed Oracle\u00ae Hyperion Workforce Planning, Fusion Edition from list of Enabled modules.";

   public String MSG_MIG_ERROR_CSS_PATH =
     "The path specfied for the CSS file is invalid. You must specify a valid path to the CSS XML file.";
   
   public String MSG_MIG_SUCC_UPGRADE_CSS =
     "Updated CSS_VERSION";

   public String MSG_MIG_ERROR_UPGRADE_CSS =
     "Error while upgrading users to CSS enabled users.";
   
   public String MSG_MIG_ERROR_UNKNOWN_CUBE =
     "Unknown Cube Type for -";

   public String MSG_MIG_ERROR_UNSUPPORTED_VER = 
     "Unsupported version and release";

   public String MSG_MIG_SUCC_UPGRADE_VER =
     "Your application has been successfully upgraded to the new "
     + "release of Oracle\u00ae Hyperion Planning, Fusion Edition.  Reopen the application.";

   public String MSG_MIG_ERROR_DB_TYPE =
     "Unknown DB provider. Cannot open Connection.";

   public String MSG_MIG_LOG_SEPARATOR =
     "*******************************";

   public String MSG_MIG_GEN_OBJECT = 
     "Fixed Columns GENERATION and HAS_CHILDREN in HSP_OBJECT Table";
   
   public String MSG_MIG_UPDATE_VER =
     "Updated Version, Release, and DB Schema Version."; 

   public String MSG_MIG_ERROR_VER_UNDOFILE =
     "Error in Version--UndoFilePath";

   /**
    * Ends with " - ", so the line number is appended rather than substituted.
    * MSG_MIG_DB_SCHEMA_VER_LINE_NUM uses a %LINE_NUM% placeholder instead.
    */
   public String MSG_MIG_EXEC_LINE_NUM =
     "Executed SQL from line number - ";

   public String MSG_MIG_SKIP_LINE_NUM =
     "Skipping SQL from line number - ";

   public String MSG_MIG_DB_SCHEMA_VER_LINE_NUM =
     "Setting DB Schema Version (%DB_SCHEMA_VER%) from line number - %LINE_NUM%";

   public String MSG_MIG_SYS_CFG_UPDATED_FOR_VRDB =
     "Updated Application Version to (%VERSION%), Release to (%RELEASE%), and DB Schema Version to (%DB_SCHEMA_VER%).";

   public String MSG_MIG_ERROR_OCCUR =
     "Error Occured--";

   public String MSG_MIG_EXEC_SQL =
     "Execute SQLs";   
	/**
	 * Ends in " - " so that detail can follow directly. Appending "x" gives "Ignored Error - x"
	 * with no extra spacing needed.
	 */
	public String MSG_MIG_IGNORE_ERR                =  "Ignored Error - ";
	public String MSG_MIG_ADD_SID_COL               =  "ADDED COLUMN SID TO HSP_USERS";
	public String MSG_MIG_UPDATE_SID_COL            =  "UPDATED COLUMN SID IN HSP_USERS";
	public String MSG_MIG_ADD_ROLE_COL              =  "ADDED COLUMN ROLE TO HSP_USERS";
	public String MSG_MIG_UPDATE_ROLE_COL           =  "UPDATED COLUMN ROLE IN HSP_USERS FOR OWNERS";
    public String MSG_MIG_SET_ADMIN_ROLE            =  "SET ROLE FIELD IN HSP_USERS TABLE FOR ADMINISTRATORS";
	public String MSG_MIG_SET_PLANNER_ROLE          =  "SET ROLE FIELD IN HSP_USERS TABLE FOR PLANNERS";
	public String MSG_MIG_SET_INTERACTIVE_USER_ROLE =  "SET ROLE FIELD IN HSP_USERS TABLE FOR INTERACTIVE USERS";
	public String MSG_MIG_DROP_USER_CONSTRAINT	    =  "DROPPED UQ_HSP_USERS CONSTRAINT FROM HSP_USERS TABLE";
	public String MSG_MIG_ERROR_CSS_VER_NOT_LATEST  =  "The application has not been upgraded to the latest version of CSS. To do so, access the Planning URL and login as an administrator of this application."; 
	public String MSG_MIG_ERROR_VERSION 			=  "You are currently running the latest release of Oracle\u00AE Hyperion Planning, Fusion Edition. It is not necessary to run the Migration utility.";
    public String MSG_MIG_ERROR_OLD_VERSION         =  "The current version of the database is earlier than version 2.0. Please migrate to 2.0  before running this version of the Migration uitility.";
    public String MSG_MIG_ERROR_HIGH_VERSION        =  "You cannot run the Migration utility because the current release of the application is later than the installed version of Oracle\u00AE Hyperion Planning, Fusion Edition.";
    public String MSG_MIG_ERROR_SYS_DB_VERSION      =  "You are currently running the latest release of the System database for Oracle\u00AE Hyperion Planning, Fusion Edition. It is not necessary to upgrade the System database.";
	public String MSG_MIG_ERROR_SYS_DB_HIGH_VERSION =  "You cannot upgrade the System database because the current release of the System database is later than the installed version of Oracle\u00AE Hyperion Planning, Fusion Edition.";
	/**
	 * The escaped quotes produce the literal text "Default" and "Currency", quotes included.
	 */
	public String MSG_MIG_ADD_CALCS                 =  "Added \"Default\" and \"Currency\" entry for all forms";
	public String MSG_MIG_SUCCESS_UNLOCK            =  "The application has been successfully unlocked";
	public String MSG_NO_MIGRATION_REQUIRED         =  "The application release is latest.";
	public String MSG_NOT_APP_OWNER                 =  "Upgrade can be performed only by the Application Owner, the Administrator, or a user with the Planning Application Creator and Dimension Editor roles.";
	public String MSG_INVALID_LOGIN_CRED            =  "Invalid Login Credentials provided. Please check if user exists in domain or password is correct.";
	public String MSG_UPDATE_SYSCFG_FAILED          =  "Update of System configuration failed.";
	/**
	 * Each INFO_VER_ value names one upgrade step as "from To/to to". The older entries use a
	 * capital "To" and the newer ones a lowercase "to", so matching on this text must allow for
	 * both. The value text, not the field name, is what gets read out.
	 */
	public String INFO_VER_2_2_1                    =  "2.0 To 2.1";
	public String INFO_VER_2_1_2_2                  =  "2.1 To 2.2";
	public String INFO_VER_2_2_2_3                  =  "2.2 To 2.3";
	public String INFO_VER_2_3_3_0                  =  "2.3 To 3.0";
	public String INFO_VER_3_0_3_3                  =  "3.0 To 3.3";
	public String INFO_VER_3_3_3_3_1                =  "3.3 to 3.3.1";
	public String INFO_VER_3_3_1_3_5                =  "3.3.1 to 3.5";
	public String INFO_VER_3_5_3_5_1                =  "3.5 to 3.5.1";
	public String INFO_VER_3_5_1_4_0                =  "3.5.1 to 4.0";
	public String INFO_VER_4_0_4_0_1                =  "4.0 to 4.0.1";
	public String INFO_VER_4_0_1_4_1                =  "4.0.1 to 4.1";
	public String INFO_VER_4_1_4_2                  =  "4.1 to 4.2";
	public String INFO_VER_4_2_4_1_1                =  "4.2 to 4.1.1";
	public String INFO_VER_4_4_9_3                  =  "4.1.1 to 9.3";
	public String INFO_VER_9_3_0_9_3_1				=  "9.3 to 9.3.1";
	public String INFO_VER_9_3_1_9_5_0				= "9.3.1 to 11.1.1";
	public String INFO_VER_11_1_1_0__11_1_1_1       ="11.1.1.0 to 11.1.1.1";
	public String INFO_VER_11_1_1_1__11_1_1_2       ="11.1.1.1 to 11.1.1.2";
	public String INFO_VER_11_1_1_2__11_1_1_3       ="11.1.1.2 to 11.1.1.3";
	public String INFO_VER_11_1_1_3__11_1_2_0       ="11.1.1.3 to 11.1.2.0";
	public String INFO_VER_11_1_2_0__11_1_2_1       ="11.1.2.0 to 11.1.2.1";
	public String INFO_VER_11_1_2_1__11_1_2_2       ="11.1.2.1 to 11.1.2.2";
	public String INFO_VER_11_1_2_2__11_1_2_3       ="11.1.2.2 to 11.1.2.3";
	public String INFO_VER_11_1_2_2__11_1_2_2_300   ="11.1.2.2 to 11.1.2.2.300";
	public String INFO_VER_11_1_2_3__11_1_2_3_400   ="11.1.2.3 to 11.1.2.3.400";    
    public String INFO_VER_11_1_2_3_400__11_1_2_3_500    = "11.1.2.3.400 to 11.1.2.3.500";    
    public String MSG_INVALID_DATE = "The following date is invalid: %DATE%.";    
    public String LABEL_SELECT_DATE = "Select Date";
	public String MSG_OFFLINE_ROLE_NEEDED = "User will need to be given offline role in User Management Console for doing offline activity";
	public String MSG_OFFLINE_LICENSE_NOT_PRESENT = "Offline License is missing in the License file.Offline License is needed for offline activity";
	public String DATA_TYPE_UNSPECIFIED = "Unspecified";
	public String DATA_TYPE_CURRENCY = "Currency";
	public String DATA_TYPE_NON_CURRENCY = "Non Currency";
	public String DATA_TYPE_PERCENTAGE = "Percentage";
	/**
	 * The text shown for the enumeration data type is "SmartList", not a word derived from the
	 * field name.
	 */
	public String DATA_TYPE_ENUMERATION = "SmartList";
	public String DATA_TYPE_TEXT = "Text";
	public String DATA_TYPE_DATE = "Date";
	public String LABEL_AUD_OFFLINE = "Offline";
	public String LABEL_MODIFY_SUPPORTING_DETAIL = "Modify Supporting Detail";
	public String LABEL_MODIFY_DATA              = "Modify Data";
	public String LABEL_GET_FORM_SLICE            = "Take Offline";
	public String LABEL_OFFLINE_OPTION = "Offline Option";
	public String USER_OFFLINE_ENABLED = "User Offline Enabled";
	public String LABEL_SYNC_BACK = "Sync Back";
	/**
	 * Unlike the sentences around them, these values are short lowercase words that read as keys.
	 * Editing one changes the key string itself, not just its wording, so keep each value exactly
	 * as written.
	 */
	public String LABEL_APP_INFO                      = "appinfo";
	public String LABEL_APP_NAME                      = "appname";
	public String LABEL_DISPLAY_NAME                  = "displayname";
	public String LABEL_PLANNING_MINOR_VERSION        = "minorversion";
	public String LABEL_PLANNING_MAJOR_VERSION        = "majorversion";
	public String LABEL_PLANNING_MAINTENENCE_VERSION  = "maintanence";
	/**
	 * These are values rather than labels. They are Strings holding "0", so comparing them against
	 * numbers needs a conversion first.
	 */
	public String PLANNING_MINOR_VERSION = "0";
	public String PLANNING_MAINTENANCE_VERSION = "0";
	public String LABEL_PLANNING_SERVICE_PACK         = "servicepack";
	public String LABEL_PLANNING_SERVICE_FIX          = "servicefix";
	public String LABEL_PLANNING_BUILD                = "build";
	public String LABEL_AUX                           = "aux";
	public String MSG_INVALID_DATA_TYPE_FOR_ACCOUNT = "Invalid Data Type for Account";
	public String MSG_MASS_ALLOC_DYNAMIC_NEED_NON_DYNAMIC_DESC = "All dynamic calc members specified for a mass allocation must contain at least one non dynamic calc descendant.";
	/**
	 * Needs both %SELECTED_MEMBER% and %RELATIVE_MEMBER% to be filled. They appear inside square
	 * brackets, separated by a comma.
	 */
	public String MSG_MASS_ALLOC_RELATIVE_MUST_BE_LEV_ZERO = "All non matching selected and relative member pairs [%SELECTED_MEMBER%, %RELATIVE_MEMBER%] must both be level zero.";
	public String MEMBER_NOT_FOUND_FOR_VALIDATION = "The member %MEMBER_NAME% could not found for formula validation.";
	public String MSG_CANNOT_UPDATE_MUL_CURR = "You cannot change the Multiple Currencies property after deploying. You must select Multiple Currencies before redeploying the application.";
	public String MSG_CANNOT_UPDATE_ATTRIBUTE = "You cannot change the %ATTRIB_NAME% after deploying. You must select %ATTRIB_VALUE% as the %ATTRIB_NAME% before redeploying the application.";
	public String MSG_INCORRECT_NUM_OF_DIMS_FOR_SC_APP = "You cannot delete the required Planning dimensions after deploying. To redeploy single-currency applications, you must include these required Planning dimensions: Scenario, Version, Entity, Account, Period, and Year.";
	public String MSG_INCORRECT_NUM_OF_DIMS_FOR_MC_APP = "You cannot delete the required Planning dimensions after deploying. To redeploy multi-currency applications, you must include these required Planning dimensions:  Scenario, Version, Entity, Account, Period, Year, and Currency.";
	public String MSG_CANNOT_DELETE_DIMENSION = "You cannot delete the %DIM_NAME% dimension after deploying. You must include the %DIM_NAME% dimension before redeploying the application.";
	public String MSG_CANNOT_DELETE_PLANTYPE = "You cannot delete the plan type %PLAN_TYPE% after deploying. You must select the Valid for %PLAN_TYPE% application property before redeploying the application.";
	/**
	 * %MAX_NUM_DIMS% appears twice, so a substitution must replace every occurrence, or the second
	 * one stays as a raw token. With 20 the text reads "more than 20 dimensions ... include 20 or
	 * fewer dimension". Several other messages also repeat a token (%ATTRIB_NAME%, %DIM_NAME%,
	 * %PLAN_TYPE%, %NUM_ALIAS_TABLES%, %EXPECTED_YEAR%, %ENUM_ORDER%, %CLUSTER_NAME%).
	 */
	public String MSG_INVALID_NUM_OF_DIMENSIONS = "You cannot add more than %MAX_NUM_DIMS% dimensions. You must update the application to include %MAX_NUM_DIMS% or fewer dimension before redeploying.";
	public String MSG_YEAR_CANNOT_BE_DELETED = "You cannot delete the Year dimension member %YEAR%. Planning does not allow deleting Year members.";
	/**
	 * The expected Year member form is FY followed by two digits, for example FY10. This differs
	 * from the four-digit start year asked for in the Start Year and First Fiscal Year messages,
	 * for example 2011.
	 */
	public String MSG_INVALID_YEAR_FORMAT = "The format is incorrect for Year member %YEAR%. You must update the Year dimension name to start with FY, followed by a two digit year, such as FY10.";
	public String MSG_UNABLE_TO_UPDATE_CALENDAR = "Error occurred when updating the Calendar object."; 
	public String MSG_PERIOD_MEMBER_CANNOT_BE_DELETED = "You cannot change the Period dimension member after deploying. You must include the Period member %MEMBER_NAME% before redeploying.";
	public String MSG_LOCAL_CURRENCY_MEMBER_CANNOT_BE_DELETED = "You cannot change the Local Currency dimension member after deploying. You must include the Local Currency dimension member before redeploying.";
	public String MSG_INVALID_NUM_OF_ALIAS_DIMS = "You cannot add more than %NUM_ALIAS_TABLES% Alias tables. You must update the application to include %NUM_ALIAS_TABLES% or fewer Alias tables before deploying.";
	public String MSG_INVALID_YEAR_ENCONTERED = "Illegal Year member %ENCOUNTERED_YEAR% encountered during re-deploy. Expected Year was %EXPECTED_YEAR%. Year member %EXPECTED_YEAR% cannot be deleted.";
	public String MSG_INVALID_YEAR = "Invalid Year member %YEAR% encountered. Year %EXPECTED_YEAR% was expected.";
	/**
	 * %YEAR%, %FIRST_YEAR% and %START_YEAR% are separate tokens, and each one must be supplied.
	 */
	public String MSG_YEAR_NOT_FOUND = "The expected Year dimension member %YEAR% was not found during deployment. You must ensure that the first year defined is %FIRST_YEAR% because the start year for the application is %START_YEAR%. Also, Year dimension names must start with FY, followed by a two digit year, such as FY10.";
	public String MSG_ENUM_ORDER_ALREADY_SET = "Evaluation order for dimension %DIM_NAME% cannot be set to %ENUM_ORDER% for plan type %PLAN_TYPE%. Evaluation order %ENUM_ORDER% has already been set.";
	public String MSG_YEAR_DIM_NOT_FOUND = "No years element found in the deployment XML.";
	public String MSG_DEF_START_YEAR_REQUIRED = "You must define the Start Year property in the application before deploying.";
	public String  MSG_START_YEAR_INVALID_FORMAT = "The format is incorrect for the application Start Year property. You must update the Start Year property to be four digits long such as 2011.";
	public String MSG_DEF_START_MONTH_REQUIRED = "You must define the Start Month property in the application before deploying.";
	public String MSG_START_MONTH_INVALID_FORMAT = "The format is incorrect for the application Start Month property. You must update the Start Month property to use one of the these values: Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov or Dec.";  
	public String MSG_DEF_ALIAS_TABLE_REQUIRED = "You must define the Default Alias Table property in the application before deploying.";
	public String MSG_DEF_CURRENCY_REQUIRED = "You must define the Default Currency property in the application before deploying.";
	public String MSG_DEF_DATE_FORMAT_REQUIRED = "You must define the Default Date Format property in the application before deploying.";
	public String MSG_CLUSTER_NOT_FOUND = "A cluster with the name %CLUSTER_NAME% was not found in the repository. You must set up %CLUSTER_NAME% before deploying.";
	/**
	 * The escaped quotes put %CLUSTER_NAME% in double quotes in the result. For example, X yields:
	 * the name "X" was not found.
	 */
	public String MSG_CURRENT_CLUSTER_NOT_FOUND = "The current instance with the name \"%CLUSTER_NAME%\" was not found in the repository. Select a valid instance using the configuration tool."; 
	/**
	 * The counts 12 here and 4 for quarters, and the range 1 to 500 for custom periods, exist only
	 * as wording. Nothing in this class enforces them, so editing a number changes only the
	 * message.
	 */
	public String MSG_INCORRECT_NUMOF_PERIODS_FND = "There are 12 periods expected when the Base Time Period is 12 Months. Found %NUM_PERIODS_FOUND% number of periods.";
	public String MSG_PERIOD_VALUE_CHANGED = "You cannot add, change, or delete the order of Time period members once deployed. You can only change the parent of the Time period. Make sure the time period %MEMBER_NAME% appears at number %PERIOD_VALUE% in the order.";
	public String MSG_DUPLICATE_PERIOD_FOUND = "Member %MEMBER_NAME% exists more than once in the Time period hierarchy. Shared members are not supported in the Time period hierarchy. Ensure the member is listed only once.";
	public String MSG_INVALID_TP_TYPE = "An invalid Time period type was found for member %MEMBER_NAME%. Change the Time period type to either Summary Time Period or Base Time Period.";
	public String MSG_INVALID_TP_FOR_QUARTERS = "Time period member %MEMBER_NAME% is not valid. Quarters based applications must have only four quarters with period type of Base Time Period as child members of YearTotal member.";
	public String MSG_INCORRECT_NUMOF_PERIODS_FND_FOR_QUARTERS = "There are 4 periods expected when the Base Time Period is Quarters. Found %NUM_PERIODS_FOUND% number of periods.";
	public String MSG_RATES_POSITION_REQUIRED = "You must define the Rates Performance Order property for all valid plan types in the application if Multiple Currencies is selected before deploying.";
	public String MSG_RATES_DENSITY_REQUIRED = "You must define the Rates Density property for all valid plan types in the Application View if Mutiple Currencies is selected before deploying.";
	public String MSG_INVALID_DTS_GENERATION = "Time period member %MEMBER_NAME% is DTS Enabled but does not have a valid DTS Generation set. Please set a valid DTS Generation greater than 0";
	public String MSG_INVALID_DTS_TYPE = "DTS Time Period member %MEMBER_NAME% has an invalid Period Type specified. Please set the Time Period type to DTS Time Period";
	public String MSG_DUPLICATE_DTS_GEN = "The DTS Time Period member %MEMBER_NAME% has a duplicate DTS Generation %DTS_GENERATION% with another DTS enabled member.";
	public String MSG_APP_CALENDAR_TYPE_REQUIRED = "You must select the Base Time Period for the calendar.";
	public String MSG_APP_CALENDAR_TYPE_INVALID = "Incorrect Base Time Period. Specify \"12 Months\", \"Quarters\", or \"Custom\". - %CAL_TYPE%.";
	public String MSG_APP_DEF_START_YEAR_REQUIRED = "You must define the First Fiscal Year property.";
	public String MSG_APP_START_YEAR_INVALID_FORMAT = "Incorrect format for the First Fiscal Year - %START_YEAR%. Update the year to be four digits long, such as 2011.";
	public String MSG_APP_DEF_START_MONTH_REQUIRED = "You must define the Fiscal Year First Month property.";
	public String MSG_APP_START_MONTH_INVALID_FORMAT = "Incorrect format for the Fiscal Year First Month property. Update the month to one of these values: Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, or Dec."; 
	public String MSG_APP_CUSTOM_PREFIX_REQUIRED = "You must define the Prefix property for Custom calendars.";
	public String MSG_APP_CUSTOM_CALENDAR_PERIODS_REQUIRED = "You must define the Periods per Year property for Custom calendars.";
	public String MSG_APP_CUSTOM_CALENDAR_PERIODS_INVALID_FORMAT = "The number of Custom Time Periods must be an integer between 1 and 500.";
	public String MSG_APP_DEF_CURRENCY_REQUIRED = "You must define the Default Currency property.";
	public String MSG_APP_DEF_CURRENCY_INVALID = "Invalid Default Currency - %DEF_CURR%";
	public String MSG_APP_MULTI_CURRENCY_REQUIRED = "You must define the Multicurrency property.";
	public String MSG_APP_MULTI_CURRENCY_INVALID_FORMAT = "Incorrect format for Multicurrency. Valid values are Y or N.";
	public String MSG_APP_WKLY_DISTRIBUTION_REQUIRED = "You must define the Weekly Distribution for Base Time Periods as Months.";
	public String MSG_APP_WKLY_DISTRIBUTION_INVALID = "Invalid Weekly Distribution - %WKLY_DIST%";
	public String MSG_APP_FISCAL_START_YEAR_REQUIRED = "You must define the Fiscal Start Year property.";
	public String MSG_APP_FISCAL_START_YEAR_INVALID = "Invalid Fiscal Start Year - %FISCAL_START_YEAR%";	
	public String MSG_APP_FISCAL_START_YEAR_INVALID_FOR_BTP = "Invalid Fiscal Start Year \"%FISCAL_START_YEAR%\" for Base Time Period \"%CAL_TYPE%\".";
	public String MSG_APP_NUMBER_YEARS_REQUIRED = "You must define the Number of Fiscal Years property.";
	public String MSG_APP_NUMBER_YEARS_INVALID_FORMAT = "Incorrect format for the Number of Fiscal Years. Enter an integer greater than 0.";
	public String MSG_APP_CALC_MODULE_UNKNOWN = "Unknown Calculation Module - %CALC_MOD%";
	public String MSG_APP_CALC_MODULE_REQUIRED = "You must define the Calculation Module.";
	public String MSG_APP_APPTYPE_REQUIRED = "You must define the Application Type.";
	public String MSG_APP_APPTYPE_UNKNOWN = "Unknown Application Type - %APP_TYPE%";
	public String MSG_APP_PSB_MODEL_INVALID = "Unknown Budget Detail for Public Sector Planning and Budgeting Application Types - %PSB_MODEL%";
	public String MSG_APP_PSB_MODEL_REQUIRED = "You must define a Budget Detail for Public Sector Planning and Budgeting Application Types.";
	public String MSG_APP_SS_PROJECT_INVALID = "Unknown Shared Services application group - %SS_PROJ%.";
	public String MSG_APP_SS_PROJECT_REQUIRED = "You must define a valid Shared Services application group.";
	public String MSG_APP_CLUSTER_REQUIRED = "You must define a valid Planning cluster.";
	public String MSG_YEAR_CANT_BE_DELETED = "Year dimension member %MEMBER_NAME% cannot be deleted.";
	public String MSG_BASEPERIOD_CANT_BE_DELETED = "Base time period member %MEMBER_NAME% cannot be deleted.";
	public String MSG_LOCAL_CURRENCY_CANT_BE_DELETED = "You cannot delete the Local Currency member.";
	public String MSG_DEFAULT_CURRENCY_CANT_BE_DELETED = "You cannot delete the Default Currency member.";
	public String MSG_DIMENSION_CANT_BE_DELETED = "You cannot delete dimension %DIM_NAME%.";
	public String MSG_ERROR_OCCURRED_UPDATING_DB = "An error occurred while updating the relational database.";
	public String MSG_CREATE_ESS_APP_BEFORE_CUBE_REFRESH = "The application must be created in Essbase before running cube refresh.";
	public String MSG_ADMIN_ROLE_REQUIRED = "The user has insufficient rights. User must have the Planning administrator role to run cube refresh.";
	public String MSG_RESTRUCTURE_REQ_ALL_DATA_CLEARED = "In order to restructure database %DATABASE% all data must first be cleared.";
	/**
	 * The embedded \n puts everything that replaces %ERRORS% on a new line after the colon, so the
	 * result is at least two lines.
	 */
	public String MSG_VERIFY_FAILED_WITH_FOLLOWING_ERRORS = "Verify Outline failed with the following errors:\n%ERRORS%";
	public String MSG_OTL_BASE_ERROR = "Error [%ERROR_CODE%] detected in member \"%MEMBER_NAME%\": %ERROR_MSG%";
	public String MSG_OTL_FORMULA_ERROR = "Error [%ERROR_CODE%] detected in member formula for member \"%MEMBER_NAME%\".";
	/**
	 * Worded for a code that has no MSG_OTL_ERROR_ field of its own, and it shows only the raw
	 * %ERROR_CODE%.
	 */
	public String MSG_OTL_ERROR_UNKNOWN = "Unrecognized error code: %ERROR_CODE%";
	/**
	 * The numeric suffixes are not consecutive (…001, …002, …004, …008, …010, …020). A gap in the
	 * sequence does not mean a code is missing. Each field name carries its own code, so renaming
	 * a field breaks that pairing.
	 */
	public String MSG_OTL_ERROR_100000001 = "Illegal member name";
	public String MSG_OTL_ERROR_100000002 = "Duplicate member name";
	public String MSG_OTL_ERROR_100000004 = "Illegal currency member";
	public String MSG_OTL_ERROR_100000008 = "Illegal default alias name";
	public String MSG_OTL_ERROR_100000010 = "Illegal combinational alias name";
	public String MSG_OTL_ERROR_100000020 = "Illegal member combinational for alias";
	public String MSG_OTL_ERROR_100000040 = "Illegal dimension tag";
	public String MSG_OTL_ERROR_100000080 = "No time dimension defined";
	public String MSG_OTL_ERROR_100000100 = "Duplicate alias";
	public String MSG_OTL_ERROR_100000200 = "Illegal member formula";
	public String MSG_OTL_ERROR_100000400 = "Shared member not at level 0";
	public String MSG_OTL_ERROR_100000800 = "Shared member with no actual member";
	public String MSG_OTL_ERROR_100001000 = "Accounts dimension is dense and time dimension sparse";
	public String MSG_OTL_ERROR_100002000 = "Leaf member defined as a label member";
	public String MSG_OTL_ERROR_100004000 = "Alias assigned to shared member";
	public String MSG_OTL_ERROR_100008000 = "Illegal time balance value";
	public String MSG_OTL_ERROR_100010000 = "Illegal time balance skip value";

	/**
	 * Text between percent signs, such as %RULE_NAME%, is left literal in this class and filled in
	 * by callers. A token renamed on only one side is no longer matched and stays in the output as
	 * written.
	 */
	public String	MSG_CALCSCRIPT_PARSE_EXCEPTION	= "Error occured when parsing calc script for rule %RULE_NAME%.";

	public String	MSG_EMPTY_CALCSCRIPT							= "Empty calc script found for rule %RULE_NAME%.";

	public String	MSG_XML_PARSE_ERROR							= "Error occured when parsing Calc Manager Offline XML.";

	/**
	 * %OPERATION% appears twice, so whatever fills the tokens must replace every occurrence, not
	 * only the first.
	 */
	public String	MSG_BUSSRULES_IMPORT_EXPORT_FAILED	= "Business rule %OPERATION% %STATUS%. The following artifacts failed to %OPERATION% %COMPONENT_STRING%";

	public String	MSG_BUSSRULES_EXECUTION_FAILED				= "Business rule failed to execute. See the job console page for error details.";

	public String	MSG_BUSSRULESET_EXECUTION_FAILED				= "One or more business rules failed to execute. Review the individual rules for error details.";

	/**
	 * The \n splits this into two lines: a success line for the first check, then the failure line
	 * ending in the list of unresolved names.
	 */
	public String MSG_UNRESOLVED_RTP_FOUND	= "Validation against Planning outline succeeded.\nFailed to validate against Essbase. One or more unresolved RTPs found: %UNRESOLVED_RTP_NAMES%";

	public String MSG_CANNOT_ANALYSE_CALC_SCRIPT = "Cannot analyse the calculation script. One or more unresolved runtime prompts were found: %UNRESOLVED_RTP_NAMES%";

	public String MSG_JOB_EXECUTION_FAILED = "Error detected while attempting to run job: %JOB_NAME%.";

	public String MSG_INVALID_USER_LOGIN_FAILED = "Failed to log on to Planning application. Either the application is in maintenance mode or the user %USER_NAME% does not exist for application %APP_NAME%.";

	public String MSG_PSB_FR_LOGIN_FAILED = "Failed to log on to Planning application. Either the credentials are invalid, or the application is not enabled for Decision Package.";

	public String MSG_BR_PRE_PROC_INVALID_PARENT = "Error occurred during pre processing of business rule. Unable to find parent <%PARENT_NAME%> defined for a dynamic member.";

	public String MSG_BR_PRE_PROC_MEMBER_ADD_FAILED = "Error occurred during pre processing of business rule. Failed to add dynamic member <%MEMBER_NAME%>.";

	public String MSG_BR_PRE_PROC_DYNCHILD_NOT_ENABLED = "Error occurred during pre processing of business rule. Cannot add member <%MEMBER_NAME%> as it's parent <%PARENT_NAME%> is not enabled for dynamic children.";

	public String MSG_BR_POST_PROC_DYNCHILD_NOT_ENABLED = "Error occurred during post processing of business rule. Cannot delete member <%MEMBER_NAME%> as it's parent <%PARENT_NAME%> is not enabled for dynamic children.";

	public String MSG_BR_POST_PROC_MEMBER_DELETE_FAILED = "Error occurred during post processing of business rule. Error occurred when deleting dynamic member <%MEMBER_NAME%>.";

	public String MSG_BR_POST_PROC_MBR_NOT_DYNAMIC = "Error occurred during post processing of business rule. Cannot delete member <%MEMBER_NAME%> as it is not dynamic.";

	public String MSG_BR_POST_PROC_INVALID_PARENT = "Error occurred during post processing of business rule. Unable to find parent <%PARENT_NAME%> defined for a dynamic member.";

	public String MSG_BR_POST_PROC_MEMBER_NOT_FOUND = "Error occurred during post processing of business rule. Unable to find dynamic member <%MEMBER_NAME%>, the member does not exist or you do not have access to it.";

	/**
	 * Four tab-separated label and value pairs, so splitting on tabs gives eight fields with the
	 * labels at even positions. The token set matches MSG_BUSSRULE_LAUNCH_START, so one set of
	 * values fills both lines.
	 */
	public String MSG_BUSSRULE_LAUNCH_END = "Date/Time Ended:\t%TIME%\tServer/Application/Database:\t%LOCATION%\tBusiness Rule Name:\t%RULE_NAME%\tBy Planning user:\t%USER%.";

	/**
	 * Starts with a tab so that, appended after a launch line, it keeps the same tab-separated
	 * layout.
	 */
	public String MSG_BUSSRULE_EXCEPTION = "\tException:\t%EXCEPTION%";

	/**
	 * Same four label and value pairs as MSG_BUSSRULE_LAUNCH_END. Keep the labels and their order
	 * alike in both so the start and end lines match field for field.
	 */
	public String MSG_BUSSRULE_LAUNCH_START = "Date/Time Started:\t%TIME%\tServer/Application/Database:\t%LOCATION%\tBusiness Rule Name:\t%RULE_NAME%\tBy Planning user:\t%USER%";

	/**
	 * The gaps before and after the label are literal tab characters in the source, not \t
	 * escapes. An editor that turns tabs into spaces would change this output and break its
	 * tab-separated layout.
	 */
	public String MSG_BUSSRULE_RTP_VALUES = "	Values entered for run-time prompts:	%RTP_VALUES%";

	public String MSG_BUSSRULE_VAR_LABEL = "[Variable]";

	public String MSG_BUSSRULE_LAUNCHED_SCRIPT = "Script launched: %SCRIPT%";
	
	public String MSG_ERROR_ADHOC_TOO_LARGE_NUMBER_OF_ROWS = "Number of rows exceeded predefined limit."; 
	
	public String MSG_ERROR_ADHOC_TOO_LARGE_NUMBER_OF_COLS = "Number of columns exceeded predefined limit."; 

	public String MSG_ERROR_PIVOT_LAST_DIM = "Cannot pivot last dimension in an axis.";
	
	public String MSG_ERROR_MOVE_LAST_DIM = "Cannot move last dimension in an axis.";

	public String MSG_ERROR_MOVE_FIRST_DIM_UP = "Cannot move the first dimension up.";
	
	public String MSG_ERROR_MOVE_LAST_DIM_DOWN = "Cannot move the last dimension down.";
	
	public String MSG_ERROR_DRILL_OUT_ROOT = "Cannot zoom out on this member.";
		
	/**
	 * TAB_APP_WIZARD, TOOLTIP_APP_WIZARD, INSTRUCTIONS_APP_WIZARD and TIP_APP_WIZARD are parallel
	 * by index: seven entries each, slots 0 and 1 empty, and the named steps at 2 through 6.
	 * Adding, removing or moving a step means doing it at the same index in all four arrays.
	 */
	public String[]	TAB_APP_WIZARD	=	{ 
		"", 
		"",
		"Select",
		"Calendar",
		"Currencies",
		"Plan Types" ,
		"Finish"
		};

	public String[]	TOOLTIP_APP_WIZARD	=	{ 
		"",
		"",
		"Select Application",
		"Define Application Calendar",
		"Set Application Currencies",
		"Set Application Plan Types" ,
		"Finish Application"
		};

	public String[]	INSTRUCTIONS_APP_WIZARD	=	{ 
		"",
		"",
		"Select the data source and application properties",
		"Define the application calendar",
		"Set currency options",
		"Choose and name the plan types" ,
		"Verify application settings"
		};

	public String[]	TIP_APP_WIZARD	=	{ 
		"",
		"",
		"Select the data source to use for storing application information. Enter an application name of up to eight characters that is not the same as an existing Analytic Services application, and enter a description. Select the Shared Services Project and an instance for the application. The application will be created on the server to which you're currently connected.",
		"Calendar settings determine the base time period and span of time for all scenarios of data in the application. A unique prefix and the number of time periods set the application\u2019s calendar to suit specific business needs. For monthly time periods, set how weeks are distributed in the months that make up a quarter. Specify the start year and month, and list the number of years to include in the application. The fewer base time periods you establish, the more years you can include, not to exceed 100 years.",					
		"Selecting the default application currency adds the Currency dimension member to the application, and sets the default currency for the Entity dimension member. If the application will support multiple currencies at any time in the future, select Yes for multiple currencies now. Select Administration and then Manage Exchange Rates to define exchange rates.",
		"Each application requires at least one plan type. In addition to any modules you are licensed for, you can create up to three additional plan types, and then customize them by adding dimensions and members. It\u2019s a good idea to plan ahead for the type and number of plans the application will need.",
		"When you click Finish, the application is created on the server you\u2019re logged on to. Use Planning to customize the application's calendar, versions, scenarios, currencies, and dimension members."					
		};

	public String TIP_ACTION_CREATE = "To create an application, click Create.";

	public String TIP_ACTION_DELETE = "To delete an application, select an application and click Delete.";

	public String TIP_ACTION_REGISTER = "To register an application, select an existing Planning application and click Register. Then select a Shared Services application group and click OK.";

	public String TIP_ACTION_MANAGE_DATASOURCE = "To create, edit or delete data sources, click Manage Data Source.";

	public String TIP_ACTION_UPGRADE_WIZARD = "To upgrade applications and update data sources and reporting Essbase servers, click Upgrade Wizard.";

	public String MSG_DELETE_LOGGED_APP = "Cannot delete currently logged in application";	
	
//	Upgrade Wizard - Labels	
	public String LABEL_UW_UPGRADE_WIZARD = "Upgrade Wizard";
	public String LABEL_UW_RELATIONAL_INFO = "Update Relational Information";
	public String LABEL_UW_ESSBASE_INFO = "Update Essbase Information";
	public String LABEL_UW_SERVER = "Server";
	/**
	 * Same text as LABEL_UW_ESSBASE_SERVER below. They are separate fields, so changing one does
	 * not change the other.
	 */
	public String LABEL_UW_ESS_SERVER = "Essbase Server";
	public String LABEL_UW_USERNAME = "User Name";
	public String LABEL_UW_PASSWORD = "Password";
	public String LABEL_UW_DATA_SOURCE = "Data Source";
	public String LABEL_UW_APPLICATION = "Application";
	public String LABEL_UW_DESCRIPTION = "Description";
	public String LABEL_UW_DATABASE = "Database";
	public String LABEL_UW_ESSBASE = "Essbase";
	public String LABEL_UW_TYPE = "Type";
	public String LABEL_UW_PORT = "Port";
	public String LABEL_UW_CUSTOM = "Custom";
	public String LABEL_UW_CONNECTION_URL = "Connection URL";
	public String LABEL_UW_CUSTOM_URL = "Custom URL";
	public String LABEL_UW_UNICODE = "Unicode";
	public String LABEL_UW_RELATIONAL_SERVER = "Relational Server";
	public String LABEL_UW_ESSBASE_SERVER = "Essbase Server";
	public String LABEL_UW_STATUS = "Status";
	public String LABEL_UW_REPORTING_ESSBASE = "Update Reporting Essbase Information";
	public String LABEL_UW_UPGRADE_NOT_REQUIRED = "No upgrade is needed for this application.";
	public String LABEL_UW_FAILURES = "Failures";
	
//	Upgrade Wizard - Button Labels	
	public String BUTTON_UW_APPLY_TO_SELECTED = "Apply to Selected";
	/**
	 * Same text as LABEL_VALIDATE, held in a separate field, so each must be edited on its own.
	 */
	public String BUTTON_UW_VALIDATE = "Validate";
	public String BUTTON_UW_UPGRADE = "Upgrade";
	public String BUTTON_UW_RESET = "Reset";	
	
//	Upgrade Wizard - Messages
	public String MSG_UW_DATASOURCE_NOT_SELECTED = "A data source is not selected.";
	public String MSG_UW_REPORTING_ESSBASE_NOT_SELECTED = "Select the Reporting Essbase server(s).";
	public String MSG_UW_APPLICATION_NOT_SELECTED = "Select an application.";
	public String MSG_UW_SELECTED_DATASOURCES_VALID = "Selected data source(s) validated successfully.";
	public String MSG_UW_SELECTED_DATASOURCES_INVALID = "The selected data source(s) validation failed.";
	public String MSG_UW_SELECTED_DATASOURCES_SAVE_SUCCESS = "Selected data source(s) saved successfully.";
	public String MSG_UW_SELECTED_DATASOURCES_SAVE_FAIL = "The selected data source(s) save failed.";
	public String MSG_UW_SELECTED_ESS_REP_VALID = "Selected essbase reporting server(s) validated successfully.";
	public String MSG_UW_SELECTED_ESS_REP_INVALID = "Selected essbase reporting server(s) validation failed.";
	public String MSG_UW_SELECTED_ESS_REP_SAVE_SUCCESS = "Selected Reporting Essbase server(s) saved successfully.";
	public String MSG_UW_SELECTED_ESS_REP_SAVE_FAIL = "The selected Reporting Essbase server(s) save failed.";
	public String MSG_UW_SELECTED_APPS_MIGRATE_SUCCESS = "Selected application(s) upgraded successfully.";
	public String MSG_UW_SELECTED_APPS_MIGRATE_FAIL = "The selected application(s) upgrade failed.";
	public String MSG_UW_UPGRADE_WARNING = "Ensure that you have backed up applications and updated the data sources before proceeding with upgrade.";
	public String MSG_UW_APP_UPGRADED = "This application is already upgraded.";
	public String MSG_UW_REPESS_GET_FAILED = "Could not retrieve reporting Essbase servers for Application: %APP_NAME%. Error: %ERR_MSG%"; 
	/**
	 * Carries %ESS_SERVER% in addition to the application and error tokens.
	 * MSG_UW_REPESS_SAVE_FAILED_2 is the same failure without a server name.
	 */
	public String MSG_UW_REPESS_SAVE_FAILED_1 = "Saving changes to the reporting Essbase server failed for: %ESS_SERVER%, Application: %APP_NAME%. Error: %ERR_MSG%";
	public String MSG_UW_REPESS_SAVE_FAILED_2 = "Saving changes to the reporting Essbase servers failed for Application: %APP_NAME%. Error: %ERR_MSG%";
	public String MSG_UW_UPGRADE_FINISHED = "The upgrade process is complete. Refer to the status of the application.";
	public String MSG_UW_REPORTING_ESS_SERVERS_SAVED = "The selected reporting Essbase server(s) saved.";
	public String MSG_UW_DS_RDB_EMPTY = "You must enter database name for selected data source(s).";
	public String MSG_UW_DS_RDB_USERNAME_EMPTY = "You must enter database user name for selected data source(s).";
	public String MSG_UW_DS_ESS_USERNAME_EMPTY = "You must enter Essbase user name for selected data source(s).";
	public String MSG_UW_DS_RDB_PASSWORD_EMPTY = "You must enter database password for selected data source(s).";
	public String MSG_UW_DS_ESS_PASSWORD_EMPTY = "You must enter Essbase password for selected data source(s).";
	public String MSG_UW_REPORTING_ESS_USERNAME_EMPTY = "You must enter Essbase user name for selected reporting Essbase server(s).";
	public String MSG_UW_REPORTING_ESS_PASSWORD_EMPTY = "You must enter Essbase password for selected reporting Essbase server(s).";
	public String MSG_UW_UPGRADING_APP = "Upgrading the application";
	public String MSG_UW_CONNECTION_URL_EMPTY = "Enter value for Custom Connection URL.";

	/**
	 * Parallel by index with TOOLTIP_UPGRADE_WIZARD and TAB_UPGRADE_INSTRUCTIONS: four entries
	 * each, slot 0 empty, and the steps at 1 to 3. The first two arrays hold equal text but are
	 * separate arrays, so editing one leaves the other unchanged.
	 */
	public String[] TAB_UPGRADE_WIZARD = {"", "Update Data Sources", "Upgrade Applications", "Update Reporting Essbase Servers"};
	public String[] TOOLTIP_UPGRADE_WIZARD = {"", "Update Data Sources", "Upgrade Applications", "Update Reporting Essbase Servers"};
	/**
	 * Each entry uses \n\n to put a blank line between the description and its prerequisite
	 * paragraph.
	 */
	public String[] TAB_UPGRADE_INSTRUCTIONS = {"", 
		"You can update the relational database and Essbase information for multiple data sources. To update data sources, enter the new information, select the data sources to which to apply the updates, and then click Apply to Selected. The Validate, and Save buttons require that you first select the data source.\n\nPrerequisite: Ensure that the Essbase server and the relational database are running.",
		"Use this page to upgrade Planning applications. For detailed instructions, refer to the Oracle Hyperion Enterprise Performance Management System Installation and Configuration Guide.\n\nPrerequisite: The application must be backed up, the Essbase server and relational database must be running, and data sources must be updated.",
		"Review or update Essbase servers for reporting applications. You can update Essbase server information for applications that have been upgraded and that have reporting applications. Only reporting Essbase servers that have been upgraded are listed.\n\nPrerequisite: Ensure that the Essbase server and the relational database are running."
		};
	
	public String LABEL_LOCK_CELLS = "Lock/Unlock Cells";
	public String LABEL_ADJUST_NONE = "None";
	public String LABEL_ADJUST_BY_VALUE = "By Value";
	public String LABEL_ADJUST_BY_PERCENTAGE = "By Percentage";
	public String LABEL_RESULT = "Result";
	
	public String MSG_NO_SPREAD_VALUE = "There is no spread value.";
	public String LABEL_ADJUSTED_VALUE = "Spread Value";
	public String MSG_COPY_VERSION_CELLTEXT_FAILED = "Error: Data has been successfully copied but copying comments has failed.";
	public String MSG_COPY_VERSION_CELLATTACH_FAILED = "Error: Data has been successfully copied but copying documents has failed.";
	public String LABEL_CELL_TYPE = "Cell Type";	
	

	public String MSG_CANNOT_ADD_ALTERNATE_NEW_TIME_PERIOD = "You cannot add or modify the main hierarchy members to the alternate hierarchy under time periods. Check the Administrator's Guide for more information.";
	public String LABEL_ADD_ALTERNATE = "Add Alternate";
	public String LABEL_EDIT_ALTERNATE = "Edit Alternate";
	public String LABEL_ADD_ALTERNATE_CHILD = "Add Alternate Child";
	public String LABEL_ADD_ALTERNATE_SIBLING = "Add Alternate Sibling";
	public String MSG_CONFIRM_ALT_TP_DELETE = "Are you sure you want to delete selected alternate Time Period?";
	public String LABEL_ADD_ALIAS = "Add Alias";
	public String LABEL_EDIT_ALIAS = "Edit Alias";

	public String LABEL_ADD_ATTRIBUTE_ALIAS = "Add Attribute Alias";
	public String LABEL_EDIT_ATTRIBUTE_ALIAS = "Edit Attribute Alias";

	public String MSG_ALIAS_EMPTY  = "Alias is empty. Please enter a alias name";

	public String MSG_ATTRIBUTE_ALIAS_ADDED_SUCCESS = "Attribute Aliases have been added successfully";

	public String MSG_ATTRIBUTE_ALIAS_ADDED_FAILED = "Error in adding attribute aliases";
	
	public String MSG_MISSING_TEMPLATE_FILE = "Could not locate required PDF template file: %FILE%";
	
	public String LABEL_FORM_ROW_LABEL = "Message for forms with no data";	
	
	public String LABEL_SUPPRESS_MISSING_ROWS_MENU	=	"Suppress Missing Rows";
	
	public String LABEL_HIDE_SUPPRESSED_MISSING_ROWS_MENU	=	"Hide rows with no data";
	
	public String LABEL_SHOW_SUPPRESSED_MISSING_ROWS_MENU	=	"Show rows with no data";
	
	public String LABEL_NOT_SUPPRESSED_MISSING_ROWS_MENU	=	"Hide/Show rows with no data";
	
	public String LABEL_SUPPRESS_MISSING_COLS_MENU			= 	"Suppress Missing Columns";
	
	public String LABEL_HIDE_SUPPRESSED_MISSING_COLS_MENU	=	"Hide columns with no data";
	
	public String LABEL_SHOW_SUPPRESSED_MISSING_COLS_MENU	=	"Show columns with no data";	
	
	public String LABEL_NOT_SUPPRESSED_MISSING_COLS_MENU	=	"Hide/Show columns with no data";	

	public String LABEL_SHOW_MEMBER_FORMULA = "Show Member Formula";
	
	public String MSG_NO_MEMBER_FORMULA = "No Member Formula exists for the member";	
	
	public String LABEL_ATTRIBUTE_DATA_VALUE = "Attribute Value";

	public String LABEL_SHOW_MEMBER_PROPERTIES_IN_OUTLINE = "Show member in outline";

	public String LABEL_VIEW_MEMBER_FORMULA = "View Member Formula";

	public String LABEL_DATA_TYPE_NUMERIC = "Numeric";
	public String LABEL_DATA_TYPE_BOOLEAN = "Boolean";
	public String LABEL_DATA_TYPE_TEXT = "Text";

	public String LABEL_EXPORT_TO_SMARTVIEW = "Open in Smart View";

	public String MSG_ENTER_VALID_DAY = "Please enter a valid day";
	public String MSG_ENTER_VALID_MONTH = "Please enter a valid month";
	public String MSG_ENTER_VALID_YEAR = "Please enter a valid year";
	public String MSG_ENTER_VALID_DATE = "Please enter a valid date";
	
	public String MSG_ATTRIB_TEXT_NAME_INVALID = "The name %ATTRIBUTE_NAME% is invalid.Valid characters for the attribute name must be letters.";
	
	public String MSG_ATTRIB_BOOLEAN_NAME_INVALID = "The name %ATTRIBUTE_NAME% is invalid.Valid characters for the attribute name is either true or false.";
	
	public String MSG_ATTRIB_NUMERIC_NAME_INVALID = "The name %ATTRIBUTE_NAME% is invalid.Please enter valid numeric characters for the attribute name.";

	public String LABEL_ATTRIBUTE_DIMENSION_OPTIONS = "Attribute Dimension Options";	
	public String LABEL_ATTRIBUTE_DIMENSION_DATEFORMAT = "Attribute Dimension Date Format";
	public String LABEL_ENABLE_FOR_ADHOC = "Enable for ad hoc";

	/**
	 * These values are single words with no spaces, unlike the other labels here, so anything
	 * compared against them must match spelling and case exactly.
	 */
	public String OPTION_ATTR_EQUAL = "Equal";
	public String OPTION_ATTR_NOT_EQUAL = "NotEqual";
	public String OPTION_ATTR_GREATER = "Greater";
	public String OPTION_ATTR_GREATER_EQUAL = "GreaterOrEqual";
	public String OPTION_ATTR_LESS = "Less";
	public String OPTION_ATTR_LESS_EQUAL = "LessOrEqual";
	public String MSG_CLICK_MEMBER_SELECTOR = "Click on Member Selector icon to make changes.";	

	public String LABEL_HIDE_SUPPRESSED_ZERO_ROWS_MENU	=	"Hide rows with zeros";
	public String LABEL_SHOW_SUPPRESSED_ZERO_ROWS_MENU	=	"Show rows with zeros";
	public String LABEL_HIDE_SUPPRESSED_ZERO_COLS_MENU	=	"Hide columns with zeros";

	public String LABEL_SHOW_SUPPRESSED_ZERO_COLS_MENU	=	"Show columns with zeros";

	public String MSG_ERROR_MULTI_CELL_ATTACH_SELECT = "Select one cell at a time to open document attached.";
	public String MSG_ERROR_NO_CELL_ATTACH = "No document is attached to this cell.";
	public String MSG_ERROR_CELL_ATTACH_DISABLED = "Document attachment is not enabled for this form.";
	
	public String MSG_ERROR_MULTI_CELL_FDM_SELECT = "Select one cell at a time for drill through.";
	
	public String MSG_ERROR_COMMUNICATIONS = "Communication error with server. Callback failed for data entry page.";	
	
	public String LABEL_SMART_VIEW_OPTIONS = "Smart View Option";
	
	public String LABEL_HIDE_SUPPRESS_MISSING_ANDZEROROWS = "Hide rows with zeros and no data";

	public String LABEL_SHOW_SUPPRESS_MISSING_ANDZEROROWS = "Show rows with zeros and no data";

	public String LABEL_HIDE_SUPPRESS_MISSING_ANDZEROCOLS = "Hide columns with zeros and no data";

	public String LABEL_SHOW_SUPPRESS_MISSING_ANDZEROCOLS = "Show columns with zeros and no data";
	
	public String MSG_CONFIRM_CHANGE_ATTRIB_DATEFORMAT = "If the Attribute Date Format is changed you will have to convert all existing attribute members of date type to the new format. Do you wish to proceed?";
	
	public String MSG_BOOLEAN_ATTRIB_DIM_PER_BASE_DIM = "There can only be a single boolean attribute dimension for a given base dimension";
	
	public String LABEL_VALIDATE = "Validate";
	
	public String MSG_INVALID_ATTRIBUTE_MEMBERS_FOR_BASE_DIM = "One or more attribute members are invalid for the given base dimension";
	
	public String MSG_VALID_ATTRIBUTE_MEMBERS_FOR_BASE_DIM = "The attribute members for the base dimension are valid";
	
	public String ATTRIBUTE_DIMENSION_WITHOUT_MEMBERS = "The attribute dimension does not have any valid members";
	
	public String INVALID_BASE_DIMENSION = "Invalid base dimension specified: %DIM_NAME%";	
	
	public String SUM_VIEW_TASK_LIST="View TaskList Table";
	public String SUM_TASKLIST="TaskList Table";
	public String SUM_TASK="Task Table";
	public String SUM_CUR_TAB="Currencies Table";
	public String SUM_CLEAR_DIM_SELECTOR="Clear cell details dimention selector table";	
    public String LABEL_PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION = "Failed: Intelligent Page Reduction";

    public String LABEL_PM_STATE_DISTRIBUTED = "Distributed";

    public String LABEL_PM_STATE_UNDER_ASSISTANCE = "Under Assistance";

    //Sub State
    public String LABEL_PM_SUBSTATE_COMPLETED = "";
    public String LABEL_PM_SUBSTATE_PROCESSING = "Processing";
    public String LABEL_PM_SUBSTATE_ABORTED = "Aborted";
    public String LABEL_PM_SUBSTATE_VALIDATING = "Validating";
    public String LABEL_PM_SUBSTATE_VALIDATED = "No Additional Approval Required";
    public String LABEL_PM_SUBSTATE_INTERUPTED = "Interrupted";

    public String LABEL_PM_SUBSTATE_FAILED = "Failed";

    public String LABEL_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS = "Failed: Not Enough Access";
    public String LABEL_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION = "Failed: No Rule Defined For Action";
    public String LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS = "Failed: Unauthorized New Owner";
    public String LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH = "Failed: Incorrect Owner Specified";
    public String LABEL_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE = "Failed: Invalid Data";
    public String LABEL_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Failed: Additional Approval Required";
    public String LABEL_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER= "Failed: Ambiguous Automatic User";
    /**
     * These two texts omit the "Failed:" prefix used by their counterparts
     * LABEL_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE and
     * LABEL_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE. Keep them distinct from those two
     * if they are reworded.
     */
    public String LABEL_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE = "Invalid Data";
    public String LABEL_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Additional Approval Required";
    public String LABEL_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE = "Failed: Circular Out Of Office";
    public String LABEL_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION = "Failed: No Essbase Connection";
    public String LABEL_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM = "Failed: Not Enough Access To Form";
    public String LABEL_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED = "Failed: Unexpected Owner for Approve";
    /**
     * This label uses the SUB_STATUS spelling rather than SUBSTATE, so code looking it up by the
     * SUBSTATE pattern would not find it.
     */
    public String LABEL_PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED = "Failed: Threshold Exceeded";


    public String MSG_PU_SUBMITTED_FOR_PROCESSING = "Change status submitted";
    public String MSG_VALIDATION_SUBMITTED_FOR_PROCESSING = "Validation submitted";
    /**
     * The \n escape puts the exception text on a second line. Keep %EXCEPTION% spelled exactly,
     * because the string carries the token literally and any replacement keyed on that spelling
     * must find it. For example, with IOException in place of the token, the second line reads
     * "Exception: IOException".
     */
    public String MSG_PM_SUBSTATE_FAILED = "Change status failed with the following exception:\nException: %EXCEPTION%";

    /**
     * Each MSG_PM_SUBSTATE_FAILED_* entry shares its suffix with a LABEL_PM_SUBSTATE_FAILED_*
     * entry above. When adding a failure kind, add both a short label and a long message under the
     * same suffix.
     */
    public String MSG_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS = "You do not have sufficient access to perform the change status action.";
    public String MSG_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION = "There is no process management rule that allows you to perform this action.";
    public String MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS = "Change status cannot change ownership to the new owner due to insufficient access.";
    public String MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH = "New owner is not the expected owner based on the promotion path.";
    public String MSG_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE = "Change status is action prevented due to a validation rule.";
    public String MSG_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Change status action cannot promote to specifed user due to a validation rule. Additional approval is required";
    /**
     * This one text covers two cases, more than one candidate user and no candidate user.
     * Rewording it should keep both cases.
     */
    public String MSG_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER= "Change status cannot change ownership since the automatic user cannot be determined. Either there were more than one user or there were no users available.";
    public String MSG_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE = "Validation failed due to invalid data";
    public String MSG_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE = "Validation results in requiring additional approval.";
    public String MSG_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE = "Trying to determine the out of office user resulted in a circular reference.";
    /**
     * Same two-line layout and literal %EXCEPTION% token as MSG_PM_SUBSTATE_FAILED.
     */
    public String MSG_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION = "Cannot connect to Essbase.\nException: %EXCEPTION%";
    /**
     * The token follows a \n, so the form access text and the exception appear on separate lines.
     */
    public String MSG_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM = "You do not have sufficent access to the form.\nException: %EXCEPTION%";
    public String MSG_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED = "Your approve action resulted in a validation rule override that is not the last user in path.";
    /**
     * The label paired with this message is LABEL_PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION,
     * which uses a different naming pattern from the other substate labels.
     */
    public String MSG_PM_SUBSTATE_FAILED_INTELLIGENT_PAGE_REDUCTION = "Unable to determine the page combinations to run the data validations on. Please contact your Planning administrator to ensure that your outlines are in sync.";

    public String LABEL_PU_INVALID_VALUE_DEFN_MEMBERS = "Invalid value definition members";
    public String LABEL_PU_NOACCESS_TO_VALUE_DEFN_MEMBERS = "No access to value definition members";
    /**
     * The transaction ID appears inside parentheses. With %XACT_ID% = 42 the text reads "Unable to
     * find external transaction with ID (42)".
     */
    public String MSG_INVALID_XACT_ID = "Unable to find external transaction with ID (%XACT_ID%)";

    public String LABEL_DATA_ENTRY_TABLE = "Data entry page table";
    public String LABEL_DATA_ENTRY_PAGE_COLUMN_HEADER_OUTER_TABLE = "Data entry page column header outer table";
    public String LABEL_DATA_ENTRY_PAGE_COLUMN_HEADER_INNER_TABLE = "Data entry page column header inner table";
    public String LABEL_DATA_ENTRY_PAGE_ROW_HEADER_TABLE = "Data entry page row header table";

    public String LABEL_DIMENSION_EDITOR_TABLE = "Dimension editor table";

    public String LABEL_MANAGE = "Manage";
    public String LABEL_PREFERENCE = "Preference";
    public String LABEL_COPY_LINK = "Copy Link";
    public String LABEL_CUSTOM_LINKS = "Custom Links";
    public String LABEL_REPORTING_APPLICATION_MAPS = "Map Reporting Application";
    public String LABEL_SHARED_SERVICES_CONSOLE = "Shared Services Console";
    public String LABEL_DATA_LOAD_SETTINGS = "Data Load Settings";
    public String LABEL_REPORTS = "Reports";
    public String LABEL_SETTINGS = "Settings";
    public String LABEL_REGISTER = "Register";
    public String LABEL_SMART_LISTS = "Smart Lists";
    public String LABEL_EXPORT_AS_SPREADSHEET = "Export as Spreadsheet";
    public String LABEL_ACCOUNT_ANNOTATIONS = "Account Annotations";
    public String LABEL_APPLICATIONS = "Applications";
    public String LABEL_INITIALIZATION = "Initialization";
    /**
     * Title text for the confirmation box whose action button uses LABEL_INITIALIZE below.
     */
    public String LABEL_CONFIRMBOX_TITLE = "Confirm Initialization";
    public String LABEL_INITIALIZE = "Initialize";
    public String LABEL_HUMAN_CAPITAL_PLANNING = "Human Capital Planning";
    public String LABEL_CAPITAL_ASSET = "Capital Asset";
    public String LABEL_SAMPLE_APPLICATION = "Sample Application";
    public String LABEL_CURRENCY_CONVERSION = "Currency Conversion";
    public String LABEL_FILE_BASED_IMPORT_EXPORT = "File Based Import/Export";
    public String LABEL_CREATE_DATABASE = "Create Database";
    public String LABEL_MANAGE_PARTITIONS="Manage Partitions";
    public String LABEL_REFRESH_DATABASE = "Refresh Database";
    public String LABEL_CURRENCY_CONVERSIONS = "Currency Conversions";
    public String LABEL_BROADCAST_MESSAGES = "Broadcast Messages";
    public String LABEL_MANAGE_CUBE_CREATE = "Create Database Options";
    public String LABEL_CELL_COMMENT = "Comment";
    public String LABEL_GETTING_STARTED = "Getting Started";

    public String INFO_MSG_EPMA_CONFIG_PROPERTIES = "Application Configuration Properties...";
    public String INFO_MSG_EPMA_REGISTERTO_SS = "Registering the application to shared services...";
    public String INFO_MSG_EPMA_PARSING_APP_PROPS = "Parsing Application Properties...";
    public String INFO_MSG_EPMA_PARSING_DIMENSIONS = "Parsing Dimensions info...";
    /**
     * With %APP_NAME% = Plan1 the text reads "Creating Application Plan1...".
     */
    public String INFO_MSG_EPMA_CREATING_APPLICATION = "Creating Application %APP_NAME%...";
    public String INFO_MSG_EPMA_BEGIN_WF_INIT = "Initializing Workforce Model...";
    public String INFO_MSG_EPMA_BEGIN_CX_INIT = "Initializing CAPX...";
    public String INFO_MSG_EPMA_BEGIN_PROJECT_INIT = "Initializing Project Planning...";
    public String INFO_MSG_EPMA_BEGIN_PSB_INIT = "Initializing PSB Model...";
    public String INFO_MSG_BEGIN_INIT_REFAPP = "Initializing Reference Application...";
    public String INFO_MSG_LOADING_SMARTLISTS = "Loading Smart Lists...";
    public String INFO_MSG_LOADING_ALIASTABLES = "Loading Alias Tables...";
    public String INFO_MSG_LOADING_DIMENSIONS = "Loading Dimensions...";
    public String INFO_MSG_LOADING_ATTR_DIMENSIONS = "Loading Attribute Dimensions...";
    public String INFO_MSG_LOADING_ATTR_MEMBERS = "Loading Attribute Members...";
    public String INFO_MSG_LOADING_MEMBERS = "Loading Members...";
    public String INFO_MSG_LOADING_SCENARIO_MEMBERS = "Loading Scenario Members...";
    public String INFO_MSG_LOADING_BASECUR_MEMBERS = "Loading Base Currency Members...";
    public String INFO_MSG_LOADING_WF_FORMS = "Loading Workforce Model Forms...";

    public String INFO_MSG_EPMA_DEPLOY_COMPLETE = "Application deploy/redeploy is complete.";

    /**
     * The data source name is appended after "specified" with no separating punctuation, so
     * whatever replaces %DATA_SOURCE% is shown directly after that word.
     */
    public String ERR_MSG_INVALID_DATASOURCE_NAME = "Invalid data source name specified %DATA_SOURCE%";
    public String INFO_MSG_EPMA_REG_SHARED_SERVICE = "Registering the application with Shared Services...";
    public String INFO_MSG_UPDATING_DEFAULT_PREFERENCES = "Updating the default user preferences...";
    public String INFO_MSG_EPMA_LOADING_RATES = "Checking for rates properties...";

    public String INFO_MSG_EPMA_BEGIN_CUBE_CREATE = "Starting Cube Create/Refresh...";
    public String INFO_MSG_EPMA_BEGIN_CREATE_SEC_FILTERS = "Creating Security Filters...";
    /**
     * The begin, end and failed texts for loading members all carry the same %DIM_NAME% token, so
     * one substitution serves all three.
     */
    public String INFO_MSG_EPMA_BEGIN_LOAD_MBRS_FORDIM = "Loading members for dimension %DIM_NAME%...";

    public String INFO_MSG_EPMA_END_LOAD_MBRS_FORDIM = "Loading members for dimension %DIM_NAME% completed successfully.";
    public String INFO_MSG_EPMA_FAILED_LOAD_MBRS_FORDIM = "Loading members for dimension %DIM_NAME% completed with errors.";
    /**
     * Two tokens appear in one string. With %MBR_COUNT% = 12 and %DIM_NAME% = Entity this reads
     * "Added/Updated 12 members for dimension Entity." If only one token is replaced, the other
     * stays visible as literal text.
     */
    public String INFO_MSG_EPMA_PROCESSED_MEMBERS = "Added/Updated %MBR_COUNT% members for dimension %DIM_NAME%.";
    /**
     * Same token pair as INFO_MSG_EPMA_PROCESSED_MEMBERS, so both lines can be filled from the
     * same count and name values.
     */
    public String INFO_MSG_EPMA_DELETED_MEMBERS = "Deleted %MBR_COUNT% members for dimension %DIM_NAME%.";

    /**
     * The numbers in these field names, such as 03_DOT_1 and 9_DOT_1, are part of the names and do
     * not follow a single sequence. Two fields share 05, two share 07 and three share 09, so
     * references must use the full name.
     */
    public String HSP_FORM_MSG_01_MANAGE_REVISION_REQUESTS = "Right-click and create a revision";
    public String HSP_FORM_MSG_02_POSITION_FTE_ASSIGNMENTS = "No FTE assignments are defined";
    public String HSP_FORM_MSG_03_POSITION_STATUS_ASSIGNMENTS = "No Status assignments are defined";
    public String HSP_FORM_MSG_03_DOT_1_FILL_TO_BE_HIRED_VACANCIES = "Right-click and fill to-be-hired vacancies";
    public String HSP_FORM_MSG_04_SALARY_ASSIGNMENTS = "Right-click and add Salary Grades";
    public String HSP_FORM_MSG_05_ADDITIONAL_EARNINGS_ASSIGNMENTS = "Right-click and add Additional Earnings Elements";
    public String HSP_FORM_MSG_05_MANAGE_NEW_POSITIONS = "Right-click and add new position";
    public String HSP_FORM_MSG_06_BENEFIT_ELEMENT_ASSIGNMENTS = "Right-click and add Benefit Elements";
    public String HSP_FORM_MSG_07_TAX_ELEMENT_ASSIGNMENTS = "Right-click and add Tax Elements";
    public String HSP_FORM_MSG_07_VIEW_DISTRIBUTED_COST = "Distribute the cost to General ledger distributions to view the data";
    public String HSP_FORM_MSG_09_CALCULATED_POSITION_COST = "Right-click and calculate the cost";
    public String HSP_FORM_MSG_09_EACH_ELEMENT_COST_BY_PERIOD = "No Period-level values exist for the selected element";
    public String HSP_FORM_MSG_09_POSITION_COST_BY_PERIOD = "Right-click and calculate the compensation cost";
    public String HSP_FORM_MSG_9_DOT_1_SALARY_COST_PER_DISTRIBUTION_DESCRIPTIONS = "No salary cost calculated for distribution";
    /**
     * Unlike most entries here, this text covers two states in one sentence: a zero impact and a
     * value not yet calculated.
     */
    public String HSP_FORM_MSG_BENEFIT_COST_BY_PERIOD = "The budget impact is zero or is not calculated yet";
    public String HSP_FORM_MSG_DEFAULT_SALARY_DISTRIBUTION_DESCRIPTIONS = "Right-click to add distributions";
    public String HSP_FORM_MSG_DEPARTMENT_DEFAULTS_AT_JOB_LEVEL_FOR_NON_SALARY_ELEMENTS = "Right-click and add other compensation defaults for the selected entity";
    public String HSP_FORM_MSG_DEPARTMENT_DEFAULTS_AT_JOB_LEVEL_FOR_SALARY_ELEMENTS = "Right-click and add default Salary Grades for the selected entity";
    public String HSP_FORM_MSG_EMPLOYEE_MASTER_DATA = "No employees exist for the current version and scenario";
    public String HSP_FORM_MSG_FIND_AND_ASSIGN_DEFAULTS_TO_POSITIONS_AND_EMPLOYEES = "Right-click to search and apply defaults";
    public String HSP_FORM_MSG_MANAGE_ALL_POSITIONS = "Right-click and add positions";
    public String HSP_FORM_MSG_MANAGE_OTHER_COMPENSATION_OPTIONS = "Right-click to add options";
    public String HSP_FORM_MSG_MANAGE_POSITION_EMPLOYEE_ASSIGNMENTS = "Right-click to assign employees to the position";
    public String HSP_FORM_MSG_MANAGE_SALARY_GRADES_STEPS_OR_SEQUENCE = "Right-click to add step-based, rate-based, or value-based options";
    public String HSP_FORM_MSG_OVERALL_VIEW_OF_POSITION_DASH_EMPLOYEE_ASSOCIATIONS = "No positions and employees exist for the selected entity";
    public String HSP_FORM_MSG_VIEW_ADDITIONAL_EARNING_DETAILS = "No Additional Earnings are defined";
    public String HSP_FORM_MSG_VIEW_ANNUAL_SALARY_SPREAD_RULES_CRITERIA = "Right-click and define the search criteria to set Annual Salary Spread";
    public String HSP_FORM_MSG_VIEW_BENEFIT_ELEMENT_DETAILS = "No Benefit Elements are defined";
    public String HSP_FORM_MSG_VIEW_DISTRIBUTION_DEFAULT_RULES_CRITERIA = "Right-click and define the search criteria to add or override distributions";
    public String HSP_FORM_MSG_VIEW_EMPLOYEE_ASSIGNMENTS_FOR_A_POSITION = "No employees are assigned to this position";
    public String HSP_FORM_MSG_VIEW_EMPLOYEES_POSITION_ASSIGNMENTS_ACROSS_DEPARTMENTS = "No Positions and employees data exist across all entities";
    public String HSP_FORM_MSG_VIEW_NON_SALARY_DEFAULT_RULES_CRITERIA = "Right-click and define the search criteria to add or override the nonsalary element";
    public String HSP_FORM_MSG_VIEW_POSITION_DISTRIBUTIONS_DESCRIPTIONS = "No Distributions are defined";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_ADDITIONAL_EARNING_DETAILS = "No Additional Earnings are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_BENEFIT_ELEMENT_DETAILS = "No Benefit Elements are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_DISTRIBUTIONS_DESCRIPTIONS = "No Distributions are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_SALARY_GRADES = "No Salary Grades are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITION_LEVEL_TAX_DETAILS = "No Tax Elements are defined for this position";
    public String HSP_FORM_MSG_VIEW_POSITIONS_EMPLOYEE_ASSIGNMENTS = "No Positions and employees data exist for the selected entity";
    public String HSP_FORM_MSG_VIEW_SALARY_GRADES = "No Salary Grades are defined";
    public String HSP_FORM_MSG_VIEW_TAX_DETAILS = "No Tax Elements are defined";

    /**
     * Each menu label is distinct text. The BN_ entries further down carry "Return To" wording,
     * which sets them apart from the menus of the same name.
     */
    public String LABEL_RETURN_TO_PREVIOUS_DATA_FORM_MENU = "Return to Previous Form Menu";
    public String LABEL_MODIFY_DEFAULT_SEGMENT_MENU = "Modify Default Segment Menu";
    public String LABEL_CREATE_REVISION_MENU = "Create Revision Menu";
    public String LABEL_POPULATE_REVISION_MENU = "Populate Revision Menu";
    /**
     * This value does not end in "Menu", unlike the field name and the neighbouring menu labels.
     */
    public String LABEL_EDIT_POSITION_REVISION_MENU = "Edit Compensation Revision";
    public String LABEL_RECALCULATE_REVISION_MENU = "Recalculate Revision Menu";
    public String LABEL_BN_VIEW_EMPLOYEES_MENU = "Return To View Employees Menu";
    public String LABEL_VIEW_EMPLOYEES_MENU = "View Employees Menu";
    public String LABEL_BN_EDIT_POS_REVISION_MENU = "Return To Edit Compensation Revision Menu";
    public String LABEL_CREATE_NEW_POSITION_MENU = "Create New Position Menu";
    public String LABEL_VIEW_POSITION_DETAILS_MENU = "View Position Details Menu";
    public String LABEL_EMPLOYEE_ASSIGNMENT_MENU = "Employee Assignment Menu";
    public String LABEL_EXCLUDE_POSITION_MENU = "Exclude Position Menu";
    public String LABEL_TERMINATE_POSITION_MENU = "Terminate Position Menu";
    public String LABEL_DELETE_POSITION_MENU = "Delete Position Menu";
    public String LABEL_CALC_COMPENSATION_COST_MENU = "Calculate Compensation Expenses Menu";
    public String LABEL_LINK_POSEMPDATA_FORMS_MENU = "Link PosEmp Forms Menu";
    public String LABEL_FTE_ASSIGNMENT_AND_SPREAD_MENU = "FTE Assignment and Spread Menu";
    public String LABEL_MODIFY_EMPLOYEE_MENU = "Modify Employee Menu";
    
    public String LABEL_MODIFY_SALARY_GRADE_MENU = "Modify Salary Grade Menu";
    
    public String LABEL_TERMINATE_EMPLOYEE_MENU = "Terminate Employee Menu";
    public String LABEL_RECONCILE_TO_BE_HIRED_MENU= "Reconcile To-Be-Hired Menu";
    public String LABEL_EMPLOYEE_TRANSFER_MENU = "Employee Transfer Menu";
    public String LABEL_POSITION_TRANSFER_MENU = "Position Transfer Menu";
    public String LABEL_DELETE_EMPLOYEE_MENU = "Delete Employee Menu";
    public String LABEL_FILL_POSITION_MENU = "Fill Position Menu";
    public String LABEL_VIEW_SALARY_COST_MENU = "View Salary Expense Menu";
    public String LABEL_VIEW_ADDITIONAL_EARNINGS_COST_MENU = "View Additional Earnings Expense Menu";
    public String LABEL_MANAGE_ADDL_EARNINGS_MENU = "Manage Additional Earnings Menu";
    public String LABEL_MODIFY_BENEFIT_ELEMENTS_MENU = "Modify Benefit Elements Menu";
    public String LABEL_VIEW_BENEFIT_COST_MENU = "View Benefit Expense Menu";
    public String LABEL_VIEW_CALCULATED_TAX_MENU = "View Calculated Tax Menu";
    public String LABEL_MANAGE_TAX_ELEMENT_MENU = "Manage Tax Element Menu";
    /**
     * Here, and in LABEL_MANAGE_DISTRIBUTION_MENU and LABEL_MASS_CHANGE_DISTRIBUTIONS_MENU, the
     * field names say distribution while the shown text says Allocation. Search by field name, not
     * by text, when locating these.
     */
    public String LABEL_BN_VIEW_DISTRIB_COST_MENU = "Return To View Allocation Expense Menu";
    public String LABEL_MANAGE_DISTRIBUTION_MENU = "Manage Allocation Menu";
    public String LABEL_MASS_CHANGE_DISTRIBUTIONS_MENU = "Mass Change Allocation Menu";
    public String LABEL_BN_VIEW_ADDEARN_COST_MENU = "Return To View AddEarn Expense Menu";
    public String LABEL_APPROVALS_MENU = "Approvals Menu";

    /**
     * These labels continue the "Return To" pattern begun earlier in the list. A new BN_ entry
     * should follow the same wording.
     */
    public String LABEL_BN_VIEW_SALARY_COST_MENU = "Return To View Salary Expense Menu";
    public String LABEL_BN_VIEW_BENEFIT_COST_MENU = "Return To View Benefit Expense Menu";
    public String LABEL_BN_VIEW_CALCTAX_MENU = "Return To View CalcTax Menu";
    public String LABEL_LINK_COMPDEFAULT_FORMS_MENU = "Link CompDefault Forms Menu";
	/**
	 * Where a message is split with "+", the pieces are joined with nothing between them. Each
	 * piece except the last ends with a space, so keep that space when rewording or the words run
	 * together.
	 */
	public String MSG_POSNTEXTS_TG_ENTITY = 
		"You tried to transfer an employee into a position that does not exist in the target entity. " +
		"Associate the position with the target entity, and try again.";
	/* Error messages */
	public String MSG_OPT_VAL_MANDATORY = "You must enter a value for Option Value.";

	/**
	 * This message and the next state one rule from the two sides, Payment Frequency and Payment
	 * Terms. Change both texts together so they stay in agreement.
	 */
	public String MSG_VAL_OTHER_COMPENSATION1 = "If the Payment Frequency is set to One-time Pay, then Payment Terms must be either Annually (Calendar Year) or Annually (Fiscal Year).";	
	public String MSG_VAL_OTHER_COMPENSATION2 = "If Payment Terms is anything other than Annually (Calendar Year) or Annually (Fiscal Year), then the Payment Frequency Input cannot be One-time Pay.";
	public String MSG_VAL_OTHER_COMPENSATION3 = "The Element is defined as Additional Earnings, but is not taxable. This Element will not be included in tax calculations.";	
	public String MSG_VAL_OTHER_COMPENSATION4 = "Taxes will not be computed on this overtime component because the Element is not taxable. Overtime expenses will not be included in tax calculations.";	
	public String MSG_VAL_OTHER_COMPENSATION5 = "Options Based is set to Yes, but no options have been defined.";	
	public String MSG_VAL_OTHER_COMPENSATION6 = "Maximum Value Type is specified, but no Maximum Value has been provided.";	
	public String MSG_VAL_OTHER_COMPENSATION7 = "Maximum Value is specified, but Maximum Value Type has not been specified.";	
	public String MSG_VAL_OTHER_COMPENSATION8 = "Follows Salary Allocation is set to Yes.  Unassigned segment information will be copied from position or employee allocation.";	
	public String MSG_VAL_OTHER_COMPENSATION9 = "Follows Salary Allocation is set to No, so the allocations should be provided for this element.";	
	public String MSG_VAL_OTHER_COMPENSATION10 = "Follows Salary Allocation is set to Allocate to Base Element, this is only valid for Benefits when Value Type Input is Percentage of Overall Earnings and Taxes when Value Type Input is Percentage of Taxable Earnings.";
	/**
	 * The "1 or less" in this text is a fixed number. Nothing here links it to a setting.
	 */
	public String MSG_VAL_SINGLE_INCUM_POS = "You cannot assign multiple employees to a single incumbent position. If an employee is already assigned, unassign or reassign them, and try again. If only one employee is assigned, ensure that they have an FTE of 1 or less.";	
	public String MSG_VAL_ASSIGNED_FTE = "The Assigned FTE for this position cannot exceed the Total FTE for the position.";	
	/**
	 * The limit of 2 is fixed text, not read from a setting here. A different limit needs this
	 * string edited as well.
	 */
	public String MSG_VAL_TOTAL_EMP_FTE_WARN = "The Total FTE for an employee cannot exceed 2."; 		
	public String MSG_VAL_REQUIRED_ELEM_ASSIGN = "Not all required Elements have been assigned.";	
	public String MSG_VAL_MISSING_SAL_GRADE_ASSIGN = "The Salary Grade information is missing.";	
	public String MSG_VAL_ALLOW_OVERRIDE = "The Option Value and the Override Option Value must be the same when Allow Override is set to No.";	
	public String MSG_VAL_POS_APPROVAL_STATUS = "This position is not approved.";	
	public String MSG_VAL_EMP_APPROVAL_STATUS = "This employee is not approved.";	
	public String MSG_VAL_POSNAME_UNIQUE = "This Position Name is not unique.";	
	public String MSG_VAL_POSNAME_MANDATORY = "You must provide a Position Name.";	
	public String MSG_VAL_POSNUM_MANDATORY = "You must enter a Position Number.";	
	public String MSG_VAL_EMPNUM_UNIQUE = "This Employee Number is not unique.";	
	public String MSG_VAL_EMPNUM_MANDATORY = "You must enter an Employee Number.";	
	public String MSG_VAL_MISSING_DISTRIBUTIONS = "No allocation rules are defined, the compensation costs cannot be allocated to General Ledger accounts.";	
	/**
	 * Both this message and MSG_DIST_TOTAL_PERCENTAGE_VAL name 100 as the allocation total. Keep
	 * the two numbers the same if either is reworded.
	 */
	public String MSG_VAL_DIST_PERCENTAGE = "The allocations do not total to 100 percent for the given period. Adjust the allocation percentages to total to 100.";	
	public String MSG_VAL_SALARY_BASIS = "The grade's Salary Basis does not match the position's Salary Basis.";	
	public String MSG_VAL_NONEXEMP_EMP = "Non-exempt temporary employees must be assigned to non-taxable Salary Grades.";	
	public String MSG_OPT_OVERRIDE_VAL_MANDATORY = "You must provide an Option Override Value.";
			
	public String MSG_VAL_MISSING_REV_JUSTIFICATION = "You must provide a Revision Justification.";	
	public String MSG_VAL_MISSING_JOB = "You must select a Job.";	
	public String MSG_VAL_MSSING_POS_START_DATE = "You must specify a Position Start Date.";	
	public String MSG_VAL_MISSING_HIRE_DATE = "You must specify a Hire Date.";	
	public String MSG_VAL_OVERTIME_HOURS_MISSING = "Overtime expense cannot be calculated for the employee because Overtime Hours are missing.";	
	public String MSG_VAL_MISSING_ANNL_SALARY_SPREAD = "You must specify Annual Salary Spread if the Salary Basis is set to Annual.";	
	public String MSG_VAL_MISSING_MONTHLY_SPREAD_FACTOR = "The annual salary cannot be spread. You must specify the Monthly Spread Factor.";	
	public String MSG_VAL_ELEMENT_OVERLAP = "No two element options should overlap for any period and year. Please correct the element option start and end dates.";	
	public String MSG_VAL_TOTAL_FTE_MANDATORY = "You must provide Total FTE.";	
	public String MSG_VAL_SALARY_BASIS_POSITION_MANDATORY = "You must provide a Salary Basis to this Position.";	
	public String MSG_VAL_SALARY_BASIS_MANDATORY = "You must provide a Salary Basis.";	
	public String MSG_VAL_POSITION_TYPE_MANDATORY = "You must provide a Position Type.";	
	public String MSG_VAL_OPTION_START_DATE_MANDATORY = "You must provide Option Start Date.";	
	public String MSG_VAL_GRADE_SEQUENCE_MANDATORY = "You must provide a Grade Sequence.";
	public String MSG_VAL_EARNING_TYPE_INPUT_ADDITIONAL = "Earning Type Input can only be selected if Element is defined as Additional Earnings.";
	public String MSG_VAL_VALUE_TYPE_INPUT_PERCENTAGE = "If Value Type Input is set to Percentage of Taxable Earnings, then the Element should be defined as Employer-paid Taxes.";
	
	public String MSG_VALUE_MANDATORY = "You must provide a value.";
	
	public String MSG_ADD_ELEMENT_CHG_MEMB = "This action cannot be completed because there are no additional members under Element Changes to store new element option properties. Additional members must be added to the Budget Item dimension, under the Element Changes parent member. Contact the budget administrator to add new members and to refresh the database.";	
	public String MSG_OPT_BASED_IGNORED = "An option has been specified, but will be ignored because Option Based is set to No.";	
	public String MSG_GRADE_TYPE_INPUT = "The Grade Sequence or Step cannot be added because the Element definition does not match the Salary Grade Type Input. For example, if the Salary Grade Type Input is set to Value-based, then the Element definition must specify a value. Correct the Grade Sequence or Step definition and try again.";	
	public String MSG_OPT_TABLE_EMPTY = "The Option Value cannot be set because no data exists in the options table for the given effective date.";	
	public String MSG_ADD_NEW_POS_MEMBERS = "New positions cannot be added because there are no additional members to store the information. Contact the budget administrator to add more members under the New Position parent member of the Position dimension and to refresh the database. Then you can add new positions.";	
	public String MSG_ADD_NEW_EMP_MEMBERS = "A new hire cannot be assigned to a TBH position because there are no additional members to store the information. Contact the budget administrator to add members under the New Employees parent of the Employees dimension, and to refresh the database. Then you can assign a new hire.";	
	public String MSG_ADD_DIST_MEMBERS = "A new distribution cannot be added because there are no additional members to store the information. Contact the budget administrator to add Distribution members in the Budget Item dimension and to refresh the database. Then you can add new distributions.";	
	public String MSG_OPT_START_DATE_VAL = "A new option cannot be created because the Option Start Date cannot precede the Element Start Date.";	
	/**
	 * This line declares two fields, MSG_NO_DATA_OPT_TABLE and MSG_ELM_OPT_DATA_EXISTS. A search
	 * that reads only the first declaration on each line will miss the second.
	 */
	public String MSG_NO_DATA_OPT_TABLE = "The Grade does not have steps or sequence defined for the effective date, or the Option tables has no data for the effective date. The Option Value and Option Override Value must be set manually.";	public String MSG_ELM_OPT_DATA_EXISTS = "An Element Option already exists for the given effective start date.";
	public String MSG_MISSING_ELEM_DEF = "The option cannot be added because the Element definition is incomplete. Specify the Element properties Options Based, Payment Terms Input, Value Type Input, Follows Salary Allocation, and try again.";
	public String MSG_INVALID_OPT_EFF_DATE = "The specified Effective Start Date precedes the Hire Date or the Position Start Date, so the system is setting the Option Start Date to the Hire Date or the Position Start Date, whichever occurs later.";	
	public String MSG_OPT_VALUE_NOT_FOUND = "The Option Effective Start Date does not occur between existing option date ranges. The Option Value must be set manually.";	
	public String MSG_DIVISION_BY_ZERO = "You have specified zero as the Divide Operator. Re-enter the value as a number other than zero.";
	public String MSG_POS_NAME_UPD_INFO = "Please update the position name for the following positions: 'Posx, Posy, Posz'";
	public String MSG_INVALID_EMP_TERM_EFFECT_DATE = "The Effective Date occurs either before the Hire Date or the employee has been terminated.";
	public String MSG_INVALID_POS_TERM_EFFECT_DATE = "The position cannot be terminated because one or more employees are assigned to the position. Transfer the employees to other positions or terminate the employees before terminating the position.";
	public String MSG_INVALID_TERM_EFFECTIVE_DATE = "The Effective Date occurs either before the Position Start Date, or the Position has already been terminated.";
	
	public String MSG_CALC_POS_COST_INFO = "Recalculate the position cost to see the impact of the change.";
	public String MSG_DEL_POSITION = "The position cannot be deleted because one or more employees are assigned to the position. Transfer the employees to other positions or terminate the employees before terminating the position.";
	
	public String MSG_DEL_EMPLOYEE = "Only new hires proposed during the current budget cycle can be deleted. Other employees have to be terminated or reassigned to another position.";		
	public String MSG_MISSING_GRADE_TYPE_INPUT = "Steps or Sequences cannot be created. Define the Grade Type Input and try again.";	
	public String MSG_MISSING_OPT_BASED_VALUE = "The Option cannot be created. Set a value for Option Based and try again.";
	public String MSG_POS_DEFAULT_EXISTS = "Defaults for the given combination already exists.";
	public String MSG_DIST_TOTAL_PERCENTAGE_VAL = "The total percentage across all allocations cannot exceed 100. Adjust the allocation percentages so they total 100.";	
	/**
	 * Close in wording to MSG_OPT_VALUE_NOT_FOUND, but this text asks for the Option Value
	 * Override rather than the Option Value. Choose by that difference.
	 */
	public String MSG_NO_DATA_OPT_TABLE_EFF_DATE = "Option Effective Start Date does not fall in between existing option date ranges. Option Value Override must be entered.";
	
	public String MSG_LAST_SAL_GRADE = "You cannot delete the salary assignment because at least one assignment must apply.";	
	public String MSG_NEG_AVAILABLE_FTE = "The Available FTE for the position is less than the proposed FTE for all employees in this position.";	
	public String MSG_NEG_AVAILABLE_FTE_JOB = "The FTE Capacity for the job is less than the proposed FTE for all employees in this job.";	
	/**
	 * The trailing underscore is part of the field name, and callers must use it exactly.
	 */
	public String MSG_ONLY_ONE_EMP_ASSIGN_ = "You can assign only one employee to a Single Incumbent position.";
	public String MSG_TERM_POS = "You cannot assign an employee to a position that has been terminated.";
	public String MSG_TERM_JOB = "You cannot assign an employee to a job that has been terminated.";
	public String MSG_TERMINATED_EMPLOYEE = "You cannot assign a terminated employee.";
	public String MSG_VALID_STATUS_JOB = "This is not a valid status for the job. You cannot change the job's status.";
	public String MSG_VALID_STATUS_POS = "This is not a valid status for the position. You cannot change the position's status.";
	public String MSG_POS_APPROVAL = "Approved FTE is greater than the proposed FTE. Increase the proposed FTE before approving a higher value for Approved FTE."; 

	
	
	/**
	 * This name and LABEL_PROCESS_MANAGEMENT_EMAIL_NOTIFICATION below differ only in "MGMT" versus
	 * "MANAGEMENT", yet they hold different labels. Check which one a caller reads before editing
	 * either.
	 */
	public String LABEL_PROCESS_MGMT_EMAIL_NOTIFICATION = "Process Management Notification";
	/**
	 * The field name is spelled as shown and has to be referenced with that spelling.
	 */
	public String LABEL_TASKLIST_EMAIL_NOTOFICATION = "Task List Notification";
	
	public String LABEL_PROCESS_MANAGEMENT_EMAIL_NOTIFICATION ="Approvals Notification";
	
	/**
	 * MSG_APPROVAL_ACTION holds identical text. The two are separate fields, so editing one leaves
	 * the other unchanged.
	 */
	public String MSG_EMP_MISMATCH = "Approval action performed for the position only. Please check the employees for any mismatch.";
	
	
	public String MSG_EMP_TRANS_OUT = "The employee has already been transferred out of the source " +
		"entity-position intersection.";	
	
	/**
	 * This is the entity-job counterpart of MSG_EMP_TRANS_OUT above. The "_2" variant that follows
	 * covers a transfer into the generic entity and adds that termination is refused.
	 */
	public String MSG_EMP_JOB_TRANS_OUT = "The employee has already been transferred out of the source " +
	"entity-job intersection.";	
	
	public String MSG_EMP_JOB_TRANS_OUT_2 = "The employee has already been transferred out into " +
	"generic entity. You cannot terminate this employee.";	
	
	/**
	 * MSG_EMP_TRANSFER_OUT_1 carries nearly the same sentence with different capitalisation. They
	 * are independent values.
	 */
	public String MSG_EMP_TRANS_PROCESS = "This employee is in the process of transfer. You cannot transfer into any other position.";   	 
	public String MSG_POS_EXCLUDED = "The position cannot be excluded because there are employee(s) assigned to this position. Transfer the employee(s) to a different position or terminate the employee(s) before excluding the position.";	 			    	 
	public String MSG_JOB_EXCLUDED = "The job cannot be excluded because there are employee(s) assigned to this job. Transfer the employee(s) to a different job or terminate the employee(s) before excluding the job.";	 
	/**
	 * The numbered MSG_JOB_EXCLUDED / MSG_POS_EXCLUDED variants each cover a different reason
	 * exclusion is refused. The job and position fields with the same number hold parallel text.
	 */
	public String MSG_JOB_EXCLUDED_2 = "You cannot exclude a job which is not started yet.";
	public String MSG_JOB_EXCLUDED_3 = "You cannot exclude a job that has been terminated.";
	public String MSG_POS_EXCLUDED_3 = "You cannot exclude a position that has been terminated.";
	public String MSG_JOB_EXCLUDED_4 = "You cannot exclude a job thas has already been transferred out of this entity.";	 			    	
	public String MSG_POS_EXCLUDED_4 = "You cannot exclude a position thas has already been transferred out of this entity.";	 
	public String MSG_EFFECT_DATE_OR_POS = "The Effective date is either before the Position Start Date or Position has already been excluded.";
	public String MSG_ASSIGN_DATES = "Assignment Dates are falling beyond valid position dates. Correct the dates and spread to period again.";	
	public String MSG_ASSIGN_JOB_DATES = "Assignment Dates are falling beyond valid job dates. Correct the dates and spread to period again.";	
	public String MSG_EMP_JOB_ASSIGN_DATES = "Employee assignment effective date is falling beyond valid job dates. Correct the dates and assign the employee again.";
	public String MSG_TERM_POS_TRANS = "You cannot terminate a position which is transferred out already.";
	public String MSG_ACTIVE_POS_TRANS = "Position cannot be transferred when there are active employees assigned to the position.";
	public String MSG_TRANS_POS = "You cannot assign an employee to a position which has been transferred.";
	public String MSG_ASSIGN_EMP_JOB = "You cannot assign an employee to a job which has not been activated yet.";
	public String MSG_INVALID_ASSIGN_EMP_JOB = "Employee assignment need to be done through Budget Request UI Only.";
	public String MSG_EXCLUDE_BUDGET_POS = "You cannot assign an employee to a position which has been excluded from budget.";
	
	public String MSG_JOB_ACTIVE = "The job code has already been activated for this entity.";
	public String MSG_JOB_ACTIVE_2 = "You can activate a job code only after Job Code Start Date and before Job Code End Date.";
	public String MSG_OPT_EFFECT_DATE = "All the existing options that have effective start date as Option Start Date won't be considered for the operation. They will exist as is.";
	public String MSG_POS_SAME = "Source and Target Positions should not be same.";
	public String MSG_REVISION_CREATE = "No data exists in the Baseline Revision.";
	public String MSG_REVISION_CREATE_MEMBERS = "This action cannot be completed because there are no additional members under Revisions. Additional members must be added to the Version dimension, under the Revisions parent member. Contact the budget administrator to add new members and to refresh the database.";

    /**
     * Nearly the same text as MSG_EMP_TRANS_PROCESS. Keep them aligned if the wording matters to
     * users.
     */
    public String MSG_EMP_TRANSFER_OUT_1 = "This Employee is in process of transfer. You cannot transfer into any other position.";
	public String MSG_EMP_TRANSFER_OUT_2 = "This Position is already transferred out of this entity. You cannot do a transfer out again.";
	public String MSG_POS_TRANSFER = "This Position is either terminated, inactivated or excluded from budget and hence cannot be transferred.";	
	public String MSG_POS_TRANSFER_1 = "You tried to transfer a position to which employees " +
		"are assigned. Reassign or terminate the employees, and try again.";
	/**
	 * The value begins with a space, and that space is part of the string wherever it is shown or
	 * concatenated.
	 */
	public String MSG_EMPPOS_TRANSFER_OUT_2 = " This employee is already transferred out of this entity. You cannot transfer out again.";
	public String MSG_JOB_TRANSFER = "This Job is either terminated, inactivated or excluded from budget and hence cannot be transferred.";
	public String MSG_TBH_TRANSFER = "To Be Hired employee(s) can not be transferred.";
	public String MSG_PREVENT_JOB_TRANSFER = "The Job cannot be transferred because there are employee(s) assigned to the Job. Transfer the employee(s) to a different Job or terminate the employee(s) before transferring the Job.";
	public String MSG_PREVENT_EMPPOS_TRANSFER = "This employee is in the process of transfer. You cannot do a transfer out for any other position.";
	public String MSG_PREVENT_EMP_TRANSFER = "This employee is in the process of transfer. You cannot do a transfer out for any other job.";
	
	public String MSG_TERM_EMP_TRANS = "You cannot terminate an employee which is already transferred out.";
	public String MSG_NEW_POS_DELETE = "Only new positions proposed during the current budget cycle can be deleted. Other positions will have to be terminated or re-assigned to a different entity.";
	public String MSG_REVERSE_TRANSFER = "No transfer was performed for you to reverse.";
	public String MSG_PARTITION_SAVED = "Partition saved.";
	public String MSG_PARTITION_NO_ISSUES = "No issues found.";
	public String MSG_PARTITION_REFRESHED = "Updated data in partition successfully refreshed.";
	public String LABEL_PARTITIONS = "Partitions";
	public String MSG_PART_SPECIFY_SRC_PLAN = "Specify a source plan, on connection tab.";
	public String MSG_PART_NO_SRC_DIMS = "Cannot retrieve source dimensions.";
	public String MSG_PART_SPECIFY_TGT_APP = "Specify a target application, on connection tab.";
	public String MSG_PART_SPECIFY_TGT_PLAN = "Specify a target plan, on connection tab.";
	public String MSG_PART_NO_TGT_DIMS = "Cannot retrieve target dimensions.";

	public String MSG_EFFDATE_PSD_AD = "You must enter an Effective Date when search criteria is based " +
			"on Position Start Date or Adjustment Date.";
	public String MSG_EFFDATE_JSD_HD_AD = "You must enter an Effective Date when search criteria is based " +
		"on Job Start Date, Hire Date or Adjustment Date.";
	/**
	 * Identical text to MSG_EMP_MISMATCH. This field can change without affecting that one.
	 */
	public String MSG_APPROVAL_ACTION = "Approval action performed for the position only. " +
		"Please check the employees for any mismatch.";
	public String MSG_EMP_ALREADY_TRANSFERRED = "You tried to transfer out an employee that was " +
	"already transferred out of the same position or entity.";
	public String MSG_EMP_UNDER_TRANSFER = "You tried to transfer out an employee whose  transfer " +
		"is pending. Complete the transfer and try again.";
	public String MSG_POSITION_CANNOT_EXCLUDE = "You tried to exclude a position to which employees " +
		"are assigned. Transfer out these employees and reassign them, or terminate them, and try again.";
	public String MSG_EFF_DATE_BEFORE_POS_DATE = "You tried to exclude a position already excluded " +
		"from the budget, or that has an Effective Date that precedes its Start Date. Change " +
		"either date, and try again.";	
	/**
	 * %DIM_NAME% is kept as literal text in the value. Whatever displays this message has to put a
	 * dimension name in its place, so the token's exact spelling has to stay as it is.
	 */
	public String MSG_ASSGN_DATE_BEYOND_POS_DATE = "Assignment Dates falling beyond valid " +
		"%DIM_NAME% dates.";
	/**
	 * The text of this field is about terminating a position that is pending transfer. Pick
	 * between this field and the next by their text rather than by their names.
	 */
	public String MSG_CANNOT_TRANSFER_POS = "You tried to terminate a position that is " +
		"pending transfer.";
	/**
	 * The text of this field is about transferring a position that has active employees.
	 */
	public String MSG_CANNOT_TERMINATE_POS = "You tried to transfer a position that has active " +
		"employees assigned to it. Reassign these employees, and try again.";
	public String MSG_EMP_ASSIGN_POS_TRANSFER = "You cannot  assign an employee to a " +
		"position that is pending transfer.";
	public String MSG_EMP_ASSIGN_POS_EXCLUDED = "You tried to assign an employee to a " +
		"position that was excluded from the budget. Include the position in budget " +
		"calculations, and try again.";
	public String MSG_JOB_STATUS = "The job is already active.";
	public String MSG_EFF_DATE_SAME_AS_OPT_DATE = "You specified an Effective Start Date for an " +
		"option that is also the Start Date of another option. Two options cannot have the same " +
		"Start Date. Specify different Start Dates, and try again.";
	public String MSG_SRC_TARGET_POS = "The position cannot be copied because you specified the " +
		"same name for the Source Position and the Target Position. The Target Position cannot be " +
		"the same as the Source Position. Specify a unique name for the Target or Source Position " +
		"and try again.";
	/**
	 * This is a shorter form of the approval message in MSG_EMP_MISMATCH and MSG_APPROVAL_ACTION.
	 * It is a separate value and has different wording.
	 */
	public String MSG_APPROVE_POS = "Approved for this position, check employees in case of mismatch";
	
	public String MSG_JOB_INACTIVE = "You tried to activate a Job Code that was inactivated.";
		
	public String MSG_POS_TERMINATED = "You tried to exclude a position that is already terminated. " +
		"You cannot exclude a position that has already been terminated.";
	public String MSG_POS_NOT_STARTED = "You tried to exclude an inactive position. Activate the " +
		"position, and try again.";	
	
	/**
	 * This text and MSG_RECALC_BUDGET both name the Calculate Compensation Budget action. Rename
	 * the action in both if it changes.
	 */
	public String MSG_RECALC_BUDGET_ON_REV_NUMS = "Click the Calculate Compensation Budget task to recalculate the budget.";
	
	public String MSG_RECALC_BUDGET = "Recalculate the budget expenses to reflect your changes. Right-click and " +
		"then select Calculate Compensation Budget.";
	
	public String MSG_TBH_CANNOT_TRANSFER = "To Be Hired employee(s) can not be transferred across entities.";

	/**
	 * This is the Position form. MSG_FTE_LESS_THAN_PROPOSED_FTE holds the same sentences with Job
	 * Code in place of Position.
	 */
	public String MSG_AVAILABLE_FTE_LESS_THAN_PROPOSED_FTE = 
		"The Available FTE for the Position is less than the Proposed FTE for the employee assignment. " +
		"The Available FTE must be equal to or greater than the Proposed FTE for employee assignments. " +
		"Unassign employees or reduce the FTE across all employees for the Position, and try again.";
	
	/**
	 * The field without a suffix names the Position. The "1" variant below names the Job Code. The
	 * same pairing holds for MSG_EMP_ALREADY_ASSIGN_POS_JOBCODE and its "1" variant.
	 */
	public String MSG_EFF_DATE_LESS_THAN_POS_JOBCODE_START_DATE = 
		"You specified an Effective Date for termination that occurs before the Position's Start Date or Position's End Date.";
	
	public String MSG_EFF_DATE_LESS_THAN_POS_JOBCODE_START_DATE1 = 
		"You specified an Effective Date for termination that occurs before the Job Code's Start Date or Job Code's End Date.";
	
	public String MSG_EMP_ALREADY_ASSIGN_POS_JOBCODE = 
		"The employee is already assigned to the Position.";
	
	public String MSG_EMP_ALREADY_ASSIGN_POS_JOBCODE1 = 
		"The employee is already assigned to the Job Code.";
	
	/**
	 * The Job Code counterpart of MSG_AVAILABLE_FTE_LESS_THAN_PROPOSED_FTE. Edit both when the FTE
	 * rule wording changes.
	 */
	public String MSG_FTE_LESS_THAN_PROPOSED_FTE = 
		"The Available FTE for the Job Code is less than the Proposed FTE for the employee assignment. " +
		"The Available FTE must be equal to or greater than the Proposed FTE for employee assignments. " +
		"Unassign employees or reduce the FTE across all employees for the Job Code, and try again.";
	
	/**
	 * The three-N spelling in the name is the actual identifier, and callers must reference it
	 * exactly as written.
	 */
	public String MSG_JOBCODE_CANNNOT_EXCLUDE = 
		"You tried to exclude a job to which employees " +
		"are assigned. Terminate the employees or re-assign them to another job during the period, and then  " +
		"try again.";

    /**
     * Fields starting with BR_PROMPT_ hold prompt captions. The numbered date prompts distinguish
     * two date inputs in one prompt set.
     */
    public String BR_PROMPT_APPROVE = "Approve";
	public String BR_PROMPT_APPROVEEMP = "Approve All Employees";
	public String BR_PROMPT_APPCOMMENTS = "Comments";
    public String BR_PROMPT_COMP_OPT_START_DATE = "Compensation Option Start Date";
    public String BR_PROMPT_COPY_POS_ATTRS_Y_N = "Copy Position Properties";
    public String BR_PROMPT_COPY_ADDL_EARN_Y_N = "Copy Additional Earning Elements";
    public String BR_PROMPT_COPY_ASSGN_Y_N = "Copy Assignments";
    public String BR_PROMPT_COPY_BENEFIT_Y_N = "Copy Benefit Elements";
    public String BR_PROMPT_COPY_DIST_Y_N = "Copy Allocations";
    public String BR_PROMPT_COPY_SAL_Y_N = "Copy Salary Elements";
    public String BR_PROMPT_COPY_TAX_Y_N = "Copy Tax Elements";
    public String BR_PROMPT_CUR_ELEM = "Current Budget Item";
    public String BR_PROMPT_EMP_STATUS = "Select Status";
    public String BR_PROMPT_POS_STATUS = "Position Status";
    public String BR_PROMPT_DATE = "Enter Date";
    public String BR_PROMPT_DATE1 = "Enter Date 1";
    public String BR_PROMPT_DATE2 = "Enter Date 2";
    public String BR_PROMPT_DIST_PERCENT = "Enter Allocation Percentage";
    public String BR_PROMPT_EFF_DATE = "Enter Effective Date";
    public String BR_PROMPT_EFF_START_DATE = "Enter Effective Start Date";
    public String BR_PROMPT_EFF_END_DATE = "Enter Effective End Date";
    public String BR_PROMPT_EMP_NAME = "Enter Employee Name";
    public String BR_PROMPT_EMP_NUM = "Enter Employee Number";
    public String BR_PROMPT_FTE = "Enter FTE";

    /**
     * LABEL_SCNAME_ values name screens, and LABEL_TAB_ values name tabs within them. Several
     * captions repeat across groups, and each copy must be edited separately.
     */
    public String LABEL_SCNAME_GRADE_DETAILS = "Grade Details";
    public String LABEL_SCNAME_GRADE_STEPS_SEQUENCE = "Grade Steps, Sequences or Values";
    public String LABEL_SCNAME_ELEMENT_DEFINITION = "Element Definition";
    public String LABEL_SCNAME_ELEMENT_DETAILS = "Element Details";
    public String LABEL_SCNAME_DETAILS = "Details";
    public String LABEL_SCNAME_DEFAULTS_SETUP = "Defaults Setup";
    public String LABEL_SCNAME_POSITION_DETAILS = "Position Details";
    public String LABEL_SCNAME_EMPLOYEE_DETAILS = "Employee Details";
    public String LABEL_SCNAME_JOB_DETAILS = "Job Details";
    public String LABEL_SCNAME_EXPENSE = "Expense";
    public String LABEL_SCNAME_ALLOCATION_SETUP = "Allocation Setup";
    public String LABEL_SCNAME_ALLOCATED_EXPENSE = "Allocated Expense";
	
    public String LABEL_TAB_OPTIONS = "Options";
    public String LABEL_TAB_ALLOCATIONS = "Allocations";
    public String LABEL_TAB_OTHER_COMPENSATION = "Other Compensation";
    public String LABEL_TAB_NATURAL_ACCOUNT = "Natural Account";
    public String LABEL_TAB_SAL_ALLOCATION_DETAILS = "Salary Allocation Details";
    public String LABEL_TAB_GENERAL = "General";
    public String LABEL_TAB_EMPLOYEE = "Employee";
    public String LABEL_TAB_FTE = "FTE";
    public String LABEL_TAB_STATUS_CHANGES = "Status Changes";
    public String LABEL_TAB_SALARY_GRADES = "Salary Grades";
    public String LABEL_TAB_ADDITIONAL_EARNINGS = "Additional Earnings";
    public String LABEL_TAB_BENEFITS = "Benefits";
    public String LABEL_TAB_TAX_DETAILS = "Tax Details";
    public String LABEL_TAB_TOTAL_POSITION = "Total Position";
    public String LABEL_TAB_VACANCY = "Vacancy";
    /**
     * This holds the same text as LABEL_SCNAME_POSITION_DETAILS but is an independent field. The
     * name is referenced exactly as spelled, so renaming it breaks every use.
     */
    public String LABEL_TAB_POSIITON_DETAILS = "Position Details";
    public String LABEL_TAB_POS_EMP_ASSIGN = "Position's Employee Assignments";
    public String LABEL_TAB_EMP_POS_ASSIGN = "Employee's Position Assignments";
    public String LABEL_TAB_EMP_ASSIGN_JOB = "Employees Assigned to Job";
    public String LABEL_TAB_JOB_ASSIGN_EMP = "Jobs Assigned to Employees";
    /**
     * These labels carry no TAB or SCNAME prefix even though they sit among the tab captions.
     */
    public String LABEL_OVERLAPPING_SALARY_GRADES = "Overlapping Salary Grades";
	public String LABEL_OVERLAPPING_OTHER_COMPENSATION_ELEMENTS = "Overlapping Other Compensation Elements";
	public String LABEL_OVERLAPPING_ALLOCATION_PERCENTAGES = "Overlapping Allocation Percentages";	
	public String LABEL_REQUIRED_ELEMENTS = "Required Elements";
	public String LABEL_TAB_ALL_JOBS = "All Jobs";
	public String LABEL_TAB_ACTIVATED_JOBS = "Activated Jobs";

    /**
     * MSG_ fields are full sentences shown to users. Many embed the recovery step after the error,
     * so the wording must still describe an action the user can actually take.
     */
    public String MSG_JOB_CODE_UNDER_TRANSFER = "You tried to terminate a Job Code that is pending transfer. You cannot terminate a job that is not associated with an entity. Transfer the Job Code into an entity, and try again.";

    public String MSG_POS_CANNOT_TRANSFER_IN = "You tried to transfer in a position that was already transferred out of the entity. You cannot transfer in a previously transferred out position.";

    /**
     * Several messages cover a position that is already transferred out: this one,
     * MSG_POS_ALREADY_TRANSFERRED_OUT and MSG_POS_TRANSFER_OUT. Each is its own field, so wording
     * changes must be made in each one that should change.
     */
    public String MSG_POS_UNDER_TRANSFER = "You tried to transfer out a position, in multiple entities, that was already transferred out.";

    public String MSG_POS_ALREADY_TRANSFERRED_OUT = "You cannot transfer a position that was transferred out.";

    public String MSG_POS_STATUS_CANNOT_CHANGE = "You cannot change the status of a position that is pending transfer.";

    /**
     * Only the message text states that the Option Start Date moves to the later of Hire Date and
     * Position Start Date. Nothing in this class performs that adjustment.
     */
    public String MSG_EFF_DATE_BEFORE_HIRE_DATE = "The Effective Start Date must occur after the Hire Date or Position Start Date. Option Start Date will be set to the Hire Date or Position Start Date, whichever occurs later.";

    public String MSG_JOBCODE_TERMINATED = "You cannot transfer a Job Code that was terminated, excluded from the budget, or inactivated.";

    /**
     * The text sends users to add members under the Element Changes parent of the Budget Item
     * dimension. It quotes that member name as users see it, so a renamed member leaves the
     * message pointing at the old name.
     */
    public String MSG_SAL_BUDGET_ITEM_UNAVAILABLE = "This action cannot be completed because there are no additional members in which to store new Grade Sequence or Step properties. Additional members must be added to the Budget Item dimension, under the Element Changes parent member. Have an administrator add new members and refresh the database, and try again.";

    public String MSG_SAL_NO_OPTION_VALUE = "The Option Value cannot be set because there is no Effective Date for the Grade Sequence or Step. Set the Effective Date, and try again.";

    public String MSG_SAL_OPT_DATE_LESS_THAN_ELM_START_DATE = "You cannot create the new Grade Sequence or Step because the Option Start Date precedes the Element Start Date. Correct either date, and try again.";

    public String MSG_SAL_NO_STEPS_SEQS = "Either the Grade does not have Steps or Sequence defined for the Effective Date, or there is no Effective Date for a Step or Sequence. Manually specify the Option Value and Option Override Value, and try again.";

    public String MSG_SAL_STEP_SEQ_ALREADY_EXISTS = "You specified a Grade Sequence, Step, or Value that already exists for the specified Effective Start Date. You cannot specify two Grade Sequences, Steps, or Values with the same Effective Start Date. Correct the information and try then again.";

    /**
     * Salary Grade Type Input and Grade Salary Basis Input are quoted as property names. The text
     * is only accurate while those properties carry these labels.
     */
    public String MSG_SAL_ELM_DEF_INCOMPLETE = "The Grade Sequence or Step cannot be added because the Element definition is incomplete. Specify the Element properties Salary Grade Type Input and Grade Salary Basis Input, and try again.";
    
    public String MSG_ASSIGNED_ALREADY_TO_POS = "The employee is already assigned to the same position.";		
	public String MSG_ASSIGNED_ALREADY_TO_JOB = "The employee is already assigned to the same jobcode.";	
    public String MSG_EMPJOB_CANNOT_TRANSFER_IN = "You tried to transfer in an employee or Job Code that was already transferred out of the entity. You cannot transfer in a previously transferred out employee or Job Code.";
	public String MSG_EMPPOS_CANNOT_TRANSFER_IN = "You tried to transfer in an employee or position that was already transferred out of the entity. You cannot transfer in a previously transferred out employee or position.";
	public String MSG_POS_TRANSFER_OUT = "You tried to transfer out a position that was already transferred out.";
	public String MSG_EMP_POS_ASSIGN_DATES = "Employee assignment effective date is beyond valid position dates. Correct the dates and assign the employee again.";

    public String MSG_TERM_JOB_TRANS = "You cannot terminate a job which is transferred out.";

    public String MSG_INVALID_JOB_TERM_EFFECT_DATE = "You tried to terminate a Job Code to which employees are assigned. Delete the employee assignments, or re-assign them to another Job Code, and try again.";

    public String MSG_INVALID_POS_TERM_DATE = "The Effective Date is either before the Position Start Date or the position has already been terminated.";

    public String MSG_INVALID_JOB_TERM_DATE = "The Effective date is either before the Job Code Start Date or the job code has already been terminated.";

    public String MSG_EMP_ASSIGN_JOB_EXCLUDED = "You tried to assign an Employee to a Job Code that was excluded from the budget. Include the Job Code in budget calculations, and try again.";

	public String MSG_RECONCILE_EMPLOYEE = "You cannot reconcile employees that have different values for Employee Type, Hiredate, Pay Type, FT/PT.";

	public String MSG_INVALID_ELE_OPTION = "You tried to apply a compensation element as an entity-specific default without first defining the required option, step, or sequence. To apply a salary grade default, define the appropriate step or sequence, and try again. To apply a non-salary compensation element such as a benefit, define an option, and try again.";

	public String MSG_INVALID_TGTPOS = "You tried to transfer an employee to a position that does not exist in the target entity. Transfer the position into the target entity and try again.";

	public String MSG_INVALID_TRANSFER = "You tried to transfer an employee or a position on same date as the Hire Date. Choose a later date and retry.";
	public String MSG_INVALID_JOBTRANSFER = "Transfer the employee or job code after the employee Hire Date or Job Code Start Date and before the employee or job code termination date.";
	public String MSG_INVALID_POSTRANSFER = "Transfer the position after the Position Start Date and before the Position End Date.";

	public String MSG_INVALID_TGTJOB = "You tried to transfer an employee to a job code that does not exist in the target entity. Activate the Job Code in the target entity and try again.";
	public String MSG_FTE_NEEDED = "You must specify an FTE for single incumbent and shared positions";

    /**
     * MSG_POS_EXCLUDED_2 below states the same rule in different words. Editing one does not
     * change the other.
     */
    public String MSG_EXCLUDE_POS_DATE = "You tried to exclude a position before the Position Start Date. Try again with a later date.";

    public String MSG_DELETE_POS = "You cannot delete the position because it was transferred across multiple entities.";

    public String MSG_POS_EXCLUDED_2 = "You cannot exclude the position before the Position Start Date.";

    public String MSG_ENTITY_DFLTS_NOT_FOUND = "You tried to define a position without specifying its type or start date. To create the position without this data, define position defaults at the entity level to specify a position type and start date.";

	/**
	 * The suffix alone tells these apart: the unsuffixed field is about a Position with assigned
	 * employees, and the field ending in 1 is about a Job Code.
	 */
	public String MSG_POS_JOBCODE_CANNNOT_TRANSFER = "You tried to transfer a Position to which employees are assigned. Terminate these employees or transfer them to another Position, and try again.";
	public String MSG_POS_JOBCODE_CANNNOT_TRANSFER1 = "You tried to transfer a Job Code to which employees are assigned. Terminate these employees or transfer them to another Job Code, and try again.";
	
	/**
	 * This names the New Employees parent of the Employees dimension, and MSG_ADD_FTE_ASSG_MEMB
	 * below names the FTE and Status Assignments parent. The same rule applies: the wording quotes
	 * member names.
	 */
	public String MSG_ADD_NEW_EMP_MEMBERS_EO = "A new hire cannot be assigned to the job code because there are no additional members to store the information. Contact the budget administrator to add members under the New Employees parent of the Employees dimension, and to refresh the database.";
	
	public String MSG_DEL_EMPLOYEE_EO = "Only new hires proposed during the current budget cycle can be deleted. Other employees have to be terminated or reassigned to another job code.";
	
	public String MSG_EMP_TRANS_PROCESS_EO = "This employee is in the process of transfer.  You cannot transfer into any other Job Code.";

	public String MSG_EMP_TRANSFER_OUT_2_EO = "This job code is already transferred out of this entity. Cannot do a transfer out again.";

	public String MSG_EMP_TRANS_OUT_EO = "The employee has already been transferred out of the source entity-job code intersection.";

	public String MSG_DEL_EMPPOS_ASSG = "You cannot delete a vacant assignment of a position.";
	
	public String MSG_JOB_CODE_ALREADY_TRANSFERRED = "You tried to exclude a Job Code that was transferred out of an entity. Activate the Job Code in the entity, and try again.";
	
	public String MSG_VAL_START_END_DATE = "Specify a Start Date that precedes the End Date.";

	public String MSG_ADD_FTE_ASSG_MEMB = "There are insufficient members under the FTE and Status Assignments parent member of the Budget Item Dimension. Have your Administrator create members in this location, and refresh the database.";

	public String MSG_EMP_ASSG_DATE_AFTER_TRNSFOUT = "This employee was already transferred out. Try again specifying an earlier transfer out date.";

	public String MSG_POS_ASSG_DATE_AFTER_TRNSFOUT = "This position was already transferred out. Try again specifying an earlier transfer out date.";
	
	public String MSG_COPY_POS_VAL = "Because the target position is not enabled for the entity,  you cannot copy the position's data.";

	public String MSG_REDUCE_PRPFTE_VAL = "The Proposed FTE cannot be less than the Existing FTE. Modify the Existing FTE, or enter a lower Proposed FTE.";

	public String MSG_REDUCE_APPFTE_VAL = "The Approved FTE cannot be less than the Existing FTE. Modify the Existing FTE, or enter a lower Approved FTE.";
		
	public String MSG_INVALID_EFF_DATE_VAL = "Specify an Effective Date that precedes the position's End Date or the employee's Termination Date.";	

	public String MSG_INVALID_EFF_DATE_VAL_EO = "Specify an Effective Date that precedes the Job End Date or the employee Termination Date.";

	public String MSG_INVALID_EFF_DATE_VAL_PO = "Specify an Effective Date that precedes the position End Date.";

	public String MSG_CHANGE_STATUS_REPLACEMENT_EMP = "Cannot process for Replacement Employees.";	

	public String MSG_CHANGE_STATUS_TBH_EMP = "Invalid status for a To Be Hired employee. Specify a status of Active or Inactive.";	

	public String MSG_TRANSFER_REPLACEMENT_EMP = "Cannot transfer Replacement Employees.";	

	public String MSG_TRANSFER_MATERNITY_LEAVE = "Cannot transfer employee on maternity leave.";

	public String MSG_TRANSFER_STD_LEAVE = "Cannot transfer employee on short term disability leave.";

	public String MSG_TERMINATE_MATERNITY_LEAVE = "Cannot terminate employee on maternity leave.";

	public String MSG_TERMINATE_STD_LEAVE = "Cannot terminate employee on short term disability leave.";	

	public String MSG_DEL_EMP_MATERNITY_LEAVE = "Cannot delete employee on maternity leave.";	

	public String MSG_DEL_EMP_STD_LEAVE = "Cannot delete employee on short term disability leave.";

	public String MSG_DEL_EMP_ASSG_MATERNITY_LEAVE = "Cannot delete assignments for employees on maternity leave.";

	public String MSG_DEL_EMP_ASSG_STD_LEAVE = "Cannot delete  assignments for employees on short term disability leave.";
	
	public String MSG_FILL_POS_NO_REPLACEMENT = "A Replacement Vacancy is unavailable for this position.";	

	public String MSG_FILL_POS_REDUCE_RFTE = "FTE cannot exceed the Minimum Replacement FTE.";	

	public String MSG_POS_TRFR_INVALID_TGTPOS = "To transfer the position to another entity, ensure that the selected position to transfer is the same as the target position in the other entity.";

	public String MSG_POS_TRFR_NONEXISTING_TGTPOS = "You tried to transfer an position that does not exist in the target entity. Reverse the position into the correct target entity .";
	
	/**
	 * The confirmation texts are phrased as questions, so each one needs a yes-or-no answer.
	 */
	public String MSG_CONFIRM_DEL_NATURAL_ACCOUNT = "Delete Natural Account?";
	public String MSG_CONFIRM_DEL_STEP_SEQ_VALUE = "Delete Salary Grade Steps, Sequences or Values?";
	public String MSG_CONFIRM_DEL_OTRCOMP_OPTION = "Delete Other Compensation Option?";
	public String MSG_CONFIRM_ALLOCATION = "Delete Allocation?";
	public String MSG_CONFIRM_EMP_ASSIGNMENT = "Delete this Employee Assignment?";
	public String MSG_CONFIRM_DELETE_EMPLOYEE = "Delete this Employee?";
	public String MSG_CONFIRM_TERMINATE_EMPLOYEE = "Terminate this Employee?";
	public String MSG_CONFIRM_DELETE_POSITION = "Delete this Position?";
	public String MSG_CONFIRM_POSITION_TRANSFER = "Do you want to transfer this position?";
	public String MSG_CONFIRM_POS_TRANSFER_OUT = "Do you want to transfer out this position?";
	public String MSG_CONFIRM_POS_TERMINATE = "Do you want to terminate this position?";
	public String MSG_CONFIRM_EMPASSIGN_TRANSFER = "Do you want to transfer this employee assignment?";
	public String MSG_CONFIRM_EMPASSIGN_TRS_OUT = "Do you want to transfer out this employee assignment?";
	public String MSG_CONFIRM_POS_BUDGET_EXCLUDE = "Do you want to exclude this position from Budget?";
	public String MSG_CONFIRM_JOB_TERMINATE = "Do you want to terminate this job?";

	/**
	 * These messages concern budget requests and recurring versus non-recurring requests. Several
	 * state a date limit tied to the request end date.
	 */
	public String MSG_INVALID_REQUEST = "Operation cannot succeed as position or employee is created after this request.";
	public String MSG_INVALID_REQUEST_DELETE = "Employee or Position can be deleted only from the request in which they are assigned.";	
	public String MSG_NEGATIVE_ALLOC = "This is a system generated record while modifying a request. Hence cannot be deleted";
	public String MSG_INVALID_REQUEST_MODIFY = "As the subsequent requests are having allocations, cannot modify or delete in this Request";
	public String MSG_INVALID_REQUEST_MODIFIED = "This allocation has been modified once. Further modifications are not allowed.";
	public String MSG_DP_JOB_DEFAULT_UBR = "Job defaults are to be added only at Unspecified Budget Request";

	public String MSG_ALLOCATION_REVERSE_TRANSFER = "Allocation details are specific to the entity and cannot be copied back. Please enter allocations after reversing the transfer.";
	public String MSG_INVALID_DATE_RANGE = "Business Rule End Date can not be less than Business Rule Start Date.";
	public String MSG_INVALID_NONRECURRING_YEAR = "Budget year for current request and the request in which the position/employee has been added do not match";
	/**
	 * These two messages use a typographic apostrophe rather than an ASCII one, so the source must
	 * be compiled with a matching encoding or the character is garbled in the shown text.
	 */
	public String MSG_NONREC_MODS = "In recurrent request modifications can’t be done for position/employee added in non-recurrent requests";
	public String MSG_HIREDATE_NONREC_EMP = "Employee assigned in a Non Recurring Request can’t have Hiredate greater than Request End Date";
	public String MSG_HIREDATE_NONREC_POS = "Position assigned in a Non Recurring Request can’t have position start Date greater than Request End Date";
	public String MSG_EFFDATE_NONREC = "Effective date should be in the year in which current non-recurring request is valid";
	public String MSG_INVALID_NONREC_TRANSFER = "In the current non recurring requests transfers are restricted for the positions created in recurring requests";
	public String MSG_INVALID_NONREC_TERMINATE = "In the current non recurring request Termination is restricted";
	/**
	 * Three messages state the date-order rule differently. This one and MSG_INVALID_DATE_RANGE
	 * accept equal start and end dates, while MSG_VAL_START_END_DATE asks for a start that
	 * strictly precedes the end. Keep each text in line with the check that shows it.
	 */
	public String MSG_ENDDATE_GRTR = "Effective start date should be lesser than or equal to effective end date";
	public String MSG_NONREC_TRANSFER_DATE = "Employee or Position assigned as part of Non recurring budget can only be transferred in a non recurring budget  with matching request end dates.";
	public String MSG_IVALID_NONREC_TRANSFER_DATE = "Transfer date can not be greater than current non recurring request end date";

	public String LABEL_ALLOCATION_DETAILS = "Modify Allocation Details";
	/**
	 * The field names refer to the allocation type, but each text rejects the other type's input.
	 * FLAT pairs with a percentage entered on a flat allocation, and PERCENT pairs with a flat
	 * amount entered on a percentage allocation.
	 */
	public String MSG_INVALID_FLAT_ALLOCATION = "Percentage Allocation is not valid for Flat Allocations";
	public String MSG_INVALID_PERCENT_ALLOCATION = "Allocated Flat Amount is not valid for Percentage Allocations";

	/**
	 * These prompts pair with MSG_EMPTY_PERCENT_ALLOCATION and MSG_EMPTY_FLAT_ALLOCATION. The
	 * allocation type decides which of BR_PROMPT_DIST_PERCENT and BR_PROMPT_DIST_FLAT must be
	 * filled.
	 */
	public String BR_PROMPT_ALLOCATION_TYPE = "Allocation Type";
	public String BR_PROMPT_DIST_FLAT = "Enter Allocated Flat Amount";

	/**
	 * Unlike the other labels, this value keeps an underscore in place of a space. Anything that
	 * compares against it as text must use that exact form.
	 */
	public String LABEL_ALLOCATION_OPTIONS = "Allocation_Options";
	public String LABEL_ELEMENT_PROFILE = "Element Profile";
	
	public String MSG_EMPTY_PERCENT_ALLOCATION = "Percentage Allocation must be specified for Percentage Allocation Assignments";
	public String MSG_EMPTY_FLAT_ALLOCATION = "Allocated Flat Amount must be specified for Flat Allocation Assignments";
	
	/**
	 * These repeat the text of LABEL_SCNAME_ALLOCATION_SETUP and LABEL_SCNAME_ALLOCATED_EXPENSE as
	 * separate fields. Editing one pair leaves the other unchanged.
	 */
	public String LABEL_ALLOCATION_SETUP = "Allocation Setup";
	public String LABEL_ALLOCATED_EXPENSE = "Allocated Expense";	
	public String LABEL_ELEMENT_ALLOCATION_DETAILS = "Allocation Details";
	
	/**
	 * These labels caption summary views. Some use "v/s" and others "vs", and each string is shown
	 * exactly as written.
	 */
	public String LABEL_COMPENSATION_YEARLY_TREND = "Compensation Expenses Yearly Trend";
	public String LABEL_COMPENSATION_BREAKUP = "Compensation Expenses Breakup";
	public String LABEL_ENT_COMPENSATION_EXPENSES = "Entity Compensation Expenses";
	public String LABEL_TOTAL_COMPENSATION_SAVINGS = "Total Compensation Savings";
	public String LABEL_FILLED_VACANT_COMPENSATION = "Filled v/s Vacant Compensation";
	public String LABEL_EXISTING_PROPOSED_EMPLOYEES = "Existing v/s Proposed Employees";
	public String LABEL_EXISTING_PROPOSED_POSITIONS = "Existing v/s Proposed Positions";
	public String LABEL_TOTAL_VACANCY = "Total Vacancy";
	public String LABEL_HEADCOUNT_TREND_ANALYSIS = "Headcount Trend Analysis";
	public String LABEL_VACANCY_EXISTING_PROPOSED_POSITIONS = "Vacancy - Existing v/s Proposed Positions";
	public String LABEL_HEADCOUNT_EXISTING_PROPOSED_POSITIONS = "Headcount - Existing v/s Proposed Positions";
	public String LABEL_COMPENSATION_STAGE_VARIANCE = "Compensation - Stage Variance";
	public String LABEL_COMPENSATION_SCENARIO_VARIANCE = "Compensation - Scenario Variance";
	public String LABEL_FTE_HEADCOUNT_STAGE_VARIANCE = "FTE & Headcount - Stage Variance";
	public String LABEL_FTE_HEADCOUNT_SCENARIO_VARIANCE = "FTE & Headcount - Scenario Variance";
	public String LABEL_FTE_CAPACITY_vs_ASSIGNED_FTE = "FTE Capacity vs Assigned FTE";
	public String LABEL_FTE_EXISTING_vs_NEW_EMPLOYEES = "FTE Existing vs New Employees";

/**
 * Every field is a public, non-final instance field, so each HspBaseMsgs object carries its own
 * copy of the text and any holder of the object can replace a value. Code refers to a message by
 * field name, not by its text, so renaming a field changes every reference to it.
 */
public String BR_PROMPT_GRADE_MAX = "Enter Grade Maximum Value";
public String BR_PROMPT_GRADE_MID = "Enter Grade Mid Point Value";
public String BR_PROMPT_GRADE_MIN = "Enter Grade Minimum Value";
public String BR_PROMPT_HIRE_DATE = "Enter Hire Date";
public String BR_PROMPT_JUSTIFICATION = "Enter Justification";
public String BR_PROMPT_NUM_POS = "Enter Number of New Positions";
public String BR_PROMPT_OPTION = "Select Option";
public String BR_PROMPT_OVERRIDE_VALUE = "Enter Override Value";
public String BR_PROMPT_OVERTIME_HRS = "Enter Overtime Hours";
public String BR_PROMPT_POS_NAME = "Enter Position Name";
public String BR_PROMPT_POS_NUMBER = "Enter Position Number";
public String BR_PROMPT_REVISION_SOURCE = "Select Revision Source";
public String BR_PROMPT_SRC_SCENARIO = "Select Source Scenario";
public String BR_PROMPT_SRC_VERSION = "Select Source Version";
public String BR_PROMPT_START_DATE = "Enter Start Date";
public String BR_PROMPT_VALUE = "Enter Value";
public String BR_PROMPT_YEAR = "Select Year";

public String BR_PROMPT_SAL_ELEM_START_DATE = "Grade Step/Sequence Start Date";
public String BR_PROMPT_ADDL_EARN_ELEM = "Select Additional Earning Element";
public String BR_PROMPT_ANNUAL_SAL_SPREAD = "Select Annual Salary Spread";
public String BR_PROMPT_BENEFIT_ELEM = "Select Benefit Element";
/**
 * BR_PROMPT_DIST displays "Allocation"; the other DIST-named messages below also use the word
 * "allocation" in their text.
 */
public String BR_PROMPT_DIST = "Select Allocation";
public String BR_PROMPT_ELEMENT = "Select Element";
public String BR_PROMPT_EMP = "Select Employee";
public String BR_PROMPT_EMP_TYPE = "Select Employee Type";
public String BR_PROMPT_EMPS = "Select Employees";
public String BR_PROMPT_FT_PT = "Select FT/PT";
public String BR_PROMPT_GL_BUDGET = "Select General Ledger Budget";
public String BR_PROMPT_STEP = "Select Grade Step";
public String BR_PROMPT_HR_BUDGET = "Select Human Resources Budget";
public String BR_PROMPT_JOB = "Select Job";
public String BR_PROMPT_LOC_CODE = "Select Location Code";
/**
 * BR_PROMPT_NON_SAL_OPTION and BR_PROMPT_NON_SAL_ELEM display "Other Compensation", not
 * "Non-Salary".
 */
public String BR_PROMPT_NON_SAL_OPTION = "Select Other Compensation Element Option"; 
public String BR_PROMPT_NON_SAL_ELEM = "Select Other Compensation Element";
public String BR_PROMPT_OPERATION = "Select Operation";
public String BR_PROMPT_OPERATOR = "Select Operator";
/**
 * The field name and the shown text differ here: BR_PROMPT_ORG displays "Entity". Search by field
 * name, not by the visible wording.
 */
public String BR_PROMPT_ORG = "Select Entity";
public String BR_PROMPT_PAY_TYPE = "Select Pay Type";
public String BR_PROMPT_PERMANENT_OPTION = "Select Permanent Option";
public String BR_PROMPT_POS = "Select Position";
/**
 * The three date-criteria prompts differ in the choices they list. The general and EO variants
 * name three options, while the PO variant omits Hire Date. The EO variant says Job Start Date
 * where the others say Position Start Date.
 */
public String BR_PROMPT_DATE_CRITERIA = "Select Position Start Date, Hire Date or Adjustment Date";
public String BR_PROMPT_PO_DATE_CRITERIA = "Select Position Start Date or Adjustment Date";
public String BR_PROMPT_EO_DATE_CRITERIA = "Select Job Start Date, Hire Date or Adjustment Date";
public String BR_PROMPT_POS_TYPE = "Select Position Type";
public String BR_PROMPT_REVISE_BY_POS = "Select Revise by Position";
public String BR_PROMPT_SAL_GRADE = "Select Salary Grade";
public String BR_PROMPT_SCENARIO = "Select Scenario";
public String BR_PROMPT_SEQ = "Select Grade Sequence";
public String BR_PROMPT_SRC_ENTITY = "Select Source Entity";
public String BR_PROMPT_SRC_EMP = "Select Source Employee";
public String BR_PROMPT_SRC_POS = "Select Source Position";
public String BR_PROMPT_TARGET_ENTITY = "Select Target Entity";
public String BR_PROMPT_TARGET_POS = "Select Target Position";
public String BR_PROMPT_TAX_ELEM = "Select Tax Element";
public String BR_PROMPT_TERMINATION_TYPE = "Select Termination Type";
public String BR_PROMPT_ENTITIES = "Select Entities";
public String BR_PROMPT_REQUEST = "Select Request";
public String BR_PROMPT_TX_TYPE = "Select Transaction Type";
public String BR_PROMPT_UNION_CODE = "Select Union Code";
public String BR_PROMPT_VERSION = "Select Version";

public String BR_PROMPT_ASSIGNED_FTE = "Enter Assigned FTE";
public String BR_PROMPT_PROP_HEAD_COUNT = "Enter Proposed Headcount";
public String BR_PROMPT_SOURCE_JOB = "Select Source Job";
public String BR_PROMPT_TARGET_JOB = "Select Target Job";
public String BR_PROMPT_JOB_CODE = "Select Job Code";

public String BR_PROMPT_APPROVAL_STATUS = "Select Approval Status";
public String BR_PROMPT_YEAR_APPROVAL_STATUS = "Select Year for Approval Status";
public String BR_PROMPT_MAX_VALUE = "Enter Maximum Value";
/**
 * BR_PROMPT_OBJ_SEG displays "Account Segment", the same wording as BR_PROMPT_ACCOUNT_SEGMENT
 * apart from the leading "Select".
 */
public String BR_PROMPT_OBJ_SEG = "Select Account Segment";
public String LABEL_ADDITIONAL_DETAILS = "Additional Details";
public String MSG_BEFORE_RULE_CLOSE_WINDOW = "If the window is closed, the rule will continue running."+
"You can check the status on the Job Console page.";
public String MSG_EXCEED_MAX_WAIT_TIME = "Business Rule execution time has exceeded the maximum configured wait time";

public String BR_PROMPT_RULE_RUN_FROM   = "Business Rule Start Date";
public String BR_PROMPT_RULE_RUN_TILL   = "Business Rule End Date";
public String BR_PROMPT_START_FROM_FIRST= "Start From First Increment Cycle";
public String BR_PROMPT_INCR_VALUE      = "Increment Value";
public String BR_PROMPT_INCR_FREQUENCY  = "Increment Frequency";

public String BR_PROMPT_CLRBEFORELOAD = "Clear Before Load (Yes or No)";

public String BR_RULES = "Rules";
public String BR_RULES_SELECTION_FILTER = "Rules Selection Filter";

/**
 * This is the increment-cycle date prompt. BR_PROMPT_START_FROM_FIRST above is a separate prompt
 * about the same increment cycle.
 */
public String BR_PROMPT_INCREMENT_CYCLE_DATE = "Increment Cycle Start Date";

public String BR_PROMPT_ACCOUNT_SEGMENT        = "Account Segment";
public String BR_PROMPT_ENTITY_SEGMENT         = "Entity Segment";
public String BR_PROMPT_FUND_SEGMENT         = "Fund Segment";
public String BR_PROMPT_PROGRAM_SEGMENT         = "Program Segment";
public String BR_PROMPT_PROJECT_SEGMENT         = "Project Segment";

public String BR_PROMPT_SRC_REQUEST = "Source Request";
public String BR_PROMPT_TGT_REQUEST = "Target Request";

public String BR_PROMPT_SELECT_ELEMENTS = "Elements";
public String BR_PROMPT_SALARY_BASIS = "Salary Basis";


/**
 * The leading and trailing spaces are part of the stored value, so any code that concatenates or
 * compares this string sees them.
 */
public String MSG_FORM_DIST_COST_TO_GL_DISTS = " To view the data, allocate the compensation budget to General Ledger accounts ";
public String MSG_FORM_NO_ADDL_ERNGS_DFND_FOR_JOB = "No Additional Earnings are defined for this job";
public String MSG_FORM_NO_ADDL_ERNGS_DFND_FOR_POS = "No Additional Earnings are defined for this position";
public String MSG_FORM_NO_ADDL_ERNGS_DFND = "No Additional Earnings are defined";
public String MSG_FORM_NO_BNFTS_DFND = "No Benefit Elements are defined";
public String MSG_FORM_NO_BNFTS_DFND_FOR_JOB = "No Benefit Elements are defined for this job";
public String MSG_FORM_NO_BNFTS_DFND_FOR_POS = "No Benefit Elements are defined for this position";
public String MSG_FORM_NO_DISTS_DFND = "No allocations are defined";
public String MSG_FORM_NO_DISTS_DFND_FOR_JOB = "No allocations are defined for this job";
public String MSG_FORM_NO_DISTS_DFND_FOR_POS = "No allocations are defined for this position";
public String MSG_FORM_NO_EMPS_ASSGND_FOR_JOB = "No employees are assigned to this job";
public String MSG_FORM_NO_EMPS_DATA_EXIST_ENTITY = "No employee data exists across all entities";
public String MSG_FORM_NO_EMPS_EXIST_FOR_CUR_STG_SCNR = "No employees exist for the current stage and scenario";
public String MSG_FORM_NO_FTE_DFND = "No FTE assignments are defined";
/**
 * This holds the same text as MSG_FORM_NO_EMPS_ASSGND_FOR_JOB. The two are separate fields, so
 * changing one leaves the other unchanged.
 */
public String MSG_FORM_NO_JOB_EMP_FOR_ENTITY= "No employees are assigned to this job";
public String MSG_FORM_NO_EMPS_ASSGND_FOR_POSITION = "No employees are assigned to this position";
public String MSG_FORM_NO_PRD_VALS_FOR_ELMNT = "No Period-level values exist for the selected element";
public String MSG_FORM_NO_POS_EMP_DATA_ACRS_ALL_ENTITIES = "No position or employee data exists across all entities";
public String MSG_FORM_NO_POS_EMP_DATA_FOR_SLCTD_ENTITY = "No position or employee data exists for the selected entity";
public String MSG_FORM_NO_POS_EMP_FOR_SLCTD_ENTITY = "No positions or employees exist for the selected entity";
public String MSG_FORM_NO_POS_DATA_FOR_SLCTD_ENTITY = "No position data exists for the selected entity";
public String MSG_FORM_NO_SAL_COST_FOR_DIST = "No salary expense is calculated for the allocation";
public String MSG_FORM_NO_SAL_GRADES_DFND = "No Salary Grades are defined";
public String MSG_FORM_NO_SAL_GRADES_DFND_FOR_JOB = "No Salary Grades are defined for this job";
public String MSG_FORM_NO_SAL_GRADES_DFND_FOR_POS = "No Salary Grades are defined for this position";
public String MSG_FORM_NO_ASGNMNTS_DFND = "No status assignments are defined";
public String MSG_FORM_NO_STATUS_CHNGS_DFND = "No status changes have been defined";
public String MSG_FORM_NO_TAX_ELMNTS_DFND = "No Tax Elements are defined";
public String MSG_FORM_NO_TAX_ELMNTS_DFND_FOR_JOB = "No Tax Elements are defined for this job";
public String MSG_FORM_NO_TAX_ELMNTS_DFND_FOR_POS = "No Tax Elements are defined for this position";

public String MSG_FORM_ADD_ADDL_ERNGS = "Right-click and add Additional Earnings Elements";
public String MSG_FORM_ADD_BNFTS = "Right-click and add Benefit Elements";
public String MSG_FORM_ADD_DFLT_SAL_GRADES = "Right-click and add default Salary Grades for the selected entity";
public String MSG_FORM_ADD_NEW_POS = "Right-click and add new position";
public String MSG_FORM_ADD_OTHER_COMP_DFLTS = "Right-click and add other compensation defaults for the selected entity";
public String MSG_FORM_ADD_POS = "Right-click and add positions";
public String MSG_FORM_ADD_SAL_GRADES = "Right-click and add Salary Grades";
public String MSG_FORM_ADD_TAXS = "Right-click and add Tax Elements";
/**
 * MSG_FORM_CALC_COMP_COST and MSG_FORM_CALC_COST currently hold identical text but are independent
 * fields.
 */
public String MSG_FORM_CALC_COMP_COST = "Right-click and calculate the compensation budget";
public String MSG_FORM_CALC_COST = "Right-click and calculate the compensation budget";
public String MSG_FORM_CREATE_REVISION = "Right-click and create a revision";
public String MSG_FORM_ADD_OVERRIDE_DISTS = "Right-click and define the search criteria to add or override allocations";
public String MSG_FORM_ADD_OVERRIDE_NON_SAL_ELMNTS = "Right-click and define the search criteria to add or override Other Compensation elements";
public String MSG_FORM_SET_ANNUAL_SAL_SPREAD = "Right-click and define the search criteria to set Annual Salary Spread";
public String MSG_FORM_FILL_TBH = "Right-click and fill To Be Hired vacancies";

public String MSG_FORM_ADD_DISTS = "Right-click and add allocations";
public String MSG_FORM_ADD_OPTIONS = "Right-click to add options";
public String MSG_FORM_ADD_SAL_ELMNTS = "Right-click to add Step-, Rate-, or Value-based options";
public String MSG_FORM_ASSGN_EMP_TO_POS = "Right-click to assign employees to the position";
public String MSG_FORM_APPLY_DFLTS = "Right-click to search and apply defaults";
public String MSG_FORM_MANAGE_SAL_GRADES = "Right-click and select an option to manage salary grades";
public String MSG_FORM_ADJUST_COMP = "Right-click, select Search, and adjust compensation";
public String MSG_FORM_ASSGN_DFLTS = "Right-click, select Search, and assign defaults";
public String MSG_FORM_BUDGET_IMPACT = "The budget impact is zero or is not yet calculated";
public String MSG_FORM_NO_PENDING_TRANSFERS = "There are no pending transfers";

public String MSG_GOVERNOR_THRESHOLD_EXCEEDED = "Unable to execute this operation as it exceeded the configured threshold.";
/**
 * The %ERROR_THRESHOLD% and %VALUE% tokens are stored verbatim in the text. Any code that fills
 * them in has to match this exact spelling, including both percent signs. The "\n\n" puts a blank
 * line between the summary sentence and the criteria block.
 */
public String MSG_GRID_GOVERNOR_ERR_THRESHOLD_EXCEEDED = 
"Unable to load the data entry form as the number of data entry cells exceeded the threshold.\n\n"+
		"Criteria: Number of cells\n"+
		"Error Threshold: %ERROR_THRESHOLD%\n"+
		"Current Value: %VALUE%";

/**
 * This uses the same %ERROR_THRESHOLD% / %VALUE% token pair and layout as the form cell-count
 * message, applied to the Planning Unit count.
 */
public String MSG_PU_GOVERNOR_THRESHOLD_EXCEEDED = 
	"Unable to proceed with this operation as the number of Planning Units exceeded the threshold.\n\n"+
	"Criteria: Number of planning units\n"+
	"Error Threshold: %ERROR_THRESHOLD%\n"+
	"Current Value: %VALUE%";


/**
 * This message uses numbered tokens. The 1 suffix belongs to the number-of-blocks criterion and
 * the 2 suffix to the number-of-passes criterion, so the two pairs are filled separately and must
 * not be swapped. A blank line separates the summary and each criterion block.
 */
public String MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED = "Unable to launch the calc as it exceeded one or more thresholds.\n\n"+
"Criteria: Number of blocks\n"+
"Error Threshold: %ERROR_THRESHOLD1%\n"+
"Current Value: %VALUE1%\n\n"+
"Criteria: Number of passes\n"+
"Error Threashold: %ERROR_THRESHOLD2%\n"+
"Current Value: %VALUE2%";

/**
 * This has the same criteria lines and tokens as MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED; only the
 * opening sentence differs. An edit to the criteria lines in one is not carried over to the other.
 */
public String MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED_WARNING = "The calc exceeded one or more thresholds.\n\n"+
"Criteria: Number of blocks\n"+
"Error Threshold: %ERROR_THRESHOLD1%\n"+
"Current Value: %VALUE1%\n\n"+
"Criteria: Number of passes\n"+
"Error Threashold: %ERROR_THRESHOLD2%\n"+
"Current Value: %VALUE2%";

/**
 * This uses the same single token pair as the other one-criterion threshold messages; the
 * criterion here is the number of blocks exported by a mapping.
 */
public String MSG_CUBE_LINK_GOVERNOR_THRESHOLD_EXCEEDED = "Unable to execute the mapping as it exceeded the threshold.\n\n"+
"Criteria: Number of blocks\n"+
"Error Threshold: %ERROR_THRESHOLD%\n"+
"Current Value: %VALUE%";


/**
 * Unlike the neighbouring threshold messages, this one has no tokens, so it never shows a
 * threshold or a current value.
 */
public String MSG_PM_SUBSTATE_FAILED_THRESHOLD_EXCEEDED = "Unable to run data validations as either the number of pages or the number of data entry cells exceeded the threshold.";

/**
 * This uses the same single token pair; the counted quantity is the number of members in one
 * dimension.
 */
public String MSG_NUM_OF_DIM_MBRS_THRESHOLD_EXCEEDED = 
	"Unable to load metadata/data as the number of members in the dimension exceeded the threshold.\n\n"+
	"Criteria: Number of members\n"+
	"Error Threshold: %ERROR_THRESHOLD%\n"+
	"Current Value: %VALUE%";

/**
 * This and the following *_CRITERIA_DETAILS messages are free text with no tokens. Each explains
 * one criterion: cells, Planning Units, blocks, passes, and mapping blocks.
 */
public String MSG_GRID_NUM_OF_CELLS_CRITERIA_DETAILS = "Number of cells has exceeded the optimal range. Consider redesigning the form to reduce the number of cells " +
	"by reducing the number of segments and/or members. Use of suppression options may temporarily reduce the total cells retrieved but " +
	"the total cells may exceed the threshold as data increases.";

public String MSG_GRID_NUM_OF_PUS_CRITERIA_DETAILS = "Number of Planning Units has exceeded the optimal range. Consider redesigning the Planning Unit Hierarchy to reduce the " +
	"number of Planning Units by reducing the selected primary and secondary members.";

public String MSG_GRID_NUM_OF_BLOCKS_CRITERIA_DETAILS = "This rule exceeds the optimal number of blocks processed. Consider adding additional scoping to the business rule to reduce " +
	"the number of blocks processed.";

/**
 * CALCMODE and CREATENONMISSINGBLK are kept in upper case as option names within the message text.
 */
public String MSG_GRID_NUM_OF_PASSES_CRITERIA_DETAILS = "This rule exceeds the optimal number of passes made though the database. Consider optimizing performance by grouping dimensions wherever " +
	"possible when you calculate a series of dimensions. Avoid using parentheses unnecessarily when you calculate a series of formulas. You may also reconsider the usage for CALCMODE and " +
	"CREATENONMISSINGBLK options in the calculation script.";

public String MSG_CUBE_LINK_NUM_OF_BLOCKS_CRITERIA_DETAILS = "The number of blocks from which the data is being exported exceeds the optimal range. Consider adding additional scoping " +
	"to the mapping to reduce the number of blocks processed.";

/**
 * The ordering advice reads as one sentence across two concatenated literals. The space at the end
 * of the first literal keeps the words apart.
 */
public String MSG_HOUR_GLASS_DESIGN_VIOLATED = "Outline dimension order is not optimal. Make sure the dense dimensions are in order from largest (number of members) to smallest " +
	"followed by aggregating sparse dimensions next (largest to smallest or smallest to largest), then non-aggregating sparse dimensions on the bottom (largest to smallest or smallest to largest).";

public String MSG_BLOCK_SIZE_DETAILS = "To optimize calculation performance and data storage, balance data block density and data block size by rearranging the dense and sparse dimension configuration of the database.";

public String MSG_NUM_OF_DIMS_DETAILS = "To optimize calculation performance and data storage, try reducing the number of dimensions.";
public String MSG_NUM_OF_DIM_MBRS_DETAILS = "To optimize calculation performance and data storage, try reducing the number of members in this dimension. Consider purging historical data (along with the corresponding members).";
/**
 * This is the only message here with the HSP_MSG_ prefix; it is a plain sentence with no tokens.
 */
public String HSP_MSG_HEALTHCHECK_ALREADY_IN_PROGRESS = "Cannot complete your request because a health check is already in progress.";

public String LABEL_GOVERNOR = "Application Monitor";
public String LABEL_GOVERNOR_HEADER = "Application Monitor - All Artifacts";
public String LABEL_ALL_ARTIFACTS_PIE_TITLE = "Planning Artifact(s) Distribution";
public String LABEL_ARTIFACT_WISE_DISTRIBUTION = "Artifact-wise statistics";
public String LABEL_FILTERED_FOR = "Filtered for";
public String LABEL_RUN_HEALTHCHECK = "Run Application Monitor";
public String LABEL_ARTIFACTS_DETAILS = "Artifact Details";
public String LABEL_CRITERIA = "Criteria";
public String LABEL_ARTIFACT_TYPE = "Artifact Type";
public String LABEL_ALL_ARTIFACTS = "Artifacts";
/**
 * These three labels form the rating scale for artifact statistics. The _AVG field holds "Fair",
 * not "Average".
 */
public String LABEL_PERF_CRITERIA_GOOD = "Good";
public String LABEL_PERF_CRITERIA_AVG = "Fair";
public String LABEL_PERF_CRITERIA_BAD = "Poor";
public String LABEL_NUM_RECORDS = "No. of record(s)";
public String LABEL_START_TIME = "Start Time";
public String LABEL_END_TIME = "End Time";
public String LABEL_NUM_EXISTING_BLOCKS = "Number of existing blocks";
/**
 * The unit is part of the label text, as with the "(%)" in the block density label below. Change
 * the unit in the text only together with the value it describes.
 */
public String LABEL_BLOCK_SIZE = "Block size (B)";
public String LABEL_POTENTIAL_NUM_OF_BLOCKS = "Potential number of blocks";
public String LABEL_EXISTING_LEVEL0_BLOCKS = "Existing level 0 blocks";
public String LABEL_EXISTING_UPPER_LEVEL_BLOCKS = "Existing upper-level blocks";
public String LABEL_BLOCK_DENSITY = "Block density (%)";
public String LABEL_PERCENTAGE_OF_MAX_BLOCKS_EXISTING = "Percentage of maximum blocks existing";
public String LABEL_COMPRESSION_RATIO = "Compression ratio";
public String LABEL_AVG_CLUSTERING_RATIO = "Average clustering ratio";
public String LABEL_OUTLINE_ORDER = "Outline order";
public String LABEL_ALL_DIMENSIONS = "Dimensions";
public String LABEL_CURRENT_VALUE = "Current Value";
public String LABEL_WARNING_THRESHOLD = "Warning Threshold";
public String LABEL_ERROR_THRESHOLD = "Error Threshold";
public String LABEL_SUG = "Suggestions/Details";
public String MSG_STATS_IN_PROGRESS = "Statistics being computed for artifact(s). This may take a while...";
public String MSG_ARTIFACT_HEALTH_STATUS = "Displays performance statistics for artifacts";

public String LABEL_CELL_COMMENTS_DOC_LINK = "Copy Comments and Document Links";
public String LABEL_SUMMARY_DATA_TABLE_ASO_BSO_DIM_TAB = "Table Contains Mapping of Source Dimensions with Reporting Dimensions";

public String LABEL_TEXT_COLOR = "Text Color";
public String LABEL_SEL_SECTION_STYLE_COLOR = "Select Section Name style and color";
public String LABEL_SAVE_AND_CLOSE_TEXT_STYLE = "Save and Close";
public String LABEL_TEXT_STYLE = "Text Style";

/**
 * The two labels differ only in which part comes before the colon; the colon is literal text in
 * both.
 */
public String LABEL_DISPLAY_PU_NAME_COLON_ALIAS = "Name:Alias";
public String LABEL_DISPLAY_PU_ALIAS_COLON_NAME = "Alias:Name";

public String LABEL_REQD_PARAMETERS = "Required Parameters";

public String LABEL_CELL_ONLY = "Cell Only";

public String LABEL_PREVIEW_MODE = "Preview Mode";

public String LABEL_SHOW_MEMBER_IN_OUTLINE = "Show member in outline";

public String LABEL_APPLY_MASTER_CONTEXT = "Apply Context";
public String LABEL_TOGGLE_MASTER_CONTEXT = "Toggle Apply Context";
/**
 * These are plain display strings, one per shortcut label. The letters are lowercase in the text.
 */
public String MSG_ALT_I="Alt + i";
public String MSG_ALT_J="Alt + j";
public String MSG_ALT_K="Alt + k";
public String MSG_ALT_L="Alt + l";

public String LABEL_ADD_FORMS_TO_SEL = "Add Forms to Selection";

public String LABEL_LEVEL="Level";
public String LABEL_FILTER_BY_LEVEL="Filter By Level";
public String LABEL_FILTER_COMPARE_OPTION="Filter Compare";
public String LABEL_PERIOD="Period";
public String LABEL_FILTER_BY_GENERATION="Filter By Generation";

public String LABEL_FILTER_BY_ATTRIBUTE="Filter by Attribute";
public String  LABEL_GRAPHICS_TO_SELECT_PRESS_ENTER="Graphics. To select press Enter.";
public String LABEL_FILTER_KEEP="Keep";
	public String ID_ENUMENTLABEL_DIRECT_INPUT = "Direct Input";
	public String ID_ENUMENTLABEL_DRIVER_BASED = "Driver Based";
	public String ID_ENUMENTLABEL_HEADCOUNT = "Headcount";
	public String ID_ENUMENTLABEL_REVENUE_PERCENT = "Revenue Percent";
	public String ID_ENUMENTLABEL_EXPENSE_PERCENT = "Expense Percent";

	public String ID_ENUMENTLABEL_SQ_FT = "Square Feet";
	public String ID_ENUMENTLABEL_PROFITABILITY_PERCENT = "Profitability Percent";
	public String ID_ENUMENTLABEL_FACILITIES = "Facilities";
	public String ID_ENUMENTLABEL_G03A = "General and Administrative";
	public String ID_ENUMENTLABEL_SOFTWARE_MAINTENANCE = "Software Maintenance";
	public String ID_ENUMENTLABEL_EQUIPMENT_MAINTENANCE = "Equipment Maintenance";

	public String ID_ENUMENTLABEL_LESSE = "Lessee";
	public String ID_ENUMENTLABEL_LESSOR = "Lessor";

	public String ID_ENUMENTLABEL_ANNUAL = "Annual";
	/**
	 * The frequencies come in two forms, "Semiannual"/"Annual" and "Semiannually"/"Annually", each
	 * in its own field. Which field a caller reads decides which wording is shown.
	 */
	public String ID_ENUMENTLABEL_SEMI22ANNUAL = "Semiannual";
	public String ID_ENUMENTLABEL_SEMI_ANNUALLY = "Semiannually";
	public String ID_ENUMENTLABEL_ANNUALLY = "Annually";
	public String ID_ENUMENTLABEL_BEGINNING_OF_PERIOD = "Beginning of Period";
	public String ID_ENUMENTLABEL_END_OF_PERIOD = "End of Period";

	public String ID_ENUMENTLABEL_ONE_TIME = "One Time";

	public String ID_ENUMENTLABEL_ASSISTANT = "Assistant";
	public String ID_ENUMENTLABEL_MANAGER = "Manager";
	public String ID_ENUMENTLABEL_TECHNICALLEAD = "Technical Lead";
	public String ID_ENUMENTLABEL_DIRECTOR = "Director";
	public String ID_ENUMENTLABEL_VP = "VP";

	public String ID_ENUMENTLABEL_SYSTEM_ADMINISTRATION = "System Administration";
	public String ID_ENUMENTLABEL_TECH_SUPPORT = "Technical Support";
	public String ID_ENUMENTLABEL_SYSTEMS_PROGRAMMER = "Systems Programmer";
	public String ID_ENUMENTLABEL_CLIENT_APPLICATIONS_PROGRAMMER = "Client Applications Programmer";
	public String ID_ENUMENTLABEL_SERVER00WEB_APPLICATIONS_PROGRAMMER = "Server/Web Applications Programmer";
	public String ID_ENUMENTLABEL_PROJECT_MANAGER = "Project Manager";
	public String ID_ENUMENTLABEL_QUALITY_ASSURANCE00TESTING = "Quality Assurance/Testing";
	public String ID_ENUMENTLABEL_CUSTOMER_SERVICE = "Customer Service";
	public String ID_ENUMENTLABEL_DATA_ENTRY = "Data Entry";
	public String ID_ENUMENTLABEL_DATABASE_DESIGNER = "Database Designer";
	public String ID_ENUMENTLABEL_SOFTWARE_ENGINEER = "Software Engineer";
	public String ID_ENUMENTLABEL_SENIOR_SOFTWARE_ENGINEER = "Senior Software Engineer";
	public String ID_ENUMENTLABEL_HARDWARE_DESIGNER = "Hardware Designer";
	public String ID_ENUMENTLABEL_SALES_MANAGER = "Sales Manager";
	/**
	 * Holds the same text as ID_ENUMENTLABEL_TECH_SUPPORT. Each field must be edited on its own to
	 * keep the two alike.
	 */
	public String ID_ENUMENTLABEL_TECHNICAL_SUPPORT = "Technical Support";
	public String ID_ENUMENTLABEL_SECURITY_EXPERT = "Security Expert";
	public String ID_ENUMENTLABEL_NETWORK_EXPERT = "Network Expert";
	public String ID_ENUMENTLABEL_WEBMASTER = "Web Master";

	/**
	 * Ten band labels run from "0-10%" to "90-100%", each 10 points wide. Each inner bound appears
	 * in two labels; for example, 10 ends "0-10%" and starts "10-20%". The text alone does not say
	 * which band a value of exactly 10 belongs to.
	 */
	public String ID_ENUMENTLABEL_0221033 = "0-10%";
	public String ID_ENUMENTLABEL_10222033 = "10-20%";
	public String ID_ENUMENTLABEL_20223033 = "20-30%";
	public String ID_ENUMENTLABEL_30224033 = "30-40%";
	public String ID_ENUMENTLABEL_40225033 = "40-50%";
	public String ID_ENUMENTLABEL_50226033 = "50-60%";
	public String ID_ENUMENTLABEL_60227033 = "60-70%";
	public String ID_ENUMENTLABEL_70228033 = "70-80%";
	public String ID_ENUMENTLABEL_80229033 = "80-90%";
	public String ID_ENUMENTLABEL_902210033 = "90-100%";
	public String ID_ENUMENTLABEL_LEVEL1 = "Level1";
	public String ID_ENUMENTLABEL_LEVEL2 = "Level2";
	public String ID_ENUMENTLABEL_LEVEL3 = "Level3";

	public String ID_ENUMENTLABEL_NON_BILLABLE = "Non Billable";

	public String ID_ENUMENTLABEL_ANNUAL_BY_FISCAL_YEAR = "Annual by Fiscal Year";
	public String ID_ENUMENTLABEL_MULTI22YEAR = "Multi-Year";

	public String ID_ENUMENTLABEL_CAPITAL = "Capital";
	public String ID_ENUMENTLABEL_CONTRACT = "Contract";
	public String ID_ENUMENTLABEL_INDIRECT = "Indirect";
	public String ID_ENUMENTLABEL_PROJECT = "Project";

	public String ID_ENUMENTLABEL_TASK = "Task";

	public String ID_ENUMENTLABEL_NA = "NA";

	public String ID_ENUMENTLABEL_OWNER = "Owner";
	public String ID_ENUMENTLABEL_PROVIDER = "Provider";

	public String ID_ENUMENTLABEL_VERY_LOW = "Very Low";
	public String ID_ENUMENTLABEL_VERY_HIGH = "Very High";

	public String ID_ENUMENTLABEL_ACTIVE = "Active";
	public String ID_ENUMENTLABEL_PROPOSED = "Proposed";
	public String ID_ENUMENTLABEL_APPROVED = "Approved";
	public String ID_ENUMENTLABEL_CLOSED = "Closed";
	public String ID_ENUMENTLABEL_ON22HOLD = "On-hold";
	/**
	 * Differs from ID_ENUMENTLABEL_ANNUAL_BY_FISCAL_YEAR in capitals and hyphen ("Annual By
	 * Fiscal-Year" against "Annual by Fiscal Year"). String equality treats the two as different
	 * labels.
	 */
	public String ID_ENUMENTLABEL_ANNUAL_BY_FISCAL22YEAR = "Annual By Fiscal-Year";
	public String ID_ENUMENTLABEL_ANNUAL_WITH_CARRY22OVER_BUDGETS = "Annual With Carry-Over Budgets";
	public String ID_ENUMENTLABEL_TIME_03_MATERIAL = "Time and Material";
	public String ID_ENUMENTLABEL_COST22PLUS = "Cost Plus";
	public String ID_ENUMENTLABEL_FIXEDPRICE = "Fixed Price";
	public String ID_ENUMENTLABEL_REJECTED = "Rejected";
	/**
	 * These labels are digit strings, not numbers. Parsing them gives 1 to 5, and string order
	 * matches numeric order here only because each label is a single character.
	 */
	public String ID_ENUMENTLABEL_1 = "1";
	public String ID_ENUMENTLABEL_2 = "2";
	public String ID_ENUMENTLABEL_3 = "3";
	public String ID_ENUMENTLABEL_4 = "4";
	public String ID_ENUMENTLABEL_5 = "5";

	public String ID_ENUMENTLABEL_OPEN = "Open";
	public String ID_ENUMENTLABEL_BOTH = "Both";
	public String ID_ENUMENTLABEL_MATERIAL = "Material";
	public String ID_ENUMENTLABEL_SUBCONTRACTOR = "Subcontractor";
	public String ID_ENUMENTLABEL_OTHER = "Other";

	public String ID_ENUMENTLABEL_INTERNAL = "Internal";
	public String ID_ENUMENTLABEL_EXTERNAL = "External";

	public String ID_ENUMENTLABEL_LABOR = "Labor";

	public String ID_ENUMENTLABEL_LAND = "Land";
	public String ID_ENUMENTLABEL_CRANE = "Crane";
	public String ID_ENUMENTLABEL_CEMENT = "Cement";
	public String ID_ENUMENTLABEL_CONCRETEBRICKS = "Concrete Bricks";
	public String ID_ENUMENTLABEL_EARTHMOVERS = "Earth Movers";
	public String ID_ENUMENTLABEL_IRONBARS = "Iron Bars";
	public String ID_ENUMENTLABEL_CEMENTMIXER = "Cement Mixer";
	public String ID_ENUMENTLABEL_ELECTRICITYEQUIPMENTS = "Electrical Equipment";
	public String ID_ENUMENTLABEL_PLUMBINGEQUIPMENTS = "Plumbing Equipment";

	public String ID_ENUMENTLABEL_AFTER_COMPLETION = "After Completion";
	public String ID_ENUMENTLABEL_WHEN_BILLED = "When Billed";

	public String ID_ENUMENTLABEL_RECOGNIZE = "Recognize";

	public String ID_ENUMENTLABEL_MAINTENANCE = "Maintenance";
	public String ID_ENUMENTLABEL_OTHER_REVENUES_03_GAINS = "Other Revenues and Gains";
	public String ID_ENUMENTLABEL_SALES_REVENUE = "Sales Revenue";

	public String ID_ENUMENTLABEL_J2EE = "J2EE";
	public String ID_ENUMENTLABEL_C = "C";
	public String ID_ENUMENTLABEL_PROJECT_MANAGEMENT = "Project Management";
	public String ID_ENUMENTLABEL_ORACLE_HYPERION_PLANNING = "Oracle Hyperion Planning";
	public String ID_ENUMENTLABEL_ORACLE_DB = "Oracle DB";
	public String ID_ENUMENTLABEL_LOCALIZATION = "Localization";
	public String ID_ENUMENTLABEL_ESSBASE = "Essbase";
	public String ID_ENUMENTLABEL_MANUAL_TESTING = "Manual Testing";
	public String ID_ENUMENTLABEL_AUTOMATION = "Automation";
	public String ID_ENUMENTLABEL_PERFORMANCE_TESTING = "Performance Testing";

	public String ID_ENUMENTLABEL_NOTAPPLICABLE = "Not Applicable";

	public String ID_ENUMENTLABEL_EVENLY_SPLIT = "Evenly Split";
	public String ID_ENUMENTLABEL_FILL = "Fill";
	/**
	 * Holds the same text as ID_ENUMENTLABEL_EVENLY_SPLIT. The two fields are independent, so
	 * editing one leaves the other unchanged, and the two entries would then show different
	 * wording.
	 */
	public String ID_ENUMENTLABEL_EVENLYSPLIT = "Evenly Split";


	public String ID_ENUMENTLABEL_PLANT_03_MACHINERY = "Plant and Machinery";
	public String ID_ENUMENTLABEL_RESEARCH_03_DEVELOPMENT = "Research and Development";
	public String ID_ENUMENTLABEL_INFRASTRUCTURE_DEVELOPMENT = "Infrastructure Development";

	public String ID_ENUMENTLABEL_PER_HOUR = "Per Hour";
	public String ID_ENUMENTLABEL_PER_UNIT = "Per Unit";
	public String ID_ENUMENTLABEL_PER_SQ66_FT66 = "Per Square Foot";
	public String ID_ENUMENTLABEL_PER_QUINTAL = "Per Quintal";
	public String ID_ENUMENTLABEL_PER_TONNE = "Per Tonne";
	public String ID_ENUMENTLABEL_PER_FT66 = "Per Foot";
	public String ID_ENUMENTLABEL_PER_POUND = "Per Pound";
	/**
	 * Holds the same text as ID_ENUMENTLABEL_FIXEDPRICE. The two are separate fields and do not
	 * follow each other.
	 */
	public String ID_ENUMENTLABEL_FIXED_PRICE = "Fixed Price";
	public String ID_ENUMENTLABEL_PER_ANNUM = "Per Annum";
	public String ID_ENUMENTLABEL_PPP_MODEL = "PPP Model";
	public String ID_ENUMENTLABEL_PER_CUBIC_YARD = "Per Cubic Yard";
	public String ID_ENUMENTLABEL_FOR_EACH = "For Each";
	public String ID_ENUMENTLABEL_PER_BARREL = "Per Barrel";
	public String ID_ENUMENTLABEL_PER_PASSENGER = "Per Passenger";
	public String ID_ENUMENTLABEL_PER_SPACE = "Per Space";

	/**
	 * Each prompt text ends with a colon, unlike ID_PRMTEXT_VERSION and ID_PRMTEXT_SCENARIO
	 * further down, which carry none.
	 */
	public String ID_PRMTEXT_ENTER_VERSION07 = "Enter Version:";
	public String ID_PRMTEXT_ENTER_ENTITY07 = "Enter Entity:";
	public String ID_PRMTEXT_ENTER_PROJECT07 = "Enter Project:";
	public String ID_PRMTEXT_ENTER_SCENARIO07 = "Enter Scenario:";
	public String ID_PRMTEXT_ENTER_CURRENCY07 = "Enter Currency:";
	public String ID_PRMTEXT_ASSIGNMENT_END_DATE07 = "Assignment End Date:";
	public String ID_PRMTEXT_ASSIGNMENT_START_DATE07 = "Assignment Start Date:";
	public String ID_PRMTEXT_ALLOCATED_PERCENTAGE07 = "Allocated Percentage:";
	/**
	 * Keeps a space before the colon, as do the other prompts whose names end in _07. The prompts
	 * whose names end in 07 without the underscore have no space.
	 */
	public String ID_PRMTEXT_ASSIGNMENT_02PROJECT_DURATION01_02Y00N01_07 = "Assignment (Project Duration) (Y/N) :";
	public String ID_PRMTEXT_ASSET_DETAIL07 = "Asset Detail:";
	public String ID_PRMTEXT_ASSET_CAPACITY07 = "Asset Capacity:";
	public String ID_PRMTEXT_ASSET_ID07 = "Asset ID:";
	public String ID_PRMTEXT_ASSET_USAGE_PER_BASE_PERIOD07 = "Asset Usage per Base Period:";
	public String ID_PRMTEXT_CAPACITY_UOM07 = "Capacity UOM:";
	public String ID_PRMTEXT_COST_UOM07 = "Cost UOM:";
	public String ID_PRMTEXT_ENTER_STAGGERED_VALUE = "Enter Staggered Value:";
	public String ID_PRMTEXT_IN_SERVICE_DATE07 = "In Service Date:";
	public String ID_PRMTEXT_SPREAD_02Y00N01_07 = "Spread (Y/N) :";
	/**
	 * Unlike ID_PRMTEXT_CAPACITY_UOM07, this text has a space before the colon. Both fields exist,
	 * so the shown form depends on which name a caller reads.
	 */
	public String ID_PRMTEXT_CAPACITY_UOM_07 = "Capacity UOM :";
	/**
	 * Differs from ID_PRMTEXT_ASSET_CAPACITY07 only by the space before the colon. Edit both to
	 * keep the wording alike.
	 */
	public String ID_PRMTEXT_ASSET_CAPACITY_07 = "Asset Capacity :";
	
	public String ID_PRMTEXT_RESOURCE_ID07 = "Resource ID:";
	public String ID_PRMTEXT_UNITS_REQUIRED07 = "Units Required:";
	public String ID_PRMTEXT_CAR_NO6607= "Car Number:";
	public String ID_PRMTEXT_RESOURCE_CLASS07 = "Resource Class:";
	public String ID_PRMTEXT_SPREADING_LOGIC07 = "Spreading Logic:";
	public String ID_PRMTEXT_ASSET_CLASS_07 = "Asset Class :";
	/**
	 * Differs from ID_PRMTEXT_ASSET_DETAIL07 only by the space before the colon. Edit both to keep
	 * the wording alike.
	 */
	public String ID_PRMTEXT_ASSET_DETAIL_07 = "Asset Detail :";
	public String ID_PRMTEXT_PAYMENT_TIMING07 ="Payment Timing:";
	public String ID_PRMTEXT_ID07 ="ID:";
	public String ID_PRMTEXT_IMPLICIT_INTEREST_RATE07 ="Implicit Interest Rate:";
	public String ID_PRMTEXT_LEASE_PAYMENT07 ="Lease Payment:";
	public String ID_PRMTEXT_PURCHASE_PRICE_AT_END_OF_LEASE07 ="Purchase Price at End of Lease:";
	public String ID_PRMTEXT_DOWN_PAYMENT07 ="Down Payment:";
	public String ID_PRMTEXT_ASSET_VALUE_AT_START_OF_LEASE07 ="Asset Value at Start of Lease:";
	public String ID_PRMTEXT_SECOND_HAND_MARKET_VALUE_02SALVAGE_VALUE0107 = "Second hand market value (Salvage Value):";
	public String ID_PRMTEXT_OWNERSHIP_AFTER_LEASE_TERM07 = "Ownership After Lease Term:";
	public String ID_PRMTEXT_PAYMENT_FREQUENCY07 = "Payment Frequency:";
	public String ID_PRMTEXT_LEASE_DATE07 = "Lease Date:";
	public String ID_PRMTEXT_LEASE_TERM_02IN_YEARS0107 = "Lease Term (In Years):";
	public String ID_PRMTEXT_ASSET_AGE_AT_START_OF_LEASE_02YEARS0107 = "Asset Age at Start of Lease (In Years):";
	public String ID_PRMTEXT_MAJOR_ASSET_07 = "Major Asset :";
	public String ID_PRMTEXT_ASSET_CAPACITY_AFTER_IMPROVEMENT_07= "Asset Capacity after Improvement :" ;
	public String ID_PRMTEXT_MAPPED_ASSET_DETAIL07 = "Mapped Asset Detail:";
	public String ID_PRMTEXT_SOURCE_PROJECT07 = "Source Project:" ;
	public String ID_PRMTEXT_DEST_PROJECT07 = "Destination Project:" ;
	public String ID_PRMTEXT_SOURCE_ASSET_DETAIL07 = "Source Asset Detail:";
	public String ID_PRMTEXT_RECONCILED_ASSET_DETAIL07 = "Reconciled Asset Detail:";
	public String ID_PRMTEXT_PROJECT07 = "Project:";
	public String ID_PRMTEXT_NEW_ASSET_DETAIL07 = "New Asset Detail:";
	public String ID_PRMTEXT_RECONCILED_ASSET_CLASS07 = "Reconciled Asset Class:";
	public String ID_PRMTEXT_CIP_ASSET_DETAIL07= "CIP Asset Detail:";
	public String ID_PRMTEXT_CIP_ASSET_CLASS07= "CIP Asset Class:";
	public String ID_PRMTEXT_CAPITAL_PROJECT07= "Capital Project:";
	public String ID_PRMTEXT_DESTINATION_EXISTING_PROJECT07= "Destination Existing Project:";
	public String ID_PRMTEXT_SOURCE_NEW_PROJECT07= "Source New Project:";
	public String ID_PRMTEXT_LINE_ITEM07= "Line Item:";
	public String ID_PRMTEXT_ASSET_TO_BE_TRANSFERRED07= "Asset to be Transferred:";
	
	/**
	 * Bare member names with no colon, unlike the prompts above.
	 */
	public String ID_PRMTEXT_VERSION = "Version";
	public String ID_PRMTEXT_SCENARIO = "Scenario";
	
	/**
	 * The only form message here. It is a full sentence with its own closing period.
	 */
	public String ID_FORM_MSG_RIGHT22CLICK_AND_ADD_ASSETS = "Right-click and add assets.";
	/**
	 * Each error text is a complete sentence ending in a period and holds no placeholders. Any
	 * value to be shown with it, such as a unit count or date, has to be added around the text.
	 */
	public String ID_Err_THE_ASSET_UNITS_SPECIFIED_ARE_GREATER_THAN_THE_ASSET_UNITS_AVAILABLE_AT_THE_ENTITY = "The asset units specified exceed the asset units available for the entity.";
	public String ID_Err_ASSET_ASSIGNMENT_DATES_SHOULD_NOT_BE_ENTERED_IF_ASSIGNMENT_IS_SET_TO_THE_PROJECT_DURATION = "Asset assignment dates should not be entered if the assignment is set to the project duration.";
	/**
	 * Differs from the message below by "only" and a trailing period in the name. The two texts
	 * are distinct, so each can be edited without touching the other.
	 */
	public String ID_Err_PLEASE_ENTER_EITHER_ASSET_USAGE_ONLY_OR_ALLOCATED_PERCENTAGE_ONLY_ = "Enter either Asset Usage only or Allocated Percentage only.";
	public String ID_Err_PLEASE_ENTER_EITHER_ASSET_USAGE_OR_ALLOCATED_PERCENTAGE = "Enter either Asset Usage or Allocated Percentage.";
	/**
	 * As worded, the text excludes exactly 100%. An allocation of 100 falls outside what it asks
	 * for.
	 */
	public String ID_Err_PLEASE_ENTER_ALLOCATION_PERCENTAGE_BELOW_10033 = "Enter an allocation percentage that is less than 100%.";
	public String ID_Err_ASSET_USAGE_CANNOT_BE_GREATER_THAN_ASSET_CAPACITY = "Asset Usage cannot exceed Asset Capacity.";
	public String ID_Err_ASSET_USAGE_IN_HOURS_PER_MONTH_HAS_CROSSED_THE_LIMIT_OF_ASSET_CAPACITY = "Asset Usage in hours per month has surpassed the Asset Capacity limit.";
	public String ID_Err_ASSIGNMENT_START_DATE_CANNOT_BE_LESS_THAN_IN_SERVICE_DATE = "The Assignment Start Date cannot precede the In Service Date.";
	public String ID_Err_ASSET_ASSIGNMENT_START_DATE_CANNOT_BE_GREATER_THAN_ASSIGNMENT_END_DATE = "The Asset Assignment Start Date must precede the Assignment End Date.";
	public String ID_Err_ASSET_ASSIGNMENT_START_AND_END_DATE_MUST_BE_WITHIN_PROJECT_START_AND_END_DATE = "The Asset Assignment Start and End dates must occur within the Project Start and End dates.";
	public String ID_Err_THE_IN_SERVICE_DATE_FOR_THE_IMPROVEMENT_CANNOT_BE_LESS_THAN_THE_IN_SERVICE_DATE_FOR_THE_BASE_ = "The In Service Date for the improvement cannot precede the In Service Date for the Base Asset.";
	public String ID_Err_THE_PURCHASE_DATE_FOR_THE_IMPROVEMENT_CANNOT_BE_LESS_THAN_THE_PURCHASE_DATE_FOR_THE_BASE_ASSE = "The Purchase Date for the improvement cannot precede the Purchase Date for the Base Asset.";
	public String ID_Err_SALVAGE_VALUE_CANNOT_BE_GREATER_THAN_THE_ASSET_RATE66= "The Salvage Value cannot exceed the Asset Rate.";
	public String ID_Err_THE_RETIRE_DATE_FOR_AN_ASSET_SHOULD_BE_GREATER_THAN_THE_PURCHASE_DATE_FOR_THE_ASSET = "The Retire Date for an asset should be greater than the purchase date for the asset.";
	public String ID_Err_THE_RETIRE_DATE_FOR_AN_ASSET_SHOULD_BE_GREATER_THAN_THE_DELAYED_START_DATE_FOR_THE_ASSET = "The Retire Date for an asset should be greater than the delayed start date for the asset.";
	public String ID_Err_THE_ASSET_HAS_BEEN_TRANSFERRED_OUT_ALREADY = "The Asset has been transferred out already.";
        public String ID_Err_CAPITAL_PROJECT_IS_ALREADY_MAPPED_TO_A_CIP_ASSET66 = "The Capital Project is already mapped to a CIP Asset.";
	public String ID_Err_IN_SERVICE_DATE_CANNOT_BE_LESS_THAN_CONSTRUCTION_END_DATE= "The In Service date cannot precede the Construction End date.";
	public String ID_Err_THE_ASSET_HAS_BEEN_ASSIGNED_TO_A_PROJECT66_RELEASE_THE_ASSET_FROM_THE_PROJECT_BEFORE_RETIRING = "The asset has been assigned to a project. Unassign the asset from the project before retiring the asset.";
	public String ID_Err_THE_ASSET_HAS_BEEN_ASSIGNED_TO_A_PROJECT66_RELEASE_THE_ASSET_FROM_THE_PROJECT_BEFORE_TRANSFER = "The asset has been assigned to a project. Unassign the asset from the project before transferring the asset.";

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
  public String OPERATOR_IGNORE = "~";  
  public String OPERATOR_ADD = "+";
  public String OPERATOR_SUBTRACT = "-";
  public String OPERATOR_MULTIPLY = "*";
  public String OPERATOR_DIVIDE = "/";
  public String OPERATOR_PERCENT = "%";
  public String OPERATOR_NEVER = "^";
  
  
  
  
  public String LABEL_SUBACCOUNTTYPE_NONE = "None";
  public String LABEL_SUBACCOUNTTYPE_PAYROLL = "Payroll";
  public String LABEL_SUBACCOUNTTYPE_BONUS = "Bonus";
  public String LABEL_SUBACCOUNTTYPE_OVERTIME = "Overtime";
  public String LABEL_SUBACCOUNTTYPE_TURNOVER = "Turnover";
  public String LABEL_SUBACCOUNTTYPE_PAYROLL_TAXES = "Payroll taxes";
  public String LABEL_SUBACCOUNTTYPE_NEWHIRE = "New Hire";
  public String LABEL_SUBACCOUNTTYPE_OTHER = "Other Expenses";
  public String LABEL_SUBACCOUNTTYPE_OVERTIME_ASSUMPTION = "Overtime Assumption";
  public String LABEL_SUBACCOUNTTYPE_TURNOVER_ASSUMPTION = "Turnover Assumption";

  //----------------------------------------------------------------
  // Load From Strategic Finance
  //----------------------------------------------------------------
  public String LABEL_LRP_DIMENSIONS = "Strategic Finance Dimensions";
  public String LABEL_LRP_STD_DIMENSIONS = "Standard Dimensions";
  public String LABEL_LRP_CUST_DIMENSIONS = "Custom Dimensions";
  public String LABEL_LRP_AVAIL_DIMENSIONS = "Available Dimensions";  
  public String LABEL_LRP_SEL_DIMENSIONS = "Selected Dimensions";    
  public String MSG_LRP_DIMENSIONS = "Please select atleast one dimension to be loaded";
  public String LABEL_LRP_CURRENCY = "Currency Preferences";
  public String MSP_LRP_CURRENCY = "Select 'Multiple currencies' in Currencies dialog in order to load Currency information from Strategic Finance";
  public String LABEL_LRP_CALENDAR_SUMMARY = "Calendar information from Strategic Finance";
  public String LABEL_LRP_CALENDAR_STRT_YEAR = "Start Year";
  public String LABEL_LRP_CALENDAR_END_YEAR = "End Year";
  public String LABEL_LRP_CALENDAR_TIME = "Calendar Time";
  public String LABEL_LRP_CALENDAR_FAMILY = "Calendar Family";
  public String LABEL_LRP_CALENDAR_DAYS_YR = "Days Per Year";
  public String LABEL_LRP_CALENDAR_MONTHS_YR = "Months per Year";
  public String LABEL_LRP_CALENDAR_YR_END_TYPE = "Year End Type";
  public String LABEL_LRP_CALENDAR_YR_END_DAY = "Year End Day";
  public String LABEL_LRP_CALENDAR_FSCL_YR_END_MONTH = "Fiscal Year End Month";
  public String LABEL_LRP_CALENDAR_FSCL_YR_END_WEEK = "Fiscal Year End Week";
  public String LABEL_LRP_CALENDAR_4MONTH_QTR = "Four Month Quarter";
  public String LABEL_LRP_CALENDAR_MONTH_4WK_53 = "Month for week 53";
  public String LABEL_LRP_CALENDAR_5WEEK_MONTH = "Five week month";
  public String MSG_LRP_SERVER_CONN_FAIL = "Could not establish connection to Strategic Finance server at %HSF_SERVER%";

  //----------------------------------------------------------------
  // Add Web Application   
  //----------------------------------------------------------------

  public String LABEL_AW_STD = "Standard";
  public String LABEL_AW_SPEC = "Specialized";
  public String MSG_VALID_ALHANUMERIC_UNDERSCORE_CHECK = "The value entered is invalid. Spaces are not allowed. The value must contain only alpha numeric characters or '_'.";
    
  
  public String LABEL_INITIALIZE_BSP = "Initialize BSP";
  public String LABEL_TITLE_MOVE_TASKS = "Move Task(s)";
  
  //----------------------------------------------------------------
  // Grid Analysis
  //----------------------------------------------------------------


  public String GRID_NUM_OF_CELLS_CRITERIA = "Number of cells";
  public String COMPOSITE_CRITERIA = "Composite criteria";
  /**
   * Value equals the field name, so getADFHTMLResource returns it as is.
   */
  public String CALC_NUM_OF_CALC_DIMORALL_CRITERIA = "CALC_NUM_OF_CALC_DIMORALL_CRITERIA";
  public String CALC_SYNC_NUM_OF_BLOCKS_CRITERIA = "Number of blocks";
  public String CALC_SYNC_NUM_OF_PASSES_CRITERIA = "Number of passes";
  /**
   * Several fields share the same text, such as the three "Number of blocks" entries. Each is
   * looked up by its own name and can change on its own.
   */
  public String CALC_ASYNC_NUM_OF_BLOCKS_CRITERIA = "Number of blocks";
  public String CALC_ASYNC_NUM_OF_PASSES_CRITERIA = "Number of passes";
  public String NUM_OF_PUS_CRITERIA = "Number of planning units";
  
  public String PLAN_TYPE_BLOCK_SIZE_CRITERIA = "Block size (B)";
  public String PLAN_TYPE_NUM_OF_DIMS_CRITERIA = "Number of dimensions";
  public String NUM_OF_ACCOUNTS_CRITERIA = "Number of accounts";
  public String NUM_OF_ENTITIES_CRITERIA = "Number of entities";
  public String NUM_OF_SCENARIOS_CRITERIA = "Number of scenarios";
  public String NUM_OF_VERSIONS_CRITERIA = "Number of versions";
  public String NUM_OF_YEARS_CRITERIA = "Number of years";
  public String NUM_OF_CURRENCIES_CRITERIA = "Number of currencies";
  public String NUM_OF_PERIODS_CRITERIA = "Number of time periods";
  public String NUM_OF_CUSTOM_DIM_MBRS_CRITERIA = "Number of members";
  public String CUBE_LINK_NUM_OF_BLOCKS_CRITERIA = "Number of blocks";
  
  //----------------------------------------------------------------
  // Application Settings / Partitions
  //----------------------------------------------------------------
  
  public String MSG_DEL_PARTITION = "Are you sure you want to delete the %par_type% partition from %par_src% to %par_tgt% ?";  
  public String BUTTON_REFRESH_PARTITION = "Refresh Partition";
  public String BUTTON_ADD_PARTITION = "Add Partition";
  public String BUTTON_EDIT_PARTITION = "Edit Partition";
  public String LABEL_DEL_PARTITION = "Delete Partition";
  public String BUTTON_VIEW_PARTITION = "View Partition";
  public String ASOBSO_NO_PARTITIONS = "No partitions are available. Click Add to create a new partition.";    
  public String LABEL_PART_SRC = "Source";
  public String LABEL_PART_SRC_COMM = "Source Comment";
  public String LABEL_PART_TGT = "Target";
  public String LABEL_PART_TGT_COMM = "Target Comment";
  public String LABEL_PARTITION_CONNECTION = "Connection";
  public String LABEL_PARTITION_TYPE = "Type";
  public String LABEL_PART_TYPE_REP = "Replicated";
  public String LABEL_PART_TYPE_LINK = "Linked";
  public String LABEL_PART_TYPE_TRANS = "Transparent";
  public String LABEL_PART_OTL_CHANGES = "Outline changes move in same direction as data";
  public String LABEL_PART_CAN_UPDATE = "The target partition can be updated";
  public String LABEL_PART_SRC_APP = "Source Application";
  public String LABEL_PART_TGT_APP = "Target Application";
  public String LABEL_PART_SRC_PLAN_TYPE = "Source Plan Type";
  public String LABEL_PART_TGT_PLAN_TYPE = "Target Database";
  public String LABEL_PART_COMMENT = "Comment";
  
  public String LABEL_PART_AREAS = "Areas";
  public String LABEL_PART_SRC_AREA = "Source Area";
  public String LABEL_PART_TGT_AREA = "Target Area";

  public String BUTTON_PART_ADD_AREA = "Add Area";
  public String BUTTON_PART_DEL_AREA = "Delete Area";
  
  public String LABEL_PART_MAPPINGS = "Mappings";
  public String LABEL_PART_SRC_MAPPINGS = "Source Mapping";
  public String LABEL_PART_TGT_MAPPINGS = "Target Mapping";

  public String BUTTON_PART_ADD_MAPPING = "Add Mapping";
  public String BUTTON_PART_DEL_MAPPING = "Delete Mapping";  
  
  public String LABEL_PART_SAVE = "Save";
  public String LABEL_PART_VALIDATE = "Validate";
  public String LABEL_PART_CANCEL = "Cancel";
  
  //----------------------------------------------------------------
  // Application Settings / Access Control
  //----------------------------------------------------------------
  
  public String ACCESS_CONTROL = "Access Control";
  public String LABEL_SERVICE_ADMIN = "Service Administrator";
  public String LABEL_POWER_USER = "Power User";  
  public String LABEL_VIEWER_USER = "Viewer";  

  
  public String WARN_ESSBASE_RTC_NOT_EXPECTED = "Warning!!! Not expected version of Essbase RTC.";
  public String LABEL_NAVIGATOR = "Navigator";
  public String LABEL_ANNOUNCEMENT ="Announcement";
  public String LABEL_ANNOUNCEMENTS ="Announcements";

  public String ANNOUNCEMENT_START_DATE ="Start Date";
  public String ANNOUNCEMENT_EXPIRE_DATE ="End Date";
  public String ANNOUNCEMENT_EXPIRE_BEFORE_START ="Expire Date must be after Start Date.";
  public String MSG_ANNOUNCEMENT ="Create or edit announcements that are displayed to users the next time they sign in.";
  public String CREATE_ANNOUNCEMENT="Create Announcement";
  public String EDIT_ANNOUNCEMENT="Edit Announcement";
  public String ANNOUNCEMENT_CONTENT="Content";
  public String MSG_ANNOUNCEMENT_SUBJECT_CANNOT_BE_NULL_OR_EMPTY="Subject cannot be NULL or empty";
  public String MSG_ANNOUNCEMENT_START_DATE_CANNOT_BE_NULL = "Start Date cannot be NULL";
  public String MSG_ANNOUNCEMENT_INVALID_START_DATE_FORMAT="Invalid Start Date format - %STR_DATE%";
  public String MSG_ANNOUNCEMENT_INVALID_END_DATE_FORMAT="Invalid End Date format - %STR_DATE%";
  
  public String MSG_SUBJECT_ALREADY_EXISTS = "Announcement with the subject %SUB_NAME% already exists.";

  public String APPEARANCE ="Appearance";
  public String THEME ="Theme";  
  public String THEME_DARK_BLUE = "Dark Blue";
  public String THEME_LIGHT_BLUE = "Light Blue";  
  public String THEME_CRISP_GREEN = "Crisp Green";  
  public String THEME_DARK_GREY = "Dark Grey";  
  public String THEME_BRIGHT_BLUE = "Bright Blue";
  public String THEME_STEEL_GREY = "Steel Grey";

  public String LOGO_URL = "Logo URL";
  public String WM_URL = "Watermark URL";
  public String LABEL_SHAPE = "Shape";
  public String SHAPE_OBLONG= "Oblong";
  public String SHAPE_ROUND= "Round";
  public String SHAPE_SQUARE= "Square";
  public String BASE_COLOR ="Base Color";
  public String ICON_STYLE ="Icon Style";
  public String ICON_STYLE_FLAT_DARK= "Flat Dark";
  public String ICON_STYLE_FLAT_LIGHT= "Flat Light";
  public String ICON_STYLE_MATTE= "Matte";
  public String ICON_STYLE_RICH= "Rich";
  public String ICON_STYLE_SHINY= "Shiny";


  public String LABEL_SIGN_IN = "Sign In";
  public String LABEL_SIGN_OUT = "Sign Out";
  
  //-----------------------------------------------------------------------
  // Fuse resources
  //-----------------------------------------------------------------------
  public String LABEL_ACCESIBILITY = "Accessibility";
  public String LABEL_MODE = "Mode";
  public String LABEL_FUSE_DESKTOP = "Fuse Desktop";
  public String LABEL_FUSE_MOBILE = "Fuse Tablet";
  public String LABEL_COMPLETE_DESKTOP = "Complete Desktop";
  public String LABEL_TABLET_ACCESS = "Tablet Access";
  public String LABEL_SELECT_ARTIFACTS_FOR_FUSE = "Tablet Access Setup";
  
  public String LABEL_TASKS = "Tasks";
  public String LABEL_SELECT_TASKS = "Add/Remove Tasks";
  public String LABEL_SELECT_RULES = "Add/Remove Rules";
  
  public String LABEL_TASK_SEARCH_PLACEHOLDER = "Enter any character in task name";
  public String LABEL_EDIT_PAGE_POV = "Edit Members";
  public String LABEL_SHOW_MORE_MEM = "View Other Members";
  
  public String LABEL_APPLY_CELL_STYLE = "Cell Styles";
  public String LABEL_APPLY_CUSTOM_STYLE = "Custom Styles";
  
  public String MSG_LOGIN_WELCOME = "Welcome, %USER_NAME%. Click or tap the arrow next to the application you want to launch."; 
  public String MSG_REDIRECT_SECURED_URL = "You are being redirected, please wait..."; 
  

  //-----------------------------------------------------------------------
  // Commit, Copy, Update DP Messages
  //-----------------------------------------------------------------------
  
  public String LABEL_DP_COPY_JUSTIFICATION = "Copy Justification";
  public String LABEL_DP_COPY_ATTRIBUTES = "Copy Attribute Values";
  public String LABEL_DP_COPY_NOSETUP_ON_TGT = "Before you can copy decision packages, an administrator must first copy the baseline budget and all associated attributes and justification criteria to the target.";

  public String MSG_CDP_SVE_JOB_ALREADY_IN_PROGRESS = "Decision package data for %SCENARIO_NAME%, %VERSION_NAME%, %ENTITY_LIST% is being copied. Wait until the process is complete.";

  //-----------------------------------------------------------------------
  // Layout manager / composite forms
  //-----------------------------------------------------------------------
  public String ALT_LM_ADD_AND_REMOVE_FORMS = "Add and Remove Forms";
  public String ALT_LM_ADD_DIMENSION_LABEL = "Add Dimension Label";
  public String ALT_LM_REMOVE_DIMENSION_LABEL = "Remove Dimension Label";
  public String ALT_SCROLL_DOWN = "Scroll Down";
  public String ALT_SCROLL_LEFT = "Scroll Left";
  public String ALT_SCROLL_RIGHT = "Scroll Right";
  public String ALT_SCROLL_UP = "Scroll Up";
  public String TOOLTIP_SCROLL_TAB_LEFT = "Scroll Tabs Left";
  public String TOOLTIP_SCROLL_TAB_RIGHT = "Scroll Tabs Right";
  public String LABEL_MENU_COMMON_DIMENSIONS = "Common Dimensions";
  public String LABEL_MENU_GROUP_TABS = "Group as Tabs";
  public String LABEL_MENU_UNGROUP_TABS = "Ungroup Tabs";
  public String LABEL_MENU_PROPERTIES = "Properties";
  public String LABEL_MENU_SPLIT_HORIZ = "Split Horizontally";
  public String LABEL_MENU_SPLIT_VERT = "Split Vertically";
  public String LABEL_LOCAL = "Local";
  public String LABEL_SECTION = "Section";
  public String LABEL_GLOBAL = "Global";
  public String PANE = "Section ";
  public String MSG_SET_SECTION_PROPERTIES = ": Set section properties";
  public String BUTTON_GO = "Go";

  //-----------------------------------------------------------------------
  // Reporting application mapping
  //-----------------------------------------------------------------------
  public String ASOBSO_ESSBASE_SERVER_CONN_FAILED = "Unable to connect to the Essbase server.";
  public String ASOBSO_ESSBASE_SERVER_CONN_SUCC = "Connected to the Essbase server successfully.";
  public String ASOBSO_RENAMED_SUCCESSFUL = "The application mapping was renamed successfully.";
  public String ASOBSO_UPDATED_SUCCESSFUL = "The application mapping was updated successfully.";
  public String MSG_NO_COLUMNDIM = "Select a dimension for the columns.";
  public String MSG_REPORTING_DATA_COPIED = "The data was pushed to the reporting application successfully.";
  public String MSG_REPORTING_DATA_FAILED = "Unable to push the data of the application mapping %MAPPING_NAME% to the reporting application.";
  public String MSG_SERVERS_MAPPED = "The Essbase servers %MAPPED_SERVERS% are mapped to the reporting applications %REPORTING_APPLICATIONS%.";
  public String MSG_CONFIRM_PUSH_DATA_OPT1 = "The data in the target region will be cleared and then replaced with the pushed data. Do you want to continue?";
  public String MSG_CONFIRM_PUSH_DATA_OPT2 = "The pushed data will be added to the data in the target region. Do you want to continue?";

  //-----------------------------------------------------------------------
  // Smart view / misc buttons
  //-----------------------------------------------------------------------
  public String BUTTON_EDIT_DIMENSION = "Edit Dimension";
  public String BUTTON_FILTER = "Filter";
  public String BUTTON_LABEL_LAUNCH = "Launch";
  public String BUTTON_RESET = "Reset";

  //-----------------------------------------------------------------------
  // Data sources
  //-----------------------------------------------------------------------
  public String MSG_DS = "Data source";
  public String CREATE_SUCCESS = "was created successfully.";
  public String UPDATE_SUCCESS = "was updated successfully.";
  public String DS_ASSOCIATED_WITH_APP = "These data sources are used by an application and were not deleted: ";
  public String DS_LIST_EMPTY = "No data source is selected.";
  public String NO_DS_EXISTS = "No data sources exist.";
  public String ERR_DSNAME_NULL = "The data source name is empty.";
  public String ERR_DSTYPE_NULL = "The database type is empty.";
  public String ERR_ESSPASSWORD_NULL = "The Essbase password is empty.";
  public String ERR_ESSSERVER_NULL = "The Essbase server is empty.";
  public String ERR_ESSUSER_NULL = "The Essbase user is empty.";
  public String ERR_RDBNAME_NULL = "The database name is empty.";
  public String ERR_RDBPASSWORD_NULL = "The database password is empty.";
  public String ERR_RDBPORT_NULL = "The database port is empty.";
  public String ERR_RDBSERVER_NULL = "The database server is empty.";
  public String ERR_RDBUSER_NULL = "The database user is empty.";
  public String MSG_DSID_NOT_INT = "The data source ID is not a number.";
  public String MSG_DSID_NULL = "The data source ID is empty.";
  public String MSG_DS_CREATE_ERROR = "Unable to create the data source.";
  public String MSG_DS_DELETE_ERROR = "Unable to delete the data source.";
  public String MSG_DS_DELETE_SUCCES = "deleted successfully.";
  public String MSG_DS_EDIT_ERROR = "Unable to update the data source.";
  public String MSG_DUPLICATE_DS_NAME = "A data source with this name already exists.";
  public String MSG_ESS_CONN_FAIL = "Unable to connect to the Essbase server.";
  public String MSG_ESS_CONN_PASS = "Connected to the Essbase server successfully.";
  public String MSG_RDB_CONN_FAIL = "Unable to connect to the database.";
  public String MSG_RDB_CONN_PASS = "Connected to the database successfully.";

  //-----------------------------------------------------------------------
  // Application initializers: form and task list folders
  //-----------------------------------------------------------------------
  public String FOLDER_BUDGET_ADMINISTRATION = "Budget Administration";
  public String FOLDER_BUDGET_ANALYSIS = "Budget Analysis";
  public String FOLDER_BUDGET_PREPARATION = "Budget Preparation";
  public String FOLDER_COMPENSATION_DEFINITION = "Compensation Definition";
  public String FOLDER_EMPLOYEE_INFORMATION = "Employee Information";
  public String FOLDER_INQUIRY = "Inquiry";
  public String FOLDER_MANAGE_APPROVALS = "Manage Approvals";
  public String FOLDER_MANAGE_COMPENSATION_DEFAULTS = "Manage Compensation Defaults";
  public String FOLDER_MANAGE_EMPLOYEE_BUDGETS = "Manage Employee Budgets";
  public String FOLDER_MANAGE_EMPLOYEE_INFORMATION = "Manage Employee Information";
  public String FOLDER_MANAGE_JOB_DETAILS = "Manage Job Details";
  public String FOLDER_MANAGE_POSITION_BUDGETS = "Manage Position Budgets";
  public String FOLDER_MANAGE_REVISIONS = "Manage Revisions";
  public String FOLDER_POSITION_INFORMATION = "Position Information";
  public String FOLDER_PP_CAPITAL = "Capital";
  public String FOLDER_PP_PROJECT = "Projects";
  public String FOLDER_PUBLIC_SECTOR_PLANNING_AND_BUDGETING_TASKS = "Public Sector Planning and Budgeting Tasks";
  public String ID_FFolder_ASSET_PROJECT_USAGE = "Asset Project Usage";
  public String ID_FFolder_ASSET_SETUP04MAINTENANCE_AND_ANALYSIS = "Asset Setup, Maintenance and Analysis";
  public String ID_FFolder_CAPITAL_ADMINISTRATION = "Capital Administration";
  public String ID_FFolder_CAPITAL_SUPPORTING_FORMS = "Capital Supporting Forms";
  public String ID_FFolder_PROJECT_ADMINISTRATION = "Project Administration";
  public String ID_FFolder_PROJECT_FINANCIAL_STATEMENTS = "Project Financial Statements";
  public String ID_FFolder_PROJECT_FINANCIAL_STATEMENTS_SUPPORTING = "Project Financial Statements Supporting";
  public String ID_FFolder_PROJECT_FINANCING = "Project Financing";
  public String ID_FFolder_PROJECT_PLANNING = "Project Planning";
  public String ID_FFolder_PROJECT_SUPPORTING_FORMS = "Project Supporting Forms";
  public String ID_FFolder_WORKFORCE_ADMINISTRATION = "Workforce Administration";
  public String ID_FFolder_WORKFORCE_PROJECT_USAGE_AND_ANALYSIS = "Workforce Project Usage and Analysis";
  public String ID_FFolder_WORKFORCE_SETUP_AND_MAINTENANCE = "Workforce Setup and Maintenance";
  public String ID_FFolder_WORKFORCE_SUPPORTING_FORMS = "Workforce Supporting Forms";
  public String MSG_CPX_INIT_FAILED = "Failed to enable Capital Asset Planning.";
  public String MSG_INIT_CUBE_FAILED = "Unable to create the plan type %CUBE_NAME%.";
  public String MSG_INIT_DUPLICATE_MEMBERS = "These members already exist in the application";
  public String MSG_INIT_NO_AVAILABLE_CUBES = "No plan type is available for the module.";
  public String MSG_INIT_REQDIM_NOT_FOUND = "The required dimension %DIM_TYPE% was not found.";
  public String MSG_PP_INIT_FILELIST = "Unable to read the list of Project Planning files.";
  public String MSG_PP_INIT_FORMFLDR = "Unable to create the Project Planning form folders.";
  public String MSG_PP_INIT_NOT_ADMIN = "Only an administrator can enable Project Planning.";
  public String MSG_WF_ALREADY_INITIALIZED = "Workforce Planning has already been initialized.";
  public String MSG_WF_INIT_FAILED = "Failed to enable Workforce Planning.";
  public String MSG_WF_INIT_NOT_ADMIN = "Only an administrator can enable Workforce Planning.";
  public String MSG_WF_INIT_NOT_SUPPORTED = "Workforce Planning cannot be enabled for this application.";
  public String MSG_WF_INIT_WF_FORMFLDR = "Unable to create the Workforce Planning form folders.";
  public String WF_ATTRDIM_FTPT = "FT PT";
  public String WF_ATTRDIM_GRADE = "Grade";
  public String WF_ATTRDIM_HIREDATE = "Hire Date";
  public String WF_ATTRDIM_PAYTYPE = "Pay Type";
  public String WF_ATTRDIM_REGION = "WF_Region";
  public String WF_ATTRDIM_SALBASIS = "Salary Basis";
  public String WF_ATTRDIM_STATUS = "Status";
  public String WF_ATTRDIM_TITLE = "Title";
  public String WF_ATTRDIM_TYPE = "Type";

  //-----------------------------------------------------------------------
  // Application wizard status
  //-----------------------------------------------------------------------
  public String LABEL_APP_WIZARD_STATUS_CREATE = "Creating the application...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_BR = "Loading business rules...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_CM = "Loading calculation rules...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_DEMO = "Loading sample data...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_DIM = "Loading dimensions";
  public String LABEL_APP_WIZARD_STATUS_LOAD_ENUM = "Loading Smart Lists...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_FORM = "Loading forms...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_MENU = "Loading menus...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_REP = "Loading reports...";
  public String LABEL_APP_WIZARD_STATUS_LOAD_TL = "Loading task lists...";
  public String LABEL_APP_WIZARD_STATUS_REFRESH = "Refreshing the database...";
  public String LABEL_APP_WIZARD_STATUS_VERIFY_REQD_DIM = "Verifying the required dimensions...";
  public String LABEL_STEP_CREATE_CUBES = "Create Cubes";
  public String LABEL_STEP_CREATE_SINGLE_CUBE = "Create Cube %CUBE_NAME%";
  public String LABEL_STEP_NOT_STARTED = "Not Started";
  public String LABEL_STEP_REFRESH_COMPLETE = "The database refresh is complete.";
  public String LABEL_STEP_REFRESH_CUBES = "Refresh Cubes";
  public String LABEL_STEP_REFRESH_SINGLE_CUBE = "Refresh Cube %CUBE_NAME%";
  public String LABEL_STEP_REGISTER_CDF_FUNCTIONS = "Registering custom functions...";
  public String LABEL_UPDATE_PLANNING_CDF = "Update Custom Functions";
  public String LABEL_RUNNING = "Running";
  public String LABEL_SUCCEEDED = "Succeeded";
  public String LABEL_FAILED = "Failed";
  public String LABEL_UNKNOWN_STATE = "Unknown";
  public String LABEL_SECOND = "seconds";

  //-----------------------------------------------------------------------
  // Job console
  //-----------------------------------------------------------------------
  public String JOB_CONSOLE_USER = "User";
  public String JOB_END_TIME = "End Time";
  public String JOB_NAME = "Job Name";
  public String JOB_RUN_STATUS = "Run Status";
  public String JOB_START_TIME = "Start Time";
  public String JOB_TYPE = "Job Type";
  public String LABEL_JOB_ID = "Job ID";
  public String LABEL_ALL_JOBS = "All Jobs";
  public String LABEL_JOB_STATUS_COMPLETED = "Completed";
  public String LABEL_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP = "Completed with Threshold Violation";
  public String LABEL_JOB_STATUS_ERROR = "Error";
  public String LABEL_JOB_STATUS_PROCESSING = "Processing";
  public String LABEL_STATUS_COMPLETED = "Completed";
  public String LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP = "Completed with Threshold Violation";
  public String LABEL_STATUS_ERROR = "Error";
  public String LABEL_STATUS_PROCESSING = "Processing";
  public String LABEL_STATUS_PROCESS_FAILED = "Process Failed";
  public String LABEL_SUCCESS = "Success";
  public String LABEL_SELECT_JOB_TYPE = "Select Job Type";
  public String LABEL_SELECT_STATUS = "Select Status";
  public String LABEL_COPY_REPORTING_DATA = "Push Data";
  public String MSG_NO_JOBS_ON_JOB_CONSOLE = "There are no jobs to display.";

  //-----------------------------------------------------------------------
  // Audit and object types
  //-----------------------------------------------------------------------
  public String LABEL_ACCESS_RIGHTS = "Access Rights";
  public String LABEL_ALIAS_TABLE = "Alias Table";
  public String LABEL_BUSINESS_RULE = "Business Rule";
  public String LABEL_DESCRIPTION = "Description";
  public String LABEL_DIMENSION = "Dimension";
  public String LABEL_MODIFY = "Modify";
  public String LABEL_RELATION = "Relation";
  public String LABEL_SHARE_PASSWORD = "Share Password";
  public String LABEL_USERS = "Users";
  public String LABEL_USER_TYPE = "User Type";
  public String LABEL_SUPPORTING_DETAIL = "Supporting Detail";
  public String LABEL_ADD_TASK_LIST = "Add Task List";
  public String LABEL_COPY_TASK_LIST = "Copy Task List";
  public String LABEL_DELETE_TASK_LIST = "Delete Task List";
  public String LABEL_MOVE_TASK_LIST = "Move Task List";
  public String LABEL_UPDATE_TASK_LIST = "Update Task List";
  public String LABEL_RUN_TIME_PROMPT = "Runtime Prompt";
  public String LABEL_RUNTIME_PROMPT = "Runtime Prompt";
  public String LABEL_SELECT = "Select";
  public String LABEL_OUT_OF_OFFICE_TITLE = "Out of Office";
  public String OPTION_GENERATION = "Generation";
  public String OPTION_MEMBER = "Member";
  public String OPTION_MEMBER_ON_FLY_DETAIL = "Member on the Fly Detail";

  //-----------------------------------------------------------------------
  // Calc manager rules list
  //-----------------------------------------------------------------------
  public String LABEL_APPL_NAME = "Application Name";
  public String LABEL_CALCULATE_CURRENCIES = "Calculate Currencies";
  public String LABEL_CALCULATE_FORM = "Calculate Form";
  public String LABEL_LM_TYPE = "Type";
  public String LABEL_NO_FOLDERS = "No Folders";
  public String LABEL_RULESET = "Ruleset";
  public String LABEL_RULE_NONE = "None";
  public String MSG_ERROR_LOADING_CHILDREN = "An error occurred while loading the children.";
  public String MSG_NO_CALC_SCRIPTS = "There are no calc scripts.";
  public String MSG_NO_OBJECTS = "There are no objects.";
  public String MSG_NO_RULESETS = "There are no rulesets.";

  //-----------------------------------------------------------------------
  // Form design
  //-----------------------------------------------------------------------
  public String LABEL_COLUMN_PROPERTIES = "Column Properties";
  public String LABEL_COLUMN_WIDTH = "Column Width";
  public String LABEL_ROW_HEIGHT = "Row Height";
  public String LABEL_ROW_PROPERTIES = "Row Properties";
  public String LABEL_CUSTOM_COLUMNS = "Custom";
  public String LABEL_LARGE_COLUMNS = "Large";
  public String LABEL_MEDIUM_COLUMNS = "Medium";
  public String LABEL_SMALL_COLUMNS = "Small";
  public String LABEL_USE_FORM_DEFAULT = "Use Form Default";
  public String LABEL_DATA_TYPE = "Data Type";
  public String LABEL_DISPLAY_PROPS = "Display Properties";
  public String LABEL_DISPLAY_PROPS_APPLY_TO_ALL_COL_DIMS = "Apply to all column dimensions";
  public String LABEL_DISPLAY_PROPS_APPLY_TO_ALL_PAGE_DIMS = "Apply to all page dimensions";
  public String LABEL_DISPLAY_PROPS_APPLY_TO_ALL_POV_DIMS = "Apply to all POV dimensions";
  public String LABEL_DISPLAY_PROPS_APPLY_TO_ALL_ROW_DIMS = "Apply to all row dimensions";
  public String LABEL_ENABLE_CUSTOM_ATTRIB_DISPLAY = "Enable custom attribute display";
  public String LABEL_FORMULA = "Formula";
  public String LABEL_FORMULA_LABEL = "Formula Label";
  public String LABEL_HIDE_DIMENSION = "Hide dimension";
  public String LABEL_SEGMENT_APPLY_TO_ALL_COLS = "Apply to all columns";
  public String LABEL_SEGMENT_APPLY_TO_ALL_ROWS = "Apply to all rows";
  public String LABEL_SEGMENT_HIDE = "Hide";
  public String LABEL_SEGMENT_READONLY = "Read-only";
  public String LABEL_SEGMENT_SEPARATOR = "Show separator";
  public String LABEL_SEGMENT_SUPPRESS_HIERARCHY = "Suppress hierarchy";
  public String LABEL_SHOW_CONSOLIDATION_OPERATOR = "Show consolidation operators";
  public String LABEL_SHOW_EXPANDED_ROW = "Start expanded";
  public String LABEL_SHOW_FORMULA = "Show formula";
  public String OPTION_SHOW_MEMBER_ALIAS = "Member Alias";
  public String OPTION_SHOW_MEMBER_NAME = "Member Name";
  public String MSG_INVALID_FORMULA = "The formula is not valid";
  public String MSG_VALID_FORMULA = "The formula is valid.";
  public String MSG_LOCATION_REFERENCED_FORMULA = "The location cannot be removed because a formula refers to it.";
  public String MSG_LOCATION_REFERENCED_RULE = "The location cannot be removed because a validation rule refers to it.";
  public String MSG_ERROR_CREATE_FORM = "An error occurred while creating the form.";
  public String VALUE_UNTITLED = "Untitled";

  //-----------------------------------------------------------------------
  // Data validation rules
  //-----------------------------------------------------------------------
  public String LABEL_DV_CELL = "Cell";
  public String LABEL_DV_COLUMN = "Column";
  public String LABEL_DV_GRID = "Grid";
  public String LABEL_DV_ROW = "Row";
  public String LABEL_NEW_RULE = "New Rule";
  public String MSG_INVALID_GROUP_UNGROUP = "The selected conditions cannot be grouped or ungrouped.";
  public String MSG_INVALID_USER = "The user is not valid.";
  public String MSG_NO_DV_RULE = "No validation rule is selected.";
  public String MSG_RULE_VALIDATED = "The rule was validated successfully.";
  public String MSG_RULE_VALIDATED_WITH_ERRORS = "The rule was validated with errors: ";
  public String MSG_SELECT_VALID_PLANNING_UNIT = "Select a valid planning unit.";

  //-----------------------------------------------------------------------
  // Decision packages and reports
  //-----------------------------------------------------------------------
  public String LABEL_ALL = "All";
  public String LABEL_ALL_VALUES_IN = "All values in";
  public String LABEL_AMOUNT = "Amount";
  public String LABEL_APPROVED = "Approved";
  public String LABEL_UNAPPROVED = "Unapproved";
  public String LABEL_BUDGET_IMPACT = "Budget Impact";
  public String LABEL_BUDGET_IMPACT_EXCLUDE = "Exclude";
  public String LABEL_BUDGET_IMPACT_INCLUDE = "Include";
  public String LABEL_CSL = "Current Service Level";
  public String LABEL_CSL_BR = "Current Service Level Budget Request";
  public String LABEL_CSL_DP = "Current Service Level Decision Package";
  public String LABEL_FUNDING_REQ_ANALYSIS = "Funding Request Analysis";
  public String LABEL_PERCENT_OF_TOTAL = "Percent of Total";
  public String LABEL_RANK = "Rank";
  public String LABEL_REPORT_TOTAL = "Report Total";
  public String LABEL_TOTAL = "Total";
  public String LABEL_YES_NO = "Yes/No";

  //-----------------------------------------------------------------------
  // Approvals
  //-----------------------------------------------------------------------
  public String LABEL_CURR_LOCATION = "Current Location";
  public String LABEL_INVALID_LOCATION = "Invalid Location";
  public String LABEL_INVALID_OWNER = "Invalid Owner";
  public String LABEL_INVALID_OWNERNAME = "Invalid Owner (%OWNERNAME%)";
  public String LABEL_OOO_STATE_PROMOTE = "Promote";
  public String LABEL_PLANNING_UNIT_HIERARCHY = "Planning Unit Hierarchy";
  public String LABEL_PM_HIERARCHY_ALL = "All";
  public String LABEL_PM_HIERARCHY_NONE = "None";
  public String LABEL_POTENTIAL_PROMOTIONAL_PATH = "Potential Promotional Path";
  public String LABEL_HIERARCHY_DESC = "Description";
  public String LABEL_MODIFIED = "Modified";
  public String LABEL_ADD_NEW_ROW = "Add New Row";
  public String LABEL_REMOVE_ROW = "Remove Row";
  public String LABEL_SELECT_DROP_DOWN = "-- Select --";
  public String LABEL_SV_ACTIVATE_TITLE = "Manage Scenario and Version Assignment";
  public String LABEL_SV_SELECT = "Select";
  public String LABEL_SV_SELECT_SCENARIO_TITLE = "Select Scenario";
  public String LABEL_SV_SELECT_TITLE = "Select";
  public String LABEL_SV_SELECT_VERSION_TITLE = "Select Version";
  public String LABEL_SV_SHOW = "Show";
  public String LABEL_SYSTEM_USER_AUTOMATIC = "Automatic";
  public String LABEL_UNKNOWN_USER = "Unknown User";
  public String MSG_CHANGE_ENABLE_FOR_PM = "Changing the approvals setting of this member changes it for its descendants too.";
  public String MSG_INVALID_PMDIM_PARENT_MEMBER = "The parent member of the planning unit hierarchy is not valid.";
  public String MSG_INVALID_PM_NOTIFIER = "A user to notify is not valid.";
  public String MSG_INVALID_PM_OWNER = "The owner is not valid.";
  public String MSG_INVALID_PM_REVIEWER = "A reviewer is not valid.";
  public String MSG_INVALID_RELATIVE_GENERATION_NUMBERS = "The relative generation numbers are not valid.";
  public String MSG_INVALID_SUBHIER_DIM_PARENT_MEMBER = "The parent member of the secondary dimension is not valid.";
  public String MSG_NO_PU_HIERARCHY = "There is no planning unit hierarchy.";
  public String MSG_NOT_AVAILABLE = "Not Available";
  public String MSG_NOT_AVAILABLE_USERNAME = "Not Available (%USERNAME%)";
  public String MSG_PLANNING_UNIT_HIERARCHY_IMPORT_SUCCESS = "The planning unit hierarchy was imported successfully.";
  public String MSG_PM_CAN_ASSIGN_ONLY_ONE_OWNER = "Only one owner can be assigned.";
  public String MSG_PM_HIERARCHY_SAVED = "The planning unit hierarchy was saved.";
  public String MSG_PM_INVALID_NOTIFIER = "The user to notify is not valid.";
  public String MSG_PM_INVALID_NOTIFIERS_REMOVED = "Users to notify that are not valid were removed.";
  public String MSG_PM_INVALID_REVIEWER = "The reviewer is not valid.";
  public String MSG_PM_INVALID_REVIEWRS_REMOVED = "Reviewers that are not valid were removed.";
  public String MSG_PM_OWNER_REVIEWER_SHOULD_NOT_BE_SAME = "The owner and the reviewer cannot be the same user.";
  public String MSG_PM_REMOVE_STATRTED_PM_MEMBERS1 = "These planning units are started and cannot be removed";
  public String MSG_PM_REMOVE_STATRTED_PM_MEMBERS2 = "Exclude them from the approval process first.";
  public String MSG_PM_SV_VERSION_HAS_REF = "The version is used in approvals: ";
  public String MSG_PU_DEFAULT_SUCCESSFUL = "The default planning unit hierarchy was created successfully.";
  public String MSG_SELECTED_MEMBERS_HAD_INVALID_MEMBERS = "Some of the selected members are not valid and were not added.";
  public String MSG_UNABLE_TO_GET_ESTIMATED_PATH = "Unable to get the estimated promotional path.";
  public String MSG_INVALID_FILE_FORMAT = "The file format is not valid.";
  public String MSG_INVALID_FILE_SIZE = "The file size is not valid.";

  //-----------------------------------------------------------------------
  // Runtime prompts and rules
  //-----------------------------------------------------------------------
  public String MSG_ALL_RTPS_VALUES_VALID = "All runtime prompt values are valid.";
  public String MSG_CELL_REF_PROMPT = "Select a cell";
  public String MSG_MEMBER_RANGE_PROMPT = "Select a member range";
  public String MSG_EMPTY_RTP_VALUES = "Enter a value for every runtime prompt.";
  public String MSG_ERROR_CREATING_RTP_FILE = "An error occurred while creating the runtime prompt file.";
  public String MSG_INVALID_RTP_VALUE = "The runtime prompt value is not valid.";
  public String MSG_NOT_VALID_RTP_VALUE = "The runtime prompt value is not valid.";
  public String MSG_RTP_FILE_CREATED = "The runtime prompt file was created.";
  public String MSG_SOME_RTP_VALUES_INVALID = "Some runtime prompt values are not valid.";
  public String MSG_VALID_RTP_VALUE = "The runtime prompt value is valid.";
  public String MSG_FOR = "for";
  public String MSG_RULE_ON_SAVE_NOT_SUCCESS = "The business rule";
  public String MSG_RULE_ON_SAVE_NOT_SUCCESS_1 = "did not run successfully.";
  public String MSG_RULE_SUCCESS = "The business rule ran successfully.";
  public String MSG_SAVE_OVER_SUPPORTING_DETAIL = "Cells with supporting detail cannot be changed directly. Change the supporting detail instead.";
  public String MSG_NO_DETAIL_FOR_STP = "There is no detail for this planning unit.";

  //-----------------------------------------------------------------------
  // Application deployment
  //-----------------------------------------------------------------------
  public String MSG_APP_DEPLOY_FAIL = "The application deployment failed.";
  public String MSG_APP_DEPLOY_SUCCESS = "The application was deployed successfully.";
  public String MSG_APP_DEPLOY_WITH_ERRORS = "The application was deployed with errors.";
  public String MSG_APP_MIG_FAIL_COPY_APP = "The application upgrade failed while copying the application.";
  public String MSG_APP_MIG_FAIL_REGISTER_HUB = "The application upgrade failed while registering the application.";
  public String MSG_APP_MIG_FAIL_UPDATE_SYSDB = "The application upgrade failed while updating the system database.";
  public String MSG_APP_MIG_SUCCESS = "The application was upgraded successfully.";
  public String MSG_CLASSIC_APP_DIM_METADATA_XML_GEN_FAIL = "Unable to generate the dimension metadata of the application.";
  public String MSG_CLASSIC_APP_MEMBER_CHILD_METADATA_XML_GEN_FAIL = "Unable to generate the child member metadata of the application.";
  public String MSG_CLASSIC_APP_MEMBER_DETAILS_METADATA_XML_GEN_FAIL = "Unable to generate the member detail metadata of the application.";
  public String MSG_CLASSIC_APP_MEMBER_METADATA_XML_GEN_FAIL = "Unable to generate the member metadata of the application.";
  public String MSG_CLASSIC_APP_METADATA_XML_GEN_FAIL = "Unable to generate the metadata of the application.";
  public String MSG_DELETE_APP_SUCCEEDED = "The application was deleted successfully: ";
  public String MSG_REGISTER_APP_SUCCEEDED = "The application was registered successfully.";
  public String MSG_ERROR_NO_DELETE_NO_LOG = "The application was not deleted.";
  public String MSG_ERR_PROCESS_EPMA_REQ = "An error occurred while processing the request.";
  public String MSG_LOAD_SUP_DTLS_FAIL = "Unable to load the supporting detail.";
  public String MSG_LOAD_SUP_DTLS_SUCCESS = "The supporting detail was loaded successfully.";

  //-----------------------------------------------------------------------
  // General
  //-----------------------------------------------------------------------
  public String MSG_ERROR_OCCURRED = "An error occurred: %CAUSE_ERROR_MESSAGE%";
  public String MSG_FILTER_CREATION_FAILED = "Unable to create the security filters for these users: %USERS%";
  public String MSG_GN_NOT_ENOUGH_ACCESS = "You do not have enough access for this action.";
  public String MSG_NO_ACCESS_DEFINED = "No access is defined.";
  public String MSG_NO_ESSBASE_CONNECTIONS = "No Essbase connection is available.";
  public String MSG_PREFERENCES_SAVED = "The preferences were saved.";
  public String MSG_PROCESSING_PAGE = "The page is being processed. Please wait.";
  public String MSG_SQL_GENERAL = "A database error occurred (error code %ERROR_CODE%).";
  public String MSG_UNKNOWN = "An unknown error occurred.";
  public String LABEL_ADDEDIT_ATTACH = "Add/Edit Attachment";
  public String LABEL_CELL_ATTACHS = "Cell Attachments";
  public String LABEL_OPEN_ATTACH = "Open Attachment";
  public String STATUS_OPENING_ATTACH = "Opening attachment...";
  public String LABEL_OPEN_FILE_OR_URL = "Open File or URL";
  public String LABEL_LCM_ARTIFACT_TYPE__FOLDER = "Folder";
  public String LABEL_INSTRUCTIONS = "Instructions";
  public String LABEL_DETAILS = "Details";
  public String LABEL_TASK_DETAILS = "Task Details";
  public String LABEL_TM_URL = "URL";
  public String LABEL_COMPONENT_RULE = "Component Rule: ";
  public String LABEL_APPLY = "Apply";
  public String LABEL_FDM_DRILLBACK = "Drill Through to Source";
  public String LABEL_SELECT_MEMBERS = "Select Members";
  public String LABEL_ATTRIBUTES = "Attributes";
  public String LABEL_ANY_MEMBER = "Any Member";
  public String LABEL_POV = "POV";
  public String LABEL_VIEW = "View";
  public String LABEL_OK = "OK";
  public String LABEL_EXPORT_DATA_TO_FLATFILE = "Export Data to Flat File";
  public String LABEL_EXPORT_TO_FLATFILE = "Export to Flat File";
  public String LABEL_IMPORT_DATA_FROM_FLATFILE = "Import Data from Flat File";
  public String LABEL_IMPORT_FROM_FLATFILE = "Import from Flat File";
  public String RUN_IN_BACKGROUND = "Run in Background";

  //-----------------------------------------------------------------------
  // PDF reports
  //-----------------------------------------------------------------------
  public String PDF_LABEL_ACCESS = "Access";
  public String PDF_LABEL_ACCESS_RIGHTS = "Access Rights";
  public String PDF_LABEL_ALERT_DATE = "Alert Date";
  public String PDF_LABEL_ANNOTATION_REPORT = "Annotation Report";
  public String PDF_LABEL_APPLICATION = "Application";
  public String PDF_LABEL_ASSIGNED_ACCESS_REPORT = "Assigned Access Report";
  public String PDF_LABEL_AUTHOR = "Author";
  public String PDF_LABEL_BUSINESS_RULES = "Business Rules";
  public String PDF_LABEL_COL_DIM = "Column Dimensions";
  public String PDF_LABEL_COMPLETED_DATE = "Completed Date";
  public String PDF_LABEL_COMPONENT_FORM = "Component Form";
  public String PDF_LABEL_DATE = "Date";
  public String PDF_LABEL_DEPENDENCY = "Dependency";
  public String PDF_LABEL_DESCRIPTION = "Description";
  public String PDF_LABEL_DETAILS = "Details";
  public String PDF_LABEL_DIMENSION = "Dimension";
  public String PDF_LABEL_DUE_DATE = "Due Date";
  public String PDF_LABEL_EFFECTIVE_ACCESS_REPORT = "Effective Access Report";
  public String PDF_LABEL_ENTITY = "Entity";
  public String PDF_LABEL_FORM = "Form";
  public String PDF_LABEL_FORM_DEF_REPORT = "Form Definition Report";
  public String PDF_LABEL_INSTRUCTIONS = "Instructions";
  public String PDF_LABEL_MEMBER = "Member";
  public String PDF_LABEL_NEXT_DUE_DATE = "Next Due Date";
  public String PDF_LABEL_OF = "of";
  public String PDF_LABEL_ORIGIN_FCN = "Origin Function";
  public String PDF_LABEL_ORIGIN_OBJECT = "Origin Object";
  public String PDF_LABEL_ORIGIN_USER = "Origin User";
  public String PDF_LABEL_OVERALL_COMP = "Overall Completion";
  public String PDF_LABEL_PAGE = "Page";
  public String PDF_LABEL_PAGE_DIM = "Page Dimensions";
  public String PDF_LABEL_PLAN_TYPE = "Plan Type";
  public String PDF_LABEL_POV = "POV";
  public String PDF_LABEL_POV_DIM = "POV Dimensions";
  public String PDF_LABEL_ROW_DIM = "Row Dimensions";
  public String PDF_LABEL_SCENARIO = "Scenario";
  public String PDF_LABEL_STATUS = "Status";
  public String PDF_LABEL_STATUS1 = "Status";
  public String PDF_LABEL_TASK = "Task";
  public String PDF_LABEL_TASKLIST = "Task List";
  public String PDF_LABEL_TASKS_DUE_SOON = "Tasks Due Soon";
  public String PDF_LABEL_TASKS_IN = "Tasks in";
  public String PDF_LABEL_TASKS_INCOMPLETE = "Tasks Incomplete";
  public String PDF_LABEL_TASKS_OVERDUE = "Tasks Overdue";
  public String PDF_LABEL_TASK_LIST_REPORT = "Task List Report";
  public String PDF_LABEL_TEXT = "Text";
  public String PDF_LABEL_TITLE = "Title";
  public String PDF_LABEL_TYPE = "Type";
  public String PDF_LABEL_USER = "User";
  public String PDF_LABEL_VERSION = "Version";

  //-----------------------------------------------------------------------
  // Cube create and refresh steps (looked up by resource key)
  //-----------------------------------------------------------------------
  public String LABEL_STEP_ADD_DIMENSIONS = "Adding dimensions to %CUBE_NAME%";
  public String LABEL_STEP_ADD_MEMBERS = "Adding members of %DIM_NAME% to %CUBE_NAME%";
  public String LABEL_STEP_CREATE_ALIAS_TABLES = "Creating alias tables for %CUBE_NAME%";
  public String LABEL_STEP_CREATE_COMPLETE = "The database creation is complete.";
  public String LABEL_STEP_CREATING_ESSBASE_APP = "Creating the Essbase application";
  public String LABEL_STEP_GENERATE_SEC_FILTERS = "Generating the security filters";
  public String LABEL_STEP_LOAD_CDF_JAR = "Loading the custom functions";
  public String LABEL_STEP_OPEN_OUTLINE = "Opening the outline of %CUBE_NAME%";
  public String LABEL_STEP_POPULATE_FX_RATES = "Populating exchange rates";
  public String LABEL_STEP_PROCESSING_RENAMES = "Processing renamed members of %CUBE_NAME%";
  public String LABEL_STEP_RESTRUCTURE_OTL = "Restructuring the outline of %CUBE_NAME%";
  public String LABEL_STEP_SET_LOCATION_ALIASES = "Setting location aliases";
  public String LABEL_STEP_UPDATING_RELATIONAL_DATABASE = "Updating the relational database";
  public String LABEL_STEP_VALIDATE_SEC_FILTERS = "Validating the security filters";
  public String LABEL_STEP_VERIFY_FORMULAS = "Verifying the member formulas of %CUBE_NAME%";
  public String LABEL_STEP_VERIFY_OTL = "Verifying the outline of %CUBE_NAME%";
  public String LABEL_STEP_WRITE_OTL = "Saving the outline of %CUBE_NAME%";

  //-----------------------------------------------------------------------
  // Labels looked up by key (looked up by resource key)
  //-----------------------------------------------------------------------
  public String LABEL_FORMS = "Forms";
  public String LABEL_PLAN_TYPES = "Plan Types";
  public String LABEL_HIERARCHY = "Hierarchy";
  public String LABEL_RECURRING = "Recurring";
  public String LABEL_NON_RECURRING = "Non-recurring";
  public String LABEL_REVIEWER = "Reviewer";
  public String LABEL_PM_STATE_AWAITING_REVIEW = "Awaiting Review";
  public String LABEL_PM_STATE_NOT_STARTED = "Not Started";
  public String LABEL_PM_STATE_1ST_PASS = "First Pass";
  public String LABEL_PM_STATE_UNDER_REVIEW = "Under Review";
  public String LABEL_PM_STATE_APPROVED = "Approved";
  public String LABEL_PM_STATE_SIGNED_OFF = "Signed Off";
  public String LABEL_PM_STATE_NOT_SIGNED_OFF = "Not Signed Off";
  public String LABEL_PM_STATE_FROZEN = "Frozen";
  public String LABEL_PM_ACTION_REJECT = "Reject";
  public String LABEL_PM_ACTION_APPROVE = "Approve";
  public String LABEL_PM_ACTION_SIGN_OFF = "Sign Off";
  public String LABEL_PM_ACTION_START = "Start";
  public String LABEL_PM_ACTION_EXCLUDE = "Exclude";
  public String LABEL_PM_ACTION_PROMOTE = "Promote";
  public String LABEL_PM_ACTION_DELEGATE = "Delegate";
  public String LABEL_PM_ACTION_TAKE_OWNERSHIP = "Take Ownership";
  public String LABEL_PM_ACTION_ORIGINATE = "Originate";
  public String LABEL_PM_ACTION_FREEZE = "Freeze";
  public String LABEL_PM_ACTION_UNFREEZE = "Unfreeze";
  public String LABEL_PM_ACTION_DISTRIBUTE = "Distribute";
  public String LABEL_PM_ACTION_DIST_CHILDREN = "Distribute Children";
  public String LABEL_PM_ACTION_DIST_OWNER = "Distribute Owner";
  public String LABEL_PM_ACTION_NEED_ASSISTANCE = "Request Assistance";
  public String LABEL_PM_ACTION_RETURN = "Return";
  public String LABEL_PM_ACTION_SUBMIT = "Submit";
  public String LABEL_PM_ACTION_SUBMIT_TO_TOP = "Submit to Top";
  public String LABEL_PM_ACTION_REOPEN = "Reopen";
  public String LABEL_PM_ACTION_PASS = "Pass";
  public String LABEL_PM_VALIDATION_REPORT_DEFAULT_PAGE = "Default Page";
  public String LABEL_PM_VALIDATION_REPORT_PAGES_TRUNCATED = "Only the first pages and forms are listed.";
  public String LABEL_DESC = "Description";
  public String LABEL_PARENT_MEMBER = "Parent Member";
  public String LABEL_PRECISION = "Precision";
  public String LABEL_OLU_CONSOLE_STATUS_ABORTED = "Aborted";
  public String LABEL_OLU_CONSOLE_STATUS_COMPLETED = "Completed";
  public String LABEL_OLU_CONSOLE_STATUS_INPROGRESS = "In Progress";
  public String LABEL_OLU_CONSOLE_TYPE_DATA_EXPORT = "Data Export";
  public String LABEL_OLU_CONSOLE_TYPE_DATA_IMPORT = "Data Import";
  public String LABEL_OLU_CONSOLE_TYPE_METADATA_EXPORT = "Metadata Export";
  public String LABEL_OLU_CONSOLE_TYPE_METADATA_IMPORT = "Metadata Import";
  public String MSG_APPROVALS_COMMENT_TITLE = "%ACTION_NAME% by %AUTHOR_NAME%";

  //-----------------------------------------------------------------------
  // Application management (looked up by resource key)
  //-----------------------------------------------------------------------
  public String ERR_MIGRATION_IN_PROGRESS = "A migration is in progress. Try again later.";
  public String ERR_UNICODE_NULL = "The Unicode setting of the data source is empty.";
  public String MSG_APPLICATION_ALREADY_EXISTS = "The application %APP_NAME% already exists.";
  public String MSG_APP_ASSIGN_DEFAULTCLUSTER = "The application cannot be assigned to the default cluster.";
  public String MSG_APP_AND_CLUSTER_INVALID = "The application %APP_NAME% is not assigned to the cluster %CLUSTER_NAME%.";
  public String MSG_APP_CLUSTER_NULL = "The application %APP_NAME% is not assigned to a cluster.";
  public String MSG_APP_CREATION_FAILURE = "The application could not be created.";
  public String MSG_APP_CUSTOM_PREIX_REQUIRED = "A custom prefix is required.";
  public String MSG_APP_MIG_FAIL = "The application upgrade failed. See the log file %LOG_FILE_NAME%.";
  public String MSG_APP_MIG_IN_PROGRESS_BY_OTHER = "The application is being upgraded by another user.";
  public String MSG_APP_MIG_SUCCESS_WITH_HBR_UPG_WARN = "The application was upgraded. Migrate its business rules to the rules engine.";
  public String MSG_SOURCE_OR_DEST_APP_NAME_INVALID_IN_XML = "The source or destination application named in the XML does not exist.";
  public String MSG_SOURCE_OR_DEST_APP_NAME_NULL_IN_XML = "The XML does not name both the source and the destination application.";
  public String MSG_APP_NAME_ESSBASE_ERROR = "The application name is not valid in Essbase.";
  public String MSG_APP_NAME_NULL = "The application name is empty.";
  public String MSG_APP_DB_INVALID = "The database of the application %APP_NAME% is not valid.";
  public String MSG_APP_NAME_INVALID = "The application %APP_NAME% is not valid.";
  public String MSG_APP_VERSION_INVALID = "The application version %EXISTING_VERSION% does not match the expected version %EXPECTED_VERSION%.";
  public String MSG_INVALID_PASWSORD = "The password of the user %USER_NAME% is not valid.";
  public String MSG_NO_CONNECTIONS_AVAILABLE = "No database connection is available.";
  public String MSG_NO_HBR_CONNECTIONS_AVAILABLE = "No connection to the rules engine is available.";
  public String MSG_APP_REQUIRES_AT_LEAST_ONE_PLAN_TYPE = "The application requires at least one plan type.";
  public String MSG_PLAN_TYPE_NAME_REPEATED = "The plan type name %PLAN_TYPE% is used more than once.";
  public String MSG_CLOUD_NO_FREE_DATASOURCES = "No free data source is available.";
  public String MSG_CLOUD_NOT_ENOUGH_ACCESS_DELETE_APP = "Only the service administrator can delete the application.";
  public String MSG_NO_DAtASOURCES = "No data sources exist.";
  public String MSG_DATASOURCE_IN_USE = "The data source %DATASOURCE_NAME% is used by the application %APPLICATION_NAME%.";
  public String MSG_DATA_SOURCE_NOT_FOUND = "The data source %DATA_SOURCE% was not found.";
  public String MSG_DEFAULT_CLUSTER_NOT_DELETEABLE = "The default cluster cannot be deleted.";
  public String MSG_CLUSTER_NOT_DELETEABLE__APPS_ASSOCIATED = "The cluster %INSTANCE_NAME% cannot be deleted because applications are assigned to it.";
  public String MSG_ERROR_ASSOCIATION_INVALID_APP = "The application %APP_NAME% does not exist.";
  public String MSG_ERROR_ASSOCIATION_INVALID_CLUSTER = "The cluster %CLUSTER_NAME% does not exist.";
  public String MSG_ERROR_ASSOCIATION_NULL_CLUSTER = "The cluster is empty.";
  public String MSG_ERROR_GETTING_APP_INSTANCE_FILE = "Unable to read the application instance file.";
  public String MSG_ERROR_UPDATING_APP_INSTANCE_FILE = "Unable to update the application instance file.";
  public String MSG_ERROR_UPDATE_CLUSTER_IN_APP_INSTANCE_FILE = "Unable to update the cluster in the application instance file.";
  public String MSG_ERROR_INVALID_CMSCLIENT = "The metadata service client is not valid.";
  public String MSG_ERROR_NO_DELETE = "The application could not be deleted.";
  public String MSG_ERROR_PROP_JSHOME_EVT = "Unable to propagate the system change event.";
  public String MSG_ERROR_READING_DATA_SOURCE = "Unable to read the data source of the application %APP_NAME%.";
  public String MSG_ERROR_READING_GLOBAL_SYSTEM_PROPS = "Unable to read the global system properties.";
  public String MSG_ERROR_READING_SYSTEM_PROPS = "Unable to read the system properties of the application %APP_NAME%.";
  public String MSG_ERROR__CREATING_DEMO_APPLICATION = "Unable to create the sample application.";
  public String MSG_ESSBASE_APPLICATION_ALREADY_EXISTS = "The Essbase application %APP_NAME% already exists.";
  public String MSG_MODULES_NOT_SUPPORTED_IN_CLOUD = "The module %MODULE_NAME% is not supported in this deployment.";
  public String MSG_GOVERNOR_PROPS_NOT_CHANGABLE_IN_CLOUD = "The property %PROP_NAME% cannot be changed in this deployment.";
  public String MSG_NOT_ENOUGH_ACCESS_DELETE_APP = "You do not have enough access to delete the application.";
  public String MSG_NOT_ENOUGH_ACCESS_SAVE_SYSCFG = "You do not have enough access to save the system settings.";
  public String MSG_REFRESH_DB_FAILED_FOR_APP_CREATION = "The application was created, but the database refresh failed.";
  public String MSG_UPDATE_CDF_FAILED_FOR_APP_CREATION = "The application was created, but the custom functions could not be updated.";
  public String MSG_ROLE_REQUIRED_APP_CREATOR = "The user %USER_NAME% needs the application creator role.";
  public String MSG_SPECIFY_APP_NAME = "Specify an application name.";
  public String MSG_PSB_INVALID_MODEL = "The Public Sector Planning and Budgeting model %PSB_MODEL% is not valid.";
  public String MSG_CALC_MANAGER_SCHEMA_CREATION_FAILED = "Unable to create the rules engine schema.";

  //-----------------------------------------------------------------------
  // Registry (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_CALC_MGR_WEBAPP_NOT_FOUND = "The rules engine web application was not found in the registry.";
  public String MSG_ESSBASE_APS_WEBAPP_NOT_FOUND = "The Essbase provider web application was not found in the registry.";
  public String MSG_ERROR_REGISTRY__EIE_SERVER_NOT_FOUND = "The data integration server was not found in the registry.";
  public String MSG_ERROR_REGISTRY__ERPI_SERVER_NOT_FOUND = "The data source integration server was not found in the registry.";
  public String MSG_ERROR_REGISTRY__ERROR_ADD_COMPONENT = "Unable to add the component to the registry.";
  public String MSG_ERROR_REGISTRY__ERROR_CLUSTERING__NO_LWA_ASSOCIATION_WITH_PWA = "The web application is not associated with a logical web application.";
  public String MSG_ERROR_REGISTRY__ERROR_CLUSTERING__NO_PWA_FOUND = "No physical web application was found in the registry.";
  public String MSG_ERROR_REGISTRY__ERROR_CLUSTERING__PWA_HAS_MORE_THAN_ONE_PARENT_LWA = "The web application belongs to more than one logical web application.";
  public String MSG_ERROR_REGISTRY__ERROR_DELINK_COMPONENTS = "Unable to unlink the components in the registry.";
  public String MSG_ERROR_REGISTRY__ERROR_DELETE_CLUSTER__FOUND_ASSOCIATED_PWAS = "The cluster cannot be deleted because web applications on %HOST_LIST% belong to it.";
  public String MSG_ERROR_REGISTRY__ERROR_DELETE_CLUSTER__IS_ACTIVE_CLUSTER = "The cluster cannot be deleted because it is the active cluster on %HOST_LIST%.";
  public String MSG_ERROR_REGISTRY__ERROR_INITILIZING_REGISTRY = "Unable to initialize the registry.";
  public String MSG_ERROR_REGISTRY__LWA_IS_NULL = "The logical web application of the cluster is empty.";
  public String MSG_ERROR_REGISTRY__MAIL_SERVER_NOT_SET = "The mail server is not set in the registry.";
  public String MSG_ERROR_REGISTRY__PLNG_PROD_NOT_FOUND = "The planning product was not found in the registry.";
  public String MSG_ERROR_REGISTRY__REGISTRY_NOT_INITILIZED = "The registry is not initialized.";
  public String MSG_ERROR_REGISTRY__SYS_DB__DB_TYPE_NOT_FOUND = "The system database type was not found in the registry.";
  public String MSG_ERROR_REGISTRY__SYS_DB__INFO_RETRIEVAL_ERROR = "Unable to read the system database settings from the registry.";
  public String MSG_ERROR_REGISTRY__SYS_DB_MULTIPLE = "More than one system database is set in the registry.";
  public String MSG_ERROR_REGISTRY__SYS_DB_NOT_FOUND = "The system database was not found in the registry.";
  public String MSG_LRP_SERVER_NOT_AVAIL = "The long range planning server is not available.";

  //-----------------------------------------------------------------------
  // Module initialization (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_CPX_INIT_FAILED_ARTIFACTS = "Failed to load the Capital Asset Planning artifact %ARTIFACT_NAME%.";
  public String MSG_CX_ALREADY_INITIALIZED = "Capital Asset Planning has already been initialized.";
  public String MSG_CX_INIT_CUBE_NOT_FOUND = "The Capital Asset Planning plan type was not found.";
  public String MSG_CX_INIT_CX_FORMFLDR = "Unable to create the Capital Asset Planning form folders.";
  public String MSG_CX_INIT_NOT_ADMIN = "Only an administrator can enable Capital Asset Planning.";
  public String MSG_CX_INIT_NOT_SUPPORTED = "Capital Asset Planning cannot be enabled for this application.";
  public String MSG_PROJECT_INIT_NOT_SUPPORTED = "Project Planning cannot be enabled for this application.";
  public String MSG_PSB_ALREADY_INITIALIZED = "Public Sector Planning and Budgeting has already been initialized.";
  public String MSG_PSB_INIT_CUBE_NOT_FOUND = "The Public Sector Planning and Budgeting plan type was not found.";
  public String MSG_PSB_INIT_FAILED = "Failed to enable Public Sector Planning and Budgeting.";
  public String MSG_PSB_INIT_NOT_ADMIN = "Only an administrator can enable Public Sector Planning and Budgeting.";
  public String MSG_PSB_INIT_NOT_SUPPORTED = "Public Sector Planning and Budgeting cannot be enabled for this application.";
  public String MSG_PSB_INIT_WF_FORMFLDR = "Unable to create the Public Sector Planning and Budgeting form folders.";
  public String MSG_WF_INIT_CUBE_FAILED = "Unable to create the plan type %CUBE_NAME%.";
  public String MSG_WF_INIT_CUBE_NOT_FOUND = "The Workforce Planning plan type was not found.";
  public String MSG_WF_INIT_DIM_NOT_FOUND = "The dimension %DIM_NAME% was not found.";
  public String MSG_WF_INIT_FAILED_ARTIFACTS = "Failed to load the Workforce Planning artifact %ARTIFACT_NAME%.";
  public String MSG_WF_INIT_FORM_NOT_FOUND = "The form %FORM_NAME% was not found.";
  public String MSG_WF_INIT_LOAD_FAILED = "Unable to load %OBJTYPE% from the file %FILE%.";
  public String MSG_WF_INIT_REQDIM_NOT_FOUND = "The required dimension %DIM_TYPE% was not found.";
  public String MSG_INIT_REQDIM_NOT_FOUND_IN_XML = "A required dimension was not found in the definition file.";

  //-----------------------------------------------------------------------
  // Dimensions, members and calendar (looked up by resource key)
  //-----------------------------------------------------------------------
  public String ERROR_ALL_YEARS_PARENT_ALREADY_EXIST = "The All Years parent already exists.";
  public String ERROR_ALL_YEARS_PARENT_DOES_NOT_EXIST = "The All Years parent does not exist.";
  public String MSG_ADM_ERR_UNK_FUNC = "Unknown function: %FUNCTION%";
  public String MSG_DIMENSION_EVAL_FAILED = "Unable to evaluate the member %MEMBER_NAME%.";
  public String MSG_ESS_MBR_MISSING = "The member does not exist in Essbase.";
  public String HSP_MEMBER_NOT_FOUND = "The member was not found.";
  public String MSG_INVALID_BR_DIM_MEMBER_ID = "The member ID %MEMBER_ID% is not valid.";
  public String MSG_INVALID_DETAIL_VALUE = "The value %VALUE% is not valid.";
  public String MSG_LELEL0_ATTRIBUTE_MEMBER_FOR_MEMBER = "Only level 0 attribute members can be assigned to the member %MEMBER_NAME%.";
  public String MSG_MULTIPLE_MEMBERS_NOT_ALLOWED = "Only one member of %DIM_NAME% is allowed: %MEMBER_NAME%";
  public String MSG_NO_MORE_DYNAMIC_MBRS_IN_ESSBASE = "No more dynamic members are available in Essbase.";
  public String MSG_NO_BR_MEMBERS = "No more budget request members are available.";
  public String MSG_SCENARIO_WITH_INVALID_DATA_STORAGE = "The scenario %MEMBER_NAME% has a data storage that is not valid.";
  public String MSG_SMARTLIST_ALREADY_MAPPED = "The Smart List is already mapped.";
  public String MSG_MD107 = "The member selection is not valid.";
  public String MSG_DESCRIPTION_TOO_LONG = "The description cannot be longer than %MAXIMUM_LENGTH% characters.";
  public String MSG_ERR_INVALID_DIMENSION_MEMBER_NAME = "The name is not valid: %DIMENSION_MEMBER_NAME%";
  public String MSG_ERR_LEADING_WHITE_SPACE = "The name %DIMENSION_MEMBER_NAME% cannot start with white space.";
  public String MSG_ERR_TRAILING_WHITE_SPACE = "The name %DIMENSION_MEMBER_NAME% cannot end with white space.";
  public String MSG_ERR_INVALID_LENGTH = "The name must be %MINIMUM_LENGTH% to %MAXIMUM_LENGTH% characters long.";
  public String MSG_ERR_INVALID_FIRST_CHARACTER = "The name %DIMENSION_MEMBER_NAME% cannot start with this character.";
  public String MSG_ERR_INVALID_CHARACTER = "The name %DIMENSION_MEMBER_NAME% contains the character %BAD_CHARACTERS%, which is not allowed.";
  public String MSG_ERR_RESERVED_WORD = "The name %DIMENSION_MEMBER_NAME% is a reserved word.";
  public String MSG_MEMBER_NOT_ENABLED_FOR_DYNAMIC_CHILDREN = "The parent member is not enabled for dynamic children.";
  public String MSG_NOT_VALID_ENTITY = "The entity is not valid.";
  public String MSG_SQL_ERROR = "A relational database error occurred.";

  //-----------------------------------------------------------------------
  // Security and users (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_CANNOT_CHANGE_OWNER = "The owner %USER_NAME% cannot be changed.";
  public String MSG_CANNOT_DELETE_OWNER = "The user %USER_NAME% owns objects and cannot be deleted.";
  public String MSG_CANNOT_DELETE_USERS = "The user %USER_NAME% cannot be deleted.";
  public String MSG_DUPLICATE_GROUP = "The group %GROUP_NAME% already exists.";
  public String MSG_DUPLICATE_USER = "The user %USER_NAME% already exists.";
  public String MSG_ESSBASE_ADD_USER_ERROR = "Unable to add the user to Essbase.";
  public String MSG_FILTER_EXCEEDS_MAXIMUM_LENGTH = "A row of the security filter is longer than the OLAP server allows: %ACCESS%";
  public String MSG_ERROR_RETRIEVING_USER = "Unable to retrieve the user with %FIELD% %USER_SID%.";
  public String MSG_INVALID_GROUP_IDENTITY = "The group identity %GROUP_SID% is not valid.";
  public String MSG_INVALID_GROUP_NAME = "The group name %GROUP_NAME% is not valid.";
  public String MSG_INVALID_USER_IDENTITY = "The user identity %USER_SID% is not valid.";
  public String MSG_INVALID_USER_NAME = "The user name %USER_NAME% is not valid.";
  public String MSG_NOT_LCM_ADMIN = "The user %USER_NAME% is not a lifecycle administrator.";
  public String MSG_SQL_DUPLICATE_CHILD = "A child with this name already exists.";
  public String MSG_SQL_DUPLICATE_CUBE_LINK = "The application mapping %OBJECT_NAME% already exists.";
  public String MSG_SQL_DUPLICATE_GROUP = "A group with this name already exists.";
  public String MSG_SQL_DUPLICATE_OBJECT = "The object %OBJECT_NAME% already exists.";
  public String MSG_SQL_DUPLICATE_USER = "A user with this name already exists.";

  //-----------------------------------------------------------------------
  // Rules engine (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_CANNOT_GET_CACHE = "Unable to get the cache of %APP_NAME% (%DB_NAME%).";
  public String MSG_CANNOT_LOOKUP_RULE = "Unable to find the business rule.";
  public String MSG_ERROR_CREATING_FOLDER = "Unable to create the %FOLDER_TYPE% folder for the plan type %PLAN_TYPE%.";
  public String MSG_ERROR_CROSS_APP_SEQUENCE_FOUND = "A ruleset cannot contain rules of other applications.";
  public String MSG_ERROR_NO_DRILL_AVAIL = "No drill-through is available for this cell.";
  public String MSG_ERROR_NO_LAUNCH_ACCESS = "The user %USER_NAME% has no access to launch the %OBJECT_TYPE% %OBJ_NAME%.";
  public String MSG_ERROR_RETRIEVING_CDFS_CDMS = "Unable to retrieve the custom functions.";
  public String MSG_ERROR_RETRIEVING_FOLDER = "Unable to retrieve the folder %FOLDER_NAME% of the plan type %PLAN_TYPE%.";
  public String MSG_ERROR_RETRIEVING_LAUNCH_ACCESS = "Unable to retrieve the launch access of %USER_NAME% to the %OBJECT_TYPE% %OBJ_NAME%.";
  public String MSG_ERROR_RETRIEVING_OBJECT = "Unable to retrieve the %OBJECT_TYPE% %RULE_NAME% of the plan type %PLAN_TYPE%.";
  public String MSG_ERROR_RETRIEVING_OBJECTS = "Unable to retrieve the objects of type %OBJECT_TYPE% of the plan type %PLAN_TYPE%.";
  public String MSG_ERROR_RETRIEVING_REMOTE_BEAN = "Unable to connect to the application %APP_NAME% on %INSTANCE_NAME%.";
  public String MSG_ERROR_RETRIEVING_REMOTE_OBJECT = "Unable to retrieve the %OBJECT_TYPE% %RULE_NAME% of %APP_NAME% (%PLAN_TYPE%) on %INSTANCE_NAME%.";
  public String MSG_ERROR_RETRIEVING_REMOTE_RULESET = "Unable to retrieve the ruleset %RULE_NAME% of %APP_NAME% on %INSTANCE_NAME%.";
  public String MSG_ERROR_RETRIEVING_REMOTE_VARIABLE = "Unable to retrieve the variable %VAR_NAME% of %APP_NAME% on %INSTANCE_NAME%.";
  public String MSG_ERROR_RETRIEVING_RULESET = "Unable to retrieve the ruleset %OBJECT_NAME%.";
  public String MSG_ERROR_RETRIEVING_VAR = "Unable to retrieve the variable %VAR_NAME%.";
  public String MSG_ERR_LOAD_CALCMGR_RULES = "Unable to load the rules: %ERROR%";
  public String MSG_ESS_SIGOFF_ERROR = "Unable to sign off from the Essbase server %SERVER_NAME%.";
  public String MSG_HIDDEN_VARS = "The rule has hidden runtime prompts without values.";
  public String MSG_INVALID_BEAN = "The session is not valid.";
  public String MSG_INVALID_FUNCT_VALUE = "The function value %TOKEN% is not valid.";
  public String MSG_INVALID_SAVE_CALC = "The %CALC_NAME% rule cannot run on save.";
  public String MSG_INVALID_RTP_VALUE_MBR_EXISTS = "The member already exists.";
  public String MSG_MEMBER_NOT_VALID_FOR_RTP = "The member is not valid for the runtime prompt.";
  public String MSG_MISSING_RTP_VALUE = "A runtime prompt value is missing.";
  public String MSG_INVALID_MEMBER_RTP_VALUE = "The value %RTP_VALUE% is not valid for the %RTP_TYPE% runtime prompt.";
  public String MSG_OFFLINE_CACHE_NOT_INITIALIZED = "The offline cache of the application %APP_NAME% is not initialized.";
  public String MSG_JOB_RUN_LONG = "The %JOB_TYPE% job is still running. Check the job console for its status.";
  public String MSG_JOB_RUN_LONG_OLU = "The load is still running. Check the job console for its status.";
  public String MSG_NO_JOBS_SELECTED = "No jobs are selected.";

  //-----------------------------------------------------------------------
  // OLAP (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_ESSBASE_GENERAL = "An Essbase error occurred (error code %ERROR_CODE%).";
  public String MSG_OLAP_CONNECTION_NULL = "No OLAP connection is available for %THREAD_NAME%.";
  public String MSG_OLAP_GENERAL = "An OLAP error occurred.";
  public String MSG_OLAP_INVALID_PARAMETERS = "The OLAP parameters are not valid.";
  public String FAILED_TO_OPEN_OUTLINE = "Unable to open the outline.";
  public String MSG_CONN000 = "Unable to initialize the Essbase client.";
  public String MSG_CONN005 = "Unable to connect to the Essbase server %SERVER_NAME%.";

  //-----------------------------------------------------------------------
  // Data validation (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_CELL_STYLE_MISSING = "The cell style is missing.";
  public String MSG_INVALID_COND_TYPE = "The condition type is not valid.";
  public String MSG_INVALID_OPERATOR = "The operator is not valid.";
  public String MSG_INVALID_TERMINATING_COND_TYPE = "The terminating condition type is not valid.";
  public String MSG_INVALID_VALUE = "The value is not valid.";
  public String MSG_LOG_OPER_NOT_REQUIRED = "A logical operator is not required here.";
  public String MSG_MISMATCHED_PARENTHESIS = "The parentheses do not match.";
  public String MSG_MISSING_LOG_OPER = "A logical operator is missing.";
  public String MSG_VALUE_MISSING = "A value is missing.";

  //-----------------------------------------------------------------------
  // Approvals and decision packages (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_DP_ATTRIBUTE_NOT_FOUND = "The decision package attribute %ATTR_NAME% was not found.";
  public String MSG_DP_COPY_FAILED_ENTITY_NOT_IN_PUH = "The decision package could not be copied because its entity is not in the planning unit hierarchy.";
  public String MSG_DP_MEMBER_NOT_EXIST = "The decision package %DP_MEMBER% does not exist.";
  public String MSG_DP_TYPE_NOT_EXIST = "The decision package type %DP_TYPE% does not exist.";
  public String MSG_MISSING_OWNER_ENTITY = "The decision package %DP_NAME% has no owning entity.";
  public String MSG_INVALID_SHARED_ENTITY = "The sharing entity of the decision package %MEMBER_NAME% was not found.";
  public String MSG_SELECT_DP_TYPE = "Select a decision package type.";
  public String MSG_PM_ALREADY_IN_PROCESSING = "The planning unit is already being processed.";
  public String MSG_PM_CANNOT_CHANGE_STATUS_FOR_PU = "The status of the planning unit cannot be changed.";
  public String MSG_PM_HIERARCHY_HAS_ACTIVE_REF = "These planning unit hierarchies are in use: %PUH_NAMES%";
  public String MSG_PM_LOCKED_HIERARCHIES_CANNOT_BE_SYNCED = "These planning unit hierarchies are locked and cannot be synchronized: %PUH_NAMES%";
  public String MSG_PM_MULTI_SELECT_CONFLICT = "The selected planning units cannot be processed together.";
  public String MSG_PM_START_PU_BEFORE_CHANGE_STATUS = "Start the planning unit before changing its status.";
  public String MSG_PM_SVBINDING_IN_USE = "The scenario %SCENARIO% and version %VERSION% are in use.";
  public String MSG_PUH_NOT_ASSIGNED_TO_TARGET_SCEVER = "The planning unit hierarchy is not assigned to the target scenario and version.";
  public String MSG_FAILED_UPDATE_USER_PREF = "Unable to update the user preferences.";
  public String MSG_PROVIDER_ERROR = "An error occurred in the provider.";
  public String MSG_TASKLIST_FOLDER_WITH_SUBFOLDERS_DELETE = "You cannot delete a task list folder that contains subfolders.";
  public String MSG_TASKLIST_FOLDER_WITH_TASKLIST_DELETE = "You cannot delete a task list folder that contains task lists.";
  public String MSG_TASK_HAS_CHILDREN = "The task has child tasks.";

  //-----------------------------------------------------------------------
  // Lifecycle import and export (looked up by resource key)
  //-----------------------------------------------------------------------
  public String MSG_LCM_ERROR_INVALID_COMPOSITE_FORM = "The composite form is not valid.";
  public String MSG_LCM_ERROR_INVALID_FORM = "The form is not valid.";
  public String MSG_LCM_ERROR_INVALID_RULE = "The business rule is not valid.";
  public String MSG_LCM_ERROR_INVALID_TASK = "The task is not valid.";
  public String MSG_LCM_ERROR__ACL_IMPORT_ERROR1 = "Unable to import the access of %OBJECT%: %ERROR_STR%";
  public String MSG_LCM_ERROR__ACL_IMPORT_ERROR4 = "Unable to import the access of %USER_GROUP% to %OBJECT%: %ERROR_STR%";
  public String MSG_LCM_ERROR__ACL_IMPORT_ERROR5 = "Unable to import the access of %USER_GROUP% to the %OBJECT_TYPE% %OBJECT%: %ERROR_STR%";
  public String MSG_LCM_ERROR__ACL_IMPORT_ERROR6 = "Unable to import the access of %USER_GROUP% to the %OBJECT_TYPE% %OBJECT%: %ERROR_STR%";
  public String MSG_LCM_ERROR__ARTIFACT_QUERY_PARAM_MISSING = "The artifact query parameter is missing.";
  public String MSG_LCM_ERROR__BULK_IMPORT_ERROR = "%FAILED% of %TOTAL% records failed to import.";
  public String MSG_LCM_ERROR__BULK_IMPORT_ERROR_WITH_ERRMSG = "%FAILED% of %TOTAL% records failed to import: %ERROR_STR%";
  public String MSG_LCM_ERROR__CELL_TEXT_BULK_IMPORT_ERROR = "%FAILED% of %TOTAL% records failed to import; %MISMATCH_SIZE_COUNT% cell notes are longer than %MAX_CELL_NOTE_SIZE% characters.";
  public String MSG_LCM_ERROR__DATA_CONTENT_LOC_NOT_FOUND = "The data location %LOC% was not found.";
  public String MSG_LCM_ERROR__DEPENDENCY_NAME_CANNOT_BE_NULL = "A dependency of the artifact %ARTIFACT_NAME% has no name.";
  public String MSG_LCM_ERROR__EMPTY_ACTION = "The parameter %PARAM_NAME% is empty.";
  public String MSG_LCM_ERROR__EMPTY_MIG_ID = "The parameter %PARAM_NAME% is empty.";
  public String MSG_LCM_ERROR__ESSBASE_DATA_FILE_NOT_FOUND = "The Essbase data file %LOC% was not found.";
  public String MSG_LCM_ERROR__EX_RATE_IMPORT_ERROR = "%FAILED_EX_DATA% of %TOTAL_EX_DATA% exchange rate tables and %FAILED_EX_VALUES% of %TOTAL_EX_VALUES% rates failed to import.";
  public String MSG_LCM_ERROR__IMPORT_CONTENT_LOC_NOT_FOUND = "The import location %LOC% was not found.";
  public String MSG_LCM_ERROR__IMPORT_FAIL = "The import failed: %ERROR_STR%";
  public String MSG_LCM_ERROR__IMPORT_TEXT_VALUES = "%FAILED% of %TOTAL% text values failed to import: %ERROR_STR%";
  public String MSG_LCM_ERROR__INCORRECT_DIM_MAPPING = "The dimension mapping %MAPPING% is not correct.";
  public String MSG_LCM_ERROR__INVALID_IMPORT_FILE_CONTENTS = "The contents of the import file are not valid.";
  public String MSG_LCM_ERROR__INVALID_MIG_ID = "The migration ID is not valid.";
  public String MSG_LCM_ERROR__MEMBER_NOT_FOUND_FOR_DIM = "The member %MEMBER% was not found in the dimension %DIMENSION%.";
  public String MSG_LCM_ERROR__MIGRATION_ERROR_BY_REC = "Record %RECORD_INDEX% failed: %ERROR_STR%";
  public String MSG_LCM_ERROR__NO_ARTIFACT_TO_PROCESS = "There is no artifact to process.";
  public String MSG_LCM_ERROR__TEXT_VALUES__ID_IN_USE = "The ID %SRC_TEXT_VALUE_ID% of the text value %SRC_TEXT_VALUE% is used by %DST_TEXT_VALUE%.";
  public String MSG_LCM_ERROR__TEXT_VALUES__VALUE_IN_USE = "The text value %SRC_TEXT_VALUE% (%SRC_TEXT_VALUE_ID%) exists with the ID %DST_TEXT_VALUE_ID%.";
  public String MSG_LCM_ERROR__UNKNOWN_ACTION = "Unknown action: %ACTION%";
  public String MSG_LCM_ERROR__UNKNOWN_ARTIFACT_PATH = "Unknown artifact path: %ARTIFACT_PATH%";

  // Index every public field by name so resources can be looked up reflectively.
  static{
    // getFields returns only public fields, so the private fieldMap and dynamicResources are never
    // keys. Every public field becomes a resource named exactly as the field, so renaming a field
    // changes its key.
    Field[] fields = HspBaseMsgs.class.getFields();
    for(int i = 0; i < fields.length; i++)
    {
      fieldMap.put(fields[i].getName(),fields[i]);
    }
  }
  public void setDynamicResource(String resourceKey, String value) {
    if (resourceKey != null) {
      // Properties rejects null values, so a null value removes the entry instead. A null key is
      // ignored without error.
      if (value == null) {
        dynamicResources.remove(resourceKey);
      } else {
        dynamicResources.put(resourceKey, value);
      }
    }
  }

  /**
   * Throws when the key has no dynamic entry.
   */
  public String getDynamicResource(String resourceKey) {
    return getDynamicResource(resourceKey, false);
  }

  /**
   * A null key throws IllegalArgumentException whatever ignoreMissingResource is. A missing key
   * throws RuntimeException unless ignoreMissingResource is true.
   */
  public String getDynamicResource(String resourceKey, boolean ignoreMissingResource) {
    if (resourceKey == null) {
      throw new IllegalArgumentException("Resource key is null.");
    }
    
    String value = dynamicResources.getProperty(resourceKey);
    if (value == null) {
      if (!ignoreMissingResource) {
        throw new RuntimeException("Unable to locate the following resource: "+resourceKey);
      } else {
        // A missing key is returned as its own value. getDynamicResource("FOO", true) with no
        // "FOO" entry returns "FOO".
        value = resourceKey;
      }
    }
    return value;
  }

  /**
   * Throws when the key is neither a public field nor a dynamic entry.
   */
  public String getResource(String resourceKey) {
    return getResource(resourceKey, false);
  }
  
  public String getResource(String resourceKey, boolean ignoreMissingResource)
  {
   // The cast assumes every public field is a String. A public field of any other type would make
   // this throw ClassCastException for its key.
   return (String)getResourceAsObject(resourceKey, ignoreMissingResource); 
  }// end method
  
  
  /**
   * Returns the value of the public field named by the key, falling back
   * to the dynamic resources when no such field exists.
   */
  public Object getResourceAsObject(String resourceKey, boolean ignoreMissingResource)
  {
    try {
      // A field of the same name always wins over a dynamic resource:
      // setDynamicResource("LABEL_NONE", "x") is never seen through this method. A null key finds
      // no field and falls through to getDynamicResource, which throws.
      Field field = (Field)HspBaseMsgs.fieldMap.get(resourceKey);
      if (field != null) {
        // Reads this instance's current value rather than the initializer, so reassigning a public
        // field on an object changes what its lookups return.
        return field.get(this);
      } else {
        return getDynamicResource(resourceKey, ignoreMissingResource);
      }
    }
    catch( IllegalAccessException e )
    {
      throw new RuntimeException("Error accessing resource field "+resourceKey+": "+e);
    }        
  }// end method
  
  public String getHTMLResource(String resourceKey)
  {
    String val = null;
    if( resourceKey == null)
    {
    // Returns null for a null key, because the lookup below would throw on it.
    return resourceKey;
    }
    
    // Missing keys do not throw here; the key text itself is passed to
    // HspUtils.createHTMLFormValueString.
    val = getResource(resourceKey,true);
    return HspUtils.createHTMLFormValueString(val);
  }// end method
  
  /**
   * returns text from property with resource key
   * unless the resourceKey equals the property text ignoring case,
   * in which case the resourceKey is returned
   */
  public String getADFHTMLResource(String resourceKey)
  {
    String val = null;
    if( resourceKey == null)
    {
    // Returns null for a null key, because getResource would throw on it.
    return resourceKey;
    }
    
    val = getResource(resourceKey,true);
    // A match happens when a missing key was echoed back by getResource, or when a field's value
    // equals its own name. CALC_NUM_OF_CALC_DIMORALL_CRITERIA is one such field, so it comes back
    // unconverted.
    if( resourceKey.equalsIgnoreCase(val) )
    {
      return resourceKey; 
    }
      return HspUtils.createHTMLFormValueString(val);
  }// end method
  


 
   /**
    * Maps a data storage code to its label.
    */
   public String getLabelDataStorage(int dataStorage) {
     // Codes do not follow the order the labels are declared in: 1 is Never Share and 3 is Shared.
     switch (dataStorage) {
       case HspConstants.kDataStorageStoreData:
         return LABEL_DE_DST_STORAGE;
       case HspConstants.kDataStorageNeverShare:
         return LABEL_DE_DST_NEVERSHARE;
       case HspConstants.kDataStorageLabelOnly:
         return LABEL_DE_DST_LABEL_ONLY;
       case HspConstants.kDataStorageSharedMember:
         return LABEL_DE_DST_SHARED;
       case HspConstants.kDataStorageDynCalcStore:
         return LABEL_DE_DST_DYNAMICCALCANDSTORE;
       case HspConstants.kDataStorageDynamic:
         return LABEL_DE_DST_DYNAMICCALC;
       default:
         return LABEL_UNKNOWN;
     }
   }
   
   /**
    * Maps a consolidation operator code to its symbol.
    */
   public String getLabelConsolOperator(int consolOp) {
     // Codes run add, subtract, multiply, divide, percent, then 5 for "~" and 6 for "^". This is
     // not the order the fields are declared in.
     switch (consolOp) {
       case HspConstants.kDataConsolAddition:
         return OPERATOR_ADD;
       case HspConstants.kDataConsolSubtraction:
         return OPERATOR_SUBTRACT;
       case HspConstants.kDataConsolMultiplication:
         return OPERATOR_MULTIPLY;
       case HspConstants.kDataConsolDivision:
         return OPERATOR_DIVIDE;
       case HspConstants.kDataConsolPercent:
         return OPERATOR_PERCENT;
       case HspConstants.kDataConsolIgnore:
         return OPERATOR_IGNORE;
       case HspConstants.kDataConsolNever:
         return OPERATOR_NEVER;
       default:
         return LABEL_UNKNOWN;
     }
   }
   
  
   /**
    * Maps a distribution code to its label.
    */
  public String getLabelUse445( int use445) 
  {
    // Code 0 maps to "None", not Unknown. Only codes 1 to 3 name a distribution.
    switch( use445 ) 
    { 
      case 0: 
      {
        return LABEL_NONE;
      }
      
      case HspConstants.kDataUse445: 
      {
        return LABEL_445;
      }
      
      case HspConstants.kDataUse454: 
      {
        return LABEL_454;
      }
      
      case HspConstants.kDataUse544: 
      {
        return LABEL_544;
      }        
        
    }
    return LABEL_UNKNOWN;
  }// end method

   /**
    * Maps a time balance code to its label.
    */
  public String getLabelTimeBalance( int timeBalance) 
  {
   switch( timeBalance ) 
    { 
      case 0: 
      {
        return LABEL_DE_TB_FLOW;     
      }
         
      case 1: 
      {
        return LABEL_DE_TB_FIRST;     
      }
      
      case 2: 
      {
        return LABEL_DE_TB_BALANCE;     
      }        
        
     case 3: 
      {
        return LABEL_DE_TB_AVERAGE;     
      }
      
      case 4:
      {
        return LABEL_DE_TB_WA_AVG_AVG ;
      }
      
      case 5:
      {
        return LABEL_DE_TB_WA_AVG_365;
      }
      
      case 6:
      {
        return LABEL_DE_TB_FILL ;
      }
            
    }
    return LABEL_UNKNOWN;
  }// end method
  

   /**
    * Maps an account type code to its label.
    */
  public String getLabelAccountType( int accountType) 
  {
    // Codes start at 1, so 0 maps to Unknown.
    switch( accountType ) 
    { 
      case HspConstants.kDataAccountTypeExpense: 
      {
        return LABEL_DE_AT_EXPENSE;     
      }
        
      case HspConstants.kDataAccountTypeRevenue: 
      {
        return LABEL_DE_AT_REVENUE;     
      }
      
      case HspConstants.kDataAccountTypeAsset: 
      {
        return LABEL_DE_AT_ASSET;     
      }        
        
      case HspConstants.kDataAccountTypeLiability: 
      {
        return LABEL_DE_AT_LIABILITY;     
      }
      
      case HspConstants.kDataAccountTypeEquity: 
      {
        return LABEL_DE_AT_EQUITY;     
      }        
        
      case HspConstants.kDataAccountTypeStatistical:
      {
        return LABEL_DE_AT_STATISTICAL ;     
      }
      
      case 7: 
      {
        return LABEL_DE_AT_SAVED_ASSUMPTION;     
      }
    }
    return LABEL_UNKNOWN;
  }// end method
  
    /**
    * Maps a sub account type code to its label.
    */
  public String getLabelSubAccountType( int accountType) 
  {
    // Codes 0 to 9 map in the order the sub account labels are declared.
    switch( accountType ) 
    { 
      case HspConstants.kSubAccountTypeNone: 
      {
        return LABEL_SUBACCOUNTTYPE_NONE;     
      }
        
      case HspConstants.kSubAccountTypePayroll: 
      {
        return LABEL_SUBACCOUNTTYPE_PAYROLL;     
      }
      
      case HspConstants.kSubAccountTypeBonus: 
      {
        return LABEL_SUBACCOUNTTYPE_BONUS;     
      }        
        
      case HspConstants.kSubAccountTypeOvertime: 
      {
        return LABEL_SUBACCOUNTTYPE_OVERTIME;     
      }
      
      case HspConstants.kSubAccountTypeTurnover: 
      {
        return LABEL_SUBACCOUNTTYPE_TURNOVER;     
      }        
        
      case HspConstants.kSubAccountTypePayrollTaxes:
      {
        return LABEL_SUBACCOUNTTYPE_PAYROLL_TAXES;     
      }
      
      case HspConstants.kSubAccountTypeNewHire: 
      {
        return LABEL_SUBACCOUNTTYPE_NEWHIRE;     
      }
      
      case HspConstants.kSubAccountTypeOtherEmployeeRelated: 
      {
        return LABEL_SUBACCOUNTTYPE_OTHER;     
      }        
        
      case HspConstants.kSubAccountTypeOvertimeAssumption:
      {
        return LABEL_SUBACCOUNTTYPE_OVERTIME_ASSUMPTION;     
      }
      
      case HspConstants.kSubAccountTypeTurnoverAssumption: 
      {
        return LABEL_SUBACCOUNTTYPE_TURNOVER_ASSUMPTION;     
      }                                            
    }
    return LABEL_UNKNOWN;
  }// end method

   /**
    * Maps a variance reporting code to its label.
    */
  public String getLabelVarianceRep( int varRep) 
  {
   // 0 is Non-Expense and 1 is Expense, the reverse of the declaration order.
   switch( varRep ) 
    { 
      case HspConstants.kDataVarRepNonExpense: 
      {
        return LABEL_DE_VR_NON_EXPENSE;     
      }
        
      case HspConstants.kDataVarRepExpense: 
      {
        return LABEL_DE_VR_EXPENSE;     
      }
    }
    return LABEL_UNKNOWN;
  }// end method
  
  
   /**
    * Maps a data type code to its label.
    */
  public String getLabelDataType( int dataType) 
  {
    // Codes start at 1, so 0 maps to Unknown.
    switch( dataType ) 
    { 
      case HspConstants.DATA_TYPE_CURRENCY: 
      {
        return LABEL_DE_DT_CURRENCY;     
      }
        
      case HspConstants.DATA_TYPE_NONCURRENCY: 
      {
        return LABEL_DE_DT_NON_CURRENCY;     
      }
      
      case HspConstants.DATA_TYPE_PERCENTAGE: 
      {
        return LABEL_DE_DT_PERCENTAGE;     
      }        
        
      case HspConstants.DATA_TYPE_ENUMERATION: 
      {
        return LABEL_DE_DT_ENUMERATION;     
      }
      
      case HspConstants.DATA_TYPE_DATE:
      {
        return LABEL_DE_DT_DATE;
      }
      
      case HspConstants.DATA_TYPE_TEXT:
      {
        return LABEL_DE_DT_TEXT;
      }                
    }
    return LABEL_UNKNOWN;
  }// end method
  
  
   /**
    * Maps an exchange rate type code to its label.
    */
  public String getLabelRateType( int rateType) 
  {
    // 0 is "No Rate", not Unknown. Any code above 3 is Unknown.
    switch( rateType ) 
    { 
      case 0: 
      {
        return LABEL_DE_XRT_NONE;     
      }
        
      case 1: 
      {
        return LABEL_DE_XRT_AVERAGE;     
      }
      
      case 2: 
      {
        return LABEL_DE_XRT_ENDING;     
      }        
        
      case 3: 
      {
        return LABEL_DE_XRT_HISTORICAL;     
      }
    }
    return LABEL_UNKNOWN;
  }// end method
    
    public String LABEL_PLANNER = "Planner";
    public String LABEL_INTERACTIVE_USER = "Interactive User";
    public String LABEL_ADMINISTRATOR = "Administrator";
    public String LABEL_APPLICATION_OWNER = "Owner";
    
    public String LABEL_JOB_CONSOLE = "Job Console";
    
    public String LABEL_DECISION_PACKAGE = "Decision Package";
    
    /**
     * Returns the thousand separator label
     * @param separator the thousands separator code
     * @return String value for the thousands separator. For invalid value, "Unknown" string returned.
     */
    public String getLabelThousandsSeparator(int separator) {
		switch(separator) {
		// LABEL_NONE is also returned for entity type 0, so changing its text affects both
		// methods.
		case 0:	return LABEL_NONE;
		case 1:	return LABEL_COMMA;
		case 2:	return LABEL_POINT;
		case 3:	return LABEL_SPACE;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the decimal separator label
     * @param separator the decimal separator code
     * @return String value for the decimal separator. For invalid value, "Unknown" string returned.
     */
    public String getLabelDecimalSeparator(int separator) {
		switch(separator) {
		// Decimal code 0 is the dot and 1 the comma. This is not the thousands mapping, where 1 is
		// comma and 2 is dot. Both methods share LABEL_POINT and LABEL_COMMA, so changing either
		// text changes both.
		case 0:	return LABEL_POINT;
		case 1:	return LABEL_COMMA;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the negative number labeling style
     * @param negativeStyle the negative number labeling style code
     * @return String value for the negative number labeling style. For invalid value, "Unknown" string returned.
     */
    public String getLabelNegativeStyle(int negativeStyle) {
		switch(negativeStyle) {
		case HspConstants.PREF_NEGATIVE_NORMAL:	return LABEL_NEGATIVE_NORMAL;
		case HspConstants.PREF_NEGATIVE_REVERSE:	return LABEL_NEGATIVE_REVERSE;
		case HspConstants.PREF_NEGATIVE_PARENS:	return LABEL_NEGATIVE_PARENS;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the negative number label color
     * @param color the negative number label color code
     * @return String value for the negative number label color. For invalid value, "Unknown" string returned.
     */
    public String getLabelNegativeColor(int color) {
		switch(color) {
		case HspConstants.PREF_NEGATIVE_BLACK:	return LABEL_BLACK;
		// Only 0 and 4 are recognised; 1 to 3 give Unknown.
		case HspConstants.PREF_NEGATIVE_RED:	return LABEL_RED;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the version type label
     * @param versionType the version type code
     * @return String value for the version type. For invalid value, "Unknown" string returned.
     */
    public String getLabelVersionType(int versionType) {
		switch(versionType) {
		// Version type codes start at 1, so 0 gives Unknown.
		case HspConstants.VERSION_OFFICIAL_BU:	return LABEL_VERSION_STD_BOTTOM_UP;
		case HspConstants.VERSION_OFFICIAL_TARGET:	return LABEL_VERSION_STD_TARGET;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the time period type label
     * @param type the time period type code
     * @return String value for the time period type. For invalid value, "Unknown" string returned.
     */
    public String getLabelTimePeriodType(int type) {
		switch(type) {
		// Code 0 is the base period and 1 the summary, which is not the order in which the fields
		// are declared.
		case HspConstants.LEAF_TP_TYPE:	return LABEL_TP_BASE;
		case HspConstants.ROLLUP_TP_TYPE:	return LABEL_TP_SUMMARY;
		case HspConstants.YEAR_TP_TYPE:	return LABEL_TP_YEAR;
		default:return LABEL_UNKNOWN;
		}
    }
    /**
     * Returns the user role label
     * @param role the user role code
     * @return String value for the user role. For invalid value, "Unknown" string returned.
     */
    public String getLabelUserRole(int role) {
		switch(role) {
		// Role 0 is the administrator, not the first role declared among the fields.
		case HspConstants.USER_BUDGET_ADMIN:	return LABEL_ADMINISTRATOR;
		case HspConstants.USER_BUDGET_PLANNER:	return LABEL_PLANNER;
		case HspConstants.USER_BUDGET_INTERACTIVE_USER:	return LABEL_INTERACTIVE_USER;
		case HspConstants.USER_APPLICATION_OWNER_ID:	return LABEL_APPLICATION_OWNER;
		default:return LABEL_UNKNOWN;
		}
    }

    /**
     * Returns the access type label
     * @param accessRights the access type code
     * @return String value for the access type. For invalid value, "Unknown" string returned.
     */
    public String getLabelAccessRights(int accessRights) {
		switch(accessRights) {
		// Codes -1 and 0 both render as "None" because ACCESS_DENY and ACCESS_NONE hold the same
		// text. Likewise 2 and 3 both render as "Write". The label cannot tell these pairs apart,
		// so compare the codes instead.
		case HspConstants.ACCESS_DENY:	return ACCESS_DENY;
		case HspConstants.ACCESS_NONE: 
			return ACCESS_NONE;
		case HspConstants.ACCESS_READ:	
			return ACCESS_READ;
		case HspConstants.ACCESS_WRITE: 
			return ACCESS_WRITE;
		case HspConstants.ACCESS_READ_WRITE: 
			return ACCESS_READ_WRITE;
		default: 
			return LABEL_UNKNOWN;
		}
    }

    /**
     * Returns the access relation label
     * @param relation the access relation code
     * @return String value for the access relation. For invalid value, "Unknown" string returned.
     */
    public String getLabelAccessRelation(int relation) {
		switch(relation) {
		// The codes are sparse: only 0, 5, 6, 8 and 9 are mapped, so 1 or 7 give Unknown.
		case HspConstants.ACCESS_OF_MEMBER:	return ACCESS_OF_MEMBER;
		case HspConstants.ACCESS_OF_CHILDREN: 	return ACCESS_OF_CHILDREN;
		case HspConstants.ACCESS_OF_ICHILDREN: return ACCESS_OF_ICHILDREN;
		case HspConstants.ACCESS_OF_DESCENDANTS: return ACCESS_OF_DESCENDANTS;
		case HspConstants.ACCESS_OF_IDESCENDANTS: return ACCESS_OF_IDESCENDANTS;
		default: 										return LABEL_UNKNOWN;
		}
    }
    
    /**
     * Returns the performance density label
     * @param density the performance density code (Dense and Sparse)
     * @return String value for the performance density. For invalid value, "Unknown" string returned.
     */
    public String getLabelDensity(int density) {
		switch(density) {
		// 0 is dense and 1 is sparse, the reverse of the field declaration order.
		case HspConstants.kDataDensityDense:	return LABEL_DENSE_PERFSETTINGS;
		case HspConstants.kDataDensitySparse:	return LABEL_SPARSE_PERFSETTINGS;
		default: return LABEL_UNKNOWN;
		}
    }
    
    /**
     * Returns the task type label
     * @param taskType the task type code
     * @return String value for the task type. For invalid value, "Unknown" string returned.
     */
    public String getLabelTaskType(int taskType) {
	   // Task codes share numbers with menu item types for 1 to 4 and 6 to 8. However, 0 means
	   // Descriptive here and Menu Header there. 5 and 9 give Unknown here, and 10 to 16 exist
	   // only here.
	   switch(taskType) {
	   case HspConstants.TASK_TYPE_DESCRIPTIVE: 
		   return LABEL_TASK_TYPE_DESCRIPTIVE;
	   case HspConstants.TASK_TYPE_URL: return LABEL_TASK_TYPE_URL;
	   case HspConstants.TASK_TYPE_WEB_FORM: return LABEL_TASK_TYPE_WEB_FORM;
	   case HspConstants.TASK_TYPE_BUSINESS_RULE: return LABEL_TASK_TYPE_BUSINESS_RULE;
	   case HspConstants.TASK_TYPE_WORKFLOW: return LABEL_MANAGE_PROCESS;
	   case HspConstants.TASK_TYPE_DP_TYPE: return LABEL_DECISION_PACKAGE;
	   case HspConstants.TASK_TYPE_COPY_VERSION: 
		   	return LABEL_COPY_VERSIONS;
	   case HspConstants.TASK_TYPE_JOB_CONSOLE: return LABEL_JOB_CONSOLE;
	   case HspConstants.TASK_TYPE_DIM_EDITOR: return LABEL_TASK_TYPE_DIM_EDITOR;
	   case HspConstants.TASK_TYPE_FORM_MGMT: return LABEL_TASK_TYPE_FORM_MGMT;
	   case HspConstants.TASK_TYPE_SECURITY: return LABEL_TASK_TYPE_SECURITY; 
	   case HspConstants.TASK_TYPE_PROCESS_MGMT: return LABEL_TASK_TYPE_PROCESS_MGMT;
	   case HspConstants.TASK_TYPE_REFRESH_APP: return LABEL_TASK_TYPE_REFRESH_APP;
	   case HspConstants.TASK_TYPE_FIN_REPORT: return LABEL_TASK_TYPE_FIN_REPORT;
	   case HspConstants.TASK_TYPE_IMPORT_EXPORT: return LABEL_TASK_TYPE_IMPORT_EXPORT; 
	   default: return LABEL_UNKNOWN;
	   }
    }

    /**
     * Returns the entity type label
     * @param entityType the entity code
     * @return String value for the entity name. For invalid value, "Unknown" string returned.
     */
    public String getLabelEntityType(int entityType) {
	   switch(entityType) {
	   case HspConstants.kEntityTypeNone: return LABEL_NONE;
	   case HspConstants.kEntityTypeEmployee: return LABEL_EMPLOYEE;
	   default: return LABEL_UNKNOWN;
	   }
    }

    /**
	 * Returns the setScreen name
	 * @param setScreenId the set screen id
	 * @return String value for the set screen. For invalid value, "Unknown" string returned.
	 */
    public String getLabelSetScreen(int setScreenId) {
        String setCommand = HspSetScreen.getSetScreenName(setScreenId);
        // The literal comes first, so a null name from the lookup falls through to Unknown instead
        // of throwing. Matching is exact and case-sensitive.
        if ("setSal".equals(setCommand)){
            return LABEL_ADJUST_SALARY;
        } else if ("setBonus".equals(setCommand)){
            return LABEL_SET_BONUS;
        } else if ("setOvertime".equals(setCommand)){
            return LABEL_SET_OVERTIME;
        } else if ("setTurnover".equals(setCommand)){
            return LABEL_SET_TURNOVER;
        } else if ("setTaxes".equals(setCommand)){
            return LABEL_SET_TAXES;
        } else if ("setNewhireExp".equals(setCommand)){
            return LABEL_SET_NEWHIRE;
        } else if ("setOtherExp".equals(setCommand)){
            return LABEL_SET_OTHER_EXPENSES;
        } else if ("setAddTBH".equals(setCommand)){
            return LABEL_ADD_TBH;
        } else if ("setEditEmployee".equals(setCommand)){
            return LABEL_EDIT_EMPLOYEE;
        } else if ("setTerminateEmployee".equals(setCommand)){
            return LABEL_PLAN_DEPARTURE;
        } else {
            return LABEL_UNKNOWN;
        }
    }
    
    /**
    * Returns the font label
    * @param fontSize the fontSize code
    * @return String value for the font size.
    */
   public String getLabelFontSize(int fontSize) {
	   // Unlisted codes fall back to the normal size rather than Unknown. An out-of-range value
	   // therefore looks the same as 0.
	   String label = LABEL_FONT_SIZE_NORMAL;
	   switch(fontSize){
	   case HspConstants.FONT_SIZE_NORMAL: label = LABEL_FONT_SIZE_NORMAL; break;
	   case HspConstants.FONT_SIZE_LARGE: label = LABEL_FONT_SIZE_LARGE; break;
	   case HspConstants.FONT_SIZE_LARGER: label = LABEL_FONT_SIZE_LARGER; break;
	   case HspConstants.FONT_SIZE_LARGEST: label = LABEL_FONT_SIZE_LARGEST; break;
	   default:	break;
	   }
      return label;
   }
   
   /**
    * Returns the label for the order sel field
    * @param orderSel the orderSel code
    * @return String value for the order sel.
    */
   public String getLabelEnumOrderType(int orderSel) {
	   // Unlisted codes fall back to ID, so an out-of-range value looks the same as 0.
	   String label = LABEL_ORDER_BY_ENTRY_ID;
	   switch(orderSel){
	   case HspConstants.ENUM_ORDER_BY_ENTRY_ID: label = LABEL_ORDER_BY_ENTRY_ID; break;
	   case HspConstants.ENUM_ORDER_BY_ENTRY_NAME: label = LABEL_ORDER_BY_ENTRY_NAME; break;
	   case HspConstants.ENUM_ORDER_BY_ENTRY_LABEL: label = LABEL_ORDER_BY_LOCALIZED_ENTRY_NAME; break;
	   default:	break;
	   }
      return label;
   }

   /**
    * Returns the label for the MenuItemType
    * @param itemType the itemType code
    * @return String value for the MenuItemType. For invalid value, "Unknown" string returned.
    */
   public String getLabelMenuItemType(int itemType) {
	   // This mapping follows the task types, except that 0 is a menu header, 5 is Previous Form
	   // and 9 is Copy Decision Packages.
	   String label = LABEL_UNKNOWN;
	   switch(itemType){
	   case 0: label = LABEL_MENU_HEADER; break;
	   case 1: label = LABEL_TASK_TYPE_URL; break;
	   case 2: label = LABEL_TASK_TYPE_WEB_FORM; break;
	   case 3: label = LABEL_TASK_TYPE_BUSINESS_RULE; break;
	   case 4: label = LABEL_MANAGE_PROCESS; break;
	   case 5: label = LABEL_TASK_TYPE_CUSTOM_BACK; break;
	   case 6: label = LABEL_DECISION_PACKAGE; break;
	   case 7:
		   label = LABEL_COPY_VERSIONS;
		   break;
	   case 8:
	       label = LABEL_JOB_CONSOLE;
	       break;
	   case 9:
		   label = LABEL_COPY_DPS;
		   break;
	   default:	break;
	   }
      return label;
   }
   
   /**
     * Returns the Process Management State label
     * @param taskTitle the state name
     * @return String value for the state Label.
     */
   public String getTranslatedProcessStateName(String taskTitle) {
	   return getResource(taskTitle, true); //Localized
	}
   
   /**
     * Returns the Process Management Action label
     * @param actionTitle the action name
     * @return String value for the Action Label.
     */
   public String getTranslatedPMActionName(String actionTitle) {
	   return getResource(actionTitle, true); //Localized
	}
  
   /**
    * Returns the Process Management SubState
    * @param substate the subState code
    * @return String value for the subState.
    */
  public String getLabelProcessSubstate(int substate) {
	  // An unmapped code still reaches getResource as a non-null key. Codes from 10000 up resolve
	  // the generic failure key, and all other unlisted codes resolve the unknown key.
	  return getResource(getResourceKeyProcessSubstate(substate));
   }
  
  
	/**
	 * Returns the value status resource key  
	 * @param status the valid status code
	 * @return String value for value status
	 */
	public String getLabelPUValueStatus(int status ) {
		String str;
		switch (status) {
			// These are resource keys, not the resolved labels that the other getLabel methods
			// return. Codes 0 and 1, and every other unlisted code, give the unknown key.
			case HspConstants.PU_INVALID_VALUE_DEFN_MEMBERS: { str= "LABEL_PU_INVALID_VALUE_DEFN_MEMBERS"; 
					break;  // Invalid Members
					}
			case HspConstants.PU_NOACCESS_TO_VALUE_DEFN_MEMBERS: { str= "LABEL_PU_NOACCESS_TO_VALUE_DEFN_MEMBERS"; 
					break;  // No access Members
					}
			default: { str= "LABEL_UNKNOWN"; 
						break;  // Unknown
 					}
		}
		return str;
	}	

  /**
   * Gets the label string for a Process Substate
   */
  public String getResourceKeyProcessSubstate(int substate) {
	   
	   switch(substate) {
	   
	   case HspConstants.PM_SUB_STATUS_COMPLETED:				return "LABEL_PM_SUBSTATE_COMPLETED";
	   case HspConstants.PM_SUB_STATUS_PROCESSING:				return "LABEL_PM_SUBSTATE_PROCESSING";
	   case HspConstants.PM_SUB_STATUS_ABORTED:				return "LABEL_PM_SUBSTATE_ABORTED";
	   case HspConstants.PM_SUB_STATUS_VALIDATING:				return "LABEL_PM_SUBSTATE_VALIDATING";
	   case HspConstants.PM_SUB_STATUS_VALIDATED: 	  			return "LABEL_PM_SUBSTATE_VALIDATED";
	   case HspConstants.PM_SUB_STATUS_NO_RULE_TO_PERFORM_ACTION:		return "LABEL_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION";
	   case HspConstants.PM_SUB_STATUS_FAILED_OWNER_NOT_ENOUGH_ACCESS:		return "LABEL_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS";
	   case HspConstants.PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS:		return "LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS";
	   case HspConstants.PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH:	return "LABEL_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH";
	   case HspConstants.PM_SUB_STATUS_FAILED_CANNOT_PROMOTE_DUE_TO_RULE:		return "LABEL_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE:			return "LABEL_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_CANNOT_DETERMINE_AUTO_USER:				return "LABEL_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER";
	   case HspConstants.PM_SUB_STATUS_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE:	return "LABEL_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE:			return "LABEL_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_OOO_CIRCULAR_REFERENCE:		return "LABEL_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE";
	   case HspConstants.PM_SUB_STATUS_FAILED_NO_OLAP_CONNECTION:		return "LABEL_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION";
	   case HspConstants.PM_SUB_STATUS_FAILED_NOT_ENOUGH_ACCESS_TO_FORM:		return "LABEL_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM";
	   case HspConstants.PM_SUB_STATUS_FAILED_APPROVE_TO_RULE_NOT_ALLOWED:		return "LABEL_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED";
	   // Each key must match a resource entry exactly as spelled. 10014 and 10015 use a SUB_STATUS
	   // prefix where the others use SUBSTATE.
	   case HspConstants.PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION: return "LABEL_PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION";
	   case HspConstants.PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED:         return "LABEL_PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED";
	   default:
		   // codes from 10000 up are failure substates
		   if (substate >= 10000) {
			   return "LABEL_PM_SUBSTATE_FAILED";
		   }
		   // Any code below 10000 other than 0 to 4, negatives included, ends here with the
		   // unknown key.
		   return "LABEL_UNKNOWN";
	   }
  }
  /**
   * Gets the label string for a Process Substate description
   */
  public String getResourceKeyProcessSubstateMessage(int substate) {
	   
	   switch(substate) {
	   
	   // Codes 0 to 4 return the same LABEL_ keys as the label variant. Only the failure codes get
	   // MSG_ keys.
	   case HspConstants.PM_SUB_STATUS_COMPLETED:				return "LABEL_PM_SUBSTATE_COMPLETED";
	   case HspConstants.PM_SUB_STATUS_PROCESSING:				return "LABEL_PM_SUBSTATE_PROCESSING";
	   case HspConstants.PM_SUB_STATUS_ABORTED:				return "LABEL_PM_SUBSTATE_ABORTED";
	   case HspConstants.PM_SUB_STATUS_VALIDATING:				return "LABEL_PM_SUBSTATE_VALIDATING";
	   case HspConstants.PM_SUB_STATUS_VALIDATED: 	  			return "LABEL_PM_SUBSTATE_VALIDATED";
	   case HspConstants.PM_SUB_STATUS_NO_RULE_TO_PERFORM_ACTION:		return "MSG_PM_SUBSTATE_FAILED_NO_RULE_FOR_ACTION";
	   case HspConstants.PM_SUB_STATUS_FAILED_OWNER_NOT_ENOUGH_ACCESS:		return "MSG_PM_SUBSTATE_FAILED_OWNER_NOT_ENOUGH_ACCESS";
	   case HspConstants.PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS:		return "MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_ENOUGH_ACCESS";
	   case HspConstants.PM_SUB_STATUS_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH:	return "MSG_PM_SUBSTATE_FAILED_NEW_OWNER_NOT_EXPECTED_IN_PATH";
	   case HspConstants.PM_SUB_STATUS_FAILED_CANNOT_PROMOTE_DUE_TO_RULE:		return "MSG_PM_SUBSTATE_FAILED_CANNOT_PROMOTE_DUE_TO_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE:			return "MSG_PM_SUBSTATE_FAILED_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_CANNOT_DETERMINE_AUTO_USER:				return "MSG_PM_SUBSTATE_FAILED_CANNOT_DETERMINE_AUTO_USER";
	   case HspConstants.PM_SUB_STATUS_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE:	return "MSG_PM_SUBSTATE_FAILED_VALIDATION_CANNOT_PROMOTE_DUE_TO_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE:			return "MSG_PM_SUBSTATE_FAILED_VALIDATION_PROMOTE_TO_USER_OVERRIDE_BY_RULE";
	   case HspConstants.PM_SUB_STATUS_FAILED_OOO_CIRCULAR_REFERENCE:		return "MSG_PM_SUBSTATE_FAILED_OOO_CIRCULAR_REFERENCE";
	   case HspConstants.PM_SUB_STATUS_FAILED_NO_OLAP_CONNECTION:		return "MSG_PM_SUBSTATE_FAILED_NO_OLAP_CONNECTION";
	   case HspConstants.PM_SUB_STATUS_FAILED_NOT_ENOUGH_ACCESS_TO_FORM:		return "MSG_PM_SUBSTATE_FAILED_NOT_ENOUGH_ACCESS_TO_FORM";
	   case HspConstants.PM_SUB_STATUS_FAILED_APPROVE_TO_RULE_NOT_ALLOWED:		return "MSG_PM_SUBSTATE_FAILED_APPROVE_TO_RULE_NOT_ALLOWED";
	   case HspConstants.PM_SUB_STATUS_FAILED_INTELLIGENT_PAGE_REDUCTION: return "MSG_PM_SUBSTATE_FAILED_INTELLIGENT_PAGE_REDUCTION";
       case HspConstants.PM_SUB_STATUS_FAILED_THRESHOLD_EXCEEDED: return "MSG_PM_SUBSTATE_FAILED_THRESHOLD_EXCEEDED";
	   default:
		   // Unlike the label variant, every code not listed maps to the generic failure message.
		   // A negative code, or one such as 7, yields failure text rather than an unknown key.
		   return "MSG_PM_SUBSTATE_FAILED";
	   }
  }
  
  /**
   * Gets the label string for a Chart Type
   * @param  chartType int chart type code.
   */
  public String getRKChartType(int chartType) {
	  // Case order has no effect on the result. The codes run 1 to 6, with 1 for bar and 2 for
	  // horizontal bar.
	  switch(chartType) {
	  	case HspConstants.GRAPH_BAR: return "LABEL_BAR";
	  	case HspConstants.GRAPH_LINE: return "LABEL_LINE";
	  	case HspConstants.GRAPH_PIE:  return "LABEL_PIE";
	  	case HspConstants.GRAPH_AREA: return "LABEL_AREA";
	  	case HspConstants.GRAPH_SCATTER: return "LABEL_SCATTER";
	  	case HspConstants.GRAPH_BAR_HORIZ: return "LABEL_HORIZONTAL_BAR";
	  	default: return "LABEL_UNKNOWN";
	  }
  }

  /**
   * Gets the label string for a chart label position
   * @param  labelPos int label position code.
   */
  public String getRKChartLabelPosition(int labelPos) {
	  switch(labelPos) {
	  	case HspConstants.LABEL_OUTSIDE_MAX: return "LABEL_OUTSIDE_MAX";
	  	case HspConstants.LABEL_INSIDE_MAX: return "LABEL_INSIDE_MAX";
	  	case HspConstants.LABEL_INSIDE_MIN: return "LABEL_INSIDE_MIN";
	  	case HspConstants.LABEL_ON_MAX_EDGE: return "LABEL_ON_MAX_EDGE";
	  	case HspConstants.LABEL_IN_CENTER: return "LABEL_IN_CENTER";
	  	default: return "LABEL_UNKNOWN";
	  }
  }

  /**
   * Gets the label description for a chart label position
   * @param  labelPos int label position code.
   */
  public String getRKChartLabelPositionDesc(int labelPos) {
	  switch(labelPos) {
	  	case HspConstants.LABEL_OUTSIDE_MAX: return "DESC_OUTSIDE_MAX";
	  	case HspConstants.LABEL_INSIDE_MAX: return "DESC_INSIDE_MAX";
	  	case HspConstants.LABEL_INSIDE_MIN: return "DESC_NSIDE_MIN";
	  	case HspConstants.LABEL_ON_MAX_EDGE: return "DESC_ON_MAX_EDGE";
	  	case HspConstants.LABEL_IN_CENTER: return "DESC_IN_CENTER";
	  	default: return "LABEL_UNKNOWN";
	  }
  }

  
  /**
   * Gets the label string for a chart Legend position
   *  @param  legendPos int legend position code.
   */
  public String getRKChartLegendPosition(int legendPos) {
	  switch(legendPos) {
	  	case HspConstants.LEGEND_ON_RIGHT: return "LABEL_RIGHT";
	  	case HspConstants.LEGEND_ON_LEFT: return "LABEL_LEFT";
	  	case HspConstants.LEGEND_ON_TOP: return "LABEL_TOP";
	  	case HspConstants.LEGEND_ON_BOTTOM: return "LABEL_BOTTOM";
	  	default:
	  		return "LABEL_UNKNOWN";
	  }
  }
    
  /**
   * Gets the label string for a section name font style
   * @param  styleId int section name style code.
   */
  public String getRKSectionNameStyle(int styleId) {
	  switch(styleId) {
	  	// Each odd code is normal weight, and the even code after it is the bold form of the same
	  	// size. 1/2 are 11pt, 3/4 12pt, 5/6 13pt, 7/8 14pt and 9/10 16pt. For example, 8 gives
	  	// bold 14pt.
	  	case HspConstants.NORMAL_11PT: return "LABEL_NORMAL_11PT";
	  	case HspConstants.NORMAL_12PT: return "LABEL_NORMAL_12PT";
	  	case HspConstants.NORMAL_13PT: return "LABEL_NORMAL_13PT";
	  	case HspConstants.NORMAL_14PT: return "LABEL_NORMAL_14PT";
	  	case HspConstants.NORMAL_16PT: return "LABEL_NORMAL_16PT";
	  	case HspConstants.BOLD_11PT: return "LABEL_BOLD_11PT";
	  	case HspConstants.BOLD_12PT: return "LABEL_BOLD_12PT";
	  	case HspConstants.BOLD_13PT: return "LABEL_BOLD_13PT";
	  	case HspConstants.BOLD_14PT: return "LABEL_BOLD_14PT";
	  	case HspConstants.BOLD_16PT: return "LABEL_BOLD_16PT";
	  	default:	  
	  		return "LABEL_UNKNOWN";
	  }
  }
 
  /**
   * Gets the label string for a Transaction Status
   * @param  status int Rk transaction status.
   */
  public String getRKXactStatus(int status) {
	  switch(status) {
	  case HspConstants.XACT_STATUS_SUCCESS: return "LABEL_SUCCESS";
	  case HspConstants.XACT_STATUS_FAILURE: return "LABEL_STATUS_ERROR";
	  // This status returns a MSG_ key, while all the others return LABEL_ keys.
	  case HspConstants.XACT_STATUS_WARNING: return "MSG_WARNING";
	  case HspConstants.XACT_STATUS_ABORTED: return "LABEL_STATUS_PROCESS_FAILED";
	  case HspConstants.XACT_STATUS_PROCESSING: return "LABEL_STATUS_PROCESSING";
	  default: 
		  return "LABEL_UNKNOWN";
	  }
  }
	public String getPUHSynchronizeStatus(int status ) {
		String str;

		switch (status) {
			case HspConstants.PUH_DEPENDENTS_NOT_IN_SYNC: { str= LABEL_DEPENDENTS_NOT_IN_SYNC; 
					break;  // Dependents not in Sync
					}
			case HspConstants.PUH_NOT_IN_SYNC: { str= LABEL_NOT_IN_SYNC; 
					break;  // Not in Sync
					}
			case HspConstants.PUH_IN_SYNC: { str= LABEL_IN_SYNC; 
					break;  //  In Sync
					}
			// LABEL_LOCKED still contains the %USER_NAME% token when returned. No substitution
			// happens in this method.
			case HspConstants.PUH_LOCKED: { str= LABEL_LOCKED; 
					break;  //  Lock by User
					}
			default: { str= LABEL_UNKNOWN;
						break;
 				}	
		}
		return str ;
	}

	public String getDPAttributeLabel(String sysAttr ) {
		if("DP_SYS_ATTR_APPROVAL_STATUS".equals(sysAttr)){
			return LABEL_APPROVALS_STATUS;
		} else if("DP_SYS_ATTR_BUDGET_IMPACT".equals(sysAttr)){
			return LABEL_BUDGET_IMPACT;
		} else if("DP_SYS_ATTR_RANK".equals(sysAttr)){
			return LABEL_RANK;
		} else {
			// Attributes other than the three system names come back unchanged, so a null input
			// returns null. Putting the literal first keeps each equals call from throwing on
			// null.
			return sysAttr;
		}
	}
}
