/*
 * Command-line tool that signs in to a Planning application and pushes data through a named
 * application mapping, optionally clearing the target range first. main calls preProcess and then
 * doProcess. preProcess parses the switches, reads the password, sends System.out and System.err
 * into an appending log file and resolves the application name. doProcess logs in, checks the
 * user's role, runs the copy, reports the job status and logs off. The original console streams
 * are kept in fields so logMessage can echo to the console and main can restore them before
 * exiting. A request for help is signalled by a RuntimeException whose message main recognizes.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspUser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

public class HspPushDataUtil {

    /**
     * Created under the directory returned by HspUtils.getEPMPlanningLogLocation and appended to
     * across runs.
     */
    private static final String LOG_FILE_NAME = "PushData.log";
    /**
     * Message of the exception showHelp always throws; main compares against it so the help
     * request is not logged as an error.
     */
    private static final String SHOWING_USAGE = "showing usage";

	private String loginName;
	private String appName;
	private String mappingName;
    /**
     * Set by any argument starting with /C; false means data is pushed without clearing the target
     * range.
     */
    private boolean clearRegion = false;

	private String passwordFile;
	private String password;
    /**
     * Set only when the first argument carries the -f: prefix; getPassword then reads passwordFile
     * instead of prompting.
     */
    private boolean isPasswordInFile = false;


    private HspBaseMsgs hspMsgs;
    private HspJSHome hspJSHome;
    /**
     * Auto-flushing stream that replaces System.out and System.err after redirection; it stays
     * null until initFileLogger succeeds.
     */
    private PrintStream fileLogger;
    /**
     * Console streams captured just before redirection; they stay null if argument parsing fails,
     * and then main has nothing to restore.
     */
    private PrintStream defSysOut;
    private PrintStream defSysErr;


    /**
     * Executes the command-line tool.
     */
	public static void main(String[] args) {

        // Any Throwable, including the help request, ends with exit code 1. Only a normal return
        // from doProcess yields 0, even when doProcess only logged a permission or mapping
        // problem.
        int exitCode = 0;
    	HspPushDataUtil hspCmd = new HspPushDataUtil();

        try {
            hspCmd.preProcess(args);
            hspCmd.doProcess();

        } catch (Throwable e1) {
            if (!SHOWING_USAGE.equals(e1.getMessage())) {
                // This runs before the finally block restores the streams, so once redirection has
                // happened the stack trace lands in the log file.
                hspCmd.logMessage(e1);
            }
            exitCode = 1;

        } finally {
            if (hspCmd.defSysOut != null) {
                System.setOut(hspCmd.defSysOut);
            }
            if (hspCmd.defSysErr != null) {
                System.setErr(hspCmd.defSysErr);
            }

            // Placed in finally after the streams are restored, so the process ends here whether
            // or not an exception was thrown.
            System.exit(exitCode);
        }
	}


    /**
     * Redirects standard logging to the file-based logger.
     * Console messages are still sent to the original System.out.
     */
    private void redirectStandardLoggingToFileLogger() throws Exception {

        // Saved before the swap so the originals stay reachable for console echoes and for
        // restoring in main.
        defSysOut = System.out;
        defSysErr = System.err;

        initFileLogger(LOG_FILE_NAME);

        if (fileLogger != null) {
            System.setOut(fileLogger);
            System.setErr(fileLogger);
        }
    }


    /**
     * Creates a file logger and loads the localized messages.
     * @param logFileName The name of the log file.
     */
    private void initFileLogger(String logFileName) throws Exception {

        HspUtils.verifyArgumentNotNull(logFileName, "logFileName");

        File logFile = new File(HspUtils.getEPMPlanningLogLocation() + File.separator + logFileName);

        // Creating the file ahead of time does no harm because the stream below opens it in append
        // mode, which keeps output from earlier runs.
        if ((logFile != null) && (!logFile.exists())) {
            logFile.createNewFile();
        }

        // These lines run before System.out is replaced, so the log path is shown on the real
        // console.
        System.out.println("");
        System.out.println("Logs will be redirected to : " + logFile.getAbsolutePath());
        fileLogger = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile, true)), true);

        // Initialize localized messages
        hspMsgs = HspMsgsLoader.getHspMsgs(Locale.getDefault());
    }


    /**
     * Parses arguments, redirects standard logging and validates arguments.
     */
    private void preProcess(String[] args) throws Exception {

        // Parsing comes first so usage errors, help and the password prompt appear on the real
        // console before output is redirected.
        parseArgs(args);

        // Redirect standard logging to file and initialize vital objects
        redirectStandardLoggingToFileLogger();
        // Must be set before validateArgs, which looks the application up through this home.
        hspJSHome = HspJSHomeImpl.getStaticHome();

        // Validate arguments
        validateArgs();
    }


    /**
     * Parse program arguments.
     */
    private void parseArgs(String[] args) throws Exception {

        boolean invalidArgs = false;
        boolean showUsage = false;

        // is the first argument the password file?
        if (args != null && args.length > 0 && args[0].regionMatches(true, 0, "-f:", 0, 3)) {
            // The -f: prefix is matched case-insensitively and only in the first argument; the
            // rest of the argument is the path, so "-f:pwfile" gives "pwfile".
            passwordFile = args[0].substring(3);
            isPasswordInFile = true;
            args = HspPasswordUtil.arrayCopy(args);
        }

        // parse the remaining arguments
        for (int i = 0; i < args.length; i++) {

            String arg = args[i];
            // Null entries are skipped rather than treated as unrecognized.
            if (arg == null) {
                continue;
            }
            else if (arg.regionMatches(true, 0, "/A:", 0, 3)) {
                // Prefix matches ignore case, so "/a:Plan1" also sets appName to "Plan1"; a
                // repeated switch overwrites the earlier value.
                appName = arg.substring(3);
            }
            else if (arg.regionMatches(true, 0, "/U:", 0, 3)){
                loginName = arg.substring(3);
            }
            else if (arg.regionMatches(true, 0, "/M:", 0, 3)){
                mappingName = arg.substring(3);
            }
            else if (arg.regionMatches(true, 0, "/C", 0, 2)){
                // Only the first two characters are compared, so "/c" or "/Clear" also turns
                // clearing on.
                clearRegion = true; //default is to append data
            }
            else if (arg.equalsIgnoreCase("/?")){
                showUsage = true;
            }
            else {
                // Parsing stops at the first unknown option, so later switches are not read; the
                // usage line is printed afterwards.
                System.err.println("Unrecognized option: " + arg);
                invalidArgs = true;
                break;
            }
        }

        // The required-switch checks are skipped when /? was given, so help is shown without error
        // messages.
        if (((appName == null) || (appName.trim().length() == 0)) && (!showUsage)) {
            System.err.println("A source application name must be specified with the /A: switch.");
            invalidArgs = true;
        }
        if (((loginName == null) || (loginName.trim().length() == 0)) && (!showUsage)) {
            System.err.println("A user name must be specified with the /U: switch.");
            invalidArgs = true;
        }
        if (((mappingName == null) || (mappingName.trim().length() == 0)) && (!showUsage)) {
            System.err.println("An application mapping name must be specified with the /M: switch.");
            invalidArgs = true;
        }

        // showHelp prints the full option list only for /? and otherwise just the usage line. It
        // always throws, so the password is requested only for a complete and valid command line.
        if (args.length == 0 || invalidArgs || showUsage) {
            showHelp(showUsage);
        }

        getPassword();
    }


    /**
     * Reads the password from a file or prompt.
     */
    private void getPassword() {

        if (!isPasswordInFile) {
            // Standard input is never redirected, so the interactive prompt still works.
            password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
        } else {
            password = HspPasswordUtil.getPasswordFromFile(passwordFile);
        }

    }


    /**
     * Validate arguments.
     */
    private void validateArgs() throws Exception {
        // The typed name is replaced by the name held in the matching application entry, and that
        // name is the one later passed to Login.
        appName = validateApp(appName);
    }


    /**
     * Show help.
     */
    private static void showHelp(boolean listOptions) {

        System.out.println("");
        System.out.println("Usage: PushData [-f:<passwordFile>] /U:username /A:sourceApplication /M:applicationMapping [/C]");

        if (listOptions) {
        	System.out.println("");
            System.out.println("Options:");

            System.out.println("      -f:<passwordFile>              Optional: If an encrypted password file is set up, use as the first parameter in the command");
            System.out.println("                                     line to read the password from the full file path and name specified in passwordFile.");

            System.out.println("      /U:username                    The username of the Planning administrator.");
            System.out.println("      /A:sourceApplication           The name of the source Planning application from which to push data.");
            System.out.println("      /M:applicationMapping          The name of the application mapping that defines the push data range.");
            System.out.println("      /C                             Optional: Clears the data range in the target reporting application before pushing data.");
            System.out.println("");
        }

        throw new RuntimeException(SHOWING_USAGE);
    }


    /**
     * Process application mapping.
     */
	private void doProcess() throws Exception {

	    HyperionPlanningBean planning = new HyperionPlanningBean(hspJSHome);

        try {
            planning.initialize();
            planning.Login("", loginName, password, appName);
            HspUser loggedInUser = planning.getUser();

            // A user who is neither owner nor administrator gets a console message and no copy
            // runs. The method still returns normally, so the exit code stays 0.
            if (!loggedInUser.isApplicationOwner() && !loggedInUser.isPlanningAdministrator()) {

                logMessage("User is not Application Owner or Administrator.", true);
            } else {

                HspCubeLink cubeLinkObj = planning.getCubeLink(mappingName);
                if ( cubeLinkObj != null) {
                    // The confirmation goes only to the log file; OPT1 is chosen when /C was given
                    // and OPT2 otherwise.
                    logMessage("Application mapping (" + cubeLinkObj.getName() + "): " +
                            (clearRegion ?
                             hspMsgs.MSG_CONFIRM_PUSH_DATA_OPT1 :
                             hspMsgs.MSG_CONFIRM_PUSH_DATA_OPT2)
                            , false);

                    // job status 2: data copied, 3: copy failed
                    int jobStatus = planning.copyReportingData(cubeLinkObj, clearRegion, true, false);
                    // Any status other than 2 or 3 produces no message.
                    if (jobStatus == 2) {
                        logMessage("Application mapping (" + cubeLinkObj.getName() + "): " + hspMsgs.MSG_REPORTING_DATA_COPIED, true);
                    }  else if (jobStatus == 3) {
                        // The mapping name is substituted for the %MAPPING_NAME% placeholder in
                        // the localized text.
                        logMessage(HspCSM.replaceText(hspMsgs.MSG_REPORTING_DATA_FAILED, "%MAPPING_NAME%", cubeLinkObj.getName()), true);
                    }
                } else {
                    // An unknown mapping is reported but not thrown, so main still exits with 0.
                    logMessage("Invalid Application Mapping : " + mappingName, true);
                }
            }

        } catch (HspRuntimeException hre) {

            // On a validation failure the wrapper is logged with the mapping name and its inner
            // exception is rethrown, so main logs the inner one. Other HspRuntimeExceptions pass
            // through unchanged.
            if ("MSG_CL_ERROR_VALIDATION_FAILED".equals(hre.getResourceKey())) {
                logMessage("Application mapping (" + mappingName + "): " + hre, true);
                throw (HspRuntimeException)hre.getInnerException();
            } else {
                throw hre;
            }
        } finally {
            // Because this is in finally, the session is closed after success or failure, but only
            // when the bean reports a valid session.
            if(planning != null && planning.IsValid()){
                planning.LogOff();
            }
        }
	}


    /**
     * Validate source app name.
     *
     * @param appName The name of the source application.
     * @return The name of the matching application entry.
     * @throws InvalidApplicationException If no application with the name exists.
     */
	private final String validateApp(String appName) throws InvalidApplicationException {

        HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
        // An unknown name yields no entry and becomes an InvalidApplicationException carrying the
        // typed name.
        if (appEntry != null) {
            return appEntry.getName();
        }
        throw new InvalidApplicationException(appName);
    }


    /**
     * Log a message to the file logger, if defined, otherwise to System.out.
     *
     * @param msg       The message to log.
     * @param logToConsole If true, also logs to the original System.out.
     *                     If false, logs only to the log file.
     */
    private void logMessage(String msg, boolean logToConsole) {

        // fileLogger is null only when preProcess failed before the log file was opened; the
        // timestamped line then goes to whatever System.out currently is.
        if (fileLogger != null) {
            fileLogger.println("[" + new Date() + "]: " + msg);
        } else {
            System.out.println("[" + new Date() + "]: " + msg);
        }

        // The console copy carries no timestamp and is skipped until the original stream has been
        // saved.
        if (logToConsole && defSysOut != null) {
            defSysOut.println(msg);
        }
    }


    /**
     * Log the specified throwable's message and print its stack trace to standard error.
     */
    private void logMessage(Throwable t) {

        logMessage(t.getLocalizedMessage(), true);
        // printStackTrace writes to System.err, which is the log file once redirection has
        // happened.
        t.printStackTrace();
    }
}
