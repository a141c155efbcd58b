/*
 * Servlet that adds, edits and deletes process-management states, actions, effects and rules from
 * submitted form fields, then redirects the browser. Handle reads PMType to pick the kind of
 * object and PMOperation to pick the change. It builds the object from request parameters and
 * passes it to the planning bean, which does the lookup and storage. The redirect target is set
 * first inside each type branch, so success and failure both return to that type's page. Any
 * Throwable is logged, turned into a localized message stored on the planning bean, and followed
 * by the same redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMEffect;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMState;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
 *  Handles all the Process management related events
 */

public class HspProcessManagement extends HspHttpServlet
{

	/**
	 * Shared by all requests; the catch block in Handle logs each caught Throwable here at fine
	 * level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
    int        ANNOTATIONS = 10;
    
    // Standard servlet method, always call super.init( config ) first, followed
    // by any other initialization.
    public void init(ServletConfig config) throws ServletException
    {
        // Nothing else is set up, so a request depends only on its parameters and the objects
        // passed into Handle.
        super.init( config );
    }

    /**
     * ----------------------------------------------------------------
     * Handle
     * ----------------------------------------------------------------
     *
     * Handle all requests. POST and GET requests are both filtered
     * through this one method.
     *
     * @param        request            Request
     * @param        response        Response
     * @param        HspPlanning        Object to handle Hyperion functions
     * @param        session            Http session
     * @param        HspMsgs            Mesage resources
     * @param        HspImgs            Image resources
     * @param        appName            Application name
     * @exception    IOException        An I/O error occurred
     *
     */
    protected void Handle( HspHttpServletRequest request,
                           HttpServletResponse   response,
                           HyperionPlanningBean  HspPlanning,
                           HttpSession        session,
                           HspBaseMsgs        HspMsgs,
                           HspImages          HspImgs,
                String appName)
                           throws IOException
    {
        // Stays null until a type branch or the session check picks a page; the catch block reads
        // that null to fall back to returnPage.
        String  sSendTo = null;
        String  sHTTPPrefix = null;
        String  sQueryString = "";
        String  sPMType = null;
        String    sPMOperation = null;
        // Used only as the fallback redirect when a failure happens before any page was chosen.
        String    returnPage = "LaunchPlanningCentral.jsp";
        // Selects which page the error message is attached to; it is switched to the logon page
        // only when the session is invalid.
        int     infoPage = HspConstants.PLANNING_CENTRAL; // Central
        
        try
        {
            // Every redirect URL is this base prefix plus a page name plus the original query
            // string.
            sHTTPPrefix = HspCSM.getBaseURL( request );
            sPMType = request.getParameter( "PMType" );
            sPMOperation = request.getParameter( "PMOperation" ); 
            
            // A null query string becomes empty so the concatenations below never insert the text
            // "null".
            sQueryString = HspCSM.getQueryString( request );
            if (sQueryString == null)       // Error inthe request
                sQueryString = "";

            // Make sure session is valid
            if ( ! HspPlanning.IsValid() )
            {
                infoPage = HspConstants.LOGON; // LogOn
                // The target is set before the throw so the catch block sends the user to logon
                // instead of the default page.
                sSendTo = response.encodeRedirectURL( sHTTPPrefix + "LogOn.jsp" + sQueryString );
                throw new HspRuntimeException( "MSG_INVALID_SESSION" );
            }
            // Both selectors are required; an operation value matching none of a branch's checks
            // changes nothing and still redirects to that type's page.
            if (sPMType == null || sPMOperation == null)
                throw new IllegalArgumentException("PM operation and Type are Invalid");

            //----------------------------------------------------------------
            // By Type
            //----------------------------------------------------------------
            if (sPMType.equals("PMState"))
            {
                HspPMState pmState = null;
                boolean bAffectIndirect = false;
                // Set before the operation runs, so a parse or lookup failure below still returns
                // the user to the states page.
                sSendTo = response.encodeRedirectURL( sHTTPPrefix + "PMStates.jsp"   + sQueryString );
                // The operation checks are separate ifs, but since each compares against a
                // different string, at most one body runs per request.
                if (sPMOperation.equals("Add"))
                {
                    pmState = new HspPMState();
                    String sStateName = request.getParameter( "stateName" );                
                    String sAffectIndirect = request.getParameter( "affectIndirect" );
                    // Works as a checkbox: any value, even empty, counts as true; an absent
                    // parameter leaves the false default.
                    if (sAffectIndirect != null)
                        bAffectIndirect = true;                    
                    pmState.setAffected(bAffectIndirect);
                    pmState.setName(sStateName);
                    HspPlanning.addPMState(pmState);
                }
                if (sPMOperation.equals("Edit"))
                {
                    String sStateId = request.getParameter( "stateId" );
                    String sStateName = request.getParameter( "stateName" );                
                    String sAffectIndirect = request.getParameter( "affectIndirect" );
                    if (sAffectIndirect != null)
                        bAffectIndirect = true;
                    // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                    // id, which the catch block reports as an error message.
                    pmState = HspPlanning.getPMState(Integer.parseInt(sStateId));
                    if (pmState == null)
                        throw new IllegalArgumentException("Invalid State");
                    // The new name and flag are set on the object returned by cloneForUpdate, not
                    // on the one getPMState returned, and that copy is passed to updatePMState.
                    pmState = (HspPMState) pmState.cloneForUpdate();
                    pmState.setAffected(bAffectIndirect);
                    pmState.setName(sStateName);
                    HspPlanning.updatePMState(pmState);
                }
                if (sPMOperation.equals("Delete"))
                {
                    // Delete takes the id from the list-selection field StateNameList rather than
                    // from stateId.
                    String sStateId = request.getParameter( "StateNameList" );
                    pmState = HspPlanning.getPMState(Integer.parseInt(sStateId));
                    if (pmState == null)
                        throw new IllegalArgumentException("Invalid State");
                    HspPlanning.deletePMState(pmState);
                }
                if (sPMOperation.equals("Move"))
                {
                    // The exception goes through the catch block, so the user sees an error
                    // message on the states page.
                    throw new java.lang.RuntimeException("Not Supported");
                }
            }
            else if (sPMType.equals("PMAction"))
            {
                HspPMAction pmAction = null;
                sSendTo = response.encodeRedirectURL( sHTTPPrefix + "PMActions.jsp" + sQueryString );
                if (sPMOperation.equals("Add"))
                {
                    String sActionName = request.getParameter( "actionName" );                
                    String sActionAffects = request.getParameter("actionAffects");
                    pmAction = new HspPMAction();
                    pmAction.setName(sActionName);
                    // actionAffects must be an integer; an absent or non-numeric value throws
                    // before addPMAction is called.
                    pmAction.setPropagateTo(Integer.parseInt(sActionAffects));
                    HspPlanning.addPMAction(pmAction);
                }
                if (sPMOperation.equals("Edit"))
                {
                    String sActionId = request.getParameter( "actionId" );
                    String sActionName = request.getParameter( "actionName" );                
                    String sActionAffects = request.getParameter("actionAffects");
                    // As with states, the action is fetched by id, checked for null, and edited on
                    // the object returned by cloneForUpdate.
                    pmAction = HspPlanning.getPMAction(Integer.parseInt(sActionId));
                    if (pmAction == null)
                        throw new IllegalArgumentException("Invalid Action");
                    pmAction = (HspPMAction) pmAction.cloneForUpdate();
                    pmAction.setName(sActionName);
                    pmAction.setPropagateTo(Integer.parseInt(sActionAffects));
                    HspPlanning.updatePMAction(pmAction);
                }
                if (sPMOperation.equals("Delete"))
                {
                    // The id comes from the ActionNameList selection field.
                    String sActionId = request.getParameter( "ActionNameList" );
                    pmAction = HspPlanning.getPMAction(Integer.parseInt(sActionId));
                    if (pmAction == null)
                        throw new IllegalArgumentException("Invalid Action");
                    HspPlanning.deletePMAction(pmAction);
                }
            }
            else if (sPMType.equals("PMEffect"))
            {
                HspPMEffect pmEffect = null;
                
                // Set before the operation so any failure below returns to the effects page.
                sSendTo = response.encodeRedirectURL( sHTTPPrefix + "PMEffects.jsp" + sQueryString );
                // Bit flags: 1 = audit action, 2 = audit in action, 4 = email notification
                int iEffectAction = 0;
                
                // Each checkbox adds its bit when present. Example: AuditAction and EmailNot sent,
                // AuditInAction absent, gives 1 | 4 = 5.
                if (sPMOperation.equals("Add"))
                {
                    String sEffectName = request.getParameter("effectName");
                    
                    String sEffectAuditAction = request.getParameter("AuditAction");
                    String sEffectAuditInAction = request.getParameter("AuditInAction");
                    String sEmailNotification = request.getParameter("EmailNot");
                    String sFrom = request.getParameter("From");
                    String sOther = request.getParameter("Other");
                    String sTo = request.getParameter("To");
                    String sOther1 = request.getParameter("Other1");
                    String sMessage = request.getParameter("Message");
                    String sOther2 = request.getParameter("Other2");
                    
                    pmEffect = new HspPMEffect();
                    pmEffect.setName(sEffectName);
                    if (sEffectAuditAction != null)
                        iEffectAction |= 1;
                    if (sEffectAuditInAction != null)
                        iEffectAction |= 2;
                    if (sEmailNotification != null)
                        iEffectAction |= 4;
                    pmEffect.setEffectActions(iEffectAction);

                    // Email fields are read only when notification is chosen. For From, To and
                    // Message, the value 1 means the matching free-text field (Other, Other1,
                    // Other2) is stored too; any other number stores only the selector.
                    if (sEmailNotification != null) {
                        pmEffect.setEmailFrom(Integer.parseInt(sFrom));
                        // Each selector is parsed twice, once to store it and once to test it; a
                        // non-numeric value throws before addPMEffect runs.
                        if (Integer.parseInt(sFrom) == 1)
                            pmEffect.setEmailFromOther(sOther);
                        pmEffect.setEmailTo(Integer.parseInt(sTo));
                        if (Integer.parseInt(sTo) == 1)
                            pmEffect.setEmailToOther(sOther1);
                        pmEffect.setMessageType(Integer.parseInt(sMessage));
                        if (Integer.parseInt(sMessage) == 1)
                            pmEffect.setMessageOther(sOther2);
                    }
                    // On add, when no email notification is chosen, the email setters are not
                    // called at all.
                    HspPlanning.addPMEffect(pmEffect);
                }
                if (sPMOperation.equals("Edit"))
                {
                    String sEffectId = request.getParameter("effectId");
                    String sEffectName = request.getParameter("effectName");
                    String sEffectAuditAction = request.getParameter("AuditAction");
                    String sEffectAuditInAction = request.getParameter("AuditInAction");
                    String sEmailNotification = request.getParameter("EmailNot");
                    String sFrom = request.getParameter("From");
                    String sOther = request.getParameter("Other");
                    String sTo = request.getParameter("To");
                    String sOther1 = request.getParameter("Other1");
                    String sMessage = request.getParameter("Message");
                    String sOther2 = request.getParameter("Other2");
                    // The effect is fetched by id, checked for null, then edited on the object
                    // returned by cloneForUpdate.
                    pmEffect = HspPlanning.getPMEffect(Integer.parseInt(sEffectId));
                    if (pmEffect == null)
                        throw new IllegalArgumentException("Invalid Effect");
                    pmEffect = (HspPMEffect) pmEffect.cloneForUpdate();
                    pmEffect.setName(sEffectName);
                    // iEffectAction starts at 0 for every request, so an unchecked box clears its
                    // bit on edit.
                    if (sEffectAuditAction != null)
                        iEffectAction |= 1;
                    if (sEffectAuditInAction != null)
                        iEffectAction |= 2;
                    if (sEmailNotification != null)
                        iEffectAction |= 4;
                    pmEffect.setEffectActions(iEffectAction);
                    if (sEmailNotification != null)
                    {
                        pmEffect.setEmailFrom(Integer.parseInt(sFrom));
                        // Unlike add, edit sets the free-text field to null whenever the selector
                        // is not 1, so text copied by cloneForUpdate does not carry over.
                        if (Integer.parseInt(sFrom) == 1)
                            pmEffect.setEmailFromOther(sOther);
                        else
                            pmEffect.setEmailFromOther( null );
                        pmEffect.setEmailTo(Integer.parseInt(sTo));
                        if (Integer.parseInt(sTo) == 1)
                            pmEffect.setEmailToOther(sOther1);
                        else
                            pmEffect.setEmailToOther( null );
                        pmEffect.setMessageType(Integer.parseInt(sMessage));
                        if (Integer.parseInt(sMessage) == 1)
                            pmEffect.setMessageOther(sOther2);
                        else
                            pmEffect.setMessageOther(null);
                    }
                    else    // No email nofification. Make sure the stuff associated with it is set to null
                    {
                        // Always set something to make sure it is not garbage values
                        pmEffect.setEmailFrom( 0 );
                        // Without these resets, the object returned by cloneForUpdate would keep
                        // the earlier email settings even though bit 4 is now clear.
                        pmEffect.setEmailFromOther( null );
                        pmEffect.setEmailTo( 0 );
                        pmEffect.setEmailToOther( null );
                        pmEffect.setMessageType( 0 );
                        pmEffect.setMessageOther( null );
                    }
                    HspPlanning.updatePMEffect(pmEffect);
                }
                if (sPMOperation.equals("Delete"))
                {
                    // The effect id comes from the EffectNameList selection field.
                    String sEffectId = request.getParameter( "EffectNameList" );
                    pmEffect = HspPlanning.getPMEffect(Integer.parseInt(sEffectId));
                    if (pmEffect == null)
                        throw new IllegalArgumentException("Invalid Effect");
                    HspPlanning.deletePMEffect(pmEffect);
                }
            }
            //----------------------------------------------------------------
            // We are dealing with the rules here
            //----------------------------------------------------------------
            else if (sPMType.equals("PMRule"))
            {
                // Set before the operation so any failure returns to the rules page.
                sSendTo = response.encodeRedirectURL( sHTTPPrefix + "PMRules.jsp"   + sQueryString );
                HspPMRule pmRule = null;
                if (sPMOperation.equals("Add")) 
                {
                    pmRule = new HspPMRule();
                    String sInitialState = request.getParameter( "initialState" );                
                    String sChangedBy = request.getParameter( "changedBy" );
                    String sAction = request.getParameter( "action" );                
                    String sNewState = request.getParameter( "newState" );
                    String sNewOwner = request.getParameter( "newOwner" );                
                    String sEffect = request.getParameter( "effect" );
                    String sScenarioId = request.getParameter( "scenarioId" );
                    // All seven parameters must be integers; the first missing or non-numeric one
                    // throws before the rule is stored.
                    pmRule.setFromStateId(Integer.parseInt(sInitialState));
                    pmRule.setChangableBy(Integer.parseInt(sChangedBy));
                    pmRule.setActionId(Integer.parseInt(sAction));
                    pmRule.setToStateId(Integer.parseInt(sNewState));
                    pmRule.setNewOwner(Integer.parseInt(sNewOwner));
                    pmRule.setEffectId(Integer.parseInt(sEffect));
                    // The rule goes to the rule list of the scenario's planning-unit hierarchy.
                    for (com.brinera.planning.sql.HspPMSVDimBinding binding : HspPlanning.getPMSVDimBinding()) {
                        if (binding.getScenarioId() == Integer.parseInt(sScenarioId)) {
                            pmRule.setPMRuleListId(HspPlanning.getPMDimension(binding.getPMDimId()).getPMRuleListId());
                        }
                    }
                    HspPlanning.addPMRule(pmRule);
                }
                if (sPMOperation.equals("Edit"))
                {
                    String sInitialState = request.getParameter( "initialState" );                
                    String sChangedBy = request.getParameter( "changedBy" );
                    String sAction = request.getParameter( "action" );                
                    String sNewState = request.getParameter( "newState" );    
                    String sNewOwner = request.getParameter( "newOwner" );                
                    String sEffect = request.getParameter( "effect" );
                    String sScenarioId = request.getParameter( "scenarioId" );

                    // A rule is found by scenario, initial state and action together, so these
                    // three parameters must name an existing rule.
                    pmRule = HspPlanning.getPMRule(Integer.parseInt(sScenarioId), 
                                                    Integer.parseInt(sInitialState), 
                                                    Integer.parseInt(sAction));
                    if (pmRule == null)
                        throw new IllegalArgumentException("Invalid Rule");
                    // The new values go onto the object returned by cloneForUpdate, including
                    // from-state and action, so the stored rule can end up keyed by a different
                    // state and action pair.
                    pmRule = (HspPMRule) pmRule.cloneForUpdate();                
                    pmRule.setFromStateId(Integer.parseInt(sInitialState));
                    pmRule.setChangableBy(Integer.parseInt(sChangedBy));
                    pmRule.setActionId(Integer.parseInt(sAction));
                    pmRule.setToStateId(Integer.parseInt(sNewState));
                    pmRule.setNewOwner(Integer.parseInt(sNewOwner));
                    pmRule.setEffectId(Integer.parseInt(sEffect));
                    pmRule.setPMRuleListId( pmRule.getPMRuleListId());
                    HspPlanning.updatePMRule(pmRule);
                }
                if (sPMOperation.equals("Delete"))
                {
                    // One value per checked rule. They are deleted in order, and an exception
                    // partway through stops the loop, so rules earlier in the list have already
                    // been passed to deletePMRule.
                    String[] idList = request.getParameterValues( "EditOrDelete" );
                    for ( int i = 0; i < idList.length; i++ )
                    {
                        // Each entry is "<initialState>\t<action>" with a literal backslash-t separator
                        int tabInd = idList[i].indexOf("\\t");
                        String sInitialState = idList[i].substring(0, tabInd );
                        String sAction = idList[i].substring(tabInd + 2 );
                        // Read on every pass, but it is the same request parameter each time, so
                        // all entries belong to one scenario.
                        String sScenarioId = request.getParameter( "scenarioId" );
                        pmRule = HspPlanning.getPMRule(Integer.parseInt(sScenarioId), 
                                                        Integer.parseInt(sInitialState), 
                                                        Integer.parseInt(sAction));
                        if (pmRule == null)
                            throw new IllegalArgumentException("Invalid Rule");
                        // Each rule is looked up and checked for null before deletion, so an
                        // unknown pair raises an error.
                        HspPlanning.deletePMRule(pmRule);
                    }
                }
            } 
            // Reached only when no exception was thrown; it uses the page the type branch chose.
            response.sendRedirect( sSendTo );        
        }
        catch ( Throwable t )
        {
            // Re-reads the query string when it is empty or only one character long.
            if (sQueryString == null || sQueryString.length() <= 1)
                sQueryString = HspCSM.getQueryString( request );
            
            if ( t != null )
            {
                // The full Throwable is logged, while the user sees only the formatted message.
                logger.fine( t );                
                if ( HspPlanning != null )
                {
                    // A Throwable that is not an Exception, such as an Error, is wrapped so it can
                    // still be formatted; the request's locales pick the message language.
                    String errMsg = HspCSM.getExceptionMessage( (t instanceof Exception) ? (Exception) t : new Exception(t),
                                                           request.getLocales() );
                    // Stored on the bean, so the page at the redirect target can show it with the
                    // error image.
                    HspPlanning.setInformationMessage( infoPage,
                                                       errMsg,
                                                       HspImgs.IMG_ERROR_MSG );
                }
                // Applies only when no page was chosen. Example: a request without PMType fails at
                // the check above and goes to LaunchPlanningCentral.jsp with the original query
                // string.
                if ( sSendTo == null )
                    sSendTo = response.encodeRedirectURL( sHTTPPrefix + returnPage + sQueryString );
            }
            // Both the success and failure paths end in a redirect.
            response.sendRedirect( sSendTo );
        }        
    }

    /**
     * ----------------------------------------------------------------
     * getServletInfo
     * ----------------------------------------------------------------
     *
     * Standard servlet description
     *
     * @return        description of this servlet
     *
     */
    public String getServletInfo()
    {
        // Fixed text, returned the same way for every caller.
        return "Hyperion Process Management Servlet";
    }

}
