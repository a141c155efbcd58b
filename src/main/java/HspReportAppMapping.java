/*
 * Serves the screens that create, edit, rename, delete, refresh and push data for cube links
 * between a plan type and a reporting cube, and the screens that manage the reporting servers
 * those links point to. Handle reads the ACTION parameter and dispatches to at most one helper. It
 * then redirects to a JSP with the query string the helper extended, except for three lookup
 * actions that write a JSON-like list straight to the response. A multi-tab wizard keeps its work
 * in a HspReportAppMappingSessionBean stored in the session as RAMBean. navigateTabs copies each
 * tab's posted fields into that bean before another tab is shown, and setCubelink turns the bean
 * into HspCubeLink dimension mappings on save. Helper failures are caught in Handle and shown
 * through the planning bean's information message on the redirect target.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRAMMappingDimensionBean;
import com.brinera.planning.HspRAMPOVs;
import com.brinera.planning.HspReportAppMappingSessionBean;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.utils.HspCubeLinkHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Has only static final fields, so no request state lives in the servlet; everything comes from
 * the request, the servlet context or the session, where the wizard keeps RAMBean, OldRamBean and
 * RamMapsInSession between requests.
 */
public class HspReportAppMapping extends HspHttpServlet {

    /**
     * Failures are logged at fine level only; the user sees them through the information message
     * set in Handle's catch block.
     */
    private static final HspODLLogger logger =
            HspODLLogger.getLogger();
  /*session event declaration */

  private static final String UPDATE_RAM = "UPDATE_RAM";
  /**
   * Action names; Handle compares the ACTION parameter with string literals of the same text, so
   * changing a value here alone does not change dispatch.
   */
  private static final String CREATE_CUBELINK = "CREATE_CUBELINK";
  private static final String EDIT_CUBELINK = "EDIT_CUBELINK";
  private static final String NAVIGATE_TABS = "NAVIGATE_TABS";
  private static final String SAVE_RAM = "SAVE_RAM";
  private static final String RENAME_CUBELINK = "RENAME_CUBELINK";
  private static final String REFRESH_REP_APP_CUBE = "REFRESH_REP_APP_CUBE";

    /*tab declaration*/
  private static final int SELECT_APP_TAB = 1;
  /**
   * Wizard tab numbers: navigateTabs switches on them, and the TAB, PreviousTab and Tab query
   * values carry the same numbers.
   */
  private static final int MAP_DIM_TAB = 2;
  private static final int POV_TAB = 3;

  @Override
  protected void Handle(HspHttpServletRequest request,
                        HttpServletResponse response,
                        HyperionPlanningBean HspPlanning, HttpSession session,
                        HspBaseMsgs HspMsgs, HspImages HspImgs, String appName)
          throws IOException {
    // The content type is set before getWriter so the writer uses the configured character
    // encoding, which matters for the lookup actions that print directly.
    response.setContentType("text/html; charset=" +
            HspCSM.getCharacterEncoding());
    ServletContext application = getServletContext();
    PrintWriter out = response.getWriter();
    String isEdit = null;
    // The JS home object is cached as a servlet-context attribute; the first request that finds
    // none stores the static home for every later request.
    HspJSHome hspJSHome =
            (HspJSHome)application.getAttribute("HspJSHome");
    if (hspJSHome == null) {
       hspJSHome = HspJSHomeImpl.getStaticHome();
      application.setAttribute("HspJSHome", hspJSHome);
    }

    String sHTTPPrefix = HspCSM.getBaseURL(request);
    String sApplication = null;
    String scrollLeft = "0";
    String scrollRight = "0";
    // infoPage selects which page's message slot an error is attached to; it changes to LOGON only
    // when the session bean turns out to be invalid.
    int infoPage = HspConstants.REPORTING_CUBE_LINK;
    String sQueryString = HspCSM.getQueryString(request);

    if (sQueryString == null)
      sQueryString = "";
    /*
    * Action name
    */

    String action = request.getParameter("ACTION");
    // An action other than the literal text null is echoed into the redirect query string as
    // Action; an absent one becomes the empty string, so the equals checks below never see null.
    if (action != null && (action.trim() != "") &&
        !action.equalsIgnoreCase("null"))
      //Append this to query string
      sQueryString = HspCSM.addParameter(sQueryString, "Action", action);
    else
      action = "";
    // Default redirect target; each branch below may replace it, and the catch block redirects to
    // whatever value it holds at the moment of the failure.
    String returnPage = "ManageReportAppMapping.jsp";
    String nWhichTabString = request.getParameter("TAB");

    // nWhichTab is the parsed form used by save, update and the server actions, while the raw
    // string goes to the wizard helpers and is echoed back as Tab.
    int nWhichTab = HspCSM.getIntegerFromString(nWhichTabString, 0);

    // The scroll offsets from ScrollX and ScrollY are echoed back under the names scrollLeft and
    // scrollRight.
    scrollLeft = request.getParameter("ScrollX");
    scrollRight = request.getParameter("ScrollY");
    sQueryString = HspCSM.addParameter(sQueryString, "scrollLeft", scrollLeft);
    sQueryString = HspCSM.addParameter(sQueryString, "scrollRight", scrollRight);

    try {

      isEdit = request.getParameter("isEdit");
      //Retrieve the application name
      sApplication = request.getParameter("Application");

      // Application is mandatory; without it the exception goes to the catch block, which still
      // redirects to the default management page.
      if (sApplication == null || sApplication.trim().equals("") ||
              sApplication.equalsIgnoreCase("null"))
        throw new IllegalStateException("The Application parameter was not received in this request.");

      //Try to retrieve it from the session
      HspPlanning =
              (HyperionPlanningBean)session.getAttribute("HyperionPlanning." +
              sApplication);
      // The planning bean is looked up in the session under a fixed prefix plus the application
      // name and replaces the one passed to Handle; when none is stored, a new one is created and
      // initialized for this request.
      if (HspPlanning == null) {
        HspPlanning = HspCSM.createPlanningBean(getServletContext(), request);
        HspPlanning.initialize();
      }

      // An invalid bean is stored in the session and the request is routed to LogOn.jsp by
      // throwing, so the catch block records the invalid-session message on the LOGON page before
      // redirecting there.
      if (!HspPlanning.IsValid()) {
        infoPage = HspConstants.LOGON;
        session.setAttribute("HyperionPlanning." + sApplication, HspPlanning);
        returnPage = "LogOn.jsp";
        throw new HspRuntimeException("MSG_INVALID_SESSION");
      }

      // Retrieve the session bean if it exists
      HspReportAppMappingSessionBean RAMBean =
              (HspReportAppMappingSessionBean)session.getAttribute("RAMBean");

      /*
     * Locale
     */
      String sLang = request.getParameter("Lang");
      // A Lang parameter switches the message bundle for the rest of this request; the literal
      // text null is ignored.
      if (sLang != null && !sLang.equals("null")) {
        HspMsgs = HspCSM.getHspMsgs(session, sLang);
      }

      // Server details are cleared on every request, so they reach the next page only through the
      // display and update branches, which store them again.
      session.setAttribute("EssBaseServerDetails", null);




      // CREATE_CUBELINK starts the wizard with a fresh session bean and sends the user to the
      // wizard page.
      if (action.equals("CREATE_CUBELINK")) {
        returnPage = "CreateReportAppMapping.jsp";
       sQueryString =
  createCubeLink(session, RAMBean, sQueryString, nWhichTabString);


      } else if (action.equals("EDIT_CUBELINK")) {

        // EDIT_CUBELINK also starts from a fresh bean and loads the stored cube link into the
        // session only when TAB is 1.
        returnPage = "CreateReportAppMapping.jsp";
        sQueryString =
  editCubeLink(session, request, HspPlanning, RAMBean, sQueryString,
               nWhichTabString);


      } else if (action.equals("RENAME_CUBELINK")) {
        returnPage = "ManageReportAppMapping.jsp";

        sQueryString =
  renameCubeLinkInDB(session, request, HspPlanning, sQueryString, HspMsgs,
                     HspImgs);
      } else if (action.equals("NAVIGATE_TABS")) {
        // NAVIGATE_TABS stores the fields of the tab being left, named by PreviousTab, before the
        // wizard shows the tab named by TAB.
        returnPage = "CreateReportAppMapping.jsp";
        sQueryString =
  navigateWizard(session, request, HspPlanning, sQueryString, HspMsgs, HspImgs,
                 RAMBean, nWhichTabString,
                 isEdit);

      } else if (action.equals("SAVE_RAM")) {
        // SAVE_RAM inserts a new cube link; because returnPage is already the wizard page, a
        // failure brings the user back to the wizard.
        returnPage = "CreateReportAppMapping.jsp";
        sQueryString =
  saveCubeLink2DB(session, request, HspPlanning, sQueryString, HspMsgs,
                  HspImgs, RAMBean,
                  nWhichTab, isEdit);

      } else if (action.equals("UPDATE_RAM")) {
        returnPage = "CreateReportAppMapping.jsp";
        sQueryString =
  updateCubeLink2DB(session, request, HspPlanning, sQueryString, HspMsgs,
                    HspImgs, RAMBean, nWhichTab, isEdit);
        // Reached only when updateCubeLink2DB returns normally; if it throws, returnPage is still
        // the wizard page when the catch block redirects, so only a completed update goes on to
        // the management list.
        returnPage = "ManageReportAppMapping.jsp";
      } else if (action.equals("DELETE_CUBELINK")) {

        // DELETE_CUBELINK, DATA_MOVE and the two refresh actions keep the default management page
        // as their target.
        sQueryString = deleteCubeLinkInDB(request, HspPlanning, sQueryString);
      } else if (action.equals("DATA_MOVE")) {
        sQueryString =
  copyReportingData(session, request, HspPlanning, HspMsgs, HspImgs,
                    sQueryString);
      } else if (action.equals("REFRESH_CUBELINK")) {
        sQueryString =
  invalidateReportingCubeCachesByCubeLink(session, request, HspPlanning,
                                          HspMsgs, HspImgs, sQueryString);
     } else if (action.equals("REFRESH_REP_APP_CUBE")) {
        sQueryString =
  invalidateReportingCubeCachesByRepServerAppCube(session, request,
                                                  HspPlanning, HspMsgs,
                                                  HspImgs, sQueryString);


      } else if (action.equals("ADD_ESSBASE_SERVER")) {
        // isDone=done is set before the helper runs; addEssbaseServer replaces it with
        // OnlyValidate for a validation-only event.
        returnPage = "AddEssbaseServer.jsp";
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "isDone", "done");
        sQueryString =
  addEssbaseServer(session, request, HspPlanning, HspMsgs, HspImgs, RAMBean,
                   nWhichTab,
                   sQueryString);

      } else if (action.equals("DELETE_ESSBASE_SERVER")) {
        // deleteEssbaseServerInDB deletes only the listed servers that no cube link uses and
        // reports the others.
        returnPage = "DeleteEssbaseServer.jsp";
        sQueryString =
  deleteEssbaseServerInDB(request, HspPlanning, RAMBean, HspMsgs, HspImgs,
                          nWhichTab, sQueryString);
      } else if (action.equals("DISPLAY_ESSBASE_SERVER_DETAILS")) {
        returnPage = "EditEssbaseServer.jsp";
        sQueryString =
  getEssbaseServerDetails(session, request, HspPlanning, RAMBean, HspMsgs,
                          HspImgs, nWhichTab, sQueryString);
      } else if (action.equals("UPDATE_ESSBASE_SERVER")) {
        // As with adding, isDone=done is preset, and editEssbaseServer replaces it with
        // OnlyValidate when it only validates or when the connection test fails.
        returnPage = "EditEssbaseServer.jsp";
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "isDone", "done");
        sQueryString =
  editEssbaseServer(session, request, HspPlanning, RAMBean, HspMsgs, HspImgs,
                    nWhichTab, sQueryString);
      } else if (action.equals("SORT")) {
        sQueryString = sort(request, sQueryString);

      } else if (action.equals("LOGOUT")) {
        // LOGOUT only discards the wizard bean; the redirect goes to the default management page.
        sQueryString = cancel(session, sQueryString);
      }
      else if(action.equals("GetEssbaseServers")){
          // The three Get lookups answer the request directly with the text their helper builds
          // and return before the redirect code; the apps and cubes helpers write an empty string
          // when they fail.
          String jsonEssbaseServer = getEssbaseServers(request, HspPlanning, HspMsgs);
          out.print(jsonEssbaseServer);
          return;
        }
       else if(action.equals("GetEssbaseApps")){
        String jsonList = getEssbaseApps(request, HspPlanning, HspMsgs);
        out.print(jsonList);
       return;
        }
       else if(action.equals("GetEssbaseCubes")){
            String jsonList= getEssbaseCubes(request, HspPlanning, HspMsgs);
            out.print(jsonList);
            return;
        } 

      // Application is written into the query string after a successful dispatch, so the redirect
      // target stays on the same application.
      sQueryString = HspCSM.substituteParameter(sQueryString, "Application",
              sApplication);

    } catch (Exception e) {

         logger.fine(e);

      // HspPlanning is whichever bean was set before the failure: the session or newly created
      // bean once lookup has run, otherwise the one passed to Handle; when it is null, no message
      // is set and only the redirect below happens.
      if (HspPlanning != null) {
        String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
        // Messages that start with the wait-time text are shown as information rather than errors
        // and are sent with a hand-built 301 status and Location header instead of sendRedirect;
        // Tab, CubeLinkId and isEdit are not re-added in that case.
        if (errMsg.startsWith(HspMsgs.MSG_EXCEED_MAX_WAIT_TIME)) {
          HspPlanning.setInformationMessage(infoPage, errMsg,
                                            HspImgs.IMG_INFO_MSG);
          /* Redirect the user so they can see the outcome. */
          response.setStatus(301);
          String newLocn;
          String sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage +
                  sQueryString);
          newLocn = sSendTo;
          response.setHeader("Location", newLocn);
          return;
        }
        // Other failures are shown as errors, and Tab, CubeLinkId and isEdit from the request are
        // put back so a wizard page reopens on the same tab, link and mode.
        HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "Tab",
                                           nWhichTabString);
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "CubeLinkId",
                                           request.getParameter("CubeLinkId"));
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "isEdit", isEdit);

      }
    }
    // The normal path and the error path both end here, redirecting to returnPage with the
    // accumulated query string.
    String sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
   response.sendRedirect(sSendTo);

  }

  /*
  *
  * Invalidate the reporting cube caches of the cube link given in the request
  *
  * @request request
  * @return sQueryString
  */

  private String invalidateReportingCubeCachesByCubeLink(HttpSession session,
          HttpServletRequest request, HyperionPlanningBean HspPlanning,
          HspBaseMsgs HspMsgs, HspImages HspImgs,
          String sQueryString) throws Exception {
    // CubeLinkId falls back to 0; the link found for it goes straight to
    // invalidateReportingCubeCaches, and the refresh-complete message is set only if that call
    // returns normally.
    int iCubeLinkId =
            HspUtils.getIntegerFromString(request.getParameter("CubeLinkId"), 0);
    HspCubeLink cubeLinkObj = HspPlanning.getCubeLink(iCubeLinkId);
    HspPlanning.invalidateReportingCubeCaches(cubeLinkObj);
    HspPlanning.setInformationMessage(HspConstants.REPORTING_CUBE_LINK,
            HspMsgs.LABEL_STEP_REFRESH_COMPLETE, HspImgs.IMG_INFO_MSG);
    return sQueryString;
  }

  /**
   * Refreshes caches by reporting server, application and cube instead of by link: EssId (fallback
   * -1), RepApp and RepCube from the request are passed through unchanged, and the same completion
   * message as the by-link refresh is shown.
   */
  private String invalidateReportingCubeCachesByRepServerAppCube(
          HttpSession session, HttpServletRequest request,
          HyperionPlanningBean HspPlanning, HspBaseMsgs HspMsgs,
          HspImages HspImgs, String sQueryString) throws Exception {
    int iEssbaseServerId =
            HspUtils.getIntegerFromString(request.getParameter("EssId"), -1);
    String appName = request.getParameter("RepApp");
    String cubeName = request.getParameter("RepCube");
    HspEssbaseServer essServer =
            HspPlanning.getEssbaseServer(iEssbaseServerId);
    HspPlanning.invalidateReportingCubeCaches(essServer, appName, cubeName);
    HspPlanning.setInformationMessage(HspConstants.REPORTING_CUBE_LINK,
            HspMsgs.LABEL_STEP_REFRESH_COMPLETE, HspImgs.IMG_INFO_MSG);
    return sQueryString;
  }

  /*
  * Return a list of reporting cubes for the Essbase server Id and
  * Reporting App specified
  *
  * @request request
  * @return String
  */
  private String getEssbaseCubes(HttpServletRequest request,
                                 HyperionPlanningBean HspPlanning,
                                 HspBaseMsgs HspMsgs) {
      // EssbaseServerId falls back to -1, and EssbaseAppId carries the application name, not a
      // number.
      int essServerId = HspUtils.getIntegerFromString(request.getParameter("EssbaseServerId"),-1);
    String essbaseAppName = request.getParameter("EssbaseAppId");
    try {
         StringBuilder cubesJSON = new StringBuilder(100);
    
      HspEssbaseServer essServer = HspPlanning.getEssbaseServer(essServerId);
      Vector<HspEssApplication> essApps =
              HspPlanning.getReportingApps(essServer);
      HspEssApplication essApp = null;
      // The matching application is needed only for its type and is found by exact, case-sensitive
      // name; if none matches, essApp stays null, getAppType throws, and the catch below turns
      // that into an empty reply.
      for (Iterator iter = essApps.iterator(); iter.hasNext(); ) {
        HspEssApplication app = (HspEssApplication)iter.next();
          if (app.getAppName().equals(essbaseAppName)) {
          essApp = app;
          break;
        }
      }

      Vector vAppCubes =
              HspPlanning.getReportingCubes(essServer, essbaseAppName);

      //If reporting app is BSO then display all cubes as BSO even if they are ASO
      int iType = essApp.getAppType();
      // The reply is a JSON object wrapped between block-comment markers and built by
      // concatenation. Example with cubes C1 and C2 in a type 4 application, the inner text is
      // {"Nodes" :[ ["C1","ASO",false,2,"",false],["C2","ASO",false,2,"",false]]}.
      cubesJSON.append("/*");
      cubesJSON.append("{\"Nodes\" :[ ");
      for(int cubeCount = 0;cubeCount < vAppCubes.size();cubeCount++)
      {
          HspEssCube appCube = (HspEssCube)vAppCubes.elementAt(cubeCount);
          String CubeName = appCube.getCubeName();
          // Every cube is given its application's type rather than its own: type 4 is written as
          // ASO and any other value as BSO.
          cubesJSON.append("[\"" +CubeName + "\",\"" + (iType == 4 ? "ASO" : "BSO")+"\",false,2,\"" + "" + "\","+false+"]");
            // A comma follows every entry except the last, so an empty cube list gives an empty
            // Nodes array.
            if (cubeCount < vAppCubes.size() - 1) {
           cubesJSON.append(",");
          } 

      }
      cubesJSON.append("]}");
         cubesJSON.append("*/");
         
         return cubesJSON.toString();
    } catch (Exception e) {
      logger.fine(e);
      return "";
    }

  }

  /*
  * Function used to get the reporting Apps for the
  * corresponding Essbase Server
  *
  * @request request
  * @returns String containing the reporting Apps in JSON format
  */


  private String getEssbaseApps(HttpServletRequest request,
                                HyperionPlanningBean HspPlanning,
                                HspBaseMsgs HspMsgs) {
    int essbaseServerId =
            HspUtils.getIntegerFromString(request.getParameter("EssbaseServerId"),
                                          -1);
    Vector vEssApps;
    StringBuilder appsJSON = new StringBuilder(100);
    try {
       HspEssbaseServer essServer =
              HspPlanning.getEssbaseServer(essbaseServerId);
      vEssApps = HspPlanning.getReportingApps(essServer);
      appsJSON.append("/*");
      appsJSON.append("{\"Nodes\" :[ ");
      for(int appCount = 0;appCount < vEssApps.size();appCount++)
          {
          HspEssApplication essApp = (HspEssApplication)vEssApps.elementAt(appCount);
          String appName = essApp.getAppName();
          // Each application becomes a six-element entry: name, empty text, true, 1, the name
          // again and false. Example for applications A and B, the inner text is {"Nodes" :[
          // ["A","",true,1,"A",false],["B","",true,1,"B",false]]}.
          appsJSON.append("[\"" +appName+"\",\"\",true,1,\"" +appName + "\"," + false + "]");
          if(appCount < vEssApps.size()-1){
           appsJSON.append(",");
          }

          }
          appsJSON.append("]}");
           appsJSON.append("*/");
            return appsJSON.toString();
    } catch (Exception e) {
        logger.fine(e);
      return "";
    }

  }


  /*
  * Retrieve a list of Essbase servers from the database
  * return String containing the Essbase servers in JSON format
  */
  private String getEssbaseServers(HttpServletRequest request,
                                   HyperionPlanningBean HspPlanning,
                                   HspBaseMsgs HspMsgs){
      StringBuilder serversJSON = new StringBuilder(100);
    // Unlike the other two lookups, this method has no catch block, so a failure here reaches
    // Handle's catch and the request ends in a redirect instead of a reply.
    Vector vEssbaseServers = HspPlanning.getEssbaseServers();
    serversJSON.append("/*");
    serversJSON.append("{\"Nodes\" :[ ");

    for (int serverCount = 0; serverCount < vEssbaseServers.size();
             serverCount++) {
      HspEssbaseServer essServer = (HspEssbaseServer)vEssbaseServers.elementAt(serverCount);
      String serverName = essServer.getEssServer();
      String serverId = String.valueOf(essServer.getEssbaseServerId());
     
       // A server that cannot be deleted gets LABEL_DEFAULT and a colon in front of its name.
       // Example: a deletable server srv with id 3 becomes ["srv","",true,0,"3", false], with the
       // id carried as text in the fifth element.
       if(!essServer.isDeleteSupported()){
          serverName = HspMsgs.LABEL_DEFAULT + ":" + serverName;
      }
      // Commas go before every entry except the first, giving the same separators as the other two
      // lookups.
      if(serverCount > 0)
	 { 
          serversJSON.append(",");
     }
          serversJSON.append("[\"" +serverName+"\",\"\",true,0,\"" +serverId + "\", false]");

    }
      serversJSON.append("]}");
      serversJSON.append("*/");
     return serversJSON.toString();

  }


  /*
  *
  * Used to remove previous created Rep map mapping related
  *
  * @return sQueryString
  */

  private String createCubeLink(HttpSession session,
                                HspReportAppMappingSessionBean RAMBean,
                                String sQueryString, String nWhichTabString) {

    // Any previous wizard bean is dropped and a blank one is stored under RAMBean, so mappings
    // from an earlier wizard run do not carry over; only the session attribute changes, and the
    // caller's variable still refers to the old bean.
    if (RAMBean != null) {
      session.removeAttribute("RAMBean");
    }

    RAMBean = new HspReportAppMappingSessionBean();
    session.setAttribute("RAMBean", RAMBean);
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "Tab", nWhichTabString);
    return sQueryString;
  }

  /*
  *
  * Used to get from DB and assign to theinstance of session bean while editing
  *
  * @return sQueryString
  */

  private String editCubeLink(HttpSession session, HttpServletRequest request,
                              HyperionPlanningBean HspPlanning,
                              HspReportAppMappingSessionBean RAMBean,
                              String sQueryString,
                              String nWhichTabString) throws Exception {

    // createCubeLink stores a blank bean; when TAB is 1, initializeMappings replaces it with one
    // loaded from the database, and for other tabs the session keeps the blank bean.
    sQueryString =
            createCubeLink(session, RAMBean, sQueryString, nWhichTabString);

    // A missing CubeLinkId becomes 0 and is written back as 0 in the query string.
    int iCubeLinkId =
            HspUtils.getIntegerFromString(request.getParameter("CubeLinkId"), 0);
    if ("1".equalsIgnoreCase(nWhichTabString)) {
      RAMBean =
              initializeMappings(HspPlanning, RAMBean, session, iCubeLinkId);
    }
    // isEdit=Edit puts later wizard steps into edit mode: navigateWizard then skips building
    // default mappings, and navigateTabs recomputes column-dimension data on tab 1.
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "isEdit", "Edit");
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "CubeLinkId",
                                       String.valueOf(iCubeLinkId));
    return sQueryString;
  }

  /*
  *
  * Used to updated DB with rename info
  *
  * @return sQueryString
  */

  private String renameCubeLinkInDB(HttpSession session,
                                    HttpServletRequest request,
                                    HyperionPlanningBean HspPlanning,
                                    String sQueryString, HspBaseMsgs HspMsgs,
                                    HspImages HspImgs) throws Exception {
    int iCubeLinkId =
            HspUtils.getIntegerFromString(request.getParameter("CubeLinkId"), 0);
    String newName = request.getParameter("AppMappingName");
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "isDone", "done");
    // Renaming goes through a full round trip: initializeMappings loads the stored link into a new
    // session bean, the name is changed, and setCubelink rebuilds every dimension mapping from the
    // bean before the update. As a side effect, the session's RAMBean becomes this loaded bean.
    HspReportAppMappingSessionBean RAMBean =
            new HspReportAppMappingSessionBean();
    RAMBean = initializeMappings(HspPlanning, RAMBean, session, iCubeLinkId);

    HspCubeLink cubeLinkObj =
            (HspCubeLink)HspPlanning.getCubeLink(iCubeLinkId).cloneForUpdate();

    RAMBean.setReportAppMappingName(newName);

    setCubelink(cubeLinkObj, RAMBean, HspPlanning);
    cubeLinkObj.setName(RAMBean.getReportAppMappingName());
    // A true result sets status and the renamed message; a false one leaves both untouched, and an
    // exception goes to Handle's catch block.
    boolean success = HspPlanning.updateCubeLink(cubeLinkObj, true);
    if (success) {
        session.setAttribute("status", "Success");
        HspPlanning.setInformationMessage(HspConstants.REPORTING_CUBE_LINK,
                HspMsgs.ASOBSO_RENAMED_SUCCESSFUL, HspImgs.IMG_INFO_MSG);
    }
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "CubeLinkId",
                                       String.valueOf(iCubeLinkId));
    return sQueryString;
  }


  private String navigateWizard(HttpSession session,
                                HttpServletRequest request,
                                HyperionPlanningBean HspPlanning,
                                String sQueryString, HspBaseMsgs HspMsgs,
                                HspImages HspImgs,
                                HspReportAppMappingSessionBean RAMBean,
                                String nWhichTabString,
                                String isEdit) {
    // Tab, CubeLinkId and isEdit are echoed so the wizard page reopens on the requested tab of the
    // same link, in the same mode.
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "Tab", nWhichTabString);
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "CubeLinkId",
                                       request.getParameter("CubeLinkId"));
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "isEdit", isEdit);
    String strPreTab = request.getParameter("PreviousTab");
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "Tab", nWhichTabString);
    // The previous tab's posted fields are saved into the bean before any event handling, so the
    // bean reflects what was entered on the tab being left; a PreviousTab value matching no tab
    // constant makes navigateTabs do nothing.
    int nPreTab = HspCSM.getIntegerFromString(strPreTab, 0);
    navigateTabs(nPreTab, request, HspPlanning, RAMBean, isEdit, session);

    //To Stay in the current page when a event occurs (ex: smartlist)
    String event = request.getParameter("EVENT");
    // When present, EVENT is echoed as Event; when absent it becomes the empty string, so the
    // comparisons below never see null.
    if (event != null)
      //Append this to query string
      sQueryString = HspCSM.addParameter(sQueryString, "Event", event);
    else
      event = "";
    // DisplaySmartList re-reads the mapping tab's posted Mapping field before recording which row
    // opened the smart list, so mapping edits made on the page are kept across the round trip.
    if (event.equals("DisplaySmartList")) {
      navigateTabs(2, request, HspPlanning, RAMBean, isEdit, session);
      String smartListRow = request.getParameter("smartListRow");
      RAMBean.setSmartListRow(smartListRow);
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "smartListRow",
                                         smartListRow);
    } else if (event.equals("DisplaySmartListMemberSelector")) {
      // smartListRow indexes the bean's dimension mappings and is parsed with -1 as the fallback;
      // a missing or non-numeric value makes elementAt throw, which Handle reports as an error.
      int iSmartListRow =
              HspUtils.getIntegerFromString(request.getParameter("smartListRow"),
                                            -1);
      String smartListId = request.getParameter("smartListId");
      String sSmartListRow = request.getParameter("smartListRow");
      // The row's bean is changed in place, so the change shows in the session bean without
      // storing the bean again.
      Vector<?> mappingDimObjs = RAMBean.getAllDimensionMappings();
      HspRAMMappingDimensionBean mappingDim =
              (HspRAMMappingDimensionBean)mappingDimObjs.elementAt(iSmartListRow);
      mappingDim.setSmartListId(smartListId);
      mappingDim.setShowSmartListMemberSelection("true");
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "smartListRow",
                                         sSmartListRow);
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "smartListId",
                                         smartListId);
    } else if (!"Edit".equalsIgnoreCase(isEdit)) {
      // Default mappings are built only for a new link whose bean has none yet; in edit mode, or
      // once any mapping exists, the existing mappings are left alone.
      Vector mappingBean = RAMBean.getAllDimensionMappings();
      if (mappingBean.size() == 0) {
        initialSettingOfDimensionMapping(session, request, HspPlanning,
                                         sQueryString, HspMsgs, HspImgs,
                                         RAMBean, isEdit, nWhichTabString);

      }

    }
    // When the bean has no column dimension, the NoColumnDimension parameter carries the message
    // text to the page.
    if (!RAMBean.isColomnDimension()) {
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "NoColumnDimension",
                                         HspMsgs.MSG_NO_COLUMNDIM);
    }
    return sQueryString;
  }

  /**
   * Builds the first mappings of a new link from the reporting cube's dimensions, in cube order.
   * Each dimension other than HSP_Rates that has a base dimension of the same name, compared
   * ignoring case, gets a type 1 mapping with selection ILvl0Descendants(name). A dimension
   * without such a namesake can instead become a type 2 smart-list mapping, when a member of the
   * plan type's dimension fetched with id 32 bears its name. Dimensions matching neither get no
   * mapping.
   */
  private void initialSettingOfDimensionMapping(HttpSession session,
                                                HttpServletRequest request,
                                                HyperionPlanningBean HspPlanning,
                                                String sQueryString,
                                                HspBaseMsgs HspMsgs,
                                                HspImages HspImgs,
                                                HspReportAppMappingSessionBean RAMBean,
                                                String isEdit,
                                                String nWhichTabString) {

      Vector<HspDimension> baseDimensionsV =
              HspPlanning.getBaseDimensions();
      HspEssbaseServer EssbaseServer =
              HspPlanning.getEssbaseServer(RAMBean.getEssbaseServerId());
      Vector<HspDimension> reportingDimensionsV =
              HspPlanning.getReportingCubeDimensions(EssbaseServer,
              RAMBean.getReportingAppName(), RAMBean.getReportingCubeName());
     boolean notMatched = true;
      for (int j = 0; j < reportingDimensionsV.size(); j++) {
          notMatched = true;
          HspDimension reportingDimensions =
                  reportingDimensionsV.get(j);
        if (!"HSP_Rates".equalsIgnoreCase(reportingDimensions.getName())) {
          for (int i = 0; i < baseDimensionsV.size(); i++) {
                HspDimension baseDimensions =
                        baseDimensionsV.get(i);

            if (baseDimensions.getName().equalsIgnoreCase(reportingDimensions.getName()) &&
                    !"HSP_Rates".equalsIgnoreCase(reportingDimensions.getName())) {
                HspRAMMappingDimensionBean planningMapDimensionBean =
                        new HspRAMMappingDimensionBean();
                HspDimension planDimension =
                        HspPlanning.getDimension(baseDimensions.getName());
              // The planning side is stored as the dimension id in text form, while the reporting
              // side is identified only by name, with -1 as its reporting dimension value.
              int dimId = planDimension.getId();
              planningMapDimensionBean.setMappingType("1");
              planningMapDimensionBean.setPlanningDimension(String.valueOf(dimId));
              planningMapDimensionBean.setPlanningDimensionMemberSelection("ILvl0Descendants(" +
                      baseDimensions.getName() + ")");
              planningMapDimensionBean.setReportingDimension("-1");
              planningMapDimensionBean.setReportingDimensionName(reportingDimensions.getName());
              planningMapDimensionBean.setSmartList(false);
              planningMapDimensionBean.setSmartListId("-1");
              planningMapDimensionBean.setShowSmartListMemberSelection("false");
              RAMBean.addMappingDimObj(planningMapDimensionBean);
              notMatched = false;
              break;


            }
          }
          // Fallback for a reporting dimension without a base namesake: only a dimension with
          // density 0 and members is searched, and getDimMembers returning null marks the bean as
          // having no column dimension and adds nothing.
          if (notMatched) {
              String[][] smartListDimMembers = null;
              HspDimension dimension =
                      HspPlanning.getDimension(RAMBean.getPlanTypeId(),
                      32);
            int dimensionDensity = dimension.getDensity(RAMBean.getPlanTypeId());
            if (dimensionDensity == 0) {
                String[][] dimMembers =
                        HspPlanning.getDimMembers(dimension.getId(),
                        RAMBean.getPlanTypeId());
              if (dimMembers == null) {
                RAMBean.setColomnDimension(false);
              } else {
                smartListDimMembers =
                        HspPlanning.getMembersInfo(HspPlanning.getDimMembers(dimension.getId(),
                        RAMBean.getPlanTypeId(), true, false),
                                                   RAMBean.getPlanTypeId(), -1,
                                                   -1);
              }
            }

            // The first member whose name equals the reporting dimension's name, ignoring case,
            // yields a type 2 mapping whose smart-list id is that member's enumeration id.
            // Example: reporting dimension Region and a member REGION with enumeration 12 give
            // mapping type 2, selection REGION and smart-list id 12.
            if (smartListDimMembers != null) {
              for (int k = 0; k < smartListDimMembers.length; k++) {
                  HspMember memberObj =
                          HspPlanning.getDimMember(dimension.getId(),
                          smartListDimMembers[k][0]);

                if (reportingDimensions.getName().equalsIgnoreCase(memberObj.getName())
                        ) {
                  HspRAMMappingDimensionBean planningMapDimensionBean =
                          new HspRAMMappingDimensionBean();
                  planningMapDimensionBean.setMappingType("2");
                  planningMapDimensionBean.setPlanningDimension(String.valueOf(dimension.getId()));
                  planningMapDimensionBean.setPlanningDimensionMemberSelection(memberObj.getName());
                  planningMapDimensionBean.setReportingDimension("-1");
                  planningMapDimensionBean.setReportingDimensionName(reportingDimensions.getName());
                  planningMapDimensionBean.setShowSmartListMemberSelection("true");
                  planningMapDimensionBean.setSmartList(true);
                  int enumerationId = memberObj.getEnumerationId();
                  planningMapDimensionBean.setSmartListId(String.valueOf(enumerationId));
                  RAMBean.addMappingDimObj(planningMapDimensionBean);
                  break;
                }
              }
            }
          }


        }


     }
  }
    /**
     * Inserts the wizard's link as a new cube link. The current tab's posted fields are merged
     * into the bean first, so a save from any tab includes the values just entered; setCubelink
     * then copies the whole bean into a new HspCubeLink. A non-empty RAMSaveAsName names the copy
     * and marks a save-as; otherwise the bean's mapping name is used. The outcome goes to the
     * status session attribute and to query parameters.
     */
    private String saveCubeLink2DB(HttpSession session,
                                   HttpServletRequest request,
                                   HyperionPlanningBean HspPlanning,
                                   String sQueryString, HspBaseMsgs HspMsgs,
                                   HspImages HspImgs,
                                   HspReportAppMappingSessionBean RAMBean,
                                   int nWhichTab, String isEdit) throws Exception {
  sQueryString =
          HspCSM.substituteParameter(sQueryString, "Tab", String.valueOf(nWhichTab));
    boolean success = true;
    navigateTabs(nWhichTab, request, HspPlanning, RAMBean, isEdit, session);
    String saveAsName = request.getParameter("RAMSaveAsName");
    HspCubeLink cubeLinkObj = new HspCubeLink();
    setCubelink(cubeLinkObj, RAMBean, HspPlanning);

    if ((saveAsName != null) && (!saveAsName.equals(""))) {
        cubeLinkObj.setName(saveAsName);
    } else {
        cubeLinkObj.setName(RAMBean.getReportAppMappingName());
    }
    try{
    success = HspPlanning.addCubeLink(cubeLinkObj, true);}
    catch(Exception e)
    {
        // On a failed save-as the session bean takes the new name before the exception is
        // rethrown, so the wizard page that Handle's catch redirects to already holds that name.
        if ((saveAsName != null) && (!saveAsName.equals(""))) {
            RAMBean.setReportAppMappingName(saveAsName);
            isEdit = "isEdit";
            success = false;
        }
        throw e;
    }

    if (success) {
      // A successful save-as returns the new link's id as CubeLinkId, so the redirect carries the
      // copy's id, plus a RAMSaveAsDone flag; a plain save only adds the SaveCube flag.
      if ((saveAsName != null) && (!saveAsName.equals(""))) {
        RAMBean.setReportAppMappingName(saveAsName);
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "CubeLinkId",
                                           String.valueOf(cubeLinkObj.getCubeLinkId()));
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "RAMSaveAsDone",
                                           "RAMSaveAsDone");
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "isEdit", isEdit);
      } else {
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "SaveCube", "SaveCube");
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "isEdit", isEdit);
      }
        session.setAttribute("status", "Success");
    } else {
        session.setAttribute("status", "Failure");
    }
    return sQueryString;
  }

  private String updateCubeLink2DB(HttpSession session,
                                   HttpServletRequest request,
                                   HyperionPlanningBean HspPlanning,
                                   String sQueryString, HspBaseMsgs HspMsgs,
                                   HspImages HspImgs,
                                   HspReportAppMappingSessionBean RAMBean,
                                   int nWhichTab, String isEdit) throws Exception {
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "Tab", String.valueOf(nWhichTab));

    // Uses the same merge-then-copy steps as saving, but onto a clone of the stored link named by
    // CubeLinkId, so the link keeps its id while every mapping is rewritten from the bean.
    navigateTabs(nWhichTab, request, HspPlanning, RAMBean, isEdit, session);
    int iCubeLinkId =
            HspUtils.getIntegerFromString(request.getParameter("CubeLinkId"), 0);
    HspCubeLink cubeLinkObj =
            (HspCubeLink)HspPlanning.getCubeLink(iCubeLinkId).cloneForUpdate();
    setCubelink(cubeLinkObj, RAMBean, HspPlanning);
    cubeLinkObj.setName(RAMBean.getReportAppMappingName());
    boolean success = HspPlanning.updateCubeLink(cubeLinkObj, true);
    // The updated message is set whatever updateCubeLink returns; the true or false outcome is
    // recorded only in the Message session attribute.
    HspPlanning.setInformationMessage(HspConstants.REPORTING_CUBE_LINK,
                                      HspMsgs.ASOBSO_UPDATED_SUCCESSFUL,
                                      HspImgs.IMG_INFO_MSG);
     if (success) {
        session.setAttribute("Message", "Success");
    } else {
        session.setAttribute("Message", "Failure");
    }
    return sQueryString;

  }

  private String deleteCubeLinkInDB(HttpServletRequest request,
                                    HyperionPlanningBean HspPlanning,
                                    String sQueryString) throws Exception {
    // CubeLinkDeleteList must be present and holds comma-separated ids, each fetched and deleted
    // in order with -1 as the parse fallback. Example: 4,9 deletes link 4 and then link 9.
    String sCubeLinks = request.getParameter("CubeLinkDeleteList");
    String[] CubeLinks = sCubeLinks.split(",");
    for (int i = 0; i < CubeLinks.length; i++) {
        HspCubeLink CubeLinkObj =
                HspPlanning.getCubeLink(HspUtils.getIntegerFromString(CubeLinks[i],
                -1));
      boolean success = HspPlanning.deleteCubeLink(CubeLinkObj);

      // A failed deletion does not stop the loop; the failed link's name is written to the error
      // parameter, the same parameter for every failure.
      if (!success) {
        sQueryString =
                HspCSM.substituteParameter(sQueryString, "error",
                                           CubeLinkObj.getName());
      }
    }

    return sQueryString;
  }

  private String copyReportingData(HttpSession session,
                                   HttpServletRequest request,
                                   HyperionPlanningBean HspPlanning,
                                   HspBaseMsgs HspMsgs, HspImages HspImgs,
                                   String sQueryString) throws Exception {
      // The push status attribute is reset to empty before each push.
      session.setAttribute("asobso_pushdatastatus", "");
    String sCubeLinkId = request.getParameter("CubeLinkId");
    // CubeLinkId is split on commas, but only the first id is pushed; for 12,15 only link 12 is
    // copied.
    String[] cubeLinkIds = sCubeLinkId.split(",");
      String clearAndPushData = request.getParameter("ClearAndPushDataValue");
      boolean clearAndPushBoolean = false;
      // Only the text true, in any case, turns clear-and-push on; any other value, or a missing
      // one, leaves it off.
      if ("true".equalsIgnoreCase(clearAndPushData)){
          clearAndPushBoolean = true;
      }
    try {
        HspCubeLink CubeLinkObj =
                HspPlanning.getCubeLink(HspUtils.getIntegerFromString(cubeLinkIds[0],
                0));
        
        int jobStatus = HspPlanning.copyReportingData(CubeLinkObj,clearAndPushBoolean,true,true);
            // Job status 2 shows the copied message, and 3 shows the failure message with
            // %MAPPING_NAME% replaced by the link's name; any other status sets no message.
            if (jobStatus == 2) {
                HspPlanning.setInformationMessage(HspConstants.REPORTING_CUBE_LINK,
                        HspMsgs.MSG_REPORTING_DATA_COPIED,
                        HspImgs.IMG_INFO_MSG);
            } else if (jobStatus == 3) {
                HspPlanning.setInformationMessage(HspConstants.REPORTING_CUBE_LINK,
                        HspCSM.replaceText(HspMsgs.MSG_REPORTING_DATA_FAILED,
                        "%MAPPING_NAME%",
                        CubeLinkObj.getName()),
                        HspImgs.IMG_ERROR_MSG);
            }  
          return sQueryString;
        } catch(HspRuntimeException e){
            // A validation failure shows its own message and then rethrows the wrapped inner
            // exception, which Handle's catch reports in turn; other runtime errors pass through
            // unchanged.
            if("MSG_CL_ERROR_VALIDATION_FAILED".equals(e.getResourceKey())){
              String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
              HspPlanning.setInformationMessage(HspConstants.REPORTING_CUBE_LINK,errMsg,
                                                HspImgs.IMG_ERROR_MSG);
              throw (HspRuntimeException)e.getInnerException();
            }
            else{
               throw e;
            }
        }
  }


  private String addEssbaseServer(HttpSession session,
                                  HttpServletRequest request,
                                  HyperionPlanningBean HspPlanning,
                                  HspBaseMsgs HspMsgs, HspImages HspImgs,
                                  HspReportAppMappingSessionBean RAMBean,
                                  int nWhichTab,
                                  String sQueryString) throws Exception {
    // EVENT is compared with equals, so a request without it throws into Handle's catch block.
    String event = request.getParameter("EVENT");
    String EssbaseServer = request.getParameter("EssServer");
    String EssUser = request.getParameter("user");
    String EssPassword = request.getParameter("password");
    // Any wizard fields posted along with the server form are copied into the session bean before
    // the server is handled.
    setRAMBeanDataFromRequest(request, RAMBean, 0);
    // ValidateEssbaseServer only tests the connection and reports the result in the message
    // session attribute, with isDone changed to OnlyValidate.
    if (event.equals("ValidateEssbaseServer")) {
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "isDone", "OnlyValidate");
      boolean Connected =
              HspPlanning.ValidateEssbaseConnection(EssbaseServer, EssUser,
                                                    EssPassword);
      if (Connected) {
        session.setAttribute("message",HspMsgs.ASOBSO_ESSBASE_SERVER_CONN_SUCC);
      }
      else{
         session.setAttribute("message",HspMsgs.ASOBSO_ESSBASE_SERVER_CONN_FAILED);
      }
    }
    else if (event.equals("SaveEssbaseServer")) {
     // SaveEssbaseServer tests the connection again and adds the server only when the test
     // succeeds; a failed test sets the failure message and keeps the isDone=done set by Handle.
     boolean connected = HspPlanning.ValidateEssbaseConnection(EssbaseServer, EssUser,EssPassword);
      if (connected) {
          HspEssbaseServer reportingCubeServerObj = new HspEssbaseServer();
          reportingCubeServerObj.setEssServer(EssbaseServer);
          reportingCubeServerObj.setEssUser(EssUser);
          reportingCubeServerObj.setEssPassword(EssPassword);
          HspPlanning.addEssbaseServer(reportingCubeServerObj);
      }
      else {
          session.setAttribute("message",HspMsgs.ASOBSO_ESSBASE_SERVER_CONN_FAILED);
      }
    }
      // The server name and user are echoed back in the query string; the password is not.
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "EssbaseServer", EssbaseServer);
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "EssUser", EssUser);
    return sQueryString;
  }

  /*
  *
  * Used to delete Essbase server from the DB
  *
  * @request request
  *
  * @return sQueryString
  */


  private String deleteEssbaseServerInDB(HttpServletRequest request,
                                         HyperionPlanningBean HspPlanning,
                                         HspReportAppMappingSessionBean RAMBean,
                                         HspBaseMsgs HspMsgs,
                                         HspImages HspImgs, int nWhichTab,
                                         String sQueryString) throws Exception {
    Map<String, String> mappedServers = null;
    String EssbaseServers = request.getParameter("EssIds");
    // EssIds must be present and hold comma-separated integer ids, since each one is parsed with
    // Integer.parseInt here and in checkEssbaseServerUser.
    String[] essServerIds = EssbaseServers.split(",");
    setRAMBeanDataFromRequest(request, RAMBean, 0);
    String[] essServerIdsUsed = null;
    // essServerIdsUsed runs parallel to essServerIds: checkEssbaseServerUser fills slot i with the
    // id when a cube link uses that server and otherwise leaves it null.
    essServerIdsUsed = new String[essServerIds.length];
    mappedServers = checkEssbaseServerUser(essServerIds, HspPlanning, essServerIdsUsed);
    for (int i = 0; i < essServerIds.length; i++) {
        // Only unused servers are deleted. Example: EssIds 3,7 with a link on server 7 gives
        // essServerIdsUsed [null, 7]; 3 is deleted because equalsIgnoreCase with null returns
        // false, and 7 is kept.
        if (!essServerIds[i].equalsIgnoreCase(essServerIdsUsed[i])) {
            HspEssbaseServer EssServerObj =
                    HspPlanning.getEssbaseServer(Integer.parseInt(essServerIds[i]));
       
        boolean success = HspPlanning.deleteEssbaseServer(EssServerObj);
        // A successful delete sets isDone=Done, and a failed one puts that server's name in error,
        // the same parameter for every failure.
        if (success) {
            sQueryString =
                    HspCSM.substituteParameter(sQueryString, "isDone", "Done");
        } else {
            sQueryString =
                    HspCSM.substituteParameter(sQueryString, "error",
                                               EssServerObj.getName());
        }
        }
    }
    // Servers in use are reported by filling %MAPPED_SERVERS% and %REPORTING_APPLICATIONS% in
    // MSG_SERVERS_MAPPED with the comma-separated lists from checkEssbaseServerUser and passing
    // the result as EssServerNamesInMapping.
    if(mappedServers!= null) {
        String mappedServersMsg =  HspCSM.replaceText(HspMsgs.MSG_SERVERS_MAPPED,
        "%MAPPED_SERVERS%", mappedServers.get("MappedServerNames"));
        mappedServersMsg =  HspCSM.replaceText(mappedServersMsg,
                "%REPORTING_APPLICATIONS%",mappedServers.get("MappedApplicationNames"));
        sQueryString = HspCSM.substituteParameter(sQueryString,
                "EssServerNamesInMapping", mappedServersMsg);
    }
    return sQueryString;
  }


  private String getEssbaseServerDetails(HttpSession session,
                                         HttpServletRequest request,
                                         HyperionPlanningBean HspPlanning,
                                         HspReportAppMappingSessionBean RAMBean,
                                         HspBaseMsgs HspMsgs,
                                         HspImages HspImgs, int nWhichTab,
                                         String sQueryString) throws Exception {
      String essbaseServerId= request.getParameter("EssIds");
      setRAMBeanDataFromRequest(request, RAMBean, 0);
      // Here EssIds holds a single integer id; the server loaded for it is stored under
      // EssBaseServerDetails, which Handle cleared earlier in the same request.
      HspEssbaseServer essBaseServer = HspPlanning.getEssbaseServer(Integer.parseInt(essbaseServerId));
        session.setAttribute("EssBaseServerDetails", essBaseServer);
      return sQueryString;
  }
  private String editEssbaseServer(HttpSession session,
                                   HttpServletRequest request,
                                   HyperionPlanningBean HspPlanning,
                                   HspReportAppMappingSessionBean RAMBean,
                                   HspBaseMsgs HspMsgs, HspImages HspImgs,
                                   int nWhichTab, String sQueryString) throws Exception {

      String event = request.getParameter("EVENT");
    String essServerName = request.getParameter("essServerName");
    String essUser = request.getParameter("user");
    String essPassword = request.getParameter("password");
    String essbaseServerId = request.getParameter("essServerId");
    // essServerId must be an integer. Edits go onto the object cloneForUpdate returns, and that
    // object is put in the session so the edit page shows the values just entered even when they
    // are not saved.
    HspEssbaseServer essBaseServer = HspPlanning.getEssbaseServer(Integer.parseInt(essbaseServerId));
    if (essBaseServer != null)
      essBaseServer = (HspEssbaseServer)essBaseServer.cloneForUpdate();
      if (essBaseServer != null) {
         
          essBaseServer.setEssServer(essServerName);
          essBaseServer.setEssPassword(essPassword);
          essBaseServer.setEssUser(essUser);
          
          session.setAttribute("EssBaseServerDetails", essBaseServer);
      }
    
      setRAMBeanDataFromRequest(request, RAMBean, 0);
      // ValidateEssbaseServer tests the entered values, reports success or failure in message, and
      // sets isDone=OnlyValidate and ShowServerDetails to keep the details form open.
      if (event.equals("ValidateEssbaseServer")) {
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "isDone", "OnlyValidate");
      boolean Connected =
              HspPlanning.ValidateEssbaseConnection(essServerName, essUser,
                                                    essPassword);
      if (Connected) {
          session.setAttribute("message",
                               HspMsgs.ASOBSO_ESSBASE_SERVER_CONN_SUCC);
      }
      else{
         session.setAttribute("message",HspMsgs.ASOBSO_ESSBASE_SERVER_CONN_FAILED);
      }
      sQueryString =
              HspCSM.substituteParameter(sQueryString, "ShowServerDetails",
                                         "ShowServerDetails");
      }
      else if (event.equals("EditEssbaseServer")) {
      boolean Connected =
              HspPlanning.ValidateEssbaseConnection(essServerName, essUser,
                                                    essPassword);
      if (Connected) {
          HspPlanning.updateEssbaseServer(essBaseServer);
      }
      else{
          sQueryString =
                  HspCSM.substituteParameter(sQueryString, "isDone",
                                             "OnlyValidate");
          sQueryString =
                  HspCSM.substituteParameter(sQueryString, "ShowServerDetails",
                                             "ShowServerDetails");
          session.setAttribute("message",
                               HspMsgs.ASOBSO_ESSBASE_SERVER_CONN_FAILED);
      }
      }
      return sQueryString;
    }

  /*
  *
  * Used to perform sorting os list
  *
  * @request request
  * @return sQueryString
  */

  private String sort(HttpServletRequest request, String sQueryString) {

    // The sort column and direction are only echoed to the list page; no sorting happens in this
    // servlet.
    String strSortBy = request.getParameter("SORTBY");
    String strSortType = request.getParameter("SORTTYPE");
    sQueryString = HspCSM.substituteParameter(sQueryString, "SORTBY", strSortBy);
    sQueryString =
            HspCSM.substituteParameter(sQueryString, "SORTTYPE", strSortType);

    return sQueryString;
  }

  /*
  *
  * Remove the instance of session bean
  *
  * @return sQueryString
  */

  private String cancel(HttpSession session, String sQueryString) {
    // Dropping RAMBean ends the wizard, while OldRamBean and RamMapsInSession stay in the session.
    session.removeAttribute("RAMBean");
    return sQueryString;

  }

  /**
   * Loads a stored cube link into a new session bean for the wizard. Scalar fields are copied
   * directly. The link's dimension mappings are split into POVs (link type 0), plain mappings
   * (link type 2, shown as mapping type 1) and smart-list mappings (any other type, shown as
   * mapping type 2), filled in link order. The bean passed in only decides whether the old session
   * attribute is removed; the returned bean is the one now stored as RAMBean.
   */
  public HspReportAppMappingSessionBean initializeMappings(HyperionPlanningBean HspPlanning,
                                                           HspReportAppMappingSessionBean RAMBean,
                                                           HttpSession session,
                                                           int iCubeLinkId) throws Exception {
    if (RAMBean != null) {
    session.removeAttribute("RAMBean");
  }

    HspCubeLink CubeLinkObj = HspPlanning.getCubeLink(iCubeLinkId);

    RAMBean = new HspReportAppMappingSessionBean();
    session.setAttribute("RAMBean", RAMBean);

    RAMBean.setReportAppMappingName(CubeLinkObj.getName());
    RAMBean.setReportAppMappingDescription(CubeLinkObj.getDescription());
    RAMBean.setPlanTypeId(CubeLinkObj.getPlanType());
    // A column dimension id of 0 or -1 means the link has none; the column flag and dense
    // dimension are then left as the new bean has them.
    if (CubeLinkObj.getColumnDimId() != 0 &&
            CubeLinkObj.getColumnDimId() != -1) {
    RAMBean.setDenseDimension(CubeLinkObj.getColumnDimId() + "");
      RAMBean.setColomnDimension(true);
  }

      int reportingServerId = CubeLinkObj.getEssbaseServerId();
      HspEssbaseServer essbaseServer = HspPlanning.getEssbaseServer(reportingServerId);
    // The server id is copied only when that server can still be loaded; otherwise it stays unset
    // in the new bean.
    if (essbaseServer != null) {
    RAMBean.setEssbaseServerId(reportingServerId);

  }

    RAMBean.setReportingAppName(CubeLinkObj.getReportingApp());
    RAMBean.setReportingCubeName(CubeLinkObj.getReportingCube());

    HspCubeLink.DimMapping[] dimMappingObjs = CubeLinkObj.getDimMappings();

    RAMBean.invalidateMappingDimObjs();
    RAMBean.invalidatePOVObjs();

    // The counts size the bean's vectors before filling, and the loop reads entries by index, so
    // it relies on the init calls creating at least that many entries; the dimension vector is
    // sized for mappings plus POVs.
    int totalMappingDims = getTotalMappingDims(dimMappingObjs);
    int totalPOVs = getTotalPOVs(dimMappingObjs);
    int dimMappingIndex = 0;
    int POVMappingIndex = 0;

      RAMBean.initializeMappingDimensionBean(totalMappingDims + totalPOVs);
    RAMBean.initializePOVObjs(totalPOVs);
    Vector<?> vDimMappings = RAMBean.getAllDimensionMappings();
    Vector<?> vPOVs = RAMBean.getAllPOVs();

    for (int count = 0; count < dimMappingObjs.length; count++) {
        HspCubeLink.DimMapping dimMappingObj = dimMappingObjs[count];

      if (dimMappingObj.getLinkType() == 0) {
          HspRAMPOVs POV =
                  (HspRAMPOVs)vPOVs.elementAt(POVMappingIndex);
          POV.setMemberSelector(HspCubeLinkHelper.getMemberSelection(HspPlanning,dimMappingObj));

        // A null reporting dimension marks a POV on a planning dimension, identified by id;
        // otherwise the POV belongs to a reporting dimension, identified by name with id -1.
        // setCubelink writes them back the same way.
        if (dimMappingObj.getReportingDim() == null) {
          POV.setPlanningDim(true);
          POV.setDimId(dimMappingObj.getDimId());
          POV.setDimName(null);
        } else {
          POV.setPlanningDim(false);
          POV.setDimName(dimMappingObj.getReportingDim());
          POV.setDimId(-1);
        }
        POVMappingIndex++;
      } else {


        if (dimMappingObj.getLinkType() == 2) {
            HspRAMMappingDimensionBean dimMapped =
                    (HspRAMMappingDimensionBean)vDimMappings.elementAt(dimMappingIndex);
          dimMapped.setMappingType("1");
          dimMapped.setSmartListId("-1");
          dimMapped.setPlanningDimension(String.valueOf(dimMappingObj.getDimId()));
          dimMapped.setReportingDimensionName(dimMappingObj.getReportingDim());
          dimMapped.setPlanningDimensionMemberSelection(HspCubeLinkHelper.getMemberSelection(HspPlanning, dimMappingObj)
          );
          dimMapped.setShowSmartListMemberSelection("false");
          dimMapped.setSmartList(false);
        } else {
          HspRAMMappingDimensionBean dimMapped =
                  (HspRAMMappingDimensionBean)vDimMappings.elementAt(dimMappingIndex);
          dimMapped.setMappingType("2");
          dimMapped.setSmartListId(String.valueOf(dimMappingObj.getEnumerationId()));
          dimMapped.setPlanningDimension(String.valueOf(dimMappingObj.getDimId()));
          dimMapped.setReportingDimensionName(dimMappingObj.getReportingDim());
          dimMapped.setPlanningDimensionMemberSelection(HspCubeLinkHelper.getMemberSelection(HspPlanning,dimMappingObj));
          dimMapped.setShowSmartListMemberSelection("true");
          dimMapped.setSmartList(true);
        }


        dimMappingIndex++;
      }
    }

    return RAMBean;
  }

  /**
   * Copies wizard fields from the request into the bean, skipping any that are absent, empty or
   * the text null, so a partial post does not blank these fields. A usable PLANTYPE sets both the
   * numeric and the text plan type, and a non-numeric one is parsed with -1 as the fallback.
   */
  private void setRAMBeanDataFromRequest(HttpServletRequest request,
                                         HspReportAppMappingSessionBean RAMBean,
                                         int iPlanTypeId) {
    String reportingAppName = request.getParameter("ReportingAppName");
   String reportingAppMappingName = request.getParameter("ReportAppMapingName");
    String reportAppMappingDescription =
            request.getParameter("ReportAppMappingDescription");

    String reportingCubeName = request.getParameter("ReportingCubeName");
    request.getParameter("ReportingServerName");
    String sPlanTypeId = request.getParameter("PLANTYPE");

    if (reportingAppName != null &&
            !"".equalsIgnoreCase(reportingAppName) &&
            !"null".equalsIgnoreCase(reportingAppName)) {
    RAMBean.setReportingAppName(reportingAppName);
  }

    if (reportingAppMappingName != null &&
            !"".equalsIgnoreCase(reportingAppMappingName) &&
            !"null".equalsIgnoreCase(reportingAppMappingName)) {
    RAMBean.setReportAppMappingName(reportingAppMappingName);
  }

    if (reportAppMappingDescription != null &&
            !"".equalsIgnoreCase(reportAppMappingDescription) &&
            !"null".equalsIgnoreCase(reportAppMappingDescription)) {
    RAMBean.setReportAppMappingDescription(reportAppMappingDescription);
  }

    iPlanTypeId = 0;

    if (sPlanTypeId != null && !"".equals(sPlanTypeId) &&
            !"null".equalsIgnoreCase(sPlanTypeId)) {
    iPlanTypeId = HspUtils.getIntegerFromString(sPlanTypeId, -1);
    RAMBean.setPlanTypeId(iPlanTypeId);
    RAMBean.setPlanTypeIdAsString(sPlanTypeId);
  }

    if (reportingCubeName != null && !"".equalsIgnoreCase(reportingCubeName) &&
            !"null".equalsIgnoreCase(reportingCubeName)) {
    RAMBean.setReportingCubeName(reportingCubeName);
  }

    }
  /**
   * For each requested server, finds the first cube link, in the order getSortedCubeLink returns,
   * that uses that server; the server's id goes into the parallel essServerIdsUsed slot, and the
   * server's name and that link's reporting app are appended to comma-separated lists. Returns
   * null when there are no links or none uses the given servers, otherwise a map with
   * MappedServerNames and MappedApplicationNames.
   */
  public Map<String, String> checkEssbaseServerUser(String[] essServerIds,
                                              HyperionPlanningBean HspPlanning,String[] essServerIdsUsed) throws Exception {
      Vector<HspCubeLink> RAMListObjs = HspPlanning.getSortedCubeLink(1, 1);
      Map<String, String> mappedServers = null;
      if (RAMListObjs.isEmpty())
          return mappedServers;
      String essServerNamesMapped = "";
      String mappedAppNames = "";
      int noofMappings = RAMListObjs.size();
      for (int i = 0; i < essServerIds.length; i++) {
          HspEssbaseServer EssServerObj =
                  HspPlanning.getEssbaseServer(Integer.parseInt(essServerIds[i]));
          for (int loop1 = 0; loop1 < noofMappings; loop1++) {
              HspCubeLink RAMListObj =
                      RAMListObjs.elementAt(loop1);

              if (RAMListObj != null) {
                  if (RAMListObj.getEssbaseServerId() ==
                          EssServerObj.getEssbaseServerId()) {
                      essServerIdsUsed[i] = essServerIds[i];
                      if ("".equalsIgnoreCase(essServerNamesMapped)) 
                         essServerNamesMapped = EssServerObj.getEssServer();
                      else
                          essServerNamesMapped = essServerNamesMapped + "," + EssServerObj.getEssServer();
                      

                      
                      if ("".equalsIgnoreCase(mappedAppNames)) {
                          mappedAppNames = RAMListObj.getReportingApp();
                      }
                      else {
                          mappedAppNames = mappedAppNames + "," +  RAMListObj.getReportingApp();
                      }
                      // Only the first matching link per server is reported, so a server used by
                      // several links contributes a single application name.
                      break;
            }
         }
    }
      }
      if (!"".equalsIgnoreCase(essServerNamesMapped) && !"".equalsIgnoreCase(mappedAppNames)) {
          mappedServers = new HashMap<String, String>();
          mappedServers.put("MappedServerNames", essServerNamesMapped);
          mappedServers.put("MappedApplicationNames", mappedAppNames);
      }
      return mappedServers;
  }


  /**
   * Counts every link type other than 0, so this count and getTotalPOVs always sum to the array
   * length. Example: link types 0, 2, 4, 0 give 2 here and 2 POVs.
   */
  public int getTotalMappingDims(HspCubeLink.DimMapping[] dimMappingObjs) {
    int count = 0;
    for (int i = 0; i < dimMappingObjs.length; i++) {
      HspCubeLink.DimMapping dimMappingObj = dimMappingObjs[i];
      if (dimMappingObj.getLinkType() != 0)
        count++;
    }
    return count;
  }

  public int getTotalPOVs(HspCubeLink.DimMapping[] dimMappingObjs) {
    int count = 0;
    for (int i = 0; i < dimMappingObjs.length; i++) {
      HspCubeLink.DimMapping dimMappingObj = dimMappingObjs[i];
      if (dimMappingObj.getLinkType() == 0)
        count++;
    }
    return count;
  }


  /*
  * Get the mmaping type constant form int
  *
  * @param inteter constant
  * @return element
  *
  */

  public int getMappingTypeConstant(int mappingTypeId) {
    // Turns the wizard's mapping type into the stored link type: 1 becomes 2, 2 becomes 4, and
    // anything else becomes 0, the value POV entries use; initializeMappings reads link type 2
    // back as 1 and any other non-zero type as 2.
    if (mappingTypeId == 1)
      return 2;
    else if (mappingTypeId == 2)
      return 4;
    return 0;
  }


  /*
  * Get the all Mapped Dimensions present in the Mapping Objs
  *
  * @param RAMBean
  * @return Vector
  *
  */

    public Vector<HspRAMMappingDimensionBean> getAllMappedDims(HspReportAppMappingSessionBean RAMBean) {
        // Rows of mapping type 0 are left out, so setCubelink writes only rows of a non-zero type;
        // the result is a new vector holding the same row objects.
        Vector<HspRAMMappingDimensionBean> mappedDimObj = new Vector<HspRAMMappingDimensionBean>();
        Vector<?> vDimMappings = RAMBean.getAllDimensionMappings();
    for (int count = 0; count < vDimMappings.size(); count++) {
        HspRAMMappingDimensionBean dimMap =
                (HspRAMMappingDimensionBean)vDimMappings.elementAt(count);
      if (dimMap.getMappingTypeAsInt() != 0) {
        mappedDimObj.add(dimMap);
      }
    }
    return mappedDimObj;
  }

  /*
  * Checks if the cubelink with a name exists in the DB
  *
  * @param HspPlanning
  * @param mappingName
  * @return boolean
  */

  public boolean hasDuplicateCubeLinkName(HyperionPlanningBean HspPlanning,
                                          String mappingName) {

    // Names are compared ignoring case, so Sales and SALES count as duplicates.
    Vector<?> vCubeLinks = HspPlanning.getCubeLinks();
    for (Iterator<?> iCubeLinks = vCubeLinks.iterator(); iCubeLinks.hasNext(); ) {
        HspCubeLink CubeLink =
                (HspCubeLink)iCubeLinks.next();
      if (CubeLink.getName().equalsIgnoreCase(mappingName)) {
        return true;
      }
    }
    return false;


  }

  /*
  * Checks if the Essbase server name exists already in the DB
  *
  * @param HspPlanning
  * @param EssbaseServerName
  * @return boolean
  */

  public boolean hasDuplicateName(HyperionPlanningBean HspPlanning,
                                  String EssbaseServerName) {

    // Compares each server's getName with the given name, ignoring case.
    Vector<?> vEssServes = HspPlanning.getEssbaseServers();
    for (Iterator<?> iEssServers = vEssServes.iterator(); iEssServers.hasNext(); ) {
        HspEssbaseServer essServer = (HspEssbaseServer)iEssServers.next();
      if (essServer.getName().equalsIgnoreCase(EssbaseServerName)) {
        return true;
      }
    }
    return false;

  }

  /*
  * Set  POV objs
  *
  *  @param POVs
  *  @RAMBean
  */
  public void setPOVs(String POVs, HspReportAppMappingSessionBean RAMBean) {
    // Replaces all POVs with those encoded in POVs: entries are split on semicolons and fields on
    // the text &col, in the order dimension name, member selector, dimension id, planning flag.
    // Example: Entity&colE1&col5&coltrue gives a planning POV for id 5 with selector E1. Each
    // entry needs all four fields and an integer id, or the parse throws.
    RAMBean.invalidatePOVObjs();
    String[] POVMapping = POVs.split(";");
    for (int i = 0; i < POVMapping.length; i++) {
      int count = 0;
      String[] POVMappingElements = POVMapping[i].split("&col");
      HspRAMPOVs mappingPOVObj = new HspRAMPOVs();
      mappingPOVObj.setDimName(POVMappingElements[count++]);
      mappingPOVObj.setMemberSelector(POVMappingElements[count++]);
      mappingPOVObj.setDimId(Integer.parseInt(POVMappingElements[count++]));
      mappingPOVObj.setPlanningDim(HspUtils.getBooleanFromString(POVMappingElements[count],
          false));
      RAMBean.addPOVObj(mappingPOVObj);

    }
  }
  /*
  * Set the mapping dimension objs
  *
  *  @param DimMappings
  *  @RAMBean
  */
  public void setMappingDimensions(String DimMappings, HspReportAppMappingSessionBean RAMBean) {
    // Replaces all dimension mappings with those in DimMappings: entries split on semicolons,
    // fields on &col, in the order mapping type, reporting name, planning dimension, selection,
    // reporting dimension, smart-list flag, smart-list id, show-selection flag. Example:
    // 1&colPeriod&col3&colILvl0Descendants(Period)&col-1&colfalse&col-1&colfalse maps planning
    // dimension 3 to Period. Fewer than eight fields throw, and String.split drops trailing empty
    // fields, so an empty last field also throws.
    RAMBean.invalidateMappingDimObjs();
    String[] DimMapping = DimMappings.split(";");
    for (int i = 0; i < DimMapping.length; i++) {
      int count = 0;
      String[] DimMappingElements = DimMapping[i].split("&col");
        HspRAMMappingDimensionBean mappingDimObj =
                new HspRAMMappingDimensionBean();
      mappingDimObj.setMappingType(DimMappingElements[count++]);
      mappingDimObj.setReportingDimensionName(DimMappingElements[count++]);
      mappingDimObj.setPlanningDimension(DimMappingElements[count++]);
      mappingDimObj.setPlanningDimensionMemberSelection(DimMappingElements[count++]);
      mappingDimObj.setReportingDimension(DimMappingElements[count++]);
      mappingDimObj.setSmartList(HspUtils.getBooleanFromString(
          DimMappingElements[count++], false));
      mappingDimObj.setSmartListId(DimMappingElements[count++]);
      mappingDimObj.setShowSmartListMemberSelection(DimMappingElements[count]);
      RAMBean.addMappingDimObj(mappingDimObj);
    }
  }
  /**
   * Copies the posted fields of one wizard tab into the bean. Tab 1 sets server, application,
   * cube, names and plan type, clearing or restoring mappings when the cube selection changes; tab
   * 2 replaces dimension mappings from Mapping and rebuilds the POVs; tab 3 replaces the POVs from
   * POVs. Any other number does nothing.
   */
  private void navigateTabs(int tab, HttpServletRequest request,
                            HyperionPlanningBean HspPlanning,
                            HspReportAppMappingSessionBean RAMBean,
                            String isEdit,
                            HttpSession session) {
    switch (tab) {
    case SELECT_APP_TAB:
      String essbaseApp = request.getParameter("ReportingAppName");
      int essbaseServerId =
              HspUtils.getIntegerFromString(request.getParameter("EssbaseServerId"),
                                            -1);

      String cubeName = request.getParameter("ReportingCubeName");
      HspReportAppMappingSessionBean oldBean = null;

     if(session.getAttribute("OldRamBean") != null)
      oldBean = (HspReportAppMappingSessionBean)session.getAttribute("OldRamBean");

      // OldRamBean is the snapshot taken when the user first moved away from a cube. A match on
      // server, application and cube restores name, description, plan type, column data, mappings
      // and POVs from a copy, and the snapshot itself stays in the session. ReportingAppName and
      // ReportingCubeName must be present, since equals is called on them.
      if (oldBean != null && essbaseServerId == oldBean.getEssbaseServerId() &&
              essbaseApp.equals(oldBean.getReportingAppName()) &&
              cubeName.equals(oldBean.getReportingCubeName())) {
          if (session.getAttribute("OldRamBean") != null) {
              HspReportAppMappingSessionBean restored =
                      copyMappings((HspReportAppMappingSessionBean)session.getAttribute("OldRamBean"));
              RAMBean.setReportAppMappingName(restored.getReportAppMappingName());
              RAMBean.setReportAppMappingDescription(restored.getReportAppMappingDescription());
              RAMBean.setPlanTypeId(restored.getPlanTypeId());
              RAMBean.setDenseDimension(restored.getDenseDimension());
              RAMBean.setColomnDimension(restored.isColomnDimension());
              RAMBean.invalidateMappingDimObjs();
              RAMBean.invalidatePOVObjs();
              for (Object dimMap : restored.getAllDimensionMappings())
                  RAMBean.addMappingDimObj((HspRAMMappingDimensionBean)dimMap);
              for (Object pov : restored.getAllPOVs())
                  RAMBean.addPOVObj((HspRAMPOVs)pov);
          }


      } else {

          // Without a matching snapshot, mappings change only when the selection differs from the
          // bean's current one. With a save-as name, checkForAppMappingChange keeps the compatible
          // mappings; otherwise mappings and POVs are cleared after a snapshot is stored, and only
          // when none exists yet.
          if (essbaseServerId != RAMBean.getEssbaseServerId() ||
                  !essbaseApp.equals(RAMBean.getReportingAppName()) ||
                  !cubeName.equals(RAMBean.getReportingCubeName())) {
              String saveAsName = request.getParameter("RAMSaveAsName");
              if (saveAsName != null && !saveAsName.equals("")) 
                   checkForAppMappingChange(tab,request, HspPlanning,RAMBean, isEdit, session);
               else {
                  // Keep a copy of the mappings so they can be restored if the user switches back
                  if(session.getAttribute("OldRamBean") == null){
                    HspReportAppMappingSessionBean saveBean = copyMappings(RAMBean);
                    session.setAttribute("OldRamBean", saveBean);
                  }
                  RAMBean.invalidateMappingDimObjs();
                  RAMBean.invalidatePOVObjs();
              }
          }
      }
      // The new selection is stored only after the comparisons above, which need the old values; a
      // missing ReportAppMapingName sets the name to null, while a missing description keeps the
      // old one.
      RAMBean.setEssbaseServerId(essbaseServerId);
      RAMBean.setReportingAppName(essbaseApp);
      RAMBean.setReportingCubeName(cubeName);

      RAMBean.setReportAppMappingName(request.getParameter("ReportAppMapingName"));
      if (request.getParameter("ReportAppMappingDescription") != null) {
        RAMBean.setReportAppMappingDescription(request.getParameter("ReportAppMappingDescription").trim());
      }

      String sPlanTypeId = request.getParameter("PLANTYPE");
      int iPlanTypeId = HspUtils.getIntegerFromString(sPlanTypeId, -1);
      // Column-dimension data is recomputed when PLANTYPE is present and differs from the bean's
      // plan type, and always in edit mode. The kDimensionAccount dimension is scanned only when
      // its density is 0: each member enumeration id other than -1 or 0 adds that enumeration once
      // and marks the bean as having a column dimension.
      if ((iPlanTypeId != RAMBean.getPlanTypeId() && sPlanTypeId != null) ||
              (isEdit.equals("Edit"))) {
        RAMBean.setColomnDimension(false);
        RAMBean.invalidateEnumerationObjs();

          HspDimension dimension =
                  HspPlanning.getDimension(iPlanTypeId, HspConstants.kDimensionAccount);
        int dimensionDensity = dimension.getDensity(iPlanTypeId);
        if (dimensionDensity == 0) {
            String[][] dimMembers =
                    HspPlanning.getDimMembers(dimension.getId(), iPlanTypeId);
          if (dimMembers == null) {
              RAMBean.setColomnDimension(false);
          } else {
              String[][] smartListDimMembers =
                      HspPlanning.getMembersInfo(HspPlanning.getDimMembers(dimension.getId(),
                      iPlanTypeId, true, false), iPlanTypeId,
                                                 -1,
                                                 -1);
            for (int i = 0; i < smartListDimMembers.length; i++) {
              HspMember memberObj =
                        HspPlanning.getDimMember(dimension.getId(),
                                                                    smartListDimMembers[i][0]);
              int enumerationId = memberObj.getEnumerationId();
              if (enumerationId != -1 && enumerationId != 0) {
                  HspEnumeration enumerationObj =
                          HspPlanning.getEnumeration(enumerationId);
                if (enumerationObj != null &&
                        !RAMBean.getAllEnumerationObjs().contains(enumerationObj)) {
                  RAMBean.addEnumerations(enumerationObj);
                  RAMBean.setDenseDimension(dimension.getId() + "");
                  RAMBean.setColomnDimension(true);
                }
              }
            }
          }
        } else {
          RAMBean.setColomnDimension(false);
        }
        RAMBean.setPlanTypeId(iPlanTypeId);
        RAMBean.setPlanTypeIdAsString(sPlanTypeId);
        // After a recompute, the dense dimension is that scanned dimension's id even when no
        // enumeration was found.
        RAMBean.setDenseDimension(dimension.getId() + "");
      }
      String nWhichTabString = request.getParameter("TAB");
      if(nWhichTabString != null && !"".equalsIgnoreCase(nWhichTabString))
      { 
      // When the requested tab is the POV tab, POVs are rebuilt now from the selection just
      // stored; TAB must be numeric here, since Integer.parseInt is applied to it.
      if (POV_TAB == Integer.parseInt(nWhichTabString))
           checkForReportingDimensionChange(tab,request, HspPlanning,RAMBean, isEdit, session);
      }
      //copy all mapping dimension
      Vector ramMapsTemp = RAMBean.getAllDimensionMappings();
      Vector<HspRAMMappingDimensionBean> ramMapsInSession = new Vector<HspRAMMappingDimensionBean>(ramMapsTemp.size());
      for (int i = 0; i < ramMapsTemp.size(); i++)
      {
          ramMapsInSession.add((HspRAMMappingDimensionBean) ramMapsTemp.get(i));
      }
      session.setAttribute("RamMapsInSession",ramMapsInSession );
      session.setAttribute("RAMBean", RAMBean);
      
      break;
    case MAP_DIM_TAB:

      String DimMappings = request.getParameter("Mapping");
      HspUtils.getBooleanFromString(request.getParameter("DimensionMappingChanged"),
                                    false);
      // An absent or empty Mapping field keeps the bean's current mappings; the POVs are rebuilt
      // either way to fit them.
      if (DimMappings != null && !DimMappings.equals("")) {
        setMappingDimensions(DimMappings, RAMBean);
      }
      checkForReportingDimensionChange(tab,request,
                                       HspPlanning, RAMBean, isEdit, session);

      break;
    case POV_TAB:


      String POVs = request.getParameter("POVs");
      // An absent or empty POVs field keeps the current POVs.
      if (POVs != null && !POVs.equals(""))
        setPOVs(POVs, RAMBean);
      break;

      }

    }

   /**
    * Called for a save-as whose cube selection changed, and rebuilds mappings for the cube named
    * in the request. Only reporting dimensions that also exist, by name ignoring case, as base
    * dimensions of PLANTYPE get a mapping: the old mapping with that reporting name is reused, or
    * else a new type 1 mapping with ILvl0Descendants is made. All POVs are dropped.
    */
   private void checkForAppMappingChange(int tab,HttpServletRequest request, HyperionPlanningBean HspPlanning,
           HspReportAppMappingSessionBean RAMBean, String isEdit, HttpSession session) {
           String essbaseApp = request.getParameter("ReportingAppName");
           int essbaseServerId =
                   HspUtils.getIntegerFromString(request.getParameter("EssbaseServerId"),
                                                 -1);
           String cubeName = request.getParameter("ReportingCubeName");
           String sPlanTypeId = request.getParameter("PLANTYPE");
           int iPlanTypeId = HspUtils.getIntegerFromString(sPlanTypeId, -1);
           // The old mappings are copied to a local vector before the bean's list is invalidated,
           // so they can still be searched while the new list is built.
           Vector oldDimensionMappings = RAMBean.getAllDimensionMappings();
           Vector<HspRAMMappingDimensionBean> mappedDimensionMappings = new Vector<HspRAMMappingDimensionBean>();
           for (int i=0; i<oldDimensionMappings.size(); i++)
           {
                 HspRAMMappingDimensionBean DimensionMappingBean =(HspRAMMappingDimensionBean) oldDimensionMappings.get(i);
                 mappedDimensionMappings.add(DimensionMappingBean);
           }
           RAMBean.invalidateMappingDimObjs();
           RAMBean.invalidatePOVObjs();
           Vector<HspDimension> reportingCubeDimensions =HspPlanning.getReportingCubeDimensions(HspPlanning.getEssbaseServer(essbaseServerId),
                                                                             essbaseApp,cubeName);
           Vector<HspDimension> planningSourceDimensions = HspPlanning.getBaseDimensions(iPlanTypeId);

           for(int i=0; i < reportingCubeDimensions.size(); i++)
           {
                 HspDimension reportingDimension = reportingCubeDimensions.get(i);
                 for(int j=0; j<planningSourceDimensions.size(); j++)
                 {
                   HspDimension baseSourceDim = planningSourceDimensions.get(j);
                   if(reportingDimension.getName().equalsIgnoreCase(baseSourceDim.getName()))
                   {
                         boolean mappedWithOldBean = false;
                         for(int k=0; k< mappedDimensionMappings.size(); k++)
                         {
                            HspRAMMappingDimensionBean mappedBean = mappedDimensionMappings.get(k);
                           if(reportingDimension.getName().equalsIgnoreCase(mappedBean.getReportingDimensionName()))
                           {
                                  mappedWithOldBean = true;
                             RAMBean.addMappingDimObj(mappedBean);
                                 break;
                        }
                       }
                        if(!mappedWithOldBean)
                           {
                                 HspRAMMappingDimensionBean planningMapDimensionBean = new HspRAMMappingDimensionBean();
                                 HspDimension planDimension = HspPlanning.getDimension(baseSourceDim.getName());
                                 int dimId = planDimension.getId();
                                 planningMapDimensionBean.setMappingType("1");
                                 planningMapDimensionBean.setPlanningDimension(String.valueOf(dimId));
                                 planningMapDimensionBean.setPlanningDimensionMemberSelection("ILvl0Descendants("+baseSourceDim.getName()+")");
                               planningMapDimensionBean.setReportingDimension("-1");
                                planningMapDimensionBean.setReportingDimensionName(reportingDimension.getName());
                               planningMapDimensionBean.setSmartList(false);
                                  planningMapDimensionBean.setSmartListId("-1");
                                planningMapDimensionBean.setShowSmartListMemberSelection("false");
                               RAMBean.addMappingDimObj(planningMapDimensionBean);
                                 break;
                            }
                   }
                }
          }

       }

    /**
     * Makes a new bean with the same scalar fields and the same mapping and POV objects, not
     * duplicates of them; the lists are new, but a change to a mapping through one bean shows in
     * the other. The plan type is copied only as a number.
     */
    public HspReportAppMappingSessionBean copyMappings(HspReportAppMappingSessionBean oldRAMBean)
    {
       HspReportAppMappingSessionBean newRAMBean = new HspReportAppMappingSessionBean();
       newRAMBean.setReportAppMappingName(oldRAMBean.getReportAppMappingName());
       newRAMBean.setReportAppMappingDescription(oldRAMBean.getReportAppMappingDescription());
       newRAMBean.setPlanTypeId(oldRAMBean.getPlanTypeId());
       newRAMBean.setDenseDimension(oldRAMBean.getDenseDimension());
       newRAMBean.setColomnDimension(oldRAMBean.isColomnDimension());
       newRAMBean.setEssbaseServerId(oldRAMBean.getEssbaseServerId());
       newRAMBean.setReportingAppName(oldRAMBean.getReportingAppName());
       newRAMBean.setReportingCubeName(oldRAMBean.getReportingCubeName());
       Vector oldDimensionMappings = oldRAMBean.getAllDimensionMappings();
       for (int i=0; i<oldDimensionMappings.size(); i++)
       {
            HspRAMMappingDimensionBean DimensionMappingBean =(HspRAMMappingDimensionBean) oldDimensionMappings.get(i);
             newRAMBean.addMappingDimObj(DimensionMappingBean);
       }
       Vector oldPOVObjsTrans = oldRAMBean.getAllPOVs();
       for(int i=0; i<oldPOVObjsTrans.size(); i++)
       {
            HspRAMPOVs mappedPOV= (HspRAMPOVs)oldPOVObjsTrans.get(i);
            newRAMBean.addPOVObj(mappedPOV);
       }

        return newRAMBean;
    }
    /**
     * Rebuilds the POV list so that each dimension not covered by a mapping gets one POV. First,
     * every reporting cube dimension without a mapping of non-zero type gets a POV by name. Then
     * every base dimension of the plan type without a mapping whose type is neither 0 nor 2 gets a
     * POV by id. Old POVs with a non-empty selector are reused; the others are recreated, empty
     * or, for planning dimensions, seeded from RamMapsInSession.
     */
    private void checkForReportingDimensionChange(int tab, HttpServletRequest request,
                                                  HyperionPlanningBean HspPlanning,
                                                  HspReportAppMappingSessionBean RAMBean,
                                                  String isEdit, HttpSession session) {
          String reportingAppName = RAMBean.getReportingAppName();
          String reportingCubeName = RAMBean.getReportingCubeName();
          Vector mappedPOVObjsTrans = RAMBean.getAllPOVs();

          // The old POVs are copied aside before the bean's list is cleared, so they can be reused
          // below.
          Vector<HspRAMPOVs> mappedPOVObjs = new Vector<HspRAMPOVs>();
          for(int i=0; i<mappedPOVObjsTrans.size(); i++)
          {
                 HspRAMPOVs mappedPOV= (HspRAMPOVs)mappedPOVObjsTrans.get(i);
                 mappedPOVObjs.add(mappedPOV);
          }
          RAMBean.invalidatePOVObjs();
          Vector<HspDimension> reportingCubeDimensions =HspPlanning.getReportingCubeDimensions(HspPlanning.getEssbaseServer(RAMBean.getEssbaseServerId()),
                                                                                             reportingAppName,reportingCubeName);
          boolean reportingDimMapped = false;
          for(int i=0; i < reportingCubeDimensions.size(); i++)
          {
                     reportingDimMapped = false;
                 HspDimension reportingDimension = reportingCubeDimensions.get(i);
                 Vector mappedBeans = RAMBean.getAllDimensionMappings();
                 for( Object mappedBean1 : mappedBeans )
                 {
                        HspRAMMappingDimensionBean mappedBean = (HspRAMMappingDimensionBean)mappedBean1;
                    if(reportingDimension.getName().equalsIgnoreCase(mappedBean.getReportingDimensionName()) && !("0".equalsIgnoreCase(mappedBean.getMappingType())))
                 {
                           reportingDimMapped = true;
                      break;
                }

             }
                if(!reportingDimMapped)
             {
                       Vector mappedPOVs = mappedPOVObjs;
                      boolean mappedWithPOV = false;
                       for(int k=0; k< mappedPOVs.size(); k++)
                      {
                            HspRAMPOVs mappedPOV = (HspRAMPOVs)mappedPOVs.get(k);
                 // A matching old reporting POV is reused only when its selector is non-empty, and
                 // it takes the dimension id the cube now reports; an empty one falls through to a
                 // fresh POV.
                 if(reportingDimension.getName().equalsIgnoreCase(mappedPOV.getDimName()) && !mappedPOV.isPlanningDim())
             {
                    if(mappedPOV.getMemberSelector() != null && !"".equalsIgnoreCase(mappedPOV.getMemberSelector())){
                          mappedWithPOV = true;
                           mappedPOV.setDimId(reportingDimension.getDimId());
                      RAMBean.addPOVObj(mappedPOV);
                     }
                   break;
               }
                    }
               if(!mappedWithPOV)
          {
                  HspRAMPOVs mappedPOV = new HspRAMPOVs();
                    mappedPOV.setDimId(reportingDimension.getDimId());
                 mappedPOV.setDimName(reportingDimension.getName());
                   mappedPOV.setMemberSelector("");
                        mappedPOV.setPlanningDim(false);
                  RAMBean.addPOVObj(mappedPOV);
            }
          }
      }
            Vector<HspDimension> baseSourceDimensions = HspPlanning.getBaseDimensions(RAMBean.getPlanTypeId());
          for( int i=0; i<baseSourceDimensions.size(); i++)
      {
                 reportingDimMapped = false;
                 HspDimension baseSourceDim = baseSourceDimensions.get(i);
             Vector mappedBeans = RAMBean.getAllDimensionMappings();
          for( int j=0; j < mappedBeans.size(); j++)
       {
                 HspRAMMappingDimensionBean mappedBean =(HspRAMMappingDimensionBean) mappedBeans.get(j);
             // A smart-list mapping (type 2) does not count as covering its planning dimension, so
             // that dimension still gets a POV.
             if(String.valueOf(baseSourceDim.getDimId()).equalsIgnoreCase(mappedBean.getPlanningDimension()) && !("0".equalsIgnoreCase(mappedBean.getMappingType())) && !("2".equalsIgnoreCase(mappedBean.getMappingType())) )
          {
                 reportingDimMapped = true;
             break;
         }
    }
         if(!reportingDimMapped)
       {
               Vector mappedPOVs = mappedPOVObjs;
                  boolean mappedWithPOV = false;
               for(int k=0; k< mappedPOVs.size(); k++)
           {
                       HspRAMPOVs mappedPOV = (HspRAMPOVs)mappedPOVs.get(k);
                   if(baseSourceDim.getDimId() == mappedPOV.getDimId() && mappedPOV.isPlanningDim())
               {
                if(mappedPOV.getMemberSelector() != null && !"".equalsIgnoreCase(mappedPOV.getMemberSelector())){
                          mappedWithPOV = true;
                            RAMBean.addPOVObj(mappedPOV);
                  }
                      break;
              }
          }
              if(!mappedWithPOV)
         {
                  HspRAMPOVs mappedPOV = new HspRAMPOVs();
                mappedPOV.setDimId(baseSourceDim.getDimId());
                 mappedPOV.setDimName("");
                 // A new planning POV starts with the member selection of the first snapshot
                 // mapping on the same planning dimension, and with an empty selector if there is
                 // none. RamMapsInSession must already exist here. Example: a snapshot mapping of
                 // dimension 3 with ILvl0Descendants(Period) gives the new POV for dimension 3
                 // that selection.
                 Vector ramMapsInSession = (Vector) session.getAttribute("RamMapsInSession");
                boolean isMemberSet = false;
                 for (Object aRamMapsInSession : ramMapsInSession) {
                     HspRAMMappingDimensionBean mappedBean = (HspRAMMappingDimensionBean) aRamMapsInSession;
                    if (baseSourceDim.getDimId() == mappedBean.getPlanningDimensionAsInt()) {
                        mappedPOV.setMemberSelector(mappedBean.getPlanningDimensionMemberSelection());
                         isMemberSet = true;
                        break;
                    }
                }
                if (!isMemberSet) {
                    mappedPOV.setMemberSelector("");
                }
                mappedPOV.setPlanningDim(true);
                RAMBean.addPOVObj(mappedPOV);
            }
        }
      }
   }

    /**
     * Copies the bean into cubeLinkObj: scalar fields first, then one DimMapping per non-zero
     * mapping followed by one per POV, replacing the link's mappings. The plan type is set before
     * the loops because transformDimMappingMbrSelStringToObj reads it from the link for each
     * entry. Example: two mapped dimensions and three POVs give an array of five, with the POVs at
     * indexes 2 to 4.
     */
    private void setCubelink(HspCubeLink cubeLinkObj,
                             HspReportAppMappingSessionBean RAMBean,
                             HyperionPlanningBean HspPlanning)
            throws Exception {
        int index =0;
       Vector<HspRAMMappingDimensionBean> vDimMappedObj = getAllMappedDims(RAMBean); 
        Vector<?> vPOVs = RAMBean.getAllPOVs();

        int totalMappedDims = vDimMappedObj.size() + vPOVs.size();

        HspCubeLink.DimMapping[] dimMappings =
                new HspCubeLink.DimMapping[totalMappedDims];
        int serverId = RAMBean.getEssbaseServerId();
        cubeLinkObj.setPlanType(RAMBean.getPlanTypeId());
        cubeLinkObj.setColumnDimId(RAMBean.getDenseDimensionAsInt());
        cubeLinkObj.setEssbaseServerId(serverId);
        cubeLinkObj.setReportingApp(RAMBean.getReportingAppName());
        cubeLinkObj.setReportingCube(RAMBean.getReportingCubeName());
        cubeLinkObj.setDescription(RAMBean.getReportAppMappingDescription());
        for (int count = 0; count < vDimMappedObj.size();
             count++) {
          HspRAMMappingDimensionBean dimMap = vDimMappedObj.elementAt(count);
        HspCubeLink.DimMapping dm = new HspCubeLink.DimMapping();
        dimMappings[index] = dm;
        dimMappings[index].setLinkType(getMappingTypeConstant(dimMap.getMappingTypeAsInt()));
        dimMappings[index].setDimId(dimMap.getPlanningDimensionAsInt());
        dimMappings[index].setReportingDim(dimMap.getReportingDimensionName());
        dimMappings[index].setSelection(dimMap.getPlanningDimensionMemberSelection());
        // Only smart-list rows keep their smart-list id as enumeration id; all other rows store
        // -1.
        if(dimMap.hasSmartList()){
            dimMappings[index].setEnumerationId(dimMap.getSmartListIdAsInt());
        }
        else{
            dimMappings[index].setEnumerationId(-1);
        }
        HspCubeLinkHelper.transformDimMappingMbrSelStringToObj(
                HspPlanning, cubeLinkObj.getPlanType(), dm);
        index++;
    }
     for (int count = 0; count < vPOVs.size();
             count++) {
        HspRAMPOVs POV = (HspRAMPOVs)vPOVs.elementAt(count);
        HspCubeLink.DimMapping dm = new HspCubeLink.DimMapping();
        dimMappings[index] = dm;
        dimMappings[index].setLinkType(0);
        dimMappings[index].setSelection(POV.getMemberSelector());
        dimMappings[index].setEnumerationId(-1);
        // Planning POVs are saved by dimension id with no reporting name, and reporting POVs by
        // name with id -1, matching how initializeMappings reads them back.
        if (POV.isPlanningDim()) {
          dimMappings[index].setDimId(POV.getDimId());
          dimMappings[index].setReportingDim(null);
        } else {
          dimMappings[index].setDimId(-1);
          dimMappings[index].setReportingDim(POV.getDimName());
        }
        HspCubeLinkHelper.transformDimMappingMbrSelStringToObj(
                HspPlanning, cubeLinkObj.getPlanType(), dm);

          index++;

      }


        cubeLinkObj.setDimMappings(dimMappings);

    }


}
