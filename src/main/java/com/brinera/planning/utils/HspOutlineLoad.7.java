package com.brinera.planning.utils;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.zip.ZipHelper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * HspOutlineLoad loads or extracts Planning outline data. Its arguments are
 * switches that come from the command line, from a command properties file
 * named by the "/CP:" switch, or from a Java Properties object passed in
 * in-process.
 */
public class HspOutlineLoad
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    private String              applicationName             = null,          // Login Information 
                                password                    = null;
    private boolean             isFileMode                  = false;         // program accessed through cmd line with -f: arg
    private String              passwordFile                = "";            // Password File name 

    private String              inputFileName               = null;          // Files and switch flags
    private boolean             inputFileNameSpecified      = false; 
    private String              inputEssbaseFileName        = null;          // Input file name relative to Essbase Server
    private boolean             loadDimensionIsAttributeDimension = false;   // set by the /DA: property
    private boolean             exportFileNameSpecified     = false;
    private boolean             loginRequired               = true;          // if login required = true, else false
    private boolean             inputStreamSpecified        = false;         // if use input stream specified by import method's importStream argument.
    private PrintWriter         exportWriter                = null;    // Export stream. Populated by export method's exportWriter argument.
    private boolean             exportStreamSpecified       = false;         // if use export stream specified by export method's exportWriter argument.
    
    private PrintWriter         logWriter                   = null;    // Log stream passed in by the caller.
    private boolean             logStreamSpecified          = false;         // if use log stream specified by method argument.
    private PrintWriter         exceptionWriter            = null;    // Error and/or Warning stream passed in by the caller.
    private boolean             exceptionStreamSpecified   = false;         // if use error/warning stream specified by method argument.
    private boolean             invokedAsUtility           = false;         // Flag to indicate if this class is being called in-process or as a utility picking arguments from the command line

    private String              commandLineArgs             = null;            // command line arguments joined by spaces
    private boolean             irSwitchSpecified           = false;
    private boolean             iraSwitchSpecified          = false;
    private boolean             erSwitchSpecified           = false;
    private boolean             eraSwitchSpecified          = false;
    private String              rdbExportQuery              = null;
    private String              rdbExportTable              = null;
    private String              rdbExportColumns            = null;
    private String              rdbExportPropertyValues     = null;

    private String              commandPropFilePath          = null;
    private Properties          commandProps                = null;
    private HashMap             cSwitchValue                = null;
    private Set                 ps                          = null;

    private HashMap             pSwitchValue                = null;
    private List<String>        mergedCommandLine           = null;
    /**
     * Parallel to mergedCommandLine: true where a command-line argument replaced a switch that the
     * properties also gave.
     */
    private List<Boolean>       commandLineArgumentSupercededPropertyArgument = null;

    private boolean             cpSwitchInPropsFile         = false;
    /**
     * These flags are static, so setting them in one instance changes them for every
     * HspOutlineLoad in the JVM.
     */
    private static              boolean supressInfoMessages = false,
                                        supressWarningMessages = false;

    private HspHALBean          halBean                     = null;
    private HyperionPlanningBean  planningBean;

    private HspJS       hspJS                   = null;

    HspOutlineLoadStatus                  oluStatus               = new HspOutlineLoadStatus();
    
    
    private HspOutlineLoadStatus outlineLoadImpl(int impersonationSessionId, HyperionPlanningBean inputBean, Properties props, InputStream importStream, PrintWriter exportWriter, PrintWriter logWriter, PrintWriter exceptionWriter) throws Exception
    {
        logger.entering(props);

        setDefaults();

        HspUtils.verifyArgumentNotNull( inputBean, "inputBean" );
        HspUtils.verifyArgumentNotNull( props, "props" );

        // Exactly one of importStream and exportWriter must be set. Which one is set decides
        // between import and export.
        if (importStream == null && exportWriter == null)
        {
            RuntimeException x = new RuntimeException("importStream and exportWriter cannot both be null: one must be set to signify an import or export operation respectively.");
            oluError(4, x.getMessage());
            logger.throwing(x);
            throw x;
        }
        if (importStream != null && exportWriter != null)
        {
            RuntimeException x = new RuntimeException("importStream and exportWriter cannot both be set: only one must be set to signify an import or export operation respectively.");
            oluError(4, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // hspJS must be set before it is used below. The call is repeated once planningBean is
        // assigned.
        setInterfacePointers(impersonationSessionId, inputBean);

        // In-process callers are already signed in through inputBean, so no login or password
        // prompt happens.
        loginRequired               = false;
        this.invokedAsUtility       = false;
        this.inputStreamSpecified       = (importStream != null);
        this.exportStreamSpecified      = (exportWriter != null);
        supressInfoMessages         = false;
        supressWarningMessages      = false;

        // "/DA:" is taken out of the caller's Properties object, which is changed by this, so it
        // never reaches argument merging or parsing.
        if (props.getProperty("/DA:") != null)
        {
            loadDimensionIsAttributeDimension = true;
            props.remove("/DA:");
        }

        // The import stream is copied to a temp file so the file-based code paths can read it.
        File dimFile = null;
        try
        {
            if (inputStreamSpecified) 
            {
                 dimFile =
                     ZipHelper.generateTempFile(importStream, null);
                     
                inputFileName               = dimFile.getAbsolutePath();
                inputEssbaseFileName        = dimFile.getAbsolutePath();
                // From here on the import runs from the temp file, as if "/I:" had named it.
                inputStreamSpecified        = false; // Ensure that non-stream codepaths will be taken.
                inputFileNameSpecified      = (inputFileName != null);
            }
        }
        catch (Exception e)
        {
            // Continue without the temp file.
        }
        finally
        {
            try
            {
                // This is a fallback so the temp file is removed at JVM exit on paths that return
                // early, such as a failed argument parse.
                if (dimFile != null && dimFile.exists() && dimFile.isFile()) dimFile.deleteOnExit();
            }
            catch (Exception e)
            {
                // Ignore failures here.
            }
        }

        this.exportWriter                   = exportWriter;

        this.logWriter                      = logWriter;
        logStreamSpecified          = (this.logWriter != null);

        this.exceptionWriter               = exceptionWriter;
        exceptionStreamSpecified    = (this.exceptionWriter != null);

        applicationName             = hspJS.getAppName();
        planningBean                = inputBean;
        setInterfacePointers(impersonationSessionId, planningBean);

        HspSystemCfg cfg = hspJS.getSystemCfg();

        String[] mergedCommandLineArgs = mergedCommandLineAndPropFileArgs(null, props);
        printMergedCommandLineInfo(null);

        // Bad arguments do not throw. They return a status whose validCommandArguments is false.
        if (parseArgs(mergedCommandLineArgs) == false) 
        {
            oluStatus.setValidCommandArguments(false);
            logger.exiting(oluStatus);
            return oluStatus;
        }
        else 
        {
            oluStatus.setValidCommandArguments(true);
        }

        oluNotify(19, new StringBuilder("Successfully connected to \"").append(hspJS.getAppName()).
                                         append("\" application, Release ").append(cfg.getVersion()).append(".").append(cfg.getRelease()).
                                         append(", Adapter Interface Version ").append(halBean.getHALInterfaceVersion()).
                                         append(", Workforce").append((cfg.isWorkforceSupported() ? "" : " not" )).append(" supported and ").append((cfg.isWorkforceEnabled() ? "" : "not" )).append(" enabled").
                                         append(", CapEx").append((cfg.isCapexSupported() ? "" : " not" )).append(" supported and ").append((cfg.isCapexEnabled() ? "" : "not" )).append(" enabled").
                                         append(", CSS Version ").append (cfg.getCssVersion()).toString());

        if ( inputStreamSpecified && (inputFileNameSpecified || (irSwitchSpecified || iraSwitchSpecified)) )
        {
            oluNotify(5, "Input switches (/I /IR /IRA) are ignored when called through this interface (which utilizes an input Reader)." );
        }

        if ( exportStreamSpecified && (this.exportFileNameSpecified || (erSwitchSpecified || eraSwitchSpecified)) )
        {
            oluNotify(5, "Export switches (/E /ER /ERA) are ignored when called through this interface (which utilizes an export writer)." );
        }

        HspOutlineLoadStatus status = loadAndPrintStatus();
        
        try
        {
            // This deletes the temp copy as soon as the load finishes, instead of waiting for JVM
            // exit.
            if (dimFile != null && dimFile.exists() && dimFile.isFile()) dimFile.delete();
        }
        catch (Exception e)
        {
            // Ignore all failures here.
        }
        
        logger.exiting();
        return status;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Main entry point for HspOutlineLoad
     *
     */
    public static void main( String[] args )
    {
        // concatenate params
        StringBuffer sb = new StringBuffer();
        // Arguments are joined with a trailing space. For example, {"/A:x","/I:f"} gives "/A:x
        // /I:f ".
        if (args != null) for (String s : args)
        {
            sb.append(s).append(" ");
        }
        final HspOutlineLoad outlineLoad = new HspOutlineLoad();
        outlineLoad.loginRequired = true;
        outlineLoad.invokedAsUtility = true;
        outlineLoad.commandLineArgs = sb.toString();

        outlineLoad.setDefaults();

        // "-f:" is matched ignoring case, and must be the first argument. The rest of the argument
        // is the password file path, so "-f:pw.txt" gives "pw.txt".
        if (args != null && args.length > 0 && args[0].regionMatches(true, 0, "-f:", 0, 3))
        {
            outlineLoad.passwordFile = args[0].substring(3);
            outlineLoad.isFileMode = true;
            args = HspPasswordUtil.arrayCopy(args);
        }

        String[] mergedCommandLineArgs = outlineLoad.mergedCommandLineAndPropFileArgs(args, null);
        outlineLoad.printMergedCommandLineInfo(null);

        // Arguments are parsed before asking for the password, so invalid switches end the run
        // without a prompt.
        if ( outlineLoad.parseArgs(mergedCommandLineArgs) == false ) return;

        // read password from System.in or from password file, if -f: passed in
        if (outlineLoad.isFileMode == false)
        {
            outlineLoad.password = HspPasswordUtil.getPassword(System.in,
                    "Enter password: ");
        }
        else
        {
            outlineLoad.password = HspPasswordUtil
                    .getPasswordFromFile(outlineLoad.passwordFile);
        }

        outlineLoad.loadAndPrintStatus();
        System.exit(0);
    }
    
    ////////////////////////////////////////////////////////////////////////////

    private String[] mergedCommandLineAndPropFileArgs(String[] commandLineArgs, Properties commandsAsProperties)
    {
        commandPropFilePath = null;

        if (commandLineArgs!=null && commandLineArgs.length>0)
        { // command line has args
            // Scanning from the last argument back to the first means the earliest "/CP:" argument
            // is the one kept. For example, "/CP:a.txt /CP:b.txt" reads a.txt. The prefix test
            // ignores case.
            for (int i=commandLineArgs.length-1; i>=0; i--)
            {
                if (commandLineArgs[i].toLowerCase().startsWith("/cp:"))
                {
                    commandPropFilePath = commandLineArgs[i].substring(4);
                }

                if ( commandPropFilePath != null && commandPropFilePath.length() <= 0 )
                {}
            }
        }

        pSwitchValue = new HashMap();

        if ( commandPropFilePath != null || commandsAsProperties != null )
        {
            // A command properties file and a Properties object cannot both be given. In-process
            // calls pass null command-line arguments, so they can only use the Properties object.
            if (commandPropFilePath != null && commandsAsProperties != null)
            {
                IllegalArgumentException x = new IllegalArgumentException("A command properties file and a command property properties argument cannot both be specified.");
                oluError(4, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            // The command properties file is rewritten only if its /RIP or /REP passwords are not encrypted.
            try
            {
                if (commandPropFilePath != null)
                {
                    try
                    {
                        // Passwords are encrypted before the file is read, so the properties
                        // loaded below already hold the encrypted /RIP and /REP values.
                        encryptPasswordToFile(commandPropFilePath, "/RIP", System.out, System.err);
                        encryptPasswordToFile(commandPropFilePath, "/REP", System.out, System.err);
                    }
                    catch (Exception e)
                    {
                        // Exceptions from the encryption code are rethrown as unchecked exceptions.
                        RuntimeException x = new RuntimeException("An exception occurred checking for, or translating, unencrypted passwords in the \"" + commandPropFilePath + "\" command properties file: " + e.getMessage());
                        oluError(7, x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }

                    // A property filename was passed in so read properties from a
                    // file.
                    FileInputStream sf = new FileInputStream(commandPropFilePath);

                    if (sf == null)
                    {
                        RuntimeException x = new RuntimeException("Unable to open command properties file \"" +
                                                                commandPropFilePath + "\".");
                        oluError(13, x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }

                    boolean utf8BOMDetected = false;
                    boolean isUTF8 = false;

                    // The 3 BOM bytes are skipped so they do not become part of the first key.
                    // Without a BOM the file is read in the platform default charset.
                    if (HspUtils.fileContainsUTF8BOM(commandPropFilePath))
                    {
                        sf.skip(3); // skip BOM
                        isUTF8 = true;
                        utf8BOMDetected = true;
                    }

                    DataInputStream fin = null;
                    fin = new DataInputStream(sf);

                    BufferedReader in = new BufferedReader(isUTF8 ? new InputStreamReader(fin, "UTF-8") : new InputStreamReader(fin));

                    oluNotify(19, "Successfully located and opened properties file \"" + commandPropFilePath + "\".");
                    if (isUTF8) oluNotify(19, "Property file being read with UTF-8 encoding.");
                    if (utf8BOMDetected) oluNotify(19, "Detected a UTF-8 BOM marker in property file \"" + commandPropFilePath + "\".");

                    commandProps = new Properties();
                    commandProps.load(in);
                    if (sf!=null) sf.close();
                    if (fin!=null) fin.close();
                    if (in!=null) in.close();
                }
                else
                {
                    if (commandsAsProperties == null)
                    {
                        IllegalArgumentException x = new IllegalArgumentException("A command properties file or a command property properties argument must be specified.");
                        oluError(4, x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }
                    else
                    {
                        commandProps = commandsAsProperties;
                    }
                }

            // Only keys that start with "/" and have at least one more character become switches.
            // All other properties are ignored.
            Set allKeys = commandProps.keySet();
            Iterator keyIter = allKeys.iterator();
            while(keyIter.hasNext())
            {
                String key = (String)keyIter.next();
                if (key.startsWith("/") && key.length()>1)
                { // got one
                    // support both /- and / forms of indicator switches
                    String normalizedKey = key;
                    // "/-X" and "/X" both normalize to "/X", so indicator switches can be written
                    // either way. A bare "/-" is left as it is.
                    if (key.startsWith("/-") && key.length()>2)
                    {
                        normalizedKey = "/" + key.substring(2);
                    }

                    // The map key is the normalized switch, but the stored value is rebuilt from
                    // the original key. It is the bare key when the property value is null or
                    // empty, and "key:value" otherwise. For example, "/I"="dims.csv" becomes
                    // "/I:dims.csv", and "/-N"="" is stored under "/N" as "/-N".
                    pSwitchValue.put(normalizedKey,
                        (commandProps.get(key)==null || ((String) commandProps.get(key)).isEmpty() ? key : key + ":" + commandProps.get(key)));
                }
            }

            } catch (IOException e)
            {
                // A read failure is reported but not thrown. Merging then continues with whatever
                // properties were collected, plus the command-line switches.
                oluError(13, "Unable to open property file \"" +
                    commandPropFilePath + "\"." + e.getMessage());
            }
        }

        cSwitchValue = new HashMap();

        if (commandLineArgs!=null && commandLineArgs.length>0)
        { // command line has args
            for (String arg : commandLineArgs)
            {
                if (arg.startsWith("/") && arg.length()>1)
                { // got one
                    // The switch name ends at the first colon, and the whole argument is kept as
                    // its value. For example, "/I:c:\d.csv" is keyed "/I" with value
                    // "/I:c:\d.csv". The colonIndex>0 test keeps an argument like "/" or one with
                    // no colon whole.
                    int colonIndex = arg.indexOf(":");
                    String cswitch = arg.substring(0, colonIndex>0 ? colonIndex : arg.length());

                    // support both /- and / forms of indicator switches
                    if (cswitch.startsWith("/-") && cswitch.length()>2)
                    {
                        cswitch = "/" + cswitch.substring(2);
                    }

                    // A switch repeated on the command line overwrites the earlier one, so the
                    // last occurrence wins. This is the opposite of "/CP:", where the first one is
                    // used.
                    cSwitchValue.put(cswitch, arg);
                }
            }
        }

        mergedCommandLine = new ArrayList();
        commandLineArgumentSupercededPropertyArgument = new ArrayList();

        Iterator iter;
        // The merged list follows HashMap key order, not the order in the file or on the command
        // line. Entry i of mergedCommandLine and entry i of
        // commandLineArgumentSupercededPropertyArgument always describe the same switch, so both
        // lists must be added to together.
        ps = pSwitchValue.keySet();
        iter = ps.iterator();
        int i = 0;
        while(iter.hasNext())
        { // put the ones from the properties file into the new list
            String key = (String) iter.next();
            // A "/CP" entry inside the properties only sets cpSwitchInPropsFile and is never
            // passed on, so a properties file cannot name another properties file.
            if (key.equalsIgnoreCase("/CP"))
            { // set the cp flag
                cpSwitchInPropsFile = true;
                continue;
            }
            // Switch names are compared case-sensitively here, so "/i" in the properties and "/I"
            // on the command line are kept as two separate entries. Only "/CP" is matched ignoring
            // case.
            if (cSwitchValue.containsKey(key))
            { // the command line has it, use it
                mergedCommandLine.add(
                    (String) cSwitchValue.get(key));
                commandLineArgumentSupercededPropertyArgument.add(Boolean.valueOf(true));
            }
            else
            { // the command line did not have this one
                mergedCommandLine.add(
                    (String) pSwitchValue.get(key));
                commandLineArgumentSupercededPropertyArgument.add(Boolean.valueOf(false));
            }
        }

        Set cs = cSwitchValue.keySet();
        iter = cs.iterator();
        while(iter.hasNext())
        { // put the ones from the cmd line not in the property file
            String key = (String) iter.next();
            if (key.equalsIgnoreCase("/CP")) continue;  // don't put this
            if (pSwitchValue.containsKey(key)) continue;  // it was already there
            mergedCommandLine.add(
                (String) cSwitchValue.get(key));
            commandLineArgumentSupercededPropertyArgument.add(Boolean.valueOf(false));
        }

        return mergedCommandLine.toArray(new String[mergedCommandLine.size()]);
    }

    private String parseExportQuery()
    {
        String regex = null;
        String returnQuery = null;
        // A null or empty /REQ query is rejected before any pattern matching.
        if (rdbExportQuery==null || rdbExportQuery.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Export query specified with the /REQ switch is empty.");
            oluError(3, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        Pattern p;
        try
        {
            // "INSERT INTO table_name ( column1, column2 ,... columnN ) VALUES ( value1, value2, ... valueN )"

            regex = "(\\s*)insert(\\s+)into(\\s+)"; // Optional whitespace, then insert keyword, then whitespace, then into keyword then at least one whitespace
            // find() is used, not matches(), so any text before the first "insert into" is
            // skipped. At least one whitespace character must follow "into".
            p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        catch (PatternSyntaxException e) {
            System.out.println("Error parsing /REQ export query. Regex syntax error: " + e.getMessage() + ", description: " + e.getDescription() + ", index: " + e.getIndex() + ", erroneous pattern: " + e.getPattern());
            oluError(7, e.getMessage());
            logger.throwing(e);
            throw e;
        }
        String s = cvtLineTerminators(rdbExportQuery);
        Matcher m = p.matcher(s);

        if (m.find()==false)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate \"INSERT INTO\" in query.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        if (s.length()<=m.end())
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Premature end of query detected, expecting table name.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // Only spaces and tabs separate tokens here. The table name is the first such token after
        // "INSERT INTO".
        StringTokenizer st = new StringTokenizer(s.substring(m.end()), " \t");
        if (st.hasMoreTokens()==false)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: The table name was not found in the query statement.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        rdbExportTable = st.nextToken();
        if (rdbExportTable==null || rdbExportTable.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: The table name was not found in the query statement.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        if (s.length()<=m.end()+rdbExportTable.length())
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unexpected end of query statement, expecting either column list or 'values' keywork.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        boolean valuesSegmentMatched = false;

        // This is what follows the table name. It must start with "(" for a column list, or with
        // "values" when no columns are listed.
        String segment1 = s.substring(m.end()+rdbExportTable.length()).trim();
        if (segment1.startsWith("("))
        { // columns were specified
            // is "values" next? close parens, optional whitespace, values keyword, optional whitespace, open parens
            p = Pattern.compile("\\)(\\s*)values(\\s*)\\(", Pattern.CASE_INSENSITIVE);
            m = p.matcher(segment1);
            if (m.find()) valuesSegmentMatched = true;

            if (valuesSegmentMatched==false)
            { // "values" is not there, try close parens, optional whitespace, open parens
                // Without the VALUES keyword, ") (" is accepted as the separator. The rebuilt
                // query then also leaves out VALUES, so "(a) (x)" gives "INSERT INTO t (a) (x)".
                p = Pattern.compile("\\)(\\s*)\\(", Pattern.CASE_INSENSITIVE);
                m = p.matcher(segment1);
                if (m.find()==false)
                {
                    IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate \") values (\" or \")  (\" in query.");
                    oluError(7, x.getMessage());
                    logger.throwing(x);
                    throw x;
                }
            }

            rdbExportColumns = segment1.substring(1, m.start());

            // The last ")" closes the values list, so values may contain nested parentheses, as in
            // "(f(x), y)".
            int lastCloseParenIndex = segment1.lastIndexOf(")");
            if (lastCloseParenIndex==-1 || lastCloseParenIndex<m.end())
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: No matching close parentheses found for 'values' parameters.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            rdbExportPropertyValues = segment1.substring(m.end(), lastCloseParenIndex);
        }
        else if (segment1.toLowerCase().startsWith("values"))
        { // columns were not specified, the "values" parameter was specified first

            int openParenIndex = segment1.indexOf("(");
            if (openParenIndex==-1)
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate open parenthese of 'values' clause.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            if (segment1.length()<openParenIndex+1)
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unexpected end of insert statement following 'values' clause.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            int lastCloseParenIndex = segment1.lastIndexOf(")");
            if (lastCloseParenIndex==-1 || lastCloseParenIndex<openParenIndex)
            {
                IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to locate close parenthese of 'values' clause.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            rdbExportPropertyValues = segment1.substring(openParenIndex+1, lastCloseParenIndex);
        }
        else
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to parse insert statement: missing table name, or expecting column and 'values' parameters, or just 'values' pareameters.");
                oluError(7, x.getMessage());
                logger.throwing(x);
                throw x;
        }

        if (rdbExportTable==null || rdbExportTable.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to derive table name.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // An empty values list such as "()" is rejected.
        if (rdbExportPropertyValues==null || rdbExportPropertyValues.length()==0)
        {
            IllegalArgumentException x = new IllegalArgumentException("Error parsing /REQ export query: Unable to derive property values.");
            oluError(7, x.getMessage());
            logger.throwing(x);
            throw x;
        }

        // For example, table t, columns "a, b", values "x, y" with VALUES matched gives "INSERT
        // INTO t (a, b) VALUES (x, y)".
        returnQuery = "INSERT INTO " + rdbExportTable
            + (rdbExportColumns==null ? "" : " (" + rdbExportColumns + ")")
            + (valuesSegmentMatched ? " VALUES" : "")
            + " (" + rdbExportPropertyValues +")";

        return returnQuery;
    }

    ////////////////////////////////////////////////////////////////////////////

}
