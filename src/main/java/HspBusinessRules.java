/*
 * Runs a calculation for a form, or sends the user to its run-time prompts, and answers with a
 * redirect. After a session check, RULES selects DEFAULT (-1), CURRENCY (-2) or a numeric rule id
 * that getFormCalc loads. Default and currency rules run a form-level script. Other rules gather
 * prompt values and fill the hidden ones, then either run at once or redirect with ShowRTP=true so
 * the page can prompt. A pageRef of JobMonitor.jsp short-cuts to storing the chosen running rule
 * in the session. Every error becomes an information message prefixed with the rule name.
 */
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.sql.HspFormCalc;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspBusinessRules extends HspHttpServlet {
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
		String sQueryString = "";
		int formId = -1;
		String page = null;
		String param = null;
		
		// Both success and error messages are stored under BUSINESS_RULES, except the running-rule
		// case, which uses HBR_MONITOR.
		int infoPage = HspConstants.BUSINESS_RULES;
		String ruleName = null;

        String compositeGridIdentity = null;
        HspCompositeGrid compositeGrid = null;

		try
		{
						
			sHTTPPrefix = HspCSM.getBaseURL(request);

			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString==null)
				sQueryString = "";

			if (!HspPlanning.IsValid())
			{
				infoPage = HspConstants.BUSINESS_RULES;
				// The target is set before the throw, so the catch block keeps it and shows the
				// invalid-session message on the rules body page.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			String sLang = request.getParameter("Lang");
			// A Lang of the literal text "null" is ignored, so the session's message set stays in
			// use.
			if(sLang!=null && !sLang.equals("null"))
				HspMsgs = HspCSM.getHspMsgs(session, sLang );
			
			String returnPage = request.getParameter("pageRef");
			if ((returnPage != null) && (returnPage.equals("JobMonitor.jsp"))) {
				// ruleIndex is a position in getRunningRules. An index outside 0..size-1 shows
				// MSG_BR_NOT_RUNNING on the monitor page. A non-numeric value makes parseInt
				// throw, and the catch redirects with Done=false.
				int runningRulesIndex = Integer.parseInt(request.getParameter("ruleIndex"));
				List runningRules = HspPlanning.getRunningRules();
				if ((runningRulesIndex >= 0) && (runningRulesIndex < runningRules.size())) {
					HspFMDBImpl.RunningRule rr = (HspFMDBImpl.RunningRule)runningRules.get(runningRulesIndex);
					// The monitor page is reached with the chosen rule and RTPDisplay=true stored
					// in the session.
					session.setAttribute("RunningRule", rr);
					session.setAttribute("RTPDisplay","true");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "JobMonitor.jsp"+sQueryString);
					response.sendRedirect(sSendTo);
					return;
				} else {
					HspPlanning.setInformationMessage(HspConstants.HBR_MONITOR, HspMsgs.MSG_BR_NOT_RUNNING, HspImgs.IMG_INFO_MSG);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "JobMonitor.jsp"+sQueryString);					
					response.sendRedirect(sSendTo);
					return;
				}
			}

			//Take in the formId parameter
			formId = HspCSM.getIntegerFromString(request.getParameter("FORMID"), -1);
			request.getParameter("Form");
                        // CI names a composite grid. When it is present, the grid is fetched so
                        // the default and currency branches can map formId to a page.
                        compositeGridIdentity = request.getParameter("CI");
                        if (compositeGridIdentity != null){
                            compositeGrid = HspPlanning.getCompositeGrid(compositeGridIdentity);
                        } 
			//Take in the page parameter
			page = request.getParameter("Page");
			// An empty Page, or one of the literal text "null", counts as absent and is later
			// removed from the query string.
			if (page!=null && (page.length()==0 || page.equalsIgnoreCase("null")))
				page = null;

			//Take in the dynamic rule parameter
			param = request.getParameter("RULES");

            String cameFrom = request.getParameter("CameFrom");
            
			// Took care of -1 for the default and -2 for the currency conversion
			int ruleId = 0;
			// Example: RULES=DEFAULT gives -1, RULES=CURRENCY gives -2 and RULES=17 gives 17. Any
			// other text makes parseInt throw, and the catch redirects with Done=false.
			if(param.equals("DEFAULT"))
                ruleId = -1;
            else if (param.equals("CURRENCY"))
                ruleId = -2;
            else
			    ruleId = Integer.parseInt(param);
			// RND gets a fresh random value on each pass, so no two redirect URLs built here share
			// the same query string.
			sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
			
			// FORMID is written as parsed, which is -1 when absent, and CI is written as received.
			sQueryString = HspCSM.substituteParameter(sQueryString, "FORMID", Integer.toString(formId));
                sQueryString = HspCSM.substituteParameter(sQueryString, "CI", compositeGridIdentity);
			if (page!=null)
				sQueryString = HspCSM.addParameter(sQueryString, "Page", HspUtils.encodeURL(page));
			else
				sQueryString = HspCSM.removeValue(sQueryString, "Page");

			HspFormCalc rule = null;
			ruleName = null;

			//If a valid rule, then get the rule record
			if (ruleId >= 0)
			{
				
				// For a non-negative id the rule must exist, or the request aborts with
				// MSG_INVALID_RULE. A formId of 0 or below is then taken from the rule.
				rule = HspPlanning.getFormCalc(ruleId, formId, compositeGridIdentity);
			
				if (rule == null)
					throw new HspException("MSG_INVALID_RULE");

				ruleName = rule.getCalcName();

				if (formId <= 0)
					formId = rule.getFormId();
			}

			//Handle the default button and the currency rule

			if (ruleId < 0 || (ruleName != null && (ruleName.equals("DEFAULT") || ruleName.equals("CURRENCY"))))
			{
				// A stored rule named DEFAULT or CURRENCY is handled like the -1 and -2 values,
				// but on the rule's own form.
				if (rule != null)
					formId = rule.getFormId();
				// The page comes from compositeGrid when CI was sent; otherwise the Page
				// parameter is kept.
				if (compositeGrid != null)
					page = compositeGrid.getPageFromFormId(formId);

				//Handle the default button
                if (ruleId == -1 || (ruleName!=null && ruleName.equals("DEFAULT")))
				{
					// A false result becomes InvalidCalcException. On success, Done=true is set
					// and the redirect goes to HspBusinessRulesBodyDirect.jsp only when CameFrom
					// names that page.
					if (HspPlanning.runDefaultCalcScript(formId, page))

					{
						HspPlanning.setInformationMessage(infoPage, "<"+HspMsgs.LABEL_CALCULATE_FORM+" - "+HspPlanning.getFormName(formId)+"> "+HspMsgs.MSG_CALC_SUCCESSFUL, HspImgs.IMG_INFO_MSG);
						sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
                        //Check if the call originated from js file
                        if(cameFrom != null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp"))
                    		sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp"+sQueryString);
                        else
                        	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+sQueryString);
						response.sendRedirect(sSendTo);
						return;
					}
					else
					{
						throw new InvalidCalcException();
					}
				}

				//Handle the currency rule
				if (ruleId == -2 || (ruleName!=null && ruleName.equals("CURRENCY")))
				{
					// Mirrors the default branch, with the currency script and the
					// calculate-currencies label in the message.
					if (HspPlanning.runCurrencyConversionCalcScript(formId, page))
					{
						HspPlanning.setInformationMessage(infoPage, "<"+HspMsgs.LABEL_CALCULATE_CURRENCIES+" - "+HspPlanning.getFormName(formId)+"> "+HspMsgs.MSG_CALC_SUCCESSFUL, HspImgs.IMG_INFO_MSG);
						sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
                        //Check if the call originated from js file
                        if(cameFrom != null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp"))
                    		sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp"+sQueryString);
                        else
                        	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+sQueryString);
						response.sendRedirect(sSendTo);
						return;
					}
					else
					{
						throw new InvalidCalcException();
					}
				}

				// Reached when RULES is some other negative number, such as -5, which matches
				// neither branch.
				throw new InvalidCalcException();
			}

			//Handle the normal business rule

			else
			{
				HBRParam[] rtps = null;

				// Calc type 3 takes no prompts, so rtps stays null.
				if (rule.getCalcType() == 3)
				{
					//No RTPs Here!
				}
				else if ((formId > 0) && rule.getUseMru())
				{
										
					try {
						// With a positive form id and use-MRU set, prompt values are read from the
						// form. Any exception falls back to the rule's defaults from getRTPs.
						rtps = HspPlanning.getRTPValueFromForm(rule, formId, compositeGridIdentity);
					} catch (Exception e){
						//Use the default
											
						rtps = HspPlanning.getRTPs(rule);
					}
				}
				else
				{
					rtps = HspPlanning.getRTPs(rule);
				}

				// Hidden prompts are filled for the rule's plan type, then they must all validate
				// or the run aborts with MSG_HIDDEN_VARS.
				HspRTPUtils.setHiddenValues(rtps, rule.getPlanType(), HspPlanning, null, -1);
				if (!HspRTPUtils.validateHiddenRtps(rtps))
					throw new HspRuntimeException("MSG_HIDDEN_VARS");

				// The rule runs at once when no prompt is visible, or when hide-prompt is set and
				// no prompt is visible or editable. Otherwise the user is redirected to show the
				// prompts.
				if (!HspRTPUtils.containsVisibleRTPs(rtps) || (rule.getHidePrompt()  && !HspRTPUtils.containsVisibleOrEditableRTPs(rtps)))
				{
					//Run the calculation if there are no visible rtp's

					if (HspPlanning.runCalcScript(rule, rtps))
					{
						HspPlanning.setInformationMessage(infoPage, rule.getCalcName()+HspMsgs.MSG_CALC_SUCCESSFUL, HspImgs.IMG_INFO_MSG);
						// Unlike the default and currency branches, this one uses addParameter for
						// Done and also adds Application and, for the direct page, cameFrom.
						sQueryString = HspCSM.addParameter(sQueryString, "Done", "true");
						sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
                        //Check if the call originated from js file
                        if(cameFrom != null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp")) {
                        	sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", "HspBusinessRulesBodyDirect.jsp");
							sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp"+sQueryString);
                        }
                        else
                        	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+sQueryString);
					}
					else
					{
						throw new InvalidCalcException();
					}

					response.sendRedirect(sSendTo);
					return;
				}
				else{
					//Display RTPs
					sQueryString = HspCSM.substituteParameter(sQueryString, "Done", "true");
					// ShowRTP=true, with FORMID and the rule's own id in RULES, marks the redirect
					// as a prompt display for this rule on this form.
					sQueryString = HspCSM.substituteParameter(sQueryString, "ShowRTP", "true");
					sQueryString = HspCSM.substituteParameter(sQueryString, "FORMID", Integer.toString(formId));
					sQueryString = HspCSM.substituteParameter(sQueryString, "RULES", Integer.toString(rule.getCalcId()));
					sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

                    //if the call is coming from js file , then the 
                    //respond should be sent to src jsp.
                    if(cameFrom != null && cameFrom.equals("HspBusinessRulesBodyDirect.jsp")) {
                    	  sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
                    	  sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", "HspBusinessRulesBodyDirect.jsp");
						  sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBodyDirect.jsp" +sQueryString);
					}
                    else
                		sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+sQueryString);

					response.sendRedirect(sSendTo);
					return;
				}
			}
		}
		catch (Throwable t)
		{
			if (t!=null)
			{
				logger.fine(t);

				if (HspPlanning != null)
				{
					// Example: for rule Budget and error text X the message is "Budget : X". When
					// no rule was loaded it starts with " : ".
					if (ruleName == null)
						ruleName = "";
					String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, ruleName+" : "+errMsg, HspImgs.IMG_ERROR_MSG);

				}
				// A target chosen before the failure, such as the session-check redirect, is kept.
				// Otherwise the body page is used with Done=false.
				if (sSendTo == null)
				{
					sQueryString = HspCSM.addParameter(sQueryString, "Done", "false");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "HspBusinessRulesBody.jsp"+sQueryString);
				}
				response.sendRedirect(sSendTo);

				return;
			} 
		}
	}


	public String getServletInfo() {
		return "Hyperion Business Rules Servlet";
	}
}
