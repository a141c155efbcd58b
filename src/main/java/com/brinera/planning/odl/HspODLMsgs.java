/*
 * Defines the catalogue of log and error message codes: each constant holds a code string such as
 * "HSP-01000", and the annotation above it holds the matching message template, a numeric
 * severity, a category string and, for many entries, cause, action and exclude values. Callers
 * pick a message by constant name, so the code and its text are kept together in one place.
 * Templates mark argument slots with numbered placeholders such as {0} and {1}. Codes are grouped
 * into numeric blocks by category; several categories put their informational codes 40000 above
 * their error codes, for example Deployment at 01xxx and 41xxx, and the "Essbase" category at
 * 09xxx and 49xxx. Each code string appears on one constant only.
 */
package com.brinera.planning.odl;

/**
 * Interface fields are implicitly public, static and final, so the written modifiers change
 * nothing. Each value is a compile-time constant, so Java copies it into every class that reads it
 * when that class is compiled; changing a code here needs a rebuild of its users, or they keep the
 * old string.
 */
public interface HspODLMsgs
{
  /**
   * Starts the Deployment error block, HSP-01000 to HSP-01010. This entry has severity 3; every
   * other code in that block uses 2. It has no placeholder, so nothing from the failing request
   * appears in the text.
   */
  @HspMsgInfo(message = "An error occurred processing the application manager (HspAppManagerServlet) request.", severity = 3, category = "Deployment", cause = "The xml received may contain invalid members.", action = "Fix the issues related to invalid members and redeploy the application.")
  public static final String ERR_APP_DEPLOY_SERVLET = "HSP-01000";

  /**
   * Takes one argument, placed just before the closing period: {0} = "App1" gives "Application not
   * created App1.". Cause and action are both three-element arrays listed in the same order, so
   * the third action answers the third cause, the connection failure.
   */
  @HspMsgInfo(message = "Application not created {0}.", severity = 2, category = "Deployment", cause = { "Invalid application properties were specified.", "An invalid data source was specified.", "The connection to Essbase failed." }, action = { "Define valid application properties.", "", "Ensure the connection information is correct, and retry the connection" })
  public static final String ERR_CREATE_APP = "HSP-01001";

  /**
   * {0} is the application being migrated. Each of the two causes has an action at the same
   * position: system database first, then Shared Services registration. Application-level
   * migration failures under the "Planning" category use HSP-19251, which also names the user.
   */
  @HspMsgInfo(message = "An error occurred migrating the application {0}.", severity = 2, category = "Deployment", cause = { "Failure to update the system database information.", "Failure to register the application with Shared Services." }, action = { "Ensure the connection to system database is valid.", "Ensure Shared Services is running." })
  public static final String ERR_MIGRATE_APP = "HSP-01002";

  /**
   * One code covers both creating and refreshing the application or database. Its text names no
   * cube. HSP-09005 in the "Essbase" category, HSP-19256 under "Planning" and HSP-02009 under
   * "LCM" also report refresh failures, each under its own code.
   */
  @HspMsgInfo(message = "An error occurred creating or refreshing the Essbase application or database.", severity = 2, category = "Deployment", cause = "Invalid members were specified.", action = "Review the dimensional structure to ensure that all members are valid, and resolve any duplicate members.")
  public static final String ERR_CREATE_DATABASE = "HSP-01003";

  /**
   * Fixed text. Java accepts a single value for an array-typed annotation element, and the
   * brace-wrapped lists elsewhere show that cause and action are arrays. So the lone strings here
   * are one-element arrays.
   */
  @HspMsgInfo(message = "An error occurred processing dimensional information.", severity = 2, category = "Deployment", cause = "Invalid dimension information was specified.", action = "Review the dimensions and their properties to ensure that all dimensions are valid, and redeploy the application.")
  public static final String ERR_PROC_DIMINFO = "HSP-01004";

  /**
   * {0} is the application being deployed or redeployed. Cause lists four strings and action lists
   * three. The first three actions follow the order of the first three causes: data source,
   * connection to the host and port, member validity.
   */
  @HspMsgInfo(message = "An error occurred deploying or redeploying the application {0}.", severity = 2, category = "Deployment", cause = { "An invalid data source was specified", "The Essbase connection failed.", "Invalid members were specified.", "The application may already exist." }, action = { "Ensure the data source is valid.", "Ensure Essbase is running on the host and port specified in the data source.", "Review the dimensional structure to ensure that all members are valid." })
  public static final String ERR_APP_DEPLOY = "HSP-01005";

  /**
   * The message text begins with a space, and any formatted output keeps it. The category is
   * Deployment, while the calculation-rule codes HSP-08006 to HSP-08009 sit under "Calculation
   * Scripts/Business Rules".
   */
  @HspMsgInfo(message = " An error occurred processing the Calculation Manager request.", severity = 2, category = "Deployment", cause = "Invalid calculation rule XML files were deployed.", action = "Review the calculation rule to ensure that all rules are valid, and redeploy the rules.")
  public static final String ERR_CALC_DEPLOY = "HSP-01006";

  /**
   * {0} is the attribute dimension whose members failed to be added. HSP-01008 is the same failure
   * for a regular dimension, with the same single-argument shape.
   */
  @HspMsgInfo(message = "An error occurred adding members to attribute dimension {0}.", severity = 2, category = "Deployment", cause = "Invalid attribute members were specified.", action = "Review the attribute members to ensure that the members are valid.")
  public static final String ERR_ADD_ATTR_DIM_MBRS = "HSP-01007";

  /**
   * The dimension name goes at the end of the sentence: {0} = "Entity" gives "An error occurred
   * adding members to a dimension Entity.". The action points to the dimensional structure, not to
   * attribute members as in HSP-01007.
   */
  @HspMsgInfo(message = "An error occurred adding members to a dimension {0}.", severity = 2, category = "Deployment", cause = "Invalid members are specified.", action = "Review the dimensional structure to ensure that the members are valid.")
  public static final String ERR_ADD_DIM_MBRS = "HSP-01008";

  /**
   * {0} is the callback URL. The action tells the reader to check the server at that same URL, so
   * the formatted text should carry the exact URL that was posted to.
   */
  @HspMsgInfo(message = "An error occurred posting deployment results to callback URL {0}.", severity = 2, category = "Deployment", cause = "Failed to post deployment results to callback URL.", action = "Confirm that the server is running at the callback URL.")
  public static final String ERR_POST_CALLBACK = "HSP-01009";

  /**
   * {0} follows "Error:" with no space between them: {0} = "disk full" gives "Failed to create Job
   * Attachment File. Error:disk full.". This is the last Deployment error code in the 010xx block.
   */
  @HspMsgInfo(message = "Failed to create Job Attachment File. Error:{0}.", severity = 2, category = "Deployment", cause = "Job Attachment File not created.", action = "Ensure the application is running and that there is sufficient disk space and try again.")
  public static final String ERR_JOB_ATTACMENT_FILE = "HSP-01010";

  /**
   * Starts the calculation error block, HSP-08000 to HSP-08016. Its cause string is word for word
   * the same as HSP-08001's, but its action is about access rights rather than the registry
   * service.
   */
  @HspMsgInfo(message = "A calculation script error occurred.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Due to a configuration error, unable to initialize the Hyperion Business Rules in embedded mode.", action = "Ensure that you have the access required to run the calculation script.")
  public static final String ERR_RUN_CALC = "HSP-08000";

  /**
   * {0} is a count of seconds before the next attempt: {0} = 30 gives "... Will retry after 30
   * seconds.". Once initialization succeeds, INFO_INIT_HBR (HSP-40003) reports it under the same
   * category.
   */
  @HspMsgInfo(message = "An error occurred initializing embedded Hyperion Business Rules. Will retry after {0} seconds.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Due to a configuration error, unable to initialize the Hyperion Business Rules in embedded mode.", action = "Ensure Hyperion RMI Registry service is running.")
  public static final String ERR_INIT_HBR = "HSP-08001";

  /**
   * {0} names the user being disconnected. Severity is 3. In the calculation block HSP-08000 to
   * HSP-08016, every other entry uses 2 except the runtime-prompt notice HSP-08013, which uses 5.
   */
  @HspMsgInfo(message = "An error occurred disconnecting user {0} from embedded Hyperion Business Rules.", severity = 3, category = "Calculation Scripts/Business Rules", cause = "Possible user time out.", action = "Ensure Hyperion RMI Registry service is running. Try to access Business Rules again.")
  public static final String ERR_HBR_DISCONNECT = "HSP-08002";

  /**
   * Fixed text. Smart List problems have other codes under the same category: HSP-28003 for a
   * single entry lookup, with two arguments, and HSP-28008 for a failed getSmartLists() call.
   */
  @HspMsgInfo(message = "An error occurred retrieving Smart Lists from Business Rules.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Unable to retrieve Smart Lists from Business Rules.", action = "Ensure Smart Lists are valid.")
  public static final String ERR_GET_SMARTLIST = "HSP-08003";

  /**
   * Shares its action string with HSP-08001, which points to the RMI registry service. No
   * placeholder names the repository or the export target.
   */
  @HspMsgInfo(message = "An error occurred exporting the Business Rules Repository.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Unable to connect to Hyperion Business Rules.", action = "Ensure Hyperion RMI Registry service is running.")
  public static final String ERR_HBR_EXPORT = "HSP-08004";

  /**
   * Fixed text under the calculation category. Migration of a whole application uses HSP-01002 in
   * the Deployment block, and migration by a named user uses HSP-19251.
   */
  @HspMsgInfo(message = "An error occurred migrating business rules to Hyperion Business Rules.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Invalid business rule code was passed.", action = "Ensure the validity of business rules and retry the migration.")
  public static final String ERR_MIGRATE_BR = "HSP-08005";

  /**
   * Takes two arguments in this order: {0} is the line and {1} the column. {0} = "12" and {1} =
   * "5" give "... at line number: 12, column number: 5.". Passing them the other way round swaps
   * the reported position.
   */
  @HspMsgInfo(message = "A parse exception occurred during Calculation Manager deployment at line number: {0}, column number: {1}.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Invalid calc script was specified", action = "Ensure the validity of the calc script and redeploy.")
  public static final String ERR_PARSER_ERROR_DURING_DEPLOY = "HSP-08006";

  /**
   * A general deployment failure with no position. HSP-08006 is the variant that carries a line
   * and column, so a caller that has a parse position has a more specific code to use.
   */
  @HspMsgInfo(message = "An error occurred during Calculation Manager deployment.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Invalid calculation script was specified.", action = "Ensure the validity of the calc script and redeploy.")
  public static final String ERR_ERROR_DURING_CALCSCRIPT_DEPLOY = "HSP-08007";

  /**
   * One of three adjacent codes that differ only in the stage they name: HSP-08007 deploy,
   * HSP-08008 analysis, HSP-08009 validation. None of the three takes an argument.
   */
  @HspMsgInfo(message = "An error occurred during Calculation Manager calculation script analysis.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Error occurred during Calc Manager Calc Script Analysis", action = "Ensure the validity of the calc script.")
  public static final String ERR_ERROR_DURING_CALCSCRIPT_ANALYSIS = "HSP-08008";

  /**
   * The validation stage of that trio. Its cause uses a shortened wording and has no closing
   * period. The action is word for word the same as HSP-08008's.
   */
  @HspMsgInfo(message = "An error occurred during Calculation Manager validation.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Error occurred during Calc Manager validate", action = "Ensure the validity of the calc script.")
  public static final String ERR_ERROR_DURING_CALCSCRIPT_VALIDATE = "HSP-08009";

  /**
   * {0} names what failed to run, and the message has no closing period: {0} = "Rule1" gives
   * "Failed to execute Rule1". The cause repeats the message without the argument.
   */
  @HspMsgInfo(message = "Failed to execute {0}", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Failed to execute", action = "Ensure the validity of the calc script and try again.")
  public static final String ERR_ERROR_DURING_EXECUTION = "HSP-08010";

  /**
   * Reports that two mutually exclusive options were both given. The action names the /S and /R
   * switches, which ties this code to the command-line launcher reported by HSP-08014.
   */
  @HspMsgInfo(message = "You cannot specify both a rule and rule set.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Both a rule and rule set cannot be specified", action = "Use only one of the /S or /R options.")
  public static final String ERR_RULE_AND_RULESET = "HSP-08011";

  /**
   * The opposite case of HSP-08011: neither switch was given. Read together, the two texts state
   * the rule that one of rule or rule set must be given, but not both.
   */
  @HspMsgInfo(message = "Cannot launch the rule or rule set because they were not specified.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Rule or Rule set has to be specified", action = "Specify a rule or rule set.")
  public static final String ERR_RULE_AND_RULESET_NOT_SPECIFIED = "HSP-08012";

  /**
   * Despite the ERR_ prefix, this entry has severity 5 and no action element. Its text reports
   * that a supplied runtime prompt file is ignored, not that something failed.
   */
  @HspMsgInfo(message = "Default launch values are used for rule sets. The runtime prompt file you specified will be ignored.", severity = 5, category = "Calculation Scripts/Business Rules", cause = "With default launch values, RTP file will be ignored.")
  public static final String ERR_RUNTIME_PROMPT_IGNORED = "HSP-08013";

  /**
   * A general failure of the command-line launcher. The action sends the reader to the launcher's
   * own logs, and no placeholder carries the underlying error.
   */
  @HspMsgInfo(message = "An error occurred running the command line launcher.", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Error occurred during command line launcher", action = "Check command line logs for details.")
  public static final String ERR_COMMANDLINE_LAUNCHER_ERROR = "HSP-08014";

  /**
   * The message and the cause are the same string, and neither ends with a period. Only the action
   * adds guidance, about configuration and registration.
   */
  @HspMsgInfo(message = "Error when getting CDF and CDM info from Essbase", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Error when getting CDF and CDM info from Essbase", action = "Ensure environment is properly configured and CDF and CDM are registered.")
  public static final String ERR_GETTING_CDF_CDM = "HSP-08015";

  /**
   * The message ends with a colon and has no placeholder, so whatever detail follows the colon in
   * a log line is not part of this template.
   */
  @HspMsgInfo(message = "Data Extract calculation script failed:", severity = 2, category = "Calculation Scripts/Business Rules", cause = "Data Extract calculation script failed", action = "Ensure data extract specification is valid.")
  public static final String ERR_DATAEXTRACT_CALCSCRIPT_FAILED = "HSP-08016";

  /**
   * HSP-00000 is the lowest code in this file and starts the Configuration block. That block holds
   * errors HSP-00000 to HSP-00004 and informational entries HSP-00005 to HSP-00012 in the same
   * 000xx range.
   */
  @HspMsgInfo(message = "An error occurred when trying to initialize the Registry component.", severity = 2, category = "Configuration", cause = "One possibility is that the system is not configured properly.", action = "Ensure environment is properly configured.")
  public static final String ERR_INIT_REGISTRY = "HSP-00000";

  /**
   * Paired with HSP-00002: the two share the same message, cause and action wording and differ
   * only in which back end is being tested.
   */
  @HspMsgInfo(message = "An error occurred while testing database connection", severity = 2, category = "Configuration", cause = "An error occurred while testing database connection", action = "Ensure database information is correct and appropriate security access is granted.")
  public static final String ERR_CONFIG_DS_CONN_TEST = "HSP-00001";

  /**
   * The counterpart of HSP-00001 for the other back end. Neither takes an argument, so the host or
   * data source under test does not appear in the text.
   */
  @HspMsgInfo(message = "An error occurred while testing Essbase connection", severity = 2, category = "Configuration", cause = "An error occurred while testing Essbase connection", action = "Ensure Essbase information is correct and appropriate security access is granted.")
  public static final String ERR_CONFIG_OLAP_CONN_TEST = "HSP-00002";

  /**
   * Covers closing a connection, not testing one. The "Database" category codes HSP-04029 and
   * HSP-04030 report connect and terminate failures, and each takes one argument after a colon.
   */
  @HspMsgInfo(message = "An error occurred while closing database connection", severity = 2, category = "Configuration", cause = "An error occurred while closing database connection", action = "Ensure database is running.")
  public static final String ERR_CONFIG_DS_CONN_CLOSE = "HSP-00003";

  /**
   * The last Configuration error before the informational entries that start at HSP-00005. Its
   * single cause and action are one-element arrays.
   */
  @HspMsgInfo(message = "Failed to initialize CSS client.", severity = 2, category = "Configuration", cause = "CSS Client is not set up correctly.", action = "Ensure CSS is configured properly.")
  public static final String ERR_FAILED_INIT_CSS_CLIENT = "HSP-00004";

  /**
   * {0} is the library path value: {0} = "/opt/lib" gives "Java Library Path = /opt/lib". Like the
   * other INFO_ entries in this block, it has no cause or action.
   */
  @HspMsgInfo(message = "Java Library Path = {0}", severity = 5, category = "Configuration")
  public static final String INFO_USING_LIB_PATH = "HSP-00005";

  /**
   * Fixed text. The class name in parentheses is literal, not a placeholder, so renaming that
   * class would not change this message.
   */
  @HspMsgInfo(message = "ADM Mode is detected. Loading Library (HspEssbaseEnvAdm)...", severity = 5, category = "Configuration")
  public static final String INFO_LOAD_LIB_ADM = "HSP-00006";

  /**
   * Paired with HSP-00012 for the 32-bit runtime. This entry has severity 5 and the 32-bit one has
   * 6, so the two are not reported at the same severity.
   */
  @HspMsgInfo(message = "Using 64 bit Essbase RTC...", severity = 5, category = "Configuration")
  public static final String INFO_USING_ESSBASE64_LIB = "HSP-00007";

  /**
   * {0} holds the whole updated PATH value, which can be long. The template adds only the leading
   * sentence and a colon.
   */
  @HspMsgInfo(message = "New path after updating Essbase RTC location to PATH is: {0}", severity = 5, category = "Configuration")
  public static final String INFO_NEW_PATH_ADD_RTC = "HSP-00008";

  /**
   * {0} is the value being assigned to ARBORPATH. HSP-00011 reports an ARBORPATH taken from a Java
   * property instead; both take the path as their only argument.
   */
  @HspMsgInfo(message = "Setting ARBORPATH environment variable to {0}", severity = 5, category = "Configuration")
  public static final String INFO_SET_ARBORPATH_ENV_VAR = "HSP-00009";

  /**
   * The message starts with a lowercase word, as HSP-00011 does. {0} is the directory value read
   * from the property.
   */
  @HspMsgInfo(message = "using Java property for Hyperion Home: {0}", severity = 5, category = "Configuration")
  public static final String INFO_HYPERION_HOME_JAVA_PROPERTY = "HSP-00010";

  /**
   * A sibling of HSP-00009. This entry reports that the value came from a Java property; that one
   * reports the environment variable being set. Both put the path in {0}.
   */
  @HspMsgInfo(message = "using Java property for ARBORPATH: {0}", severity = 5, category = "Configuration")
  public static final String INFO_ARBORPATH_JAVA_PROPERTY = "HSP-00011";

  /**
   * The 32-bit counterpart of HSP-00007. It is the only "Configuration" entry in this file with
   * severity 6; the others use 2 or 5.
   */
  @HspMsgInfo(message = "Using 32 bit Essbase RTC...", severity = 6, category = "Configuration")
  public static final String INFO_USING_ESSBASE32_LIB = "HSP-00012";

  /**
   * Takes two arguments: {0} is the form name and {1} the MDX query text. {0} = "Budget" and {1} =
   * "Q" give "... for form Budget using MDX Query Q.". This is the only "Data Query" code and the
   * only code in the 07xxx range.
   */
  @HspMsgInfo(message = "An error occurred when loading data for form {0} using MDX Query {1}.", severity = 2, category = "Data Query", cause = "Invalid MDX Query executed.", action = "Ensure the form definition is correct and Essbase outline is in sync with Planning.")
  public static final String ERR_PROCESS_MDX_ROW_QUERY = "HSP-07000";

  /**
   * {0} is the product URL that was rejected. The two causes, wrong format and no application
   * name, line up by position with the two actions.
   */
  @HspMsgInfo(message = "Invalid Product URL Specified {0}.", severity = 2, category = "Data Sync", cause = { "The Product URL specified is not in the Data Sync Format", "Missing application name in the product url" }, action = { "Ensure product URL is properly specified.", "Ensure application name is specified." })
  public static final String ERR_INVALID_PRODUCT_URL = "HSP-05000";

  /**
   * {0} is the log file being created. The "Data Sync" codes are HSP-05000 to HSP-05002, all with
   * severity 2.
   */
  @HspMsgInfo(message = "An error occurred when creating log file {0}.", severity = 2, category = "Data Sync", cause = "Failed to create the log file", action = "Ensure environment has sufficient disk space for the file.")
  public static final String ERR_CREATE_LOG_FILE = "HSP-05001";

  /**
   * Two causes and two actions in matching order: first the request specification, then the data.
   * No placeholder identifies the request.
   */
  @HspMsgInfo(message = "An error occurred when executing data synchronization request.", severity = 2, category = "Data Sync", cause = { "Invalid data sync request specified", "Invalid data specified" }, action = { "Ensure data request specification is valid.", "Ensure data is valid." })
  public static final String ERR_EXEC_DATASYNC_REQ = "HSP-05002";

  /**
   * {0} is the form name, and the message has no closing period. HSP-19259 under "Planning" also
   * reports a failed form load with one argument.
   */
  @HspMsgInfo(message = "An error occurred when loading data for form {0}", severity = 2, category = "Data Validation", cause = "Occurs when loading data for a form", action = "Make sure Essbase is running and cube is created/refreshed with latest metadata.")
  public static final String ERR_LOAD_DATA_FOR_FORM = "HSP-06001";

  /**
   * {0} names the data validation rule being checked. HSP-06003 uses the same sentence shape for
   * formulas.
   */
  @HspMsgInfo(message = "An error occurred validating data validation rule {0}.", severity = 2, category = "Data Validation", cause = "Occurs when validating data validation rule for the form data.", action = "Ensure data validation rule is valid.")
  public static final String ERR_VALIDATE_DV_RULE = "HSP-06002";

  /**
   * The formula counterpart of HSP-06002: {0} = "A+B" gives "An error occurred validating formula
   * A+B.".
   */
  @HspMsgInfo(message = "An error occurred validating formula {0}.", severity = 2, category = "Data Validation", cause = "Occurs when validating formula for the form.", action = "Ensure formula is valid.")
  public static final String ERR_VALIDATE_FORMULA = "HSP-06003";

  /**
   * No placeholder, so the folder whose forms could not be read is not named in the text.
   */
  @HspMsgInfo(message = "An error occurred retrieving forms for the folder.", severity = 2, category = "Data Validation", cause = "This error occurs when trying to retrieve forms for folder.", action = "Ensure that you have valid forms in the folder.")
  public static final String ERR_GET_FORMS_FOR_FOLDERS = "HSP-06004";

  /**
   * The only "Data Validation" entry with exclude set to "yes". The message names no file, and the
   * action is about disk space and access rights.
   */
  @HspMsgInfo(message = "File Not found Exception during ARXPARSE", severity = 2, category = "Data Validation", cause = "Occurs when parsing a validation rule", action = "Ensure environment has sufficient space and proper security access.", exclude = "yes")
  public static final String ERR_FILENOT_FOUND_EXCEPTION_DURING_ARXPARSE = "HSP-06007";

  /**
   * Host and port are separate arguments, joined by a literal colon: {0} = "esshost" and {1} =
   * "1423" give "... on host esshost:1423.".
   */
  @HspMsgInfo(message = "Unable to connect to the Essbase server on host {0}:{1}.", severity = 2, category = "Essbase", cause = "The Essbase Server may not be running on the specified host and port.", action = "Confirm that the Essbase is running on the specified host and port.")
  public static final String ERR_CONNECT_ESSBASE = "HSP-09000";

  /**
   * First of four substitution-variable codes, HSP-09001 to HSP-09004. All four share the same two
   * causes and two actions and use severity 3. Only the delete case, HSP-09002, names the variable
   * through {0}.
   */
  @HspMsgInfo(message = "An error occurred retrieving substitution variables from Essbase.", severity = 3, category = "Essbase", cause = { "The Essbase Server may not be running on the specified host and port.", "The specified Essbase application may not exist." }, action = { "Ensure the Essbase is running on the specified host and port.", "Ensure the Essbase application exists." })
  public static final String ERR_LIST_VARS = "HSP-09001";

  /**
   * {0} is the variable being deleted. The cause and action arrays match HSP-09001 word for word.
   */
  @HspMsgInfo(message = "An error occurred deleting substitution variable {0} from Essbase.", severity = 3, category = "Essbase", cause = { "The Essbase Server may not be running on the specified host and port.", "The specified Essbase application may not exist." }, action = { "Ensure the Essbase is running on the specified host and port.", "Ensure the Essbase application exists." })
  public static final String ERR_DEL_VAR = "HSP-09002";

  /**
   * Neither the variable name nor the value is a placeholder here, unlike the delete case, so the
   * text does not say which variable failed.
   */
  @HspMsgInfo(message = "An error occurred setting the substitution variable value.", severity = 3, category = "Essbase", cause = { "The Essbase Server may not be running on the specified host and port.", "The specified Essbase application may not exist." }, action = { "Ensure the Essbase is running on the specified host and port.", "Ensure the Essbase application exists." })
  public static final String ERR_SET_VAR = "HSP-09003";

  /**
   * The last of the substitution-variable group. Its severity 3 differs from the 2 used by the
   * connection codes HSP-09000 and HSP-09005 on either side.
   */
  @HspMsgInfo(message = "An error occurred retrieving substitution variable values.", severity = 3, category = "Essbase", cause = { "The Essbase Server may not be running on the specified host and port.", "The specified Essbase application may not exist." }, action = { "Ensure the Essbase is running on the specified host and port.", "Ensure the Essbase application exists." })
  public static final String ERR_GET_VAR = "HSP-09004";

  /**
   * A refresh failure with no arguments under the "Essbase" category. Its action covers both the
   * server and the outline and member data.
   */
  @HspMsgInfo(message = "An error occurred during the cube refresh.", severity = 2, category = "Essbase", cause = "This error occurs if unable to do cube refresh.", action = "Ensure Essbase is running and outline structure and member information is valid.")
  public static final String ERR_CUBE_REFRESH = "HSP-09005";

  /**
   * {0} follows the colon. HSP-09012 has almost the same text, with "the" added and a space before
   * the period. The two are separate codes, and callers choose between them by constant.
   */
  @HspMsgInfo(message = "Cannot establish OLAP connection: {0}.", severity = 2, category = "Essbase", cause = "Cannot get OLAP connection", action = "Ensure Essbase server is running.")
  public static final String ERR_OLAP_CONNECTION = "HSP-09006";

  /**
   * {0} follows the colon. HSP-09013 has almost the same message, with a trailing space in place
   * of the period, so log searches by text can match either.
   */
  @HspMsgInfo(message = "Error terminating Essbase connection: {0}.", severity = 2, category = "Essbase", cause = "Essbase Connection Failed", action = "Ensure Essbase server is running.")
  public static final String ERR_OLAP_CONNECTION_CLOSE = "HSP-09007";

  /**
   * {0} follows the colon. This is the shutdown-time entry among the OLAP connection codes
   * HSP-09006 to HSP-09008, and it shares their action.
   */
  @HspMsgInfo(message = "An OLAP error occurred during database shutdown: {0}.", severity = 2, category = "Essbase", cause = "Error attempting to term OLAP database on shutdown", action = "Ensure Essbase server is running.")
  public static final String ERR_OLAP_CONNECTION_SHUTDOWN = "HSP-09008";

  /**
   * {0} is the unrecognized member name, followed by a space and a period. The action asks for a
   * refresh so the two outlines match.
   */
  @HspMsgInfo(message = "Unknown member name found on MDX grid: {0} .", severity = 3, category = "Essbase", cause = "Unknown member name found on MDX grid", action = "Ensure Essbase outline is in sync with Planning. Run cube refresh.")
  public static final String ERR_OLAP_UNKNOWN_MEMBER = "HSP-09009";

  /**
   * No placeholder. The member names Q1 to Q4 are literal text in both the message and the action.
   */
  @HspMsgInfo(message = "Unable to generate weighted average formulas; unable to locate Q1-Q4.", severity = 3, category = "Essbase", cause = "Unable to generate Weighted Average formulas", action = "Confirm members Q1-Q4 exists.  Ensure Essbase outline is in sync with Planning. Run cube refresh.")
  public static final String ERR_OLAP_UNABLE_GEN_FRML = "HSP-09010";

  /**
   * Shares its cause and action with HSP-09006. Only the code, the word "the" and the spacing
   * before the period tell them apart.
   */
  @HspMsgInfo(message = "Cannot establish the OLAP connection: {0} .", severity = 2, category = "Essbase", cause = "Cannot get OLAP connection", action = "Ensure Essbase server is running.")
  public static final String ERR_OLAP_CONN_NOT_GETTING = "HSP-09012";

  /**
   * Close to HSP-09007. Its message ends with a space after {0} and no period, and its cause
   * repeats the message's wording.
   */
  @HspMsgInfo(message = "Error terminating Essbase connection: {0} ", severity = 2, category = "Essbase", cause = "Error terminating Essbase connection", action = "Ensure Essbase server is running.")
  public static final String ERR_TERMINATING_ESSBASE = "HSP-09013";

  /**
   * {0} follows the colon, and the cause ends with a trailing space. The text is about creating a
   * connection for a pool, not about using an existing one.
   */
  @HspMsgInfo(message = "Unable to create connection for the pool: {0}.", severity = 2, category = "Essbase", cause = "Unable to create connection for the pool ", action = "Ensure Essbase server is running.")
  public static final String ERR_UNABLE_TO_CONNECT = "HSP-09014";

  /**
   * The message reports both the failed lookup and the fallback entry that follows it, and its
   * severity is 3, not 2.
   */
  @HspMsgInfo(message = "Essbase server with same name on target app not found. Creating an entry with empty password.", severity = 3, category = "Essbase", cause = "Essbase server with same name on target app not found.", action = "Ensure Essbase outline is in sync with Planning. Run cube refresh.")
  public static final String ERR_OLAP_SERVER_NOT_FOUND = "HSP-09015";

  /**
   * The last "Essbase" error code before the informational entries at HSP-49000. No placeholder
   * names the outline.
   */
  @HspMsgInfo(message = "Unable to close Essbase Outline handle", severity = 2, category = "Essbase", cause = "Error closing outline handle", action = "Ensure Essbase server is running.")
  public static final String ERR_UNABLE_TO_TO_CLOSE_ESSBASE_OUTLINE = "HSP-09016";

  /**
   * Starts the informational block HSP-49000 to HSP-49034, which sits 40000 above the error block
   * at HSP-09000. {0} is the application being created.
   */
  @HspMsgInfo(message = "Creating Essbase Application: {0}", severity = 5, category = "Essbase")
  public static final String INFO_CREATE_ESSBASE_APP = "HSP-49000";

  /**
   * {0} names what the location alias is being created for. HSP-49002 is the matching skip
   * message, used when the cube is ASO.
   */
  @HspMsgInfo(message = "Creating location alias for {0}", severity = 5, category = "Essbase")
  public static final String INFO_CREATE_LOCATION_ALIAS = "HSP-49001";

  /**
   * The skip counterpart of HSP-49001, with the cube as {0}. Both alias entries take a single
   * argument.
   */
  @HspMsgInfo(message = "Skipping creation of location alias for ASO cube {0}", severity = 5, category = "Essbase")
  public static final String INFO_SKIP_CREATE_LOCATION_ALIAS = "HSP-49002";

  /**
   * {0} is the database being deleted. HSP-49004 is the application-level entry, with the same
   * one-argument shape.
   */
  @HspMsgInfo(message = "Deleting database: {0}", severity = 5, category = "Essbase")
  public static final String INFO_DELETE_DATABASE = "HSP-49003";

  /**
   * The application-level deletion entry. It uses the same sentence pattern as HSP-49003.
   */
  @HspMsgInfo(message = "Deleting application: {0}", severity = 5, category = "Essbase")
  public static final String INFO_DELETE_APP = "HSP-49004";

  /**
   * {0} is the database being processed. The outline stage entries that follow also take the
   * database as {0}.
   */
  @HspMsgInfo(message = "Processing database: {0}", severity = 5, category = "Essbase")
  public static final String INFO_PROCESSING_DATABASE = "HSP-49005";

  /**
   * The only informational entry in HSP-49000 to HSP-49034 without a placeholder, so it does not
   * say which database it applies to.
   */
  @HspMsgInfo(message = "Setting System CFG properties for Attribute Dimensions", severity = 5, category = "Essbase")
  public static final String INFO_SETTING_SYSCFG_FOR_ATTRDIMS = "HSP-49006";

  /**
   * Starts a three-entry group: verify, restructure, close (HSP-49007 to HSP-49009). The rename,
   * dynamic-member and formula groups that follow each put an open entry in front of the same
   * three stages.
   */
  @HspMsgInfo(message = "Verifying outline for database: {0}", severity = 5, category = "Essbase")
  public static final String INFO_VERYFYING_OUTLINE = "HSP-49007";

  /**
   * The message has two spaces after the colon, unlike the other stage entries. {0} is still the
   * database.
   */
  @HspMsgInfo(message = "Restructuring outline for database:  {0}", severity = 5, category = "Essbase")
  public static final String INFO_RESTRUCTURE_OUTLINE = "HSP-49008";

  /**
   * The close stage of the base group. From the next entry on, each group of four also includes an
   * open stage.
   */
  @HspMsgInfo(message = "Closing outline for database: {0}", severity = 5, category = "Essbase")
  public static final String INFO_CLOSE_OUTLINE = "HSP-49009";

  /**
   * The open stage of the rename group, HSP-49010 to HSP-49013. Every stage in the group takes the
   * same single argument.
   */
  @HspMsgInfo(message = "Opening outline for renames: {0}", severity = 5, category = "Essbase")
  public static final String INFO_OPEN_FOR_RENAMES = "HSP-49010";

  /**
   * The verify stage of the rename group. Same shape as HSP-49007, with "for renames" added.
   */
  @HspMsgInfo(message = "Verifying outline for renames: {0}", severity = 5, category = "Essbase")
  public static final String INFO_VERIFY_FOR_RENAMES = "HSP-49011";

  /**
   * The restructure stage of the rename group, with {0} as in the other stages.
   */
  @HspMsgInfo(message = "Restructuring outline for renames: {0}", severity = 5, category = "Essbase")
  public static final String INFO_RESTRUCTURE_FOR_RENAMES = "HSP-49012";

  /**
   * Ends the rename group that starts at HSP-49010.
   */
  @HspMsgInfo(message = "Closing outline for renames: {0}", severity = 5, category = "Essbase")
  public static final String INFO_CLOSE_OUTLINE_FOR_RENAMES = "HSP-49013";

  /**
   * The open stage of the dynamic-member rename group, HSP-49014 to HSP-49017. Its message starts
   * with "Open" rather than "Opening", as HSP-49018 does.
   */
  @HspMsgInfo(message = "Open outline for renaming dynamic members: {0}", severity = 5, category = "Essbase")
  public static final String INFO_OPEN_FOR_DYNAMIC_MBRS = "HSP-49014";

  /**
   * The verify stage for dynamic-member renames. Same argument as the rest of the group.
   */
  @HspMsgInfo(message = "Verifying outline for renaming dynamic members: {0}", severity = 5, category = "Essbase")
  public static final String INFO_VERIFY_FOR_DYNAMIC_MBRS = "HSP-49015";

  /**
   * The restructure stage for dynamic-member renames.
   */
  @HspMsgInfo(message = "Restructuring outline for renaming dynamic members: {0}", severity = 5, category = "Essbase")
  public static final String INFO_RESTRUCTURE_FOR_DYNAMIC_MBRS = "HSP-49016";

  /**
   * Ends the dynamic-member rename group.
   */
  @HspMsgInfo(message = "Closing outline for renaming dynamic members: {0}", severity = 5, category = "Essbase")
  public static final String INFO_CLOSE_OUTLINE_FOR_DYNAMIC_MBRS = "HSP-49017";

  /**
   * The open stage of the formula group, HSP-49018 to HSP-49021.
   */
  @HspMsgInfo(message = "Open outline for formulas: {0}", severity = 5, category = "Essbase")
  public static final String INFO_OPEN_FOR_FORMULAS = "HSP-49018";

  /**
   * The verify stage for formulas. Same sentence shape as HSP-49015, with "formulas" in place of
   * the member wording.
   */
  @HspMsgInfo(message = "Verifying outline for formulas: {0}", severity = 5, category = "Essbase")
  public static final String INFO_VERIFY_FOR_FORMULAS = "HSP-49019";

  /**
   * The restructure stage for formulas.
   */
  @HspMsgInfo(message = "Restructuring outline for formulas: {0}", severity = 5, category = "Essbase")
  public static final String INFO_RESTRUCTURE_FOR_FORMULAS = "HSP-49020";

  /**
   * Ends the formula group and the last of the four outline stage groups.
   */
  @HspMsgInfo(message = "Closing outline for formulas: {0}", severity = 5, category = "Essbase")
  public static final String INFO_CLOSE_OUTLINE_FOR_FORMULAS = "HSP-49021";

  /**
   * Takes two arguments: {0} is the cube, shown in brackets with spaces, and {1} is the elapsed
   * time. {0} = "Plan1" and {1} = "12s" give "Cube Create of cube [ Plan1 ] elapsed time: 12s".
   */
  @HspMsgInfo(message = "Cube Create of cube [ {0} ] elapsed time: {1}", severity = 5, category = "Essbase")
  public static final String INFO_CUBE_CREATE_TIME = "HSP-49022";

  /**
   * The refresh counterpart of HSP-49022, with different bracket spacing: "[{0} ]" here. {0} =
   * "Plan1" gives "[Plan1 ]" where the create entry gives "[ Plan1 ]".
   */
  @HspMsgInfo(message = "Cube Refresh of cube [{0} ] elapsed time: {1}", severity = 5, category = "Essbase")
  public static final String INFO_CUBE_REFRESH_TIME = "HSP-49023";

  /**
   * {0} is the dimension being added. This is the only dimension-level entry in the informational
   * block; the entries after it work on members.
   */
  @HspMsgInfo(message = "Adding dimension: {0}", severity = 5, category = "Essbase")
  public static final String INFO_ADD_DIMENSION = "HSP-49024";

  /**
   * One of three entries, HSP-49025 to HSP-49027, one for each hierarchy type: stored, dynamic,
   * not set. Each takes the member as {0}.
   */
  @HspMsgInfo(message = "Processing Stored ASO hierarchy member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_PROCESS_STORED_HIER = "HSP-49025";

  /**
   * The dynamic-hierarchy entry of that trio.
   */
  @HspMsgInfo(message = "Processing Dynamic ASO hierarchy member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_PROCESS_DYNAMIC_HIER = "HSP-49026";

  /**
   * The not-set hierarchy entry. Its message puts "member:" after the type instead of before it.
   */
  @HspMsgInfo(message = "Processing hierarchy type Not Set, member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_PROCESS_NOTSET_HIER = "HSP-49027";

  /**
   * Skip entries HSP-49028 to HSP-49030 each name the member passed over in {0}. This one covers
   * currency members.
   */
  @HspMsgInfo(message = "Skipping currency member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_SKIPPING_CURRENCY_MBR = "HSP-49028";

  /**
   * The HSP_ prefix in the message is literal text, not a placeholder. {0} is the skipped member.
   */
  @HspMsgInfo(message = "Skipping HSP_ member for ASO, member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_SKIPPING_HSP_MBR = "HSP-49029";

  /**
   * The DTS skip entry for ASO, with the same {0} shape as HSP-49028 and HSP-49029.
   */
  @HspMsgInfo(message = "Skipping DTS member for ASO, member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_SKIPPING_DTS_MBR = "HSP-49030";

  /**
   * Reports a storage change made to a level-zero dynamic member for ASO. {0} is that member.
   */
  @HspMsgInfo(message = "Setting data storage for level zero dynamic member to store for ASO, member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_SET2STORE_DYNAMIC_MBR = "HSP-49031";

  /**
   * Reports that the consolidation operator is set to Addition. {0} is the member changed.
   */
  @HspMsgInfo(message = "Setting consolidation operator to Addition for member: {0}", severity = 5, category = "Essbase")
  public static final String INFO_SET2ADDITION_MBR = "HSP-49032";

  /**
   * The external-application counterpart of HSP-49000. Both take the application name as {0}.
   */
  @HspMsgInfo(message = "Creating external Essbase application: {0}", severity = 5, category = "Essbase")
  public static final String INFO_CREATE_EXT_APP = "HSP-49033";

  /**
   * The value comes first and the member second: {0} = "abc" and {1} = "Rate" give "Ignoring
   * invalid data value (abc) specified for driver member Rate". It is the only informational entry
   * in this block with a cause and an action.
   */
  @HspMsgInfo(message = "Ignoring invalid data value ({0}) specified for driver member {1}", severity = 5, category = "Essbase", cause = "Invalid data value was specified for the driver member.", action = "Ensure the data value and the driver member are valid.")
  public static final String INFO_IGNORE_DRIVER_MEMBER_VAL = "HSP-49034";

  /**
   * Starts the "Upgrade" error block, HSP-11000 to HSP-11004. The save and delete data source
   * codes share the same action string.
   */
  @HspMsgInfo(message = "An error occurred saving the data source.", severity = 2, category = "Upgrade", cause = "This error occurs if unable to save data source.", action = "Ensure system database is properly configured and running.")
  public static final String ERR_SAVE_DATASOURCE = "HSP-11000";

  /**
   * The delete counterpart of HSP-11000. No placeholder names the data source.
   */
  @HspMsgInfo(message = "An error occurred deleting the data source.", severity = 2, category = "Upgrade", cause = "This error occurs if unable to delete a data source.", action = "Ensure system database is properly configured and running.")
  public static final String ERR_DELETE_DATASOURCE = "HSP-11001";

  /**
   * No placeholder. Like HSP-11000 and HSP-11001, its action points to the system database.
   */
  @HspMsgInfo(message = "An error occurred retrieving the list of applications.", severity = 2, category = "Upgrade", cause = "This error occurs if unable to retrieving list of applications", action = "Ensure system database is properly configured and running.")
  public static final String ERR_GET_APPLICATIONS = "HSP-11002";

  /**
   * {0} is the application. Its action names the application database, while the three codes
   * before it name the system database.
   */
  @HspMsgInfo(message = "An error occurred upgrading application {0}.", severity = 2, category = "Upgrade", cause = "Error Occurred while upgrading Application. ", action = "Ensure application database is properly configured and running.")
  public static final String ERR_UPGRD_APP = "HSP-11003";

  /**
   * {0} comes after a colon at the very end, with no closing period. The informational upgrade
   * entries are HSP-51000 to HSP-51005.
   */
  @HspMsgInfo(message = "An error occurred checking application upgrade status for application: {0}", severity = 2, category = "Upgrade", cause = "Error Occurred while Checking  Application upgrade status. ", action = "Ensure application database is properly configured and running.")
  public static final String ERR_UPGRD_APP_STATUS = "HSP-11004";

  /**
   * Takes four arguments in order: scenario, version, member, package. "Actual", "Working", "E01",
   * "DP1" give "... Scenario: Actual , Version: Working, PM Member: E01, Decision Package: DP1.",
   * with a space before the first comma.
   */
  @HspMsgInfo(message = "An error occurred retrieving Planning Unit Scenario: {0} , Version: {1}, PM Member: {2}, Decision Package: {3}.", severity = 3, category = "Planning Unit", cause = "This error occurs if unable to retrieving specified planning unit.", action = "Ensure Planning Unit specification is valid.", exclude = "yes")
  public static final String ERR_INVALID_PU = "HSP-13000";

  /**
   * HSP-13000 to HSP-13010 all use severity 3 and describe access, rule and workflow conditions.
   * The database-failure entries that follow, HSP-13011 to HSP-13016, use 2.
   */
  @HspMsgInfo(message = "You have insufficient access to perform the action.", severity = 3, category = "Planning Unit", cause = "This error occurs if user does not have proper security access established for the planning unit.", action = "Ensure proper security access is granted to the user.")
  public static final String ERR_NOT_ENOUGH_ACCESS_PU = "HSP-13001";

  /**
   * No placeholder names the action that lacked a rule. The action's two sentences are separated
   * by two spaces.
   */
  @HspMsgInfo(message = "Unable to locate the rule required to perform this action.", severity = 3, category = "Planning Unit", cause = "This error occurs if system is unable to find a rule to perform corresponding action for the planning unit.", action = "Ensure your database contains a rule for this action.  Contact system administrator for assistance.")
  public static final String ERR_NO_RULE_FOR_ACTION_PU = "HSP-13002";

  /**
   * A general processing failure for a planning unit. HSP-13004, HSP-13005 and HSP-13008 are the
   * narrower validation-rule cases.
   */
  @HspMsgInfo(message = "An error occurred processing the Planning Unit.", severity = 3, category = "Planning Unit", cause = "This error occurs if system is unable to process the planning unit.", action = "Verify data and security access is correct, verify planning unit hierarchy is in sync and try again.")
  public static final String ERR_EXCEPTION_OCCURRED_PROCESSING_PU = "HSP-13003";

  /**
   * The validation-rule case for forward movement. HSP-13005 covers passing the unit to a chosen
   * user, and HSP-13008 covers approval.
   */
  @HspMsgInfo(message = "Cannot process the Planning Unit due to a validation rule.", severity = 3, category = "Planning Unit", cause = "A validation rule prevented the planning unit from moving forward.", action = "Verify that your data complies within the data validation rule limits.")
  public static final String ERR_VALIDATE_RULE_DO_NOT_PROMOTE = "HSP-13004";

  /**
   * The validation-rule case where a particular target user was chosen. The action suggests the
   * automatic user, which HSP-13009 reports when it cannot be resolved.
   */
  @HspMsgInfo(message = "Cannot pass the Planning Unit to the specified user.", severity = 3, category = "Planning Unit", cause = "A validation rule override prevented the movement of the planning unit to the specified user.", action = "Verify that your data complies within the data validation rule limits or select automatic user.")
  public static final String ERR_VALIDATE_RULE_OVERRIDE = "HSP-13005";

  /**
   * No placeholder names the conflicting selections. The action asks the user to clear either a
   * parent or a child planning unit.
   */
  @HspMsgInfo(message = "You have multiple selections that conflict. Please clear one or more selections.", severity = 3, category = "Planning Unit", cause = "You have selected multiple planning units that conflict.", action = "Unselect a child or parent planning unit in conflict.")
  public static final String ERR_MULTI_SELECT_CONFLICT = "HSP-13006";

  /**
   * Reports that a change was attempted while the unit was already being processed.
   */
  @HspMsgInfo(message = "You cannot modify a Planning Unit that is being processed.", severity = 3, category = "Planning Unit", cause = "You are attempting to modify a planning unit already in process.", action = "Wait until planning unit has finished processing before proceeding.")
  public static final String ERR_PU_IN_PROCESS = "HSP-13007";

  /**
   * The approve-action counterpart of HSP-13004, with the same action string.
   */
  @HspMsgInfo(message = "A validation rule prevented the approve action.", severity = 3, category = "Planning Unit", cause = "Approve action failed due to a validation rule override.", action = "Verify that your data complies within the data validation rule limits.")
  public static final String ERR_VALIDATE_RULE_APPROVE_OVERRIDE = "HSP-13008";

  /**
   * One code covers both no user found and several users found, so the text does not say which of
   * the two happened.
   */
  @HspMsgInfo(message = "Unable to determine the automatic user.", severity = 3, category = "Planning Unit", cause = "Either no user was found or multiple users was found for action.", action = "Select a specific user. If no users are avaliable contact your administrator for assistance.")
  public static final String ERR_AMBIGUOUS_AUTOMATIC_USER = "HSP-13009";

  /**
   * Reports a cycle in the out-of-office delegation chain. Nothing in the text says where the
   * cycle is.
   */
  @HspMsgInfo(message = "Detected a circular reference for Out of Office user.", severity = 3, category = "Planning Unit", cause = "The Out of Office user flow chain detected a circular reference.", action = "Contact your administrator to remove the circular reference.")
  public static final String ERR_CIRCULAR_OOO_USER = "HSP-13010";

  /**
   * Six entries, HSP-13011 to HSP-13016, share the same cause and action word for word; only the
   * message says which step failed.
   */
  @HspMsgInfo(message = "An error occurred adding an annotation to the Planning Unit.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_ADDING_PU_ANNOTATION = "HSP-13011";

  /**
   * The history step of the database-failure group.
   */
  @HspMsgInfo(message = "An error occurred adding history to the Planning Unit.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_ADDING_PU_HISTORY = "HSP-13012";

  /**
   * The dimension-copy step of the decision package group.
   */
  @HspMsgInfo(message = "An error occurred copying the decision package dimension.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_COPYING_DP_DIMENSION = "HSP-13013";

  /**
   * The notes-copy step of the decision package group.
   */
  @HspMsgInfo(message = "An error occurred copying decision package notes.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_COPYING_DP_NOTES = "HSP-13014";

  /**
   * The child-member copy step of the decision package group.
   */
  @HspMsgInfo(message = "An error occurred copying the decision package child members.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_COPYING_CHILD_MEMBERS = "HSP-13015";

  /**
   * The last of the six database-failure entries. Severity goes back to 3 for the precondition
   * codes that follow.
   */
  @HspMsgInfo(message = "An error occurred copying the decision package Planning Unit Hierarchy.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_COPYING_DPPUH = "HSP-13016";

  /**
   * A precondition: the hierarchy must be tied to a scenario and a version before a decision
   * package can use it.
   */
  @HspMsgInfo(message = "The Planning Unit hierarchy associated with the decision package must be assigned to a scenario and version.", severity = 3, category = "Planning Unit", cause = "This error occurs when a planning unit hierarchy is not bound to a scenario and version.", action = "Associate the planning unit hierarchy to a scenario and version.")
  public static final String ERR_PUH_NOT_ASSIGNED = "HSP-13017";

  /**
   * Reports that a copy was refused because an entity was absent from the hierarchy. No
   * placeholder names the entity.
   */
  @HspMsgInfo(message = "The decision package was not copied due to a missing entity.", severity = 3, category = "Planning Unit", cause = "This error occurs when a planning unit hierarchy does not contain the entity required for the target decision package.", action = "Include the missing entities to the planning unit hierarchy.")
  public static final String ERR_DP_COPY_ENTITY_NOT_IN_PUH = "HSP-13018";

  /**
   * One code covers two separate refusals: an unowned version, or a version already approved.
   */
  @HspMsgInfo(message = "The decision package was not copied due to an unowned version, or a version in the approved state.", severity = 3, category = "Planning Unit", cause = "This error occurs when a version in the decision package does not have proper ownership or version is in approved state.", action = "Verify selected version is valid and not in approved state.")
  public static final String ERR_DP_COPY_DP_VERSION_NOT_OWNED_OR_APPROVED = "HSP-13019";

  /**
   * Severity 2 with the shared database-failure cause. The unlock target is a hierarchy, not a
   * form (see HSP-18006).
   */
  @HspMsgInfo(message = "An error occurred unlocking the Planning Unit Hierarchy.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_UNLOCK_PMDIM_FAILED = "HSP-13020";

  /**
   * The out-of-sync flag counterpart of HSP-13020, with the same cause and action.
   */
  @HspMsgInfo(message = "Unable to set Planning Unit Hierarchy to out of synch.", severity = 2, category = "Planning Unit", cause = "This error may be caused by a database error.", action = "Ensure your database is running.")
  public static final String ERR_NOTSYNC_PMDIM_FAILED = "HSP-13021";

  /**
   * {0} is the data source, and the message has no closing period.
   */
  @HspMsgInfo(message = "Failed to migrate the JDBC Driver/URL for the data source {0}", severity = 2, category = "Planning Unit", cause = "Invalid JDBC Driver was specified.", action = "Associate the correct JDBC driver.")
  public static final String ERR_URL_MIGRATION_DB = "HSP-13023";

  /**
   * {0} is the user whose identity lookup failed.
   */
  @HspMsgInfo(message = "An error occurred retrieving the user identity (SID) for user {0}", severity = 2, category = "Planning Unit", cause = "Error occurred when getting user SID", action = "Ensure your user configuration is correct and authentication services are active.")
  public static final String ERR_URL_USERID = "HSP-13024";

  /**
   * {0} is the group looked up by name. It shares its action with HSP-13026 and HSP-13027.
   */
  @HspMsgInfo(message = "An error occurred retrieving the group {0} by name", severity = 2, category = "Planning Unit", cause = "Error occurred when getting the group by name", action = "Ensure your authentication services are active.")
  public static final String ERR_URL_GROUP_NAME = "HSP-13025";

  /**
   * {0} is the server location, with a trailing space after it. The cause names
   * HspJSHome.properties, as HSP-19261 does.
   */
  @HspMsgInfo(message = "Verify that the authentication server is running at {0} ", severity = 2, category = "Planning Unit", cause = "Authentication server may not be  running or may not be specified in HspJSHome.properties", action = "Ensure your authentication services are active.")
  public static final String ERR_URL_SERVER_NOT_RUNNING = "HSP-13026";

  /**
   * No placeholder. The message itself asks for a restart, and the action points to the
   * authentication services.
   */
  @HspMsgInfo(message = "An error occurred starting the Planning Authentication server. Restart the server.", severity = 2, category = "Planning Unit", cause = "Error encountered while starting the Planning Authentication server.", action = "Ensure your authentication services are active.")
  public static final String ERR_AUTHEN_SERVER_NOT_STARTED = "HSP-13027";

  /**
   * Severity 3. The action asks for a valid currency choice, and the cause ends with a trailing
   * space.
   */
  @HspMsgInfo(message = "Error occurred when setting the default currency for member", severity = 3, category = "Planning Unit", cause = "Error occurred when setting the default currency for member ", action = "Select a valid currency to associate with member.")
  public static final String ERR_CSS_DEFAULT_CURRENCY = "HSP-13029";

  /**
   * The message, cause and action all carry the same prompt text, the last two with a trailing
   * space. It asks for a one-letter answer.
   */
  @HspMsgInfo(message = "Please type 'y' or 'n'", severity = 3, category = "Planning Unit", cause = "Please type 'y' or 'n' ", action = "Please type 'y' or 'n' ")
  public static final String ERR_CSS_Y_OR_N = "HSP-13030";

  /**
   * {0} is the parser. From here to HSP-13059 most entries set exclude to "yes"; HSP-13042,
   * HSP-13047, HSP-13051, HSP-13052 and HSP-13054 do not.
   */
  @HspMsgInfo(message = "Unable to instantiate parser {0}.", severity = 2, category = "Planning Unit", cause = "Unable to instantiate parser ", action = "Ensure your environment is properly configured.", exclude = "yes")
  public static final String ERR_UNABLE_TO_INSTANTIATE_PARSER = "HSP-13031";

  /**
   * Fixed text. Its sibling HSP-13033 has the same shape for a different planning module.
   */
  @HspMsgInfo(message = "Unable to generate a consolidation operation for Workforce.", severity = 3, category = "Planning Unit", cause = "Unable to generate consolidation op for workforce.", action = "Verify that the member properties for workforce planning are correctly set.", exclude = "yes")
  public static final String ERR_UNABLE_GEN_OP_WORKFORCE = "HSP-13032";

  /**
   * The counterpart of HSP-13032. Both use severity 3 and set exclude to "yes".
   */
  @HspMsgInfo(message = "Unable to generate a consolidation for Capex.", severity = 3, category = "Planning Unit", cause = "Unable to generate consolidation operator for Capex.", action = "Verify that the member properties for capital planning are correctly set.", exclude = "yes")
  public static final String ERR_UNABLE_GEN_OP_CAPEX = "HSP-13033";

  /**
   * No placeholder names the property file. The action is shared by HSP-13036, HSP-13037 and
   * HSP-13038.
   */
  @HspMsgInfo(message = "Error reading the member names property file.", severity = 2, category = "Planning Unit", cause = "Error reading the member names property file", action = "Ensure your environment is properly configured and that you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_READ_MEMBERS = "HSP-13035";

  /**
   * {0} is the file, followed by a trailing space.
   */
  @HspMsgInfo(message = "Unable to locate file : {0} ", severity = 2, category = "Planning Unit", cause = "Unable to locate file ", action = "Ensure your environment is properly configured and that you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_UNABLE_TO_LOCATE_FILE = "HSP-13036";

  /**
   * The read counterpart of HSP-13036. {0} is followed by a period.
   */
  @HspMsgInfo(message = "Unable to read from file : {0}.", severity = 2, category = "Planning Unit", cause = "Unable to read file ", action = "Ensure your environment is properly configured and that you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_UNABLE_TO_READ_FILE = "HSP-13037";

  /**
   * Two arguments around a colon padded with two spaces: {0} = "app.properties" and {1} = "denied"
   * give "Error writing properties to: app.properties  :  denied".
   */
  @HspMsgInfo(message = "Error writing properties to: {0}  :  {1}", severity = 2, category = "Planning Unit", cause = "Error writing properties ", action = "Ensure your environment is properly configured and that you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_WRITING_TO_FILE = "HSP-13038";

  /**
   * {0} is the activity that failed. The action points to the database.
   */
  @HspMsgInfo(message = "Error occurred while executing activity: {0}", severity = 2, category = "Planning Unit", cause = "Error occurred while executing  activity ", action = "Ensure your database is running.", exclude = "yes")
  public static final String ERR_EXECUTING_ACTIVITY = "HSP-13040";

  /**
   * {0} is the file name, placed after a dash.
   */
  @HspMsgInfo(message = "Cannot find form definition file - {0}", severity = 2, category = "Planning Unit", cause = "Cannot find form definition file ", action = "Ensure your environment is properly configured and that you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_NO_FORM_DEFN = "HSP-13041";

  /**
   * {0} is added straight after the period with no space: {0} = "App1" gives "Cannot log in to
   * application.App1".
   */
  @HspMsgInfo(message = "Cannot log in to application.{0}", severity = 3, category = "Planning Unit", cause = "Cannot login to applications", action = "Ensure your authentication services are active.")
  public static final String ERR_LOGIN_APPLICATON = "HSP-13042";

  /**
   * {0} is followed by a trailing space. The action covers both the server and disk space.
   */
  @HspMsgInfo(message = "Unable to generate outline files: {0} ", severity = 2, category = "Planning Unit", cause = "Unable to generate outline files", action = "Ensure Essbase server is running and you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_UNABLE_GEN_OUTLINE = "HSP-13043";

  /**
   * No placeholder, so the value that could not be decrypted never appears in the text.
   */
  @HspMsgInfo(message = "Failed to decrypt the value.", severity = 2, category = "Planning Unit", cause = "Error while decrypt", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_DECRYPT = "HSP-13046";

  /**
   * No placeholder names the request URL. HSP-03000 is the general code for a request sent to a
   * named URL.
   */
  @HspMsgInfo(message = "An error occurred sending the HTTP request to the Strategic Finance Server.", severity = 2, category = "Planning Unit", cause = "Error when sending HTTP request to Strategic Finance Server", action = "Ensure Strategic Finance server is running.")
  public static final String ERR_HTTP_REQUEST = "HSP-13047";

  /**
   * Takes two arguments: {0} comes after a leading space and {1} after the colon. "Load1" and
   * "timeout" give " Load1 Unable to obtain dimension information and/or perform a data load :
   * timeout ".
   */
  @HspMsgInfo(message = " {0} Unable to obtain dimension information and/or perform a data load : {1} ", severity = 2, category = "Planning Unit", cause = "Unable to obtain dimension information and/or perform a data load", action = "Ensure Essbase server is running.", exclude = "yes")
  public static final String ERR_NO_DIM_INFO = "HSP-13048";

  /**
   * Its message, cause, action, severity and exclude values are identical to HSP-13057, so only
   * the code tells the two apart in a log.
   */
  @HspMsgInfo(message = "An error occurred reading Project Financial Planning Template files.", severity = 2, category = "Planning Unit", cause = "Error reading Project Financial Planning Template files from HspPPIT jar", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_READ_FIN_PLANNING = "HSP-13049";

  /**
   * The security-file counterpart of HSP-13049. Its cause names the same source jar.
   */
  @HspMsgInfo(message = "An error occurred reading Project Financial Planning Security files.", severity = 2, category = "Planning Unit", cause = "Error reading Project Financial Planning Security files from HspPPIT jar", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_READ_FIN_PLANNING_SECURITY = "HSP-13050";

  /**
   * {0} follows the colon. HSP-13052 is the send step for a single alert.
   */
  @HspMsgInfo(message = "An error occurred processing task list alerts: {0}", severity = 2, category = "Planning Unit", cause = "Error occurred while processing task list alerts", action = "Ensure your database is running.")
  public static final String ERR_READ_TASK_LIST = "HSP-13051";

  /**
   * {0} identifies the alert being sent, and its action matches HSP-13051.
   */
  @HspMsgInfo(message = "An error occurred sending task list alert: {0}", severity = 2, category = "Planning Unit", cause = "Error sending task list alert", action = "Ensure your database is running.")
  public static final String ERR_SENDING_TASK_LIST = "HSP-13052";

  /**
   * The message and the cause are the same string, and both name the log file literally.
   */
  @HspMsgInfo(message = "Could not initialize UpdateUsers.log.", severity = 2, category = "Planning Unit", cause = "Could not initialize UpdateUsers.log.", action = "Ensure you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_NOT_INITIALIZE_UPDATEUSERS = "HSP-13053";

  /**
   * The argument follows a leading space: {0} = "app1" gives " app1 is not a valid application
   * name. ...". The action repeats the message's second sentence.
   */
  @HspMsgInfo(message = " {0} is not a valid application name. Please enter the application name in correct case.", severity = 2, category = "Planning Unit", cause = "Application name is not recognized.", action = "Please enter the application name in correct case.")
  public static final String ERR_INVALID_APP_NAME = "HSP-13054";

  /**
   * The cause names the properties file literally. There is no argument.
   */
  @HspMsgInfo(message = "Error initializing system properties.", severity = 2, category = "Planning Unit", cause = "Cannot find HspJSHome.properties.", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_INIT_SYS_PROPS = "HSP-13055";

  /**
   * {0} is the application. Severity is 3, while HSP-13054 uses 2 for a name given in the wrong
   * case.
   */
  @HspMsgInfo(message = "Invalid Application {0}.", severity = 3, category = "Planning Unit", cause = "Invalid Application", action = "Ensure your application is properly registered.", exclude = "yes")
  public static final String ERR_INVALID_APP = "HSP-13056";

  /**
   * A twin of HSP-13049 in every element except the code. A search on the message text finds both,
   * so tell them apart by code.
   */
  @HspMsgInfo(message = "An error occurred reading Project Financial Planning Template files.", severity = 2, category = "Planning Unit", cause = "Error reading Project Financial Planning Template files from HspPPIT jar", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_READING_HSPPIT = "HSP-13057";

  /**
   * {0} is the export location, followed by a space and a period.
   */
  @HspMsgInfo(message = "An error occurred exporting template files to location : {0}.", severity = 2, category = "Planning Unit", cause = "Error occurred while exporting template files to location", action = "Ensure your system is properly configured and you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_EXPORTING_TEMPLATES = "HSP-13058";

  /**
   * {0} is the log file. A general initialization counterpart of HSP-13053.
   */
  @HspMsgInfo(message = "An error occurred initializing log file {0}.", severity = 2, category = "Planning Unit", cause = "Could not initialize log file.", action = "Ensure your system is properly configured and you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_INITIALIZE_LOG_FILE = "HSP-13059";

  /**
   * Starts the "CU" block, HSP-18500 to HSP-18506. Every entry in it sets exclude to "yes". {0} is
   * the file being read.
   */
  @HspMsgInfo(message = "An error occurred reading file {0}", severity = 2, category = "CU", cause = "Error reading file", action = "Ensure your system is properly configured and you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_READING_FILE = "HSP-18500";

  /**
   * No placeholder. The action matches HSP-18500 and HSP-18502.
   */
  @HspMsgInfo(message = "An error occurred building the document.", severity = 2, category = "CU", cause = "Error building document", action = "Ensure your system is properly configured and you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_READING_DOCUMENT = "HSP-18501";

  /**
   * The message and the cause are the same fixed string, with no period.
   */
  @HspMsgInfo(message = "Error creating file", severity = 2, category = "CU", cause = "Error creating file", action = "Ensure your system is properly configured and you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_CREATING_FILE = "HSP-18502";

  /**
   * The message says Smart Lists while the cause uses the word enum, and both describe the same
   * export.
   */
  @HspMsgInfo(message = "An error occurred exporting Smart Lists", severity = 2, category = "CU", cause = "Error exporting enum", action = "Ensure your system is properly configured and you have sufficient disk space available.", exclude = "yes")
  public static final String ERR_EXPORTING_ENUM = "HSP-18503";

  /**
   * The first of three initialization entries, HSP-18504 to HSP-18506, which share the same
   * action.
   */
  @HspMsgInfo(message = "An error occurred initializing task lists.", severity = 2, category = "CU", cause = "Error initializing task lists", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_INITIATING_TASKLIST = "HSP-18504";

  /**
   * The form step of that initialization trio.
   */
  @HspMsgInfo(message = "An error occurred initializing forms.", severity = 2, category = "CU", cause = "Error initializing forms", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_INITIALIZING_FORMS = "HSP-18505";

  /**
   * The Smart List step of that initialization trio.
   */
  @HspMsgInfo(message = "An error occurred initializing Smart List.", severity = 2, category = "CU", cause = "Error initializing smart list", action = "Ensure your system is properly configured.", exclude = "yes")
  public static final String ERR_INITIALIZING_SMARTLIST = "HSP-18506";

  /**
   * Starts the "Event" block, HSP-18750 to HSP-18758. All of it sets exclude to "yes", and none of
   * it has an action except HSP-18753.
   */
  @HspMsgInfo(message = "Attempted to fire null change event.", severity = 2, category = "Event", cause = "Attempted to fire null change event.", exclude = "yes")
  public static final String ERR_ATTEMPTED_TO_FIRE_NULL_CHANGE_EVENT = "HSP-18750";

  /**
   * {0} is the rejected change event object.
   */
  @HspMsgInfo(message = "Invalid Change Event Object: {0}", severity = 2, category = "Event", cause = "Invalid Change Event Object", exclude = "yes")
  public static final String ERR_INVALID_CHANGE_EVENT_OBJECT = "HSP-18751";

  /**
   * Close to HSP-19287 under "Planning", which has the same meaning with different casing and a
   * trailing colon.
   */
  @HspMsgInfo(message = "An unexpected error occurred in external change prop handler.", severity = 2, category = "Event", cause = "Unexpected Error Occurred In External Change Prop Handler", exclude = "yes")
  public static final String ERR_UNEXPECTED_ERROR_OCCURED_IN_EXTERNAL_CHANGE_PROPHANDLER = "HSP-18752";

  /**
   * The only "Event" entry with an action, which points to the database.
   */
  @HspMsgInfo(message = "Cannot get a JDBC connection for external change actions.", severity = 2, category = "Event", cause = "Cannot get JDBC connection for external changed actions.", action = "Ensure that your database is running.", exclude = "yes")
  public static final String ERR_CANNOT_GET_JDBC_CONNECTION_FOR_EXTERNAL_CHANGE_ACTIONS = "HSP-18753";

  /**
   * No placeholder. One code covers both connecting and re-creating connections.
   */
  @HspMsgInfo(message = "An error occurred connecting to the database or recreating connections.", severity = 2, category = "Event", cause = "", exclude = "yes")
  public static final String ERR_ENCOUNTERED_WITH_DATABASE_CONNECTION = "HSP-18754";

  /**
   * Takes three arguments: the query, the row count found, then the class. "Q1", "0", "Member"
   * give "Expected 1 object from query Q1 but found 0, resorting to cache flush instead of update
   * for class: Member".
   */
  @HspMsgInfo(message = "Expected 1 object from query {0} but found {1}, resorting to cache flush instead of update for class: {2}", severity = 3, category = "Event", cause = "Expected 1 object from query", exclude = "yes")
  public static final String ERR_EXPECTED_ONE_OBJECT_FROM_QUERY = "HSP-18755";

  /**
   * {0} is the class whose single object failed to load.
   */
  @HspMsgInfo(message = "An error occurred loading single object for class: {0}", severity = 2, category = "Event", cause = "Error loading single object", exclude = "yes")
  public static final String ERR_LOADING_SINGLE_OBJECT = "HSP-18756";

  /**
   * The message reports the fallback, flushing the cache, along with the failure.
   */
  @HspMsgInfo(message = "An error occurred processing supporting detail external event. Flushing cache.", severity = 2, category = "Event", cause = "Error while processing supporting detail external event. Flushing cache: ", exclude = "yes")
  public static final String ERR_PROCESSING_SUPPORTING_DETAIL_EXTERNAL_EVENT = "HSP-18757";

  /**
   * Like HSP-18757, it reports the fallback, invalidation, in the message. The cause ends with a
   * colon and a space.
   */
  @HspMsgInfo(message = "An error occurred updating the cache, invalidating instead.", severity = 2, category = "Event", cause = "Error updating cache, invalidating instead: ", exclude = "yes")
  public static final String ERR_UPDATING_CACHE_INVALIDATING_INSTEAD = "HSP-18758";

  /**
   * Starts the "Database" block. Severity is 3 here, and the block mixes 2, 3 and 5 across
   * HSP-04000 to HSP-04043.
   */
  @HspMsgInfo(message = "An error occurred sorting the Time Periods.", severity = 3, category = "Database", cause = "Error sorting time periods.", exclude = "yes")
  public static final String ERR_SORTING_TIME_PERIODS = "HSP-04000";

  /**
   * The supporting-detail sort counterpart of HSP-04000, with severity 2.
   */
  @HspMsgInfo(message = "An error occurred sorting the dimensions for Supporting Detail.", severity = 2, category = "Database", cause = "Error sorting dimensions for Supporting Detail", exclude = "yes")
  public static final String ERR_SORTING_DIMENSIONS_FOR_SUPPORTING_DETAIL = "HSP-04001";

  /**
   * {0} follows the colon, with a trailing space. Severity is 3.
   */
  @HspMsgInfo(message = "Unable to find version for BU checking: {0} ", severity = 3, category = "Database", cause = "Unable to find version for BU", exclude = "yes")
  public static final String ERR_UNABLE_TO_FINE_VERSION_FOR_BU = "HSP-04002";

  /**
   * {0} is the form that was not found. The message states that its preferences are skipped.
   */
  @HspMsgInfo(message = "Ignoring form preferences, form wasn't found: {0}.", severity = 2, category = "Database", cause = "Ignoring form preferences, form wasn't found", exclude = "yes")
  public static final String ERR_IGNORING_FORM_PREFERENCES = "HSP-04003";

  /**
   * No placeholder. HSP-04022 to HSP-04025 report related loads, each with an action.
   */
  @HspMsgInfo(message = "An error occurred fetching RunOnSave Calculation Scripts.", severity = 2, category = "Database", cause = "Cannot get RunOnSave calculations.", exclude = "yes")
  public static final String ERR_CANNOT_GET_RUONSAVE_CALCS = "HSP-04004";

  /**
   * Takes two arguments: {0} starts the message and {1} follows the colon. "Calc" and "timeout"
   * give "Calc Error detected in the Hyperion Business Rules subsystem: timeout".
   */
  @HspMsgInfo(message = "{0} Error detected in the Hyperion Business Rules subsystem: {1}", severity = 2, category = "Database", cause = "Error detected in HBR subsystem", exclude = "yes")
  public static final String ERR_DETECTED_IN_HBR_SUBSYSTEM = "HSP-04009";

  /**
   * Four arguments, each inside escaped double quotes: application, cube, rules file, data file.
   * "A","C","R","D" give 'application "A", cube name "C", rules file "R", data file "D".'.
   */
  @HspMsgInfo(message = "An error occurred loading Essbase, application \"{0}\", cube name \"{1}\", rules file \"{2}\", data file \"{3}\".", severity = 3, category = "Database", cause = "An error occurred attempting to load to essbase", action = "Verify application, cube name, rule file and data content is correct and try again.")
  public static final String ERR_ERROR_OCCURED_ATTEMPTING_TO_LOAD_ESSBASE = "HSP-04012";

  /**
   * {0} is the member, shown in double quotes. The text states that the attribute assignment is
   * skipped.
   */
  @HspMsgInfo(message = "Attributes cannot be assigned to Shared Members, ignoring for member \"{0}\".", severity = 5, category = "Database", cause = "Attributes cannot be assigned to Shared Members,")
  public static final String INFO_ATTRIBUTES_CANNOTBE_ASSIGNED_TO_SHARED_MEMBERS = "HSP-04014";

  /**
   * No placeholder. The message does not say how many reviewers were dropped.
   */
  @HspMsgInfo(message = "Invalid reviewers removed.", severity = 5, category = "Database", cause = "Some invalid reviewers removed.")
  public static final String INFO_SOME_INVALID_REVIWERS_REMOVED = "HSP-04015";

  /**
   * The cause says the removed entries were null, which the message leaves out.
   */
  @HspMsgInfo(message = "Invalid notifiees removed.", severity = 5, category = "Database", cause = "Invalid (null) notifiees removed.")
  public static final String INFO_INVALID_NOTIFIEES_REMOVED = "HSP-04016";

  /**
   * The message and the cause are the same apart from the period. There is no action.
   */
  @HspMsgInfo(message = "Unable to send email notification.", severity = 2, category = "Database", cause = "Unable to send email notification")
  public static final String ERR_UNABLE_TO_SEND_EMAIL_NOTIFICAITON = "HSP-04017";

  /**
   * Severity 3, with an action. It is the specific case, an empty From field, of the general send
   * failure HSP-04017.
   */
  @HspMsgInfo(message = "Cannot send email notification because the From field is empty.", severity = 3, category = "Database", cause = "From email field is blank", action = "Specify email in from field.")
  public static final String ERR_CANNOT_SEND_EMAIL_NOTIFICATION = "HSP-04018";

  /**
   * The first of four load codes, HSP-04022 to HSP-04025, all sharing the same action.
   */
  @HspMsgInfo(message = "An error occurred loading Calculation Scripts.", severity = 2, category = "Database", cause = "Error loading calc scripts", action = "Ensure database is running.")
  public static final String ERR_LOADING_CALC_SCRIPTS = "HSP-04022";

  /**
   * The rule-loading step of that group.
   */
  @HspMsgInfo(message = "An error occurred loading Rules.", severity = 2, category = "Database", cause = "Error loading rules", action = "Ensure database is running.")
  public static final String ERR_LOADING_RULES = "HSP-04023";

  /**
   * The rule-set loading step of that group.
   */
  @HspMsgInfo(message = "An error occurred loading Rule Sets.", severity = 2, category = "Database", cause = "Error loading rule sets", action = "Ensure database is running.")
  public static final String ERR_LOADING_RULESETS = "HSP-04024";

  /**
   * The cause ends with a colon. It covers fetching the children of a rule set.
   */
  @HspMsgInfo(message = "An error occurred retrieving the Rule Set Children.", severity = 2, category = "Database", cause = "Error getting rule set children:", action = "Ensure database is running.")
  public static final String ERR_LOADING_RULESETS_CHILD = "HSP-04025";

  /**
   * {0} is the cluster, after a spaced colon. HSP-04027 is the SSL port counterpart.
   */
  @HspMsgInfo(message = "Port is undefined for cluster : {0} ", severity = 2, category = "Database", cause = "Port is undefined for Cluster", exclude = "yes")
  public static final String ERR_UNDEF_PORT = "HSP-04026";

  /**
   * The SSL counterpart of HSP-04026, with the same argument and spacing.
   */
  @HspMsgInfo(message = "SSL port is undefined for Cluster : {0} ", severity = 2, category = "Database", cause = "SSL port is undefined for Cluster", exclude = "yes")
  public static final String ERR_UNDEF_SSL_PORT = "HSP-04027";

  /**
   * Unlike HSP-04026 and HSP-04027, this one has an action and does not set exclude.
   */
  @HspMsgInfo(message = "URL is undefined for Cluster : {0} ", severity = 2, category = "Database", cause = "URL is undefined for Cluster", action = "Verify EPM registry contains the correct Planning logical WEB application configuration.")
  public static final String ERR_UNDEF_URL = "HSP-04028";

  /**
   * {0} follows the colon. HSP-04030 covers closing a connection found invalid.
   */
  @HspMsgInfo(message = "An error occurred connecting to the database: {0}", severity = 2, category = "Database", cause = "Error while getting database connection", action = "Ensure database is running.")
  public static final String ERR_DB_CON = "HSP-04029";

  /**
   * {0} follows the colon. It sets exclude to "yes", unlike HSP-04029.
   */
  @HspMsgInfo(message = "An error occurred terminating the invalid database connection: {0}", severity = 2, category = "Database", cause = "Error closing invalid database connection", exclude = "yes")
  public static final String ERR_CLOSING_DB_CON = "HSP-04030";

  /**
   * {0} is the table. The message reports both the discovery and the deletion.
   */
  @HspMsgInfo(message = "Unexpected database table found {0}. Deleting the database table.", severity = 3, category = "Database", cause = "Unexpected database table found ")
  public static final String ERR_UNEXPEC_TABLE = "HSP-04031";

  /**
   * Takes two arguments: {0} is the query and {1} its parameters. HSP-04041 uses the same order.
   */
  @HspMsgInfo(message = "An error occurred executing query {0} with parameters {1}", severity = 2, category = "Database", cause = "Query Failed:")
  public static final String ERR_QUERY_FAILED = "HSP-04036";

  /**
   * No placeholder. The action covers both connection details and the database.
   */
  @HspMsgInfo(message = "Cannot establish a JDBC connection.", severity = 2, category = "Database", cause = "Cannot get JDBC connection.", action = "Ensure JDBC connection information is correct and database is running.")
  public static final String ERR_CANNOT_GET_JDBC = "HSP-04037";

  /**
   * {0} is the rejected value, and the message states that the default is used instead.
   */
  @HspMsgInfo(message = "An invalid value ({0}) was specified for JDBC_MAX_WAIT_FOR_CONNECTION, using default value.", severity = 5, category = "Database", cause = "Invalid value for JDBC_MAX_WAIT_FOR_CONNECTION, using default value")
  public static final String INFO_JDBC_INVALID_MAX_WAIT = "HSP-04038";

  /**
   * The counterpart of HSP-04038 for the minimum connection setting, with the same single
   * argument.
   */
  @HspMsgInfo(message = "An invalid value ({0}) was specified for JDBC_MIN_CONNECTIONS, using default value.", severity = 5, category = "Database", cause = "Invalid value for JDBC_MIN_CONNECTIONS, using default value")
  public static final String INFO_JDBC_INVALID_MIN_CON = "HSP-04039";

  /**
   * {0} is the query and {1} the parameters, as in HSP-04036. The cause names one particular
   * query, while the message takes any query.
   */
  @HspMsgInfo(message = "Query {0} with parameters {1} updated zero (0) rows.", severity = 2, category = "Database", cause = "SQL_UPDATE_PM_MEMBER_OWNER updated 0 rows ", exclude = "yes")
  public static final String ERR_UPDATE_QUERY = "HSP-04041";

  /**
   * {0} and {1} sit inside brackets separated by a slash with uneven spaces: "App1" and "Plan1"
   * give "Error unlocking database [ App1 /  Plan1  ]: ".
   */
  @HspMsgInfo(message = "Error unlocking database [ {0} /  {1}  ]: ", severity = 2, category = "Database", cause = "Error unlocking database. ", exclude = "yes")
  public static final String ERR_UNLOCKING_DB = "HSP-04042";

  /**
   * No cause or action. setAutoCommit(true) is the literal JDBC Connection method name, not a
   * placeholder.
   */
  @HspMsgInfo(message = "Unable to setAutoCommit(true) on connection release. ", severity = 2, category = "Database", exclude = "yes")
  public static final String ERR_UNABLE_TO_AUTOCOMMIT = "HSP-04043";

  /**
   * The only "User Interface" code in this file. It sets exclude to "yes".
   */
  @HspMsgInfo(message = "An error occurred fetching ancestors.", severity = 2, category = "User Interface", cause = "An error occurred while fetching ancestors", exclude = "yes")
  public static final String ERR_FETCH_ANCESTOR = "HSP-19000";

  /**
   * {0} is the application and {1} the error. The message itself suggests that another user may be
   * migrating the same application.
   */
  @HspMsgInfo(message = "Error when creating/opening migration log file for app : {0} . One possibility is that another user may be migrating this application. Error: {1} ", severity = 2, category = "Planning")
  public static final String ERR_CREATING_MIGRATING_LOG = "HSP-19250";

  /**
   * Takes two arguments: {0} is the application and {1} the user. {0} = "App1" and {1} = "admin"
   * give "An error occurred migrating application App1 by user admin.".
   */
  @HspMsgInfo(message = "An error occurred migrating application {0} by user {1}.", severity = 2, category = "Planning")
  public static final String ERR_USER_MIGRATE_APP = "HSP-19251";

  /**
   * No placeholder, cause or action. Most entries in HSP-19250 to HSP-19292 carry only message,
   * severity and category.
   */
  @HspMsgInfo(message = "An error occurred sending request to Calculation Manager.", severity = 2, category = "Planning")
  public static final String ERR_SENDING_APP_STATUS_TO_CALC = "HSP-19253";

  /**
   * Fixed text under "Planning". Other refresh failures use HSP-09005 and HSP-02009.
   */
  @HspMsgInfo(message = "An error occurred performing Cube Refresh.", severity = 2, category = "Planning")
  public static final String ERR_CUBE_REFRESH_FAILED = "HSP-19256";

  /**
   * Fixed text with no placeholder for the report.
   */
  @HspMsgInfo(message = "An error occurred generating report xml.", severity = 2, category = "Planning")
  public static final String ERR_GENERATING_XML = "HSP-19257";

  /**
   * {0} is the record that failed to load.
   */
  @HspMsgInfo(message = "An error occurred loading record: {0}", severity = 2, category = "Planning")
  public static final String ERR_LOADING_RECORD = "HSP-19258";

  /**
   * {0} is the form, close in meaning to HSP-06001 under "Data Validation".
   */
  @HspMsgInfo(message = "An error occurred loading form: {0}", severity = 2, category = "Planning")
  public static final String ERR_LOADING_FORM = "HSP-19259";

  /**
   * No placeholder. The URL that could not be found is not part of the text.
   */
  @HspMsgInfo(message = "Unable to retrieve Planning Creator URL from the EPM Registry.", severity = 2, category = "Planning")
  public static final String ERR_RETRIEVE_PLANNING_URL = "HSP-19260";

  /**
   * {0} follows the colon. The text names HspJSHome.properties, as HSP-13026 does in its cause.
   */
  @HspMsgInfo(message = "Verify that the authentication server is running and that it is specified properly in HspJSHome.properties: {0}", severity = 2, category = "Planning")
  public static final String ERR_SERVER_NOT_VERIFYING = "HSP-19261";

  /**
   * {0} is the application, with no closing period.
   */
  @HspMsgInfo(message = "An error occurred creating Application {0}", severity = 2, category = "Planning")
  public static final String ERR_CREATING_APPLICATION = "HSP-19262";

  /**
   * The message has three sentences and no placeholder, and it states that the application was not
   * migrated.
   */
  @HspMsgInfo(message = "Error occurred during migration. Please check the log/console output. Application is not migrated.", severity = 2, category = "Planning")
  public static final String ERR_OCCURED_WHILE_MIGRATION = "HSP-19264";

  /**
   * {0} is the application whose properties could not be loaded.
   */
  @HspMsgInfo(message = "Failed to load application properties for application {0}", severity = 2, category = "Planning")
  public static final String ERR_LOADING_APPLICATION = "HSP-19265";

  /**
   * No placeholder. The message warns that later messages may come in a different locale.
   */
  @HspMsgInfo(message = "Hyperion Planning Bean failed to initialize.  The error messages may be returned in the wrong local.", severity = 2, category = "Planning")
  public static final String ERR_INITIALIZE_ERROR = "HSP-19266";

  /**
   * {0} follows the colon and is followed by a trailing space.
   */
  @HspMsgInfo(message = "Error occurred while auditing data save: {0} ", severity = 2, category = "Planning")
  public static final String ERR_AUDITING_DATA = "HSP-19267";

  /**
   * {0} follows a dash. HSP-19289 is the per-rule counterpart.
   */
  @HspMsgInfo(message = "Cannot get run-time prompt for form calc - {0}", severity = 2, category = "Planning")
  public static final String ERR_CANNOT_GET_RUNTIME_PROMPT = "HSP-19268";

  /**
   * Takes one argument, unlike HSP-04022, which reports calculation script load failures with no
   * argument.
   */
  @HspMsgInfo(message = "Error loading calc scripts: {0}", severity = 2, category = "Planning")
  public static final String ERR_LOADING_CALC_SCRIPT = "HSP-19269";

  /**
   * The same message text as HSP-19501 and HSP-19552, which differ in category, and in severity
   * for HSP-19552.
   */
  @HspMsgInfo(message = "Unable to change planning unit status", severity = 3, category = "Planning")
  public static final String ERR_UNABLE_CHANGE_PL_STATUS = "HSP-19270";

  /**
   * {0} is the JSON input being read.
   */
  @HspMsgInfo(message = "Exception occurred when reading elements from the JSON object for input: {0}", severity = 2, category = "Planning")
  public static final String ERR_READING_JSON = "HSP-19271";

  /**
   * {0} follows a colon padded with three spaces.
   */
  @HspMsgInfo(message = "Unable to get JDBC driver :   {0}", severity = 2, category = "Planning")
  public static final String ERR_NO_JDBC_DRIVER = "HSP-19272";

  /**
   * Fixed text with a trailing space. HSP-19272 is the driver-lookup step.
   */
  @HspMsgInfo(message = "Unable to create JDBC connection. ", severity = 2, category = "Planning")
  public static final String ERR_CREATE_JDBC_DRIVER = "HSP-19273";

  /**
   * Fixed text. The character in quotes is literal, not a placeholder.
   */
  @HspMsgInfo(message = "Unable to set Planning's Oracle connection numeric character to '.'. ", severity = 2, category = "Planning")
  public static final String ERR_SET_ORACLE_CONN = "HSP-19274";

  /**
   * {0} follows the colon and two spaces. The message states that setting the catalog name is
   * skipped.
   */
  @HspMsgInfo(message = "Cannot set database catalog name, skipping set of catalog name:  {0}", severity = 2, category = "Planning")
  public static final String ERR_SET_CATALOG_NAME = "HSP-19275";

  /**
   * HSP-19276 to HSP-19285 are ten shutdown and logoff entries. Each ends with "Exception:" and no
   * placeholder, and each sets exclude to "yes".
   */
  @HspMsgInfo(message = "Error shutting down HspTimedCacheInvalidator(ignoring error...), Exception: ", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_DOWN_CACHEINVALIDATOR = "HSP-19276";

  /**
   * One of the ten shutdown entries. Like the others through HSP-19283, its text says the error is
   * ignored.
   */
  @HspMsgInfo(message = "Error shutting down HspExtChangeHandler(ignoring error...), Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_DOWN_HSPEXT_CACHEINVALIDATOR = "HSP-19277";

  /**
   * A shutdown entry of the same shape, for a different component.
   */
  @HspMsgInfo(message = "Error shutting down HspTaskListAlertNotifier(ignoring error...), Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_TASKLIST_NOTIFIER = "HSP-19278";

  /**
   * A shutdown entry of the same shape, for a different component.
   */
  @HspMsgInfo(message = "Error shutting down HspJobStatusPurger(ignoring error...), Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_JOB_STATUS = "HSP-19279";

  /**
   * A shutdown entry of the same shape, for a different component.
   */
  @HspMsgInfo(message = "Error shutting down HspPUStatusCleaner(ignoring error...), Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_PUSTATUS = "HSP-19280";

  /**
   * A shutdown entry of the same shape, for a different component.
   */
  @HspMsgInfo(message = "Error shutting down scheduledTasksExecutor(ignoring error...), Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_SCHEDULEDTASK = "HSP-19281";

  /**
   * The first of two logoff entries. HSP-19283 covers only the current user.
   */
  @HspMsgInfo(message = "Error logging off users(ignoring error...), Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_LOGGING_OFF_USERS = "HSP-19282";

  /**
   * The current-user logoff entry, with "ignoring error" in its text like the others.
   */
  @HspMsgInfo(message = "Error Logging off current user (ignoring error...), Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_LOGGING_OFF_CURRENT_USER = "HSP-19283";

  /**
   * Unlike HSP-19276 to HSP-19283, its text does not say the error is ignored.
   */
  @HspMsgInfo(message = "Error shutting down HspOLAP, Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_OLAP = "HSP-19284";

  /**
   * Like HSP-19284, its text does not say the error is ignored. It is the last of the ten shutdown
   * entries.
   */
  @HspMsgInfo(message = "Error shutting down HspSQL, Exception:", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_SHUTTING_HSSQL = "HSP-19285";

  /**
   * {0} is the user whose password could not be set. The password itself has no placeholder.
   */
  @HspMsgInfo(message = "Error setting password for user : {0}", severity = 2, category = "Planning")
  public static final String ERR_SET_PASSWORD = "HSP-19286";

  /**
   * Close in meaning to HSP-18752 under "Event". This one has casing copied from a cause and ends
   * with a colon.
   */
  @HspMsgInfo(message = "Unexpected Error Occurred In External Change Prop Handler: ", severity = 2, category = "Planning", exclude = "yes")
  public static final String ERR_EXTERNAL_PROP_HANDLER = "HSP-19287";

  /**
   * {0} follows the colon and covers one record or several.
   */
  @HspMsgInfo(message = "Error occurred while logging audit record/records: {0}", severity = 2, category = "Planning")
  public static final String ERR_LOGGING_AUDIT_RECORDS = "HSP-19288";

  /**
   * {0} is the rule. HSP-19268 is the form-calculation counterpart.
   */
  @HspMsgInfo(message = "Failed to get run time prompt information for rule {0}", severity = 2, category = "Planning")
  public static final String ERR_GET_RUNTIME_PROMPT_FOR_CALC = "HSP-19289";

  /**
   * {0} is the planning unit and {1} the detail, separated by " : " with a trailing space.
   */
  @HspMsgInfo(message = "An error occurred sending email notification for planning unit {0} : {1} ", severity = 2, category = "Planning")
  public static final String ERR_NOT_SENDING_MAIL = "HSP-19290";

  /**
   * Severity 3 with exclude set to "yes". The message ends with a colon and no placeholder.
   */
  @HspMsgInfo(message = "Unable to reload Server Links, ignoring error: ", severity = 3, category = "Planning", exclude = "yes")
  public static final String ERR_UNABLE_RELOAD_SERVER_LINKS = "HSP-19291";

  /**
   * The only entry in HSP-19250 to HSP-19292 with an action. Annotation elements are named, so
   * listing action before severity has no effect.
   */
  @HspMsgInfo(message = "Mail/SMTP Server is not set in EPM Registry.", action = "Please contact your administrator to configure Mail/SMTP server in EPM Configurator under Hyperion Foundation->Configure Common Settings task.", severity = 2, category = "Planning")
  public static final String ERR_MAIL_SERVER_NOT_SET = "HSP-19292";

  /**
   * Starts the "Servlet" block, HSP-19500 to HSP-19504. No entry in it has a cause or an action.
   */
  @HspMsgInfo(message = "Set RTP Value Exception", severity = 3, category = "Servlet")
  public static final String ERR_SET_RTP_VALUE = "HSP-19500";

  /**
   * The same text as HSP-19270 and HSP-19552, so a text search finds all three.
   */
  @HspMsgInfo(message = "Unable to change planning unit status", severity = 3, category = "Servlet")
  public static final String ERR_UNABLE_TO_CHANGE_PLANNING_UNIT_STATUS = "HSP-19501";

  /**
   * No placeholder. The constant's name and its message describe the same failure in different
   * words.
   */
  @HspMsgInfo(message = "Failed to get location of Help Files", severity = 2, category = "Servlet")
  public static final String ERR_IOEXCEPTION_WHILE_TRING_TO_LOAD = "HSP-19502";

  /**
   * {0} lists the users the filter could not be created for.
   */
  @HspMsgInfo(message = "Failed to create security filter for following user/s: {0}", severity = 3, category = "Servlet")
  public static final String ERR_FAILED_TO_CREATE_SECURITY_FILTER = "HSP-19503";

  /**
   * The page name in the text is literal. The message ends with a colon and a space, with no
   * placeholder.
   */
  @HspMsgInfo(message = "Unable to increase number of years in Dimensions.jsp due to error: ", severity = 3, category = "Servlet")
  public static final String ERR_UNABLE_TO_INCREASE_NO_OF_YEARS_IN_DIMENSIONS = "HSP-19504";

  /**
   * Starts the "ADF" block, HSP-19550 to HSP-19558. It takes three arguments: scenario, version,
   * entity. "Actual", "Working", "E01" give "... for scenario: Actual version: Working entity:
   * E01.".
   */
  @HspMsgInfo(message = "An error occurred getting annotations for scenario: {0} version: {1} entity: {2}.", severity = 2, category = "ADF")
  public static final String ERR_WHILE_GETTING_ANNOTATIONS = "HSP-19550";

  /**
   * {0} is the planning unit.
   */
  @HspMsgInfo(message = "An error occurred getting transaction detail for planning unit: {0}.", severity = 2, category = "ADF")
  public static final String ERR_WHILE_GETTING_HSPEXTXACTDETAIL = "HSP-19551";

  /**
   * The third copy of the planning unit status text. This one has severity 2, where HSP-19270 and
   * HSP-19501 use 3.
   */
  @HspMsgInfo(message = "Unable to change planning unit status", severity = 2, category = "ADF")
  public static final String ERR_UNABLE_TO_CHANGE_PU_STATUS = "HSP-19552";

  /**
   * The message ends with "for " and a trailing space, and has no placeholder.
   */
  @HspMsgInfo(message = "HspSVAssignment got duplicate for ", severity = 2, category = "ADF")
  public static final String ERR_HSPSVASSINGNMENT_GOT_DUPLICATE = "HSP-19553";

  /**
   * HSP-19554 to HSP-19558 begin with literal bracketed class and method labels. Here {0} follows
   * "Error:".
   */
  @HspMsgInfo(message = "[ReportingMappingDetailBean][loadBaseDimensions] An error while executing method getBaseDimensionsByPlanType. Error:{0}", severity = 2, category = "ADF")
  public static final String ERR_ERROR_WHILE_EXECUTING_GETBASEDIMENSIONBYPLANTYPE = "HSP-19554";

  /**
   * Fixed text. The bracketed prefix names an edit method.
   */
  @HspMsgInfo(message = "[ReportingMappingDetailBean][initializeEditEssbaseServer] Default Essbase server is not editable.", severity = 2, category = "ADF")
  public static final String ERR_DEFAULT_ESSBASE_SERVER_NOT_EDITABLE = "HSP-19555";

  /**
   * {0} is the enumeration id, after a colon that follows three periods.
   */
  @HspMsgInfo(message = "[ReportingMappingDetailBean][getEnumDimMemberItems] invalid enumerationId...: {0}", severity = 2, category = "ADF")
  public static final String ERR_INVALID_ENUMERATIONID = "HSP-19556";

  /**
   * {0} follows "Error:" and a space, like HSP-19554.
   */
  @HspMsgInfo(message = "[ReportingMappingDetailBean][getEnumDimMemberItems] An error while executing method getDimMembersByEnumeration. Error: {0}", severity = 2, category = "ADF")
  public static final String ERR_ERROR_WHILE_EXECUTING_GETDIMMEMBERSBYENUMERATION = "HSP-19557";

  /**
   * The message ends with "Error:" and has no placeholder.
   */
  @HspMsgInfo(message = "[ReportingMappingDetailBean][loadBaseDimensions] An error while sorting the planning dimension list by name. Error:", severity = 2, category = "ADF")
  public static final String ERR_ERROR_WHILE_SORTING_THE_PLANNING_DIMENSION_LIST = "HSP-19558";

  /**
   * Starts the Deployment WARN_ block, HSP-21000 to HSP-21006, 20000 above the Deployment errors.
   * All use severity 5, the same value as the INFO_ entries.
   */
  @HspMsgInfo(message = "An error occurred registering the application {0} with Shared Services.", severity = 5, category = "Deployment", cause = "Shared Services registration failure.", action = "After deployment, re-register the application with Shared Services.")
  public static final String WARN_REG_SHARED_SERVICES = "HSP-21000";

  /**
   * {0} is the application. The cause lists three planning modules as one string.
   */
  @HspMsgInfo(message = "An error occurred initializing application {0}.", severity = 5, category = "Deployment", cause = "Failed to initialize Workforce Planning, Public Sector Planning and Budgeting, or Capital Asset Planning.", action = "Review the dimensional structure and redeploy the application.")
  public static final String WARN_DEPLOY_APP = "HSP-21001";

  /**
   * The cause allows for the application never having been registered, and the action defers the
   * unregister.
   */
  @HspMsgInfo(message = "An error occurred unregistering the application {0} from Shared Services.", severity = 5, category = "Deployment", cause = "The application could not be unregistered from Shared Services. It may not yet be registered.", action = "Unregister the application from Shared Services later.")
  public static final String WARN_FAILED_UNREG_HSS = "HSP-21002";

  /**
   * No placeholder. The action asks for a new deployment after the data is corrected.
   */
  @HspMsgInfo(message = "An error occurred loading exchange rates data.", severity = 5, category = "Deployment", cause = "The properties required to load exchange rate data may be invalid.", action = "Review the exchange rates data, correct any errors, and try to deploy again.")
  public static final String WARN_FAILED_LOAD_FXRATES = "HSP-21003";

  /**
   * The Smart List counterpart of HSP-21003, with the same shape.
   */
  @HspMsgInfo(message = "An error occurred loading Smart List data.", severity = 5, category = "Deployment", cause = "The properties required to load Smart Lists may be invalid.", action = "Review the Smart List data, correct any errors, and try to deploy again.")
  public static final String WARN_FAILED_LOAD_SMARTLISTS = "HSP-21004";

  /**
   * {0} is the alias table being deleted.
   */
  @HspMsgInfo(message = "An error occurred deleting the alias table {0}.", severity = 5, category = "Deployment", cause = "Invalid alias table name specified.", action = "Review the alias table name and try to deploy again.")
  public static final String WARN_DEL_ALIAS_TABLE = "HSP-21005";

  /**
   * No placeholder, unlike HSP-21005, so the table name is not in the text.
   */
  @HspMsgInfo(message = "An error occurred creating the alias table.", severity = 5, category = "Deployment", cause = "An invalid alias table name was specified.", action = "Specify a valid table name.")
  public static final String WARN_CREATE_ALIAS_TABLE = "HSP-21006";

  /**
   * Starts the calculation WARN_ block, HSP-28000 to HSP-28010, all with severity 5. Takes two
   * arguments: {0} is the function and {1} the dimension.
   */
  @HspMsgInfo(message = "An error occurred evaluating function {0} for dimension {1}.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String WARN_FUNCTION_EVAL_FAILED = "HSP-28000";

  /**
   * {0} can be a member or a type, as the message states.
   */
  @HspMsgInfo(message = "An error occurred evaluating dimension name for member or type {0}.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String WARN_DIMENSION_EVAL_FAILED = "HSP-28001";

  /**
   * {0} is the variable that could not be evaluated.
   */
  @HspMsgInfo(message = "Failed to evaluate variable {0}.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String WARN_VAR_EVAL_FAILED = "HSP-28002";

  /**
   * Takes two arguments: {0} is the entry and {1} the Smart List. "Yes" and "Flags" give "An error
   * occurred retrieving entry Yes for Smart List Flags.".
   */
  @HspMsgInfo(message = "An error occurred retrieving entry {0} for Smart List {1}.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String WARN_ENUM_EVAL_FAILED = "HSP-28003";

  /**
   * {0} is the UDA value that was looked up.
   */
  @HspMsgInfo(message = "An error occurred retrieving the UDA with value {0}.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String WARN_UDA_EVAL_FAILED = "HSP-28004";

  /**
   * {0} is the expression, and the message has no closing period.
   */
  @HspMsgInfo(message = "Error translating expression {0}", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String WARN_EXPR_EVAL_FAILED = "HSP-28005";

  /**
   * The method name with empty parentheses is literal text. HSP-28006 to HSP-28008 follow this
   * pattern.
   */
  @HspMsgInfo(message = "An error occurred executing getRules().", severity = 5, category = "Calculation Scripts/Business Rules", cause = "Failed to execute getRules")
  public static final String WARN_GET_RULES_CALL_FAILED = "HSP-28006";

  /**
   * The message repeats the word "execute", and the method name is literal.
   */
  @HspMsgInfo(message = "An error occurred executing execute getSequenceChildren().", severity = 5, category = "Calculation Scripts/Business Rules", cause = "Failed to execute getSequenceChildren")
  public static final String WARN_GET_SEQ_CHILDREN_CALL_FAILED = "HSP-28007";

  /**
   * The Smart List method entry of the HSP-28006 to HSP-28008 trio.
   */
  @HspMsgInfo(message = "An error occurred executing getSmartLists().", severity = 5, category = "Calculation Scripts/Business Rules", cause = "Failed to execute getSmartLists")
  public static final String WARN_GET_SMART_LISTS_CALL_FAILED = "HSP-28008";

  /**
   * Takes two arguments: {0} is the application and {1} the user.
   */
  @HspMsgInfo(message = "An error getting the launcher for application {0}, user {1}.", severity = 5, category = "Calculation Scripts/Business Rules", cause = "Error getting launcher for application")
  public static final String WARN_ERROR_GETTING_LAUNCHER = "HSP-28009";

  /**
   * Takes three arguments: {0} and {1} identify the object, and {2} is the current user.
   */
  @HspMsgInfo(message = "Unable to retrieve launch permission for {0} {1} for the current user {2}.", severity = 5, category = "Calculation Scripts/Business Rules", cause = "Unable to retrieve launch permission")
  public static final String WARN_ERROR_RETRIEVING_LAUNCH_ACCESS = "HSP-28010";

  /**
   * Starts the Deployment informational block, HSP-41000 to HSP-41007. {0} is the application.
   */
  @HspMsgInfo(message = "Application deleted {0}.", severity = 5, category = "Deployment")
  public static final String INFO_APP_DEL_DONE = "HSP-41000";

  /**
   * {0} is the application. One code covers both deploy and redeploy.
   */
  @HspMsgInfo(message = "Application (re)deployed {0}.", severity = 5, category = "Deployment")
  public static final String INFO_APP_DEPLOY_DONE = "HSP-41001";

  /**
   * {0} is the migrated application.
   */
  @HspMsgInfo(message = "Application migrated {0}.", severity = 5, category = "Deployment")
  public static final String INFO_APP_DEPLOY_MIG_DONE = "HSP-41002";

  /**
   * {0} is the created application.
   */
  @HspMsgInfo(message = "Application created {0}.", severity = 5, category = "Deployment")
  public static final String INFO_APP_CREATED = "HSP-41003";

  /**
   * {0} is the rejected value. The message states that the current calendar year is used instead.
   */
  @HspMsgInfo(message = "An invalid value {0} was specified for FiscalYearStartDate. The current calendar year will be used.", severity = 5, category = "Deployment", cause = "You specified an invalid value for FiscalYearStartDate.", action = "Unless you want to use the current calendar year, specify a valid value for this variable")
  public static final String INFO_INVALID_FISCAL_YEAR_START_DATE = "HSP-41004";

  /**
   * No placeholder. It pairs with HSP-41006 and HSP-41007, which report where the URL is set.
   */
  @HspMsgInfo(message = "Post logoff URL for security agent is not configured in Planning and Workspace.", severity = 5, category = "Deployment", cause = "Post logoff URL for security agent is not configured in Planning and Workspace.", action = "Administrator needs to set the Post Logoff URL in Workspace Server Settings.")
  public static final String INFO_SECURITY_AGENT_POSTLOGOFF_NOT_CONFIGURED = "HSP-41005";

  /**
   * {0} is the URL set in Planning. It has a cause, unlike most INFO_ entries.
   */
  @HspMsgInfo(message = "Post logoff URL for security agent is configured in Planning - {0}", severity = 5, category = "Deployment", cause = "Post logoff URL for security agent is configured in Planning")
  public static final String INFO_SECURITY_AGENT_POSTLOGOFF_SET_IN_PLANNING = "HSP-41006";

  /**
   * The counterpart of HSP-41006 for the second location, with {0} as the URL.
   */
  @HspMsgInfo(message = "Post logoff URL for security agent is configured in Workspace - {0}", severity = 5, category = "Deployment", cause = "Post logoff URL for security agent is configured in Workspace")
  public static final String INFO_SECURITY_AGENT_POSTLOGOFF_SET_IN_WORKSPACE = "HSP-41007";

  /**
   * Labels and values are separated by tabs: "S/A/D", "Rule1", "admin" give "Launch ended.
   * Server/Application/Database:<tab>S/A/D<tab>Business Rule Name:<tab>Rule1<tab>By Planning
   * user:<tab>admin.".
   */
  @HspMsgInfo(message = "Launch ended. Server/Application/Database:\t{0}\tBusiness Rule Name:\t{1}\tBy Planning user:\t{2}.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_BUSSRULE_LAUNCH_END = "HSP-48000";

  /**
   * The same three arguments as HSP-48000. The code is declared here between HSP-48000 and
   * HSP-48001, so file order is not code order.
   */
  @HspMsgInfo(message = "Launch ended. There were threshold violations. Server/Application/Database:\t{0}\tBusiness Rule Name:\t{1}\tBy Planning user:\t{2}.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_BUSSRULE_LAUNCH_END_WITH_THRESHOLD_EXCP = "HSP-48006";

  /**
   * Starts with a tab, and {0} comes after another tab.
   */
  @HspMsgInfo(message = "\t Exception:\t{0}", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_BUSSRULE_EXCEPTION = "HSP-48001";

  /**
   * The start counterpart of HSP-48000, with the same three tab-separated arguments and no closing
   * period.
   */
  @HspMsgInfo(message = "Launch Started. Server/Application/Database:\t{0}\tBusiness Rule Name:\t{1}\tBy Planning user:\t{2}", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_BUSSRULE_LAUNCH_START = "HSP-48002";

  /**
   * Takes six arguments. {3} holds the prompt values, {4} sits right before "Script launched:"
   * with no separator, and {5} is the script.
   */
  @HspMsgInfo(message = "Launch Started. Server/Application/Database:\t{0}\tBusiness Rule Name:\t{1}\tBy Planning user:\t{2}\tValues entered for run-time prompts:\t{3}{4}Script launched: {5}", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_BUSSRULE_LAUNCH_START_WITH_RTPVALUES_CALCSCRIPT = "HSP-48003";

  /**
   * Takes five arguments. It has no prompt-values label, and {3} and {4} sit next to each other
   * before "Script launched:".
   */
  @HspMsgInfo(message = "Launch Started. Server/Application/Database:\t{0}\tBusiness Rule Name:\t{1}\tBy Planning user:\t{2}{3}Script launched: {4}", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_BUSSRULE_LAUNCH_START_WITH_RTPVALUES = "HSP-48004";

  /**
   * Takes four arguments: the three launch fields, then {3} after the prompt-values label.
   */
  @HspMsgInfo(message = "Launch Started. Server/Application/Database:\t{0}\tBusiness Rule Name:\t{1}\tBy Planning user:\t{2}\tValues entered for run-time prompts:\t{3}", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_BUSSRULE_LAUNCH_START_WITH_CALCSCRIPT = "HSP-48005";

  /**
   * Starts the 400xx block. Unlike most blocks it mixes categories: Configuration, Database, the
   * calculation category and Planning. {0} is the locale.
   */
  @HspMsgInfo(message = "Planning server started on locale: {0}.", severity = 5, category = "Configuration")
  public static final String INFO_SERVER_STARTED = "HSP-40000";

  /**
   * Fixed text. It follows HSP-40000 in the same category.
   */
  @HspMsgInfo(message = "Planning server initialized successfully.", severity = 5, category = "Configuration")
  public static final String INFO_SERVER_INIT = "HSP-40001";

  /**
   * The only "Database" entry in the 400xx block.
   */
  @HspMsgInfo(message = "Connected to System database.", severity = 5, category = "Database")
  public static final String INFO_CONNECT_SYSTEM_DB = "HSP-40002";

  /**
   * The success counterpart of HSP-08001.
   */
  @HspMsgInfo(message = "Embedded Hyperion Business Rules component successfully initialized.", severity = 5, category = "Calculation Scripts/Business Rules")
  public static final String INFO_INIT_HBR = "HSP-40003";

  /**
   * {0} is the application, shown in parentheses.
   */
  @HspMsgInfo(message = "Planning application ({0}) successfully initialized.", severity = 5, category = "Planning")
  public static final String INFO_APP_INITIALIZED = "HSP-40004";

  /**
   * {0} is the application, shown in parentheses.
   */
  @HspMsgInfo(message = "Planning application ({0}) successfully shutdown.", severity = 5, category = "Planning")
  public static final String INFO_APP_SHUTDOWN = "HSP-40005";

  /**
   * {0} is the application. HSP-41000 reports a deletion under the Deployment category.
   */
  @HspMsgInfo(message = "Planning application ({0}) successfully deleted.", severity = 5, category = "Planning")
  public static final String INFO_APP_DELETED = "HSP-40006";

  /**
   * The server-level counterpart of HSP-40005, with no argument.
   */
  @HspMsgInfo(message = "Planning server successfully shutdown.", severity = 5, category = "Planning")
  public static final String INFO_SERVER_SHUTDOWN = "HSP-40007";

  /**
   * {0} is a number of seconds and {1} the application: "30" and "App1" give "Waiting (30 seconds)
   * for other running Planning servers to shutdown Planning application (App1)".
   */
  @HspMsgInfo(message = "Waiting ({0} seconds) for other running Planning servers to shutdown Planning application ({1})", severity = 5, category = "Planning")
  public static final String INFO_APP_SHUTDOWN_ON_OTHER_INSTANCES_WAIT = "HSP-40008";

  /**
   * Starts the upgrade informational block, HSP-51000 to HSP-51005, 40000 above the Upgrade
   * errors. {0} is the application.
   */
  @HspMsgInfo(message = "Application {0} already upgraded to the latest release.", severity = 5, category = "Upgrade")
  public static final String INFO_UPGRADE_ALREADY = "HSP-51000";

  /**
   * Takes three arguments: application, current release, expected release, each in parentheses.
   */
  @HspMsgInfo(message = "Application ({0}) release is not the latest release. Current Release: ({1}), Expected Release: ({2}).", severity = 5, category = "Upgrade")
  public static final String INFO_APP_UPGRADE_REQ = "HSP-51001";

  /**
   * {0} is the application.
   */
  @HspMsgInfo(message = "Application ({0}) upgrade started...", severity = 5, category = "Upgrade")
  public static final String INFO_APP_UPGRADE_STARTED = "HSP-51002";

  /**
   * {0} is the application and {1} the release reached.
   */
  @HspMsgInfo(message = "Application ({0}) has been upgraded to the latest release ({1}).", severity = 5, category = "Upgrade")
  public static final String INFO_APP_UPGRADE_SUCCESS = "HSP-51003";

  /**
   * Takes three arguments: application, error message, log location. It uses severity 5 like the
   * rest of its block, although it reports a failure.
   */
  @HspMsgInfo(message = "Application ({0}) upgrade failed! Error Msg = ({1}). For logs check ({2}).", severity = 5, category = "Upgrade")
  public static final String INFO_APP_UPGRADE_FAILED = "HSP-51004";

  /**
   * {0} is the application. The message asks for a later retry.
   */
  @HspMsgInfo(message = "Application ({0}) upgrade is in progress by other thread/process. Please try again later.", severity = 5, category = "Upgrade")
  public static final String INFO_APP_UPGRADE_IN_PROGRESS_BY_OTHER = "HSP-51005";

  /**
   * The arguments are not in text order: {0} is the encoding, {2} the parameters and {1} the
   * headers, so callers pass encoding, headers, parameters. This is the only code in the 63xxx
   * range and the only "Requests/Responses" entry with severity 6.
   */
  @HspMsgInfo(message = "Servlet Request [Encoding={0}], [Parameters={2}], [Headers={1}], ] ", severity = 6, category = "Requests/Responses")
  public static final String DBG_SERVLET_REQUEST = "HSP-63000";

  /**
   * Starts the "LCM" block, HSP-02000 to HSP-02027. HSP-02001 is the empty counterpart of this
   * null-stream case.
   */
  @HspMsgInfo(message = "The compressed/Zip file stream is NULL.", severity = 3, category = "LCM", cause = "Missing artifact files from Lifecycle Management.", action = "Check the Lifecycle Management log files for more information about this error.")
  public static final String ERR_LCM_ZIP_NULL = "HSP-02000";

  /**
   * The empty-stream counterpart of HSP-02000, with the same cause, action and severity.
   */
  @HspMsgInfo(message = "The compressed/Zip file stream is empty, no files found.", severity = 3, category = "LCM", cause = "Missing artifact files from Lifecycle Management.", action = "Check the Lifecycle Management log files for more information about this error.")
  public static final String ERR_LCM_ZIP_EMPTY = "HSP-02001";

  /**
   * Sets exclude to "yes". The cause contains two sentences.
   */
  @HspMsgInfo(message = "An error occurred converting String to InputStream.", severity = 2, category = "LCM", cause = "An error occurred while converting String to InputStream. Please check the associated exception message in logs.", exclude = "yes")
  public static final String ERR_LCM_STR2ISCONV = "HSP-02002";

  /**
   * {0} is the artifact name, written as "[Name=...]".
   */
  @HspMsgInfo(message = "Unable to process artifact [Name={0}].", severity = 2, category = "LCM", cause = "Unknown artifact type for the current release.")
  public static final String ERR_LCM_ARTIFACT_PROCESS_ERR = "HSP-02003";

  /**
   * No placeholder names the artifact class.
   */
  @HspMsgInfo(message = "Unable to instantiate/access artifact class.", severity = 2, category = "LCM", cause = "Not able to instantiate/access artifact class.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_GET_ARTIFACT_INSTANCE = "HSP-02004";

  /**
   * No placeholder. The cause repeats the message.
   */
  @HspMsgInfo(message = "An error occurred closing the Zip file.", severity = 2, category = "LCM", cause = "An error occurred closing the Zip file.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_ZIP_CLOSE = "HSP-02005";

  /**
   * The general export failure. HSP-02016 is the single-artifact form, with {0} and severity 3.
   */
  @HspMsgInfo(message = "An error occurred exporting artifacts.", severity = 2, category = "LCM", cause = "An error occurred exporting artifacts.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_EXPORT_ERR = "HSP-02006";

  /**
   * The general import failure. HSP-02017 is the single-artifact form.
   */
  @HspMsgInfo(message = "An error occurred importing artifacts.", severity = 2, category = "LCM", cause = "An error occurred importing artifacts.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_IMPORT_ERR = "HSP-02007";

  /**
   * No placeholder. It shares its action with most of the block.
   */
  @HspMsgInfo(message = "An error occurred synchronizing user provisioning.", severity = 2, category = "LCM", cause = "An error occurred synchronizing user provisioning.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_USER_SYNC = "HSP-02008";

  /**
   * Severity 3, unlike the severity 2 LCM failures around it.
   */
  @HspMsgInfo(message = "An error occurred refreshing the Essbase cubes.", severity = 3, category = "LCM", cause = "An error occurred refreshing the Essbase cubes.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_CUBE_REFRESH = "HSP-02009";

  /**
   * The data source step. HSP-02012 covers data source and application together.
   */
  @HspMsgInfo(message = "An error occurred during data source creation.", severity = 2, category = "LCM", cause = "An error occurred during data source creation.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_DS_CREATE = "HSP-02010";

  /**
   * The application step. HSP-02012 is the combined case.
   */
  @HspMsgInfo(message = "An error occurred during application creation.", severity = 2, category = "LCM", cause = "An error occurred during application creation.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_APP_CREATE = "HSP-02011";

  /**
   * Covers data source and application creation together, alongside HSP-02010 and HSP-02011.
   */
  @HspMsgInfo(message = "An error occurred while data source/application creation.", severity = 2, category = "LCM", cause = "An error occurred while data source/application creation.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_APP_DS_CREATE = "HSP-02012";

  /**
   * The general LCM request failure, with severity 3.
   */
  @HspMsgInfo(message = "An error occurred processing the LCM request.", severity = 3, category = "LCM", cause = "An error occurred processing the LCM request.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_GENERIC = "HSP-02013";

  /**
   * Takes two arguments: {0} is the artifact and {1} the handler, both in parentheses.
   */
  @HspMsgInfo(message = "Empty file/stream for artifact ({0}) using handler ({1}) to export.", severity = 3, category = "LCM", cause = "Empty file/stream for artifact.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_EXPORT_INPUTSTREAM_NULL = "HSP-02014";

  /**
   * The same two arguments as HSP-02014, in the same order, for import.
   */
  @HspMsgInfo(message = "The import file was not found in the ZIP for artifact ({0}) using handler ({1}).", severity = 3, category = "LCM", cause = "The import file was not found in the ZIP, may be filename is different.", action = "Verify that the file name is correct.")
  public static final String ERR_LCM_IMPORT_INPUTSTREAM_NULL = "HSP-02015";

  /**
   * {0} is the artifact. It has severity 3, while HSP-02006 uses 2.
   */
  @HspMsgInfo(message = "An error occurred exporting artifact ({0}).", severity = 3, category = "LCM", cause = "An error occurred exporting artifact.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_EXPORT_ERR1 = "HSP-02016";

  /**
   * {0} is the artifact. The import counterpart of HSP-02016.
   */
  @HspMsgInfo(message = "An error occurred importing artifact ({0}).", severity = 3, category = "LCM", cause = "An error occurred importing artifact.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_IMPORT_ERR1 = "HSP-02017";

  /**
   * Severity 6, the same value as the 63000 debug entry, and the message says the failure is
   * skipped.
   */
  @HspMsgInfo(message = "The intermediate cube refresh failed for Period dimension.(log and skip...).", severity = 6, category = "LCM", cause = "The intermediate cube refresh failed for Period dimension.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_CUBE_REFRESH_FOR_PERIOD = "HSP-02018";

  /**
   * No placeholder names the entities.
   */
  @HspMsgInfo(message = "An error occurred updating entity members for base currency.", severity = 2, category = "LCM", cause = "An error occurred updating entity members for base currency.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_DIM_IMPORT_BASE_CURR = "HSP-02019";

  /**
   * Close to HSP-02025 in meaning. This one has an action; that one does not.
   */
  @HspMsgInfo(message = "An error occurred setting locale for EssbaseImportExportEngine.", severity = 2, category = "LCM", cause = "An error occurred setting locale for EssbaseImportExportEngine.", action = "Please check the associated exception message in logs.")
  public static final String ERR_LCM_ESS_LOCALE_SET = "HSP-02020";

  /**
   * {0} is the artifact, as in HSP-02003, but this one is for dependency processing.
   */
  @HspMsgInfo(message = "Unable to process dependency for artifact [Name={0}].", severity = 2, category = "LCM", cause = "Unknown artifact type for the current release.")
  public static final String ERR_LCM_ARTIFACT_DEP_PROCESS_ERR = "HSP-02021";

  /**
   * {0} is the package type, after a colon.
   */
  @HspMsgInfo(message = "An error occurred fetching reporting application mapping for decision package type: {0}.", severity = 2, category = "LCM", cause = "An error occurred fetching reporting application mapping for decision package type")
  public static final String ERR_LCM_FETCHING_ARTIFACT = "HSP-02022";

  /**
   * No placeholder and no action.
   */
  @HspMsgInfo(message = "An error occurred creating the document.", severity = 2, category = "LCM", cause = "An error occurred creating the document")
  public static final String ERR_LCM_CREATE_NEW_DOCUMENT = "HSP-02023";

  /**
   * {0} follows the colon with no space.
   */
  @HspMsgInfo(message = "An error occurred processing dependency for:{0}.", severity = 2, category = "LCM", cause = "Unable to process dependency for the selected artifact")
  public static final String ERR_LCM_DEPENDECY_PROCESSING = "HSP-02024";

  /**
   * Has the same meaning as HSP-02020 with "the" added, and has no action.
   */
  @HspMsgInfo(message = "An error occurred setting the locale for EssbaseImportExportEngine.", severity = 2, category = "LCM", cause = "An error occurred setting the locale for EssbaseImportExportEngine")
  public static final String ERR_LCM_ESSBASE_IMPEXP = "HSP-02025";

  /**
   * Despite sitting in the LCM error range, its prefix is INFO_ and its severity is 5. {0} is the
   * artifact type.
   */
  @HspMsgInfo(message = "Unexpected artifact [Artifact Type={0}] for this action, skipping...", severity = 5, category = "LCM", cause = "Unknown artifact type for the current release.")
  public static final String INFO_LCM_UNEXPECTED_ARTIFACT = "HSP-02026";

  /**
   * A WARN_ entry inside the LCM error range, with severity 3. {0} is the error.
   */
  @HspMsgInfo(message = "Application creation notification to FDMEE failed with error: {0}", severity = 3, category = "LCM", cause = "FDMEE may not be up and running", action = "Check if FDMEE is up and running")
  public static final String WARN_LCM_NOTIFY_ERPI_FAILED = "HSP-02027";

  /**
   * Starts the LCM informational block, HSP-42000 to HSP-42005. {0} is the query, followed by two
   * spaces.
   */
  @HspMsgInfo(message = "Artifact Query : {0}  ", severity = 5, category = "LCM", cause = "Artifact Query")
  public static final String INF_LCM_ARTIFACT_QUERY = "HSP-42000";

  /**
   * Fixed text with trailing spaces. The cause repeats it.
   */
  @HspMsgInfo(message = "Processing next artifact  ", severity = 5, category = "LCM", cause = "Processing next artifact")
  public static final String INF_LCM_ARTIFACT_PROCESS = "HSP-42001";

  /**
   * The message states that defaults are used when locale objects are empty.
   */
  @HspMsgInfo(message = "Empty locale objects found; using the default ", severity = 5, category = "LCM", cause = "Empty locale objects found; using the default")
  public static final String INF_LCM_EMPTY_LOCALE = "HSP-42002";

  /**
   * {0} is the content location.
   */
  @HspMsgInfo(message = "Incorrect data content location for Lifecycle management migration - {0}.", severity = 5, category = "LCM", cause = "Incorrect data content location for Lifecycle management migration.")
  public static final String INF_LCM_IMPORT_CONTENT_LOC_NOT_FOUND = "HSP-42003";

  /**
   * The skip case. HSP-42005 reports a notification that was sent, and HSP-02027 one that failed.
   */
  @HspMsgInfo(message = "FDMEE not configured...skipping application create notification to FDMEE.", severity = 5, category = "LCM", cause = "FDMEE product is not configured.")
  public static final String INF_LCM_IMPORT_SKIP_NOTIFY_ERPI = "HSP-42004";

  /**
   * The success case of the three notification entries.
   */
  @HspMsgInfo(message = "Application creation notification sent to FDMEE.", severity = 5, category = "LCM", cause = "During application creation if FDMEE is configured then Planning notifies it with required metadata information.")
  public static final String INF_LCM_IMPORT_NOTIFY_ERPI_COMPLETE = "HSP-42005";

  /**
   * Its text reports a failure, but it has the INF_ prefix, severity 5 and a code in the 58xxx
   * range.
   */
  @HspMsgInfo(message = "An error occurred creating composite grid", severity = 5, category = "Grid Runtime", cause = "An error occurred while creating composite grid")
  public static final String INF_LOADING_GRID = "HSP-58000";

  /**
   * Starts the "Grid Runtime" errors, HSP-18001 to HSP-18009. No placeholder.
   */
  @HspMsgInfo(message = "An error occurred launching supporting details", severity = 2, category = "Grid Runtime", cause = "An error occurred while launching supporting details")
  public static final String ERR_LOADING_SUPP_DETAIL = "HSP-18001";

  /**
   * {0} is the form, after a dash.
   */
  @HspMsgInfo(message = "An error occurred fetching access information for form - {0}", severity = 2, category = "Grid Runtime", cause = "An error occurred while fetching access information")
  public static final String ERR_READING_ACCESS = "HSP-18002";

  /**
   * {0} is the enum id, after a dash.
   */
  @HspMsgInfo(message = "An error occurred initializing smart lists for cell with enum Id - {0}", severity = 2, category = "Grid Runtime", cause = "An error occurred while initializing smart lists")
  public static final String ERR_INIT_CELL_ENUM = "HSP-18003";

  /**
   * {0} is the cell intersection, after a dash.
   */
  @HspMsgInfo(message = "An error occurred fetching drill URLs for cell with following intersection - {0}", severity = 2, category = "Grid Runtime", cause = "An error occurred while fetching drill URLs")
  public static final String ERR_DRILL_LOCATIONS = "HSP-18004";

  /**
   * No placeholder names the cells.
   */
  @HspMsgInfo(message = "An error occurred performing a partial refresh of cells", severity = 2, category = "Grid Runtime", cause = "An error occurred while performing partial refresh of cells")
  public static final String ERR_CELL_PPR = "HSP-18005";

  /**
   * {0} is the form being unlocked.
   */
  @HspMsgInfo(message = "An error occurred unlocking form {0}", severity = 2, category = "Grid Runtime", cause = "An error occurred while unlocking")
  public static final String ERR_FORM_UNLOCK = "HSP-18006";

  /**
   * No placeholder. The cause repeats the message.
   */
  @HspMsgInfo(message = "An error occurred during the mass allocate", severity = 2, category = "Grid Runtime", cause = "An error occurred during Mass allocate operation")
  public static final String ERR_MA = "HSP-18007";

  /**
   * {0} is the member being measured.
   */
  @HspMsgInfo(message = "An error occurred computing width/height for member {0}", severity = 2, category = "Grid Runtime", cause = "An error occurred while computing width/height for member")
  public static final String ERR_MEMBER_SIZE = "HSP-18008";

  /**
   * Takes four arguments: form in angle brackets, then two position values, then detail.
   * "F","2","3","loop" give "Formula evaluation on data form <F> failed at <2, 3> possibly due to
   * circular references: loop".
   */
  @HspMsgInfo(message = "Formula evaluation on data form <{0}> failed at <{1}, {2}> possibly due to circular references: {3}", severity = 5, category = "Grid Runtime", cause = "Formula evaluation on data form failed")
  public static final String ERR_FORMULA_EVAL = "HSP-18009";

  /**
   * Starts the "SmartView" informational pair at HSP-56000, 40000 above the SmartView errors.
   */
  @HspMsgInfo(message = "Security agent is protected.", severity = 5, category = "SmartView")
  public static final String INFO_HP_SV_SECURITY_AGENT_PROTECTED_SERVLET = "HSP-56000";

  /**
   * The negative counterpart of HSP-56000, with no argument.
   */
  @HspMsgInfo(message = "Security agent is not protected.", severity = 5, category = "SmartView")
  public static final String INFO_HP_SV_SECURITY_AGENT_NOT_PROTECTED_SERVLET = "HSP-56001";

  /**
   * Starts the SmartView errors, HSP-16000 to HSP-16016. The action refers to the client's own
   * display.
   */
  @HspMsgInfo(message = "An error occurred processing incoming XML (HspSmartViewServlet) request.", severity = 2, category = "SmartView", cause = "Some error occurred while processing Smart View incoming request", action = "see error messages displayed on SVC UI.")
  public static final String ERR_HP_SV_PROVIDER_ERROR_SERVLET = "HSP-16000";

  /**
   * The same message as HSP-16002, but with severity 3 and a different cause, so only the code
   * tells them apart.
   */
  @HspMsgInfo(message = "An error occurred parsing incoming XML by (HspSmartViewServlet) request.", severity = 3, category = "SmartView", cause = "Some error occurred while processing Smart View incoming request", action = "see error messages displayed on SVC UI.")
  public static final String ERR_HP_SV_PARSING_SERVLET = "HSP-16001";

  /**
   * The same message as HSP-16001, with severity 2 and an action aimed at the client.
   */
  @HspMsgInfo(message = "An error occurred parsing incoming XML by (HspSmartViewServlet) request.", severity = 2, category = "SmartView", cause = "Unknown error occurred while processing XML request.", action = "SmartView Client is sending Invalid XML request, please contact SmartView Client support.")
  public static final String ERR_HP_SV_PROVIDER_UNKNOWN_ERROR_SERVLET = "HSP-16002";

  /**
   * No placeholder. The action points to security configuration.
   */
  @HspMsgInfo(message = "An error occurred using the security API to confirm CSS agent protection by (HspSmartViewServlet) request.", severity = 2, category = "SmartView", cause = "Unknow error occurred while using CSS API.", action = "Please check CSS configuration.")
  public static final String ERR_HP_SV_SEC_API_ERROR_SERVLET = "HSP-16003";

  /**
   * The cause suggests a classpath problem, and the action shares HSP-16005's wording.
   */
  @HspMsgInfo(message = "Planning failed to instantiate XML reader from (HspSmartViewServlet) request.", severity = 2, category = "SmartView", cause = "This is most probably CLASSPATH configuration problem.", action = "Please check that Planning classpath has not been changed.")
  public static final String ERR_HP_SV_XML_READER_ERROR_SERVLET = "HSP-16004";

  /**
   * The message speaks of encoding and the cause of decoding. Both refer to the same provider
   * step.
   */
  @HspMsgInfo(message = "An error occurred when the Planning Smart View Provider tried to encode a file.", severity = 2, category = "SmartView", cause = "There is a problem with decoding. ", action = "Please check that Planning classpath has not been changed.")
  public static final String ERR_HP_SV_UUENCODE_ERROR_PROVIDER = "HSP-16005";

  /**
   * No placeholder names the variable. The action lists the checks to make.
   */
  @HspMsgInfo(message = "An error occurred when Planning Smart View tried to set user variable.", severity = 2, category = "SmartView", cause = "There are some problems with user variable name, length etc....", action = "Please check user variable name for special characters, length etc.. ")
  public static final String ERR_HP_SV_USER_VAR_ERROR_PROVIDER = "HSP-16006";

  /**
   * Covers both creating and deleting a local file object.
   */
  @HspMsgInfo(message = "An error occurred when Planning Smart View tried to create or delete local file object.", severity = 2, category = "SmartView", cause = "There are some issues with access to local file system objects.", action = "Please check access right to file system")
  public static final String ERR_HP_SV_FILE_OBJECT_ACCESS_ERROR_PROVIDER = "HSP-16007";

  /**
   * No placeholder names the expression.
   */
  @HspMsgInfo(message = "An error occurred when Planning Smart View tried to evaluate member expression.", severity = 2, category = "SmartView", cause = "Member expression cannot be evaluated to valid planning members", action = "Please check member expression for valid member names, functions etc..")
  public static final String ERR_HP_SV_EVAL_MEMBERS_ERROR_PROVIDER = "HSP-16008";

  /**
   * HSP-16009 to HSP-16011 share the same cause and action.
   */
  @HspMsgInfo(message = "An error occurred when Planning Smart View tried to get list of Hyperion Business Rules parameters.", severity = 2, category = "SmartView", cause = "This is most probably Calculation Manager configuration issue.", action = "Please make sure that Calculation Manager is properly configured.")
  public static final String ERR_HP_SV_HBR_PARAMS_ERROR_PROVIDER = "HSP-16009";

  /**
   * The selected-members step of that shared-cause trio.
   */
  @HspMsgInfo(message = "An error occurred when Planning Smart View tried to get the selected members from Hyperion Business Rules parameters.", severity = 2, category = "SmartView", cause = "This is most probably Calculation Manager configuration issue.", action = "Please make sure that Calculation Manager is properly configured.")
  public static final String ERR_HP_SV_HBR_SELECTED_PARAMS_ERROR_PROVIDER = "HSP-16010";

  /**
   * The business-rule list step of that trio.
   */
  @HspMsgInfo(message = "An error occurred when Planning Smart View tried to get list of business rules.", severity = 2, category = "SmartView", cause = "This is most probably Calculation Manager configuration issue.", action = "Please make sure that Calculation Manager is properly configured.")
  public static final String ERR_HP_SV_HBR_BUSN_RULES_ERROR_PROVIDER = "HSP-16011";

  /**
   * The cause allows that the task may already have changed.
   */
  @HspMsgInfo(message = "An error occurred when Planning Smart View tried to update the user task.", severity = 2, category = "SmartView", cause = "User task or Task List could be already changed.", action = "Please check the state of that task in task list.")
  public static final String ERR_HP_SV_USER_TASK_UPDATE_ERROR_PROVIDER = "HSP-16012";

  /**
   * The action asks for libraries on the classpath.
   */
  @HspMsgInfo(message = "An error occurred when Smart View used JAPI.", severity = 2, category = "SmartView", cause = "Planning Provider cannot invoke JAPI", action = "Please check that JAPI jars are installed and are on classpath.")
  public static final String ERR_HP_SV_ESAPI_ERROR_PROVIDER = "HSP-16013";

  /**
   * The cause suggests the user may have been deprovisioned.
   */
  @HspMsgInfo(message = "An error occurred when Smart View retrieved the user's job status.", severity = 2, category = "SmartView", cause = "User could be deprovisioned from application", action = "Please check if a user is still provisioned to application.")
  public static final String ERR_HP_SV_JOB_STATUS_ERROR_PROVIDER = "HSP-16014";

  /**
   * No placeholder names the rule. The action covers prompt values.
   */
  @HspMsgInfo(message = "Error running business rule.", severity = 2, category = "SmartView", cause = "Error while running business rule.", action = "Please check the validity of Business rule and actual run time values of Run Time Prompts.")
  public static final String ERR_HP_SV_BUSS_RULE_ERROR_PROVIDER = "HSP-16015";

  /**
   * Takes two arguments, {0} and {1}, for the location, with a trailing space. Severity is 3.
   */
  @HspMsgInfo(message = "Unexpected member type found at location: {0} , {1} ", severity = 3, category = "SmartView", cause = "Unexpected Member type found.", action = "Please check the validity of the form.")
  public static final String ERR_HP_SV_UNEXPECTED_MEMBER = "HSP-16016";

  /**
   * {0} is the URL, directly after the colon. It is the only code in the 03xxx range.
   */
  @HspMsgInfo(message = "An error occurred when sending the request to URL :{0}", severity = 2, category = "Requests/Responses", cause = "Invalid URL specified", action = "Verify the server is running on specified URL")
  public static final String ERR_SEND_HTTP_REQ = "HSP-03000";

  /**
   * Two causes but only one action string, which covers both.
   */
  @HspMsgInfo(message = "Error occurred when processing ADM Driver request", severity = 3, category = "ADM", cause = { "Failed to open application", "Invalid query specified" }, action = "Review the error message and retry the request.")
  public static final String ERR_PROCESS_ADM_REQ = "HSP-17000";

  /**
   * Starts the "Outline Load Utility" block, HSP-14500 to HSP-14504. It has an action but no
   * cause.
   */
  @HspMsgInfo(message = "An error occurred connecting to Planning.", action = "Please verify the application name and user log-on information.", severity = 5, category = "Outline Load Utility")
  public static final String ERR_OLU_LOGON_FAILED = "HSP-14500";

  /**
   * Same shape as HSP-14500: an action and no cause.
   */
  @HspMsgInfo(message = "An error occurred during an import or export operation.", action = "Please verify the command arguments for import.", severity = 5, category = "Outline Load Utility")
  public static final String ERR_OLU_IMPORT_EXPORT_FAILED = "HSP-14501";

  /**
   * Its whole text is a label and {0}. Severity 6 sets it apart from HSP-14503 and HSP-14504,
   * which use 5.
   */
  @HspMsgInfo(message = "Information: {0}", severity = 6, category = "Outline Load Utility", cause = "")
  public static final String INF_OLU_INFORMATION = "HSP-14502";

  /**
   * A label and {0}, with severity 5. The prefix is WRN_.
   */
  @HspMsgInfo(message = "Warning: {0}", severity = 5, category = "Outline Load Utility")
  public static final String WRN_OLU_WARNING = "HSP-14503";

  /**
   * A label and {0}. It has the same severity as HSP-14503, so only the code and the label tell
   * the two apart.
   */
  @HspMsgInfo(message = "Error: {0}", severity = 5, category = "Outline Load Utility")
  public static final String ERR_OLU_ERROR = "HSP-14504";
}
