/*
 * Handles dimension administration requests for the planning application. It reads an Action
 * parameter, builds a dimension's properties from request parameters, hands the result to the
 * planning bean, then redirects the browser back to a JSP page. The update action clones an
 * existing dimension and overwrites its settings, addDim builds a new user-defined dimension with
 * fixed defaults, and addYears only chooses a redirect. The redirect target is chosen before each
 * action's work, so on a failure the catch block posts a localized error message for the
 * dimensions page and still sends the user to that same target.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspDimensionServlet extends HspHttpServlet {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspDimensionServlet() {
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void Handle(
        HspHttpServletRequest isapiRequest,
        HttpServletResponse response,
        HyperionPlanningBean HspPlanning,
        HttpSession session,
        HspBaseMsgs HspMsgs,
        HspImages HspImgs,
        String appName)
        throws IOException {
        // Stays null until an action picks its target; the catch block treats null as no target
        // chosen and falls back to the properties page.
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = null;
        String action = null;
        // Page key under which any error message from this request is posted for display.
        int infoPage = HspConstants.DIMENSIONS;

        try {
            String sLang = isapiRequest.getParameter("Lang");
            // The literal string "null" is treated like a missing parameter, so the session's
            // current message set is kept.
            if (sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            sHTTPPrefix = HspCSM.getBaseURL(isapiRequest);
            sQueryString = HspCSM.getQueryString(isapiRequest);
            // Normalized to empty so it can be appended to page URLs without a null check.
            if (sQueryString == null) {
                sQueryString = "";
            }
            action = isapiRequest.getParameter("Action");

            // When the planning bean is not valid, nothing is changed and the user is sent back to
            // the form the action came from, with the original query string.
            if (!HspPlanning.IsValid()) {
                if (action.equalsIgnoreCase("addDim")) {
                    sSendTo = response.encodeRedirectURL(
                        sHTTPPrefix + "AddDimension.jsp" + sQueryString);
                } else {
                    sSendTo = response.encodeRedirectURL(
                        sHTTPPrefix + "DimensionProperties.jsp" + sQueryString);
                }
                response.sendRedirect(sSendTo);
                return;
            }

            // Only administrators may change dimensions; the catch block turns this message key
            // into the error text and, since no target is set yet, redirects to the properties
            // page.
            if (!HspPlanning.isAdmin()) {
                throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

            //update the dimension
            if (action.equalsIgnoreCase("update")) {
                // The target is set before the edit checks so that a failure below still returns
                // to the properties page, with Done=true substituted into the query.
                sSendTo = response.encodeRedirectURL(
                    sHTTPPrefix
                        + "DimensionProperties.jsp"
                        + HspCSM.substituteParameter(sQueryString, "Done", "true"));
                if (HspPlanning.isDimEditEnabled() == false) {
                    throw new Exception("Action not supported");
                }
                // A missing or unparseable Dim becomes -1 and is rejected.
                int dimId = HspCSM.getIntegerFromString(isapiRequest.getParameter("Dim"), -1);
                if (dimId == -1) {
                    throw new IllegalArgumentException();
                }
                String dimensionName = isapiRequest.getParameter("dimName");
                // Each row of the blank alias array is filled from the numbered fields aTable<i>
                // and alias<i>: column 0 holds the alias table id (14 when the field is absent or
                // unparseable) and column 1 the alias text, with an empty string stored as null.
                Object[][] aliases = HspPlanning.getBlankAliases();
                for(int aIndx = 0; aIndx < aliases.length; aIndx ++) {
					int aliasTableId = HspCSM.getIntegerFromString(isapiRequest.getParameter("aTable" + aIndx), 14);
					String alias = isapiRequest.getParameter("alias" + aIndx);
					if (alias != null && alias.length() == 0) {
						alias = null;
                    }
					aliases[aIndx][0] = new Integer(aliasTableId);
                    aliases[aIndx][1] = alias;
                }

                String description = isapiRequest.getParameter("description");
                int validFor = 0;
                boolean applySecurity = false;

				// For these built-in dimensions the plan-type and security form fields are
				// ignored: Account, Entity, Scenario and Version always enforce security, and each
				// is marked valid for every plan type the application reports.
				if ((dimId == HspConstants.kDimensionAccount) ||
					(dimId == HspConstants.kDimensionEntity) ||
					(dimId == HspConstants.kDimensionScenario) ||
					(dimId == HspConstants.kDimensionVersion))
				{
					applySecurity = true;
					validFor = HspPlanning.getValidPlanTypes();
				}
				else if (	(dimId == HspConstants.kDimensionTimePeriod) ||
							(dimId == HspConstants.kDimensionYear) || 
							(dimId == HspConstants.kDimensionCurrency)	) {
					applySecurity = false;
					validFor = HspPlanning.getValidPlanTypes();
				} else {
					// Other dimensions take validFor as the bitwise OR of the plan<i> fields, one
					// per configured plan type; for example plan0=1 and plan1=2 give 3, while a
					// missing field contributes 0.
					String[][] planTypes = HspPlanning.getPlanTypeInfo();
                    for (int pt = 0; pt < planTypes.length; pt++) {
                        int planTypeVal =
                            HspCSM.getIntegerFromString(isapiRequest.getParameter("plan" + pt), 0);
                        validFor |= planTypeVal;
                    }
                    applySecurity =HspCSM.getBooleanFromString(isapiRequest.getParameter("applySecurity"), false);
                }

                int storageType = HspCSM.getIntegerFromString(isapiRequest.getParameter("dataStorageType"), 0);
                // Two-pass calculation is on only when the field is exactly "true", matched
                // case-sensitively.
                boolean twoPassCalc = isapiRequest.getParameter("twoPassCalc") != null && isapiRequest.getParameter("twoPassCalc").equals("true");

                int displayOption = HspCSM.getIntegerFromString(isapiRequest.getParameter("displayOption"), 0);

                // Edits go onto the copy returned by cloneForUpdate, and the lookup must succeed
                // or the request fails with an error message.
                HspDimension dimension = HspPlanning.getDimension(dimId);
                if (dimension != null) {
                    dimension = (HspDimension) dimension.cloneForUpdate();
                } else {
                    throw new Exception("Dimension not found");
                }
                dimension.setObjectName(dimensionName);
                dimension.setShouldSaveAlias(true);
                dimension.setAliasesToBeSaved(aliases);
                dimension.setDescription(description);
                dimension.setUsedIn(validFor);
                dimension.setEnforceSecurity(applySecurity);
                dimension.setDataStorage(storageType);
                // Consolidation operators one to five are all set to 5 on every update; a sixth is
                // not set in this branch.
                dimension.setConsolOp1(5);
                dimension.setConsolOp2(5);
                dimension.setConsolOp3(5);
                dimension.setConsolOp4(5);
                dimension.setConsolOp5(5);
                dimension.setTwopassCalc(twoPassCalc);
                dimension.setDisplayOption(displayOption);

                HspPlanning.updateDimension(dimension);

            } else
                if (action.equals("addDim")) {
					sSendTo = response.encodeRedirectURL(
						sHTTPPrefix
							+ "AddDimension.jsp"
							+ HspCSM.substituteParameter(sQueryString, "Done", "true"));
					if (HspPlanning.isDimEditEnabled() == false) {
						throw new Exception("Action not supported");
					}

					String dimensionName = isapiRequest.getParameter("dimName");
					Object[][] aliases = HspPlanning.getBlankAliases();
					for(int aIndx = 0; aIndx < aliases.length; aIndx ++) {
						int aliasTableId = HspCSM.getIntegerFromString(isapiRequest.getParameter("aTable" + aIndx), 14);
						String alias = isapiRequest.getParameter("alias" + aIndx);
						if (alias != null && alias.length() == 0) {
							alias = null;
						}
						aliases[aIndx][0] = new Integer(aliasTableId);
						aliases[aIndx][1] = alias;
					 }

					String description = isapiRequest.getParameter("description");
					// Here an empty description is stored as null, whereas the update branch keeps
					// it as an empty string.
					if (description != null && description.length() <= 0) {
						description = null;
					}
					int validFor = 0;
					boolean applySecurity = false;
					// New dimensions always take plan types and security from the form, with no
					// built-in dimension special case.
					String[][] planTypes = HspPlanning.getPlanTypeInfo();
					for (int pt = 0; pt < planTypes.length; pt++) {
						int planTypeVal =
							HspCSM.getIntegerFromString(isapiRequest.getParameter("plan" + pt), 0);
						validFor |= planTypeVal;
					}
					applySecurity =
						HspCSM.getBooleanFromString(isapiRequest.getParameter("applySecurity"), false);
						
					int storageType =
						HspCSM.getIntegerFromString(isapiRequest.getParameter("dataStorageType"), 0);
					boolean twoPassCalc =isapiRequest.getParameter("twoPassCalc") != null && isapiRequest.getParameter("twoPassCalc").equals("true");
						
					int displayOption = HspCSM.getIntegerFromString(isapiRequest.getParameter("displayOption"), 0);

					// A fresh dimension gets fixed structural values: user-defined member type,
					// dimension type 0, parent id 2, density 1 in six slots, consolidation
					// operator 5 in six slots, and the dimension-editor flag set.
					HspDimension dimension = new HspDimension();

					dimension.setObjectName(dimensionName);
					dimension.setShouldSaveAlias(true);
					dimension.setAliasesToBeSaved(aliases);
					dimension.setDescription(description);
					dimension.setUsedIn(validFor);
					dimension.setEnforceSecurity(applySecurity);
					dimension.setDataStorage(storageType);
					dimension.setObjectType(HspConstants.gObjType_UserDefinedMember);
					dimension.setDimType(0);
					dimension.setParentId(2);

					dimension.setTwopassCalc(twoPassCalc);

					dimension.setDensity1(1);
					dimension.setDensity2(1);
					dimension.setDensity3(1);
					dimension.setDensity4(1);
					dimension.setDensity5(1);
					dimension.setDensity6(1);

					dimension.setConsolOp1(5);
					dimension.setConsolOp2(5);
					dimension.setConsolOp3(5);
					dimension.setConsolOp4(5);
					dimension.setConsolOp5(5);
					dimension.setConsolOp6(5);

					dimension.setDisplayOption(displayOption);
					dimension.setDimEditor(true);

					HspPlanning.addDimension(dimension);
                } else
                    if (action.equalsIgnoreCase("addYears")) {
                        sSendTo =
                            response.encodeRedirectURL(
                                sHTTPPrefix
                                    + "DimensionProperties.jsp"
                                    + HspCSM.substituteParameter(sQueryString, "Done", "true"));
                        HspCSM.getIntegerFromString(
                                isapiRequest.getParameter("AddYears"),
                                0);
                    }

            response.sendRedirect(sSendTo);
            return;
        } catch (Throwable t) {
            // Any Throwable, including errors, is caught so the user gets a redirect rather than a
            // server error page.
            if (t != null) {
                logger.fine(t);
                if (HspPlanning != null) {

                    // Non-Exception throwables are wrapped so the message lookup, which takes an
                    // Exception, can localize them with the request's locales.
                    String errMsg =
                        HspCSM.getExceptionMessage(
                            (t instanceof Exception) ? (Exception) t : new Exception(t.toString(), t),
                            isapiRequest.getLocales());
                    HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
                }
            }
            // Failures before an action chose a target, such as the admin check, land on the
            // properties page with the original query string.
            if (sSendTo == null) {
                sSendTo =
                    response.encodeRedirectURL(
                        sHTTPPrefix + "DimensionProperties.jsp" + sQueryString);
            }
            response.sendRedirect(sSendTo);
            return;
        }

    }


}
