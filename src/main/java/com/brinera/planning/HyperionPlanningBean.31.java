package com.brinera.planning;

import com.essbase.api.datasource.IEssMaxlResultSet;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDPBRDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspAnnouncement;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspJobStatus;
import com.brinera.planning.sql.HspJobStatusComparator;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspTask;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds per-user view state (panel, pane, sort, folder and load settings) and forwards planning
 * requests to the DB helpers, mostly passing this bean's sessionId along.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    private HspPMDB hspPMDB;
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspPrefDB hspPrefDB;
    private HspJobStatusDB hspJobStatusDB;
    /**
     * Starts at -1; the DB-layer calls below receive this value as it stands.
     */
    private int sessionId = -1;
    private HspDPBRDB hspDPBRDB;
    private int userMode2;
    private String currentApplication;
    private HashMap<String, String> panelStateMap = null;
    private ArrayList<HspCompositeFormPaneDim> panePageDimList;
    private ArrayList<HspCompositeFormPaneDim> panePOVDimList;
    // HashMap to maintain Manage Approvals Pane Records States
    private Map<String, Object> manageApprovlasMap = new HashMap<String, Object>();
    private HashMap<String, Object> dataLoadSettingsMap = new HashMap<String, Object>();
    private HashMap<String, Object> jobStatusPageViewSort = new HashMap<String, Object>();
    private int selectedFolderId = 9;

    /**
     * Returns an empty vector, never null, when there are no bindings or no planning units. Units
     * from several bindings are appended in binding order without removing duplicates.
     */
    public Vector<HspPlanningUnit> getPMDimensionPUs(int pmDimensionId) {
        Vector<HspPMSVDimBinding> pmSVDimBindings = getPMSVDimBinding(pmDimensionId);
        Vector<HspPlanningUnit> pus = new Vector<HspPlanningUnit>();
        if (pmSVDimBindings != null) {
            HspMember dpMember = null;
            Vector<HspPlanningUnit> currPus = null;
            for (HspPMSVDimBinding pmsvDimBinding : pmSVDimBindings) {
                dpMember = getDPMember(pmsvDimBinding.getScenarioId(), pmsvDimBinding.getVersionId(), pmsvDimBinding.getDpMemberId());
                // The binding's scenario and version must resolve, because their names are read
                // without a null check. A missing DP member passes a null name instead.
                currPus = getPlanningUnits(getScenario(pmsvDimBinding.getScenarioId()).getName(),
                        getVersion(pmsvDimBinding.getVersionId()).getName(),
                        (dpMember != null ? dpMember.getName() : null));
                pus.addAll(currPus != null ? currPus : new Vector<HspPlanningUnit>());
            }
        }
        return pus;
    }

    /**
     * Lists each secondary dimension once, in the order its first primary member names it.
     * Non-positive secondary ids are skipped.
     */
    public Vector<HspDimension> getPMSubHierDims(HspPMDimension pmDim) {
        Vector<HspDimension> subHierDims = new Vector<HspDimension>();
        HspPMDimDef pmDimDef = getPMDimDef(pmDim.getDimId());
        // Iterates over a new Vector built from the primary members rather than over the
        // collection getPrimaryMembers returns.
        Vector<HspPMPrimaryMember> pmPrimaryMembers = new Vector<HspPMPrimaryMember>(pmDimDef.getPrimaryMembers());
        Set<Integer> dimIdSet = new HashSet<Integer>();
        int secDimId = -1;
        for (HspPMPrimaryMember pmPrimaryMember : pmPrimaryMembers) {
            secDimId = pmPrimaryMember.getSecondaryDimId();
            // HashSet.add returns false for an id already seen, which filters duplicates without a
            // second lookup.
            if (secDimId > 0 && dimIdSet.add(secDimId)) {
                subHierDims.add(getDimension(secDimId));
            }
        }
        return subHierDims;
    }

    public HashMap<String, String> getPanelStateMap() {
        return panelStateMap;
    }

    public void setPanelStateMap(HashMap<String, String> panelStateMap) {
        this.panelStateMap = panelStateMap;
    }

    public HashMap<String, Object> getJobStatusPageViewSort() {

        return jobStatusPageViewSort;
    }

    public void setJobStatusPageViewSort(HashMap<String, Object> jobStatusPageViewSort) {

        this.jobStatusPageViewSort = jobStatusPageViewSort;
    }

    /**
     * Sorting failures are only logged at finer level, so the list is then walked in whatever
     * order it already has. This includes a non-Integer or non-Boolean in the sort map, or a null
     * map from setJobStatusPageViewSort.
     */
    public List getJobStatusSortedList(List allJobStatus) {
        int[] sortTypes = null;
        int sortType = 0;
        boolean reverse = false;
        try {
            // A missing JOBSTATUS_SORT_BY key leaves sortType at 0. A negative value leaves
            // sortTypes null for the comparator.
            HashMap<String, Object> jobStatusPageViewSort = getJobStatusPageViewSort();
            if (jobStatusPageViewSort.get("JOBSTATUS_SORT_BY") != null)
                sortType = (Integer) jobStatusPageViewSort.get("JOBSTATUS_SORT_BY");
            if (jobStatusPageViewSort.get("JOBSTATUS_SORT_REVERSE") != null)
                reverse = (Boolean) jobStatusPageViewSort.get("JOBSTATUS_SORT_REVERSE");
            if (sortType >= 0)
                sortTypes = new int[] { sortType, 0 };
            HspCSM.sortList(allJobStatus, new HspJobStatusComparator(hspJobStatusDB, this, sortTypes));
        } catch (Exception e) {
            logger.finer(e);
        }
        List sortedList = new ArrayList();

        // This walk reads allJobStatus itself, so it sees whatever order sortList left there.
        // Reverse only changes the read direction, e.g. size 3 reads indexes 2, 1, 0.
        for (int loop1 = 0; loop1 < allJobStatus.size(); loop1++) {

            int location = loop1;
            if (reverse) {
                location = allJobStatus.size() - loop1 - 1;
            }
            HspJobStatus jobStatus = (HspJobStatus) allJobStatus.get(location);

            // Null entries are dropped, so the result can be shorter than the input.
            if (jobStatus == null)
                logger.finer("Job Status {0} of job status list was invalid", loop1);
            else
                sortedList.add(jobStatus);
        }
        return sortedList;
    }

    private HashMap<Integer, String> puhStateMap = null;

    public HashMap<Integer, String> getPuhStateMap() {
        return puhStateMap;
    }

    public void setPuhStateMap(HashMap<Integer, String> puhStateMap) {
        this.puhStateMap = puhStateMap;
    }

    public int getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(int selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    private int globalScope = -1;

    public int getGlobalScope() {
        return globalScope;
    }

    public void setGlobalScope(int globalScope) {
        this.globalScope = globalScope;
    }

    public void validateDTSParameterForMemberSelector(HspFormCell cell, String DTSFunction) throws Exception {
        hspFMDB.validateDTSParameterForMemberSelector(cell, DTSFunction);
    }

    /**
     * Only display option 1 returns true; an unknown dimension id returns false.
     */
    public boolean isShowAliasForDimension(int dimId) {
        HspDimension dim = getDimension(dimId);
        if (dim != null) {
            int displayOption = dim.getDisplayOption();
            if (displayOption == 1)
                return true;
        }
        return false;
    }

    public ArrayList<HspCompositeFormPaneDim> getPanePageDimList() {
        return panePageDimList;
    }

    public void setPanePageDimList(ArrayList<HspCompositeFormPaneDim> panePageDimList) {
        this.panePageDimList = panePageDimList;
    }

    public ArrayList<HspCompositeFormPaneDim> getPanePOVDimList() {
        return panePOVDimList;

    }

    public void setPanePOVDimList(ArrayList<HspCompositeFormPaneDim> panePOVDimList) {
        this.panePOVDimList = panePOVDimList;
    }

    public HashMap<String, Object> getDataLoadSettingsMap() {
        return dataLoadSettingsMap;
    }

    public void setDataLoadSettingsMap(HashMap<String, Object> dataLoadSettingsMap) {
        this.dataLoadSettingsMap = dataLoadSettingsMap;
    }

    /**
     * Checks every pane, even after a change is found. A pane counts as changed when its stored
     * shared-dimension count differs from the freshly computed one. With equal counts, it is
     * changed when a new dimension id is absent from the stored ids. Example: stored {1, 2},
     * computed {1, 3} gives true because 3 is new.
     */
    public boolean hasCompositeFormCommonDimListChanged(HspCompositeForm cForm) {
        boolean returnValue = false;
        Vector paneList = cForm.getPanes();
        HspCompositeFormPane compFormPane = null;
        ArrayList<HspCompositeFormPaneDim> oldDimList = null;
        ArrayList<HspCompositeFormPaneDim> newDimList = null;

        for (Object paneObj : paneList) {
            compFormPane = (HspCompositeFormPane) paneObj;
            oldDimList = new ArrayList<HspCompositeFormPaneDim>(compFormPane.getSharedDimensions());
            newDimList = new ArrayList<HspCompositeFormPaneDim>(compFormPane.findSharedDims(this));

            if (oldDimList.size() != newDimList.size()) {
                returnValue = true;
            } else if (oldDimList.size() > 0) {

                // Equal counts with no stored dimensions skip this check, so two empty lists count
                // as unchanged.
                Set<Integer> oldDimsSet = new HashSet<Integer>();
                for (HspCompositeFormPaneDim paneDim : oldDimList) {
                    oldDimsSet.add(paneDim.getDimensionId());
                }

                for (HspCompositeFormPaneDim paneDim : newDimList) {
                    if (oldDimsSet.add(paneDim.getDimensionId())) {
                        returnValue = true;
                    }
                }

            }
        }
        return returnValue;
    }

    public void essPutObject(String dbName, String fileName, String path, int objectType, boolean create) throws HspOlapException {
        getHspJS().getHALDB(getSessionId()).essPutObject(getCurrentApplication(), dbName, fileName, path, objectType);
    }

    public IEssMaxlResultSet executeMaxl(String maxlScript) throws Exception {
        return getHspJS().executeMaxl(maxlScript, getSessionId());
    }

    /**
     * themeName must be non-null and at least three characters long, otherwise substring throws.
     * Example: "dark_HC" gives true, because the comparison ignores case.
     */
    public boolean isHighContrastMode(String themeName) {
        return ("_hc".equalsIgnoreCase(themeName.substring(themeName.length() - 3, themeName.length())));
    }

    public Vector<HspDVRule> getDVRulesFilteredByPMDim(int pmDimId) {
        return hspFMDB.getDVRulesFilteredByPMDim(pmDimId);
    }

    public HspObject getPMDimFormsUsageTree(Vector<HspDVRule> dvRules) throws Exception {
        return hspPMDB.getPMDimFormsUsageTree(dvRules, sessionId);
    }

    public HspObject getPMDimSVAsUsageTree(Vector<HspPMSVDimBinding> bindings) throws Exception {
        return hspPMDB.getPMDimSVAsUsageTree(bindings);
    }

    public List<HspObject> getPMDimFormsUsage(int pmDimId) throws Exception {
        return hspPMDB.getPMDimFormsUsage(pmDimId, sessionId);
    }

    public List<HspObject> getPMDimSVAsUsage(int pmDimId) throws Exception {
        return hspPMDB.getPMDimSVAsUsage(pmDimId, sessionId);
    }

    public void setUserMode2(int userMode2)

    {
        this.userMode2 = userMode2;
    }

    public int getUserMode2() {
        return userMode2;
    }

    // Returns 2 when the year member "FYxx" only exists for the year after the calendar's first year, else 1
    public int getFiscalCalendarYear() {
        HspCalendar calendar = getCalendar();
        int startYear = calendar.getFirstYear();
        boolean isPrevCalendarYear = false;
        // The year number's last two digits follow "FY", e.g. first year 2015 gives "FY15". If
        // that member is missing from dimension 38, "FY16" is tried next.
        String expectedYear = "FY" + ((Integer)startYear).toString().substring(2);
        HspMember yearMember = getDimMember(38, expectedYear);

        if (yearMember == null) {
            isPrevCalendarYear = true;
            expectedYear = "FY" + ((Integer)(startYear + 1)).toString().substring(2);
            yearMember = getDimMember(38, expectedYear);
        }

        // Neither candidate exists, so no fiscal offset can be chosen; callers such as
        // getStartYear get the exception rather than a default.
        if (yearMember == null) {
            throw new IllegalStateException("Cannot find expected year member " + expectedYear);
        }

        return isPrevCalendarYear ? 2 : 1;
    }

    /**
     * Example: first year 2015 with "FY15" missing and "FY16" present returns 2016. Otherwise it
     * returns 2015.
     */
    public int getStartYear() {
        HspCalendar calendar = getCalendar();
        int startYear = calendar.getFirstYear();
        if (2 == getFiscalCalendarYear()) {
            startYear = startYear + 1;
        }
        return startYear;
    }

    /**
     * Only type 1 tasks whose URL is exactly "CLOSE_TASK" qualify; a null task or URL returns
     * false.
     */
    public boolean isCloseWindowTask(HspTask task) {
        if (task == null)
            return false;
        if (task.getTaskType() == 1) {

            String displayURL = getTaskURL(task);
            if (displayURL != null && "CLOSE_TASK".equals(displayURL))
                return true;
        }
        return false;
    }

    private boolean[] selectedPlanTypes;
    private String[] oldRowDimMemArray = null;

    public void setOldRowDimMemArray(String[] oldRowDimMemArray) {
        this.oldRowDimMemArray = oldRowDimMemArray;
    }

    public void setManageApprovlasMap(Map<String, Object> manageApprovlasMap) {
        this.manageApprovlasMap = manageApprovlasMap;
    }

    public Map<String, Object> getManageApprovlasMap() {
        return manageApprovlasMap;
    }

    public Vector<HspDPDimension> getDPDimensions(int scenarioId) {
        return hspDEDB.getDPDimensions(scenarioId, sessionId);
    }

    public HspDPDimension getDPDimension(int scenarioId, int versionId) {
        return hspDEDB.getDPDimension(scenarioId, versionId);
    }

    public void deleteDPDimension(int dpDimensionId) throws Exception {
        hspDEDB.deleteDPDimension(dpDimensionId, sessionId);
    }

    /**
     * If a DP dimension already exists for the pair it is returned unchanged, so repeated calls
     * create nothing new. The new one is named "DP_<scenario>_<version>", e.g. scenario 5 and
     * version 7 give "DP_5_7".
     */
    public HspDPDimension saveDPDimension(int scenarioId, int versionId) throws Exception {
        HspDPDimension dpDimension = getDPDimension(scenarioId, versionId);
        if (dpDimension != null)
            return dpDimension;
        dpDimension = new HspDPDimension();
        dpDimension.setScenarioId(scenarioId);
        dpDimension.setObjectName("DP_" + scenarioId + "_" + versionId);
        saveDimension(dpDimension);
        // Reads the dimension back by that name, so the caller gets what the DP lookup returns
        // after the save rather than the object built above. The version id is carried here only
        // through the name.
        HspDPDimension savedDimension = hspDEDB.getDPDimension("DP_" + scenarioId + "_" + versionId);
        return savedDimension;
    }

    public HspDPDimension getDPDimension(int dpDimensionId) {
        return hspDEDB.getDPDimension(dpDimensionId);
    }

    public HspDPDimension getDPDimension(String dpDimensionName) {
        return hspDEDB.getDPDimension(dpDimensionName);
    }

    public HspDPMember getDPMember(int dpDimensionId, int dpMemberId) {
        return hspDEDB.getDPMember(dpDimensionId, dpMemberId, sessionId);
    }

    public List<HspDPMember> getDecisionPackages() {
        return hspDEDB.getDecisionPackages(sessionId);
    }

    public List<HspDPMember> getDecisionPackages(String scenarioName, String versionName) {
        return hspDEDB.getDecisionPackages(scenarioName, versionName, sessionId);
    }

    public List<HspDPMember> getBudgetRequests(String scenarioName, String versionName, String decisionPackageName) {
        return hspDEDB.getBudgetRequests(scenarioName, versionName, decisionPackageName, sessionId);
    }

    public List<HspDPMember> getIncludedBudgetRequest(String scenarioName, String versionName) {
        return hspDEDB.getIncludedBudgetRequest(scenarioName, versionName, sessionId);
    }

    public void associateBudgetRequestWithEssbaseMember(HspDPMember member) throws Exception {
        hspDEDB.associateBudgetRequestWithEssbaseMember(member, sessionId);
    }

    public String getDPMemberJustification(int dpMemberId) throws Exception {
        return hspDEDB.getDPMemberJustification(dpMemberId);
    }

    public HspPrefs getUserImageInPref(int userId) throws Exception {
        return hspPrefDB.getUserImage(userId);
    }

    public String getAnnouncementContent(int announcementId) throws Exception {
        return hspPrefDB.getAnnouncementContent(announcementId);
    }

    public HspAnnouncement getAnnouncement(int announcementId) throws Exception {
        return hspPrefDB.getAnnouncement(announcementId, sessionId);
    }

    public Vector<HspAnnouncement> getAllAnnouncements() throws Exception {
        return hspPrefDB.getAnnouncements(sessionId);
    }

    public void saveAnnouncement(HspAnnouncement ann) throws Exception {
        hspPrefDB.saveAnnouncement(ann, sessionId);
    }

    public void deleteAnnouncement(int annId) throws Exception {
        // Looks the announcement up first and passes that object to the delete, so the id must
        // resolve to a stored announcement.
        hspPrefDB.deleteAnnouncement(getAnnouncement(annId), sessionId);
    }

    public HspDPType getDPType(int dpTypeId) {
        return hspDPBRDB.getDPType(dpTypeId);
    }

    public HspDPType getDPType(String dpTypeName) {
        return hspDPBRDB.getDPType(dpTypeName);
    }

    public Vector<HspDPType> getDPTypes() {
        return hspDPBRDB.getDPTypes();
    }

    public Vector<HspObjectNote> getObjectNotes(int dpMemberId) {
        return hspDEDB.getObjectNotes(dpMemberId, sessionId);
    }

    public int saveDPAttribute(HspDPAttribute dpAtt) throws Exception {
        return hspDPBRDB.saveDPAttribute(dpAtt, sessionId);
    }

    public void deleteDPAttribute(HspDPAttribute dpAtt) throws Exception {
        hspDPBRDB.deleteDPAttribute(dpAtt, sessionId);
    }

    public int saveDPType(HspDPType dpType) throws Exception {
        return hspDPBRDB.saveDPType(dpType, sessionId);
    }

    public void saveObjectNote(HspObjectNote note) throws Exception {
        hspDEDB.saveObjectNote(note, sessionId);
    }

    public void deleteObjectNote(HspObjectNote note) throws Exception {
        hspDEDB.deleteObjectNote(note, sessionId);
    }

    public HspObjectNote getObjectNote(int noteId, int dpMemberId) {
        return hspDEDB.getObjectNote(noteId, dpMemberId, sessionId);
    }

    public Vector<HspObjectNote> getObjectNotesByType(int noteType, int objectId) {
        return hspDEDB.getNotesByType(noteType, objectId, sessionId);
    }

    /**
     * The sessionId argument hides the field, so the caller's session is used. Returns 0 on
     * success and -1 when addAnnotation throws; both paths overwrite the initial -2.
     */
    public int addBRAnnotation(HspAnnotation annotation, int sessionId) {
        int errorCode = -2;

        try {
            hspPMDB.addAnnotation(annotation, sessionId);
            errorCode = 0;
        } catch (Exception e) {
            logger.finer(e);
            errorCode = -1;
        }
        return errorCode;
    }

    private HspJSHome hspJSHome;

    public HspJSHome getHspJSHome() {
        return hspJSHome;
    }

    public void setSelectedPlanTypes(boolean[] selectedPlanTypes) {
        this.selectedPlanTypes = selectedPlanTypes;
    }

    /**
     * Every call replaces selectedPlanTypes with a fresh array holding one true per cube. A value
     * passed to setSelectedPlanTypes is therefore not what this returns.
     */
    public boolean[] getSelectedPlanTypes() {
        Vector<HspCube> cubes = getCubes();
        selectedPlanTypes = new boolean[cubes.size()];
        for (int i = 0; i < cubes.size(); i++) {
            selectedPlanTypes[i] = true;
        }
        return selectedPlanTypes;
    }

    public String getKKTransactionId(String scenarioName, String versionName) throws Exception {
        return hspPMDB.getKKTransactionId(getCurrentApplication(), scenarioName, versionName, sessionId);
    }

    public String getKKTransactionId(String scenarioName, String versionName, HspPlanningUnit pu) throws Exception {
        return hspPMDB.getKKTransactionId(getCurrentApplication(), scenarioName, versionName, pu, sessionId);
    }

    public void createOrUpdateDPPUH(int scenarioId, int versionId, int dpMemberId, List<Integer> unsharedEntitiyIds, boolean create)
            throws Exception {
        hspPMDB.createOrUpdateDPPUH(scenarioId, versionId, dpMemberId, unsharedEntitiyIds, create, sessionId);
    }

    public void addReviewersToPromotionPath(int scenarioId, int versionId, int dpMemberId) throws Exception {
        hspPMDB.addReviewersToPromotionPath(scenarioId, versionId, dpMemberId, sessionId);
    }

    public HspExtXactDetail getExtXactDetail(String extSystemXactIdentifier) throws Exception {
        return hspFMDB.getExtXactDetail(extSystemXactIdentifier, sessionId);
    }

    public HspExtXactDetail getExtXactDetail(HspPlanningUnit pu) throws Exception {
        return hspFMDB.getExtXactDetail(pu, sessionId);
    }

    public Vector<HspExtXactDetail> getExtXactDetail(int scenarioId, int versionId, int puId) throws Exception {
        return hspFMDB.getExtXactDetail(scenarioId, versionId, puId, sessionId);
    }

    public String generateExtSystemXactId(HspExtXactDetail extXactDetail) {
        return hspFMDB.generateExtSystemXactId(extXactDetail, sessionId);
    }

    public void addExtXactDetail(int scenarioId, int versionId, HspExtXactDetail extXactDetail) throws Exception {
        hspFMDB.addExtXactDetail(scenarioId, versionId, extXactDetail, sessionId);
    }

    public void updateExtXactDetail(HspExtXactDetail extXactDetail) throws Exception {
        hspFMDB.updateExtXactDetail(extXactDetail, sessionId);
    }

    public void deletExtXactDetail(HspExtXactDetail extXactDetail) throws Exception {
        hspFMDB.deletExtXactDetail(extXactDetail, sessionId);
    }

    public HspExtXact getExtXact(int scenarioId, int versionId) throws Exception {
        return hspFMDB.getExtXact(scenarioId, versionId, sessionId);
    }

    public void addExtXact(int scenarioId, int versionId) throws Exception {
        hspFMDB.addExtXact(scenarioId, versionId, sessionId);
    }

    public void deletExtXact(HspExtXact extXact) throws Exception {
        hspFMDB.deletExtXact(extXact, sessionId);
    }

    /**
     * The current application must have an application entry, since its id is read without a
     * check. Returns null when the property is not stored.
     */
    public String getCurrentAppProperty(String propName) {
        HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(currentApplication);
        HspProperty propVal = hspJSHome.getAppPropertyFromDB(propName, appEntry.getAppId());
        return null != propVal ? propVal.getPropertyValue() : null;
    }
    
    public HspGridStatistics getGridStatistic(int formId)
    {
    	return hspFMDB.getGridStatistic(formId);
    }
    public Vector<HspGridStatistics> getGridStatistics()
    {
    	return hspFMDB.getGridStatistics(this.sessionId);
    }

}
