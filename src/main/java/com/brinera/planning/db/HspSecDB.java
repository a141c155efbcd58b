/*
 * Declares the security data-access contract: users, groups and membership; access-control entries
 * on cached objects and their create, update, delete and copy; access checks; role tests; and
 * identity migration and synchronisation. It extends HspDB and holds only signatures. Access
 * queries name the user as an id or an HspUser and the target as a CachedObject, an object id, a
 * folder or a member name. Many single-object lookups take no session id, while writes and list
 * queries take one as their last argument.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.actions.HspActionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public interface HspSecDB extends HspDB {
	public Vector<HspGroup> getGroups(int sessionID);

	public Vector<HspUser> getUsers(int sessionID);

	public Vector<HspUserInGroup> getUsersInGroup(int groupID, int sessionID);

	boolean isUserInGroup(int userID, int groupID);

	public HspUser getUser(int userID);

	/**
	 * Overloaded on an int id versus a String sid; lookup by name goes through
	 * getUserOrGroupByName instead.
	 */
	public HspUserOrGroup getUserOrGroup(int usersgroupsID);

	HspUserOrGroup getUserOrGroup(String sid);

	public HspUserOrGroup getUserOrGroupByName(String name);

	/**
	 * The String argument here is a sid; getUserWithName is the lookup by name.
	 */
	public HspUser getUser(String userSid);

	public HspUser getUserWithName(String name);

	public HspGroup getGroup(String name);

	public HspGroup getGroup(int id);

	public HspGroup getGroupByIdentity(String identity);

	public HspUser getApplicationOwner();

	public String getUserName(int userID, int sessionID);

	public int getUserId(String name);

	public int getUserType(int userID);

	public int getUserType(String name);

	public boolean hasWriteAccess(CachedObject object, int sessionID);

	public Vector<HspUser> getAdminUsers(int sessionID);

	/**
	 * Takes an array of objects and an int flags value, and returns one boolean for the whole
	 * array, not one per object.
	 */
	boolean getAccessToObjects(int userID, CachedObject[] objects, int flags, int sessionID);

	boolean getAccessToObjects(HspUser user, CachedObject[] objects, int flags, int sessionID);

	Vector<HspUser> getUsersWithAccess(CachedObject object, int flags, int sessionID);

	Vector<HspUser> getUsersWithAccessToObjects(CachedObject[] objects, int flags, int sessionID);

	HspAccessControl getAccessControl(int objectId, int userId);

	Vector<HspAccessControl> getAccessControlsForObject(int id);

	/**
	 * getAccess is overloaded for an HspUser, an HspGroup and a user id, and each form returns an
	 * int.
	 */
	int getAccess(HspUser user, CachedObject object);

	public int getAccess(HspGroup group, CachedObject object);

	public int getAccess(int userID, CachedObject object);

	public int getAccessIgnoringRole(HspUser user, CachedObject object);

	HspAccessControl getAccessOrigin(HspUserOrGroup userOrGroup, CachedObject object);

	List<HspAccessControl> getAccessControlsForUser(int userID);

	void addAccessControl(HspAccessControl hspAccessControl, int sessionID) throws Exception;

	void addAccessControls(HspAccessControl[] hspAccessControls, int sessionID) throws Exception;

	void addAccessControl(HspAccessControl hspAccessControl, HspActionSet actionSet, int sessionID) throws Exception;

	void updateAccessControl(HspAccessControl hspAccessControl, int sessionID) throws Exception;

	void updateAccessControls(HspAccessControl[] hspAccessControls, int sessionID) throws Exception;

	public void deleteAccessControl(HspAccessControl hspAccessControl, int sessionID) throws Exception;

	public void deleteAccessControl(HspAccessControl hspAccessControl, HspActionSet actionSet, int sessionID) throws Exception;

	public void deleteAccessControls(HspAccessControl[] accessControls, int sessionID) throws Exception;

	public void copyAccessControls(int sourceObject, int destObject, HspActionSet actionSet, int sessionID) throws Exception;

	HspUser createUser(String source, int sessionID) throws Exception;

	HspGroup createGroup(String source, int sessionID) throws Exception;

	HspUser createUserBySid(String sid, int sessionID) throws Exception;

	/**
	 * The only create method with no session id.
	 */
	HspGroup createGroupBySid(String sid) throws Exception;

	void addUser(HspUser user, String password, int sessionID) throws Exception;

	/**
	 * The four-argument saveUser adds the forSave flag that the three-argument form lacks.
	 */
	void saveUser(HspUser user, String password, int sessionID, boolean forSave) throws Exception;

	void saveUser(HspUser user, String password, int sessionID) throws Exception;

	void updateUser(HspUser user, boolean forceSave, int sessionID) throws Exception, HspCheckOutFormException;

	void deleteUser(HspUser user, int sessionID) throws Exception;

	void addGroup(HspGroup group, int sessionID) throws Exception;

	void updateGroup(HspGroup group, int sessionID) throws Exception;

	/**
	 * Adds updateGroupBindings to the two-argument updateGroup.
	 */
	void updateGroup(HspGroup group, int sessionID, boolean updateGroupBindings) throws Exception;

	void deleteGroup(HspGroup group, int sessionID) throws Exception;

	Vector<HspGroupOfUser> getGroupsUserIsIn(int userID, int sessionID);
	
	/**
	 * Declares throws Exception, whereas getUserName(int, int) declares no checked exception.
	 */
	String getUserName(String sid,int sessionID) throws Exception;

	String getUserFullName(String sid,int sessionID);
	
	String getUserSid(String name, int sessionID) throws Exception;

	public Vector<HspAccessControl> getHspAccessControl(int userId, String usedIn);

	public Vector<HspAccessControl> getAllAccessControl();
		
	/**
	 * Import-specific add and delete of access controls, declared apart from addAccessControls and
	 * deleteAccessControls.
	 */
	void addAccessControlsFromImportSec(HspAccessControl[] accessControls, int sessionID) throws Exception;

	void deleteAccessControlsFromImportSec(HspAccessControl[] accessControls, int sessionID) throws Exception;

	public ArrayList<Vector<String>> createSecurityFiltersEx(int sessionID, Vector InUsers, boolean bValidateOnly);

	public boolean hasAccess(String memberName, int userId, int accessType);
	
	/**
	 * Declared both with and without a session id.
	 */
	public void migrateIdentities(int sessionID) throws Exception;
	public void migrateIdentities() throws Exception;

	Vector getCSSUsers(int sessionID);

	Vector getCSSGroups(int sessionID);

	String[] getUserGroupIdentities(int sessionID);

	void syncUserOrGroupWithIdentity(String identity, int sessionID) throws Exception;

	boolean hasAccess(HspFolder folder, int userid, int accessMode);
	/**
	 * All three parameters are ints, in the order objectId, userid, accessMode, so swapped
	 * arguments still compile.
	 */
	boolean hasAccess(int objectId, int userid, int accessMode);

	public boolean isLCMAdministrator(int userId, int sessionId);
	public boolean isApprovalsAdministrator(int userId, int sessionId);
	public boolean isApprovalsOwnershipAssigner(int userId, int sessionId);
	public boolean isApprovalsProcessDesigner(int userId, int sessionId);
	public boolean isApprovalsSupervisor(int userId, int sessionId);
	public boolean isTaskListAccessManager(int userId, int sessionId);

	public boolean isAdHocUser(int userId, int sessionId);
	public boolean isSmartSliceCreator(int userId, int sessionId);
	public boolean isAdHocReadOnlyUser(int userId, int sessionId);
	
	/**
	 * Form access checks take the form and a user id named id, with no session id.
	 */
	boolean userHasFormAccess(HspForm form, int id);

	boolean userHasCompositeFormAccess(HspCompositeForm form, int id);

	boolean hasCopyDPAccess(int userId, int sessionID);

}
