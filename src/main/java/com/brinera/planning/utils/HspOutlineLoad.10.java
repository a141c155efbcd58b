package com.brinera.planning.utils;

import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * Parses command-line switch arguments, pulls JDBC connection info from the connected application,
 * rewrites a plain password property in a properties file to its encrypted form, and echoes
 * messages to the log file and, when run as a utility, to standard out.
 */
public class HspOutlineLoad {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * When this is null, oluPrintLog and oluPrintlnLog write nothing to a file.
	 */
	private PrintWriter logFile = null;
	private boolean invokedAsUtility = false;
	private boolean relationalInputSource = false;
	/**
	 * This one flag serves both the input (/IRA) and export (/ERA) sides;
	 * announceOverrideByIRAorERASwitch checks it against each side separately.
	 */
	private boolean useConnectedAppsJDBCprops = false;
	private String rdbInputCatalog = null;
	/**
	 * Each value field has a matching Specified flag that records that the switch was given, so a
	 * warning can be issued when connected-app settings replace that value.
	 */
	private boolean rdbInputCatalogSpecified = false;
	private String rdbInputDriver = null;
	private boolean rdbInputDriverSpecified = false;
	private String rdbInputUrl = null;
	private boolean rdbInputUrlSpecified = false;
	private String rdbInputUserName = null;
	private boolean rdbInputUserNameSpecified = false;
	private String rdbInputPassword = null;
	private boolean rdbInputPasswordSpecified = false;
	private boolean rdbExportDestination = false;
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

	/**
	 * Returns exactly three parts, or null when the trimmed argument is shorter than 7 characters
	 * or does not split into three. Only parts 1 and 2 are trimmed and unquoted; part 0 is
	 * returned as split.
	 */
	private String[] parseIEswitch(String arg) {
		if (arg != null) {
			arg = arg.trim();
			if (arg.length() >= 7) {
				// Splits only on colons followed by an even number of double quotes up to the end
				// of the string, so colons inside a quoted part are kept. For example /IE:"a:b":c
				// gives "/IE", "\"a:b\"" and "c".
				String args[] = arg.split(":(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
				if (args != null && args.length == 3) {
					for (int i = 1; i < 3; i++) {
						args[i] = args[i].trim();
						// The length > 2 test keeps a bare "" as its two quote characters, while
						// "x" becomes x.
						if (args[i].startsWith("\"") && args[i].endsWith("\"") && args[i].length() > 2) {
							args[i] = args[i].substring(1, args[i].length() - 1);
						}
					}
					return args;
				}
			}
		}
		return null;
	}

	// Aliastocolumnfield parsing info:
	private Map aliasToColumnMap = null;

	/**
	 * Raw /C2A argument; getAliasToColumnMap parses it.
	 */
	private String columnAliasMappingList = null;

	/**
	 * <p>
	 * This method is called to create a new aliasToColumn map, if one is not
	 * already initialized, and populates the map with mappings for each column
	 * to alias name specified in the input argument for switch /C2A.
	 * </p>
	 * 
	 * @return true if the column to alias list was parsed successfully,
	 *         otherwise false.
	 */
	private boolean getAliasToColumnMap() {
		// The map is created once and then reused, so repeated calls add to it. Pairs parsed
		// before a failure stay in the map even when false is returned.
		boolean parsedColumToAliasListOkay = false;

		if (aliasToColumnMap == null) {
			aliasToColumnMap = new HashMap<String, String>();
		}

		// Any exception thrown while parsing is logged here and turned into a false result rather
		// than being passed on.
		try {
			parsedColumToAliasListOkay = appendToAliasToColumnMap(columnAliasMappingList, aliasToColumnMap);
		} catch (Exception e) {
			oluError(3,
					"Error parsing /C2A switch with input " + "\"" + columnAliasMappingList + "\": " + e.getMessage());
			parsedColumToAliasListOkay = false;
		}

		return parsedColumToAliasListOkay;
	}

	private List<String> parseEDDSwitchString(String arg, boolean isICBSwitch) throws Exception {
		logger.entering(arg, isICBSwitch);
		Exception x = null;
		List<String> returnVal = null;

		returnVal = new ArrayList<String>();

		if (arg == null || arg.length() == 0) {
			x = new IllegalArgumentException(isICBSwitch
					? "A data block specification must be specified with the /ICB switch."
					: "A data export specification must be specified with the /EDD switch.");
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		// A single readLine call is made, so all four fields must come from one record.
		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(arg));
		List<String> argFields = st.readLine();
		if (argFields == null || argFields.size() == 0) {
			x = new IllegalArgumentException(
					"Error, no fields were parsed from the " + (isICBSwitch ? "/ICB" : "/EDD") + " switch argument: " + arg);
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		if (argFields.size() != 4) {
			StringBuffer sb = new StringBuffer();
			// The loop runs at least four times, so missing fields show as <empty> and any fields
			// past the fourth are listed as extraneous.
			for (int i = 0; i < (argFields.size() < 4 ? 4 : argFields.size()); i++) {
				if (i == 0) {
					sb.append("LoadMember field: ");
				} else if (i == 1) {
					sb.append("Data Member field: ");
				} else if (i == 2) {
					sb.append("POV field: ");
				} else if (i == 3) {
					sb.append("Plan Type field: ");
				} else {
					sb.append("Extraneous field: ");
				}
				sb.append(i < argFields.size() ? argFields.get(i) : "<empty>").append(" ");
			}

			x = new IllegalArgumentException("Parse of " + (isICBSwitch ? "/ICB" : "/EDD") + " switch argument failed: Expected 4 fields but parsed " + argFields.size() + ": "
					+ sb.toString());
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		// A field is added before it is checked, but an empty field throws, so a partly filled
		// list is never returned.
		for (int i = 0; i < argFields.size(); i++) {
			returnVal.add(argFields.get(i));
			if (argFields.get(i) == null || argFields.get(i).length() < 1) {
				x = new IllegalArgumentException(
						"A null or empty field was specified with the " + (isICBSwitch ? "/ICB" : "/EDD") + " switch: " + arg);
				oluError(3, x.getMessage());
				logger.throwing(x);
				throw x;
			}
		}

		logger.exiting(returnVal);
		return returnVal;
	}

	/**
	 * <p>
	 * This method is called to parse the argument of switch /SDM.
	 * </p>
	 * 
	 * @param arg
	 *            This is the input String passed in with the /SDM switch.
	 * 
	 * @return the resulting parsed List<String> containing the LoadDimension
	 *         name, Driver Member name, and the Plan Type.
	 */
	private List<String> parseSDMSwitchString(String arg) throws Exception {
		logger.entering(arg);
		Exception x = null;
		List<String> returnVal = null;

		returnVal = new ArrayList<String>();

		if (arg == null || arg.length() == 0) {
			x = new IllegalArgumentException("A load dimension name and driver members must be specified with the /SDM switch.");
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		// A single record must hold exactly three fields, in the order LoadDimension, driver
		// member, plan type.
		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(arg));
		List<String> argFields = st.readLine();
		if (argFields == null || argFields.size() == 0) {
			x = new IllegalArgumentException("Error, no fields were parsed from the /SDM switch argument: " + arg);
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		if (argFields.size() != 3) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < (argFields.size() < 3 ? 3 : argFields.size()); i++) {
				if (i == 0) {
					sb.append("LoadDimension field: ");
				} else if (i == 1) {
					sb.append("Driver Member field: ");
				} else if (i == 2) {
					sb.append("Plan type field: ");
				} else {
					sb.append("Extraneous field: ");
				}
				sb.append(i < argFields.size() ? argFields.get(i) : "<empty>").append(" ");
			}

			x = new IllegalArgumentException("Parse of /SDM switch argument failed: Expected 3 fields but parsed " + argFields.size() + ": " + sb.toString());
			oluError(3, x.getMessage());
			logger.throwing(x);
			throw x;
		}

		for (int i = 0; i < argFields.size(); i++) {
			returnVal.add(argFields.get(i));
			if (argFields.get(i) == null || argFields.get(i).length() < 1) {
				x = new IllegalArgumentException("A null or empty field was specified with the /SDM switch: " + arg);
				oluError(3, x.getMessage());
				logger.throwing(x);
				throw x;
			}
		}

		logger.exiting(returnVal);
		return returnVal;
	}

	/**
	 * <p>
	 * This method is called to parse a String of column to alias mappings.
	 * This method populates the specified Map with aliasToColumn mappings.
	 * </p>
	 * 
	 * @param s
	 *            This is the input String specifying alias names and their
	 *            column mappings to the input RDB source columns.
	 * 
	 * @param aliasToColumnMap
	 *            This is an input parameter that the method writes to. This is
	 *            the resulting alias to column mapping parsed from input
	 *            argument s.
	 * 
	 * @return true if the mapping list was parsed properly, otherwise false.
	 * 
	 * @throws Exception
	 *             This exception is thrown when input String argument s or
	 *             aliasToColumnMap is null.
	 */
	private boolean appendToAliasToColumnMap(String s, Map aliasToColumnMap) throws Exception {
		HspUtils.verifyArgumentNotNull(aliasToColumnMap, "aliasToColumnMap");
		HspUtils.verifyArgumentNotNull(s, "s");

		String column = null;
		String alias = null;
		boolean parsedOkay = true;

		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(s));
		// Fields are read in pairs. The first field of a pair holds the column after an open
		// parenthesis and the second holds the alias before a close parenthesis. Fields "(COL1"
		// and " Alias1 )" map Alias1 to COL1.
		List<String> colAliasFields = st.readLine();

		// Walks each column to alias value. Each pair spans two fields: the
		// column value after an open parenthesis and the alias value before a
		// close parenthesis.

		for (int i = 0; i < colAliasFields.size(); i++) {
			String col = colAliasFields.get(i);
			if (col == null || col.trim().length() == 0) {
				oluError(3, "/C2A: Null or empty column value for specified column number " + (i + 1));
				parsedOkay = false;
				break;
			}

			column = null;
			// find() matches the first parenthesis anywhere in the field, so any text before it is
			// dropped. Whitespace after the parenthesis is consumed, but whitespace at the end of
			// the column is kept: " ( COL1" gives "COL1".
			Pattern p1 = Pattern.compile("(\\s*)\\((\\s*)", Pattern.CASE_INSENSITIVE);
			Matcher m1 = p1.matcher(col);

			if (!m1.find()) {
				oluError(3,
						"/C2A: Unable to find start of alias value pair, no open parenthesis found '<ws*>(<ws*>' in column string \"" + s + "\"");
				parsedOkay = false;
				break;
			}

			int colIndex = m1.end();

			// A field that ends right after the parenthesis, such as "(", leaves no column text.
			if (colIndex >= col.length()) {
				oluError(3, "/C2A: Undefined or empty column string in argument \"" + s + "\".");
				parsedOkay = false;
				break;
			}

			column = col.substring(colIndex);

			if (column == null || column.length() == 0) {
				oluError(3, "/C2A: Unable to locate column string in \"" + s + "\"");
				parsedOkay = false;
				break;
			}

			// This step moves to the alias field of the pair. The loop increment then moves past
			// it to the next column field.
			i++;
			if (i >= colAliasFields.size()) {
				oluError(3, "/C2A: Unable to locate alias value for column \"" + column + "\"");
				parsedOkay = false;
				break;
			}

			alias = null;
			// Parsing stops at the first bad pair, so later pairs are never looked at.
			String als = colAliasFields.get(i).trim();

			if (!als.endsWith(")")) {
				oluError(3, "/C2A: Unable to locate close parenthesis after alias for column value \"" + column + "\"");
				parsedOkay = false;
				break;
			}

			// An alias field of only ")" has no alias text.
			if (als.length() <= 1) {
				oluError(3, "/C2A: No alias was specified for column value \"" + column + "\"");
				parsedOkay = false;
			} else {
				alias = als.substring(0, als.length() - 1);
				alias = alias.trim();

				if (alias == null || alias.length() <= 0) {
					oluError(3, "/C2A: No alias was specified for column value \"" + column + "\"");

					parsedOkay = false;
				} else {
					// A repeated alias replaces the column stored for it earlier.
					aliasToColumnMap.put(alias, column);
					continue;
				}
			}

			// This is reached only from the two failure branches above; a pair that parses
			// correctly continues the loop.
			break;
		}

		return parsedOkay;
	}

	/**
	 * This method is called to warn the user during program execution. These
	 * warnings let the user know that JDBC input and export switches are being
	 * ignored.
	 */
	private void announceOverrideByIRAorERASwitch() {
		// Only warns. The values themselves are replaced by setJDBCConnectionInfoFromCurrentApp
		// and setExportJDBCConnectionInfoFromCurrentApp.
		if (relationalInputSource && useConnectedAppsJDBCprops) {
			if (rdbInputCatalogSpecified) {
				oluWarn(5, "The input rdb catalog (/RIC) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputDriverSpecified) {
				oluWarn(5, "The input rdb driver (/RID) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputUrlSpecified) {
				oluWarn(5, "The input rdb URL (/RIR) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputUserNameSpecified) {
				oluWarn(5, "The input rdb user name (/RIU) switch is being ignored because the /IRA switch was set.");
			}
			if (rdbInputPasswordSpecified) {
				oluWarn(5, "The input rdb password (/RIP) switch is being ignored because the /IRA switch was set.");
			}
		}
		if (rdbExportDestination && useConnectedAppsJDBCprops) {
			if (rdbExportCatalogSpecified) {
				oluWarn(5, "The export rdb catalog (/REC) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportDriverSpecified) {
				oluWarn(5, "The export rdb driver (/RED) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportUrlSpecified) {
				oluWarn(5, "The export rdb URL (/RER) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportUserNameSpecified) {
				oluWarn(5, "The export rdb user name (/REU) switch is being ignored because the /ERA switch was set.");
			}
			if (rdbExportPasswordSpecified) {
				oluWarn(5, "The export rdb password (/REP) switch is being ignored because the /ERA switch was set.");
			}
		}
	}

	/**
	 * Here key is the property name whose value is checked, not the key used for encryption. The
	 * file is replaced only when that property holds a value that decrypt returns unchanged.
	 */
	private void encryptPasswordToFile(String inputPropsFile, String key, PrintStream logFile, PrintStream exceptionFile) throws Exception {
		BufferedReader in = null;
		File f = null;
		PrintWriter outfile = null;
		File tempFile = null;

		try {
			oluNotify(19, "Opening properties file \"" + inputPropsFile + "\" to check for unencrypted passwords.");

			if (inputPropsFile == null) {
				RuntimeException x = new RuntimeException("A null input properties file name was specified.");
				oluError(0, x.getMessage());
				logger.throwing(x);
				throw x;
			}

			if (key == null) {
				RuntimeException x = new RuntimeException("A null encryption key value was specified for the properties file password rewrite.");
				oluError(0, x.getMessage());
				logger.throwing(x);
				throw x;
			}

			// Check input properties file for the presence of the key, bail if
			// not found:

			FileInputStream fstream = null;

			try {
				fstream = new FileInputStream(inputPropsFile);
				if (fstream == null) {
					RuntimeException x = new RuntimeException("Unable to open propertyFile \"" + inputPropsFile + "\".");
					oluError(13, x.getMessage());
					logger.throwing(x);
					throw x;
				}

				// Determine if byte order mark (BOM) is present, if so then set
				// isUTF8 to true so we prepend the byte order mark on any new
				// property file written with a generated password and persist UTF-8
				// for the new file if possible as well:
				boolean utf8BOMDetected = false;
				boolean isUTF8 = false;
				if (HspUtils.fileContainsUTF8BOM(inputPropsFile)) {
					// A UTF-8 BOM is three bytes. Skipping it keeps Properties from reading it as
					// part of the first key.
					fstream.skip(3); // skip BOM marker
					isUTF8 = true;
					utf8BOMDetected = true;
				}

				DataInputStream fin = null;
				fin = new DataInputStream(fstream);
				in = new BufferedReader((isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin)));

				oluNotify(19, "Successfully located and opened properties file \"" + inputPropsFile + "\" for property scan.");

				if (isUTF8) {
					oluNotify(19, "Property file being read with UTF-8 encoding for property scan.");
				}
				if (utf8BOMDetected) {
					oluNotify(19, "Detected a UTF-8 BOM marker for property scan in property file \"" + inputPropsFile + "\".");
				}

				// Load the properties:
				Properties props = new Properties();
				props.load(in);

				// The streams are closed before the key check so the early return below leaves
				// nothing open.
				if (fstream != null) {
					fstream.close();
				}
				if (fin != null) {
					fin.close();
				}
				if (in != null) {
					in.close();
				}

				// Bail if target property not present:
				if (!props.containsKey(key)) {
					oluNotify(19,
							"Properties file \"" + inputPropsFile + "\" did not contain password key \"" + key + "\", leaving file unchanged.");
					// The finally block still runs. tempFile is still null here, so nothing is
					// deleted.
					return;
				}
			} catch (Exception e) {
				RuntimeException x = new RuntimeException("Unable to open or load properties file \"" + inputPropsFile + "\": " + e.getMessage());
				oluError(13, x.getMessage());
				logger.throwing(x);
				throw x;
			}

			// If we've made it here, then the target property was found in
			// input properties file.

			// Now determine if unencrypted password. If so, encrypt to a temp
			// file then copy over input property file.

			in = null;
			f = new File(inputPropsFile);
			DataInputStream fin = null;
			boolean isUTF8 = false;
			try {
				// Second pass: the file is opened again and copied line by line so that every line
				// except the password line is kept as written.
				fstream = new FileInputStream(f);

				// Determine if byte order mark (BOM) is present, if so then set
				// isUTF8 to true so we prepend the byte order mark on any new
				// property file written with a generated password and persist UTF-8
				// for the new file if possible as well:
				boolean utf8BOMDetected = false;
				if (HspUtils.fileContainsUTF8BOM(inputPropsFile)) {
					fstream.skip(3); // skip BOM marker
					isUTF8 = true;
					utf8BOMDetected = true;
				}

				fin = new DataInputStream(fstream);
				in = new BufferedReader((isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin)));

				oluNotify(19,
						"Successfully located and opened properties file \"" + f.getAbsolutePath() + "\" for possible password encryption.");

				if (isUTF8) {
					oluNotify(19, "Property file being read with UTF-8 encoding.");
				}
				if (utf8BOMDetected) {
					oluNotify(19, "Detected a UTF-8 BOM marker in property file \"" + f.getAbsolutePath() + "\".");
				}
			} catch (Exception e) {
				oluError(13, "Error opening or reading properties file \"" + inputPropsFile + "\". ");
			}

			try {
				tempFile = File.createTempFile("HspOutlineLoadProps", null);
			} catch (Exception e) {
				oluError(13, "Error creating temporary properties file: " + e.getMessage());
				logger.throwing(e);
				throw e;
			}

			outfile = getPrintWriter(tempFile.getAbsolutePath(), false, false, true, isUTF8);

			// Make sure the temporary file is removed when the JVM exits:
			tempFile.deleteOnExit();

			try {
				in = new BufferedReader(isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin));
			} catch (Exception e) {
				oluError(13,
						"Error reopening input input properties file \"" + inputPropsFile + "\" for translation to temporary file: " + e.getMessage());
				throw e;
			}

			Properties p = new Properties();

			boolean encryptedAPassword = false;
			String s = null;

			oluNotify(19, "Checking input properties file for unencrypted password for key \"" + key + "\".");

			try {
				if (isUTF8) {
					// Persist UTF-8 BOM marker:
					outfile.print('\uFEFF');
				}

				while ((s = in.readLine()) != null) {
					// Cleared for each line so a key from an earlier line cannot match this one.
					p.clear();
					// Each line is parsed by itself to find out whether it defines key.
					p.load(new StringReader(s));
					if (p.containsKey(key)) {
						// At this point, we have property line, check if
						// encrypted password:
						String value = p.getProperty(key);

						String decryptedResult = HspJSHomePropsFactory.decrypt(value);

						// If the decrypted result equals the value, then the
						// property was not encrypted:
						if (decryptedResult.equals(value)) {
							String encryptedValue = HspJSHomePropsFactory.encrypt(value);
							encryptedAPassword = true;

							// Write out replacement encrypted property:
							outfile.println(key + ":" + encryptedValue);

							oluNotify(19,
									"Unencrypted password found for key \"" + key + "\", encrypting password and replacing line with: " + key + ":" + encryptedValue);
						} else {
							// Transfer non target line to new output file:
							outfile.println(s);
						}
					} else {
						// Transfer non target line to new output file:
						outfile.println(s);
					}
				}
			} catch (Exception e) {
				// Write errors are logged here, not thrown.
				RuntimeException x = new RuntimeException("Error occurred writing temporary properties file \"" + tempFile.getAbsolutePath() + "\": " + e.getMessage());
				oluError(13, x.getMessage());
			}

			// At this point, entire properties file written. If we
			// encrypted a password, then replace original input
			// properties file with new encrypted input properties
			// file. If no password was encrypted then just alert user
			// that nothing changed:

			if (!encryptedAPassword) {
				oluNotify(19,
						"No unencrypted passwords were found for key \"" + key + "\", leaving input properties file \"" + inputPropsFile + "\" unchanged.");

				return;
			}

			// Else copy new properties file over old one:

			if (!f.canWrite()) {
				oluError(13, "Cannot write new properties file with generated password, no write permission for \""
						+ f.getAbsolutePath() + "\".");
			}

			try {
				oluNotify(19, "Attempting to replace input properties file \"" + inputPropsFile + "\" with encrypted value for key \"" + key + "\"...");
				// The file is copied rather than renamed, so the original path is kept and only
				// its contents are replaced.
				FileUtils.copyFile(tempFile, f);
				oluNotify(19, "Replacement successful.");
			} catch (Exception e) {
				RuntimeException x = new RuntimeException(
						"Failed to move generated properties file \"" + tempFile.getAbsolutePath() + "\" to existing file \"" + inputPropsFile + "\": " + e.getMessage());
				oluError(13, x.getMessage());
				logger.throwing(x);
				throw x;
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				oluError(13,
						"Exception occurred closing input source properties file \"" + f.getAbsolutePath() + "\": " + e.getMessage());
			}

			try {
				if (outfile != null) {
					outfile.close();
				}
			} catch (Exception e) {
				oluError(13,
						"Exception occurred closing output properties file \"" + tempFile.getAbsolutePath() + "\": " + e.getMessage());
			}

			// Removes the temporary file on every exit once it has been created. deleteOnExit
			// covers the case where this delete fails.
			try {
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				oluError(13,
						"Exception occurred deleting temporary output properties file \"" + tempFile.getAbsolutePath() + "\": " + e.getMessage());
			}
		}
	}

	/**
	 * <p>
	 * This method is called to set the RDB connection info for the INPUT data
	 * source based upon the current connected application. This will not test
	 * the connection info obtained.
	 * </p>
	 * 
	 * @param hspJS
	 *            This is a HspJS instance connected to the target application.
	 */
	private void setJDBCConnectionInfoFromCurrentApp(HspJS hspJS) {
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");

		// Overwrites all five input values whatever the matching Specified flags say; those flags
		// are left unchanged.
		rdbInputCatalog = hspJS.getAppProperty("JDBC_CATALOG");

		rdbInputDriver = hspJS.getAppProperty("JDBC_DRIVER");

		rdbInputUrl = hspJS.getAppProperty("JDBC_URL");

		rdbInputUserName = hspJS.getAppProperty("JDBC_USERNAME");

		rdbInputPassword = hspJS.getAppProperty("JDBC_PASSWORD");
	}

	/**
	 * <p>
	 * This method is called to set the RDB connection info for the OUTPUT data
	 * source based upon the current connected application. This will not test
	 * the connection info obtained.
	 * </p>
	 * 
	 * @param hspJS
	 *            This is a HspJS instance connected to the target application.
	 */
	private void setExportJDBCConnectionInfoFromCurrentApp(HspJS hspJS) {
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");

		// Reads the same application properties as the input side, so input and export connections
		// resolve to the same settings.
		rdbExportCatalog = hspJS.getAppProperty("JDBC_CATALOG");

		rdbExportDriver = hspJS.getAppProperty("JDBC_DRIVER");

		rdbExportUrl = hspJS.getAppProperty("JDBC_URL");

		rdbExportUserName = hspJS.getAppProperty("JDBC_USERNAME");

		rdbExportPassword = hspJS.getAppProperty("JDBC_PASSWORD");
	}

	/**
	 * <p>
	 * Print method that will print text to the execution log and, when
	 * invoked as a utility, to standard out.
	 * </p>
	 * 
	 * @param message
	 *            This is the message to print.
	 */
	private void oluPrintLog(String message) {
		// When logFile is null and the class is not invoked as a utility, the message is dropped.
		if (logFile != null) {
			logFile.print(message);
		}

		if (invokedAsUtility) {
			System.out.print(message);
		}
	}

	/**
	 * <p>
	 * Print method that will print a line of text to the execution log and,
	 * when invoked as a utility, to standard out.
	 * </p>
	 * 
	 * @param message
	 *            This is the message to print.
	 */
	private void oluPrintlnLog(String message) {
		if (logFile != null) {
			logFile.println(message);
		}

		if (invokedAsUtility) {
			System.out.println(message);
		}
	}

}
