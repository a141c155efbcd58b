/*
 * Handles context menu requests from a data entry grid and answers each one with a redirect.
 * Handle reads the request parameters and checks the session bean. Under a lock on that bean it
 * looks up the composite grid, the web grid and the menu item, records the context members, and
 * sets the redirect URL sSendTo according to the menu item id. The id selects one of these
 * actions: a member lookup for id 5, a configured menu item target, a new ad hoc session for ids
 * 152 and 106, or an ad hoc grid operation for the remaining ids in 100–125 and 500–600. The URL
 * is sent at the end unless the request is AJAX; a clearAdhocSess action returns early with no
 * redirect. Any throwable is caught, stored as an information message on the bean, and redirected
 * to the data entry page for ad hoc ids, or to a logon or error page otherwise.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.form.utils.HspFormManagementHelper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocHelper;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenuItem;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet that turns one context menu selection into server-side grid or session changes plus a
 * redirect; all the work happens in Handle, with getPageMemberIndex as its only helper.
 */
public class HspEnterDataHelper extends HspHttpServlet
{
    /**
     * Shared by all requests; Handle's catch block uses it to log each throwable at fine level
     * before building the error redirect.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Static, so the value set by init applies to every instance of this servlet in the class
     * loader; it stays false unless the container's server info string matches in init.
     */
    private static boolean jRunRedirectBugFlag = false;
    /**
     * Static setting kept next to the flag above; it starts at 10.
     */
    private static int jRunRedirectBugWait = 10;

    /**
     * Default constructor
     */
    public HspEnterDataHelper()
    {
        // Nothing happens beyond the superclass constructor; real setup is done in init once the
        // container supplies its config.
        super();
    }

    /**
     * Performs any application specific initializations...
     */
    @Override
    public void init(final ServletConfig config) throws ServletException
    {
        // The superclass init must run first, because getServletContext on the next line relies on
        // the config that it stores.
        super.init(config);

        // getServerInfo returns the container's name and version as one string, so a substring
        // test is enough to recognise the container; a null result leaves the flag unchanged.
        final String serverName = getServletContext().getServerInfo();
        if (serverName != null && serverName.indexOf("JRun") != -1)
        {
            jRunRedirectBugFlag = true;
        }
    }
    
   /**
    * Servlet entry method.
    */
   @Override
   protected void Handle(final HspHttpServletRequest request, 
                        final HttpServletResponse response, 
                        final HyperionPlanningBean HspPlanning,
                        final HttpSession session, 
                        HspBaseMsgs HspMsgs, 
                        final HspImages HspImgs,
                        final String appName) throws IOException
   {
      // sSendTo is the redirect target that every branch below overwrites; it is declared outside
      // the try so the catch block can replace it.
      String sSendTo = null;
      String sHTTPPrefix = null;
      String sQueryString = null;
      // The bean records information messages per page, and this value picks the page that gets
      // one; it switches to LOGON when the session is invalid, so the catch block stores the
      // timeout error there.
      int infoPage = HspConstants.ENTER_DATA;
      HspWebGrid sourceWebGrid;
      // Starts as null so the catch block can tell whether the grid lookup was reached before the
      // failure.
      HspCompositeGrid sourceCompositeGrid = null;
      // -1 means no menu item was chosen; it is declared here so the catch block can still decide
      // between the ad hoc redirect and the logon or error page.
      int menuItemId = -1;
      boolean isPopup = false;
      HspMenuItem menuItem;
      boolean isAJAX = false;
      int contextRow;
      int contextCol;
      boolean isWorkspace = false;
      String sourcePlanType = null;
      String sForm = null;
      String sPage = null;
      String sLang;
      String compositeGridIdentity = null;
      String webGridIdentity;
      // -1 is used when the request has no AdHocSession parameter; the ad hoc branch acts only on
      // a value above 0.
      int adHocSessionId = -1;
      
      try
      {
         // Missing or non-numeric ids become -1, which the later tests treat as no menu selection.
         menuItemId = HspUtils.getIntegerFromString(request.getParameter("ContextMenuItemId"), -1);
         final int menuId = HspUtils.getIntegerFromString(request.getParameter("ContextMenuId"), -1);         
         isPopup = HspCSM.getBooleanFromString(request.getParameter("IsPopup"), false);
         isAJAX = HspUtils.getBooleanFromString(request.getParameter("IsAJAX"), false);
         compositeGridIdentity = request.getParameter("CI");
         webGridIdentity = request.getParameter("GI");
         adHocSessionId = HspCSM.getIntegerFromString(request.getParameter("AdHocSession"), -1);
         sourcePlanType = request.getParameter("SourcePlanType");
         // Passed to createAdHocHelper further down, so it only affects the ad hoc operations.
         final boolean preserveRowMembers = HspUtils.getBooleanFromString(request.getParameter("PreserveAdhocRowMembers"), false);

         // have to get the form and pages possibly as well...
         sForm = request.getParameter("Form");
         // An empty string is treated as absent only in the check below, so an empty OldPage still
         // wins over Page here and then becomes null.
         sPage = request.getParameter("OldPage"); // prefer OldPage and fall back to Page
         if (sPage == null)
             sPage = request.getParameter("Page");
         // Turning an empty page into null lets every later sPage != null test skip adding an
         // empty Page parameter to a URL.
         if ( (sPage != null) && (sPage.length() == 0) )
             sPage = null;
         
         // decide whether it's a workspace or not....
         isWorkspace = false;
         // The attribute is read only when present and is cast to Boolean, so a session without it
         // counts as non-workspace.
         if ( session.getAttribute( "isWorkspace" ) != null )
           isWorkspace = ( (Boolean)session.getAttribute( "isWorkspace" ) ).booleanValue();

         // An empty string replaces null so that string concatenation in the redirect URLs below
         // never produces the text null.
         sQueryString = HspCSM.getQueryString(request);
         if ( sQueryString == null ) {
        	 sQueryString = "";
         }
         // Every relative target below is joined to this base URL, so the redirects are absolute.
         sHTTPPrefix = HspCSM.getBaseURL(request);
         // Default target: the same data entry page with the incoming query string; a branch that
         // sets nothing else sends the user back here.
         sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
         // An invalid bean raises an exception that goes straight to the catch block, which stores
         // the timeout message for the LOGON page and redirects to LogOn.jsp, to the popup error
         // page, or back to the data entry page for ad hoc ids.
         if (HspPlanning.IsValid() == false)
         {
           infoPage = HspConstants.LOGON;
           // The raw IsPopup value and the timeout message are stored in the session so that the
           // logon page can read them after the redirect.
           session.setAttribute("IsPopup", request.getParameter("IsPopup") );
           session.setAttribute("ERROR_MSG", HspMsgs.MSG_SESSION_TIMEOUT);
            throw new HspRuntimeException("MSG_INVALID_SESSION");
         }
         
         // drop the adhoc lock held for the current application
         if ("clearAdhocSess".equalsIgnoreCase(request.getParameter("Action"))) {
        	 // The session keeps one ad hoc session id per application, with the application name
        	 // appended to the attribute key, so clearing one application leaves the others'
        	 // entries alone.
        	 Integer adhocSessionIdForCurrentApp = (Integer)session.getAttribute("ADHOC_SESSION_ID" + appName);
        	 if (adhocSessionIdForCurrentApp != null) {
	           // The lock is released before the attribute is removed; if the clear call throws,
	           // the attribute stays and the catch block handles the error.
	           HspFormManagementHelper.clearAdhocGridLock(HspPlanning, adhocSessionIdForCurrentApp);
	           session.removeAttribute("ADHOC_SESSION_ID" + appName);
        	 }
        	 // This action returns without a redirect, and the grid and menu logic below is
        	 // skipped.
        	 return ;
         }
         
         sLang = request.getParameter("Lang");
         // The literal string null is treated the same as a missing parameter, so the default
         // message set is kept.
         if ( (sLang != null) && (!sLang.equals("null")) )
         {
            // Replaces the message bundle for this request only; the error messages used later in
            // Handle come from the new bundle.
            HspMsgs = HspCSM.getHspMsgs(session, sLang);
         }
         
         // returnPage is a relative URL back to the data entry page that keeps the application,
         // form, page and source plan type; getMenuItemURL and the ad hoc redirect both build on
         // it.
         String returnPage = "EnterData.jsp";
         if(appName != null){
            returnPage = HspUtils.addURLParameter(returnPage, "Application", appName);
         }
         if(sForm != null) {
            returnPage = HspUtils.addURLParameter(returnPage, "Form", sForm);
         }
         if(sPage != null) {
            returnPage = HspUtils.addURLParameter(returnPage, "Page", sPage);
         }
         if(sourcePlanType != null) {
            returnPage = HspUtils.addURLParameter(returnPage,"SourcePlanType", sourcePlanType);
         }
         // Strips any CI or GI parameters so that the return URL does not carry stale grid
         // identities; the branches that need them add fresh ones.
         returnPage = HspCSM.removeValue(returnPage, "CI");
         returnPage = HspCSM.removeValue(returnPage, "GI");
         
         // Both coordinates default to -1 when absent; the grid lookups below receive them
         // unchanged.
         contextRow = HspCSM.getIntegerFromString(request.getParameter("ContextRow"), -1);
         contextCol = HspCSM.getIntegerFromString(request.getParameter("ContextCol"), -1);             
         // All grid, menu and ad hoc work holds the bean's monitor, so concurrent requests that
         // share this bean run one at a time.
         synchronized(HspPlanning)
         {
             sourceCompositeGrid = HspPlanning.getCompositeGrid(compositeGridIdentity);
             try
             {
                 // A failed lookup is tolerated here because only the MRU and context steps and a
                 // few branches use the web grid, and each of them checks it for null.
                 sourceWebGrid = HspPlanning.getDataGrid(sForm, sPage, webGridIdentity, true, false);                    
             } catch (Exception e)
             {
                 // the WebGrid has been thrown out of our cache 
                 // -- NOTE: if you do not care
                 // -- for SmartLists, or MRU processing, it can be safely ignored
                 sourceWebGrid = null;
             }
             
             try
             {
                 // An unknown menu or item id gives null, which sends control into the id-based
                 // branches below instead of the configured menu item path.
                 menuItem = HspPlanning.getMenuItem(menuId, menuItemId);
             }
             catch (Exception e)
             {
                 menuItem = null;   
             }

             // remember the context members for everything except ad hoc items
             if ((menuItemId != 152) && ((menuItemId < 100) || (menuItemId > 125)) && ((menuItemId < 500)|| (menuItemId > 600)) && sourceWebGrid != null)
             {
                // The MRU vector is taken from the grid at the clicked row and column, and is then
                // rewritten with user variables resolved before it is stored.
                Vector MRUVector = sourceWebGrid.getMRU(contextRow, contextCol);
                // resolve user variables in the selection
                MRUVector = HspUtils.replaceUserVariables(MRUVector,HspPlanning);
                // remember in the user data who selected which member
                HspPlanning.updateMRUMembers(MRUVector);
                // Context members are stored under the web grid identity, so each grid keeps its
                // own context.
                HspPlanning.updateContextMembers(webGridIdentity,MRUVector);
                if (menuItem != null)
                {
                   // Only data form menu items also update the context user variables, and then
                   // clear the ones that the grid reports for the same cell.
                   if(menuItem.getMenuItemType() == HspMenuItem.MENU_TYPE_DATA_FORM)
                   {
                       HspPlanning.updateContextUserVars(MRUVector);
                       Vector clearContext = sourceWebGrid.getClearMRU(contextRow, contextCol);
                       HspPlanning.clearContextUserVars(clearContext);
                   }
                }
             }
             
             // -1 means no menu selection: none of the branches run and the default redirect to
             // the data entry page is sent.
             if (menuItemId != -1)
             {
                // A new random RND value makes each redirect URL distinct, including the URLs that
                // later reuse sQueryString.
                sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
                switch (menuItemId)
                {
                    case 5:
                    {
                        // Id 5 locates a member by the triggerMemberName parameter; a missing or
                        // empty name stops with an error message and a redirect to the data entry
                        // page.
                        final String contextMember = request.getParameter("triggerMemberName");

                        if((contextMember == null) || contextMember.equals("")) {
                        	 HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_SELECT_MEMBER, HspImgs.IMG_ERROR_MSG);
                        	 // This only sets sSendTo and breaks out, so a non-null menu item
                        	 // below can still replace the target.
                        	 sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);        	 
                             break;
                        }

                       // The current thread already holds this monitor from the outer block, and
                       // Java monitors are re-entrant, so this nested block does not wait.
                       synchronized(HspPlanning){
                           // If the name lookup fails, the member is looked up by id from the
                           // clicked cell using the grid's plan type; this works only when the
                           // grid was found.
                           HspMember member = HspPlanning.getMemberByName(contextMember);
                           
                           if (member == null && sourceWebGrid != null) {
                           	HspWebCell cell = sourceWebGrid.getCell(contextRow, contextCol);
                           	if(cell != null) {
                           		member = HspPlanning.getMemberById(sourceWebGrid.PlanType, cell.mbrId);
                           	}
                           }

                           if (member != null) {
                               final int dimId = member.getDimId(); 
                               // A dimension without a tree renderer leaves sSendTo as it was, so
                               // the default redirect is used.
                               HspMemberTreeRenderer memberTreeRenderer = HspPlanning.getMemberTreeRenderer(dimId);
                               if(memberTreeRenderer != null) {
                                 memberTreeRenderer.expandToMember(member);
                                 // The tree is expanded down to the member first, and the count of
                                 // pages up to the member then becomes the page parameter, so the
                                 // member list opens on the page that shows the member.
                                 int page = memberTreeRenderer.getNumPagesTill(member);
                               	  
                                 // Outside the workspace, the redirect goes to the dimensions page
                                 // with an EXPANDSEL action for the member; inside it, the
                                 // redirect stays on the data entry page and asks it to show
                                 // member properties.
                                 if ( isWorkspace == false )  {
                                	// we are loading the Dimensions page, so we make some changes to the query string
                                	//and to the address variable....
                             	  sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
                             	  // Each substitution replaces an existing parameter or adds it,
                             	  // so re-entering this branch does not duplicate parameters.
                             	  sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", "EXPANDSEL");
                                   sQueryString = HspCSM.substituteParameter(sQueryString, "selectedMemberId", Integer.toString(member.getId()));
                                   sQueryString = HspCSM.substituteParameter(sQueryString, "page", Integer.toString(page));
                                   sQueryString = HspCSM.substituteParameter(sQueryString, "Dim", Integer.toString(dimId));
                                   sQueryString = HspCSM.substituteParameter(sQueryString, "cameFromEnterDataPage","true");
                                   // keep the grid identities so the page reference is not lost
                                   sQueryString = HspCSM.substituteParameter(sQueryString, "CI", compositeGridIdentity);
                             	  // The grid identities are kept so that returning from the
                             	  // dimensions page can find the same cached grids.
                             	  sQueryString = HspCSM.substituteParameter(sQueryString, "GI", webGridIdentity);
                                   // If no form is available, remove form. 
                                   if ( sForm != null )
                                       sQueryString = HspCSM.substituteParameter(sQueryString, "Form", sForm);
                                   else
                                       sQueryString = HspCSM.removeValue(sQueryString, "Form");

                                   // If no page is available, remove page.
                                   if ( sPage != null )
                                       sQueryString = HspCSM.substituteParameter(sQueryString, "Page", sPage);
                                   else
                                       sQueryString = HspCSM.removeValue(sQueryString, "Page");

                                     // The application is always reset from appName, whatever the
                                     // incoming query string held.
                                     sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);
                                   // This target is built on sQueryString, which already carries
                                   // the new RND, so each redirect is unique.
                                   sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                                 }
                                 else {
                                     // The workspace URL is built from scratch rather than from
                                     // the incoming query string, so only the listed parameters
                                     // are sent.
                                     String workspaceURL = sHTTPPrefix + "EnterData.jsp";
                                     String rstInstance = "HyperionPlanning.planning";
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "Application", HspUtils.encodeURL(appName));
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "CI", compositeGridIdentity);
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "GI", webGridIdentity);
                                     // The ad hoc session id is always included, even when it is
                                     // the default -1.
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "AdHocSession", Integer.toString(adHocSessionId));
                                     if ( sForm != null )
                                    	 workspaceURL = HspUtils.addURLParameter(workspaceURL, "Form", sForm);
                                     if ( sPage != null )
                                     	 workspaceURL = HspUtils.addURLParameter(workspaceURL, "Page", sPage);
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "isContained", "true");
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "isWorkspace", "true");
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "moduleid", rstInstance);
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "isContained","true");
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "MemPropAction", "EXPANDSEL");
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "MemPropSelectedMemberId", Integer.toString(member.getId()));
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "MemPropPage", Integer.toString(page));
                                     workspaceURL = HspCSM.substituteParameter(workspaceURL, "MemPropDim", Integer.toString(dimId));
                                     workspaceURL = HspUtils.addURLParameter(workspaceURL, "ShowMemPropertiesInWorkspace", "true");
                                     // sSendTo is set only here and in the dimensions branch
                                     // above; a member without a tree renderer leaves the default.
                                     sSendTo = response.encodeRedirectURL(workspaceURL); 
                                   }
                               }
                           } else {
                          	 // No member was found by name or by cell: the error message is set
                          	 // and the redirect is sent at once.
                          	 HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_SELECT_MEMBER, HspImgs.IMG_ERROR_MSG);
                          	 sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);       
                          	 response.sendRedirect(sSendTo);
                          	 // This return skips the menu item handling and the final redirect,
                          	 // and leaving the method also releases both monitor holds.
                          	 return;
                           }
                       }
                       // A successful member lookup falls through to the menu item handling, which
                       // may replace sSendTo.
                       break;
                    }                		

                    // Other ids have no special step here; their handling depends on the menu item
                    // and range checks that follow.
                    default:
                    {
                        break;
                    }
                }

                // When a configured menu item exists, its URL becomes the target, and the id-based
                // ad hoc branches after it are skipped.
                if (menuItem != null) 
                {
                   // The menu item URL is built against returnPage, so the target can send the
                   // user back to the same form and page.
                   String targetURL = HspPlanning.getMenuItemURL(menuItem, returnPage );                   
                   // For business rule items, the rule is found by name and its id, the form id,
                   // the grid identities and the page are added to the target.
                   if(menuItem.getMenuItemType() == HspMenuItem.MENU_TYPE_BUSRULE) 
                   {
                      HspForm form = null;
                      HspFormCalc rule = null;
                      if(sForm!=null)
                      {
                      form = HspPlanning.getForm(sForm);
                      }
                                 // The loop does not stop at the first match, so if several rules
                                 // share the name, the last one in the list is used.
                                 List rulesList=HspPlanning.getAllBusinessRules();
                      if(rulesList !=null){
                         Iterator itr=rulesList.iterator();
                         while(itr.hasNext()) {
                            HspFormCalc calc=(HspFormCalc)itr.next();
                      if (calc!=null)
                      {
                           // The rule name is compared with equals, which is case-sensitive; null
                           // entries in the list are skipped.
                           if (calc.getCalcName().equals(menuItem.getBusinessRuleName()))
                            {
                            rule = calc;
                               }                               
                            }    
                         }
                      }
                      // If no rule matches the name, the target URL is used as returned by
                      // getMenuItemURL, with no rule parameters.
                      if (rule != null) {
                         final int ruleId = rule.getCalcId();
                         targetURL = HspUtils.addURLParameter(targetURL, "RULES", Integer.toString(ruleId));
                         // FORMID is added only when the form name resolved to a form; otherwise
                         // the rule receives just the grid and page parameters.
                         if (form != null)
                           targetURL = HspUtils.addURLParameter(targetURL, "FORMID",Integer.toString(form.getId()));
                         // Pass along the currenct composite grid and web grid identities
                         targetURL = HspUtils.addURLParameter(targetURL, "CI", compositeGridIdentity);
                         targetURL = HspUtils.addURLParameter(targetURL, "GI", webGridIdentity);
                         targetURL = HspUtils.addURLParameter(targetURL, "RuleSourceFrom","RightClickMenu");
                         // pass the page along with the form id
                         targetURL = HspUtils.addURLParameter(targetURL, "Page", sPage);
                         if ( sForm != null )
                           targetURL = HspUtils.addURLParameter(targetURL, "Form", sForm);
                      }
                   }

                   // encodeRedirectURL may add the session id to the URL, so the GI append below
                   // has to handle a URL that already contains a query.
                   sSendTo = response.encodeRedirectURL(targetURL);
                   
                   // append the web grid identity to targets of every menu item type except 1, 2 and 5
                   if ((menuItem.getMenuItemType() != HspMenuItem.MENU_TYPE_URL)
                       && (menuItem.getMenuItemType() != HspMenuItem.MENU_TYPE_DATA_FORM)
                       && (menuItem.getMenuItemType() != HspMenuItem.MENU_TYPE_SPECIAL)	
                       && sSendTo != null
                       && sSendTo.length() > 0
                       && !sSendTo.endsWith("/")) {
                      // The separator depends on whether a query is already present. For example,
                      // Calc.jsp?a=1 becomes Calc.jsp?a=1&GI=g7, while Calc.jsp becomes
                      // Calc.jsp?GI=g7.
                      if (sSendTo.indexOf("?") > 0) {
                         sSendTo =  sSendTo + "&GI=" + webGridIdentity;
                      }
                      else {
                         sSendTo = sSendTo + "?GI=" + webGridIdentity;
                      }
                   }
                   
                   // Only URL menu items keep their target as given; every other type is treated
                   // as relative to the base URL.
                   if (menuItem.getMenuItemType() != HspMenuItem.MENU_TYPE_URL)
                   {
                        sSendTo = sHTTPPrefix + sSendTo;
                   }
                   				
                   if(menuItem.getMenuItemType() == HspMenuItem.MENU_TYPE_URL) 
                   {
                        // Context row, column and the cell's display name are passed only when the
                        // menu item asks for context.
                        if (menuItem.getIncludeContext()) 
                        {
                            // pass along the current context row,col
                            sSendTo = HspCSM.substituteParameter(sSendTo, "ContextRow", Integer.toString(contextRow));
                            sSendTo = HspCSM.substituteParameter(sSendTo, "ContextCol", Integer.toString(contextCol));

                            // pass along the current context cell display name
                            final HspWebCell contextCell = (sourceWebGrid != null) ? sourceWebGrid.getContextCell( contextRow, contextCol ) : null;
                            if ( contextCell != null )
                            {
                               // The axis is chosen by comparing the row with the grid's first
                               // data row. For example, with DataOrigin_r 3, row 3 or below gives
                               // 2 and row 1 gives 3.
                               final int axis = ( contextRow >= sourceWebGrid.DataOrigin_r ) ?  2 : 3;
                               sSendTo = HspCSM.substituteParameter(sSendTo, "Context", contextCell.getDisplayName(axis, sourceWebGrid.formDef));
                            }
                        }
                       // In the workspace, the URL target is not visited directly: it is passed to
                       // the data entry page as ATTACH_LINK, and the redirect goes there.
                       if ( isWorkspace == true )  {
                             	sQueryString = HspCSM.substituteParameter(sQueryString, "CI", compositeGridIdentity);
                            	sQueryString = HspCSM.substituteParameter(sQueryString, "ATTACH_LINK", sSendTo);
                                sSendTo = response.encodeRedirectURL( sHTTPPrefix + "EnterData.jsp" + sQueryString);       
                       }
                   }
                }
                else if (menuItemId == 152)
                {
                    // Id 152 starts an ad hoc session for the PlanType parameter; without a plan
                    // type no session is created, but the redirect still drops the form and grid
                    // parameters.
                    HspAdHocSession adHoc = null;
                    int planType = HspCSM.getIntegerFromString(request.getParameter("PlanType"), -1);
                    if (planType != -1)
                    {
                        // The old row dimension members are cleared before each new ad hoc session
                        // is created.
                        HspPlanning.setOldRowDimMemArray(null);
                        adHoc = HspPlanning.createAdHocSession(planType);
                    }

                    // Removing Form, CI and GI makes the data entry page open the ad hoc session
                    // rather than the previous form grid.
                    sQueryString = HspCSM.removeValue(sQueryString, "Form");
                    sQueryString = HspCSM.removeValue(sQueryString, "CI");
                    sQueryString = HspCSM.removeValue(sQueryString, "GI");
                    if (adHoc != null)
                        sQueryString = HspCSM.substituteParameter(sQueryString, "AdHocSession", Integer.toString(adHoc.getAdHocSessionId()));
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
                }
                else if (menuItemId == 106)
                {
                    // Id 106 starts an ad hoc session from the current form's grid.
                    int sourcePlanTypeID = -1;
                    HspAdHocSession adHoc = null;
                    
                    // Unlike the earlier lookup, this one is not wrapped in a try, so a grid
                    // missing from the cache goes to the catch block. Because 106 lies in the ad
                    // hoc range, the catch block then redirects back to the data entry page.
                    sourceWebGrid = HspPlanning.getDataGrid(sForm, sPage, webGridIdentity, true, false);
                    // use the form's plan type as the source plan type
                    final HspForm hspForm = HspPlanning.getForm(sForm);
                    if (hspForm != null)
                    {
                    	// The form's plan type is passed as SourcePlanType, so later ad hoc
                    	// operations in this session can read it.
                    	sourcePlanTypeID = hspForm.getPlanType();
                    	sQueryString = HspCSM.substituteParameter(sQueryString, "SourcePlanType", Integer.toString(sourcePlanTypeID));
                    }

                    if (sourceWebGrid != null)
                    {
                        HspPlanning.setOldRowDimMemArray(null);
                        // Without a grid, no session is created and the redirect carries no
                        // AdHocSession parameter.
                        adHoc = HspPlanning.createAdHocSession(sourceWebGrid);
                    }
                    
                    sQueryString = HspCSM.removeValue(sQueryString, "Form");
                    sQueryString = HspCSM.removeValue(sQueryString, "CI");
                    sQueryString = HspCSM.removeValue(sQueryString, "GI");
                    if (adHoc != null)
                        sQueryString = HspCSM.substituteParameter(sQueryString, "AdHocSession", Integer.toString(adHoc.getAdHocSessionId()));
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
                }
                else if (((menuItemId >= 100) && (menuItemId <= 125)) || ((menuItemId >= 500) && (menuItemId <= 600)))
                {
                    // An id of 0 or less, or a session the bean no longer has, leaves the default
                    // redirect unchanged.
                    if (adHocSessionId > 0)
                    {
                        final HspAdHocSession adHocSession = HspPlanning.getAdHocSession(adHocSessionId);
                        if (adHocSession != null)
                        {
                            // The session is marked as changed before the operation, so the flag
                            // is set even if the operation then throws.
                            adHocSession.setAdHocChanges(true);                             
                            HspFormGrid fg;
                            int dimId;
                            HspWebCell cell;
                            String dimName = null;
                            int dimIndex;
                            int memberIndex;
                            HspWebGrid wg;
                            HspCompositeGrid cg;
                            HspFormAdHocOptions adHocOptions;
                            HspAdHocHelper adHocHelper;                         

                                adHocOptions = adHocSession.getAdHocOptions();

                                // Source grids are taken from the ad hoc session, not from the CI
                                // and GI parameters, and the first data grid of the composite is
                                // the one used.
                                sourceCompositeGrid = adHocSession.getCompositeGrid();                                    
                                sourceWebGrid = sourceCompositeGrid.getDataGrid(0);   

                                final HspForm sourceForm = sourceWebGrid.form; 
                                // The clicked cell's dimension name is needed by most operations;
                                // if the dimension lookup fails, dimName stays null and the
                                // operation receives null.
                                cell = sourceWebGrid.getContextCell(contextRow, contextCol);
                                if (cell != null)
                                {
                                    try
                                    {
                                         dimName = HspPlanning.getDimension(cell.dimId).getName();
                                    }
                                    catch (final Exception e)
                                    {
                                        dimName = null;
                                    }
                                }

                                // A new helper is built from the current grid for each request and
                                // stored in the session before the operation runs, so each
                                // operation starts from the grid as it is shown.
                                adHocHelper = HspPlanning.createAdHocHelper(sourceWebGrid, preserveRowMembers,adHocOptions.isSuppressMissingBlocks ());
                                adHocSession.setAdHoc(adHocHelper);

                                // return to the enter data page of the ad hoc session
                                sSendTo = sHTTPPrefix + returnPage;
                                
                                // get rid of old grid parameters
                                sSendTo = HspCSM.removeValue(sSendTo, "Form");
                                sSendTo = HspCSM.removeValue(sSendTo, "GI");
                                sSendTo = HspCSM.removeValue(sSendTo, "CI");
                                // The redirect returns to the data entry page for this ad hoc
                                // session, with the old form and grid identities removed.
                                sSendTo =  HspCSM.substituteParameter(sSendTo, "AdHocSession", Integer.toString(adHocSessionId));

                                memberIndex = 0;
                                dimIndex = 0; // initial value
                                
                                // without a context cell, fall back to the first cell of the first data row
                                if ((cell == null) && (menuItemId == 122))
                                {
                                    cell = sourceWebGrid.getCell(sourceWebGrid.DataOrigin_r, 0);
                                }                                    
                                if ((adHocHelper != null))
                                {
                                    if (cell != null)
                                    {
                                        // Index mapping has three cases. For a row header cell,
                                        // the member index is the row offset from the first data
                                        // row and the dimension index is the column; with
                                        // DataOrigin_r 3, cell (5,1) gives member 2 and dimension
                                        // 1.
                                        if (cell.col < sourceWebGrid.DataOrigin_c)
                                        {
                                            memberIndex = cell.row - sourceWebGrid.DataOrigin_r;
                                            dimIndex = cell.col;
                                        }
                                        else
                                        {
                                            // Row 0 holds the page dimensions: the dimension index
                                            // is the offset from the first data column, and the
                                            // member index is the position of the selected page
                                            // member.
                                            if (cell.row == 0)
                                            {
                                                dimIndex = cell.col - sourceWebGrid.DataOrigin_c;                                                    
                                                memberIndex = getPageMemberIndex(sourceWebGrid, dimIndex);
                                            }
                                            else
                                            {
                                                // For column header cells, each header row above the
                                                // data is one dimension, starting at row 1. With
                                                // DataOrigin_c 2, cell (2,4) gives member 2 and
                                                // dimension 1.
                                                memberIndex = cell.col - sourceWebGrid.DataOrigin_c;
                                                dimIndex = cell.row - 1;
                                            }
                                        }
                                    }
                                    
                        	        switch (menuItemId)
                                    {
                                        case 112:
                                        {
                                            if (cell != null)
                                            {
                                                if (cell.row == 0)
                                                {
                                                    // A page cell moves its cell value from the page
                                                    // into the grid; a column header row is pivoted by
                                                    // its row index minus 1 instead.
                                                    adHocHelper.pivotPage2Grid(6, 0, new String[]{cell.CellValue} );
                                                }
                                                else
                                                {
                                                    adHocHelper.pivot(2, cell.row-1, 0, 0);
                                                }
                                            }
                                            break;
                                        }

                                        case 113:
                                        {
                                            if (cell != null)
                                            {
                                                if (cell.row == 0)
                                                {
                                                    // Same pattern as id 112 with different pivot
                                                    // arguments; for non-page cells, the column index is
                                                    // used.
                                                    adHocHelper.pivotPage2Grid(5, 0, new String[]{cell.CellValue} );
                                                }
                                                else
                                                {
                                                    adHocHelper.pivot(1, cell.col, 0, 0);
                                                }
                                            }
                                            break;
                                        }

                        		        case 110:
			                            {
                                            // dimName and memberIndex come from the cell and
                                            // mapping above, so with no cell, dimName is null and
                                            // memberIndex is 0.
                                            adHocHelper.pivot2POV(dimName, memberIndex);                  
                                            break;
                                        }

                                        case 111:
                                        {
                                            adHocHelper.pivot2Page(dimName, memberIndex);
                                            break;
                                        }

                                        case 101:
                                        {
                                            // SpecialValue overrides the zoom-in level; when it is
                                            // absent or non-numeric, the ad hoc options' level is
                                            // used.
                                            int levelOverride = HspUtils.getIntegerFromString(request.getParameter("SpecialValue"), -1);
                                            if(levelOverride == -1) 
                                            {
                                                levelOverride = adHocOptions.getZoomInLevel();
                                            }
                                            adHocHelper.zoomIn(dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt(), levelOverride);
                                            break;
                                        }
                                                        
                                        case 123:
                                        {                                
                                            // Ids 123, 124 and 125 zoom in with fixed levels 0, 1
                                            // and 2, whatever the ad hoc options say.
                                            adHocHelper.zoomIn(dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt(), 0);
                                            break;
                                        }

                                        case 124:
                                        {                                
                                            adHocHelper.zoomIn(dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt(), 1);
                                            break;
                                        }

                                        case 125:
                                        {                                
                                            adHocHelper.zoomIn(dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt(), 2);
                                            break;
                                        }

                                        case 119:
                                        {
                                            adHocHelper.zoomOut(dimName, memberIndex, adHocOptions.getAncestorPos(), adHocOptions.getMemberRetOpt());
                                            break;
                                        }
	                        		
                                        case 102:
                                        {              		  
                                            // Removal checks that the member is not the last one
                                            // on its axis: a column header spanning every data
                                            // column, or a row header spanning every data row,
                                            // raises an error.
                                            if (cell != null)
                                            {
                                                if (cell.row != 0)
                                                {
                                                    if (cell.row < sourceWebGrid.DataOrigin_r)
                                                    {
                                                        // refuse to remove the last column member
                                                        if (sourceWebGrid.getColspan(contextRow, contextCol) == sourceWebGrid.numDataCols)
                                                        {
                                                            // The exception goes to the catch block, which
                                                            // stores the message and redirects back to this ad
                                                            // hoc session's data entry page.
                                                            throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER");
                                                        }
                                                    }
                                                    else
                                                    {
                                                        if (cell.col < sourceWebGrid.DataOrigin_c)
                                                        {
                                                            // refuse to remove the last row member
                                                            if (sourceWebGrid.getRowspan(contextRow, contextCol) == sourceWebGrid.numDataRows)
                                                            {
                                                               throw new HspRuntimeException("MSG_ADHOC_FAILED_TO_REMOVE_LAST_MEMBER");
                                                            }
                                                        }
                                                    }
                                                }
                                                
                                                // Page cells (row 0) skip the span checks and go
                                                // straight to removal.
                                                adHocHelper.removeOnly(dimName, memberIndex, adHocOptions.getMemberRetOpt());
                                            }
                                            break;
                                        }

                        		        case 103:
			                            {
				                            adHocHelper.keepOnly(dimName, memberIndex, adHocOptions.getMemberRetOpt());
                                            break;
			                            }

                                        case 115:
                                        case 117:
                                        {
                                            // move the dimension one position back
                                            adHocHelper.moveDimension(dimName, dimIndex, dimIndex-1);
                                            break;
                                        }

                                        case 116:
                                        case 118:
                                        {
                                            // move the dimension one position forward
                                            adHocHelper.moveDimension(dimName, dimIndex, dimIndex+1);                                    
                                            break;
                                        }

                        		        case 120:
			                            {
				                            if (cell != null)
				                            {
                                                // Id 120 replaces the cell's dimension members with
                                                // the members produced by the MLIST expression.
                                                dimId = cell.dimId;
				                                int planType = sourceForm.getPlanType();
				                                final String memberString = request.getParameter("MLIST");
				                                // A parseable SourcePlanType request parameter
				                                // overrides the form's plan type; otherwise the
				                                // form's plan type is used.
				                                planType =  HspCSM.getIntegerFromString(sourcePlanType, planType);
				                                final Vector membersVector = HspPlanning.evaluateMembersFromExpression(dimId, planType,memberString);       
				                                String[] memberArray = null;
				                                if (membersVector != null)
				                                {
					                                final int membersize=membersVector.size();
				                                    memberArray = new String[membersize];

					                                // Null entries in the evaluated vector leave null
					                                // slots in the array, which is still passed on.
					                                for(int m=0; m<membersize; m++)
					                                {
					                                    final HspFormCell memberCell = (HspFormCell)membersVector.elementAt(m);
					                                    if (memberCell != null)
					                                    {
					                                        memberArray[m] = memberCell.getMbrName();
					                                    }
					                                }
				                                }

				                                // An empty or null result keeps the helper built
				                                // earlier, so the grid is rebuilt unchanged.
				                                if (memberArray != null && memberArray.length > 0)
				                                {
	                      	                        adHocHelper = HspPlanning.createAdHocHelper(sourceWebGrid, dimId, memberArray);
	                                                adHocSession.setAdHoc(adHocHelper);
				                                }
				                            }	
			        		                break;
		                                }

                        		        default:
			                            {
		            	                    if ((menuItemId >= 500) && (menuItemId <= 600))
                                            {
	                                            // Ids from 501 up select an alias table by position:
	                                            // for example, 503 selects index 2. Any index
	                                            // outside the list is ignored by the catch below.
	                                            final int aliasTableIndex = menuItemId - 501;
		                                        final Vector<HspAliasTable> aliasTables = HspPlanning.getAliasTables();
		                                        if (aliasTables != null)
		                                        {
		                                        	try{
		                                        	 final HspAliasTable aliasTable = aliasTables.elementAt(aliasTableIndex);
		                                        	 final int newAliasTableId = aliasTable.getId();
		                                             // The options are cloned for update before the alias
		                                             // table id changes, and the clone is then stored
		                                             // back on the session.
		                                             adHocOptions = (HspFormAdHocOptions) adHocOptions.cloneForUpdate(); 
		                                             adHocOptions.setAliasTableId(newAliasTableId);                                
		                                             adHocSession.setAdHocOptions (adHocOptions);
		                                        	}catch (final Exception e){
		                                        		// ignore an alias table index that does not exist
		                                        	}
		                                        }
		                                    }
		                                    else if (menuItemId == 122)
		                                    {
		                                        final String action = request.getParameter("Action");
		                                        // A ChangePage action takes the new page from the
		                                        // Page parameter, so the grid below is rebuilt for
		                                        // that page.
		                                        if ((action != null) && (action.equals("ChangePage")))
		                                        {
		                                            final String newPage = request.getParameter("Page");
		                                            sPage = newPage;
		                                        }
		                                    }                       	                                                  
		                                    break;
		                                }
	                                }

                                   // Every operation ends here: the helper produces a form grid
                                   // from the options, and a null grid leaves the session's
                                   // composite grid unchanged.
                                   fg = adHocHelper.getFormGrid(adHocOptions);

                                   if (fg != null)
                                   {
                                      // The new data grid is built for sPage, which id 122 may
                                      // have just changed.
                                      wg = HspPlanning.getDataGrid(fg, sPage, adHocOptions.isNavigateWithData(), true);
                                      if (wg != null)
                                      {
                                         // the grid needs the actual form
                                         wg.form = sourceForm;
                                         // The new grid takes the source form as its form and the
                                         // helper's form definition, with that source form as its
                                         // base.
                                         wg.formDef = adHocHelper.getFormDef();
                                         wg.formDef.setBaseForm(sourceForm);
                                         wg.isAdHoc = true;

                                         // keep the old grid's properties and settings
                                         if (((menuItemId == 115) 
                                                  || (menuItemId == 116) 
                                                  || (menuItemId == 117)
                                                  || (menuItemId == 118)
                                                  || (menuItemId == 500)
                                                  ) 
                                                  && (sourceWebGrid != null)
                                            )
                                         {
                                             wg.setProperties(sourceWebGrid);
                                         }
                                         
                                      	// Ad hoc options are applied after the properties are
                                      	// copied.
                                      	wg.applyAdHocOptions (adHocOptions);

                                        // Mass allocate and grid spread are enabled on the form,
                                        // and unskipAll is called on every rebuilt ad hoc grid.
                                        wg.form.setMassAllocateEnabled (true); 
                                        wg.form.setGridSpreadEnabled (true);
                                        wg.unskipAll ();

                                        // The composite grid wraps the new data grid; if it is
                                        // null, the session keeps its previous composite grid.
                                        cg = HspPlanning.getCompositeGrid(wg);
                                        if (cg != null)
                                        {
                                            try
                                            {
                                                // The old composite grid's cache entry is
                                                // invalidated before the replacement; a failure here
                                                // is ignored so the session still gets the new grid.
                                                HspPlanning.invalidateCachedGrid(adHocSession.getCompositeGrid().getIdentity());
                                            }
                                            catch (final Exception e)
                                            {
                                                // nothing to do
                                            }
                                            adHocSession.setCompositeGrid(cg);
                                       
                                        }
                                    }
                                 }
                              }
                        }
                    }
               }
           }
         }

           // AJAX requests get no redirect, so they see only the server-side changes made above.
           if (!isAJAX) {
           response.sendRedirect(sSendTo);
        }
      }
      catch (final Throwable t)
      {
          logger.fine(t);
         if (t != null)
         {
        	 logger.fine(t);
            if (HspPlanning != null)
            {
                // Non-Exception throwables are wrapped so that the message lookup can use the
                // request's locales; the message goes on the page chosen by infoPage.
                final String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                
               HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
            }
         }
         // Ad hoc ids return to the data entry page for the same session and form; any other id
         // goes to the logon page, or to the context menu error page for popups.
         if (((menuItemId >= 100) && (menuItemId <= 125)) || ((menuItemId >= 500) && (menuItemId <= 600)))
         {
            // return to the form of the source composite grid when it is known
            if (sourceCompositeGrid != null)
            {
               // When the source composite grid is known, its form name and identity replace the
               // values from the request.
               sForm = sourceCompositeGrid.getFormName();
               compositeGridIdentity = sourceCompositeGrid.getIdentity();
            }
            // For example, application App, form F1, no page and session 7 give
            // EnterData.jsp?Application=App&Form=F1&AdHocSession=7.
            sSendTo = sHTTPPrefix + "EnterData.jsp" + "?Application=" + appName             
                 + ((sForm != null) ? "&Form=" + sForm : "")
                 + ((sPage != null) ? "&Page=" + sPage : "") 
                 + ((adHocSessionId >= 0) ? "&AdHocSession=" + Integer.toString(adHocSessionId) : "");
            // CI is added only when an identity is known.
            if (compositeGridIdentity != null)
            {
                sSendTo = HspCSM.substituteParameter(sSendTo, "CI", compositeGridIdentity);
            }
         }
         else
         {
            if(isPopup == false) 
            {
               sSendTo = sHTTPPrefix + "LogOn.jsp";
            }
            else {
             sSendTo = sHTTPPrefix + "ContextMenuError.jsp";
            } 
         }
         // The error redirect is sent for AJAX requests too, unlike the normal path above.
         response.sendRedirect(sSendTo);
      }
   }

    /**
     * Gives the position of the selected page member in the dimension's list of page members,
     * matched by member id. It returns 0 when either is null or there is no match; for example,
     * page ids 10, 20, 30 with 20 selected give 1.
     */
    private int getPageMemberIndex(HspWebGrid sourceWebGrid, int dimIndex)
    {
        int pageIndex = 0;
        
        // dimIndex must be a valid index into both arrays; an out-of-range value throws and is
        // handled by Handle's catch block.
        HspFormCell selectedPage = sourceWebGrid.currentPage[dimIndex];
        HspFormCell[] availablePages = sourceWebGrid.pages[dimIndex];
        
        if(selectedPage != null && availablePages != null) 
        {
            for(int p=0; p<availablePages.length; p++) 
            {
                // Member ids are compared rather than object references, so a copy of the selected
                // page member still matches.
                if(selectedPage.getMbrId() == availablePages[p].getMbrId())
                {
                    pageIndex = p;
                    break;
                }
            }
        }
        return pageIndex;
    }


    /**
     * Servlet info method.
     */
    public String getServletInfo()
    {
        // Returns a fixed description string, as the servlet API expects.
        return "Hyperion Workforce EnterData Support Servlet";
    }
}
