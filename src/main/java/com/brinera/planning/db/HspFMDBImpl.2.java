package com.brinera.planning.db;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspCalcScriptInfoMPCKeyGenerator;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspMPCChangeEventHandler;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCBAppContent;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspCalcScriptInfo;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellContentTypeBlockId;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspGridStatistics;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserAdHocOptions;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.utils.HspValiditySetFactory;

/**
 * The class is in the <code>db</code> package
 */
public class HspFMDBImpl implements HspFMDB {
    /**
     * Logger Handle to log debug messages.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Member to attribute binding Cache class.
     */
    private HspUpdateableCache<HspAttributeMemberBinding> memberToAttributeCache;
    /**
     * Check Out Cache class.
     */
    private HspUpdateableCache<HspFormCheckOut> checkOutFormCache;
    /**
     * Spread Pattern Cache class.
     */
    private HspUpdateableCache<HspSpreadPattern> spreadPatternCache;
    /**
     * Text Cell Value Cache class.
     */
    private HspUpdateableCache<HspTextCellValue> textCellValueCache;
    /**
     * Ext Xact Details Cache class.
     */
    private HspUpdateableCache<HspExtXactDetail> extXactDetailsCache;
    /**
     * ExtXact Cache class.
     */
    private HspUpdateableCache<HspExtXact> extXactCache;
    /**
     * Form Ad Hoc Option Cache class.
     */
    private HspUpdateableCache<HspFormAdHocOptions> formAdHocOptionsCache;
    /**
     * User Ad Hoc Option Cache class.
     */
    private HspUpdateableCache<HspUserAdHocOptions> userAdHocOptionsCache;
    /**
     * Grid Statistics Cache class.
     */
    private HspUpdateableCache<HspGridStatistics> gridStatisticsCache;
    /**
     * Factory for validity sets.
     */
    private HspValiditySetFactory validitySetFactory;
    /**
     * Handle of HspChangeEventNotifier to register for events.
     */
    private HspChangeEventNotifier hspChangeEventNotifier;
    /**
     * Handle of HspSecDB.
     */
    private HspSecDB hspSecDB;
    /**
     * Handle of HspJS to allow access to other db.
     */
    private HspJS hspJS;
    /**
     * Handle of HspDEDB.
     */
    private HspDEDB hspDEDB;
    /**
     * Handle of HspPMDB.
     */
    private HspPMDB hspPMDB;
    /**
     * Handle of HspCurDB.
     */
    private HspCurDB hspCurDB;
    /**
     * Handle of HspCalDB.
     */
    private HspCalDB hspCalDB;
    /**
     * Handle of HspAuditDB.
     */
    private HspAuditDB hspAuditDB;
    /**
     * Handle of HspWFPrefDB.
     */
    private HspWFPrefDB wfPrefDB;
    /**
     * Handle of HspMenuDB.
     */
    private HspMenuDB hspMenuDB;
    /**
     * Internal SessionId.
     */
    private int internalSessionId;
    /**
     * Planning SessionId.
     */
    private int sessionId = -1;
    /**
     * Classic App or CALCENGINE app.
     */
    private boolean isClassicApp = true;
    /**
     * CalcEngine Calc or Classic Calc.
     */
    private boolean isCalcEngineCalcManager = false;
    /**
     * Automatically refresh the form after rule is executed.
     */
    private boolean refreshFormOnRuleExecute = false;

    /**
     * Rules execution call wrapper.
     */
    private HspBusinessRulesManager rulesMgr = null;
    /**
     * Calc Script Info Cache.
     */
    private MultiPartCache<HspCalcScriptInfo> calcScriptInfoCache;
    /**
     * forms content Cache.
     */
    private HspUpdateableCache<HspCBFormContent> formsContentCache;
    /**
     * application content Cache.
     */
    private HspUpdateableCache<HspCBAppContent> appContentCache;
    /**
     * Excel Form Format Cache.
     */
    private HspUpdateableCache<HspExcelFormFormat> excelFormFormatCache;
    /**
     * MaxWait.
     */
    private int maxWaitForRule = -1;

    /**
     * Monitor Delay.
     */
    private int hbrMonitorDelay = -1;

    /**
     * Monitor Running rules.
     */
    private boolean monitorRunningRules = false;

    /**
     * Initializes this object.
     *
     * @param hspJS
     *            - The Object of HspJs
     * @param sessionId
     *            - The user's session Id
     */
    @Override
    public synchronized void initializeDB(final HspJS hspJS, final int sessionId) {
        logger.entering(hspJS, sessionId);
        this.hspJS = hspJS;
        internalSessionId = sessionId;
        hspSecDB = hspJS.getSecDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspPMDB = hspJS.getPMDB(sessionId);
        hspCurDB = hspJS.getCurDB(sessionId);
        hspCalDB = hspJS.getCalDB(sessionId);
        hspAuditDB = hspJS.getAuditDB(sessionId);
        wfPrefDB = hspJS.getWFPrefDB(sessionId);
        hspMenuDB = hspJS.getMenuDB(sessionId);
        // sessionId keeps its initial -1 until the per-session DB handles and validity set factory
        // have been obtained; internalSessionId is already set above.
        this.sessionId = sessionId;
        validitySetFactory = new HspValiditySetFactory(hspJS, sessionId);
        // Overwrites the field's initial true: when EDIT_DIM_ENABLED is absent, the app is treated
        // as non-classic.
        isClassicApp = HspUtils.getBooleanFromString(hspJS.getAppProperty("EDIT_DIM_ENABLED"), false);
        isCalcEngineCalcManager = hspJS.getSystemCfg().isCalcEngineCalcManager();
        // Runs before any listener is registered, because each cache handler below receives the
        // cache field's current reference; called later, the handlers would keep the fields'
        // earlier values instead of the caches built here.
        initCache();
        if (hspJS != null) {
            hspChangeEventNotifier = hspJS.getChangeEventNotifier(sessionId);
            if (hspChangeEventNotifier != null) {
                hspChangeEventNotifier.addChangeEventListener(this, HspForm.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCompositeForm.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspEntity.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspVersion.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspAccount.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspMember.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspDimension.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspTimePeriod.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspYear.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCurrency.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspFormCalc.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspColumnDetail.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCellNote.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCellAttach.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspCellContentTypeBlockId.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspPDFPrintOptions.class);
                // Binding changes reach two listeners: this handler keeps memberToAttributeCache
                // current, and the registration of this object below handles the same class as
                // well.
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(memberToAttributeCache),
                        HspAttributeMemberBinding.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspAttributeMemberBinding.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspAttributeMember.class);
                // Only this cache handler is also given the entity class; the others take the
                // cache alone.
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(checkOutFormCache,
                        HspFormCheckOut.class), HspFormCheckOut.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(spreadPatternCache),
                        HspSpreadPattern.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(gridStatisticsCache),
                        HspGridStatistics.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspUser.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(textCellValueCache),
                        HspTextCellValue.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(extXactDetailsCache),
                        HspExtXactDetail.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(extXactCache),
                        HspExtXact.class);
                hspChangeEventNotifier.addChangeEventListener(this, HspExtXact.class);
                // The calc script info cache is multi-part, so its handler needs a key generator
                // to find the entries that a change affects.
                hspChangeEventNotifier.addChangeEventListener(
                        new HspMPCChangeEventHandler(calcScriptInfoCache, new HspCalcScriptInfoMPCKeyGenerator()),
                        HspCalcScriptInfo.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(formAdHocOptionsCache),
                        HspFormAdHocOptions.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(userAdHocOptionsCache),
                        HspUserAdHocOptions.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(formsContentCache),
                        HspCBFormContent.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(appContentCache),
                        HspCBAppContent.class);
                hspChangeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(excelFormFormatCache),
                        HspExcelFormFormat.class);
            }
        }
        // The HBR wrapper is used only for a classic app whose system config does not select the
        // calc engine calc manager; every other combination gets CalcMgrWrapper.
        if (isClassicApp && !isCalcEngineCalcManager) {
            rulesMgr = new HBRWrapper();
        } else {
            rulesMgr = new CalcMgrWrapper();
        }
        // Initialized with the session id passed to this method, so it must follow the wrapper
        // choice above.
        rulesMgr.initBussinessRuleManager(internalSessionId);
        // Non-negative waits are raised to at least three minutes; longer waits turn on rule monitoring.
        maxWaitForRule = HspUtils.getIntegerFromString(hspJS.getAppProperty("HBR_MAX_WAIT_FOR_RULE"), -1);
        // HBR_MAX_WAIT_FOR_RULE takes precedence; RULE_MAX_WAIT is read only when the first
        // property yields -1, which is also what an explicit -1 produces.
        if (maxWaitForRule == -1) {
            maxWaitForRule = HspUtils.getIntegerFromString(hspJS.getAppProperty("RULE_MAX_WAIT"), 3 * 60 * 1000);
        }
        // A negative result is kept as is: the -1 fallback from RULE_MAX_WAIT, or a value such as
        // -5, is not raised and does not turn on monitoring. For example, 60000 becomes 180000,
        // while 300000 stays and sets monitorRunningRules.
        if (maxWaitForRule >= 0 && maxWaitForRule < 3 * 60 * 1000) {
            maxWaitForRule = 3 * 60 * 1000;
        }
        // Strictly greater, so a wait of exactly 180000 leaves rule monitoring off.
        if (maxWaitForRule > 3 * 60 * 1000) {
            monitorRunningRules = true;
        }
        hbrMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("HBR_MONITOR_DELAY"), -1);
        // Same fallback rule as the wait: RULE_MONITOR_DELAY is consulted only when
        // HBR_MONITOR_DELAY yields -1.
        if (hbrMonitorDelay == -1) {
            hbrMonitorDelay = HspUtils.getIntegerFromString(hspJS.getAppProperty("RULE_MONITOR_DELAY"), 3 * 60 * 1000);
        }
        // Unlike the rule wait, there is no exemption for negatives: -1 and any value below 180000
        // all end up as 180000, so the delay is always at least three minutes.
        if (hbrMonitorDelay < 3 * 60 * 1000) {
            hbrMonitorDelay = 3 * 60 * 1000;
        }
        // Defaults to false, so forms are refreshed after a rule runs only when the property
        // enables it.
        refreshFormOnRuleExecute = HspUtils.getBooleanFromString(hspJS.getAppProperty("REFRESH_FORM_ON_RULE_EXECUTE"),
                false);
        logger.exiting();
    }

}
