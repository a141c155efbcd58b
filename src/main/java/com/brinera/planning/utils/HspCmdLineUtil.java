package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.UtilityLogger;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses supply parseArgs, showHelp and doProcess. doMain runs them in a fixed order and ends
 * the JVM with 0 on success or 1 on any Throwable.
 */
public abstract class HspCmdLineUtil {
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  private UtilityLogger ulogger;
  
  /**
   * See comment for 'isPasswordInFile'
   */
  private String passwordFile = "";
  
  /**
   * boolean that indicates if the password is read from a file as opposed to being
   * entered at the prompt
   */
  private boolean isPasswordInFile = false;
  
  /**
   * boolean which indicates if the help is to be displayed or not.
   */
  protected boolean showHelp = false;

  /**
   * String array of user supplied arguments.
   */
  protected String[] args;
  
  /**
   * The password for the task to process.
   */
  protected String password;

  /**
   * Boolean indicating whether the supplied arguments are invalid.
   */
  protected boolean invalidArgs;

  /**
   * The Hyperion Planning Base Messages.
   */
  protected HspBaseMsgs hspMsgs;
  
  /**
   * A reference to object which can be used to obtain HspJS instances.
   **/
  protected HspJSHome hspJSHome;
  
  /**
   * The name of the log file.
   */
  private String logFileName;

  /**
   * Constructor.
   *
   * @param useLogger whether to log to a utility log file
   * @param logFileName logFileName
   */
  public HspCmdLineUtil(boolean useLogger, String logFileName) {
    if (useLogger) {
      this.logFileName = logFileName;
      // A log file name is only required when useLogger is true.
      HspUtils.verifyArgumentNotNull(logFileName, "logFileName");
    }
      
    init(useLogger);    
  }
  
  /**
   * Initializer.
   */
  private void init(boolean useLogger) {
    if (useLogger) {
      String logFileLoc=HspUtils.getEPMPlanningLogLocation() + File.separator +  logFileName;
      ulogger = new UtilityLogger(logFileLoc, true, true, true);
    }  
    
    hspMsgs = HspMsgsLoader.getHspMsgs(Locale.getDefault());
  }
  
  /**
   * Validates the specified application.
   *
   * @param appName the application to validate
   *
   * @return the name of the valid application
   *
   * @exception InvalidApplicationException InvalidApplicationException
   */
  protected final String validateApp(String appName)
    throws InvalidApplicationException {
    HspUtils.verifyArgumentNotNull(appName, "appName");

    HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(
      appName);
    
    if (appEntry != null) {
      return appEntry.getName();
    }

    throw new InvalidApplicationException(appName);
  }

  private void prePasswordProcessing(String[] args) {
    if ((args != null) && (args.length > 0)) {
      // Only the first argument is checked. "/?" requests help, and "-f:" (any case) names the
      // password file from its fourth character on. Null or empty args mark the arguments invalid.
      if (args[0].equalsIgnoreCase("/?")) {
        showHelp = true;
      } else if (args[0].regionMatches(true, 0, "-f:", 0, 3)) {
        passwordFile = args[0].substring(3);
        isPasswordInFile = true;
        this.args = HspPasswordUtil.arrayCopy(args);
      } else {
        this.args = args;
      } 
    } else {
      invalidArgs = true;
    }
  }  
  
  private void postPasswordProcessing() {
    if (!isPasswordInFile) {
      this.password = HspPasswordUtil.getPassword(System.in,
        "Enter password: ");
    } else {
      this.password = HspPasswordUtil.getPasswordFromFile(passwordFile);
    }
  }

  /**
   * Method is used for logging messages.
   *
   * @param msg message to log
   */
  protected void logMessage(String msg) {
    if (ulogger != null) {
      ulogger.logger(msg);
    } else {
      // Without a utility log, messages go to the ODL logger at FINER, prefixed with the current
      // time.
      logger.finer(new Date() + " :: " + msg);
    }
    
  }

  /**
   * Method is used for logging errors.
   *
   * @param exp exception to log.
   */
  protected void logMessage(Throwable exp) {
    logMessage(exp.getLocalizedMessage());
    logger.finer(exp);
  }

  
  /**
   * Method used to display the help when specified.
   */
  private void showHelpInternal() {
    // The subclass's showHelp runs on every check, even when no help was asked for, so it must
    // test showHelp or invalidArgs itself. A help request also exits with 1.
    showHelp();

    if (invalidArgs || showHelp) {
      
      System.exit(1);
    }
  }
  
  /**
   * Parse the command line parameters.
   *
   * @param args list of program arguments
   *
   * @exception Exception Exception
   */
  private void parseArgsInternal(String[] args) throws Exception {
    prePasswordProcessing(args);
    // Checked before getting the home, so "/?" or missing arguments exit without connecting.
    showHelpInternal();
    hspJSHome = HspJSHomeImpl.getStaticHome();
    parseArgs();
    // parseArgs may set invalidArgs or showHelp; this check comes before the password prompt.
    showHelpInternal();
    postPasswordProcessing();
    showHelpInternal();
  }
  
  /**
   * Method used to perform the main processing.
   *
   * @exception Exception Exception
   */
  private void doProcessInternal()
    throws Exception {
   
    try {
      doProcess();
    } catch (Exception exp) {      
      // doMain logs the same exception again when it catches the rethrow.
      logMessage(exp);
      throw exp;
    }    
    
  }
  
  protected void doMain(String[] args)  {        
    try {      
      parseArgsInternal(args);
      doProcessInternal();
      System.exit(0);
    } catch (Throwable exp) {                
      logMessage(exp);
      System.exit(1);
    }    
  }
  
  /**
   * Parse the command line parameters. These will be different per utility.
   *
   * @exception Exception Exception
   */
  protected abstract void parseArgs() throws Exception;
  
  /**
   * Method used to display the help when specified.
   */
  protected abstract void showHelp();

  /**
   * Method used to perform the main processing.
   *
   * @exception Exception Exception
   */
  protected abstract void doProcess()
    throws Exception;  
  
}
