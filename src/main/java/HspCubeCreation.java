/*
 * Starts a cube create or refresh for an administrator and sends the browser to a progress pop-up
 * page. Handle resolves the language and base URL and makes sure the query string names the
 * current application. It then checks that the session is valid and that the user is an
 * administrator, and reads the action and the boolean option flags. When an action is present, it
 * turns the flags into a security-filter type and starts the refresh through the bean. It stores
 * the task and its start time in the session and echoes each set flag into the redirect query
 * string. Exceptions post their message for the cube refresh page and redirect with isError=true.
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
import com.brinera.planning.olap.HspCubeRefreshTask;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <b><code>HspCubeCreation</code></b> creates and refreshes cube
 */
public class HspCubeCreation extends HspHttpServlet {
	/**
	 * Exceptions caught in Handle are written to this logger at fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspCubeCreation() {
        super();
    }

	public void init(ServletConfig config) throws ServletException {
        super.init(config);
	}
	
    
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, 
			HyperionPlanningBean HspPlanning, HttpSession session,
			HspBaseMsgs HspMsgs, HspImages HspImgs, String appName)
	throws IOException
	{
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = null;
		int infoPage = HspConstants.CUBE_REF_PAGE;
		String returnPage = "CubeProgressPopUp.jsp";
		String sErrorMessage = new String();
		String actionString = null;
		// Each option flag stays false unless its parameter parses as true, because
		// getBooleanFromString is given false as the default.
		boolean createDb = false;
		boolean securityFilters = false;
		boolean sharedMembers = false;
		boolean validateLimits = false;
		boolean updateCDF = false;

		try
		{
			String sLang = request.getParameter("Lang");
			if (sLang != null && !sLang.equalsIgnoreCase("null"))
				HspMsgs = HspCSM.getHspMsgs(session, sLang);

			sHTTPPrefix = HspCSM.getBaseURL(request);
			// The servlet query string has no leading "?", so one is added; if there is no query
			// string, it stays null.
			sQueryString = request.getQueryString();
			
			if (sQueryString != null) 
				sQueryString = "?"+sQueryString;				

			// Adds the application name when it is missing; for example, "?ACTION=CreateCube" for
			// app "Plan1" lacks "Application=Plan1", so the parameter is substituted in.
			if (sQueryString == null || sQueryString.indexOf("Application="+appName) < 0)
				sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);				

	        logger.finest("=====(HspCubeCreation.java)sQueryString:{0}", sQueryString);
			
			// Make sure user is still logged in
			if (!HspPlanning.IsValid()) 
			{
				infoPage = HspConstants.LOGON;
				// Drops this application's bean from the session under the key "HyperionPlanning."
				// plus the application name before throwing.
				session.removeAttribute("HyperionPlanning." + appName);
			    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);						
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}
			// A non-admin user gets an access exception, which the catch block turns into an error
			// message.
			if (!HspPlanning.isAdmin())
			{
				throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
			}

			// Get parameters
			actionString = request.getParameter("ACTION");
			createDb = HspUtils.getBooleanFromString(request.getParameter("createDb"), false);
			securityFilters = HspUtils.getBooleanFromString(request.getParameter("securityFilters"), false);
			sharedMembers = HspUtils.getBooleanFromString(request.getParameter("sharedMembers"), false);
			validateLimits = HspUtils.getBooleanFromString(request.getParameter("validateLimits"), false);
			updateCDF = HspUtils.getBooleanFromString(request.getParameter("updateCDF"), false);

			// With no ACTION the browser is sent to the progress page without starting anything.
			if (actionString == null || actionString.length() <= 0) {
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			}

			// Security filter generation flags: base filter bit plus optional shared-member / valid-limit bits
			int secFilterType = 0;
			// isCreate is true only for the exact action "CreateCube"; any other non-empty action
			// is passed with isCreate false.
			boolean isCreate = (actionString != null && actionString.equals("CreateCube"));
			// Example trace: with securityFilters off the type is 0 whatever the other flags are;
			// with securityFilters on, sharedMembers only gives 1073741825, and both extra flags
			// give 1073741827.
			if (securityFilters)
			{
				if (sharedMembers && validateLimits)
					secFilterType = 1073741827;
				else if (sharedMembers)
					secFilterType = 1073741825;
				else if (validateLimits)
					secFilterType = 1073741826;
				else
					secFilterType = 1073741824;
			}
			else
			{
				secFilterType = 0;
			}
			HspCubeRefreshTask cubeRefreshTask = HspPlanning.startCubeRefresh(isCreate, createDb, updateCDF, secFilterType);
			// The task and its start time are kept under fixed session keys, so later requests in
			// the same session can reach the running task.
			session.setAttribute("HspCubeRefreshStartTime", new Long(System.currentTimeMillis()));
			session.setAttribute("HspCubeRefreshTask", cubeRefreshTask);

			// Only flags that are set are written into the redirect query, each with the value
			// "true".
			if (actionString != null) { sQueryString = HspCSM.substituteParameter(sQueryString, "ACTION", actionString); }			
			if (sharedMembers) { sQueryString = HspCSM.substituteParameter(sQueryString, "sharedMembers", "true"); }			
			if (validateLimits) { sQueryString = HspCSM.substituteParameter(sQueryString, "validateLimits", "true"); }			
			if (securityFilters) { sQueryString = HspCSM.substituteParameter(sQueryString, "securityFilters", "true"); }			
			if (createDb) { sQueryString = HspCSM.substituteParameter(sQueryString, "createDb", "true"); }			
			if (updateCDF) { sQueryString = HspCSM.substituteParameter(sQueryString, "updateCDF", "true"); }		
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CubeProgressPopUp.jsp" + sQueryString);						
			response.sendRedirect(sSendTo);
		}
		catch (Exception e) {
			logger.fine(e);
			// The localized exception text becomes the error message posted for the cube refresh
			// page.
			sErrorMessage = e.getLocalizedMessage();
			HspPlanning.setInformationMessage(HspConstants.CUBE_REF_PAGE, sErrorMessage, HspImgs.IMG_ERROR_MSG);
			// isError=true is added so the progress page is opened in its error state.
			sQueryString = HspCSM.substituteParameter(sQueryString, "isError", "true");
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CubeProgressPopUp.jsp" +  sQueryString);
			// If a redirect was already sent before the exception, a second one is skipped.
			if (!response.isCommitted())
				response.sendRedirect(sSendTo);
		}
	}
}
