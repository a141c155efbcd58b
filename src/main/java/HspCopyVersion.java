/*
 * Handles a request to copy one version's data into another for a scenario and a set of entities,
 * and ends every path with a redirect. Handle reads the request parameters and checks that the
 * planning session is still valid. It builds a query string that carries the source, the target
 * and the annotation choice back to the versions page. It then either calls the bean's copyVersion
 * or records an error text. The outcome is posted as the bean's information message for the page,
 * and any throwable goes to one catch block that logs it and redirects.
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

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <b><code>HspCopyVersion</code></b> is a servlet used to handle Copy Version operation.
 */
public class HspCopyVersion extends HspHttpServlet {
    /**
     * Throwables caught in Handle are written to this logger at fine level.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspCopyVersion() {
        super();
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    


    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, 
    					HyperionPlanningBean HspPlanning, HttpSession session,
    					HspBaseMsgs HspMsgs, HspImages HspImgs, String appName)
    		throws IOException 
    {
        String    			sSendTo = null;
        String    			sHTTPPrefix = null;
        String				sQueryString = "";
		String				returnPage = "CopyVersions.jsp";
		// Messages go to the versions page unless the invalid-session branch switches this to the
		// logon page before throwing.
		int				infoPage = HspConstants.COPY_VERSIONS;
		
        try
        {
	        sHTTPPrefix = HspCSM.getBaseURL(request);
	        String sScenario = request.getParameter("Scenario");
			String fromVersion = request.getParameter("CopyFrom");
	        String toVersion = request.getParameter("CopyTo");
	        // These four values are all required, and List2 may carry several entity names; if no
	        // List2 value is posted, getParameterValues gives null.
	        String[] allEntities = request.getParameterValues("List2");
	        
	        // A checkbox counts as on when its parameter is present with any value, since
	        // unchecked boxes are not submitted.
	        boolean copyAnnotations = (request.getParameter("CopyAnnotations") != null);
	        boolean copyDetails = (request.getParameter("CopyDetails") != null);
	        boolean copyCellText = (request.getParameter("CopyCellText") != null);
	        boolean copyCellAttach = (request.getParameter("CopyCellAttach") != null);
       
	    	sQueryString = HspCSM.getQueryString(request);
	        // A null or one-character query string is replaced by a placeholder, so the later
	        // "&..." appends follow a "?" part and the catch block's length check treats it as
	        // already built.
	        if ( sQueryString == null || sQueryString.length() <= 1 ) {
	        	 sQueryString = "?ps=";	// any non-empty string (for searching of "...&" & "?..." below)
	        }
	        
	        // Make sure user is still logged in
	        if (!HspPlanning.IsValid()) 
	        {
	        	infoPage = HspConstants.LOGON;
			    // The logon target is set before throwing, so the catch block, which builds a
			    // target only when sSendTo is still null, sends the user to LogOn.jsp.
			    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);						
	            throw new HspRuntimeException("MSG_INVALID_SESSION");
	        }
	        
        	// A Lang value, unless absent or the literal text "null", swaps the message bundle, so
        	// the texts below use that language.
        	String sLang = request.getParameter("Lang");
    		if (sLang != null && !sLang.equals("null"))
    			HspMsgs = HspCSM.getHspMsgs(session, sLang);
        		
		    // Source and target are URL-encoded before being appended; for example, CopyFrom
		    // "Working" on the placeholder gives "?ps=&CopyFrom=Working".
		    if ( fromVersion != null )
		    	sQueryString = sQueryString + "&CopyFrom=" + com.brinera.planning.HspUtils.encodeURL(fromVersion);
		    if ( toVersion != null )
		    	sQueryString = sQueryString + "&CopyTo=" + com.brinera.planning.HspUtils.encodeURL(toVersion);
	    	if ( copyAnnotations ) sQueryString += "&CopyAnnotations=on";
	        sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);						
	        String result = null;
	        
	    	// If any required parameter is missing, the result is an insufficient-parameters
	    	// message and nothing is copied.
	    	if ( sScenario != null && fromVersion != null
	    	    && toVersion != null && allEntities != null) 
	    	{
	    		// Copying a version onto itself is rejected with a message, without calling the
	    		// bean.
	    		if ( fromVersion.equals(toVersion)) 
	    			result = HspMsgs.MSG_SOURCE_DEST_SAME;
		    	else
			        HspPlanning.copyVersion(sScenario, fromVersion, toVersion,
			        						allEntities, copyAnnotations, copyDetails, 
			        						copyCellText, copyCellAttach);
	    	}
		    else
				result = HspMsgs.MSG_INSUFFICIENT_PARAMETERS;

	    	// A null result means copyVersion returned normally; an exception from it skips this
	    	// step and reaches the catch block instead.
	    	if (result != null)
	    		HspPlanning.setInformationMessage(infoPage, result, HspImgs.IMG_ERROR_MSG);
	    	else
	    		HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_VERSION_COPIED, HspImgs.IMG_INFO_MSG);
	    	response.sendRedirect(sSendTo);
	    	return;
        }
        catch (Throwable t) 						// catch all other exceptions
        {
	    	// If the failure came before the query string was built, for example in getBaseURL, it
	    	// is read again from the request.
	    	if ( sQueryString == null || sQueryString.length() <= 1 ) {
	        	sQueryString = HspCSM.getQueryString(request);
			}
	    	if (t != null) {
				logger.fine(t);
				if (HspPlanning != null) {
					// The error text is localized for the request's locales, and a Throwable that
					// is not an Exception is wrapped in one first.
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}
			    // sSendTo is still null only when the failure came before the versions-page target
			    // was built.
			    if (sSendTo == null) 
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);						
	    	}
			response.sendRedirect(sSendTo);
			return;
        }
    	
    }

    public String getServletInfo()
    {
        return "Hyperion Copy Version Servlet";
    }

}
