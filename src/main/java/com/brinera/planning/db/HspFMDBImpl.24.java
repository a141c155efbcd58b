package com.brinera.planning.db;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspAsyncJobDetails;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.excel.HspFormFormatMergeHelper;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssDBStats;
import com.brinera.planning.olap.HspMAXLResult;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspExtXactAction;
import com.brinera.planning.sql.actions.HspExtXactDetailAction;
import com.brinera.planning.sql.actions.HspFormFormatAction;
import com.brinera.planning.sql.actions.HspGridStatisticsAction;
import com.brinera.planning.sql.keydef.ExcelFormFormatIdKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactScenIdVerIdKeyDef;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

public class HspFMDBImpl implements HspFMDB {
    private final static HspODLLogger logger = HspODLLogger.getLogger();

    private HspUpdateableCache<HspExtXact> extXactCache;
    private HspUpdateableCache<HspGridStatistics> gridStatisticsCache;

    private HspSecDB hspSecDB;
    private HspJS hspJS;
    private HspOLAP hspOLAP;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private HspDEDB hspDEDB;

    private HspExtXactScenIdVerIdKeyDef extXactSceIdVerIdKeyDef = HspExtXactScenIdVerIdKeyDef.EXT_XACT_SCENID_VERID_KEY;

    // counters of launched calcs and saved forms, kept as business metrics
    private AtomicLong numOfCalcsLaunched = new AtomicLong(0);
    private AtomicLong numOfFormsSaved = new AtomicLong(0);

    /**
     * Only executeMAXLScript reads this, because it has no session argument of its own.
     */
    private int sessionId = -1;

    private ExcelFormFormatIdKeyDef excelFormFormatKeyDef = ExcelFormFormatIdKeyDef.FORM_ID_USER_ID_FORM_FORMAT_KEY_DEF;
    private HspUpdateableCache<HspExcelFormFormat> excelFormFormatCache;

    /**
     * When true, admins read and write the single shared 49999 entry instead of their own.
     */
    private boolean adminsShareFormFormat = true;

    @Override
    public void addExtXactDetail(int scenarioId, int versionId,
            HspExtXactDetail extXactDetail, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);

        HspActionSet actionSet = new HspActionSet(hspSQL, null);

        // work on an updatable copy of the caller's detail
        extXactDetail = (HspExtXactDetail) extXactDetail.cloneForUpdate();

        // An xactId of zero or less means the detail is not yet tied to a transaction. It is
        // attached to the one for this scenario and version, which is created first if it does not
        // exist.
        if (extXactDetail.getXactId() <= 0) {
            HspExtXact extXact = getExtXact(scenarioId, versionId, sessionId);

            if (extXact == null) {
                addExtXact(scenarioId, versionId, sessionId);
            }

            // addExtXact returns nothing, so the new transaction is read back to get its id. This
            // also covers the case where it already existed.
            extXact = getExtXact(scenarioId, versionId, sessionId);
            extXactDetail.setXactId(extXact.getXactId());
        }

        // Action codes in this class are 0 to add, 1 to update and 2 to delete. Nothing is written
        // until doActions runs the queued action.
        actionSet.addAction(new HspExtXactDetailAction(), 0, extXactDetail);
        actionSet.doActions();
    }

    @Override
    public void updateExtXactDetail(HspExtXactDetail extXactDetail,
            int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspExtXactDetailAction(), 1, extXactDetail);
        actionSet.doActions();
    }

    @Override
    public void deletExtXactDetail(HspExtXactDetail extXactDetail, int sessionId)
            throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspExtXactDetailAction(), 2,
                extXactDetail);
        actionSet.doActions();
    }

    @Override
    public HspExtXact getExtXact(int scenarioId, int versionId, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        return extXactCache.getObject(extXactSceIdVerIdKeyDef,
                extXactSceIdVerIdKeyDef.createKeyFromScenIdVerId(scenarioId,
                        versionId));
    }

    @Override
    public void addExtXact(int scenarioId, int versionId, int sessionId) throws Exception  {
        hspStateMgr.verify(sessionId);

        HspActionSet actionSet = new HspActionSet(hspSQL, null);

        HspExtXact extXact = new HspExtXact();

        extXact.setScenarioId(scenarioId);
        extXact.setVersionId(versionId);

        actionSet.addAction(new HspExtXactAction(), 0, extXact);
        actionSet.doActions();
    }

    @Override
    public void deletExtXact(HspExtXact extXact, int sessionId) throws Exception  {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspExtXactAction(), 2, extXact);
        actionSet.doActions();
    }


    // grid statistic section
    @Override
    public HspGridStatistics getGridStatistic(int formId) {
        return gridStatisticsCache.getObject(formId);
    }

    @Override
    public Vector<HspGridStatistics> getGridStatistics(int sessionId) {
        hspStateMgr.verify(sessionId);
        return gridStatisticsCache.getUnfilteredCache();
    }

    @Override
    public void saveGridStatistic(HspGridStatistics gridStat, int sessionId)
            throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        HspGridStatistics grid = getGridStatistic(gridStat.getFormId());

        // Add when the cache has no statistic for this form, otherwise update.
        if (grid == null) {
            actionSet.addAction(new HspGridStatisticsAction(), 0, gridStat);
        } else {
            actionSet.addAction(new HspGridStatisticsAction(), 1,
                    gridStat);
        }

        actionSet.doActions();
    }

    @Override
    public void saveGridStatistics(Vector<HspGridStatistics> gridStats,
            int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);

        // Every entry is checked against the cache as it stood before this call, because the
        // queued actions only run at the final doActions.
        for (HspGridStatistics gs : gridStats) {
            HspGridStatistics grid = getGridStatistic(gs.getFormId());

            if (grid == null) {
                actionSet.addAction(new HspGridStatisticsAction(), 0, gs);
            } else {
                actionSet.addAction(new HspGridStatisticsAction(), 1,
                        gs);
            }

        }

        // All inserts and updates for the batch run together in this one action set.
        actionSet.doActions();
    }

    /**
     * Builds the external system id from the application name. Zero counts as unset for xactId and
     * userId, so either being zero, or a null detail, throws IllegalArgumentException. Example
     * with app "Plan", xactId 12, userId 7: plan unit 0 gives "Plan_12_7", and plan unit 5 gives
     * "Plan_12_5_7".
     */
    @Override
    public String generateExtSystemXactId(HspExtXactDetail extXactDetail, int sessionId) {
        hspStateMgr.verify(sessionId);

        if (extXactDetail == null || extXactDetail.getXactId() == 0
                || extXactDetail.getUserId() == 0) {
            throw new IllegalArgumentException(
                    "Either HspExtXactDetail is null, or xactId or userId is not set.");
        }

        StringBuilder buf = new StringBuilder(hspJS.getAppName());

        if (extXactDetail.getPlanUnitId() == 0) {

            buf.append("_").append(extXactDetail.getXactId()).append("_")
                    .append(extXactDetail.getUserId());

            boolean isAlwaysGetUniqueXaxtId = hspJS.isAlwaysGetUniqueXaxtId();

            if (isAlwaysGetUniqueXaxtId) {
                List<HspExtXactDetail> xactDetails = getXactDetails(
                        extXactDetail.getXactId(), sessionId);

                // The suffix is one more than the number of details of this transaction that have
                // no plan unit, whatever their user. With two such details already stored, the id
                // ends in "_3", as in "Plan_12_7_3".
                int suffix = 1;

                for (HspExtXactDetail exd : xactDetails) {
                    if (exd.getPlanUnitId() == 0) {
                        ++suffix;
                    }
                }

                buf.append("_").append(suffix);

            }

        } else {
            buf.append("_").append(extXactDetail.getXactId()).append("_")
                    .append(extXactDetail.getPlanUnitId()).append("_")
                    .append(extXactDetail.getUserId());
        }

        return buf.toString();
    }


    @Override
    public String[] listEssbaseApps(String server, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        String[] apps = hspOLAP.EssListEssbaseApps(server);
        return apps;
    }

    @Override
    public HspMAXLResult executeMAXLScript(String maxlScript) throws Exception {

        logger.entering(maxlScript);

        // This checks the instance's sessionId field, which starts at -1, because this method
        // takes no session argument.
        hspStateMgr.verify(sessionId);

        // A null or blank script returns null without calling Essbase.
        if (maxlScript == null || maxlScript.trim().length() == 0) {
            return null;
        }

        HspMAXLResult res = hspOLAP.EssExecuteMAXLScript(maxlScript);

        logger.exiting();
        return res;
    }

    /**
     * This is an inner class, so each instance is bound to an enclosing HspFMDBImpl. It carries
     * the user, rule name, keys, start time and runtime parameters of a running rule.
     */
    public class RunningRule extends HspAsyncJobDetails {
        private String user;
        private String ruleName;
        private Serializable calcKey;
        private Object serverKey;
        private long startTime;
        private HBRParam[] rtps;

        /**
         * @return the user
         */
        public String getUser() {
            return user;
        }

        /**
         * @param user the user to set
         */
        public void setUser(String user) {
            this.user = user;
        }

        /**
         * @return the calcKey
         */
        public Serializable getCalcKey() {
            return calcKey;
        }

        /**
         * @param calcKey the calcKey to set
         */
        public void setCalcKey(Serializable calcKey) {
            this.calcKey = calcKey;
        }

        /**
         * @return the ruleName
         */
        public String getRuleName() {
            return ruleName;
        }


        /**
         * @param ruleName the ruleName to set
         */
        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        /**
         * @return the startTime
         */
        public long getStartTime() {
            return startTime;
        }

        /**
         * @param startTime the startTime to set
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * @return the serverKey
         */
        @Override
        public Object getServerKey() {
            return serverKey;
        }

        /**
         * @param serverKey the serverKey to set
         */
        @Override
        public void setServerKey(Object serverKey) {
            this.serverKey = serverKey;
        }

        public void setRTPs(HBRParam[] rtps) {
            this.rtps = rtps;
        }

        public HBRParam[] getRTPs() {
            return rtps;
        }

    }

    @Override
    public void resetOlapStat() {

        hspOLAP.resetStat();

    }

    @Override
    public void printOlapStat() {

        hspOLAP.printStat();

    }

    // Retrieves the Essbase database statistics at the given plan type
    @Override
    public HspEssDBStats getEssDatabaseStats(int planType, int sessionId) throws HspOlapException {
        hspStateMgr.verify(sessionId);
        // The application comes from this server's app name, and the database is the cube mapped
        // to the plan type.
        return hspOLAP.EssGetDatabaseStats(hspJS.getAppName(), hspDEDB.getCubeNameByPlanType(planType));
    }

    @Override
    public boolean EssValidateDB(String appName, String dbName,
            String localPath, String fileName, int sessionId)
            throws HspOlapException {
        hspStateMgr.verify(sessionId);
        HspUtils.verifyArgumentNotNull(appName, "appName");
        HspUtils.verifyArgumentNotNull(dbName, "dbName");
        HspUtils.verifyArgumentNotNull(localPath, "localPath");
        HspUtils.verifyArgumentNotNull(fileName, "fileName");

        return hspOLAP.EssValidateDB(appName, dbName, localPath, fileName);
    }

    @Override
    public boolean EssValidateDB(String planTypeName, String localPath,
            String fileName, int sessionId) throws HspOlapException {
        hspStateMgr.verify(sessionId);
        HspUtils.verifyArgumentNotNull(planTypeName, "planTypeName");
        HspUtils.verifyArgumentNotNull(localPath, "localPath");
        HspUtils.verifyArgumentNotNull(fileName, "fileName");

        HspCube cube = hspDEDB.getCubeByPlanTypeName(planTypeName);

        // An unknown plan type name fails with MSG_INVALID_PLAN_TYPE, and the name is passed as
        // PLAN_TYPE.
        if (cube == null) {
            Properties pr = new Properties();
            pr.put("PLAN_TYPE", planTypeName);
            throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE", pr);
        }

        return hspOLAP.EssValidateDB(hspJS.getAppName(), cube.getCubeName(),
                localPath, fileName);
    }


    // business metrics section

    @Override
    public long getNumOfTimesCalcsLaunched() {
        return numOfCalcsLaunched.get();
    }

    @Override
    public long getNumOfTimesFormsSaved() {

        return numOfFormsSaved.get();

    }

    @Override
    public void initNumOfTimesCalcsLaunched() {

        // Resetting does not set the update flag, so a reset alone is not marked for writing.
        this.numOfCalcsLaunched.set(0);

    }

    @Override
    public void initNumOfTimesFormsSaved() {

        this.numOfFormsSaved.set(0);

    }

    private void incrementOrResetNumOfCalcsLaunched() {
        // Atomic increments keep concurrent launches from losing counts. The flag tells the writer
        // that fresh values are waiting to be saved.
        numOfCalcsLaunched.incrementAndGet();

        // flag that there are some revised business metrics
        // that can be written to DB.
        hspJS.setUpdateBussinessMetricsInDB(true);
    }

    private void incrementOrResetNumOfFormsSaved() {
        numOfFormsSaved.incrementAndGet();
        // flag that there are some revised business metrics
        // that can be written to DB
        hspJS.setUpdateBussinessMetricsInDB(true);

    }

    /**
     * User id 49999 is the shared format entry, and role 0 is the admin role. Zero user or form
     * ids are rejected before the user id is replaced, so callers must set both even though the
     * stored user id comes from the session or the sharing rule.
     */
    @Override
    public synchronized void saveFormFormattingForUser(HspExcelFormFormat userFormFormat, boolean mergingExcelFormats, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);

        if (null == userFormFormat) {
            throw new IllegalArgumentException("non null form format object is required.");
        }

        if (0 == userFormFormat.getUserId() || 0 == userFormFormat.getFormId()) {
            throw new IllegalArgumentException(" user id and form Id are required.");
        }

        //determine user from session
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        if (null == user) {
            logger.fine("unknown user");
            throw new IllegalStateException("unknown user");
        }

        HspExcelFormFormat existingFormFormat;
        HspExcelFormFormat adminFormFormat;
        //fetch existing shared form Formatting
        adminFormFormat = getFormFormat(49999, userFormFormat.getFormId(), null, sessionId);
        //admin can possibly save changes into a common shared HspExcelFormatFormat (userId = 49999)
        if (user.getUserRole() == 0) {
            // if shared form format model is in action set user id to 49999 and save it to common shared user format.
            if (adminsShareFormFormat) {
                // This rewrites the caller's object, so after the call its user id is 49999 rather
                // than the admin's own.
                userFormFormat.setUserId(49999);
            }

            saveFormFormat(userFormFormat, null, sessionId);

        } else {
            //when merging against a shared admin format, save only the difference; otherwise save the user's own format
            userFormFormat.setUserId(user.getId());
            existingFormFormat = userFormFormat;
            if (adminFormFormat != null && mergingExcelFormats && adminsShareFormFormat) {

                HspFormFormatMergeHelper mergeHelper = new HspFormFormatMergeHelper(userFormFormat.getFormId(), user.getId());
                // Only the difference from the shared format is stored. If the diff is null,
                // nothing is saved and any earlier per-user entry is left as it was.
                HspExcelFormFormat diffFormFormat = mergeHelper.diff(adminFormFormat, userFormFormat);
                if (diffFormFormat != null) {
                    saveFormFormat(diffFormFormat, null, sessionId);
                }

            } else {
                saveFormFormat(existingFormFormat, null, sessionId);
            }
        }
    }

    @Override
    public synchronized void saveFormFormattingForUser(HspExcelFormFormat userFormFormat, int sessionId) throws Exception {
        boolean mergingExcelFormats = MDUtils.getBooleanAppProperty((HspJSImpl) hspJS, "SMART_VIEW_MERGE_FORMATTING", "false", sessionId);
        saveFormFormattingForUser(userFormFormat, mergingExcelFormats, sessionId);
    }

    /*
     * A utility method to add/update form format object to/in the storage
     * */

    protected void saveFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception {
        // The existence check and the add or update that follows are not atomic on their own. The
        // public callers hold this instance's lock, and add and update take the same lock again
        // reentrantly.
        if (null != getFormFormatForUser(formFormat.getUserId(), formFormat.getFormId(), null, sessionId)) {
            updateFormFormat(formFormat, null, sessionId);
        } else {
            addFormFormat(formFormat, null, sessionId);
        }
    }

    /**
     * Admins always get the shared entry when sharing is on, so userId is ignored for them. Other
     * users get their own entry, which is merged over the shared one when merging is enabled and a
     * shared entry exists.
     */
    @Override
    public synchronized HspExcelFormFormat getFormFormat(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        //determine user from session
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // if admin return the shared formFormat, or the user's one when not shared
        if (user.getUserRole() == 0) {
            return getFormFormatForUser(adminsShareFormFormat ? 49999 : userId, formId, pages, sessionId);
        } else {
            // get user specific formFormat
            HspExcelFormFormat formFormat = getFormFormatForUser(userId, formId, null, sessionId);
            //if not found do fallback for admin
            if (null == formFormat) {
                // If the user has no entry of their own, the shared one is returned unmerged, or
                // null if that is missing too.
                return getFormFormatForUser(adminsShareFormFormat ? 49999 : userId, formId, pages, sessionId);
            }
            // get shared excel Format
            HspExcelFormFormat adminFormFormat = getFormFormatForUser(adminsShareFormFormat ? 49999 : userId, formId, pages, sessionId);
            // The merge setting is read on every call and defaults to "false" when the property is
            // unset.
            boolean mergingExcelFormats = MDUtils.getBooleanAppProperty((HspJSImpl) hspJS, "SMART_VIEW_MERGE_FORMATTING", "false", sessionId);
            // merge the user's format into the admin format if it exists
            if (adminFormFormat != null && mergingExcelFormats && adminsShareFormFormat) {
                HspFormFormatMergeHelper mergeHelper = new HspFormFormatMergeHelper(formId, user.getId());
                return mergeHelper.mergeExcelFormats(adminFormFormat, formFormat);

            } else {
                return formFormat;
            }
        }
    }

    /*
     * A utility method to retrieve user form format object from the cache.
     * */
    protected HspExcelFormFormat getFormFormatForUser(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        HspExcelFormFormat excelFormFormat = excelFormFormatCache.getObject(excelFormFormatKeyDef, excelFormFormatKeyDef.createKeyFromFormIdUserId(formId, userId));
        return excelFormFormat;
    }

    @Override
    public synchronized Vector<HspExcelFormFormat> getFormFormats(int sessionId) throws Exception {
        hspStateMgr.verify(sessionId);
        Vector<HspExcelFormFormat> excelFormFormats;
        excelFormFormats = excelFormFormatCache.getUnfilteredCache();
        return excelFormFormats;
    }

    @Override
    public synchronized void deleteFormFormat(int userId, int formId, Vector<Integer> pages, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet;
        actionSet = new HspActionSet(hspSQL, user);
        deleteFormFormatValue(formId, actionSet, sessionId);
        actionSet.doActions();
    }

    @Override
    public synchronized void addFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception {

        // A null format is ignored silently rather than rejected.
        if (null == formFormat) {
            return;
        }

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        addFormFormatValue(formFormat, actionSet, sessionId);
        actionSet.doActions();

    }

    /*
     * A utility method to queue the addition of form formatting
     * */
    protected void addFormFormatValue(HspExcelFormFormat formFormat, HspActionSet actionSet, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);

        actionSet.addAction(new HspFormFormatAction(), 0, formFormat);

    }

    protected void updateFormFormatValue(HspExcelFormFormat formFormat, HspActionSet actionSet, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);

        actionSet.addAction(new HspFormFormatAction(), 1, formFormat);

    }

    @Override
    public synchronized void updateFormFormat(HspExcelFormFormat formFormat, Vector<Integer> pages, int sessionId) throws Exception {

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        updateFormFormatValue(formFormat, actionSet, sessionId);
        actionSet.doActions();
    }

    /*
     * A utility method to queue the deletion of form formatting
     * */
    protected void deleteFormFormatValue(int formId, HspActionSet actionSet, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        // The entry to delete is keyed by form and the session user, so the userId given to
        // deleteFormFormat does not choose the target.
        HspExcelFormFormat hspExcelFormFormat = new HspExcelFormFormat(formId, user.getId());
        // Admins always delete the shared 49999 entry, whether or not sharing is on. Everyone else
        // deletes their own entry for the form.
        if (user.getUserRole() == 0) {
            hspExcelFormFormat.setUserId(49999);
        }
        actionSet.addAction(new HspFormFormatAction(), 2, hspExcelFormFormat);
    }

    @Override
    public synchronized Vector<HspExcelFormFormat> getFormFormats(int formId, int sessionId) throws Exception {

        hspStateMgr.verify(sessionId);

        Vector<HspExcelFormFormat> excelFormFormatForForm = new Vector<HspExcelFormFormat>();
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        // if not admin return empty vector
        if (user.getUserRole() != 0) {
            return excelFormFormatForForm;
        }

        // get all excel format objects
        Vector<HspExcelFormFormat> allExcelFormFormat = excelFormFormatCache.getUnfilteredCache();

        // A null or empty cache yields an empty vector, never null.
        if (allExcelFormFormat == null || allExcelFormFormat.isEmpty()) {
            return excelFormFormatForForm;
        }

        // get all form format for a form
        for (HspExcelFormFormat excelFormFormat : allExcelFormFormat) {
            if (excelFormFormat.getFormId() == formId) {
                excelFormFormatForForm.add(excelFormFormat);
            }
        }

        return excelFormFormatForForm;
    }

}
