/*
 * Moves menu definitions between a planning application and XML files. Import reads an XML file or
 * stream into an HspXMLMenu, whose parse call does the work; export looks a menu up through the
 * HyperionPlanningBean and has XMLMenuWriter write it either to a caller's PrintWriter or to a
 * UTF-8 file named after the menu in the working directory. The overloads chain from names and
 * files down to those stream-level methods. main logs in, checks the user's rights and routes the
 * action through MenuUtil, which also sets the log writer the instance methods use; writeToLogFile
 * sends messages to standard output whenever that writer is null.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspException;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.xml.HspXMLMenu;
import com.brinera.planning.xml.writer.XMLMenuWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This bean imports or exports the menu definition.
 * 
 * You can save the menu definition into the XML file use the export method. Or
 * import the menu from an XML file use the import method.
 * 
 */
public class HspMenuDefUtil {
    /**
     * Character set used for exported files.
     */
    private final String enc = "UTF-8";
    /**
     * Set only by MenuUtil; calls that bypass MenuUtil leave it null, so their messages go to
     * standard output.
     */
    private PrintWriter logWriter;

    public void MenuUtil(PrintWriter logWriter, String action, HyperionPlanningBean HspPlanning, String menuDef)
            throws Exception {
        this.logWriter = logWriter;
        // Action words match case-insensitively; any other action does nothing and returns
        // normally.
        if (action.equalsIgnoreCase("import"))
            ImportMenus(HspPlanning, menuDef);
        else if (action.equalsIgnoreCase("export")) {
            ExportMenu(HspPlanning, menuDef);
        }
    }

    public void ImportMenus(HyperionPlanningBean HspPlanning, String fileName) {
        // "-all" imports, one after another, each file in the working directory accepted by an
        // HspFileNameFilter built with "" and ".xml"; any other value is a single file path.
        if (fileName.equalsIgnoreCase("-all")) {
            FilenameFilter f = new HspFileNameFilter("", ".xml");
            String[] filenames = new File(".").list(f);
            for (int i = 0; i < filenames.length; i++) {
                System.out.println("Start importing Menu definition file - " + filenames[i]);
                ImportMenu(HspPlanning, filenames[i]);
            }
        } else
            ImportMenu(HspPlanning, fileName);
    }

    public void ImportMenu(HyperionPlanningBean HspPlanning, InputStream in) {
        ImportMenu(HspPlanning, in, true);
    }

    public void ImportMenu(HyperionPlanningBean HspPlanning, InputStream in, boolean promptIfExist) {
        ImportMenu( HspPlanning,  in,  promptIfExist, false);
    }    
    /**
     * With returnErrorMsg false every failure is logged and rethrown as an HspRuntimeException
     * with key MSG_IMPORT_MENU_FAILED; with true the caller gets the underlying error: an
     * HspRuntimeException as is, an HspException wrapped with its own resource key, anything else
     * wrapped in a RuntimeException carrying its message.
     */
    public void ImportMenu(HyperionPlanningBean HspPlanning, InputStream in, boolean promptIfExist, boolean returnErrorMsg) {
        HspXMLMenu xmlMenu = new HspXMLMenu(HspPlanning);
        try {
            xmlMenu.parse(in);
        } catch (HspRuntimeException e) {
            writeToLogFile(logWriter, e.getLocalizedMessage());
            if (returnErrorMsg) {
                throw e;
            }    
            else {
                throw new HspRuntimeException("MSG_IMPORT_MENU_FAILED", e);
            }
        } catch (HspException e) {
            writeToLogFile(logWriter, e.getLocalizedMessage());
            if (returnErrorMsg) {
                throw new HspRuntimeException(e.getResourceKey(), e);
            }
            else {
                throw new HspRuntimeException("MSG_IMPORT_MENU_FAILED", e);
            }
        } catch (Exception e) {
            writeToLogFile(logWriter, e.getLocalizedMessage());
            if (returnErrorMsg) {
                throw new RuntimeException(e.getLocalizedMessage(), e);
            }
            else {
                throw new HspRuntimeException("MSG_IMPORT_MENU_FAILED", e);
            }
        }
    }
    
    public void ImportMenu(HyperionPlanningBean HspPlanning, String fileName) {
        ImportMenu(HspPlanning, fileName, true);
    }

    /**
     * A file that cannot be opened is reported on standard output and skipped without an
     * exception, so an "-all" import moves on to the next file.
     */
    public void ImportMenu(HyperionPlanningBean HspPlanning, String fileName, boolean promptIfExist) {
        InputStream in = null;
        try {
            in = new FileInputStream(fileName);
        } catch (Exception e) {
            System.out.println("Can not find menu definition file - " + fileName);
            return;
        }
        ImportMenu(HspPlanning, in, promptIfExist);
    }

    public void ExportMenu(HyperionPlanningBean HspPlanning, String menuName) {
        // "-all" exports every non-null menu from getMenus to its own file; a single name that
        // getMenu cannot find is reported on standard error, not thrown.
        if (menuName.equalsIgnoreCase("-all")) {
            Vector menus = HspPlanning.getMenus();
            if (menus == null)
                System.err.println("No Menu found.");
            else {
                HspMenu menu = null;
                for (int i = 0; i < menus.size(); i++) {
                    menu = (HspMenu) menus.get(i);
                    if (menu != null)
                        ExportMenu(HspPlanning, menu);
                }
            }
        } else {
            HspMenu menu = HspPlanning.getMenu(menuName);
            if (menu == null) {
                System.err.println("Can not find menu: " + menuName);
            } else
                ExportMenu(HspPlanning, menu);
        }
    }

    public void ExportMenu(HyperionPlanningBean HspPlanning, HspMenu menu, String fileName, boolean promptIfExist) {
        try {
            File menuFile = new File(fileName);
            // Only an existing file triggers the console prompt.
            if (menuFile.exists()) {
                System.out.println("Found Menu file with same name, do you want to overwrite the existing file - "
                        + fileName + "? (y/n)");
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                // Lines are read until one is y, n or empty, in any letter case; y or an empty
                // line goes on to overwrite, while n ends the whole JVM with code 0, so an "-all"
                // export stops at the first refused file.
                String s;
                while (!(s = in.readLine()).equalsIgnoreCase("y") && !s.equalsIgnoreCase("n") && s.length() != 0) ;
                if (s.equalsIgnoreCase("n"))
                    System.exit(0);
            }
            // Opening the FileOutputStream truncates any existing content, and text is encoded
            // with enc.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(menuFile), enc));
            ExportMenu(HspPlanning, menu, writer);
        } catch (Exception e) {
            // Failures are logged with the file name and not rethrown, so an "-all" export
            // continues with the next menu.
            writeToLogFile(logWriter, fileName + " - " + e.getLocalizedMessage());
        }

        System.out.println("Menu exported complete.");
    }

    /**
     * Unlike the name-based export above, a missing menu here is thrown as an Exception for the
     * caller to handle.
     */
    public void ExportMenu(HyperionPlanningBean HspPlanning, String menuName, PrintWriter writer) throws Exception {
        HspMenu menu = HspPlanning.getMenu(menuName);
        if (menu == null) {
            throw new Exception("Can not find menu: " + menuName);
        } else
            ExportMenu(HspPlanning, menu, writer);
    }

    public void ExportMenu(HyperionPlanningBean HspPlanning, HspMenu menu, PrintWriter writer) throws Exception {
        XMLMenuWriter menuWriter = new XMLMenuWriter(HspPlanning, writer);
        menuWriter.generateFormXML(menu);
    }

    public void ExportMenu(HyperionPlanningBean HspPlanning, HspMenu menu, boolean promptIfExist) {
        // The file name is the menu's name plus ".xml", relative to the working directory.
        String fileName = menu.getName() + ".xml";
        ExportMenu(HspPlanning, menu, fileName, promptIfExist);
    }

    public void ExportMenu(HyperionPlanningBean HspPlanning, HspMenu menu) {
        ExportMenu(HspPlanning, menu, true);
    }

    public static void main(String args[]) {
        boolean isFileMode = false;
        String passwordFile ="";
        String password = null;
        // Same -f:<passwordFile> convention as the other tools; after it, exactly five positional
        // arguments are required.
        if (args != null && args.length > 0  && args[0].regionMatches(true, 0, "-f:", 0, 3) ) {
            passwordFile = args[0].substring(3);
            isFileMode = true;
            args = HspPasswordUtil.arrayCopy(args);
        }
        if (args == null || args.length != 5) {
            System.out
                    .println("Usage: MenuDefUtil [-f:<passwordFile>] <import/export> <filename/menuname/-all> <server> <username> <application>");
            System.exit(1);
        }
        String action = args[0];
        String menuDef = args[1];
        String server = args[2];
        String username = args[3];
        String application = args[4];
        if (!isFileMode ) {
            password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
        }
        else {
            password = HspPasswordUtil.getPasswordFromFile(passwordFile);
        }
        PrintWriter logWriter = null;
        // The log lives under the planning log location and is overwritten on each run because the
        // FileWriter is opened with append set to false.
        String LOG_FILE_NAME = HspUtils.getEPMPlanningLogLocation()+ System.getProperty("file.separator")+ "MenuDefUtil.log";
        try {
            logWriter = new PrintWriter(new BufferedWriter(new FileWriter(LOG_FILE_NAME, false)));
        } catch (Exception e) {
            // When the log cannot be opened, logWriter stays null and every later message goes to
            // standard output through writeToLogFile.
            System.err.println("Could not initialize MenuDefUtil.log.");
        }
        HspMenuDefUtil menuDefUtil = new HspMenuDefUtil();
        HyperionPlanningBean planning = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
        try {
            planning.Login(server, username, password, application);
            HspUser thisUser = planning.getUser();
            // A null user, or one who is neither application owner nor has getUserRole() equal to
            // 0, is refused; refusals and failed logins both exit with 0 after the log is flushed
            // and closed.
            if ( thisUser == null || !(thisUser.isApplicationOwner() || thisUser.getUserRole() == 0))
            {
                System.out.println("User is not application owner or administrator.");
                writeToLogFile(logWriter, "User is not application owner or administrator.");
                if (logWriter != null) {
                    logWriter.flush();
                    logWriter.close();
                }
                System.exit(0);               
            }
        } catch (Exception ex) {
            System.out.println("Can not login to application: " + application);
            ex.printStackTrace();
            writeToLogFile(logWriter, ex.getLocalizedMessage());
            if (logWriter != null) {
                logWriter.flush();
                logWriter.close();
            }
            System.exit(0);
        }

        try {
            // Errors from the import or export are printed and logged; the log is then closed and
            // the session logged off before exit 0.
            menuDefUtil.MenuUtil(logWriter, action, planning, menuDef);
        } catch (Exception ex) {
            System.err.println(ex.getLocalizedMessage());
            writeToLogFile(logWriter, ex.getLocalizedMessage());
        }
        if (logWriter != null) {
            logWriter.flush();
            logWriter.close();
        }
        planning.LogOff();
        System.exit(0);
    }
    /**
     * Static so main can call it before an instance exists and pass its own writer; a null writer
     * means standard output.
     */
    private static void writeToLogFile(PrintWriter logWriter, String message) {
        if (logWriter != null) {
            logWriter.println(message);
        }
        else {
            System.out.println(message);
        }
    }
}
