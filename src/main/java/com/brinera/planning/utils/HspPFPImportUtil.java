/*
 * Loads Project Financial Planning metadata and data into a Planning application by running one
 * outline load per artifact. main checks 6 or 7 arguments, builds a fixed, ordered list of
 * Artifact entries (name, category, query, CSV file name, target dimension) and passes it to
 * importPFPTableFile. That method logs in once with a password read from a file. In table mode it
 * builds a column-to-alias string from a mapping properties file. It then clears old log files
 * and, for each artifact selected by the partial load parameter, turns getOluCmd's switch array
 * into Properties and hands them to HspOutlineLoad with the shared login and appending log
 * writers. Logoff runs in a finally block once login has succeeded.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * HspPFPImportUtility class imports PFP Metadata and relational table data into
 * Hyperion planning application
 */
public class HspPFPImportUtil {     
	/**
	 * Command switches are joined with their values in getOluCmd, and convertStringToProp splits
	 * each at its first ':'. So "/A:" + "Plan1" becomes key "/A" with value "Plan1", "/SUP:IW"
	 * becomes "/SUP" = "IW", and a colon-less switch such as "/M" becomes a key with an empty
	 * value.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	private static final String APP_SWITCH = "/A:";
	private static final String USER_SWITCH = "/U:";	
	private static final String DIM_INFO_SWITCH = "/M";
	private static final String QUERY_SWITCH = "/RIQ:";
	private static final String DB_SWITCH = "/IRA";
	private static final String ALIAS_SWITCH = "/C2A:";
	private static final String IMPORT_SWITCH = "/I:";
	private static final String CUBE_REFRESH_SWITCH = "/C";
	private static final String SUPRESS_SWITCH = "/SUP:IW";	

	/** The user name used to log into the application */
	private String userName;
	/** The application name */
	private String appName;
	/** Location of the encrypted password file for the specified user */
	private String pswdLoc;
	/**
	 * Location of input data files containing Metadata
	 */
	private String rootLoc;
	/**
	 * Determine if Metadata is read from input file or relational table.
	 * <ul>
	 * <li><b>table</b> : Retrieve data from Table
	 * <li><b>file</b> : Retrieve data from CSV file
	 * </ul>
	 */
	private String fileTableSwitch;
	/**
	 * Determine whether data is loaded for all PFP modules or only for the
	 * individual ones provided by the user
	 */
	private String partialLoadParam;
	/**
	 * Location of properties file containing mapping of table column to
	 * Metadata members
	 */
	private String columnAliasFileLoc;	

	/**
	 * @param app application name
	 * @param username Planning_User
	 * @param pswdLoc Password location
	 * @param rootLoc Input folder containing data files
	 * @param fileTableSwitch File or table import flag
	 * @param partialLoadString Partial or all data import flag
	 * @param columnAliasPropertiesLoc File location where custom mappings for
	 *            table columns to members has been saved
	 */
	HspPFPImportUtil(String app, String username, String pswdLoc,
			String rootLoc, String fileTableSwitch, String partialLoadString,
			String columnAliasPropertiesLoc) {
		// Arguments are stored without checks; main is where the file/table switch is validated.
		this.userName = username;
		this.appName = app;
		this.pswdLoc = pswdLoc;
		this.rootLoc = rootLoc;
		this.fileTableSwitch = fileTableSwitch;
		this.partialLoadParam = partialLoadString;
		this.columnAliasFileLoc = columnAliasPropertiesLoc;
	}
	
	/**
	 * Determines the locale suffix used to pick the mapping properties file
	 * 
	 * @param planning
	 * @return String
	 */
	private String setLocaleStr(HyperionPlanningBean planning) {
		// The result picks the default mapping file suffix, based mainly on the JVM default
		// locale.
		String localeStr = "";
		Locale locale = Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
		localeStr = locale.getLanguage();
		// A Turkish user locale wins only when the JVM default language differs, so default "en"
		// with user "tr" gives "tr". Otherwise zh keeps its country (zh_CN gives "zh_CN"), pt
		// always gives "pt_BR", and en and all other languages keep the bare language code.
		if ("tr".equalsIgnoreCase(userLocale.getLanguage())
				&& !locale.getLanguage()
						.equalsIgnoreCase(userLocale.getLanguage()))
			localeStr = "tr";
		else if ("zh".equalsIgnoreCase(locale.getLanguage()))
			localeStr = "zh_" + locale.getCountry();
		else if ("pt".equalsIgnoreCase(locale.getLanguage()))
			localeStr = "pt_BR";
		else if ("de".equalsIgnoreCase(locale.getLanguage()))
			localeStr = "de";
		else if ("ar".equalsIgnoreCase(locale.getLanguage()))
			localeStr = "ar";
		else if ("en".equalsIgnoreCase(locale.getLanguage()))
			;
		else
			localeStr = "" + locale.getLanguage();

		return localeStr;
	}

	/**
	 * Import each Artifact into application
	 * 
	 * @param artifactList List of Metadata to load
	 * @throws Exception Any exception in command line execution
	 */
	public void importPFPTableFile(ArrayList<Artifact> artifactList)
			throws Exception {
		// In file mode column2Alias stays empty, because getOluCmd uses it only for table loads.
		String column2Alias = "";
		String newRootLoc = "";

		HyperionPlanningBean planningBean = new HyperionPlanningBean(
				HspJSHomeImpl.getStaticHome(false));
		String password = HspPasswordUtil.getPasswordFromFile(pswdLoc);		
		// Login happens before the try block, so a failed login throws straight to main without
		// calling LogOff.
		planningBean.login("localhost", userName, password, appName, "");		
		try {
		
		// Using the inbuilt table mapping files
		String locale = setLocaleStr(planningBean);
		if (fileTableSwitch.equalsIgnoreCase("table")) {
			InputStream fis2;
			// columnAliasFileLoc is null when main received only six arguments, so the bundled
			// file for the locale suffix is used, e.g.
			// "PFP_TableColumnToMemberMapping_de.properties".
			if (columnAliasFileLoc == null) {
				fis2 = HspUtils.findURL(
						"PFP_TableColumnToMemberMapping_" + locale + ".properties")
						.openStream();
				System.out
						.println("\nUsing default table mapping properties file...");
			} else {
				fis2 = new FileInputStream(columnAliasFileLoc);
				System.out
						.println("\nUsing modified table mapping properties file...");
			}
			// The mapping file is read as UTF-8 regardless of platform encoding.
			BufferedReader input = new BufferedReader(new InputStreamReader(
					fis2, "UTF8"));
			String[] strSplit;
			String str;
			StringBuilder c2A = new StringBuilder();

			try {
			while (null != (str = input.readLine())) {
				// Only lines that contain '=' and are not '#' comments count. Each one adds
				// "(left,right)," from the first two '='-separated pieces, e.g. "EMP_ID=Employee"
				// appends "(EMP_ID,Employee),".
				if (str.contains("=") && (!(str.startsWith("#")))) {
					strSplit = str.split("=");
					c2A.append("(").append(strSplit[0]).append(",")
							.append(strSplit[1]).append("),");
				}
			}
			} finally {
				input.close();
			}
			// This drops the trailing comma, giving e.g. "(A,x),(B,y)". If no line qualified, the
			// builder is empty and substring(0, -1) throws, which ends the run through main's
			// catch.
			column2Alias = c2A.substring(0, c2A.length() - 1);
			// Table mode writes its logs directly under rootLoc, while file mode writes them under
			// its OutlineLogs subfolder.
			newRootLoc = rootLoc;
		} else if (fileTableSwitch.equalsIgnoreCase("file")) {
			newRootLoc = rootLoc + "\\OutlineLogs";
		}
		//Deleting old Logs
		File delFile = new File(newRootLoc + "\\outlineLoad.log");
		// Both logs are deleted first because the writers below open them in append mode; without
		// this, output from earlier runs would accumulate.
		delFile.delete();
		delFile = new File(newRootLoc + "\\outlineLoad.exc");
		delFile.delete();
		// load each artifact whose category appears in the partial load
		// parameter, or every artifact if it contains ALL
		for (int i = 0; i < artifactList.size(); i++) {
			// Matching is a substring test on the uppercased parameter, and an empty category is
			// contained in any string. So SMARTLIST and ENTITY METADATA load on every run, and
			// "asset,project" also selects every ASSET and PROJECT artifact.
			if (partialLoadParam.toUpperCase().contains(
					artifactList.get(i).category)
					|| partialLoadParam.toUpperCase().contains("ALL")) {
				try {
					// Each selected artifact reopens both logs in append mode and writes its own
					// header section before the load output.
					FileWriter writerLog = new FileWriter(newRootLoc
							+ "\\outlineLoad.log", true);
					FileWriter writerExc = new FileWriter(newRootLoc
							+ "\\outlineLoad.exc", true);
					PrintWriter pwLog = new PrintWriter(new BufferedWriter(
							writerLog));
					PrintWriter pwExp = new PrintWriter(new BufferedWriter(
							writerExc));
					pwLog.println("\n--------------" + artifactList.get(i).name
							+ " LOG-----------\n");
					pwExp.println("\n--------------" + artifactList.get(i).name
							+ " EXCEPTION-----------\n");
					HspOutlineLoad outline = new HspOutlineLoad();
					// rootLoc, not newRootLoc, is passed on, so in file mode the CSV files are
					// read from rootLoc itself while the logs go to its OutlineLogs folder.
					outline.outlineLoad(artifactList.get(i).getOluCmd(appName,
							userName, fileTableSwitch, rootLoc, column2Alias),
							planningBean, pwLog, pwExp);
					System.out.println("\n" + artifactList.get(i).name
							+ " Loaded Successfully\n");
					// Only ENTITY METADATA gets the cube refresh switch in getOluCmd, which is why
					// this message follows that artifact alone.
					if (artifactList.get(i).name.equals("ENTITY METADATA"))
						System.out.println("Cube Refresh Complete...");
				} catch (Exception ee) {
					// A failed artifact is logged and reported, and the loop moves on to the next
					// one; earlier loads are not undone.
					logger.finer(ee);
					System.out.println("\nError loading "
							+ artifactList.get(i).name + "\n");
				}
			}
		}
		System.out.println("Log file available at " + newRootLoc
				+ "\\outlineLoad.log");
		System.out.println("Exception file available at " + newRootLoc
				+ "\\outlineLoad.exc");
		} finally {
			// Runs whether the loop finishes or an exception escapes after login.
			planningBean.LogOff();
		}
	}

	public static void main(String[] args) {
		// Six arguments are required and a seventh, the custom mapping file path, is optional.
		if (args == null || args.length < 6 || args.length > 7) {
			logger
					.finer("Usage: PFPImportUtility <application name> <username> <encrypted password file path>"
							+ " <root folder location> < file/table> <partial load parameter[OPTIONS: ASSET|EMPLOYEE|PROJECT|ASSUMPTION|ALL(comma separated value)] >"
							+ " <[OPTIONAL]table-column to member mapping properties filepath: required only if you have added new mappings in the relational table>");
			System.out
					.println("Usage: PFPImportUtility <application name> <username> <encrypted password file path>"
							+ " <root folder location> < file/table> <partial load parameter[OPTIONS: ASSET|EMPLOYEE|PROJECT|ASSUMPTION|ALL(comma separated value)] >"
							+ " <[OPTIONAL]table-column to member mapping properties filepath: required only if you have added new mappings in the relational table>");
			System.exit(1);
		}

		// The fifth argument must be file or table, case-insensitive; getOluCmd returns null for
		// any other value.
		if (!(args[4].equalsIgnoreCase("table"))
				&& !(args[4].equalsIgnoreCase("file"))) {
			System.out
					.println("Please enter the 'file' or 'table' as the fifth argument");
			System.exit(1);
		}

		try {
			String columnAliasPropertiesLoc = null;
			if (args.length == 7) {
				columnAliasPropertiesLoc = args[6];
			}
			HspPFPImportUtil pfpImportUtil = new HspPFPImportUtil(args[0],
					args[1], args[2], args[3], args[4], args[5],
					columnAliasPropertiesLoc);
			// Artifact is an inner class, so each one is created through the outer instance. The
			// empty category here and on ENTITY METADATA makes these artifacts match any partial
			// load parameter.
			Artifact smartList = pfpImportUtil.new Artifact("SMARTLIST", "",
					"select * " + "from HSP_I_PFP_SMARTLIST_ENTRY",
					"SmartList.csv", "/DS:HSP_SMARTLISTS");
			Artifact empMetadata = pfpImportUtil.new Artifact("EMPLOYEE METADATA",
					"EMPLOYEE", "select * from HSP_I_PFP_DIM_EMPLOYEE",
					"EmployeeMem.csv", "/D:Employee");
			Artifact assetDetailMetadata = pfpImportUtil.new Artifact(
					"ASSET DETAIL METADATA", "ASSET",
					"select * from HSP_I_PFP_DIM_ASSET_DETAIL",
					"AssetMem.csv", "/D:Asset Detail");
			Artifact projMetdata = pfpImportUtil.new Artifact("PROJECT METADATA",
					"PROJECT", "select * from HSP_I_PFP_DIM_PROJECT",
					"ProjectMem.csv", "/D:Project");
			Artifact jobMetadata = pfpImportUtil.new Artifact("JOB METADATA",
					"EMPLOYEE", "select * from HSP_I_PFP_DIM_JOB",
					"JobMem.csv", "/D:Job");
			Artifact entityMetadata = pfpImportUtil.new Artifact("ENTITY METADATA",
					"", "select * from HSP_I_PFP_DIM_ENTITY", "EntityMem.csv",
					"/D:Entity");
			Artifact capital_Assumptions = pfpImportUtil.new Artifact(
					"CAPITAL ASSUMPTION", "ASSUMPTION",
					"select * from HSP_I_PFP_CAP_ASSUMPTIONS_V",
					"ImportGlobalCapitalAssumptions.csv", "/D:Asset Class");
			Artifact wrkforce_Assumptions = pfpImportUtil.new Artifact(
					"WORKFORCE ASSUMPTION", "ASSUMPTION",
					"select * from HSP_I_PFP_WF_ASSUMPTIONS_V",
					"ImportWFPAssumptions.csv", "/D:Entity");
			Artifact overhead_Assumptions = pfpImportUtil.new Artifact(
					"OVERHEAD ASSUMPTION", "ASSUMPTION",
					"select * from HSP_I_PFP_OVH_ASSUMPTIONS_V",
					"ImportOverheadAssumptions.csv", "/D:Project Element");
			Artifact assetDeprAmort = pfpImportUtil.new Artifact(
					"ASSET DEPRECIATION AND AMORTIZATION", "ASSUMPTION",
					"select * from HSP_I_PFP_DEPR_AMORT_V",
					"Asset Depreciation and Ammortization.csv", "/D:Asset Detail");
			Artifact entityLevelActuals = pfpImportUtil.new Artifact(
					"ENTITY LEVEL ACTUALS", "EMPLOYEE",
					"select * from HSP_I_PFP_ENTITY_LVL_ACTUALS_V",
					"ImportEntityLevelActuals.csv", "/D:Entity");
			Artifact projDetails = pfpImportUtil.new Artifact("PROJECT DETAILS",
					"PROJECT", "select * from HSP_I_PFP_PROJECT_DETAILS_V",
					"ProjectDetails.csv", "/D:Project");
			Artifact projExp = pfpImportUtil.new Artifact("PROJECT EXPENSE",
					"PROJECT", "select * from HSP_I_PFP_EXPENSE_ACTUALS_V",
					"ProjectExpense.csv", "/D:Project");
			Artifact projRev = pfpImportUtil.new Artifact("PROJECT REVENUE",
					"PROJECT", "select * from HSP_I_PFP_REVENUE_ACTUALS_V",
					"ProjectRevenue.csv", "/D:Project");
			Artifact projComplete = pfpImportUtil.new Artifact(
					"PROJECT COMPLETION", "PROJECT",
					"select * from HSP_I_PFP_PROJECT_COMPLETE_V",
					"ProjectCompletion.csv", "/D:Project");
			Artifact empDetails = pfpImportUtil.new Artifact("EMPLOYEE DETAIL",
					"EMPLOYEE", "select * from HSP_I_PFP_EMP_DETAILS_V",
					"ImportExistingEmployees.csv", "/D:Employee");
			Artifact majorAssetDetails = pfpImportUtil.new Artifact(
					"MAJOR ASSET DETAILS", "ASSET",
					"select * from HSP_I_PFP_MAJOR_ASSET_DETAIL_V",
					"ImportAssets.csv", "/D:Asset Detail");
			Artifact leasedAssetDetails = pfpImportUtil.new Artifact(
					"LEASED ASSET DETAILS", "ASSET",
					"select * from HSP_I_PFP_LEASE_ASSET_DETAIL_V",
					"ImportLeaseAsset.csv", "/D:Asset Detail");
			Artifact empProjAssign = pfpImportUtil.new Artifact(
					"EMPLOYEE PROJECT ASSIGNMENT", "PROJECT",
					"select * from HSP_I_PFP_EMP_PROJ_ASSIGN_V",
					"ImportEmployeeProjectAssignment.csv", "/D:Employee");
			Artifact assetProjAssign = pfpImportUtil.new Artifact(
					"ASSET PROJECT ASSIGNMENT", "PROJECT",
					"select * from HSP_I_PFP_ASSET_PROJ_ASSIGN_V",
					"ImportProjectAssetAssignments.csv", "/D:Asset Detail");
			Artifact matProjassign = pfpImportUtil.new Artifact(
					"MATERIAL PROJECT ASSIGNMENT", "PROJECT",
					"select * from HSP_I_PFP_MAT_PROJ_ASSIGN_V",
					"ImportProjectMaterialRequirements.csv", "/D:Project Element");
			// importPFPTableFile walks this list in insertion order, so smart lists and the
			// dimension metadata load before the assumption, detail and assignment data.
			ArrayList<Artifact> artifactList = new ArrayList<Artifact>();
			artifactList.add(smartList);
			artifactList.add(empMetadata);
			artifactList.add(assetDetailMetadata);
			artifactList.add(projMetdata);
			artifactList.add(jobMetadata);
			artifactList.add(entityMetadata);
			artifactList.add(capital_Assumptions);
			artifactList.add(wrkforce_Assumptions);
			artifactList.add(overhead_Assumptions);
			artifactList.add(assetDeprAmort);
			artifactList.add(entityLevelActuals);
			artifactList.add(projDetails);
			artifactList.add(projExp);
			artifactList.add(projRev);
			artifactList.add(projComplete);
			artifactList.add(empDetails);
			artifactList.add(majorAssetDetails);
			artifactList.add(leasedAssetDetails);
			artifactList.add(empProjAssign);
			artifactList.add(assetProjAssign);	
			artifactList.add(matProjassign);
			pfpImportUtil.importPFPTableFile(artifactList);
			// Exits 0 even when single artifacts failed, because those failures are caught inside
			// the loop.
			System.exit(0);
		} catch (Exception ee) {
			// Only failures outside the per-artifact loop reach here, such as argument, login or
			// mapping-file errors; they exit with status 1.
			logger.finer(ee);
			System.exit(1);
		}
	}
	
	/**
	 * This class represents each artifact of PFP metadata
	 * 
	 */
	private class Artifact {
		/** Artifact name */
		private String name;
		/**
		 * Category of the metadata type which can be used in partial load
		 * parameter
		 */
		private String category;
		/** Query to fetch data from the corresponding relational table */
		private String query;
		/**
		 * Filename of the corresponding csv file. Ignored in case of table
		 * input.
		 */
		private String csvFileName;
		/** The target dimension in Planning application */
		private String dimension;

		/**
		 * Constructor to set name, category, query and dimension
		 * 
		 * @param name
		 * @param category
		 * @param query
		 * @param csvFileName
		 * @param dimension
		 */
		Artifact(String name, String category, String query, String csvFileName,
				String dimension) {
			this.name = name;
			this.category = category;
			this.query = query;
			this.csvFileName = csvFileName;
			this.dimension = dimension;
		}

		/**
		 * Retrieve the command options required to load the corresponding
		 * metadata chunk
		 * 
		 * @param appName
		 * @param userName
		 * @param fileTableSwitch
		 * @param rootLoc
		 * @param column2Alias
		 * @return
		 */
		private Properties getOluCmd(String appName, String userName,
				String fileTableSwitch, String rootLoc, String column2Alias) {
			// Table mode reads rows through the query switch, and file mode points the import
			// switch at rootLoc\csvFileName. Only ENTITY METADATA adds the cube refresh switch.
			// Any other switch value falls through to null.
			if (fileTableSwitch.equalsIgnoreCase("table")) {
				// Set Command parsing variables
				if (!name.contains("METADATA") && !name.contains("SMARTLIST")) {
					String[] oluCmd = { 
							APP_SWITCH + appName,
							USER_SWITCH + userName, DIM_INFO_SWITCH,
							dimension, 
							SUPRESS_SWITCH,
							DB_SWITCH, 
							ALIAS_SWITCH + column2Alias, 
							QUERY_SWITCH + query };
					// Example for PROJECT DETAILS with app Plan1 and user admin: keys /A=Plan1,
					// /U=admin, /M="", /D=Project, /SUP=IW, /IRA="", /C2A=(mapping) and
					// /RIQ=select * from HSP_I_PFP_PROJECT_DETAILS_V.
					return convertStringToProp(oluCmd);
				} else {
					if (name.equals("ENTITY METADATA")) {
						String[] oluCmd = { 
								APP_SWITCH + appName, 
								USER_SWITCH + userName,
								DIM_INFO_SWITCH, 
								dimension, 
								CUBE_REFRESH_SWITCH,
								SUPRESS_SWITCH, 
								DB_SWITCH, 
								QUERY_SWITCH + query };
						return convertStringToProp(oluCmd);
					}
					String[] oluCmd = { 
							APP_SWITCH + appName, 
							USER_SWITCH + userName,
							DIM_INFO_SWITCH, 
							dimension,
							SUPRESS_SWITCH, 
							DB_SWITCH,
							QUERY_SWITCH + query };
					return convertStringToProp(oluCmd);
				}
			} else if (fileTableSwitch.equalsIgnoreCase("file")) {
				if (name.equals("ENTITY METADATA")) {
					String[] oluCmd = { 
							APP_SWITCH + appName, 
							USER_SWITCH + userName,
							DIM_INFO_SWITCH, 
							dimension, 
							CUBE_REFRESH_SWITCH,
							SUPRESS_SWITCH,
							IMPORT_SWITCH + rootLoc + "\\" + csvFileName };
					// Splitting at the first ':' keeps a drive colon in the path, so
					// "/I:C:\data\EntityMem.csv" gives key "/I" and value "C:\data\EntityMem.csv".
					return convertStringToProp(oluCmd);
				}
				String[] oluCmd = { 
						APP_SWITCH + appName, 
						USER_SWITCH + userName,
						DIM_INFO_SWITCH, 
						dimension, 
						SUPRESS_SWITCH,
						IMPORT_SWITCH + rootLoc + "\\" + csvFileName };
				return convertStringToProp(oluCmd);
			}
			return null;
		}

		/**
		 * Converts String array input to Properties, splitting each entry at
		 * the first ':'
		 * 
		 * @param args
		 * @return
		 */
		private Properties convertStringToProp(String args[]) {
			// Each switch becomes a Properties key, so a repeated switch would keep only its last
			// value; none of the arrays built here repeats one.
			Properties oluProp = new Properties();
			if ((null != args) && (args.length > 0)) {
	    		for (int i = 0; i < args.length; i++) {
	    			String temp[];
	    			String arg = args[i];		    		
	    			if (null != arg) {
	    				// The limit of 2 keeps any later colons in the value, as in queries or
	    				// Windows paths.
	    				temp = arg.split(":", 2);
	    				if (2 == temp.length) {
	    					oluProp.put(temp[0], temp[1]);
	    				} else if (1 == temp.length) {
	    					// A colon-less entry such as "/IRA" or the dimension "/D:..."-less
	    					// flag "/M" yields one piece and is stored as a flag with an empty
	    					// value.
	    					oluProp.put(temp[0], "");
		    			}
	    			}
	    		}
    		}
			return oluProp;
		}
	}
}
