package com.brinera.planning.lcm;

/**
 * Defines all the constants used in LCM
 */
public interface LCMConstants {

    /* Request parameter related constants */

    /**
     * Action
     */
    String                            PARAM_NAME__ACTION                                   = "action";

    /**
     * Application name
     */
    String                            PARAM_NAME__APPLICATION                              = "application";

    /**
     * SSO token
     */
    String                            PARAM_NAME__SSO_TOKEN                                = "sso_token";

    /**
     * Artifact List
     */
    String                            PARAM_NAME__ARTIFACT_QUERY                           = "artifact_query";

    /**
     * Artifact List String
     */
    String                            PARAM_NAME__ARTIFACT_LIST_XML                        = "artifact_query";

    /**
     * Options
     */
    String                            PARAM_NAME__OPTIONS                                  = "options";

    /**
     * LCM migration context
     */
    String                            PARAM_NAME__MIGRATION_CTX                            = "lcm_migrationCtx";

    /**
     * Parameter name for end migration flag
     */
    String                            PARAM_NAME__END_MIGRATION_FLAG                       = "lcm_EndOperation";

    /**
     * Parameter name for create app flag
     */
    String                            PARAM_NAME__CREATE_APP_FLAG                          = "lcm_CreateApp";

    /**
     * Parameter name for recursive type
     */
    String                            PARAM_NAME__RECURSIVE_TYPE                           = "recursive";

    /**
     * Parameter name for detail level
     */
    String                            PARAM_NAME__DETAIL_LEVEL                             = "detailLevel";

    /**
     * Parameter name for artifact name
     */
    String                            PARAM_NAME__ARTIFACT_NAME                            = "artifactName";


    /* Request action related constants */

    /**
     * Directory Action
     */
    String                            ACTION__DIRECTORY                                    = "directory";

    /**
     * List Transformations Action
     */
    String                            ACTION__LIST_TRANSFORMATIONS                         = "listtransformations";

    /**
     * Begin Export Action
     */
    String                            ACTION__EXPORT_BEGIN                                 = "beginExport";

    /**
     * Do Export Action
     */
    String                            ACTION__EXPORT_DO                                    = "doExport";

    /**
     * End Export Action
     */
    String                            ACTION__EXPORT_END                                   = "endExport";

    /**
     * BEGIN Import action
     */
    String                            ACTION__IMPORT_BEGIN                                 = "beginImport";

    /**
     * DO Import action
     */
    String                            ACTION__IMPORT_DO                                    = "doImport";

    /**
     * END Import action
     */
    String                            ACTION__IMPORT_END                                   = "endImport";

    /**
     * Create Application action
     */
    String                            ACTION__CREATE_APP                                   = "createApp";

    /**
     * Delete Application action
     */
    String                            ACTION__DELETE_APP                                   = "deleteApp";


    /* Content related constants */

    /**
     * Content type
     */
    String                            CONTENT_TYPE__XML                                    = "text/xml";

    /**
     * Content Type String
     */
    String                            CONTENT_TYPE_STRING                                  = "text/xml; charset=";

    /* Attribute related constants */
    /**
     * Attribute name for cube refresh
     */
    String                            ATTRIB_NAME__TEMP_CUBE_REFRESH                       = "CUBE_REFRESH";

    /**
     * Attribute name for intermediate cube refresh
     */
    String                            ATTRIB_NAME__TEMP_INTERMEDIATE_CUBE_REFRESH          = "INTERMEDIATE_CUBE_REFRESH";


    /**
     * Attribute name for lcm status
     */
    String                            ATTRIB_NAME__TEMP_LCM_STATUS                         = "LCM_STATUS";

    /**
     * Attribute name for start migration flag
     */
    String                            ATTRIB_NAME__START_MIGRATION_FLAG                    = "lcm_StartOperation";

    /**
     * Attribute name for end migration flag
     */
    String                            ATTRIB_NAME__END_MIGRATION_FLAG                      = "lcm_EndOperation";

    /**
     * Attribute name for migration context
     */
    String                            ATTRIB_NAME__MIGRATION_CTX                           = "lcm_migrationCtx";

    /**
     * Attribute name for create app flag
     */
    String                            ATTRIB_NAME__CREATE_APP_FLAG                         = "lcm_CreateApp";

    /**
     * Attribute name for deferred list
     */
    String                            ATTRIB_NAME__DEFERRED_RESOURCES_LIST                 = "DEFERRED_RESOURCES_LIST";

    /**
     * Attribute name for deferred filename
     */
    String                            ATTRIB_NAME__DEFERRED_RESOURCES_FILENAME             = "DEFERRED_RESOURCES_FILENAME";

    /**
     * Attribute name for twopass list
     */
    String                            ATTRIB_NAME__TWOPASS_RESOURCES_LIST                  = "TWOPASS_RESOURCES_LIST";

    /**
     * Attribute name for twopass filename
     */
    String                            ATTRIB_NAME__TWOPASS_RESOURCES_FILENAME              = "TWOPASS_RESOURCES_FILENAME";

    /**
     * Attribute name for Synchronize user provisioning Option
     */
    String                            ATTRIB_NAME__SYNC_USER_PROVISIONING                  = "syncUserProvisioning";

    /* Logging related constants */

    /**
     * Log prefix for LCM Framework
     */
    String                            LCM_LOG_PREFIX                                       = "[LCM] ";

    /* XML related constants */

    /**
     * XML Tag folder
     */
    String                            XML_TAG__FOLDER                                      = "folder";

    /**
     * XML Tag resource
     */
    String                            XML_TAG__RESOURCE                                    = "resource";

    /**
     * XML Tag dependency
     */
    String                            XML_TAG__DEPENDENCY                                  = "dependency";

    /**
     * XML Tag artifact
     */
    String                            XML_TAG__DEPENDENCY_ARTIFACT                         = "artifact";

    /**
     * XML Tag Option Info
     */
    String                            XML_TAG__OPTION_INFO                                 = "optionInfo";

    /**
     * XML Tag Artifact Listing
     */
    String                            XML_TAG__ARTIFACT_LISTING                            = "artifactListing";

    /**
     * XML tag for artifact status
     */
    String                            XML_TAG__ARTIFACT_STATUS                             = "artifact_status";

    /**
     * XML tag for LCM status
     */
    String                            XML_TAG__LCM_STATUS                                  = "lcm_status";

    /**
     * XML Tag for artifact type
     */
    String                            XML_TAG__ARTIFACT_TYPE                               = "artifactType";

    /**
     * XML tag for artifact types
     */
    String                            XML_TAG__ARTIFACT_TYPES                              = "artifactTypes";

    /**
     * XML Attribute Parent Path
     */
    String                            XML_ATTRIBUTE__PARENT_PATH                           = "parentPath";

    /**
     * XML Attribute Type
     */
    String                            XML_ATTRIBUTE__TYPE                                  = "type";

    /**
     * XML Attribute Type Warning
     */
    String                            XML_ATTRIBUTE_VALUE__TYPE_WARN                       = "Warning";

    /**
     * XML Attribute last updated
     */
    String                            XML_ATTRIBUTE__LAST_UPDATED                          = "lastUpdated";

    /**
     * XML Attribute Modified By
     */
    String                            XML_ATTRIBUTE__MODIFIED_BY                           = "modifiedBy";

    /**
     * XML Attribute details
     */
    String                            XML_ATTRIBUTE__DETAILS                               = "details";

    /**
     * XML Attribute value
     */
    String                            XML_ATTRIBUTE__VALUE                                 = "value";

    /**
     * XML Attribute type folder
     */
    String                            XML_ATTRIBUTE_VALUE__TYPE__FOLDER                    = "folder";

    /**
     * XML Attribute Artifact Path
     */
    String                            XML_ATTRIBUTE__ARTIFACT_PATH                         = "artifactPath";

    /**
     * XML Attribute pattern
     */
    String                            XML_ATTRIBUTE__PATTERN                               = "pattern";

    /**
     * XML Attribute recursive
     */
    String                            XML_ATTRIBUTE__RECURSIVE                             = "recursive";

    /**
     * XML Attribute start date
     */
    String                            XML_ATTRIBUTE__START_DATE                            = "startDate";

    /**
     * XML Attribute end date
     */
    String                            XML_ATTRIBUTE__END_DATE                              = "endDate";

    /**
     * XML Attribute Display name
     */
    String                            XML_ATTRIBUTE__DISPLAY_NAME                          = "displayName";

    /**
     * XML Attribute Artifact ID
     */
    String                            XML_ATTRIBUTE__ARTIFACT_ID                           = "artifactId";

    /**
     * XML Attribute Size
     */
    String                            XML_ATTRIBUTE__SIZE                                  = "size";

    /**
     * XML Attribute Path
     */
    String                            XML_ATTRIBUTE__PATH                                  = "path";

    /**
     * XML Attribute Name
     */
    String                            XML_ATTRIBUTE__NAME                                  = "name";

    /**
     * XML Attribute ID
     */
    String                            XML_ATTRIBUTE__ID                                    = "id";

    /**
     * XML Attribute Description
     */
    String                            XML_ATTRIBUTE__DESCRIPTION                           = "description";

    /**
     * XML Attribute Path Alias
     */
    String                            XML_ATTRIBUTE__PATH_ALIAS                            = "pathAlias";

    /**
     * XML Attribute ID Ref
     */
    String                            XML_ATTRIBUTE__ID_REF                                = "idRef";

    /**
     * XML Attribute Path Ref
     */
    String                            XML_ATTRIBUTE__PATH_REF                              = "pathRef";

    /**
     * XML Attribute Order
     */
    String                            XML_ATTRIBUTE__ORDER                                 = "order";

    /**
     * Option Order Attribute Value ignore
     */
    String                            XML_ATTRIBUTE_VALUE__ORDER__IGNORE                   = "ignore";

    /**
     * Option Order Attribute Value maintain
     */
    String                            XML_ATTRIBUTE_VALUE__ORDER__MAINTAIN                 = "maintain";

    /**
     * XML Tag lcm
     */
    String                            XML_TAG__LCM                                         = "lcm";

    /**
     * XML Tag lcmCallBack
     */
    String                            XML_TAG__LCM_CALLBACK                                = "lcmCallBack";

    /**
     * XML Tag systemSetting
     */
    String                            XML_TAG__SYSTEM_SETTING                              = "systemSetting";

    /**
     * XML Attribute Plugin
     */
    String                            XML_ATTRIBUTE__PLUGIN                                = "plugin";

    /**
     * Web
     */
    String                            XML_ATTRIBUTE_VALUE__PLUGIN__WEB                     = "web";

    /**
     * XML Attribute Value Grouping Support
     */
    String                            XML_ATTRIBUTE_VALUE__NAME__GROUPING_SUPPORT          = "GroupingSupport";

    /**
     * XML Attribute Value Metadata For Folder Support
     */
    String                            XML_ATTRIBUTE_VALUE__NAME__METADATA_FOLDER_SUPPORT   = "MetadataForFolderSupport";

    /**
     * XML Attribute Value Multiple Files Support
     */
    String                            XML_ATTRIBUTE_VALUE__NAME__MULTIPLE_FILES_SUPPORT    = "MultipleFilesSupport";

    /**
     * XML Attribute Value Default Group Size
     */
    String                            XML_ATTRIBUTE_VALUE__NAME__DEFAULT_GROUP_SIZE        = "DefaultGroupSize";

    /* Constants for location URLs */

    /**
     * LCM callback URL
     */
    String                            LCM_CALLBACK_URL                                     = "servlet/HspLCMServlet";

    /* Value placeholder constants */

    String                            CANONICAL_SEPERATOR                                  = "/";
    /**
     * A single asterisk; it is interned as a compile-time constant, but a pattern read from a
     * request or from XML is a separate String object, so compare it with equals rather than ==.
     */
    String                            QUERY__PATTERN__ALL                                  = "*";
    /**
     * Holds the same single slash as CANONICAL_SEPERATOR, yet the two are separate constants:
     * changing either leaves the other as it is, and a check written against one would stop
     * matching values built from the other.
     */
    String                            QUERY__PARENT_PATH__ALL                              = "/";
    /**
     * Percent-encoded form of CANONICAL_SEPERATOR: the slash is code point 0x2F, so
     * URLEncoder.encode("/", "UTF-8") returns exactly this three-character string, and replacing
     * the separator with it turns a/b into a%2Fb, one path segment instead of two.
     */
    String                            CANONICAL_SEPERATOR_AS_ENCODED_VALUE                 = "%2F";

    /* Detail Level related constants */
    String                            DETAIL_LEVEL__SUMMARY                                = "SUMMARY";
    /**
     * Upper case like DETAIL_LEVEL__SUMMARY; a request value of complete in lower case fails
     * equals against it and matches only through equalsIgnoreCase.
     */
    String                            DETAIL_LEVEL__COMPLETE                               = "COMPLETE";

    /* Recursive Type related constants */
    String                            RECURSIVE_TYPE__FLAT                                 = "FLAT";
    /**
     * Upper case alongside RECURSIVE_TYPE__FLAT; PARAM_NAME__RECURSIVE_TYPE and
     * XML_ATTRIBUTE__RECURSIVE both hold the text recursive, so one key string serves request and
     * XML lookups alike.
     */
    String                            RECURSIVE_TYPE__HIERARCHICAL                         = "HIERARCHICAL";

    /* Temporary File related constants */
    /**
     * Temp file prefix
     */
    String                            TEMP_FILE_PREFIX                                     = "temp_";

    /**
     * File extension none
     */
    String                            FILE_EXTENSION__NONE                                 = "";
    /**
     * File extension xml
     */
    String                            FILE_EXTENSION__XML                                  = ".xml";
    /**
     * File extension zip
     */
    String                            FILE_EXTENSION__ZIP                                  = ".zip";
    /**
     * File extension tmp
     */
    String                            FILE_EXTENSION__TMP                                  = ".tmp";
    /**
     * File extension csv
     */
    String                            FILE_EXTENSION__CSV                                  = ".csv";
    /**
     * File extension txt
     */
    String                            FILE_EXTENSION__TXT                                  = ".txt";
    /**
     * Calculation script file extension csc
     */
    String                            FILE_EXTENSION__CALC_SCRIPT__CSC                     = ".csc";
    /**
     * Report script file extension rep
     */
    String                            FILE_EXTENSION__REPORT_SCRIPT__REP                   = ".rep";
    /**
     * Rule file extension rul
     */
    String                            FILE_EXTENSION__RULE_FILE__RUL                       = ".rul";
    /**
     * Serialized Object file extension ser
     */
    String                            FILE_EXTENSION__SERIALIZED_OBJECT__SER               = ".ser";
    /**
     * File extension xpad
     */
    String                            FILE_EXTENSION__XPAD                                 = ".xpad";

    /* ArtifactType related constants */

    String                            ARTIFACT_TYPE__ALL                                   = "All";

    /* Hierarchical Artifact Types */
    String                            ARTIFACT_TYPE__FOLDER                                = "folder";

    /* Dimension Type */
    String                            ARTIFACT_TYPE__DIMENSION__ENTITY                     = "Entity Dimension";
    /**
     * No handler name holds the text of a single named dimension; the handler texts for dimensions
     * are the plural groupings Common Dimensions and Standard Dimensions.
     */
    String                            ARTIFACT_TYPE__DIMENSION__ACCOUNT                    = "Account Dimension";
    String                            ARTIFACT_TYPE__DIMENSION__YEAR                       = "Year Dimension";
    String                            ARTIFACT_TYPE__DIMENSION__PERIOD                     = "Period Dimension";
    String                            ARTIFACT_TYPE__DIMENSION__SCENARIO                   = "Scenario Dimension";
    String                            ARTIFACT_TYPE__DIMENSION__VERSION                    = "Version Dimension";
    String                            ARTIFACT_TYPE__DIMENSION__CURRENCY                   = "Currency Dimension";
    String                            ARTIFACT_TYPE__DIMENSION__REQUEST                    = "Request Dimension";
    /**
     * Plain Dimension with no qualifier is the ending of all nine other dimension labels, so
     * "Account Dimension".endsWith(ARTIFACT_TYPE__DIMENSION__CUSTOM) is true; only equals tells
     * this type apart from the named ones.
     */
    String                            ARTIFACT_TYPE__DIMENSION__CUSTOM                     = "Dimension";
    /**
     * Appending s to this value gives Attribute Dimensions, the text of
     * ARTIFACT_HANDLER_NAME__ATTRIBUTE_DIMENSION; the two differ under equals.
     */
    String                            ARTIFACT_TYPE__DIMENSION__ATTRIBUTE                  = "Attribute Dimension";

    /* ArtifactType */
    String                            ARTIFACT_TYPE__FORM                                  = "Data Form";
    /**
     * Four type labels end in the lower-case word folder: this one, Task List folder, Calculation
     * Manager Rule folder and Decision Package folder. Each therefore endsWith
     * ARTIFACT_TYPE__FOLDER yet none equals it, and a capital F in either string would break the
     * endsWith match.
     */
    String                            ARTIFACT_TYPE__FORM_FOLDER                           = "Form folder";
    /**
     * Composite Form does not contain Data Form, so a contains check on ARTIFACT_TYPE__FORM never
     * matches it, while a check on Form alone matches this, Data Form and Form folder.
     */
    String                            ARTIFACT_TYPE__COMPOSITE_FORM                        = "Composite Form";
    /**
     * Task List is a prefix of Task List folder on the next line, so startsWith on this value
     * matches both and only equals separates the list from its folder; adding s gives Task Lists,
     * the text of ARTIFACT_HANDLER_NAME__TASKLIST_FOLDER.
     */
    String                            ARTIFACT_TYPE__TASKLIST                              = "Task List";
    String                            ARTIFACT_TYPE__TASKLIST_FOLDER                       = "Task List folder";
    /**
     * Appending s gives Smart Lists, the handler text under ARTIFACT_HANDLER_NAME__SMARTLIST; the
     * same holds for Exchange Rate and Exchange Rates.
     */
    String                            ARTIFACT_TYPE__SMARTLIST                             = "Smart List";
    String                            ARTIFACT_TYPE__EXCHANGE_RATE                         = "Exchange Rate";
    /**
     * The short label Access is also the ending of Tablet Access and the start of Access
     * Permissions, so "Tablet Access".endsWith(ARTIFACT_TYPE__ACL) is true; use equals to keep
     * these apart.
     */
    String                            ARTIFACT_TYPE__ACL                                   = "Access";
    /**
     * Menu plus s gives Menus, which is only the ending of the handler text Custom Menus, so the
     * two match through endsWith but never through equals.
     */
    String                            ARTIFACT_TYPE__MENU                                  = "Menu";
    String                            ARTIFACT_TYPE__SPREAD_PATTERN                        = "Spread Pattern";
    /**
     * Three constants hold User Variables: this type, ARTIFACT_NAME__USER_VARIABLES and
     * ARTIFACT_HANDLER_NAME__USER_VARIABLES. Equal strings cannot show which role a value came
     * from, and a map or switch keyed on them sees one key.
     */
    String                            ARTIFACT_TYPE__USER_VARIABLES                        = "User Variables";
    String                            ARTIFACT_TYPE__USER_PREFERENCES                      = "User Preferences";
    /**
     * Account Annotations and Application Settings on the next line each equal their handler-name
     * counterpart character for character, so type and handler text are interchangeable under
     * equals.
     */
    String                            ARTIFACT_TYPE__ACCOUNT_ANNOTATIONS                   = "Account Annotations";
    String                            ARTIFACT_TYPE__APPLICATION_SETTINGS                  = "Application Settings";
    /**
     * Planning AppDefinition differs from the handler text Application Definition in both words,
     * so no case change or suffix turns one into the other; treat them as separate keys.
     */
    String                            ARTIFACT_TYPE__APPLICATION_DEFINITION                = "Planning AppDefinition";
    String                            ARTIFACT_TYPE__CELL_TEXTS                            = "Cell Texts";
    /**
     * Planning Units is also the text of ARTIFACT_NAME__PLANNING_UNITS and
     * ARTIFACT_HANDLER_NAME__PLANNING_UNITS; it is not a prefix of Planning Unit Hierarchy,
     * because the s sits where that label has a space.
     */
    String                            ARTIFACT_TYPE__PLANNING_UNITS                        = "Planning Units";
    /**
     * The text here is singular, Supporting Detail, exactly as in
     * ARTIFACT_HANDLER_NAME__SUPPORTING_DETAILS; equals compares this text, not the field name.
     */
    String                            ARTIFACT_TYPE__SUPPORTING_DETAILS                    = "Supporting Detail";
    /**
     * The stored text is Text Values, equal to ARTIFACT_HANDLER_NAME__TEXT_IN_CELLS, so any lookup
     * by text must use Text Values.
     */
    String                            ARTIFACT_TYPE__TEXT_IN_CELLS                         = "Text Values";
    /**
     * Adhoc is one word with a lower-case h, also in the handler text; AdHoc or Ad hoc would fail
     * equals.
     */
    String                            ARTIFACT_TYPE__ADHOC_OPTIONS                         = "Adhoc Options";

    /* ArtifactType CalcMgr Rule related */
    String                            ARTIFACT_TYPE__CALCMANAGER_RULE__FOLDER              = "Calculation Manager Rule folder";

    /* ArtifactType Business Rule related */
    String                            ARTIFACT_TYPE__BUSINESS_RULE__RULE                   = "Rule";
    /**
     * Rule is a prefix of Ruleset and of Rule File and is contained in Calculation Manager Rule
     * folder, so startsWith or contains on this value catches several types; only equals isolates
     * this one.
     */
    String                            ARTIFACT_TYPE__BUSINESS_RULE__CLUSTER                = "Cluster";
    String                            ARTIFACT_TYPE__BUSINESS_RULE__MACRO                  = "Macro";
    /**
     * Global Variable shares the word Variable with Substitution Variable and User Variables, so a
     * contains check on Variable matches all three labels.
     */
    String                            ARTIFACT_TYPE__BUSINESS_RULE__GLOBAL_VARIABLE        = "Global Variable";
    String                            ARTIFACT_TYPE__BUSINESS_RULE__PROJECT                = "Project";
    String                            ARTIFACT_TYPE__BUSINESS_RULE__SEQUENCE               = "Sequence";
    /**
     * Ruleset plus s gives Rulesets, the ending of ARTIFACT_HANDLER_NAME__CALCMANAGER__RULESET, so
     * endsWith on the plural matches that handler text while equals does not.
     */
    String                            ARTIFACT_TYPE__BUSINESS_RULE__RULESET                = "Ruleset";

    /* ArtifactType Miscellaneous */
    String                            ARTIFACT_TYPE__PLAN_TYPE                             = "Plan Type";
    /**
     * Singular Substitution Variable; appending s gives the handler text Substitution Variables
     * exactly.
     */
    String                            ARTIFACT_TYPE__ESSBASE_VARIABLE                      = "Substitution Variable";
    /**
     * Rule File has a capital F while the handler text Rule files has a lower-case f, so this
     * value plus s gives Rule Files, which fails equals against
     * ARTIFACT_HANDLER_NAME__ESSBASE_RULE_FILE and passes only equalsIgnoreCase.
     */
    String                            ARTIFACT_TYPE__ESSBASE_RULE_FILE                     = "Rule File";
    /**
     * Calc Script plus s gives Calc Scripts, which again differs only in case from the handler
     * text Calc scripts.
     */
    String                            ARTIFACT_TYPE__ESSBASE_CALC_SCRIPT                   = "Calc Script";
    /**
     * Report Script likewise: plus s gives Report Scripts, versus the handler text Report scripts.
     */
    String                            ARTIFACT_TYPE__ESSBASE_REPORT_SCRIPT                 = "Report Script";
    /**
     * Equal to ARTIFACT_HANDLER_NAME__ESSBASE_DATA; the word Data also appears in Data Form and
     * Data Load Settings, so a contains check on Data matches more than one type.
     */
    String                            ARTIFACT_TYPE__ESSBASE_DATA                          = "Essbase Data";
    /**
     * Reporting Mapping plus s gives the handler text Reporting Mappings exactly.
     */
    String                            ARTIFACT_TYPE__REPORTING_MAPPING                     = "Reporting Mapping";
    /**
     * The handler text is Planning Unit Hierarchies, a y-to-ies change, so appending s to this
     * value gives Planning Unit Hierarchys, which matches nothing.
     */
    String                            ARTIFACT_TYPE__PLANNING_UNIT_HIERARCHY               = "Planning Unit Hierarchy";
    /**
     * Identical to ARTIFACT_HANDLER_NAME__DATA_LOAD_SETTINGS.
     */
    String                            ARTIFACT_TYPE__DATA_LOAD_SETTINGS                    = "Data Load Settings";
    /**
     * Decision Package Type plus s gives the handler text Decision Package Types.
     */
    String                            ARTIFACT_TYPE__DECISION_PACKAGE_TYPE                 = "Decision Package Type";
    /**
     * Decision Package is a prefix of Decision Package Type, Decision Package folder and Decision
     * Package Attribute, so startsWith on this value is true for all four decision-package labels;
     * test the longer labels first or with equals, or they are taken as this type.
     */
    String                            ARTIFACT_TYPE__DECISION_PACKAGE                      = "Decision Package";
    String                            ARTIFACT_TYPE__DECISION_PACKAGE_FOLDER               = "Decision Package folder";
    /**
     * Contains Attribute, as does ARTIFACT_TYPE__DIMENSION__ATTRIBUTE, so a contains check on that
     * word matches both labels.
     */
    String                            ARTIFACT_TYPE__DECISION_PACKAGE_ATTRIBUTE            = "Decision Package Attribute";
    /**
     * Same text as ARTIFACT_NAME__TABLET_ACCESS and ARTIFACT_HANDLER_NAME__TABLET_ACCESS, and it
     * ends with ARTIFACT_TYPE__ACL.
     */
    String                            ARTIFACT_TYPE__TABLET_ACCESS                         = "Tablet Access";
    /**
     * Identical to ARTIFACT_HANDLER_NAME__ANNOUNCEMENTS.
     */
    String                            ARTIFACT_TYPE__ANNOUNCEMENTS                         = "Announcements";

    /* ArtifactName */
    String                            ARTIFACT_NAME__USER_VARIABLES                        = "User Variables";
    /**
     * Same text as ARTIFACT_TYPE__PLANNING_UNITS and ARTIFACT_HANDLER_NAME__PLANNING_UNITS; the
     * three fields are interchangeable under equals.
     */
    String                            ARTIFACT_NAME__PLANNING_UNITS                        = "Planning Units";
    String                            ARTIFACT_NAME__TABLET_ACCESS                         = "Tablet Access";

    /* ArtifactHandlerName */
    String                            ARTIFACT_HANDLER_NAME__APPLICATION_DEFINITION        = "Application Definition";
    String                            ARTIFACT_HANDLER_NAME__CONFIGURATION                 = "Configuration";
    /**
     * Relational Data and Essbase Data both end with Data, so endsWith on that word cannot tell
     * the two handler texts apart.
     */
    String                            ARTIFACT_HANDLER_NAME__DATA                          = "Relational Data";
    String                            ARTIFACT_HANDLER_NAME__GROUPS                        = "Groups";
    String                            ARTIFACT_HANDLER_NAME__USERS                         = "Users";
    String                            ARTIFACT_HANDLER_NAME__PROPERTIES                    = "Properties";
    String                            ARTIFACT_HANDLER_NAME__SECURITY                      = "Security";
    String                            ARTIFACT_HANDLER_NAME__GLOBAL_ARTIFACTS              = "Global Artifacts";
    /**
     * Attribute Dimensions, Common Dimensions and Standard Dimensions all end with Dimensions, so
     * endsWith on that word matches three handler texts.
     */
    String                            ARTIFACT_HANDLER_NAME__ATTRIBUTE_DIMENSION           = "Attribute Dimensions";

    /* ArtifactHandlerName: Dimension and Forms */
    String                            ARTIFACT_HANDLER_NAME__COMMON_DIMENSION              = "Common Dimensions";
    /**
     * The dimension type labels end in singular Dimension, so neither Common Dimensions nor
     * Standard Dimensions equals any type label.
     */
    String                            ARTIFACT_HANDLER_NAME__STANDARD_DIMENSION            = "Standard Dimensions";
    /**
     * Data Forms is ARTIFACT_TYPE__FORM plus s; it does not contain the Form folder label.
     */
    String                            ARTIFACT_HANDLER_NAME__FORM_FOLDER                   = "Data Forms";
    /**
     * Composite Forms is ARTIFACT_TYPE__COMPOSITE_FORM plus s.
     */
    String                            ARTIFACT_HANDLER_NAME__COMPOSITE_FORM                = "Composite Forms";
    String                            ARTIFACT_HANDLER_NAME__TASKLIST_FOLDER               = "Task Lists";
    String                            ARTIFACT_HANDLER_NAME__SMARTLIST                     = "Smart Lists";
    String                            ARTIFACT_HANDLER_NAME__EXCHANGE_RATE                 = "Exchange Rates";
    /**
     * Access Permissions starts with ARTIFACT_TYPE__ACL, so startsWith on the type label matches
     * this handler text, whereas Tablet Access only ends with it.
     */
    String                            ARTIFACT_HANDLER_NAME__ACL                           = "Access Permissions";
    String                            ARTIFACT_HANDLER_NAME__MENU                          = "Custom Menus";
    String                            ARTIFACT_HANDLER_NAME__SPREAD_PATTERN                = "Spread Patterns";
    String                            ARTIFACT_HANDLER_NAME__USER_VARIABLES                = "User Variables";
    String                            ARTIFACT_HANDLER_NAME__USER_PREFERENCES              = "User Preferences";
    String                            ARTIFACT_HANDLER_NAME__ACCOUNT_ANNOTATIONS           = "Account Annotations";
    String                            ARTIFACT_HANDLER_NAME__APPLICATION_SETTINGS          = "Application Settings";
    String                            ARTIFACT_HANDLER_NAME__CELL_TEXTS                    = "Cell Texts";
    String                            ARTIFACT_HANDLER_NAME__PLANNING_UNITS                = "Planning Units";
    String                            ARTIFACT_HANDLER_NAME__TABLET_ACCESS                 = "Tablet Access";
    String                            ARTIFACT_HANDLER_NAME__SUPPORTING_DETAILS            = "Supporting Detail";
    String                            ARTIFACT_HANDLER_NAME__TEXT_IN_CELLS                 = "Text Values";
    String                            ARTIFACT_HANDLER_NAME__ADHOC_OPTIONS                 = "Adhoc Options";

    /* ArtifactHandlerName for Business Rules */
    String                            ARTIFACT_HANDLER_NAME__BUSINESS_RULES                = "Business Rules";
    /**
     * Each business-rule handler text from here through Sequences is the matching type label with
     * s appended: Rule gives Rules, Cluster gives Clusters, Global Variable gives Global
     * Variables, and so on for all six pairs.
     */
    String                            ARTIFACT_HANDLER_NAME__BUSINESS_RULE__RULE           = "Rules";
    String                            ARTIFACT_HANDLER_NAME__BUSINESS_RULE__CLUSTER        = "Clusters";
    String                            ARTIFACT_HANDLER_NAME__BUSINESS_RULE__MACRO          = "Macros";
    /**
     * Global Variables, User Variables and Substitution Variables all end with Variables, so
     * endsWith on that word matches three handler texts.
     */
    String                            ARTIFACT_HANDLER_NAME__BUSINESS_RULE__GLOBAL_VARIABLE= "Global Variables";
    String                            ARTIFACT_HANDLER_NAME__BUSINESS_RULE__PROJECT        = "Projects";
    String                            ARTIFACT_HANDLER_NAME__BUSINESS_RULE__SEQUENCE       = "Sequences";

    /* ArtifactHandlerName for CAlcManager Rules */
    String                            ARTIFACT_HANDLER_NAME__CALCMANAGER__RULES            = "Calculation Manager Rules";
    /**
     * "Calculation Manager Rulesets".startsWith(ARTIFACT_HANDLER_NAME__CALCMANAGER__RULES) is
     * true, since Rules is the start of Rulesets; test this longer text first or use equals when
     * telling the two handlers apart.
     */
    String                            ARTIFACT_HANDLER_NAME__CALCMANAGER__RULESET          = "Calculation Manager Rulesets";

    /* ArtifactHandlerName Miscellaneous */
    String                            ARTIFACT_HANDLER_NAME__PLAN_TYPE                     = "Plan Type";
    String                            ARTIFACT_HANDLER_NAME__ESSBASE_VARIABLE              = "Substitution Variables";
    /**
     * Rule files starts with Rule but not with Rules, the business-rule handler text, because a
     * space follows Rule.
     */
    String                            ARTIFACT_HANDLER_NAME__ESSBASE_RULE_FILE             = "Rule files";
    /**
     * Calc scripts and Report scripts end with lower-case scripts, so endsWith on that word
     * matches both handler texts but neither type label, which end in a capital S.
     */
    String                            ARTIFACT_HANDLER_NAME__ESSBASE_CALC_SCRIPT           = "Calc scripts";
    String                            ARTIFACT_HANDLER_NAME__ESSBASE_REPORT_SCRIPT         = "Report scripts";
    String                            ARTIFACT_HANDLER_NAME__ESSBASE_DATA                  = "Essbase Data";
    /**
     * Reporting Mappings is ARTIFACT_TYPE__REPORTING_MAPPING plus s.
     */
    String                            ARTIFACT_HANDLER_NAME__REPORTING_MAPPING             = "Reporting Mappings";
    String                            ARTIFACT_HANDLER_NAME__PLANNING_UNIT_HIERARCHY       = "Planning Unit Hierarchies";
    String                            ARTIFACT_HANDLER_NAME__DATA_LOAD_SETTINGS            = "Data Load Settings";
    /**
     * Decision Package Types, Decision Packages and Decision Package Attributes all start with
     * Decision Package, and only Decision Packages starts with Decision Packages.
     */
    String                            ARTIFACT_HANDLER_NAME__DECISION_PACKAGE_TYPE         = "Decision Package Types";
    String                            ARTIFACT_HANDLER_NAME__DECISION_PACKAGE              = "Decision Packages";
    String                            ARTIFACT_HANDLER_NAME__DECISION_PACKAGE_ATTRIBUTE    = "Decision Package Attributes";
    /**
     * Identical to ARTIFACT_TYPE__ANNOUNCEMENTS; from Plan Type down to here, the only handler
     * texts that differ from their type labels in letter case are the rule-file and two script
     * entries.
     */
    String                            ARTIFACT_HANDLER_NAME__ANNOUNCEMENTS                 = "Announcements";

    /**
     * Option Name Include Dependent Artifacts
     */
    String                            OPTION_NAME__INCLUDE_DEPENDENT_ARTIFACTS             = "includeDependents";

    /**
     * Option Value False
     */
    String                            OPTION_DEFAULT_VALUE__INCLUDE_DEPENDENT_ARTIFACTS    = Boolean.FALSE.toString();

    /**
     * Option Name Operation
     */
    String                            OPTION_NAME__OPERATION                               = "operation";

    /**
     * Option Name Data Source Name 
     */
    String                            OPTION_NAME__DATASOURCE_NAME                         = "DataSourceName";

    /**
     * Option Name Data Source Description 
     */
    String                            OPTION_NAME__DATASOURCE_DESCRIPTION                  = "DataSourceDescription";

    /**
     * Option Name Unicode 
     */
    String                            OPTION_NAME__UNICODE                                 = "Unicode";

    /**
     * Option Name Validate Connection 
     */
    String                            OPTION_NAME__VALIDATE_CONN                           = "ValidateConn";

    /**
     * Option Name DB Type 
     */
    String                            OPTION_NAME__DB_TYPE                                 = "DBType";

    /**
     * Option Name DB Server
     */
    String                            OPTION_NAME__DB_SERVER                               = "DBServer";

    /**
     * Option Name DB Port
     */
    String                            OPTION_NAME__DB_PORT                                 = "DBPort";

    /**
     * Option Name DB Database
     */
    String                            OPTION_NAME__DB_DATABASE                             = "DBDatabase";

    /**
     * Option Name DB Connection URL
     */
    String                            OPTION_NAME__DB_CONN_URL                             = "DBConnectionURL";

    /**
     * Option Name DB User
     */
    String                            OPTION_NAME__DB_USER                                 = "DBUser";

    /**
     * Option Name DB Password 
     */
    String                            OPTION_NAME__DB_PASSWORD                             = "DBPassword";

    /**
     * Option Name Olap Server 
     */
    String                            OPTION_NAME__OLAP_SERVER                             = "OlapServer";

    /**
     * Option Name Olap User 
     */
    String                            OPTION_NAME__OLAP_USER                               = "OlapUser";

    /**
     * Option Name Olap Password 
     */
    String                            OPTION_NAME__OLAP_PASSWORD                           = "OlapPassword";

    /**
     * Option Name for Project Name
     */
    String                            OPTION_NAME__SS_PROJECT_NAME                         = "AppGroupName";

    /**
     * Option Name for ContentVersion 
     */
    String                            OPTION_NAME__CONTENT_VERSION                         = "ContentVersion";

    /**
     * Option Name for Data Content Location 
     */
    String                            OPTION_NAME__DATA_CONTENT_LOCATION                   = "DataContentLocation";

   /**
     * Option Value - create
     */
    String                            OPTION_VALUE__OPERATION__CREATE                      = "create";

    /**
     * Integer constant value for DEFAULT_BUFFER_SIZE
     */
    int                               DEFAULT_BUFFER_SIZE                                  = 1024 * 4;

    /**
     * Dynamic user name macro
     */
    String                            CURRENT_USER                                         = "[CURRENT_USER]";
}
