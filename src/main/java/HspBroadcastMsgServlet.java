/*
 * Handles a request that sends a broadcast message and answers every path with a redirect. Handle
 * builds the base URL and a query string that carries Application, then checks the planning bean's
 * session. A dead session goes to LogOn.jsp, a request without ACTION goes to
 * ExchangeRateDetails.jsp, and ACTION=SEND from an admin passes MSGVAL to startBroadcastMessage.
 * Failures are thrown as message keys, so the catch block can store a localized error on the bean
 * under infoPage before it redirects.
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

public class HspBroadcastMsgServlet extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

	protected void Handle(	HspHttpServletRequest request,
							HttpServletResponse response,
							HyperionPlanningBean HspPlanning,
							HttpSession session,
							HspBaseMsgs HspMsgs,
							HspImages HspImgs,
							String appName) throws java.io.IOException
	{
		
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = null;

		// infoPage picks the page the error message is stored for. Only an invalid session
		// switches it to LOGON, and the catch block also reads it to keep the log-on target.
		int infoPage = HspConstants.BROADCAST_MESSAGE;

		try
		{
			sHTTPPrefix = HspCSM.getBaseURL(request);
			String action = request.getParameter("ACTION");

			sQueryString = request.getQueryString();
			if (sQueryString!=null)
			{
				// Example: a raw query string x=1 becomes ?x=1, and a missing one becomes the
				// empty string.
				sQueryString = "?"+sQueryString;
			}
			if (sQueryString == null)
				sQueryString = "";

			// When the text does not contain "Application=" followed by appName,
			// substituteParameter is called with Application and appName, so the next page stays
			// on the same application.
			if (sQueryString == null || sQueryString.indexOf("Application="+ appName)<0)
				sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);

			if (!HspPlanning.IsValid())
			{
				infoPage = HspConstants.LOGON;
				// sSendTo is set before the throw because the catch block, seeing LOGON, redirects
				// to this URL instead of to BroadCastMessage.jsp.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix+ "LogOn.jsp"+sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}
			
			if (action == null || action.length() <= 0)
			{
				
				sSendTo = response.encodeRedirectURL(sHTTPPrefix+"ExchangeRateDetails.jsp"+sQueryString);
				response.sendRedirect(sSendTo);
				return;
			}
			
			// Send the broadcast message
			if (action != null && action.equals("SEND")){
                if (!HspPlanning.isAdmin()){
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix+ "BroadCastMessage.jsp"+sQueryString);
                    // For a non-admin the catch block shows MSG_GN_NOT_ENOUGH_ACCESS on
                    // BroadCastMessage.jsp.
                    throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
                }
				String sMessage =request.getParameter("MSGVAL");		
				boolean bSuccessInsert= false;
				bSuccessInsert=HspPlanning.startBroadcastMessage(sMessage);
                if (bSuccessInsert)
                {
                	sSendTo = response.encodeRedirectURL(sHTTPPrefix+"BroadCastMessage.jsp"+sQueryString);
                }else{
                	// A false result from startBroadcastMessage adds error=error to the query
                	// string, so the page can tell a failed send from a successful one.
                	sQueryString = HspCSM.substituteParameter(sQueryString, "error", "error");
                	sSendTo = response.encodeRedirectURL(sHTTPPrefix+"BroadCastMessage.jsp"+sQueryString);
                }
			}
		
			response.sendRedirect(sSendTo);
			return;
		}
		catch (Throwable t)
                {
		
			if (t!=null)
			{
				logger.fine(t);

				if (HspPlanning != null)
				{
					// A Throwable that is not an Exception is wrapped so getExceptionMessage can
					// render it in the request's locales.
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				
				}
			}

			// An invalid session keeps its log-on target; every other failure lands on
			// BroadCastMessage.jsp with the query string as built so far.
			if (infoPage != HspConstants.LOGON)
				sSendTo = response.encodeRedirectURL(sHTTPPrefix+ "BroadCastMessage.jsp"+sQueryString);
			response.sendRedirect(sSendTo);

			return;
		}
	}
}
