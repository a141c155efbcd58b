package com.brinera.planning.utils;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Holds the settings of the outline load utility, filled from "/"-prefixed command-line switches.
 * A "/-" form turns a boolean option back off, and for every switch the last occurrence on the
 * line wins.
 */
public class HspOutlineLoad {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

  private String serverName = null;
	private String applicationName = null;
	private String userName = null;
	private boolean displayAppInformation = false;
	private boolean setUTF8AndWriteBOM = true;
	private String inputFileName = null;
	/**
	 * Each ...Specified flag records that its switch appeared, even when the value was empty and
	 * rejected; the value field alone cannot tell "absent" from "given".
	 */
	private boolean inputFileNameSpecified = false;
	private String inputEssbasePlanTypeName = null;
	private String inputEssbaseFileName = null;
	private boolean inputEssbaseFileNameSpecified = false;
	private String loadDimensionName = null;
	private boolean  loadDimensionNameSpecified= false;
	private boolean loadDimensionIsAttributeDimension = false;
	/**
	 * Set only by /DAT, /DAN, /DAB and /DAD. Plain /DA: leaves it unchanged, so it stays 0 unless
	 * an earlier typed switch set it.
	 */
	private int attributeDimensionType = 0;
	private String baseDimensionName = null;
	private boolean  createLoadDimensionSpecified = false;
	private boolean enableUserDimForAso = false;
	/**
	 * /N and /-N always set loadData and doNotLoadDataSpecified together, as opposites.
	 */
	private boolean loadData = true;
	private boolean doNotLoadDataSpecified = false;
	private boolean maintainSiblingOrderOfLoad = true;
	private boolean parentChildOrder = true;
	private boolean deleteAllMembersFirst = false;
	private boolean deleteAllMembersFirstSpecified = false;
	private boolean shouldDeletePUs = false;
	private boolean performCubeRefresh = false;
	private boolean createSecurityFilters = false;
	private boolean lockLoadDimension = true;
	private String exceptionFileName = null;
	private boolean exceptionFileNameSpecified = false;
	private String logFileName = null;
	private boolean logFileNameSpecified = false;
	private String fxRatesDimensionName = null;
	private String smartlistDimensionName = null;
	private boolean createFXTableSpecified = false;
	private String fxTableName = null;
	private boolean translateSwichSpecified = false;
	private boolean exportFileNameSpecified = false;
	private String exportFileName = null;
	private boolean loginRequired = true;
	private boolean inputStreamSpecified = false;
	private boolean exportStreamSpecified = false;
	private boolean invokedAsUtility = false;
	private String dateFormatString = null;
	private boolean dateFormatStringSpecified = false;
	/**
	 * Filled only by /DF:, from the locale in dataLoadDateLocale; null means no date override.
	 */
	private SimpleDateFormat dataLoadDateFormat = null;
	private Locale dataLoadDateLocale = null;
	private boolean relationalInputSource = false;
	private boolean useConnectedAppsJDBCprops = false;
	private String rdbInputQuery = null;
	private boolean rdbInputQuerySpecified = false;
	private String rdbInputCatalog = null;
	private boolean rdbInputCatalogSpecified = false;
	private String rdbInputDriver = null;
	private boolean rdbInputDriverSpecified = false;
	private String rdbInputUrl = null;
	private boolean rdbInputUrlSpecified = false;
	private String rdbInputUserName = null;
	private boolean rdbInputUserNameSpecified = false;
	private String rdbInputPassword = null;
	private boolean rdbInputPasswordSpecified = false;
	private boolean irSwitchSpecified = false;
	private boolean iraSwitchSpecified = false;
	private String exportDataFileNameStem = null;
	private boolean exportDataFileNameStemSpecified = false;
	private String exportDataSpec = null;
	private boolean exportDataSpecSpecified = false;
	private String loadMembersEDDArg = null;
	private String dataMembersEDDArg = null;
	private String povMembersEDDArg = null;
	private String planTypeEDDArg = null;
	private String driverMemberSpec = null;
	private boolean driverMemberSpecSpecified = false;
	private String loadDimensionSDMArg = null;
	private String driverMembersSDMArg = null;
	private String planTypeNameSDMArg = null;
	private String clearDataSpec = null;
	private boolean clearDataSpecSpecified = false;
	private String loadMembersICBArg = null;
	private String dataMembersICBArg = null;
	private String povMembersICBArg = null;
	private String planTypeICBArg = null;
	private boolean rdbExportDestination = false;
	private boolean erSwitchSpecified = false;
	private boolean eraSwitchSpecified = false;
	private String rdbExportQuery = null;
	private boolean rdbExportQuerySpecified = false;
	private String rdbExportCatalog = null;
	private boolean rdbExportCatalogSpecified = false;
	private String rdbExportDriver = null;
	private boolean rdbExportDriverSpecified = false;
	private String rdbExportUrl = null;
	private boolean rdbExportUrlSpecified = false;
	private String rdbExportUserName = null;
	private boolean rdbExportUserNameSpecified = false;
	private String rdbExportPassword = null;
	private boolean rdbExportPasswordSpecified = false;
  private String columnAliasMappingList = null;
  private boolean processDocumentHeader = false;
  private boolean createAliasTables = true;
  private boolean processLCMPeriodLoad = false;
  private int testValue = 0;

  /**
   * These flags are static: once /SUP or /LR sets them they stay set for later instances in the
   * same JVM, and parseArgs never clears them.
   */
  private static boolean supressInfoMessages = false;
  private static boolean supressWarningMessages = false;
  private static boolean loadRelationalStatusSpecified = false;
  private static boolean inputEssbaseUseHALRulesFile = false;
  HspOutlineLoadStatus oluStatus = new HspOutlineLoadStatus();

  protected static String OFA_DATA_LOAD_DIMENSION_NAME = "OFADataLoadDimension";

  /**
   * Parse command line argument
   * @param args command line arguments
   * @return true if command arguments specify a complete and valid command
   */
  private boolean parseArgs(String[] args) {
    logger.entering((Object[]) args);
    boolean parsedOk = false;
    // Errors are collected, not thrown. Each bad switch logs a message and sets invalidArgs,
    // parsing goes on, and the usage text is printed once after all checks.
    boolean invalidArgs = false;
    boolean showUsage = false;
    for (int i = 0; i < args.length; i++) {
      final String arg = args[i];
      if (arg != null) { // else ignore null,
        // Switch names match case-insensitively. Most tests are prefix matches, so the order of
        // this chain matters: a bare prefix such as /IR, /ER, /DX, /DS or /LR catches any longer
        // switch starting with it that is not tested earlier.
        if (arg.regionMatches(true, 0, "/S:", 0, 3)) {
          serverName = arg.substring(3);
          // For every value switch, a value of only whitespace counts as empty.
          if (serverName == null || serverName.trim().length() == 0) {
            oluError(3, "A server name must be specified with the /S: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.regionMatches(true, 0, "/A:", 0, 3)) {
          applicationName = arg.substring(3);
          if (applicationName == null || applicationName.trim().length() == 0) {
            oluError(3, "An application name must be specified with the /A: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.regionMatches(true, 0, "/U:", 0, 3)) {
        	userName = arg.substring(3);
          if (userName == null || userName.trim().length() == 0) {
            oluError(3, "A user name must be specified with the /U: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.equalsIgnoreCase("/M")) { //$NON-NLS-1$
        	displayAppInformation = true;
        } else if (arg.equalsIgnoreCase("/-M")) { //$NON-NLS-1$
        	displayAppInformation = false;
        } else if (arg.equalsIgnoreCase("/8")) { //$NON-NLS-1$
        	setUTF8AndWriteBOM = true;
        } else if (arg.equalsIgnoreCase("/-8")) { //$NON-NLS-1$
        	setUTF8AndWriteBOM = false;
        } else if (arg.regionMatches(true, 0, "/DF:", 0, 4)) { //$NON-NLS-1$
          dateFormatString = arg.substring(4);
          if (dateFormatString == null || dateFormatString.trim().length() == 0) {
            oluError(3, "A locale name must be specified with the /DF: switch.");
            invalidArgs = true;
          } else {
            dateFormatStringSpecified = true;
            // The /DF: value is read as a locale code, not as a pattern. The SHORT date style of
            // that locale becomes the data load date format.
            dataLoadDateLocale = HspUtils.getLocaleFromCode(dateFormatString);
            if (dataLoadDateLocale == null) {
              oluError(3, "Unrecognizied pattern \"" + dateFormatString + "\" specified with the /DF: switch."); //$NON-NLS-1$ //$NON-NLS-2$
              invalidArgs = true;
            } else {
              dataLoadDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, dataLoadDateLocale);
              if (dataLoadDateFormat == null) {
                oluError(3, "Unable to derive DateFormat with locale \"" + dateFormatString + "\".");
                invalidArgs = true;
              }
            }
          }
        } else if (arg.equalsIgnoreCase("/-LO") || arg.equalsIgnoreCase("/-LO:")) { //$NON-NLS-1$
        	dateFormatString = null;
        } else if (arg.regionMatches(true, 0, "/I:", 0, 3)) {
        	inputFileName = arg.substring(3);
          if (inputFileName == null || inputFileName.trim().length() == 0) {
            oluError(3, "A file name must be specified with the /I: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          // The flag is set even when the name was empty and rejected, so later checks treat /I as
          // given.
          inputFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/IE:", 0, 4)) {
          if (invokedAsUtility || !inputStreamSpecified) {
            String[] ieArgs = parseIEswitch(arg);
            if (ieArgs == null || ieArgs.length < 3) {
              oluError(3, "Invalid switch value \"" + arg + "\", expecting argument in the form \"IE:<planType>:<inputFileName>\"."); //$NON-NLS-1$ //$NON-NLS-2$
              invalidArgs = true;
            } else {
            	inputEssbasePlanTypeName = ieArgs[1];
            	inputEssbaseFileName = ieArgs[2];
              inputEssbaseFileNameSpecified = true;
              // inputEssbaseUseHALRulesFile is static, so its value carries over to every instance
              // in the JVM. /IE clears it and /IEP sets it.
              inputEssbaseUseHALRulesFile = false;
            }
          } else {
            // With an input stream and no utility run, only the plan type follows the switch,
            // because the data comes from the stream.
            inputEssbasePlanTypeName = arg.substring(4);
            if (inputEssbasePlanTypeName == null || inputEssbasePlanTypeName.trim().length() == 0) {
              oluError(3, "Expecting switch to be of the form \"/IE:<planTypeName>\"."); //$NON-NLS-1$
              invalidArgs = true;
            }
            inputEssbaseFileNameSpecified = true;
            inputEssbaseUseHALRulesFile = false;
          }
        } else if (arg.regionMatches(true, 0, "/IEP:", 0, 5)) {
          if (invokedAsUtility || !inputStreamSpecified) {
            String[] ieArgs = parseIEswitch(arg);
            if (ieArgs == null || ieArgs.length < 3) {
              oluError(3, "Invalid switch value \"" + arg + "\", expecting argument in the form \"IE:<planType>:<inputFileName>\"."); //$NON-NLS-1$ //$NON-NLS-2$
              invalidArgs = true;
            } else {
              inputEssbasePlanTypeName = ieArgs[1];
              inputEssbaseFileName = ieArgs[2];
              inputEssbaseFileNameSpecified = true;
              inputEssbaseUseHALRulesFile = true;
            }
          } else {
            // /IEP has a five-character prefix, hence offset 5 here instead of 4.
            inputEssbasePlanTypeName = arg.substring(5);
            if (inputEssbasePlanTypeName == null || inputEssbasePlanTypeName.trim().length() == 0) {
              oluError(3, "Expecting switch to be of the form \"/IE:<planTypeName>\"."); //$NON-NLS-1$
              invalidArgs = true;
            }
            inputEssbaseFileNameSpecified = true;
            inputEssbaseUseHALRulesFile = true;
          }
        } else if (arg.regionMatches(true, 0, "/IR", 0, 3) && (!arg.regionMatches(true, 0, "/IRA", 0, 4))) {
        	relationalInputSource = true;
        	irSwitchSpecified = true;
        } else if (arg.regionMatches(true, 0, "/IRA", 0, 4)) {
        	relationalInputSource = true;
        	useConnectedAppsJDBCprops = true;
        	iraSwitchSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIQ:", 0, 5)) {
        	rdbInputQuery = arg.substring(5);
        	if (rdbInputQuery == null || rdbInputQuery.trim().length() == 0) {
        		oluError(3, "An Input Query or a key in the Command Properties file (/CP switch) must be specified with the /RIQ: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputQuerySpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIC:", 0, 5)) {
        	rdbInputCatalog = arg.substring(5);
        	if (rdbInputCatalog == null || rdbInputCatalog.trim().length() == 0) {
        		oluError(3, "A catalog must be specified with the /RIC: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputCatalogSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RID:", 0, 5)) {
        	rdbInputDriver = arg.substring(5);
        	if (rdbInputDriver == null || rdbInputDriver.trim().length() == 0) {
        		oluError(3, "A driver must be specified with the /RID: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputDriverSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIR:", 0, 5)) {
        	rdbInputUrl = arg.substring(5);
        	if (rdbInputUrl == null || rdbInputUrl.trim().length() == 0) {
        		oluError(3, "A url must be specified with the /RIR: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputUrlSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIU:", 0, 5)) {
        	rdbInputUserName = arg.substring(5);
        	if (rdbInputUserName == null || rdbInputUserName.trim().length() == 0) {
        		oluError(3, "A username must be specified with the /RIU: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputUserNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RIP", 0, 4)) {
        	// The fifth character is dropped whatever it is: "/RIP:abc" and "/RIP=abc" both give
        	// "abc", while a bare "/RIP" gives null and is rejected.
        	rdbInputPassword = arg.length() < 5 ? null : arg.substring(5);
        	if (rdbInputPassword == null || rdbInputPassword.trim().length() == 0) {
        		oluError(3, "Error /RIP switch: An encrypted password value must be specified with the /RIP switch. If the /RIP sswitch is not specified a command line prompt for the passsword will be issued at run-time."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbInputPasswordSpecified = true;
        } else if (arg.regionMatches(true, 0, "/E:", 0, 3)) {
        	exportFileName = arg.substring(3);
          exportFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/ED:", 0, 4)) {
        	exportDataFileNameStem = arg.substring(4);
        	if (exportDataFileNameStem == null || exportDataFileNameStem.trim().length() == 0) {
        		oluError(3, "A file name stem must be specified witth the /ED switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	exportDataFileNameStemSpecified = true;
        } else if ((arg.regionMatches(true, 0, "/ER", 0, 3))  && (!arg.regionMatches(true, 0, "/ERA", 0, 4))) {
        	rdbExportDestination = true;
        	erSwitchSpecified = true;
        	// useConnectedAppsJDBCprops is shared by the input and export paths. /ER clears it,
        	// /IR leaves it alone, and /IRA and /ERA set it, so the last of these on the line
        	// decides its value.
        	useConnectedAppsJDBCprops = false;
        } else if (arg.regionMatches(true, 0, "/ERA", 0, 4)) {
        	rdbExportDestination = true;
        	useConnectedAppsJDBCprops = true;
        	eraSwitchSpecified = true;
        } else if (arg.regionMatches(true, 0, "/EDD:", 0, 5) || (arg.regionMatches(true, 0, "/EDD", 0, 4))) {
            // Both forms reduce to the "/EDD" prefix. The character after it is skipped, so a bare
            // "/EDD" gives null and is rejected.
            exportDataSpec = arg.length() < 5 ? null : arg.substring(5);
            if (exportDataSpec == null || exportDataSpec.trim().length() == 0) {
              oluError(3, "An export specification must be specified with the /EDD switch."); //$NON-NLS-1$
              invalidArgs = true;
            } else {
              boolean parsedOkay = true;
              List<String> results = null;
              try {
                results = parseEDDSwitchString(exportDataSpec,false);
              } catch (Exception e) {
                oluError(3, ("Error parsing /EDD switch argument: " + e.getMessage())); //$NON-NLS-1$
                parsedOkay = false;
              }
              // The flag is set even when parsing failed. The four member fields then keep their
              // earlier values, and invalidArgs carries the failure.
              exportDataSpecSpecified = true;
              if (parsedOkay) {
                // The parsed list is read by position: index 0 load members, 1 data members, 2
                // point-of-view members, 3 plan type.
                loadMembersEDDArg = results.get(0).trim();
                dataMembersEDDArg = results.get(1).trim();
                povMembersEDDArg = results.get(2).trim();
                planTypeEDDArg = results.get(3).trim();
              }
              // Same as invalidArgs || !parsedOkay: a later successful parse never clears an error
              // from an earlier switch.
              invalidArgs = invalidArgs ? true : !parsedOkay;
            }
        } else if (arg.regionMatches(true, 0, "/REQ:", 0, 5)) {
        	rdbExportQuery = arg.substring(5);
        	if (rdbExportQuery == null || rdbExportQuery.trim().length() == 0) {
        		oluError(3, "An Export Query or a key in the Command Properties file (/CP switch) must be specified with the /REQ: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportQuerySpecified = true;
        } else if (arg.regionMatches(true, 0, "/REC:", 0, 5)) {
        	rdbExportCatalog = arg.substring(5);
        	if (rdbExportCatalog == null || rdbExportCatalog.trim().length() == 0) {
        		System.out.println("A catalog must be specified with the /REC: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportCatalogSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RED:", 0, 5)) {
        	rdbExportDriver = arg.substring(5);
        	if (rdbExportDriver == null || rdbExportDriver.trim().length() == 0) {
        		oluError(3, "A driver must be specified with the /RED: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportDriverSpecified = true;
        } else if (arg.regionMatches(true, 0, "/RER:", 0, 5)) {
        	rdbExportUrl = arg.substring(5);
        	if (rdbExportUrl == null || rdbExportUrl.trim().length() == 0) {
        		oluError(3, "A url must be specified with the /RER: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportUrlSpecified = true;
        } else if (arg.regionMatches(true, 0, "/REU:", 0, 5)) {
        	rdbExportUserName = arg.substring(5);
        	if (rdbExportUserName == null || rdbExportUserName.trim().length() == 0) {
        		oluError(3, "A username must be specified with the /REU: switch."); //$NON-NLS-1$
        		invalidArgs = true;
          }
        	rdbExportUserNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/REP", 0, 4)) {
        	// Same rule as /RIP: the character after "/REP" is skipped, and a bare "/REP" gives
        	// null.
        	rdbExportPassword = arg.length() < 5 ? null : arg.substring(5);
        	if (rdbExportPassword == null || rdbExportPassword.trim().length() == 0) {
        		oluError(3, "Error /REP switch: An encrypted password value must be specified with the /REP switch. If the /REP sswitch is not specified a command line prompt for the passsword will be issued at run-time."); //$NON-NLS-1$
        		invalidArgs = true;
        	}
        	rdbExportPasswordSpecified = true;
        } else if (arg.regionMatches(true, 0, "/TEST:", 0, 5)) {
          oluNotify(19,"Attempting to set /TEST value to int value of \"" + arg.substring(5) + "\"");
          testValue = Integer.parseInt((arg.substring(5+1)));
          oluNotify(19,"testValue has been set to: " + testValue);
        } else if (arg.regionMatches(true, 0, "/C2A", 0, 4)) {
          // Same rule as /RIP: the character after "/C2A" is skipped, and a bare "/C2A" gives null
          // and is rejected.
          columnAliasMappingList = arg.length() < 5 ? null : arg.substring(5);
          if (columnAliasMappingList == null || columnAliasMappingList.trim().length() == 0) {
            oluError(3, "Error /C2A switch: a command property file key of, or a column to alias mapping list of the form \"(column1, alias1) , (column2, alias2), ...\" must be specified.");
            invalidArgs = true;
          }
        } else if ((arg.regionMatches(true, 0, "/ICB:", 0, 5)) || (arg.regionMatches(true, 0, "/ICB", 0, 4))) {
            clearDataSpec = arg.length() < 5 ? null : arg.substring(5);
            if (clearDataSpec  == null || clearDataSpec.trim().length() == 0) {
              oluError(3, "A block specification must be specified with the /ICB switch."); //$NON-NLS-1$
              invalidArgs = true;
            } else {
              boolean parsedOkay = true;
              List<String> results = null;
              try {
                // Same splitting as /EDD but with the second argument true; the results fill the
                // ICB fields in the same positional order.
                results = parseEDDSwitchString(clearDataSpec,true);
              } catch (Exception e) {
                oluError(3, ("Error parsing /ICB switch argument: " + e.getMessage())); //$NON-NLS-1$
                parsedOkay = false;
              }
              clearDataSpecSpecified = true;
              if (parsedOkay) {
                loadMembersICBArg = results.get(0).trim();
                dataMembersICBArg = results.get(1).trim();
                povMembersICBArg = results.get(2).trim();
                planTypeICBArg = results.get(3).trim();
              }
              invalidArgs = invalidArgs ? true : !parsedOkay;
            }
        } else if ((arg.regionMatches(true, 0, "/SDM:", 0, 5)) || (arg.regionMatches(true, 0, "/SDM", 0, 4))) {
            driverMemberSpec = arg.length() < 5 ? null : arg.substring(5);
            if (driverMemberSpec == null || driverMemberSpec.trim().length() == 0) {
              oluError(3, "A load dimension name and driver members must be specified with the /SDM switch."); //$NON-NLS-1$
              invalidArgs = true;
            } else {
              boolean parsedOkay = true;
              List<String> results = null;
              try {
                results = parseSDMSwitchString(driverMemberSpec);
              } catch (Exception e) {
                oluError(3, ("Error parsing /SDM switch argument: " + e.getMessage())); //$NON-NLS-1$
                parsedOkay = false;
              }
              driverMemberSpecSpecified = true;
              if (parsedOkay) {
                // /SDM yields three entries by position: load dimension, driver members, plan type
                // name.
                loadDimensionSDMArg = results.get(0).trim();
                driverMembersSDMArg = results.get(1).trim();
                planTypeNameSDMArg = results.get(2).trim();
              }
              invalidArgs = invalidArgs ? true : !parsedOkay;
            }
        } else if (arg.regionMatches(true, 0, "/D:", 0, 3)) {
          loadDimensionName = arg.substring(3);
          // This runs before the colon split. Only the exact word BudgetItem, in any case, is
          // rewritten to "Budget Item".
          if(loadDimensionName.equalsIgnoreCase("BudgetItem")) {
            loadDimensionName =  "Budget Item";
          }
          if (loadDimensionName == null || loadDimensionName.trim().length() == 0) {
            oluError(3, "A dimension name must be specified with the /D: switch."); //$NON-NLS-1$
            invalidArgs = true;
          } else {
            final int subIndex = loadDimensionName.indexOf(':');
            // Only the first colon splits, and only at an index above 0. "/D:HSP_Rates:Table1"
            // gives loadDimensionName "HSP_Rates" and fxTableName "Table1", while a leading colon
            // stays part of the name.
            if (subIndex > 0) {
              final String subDimName =loadDimensionName.substring(subIndex+1);
              loadDimensionName = loadDimensionName.substring(0, subIndex);
              if ("HSP_Rates".equalsIgnoreCase(loadDimensionName)) { //$NON-NLS-1$
                fxTableName = subDimName;
              } else if ("HSP_SMARTLISTS".equalsIgnoreCase(loadDimensionName)) { //$NON-NLS-1$
                smartlistDimensionName = subDimName;
              } else {
                oluError(3, ("Invalid dimension name is specified /D: switch. " + arg)); //$NON-NLS-1$
                // A sub-name is accepted only after HSP_Rates or HSP_SMARTLISTS; "/D:Entity:East"
                // is rejected.
                invalidArgs = true;
              }
            }
          }
          loadDimensionNameSpecified = true;
          // /D: clears the create flag, so "/DU:X /D:X" loads X without creating it. Every
          // dimension switch overwrites loadDimensionName, so the last one wins.
          createLoadDimensionSpecified = false;
        } else if (arg.regionMatches(true, 0, "/DU:", 0, 4)) {
          loadDimensionName = arg.substring(4);
          if (loadDimensionName == null || loadDimensionName.trim().length() == 0) {
            oluError(3, "A dimension name must be specified with the /DU: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          loadDimensionNameSpecified = true;
          createLoadDimensionSpecified = true;
          enableUserDimForAso = false;
        } else if (arg.regionMatches(true, 0, "/DUA:", 0, 5)) {
          loadDimensionName = arg.substring(5);
          if (loadDimensionName == null | loadDimensionName.trim().length() == 0) {
            oluError(3, "A dimension name must be specified with the /DUA: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          loadDimensionNameSpecified = true;
          createLoadDimensionSpecified = true;
          enableUserDimForAso = true;
        } else if (arg.regionMatches(true, 0, "/DX", 0, 3)) {
          // The default applies only when no earlier switch has set the name.
          if (fxRatesDimensionName == null) {
            fxRatesDimensionName = "HSP_Rates";
          }
          int namesOffset = 3;
          final String names = arg.substring(namesOffset);
          int colonIndex = names.indexOf(":");
          // Only "/DX:" with nothing after the colon reaches this error: names is then ":", whose
          // length is 1.
          if ((colonIndex!=-1) && names != null && names.length()<=1) {
            oluError(3, "Invalid argument format, expecting /DX or /DX:" + fxRatesDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          if (colonIndex>=0) {
            loadDimensionName = names.substring(colonIndex+1).trim();
          } else {
            loadDimensionName = fxRatesDimensionName;
          }
          // The compare is case-sensitive. "/DX:HSP_Rates" passes and "/DX:hsp_rates" is rejected,
          // even though the switch itself matched case-insensitively.
          if ((loadDimensionName != null) && (loadDimensionName.length()>0) && (loadDimensionName.compareTo(fxRatesDimensionName)!=0)) {
            oluError(3, "Invalid argument format, DX:" + loadDimensionName + " specified, expecting /DX or /DX:" + fxRatesDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          loadDimensionNameSpecified = true;
          createFXTableSpecified = true;
        } else if (arg.regionMatches(true, 0, "/DS", 0, 3)) {
          // An earlier "/D:HSP_SMARTLISTS:List1" has already set smartlistDimensionName to
          // "List1". A later bare /DS then loads "List1", and "/DS:HSP_SMARTLISTS" fails the
          // compare below.
          if (smartlistDimensionName == null) {
            smartlistDimensionName = "HSP_SMARTLISTS";
          }
          int namesOffset = 3;
          final String names = arg.substring(namesOffset);
          int colonIndex = names.indexOf(":");
          if ((colonIndex!=-1) && names != null && names.length()<=1) {
            oluError(3, "Invalid argument format, expecting /DS or /DS:" + smartlistDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          if (colonIndex>=0) {
            loadDimensionName = names.substring(colonIndex+1).trim();
          } else {
            loadDimensionName = smartlistDimensionName;
          }
          if ((loadDimensionName != null) && (loadDimensionName.length()>0) && (loadDimensionName.compareTo(smartlistDimensionName)!=0)) {
            oluError(3, "Invalid argument format, DS:" + loadDimensionName + " specified, expecting /DS or /DS:" + smartlistDimensionName + ""); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          // Unlike /DX, /DS sets no create flag of its own.
          loadDimensionNameSpecified = true;
        } else if (arg.equalsIgnoreCase("/TR")) { //$NON-NLS-1$
          // /TR loads into the fixed OFA_DATA_LOAD_DIMENSION_NAME dimension and requires /I, which
          // is checked after the loop.
          loadDimensionName = OFA_DATA_LOAD_DIMENSION_NAME;
          loadDimensionNameSpecified = true;
          createLoadDimensionSpecified = false;
          translateSwichSpecified = true;
        } else if (arg.regionMatches(true, 0, "/DA:", 0, 4) ||
            arg.regionMatches(true, 0, "/DAT:", 0, 5) ||
            arg.regionMatches(true, 0, "/DAN:", 0, 5) ||
            arg.regionMatches(true, 0, "/DAB:", 0, 5) ||
        		arg.regionMatches(true, 0, "/DAD:", 0, 5)) {
          int namesOffset = 0;
          String switchValue = null;
          // "/DA:" has a four-character prefix and the typed forms have five. switchValue keeps
          // the switch without its colon for the messages, e.g. "/DAN".
          if (arg.regionMatches(true, 0, "/DA:", 0, 4)) {
            namesOffset = 4;
            switchValue = arg.substring(0, 3);
          } else {
            namesOffset = 5;
            switchValue = arg.substring(0, 4);
            // attribute dimension types: 0 text, 1 numeric, 2 boolean, 3 date
            if (arg.regionMatches(true, 0, "/DAT:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 0;
            } else if (arg.regionMatches(true, 0, "/DAN:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 1;
            } else if (arg.regionMatches(true, 0, "/DAB:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 2;
            } else if (arg.regionMatches(true, 0, "/DAD:", 0, 5)) { //$NON-NLS-1$
              attributeDimensionType = 3;
            } else {
              RuntimeException x = new RuntimeException(("Unrecognized attribute load dimension switch type \"" + arg + "\"")); //$NON-NLS-1$ //$NON-NLS-2$
              oluError(2, x.getMessage());
              logger.throwing(x);
              throw x;
            }
          }
          // Example: "/DAN:Size:Product" gives names "Size:Product", loadDimensionName "Size",
          // baseDimensionName "Product" and type 1. Only the first colon splits, so "/DA:A:B:C"
          // binds A to a base named "B:C".
          final String names = arg.substring(namesOffset);
          if (names == null || names.trim().length() == 0) {
            oluError(3, "Dimension names must be specified with the " + switchValue + " switch: " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            invalidArgs = true;
          }
          int colonIndex = names.indexOf(":");
          if (colonIndex == -1) {
            oluError(3, "Invalid argument format, expecting " + switchValue + ":<attributeDimensionName>:<baseDimensionName>"); //$NON-NLS-1$ //$NON-NLS-2$
            invalidArgs = true;
          }
          // With a trailing colon, "/DA:Size:" has colonIndex 4 and length 5, so this fires; the
          // empty-base check below reports it a second time.
          if (names.length() <= colonIndex + 1) {
            oluError(3, "Invalid argument format, no base dimension specified, expecting " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            invalidArgs = true;
          }
          loadDimensionName = (colonIndex < 0 ? null : names.substring(0, colonIndex).trim());
          baseDimensionName = (colonIndex < 0 ? null : names.substring(colonIndex + 1).trim());
          if (loadDimensionName == null || loadDimensionName.length() == 0) {
            oluError(3, "Invalid argument format, no attribute dimension specified, expecting " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            invalidArgs = true;
          }
          if (baseDimensionName == null || baseDimensionName.length() == 0) {
            oluError(3, "Invalid argument format, no base dimension specified, expecting " + switchValue + ":<attribDimName>:<baseDimName>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            invalidArgs = true;
          }
          // A /DA without an attribute name leaves this false, so an /I on the same line also
          // reports the missing load dimension.
          loadDimensionNameSpecified = ((loadDimensionName != null) && (loadDimensionName.length() > 0));
          loadDimensionIsAttributeDimension = true;
          createLoadDimensionSpecified = true;
        } 
        else if ((arg.equalsIgnoreCase("/T"))) { //$NON-NLS-1$
        	setInheritParentPlanTypesOnNewMemberAdds(true);
        } 
        else if ((arg.equalsIgnoreCase("/-T"))) { //$NON-NLS-1$
        	setInheritParentPlanTypesOnNewMemberAdds(false);
        } else if ((arg.equalsIgnoreCase("/ALS"))) { //$NON-NLS-1$
          createAliasTables = true;
        } else if ((arg.equalsIgnoreCase("/-ALS"))) { //$NON-NLS-1$
          createAliasTables = false;
        } else if ((arg.equalsIgnoreCase("/PDH"))) { //$NON-NLS-1$
          processDocumentHeader = true;
        } else if ((arg.equalsIgnoreCase("/-PDH"))) { //$NON-NLS-1$
          processDocumentHeader = false;
        } else if ((arg.equalsIgnoreCase("/PLP"))) { //$NON-NLS-1$
          processLCMPeriodLoad = true;
        } else if ((arg.equalsIgnoreCase("/-PLP"))) { //$NON-NLS-1$
          processLCMPeriodLoad = false;
        } else if ((arg.equalsIgnoreCase("/N"))) { //$NON-NLS-1$
          loadData = false;
          doNotLoadDataSpecified = true;
        } else if ((arg.equalsIgnoreCase("/-N"))) { //$NON-NLS-1$
          loadData = true;
          doNotLoadDataSpecified = false;
        } else if ((arg.equalsIgnoreCase("/O"))) { //$NON-NLS-1$
        	maintainSiblingOrderOfLoad = true;
        } else if ((arg.equalsIgnoreCase("/-O"))) { //$NON-NLS-1$
        	maintainSiblingOrderOfLoad = false;
        } else if ((arg.equalsIgnoreCase("/H"))) { //$NON-NLS-1$
        	parentChildOrder = true;
        } else if ((arg.equalsIgnoreCase("/-H"))) { //$NON-NLS-1$
        	parentChildOrder = false;
        } else if ((arg.equalsIgnoreCase("/R"))) { //$NON-NLS-1$
       	deleteAllMembersFirst = true;
          deleteAllMembersFirstSpecified = true;
        } else if ((arg.equalsIgnoreCase("/-R"))) { //$NON-NLS-1$
        	deleteAllMembersFirst = false;
          deleteAllMembersFirstSpecified = false;
        } else if ((arg.equalsIgnoreCase("/C"))) { //$NON-NLS-1$
        	performCubeRefresh = true;
        } else if ((arg.equalsIgnoreCase("/-C"))) { //$NON-NLS-1$
        	performCubeRefresh = false;
        } else if ((arg.equalsIgnoreCase("/F"))) { //$NON-NLS-1$
        	createSecurityFilters = true;
        } else if ((arg.equalsIgnoreCase("/-F"))) { //$NON-NLS-1$
        	createSecurityFilters = false;
        } else if (arg.equalsIgnoreCase("/K")) { //$NON-NLS-1$
        	lockLoadDimension = true;
        } else if (arg.equalsIgnoreCase("/-K")) { //$NON-NLS-1$
        	lockLoadDimension = false;
        } else if (arg.equalsIgnoreCase("/DPU")) { //$NON-NLS-1$
        	shouldDeletePUs = true;
        } else if (arg.equalsIgnoreCase("/-DPU")) { //$NON-NLS-1$
        	shouldDeletePUs = false;
        } else if (arg.regionMatches(true, 0, "/X:", 0, 3)) { //$NON-NLS-1$
        	exceptionFileName = arg.substring(3);
          if (exceptionFileName == null || exceptionFileName.trim().length() == 0) {
            System.out.println("A file name must be specified with the /X: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          exceptionFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/L:", 0, 3)) {
        	logFileName = arg.substring(3);
          if (logFileName == null || logFileName.trim().length() == 0) {
            oluError(3, "A file name must be specified with the /L: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
          logFileNameSpecified = true;
        } else if (arg.regionMatches(true, 0, "/LR", 0, 3)) {            //$NON-NLS-1$
          loadRelationalStatusSpecified = true;
        } else if (arg.regionMatches(true, 0, "/CP:", 0, 4)) { //$NON-NLS-1$
          // Only emptiness of the file name is checked here.
          final String commandPropFile = arg.substring(4);
          if (commandPropFile == null || commandPropFile.trim().length() == 0) {
            oluError(3, "A file name must be specified with the /CP: switch."); //$NON-NLS-1$
            invalidArgs = true;
          }
        } else if (arg.regionMatches(true, 0, "/SUP:", 0, 5)) {
        	final String s = arg.substring(5);
        	if (s == null || s.trim().length() == 0) {
        		oluError(3, "A value of I, W, or IW must be specified with teh /SUP switch."); //$NON-NLS-1$
        		invalidArgs = true;
          } else {
           	// Values are case-insensitive and IW equals WI. Repeated /SUP switches add up, because
           	// none of them resets the other flag.
           	if (s.equalsIgnoreCase("I")) {
           		supressInfoMessages = true;
           	} else if (s.equalsIgnoreCase("W")) {
               	supressWarningMessages = true;
              } else if (s.equalsIgnoreCase("IW") || s.equalsIgnoreCase("WI")) {
                	supressInfoMessages = true;
                	supressWarningMessages = true;
              } else {
            		oluError(3, "A value of I, W, or IW must be specified with the /SUP switch."); //$NON-NLS-1$
            		invalidArgs = true;
              }
          }
        } else if (arg.equalsIgnoreCase("/?")) { //$NON-NLS-1$
          showUsage = true;
        } else {
         oluError(2, "Unrecognized switch: " + arg); //$NON-NLS-1$
          invalidArgs = true;
          // An unrecognized switch ends the loop, so switches after it are never read. The checks
          // after the loop still run, so an unknown switch placed before /S:, /A: or /U: also
          // brings the "must be specified" errors for those.
          break;
        }
      }
    }
    // /? skips the required-argument checks so the usage text can be shown without /S:.
    // loginRequired relaxes /A: and /U: but never /S:.
    if ((serverName == null || serverName.trim().length() == 0) && !showUsage) {
      oluError(3, "An server name must be specified (/S)."); //$NON-NLS-1$
      invalidArgs = true;
    }
    if ((applicationName == null || applicationName.trim().length() == 0) && !showUsage && loginRequired) {
      oluError(3, "An application name must be specified (/A)."); //$NON-NLS-1$
      invalidArgs = true;
    }
    if ((userName == null || userName.trim().length() == 0) && !showUsage && loginRequired) {
      oluError(3, "A user name must be specified (/U)."); //$NON-NLS-1$
      invalidArgs = true;
    }
    // /IE is left out of this rule; it needs no load dimension.
    if (inputFileNameSpecified && !loadDimensionNameSpecified) {
      oluError(4, "A load dimension name (/D option) must be specified if an input file (/I option) is specified."); //$NON-NLS-1$
      invalidArgs = true;
    }

    if (relationalInputSource && !loadDimensionNameSpecified) {
      oluError(4, "A load dimension name (/D option) must be specified if an input query (/IR option) is specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    // Stream input, stream export and /ER or /ERA also count as using the load dimension, so any
    // of them suppresses this warning.
    if (loadDimensionNameSpecified && !inputFileNameSpecified && !exportFileNameSpecified
    		&& !relationalInputSource && !inputStreamSpecified && !exportStreamSpecified && !erSwitchSpecified && !eraSwitchSpecified) {
      oluWarn(5, "WARNING: The /D option is being ignored since no input file (/I option), input query (/IR, /IRA option), or export file (/E option) was specified."); //$NON-NLS-1$
    }
    // Warnings do not set invalidArgs; the parse still succeeds.
    if (doNotLoadDataSpecified && (!inputFileNameSpecified && !relationalInputSource && !inputEssbaseFileNameSpecified)) {
      oluWarn(5, "WARNING: The /N option is being ignored since no input option (/I /IR /IRA /IE) was specified.");  //$NON-NLS-1$
    }
    // /-R clears deleteAllMembersFirstSpecified, so "/R /-R" gives no warning.
    if (deleteAllMembersFirstSpecified && !inputFileNameSpecified) {
      oluWarn(5, "WARNING: The /R option is being ignored since no input file (/I option) was specified.");  //$NON-NLS-1$
    }
    if (deleteAllMembersFirstSpecified && inputEssbaseFileNameSpecified) {
      oluWarn(5, "WARNING: The /R option is ignored for the /IE switch. See the /ICB switch.; "); //$NON-NLS-1$
    }
    if (translateSwichSpecified && !inputFileNameSpecified) {
      oluError(4, "An input file must be specified (with the /I option) if the /TR option is specified.");  //$NON-NLS-1$
      invalidArgs = true;
    }
    if (exportFileNameSpecified && !loadDimensionNameSpecified) {
      oluError(4, "A load dimension name (/D option) must be specified if an input file (/E option) is specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    if (exportFileNameSpecified && inputFileNameSpecified) {
      oluError(4, "An input file name (/I option) and an export file name (/E option) cannot both be specified.");  //$NON-NLS-1$
      invalidArgs = true;
    }
    if (relationalInputSource) {
      // Each requirement here applies only to /IR. /IRA is never asked for /RIC, /RID, /RIQ, /RIR,
      // /RIU or /RIP.
      if (!rdbInputCatalogSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb catalog (/RIC) must be specified if the /IR switch is set.");  //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputDriverSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb driver (/RID) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputQuerySpecified && irSwitchSpecified) {
        oluError(4, "An input rdb query (/RIQ) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputUrlSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb URL (/RIR) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputUserNameSpecified && irSwitchSpecified) {
        oluError(4, "An input rdb user name (/RIU) must be specified if the /IR switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbInputPasswordSpecified && irSwitchSpecified) {
            if (invokedAsUtility) {
              // The prompt runs during parsing, before the usage decision, so the user is asked
              // for the password even when other switches have already failed. Only a utility run
              // prompts; otherwise a missing /RIP is an error.
              rdbInputPassword = HspPasswordUtil.getPassword(System.in, "Enter /RIP (jdbc) password: ");
                if (rdbInputPassword == null || rdbInputPassword.trim().length() == 0) {
                    oluError(4, "Error /RIP switch: A password must be entered from the prompt, or specified and encrypted in the Command Properties File (/CP switch)."); //$NON-NLS-1$
                    invalidArgs = true;
                }
                // Marked as specified even when the entry was blank; that case is already flagged
                // just above.
                rdbInputPasswordSpecified = true;
            } else {
                oluError(4, "An input rdb password (/RIP) must be specified if the /IR switch is set.");  //$NON-NLS-1$
                invalidArgs = true;
            }
        }
    }
    // These are warnings only: stray /RI* switches without /IR or /IRA do not fail the parse.
    if (!relationalInputSource) {
      if (rdbInputCatalogSpecified) {
        oluWarn(5, "The input rdb catalog (/RIC) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputDriverSpecified) {
        oluWarn(5, "The input rdb driver (/RID) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputQuerySpecified) {
        oluWarn(5, "The input rdb query (/RIQ) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputUrlSpecified) {
        oluWarn(5, "The input rdb URL (/RIR) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputUserNameSpecified) {
        oluWarn(5, "The input rdb user name (/RIU) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
      if (rdbInputPasswordSpecified) {
        oluWarn(5, "The input rdb password (/RIP) switch is being ignored because the /IR switch was not set."); //$NON-NLS-1$
      }
    }
    if (relationalInputSource && useConnectedAppsJDBCprops) {
      announceOverrideByIRAorERASwitch();
    }
    if (rdbExportDestination) {
      if (!rdbExportCatalogSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb catalog (/REC) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportDriverSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb driver (/RED) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportQuerySpecified && erSwitchSpecified) {
        oluError(4, "An export rdb query (/REQ) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportUrlSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb URL (/RER) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportUserNameSpecified && erSwitchSpecified) {
        oluError(4, "An export rdb user name (/REU) must be specified if the /ER switch is set."); //$NON-NLS-1$
        invalidArgs = true;
      }
      if (!rdbExportPasswordSpecified && erSwitchSpecified) {
            if (invokedAsUtility) {
              // Same prompting rule as for /RIP: only a utility run reads the password from
              // System.in.
              rdbExportPassword = HspPasswordUtil.getPassword(System.in, "Enter /REP (jdbc) password: ");
                if (rdbExportPassword == null || rdbExportPassword.trim().length() == 0) {
                    oluError(3, "Error /REP switch: A password must be entered from the prompt, or specified and encrypted in the Command Properties File (/CP switch).");
                    invalidArgs = true;
                }
                rdbExportPasswordSpecified = true;
            } else {
                oluError(4, "An export rdb password (/REP) must be specified if the /ER switch is set."); //$NON-NLS-1$
                invalidArgs = true;
            }
        }
    }
    // Warnings only, as for the input side; stray /RE* switches without /ER or /ERA do not fail
    // the parse.
    if (!rdbExportDestination) {
      if (rdbExportCatalogSpecified) {
        oluWarn(5, "The export rdb catalog (/REC) switch is being ignored because the /ER switch was not set.");  //$NON-NLS-1$
      }
      if (rdbExportDriverSpecified) {
        oluWarn(5, "The export rdb driver (/RED) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportQuerySpecified) {
        oluWarn(5, "The export rdb query (/REQ) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportUrlSpecified) {
        oluWarn(5, "The export rdb URL (/RER) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportUserNameSpecified) {
        oluWarn(5, "The export rdb user name (/REU) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
      if (rdbExportPasswordSpecified) {
        oluWarn(5, "The export rdb password (/REP) switch is being ignored because the /ER switch was not set."); //$NON-NLS-1$
      }
    }
    if (rdbExportDestination && useConnectedAppsJDBCprops) {
      announceOverrideByIRAorERASwitch();
    }
    boolean inputOperationSpecified = (inputFileNameSpecified || irSwitchSpecified || iraSwitchSpecified || inputEssbaseFileNameSpecified );
    boolean exportOperationSpecified =  (exportFileNameSpecified || erSwitchSpecified || eraSwitchSpecified );
    // Import and export cannot be combined, and /IE counts as an import here.
    if (inputOperationSpecified && exportOperationSpecified) {
      oluError(4, "Both import (/I, /IR, or /IRA) operations and export (/E /ER /ERA) operations were specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    int inputSwitchCount = 0;
    // /I counts only without /IE, so "/I /IE" counts once, while "/I /IR" counts twice and fails.
    if (inputFileNameSpecified && !inputEssbaseFileNameSpecified) {
      inputSwitchCount++;
    }
    if (irSwitchSpecified) {
      inputSwitchCount++;
    }
    if (iraSwitchSpecified) {
      inputSwitchCount++;
    }
    if (inputEssbaseFileNameSpecified) {
      inputSwitchCount++;
    }
    if (inputSwitchCount > 1) {
      oluError(4, "Multiple input operations were specified. Only one of {/I, /IR, /IRA, IE} can be specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    int exportSwitchCount = 0;
    if (exportFileNameSpecified) {
      exportSwitchCount++;
    }
    if (erSwitchSpecified) {
      exportSwitchCount++;
    }
    if (eraSwitchSpecified) {
      exportSwitchCount++;
    }
    if (exportSwitchCount > 1) {
      oluError(4, "Multiple export operations were specified. Only one of {/E, /ER, /ERA} can be specified."); //$NON-NLS-1$
      invalidArgs = true;
    }
    // An empty argument list always prints the usage text and has already failed the server check.
    // parsedOk stays false whenever usage is shown, even for /? alone.
    if ((args.length == 0) || invalidArgs || showUsage) {
      oluPrintlnLog("Loads a planning dimension given an input file (with a header record and in csv format) or relational database, or exports a Planning dimension to an output file or relational table. "); //$NON-NLS-1$
      oluPrintlnLog("Note: Essbase data may be loaded directly, consult the documentation for more information."); //$NON-NLS-1$
      oluPrintlnLog("HspOutlineLoad [-f:<passwordFile>] [/S:server] /A:application /U:userName [/CP:commandPropertieFileName] [/M] [ [/I:inputFileName|/IR[:RDBConnectionPropertiesFileName]|/IRA|/E:<outputFileName>|/ED:<outputFileNameStem>] [/EDD:<dataExportSpecification>] [/ICB:<blockSpecification>] [/SDM:<driverMemberSpecification>] /D[U]:loadDimensionName|/DA:attributeDimensionName:baseDimensionName|TR] [/N] [[/R] [/DPU]] [/C] [/F] [/K] [/8] [/DF:datePattern] [/RIQ:inputQueryOrKey] [/RIC:catalog /RID:driver /RIR:url /RIU:userName [/RIP:password]] [/X:exceptionFileName] [L:logFileName] [/?]"); //$NON-NLS-1$
      oluPrintlnLog("  -f:<passwordFile>\t\t\tSpecifies path to password file."); //$NON-NLS-1$
      oluPrintlnLog("  /S:server                 Specifies the server the application resides on. If specified it must be the host currently logged into. If not specified \"localhost\" is used."); //$NON-NLS-1$
      oluPrintlnLog("  /A:application            Specifies the application which contains the load dimension."); //$NON-NLS-1$
      oluPrintlnLog("  /U:userName               A user name to log into the application with."); //$NON-NLS-1$
      oluPrintlnLog("  /CP:commandPropertieFileName  Specifies a properties file that contains commands specified in this usage message that are merged with command line arguments for execution. Command line arguments take precedence for aruments that appear both in the command properties file and command line."); //$NON-NLS-1$
      oluPrintlnLog("  /M                        Display dimension properties and attribute information for the application, use /-M to not display dimension information (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /I:inputFileName          Specifies data load input file which contains a header record and data records in csv format. A data load dimension (/D option or the /TR option) must be specified as well. The /ICB switch can be specified to clear Essbase data."); //$NON-NLS-1$
      oluPrintlnLog("  /IR[:RDBConnectionPropertiesFileName] Specifies that input records will come from a relational database source. Specifying the optional properties file designates that some or all of the required relational connection switch properties (/RIQ, /RIC, /RID, RIR, /RIU, /RIP) can be found within the properties file.) A data load dimension (/D option or the /TR option) must be specified as well. The /ICB switch can be specified to clear Essbase data."); //$NON-NLS-1$
      oluPrintlnLog("  /IRA                      Identical to the /IR switch except that the required RDB JDBC connection properties (/RIQ, /RIC, /RID, RIR, /RIU, /RIP switch values) are obtained from the currently connected application's RDB data source. A data load dimension (/D option or the /TR option) must be specified as well. The /ICB switch can be specified to clear Essbase data."); //$NON-NLS-1$
      oluPrintlnLog("  /IE:planTypeName:\"essbaseInputFile\" Imports Essbase data from an input file structured in Essbase file format to an Essbase Unicode application. A data load dimension (/D option or the /TR option) should not need to be specified. The /ICB switch can be specified to clear Essbase data. The arguments must be quoted if they contain a colon ':' character."); //$NON-NLS-1$
      oluPrintlnLog("  /IEP:planTypeName:\"essbaseInputFile\" Imports Essbase data from an input file structured in Planning internal Essbase file format. A data load dimension (/D option or the /TR option) should not need to be specified. The /ICB switch can be specified to clear Essbase data. The arguments must be quoted if they contain a colon ':' character."); //$NON-NLS-1$
      oluPrintlnLog("  /ICB:<blockSpecification> Clear Essbase block prior to import operation (/I, /IR, /IRA). A string of the form \"<loadDimensionMembers,...>, \"<driverMembers,...>\", \"<point-of-view members,...>\", <dataLoadCubeName>\""); //$NON-NLS-1$
      oluPrintlnLog("  /E:outputFileName         Exports a dimension: creates an input file for the dimension specified with the /D switch"); //$NON-NLS-1$
      oluPrintlnLog("  /ED:outputFileNameStem    Exports data to Planning Driver Member formatted data files. The /EDD switch must also be set. Files are generated in the form: <fileNameStem>.1-n.csv through <fileNameStem>.n-n.csv where n is the number of files generated."); //$NON-NLS-1$
      oluPrintlnLog("  /ER[:RDBConnectionPropertiesFileName] Specifies that export records will be written to a relational database table. Setting the /EDD switch specifies that data will be exported as well. Specifying the optional properties file designates that some or all of the required relational connection switch properties (/REQ, /REC, /RED, RER, /REU, /REP) can be found within the properties file.) A data load dimension (/D option) must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /ERA                      Identical to the /ER switch except that the required RDB JDBC connection properties (/REQ, /REC, /RED, RER, /REU, /REP switch values) are obtained from the currently connected application's RDB data source. Setting the /EDD switch specifies that data will be exported. A data load dimension (/D option) must be specified as well."); //$NON-NLS-1$
      oluPrintlnLog("  /EDD:<dataExportSpecification> Specifies the format of the exported Planning Driver Member formatted data files. A string of the form \"<loadDimensionMembers,...>, \"<driverMembers,...>\", \"<point-of-view members,...>\", <dataLoadCubeName>\""); //$NON-NLS-1$
      oluPrintlnLog("  /SDM:<driverMemberSpecification> Sets driver members on the base load dimension for the applicaton(/A) (on Import operations (/I, /IR, /IRA) only). A string of the form \"<baseLoadDimension>, \"<driverMembers,...>\", <PlanTypeName>"); //$NON-NLS-1$
      oluPrintlnLog("  /D:loadDimensionName      The dimension to be loaded (or exported with the /E switch)(the member fields of which correspond to the header record in the input file). An input file (/I option) or export file (/E option) must be specified as well. (Use HSP_Rates to load exchange rates; UDA to load UDA's; HSP_SMARTLISTS to load SmartLists.)"); //$NON-NLS-1$
      oluPrintlnLog("  /D:HSP_Rates:exchangeRateTableName The exchange rate table to be exported with the /E switch. Valid for exports only."); //$NON-NLS-1$
      oluPrintlnLog("  /D:HSP_SMARTLISTS:smartListName The SmartList to be exported with the /E switch. Valid for exports only."); //$NON-NLS-1$
      oluPrintlnLog("  /DU:userDefinedLoadDimensionName The dimension  to be loaded. Identical to the /D switch except a user defined dimension with this name will be created if it does not exist. The dimension will not be enabled for ASO Plan Types (see the /DUA switch).");   //$NON-NLS-1$
      oluPrintlnLog("  /DUA:userDefinedLoadDimensionName The dimension  to be loaded. Identical to the /DU switch except except the dimension will be enabled for ASO Plan Types.");   //$NON-NLS-1$
      oluPrintlnLog("  /DA[T]:attributeLoadDimensionName:baseDimensionName The text attribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DAN:attributeLoadDimensionName:baseDimensionName The numeric attribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DAB:attributeLoadDimensionName:baseDimensionName The boolean atptribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DAD:attributeLoadDimensionName:baseDimensionName The date attribute dimension to be loaded. Identical to the /D switch except an attribute dimension with this name bound to the given base dimension will be created if it does not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /DX[:HSP_Rates]           The HSP_Rates dimension is loaded and Exchange Rates Tables are created if they do not exist. Identical to the /D switch except Exchange Rate Tables are created if they do not exist."); //$NON-NLS-1$
      oluPrintlnLog("  /DS[:HSP_SMARTLISTS]      The HSP_SMARTLISTS Smartlists entries or dimensions are created if they do not exist.");   //$NON-NLS-1$
      oluPrintlnLog("  /ALS                      Create alias tables on import if they do not exist (default), use /-ALS to error out if referenced alias tables do not exist."); //$NON-NLS-1$
      oluPrintlnLog("  /TR                       Translate a data load input file as specified with the /I option into an Essbase load file."); //$NON-NLS-1$
      oluPrintlnLog("  /PDH                      For Planning Internal Use only. Process dimension header. On input interpret the header and perform appropriate action. On export write header to output file. Default: /-PDH");  //$NON-NLS-1$
      oluPrintlnLog("  /PLP                      For Planning Internal Use only. Process LCM Period dimension load. Default: /-PLP"); //$NON-NLS-1$
      oluPrintlnLog("  /T                        Inherit unspecified plan type settings from parent when adding new members (default). Use /-T to force explicit setting of plan type settings for member."); //$NON-NLS-1$
      oluPrintlnLog("  /N                        Perform a 'dry-run': parse the input file but do not perform data load, use /-N to parse the input file and perform a data load (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /O                        Maintain the order of members in the input file when loaded (default)(UDA excluded), use /-O to ignore the order of members in the input file when loaded."); //$NON-NLS-1$
      oluPrintlnLog("  /H                        Order input records in parent-child order (default)(UDA excluded), use /-H to load input records as they appear in the input file (faster with less memory usage)."); //$NON-NLS-1$
      oluPrintlnLog("  /R                        Delete all members of load dimension before performing the load (NOTE: attribute bindings and possibly process management state will be lost.)(Exchange Rates and UDA excluded), use /-R to not delete members of the load dimension (default). Also see the /DPU option."); //$NON-NLS-1$
      oluPrintlnLog("  /DPU                      Delete all planning units with the /R option, otherwise error-out if members in Planning Units are attempted to be deleted. Use /-DPU to prevent the delete operation from deleting members in Planning Units (default). "); //$NON-NLS-1$
      oluPrintlnLog("  /C                        Perform a cube refresh after the meta-data load. Use /-C to not perform a cube refresh (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /F                        Create security filters. Use /-F to not refresh security filters (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /K                        Lock the load dimension before performing a load (default), recommended. Use /-K to not lock the dimension (not recommended except if /N is used). "); //$NON-NLS-1$
      oluPrintlnLog("  /8                        Set UTF-8 encoding on input, output, log and exception files and prepend a UTF-8 BOM marker to output file (default), or use /-8 to not set UTF-8 encoding."); //$NON-NLS-1$
      oluPrintlnLog("  /DF:datePattern           Override the default date pattern on date data conversions to the specified pattern. The pattern must be one of: MM-DD-YYYY; DD-MM-YYYY, or; YYYY-MM-DD.  Use /-DF  to use the default date pattern setting (default)."); //$NON-NLS-1$
      oluPrintlnLog("  /RIQ:inputQueryOrKey      An SQL query or a key in the command arguments properties file (/CP switch) whose value is a SQL query that is executed to produce input for an import operation. The /IR switch must be set for this to be used, and if it is used the /RIC, /RID, RIR, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIC:catalog              An RDB JDBC catalog name for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ /RID, RIR, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RID:driver               An RDB JDBC driver name for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, RIR, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIR:url                  An RDB JDBC URL for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, /RID, /RIU, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIU:userName             An RDB JDBC userName for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, /RID, RIR, /RIP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RIP:password             An RDB JDBC password for the input RDB connection. The /IR switch must be set for this to be used, and if it is used the /RIQ, /RIC, /RID, RIR, /RIU switches must also be set.) If this is specified in the command proerties file the value must be encrypted. If this value is not specified in the command properties file a command line prompt will be issued to obtain the password."); //$NON-NLS-1$
      oluPrintlnLog("  /REQ:exportQueryOrKey     A SQL query or a key in the command arguments properties file (/CP switch) whose value is a SQL query that specifes the exported values of the form: 'INSERT INTO <tableName> (column1, column2, ...) values (property1, property2,...)' where properties are Planning member properties as found in the flat file column header records. The /ER or /ERA switch must be set for this to be used, and if it is used the /REC, /RED, RER, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /REC:catalog              An RDB JDBC catalog name for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ /RED, RER, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RED:driver               An RDB JDBC driver name for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, RER, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /RER:url                  An RDB JDBC URL for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, /RED, /REU, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /REU:userName             An RDB JDBC userName for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, /RED, RER, /REP switches must also be set."); //$NON-NLS-1$
      oluPrintlnLog("  /REP:password             An RDB JDBC password for the export RDB connection. The /ER switch must be set for this to be used, and if it is used the /REQ, /REC, /RED, RER, /REU switches must also be set.) If this is specified in the command proerties file the value must be encrypted. If this value is not specified in the command properties file a command line prompt will be issued to obtain the password."); //$NON-NLS-1$
      oluPrintlnLog("  /C2A:\"column1, column2,...\",\"column1Alias, column2Alias, ...\" or a key to same in the command properties file. Creates aliases for columns for the /RIQ and /REQ commands. (Gets around rdb length limits for referencing column names and 'AS <alias>' alias length limits.) An 'AS <alias>' specified on the column takes precedendce over assignements by this command.");             //$NON-NLS-1$
      oluPrintlnLog("  /SUP:<I|W>                Supress information messages (/SUP:I), supress warning messages (/SUP:W), or supress both information and warning messages (/SUP:IW). Error and summation messages are always output. Default: no messages are supressed"); //$NON-NLS-1$
      oluPrintlnLog("  /X:exceptionFileName      Specifies the file to write exceptions which occur during data load to. If not specified stderr is used."); //$NON-NLS-1$
      oluPrintlnLog("  /LR                       Specifies that status and information messages be inserted into Planning relational tables (HSP_OLU_STATUS, HSP_OLU_STATUS_REC)."); //$NON-NLS-1$
      oluPrintlnLog("  /L:logFileName            Specifies the file to write status and informational messages to. If not specified stdout is used."); //$NON-NLS-1$
      oluPrintlnLog("  /?                        Display this usage text."); //$NON-NLS-1$
    }
    else {
      parsedOk = true;
    }
    // The outcome is recorded on oluStatus whether or not parsing succeeded.
    oluStatus.setValidCommandArguments(parsedOk);
    if (parsedOk) {
      // The suppression notice is given only after a successful parse.
      notifyIfInfoOrWarningMessagesSupressed();
    }
    logger.exiting(parsedOk);
    return parsedOk;
  }

}
