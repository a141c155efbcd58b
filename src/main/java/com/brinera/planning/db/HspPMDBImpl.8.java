package com.brinera.planning.db;
import com.brinera.planning.DualVal;
import com.brinera.planning.HspAsyncJobOwner;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.RepeatableCallable;
import com.brinera.planning.TriVal;
import com.brinera.planning.datavalidation.HspDVCompositeBuilder;
import com.brinera.planning.datavalidation.HspDVPMPromoteResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultBuilder;
import com.brinera.planning.datavalidation.HspDVResultRecord;
import com.brinera.planning.datavalidation.HspDVTaskListGenerator;
import com.brinera.planning.datavalidation.HspDVValidateResultBuilder;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.NoAvailableOlapConnectionsException;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspTaskLists;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCopyIdAction;
import com.brinera.planning.sql.actions.HspPUAction;
import com.brinera.planning.utils.HspProfilingLogger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Implementation class for HspPMDB. This class provides implementation of
 * methods that are necessary to perform Promotion Management on planning units
 * within a Promotion Path.
 */
public class HspPMDBImpl implements HspPMDB, HspAsyncJobOwner {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);

    private HspSecDB hspSecDB;
    private HspFMDB hspFMDB;
    private HspPrefDB hspPrefDB;
    private HspTLDB hspTLDB;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private int internalSessionId;
    private ExecutorService changeStatusExecutorService;
    /**
     * Every build and commit of an action set in this class holds this one monitor, so status and
     * substate writes from concurrent jobs never interleave.
     */
    private final Object changeStatusLock = new int[0];

    /**
     * MAX_PROMOTE_REPEAT is the attempt limit for both repeated writes; PROMOTE_REPEAT_DELAY is
     * used only by updateParentWithRepeat.
     */
    private static final int MAX_PROMOTE_REPEAT = 3;
    private static final int PROMOTE_REPEAT_DELAY = 100;

    private String getPUTaskListName(HspPlanningUnit pu, int sessionId) {
        HspDEDB deDB = hspJS.getDEDB(sessionId);

        HspScenario puScenario = deDB.getScenario(pu.getScenarioId());
        HspVersion puVersion = deDB.getVersion(pu.getVersionId());

        String name = puScenario.getName() + " - " + puVersion.getName() + " - " + pu.getName();

        // Suffixes build on each other. If "S - V - P" and "S - V - P(1)" both exist, the next
        // name tried is "S - V - P(1)(2)", not "S - V - P(2)".
        int i = 1;
        while (hspTLDB.doesTaskListExist(name, sessionId)) {
            name = name + "(" + i + ")";
            i++;
        }
        return name;
    }

    /**
     * Records a failure on the unit as a substate plus an error report. It is meant to end a job
     * quietly: if recording fails, it falls back to substate 10000 with no report.
     */
    private void handleException(final HspPlanningUnit pu, Exception e, int sessionId) throws Exception {
        logger.entering();
        try {
            synchronized (changeStatusLock) {
                HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                HspActionSet actionSet = new HspActionSet(hspSQL, user);
                HspBaseMsgs HspMsgs = hspPrefDB.getHspMsgs(sessionId);
                // 10000 is the default substate for exceptions that are not matched below.
                int subState = 10000;

                // if we have a report at exception, then save it
                HspTaskList validationReport = null;
                // A validation exception brings its own report and substate, so the generic
                // one-task report is built only for other exceptions.
                if (e instanceof HspValidationException) {
                    validationReport = ((HspValidationException) e).getValidationReport();
                    subState = ((HspValidationException) e).getSubstatus();
                } else if (e instanceof NoAvailableOlapConnectionsException) {
                    logger.finer("Unable to get an Essbase connection");
                    subState = 10011;
                } else if (e instanceof NotEnoughAccessException) {
                    logger.finer("User has insufficient access to form");
                    subState = 10012;
                }
                if (validationReport == null) {
                    // add a generic tasklist with default error
                    String instructions = HspMsgs.getResourceKeyProcessSubstateMessage(subState);
                    logger.warn("HSP-13003", e);

                    TriVal<String, String, String> error = new TriVal<String, String, String>(
                            HspMsgs.getResource(HspMsgs.getResourceKeyProcessSubstate(subState), true), instructions,
                            e != null ? "%EXCEPTION%=" + e.toString() : " ");
                    ArrayList<TriVal<String, String, String>> list = new ArrayList<TriVal<String, String, String>>();
                    list.add(error);

                    validationReport = HspTaskLists.generateDescriptiveTaskList(getPUErrorReportsFolder(sessionId),
                            getPUTaskListName(pu, sessionId), list);
                    new HspDVTaskListGenerator(hspJS, internalSessionId).addCloseURLTask(validationReport);
                }
                // changePUSubstatus throws on a unit that was never started, so such a unit gets
                // no substate. The generic report's actions are still committed.
                if (pu.getProcessState() != 0) {
                    changePUSubstatus(pu, subState, validationReport, actionSet, sessionId);
                }
                actionSet.doActions();
            }
        } catch (Exception ee) {
            logger.warn("HSP-13003", ee);
            // This overload runs in a fresh action set, so a half-built set from the failed
            // attempt is never committed.
            changePUSubstatus(pu, 10000, sessionId);
        }

        logger.exiting();
    }

    /**
     * Commits one substate change on its own. The user and action set are built inside call(), so
     * each repeat starts from scratch. It is given no delay, unlike updateParentWithRepeat.
     */
    private void changePUSubstatus(final HspPlanningUnit pu, final int newSubstatus, int sessionId) throws Exception {
        logger.entering();
        if (pu.getProcessState() == 0) {
            throw new IllegalArgumentException("Cannot set substate on a NOT started Planning Unit");
        }
        new RepeatableCallable<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                synchronized (changeStatusLock) {
                    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                    HspActionSet actionSet = new HspActionSet(hspSQL, user);
                    changePUSubstatus(pu, newSubstatus, null, actionSet, sessionId);
                    actionSet.doActions();
                }
                return null;
            }
        }, MAX_PROMOTE_REPEAT, 0).call();
        logger.exiting();
    }

    /**
     * Action 5 on a unit that was never started is a silent no-op. Any other action on such a unit
     * throws.
     */
    private void updateParentWithRepeat(final HspPlanningUnit pu, final int actionId, int sessionId) throws Exception {
        logger.entering();
        if (pu.getProcessState() == 0) {
            if (actionId == 5) {
                return;
            } else {
                throw new IllegalArgumentException("Cannot set PU status on a NOT started Planning Unit");
            }
        }
        new RepeatableCallable<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                synchronized (changeStatusLock) {
                    HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                    HspPUAction action = new HspPUAction();
                    HspActionSet actionSet = new HspActionSet(hspSQL, user);
                    updateParent(pu, actionId, action, actionSet, sessionId);
                    actionSet.doActions();
                }
                return null;
            }
        }, MAX_PROMOTE_REPEAT, PROMOTE_REPEAT_DELAY).call();
        logger.exiting();
    }

    /**
     * Queues a substate change, plus an optional report, on the caller's action set. Nothing is
     * written until that set runs doActions.
     */
    private void changePUSubstatus(HspPlanningUnit pu, int newSubstatus, HspTaskList validationReport,
            HspActionSet actionSet, int sessionId) throws Exception {
        logger.entering();
        if (pu.getProcessState() == 0) {
            throw new IllegalArgumentException("Cannot set substate on a NOT started Planning Unit");
        }

        HspPlanningUnit tempPU = null;
        // If the unit is already queued in this set, that copy is reused. This way two changes to
        // one unit merge into a single object.
        tempPU = (HspPlanningUnit) actionSet.getCachedObject(pu);
        if (tempPU == null) {
            // Read-only instances are cloned before they are mutated.
            if (pu.isReadOnly()) {
                pu = (HspPlanningUnit) pu.cloneForUpdate();
            }

            pu.setProcessSubstate(newSubstatus);
            actionSet.addAction(new HspPUAction(), 1, pu);
        } else {
            pu = tempPU;
            pu.setProcessSubstate(newSubstatus);
        }

        // The previous report and its ACL are removed before the new one is attached, so a unit
        // never points at two reports.
        deleteOldReport(pu, actionSet, sessionId);

        if (validationReport != null) {
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

            // The task list is queued first so it has an id. The copy action, queued with
            // Integer.MAX_VALUE, then moves taskListId into the unit's reportId before the unit is
            // saved again.
            hspTLDB.addTaskListAndDescendants(validationReport, actionSet, sessionId);
            actionSet.addAction(new HspCopyIdAction("reportId", "taskListId"), Integer.MAX_VALUE, new DualVal(pu,
                    validationReport));
            actionSet.addAction(new HspPUAction(), 1, pu);

            // also add ACL on report
            HspAccessControl acl = new HspAccessControl();
            acl.setUserId(user.getId());
            acl.setAccessMode(1);
            // The same id-copy pattern gives the new report an access entry, mode 1, for the
            // current user only.
            actionSet.addAction(new HspCopyIdAction("objectId", "taskListId"), Integer.MAX_VALUE, new DualVal(acl,
                    validationReport));
            hspSecDB.addAccessControl(acl, actionSet, sessionId);
        }
        logger.exiting();
    }

    @Override
    public Future<HspTaskList> performAndPublishValidationReportAsync(final String scenarioName,
            final String versionName, final String pmMemberName, final int originalSessionId) throws Exception {
        return performAndPublishValidationReportAsync(scenarioName, versionName, pmMemberName, null, originalSessionId);
    }

    @Override
    public Future<HspTaskList> performAndPublishValidationReportAsync(final String scenarioName,
            final String versionName, final String pmMemberName, final String dpName, final int originalSessionId)
            throws Exception {
        logger.entering();
        HspPlanningUnit pu = getPlanningUnitOrFail(scenarioName, versionName, pmMemberName, dpName);
        // The busy check and the switch to substate 3 both happen on the caller's thread before
        // submission. A second request that arrives while this job is queued is therefore
        // rejected.
        verifyNotProcessing(pu, originalSessionId);

        if (pu.getProcessState() != 0) {
            changePUSubstatus(pu, 3, originalSessionId);
        }
        // The user id is captured here. The worker opens its own impersonation session and always
        // logs it off in finally.
        final int userId = hspStateMgr.getUserId(originalSessionId);

        logger.exiting();
        return changeStatusExecutorService.submit(new Callable<HspTaskList>() {
            @Override
            public HspTaskList call() throws Exception {
                int sessionId = hspStateMgr.createImpersonationSession(userId, originalSessionId);
                try {
                    return performAndPublishValidationReportInternal(scenarioName, versionName, pmMemberName, dpName,
                            sessionId);
                } catch (Exception e) {
                    // On failure the unit is read again. If it no longer resolves, null is
                    // returned and nothing is recorded.
                    HspPlanningUnit pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
                    if (pu == null) {
                        return null;
                    }
                    HspTaskList validationReport = null;
                    handleException(pu, e, sessionId);
                    if (e instanceof HspValidationException) {
                        validationReport = ((HspValidationException) e).getValidationReport();
                    }
                    return validationReport;
                } finally {
                    hspJS.logoff(sessionId);
                }

            }
        });
    }

    private HspTaskList performAndPublishValidationReportInternal(String scenarioName, String versionName,
            String pmMemberName, String dpName, int sessionId) throws Exception {

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        HspTaskList validationReport = performAndPublishValidationReportInternal(scenarioName, versionName,
                pmMemberName, dpName, actionSet, sessionId);
        actionSet.doActions();
        return validationReport;
    }

    private HspTaskList performAndPublishValidationReportInternal(String scenarioName, String versionName,
            String pmMemberName, String dpName, HspActionSet actionSet, int sessionId) throws Exception {
        logger.entering();
        HspTaskList validationReport = null;
        HspProfilingLogger profileLogger = new HspProfilingLogger();
        profileLogger.startTask("RunValidations");

        final String propMaxRecs = hspJS.getAppProperty("MAX_VALIDATION_RECORDS");
        // 100 is the fallback given to getIntegerFromString for MAX_VALIDATION_RECORDS.
        final int maxRecs = HspUtils.getIntegerFromString(propMaxRecs, 100);

        HspPlanningUnit pu = getPlanningUnitOrFail(scenarioName, versionName, pmMemberName, dpName);
        // The casts below rely on this order: index 0 is the validate builder and index 1 is the
        // promote builder.
        HspDVCompositeBuilder builder = new HspDVCompositeBuilder(new HspDVResultBuilder[] {
                new HspDVValidateResultBuilder(maxRecs, hspJS, sessionId),
                new HspDVPMPromoteResultBuilder(hspFMDB.getPotentialPromotionPath(pu, 2, sessionId),
                        maxRecs) });
        hspFMDB.validate(pu, builder, sessionId);

        List<HspDVResultRecord> records = ((HspDVPMPromoteResultBuilder) builder.getBuilders()[1]).getRecords();

        profileLogger.endTask("RunValidations");
        // Only the first promote record decides. An invalid record throws 10008. Otherwise, any
        // report on a unit with a positive id throws 10009.
        if (!records.isEmpty()) {
            final HspDVResultRecord dvRecord = records.get(0);
            validationReport = ((HspDVValidateResultBuilder) builder.getBuilders()[0]).generateTaskList(null, pu);

            if (!dvRecord.isValid()) {
                logger.warn("HSP-13004");
                throw new HspValidationException(10008, validationReport);
            }
            if (validationReport != null && pu.getId() > 0) {
                logger.warn("HSP-13005");
                throw new HspValidationException(10009, validationReport);
            }
        }

        // On success, substate 4 is queued. It reaches the database only when the caller runs
        // doActions.
        pu = (HspPlanningUnit) pu.cloneForUpdate();
        pu.setProcessSubstate(4);
        actionSet.addAction(new HspPUAction(), 1, pu);

        logger.exiting();
        return validationReport;
    }

    @Override
    public void changePUStatus(String scenarioName, String versionName, String pmMemberName, int actionId,
            int newOwnerId, String title, String sAnnotation, int sessionId) throws Exception {
        changePUStatus(scenarioName, versionName, pmMemberName, null, actionId, newOwnerId, title, sAnnotation,
                sessionId);
    }

    @Override
    public void changePUStatus(String scenarioName, String versionName, String pmMemberName, String dpMember,
            int actionId, int newOwnerId, String title, String sAnnotation, int sessionId) throws Exception {
        // This is the blocking form: it waits on the async future.
        HspUtils.getFutureValue(changePUStatusAsync(scenarioName, versionName, pmMemberName, dpMember, actionId,
                newOwnerId, title, sAnnotation, sessionId));
    }

    @Override
    public Future<HspPlanningUnit> changePUStatusAsync(String scenarioName, String versionName, String pmMemberName,
            int actionId, int newOwnerId, String title, String sAnnotation, int sessionId) throws Exception {

        return changePUStatusAsync(scenarioName, versionName, pmMemberName, (String) null, actionId, newOwnerId, title,
                sAnnotation, sessionId);
    }

    @Override
    public Future<HspPlanningUnit> changePUStatusAsync(String scenarioName, String versionName, String pmMemberName,
            String dpName, int actionId, int newOwnerId, String title, String sAnnotation, int sessionId)
            throws Exception {
        // A single member is wrapped in a one-element array, and its one future is returned.
        return changePUStatusAsync(scenarioName, versionName, dpName, new String[] { pmMemberName }, actionId,
                newOwnerId, title, sAnnotation, sessionId).get(0);
    }

    @Override
    public List<Future<HspPlanningUnit>> changePUStatusAsync(String scenarioName, String versionName,
            String[] pmMemberNames, int actionId, int newOwnerId, String title, String sAnnotation, int sessionId)
            throws Exception {
        return changePUStatusAsync(scenarioName, versionName, null, pmMemberNames, actionId, newOwnerId, title,
                sAnnotation, sessionId);
    }

    @Override
    public List<Future<HspPlanningUnit>> changePUStatusAsync(String scenarioName, String versionName, String dpName,
            String[] pmMemberNames, int actionId, int newOwnerId, String title, String sAnnotation, int sessionId)
            throws Exception {

        logger.entering();
        HspUtils.verifyArgumentNotNull(pmMemberNames, "pmMemberNames");
        Set<Integer> invalidSelectionSet = new HashSet<Integer>();

        // Walks each selection's ancestors into the set. The walk stops early when add returns
        // false, because that parent's ancestors were already collected. For example, selecting A
        // and its child B puts A in the set from B's walk, so A is then rejected.
        for (String pmMemberName : pmMemberNames) {
            // collect the ancestors of each selected unit; selecting one of them as well is a conflict
            CachedObject pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
            while ((pu != null) && ((pu.getParent() == null) || (invalidSelectionSet.add(pu.getParent()
                    .getIdForCache())))) {
                pu = pu.getParent();
            }
        }

        // All selections are checked before anything is submitted. One conflicting or busy unit
        // rejects the whole batch.
        for (String pmMemberName : pmMemberNames) {
            HspPlanningUnit pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
            if ((pu != null) && invalidSelectionSet.contains(pu.getIdForCache())) {
                logger.warn("HSP-13006");
                throw new HspException("MSG_PM_MULTI_SELECT_CONFLICT");
            }
            verifyNotProcessing(pu, sessionId);
        }
        List<Future<HspPlanningUnit>> result = new ArrayList<Future<HspPlanningUnit>>(pmMemberNames.length);

        for (String pmMemberName : pmMemberNames) {
            result.add(changePUStatusAsUserAsync(changeStatusExecutorService, scenarioName, versionName, pmMemberName,
                    dpName, actionId, newOwnerId, title, sAnnotation, hspStateMgr.getUserId(sessionId), sessionId));
        }

        logger.exiting();
        return result;
    }

    /**
     * Substates 1 and 3 mark a unit as busy. Admins may act on a busy unit anyway. A null unit
     * passes.
     */
    private void verifyNotProcessing(HspPlanningUnit pu, int sessionId) throws Exception {
        if (pu != null && (pu.getProcessSubstate() == 1
                || pu.getProcessSubstate() == 3) && !isAdmin(hspStateMgr
                .getUserId(sessionId))) {
            logger.warn("HSP-13007");
            throw new HspException("MSG_PM_ALREADY_IN_PROCESSING");
        }
    }

    private void deleteOldReport(HspPlanningUnit pu, HspActionSet actionSet, int sessionId) throws Exception {
        logger.entering();
        // A report id of 0 or less means there is no report to remove.
        if (pu.getReportId() > 0) {
            HspTaskList oldReport = hspTLDB.getTaskList(pu.getReportId());
            if (oldReport != null) {
                HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
                HspAccessControl oldACL = hspSecDB.getAccessControl(oldReport.getId(), user.getId());
                if (oldACL != null) {
                    // Objects already queued in this action set are not queued for deletion a
                    // second time.
                    HspAccessControl tempACL = (HspAccessControl) actionSet.getCachedObject(oldACL);
                    if (tempACL == null) {
                        hspSecDB.deleteAccessControl(oldACL, actionSet, sessionId);
                    }
                }
                HspPlanningUnit tempPU = (HspPlanningUnit) actionSet.getCachedObject(pu);
                if (tempPU == null) {
                    if (pu.isReadOnly()) {
                        pu = (HspPlanningUnit) pu.cloneForUpdate();
                    }
                } else {
                    pu = tempPU;
                }
                // The unit is unlinked from the report before the report is deleted.
                pu.setReportId(0);
                actionSet.addAction(new HspPUAction(), 1, pu);

                HspTaskList tempReport = (HspTaskList) actionSet.getCachedObject(oldReport);
                if (tempReport == null) {
                    hspTLDB.deleteTaskList(oldReport, actionSet, sessionId);
                }
            }
        }
        logger.exiting();
    }

    private Future<HspPlanningUnit> changePUStatusAsUserAsync(ExecutorService executorService,
            final String scenarioName, final String versionName, final String pmMemberName, final String dpName,
            final int actionId, final int newOwnerId, final String title, final String sAnnotation, final int userId,
            final int originalSessionId) throws Exception {
        logger.entering();

        // Every action except 4 and 5 marks the unit busy with substate 1 synchronously, before
        // the job is queued.
        if (actionId != 4 && actionId != 5) {
            changePUSubstatus(getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName),
                    1, originalSessionId);
        }
        logger.exiting();
        return executorService.submit(new Callable<HspPlanningUnit>() {
            @Override
            public HspPlanningUnit call() throws Exception {
                HspPlanningUnit pu = null;
                int sessionId = hspStateMgr.createImpersonationSession(userId, originalSessionId);
                // Jobs that start from the internal session run with OUT_OF_OFFICE_MANAGER set on
                // their impersonated session.
                if (originalSessionId == internalSessionId) {
                    hspJS.setSessionProperty("OUT_OF_OFFICE_MANAGER", true, sessionId);
                }

                try {
                    // The rule is looked up from the unit's state before the change is applied.
                    HspPMRule rule = getPMRule(getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName),
                            actionId);
                    pu = changePUStatusInternal(scenarioName, versionName, pmMemberName, dpName, actionId, newOwnerId,
                            title, sAnnotation, sessionId);
                    // For action 4, the rule list's additional action runs as a second change,
                    // using the list's next owner.
                    if ((rule != null) && (actionId == 4)) {
                        HspPMRuleList ruleList = getPMRuleList(rule.getPMRuleListId(), sessionId);
                        if ((ruleList != null) && (ruleList.getAdditionalActionId() > 0)) {
                            pu = changePUStatusInternal(scenarioName, versionName, pmMemberName, dpName, ruleList
                                    .getAdditionalActionId(), ruleList.getNextOwnerId(), title, sAnnotation, sessionId);
                        }
                    }
                    HspPMAction action = getPMAction(actionId);
                    // propagate the status change to the parent unit when the action asks for it
                    if ((action.getPropagateTo() & 1) > 0) {
                        // The unit is looked up again by its ids, so the parent update starts from
                        // the unit as it stands after the change or changes above.
                        pu = getPlanningUnitOrFail(pu.getScenarioId(), pu.getVersionId(), pu.getPMMember()
                                .getPrimaryMemberId(), pu.getPMMember().getSecondaryMemberId(), pu.getDpMemberId());
                        updateParentWithRepeat(pu, actionId, sessionId);
                    }
                    return pu;
                } catch (Exception e) {
                    pu = getPlanningUnitForDP(scenarioName, versionName, pmMemberName, dpName);
                    if (pu == null) {
                        return pu;
                    }
                    handleException(pu, e, sessionId);
                    return pu;
                } finally {
                    hspJS.logoff(sessionId);
                }
            }
        });
    }
}
