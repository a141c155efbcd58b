package com.brinera.planning.calcmgr.launcher;

import com.essbase.api.base.EssException;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.datasource.IEssPerformAllocation;
import com.essbase.api.datasource.IEssPerformCustomCalc;
import com.essbase.api.domain.EssDomain;
import com.essbase.api.domain.IEssDomain;
import com.essbase.api.session.IEssbase;
import com.brinera.calcmgr.beans.ASOAllocFunctionBean;
import com.brinera.calcmgr.beans.ASOCustomCalcFunctionBean;
import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.calcmgr.common.ArrayListCache;
import com.brinera.calcmgr.provider.essbase.CustomCalcMessageHandler;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.LoginException;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspObject;

import java.util.List;
import java.util.Properties;

/**
 * Launches a Business Rule in Offline Web
 */
public class HspCalcMgrOfflineLauncherImpl implements HspCalcMgrLauncher {

    /**
     * Logger
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_LAUNCH);

    /**
     * Handle to Essbase server
     */
    private IEssbase ess;

    /**
     * Business Rule Key
     */
    private HspCalcMgrKey calcMgrKey = null;

    /**
     * Provider name for Offline Web
     */
    private static final String PROVIDER_NAME = "Embedded";

    /**
     * Name of the Application
     */
    private String appName = null;

    /**
     * Default Constructor
     *
     * @param calcMgrKey Business Rule Key
     * @param appName Name of the Application
     * @throws LoginException in case of an error
     */
    public HspCalcMgrOfflineLauncherImpl(HspCalcMgrKey calcMgrKey, String appName) throws LoginException {
        // Only the API home is created here. Signing on waits for each connect(), so every launch
        // or validation opens and closes its own session on this handle.
        try {
            // Any EssException from creating the home is rethrown as a LoginException with code
            // MSG_CONN000.
            ess = IEssbase.Home.create("11.1.2.3.000");
            this.calcMgrKey = calcMgrKey;
            this.appName = appName;
        } catch (EssException e) {
            throw new LoginException("MSG_CONN000", null, e);
        }
    }

    /**
     * Connects to the underlying Essbase server
     *
     * @return Essbase server instance
     * @throws Exception Throws LoginException in case of an error
     */
    private IEssOlapServer connect() throws Exception {
        // Both branches sign on with the key's OLAP credentials and the fixed provider name.
        // Offline mode switches the domain to its analytics mode and takes that server; otherwise
        // the server named in the key is used.
        IEssOlapServer svr = null;
        Properties props = new Properties();
        try {
            String edsUserName = calcMgrKey.getOlapUser();
            String edsPassword = calcMgrKey.getOlapPswd();
            if (HspCalcMgrCacheManager.isOffline()) {
                IEssDomain dom = ess.signOn(edsUserName, edsPassword, false, null, getProviderName());
                ((EssDomain)dom).setMyAnalyticsMode(true);
                svr = ((EssDomain)dom).getMyAnalyticsServer();
                svr.connect();
            }
            else {
                IEssDomain dom = ess.signOn(edsUserName, edsPassword, false, null, getProviderName());
                svr = ((EssDomain)dom).getOlapServer(calcMgrKey.getOlapServer());
                svr.connect();
            }
        } catch (EssException e) {
            // Only an EssException is wrapped; the LoginException carries the provider name as
            // SERVER_NAME.
            props.clear();
            props.setProperty("SERVER_NAME", getProviderName());
            throw new LoginException("MSG_CONN005", props, e);
        }
        return svr;
    }

    /**
     * Gets the provider name
     *
     * @return Provider name
     */
    private String getProviderName() {
        // Always the constant provider name; no per-instance value is kept.
        return PROVIDER_NAME;
    }


    /**
     * Launches a business rule calculation script.
     *
     * @param brName business rule name (used only within this context)
     * @param calcScript calcscript
     * @param planType plan type
     * @param isBRRunningInAsyncMode is the BR being launched in asynchronous mode.
     */
    @Override
    public void launchCalc(String brName, String calcScript, String planType, boolean isBRRunningInAsyncMode) throws Exception {
        // A null ASO bean makes the shared launch path run the calculation script.
        launchCalc(brName, calcScript, null, planType, isBRRunningInAsyncMode);
    }


    /**
     * Launches an ASO function.
     *
     * @param aso ASO function bean
     * @param planType plan type
     * @param isBRRunningInAsyncMode is the BR being launched in asynchronous mode.
     *
     * @throws Exception when there is an Essbase error or the login fails
     */
    @Override
    public void launchCalc(ASOFunctionBean aso, String planType, boolean isBRRunningInAsyncMode) throws Exception {
        // A non-null ASO bean selects the ASO path; the rule name and script are passed as null.
        launchCalc(null, null, aso, planType, isBRRunningInAsyncMode);
    }

    /**
     * Launches a calculation script or an ASO function.
     *
     * @param brName business rule name (used only within this context)
     * @param calcScript calcscript
     * @param aso ASO function bean
     * @param planType plan type
     * @param isBRRunningInAsyncMode is BR being launched in asynchronous mode
     *
     * @throws Exception when there is an Essbase error or the login fails
     */
    private void launchCalc(String brName, String calcScript, ASOFunctionBean aso, String planType,
            boolean isBRRunningInAsyncMode) throws Exception {
        IEssOlapServer olapSvr = null;
        try {
            // connect() runs inside the try, so the outer finally disconnects even when connecting
            // fails. The server is then still null and only the sign-off is attempted.
            olapSvr = connect();
            try {
                // The launch-manager flags are set before the cube is looked up. The inner finally
                // resets them to false and null on every path, so they never outlive this call.
                HspCalcMgrLaunchManager.setBRRunningInSynchronousMode(!isBRRunningInAsyncMode);
                HspCalcMgrLaunchManager.setBRName(brName);
                // The application comes from the key's offline application, not from the appName
                // field.
                IEssCube cube = olapSvr.getApplication(calcMgrKey.getOfflineApp()).getCube(planType);
                if (aso != null) {
                    // false means execute rather than validate.
                    executeASOFunction(aso, cube, false);
                }
                else {
                    cube.calculate(calcScript, false);
                }
            } finally {
                HspCalcMgrLaunchManager.setBRRunningInSynchronousMode(false);
                HspCalcMgrLaunchManager.setBRName(null);
            }
        } catch (Exception e) {
            // Every failure, including a LoginException from connect(), is logged at fine level
            // and rethrown unchanged.
            logger.fine(e);
            throw e;
        } finally {
            disconnect(olapSvr);
        }
    }

    /**
     * Executes a ASO Function against the given cube
     *
     * @param aso ASO Function
     * @param cube Cube
     * @param validate Validate mode
     * @throws Exception Throws Exception in case of error
     */
    private void executeASOFunction(ASOFunctionBean aso, IEssCube cube, boolean validate) throws Exception {
        // The list is borrowed from a shared cache; the outer finally hands it back on every path.
        List<?> messageCodes = ArrayListCache.getArrayList();
        CustomCalcMessageHandler errHandler = new CustomCalcMessageHandler();
        try {
            // A bean of neither subtype falls through both branches, and nothing is run.
            if (aso instanceof ASOAllocFunctionBean) {
                ASOAllocFunctionBean allocationFunction = (ASOAllocFunctionBean)aso;
                IEssPerformAllocation performAlloc = cube.getPerformAllocationInstance();
                performAlloc.setPOV(allocationFunction.getPOV());
                performAlloc.setAmount(allocationFunction.getAmount());
                performAlloc.setAmountContext(allocationFunction.getAmountContext());
                performAlloc.setAmountTimeSpan(allocationFunction.getAmountTimeSpan());
                performAlloc.setTarget(allocationFunction.getTarget());
                performAlloc.setTargetTimeSpan(allocationFunction.getTargetTimeSpan());
                // A negative option value means the setter is not called at all. The same rule
                // applies to each guarded option below.
                if (allocationFunction.getTargetTimeSpanOption() >= 0) {
                    performAlloc.setTargetTimeSpanOption(allocationFunction.getTargetTimeSpanOption());
                }
                performAlloc.setOffset(allocationFunction.getOffset());
                performAlloc.setDebitMember(allocationFunction.getDebitMember());
                performAlloc.setCreditMember(allocationFunction.getCreditMember());
                performAlloc.setRange(allocationFunction.getRange());
                performAlloc.setExcludedRange(allocationFunction.getExcludedRange());

                performAlloc.setBasis(allocationFunction.getBasis());
                performAlloc.setBasisTimeSpan(allocationFunction.getBasisTimeSpan());

                if (allocationFunction.getBasisTimeSpanOption() >= 0) {
                    performAlloc.setBasisTimeSpanOption(allocationFunction.getBasisTimeSpanOption());
                }
                if (allocationFunction.getAllocationMethod() >= 0) {
                    performAlloc.setAllocationMethod(allocationFunction.getAllocationMethod());
                }
                if (allocationFunction.getSpreadSkipOption() >= 0) {
                    performAlloc.setSpreadSkipOption(allocationFunction.getSpreadSkipOption());
                }
                if (allocationFunction.getZeroAmountOption() >= 0) {
                    performAlloc.setZeroAmountOption(allocationFunction.getZeroAmountOption());
                }
                if (allocationFunction.getZeroBasisOption() >= 0) {
                    performAlloc.setZeroBasisOption(allocationFunction.getZeroBasisOption());
                }
                if (allocationFunction.getNegativeBasisOption() >= 0) {
                    performAlloc.setNegativeBasisOption(allocationFunction.getNegativeBasisOption());
                }
                if (allocationFunction.getRoundMethod() >= 0) {
                    performAlloc.setRoundMethod(allocationFunction.getRoundMethod());
                }
                performAlloc.setRoundDigits(allocationFunction.getRoundDigits());
                performAlloc.setRoundToLocation(allocationFunction.getRoundToLocation());
                // The group ID is always 0 here, in the custom-calc branch as well.
                performAlloc.setGroupID(0L);

                boolean hasErrors = true;
                try {
                    // An error is thrown only when the call returns false, the handler reports
                    // errors and its text is non-empty. A false result without handler text
                    // returns normally.
                    boolean succ = performAlloc.performAllocation(validate, messageCodes);
                    hasErrors = errHandler.hasErrors();
                     if (!succ && hasErrors) {
                        String res = errHandler.toString();
                        if (res != null && res.length() > 0) {
                            throw new RuntimeException(res);
                        }
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
            else if (aso instanceof ASOCustomCalcFunctionBean) {
                ASOCustomCalcFunctionBean custCalcFunction = (ASOCustomCalcFunctionBean)aso;
                IEssPerformCustomCalc customCalc = cube.getPerformCustomCalcInstance();
                customCalc.setPOV(custCalcFunction.getPOV());
                customCalc.setScript(custCalcFunction.getScript());
                customCalc.setTarget(custCalcFunction.getTarget());
                customCalc.setDebitMember(custCalcFunction.getDebitMember());
                customCalc.setCreditMember(custCalcFunction.getCreditMember());
                customCalc.setOffset(custCalcFunction.getOffset());
                customCalc.setSourceRegion(custCalcFunction.getSourceRegion());
                customCalc.setGroupID(0L);
                boolean hasErrors = true;
                try {
                    // The same failure rule as the allocation branch: false plus non-empty handler
                    // errors.
                    boolean succ = customCalc.performCustomCalc(validate, messageCodes);
                    hasErrors = errHandler.hasErrors();
                    if (!succ && hasErrors) {
                        String res = errHandler.toString();
                        if (res != null && res.length() > 0) {
                            throw new RuntimeException(res);
                        }
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        } finally {
            ArrayListCache.releaseList(messageCodes);
            // Clears the synchronous-mode flag, so it is false after validation calls too.
            HspCalcMgrLaunchManager.setBRRunningInSynchronousMode(false);
        }
    }

    /**
     * Disconnects from the Offline Web
     *
     * @param olapSvr server to disconnect from (may be null)
     * @throws Exception Throws Exception in case of error
     */
    private void disconnect(IEssOlapServer olapSvr) throws Exception {
        // The server is null when connect() failed, so only the sign-off is attempted.
        if (olapSvr != null) {
            olapSvr.disconnect();
        }
        // Sign-off happens only while signed on, so a failed sign-on does not lead to a second
        // error here.
        if (ess.isSignedOn()) {
            ess.signOff();
        }
    }


    /** Validates the given calculation script
     *
     * @param calcScript Calculatin script
     * @param planType plantype against which the script should be validated
     * @throws Exception Thrown in case of error
     */
    @Override
    public void validateCalc(String calcScript, String planType) throws Exception {
        validateCalc(calcScript, null, planType);
    }

    /**
     * Validates a Calculation Script or ASO
     *
     * @param calcScript Calculation Script (optional)
     * @param aso ASO function bean (optional)
     * @param planType plantype to validate against
     * @throws Exception Thrown in case of error
     */
    private void validateCalc(String calcScript, ASOFunctionBean aso, String planType)
            throws Exception {
        IEssOlapServer olapSvr = null;
        try {
            olapSvr = connect();
            IEssCube cube = olapSvr.getApplication(calcMgrKey.getOfflineApp()).getCube(planType);
            if (aso != null) {
                // true asks for validation only; nothing is written to the cube.
                executeASOFunction(aso, cube, true);
            }
            else {
                // The script is checked with validate set to true and is not executed.
                cube.calculate(calcScript, true);
            }
        } finally {
            disconnect(olapSvr);
        }
    }

    /**
     * Validates the given ASO
     *
     * @param aso ASO to validate
     * @param planType plantype to validate against
     *
     * @throws Exception Thrown in case of error
     */
    @Override
    public void validateCalc(ASOFunctionBean aso, String planType) throws Exception {
        validateCalc(null, aso, planType);
    }



    /**
     * Terminates the session
     *
     * @param currSessionId session id
     */
    @Override
    public void logOff(int currSessionId) {
        // The session id is ignored; the shared handle is signed off if it is signed on.
        try {
            if (ess.isSignedOn()) {
                ess.signOff();
            }
        } catch (Exception e) {
            Properties props = new Properties();
            props.setProperty("SERVER_NAME", getProviderName());
            throw new HspRuntimeException("MSG_ESS_SIGOFF_ERROR", props, e);
        }
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#isUserRoleValidForLaunch()
     */
    public boolean isUserRoleValidForLaunch() {
        // In this launcher every role and permission check returns a constant, with no lookup.
        return true;
    }

    /**
     * Checks whether permission to launch the given Rule/Ruleset is View Only or Update/More.
     *
     * @param calcMgrObject Rule/Ruleset bean to be launched
     * @return always true in offline mode.
     */
    public boolean isAllowedToLaunch(HspObject calcMgrObject) {
        return true;
    }

    /**
     * Checks whether the user is denied access to launch the given Rule/Ruleset
     *
     * @param calcMgrObject Rule/Ruleset bean to be launched
     * @return always true in offline mode.
     */
    public boolean isDeniedToLaunch(HspObject calcMgrObject) {
        return true;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#hasLaunchPermission(com.brinera.planning.sql.HspObject)
     */
    @Override
    public boolean hasLaunchPermission(HspObject bean) {
        return true;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#isBusinessRuleLaunchLoggingEnabled()
     */
    @Override
    public boolean isBusinessRuleLaunchLoggingEnabled() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#shouldLogBusinessRuleCalcScript()
     */
    @Override
    public boolean shouldLogBusinessRuleCalcScript() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#shouldLogBusinessRuleRTPValues()
     */
    @Override
    public boolean shouldLogBusinessRuleRTPValues() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#performPostProcessing(com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue[])
     */
    @Override
    public void performPostProcessing(HspCalcMgrVarLaunchValue[] varRtpValues) {
        // Always throws, whatever the values passed.
        throw new UnsupportedOperationException("performPostProcessing() is not supported by " + this.getClass().getName());
    }

}
