package com.brinera.planning;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspAlsDBImpl;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDBImpl;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.MemberFilter;
import com.brinera.planning.smartview.RTP;
import com.brinera.planning.smartview.XMLBusinessRule;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLRunTimePrompt;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspUser;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Builds the Smart View XML replies. Each public entry point sets called and writes exactly one
 * response, framed by startResponse and submit.
 */
public class HspSmartViewProvider {

    private final HspJSHome home;

    private final XMLResponse response;

    private boolean called;

    private HspOfficeSession session;

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    /**
     * Writes a substVars element for the given dimension. An entry is written only when the
     * variable's value, with any surrounding quotes removed, names an existing member of dimId. A
     * null or empty set still yields an empty substVars element.
     */
    private void writeSubstVars(XMLResponse response, int dimId, int planType, 
            HashSet substMembers) throws IOException, SAXException, LoginException {
        HspJS hspJS = session.getHspJS(home);
        HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
        HspFMDB hspFMDB = hspJS.getFMDB(session.getHspSessionId());

        response.startElement("substVars");

        // One attribute set is reused for every var element. Index 0 holds the name and index 1
        // the type, and both are overwritten before each write.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", null);
        atts.addAttribute("", "type", "", "", null);

        if (substMembers != null && !substMembers.isEmpty())
        {
            Iterator it = substMembers.iterator();

            while (it.hasNext())
            {
                String mbrsubstName = (String) it.next();
                String sValue = hspFMDB.essGetVariable(session.getApplication(),
                    planType, mbrsubstName,
                    session.getHspSessionId());

                if (sValue != null) {
                    // Values wrapped in double quotes are unwrapped before the member lookup, so
                    // "\"Jan\"" is looked up as Jan.
                    if (sValue.startsWith("\"") && sValue.endsWith("\"")) {
						sValue = sValue.substring(1, sValue.length() - 1);
					}

					if (hspDEDB.getDimMember(dimId, sValue) != null)
					{
                        atts.setValue(0, mbrsubstName);
                        atts.setValue(1, "1");
                        response.dataElement("var", atts, sValue);
	            }
                }
            }
        }

        response.endElement("substVars");
    }

    /**
     * Maps the user's CSS roles to the two planning global role names. Any security or CSS failure
     * becomes a LoginException, and its cause is logged only at fine level. Nothing is written to
     * the response until the role lookup has succeeded.
     */
    public void getGlobalRoles(String sessionId, String userName, String password, String sso_token)
            throws LoginException, IOException, SAXException, HspSecurityException
    {
        logger.entering(sessionId, userName, password, sso_token);
        called = true;
        // This local session hides the field; this method neither reads nor sets the field.
        HspOfficeSession session = this.getHspOfficeSession(sessionId, userName, password, sso_token);
        Vector<String> vGlobalRoles = new Vector<String>();

        try
        {
            CSSUserIF cssUser = session.getCSSUser();

            // When no CSS user is cached on the session, a login is attempted first. If that also
            // yields null, the response carries an empty role list.
            if (cssUser == null)
            {
                cssUser = session.logCSSUser(this.getHspBaseMsg());
            }

            if (cssUser != null)
            {
                String roleList[] = cssUser.getRolesList(cssUser.getPrincipal(), "HUB:1111", true);

                if (roleList != null && roleList.length > 0)
                {
                    for (String role : roleList)
                    {
                        // The match is exact apart from case. Any other role is ignored, and a
                        // role listed twice is added twice.
                        if (("native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE".compareToIgnoreCase(role) == 0))
                        {
                            vGlobalRoles.add("PLANNING_APP_CREATOR");
                        }
                        else if (("native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE".compareToIgnoreCase(role) == 0))
                        {
                            vGlobalRoles.add("PLANNING_DIM_EDITOR");
                        }
                    }
                }
            }
        }
        catch (HspSecurityException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSPasswordExpiryWarning t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSCommunicationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSAuthorizationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }

        response.startResponse("GetGlobalRoles");
        response.startList("GlobalRoles");

        for (int n = 0; n < vGlobalRoles.size(); n++)
        {
            response.listElement((String) vGlobalRoles.elementAt(n));

        }

        response.endList("GlobalRoles");
        response.submit();
        logger.exiting();
    }

    /**
     * Lists the applications the CSS user may open. Failures are mapped to LoginException in the
     * same way as getGlobalRoles.
     */
    public void listApplicationsForUser(String sessionId, String userName, String password, String sso_token)
    throws LoginException,
    IOException,
    SAXException, HspSecurityException
    {
        logger.entering(sessionId, userName, password, sso_token);
        called = true;
        HspOfficeSession session = getHspOfficeSession(sessionId, userName, password, sso_token);
        String[] appsList = null;

        try
        {
            CSSUserIF cssUser = session.getCSSUser();

            if (cssUser == null)
            {
                cssUser = session.logCSSUser(this.getHspBaseMsg());
            }

            if (cssUser != null)
            {

                // The security API is taken from the static home rather than from this.home.
                HspRemoteSecurityAPI security = HspJSHomeImpl.getStaticHome().getSecurityAPI();
                appsList = security.listAppsForUser(cssUser);
            }
        }
        catch (HspSecurityException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSPasswordExpiryWarning t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSCommunicationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSAuthorizationException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }
        catch (CSSException t)
        {
            logger.fine(t);
            throw new LoginException(null);
        }

        response.startResponse("ListAppsForUser");
        response.startList("apps");

        // A null or empty application list still produces an empty apps list, not an error. Null
        // entries are skipped.
        if (appsList == null || appsList.length == 0)
        {
            logger.fine("ListAppsForUser::application list is null or empty");
        }
        else
        {
            for (String app : appsList)
            {
                if (app != null)
                {
                    response.listElement(app);
                }
            }
        }
        response.endList("apps");
        response.submit();
        logger.exiting();
    }

    /**
     * Requires the session field to be set already; a null session throws
     * IllegalArgumentException. With no security DB or no matching user, the reply is an empty
     * GetRoles response.
     */
    public void getRoles() throws LoginException, IOException, SAXException {
        logger.entering();
        called = true;
        if (session == null) {
            throw new IllegalArgumentException();
        }

        HspJS hspJS = session.getHspJS(home);
        HspSecDB hspSecDB = hspJS.getSecDB(session.getHspSessionId());

        response.startResponse("GetRoles");
        if (hspSecDB != null) {
            HspUser user = hspSecDB.getUser(getUserID(hspJS, session));

            if (user != null) {
                boolean isAdmin = user.isApplicationOwner()
                        || user.isPlanningAdministrator();

                // adhoc and offline are always reported as "1". massAllocate is written only when
                // enabled and is left out otherwise, never sent as "0".
                response.data("admin", isAdmin ? "1" : "0");
                response.data("adhoc", "1");
                response.data("offline", "1");
                response.data("cubeViewCreator", isAdmin ? "1" : "0");
                if (isMassAllocEnabled(session)) {
					response.data("massAllocate", "1");
				}
            }
        }

        response.submit();
        logger.exiting();
    }    

    /**
     * The dimension name is required; the cube is optional. An unknown cube name throws
     * InvalidCubeException, and an unknown dimension throws InvalidDimensionException.
     */
    public void enumMembersForDimForCube(String cube, String dim)
            throws SAXException, IOException, LoginException, InvalidCubeException {
        logger.entering(cube, dim);
        called = true;
        if (dim == null || dim.trim().length() == 0) {
			throw new HspSmartViewProviderException(1000, "MSG_NOTVALIDREQUEST");
		}

        HspJS hspJS = session.getHspJS(home);
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());

        HspCube h_cube = null;
        HspDimension h_dim = null;
        if (cube != null && cube.trim().length() > 0) {
            h_cube = hspDEDB.getCubeByPlanTypeName(cube);
            if (h_cube == null) {
                throw new InvalidCubeException(cube);
            }
        }

        h_dim = hspDEDB.getDimRoot(dim);
        if (h_dim == null) {
            throw new InvalidDimensionException(dim);
        }

        Vector<HspMember> members = hspDEDB.getDimMembers(h_dim.dimId,
                true, session.getHspSessionId());
        // A null member list is treated as empty, so the reply then holds only the dimension root.
        if (members == null) {
			members = new Vector<HspMember>();
		}
        // The dimension root is placed first in the list before the tree is built.
        members.insertElementAt((HspMember) h_dim.cloneForUpdate(), 0);

        // accounts (32) and entities (33) are filtered by the cube they are used in
        if (h_dim.dimId == 32
                || h_dim.dimId == 33) {

            HspMember member = null;
            int usedIn = 0;
            // usedIn is a bit mask that is ANDed with the cube's plan type. For example, usedIn 5
            // with plan type 2 gives 0, so the member is removed; with plan type 4 it is kept.
            // This filter applies only when a cube was named.
            for (int m = 0; m < members.size(); m++) {
                member = (HspMember) members.elementAt(m);
                usedIn = 0;

                if (h_dim.dimId == 32) {
                    HspAccount act = hspDEDB.getAccount(member.getId());
                    usedIn = act.getUsedIn();
                } else if (h_dim.dimId == 33) {
                    HspEntity ent = hspDEDB.getEntity(member.getId());
                    usedIn = ent.getUsedIn();
                }

                if (cube != null && cube.trim().length() > 0
                        && (usedIn & h_cube.getPlanType()) == 0) {
                    members.removeElementAt(m);
                    // Steps back after a removal so the element that shifted into slot m is not
                    // skipped.
                    m--;
                }
            }
        }

        HspObjectTree tree = new HspMemberTree(members, null, null, null, -1,
                h_dim.dimId, null, false, null);

        response.startResponse("EnumMembersForDimForCube");

        response.startList("mbrs");
        writeTreeMembers((HspMember) tree.getRoot(), false, response);
        response.endList("mbrs");

        response.startList("gens");
        writeTreeGeneration((HspMember) tree.getRoot(), 0, false, response);
        response.endList("gens");

        HspAlsDBImpl hspAlsDB = (HspAlsDBImpl) hspJS.getAlsDB(session.getHspSessionId());
        HspPrefDBImpl hspPrefDB = (HspPrefDBImpl) hspJS.getPrefDB(session.getHspSessionId());

        int hspAlsTableId = hspPrefDB.getAliasTableId(session.getHspSessionId());
        response.startList("alss");
        writeTreeAliases(hspAlsDB, hspAlsTableId, (HspMember) tree.getRoot(),
                false, response);
        response.endList("alss");

        response.startList("descriptions");
        writeTreeDescriptions((HspMember) tree.getRoot(), false, response);
        response.endList("descriptions");

        // When no cube was named, 0x7FFF is passed as the plan type in place of a single cube's
        // plan type.
        int nPlanType = (h_cube != null) ? h_cube.getPlanType() : 0x7FFF;

        writeSubstVars(response, h_dim.getDimId(), nPlanType);

        response.submit();
        logger.exiting();
    }

    /**
     * With a dimension name this enumerates members. Without one it enumerates the choices for a
     * business rule runtime prompt. The checks run in order: planning-unit dimension first, then
     * ad hoc mode, then lookup of the cube by name.
     */
    public void enumMembers(String formName, String cubeName, String ruleName, String type, String planTypeName,
            String rtpName, String dim, Object filter,
            String alsTbl, String atts, String gen, Object rtpVal)
            throws Exception {
        logger.entering(formName, cubeName, ruleName, type, planTypeName, rtpName, dim, filter, alsTbl, atts, gen, rtpVal);
        called = true;		

        if (dim != null) { //normal case            
            MemberFilter mbrFilter = HspUtils.nullifyEmptyStringObject(MemberFilter.class, filter);
            HspPMDimension pmDimension = session.getHspJS(home).getPMDB(session.getHspSessionId()).getPMDimension(dim);
            if (pmDimension != null) { //planning unit
                enumPUMembers(pmDimension, mbrFilter, alsTbl);
            } else if (session.isAdhocMode()) {
                HspDimension dimRoot = session.getHspJS(home).getDEDB(session.getHspSessionId()).getDimRoot(dim);

                // During a metadata load, dimension id 33333 is enumerated through the session's
                // MD dimension id. Any other dimension uses its own usedIn as the plan type.
                if (session.isMetaDataLoad()) {
                    if (dimRoot.getDimId() == 33333) {
                        adhocMDEnumMembers(response, session.getHspJS(home), session.getMDdimId(), atts, null, gen, mbrFilter);
                    } else {
                        adhocEnumMembers(response, session.getHspJS(home), dimRoot.getUsedIn(), dim, atts, alsTbl, gen, mbrFilter);
                    }
                } else {
                    adhocEnumMembers(response, session.getHspJS(home), session.getPlanType(), dim, atts, alsTbl, gen, mbrFilter);
                }
            } else {
                HspCube cube = session.getHspJS(home).getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(cubeName);
                if (cube == null) {
                    throw new InvalidCubeException(cubeName);
                }

                adhocEnumMembers(response, session.getHspJS(home), cube.getPlanType(), dim, atts, alsTbl, gen, mbrFilter);
            }
        } else {
            RTP rtpValues = HspUtils.nullifyEmptyStringObject(RTP.class, rtpVal);
            enumMembersBR(formName, cubeName, ruleName, type, planTypeName, rtpName, rtpValues);
        }

        logger.exiting();
    }

    /**
     * A form name takes precedence over the cube name, and the cube name takes precedence over
     * planTypeName. An unknown form throws InvalidFormException, and a cube that cannot be
     * resolved throws HspRuntimeException.
     */
    protected void enumMembersBR(String formName, String cubeName, String ruleName, String type, String planTypeName,
            String rtpName, RTP rtpValues)
            throws LoginException, InvalidFormException, SAXException, IOException {
        logger.entering();
        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
        HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
        HspCube hspCube = null;
        HspForm form = null;

        if (formName != null) {
            form = getFormByName(formName);
            if (form == null) {
                throw new InvalidFormException(formName);
            }
            hspCube = hspDEDB.getCubeByPlanType(form.getPlanType());
        } else {
            hspCube = hspDEDB.getCubeByPlanTypeName((cubeName != null) ? cubeName : planTypeName);
        }

        if (hspCube == null) {
            Properties pr = new Properties();
            pr.put("CUBE_NAME", cubeName);
            throw new HspRuntimeException("MSG_CUBE_NOT_FOUND", pr);
        }

        // construct a formCalc for the requested business rule
        HspFormCalc calc = new HspFormCalc();
        calc.setCalcName(ruleName);
        calc.setPlanType(hspCube.getPlanType());
        calc.setCalcType(XMLBusinessRule.getType(type));

        response.startResponse("enumMembers");

        HBRParam params[] = null;
        try {
            // Values from the form's recent pages are used only when a form is given and the rule
            // uses MRU or run-on-save state is set. Otherwise the rule's default prompts are read.
            if (form != null && (calc.getUseMru() || session.getRunOnSaveState())) {
                params = HspRTPUtils.getRTPValueFromForm(calc, form.getId(), session.getRecentPages(), session.getApplication(), hspJS, session.getHspSessionId());
            } else {
                params = hspFMDB.getRTPs(calc, session.getHspSessionId());
            }
            if (params != null) {
                HspRTPUtils.setHiddenValues(params, calc.getPlanType(), null, hspJS, session.getHspSessionId());
            }
        } catch (Exception e) {
            logger.error("HSP-16008", e);
            throw new HspSmartViewProviderException(1000,
                    "failed to get list of HBRparams.");
        }

        // When the prompts are missing, or no prompt has the requested name, an empty enumMembers
        // response is submitted instead of an error.
        if (params == null) {
            logger.fine("enumMembersBR:: failed to get RTP prompts.");
            response.submit();
            return;
        }

        int index = -1;
        for (int i = 0; i < params.length; i++) {
            // The first prompt whose full name matches exactly, case included, is chosen.
            if (XMLRunTimePrompt.getFullParamName(params[i]).equals(rtpName)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            logger.fine("enumMembersBR:: failed to identify RTP by name.");
            response.submit();
            return;
        }

        // filter the runtime prompts by security for Smart View
        filterHBRParamsForPM(params, rtpValues, index);
        Set rtpSelectedMembers = null;

        HspDimension dim = hspDEDB.getDimRoot(params[index].dimension);
        if (dim == null) {
            throw new InvalidDimensionException(params[index].dimension);
        }

        try {
            rtpSelectedMembers = HspRTPUtils.memberSelectionB(params[index].selected, params[index].excluded,
                    dim.getDimId(), hspCube.getPlanType(),
                    hspJS, session.getHspSessionId());
        } catch (Exception e) {
            logger.error("HSP-16010", e);
            throw new HspSmartViewProviderException(1000,
                    "failed to get selected members from HBR.");
        }

        Vector members = hspDEDB.getDimMembers(dim.getDimId(),
                true, session.getHspSessionId());

        // A null selection leaves every member in place, while an empty selection removes them
        // all. Names are compared in lower case.
        if (rtpSelectedMembers != null && members.size() > 0) {
            if (rtpSelectedMembers.isEmpty()) {
                members.clear();
            } else {
                // The loop walks backwards so removals do not shift members that have not been
                // visited yet.
                for (int m = members.size() - 1; m >= 0; m--) {
                    if (!rtpSelectedMembers.contains(((HspMember) members.get(m)).getMemberName().toLowerCase())) {
                        members.remove(m);
                    } else if ((dim.getDimId() == 32
                            || dim.getDimId() == 33
                            || dim.getDimId() > 50000) && (((HspMember) members.get(m)).getUsedIn() & calc.getPlanType()) == 0) {
                        members.remove(m);
                    }
                }
            }
        }

        // The root is inserted after filtering, so the selection never removes it from the tree.
        members.insertElementAt(dim, 0);

        // The root is suppressed in the output whenever a selection set exists and does not
        // contain dim.
        boolean removeRootMember = rtpSelectedMembers != null && !rtpSelectedMembers.contains(dim);

        HspObjectTree mbrTree = new HspMemberTree(members, null, null, null, -1, dim.getDimId(),
                null, false, null);

        // Only the root's direct children are sorted by position. If sorting fails, the error is
        // logged and the unsorted tree is still written.
        if (mbrTree != null) {

            HspMember member = null;
            try {
                member = (HspMember) mbrTree.getRoot();
                if (member != null && member.hasChildren()) {
                    Vector vChild = (Vector) member.getChildren();
                    HspUtils.sortVector(vChild, new HspObjectPositionComparator());
                    member.setChildren(vChild);
                }
            } catch (Exception e) {
                logger.error("Exception in enumMembersBR while sorting:", e.getCause());
            }
        }
        writeMemberTree(response, mbrTree, hspCube, removeRootMember);
        response.submit();
        logger.exiting();
    }

    /**
     * With no user values, the prompts are left unfiltered. userRTPValues runs parallel to params,
     * and prompts without a user value stay null.
     */
    private void filterHBRParamsForPM(HBRParam[] params, RTP rtpValues, int index) throws LoginException {
        if (rtpValues == null) {
            return;
        }

        HspRTPSecurityFilterer hspRTPSecurityFilter = new HspRTPSecurityFilterer(session.getHspJS(home), session.getHspSessionId());
        // collect the user's values for each runtime prompt
        String[] userRTPValues = new String[params.length];
        for (int j = 0; j < params.length; j++) {
            String paramValue = null;
            String curParamName = XMLRunTimePrompt.getFullParamName(params[j]);
            paramValue = rtpValues.getParamValue(curParamName);
            if (paramValue != null) {
                // user has the specified value, replace the param value
                userRTPValues[j] = paramValue;
            }
        }

        try {
            hspRTPSecurityFilter.filterRTPs(params, userRTPValues, index);
        } catch (Exception e) {
            HspLogger.LogException(e);
            throw new HspSmartViewProviderException(1000, "");
        }
    }

    /**
     * Writes the dimension name, then the mbrs, gens, alss and descriptions lists, then the
     * substitution variables. Root suppression applies to all four lists.
     */
    private void writeMemberTree(XMLResponse response, HspObjectTree tree,
            HspCube cube,
            boolean removeRootMember
            ) throws SAXException, IOException, LoginException {

        HspAlsDBImpl hspAlsDB = (HspAlsDBImpl) session.getHspJS(home).getAlsDB(session.getHspSessionId());
        HspPrefDBImpl hspPrefDB = (HspPrefDBImpl) session.getHspJS(home).getPrefDB(session.getHspSessionId());

        response.data("dim", ((HspMember) tree.getRoot()).getName());

        response.startList("mbrs");
        writeTreeMembers((HspMember) tree.getRoot(), removeRootMember, response);
        response.endList("mbrs");

        response.startList("gens");
        writeTreeGeneration((HspMember) tree.getRoot(), 0, removeRootMember, response);
        response.endList("gens");

        response.startList("alss");
        writeTreeAliases(hspAlsDB, hspPrefDB.getAliasTableId(session.getHspSessionId()),
                (HspMember) tree.getRoot(), removeRootMember, response);
        response.endList("alss");

        response.startList("descriptions");
        writeTreeDescriptions((HspMember) tree.getRoot(), removeRootMember, response);
        response.endList("descriptions");
        writeSubstVars(response, ((HspMember) tree.getRoot()).getDimId(), cube.getPlanType());
    }

    /**
     * Defaults to writing the member name when no alias exists and to skipping shared members.
     */
    private static void writeTreeAliases(HspAlsDB hspAlsDB, int hspAlsTableId, HspMember o,
            boolean suppressRootMember, XMLResponse response)
            throws SAXException {
        writeTreeAliases(hspAlsDB, hspAlsTableId, o, suppressRootMember, true, true, response);
    }

    private static void writeTreeAliases(HspAlsDB hspAlsDB, int hspAlsTableId, HspMember o,
            boolean suppressRootMember, boolean useMbrNameIfNoAlias, boolean suppressSharedMember,
            XMLResponse response)
            throws SAXException {
        if ((o == null) || (hspAlsDB == null)) {
            return;
        }

        // Returning here skips the whole subtree under a shared member, not just the member
        // itself.
        if (suppressSharedMember && o.isSharedMember()) {
            return;
        }

        // A suppressed root is not written, but its children still are.
        if (o.isRootMember() && suppressRootMember) {
            // don't write in response
        } else {
            HspAlias als = hspAlsDB.getAlias(hspAlsTableId, o);
            // Every member visited and not suppressed yields exactly one list entry: its alias,
            // its name, or an empty string.
            if (als != null) {
                String aliasName = als.getName();
                response.listElement(aliasName);
            } else if (useMbrNameIfNoAlias) {
                response.listElement(o.getName());
            } else {
                response.listElement("");
            }
        }

        if (o.hasChildren()) {
            Vector children = o.getChildren();
            for (int i = 0; i < children.size(); i++) {
                writeTreeAliases(hspAlsDB, hspAlsTableId, (HspMember) children.get(i),
                        suppressRootMember, useMbrNameIfNoAlias, suppressSharedMember, response);
            }
        }
    }

    private static void writeTreeDescriptions(HspMember o, boolean suppressRootMember, XMLResponse response)
            throws SAXException {
        writeTreeDescriptions(o, suppressRootMember, true, response);
    }
}
