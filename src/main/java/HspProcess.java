/*
 * Sends a process-management request to CheckStatus.jsp, or to CopyVersions.jsp when the Copy
 * parameter is present and is neither the string "null" nor "false" in any letter case. The
 * redirect happens only after the session is checked. On failure a localized message is stored
 * under the page that matches the chosen target, and the user is redirected there or to logon.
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

/**
 * @see HspHttpServlet
 */
public class HspProcess extends HspHttpServlet
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();


	/**
	 * Initialize the servlet
	 */
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}


	/**
	 * Redirect to the check status page, or to the copy versions page when the Copy parameter is set
	 */
	@Override
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
	{
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		String errMsg;
		String returnPage = "CheckStatus.jsp";
		int infoPage = HspConstants.CHECK_STATUS;

		try
		{
			sHTTPPrefix = HspCSM.getBaseURL(request);

			// get return page from request
			String copy = request.getParameter("Copy");
			// For example, Copy=TRUE selects CopyVersions.jsp, while Copy=False or a missing Copy
			// keeps CheckStatus.jsp.
			if (copy != null && !copy.equals("null") && !copy.equalsIgnoreCase("false"))
			{
				returnPage = "CopyVersions.jsp";
			}

			// get query string from request
			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString == null)
				sQueryString = "";

			// check for invalid session
			if (!HspPlanning.IsValid())
			{
				// This value is overwritten in the catch block, so an invalid-session message is
				// stored under CHECK_STATUS or COPY_VERSIONS.
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);

				// invalid session - throw runtime exception
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
			return;
		}
		catch (Throwable t)
		{
			// something went wrong so send error and send the user to the
			// return page
			if (returnPage == null)
				returnPage = "CheckStatus.jsp";

			// The error page is taken again from returnPage, so the message shows on the same page
			// the user is sent back to.
			infoPage = HspConstants.CHECK_STATUS;
			if (returnPage != null && returnPage.equals("CopyVersions.jsp"))
			{
				infoPage = HspConstants.COPY_VERSIONS;
			}

			// A query string of at most one character is read again from the request before the
			// fallback URL is built.
			if (sQueryString == null || sQueryString.length() <= 1)
				sQueryString = HspCSM.getQueryString(request);

			if (t != null)
			{
				logger.fine(t);
				if (HspPlanning != null)
				{
					errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}

				if (sSendTo == null)
				{
					// Only failures that happen before a target was chosen use this URL; an
					// invalid session keeps its logon URL.
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				}
			}

			response.sendRedirect(sSendTo);
			return;
		}
	}

	/**
	 * @see HspHttpServlet#getServletInfo()
	 */
	public String getServletInfo()
	{
		return "Hyperion Process Management Servlet";
	}
}
