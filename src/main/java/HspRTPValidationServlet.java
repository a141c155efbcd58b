/*
 * Checks one run-time prompt value of a business rule and sends the user back to the prompt page
 * with the outcome in the query. Handle rebuilds the rule from the Calculate, PlanType and
 * CalcType parameters, asks the bean for its prompts, fills an array of current values through
 * getDefaultValue and stores it in the session under a key built from the rule. It then sets and
 * validates the prompt at RTPValidationIndex and records the result as an info or error message
 * plus an RTPValueValid parameter. Failures are logged and redirected with RTPValueValid=false, or
 * to LogOn.jsp when the session is invalid.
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
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspFormCalc;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Validates run time prompt values of a business rule.
 *
 */
public class HspRTPValidationServlet extends HspHttpServlet {
    private static final HspODLLogger logger = HspODLLogger.getLogger();


    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void Handle(
            HspHttpServletRequest request,  
            HttpServletResponse response, 
            HyperionPlanningBean HspPlanning,
            HttpSession session,
            HspBaseMsgs HspMsgs,      
            HspImages HspImgs,
            String appName)
            throws IOException {


        // Url to redirect to.
        String sSendTo              = null;
        // Server name and port.
        String sHTTPPrefix          = null;
        // Query string.
        String sQueryString         = null;
        // Page id under which messages are stored on the bean; it switches to HspConstants.LOGON
        // when the session is invalid.
        int infoPage                = 17;
        String errMsg               = null;
        
        String action               = null;
        String ruleName             = null;
        String sPlanType            = null;
        String sCalcType            = null;

        // Redirect to.
        String rtpValidateReturnPage            = "RunTimePrompts.jsp";
        // Added as cameFrom to every redirect built for a ValidateRTPValue request, after any
        // cameFrom copied from the request.
        String launchedFrom                     = "HspBusinessRulesBodyDirect.jsp";
        
        try {
                    
            String sLang = request.getParameter("Lang");
            // The literal text null is treated like a missing Lang parameter; otherwise messages
            // are reloaded for that language.
            if(sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            sHTTPPrefix = HspCSM.getBaseURL(request);
            sQueryString = HspCSM.getQueryString(request);
            if (sQueryString == null) {
                sQueryString = "";
            }

            // The logon URL is set before throwing because ACTION has not been read yet, so the
            // catch block keeps this sSendTo and redirects to LogOn.jsp.
            if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }
            action = request.getParameter("ACTION");
            // Any other or missing ACTION returns without writing a redirect or a body.
            if (action == null || !action.equals("ValidateRTPValue")) {
                return;
            }

            int planType = -1;
            ruleName = request.getParameter("Calculate");
            sPlanType = request.getParameter("PlanType");
            sCalcType = request.getParameter("CalcType");
            String sRTPIndex =  request.getParameter("RTPValidationIndex"); 
            // RTPValidationIndex selects the prompt to check; missing or non-numeric gives -1,
            // which skips validation but still refreshes the stored values and redirects.
            int RTPIndex = HspCSM.getIntegerFromString(sRTPIndex,-1);
            String cameFrom = request.getParameter("cameFrom");
            if (cameFrom != null){
            	 sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", cameFrom);
            }            
            rtpValidateReturnPage = request.getParameter("RTPValidateReturnPage");                        
            String RTPValue = request.getParameter("RTPToValidate");
            // A missing or empty RTPValidateReturnPage falls back to RunTimePrompts.jsp.
            if (rtpValidateReturnPage == null || rtpValidateReturnPage.equals("")) {
                rtpValidateReturnPage = "RunTimePrompts.jsp";
            }            

            HspFormCalc calc = new HspFormCalc();
            if (sPlanType != null) {
                // A non-numeric PlanType is ignored here, so setPlanType is skipped and the check
                // below decides from whatever plan type calc already holds.
                try {
                    planType = Integer.parseInt(sPlanType);
                    
                    calc.setPlanType(planType);
                } catch (Exception ex) {
                    // do nothing
                }
            }
            if (calc.getPlanType() < 0) {
                throw new HspException("MSG_NO_PLAN_SPECIFIED");
            }
            // The literal text null counts as a missing rule name.
            if (ruleName == null || ruleName.equals("null")) {
                throw new HspException("MSG_NO_CALC");
            }
            calc.setCalcName(ruleName);
            // CalcType defaults to 3 when it is missing or non-numeric.
            calc.setCalcType(HspUtils.getIntegerFromString(sCalcType,3));
 
            // Calc type 3 has no run time prompts
            HBRParam[] rtps = (calc.getCalcType()==3)? null :HspPlanning.getRTPs(calc);

            // Get the validated RTP values; prompts with read/write mode 2 are skipped
            String[] sessionRTPValues = null;
            // counter ends as the number of prompts whose mode is not 2, minus one; it only sizes
            // the array when rtps is null, where it stays -1 and gives length 0.
            int counter = -1;
            int loop1;
            if(rtps != null) {
                for(loop1 = 0; loop1 < rtps.length; loop1++) {
                    if (rtps[loop1].getReadWriteMode() != 2){
                        counter++;
                    }
                }
            }
            // When prompts exist the array has one slot per prompt, so slot loop1 lines up with
            // RTPIndex; slots of mode-2 prompts stay null.
            sessionRTPValues = new String[(rtps == null) ? counter+1 : rtps.length];
            if(rtps != null) {
                for(loop1 = 0; loop1 < rtps.length; loop1++) {
                    if (rtps[loop1].getReadWriteMode() != 2){
                        String defaultValue = getDefaultValue(calc, rtps[loop1], session, loop1);
                        
                        sessionRTPValues[loop1] = defaultValue;
                    }
                }
            }
            // The key is ValidatedRTPValues. followed by the string form of calc, the same key
            // getDefaultValue reads, so values gathered in one request become the defaults of the
            // next for the same rule.
            session.setAttribute("ValidatedRTPValues." + calc, sessionRTPValues);
            // End of RTP values gathering

            // Now Handle Area where validation of RTP values will be performed
            HBRParam rtp = null;
            // With no prompts rtp stays null and a given index goes to the not-valid branch below;
            // an index past the end of rtps throws and ends in the catch block.
            if(rtps != null && RTPIndex != -1) {
                rtp = rtps[RTPIndex];
            }
            if (RTPIndex != -1){
               if (rtp != null) {
                  boolean result = false;
                  String exceptionMessage = "";

                  // A prompt with mode 2 is neither set nor validated, and no RTPValueValid
                  // parameter is added for it.
                  if (rtp.getReadWriteMode() != 2){
                       HspJS hspJS = HspPlanning.getHspJS();
                       int sessionId= HspPlanning.getSessionId();
                       try {
                           // The value is put in the array and the array saved under
                           // ValidatedRTPValues before validation runs, so it is kept even when
                           // validation then fails.
                           HspRTPUtils.setRTPValueOrDefault(rtp, RTPValue);
                           sessionRTPValues[RTPIndex] = RTPValue;
                           session.setAttribute("ValidatedRTPValues", sessionRTPValues);
                           result = HspRTPUtils.validateRTPValue(rtp, RTPValue, planType, appName, hspJS, sessionId);
                       } catch (Exception ex) {
                           // Any exception from setting or validating counts as invalid, and its
                           // message becomes the error text shown.
                           exceptionMessage = ex.getMessage();
                           result = false;
                       }
                       // Both branches add the same parameters and differ only in the message and
                       // in RTPValueValid being true or false.
                       if(result) {
                           HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_VALID_RTP_VALUE, HspImgs.IMG_INFO_MSG);
                           sQueryString = HspCSM.addParameter(sQueryString, "RTPValidationAction", "RTPValueValidationDone");
                           sQueryString = HspCSM.addParameter(sQueryString, "RTPValueValid", "true");
                           sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", "CalcMgrRules.jsp");
                           sQueryString = HspCSM.addParameter(sQueryString,"SelectPlanType",request.getParameter("SelectPlanType"));
                           sQueryString = HspCSM.addParameter(sQueryString,"SelectRuleType",request.getParameter("SelectRuleType"));
                       }else {
                           HspPlanning.setInformationMessage(infoPage, exceptionMessage, HspImgs.IMG_ERROR_MSG);
                           sQueryString = HspCSM.addParameter(sQueryString, "RTPValidationAction", "RTPValueValidationDone");
                           sQueryString = HspCSM.addParameter(sQueryString, "RTPValueValid", "false");
                           sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", "CalcMgrRules.jsp");
                           sQueryString = HspCSM.addParameter(sQueryString,"SelectPlanType",request.getParameter("SelectPlanType"));                        
                           sQueryString = HspCSM.addParameter(sQueryString,"SelectRuleType",request.getParameter("SelectRuleType"));
                       }// if Else
                    }// End of if read/write mode is not 2
               }else {
                  // An index was given but no prompt is available for it, so the value is reported
                  // as not valid.
                  HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_NOT_VALID_RTP_VALUE, HspImgs.IMG_ERROR_MSG);
                  sQueryString = HspCSM.addParameter(sQueryString, "RTPValidationAction", "RTPValueValidationDone");
                  sQueryString = HspCSM.addParameter(sQueryString, "RTPValueValid", "false");
                  sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", "CalcMgrRules.jsp");
                  sQueryString = HspCSM.addParameter(sQueryString,"SelectPlanType",request.getParameter("SelectPlanType"));
                  sQueryString = HspCSM.addParameter(sQueryString,"SelectRuleType",request.getParameter("SelectRuleType"));
               }// end of if rtp != null
            }// end of if RTPIndex != -1
            // These parameters are added on every path that reaches here so the prompt page can
            // rebuild the same rule; RND is substituted with a random number, so each redirect URL
            // differs.
            sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", launchedFrom);
            sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
            sQueryString = HspCSM.addParameter(sQueryString, "Calculate", ruleName);
            sQueryString = HspCSM.addParameter(sQueryString, "PlanType", sPlanType);
            sQueryString = HspCSM.addParameter(sQueryString, "CalcType", sCalcType);
            sQueryString = HspCSM.addParameter(sQueryString,"SelectPlanType", request.getParameter("SelectPlanType"));
            sQueryString = HspCSM.addParameter(sQueryString,"SelectRuleType", request.getParameter("SelectRuleType"));
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + rtpValidateReturnPage + sQueryString);
            response.sendRedirect(sSendTo);
        }catch(Throwable t){
            // After ACTION was read as ValidateRTPValue the full prompt-page URL is rebuilt with
            // RTPValueValid=false; otherwise the URL set earlier is kept, or RunTimePrompts.jsp is
            // used when none was set.
            if (t!= null){
                logger.fine(t);
                if((HspPlanning != null)) {
                    errMsg =  HspCSM.getExceptionMessage(((t instanceof Exception) ? (Exception) t : new Exception(t)), request.getLocales());
                    HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                }
                if (action != null && action.equals("ValidateRTPValue")) {
                    sQueryString = HspCSM.substituteParameter(sQueryString, "RND", Double.toString(Math.random()));
                    sQueryString = HspCSM.addParameter(sQueryString, "Calculate", ruleName);
                    sQueryString = HspCSM.addParameter(sQueryString, "PlanType", sPlanType);
                    sQueryString = HspCSM.addParameter(sQueryString, "CalcType", sCalcType);
                    sQueryString = HspCSM.addParameter(sQueryString, "RTPValidationAction", "RTPValueValidationDone");
                    sQueryString = HspCSM.addParameter(sQueryString, "RTPValueValid", "false");
                    sQueryString = HspCSM.addParameter(sQueryString, "cameFrom", launchedFrom);
                    sQueryString = HspCSM.addParameter(sQueryString, "ReturnPage", "CalcMgrRules.jsp");
                    sQueryString = HspCSM.addParameter(sQueryString,"SelectPlanType", request.getParameter("SelectPlanType"));
                    sQueryString = HspCSM.addParameter(sQueryString,"SelectRuleType", request.getParameter("SelectRuleType"));
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + rtpValidateReturnPage + sQueryString);
                }// end if action is specified to be ValidateRTP 
                if (sSendTo == null || sSendTo.length() <= 0) {
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "RunTimePrompts.jsp" + sQueryString);
                }// end if sSendTo is null or empty
            }// End if t is not null
            response.sendRedirect(sSendTo);
        }// end catch block

    }// End handle method

    public String getServletInfo() {
        return "Hyperion Planning RTP Validation Servlet";
    }
    
    /**
     * Picks the value to show for a prompt: the launch value when useLaunchValue is set, else the
     * entry at RTPIndex in the array stored for this rule, else the prompt default from
     * HspRTPUtils; null, including the result for a null rtp, becomes an empty string.
     */
    private String getDefaultValue(HspFormCalc calc, HBRParam rtp, HttpSession session, int RTPIndex) {
        String defaultValue = null;
            String sessionRTPValue = null;
           
        if(rtp != null) {
            String[] validatedRTPvalues = (String[])session.getAttribute("ValidatedRTPValues." + calc);
            if(validatedRTPvalues != null && RTPIndex != -1) {
                // Every pass reads the same slot, so sessionRTPValue ends as
                // validatedRTPvalues[RTPIndex], or stays null when the stored array is empty.
                for(int indx = 0; indx < validatedRTPvalues.length; indx++) {
                    sessionRTPValue = validatedRTPvalues[RTPIndex];
                }
            }

            if(rtp.useLaunchValue) {
                defaultValue = rtp.launchValue;
            } else if(sessionRTPValue != null) {
                defaultValue = sessionRTPValue;
            } else {
                defaultValue = HspRTPUtils.getRTPValueOrDefault(rtp);
            }
        }
        defaultValue = HspUtils.nullToEmpty(defaultValue);
        return defaultValue;
    }
}
