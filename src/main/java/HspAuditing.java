/*
 * Saves the application's default audit options from a form of fifteen checkboxes, audOpt0 through
 * audOpt14, and then redirects to the reporting page with a success message. If no planning bean
 * is passed in, one is created and initialized first. An invalid session redirects to LogOn.jsp
 * instead. The options come from getDefaultAuditOptions and pass through cloneForUpdate. Every
 * audit flag is then overwritten from the request before a single updateAuditOptions call.
 * Failures are logged and recorded as an error message against infoPage, followed by a redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAuditOptions;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** The Auditing servlet. It handles <code>Auditing</code> actions from reporting page Options. */
public class HspAuditing extends HspHttpServlet {
	/**
	 * Used only to log caught throwables at fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /** Handles <code>Auditing</code> action.  */
    @Override
    protected void Handle(HspHttpServletRequest  request,
                          HttpServletResponse    response,
                          HyperionPlanningBean   HspPlanning,
                          HttpSession            session,
                          HspBaseMsgs            HspMsgs,
                          HspImages              HspImgs,
                          String                 appName) throws IOException {
        String      sSendTo     = null;
        String      sHTTPPrefix = null;
        String      sQueryString    = "";
        String      returnPage  = "Reporting.jsp";
        // The message slot for both the success and the error message. It switches to LOGON only
        // when the session is invalid.
        int         infoPage    = HspConstants.REPORTING;
        // retrieve filter parameters

        try {

            sHTTPPrefix = HspCSM.getBaseURL(request);
            
            // Unlike the other servlets, this does not replace a null result with "". The catch
            // block reads it again when it is null or very short.
            sQueryString = HspCSM.getQueryString(request);

            // Creates and initializes a bean only when none was supplied, so the validity check
            // below always has a bean to ask.
            if (HspPlanning == null) {
                HspPlanning = HspCSM.createPlanningBean(getServletContext(), request);
                HspPlanning.initialize();
            }

            // The LogOn.jsp target is set before throwing, and the catch block keeps it because
            // sSendTo is then non-null.
            if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);

                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // Set only after the session check, so a valid session and any later failure both
            // return to Reporting.jsp.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);

            String sLang = request.getParameter("Lang");
            // The literal text null is treated the same as an absent Lang.
            if ((sLang != null) && (!sLang.equals("null"))) {
                HspMsgs = HspCSM.getHspMsgs(session , sLang);
            }

            HspAuditOptions auditOptions = HspPlanning.getDefaultAuditOptions();
            auditOptions = (HspAuditOptions) auditOptions.cloneForUpdate();

            // Only the presence of the parameter is tested. A posted value of "" or "false" still
            // turns auditing on. For example, audOpt3= with an empty value enables business-rule
            // auditing.
            if (request.getParameter("audOpt0") != null) {
                auditOptions.setAuditMembers(true);
            } else {
                auditOptions.setAuditMembers(false);
            }

            if (request.getParameter("audOpt1") != null) {
                auditOptions.setAuditAliasTableActions(true);
            } else {
                auditOptions.setAuditAliasTableActions(false);
            }
            
            if (request.getParameter("audOpt2") != null) {
                auditOptions.setAuditData(true);
            } else {
                auditOptions.setAuditData(false);
            }
            
            if (request.getParameter("audOpt3") != null) {
                auditOptions.setAuditBusinessRules(true);
            } else {
                auditOptions.setAuditBusinessRules(false);
            }
            
            if (request.getParameter("audOpt4") != null) {
                auditOptions.setAuditForms(true);
            } else {
                auditOptions.setAuditForms(false);
            }
            
            if (request.getParameter("audOpt5") != null) {
                auditOptions.setAuditFormFolders(true);
            } else {
                auditOptions.setAuditFormFolders(false);
            }
            
            if (request.getParameter("audOpt6") != null) {
                auditOptions.setAuditProcessManagement(true);
            } else {
                auditOptions.setAuditProcessManagement(false);
            }            
            
            // The index-to-category mapping must stay in step with the form field names.
            // Renumbering a checkbox silently moves its setting to a different category.
            if (request.getParameter("audOpt7") != null) {
                auditOptions.setAuditCopyVersions(true);
            } else {
                auditOptions.setAuditCopyVersions(false);
            }            
            
            if (request.getParameter("audOpt8") != null) {
                auditOptions.setAuditSecurity(true);
            } else {
                auditOptions.setAuditSecurity(false);
            }            
            
            if (request.getParameter("audOpt9") != null) {
                auditOptions.setAuditUsers(true);
            } else {
                auditOptions.setAuditUsers(false);
            }            
            
            if (request.getParameter("audOpt10") != null) {
                auditOptions.setAuditGroups(true);
            } else {
                auditOptions.setAuditGroups(false);
            }            
            
            if (request.getParameter("audOpt11") != null) {
                auditOptions.setAuditOffline(true);
            } else {
                auditOptions.setAuditOffline(false);
            }            
            
            if (request.getParameter("audOpt12") != null) {
                auditOptions.setAuditTaskList(true);
            } else {
                auditOptions.setAuditTaskList(false);
            }            
            
            if (request.getParameter("audOpt13") != null) {
                auditOptions.setAuditCopyData(true);
            } else {
                auditOptions.setAuditCopyData(false);
            }            
            
            if (request.getParameter("audOpt14") != null) {
                auditOptions.setAuditClearCellDetails(true);
            } else {
                auditOptions.setAuditClearCellDetails(false);
            } 
            
            // All fifteen flags have been overwritten at this point. A form that omits a checkbox
            // turns that category off rather than leaving it unchanged.
            HspPlanning.updateAuditOptions(auditOptions);

            // Reached only after updateAuditOptions returns. A failure there records an error
            // message instead of the success message.
            HspPlanning.setInformationMessage(infoPage, HspMsgs.MSG_AUDITING_SUCCESS, HspImgs.IMG_INFO_MSG);

            response.sendRedirect(sSendTo);
        } catch (Throwable t) {
            // Reads the query string again when it is null, empty or only one character long, so
            // that the fallback redirect keeps the filter parameters.
            if ((sQueryString == null) || (sQueryString.length() <= 1)) {
                sQueryString = HspCSM.getQueryString(request);
            }
            if (t != null) {
            	logger.fine(t);
                if (HspPlanning != null) {
            		String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                    HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                }
                // Falls back to Reporting.jsp when the failure came before either redirect target
                // had been assigned.
                if (sSendTo == null)
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString);
            }

            response.sendRedirect(sSendTo);
        }
    }

    /** Gets information of this servlet. */
    public String getServletInfo() {
        return "Hyperion Auditing Servlet";
    }
}
