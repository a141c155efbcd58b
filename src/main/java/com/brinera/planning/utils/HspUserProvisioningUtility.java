/*
 * Command-line tool that reads its options, gets an admin password from the console or from a
 * password file, and then synchronizes users for each selected planning application. For each
 * application it logs in, checks that the caller is an application owner or planning
 * administrator, migrates identities, synchronizes users with user provisioning and finally syncs
 * Essbase with HSS. It runs once, or again and again when /R gives a period, sleeping for whatever
 * is left of each period. Messages go through the shared logger, and the process ends through
 * System.exit with status 0 or 1.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.UtilityLogger;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.sql.HspUser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class HspUserProvisioningUtility {
  /**
   * The log path is built once, when the class loads, from the planning log directory and the
   * platform file separator.
   */
  static String LOG_FILE_NAME =
      HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator") + "UserProvisionSync.log";
  /**
   * One logger, shared by main and its helpers, for usage text, progress lines and errors.
   */
  static UtilityLogger ulogger = new UtilityLogger(LOG_FILE_NAME, true, true, true);

  public static void main(String[] args) {
    int errorCode = 0;
    boolean showHelp = false;
    boolean invalidArgs = false;
    // Both flags default to true, so with no /U or /A option every user in every application is
    // synchronized.
    boolean syncAllUsers = true;
    boolean syncAllApps = true;
    boolean showMsgs = true;
    // The value -1 means a single pass; only a positive /R value makes the loop repeat.
    long repeatTime = -1;
    String username = null;
    String password = null;
    boolean isFileMode = false;
    String passwordFile = "";
    // The apps and users lists stay null while the matching sync-all flag is true.
    List apps = null;
    List users = null;

    // Set by the /DEBUG option
    boolean debug = false;

    if (args != null) {
      if (args.length > 0) {
        // The password-file option is only recognized as the first argument, and its "-f:" prefix
        // is matched without regard to case.
        if (args[0].regionMatches(true, 0, "-f:", 0, 3)) {
          passwordFile = args[0].substring(3);
          isFileMode = true;
          // The option loop below runs over the array returned here, not over the original args.
          args = HspPasswordUtil.arrayCopy(args);
        }

        // The loop is labelled so that a "*" token can drop the rest of the current /A or /U value
        // and move on to the next argument.
        argLoop:
        for (int i = 0; i < args.length; i++) {
          String arg = args[i];

          if (arg != null) {
            // /DEBUG only turns on stack-trace printing for caught exceptions; continue skips the
            // rest of the option chain.
            if (arg.equalsIgnoreCase("/DEBUG")) {
              debug = true;
              continue;
            }

            if (arg.equalsIgnoreCase("/S")) {
              showMsgs = false;
            } else if (arg.regionMatches(true, 0, "/ADMIN:", 0, 7)) {
              // This name is used to log in to every application, and a password is requested only
              // when it is non-empty.
              username = arg.substring(7);
            } else if (arg.regionMatches(true, 0, "/A:", 0, 3)) {
              String appsString = arg.substring(3);
              // The value is split on semicolons and empty tokens are dropped; for example,
              // "/A:Plan1;Plan2" gives apps [Plan1, Plan2] with syncAllApps false. A later /A
              // option replaces an earlier one because the list is recreated.
              StringTokenizer st = new StringTokenizer(appsString, ";", false);
              apps = new ArrayList();

              while (st.hasMoreTokens()) {
                String app = st.nextToken();

                // A "*" anywhere resets to all applications and discards the tokens collected so
                // far and any after it; for example, "/A:Plan1;*;Plan2" means all applications.
                if ("*".equals(app)) {
                  syncAllApps = true;
                  apps = null;

                  continue argLoop;
                } else {
                  syncAllApps = false;
                  apps.add(app);
                }
              }
            } else if (arg.regionMatches(true, 0, "/U:", 0, 3)) {
              String usersString = arg.substring(3);
              StringTokenizer st = new StringTokenizer(usersString, ";", false);
              users = new ArrayList();

              while (st.hasMoreTokens()) {
                String user = st.nextToken();

                // The same reset as for /A: a "*" token means all users, whatever other names
                // share the option.
                if ("*".equals(user)) {
                  syncAllUsers = true;
                  users = null;

                  continue argLoop;
                } else {
                  syncAllUsers = false;
                  users.add(user);
                }
              }
            } else if (arg.regionMatches(true, 0, "/R:", 0, 3)) {
              String repeatString = arg.substring(3);
              // Non-numeric text falls back to -1, which is rejected below together with zero and
              // negative values.
              int repeatTimeInMins = HspUtils.getIntegerFromString(repeatString, -1);

              if (repeatTimeInMins <= 0) {
                ulogger.logger("The repeat time must be a positive number greater than zero.");
                invalidArgs = true;
              }

              // The minutes are converted to milliseconds; for example, /R:30 gives 30 * 60 * 1000
              // = 1,800,000.
              repeatTime = repeatTimeInMins * 60 * 1000;
            } else if (arg.equalsIgnoreCase("/?")) {
              showHelp = true;
            } else {
              // Any other argument stops parsing at once, so later arguments are never examined.
              ulogger.logger("Unrecognized option: " + arg);
              invalidArgs = true;
              break;
            }
          }
        }
      }
    }

    // Usage goes to both the console and the log, for bad options and for /?; the full option list
    // below is printed only for /?.
    if (invalidArgs || showHelp) {
      errorCode = 1;
      System.out.println("");
      System.out.println(
          "Usage: ProvisionUsers [-f:<passwordFile>] [/ADMIN:adminname] [/U:user1[;user2;user3]] [/A:application] [/R:30]");
      ulogger.logger(
          "Usage: ProvisionUsers [-f:<passwordFile>] [/ADMIN:adminname] [/U:user1[;user2;user3]] [/A:application] [/R:30]");
    }

    if (showHelp) {
      errorCode = 1;
      System.out.println("");
      System.out.println("Options:");
      System.out.println("      -f      Name of password file.");
      System.out.println("      /ADMIN      Launcher user's name to login to applications.");
      System.out
              .println(
                  "      /U      User name to be synchronized.  Multiple users can be separated by semicolon (;).");
      System.out.println(
          "              To synchronize all users, use /U:*.  By default, all users will be included.");
      System.out.println("      /A      Application name to be synchronized.");
      System.out.println(
          "      /R      Specifies how often in minutes synchronization should rerun.  ");
      System.out.println("              /R:30 will rerun every 30 minutes.");
      System.out.println("      /S      Suppresses messages.  Errors will still be displayed.");
      System.out.println("");
    }

    // This block is reached only with valid options and no help request; otherwise the process
    // exits with 1 without connecting.
    if (!invalidArgs && !showHelp) {
      // Without /ADMIN the password stays null, and login is later called with null credentials.
      if ((username != null) && (username.length() != 0)) {
        if (!isFileMode) {
          password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
        } else {
          password = HspPasswordUtil.getPasswordFromFile(passwordFile);
        }
      }

      {
        // The home is fetched once with stderr pointed at a discarded in-memory stream, which
        // hides any stack output during startup. Failures here are ignored because the loop
        // fetches the home again and reports errors there. Stderr is restored in finally so that
        // later console messages still appear.
        PrintStream err = System.err;

        try {
          //Don't print error stack
          System.setErr(new PrintStream(new ByteArrayOutputStream()));
          HspJSHomeImpl.getStaticHome(false);
        }
        catch (Throwable t) {
        }
        finally {
          //Restore stderr
          System.setErr(err);
        }
      }

      long startTime, endTime;
      long elapsedTime, waitTime;

      do {
        // The period is measured from the start of each pass, so the time spent synchronizing is
        // taken off the wait.
        startTime = System.currentTimeMillis();

        if (showMsgs) {
          ulogger.logger("[" + getDisplayTime() + "] Starting synchronization.");
        }

        try {
          HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome(false);

          // The application list is read again on every pass, so applications added between
          // repeats are included.
          if (syncAllApps) {
            apps = hspJSHome.getAllApplications();
          }

          if (apps != null) {
            // The longest name is the pad width for log lines, so application names line up; with
            // "Plan" and "Finance", "Plan" is padded to 7 characters.
            int longestAppName = 0;

            for (Iterator it = apps.iterator(); it.hasNext();) {
              String appName = (String) it.next();

              if (appName != null) {
                longestAppName = HspUtils.max(longestAppName, appName.length());
              }
            }

            for (Iterator it = apps.iterator(); it.hasNext();) {
              String appName = (String) it.next();

              // The name must match an existing application exactly, including case;
              // isAppNameValid fetches the full list again for each name.
              if (!isAppNameValid(appName)) {
                System.err.println(appName +
                    " is not a valid application name. Please enter the application name in correct case.");
                continue;
              }

              HspJS hspJS = null;

              try {
                // A lookup that throws is treated like an unknown application: it is logged and
                // skipped below.
                hspJS = hspJSHome.getHspJSByApp(appName);
              } catch (Exception e) {
                if (debug) {
                  e.printStackTrace();
                }
              }

              if (hspJS == null) {
                ulogger.logger("Skipping unrecognized application: " + appName);
                continue;
              }

              try {
                // Each application gets its own session, and every later call for that application
                // uses this sessionId.
                int sessionId = hspJS.login(username, password);
                HspSecDB hspSecDb = hspJS.getSecDB(sessionId);
                HspUser hspUser = hspSecDb.getUser(hspJS.getMyUserId(sessionId));

                // A caller who is neither owner nor planning administrator gets a message, and the
                // application is skipped before any migration or synchronization.
                if (!hspUser.isApplicationOwner() && !hspUser.isPlanningAdministrator()) {
                  ulogger.logger(HspUtils.padRight(hspJS.getAppName(), longestAppName, ' ') +
                      ": " +
                      HspMsgsLoader.getDefaultHspMsgs().MSG_ERR_NONADMIN_OR_OWNER_RUNNING_UTILITY);
                  continue;
                }

                hspJS.migrateIdentities();

                // The users list is only used when not syncing all users. An empty list skips user
                // synchronization but still runs the Essbase sync below.
                if (syncAllUsers) {
                  if (showMsgs) {
                    ulogger.logger("[" + getDisplayTime() + "] " +
                        HspUtils.padRight(hspJS.getAppName(), longestAppName, ' ') + ": " +
                        "Synchronizing all users with user provisioning.");
                  }

                  hspJS.synchronizeWithUserProvisioning(sessionId);
                } else if ((users != null) && (users.size() > 0)) {
                  String[] userNames = (String[]) users.toArray(new String[users.size()]);

                  if (showMsgs) {
                    ulogger.logger("[" + getDisplayTime() + "] " +
                         HspUtils.padRight(hspJS.getAppName(), longestAppName, ' ') + ": " + 
                         "Synchronizing the following users with user provisioning: " + HspUtils.toString(userNames));
                  }

                  hspJS.synchronizeUsersWithProvisioning(userNames, sessionId);
                }
                // The Essbase sync runs after user synchronization, whichever user branch was
                // taken.
                hspJS.syncEssbaseWithHSS(null);
                
              }
              //self catch to shut up exceptions that might happen if there is a problem with a particular
              //application.  Continue processing other applications.
              catch (Exception e) {
                // A failure in one application is logged and the loop goes on to the next. The
                // exit code is left unchanged here, so only failures outside this block give
                // status 1.
                ulogger.logger(HspUtils.padRight(hspJS.getAppName(), longestAppName, ' ') +
                    ": Error occurred while synchronizing: " + e.getMessage());

                if (debug) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
        //Catch everything so that the loop CONTINUES if /R is used to rerun the sync
        catch (Throwable t) {
          // Failures outside the per-application block, such as getting the home or the
          // application list, set exit code 1 but do not stop the repeats.
          ulogger.logger("Error occurred: " + t);

          if (debug) {
            t.printStackTrace();
          }

          errorCode = 1;
        }

        // Without /R the repeat time stays -1, so the else branch ends the loop after one pass.
        if (repeatTime >= 0) {
          endTime = System.currentTimeMillis();
          elapsedTime = endTime - startTime;

          if (showMsgs) {
            // For example, 125000 ms elapsed is logged as "2 minutes, 5 seconds"; the minutes part
            // is left out below one minute.
            ulogger.logger("[" + getDisplayTime() + "] Synchronization completed in " +
                ((elapsedTime / (60 * 1000) > 0) ? ((elapsedTime / (60 * 1000)) + " minutes, ") : "") +
                ((elapsedTime / 1000) % 60) + " seconds.");
          }

          // For example, a 30-minute period with a 125-second pass leaves 1,800,000 - 125,000 =
          // 1,675,000 ms to wait.
          waitTime = repeatTime - elapsedTime;

          // If a pass took longer than the period, the next pass starts at once without sleeping.
          if (waitTime < 0) {
            if (showMsgs) {
              ulogger.logger("[" + getDisplayTime() + "] Beginning next synchronization now.");
            }

            continue;
          }

          if (showMsgs) {
            ulogger.logger("[" + getDisplayTime() + "] Beginning next synchronization in " +
                ((waitTime / (60 * 1000) > 0) ? ((waitTime / (60 * 1000)) + " minutes, ") : "") +
                ((waitTime / 1000) % 60) + " seconds.");
          }

          try {
            // An interrupt ends the loop, and the process exits with the current error code.
            Thread.sleep(waitTime);
          } catch (InterruptedException ie) {
            ulogger.logger("Interruption detected, exiting.");
            break;
          }
        } else {
          break;
        }
      } while (true);
    }

    // The status is 1 for bad options, for help, or for a failure outside the per-application
    // handler; otherwise it is 0.
    System.exit(errorCode);
  }

  /**
   * Date.toString in the default time zone, used as the timestamp prefix of progress lines.
   */
  private static String getDisplayTime() {
    java.util.Date d = new java.util.Date();

    return d.toString();
  }

  /**
   * Fetches the full application list from the home on every call. It returns false when the list
   * is null or when no entry matches exactly with equals.
   */
  private static boolean isAppNameValid(String appName) {
    HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome(false);
    Vector appNames = hspJSHome.getAllApplications();

    if (appNames != null) {
      Iterator itr = appNames.iterator();

      while (itr.hasNext()) {
        String tempAppName = (String) itr.next();

        if (appName.equals(tempAppName)) {
          return true;
        }
      }
    }

    return false;
  }
}
