/*
 * Answers planning-unit requests with XML. A caller first records a scenario, a version and one or
 * more unit names through addMbrForDim, or sets scenario and version through the four-argument
 * enumPlaningUnit. The other methods then list units, describe one unit's actions, history,
 * annotations and promotion-path link, start validation, change status, and read or save
 * out-of-office preferences. Nearly every request method reads that stored selection and looks the
 * unit up again through hspPMDB by scenario name, version name and unit name. Output is built from
 * nested XMLResponse start and end calls, and failures are raised as HspSmartViewProviderException
 * with a numeric code and a message key.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.AndFilter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUserOrGroupComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.OptimisticConcurrencyException;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Keeps the selection for one request and uses the database handles, session id, user id, admin
 * flag, pmMembers map and date formatter inherited from XMLPMBase.
 */
public final class XMLPUnit extends XMLPMBase {

    /**
     * Link template that generatePromotionalPathURL fills in by replacing each %NAME% token with a
     * URL-encoded value; %PROT:SERVER:PORT% is not among the tokens replaced in this class.
     */
    private static final String PROMOTIONAL_PATH_URL = "%PROT:SERVER:PORT%/HyperionPlanning/LogOn.jsp?Application=%APP_NAME%" + "&sso_token=%SSO_TOKEN%"
            + "&Redirect=/HyperionPlanning/PM_WizardPromotionPath.jsp?Application=%APP_NAME%"
            + "&PROMOTION_PATH_MODE=2&PM_SCENARIO=%SCENARIO%&PM_VERSION=%VERSION%&PM_ENTITY=%PM_MEMBER%" + "&isContained=true&isWorkspace=true&smartView=true" + "&Locale=%LOCALE%";

    /**
     * Request-name constants offered to callers; none of the methods in this class reads them.
     */
    public static final String GET_OUT_OFOFFICE_ASSISTANT = "GetOutOfOfficeAssistant";

    public static final String UPDATE_OFOFFICE_ASSISTANT = "UpdateOfficeAssistant";

    public static final String VALIDATE_PLANNING_UNIT = "ValidatePUnit";

    public static final String GET_PLANNING_UNIT_ACTIONS = "GetPUnitActions";

    public static final String GET_PLANNING_UNIT_DETAILS = "GetPUnitDetails";

    public static final String ENUM_PLANNING_UNITS = "EnumPUnits";

    public static final String SEARCH_PLANNING_UNITS = "SearchPUnits";

    public static final String ENUM_PU_FILTERS = "EnumPUFilters";

    public static final String GET_PROCESS_DEF = "GetProcessDef";

    public static final String CHANGE_PLANNING_UNIT_STATUS = "ChangePUnitStatus";

    public static final String ADD_PLANNING_UNIT_ANNOTATION = "AddPUnitAnnotation";

    public static final String ENUM_PLANNING_UNITS_FOR_CELL = "EnumPUnitsForACell";

    /**
     * Same text as the "mine" attribute that writePlanningUnitStart and writePlanningUnitFlat
     * write, although they use the literal rather than this constant.
     */
    public static final String MINE = "mine";

    public static final String ENUM_PLANNINT_UNIT_FILTERS = "EnumPUMemberFunctions";

    // XML Element name
    public static final String DISPLAY_NAME = "displayName";

    public static final String NAME = "name";

    public static final String SHOW_HIERARCHY = "showHierarchy";

    public static final String DISPLAY_NOT_STARTED = "displayNotStarted";

    /**
     * writePlanningUnit uses this constant for the translated state name, while
     * writePlanningUnitFlat and writeHistory write the same element name as a literal.
     */
    public static final String STATUS = "processStatus";

    public static final String STATUS_ID = "processStatusID";

    public static final String SUBSTATUS = "subStatus";

    public static final String SUBSTATUS_ID = "subStatusID";

    public static final String CURRENT_OWNER = "currentOwner";

    public static final String CURRENT_OWNER_ID = "currentOwnerID";

    public static final String LOCATIONS = "locations";

    public static final String LOCATION = "location";

    /**
     * Selected scenario, set by addMbrForDim or by the four-argument enumPlaningUnit and null
     * until then; enumPlaningUnit and the validation methods check for null and throw.
     */
    HspScenario scenario;

    /**
     * Selected version, with the same life cycle as scenario; getPMDimension reads both to find
     * the bound PM dimension.
     */
    HspVersion version;

    /**
     * Unit names in the order addMbrForDim received them, duplicates included. Each entry is a
     * bare HspPMMember that carries only its object name, and single-unit requests use index 0.
     */
    Vector<HspPMMember> vpmMembers = new Vector<HspPMMember>();

    /**
     * Read once at construction. When true, owner lists show users by the name hspSecDB returns
     * for full-name lookups instead of the stored user-or-group name.
     */
    boolean useFullName;

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    /**
     * Orders scenarios and versions by name, ignoring case; a null first name sorts after the
     * other and a null second name before it. Each argument is cast to ReadOnlyCachedObject, so T
     * must be such a type at run time. Example: "Budget" and "actual" compare as "budget" and
     * "actual", so "actual" comes first.
     */
    class HspReadOnlyCachedObjectComparator<T> implements Comparator<T>
    {
        public int compare(T u1, T u2) {

            String name1 = ((ReadOnlyCachedObject) u1).getName();
            if (name1 == null) {
                return 1;
            }

            String name2 = ((ReadOnlyCachedObject) u2).getName();
            if (name2 == null) {
                return -1;
            }

            return name1.toLowerCase().compareTo(name2.toLowerCase());
        }
    }

    /**
     * Runs the base constructor with hspJS, messages and session id, then caches the full-name
     * setting from hspJS's system configuration.
     */
    public XMLPUnit(HspJS hspJS, HspBaseMsgs baseMsgs, int sessionId) {
        super(hspJS, baseMsgs, sessionId);
        useFullName = hspJS.getSystemCfg().getUsefullname();
    }

    /**
     * Records one request selection. A dimension named pmMember adds a unit name without any
     * lookup. Any other dimension must resolve, and its member must resolve by name or alias. Only
     * Scenario and Version members are stored, and each replaces the earlier value; members of
     * other dimensions are checked and then dropped. A null or empty name throws 10005.
     */
    public void addMbrForDim(String dimName, String mbrName) {

        logger.entering(dimName, mbrName);
        if ((dimName == null) || (dimName.length() == 0))
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");

        if ((mbrName == null) || (mbrName.length() == 0))
            throw new HspSmartViewProviderException(10005, "MSG_NOTVALIDREQUEST");

        // Matching ignores case and trims only dimName, so " PMMEMBER" matches while mbrName is
        // stored with any surrounding spaces kept.
        if (dimName.trim().compareToIgnoreCase("pmMember") == 0) {
            HspPMMember pmMember = new HspPMMember();
            pmMember.setObjectName(mbrName);
            vpmMembers.add(pmMember);
        }
        else {
            HspDimension dim = getHspDimension(dimName);
            if (dim == null)
                throw new InvalidDimensionException(dimName);

            HspMember mbr = getMbrByNameOrAlias(dim.getId(), mbrName);
            if (mbr == null)
                throw new InvalidMemberException(mbrName);

            // 31 is the Scenario dimension, 35 the Version dimension
            if (dim.getId() == HspConstants.kDimensionScenario) {
                // The scenario is reloaded from hspDEDB by member id, so a second Scenario member
                // in the same request overwrites the first.
                scenario = hspDEDB.getScenario(mbr.getId());
            }
            else if (dim.getId() == HspConstants.kDimensionVersion) {
                version = hspDEDB.getVersion(mbr.getId());
            }
        }
        logger.exiting();
    }

    public HspScenario getScenario() {
        return scenario;
    }

    public int getPMMembersSize() {
        return vpmMembers.size();
    }

    /**
     * First unit name; Vector.get throws ArrayIndexOutOfBoundsException if addMbrForDim never
     * added one.
     */
    public HspMember getPMMember() {
        return vpmMembers.get(0);
    }

    public HspMember getPMMember(int index) {
        return vpmMembers.get(index);
    }

    /**
     * Reads the inherited pmMembers by the dimension's root object rather than vpmMembers, and
     * returns null when hspDEDB has no root for dimId.
     */
    protected HspMember getMbr(int dimId) {
        HspDimension dim = hspDEDB.getDimRoot(dimId, sessionId);
        return dim != null ? pmMembers.get(dim) : null;
    }

    public HspVersion getVersion() {
        return version;
    }

    /**
     * Decides from bit 0x01 of the PM options whether units in state 0 are shown. The user's
     * options decide unless the user has no preferences or has bit 65536 set; in either case the
     * default options decide. Example: user options 65536 with default options 1 give true, and
     * user options 0 give false whatever the default holds.
     */
    protected boolean displayNotStarted() {
        HspPrefs userPref = hspPrefDB.getPrefs(sessionId);
        HspPrefs defPref = hspPrefDB.getDefaultPrefs(sessionId);

        // user option bit meaning "use the default setting"
        int nShowNotStartedDefault = 65536;

        if (null == userPref) {
            return (defPref.getPmOptions() & 0x01) == 0x01;
        }

        if ((userPref.getPmOptions() & nShowNotStartedDefault) == nShowNotStartedDefault) {
            return (defPref.getPmOptions() & 0x01) == 0x01;
        }

        return (userPref.getPmOptions() & 0x01) == 0x01;
    }

    public void enumPlaningUnit(XMLResponse response, HspScenario scenario, HspVersion version, boolean bFilterByOwner,
            HspBaseMsgs msg) throws SAXException {

        logger.entering(scenario, version);
        this.version = version;
        this.scenario = scenario;
        enumPlaningUnit(response, msg);
        logger.exiting();
    }

    /**
     * Writes a pmMembers element for the selected scenario and version. When isTreeViewEnabled is
     * true, the output is the nested hierarchy under the root unit named after the PM dimension;
     * otherwise it is a flat list of every unit returned for the scenario and version ids. The
     * header attributes and the branch choice each call isTreeViewEnabled and displayNotStarted
     * again, and each call queries security or preference data.
     */
    public void enumPlaningUnit(XMLResponse response, HspBaseMsgs msg) throws SAXException {

        logger.entering();
        if ((version == null) || (scenario == null))
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        AttributesImpl atts = new AttributesImpl();
        // getPMDimension throws 50024 here, before any element is opened, when no PM dimension is
        // bound to the scenario and version.
        atts.addAttribute("", "name", "", "", getPMDimension().getName());
        atts.addAttribute("", "showHierarchy", "", "", HspUtils.getOneOrZeroStringFromBoolean(isTreeViewEnabled()));
        atts.addAttribute("", "displayNotStarted", "", "", HspUtils.getOneOrZeroStringFromBoolean(displayNotStarted()));
        response.startElement("pmMembers", atts);

        boolean bDisplayNotStarted = displayNotStarted();
        boolean bAtLeastOne = false;

        if (isTreeViewEnabled()) {
            // The root unit is looked up under the PM dimension's name, and its direct children
            // become the top-level pmMember elements.
            HspPlanningUnit planUnitRoot = hspPMDB.getPlanningUnit(scenario.getName(), version.getName(),
                    getPMDimension().getName());
            if ((null == planUnitRoot) || !planUnitRoot.hasChildren()) {
                throw new HspSmartViewProviderException(50018, "MSG_NO_PUS");
            }

            // writeChildren writes the tree depth first, with each pmMember element enclosing its
            // own children.
            Vector<HspPlanningUnit> vChildren = planUnitRoot.getChildrenDirect();
            bAtLeastOne = writeChildren(response, vChildren, getPMDimension().getPMDimId(), true, bAtLeastOne);
        }
        else {
            Vector<HspPlanningUnit> vPlanUnits = hspPMDB.getPlanningUnits(scenario.getId(), version.getId(),
                    sessionId);
            // In the flat branch every returned unit is written whatever its state, and any one
            // unit sets bAtLeastOne.
            for (HspPlanningUnit pu : vPlanUnits) {
                bAtLeastOne = true;
                writePlanningUnitFlat(response, getPMDimension().getPMDimId(), pu, hspPMDB, sessionId);
            }
            // Throws 50015 only when no units came back and the not-started preference is off;
            // with the preference on, an empty list yields an empty pmMembers element.
            if (!bDisplayNotStarted && !bAtLeastOne) {
                throw new HspSmartViewProviderException(50015, "MSG_NO_PUS_STARTED");
            }

        }
        response.endElement("pmMembers");
        logger.exiting();
    }

    /**
     * Writes each unit as a pmMember element with its details and recurses into its children
     * before closing it, so the XML mirrors the hierarchy. When bDisplayNotStarted is false, a
     * unit in state 0 is skipped together with its whole subtree, because the descent happens only
     * for written units. The flag is threaded through the recursion and returned true once any
     * unit at any depth was written.
     */
    boolean writeChildren(XMLResponse response, Vector<HspPlanningUnit> vChildren, int pmDimId, boolean bDisplayNotStarted,
            boolean bAtLeastOne) throws SAXException {

        for (HspPlanningUnit pu : vChildren) {
            // process state 0: not started
            if ((0 == pu.getProcessState()) && !bDisplayNotStarted)
                continue;

            bAtLeastOne = true;
            writePlanningUnitStart(response, pu);
            // The hspPMDB and sessionId passed here are this object's fields; writePlanningUnit
            // takes them as parameters.
            writePlanningUnit(response, pmDimId, pu, hspPMDB, sessionId);

            if (pu.hasChildren()) {
                bAtLeastOne = writeChildren(response, pu.getChildrenDirect(), pmDimId, bDisplayNotStarted,
                        bAtLeastOne);
            }
            writePlanningUnitEnd(response);
        }
        return bAtLeastOne;
    }

    /**
     * Writes the caller's out-of-office flag, the adminView value, and the Scenario and Version
     * lists to choose from. Each list is sorted by name, and the current selection is moved to the
     * front when it still exists as a member. Throws 50016 or 50017 before anything is written if
     * hspPMDB returns no scenarios or no versions.
     */
    public void writeProcessDef(XMLResponse response, HspScenario selScenario, HspVersion selVersion, boolean bAdmin)
            throws SAXException {

        logger.entering();
        Vector<HspScenario> vScenarios = hspPMDB.getPMScenarios(sessionId);
        if ((null == vScenarios) || (vScenarios.size() == 0)) {
            throw new HspSmartViewProviderException(50016, "MSG_NO_SCENARIOS");
        }

        Vector<HspVersion> vVersions = hspPMDB.getPMVersions(sessionId);
        if ((null == vVersions) || (vVersions.size() == 0)) {
            throw new HspSmartViewProviderException(50017, "MSG_NO_VERSIONS");
        }

        // Case-insensitive name order is applied first, so that the selection can then be placed
        // ahead of it.
        Collections.sort(vScenarios, new HspReadOnlyCachedObjectComparator<HspScenario>());
        Collections.sort(vVersions, new HspReadOnlyCachedObjectComparator<HspVersion>());

        // Put the current selection first

        if ((selScenario != null) && (hspDEDB.getDimMember(HspConstants.kDimensionScenario, selScenario.getId()) != null)) {
            // The selection is inserted at index 0, and the loop below removes entries with the
            // same id from index 1 onwards. Example: [A, B, C] with selection B becomes [B, A, B,
            // C] and then [B, A, C].
            vScenarios.insertElementAt(selScenario, 0);

            // Remove if same scenario occurs somewhere
            for (int n = 1; n < vScenarios.size(); n++) {
                HspScenario hspScenario = vScenarios.get(n);
                if (hspScenario.getId() == selScenario.getId()) {
                    vScenarios.removeElementAt(n);
                }
            }
        }

        if ((selVersion != null) && (hspDEDB.getDimMember(HspConstants.kDimensionVersion, selVersion.getId()) != null)) {
            vVersions.insertElementAt(selVersion, 0);

            // Remove if same version occurs somewhere
            for (int n = 1; n < vVersions.size(); n++) {
                HspVersion hspVersion = vVersions.get(n);
                if (hspVersion.getId() == selVersion.getId()) {
                    vVersions.removeElementAt(n);
                }
            }
        }

        AttributesImpl atts = new AttributesImpl();
        // userId is the inherited session user, so the flag written is the caller's own.
        writeOutOfOfficeStatus(response, userId);
        response.data("adminView", bAdmin ? "true" : "false");
        response.startElement("dims", atts);
        writeDimensionMembers(response, HspConstants.kDimensionScenario, vScenarios, null);
        writeDimensionMembers(response, HspConstants.kDimensionVersion, vVersions, null);
        response.endElement("dims");
        logger.exiting();
    }

    /**
     * Writes the unit as a dim element named pmMember, the same dimension name addMbrForDim
     * accepts.
     */
    protected void writePMMember(XMLResponse response, String pmMember) throws SAXException {

        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", "pmMember");
        atts.addAttribute("", "mbr", "", "", pmMember);
        response.emptyElement("dim", atts);
    }

    /**
     * Writes the dims block for one unit in a fixed order: its Version member, then its Scenario
     * member, then its own name as a pmMember dim.
     */
    protected void writePMdef(XMLResponse response, HspAliasTable hspAliasTable, HspPlanningUnit pu) throws SAXException {

        AttributesImpl atts = new AttributesImpl();
        if (hspDEDB == null)
            throw new IllegalStateException("object is not initialized.");

        response.startElement("dims", atts);

        HspMember mbr = hspDEDB.getDimMember(HspConstants.kDimensionVersion, pu.getVersionId());
        writeDimMember(response, mbr);

        mbr = hspDEDB.getDimMember(HspConstants.kDimensionScenario, pu.getScenarioId());
        writeDimMember(response, mbr);
        writePMMember(response, pu.getName());
        response.endElement("dims");
    }

    /**
     * Starts validation of the first selected unit, after checking the selection and that the unit
     * exists, by calling performAndPublishValidationReportAsync. getValidationReportId later reads
     * the report id stored on that unit.
     */
    public void executePUValidation(XMLResponse response, HspFMDB hspFMDB) throws SAXException {

        logger.entering();
        if ((getScenario() == null) || (getVersion() == null) || (getPMMembersSize() == 0))
            throw new IllegalStateException("planning unit is not initialized");

        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        // 50012 here means that scenario name, version name and unit name together identify no
        // unit in hspPMDB.
        HspPlanningUnit pu = hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember(0)
                .getName());
        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        try {
            hspPMDB.performAndPublishValidationReportAsync(getScenario().getName(), getVersion().getName(),
                    getPMMember(0).getName(), sessionId);
        }
        catch (Exception e) {
            // Any exception from the call is logged at fine level and replaced by code 1000, so
            // the original cause appears only in the log.
            logger.fine(e);
            throw new HspSmartViewProviderException(1000, "MSG_PLANNING_PROVIDERERROR");
        }

        logger.exiting();
    }

    /**
     * Returns the report id stored on the first selected unit; writePlanningUnit writes both 0 and
     * -1 as no report.
     */
    public int getValidationReportId() {

        logger.entering();
        if ((getScenario() == null) || (getVersion() == null) || (getPMMembersSize() == 0))
            throw new IllegalStateException("planning unit is not initialized");

        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        HspPlanningUnit pu = hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember()
                .getName());
        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        logger.exiting(pu.getReportId());
        return pu.getReportId();
    }

    /**
     * Writes the dims definition of the first selected unit. Scenario, version and at least one
     * unit name must already be set, because they are read here without a check.
     */
    public void writePUdefintion(XMLResponse response, boolean bUseAliasTable) throws SAXException {

        logger.entering();
        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        HspPlanningUnit pu = hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember()
                .getName());
        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        writePMdef(response, bUseAliasTable ? getAliasTable(sessionId) : null, pu);
        logger.exiting();
    }

    /**
     * Resolves the unit's path node in dimension puDimId to a display name, using the alias when
     * useAliasForPM is on. Returns null when the path node id is below 1 or is not a member, and
     * writePlanningUnit passes that straight to the location element.
     */
    public String getPULocationName(HspPlanningUnit pu, int puDimId) {
        if ((pu.getPathNodeId() < 1) || (hspDEDB.getDimMember(puDimId, pu.getPathNodeId()) == null))
            return null;

        HspMember mbr = hspDEDB.getDimMember(puDimId, pu.getPathNodeId());
        if (null == mbr)
            return "";
        return useAliasForPM() ? getAliasOrMbrName(mbr) : mbr.getName();
    }

    /**
     * Opens a pmMember element and leaves it open; writePlanningUnitEnd must follow after the
     * details and any children. The "mine" attribute is 1 only when the unit's owner id equals the
     * session user, whatever the owning group.
     */
    protected void writePlanningUnitStart(XMLResponse response, HspPlanningUnit pu) throws SAXException {

        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", pu.getName());
        atts.addAttribute("", "mine", "", "", HspUtils.getOneOrZeroStringFromBoolean(pu.getOwnerId() == userId));
        atts.addAttribute("", "display", "", "", useAliasForPM() ? getAliasOrMbrName(pu.getPMMember()) : pu.getName());
        response.startElement("pmMember", atts);
    }

    protected void writePlanningUnitEnd(XMLResponse response) throws SAXException {
        response.endElement("pmMember");
    }

    /**
     * Writes one unit's details inside an open pmMember element: status, a planCycleState offering
     * start or exclude, substatus, validation report, location, generation and owner. The hspPMDB
     * and sessionId parameters shadow the fields of the same names.
     */
    protected void writePlanningUnit(XMLResponse response, int puDimId, HspPlanningUnit pu, HspPMDB hspPMDB,
            int sessionId) throws SAXException {

        AttributesImpl atts = new AttributesImpl();
        HspPMState pmState = hspPMDB.getPMState(pu.getProcessState());
        if (null != pmState) {

            response.data(STATUS, baseMsgs.getTranslatedProcessStateName(pmState.getName()));

            atts.clear();
            // state 0: not started, offer action 4 (start); otherwise action 5 (exclude)
            if (pmState.getStateId() == 0) {

                atts.addAttribute("", "state", "", "", baseMsgs
                        .getTranslatedProcessStateName("LABEL_PROCESS_STATE_EXCLUDE"));

                atts.addAttribute("", "actionID", "", "",
                        Integer.toString(4));

                // getPMAction(4) must return an action, because its name is read without a null
                // check; the same applies to action 5 below.
                atts.addAttribute("", "action", "", "", baseMsgs.getTranslatedPMActionName(hspPMDB.getPMAction(
                        4).getName()));

                response.emptyElement("planCycleState", atts);
            }
            else {

                atts.addAttribute("", "state", "", "", baseMsgs
                        .getTranslatedProcessStateName("LABEL_PROCESS_STATE_START"));

                atts.addAttribute("", "actionID", "", "", Integer
                        .toString(5));

                atts.addAttribute("", "action", "", "", baseMsgs.getTranslatedPMActionName(hspPMDB.getPMAction(
                        5).getName()));

                response.emptyElement("planCycleState", atts);
            }
        }

        response.data(SUBSTATUS, baseMsgs.getLabelProcessSubstate(pu.getProcessSubstate()));
        // Report ids 0 and -1 are written as null, and any other id as its decimal text; for
        // example, 12 becomes "12".
        response.data("validationReport", ((pu.getReportId() == 0) || (pu.getReportId() == -1)) ? null : Integer
                .toString(pu.getReportId()));
        response.data("location", getPULocationName(pu, puDimId));
        response.data("generation", Integer.toString(pu.getPMMember().getGeneration()));
        response.data("owner", generateOwnerNameFromGroupOrUser(pu));
    }

    /**
     * Builds the owner label from the owning group and user. A group alone gives the group name, a
     * user alone gives the user name, and both give "G (U)". An id of 0 means none. When both ids
     * are 0, or when neither lookup finds an entry, NO_OWNER is returned. Each name is formatted
     * by getPMOwnerDisplayName.
     */
    protected String generateOwnerNameFromGroupOrUser(HspPlanningUnit pu) {
        if ((pu.getOwnerId() == 0) && (pu.getOwnerGroupId() == 0))
            return baseMsgs.NO_OWNER;

        HspUser user = null;
        if (pu.getOwnerId() != 0)
            user = hspSecDB.getUser(pu.getOwnerId());

        HspGroup group = null;
        if (pu.getOwnerGroupId() != 0)
            group = hspSecDB.getGroup(pu.getOwnerGroupId());

        StringBuilder owner = new StringBuilder();
        if (group != null)
            owner.append(getPMOwnerDisplayName(group.getId()));

        if (user != null) {
            if (group != null)
                owner.append(" (");

            owner.append(getPMOwnerDisplayName(user.getId()));

            if (group != null)
                owner.append(')');
        }

        return (owner.length() > 0) ? owner.toString() : baseMsgs.NO_OWNER;
    }

    /**
     * Writes the actions available for the selected units and then the promotion-path link. Both
     * steps need the selection set and the first unit to exist.
     */
    public void getPUActions(XMLResponse response, HspSecDB hspSecDB, String appName, String ssoToken, Locale loc,
            boolean bAdmin) throws SAXException {

        logger.entering(appName, loc, bAdmin);
        writePMActions(response, hspSecDB);
        writePromotionalPath(response, appName, ssoToken, loc);
        logger.exiting();
    }

    /**
     * Writes history, annotations and the promotion path for the first selected unit, in that
     * order; each step looks the unit up again and throws 50012 if it is not found.
     */
    public void getPUDetails(XMLResponse xmlResponse, HspSecDB hspSecDB, String appName, String ssoToken, Locale loc)
            throws SAXException {

        logger.entering(appName, loc);
        writeHistory(xmlResponse, hspSecDB);
        writeAnnotations(xmlResponse, hspSecDB);
        writePromotionalPath(xmlResponse, appName, ssoToken, loc);
        logger.exiting();
    }

    /**
     * Writes one record for each non-null history entry, in the order hspPMDB returns them, with
     * state name, author, last action and change time. A missing state or action gives an empty
     * string, and an unknown author gives NO_OWNER. The hspSecDB parameter shadows the field.
     */
    protected void writeHistory(XMLResponse response, HspSecDB hspSecDB) throws SAXException {
        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        HspPlanningUnit pu = hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember()
                .getName());
        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        response.startElement("records"); // history
        HspPUHistory puHistory;
        HspPMState pmState;
        HspPMAction pmAction;
        HspUserOrGroup userOrGroup;
        // Raw Vector whose elements are cast to HspPUHistory, so it may hold only such entries or
        // nulls.
        Vector vPUHistory = hspPMDB.getPUHistory(pu, sessionId);
        if (vPUHistory != null && vPUHistory.size() > 0) {
            for (int n = 0; n < vPUHistory.size(); ++n) {
                puHistory = (HspPUHistory) vPUHistory.elementAt(n);
                if (null != puHistory) {
                    response.startElement("record");
                    pmState = hspPMDB.getPMState(puHistory.getProcessState());
                    response.data("processStatus", (pmState != null) ? baseMsgs.getTranslatedProcessStateName(pmState
                            .getName()) : "");

                    // The author id may belong to a user or a group; getPMOwnerDisplayName formats
                    // either.
                    userOrGroup = hspSecDB.getUserOrGroup(puHistory.getAuthorId());
                    response.data("owner",
                            (userOrGroup != null ? getPMOwnerDisplayName(userOrGroup.getId()) : baseMsgs.NO_OWNER));

                    pmAction = hspPMDB.getPMAction(puHistory.getAction());
                    response.data("lastAction", (pmAction != null ? baseMsgs.getTranslatedPMActionName(pmAction
                            .getName()) : ""));

                    // formatter is a shared SimpleDateFormat, which is not thread-safe, so each
                    // use here and in writeAnnotations locks on it.
                    synchronized (formatter) {
                        response.data("statusChanged", formatter.format(puHistory.getStatusChanged()));
                    }
                    response.endElement("record");
                }
            }
        }
        response.endElement("records");
    }

    /**
     * Writes every non-null annotation of the first selected unit with its title, the author's
     * display name, the creation date and the contents. Null or blank contents produce an empty
     * contents element. Other contents pass through parseURL and are written as CDATA.
     */
    protected void writeAnnotations(XMLResponse response, HspSecDB hspSecDB) throws SAXException {
        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        HspPlanningUnit pu = hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember()
                .getName());
        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        response.startElement("annotations");
        HspAnnotation puAnnotation;
        Vector vAnnotations = hspPMDB.getAnnotations(pu.getId(), sessionId);
        if (vAnnotations != null) {
            for (int n = 0; n < vAnnotations.size(); ++n) {
                puAnnotation = (HspAnnotation) vAnnotations.elementAt(n);
                if (null != puAnnotation) {
                    HspUser user;
                    response.startElement("annotation");
                    response.data("title", puAnnotation.getTitle());
                    user = hspSecDB.getUser(puAnnotation.getAuthorId());
                    response.data("author", user != null ? getPMOwnerDisplayName(user.getId()) : baseMsgs.NO_OWNER);

                    synchronized (formatter) {
                        response.data("date", formatter.format(puAnnotation.getCreated()));
                    }
                    // contents CDATA should be converted into an HTTP link when
                    // the annotation contains an URL
                    if ((null == puAnnotation.getContents()) || (puAnnotation.getContents().trim().length() <= 0)) {
                        response.emptyElement("contents");
                    }
                    else {
                        response.startElement("contents");
                        String contents = parseURL(puAnnotation.getContents(), 0);
                        response.cdataElement(contents);
                        response.endElement("contents");
                    }
                    response.endElement("annotation");
                }
            }
        }
        response.endElement("annotations");
    }

    protected String parseURL(String contents, int startIndex) {
        String HTTP_PREFIX = "http://";

        // check for "www" (first occurrence )
        int index = contents.indexOf("www.", startIndex);
        if (index != -1) {
            // check if there's already an HTTP preceding "www"
            if ((index >= HTTP_PREFIX.length())
                    && (contents.substring(index - HTTP_PREFIX.length(), index).compareToIgnoreCase(HTTP_PREFIX) == 0)) {
                // skip past this "www" to avoid infinite loop
                contents = parseURL(contents, index + 9);
            }
            else {
                // add the HTTP in front of "www"
                StringBuffer sb = new StringBuffer(contents.substring(0, index)).append(HTTP_PREFIX).append(
                        contents.substring(index, contents.length()));

                // skip past the inserted HTTP and "www" to avoid infinite loop
                contents = parseURL(sb.toString(), index + 9);
            }
        }
        return contents;
    }

    /**
     * Writes the generated link as a promotionalPath element with attribute enc set to 1.
     */
    protected void writePromotionalPath(XMLResponse response, String appName, String ssoToken, Locale loc)
            throws SAXException {
        String sPromPath = generatePromotionalPathURL(appName, ssoToken, loc);
        if (null != sPromPath && sPromPath.length() > 0) {
            AttributesImpl atts = new AttributesImpl();
            atts.addAttribute("", "enc", "", "", "1");
            response.dataElement("promotionalPath", atts, sPromPath);
        }
    }

    /**
     * Builds the link by putting URL-encoded values into PROMOTIONAL_PATH_URL. It requires a
     * non-empty application name and token, a selected scenario, version and unit, and a unit that
     * hspPMDB finds. %PM_MEMBER% takes the name of the unit that hspPMDB returns.
     */
    private String generatePromotionalPathURL(String appName, String ssoToken, Locale loc) {
        if (null == appName || appName.length() == 0)
            throw new IllegalArgumentException("appname is null.");

        if (null == ssoToken || ssoToken.length() == 0)
            throw new IllegalArgumentException("token is null.");

        if ((null == getScenario()) || (null == getVersion()) || (null == getPMMember()))
            throw new IllegalStateException("object is not initialized.");

        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        HspPlanningUnit pu = hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember()
                .getName());
        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        String url = HspUtils.replace(PROMOTIONAL_PATH_URL, "%APP_NAME%", HspUtils.encodeURL(appName));
        url = HspUtils.replace(url, "%SCENARIO%", HspUtils.encodeURL(getScenario().getName()));
        url = HspUtils.replace(url, "%VERSION%", HspUtils.encodeURL(getVersion().getName()));
        url = HspUtils.replace(url, "%SSO_TOKEN%", HspUtils.encodeURL(ssoToken));
        url = HspUtils.replace(url, "%PM_MEMBER%", HspUtils.encodeURL(pu.getName()));
        // The locale goes in through Locale.toString; for example, Locale.US becomes "en_US"
        // before encoding.
        url = HspUtils.replace(url, "%LOCALE%", HspUtils.encodeURL(loc.toString()));
        return url;

    }

    // rule list 3 is a free form hierarchy
    protected boolean useAutomaticUsers() {
        // Returns true unless the PM dimension bound to the selection has rule list 3.
        // isFreeFormHierarchy returns the opposite, with the same lookups and errors.
        HspPMSVDimBinding hspPMSVDimBinding = hspPMDB.getPMSVDimBinding(scenario, version, sessionId);
        if (hspPMSVDimBinding == null)
            throw new HspSmartViewProviderException(50024, "MSG_NO_PM_HIERARCHY");

        HspPMDimension hspPMDimension = hspPMDB.getPMDimension(hspPMSVDimBinding.getPMDimId());
        if (hspPMDimension == null)
            throw new HspSmartViewProviderException(50024, "MSG_NO_PM_HIERARCHY");

        return !(hspPMDimension.getPMRuleListId() == 3);
    }

    /**
     * A missing binding or dimension throws 50024 without the scenario and version properties that
     * getPMDimension attaches.
     */
    protected boolean isFreeFormHierarchy() {
        HspPMSVDimBinding hspPMSVDimBinding = hspPMDB.getPMSVDimBinding(scenario, version, sessionId);
        if (hspPMSVDimBinding == null)
            throw new HspSmartViewProviderException(50024, "MSG_NO_PM_HIERARCHY");

        HspPMDimension hspPMDimension = hspPMDB.getPMDimension(hspPMSVDimBinding.getPMDimId());
        if (hspPMDimension == null)
            throw new HspSmartViewProviderException(50024, "MSG_NO_PM_HIERARCHY");

        return (hspPMDimension.getPMRuleListId() == 3);
    }

    // retrieve user owner list by status
    protected void writePMActions(XMLResponse response, HspSecDB hspSecDB) throws SAXException {

        // Collects every selected unit and fails on the first one not found. The first unit is
        // then used for the state check, the access list and the rules, while owners come from all
        // units when more than one is selected. Throws 50022 if the first unit is not started.
        // Throws 50014 if no action remains after start and exclude are dropped, or if the owner
        // map is empty.
        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        List<HspPlanningUnit> pus = new ArrayList<HspPlanningUnit>();
        for (int n = 0; n < getPMMembersSize(); ++n) {
            HspPlanningUnit pu = hspPMDB
                    .getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember(n).getName());
            if (pu == null)
                throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");
            pus.add(pu);
        }

        // The first unit stands for the whole selection here and in the access and rule lookups
        // below.
        if (pus.get(0).getProcessState() == 0)
            throw new HspSmartViewProviderException(50022, "MSG_PM_START_PU_BEFORE_CHANGE_STATUS");

        boolean bUseAutomaticUsers = useAutomaticUsers();

        response.startElement("actions");
        Map<Integer, Vector<HspUserOrGroup>> map = null;
        // A single unit uses the single-unit owner lookup, and several units use the list
        // overload; both give a map from owner type to candidates.
        if (getPMMembersSize() == 1) {
            map = hspPMDB.getOwnersByOwnerTypeMap(pus.get(0), bUseAutomaticUsers, sessionId);
        }
        else {
            map = hspPMDB.getOwnersByOwnerTypeMap(pus, bUseAutomaticUsers, sessionId);
        }

        // check if user has access to a specific action
        Vector myAccess = hspPMDB.getPUAccess(pus.get(0), sessionId);

        // Remove Start and Exclude Actions from List of Actions
        if (myAccess != null) {
            // Elements are removed by index while the loop runs, so loop1 steps back to recheck
            // the element that shifted into the freed slot. Example: ids [4, 5, 2] become [5, 2]
            // with loop1 back at 0, then [2].
            for (int loop1 = 0; loop1 < myAccess.size(); loop1++) {
                HspPMAction action = (HspPMAction) myAccess.elementAt(loop1);
                if (action != null) {
                    int actionId = action.getActionId();
                    if ((actionId == 4)
                            || (actionId == 5)) {
                        myAccess.removeElementAt(loop1);
                        loop1--;
                    }
                }
            }
        }

        // Fail unless there are actions available and owners to choose from
        if (myAccess == null || myAccess.size() <= 0 || map.size() < 1)
            throw new HspSmartViewProviderException(50014, "MSG_PM_CANNOT_CHANGE_STATUS_FOR_PU");

        HspUserOrGroupComparator hspUserOrGroupCompare;
        if (useFullName)
            hspUserOrGroupCompare = new HspUserOrGroupComparator(null, 0);
        else
            hspUserOrGroupCompare = new HspUserOrGroupComparator(null, 0);

        HspUserOrGroup firstUser = null;

        // Sorts each owner list of two or more entries. When automatic users are on and the first
        // entry is the system user (id Integer.MAX_VALUE), that entry is taken out, the rest are
        // sorted, and it is put back at the front. A list of the system user plus one other entry
        // is left as it is.
        for (Vector<HspUserOrGroup> owners : map.values()) {

            if (owners.size() < 2)
                continue; // a single owner needs no sorting

            // keep the System user at the beginning, sort the rest
            if ((bUseAutomaticUsers) && (Integer.MAX_VALUE == owners.elementAt(0).getId())) {
                if (owners.size() == 2)
                    continue;

                // firstUser carries the removed entry across the sort, and it is reset after being
                // put back so that it cannot reach the next list.
                firstUser = owners.elementAt(0);
                owners.removeElementAt(0);
            }

            try {
                HspCSM.sortVector(owners, hspUserOrGroupCompare);
            }
            catch (Exception t) {
                logger.fine(t);
                throw new HspSmartViewProviderException(1000, "");
            }

            if (bUseAutomaticUsers && (firstUser != null)) {
                owners.add(0, firstUser);
                firstUser = null;
            }
        }

        // The vectors in map were sorted in place, so writePMRules writes owners in that order.
        writePMRules(response, pus, hspSecDB, map, myAccess, sessionId);
        response.endElement("actions");

    }

    protected void writeStartAction(XMLResponse response) throws SAXException {
        response.startElement("action");
        response.data("actionID", Integer.toString(4));
        response.data("name", baseMsgs.getTranslatedPMActionName(hspPMDB
                .getPMAction(4).getName()));
        response.startList("nextOwner");
        response.listElement(baseMsgs.LABEL_SYSTEM_USER_AUTOMATIC);
        response.endList("nextOwner");
        response.data("nextOwnerID", Integer.toString(Integer.MAX_VALUE));
        response.endElement("action");
    }

    protected void writeExcludeAction(XMLResponse response) throws SAXException {
        response.startElement("action");
        response.data("actionID", Integer.toString(5));
        response.data("name", baseMsgs.getTranslatedPMActionName(hspPMDB
                .getPMAction(5).getName()));
        response.startList("nextOwner");
        response.listElement(baseMsgs.LABEL_SYSTEM_USER_AUTOMATIC);
        response.endList("nextOwner");
        response.data("nextOwnerID", Integer.toString(Integer.MAX_VALUE));
        response.endElement("action");
    }

    /**
     * Writes one action element for each accessible action that has a rule for the first unit and
     * whose target owner type has candidates in map; other actions are skipped without error.
     * nextOwner and nextOwnerID are parallel lists in the same order, so position i of one names
     * the owner whose id is at position i of the other.
     */
    protected void writePMRules(XMLResponse response, List<HspPlanningUnit> pus, HspSecDB hspSecDB,
            Map<Integer, Vector<HspUserOrGroup>> map, Vector<HspPMAction> myActionAccess, int sessionId)
            throws SAXException {

        for (HspPMAction pmAction : myActionAccess) {

            // The rule's new-owner value is the map key that chooses which candidate list this
            // action offers.
            HspPMRule pmRule = hspPMDB.getPMRule(pus.get(0), pmAction.getActionId());
            if (pmRule == null)
                continue;

            int actionId = pmRule.getActionId();
            Vector<HspUserOrGroup> vUsers = map.get(pmRule.getNewOwner());
            if ((null == vUsers) || (vUsers.size() <= 0))
                continue;

            response.startElement("action");
            response.data("actionID", Integer.toString(actionId));
            response.data("name", baseMsgs.getTranslatedPMActionName(hspPMDB.getPMAction(actionId).getName()));
            response.startList("nextOwner");
            for (HspUserOrGroup user : vUsers) {
                // With full names on, users show the full name from hspSecDB and groups show their
                // display name. The system user (Integer.MAX_VALUE) always falls to the else
                // branch, which gives the automatic label.
                if (useFullName && (user.getId() != Integer.MAX_VALUE)) {
                    if (user instanceof HspUser)
                        response.listElement(hspSecDB.getUserFullName(user.getSid(), sessionId));
                    else
                        response.listElement(getPMOwnerDisplayName(user.getId()));
                }
                else {
                    response.listElement(getPMOwnerDisplayName(user.getId()));
                }
            }
            response.endList("nextOwner");
            response.startList("nextOwnerID");
            for (HspUserOrGroup user : vUsers) {
                // Ids are written as plain decimal text, so the system user appears as 2147483647.
                response.listElement(Integer.toString(user.getId()));
            }
            response.endList("nextOwnerID");
            response.endElement("action");
        }
    }

    /**
     * Starts the unit (action 4) with no owner, prefix or annotation. A concurrent change maps to
     * 50023 and any other failure to 50021.
     */
    protected void startPUnit(HspPlanningUnit pu) {
        try {
            // Uses the selected scenario and version fields together with the unit's own member
            // name.
            hspPMDB.changePUStatus(scenario.getName(), version.getName(), pu.getPMMember().getName(),
                    4/* start */, 0, null, null, sessionId);
        }
        catch (OptimisticConcurrencyException oce) {
            logger.fine(oce);
            throw new HspSmartViewProviderException(50023, "MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE");
        }
        catch (Exception e) {
            logger.fine(e);
            throw new HspSmartViewProviderException(50021, "MSG_CANT_START_PU");
        }
    }

    /**
     * Excludes the unit (action 5) with no owner, prefix or annotation. A concurrent change maps
     * to 50023 and any other failure to 50022.
     */
    protected void excludePUnit(HspPlanningUnit pu) {
        try {
            hspPMDB.changePUStatus(scenario.getName(), version.getName(), pu.getPMMember().getName(),
                    5/* exclude */, 0, null, null, sessionId);
        }
        catch (OptimisticConcurrencyException oce) {
            logger.fine(oce);
            throw new HspSmartViewProviderException(50023, "MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE");
        }
        catch (Exception e) {
            logger.fine(e);
            throw new HspSmartViewProviderException(50022, "MSG_CANT_EXCLUDE_PU");
        }
    }

    /**
     * Dispatches on the action id. Ids 4 and 5 start or exclude the unit without an owner or
     * annotation. Any other id goes to changePU, which checks the owner against the action's rule.
     * A null unit throws 50012 before any dispatch.
     */
    protected void changePUStatus(HspPlanningUnit pu, int actionId, int ownerID, XMLPUAnnotation xmlPUAnnotation,
            HspBaseMsgs hspBaseMsgs) {

        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        if (actionId == 4) { // start
            startPUnit(pu);
        }
        else if (actionId == 5) { // exclude
            excludePUnit(pu);
        }
        else { // change(submit,demote, etc)
            changePU(pu, actionId, ownerID, xmlPUAnnotation, hspBaseMsgs);
        }
    }

    /**
     * Checks the requested owner against the candidates of the owner type that the action's rule
     * targets. It then changes the status with that owner, the status prefix, and the annotation
     * contents if there are any. Throws 5006 when there is no rule, 50005 when there are no
     * candidates, 50019 when ownerID is not a candidate, 50023 on a concurrent change, and 50014
     * on any other failure. Example: with candidates 7 and 9, ownerID 9 goes ahead and ownerID 8
     * throws 50019.
     */
    private void changePU(HspPlanningUnit pu, int actionId, int ownerID, XMLPUAnnotation xmlPUAnnotation,
            HspBaseMsgs hspBaseMsgs) {
        int ownerId = -1;

        // retrieve user owner list by status
        Map<Integer, Vector<HspUserOrGroup>> map = hspPMDB.getOwnersByOwnerTypeMap(pu, useAutomaticUsers(), sessionId);
        HspPMRule pmRule = hspPMDB.getPMRule(pu, actionId);

        if (pmRule == null)
            throw new HspSmartViewProviderException(5006, "MSG_PU_INVALID_ACTION");

        Vector<HspUserOrGroup> vUsers = map.get(pmRule.getNewOwner());
        if ((vUsers != null) && (vUsers.size() != 0)) {

            for (HspUserOrGroup user : vUsers) {
                if (user.getId() == ownerID) {
                    ownerId = user.getId();
                    break;
                }
            }

            if (ownerId == -1)
                throw new HspSmartViewProviderException(50019, "MSG_PM_UNKNOWN_OWNER");

            try {
                String annotationContent = null;
                if (xmlPUAnnotation != null) {
                    HspAnnotation hspAnnotation = xmlPUAnnotation.getHspAnnotation();
                    if (hspAnnotation != null) {
                        annotationContent = hspAnnotation.getContents();
                    }
                }

                hspPMDB.changePUStatus(scenario.getName(), version.getName(), pu.getPMMember().getName(), actionId,
                        ownerId, hspBaseMsgs.PREFIX_STATUS, annotationContent, sessionId);
            }
            catch (OptimisticConcurrencyException oce) {
                logger.fine(oce);
                throw new HspSmartViewProviderException(50023, "MSG_CONFLICTING_OPTIMISTIC_CONCURRENCY_CHANGE");
            }
            catch (Exception e) {
                logger.fine(e);
                throw new HspSmartViewProviderException(50014, "MSG_CANT_CHANGE_PU");
            }
        }
        else
            throw new HspSmartViewProviderException(50005, "MSG_NO_NEXT_OWNERS");
    }

    /**
     * Applies the same action and owner to each selected unit in turn, after a single check of the
     * content length; the title is not checked on this path. The first unit that throws stops the
     * loop, so later units are not processed. A unit that hspPMDB cannot find reaches the per-unit
     * method as null and throws 50012.
     */
    public void changePUStatus(int actionId, int ownerID, XMLPUAnnotation xmlPUAnnotation, HspBaseMsgs hspBaseMsgs) {

        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        checkAnnotationContent(xmlPUAnnotation);
        for (int n = 0; n < getPMMembersSize(); ++n) {
            HspPlanningUnit pu = hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(),
                    getPMMember(n).getName());

            changePUStatus(pu, actionId, ownerID, xmlPUAnnotation, hspBaseMsgs);
        }
    }

    /**
     * A null annotation passes. Otherwise the title must be non-blank (50011) and at most 40
     * characters including any surrounding spaces (50009). Example: a 41-character title throws
     * 50009 even if its trimmed form is shorter.
     */
    protected void checkAnnotationTitle(XMLPUAnnotation xmlPUAnnotation) {

        if (null == xmlPUAnnotation)
            return;

        HspAnnotation hspAnnotation = xmlPUAnnotation.getHspAnnotation();
        if ((hspAnnotation.getTitle() == null) || (hspAnnotation.getTitle().trim().length() == 0))
            throw new HspSmartViewProviderException(50011, "MSG_SPECIFY_ANN_TITLE");

        if ((null != hspAnnotation.getTitle()) && (hspAnnotation.getTitle().length() > 40))
            throw new HspSmartViewProviderException(50009, "MSG_ANN_TITLE_TOO_LONG");
    }

    /**
     * Contents longer than 2000 characters throw 50008; null contents and a null annotation pass.
     */
    protected void checkAnnotationContent(XMLPUAnnotation xmlPUAnnotation) {

        if (null == xmlPUAnnotation)
            return;

        HspAnnotation hspAnnotation = xmlPUAnnotation.getHspAnnotation();
        if ((null != hspAnnotation.getContents()) && (hspAnnotation.getContents().length() > 2000))
            throw new HspSmartViewProviderException(50008, "MSG_ANN_TOO_LONG");
    }

    /**
     * Checks title and contents, then attaches the annotation to the first selected unit only.
     */
    public void addAnnotations(XMLPUAnnotation xmlPUAnnotation) {
        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");
        checkAnnotationTitle(xmlPUAnnotation);
        checkAnnotationContent(xmlPUAnnotation);

        addAnnotation(hspPMDB.getPlanningUnit(getScenario().getName(), getVersion().getName(), getPMMember(0)
                .getName()), xmlPUAnnotation);
    }

    /*
     * @arg pu -- the PU for which the annotation is added.
     * @arg xmlPUAnnotation -- annotation set in XMLPUAnnotation.setHspAnnotation
     */
    protected void addAnnotation(HspPlanningUnit pu, XMLPUAnnotation xmlPUAnnotation) {
        // Requires a unit whose id is not -1 (50013). It sets the annotation's object id to that
        // unit, changing the annotation object in place, and then saves it; any failure during
        // saving becomes 50010.
        if (hspPMDB == null)
            throw new IllegalStateException("object is not initialized.");

        if (pu == null)
            throw new HspSmartViewProviderException(50012, "MSG_NULL_PU");

        if (pu.getId() == -1)
            throw new HspSmartViewProviderException(50013, "MSG_INVALID_PU");

        HspAnnotation annotation = xmlPUAnnotation.getHspAnnotation();
        annotation.setObjectId(pu.getId());

        try {
            hspPMDB.addAnnotation(xmlPUAnnotation.getHspAnnotation(), sessionId);
        }
        catch (Exception e) {
            logger.fine(e);
            throw new HspSmartViewProviderException(50010, "MSG_CANT_SAVE_ANN");
        }
    }

    /**
     * Saves out-of-office settings for the given user, working on the object that cloneForUpdate
     * returns from the current or default preferences. The flag and user id are always set. Only
     * when the flag is turned on are the user and the next owner checked and the owner and action
     * stored. A non-blank annotation replaces the stored text, and a blank one leaves the earlier
     * text in place.
     */
    public void updateOutOfOfficeAssistant(boolean outOfOffice, int userId, int actionId, int ownerId, String annotation) {

        logger.entering(outOfOffice, userId, actionId, ownerId, annotation);
        HspPrefs newPrefs = this.getPreferencesOrDefault();
        newPrefs = (HspPrefs) newPrefs.cloneForUpdate();

        newPrefs.setOutOfOffice(outOfOffice);
        newPrefs.setUserId(userId);

        if (outOfOffice) {
            if (hspSecDB.getUser(userId) == null)
                throw new HspSmartViewProviderException(50007, "SOME MESSAGE");

            HspUserOrGroup userOrGroup = hspSecDB.getUserOrGroup(ownerId);
            // The system-user id Integer.MAX_VALUE is accepted as owner even though no user or
            // group lookup matches it.
            if ((ownerId != Integer.MAX_VALUE) && (userOrGroup == null))
                throw new HspSmartViewProviderException(50005, "SOME MESSAGE");

            newPrefs.setOwnerId(ownerId);
            newPrefs.setActionId(actionId);
        }
        if ((null != annotation) && (annotation.trim().length() > 0)) {
            newPrefs.setAnnotation(annotation);
        }

        try {
            // Whether a stored row exists for userId decides between addUserPref and
            // updateUserPref; any failure in either becomes 50082.
            HspPrefs currentPrefs = hspPrefDB.getPrefs(userId, true, sessionId);
            if (null == currentPrefs)
                hspPrefDB.addUserPref(newPrefs, sessionId);
            else
                hspPrefDB.updateUserPref(newPrefs, sessionId);
        }
        catch (Exception e) {
            logger.fine(e);
            throw new HspSmartViewProviderException(50082, "MSG_FAILED_UPDATE_USER_PREF");
        }

        logger.exiting();
    }

    /**
     * Writes one out-of-office action and its candidate next owners. Action 7 lists every user
     * except the system user, sorted by HspUser.NameComparator, as parallel nextOwner and
     * nextOwnerID lists. Every other action offers only the system user.
     */
    protected void writeAction(XMLResponse response, HspPMAction pmAction, int ownerId) throws SAXException {

        int actionId = pmAction.getActionId();
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", baseMsgs.getTranslatedPMActionName(pmAction.getName()));
        atts.addAttribute("", "ID", "", "", Integer.toString(actionId));
        response.startElement("action", atts);

        // action 7 lets the user pick any user as next owner
        if (pmAction.getActionId() == 7) {
            Vector<HspUser> vUsers = hspSecDB.getUsers(sessionId);
            new HspUser();

            Collections.sort(vUsers, HspUser.NameComparator);
            if ((vUsers != null) && (vUsers.size() > 0)) {
                response.startList("nextOwner");
                for (HspUser user : vUsers) {
                    if (user.getId() == Integer.MAX_VALUE)
                        continue; // skip system user
                    response.listElement(getPMOwnerDisplayName(user.getId()));

                }
                response.endList("nextOwner");

                response.startList("nextOwnerID");
                for (HspUser user : vUsers) {
                    if (user.getId() == Integer.MAX_VALUE)
                        continue; // skip system user
                    response.listElement(Integer.toString(user.getId()));
                }
                response.endList("nextOwnerID");
            }
        }
        else {
            response.startList("nextOwner");
            response.listElement(baseMsgs.LABEL_SYSTEM_USER_AUTOMATIC);
            response.endList("nextOwner");
            response.startList("nextOwnerID");
            response.listElement(Integer.toString(Integer.MAX_VALUE));
            response.endList("nextOwnerID");
        }

        response.endElement("action");

    }

    /**
     * Writes the stored annotation as CDATA, or an empty annotation element when the text is null
     * or blank.
     */
    protected void writeAnnotation(XMLResponse response, HspPrefs prefs) throws SAXException {

        String annotation = prefs.getAnnotation();
        if ((null == annotation) || (0 == annotation.trim().length())) {
            response.emptyElement("annotation");
        }
        else {
            response.startElement("annotation");
            response.cdataElement(annotation);
            response.endElement("annotation");
        }
    }

    /**
     * Writes 1 or 0 for the user's out-of-office flag, using the default preferences when the user
     * has none.
     */
    private void writeOutOfOfficeStatus(XMLResponse response, int userId) throws SAXException {

        if (hspPrefDB == null)
            throw new IllegalStateException("obkect is not initialized.");

        HspPrefs prefs = hspPrefDB.getPrefs(userId, sessionId);
        if (prefs == null)
            prefs = hspPrefDB.getDefaultPrefs(sessionId);

        response.data("outOfOffice", HspUtils.getOneOrZeroStringFromBoolean(prefs.isOutOfOffice()));
    }

    /**
     * Writes the user's out-of-office settings: the flag, the next owner, the chosen action, the
     * annotation, and then every action allowed while out of office. Owner and action ids of 0 or
     * -1 mean unset; an unset owner shows NO_OWNER and an unset action is written as null.
     */
    public void getOutOfOfficeAssistant(XMLResponse response, int userId) throws SAXException, IOException {
        logger.entering(userId);

        HspPrefs prefs = hspPrefDB.getPrefs(userId, sessionId);
        if (prefs == null)
            prefs = hspPrefDB.getDefaultPrefs(sessionId);

        writeOutOfOfficeStatus(response, userId);
        // Owner, action and annotation come from the same preferences, or the same defaults, whose
        // flag writeOutOfOfficeStatus has just written.
        int ownerId = prefs.getOwnerId();
        HspUserOrGroup userOrGroup = null;
        if ((ownerId != 0) && (ownerId != -1))
            userOrGroup = hspSecDB.getUserOrGroup(ownerId);

        response.data("nextOwner", (userOrGroup != null ? getPMOwnerDisplayName(userOrGroup.getId())
                : baseMsgs.NO_OWNER));

        int actionId = prefs.getActionId();
        HspPMAction pmAction = null;
        if ((actionId != 0) && (actionId != -1))
            pmAction = hspPMDB.getPMAction(actionId);

        response.data("action", (pmAction != null ? baseMsgs.getTranslatedPMActionName(pmAction.getName()) : null));

        writeAnnotation(response, prefs);

        Vector<HspPMAction> actions = getOutOfOfficePMActions();
        response.startElement("actions");
        for (HspPMAction apmAction : actions) {
            writeAction(response, apmAction, ownerId);
        }
        response.endElement("actions");

        logger.exiting();
    }

    /**
     * Keeps only the actions with ids 1, 6, 7 or 17, in the order hspPMDB returns them;
     * writeAction then gives action 7 a user list and the others the system user.
     */
    public Vector<HspPMAction> getOutOfOfficePMActions() {

        logger.entering();
        // Get all PM actions for planning
        Vector<HspPMAction> allPMActions = hspPMDB.getPMActions(sessionId);

        Vector<HspPMAction> oooPMActions = new Vector<HspPMAction>();
        HspPMAction pmAction = null;

        // We only want a very specific type of actions
        int size = allPMActions.size();
        for (int i = 0; i < size; i++) {
            pmAction = allPMActions.elementAt(i);
            if ((pmAction.getActionId() == 6)
                    || (pmAction.getActionId() == 7)
                    || (pmAction.getActionId() == 17)
                    || (pmAction.getActionId() == 1)) {

                oooPMActions.add(pmAction);
            }

        }
        logger.exiting(oooPMActions);
        return oooPMActions;
    }

    // Used to get translated, FullName or UserName of the PUOwner
    public String getPMOwnerDisplayName(int userId) {

        // Maps the system-user id to the automatic label, 0 to NO_OWNER, and an id with no user or
        // group to LABEL_INVALID_OWNER. Any other id goes to getUserDisplayName, which repeats the
        // lookup.
        if (userId == Integer.MAX_VALUE)
            return baseMsgs.LABEL_SYSTEM_USER_AUTOMATIC;

        // See if No Owner Id is specified
        if (userId == 0)
            return baseMsgs.NO_OWNER;

        if (getUserOrGroup(userId) == null)
            return baseMsgs.LABEL_INVALID_OWNER;

        return getUserDisplayName(userId);
    }

    /**
     * With full names on, users get hspSecDB.getUserName and groups get their stored name; with
     * the setting off, every entry gets its stored name. A missing entry or an empty name gives
     * MSG_NOT_AVAILABLE, so callers get that text rather than null or an empty string.
     */
    public String getUserDisplayName(int userId) {

        logger.entering(userId);
        String displayName = null;

        HspUserOrGroup userOrGroup = getUserOrGroup(userId);
        if (userOrGroup != null) {

            if ((userOrGroup instanceof HspUser) && useFullName)
                displayName = hspSecDB.getUserName(userId, sessionId);
            else
                displayName = userOrGroup.getName();
        }
        // If no user can be found for that Id, return
        // a non-null and meaningful value -> (Not Available)
        if ((displayName == null) || (displayName.length() == 0))
            displayName = baseMsgs.MSG_NOT_AVAILABLE;

        logger.exiting(displayName);
        return displayName;
    }

    public HspUserOrGroup getUserOrGroup(int id) {
        return hspSecDB.getUserOrGroup(id);
    }

    /**
     * Finds the PM dimension bound to the selected scenario and version. A missing binding or
     * dimension throws 50024 with the VERSION and SCENARIO names attached as message properties,
     * so both fields must be set.
     */
    public HspPMDimension getPMDimension() {

        logger.entering();
        HspPMSVDimBinding hspPMSVDimBinding = hspPMDB.getPMSVDimBinding(scenario, version, sessionId);
        if (hspPMSVDimBinding == null) {
            Properties pr = new Properties();
            pr.put("VERSION", version.getName());
            pr.put("SCENARIO", scenario.getName());
            throw new HspSmartViewProviderException(50024, "MSG_NO_PM_HIERARCHY", pr);
        }

        HspPMDimension hspPMDimension = hspPMDB.getPMDimension(hspPMSVDimBinding.getPMDimId());
        if (hspPMDimension == null) {
            Properties pr = new Properties();
            pr.put("VERSION", version.getName());
            pr.put("SCENARIO", scenario.getName());
            throw new HspSmartViewProviderException(50024, "MSG_NO_PM_HIERARCHY", pr);
        }

        logger.exiting(hspPMDimension);
        return hspPMDimension;
    }

    /*
     * Returns null if no filter is given; throws if no planning unit matches.
     */

    public Vector<HspPlanningUnit> filterPlaningUnits(PUFilter puFilter, HspBaseMsgs baseMsgs) {

        // Before anything else, checks that the hierarchy root has children (50018 with
        // MSG_NO_PUS), even when puFilter is null. With a filter, it loads every unit for the
        // scenario and version names and keeps those that pass all filters combined through
        // AndFilter. The result comes back as a new Vector. A filter with no conditions keeps
        // every unit, and an empty result throws 50018 with MSG_NO_PU_MATCH_FILTER.
        logger.entering(puFilter);
        HspPMDimension hspPMDimension = getPMDimension();

        HspPlanningUnit planUnitRoot = hspPMDB
                .getPlanningUnit(scenario.getName(), version.getName(), hspPMDimension.getName());

        if ((null == planUnitRoot) || !planUnitRoot.hasChildren()) {
            throw new HspSmartViewProviderException(50018, "MSG_NO_PUS");
        }

        if (puFilter != null) {
            Vector<HspPlanningUnit> pusVector = hspPMDB.getPlanningUnits(scenario.getName(), version.getName(),
                    sessionId);
            // subList over the whole vector is a view; when filters exist, the list from
            // createFilteredList replaces it, and in either case the Vector returned is built from
            // the list.
            List<HspPlanningUnit> pusList = pusVector.subList(0, pusVector.size());

            if ((puFilter.getFilters() != null) && (puFilter.getFilters().length > 0)) {
                pusList = HspUtils.createFilteredList(pusList, new AndFilter(puFilter.getFilters()));
            }

            if (0 == pusList.size())
                throw new HspSmartViewProviderException(50018, "MSG_NO_PU_MATCH_FILTER");

            logger.exiting();
            return new Vector<HspPlanningUnit>(pusList);
        }
        logger.exiting(null);
        return null;
    }

    /**
     * Writes a flat pmMembers list of the given units and returns whether any unit was written;
     * the location of each unit is resolved in the dimension given by hspPMDimension.getId().
     */
    public boolean writePUnits(XMLResponse response, Vector<HspPlanningUnit> vPlanningUnits) throws SAXException {

        logger.entering();
        HspPMDimension hspPMDimension = getPMDimension();

        boolean bAtLeastOne = false;
        boolean bDisplayNotStarted = displayNotStarted();
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", getPMDimension().getName());
        response.startElement("pmMembers", atts);

        for (HspPlanningUnit pu : vPlanningUnits) {
            // A unit in state 0 is dropped when the preference is off. Example: units in states 0
            // and 2 with the preference off write only the second unit and return true.
            if ((0 == pu.getProcessState()) && !bDisplayNotStarted)
                continue;
            bAtLeastOne = true;
            writePlanningUnitStart(response, pu);
            writePlanningUnit(response, hspPMDimension.getId(), pu, hspPMDB, sessionId);
            writePlanningUnitEnd(response);
        }
        response.endElement("pmMembers");
        logger.exiting(bAtLeastOne);
        return bAtLeastOne;
    }

    // This function writes out the Status, SubStatus and Owner filter lists
    public void enumPUFilters(XMLResponse response) throws SAXException {

        // Writes parallel label and id lists for every process state, every substate in
        // HspConstants.PM_SUBSTATES and every user, so position i of each label list matches
        // position i of its id list. When full names are on, users other than the system user show
        // their full name.
        logger.entering();
        Vector<HspPMState> vStates = hspPMDB.getPMStates(sessionId);
        response.startList("processStatus");
        for (HspPMState pmState : vStates) {
            response.listElement(baseMsgs.getTranslatedProcessStateName(pmState.getName()));
        }
        response.endList("processStatus");

        response.startList("processStatusID");
        for (HspPMState pmState : vStates) {
            response.listElement(Integer.toString(pmState.getStateId()));
        }
        response.endList("processStatusID");

        Integer[] subStates = HspConstants.PM_SUBSTATES;
        response.startList("subStatus");
        for (int subState : subStates) {
            response.listElement(baseMsgs.getLabelProcessSubstate(subState));
        }
        response.endList("subStatus");

        response.startList("subStatusID");
        for (int subState : subStates) {
            response.listElement(Integer.toString(subState));
        }
        response.endList("subStatusID");
        Vector<HspUser> vUsers = hspSecDB.getUsers(sessionId);

        response.startList("currentOwner");
        for (HspUser user : vUsers) {
            if (useFullName && (user.getId() != Integer.MAX_VALUE)) {
                response.listElement(hspSecDB.getUserFullName(user.getSid(), sessionId));
            }
            else {
                response.listElement(getPMOwnerDisplayName(user.getId()));
            }
        }
        response.endList("currentOwner");

        response.startList("currentOwnerID");
        for (HspUser user : vUsers) {
            response.listElement(Integer.toString(user.getId()));
        }
        response.endList("currentOwnerID");

        logger.exiting();
    }

    /**
     * The checks run in order and stop at the first true result, so an admin triggers no security
     * queries.
     */
    protected boolean isTreeViewEnabled() {
        // Admins and approvals ownership assigners, process designers
        // or supervisors see the hierarchy
        return bAdmin || hspSecDB.isApprovalsOwnershipAssigner(userId, sessionId)
                || hspSecDB.isApprovalsProcessDesigner(userId, sessionId)
                || hspSecDB.isApprovalsSupervisor(userId, sessionId);
    }

    /*
     * Writes a complete planning unit element; used when the hierarchy is not shown
     */
    protected void writePlanningUnitFlat(XMLResponse response, int puDimId, HspPlanningUnit pu, HspPMDB hspPMDB,
            int sessionId) throws SAXException {

        // Produces the same output as writePlanningUnitStart, writePlanningUnit and
        // writePlanningUnitEnd called in sequence, so a change to one must be mirrored in the
        // other.
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "", "", pu.getName());
        atts.addAttribute("", "mine", "", "", HspUtils.getOneOrZeroStringFromBoolean(pu.getOwnerId() == userId));
        atts.addAttribute("", "display", "", "", useAliasForPM() ? getAliasOrMbrName(pu.getPMMember()) : pu.getName());
        response.startElement("pmMember", atts);

        HspPMState pmState = hspPMDB.getPMState(pu.getProcessState());
        if (null != pmState) {
            response.data("processStatus", baseMsgs.getTranslatedProcessStateName(pmState.getName()));

            atts.clear();
            if (pmState.getStateId() == 0) {

                atts.addAttribute("", "state", "", "", baseMsgs
                        .getTranslatedProcessStateName("LABEL_PROCESS_STATE_EXCLUDE"));

                atts.addAttribute("", "actionID", "", "",
                        Integer.toString(4));

                atts.addAttribute("", "action", "", "", baseMsgs.getTranslatedPMActionName(hspPMDB.getPMAction(
                        4).getName()));

                response.emptyElement("planCycleState", atts);
            }
            else {

                atts.addAttribute("", "state", "", "", baseMsgs
                        .getTranslatedProcessStateName("LABEL_PROCESS_STATE_START"));

                atts.addAttribute("", "actionID", "", "", Integer
                        .toString(5));

                atts.addAttribute("", "action", "", "", baseMsgs.getTranslatedPMActionName(hspPMDB.getPMAction(
                        5).getName()));

                response.emptyElement("planCycleState", atts);
            }
        }

        response.data(SUBSTATUS, baseMsgs.getLabelProcessSubstate(pu.getProcessSubstate()));
        response.data("validationReport", ((0 == pu.getReportId()) || (-1 == pu.getReportId())) ? null : Integer
                .toString(pu.getReportId()));
        response.data("location", getPULocationName(pu, puDimId));
        response.data("generation", Integer.toString(pu.getPMMember().getGeneration()));
        response.data("owner", generateOwnerNameFromGroupOrUser(pu));
        response.endElement("pmMember");
    }

    /**
     * Replaces the formatter that writeHistory and writeAnnotations use for their dates; both lock
     * on the formatter object while formatting.
     */
    public void setDateFormat(SimpleDateFormat formatter) {
        this.formatter = formatter;
    }

}
