import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <b>HTTP Servlet for Excluding Planning Units.</b>
 */
public class HspExcludePU extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Initialization for this servlet
     *
     * @param config servlet parameters
     * @throws ServletException if an error occurs
     */
    public void init(ServletConfig config) throws ServletException {
            super.init(config);
    }

    /**
     * Servlet interface to exclude a planning unit
     *
     * @param request HTTP Servlet request
     * @param response HTTP Servlet response
     * @param HspPlanning HyperionPlanning bean on this session
     * @param session HTTP session for this session
     * @param HspMsgs HSP Message bean
     * @param HspImgs HSP Image Bean
     * @param appName Name of Application
     * @throws java.io.IOException if an error occurs
     */
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {
        String sSendTo = null;                  // URL to send to
        String sHTTPPrefix = null;              // URL Context
        String sQueryString = "";               // Query String

        String returnPage = "CheckStatus.jsp"; 
        // infoPage selects where messages are shown; it becomes 7 only for an invalid session.
        int infoPage = HspConstants.CHECK_STATUS;

        // Build and transfer the URL output to the user

        try {
            sHTTPPrefix = HspCSM.getBaseURL(request);

            String sScenario = request.getParameter("Scenario");
            String sVersion = request.getParameter("Version");
            String sEntity = request.getParameter("Entity");
            
            // keep the incoming query string, plus the focused object, for the redirect
            sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null)
                sQueryString = "";
            
            // CURR_FOCUS_OBJ is always added, empty when absent, so every redirect below carries
            // it.
            String currFocusObj = request.getParameter("CURR_FOCUS_OBJ");
            currFocusObj = (currFocusObj == null) ? "" : currFocusObj;
            sQueryString = HspCSM.addParameter(sQueryString, "CURR_FOCUS_OBJ", currFocusObj);
                        
			// The session check comes after the query string is built, so the LogOn redirect keeps
			// it.
			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

            // The literal text "null" counts as no language; otherwise messages switch to the
            // given language.
            String sLang = request.getParameter("Lang");
            if (sLang != null && !sLang.equals("null"))
                HspMsgs = HspCSM.getHspMsgs(session, sLang);

            // The target is set before the exclusion call, so an exception from that call still
            // leads to CheckStatus.jsp.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CheckStatus.jsp" + sQueryString);
            int result;
            // Any missing parameter counts as failure (-1) without calling actExcludePU. A result
            // of -2 reports a concurrent change, other negatives report that the unit can't be
            // excluded, and zero or more reports success.
            if (sScenario != null && sVersion != null && sEntity != null)
                result = HspPlanning.actExcludePU(sScenario, sVersion, sEntity);
            else result = -1;

            if (result == -2) 
                HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE, HspImgs.IMG_ERROR_MSG);
            else if (result < 0) 
                HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_CANT_EXCLUDE_PU, HspImgs.IMG_ERROR_MSG);
            else 
                HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_PU_EXCLUDED, HspImgs.IMG_INFO_MSG);

            // Send the Redirect
            response.sendRedirect(sSendTo);
        } catch (Throwable t) {
            // A query string that is empty or one character long is read again from the request
            // before the fallback redirect is built.
            if (sQueryString == null || sQueryString.length() <= 1){
                sQueryString = HspCSM.getQueryString(request);
            }
    		logger.fine(t);
            if (HspPlanning != null) {
                String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
            }
            if (sSendTo == null)
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            response.sendRedirect(sSendTo);
        }
    }

    public String getServletInfo() {
            return "Hyperion Exclude Planning Unit Servlet";
    }

}
