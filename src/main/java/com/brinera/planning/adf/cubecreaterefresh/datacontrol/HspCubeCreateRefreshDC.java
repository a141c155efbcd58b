/*
 * Starts a cube create or refresh on behalf of an administrator, and reads the shared-member
 * security setting. startCubeCreateRefresh first checks that the session is valid and that the
 * user is an admin. It then saves the shared-member security flag to the system configuration,
 * turns the three security options into one filter mode, and hands everything to startCubeRefresh.
 * The configuration is saved before the refresh starts.
 */
package com.brinera.planning.adf.cubecreaterefresh.datacontrol;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCubeRefreshTask;
import com.brinera.planning.sql.HspSystemCfg;

public class HspCubeCreateRefreshDC extends PlanningBaseDataControl {

  private static final HspODLLogger logger =
    HspODLLogger.getLogger();
  
  public HspCubeCreateRefreshDC() {
    super();
  }
  
  public HspCubeRefreshTask startCubeCreateRefresh(boolean isCreate, boolean createDb, boolean updateCDF, boolean securityFilters, boolean sharedMembers, boolean validateLimits) throws Exception
  {
  	logger.entering(isCreate, createDb, updateCDF, securityFilters, sharedMembers, validateLimits);
  	
  	HyperionPlanningBean planning = getPlanning();
  	// The session check comes first, so an invalid session reports MSG_INVALID_SESSION even for an
  	// admin.
  	if( !planning.IsValid() ) {
  		HspRuntimeException exp = new HspRuntimeException("MSG_INVALID_SESSION") ;
  		logger.throwing(exp);
  		throw exp;
  	}
  	else if( !planning.isAdmin() ) {
  		HspRuntimeException exp = new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS") ;
  		logger.throwing(exp);
  		throw exp;
  	}
  	
  	updateSysConfigForSecurityOnSharedMembers(sharedMembers);
  	
  	int secFilterType = getSecurityFitersRefreshMode( securityFilters, sharedMembers, validateLimits );
  	
  	// Logged before startCubeRefresh runs, so failures from that call pass through without a
  	// throwing entry.
  	logger.exiting();
  	return planning.startCubeRefresh(isCreate, createDb, updateCDF, secFilterType);
  }
  
  /**
   * Maps the options to one of five values. Without securityFilters the result is 0 whatever the
   * other two flags are; with it, one of four constants is chosen. For example, sharedMembers
   * alone gives 1073741825.
   */
  protected int getSecurityFitersRefreshMode(boolean securityFilters, boolean sharedMembers, boolean validateLimits) {
  	logger.entering( securityFilters, sharedMembers, validateLimits );
  	
  	// Security filter flag bit plus optional shared-member and validate-limit bits
  	int secFilterType = 0 ;
  	if( securityFilters ) {
    	if( sharedMembers && validateLimits ) 
    		secFilterType = 1073741827; 
    	else if( sharedMembers )
    		secFilterType = 1073741825; 
    	else if( validateLimits )
    		secFilterType = 1073741826;
    	else
    		secFilterType = 1073741824;
    } 
    else {
    	secFilterType = 0;
    } 
  	
  	logger.exiting( secFilterType );
  	return secFilterType;
  }
  
  /**
   * Has no session or admin check of its own; startCubeCreateRefresh runs those checks before
   * calling it.
   */
  protected void updateSysConfigForSecurityOnSharedMembers(boolean newVal) throws Exception
  {
  	logger.entering( newVal );
  	HyperionPlanningBean planning = getPlanning();
  	HspSystemCfg sysConfig = planning.getSystemCfg();
  	// Writes only when the value changes, so repeated refreshes with the same choice do not save
  	// the configuration again.
  	if( newVal != sysConfig.supportsSharedMbrSec() ) {
  		// The flag is set on the object returned by cloneForUpdate, and that object is what gets
  		// saved.
  		HspSystemCfg sysCnfg = (HspSystemCfg)sysConfig.cloneForUpdate();
  		sysCnfg.setSharedMbrSec(newVal);
  		planning.saveSystemCfg(sysCnfg);
  	}
  	logger.exiting();
  }
  
  /**
   * Applies the same session and admin checks as startCubeCreateRefresh before reading the stored
   * flag.
   */
  public boolean getSecurityOnSharedMembers()
  {
  	logger.entering();
  	HyperionPlanningBean planning = getPlanning();
  	if( !planning.IsValid() ) {
  		HspRuntimeException exp = new HspRuntimeException("MSG_INVALID_SESSION") ;
  		logger.throwing(exp);
  		throw exp;
  	}
  	else if( !planning.isAdmin() ) {
  		HspRuntimeException exp = new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS") ;
  		logger.throwing(exp);
  		throw exp;
  	}
  	
  	HspSystemCfg sysConfig = planning.getSystemCfg();
  	
  	logger.exiting();
  	return sysConfig.supportsSharedMbrSec();
  }
  
  public void setSecurityOnSharedMembers(boolean val) { 
  }
  
}
