/*
 * Processes a posted create, modify, delete or cancel request for user-defined attributes (UDAs)
 * of one dimension, then redirects the browser back to the page that posted it. Handle reads
 * FROM_WHICH_PAGE to choose the message slot and return page, checks the planning session, parses
 * ACTION, Dim, tab and member parameters, and applies any UDA change through the planning bean. It
 * then picks a branch from the dimension and the originating page and builds that page's query
 * string with HspCSM.addParameter before redirecting. Any throwable is logged and stored on the
 * bean as an error message, and the user is sent back with a rebuilt query string.
 * resetQueryString builds a fresh query string for the calendar pages.
 */
import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspUDA;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *             Servlet class to manage UDAs - creates, modifies or deletes
 */
public class HspUDAManagement extends HspHttpServlet {
    /**
     * Shared by all requests and used only in the catch block of Handle, where every failure is
     * logged before the error redirect.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
	/**
	 *             Called when the servlet is started or reloaded
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Nothing else is prepared here; the only field in the class is the static logger, so each
		// request works entirely with local variables.
		super.init(config);
	}

	/**
	 *             Previous action from external properties page occurred which was either adding, modifying or deleting one or more UDAs - process and return to properties page 
	 */
	@Override
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {

		// Both start as null and are set at the top of the try block; the catch block reuses them,
		// so an error redirect carries whatever prefix had been obtained before the failure.
		String sSendTo = null;
		String sHTTPPrefix = null;
		// Starts empty and collects parameters as each branch appends to the incoming request's
		// query string; several branches throw it away and rebuild it from null instead.
		String sQueryString = "";
		// Decides which page's message slot receives an error in the catch block; it stays
		// CREATE_MEMBER unless the originating page matches one of the names below or the session
		// check fails.
		int infoPage = HspConstants.CREATE_MEMBER;
		String action = null;
		// Both start at -1 so the catch block still has a value when the failure happens before
		// the parameters are parsed.
		int dimId = -1;
		int selectedMemberId = -1;
		// Mode strings of the scenario, version, period and year dialogs; each is read only in the
		// branch for its own dialog and sent back so that dialog reopens in the same mode.
		String scenarioAction = null;
		String versionAction = null;
		String periodAction = null;
		String editYearAction = null;
		String editAccountAction = null;
		String editEntityAction = null;

		// Names the JSP that posted the form and drives the message slot, the return page and
		// which redirect branch runs; equals is called on it straight away, so the parameter has
		// to be present.
		String fromWhichPage = request.getParameter("FROM_WHICH_PAGE");

		// An unrecognised page name leaves infoPage at CREATE_MEMBER, and both calendar variants
		// share the CREATE_TIME_PERIOD slot.
		if (fromWhichPage.equals("MemberPropEdit.jsp"))
			infoPage = HspConstants.CREATE_MEMBER;
		else if (fromWhichPage.equals("AddCurrency.jsp"))
			infoPage = HspConstants.CREATE_CURRENCY;
		else if (fromWhichPage.equals("EditCurrency.jsp"))
			infoPage = HspConstants.EDIT_CURRENCY;
		else if (fromWhichPage.equals("CreateScenario.jsp"))
			infoPage = HspConstants.CREATE_SCENARIO;
		else if (fromWhichPage.equals("CreateVersion.jsp"))
			infoPage = HspConstants.CREATE_VERSION;
		else if (fromWhichPage.equals("AddEditCalendar.jsp") || fromWhichPage.equals("AltAddEditCalendar.jsp"))
			infoPage = HspConstants.CREATE_TIME_PERIOD;
		else if (fromWhichPage.equals("EditYear.jsp"))
			infoPage = HspConstants.EDIT_YEAR;
		// Used by the generic redirect after the action chain and by the error redirect; it only
		// changes, to LogOn.jsp, when the session check fails.
		String returnPage = fromWhichPage;

		// Both default to 0 and are forwarded only on the member properties page paths and the
		// generic error path.
		int selectedTab = 0;
		int tabPosition = 0;

		try {
			// The incoming query string is normalised from null to an empty string because later
			// code both appends to it and concatenates it into the redirect URL.
			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString == null)
				sQueryString = "";

			// The logon slot and page are set before the throw, so the catch block stores
			// MSG_INVALID_SESSION under LOGON and redirects to LogOn.jsp rather than to the
			// originating page.
			if (!HspPlanning.IsValid()) {
				infoPage = HspConstants.LOGON;
				returnPage = "LogOn.jsp";
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// Optional language switch; the literal text "null" is treated the same as a missing
			// parameter, and the replacement message bundle is only a local reassignment for this
			// request.
			String sLang = request.getParameter("Lang");
			if (sLang != null && !sLang.equals("null"))
				HspMsgs = HspCSM.getHspMsgs(session, sLang);

			// Get parameters
			action = request.getParameter("ACTION");
			
			// Tab and tab position default to 0 when the parameters give no value.
			selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
			tabPosition = HspCSM.getIntegerFromString(request.getParameter("tabPosition"), 0);
			// Dim and selectedMemberId default to 255; a Dim still equal to 255 after parsing
			// aborts with IllegalArgumentException, which the catch block turns into an error
			// redirect back to the originating page.
			dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
			selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
			if (dimId == 255)
				throw new IllegalArgumentException();

			// ACTION must be present because equals is called on it. Each of createUDA, modifyUDA,
			// deleteUDA and cancelUDA ends in its own redirect and return; any other value falls
			// through to the generic redirect near the end of the try block.
			if (action.equals("createUDA")) { // Create new UDA

				/*
				 * A UDA can be created from the Member Properties page as well as from the
				 * currency, scenario, version, calendar and year dialogs.
				 */
				String udaValue = request.getParameter("selectedUDAName");

				// Duplicate check by dimension and value: creating the same name twice on one
				// dimension makes the second request throw DuplicateObjectException, so nothing is
				// added and the catch block shows the error on the originating page.
				HspUDA uda = HspPlanning.getUDA(dimId, udaValue);
				if (uda != null)
				    throw new DuplicateObjectException(udaValue);

				// Only the dimension and the value are set on the new UDA before it is handed to
				// addUDA.
				uda = new HspUDA();
				uda.setDimId(dimId);
				uda.setUdaValue(udaValue);

				HspPlanning.addUDA(uda);
												
				/*
				 * Create UDA from within Add Currency dialog
				 */
				if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("AddCurrency.jsp")) {
					// The redirect branches match both the dimension constant and the originating
					// page; a pair that matches none, for example the currency dimension posted
					// from MemberPropEdit.jsp, takes the member properties fallback at the end of
					// the chain. The flags below report to the reopened dialog that a UDA was just
					// created.
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
					// DONE=false is passed as one ready-made pair through the single-argument form
					// of addParameter rather than as a name and a value.
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					// encodeRedirectURL lets the servlet container add the session id to the URL
					// when it needs to. The return that follows stops the generic redirect at the
					// end of the try block; a second sendRedirect on a committed response throws
					// IllegalStateException.
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
					
				} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) { /*create udas from within edit currency page*/
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");

					// CURRENCYID, defaulting to 255, goes back as MEMBERID so the edit page
					// reloads the same currency.
					int currencyId = -1;
					currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);

					sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionScenario && fromWhichPage.equals("CreateScenario.jsp")) {
					// The scenario dialog gets its own SCENARIOACTION mode as ACTION instead of
					// createUDA, plus the scenario id as MEMBERID and a freshly re-read
					// selectedMemberId, both with a default of 255.
					scenarioAction = request.getParameter("SCENARIOACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", scenarioAction);
					sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					int sScenarioId = -1;
					sScenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sScenarioId);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateScenario.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionVersion && fromWhichPage.equals("CreateVersion.jsp")) {
					// Same shape as the scenario branch, using VERSIONACTION and VERSIONID for the
					// version dialog.
					versionAction = request.getParameter("VERSIONACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", versionAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					int sVersionId = -1;
					sVersionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sVersionId);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateVersion.jsp" + sQueryString);
					response.sendRedirect(sSendTo);

					return;
				} else if ((dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AddEditCalendar.jsp")) || (dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AltAddEditCalendar.jsp"))) {
					// Calendar branch for both calendar pages. oldMemberName is forwarded only on
					// the path that carries explicit start and end periods.
					periodAction = request.getParameter("PERIODACTION");
					HspCSM.getBooleanFromString(request.getParameter("PERIODINVOKEFIRST"), false);
					HspCSM.getBooleanFromString(request.getParameter("PERIODDONEFLAG"), false);
					String oldMemberName = request.getParameter("PERIODOLDMEMBERNAME");
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

					int firstChildId = 0;
					int lastChildId = 0;
					
					// Both period ids default to 255. If either one is exactly 0 the query string
					// is reset; otherwise a fresh query with both periods is sent. With
					// pStartPeriod=0 and pEndPeriod=12 the reset path runs; with both parameters
					// missing the ids are 255 and 255, and the second path sends sStartPeriod=255.
					firstChildId = HspCSM.getIntegerFromString(request.getParameter("pStartPeriod"), 255);
					lastChildId = HspCSM.getIntegerFromString(request.getParameter("pEndPeriod"), 255);

					if (firstChildId == 0 || lastChildId == 0) {

						// resetQueryString drops everything collected so far, including the
						// request's own query string and the selectedMemberId added just above,
						// but it receives selectedMemberId as an argument, so the id still reaches
						// the page.
						sQueryString = resetQueryString(sQueryString, periodAction, dimId, selectedMemberId, "0", 0, false, appName);
						sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isSibling"), false)));
						sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false)));

						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
						sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
						// Redirects to fromWhichPage itself, which the branch condition limits to
						// one of the two calendar pages.
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + fromWhichPage + sQueryString);
						response.sendRedirect(sSendTo);

						return;
					} else {

						// Restarts from null rather than from the request's query string, so only
						// the parameters listed below are sent; the calendar pages receive the
						// mode under the key Action in this casing, and Dim is the fixed literal
						// shown.
						sQueryString = null;
						sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
						sQueryString = HspCSM.addParameter(sQueryString, "Action", periodAction);
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
						sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);
						sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
						sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
						sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
						sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

						// The branch condition guarantees one of these two names, so sSendTo is
						// always set before the redirect.
						if (fromWhichPage.equals("AddEditCalendar.jsp")) {
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddEditCalendar.jsp" + sQueryString);
						} else if (fromWhichPage.equals("AltAddEditCalendar.jsp")) {
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AltAddEditCalendar.jsp" + sQueryString);
						}
						response.sendRedirect(sSendTo);
						return;
					}
				} else if (dimId == HspConstants.kDimensionYear && fromWhichPage.equals("EditYear.jsp")) {
					// The year dialog gets EDITYEARACTION as ACTION and the re-read
					// selectedMemberId; no MEMBERID or DONE pair is sent.
					editYearAction = request.getParameter("EDITYEARACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", editYearAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditYear.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else {

					// Fallback back to the member properties page with that page's own mode from
					// CURRENTPAGEACTION, the current tab and tab position. The parameter must be
					// present because equals is called on it.
					String currentPageAction = request.getParameter("CURRENTPAGEACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", currentPageAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
					sQueryString = HspCSM.addParameter(sQueryString, "tabPosition", tabPosition);
					sQueryString = HspCSM.addParameter(sQueryString, "hideUDAModifyDiv", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "createUDA");
					if (currentPageAction.equals("EDIT")) {
					}
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				}
			} else if (action.equals("modifyUDA")) { // Modify existing UDA

				// selectedUDAId defaults to -1; when no UDA is found for the id, nothing is
				// changed and the redirect still happens without an error message.
				String modifiedUdaValue = request.getParameter("selectedUDAName");
				int selectedUDAId = HspCSM.getIntegerFromString(request.getParameter("selectedUDAId"), -1);

				HspUDA savedUda = HspPlanning.getUDA(selectedUDAId);

				if (savedUda != null) {
					// The new value and the dimension are set on the object returned by
					// cloneForUpdate, and that object, not savedUda, is passed to modifyUDA.
					HspUDA uda = (HspUDA)savedUda.cloneForUpdate();
				    uda.setUdaValue(modifiedUdaValue);
					uda.setDimId(dimId);

					HspPlanning.modifyUDA(uda);
				}
								
				// Redirects mirror the create branch but leave out hideUDAModifyDiv and UDAAction,
				// except for the member properties fallback, which sends UDAAction=modifyUDA.
				if (dimId == HspConstants.kDimensionScenario && fromWhichPage.equals("CreateScenario.jsp")) {
					scenarioAction = request.getParameter("SCENARIOACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", scenarioAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					int sScenarioId = -1;
					sScenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sScenarioId);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateScenario.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionVersion && fromWhichPage.equals("CreateVersion.jsp")) {
					versionAction = request.getParameter("VERSIONACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", versionAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					int sVersionId = -1;
					sVersionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sVersionId);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateVersion.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if ((dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AddEditCalendar.jsp")) || (dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AltAddEditCalendar.jsp"))) {
					// Same calendar logic as in create: either a reset query string with the
					// sibling and alternate flags, or a fresh query carrying explicit start and
					// end periods, here without the UDA flags.
					periodAction = request.getParameter("PERIODACTION");
					HspCSM.getBooleanFromString(request.getParameter("PERIODINVOKEFIRST"), false);
					HspCSM.getBooleanFromString(request.getParameter("PERIODDONEFLAG"), false);
					String oldMemberName = request.getParameter("PERIODOLDMEMBERNAME");
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

					int firstChildId = 0;
					int lastChildId = 0;
					
					firstChildId = HspCSM.getIntegerFromString(request.getParameter("pStartPeriod"), 255);
					lastChildId = HspCSM.getIntegerFromString(request.getParameter("pEndPeriod"), 255);

					if (firstChildId == 0 || lastChildId == 0) {

						// Reset path, as in the create branch; selectedMemberId survives only
						// because it is passed to resetQueryString.
						sQueryString = resetQueryString(sQueryString, periodAction, dimId, selectedMemberId, "0", 0, false, appName);
						sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isSibling"), false)));
						sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false)));

						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + fromWhichPage + sQueryString);
						response.sendRedirect(sSendTo);

						return;
					} else {

						// Fresh query from null, so only these parameters reach the calendar page.
						sQueryString = null;
						sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
						sQueryString = HspCSM.addParameter(sQueryString, "Action", periodAction);
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
						sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);
						sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
						sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

						if (fromWhichPage.equals("AddEditCalendar.jsp")) {
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddEditCalendar.jsp" + sQueryString);
						} else if (fromWhichPage.equals("AltAddEditCalendar.jsp")) {
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AltAddEditCalendar.jsp" + sQueryString);
						}
						response.sendRedirect(sSendTo);
						return;
					}
				} else if (dimId == HspConstants.kDimensionYear && fromWhichPage.equals("EditYear.jsp")) {
					// The year dialog returns with its own mode and member id, as in the create
					// branch but without the UDA flags.
					editYearAction = request.getParameter("EDITYEARACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", editYearAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditYear.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("AddCurrency.jsp")) {
					// Returning to the add currency dialog echoes modifyUDA as ACTION along with
					// Dim, tab 1 and DONE=false.
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
					
				} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) {
					// The edit currency dialog also gets CURRENCYID back as MEMBERID so it reloads
					// the same currency.
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");

					int currencyId = -1;
					currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);

					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else {

					// The member properties fallback reports the modification through
					// UDAAction=modifyUDA.
					String currentPageAction = request.getParameter("CURRENTPAGEACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", currentPageAction);
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "modifyUDA");
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
					sQueryString = HspCSM.addParameter(sQueryString, "tabPosition", tabPosition);
					if (currentPageAction.equals("EDIT")) {
					}
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				}
			} else if (action.equals("deleteUDA")) { // Delete existing UDA
				
				// selectedUDAId may list several ids; parseNamesFromString splits it into a
				// Vector. A missing parameter leaves udaIds null, so the loop is skipped and only
				// the redirect happens.
				String selectedUDAIds = request.getParameter("selectedUDAId");
				Vector udaIds = null;
				if (selectedUDAIds != null) {
					udaIds = HspCSM.parseNamesFromString(selectedUDAIds, true);
				}
				for (int pos = 0 ; udaIds != null && pos < udaIds.size() ; pos++) {

					// A null entry maps to -1. A non-numeric entry makes Integer.parseInt throw
					// NumberFormatException into the catch block: UDAs earlier in the list are
					// already deleted and later ones are not.
					String udaIdStr = (String)udaIds.elementAt(pos);

					int udaId = -1;
					if (udaIdStr != null)
						udaId = Integer.parseInt(udaIdStr);

					// Ids with no matching UDA are skipped silently.
					HspUDA uda = HspPlanning.getUDA(udaId);

					if (uda != null) {
						HspPlanning.deleteUDA(uda);
					}
				}
								
				// Delete redirects carry no UDA flags; the add currency and first edit currency
				// paths send ACTION=deleteUDA without Dim, and the member properties fallback
				// sends UDAAction=deleteUDA.
				if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("AddCurrency.jsp")) {
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
					
				} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) {
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");

					int currencyId = -1;
					currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);

					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionScenario && fromWhichPage.equals("CreateScenario.jsp")) {
					// The scenario dialog gets its mode, scenario id and member id back with
					// DONE=false, as after a create.
					scenarioAction = request.getParameter("SCENARIOACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", scenarioAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					int sScenarioId = -1;
					sScenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sScenarioId);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateScenario.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionVersion && fromWhichPage.equals("CreateVersion.jsp")) {
					// Same for the version dialog, using VERSIONACTION and VERSIONID.
					versionAction = request.getParameter("VERSIONACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", versionAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					int sVersionId = -1;
					sVersionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sVersionId);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateVersion.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;

				} else if ((dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AddEditCalendar.jsp")) || (dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AltAddEditCalendar.jsp"))) {
					// Calendar return after a delete follows the same start and end period rule as
					// the other actions.
					periodAction = request.getParameter("PERIODACTION");
					HspCSM.getBooleanFromString(request.getParameter("PERIODINVOKEFIRST"), false);
					HspCSM.getBooleanFromString(request.getParameter("PERIODDONEFLAG"), false);
					String oldMemberName = request.getParameter("PERIODOLDMEMBERNAME");
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

					int firstChildId = 0;
					int lastChildId = 0;
					
					firstChildId = HspCSM.getIntegerFromString(request.getParameter("pStartPeriod"), 255);
					lastChildId = HspCSM.getIntegerFromString(request.getParameter("pEndPeriod"), 255);

					if (firstChildId == 0 || lastChildId == 0) {

						// Reset path; the sibling and alternate flags come from the request and
						// default to false.
						sQueryString = resetQueryString(sQueryString, periodAction, dimId, selectedMemberId, "0", 0, false, appName);
						sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isSibling"), false)));
						sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false)));

						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + fromWhichPage + sQueryString);
						response.sendRedirect(sSendTo);
						return;

					} else {

						// Fresh query string carrying the explicit period ids and the application
						// name.
						sQueryString = null;
						sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
						sQueryString = HspCSM.addParameter(sQueryString, "Action", periodAction);
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
						sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);
						sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
						sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

						if (fromWhichPage.equals("AddEditCalendar.jsp")) {
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddEditCalendar.jsp" + sQueryString);
						} else if (fromWhichPage.equals("AltAddEditCalendar.jsp")) {
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AltAddEditCalendar.jsp" + sQueryString);
						}
						response.sendRedirect(sSendTo);
						return;
					}
				} else if (dimId == HspConstants.kDimensionYear && fromWhichPage.equals("EditYear.jsp")) {
					// The year dialog returns with its mode and member id only.
					editYearAction = request.getParameter("EDITYEARACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", editYearAction);
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditYear.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) {
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);

					int currencyId = -1;
					currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);

					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else {

					// Member properties fallback; the order of parameters differs from the create
					// and modify fallbacks, but the same keys are sent plus UDAAction=deleteUDA.
					String currentPageAction = request.getParameter("CURRENTPAGEACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
					sQueryString = HspCSM.addParameter(sQueryString, "tabPosition", tabPosition);
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", currentPageAction);
					if (currentPageAction.equals("EDIT")) {
					}
					sQueryString = HspCSM.addParameter(sQueryString, "UDAAction", "deleteUDA");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				}			
				
			} else if (action.equals("cancelUDA")) {

				// Cancel changes nothing through the planning bean; it only sends the user back to
				// the originating dialog in its current state.
				dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
				selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
				scenarioAction = request.getParameter("SCENARIOACTION");
				versionAction = request.getParameter("VERSIONACTION");


				// The add currency dialog reopens on tab 1 with DONE=false and no ACTION.
				if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("AddCurrency.jsp")) {
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddCurrency.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
					
				} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) {
					// CURRENCYID goes back as MEMBERID so the edit page reloads the same currency.
					int currencyId = -1;
					currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
					sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					response.sendRedirect(sSendTo);

					return;
				} else if (dimId == HspConstants.kDimensionScenario && fromWhichPage.equals("CreateScenario.jsp")) {
					// The scenario dialog reopens in its SCENARIOACTION mode with the scenario id;
					// no DONE pair is sent on cancel.
					int sScenarioId = -1;
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", scenarioAction);
					sScenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sScenarioId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateScenario.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionVersion && fromWhichPage.equals("CreateVersion.jsp")) {
					// Same for the version dialog with VERSIONACTION and VERSIONID.
					int sVersionId = -1;
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", versionAction);
					sVersionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sVersionId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateVersion.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if ((dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AddEditCalendar.jsp")) || (dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AltAddEditCalendar.jsp"))) {
					// Unlike the other actions, cancel sends invokeFirst=true to the calendar page
					// and keeps the request's own query string instead of resetting it.
					periodAction = request.getParameter("PERIODACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "Action", periodAction);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isSibling"), false)));
					sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false)));

					sSendTo = response.encodeRedirectURL(sHTTPPrefix + fromWhichPage + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else if (dimId == HspConstants.kDimensionYear && fromWhichPage.equals("EditYear.jsp")) {
					// The year dialog reopens with its mode and member id on tab 1.
					editYearAction = request.getParameter("EDITYEARACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", editYearAction);
					selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditYear.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else {

					// Member properties fallback with no UDAAction, since nothing was changed.
					String currentPageAction = request.getParameter("CURRENTPAGEACTION");
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
					sQueryString = HspCSM.addParameter(sQueryString, "tabPosition", tabPosition);
					sQueryString = HspCSM.addParameter(sQueryString, "ACTION", currentPageAction);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				}			

			}

			// Reached only when ACTION matches none of the four known values; the user returns to
			// the originating page with Dim, member id and tab appended to the request's query
			// string.
			sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
			sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
			sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);

			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);

		} catch (Throwable t) {
			if (t != null) {
                // Every failure is logged at fine level. When the bean exists, the query string is
                // rebuilt from scratch and the error message is stored; when it is null, the
                // redirect below reuses the query string built before the failure.
                logger.fine(t);
				if (HspPlanning != null) {
					sQueryString = null;

					// Chooses the mode to send back as ACTION. Only AddEditCalendar.jsp maps to
					// PERIODACTION here; AltAddEditCalendar.jsp falls to CURRENTPAGEACTION,
					// although both calendar pages also get Action=PERIODACTION below.
					if (dimId == HspConstants.kDimensionScenario && fromWhichPage.equals("CreateScenario.jsp")) {
						action = request.getParameter("SCENARIOACTION");
					} else if (dimId == HspConstants.kDimensionVersion && fromWhichPage.equals("CreateVersion.jsp")) {
						action = request.getParameter("VERSIONACTION");
					} else if (dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AddEditCalendar.jsp")) {
						action = request.getParameter("PERIODACTION");
					} else if (dimId == HspConstants.kDimensionYear && fromWhichPage.equals("EditYear.jsp")) {
						action = request.getParameter("EDITYEARACTION");
					} else {
						action = request.getParameter("CURRENTPAGEACTION");
					}
					// Values are concatenated as they are. dimId and selectedMemberId hold
					// whatever had been parsed at the time of the failure, or -1 if parsing had
					// not run; a version dialog failure with VERSIONACTION=ADD starts with
					// ACTION=ADD.
					sQueryString = "?Application=" + appName + "&ACTION=" + action + "&Dim=" + dimId + "&selectedMemberId=" + selectedMemberId;

					// Per-dialog extras mirror the success redirects so the same dialog reopens:
					// member ids, tab 1 and DONE=false for the dialogs that expect them, or the
					// tab and tab position for the member properties page.
					if (dimId == HspConstants.kDimensionVersion && fromWhichPage.equals("CreateVersion.jsp")) {
						int sVersionId = -1;
						sVersionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sVersionId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					} else if (dimId == HspConstants.kDimensionScenario && fromWhichPage.equals("CreateScenario.jsp")) {
						int sScenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sScenarioId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					} else if ((dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AddEditCalendar.jsp")) || (dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AltAddEditCalendar.jsp"))) {
						periodAction = request.getParameter("PERIODACTION");
						sQueryString = HspCSM.addParameter(sQueryString, "Action", periodAction);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isSibling"), false)));
						sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false)));
						sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "true");
					} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) {
						int currencyId = -1;
						currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
					} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("AddCurrency.jsp")) {
						sQueryString = HspCSM.addParameter(sQueryString, "DONE=false");
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					} else if (dimId == HspConstants.kDimensionYear && fromWhichPage.equals("EditYear.jsp")) {
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
					} else {
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
						sQueryString = HspCSM.addParameter(sQueryString, "tabPosition", tabPosition);
					}

					// A throwable that is not an Exception is wrapped so getExceptionMessage can
					// build text for the request's locales. The message is stored in the infoPage
					// slot with the error image, where the page shown after the redirect can
					// display it.
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}
			}
			// The error redirect always goes to returnPage, which is the originating page or
			// LogOn.jsp after a failed session check.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			response.sendRedirect(sSendTo);
			return;
		}
	}

	public String getServletInfo() {
		// Fixed description string returned to the servlet container.
		return "Hyperion UDA Management Servlet";
	}

	/*
	 * Reset query String with new one
	 */
	private String resetQueryString(String queryString, String action, int dimId, int selectedMemberId, String searchName, int searchQualifier, boolean done, String sApplication) {

		// The queryString argument is never read; the result always holds exactly Action, Dim,
		// selectedMemberId, searchName, searchQualifier, DONE and Application, in that order. The
		// callers in Handle pass "0", 0 and false, which gives searchName=0, searchQualifier=0 and
		// DONE=false.
		queryString = null;
		queryString = HspCSM.addParameter(queryString, "Action", action);
		queryString = HspCSM.addParameter(queryString, "Dim", dimId);
		queryString = HspCSM.addParameter(queryString, "selectedMemberId", selectedMemberId);
		queryString = HspCSM.addParameter(queryString, "searchName", searchName);
		queryString = HspCSM.addParameter(queryString, "searchQualifier", searchQualifier);
		// DONE is built as one ready-made pair, so done=false yields the same DONE=false text used
		// in Handle.
		queryString = HspCSM.addParameter(queryString, "DONE=" + done);
		queryString = HspCSM.addParameter(queryString, "Application", sApplication);

		return queryString;
	}
	
}
