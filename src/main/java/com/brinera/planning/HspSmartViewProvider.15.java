package com.brinera.planning;

import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.excel.HspExcelCellStyle;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCubeRefreshTask;
import com.brinera.planning.smartview.CBContent;
import com.brinera.planning.smartview.CellAudit;
import com.brinera.planning.smartview.CellNotes;
import com.brinera.planning.smartview.Cells;
import com.brinera.planning.smartview.CellsDimension;
import com.brinera.planning.smartview.CubeCreateRefresh;
import com.brinera.planning.smartview.CubeCreateRefreshStatus;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.POV;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLMemberTree;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLTask;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Vector;
import org.xml.sax.SAXException;

/**
 * Serves Smart View requests for one office session. Each request method sets called, starts the
 * response named after the operation, and submits it after its work succeeds.
 */
public class HspSmartViewProvider {

  private final HspJSHome         home;
  private final XMLResponse       response;
  /**
   * Each public request method sets this to true on entry. setECID and the cell style and format
   * helpers leave it unchanged.
   */
  private boolean                 called;

  private HspOfficeSession        session;
  private XMLFormGrid             xmlGrid;
  private XMLAdhocGrid2           xmlAdhocGrid2;
  private SimpleDateFormat        myDateTimeFormat                        = null;
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

  /**
   * Updates the session's user variables based on the task definition and form context
   * members. Each context member causes a call to
   * updateContextUserVars(int dimId, int mbrId).
   * 
   * @param fullFormNamePath The full path of the form whose task is used.
   * @return whether row and column user variables are to be expanded; false if there is no task.
   * @throws com.brinera.planning.InvalidFormException
   * @throws LoginException
   */

  protected boolean updateUserVarsFromTaskFormContext(String fullFormNamePath)
      throws LoginException, InvalidFormException {
    XMLTask xmlTask = createXMLTask(fullFormNamePath);
    if (xmlTask != null) {
      // Update any context-based user variables
      Vector<HspMember> vMembers = xmlTask.getContextInfo(session.getHspSessionId());
      if (vMembers != null) {
        Iterator<HspMember> iter = vMembers.iterator();
        HspMember mbr;
        // The call in the loop's update clause runs after the body has assigned mbr, so each
        // member is fetched first and then passed to updateContextUserVars; an empty vector makes
        // no calls.
        for (; iter.hasNext(); updateContextUserVars(mbr.getDimId(), mbr.getId())) {
          mbr = iter.next();
        }

      }
      // Context user variables are already updated at this point, so the flag is returned only
      // after the session reflects the task's context.
      return xmlTask.getExpandRowColUserVars();
    } else {
      return false;
    }
  }

  /**
   * Sets the cutom content for the application or form.
   * 
   * @param GUID Unique identifier for the content stored.
   * @param contextType Application or Form
   * @param context Form name or null if not a form
   * @param contents Transfrom stylesheet (XSLT), JavaScript or CSS file
   * @param enc True is the content is encoded; otherwise false
   * @param type Content type: XSL, CSS or JS
   * @throws LoginException
   */
  public void setCustomContent(String GUID, String contextType, String context, String formId,
      String contents, String enc, String type) throws LoginException, InvalidFormException,
      SAXException, IOException {
    logger.entering(GUID, contextType, context, formId, contents, enc, type);
    called = true;

    // The context is checked before GUID, and both are checked before the session is touched.
    // Either missing value fails with code 1000.
    if (context == null) {
      throw new HspSmartViewProviderException(1000,
          "context parameter must be set.");
    }

    if (GUID == null) {
      throw new HspSmartViewProviderException(1000, "product key is required");
    }

    if (logger.isLogFineEnabled()) {
      logger.fine("SetCustomContent, extension: {0}  context type: {1}", GUID, contextType);
    }

    HspJS hspJS = session.getHspJS(home);

    // Writing content requires an admin or interactive user. The check runs before dispatch, so a
    // rejected caller stores nothing.
    if (!isAdminOrInterActiveUser(hspJS.getMyUserId(session.getHspSessionId()), session
        .getHspSessionId())) {
      throw new HspSmartViewProviderException(1000,
          "MSG_CB_NOT_ENOUGH_ACCESS");
    }

    // The comparison is exact and case-sensitive: only "form" or "application" are accepted.
    // contextType must be non-null, or compareTo throws NullPointerException.
    if (contextType.compareTo("form") == 0) {
      setCBFormContent(context, GUID, formId, contents, enc, type);
    } else if (contextType.compareTo("application") == 0) {
      setCBAppContent(GUID, contents, enc, type);
    } else {
      throw new HspSmartViewProviderException(1000,
          "MSG_CB_UNKOWN_CONTEXT_TYPE");
    }

    // The response is started only after the content has been stored, so a failed store never
    // begins a response.
    response.startResponse("setCustomContent");
    response.submit();
    logger.exiting();
  }

  /**
   * Gets the custom content for the application or form.
   * 
   * @param GUID Unique identifier for the content stored.
   * @param contextType Application or Form
   * @param context Form name or null if not a form
   * @throws LoginException
   */
  public void getCustomContent(String GUID, String contextType, String context, String formId)
      throws LoginException, InvalidFormException, SAXException, IOException {
    logger.entering(GUID, contextType, context, formId);
    called = true;

    if (context == null) {
      throw new HspSmartViewProviderException(1000,
          "context parameter must be set.");
    }

    if (GUID == null) {
      throw new HspSmartViewProviderException(1000, "product key is required");
    }

    if (logger.isLogFineEnabled()) {
      logger.fine("GetCustomContent, extension: {0}  context type: {1}", GUID, contextType);
    }
    // Initialize user environment

    session.getHspJS(home);

    // The response must be started before dispatch because the getCB*Content helpers write into
    // it. An unknown context type therefore throws after the response has begun.
    response.startResponse("getCustomContent");
    if (contextType.compareTo("form") == 0) {
      getCBFormContent(context, formId, GUID);
    } else if (contextType.compareTo("application") == 0) {
      getCBAppContent(GUID);
    } else {
      throw new HspSmartViewProviderException(1000,
          "MSG_CB_UNKOWN_CONTEXT_TYPE");
    }

    response.submit();
    logger.exiting();
  }

  protected void setCBFormContent(String formName, String GUID, String formId, String contents,
      String enc, String type) throws InvalidFormException, LoginException {
    HspJS hspJS = session.getHspJS(home);
    HspForm form = getFormByNameOrId(formName, formId);
    if (form == null) {
      // The exception names the form by formName when given, otherwise by formId.
      throw new InvalidFormException((formName != null) ? formName : formId);
    }
    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    // The enc string is turned into a boolean here; the stored content itself is passed unchanged.
    cbContent.setFormContent(form, GUID, contents, HspUtils.getBooleanFromString(enc), type);
  }

  protected void setCBAppContent(String GUID, String contents, String enc, String type)
      throws InvalidFormException, LoginException {
    HspJS hspJS = session.getHspJS(home);
    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    cbContent.setAppContent(GUID, contents, HspUtils.getBooleanFromString(enc), type);
  }

  protected HspForm getFormByNameOrId(String formName, String formId) throws LoginException {
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());

    HspForm form;
    // A non-blank formId takes precedence over the name. The blank test trims, but the untrimmed
    // string is what gets parsed, so it must be a plain decimal integer or Integer.parseInt throws
    // NumberFormatException.
    if (formId != null && formId.trim().length() > 0) {
      form = hspFMDB.getForm(Integer.parseInt(formId), session.getHspSessionId());
    } else {
      form = getFormByName(formName);
    }

    return form;
  }

  protected HspForm getFormByName(String formName) throws LoginException {
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());
    // Only the text after the last '/' is used. For example, "Plans/Rev/Summary" looks up
    // "Summary". A name without '/' gives lastIndexOf -1, so the whole name is used. formName must
    // be non-null.
    return hspFMDB.getForm(formName.substring(formName.lastIndexOf('/') + 1), session
        .getHspSessionId());
  }

  protected HspCompositeForm getCompositeFormByName(String formName) throws LoginException {
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());
    // The same path stripping as getFormByName applies, but the lookup is for composite forms.
    return hspFMDB.getCompositeForm(formName.substring(formName.lastIndexOf('/') + 1), session
        .getHspSessionId());
  }

  protected void getCBFormContent(String formName, String formId, String GUID)
      throws LoginException, InvalidFormException, IOException, SAXException {
    HspJS hspJS = session.getHspJS(home);

    HspForm form = getFormByNameOrId(formName, formId);
    if (form == null) {
      throw new InvalidFormException((formName != null) ? formName : formId.toString());
    }
    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    cbContent.writeFormContent(response, form, GUID);
  }

  protected void getCBAppContent(String GUID) throws LoginException, IOException, SAXException {
    HspJS hspJS = session.getHspJS(home);

    CBContent cbContent = new CBContent(hspJS, session.getApplication(), session.getHspSessionId());

    cbContent.writeAppContent(response, GUID);
  }

  /**
   * This method writes the cell notes for the cells in the supplied cells input.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @param cells Cells input specifying the cells within the POV for which to retrieve cell
   *          notes
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void getCellNotes(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    // The cube is resolved by plan type name. A missing cube throws before any response is
    // started, so the client never gets a partial GetCellNotes reply.
    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    // This runs on every call, before myDateTimeFormat is handed to CellNotes, so the format
    // follows the session's current locale.
    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("GetCellNotes");
    cellNotes.writeCellNotes(response, cube, HspUtils.nullifyEmptyStringObject(POV.class, pov),
        cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * This method sets the cell notes from the supplied cells input.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @param cells Cells input specifying the cells within the POV for which to set cell
   *          notes
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void setCellNotes(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("SetCellNotes");
    cellNotes.setCellNotes(response, cube, HspUtils.nullifyEmptyStringObject(POV.class, pov), cells);
    response.submit();
    logger.exiting();
    return;

  }

  /**
   * This method retrieves a list of the cell attachements for each cell in the request.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void getCellAttachments(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("GetCellAttachments");
    cellNotes.writeCellAttachments(response, cube, HspUtils.nullifyEmptyStringObject(POV.class,
        pov), cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * This method sets the cell attachements for each of the cells in the request.
   * 
   * @param cubeName planning type within an application
   * @param pov POV input specifying the members on the POV
   * @throws LoginException
   * @throws InvalidCubeException thrown if no cube with the given plan type name exists
   */
  public void setCellAttachments(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, IOException, InvalidCubeException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    setDateTimeFormat(session.getLocale());
    CellNotes cellNotes = new CellNotes(session.getHspJS(home), myDateTimeFormat, session
        .getHspMsgs(), session.getHspSessionId());
    response.startResponse("SetCellAttachments");
    cellNotes.setCellAttachments(response, cube, HspUtils.nullifyEmptyStringObject(POV.class, pov),
        cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * Retrieves the audit entries for the specified cells.
   * 
   * @param cubeName Planning type within an application.
   * @param pov POV input specifying the members on the POV.
   * @param cells Cells for which to retrieve the audit entries.
   * @throws LoginException
   * @throws InvalidCubeException Thrown if no cube with the given plan type name exists.
   */
  public void getCellAuditTrails(String cubeName, Object pov, Cells cells) throws LoginException,
      SAXException, InvalidCubeException, IOException {
    logger.entering(cubeName, pov, cells);
    called = true;

    HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(
        cubeName);

    if (cube == null) {
      throw new InvalidCubeException(cubeName);
    }

    // As with the cell-note calls, the date format is set from the locale before CellAudit
    // receives myDateTimeFormat.
    setDateTimeFormat(session.getLocale());
    CellAudit cellAudit = new CellAudit(session.getHspJS(home), session.getHspSessionId(),
        myDateTimeFormat, session.getHspMsgs());

    response.startResponse("GetCellAuditTrails");
    cellAudit.writeAuditTrail(response, HspUtils.nullifyEmptyStringObject(POV.class, pov), cells);
    response.submit();
    logger.exiting();
    return;
  }

  /**
   * This method writes the information of a given member.
   * 
   * @param aliasTable alias table (optional)
   * @param dimName dimension
   * @param mbrName member
   * @throws IOException
   * @throws LoginException
   */

  public void getMemberInformation(String aliasTable, String dimName, String mbrName)
      throws IOException, LoginException, SAXException {
    logger.entering(aliasTable, dimName, mbrName);
    called = true;

    response.startResponse("GetMemberInformation");
    XMLMemberTree xmlMemberTree = new XMLMemberTree(session.getHspJS(home), 32767, aliasTable,
        session.getHspSessionId());
    xmlMemberTree.writeMemberInformation(response, dimName, mbrName);
    response.submit();
    logger.exiting();
  }

  /**
   * This method retrieves the cube creation/refresh status.
   * 
   * @throws IOException
   * @throws LoginException
   */
  public void getCubeCreateRefreshStatus() throws IOException, LoginException, SAXException {
    logger.entering();
    called = true;

    response.startResponse("GetCubeCreateRefreshStatus");
    // A non-admin caller gets no exception. The response is still started and submitted with no
    // payload, and the refusal is logged only at fine level.
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use getCubeCreateRefreshStatus API.");
      logger.exiting();
    } else {
      HspCubeRefreshTask refreshTask = (HspCubeRefreshTask) session
          .getAttribute("HspCubeRefreshTask");
      boolean done = false;
      if (refreshTask != null) {
        CubeCreateRefreshStatus cubeCreateRefreshStatus = new CubeCreateRefreshStatus(refreshTask,
            session.getHspMsgs());
        // The cast works because the start time is stored as a boxed long by cubeCreate or
        // cubeRefresh together with the task.
        done = cubeCreateRefreshStatus.writeStatus(response, (Long) session
            .getAttribute("HspCubeRefreshStartTime"));
        // Once the task reports done or an error, both attributes are dropped, so the next poll
        // takes the idle branch instead of reporting the same result again.
        if (done || cubeCreateRefreshStatus.getErrorMsg() != null) {
          session.removeAttribute("HspCubeRefreshTask");
          session.removeAttribute("HspCubeRefreshStartTime");
        }
      } else {
        CubeCreateRefreshStatus cubeCreateRefreshStatus = new CubeCreateRefreshStatus(null,
            session.getHspMsgs());
        cubeCreateRefreshStatus.writeIdleStatus(response);
      }
    }
    response.submit();
    logger.exiting();
  }

  /**
   * This method starts the cube creation and optionally refreshes the CDF.
   * 
   * @param processDatabase
   * @param updateCDF
   * @param validateOnly
   * @throws IOException
   * @throws LoginException
   */
  public void cubeCreate(String processDatabase, String updateCDF, String securityFilters,
      String secOnSharedMbrs, String validateOnly) throws IOException, LoginException, SAXException {
    logger.entering(processDatabase, updateCDF, securityFilters, validateOnly, secOnSharedMbrs);
    called = true;

    response.startResponse("CubeCreate");
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use cubeCreate API.");
      logger.exiting();
    } else {
      // A previous task and its start time are always removed as a pair before a new one is
      // started, so status polls track only the newest run.
      if (session.getAttribute("HspCubeRefreshTask") != null) {
        session.removeAttribute("HspCubeRefreshTask");
        session.removeAttribute("HspCubeRefreshStartTime");
      }
      CubeCreateRefresh cubeCreateRefresh = new CubeCreateRefresh(session.getHspJS(home),
          session.getHspMsgs(), session.getHspSessionId());
      // The flags are passed with validateOnly before secOnSharedMbrs, which differs from this
      // method's parameter order. Each string is read with false as the fallback argument.
      HspCubeRefreshTask cubeRefreshTask = cubeCreateRefresh.startCubeCreate(HspUtils
          .getBooleanFromString(processDatabase, false), HspUtils.getBooleanFromString(updateCDF,
          false), HspUtils.getBooleanFromString(securityFilters, false), HspUtils
          .getBooleanFromString(validateOnly, false), HspUtils.getBooleanFromString(
          secOnSharedMbrs, false));

      // The task and its start time are set together; getCubeCreateRefreshStatus expects either
      // both or neither.
      session.setAttribute("HspCubeRefreshTask", cubeRefreshTask);
      session.setAttribute("HspCubeRefreshStartTime", System.currentTimeMillis());
    }
    response.submit();
    logger.exiting();
  }

  /**
   * This method starts the cube refresh and optionally refreshes the CDF.
   * 
   * @param processDatabase
   * @param updateCDF
   * @param validateOnly
   * @throws IOException
   * @throws LoginException
   */
  public void cubeRefresh(String processDatabase, String updateCDF, String securityFilters,
      String secOnSharedMbrs, String validateOnly) throws IOException, LoginException, SAXException {
    logger.entering(processDatabase, updateCDF, securityFilters, validateOnly, secOnSharedMbrs);
    called = true;

    response.startResponse("CubeRefresh");
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use cubeRefresh API.");
      logger.exiting();
    } else {
      if (session.getAttribute("HspCubeRefreshTask") != null) {
        session.removeAttribute("HspCubeRefreshTask");
        session.removeAttribute("HspCubeRefreshStartTime");
      }
      CubeCreateRefresh cubeCreateRefresh = new CubeCreateRefresh(session.getHspJS(home),
          session.getHspMsgs(), session.getHspSessionId());
      // As in cubeCreate, the argument order here differs from the parameter list. Keep it matched
      // to startCubeRefresh, not to this signature.
      HspCubeRefreshTask cubeRefreshTask = cubeCreateRefresh.startCubeRefresh(HspUtils
          .getBooleanFromString(processDatabase, false), HspUtils.getBooleanFromString(updateCDF,
          false), HspUtils.getBooleanFromString(securityFilters, false), HspUtils
          .getBooleanFromString(validateOnly, false), HspUtils.getBooleanFromString(
          secOnSharedMbrs, false));

      session.setAttribute("HspCubeRefreshTask", cubeRefreshTask);
      session.setAttribute("HspCubeRefreshStartTime", System.currentTimeMillis());
    }
    response.submit();
    logger.exiting();
  }

  public void GetCubeCreateRefreshUIState() throws IOException, LoginException, SAXException {
    logger.entering();
    called = true;

    response.startResponse("GetCubeCreateRefreshUIState");
    if (!bIsAdmin(session.getHspSessionId())) {
      logger.fine("must be an admin to use GetCubeCreateRefreshUIState API.");
      logger.exiting();
    } else {
      CubeCreateRefreshStatus cubeCreateRefreshStatus = new CubeCreateRefreshStatus(null, session
          .getHspMsgs());
      cubeCreateRefreshStatus.writeUIControlsInfo(response, session.getHspJS(home).getSystemCfg()
          .supportsSharedMbrSec());
      // The cloud mode flag is sent as the string "1" or "0".
      response.data("cloudMode", (RegistryManager.isCloudMode()) ? "1" : "0");
    }
    response.submit();
    logger.exiting();
  }

  /**
   * Restores the execution context from the given ECID.
   * 
   * @param ecid
   */
  public void setECID(String ecid) throws IOException, SAXException {
    // A null ECID is ignored.
    if (ecid != null) {
      // Any failure to restore the execution context is swallowed and logged at fine level, so a
      // bad ECID never fails the request.
      try {
        logger.unWrapExecutionContext(ecid);
      } catch (Exception e) {
        logger.fine("execution id is invalid.");
      }
    }
  }

  /**
   * The form grid takes precedence over the ad hoc grid. With neither set, the style is dropped
   * without error.
   */
  public void addCellStyle(HspExcelCellStyle cellStyle) {
    if (xmlGrid != null) {
      xmlGrid.addCellStyle(cellStyle);
    } else if (xmlAdhocGrid2 != null) {
      xmlAdhocGrid2.addCellStyle(cellStyle);
    }
  }

  /**
   * This returns null when no grid is set, so callers must handle null.
   */
  public HspExcelFormFormat createCellFormatObject() {
    if (xmlGrid != null) {
      return xmlGrid.createExcelFormatObject();
    } else if (xmlAdhocGrid2 != null) {
      return xmlAdhocGrid2.createExcelFormatObject();
    } else {
      return null;
    }
  }

  /**
   * This returns null when no grid is set. Otherwise it is built from the form grid if present,
   * else from the ad hoc grid.
   */
  public CellsDimension createCellDimensionsObject() {
    if (xmlGrid != null) {
      return new CellsDimension(xmlGrid);
    } else if (xmlAdhocGrid2 != null) {
      return new CellsDimension(xmlAdhocGrid2);
    } else {
      return null;
    }

  }

  public void cleanFormStyles(String formName) throws SAXException, IOException, LoginException,
      InvalidGridException, InvalidFormException {
    logger.entering(formName);
    called = true;
    HspForm form = getFormByName(formName);
    HspFMDB hspFMDB = session.getHspJS(home).getFMDB(session.getHspSessionId());
    // Any failure while deleting formats is rethrown as code 1000, and the cause is kept only in
    // the fine-level log.
    try {
      hspFMDB.deleteFormFormat(getUserID(session.getHspJS(home), session), form.getId(), null,
          session.getHspSessionId());
    } catch (Exception ex) {
      logger.fine(ex);
      throw new HspSmartViewProviderException(1000,
          "failed to clean formatting");
    }
    // The response is started only after the formats were deleted, so a failed delete sends no
    // CleanFormStyles reply.
    response.startResponse("CleanFormStyles");
    response.submit();
    logger.exiting();
  }


}
