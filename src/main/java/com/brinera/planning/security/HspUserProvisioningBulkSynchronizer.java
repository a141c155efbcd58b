/*
 * Reconciles the users and groups stored in Planning with the nodes provisioned for the
 * application in CSS. synchronize initializes the facilitator and then runs two phases in a fixed
 * order: users are compared and persisted, and then groups are compared and persisted. Each phase
 * indexes the existing Planning records by identity key and matches every CSS node against that
 * index. A matched record may be queued for update or delete, an unmatched CSS node may be queued
 * for add, and any record left unmatched is queued for delete. Persist failures are collected per
 * record instead of thrown.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HspUserProvisioningBulkSynchronizer {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Supplies the CSS data: provisioned users and groups, role lists per identity, group members
	 * and hub roles. synchronize calls init on it before any of these lookups.
	 */
	private HspSynchronizationFacilitator syncFacilitator;
	private final HspJS hspJS; 
	private final int sessionId;
	private final HspSecDB hspSecDB;
	/**
	 * Collects per-record persistence failures through the helper. synchronize returns true only
	 * when this list stays empty, and getErrors reads it.
	 */
	private final List errors = new ArrayList();
	private final String appName;
	
	/**
	 * Work lists are filled by the compare step of a phase and emptied by its persist step. The
	 * user lists hold HspUser objects and the group lists hold HspGroup objects.
	 */
	private final Collection newUsers = new ArrayList();
	private final Collection modifiedUsers = new ArrayList();
	private final Collection unneededUsers = new ArrayList();
	
	private final Collection newGroups = new ArrayList();
	private final Collection modifiedGroups = new ArrayList();
	private final Collection unneededGroups = new ArrayList();
	
	/**
	 * Holds the identity keys already handled in the current phase, so that a CSS identity listed
	 * twice is skipped.
	 */
	private final Set processedUserIdentites = new HashSet();
	private final Set processedGroupIdentites = new HashSet();
	
	/** map of user identities (copy of planning users) */
	private Map originalUserIdentities = new HashMap();
	
	/** map of group identities (copy of planning groups) */
	private Map originalGroupIdentities = new HashMap();
	
	private CSSNodeIF[] cssUsers = null;
	private CSSNodeIF[] cssGroups = null;
	/**
	 * Read once in the constructor. Every identity lookup goes through createIdentityKey with this
	 * flag.
	 */
	private boolean caseSensitiveIdentities;
	/**
	 * When false, existing records can still be queued for delete, but no record is queued for add
	 * or update.
	 */
	private boolean bulkSync = false;

	public HspUserProvisioningBulkSynchronizer(HspJS hspJS,
			HspSynchronizationFacilitator syncFacilitator, int sessionId) {
		this.syncFacilitator = syncFacilitator;
		this.hspJS = hspJS;
		this.sessionId = sessionId;
	    this.hspSecDB= hspJS.getSecDB(sessionId);
	    this.appName = hspJS.getUserProvisoningApplicationName();
	    // false is passed as the default when the property gives no value.
	    this.caseSensitiveIdentities = HspUtils.getBooleanFromString(hspJS.getAppProperty("IDENTITY_IS_CASESENSITIVE"), 
								false
								);
	}
	
	/**
	 * Bulk user provisioning with CSS.
	 * @return  true if no errors occurred, false otherwise
	 * @throws Exception
	 */
	public boolean synchronize() throws Exception {
		// The no-argument form always runs in bulk mode, so records can be added and modified.
		return synchronize(true);
	}
	
	/**
	 * Bulk user provisioning with CSS.
	 * @return  true if no errors occurred, false otherwise
	 * @throws Exception
	 */
	public boolean synchronize(boolean bulkSync) throws Exception {
		this.bulkSync = bulkSync;
		// Resets any lists left by an earlier call, including a call that threw before its persist
		// step emptied them.
		clearCollections();
		HspUserProvisioningSynchronizerHelper.clearErrors(errors);
		HspUserProvisioningSynchronizerHelper.verifyCSSVersion(hspJS);
		
		try {
			// CSS communication failures are rethrown as a plain Exception that keeps the cause.
			// Other CSS errors become a runtime exception with a message key. In both cases
			// nothing has been persisted yet.
			syncFacilitator.init((CSSPrincipalIF)hspJS.getUserPrincipal(sessionId), appName);
		} catch (CSSCommunicationException csse) {
			throw new Exception(csse.getMessage(), csse);
		} catch (CSSException csse) {
			throw new HspRuntimeException("MSG_SYNC_WITH_CSS_ERROR", csse);
		}
		
		// get the users who have roles against Planning (admin or user)
		synchronizeAllUsers();

		// persist the changes we have gathered to the Planning database
		persistUserChanges();
		
		// get the groups who have roles against Planning (admin or user)
		synchronizeAllGroups();

		// persist the changes we have gathered to the Planning database
		persistGroupChanges();
		
		// Persist failures do not stop the run. A false result means that at least one record was
		// not written.
		return errors.isEmpty();
	}

	
	private void clearCollections() {
		newUsers.clear();
		modifiedUsers.clear();
		unneededUsers.clear();
		
		newGroups.clear();
		modifiedGroups.clear();
		unneededGroups.clear();
		
		processedUserIdentites.clear();
		processedGroupIdentites.clear();
	}
	
	
	/**
	 * Synchronize all users with Planning.
	 * @throws Exception
	 */
	private void synchronizeAllUsers() throws Exception {
		cssUsers = syncFacilitator.getProvisionedUsers(appName);
		List users = hspSecDB.getUsers(sessionId);
		logger.finer("Users[ {0} ]: {1} ", new Integer(users.size()), users);
		
		// create map of original user identities
		Map originalUsers = new HashMap();
		
        // Indexes the current Planning users by identity key. Each CSS match removes its entry, so
        // whatever remains at the end has no CSS counterpart.
        for( int i=0; i < users.size(); i++ ) {
        	HspUser user = (HspUser)users.get(i);
        	originalUsers.put( createIdentityKey(user.getSid()), user);
        }        
        
        for( int i=0; i < cssUsers.length; i++ ) {
        	CSSNodeIF cssUser = cssUsers[i];
        	String identityKey = createIdentityKey(cssUser.getIdentity());
            
            // remove from list of original users by looking up via identity.
            HspUser user = (HspUser)originalUsers.remove( identityKey );
            
            // A null match combined with a key that was already processed means the CSS identity
            // is a repeat, because the first occurrence removed the map entry. Without this check
            // the repeat would be handled as a brand-new user.
            if (user == null && processedUserIdentites.contains(identityKey)) {
            	logger.finer("Warning: Ignoring repeated user identity: " + cssUser.getIdentity());
            	continue;
            }
            
            // Roles are looked up for each identity and drive both the role decision and the
            // hub-role decision in saveUserIntoPlanning.
            String[] rolesList = syncFacilitator.getUserRolesList(cssUser.getIdentity(), appName);
            saveUserIntoPlanning(cssUser, user, rolesList, appName);
            processedUserIdentites.add(identityKey);
        }

        // These leftovers are Planning users with no CSS counterpart. Application owners among
        // them are skipped when the deletes run.
        unneededUsers.addAll( originalUsers.values() );
        
        if (logger.isLogFinerEnabled()) {
        	printUsers();
        }
	}
	
	/**
	 * Produces a debug dump only. It runs before persistUserChanges, so the reread user list still
	 * shows the state before this run's changes.
	 */
	private void printUsers() {
		logger.finer("!!!!!!!!!!These are css users: \n");
		if ( cssUsers != null ) {
			for ( int loop1 = 0; loop1 < cssUsers.length; loop1++ ) {
				logger.finer("CSS_USER: User Name: {0} Identity: {1}", cssUsers[loop1].getName(), cssUsers[loop1].getIdentity());
			}
		}
		
		
		logger.finer("!!!!!!!!!!These are Planning original users: \n");

		List users = hspSecDB.getUsers(sessionId);
		HspUser[] oriUsers = (HspUser[])users.toArray( new HspUser[0] );
		
		if ( oriUsers != null ) {
			
			for ( int loop1 = 0; loop1 < oriUsers.length; loop1++ ) {
				logger.finer("ORIGINAL_USERS: User Name: {0} Identity: {1}", oriUsers[loop1].getName(), oriUsers[loop1].getSid());
			}
		}
		
		
		logger.finer("!!!!!!!!!!These users will be deleted from Planning");
		
		HspUser[] unneeded = (HspUser[])unneededUsers.toArray( new HspUser[0] );
		
		if ( unneeded != null ) {
			
			for ( int loop1 = 0; loop1 < unneeded.length; loop1++ ) {
				logger.finer("DELETE: User Name: {0} Identity: {1}", unneeded[loop1].getName(), unneeded[loop1].getSid());
			}
		}
		
		logger.finer("!!!!!!!!!!These users will be added to Planning: \n");
		
		HspUser[] addUsers = (HspUser[])newUsers.toArray( new HspUser[0] );
		
		if ( addUsers != null ) {
			
			for ( int loop1 = 0; loop1 < addUsers.length; loop1++ ) {
				logger.finer("ADD: User Name: {0} Identity: {1}", addUsers[loop1].getName(), addUsers[loop1].getSid());
			}
		}
		
	}
	
	/**
	 * Sorts one CSS user into a work list, and the first matching case wins. For an existing user,
	 * a null CSS name queues a delete, and a role of -1 queues a delete unless the user is the
	 * application owner. Otherwise, in bulk mode, a change in role (ignored for the owner), hub
	 * roles or name queues an updated clone. An unmatched CSS user is queued as new only in bulk
	 * mode and only when it has a Planning role.
	 */
	private void saveUserIntoPlanning(CSSNodeIF cssUser, HspUser user, String[] rolesList, String appName) throws Exception {
		if ( user != null ) {
			int newRole = HspSynchronizationFacilitator.getUserType( rolesList );
			int newHubRoles = syncFacilitator.getHubRoles( rolesList );
			
			if (cssUser.getName() == null) { // deleted from CSS ?
				unneededUsers.add( user );
				logger.finer("User with identity \"" + cssUser.getIdentity() + "\" will be deleted as user no longer exists in the provider.");
			} else if ( newRole == -1 && !user.isApplicationOwner()) {
				// check if still has planning roles; if not then mark for delete and don't modify
				unneededUsers.add( user );
			} else if (bulkSync &&
					((newRole != user.getActualUserRole() && !user.isApplicationOwner())
 					|| newHubRoles != user.getHubRoles() 
					|| nameChanged(cssUser, user))) { // user has been modified
				
				// The changes are applied to the clone, and only the clone is queued for
				// updateUser.
				HspUser modifiedUser = (HspUser)user.cloneForUpdate( );
				
				modifiedUser.setHubRoles( newHubRoles );
				
				// set the user's name to latest in case a rename was made. 
				if (cssUser.getName() != null) {
					modifiedUser.setObjectName(cssUser.getName());
				}
				
				// except for application owner, set user's role to latest in case a change was made. 
				if (!user.isApplicationOwner()) {
					modifiedUser.setUserRole(newRole);
				}
				modifiedUsers.add( modifiedUser );
			}
		} else { // user does not exist
			if (bulkSync) {
				user = createUser( cssUser, rolesList ); 
				if ( user != null ) {
					newUsers.add( user );
				}
			}
		}
	}
	
	/**
	 * The comparison ignores case, so "jsmith" against "JSmith" returns false and no rename is
	 * detected. A null argument gives false.
	 */
	private boolean nameChanged(CSSNodeIF cssUserOrGroup, HspUserOrGroup user) {
		boolean nameChanged = false;
		if (cssUserOrGroup != null && user != null) {
			if (!user.getName().equalsIgnoreCase(cssUserOrGroup.getName())) {
				nameChanged = true;
			}
		}
		return nameChanged;
	}


	/**
	 * Create an HspUser to add to Planning.
	 * @param cssUser  source CSSNodeIF 
	 * @param rolesList list of roles
	 * @return  an HspUser suitable for adding to Planning (or null if does not have valid roles)
	 * @throws CSSException 
	 */
	private HspUser createUser( CSSNodeIF cssUser, String[] rolesList ) throws CSSException {
		HspUser user = null;
		
		int roleId = HspSynchronizationFacilitator.getUserType( rolesList );
		
		// A role of -1 means the user has no Planning role, so null is returned and the caller
		// queues nothing.
		if ( roleId != -1 ) {
			user = new HspUser();
			user.setSid( cssUser.getIdentity() );
			user.setObjectName( cssUser.getName() );
			user.setUserRole( HspSynchronizationFacilitator.getUserType( rolesList ) );
			user.setHubRoles( syncFacilitator.getHubRoles( rolesList ) );
		}
		
		return user;
	}
	
	/**
	 * Persist changes to Planning database.
	 * @throws Exception
	 */
	private void persistUserChanges() throws Exception {
		logger.fine("Adding new user(s) to planning: {0}", new Integer(newUsers.size()) );
		logger.fine("Updating modifing user(s) to planning: {0}", new Integer(modifiedUsers.size()) );
		logger.fine("Deleting unneeded user(s) from planning: {0}", new Integer(unneededUsers.size()) );
		
		// delete
		for (Iterator it=unneededUsers.iterator(); it.hasNext(); ) {
			HspUser user = (HspUser) it.next();
			// The application owner is never deleted here, even after its roles are removed in
			// CSS.
			if ( !user.isApplicationOwner() ) { // skip application owner
				try {
					hspSecDB.deleteUser( user, sessionId );
				} catch (Exception ex) {
					HspUserProvisioningSynchronizerHelper.addError(ex, errors);
				}
			} else {
				logger.finer("Skipping delete of application owner:   {0}", user );
			}
			
		}
		
		// update
		for (Iterator it=modifiedUsers.iterator(); it.hasNext(); ) {
			try {
				HspUser user = (HspUser) it.next();
				logger.finer("Updating user in planning: {0} , {1}", user.getName(), user.getSid() );
				hspSecDB.updateUser( user, true, sessionId );
			} catch (Exception ex) {
				logger.throwing(ex);
				HspUserProvisioningSynchronizerHelper.addError(ex, errors);
			}
		}
		
		// add
		for (Iterator it=newUsers.iterator(); it.hasNext(); ) {
			try {
				HspUser user = (HspUser) it.next();
				logger.finer("Adding user to planning: {0}, {1}", user.getName(), user.getSid() );

				// A record with a missing or empty sid or name is logged and skipped instead of
				// added.
				if ( isValidUserOrGroupForAdd( user )) {
					hspSecDB.addUser( user, null, sessionId );
				} else {
					logger.finer("Invalid user specified for add, skipping:   {0}", getUserOrGroupProperties(user));
				}
			} catch (Exception ex) {
				HspUserProvisioningSynchronizerHelper.addError(ex, errors);
			}
		}
		
		// Empties the lists so that later calls start clean. Clearing processedUserIdentites as
		// well makes repeat detection apply per phase.
		newUsers.clear();
		modifiedUsers.clear();
		unneededUsers.clear();
		processedUserIdentites.clear();
	}

	/**
	 * Get the groups and update Planning's list.
	 * @throws Exception 
	 * 
	 */
	private void synchronizeAllGroups() throws Exception {
		// Reloads the users after persistUserChanges, so that group membership resolves to the ids
		// of users added in this run.
		refreshHspUserIdentities();
		cssGroups = syncFacilitator.getProvisionedGroups(appName);
		
		List groups = hspSecDB.getGroups(sessionId);
		logger.finer("Groups: " + groups );
		
        // create map of original group identities
        Map originalGroups = new HashMap();
        for( int i=0; i < groups.size(); i++ ) {
        	HspGroup group = (HspGroup)groups.get(i);
        	originalGroups.put( createIdentityKey(group.getSid()), group);
        }        
        
        // Uses the same match-and-remove scheme as the user phase, including the guard against
        // repeated identities.
        for( int i=0; i < cssGroups.length; i++ ) {
        	CSSNodeIF cssGroup = cssGroups[i];
        	String identityKey = createIdentityKey(cssGroup.getIdentity());
        	
            
            // remove from list of original groups by looking up via identity.
        	HspGroup group = (HspGroup) originalGroups.remove( identityKey );
            
            if (group == null && processedGroupIdentites.contains(identityKey)) {
            	logger.finer("Warning: Ignoring repeated group identity:   {0}", cssGroup.getIdentity());
            	continue;
            }
            
        	syncGroupWithPlanningGroup(cssGroup, group);
        	processedGroupIdentites.add(identityKey);
        }

        unneededGroups.addAll( originalGroups.values() );
	}

	/**
	 * An existing group with no Planning role is queued for delete. Otherwise, in bulk mode, its
	 * CSS members are compared with its Planning members, and it is queued for update only if the
	 * members differ or the group was renamed. An unmatched group is created only in bulk mode and
	 * only when it has a Planning role.
	 */
	private void syncGroupWithPlanningGroup(CSSNodeIF cssGroup, HspGroup group) throws Exception {
		String[] cssUsersInGroup = null;
		
		if ( group != null ) {
			if ( !hasPlanningRole(cssGroup) ) {
				unneededGroups.add( group );
			} else if ( !hasPlanningRole(cssGroup) ) {
				unneededGroups.add( group );
			} else if (bulkSync && !containsGroup(modifiedGroups, group)) {
				cssUsersInGroup = syncFacilitator.getProvisionedUsersInGroup(appName, cssGroup);
				// The Planning memberships hold user ids, and userListsMatch resolves them to sids
				// before comparing.
				List usersInGroup = hspSecDB.getUsersInGroup( group.getId(), sessionId );
				if ( !userListsMatch(usersInGroup, cssUsersInGroup) || nameChanged(cssGroup, group)) { // update group only if name or children have changed.
					// From here group refers to the clone, and setGroupUsers replaces its whole
					// child list.
					group = (HspGroup)group.cloneForUpdate( );
					
					if (cssGroup.getName() != null) {
						group.setObjectName(cssGroup.getName());
					}
						
					setGroupUsers( group, cssUsersInGroup );
					
					modifiedGroups.add( group );
				}
				
			}
		} else {
			if ( !hasPlanningRole(cssGroup) ) {
				return;
			} 
			
			if (bulkSync) {
				if ( !hasPlanningRole(cssGroup) ) {
					return;
				} 
			
				if (!containsGroup(newGroups, group)) {
					cssUsersInGroup = syncFacilitator.getProvisionedUsersInGroup(appName, cssGroup);
					group = createGroup( cssGroup, cssUsersInGroup );
					newGroups.add( group );
				}
			}
		}
	}

	/**
	 * Persist changes to Planning database.
	 * @throws Exception
	 */
	private void persistGroupChanges() throws Exception {
		logger.fine("Adding new group(s) to planning: {0}", new Integer(newGroups.size()) );
		logger.fine("Updating modified group(s) to planning: {0}", new Integer(modifiedGroups.size()) );
		logger.fine("Deleting unneeded group(s) from planning: {0}", new Integer(unneededGroups.size()) );
		
		// delete
		for (Iterator it=unneededGroups.iterator(); it.hasNext(); ) {
			try {
				HspGroup group = (HspGroup) it.next();
				logger.finer("\t\tRemoving planning group: {0}, {1}", group.getName(), group.getSid() );
				
				hspSecDB.deleteGroup(group, sessionId);
			} catch (Exception ex) {
				HspUserProvisioningSynchronizerHelper.addError(ex, errors);
			}
		}
		
		// update
		for (Iterator it=modifiedGroups.iterator(); it.hasNext(); ) {
			try {
				HspGroup group = (HspGroup) it.next();
				logger.finer("\t\tUpdating group in planning: {0}, {1}", group.getName(), group.getSid() );
				hspSecDB.updateGroup( group, sessionId );
			} catch (Exception ex) {
				HspUserProvisioningSynchronizerHelper.addError(ex, errors);
			}
		}
		
		// add
		for (Iterator it=newGroups.iterator(); it.hasNext(); ) {
			try {
				HspGroup group = (HspGroup) it.next();
				logger.finer("\t\tAdding cssGroup to planning: {0}, {1} {2}", group.getName(), group.getSid(), HspUtils.toString(group.getChildren()) );
				if ( isValidUserOrGroupForAdd( group )) {
					hspSecDB.addGroup( group, sessionId );
				} else {
					logger.finer("Invalid group specified for add, skipping:   {0}", getUserOrGroupProperties(group));
				}
			} catch (Exception ex) {
				HspUserProvisioningSynchronizerHelper.addError(ex, errors);
			}
		}
		
		newGroups.clear();
		modifiedGroups.clear();
		unneededGroups.clear();
		processedGroupIdentites.clear();
	}


	/**
	 * Compares sids with HspUtils.equals rather than by identity key. A null group gives false.
	 */
	private boolean containsGroup(Collection groups, HspGroup group) {
		if (group == null) {
			return false;
		}
		
		for (Iterator it = groups.iterator(); it.hasNext();) {
			HspGroup testGroup = (HspGroup) it.next();
			if (HspUtils.equals(testGroup.getSid(), group.getSid()) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Two empty or null lists match, and lists of different sizes do not. Otherwise each Planning
	 * member is indexed by identity key, and each CSS identity must remove one entry. For example,
	 * Planning {a,b} against CSS {b,a} matches, while Planning {a,b} against CSS {a,c} fails at c.
	 */
	private boolean userListsMatch(List users, String[] cssUsers) {
		int numUsers = users == null ? 0 : users.size();
		int numCssUsers = cssUsers == null ? 0 : cssUsers.length;
		
		if ( numUsers == 0 && numCssUsers == 0 ) {
			return true; // empty lists are a match
		}
		
		if ( numUsers != numCssUsers ) {
			// not same size; return false
			return false;
		}
		
		Map usersMap = new HashMap();
		
		for (int i = 0; i < users.size(); i++) {
			HspUserInGroup userInGroup = (HspUserInGroup) users.get(i);
			// A membership whose user id does not resolve is not indexed, so no CSS identity can
			// match it.
			HspUser user = hspSecDB.getUser(userInGroup.getUserId());
			if (user != null) {
				usersMap.put(createIdentityKey(user.getSid()), user);
			}
		}
		
		for (int i = 0; i < cssUsers.length; i++) {
			String cssUserIdentity = cssUsers[i];
			HspUser user = (HspUser) usersMap.remove(createIdentityKey(cssUserIdentity));
			if (user == null) {
				return false;
			}
		}
		
		return usersMap.isEmpty();
	}
	
	/**
	 * Every map in this class is keyed through this method, so users, groups and members are all
	 * normalized the same way.
	 */
	private String createIdentityKey(String identity) {
		return HspUserProvisioningSynchronizerHelper.createIdentityKey(identity, caseSensitiveIdentities);
	}

	/**
	 * Builds the child list from the CSS member identities. Members with role -1 are skipped, and
	 * members missing from originalUserIdentities are logged and skipped, so the list holds only
	 * Planning user ids. A null array leaves the children unchanged, while an empty array clears
	 * them.
	 */
	private void setGroupUsers(HspGroup group, String[] cssUsers) {
		if (cssUsers != null) {
			// create list of group child ids; must reference new user ids in Planning database 
			Vector userIds = new Vector();
			for (int i = 0; i < cssUsers.length; i++) {
				String[] rolesList = syncFacilitator.getUserRolesList(cssUsers[i], appName);
				int newRole = HspSynchronizationFacilitator.getUserType( rolesList );
				
				
				if ( newRole == -1 ) {
					continue; // user doesn't have planning roles; ignore
				}
				
				if (hasPlanningRole(cssUsers[i])) {
					String identityKey = createIdentityKey(cssUsers[i]);
					HspUser user = (HspUser) originalUserIdentities.get( identityKey );
					if (user == null) { // user must have already been removed from css
						logger.finer("Ignoring group assignment for the following identity as the user no longer exists in the provider:   {0}", cssUsers[i]);
					} else {
						userIds.add( new Integer(user.getId()) );
					}
				}
			}
			
			group.setChildren( userIds );
		}
		
	}
	
	/**
	 * The sid and name come from the CSS node, and the children come from setGroupUsers.
	 */
	private HspGroup createGroup( CSSNodeIF cssGroup, String[] cssUsersInGroup ) {
		HspGroup group = new HspGroup();
		group.setSid(cssGroup.getIdentity());
		group.setObjectName(cssGroup.getName());
		
		setGroupUsers( group, cssUsersInGroup );
		
		return group;
	}

	private HspUser getUser( CSSNodeIF cssUserIF ) {
		HspUser user = hspSecDB.getUser( cssUserIF.getIdentity() );
		return user;
	}
	
	/**
	 * Verify that a user or group has the required attributes for adding (i.e. sid and name).
	 * @param userOrGroup  user or group object to verify
	 * @return  true if valid; false if invalid
	 */
	private boolean isValidUserOrGroupForAdd( HspUserOrGroup userOrGroup ) {
		// An empty string counts as missing for both the sid and the name.
		if ( userOrGroup != null 
				&& userOrGroup.getSid() != null && userOrGroup.getSid().length() > 0
				&& userOrGroup.getName() != null && userOrGroup.getName().length() > 0
		) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds the text for log messages about skipped records.
	 */
	private String getUserOrGroupProperties(HspUserOrGroup userOrGroup) {
		if (userOrGroup == null) {
			return "Null object";
		}
		
		return " Name: " + userOrGroup.getName() + ", Sid: " + userOrGroup.getSid() + ", Id: " + userOrGroup.getId();
	}
	
	/**
	 * Rebuilds the map from the database on each call. It runs at the start of the group phase,
	 * after the users have been persisted.
	 */
	private void refreshHspUserIdentities() {
		originalUserIdentities.clear();
		List users = hspSecDB.getUsers(sessionId);
        for( int i=0; i < users.size(); i++ ) {
        	HspUser user = (HspUser)users.get(i);
        	originalUserIdentities.put( createIdentityKey(user.getSid()), user);
        }        
	}
	
	private void refreshHspGroupIdentities() {
		List groups = hspSecDB.getGroups(sessionId);
        for( int i=0; i < groups.size(); i++ ) {
        	HspGroup group = (HspGroup)groups.get(i);
        	originalGroupIdentities.put( createIdentityKey(group.getSid()), group);
        }        
	}
	
	/**
	 * Returns, through the helper, the errors collected during the last synchronize call.
	 */
	public List getErrors() {
		return HspUserProvisioningSynchronizerHelper.getErrors(errors);
	}
	
	/**
	 * A null node gives false, and otherwise the result depends on the node's identity.
	 */
	private boolean hasPlanningRole( CSSNodeIF cssNode ) {
		boolean hasRole = false;
		
		if (cssNode != null) {
			hasRole = hasPlanningRole(cssNode.getIdentity());
		}
		
		return hasRole;
	}
	
	
	/**
	 * An identity has a Planning role when its CSS role list maps to a user type other than -1.
	 * Each call queries CSS again.
	 */
	private boolean hasPlanningRole( String identity ) {
		boolean hasRole = false;
		
		if (identity != null) {
			String[] rolesList = syncFacilitator.getUserRolesList(identity, appName);
			
			int newRole = HspSynchronizationFacilitator.getUserType(rolesList);
			
			if ( newRole != -1 ) {
				
				hasRole = true;
			}
		}
		
		return hasRole;
	}
	
	
}
