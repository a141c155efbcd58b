package com.brinera.planning;

import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Forwards most calls to the Hsp*DB helpers, adding this bean's sessionId.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    private HspJSImpl hspJS;
    private HspPMDB hspPMDB;
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspSecDB hspSecDB;
    private HspCalDB hspCalDB;
    private HspCurDB hspCurDB;
    private HspAlsDB hspAliasDB;
    /**
     * Passed to every DB call in this class; starts at -1.
     */
    private int sessionId = -1;
    private HspBaseMsgs HspMsgs;
    /**
     * Cache for getMemberTreeRenderer. It is searched linearly by dimId and only ever grows in
     * this class.
     */
    Vector<HspMemberTreeRenderer> memberTreeRenderers = new Vector<>();

    /**
     * Never returns null. An empty vector comes back when no attribute dimensions match or none
     * are found.
     */
    public Vector<HspAttributeDimension> getAttributeDimensionsByPlanType(int planType) {
        Vector<HspAttributeDimension> vDims = hspDEDB.getAttributeDimensions(sessionId);
        Vector<HspAttributeDimension> attrDims = new Vector<>();
        if (vDims != null) {
            for (int i = 0; i < vDims.size(); i++) {
                HspAttributeDimension aDim = (HspAttributeDimension) vDims.elementAt(i);
                // Any shared bit is enough here. For example, usedIn 5 with planType 4 gives 5 & 4
                // = 4, so the dimension is kept. getAttributeDimensionsForPlanType instead needs
                // all bits.
                if ((aDim.getUsedIn() & planType) != 0) {
                    attrDims.addElement(aDim);
                }
            }
        }
        return attrDims;
    }

    public Vector<HspAttributeDimension> getAttributeDimensionsForPlanType(int dimId, int planType) {
        // Elements are removed from this vector in place and the same vector is returned. The
        // result is null when hspDEDB returns null.
        Vector<HspAttributeDimension> attDims = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        if (attDims != null) {
            for (int i = 0; i < attDims.size(); i++) {
                HspAttributeDimension attDim = (HspAttributeDimension) attDims.elementAt(i);
                // Keeps an attribute dimension only when its usedIn has every bit of planType set.
                // For example, usedIn 5 with planType 6 gives 5 & 6 = 4, not 6, so it is removed.
                // Null entries are kept.
                if ((attDim != null) && ((attDim.getUsedIn() & planType) != planType)) {
                    attDims.removeElementAt(i);
                    // Steps back so the element shifted into slot i is checked on the next pass.
                    i--;
                }
            }
        }
        return attDims;
    }

    public Vector[] getAttributeMembersForPlanType(int dimId, int planType) {
        Vector<HspAttributeDimension> attributeDimensions = getAttributeDimensionsForPlanType(dimId, planType);
        Vector[] attribMembers = null;

        if (attributeDimensions != null) {
            // Slot d holds the members of the d-th dimension in the filtered list. The whole
            // result is null when that list is null.
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d = 0; d < attributeDimensions.size(); d++) {
                dim = (HspAttributeDimension) attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }

    @Override
    public HspUser getUser(String userSid) {
        return hspSecDB.getUser(userSid);
    }

    @Override
    public HspGroup getGroup(String groupName) {
        return hspSecDB.getGroup(groupName);
    }

    public String getAlias(String alsTblName, HspMember member) {
        String alsName = null;
        HspAlias alias = hspAliasDB.getAlias(alsTblName, member);

        // Returns null when no alias is found for the member in that table.
        if (alias != null)
            alsName = alias.getName();

        return alsName;
    }

    public HspMember getDimMember(int dimId, int mbrId) {
        return hspDEDB.getDimMember(dimId, mbrId);
    }

    public String getConsolidationOperator(int planType, int dimId, int mbrId) {
        String consolOperator = "";

        HspMember mem = getDimMember(dimId, mbrId);

        if (mem != null) {
            int consolOp = mem.getConsolOp(planType);
            // The result starts with a space and wraps the label in parentheses, e.g. " (label)".
            // It stays "" when no member is found.
            consolOperator = " (" + HspMsgs.getLabelConsolOperator(consolOp) + ")";
        }

        return consolOperator;
    }

    public HspMember getDimMemberByPsId(int dimId, int psId) {
        return hspDEDB.getDimMemberByPsId(dimId, psId);
    }

    public Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType) {
        return hspDEDB.getAccountsWithSubAccountType(subAccountType, sessionId);
    }

    public Vector<HspAccount> getAccountsWithSubAccountType(int subAccountType, int accessFlags) {
        return hspDEDB.getAccountsWithSubAccountType(subAccountType, accessFlags, sessionId);
    }

    public HspPDFPrintOptions getUserPDFPrintOptions() throws Exception {
        return hspFMDB.getUserPDFPrintOptions(getUserID(), sessionId);
    }

    public HspPDFPrintOptions getUserPDFPrintOptions(int userId) throws Exception {
        return hspFMDB.getUserPDFPrintOptions(userId, sessionId);
    }

    public HspPDFPrintOptions getFormPDFPrintOptions(HspForm form) throws Exception {
        return hspFMDB.getFormPDFPrintOptions(form, sessionId);
    }

    public void saveUserPDFPrintOptions(HspPDFPrintOptions saveOptions) throws Exception {
        saveUserPDFPrintOptions(getUserID(), saveOptions);
    }

    public void saveUserPDFPrintOptions(int userId, HspPDFPrintOptions saveOptions) throws Exception {
        // Changes the caller's options object: objectId is overwritten with userId before saving.
        saveOptions.objectId = userId;
        hspFMDB.saveUserPDFPrintOptions(saveOptions, sessionId);
    }

    public void deleteUserPDFPrintOptions() throws Exception {
        hspFMDB.deleteUserPDFPrintOptions(getUserID(), sessionId);
    }

    public HspFXTableInfo[] GetFXTables() {
        return (HspFXTableInfo[])HspUtils.vectorToArray(hspCurDB.GetHspFXTables(sessionId), HspFXTableInfo.class);
    }
    
    public HspFXTableInfo GetHspFXTableInfo(int fxTableId) {
    	return hspCurDB.GetHspFXTableInfo(getSessionId(), fxTableId);
    }

    public void DeleteFXTable(int fxTableId) {
    	// Every scenario whose FX table id equals fxTableId is passed along with the delete. The
    	// list is empty when no scenario uses the table or no scenarios come back.
    	Vector<HspScenario> sce = getAllScenarios();
    	Vector<HspScenario> sceList = new Vector<HspScenario>();
    	
    	// Collect the scenarios that use this FX table.
    	if (sce != null && sce.size() >= 1) {
	    	for(int i = 0; i < sce.size(); i++) {
	    		HspScenario hS = sce.elementAt(i);
	    		if (hS.getFxTbl() == fxTableId)
	    			sceList.addElement(hS);
	    	}
    	}
    	hspCurDB.DeleteHspFXTable(getSessionId(), fxTableId,sceList);
    }
    
    public HspFXTableInfo AddFXTable(String sTableName, String sTableDescription) throws Exception {
 	return hspCurDB.addFXTable(sTableName,sTableDescription, getSessionId());
    }

    public void GetFXTable(int nTableID) {
    }
    
    public void saveMember(HspMember member) throws Exception {
        hspDEDB.saveMember(member, sessionId);
    }

    public void saveMemberOnTheFly(HspMember member) throws Exception {
        hspDEDB.saveMemberOnTheFly(member, sessionId);
    }

    public void saveMembersOnTheFly(HspMember[] members) throws Exception {
        hspDEDB.saveMembersOnTheFly(members, sessionId);
    }

    public void deleteMembers(HspMember member) throws Exception {
        hspDEDB.deleteMembers(member, true /* shouldDeleteSubtreeRoot */, false /* shouldDeletePUs */, sessionId);
    }

    /**
     * Alias to restructurePMDimensions(pmDimIds, true).
     */
    public void restructurePMDimensions(List<Integer> pmDimIds) throws Exception {
        restructurePMDimensions(pmDimIds, true /* restructureDPPUHs */);
    }

    /**
     * Locks each of the given PUHs, failing if one of them does not exist.
     */
    private void lockPMDims(List<Integer> pmDimIds)
            throws Exception {
        // Locks in list order. The first id with no PUH throws InvalidDimensionException, and the
        // earlier ids in the list have already been locked by then.
        for (int pmDimId : pmDimIds) {
            HspPMDimension pmDim = getPMDimension(pmDimId);
            if (pmDim == null)
                throw new InvalidDimensionException(String.valueOf(pmDimId));
            hspDEDB.lockObject(pmDim, sessionId);
        }
    }

    public void restructurePMDimensions(List<Integer> pmDimIds, boolean restructureDPPUHs)
            throws Exception {
        HspUtils.verifyArgumentNotNull(pmDimIds, "pmDimIds");
        lockPMDims(pmDimIds);
        // With restructureDPPUHs, the dependent PUHs of every given PUH are locked as well, still
        // before any restructuring runs.
        if (restructureDPPUHs)
            for (int pmDimId : pmDimIds)
                lockPMDims(hspPMDB.getDependentDPPMDimIds(pmDimId));
        // Every lock above is taken before the restructure starts, so a missing PUH fails the call
        // before any def is saved. This thread then waits on the async work, passing 3000L to
        // waitOnFuture.
        HspUtils.waitOnFuture(restructurePMDimensionsAsync(pmDimIds, restructureDPPUHs), 3000L);
    }

    private Future<?> restructurePMDimensionsAsync(final List<Integer> pmDimIds, final boolean restructureDPPUHs)
            throws Exception {
        HspUtils.verifyArgumentNotNull(pmDimIds, "pmDimIds");
        // Runs the given PUHs one after another on a new single-thread executor. An exception from
        // one PUH leaves the loop, so later ids in the list are not restructured.
        return Executors.newSingleThreadExecutor().submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (int pmDimId : pmDimIds) {
                    HspPMDimDef dimDef = null;
                    try {
                        // Get the def & Synchronously restructures the PUH
                        dimDef = hspPMDB.getPMDimDefForEditing(pmDimId, sessionId);
                        long time1 = System.currentTimeMillis();
                        // Dependents are restructured only after this save returns, so a failed
                        // save skips them.
                        hspPMDB.savePMDimDef(dimDef, sessionId);
                        logger.finer("*****Time taken to synchronize PUH <" + dimDef.getPMDimension().getName() +
                                     "> is: " + (System.currentTimeMillis() - time1));

                        // Restructure the dependent PUHs one after another.
                        if (restructureDPPUHs) {
                            List<Integer> pmDPDimIds = hspPMDB.getDependentDPPMDimIds(pmDimId);
                            long time2 = System.currentTimeMillis();
                            for (int pmDPDimId : pmDPDimIds) {
                                hspPMDB.restructureDPPMDimension(pmDPDimId, sessionId);
                            }
                            logger.finer("*****Time taken to synchronize " + pmDPDimIds.size() + 
                                         " dependent PUHs for <" + dimDef.getPMDimension().getName() +
                                         "> is: " + (System.currentTimeMillis() - time2));
                        }
                    } finally {
                        // The unlock runs whether or not the save and dependent restructures
                        // succeeded, but only when a def was loaded and its dimension has a
                        // positive id.
                        if (dimDef != null && dimDef.getPMDimension() != null && dimDef.getPMDimension().getId() > 0)
                            try {
                                hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
                            } catch (Throwable t) {
                                logger.finer("Unlock PMDim {0} failed with error: ", t,
                                             new Object[]{dimDef.getPMDimension()});
                            }
                    }
                }
                return null;
            }
        });
    }
    
    public void deleteMembers(HspMember member,
                              boolean shouldDeleteSubtreeRoot,
                              boolean shouldDeletePUs) throws Exception {
        hspDEDB.deleteMembers(member, shouldDeleteSubtreeRoot, shouldDeletePUs, sessionId);
    }

    public void deleteMembersAndRemoveDependencies(HspMember member)
                                throws Exception {
    	hspDEDB.deleteMembersAndRemoveDependencies(member, sessionId);
    }
    
    public HspMember createMember(int dimId) {
        return hspDEDB.createMember(dimId);
    }

    public void swapMember(HspMember member, boolean moveQualifier) throws Exception {
        hspDEDB.swapMember(member, moveQualifier, sessionId);
    }

    /**
     * Ids 31 to 35 get their own model types. Any other id uses the base model for that dimId.
     */
    private HspMemberTreeModel getMemberTreeModel(int dimId) {
        HspMemberTreeModel model = null;
        if (dimId == 32) {
            model = new HspAccountMemberTreeModel(hspJS, this);
        } else if (dimId == 33) {
            model = new HspEntityMemberTreeModel(hspJS, this);
        } else if (dimId == 34) {
            model = new HspTimePeriodTreeModel(hspJS, this);
            // Hide beginning balance in the member Tree Renderer.
            ((HspTimePeriodTreeModel)model).setHideBegBalance(true);
        } else if (dimId == 31) {
            model = new HspScenarioTreeModel(hspJS, this);
        } else if (dimId == 35) {
            model = new HspVersionTreeModel(hspJS, this);
        } else {
            model = new HspBaseMemberTreeModel(hspJS, dimId, this);
        }

        return model;
    }


    /**
     * Returns the first cached renderer whose dimId matches. On a miss it builds one, caches it
     * and returns it. Each cached renderer keeps the sessionId that was in force when it was
     * built.
     */
    public HspMemberTreeRenderer getMemberTreeRenderer(int dimId) {
        HspMemberTreeRenderer memberTreeRenderer = null;

        boolean isRendererPresent = false;

        // Get memberTreeRenderer from cache of MemberTreeRenderers
        if (memberTreeRenderers != null && memberTreeRenderers.size() > 0) {
            for (int i = 0; i < memberTreeRenderers.size(); i++) {
                memberTreeRenderer = (HspMemberTreeRenderer)memberTreeRenderers.elementAt(i);
                if (memberTreeRenderer != null) {
                    if (memberTreeRenderer.getDimId() == dimId) {
                        isRendererPresent = true;
                        break;
                    }
                }
            }
        }

        // If memberTreeRenderer is not cached, build one
        // and add it to the cache
        if (!isRendererPresent) {
                HspMemberTreeModel memberTreeModel = getMemberTreeModel(dimId);
                if (memberTreeModel == null) throw new RuntimeException("Member Tree Model cannot be null");
                memberTreeModel = new HspHTMLMemberTreeModel(memberTreeModel);
                memberTreeRenderer = new HspMemberTreeRenderer(memberTreeModel, sessionId);

            memberTreeRenderers.addElement(memberTreeRenderer);
        }

        return memberTreeRenderer;
    }

    /**
     * With getCachedTree false, a new renderer is built and is neither read from nor added to the
     * cache.
     */
    public HspMemberTreeRenderer getMemberTreeRenderer(int dimId, boolean getCachedTree) {
       if (getCachedTree)
           return getMemberTreeRenderer(dimId);
       else {
                HspMemberTreeModel memberTreeModel = getMemberTreeModel(dimId);
                if (memberTreeModel == null) throw new RuntimeException("Member Tree Model cannot be null");
                memberTreeModel = new HspHTMLMemberTreeModel(memberTreeModel);
                return new HspMemberTreeRenderer(memberTreeModel, sessionId);
       }
    }

    public Object[][] getAllAliasesForMember(HspMember member) {
        return hspAliasDB.getAllAliasesForMember(member, sessionId);
    }

    public Object[][] getBlankAliases() {
        return hspAliasDB.getBlankAliases();
    }

    public HspAlias getAlias(int aliasTblId, HspMember member) {
        return hspAliasDB.getAlias(aliasTblId, member);
    }

    public HspAlias getAlias(int aliasTblId, int memberId) {
        return hspAliasDB.getAlias(aliasTblId, memberId);
    }

    public HspAliasTable getAliasTable(int aliasTblId) {
        return hspAliasDB.getAliasTable(aliasTblId);
    }

    public HspAliasTable getAliasTable(String aliasTblName) {
        return hspAliasDB.getAliasTable(aliasTblName);
    }
    
    public void saveCalendar(HspCalendar calendar) throws Exception {
        hspCalDB.saveCalendar(calendar, sessionId);
    }

    public void saveAliasTable(HspAliasTable aliasTable) throws Exception {
        hspAliasDB.saveAliasTable(aliasTable, sessionId);
    }

    public void deleteAliasTable(HspAliasTable aliasTable) throws Exception {
        hspAliasDB.deleteAliasTable(aliasTable, sessionId);
    }

    public String[] listLevelNames(int nPlanType, String sDimName) throws Exception {
        return hspFMDB.listLevelNames(nPlanType, sDimName, sessionId);
    }

    public String[] listGenerNames(int nPlanType, String sDimName) throws Exception {
        return hspFMDB.listGenerNames(nPlanType, sDimName, sessionId);
    }

    public String[][] essListVariables(String sApplName, int nPlanType) {
        return essListVariables(sApplName, nPlanType, false /* filterDuplicates */);
    }

    public String[][] essListVariables(String sApplName, int nPlanType, boolean filterDuplicates) {
        return hspFMDB.essListVariables(sApplName, nPlanType, filterDuplicates, sessionId);
    }

    // Variables are deleted in the current application, or in the cube's own application for cube type 136
    public void essDeleteVariable(int planType, String varName) {
        String currentApp = getCurrentApplication();

        // planType 0 skips the cube lookup and keeps the current application.
        if (planType != 0) {
            HspCube cube = hspDEDB.getCubeByPlanType(planType);
            if (cube != null && cube.getType() == 136)
                currentApp = cube.getAppName();
        }

        hspFMDB.essDeleteVariable(currentApp, planType, varName, sessionId);
    }

    /**
     * Throws IllegalArgumentException for a null or empty appName before any lookup.
     */
    public String essGetVariable(String appName, int planType, String varName) {
        String varValue = null;
        if (appName == null || appName.length() == 0)
            throw new IllegalArgumentException("Invalid application name " + appName);
        varValue = hspFMDB.essGetVariable(appName, planType, varName, sessionId);
        // An empty value is returned as null, so callers only need a null check.
        if (varValue == null || varValue.length() < 1)
            varValue = null;
        return varValue;
    }

    // Allows setting a variable for a different application
    public void essSetVariable(String appName, int planType, String varName, String sValue) {
        if (appName == null || appName.length() == 0)
            throw new IllegalArgumentException("Invalid application name " + appName);
        String currentApp = appName;
        // Use the cube's own application for cube type 136
        if (planType != 0) {
            HspCube cube = hspDEDB.getCubeByPlanType(planType);
            if (cube != null && cube.getType() == 136)
                currentApp = cube.getAppName();
        }
        hspFMDB.essSetVariable(currentApp, planType, varName, sValue, sessionId);
    }

    public String essGetVariable(int planType, String varName) {
        String currentApp = getCurrentApplication();
        if (planType != 0) {
            HspCube cube = hspDEDB.getCubeByPlanType(planType);
            if (cube != null && cube.getType() == 136)
                currentApp = cube.getAppName();
        }
        // The resolved application goes through the overload above, so a null or empty current
        // application throws IllegalArgumentException.
        return essGetVariable(currentApp, planType, varName);
    }
    
    public String[] getDTSMembers(int planType) {
        return hspFMDB.getDTSMembers(planType, sessionId);
    }

    public String getDTSMemberAlias(int planType, String aliasTblName, String mbrName) {
        return hspFMDB.getDTSMemberAlias(planType, aliasTblName, mbrName, sessionId);
    }

    public boolean isDTSMemberEnabled(String dtsMbrName) {
        return hspDEDB.isDTSMemberEnabled(dtsMbrName);
    }
    
    public String[] getUserAttributes(int planType, String dimName) {
        return hspFMDB.getUserAttributes(planType, dimName, sessionId);
    }

    public String[] getMembersWithUserAttribute(int planType, String dimName, String UDA) {
        return hspFMDB.getMembersWithUserAttribute(planType, dimName, UDA, sessionId);
    }
    
    public String[] getMembersWithUserAttribute(String appName, int planType, String dimName, String UDA) {
        return hspFMDB.getMembersWithUserAttribute(appName, planType, dimName, UDA, sessionId);
    }

    public String[] getUDAsForMember(int planType, String mbrName) {
        return hspFMDB.getUDAsForMember(planType, mbrName, sessionId);
    }

    public Vector<HspCurrency> getPredefinedCurrencies() {
        return hspCurDB.getPredefinedCurrencies(sessionId);
    }
    
    public Vector<HspCurrency> getOverriddenCurrencies() {
        return hspCurDB.getOverriddenCurrencies(sessionId);
    }

    @Override
    public Vector<HspDimension> getDimensionsForAdministration() {
        Vector<HspDimension> dims = hspDEDB.getBaseDimensions(sessionId);
        // Stays null when hspDEDB returns no base dimensions.
        Vector<HspDimension> adminDims = null;

        if (dims != null) {
            adminDims = new Vector<>();
            for (int d = 0; d < dims.size(); d++) {
                HspDimension dim = dims.elementAt(d);
                // Only dimensions with a positive usedIn are listed.
                if (dim.getUsedIn() > 0)
                    adminDims.addElement(dim);
            }
            // sort them by name
            try {
                // A failed sort is ignored, so the list may come back in the order hspDEDB gave.
                HspCSM.sortVector(adminDims, new HspObjectNameComparator());
            } catch (Exception ex) {
            }
        }

        return adminDims;
    }

    public Vector<HspDimension> getBaseDimensions() {
        Vector<HspDimension> dims = hspDEDB.getBaseDimensions(sessionId);
        Vector<HspDimension> adminDims = null;

        if (dims != null) {
            // Sorting happens on this new vector, not on the one hspDEDB returned.
            adminDims = new Vector<>();
            for (int d = 0; d < dims.size(); d++) {
                HspDimension dim = dims.elementAt(d);
                adminDims.addElement(dim);
            }
            // sort them by name
            try {
                HspCSM.sortVector(adminDims, new HspObjectNameComparator());
            } catch (Exception ex) {
            }
        }

        return adminDims;
    }

    public boolean doesDimensionHaveProperties(int dimId) {
        // Returns false for dimension ids 31, 34, 35, 37 and 38, and true for every other id.
        if (dimId != 34 &&
            dimId != 38 &&
            dimId != 37 &&
            dimId != 31 &&
            dimId != 35) {
            return true;
        } else {
            return false;
        }
    }

    public int[] getDimensionsWithEnumerationsEnabled(int planType) {
        return hspDEDB.getDimensionsWithEnumerationsEnabled(planType, sessionId);
    }

    public boolean canAddDimensions() {
        int currentNumDimensions = hspDEDB.getNumDimensions(sessionId);
        // True only while there are fewer than 20 dimensions. For example, 19 gives true and 20
        // gives false.
        return (currentNumDimensions < 20) ? true : false;
    }

    public void addDimension(HspDimension newDim) throws Exception {
        hspDEDB.saveDimension(newDim, sessionId);
    }

    public void updateDimension(HspDimension updateDim) throws Exception {
        hspDEDB.saveDimension(updateDim, sessionId);
    }

    public void saveDimensions(List dimensionsList) throws Exception {
        hspDEDB.saveDimensions(dimensionsList, sessionId);
    }

    public void associateBaseDimensions(int planType) throws Exception {
        hspDEDB.associateBaseDimensions(planType, sessionId);
    }

    public boolean isNonHeirarchicalDim(int dimId) {
        boolean isNonHeirarchicalDim = false;
        // Id 37 always counts as non-hierarchical. Id 38 counts only when the calendar has no
        // all-years parent.
        if ((dimId == 38 && !hspCalDB.hasAllYearsParent()) ||
            (dimId == 37)) {
            isNonHeirarchicalDim = true;
        }

        return isNonHeirarchicalDim;
    }

    public boolean[] getSupportedSearchFields(int dimId) {
        // Six flags. Id 37 enables indexes 2, 4 and 5; every other id enables indexes 0, 1 and 2.
        boolean[] searchFields = new boolean[6];
        if (dimId == 37) {
            searchFields[0] = false;
            searchFields[1] = false;
            searchFields[2] = true;
            searchFields[3] = false;
            searchFields[4] = true;
            searchFields[5] = true;
        } else {
            searchFields[0] = true;
            searchFields[1] = true;
            searchFields[2] = true;
            searchFields[3] = false;
            searchFields[4] = false;
            searchFields[5] = false;
        }

        return searchFields;
    }

}
