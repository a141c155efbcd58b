package com.brinera.planning.utils;

import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;
import java.io.IOException;

/**
 * HspGenerateOutlineFiles.
 */
public class HspGenerateOutlineFiles {

   private static final HspODLLogger logger = HspODLLogger.getLogger();

   // The base file prefix used to build temporary files.
   static String baseFilePrefix = "GenerateOutlineFiles";

   // The name of the application to generate the outline files from.
   static String applicationName = null;

   // The user name to log into the application with.
   static String userName = null;

   // The password for the user above.
   static String password = null;

   // The name of the xml outline file.
   static String xmlOutlineFileName = null;
   /**
    * Set by parseArgs when /X: is seen. When false, a temporary file name is built instead.
    */
   static boolean xmlOutlineFileNameSpecified = false;
   static File xmlOutlineFile = null;

   // The name of the transformation file
   static String transformationFileName = null;
   static File transformationFile = null;

   // The name of the flat outline file.
   static String flatOutlineFileName = null;
   static boolean flatOutlineFileNameSpecified = false;
   static File flatOutlineFile = null;

   // The name of the log file to generate.
   static String logFileName = null;
   static File logFile = null;

   /**
    * Set by parseArgs when /L: is seen. When false, logFile stays null.
    */
   static boolean logFileNameSpecified = false;

   /**
    * Logs into the application, sets up the outline, transformation and log files from the command line settings,
    * writes the application's outline to the xml file and transforms it into the flat file.
    * 
    * @throws Throwable
    */
   public static void generateOutlineFiles() throws Throwable {
      HyperionPlanningBean planningBean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));

      //
      // Login to the application.
      //
      try {
         // The login always targets localhost. On failure the JVM exits with status 1, so the
         // catch in main never sees login errors.
         planningBean.Login("localhost", userName, password, applicationName);
      } catch (Exception ex) {
         logger.finer("Unable to login to application: " + applicationName, ex, new Object[] {});
         System.exit(1);
      }

      boolean deleteXmlOutlineFileWhenDone = false;
      boolean deleteFlatOutlineFileWhenDone = false;

      try {
         // Determine if we will be deleting the xml outline file when we are done since it was specified as a temporary.
         if (!xmlOutlineFileNameSpecified) {
            // The file for this name already exists, empty, because getTempOutputFileName keeps the
            // file it creates.
            xmlOutlineFile = new File(HspGenerateOutlineFiles.getTempOutputFileName(baseFilePrefix, ".xml"));
            deleteXmlOutlineFileWhenDone = true;
         } else {
            xmlOutlineFile = new File(xmlOutlineFileName);
         }

         // Determine if we will be deleting the flat outline file when we are done since it was specified as a temporary.
         if (!flatOutlineFileNameSpecified) {
            flatOutlineFile = new File(HspGenerateOutlineFiles.getTempOutputFileName(baseFilePrefix, ".txt"));
            deleteFlatOutlineFileWhenDone = true;
         } else {
            flatOutlineFile = new File(flatOutlineFileName);
         }

         // Determine the transformation file.
         if (flatOutlineFileNameSpecified) {
            transformationFile = new File(transformationFileName);
         }
         // Determine the log file name.
         logFile = null;
         if (logFileNameSpecified) {
            logFile = new File(logFileName);
         }
      } catch (IOException ex) {
         throw new RuntimeException("Unable to create temporary file: " + ex.getMessage());
      }

      // Every dimension of the application in one xml document, transformed with the xslt file into the flat file,
      // logged to the log file (the console when none); a temporary xml file is deleted after the transform.
      planningBean.extractBpmaFlatFile(planningBean, xmlOutlineFile, transformationFile, flatOutlineFile, logFile,
            deleteXmlOutlineFileWhenDone);

      // Only a temporary flat file is removed. A file named with /F: is kept.
      if (flatOutlineFile.exists() && deleteFlatOutlineFileWhenDone) {
         flatOutlineFile.delete();
      }
   }

   /**
    * The main method that is called when this class is run at the command line.
    * 
    * @param args The command line arguments.
    */
   public static void main(String args[]) {
      // The settings are static, so they are reset before parsing. This keeps values from an
      // earlier run out of this one.
      setDefaults();

      // parseArgs returns false for /?, for missing or bad arguments, and for an empty argument
      // list. Nothing else runs in those cases.
      if (!parseArgs(args)) {
         return;
      }
      showSettings();

      try {
         generateOutlineFiles();
      } catch (Throwable t) {
         // Any failure, including errors, is logged under this message key and ends the process
         // with status 1.
         logger.error("HSP-13043", t, new Object[] {});
         System.exit(1);
      }
      // The application server's threads would keep the process alive.
      System.exit(0);
   }

   /**
    * Parses the command line arguments.
    * 
    * @param args The list of command line arguments to parse.
    * 
    * @return True if the arguments are telling us to proceed.
    */
   private static boolean parseArgs(String args[]) {
      boolean parsedOk = false;
      boolean invalidArgs = false;
      boolean showUsage = false;

      // Null entries are skipped. Switches are matched on their first three characters, ignoring
      // case, so "/a:App" is the same as "/A:App". A repeated switch overrides the earlier one.
      for (int i = 0; i < args.length; i++) {
         String arg = args[i];

         if (arg == null) {
            continue;
         }
         if (arg.regionMatches(true, 0, "/A:", 0, 3)) {
            applicationName = arg.substring(3);
            // substring never returns null here. In effect only an empty or whitespace-only value
            // is rejected.
            if (applicationName == null || applicationName.trim().length() == 0) {
               logger.finer("An application name must be specified with the /A: switch.");
               invalidArgs = true;
            }
         } else if (arg.regionMatches(true, 0, "/U:", 0, 3)) {
            userName = arg.substring(3);
            if (userName == null || userName.trim().length() == 0) {
               logger.finer("A user name must be specified with the /U: switch.");
               invalidArgs = true;
            }
         } else if (arg.regionMatches(true, 0, "/P:", 0, 3)) {
            password = arg.substring(3);
            if (password == null || password.trim().length() == 0) {
               logger.finer("A password must be specified with the /P: switch.");
               invalidArgs = true;
            }
         } else if (arg.regionMatches(true, 0, "/X:", 0, 3)) {
            xmlOutlineFileName = arg.substring(3);
            if (xmlOutlineFileName == null || xmlOutlineFileName.trim().length() == 0) {
               logger.finer("A file name must be specified with the /X: switch.");
               invalidArgs = true;
            }
            // The flag is set even when the value was rejected. invalidArgs stops the run in that
            // case anyway.
            xmlOutlineFileNameSpecified = true;
         } else if (arg.regionMatches(true, 0, "/T:", 0, 3)) {
            transformationFileName = arg.substring(3);
            if (transformationFileName == null || transformationFileName.trim().length() == 0) {
               logger.finer("A transformation file must be specified with the /T: switch.");
               invalidArgs = true;
            }
         } else if (arg.regionMatches(true, 0, "/F:", 0, 3)) {
            flatOutlineFileName = arg.substring(3);
            if (flatOutlineFileName == null || flatOutlineFileName.trim().length() == 0) {
               logger.finer("A flat file must be specified with the /F: switch.");
               invalidArgs = true;
            }
            flatOutlineFileNameSpecified = true;
         } else if (arg.regionMatches(true, 0, "/L:", 0, 3)) {
            logFileName = arg.substring(3);
            if (logFileName == null || logFileName.trim().length() == 0) {
               logger.finer("A file name must be specified with the /L: switch.");
               invalidArgs = true;
            }
            logFileNameSpecified = true;
         } else if (arg.equalsIgnoreCase("/?")) {
            showUsage = true;
         } else {
            // Scanning stops at the first unknown option, so the arguments after it are not
            // checked.
            logger.finer("Unrecognized option: " + arg);
            invalidArgs = true;
            break;
         }
      }

      // If an application name was not passed in then show an error.
      if ((applicationName == null || applicationName.trim().length() == 0) && !showUsage) {
         logger.finer("An application name must be specified (/A).");
         invalidArgs = true;
      }

      // If a user name was not passed in then show an error.
      if ((userName == null || userName.trim().length() == 0) && !showUsage) {
         logger.finer("A user name must be specified (/U).");
         invalidArgs = true;
      }

      // If a password was not passed in then show an error.
      if ((password == null || password.trim().length() == 0) && !showUsage) {
         logger.finer("A password must be specified (/P).");
         invalidArgs = true;
      }

      // If the Transformation File name was not specified then show an error.
      if ((transformationFileName == null || transformationFileName.trim().length() == 0)
            && !showUsage) {
         logger.finer("A Transformation File name must be specified (/T).");
         invalidArgs = true;
      }

      // If the Flat File name was not specified then show an error.
      if ((flatOutlineFileName == null || flatOutlineFileName.trim().length() == 0) && !showUsage) {
         logger.finer("A Flat Outline File name must be specified (/F).");
         invalidArgs = true;
      }

      // An empty list, any invalid argument and /? all print the usage text and return false.
      if (args.length == 0 || invalidArgs || showUsage) {
         logger
               .finer("Generates an outline file in 'flat' format, and optionally, an additional outline file in xml format.");
         logger.finer("GenerateOutlineFiles /A:application /U:userName /P:password  /T:transformationFileName /F:flatOutlineFileName [/X:xmlOutlineFileName] [L:/logFile]");
         logger.finer("  /A:application            Specifies the application to generate the outline files from.");
         logger.finer("  /U:userName               A user name to log into the application with.");
         logger.finer("  /P:password               A password corresponding to the user name.");
         logger.finer("  /T:transformationFileName Specifies the xslt file to use to generate the flat file.");
         logger.finer("  /F:flatOutlineFileName    Specifies the file to write the outline in flat file format. Note: a transformation file (see /T) must be specified with this option.");
         logger.finer("  /X:xmlOutlineFileName     Specifies the file to write the outline in xml format. If not specified no xml outline file is generated.");
         logger.finer("  /L:logFile                Specifies the log file.");
         logger.finer("  /?                        Prints this usage text.");
      } else {
         parsedOk = true;
      }
      return parsedOk;
   }

   /**
    * This method sets the default values for all command line args.
    */
   private static void setDefaults() {
      // Set the application name
      applicationName = null;

      // Set the user name
      userName = null;

      // Set the password
      password = null;

      // Set the xml outline file name
      xmlOutlineFileName = null;
      xmlOutlineFileNameSpecified = false;

      //Set the transformation file name
      transformationFileName = null;

      // Set the flat outline file name
      flatOutlineFileName = null;
      flatOutlineFileNameSpecified = false;

      // Set the log file name.
      logFileNameSpecified = false;
      logFileName = null;
   }

   /**
    * This method prints the current settings for all command line arguments.
    */
   private static void showSettings() {
      // All settings are logged at finer level only.
      logger.finer("applicationName:   {0}", applicationName);
      logger.finer("userName:   {0}", userName);
      // The password itself is never written to the log.
      logger.finer("password:   {0}", password == null ? null : "********");
      logger.finer("xmlOutlineFileName:   {0}", xmlOutlineFileName);
      logger.finer("xmlOutlineFileNameSpecified:   {0}", Boolean.valueOf(xmlOutlineFileNameSpecified));
      logger.finer("transformationFileName:   {0}", transformationFileName);
      logger.finer("flatOutlineFileName:   {0}", flatOutlineFileName);
      logger.finer("flatOutlineFileNameSpecified:   {0}", Boolean.valueOf(flatOutlineFileNameSpecified));
      logger.finer("logFileName:   {0}", logFileName);
      logger.finer("logFileNameSpecified:   {0}", Boolean.valueOf(logFileNameSpecified));
   }

   /**
    * Creates a file using the specified file prefix and extension. The file returned is created in the JAVA temp location.
    * 
    * @param prefix The file prefix to use when creating the temp file.
    * @param suffix The file suffix to use when creating the temp file.
    * @return Returns the full name (absolute path plus file name) of the newly created file.
    * @throws IOException if the file cannot be created.
    */
   private static String getTempOutputFileName(String prefix, String suffix) throws java.io.IOException {
      // createTempFile creates a new, unique, empty file under getTempDir(). That file is kept and
      // its path is returned.
      String tempDir = null;
      String tempName = null;

      // Determine the temporary directory to use to place the file.
      tempDir = getTempDir();

      // Create a temporary file.
      File temp = java.io.File.createTempFile(prefix, suffix, new File(tempDir));

      // Get the name of the file.
      tempName = temp.getName();

      // The file we just created is kept so that no other file can take its place.

      // For example, prefix "GenerateOutlineFiles" and suffix ".xml" give a path like
      // <tempdir>/GenerateOutlineFiles<random>.xml.
      return new File(tempDir, tempName).getPath();
   }

   /**
    * Returns java.io.tmpdir, else the folder of a new temp file, else ".".
    */
   private static String getTempDir() {
      // Determine the temporary directory to use to place the file.
      String dir = System.getProperty("java.io.tmpdir");

      // The fallback is used only when the java.io.tmpdir property is absent.
      if (dir == null) {
         File tempFile;
         // Fall back to the directory of a new temp file, or to the current directory.
         try {
            tempFile = File.createTempFile("findTemp", null);
            dir = tempFile.getAbsoluteFile().getParent();
            tempFile.delete();
         } catch (IOException e) {
            if (logger.isLogFinerEnabled()) {
               logger.fine("Failed to create files on user temp directory {0}. " + "Using Current Directory {1}", e,
                     new Object[] { dir, new File(".").getAbsolutePath() });
            }
            // The current directory is the last resort when no temp file can be created.
            dir = ".";
         }
      }
      return dir;
   }
}
