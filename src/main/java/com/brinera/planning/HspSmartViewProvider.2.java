package com.brinera.planning;
import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.ProviderServices;
import com.brinera.planning.smartview.RTP;
import com.brinera.planning.smartview.RTPValues;
import com.brinera.planning.smartview.XMLAdhocGrid;
import com.brinera.planning.smartview.XMLCompositeForm;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLPageParam;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLUserPrefs;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.utils.HspBytesEncoder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class HspSmartViewProvider {

  /**
   * Static, so every provider instance shares one registry; a session put here by one request can
   * be found by sID in later requests.
   */
  static final HspSessionMgr sessionMgr = new HspSessionMgr();
  private final HspJSHome home;
  private final XMLResponse response;
  private boolean called;
  private HspOfficeSession session;
  private XMLFormGrid xmlGrid;
  private XMLCompositeForm xmlCompositeGrid;
  private HspBaseMsgs hspBaseMsg;
  private Locale locale;
  /**
   * Collects values from addRTPValues until the next addRunTimePrompt call hands it to a grid, so
   * values must be added before the prompt they belong to.
   */
  private RTP rtp = new RTP();
  /**
   * Seeded from the clock; used only to build temp file names in createUniquelocalFileName.
   */
  private Random rand = new Random(System.currentTimeMillis());
  private HttpServletRequest httpServletRequest = null;

  private String externalServerName;

  private static final HspODLLogger logger = HspODLLogger
      .getLogger(HspLogComponent.SMARTVIEW);

  /**
   * Adds page members
   * 
   * @param pageId
   *          page id
   * @param page
   *          page members
   * @throws LoginException
   */
  public void adhocAddPageMember(String pageId, XMLPageParam page)
      throws LoginException {
    logger.entering(pageId, page);
    XMLAdhocGrid adhocGrid = getAdhocGrid();
    // A null pageId makes this a no-op; page is only dereferenced when the grid and pageId are
    // both present.
    if (adhocGrid != null && pageId != null) {
      String[] mbrs = new String[page.getPages().size()];
      mbrs = (String[]) page.getPages().toArray(mbrs);
      adhocGrid.addPageMembersForPageId(pageId, mbrs);
    }
    logger.exiting();
  }

  /**
   * Sets current page selection
   * 
   * @param id
   *          page id
   * @param name
   *          selected member
   * @throws LoginException
   */
  public void adhocSetCurrentPageElement(String id, String name)
      throws LoginException {
    logger.entering(id, name);
    XMLAdhocGrid adhocGrid = getAdhocGrid();
    if (adhocGrid != null) {
      adhocGrid.setCurrentPageElement(id,name);
    }
    logger.exiting();
  }

  /**
   * Adds range elements.
   * 
   * @param start
   * @param end
   * @param vals
   * @param types
   * @param txts
   * @throws LoginException
   * @throws InvalidFormException
   */
  public void adhocAddRangeElement(String start, String end, String vals,
      String types, String txts) throws Exception, InvalidFormException {
    logger.entering();
    XMLAdhocGrid adhocGrid = getAdhocGrid();
    if (adhocGrid != null) {
      adhocGrid.addRangeElement(start, end, vals, types, txts);
    }
    logger.exiting();
  }

  /**
   * Loads data from the jlm cache into the provider grid for display
   * 
   * @throws LoginException
   * @throws InvalidFormException
   */
  public void loadCurrentPage() throws LoginException, InvalidFormException {
    logger.entering();
    HspJS hspJS = session.getHspJS(home);
    HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
    xmlGrid.loadCurrentPage(hspFMDB, session.getHspSessionId());
    logger.exiting();
  }

  /**
   * Does nothing for composite forms.
   */
  public void storeCurrentPageComposite() {
  }

  /**
   * Adds a run time prompt.
   * 
   * @param ruleName
   * @param ruleType
   * @param cube
   */
  public void addRunTimePrompt(String ruleName, String ruleType, String cube) {
   logger.entering(ruleName, ruleType, cube);
    // The grid keeps this RTP object, so a fresh one replaces it and the next prompt starts with
    // no values.
    xmlGrid.addPrompt(ruleName, ruleType, cube, rtp);
    rtp = new RTP();
    logger.exiting();
  }

  /**
   * Adds a run time prompt to the composite form.
   * 
   * @param ruleName
   * @param ruleType
   * @param cube
   */
  public void addRunTimePromptForComposite(String ruleName, String ruleType,
      String cube) {
    // Same hand-off and reset as addRunTimePrompt, without logging.
    xmlCompositeGrid.addPrompt(ruleName, ruleType, cube, rtp);
    rtp = new RTP();
  }

  /**
   * Store runtime prompt values from UI. These values are passed onto the calc
   * script when executed.
   * 
   * @param name
   *          name of the run-time prompt
   * @param value
   *          value at run-time prompt
   * @param mbrs
   *          members of the run-time prompt
   * @param dims
   *          dimensions of the run-time prompt
   */
  public void addRTPValues(String name, String value, String mbrs, String dims) {
    logger.entering(name, value, mbrs, dims);
    // A null name or value throws IllegalArgumentException; mbrs and dims may be null.
    if (name != null && value != null) {
      if (logger.isLogFineEnabled()) {
        logger
            .fine(
                "setting Rtp values: name ={0} value= {1} dims={2} mbrs ={3}",
                name, value, dims, mbrs);
      }

      // The RTPValues constructor takes dims before mbrs, the reverse of this method's parameter
      // order.
      rtp.addRTP(new RTPValues(name, value, dims, mbrs));
  logger.exiting();
      return;
    }
    throw new IllegalArgumentException("rtp name or value is null.");

  }


  /**
   * Returns the message object.
   * 
   * @return if a session exists the session message object. otherwise the
   *         default message object.
   */
  public HspBaseMsgs getHspBaseMsg() {
    // Refreshes the cached field on every call; with no session the messages follow the JVM
    // default locale, not the client language.
    if (session != null)
      hspBaseMsg = session.getHspMsgs();
    else
      hspBaseMsg = HspMsgsLoader.getHspMsgs(Locale.getDefault());

    return hspBaseMsg;
  }

  /**
   * Returns the Locale object.
   * 
   * @return if a session exists the session locale. otherwise the default
   *         locale.
   */
  public Locale getLocale() {
	  logger.entering();
    if (session != null)
      locale = session.getLocale();
    else
      locale = Locale.getDefault();
    logger.exiting(locale);
    return locale;
  }

  /**
   * Connects a user to server
   * 
   * @param ver
   *          protocol version
   * @param user
   * @param password
   * @param token
   *          SSO token
   * @param lang
   *          client machine locale
   * @param url
   *          provider URL
   * @return session id
   * @throws HspSecurityException
   * @throws RemoteException
   * @throws SAXException
   * @throws IOException
   */
  public String connect(String ver, String user, String password,
      String token, String enc, String lang, String url, String httpSession)
      throws HspSecurityException, RemoteException, SAXException, IOException {
    // Without an explicit remote host, the session records this server's own host name.
    return connect(ver, user, password, token, enc, lang, url, httpSession, HspUtils.getLocalHostName());
  }
  
  /**
   * Connects a user to server
   * 
   * @param ver
   *          protocol version
   * @param user
   * @param password
   * @param token
   *          SSO token
   * @param lang
   *          client machine locale
   * @param url
   *          provider URL
   * @return session id
   * @throws HspSecurityException
   * @throws RemoteException
   * @throws SAXException
   * @throws IOException
   */
  public String connect(String ver, String user, String password,
      String token, String enc, String lang, String url, String httpSession, String remoteHost)
      throws HspSecurityException, RemoteException, SAXException, IOException {
	
// Password and token are masked so they never reach the log.
logger.entering (ver, user, "****", "****", enc, lang, url, httpSession, remoteHost);
    
    called = true;
    String expectedDisplayVersion = PlanningConfig.getPlanningVersion();
    if (expectedDisplayVersion != null) {
      logger.info("Planning SmartView Provider: version "
          + expectedDisplayVersion);

    }
    // This local session shadows the field, which this method leaves unchanged; callers identify
    // the session by the returned sID.
    HspOfficeSession session = HspOfficeSession
    .createNewHspOfficeSession(httpServletRequest, user, password, token, home.getSecurityAPI());
    // A null remoteHost keeps whatever host name the new session already has.
    if(remoteHost != null) {
    session.setRemoteHostName(remoteHost);
    }
    // Registered before the response is built, so a later request carrying this sID can look it up
    // in sessionMgr.
    sessionMgr.put(session.getSessionId(), session);
    session.setLanguage(lang, enc);
    // Only "yes" or "true" in any case turn force on; the default "no" and any other value leave
    // it off.
    String forceProperty = home.getProperty("SMART_VIEW_FORCE_INSTALL", "no");
    boolean force = "yes".equalsIgnoreCase(forceProperty)
        || "true".equalsIgnoreCase(forceProperty);

    String warnProperty = home
        .getProperty("SMART_VIEW_DISPLAY_WARNING", "yes");
    // Warn defaults to on; any value other than "yes" or "true" turns it off.
    boolean warn = ("yes").equalsIgnoreCase(warnProperty) || ("true").equalsIgnoreCase(warnProperty);

    response.startResponse("ConnectToProvider");
    // A null ver or one starting with "1." gets "Planning"; any other version gets the long
    // provider name.
    response
        .data(
            "provider",
            ((ver != null) && !ver.startsWith("1.")) ? "Hyperion Smart View Provider for Hyperion Planning"
                : "Planning");
    response.data("ver", "11.1.2.3.400");
    response.data("providerXMLVersion", "4.2.3.0.0");
    response.data("inst", HspSmartViewDownloadHelper.getInstance()
        .getSmartViewInstallLocation());
    response.data("intver", HspSmartViewDownloadHelper.getInstance()
        .getSmartViewInternalVersion());
    response.data("clientExtVersion", HspSmartViewDownloadHelper.getInstance()
        .getSmartViewExternalVersion());
    response.data("force", (force ? "1" : "0"));
    response.data("warn", (warn ? "1" : "0"));
    response.data("lng", session.getLanguage());
    response.data("sID", session.getSessionId());

      // The build element is present only when the Planning version is known.
      if (expectedDisplayVersion != null)
        response.data("build", expectedDisplayVersion);

    response.submit();
    logger.exiting();
    return session.getSessionId();
  }

  public void GetApplicationInfo() throws SAXException, IOException,
      LoginException, HspOlapException {
    logger.entering();
    called = true;
    HspJSImpl hspJSimpl = (HspJSImpl) session.getHspJS(home);

    String currType = "single";
    // Currency is reported as "multi" or "single"; the boolean flags below go out as "1" or "0".
    if (hspJSimpl.getSystemCfg().isMultiCurrency())
      currType = "multi";

    response.startResponse("GetApplicationInfo");
    response.data("currency", currType);
    response.data("locale", hspJSimpl.getOlapLocaleString());
    response.data("classic", hspJSimpl.getSystemCfg().isCalcEngineHBR() ? "1"
        : "0");

    boolean bUnicode = home.isUnicodeApp(session.getApplication());
    response.data("UNICODE", bUnicode ? "1" : "0");

    response.data("cellTextMaxSize", Integer.toString(hspJSimpl
        .getMaxCellNoteSize()));

    response.submit();
    logger.exiting();
  }

  /**
   * Logs off the server
   * 
   * @param sessionID
   * @throws LoginException
   * @throws SAXException
   * @throws IOException
   */
  public void disconnect(String sessionID) throws LoginException,
      SAXException, IOException {
	logger.entering(sessionID);
    called = true;
    HspOfficeSession session = getSession(sessionID);
    if (session != null) {
      // With a zero Hsp session id, saving MRU members and logoff are skipped and only the
      // registry entry is removed.
      if (!(session.getHspSessionId() == 0)) {
        HspJS hspJS = session.getHspJS(home);

        HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
        // MRU members are saved before logoff, while the Hsp session id used by the preference
        // store is still live.
        saveMRUMembers(hspPrefDB, session.getHspSessionId(),
            session.mruMembers);
        hspJS.logoff(session.getHspSessionId());
      } 

      sessionMgr.remove(session.getSessionId());
    }
    // The Logout response is sent even when no session matches sessionID.
    response.startResponse("Logout");
    response.submit();
    logger.exiting();
  }

  /**
   * Returns the SSO token.
   * 
   * @return SSO token
   * @throws LoginException
   */
  public String getSSOToken() throws LoginException {
    // Called only for its side effect; it can throw LoginException before the token is read.
    session.getHspJS(home);
    return session.getCSSUser().getToken();
  }

  /**
   * Sends the SSO token in the response.
   * 
   * @param sessionID
   * @param userName
   * @param password
   * @param server
   * @throws HspSecurityException
   * @throws SAXException
   * @throws IOException
   */
  public void getSSOToken(String sessionID, String userName, String password,
      String server) throws HspSecurityException, SAXException, IOException,
      AuthenticationException {
    logger.entering(sessionID, userName, "****", server);
    called = true;
    CSSUserIF cssUser = null;
    String token = null;
    // A null token is passed, so on an existing session only user and password, when both are
    // given, are replaced.
    HspOfficeSession session = getHspOfficeSession(sessionID, userName,
        password, null);
    cssUser = session.getCSSUser();

    // Response writing is inside the try, so an IOException or SAXException from it also becomes
    // AuthenticationException.
    try {
      if (cssUser == null)
        cssUser = session.logCSSUser(getHspBaseMsg());
      if (cssUser != null)
        token = cssUser.getToken();

      response.startResponse("GetSSOToken");
      // If no CSS user can be obtained, the sso element carries a null token.
      response.data("sso", token);
      response.submit();
    } catch (CSSPasswordExpiryWarning t) {
      logger.fine(t);

      throw new HspSecurityException((HspBaseMsgs) null);
    } catch (Exception e) {
      logger.fine(e);
      throw new AuthenticationException((HspBaseMsgs) null);
    }
    logger.exiting();

  }

  /**
   * Creates a temporary file name from a random number.
   * 
   * @return path of the temporary file
   */
  protected String createUniquelocalFileName() {

    String tmpFilePath = System.getProperty("java.io.tmpdir");

    StringBuffer buffer = new StringBuffer(tmpFilePath);
    // The name is at most 8 characters: 1234567890 gives "12345678". Math.abs leaves
    // Integer.MIN_VALUE negative, giving "-2147483".
    String s = new Integer(Math.abs(rand.nextInt())).toString();
    if (s.length() > 8)
      s = s.substring(0, 8);
    buffer.append(File.separatorChar).append(s);
    if (logger.isLogFineEnabled()) {
      logger.fine("using temp filename:  {0}", buffer);
    }
    return buffer.toString();
  }


  /**
   * Returns the location aliases
   * 
   * @param hspJSimpl
   * @param cube
   * @return locations aliases and source cubes {{alias,cube},...}
   * @throws HspOlapException
   */
  protected String[][] getLocationAliasForCube(HspJSImpl hspJSimpl,
      HspCube cube) throws HspOlapException {
    return hspJSimpl.getLocationAliases(session.getApplication(), cube
        .getCubeName());
  }

  /**
   * Sends the outline of the plan type's cube
   * 
   * @param planType
   *          name of the plan type
   * @throws SAXException
   * @throws IOException
   * @throws LoginException
   * @throws InvalidCubeException
   * @throws HspOlapException
   */
  public void getOutlineForCube(String planType) throws SAXException,
      IOException, LoginException, InvalidCubeException, HspOlapException {
	logger.entering(planType); 
    called = true;
    // A null or empty plan type throws IllegalArgumentException before any server call.
    if ((planType == null) || (planType.length() == 0))
      throw new IllegalArgumentException("cube name should be set");
    HspJSImpl hspJSimpl = (HspJSImpl) session.getHspJS(home);
    HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJSimpl.getDEDB(session
        .getHspSessionId());

    HspCube hspCube = hspDEDB.getCubeByPlanTypeName(planType);
    // An unknown plan type throws InvalidCubeException before any temp file is created.
    if (hspCube == null) {
      throw new InvalidCubeException(planType);
    }
    String fileName = createUniquelocalFileName();
    // Exports the cube outline into the temp file that is encoded into the response below.
    hspJSimpl.createLocalObject(session.getHspSessionId(), hspCube.getName(),
        hspCube.getName(), 1L, fileName);

    // Populate Location Aliases
    String[][] ss = getLocationAliasForCube(hspJSimpl, hspCube);
    response.startResponse("GetOutline");
    response.data("timestamp", hspCube.lastRefresh.toString());

    response.data("cubeName", hspCube.getName());

    response.startList("locationAlias");
    if (ss != null) {
      for (int n = 0; n < ss.length; n++) {
        response.listElement(ss[n][0]);
      }
    }
    response.endList("locationAlias");

    response.startList("sourceCubes");
    if (ss != null) {
      for (int n = 0; n < ss.length; n++) {
        response.listElement(ss[n][1]);
      }
    }
    response.endList("sourceCubes");

    if (logger.isLogFineEnabled()) {
      logger.fine("Location Aliases for plantype ");
      logger.fine(planType);
      if (ss != null) {
        for (int n = 0; n < ss.length; n++) {
              StringBuilder sb = new StringBuilder("Location Alias: "); 
              sb.append(ss[n][0]).append(" source: ").append(ss[n][1]);
              logger.fine(sb.toString());
        }
      }

    }

    // These are substitution variables at dbs level
    response.startElement("substVars");
    String[][] vars = hspJSimpl.getFMDB(session.getHspSessionId())
        .essListVariables(session.getApplication(),
            hspCube.getPlanType(), true, session.getHspSessionId());
    if (vars != null && vars.length > 0) {
      // One attribute set is reused; setValue(0, ...) overwrites the name for each var. Each row
      // is {name, value}.
      AttributesImpl atts = new AttributesImpl();
      atts.addAttribute("", "name", "", "", null);
      for (int n = 0; n < vars.length; n++) {
        atts.setValue(0, vars[n][0]);
        response.dataElement("var", atts, vars[n][1]);
      }
    }
    response.endElement("substVars");

    try {
      // Any Throwable here, Errors included, is logged under two message ids and replaced by
      // provider error 1000.
      response.data("outline", HspBytesEncoder.encodeFile(fileName));
    } catch (Throwable t) {
      logger.error("HSP-16005", t, new Object[0]);
      logger.error("HSP-16012", t, new Object[0]);

      throw new HspSmartViewProviderException(1000,
          "MSG_PLANNING_PROVIDERERROR");
    }
    response.submit();
    // The temp file is deleted only after submit, so it still exists while encodeFile reads it.
    hspJSimpl.deleteLocalObject(session.getHspSessionId(), fileName);

  }

  /**
   * Sets client language
   * 
   * @param sessionID
   * @param enc
   *          client default local encoding
   * @param lang
   *          default language
   * @throws SAXException
   * @throws IOException
   */
  public void setLang(String sessionID, String enc, String lang)
      throws SAXException, IOException {
    logger.entering(sessionID, enc, lang);
    called = true;
    HspOfficeSession session = getSession(sessionID);
    logger.fine("SmartViewProvider: setting language to   {0}", lang);
    session.setLanguage(lang, enc);
    response.startResponse("SetLang");
    response.data("lng", session.getLanguage());
    response.submit();
    logger.exiting();
  }

  /**
   * Lists supported operations
   * 
   * @throws SAXException
   * @throws IOException
   * @throws LoginException
   */
  public void getSupportedOperations() throws SAXException, IOException,
      LoginException {
    logger.entering();
    called = true;
    AttributesImpl atts = new AttributesImpl();
    // The celltext preference is always sent with val "0" and the limit from getCellTextMax.
    atts.addAttribute("", "val", "", "", "0");
    atts.addAttribute("", "max", "", "", Integer.toString(getCellTextMax()));
    response.startResponse("GetAvailableServices");
    response.startElement("preferences");
    response.emptyElement("celltext", atts);
    response.endElement("preferences");
    HspJS hspJS = session.getHspJS(home);
    HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());
    int myUserId = hspJS.getMyUserId(session.getHspSessionId());

    // A session with a cube gets ad hoc services; a metadata-load session of an admin gets
    // dimension editor services; every other session gets the form service list.
    if (session.getCube() != null) {
      ProviderServices.listAddHocServices(response, hspSecDB.isAdHocUser(
          myUserId, session.getHspSessionId()), hspSecDB.isSmartSliceCreator(
          myUserId, session.getHspSessionId()), isAdminOrInterActiveUser(session));
    } else if (session.isMetaDataLoad() && bIsAdmin(session.getHspSessionId())) {
      // The parity mode app property defaults to "true".
      boolean bParityMode = MDUtils.getBooleanAppProperty(((HspJSImpl) hspJS),
          "SMART_VIEW_DIMENSION_EDITOR_PARITY_MODE", "true", session
              .getHspSessionId());
      ProviderServices.listAdHocMetaDataServices(response, bParityMode);
    } else {
      response.startList("forms");
      response.listElement("GetFormSlice");
      response.listElement("GetFormInstruction");
      response.listElement("RulesOnForm");
      response.listElement("CompositeForm");
      if (session.getCube() != null && !session.isMetaDataLoad()) {
        response.listElement("EnumMembersForForm");
      }
      response.listElement("spreading");
      ProviderServices.listCommonServices(response);
      ProviderServices.listCrystalBallIntegrationServices(response,
          isAdminOrInterActiveUser(session));
      ProviderServices.listWebParityServices(response);
      if (isMassAllocEnabled(session))
        response.listElement("MassAllocate");
      response.listElement("EnumDimensions");
      if (isOfflineEnabled())
        ProviderServices.listOfflineServices(response);

      // Plan type ad hoc is advertised to ad hoc users and smart slice creators alike.
      if (hspSecDB.isAdHocUser(myUserId, session.getHspSessionId())
          || hspSecDB.isSmartSliceCreator(myUserId, session.getHspSessionId()))
        response.listElement("SupportsPlanTypeAdhoc");

      response.listElement("SubmitFormatting");
      response.endList("forms");
    }
    // Metadata services are listed in all three branches.
    ProviderServices.listMetaDataServices(response);
    response.submit();
    logger.exiting();
  }

  public void setExternalServerName(String serverName) {
    externalServerName = serverName;
  }

  /**
   * Lists host server
   * 
   * @param sessionID
   * @throws IOException
   * @throws SAXException
   */
  public void listServers(String sessionID) throws IOException, SAXException {
logger.entering(sessionID);
    called = true;
    try {
      // The local host is resolved even when an external name is set, so UnknownHostException can
      // fail the request either way.
      InetAddress local = InetAddress.getLocalHost();
      response.startResponse("ListServers");
      response.startList("srvs");
      // A configured external name takes precedence over the local host name.
      if (externalServerName != null)
        response.listElement(externalServerName);
      else
        response.listElement(local.getHostName());
      response.endList("srvs");
      response.submit();
    } catch (UnknownHostException e) {
      logger.fine(e);
      throw new HspSmartViewProviderException(1000,
          "MSG_PLANNING_PROVIDERERROR");
    }
    logger.exiting();
  }

  /**
   * Lists accessible applications
   * 
   * @param sessionID
   * @param server
   * @throws SAXException
   * @throws IOException
   * @throws LoginException
   */

  public void listApplications(String sessionID, String server)
      throws SAXException, IOException, LoginException, HspSecurityException {
	logger.entering(sessionID,server);
    called = true;
    // No credentials are passed, so an existing session is returned unchanged; an empty sessionID
    // creates and registers a new one.
    HspOfficeSession session = (HspOfficeSession) getHspOfficeSession(
        sessionID, null, null, null);
    response.startResponse("ListApplications");
    response.startList("apps");

    // If in SSO mode, then check with CSS for list of apps
    if (session.getSSOToken() == null) {
      Vector<String> apps = home.getApplications();
      String app;
      for (String app_element : apps) {
    	app = app_element;
        // Null application names are skipped.
        if (app != null)
          response.listElement(app);
      }
    } else {
      try {
        CSSUserIF cssUser = (CSSUserIF) session.getCSSUser();
        if (cssUser == null)
          cssUser = session.logCSSUser(getHspBaseMsg());
        if (cssUser != null) {
          HspRemoteSecurityAPI security = HspJSHomeImpl.getStaticHome()
              .getSecurityAPI();
          String[] appsList = security.listAppsForUser(cssUser);
          // A null or empty list from CSS is logged at fine and still yields an empty apps list.
          if (appsList != null && appsList.length > 0) {
            for (String appName : appsList) {
              if (appName != null)
                response.listElement(appName);
            }
          } else
            logger.fine("listApplications:: "
                + "application list returned from CSS for a user is null or empty.");
        }
      } catch (CSSException e) {
        logger.fine(e);
        throw new LoginException((HspBaseMsgs) null);
      } catch (HspSecurityException e) {
        logger.fine(e);
        throw new LoginException((HspBaseMsgs) null);
      }

    }
    response.endList("apps");
    response.submit();
    logger.exiting();
  }
  
  
  /**
   * 
   * Returns the <code>HspOfficeSession<code> object. In case the
   * sessionID is passed in, the session object corresponding to that id is
   * returned, updated with the given login information. Otherwise a new
   * session object is created and returned.
   * 
   * @param sessionID
   * @param user
   * @param password
   * @param token
   * @return HspOfficeSession
   * @throws HspSecurityException
   * @throws RemoteException
   */
  HspOfficeSession getHspOfficeSession(String sessionID, String user,
      String password, String token) throws HspSecurityException,
      RemoteException {
    HspOfficeSession hspSession;
    // A null or empty id creates a session and registers it in sessionMgr.
    if ((sessionID == null || sessionID.length() <= 0)) {
      // no session id: create a new session
      hspSession = HspOfficeSession
          .createNewHspOfficeSession(httpServletRequest, user, password, token, home.getSecurityAPI());
      sessionMgr.put(hspSession.getSessionId(), hspSession);
    } else {
      hspSession = (HspOfficeSession) getSession(sessionID);
      // Credentials are replaced only when both user and password are non-null; the token is
      // applied only otherwise.
      if (user != null && password != null){
        hspSession.setUser(user);
        hspSession.setPassword(password);
      }
      else if (token != null)
        hspSession.setSSOToken(token);
    }
    return hspSession;
  }

  /**
   * Opens specific application and returns a session id
   * 
   * @param sessionID
   * @param user
   * @param password
   * @param token
   * @param server
   * @param application
   * @throws LoginException
   * @throws HspSecurityException
   * @throws RemoteException
   * @throws AuthenticationException
   * @throws IOException
   * @throws InvalidApplicationVersionException
   * @throws SAXException
   * @return session id
   */

  public String openApplication(String sessionID, String user,
      String password, String token, String server, String application)
      throws LoginException, HspSecurityException, RemoteException,
      AuthenticationException, IOException, InvalidApplicationVersionException,
      SAXException {
    logger.entering(sessionID, user, "****", "****", server, application);
    called = true;
    HspOfficeSession session = getHspOfficeSession(sessionID, user, password,
        token);

    // Plain credentials with no token, before any Hsp session exists, clear a stored token so the
    // login below uses the credentials.
    if (user != null && password != null && token == null && session.getHspSessionId() == 0) {
      session.clearToken();
    }
    
    session.setApplication(application,  home);
    try {
      session.getHspJS(home);
    } catch (InvalidApplicationVersionException e) {
      logger.fine(e);
      throw e;
    } catch (SSOLoginException e) {
      // special handling for sso login error caused by invalid token
      Throwable u = e.getInnerException();
      if (u != null && u instanceof HspSecurityException
          && session.getSSOToken() == null) {
        // if failed locally and use local token, then invalid credentials
        // if failed locally and use sso token , then treat token as invalid
        logger.fine("CSS error, invalid login credentials.");
        throw new LoginException((HspBaseMsgs) null);
      }
      throw new HspSmartViewProviderException(4995,
          "MSG_INVALID_SSO_TOKEN");
    } catch (LoginException e) {
        // If any credential is non-empty, the error names the user; with all three empty it
        // becomes AuthenticationException.
        if ((user != null && user.length() != 0)
        		|| (password != null && password.length() != 0)
        		|| (token != null && token.length() != 0))
        	 throw new LoginException(user, "");
         else 
        	 throw new AuthenticationException((HspBaseMsgs)null);
    } catch (IllegalArgumentException e) {
      // An IllegalArgumentException from the login is wrapped as a LoginException.
      throw new LoginException("", e);
    }

    response.startResponse("OpenApplication");
    response.data("sID", session.getSessionId());

    response.submit();
    logger.exiting();
    return session.getSessionId();
  }

  /**
   * @param preferences
   *          preferences to be retrieved
   * @throws Exception
   */
  public void userPrefs(String preferences) throws LoginException,
      SAXException, Exception, IOException {
logger.entering(preferences);
    called = true;
    // Requires the session field to be set; otherwise LoginException is thrown before anything is
    // written.
    if (session == null)
      throw new LoginException((HspBaseMsgs) null);
    HspJS hspJS = session.getHspJS(home);

    response.startResponse("GetUserPreferences");
    XMLUserPrefs.write(response, hspJS, session.getHspSessionId(), session
        .getHspMsgs(), preferences);
    response.submit();
  logger.exiting();
  }

  
}
