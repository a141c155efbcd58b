package com.brinera.planning;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALDBImpl;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGridCache;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspScenarioTP;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.utils.ByteCountOutputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

  private HspJSHome hspJSHome;
  private HspJSImpl hspJS;

  private HspDEDB hspDEDB;
  private HspFMDB hspFMDB;
  private HspHALDB hspHALDB;
  private HspCalDB hspCalDB;

  private int sessionId = -1;

  private String currentApplication;

  private HspGridCache dataGridCache = null;

  private Locale myLocale = Locale.getDefault();
  private SimpleDateFormat myDateTimeFormat = null;
  private SimpleDateFormat myJobConsoleDateTimeFormat = null;
  private SimpleDateFormat myDateFormat = null;

  private boolean exported = false;

  private Hashtable<String, Boolean> debugVarsHash = new Hashtable<String, Boolean>();

  // pagerless data writing variables
  private boolean isDirectDataLoad = true;
  private File dataFile = null;
  private File dataFileFolder = null;
  private String dataFileNameStem = null;
  private String dataFileSuffix = null;
  private int dataFileIndex = 0;
  private ByteCountOutputStream dataOutputStream = null;
  private PrintWriter dataPrintWriter = null;

  /**
   * Creates a new data load file for writing and opens it.
   */
  private void createAndOpenDataLoadFile() {
    try {
      // The index is appended to the stem before the suffix. For example, stem "hsp_hal_load",
      // index 0 and suffix "txt" give "hsp_hal_load0.txt". An empty suffix adds no dot.
      String fileName = dataFileNameStem + dataFileIndex;
      if (dataFileSuffix != null && dataFileSuffix.length() > 0) {
        fileName += "." + dataFileSuffix;
      }

      dataFile = new File(dataFileFolder, fileName);
      if (isDirectDataLoad) {
        // Only direct loads are removed when the JVM exits. With DIRECT_DATA_LOAD set to FALSE,
        // the file stays on disk.
        dataFile.deleteOnExit();
      }

      logger.finer("Opening data load file \" {0} \"", dataFile.getAbsolutePath());

      // Opens the output stream
      dataOutputStream =
          new ByteCountOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)));
      if (dataOutputStream == null) {
        throw new RuntimeException("Unable to open output stream for \""
            + dataFile.getAbsolutePath() + "\"");
      }

      // Sets up the PrintWriter,operating in either UTF-8 or default charset mode.
      if (hspJSHome.isUnicodeApp(currentApplication)) {
        // Autoflush on a PrintWriter applies to println, printf and format, not to print.
        dataPrintWriter = new PrintWriter(new OutputStreamWriter(dataOutputStream, "UTF-8"), true);
        if (dataPrintWriter == null) {
          throw new RuntimeException("Unable to open PrintWriter for \""
              + dataFile.getAbsolutePath() + "\"");
        }
        // Written first so the UTF-8 file starts with a byte order mark before any data.
        dataPrintWriter.print("\ufeff"); // BOM
      } else {
        dataPrintWriter = new PrintWriter(new OutputStreamWriter(dataOutputStream), true);
        if (dataPrintWriter == null) {
          throw new RuntimeException("Unable to open PrintWriter for \""
              + dataFile.getAbsolutePath() + "\"");
        }
      }

    } catch (IOException e) {
      // Throws a runtime exception to terminate the data load operation.
      String msg = "An error occurred opening data file or it's associated output stream.";
      // The path is added only when the file object was already created. Only the message is kept,
      // not the IOException.
      if (dataFile != null) {
        msg += " Data file \"" + dataFile.getPath() + "\"";
      }
      throw new RuntimeException(msg);
    }

  }

  /**
   * Closes the data load file for writing
   */
  private void closeDataLoadFile() {

    // Requires a file opened by createAndOpenDataLoadFile. dataFile is read before the stream
    // check, so a null file fails here first.
    logger.finer("Closing data load file \"{0}\"", dataFile.getPath());

    if (dataOutputStream == null) {
      throw new RuntimeException("Data output stream null, unable to close.");
    }
    try {
      dataOutputStream.flush();
      dataOutputStream.close();
      // Null marks the stream as closed, so a second close throws.
      dataOutputStream = null;
    } catch (IOException e) {
      throw new RuntimeException("An error occured whil trying to close data file \""
          + dataFile.getPath() + "\": " + e.getMessage());
    }
  }

  /**
   * Deletes the data load file (should only be done after the file has been closed and processed).
   */
  private void deleteDataLoadFile() {
    logger.finer("Deleting data load file \" {0} \"", dataFile.getPath());
    dataFile.delete();
    // Clearing the field means a later close or delete needs a new file first. The result of
    // delete is not checked.
    dataFile = null;
  }

  /**
   * Sets up the members of the HyperionPlanningBean object that affect/control the use of the
   * pagerless data loader
   */
  public void setDataLoadFileParameters(String testPath) {
    // Initializes direct load to true
    isDirectDataLoad = true;

    // Sets the direct load variable
    String directDataLoad = hspJSHome.getProperty("DIRECT_DATA_LOAD");
    // Only the value "FALSE", in any case, turns direct loading off. A missing or different value
    // keeps it on.
    if (directDataLoad != null && directDataLoad.equalsIgnoreCase("FALSE")) {
      isDirectDataLoad = false;
    }

    // This local shadows the dataFile field, so this method sets only the folder, stem and suffix.
    // The field stays as it was until createAndOpenDataLoadFile runs.
    File dataFile = null;

    // Gets the path for the loader data file from the properties file
    String tempDataFilePath = hspJSHome.getProperty("DATA_LOAD_FILE_PATH");

    // A test path overrides the configured path.
    if (testPath != null) {
      tempDataFilePath = testPath;
    }

    // The constant comparison is always false, so the default name passed is always
    // "hsp_hal_load.txt".
    dataFile = HspUtils.createFileFromProperty(tempDataFilePath, "txt" == null ? "hsp_hal_load"
        : "hsp_hal_load" + "." + "txt");


    if (dataFile == null) {
      throw new RuntimeException("An error occured creating a temporary file from path \""
          + tempDataFilePath + "\"");
    }

    // Determines the file folder, file name stem, and file suffix broken out of the file path
    if (dataFile.isDirectory()) {
      dataFileFolder = dataFile.getAbsoluteFile();
      dataFileNameStem = "hsp_hal_load";
      dataFileSuffix = "txt";
    } else {
      dataFileFolder = dataFile.getAbsoluteFile().getParentFile();
      String fileName = dataFile.getName();
      // The last dot splits the name. "a.b.csv" gives stem "a.b" and suffix "csv", and ".load"
      // gives an empty stem and suffix "load".
      int dotIndex = fileName.lastIndexOf('.');
      if (dotIndex >= 0) {
        dataFileNameStem = fileName.substring(0, dotIndex);
        dataFileSuffix = fileName.substring(dotIndex + 1);
      } else {
        dataFileNameStem = fileName;
        dataFileSuffix = "";
      }
    }

    // Trims the file name & suffix, removing any whitespace before and after
    dataFileNameStem = dataFileNameStem.trim();
    dataFileSuffix = dataFileSuffix.trim();

    // Outputs the results
    logger.finer("Input value for Direct Data Load of \"{0}\" yields {1}",
        directDataLoad, isDirectDataLoad);
    logger.finer(
        "Input path of \" {0} \" yields path \" {1} \", file stem \" {2} \", file suffix \" {3} \", complete path \" {4} \"",
        tempDataFilePath, dataFileFolder, dataFileNameStem, dataFileSuffix, dataFile.getAbsoluteFile());

    // If there is an existing file for the initial file, it needs to be deleted.
    // This allows for a fresh file to be created.
    if (!dataFile.isDirectory()) {
      // Only the configured file itself is removed here. The indexed files written later use
      // different names.
      dataFile.delete();
    }

    // Rejects a data file suffix that equals the default rules file suffix.
    if (dataFileSuffix.equalsIgnoreCase("rul") && tempDataFilePath != null) {
      throw new RuntimeException("The data file pattern \"" + tempDataFilePath
          + "\" cannot specify a suffix that is the same as the default rules file suffix \""
          + "rul" + "\"");
    }
  }

  /**
   * Saves a member of the given dimension.
   * 
   * @param dimName - dimension name of the member to be saved
   * @param values - properties object containing attributes of the member to be saved
   */
  @Override
  public void saveMember(String dimName, Properties values) throws Exception {
    try {
      hspHALDB.saveMember(dimName, values, sessionId);
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Locks the given dimension unless it is a HAL simulated dimension.
   */
  @Override
  public void lockDimension(String dimName) throws Exception {
    try {
      // HAL simulated dimensions are skipped, so no lock is taken or released for them.
      if (!HspHALDBImpl.isHALSimulatedDim(dimName)) { // HAL simulated dims are not locked
        hspDEDB.lockDimension(dimName, sessionId);
      }

    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Unlocks the given dimension unless it is a HAL simulated dimension.
   */
  @Override
  public void unlockDimension(String dimName) throws Exception {
    try {
      if (!HspHALDBImpl.isHALSimulatedDim(dimName)) { // HAL simulated dims are not locked
        hspDEDB.unlockDimension(dimName, sessionId);
      }

    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  public void lockObject(HspObject object) throws Exception {
    hspDEDB.lockObject(object, sessionId);
  }

  public void unlockObject(HspObject object) throws Exception {
    hspDEDB.unlockObject(object, sessionId);
  }

  public void unlockAllMyLocks() throws Exception {
    hspDEDB.unlockAllMyLocks(sessionId);
  }

  public void unlockForm(Integer objectId) throws Exception {
    hspFMDB.releaseLock(objectId, sessionId);
  }

  public HspLock getLockStatus(HspObject object) throws Exception {
    return hspDEDB.getLockStatus(object, sessionId);
  }

  /**
   * Refreshes the cube and rebuilds security filters if either flag is set.
   * 
   * @param refreshSecurityFilters <code>true</code> if security filters should be rebuilt after the
   *        cube refresh.
   * @param syncUsersAndGroups <code>true</code> if security filters should also be rebuilt after
   *        the cube refresh.
   */
  @Override
  public void runCubeRefresh(boolean refreshSecurityFilters, boolean syncUsersAndGroups)
      throws Exception {

    try {
      runCubeRefresh();
      // Either flag triggers the same filter rebuild after the refresh.
      if (refreshSecurityFilters || syncUsersAndGroups) {
        createSecurityFilters();
      }
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Refreshes the cube.
   */
  @Override
  public void runCubeRefresh() throws Exception {
    try {
      hspJS.runCubeRefresh(false, true, 0, getHspMsgs(), sessionId);
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Rebuilds security filters.
   */
  @Override
  public void createSecurityFilters() throws Exception {
    try {
      createSecurityFilters(hspJS.getSystemCfg().supportsSharedMbrSec(), false, null, null);
    } catch (Exception e) {
      throw createExternalException(e);
    }
  }

  /**
   * Returns null for a null argument, so "throw createExternalException(null)" throws a
   * NullPointerException instead. The original exception is logged, and only its toString text
   * survives in the new one.
   */
  public RuntimeException createExternalException(Exception e) {
    if (e == null) {
      return null;
    }

    RuntimeException newException = new RuntimeException(e.toString());
    HspLogger.LogException(e);
    return newException;
  }

  /*
   * Sets or clears a debug flag that can be looked up with getDebugVariable(variable).
   */
  public void setDebugVariable(String variable, boolean value) {
    if (variable == null) {
      return;
    }

    // False removes the entry instead of storing FALSE, so getDebugVariables lists only flags that
    // are set.
    if (value) {
      debugVarsHash.put(variable, Boolean.TRUE);
    } else {
      debugVarsHash.remove(variable);
    }
  }

  public boolean getDebugVariable(String variable) {
    // Hashtable rejects null keys, so a null name throws here, while setDebugVariable ignores it.
    Boolean b = debugVarsHash.get(variable);

    if (b == null) {
      return false;
    }

    return b.booleanValue();
  }

  public String[] getDebugVariables() {
    Enumeration<String> e = debugVarsHash.keys();
    Vector<String> v = null;

    // Hashtable.keys never returns null, so an empty array is returned, not null, when no flags
    // are set.
    if (e != null) {
      v = new Vector<String>();
      String s = null;

      while (e.hasMoreElements()) {
        s = e.nextElement();

        if (getDebugVariable(s)) {
          v.addElement(s);
        }
      }
    }

    return vectorToStrings(v);
  }

  /**
   * get system configuration data
   * 
   * @return a HspSystemCfg object
   */
  public HspSystemCfg getSystemCfg() {
    return hspJS.getSystemCfg();
  }

  /**
   * save system configuration data
   * 
   * @param cfg - a HspSystemCfg object
   */
  public void saveSystemCfg(HspSystemCfg cfg) throws Exception {
    // Either the application owner or an administrator may save.
    if (!isApplicationOwner() && !isAdmin()) {
      throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_SAVE_SYSCFG");
    }

    hspJS.updateSystemCfg(cfg, sessionId);
  }

  private HspBaseMsgs HspMsgs;
  private HspImages HspImgs;

  public HspBaseMsgs getHspMsgs() {
    return HspMsgs;
  }

  public void setHspMsgs(HspBaseMsgs newMsgs) {
    if (newMsgs != null) {
      HspMsgs = newMsgs;
    }

    // A null argument keeps the current messages. The "default" set is loaded only when none has
    // been set yet.
    if (HspMsgs == null) {
      HspMsgs = HspMsgsLoader.getHspMsgs("default");
    }
  }

  public HspImages getHspImgs() {
    return HspImgs;
  }

  public void setHspImgs(HspImages newImgs) {
    if (newImgs != null) {
      HspImgs = newImgs;
    }

    if (HspImgs == null) {
      HspImgs = HspImagesLoader.getHspImgs("default");
    }
  }

  /**
   * getMyLocale
   * 
   * @return Locale
   */
  @Override
  public Locale getMyLocale() {
    return myLocale;
  }

  /**
   * setMyLocale
   * 
   * @param newLocale
   */
  @Override
  public void setMyLocale(Locale newLocale) {
    // This compares references, so an equal but distinct Locale instance still reloads both
    // formats.
    if (newLocale != null && myLocale != newLocale) {
      myLocale = newLocale;
      // Reload the date time format in the new locale
      setDateTimeFormat(myLocale);
      setJobConsoleDateTimeFormat(myLocale);
    }
  }

  /**
   * Sets the user's date&time and date formats for the given locale.
   */
  public void setDateTimeFormat(Locale locale) {
    try {
      myDateTimeFormat =
          (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
              locale);
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      String dateFormat = getDateFormat();
      if (dateFormat != null && !dateFormat.equals("AutoDetect")) {
        // The preferred date pattern gets a 12-hour time appended, e.g. "MM/dd/yyyy" becomes
        // "MM/dd/yyyy h:mm a". "AutoDetect" or no preference keeps the locale's short style.
        myDateTimeFormat.applyPattern(dateFormat + " h:mm a");
        myDateFormat.applyPattern(dateFormat);
      }
    } catch (Exception e) {
      // On any failure, for example a pattern rejected by applyPattern, both formats fall back to
      // the JVM default locale and style.
      myDateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
    }
  }

  /**
   * Sets the job console date&time format and the date format for the given locale.
   */
  public void setJobConsoleDateTimeFormat(Locale locale) {
    try {
      myJobConsoleDateTimeFormat =
          (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
              locale);
      // Both setters write myDateFormat. In setMyLocale this one runs last, so its value is the
      // one kept.
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      String dateFormat = getDateFormat();
      if (dateFormat != null && !dateFormat.equals("AutoDetect")) {
        // Uses a 24-hour time with seconds plus an AM/PM marker.
        myJobConsoleDateTimeFormat.applyPattern(dateFormat + " HH:mm:ss a");
        myDateFormat.applyPattern(dateFormat);
      }
    } catch (Exception e) {
      myJobConsoleDateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
      myDateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
    }
  }

  /**
   * Getter for the user's date format.
   * 
   * @return SimpleDateFormat object
   */
  public SimpleDateFormat getDateformat() {
    return myDateFormat;
  }

  /**
   * Getter for the user's date&time format.
   * 
   * @return SimpleDateFormat object
   */
  public SimpleDateFormat getDateTimeFormat() {
    return myDateTimeFormat;
  }

  public String getDateFormat() {
    HspPrefs userPreferences = getPreferencesOrDefault();
    String dateFormat = null;

    if (userPreferences != null) {
      dateFormat = userPreferences.getDateFormat();
    }

    return dateFormat;
  }

  public String getEvaluatedDateFormat() { // returns dateformat even if prefs are not set
    String format = getDateFormat();
    if (format == null) {
      // Needs myDateFormat to have been set by one of the format setters. Otherwise this throws
      // when no preference exists.
      format = myDateFormat.toPattern();
    }
    return format;
  }

  public String getDisplayTimestamp(java.sql.Timestamp timestamp) {
    if (timestamp != null) {
      // SimpleDateFormat is not thread-safe, so each format call locks the shared format instance.
      synchronized (myDateTimeFormat) {
        return myDateTimeFormat.format(timestamp);
      }
    }

    return "";
  }

  public String getDisplayDate(java.util.Date d) {
    if (d != null) {
      synchronized (myDateFormat) {
        return myDateFormat.format(d);
      }
    }

    return "";
  }

  public String getJobConsoleDisplayTimestamp(java.sql.Timestamp timestamp) {
    if (timestamp != null) {
      synchronized (myJobConsoleDateTimeFormat) {
        return myJobConsoleDateTimeFormat.format(timestamp);
      }
    }

    return "";
  }

  /**
   * Logs the message (eMsg) with the date and the user's name prefixed.
   * 
   * @param eMsg String The Message
   */
  public void displayPersonalErrMsg(String eMsg) {
    try {
      eMsg = makePersonalErrMsg(eMsg);
      logger.finer(eMsg);
    } catch (Exception e) {
      logger.finer("Error while logging '" + eMsg + "': " + e);
    }
  }

  /**
   * Prefix the message (s) with personal identification.
   * 
   * @param s String The Message
   * @return String A string containing the time of the message, the user's display name and the
   *         supplied text.
   */
  public String makePersonalErrMsg(String s) {
    String sMsg = null;

    try {
      // We prepend the day and time, and user name to the error message :
      Date dDay = new Date();
      // Example: "<date>   User = <display name>  : <message>".
      sMsg = dDay.toString() + "   User = " + getUserDisplayName() + "  : " + s;
    } catch (Exception e) {
      // If the date or user name cannot be built, the message is returned unchanged.
      sMsg = s;
    }

    return sMsg;
  }

  public HspJSStats getHspJSStats() {
    return hspJS;
  }

  public HspJS getHspJS() {
    return hspJS;
  }

  public int getSessionId() {
    return sessionId;
  }

  /**
   * 
   * Utility Method : Return the contents of a Vector of objects into an array of Strings.
   * 
   * @param in
   * @return String[]
   */
  private String[] vectorToStrings(Vector<String> in) {
    String[] sa = null;
    Object o = null;

    if (in == null) {
      logger.finer("vectorToStrings(NULL) called");
      return null;
    }

    try {
      // Null elements stay null in the array. Any exception during copying makes the method return
      // null.
      sa = new String[in.size()];

      for (int loop1 = 0; loop1 < sa.length; loop1++) {
        o = in.elementAt(loop1);

        if (o == null) {
          sa[loop1] = null;
        } else {
          sa[loop1] = o.toString();
        }
      }

      // we're ready to return:
      return sa;
    } catch (Exception e) {
      logger.finer(e);
    }

    return null;
  }

  private HspScenarioTP ProcessScenarioForCunConv(HspScenario hspScenario) {
    Vector vYears = getYears();
    Vector<HspTimePeriod> vBTP = hspCalDB.GetBTPCollection(getSessionId());
    return new HspScenarioTP(vYears, vBTP, hspScenario);

  }

  /**
   * Calls UnicastRemoteObject::exportObject so that 'this' object is exported as a remote object.
   */
  public void exportObject() throws RemoteException {
    UnicastRemoteObject.exportObject(this);
    // Set only after export succeeds, since a RemoteException skips this line.
    exported = true;
  }

  /**
   * Returns cell notes for the given range of the cached web grid and stores them with the grid in
   * the grid cache.
   * 
   * @param webGridIdentity - object id representing a particular grid
   * @param row1 row index of first (upper-left) cell requested
   * @param col1 col index of first (upper-left) cell requested
   * @param row2 row index of last (lower-right) cell requested
   * @param col2 col index of last (lower-right) cell requested
   * @return HspCellNote[][] - the 2D array of cell notes requested.
   */
  public HspCellNote[][] getCellNotes(String webGridIdentity, int row1, int col1, int row2, int col2)
      throws Exception {

    // Returns null when no grid is cached for the identity. Otherwise the notes are stored on the
    // grid and the cache is updated.
    HspCellNote[][] cellNotes = (HspCellNote[][]) null;
    HspWebGrid dataGrid = getDataGrid(webGridIdentity);
    if (dataGrid != null) {
      cellNotes = getCellNotes(dataGrid, row1, col1, row2, col2);
      dataGrid.cellNotes = cellNotes;
      dataGridCache.updateCachedGrid(dataGrid);
    }

    return cellNotes;
  }

  public List<HspCellNote>[][] getCellNotesMulti(String webGridIdentity, int row1, int col1,
      int row2, int col2) throws Exception {

    List<HspCellNote>[][] cellNotes = (List[][]) null;
    HspWebGrid dataGrid = getDataGrid(webGridIdentity);
    if (dataGrid != null) {
      cellNotes = getCellNotesMulti(dataGrid, row1, col1, row2, col2);
      // Only the outer array is new. Its row arrays are the same objects as in the returned value.
      List<HspCellNote>[][] notesCache = new ArrayList[cellNotes.length][];
      for (int i = 0; i < notesCache.length; i++) {
        notesCache[i] = cellNotes[i];
      }
      dataGrid.cellNotesMulti = notesCache;
      dataGridCache.updateCachedGrid(dataGrid);
    }

    return cellNotes;
  }

  public List<HspCellNote>[][] getCellNotesMulti(HspWebGrid wGrid, int row1, int col1, int row2,
      int col2) throws Exception {

    HspFormGrid fGrid = wGrid.formGrid;
    // Bounds are inclusive, so rows 2 to 4 give 3 array rows. The array is sized before the grid
    // check, and row2 < row1 throws NegativeArraySizeException.
    List<HspCellNote>[][] cellNoteArray = new ArrayList[row2 - row1 + 1][col2 - col1 + 1];
    if (fGrid == null) {
      throw new Exception("FormGrid was null");
    }

    // An override form on the grid takes precedence over looking the form up by name.
    HspForm form = fGrid.getOverrideForm();
    if (form == null) {
      form = getForm(fGrid.getFormName());
    }

    int planType = form.getPlanType();

    // Collects the column and row dimension ids of the form grid; they are attached to each note.
    Vector cDimIds = fGrid.getColDimIds();
    int[] colDimIds = new int[cDimIds.size()];
    for (int c = 0; c < cDimIds.size(); c++) {
      colDimIds[c] = ((Integer) cDimIds.elementAt(c)).intValue();
    }

    Vector rDimIds = fGrid.getRowDimIds();
    int[] rowDimIds = new int[rDimIds.size()];
    for (int r = 0; r < rDimIds.size(); r++) {
      rowDimIds[r] = ((Integer) rDimIds.elementAt(r)).intValue();
    }

    for (int row = row1; row <= row2; row++) {
      for (int col = col1; col <= col2; col++) {
        List<HspCellNote> cellNotes = null;
        HspFormCell[] members = fGrid.getDataCellMembers(row, col, false);
        cellNotes = getCellNoteMulti(members, form.getPlanType());
        ArrayList cellNoteList = new ArrayList<HspCellNote>();
        for (HspCellNote cellNote : cellNotes) {
          // Null entries are replaced with empty notes so every returned note carries its grid
          // position and dimension context.
          if (cellNote == null) {
            cellNote = new HspCellNote();
          }
          cellNote.setGridCoordinates(row, col);
          cellNote.setRowDimIds(rowDimIds);
          cellNote.setColDimIds(colDimIds);
          cellNote.setCoordinates(members);
          cellNote.setPlanType(planType);
          cellNoteList.add(cellNote);
        }
        // Offsets by row1 and col1, so cell (row1, col1) lands at [0][0].
        cellNoteArray[row - row1][col - col1] = cellNoteList;
      }
    }

    return cellNoteArray;
  }

  public List<HspCellNote> getCellNoteMulti(HspFormCell[] coordinates, int planType)
      throws Exception {
    return this.hspFMDB.getCellNoteMulti(coordinates, planType, this.sessionId);
  }

  public List<HspCellAttach>[][] getCellAttachMulti(String webGridIdentity, int row1, int col1,
      int row2, int col2) throws Exception {
    List<HspCellAttach>[][] cellAttachs = (List[][]) null;
    HspWebGrid dataGrid = getDataGrid(webGridIdentity);
    if (dataGrid != null) {
      cellAttachs = getCellAttachMulti(dataGrid, row1, col1, row2, col2);
      // Only the outer array is new. Its row arrays are shared with the returned value.
      List<HspCellAttach>[][] attachsCache = new ArrayList[cellAttachs.length][];
      for (int i = 0; i < attachsCache.length; i++) {
        attachsCache[i] = cellAttachs[i];
      }
      dataGrid.cellAttachsMulti = attachsCache;
      dataGridCache.updateCachedGrid(dataGrid);
    }

    return cellAttachs;
  }

}
