package com.brinera.planning.security;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSEntryIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Caches the users, groups and role identities provisioned for a set of application ids. It is
 * filled by one provisioning query in the constructor, and later lookups are answered from these
 * tables. Identity lookups ignore case.
 */
public class HspUserProvisioningHelper {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * This is a private copy, so the keys removed before each query never alter the caller's map.
	 * A null context leaves it empty.
	 */
	private Map context = new HashMap();

	private CSSAPIIF css;
	private CSSUserProvisioningAPIIF userProvisioningAPI;
	
	private Hashtable allUsers = new Hashtable();
	private Hashtable allGroups = new Hashtable();
	// contains UserGroup Identity string as key,
	// hashSet of roles as the value
	// Role identities - not role names !!
	private Hashtable allRolesForObject = new Hashtable();
	
	private CSSPrincipalIF principal;

	// constructor
	public HspUserProvisioningHelper(Map context, CSSAPIIF css, 
		CSSUserProvisioningAPIIF userApi, CSSPrincipalIF principal, String[] appIds) throws CSSCommunicationException, CSSException {
		
		if (context != null){
			this.context.putAll(context);
		}
		this.css = css;
		this.userProvisioningAPI = userApi;
		this.principal = principal;
		
		// The CSS query runs inside the constructor, so its exceptions propagate from
		// construction. A null or empty appIds array fails here with IllegalArgumentException.
		this.updateAllHashes(principal, appIds);
	}
	
	/**
	 * Results are added to the existing tables and nothing is cleared. Call clearCollections first
	 * for a fresh snapshot. The principal passed here is used only for this query; later group
	 * lookups keep the constructor's principal.
	 */
	public void updateAllHashes(CSSPrincipalIF principal, String[] appIds) throws CSSCommunicationException, CSSException{
		
		getMergedCSSentriesArray(appIds, principal);
	}
	
	/**
	 * Add the roles contained in this CSSEntry's roles to the internal maps.
	 * 
	 * @param cssEntryIF represents a user or a group and its roles
	 * @throws IllegalArgumentException if <code>cssEntryIF</code> is null
	 */
	protected void mergeRoles (CSSEntryIF cssEntryIF) {

        if (cssEntryIF == null) { throw new IllegalArgumentException("cssEntryIF is null"); }

		CSSRoleLWIF[] roles = cssEntryIF.getRoles();
		// The set comes from a case-insensitive lookup, so an identity differing only in case gets
		// the same set object. That set is then stored under this identity too, and both keys
		// share one role set.
		HashSet set = (HashSet) this.getRolesSetForIdentity(cssEntryIF.getEntryIdentity());
		if (set == null) {
			set = new HashSet();
		}
		
		for (int ind = 0; ind < roles.length; ind++) {
			CSSRoleLWIF role = roles[ind];
			set.add(role.getRoleIdentity());
			
			// The put happens only inside the loop, so an entry with zero roles adds no key. Role
			// getters then return null for it, never an empty array.
			allRolesForObject.put(cssEntryIF.getEntryIdentity(), set);
		}
	}

	/**
	 * Find out if the given entry is a user or a group.
	 * 
	 * @param cssEntryIF
     * 
	 * @return Returns <code> "USER" </code> if the <code>CSSEntryIF</code> instance
     * represents a user, <code>GROUP</code> if it's a group.
	 * 
	 * @throws IllegalArgumentException if <code>cssEntryIF</code> is null
	 * or its identity is neither a user nor a group.
	 */
	protected static String getEntryType(CSSEntryIF cssEntryIF) {
		if (cssEntryIF == null) { throw new IllegalArgumentException("cssEntryIF is null"); }
 
		String sEntryType = null;
		// The declared type is trusted only when both name and type are present. Otherwise the
		// type comes from the identity suffix; for example, an identity ending in "GROUP" yields
		// "GROUP". The suffix test is case-sensitive.
		if (cssEntryIF.getEntryName() != null && cssEntryIF.getEntryType() != null) {
			sEntryType = cssEntryIF.getEntryType();
		} else {
			sEntryType = parseIdentity(cssEntryIF.getEntryIdentity());
		}

		return sEntryType;
	}

	/**
	 * Find out if the given node is a user or a group.
	 * 
	 * @param cssNode
     * 
	 * @return Returns <code> "USER" </code> if the <code>CSSNodeIF</code> instance
     * represents a user, <code>GROUP</code> if it's a group.
	 * 
	 * @throws IllegalArgumentException if <code>cssNode</code> is null
	 * or its identity is neither a user nor a group.
	 */
	protected static String getNodeType(CSSNodeIF cssNode) {
		if (cssNode == null) { throw new IllegalArgumentException("cssNodeIF is null"); }
 
		String sNodeType = null;
		if (cssNode.getName() != null && cssNode.getType() != null) {
			sNodeType = cssNode.getType();
		} else {
			sNodeType = parseIdentity(cssNode.getIdentity());
		}

		return sNodeType;
	}
	
	/**
	 * Find out if the given entry name is a user or a group.
	 * 
	 * @param sIdentity String representing an identifier which can be used to uniquely identify the user/group
     * 
	 * @return Returns <code> "USER" </code> if the identity is that for a user, <code>GROUP</code> if it's for a group
	 * 
	 * @throws IllegalArgumentException if <code>sIdentity</code> could not be parsed as a user or group.
	 */
	protected static String parseIdentity(String sIdentity) {

		// parse sIdentity and determine if sIdentity is for user or group
		if(sIdentity.endsWith("USER")) {
			return "USER";
		} else if(sIdentity.endsWith("GROUP")) {
			return "GROUP";
		} else {
			throw new IllegalArgumentException("Unknown Identity type");
		}
	}

	/**
	 * Add the users and the groups to the internal maps.
	 * 
	 * @param cssEntryIF represents a user or a group and its roles
	 * @throws IllegalArgumentException if <code>cssEntryIF</code> is null
	 */
	protected void addUsersAndGroups (CSSEntryIF cssEntryIF) {

        if (cssEntryIF == null) { throw new IllegalArgumentException("cssEntryIF is null"); }

		String sEntryType = getEntryType(cssEntryIF);

		// Types compare ignoring case. Any type other than USER or GROUP is stored in neither
		// table, but its roles are still merged below.
		if (sEntryType.equalsIgnoreCase("USER")) {
			// Check if the key being added is there in the hashtable already
			logger.finer(
					"Checking if user {0} is already part of allUsers",
					cssEntryIF.getEntryIdentity());
			// For a duplicate identity, including one differing only in case, the first node is
			// kept and never replaced.
			if (!this.isNodeContained(cssEntryIF.getEntryIdentity(), true)) {
				logger.finer("Adding the user {0} to allUsers ",
						cssEntryIF.getEntryIdentity());
				this.allUsers.put(cssEntryIF.getEntryIdentity(),
						getNode(cssEntryIF));
			} else {
				logger.finer(
						"NOT Adding the user {0} to allUsers ",
						cssEntryIF.getEntryIdentity());
			}

		} else if (sEntryType.equalsIgnoreCase("GROUP")) {
			logger.finer("Checking if group {0} is already part of allGroups",
					cssEntryIF.getEntryIdentity());
			if (!this.isNodeContained(cssEntryIF.getEntryIdentity(), false)) {
				logger.finer("Adding the group "
						+ cssEntryIF.getEntryIdentity() + " to allGroups ");
				this.allGroups.put(cssEntryIF.getEntryIdentity(),
						getNode(cssEntryIF));
			} else {
				logger.finer(
						"NOT Adding the group {0} to allGroups ",
						cssEntryIF.getEntryIdentity());
			}
		}
		
		// Roles are merged even when the node was skipped as a duplicate, so repeated entries
		// accumulate roles.
		mergeRoles(cssEntryIF);
	}

	/**
	 * Adds the users from each <code>CSSEntryIF</code> within the <code>CSSAppEntryIF</code> instance
     * to the internal maps.
	 * 
	 * @param cssAPPEntries contains an array of CSSEntryIF but no CSSGroupIF
	 * @param appIDs the ids of the applications the entries belong to
	 * @throws IllegalArgumentException if <code>cssAPPEntries</code> is null
	 */
	protected void handleCssAPPEntries(CSSAppEntryIF[] cssAppEntries,
			String[] appIDs) {

        if (cssAppEntries == null) { throw new IllegalArgumentException("cssAPPEntries is null"); }

		// The n-th result is reported against appIDs[n], so this relies on the results coming back
		// in the same order as the requested ids.
		for (int n = 0; n < cssAppEntries.length; n++) {
			CSSAppEntryIF cssAppEntryIF = cssAppEntries[n];
			
			// AppId must be present, otherwise the application was not found

			if (cssAppEntryIF.getAppId() == null) {
				// One missing application aborts the whole load. Entries from earlier applications
				// stay merged.
				throw new RuntimeException ("application with id" + appIDs[n] + " is not found.");
			} else {
				CSSEntryIF[] cssEntry = cssAppEntryIF.getEntries();
				for (int ind = 0; ind < cssEntry.length; ind++) {
					addUsersAndGroups(cssEntry[ind]);
				}
			}

		}
	}

	/**
	 * Get back a list of all the entries associated with the 
     * applications listed by application Ids in <code>appIDs[]</code>.
	 * 
     * Populates and updates the Hashtables allUsers and allGroups
     * with the key being the entry identity and the value being a node with the entry details.
     * 
     * The Hashtable allRolesForObject is updated simultaneously.
     * 
	 * @param appIDs , an array of app to be searched for
     * 
	 * @throws CSSException if something went wrong
	 * @throws IllegalArgumentException if <code>appIDs</code> is null or empty
     * 
	 */

	public void getMergedCSSentriesArray(String[] appIDs, CSSPrincipalIF principal) throws CSSCommunicationException, CSSException {

        if (appIDs == null || appIDs.length == 0) { throw new IllegalArgumentException("input parameter is invalid"); }

		// Both keys are removed from this instance's copy before the full listing is requested.
		if (this.context.containsKey("hyperion.query.limit")) {
			this.context.remove("hyperion.query.limit");
		}
		if (HspCSS.IGNORE_COMMUNICATION_EXCEPTION != null) {
			if (this.context
					.containsKey(HspCSS.IGNORE_COMMUNICATION_EXCEPTION)) {
				this.context.remove(HspCSS.IGNORE_COMMUNICATION_EXCEPTION);
			}
		}
		CSSAppEntryIF[] cssAppEntries = this.userProvisioningAPI
				.getRolesListForEntry(this.context, principal,
						"hyperion.all", appIDs, true);

		handleCssAPPEntries(cssAppEntries, appIDs);
	}

	/**
	 * Create a <code>CSSNodeImpl</code> instance which
	 * represents the given <code>CSSEntryIF</code> object.
	 * 
	 * @param entry object for which the <code>CSSNodeImpl</code> object
	 *        needs to be created.
     * 
	 * @return <code>CSSNodeImpl</code> representing the entry, or null if <code>entry</code> is null
	 */
	private CSSNodeImpl getNode(CSSEntryIF entry) {
		CSSNodeImpl node = null;
		if (entry != null) {
			node = new CSSNodeImpl(entry.getEntryIdentity());
			node.setName(entry.getEntryName());
			node.setEmailAddress(entry.getEmail());
			node.setDescription(entry.getDescription());
			node.setType(entry.getEntryType());
		}
		return node;
	}

	/**
	 * Returns an array of all provisioned users for the application
     * with the id being <code>appName</code>
	 * 
	 * @param appName Name of the application for which we require this list of provisioned users
	 * @return an array of <code>CSSNodeIF</code> containing users
     * 
	 * @throws CSSException if something went wrong

	 */
	public CSSNodeIF[] getProvisionedUsers(String appName) throws CSSException {

		// appName is not used. The result holds every cached user from all loaded applications, in
		// no fixed order, and is empty when none are cached.
		CSSNodeIF[] users = (CSSNodeIF[]) this.allUsers.values().toArray(
				new CSSNodeIF[0]);
		return users;
	}

	/**
	 * Returns an array containing the users of the groups being passed in
     * to this method.
	 * 
	 * @param appName Name of the application for which we require this list of groups
     * 
	 * @return an array of <code>String</code> containing user identities
	 * @throws CSSException if something went wrong
	 * 
	 */

	public String[] getProvisionedUsersInGroup(String appName,
			CSSNodeIF cssGroup) throws CSSException {
		String[] usersForGroup = null;
		HashSet usersSet = new HashSet();
		// This is a live CSS call using the constructor's principal and the trimmed context, not
		// the cache.
		CSSGroupIF group = this.css
				.getGroupByIdentity(context, this.principal, cssGroup.getIdentity());
		if (group != null) {
			usersForGroup = group.getUsersList(this.principal, true); // include
																// child users?
		}
		if (usersForGroup != null && usersForGroup.length > 0) {
			logger
					.finer("The total number of users from css api for group {0} is {1}",
							cssGroup.getName(), Integer.valueOf(usersForGroup.length));

			for (int loop1 = 0; loop1 < usersForGroup.length; loop1++) {
				logger
						.finer("Checking if user "
								+ usersForGroup[loop1]
								+ " is part of allUsers table and should be added...");
				// Only members already cached as users are returned. The match ignores case, but
				// the identity is returned as CSS reported it, which may differ in case from the
				// cached key.
				if (isNodeContained(usersForGroup[loop1], true)) {

					logger.finer("The user {0} is part of allUsers... adding",
							usersForGroup[loop1]);

					usersSet.add(usersForGroup[loop1]);
				} else {
					logger.finer("The user {0} is NOT part of allUsers... NOT adding",
							usersForGroup[loop1]);

				}
			}
		}

		// The set drops repeated identities. The result is an empty array, never null, when the
		// group is not found or has no cached members.
		return (String[]) usersSet.toArray(new String[0]);
	}

	private void printAllUsers() {
		String userIdentity = null;
		logger.finer("** Printing all users... ** ");
		Enumeration keys = this.allUsers.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			userIdentity = key;
			logger.finer("**" + userIdentity + "**");
		}
		logger.finer("** End printing all users **");
		return;
	}

	/**
	 * Returns an array containing the roles for the user being passed in
     * to this method, looked up in the internal role table.
	 * 
	 * @param user contains a user entry for which we are trying to obtain the roles
	 * @param appName Name of the application for which we require this list of groups
     * 
	 * @return an array of <code>String</code> containing role identities, or null if none are known

	 * 
	 * @throws CSSException if something went wrong
	 */

	public String[] getUserRoles(CSSUserIF user, String appName)
			throws CSSException {

		String[] roles = null;
		// Returns null both for an unknown identity and for one cached without roles.
		HashSet rolesSet = (HashSet) this.getRolesSetForIdentity(user.getIdentity());
		if (rolesSet != null) {
			roles = (String[]) rolesSet.toArray(new String[0]);
		}
		return roles;
	}

	/**
	 * Returns an array containing the roles for the user being passed in
     * to this method, looked up in the internal role table.
	 * 
	 * @param identity the unique identifier for the user for which we are trying to obtain the roles
	 * @param appName Name of the application for which we require this list of groups
     * 
	 * @return an array of <code>String</code> containing role identities, or null if none are known
	 */

	
	public String[] getUserRolesList(String identity, String appName) {
		String[] roles = null;
		HashSet rolesSet = (HashSet) this.getRolesSetForIdentity(identity);

		if (rolesSet != null) {
			roles = (String[]) rolesSet.toArray(new String[0]);
		}
		return roles;
	}

	/**
	 * Returns an array containing the roles for the given object 
	 * that is identified by the identity.
	 * 
	 * @param objectId the unique identifier for the object for 
	 * 		  which we are trying to obtain the roles.
     * 
	 * @return an array of <code>String</code> containing role identities, or null if none are known
	 */

	
	public String[] getObjectRoles(String objectId) {
		String[] roles = null;
		HashSet rolesSet = (HashSet) this.getRolesSetForIdentity(objectId);

		if (rolesSet != null) {
			roles = (String[]) rolesSet.toArray(new String[0]);
		}
		return roles;
	}

	/**
	 * Returns an array of all provisioned groups for the application
     * with the id being <code>appName</code>
	 * 
	 * @param appName Name of the application for which we require this list of provisioned groups
	 * @return an array of <code>CSSNodeIF</code> containing groups

	 * @throws CSSException if something went wrong
	 */
	public CSSNodeIF[] getProvisionedGroups(String appName) throws CSSException {
		// return the list of all groups
		HashSet allGroupsSet = new HashSet();
		// appName is not used; the result holds every cached group from all loaded applications.
		allGroupsSet.addAll(this.allGroups.values());

		CSSNodeIF[] groups = (CSSNodeIF[]) allGroupsSet
				.toArray(new CSSNodeIF[0]);
		return groups;
	}

	public void clearCollections() {
		this.allUsers.clear();
		this.allGroups.clear();
		this.allRolesForObject.clear();
	}

	/**
	 * Returns if the current user group instance is present already in 
      * the internal tables (allUsers, allGroups) of this instance.
      * The comparison ignores case.
      * 
	 * @param userGrpId Contains the String representing a user or group identity
	 * @param isUser true to look in allUsers, false to look in allGroups
     * 
	 * @return <code>boolean</code>
	 */
	private boolean isNodeContained(String userGrpId, boolean isUser) {
		// The exact-key lookup is tried first. The key scan that follows is linear in the table
		// size and catches identities differing only in case. A null identity makes Hashtable
		// throw NullPointerException.
		if (isUser) {
			if (allUsers.containsKey(userGrpId)) {
				return true;
			}

			Enumeration keys = allUsers.keys();
			while (keys.hasMoreElements()) {
				String ugId = (String) keys.nextElement();
				if (ugId.equalsIgnoreCase(userGrpId)) {
					return true;
				}
			}
		} else {
			if (allGroups.containsKey(userGrpId)) {
				return true;
			}

			Enumeration keys = allGroups.keys();
			while (keys.hasMoreElements()) {
				String ugId = (String) keys.nextElement();
				if (ugId.equalsIgnoreCase(userGrpId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The live set from the table is returned, not a copy. mergeRoles relies on this to add roles
	 * in place, and callers that mutate it change the cache.
	 */
	private Set getRolesSetForIdentity(String userGrpId) {
		if (allRolesForObject.containsKey(userGrpId)) {
			return (HashSet) allRolesForObject.get(userGrpId);

		}
		Enumeration keys = allRolesForObject.keys();
		while (keys.hasMoreElements()) {
			String ugId = (String) keys.nextElement();
			// When keys differ only in case, the first one found in enumeration order wins. That
			// order is unspecified.
			if (ugId.equalsIgnoreCase(userGrpId)) {
				return (HashSet) allRolesForObject.get(ugId);
			}
		}
		return null;
	}
}
