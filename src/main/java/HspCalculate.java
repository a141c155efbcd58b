/*
 * Launches a business rule for a plan type from a web request, collecting and checking its runtime
 * prompt values first, and always ends by redirecting the browser. Handle reads the launch
 * parameters and copies them into a query string that every redirect carries. It then branches on
 * the Action parameter: ValidateAllRTPValues checks submitted prompt values, CreateRTPFile writes
 * them to a per-user file, and otherwise the rule is prepared, its prompts filled and validated,
 * and run. Prompt state passes between pages through session properties keyed by a prefix plus the
 * calc object's string form, with validation errors under RTPValuesErrorMap. A single catch block
 * turns any Throwable into an information message and a redirect.
 */
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRParamCellRefPrompt;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPSecurityFilterer;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberForRTPException;
import com.brinera.planning.InvalidRTPValueException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspCalculate extends HspHttpServlet
{
	/**
	 * Shared logger: the run path logs prompt-setting failures at warning level under code
	 * HSP-19500, and the catch block logs every caught Throwable at fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Maps the page a request returns to onto the page id that receives the information message. A
	 * null page, BusinessRules.jsp and any unlisted page all give 17, while the workflow and
	 * Calculation Manager pages map to their constants; for example WFManageEmployee.jsp gives
	 * ENTER_DATA and WFSetExpenses.jsp gives SET_ASSUMPTIONS. Handle calls it once up front, and
	 * again after prompt values are set to undo the temporary switch to the prompt page.
	 */
	private int calcInfoPage(String returnPage, HyperionPlanningBean HspPlanning) {
		int infoPage;
		if (returnPage == null || "BusinessRules.jsp".equals(returnPage)) {
			infoPage = 17;
		} else if ("WFLaunchCalc.jsp".equals(returnPage)) {
			infoPage = HspConstants.LAUNCH_WF_CALC;
		} else if ("WFSetExpenses.jsp".equals(returnPage)) {
			infoPage = HspConstants.SET_ASSUMPTIONS;
		} else if ("CalcMgrRules.jsp".equals(returnPage)) {
			infoPage = HspConstants.CALC_MGR_RULES;
		} else if (returnPage == null && (!HspPlanning.isDimEditEnabled() || HspPlanning.isCalcEngineCalcManager())) {
			infoPage = HspConstants.CALC_MGR_RULES;
		} else if ("WFManageEmployee.jsp".equals(returnPage)) {
			infoPage = HspConstants.ENTER_DATA;
		} else {
			infoPage = 17;
		}
		return infoPage;
	}
	@Override
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
	{
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		String returnPage = null;
		String brPage = null;
		// CALC stays the message page only if something throws before calcInfoPage runs a few
		// lines below.
		int infoPage = HspConstants.CALC;
		String rtpPage = "RunTimePrompts.jsp";
		String cameFrom = null;
		String sCalcScript = "";
		String sPlanType = "";
		boolean runOnSave = false;
		HBRParam[] rtps = null;

		try
		{
			sHTTPPrefix = HspCSM.getBaseURL(request);
			sQueryString = HspCSM.getQueryString(request);
			// An absent query string becomes empty, so the later addParameter calls always start
			// from a String.
			if(sQueryString == null)
				sQueryString = "";

			// A caller may name its own prompt page; RunTimePrompts.jsp is used otherwise, and
			// RTPPopup.jsp replaces it later when a positive form id is present.
			String tempPage = request.getParameter("RTPPage");
			if(tempPage != null)
				rtpPage = tempPage;

			brPage = request.getParameter("ReturnPage");
			// The literal string "null" counts as missing, so brPage is never null after this line
			// and the equals checks on it below cannot throw.
			if (brPage == null || brPage.equals("null"))
				brPage = "BusinessRules.jsp";
			returnPage = brPage;
			infoPage = calcInfoPage(returnPage, HspPlanning);
			// For the Calculation Manager list page, the chosen plan type and rule type filters
			// ride along in the URL.
			if (brPage.equals("CalcMgrRules.jsp")) {
				String selectedPlanType = request.getParameter("SelectPlanType");
				if (selectedPlanType != null)
					sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", selectedPlanType);
				String inputTypeSelected = request.getParameter("SelectRuleType");
				if (inputTypeSelected != null)
					sQueryString = HspCSM.addParameter(sQueryString, "SelectRuleType", inputTypeSelected);
			}

			// On an invalid session sSendTo is set to the logon page before throwing. The catch
			// block keeps a non-null sSendTo, so the user lands on LogOn.jsp unless the cameFrom
			// request parameter names HspBusinessRulesBodyDirect.jsp, which replaces it with
			// RTPPopup.jsp.
			if(!HspPlanning.IsValid())
			{
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}
			String sLang = request.getParameter("Lang");
			// A Lang parameter swaps in the message bundle for that language for the rest of this
			// request; the literal "null" is ignored.
			if (sLang != null && !sLang.equals("null")) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}
			sCalcScript = request.getParameter("Calculate");
			sPlanType = request.getParameter("PlanType");
			String sCalcType = request.getParameter("CalcType");
			String sUseMru = request.getParameter("UseMru");
			// cameFrom holds the CF parameter. The separate cameFrom request parameter is read
			// directly further down and is a different value.
			cameFrom = request.getParameter("CF");
			String sFormId = request.getParameter("FORMID");
			String webGridIdentity = request.getParameter("GI");
			// -1 is the fallback passed for FORMID; only a positive id later selects the popup
			// prompt page.
			int formId = HspCSM.getIntegerFromString(sFormId, -1);
			String sViewType = request.getParameter("ViewType");
			String sWindowTitle = request.getParameter("WindowTitle");
			String sLabelOK = request.getParameter("LabelOK");
			String sLabelCancel = request.getParameter("LabelCancel");
			runOnSave = HspCSM.getBooleanFromString(request.getParameter("RunOnSave"), false);
            String RuleSourceFrom = request.getParameter("RuleSourceFrom");
            sQueryString = HspCSM.addParameter(sQueryString, "RuleSourceFrom",RuleSourceFrom);
			HspJS hspJS = HspPlanning.getHspJS();
			int sessionId = HspPlanning.getSessionId();
			String sTypePlusName = request.getParameter("TypePlusName");
			// TypePlusName holds plan type, calc type and rule name separated by spaces
			if (sTypePlusName != null && sTypePlusName.indexOf(" ") >= 0) {
				// Example: "1 2 My Rule" gives plan type "1", calc type "2" and rule "My Rule",
				// since everything after the second space is the rule name. With only one space,
				// as in "1 MyRule", the second indexOf returns -1 and substring throws. That
				// exception is ignored, leaving sPlanType already replaced but sCalcType and
				// sCalcScript as read from their own parameters.
				try {
					int lastIndex;
					sPlanType = sTypePlusName.substring(0, lastIndex = sTypePlusName.indexOf(" "));
					sCalcType = sTypePlusName.substring(lastIndex + 1, lastIndex = sTypePlusName.indexOf(" ", lastIndex + 1));
					sCalcScript = sTypePlusName.substring(lastIndex + 1);
				} catch (Exception ignore) {
				}
			}
			// RND gets a fresh random value, so each redirect URL built from this string differs
			// from the previous one.
			sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
			// The rule, plan type, calc type and view settings are copied forward, so whichever
			// page is redirected to receives the same launch parameters.
			sQueryString = HspCSM.addParameter(sQueryString, "Calculate", sCalcScript);
			sQueryString = HspCSM.addParameter(sQueryString, "PlanType", sPlanType);
			sQueryString = HspCSM.addParameter(sQueryString, "CalcType", sCalcType);
			sQueryString = HspCSM.addParameter(sQueryString, "UseMru", sUseMru);
			sQueryString = HspCSM.addParameter(sQueryString, "ViewType", sViewType);
			if (sWindowTitle != null)
			{
				sQueryString = HspUtils.addURLParameter(sQueryString, "WindowTitle", sWindowTitle);
			}
			if (sLabelOK != null)
			{
				sQueryString = HspUtils.addURLParameter(sQueryString, "LabelOK", sLabelOK);
			}
			if (sLabelCancel != null)
			{
				sQueryString = HspUtils.addURLParameter(sQueryString, "LabelCancel", sLabelCancel);
			}
			sQueryString = HspCSM.addParameter(sQueryString, "FORMID", sFormId);
			if (webGridIdentity != null)
			{
				sQueryString = HspCSM.addParameter(sQueryString, "GI", webGridIdentity);
			}
			// RunOnSave defaults to false and is added to the URL only when true.
			if (runOnSave) {
				sQueryString = HspCSM.addParameter(sQueryString, "RunOnSave", "true");
			}
			// Workflow pages need their own state in the URL: the launch page returns on tab 1,
			// and the expense and employee pages get their selections back.
			if (brPage.equals("WFLaunchCalc.jsp")) {
				sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", 1);
				sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", brPage);
			}
			if (brPage.equals("WFSetExpenses.jsp")) {
				sQueryString = HspCSM.addParameter(sQueryString, "Action", request.getParameter("Action"));
				sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", request.getParameter("selectedMemberId"));
				sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberIdSaved", request.getParameter("selectedMemberIdSaved"));
				sQueryString = HspCSM.addParameter(sQueryString, "selectedScenario", request.getParameter("selectedScenario"));
				sQueryString = HspCSM.addParameter(sQueryString, "selectedVersion", request.getParameter("selectedVersion"));
				sQueryString = HspCSM.addParameter(sQueryString, "selectedYear", request.getParameter("selectedYear"));
				sQueryString = HspCSM.addParameter(sQueryString, "Dim", request.getParameter("Dim"));
				sQueryString = HspCSM.addParameter(sQueryString, "effectivePeriod", request.getParameter("effectivePeriod"));
				sQueryString = HspCSM.addParameter(sQueryString, "isPaySub", request.getParameter("isPaySub"));
				sQueryString = HspCSM.addParameter(sQueryString, "fromServlet", "true");
			}
			if (brPage.equals("WFManageEmployee.jsp")) {
				sQueryString = HspCSM.addParameter(sQueryString, "actionDone", "true");
				sQueryString = HspCSM.addParameter(sQueryString, "Dim", request.getParameter("Dim"));
				sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", request.getParameter("selectedMemberId"));
				sQueryString = HspCSM.addParameter(sQueryString, "Action", request.getParameter("Action"));
			}


			/* When user click Validate All button on RTP page, this code will be executed
			 * All RTPs Prompt values will be validated
			 */
            String action = request.getParameter("Action");
			// This branch redirects and returns only when prompts are stored in the session and
			// the submitted value count equals their count. Otherwise control leaves the if/else
			// chain and continues into the normal launch path below.
			if (action != null && action.equals("ValidateAllRTPValues"))
			{
						int planType = -1;
						String launchedFrom = request.getParameter("cameFrom");
					    String ReturnPage = request.getParameter("ReturnPage");
					    String ruleParam = request.getParameter("RULES");
						String rtpValidateReturnPage = request.getParameter("RTPValidateReturnPage");
						String sRunOnSave=request.getParameter("RunOnSave");
						String RTPIndex = request.getParameter("RTPIndex");
						sFormId = request.getParameter("FORMID");
						String compositeGridIdentity = request.getParameter("CI");
						String[] rtpValues = request.getParameterValues("RTPValue");
						// Values go through removeDummyRTPValues before their count is compared
						// with the stored prompts.
						rtpValues = HspRTPUtils.removeDummyRTPValues(rtpValues);
						if (rtpValidateReturnPage == null || rtpValidateReturnPage.equals(""))
							rtpValidateReturnPage = "RunTimePrompts.jsp";
						String ruleName = request.getParameter("Calculate");
						sPlanType = request.getParameter("PlanType");
						sCalcType = request.getParameter("CalcType");
						sUseMru = request.getParameter("UseMru");
						// get the window caption parameters
						String sWindowCaption = request.getParameter("WindowTitle");
						String sOKCaption = request.getParameter("LabelOK");
						String sCancelCaption = request.getParameter("LabelCancel");
						// Remove the RTP error HashMap since we are about to populate it
						hspJS.removeSessionProperty("RTPValuesErrorMap", sessionId);
						if (sWindowTitle != null)
							sQueryString = HspUtils.addURLParameter(sQueryString, "WindowTitle", sWindowCaption);
						if (sLabelOK != null)
							sQueryString = HspUtils.addURLParameter(sQueryString, "LabelOK", sOKCaption);
						if (sLabelCancel != null)
							sQueryString = HspUtils.addURLParameter(sQueryString, "LabelCancel", sCancelCaption);
						if (sUseMru != null)
							sQueryString = HspCSM.substituteParameter(sQueryString, "UseMru", sUseMru);
						// The calc is rebuilt from request parameters. A missing or non-numeric
						// PlanType leaves the plan type unset, and the check below rejects it if
						// it is negative.
						HspFormCalc calc = new HspFormCalc();
						// validate the plan type
						if (sPlanType != null) {
							try {
								planType = Integer.parseInt(sPlanType);
								calc.setPlanType(planType);
							} catch (Exception ignore) {
							}
						}
						if (calc.getPlanType() < 0)
							throw new HspException("MSG_NO_PLAN_SPECIFIED");
						if (ruleName == null || ruleName.equals("null"))
							throw new HspException("MSG_NO_CALC");
						calc.setCalcName(ruleName);
						// A missing CalcType becomes 3, the type for which the normal launch path
						// fetches no prompts.
						calc.setCalcType(HspUtils.getIntegerFromString(sCalcType, 3));
						// Prompts wait under "RTPToBeValidated." plus the calc's string form;
						// without them no validation happens in this branch.
						HBRParam[] sessionRTPs=(HBRParam[])hspJS.getSessionProperties("RTPToBeValidated." + calc,sessionId);
						// The array has one slot per stored prompt. Each editable prompt's slot
						// starts with its default from getDefaultValue, and the array is saved
						// before validation, so the session holds defaults even when the submitted
						// count does not match. Prompts with read-write mode 2 keep a null slot
						// throughout.
						String[] sessionRTPValues=new String[sessionRTPs == null ? 0 : sessionRTPs.length];
						if (sessionRTPs!=null)
						{
							for(int loop1=0;loop1<sessionRTPs.length;loop1++)
							{
								if(sessionRTPs[loop1].getReadWriteMode()!=2)
								{
									String defaultValue = getDefaultValue(calc,sessionRTPs[loop1],session,loop1);
									sessionRTPValues[loop1]=defaultValue;
								}
							}
						}
						hspJS.setSessionProperty("ValidatedRTPValues." + calc, sessionRTPValues, sessionId);
						Map errorsMap = new HashMap();
						if ((sessionRTPs != null) && (rtpValues.length == sessionRTPs.length))	{
							for(int loop1=0;loop1<sessionRTPs.length;loop1++)
							{
								if(sessionRTPs[loop1].getReadWriteMode()!=2)
								{
									boolean result=false;
									String exceptionMessage = null;

									// Each editable prompt is set, its slot overwritten with the
									// submitted value and the whole array saved again, then
									// validated. Any exception becomes an entry in errorsMap keyed
									// by the prompt's localized text, so two prompts with the same
									// text share one key and only the later message survives.
									try {
										HspRTPUtils.setRTPValueOrDefault(sessionRTPs[loop1], rtpValues[loop1]);
										sessionRTPValues[loop1]=rtpValues[loop1];
										hspJS.setSessionProperty("ValidatedRTPValues." + calc, sessionRTPValues, sessionId);
										result=HspRTPUtils.validateRTPValue(sessionRTPs[loop1],rtpValues[loop1],planType,appName,hspJS,sessionId);
									} catch (Exception e) {
										exceptionMessage = e.getMessage();
										result = false;
										String promptText = getPromptText(sessionRTPs[loop1], HspMsgs);
										errorsMap.put(HspMsgs.getResource(promptText, true), exceptionMessage);
									}
									
								}
							}
							// With errors, the map is stored for the prompt page and
							// rtpsvaluesValid is false; with none, an all-valid message is set
							// instead. Both messages go to page 17.
							if (errorsMap != null && (errorsMap.size() > 0)) {
								hspJS.setSessionProperty("RTPValuesErrorMap", errorsMap, sessionId);
								HspPlanning.setInformationMessage(17,  HspMsgs.MSG_SOME_RTP_VALUES_INVALID, HspImgs.IMG_ERROR_MSG);
								sQueryString = HspCSM.addParameter(sQueryString, "Application",appName);
								sQueryString = HspCSM.addParameter(sQueryString, "RTPValidateAllAction", "RTPValidateAllActionDone");
								sQueryString = HspCSM.addParameter(sQueryString, "rtpsvaluesValid", "false");
								sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", request.getParameter("SelectPlanType"));
								sQueryString = HspCSM.addParameter(sQueryString, "SelectRuleType", request.getParameter("SelectRuleType"));
							} else {
								HspPlanning.setInformationMessage(17,  HspMsgs.MSG_ALL_RTPS_VALUES_VALID, HspImgs.IMG_INFO_MSG);
								sQueryString = HspCSM.addParameter(sQueryString, "Application",appName);
								sQueryString = HspCSM.addParameter(sQueryString, "rtpsvaluesValid", "true");
								sQueryString = HspCSM.addParameter(sQueryString, "RTPValidateAllAction", "RTPValidateAllActionDone");
								sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", request.getParameter("SelectPlanType"));
								sQueryString = HspCSM.addParameter(sQueryString, "SelectRuleType", request.getParameter("SelectRuleType"));
							}
							// The stored prompts are dropped, so another validation needs them to
							// be stored in the session again.
							hspJS.removeSessionProperty("RTPToBeValidated." + calc,sessionId);
							if(launchedFrom!=null)
								sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", launchedFrom);
							sQueryString = HspCSM.addParameter(sQueryString, "RTPIndex",RTPIndex);
							sQueryString = HspCSM.addParameter(sQueryString, "RunOnSave", sRunOnSave);
							sQueryString = HspCSM.addParameter(sQueryString, "FORMID", sFormId);
							sQueryString = HspCSM.addParameter(sQueryString, "CI", compositeGridIdentity);
							sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
							sQueryString = HspCSM.addParameter(sQueryString, "Calculate", ruleName);
							sQueryString = HspCSM.addParameter(sQueryString, "PlanType", sPlanType);
							sQueryString = HspCSM.addParameter(sQueryString, "CalcType", sCalcType);
							if(ReturnPage!=null)
								sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage",ReturnPage);
							if(ruleParam!=null)
								sQueryString = HspCSM.addParameter(sQueryString, "RULES",ruleParam);
							sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", request.getParameter("SelectPlanType"));
							sQueryString = HspCSM.addParameter(sQueryString, "SelectRuleType", request.getParameter("SelectRuleType"));
							sQueryString = HspCSM.addParameter(sQueryString, "preserveRTPValues", "true");
							// Redirects to RTPValidateReturnPage, which defaults to
							// RunTimePrompts.jsp when empty, with preserveRTPValues=true in the
							// URL.
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + rtpValidateReturnPage + sQueryString);
							response.sendRedirect(sSendTo);
							return;
						}
			}

			/* Create RTP File: the submitted prompt values are checked and written
			 * to <rule name>.xml in the user's RTP folder.
			 */

			else if (action != null && action.equals("CreateRTPFile"))
			{
				// A missing rtpFileName makes trim throw, and the outer catch turns that into an
				// error redirect.
				String rtpFileName=request.getParameter("rtpFileName");
				rtpFileName = rtpFileName.trim();
                String rtpValidateReturnPage = request.getParameter("RTPValidateReturnPage");
				String ruleName = request.getParameter("Calculate");
				sPlanType = request.getParameter("PlanType");
				sCalcType = request.getParameter("CalcType");
				String[] rtpValues = request.getParameterValues("RTPValue");
				rtpValues = HspRTPUtils.removeDummyRTPValues(rtpValues);
				HspFormCalc calc = new HspFormCalc();
				if (sPlanType != null) {
					try {
						int planType = Integer.parseInt(sPlanType);
						calc.setPlanType(planType);
					} catch (Exception ignore) {
					}
				}
				if (calc.getPlanType() < 0)
					throw new HspException("MSG_NO_PLAN_SPECIFIED");
				if (ruleName == null || ruleName.equals("null"))
					throw new HspException("MSG_NO_CALC");
				calc.setCalcName(ruleName);
				calc.setCalcType(HspUtils.getIntegerFromString(sCalcType, 3));
				HBRParam[] sessionRTPs=(HBRParam[])hspJS.getSessionProperties("RTPToBeValidated." + calc,sessionId);
                String[] sessionRTPValues=new String[sessionRTPs == null ? 0 : sessionRTPs.length];
				// When the counts match, each editable prompt's submitted value is saved in the
				// session so it is kept across the redirect.
				if (sessionRTPs!=null && (rtpValues.length == sessionRTPs.length))
				{
					for(int loop2=0;loop2<sessionRTPs.length;loop2++)
					{
						if(sessionRTPs[loop2].getReadWriteMode()!=2)
						{
							sessionRTPValues[loop2]=rtpValues[loop2];
							hspJS.setSessionProperty("ValidatedRTPValues." + calc, sessionRTPValues, sessionId);
						}
					}
				}
				sQueryString = HspCSM.addParameter(sQueryString, "preserveRTPValues", "true");

				PrintWriter pout = null;
				try
				{
					// The file is written only when prompts are stored and the counts match.
					// Otherwise the request just redirects back with no message set here.
					if ( (sessionRTPs!=null) && (rtpValues.length==sessionRTPs.length) )
					{

						// make sure that no required value is empty
						if ( emptyRTPValues(rtpValues, sessionRTPs) )
						{
							// you haven't chosen anything!
							HspPlanning.setInformationMessage(17,HspMsgs.MSG_EMPTY_RTP_VALUES,HspImgs.IMG_ERROR_MSG);
							sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + rtpValidateReturnPage + sQueryString);
							response.sendRedirect(sSendTo);
							return;
						}

                        //Apply security filtering, if necessary
                        HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(HspPlanning);
                        // Security filtering runs on the prompts and values before any value is
                        // applied.
                        secFilterer.filterRTPs(sessionRTPs, rtpValues);

						//Set the RTP values
						for (int loop1 = 0; loop1 < sessionRTPs.length; loop1++)
						{
							// A value rejected by setRTPValue aborts the file only for prompts
							// that have prompt text. The rethrown InvalidRTPValueException reaches
							// the generic catch below, which replaces the message with the
							// file-creation error. Prompts without prompt text are skipped, and
							// writing goes on.
							try
							{
								HspRTPUtils.setRTPValue(sessionRTPs[loop1], rtpValues[loop1], calc.getPlanType(), true, HspPlanning);
							}
							catch( InvalidMemberForRTPException ime )
							{
								HspPlanning.setInformationMessage(17, HspMsgs.MSG_RTP_FILE_CREATED, HspImgs.IMG_INFO_MSG);
								if ( sessionRTPs[loop1].getPromptText() != null )
								{
									throw new InvalidRTPValueException( sessionRTPs[loop1], rtpValues[loop1] );
								}
							}
							catch( InvalidRTPValueException irve)
							{
								HspPlanning.setInformationMessage(17, HspMsgs.MSG_RTP_FILE_CREATED, HspImgs.IMG_INFO_MSG);
								if ( sessionRTPs[loop1].getPromptText() != null ) {
									throw new InvalidRTPValueException( sessionRTPs[loop1], rtpValues[loop1] );
								}
							}
						}

						String userName=HspPlanning.getUser().getName();
						String hpInstanceLoc = HspUtils.getEPMPlanningInstanceLocation();
						if ( hpInstanceLoc != null )
						{
							// The file path is <instance location>/RTP/<user name>/<rule
							// name>.xml, with the folders created as needed.
							String rtpLocation = hpInstanceLoc + System.getProperty("file.separator") + "RTP" + System.getProperty("file.separator")+userName;
							File resourcesFolder = new File(rtpLocation);
							if (resourcesFolder != null)
							{
								resourcesFolder.mkdirs();
							}
							File file = new File(resourcesFolder, ruleName + ".xml");
							String folderPath = resourcesFolder.getCanonicalPath();
							// Canonical paths resolve any ".." in the rule name, so a name such as
							// "../x", whose file would sit outside the user's folder, is refused
							// with an error.
							if (!file.getCanonicalPath().startsWith(folderPath + File.separator))
								throw new HspException("MSG_ERROR_CREATING_RTP_FILE");
							if (file != null)
							{
								OutputStreamWriter basicStreamWriter = null;
								// Text is written through a buffer with the encoding that
								// XMLFormat reports.
								basicStreamWriter = new OutputStreamWriter(
										new FileOutputStream(file),
										XMLFormat.getXMLEncoding());
								BufferedWriter bufferedWriter = new BufferedWriter(
										basicStreamWriter);
								pout = new PrintWriter(bufferedWriter);
							}
						}


						// Format: the rule name on the first line, then one line per prompt as
						// name::"value"; for example, a prompt named Entity with value E1 gives
						// Entity::"E1". Date prompts (type 9) store the integer from
						// getRTPDateValue instead of the submitted text, and a null prompt yields
						// an empty line.
						pout.write(ruleName);
						pout.write("\n");
						for(int loop1 = 0; loop1 < sessionRTPs.length; loop1++ ) {
							HBRParam rtp = sessionRTPs[loop1];
							if ( rtp != null )
							{
								String rtpName = rtp.getName();
								String rtpValue = rtpValues[loop1];
								if ( (rtp.type == 2) || ( rtp.type == 1 ) || (rtp.type == 3) || (rtp.type == 8) )
								{
									pout.write(rtpName + "::" + "\"" + rtpValue + "\"");
								}
								else if ( rtp.type == 9 ) {
								    int intValue = HspUtils.getRTPDateValue(HspPlanning, rtpValue);
									pout.write(rtpName + "::" + "\"" + intValue + "\"");
								}
								else
									pout.write(rtpName + "::" + "\"" + rtpValue + "\"");
							}
							pout.write("\n");
						}
						pout.flush();
						HspPlanning.setInformationMessage(17,HspMsgs.MSG_RTP_FILE_CREATED,HspImgs.IMG_INFO_MSG);
					}
				}
				catch(IOException ioe)
				{
					// I/O failures set the error message and are rethrown to the outer catch,
					// which redirects to the return page rather than the prompt page. Any other
					// exception only sets the message and falls through to the prompt-page
					// redirect.
					HspPlanning.setInformationMessage(17,HspMsgs.MSG_ERROR_CREATING_RTP_FILE,HspImgs.IMG_ERROR_MSG);
					throw ioe;
				}
				catch(Exception e)
				{
					HspPlanning.setInformationMessage(17,HspMsgs.MSG_ERROR_CREATING_RTP_FILE,HspImgs.IMG_ERROR_MSG);
					//ignore it
				}
				finally
				{
					// Closing in finally releases the file even when writing fails; pout is still
					// null if the file was never opened.
					if (pout != null)
						pout.close();
				}
				sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + rtpValidateReturnPage + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			}

			//remove if the user have previously validated the rtp prompt values
			hspJS.removeSessionProperty("RTPValuesErrorMap", sessionId);
			HspFormCalc calc = new HspFormCalc();
			// validate the plan type
			int sPlanTypeInt = -1;
			// Setting -1 first means a missing or non-numeric PlanType fails the check below.
			calc.setPlanType(sPlanTypeInt);
			if (sPlanType != null) {
				try {
					sPlanTypeInt = Integer.parseInt(sPlanType);
					calc.setPlanType(sPlanTypeInt);
				} catch (Exception ignore) {
				}
			}
			if (calc.getPlanType() < 0)
				throw new HspException("MSG_NO_PLAN_SPECIFIED");
			if (sCalcScript == null || sCalcScript.equals("null"))
				throw new HspException("MSG_NO_CALC");
			// Show the plan type and rule name in the progress display
			try {
				// The progress label only affects display, so a missing cube or any other failure
				// here is ignored.
				HspCube cube = HspPlanning.getCubeByPlanType(sPlanTypeInt);
				session.setAttribute("PROGRESS_DISPLAY_NAME", cube.getPlanTypeName() + " - <b>" + sCalcScript + "</b>");
			} catch (Exception ignore) {
			}
			calc.setCalcName(sCalcScript);
			calc.setCalcType(HspUtils.getIntegerFromString(sCalcType, 3));

			// Calc type 3 runs without prompts, so rtps stays null for it.
			rtps = (calc.getCalcType() != 3) ? HspPlanning.getRTPs(calc) : null;
			// get the RTP defaults from the grid's context members
			if ("true".equalsIgnoreCase(sUseMru)) {
				// When UseMru is "true" in any letter case, prompt values come from the context
				// members of the grid named by GI.
				HspRTPUtils.setRTPValues(rtps, HspPlanning.getContextMembers(webGridIdentity), calc.getPlanType(), HspPlanning);
			}
			// Always set the hidden RTPs to launch value, regardless of the useMRU value.
			HspRTPUtils.setHiddenValues(rtps, calc.getPlanType(), HspPlanning, null, -1);
			// If the hidden prompts fail validateHiddenRtps, the run stops with MSG_HIDDEN_VARS
			// before any page is shown.
			if( !HspRTPUtils.validateHiddenRtps(rtps) ) {
				throw new HspRuntimeException("MSG_HIDDEN_VARS");
			}

			if( HspRTPUtils.containsVisibleRTPs(rtps) ) {
				// Visible prompts need user values. A count that differs from the prompts' count
				// raises an exception, which the catch block reports.
				String[] rtpValues = request.getParameterValues("RTPValue");
				rtpValues = HspRTPUtils.removeDummyRTPValues(rtpValues);
				if (rtpValues == null || rtpValues.length == 0) {
					// No values submitted yet: show the prompt page, as a popup when launched from a form
					if (formId > 0)
						rtpPage = "RTPPopup.jsp";
					sSendTo = sHTTPPrefix + rtpPage + sQueryString;
					response.sendRedirect(sSendTo);
					return;
				} else if (rtpValues.length != rtps.length) {
					throw new RuntimeException("The RTP values submitted are incompatable with the actual RTPs.");
				} else if (!returnPage.equals("WFSetExpenses.jsp") && !returnPage.equals("WFManageEmployee.jsp")) {
				returnPage = rtpPage;
				infoPage = 17;
				}
				//Keep the submitted RTP values in the session
				String[] sessionRTPValues=new String[rtps.length];
				if (rtps!=null && (rtpValues.length==rtps.length))
				{
					for(int loop2=0;loop2<rtps.length;loop2++)
					{
						if(rtps[loop2].getReadWriteMode()!=2)
						{
							sessionRTPValues[loop2]=rtpValues[loop2];
							hspJS.setSessionProperty("ValidatedRTPValues." + calc, sessionRTPValues, sessionId);
						}
					}
				}
                //Apply security filtering, if necessary
                HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(HspPlanning);
                secFilterer.filterRTPs(rtps, rtpValues);

               // Validation mirrors the Validate All branch: each editable prompt is set and
               // checked, and each failure adds its message under the prompt's localized text.
               Map errorsMap = new HashMap();
               for(int loop3=0;loop3<rtps.length;loop3++)
				{
					if(rtps[loop3].getReadWriteMode()!=2)
					{
						boolean result=false;

						try {
							HspRTPUtils.setRTPValueOrDefault(rtps[loop3], rtpValues[loop3]);
							sessionRTPValues[loop3]=rtpValues[loop3];
							result=HspRTPUtils.validateRTPValue(rtps[loop3],rtpValues[loop3],calc.getPlanType(),appName,hspJS,sessionId);
						} catch (Exception e) {
							String exceptionMessage = e.getMessage();
							result = false;
							String promptText = getPromptText(rtps[loop3], HspMsgs);
							errorsMap.put(HspMsgs.getResource(promptText, true), exceptionMessage);
						}

					}
				}
               // Any failure stores the map and redirects back to the validation return page with
               // the same parameters the Validate All branch sends, so the rule does not run.
               if (errorsMap != null && (errorsMap.size() > 0)) {

                    hspJS.setSessionProperty("RTPValuesErrorMap", errorsMap, sessionId);
        			String launchedFrom = request.getParameter("cameFrom");
					String ReturnPage = request.getParameter("ReturnPage");
				    String ruleParam = request.getParameter("RULES");
					String rtpValidateReturnPage = request.getParameter("RTPValidateReturnPage");
					String sRunOnSave=request.getParameter("RunOnSave");
					String RTPIndex = request.getParameter("RTPIndex");
					sFormId = request.getParameter("FORMID");
					String compositeGridIdentity = request.getParameter("CI");
					rtpValues = request.getParameterValues("RTPValue");
					rtpValues = HspRTPUtils.removeDummyRTPValues(rtpValues);
					if (rtpValidateReturnPage == null || rtpValidateReturnPage.equals(""))
						rtpValidateReturnPage = "RunTimePrompts.jsp";
					String ruleName = request.getParameter("Calculate");
					sPlanType = request.getParameter("PlanType");
					sCalcType = request.getParameter("CalcType");
					sUseMru = request.getParameter("UseMru");
					// get the window caption parameters
					String sWindowCaption = request.getParameter("WindowTitle");
					String sOKCaption = request.getParameter("LabelOK");
					String sCancelCaption = request.getParameter("LabelCancel");

					HspPlanning.setInformationMessage(17,  HspMsgs.MSG_SOME_RTP_VALUES_INVALID, HspImgs.IMG_ERROR_MSG);
					sQueryString = HspCSM.addParameter(sQueryString, "Application",appName);
					sQueryString = HspCSM.addParameter(sQueryString, "RTPValidateAllAction", "RTPValidateAllActionDone");
					sQueryString = HspCSM.addParameter(sQueryString, "rtpsvaluesValid", "false");
					sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", request.getParameter("SelectPlanType"));
					sQueryString = HspCSM.addParameter(sQueryString, "SelectRuleType", request.getParameter("SelectRuleType"));
					hspJS.removeSessionProperty("RTPToBeValidated." + calc,sessionId);
					if(launchedFrom!=null)
						sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", launchedFrom);
					sQueryString = HspCSM.addParameter(sQueryString, "RTPIndex",RTPIndex);
					sQueryString = HspCSM.addParameter(sQueryString, "RunOnSave", sRunOnSave);
					sQueryString = HspCSM.addParameter(sQueryString, "FORMID", sFormId);
					sQueryString = HspCSM.addParameter(sQueryString, "CI", compositeGridIdentity);
					sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
					sQueryString = HspCSM.addParameter(sQueryString, "Calculate", ruleName);
					sQueryString = HspCSM.addParameter(sQueryString, "PlanType", sPlanType);
					sQueryString = HspCSM.addParameter(sQueryString, "CalcType", sCalcType);
					if(ReturnPage!=null)
						sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage",ReturnPage);
					if(ruleParam!=null)
						sQueryString = HspCSM.addParameter(sQueryString, "RULES",ruleParam);
					sQueryString = HspCSM.addParameter(sQueryString, "SelectPlanType", request.getParameter("SelectPlanType"));
					sQueryString = HspCSM.addParameter(sQueryString, "SelectRuleType", request.getParameter("SelectRuleType"));
                  	sQueryString = HspCSM.addParameter(sQueryString, "preserveRTPValues", "true");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + rtpValidateReturnPage + sQueryString);
					response.sendRedirect(sSendTo);
					return;
              	}

				// Values are now applied for the run. An InvalidMemberForRTPException always stops
				// it, while an InvalidRTPValueException stops it only for prompts with prompt
				// text; both are logged at warning level first.
				for(int loop1=0;loop1<rtps.length;loop1++)
				{
					try {
						HspRTPUtils.setRTPValue(rtps[loop1], rtpValues[loop1], calc.getPlanType(), true, HspPlanning);
					} catch ( InvalidMemberForRTPException ime ) {
						logger.warn("HSP-19500", ime);
						throw new InvalidRTPValueException(rtps[loop1], rtpValues[loop1]);
					} catch ( InvalidRTPValueException irve ) {
						logger.warn("HSP-19500", irve);
						if ( rtps[loop1].getPromptText() != null ) {
							throw new InvalidRTPValueException( rtps[loop1], rtpValues[loop1] );
                        }
					}
				}
				// All values are set, so the original return page and its message page are
				// restored.
				returnPage = brPage;
				infoPage = calcInfoPage(returnPage, HspPlanning);
			}


			// runCalcScript receives the calc and its filled prompts; true means success.
			if( HspPlanning.runCalcScript(calc,rtps) )
			{
				// Saved prompt values are dropped, so the next launch of this rule starts without
				// them.
				hspJS.removeSessionProperty("ValidatedRTPValues." + calc, sessionId);
				sQueryString = HspCSM.addParameter(sQueryString, "RANRULE","true");
				sQueryString = HspCSM.addParameter(sQueryString, "cameFrom",request.getParameter("cameFrom"));
				int notForPage = -1;
				if (cameFrom != null && cameFrom.length() > 0) {
					// From a task, the plan type and rule name go back in the URL, and a
					// Calculation Manager return is swapped for BusinessRules.jsp on page 17.
					if (cameFrom.equals(HspMsgs.LABEL_TASK)) {
						sQueryString = HspCSM.addParameter(sQueryString, "PlanType",sPlanType);
						sQueryString = HspCSM.addParameter(sQueryString, "RuleName", sCalcScript);
						if (returnPage != null && returnPage.equals("CalcMgrRules.jsp")) {
							returnPage = "BusinessRules.jsp";
							infoPage = 17;
						}
					} else if (cameFrom.equals(HspMsgs.LABEL_MENU_ITEM)) {
						// From a menu item, a popup return sends the message to ENTER_DATA, with
						// 17 passed as notForPage to the four-argument setInformationMessage.
						if (returnPage.equals("RTPPopup.jsp")) {
							infoPage = HspConstants.ENTER_DATA;
							notForPage = 17;
						} else if (returnPage.equals("BusinessRules.jsp"))
							infoPage = 17;
						sQueryString = HspCSM.addParameter(sQueryString, "RANRULE","true");
						sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", returnPage);
					}
				}
				// No success message is set when the cameFrom request parameter is
				// HspBusinessRulesBodyDirect.jsp.
				if(request.getParameter("cameFrom") == null || !"HspBusinessRulesBodyDirect.jsp".equals(request.getParameter("cameFrom"))){
					if (notForPage == -1)
						HspPlanning.setInformationMessage(infoPage, sCalcScript + HspMsgs.MSG_CALC_SUCCESSFUL, HspImgs.IMG_INFO_MSG);
					else
						HspPlanning.setInformationMessage(infoPage, sCalcScript + HspMsgs.MSG_CALC_SUCCESSFUL, HspImgs.IMG_INFO_MSG, notForPage);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
				response.sendRedirect(sSendTo);
				return;
			}
			else
			{
				// A false result from a menu item redirects back with RANRULE=false and a general
				// error message. From anywhere else it throws, so the catch block reports it.
				if (cameFrom != null && cameFrom.length() > 0 && cameFrom.equals(HspMsgs.LABEL_MENU_ITEM)) {
					infoPage = HspConstants.ENTER_DATA;
					HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_INVALID_CALC_GENERAL + " " + sCalcScript, HspImgs.IMG_INFO_MSG);
					sQueryString = HspCSM.addParameter(sQueryString, "RANRULE","false");
					sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", returnPage);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
					response.sendRedirect(sSendTo);
					return;
				}
				else
					throw new HspException("MSG_INVALID_CALC_GENERAL");
			}
		}
		catch(Throwable t)
		{
			// returnPage is null only when something threw before it was first set; brPage may
			// then be null as well.
			if (returnPage == null)
				returnPage = brPage;
			if (returnPage != null && returnPage.equals("CalcMgrRules.jsp")) {
				if (cameFrom != null && cameFrom.length() > 0 && cameFrom.equals(HspMsgs.LABEL_TASK)) {
					returnPage = "BusinessRules.jsp";
					infoPage = 17;
				}
			}
			// A query string of at most one character, such as an empty one, is rebuilt from the
			// request.
			if(sQueryString == null || sQueryString.length() <= 1)
				sQueryString = HspCSM.getQueryString(request);
            sQueryString = HspCSM.addParameter(sQueryString, "preserveRTPValues", "true");

			// RANRULE=false is added for menu-item launches and when CF is absent or empty. Task
			// launches get the plan type and rule name instead, and any other CF value adds
			// neither.
			if (cameFrom != null && cameFrom.length() > 0) {
				if (cameFrom.equals(HspMsgs.LABEL_MENU_ITEM)) {
					sQueryString = HspCSM.addParameter(sQueryString, "RANRULE","false");
				}
				else if (cameFrom.equals(HspMsgs.LABEL_TASK)) {
					sQueryString = HspCSM.addParameter(sQueryString, "PlanType",sPlanType);
					sQueryString = HspCSM.addParameter(sQueryString, "RuleName", sCalcScript);
				}
			}
			else
				sQueryString = HspCSM.addParameter(sQueryString, "RANRULE","false");

			if(t != null)
			{
				logger.fine(t);
				if(HspPlanning != null)
				{
					if (cameFrom != null && cameFrom.length() > 0 && cameFrom.equals(HspMsgs.LABEL_MENU_ITEM))
					{
						infoPage = HspConstants.ENTER_DATA;
						sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", returnPage);
					}
					else if(request.getParameter("cameFrom") != null && request.getParameter("cameFrom").equals("HspBusinessRulesBodyDirect.jsp")){
					    sQueryString = HspCSM.addParameter(sQueryString, "RANRULE","false");
					    sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", request.getParameter("cameFrom"));
					    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "RTPPopup.jsp" + sQueryString);
					}
					// A Throwable that is not an Exception is wrapped, so getExceptionMessage can
					// localize it using the request's locales.
					String errMsg = HspCSM.getExceptionMessage(t instanceof Exception ? (Exception)t : new Exception(t), request.getLocales());
					// A max-wait-time timeout is shown as information, not as an error. The
					// redirect is made by setting status 302 and the Location header directly,
					// then returning without reaching sendRedirect.
					if (errMsg.startsWith(HspMsgs.MSG_EXCEED_MAX_WAIT_TIME)) {
						HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_INFO_MSG);
						response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
						String newLocn = sSendTo;
						response.setHeader("Location",newLocn);
						return;
					}
					else
						HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}
				// With no target chosen yet, the user goes to returnPage; if HspPlanning is null,
				// no message is set.
				if(sSendTo == null)
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
			}
			response.sendRedirect(sSendTo);
			return;
		}
	}
	public String getServletInfo()
	{
		return "Hyperion Business Rules Servlet";
	}

	/**
	 * Cell reference prompts (type 10) and member range prompts (type 11) use fixed message keys;
	 * every other prompt uses its own prompt text. Handle looks the result up with getResource to
	 * key its error map.
	 */
	private String getPromptText(HBRParam rtp, HspBaseMsgs HspMsgs)
	{
		String promptText;
		if( rtp.type == 10 ) {
			promptText = HspMsgs.MSG_CELL_REF_PROMPT;
		} else
			if( rtp.type == 11 ) {
				promptText = HspMsgs.MSG_MEMBER_RANGE_PROMPT;
			} else {
				promptText = rtp.getPromptText();
			}
		return promptText;
	}
	/* Check whether any RTP value is empty where a missing value isn't allowed.
	 */
    private boolean emptyRTPValues( String[] rtpValues, HBRParam[] sessionRTPs )
    {
        // A null array, or a count that differs from the prompts' count, returns false, so callers
        // check counts themselves, as Handle does before calling.
        if ( (rtpValues != null) && (rtpValues.length == sessionRTPs.length) )
        {
            for (int i = 0; i < rtpValues.length; i++)
            {
				HBRParam rtp = sessionRTPs[i];
                String rtpValue = rtpValues[i];
                //Types 2, 1, 3 and 8 may stay empty when missing values are allowed
				if (rtpValue.equals(""))  {
					    // The check stops at the first offending value; for example, an empty type
					    // 5 value returns true even when its allowMissing is set.
					    if ( !((rtp.type == 2 || rtp.type == 1 || rtp.type == 3 || rtp.type == 8) & rtp.allowMissing) ) {
                            return true;
					}				
				}
            }
        }
        return false;
    }

	/* Parse through the rtp value submitted and set it to cellReference/memberRange
	 * Since the values are dependent, we have to split the string and set it to
	 * individual prompt values.
	 */
    private void parseRTPCellRefValues( HBRParam rtp, String rtpValue )
    {
   		String token = "";
   		HBRParamCellRefPrompt[] cellRefPrompt = rtp.getPrompts();
		if( cellRefPrompt.length > 0 ) {
			if( rtp.type == 10 ) {
				token = "->";
	   		} else if( rtp.type == 11 ) {
				token = ",";
			}
			// StringTokenizer treats every character of the delimiter as a separator, so for type
			// 10 both '-' and '>' split the text: "Jan->Actual" gives "Jan" and "Actual", with the
			// empty piece between them skipped. For other types the delimiter is empty and the
			// whole value becomes one token.
			StringTokenizer cellRefVal = new StringTokenizer(rtpValue, token);
			// Tokens fill the prompts in order; extra tokens are ignored, and leftover prompts
			// keep their selection.
			for( int i = 0; i < cellRefPrompt.length && cellRefVal.hasMoreTokens(); i++ ) {
				cellRefPrompt[i].setSelected( cellRefVal.nextToken() );
      		}
		}
    }

	/**
	 * Chooses the value to show for one prompt: its launch value when useLaunchValue is set, else
	 * the value saved at RTPIndex in the session attribute "ValidatedRTPValues." plus the calc,
	 * else HspRTPUtils.getRTPValueOrDefault. The result, null for a null prompt, is passed through
	 * HspUtils.nullToEmpty.
	 */
	private String getDefaultValue(HspFormCalc calc,HBRParam rtp,HttpSession session,int RTPIndex)
	{
		String defaultValue=null;
		String sessionRTPValue=null;
		if(rtp!=null)
		{
			String[] validatedRTPvalues=(String[])session.getAttribute("ValidatedRTPValues."+calc);
			// An index of -1 skips the saved values; the loop reads the same RTPIndex entry on
			// each pass.
			if(validatedRTPvalues!=null && RTPIndex!=-1)
			{
				for(String validatedRTPvalue : validatedRTPvalues)
					sessionRTPValue=validatedRTPvalues[RTPIndex];

			}
			if (rtp.useLaunchValue)
				defaultValue=rtp.launchValue;
			else
				if(sessionRTPValue!=null)
					defaultValue=sessionRTPValue;
				else
				defaultValue=HspRTPUtils.getRTPValueOrDefault(rtp);
		}
		defaultValue=HspUtils.nullToEmpty(defaultValue);
		return defaultValue;
	}
}
