package com.brinera.planning.utils;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Holds the settings, counters and writers for one outline load run. setDefaults puts them back to
 * their starting values, so one instance can be reused for another run.
 */
public class HspOutlineLoad {

   // Planning application settings
   private String serverName = null;
   private String applicationName = null;
   private String userName = null;
   private String password = null;
   private boolean isFileMode = false;
   private String passwordFile = "";
   private boolean displayAppInformation = false;
   private boolean setUTF8AndWriteBOM = true;
   private boolean displayAppInformationSpecified = false;
   
   // Data Load input settings
   private String inputFileName = null;
   private boolean inputFileNameSpecified = false;
   private String inputEssbaseFileName = null;
   private boolean inputEssbaseFileNameSpecified = false;
   
   // Load Dimension settings
   private String loadDimensionName = null;
   private boolean loadDimensionNameSpecified = false;
   private boolean loadDimensionIsAttributeDimension = false;
   private boolean loadDimensionIsPMDimension = false;
   private int attributeDimensionType = 0;
   private String baseDimensionName = null;
   private boolean createLoadDimensionSpecified = false;
   private boolean createLoadDimensionAlreadyExists = true;
   private boolean enableUserDimForAso = false;

   // Load Behavior settings
   private boolean loadData = true;
   private boolean doNotLoadDataSpecified = false;
   private boolean maintainSiblingOrderOfLoad = true;
   private boolean parentChildOrder = true;
   private boolean deleteAllMembersFirst = false;
   private boolean deleteAllMembersFirstSpecified = false;
   private boolean shouldDeletePUs = false;  
   private boolean performCubeRefresh = false;
   private boolean cubeRefreshCompleted = false;
   private boolean cubeRefreshExceptions = false;
   private boolean createSecurityFilters = false;
   private boolean createSecurityFiltersComplete = false;
   private boolean createSecurityFiltersExceptions = false;
   private boolean lockLoadDimension = true;
   private boolean weObtainedLock = false;

   // Exception File settings
   private String exceptionFileName = null;
   private boolean exceptionFileNameSpecified = false;
   private PrintWriter exceptionFile = null;

   // Log File settings
   private String logFileName = null;
   private PrintWriter logFile = null;
   private boolean logFileNameSpecified = false;

   // UDA, FX rates and Smart List dimension settings
   private String udaDimensionName = null;
   private String fxRatesDimensionName = null;
   private String smartlistDimensionName = null;
   private boolean createFXTableSpecified = false;
   private String fxTableName = null;
   private boolean translateSwichSpecified = false;

   // Input record counters
   private boolean endOfInputFileReached = false;
   private int dataRecordsRead = 0;
   private int dataRecordIndex = 0;
   private int dataRecordsRejected = 0;
   private int numOfMbrsBeingUpdated = 0;
   private int numOfMbrsBeingDeleted = 0;
   private int numOfMbrsBeingAdded = 0;
   private int emptyDataRecords = 0;
   
   // Other state
   private boolean attributeDimensionInvalid = false;
   private boolean planningBeanInstantiated = false;
   private boolean loggedInSuccessfully = false;
   private boolean inheritParentPlanTypesOnNewMemberAdds = true;

   // Export file settings
   private boolean exportFileNameSpecified = false;
   private String exportFileName = null;
   private PrintWriter exportFileWriter = null;
   private int exportRecordsWritten = 0;

   private boolean loginRequired = true;
   
   // Variables related to use of Streams -- Input, Output, etc.
   private Reader loadReader = null;
   private boolean inputStreamSpecified = false;
   private PrintWriter exportWriter = null;
   private boolean exportStreamSpecified = false;
   
   private PrintWriter logWriter = null;
   private boolean logStreamSpecified = false;
   
   private PrintWriter exceptionWriter = null;
   private boolean exceptionStreamSpecified = false;

   // Variables alerting to the presence of a date format specified on the command line
   private String dateFormatString = null;
   private boolean dateFormatStringSpecified = false;
   private SimpleDateFormat dataLoadDateFormat = null;
   private Locale dataLoadDateLocale = null;
   
   // Variables to support relational input
   private boolean relationalInputSource = false;
   private boolean useConnectedAppsJDBCprops = false;
   private String rdbInputQuery = null;
   private boolean rdbInputQuerySpecified = false;
   
   // Variables for relational input -- JDBC settings
   private String rdbInputCatalog = null;
   private boolean rdbInputCatalogSpecified = false;
   private String rdbInputDriver = null;
   private boolean rdbInputDriverSpecified = false;
   private String rdbInputUrl = null;
   private boolean rdbInputUrlSpecified = false;
   private String rdbInputUserName = null;
   private boolean rdbInputUserNameSpecified = false;
   private String rdbInputPassword = null;
   private boolean rdbInputPasswordSpecified = false;
   private boolean irSwitchSpecified = false;
   private boolean iraSwitchSpecified = false;
   
   // Variables to support exporting Planning data to files
   private String exportDataFileNameStem = null;
   private boolean exportDataFileNameStemSpecified = false;
   private String exportDataSpec = null;
   private boolean exportDataSpecSpecified = false;
   private String loadMembersEDDArg = null;
   private String dataMembersEDDArg = null;
   private String povMembersEDDArg = null;
   private String planTypeEDDArg = null;
   private int dataExportFilesWritten = 0;
   private int dataExportRecordsWritten = 0;
   private int dataExportRecordsRead = 0;
   private String dataExportFirstFileWritten = null;
   private String dataExportLastFileWritten = null;
   
   // Driver member settings
   private String driverMemberSpec = null;
   private boolean driverMemberSpecSpecified = false;
   private String loadDimensionSDMArg = null;
   private String driverMembersSDMArg = null;
   
   // Variables to support clearing Planning data
   private String clearDataSpec = null;

  /**
    * setDefaults resets the class variables to their starting state.
    */
   private void setDefaults()
   {
      // Before setDefaults runs, serverName is null, because the field starts that way. After a
      // reset it is "localhost".
      serverName = "localhost";
      applicationName = null;
      userName = null;
      password = null;
      displayAppInformation = false;
      setUTF8AndWriteBOM = true;
      displayAppInformationSpecified = false;

      inputFileName = null;
      inputFileNameSpecified = false;
      
      loadDimensionName = null;
      loadDimensionNameSpecified = false;
      loadDimensionIsAttributeDimension = false;
      loadDimensionIsPMDimension = false;
      attributeDimensionType = 0;
      baseDimensionName = null;
      createLoadDimensionSpecified = false;
      createLoadDimensionAlreadyExists = true;

      loadData = true;
      doNotLoadDataSpecified = false;
      maintainSiblingOrderOfLoad = true;
      parentChildOrder = true;
      deleteAllMembersFirst = false;
      deleteAllMembersFirstSpecified = false;
      shouldDeletePUs = false;
      performCubeRefresh = false;
      cubeRefreshCompleted = false;
      cubeRefreshExceptions = false;

      createSecurityFilters = false;
      createSecurityFiltersComplete = false;
      createSecurityFiltersExceptions = false;

      lockLoadDimension = true;
      weObtainedLock = false;

      exceptionFileName = null;
      exceptionFileNameSpecified = false;

      logFileName = null;
      logFileNameSpecified = false;

      attributeDimensionInvalid = false;
      planningBeanInstantiated = false;
      loggedInSuccessfully = false;
      inheritParentPlanTypesOnNewMemberAdds = true;
      createFXTableSpecified = false;
      translateSwichSpecified = false;
      enableUserDimForAso = false;
      
      exportFileName = null;
      exportFileWriter = null;
      exportFileNameSpecified = false;
      
      loginRequired = true;
            
      inputStreamSpecified = false;
      exportStreamSpecified = false;
      
      dateFormatString = null;
      dateFormatStringSpecified = false;
      dataLoadDateFormat = null;
      dataLoadDateLocale = null;
      
      relationalInputSource = false;
      rdbInputQuery = null;
      rdbInputQuerySpecified = false;
      relationalInputSource = false;
      useConnectedAppsJDBCprops = false;
      rdbInputQuery = null;
      rdbInputQuerySpecified = false;
      rdbInputCatalog = null;
      rdbInputCatalogSpecified = false;
      rdbInputDriver = null;
      rdbInputDriverSpecified = false;
      rdbInputUrl = null;
      rdbInputUrlSpecified = false;
      rdbInputUserName = null;
      rdbInputUserNameSpecified = false;
      rdbInputPassword = null;
      rdbInputPasswordSpecified = false;
      
      cSwitchValue = null;
      ps = null;
      pSwitchValue = null;
      mergedCommandLine = null;
      commandLineArgumentSupercededPropertyArgument = null;
      commandPropFilePath = null;
      commandProps = null;
      
      cpSwitchInPropsFile = false;

      irSwitchSpecified = false;
      iraSwitchSpecified = false;
      exportDataFileNameStem = null;
      exportDataFileNameStemSpecified = false;
      exportDataSpec = null;
      exportDataSpecSpecified = false;
      loadMembersEDDArg = null;
      dataMembersEDDArg = null;
      povMembersEDDArg = null;
      planTypeEDDArg = null;
      dataExportFilesWritten = 0;
      dataExportRecordsWritten = 0;
      dataExportRecordsRead = 0;
      dataExportFirstFileWritten = null;
      dataExportLastFileWritten = null;
      
      clearDataSpec = null;
      clearDataSpecSpecified = false;
      
      loadMembersICBArg = null;
      dataMembersICBArg = null;
      povMembersICBArg = null;
      planTypeICBArg = null;
      
      aliasToColumnMap = null;
      columnAliasMappingList = null;
      
      inputEssbaseFileName = null;
      inputEssbaseFileNameSpecified = false;
      
      loadDimensionName = null;
      isFileMode = false;
      passwordFile = "";
      exceptionFile = null;
      logFile = null;
      udaDimensionName = null;
      fxRatesDimensionName = null;
      smartlistDimensionName = null;
      fxTableName = null;
      
      endOfInputFileReached = false;
      dataRecordsRead = 0;
      dataRecordIndex = 0;
      dataRecordsRejected = 0;
      exportRecordsWritten = 0;
      numOfMbrsBeingAdded = 0;
      numOfMbrsBeingDeleted = 0;
      numOfMbrsBeingUpdated = 0;
      
      loadReader = null;
      exportWriter = null;
      
      logWriter = null;
      logStreamSpecified = false;
      
      exceptionWriter = null;
      exceptionStreamSpecified = false;
      
      driverMemberSpec = null;
      driverMemberSpecSpecified = false;
      
      loadDimensionSDMArg = null;
      driverMembersSDMArg = null;
      planTypeNameSDMArg = null;
      
      rdbExportDestination = false;
      erSwitchSpecified = false;
      eraSwitchSpecified = false;
      rdbExportQuery = null;
      rdbExportQuerySpecified = false;
      rdbExportCatalog = null;
      rdbExportCatalogSpecified = false;
      rdbExportDriver = null;
      rdbExportDriverSpecified = false;
      rdbExportUrl = null;
      rdbExportUrlSpecified = false;
      rdbExportUserName = null;
      rdbExportUserNameSpecified = false;
      rdbExportPassword = null;
      rdbExportPasswordSpecified = false;
      rdbExportTable = null;
      rdbExportColumns = null;
      rdbExportPropertyValues = null;
      
      processDocumentHeader = false;
      createAliasTables = true;
      
      processLCMPeriodLoad = false;
      
      emptyDataRecords = 0;
      testValue = 0;
      
      // create an instance of HspOutlineLoadStatus
      if (oluStatus == null) {
          // The status object is created only once. Later resets keep the same instance and the
          // state it holds.
          oluStatus = new HspOutlineLoadStatus();
      }
      
      supressInfoMessages = false;
      supressWarningMessages = false;
      
      loadRelationalStatusSpecified = false;
      
      inputEssbaseUseHALRulesFile = false;
   }


   private void showSettings()
   {
      // Only these settings are printed, and passwords are left out.
      System.out.println("serverName: " + serverName);
      System.out.println("applicationName: " + applicationName);
      System.out.println("userName: " + userName);
      System.out.println("displayAppInformation: " + displayAppInformation);
      System.out.println("prependUTF8BOM: " + setUTF8AndWriteBOM);
      
      System.out.println("inputFileName: " + inputFileName);
      System.out.println("inputFileNameSpecified: " + inputFileNameSpecified);

      System.out.println("loadDimensionName: " + loadDimensionName);
      System.out.println("loadDimensionNameSpecified: " + loadDimensionNameSpecified);
      System.out.println("loadDimensionIsAttributeDimension: " + loadDimensionIsAttributeDimension);
      System.out.println("attributeDimensionType: " + attributeDimensionType);
      System.out.println("baseDimensionName" + baseDimensionName);
      System.out.println("createLoadDimensionSpecified: " + createLoadDimensionSpecified);

      System.out.println("loadData: " + loadData);
      System.out.println("doNotLoadDataSpecified: " + doNotLoadDataSpecified);
      System.out.println("maintainSiblingOrderOfLoad: " + maintainSiblingOrderOfLoad);
      System.out.println("parentChildOrder: " + parentChildOrder);
      System.out.println("deleteAllMembersFirst: " + deleteAllMembersFirst);
      System.out.println("deleteAllMembersFirstSpecified: " + deleteAllMembersFirstSpecified);
      System.out.println("shouldDeletePUs: " + shouldDeletePUs);
      System.out.println("performCubeRefresh: " + performCubeRefresh);

      System.out.println("createSecurityFilters: " + createSecurityFilters);

      System.out.println("lockLoadDimension: " + lockLoadDimension);

      System.out.println("exceptionFileName: " + exceptionFileName);
      System.out.println("exceptionFileNameSpecified: " + exceptionFileNameSpecified);
      System.out.println("logFileName: " + logFileName);
      System.out.println("logFileNameSpecified: " + logFileNameSpecified);

      System.out.println("attributeDimensionInvalid: " + attributeDimensionInvalid);
      
   }

   // Orders the load records so that parents come before their children.
   private Vector sortHierarchy (Vector vect)
   {
      // counters
      int i;
      boolean cycleChecked = false;
      
      Vector remaining;
      Vector vCyclic = null;
      LoadRecord loadRecord;     // used for holding each instance of the current loadRecord from the LoadRecord vector
      
      Vector vAll = vect;

      if (vAll == null) {
         return vAll;
      }

     // Create a FINAL vector that is initialized to the starting size of the list 
      int INITIAL_SIZE = vAll.size() + 1;
      // The limit is the record count plus one. For example, with 3 records the sort gives up
      // after 5 deferrals in a row with no record placed.
      int MAXIMUM_PASS_THRESHOLD = INITIAL_SIZE;
      final Vector vFinal = new Vector<LoadRecord>(INITIAL_SIZE);

      Hashtable childrenWaiting = new Hashtable(INITIAL_SIZE);
      Hashtable parentWaitingOn = new Hashtable(INITIAL_SIZE);
      Hashtable all = new Hashtable(INITIAL_SIZE);
      
      int sequentialPassesWithoutAnAdd = 0;
      // remaining is the caller's own vector, not a copy. Placed records are removed from it, so
      // after a normal finish the caller's vector is empty. After a give-up it holds only the
      // records that were never placed.
      remaining = vAll;

      // Counts how many records carry each member name. For example, two records for "East" store
      // East=2. A parent counts as unplaced until its last record is emitted. Null records and
      // null names are not counted.
      for (i=0; i < vAll.size(); i++) {
         loadRecord = (LoadRecord) vAll.elementAt(i);
         if (loadRecord != null) {
            String name = loadRecord.getMember();
            Integer one = new Integer(1);
            if (name != null) {
               Integer value = (Integer)all.put(name, one);
               if (value != null) {
                  // the above put operation returned the previous value for name so we should
                  // increase the count to record the fact that we are to see this member name again
                  value = new Integer(value.intValue() + 1);
                  all.put(name, value); // reset name to value + 1
               }
            }
         }
      }
     
      // Each pass scans from the start of remaining with empty wait maps. A pass ends when the
      // scan runs out or when a record that others were waiting on gets placed.
      loop1:
      while (remaining.size() > 0) {

         // We are going to run through our load data looking for leaves
         // each time we start fresh and reset our current structure map in which we are anticipating
         // a child or parent.  The Hashtables are used as lookup maps.
         childrenWaiting.clear();
         parentWaitingOn.clear();

         // This loop is the main loop that removes all the leaves it can while the remaining structure has
         // items in it.  Once the size of remaining gets to zero, the sort is complete.
         for (i=0; i < remaining.size(); i++) 
         {
            LoadRecord rec = (LoadRecord) remaining.elementAt(i);
            String parentName = rec.getParent();
            String name = rec.getMember();
            
            int referenceCount = 0;
            
            if (name == null) {
               // this is an edge case, but if member to load is null.  Probably an error
               // but in case client wants to play with the exception file, let's put it into the
               // output so client can throw it out later.
               vFinal.addElement(rec);
               remaining.removeElementAt(i);  // take the record out of remaining from the vAll structure
               i--;                           // need to decrement to stay in place in remaining.
            }
            else if (parentName != null && all.get(parentName) != null   ||  // the parent in next record requires another record to go first!
                     childrenWaiting.get(name) != null                   ||  // the name in next record is awaited by another parent and
                     parentName != null && parentWaitingOn.get(parentName) != null) // the parent in next record is awaiting a parent
            {
                 // A record is deferred in three cases: its parent still has records unplaced, an
                 // earlier record with the same name was deferred in this pass, or an earlier
                 // record with the same parent was deferred in this pass. The last case keeps
                 // siblings in their input order. A top-level record (null parent) can only be
                 // deferred by the name rule.
                 sequentialPassesWithoutAnAdd++;
                // so here we are keeping track of the parent:child relationships that we are seeing
                // we will come back around later to add these members through here, so we need to put them in the hashtable so we know that we
                // have seen them.
                childrenWaiting.put(name, name);    // add name as both key & value here as we just have to know it was seen 
                if (parentName != null) {        // this is set to null for top level members
                parentWaitingOn.put(parentName, parentName);
                }
                
                // This counter is not reset between passes. Deferrals keep adding up until some
                // record is placed, so a chain of records that never becomes placeable eventually
                // trips the limit.
                if (sequentialPassesWithoutAnAdd > MAXIMUM_PASS_THRESHOLD) {
                  // we are likely experiencing circular references in the load data (i.e. PARENT of name X is X... some kind of circuit)
                  // so we need to stop trying to sort and just get the load over with
                  
                  // the remaining records are appended unsorted after the loop
                  
                  vCyclic = remaining; // remaining is the list of unwritten possibly cyclic records
                  
                  oluWarn(19, "Possible circular reference detected, aborting sort and continuing with Load.  " + 
                          vCyclic.size() + " possible circular reference records found.");
                  break loop1;
               }
            }

            else {
                sequentialPassesWithoutAnAdd = 0; // successfully added a member so we are definitely not in a cyclic state.
                
                // Ok to write this -- no reason it will not exist
                // BUT, we must first check to see if we have any remaining instances of this member.  If we do not (could be because the
                // same member name-parent pair appears twice), we can write it here.  However, if we do have another instance, we need to
                // decrement by 1.
                // or we may end up with a child in the list that has no registered parent!
                // So we need to check if we have any remaining
                if ( (referenceCount = (Integer)all.remove(name)) > 1) {                    
                    // Only one instance is placed here. For example, East=2 becomes East=1, so
                    // children of East keep waiting until the second East record is placed.
                    all.put(name, new Integer(referenceCount - 1));                    
                }
                vFinal.addElement(rec);
                remaining.removeElementAt(i);  // take the record out of remaining from the vAll structure
                // A record deferred earlier in this pass was waiting on this member. Leaving the
                // for loop starts a fresh pass from the beginning, so those records are retried
                // with cleared wait maps.
                if (parentWaitingOn.get(name) != null) {break;}
                i--;                           // need to decrement to stay in place in remaining.
            }
         }
      }
      // we are going to check that vCyclic actually contains some data....
      if (vCyclic != null) {
         int vCyclicSize = vCyclic.size();
         // Records left after a give-up keep their input order and go after all sorted records.
         for (i=0; i <  vCyclicSize; i++) {
            vFinal.addElement(vCyclic.elementAt(i));
         }
      }
      // Spit back the newly ordered vector.
      return vFinal;


   }
   
   /**
    * getTempOutputFileName
    * 
    * @param prefix 3 char string to prefix to the from of the generated file name
    * @param suffix ext to add to the file (should start with a period) like ".txt"
    * 
    */
   private String getTempOutputFileName(String prefix, String suffix) throws IOException
   {
      String tempDir = null;
      String tempName = null;

      tempDir = getTempDir();

      // The temp file is created only to get a unique name. The file is deleted at once, so the
      // name is not reserved after this method returns.
      File temp = File.createTempFile(prefix, suffix);
      tempName = temp.getName();
      temp.delete();

      return tempDir + tempName;
   }

   private String getTempDir()
   {
      String dir = null;

      dir = System.getProperty("java.io.tmpdir");
      // The fallback asks the JVM to create a temp file and takes its parent directory. No
      // existing file is touched.
      if (dir == null) {
         // Creates the file that can be used, then deletes it and gets the file's directory.
         // This is done this way so there is no chance of modifying an existing file.
         try {
            File tempFile = File.createTempFile("findTemp", null);

            dir = tempFile.getAbsoluteFile().getParent();
            tempFile.delete();
         } catch (IOException e) {
            // If even that fails, the current working directory is used, and an error is reported
            // instead of thrown.
            dir = ".";
            oluError(13, "Unable to load tempDir, using '.' as tempDir: " + e.getMessage());
         }
      }

      return dir;
   }
   
   /**
    * Get a java.util.logging Logger.
    * 
    * @param logFilePath The log file path, or "stderr" to log to the console.
    * @param name The name to log under, per java.util.logging
    * 
    * @return A {@link Logger} 
    * 
    */
   private Logger getLogger(String logFilePath, String name)
   {
      Logger logger = null;

      try {
         // Logger.getLogger returns the same logger for the same name. Each call here adds another
         // handler, so calling twice with one name writes each message twice.
         logger = Logger.getLogger(name);
         // With a null or empty path, no handler is added, and the logger relies only on its
         // parent handlers.
         if (logFilePath != null && logFilePath.length() > 0) {
            // The match is case-insensitive. ConsoleHandler writes to System.err.
            if (logFilePath.equalsIgnoreCase("stderr")) {
               ConsoleHandler consoleHandler = new ConsoleHandler();
               logger.addHandler(consoleHandler);
            } else {
               // FileHandler opens the file right away. An IOException here becomes the
               // RuntimeException below.
               FileHandler fileHandler = new FileHandler(logFilePath);
               fileHandler.setFormatter(new SimpleFormatter());
               logger.addHandler(fileHandler);
            }
         }

         return logger;
      } catch (IOException e) {
         throw new RuntimeException("Error creating logger." + e);
      }
   }
   
   /**
    * Returns a PrintWriter given the fileName argument.  An existing file is
    * overwritten unless errorOutIfFileExists is set.
    * 
    * @param fileName
    *                   The name of the file.
    * @param errorOutIfFileExists
    *                   If the file exists and this flag is set to true, then an
    *                   exception will be thrown otherwise a print writer will be
    *                   created for the file.
    * @param append
    *                   Not used; the file is always overwritten.
    * @param flushOnPrintln
    *                   Determines if flush is called on each println write to the
    *                   <code>PrintWriter</code>.
    * @param isUTF8
    *                   Determines if the file is written in UTF-8.
    * 
    * @return The PrintWriter for the file.
    * @throws IOException
    * @throws IllegalArgumentException
    * @throws RuntimeException
    */
   public PrintWriter getPrintWriter(String fileName, boolean errorOutIfFileExists,
           boolean append, boolean flushOnPrintln, boolean isUTF8)
           throws IOException
   {
      // A null name and an empty name are rejected separately. Each is reported, logged as thrown,
      // and then rethrown to the caller.
      if (fileName == null) {
         IllegalArgumentException x = new IllegalArgumentException("fileName argument is null.");
         oluError(13, x.getMessage());
         logger.throwing(x);
         throw x;
      } else if (fileName.length() == 0) {
         IllegalArgumentException x = new IllegalArgumentException("fileName argument is zero length.");
         oluError(13, x.getMessage());
         logger.throwing(x);
         throw x;
      }
      
      // Check for an existing file before opening the stream creates it
      File outFile = new File(fileName);
      boolean fileExists = outFile.exists();

      OutputStreamWriter outStreamWriter = null;
      if ( isUTF8 ) {
         // With isUTF8 false, the platform default charset is used instead.
         outStreamWriter = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
      }
      else {
         outStreamWriter = new OutputStreamWriter(new FileOutputStream(fileName));
      }
      
      PrintWriter out = null;

      if (fileExists) {
         if (errorOutIfFileExists) {
            RuntimeException x = new RuntimeException("\"" + fileName + "\" file already exists.");
            oluError(13, x.getMessage());
            logger.throwing(x);
            throw x;
         } else if (outFile.isDirectory()) {
            // Cannot write to a directory
            IllegalArgumentException x = new IllegalArgumentException("\"" + fileName + "\" is a directory.");
            oluError(13, x.getMessage());
            logger.throwing(x);
            throw x;
         } else {
              // With flushOnPrintln true, PrintWriter flushes after every println, printf and
              // format call.
              out = new PrintWriter(outStreamWriter, flushOnPrintln);
         }
      } else {
           out = new PrintWriter(outStreamWriter, flushOnPrintln);
      }

      return out;
   }

   /**
    * Sets up the log and exception writers from the specified streams or
    * file names, falling back to standard out and standard error.
    * 
    * If a writer cannot be created for a specified file, a
    * RuntimeException will be thrown.
    */
   private void setLogAndExceptionFiles() throws UnsupportedEncodingException, FileNotFoundException
   {
      // U+FEFF is written as the first character so that readers can detect UTF-8.
      final String UTF8_BOM = "\uFEFF";
      
      // Do not error out automatically if file exists.  Simply write over the information
      // in the file.
      boolean errorOutIfFileExists = false;
      // getPrintWriter does not use append, so these files are always overwritten.
      boolean append = true;
      boolean flushOnPrintln = true;
      
      // Set up logging writer
      logFile = null; 
      // Priority is a caller-supplied stream, then a file name, then the console. A stream wins
      // even when a file name was also given.
      if (logStreamSpecified) {
         // This wrapper does not flush automatically. The BOM is written whenever
         // setUTF8AndWriteBOM is set, whatever encoding the caller's Writer uses.
         logFile = new PrintWriter(logWriter); 
         if ( setUTF8AndWriteBOM ) {
            logFile.write(UTF8_BOM);
         }
      } else if (logFileNameSpecified) {
         try {
            logFile = getPrintWriter(logFileName, errorOutIfFileExists, append, 
                    flushOnPrintln, setUTF8AndWriteBOM);
            if (setUTF8AndWriteBOM) {
               logFile.write(UTF8_BOM);
            }
         } catch (Exception e) {
            // Any failure, including a path that is a directory, reaches the caller as a
            // RuntimeException. Only the cause's message is kept.
            throw new RuntimeException("Unable to create print writer for log file. " + e.getMessage());
         }
      } else {
         // Console output has no auto-flush, so nothing may appear until the writer is flushed.
         logFile = new PrintWriter(System.out);
      }

      // Set up exception writing
      exceptionFile = null;
      if (exceptionStreamSpecified) {
         exceptionFile = new PrintWriter(exceptionWriter);
         if ( setUTF8AndWriteBOM ) {
            exceptionFile.write(UTF8_BOM);
         }
      } else if (exceptionFileNameSpecified) {
         try {
            // The exception file always passes false here, so an existing file is overwritten
            // whatever errorOutIfFileExists holds.
            exceptionFile = getPrintWriter(exceptionFileName, false, append, flushOnPrintln, setUTF8AndWriteBOM);
            if (setUTF8AndWriteBOM) {
               exceptionFile.write(UTF8_BOM);
            }
         } catch (Exception e) {
            throw new RuntimeException("Unable to create print writer for exception file." + e.getMessage());
         }
      } else {
         // Exception records go to standard error when neither a stream nor a file was given.
         exceptionFile = new PrintWriter(System.err);
      }
   }
   
   public static String dateTag() {
      // The text comes from Date.toString, which uses the default time zone and a fixed English
      // layout, wrapped in square brackets.
      Date date = new Date();
      return "[" + date.toString() + "]";
   }

}
