/*
 * Saves the ad hoc options posted from the options form and then redirects back to that form.
 * Handle reads AdHocSession. When it resolves to -1, the posted values go into the user's default
 * options. Otherwise they go into the options of the matching open ad hoc session. In both cases
 * updateAdHocOptions fills the object returned by cloneForUpdate, and that object is then passed
 * back to be saved or set. All of this runs while holding the planning bean's monitor. A change
 * that needs a reload adds Reload=true to the redirect, and every successful pass adds Done=true.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspAdHocSession;
import com.brinera.planning.sql.HspAdHocOptions;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspUserAdHocOptions;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 
 * The AdHoc Options servlet. It saves the ad hoc options posted from the options page,
 * either as the user's default options or for an open ad hoc session. */
public class HspAdHocOptionsServlet extends HspHttpServlet {
	/**
	 * Shared by all instances and used only to log caught throwables at fine level.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Static, so it is shared by every instance. init sets it to true when the container's server
     * info contains the checked name, and nothing here sets it back to false.
     */
    private static boolean jRunRedirectBugFlag = false;
    private static int jRunRedirectBugWait = 10;

    @Override
    public void init(ServletConfig config) throws ServletException {
        // Must run first, because getServletContext reads the config that super.init stores.
        super.init(config);
        String serverName = this.getServletContext().getServerInfo();
        // Guards against a null server info string before searching it.
        if ((serverName != null) && (serverName.indexOf("JRun") != -1)) {
            jRunRedirectBugFlag = true;
        }
    }

    /** Handle <code>AdHoc Options</code> requests. */
    @Override
    protected void Handle(HspHttpServletRequest  request,
                          HttpServletResponse    response,
                          HyperionPlanningBean   HspPlanning,
                          HttpSession            session,
                          HspBaseMsgs            HspMsgs,
                          HspImages              HspImgs,
                          String                 appName) throws IOException {
        // Stays null until the options page URL is built. The catch block redirects to whatever
        // value it holds at the time of the failure.
        String      sSendTo     = null;
        // Selects the page whose information message receives an error. It is switched to LOGON
        // only for an expired session.
        int         infoPage    = HspConstants.ADHOC_OPTIONS;
        try {
            boolean requiresReload = false;
            // Falls back to -1 when the parameter is missing or unparsable, which selects the
            // user-default branch below.
            int adHocSessionId = HspUtils.getIntegerFromString(request.getParameter("AdHocSession"), -1);

            String sQueryString = HspCSM.getQueryString(request);
            // Replaced with "" so that the concatenation below cannot add the text null to the
            // URL.
            if (sQueryString == null)
                sQueryString = "";
            String sHTTPPrefix = HspCSM.getBaseURL(request);
            // encodeRedirectURL may add the session id for URL rewriting. The later parameter
            // substitutions work on this encoded URL.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AdhocOptions.jsp" + sQueryString); // redirect page

            // For an invalid session, the popup flag and the timeout message are stored in the
            // HTTP session. The exception then sends control to the catch block, which records the
            // error against LOGON and redirects to sSendTo.
            if (!HspPlanning.IsValid()) {
                infoPage = HspConstants.LOGON;
                session.setAttribute("IsPopup", request.getParameter("IsPopup"));
                session.setAttribute("ERROR_MSG", HspMsgs.MSG_SESSION_TIMEOUT);
                throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // Locking the bean makes concurrent requests on the same planning bean take turns
            // reading, updating and storing the options.
            synchronized(HspPlanning) {
                if (adHocSessionId == -1) {
                    // No ad hoc session: save as the user's default options.
                    HspUserAdHocOptions userAdHocOptions = (HspUserAdHocOptions) HspPlanning.getUserAdHocOptions().cloneForUpdate();
                    updateAdHocOptions(userAdHocOptions, request);
                    HspPlanning.saveUserAdHocOptions(userAdHocOptions);
                } else {
                    // An unknown session id returns null. Nothing is updated in that case, but the
                    // redirect still gets Done=true.
                    HspAdHocSession adHocSession = HspPlanning.getAdHocSession(adHocSessionId);
                    if (adHocSession != null) {
                        HspFormAdHocOptions formAdHocOptions = (HspFormAdHocOptions) adHocSession.getAdHocOptions().cloneForUpdate();
                        requiresReload = updateAdHocOptions(formAdHocOptions, request);
                        adHocSession.setAdHocOptions(formAdHocOptions);
                        // Marks the session as having unsaved ad hoc changes, even when no option
                        // actually differed.
                        adHocSession.setAdHocChanges(true);
                    }
                }
                // Only the session branch can set requiresReload. For example, changing
                // INDENTATION from 1 to 2 for a session adds Reload=true.
                if (requiresReload)
                    sSendTo = HspCSM.substituteParameter(sSendTo, "Reload", "true");
                // Added on every path through the lock, including when the session id matched no
                // session.
                sSendTo = HspCSM.substituteParameter(sSendTo, "Done", "true");
            }

            response.sendRedirect(sSendTo);
        } catch (Throwable t) {
            // Catches Throwable, so Errors are logged and reported here as well as exceptions.
            logger.fine(t);

            if (HspPlanning != null) {
                // A non-Exception throwable is wrapped so that getExceptionMessage receives an
                // Exception. The request's preferred locales are passed along with it.
                String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
                HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
            }
            // When the failure came before the substitutions above, this redirect carries no Done
            // or Reload flag.
            response.sendRedirect(sSendTo);
        }
    }

    /**
     * Copies the posted options into adHocOptions and returns true if any option that needs a
     * reload changed. Ancestor position, the include/within/remove selection flags, navigate with
     * data and zoom are written every time without affecting the result. An absent parameter takes
     * the default shown in each call, so an absent checkbox reads as false. The exceptions are
     * NAVIGATE_WITH_DATA, which defaults to true, and the two label texts, which keep their values.
     */
    private boolean updateAdHocOptions(HspAdHocOptions adHocOptions, HspHttpServletRequest request) {
        // Accumulates across all the checks below. Once one field changes, it stays true until the
        // method returns.
        boolean reload = false;

        // For example, ALIAS_TABLE_ID=3 against a stored 14 stores 3 and sets reload. Posting 3
        // again on a later request leaves reload unchanged for this field.
        int aliasTableId = HspUtils.getIntegerFromString(request.getParameter("ALIAS_TABLE_ID"), 14);
        if (adHocOptions.getAliasTableId() != aliasTableId) {
            adHocOptions.setAliasTableId(aliasTableId);
            reload = true;
        }

        adHocOptions.setAncestorPos(HspUtils.getIntegerFromString(request.getParameter("ANCESTOR_POSITION"), 1));
        // Forced to false on every call, whatever the stored value was.
        adHocOptions.setCellText(false); // not configurable from the request

        int essIndent = HspUtils.getIntegerFromString(request.getParameter("INDENTATION"), 1);
        if (adHocOptions.getEssIndent() != essIndent) {
            adHocOptions.setEssIndent(essIndent);
            reload = true;
        }

        // The parameter name here is lowercase display, so the form field must use exactly that
        // name.
        int memberDisplay = HspUtils.getIntegerFromString(request.getParameter("display"), 2);
        if (adHocOptions.getMemberDisplay() != memberDisplay) {
            adHocOptions.setMemberDisplay(memberDisplay);
            reload = true;
        }

        // These three flags are overwritten on every call and are left out of the reload decision.
        adHocOptions.setIncludeSelection(HspUtils.getBooleanFromString(request.getParameter("INCLUDE_SELECTION"), false));
        adHocOptions.setWithinSelectedGroup(HspUtils.getBooleanFromString(request.getParameter("WITHIN_SELECTED_GROUP"), false));
        adHocOptions.setRemoveUnselectedGroup(HspUtils.getBooleanFromString(request.getParameter("REMOVE_UNSELECTED_GROUP"), false));

        String missingLabel = request.getParameter("ADHOC_MISSING_NODATA");
        // An absent parameter keeps the stored text, so null is never stored.
        if (missingLabel != null && !missingLabel.equals(adHocOptions.getMissingLabelText())) {
            adHocOptions.setMissingLabelText(missingLabel);
            reload = true;
        }

        adHocOptions.setNavigateWithData(HspUtils.getBooleanFromString(request.getParameter("NAVIGATE_WITH_DATA"), true));

        String noAccessLabel = request.getParameter("ADHOC_NOACCESS");
        if (noAccessLabel != null && !noAccessLabel.equals(adHocOptions.getNoAccessText())) {
            adHocOptions.setNoAccessText(noAccessLabel);
            reload = true;
        }

        // Each precision bound is compared separately, so changing only one bound is enough to set
        // reload. The minimum bounds default to 0 and the maximum bounds default to -1.
        int precisionCurrencyMin = HspUtils.getIntegerFromString(request.getParameter("PRECISION_CURRENCY_MIN"), 0);
        if (adHocOptions.getPrecisionCurrencyMin() != precisionCurrencyMin) {
            adHocOptions.setPrecisionCurrencyMin(precisionCurrencyMin);
            reload = true;
        }

        int precisionCurrencyMax = HspUtils.getIntegerFromString(request.getParameter("PRECISION_CURRENCY_MAX"), -1);
        if (adHocOptions.getPrecisionCurrencyMax() != precisionCurrencyMax) {
            adHocOptions.setPrecisionCurrencyMax(precisionCurrencyMax);
            reload = true;
        }

        int precisionNonCurrencyMin = HspUtils.getIntegerFromString(request.getParameter("PRECISION_NONCURRENCY_MIN"), 0);
        if (adHocOptions.getPrecisionNonCurrencyMin() != precisionNonCurrencyMin) {
            adHocOptions.setPrecisionNonCurrencyMin(precisionNonCurrencyMin);
            reload = true;
        }

        int precisionNonCurrencyMax = HspUtils.getIntegerFromString(request.getParameter("PRECISION_NONCURRENCY_MAX"), -1);
        if (adHocOptions.getPrecisionNonCurrencyMax() != precisionNonCurrencyMax) {
            adHocOptions.setPrecisionNonCurrencyMax(precisionNonCurrencyMax);
            reload = true;
        }

        int precisionPercentageMin = HspUtils.getIntegerFromString(request.getParameter("PRECISION_PERCENTAGE_MIN"), 0);
        if (adHocOptions.getPrecisionPercentageMin() != precisionPercentageMin) {
            adHocOptions.setPrecisionPercentageMin(precisionPercentageMin);
            reload = true;
        }

        int precisionPercentageMax = HspUtils.getIntegerFromString(request.getParameter("PRECISION_PERCENTAGE_MAX"), -1);
        if (adHocOptions.getPrecisionPercentageMax() != precisionPercentageMax) {
            adHocOptions.setPrecisionPercentageMax(precisionPercentageMax);
            reload = true;
        }

        // The repeat-member-label flag is the opposite of the posted SUPPRESS_REPEAT_MEMBERS value,
        // so an absent box repeats the labels.
        boolean repeatMemberLabels = !HspUtils.getBooleanFromString(request.getParameter("SUPPRESS_REPEAT_MEMBERS"), false);
        // The two-sided test amounts to stored != new. For example, with a stored true and
        // SUPPRESS_REPEAT_MEMBERS=true posted, the new value is false, so it is stored and reload
        // is set.
        if ((adHocOptions.isRepeatMbrLabel() && !repeatMemberLabels) || (!adHocOptions.isRepeatMbrLabel() && repeatMemberLabels)) {
            adHocOptions.setRepeatMbrLabel(repeatMemberLabels);
            reload = true;
        }
        
        boolean submitZeros = HspUtils.getBooleanFromString(request.getParameter("ADHOC_SUBMIT_ZEROS"), false);
        // Same inequality test. A stored true with the box absent reads as false, is stored, and
        // forces a reload.
        if ((adHocOptions.isSubmitZeros() && !submitZeros) || (!adHocOptions.isSubmitZeros() && submitZeros)) {
            adHocOptions.setSubmitZeros(submitZeros);
            reload = true;
        }

        // Forced to true on every call, with no request parameter and no effect on reload.
        adHocOptions.setSuppressInvalid(true); // not configurable from the request

        // This suppression flag and the four below it all follow the same pattern. An absent
        // checkbox reads as false, and any change from the stored value sets reload.
        boolean suppressMissingBlocks = HspUtils.getBooleanFromString(request.getParameter("SUPPRESS_MISSING_BLOCKS_ROWS"), false);
        if ((adHocOptions.isSuppressMissingBlocks() && !suppressMissingBlocks) || (!adHocOptions.isSuppressMissingBlocks() && suppressMissingBlocks)) {
            adHocOptions.setSuppressMissingBlocks(suppressMissingBlocks);
            reload = true;
        }

        boolean suppressMissingCols = HspUtils.getBooleanFromString(request.getParameter("SUPPRESS_MISSING_DATA_COLUMN"), false);
        if ((adHocOptions.isSuppressMissingCols() && !suppressMissingCols) || (!adHocOptions.isSuppressMissingCols() && suppressMissingCols)) {
            adHocOptions.setSuppressMissingCols(suppressMissingCols);
            reload = true;
        }

        boolean suppressMissingRows = HspUtils.getBooleanFromString(request.getParameter("SUPPRESS_MISSING_DATA_ROW"), false);
        if ((adHocOptions.isSuppressMissingRows() && !suppressMissingRows) || (!adHocOptions.isSuppressMissingRows() && suppressMissingRows)) {
            adHocOptions.setSuppressMissingRows(suppressMissingRows);
            reload = true;
        }

        // Forced to false on every call and left out of the reload decision.
        adHocOptions.setSuppressUnderscore(false); // not configurable from the request

        // The ZEROS_COLUMN and ZEROS_ROW parameters control zero suppression, not missing-value
        // suppression.
        boolean suppressZeroCols = HspUtils.getBooleanFromString(request.getParameter("SUPPRESS_MISSING_ZEROS_COLUMN"), false);
        if ((adHocOptions.isSuppressZeroCols() && !suppressZeroCols) || (!adHocOptions.isSuppressZeroCols() && suppressZeroCols)) {
            adHocOptions.setSuppressZeroCols(suppressZeroCols);
            reload = true;
        }

        boolean suppressZeroRows = HspUtils.getBooleanFromString(request.getParameter("SUPPRESS_MISSING_ZEROS_ROW"), false);
        if ((adHocOptions.isSuppressZeroRows() && !suppressZeroRows) || (!adHocOptions.isSuppressZeroRows() && suppressZeroRows)) {
            adHocOptions.setSuppressZeroRows(suppressZeroRows);
            reload = true;
        }

        // Written on every call, defaulting to 0, and left out of the reload decision.
        adHocOptions.setZoomInLevel(HspUtils.getIntegerFromString(request.getParameter("ZOOM"), 0));

        return reload;
    }

    /** Gets information of this servlet. */
    public String getServletInfo() {
        return "Hyperion Workforce EnterData Support Servlet";
    }
}
