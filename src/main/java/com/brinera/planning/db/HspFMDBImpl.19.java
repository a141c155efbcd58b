package com.brinera.planning.db;
import com.brinera.hbr.api.thin.HBR;
import com.brinera.hbr.api.thin.HBRServerKey;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspJobStatusWriter;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.HspUtils;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellContentTypeBlockId;
import com.brinera.planning.sql.HspCellContentTypesCache;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspTextCellValueAction;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {

  private static final HspODLLogger logger = HspODLLogger.getLogger();
  // ====================== Caches
  private GenericCache<HspForm> formCache;
  private GenericCache<HspPDFPrintOptions> printOptionsCache;
  private MultiPartCache<HspFormMember> formMembersCache;
  private MultiPartCache<HspFormCalc> formCalcCache;
  private MultiPartCache<HspFormAttribute> formAttributeCache;
  private MultiPartCache<HspFormContextMenu> formContextMenuCache;
  private MultiPartCache<HspFormVariable> formVariableCache;
  private HspUpdateableCache<HspAttributeMemberBinding> memberToAttributeCache;
  private HspUpdateableCache<HspTextCellValue> textCellValueCache;
  private HspUpdateableCache<HspExtXactDetail> extXactDetailsCache;

  // Composite Form related caches
  private GenericCache<HspCompositeForm> compositeFormCache;
  private MultiPartCache<HspCompositeFormPane> compositePaneCache;
  private MultiPartCache<HspCompositeBlock> compositeFormBlockCache;
  private MultiPartCache<HspCompositeFormPaneDim> compositeFormPaneDimCache;

  private Map derivedAttributeBindingsCache = new HashMap();
  private Map<Integer, HspSCAValiditySet> scaValiditySetCache = new HashMap();

  // ===== Dependencies
  private HspSecDB hspSecDB;
  private HspJS hspJS;
  private HspOLAP hspOLAP;
  private HspStateMgr hspStateMgr;
  private HspSQL hspSQL;
  private HspDEDB hspDEDB;
  private HspCellContentTypesCache hasCellContentsCache;
  // Whether form calcs are filtered; turned off by the FILTER_FORMCALC application property

  private boolean filterFormCalc = true;

  // IDs and cache keys used for identifying Text Values in the textCellValueCache
  private CachedObjectIdKeyDef textCellIdKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
  /**
   * Text values are looked up by their value with this key, and by id with textCellIdKeyDef.
   */
  private CachedObjectDefaultKeyDef textCellValueKeyDef = new CachedObjectDefaultKeyDef(true);

  private int sessionId = -1;

  private HspBusinessRulesManager rulesMgr = null;

  private HspUpdateableCache<HspDVRule> dataValidationRulesCache;
  /**
   * Respond to an invalidating change event
   * 
   * @param hspChangeEvent
   *        The change event
   */
  @Override
  public void changeEventOccured(HspChangeEvent hspChangeEvent) {
    // A null event changes nothing.
    if (hspChangeEvent == null) {
      return;
    }
    Class changedClass = hspChangeEvent.getSourceAsClass();
    // Details are looked up through this instance's sessionId field, which starts at -1.
    if (changedClass == HspExtXact.class && hspChangeEvent.wasDeleted()) {
      HspExtXact xact = (HspExtXact) hspChangeEvent.getSourceObject();
      Vector<HspExtXactDetail> details = getXactDetails(xact.getXactId(), sessionId);
      for (HspExtXactDetail detail : details) {
        extXactDetailsCache.delete(detail);
      }

    } else if (changedClass == HspColumnDetail.class) {
      HspColumnDetail detail = (HspColumnDetail) hspChangeEvent.getSourceObject();
      if (detail != null) {
        HspFormCell[] coordinates = detail.getCoordinates();
        HspColumnDetailItem[] detailItems = detail.getDetail();
        // An empty or null detail array marks the cells as having no column detail.
        boolean hasDetail = detailItems != null && detailItems.length > 0;
        try {
          setHasColumnDetail(coordinates, detail.getPlanType(), hasDetail);
        }
        catch (Exception e) {
          // Patch: if the above fails flush the whole cache
          //
          logger.fine("Failed to update Column Detail, flushing cell content cache", e, new Object[0]);
          // If the cell level update fails, the whole cache is dropped so no cell keeps a stale
          // flag.
          hasCellContentsCache.invalidateCache();
        }
      } else {
        // Without the detail object the affected cells are unknown, so everything is invalidated.
        hasCellContentsCache.invalidateCache();
      }
    } else if (changedClass == HspCellContentTypeBlockId.class) {
      HspCellContentTypeBlockId blockId = (HspCellContentTypeBlockId) hspChangeEvent.getSourceObject();
      logger.finer("Receive blockDetailId event: {0}", blockId);
      // Only the impacted block is cleared when block params are known; otherwise the whole cache
      // goes.
      if (blockId != null && blockId.getBlockParams() != null) {
        // clear only the block that is impacted
        if (logger.isLogFinerEnabled())
          logger.finer("Clearing cell content type block at: {0}", HspUtils.toString(blockId
            .getBlockParams()));
        try {
          hasCellContentsCache.invalidateBlock(blockId.getBlockParams());
        }
        catch (Exception e) {
          if (logger.isLogFinerEnabled())
            logger.finer("Clearing cell content type block failed at: {0} ; invalidating the entire cache.", HspUtils
              .toString(blockId.getBlockParams()));
          hasCellContentsCache.invalidateCache();
        }
      } else {
        hasCellContentsCache.invalidateCache();
      }

    } else if (changedClass == HspCellNote.class) {
      HspCellNote cellNote = (HspCellNote) hspChangeEvent.getSourceObject();
      if (cellNote != null) {
        HspFormCell[] coordinates = cellNote.getCoordinates();
        try {
          // An empty note string counts the same as no note.
          setHasNote(coordinates, cellNote.getPlanType(), cellNote.getContents() != null
            && cellNote.getContents().length() > 0);
        }
        catch (Exception e) {
          // Patch: if the above fails flush the whole cache
          //
          logger.fine("Failed to update Cell Note, flushing cell content cache", e, new Object[0]);
          hasCellContentsCache.invalidateCache();
        }
      } else {
        hasCellContentsCache.invalidateCache();
      }
    } else if (changedClass == HspCellAttach.class) {
      HspCellAttach cellAttach = (HspCellAttach) hspChangeEvent.getSourceObject();
      if (cellAttach != null) {
        HspFormCell[] coordinates = cellAttach.getCoordinates();
        try {
          // An empty attachment string counts the same as no attachment.
          setHasAttach(coordinates, cellAttach.getPlanType(), cellAttach.getContents() != null
            && cellAttach.getContents().length() > 0);
        }
        catch (Exception e) {
          // Patch: if the above fails flush the whole cache
          //
          logger.fine("An error occurred updating Cell Attach Cache, flushing cache.", e, new Object[0]);
          hasCellContentsCache.invalidateCache();
        }

      } else {
        hasCellContentsCache.invalidateCache();
      }
    } else {
      // The flags collect the decision so that each cache is flushed at most once per event,
      // however many branches match.
      boolean flushFormCache = false;
      boolean flushDerivedBindingCache = false;

      // An HspEntireApplication event matches all three index rebuilds below, and later sets both
      // flush flags.
      if (changedClass == HspTimePeriod.class || changedClass == HspEntireApplication.class) {
        recreateTPIndexCache();
      }

      if (changedClass == HspAccount.class || changedClass == HspEntireApplication.class) {
        recreateAccountIndexCache();
      }

      if (changedClass == HspDimension.class || changedClass == HspEntireApplication.class) {
        recreateDimIndex();
      }

      if (changedClass == HspEntireApplication.class) {
        flushDerivedBindingCache = true;
        flushFormCache = true;
        memberToAttributeCache.invalidateCache();
      }
      CachedObject co = hspChangeEvent.getSourceObject();
      if (changedClass == HspAttributeMember.class || changedClass == HspAttributeMemberBinding.class) {
        flushDerivedBindingCache = true;
        flushFormCache = true;
      } else if (changedClass == HspMember.class || co instanceof HspMember) {
        if (hspChangeEvent.wasModified()) {
          flushFormCache = true;
        }
        if (hspChangeEvent.wasDeleted()) {
          flushDerivedBindingCache = true;
        }
      }

      else {
        // Any other class flushes the form caches. Only the form structure classes leave derived
        // attribute bindings in place.
        flushFormCache = true;
        if (!(changedClass == HspForm.class || changedClass == HspCompositeForm.class
          || changedClass == HspFormMember.class || changedClass == HspFormCalc.class)) {
          flushDerivedBindingCache = true;
        }
      }

      if (flushDerivedBindingCache) {
        // SCA validity sets are cleared together with derived bindings, so neither outlives the
        // other.
        derivedAttributeBindingsCache.clear();
        scaValiditySetCache.clear();
      }

      if (flushFormCache) {
        // All form related caches are flushed together so that forms, panes, blocks, members and
        // calcs are reloaded from the same state.
        formCache.invalidateCache();
        compositeFormCache.invalidateCache(); // flush all Composite Forms
        compositePaneCache.invalidateEntireCache(); // Flush all Panes
        compositeFormBlockCache.invalidateEntireCache(); // Flush all Pane/Blocks
        compositeFormPaneDimCache.invalidateEntireCache(); // Flush all Pane/Dims

        printOptionsCache.invalidateCache(); // Flush all Print Options
        formMembersCache.invalidateEntireCache(); // Flush all Form Members
        formCalcCache.invalidateEntireCache(); // Flush all Form Calcs
        formAttributeCache.invalidateEntireCache();
        formContextMenuCache.invalidateEntireCache();
        formVariableCache.invalidateEntireCache();
        dataValidationRulesCache.invalidateCache();
      }
    }
  }

  /**
   * Get all form attributes for a specific form
   * 
   * @param formId
   *        The form id
   * @param sessionId
   *        The current Session id
   * @return A Vector containing all form attributes
   */
  public Vector<HspFormAttribute> getFormAttributes(int formId, int sessionId) {
    // The cache is keyed by the form id as a string; sessionId is not used.
    Vector<HspFormAttribute> formAttributes = formAttributeCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return formAttributes;
  }

  /**
   * Get all context menus for this form
   * 
   * @param formId
   *        The form id
   * @param sessionId
   *        The session id
   * @return The context menus
   */
  public Vector<HspFormContextMenu> getContextMenus(int formId, int sessionId) {
    // The cache is keyed by the form id as a string; sessionId is not used.
    Vector<HspFormContextMenu> contextMenus = formContextMenuCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return contextMenus;
  }

  /**
   * Get the composite form blocks for a composite form
   * 
   * @param formId
   *        The composite form id
   * @param paneId
   *        The pane id
   */
  private ArrayList<HspCompositeBlock> getCompositeFormBlocks(int formId, int paneId) {
    Vector<HspCompositeBlock> allBlocks = compositeFormBlockCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    // Filter the list of Composite Blocks, only interested in the blocks for the current pane
    //
    ArrayList<HspCompositeBlock> blocks = new ArrayList<HspCompositeBlock>();
    // Entries for other panes and null entries are dropped; a pane with no blocks yields an empty
    // list.
    for (int b = 0; b < allBlocks.size(); b++) {
      HspCompositeBlock block = allBlocks.elementAt(b);
      if ((block != null) && (block.getPaneId() == paneId))
        blocks.add(block);
    }
    return blocks;
  }

  /**
   * Get the panes of the composite form
   * 
   * @param formId
   *        The composite form id
   */
  private Vector<HspCompositeFormPane> getCompositeFormPanes(int formId) {

    Vector<HspCompositeFormPane> panes = compositePaneCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return panes;
  }

  /**
   * Get the Pane/Dim associations for a given Composite form and pane
   * 
   * @param formId
   *        The composite form id
   * @param paneId
   *        The pane id
   * @return The dimensions associations
   */
  private ArrayList<HspCompositeFormPaneDim> getCompositeFormPaneDims(int formId, int paneId) {

    Vector<HspCompositeFormPaneDim> allPaneDims =
      compositeFormPaneDimCache.getUnfilteredCache(new String[] {
        Integer.toString(formId)
      });
    // Filter the list of Composite Panes, only interested in the dims for the current pane
    //
    ArrayList<HspCompositeFormPaneDim> paneDims = new ArrayList<HspCompositeFormPaneDim>();
    // Entries for other panes and null entries are dropped; a pane with no dims yields an empty
    // list.
    for (int pd = 0; pd < allPaneDims.size(); pd++) {
      HspCompositeFormPaneDim paneDim = allPaneDims.elementAt(pd);
      if ((paneDim != null) && (paneDim.getPaneId() == paneId))
        paneDims.add(paneDim);
    }
    return paneDims;
  }

  /**
   * Get all form variables for a specific form
   * 
   * @param formId
   *        The form id
   * @param sessionId
   *        The current Session id
   * @return A Vector containing all form variables
   */
  public Vector<HspFormVariable> getFormVariables(int formId, int sessionId) {
    // The cache is keyed by the form id as a string; sessionId is not used.
    Vector<HspFormVariable> formVars = formVariableCache.getUnfilteredCache(new String[] {
      Integer.toString(formId)
    });
    return formVars;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.planning.db.HspFMDB#createBlocks(java.lang.String[], java.lang.String,
   * java.lang.String)
   */
  @Override
  public boolean createBlocks(String[] sBlocks, String sApplication, String cubeName)
    throws Exception {
    
    // The OLAP result is returned unchanged.
    return hspOLAP.updateCells(sBlocks, sApplication, cubeName);
    
  }

  /**
   * Gets the text value for a cell.
   * 
   * @param id
   *        The id of the text cell
   * @return The text for the cell
   */
  @Override
  public String getTextCellValue(int id) {
    HspTextCellValue textCellValue =
      textCellValueCache.getObject(textCellIdKeyDef, textCellIdKeyDef.createKeyFromId(id));

    // null is returned when no cached text has this id.
    return textCellValue == null ? null : textCellValue.getValue();
  }

  /**
   * Gets the id of the text cell holding a value.
   * 
   * @param value
   *        The text for the cell
   * @return The id of the text cell
   */
  @Override
  public int getTextCellId(String value) {
    HspTextCellValue textCellValue =
      textCellValueCache.getObject(textCellValueKeyDef, value);

    // 0 is returned when the value is not in the cache, so callers read 0 as "no entry" and not as
    // a real id.
    return textCellValue == null ? 0 : textCellValue.getTextId();
  }

  /**
   * Get the contents of the Text cell value cache
   * 
   * @return List of the text cells
   */
  @Override
  public List<HspTextCellValue> getTextCellValueCache() {
    return textCellValueCache.getUnfilteredCache();
  }
  
  /**
   * Get the id of a text value in the db. New values are placed in the db if createEntry is true.
   * 
   * @param value
   *        The text value to look for in the db
   * @param createEntry
   *        Pass true to create a new entry if one for the value is not found
   * @param sessionId
   *        The session id
   * @return The id of the cell
   * @throws Exception
   *         if the entry cannot be created
   */
  @Override
  public int getTextCellId(String value, boolean createEntry, int sessionId) throws Exception {

    HspTextCellValue textCellValue =
      textCellValueCache.getObject(textCellValueKeyDef, value);
    if (textCellValue != null)
      return textCellValue.getTextId();
    if (createEntry) {
      
      // Creating the entry is retried up to three times before the error is passed on.
      //
      HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
      int retries = 0;
      while (true) {
        // create a new text value in its own transaction
        textCellValue = new HspTextCellValue();
        try {
          textCellValue.setTextId(0); // 0 means an id to be assigned
          textCellValue.setValue(value);
          HspActionSet actionSet = new HspActionSet(hspSQL, user);
          actionSet
            .addAction(new HspTextCellValueAction(), 0, textCellValue);
          actionSet.doActions();
          // The id read here is the one assigned while doActions ran, since the object went in
          // with id 0.
          return textCellValue.getTextId();
        }
        catch (Exception e) {
          // Each failure increments retries before the test, so four attempts run in all. The
          // fourth failure makes retries 4, which exceeds 3 and rethrows that attempt's exception.
          // Earlier failures loop and build a fresh HspTextCellValue.
          if (++retries > 3)
            throw e;
        }
      }
 
    }
    return 0;
  }

  /**
   * Disconnect the HBR session associated with the sessionId
   * 
   * @param sessionId
   *        The Planning session ID.
   */
  @Override
  public void disconnectHBRSesison(int sessionId) {
    rulesMgr.disconnectSession(sessionId);

  }

  /**
   * Get all members of a dimension from a form definition and evaluate their member functions.
   * 
   * @param formDef
   *        The form definition
   * @param dimId
   *        The dimension
   * @param planType
   *        The relevant plan type
   * @param filterBySecurity
   *        Whether the results are filtered by security
   * @param sessionId
   *        The session id
   * @return The members for the dimension
   */
  public Vector<HspFormCell> getEvaluatedMembers(HspFormDef formDef, int dimId, int planType,
    boolean filterBySecurity, int sessionId) throws Exception {

    Vector members = new Vector();

    // Get the members of every location first

    if (formDef.getMembersHash() != null) {
      // Locations are numbered from 1 to the size of the members hash. A location with no members
      // for this dimension is skipped, and a null hash gives an empty result.
      for (int loc = 1; loc <= formDef.getMembersHash().size(); loc++) {
        Vector locMembers = formDef.getMembers(loc, dimId);
        if (locMembers != null)
          members.addAll(locMembers);
      }
    }

    Vector<HspFormCell> evalMbr = new Vector<HspFormCell>();

    // then evaluate function context

    for (int i = 0; i < members.size(); i++) {

      // Each member expands to the cells its function yields. Order follows location then member,
      // and duplicates across locations are kept.
      HspFormMember formMember = (HspFormMember) members.get(i);

      Vector<HspFormCell> evalMbrs =
        evaluateFunction(new HspFormCell(formMember), formMember.getQueryType(), planType,
          filterBySecurity, sessionId);
      evalMbr.addAll(evalMbrs);
    }
    return evalMbr;
  }

  /**
   * Utility for cloning attribute form members into a new Vector
   * 
   * @param formMembers
   *        A Vector containing form members
   * @return A new Vector containing clones of the attribute form members
   */
  private Vector cloneAttributeFormMembers(Vector<HspFormMember> formMembers) {

    // The result has the same order as the input. Non attribute members are the same objects as in
    // the input, so changing them changes the caller's members.
    Vector<HspFormMember> formMembers2 = new Vector<HspFormMember>(formMembers.size());
    for (HspFormMember fm : formMembers) {
      // Only Clone attribute members
      if (fm.IsItAttrib()) {
        HspFormMember destMember = null;
        // Attribute members are rebuilt from the dimension member. If that lookup finds nothing,
        // the original reference is kept.
        HspMember mbr = hspDEDB.getDimMember(fm.getParentId(), fm.getMbrId());
        if (mbr != null)
          destMember = new HspFormMember(mbr, fm.getDimId());
        if (destMember != null) {
          copyFormMemberProperties(fm, destMember);
          formMembers2.add(destMember);
        } else {
          // just copy over the reference if no conversion done
          formMembers2.add(fm);
        }

      } else {
        // Keep the same reference if not an attribute
        formMembers2.add(fm);
      }
    }
    return formMembers2;
  }

  /**
   * This inner class reads the outer hspJS and hspStateMgr, and sets the outer filterFormCalc.
   */
  class HBRWrapper implements HspBusinessRulesManager {

    private HBR hbr;

    private String hbrServerName;

    private String hbrServerPort;

    private String olapServerName;

    private String planningRmiPort;

    private String planningServer;

    private HspJobStatusWriter jobStatusWriter = null;

    private boolean decommission = false;

    private TimerTask pluginDataTimerTask = null;

    private int sessId = 0;

    /**
     * Initialize the connection to HBR.
     * 
     * @param internalSessionId
     *        The session id used for the connection
     */
    @Override
    public synchronized void initBussinessRuleManager(int internalSessionId) {

      logger.entering();

      // The value is in milliseconds and defaults to 25000. It is both the first delay and the
      // period of the plugin data task.
      int hbrReconnectDelay =
        HspUtils.getIntegerFromString(hspJS.getAppProperty("HBR_RETRY_DELAY"), 25000);

      // A call that finds HBR already valid does nothing. Otherwise it re-reads the settings,
      // rebuilds the connection and schedules another task.
      if (!isHBRValid()) {

        // pick up the settings from Planning
        olapServerName = hspJS.getAppProperty("OLAP_SERVER");

        // The comparison ignores case. "localhost" is replaced by this machine's host name; any
        // other value is only trimmed.
        if (olapServerName.equalsIgnoreCase("localhost")) {
          olapServerName = HspUtils.getLocalHostName();
        } else {
          olapServerName = olapServerName.trim();
        }

        String olapUserName = hspJS.getAppProperty("OLAP_USERNAME");
        String olapPassword = hspJS.getAppProperty("OLAP_PASSWORD");

        planningServer = HspJSHomeImpl.getStaticHome().getHBRPlanningServer();

        planningRmiPort = String.valueOf(HspJSHomeImpl.getStaticHome().getCommonRMIPort());

        planningRmiPort = (planningRmiPort == null) ? "11333" : planningRmiPort;

        sessId = internalSessionId;

        // Only the value "false", in any case, turns filtering off. A missing or different value
        // leaves filterFormCalc as it was.
        if ("false".equalsIgnoreCase(hspJS.getAppProperty("FILTER_FORMCALC"))) {
          filterFormCalc = false;
        }

        String planningAppName = hspJS.getAppName();

        try {

          // initialize HBR object
          hbr = new HBR(hbrServerName, hbrServerPort);

          HBRServerKey hbrKey = new HBRServerKey();

          String uId = String.valueOf(hspStateMgr.getUserId(sessId));

          // The same user id string is passed for both user arguments.
          hbrKey.setPlanningUser(uId, uId, null, -1);

          // pluginData carries the Planning application details
          hbrKey.setPluginData(planningServer, planningRmiPort, planningAppName, olapServerName, olapUserName, olapPassword);

          Object planningBean = hspJS.getSessionProperties("PLANNING_BEAN", internalSessionId);

          // The planning bean is attached only when the session has one.
          if (planningBean != null)
            hbrKey.setPlanningBean(planningBean);

          // initialize HBR agent
          hbr.init(hbrKey);

          // Plugin data is pushed only once init has left HBR valid.
          if (isHBRValid()) {
            logger.info("HSP-40003");
            hbr.setPluginData(hbrKey);
          }

        } catch (Throwable t) {
          // The delay is logged in whole seconds, e.g. 25000 ms gives 25.
          logger.warn("HSP-08001", t, hbrReconnectDelay / 1000);

          // With hbr set to null, isHBRValid turns false, and the timer task reports that HBR was
          // not initialized.
          hbr = null;
        }

        // start the periodic task that updates the plugin info
        pluginDataTimerTask = new InitHBRTimerTask();
        // The task is scheduled whether or not init succeeded. It then runs every
        // hbrReconnectDelay milliseconds, after the same initial delay.
        HspUtils.getTimer().schedule(pluginDataTimerTask, hbrReconnectDelay, hbrReconnectDelay);

        logger.exiting();
      }

    }

    /**
     * A new key is built on every call, so credentials and the app name are re-read each time. hbr
     * must be non-null here; the timer task calls this only after isHBRValid.
     */
    private void setPluginData() {

      // pick up the settings from Planning
      String planningAppName = hspJS.getAppName();
      String olapUserName = hspJS.getAppProperty("OLAP_USERNAME");
      String olapPassword = hspJS.getAppProperty("OLAP_PASSWORD");

      HBRServerKey hbrKey = new HBRServerKey();

      String uId = String.valueOf(hspStateMgr.getUserId(sessId));

      hbrKey.setPlanningUser(uId, uId, null, -1);

      hbrKey.setPluginData(planningServer, planningRmiPort, planningAppName, olapServerName, olapUserName, olapPassword);

      hbr.setPluginData(hbrKey);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.HspBusinessRulesManager#syncUsers()
     */
    @Override
    public void syncUsers() {

      logger.entering();

      if (isHBRValid()) {
        try {
          // pick up the settings from Planning
          String planningAppName = hspJS.getAppName();
          String olapUserName = hspJS.getAppProperty("OLAP_USERNAME");
          String olapPassword = hspJS.getAppProperty("OLAP_PASSWORD");

          HBRServerKey hbrKey = new HBRServerKey();

          String uId = String.valueOf(hspStateMgr.getUserId(sessId));

          hbrKey.setPlanningUser(uId, uId, null, -1);

          hbrKey.setPluginData(planningServer, planningRmiPort, planningAppName, olapServerName, olapUserName, olapPassword);

        } catch (Exception e) {
          // ignore
        }
      }

      logger.exiting();
    }

    /**
     * Runs on the shared timer, repeatedly re-sending plugin data and logging changes in outcome.
     */
    private class InitHBRTimerTask extends TimerTask {
      private String lastMessage = "Uninitialized Message";

      @Override
      public synchronized void run() {
        String message = null;
        try {
          // Send a fresh key with the current plugin data to the HBR server
          //

          if (markedForDecommission()) {
            // cancel stops future runs only; this run still goes on to push plugin data.
            cancel();
          }

          if (isHBRValid()) {
            setPluginData();
          } else {
            message = "HBR was not properly initialized.";
          }
        } catch (Throwable e) {
          message = e.toString();
        }
        // Only a change of message is logged, so a repeated failure is reported once. For example,
        // fail, fail, success logs one error and then one fine line. Because lastMessage starts
        // non-null, a first run that succeeds is also logged.
        if (!HspUtils.equals(message, lastMessage)) {
          if (message == null)
            logger
              .fine("[{0}] Planning successfully notified HBR repository.", new Date());
          else {
            logger.error("HSP-04009", new Date(), message);
          }
        }
        lastMessage = message;
      }
    }
  }
}
