package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCubeRefreshTask;
import com.brinera.planning.sql.HspSystemCfg;

/**
 * This class is used to perform operations on cube create and cube refresh.
 * It is kept separate from the SmartViewProvider class.
 * 
 */
public final class CubeCreateRefresh {
    /**
     * Any HspJS other than HspJSImpl makes the constructor cast fail with ClassCastException, so
     * an instance never holds a different implementation.
     */
    protected final HspJSImpl hspJS;

    protected final int sessionId;

    protected final HspBaseMsgs hspBaseMsgs;

    // The following constants are Smart View commands.
    public static final String GET_CUBE_CREATE_REFRESH_STATUS = "GetCubeCreateRefreshStatus";

    public static final String CUBE_CREATE = "CubeCreate";

    public static final String CUBE_REFRESH = "CubeRefresh";

    // The following constants are session variable keys for this task.
    public static final String HSP_CUBE_REFRESH_TASK = "HspCubeRefreshTask";

    public static final String HSP_CUBE_REFRESH_START_TIME = "HspCubeRefreshStartTime";

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

    // The following constant is a SmartView command for fetching cube
    // create/refresh labels and warning messages.
    public static final String CUBE_REFRESH_UI_STATE = "GetCubeCreateRefreshUIState";

    /**
     * This is the constructor for CubeCreateRefresh.
     */
    public CubeCreateRefresh(HspJS hspJS, HspBaseMsgs baseMsgs, int sessionId) {
	this.hspJS = (HspJSImpl) hspJS;
	this.sessionId = sessionId;
	this.hspBaseMsgs = baseMsgs;
    }

    /**
     * Performs a cube create operation.
     * @param processDatabase Whether to process the database.
     * @param updateCDF Whether to update the application metadata. 
     * @param secFilters Whether to enable pushdown security filters.
     * @param validateLimitsOnly Whether to validate Essbase min-max limits only.
     * @param secOnSharedMbrs Whether to maintain/support security on shared members.
     * @return The cube create/refresh task for this operation.
     */
    public HspCubeRefreshTask startCubeCreate(boolean processDatabase, boolean updateCDF, boolean secFilters,
														     boolean validateLimitsOnly, boolean secOnSharedMbrs) {
	logger.entering(processDatabase, updateCDF, secFilters, validateLimitsOnly, secOnSharedMbrs);
	// The shared-member security flag is saved to the system config before the task starts, so the
	// task sees the new value. If saving fails, the error is logged only at fine level and no task
	// is started.
	try {
	    updateSysConfigForSecurityOnSharedMembers(secOnSharedMbrs);
	} catch (Exception e) {
	    logger.fine(e);
	    // Every failure here is reported with the same code 1000 and create message, and the cause
	    // is not passed to the client.
	    throw new HspSmartViewProviderException(1000, "MSG_CUBE_CREATE_ERROR");
	}
	// The first argument true marks a create. startCubeRefresh passes false and is otherwise the
	// same.
	HspCubeRefreshTask cubeRefreshTask = hspJS.startCubeRefresh(true, processDatabase, updateCDF, 
												getSecurityFitersRefreshMode(secFilters, secOnSharedMbrs, validateLimitsOnly), hspBaseMsgs, sessionId);
	logger.exiting();
	return cubeRefreshTask;
    }

    /**
     * Performs a cube refresh operation.
     * @param processDatabase Whether to process the database.
     * @param updateCDF Whether to update the application metadata. 
     * @param secFilters Whether to enable pushdown security filters.
     * @param validateLimitsOnly Whether to validate Essbase min-max limits only.
     * @param secOnSharedMbrs Whether to maintain/support security on shared members.
     * @return The cube create/refresh task for this operation.
     */
    public HspCubeRefreshTask startCubeRefresh(boolean processDatabase, boolean updateCDF, boolean secFilters,
														        boolean validateLimitsOnly, boolean secOnSharedMbrs) {
	logger.entering(processDatabase, updateCDF, secFilters, validateLimitsOnly, secOnSharedMbrs);
	// This is the same sequence as startCubeCreate, except that a failure reports the refresh
	// message instead of the create one.
	try {
	    updateSysConfigForSecurityOnSharedMembers(secOnSharedMbrs);
	} catch (Exception e) {
	    logger.fine(e);
	    throw new HspSmartViewProviderException(1000, "MSG_CUBE_REFRESH_ERROR");
	}
	// false selects a refresh rather than a create.
	HspCubeRefreshTask cubeRefreshTask = hspJS.startCubeRefresh(false, processDatabase, updateCDF, 
												getSecurityFitersRefreshMode(secFilters, secOnSharedMbrs, validateLimitsOnly), hspBaseMsgs, sessionId);
	logger.exiting();
	return cubeRefreshTask;
    }

    /**
     * Gets the security filters refresh mode associated with the security filter
     * on/off, shared member security on/off, and essbase limits validation
     * on/off.
     * @param securityFilters 	true with the security filters option checked,
     * false with the option unchecked.
     * @param sharedMembers 	true for sharedMember option checked, false
     * otherwise.
     * @param validateLimits 	true for validateLimits option checked, false
     * otherwise.
     * @return SecurityFilters refresh mode which is matched to the combination
     * of the options.
     */
    protected int getSecurityFitersRefreshMode(boolean securityFilters, boolean sharedMembers, boolean validateLimits) {

	// When securityFilters is false the result is always 0, whatever the other two flags are.
	// Otherwise the base is 1073741824, plus 1 for shared members and 2 for validate limits. With
	// both set it is 1073741827.
	int secFilterType = 0;
	if (securityFilters) {
	    if (sharedMembers && validateLimits) { // push down with shared member security and validate limits.
		secFilterType = 1073741827;
	    } else if (sharedMembers) { // push down with shared member security
		secFilterType = 1073741825;
	    } else if (validateLimits) { // push down with validate limits.
		secFilterType = 1073741826;
	    } else {
		// push down with none of shared member security and validate
		// limits.
		secFilterType = 1073741824;
	    }
	} else {
	    secFilterType = 0;
	}
	return secFilterType;
    }

    /*
     * Updates the systemCfg when the option set in the UI differs from the
     * current shared member security setting.
     * 
     * @param newVal 	true on shared member security option checked, false 
     * otherwise.
     */
    protected void updateSysConfigForSecurityOnSharedMembers(boolean newVal) throws Exception {

	// The config is written only when the requested value differs from the stored one, so
	// repeating the current setting causes no update.
	HspSystemCfg sysConfig = hspJS.getSystemCfg();

	// if newVal is changed.
	if (newVal != sysConfig.supportsSharedMbrSec()) {

	    // The value is set on the object returned by cloneForUpdate, not on the one from
	    // getSystemCfg, and that object is then saved for this session.
	    HspSystemCfg sysCnfg = (HspSystemCfg) (sysConfig.cloneForUpdate());

	    sysCnfg.setSharedMbrSec(newVal);

	    // update the systemCnfg
	    hspJS.updateSystemCfg(sysCnfg, sessionId);
	}
    }

    /**
     * This method is to access systemCfg and return whether it supports
     * security on shared members.
     * @return true if supports, false if does not
     */
    public boolean getSecurityOnSharedMembers() {
	// The config is read again on every call, so the value reflects any update made by
	// updateSysConfigForSecurityOnSharedMembers.
	return hspJS.getSystemCfg().supportsSharedMbrSec();
    }
}
