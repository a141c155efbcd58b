/*
 * Brings one user's Planning security record and group memberships into line with the CSS
 * directory when that user logs on. syncAtLogon clears the staged changes and errors, checks the
 * CSS version, then calls synchronizeUser. synchronizeUser reads the stored user, asks the
 * facilitator whether the user is provisioned for the application, and stages the user as new,
 * modified, renamed or unneeded; persistUserChanges then writes those changes. Next it compares
 * the CSS group list with the Planning groups that hold the user, and persistGroupChanges writes
 * the staged group creations and membership edits. A failure on one record goes into the shared
 * errors list and the run goes on.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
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
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HspLogonSynchronizer {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  private HspSynchronizationFacilitator syncFacilitator;
  private final HspJS hspJS;
  private final int sessionId;
  private final HspSecDB hspSecDB;
  /**
   * Holds exceptions from the persistence and group steps. synchronizeUser returns true only when
   * this list is empty.
   */
  private final List errors = new ArrayList();
  private final String appName;

  /**
   * Staging collections, filled while comparing and emptied by persistUserChanges or
   * persistGroupChanges after each write pass. They are instance state, so they are shared by
   * every call on the same synchronizer.
   */
  private final Collection newUsers = new ArrayList();
  private final Collection modifiedUsers = new ArrayList();
  private final Collection unneededUsers = new ArrayList();
  /**
   * Holds clones whose stored name differs from the CSS login name. They are written with
   * updateUser after the additions.
   */
  private final Collection originalUsers = new ArrayList();

  private final Collection newGroups = new ArrayList();
  private final Collection modifiedGroups = new ArrayList();
  private final Collection unneededGroups = new ArrayList();

  /**
   * Set by the latest synchronizeUser for a provisioned user. getHubRole(HspUser) reuses it, so it
   * stays null until such a call has run.
   */
  private String[] rolesList = null;
  private String[] cssGroupsList = null;
  private boolean isUserProvisioned = false;

  /**
   * Decides whether group identity keys keep their case. It comes from the
   * IDENTITY_IS_CASESENSITIVE application property, with false passed as the default.
   */
  private boolean caseSensitiveIdentities;

  public HspLogonSynchronizer(HspJS hspJS,
                              HspSynchronizationFacilitator syncFacilitator,
                              int sessionId) {
    this.syncFacilitator = syncFacilitator;
    this.hspJS = hspJS;
    this.sessionId = sessionId;
    hspSecDB = this.hspJS.getSecDB(sessionId);

    appName = hspJS.getUserProvisoningApplicationName();
    caseSensitiveIdentities = HspUtils.getBooleanFromString(hspJS.getAppProperty("IDENTITY_IS_CASESENSITIVE"), false);
  }

  /**
   * Clears staged changes and errors first, so leftovers from an earlier call on this instance are
   * never persisted. The CSS version is checked before any Planning data is read, and its
   * exception propagates.
   */
  public void syncAtLogon( CSSUserIF user ) throws Exception {

    if (user == null) {
      throw new IllegalArgumentException("User argument was null.");
    }

    clearCollections();
    clearErrors();

    HspUserProvisioningSynchronizerHelper.verifyCSSVersion(hspJS);

    synchronizeUser(user);
  }

  /**
   * Runs in two stages, users and then groups, and returns true when no errors were recorded. The
   * user changes are persisted before the group stage because setGroupUsers looks members up in
   * hspSecDB, so a newly created user must already be stored to be found.
   */
  public boolean synchronizeUser(CSSUserIF cssUser) throws Exception{
    HspUser user = null;

    if( cssUser == null ) {
      throw new IllegalArgumentException("User was null.");
    }

    long time1 = 0;

    if(cssUser != null){
      user = hspSecDB.getUser(cssUser.getIdentity());

      try{
        // Only CSSIllegalArgumentException is caught here, and it is rethrown. Any exception from
        // this block therefore leaves the method before anything is persisted.
        isUserProvisioned = syncFacilitator.isUserProvisioned(appName, cssUser);

        if(isUserProvisioned){
          time1 = System.currentTimeMillis();

          rolesList = cssUser.getRolesList(cssUser.getPrincipal(), appName, true);

          long time2 = System.currentTimeMillis();
          logger.finer("Fetching roles list for user took  time: Total: " + ( time2 - time1 ));

          // The result is null when the CSS roles map to no Planning role (getUserType returns
          // -1). The group stage then skips the membership comparison for this user.
          user = saveUserIntoPlanning(cssUser, user, rolesList, appName );
          logger.finer("Saved the user {0} to Planning", user);

        } else if( user != null && !user.isApplicationOwner() ) {
            unneededUsers.add(user);
          }
      }catch(CSSIllegalArgumentException e){
        throw e;
      }
    }

    persistUserChanges();

    long time3 = System.currentTimeMillis();

    try {
      // Reset here so that a non-provisioned user leaves the list null and the CSS group loop is
      // skipped. Every membership found in Planning is then removed below. For example, an owner
      // who is not provisioned and sits in groups A and B is taken out of both.
      cssGroupsList = null;
      //process the groups the user is assigned to in CSS
      if (isUserProvisioned) {
        logger.finer("Before calling getGroupsList for user from CSS");
        cssGroupsList = cssUser.getGroupsList(cssUser.getPrincipal(), appName, true);
        logger.finer("After getGroupsList call returned from CAS with groupsList   {0}", cssGroupsList);
      }

      long time4 = System.currentTimeMillis();
      logger.finer("Fetching groups list for user took  time: Total:   {0}", ( time4 - time3) );

      Map originalGroupsWithUser = null;

      // Maps the identity key of each group SID to the Planning group that currently contains this
      // user.
      if( user != null )
      {
        Vector groupsOfUser = hspSecDB.getGroupsUserIsIn(user.getId(), sessionId);
        if(groupsOfUser != null) {
            originalGroupsWithUser = getGroupsUserIsInPlanning(groupsOfUser);
        }
      }

      if(cssGroupsList != null && user != null){

        List groups = hspSecDB.getGroups(sessionId);

        // Indexes all Planning groups by identity key, so a CSS group that exists without this
        // user can be found.
        Map originalGroups = new HashMap();
        for( int i = 0; i < groups.size(); i++ ) {
          HspGroup group = (HspGroup)groups.get(i);
          originalGroups.put(createIdentityKey(group.getSid()), group);
        }

        for( int j = 0; j < cssGroupsList.length; j++ )
        {
          String cssGroupIdentity = cssGroupsList[j];
          CSSGroupIF cssGroup = null;
          logger.finer("Retrieving CSSGroupIF by identity:   {0}", cssGroupIdentity);

          long time5 = System.currentTimeMillis();
          if( cssGroupIdentity != null )
          {
            cssGroup = syncFacilitator.getGroupByIdentity(cssUser.getPrincipal(), cssGroupIdentity);
          }
          long time6 = System.currentTimeMillis();

          logger.finer("Retrieved CSSGroupIF \" {0} \", elapsed time: {1}" , cssGroup, ( time6 - time5 ));

          // Uses the same key normalisation as getGroupsUserIsInPlanning, so one SID written in a
          // different case still matches when identities are not case-sensitive.
          String groupIdentityKey = createIdentityKey(cssGroupIdentity);

          // Three cases. If the group already contains the user, its map entry is removed and
          // nothing else changes. If the group exists without the user, a clone is renamed from
          // CSS and the user is added. If the group is absent, it is created with this user as its
          // only member. Example: CSS lists G1 and G2, Planning has the user in G1 and G3, and G2
          // exists. G1 is left alone, G2 gains the user, and G3 stays in the map and loses the
          // user below.
          if( originalGroupsWithUser.remove(groupIdentityKey) == null ) {
            HspGroup group = (HspGroup) originalGroups.remove(groupIdentityKey);
            if (group == null) { //new group from css, create in Planning
                group = createGroup(cssGroup, new CSSUserIF[]{cssUser});
                newGroups.add(group);
              } else {
                // Edits a clone rather than the object returned by hspSecDB, as the user path
                // does.
                group = (HspGroup)group.cloneForUpdate();
                if (cssGroup.getName() != null) {
                  group.setObjectName(cssGroup.getName());
                }
                addUserToGroup(group, user);
                modifiedGroups.add(group);
              }
          }
        }
      }

      // Each entry left over is a group that holds the user in Planning but is not in the user's
      // CSS list.
      if (originalGroupsWithUser != null) {
          for (Iterator it2 = originalGroupsWithUser.entrySet().iterator();it2.hasNext();) {
              Map.Entry entry = (Map.Entry)it2.next();
              HspGroup group = (HspGroup) entry.getValue();
              group = (HspGroup) group.cloneForUpdate();
              removeUserFromGroup(group, user);
              modifiedGroups.add(group);
            }
        }

      persistGroupChanges();
    } catch (CSSIllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
      errors.add(e);
    }

    long timeFinish = System.currentTimeMillis();
    logger.finer("User synchronization of 1 user elapsed time: {0}, Users: {1}, Groups: {2}." , ( timeFinish - time1 ),( time3 - time1 ),( timeFinish - time3 ) );
    return errors.isEmpty();
  }

  /**
   * Any exception is logged at finer level and reported as not provisioned.
   */
  public boolean isUserProvisioned(CSSUserIF cssUser) {
    boolean provisioned = false;
    try {
      provisioned = syncFacilitator.isUserProvisioned(appName, cssUser);
    } catch (Exception e) {
      logger.finer("Can not get provisioned user   {0}", cssUser.getLoginName());
    }
    return provisioned;
  }

  /**
   * For an existing user, each kind of difference is handled in turn: a lost role, a role change,
   * a hub-role change, then a name change. A new user is built by createUser. The result is null
   * whenever the user ends up with no Planning role.
   */
  private HspUser saveUserIntoPlanning(CSSUserIF cssUser, HspUser user,
                                       String[] rolesList, String appName)
                                       throws Exception {
    logger.finer("Entering method saveUserIntoPlanning");

    if( cssUser == null ) {
      throw new IllegalArgumentException("cssUser argument null.");
    }

    if( user != null ) {
      int newRole = HspSynchronizationFacilitator.getUserType(rolesList);
      logger.finer("User role is:" + newRole);
      // The role value -1 means no Planning role, so a user who is not an application owner is
      // queued for deletion and null is returned.
      if( newRole == -1 && !user.isApplicationOwner() ) {
        // User not in planning...
        unneededUsers.add(user);
        return null;
      }

      // Example: the stored role is 2 and CSS yields 3, so a clone with role 3 is queued as
      // modified. An application owner's role is never changed, but that owner's hub roles can
      // still be updated below.
      if( newRole != user.getActualUserRole() && !user.isApplicationOwner() ) {
        user = (HspUser)user.cloneForUpdate();
        modifiedUsers.add(user);
        user.setUserRole(newRole);
        if (cssUser.getLoginName() != null) {
          user.setObjectName(cssUser.getLoginName());
        }
      }

      int newHubRoles = syncFacilitator.getHubRoles(cssUser, rolesList);
      logger.finer("Hub Roles for user is:" + newHubRoles);
      if( newHubRoles != user.getHubRoles() ) {
        // Clones only when the current object is read-only. If the role branch already cloned the
        // user, that same clone takes the hub roles and is not queued twice.
        if( user.isReadOnly() ) {
          user = (HspUser)user.cloneForUpdate();
          if (cssUser.getLoginName() != null) {
            user.setObjectName(cssUser.getLoginName());
          }
          modifiedUsers.add(user);
        }
        user.setHubRoles(newHubRoles);
      }

      if( user.getName() == null ) {
        // Thrown outside any recording catch, so it leaves synchronizeUser before persistence.
        throw new RuntimeException("User name null.");
      }

      if( cssUser.getLoginName() != null &&
          !user.getName().trim().equals(cssUser.getLoginName().trim()) ) {
        // The clone taken here carries any role and hub-role changes made above, and it is queued
        // separately in originalUsers.
        user = (HspUser)user.cloneForUpdate();
        user.setObjectName(cssUser.getLoginName());
        originalUsers.add(user);
      }
    } else {
      user = createUser(cssUser, rolesList);
      if( user != null ) {
        newUsers.add(user);
      }
    }

    logger.finer("Exiting method saveUserIntoPlanning");
    return user;
  }

  /**
   * Returns null when the roles map to -1, and no user is then added.
   */
  private HspUser createUser(CSSUserIF cssUser, String[] rolesList) throws CSSException {
    HspUser user = null;
    int roleId = HspSynchronizationFacilitator.getUserType(rolesList);
    if( roleId != -1 ) {
      user = new HspUser();
      user.setSid(cssUser.getIdentity());
      user.setObjectName(cssUser.getLoginName());
      user.setUserRole(HspSynchronizationFacilitator.getUserType(rolesList));
      user.setHubRoles(syncFacilitator.getHubRoles(cssUser, rolesList));
    }
    return user;
  }

  /**
   * Uses the roles list cached by the last synchronizeUser for a provisioned user.
   */
  public int getHubRole(HspUser user) {
      int hubRole = 0;
      if( rolesList == null ) {
        hubRole = getHubRole(user, null);
      } else {
        hubRole = getHubRole(user, rolesList);
      }

      return hubRole;
    }

  /**
   * Returns 0 when the CSS user is unknown, or when a CSSException is logged.
   */
  public int getHubRole(HspUser user, String[] rolesList) {
    int hubRole = 0;

    if (user == null) {
      throw new IllegalArgumentException("user can not be null");
    }

    CSSUserIF cssUser = null;
    try {
      cssUser = syncFacilitator.getUserByIdentity(user.getSid());
      if( cssUser == null ) {
        logger.finer("Unknown CSS user " + user.getSid());
      } else {
        hubRole = syncFacilitator.getHubRoles(cssUser, rolesList);
      }
    }catch(CSSException e){
      HspLogger.LogException(e);
    }

    return hubRole;
  }

  /**
   * Writes deletions, then role and hub updates, then additions, then renames, and each record's
   * failure is recorded while the loop goes on. Essbase is then synced with the new, modified and
   * unneeded users; the renamed users are not passed to that sync.
   */
  private void persistUserChanges() throws Exception {
    logger.finer("Entering method persistUserChanges()");

    for (Iterator it = unneededUsers.iterator(); it.hasNext();) {
      HspUser user = (HspUser)it.next();
      // Checks the owner again, so an owner never reaches deleteUser.
      if( !user.isApplicationOwner() ) {
        try {
          logger.finer("Removing planning user:   {0}", user.getName() + ", " + user.getSid());
          hspSecDB.deleteUser(user, sessionId);
        } catch (Exception e) {
          HspUserProvisioningSynchronizerHelper.addError(e, errors);
        }
      } else {
        logger.finer("Skipping delete of application owner:   {0}", user);
      }
    }

    for( Iterator it = modifiedUsers.iterator(); it.hasNext(); ) {
      try {
        HspUser user = (HspUser)it.next();
        logger.finer("Updating user in planning: {0},  {1}", user.getName() , user.getSid());
        hspSecDB.updateUser(user, true, sessionId);
      } catch (Exception e) {
        e.printStackTrace();
        HspUserProvisioningSynchronizerHelper.addError(e, errors);
      }
    }

    for( Iterator it = newUsers.iterator(); it.hasNext(); ) {
      try {
        HspUser user = (HspUser)it.next();
        logger.finer("Adding user to planning: {0}, {1}", user.getName(), user.getSid());
        // A user without a non-empty SID and name is logged and skipped, not reported as an error.
        if(isValidUserOrGroupForAdd(user)) {
            hspSecDB.addUser(user, null, sessionId);
        }else {
            logger.finer("Invalid user specified for add, skipping:   {0}", getUserOrGroupProperties(user));
        }
      } catch (Exception e) {
        HspUserProvisioningSynchronizerHelper.addError(e, errors);
      }
    }

    for( Iterator it = originalUsers.iterator(); it.hasNext(); ) {
      try {
        HspUser user = (HspUser)it.next();
        logger.finer("Updating user in planning:{0}, {1}", user.getName(), user.getSid());
        hspSecDB.updateUser(user, true, sessionId);
      } catch (Exception e) {
        e.printStackTrace();
        HspUserProvisioningSynchronizerHelper.addError(e, errors);
      }
    }

    if( newUsers.size() > 0 ) {
      // new Vector copies the collection, so the clear calls below do not empty what was passed.
      hspJS.syncEssbaseWithHSS(new Vector(newUsers));
    }

    if( modifiedUsers.size() > 0 ) {
      hspJS.syncEssbaseWithHSS(new Vector(modifiedUsers));
    }

    if( unneededUsers.size() > 0 ) {
      hspJS.syncEssbaseWithHSS(new Vector(unneededUsers));
    }

    newUsers.clear();
    modifiedUsers.clear();
    unneededUsers.clear();
    originalUsers.clear();

    logger.finer("Exiting method persistUserChanges()");
  }

  /**
   * Members are the given CSS users as found in Planning. Any user that is not found is recorded
   * as an error and left out.
   */
  private HspGroup createGroup(CSSGroupIF cssGroup, CSSUserIF[] cssUsersInGroup) {
    HspGroup group = new HspGroup();
    group.setSid(cssGroup.getIdentity());
    group.setObjectName(cssGroup.getName());
    setGroupUsers(group, cssUsersInGroup);
    return group;
  }

  /**
   * setChildren replaces the whole membership, so the full id list is rebuilt from the stored
   * rows. Any existing entry for the user is dropped and the user is appended once. Example:
   * stored [5,7] with user 7 gives [5,7]; with user 9 it gives [5,7,9].
   */
  private void addUserToGroup(HspGroup group, HspUser user) {
    Vector currentUsers = hspSecDB.getUsersInGroup(group.getId(),
                                                   sessionId);
    Vector userIds = new Vector(currentUsers == null ? 1 : currentUsers.size() + 1);

    if (currentUsers != null) {
      for (int i = 0; i < currentUsers.size(); i++) {
        HspUserInGroup userInGroup = (HspUserInGroup)currentUsers.get(i);
        if (userInGroup.getUserId() != user.getId()) {
          userIds.add(new Integer(userInGroup.getUserId()));
        }
      }
    }

    userIds.add(new Integer(user.getId()));
    group.setChildren(userIds);

    if(HspLogger.getDebug()) {
      logger.finer("Adding user {0} to group {1}." , user ,group);
    }
  }

  /**
   * Rebuilds the stored member ids without this user. Example: [5,7] with user 7 removed gives
   * [5].
   */
  private void removeUserFromGroup(HspGroup group, HspUser user) {
    Vector currentUsers = hspSecDB.getUsersInGroup(group.getId(),
                                                   sessionId);
    Vector userIds = new Vector(currentUsers == null ? 1 : currentUsers.size() + 1);

    if ( currentUsers != null) {
      for (int i = 0; i < currentUsers.size(); i++) {
        HspUserInGroup userInGroup = (HspUserInGroup)currentUsers.get(i);
        if (userInGroup.getUserId() != user.getId()) {
          userIds.add(new Integer(userInGroup.getUserId()));
        }
      }
    }

    group.setChildren(userIds);

    if(HspLogger.getDebug()) {
      logger.finer("Removing user {0} from group {1}." , user,group);
    }
  }

  /**
   * A null array leaves the group's children untouched.
   */
  private void setGroupUsers(HspGroup group, CSSUserIF[] cssUsers) {
    if (cssUsers != null) {
        Vector userIds = new Vector();
        for (int i = 0; i < cssUsers.length; i++) {
            HspUser user = getUser(cssUsers[i]);
            if (user == null) {
                HspUserProvisioningSynchronizerHelper.addError(new IllegalStateException("Unable to add user " + cssUsers[i].getLoginName() + " to group " + group.getName() + " as the user does not exist in Hyperion Planning."), errors);
            } else {
                userIds.add(new Integer(user.getId()));
            }
        }
        group.setChildren(userIds);
    }
  }

  private HspUser getUser(CSSUserIF cssUserIF) {
    HspUser user = hspSecDB.getUser(cssUserIF.getIdentity());
    return user;
  }


  /**
   * Writes deletions, updates and additions in that order, recording each failure and going on. A
   * group without a non-empty SID and name is logged and skipped.
   */
  private void persistGroupChanges() throws Exception {
    logger.finer("Entering method persistGroupChanges()");

    for( Iterator it = unneededGroups.iterator(); it.hasNext(); ) {
      try {
        HspGroup group = (HspGroup)it.next();
        logger.finer("\t\tRemoving planning group: {0}, {1}", group.getName(), group.getSid());
        hspSecDB.deleteGroup(group,sessionId);
      } catch (Exception e) {
        HspUserProvisioningSynchronizerHelper.addError(e, errors);
      }
    }

    for( Iterator it = modifiedGroups.iterator(); it.hasNext(); ) {
      try {
        HspGroup group = (HspGroup)it.next();
        logger.finer("\t\tUpdating group in planning: {0}, {1}", group.getName(), group.getSid());
        hspSecDB.updateGroup(group, sessionId);
      } catch (Exception e) {
        HspUserProvisioningSynchronizerHelper.addError(e, errors);
      }
    }

    for( Iterator it = newGroups.iterator(); it.hasNext(); ) {
      try {
        HspGroup group = (HspGroup)it.next();
        logger.finer("\t\tAdding cssGroup to planning:{0},{1}: {2}" , group.getName() , group.getSid() , HspUtils.toString(group.getChildren()));
        if(isValidUserOrGroupForAdd(group)) {
            //Add it to planning
            hspSecDB.addGroup(group,sessionId);
        }else {
            logger.finer("Invalid group specified for add, skipping:   {0}", getUserOrGroupProperties(group));
        }
      } catch (Exception e) {
        HspUserProvisioningSynchronizerHelper.addError(e, errors);
      }
    }

    newGroups.clear();
    modifiedGroups.clear();
    unneededGroups.clear();

    logger.finer("Exiting method persistGroupChanges()");
  }

  /**
   * Matches by raw SID through HspUtils.equals, not by the normalised identity key.
   */
  private boolean containsGroup(Collection groups, HspGroup group) {
    if( group == null ) {
      return false;
    }

    for( Iterator it = groups.iterator(); it.hasNext(); ) {
      HspGroup testGroup = (HspGroup)it.next();
      if( HspUtils.equals(testGroup.getSid(), group.getSid()) ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Resolves each group id through hspSecDB.getGroup and skips ids with no group. The result is
   * keyed by identity key, so a later group with the same key replaces an earlier one. Null input
   * gives an empty map.
   */
  public Map getGroupsUserIsInPlanning(Vector groupsOfUsers) {
    Vector groups = groupsOfUsers == null ? null : new Vector(groupsOfUsers.size());
    if (groupsOfUsers != null) {
        for (int i = 0; i < groupsOfUsers.size(); i++) {
            HspGroupOfUser groupOfUser = (HspGroupOfUser)groupsOfUsers.get(i);
            HspGroup group = hspSecDB.getGroup(groupOfUser.getGroupId());
            if(group != null){
              groups.add(group);
            }
        }
    }
    Map originalGroups = new HashMap();
    for( int i = 0; groups != null && i < groups.size(); i++ ) {
      HspGroup group = (HspGroup)groups.get(i);
      originalGroups.put(HspUserProvisioningSynchronizerHelper.createIdentityKey(group.getSid(),caseSensitiveIdentities), group);
    }
    return originalGroups;
  }

  public List getErrors(){
      return HspUserProvisioningSynchronizerHelper.getErrors(errors);
    }

  private void clearCollections(){
    newUsers.clear();
    modifiedUsers.clear();
    unneededUsers.clear();
    originalUsers.clear();

    newGroups.clear();
    modifiedGroups.clear();
    unneededGroups.clear();
  }

  private void clearErrors(){
      HspUserProvisioningSynchronizerHelper.clearErrors(errors);
    }

  /**
   * Sets the Provisioned users to the User_Role_Administrator in Hub
   * @param user HspUser
   * @param sessionId int
   * @throws Exception
   */
  public void setUserRoleAdministratorInHub(HspUser user, int sessionId) throws Exception {
      CSSPrincipalIF principal = (CSSPrincipalIF) hspJS.getUserPrincipal(sessionId);

      if(!(user.isApplicationOwner() || user.isPlanningAdministrator())){
          throw new IllegalArgumentException("User is not application owner or Planning administrator");
        }

      CSSUserIF cssUser = null;

      try {
        // Looks the user up with the principal of the sessionId passed in, not the constructor's
        // session. An unknown CSS user is only logged.
        cssUser = syncFacilitator.getUserByIdentity(principal, user.getSid());

        if( cssUser == null ) {
          logger.finer("Unknown CSS user   {0}", user.getSid());
        } else {
          try {
            syncFacilitator.setUserRoleAdministratorInHub(principal, cssUser.getIdentity(), appName);
          }catch (CSSException e) {
            // The outer catch logs this and passes it on to the caller.
            throw e;
          }
        }

      }catch(CSSException e){
        HspLogger.LogException(e);
        throw e;
      }
    }

  /**
   * True only for a non-null object with a non-empty SID and a non-empty name.
   */
  private boolean isValidUserOrGroupForAdd(HspUserOrGroup userOrGroup) {
    if(userOrGroup != null && userOrGroup.getSid() != null && userOrGroup.getSid().length() > 0 && userOrGroup.getName() != null && userOrGroup.getName().length() > 0) {
        return true;
      }
    return false;
  }

  private String getUserOrGroupProperties(HspUserOrGroup userOrGroup) {
    if(userOrGroup == null) {
        return "Null object";
      }
    return " Name: " + userOrGroup.getName() + ", Sid: " + userOrGroup.getSid() + ", Id: " + userOrGroup.getId();
  }

  /**
   * Builds the key used by both group maps in synchronizeUser, so their lookups agree.
   */
  private String createIdentityKey(String identity) {
    return HspUserProvisioningSynchronizerHelper.createIdentityKey(identity, caseSensitiveIdentities);
  }

}
