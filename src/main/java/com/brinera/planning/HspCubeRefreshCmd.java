/*
 * Runs a cube refresh from the command line. main first handles an optional leading -f:
 * password-file argument, then parseArgs fills the static option fields and decides whether to
 * exit early with usage or help text. A password is read only when a user name is present, from
 * the console or from the file. A planning bean is then obtained, in-process with /L or from the
 * RMI registry otherwise, logged in against localhost and asked to refresh with the parsed flags
 * and the filter value chosen through filterArray. LogOff runs in a finally block, and the exit
 * code is 0 on success and 1 on a parse error or any exception.
 */
package com.brinera.planning;

import com.brinera.planning.utils.HspPasswordUtil;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class HspCubeRefreshCmd {

	/**
	 * Set by /DEBUG; it only adds a stack trace to a failure message.
	 */
	private static boolean debug = false;
 	/**
 	 * user and app stay null until /U: or /A: is seen; parseArgs rejects a run that leaves either
 	 * of them null.
 	 */
 	private static String user = null;
	private static String app = null;
	private static String password = null;
	/**
	 * passwordFile holds the text after -f:, and isFileMode switches main from the console prompt
	 * to reading that file.
	 */
	private static boolean isFileMode = false;
	private static String passwordFile = "";
	
	private static String hostName = "localhost";

	private static String command = "HspCubeRefreshCmd";
	
	/**
	 * /L sets this and /-L clears it; when false, the bean comes from the RMI registry on
	 * defaultRmiPort.
	 */
	private static boolean useLocalBean = false;
	/**
	 * Index 0 to 4 into filterArray, written by the /F forms and by getFilter; -1 appears only on
	 * an invalid /F, which also ends parsing with an error, so main never indexes with it.
	 */
	private static int filter = 0;
	/**
	 * create is true for /C and false for /R or by default; processDB, updateCDF and filter decide
	 * whether there is any work, and parseArgs refuses to run when all three are off.
	 */
	private static boolean processDB = false;
	private static boolean create = false;
	private static boolean updateCDF = false;
	private static boolean showHelp = false;
	
	/**
	 * Overwritten by /RMIPORT: and used only for the registry lookup when /L is not given.
	 */
	private static int defaultRmiPort = 11333;
	
	private static final String EMPTY_STRING = "";
	
	
	public static void main(String[] args) {
		int errorCode = 0;
		// -f: is recognised, case-insensitively, only as the first argument; parseArgs has no case
		// for it, so any -f: argument it still receives fails as an unrecognized option.
		if (args != null && args.length > 0) {
			if (args[0].regionMatches(true, 0, "-f:", 0, 3)) {
				passwordFile = args[0].substring(3);
				isFileMode = true;
				args = HspPasswordUtil.arrayCopy(args);
			}
		}
		errorCode = parseArgs(args);
		// showHelp is also set when none of /D, /J or /F is given, so such a run prints usage and
		// help and exits 0 without refreshing, unless an argument error raised the code to 1.
		if (errorCode != 0 || showHelp) {
			System.exit(errorCode);
		}
		// The password is read only when a user name was given.
		if (user == null || user.length() == 0) {
		} else {
			if (!isFileMode) {
				password = HspPasswordUtil.getPassword(System.in, "Enter administrator password: ");
			} else {
				password = HspPasswordUtil.getPasswordFromFile(passwordFile);
			}
		}

		HspUtilitiesInterface bean = null;
		
		try {
			if (!useLocalBean) {
				bean = getPlanningBean(defaultRmiPort);
			} else {
				bean = new HyperionPlanningBean();
			}
			// Arguments were validated before this point, so filter is 0 to 4 here; for example,
			// /FSV gives index 4.
			if (bean != null) {
				bean.Login(hostName, user, password, app);
				bean.runCubeRefresh(create, processDB, updateCDF, filterArray[filter]);
			}
		  System.out.println("Cube refresh completed successfully.");
		} catch (Exception e) {
			System.err.println("Cube refresh failed with error: " + e);
			if (debug) {
				e.printStackTrace();
			}
			errorCode = 1;
		} finally {
			// Errors from LogOff are swallowed so they cannot change the exit code already
			// decided.
			try {
				if(bean != null) {
					bean.LogOff();
				}
			} catch (Exception e) {}
		}
		System.exit(errorCode);
	}
	
	/**
	 * Looks up the HspBeanFactory binding in the registry on the given port of the local host and
	 * asks it for a new bean; RemoteException and NotBoundException propagate to main, which
	 * reports them and exits with 1.
	 */
	private static HspUtilitiesInterface getPlanningBean(int rmiPort) throws RemoteException, NotBoundException {
		HspUtilitiesInterface planning = null;
		Registry registry = LocateRegistry.getRegistry(rmiPort);
		HyperionPlanningBeanFactory factory =  (HyperionPlanningBeanFactory) registry.lookup("HspBeanFactory");
		planning = factory.createPlanningBean();
		return planning;
	}
	
	
	/**
	 * Prints the parsed option values; /R is shown as the inverse of create, and the filter index
	 * is named in the same 0 to 4 order used by filterArray.
	 */
	private static void printOptions() {
		System.out.println(EMPTY_STRING);
		System.out.println("Option /A Value: " + app);
		System.out.println("Option /U Value: " + user);
		System.out.println("Option /C Value: " + (create ? "True" : "False"));
		System.out.println("Option /R Value: " + (!create ? "True" : "False"));
		System.out.println("Option /D Value: " + processDB);
		System.out.println("Option /J Value: " + updateCDF);
		System.out.println("Option /L Value: " + useLocalBean);
		System.out.println("Option /RMIPORT Value: " + defaultRmiPort);
		String filterValue = "FILTER_NO_OP";
		if (filter == 1) filterValue = "FILTER_STANDARD";
		else if (filter == 2) filterValue = "FILTER_SHARED";
		else if (filter == 3) filterValue = "FILTER_VALIDATE";
		else if (filter == 4) filterValue = "FILTER_SHARED_VALIDATE";
		System.out.println("Option /F Value: " + filterValue);
	}
	
	private static void showHelp() {
		System.out.println(EMPTY_STRING);
		System.out.println("Options:");
		System.out.println(" \t  -f:       Path to password file");
		System.out.println("      /A       Hyperion Planning application name");
		System.out.println("      /U       Administrator user name");
		System.out.println("      /C       Create the database outline. Use /C or /R not both. Turned off by default");
		System.out.println("      /R       Refresh the database outline. Use /C or /R not both. Turned on by default");
		System.out.println("All of the following can be disabled with a - (hyphen) like this: /-FV.");
		System.out.println("      /D       Process database, turned off by default");
		System.out.println("      /J       Update Custom Defined (Java) Fuctions or CDF, turned off by default");
		System.out.println("      /F       Use security filters, turned off by default. To use a particular type or a combination of filters use the S and V swiches in conjunction with /F as follows:");
		System.out.println("               /FS           Generate shared member security filters");
		System.out.println("               /FV           Validate security filters but do not save the filters");
		System.out.println("               /FSV or /FVS  Validate the shared member security filters");
		System.out.println("      /L       Connect to the local bean, Turned off by default");
		System.out.println("      /RMIPORT RMI port to bind to the remote Planning bean. Use with /-L option");
		System.out.println("      /DEBUG   Print debug statements, Turned off by default");
	}

	/**
	 * command defaults to the class name and can be replaced with /COMMAND:.
	 */
	private static void showUsage() {
		System.out.println(EMPTY_STRING);
		System.out.println("Usage: ");
		System.out.print(command + " [-f:<passwordFile>] /A:appname /U:username [/RMIPORT:rmiport] [/C|/R] [/D] [/J] [/F[S|V]] [/L] [/DEBUG]");
	}
		
	/**
	 * Parses the options into the static fields and returns 1 when the arguments are invalid,
	 * otherwise 0. Usage is printed on an error or when help is requested, and the help text only
	 * when showHelp ends up true. Parsing stops at the first invalid argument or /C and /R
	 * conflict, so later arguments are left unread, and an empty or null array counts as invalid.
	 */
	private static int parseArgs(String[] args) {
		int errorCode = 0;
		boolean invalidArgs = false;
		
		boolean createSpecified = false;
		boolean refreshSpecified = false;
		
		if (args != null && args.length > 0) {
			for (int i = 0; !invalidArgs && i < args.length; i++) {
				String arg = args[i];
				if (arg == null) {
					continue;
				}
				
				// These exact and prefix checks come before the generic slash handling below,
				// which would otherwise reject /DEBUG, /COMMAND:, /A:, /U: and /RMIPORT: as
				// unknown letters.
				if (arg.equalsIgnoreCase("/DEBUG")) {
					debug = true;
					continue;
				}
				if ((arg.regionMatches(true, 0, "/COMMAND:", 0, 9))) {
					command = arg.substring(9);
					continue;
				}
				// /C and /R are mutually exclusive: the second of the pair breaks out of the loop,
				// and the check after the loop reports the conflict. For /R /C, create is left
				// false and nothing after /C is parsed.
				if (arg.equalsIgnoreCase("/C")) {
					createSpecified = true;
					if (!refreshSpecified) {
						create = true;
						continue;
					}
					// both /C and /R given: stop parsing and report below
					break;
				} else if (arg.equalsIgnoreCase("/R")) {
					refreshSpecified = true;
					if (!createSpecified) {
						create = false;
						continue;
					}
					break;
				}
				if (arg.regionMatches(true, 0, "/A:", 0, 3)) {
					app = arg.substring(3);
					continue;
				}
				if (arg.regionMatches(true, 0, "/U:", 0, 3)) {
					user = arg.substring(3);
					continue;
				}
				if(arg.regionMatches(true,0,"/RMIPORT:",0,9)) {
					try{
						// A non-numeric port marks the arguments invalid, which stops the loop at
						// its next condition check.
						defaultRmiPort = Integer.valueOf(arg.substring(9));
					} catch(NumberFormatException e) {
						invalidArgs = true;
					}
					continue;
					
				}
				if (arg.equalsIgnoreCase("/?")) {
					showHelp = true;
					continue;
				}
				// The remaining slash options are single letters, with a leading hyphen meaning
				// off.
				if (arg.startsWith("/")) {
					String option = arg.substring(1); //skip '/'
					if (option.startsWith("-")) {
						if (option.equalsIgnoreCase("-D")) {
							processDB = false;
						} else if (option.equalsIgnoreCase("-J")) {
							updateCDF = false;
						} else if (option.equalsIgnoreCase("-L")) {
							useLocalBean = false;
						} else if (option.length() > 1 && (option.charAt(1) == 'F' || option.charAt(1) == 'f')) {
							filter = 0; //reset 
							if (option.length() > 1) {
								filter = getFilter(option.substring(1)); //skip - first
								if (filter == -1) {
									invalidArgs = true;
								} else {
									filter = 0;
								}
							}
						} else 
							invalidArgs = true;
					} else {
						if (option.equalsIgnoreCase("D")) {
							processDB = true;
						} else if (option.equalsIgnoreCase("J")) {
							updateCDF = true;
						} else if (option.equalsIgnoreCase("L")) {
							useLocalBean = true;
						} else if (option.length() > 0 && (option.charAt(0) == 'F' || option.charAt(0) == 'f')) {
							// A bare /F picks the standard filter, and longer forms go through
							// getFilter, so /FS gives 2, /FV gives 3, /FVS gives 4 and /FF gives
							// -1.
							filter = 1; //standard filter by default
							if (option.length() > 1) {
								filter = getFilter(option); 
								if (filter == -1) {
									invalidArgs = true;
								}
							}
						} else {
							invalidArgs = true;
						}
					}
					continue;
				}
				// Any argument that does not start with a slash ends parsing with an error.
				invalidArgs = true;
				System.err.println("Unrecognized option: " + arg);
			}
		} else {
			invalidArgs = true;
		}

		
		// Required-field and conflict checks are skipped once an argument error or /? has been
		// seen, so only the first problem is reported.
		if (!invalidArgs && !showHelp) {
			if (refreshSpecified && createSpecified) {
				invalidArgs = true;
				System.err.println("Only one of the /C or /R options can be used, not both.");
			} else if (user == null) {
				invalidArgs = true;
				System.err.println("User name must be specified.");
			} else if (app == null) {
				invalidArgs = true;
				System.err.println("Application name must be specified.");
			}
		} 
		
		// This check runs even after an error; with no arguments at all it prints the message,
		// usage and help, and still returns 1.
		if (!processDB && !updateCDF && filter == 0) {
			System.out.println("Cube refresh not performed. One of the /D or /J or /F options must be provided.");
			showHelp = true;
		}
		
		if (invalidArgs || showHelp) {
			if (invalidArgs) {
				errorCode = 1;
			}
			showUsage();
		}
		if (showHelp) {
			showHelp();
		}
		
		return errorCode;
	}
	
	// returns an index into filterArray, or -1 for an invalid option
	private static int getFilter(String option) {
		// Returns the filter index for a string of the letters F, S and V, each allowed once in
		// any order and any case, or -1 for a repeat or any other character; it also stores the
		// result in the static filter field. S with V wins over either alone, so FVS and FSV both
		// give 4, and F alone gives 1. Callers always pass a string starting with F.
		filter = 0;
		boolean invalidArg = false;
		boolean shared = false;
		boolean validate = false;
		boolean standard = false;
		
		if(option.length() > 3)
			invalidArg = false;
		
		// The loop stops at the first bad character; a second F, as in FF, fails because standard
		// is already set.
		for(int j = 0; !invalidArg && j < option.length(); j++) {
			if(!standard && (option.charAt(j) == 'F' || option.charAt(j) == 'f')) {
				standard = true;
			} else if(!shared && (option.charAt(j) == 'S' || option.charAt(j) == 's')) {
				shared = true;
			} else if(!validate && (option.charAt(j) == 'V' || option.charAt(j) == 'v')) {
				validate = true;
			} else {
				invalidArg = true;
			}
		}
		
		if (invalidArg){
			filter = -1;
		} else if (shared && validate) {
			filter = 4;
		} else if (shared) {
			filter = 2;
		} else if (validate) {
			filter = 3;
		} else if (standard) {
			filter = 1;
		}
		
		return filter;
	}
	
	/**
	 * Values passed to runCubeRefresh, indexed by filter: 0 none, 1 standard, 2 shared, 3
	 * validate, and 4 shared with validate, following the names printOptions uses.
	 */
	private static int[] filterArray = 
		{ 	0, 
			1073741824, 
			1073741825,
			1073741826,
			1073741827	
		};	
}
