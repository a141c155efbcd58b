/*
 * Handles a request to change the status of the planning unit named by the Scenario, Version and
 * Entity parameters, or, when ACTION is VALIDATE_PU, to start a validation report for it.
 * CALLING_PAGE picks the JSP to return to and the page id under which an information message is
 * stored on the planning bean. The code then redirects there. Every failure reaches the outer
 * Throwable handler, which records a localized error message and redirects to the return page, or
 * to LogOn.jsp when the session is not valid.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspChangePU extends HspHttpServlet {

	// initialize logger
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public HspChangePU() {
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);

	}

	protected void Handle(HspHttpServletRequest request,
			HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs,
			String appName) throws IOException {

		// Stays null unless the session check fails, so the catch block falls back to the return
		// page.
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		String returnURL = "";
		String returnPage = "";
		// Stays -1 when CALLING_PAGE matches none of the switch cases.
		int infoPage = -1;

		try {
			sHTTPPrefix = HspCSM.getBaseURL(request);

			int callingPage = HspCSM.getIntegerFromString(request
					.getParameter("CALLING_PAGE"), -1);
			String sScenario = request.getParameter("Scenario");
			String sVersion = request.getParameter("Version");
			String sEntity = request.getParameter("Entity");
			String sForm = request.getParameter("Form");
			String sPage = request.getParameter("Page");
			String aTitle = request.getParameter("AnnotationTitle");
			String aBody = request.getParameter("AnnotationText");
			String cellKey = request.getParameter("CF");
			String nextOwner = request.getParameter("NextOwner");
			int nextOwnerId = -1;

			// A non-numeric NextOwner such as "abc" leaves nextOwnerId at -1 instead of failing
			// the request.
			try {
				if (nextOwner != null)
					nextOwnerId = Integer.parseInt(nextOwner);
			} catch (Exception e) {
				nextOwnerId = -1;
			}

			String comments = request.getParameter("Comments");
			String actionType = request.getParameter("ActionType");
			String formAction = request.getParameter("ACTION");

			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString == null)
				sQueryString = "";

			// For an unlisted code such as 7, returnPage and returnURL stay empty strings and
			// infoPage stays -1.
			switch (callingPage) {
			case -1:
				infoPage = HspConstants.VIEW_DETAILS;
				returnPage = "ViewDetails.jsp";
				returnURL = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
				break;

			case 4:
				infoPage = HspConstants.CHECK_STATUS;
				returnPage = "CheckStatus.jsp";
				returnURL = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
				break;

			case 12:
				infoPage = HspConstants.VIEW_DETAILS;
				returnPage = "ViewDetails.jsp";
				returnURL = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
				break;

			case 125:
				infoPage = HspConstants.PM_CHANGE_STATUS;
				returnPage = "PM_ChangeStatus.jsp";
				returnURL = response.encodeRedirectURL(sHTTPPrefix + returnPage
						+ sQueryString);
				break;
			}

			// The return page is chosen before this check, but sSendTo set here takes precedence
			// in the catch block.
			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "LogOn.jsp"
						+ sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// Change the language
			String sLang = request.getParameter("Lang");
			// A literal "null" text is treated like an absent parameter.
			if (sLang != null && !sLang.equals("null")) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}

			// All three of Scenario, Version and Entity are required; otherwise only an error
			// message is set before the final redirect.
			if (sScenario != null && sVersion != null && sEntity != null) {
				if ("VALIDATE_PU".equals(formAction)) {

					// The focus id is "SPAN_" plus the member id; for example, id 42 gives
					// "SPAN_42".
					String currFocusObj = "SPAN_"
							+ HspPlanning
									.getPlanningUnit(sScenario, sVersion,
											sEntity).getPMMember().getId();
					sQueryString = HspCSM.addParameter(sQueryString,
							"CURR_FOCUS_OBJ", currFocusObj);

					// construct document id
					String puDocId = HspPlanning.getMemberByName(sScenario)
							.getId()
							+ "_"
							+ HspPlanning.getMemberByName(sVersion).getId()
							+ "_"
							+ HspPlanning.getPlanningUnit(sScenario, sVersion,
									sEntity).getPMMember().getId();
					sQueryString = HspCSM.addParameter(sQueryString,
							"PU_DOC_ID", puDocId);

					request.getSession().setAttribute(
							"CLOSE_VALIDATION_REPORT", true);

					// Rebuilt because sQueryString now carries CURR_FOCUS_OBJ and PU_DOC_ID.
					returnURL = response.encodeRedirectURL(sHTTPPrefix
							+ returnPage + sQueryString);

					// 3 * 1000L gives a wait of 3000 milliseconds, computed as a long.
					final int maxSecondsToWaitForCompletion = 3; // seconds
					HspUtils.waitOnFuture(HspPlanning
							.performAndPublishValidationReportAsync(sScenario,
									sVersion, sEntity),
							maxSecondsToWaitForCompletion * 1000L);

					HspPlanning.setInformationMessage(infoPage,
							HspMsgs.MSG_VALIDATION_SUBMITTED_FOR_PROCESSING,
							HspImgs.IMG_INFO_MSG);

				} else {

					// A null or non-numeric ActionType both end as -1, and so does a literal "-1",
					// which the check below also rejects.
					int actionId = -1;
					try {
						actionId = Integer.parseInt(actionType);
					} catch (Exception e) {
						actionId = -1;
					}

					if ((actionType == null) || (actionId == -1)) {
						HspPlanning.setInformationMessage(infoPage,
								HspMsgs.MSG_INVALID_ACTION,
								HspImgs.IMG_ERROR_MSG);
						// Returns early, so the shared redirect at the end of the try block is
						// skipped.
						response.sendRedirect(returnURL);
						return;
					}

					HspPMDB hspPMDB = null;
					// Entity may hold several names, which are parsed into an array so one call
					// covers each of them.
					String[] entityArray = (String[]) HspUtils.vectorToArray(HspCSM
							.parseNamesFromString(sEntity, true));
					hspPMDB = HspPlanning.getHspJS().getPMDB(
							HspPlanning.getSessionId());

					try {
						String title = HspMsgs.ALT_CHANGE_STATUS;

						// The change runs asynchronously, so the message only reports that it was
						// submitted.
						hspPMDB.changePUStatusAsync(sScenario, sVersion,
								entityArray, actionId, nextOwnerId, title,
								comments, HspPlanning.getSessionId());

						HspPlanning.setInformationMessage(infoPage,
								HspMsgs.MSG_PU_SUBMITTED_FOR_PROCESSING,
								HspImgs.IMG_INFO_MSG);
					} catch (HspException e) {
						// Errors from the status change are handled here and not rethrown, so the
						// redirect still goes to returnURL. Messages are localized to the
						// request's locales.
						HspPlanning.setInformationMessage(infoPage, e
								.getLocalizedMessage((Locale[]) HspUtils.enumToArray(request.getLocales())),
								HspImgs.IMG_ERROR_MSG);
					} catch (HspRuntimeException e) {
						HspPlanning.setInformationMessage(infoPage, e
								.getLocalizedMessage((Locale[]) HspUtils.enumToArray(request.getLocales())),
								HspImgs.IMG_ERROR_MSG);
					} catch (Exception e) {
						// Any other exception is logged with its code and replaced by a generic
						// message.
						logger.warn("HSP-19501", e);
						HspPlanning.setInformationMessage(infoPage,
								HspMsgs.MSG_CANT_CHANGE_PU,
								HspImgs.IMG_ERROR_MSG);
					}
				}
			} else {
				HspPlanning.setInformationMessage(infoPage,
						HspMsgs.MSG_CANT_CHANGE_PU, HspImgs.IMG_ERROR_MSG);
			}

			response.sendRedirect(returnURL);
			return;
		} catch (Throwable t) {
			if (t != null) {
				logger.fine(t);
				if (HspPlanning != null) {
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t),
							request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg,
							HspImgs.IMG_ERROR_MSG);
				}

				// On an invalid session sSendTo already points to LogOn.jsp; for every other error
				// it points to the return page.
				if (sSendTo == null)
					sSendTo = response.encodeRedirectURL(sHTTPPrefix
							+ returnPage + sQueryString);
			}
			response.sendRedirect(sSendTo);
			return;
		}
	}

	/**
	 * Get Servlet information
	 * 
	 * @return java.lang.String
	 */
	public String getServletInfo() {
		return "Hyperion Change Planning Unit Servlet";
	}
}
