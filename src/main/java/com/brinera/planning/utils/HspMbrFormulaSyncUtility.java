/*
 * Command-line tool that synchronizes member formulas for selected planning applications, either
 * once or again at a fixed interval. main parses the switches into local flags: /A for an
 * application list or *, /R for minutes, /F for a cut-off string passed to each sync, /S and
 * /DEBUG. It prints usage when needed, and otherwise initializes the static HspJSHome once with
 * error output muted. Each pass resolves the application list, looks up each application's HspJS
 * and calls synchronizeMemberFormulas, reporting and skipping per-application failures. The
 * process exits with errorCode, which is 1 for usage, help or any pass-level error.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class HspMbrFormulaSyncUtility
{
  public static void main(String[] args)
  {
    int errorCode = 0;
    String sCutOffString = "";
    boolean showHelp = false;
    boolean invalidArgs = false;
    // Defaults to true, so leaving out /A synchronizes every application.
    boolean syncAllApps = true;
    boolean showMsgs = true;
    // -1 means run one pass; /R replaces it with an interval in milliseconds.
    long repeatTime = -1;

    List apps = null;
    boolean debug = false;

    if (args != null && args.length > 0)
    {
      for (int i = 0; i < args.length; i++)
      {
        String arg = args[i];
        if (arg != null)
        {
          // Options match case-insensitively, and a later /A, /R or /F overrides an earlier one.
          if (arg.equalsIgnoreCase("/DEBUG"))
            debug = true;
          else if (arg.equalsIgnoreCase("/S"))
            showMsgs = false;
          else if (arg.regionMatches(true, 0, "/A:", 0, 3))
          {
            String appsString = arg.substring(3);

            // Semicolon-separated, and StringTokenizer skips empty tokens. A "*" anywhere resets
            // to all applications and stops, so "/A:a;*;b" syncs everything.
            StringTokenizer st = new StringTokenizer(appsString, ";", false);
            apps = new ArrayList();
            while (st.hasMoreTokens())
            {
              String app = st.nextToken();
              if ("*".equals(app))
              {
                syncAllApps = true;
                apps = null;
                break;
              }
              else
              {
                syncAllApps = false;
                apps.add(app);
              }
            }
          }
          else if (arg.regionMatches(true, 0, "/R:", 0, 3))
          {
            String repeatString = arg.substring(3);
            // -1 is passed as the fallback value, so unparsable input ends up in the error branch
            // below.
            int repeatTimeInMins = HspUtils.getIntegerFromString(repeatString, -1);
            if (repeatTimeInMins <= 0)
            {
              System.err.println("The repeat time must be a positive number greater than zero.");
              invalidArgs = true;
            }
            // The long factors avoid int overflow; /R:30 gives 1,800,000 ms. An invalid value is
            // still assigned, but invalidArgs keeps the loop from running.
            repeatTime = repeatTimeInMins * 60L * 1000L;
          }
          else if (arg.regionMatches(true, 0, "/F:", 0, 3))
          {
            sCutOffString = arg.substring(3);
          }
          else if (arg.equalsIgnoreCase("/?"))
          {
            showHelp = true;
          }
          else
          {
            System.err.println("Unrecognized option: " + arg);
            invalidArgs = true;
            // An unknown option stops parsing, so the remaining arguments are never examined.
            break;
          }
        }
      }
    }

    // With no arguments at all only usage is printed, so at least one switch is needed to run.
    if (((args.length == 0) || invalidArgs || showHelp))
    {
      errorCode = 1;
      invalidArgs = true;
      System.out.println("");
      System.out.println("Usage: MemberFormulaSync [/A:app1[;app2;app3]] [/R:30]");
    }
    if (showHelp)
    {
      errorCode = 1;
      System.out.println("");
      System.out.println("Options:");
      System.out.println("      /A      Application name to member formula to be set.  Multiple applications can be separated by semi-colon (;).");
      System.out.println("              To set member formulas for all applications, use /A:*.");
      System.out.println("      /R      Specifies how often in minutes member formula synchronization should rerun.  ");
      System.out.println("              /R:30 will rerun every 30 minutes.");
      System.out.println("      /S      Suppresses messages.  Errors will still be displayed.");
      System.out.println("");
    }

    if (!invalidArgs && !showHelp)
    {
      PrintStream err = System.err;
      try
      {
        // suppress error output while the home is first initialized
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        // First-time initialization errors are swallowed; the loop calls getStaticHome again and
        // reports any failure there.
        HspJSHomeImpl.getStaticHome(false);
      }
      catch (Throwable t)
      {

      }
      finally
      {
        // Restored in finally, so error output is back for the loop whether or not initialization
        // threw.
        System.setErr(err);
      }

      while (true)
      {
        // The interval is measured from the start of a pass, so the sync time counts toward the
        // wait.
        long startTime = System.currentTimeMillis();

        if (showMsgs)
          System.out.println("[" + getDisplayTime() + "] Starting pushing member formulas to Essbase.");

        try
        {

          HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome(false);

          if (syncAllApps)
          {
            // Fetched again on every pass, so applications added between repeats are picked up.
            apps = hspJSHome.getAllApplications();
          }

          if (apps != null)
          {
            // The longest name pads error lines into an aligned column.
            int longestAppName = 0;
            for (Iterator it = apps.iterator(); it.hasNext();)
            {
              String appName = (String) it.next();
              if (appName != null)
              {
                longestAppName = HspUtils.max(longestAppName, appName.length());
              }
            }

            for (Iterator it = apps.iterator(); it.hasNext();)
            {
              String appName = (String) it.next();
              HspJS hspJS = null;
              try
              {
                hspJS = hspJSHome.getHspJSByApp(appName);
              }
              catch (Exception e)
              {
                System.out.println(sCutOffString + " There are the following problems in setting member formulas: ");
                e.printStackTrace();
              }

              // Both a failed lookup and a null result lead here, and the loop moves on to the
              // next application.
              if (hspJS == null)
              {
                System.err.println("Skipping unrecognized application: " + appName);
                continue;
              }
              try
              {
                hspJS.synchronizeMemberFormulas(sCutOffString);
              }
              catch (Exception e)
              {
                System.err.println(HspUtils.padRight(hspJS.getAppName(), longestAppName, ' ')
                                   + ": Error occurred while synchronizing: " + e.toString());
                if (debug)
                  e.printStackTrace();
              }
            }
          }
        }
        catch (Throwable t)
        {
          System.err.println("Error occurred: " + t);
          if (debug)
          {
            t.printStackTrace();
          }
          // Only errors outside the per-application handlers set the failing exit code.
          errorCode = 1;
        }

        // Without /R, the loop ends after a single pass.
        if (repeatTime < 0)
        {
          break;
        }

        long endTime = System.currentTimeMillis();

        long elapsedTime = (endTime - startTime);

        if (showMsgs)
          System.out.println("[" + getDisplayTime() + "] Pushing member formulas is completed in "
                             + ((elapsedTime / 1000 / 60) > 0 ? (elapsedTime / 1000 / 60) + " minutes, " : "")
                             + ((elapsedTime / 1000) % 60) + " seconds.");

        long waitTime = repeatTime - elapsedTime;

        // A pass longer than the interval starts the next one at once, without sleeping.
        if (waitTime < 0)
        {
          if (showMsgs)
            System.out.println("[" + getDisplayTime() + "] Beginning next Pushing member formulas now.");
          continue;
        }
        else
        {
          if (showMsgs)
            System.out.println("[" + getDisplayTime() + "] Beginning next Pushing member formulas in "
                               + ((waitTime / 1000 / 60) > 0 ? (waitTime / 1000 / 60) + " minutes, " : "") + ((waitTime / 1000) % 60) + " seconds.");
        }

        try
        {
          Thread.sleep(waitTime);
        }
        catch (InterruptedException ie)
        {
          // An interrupt ends the loop, and the process exits with the current errorCode.
          System.err.println("Interruption detected, exiting.");
          break;
        }
      }
    }
    System.err.flush();
    System.exit(errorCode);

  }

  private static String getDisplayTime()
  {
    Date d = new Date();
    return d.toString();
  }
}
