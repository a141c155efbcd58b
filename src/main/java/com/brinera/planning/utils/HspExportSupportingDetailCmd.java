/*
 * Runs a command-line export of all supporting details into an XML file. main builds a
 * TokenBasedCommandLineInterpreter from the arguments, and the constructor registers the accepted
 * keys, mandatory keys and help text on it. execute then either prints help, or validates the
 * input, reads the parameters, logs in through HyperionPlanningBean and, for an admin user,
 * streams HspSupportingDetailMgr output into the resolved file. The process exits 0 after execute
 * returns normally, including after help is printed, and exits 1 on invalid input, a non-admin
 * user or any exception.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspLogger;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/*This is utility takes to export all Supporting Details to an xml file 
*/

public class HspExportSupportingDetailCmd {

    ////////////////////////////////////////////////////////////////
    //  Declare fields
    ////////////////////////////////////////////////////////////////
    
   private static final HspODLLogger logger = HspODLLogger.getLogger();   
    /**
     * userName, appName and password stay null until initializeParameters copies them from the
     * interpreter.
     */
    private String userName;
    private String appName;
    private String password;
    /**
     * Besides being the default output name, it is the name placed inside a directory given as
     * /TO_FILE, and execute compares against it to decide whether any path checks are needed.
     */
    private static final String defaultFileName = "supportingDetail.xml";
    private String fileName = defaultFileName;

    ///////////////////////////////////////////////////////////////////
    //  Command Line Tokens
    //////////////////////////////////////////////////////////////////
    private static final String[] mandatoryKeys = {
        "/A",
        "/U",
        "/P"
    };

    /**
     * Order matters: initializeParameters reads indexes 0, 1 and 2 as application, user and
     * password.
     */
    private static final String[] inputKeys = {
        "/A",
        "/U",
        "/P",
        "/DEBUG",
        "/TO_FILE",
        "/HELP"
    };

    /**
     * Created and logged in by execute; null until then.
     */
    private HyperionPlanningBean hpBean = null;

    private static final String[] usgHelp = {
        "Usage: ExportSupportingDtlCmd /A=appname,/U=username,/P=password,/DEBUG=true|false,/TO_FILE=fileName"
    };


    /**
     * Descriptive help, registered on the interpreter alongside the one-line usage text.
     */
    private static final String[] cmpltHelp = {
        "Usage: ExportSupportingDtlCmd \n" +
        "/A=app {Application Name} {Mandatory} \n" +
        "/U=user {User Name who will be executing the utility} {Mandatory} \n" +
        "/P=password {Password of the user} {Mandatory} \n" +
        "/DEBUG=true|false used to run the utility in debug mode." +
        "/TO_FILE=<filePath> user can specify the directory path with or without the fileName, \n" +
        "/HELP=Y to see the descriptive help \n"
    };

    private TokenBasedCommandLineInterpreter tbClInterpreter = null;

    /////////////////////////////////////////////////////////////////////////////////////////
    //  Parameterized Constructor
    /////////////////////////////////////////////////////////////////////////////////////////
    public HspExportSupportingDetailCmd(TokenBasedCommandLineInterpreter atbClInterpreter) {
        // All keys and help must be registered here, before execute asks the interpreter to
        // validate input or print help.
        this.tbClInterpreter = atbClInterpreter;
        tbClInterpreter.setInputKeys(inputKeys);
        tbClInterpreter.setMandatoryKeys(mandatoryKeys);
        tbClInterpreter.setUsageHelp(usgHelp);
        tbClInterpreter.setCmpltHelp(cmpltHelp);
    }

    private void initializeParameters() {
        appName = (String)this.tbClInterpreter.getValue(inputKeys[0]);
        userName = (String)this.tbClInterpreter.getValue(inputKeys[1]);
        password = (String)this.tbClInterpreter.getValue(inputKeys[2]);
        // ".xml" is appended to /TO_FILE unless it names an existing directory or already ends
        // in ".xml", so "/TO_FILE=C:/exp/sd" gives "C:/exp/sd.xml".
        // Without /TO_FILE the default name is used unchanged.
        String toFile = (String)this.tbClInterpreter.getValue("/TO_FILE");
        fileName = toFile != null ? (new File(toFile).isDirectory() || toFile.toLowerCase().endsWith(".xml") ? toFile : toFile + ".xml") : fileName;
        Object debugValue = this.tbClInterpreter.getValue("/DEBUG");
        //////////////////////////////////////////////////////////////////////////////////////////////////
        // Set debug mode based on /DEBUG input value
        //////////////////////////////////////////////////////////////////////////////////////////////////
        boolean debug = false;
        if (debugValue != null) {
            // Boolean.valueOf is true only for "true" in any case, so "/DEBUG=yes" gives false;
            // HspLogger debug is changed only when /DEBUG is present.
            debug = Boolean.valueOf((String)debugValue).booleanValue();
            HspLogger.setDebug(debug);
        }
        logger.fine("User Name={0}, appName={1} ,fileName={2} ,debug= {3}",userName,appName,fileName,debug);
    }

    private void execute() throws Exception {
        PrintWriter writer = null;
        try {
            // Help is checked before validation, so "/HELP=Y" prints help and returns whatever
            // other keys are given.
            if ("Y".equalsIgnoreCase((String)this.tbClInterpreter.getValue("/HELP"))) {
                this.tbClInterpreter.printHelp();
                return;
            }
            if (!this.tbClInterpreter.isCommandInputValid())
                System.exit(1);
            this.initializeParameters();
            this.hpBean = new HyperionPlanningBean();
            logger.fine("Logging into the application");
            this.hpBean.Login("", userName, password, appName, false);
            HspUser hUser = hpBean.getUser();
            int userId = hUser.getId();
            boolean isAdmin = hpBean.isAdmin(userId);
            // A non-admin stops here with status 1, before any file is opened.
            if (!isAdmin){
                logger.finer("Only admin can export security");
                System.exit(1);
            }
            logger.fine("Logged into the application");

                File file = new File(fileName);
                // A name equal to the default, ignoring case, skips these checks and is opened
                // relative to the working directory.
                if(!fileName.equalsIgnoreCase(defaultFileName)){
                    if(!file.exists()) {
                        logger.fine("File Name provide {0} not found",fileName);
                        // A missing path is rejected only when it holds both '/' and '\'; any
                        // other missing path is created, and createNewFile throws IOException if
                        // its parent directory does not exist.
                        if(fileName.indexOf('/') != -1 && fileName.indexOf('\\') != -1){
                            throw new IllegalArgumentException("Provided path is of directory");
                        } else {
                            file.createNewFile();
                        }
                    } else {
                        if(file.isDirectory()) {
                            // An existing directory gets the default name appended, so
                            // "/TO_FILE=C:/exp" writes C:/exp/supportingDetail.xml.
                            file = new File(file.getAbsolutePath() + File.separator + defaultFileName);
                        }
                    }
                }
           
            // FileOutputStream truncates an existing file, and the encoding comes from XMLFormat
            // so the bytes match the XML declaration's encoding setting.
            writer =
                    new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), 
                                                                              XMLFormat.getXMLEncoding())));

            HspSupportingDetailMgr mgr = new HspSupportingDetailMgr(hpBean);
            mgr.getSupportingDetailAsXML(writer);
            // PrintWriter hides write IOExceptions, so checkError, which also flushes, is the only
            // way a failed write surfaces here.
            if (writer.checkError()) {
                throw new IOException("Error writing " + file.getPath());
            }
    
        } finally {
            // writer is still null when the failure came before the file was opened; otherwise it
            // is flushed and closed even while an exception propagates.
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
        
    }


    public static void main(String[] args) {
        try {
            String arg[] = args;
            // One interpreter and command are built from the whole arg array.
            TokenBasedCommandLineInterpreter tbClInterpreter =
                new TokenBasedCommandLineInterpreter(arg);
            HspExportSupportingDetailCmd hspExpDtlCmd =
                new HspExportSupportingDetailCmd(tbClInterpreter);
            hspExpDtlCmd.execute();
            System.exit(0);
        } catch (Exception e) {
            // The exception goes to the log and, with a short message, to standard error, then
            // control falls through to exit 1.
            logger.fine(e);
            System.err.println("Export of supporting details failed: " + e);
        }
        // Reached only when an exception was thrown; the process exits with status 1.
        System.exit(1);
    }
}
