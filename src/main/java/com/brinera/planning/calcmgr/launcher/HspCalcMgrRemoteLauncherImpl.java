package com.brinera.planning.calcmgr.launcher;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.LoginException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;
import com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue;
import com.brinera.planning.governor.HspCalcGovernor;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;

import java.util.Properties;

/**
 * HspCalcMgrRemoteLauncherImpl is responsible to launch remote business rules/rulesets.
 *
 */
public class HspCalcMgrRemoteLauncherImpl implements HspCalcMgrLauncher {

    /** logger */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_LAUNCH);

    /** session id of the calling remote business rule/rule set */
    private int sessionId = -1;

    /** user SID */
    private String userSid="";

    /** calculation manager key */
    private HspCalcMgrKey calcMgrKey;

    /** Planning Bean */
    private HyperionPlanningBean bean = null;

    /**
     * Constructor
     * @param calcMgrKey session specific information
     * @param appName application name
     * @throws LoginException when user cannot connect to database
     */
    public HspCalcMgrRemoteLauncherImpl(HspCalcMgrKey calcMgrKey, String appName)
    throws LoginException {
        // The planning bean is resolved once, from the key's session id and token and the app
        // name. Every later call uses that bean.
        this.calcMgrKey = calcMgrKey;
        bean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(),
                appName, calcMgrKey.getPlnToken());
    }

    /**
     * Launches a business rule calculation script.
     *
     * @param calcName business rule name (used only within this context)
     * @param calcScript the calculation script
     * @param planType   plan type
     * @param isBRRunningInAsyncMode is this business rule being launched in asynchronous mode

     * @throws Exception if there is an error
     */
    @Override
    public void launchCalc(String calcName, String calcScript, String planType, boolean isBRRunningInAsyncMode)
        throws Exception {
        // true means run; the validate methods pass false to the same path.
        launchCalc(calcName, calcScript, null, planType, true, isBRRunningInAsyncMode);
    }


    /**
     * Launches an aggregate storage function.
     *
     * @param asoBean aggregate storage function bean
     * @param planType   plan type
     * @param isBRRunningInAsyncMode is this business rule being launched in asynchronous mode
     * @throws Exception if there is an error
     */
    @Override
    public void launchCalc(ASOFunctionBean asoBean, String planType, boolean isBRRunningInAsyncMode) throws Exception {
        launchCalc(null, null, asoBean, planType, true, isBRRunningInAsyncMode);

    }

    /** launches a business rule */
    private void launchCalc(String calcName, String calcScript, ASOFunctionBean asoBean, String planType,
            boolean calculate, boolean isBRRunningInAsyncMode) throws InvalidCalcException {
        // An unknown plan type throws before any launch-manager flag is set, so the flags stay
        // untouched.
        HspCube cube = bean.getCube(planType);
        if (cube != null) {
            try{
                // These flags are reset in the finally below, even if the run fails.
                HspCalcMgrLaunchManager.setBRRunningInSynchronousMode(!isBRRunningInAsyncMode);
                HspCalcMgrLaunchManager.setBRName(calcName);
                if (asoBean != null) {
                    // The ASO path records no statistics and does no governor analysis.
                    bean.runCalcScript(cube.getCubeName(), asoBean, calculate);
                }
                else {
                    // The timing covers only runCalcScript; statistics are written only when
                    // actually calculating. sessionId is never assigned in this class, so it is
                    // always -1 here.
                    long startTime = System.currentTimeMillis();
                    bean.runCalcScript(cube.getCubeName(), calcScript, calculate);
                    if (calculate) {
                        HspCalcMgrLauncherImpl.printStatisticsToFile(
                                                            bean.getHspJS(),
                                                            bean.getHspJS().getAppName(),
                                                            cube.getName(), calcName,
                                                            calcScript, System.currentTimeMillis() - startTime, sessionId);
                    }

                    // Governor analysis runs only in cloud mode and only when stop-on-threshold is
                    // not set. It also runs during validation, because it does not check
                    // calculate.
                    if (RegistryManager.isCloudMode() && !HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp())
                    {
                        HspCalcGovernor calcGovernor = new HspCalcGovernor(bean.getHspJS(), bean.getCurrentApplication(), cube.getName(), calcScript, sessionId);
                        calcGovernor.analyze();
                    }
                }
            }
            finally {
                HspCalcMgrLaunchManager.setBRRunningInSynchronousMode(false);
                HspCalcMgrLaunchManager.setBRName(null);
            }
        }
        else {
            throw new IllegalArgumentException("Unknown plan type: " + planType);
        }
    }

    /**
     * Validates calculation script
     *
     * @param calcScript calcscript to be validated
     * @param planType plan type
     * @throws Exception Throws exception
     */
    @Override
    public void validateCalc(String calcScript, String planType)
        throws Exception {
        // Validation passes async=false, so the synchronous flag is true while the script is
        // checked.
        launchCalc(null, calcScript, null, planType, false, false);
    }

    /**
     * Validates aggregate storage function
     *
     * @param aso aggregate storage function
     * @param planType plan type
     * @throws Exception Throws exception
     */
    @Override
    public void validateCalc(ASOFunctionBean aso, String planType)
        throws Exception {
        launchCalc(null, null, aso, planType, false, false);
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#logOff(int)
     */
    @Override
    public void logOff(int currSessionId) {
    }



    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#isUserRoleValidForLaunch()
     */
    public boolean isUserRoleValidForLaunch() {
        boolean allowedLaunch = false;
        // Launch is allowed only for interactive or admin users.
        if (bean.isInteractive() || bean.isAdmin()) {
            allowedLaunch = true;
        }
        return allowedLaunch;
    }

    /**
     * Checks whether permission to launch the given Rule/Ruleset is View Only or Update/More.
     *
     * @param calcMgrObject Rule/Ruleset bean to be launched
     * @return true, if View Only mode is set or else false.
     */
    public boolean isAllowedToLaunch(HspObject calcMgrObject) {
        boolean accessDefined = false;
        int access = bean.getAccess(calcMgrObject);
        // Only an access value of exactly 4 counts; other values, including higher ones, return
        // false.
        if (access == HspConstants.ACCESS_LAUNCH) {
            accessDefined = true;
        }
        return accessDefined;
    }

    /**
     * Checks whether the user is denied access to launch the given Rule/Ruleset
     *
     * @param calcMgrObject Rule/Ruleset bean to be launched
     * @return true, if deny access is set or else false.
     */
    public boolean isDeniedToLaunch(HspObject calcMgrObject) {
        boolean accessDefined = false;
        int access = bean.getAccess(calcMgrObject);
        // Only an access value of exactly -1 counts as denied.
        if (access == HspConstants.ACCESS_DENY) {
            accessDefined = true;
        }
        return accessDefined;
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#hasLaunchPermission(com.brinera.planning.sql.HspObject)
     */
    @Override
    public boolean hasLaunchPermission(HspObject calcMgrObject) {
        // For objects that are neither a rule nor a ruleset, the location stays null and the plan
        // type is an empty string.
        String location = null;
        String planType = "";
        if (calcMgrObject instanceof HspCalcMgrRule) {
            location = ((HspCalcMgrRule) calcMgrObject).getLocation();
            planType = ((HspCalcMgrRule) calcMgrObject).getLocationSubType();
        }
        else if (calcMgrObject instanceof HspCalcMgrRuleSet) {
            location = ((HspCalcMgrRuleSet) calcMgrObject).getLocation();
            planType = ((HspCalcMgrRuleSet) calcMgrObject).getLocationSubType();
        }
        return bean.isObjectLaunchable(calcMgrObject.getName(),
                calcMgrObject.getObjectType(), location, planType);
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#isBusinessRuleLaunchLoggingEnabled()
     */
    @Override
    public boolean isBusinessRuleLaunchLoggingEnabled() {
        return bean.isBusinessRuleLaunchLoggingEnabled();
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#shouldLogBusinessRuleCalcScript()
     */
    @Override
    public boolean shouldLogBusinessRuleCalcScript() {
        return bean.shouldLogBusinessRuleCalcScript();
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#shouldLogBusinessRuleRTPValues()
     */
    @Override
    public boolean shouldLogBusinessRuleRTPValues() {
        return bean.shouldLogBusinessRuleRTPValues();
    }

    /* (non-Javadoc)
     * @see com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher#performPostProcessing(com.brinera.planning.calcmgr.HspCalcMgrVarLaunchValue[])
     */
    @Override
    public void performPostProcessing(HspCalcMgrVarLaunchValue[] varRtpValues) throws Exception {

        // Nothing to do for a generic app
        if (bean.isGenericApp())
        {
            // Generic apps skip all post-processing.
            return;
        }

        // Iterate over the provided RTP values and process them
        for (final HspCalcMgrVarLaunchValue rtpValue : varRtpValues)
        {
            // A fresh Properties object per value keeps message arguments from carrying over
            // between values. Only values with a dynamic-member parent are processed; the rest are
            // skipped.
            final Properties props = new Properties();

            // Check if processor should delete member
            if (rtpValue.getDynamicMemberParent() != null)
            {
                // Remove double quotes from the launch value to retrieve the member
                final String launchValue = HspUtils.replace(rtpValue.getValue(), "\"", "");

                // Get the cube object
                final HspCube cube = bean.getCube(rtpValue.getLocationSubType());

                // Get the parent member, if invalid throw an exception
                final HspMember parentMember = (cube != null) ? bean.getMemberByName(cube.getPlanType(),
                        HspUtils.replace(rtpValue.getDynamicMemberParent(), "\"", "")) : bean
                        .getMemberByName(HspUtils.replace(rtpValue.getDynamicMemberParent(), "\"", ""));
                // The parent is searched within the plan type only when the location subtype
                // resolves to a cube; otherwise it is searched without one. The quotes are
                // stripped before lookup, but the message uses the name as given.
                if (parentMember == null) {
                    props.setProperty("PARENT_NAME", rtpValue.getDynamicMemberParent());
                    throw new HspRuntimeException("MSG_BR_POST_PROC_INVALID_PARENT", props);
                }

                // Retrieve the member and parent to determine if the parent is dynamic child enabled, if not
                // dynamic child enabled then throw an exception
                final HspMember member = bean.getDimMemberByEssbaseName(parentMember.getDimId(), launchValue);
                // The enablement check comes before the null-member check. So a missing member
                // under a parent that is not enabled reports "not enabled", with the raw launch
                // value as its name.
                if (!bean.isMemberEnabledForDynamicChildren(parentMember.getId())) {
                    props.setProperty("PARENT_NAME", rtpValue.getDynamicMemberParent());
                    props.setProperty("MEMBER_NAME", (member != null) ? member.getMemberName() : launchValue);
                    throw new HspRuntimeException("MSG_BR_POST_PROC_DYNCHILD_NOT_ENABLED", props);
                }

                if (member == null) {
                    props.setProperty("MEMBER_NAME", launchValue);
                    throw new HspRuntimeException("MSG_BR_POST_PROC_MEMBER_NOT_FOUND", props);
                }

                // Ensure that the member to be deleted is in fact a dynamic member
                if (!bean.isDynamicMember(member)) {
                    props.setProperty("MEMBER_NAME", member.getMemberName());
                    throw new HspRuntimeException("MSG_BR_POST_PROC_MBR_NOT_DYNAMIC", props);
                }

                // Delete the member only if the user has write access to it, otherwise just log
                if ((bean.getAccess(member) & 2) != 0)
                {
                    // The access value is tested as a bit mask. For example, 6 has bit value 2 set
                    // and deletes, while 4 only logs.
                    bean.deleteMembers(member, true, true);
                }
                else
                {
                    logger.fine("Unable to delete member, user does not write acces to member {0}.",
                            member.getMemberName());
                }
            }
        }
    }
}
