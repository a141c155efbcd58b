/*
 * Decides whether the session's user may launch a calculation rule or rule set, and whether launch
 * is denied for it. A rule whose location matches the key's application (ignoring case) is checked
 * against the security database. Any other rule goes to a remote application instance from
 * HspAppInstanceManager. A rule set is checked by walking its children recursively and stopping at
 * the first child that settles the outcome. The constructor resolves the security database from
 * the key's planning session, and every check reads that shared key and database.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.core.HBRTasks;
import com.brinera.calcmgr.interfaces.IReference;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.LoginException;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUser;

import java.util.Properties;

public class HspCalcMgrAccessControlManager {
	private HspSecDB secDB = null;
	private HspCalcMgrKey calcMgrKey = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
	private HspJS hspJS = null;

	public HspCalcMgrAccessControlManager(HspCalcMgrKey hspCalcMgrKey, HspJS hspJS) {
		this.calcMgrKey = hspCalcMgrKey;
		// If the session yields no security database, the rule checks below leave their result
		// false instead of querying.
		this.secDB = hspJS.getSecDB(hspCalcMgrKey.getPlnSessionId());
		this.hspJS = hspJS;
	}

	public boolean isAllowedToLaunch(HspObject bean) {
		// With the launch task id, a rule passes only when its access equals ACCESS_LAUNCH. A rule
		// set passes only when no resolved child fails.
		return hasLaunchPermission(bean, HBRTasks.LAUNCH_TASK.getID(), calcMgrKey);
	}

	/** 
	 * Validates whether the user has the required role to launch a Business Rule
	 */
	public boolean isUserRoleValidForLaunch() {
		// Stays false when there is no security database or the user SID is not found, so only a
		// found budget administrator returns true.
		boolean allowedLaunch = false;
		String userSid = calcMgrKey.getUserID();
		if (secDB != null) {
			HspUser user = secDB.getUser(userSid);
			if (user != null) {
				if (user.getUserRole() == HspConstants.USER_BUDGET_ADMIN) {
					allowedLaunch = true;
				}
			} else {
				logger.fine("Unable to find user with {0} {1} in the repository.", "SID", userSid);
			}
		}

		return allowedLaunch;
	}

	/**
	 * Recursively validates the permission of a business rule
	 * @return boolean
	 */
	public boolean hasLaunchPermission(HspObject bean) {
		// Objects that are neither a rule nor a rule set fall through both branches and return
		// false. An empty rule set returns false too.
		boolean accessDefined = false;
		// 115 = rule, 116 = rule sequence
		if (bean.getObjectType() == HspConstants.gObjType_CalcMgrRule) {
			if (secDB != null) {
				accessDefined = getAccess(bean);
			}
		} else if (bean.getObjectType() == HspConstants.gObjType_CalcMgrRuleset) {
			HspCalcMgrRuleSet seq = (HspCalcMgrRuleSet) bean;
			Object[] children = seq.getChildrenArray();

			// Every child must pass: the loop returns false at the first failing child. An
			// unresolved child keeps the previous child's result, so a null first child fails the
			// set.
			for (Object aChildren : children) {
				HspObject child = null;

				if (aChildren instanceof HspCalcMgrDBRuleReference) {
					HspCalcMgrDBRuleReference childRef = (HspCalcMgrDBRuleReference) aChildren;
					// getCalcMgrKey returns the key unchanged, so children resolve in the same
					// context as their parent.
					HspCalcMgrKey calcMgrKey2 = getCalcMgrKey(childRef, calcMgrKey);
					child = ((HspCalcMgrDBRuleReference) aChildren).getRule(calcMgrKey2);
				} else if (aChildren instanceof HspCalcMgrDBRuleSetReference) {
					HspCalcMgrDBRuleSetReference childRef = (HspCalcMgrDBRuleSetReference) aChildren;
					HspCalcMgrKey calcMgrKey2 = getCalcMgrKey(childRef, calcMgrKey);
					child = ((HspCalcMgrDBRuleSetReference) aChildren).getRuleSet(calcMgrKey2);
				}

				if (child != null) {
					accessDefined = hasLaunchPermission(child);
				}
				if (!accessDefined) {
					return accessDefined;
				}
			}
		}
		return accessDefined;
	}

	/**
	 * Checks whether the user is denied to launch the business rule or not
	 * The business rule can belong to another application and not in the current application
	 */
	public boolean isDeniedToLaunch(HspObject bean) {
		// Uses the no-launch task id, so a rule set counts as denied as soon as any resolved child
		// is denied.
		return hasLaunchPermission(bean, HBRTasks.NO_LAUNCH_TASK.getID(), calcMgrKey);
	}

	private boolean hasLaunchPermission(HspObject bean, int launchPermission, HspCalcMgrKey calcMgrKey) {
		boolean accessDefined = false;

		if (bean.getObjectType() == HspConstants.gObjType_CalcMgrRule) {
			// accessMode is set only for the launch task. For any other id it stays -1, and a rule
			// matches only when its access value equals -1.
			int accessMode = -1;
			if (launchPermission == HBRTasks.LAUNCH_TASK.getID()) {
				accessMode = HspConstants.ACCESS_LAUNCH;
			}
			if (secDB != null) {
				int access = getAccess(calcMgrKey, bean);
				if (access == accessMode) {
					accessDefined = true;
				}
			}
		} else if (bean.getObjectType() == HspConstants.gObjType_CalcMgrRuleset) {
			HspCalcMgrRuleSet seq = (HspCalcMgrRuleSet) bean;
			Object[] children = seq.getChildrenArray();

			for (Object aChildren : children) {
				HspObject child = null;
				HspCalcMgrKey calcMgrKey2 = null;

				if (aChildren instanceof HspCalcMgrDBRuleReference) {
					HspCalcMgrDBRuleReference childRef = (HspCalcMgrDBRuleReference) aChildren;
					calcMgrKey2 = getCalcMgrKey(childRef, calcMgrKey);
					child = ((HspCalcMgrDBRuleReference) aChildren).getRule(calcMgrKey2);
				} else if (aChildren instanceof HspCalcMgrDBRuleSetReference) {
					HspCalcMgrDBRuleSetReference childRef = (HspCalcMgrDBRuleSetReference) aChildren;
					calcMgrKey2 = getCalcMgrKey(childRef, calcMgrKey);
					child = ((HspCalcMgrDBRuleSetReference) aChildren).getRuleSet(calcMgrKey2);
				}

				if (child != null) {
					// Falls back to the incoming key when no reference branch set calcMgrKey2.
					accessDefined = hasLaunchPermission(child, launchPermission, (calcMgrKey2 != null) ? calcMgrKey2 : calcMgrKey);
				}
				// This is the short-circuit rule. For a deny check the first denied child returns
				// true, and for a launch check the first non-launchable child returns false.
				// Otherwise the last child's result is returned. Example: a launch check over
				// children allowed, denied, allowed returns false at the second child.
				if ((launchPermission == HBRTasks.NO_LAUNCH_TASK.getID() && accessDefined) 
						|| (launchPermission == HBRTasks.LAUNCH_TASK.getID() && !accessDefined)) {
					return accessDefined;
				}
			}
		}
		return accessDefined;
	}

	/**
	 * Ignores the reference and returns the key it was given.
	 */
	public static HspCalcMgrKey getCalcMgrKey(IReference childRef, HspCalcMgrKey calcMgrKey) {
		return calcMgrKey;
	}

	/**
	 * Returns whether the current user may launch the BR, checking the user's role first
	 */
	private boolean getAccess(HspObject bean) {
		// Only rules and rule sets supply a location. Any other type leaves it null, which sends
		// the check down the remote branch.
		String location = null;
		String planType = "";
		if (bean instanceof HspCalcMgrRule) {
			location = ((HspCalcMgrRule) bean).getLocation();
			planType = ((HspCalcMgrRule) bean).getLocationSubType();
		} else if (bean instanceof HspCalcMgrRuleSet) {
			location = ((HspCalcMgrRuleSet) bean).getLocation();
			planType = ((HspCalcMgrRuleSet) bean).getLocationSubType();
		}
		boolean access;
		if (location != null && location.equalsIgnoreCase(calcMgrKey.getApplication())) {
			// Budget administrators pass without a per-object lookup. For other users ACCESS_DENY
			// or ACCESS_LAUNCH decides, and any other value leaves the false from the role check.
			access = isUserRoleValidForLaunch();
			if (!access) {
				int retAccess = secDB.getAccess(this.calcMgrKey.getUserObjectId(), bean);
				if (retAccess == HspConstants.ACCESS_DENY) {
					access = false;
				} else if (retAccess == HspConstants.ACCESS_LAUNCH) {
					access = true;
				}
			}
		} else {
			try {
				// The remote instance is opened with the key's session and token for the rule's
				// location. A login failure becomes an HspRuntimeException whose properties name
				// that location and its instance.
				HyperionPlanningBean remoteBean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(), location, calcMgrKey.getPlnToken());
				access = remoteBean.isObjectLaunchable(bean.getName(), bean.getObjectType(), location, planType);
			} catch (LoginException e) {
				Properties props = new Properties();
				props.setProperty("OBJECT_TYPE", "Rule");
				props.setProperty("RULE_NAME", bean.getName());
				props.setProperty("PLAN_TYPE", planType);
				props.setProperty("APP_NAME", location);
				props.setProperty("INSTANCE_NAME", HspRTPUtils.getInstanceByAppName(location));
				throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_OBJECT", props,e);
			}
		}
		return access;
	}

	/**
	 * Gets the access of the BR based on its location.
	 * 
	 * @param calcMgrKey
	 * @param bean
	 * @return access
	 */
	private int getAccess(HspCalcMgrKey calcMgrKey, HspObject bean) {
		String location=null;
		if (bean instanceof HspCalcMgrRule) {
			location = ((HspCalcMgrRule) bean).getLocation();
		} else if (bean instanceof HspCalcMgrRuleSet) 
			location = ((HspCalcMgrRuleSet) bean).getLocation();
		
		
        int retAccess;
		// Unlike the boolean overload, this returns the raw access value and skips the
		// budget-administrator shortcut. It uses the key passed in rather than the field.
		if (location != null && location.equalsIgnoreCase(calcMgrKey.getApplication())) {
            retAccess= secDB.getAccess(calcMgrKey.getUserObjectId(), bean);
        } else {

            try {
                // The remote instance is opened for the rule's location, while the error
                // properties below name the key's application.
                HyperionPlanningBean remoteBean = HspAppInstanceManager.getInstance().getAppInstance(calcMgrKey.getPlnSessionId(), location, calcMgrKey.getPlnToken());
                retAccess = remoteBean.getAccess(bean);
            } catch (LoginException e) {
				Properties props = new Properties();
				props.setProperty("OBJECT_TYPE", "Rule");
				props.setProperty("RULE_NAME", bean.getName());
				props.setProperty("PLAN_TYPE", calcMgrKey.getPlanType());
				props.setProperty("APP_NAME", calcMgrKey.getApplication());
				props.setProperty("INSTANCE_NAME", HspRTPUtils.getInstanceByAppName(calcMgrKey.getApplication()));
				throw new HspRuntimeException("MSG_ERROR_RETRIEVING_REMOTE_OBJECT", props,e);
            }
        }

		return retAccess;
	}
}
