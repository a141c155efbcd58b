/*
 * Declares how callers run or validate a business rule on a plan type, given either calc script
 * text or an ASO function bean. It also covers the launch permission check, logging switches,
 * session logoff and post-run processing.
 */
package com.brinera.planning.calcmgr.launcher;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.sql.HspObject;

public interface HspCalcMgrLauncher {
	/**
	 * The async flag is handed to the launch manager inverted, as its synchronous-mode setting.
	 */
	public void launchCalc(String calcName, String calcScript, String planType, boolean isBRRunningInAsyncMode) throws Exception;
	
	public void validateCalc(String calcScript, String planType) throws Exception;
	
	public void launchCalc(ASOFunctionBean asoFunctions, String planType, boolean isBRRunningInAsyncMode) throws Exception; 
	
	public void validateCalc(ASOFunctionBean asoFunctions, String planType) throws Exception;
	
	public void logOff(int currSessionId);
    
    public boolean hasLaunchPermission(HspObject objBean);
    
    public boolean isBusinessRuleLaunchLoggingEnabled();

    public boolean shouldLogBusinessRuleCalcScript();
    
    public boolean shouldLogBusinessRuleRTPValues();
    
    public void performPostProcessing(HspCalcMgrVarLaunchValue [] values) throws Exception;
}
