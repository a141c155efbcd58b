/*
 * Runs calculation scripts or ASO function beans against a plan type's cube for the user in an
 * HspCalcMgrKey, and answers launch-permission and launch-logging questions for that user. The
 * constructor fixes the hspJS instance and sessionId, and every later call works through them. The
 * public launch and validate methods all funnel into one private launchCalc that differs only in
 * the calculate flag, the async flag and whether a script or a bean is passed.
 * performPostProcessing later removes dynamic members named by launch variables after a chain of
 * checks. logOff ends this object's session only when it differs from the caller's.
 */
package com.brinera.planning.calcmgr.launcher;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.core.OptimizerWarnings;
import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.LoginException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.calcmgr.HSPCellFixer;
import com.brinera.planning.calcmgr.HspCalcMgrAccessControlManager;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.governor.HspCalcGovernor;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class HspCalcMgrLauncherImpl implements HspCalcMgrLauncher {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_LAUNCH);

    /**
     * Read once when the class loads; while the property is unset this stays null, and no
     * statistics file is written.
     */
    private static String brDebugFile = (System.getProperty("BUSINESS_RULE_DEBUG_FILE") != null ? System.getProperty("BUSINESS_RULE_DEBUG_FILE")
            : null);

    private HspJS hspJS;

    /**
     * Stays -1 until a session is obtained; a password-expiry failure at login ends construction
     * with an exception.
     */
    private int sessionId = -1;

    /**
     * Security id from the key, used by isUserRoleValidForLaunch to find the user in the security
     * DB.
     */
    private String userSid = "";
    private HspCalcMgrKey calcMgrKey;

    /**
     * Built as the last step of the constructor, once hspJS is known; the three permission checks
     * delegate to it.
     */
    private HspCalcMgrAccessControlManager acmMgr = null;

    /**
     * With a null appName the key's application, server and existing session are reused and no
     * login happens; otherwise the app's cluster is looked up and the key's credentials open a new
     * session. A missing static home fails with IllegalStateException before anything else is
     * read.
     */
    public HspCalcMgrLauncherImpl(HspCalcMgrKey calcMgrKey, String appName) throws LoginException {
    	this.calcMgrKey = calcMgrKey;
        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        if (hspJSHome == null) { throw new IllegalStateException("HspJSHome is null."); }
        userSid = calcMgrKey.getUserID();
        if (appName == null) {
            hspJS = hspJSHome.getHspJSByApp(calcMgrKey.getApplication(), calcMgrKey.getPlnServer());
            sessionId = calcMgrKey.getPlnSessionId();
        } else {
        	String clusterName = hspJSHome.getClusterByAppName(appName);
            hspJS = hspJSHome.getHspJSByApp(appName, clusterName);
            try {
                sessionId = hspJS.login(calcMgrKey.getUser(), calcMgrKey.getUserPswd());
            } catch (CSSPasswordExpiredException e) {
                logger.fine("HspCSS: User password expired.");
                throw new IllegalStateException("User password expired.", e);
            } catch (CSSPasswordExpiryWarning e) {
            	logger.finest(e);
            	throw new IllegalStateException("Login did not return a session.", e);
            }
        }
        acmMgr = new HspCalcMgrAccessControlManager(calcMgrKey, hspJS);
    }

    /**
     * Runs a script for real, with calculate set to true.
     */
    @Override
    public void launchCalc(String calcName, String calcScript, String planType, boolean isBRRunningInAsyncMode) throws Exception {
        launchCalc(calcName, calcScript, planType, true, isBRRunningInAsyncMode);
    }

    private void launchCalc(String calcName, String calcScript, String planType, boolean calculate, boolean isBRRunningInAsyncMode)
            throws InvalidCalcException {
    	launchCalc(calcName, calcScript, null, planType, calculate, isBRRunningInAsyncMode);
    }
    
    private void launchCalc(ASOFunctionBean asoBean, String planType, boolean calculate, boolean isBRRunningInAsyncMode)
    		throws InvalidCalcException {
    	launchCalc(null, null, asoBean, planType, calculate, isBRRunningInAsyncMode);
    }
    
    /**
     * The plan type must name a cube, otherwise IllegalArgumentException is thrown before any
     * launch state is set. A non-null asoBean wins and calcScript is ignored; the bean path takes
     * the app name from the cube, the script path from hspJS, and only the script path writes
     * statistics or runs the governor.
     */
    private void launchCalc(String calcName, String calcScript, ASOFunctionBean asoBean, String planType, boolean calculate, boolean isBRRunningInAsyncMode)
            throws InvalidCalcException {
        HspCube cube = hspJS.getDEDB(sessionId).getCube(planType);
        if (cube == null) throw new IllegalArgumentException("Unknown plan type: " + planType);
        HspFMDB fmDb = hspJS.getFMDB(sessionId);
        try {
            // Both launch-manager values are set for the run and reset in finally, so a failed run
            // does not leave the rule name or the synchronous flag set for the next launch.
            HspCalcMgrLaunchManager.setBRRunningInSynchronousMode(!isBRRunningInAsyncMode);
            HspCalcMgrLaunchManager.setBRName(calcName);
	        if (asoBean != null) {
	            fmDb.RunCalc(sessionId, cube.getAppName(), cube.getName(), asoBean, calculate);
	        } else {
	            // Times only RunCalc; a run starting at 1000 ms and ending at 1450 ms records 450
	            // ms.
	            long startTime = System.currentTimeMillis();
	            fmDb.RunCalc(sessionId, hspJS.getAppName(), cube.getName(), calcScript, calculate);
	            // Validation passes calculate false, so statistics are written only for real runs.
	            if (brDebugFile != null && calculate) {
	                printStatisticsToFile(hspJS, hspJS.getAppName(), cube.getName(), calcName, calcScript, System.currentTimeMillis() - startTime,
	                        sessionId);
	            }
	            // This block does not check calculate, so in cloud mode a validation run reaches
	            // the governor as well.
	            if (RegistryManager.isCloudMode()) {
	            	// If a threshold exception stopped the rule, skip the cell level analysis
	                if(!HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp()){
	                  HspCalcGovernor calcGovernor = new HspCalcGovernor(hspJS, hspJS.getAppName(), cube.getName(), calcScript, sessionId);
	                  calcGovernor.analyze();
	                }
	            }
	        }
        } finally {
	       HspCalcMgrLaunchManager.setBRRunningInSynchronousMode(false);
           HspCalcMgrLaunchManager.setBRName(null);
        }
    }

    /**
     * Static and synchronized, so launches on any instance append their rows one at a time. Each
     * call appends one CSV row with blocks, passes, the given elapsed time and the time taken to
     * compute optimizer warnings; an IOException is only logged, so statistics never fail the
     * rule.
     */
    static synchronized void printStatisticsToFile(HspJS hspJS, String appName, String cubeName, String calcName, String calcScript,
            long elapsedTime, int sessionId) {
        if (brDebugFile != null) {
            File log = new File(brDebugFile);
            BufferedWriter bufferedWriter = null;
            try {
                boolean newFile = false;
                // The header is written only when this call created the file; if the file already
                // exists, or createNewFile returns false, rows are appended without it.
                if (!log.exists()) newFile = log.createNewFile();
                bufferedWriter = new BufferedWriter(new FileWriter(log, true));
                if (newFile) {
                    bufferedWriter
                            .append("APP NAME, CUBE NAME, CALC NAME, BLOCKS PROCESSED, NUMBER OF PASSES, ELAPSED TIME(ms), FAST DRYRUN TIME(ms)");
                    bufferedWriter.newLine();
                }

                CalcScriptParseHelper parser = new CalcScriptParseHelper();
                HSPCellFixer fixer = new HSPCellFixer(hspJS, appName, cubeName, sessionId);
                long start = System.currentTimeMillis();
                // The dry-run time covers only this warnings computation, measured with the
                // default locale.
                OptimizerWarnings warnings = parser.getOptimizerWarnings(fixer, calcScript, Locale.getDefault(), false);
                long dryrunTime = System.currentTimeMillis() - start;

                // Columns follow the header order; 120 blocks, 2 passes, 450 ms run and 30 ms dry
                // run end the row with "120, 2, 450, 30".
                bufferedWriter.append(appName).append(", ").append(cubeName).append(", ")
                        .append(HspUtils.quoteQuotelessStringContainingComma(calcName)).append(", ")
                        .append(String.valueOf(warnings.getTotalCountedBlocks())).append(", ")
                        .append(String.valueOf(warnings.getTotalNumPasses())).append(", ").append(String.valueOf(elapsedTime)).append(", ")
                        .append(String.valueOf(dryrunTime));
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } catch (IOException e) {
                logger.finer("Unable to write business rule run time statistics to the debug file", e);
            } finally {
                // Close failures are ignored because the row was already flushed.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    
    @Override
    public void launchCalc(ASOFunctionBean bean, String planType, boolean isBRRunningInAsyncMode) throws Exception {
        launchCalc(null, null, bean, planType, true, isBRRunningInAsyncMode);
    }

    /**
     * Calculate is false and the async flag is false, so the run is marked synchronous and no
     * statistics row is written.
     */
    @Override
    public void validateCalc(String calcScript, String planType) throws Exception {
        launchCalc(null, calcScript, planType, false, false);
    }
    
    @Override
    public void validateCalc(ASOFunctionBean bean, String planType) throws Exception {
        launchCalc(bean, planType, false, false);
    }
    
    /**
     * Returns true only when the security DB and the user are found, the user is not a view user
     * and the role is not USER_BUDGET_PLANNER; a missing DB or user gives false.
     */
    public boolean isUserRoleValidForLaunch() {
        boolean allowedLaunch = false;
        HspSecDB secDB = hspJS.getSecDB(sessionId);
        if (secDB != null) {
            HspUser user = secDB.getUser(userSid);
            if (user != null) {
                if (!user.isViewUser() && user.getUserRole() != HspConstants.USER_BUDGET_PLANNER) {
                    allowedLaunch = true;
                }
            } else {
                logger.fine("Unable to find user with {0} {1} in the repository.", "SID", userSid);
            }
        }
        return allowedLaunch;
    }
   
    /**
     * Delegates to the access control manager built in the constructor.
     */
    public boolean isAllowedToLaunch(HspObject bean) {
         return acmMgr.isAllowedToLaunch(bean);
    }
    
    public boolean isDeniedToLaunch(HspObject bean) {
        return acmMgr.isDeniedToLaunch(bean);
   }
    
    @Override
	public boolean hasLaunchPermission(HspObject bean) {
        return acmMgr.hasLaunchPermission(bean);
   }
    
    /**
     * The app property is read on every call, with false passed as the default.
     */
    @Override
	public boolean isBusinessRuleLaunchLoggingEnabled() {
		return HspUtils.getBooleanFromString(hspJS.getAppProperty("BUSINESS_RULE_LAUNCH_LOG_ENABLED"),
				false);
	}

    @Override
	public boolean shouldLogBusinessRuleCalcScript() {
		return HspUtils.getBooleanFromString(hspJS.getAppProperty(
				"BUSINESS_RULE_LAUNCH_LOG_CALC_SCRIPT"), false);
	}

    @Override
	public boolean shouldLogBusinessRuleRTPValues() {
		return HspUtils.getBooleanFromString(
				hspJS.getAppProperty("BUSINESS_RULE_LAUNCH_LOG_RTP_VALUES"), false);
	}
    
    /**
     * If the constructor reused the key's session and the caller passes that id, nothing is logged
     * off; a session opened by login here is ended unless it equals currSessionId.
     */
    @Override
    public void logOff(int currSessionId) { 
    	if(this.sessionId != currSessionId)
    		hspJS.logoff(this.sessionId); 
    }
    
    /**
     * Generic apps return at once. Variables without a dynamic member parent are skipped; for the
     * others the checks run in a fixed order, parent found, parent enabled for dynamic children,
     * member found, member dynamic, and the first failure throws, so later variables are not
     * processed. Deletion happens only when the access mask allows it, otherwise it is logged.
     */
    @Override
    public void performPostProcessing(HspCalcMgrVarLaunchValue [] launchVars) throws Exception{
    	if (hspJS.isGenericApp())
			return;
		HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
		HspSecDB secDB=hspJS.getSecDB(sessionId);
		
        for (HspCalcMgrVarLaunchValue launchVar : launchVars) {
        	Properties props = new Properties();
        	// Handle exception for dynamic member
			if (launchVar.getDynamicMemberParent() != null) {
				// Double quotes are stripped before lookup, so a value of "Emp1" with quotes
				// searches for Emp1.
				String launchValue = HspUtils.replace(launchVar.getValue(), "\"", "");
				 HspCube cube = hspJS.getDEDB(sessionId).getCube(launchVar.getLocationSubType());
				 // When the location subtype names a cube the parent is looked up within its plan
				 // type; otherwise by name alone.
				 HspMember parent=cube!=null?hspDEDB.getMemberByName(cube.getPlanType(),HspUtils.replace(launchVar.getDynamicMemberParent(), "\"","")):hspDEDB.getMemberByName(HspUtils.replace(launchVar.getDynamicMemberParent(), "\"",""));
				
				if (parent==null) {
					props.setProperty("PARENT_NAME", launchVar.getDynamicMemberParent());
					throw new HspRuntimeException("MSG_BR_POST_PROC_INVALID_PARENT", props);
				}
				// The member is looked up in the parent's dimension before the enable check so
				// that its name can be reported in that error.
				HspMember member = hspDEDB.getDimMember(parent.getDimId(), HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY,
						launchValue);
				// if parent does not accept dynamic children throw exception report member and parent
				if(!hspDEDB.isMemberEnabledForDynamicChildren(parent.getId(), sessionId)) {
					props.setProperty("PARENT_NAME", launchVar.getDynamicMemberParent());
					// Falls back to the unquoted launch value when the member was not found.
					props.setProperty("MEMBER_NAME", member != null ? member.getMemberName() : launchValue);
					throw new HspRuntimeException("MSG_BR_POST_PROC_DYNCHILD_NOT_ENABLED",props);
				}
				//throw exception if launchValue is not a valid member
				if (member == null ) {
					props.setProperty("MEMBER_NAME", launchValue);
					throw new HspRuntimeException("MSG_BR_POST_PROC_MEMBER_NOT_FOUND",props);
				}
				//throw exception if launchValue not a dynamic member
				if (!hspDEDB.isDynamicMember(member, sessionId)) {
					// Reports the stored member name rather than the launch value.
					props.setProperty("MEMBER_NAME", member.getMemberName());
					throw new HspRuntimeException("MSG_BR_POST_PROC_MBR_NOT_DYNAMIC", props);
				}

				// bit 2 of the access mask is write access
				if((secDB.getAccess(hspJS.getMyUserId(sessionId), member) & 2) != 0)
					hspDEDB.deleteMembers(member, true, true, sessionId);
				else
					logger.fine("Unable to delete member, user does not write acces to member {0}.", member.getMemberName());
	        }
    	}
    }
}
