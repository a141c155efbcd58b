/*
 * Command-line launcher that parses slash options, gets a password from the console or a file,
 * logs into a planning application, then launches either one business rule or one ruleset and
 * polls until the calculation finishes. main fixes the order: parseArgs, password, connect, the
 * launch method, and disconnect in a finally block. parseArgs sets the static flags ruleSpecified
 * and seqSpecified, and these pick the launch path. The static planning bean and calcMgrKey are
 * built by connect and read by both launch methods and by disconnect. Rule launches take runtime
 * prompt values from a name::value file, while ruleset launches use each prompt's default value.
 */
package com.brinera.planning.calcmgr.cmdlnlauncher;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspException;
import com.brinera.planning.HspRTPSecurityFilterer;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrCalcKey;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrServer;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.utils.HspPasswordUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class HspCalcMgrCmdLineLauncher
{
    private String arg;
    /**
     * Set by main when the first argument carries the -f: prefix; the password is then read from
     * passwordFile instead of standard input.
     */
    private static boolean isFileMode = false;
    private static String passwordFile = "";
    private String username = "";
    private String password = null;
    private String appName = "";
    private String ruleName = "";
    private String seqName = "";
    private String rtpFileName = "";
    private boolean validate = false;

    private String server = "localhost";
    private HspCalcMgrKey calcMgrKey = null;
    private static Locale locale = Locale.ENGLISH;
    private HspCalcMgr calcMgr = null;

    /**
     * Program name printed by showUsage; the /COMMAND: option replaces it.
     */
    private static String command = "HspCalcMgrCmdLineLauncher";

    //Flags set by arguments
    private static boolean ruleSpecified = false;
    private static boolean seqSpecified = false;
    /**
     * Static session shared by connect, the launch methods and disconnect; it stays null until
     * connect runs.
     */
    private static HyperionPlanningBean planning = null;
    private String planType ="";

    public HspCalcMgrCmdLineLauncher()
    {
        this.calcMgr = new HspCalcMgr(HspCalcMgrCmdLineLauncher.locale);
        new HspCalcMgrServer();
    }

    public static void main(String[] args)
    {

        // Only the first argument is checked for -f:, with any letter case, and the text after the
        // three-character prefix is the password file path; the argument array is then replaced
        // through HspPasswordUtil.arrayCopy before parsing.
        if (args != null && args.length > 0 && args[0].regionMatches(true, 0, "-f:", 0, 3)) {
            passwordFile = args[0].substring(3);
            isFileMode = true;
            args = HspPasswordUtil.arrayCopy(args);
        }
        int errorCode = 0;
        HspCalcMgrCmdLineLauncher launcher = new HspCalcMgrCmdLineLauncher();
        errorCode = launcher.parseArgs(args);
        // A nonzero code from parseArgs ends the process before any password prompt or login.
        if (errorCode != 0)
        {
            System.exit(errorCode);
        }
        if (!HspCalcMgrCmdLineLauncher.isFileMode) {
            launcher.password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
        }
        else {
            launcher.password = HspPasswordUtil.getPasswordFromFile(HspCalcMgrCmdLineLauncher.passwordFile);
        }
        // Errors past this point are printed to stderr and make the process exit with status 1.
        try
        {
            launcher.connect();

            // parseArgs returns 0 only when exactly one of these flags is set, so exactly one
            // branch runs here.
            if (HspCalcMgrCmdLineLauncher.ruleSpecified)
            {
                launcher.launchRule();
            }
            else if (HspCalcMgrCmdLineLauncher.seqSpecified)
            {
                launcher.launchRuleSet();
            }
        }
        catch (HspException e)
        {
            System.err.println(e.getLocalizedMessage(HspCalcMgrCmdLineLauncher.locale));
            errorCode = 1;
        }
        catch(HspRuntimeException he)
        {
            System.err.println(he.getLocalizedMessage(HspCalcMgrCmdLineLauncher.locale));
            errorCode = 1;
        }
        catch (Exception e)
        {
            System.err.println(e.getLocalizedMessage());
            errorCode = 1;
        }
        finally
        {
            // Runs after success and after failure alike, so calc manager connections are released
            // and the session is logged off before System.exit.
            launcher.disconnect();
        }
        System.exit(errorCode);
    }

    /**
     * Must run before launchRule or launchRuleSet, which both use planning and calcMgrKey; the key
     * combines the login's cluster, the /A application and the /D plan type with the user's
     * identity, SSO token and session.
     */
    private void connect() throws Exception
    {
        planning = new HyperionPlanningBean();
        planning.Login(server, username, password, appName);
        this.calcMgrKey = new HspCalcMgrKey();
        this.calcMgrKey.setLocation(planning.getCurrentCluster(), appName, planType);
        this.calcMgrKey.setPlanningUser(username, planning.getUserSid(username), planning.getUserID(),
                planning.GetSSOToken(), planning.getSessionId());
    }

    /**
     * Releases the calc manager connections tied to the planning session first, then logs the
     * session off.
     */
    private void disconnect()
    {
        if (this.calcMgr != null)
        {
            this.calcMgr.releaseConnections( planning.getSessionId());
        }
        if (planning != null)
        {
            planning.LogOff();
        }
    }

    private void launchRuleSet() throws Exception
    {

        // Any exception thrown by the access check counts as no access, and the finally block then
        // throws HspRuntimeException with the object type, ruleset name and user name as message
        // properties.
        boolean accessGranted = false;
        try
        {

            accessGranted = planning.isObjectLaunchable(seqName, 116, planning.getCurrentApplication(), null);
        }
        catch(Exception e)
        {
            accessGranted = false;
        }
        finally
        {
            if(accessGranted == false)
            {
                Properties props = new Properties();
                props.setProperty("OBJECT_TYPE", "ruleset");
                props.setProperty("OBJ_NAME", seqName);
                props.setProperty("USER_NAME", planning.getUserName());
                throw new HspRuntimeException("MSG_ERROR_NO_LAUNCH_ACCESS", props);
            }
        }

        // Rulesets get no values from the prompt file: hidden values are filled in, then every
        // prompt whose read-write mode is not 2 is set to its current value or its default.
        HBRParam[] params = this.calcMgr.getSequenceRTPs(this.calcMgrKey, seqName);
        //Assign hidden values
        HspRTPUtils.setHiddenValues(params, -1, planning, null, -1);

        for (int i = 0; i < params.length; i++)
        {
            if (params[i].getReadWriteMode() != 2)
            {
                String value = HspRTPUtils.getRTPValueOrDefault(params[i]);
                HspRTPUtils.setRTPValue(params[i], value, -1, planning);
            }
        }
        HspCalcMgrCalcKey calcKey = this.calcMgr.launchSequence(this.calcMgrKey, this.seqName, params, false);
        runToCompletion(calcKey);
    }

    private void launchRule() throws Exception
    {
        // The prompt file is read before any rule lookup, so an unreadable file fails the run
        // before anything is launched.
        Map ruleVars = readRTPFile(this.rtpFileName);
        // With /validate the rule is only validated, with the file's values, and not launched.
        if (this.validate)
        {
            this.calcMgr.launchRule(this.calcMgrKey, this.ruleName, ruleVars, false);
            return;
        }

        HBRParam[] params = this.calcMgr.getRTPs(this.calcMgrKey, this.ruleName);
        HspCalcMgrRule rule = this.calcMgr.getRule(this.calcMgrKey,this.ruleName);

        // The cube comes from the rule's own location subtype, not from the /D option; an unknown
        // plan type stops the launch with IllegalArgumentException.
        HspCube cube = planning.getCube(rule.getLocationSubType());
        if(cube == null)
        {
            throw new IllegalArgumentException("Invalid plan type: " + rule.getLocationSubType());
        }

        if (params != null && params.length > 0)
        {
            for (int i = 0; i < params.length; i++)
            {
                if (params[i].getReadWriteMode() != 2)
                {
                    // Values are looked up by prompt name in the file's map, so a prompt missing
                    // from the file gets a null value.
                    params[i].value = (String)ruleVars.get(params[i].getName());
                }
            }
            // The order matters: preprocessing, hidden values, then security filtering of the
            // current values, and only after that are the possibly filtered values applied with
            // setRTPValue; a null or empty prompt array skips all of this and launches directly.
            HspRTPUtils.performValidateRTPPreProcessing(params, planning.getHspJS(), planning.getSessionId());
            //Assign hidden values
            HspRTPUtils.setHiddenValues(params, cube.getPlanType(), planning, null, -1);

            //Filter unlaunchable members
            HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(planning);
            secFilterer.filterRTPs(params, getRTPValues(params));

            for (int i = 0; i < params.length; i++)
            {

                if(params[i].getReadWriteMode() != 2)
                {
                    HspRTPUtils.setRTPValue(params[i], params[i].value, cube.getPlanType(), planning);

                }


            }

        }

        HspCalcMgrCalcKey calcKey = this.calcMgr.launchRule(this.calcMgrKey, this.ruleName, params, false);
        runToCompletion(calcKey);
    }

    /**
     * Copies each prompt's value field into a new array in the same order, one entry per prompt,
     * as the values passed to the security filterer.
     */
    private String[] getRTPValues(HBRParam[] rtps)
    {
        String[] rtpValues = new String[rtps.length];
        for (int i = 0; i < rtps.length; i++)
        {
            rtpValues[i] = rtps[i].value;
        }
        return rtpValues;
    }

    /**
     * Polls every 500 ms until ruleComplete reports true. A null key returns at once, errors from
     * ruleComplete propagate, and an interrupt ends the wait.
     */
    private void runToCompletion(HspCalcMgrCalcKey calcKey) throws Exception
    {
        boolean done = false;
        while (calcKey != null && !done)
        {
            try
            {
                done = this.calcMgr.ruleComplete(this.calcMgrKey, calcKey);
            }
            catch (Exception e)
            {
                throw e;
            }
            try
            {
                // The sleep also follows the check that reports completion, so every run waits up
                // to 500 ms more after the rule has finished.
                Thread.sleep(500L);
            }
            catch (InterruptedException ie)
            {
                // The interrupt flag is set again before rethrowing, so code above this call can
                // still see that the thread was interrupted.
                Thread.currentThread().interrupt();
                throw ie;
            }
        }
    }

    private Map readRTPFile(String filename) throws IOException
    {
        Hashtable launchVars = new Hashtable();
        // A null or empty file name gives an empty map without opening any file.
        if ((filename == null) || (filename.length() == 0))
        {
            return launchVars;
        }
        String ruleName = null;
        String propLine = null;
        // The file is decoded as UTF-8 whatever the platform's default encoding.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
        try
        {
            while ((propLine = in.readLine()) != null)
            {
                if (propLine.length() == 0) {
                    continue;
                }
                propLine = propLine.trim();
                // A line without :: adds no entry to the map; it only sets the local ruleName.
                if (propLine.indexOf("::") == -1) {
                    ruleName = propLine;
                }
                else
                {
                    // The split is at the first :: only, so a value may itself contain ::; for
                    // example Entity::"East::1" becomes key Entity with value East::1 once
                    // removeQuotes has handled the quotes; a later line with the same key replaces
                    // the earlier value.
                    String[] parsedString = propLine.split("::", 2);
                    String launchValue = HspUtils.removeQuotes(parsedString[1]);
                    launchVars.put(parsedString[0], launchValue);
                }
            }




            // Prints the whole map, values included, to standard output.
            System.out.println("Launch Vars: " + launchVars);
        }
        finally
        {
            in.close();
        }
        return launchVars;
    }

    /**
     * Returns 0 when the options are usable and 1 otherwise, printing usage on failure; an empty
     * array fails at once. Prefixes match with any letter case and the text after the prefix is
     * the value, so /r:Calc1 sets ruleName to Calc1, and a repeated option keeps the last value.
     */
    private int parseArgs(String[] args)
    {
        int errorCode = 0;
        boolean invalidArgs = false;
        if (args.length == 0)
        {
            showUsage();
            return 1;
        }
        for (int i = 0; i < args.length; i++)
        {
            this.arg = args[i];
            if (this.arg.regionMatches(true, 0, "/R:", 0, 3)) {
                this.ruleName = this.arg.substring(3);

                // An empty name such as /R: leaves the flag unset, so the run later fails the
                // check for a rule or ruleset.
                if (this.ruleName.length() > 0)
                {
                    ruleSpecified = true;
                }
            }
            else if (this.arg.regionMatches(true, 0, "/S:", 0, 3)) {
                this.seqName = this.arg.substring(3);
                if (this.seqName.length() > 0)
                {
                    seqSpecified = true;
                }
            }
            else if (this.arg.regionMatches(true, 0, "/Validate", 0, 9)) {
                this.validate = true;
            }
            else if (this.arg.regionMatches(true, 0, "/F:", 0, 3)) {
                this.rtpFileName = this.arg.substring(3);
            }
            else if (this.arg.regionMatches(true, 0, "/U:", 0, 3)) {
                this.username = this.arg.substring(3);
            }
            else if (this.arg.regionMatches(true, 0, "/A:", 0, 3)) {
                this.appName = this.arg.substring(3);
            }
            else if (this.arg.regionMatches(true, 0, "/D:", 0, 3)) {
                this.planType = this.arg.substring(3);
            }
            else if (this.arg.regionMatches(true, 0, "/COMMAND:", 0, 9)) {
                command = this.arg.substring(9);
               
            }
            else if (this.arg.equals("/?")) {
                showUsage();
                errorCode = 0;
            }
            else {

                // An unknown argument does not stop the loop; all arguments are still read before
                // the run fails.
                invalidArgs = true;
            }
        }

        // The checks run in order: application, user and plan type are required, then exactly one
        // of /R and /S; a ruleset together with a prompt file passes with only a warning.
        if (invalidArgs != true)
        {
            if ((this.appName.length() == 0) || (this.username.length() == 0) || (this.planType.length() == 0))
            {
                invalidArgs = true;
            }
            else if ((ruleSpecified) && (seqSpecified))
            {
                System.err.println("Both a rule and ruleset cannot be specified. Only one of the /S or /R options can be used, not both.");

                invalidArgs = true;
            }
            else if ((!ruleSpecified) && (!seqSpecified))
            {
                System.err.println("Cannot launch the rule or ruleset because they were not specified.");

                invalidArgs = true;
            }
            else if ((seqSpecified) && (this.rtpFileName.length() > 0))
            {
                System.err.println("Default launch values are used for rulesets. The runtime prompt file you specified will be ignored.");
            }
        }

        if (invalidArgs)
        {
            errorCode = 1;
            showUsage();
        }
        return errorCode;
    }

    /**
     * Uses the current static command value, so a /COMMAND: option placed before /? changes the
     * name that is printed.
     */
    private static void showUsage()
    {
        System.out.println("");
        System.out.println("Usage: " + command + " [-f:passwordFile] /A:appname /U:username /D:database(plan type name) [/R:business rule name | /S:business ruleset name] [/F:runtime prompts file] [/validate]");
        System.out.println("Example: " + command + " /U:admin /D:plan1 /A:appname /R:rule1 /validate");
    }
}
