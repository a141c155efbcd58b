package com.brinera.planning.db;

import com.brinera.planning.DualVal;
import com.brinera.planning.Filter;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import java.util.List;
import java.util.Vector;

// Builds and runs the calc scripts that copy and clear planning data between scenarios and
// versions, and copies DP dimension and member records. The members below are declared
// elsewhere in the class and are used here:
//   private boolean isAdmin(int userId)
//   public void createOrUpdateDPPUH(int scenarioId, int versionId, int dpMemberId, List<Integer> unsharedEntitiyIds, boolean create, int sessionId) throws Exception
//   private boolean isHcpCube(String cubeName, int sessionId)
//   private int getPSBModel()
//   private String generateCopyUBRDataScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, String entityNames, String brNames, int sessionId)
//   private String generateCopyEmployeeDefaultsScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, int sessionId)
//   private String generateCopyEntityDefaultsScript(HspScenario fromScenario, HspScenario toScenario, HspVersion fromVersion, HspVersion toVersion, String entityNames, int sessionId)
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {
    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.PLANNING_UNIT);

    private HspDEDB hspDEDB;

    private HspFMDB hspFMDB;

    private HspJS hspJS;

    private HspStateMgr hspStateMgr;

    /**
     * Copies data between versions and scenarios
     *
     * @param fromScenario source scenario
     * @param toScenario target scenario
     * @param fromVersion source version
     * @param toVersion target version
     * @param fromToYearMap source and target year pairs
     * @param fromToBRList source and target BR member pairs
     * @param entityNames entities to copy over
     * @param brNames BR names
     * @param cubeName name of cube
     * @param sessionId session identifier
     * @exception com.brinera.planning.InvalidCalcException calc script error
     */
    private void copyDPData( HspScenario fromScenario,  HspScenario toScenario,
            HspVersion fromVersion,  HspVersion toVersion,
             List<DualVal<String, String>> fromToYearMap,
             List<DualVal<HspMember, HspMember>> fromToBRList,
             String entityNames, String brNames, String cubeName,
            int sessionId) throws InvalidCalcException {
        logger.entering();
        boolean hasEntityMbrs = !HspUtils.isNullOrEmpty(entityNames);

        StringBuilder copyCalcScript = new StringBuilder(1024);
        // The local currency, input value and input currency members head the FIX list only in
        // multi-currency applications. The comma is added only when entity names follow, so the
        // list never ends in a comma; with neither, the list is empty.
        copyCalcScript.append("FIX (");
        HspMember LocalCurrency = hspDEDB.getDimMember(37, 850);
        if (hspJS.getSystemCfg().isMultiCurrency()) {
            copyCalcScript.append('\"');
            copyCalcScript.append(LocalCurrency.getEssName());
            copyCalcScript.append('\"');
            copyCalcScript
                    .append(",\"")
                    .append("HSP_InputValue")
                    .append("\",\"")
                    .append("HSP_InputCurrency")
                    .append('\"');

            if (hasEntityMbrs)
                copyCalcScript.append(',');
        }

        if (hasEntityMbrs) {
            // entityNames is inserted verbatim, so it must already be a comma-separated list in
            // calc-script member syntax.
            copyCalcScript.append(entityNames);
        }
        copyCalcScript.append(")");

        // There is one DATACOPY for every year pair and BR pair, so 2 year pairs and 3 BR pairs
        // give 6 commands. If either list is empty, the FIX block holds no commands.
        for ( DualVal<String, String> yearDual : fromToYearMap) {
            for ( DualVal<HspMember, HspMember> brDual : fromToBRList) {
                copyCalcScript.append(" ").append("DATACOPY");
                copyCalcScript.append(" \"").append(fromScenario.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(fromVersion.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(yearDual.getVal1())
                        .append("\"");
                copyCalcScript.append("->\"").append(brDual.getVal1().getEssName())
                        .append("\"");
                copyCalcScript.append(" TO \"").append(toScenario.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(toVersion.getEssName())
                        .append("\"");
                copyCalcScript.append("->\"").append(yearDual.getVal2())
                        .append("\"");
                copyCalcScript.append("->\"").append(brDual.getVal2().getEssName())
                        .append("\";");

            }
        }
        // The HCP scripts are appended after ENDFIX, so they run outside this FIX and apply their
        // own restrictions.
        copyCalcScript.append(" ENDFIX; ");
        if (this.isHcpCube(cubeName, sessionId)) {
            copyCalcScript.append(this.generateCopyUBRDataScript(
                    fromScenario,  toScenario, fromVersion, toVersion,
                    entityNames, brNames, sessionId));
            // Employee defaults are copied here only when the session user is an admin; the
            // BR-list overload below appends them for every user.
            if (this.isAdmin(this.hspStateMgr.getUserId(sessionId)))
                copyCalcScript
                        .append(this.generateCopyEmployeeDefaultsScript(
                                fromScenario, toScenario, fromVersion,
                                toVersion, sessionId));
            copyCalcScript.append(this.generateCopyEntityDefaultsScript(
                    fromScenario, toScenario, fromVersion, toVersion,
                    entityNames, sessionId));
        }
        logger.finer("COPYDATA Calc Script issued for cube<{0}>: {1}", cubeName, copyCalcScript.toString());
        this.hspFMDB.RunCalc(sessionId, this.hspJS.getAppName(),
                cubeName, copyCalcScript.toString());

        logger.exiting();
    }

    /**
     * Copies data between versions and scenarios for a list of BR dimension members
     *
     * @param fromScenario source scenario
     * @param toScenario target scenario
     * @param fromVersion source version
     * @param toVersion target version
     * @param fromToYearMap source and target year pairs
     * @param brDimMbrList BR dimension members to fix on
     * @param entityNames entities to copy over
     * @param cubeName name of cube
     * @param sessionId session identifier
     * @exception com.brinera.planning.InvalidCalcException calc script error
     */
    private void copyDPData( HspScenario fromScenario,  HspScenario toScenario,
            HspVersion fromVersion,  HspVersion toVersion,
             List<DualVal<String, String>> fromToYearMap, String brDimMbrList,
            String entityNames, String cubeName, int sessionId)
            throws InvalidCalcException {
        logger.entering();
        boolean hasBRDimMbrs = !HspUtils.isNullOrEmpty(brDimMbrList);

        StringBuilder copyCalcScript = new StringBuilder(1024);
        copyCalcScript.append("FIX (");
        HspMember LocalCurrency = hspDEDB.getDimMember(37, 850);
        if (hspJS.getSystemCfg().isMultiCurrency()) {
            copyCalcScript.append('\"');
            copyCalcScript.append(LocalCurrency.getEssName());
            copyCalcScript.append('\"');
            copyCalcScript
                    .append(",\"")
                    .append(
                            "HSP_InputValue")
                    .append("\",\"")
                    .append(
                            "HSP_InputCurrency")
                    .append('\"');
            if (hasBRDimMbrs)
                copyCalcScript.append(',');
        }
        // Here the BR dimension members, not entities, narrow the FIX. Each DATACOPY names only
        // scenario, version and year, so the copy covers just the fixed BR members.
        if (hasBRDimMbrs) {
            copyCalcScript.append(brDimMbrList);
        }
        copyCalcScript.append(")");

        for ( DualVal<String, String> yearDual : fromToYearMap) {
            copyCalcScript.append(" ").append("DATACOPY");
            copyCalcScript.append(" \"").append(fromScenario.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(fromVersion.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(yearDual.getVal1())
                    .append("\"");
            copyCalcScript.append(" TO \"").append(toScenario.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(toVersion.getEssName())
                    .append("\"");
            copyCalcScript.append("->\"").append(yearDual.getVal2())
                    .append("\";");

        }
        copyCalcScript.append(" ENDFIX;");
        if (this.isHcpCube(cubeName, sessionId)) {
            // brDimMbrList goes where the other overload passes brNames, while entityNames reaches
            // only the HCP scripts.
            copyCalcScript.append(this.generateCopyUBRDataScript(
                    fromScenario,  toScenario, fromVersion, toVersion,
                    entityNames, brDimMbrList, sessionId));
            copyCalcScript.append(this.generateCopyEmployeeDefaultsScript(
                    fromScenario, toScenario, fromVersion, toVersion, sessionId));
            copyCalcScript.append(this.generateCopyEntityDefaultsScript(
                    fromScenario, toScenario, fromVersion, toVersion,
                    entityNames, sessionId));
        }
        logger.fine("COPYDATA Calc Script issued for cube<{0}>: {1}", cubeName, copyCalcScript.toString());
        this.hspFMDB.RunCalc(sessionId, this.hspJS.getAppName(),
                cubeName, copyCalcScript.toString());

        logger.exiting();
    }

    /**
     * Clears all data from the cube for specified scenario and version
     *
     * @param scenario scenario
     * @param version version
     * @param cubeName name of cube
     * @param sessionId session identifier
     * @exception com.brinera.planning.InvalidCalcException calc script error
     */
    private void clearDPData(HspScenario scenario, HspVersion version,
            String cubeName, int sessionId) throws InvalidCalcException {
        logger.entering();

        StringBuilder clearDataCalcScript = new StringBuilder(1024);
        String entityDimName = hspDEDB.getEntity(
                33).getEssName();
        String versionDimName = hspDEDB.getVersion(
                35).getEssName();
        String scenarioMemberName = scenario.getEssName();
        String versionMemberName = version.getEssName();
        // This must come before the FIX statements. With it on, a FIX whose member set function
        // returns no members skips its block instead of running across the whole dimension, and
        // the UDA and @Remove sets below can come back empty.
        clearDataCalcScript.append(" SET EMPTYMEMBERSETS ON; ");
        if (this.isHcpCube(cubeName, sessionId)) {
            // Each model case opens three FIXes (scenario, versions, members) and closes two,
            // leaving the scenario FIX open. The block after the switch opens one and closes two,
            // so it runs inside that scenario FIX and closes it. Any case added here must keep
            // that balance.
            switch (getPSBModel()) {
                case 1:
                    // The version set is this version minus every version-dimension member outside
                    // the Revisions subtree. So it is the version itself only when the version is
                    // Revisions or one of its descendants, and empty otherwise; with empty member
                    // sets on, the whole block is then skipped.
                    clearDataCalcScript.append(" FIX(\"").append(
                            scenarioMemberName).append("\") ").append(
                            " FIX(@Remove(\"").append(versionMemberName)
                            .append("\", @REMOVE(@IDESCENDANTS(\"").append(
                                    versionDimName).append(
                                    "\"), @IDESCENDANTS(\"Revisions\"))))")
                            .append(" FIX(").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_ExistingEmployee)), ").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_NewEmployee)), ").append(
                                    "@IDESCENDANTS(@UDA(\"Job Code\", Copy_All_Job)), ").append(
                                    "@Remove(@DESCENDANTS(\"").append(
                                    entityDimName).append("\"), @UDA(\"").append(
                                    entityDimName).append("\", Copy_Entity)), ")
                            .append("@UDA(Employee, Copy_TotalEmployees) ")
                            .append(" ) ").append(" CLEARBLOCK ALL; ").append(
                                    " ENDFIX; ").append(" ENDFIX; ");
                    break;
                // Model 2 clears employees, vacancies and positions; model 1 clears employees and
                // job codes, and model 3 clears positions only.
                case 2:
                    clearDataCalcScript.append(" FIX(\"").append(
                            scenarioMemberName).append("\") ").append(
                            " FIX(@Remove(\"").append(versionMemberName)
                            .append("\", @REMOVE(@IDESCENDANTS(\"").append(
                                    versionDimName).append(
                                    "\"), @IDESCENDANTS(\"Revisions\"))))")
                            .append(" FIX(").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_ExistingEmployee)), ").append(
                                    "@IDESCENDANTS(@UDA(Employee, Copy_NewEmployee)), ").append(
                                    "@UDA(Employee, Copy_Vacancy), ").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_ExistingPos)), ").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_NewPosition)), ").append(
                                    "@Remove(@DESCENDANTS(\"").append(
                                    entityDimName).append("\"), @UDA(\"").append(
                                    entityDimName).append("\", Copy_Entity)), ")
                            .append("@UDA(Position, Copy_AllPositions), ")
                            .append("@UDA(Employee, Copy_TotalEmployees) ")
                            .append(" ) ").append(" CLEARBLOCK ALL; ").append(
                                    " ENDFIX; ").append(" ENDFIX; ");
                    break;
                case 3:
                    clearDataCalcScript.append(" FIX(\"").append(
                            scenarioMemberName).append("\") ").append(
                            " FIX(@Remove(\"").append(versionMemberName)
                            .append("\", @REMOVE(@IDESCENDANTS(\"").append(
                                    versionDimName).append(
                                    "\"), @IDESCENDANTS(\"Revisions\"))))")
                            .append(" FIX(").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_ExistingPos)), ").append(
                                    "@IDESCENDANTS(@UDA(Position, Copy_NewPosition)), ").append(
                                    "@Remove(@DESCENDANTS(\"").append(
                                    entityDimName).append("\"), @UDA(\"").append(
                                    entityDimName).append("\", Copy_Entity)), ")
                            .append("@UDA(Position, Copy_AllPositions) ")
                            .append(" ) ").append(" CLEARBLOCK ALL; ").append(
                                    " ENDFIX; ").append(" ENDFIX; ");
                    break;
            }
            // This set is empty only when the version is a strict descendant of Revisions. A
            // version below Revisions therefore gets only the model-specific clear, while
            // Revisions itself and every other version have all their blocks in the scenario
            // cleared.
            clearDataCalcScript.append(" FIX( @Remove(\"").append(
                    versionMemberName).append("\", @DESCENDANTS(\"Revisions\")))")
                    .append(" CLEARBLOCK ALL; ").append(" ENDFIX; ").append(
                            " ENDFIX; ");
        } else {
            // Non-HCP cubes clear every block of the scenario and version in one FIX.
            clearDataCalcScript.append(" FIX (");
            clearDataCalcScript.append('\"').append(scenarioMemberName).append('\"');
            clearDataCalcScript.append(",\"").append(versionMemberName).append('\"');
            clearDataCalcScript.append(") ");
            clearDataCalcScript.append("CLEARBLOCK ALL; ");
            clearDataCalcScript.append("ENDFIX; ");
        }
        logger.fine("CLEARDATA command issued for cube<{0}>: {1}", cubeName, clearDataCalcScript.toString());
        this.hspFMDB.RunCalc(sessionId, this.hspJS.getAppName(),
                cubeName, clearDataCalcScript.toString());
        logger.exiting();

    }

    private void copyDPLogicalDimension( HspScenario fromScenario,
             HspScenario toScenario,  HspVersion fromVersion,
             HspVersion toVersion, int sessionId) {
        logger.entering();
        logger
                .finer("Creating DP dimension for target scenario and version");
        // DP dimensions are named DP_<scenarioId>_<versionId>, so scenario 12 and version 7 give
        // "DP_12_7". The target is built from a clone of the source dimension.
        HspDPDimension srcDPDim = (HspDPDimension) hspDEDB
                .getDimRoot("DP_"
                        + fromScenario.getId() + "_" + fromVersion.getId());
        HspDPDimension tgtDPDim = (HspDPDimension) srcDPDim.cloneForUpdate();
        // The id is reset to -1 and the old name cleared, so the clone keeps none of the source's
        // identity. Only the name and scenario are moved to the target.
        tgtDPDim.setIdForCache(-1);
        tgtDPDim.setObjectName("DP_"
                + toScenario.getId() + "_" + toVersion.getId());
        tgtDPDim.setScenarioId(toScenario.getId());
        tgtDPDim.setOldName(null);
        try {
            hspDEDB.saveDimension(tgtDPDim, sessionId);
        } catch (Exception e) {
            // Save failures are logged and rethrown unchecked, so callers need not declare them.
            logger.error("HSP-13013", e, new Object[0]);
            throw new RuntimeException("Exception occurred when saving Dimension: " +
                    tgtDPDim.getObjectName(), e);
        }
        logger.exiting();

    }

    /*
     * Worker method that saves/ updates a DP member
     */
    private  HspDPMember saveDPMember( HspDPMember dp, int sessionId) {
        try {
            // The member returned is re-read by dimension id and name, not the argument itself.
            // Callers must use the return value to get the stored state, including its id.
            hspDEDB.saveMember(dp, sessionId);
        } catch (Exception e) {
            logger.error("HSP-13015");
            throw new RuntimeException("Exception occurred when saving Member: " +
                    dp.getObjectName(), e);
        }
        return (HspDPMember) hspDEDB.getDimMember(dp
                .getDimId(), dp.getObjectName());
    }


    /*
     * Copies the DP children of member under newParent, recursing into them when isCopyBRs is set
     */
    private void copyChildMembersReplace( HspMember member,
             HspMember newParent, int versionId,
            int scenarioId, List<String> dps, Filter brBudgetTypeFilter,
             List<DualVal<Integer, Integer>> fromAndToObjectIdList,
            boolean isCopyBRs, boolean copyJustification,
            boolean copyDpAttrVals, int sessionId) throws Exception {
        logger.entering();
        long startTime = System.currentTimeMillis();
         Vector children = member.getChildren();
        // The pair (source member id, new parent id) is recorded before the children are visited,
        // so the list holds the mappings in pre-order. Its first entry maps the top member to the
        // given newParent.
        if (fromAndToObjectIdList != null) {
            fromAndToObjectIdList.add(new DualVal<Integer, Integer>(member.getIdForCache(),
                    newParent.getIdForCache()));
        }
        if (children != null) {
            for (int loop1 = 0; loop1 < children.size(); loop1++) {
                HspDPMember child = (HspDPMember) children
                        .elementAt(loop1);
                if (child != null) {
                    // if dp are pass, then copy only specified DPs
                    if (dps != null && !dps.contains(child.getObjectName())) {
                        continue;
                    }
                    // Without a DP list, copy only the DPs matching the filter
                    if (dps == null) {
                        if (brBudgetTypeFilter != null) {
                            if (!brBudgetTypeFilter.matches(child)) {
                                continue;
                            }
                        }
                    }
                    // The justification is read from the source child before cloning, since the
                    // clone is saved once before it is set.
                    String justification = hspDEDB
                            .getDPMemberJustification(child.getId());
                    HspDPMember clonedChild = (HspDPMember) child
                            .cloneForUpdate();
                    // The clone is re-homed: version, parent and dimension come from the target,
                    // and id and position are reset to -1 before the first save.
                    clonedChild.setIdForCache(-1);
                    clonedChild.setVersionId(versionId);
                    clonedChild.setParentId(newParent.getIdForCache());
                    clonedChild.setDimId(newParent.getDimId());
                    clonedChild.setPosition(-1.0);
                    //save cloned Child
                    clonedChild = saveDPMember(clonedChild, sessionId);
                    // saving change BR-Sv data association
                    if (clonedChild.getBrDimMemberId() > 0) {
                        try {
                            hspDEDB.updateSVBRAssociation(clonedChild, sessionId);
                        } catch (Exception e) {
                            throw new RuntimeException(
                                    "Exception occurred while trying to associated HspDPMember: " +
                                    clonedChild.getObjectName() +
                                    " with Request member.", e);
                        }
                    }
                    //Creating PUH for member
                    try {
                            // PUH creation happens only at the top level, where a DP list was
                            // given; members reached by recursion get none.
                            if (dps != null) {
                                long startTimeDPPUH = System.currentTimeMillis();
                                createOrUpdateDPPUH(scenarioId, versionId, clonedChild.getIdForCache(), null, true, sessionId);
                                logger.finer("*****Completed createOrUpdateDPPUH from copyDP time: " +
                                            (System.currentTimeMillis() - startTimeDPPUH));
                            }
                    } catch (Exception e) {
                        throw new RuntimeException(
                                "Exception occurred when creating DP PUH for DP: " +
                                clonedChild.getObjectName(), e);
                    }
                    //Refetch the child to get the refreshed member
                    clonedChild = (HspDPMember) hspDEDB.getDimMember(clonedChild
                            .getDimId(), clonedChild.getObjectName());
                    clonedChild = (HspDPMember) clonedChild
                            .cloneForUpdate();
                    // The justification is copied only when requested
                    if (copyJustification) {
                        clonedChild.setJustification(justification);
                    }
                    clonedChild = saveDPMember(clonedChild, sessionId);
                    logger.finer("Saved member: " +
                                 clonedChild.getObjectName());

                    //Iterate over all the children in the recursive fashion
                    if (isCopyBRs) {
                        // The original child stays the source and its saved clone becomes the new
                        // parent, so the copied tree mirrors the source hierarchy below it.
                        copyChildMembersReplace(child, clonedChild,
                                versionId, scenarioId, null,
                                brBudgetTypeFilter,
                                fromAndToObjectIdList, isCopyBRs,
                                copyJustification, copyDpAttrVals,
                                sessionId);
                    }
                }
            }
        }
        // The scenario and version lookups run on every call, recursive ones included, only to
        // build this log line.
        logger.finer("*****Time taken to copyChildMembersReplace for scenairo: " +
                hspDEDB.getScenario(scenarioId).getName() + " verion: " +
                hspDEDB.getVersion(versionId).getName() + " is: " +
                (System.currentTimeMillis() - startTime));
        logger.exiting();
    }

}
