/*
 * Starts a planning unit named by the Scenario, Version and Entity request parameters, stores an
 * outcome message on the planning bean, and redirects the browser. Handle builds the base URL and
 * a query string that always carries CURR_FOCUS_OBJ. It then checks the session, optionally
 * switches the message bundle, calls actStartPU and maps its result code to a message. Any
 * throwable is caught, its text is stored as an error message, and the browser is redirected to
 * whatever target was chosen before the failure.
 */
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

/** Servlet class StartPU calls the start phase of a planning unit.  

@See HspHttpServlet
@See HyperionPlanningBean
*/


public class HspStartPU extends HspHttpServlet {
	/**
	 * Used only in the catch block, to log the caught throwable at fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
    
/**
 * Initialize the StartPU servlet
 * @param config ServletConfig
 */
    public void init(ServletConfig config) throws ServletException {
        super.init (config);
    }  


   /**
	* Handle takes care of starting a PU and returns to jsp to display CheckStatus page indicating success or failure of the operation.
	* 
	* extends HspHttpServlet.Handle
	*/
	protected void Handle(	HspHttpServletRequest request, 
							HttpServletResponse response, 
							HyperionPlanningBean HspPlanning , 
							HttpSession session, 
							HspBaseMsgs HspMsgs, 
							HspImages HspImgs, 
							String appName ) throws IOException{

		// Stays null until a target is chosen; the catch block checks it to decide whether to
		// build a fallback redirect.
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		// Fallback page, used only when a failure happens before any redirect target is set.
		String returnPage = "CheckStatus.jsp";
		// page type the information message is shown on
		int infoPage = HspConstants.CHECK_STATUS;
		
		try {
			
			sHTTPPrefix = HspCSM.getBaseURL(request);
        	String sScenario  = request.getParameter("Scenario");
		    String sVersion  = request.getParameter("Version");
    	    String sEntity  = request.getParameter("Entity");

	        sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null)
                sQueryString = "";
            String currFocusObj = request.getParameter("CURR_FOCUS_OBJ");

            if (currFocusObj == null)
                currFocusObj = ""; 

            sQueryString = HspCSM.addParameter(sQueryString, "CURR_FOCUS_OBJ", currFocusObj);

			// For an invalid session, the logon target and LOGON page type are set first, then the
			// throw sends control to the catch block, which shows the message on the logon page.
			if( !HspPlanning.IsValid() ) {
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString );
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}
			
			String sLang = request.getParameter("Lang");
			// The literal text "null" counts as no language.
			if (sLang != null && !sLang.equals("null"))
			    HspMsgs = HspCSM.getHspMsgs(session, sLang);
			
			int result;
			// Set before the start call, so an exception inside actStartPU still redirects to
			// CheckStatus.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CheckStatus.jsp" + sQueryString );
			
			// If any of the three parameters is missing, actStartPU is not called and the result
			// is -1.
			if (sScenario != null && sVersion != null && sEntity != null)
				result = HspPlanning.actStartPU(sScenario,sVersion,sEntity);
			else 
				result = -1;
			// A result of -2 means a concurrency conflict, any other negative means a generic
			// failure, and zero or above means success; for example, -1 gives MSG_CANT_START_PU.
			if(result == -2)
        		HspPlanning.setInformationMessage( infoPage,HspMsgs.MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE, HspImgs.IMG_ERROR_MSG);
			else if (result < 0)
        		HspPlanning.setInformationMessage( infoPage,HspMsgs.MSG_CANT_START_PU, HspImgs.IMG_ERROR_MSG);
			else 
        		HspPlanning.setInformationMessage( infoPage,HspMsgs.MSG_PU_STARTED, HspImgs.IMG_INFO_MSG);
			response.sendRedirect(sSendTo);
		}
		catch(Throwable t) {
			// An empty query string is rebuilt from the request, without the added CURR_FOCUS_OBJ
			// parameter.
			if (sQueryString == null || sQueryString.length() <=1)
	        	sQueryString = HspCSM.getQueryString(request);

            if (t != null) {
		    	logger.fine(t);
		    	if(HspPlanning != null){
			    	// Throwables that are not Exceptions are wrapped, so getExceptionMessage can
			    	// localize them using the request's locales.
			    	String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t),request.getLocales());
			    	HspPlanning.setInformationMessage(infoPage,errMsg,HspImgs.IMG_ERROR_MSG);
		        }
		    	if(sSendTo == null)
		        	sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
	        }
			response.sendRedirect(sSendTo);
		}
	}


    public String getServletInfo() {
        return "Hyperion Start Planning Unit Servlet";
    }    
}
