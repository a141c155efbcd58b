/*
 * Launches calculation rules and refreshes the rule list's filters. For ACTION=Launch it copies
 * the rule, plan type, display and form parameters into the query string and builds an
 * HspFormCalc. It then gets the runtime prompts (RTPs) from the planning bean and fills their
 * hidden values. If visible prompts have no submitted values, it redirects to a prompt page;
 * otherwise it applies them and runs the rule. A successful run clears the validated-RTP session
 * property, posts a success message and redirects to the return page. Any other action echoes the
 * selected plan type, rule type and access flag back to CalcMgrRules.jsp. Failures are caught,
 * logged, reported and redirected with preserveRTPValues, except a max-wait-time message, which
 * returns early.
 */
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberForRTPException;
import com.brinera.planning.InvalidRTPValueException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspFormCalc;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspCalcMgrServlet extends HspHttpServlet {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/** Initializes the servlet.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// No setup beyond the base servlet's.
		super.init(config);

	}

	/**
	 * This method is called by the HSPHTTPServlet base class with a subset of
	 * objects that we need.
	 * 
	 * @param request
	 * @param response
	 */
	@Override
	protected void Handle(HspHttpServletRequest request,
			HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs,
			String appName) throws IOException {

		// Declared outside the try so the catch block can see a target already chosen, such as the
		// LogOn.jsp redirect.
		String sSendTo = null;

		String sHTTPPrefix = null;
		String sQueryString = null;
		int infoPage = HspConstants.CALC_MGR_RULES;

		String action = null;
		String ruleName = null;
		String sPlanType = null;
		String sCalcType = null;

		// Used only in the catch block, to send a failed ValidateRTPValue request back to the
		// prompt page.
		String rtpValidateReturnPage = "RunTimePrompts.jsp";
		String launchedFrom = "HspBusinessRulesBodyDirect.jsp";

		try {
			// See if a language was specified
			String sLang = request.getParameter("Lang");
			if (sLang != null && !sLang.equals("null")) // are we changing
														// languages?
				HspMsgs = HspCSM.getHspMsgs(session, sLang);

			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString == null)
				sQueryString = "";

			// check to see if we have valid context
			if (!HspPlanning.IsValid()) // no
			{
				// infoPage and sSendTo must be set before the throw, since the catch block only
				// builds a CalcMgrRules.jsp target when sSendTo is still empty.
				infoPage = HspConstants.LOGON; // switch to logon page
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION"); // redirect
																		// to
																		// logon
																		// page
			}

			// Needed only after a successful run, to drop this session's validated RTP values.
			HspJS hspJS = HspPlanning.getHspJS();
			int sessionId = HspPlanning.getSessionId();

			String CalcMgrRulePlanType = request
					.getParameter("CalcMgrRulePlanType");
			String CalcMgrRuleType = request.getParameter("CalcMgrRuleType");
			String CalcMgrRuleName = request.getParameter("CalcMgrRuleName");
			// Copied to variables declared outside the try so the catch block can put them into
			// the ValidateRTPValue redirect.
			ruleName = CalcMgrRuleName;
			sPlanType = CalcMgrRulePlanType;
			sCalcType = CalcMgrRuleType;

			action = request.getParameter("ACTION");

			String inputTypeSelected = request.getParameter("InputTypeSelected");

			// Compared ignoring case, so "launch" also runs a rule; any other value, or none,
			// takes the filter branch.
			if (action != null && action.equalsIgnoreCase("Launch")) {
				// Stays -1 when the plan type is missing or not an integer, which makes the plan
				// check below throw MSG_NO_PLAN_SPECIFIED.
				int sPlanTypeInt = -1;

				String sUseMru = request.getParameter("UseMru");

				// Forwarded in the query string and used as the key for the context members when
				// UseMru is true.
				String webGridIdentity = request
						.getParameter("GI"); // grab this just in
											// case

				String returnPage = "CalcMgrRules.jsp";
				String brPage = "CalcMgrRules.jsp";
				String sFormId = request.getParameter("FORMID");
				// -1 is the fallback; only a positive form id switches the prompt page to
				// RTPPopup.jsp.
				int formId = HspCSM.getIntegerFromString(sFormId, -1);
				
				String rtpPage = "RunTimePrompts.jsp";
				String cameFrom = request.getParameter("CF");
				String sViewType = request
				.getParameter("ViewType");
				String sWindowTitle = request.getParameter("WindowTitle");
				String sLabelOK = request.getParameter("LabelOK");
				String sLabelCancel = request.getParameter("LabelCancel");
				boolean runOnSave = HspCSM.getBooleanFromString(request.getParameter("RunOnSave"), false);
				

				// This query string is shared by the prompt-page redirect, the success redirect
				// and the catch block, so every page after it gets the same rule and display
				// parameters.
				sQueryString = HspCSM.substituteParameter(sQueryString, "RND",
						Double.toString(Math.random()));
				sQueryString = HspCSM.addParameter(sQueryString, "Calculate",
						CalcMgrRuleName);
				sQueryString = HspCSM.addParameter(sQueryString, "PlanType",
						CalcMgrRulePlanType);
				sQueryString = HspCSM.addParameter(sQueryString, "CalcType",
						CalcMgrRuleType);
				sQueryString = HspCSM.addParameter(sQueryString,
						"UseMru", sUseMru);
				
				sQueryString = HspCSM.addParameter(sQueryString,
						"ViewType", sViewType);
				sQueryString = HspUtils.addURLParameter(sQueryString,
						"WindowTitle", sWindowTitle);
				sQueryString = HspUtils.addURLParameter(sQueryString,
						"LabelOK", sLabelOK);
				sQueryString = HspUtils.addURLParameter(sQueryString,
						"LabelCancel", sLabelCancel);

				sQueryString = HspCSM.addParameter(sQueryString,
						"FORMID", sFormId);
				sQueryString = HspCSM.addParameter(sQueryString,
						"ReturnPage", returnPage);
				sQueryString = HspCSM.addParameter(sQueryString,
						"SelectPlanType", CalcMgrRulePlanType);
				sQueryString = HspCSM.addParameter(sQueryString,
						"SelectRuleType", inputTypeSelected);

				// Added only when present, so pages after this one see no empty GI parameter.
				if (webGridIdentity != null)
					sQueryString = HspCSM.addParameter(sQueryString,
							"GI", webGridIdentity); // and
													// forward
													// it on

				 if (runOnSave) sQueryString = HspCSM.addParameter(sQueryString,
						 		"RunOnSave", "true");

				HspFormCalc calc = new HspFormCalc();
				// Set to -1 first so that a parse failure leaves a negative plan type for the
				// check below.
				calc.setPlanType(sPlanTypeInt);
				if (CalcMgrRulePlanType != null) {
					try {
						sPlanTypeInt = Integer.parseInt(CalcMgrRulePlanType);
						calc.setPlanType(sPlanTypeInt);
					} catch (Exception e) {
					}
				}

				if (calc.getPlanType() < 0) {
					throw new HspException("MSG_NO_PLAN_SPECIFIED");
				}

				// throw error if we don't have a valid calculation
				if (CalcMgrRuleName == null || CalcMgrRuleName.equals("null")) {
					throw new HspException("MSG_NO_CALC");
				}

				try {
					HspPlanning.getCubeByPlanType(sPlanTypeInt);
				} catch (Exception e) {
				}

				calc.setCalcName(CalcMgrRuleName);
				// A missing CalcMgrRuleType defaults to 3, the type for which no RTPs are fetched.
				calc.setCalcType(HspUtils.getIntegerFromString(CalcMgrRuleType,
						3));

				// RTPs will be null for calc type 3
				HBRParam[] rtps = (calc.getCalcType() == 3) ? null
						: HspPlanning.getRTPs(calc);

				// set the RTP values from the context members when UseMru is
				// requested
				if ("true".equalsIgnoreCase(sUseMru)) {
					// Fills the prompts from the context members of the grid named by GI, using
					// the calc's plan type.
					HspRTPUtils.setRTPValues(rtps, HspPlanning
							.getContextMembers(webGridIdentity), calc
							.getPlanType(), HspPlanning);
				}

				// set the values of the hidden RTPs
				HspRTPUtils.setHiddenValues(rtps, calc.getPlanType(),
						HspPlanning, null, -1);

				// Throws MSG_HIDDEN_VARS when the hidden values just set do not pass validation.
				if (!HspRTPUtils.validateHiddenRtps(rtps)) {
					throw new HspRuntimeException(
							"MSG_HIDDEN_VARS");
				}

				// if there are visible RTPs, either ask for their values or
				// apply the submitted ones
				if (HspRTPUtils.containsVisibleRTPs(rtps)) {
					// One RTPValue per prompt, matched to rtps by position.
					String[] rtpValues = request
							.getParameterValues("RTPValue");

					// Remove the Dummy RTP value.
					rtpValues = HspRTPUtils
							.removeDummyRTPValues(rtpValues);

					// No submitted values means the user has not been prompted yet: redirect to
					// the prompt page and stop before running the rule.
					if (rtpValues == null || rtpValues.length == 0) {

						// check to see if this is a run-rule, from a form
						if (formId > 0) {
							rtpPage = "RTPPopup.jsp";
						}
						sSendTo = sHTTPPrefix + rtpPage + sQueryString;
						response.sendRedirect(sSendTo);
						return;
					} else {
						// Values are paired with prompts by index, so a count mismatch is rejected
						// outright, e.g. 2 values for 3 prompts.
						if (rtpValues.length != rtps.length)
							throw new RuntimeException(
									"The RTP values submitted are incompatable with the actual RTPs.");

						if (returnPage.equals("WFSetExpenses.jsp")
								|| returnPage.equals("WFManageEmployee.jsp"))
							;
						else {
							// While values are applied, returnPage and infoPage hold the prompt
							// page's values; returnPage goes back to CalcMgrRules.jsp afterwards,
							// but infoPage stays 17.
							returnPage = rtpPage;
							infoPage = 17;
						}
						int loop1 = 0;
						for (; loop1 < rtps.length; loop1++)
						{
							
							try
							{
								
							 
							HspRTPUtils.setRTPValue(rtps[loop1],
									rtpValues[loop1], calc.getPlanType(), true,
									HspPlanning);
							}catch(InvalidMemberForRTPException ime)
							{
								// Rethrown as InvalidRTPValueException carrying the prompt whose
								// value was rejected, so the message can name it.
								throw new InvalidRTPValueException(
										rtps[loop1]);
							}
						}

						returnPage = brPage;
					}
				}

				if (HspPlanning.runCalcScript(calc, rtps)) {
					// The property key is "ValidatedRTPValues." followed by the calc's string
					// form.
					hspJS
							.removeSessionProperty("ValidatedRTPValues."
									+ calc, sessionId);
					sQueryString = HspCSM.addParameter(sQueryString, "RANRULE", "true");

					// -1 means the success message carries no page exclusion; any other value goes
					// to the five-argument setInformationMessage.
					int notForPage = -1;

					// calc ran okay, give feedback, then return home
					if (cameFrom != null && cameFrom.length() > 0) {
						// cameFrom is compared with label text from HspMsgs, which a Lang
						// parameter can replace with another language's bundle.
						if (cameFrom.equals(HspMsgs.LABEL_TASK)) {
							sQueryString = HspCSM.addParameter(sQueryString,
									"PlanType", CalcMgrRulePlanType);
							sQueryString = HspCSM.addParameter(sQueryString,
									"RuleName", CalcMgrRuleName);
						} else if (cameFrom.equals(HspMsgs.LABEL_MENU_ITEM)) {
							if (returnPage.equals("RTPPopup.jsp")) {
								infoPage = HspConstants.ENTER_DATA;
								notForPage = 17;
							} else if (returnPage.equals("CalcMgrRules.jsp")) {
								infoPage = HspConstants.CALC_MGR_RULES;
							}

							sQueryString = HspCSM.addParameter(sQueryString,
									"RANRULE", "true");
							sQueryString = HspCSM.addParameter(sQueryString,
									"ReturnPage", returnPage);
						}
					}

					// Both branches post the rule name followed by MSG_CALC_SUCCESSFUL; they
					// differ only in passing notForPage.
					if (notForPage == -1) {
						HspPlanning.setInformationMessage(infoPage,
								CalcMgrRuleName
										+ HspMsgs.MSG_CALC_SUCCESSFUL,
								HspImgs.IMG_INFO_MSG);
					} else {
						HspPlanning.setInformationMessage(infoPage,
								CalcMgrRuleName
										+ HspMsgs.MSG_CALC_SUCCESSFUL,
								HspImgs.IMG_INFO_MSG, notForPage);
					}

					sSendTo = response.encodeRedirectURL(sHTTPPrefix
							+ returnPage + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else
				{
					// runCalcScript returned false without throwing, which is reported as a
					// general calculation failure.
					throw new HspException("MSG_INVALID_CALC_GENERAL");
				}

			}
			else
			{
				// retrieve the selected parameter values and return to the
				// rules page

				int planTypeId = HspCSM.getIntegerFromString(
						request.getParameter("SelectedPlanType"), 255);
				// 255 is both the fallback and a rejected value, so a missing, unparseable or
				// literal 255 plan type throws and ends in the catch block's CalcMgrRules.jsp
				// redirect.
				if (planTypeId == 255)
					throw new IllegalArgumentException();
				sQueryString = HspCSM.addParameter(sQueryString,
						"SelectPlanType", planTypeId);

				// Rule type falls back to 4 when missing; no value is rejected here.
				int ruleType = HspCSM.getIntegerFromString(
						request.getParameter("SelectedRuleType"), 4);
				sQueryString = HspCSM.addParameter(sQueryString,
						"SelectRuleType", ruleType);

				// Only the presence of the parameter counts, e.g. SelectAccessType= with no value
				// still yields true.
				boolean isLaunchable = (request.getParameter("SelectAccessType") != null);
				sQueryString = HspCSM.addParameter(sQueryString,
						"SelectAccessType", String.valueOf(isLaunchable));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "CalcMgrRules.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
			}
		} // try
		catch (Throwable t) {
			// check to see if we have an exception

			if (t != null) {
				// Every caught throwable is logged at fine before any message is posted.
				logger.fine(t);
				if (HspPlanning != null) {
					String errMsg = HspCSM.getExceptionMessage(
							(t instanceof Exception) ? (Exception) t : new Exception(t),
							request.getLocales());
					// A max-wait-time failure is shown as information, not as an error. The
					// redirect is a 302 with a hand-set Location header, and the early return
					// skips preserveRTPValues and the sendRedirect below.
					if (errMsg.startsWith(HspMsgs.MSG_EXCEED_MAX_WAIT_TIME)) {
						HspPlanning.setInformationMessage(infoPage, errMsg,
								HspImgs.IMG_INFO_MSG);
						response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix
								+ "CalcMgrRules.jsp" + sQueryString);
						String newLocn = sSendTo;
						response.setHeader("Location", newLocn);
						return;
					} else {
						HspPlanning.setInformationMessage(infoPage, errMsg,
								HspImgs.IMG_ERROR_MSG);
					}

				}
				// Added on every error path except the max-wait-time return, so the page reached
				// next can keep the entered prompt values.
				sQueryString = HspCSM.addParameter(sQueryString,
						"preserveRTPValues", "true");

				// if we were validating a RTP value we want to go to the
				// RTP page with Value of RTPValueValid as false and
				// Action as RTPValueValidationDone

				if (action != null
						&& action
								.equals("ValidateRTPValue")) {
					// Rebuilds the rule parameters from the copies taken before the failure, so
					// the prompt page reopens the same rule, plan type and calc type.
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"RND", Double.toString(Math.random()));
					sQueryString = HspCSM.addParameter(sQueryString,
							"Calculate", ruleName);
					sQueryString = HspCSM.addParameter(sQueryString,
							"PlanType", sPlanType);
					sQueryString = HspCSM.addParameter(sQueryString,
							"CalcType", sCalcType);
					sQueryString = HspCSM.addParameter(sQueryString,
							"Action", "RTPValueValidationDone");
					sQueryString = HspCSM.addParameter(sQueryString,
							"RTPValueValid", "false");
					sQueryString = HspCSM.addParameter(sQueryString,
							"cameFrom", launchedFrom);
					// The target is RunTimePrompts.jsp, and cameFrom tells it the request came
					// from HspBusinessRulesBodyDirect.jsp.
					sSendTo = response.encodeRedirectURL(sHTTPPrefix
							+ rtpValidateReturnPage + sQueryString);

				}
				// A target set earlier, such as LogOn.jsp, is kept; otherwise errors return to
				// CalcMgrRules.jsp with the accumulated query string.
				if (sSendTo == null || sSendTo.length() <= 0) {
					sSendTo = response.encodeRedirectURL(sHTTPPrefix
							+ "CalcMgrRules.jsp" + sQueryString);
				}
			}
			response.sendRedirect(sSendTo);
		}
	}

	public String getServletInfo() {
		return "Hyperion Planning Calculation Manager Handler Servlet";
	}

}
