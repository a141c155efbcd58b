/*
 * Applies one change to a dimension's settings within a plan type and redirects back to
 * Dimensions.jsp. Handle requires DimId, SelectedPlanType and Direction. It moves the dimension
 * when Direction is non-zero and sets its density from Density when Direction is zero. Failures,
 * including a missing parameter or an invalid session, store a localized message for the
 * dimensions page and redirect there, or to logon.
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

/*
 * Servlet that updates the position or density of a dimension for a plan type
 */


public class HspPerformanceSettings extends HspHttpServlet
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
	 * Process the request
	 */
	@Override
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
	{
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = null;
		String errMsg = null;
		String returnPage = "Dimensions.jsp";
		int infoPage = HspConstants.DIMENSIONS;
		// Plan type, dimension, direction and density are declared before the try block so the
		// catch block can still reach them.
		int planTypeId = -1;
		int dimId= 0;
		int direction=0;
		int density =0;

		try
		{
			// get base URL
			sHTTPPrefix = HspCSM.getBaseURL(request);


			// get parameters from request, 255 marks a missing value
			dimId = HspCSM.getIntegerFromString(request.getParameter("DimId"), 255);
			// A missing value throws a bare IllegalArgumentException, and the catch block turns it
			// into an error message and a redirect.
			if (dimId == 255)
				throw new IllegalArgumentException();

			planTypeId = HspCSM.getIntegerFromString(request.getParameter("SelectedPlanType"), 255);
			if (planTypeId == 255)
				throw new IllegalArgumentException();

			direction = HspCSM.getIntegerFromString(request.getParameter("Direction"), 255);
			if (direction == 255)
				throw new IllegalArgumentException();

			// Density is read without a check; it is only used when Direction is 0.
			density = HspCSM.getIntegerFromString(request.getParameter("Density"), 255);


			sQueryString = HspCSM.getQueryString(request);
			// When the query string is null, Perform and SelectPlanType are not added to the
			// redirect.
			if (sQueryString == null)
				sQueryString = "";
			else
			{
				sQueryString = HspCSM.addParameter(sQueryString, "Perform", "true");
				sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", planTypeId);
			}

			// check for invalid session
			if (!HspPlanning.IsValid())
			{
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);

				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// For example, Direction=-1 with DimId=7 changes the position and adds rows=7 to the
			// redirect, while Direction=0 changes the density.
			if(direction != 0)
			{
				HspPlanning.setDimPositionforPlanType(planTypeId, dimId, direction);
				sQueryString = HspCSM.addParameter(sQueryString, "rows", dimId);
			}
			else
			{
				HspPlanning.setDimDensityforPlanType(planTypeId, dimId, density);
			}

			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
			return;
		}
		catch (Throwable t)
		{
			// something went wrong so send error and send the user to the
			// return page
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

				// Unlike the sibling servlets, an empty target is also rebuilt here, not just a
				// null one.
				if (sSendTo == null || sSendTo.length() <= 0)
				{
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				}
			}

			response.sendRedirect(sSendTo);
			return;
		}

	}

	public String getServletInfo()
	{
		return "Hyperion Planning Performance Settings Servlet";
	}

}
