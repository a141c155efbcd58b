/*
 * Turns a context-menu click into a redirect. It reads the menu and item ids from the request,
 * looks the item up in the planning bean, and picks the target page and query string from the
 * item's type. Session validity is checked first. Any failure is logged and, when the bean exists,
 * stored as an information message for the page held in infoPage; the user is then sent to
 * Error.jsp with the Application parameter. The data-form branch records the form name in the
 * bean, and the special branch later reads it back to reopen that form.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenuItem;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Handles context menu event, processes and forwards
 * the control to appropriate JSPs.
 */
public class HspContextHandler extends HspHttpServlet {

    private static final HspODLLogger logger = HspODLLogger.getLogger();						
	private static boolean jRunRedirectBugFlag = false;
	private static int jRunRedirectBugWait = 10;
	
	public void init(ServletConfig config) throws ServletException {
		
		super.init(config);
		
		// check if the server is JRun
		String serverName = getServletContext().getServerInfo();
		
		// The flag is static, so once one instance sees a server-info string containing "JRun", it
		// holds for every instance in the JVM.
		if ((serverName != null) && (serverName.indexOf("JRun") != -1)) {
			jRunRedirectBugFlag = true;
		}
	}
	
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {

        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = "";

        // This starts as the data-entry page and is switched to the logon page just before the
        // expired-session throw, so the catch block files the message where the user will land.
        int infoPage = HspConstants.ENTER_DATA;
        int menuItemId = -1;
        int menuId = -1;
        
        String sourcePage = "LaunchPlanningCentral.jsp";

        try {        

            // The second argument is the fallback, so a missing or non-numeric MenuItemID or
            // MenuID becomes -1.
            menuItemId = HspUtils.getIntegerFromString(request.getParameter("MenuItemID"), -1);
            menuId     = HspUtils.getIntegerFromString(request.getParameter("MenuID"), -1);

            sourcePage = request.getParameter("SourcePage");

            // Get base URL and query string:
            sQueryString = HspCSM.getQueryString(request);
            // Without this, a null would later be concatenated as the text "null" after the page
            // name.
            if (sQueryString == null) sQueryString = "";
            
            sHTTPPrefix = HspCSM.getBaseURL(request);

            // If our session has expired, prompt the user to log back on
            if (HspPlanning.IsValid() == false) {
                infoPage = HspConstants.LOGON; // LogOn.jsp information messages
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // Restore default language if requested:
    		String sLang = request.getParameter("Lang");
	    	if (sLang != null) { // If it was null, then leave the default language alone
				if (sLang.equals("null")) { // Treat this value as if it were a null
				}
			    else {
			    	HspMsgs = HspCSM.getHspMsgs(session, sLang);
			    }	
	    	}    

			if (menuItemId != -1) {
				
				// Build random number into query string:
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));

				// Look up the selected menu item
				HspMenuItem menItem = HspPlanning.getMenuItem(menuId, menuItemId);
				
				if (menItem != null) {
					switch (menItem.getMenuItemType()) {
						
						case HspMenuItem.MENU_TYPE_HEADER: {
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
							break;
						}
						case HspMenuItem.MENU_TYPE_URL: {
							// A URL item redirects to the bean-supplied address as is, without the
							// base URL prefix.
							String newURL = HspPlanning.getMenuItemURL(menItem);
				    		
				    		if (newURL == null) {
				    			// The null URL becomes an ordinary failure here, so the catch
				    			// block reports it and redirects to Error.jsp.
				    			throw new Exception("HspContextHandler: Menu Item URL was null");
							}
							
							sSendTo = response.encodeRedirectURL(newURL);
							break;
						}
						case HspMenuItem.MENU_TYPE_DATA_FORM: {
							int newFormId = menItem.getFormId();
							String formName = HspPlanning.getFormName(newFormId);
							
							// The name is remembered in the bean so a later special menu item can
							// reopen this form.
							HspPlanning.setPreviousFormName(formName);
							
							// Page is dropped and Form is set, so EnterData.jsp opens the chosen
							// form rather than a page carried over from the old query.
							sQueryString = HspCSM.removeValue(sQueryString, "Page");
							sQueryString = HspCSM.substituteParameter(sQueryString, "Form", formName);
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
							break;
						}
						case HspMenuItem.MENU_TYPE_BUSRULE: {
							String ruleName = menItem.getBusinessRuleName();
							int    planType = menItem.getBusinessRulePlanType();
							
							// The rule runs before the redirect is built, so a failed rule sends
							// the user to Error.jsp instead of back to data entry.
							HspPlanning.runCalcScript(planType, ruleName);
							
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
							break;
						}
						case HspMenuItem.MENU_TYPE_WORKFLOW: {
							// Scenario and version ids are resolved to member names, because the
							// query string carries names, not ids.
							int scenarioId = menItem.getScenarioId();
							HspMember scenario = HspPlanning.getDimMember(
								HspConstants.kDimensionScenario, scenarioId);
							sQueryString = HspCSM.substituteParameter(sQueryString, "Scenario", scenario.getName());
							int versionId = menItem.getVersionId();
							HspMember version  = HspPlanning.getDimMember(
								HspConstants.kDimensionVersion, versionId);
							sQueryString = HspCSM.substituteParameter(sQueryString, "Version", version.getName());
							
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CheckStatus.jsp" + sQueryString);
							break;
						}						
						case HspMenuItem.MENU_TYPE_SPECIAL: {
							String previousFormName = HspPlanning.getPreviousFormName();
							// If no form was recorded yet, the query string is left as it came in.
							if (previousFormName != null) {
								sQueryString = HspCSM.removeValue(sQueryString, "Page");
								sQueryString = HspCSM.substituteParameter(sQueryString, "Form", previousFormName);	
							}
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
							break;
						}
					}
				}
		    }

	    	response.sendRedirect(sSendTo);
        }
        catch (Throwable t) {
	        if (t != null) {
		        logger.fine(t);
		        if (HspPlanning != null) {
			        // A Throwable that is not an Exception is wrapped, so the message lookup
			        // always gets an Exception, localized by the request's locales.
			        String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
		        	HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
		        }
	        }
	    	
			// The base URL is fetched again because sHTTPPrefix is still null if the failure came
			// before it was set.
			sSendTo = response.encodeRedirectURL(HspCSM.getBaseURL(request) + "Error.jsp"
					+ HspCSM.substituteParameter("", "Application", appName));
			response.sendRedirect(sSendTo);
        }
    }

    /**
     * Returns Servlet Info string.
     */
    public String getServletInfo() {
        return "Hyperion Context Menu Support Servlet";
    }
}
