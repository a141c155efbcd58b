package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.FastCrossProductIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Utility class to filter runtime prompts based on the user's access privileges.
 */
public class HspRTPSecurityFilterer {
    /**
     * logger
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /** Form Mgmt DB */
    private HspFMDB hspFMDB;

    /** Planning Unit DB */
    private HspPMDB hspPMDB;
    
    /** Dimension Editor DB */
    private HspDEDB hspDEDB;
    
    /** Security DB */
    private HspSecDB hspSecDB;

    /** HspJS */
    private HspJS hspJS;
    
    /** Session Id */
    private int sessionId;
    /**
     * Constructor
     * @param hspJS HspJS
     * @param sessionId int
     */
    public HspRTPSecurityFilterer(HspJS hspJS, int sessionId) {
        // All four DB handles are fetched for this one sessionId.
        HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
        this.hspFMDB = hspJS.getFMDB(sessionId);
        this.hspPMDB = hspJS.getPMDB(sessionId);
        this.hspDEDB = hspJS.getDEDB(sessionId);
        this.hspSecDB = hspJS.getSecDB(sessionId);
        this.hspJS = hspJS;
        this.sessionId = sessionId;
    }
    
    /**
     * Constructor
     * @param planning HyperionPlanningBean
     */
    public HspRTPSecurityFilterer(HyperionPlanningBean planning) {
        HspUtils.verifyArgumentNotNull(planning, "planning");
        this.hspJS = planning.getHspJS();
        this.sessionId = planning.getSessionId();
        this.hspFMDB = hspJS.getFMDB(this.sessionId);
        this.hspPMDB = hspJS.getPMDB(this.sessionId);
        this.hspDEDB = hspJS.getDEDB(this.sessionId);
        this.hspSecDB = hspJS.getSecDB(this.sessionId);
    }

    /**
     * Constructor.
     */
    public HspRTPSecurityFilterer() {
    }

    /**
     * Initialize all DBs and Session Object..
     * @param planning HyperionPlanningBean
     */
    public void initializeDBs(HyperionPlanningBean planning) {
        // With the no-argument constructor every field stays null until this runs. filterRTPs must
        // not be called before it, since isAdmin reads hspSecDB first.
        HspUtils.verifyArgumentNotNull(planning, "planning");
        this.hspJS = planning.getHspJS();
        this.sessionId = planning.getSessionId();
        this.hspFMDB = hspJS.getFMDB(this.sessionId);
        this.hspPMDB = hspJS.getPMDB(this.sessionId);
        this.hspDEDB = hspJS.getDEDB(this.sessionId);
        this.hspSecDB = hspJS.getSecDB(this.sessionId);
    }

    /**
     * Perform security for runtime prompts.
     * @param rtps HBRParam[]
     * @param idx int idx
     * @exception Exception
     */
    public void filterRTPs(HBRParam[] rtps, int idx) throws Exception{
        // A null rtpValues makes each approval lookup fall back to the prompt's own value or
        // default.
        filterRTPs(rtps, null, idx);
    }
    
    /**
     * Perform security for runtime prompts.
     * @param rtps HBRParam[]
     * @param rtpValues String[]
     * @param idx int
     * @exception Exception
     */
    public void filterRTPs(HBRParam[] rtps, String[] rtpValues, int idx) throws Exception  {
        // Null or empty input and administrators leave rtps untouched. idx is not range-checked,
        // so an idx outside rtps throws ArrayIndexOutOfBoundsException.
        if (rtps == null || rtps.length == 0) {
            return;
        }
        if (isAdmin()) {
            return;
        }
        HBRParam rtp = rtps[idx];
        // dimension is not mentioned in the RTP, cannot do anything. Return to caller
        if (rtp == null) {
            return;
        }
        // if not a VB OR a dimension RTP, cannot do anything, exit method
        if (rtp.getType() != 5 && rtp.getType() != 6) {
            return;
        }
        HspCube cube = hspDEDB.getCube(rtp.getDatabase());
        if (cube == null) {
            throw new RuntimeException("Invalid plan type was specified : " + rtp.getDatabase());
        }
        HBRParam rtpParam;
        // security option 3: approval security, 2: ordinary security
        if (rtp.getSecurityOption() == 3) {
            // Only prompts before idx are scanned, so dependent prompts placed after the one being
            // filtered are ignored. With duplicates, the last one before idx wins, and -1 marks a
            // dimension not found.
            int scenIndex = -1, versionIndex = -1, entityIndex = -1, rqstIndex = -1;
            for (int i=0; i<idx; i++) {
                rtpParam = rtps[i];
                // there should be just one each of Scenario, Version, and Entity RTPs
                if (rtpParam != null && (rtpParam.getSecurityOption() == 3 || rtpParam.getSecurityOption() == 2)) {
                    if ("Scenario".equalsIgnoreCase(rtpParam.getDimension())) {
                        scenIndex = i;
                    } else if ("Version".equalsIgnoreCase(rtpParam.getDimension())) {
                        versionIndex = i;
                    } else if ("Entity".equalsIgnoreCase(rtpParam.getDimension())) {
                        entityIndex = i;
                    } else if ("Request".equalsIgnoreCase(rtpParam.getDimension())) {
                        rqstIndex = i;
                    }
                }
            }
            // Scenario and Version depend on no other prompt. An Entity prompt lacking an earlier
            // Scenario or Version falls through to filterDimMembers, which then applies only plain
            // WRITE filtering because an index is -1.
            if (("Scenario".equalsIgnoreCase(rtp.getDimension()) || "Version".equalsIgnoreCase(rtp.getDimension()))) {
                // return the scenarios that the user has WRITE access to within the pu span
                // return the versions that the user has WRITE access to within the pu span
                rtp.selected = getFilteredMembersString(hspDEDB.getDimRoot(rtp.getDimension()).getId(), cube.getPlanType(), rtp, hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
            } else if ("Entity".equalsIgnoreCase(rtp.getDimension()) && scenIndex != -1 && versionIndex != -1) {
                // do AND with the entities on which the user has WRITE access and are exposed to the selected scenarios and versions.
                filterEntities(rtps, cube.getPlanType(), rtpValues, idx, scenIndex, versionIndex, rqstIndex);
            } else {
                // do AND with the members on which the user has WRITE access and are exposed to the selected scenarios, versions, and entities.
                filterDimMembers(rtps, cube.getPlanType(), rtpValues, idx, scenIndex, versionIndex, rqstIndex, entityIndex);
            }
        } else if (rtp.getSecurityOption() == 2) {
            rtp.selected = getFilteredMembersString(hspDEDB.getDimRoot(rtp.getDimension()).getId(), cube.getPlanType(), rtp, hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
        }
    }

    /**
     * Filters every prompt in array order. Later prompts read the selected and excluded values
     * already written into earlier ones, so array order is also processing order.
     */
    public void filterRTPs(HBRParam[] rtps, String[] rtpValues) throws Exception {
        for (int i=0; i<rtps.length; i++) {
            filterRTPs(rtps, rtpValues, i);
        }
    }
    
    /**
     * Get Filtered Members
     * @param dimId int
     * @param planType int
     * @param rtp HBRParam
     * @param hspJS HspJS
     * @param sessionId int
     * @param userId int
     * @param accessFlags int
     * @return Vector
     * @exception Exception
     * 
     */
    private Vector<HspFormCell> getFilteredMembers(int dimId, int planType, HBRParam rtp, HspJS hspJS, int sessionId, int userId, int accessFlags) throws Exception {
        // A null or empty selection means the whole dimension. For example, dimension Entity gives
        // IDescendants(Entity).
        String selection = (rtp.selected != null && rtp.selected.length() != 0) ? rtp.getSelected() : "IDescendants(" + rtp.getDimension() +")";
        return getFilteredMembers(dimId, planType, selection, hspJS, sessionId, userId, accessFlags);
    }

    /**
     * Get Filtered Members
     * @param dimId int
     * @param planType int
     * @param selection String
     * @param hspJS HspJS
     * @param sessionId int
     * @param userId int
     * @param accessFlags int
     * @return Vector
     * @exception Exception
     */
    private Vector<HspFormCell> getFilteredMembers(int dimId, int planType, String selection, HspJS hspJS, int sessionId, int userId, int accessFlags) throws Exception {
        // get the selected members
        Vector<HspFormCell> members = HspRTPUtils.getEvaluatedMembersVectorFromExpression(dimId, planType, selection, hspJS, sessionId, userId);
        // filter out the members on which the user does not have access
        return hspFMDB.filterFormMembers(members, accessFlags, true, false, sessionId);
    }

    /**
     * Get Filtered Members
     * @param dimId int
     * @param planType int
     * @param rtp HBRParam
     * @param hspJS HspJS
     * @param sessionId int
     * @param userId int
     * @param accessFlags int
     * @return String
     * @exception Exception
     */
    private String getFilteredMembersString(int dimId, int planType, HBRParam rtp, HspJS hspJS, int sessionId, int userId, int accessFlags) throws Exception{
        // When no member is permitted, this returns the bare dimension name rather than an empty
        // list.
        Vector<HspFormCell> members = getFilteredMembers(dimId, planType, rtp, hspJS, sessionId, userId, accessFlags);
        if (members == null || members.isEmpty()) {
            return rtp.getDimension();
        } else {
            return HspRTPUtils.memberNamesToString(members);
        }
    }

    /**
     * GetValidated and Filtered Members
     * @param dimId
     * @param planType
     * @param rtpValues
     * @param rtp
     * @param hspJS
     * @param sessionId
     * @param userId
     * @param accessFlags
     * @return the intersection of the given value and the filtered members
     * @throws Exception
     */
    private String[] getValidatedAndFilteredMembers(int dimId, int planType, String rtpValues, HBRParam rtp, HspJS hspJS, int sessionId, int userId, int accessFlags) throws Exception{
        // This must run before the next line. With no value passed, the fallback is read from rtp,
        // whose selected field the next line replaces with the writable members. That rewrites the
        // Scenario, Version, Entity or Request prompt itself, not only the prompt being filtered.
        String selection = (rtpValues != null ? rtpValues : HspRTPUtils.getRTPValueOrDefault(rtp));
        rtp.selected = getFilteredMembersString(dimId, planType, rtp, hspJS, sessionId, userId, accessFlags);
        try {
            return HspRTPUtils.memberIntersection(selection, rtp.selected, rtp.excluded, dimId, planType, hspJS.getAppName(), hspJS, sessionId);
        } catch (Exception e) {
            logger.finer(e);
            throw e;
        }
    }

    /**
     * Verify that the action being performed on the selected Scenario, Version, and Entity members is allowed.
     * If not, then remove the members to which user does not have the necessary security
     * @param rtps HBRParam[]
     * @param planType int
     * @param rtpValues String[]
     * @param rtpIndex int
     * @param sScenarios int
     * @param sVersions int
     * @param sBReqs int
     * @exception Exception
     */
    private void filterEntities(HBRParam[] rtps, int planType, String[] rtpValues, int rtpIndex, int sScenarios, int sVersions, int sBReqs) throws Exception {
        HBRParam rtp = rtps[rtpIndex];
        // get the selected scenarios
        String[] scenarios = getValidatedAndFilteredMembers(hspDEDB.getDimRoot(rtps[sScenarios].getDimension()).getId(), 1, rtpValues != null ? rtpValues[sScenarios] : null, rtps[sScenarios], hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
        // get the selected versions
        String[] versions = getValidatedAndFilteredMembers(hspDEDB.getDimRoot(rtps[sVersions].getDimension()).getId(), 1, rtpValues != null ? rtpValues[sVersions] : null, rtps[sVersions], hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
        // Request members are filtered with access flag 3 rather than 2. A negative index means
        // there is no Request prompt, and bReqs stays null.
        String[] bReqs = sBReqs >= 0 ? getValidatedAndFilteredMembers(hspDEDB.getDimRoot(rtps[sBReqs].getDimension()).getId(), 1, rtpValues != null ? rtpValues[sBReqs] : null, rtps[sBReqs], hspJS, sessionId, hspJS.getMyUserId(sessionId), 3) : null;

        Vector<HspFormCell> members = null;
        if (scenarios != null && scenarios.length > 0 && versions != null && versions.length > 0) {
            // get the selected entities on which the user has WRITE access.
            members = getFilteredMembers(hspDEDB.getDimRoot(rtp.getDimension()).getId(), planType, rtp, hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);

            // create pm security manager
            HspPMGridSecurity gridSecurity = new HspPMGridSecurity(hspJS, null, sessionId);

            // This is set once any page has planning units and stays set for the remaining pages.
            boolean pusFnd = false;
            // Each scenario and version pair is one page. For example, 2 scenarios and 3 versions
            // give 6 pages, and an entity survives only if it is allowed on all 6.
            Iterator<String[]> pageIterator = new FastCrossProductIterator<String>(new String[][] {scenarios, versions});
            HspDPMember dpMbr;
            HspMember scenario, version;
            ArrayList<String> selectedMbrsInAllCombos = new ArrayList<String>();
            boolean firstPage = true;
            // Only the first request member is used on every page.
            HspMember brMbr = ((bReqs != null && bReqs.length > 0) ? hspDEDB.getMemberByName(bReqs[0]) : null);
            HspFormCell brCell = brMbr != null ? new HspFormCell(new HspFormMember(brMbr)) : null; 
            while (pageIterator.hasNext()) {
                // The sets are rebuilt for each page, so ownership found on one page does not
                // carry into another.
                Set<Integer> include = new HashSet<Integer>();
                Set<Integer> exclude = new HashSet<Integer>();
                Set<Integer> excludeWithDesc = new HashSet<Integer>();
                String[] scenVerCombo = pageIterator.next();
                scenario = hspDEDB.getMemberByName(scenVerCombo[0]);
                version = hspDEDB.getMemberByName(scenVerCombo[1]);
                dpMbr = hspDEDB.getDPMember(new HspFormCell(new HspFormMember(scenario)), new HspFormCell(new HspFormMember(version)), brCell);
                Vector<HspPlanningUnit> pus = hspPMDB.getPlanningUnits(scenVerCombo[0], scenVerCombo[1], dpMbr != null ? dpMbr.getObjectName() : null, sessionId);
                if (pus != null && pus.size() > 0) {
                    pusFnd = true;
                    for (HspPlanningUnit pu : pus) {
                        HspMember entity = hspDEDB.getMemberById(pu.getEntityId());
                        HspMember secDimMbr = null;
                        if (pu.getSecondaryDimId() > 0) {
                            secDimMbr = hspDEDB.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId());
                        }
                        if (gridSecurity.isOwnerOfPUAtCell(new HspFormCell(new HspFormMember(scenario)), new HspFormCell(new HspFormMember(version)), brCell, new HspFormCell(new HspFormMember(entity)), secDimMbr != null ? new HspFormCell(new HspFormMember(secDimMbr)) : null)) {
                            include.add(pu.getEntityId());
                        } else {
                            exclude.add(pu.getEntityId());
                        }
                    }
                    
                    // An entity owned in any planning unit of this page is never excluded, even if
                    // another unit for it is not owned. A non-owned entity with children also
                    // excludes all of its writable descendants.
                    for (int excludeMbrId : exclude) {
                        if (include.contains(excludeMbrId)) {
                            continue;
                        } else {
                            excludeWithDesc.add(excludeMbrId);
                        }
                        HspMember entity = hspDEDB.getMemberById(planType, excludeMbrId);
                        if (entity != null && entity.hasChildren(planType)) {
                            Vector<HspFormCell> entities = getFilteredMembers(entity.getDimId(), planType, "IDescendants(" +entity.getMemberName()+")", hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
                            for (HspFormCell excludeEntity : entities) {
                                excludeWithDesc.add(excludeEntity.getMbrId());
                            }
                        }
                    }
                }
                // With default access of ReadWrite, only the entities that are not a part of the PU need to be removed from the selected list
                ArrayList<String> selectedMbrs = new ArrayList<String>();
                if (pusFnd) {
                    // Members with object type 45 are kept only when they are owned planning unit
                    // entities. Other members not in an exclusion set fall back to an ownership
                    // check with the member as the entity cell and no secondary member.
                    for (HspFormCell o : members) {
                        if (include.contains(o.getMbrId())) {
                            selectedMbrs.add(o.getMbrName());
                        } else if (o.getObjectType() != HspConstants.gObjType_SharedMember && !excludeWithDesc.contains(o.getMbrId())) {
                            // Access to the DP member determines access to the grid cell if the current member is not a part of the PU 
                            if (gridSecurity.isOwnerOfPUAtCell(new HspFormCell(new HspFormMember(scenario)), new HspFormCell(new HspFormMember(version)), brCell, o, null)) {
                                selectedMbrs.add(o.getMbrName());
                            }
                        }
                    }                    
                } else {
                    // No page so far had planning units, so every writable member is kept.
                    for (HspFormCell o : members) {
                        selectedMbrs.add(o.getMbrName());
                    }
                }
                // find the intersection of entities in the selected lists for all the pages in the POV
                updateSelectedMbrsInAllCombosList(selectedMbrsInAllCombos, selectedMbrs, firstPage);
                firstPage = false;
            }
            // An empty intersection sets selected to the bare dimension and excluded to all its
            // descendants. Otherwise excluded is cleared.
            rtp.selected = selectedMbrsInAllCombos == null || selectedMbrsInAllCombos.isEmpty() ? rtp.getDimension() : HspRTPUtils.memberNamesToString(selectedMbrsInAllCombos.toArray(new String[selectedMbrsInAllCombos.size()]));
            rtp.excluded = selectedMbrsInAllCombos == null || selectedMbrsInAllCombos.isEmpty() ? "IDescendants(" + rtp.getDimension() + ")" : "";
            logger.finer("Selected members are: {0}", rtp.selected);
        } else {
            // if one or more pov members with WRITE access and within limits not found, then we cannot do ownership verification
            logger.finer("Unable to apply Approval verification. Either Scenario or Version with WRITE access and within limits not found.");
            // Without a writable Scenario and Version, no ownership check is possible. The whole
            // dimension is excluded and selected falls back to the prompt's value or default.
            rtp.excluded = "IDescendants(" + rtp.getDimension() + ")";
            rtp.selected = HspRTPUtils.getRTPValueOrDefault(rtp);
        }
    }
    
    /**
     * Verify that the action being performed on the selected Scenario, Version, and Entity members is allowed.
     * If not, then remove the members to which user does not have the necessary security
     * @param rtps HBRParam[]
     * @param planType int
     * @param rtpValues String[]
     * @param rtpIndex int
     * @param sScenarios int
     * @param sVersions int
     * @param sBReqs int
     * @param sEntities int
     * @exception Exception
     */
    private void filterDimMembers(HBRParam[] rtps, int planType, String[] rtpValues, int rtpIndex, int sScenarios, int sVersions, int sBReqs, int sEntities) throws Exception {
        HBRParam rtp = rtps[rtpIndex];
        // When any of the Scenario, Version or Entity prompts is missing before this one, only
        // ordinary WRITE filtering is applied.
        if (sScenarios == -1 || sVersions == -1 || sEntities == -1) {
            logger.finer("Unable to apply Approval verification. One or more primary dimension members with WRITE access and within limits not found.");
            rtp.selected = getFilteredMembersString(hspDEDB.getDimRoot(rtp.getDimension()).getId(), planType, rtp, hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
            return;
        }
        String[] scenarios = getValidatedAndFilteredMembers(hspDEDB.getDimRoot(rtps[sScenarios].getDimension()).getId(), planType, rtpValues != null ? rtpValues[sScenarios] : null, rtps[sScenarios], hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
        String[] versions = getValidatedAndFilteredMembers(hspDEDB.getDimRoot(rtps[sVersions].getDimension()).getId(), planType, rtpValues != null ? rtpValues[sVersions] : null, rtps[sVersions], hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
        String[] entities = getValidatedAndFilteredMembers(hspDEDB.getDimRoot(rtps[sEntities].getDimension()).getId(), planType, rtpValues != null ? rtpValues[sEntities] : null, rtps[sEntities], hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);
        String[] bReqs = sBReqs >= 0 ? getValidatedAndFilteredMembers(hspDEDB.getDimRoot(rtps[sBReqs].getDimension()).getId(), 1, rtpValues != null ? rtpValues[sBReqs] : null, rtps[sBReqs], hspJS, sessionId, hspJS.getMyUserId(sessionId), 3) : null;

        Vector<HspFormCell> members = null;
        if (scenarios != null && scenarios.length > 0 && versions != null && versions.length > 0 && entities != null && entities.length > 0) {
            // get the selected members on which the user has WRITE access.
            members = getFilteredMembers(hspDEDB.getDimRoot(rtp.getDimension()).getId(), planType, rtp, hspJS, sessionId, hspJS.getMyUserId(sessionId), 2);

            // create pm security manager
            HspPMGridSecurity gridSecurity = new HspPMGridSecurity(hspJS, null, sessionId);

            HspPMDimDef dimDef;
            HspDPMember dpMbr;
            HspMember scenario, version, entity;
            HspMember brMbr = ((bReqs != null && bReqs.length > 0) ? hspDEDB.getMemberByName(bReqs[0]) : null);
            HspFormCell brCell = brMbr != null ? new HspFormCell(new HspFormMember(brMbr)) : null; 
            // create iterator
            Iterator<String[]> pageIterator = new FastCrossProductIterator<String>(new String[][] {scenarios, versions, entities});
            while (pageIterator.hasNext()) {
                String[] scenVerEntityCombo = pageIterator.next();
                scenario = hspDEDB.getMemberByName(scenVerEntityCombo[0]);
                version = hspDEDB.getMemberByName(scenVerEntityCombo[1]);
                entity = hspDEDB.getMemberByName(scenVerEntityCombo[2]);
                dpMbr = hspDEDB.getDPMember(new HspFormCell(new HspFormMember(scenario)), new HspFormCell(new HspFormMember(version)), brCell);
                // 0 is passed as the DP member id when none is found. A page with no binding is
                // skipped and leaves members unchanged.
                dimDef = getPMDimDef(scenario.getIdForCache(), version.getIdForCache(), dpMbr != null ? dpMbr.getIdForCache() : 0, sessionId);
                if (dimDef == null) {
                    continue;
                }
                
                List<HspMember> secMbrs = dimDef.getSecondaryMembers(entity);
                // validate only when the entity has no secondary members or they belong to this RTP's dimension
                if (secMbrs == null || secMbrs.size() == 0 || (secMbrs != null && secMbrs.size() > 0) && secMbrs.get(0).getDimId() == hspDEDB.getDimRoot(rtp.getDimension()).getId()) {
                    // With default access of ReadWrite, only the members that are not a part of the PU need to be removed from the selected list
                    for (Iterator it = members.iterator(); it.hasNext();) {
                        HspFormCell o = (HspFormCell)it.next();
                        if (!gridSecurity.isOwnerOfPUAtCell(new HspFormCell(new HspFormMember(scenario)), new HspFormCell(new HspFormMember(version)), brCell, new HspFormCell(new HspFormMember(entity)), o)) {
                            it.remove();
                        }
                    }
                }
            }
            // This follows the same rule as filterEntities: an empty result selects the bare
            // dimension and excludes all its descendants.
            rtp.selected = members == null || members.isEmpty() ? rtp.getDimension() : HspRTPUtils.memberNamesToString(members);
            rtp.excluded = members == null || members.isEmpty() ? "IDescendants(" + rtp.getDimension() + ")" : "";
            logger.finer("Selected members are: {0}", rtp.selected);
        } else {
            // if one or more pov members with WRITE access and within limits not found, then we cannot do ownership verification
            logger.finer("Unable to apply Approval verification. One or more primary dimension members with WRITE access and within limits not found.");
            rtp.excluded = "IDescendants(" + rtp.getDimension() + ")";
            rtp.selected = HspRTPUtils.getRTPValueOrDefault(rtp);
        }
    }

    /**
     * A missing user record throws NotLoggedInException instead of treating the user as non-admin.
     */
    private int getUserType() {
        HspUser user = hspSecDB.getUser(hspJS.getMyUserId(sessionId));
        if (user == null) {
            throw new NotLoggedInException(hspSecDB.getUserName(hspJS.getMyUserId(sessionId), sessionId));
        }
        return user.getUserRole();
    }
    
    private boolean isAdmin() {
        // role 0 is the administrator
        return getUserType() == 0;
    }
    
    /**
     * Update the selected Members list which the final set of entities for submission.
     * This the intersection of entities selected by the user AND entities that the
     * user has WRITE access to.
     * 
     * @param selectedMbrsInAllCombos ArrayList<String>
     * @param selectedMbrs ArrayList<String>
     * @param firstPage Boolean
     */
    private void updateSelectedMbrsInAllCombosList(ArrayList<String> selectedMbrsInAllCombos , ArrayList<String> selectedMbrs, boolean firstPage) {
        // This intersects by name, keeping first-page order. For example, [A,B,C] then [B,C,D]
        // leaves [B,C]. An empty first page keeps the result empty for every later page.
        if (firstPage) {
            selectedMbrsInAllCombos.addAll(selectedMbrs);
        } else {
            for (Iterator it = selectedMbrsInAllCombos.iterator(); it.hasNext();) {
                String mbr = (String)it.next();
                if (!selectedMbrs.contains(mbr)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Get Planning Manager DimDef corresponding to the PU parameters.
     * @param scenarioId int
     * @param versionId int
     * @param dpMemberId int
     * @param sessionId int
     * @return HspPMDimDef
     * @exception Exception
     */
    private HspPMDimDef getPMDimDef(int scenarioId, int versionId, int dpMemberId, int sessionId) throws Exception{
        // No binding yields null, which the caller treats as a page to skip.
        HspPMSVDimBinding binding = hspPMDB.getPMSVDimBinding(scenarioId, versionId, dpMemberId, sessionId);
        return binding != null ? hspPMDB.getPMDimDef(binding.getPMDimId(), sessionId) : null;
    }
    
}
