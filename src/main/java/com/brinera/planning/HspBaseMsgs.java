package com.brinera.planning;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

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

}
