/*
 * Answers a request for the estimated promotion path of one planning unit and redirects to
 * ViewDetails.jsp once it is done. Handle identifies the unit by its Scenario, Version and Entity
 * parameters, asks the FM database object for the unit's evaluated path, and passes the node list
 * to the details page in the ESTIMATEDPATH session attribute. Any failure, including an invalid
 * session, stores a localized message and redirects to the logon or details page.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspPMPromotionPath;
import com.brinera.planning.HspPMPromotionPathNode;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspPUPromotionalPath extends HspHttpServlet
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
	 * Handle the estimated promotional path request and redirect to the details page
	 */
	@Override
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
	{
		String returnPage = null;
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		String errMsg;

		String scenario = null;
		String version = null;
		String entity = null;
		// Used only by the catch block to build the fallback redirect.
		returnPage = "ViewDetails.jsp";
		int infoPage = HspConstants.VIEW_DETAILS;
		String action =null;

		try
		{
			sHTTPPrefix = HspCSM.getBaseURL(request);
			scenario = request.getParameter("Scenario");
			version = request.getParameter("Version");
			entity = request.getParameter("Entity");

			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString == null)
				sQueryString = "";

			// The thrown exception reaches the catch block, which keeps this logon URL because
			// sSendTo is already set.
			if (!HspPlanning.IsValid())
			{
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// Get Language from Request
			String sLang = request.getParameter("Lang");
			if (sLang != null && !(sLang.equals("null")))
			{
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}


			action = request.getParameter("ACTION");
			// Only GetEstimatedPath does any work; any other action just redirects to the details
			// page.
			if(action != null && action.equals("GetEstimatedPath"))
			{
				// the path a promotion of this unit would take, as its validation rules evaluate it
				HspPMPromotionPath estimatedPath = HspPlanning.getHspJS().getFMDB(HspPlanning.getSessionId())
						.getEvaluatedPromotionPath(HspPlanning.getPlanningUnit(scenario, version, entity), 2, HspPlanning.getSessionId());
				// A null path and a path without nodes are treated alike.
				List<HspPMPromotionPathNode> estimatedList = estimatedPath == null ? null : estimatedPath.getNodes();
				if(estimatedList == null)
				{
					// Removing the attribute means the details page cannot show a path left from
					// an earlier request when this lookup fails.
					session.removeAttribute("ESTIMATEDPATH");
					HspPlanning.setInformationMessage(HspConstants.VIEW_DETAILS, HspMsgs.MSG_UNABLE_TO_GET_ESTIMATED_PATH, HspImgs.IMG_ERROR_MSG);
				}
				else
				{
					session.setAttribute("ESTIMATEDPATH", estimatedList);
				}


				// The details page receives showDiv=true and the action that produced the path.
				sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "true");
				sQueryString = HspCSM.addParameter(sQueryString, "ACTION", "GetEstimatedPath");
			}



			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "ViewDetails.jsp" + sQueryString);
			response.sendRedirect(sSendTo);
			return;

		} catch (Throwable t)
		{
			// A query string of at most one character is read again from the request before the
			// redirect URL is built.
			if (sQueryString == null || sQueryString.length() <= 1)
				sQueryString = HspCSM.getQueryString(request);

			if (t != null)
			{
				logger.fine(t);
				if (HspPlanning != null)
				{
					errMsg = HspCSM.getExceptionMessage(t instanceof Exception ? (Exception) t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}

				if (sSendTo == null)
				{
					// Reached for failures other than an invalid session, and sends the user back
					// to ViewDetails.jsp.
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
		return "Hyperion Promotional Path Servlet";
	}
}
