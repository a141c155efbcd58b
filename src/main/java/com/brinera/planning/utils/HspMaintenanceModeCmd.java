/*
 * Command-line utility that logs into a planning application as the given user and sets the
 * application's login level to ALL_USERS, ADMINISTRATORS or OWNER. main strips an optional leading
 * -f: password-file switch and builds the token interpreter, which the constructor loads with this
 * class's key tables. execute then prints help or validates input, reads the parameters and the
 * password, logs in, checks admin rights and hands the requested level to changeLoginLevel, which
 * saves an updated clone of the system configuration. Only a run that reaches the end of execute
 * sets completed, and main turns that into exit status 0. Progress messages go to
 * MaintenanceMode.log through ulogger.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.UtilityLogger;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;

/**
 * The purpose of this utility is to update the Application maintenance mode to enable use of the application for either All users,
 * Administrators, or Owner.
 */
public class HspMaintenanceModeCmd
{
  /**
   * Holds the parsed /KEY=value tokens; assigned and configured in the constructor before execute
   * reads from it.
   */
  private TokenBasedCommandLineInterpreter tbClInterpreter = null;
  
  private String userName;
  private String appName;
  private String password;

  // ability to pass the password file
  private static boolean isFileMode = false;
  // used for only passing the password file
  private static String passwordFile = "";
  private String LOG_FILE_NAME = "MaintenanceMode.log";
  /**
   * Built per instance from the planning log directory and the platform file separator.
   */
  private String LOG_FILE = HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator") + LOG_FILE_NAME;
  private UtilityLogger ulogger =  new UtilityLogger(LOG_FILE, true, true, true); 
  private String loginLevelStr;
  /**
   * Set true only as the last step of execute; main reads it to choose the exit status.
   */
  private boolean completed = false;

  private static final String ALL_USERS = "ALL_USERS";
  private static final String ADMINISTRATORS = "ADMINISTRATORS";
  private static final String OWNER = "OWNER";

  private static final String[] mandatoryKeys =
  {
    "/A",    // [0] - app name.
    "/U",    // [1] - user name.
    "/LL"   // [2] - login level
  };

  /**
   * Order matters: initializeParameters and execute fetch values by position, [0] through [4].
   */
  private static final String[] inputKeys =
  {
    "/A", // [0] - app name.
    "/U",    // [1] - user name.
    "/LL",   // [2] - login level
    "/DEBUG",    // [3] - debug
    "/HELP"    // [4] - usage
  };

  /**
   * A single empty combination, handed to the interpreter in the constructor.
   */
  private static final String[][] invalidKeyCombination =
  {
                          {} 
  };

  private static final String[] usgHelp = 
  {
    "Usage: MaintenanceMode.cmd [-f:<passwordFile>] /A=app,/U=admin, {[/LL=ALL_USERS]|[/LL=ADMINISTRATORS]|[/LL=OWNER]},/DEBUG,/HELP=Y",
    "   Ex: MaintenanceMode.cmd [-f:<passwordFile>] /A=app1,/U=admin,/LL=ADMINISTRATORS"
  };

  private static final String[] cmpltHelp = {
    "Usage: MaintenanceMode.cmd \n" +
    "      Update the application maintenance mode to enable use of the application for either All users, Administrators, or Owner.\n" +
    "   Options:\n" +
    "      [-f:<passwordFile>]=path of password file\n" +
    "      /A=app - application name {Mandatory}\n" +
    "      /U=user - name of the administrator who will be executing the utility {Mandatory}\n" +
    "      /LL=loginLevel - enable use of the application for the login level {Mandatory}\n" +
    "          Valid loginLevel: {" + ALL_USERS + "|" + ADMINISTRATORS + "|" + OWNER + "}\n" +
    "      /DEBUG=true|false - used to run the utility in debug mode {Default:false}\n" +
    "      /HELP=Y - see the descriptive help\n" +
    "   Ex: MaintenanceMode.cmd /A=app1,/U=admin,/LL=ADMINISTRATORS"
  };
  
  public static void main(String[] arg)
  {
    try
    {
      // first argument could be the password file switch
      if(arg != null && arg.length > 0)
      {
        // Case-insensitive check of the first three characters, so "-F:pw.txt" sets passwordFile
        // to "pw.txt".
        if(arg[0].regionMatches(true, 0, "-f:", 0, 3))
        {
          passwordFile = arg[0].substring(3);
          isFileMode = true;
          // The interpreter parses the array returned here, not the original arguments.
          arg = HspPasswordUtil.arrayCopy(arg);
        }
      }
      
      TokenBasedCommandLineInterpreter tbClInterpreter = new TokenBasedCommandLineInterpreter(arg, HspMaintenanceModeCmd.usgHelp);
      HspMaintenanceModeCmd cmdLineUtil = new HspMaintenanceModeCmd(tbClInterpreter);
      cmdLineUtil.execute();
      // execute returns normally on help, invalid input or a non-admin user without setting
      // completed, so those runs reach the exit status 1 below.
      if(cmdLineUtil.completed)
      {
        System.exit(0);
      }
    }
    catch(Exception ex)
    {
      // Covers login failures and the IllegalArgumentException raised for an unrecognized /LL
      // value.
      ex.printStackTrace();
    }
    // The exit status is 1 on every path that does not complete the run.
    System.exit(1);
  }

  public HspMaintenanceModeCmd(TokenBasedCommandLineInterpreter atbClInterpreter)
  {
    tbClInterpreter = atbClInterpreter;
    // Key tables must be registered here, before execute asks the interpreter for help or
    // validation.
    tbClInterpreter.setInputKeys(inputKeys);
    tbClInterpreter.setInvalidKeyCombination(invalidKeyCombination);
    tbClInterpreter.setMandatoryKeys(mandatoryKeys);
    tbClInterpreter.setUsageHelp(usgHelp);
    tbClInterpreter.setCmpltHelp(cmpltHelp);
  }

  private void initializeParameters()
  {
    appName = (String) tbClInterpreter.getValue(HspMaintenanceModeCmd.inputKeys[0]);
    userName = (String) tbClInterpreter.getValue(HspMaintenanceModeCmd.inputKeys[1]);
    loginLevelStr = (String) tbClInterpreter.getValue(HspMaintenanceModeCmd.inputKeys[2]);
    Object debugObj = tbClInterpreter.getValue(HspMaintenanceModeCmd.inputKeys[3]);
    
    boolean debug = false;
    // /DEBUG is optional; when present, Boolean.valueOf yields true only for "true" in any case,
    // and HspLogger.setDebug is called only in this branch.
    if(debugObj != null)
    {
      debug = Boolean.valueOf((String) debugObj).booleanValue();
      HspLogger.setDebug(debug);
    }

    // Which source is used depends on the static flag main sets from the -f: switch.
    if(! isFileMode)
    {
      password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
    }
    else
    {
      password = HspPasswordUtil.getPasswordFromFile(passwordFile);
    }

    ulogger.logger("");
    ulogger.logger("Maintenance mode cmd...start");
    ulogger.logger("");
    
    ulogger.logger("Inputs: Username=" + userName + ", Application=" + appName + ", Loginlevel=" + loginLevelStr + ", debug=" + debug);
  }

  private void execute()
      throws Exception
  {
    // Checked before validation, so /HELP=Y prints the full help whatever the validation result
    // would be.
    if("Y".equalsIgnoreCase((String) tbClInterpreter.getValue(HspMaintenanceModeCmd.inputKeys[4])))
    {
      tbClInterpreter.printHelp();
      return;
    }

    if(!tbClInterpreter.isCommandInputValid())
    {
      return;
    }

    // Initialize parameter values
    initializeParameters();

    HyperionPlanningBean planning = new HyperionPlanningBean();

    ulogger.logger("...logging into the application...");
    // login into the application
    planning.Login("", userName, password, appName);

    HspUser hUser = planning.getUser();
    int userId = hUser.getId();
    // Non-admins return here, before anything is changed, leaving completed false.
    boolean isAdmin = planning.isAdmin(userId);

    if(!isAdmin)
    {
      ulogger.logger("Only an application administrator or owner can change the application maintenance mode.");
      return;
    }

    ulogger.logger("...logged into the application");

    // An unrecognized /LL value throws here, after login, and the exception propagates out to
    // main.
    changeLoginLevel(planning, transformLoginLevelAsInt(loginLevelStr));

    ulogger.logger("Maintenance mode cmd...Done");
    completed = true;
    
  }

  private void changeLoginLevel(HyperionPlanningBean planning, int newLoginLevel)
      throws Exception
  {
    // Read before any change so it can be compared with the request and logged.
    int currentLoginLevel = planning.getLoginLevel();
    
    ulogger.logger("......current login level...:" + tranformLoginLevelAsString(currentLoginLevel));

    // only act when the requested level differs from the current one
    if(newLoginLevel != currentLoginLevel)
    {
      // changing to or from OWNER (3) requires the current user to be the owner
      if((newLoginLevel == 3 || currentLoginLevel == 3) && !planning.isApplicationOwner())
      {
        ulogger.logger("Only an application owner can change the application maintenance mode to Owner.");
        return; 
      }
      
      // change the login level
      HspSystemCfg clonedCfg = (HspSystemCfg) planning.getSystemCfg().cloneForUpdate();
      clonedCfg.setLoginLevel(planning.getUser(), newLoginLevel);
      planning.saveSystemCfg(clonedCfg);

      // Re-reads the level after the save, so the log shows the stored value rather than the
      // requested one.
      ulogger.logger("..........new login level...:" + tranformLoginLevelAsString(planning.getLoginLevel()));
      // Warnings are logged only when the level is raised. For example, ALL_USERS (0) to
      // ADMINISTRATORS (2) logs the interactive-users message, and a move to 3 logs the one that
      // includes administrators. Lowering the level logs no warning.
      if(currentLoginLevel < newLoginLevel)
      {
        if(newLoginLevel == 2)
        {
          ulogger.logger("All Interactive Users and Planners will be logged off the application!");
        }
        else
        {
          ulogger.logger("All Administrators, Interactive Users and Planners will be logged off the application!");
        }
      }
    }else
    {
      ulogger.logger("The current login level is the same as the requested login level. No change will be made.");
    }
    
  } 
  
  /**
   * Planner and interactive levels both map to ALL_USERS. Any other value throws, which aborts
   * changeLoginLevel at its first log line.
   */
  private String tranformLoginLevelAsString(int loginLevel)
  {
    switch(loginLevel)
    {
      case HspConstants.LOGIN_LEVEL_PLANNER:  
      case HspConstants.LOGIN_LEVEL_INTERACTIVE: 
        return ALL_USERS;

      case HspConstants.LOGIN_LEVEL_ADMIN: 
        return ADMINISTRATORS;

      case HspConstants.LOGIN_LEVEL_OWNER: 
        return OWNER;
    }
    throw new IllegalArgumentException("Invalid login level...:" +  loginLevel);
  } 

  /**
   * Matching ignores case, so "owner" gives 3. A null argument throws NullPointerException at the
   * first comparison.
   */
  private int transformLoginLevelAsInt(String loginLevel)
  {
    if(loginLevel.equalsIgnoreCase(ALL_USERS))
    {
      return 0;
    }else if(loginLevel.equalsIgnoreCase(ADMINISTRATORS))
    {
      return 2;
    }else if(loginLevel.equalsIgnoreCase(OWNER))
    {
      return 3;
    }
    throw new IllegalArgumentException("Invalid login level...:" + loginLevel);
  } 
}
