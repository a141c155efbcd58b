package com.brinera.planning.security;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Synchronizes User and Groups from the SSO repository with the Hyperion
 * Planning Database. Discovers new Users and Groups in the security source and
 * propagates into the Hyperion Planning layer.
 */
public class HspUserGroupSynchronizer {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	private HspRemoteSecurityAPI securityAPI;
	private HspSynchronizationFacilitator syncFacilitator;
	private final HspJS hspJS;
	private final int sessionId;
	private final HspSecDB hspSecDB;
	/**
	 * Collection of errors that this class may accumulate during processing.
	 */
	private final List errors = new ArrayList();
	/**
	 * Name of application
	 */
	private final String appName;
	/**
	 * Whether identities are compared case-sensitively.
	 */
	private boolean caseSensitiveIdentities;

	/**
	 * Constructor of a HspUserGroupsSync
	 * 
	 * @param hspJS
	 * @param syncFacilitator
	 *            used to garner CSS User information to populate the new Hub
	 *            User or Group
	 * @param sessionId
	 */
	public HspUserGroupSynchronizer(HspJS hspJS,
			HspSynchronizationFacilitator syncFacilitator, int sessionId) {
		this.syncFacilitator = syncFacilitator;
		this.hspJS = hspJS;
		this.securityAPI = hspJS.getSecurityAPI();
		this.hspSecDB = hspJS.getSecDB(sessionId);
		this.sessionId = sessionId;
		this.appName = hspJS.getUserProvisoningApplicationName();
		// Read once per instance, with false as the default. It decides how createIdentityKey
		// folds identities into map keys.
		this.caseSensitiveIdentities = HspUtils
				.getBooleanFromString(hspJS
						.getAppProperty("IDENTITY_IS_CASESENSITIVE"),
						false);
	}

	/**
	 * Synchronizes the user or group with the given sid with Hyperion
	 * Planning.
	 * 
	 * @param sid
	 * @param sessionId
	 * @throws Exception
	 */
	public void syncUserOrGroup(String sid, int sessionId) throws Exception {
		CSSUserIF cssUser = null;
		CSSPrincipalIF principal = (CSSPrincipalIF) hspJS
				.getUserPrincipal(sessionId);
		// The sid is tried as a user first. Any failure here falls through to the group lookup.
		try {
			cssUser = securityAPI.getCSSUser(principal, sid);
		} catch (Exception cssEx) {
			// Eat this exception for now as the likeliest
			// cause is that the sid is for a group and we'll look that up
			// next.
		}
		if (cssUser != null) {
			synchronizeUser(cssUser, sessionId);
		} else {
			// Exceptions from the group lookup reach the caller. If the sid is neither a user nor
			// a group, nothing changes.
			CSSGroupIF cssGroup = securityAPI.getCSSGroup(principal, sid);
			if (cssGroup != null) {
				synchronizeGroup(cssGroup, sessionId);
			}
		}
	}

	/**
	 * Synchronizes a CSS User with Hyperion Planning. If the user does not
	 * already exist in Hyperion Planning, then it will be created via a
	 * synchronization call
	 * 
	 * @param cssUser
	 *            to synchronize with Planning
	 * @param sessionId
	 */
	public void synchronizeUser(CSSUserIF cssUser, int sessionId)
			throws Exception {
		if (cssUser != null) {
			CSSPrincipalIF principal = (CSSPrincipalIF) hspJS
					.getUserPrincipal(sessionId);
			HspUser user = hspSecDB.getUser(cssUser.getIdentity());

			// Existing Planning users are left as they are. Only users missing from the database
			// are created.
			if (user == null) {
				// The roles are read with the CSS user's own principal and the provisioning
				// application name.
				String[] rolesList = cssUser.getRolesList(
						cssUser.getPrincipal(), appName, true);

				user = createUser(cssUser, rolesList);
				// createUser returns null when none of the roles maps to a user type, and such
				// users are not added.
				if (user != null) {
					if (isValidUserOrGroupForAdd(user)) {
						hspSecDB.addUser(user, null, sessionId);
					} else {
						logger.finer(
								"Invalid user specified for add, skipping:   {0}",
								getUserOrGroupProperties(user));
					}
				}
			}

			logger.finer("Exiting method synchrinize user");
		}
	}

	/**
	 * Synchronizes a CSS Group with Hyperion Planning. If the group does not
	 * already exist in Hyperion Planning, then it will be created.
	 * 
	 * @param cssGroup
	 *            to synchronize with Planning
	 */
	public void synchronizeGroup(CSSGroupIF cssGroup, int sessionId)
			throws Exception {
		if (cssGroup != null) {
			HspGroup group = hspSecDB.getGroup(cssGroup.getIdentity());
			CSSPrincipalIF principal = (CSSPrincipalIF) hspJS
					.getUserPrincipal(sessionId);
			cssGroup.getRolesList(principal, appName, true);
			// Existing groups are left unchanged. A new group is stored without any members.
			if (group == null) {
				group = new HspGroup();
				group.setSid(cssGroup.getIdentity());
				group.setObjectName(cssGroup.getName());

				// only add the group if it has a valid name and sid
				if (isValidUserOrGroupForAdd(group)) {
					hspSecDB.addGroup(group, sessionId);
				} else {
					logger.finer(
							"Invalid group specified for add, skipping:   {0}",
							getUserOrGroupProperties(group));
				}
			}

			logger.finer("Exiting method synchrinize user");
		}
	}

	/**
	 * Creates a new HspUser object for the given css user.
	 * 
	 * @param cssUser
	 *            to create
	 * @return new HspUser object, or <code>null</code> if the user has no
	 *         known role
	 */
	private HspUser createUser(CSSUserIF cssUser, String[] rolesList)
			throws CSSException {
		HspUser user = null;
		int roleId = HspSynchronizationFacilitator.getUserType(rolesList);
		// A roleId of -1 means no role in rolesList gives a Planning user type, so no user is
		// built.
		if (roleId != -1) {
			user = new HspUser();
			user.setSid(cssUser.getIdentity());
			user.setObjectName(cssUser.getLoginName());
			user.setUserRole(HspSynchronizationFacilitator.getUserType(rolesList));
			// Also set the roles in the hub.
			user.setHubRoles(syncFacilitator.getHubRoles(cssUser,
					rolesList));
		}
		return user;
	}

	/**
	 * Gets the Hub roles assigned to the user
	 * 
	 * @param user
	 * @return hubRole bitmask
	 */
	public int getHubRole(HspUser user, String[] rolesList, int sessionId) {
		int hubRole = 0;
		// Any CSS lookup failure or unknown user leaves the result at 0, meaning no hub roles. A
		// null user is a caller error.
		if (user == null)
			throw new IllegalArgumentException("user can not be null");
		CSSUserIF cssUser = null;
		try {
			CSSPrincipalIF principal = (CSSPrincipalIF) hspJS
					.getUserPrincipal(sessionId);
			cssUser = syncFacilitator.getUserByIdentity(principal, user.getSid());
			if (cssUser == null) {
				// this is a really bad state to be in, just log it and continue
				logger.finer("Unknown CSS user   {0}", user.getSid());
			} else {
				hubRole = syncFacilitator.getHubRoles(cssUser, rolesList);
			}
		} catch (CSSException cssEx) {
			// log it and use the default (i.e. no roles)
			HspLogger.LogException(cssEx);
		}

		return hubRole;
	}

	/**
	 * Creates a new HspGroup object for the given css user.
	 * 
	 * @param cssGroup
	 *            css group to create
	 * @param cssUsersInGroup
	 *            members of the group
	 * @return new HspGroup object
	 */
	private HspGroup createGroup(CSSGroupIF cssGroup,
			CSSUserIF[] cssUsersInGroup) {
		HspGroup group = new HspGroup();
		group.setSid(cssGroup.getIdentity());
		group.setObjectName(cssGroup.getName());
		setGroupUsers(group, cssUsersInGroup);
		return group;
	}

	/**
	 * Sets the group's users from the CSS users
	 * 
	 * @param group
	 *            to set the users into, must not be null
	 * @param cssUsers
	 *            to add to the group, may be <code>null</code>
	 */
	private void setGroupUsers(HspGroup group, CSSUserIF[] cssUsers) {
		// With a null array the group's children are not touched.
		if (cssUsers != null) {
			Vector userIds = new Vector();
			for (int i = 0; i < cssUsers.length; i++) {
				HspUser user = getUser(cssUsers[i]);
				// Users not yet in Planning are recorded in errors and left out of the group. The
				// remaining members are still set.
				if (user == null) {
					// we are only interested in the error text, so we
					// compile the error list here.
					HspUserProvisioningSynchronizerHelper
							.addError(
									new IllegalStateException(
											"Unable to add user "
													+ cssUsers[i]
															.getLoginName()
													+ " to group "
													+ group.getName()
													+ " as the user does not exist in Hyperion Planning."),
									errors);
				} else {
					userIds.add(new Integer(user.getId()));
				}
			}
			group.setChildren(userIds);
		}
	}

	/**
	 * Returns a HspUser object for the CSSUser object if one is found in the
	 * database.
	 * 
	 * @param cssUserIF
	 * @return HspUser object or <code>null</code> if one is not found that
	 *         matches the css user.
	 */
	private HspUser getUser(CSSUserIF cssUserIF) {
		HspUser user = hspSecDB.getUser(cssUserIF.getIdentity());
		return user;
	}

	/**
	 * Returns true if the collection of groups contains a member who has the
	 * same security id as the passed in group.
	 * 
	 * @param groups
	 *            collection to search
	 * @param group
	 *            to locate
	 * @return true if the group is found, false otherwise
	 */
	private boolean containsGroup(Collection groups, HspGroup group) {
		if (group == null) {
			return false;
		}
		for (Iterator it = groups.iterator(); it.hasNext();) {
			HspGroup testGroup = (HspGroup) it.next();
			// Matching uses the raw sid, not the case-folded identity key.
			if (HspUtils.equals(testGroup.getSid(), group.getSid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * return a map of identity key to HspGroup objects for the groups the
	 * user is in.
	 * 
	 * @param groupsOfUsers
	 */
	@SuppressWarnings("unchecked")
	public Map getGroupsUserIsInPlanning(Vector groupsOfUsers) {
		// With null input, groups stays null and the method returns an empty map.
		Vector groups = groupsOfUsers == null ? null : new Vector(groupsOfUsers
				.size());
		if (groupsOfUsers != null) {
			for (int i = 0; i < groupsOfUsers.size(); i++) {
				HspGroupOfUser groupOfUser = (HspGroupOfUser) groupsOfUsers
						.get(i);
				HspGroup group = hspSecDB.getGroup(groupOfUser
						.getGroupId());

				// Group ids that no longer resolve in the database are skipped.
				if (group != null) {
					groups.add(group);
				}
			}
		}
		// lets create the map only for the required groups
		Map originalGroups = new HashMap();
		for (int i = 0; groups != null && i < groups.size(); i++) {
			HspGroup group = (HspGroup) groups.get(i);
			// Keys follow the case-sensitivity setting. Two sids differing only in case share one
			// key when it is off, and the later group wins.
			originalGroups.put(createIdentityKey(group.getSid()), group);
		}
		return originalGroups;
	}

	/**
	 * Returns a collection of errors that this class adds while processing.
	 * There are errors where we need to continue processing after the condition
	 * occurs, but we want to retain knowledge of that condition occuring for
	 * when we return to calling code.
	 * 
	 * @return error collection
	 */
	public List getErrors() {
		return HspUserProvisioningSynchronizerHelper.getErrors(errors);
	}

	/**
	 * @see syncFacilitator.setUserRoleAdministratorInHub
	 * 
	 * @param sessionId
	 * @throws Exception
	 */
	public void setUserRoleAdministratorInHub(HspUser user, int sessionId)
			throws Exception {

		// Only the application owner may be made administrator. Any other user is rejected before
		// CSS is contacted.
		if (!user.isApplicationOwner()) {
			throw new IllegalArgumentException("User is not application owner");
		}

		CSSUserIF cssUser = null;
		try {
			CSSPrincipalIF principal = (CSSPrincipalIF) hspJS
					.getUserPrincipal(sessionId);
			cssUser = syncFacilitator.getUserByIdentity(principal, user.getSid());
			if (cssUser == null) {
				// this is a really bad state to be in, just log it and continue
				logger.finer("Unknown CSS user   {0}", user.getSid());
			} else {
				syncFacilitator.setUserRoleAdministratorInHub(principal, cssUser
						.getIdentity(), appName);
			}
		} catch (CSSException cssEx) {
			// log it and pass it on to the caller
			HspLogger.LogException(cssEx);
			throw cssEx;
		}
	}

	/**
	 * Checks that the user or group has a non-empty sid and name.
	 * 
	 * @param userOrGroup
	 * @return
	 */
	private boolean isValidUserOrGroupForAdd(HspUserOrGroup userOrGroup) {
		// An empty string counts as missing for both sid and name.
		if (userOrGroup != null && userOrGroup.getSid() != null
				&& userOrGroup.getSid().length() > 0
				&& userOrGroup.getName() != null
				&& userOrGroup.getName().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * help to identify the group or user correctly in the log file
	 * 
	 * @param userOrGroup
	 * @return
	 */
	private String getUserOrGroupProperties(HspUserOrGroup userOrGroup) {
		if (userOrGroup == null) {
			return "Null object";
		}
		return " Name: " + userOrGroup.getName() + ", Sid: "
				+ userOrGroup.getSid() + ", Id: " + userOrGroup.getId();
	}

	/**
	 * Creates the map key for an identity, honouring the case sensitivity
	 * setting.
	 * 
	 * @param identity
	 * @return
	 */
	private String createIdentityKey(String identity) {
		return HspUserProvisioningSynchronizerHelper.createIdentityKey(
				identity, caseSensitiveIdentities);
	}
}
