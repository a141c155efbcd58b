/*
 * Loads users, groups, group memberships and access-control entries through named SQL queries into
 * caches, and answers access questions from them. Effective access walks an object's own ACLs,
 * then those of the user's groups, then its parents, and is memoised per object and user until a
 * change event clears it. User, group and ACL writes are queued on an HspActionSet and run
 * together by doActions. Essbase security filters are built by walking each secured dimension's
 * member tree with a stack of inherited ACLs. initializeDB must run first, because it wires the
 * peer databases, builds the caches and registers the change listeners.
 */
package com.brinera.planning.db;

import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.DuplicateChildException;
import com.brinera.planning.DuplicateUserException;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspCubeRefreshInProgressException;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspSession;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidUsernameException;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseBrokenConnectionException;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspCubeNotCreatedException;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.security.HspACLHelper;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspFilter;
import com.brinera.planning.security.HspFltRowNode;
import com.brinera.planning.security.HspIdentityMigrator;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityCtx;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.security.HspSynchronizationFacilitator;
import com.brinera.planning.security.HspUserGroupSynchronizer;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserGroupBinding;
import com.brinera.planning.sql.HspUserInGroup;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.actions.HspAccessControlAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCheckOutFormAction;
import com.brinera.planning.sql.actions.HspGroupAction;
import com.brinera.planning.sql.actions.HspMRUAction;
import com.brinera.planning.sql.actions.HspPDFPrintOptionsAction;
import com.brinera.planning.sql.actions.HspPrefsAction;
import com.brinera.planning.sql.actions.HspTimestampAction;
import com.brinera.planning.sql.actions.HspUserAction;
import com.brinera.planning.sql.keydef.AccessControlObjectIdKeyDef;
import com.brinera.planning.sql.keydef.AccessControlObjectIdUserIdKeyDef;
import com.brinera.planning.sql.keydef.AccessControlUserIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.GroupIdentityKeyDef;
import com.brinera.planning.sql.keydef.HspUserNameKeyDef;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * One instance holds caches shared by all sessions. The sessionId parameters are used to find the
 * caller's principal or user, or to verify the session, and some methods ignore them, as getUsers
 * and getGroups do.
 */
public class HspSecDBImpl implements HspSecDB { 
	//Access Constants
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * These are the flag values the filter walk compares against the top of the context stack.
	 * Flag 6 covers a member and its children (getGroupACLs splits it into flags 0 and 5), flag 5
	 * covers the children only, and flag 0 covers the member alone.
	 */
	private static final int ACCESS_OF_ICHILDREN = 6;
	private static final int ACCESS_OF_CHILDREN = 5;	
	private static final int ACCESS_OF_MEMBER = 0;
	
	//Db Class Implementation
	public HspSecDBImpl(HspStateMgr p_hspStateMgr,HspSQL p_hspSQL,HspOLAP p_hspOLAP, boolean bUnicodeMode) {
		// The constructor only stores its collaborators. The peer databases, caches, security API
		// and listeners stay null until initializeDB runs, so a lookup made before then fails with
		// a NullPointerException.
		hspStateMgr = p_hspStateMgr;
		hspSQL = p_hspSQL;
		hspOLAP = p_hspOLAP;
		bUnicode = bUnicodeMode;
	}
	
	/**
	 * The order of steps matters. hspJS is set first because initCache reads application
	 * properties through it. The cache handlers wrap userCache, groupCache and accessControlCache,
	 * so they can only be created after initCache has built those caches.
	 */
	@Override
	public synchronized void initializeDB(HspJS js, int sessionId) {
		this.hspJS = js;
		hspDEDB = js.getDEDB(sessionId);
		hspPMDB = js.getPMDB(sessionId);
		hspHCDB = js.getHealthCheckDB(sessionId);
		hspAuditDB = js.getAuditDB(sessionId);
		securityAPI = js.getSecurityAPI();		
		hspFMDB = js.getFMDB(sessionId);
		hspFormFolderDB = js.getFormFolderDB(sessionId);
		hspRulesFolderDB = js.getRulesFolderDB(sessionId);
		//Cache related code goes into initCache()
		initCache();
		if (js!=null) {
			// This object listens for users, groups, forms, rules, configuration, memberships,
			// ACLs and user-group bindings, so that changeEventOccured can reset its derived
			// state. The separate handlers let the user, group and ACL caches react to the same
			// events.
			HspChangeEventNotifier changeEventNotifier = js.getChangeEventNotifier(sessionId);
			if (changeEventNotifier!=null) {
				changeEventNotifier.addChangeEventListener(this,HspUser.class);
				changeEventNotifier.addChangeEventListener(this,HspGroup.class);
				changeEventNotifier.addChangeEventListener(this,HspForm.class);
				changeEventNotifier.addChangeEventListener(this,HspCompositeForm.class);
				changeEventNotifier.addChangeEventListener(this,HspCalcMgrRule.class);
				changeEventNotifier.addChangeEventListener(this,HspCalcMgrFolder.class);
				changeEventNotifier.addChangeEventListener(this, HspSystemCfg.class);
				//userCache needs to invalidate itself
				changeEventNotifier.addChangeEventListener(new HspGCChangeEventHandler(userCache),HspUser.class);
				//groupCache needs to invalidate itself
				changeEventNotifier.addChangeEventListener(new HspGCChangeEventHandler(groupCache),HspGroup.class);
				changeEventNotifier.addChangeEventListener(this,HspGroupOfUser.class);
				// The ACL cache gets its own handler bound to the HspAccessControl class. This
				// object's listener for the same class clears derivedAccessCache, so both the raw
				// entries and the access derived from them are reset.
				changeEventNotifier.addChangeEventListener(new HspUCChangeEventHandler(accessControlCache,HspAccessControl.class),HspAccessControl.class);
				changeEventNotifier.addChangeEventListener(this,HspAccessControl.class);
				changeEventNotifier.addChangeEventListener(this,HspUserGroupBinding.class);
			}
		}
		internalSessionId = sessionId;
		// Here the security API must be the HspCSS implementation, since only that supplies the
		// synchronization facilitator; any other implementation makes this cast throw
		// ClassCastException. The synchronizer is bound to this call's session, and
		// syncUserOrGroupWithIdentity uses it later.
		HspSynchronizationFacilitator syncFacilitator =((HspCSS)securityAPI).getSynchronizerFacilitator();
		userGroupSynchronizer = new HspUserGroupSynchronizer(js, syncFacilitator, internalSessionId);
		//File filters configuration properties
		String sMaxFilterSize = js.getAppProperty("SECURITY_FILTERS_MAX_LENGTH");
        // The maximum filter length is kept between 512 and 65536. A setting of 300 or 100000 is
        // replaced by 65536, while 1024 is kept. An absent setting leaves the field's 65536
        // default, which passes the range check.
        if (sMaxFilterSize!=null)
        	nMaxFilterSize = HspUtils.getIntegerFromString(sMaxFilterSize, 65536);
        if (nMaxFilterSize==0||nMaxFilterSize<512||nMaxFilterSize>65536)   
        	nMaxFilterSize = 65536;
        
        // This is the number of milliseconds createSecurityFiltersEx sleeps before handling each
        // user. An absent setting keeps 0, which skips the sleep.
        String sTIME_WAIT = js.getAppProperty("SECURITY_FILTERS_TIME_WAIT");
        if (sTIME_WAIT!=null) 
        	nTimeWait = HspUtils.getIntegerFromString(sTIME_WAIT, 0);
        secLogFolderName = js.getAppProperty("SECURITY_FILTERS_PATH");
	}
	
	//Cache specific code
	private synchronized void initCache() {
	
		//Determine whether user or group identities are case sensitive
		boolean caseSensitiveIdentities = HspUtils.getBooleanFromString(hspJS.getAppProperty("IDENTITY_IS_CASESENSITIVE"), false);
		// IDENTITY_IS_CASESENSITIVE defaults to false. The same flag drives the identity key of
		// both the user cache and the group cache, so identity lookups for users and groups follow
		// one case rule.
		groupIdentityKeyDef = new GroupIdentityKeyDef(caseSensitiveIdentities);
        // The user cache below is indexed by id and by identity, and the group cache by id, name
        // and identity. groupNameKeyDef is a field initialiser, so it is already set when
        // initCache runs. Both caches are filled by named SQL queries through JDBCCacheLoader.
        userIdentityKeyDef = new CachedObjectDefaultKeyDef(caseSensitiveIdentities);
		//Create a userCache keyed by id and identity
		userCache = new GenericCache<HspUser>(
			new JDBCCacheLoader(HspUser.class, "SQL_GET_USERS", hspSQL),
			this,//CachedObject
			new CachedObjectKeyDef[]{
				CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,	
				userIdentityKeyDef
			});
		
		//Create a groupCache keyed by id, name and identity
		groupCache = new GenericCache<HspGroup>(
			new JDBCCacheLoader(HspGroup.class, "SQL_GET_GROUPS", hspSQL),
			this,//CachedObject
			new CachedObjectKeyDef[]{
				CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY,
				groupNameKeyDef,
				groupIdentityKeyDef
			});

		//////////////////////////
		//accessControlCache
		//Keyed by object id + user id, by object id and by user id
		//////////////////////////
		JDBCCacheLoader accessControlLoader = new JDBCCacheLoader(HspAccessControl.class,"SQL_GET_ALL_ACCESS_CONTROL_LIST",hspSQL);
		// ACL entries are indexed three ways. getAccessControl finds one entry by object id and
		// user id, getAccessControlsForObject finds all entries of an object, and
		// getAccessControlsForUser finds all entries of a user or group. The two membership caches
		// below are read with a one-element string array holding a group id or a user id.
		accessControlCache = new HspUpdateableCache<HspAccessControl>(accessControlLoader,this,-1L,new CachedObjectKeyDef[]{
			AccessControlObjectIdUserIdKeyDef.ACCESS_CONTROL_OBJECT_ID_USER_ID_KEY,
			AccessControlObjectIdKeyDef.ACCESS_CONTROL_OBJECT_ID_KEY,
			AccessControlUserIdKeyDef.ACCESS_CONTROL_USER_ID_KEY
		});

		//////////////////////////
		//userInGroupCache
		//Creates a Key From The User Id In The Group Id
		//////////////////////////
		usersByGroupCache = new MultiPartCache<HspUserInGroup>(
			HspUserInGroup.class, "SQL_GET_USERS_IN_GROUP",	hspSQL,
			this,-1L);
		
		//////////////////////////
		//groupsWithUserCache
		//Creates a Key From The User Id 
		//////////////////////////
		groupsByUserCache = new MultiPartCache<HspGroupOfUser>(
			HspGroupOfUser.class, "SQL_GET_GROUPS_WITH_USER", hspSQL,
			this,-1L);
	}
	
	//Identity Migration
	@Override
	public void migrateIdentities() throws Exception {
		// This form uses the session captured by initializeDB, so it can run without a caller
		// session.
		this.migrateIdentities(this.internalSessionId);
	}
	
	@Override
	public void migrateIdentities(final int sessionId) throws Exception {
	    // When the security API supplies no migrator the call does nothing. Otherwise the migrator
	    // receives this database and performs the migration itself.
	    HspIdentityMigrator IdMigrator = this.securityAPI.getIdentityMigrator();
	    if (IdMigrator!=null)
	        IdMigrator.migrateIdentities(this,sessionId);
	}
	
	@Override
	public void syncUserOrGroupWithIdentity(String identity,int sessionId) throws Exception {
		// A null or empty identity is rejected before the synchronizer is called. Any failure of
		// the synchronizer is wrapped as MSG_SYNC_WITH_PROVISIONING_FAILED, with the original
		// exception as its cause.
		if (identity==null||identity.length()==0) {
			throw new HspRuntimeException(" user/group identity is null");
		}
		try {
			userGroupSynchronizer.syncUserOrGroup(identity,sessionId);
		}
		catch (Exception e) {
			throw new HspRuntimeException("MSG_SYNC_WITH_PROVISIONING_FAILED",e);
		}
	}
	
	@Override
	public Vector<HspUser> getUsers(int sessionId) {
		// Returns the whole cached user list; sessionId plays no part.
		return this.userCache.getUnfilteredCache();
	}
	
	@Override
	public Vector getCSSUsers(int sessionId) {
		// Asks the external directory for the users of two application ids: the fixed hub id and
		// the provisioning application name. Any failure is logged at fine level and gives null
		// instead of an exception, so callers must handle a null result. A missing session falls
		// into that catch too.
		Vector users = null;	    
		String appId = this.hspJS.getUserProvisoningApplicationName();
		String[] appIds = new String[2];
		appIds[0] = "HUB:1111";
		appIds[1] = appId;
		try {
			HspSession session = this.hspStateMgr.getSession(sessionId);
			CSSPrincipalIF principal = session.getPrincipal();
			users = this.securityAPI.getCSSUsers(principal, appIds);
		} catch (Exception e) {
			logger.fine(e);
		}
		return users;
	}
	
	@Override
	public Vector getCSSGroups(int sessionId) {
		// Works the same way as getCSSUsers but for groups: failures are logged and the method
		// returns null.
		Vector groups = null;	    
		String appId = this.hspJS.getUserProvisoningApplicationName();
		String[] appIds = new String[2];
		appIds[0] = "HUB:1111";
		appIds[1] = appId;
		try {
			HspSession session = this.hspStateMgr.getSession(sessionId);
			CSSPrincipalIF principal = session.getPrincipal();
			groups = this.securityAPI.getCSSGroups(principal, appIds);
		} catch (Exception e) {
			logger.fine(e);
		}
		return groups;
	}

	@Override
	public String[] getUserGroupIdentities(int sessionId) {
		// Concatenates user identities followed by group identities. With 3 users and 2 groups the
		// array has 5 slots, users at 0 to 2 and groups at 3 and 4. A null cache entry leaves its
		// slot null. With no users and no groups the result is null, not an empty array.
		String[] ids = null;
		Vector<HspUser> users = this.getUsers(sessionId);
		Vector<HspGroup> groups = this.getGroups(sessionId);
		int numUser = 0;
		int numGroup = 0;
		if (users!=null) numUser = users.size();
		if (groups!=null) numGroup = groups.size();
		if (numUser+numGroup>0) {
			ids = new String[numUser+numGroup];
			for (int i=0; i<numUser; i++) {
				HspUser user = users.elementAt(i);
				if (user!=null)
					ids[i] = user.getSid();
			}
			for (int i=0; i<numGroup; i++) {
				HspGroup group = groups.elementAt(i);
				if (group!=null)
					ids[numUser+i] = group.getSid();
			}
		}
		return ids;
	}
	
	@Override
	public Vector<HspGroup> getGroups(int sessionId) {
		return this.groupCache.getUnfilteredCache();
	}	

	@Override
	public HspUser getUser(int userId) {
		HspUser user = this.userCache.getObject(userId);
		return user;
	}
	
	@Override
	public HspUserOrGroup getUserOrGroup(int id) {
		// Users are searched before groups, so if a user and a group shared an id, the user would
		// be returned.
		HspUserOrGroup result = (HspUserOrGroup) this.userCache.getObject(id);
		if (result==null) result = (HspUserOrGroup) this.groupCache.getObject(id);
		return result;
	}
	
	@Override
	public HspUserOrGroup getUserOrGroup(String sid) {
	  // The string is looked up among users first. If no user matches, it is treated as a group
	  // identity and resolved through groupIdentityKeyDef.
	  HspUserOrGroup result = (HspUserOrGroup) this.userCache.getObject(sid);
      if (result==null)
    	  result = this.getGroupByIdentity(sid);
      return result;
	}
	
	@Override
	public HspUserOrGroup getUserOrGroupByName(String name) {
	  // Users are matched through the user-name key and groups through the group cache's plain
	  // string lookup. A user with the given name hides a group of the same name.
	  HspUserOrGroup result = (HspUserOrGroup) this.userCache.getObject(HspUserNameKeyDef.userNameKeyDef,HspUserNameKeyDef.userNameKeyDef.createKeyFromUserName(name));
      if (result==null)
    	  result = (HspUserOrGroup) this.groupCache.getObject(name);
      return result;
    }
	@Override
	public HspUser getUser(String userSid) {
		HspUser user = this.userCache.getObject(userSid);
		return user;
	}
	@Override
	public HspGroup getGroup(String groupName) {
		HspGroup group = this.groupCache.getObject(groupName);
		return group;
	}
	
	@Override
	public HspGroup getGroup(int groupId) {
		HspGroup group = this.groupCache.getObject(groupId);
		return group;
	}

	@Override
	public HspGroup getGroupByIdentity(String identity) {
		// Identity lookups go through the key definition built in initCache, so case sensitivity
		// follows IDENTITY_IS_CASESENSITIVE.
		HspGroup group = this.groupCache.getObject(groupIdentityKeyDef,groupIdentityKeyDef.createKeyFromIdentity(identity));
		return group;
	}
	

	@Override
	public synchronized HspUser getApplicationOwner() {
		// On the first call the owner is found by a linear scan of the user cache. It is kept
		// until changeEventOccured clears it on a user change or a whole-application change. If no
		// user is marked as owner, the scan runs again on every call and null is returned.
		if (this.cachedApplicationOwner==null) {
			Vector<HspUser> users = this.userCache.getUnfilteredCache();
			if (users!=null)
			for (int loop1 = 0; loop1 < users.size(); loop1++) {
				HspUser user = users.elementAt(loop1);
				if (user.isApplicationOwner()) {
					this.cachedApplicationOwner = user;
					break;
				}
			}
		}
		return this.cachedApplicationOwner;
	}
	
	private boolean accessWrite(HspAccessControl acl) {
	
		// True when the entry grants write, either read-write or write-only.
		// processACLbasedOfStack uses this to decide whether an ACL with no inherited context also
		// goes into the write filter.
		return acl.accessMode == HspConstants.ACCESS_READ_WRITE ||
		acl.accessMode == HspConstants.ACCESS_WRITE;
	}
	
	private CSSPrincipalIF getPrincipal(int sessionId) {
		CSSPrincipalIF principal = null;
		// Returns null instead of failing when the session is unknown. The security API calls that
		// receive it then decide how to treat a null principal.
		HspSession session = this.hspStateMgr.getSession(sessionId);
		if (session != null)
			principal = session.getPrincipal();
		return principal;
	}
	
	private boolean accessNone(HspAccessControl acl) {
	
		// Treats both an unset mode (0) and an explicit deny as no access.
		return (acl.accessMode == 0) ||
		(acl.accessMode == HspConstants.ACCESS_DENY);
	}
	
	//////////////////////////////////////
	//User Id Related Methods
	//////////////////////////////////////
	@Override
	public String getUserName(int userId, int sessionId) {
		// Resolves the full name through the per-id cache; an unknown user id gives null.
		return this.getUserFullName(this.getUser(userId), sessionId);
	}
	
	@Override
	public HspUser getUserWithName(String userName) {
		return this.userCache.getObject(HspUserNameKeyDef.userNameKeyDef, HspUserNameKeyDef.userNameKeyDef.createKeyFromUserName(userName));
	}

	/**
	 * Memoises the cached user's name by id. The map is created lazily under the object lock,
	 * sized to the current user count. The get and put rely on Hashtable's own synchronisation, so
	 * two threads may both fetch and store a name for the same id.
	 */
	private String getUserName(HspUser user) throws NullPointerException {
		if(user == null)
			return null;
		//Create an empty list to store the user names if necessary
		synchronized(this) {
			if(userNameById == null) {
				if(userCache!=null)
					userNameById = new Hashtable<Integer, String>(this.userCache.getNumElements());
				else
					throw new NullPointerException("User Cache is not initialized");
			}
		}
		//Check if there is a user name stored for user with id userId
		Integer id = new Integer(user.getId());
		String userName = this.userNameById.get(id);
		//If not, retrieve it from the user object
		if(userName == null) {
			try {
				userName = user.getName();				
			} 
			catch(Exception rm) {
				logger.fine(rm);
				// Any failure of getName surfaces as a generic MSG_PROCESSING_PAGE error; the
				// original exception is only logged.
				throw new HspRuntimeException("MSG_PROCESSING_PAGE");
			}
			//If the user name is null, set user name as "Unknown User"
			if(userName == null)
				userName = "Unknown User";
			// A missing name is stored as "Unknown User", so later calls for that id return this
			// placeholder without asking the user object again.
			this.userNameById.put(id, userName);
		}
		return userName;
	}
	
	@Override
	public String getUserFullName(String sid, int sessionId) {
		// Builds a display name from the directory, with fallbacks, and treats lookup errors as if
		// the lookup had returned null. An empty login name gives the sid. A login name "jdoe"
		// with no full name gives "jdoe". When both are present the result is the full name. The
		// full name is only requested when a login name exists.
		if(sid == null)
			return null;
		String userName = null;
		String userFullName=null;
		try { 
			userName = this.securityAPI.getUserName(this.getPrincipal(sessionId), sid);
		}
		catch (Exception e) {
		}
		if (userName==null||userName.trim().equals("")){
			userFullName=sid;
		}
		else {
			try {
				userFullName = this.securityAPI.getUserFullNameFromSID(this.getPrincipal(sessionId), sid);
			}
			catch (Exception e) {
			}
			if (userFullName==null||userFullName.trim().equals("")) userFullName=userName;
			if (userFullName==null||userFullName.trim().equals("")) userFullName=sid;
		}
		return userFullName;
	}
	
	/**
	 * Uses the same fallback chain as the sid variant, but memoises the result per user id in
	 * userFullNameById; updateUser and deleteUser remove the entry for the affected id. An
	 * HspSecurityException from the login-name lookup counts as a missing name. A RemoteException
	 * from the calls in the outer block becomes MSG_PROCESSING_PAGE.
	 */
	private String getUserFullName(HspUser user, int sessionId) throws NullPointerException {
		if(user == null)
			return null;
		//Create an empty list to store the user names if necessary
		synchronized(this) {
			if(userFullNameById == null) {
				if(userCache!=null)
					userFullNameById = new Hashtable<Integer, String>(this.userCache.getNumElements());
				else
					throw new NullPointerException("User Cache is not initialized");
			}
		}
		//Check if there is a user name stored for user with id userId
		Integer id = new Integer(user.getId());
		String userFullName = this.userFullNameById.get(id);
		//If not, retrieve it from the external user database
		if(userFullName == null) {
			try {
				String userName = null;
				try {
					userName = this.securityAPI.getUserName(this.getPrincipal(sessionId), user.getSid());
				}
				catch (HspSecurityException e) {
				}
				if (userName==null||userName.trim().equals("")){
					userFullName=user.getSid();
				}
				else {
					userFullName = this.securityAPI.getUserFullNameFromSID(this.getPrincipal(sessionId), user.getSid());
					if (userFullName==null||userFullName.trim().equals("")) userFullName=userName;
					if (userFullName==null||userFullName.trim().equals("")) userFullName=user.getSid();
				}
				
				// Only a name that was resolved is stored. A failure leaves the slot empty, so the
				// next call tries again.
				this.userFullNameById.put(id, userFullName);
			} 
			catch(RemoteException rm) {
				logger.fine(rm);
				throw new HspRuntimeException("MSG_PROCESSING_PAGE");
			}
		}
		return userFullName;
	}
	
	@Override
	public int getUserId(String userName) {
		// Returns -1 when no cached user has that name.
		HspUser user = this.getUserWithName(userName);
		if(user == null)
			return -1;
		return user.getId();
	}

	
	@Override
	public int getUserType(int userId){
		HspUser user = this.getUser(userId);
		// An unknown user id reports role 1 instead of failing; known users report their stored
		// role.
		if(user == null)
			return 1;//Unknown user
		return user.getUserRole();
		
	}

	@Override
	public int getUserType(String userName){
		HspUser user = this.getUserWithName(userName);	
		if(user == null)
			return 1;//Unknown user
		return user.getUserRole();
	}	

	
	@Override
	public synchronized Vector<HspUser> getAdminUsers(int sessionId) {
		// The admin list holds each cached user whose role is 0. It is built once and reused until
		// a user change or a whole-application change sets it back to null. Every caller gets the
		// same Vector instance.
		if(this.userCache == null)
			throw new NullPointerException("User Cache is not initialized");
		if(this.adminUsers == null) {
			adminUsers = new Vector<HspUser>();
			Vector<HspUser> allUsers = this.userCache.getUnfilteredCache();
			if(allUsers!=null)
			for(int loop1 = 0; loop1 < allUsers.size(); loop1++) {
				HspUser user = allUsers.elementAt(loop1);
				if(user.getUserRole() == 0)
					adminUsers.addElement(user);
			}
		}
		return adminUsers;
	}
	
	
	protected void ExludeSharedMbrsFromCurrentContext(HspFilter filter, HspSecurityCtx securityCtx,HspMember hspMember){
		// Applies only when a shared member is reached inside an inherited ACL context. The shared
		// member is added as an exclusion under the context's write ACL (list 2) and its read ACL
		// (list 1). Each exclusion row is named after the member the ACL is defined on, found by
		// the ACL's object id in the shared member's dimension.
		if (securityCtx.stackEmpty()||!hspMember.isSharedMember()) return;
		HspAccessControl [] acls = securityCtx.findWriteReadACLsToExcludeFrom();
		HspMember mbr;
		if (acls[0] != null){
			mbr = this.hspDEDB.getDimMember (hspMember.getDimId(),acls[0].getObjectId());
		
			filter.addExcludeSharedMbrsFromRowNode(hspMember.getDimId(),2, new HspFltRowNode(mbr.getMemberName(), acls[0]));			
		}						
		
		if (acls[1] != null){
			mbr = this.hspDEDB.getDimMember (hspMember.getDimId(),acls[1].getObjectId());
			filter.addExcludeSharedMbrsFromRowNode(hspMember.getDimId(),1,  new HspFltRowNode(mbr.getMemberName(),acls[1]));	
		}						
		
	}
	
	protected void processACLbasedOfStack(HspFilter filter, HspSecurityCtx securityCtx,HspMember hspMember, HspAccessControl acl  ){
		// With an empty context and a granting ACL, the member becomes a read row (code 1) and, if
		// the ACL grants write, also a write row (code 3). A none or deny ACL, or any ACL under
		// inherited context, goes through the switch. The switch carves exclusions out of the
		// inherited rows or adds rows beside them.
		HspFltRowNode fltRowNode = new HspFltRowNode(hspMember.getEssName(), acl);	
		if (securityCtx.stackEmpty() && !accessNone(acl)){
				if (accessWrite(acl))							
					filter.addFltRowNode(3,hspMember, fltRowNode );							
				filter.addFltRowNode(1,hspMember, fltRowNode );					
			}else{					
				HspMember mbr; 
				// findWriteReadACLsToExcludeFrom returns a two-slot array, and either slot may be
				// null, so each use below is guarded.
				HspAccessControl [] acls = securityCtx.findWriteReadACLsToExcludeFrom();
				
				//Exclude this member from the write (acls[0]) and read (acls[1]) filters of the current context
				switch (acl.accessMode){
					case HspConstants.ACCESS_DENY:
						//Fall Through intentional
					case 0:
						// For none or deny, the member is excluded from an inherited row unless
						// HspACLHelper.aclsDoNotOverlap reports the two ACLs as disjoint. The
						// exclusion row is named after the member that holds the inherited ACL.
						if (acls[0] != null && !HspACLHelper.aclsDoNotOverlap(acls[0], acl)){
								mbr =  this.hspDEDB.getDimMember (hspMember.getDimId(),acls[0].getObjectId());
								filter.addExcludeFltRowNode(hspMember.getDimId(),2,new HspFltRowNode(mbr.getMemberName(), acls[0]), fltRowNode );										
							}
							
																		
						if (acls[1] != null && !HspACLHelper.aclsDoNotOverlap(acls[1], acl)){
								mbr =  this.hspDEDB.getDimMember (hspMember.getDimId(),acls[1].getObjectId());
								filter.addExcludeFltRowNode(hspMember.getDimId(),1, new HspFltRowNode(mbr.getMemberName(),  acls[1]),fltRowNode );										
							}
							
						break;
					case HspConstants.ACCESS_READ:
						// A read ACL under an inherited write ACL excludes the member from the
						// write rows, so the member no longer gets write through the parent. A
						// read row is added only if readNodeToAdd approves it against the
						// inherited read ACL.
						if (acls[0] != null && !HspACLHelper.aclsDoNotOverlap(acls[0], acl)){
							mbr =  this.hspDEDB.getDimMember (hspMember.getDimId(),acls[0].getObjectId());
							filter.addExcludeFltRowNode(hspMember.getDimId(),2,new HspFltRowNode(mbr.getMemberName(), acls[0]),fltRowNode );									
						}
						if(	HspACLHelper.readNodeToAdd(acls[1],acl)){
							filter.addFltRowNode(1,hspMember, fltRowNode );									
						}
						break;
					// Write and read-write both add a write row with no condition, even under
					// inherited context. A read row is added as well when readNodeToAdd allows it.
					case HspConstants.ACCESS_WRITE:
					case HspConstants.ACCESS_READ_WRITE:
						//1 add write node to write filter
						filter.addFltRowNode(3,  hspMember, fltRowNode );
						
						//2 add read node to read 
						if(	HspACLHelper.readNodeToAdd(acls[1],acl)){
							filter.addFltRowNode(1, hspMember,fltRowNode );										
						}
						break;
				}					
			}
	}	
	protected void processACL(HspSecurityCtx secCtx,HspFilter filter, HspMember hspMember, HspAccessControl acl){		
		// Null ACLs are ignored, which lets callers pass empty slots of the merged group array
		// directly. An ACL that isACLoverlappedByInheritedACL reports as covered is dropped before
		// it touches the filter or the stack.
		if (acl == null)
			return;	
						
		//check for overlapped , remove overlapping rights 
		if (secCtx.isACLoverlappedByInheritedACL(acl)){
			return;
		}	
						
		processACLbasedOfStack(filter, secCtx, hspMember, acl);		
					
		//add it to stack depending on its flags 
		//flags 0 means the acl applies to the current level only
		if (acl.flags == HspConstants.ACCESS_OF_MEMBER){
			// A member-only ACL affects only this row. An ACL with children or descendant scope is
			// pushed, so the descendants processed next see it as inherited context.
			return;
		}				
		
		secCtx.pushACL(acl);
	}
	
	/**
	 * A recursive pre-order walk that adds this user's rows for one member and its subtree to the
	 * filter. A member not used in the filter's plan type is skipped together with its whole
	 * subtree, because the plan-type test returns before the recursion.
	 */
	protected void processDimensionMember(int sessionId, HspFilter filter,HspUser user, Vector<HspGroupOfUser> vGroups,HspMember hspMember,HspSecurityCtx secCtx){
		// If this member is not visible in current plan, then skip.
		if ((hspMember.getUsedIn() & filter.getPlanType()) == 0) return;
		
		// remember the stack size; acls pushed for this member only apply to its subtree
		int oldStackSize = secCtx.size();				
			
		// a CHILDREN or ICHILDREN acl on top of the stack is taken off while this
		// member's subtree is processed and put back afterwards
		int nChildIndex = -1;
		// tempACL keeps the children ACL that is taken off the stack below, so the same object can
		// be inserted back after the subtree.
		HspAccessControl tempACL = null; 			
		
		if (!secCtx.stackEmpty()){				
			// if children or inherit children access then remember
			// its position so it can be removed and inserted back later on
			tempACL = secCtx.peek();			
			// The children ACL is removed only after this member's own ACLs are processed, so this
			// member still sees it. Its index stays valid because new pushes go above it. Removing
			// it before the recursion keeps it away from the grandchildren, and putting it back at
			// the same index restores it for the next sibling.
			if (tempACL.flags == ACCESS_OF_ICHILDREN || tempACL.flags == ACCESS_OF_CHILDREN)	
				nChildIndex = secCtx.size() -1;
			
		}
		// A base (non-shared) member gets its own ACLs. A shared member gets none here and is at
		// most excluded from the inherited context.
		if(!hspMember.isSharedMember()){
			HspAccessControl userACL = this.getAccessControl(hspMember.getId(),user.getId());
			if (userACL != null){
				userACL = HspACLHelper.fixACLflagForZeroLevelMbrs(hspMember, userACL); 
			}
			if (userACL!=null && userACL.flags == HspConstants.ACCESS_OF_IDESCENDANTS){
				//A user ACL with flags 9 overrides any group ACLs
				processACL(secCtx, filter, hspMember, userACL);
			}
			else{
				// Group ACLs come back bucketed by flag in slots 0, 5 and 8. The user's ACL then
				// replaces the matching slots, so for each scope the user's own entry wins over
				// the merged group entry.
				HspAccessControl[] groupACLs = this.getGroupACLs(hspMember,vGroups);  //Groups of User
				if (groupACLs!=null) {  //is there ACL in Groups ?
					groupACLs=mergeGroupAndUserACL(groupACLs,userACL);
					HspAccessControl mergedACL=null;
					// Two slots with the same mode are folded into one combined ACL, so only one
					// entry is processed and pushed. Slots 0 and 8 with no slot 5 become flag 9,
					// and slots 0 and 5 with no slot 8 become flag 6. For example, a group
					// IDESCENDANTS ACL that getGroupACLs split into slots 0 and 8 is joined back
					// into one. The new ACL carries the user's id.
					if (groupACLs[0]!=null && groupACLs[8]!=null && groupACLs[5]==null && groupACLs[0].accessMode==groupACLs[8].accessMode)
						//=> same access with self_inherit and descendants
						mergedACL = HspAccessControl.create(user.getId(), hspMember.getId(), groupACLs[0].accessMode, 9);
					else if (groupACLs[0]!=null && groupACLs[5]!=null && groupACLs[8]==null && groupACLs[0].accessMode==groupACLs[5].accessMode)
						//=> same access with self_inherit and children
						mergedACL = HspAccessControl.create(user.getId(), hspMember.getId(), groupACLs[0].accessMode, 6);

					if (mergedACL!=null){
						processACL(secCtx, filter, hspMember, mergedACL);
					}
					else {
						// Otherwise the slots are processed separately, with children (slot 5)
						// last so that it ends on top of the stack. That is where each child's
						// peek looks for a flag 5 or 6 entry to withhold from the grandchildren.
						processACL(secCtx, filter, hspMember, groupACLs[0]);
						processACL(secCtx, filter, hspMember, groupACLs[8]);
						processACL(secCtx, filter, hspMember, groupACLs[5]);
					}
				}
				else {  //no group ACLs ? use user ACL
					processACL(secCtx, filter, hspMember, userACL);
				}
			}
		}else{ 			
			// A shared member is excluded from inherited rows only when shared-member security is
			// off and the dimension supports shared members. With shared-member security on, it
			// adds nothing to the filter here.
			if(!this.getUseSharedMemberSecurity()){
			//If security is not supported on shared members, exclude this 
			//member from filter
				if (HspDEDBImpl.supportsSharedMembers(hspMember.getDimId()))
					ExludeSharedMbrsFromCurrentContext (filter, secCtx, hspMember);			
			}
		}				
		// pop up the child acl 
		if (nChildIndex != -1)
			secCtx.remove(nChildIndex);		
	
		// Recursively process children
		if (hspMember.hasChildren()){
			// Children are visited in getChildrenDirect order, using the context built so far.
			Vector vChildren = hspMember.getChildrenDirect();
			
			for (int ind = 0; ind < vChildren.size(); ind++){
				processDimensionMember(sessionId,filter,user,vGroups ,(HspMember)vChildren.elementAt(ind),secCtx);			
			}
		}
		
		//push back child
		
		if (nChildIndex != -1)
			secCtx.insert(nChildIndex, tempACL);	
		
		//remove all to mark end of current acl level
		while (	secCtx.size() !=  oldStackSize  ){
			// Pops the stack down to the saved size. The children ACL that was put back lies below
			// that size, so it survives for the siblings.
			secCtx.remove( secCtx.size() -1 );
		}
	}
	
	/**
	 * Collects the group ACLs of the given member and merges them into an array
	 * indexed by flags (0, 5 and 8). ACLs with flags 6 and 9 are split into their
	 * self and descendant parts. Returns null if no group ACL applies.
	 */
	protected HspAccessControl[] getGroupACLs(HspMember mbr, Vector<HspGroupOfUser> vGroups){
		
				
		//1. Get Each ACl of it
		//2. Insert it into this array , respecting the order in nested access	
		HspAccessControl[] mergedGroupACLs = new HspAccessControl[9];
			
		// Each group's ACL on this member is first normalised by fixACLflagForZeroLevelMbrs. When
		// two groups set the same scope, their ACLs are combined with mergeGroupACLAccess. The
		// casts require each entry of vGroups to be an HspUserGroupBinding.
		for (int n = 0; n < vGroups.size(); n++) {
			HspUserGroupBinding group = (HspUserGroupBinding)vGroups.get(n);
			HspAccessControl acl = this.getAccessControl(mbr.getId(), group.getGroupId());			
			if ( acl != null){				
				
		        acl = HspACLHelper.fixACLflagForZeroLevelMbrs (mbr, acl);
            
				if (acl != null){
					HspAccessControl aclNew;
				// Flags outside these five cases are ignored. For the three single-scope flags the
				// flag value itself is the slot index. ICHILDREN is split into slots 0 and 5, and
				// IDESCENDANTS into slots 0 and 8.
				switch(acl.flags){				
					case HspConstants.ACCESS_OF_MEMBER:
					case HspConstants.ACCESS_OF_CHILDREN:
					case HspConstants.ACCESS_OF_DESCENDANTS:
						if (mergedGroupACLs[acl.flags]==null)
							mergedGroupACLs[acl.flags]=acl;
						else
							mergedGroupACLs[acl.flags] =  HspACLHelper.mergeGroupACLAccess( acl,mergedGroupACLs[acl.flags]);	
						break;	
					case HspConstants.ACCESS_OF_ICHILDREN:
						aclNew = HspAccessControl.create(acl.userId, acl.objectId, acl.accessMode, 0);
						if (mergedGroupACLs[0]==null)
							mergedGroupACLs[0]=aclNew;
						else
							mergedGroupACLs[0]= HspACLHelper.mergeGroupACLAccess(aclNew,mergedGroupACLs[0]);
						aclNew = HspAccessControl.create(acl.userId, acl.objectId, acl.accessMode, 5);
						if (mergedGroupACLs[5]==null)
							mergedGroupACLs[5]=aclNew;
						else
							mergedGroupACLs[5]= HspACLHelper.mergeGroupACLAccess(aclNew,mergedGroupACLs[5]);	
						break;
					case HspConstants.ACCESS_OF_IDESCENDANTS:
						aclNew = HspAccessControl.create(acl.userId, acl.objectId, acl.accessMode, 0);
						if (mergedGroupACLs[0]==null)
							mergedGroupACLs[0]=aclNew;
						else
							mergedGroupACLs[0]= HspACLHelper.mergeGroupACLAccess(aclNew,mergedGroupACLs[0]);	
						aclNew = HspAccessControl.create(acl.userId, acl.objectId, acl.accessMode, 8);
						if (mergedGroupACLs[8]==null)
							mergedGroupACLs[8]=aclNew;
						else
							mergedGroupACLs[8]= HspACLHelper.mergeGroupACLAccess(aclNew,mergedGroupACLs[8]);
						break;
				}		
				}
			}
		}
		
		//check if there is some overlapping in acls themselves
		//which can only happen between flags 5 and 8, with 8 taking precedence
		if (mergedGroupACLs[5]!=null&&mergedGroupACLs[8]!=null){
			// When both children (slot 5) and descendants (slot 8) are set, slot 5 is dropped in
			// three cases, and slot 8 then governs the children too. The three cases are equal
			// modes; descendants at mode 0 while children grant read or read-write; and
			// descendants at read-write while children are read. For example, children read with
			// descendants read-write leaves only slot 8, but children read-write with descendants
			// read keeps both.
			if (mergedGroupACLs[5].accessMode==mergedGroupACLs[8].accessMode){
				//keep 8 and remove 5
				mergedGroupACLs[5]=null;
			}
			else if ((mergedGroupACLs[8].accessMode==0)
					&&(mergedGroupACLs[5].accessMode==HspConstants.ACCESS_READ||mergedGroupACLs[5].accessMode==HspConstants.ACCESS_READ_WRITE))    {
				//keep 8 and remove 5
				mergedGroupACLs[5]=null;
			}
			else if ((mergedGroupACLs[8].accessMode==HspConstants.ACCESS_READ_WRITE)&&(mergedGroupACLs[5].accessMode==HspConstants.ACCESS_READ)){
				//remove 5
				mergedGroupACLs[5]=null;
			}
		}
		// Null when no group sets any of the three scopes; the caller then falls back to the user
		// ACL alone.
		return (mergedGroupACLs[0]==null && mergedGroupACLs[5]==null && mergedGroupACLs[8]==null) ? null : mergedGroupACLs;
	}
	
	/**
	 * Overlays the user's ACL on the group slots. A single-scope flag replaces its slot outright,
	 * and ICHILDREN replaces slots 0 and 5 with split copies. The array is changed in place and
	 * returned, or null is returned when slots 0, 5 and 8 are all empty.
	 */
	private HspAccessControl[] mergeGroupAndUserACL (HspAccessControl[] mergedGroupACLs, HspAccessControl userACL) {
		if (userACL!=null) {
			switch(userACL.flags){				
			case HspConstants.ACCESS_OF_MEMBER:
			case HspConstants.ACCESS_OF_CHILDREN:
			case HspConstants.ACCESS_OF_DESCENDANTS:
				mergedGroupACLs[userACL.flags]=userACL;
				break;
			case HspConstants.ACCESS_OF_ICHILDREN:
				HspAccessControl aclNew = HspAccessControl.create(userACL.userId, userACL.objectId, userACL.accessMode, 0);
				mergedGroupACLs[0]=aclNew;
				aclNew = HspAccessControl.create(userACL.userId, userACL.objectId, userACL.accessMode, 5);
				mergedGroupACLs[5]=aclNew;
				break;
			case HspConstants.ACCESS_OF_IDESCENDANTS:
				// processDimensionMember handles a user IDESCENDANTS ACL before it calls this
				// method, so reaching this branch means a caller broke that rule.
				throw new IllegalStateException("user and group ACLs should not be merged in this case.");
			}			
		}
		return (mergedGroupACLs[0]==null && mergedGroupACLs[5]==null && mergedGroupACLs[8]==null) ? null : mergedGroupACLs;
	}
	
	/**
	 * Walks one secured dimension for one user. The root is looked up with the dimension id as its
	 * member id, and the root itself is not processed. Each top-level child starts a walk on one
	 * shared, fresh HspSecurityCtx, and processDimensionMember leaves the context at its starting
	 * size after each subtree.
	 */
	public void parseSecureDimension(int nSessionId,HspFilter filter , HspDimension dim,HspUser user,Vector<HspGroupOfUser> vGroups){
		//process the full context stack based parsing here
		//Load root dimension
		HspMember rootMember = this.hspDEDB.getDimMember(dim.dimId, dim.dimId);
		
		// A missing root throws IllegalStateException, which propagates out of
		// createSecurityFiltersForUserForCube for this user.
		if(rootMember==null)
			throw new IllegalStateException("planning dimension with id "+ dim.dimId + " does not exist.");
		
		HspSecurityCtx securityCtx = new HspSecurityCtx();
	
		if (rootMember.hasChildren()){
			Vector vChildren = rootMember.getChildrenDirect();
						
			for (int ind = 0; ind < vChildren.size(); ind++){										
				processDimensionMember(nSessionId, filter,user,vGroups,(HspMember)vChildren.elementAt(ind),securityCtx);
			}
		}
	}
	
	/**
	 * Gives a user filters that hold only the none row, on each cube except reporting and ASO
	 * cubes. One pooled connection is used and released in finally. Returns false if a cube fails
	 * or is not created; other runtime failures propagate after the connection is released. The
	 * method is synchronised on the instance, so concurrent calls run one at a time.
	 */
	public synchronized boolean setNoneFilterForUser(int nSessionId, String appName, HspUser user){
		boolean bRes = true;
		//Process List Of Cubes
		Vector<HspCube> vCubes = this.hspDEDB.getCubes(nSessionId);
		//			Get essbase connection
		HspEssConnection connection = null;
		try {
			connection = this.hspOLAP.getConnectionPool().getConnection();
			//Loop over cubes
			for (int nCubeIndex = 0; nCubeIndex < vCubes.size() ; nCubeIndex++){
				HspCube cube = vCubes.elementAt(nCubeIndex);
				if (cube.getType() == HspConstants.REPORTING_CUBE || cube.getType() == HspConstants.ASO_CUBE){
					logger.fine("Skipping security filters for cube: {0}", cube.getCubeName());
					continue;
				}
				// Passing bValidateOnly false writes and assigns the filter, and passing bNoneOnly
				// true skips all ACL parsing.
				if (!createSecurityFiltersForUserForCube(nSessionId, connection, appName, cube, user, false, true)){
					bRes = false;
				}
			}// of cubes loop
		}catch(HspCubeNotCreatedException e){
			logger.fine(e);
			bRes = false;
		} finally {
				if (connection!=null) this.hspOLAP.getConnectionPool().releaseConnection(connection);
		}
		return bRes;
	}
	
	/**
	 * Builds and logs one user's filter for one cube and, unless only validating, writes it.
	 * Returns false if the Essbase write or assignment failed. The none row lists the secured base
	 * dimensions of the cube's plan type, and only those dimensions are parsed.
	 */
	public boolean createSecurityFiltersForUserForCube(int nSessionId, HspEssConnection connection, 
			String appName, HspCube cube, HspUser user, 
			boolean bValidateOnly, boolean bNoneOnly){
		logger.fine("Starting creation security filters for user: {0} for a cube: {1}", user.getName(), cube.getPlanType());
		//Create filter object
		//		then parse essbase cube
		boolean bProcessSuccessful = true;
		Vector<HspGroupOfUser> vGroups = this.getGroupsUserIsIn(user.getId());
		Vector<HspDimension> dims = this.hspDEDB.getBaseDimensions(cube.getPlanType(), nSessionId);
		Vector<HspDimension> secDims = new Vector<HspDimension>(); //List of only security enabled dimensions
		//Create filter name
		StringBuffer sbfNoneRow = new StringBuffer();
		// Node names are joined with commas and the trailing comma is cut, so three secured
		// dimensions give three names separated by two commas. With no secured dimension the row
		// stays empty.
		for(int nDimIndex = 0; nDimIndex < dims.size() ; nDimIndex ++){
			HspDimension dim = dims.elementAt(nDimIndex);
			if (dim.getEnforceSecurity()) {
				HspFltRowNode fltNode = new HspFltRowNode(dim.getName());
				sbfNoneRow.append(fltNode.getName()).append(",");
				secDims.add(dim);
			}
		}
		if (sbfNoneRow.length()>0) sbfNoneRow.setLength(sbfNoneRow.length()-1);
		// The filter name is "f" followed by the user name, so user jdoe's filter is named fjdoe.
		String fltName = "f"+user.getName();
		//Create filter object
		HspFilter filter = new HspFilter(appName,cube, fltName,sbfNoneRow.toString(), secDims.size(),this.getSecFltWriteAccess(user),nMaxFilterSize, bUnicode);
		if (!bNoneOnly){
			//Check quickly if user/groups has any security applied to her
			int nALCsCount = this.getAccessControlsForUser(user.getId()).size();
			// A quick pre-check sums the user's own ACL count and each group's count, and stops
			// once the total reaches the number of secured dimensions. With 3 secured dimensions,
			// 1 user ACL and one group with 1 ACL, the total of 2 falls short. No dimension is
			// then parsed, and the filter keeps only its none row.
			if ((nALCsCount<secDims.size())) {
				for (int n = 0; n < vGroups.size(); n++) {
					HspUserGroupBinding group = (HspUserGroupBinding)vGroups.get(n);
					nALCsCount = nALCsCount + this.getAccessControlsForUser(group.getGroupId()).size();
					if (nALCsCount>=secDims.size()) break;
				}
			}
			if (nALCsCount>=secDims.size()) {
				for (int nDimIndex = 0; nDimIndex < secDims.size(); nDimIndex++){
					HspDimension dim = secDims.elementAt(nDimIndex);
					this.parseSecureDimension(nSessionId, filter, dim, user, vGroups);
				}
			}
		}
		filter.processFilterRows();// create sql like statement from tree struct 
		//print filter sets sets
		String secLogFolderName = this.hspJS.getAppProperty("SECURITY_FILTERS_PATH");
		logger.fine("Security filters for user: {0} for cube: {1}", user.getName(), cube.getCubeName());
		// The filter is printed when fine logging is on or SECURITY_FILTERS_PATH is set, with the
		// path as the print target. Validation runs return right after this step, so they still
		// produce the printout.
		if(logger.isLogFineEnabled() ||  secLogFolderName!=null )
			filter.print(appName, cube.getCubeName(),secLogFolderName);
		
		if (bValidateOnly)
			return true;
		// A broken connection repeats the write and assign on the same connection, at most three
		// attempts in all; the third broken connection, any other Essbase error or a Throwable
		// marks the cube as failed.
		int nRetry = 0;
		while (true)  {  //Retried when a broken connection occurs during setting security filters 
		try {			
				long startTime = System.currentTimeMillis();
				filter.write(connection);		//				Stream filter to essbase
				// The write and assign durations accumulate into totalFilterWriteTime and
				// totalFilterAssignTime over all calls. A step that throws adds nothing for that
				// attempt.
				totalFilterWriteTime+=(System.currentTimeMillis()-startTime);
				startTime = System.currentTimeMillis();
				connection.AssignFilterToUser(appName,cube.getCubeName(),user.getName(),fltName);// Apply filter/Assign filter to user
				totalFilterAssignTime+=(System.currentTimeMillis()-startTime);
				break;
		} catch(EssbaseBrokenConnectionException e) {
		  logger.fine(e);
		  if (++nRetry == 3) {
			  bProcessSuccessful = false;
			  break;
		  }
		} catch(EssbaseException e) {
			logger.fine(e);
			// Result code 1054012 is logged as invalid filter syntax and any other code as a
			// general failure; neither is retried.
			if (e.getResultCode()==1054012L) logger.info("invalid filter syntax for user: {0} for cube: {1}  failed.", user.getName(), cube.getCubeName());
			else logger.info("Security filters for user: {0} for cube: {1}  failed.", user.getName(), cube.getCubeName());
			logger.fine(e);
			bProcessSuccessful = false;
			break;
		} catch (Throwable t){
				// Handle other types of exceptions.
				logger.fine(t);
				bProcessSuccessful = false;
				break;
		}
		
	  } //while (true)
		return bProcessSuccessful;		
	}			
	
	//////////////////////////////////////////////////////////
	//Access Related Issues
	//////////////////////////////////////////////////////////
	long totalFilterWriteTime = 0;
	/**
	 * These are running totals in milliseconds, summed over every filter write and assignment made
	 * through this instance.
	 */
	long totalFilterAssignTime = 0;
	/**
	 * Resolves the id through the user cache. An unknown id becomes null, and the overload below
	 * then returns false.
	 */
	public boolean getAccessToSecIds(int userId, int[] secIds, int flags, int sessionId){
		return getAccessToSecIds(this.getUser(userId), secIds, flags, sessionId);
	}
	
	/**
	 * True only if each id grants at least one of the bits in flags; the loop stops at the first
	 * failure. Null or empty ids, or a null user, give false. With the role-only getAccess below,
	 * an admin with flags 2 passes (3 & 2 = 2) and any other user fails.
	 */
	public boolean getAccessToSecIds(HspUser user, int[] secIds, int flags, int sessionId) {
		if (secIds != null && secIds.length > 0 && user != null) {
			//Find out if user has access to all secIds
			boolean access = (this.getAccess(user, secIds[0])&flags)>0;
			if (access && secIds.length>1) {
				for (int loop1 = 1; loop1 < secIds.length; loop1++) {
					access = access & ((this.getAccess(user, secIds[loop1])&flags)>0);
					if (access == false)
						break;
				}
			}
			return access;
		}
		return false;
	}
	
	public Vector<HspUser> getUsersWithAccess(int secId, int flags, int sessionId) {
		return getUsersWithAccessToSecIds(new int[]{secId}, flags, sessionId);
	}
	
	/**
	 * Checks each cached user against all the ids. The result is an empty Vector, not null, when
	 * the ids or the users are missing.
	 */
	public Vector<HspUser> getUsersWithAccessToSecIds(int[] secIds, int flags, int sessionId) {
		//Create a list of users that have access to secIds
		Vector<HspUser> hasAccess = new Vector<HspUser>();
		Vector<HspUser> users = this.userCache.getUnfilteredCache();
		if (secIds != null && secIds.length > 0 && users!=null && users.size() > 0) {
			HspUser user = null;
			//Loop over all users
			for (int userLoop = 0; userLoop < users.size(); userLoop++) {
				user = users.elementAt(userLoop);
				if (this.getAccessToSecIds(user, secIds, flags,sessionId)) {
					hasAccess.addElement(user);
				}
			}
			return hasAccess;
		}
		return hasAccess;
	}
	
	
	
	public int getAccess(int userId, int secId, int sessionId) {
		HspUser user = this.getUser(userId);
		return getAccess(user,secId);
	}
	
	/**
	 * The result ignores secId and depends on the role alone: 3 for role 0, and 0 for anyone else
	 * or a null user.
	 */
	private int getAccess (HspUser user, int secId){
		//Stub: only admin users get access
		if(user==null)
			return 0;
		if (user.getUserRole() == 0)
			return 3; //Full Access
		return 0;
	}

	@Override
	public boolean hasWriteAccess(CachedObject co, int sessionId) {
		if(co==null)
			return false;
		// Uses the session's user. Access comes from getAccess(int, CachedObject), and the bit
		// with value 2 counts as write, so access 3 or 2 returns true and access 1 returns false.
		int userId = this.hspStateMgr.getUserId(sessionId);
		int access = this.getAccess(userId, co);
		if ((access & 2)>0)
			return true;
		return false;
	}
	
	@Override
	public HspAccessControl getAccessControl(int objectId, int userId){
		// A keyed lookup on the composite object-id and user-id index. Callers treat a null result
		// as "no entry for this user or group on this object".
		AccessControlObjectIdUserIdKeyDef key = AccessControlObjectIdUserIdKeyDef.ACCESS_CONTROL_OBJECT_ID_USER_ID_KEY;
		return this.accessControlCache.getObject(key,key.createKeyFromObjectIdUserId(objectId,userId));
	}
	
	@Override
	public Vector<HspAccessControl> getAccessControlsForObject(int objectId){
		AccessControlObjectIdKeyDef key = AccessControlObjectIdKeyDef.ACCESS_CONTROL_OBJECT_ID_KEY;
		return this.accessControlCache.getObjects(key,key.createKeyFromObjectId(objectId));		
	}

	@Override
	public List<HspAccessControl> getAccessControlsForUser(int userId){
		AccessControlUserIdKeyDef key = AccessControlUserIdKeyDef.ACCESS_CONTROL_USER_ID_KEY;
		return this.accessControlCache.getObjects(key,key.createKeyFromUserId(userId));		
	}
	
	
	@Override
	public boolean hasAccess (String memberName, int userId, int accessType){
	//Members of dimensions without enforced security are always accessible,
	//otherwise the user's access to the member is checked
			
		boolean hasAccess = false;		
		// The member is looked up by name alone, and an unknown name returns false. A member in a
		// dimension without enforced security is accessible for any requested type. Otherwise
		// accessType is tested bitwise against the derived access, so a request for 2 succeeds
		// when the access is 3.
		HspMember member = hspDEDB.getMemberByName(memberName);
	
		if(member!=null){
			
			if (!this.hspDEDB.getDimRoot(member.getDimId()).getEnforceSecurity()){ 
				return true;
			}
			int	userAccess  = getAccess (userId, member);
			if ((accessType & userAccess) > 0)
				hasAccess = true;
			}
		return hasAccess;
	}

	
	
	
	/*
	 * return Planning units belonging to the given user
	 */
	public List<HspPlanningUnit> getPUForUser (int userId, int sessionId) {
		
		// Scans each scenario-version pair and keeps the planning units where the user is
		// originator, owner or previous owner. With 2 scenarios and 3 versions that means six
		// getPlanningUnits calls. A unit appears once for each pair that returns it.
		List<HspPlanningUnit> PUList = new ArrayList<HspPlanningUnit>();
		

		Vector<HspScenario> scenarios = this.hspPMDB.getPMScenarios(sessionId);
		Vector<HspVersion> versions = this.hspPMDB.getPMVersions(sessionId);
		
		HspPlanningUnit pu = null;
		HspScenario sceMember = null;
		HspVersion verMember = null;
		 
		for(int loop1 = 0; loop1 < scenarios.size(); loop1++){
			sceMember = scenarios.elementAt(loop1);
		
			for (int loop2 = 0; loop2 < versions.size(); loop2++){
				verMember = versions.elementAt(loop2);
			
				if (sceMember == null || verMember == null)
					continue;
					Vector<HspPlanningUnit> PUs = this.hspPMDB.getPlanningUnits(sceMember.getId(), verMember.getId(), sessionId);
					
					if (PUs != null && PUs.size() > 0){
						for(int loop3 =0; loop3 < PUs.size(); loop3++){
							pu	= PUs.get(loop3);
						
					//check if the user is originator or owner or prev owner of this PU
							if (pu != null && (pu.getOriginatorId() == userId ||
							(pu.getOwnerId() == userId | pu.getPrevOwnerId() == userId)))
							PUList.add(pu);
					}
				}
			}
		}
		
		return PUList;
	}	
	
	
	
	
	@Override
	public int getAccess (int userId, CachedObject object){
		return this.getAccess(this.getUser(userId), object);	
	}
	
	@Override
	public int getAccess (HspUser user, CachedObject object){
		// Role 0 users get full access (3) to everything except calculation-manager rules; for
		// rules they go through the ACL path like any other user.
		if( !(object instanceof HspCalcMgrRule) 
				&& user != null && user.getUserRole() == 0)
			return 3;
		if (user == null || object == null)
			return 0;
		// When there is no ACL, the shared unspecified entry with mode 0 is used.
		HspAccessControl acl = this.getAccessOrigin(user, object);
		if (acl == null)
			acl = UNSPECIFIED_ACCESS_CONTROL;
		int accessMode = acl.getAccessMode();
		// A deny is reported as 0 for ordinary objects but keeps its own value for rules, so rule
		// callers can tell an explicit deny from no entry.
		if (accessMode == 0||(!(object instanceof HspCalcMgrRule)&&accessMode == HspConstants.ACCESS_DENY)){
			accessMode = 0;
		}
		// View users lose the bit with value 2 on everything except rules, so a mode of 3 becomes
		// 1.
		if (!(object instanceof HspCalcMgrRule) && user.isViewUser())
			accessMode = HspUtils.setBitMask(accessMode,2,false);
		
		return accessMode;
	}

	@Override
	public int getAccess (HspGroup group, CachedObject object){
		// Group access skips the role shortcut and the view-user masking, and applies only the
		// deny-to-0 rule. A null group or object gives mode 0 through getAccessOrigin's
		// unspecified result.
		HspAccessControl acl = this.getAccessOrigin(group, object);
		if (acl == null)
			acl = UNSPECIFIED_ACCESS_CONTROL;
		int accessMode = acl.getAccessMode();
		if (accessMode == 0||(!(object instanceof HspCalcMgrRule)&&accessMode == HspConstants.ACCESS_DENY)){
			accessMode = 0;
		}
		return accessMode;
	}
	
	@Override
	public int getAccessIgnoringRole (HspUser user, CachedObject object){
		// Works like the user variant but without the admin shortcut or the view-user masking, so
		// it reports what the ACLs alone grant.
		if (user == null || object == null)
			return 0;
		HspAccessControl acl = this.getAccessOrigin(user, object);
		if (acl == null)
			acl = UNSPECIFIED_ACCESS_CONTROL;
		int accessMode = acl.getAccessMode();
		if (accessMode == 0||(!(object instanceof HspCalcMgrRule)&&accessMode == HspConstants.ACCESS_DENY)){
			accessMode = 0;
		}
		return accessMode;
	}
	
	/**
	 * Returns the ACL that decides access, memoised in derivedAccessCache. A member of an
	 * unsecured dimension short-circuits to a fresh read-write entry that is not cached. A shared
	 * member is keyed by its base member's id, so a base member and its shared copies share one
	 * cache entry.
	 */
	@Override
	public HspAccessControl getAccessOrigin(HspUserOrGroup userOrGroup, CachedObject object){

		HspAccessControl cachedAccess = UNSPECIFIED_ACCESS_CONTROL;
		if(object == null || userOrGroup == null)
			return cachedAccess;
		
		int objectId = object.getIdForCache();
		if(object instanceof HspMember){
			HspMember member=(HspMember)object;
			if(!this.isDimensionSecured(member.getDimId())){
				HspAccessControl adminUserCtrl=new HspAccessControl();
				adminUserCtrl.setAccessMode(HspConstants.ACCESS_READ_WRITE);
				return adminUserCtrl;
			}
			if(member.getBaseMemberId()>0)
				objectId = member.getBaseMemberId();
		}
		//Check if there is an object in the cache for this object/user/group
		HspDualIntKey key = new HspDualIntKey(objectId,userOrGroup.getId());
		cachedAccess = this.derivedAccessCache.get(key);
		if(cachedAccess == null){
			cachedAccess = getEvaluatedAccess(object,userOrGroup);
			this.derivedAccessCache.put(key,cachedAccess);
		}
		return cachedAccess;
	}
	
    /**
     * Maps each object type to the object its access is evaluated on: a form member to its
     * dimension member by name, a planning unit to its PM member, and a shared member to its base
     * member by name. A PM member's access is the bitwise AND of its primary member's access and,
     * if set, its secondary member's access, with unsecured dimensions giving 3. For example,
     * primary 3 and secondary 1 give 1, and a missing primary gives 0.
     */
    private HspAccessControl getEvaluatedAccess(CachedObject object, HspUserOrGroup userOrGroup){
        if(object instanceof HspFormMember){
            HspFormMember fm = (HspFormMember)object;
            object = this.hspDEDB.getDimMember(fm.getDimId(), fm.getMbrName());        
        }
        else if(object instanceof HspPMMember){
           HspPMMember pmMember = (HspPMMember) object;
           HspAccessControl ac = new HspAccessControl();
           ac.setFlags(HspConstants.ACCESS_OF_MEMBER);
           
            HspMember primary = this.hspDEDB.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId());
            HspMember secondary = (pmMember.getSecondaryDimId()>0 && pmMember.getSecondaryMemberId()>0) 
            	?  this.hspDEDB.getDimMember(pmMember.getSecondaryDimId(), pmMember.getSecondaryMemberId())
            	: null;
           int accessMode = primary==null ? 0 
           		:(this.isDimensionSecured(primary.getDimId())?this.getAccess(userOrGroup.getId(),primary):3);
           if (secondary!=null && this.isDimensionSecured(secondary.getDimId()))
           		accessMode = accessMode & this.getAccess(userOrGroup.getId(),secondary);
           
           ac.setAccessMode(accessMode);
           ac.setObjectId(pmMember.getId());
           ac.setUserName(userOrGroup.getName());
           return ac;

        }
        else if(object instanceof HspMember){
			HspMember member = ((HspMember)object);
			if(member.isSharedMember()){
			  	object= this.hspDEDB.getDimMember(member.getDimId(),member.getMemberName());						
			}												
        }
        else if(object instanceof HspPlanningUnit){
            HspPlanningUnit pu = (HspPlanningUnit)object;
           return getEvaluatedAccess(pu.getPMMember(), userOrGroup);
        }
        // Level 0 marks the object itself, so at this step only ACL flags that include the object
        // apply.
        HspAccessControl access = this.getEvaluatedAccess(object, userOrGroup,0);
        if (object instanceof HspMember && this.getUseSharedMemberSecurity()){
          	//If access-control on shared members is enabled, and the user has access less 
        	//than full access on the source member, then derive access from shared 
        	//members and return the highest.
            HspMember member = (HspMember)object;
            // This applies when shared-member security is on and the base member is not
            // read-write. Each shared member is then evaluated as well, and the entry with the
            // larger numeric mode wins; on a tie the entry already held is kept. Any failure here
            // is rethrown as a RuntimeException that carries only the message text.
            if (access.getAccessMode() != HspConstants.ACCESS_READ_WRITE){
                if (HspDEDBImpl.supportsSharedMembers(member.getDimId())){
                    try {
                      Vector<HspMember> shared = this.hspDEDB.getSharedMembersOfBase(member.getDimId(), member.getId(), this.internalSessionId);
                      if (shared!=null)
                          for (int loop1 = 0;loop1<shared.size();loop1++){
                              CachedObject sharedObject = shared.elementAt(loop1);
                              if (sharedObject!=null){
                                  HspAccessControl sharedAccess = this.getEvaluatedAccess(sharedObject, userOrGroup,0);
                                  access = access.getAccessMode()>=sharedAccess.getAccessMode() 
                                  	? access
                                  	: sharedAccess;
                              }
                          }
                    }catch (Exception e){
                      throw new RuntimeException(""+e);
                  }
                }
            }
        }
        return access;
    }
    
    /**
     * An unknown dimension id throws InvalidDimensionException; it is not treated as unsecured.
     */
    private boolean isDimensionSecured (int dimId) {
		HspDimension dim = this.hspDEDB.getDimRoot(dimId);
		if (dim==null)
			throw new InvalidDimensionException(Integer.toString(dimId));
		else            
			return dim.getEnforceSecurity();
	}
    
    // Returns Effective access for a given user/group and its planning object
	private HspAccessControl getEvaluatedAccess(CachedObject object, HspUserOrGroup userOrGroup, int level){
		//Start checking from most specific to least specific

		HspAccessControl curAccess = UNSPECIFIED_ACCESS_CONTROL;
		if(object==null||userOrGroup==null)
			return curAccess;
		
		// The object's own ACL for this user or group counts only if its flags include the current
		// level. Any nonzero result ends the search, so a user's own entry wins over all of the
		// user's groups.
		HspAccessControl accessControl = this.getAccessControl(object.getIdForCache(),userOrGroup.getId());
		curAccess = this.mergeAccess(curAccess, accessControl, level);
		if(curAccess.getAccessMode()!= 0) 
			return curAccess;
		
		// Group entries are merged in membership order using mergeAccess precedence, and a deny
		// stops the loop at once. The membership cache is keyed by the id alone, so the same
		// lookup runs whether userOrGroup is a user or a group.
		Vector<HspGroupOfUser> groups =this.getGroupsUserIsIn(userOrGroup.getId());
		if(groups !=null){
			for(int loop1 = 0; loop1 < groups.size(); loop1 ++){
				HspUserGroupBinding group = (HspUserGroupBinding)groups.elementAt(loop1);
				if(group==null)
					continue;
				accessControl = this.getAccessControl(object.getIdForCache(),group.getGroupId());
				curAccess = this.mergeAccess(curAccess, accessControl, level);
				if(curAccess.getAccessMode() == HspConstants.ACCESS_DENY){ 
					// NONE overrides all others
					return curAccess;
				}
			}
		}
		
		// Only a result that is still unspecified climbs to the parent, at level+1. Example:
		// parent P grants write with a children flag. A child of P finds that entry at level 1,
		// while a grandchild reaches P at level 2, where the children flag no longer applies, so
		// the grandchild stays unspecified.
		if(curAccess.getAccessMode()== 0){
			//If unspecified then check for parent 
			CachedObject parent = getParent(object);
			if(parent !=null){
				curAccess = this.mergeAccess(curAccess,getEvaluatedAccess(parent,userOrGroup,level+1));
			}
		}	
		return curAccess;
	}
	/**
	 * Uses the object's own parent when it has one. Otherwise, for a positive parent id, it tries
	 * each known child type in turn: form member, form folder, form, composite form, rule folder,
	 * then rule. The first cast that succeeds and finds a parent wins. Failed casts and failed
	 * lookups are swallowed as null.
	 */
	private CachedObject getParent(CachedObject child){
		CachedObject parent = child.getParent();
        if(parent==null && child.getParentId()>0){
			try{
				HspFormMember fm = (HspFormMember)child;
				parent = this.hspDEDB.getDimMember(fm.getDimId(), fm.getMbrId());
			}catch(Exception e){
				parent=null;
			}
			if(parent!=null){
				return parent;
			}
			try{
				HspFormFolder folder = (HspFormFolder)child;
				parent = this.hspFormFolderDB.getFolder(folder.getParentId());
			}catch(Exception e){
				parent = null;
			}
			if(parent!=null){
				return parent;
			}
			try{
				HspForm form = (HspForm)child;
				parent = this.hspFormFolderDB.getFolder(form.getParentId());
			}catch(Exception e){
				parent = null;
			}
			if(parent!=null){
				return parent;
			}
				try{
				HspCompositeForm compositeForm = (HspCompositeForm)child;
				parent = this.hspFormFolderDB.getFolder(compositeForm.getParentId());
			}catch(Exception e){
				parent = null;
			}
			if(parent!=null){
				return parent;
			}
			try{
				HspCalcMgrFolder folder = (HspCalcMgrFolder)child;
				parent = this.hspRulesFolderDB.getFolder(folder.getParentId());
			}catch(Exception e){
				parent = null;
			}
			if(parent!=null){
				return parent;
			}
			try{
				HspCalcMgrRule rule = (HspCalcMgrRule)child;
				parent = this.hspRulesFolderDB.getFolder(rule.getParentId());
			}catch(Exception e){
				parent = null;
			}
			
        }
        return parent;	
	}

	
	/**
	 * Applies the scope filter: an entry whose flags do not cover the level leaves the merged
	 * result unchanged.
	 */
	private HspAccessControl mergeAccess(HspAccessControl mergedAccess,HspAccessControl accessControl, int level){
		if(accessControl !=null && flagIncludesLevel(accessControl.getFlags(),level)){
			mergedAccess = mergeAccess(mergedAccess,accessControl);
		}
		return mergedAccess;
	}
	
	/*
	 * Combines two acl entities 
	 * None (-1), if present choose it
	 * else choose by the order 3, 2, 1, 4
	 * */
	private HspAccessControl mergeAccess (HspAccessControl ac1, HspAccessControl ac2){
		// Precedence follows this fixed order, not numeric size. For example, merging read with
		// write returns the write entry, and any merge with a deny returns the deny. When neither
		// mode is recognised, the shared unspecified entry is returned.
		int access1 = ac1.getAccessMode();
		int access2 = ac2.getAccessMode();
		if(access1 == HspConstants.ACCESS_DENY)
			return ac1;
		if(access2 == HspConstants.ACCESS_DENY)
			return ac2;
		if(access1 == HspConstants.ACCESS_READ_WRITE)
			return ac1;
		if(access2 == HspConstants.ACCESS_READ_WRITE)
			return ac2;
		if(access1 == HspConstants.ACCESS_WRITE)
			return ac1;
		if(access2 == HspConstants.ACCESS_WRITE)
			return ac2;
		if(access1 == HspConstants.ACCESS_READ)
			return ac1;
		if(access2 == HspConstants.ACCESS_READ)
			return ac2;
		if(access1 == HspConstants.ACCESS_LAUNCH)
			return ac1;
		if(access2 == HspConstants.ACCESS_LAUNCH)
			return ac2;
		return UNSPECIFIED_ACCESS_CONTROL;
		
	}
	
	/**
	 * Level 0 is the object itself, level 1 is its parent, and higher levels are further
	 * ancestors.
	 */
	private boolean flagIncludesLevel(int flag, int level){
		if (level == 0){
			switch (flag){
			case HspConstants.ACCESS_OF_MEMBER:
			case HspConstants.ACCESS_OF_ICHILDREN:
			case HspConstants.ACCESS_OF_IDESCENDANTS:
				return true;
			}
		} else if (level == 1){
			switch (flag){
			case HspConstants.ACCESS_OF_CHILDREN:
			case HspConstants.ACCESS_OF_ICHILDREN:
			case HspConstants.ACCESS_OF_DESCENDANTS:
			case HspConstants.ACCESS_OF_IDESCENDANTS:
				return true;
			}
		} else if (level>=1){
			switch (flag){
			case HspConstants.ACCESS_OF_DESCENDANTS:
			case HspConstants.ACCESS_OF_IDESCENDANTS:
				return true;
			}
		}
		return false;
	}
	/////////////////////////////////////////////////////////////////////////
	//Group and User related
	////////////////////////////////////////
	@Override
	public Vector<HspGroupOfUser> getGroupsUserIsIn(int userId, int sessionId) {
		this.hspStateMgr.verify(sessionId);//Needed as cache is keyed only on userId
		Vector<HspGroupOfUser> groups = this.groupsByUserCache.getUnfilteredCache(new String[]{Integer.toString(userId)});
		return groups;
	}
	
	/**
	 * Skips the session check for internal callers. The result is shared by all sessions, because
	 * the key is the user id alone.
	 */
	private Vector<HspGroupOfUser> getGroupsUserIsIn(int userId) {
		Vector<HspGroupOfUser> groups = this.groupsByUserCache.getUnfilteredCache(new String[]{Integer.toString(userId)});
		return groups;
	}
		
	@Override
	public Vector<HspUserInGroup> getUsersInGroup(int groupId, int sessionId) {
		this.hspStateMgr.verify(sessionId);// Needed as Cache is keyed only on groupId.
		return this.usersByGroupCache.getUnfilteredCache(new String[]{Integer.toString(groupId)});		
	}
	
	@Override
	public boolean isUserInGroup(int userId,int groupId) {
		// Membership is tested through the users-by-group cache part for the group id, looking up
		// the user id inside that part.
		return ((HspUserInGroup)this.usersByGroupCache.getObject(new String[]{Integer.toString(groupId)},userId))!=null;
	}	
	
//////////////////////////////////////////////////////////////////////
	private HspUserOrGroup getUserOrGroup(HspAccessControl ac) throws IllegalArgumentException {
		// Resolves the owner of an ACL entry. Throws IllegalArgumentException for a null entry, or
		// for an id that is neither a cached user nor a cached group.
		if(ac==null)
			throw new IllegalArgumentException("Access Control object may not be null.");
		//Lookup user/group
		
		HspUserOrGroup userOrGroup = this.getUserOrGroup(ac.getUserId());
		//Test if userOrGroup is null
		if(userOrGroup==null)
			throw new IllegalArgumentException("Invalid userOrGroupId: " + ac.getUserId());
		
		return userOrGroup;
	}
	/**
	 * Each ACL change also queues a timestamp action with code 1, the code the update methods use,
	 * on the owning user or group after cloneForUpdate. An unknown owner throws here, before the
	 * action set runs.
	 */
	private void updateUserOrGroupTimestamp(HspAccessControl hspAccessControl, HspActionSet actionSet) {				
		//Update access control list for userOrGroup
		HspUserOrGroup userOrGroup = (HspUserOrGroup) ((HspObject) this.getUserOrGroup(hspAccessControl)).cloneForUpdate();
		//Perform update on userOrGroup
		actionSet.addAction(new HspTimestampAction(), 1, userOrGroup);
	}
	/**
	 * Runs one add in its own action set, performed as the session's current user. The overload
	 * below only queues the add onto a caller's set.
	 */
	@Override
	public void addAccessControl(HspAccessControl hspAccessControl, int sessionId) throws Exception{			
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));				
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);		
		//Add action		
		this.addAccessControl(hspAccessControl, actionSet, sessionId);		
		//Do actions against db
		actionSet.doActions();
	}
	/**
	 * Verifies the session and queues the add with code 0 plus the owner's timestamp. Nothing
	 * reaches the database until the caller runs doActions.
	 */
	@Override
	public void addAccessControl(HspAccessControl hspAccessControl, HspActionSet actionSet, int sessionId)  throws Exception{
		this.hspStateMgr.verify(sessionId);				
		actionSet.addAction(new HspAccessControlAction(),0,hspAccessControl);
		
		updateUserOrGroupTimestamp(hspAccessControl, actionSet);
	}
	/**
	 * Queues all the entries as one add action, then one timestamp per entry, so a user with
	 * several entries gets several timestamp actions. If the owner lookup fails for any entry, the
	 * batch stops before doActions.
	 */
	@Override
	public void addAccessControls(HspAccessControl[] hspAccessControls, int sessionId) throws Exception {
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
				
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		
		//Add actions
		actionSet.addAction(new HspAccessControlAction(), 
							0,hspAccessControls);
		
		for(int loop1=0; loop1 < hspAccessControls.length; loop1++){
			updateUserOrGroupTimestamp(hspAccessControls[loop1], actionSet);
		}
		
		//Do actions against db
		actionSet.doActions();
	}
	/**
	 * Has the same shape as the single add, but uses code 1.
	 */
	@Override
	public void updateAccessControl(HspAccessControl hspAccessControl, int sessionId) throws Exception {
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
			
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		
		//Add actions		
		actionSet.addAction(new HspAccessControlAction(),1, hspAccessControl);
		
		updateUserOrGroupTimestamp(hspAccessControl, actionSet);
		
		//Do actions against db
		actionSet.doActions();			
	}
	@Override
	public void updateAccessControls(HspAccessControl[] hspAccessControls, int sessionId) throws Exception {
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
			
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		
		//Add actions
		actionSet.addAction(new HspAccessControlAction(),1, hspAccessControls);
		
		for (int loop1=0; loop1 < hspAccessControls.length; loop1++){
			updateUserOrGroupTimestamp(hspAccessControls[loop1], actionSet);
		}		
		
		//Do actions against db
		actionSet.doActions();			
	}	
	/**
	 * A null entry is logged at fine level and ignored instead of failing.
	 */
	@Override
	public void deleteAccessControl(HspAccessControl hspAccessControl, int sessionId) throws Exception {				
		if(hspAccessControl==null){
			if(logger.isLogFineEnabled())
				logger.fine(new IllegalArgumentException("Access Control object may not be null."));
			return;
		}
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));					
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);				
		this.deleteAccessControl(hspAccessControl, actionSet, sessionId);
		//Do actions against db
		actionSet.doActions();
	}		
	@Override
	public void deleteAccessControl(HspAccessControl hspAccessControl, HspActionSet actionSet, int sessionId) throws Exception {		
		this.hspStateMgr.verify(sessionId);				
		actionSet.addAction(new HspAccessControlAction(),2, hspAccessControl);				
		updateUserOrGroupTimestamp(hspAccessControl, actionSet);
	}
	@Override
	public void deleteAccessControls(HspAccessControl[] hspAccessControls, int sessionId) throws Exception {
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));					
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);		
		this.deleteAccessControls(hspAccessControls, actionSet, sessionId);
		//Do actions against db
		actionSet.doActions();
	}		
	/**
	 * Queues deletes with code 2 for all the entries, plus one timestamp per entry, on the
	 * caller's set. copyAccessControls uses it to clear the destination.
	 */
	public void deleteAccessControls(HspAccessControl[] hspAccessControls, HspActionSet actionSet, int sessionId) throws Exception {		
		this.hspStateMgr.verify(sessionId);				
		actionSet.addAction(new HspAccessControlAction(),2, hspAccessControls);
		for(int i = 0; i < hspAccessControls.length; i++){	
			updateUserOrGroupTimestamp(hspAccessControls[i], actionSet);
		}
	}	
	
	/**
	 * Replaces the destination's ACLs with copies of the source's. The existing destination
	 * entries are queued for deletion first. Each source entry then goes through cloneForUpdate,
	 * is retargeted to destObject and is queued as an add. Both steps read the cache as it is
	 * before the set runs, and nothing is written until the caller's doActions.
	 */
	@Override
	public void copyAccessControls(int sourceObject, int destObject, HspActionSet actionSet, int sessionId) throws Exception {		
		this.hspStateMgr.verify(sessionId);				
		if (actionSet==null)
			throw new IllegalArgumentException("ActionSet may not be null.");
		//delete old access of the destination
		Vector<HspAccessControl> oldAccess = this.getAccessControlsForObject(destObject);
		if (oldAccess!=null){
			HspAccessControl[] oldAccessArray = oldAccess.toArray(new HspAccessControl[oldAccess.size()]);
			this.deleteAccessControls(oldAccessArray, actionSet, sessionId);
		}
		
		//add new access		
		Vector<HspAccessControl> newAccess = this.getAccessControlsForObject(sourceObject);
		if (newAccess!=null){
			int numAccess= newAccess.size();
			HspAccessControlAction action = new HspAccessControlAction();
			for (int i=0; i< numAccess; i++){
				HspAccessControl accessControl = newAccess.get(i);	
				if(accessControl!=null){
					accessControl = (HspAccessControl)accessControl.cloneForUpdate();
					accessControl.setObjectId(destObject);					
					actionSet.addAction(action,0, accessControl);
				}
			}
		}
	}		
	
	/////////////////////////////////////////////////
	//Duplicates of Sec ids functions
	//////////////////////////////////////////////////	
	
	
	
	@Override
	public boolean getAccessToObjects(int userId, CachedObject[] objects, int flags, int sessionId){
		return getAccessToObjects(this.getUser(userId), objects, flags, sessionId);
	}
	
	@Override
	public boolean getAccessToObjects(HspUser user, CachedObject[] objects, int flags, int sessionId) {
		// Applies the same all-objects rule as getAccessToSecIds, but judges each object by the
		// full ACL evaluation in getAccess(HspUser, CachedObject).
		if (objects != null && objects.length > 0 && user != null) {
			//Find out if user has access to all objects
			boolean access = (this.getAccess(user, objects[0])&flags)>0;
			if (access && objects.length>1) {
				for (int loop1 = 1; loop1 < objects.length; loop1++) {
					access = access & ((this.getAccess(user, objects[loop1])&flags)>0);
					if (access == false)
						break;
				}
			}
			return access;
		}
		return false;
	}
	
	@Override
	public Vector<HspUser> getUsersWithAccess(CachedObject object, int flags, int sessionId) {
		return getUsersWithAccessToObjects(new CachedObject[]{object},flags,sessionId);
	}
	
	/**
	 * Evaluates each cached user, so the cost grows with the number of users times the number of
	 * objects. A null or empty array gives an empty Vector.
	 */
	@Override
	public Vector<HspUser> getUsersWithAccessToObjects(CachedObject[] objects, int flags, int sessionId) {
		//Create a list of users that have access to the objects
		Vector<HspUser> hasAccess = new Vector<HspUser>();
		Vector<HspUser> users = this.userCache.getUnfilteredCache();
		if (objects != null && objects.length > 0 && users!=null && users.size() > 0) {
			HspUser user = null;
			//Loop over all users
			for (int userLoop = 0; userLoop < users.size(); userLoop++) {
				user = users.elementAt(userLoop);
				if (this.getAccessToObjects(user, objects, flags,sessionId)) {
					hasAccess.addElement(user);					
				}
			}
			return hasAccess;
		}
		return hasAccess;
	}
	
	
	/**
	 * Read from the system configuration on each call; a missing configuration means shared-member
	 * security is off.
	 */
	private boolean getUseSharedMemberSecurity(){
		boolean useSharedMbrSec = false;
		HspSystemCfg systemCfg = this.hspJS.getSystemCfg();
		if (systemCfg!=null)
			useSharedMbrSec = systemCfg.supportsSharedMbrSec();
		return useSharedMbrSec;
	}
	
	public  void  syncUserOrGroupBySid(String sid) throws Exception{
		boolean  isGroup =true;
		
	}
	
	/**
	 * Resolves a login name to a sid through the directory and returns a user object for it,
	 * without saving anything. The object is a new HspUser when the sid is not cached, otherwise
	 * the cached user after cloneForUpdate. In both cases the name is refreshed from the
	 * directory's login name. A lookup failure or a null sid raises MSG_INVALID_USER_NAME with the
	 * given name.
	 */
	@Override
	public HspUser createUser(String source, int sessionId) throws Exception {
		HspUser user = null;
		String sid = null;
		try {
			sid = this.securityAPI.getUserSid(this.getPrincipal(sessionId), source,this.hspJS.getUserProvisoningApplicationName());
		} catch (Exception e) {
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", source);
			throw new HspRuntimeException("MSG_INVALID_USER_NAME",p,e);
		}
		if (sid != null) {
			user = this.getUser(sid);	
			if (user==null) {	
				user = new HspUser();
				user.setSid(sid);	
				user.setObjectName(this.securityAPI.getLoginName(this.getPrincipal(sessionId), sid));
			}
			else {
				user = (HspUser)user.cloneForUpdate();
				user.setObjectName(this.securityAPI.getLoginName(this.getPrincipal(sessionId), sid));
			}
			return user;
		}
		java.util.Properties p = new java.util.Properties();
		p.put("USER_NAME", source);
		throw new HspRuntimeException("MSG_INVALID_USER_NAME",p);
	}
	
	/**
	 * Works like createUser but starts from a sid; a null sid raises MSG_INVALID_USER_IDENTITY.
	 */
	@Override
	public HspUser createUserBySid(String sid, int sessionId) throws Exception {
		HspUser user = null;
		 
		if (sid != null) {
			user = this.getUser(sid);
			if (user==null) {
				user = new HspUser();
				user.setSid(sid);	
				user.setObjectName(this.securityAPI.getLoginName(this.getPrincipal(sessionId), sid));
			}
			else {
				user = (HspUser)user.cloneForUpdate();
				user.setObjectName(this.securityAPI.getLoginName(this.getPrincipal(sessionId), sid));
			}
			return user;
		}		
		java.util.Properties p = new java.util.Properties();
		p.put("USER_SID", sid);
		throw new HspRuntimeException("MSG_INVALID_USER_IDENTITY",p);
	}	
	
	/**
	 * Rejects a name that is already in the user cache, then adds the user through one
	 * HspUserAction that carries the password and the OLAP handle. Duplicate, Essbase and security
	 * failures are each mapped to a message keyed by the user name. Outside cloud mode, the new
	 * user then gets a filter holding only the none row.
	 */
	@Override
	public void addUser(HspUser user, String password, int sessionId) throws Exception {
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
		//Test if the user already exists
		HspUser dupUser = this.getUserWithName(user.getName());
		if(dupUser!=null){
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_DUPLICATE_USER",p);
		}				
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);			
		//Addition to database is taken care of by addAction.
		actionSet.addAction(new HspUserAction(this.hspJS.getAppName(), password, this.hspOLAP),
							0, user);
		try {
			actionSet.doActions();
		}
		catch (DuplicateChildException de) {
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_DUPLICATE_USER",p);
		}
		catch (EssbaseException ee) {
			throw new HspRuntimeException("MSG_ESSBASE_ADD_USER_ERROR");			
		}
		catch (HspSecurityException se) {
			logger.fine("inSECDB: got HspSecurityException.");
	
			//Wrap into one kind of exception
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_INVALID_USER_NAME",p);
		}
      // setNoneFilter swallows its own failures, so an added user stays added if the filter cannot
      // be set.
      if (!RegistryManager.isCloudMode())
		this.setNoneFilter(sessionId, user);
	}
	
	@Override
	public void saveUser(HspUser user, String password, int sessionId) throws Exception {
		saveUser(user, password, sessionId, false);
	}
	
	/**
	 * An id unknown to the cache means the user is new, or a base user being converted, and goes
	 * through addUser. Otherwise the call goes to updateUser, with forSave as its forceSave flag.
	 */
	@Override
	public void saveUser(HspUser user, String password, int sessionId, boolean forSave) throws Exception {
		if (user!=null) {
			HspUser oldUser = this.getUser(user.getId());
			//this is to save or convert base user to planning user.
			if (oldUser==null)
				this.addUser(user, password, sessionId);
			else
				this.updateUser(user, forSave, sessionId);
		}
	}
	
	//Could throw exception if user has active locks
	@Override
	public void updateUser(HspUser user, boolean forceSave, int sessionId) throws Exception, com.brinera.planning.HspCheckOutFormException {
		// A name held by a different user id is a duplicate; a user keeping its own name passes.
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
		//Test if the user already exists
		HspUser dupUser = this.getUserWithName(user.getName());
		if (user!=null && dupUser!=null && dupUser.getId()!=user.getId()){
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_DUPLICATE_USER",p);
		}	
	
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		// Ownership changes within one action set. Making this user the owner queues an update of
		// the previous owner with role 0, placed before this user's update. Clearing the owner
		// flag on the current owner is refused with MSG_CANNOT_CHANGE_OWNER, so the application
		// keeps an owner.
		HspUser owner= this.getApplicationOwner();
		if (user.isApplicationOwner()){
			if(owner!=null && owner.getId() != user.getId()){
				owner = (HspUser) owner.cloneForUpdate();
				owner.setUserRole(0);				
				actionSet.addAction(new HspUserAction(this.hspJS.getAppName(), null, this.hspOLAP),
							 1, owner);
							
			}
		}else{
			if(owner!=null && owner.getId() == user.getId()){
				java.util.Properties p = new java.util.Properties();
				p.put("USER_NAME", user.getName());
				throw new HspRuntimeException("MSG_CANNOT_CHANGE_OWNER",p);
			}
		}
		
		// Form check-outs block the update. With forceSave, each check-out is queued for deletion
		// in the same set. Otherwise the first check-out found raises HspCheckOutFormException,
		// naming its form and user.
		Vector<HspFormCheckOut> formCheckedOuts = this.hspFMDB.getFormCheckOutsForUser(user.getId(), sessionId);
		
		//Release the locks if forceSave is true, else throw an exception
		if(forceSave){
			if(formCheckedOuts !=null){
				Iterator<HspFormCheckOut> itor = formCheckedOuts.iterator();
				while(itor.hasNext()){
					HspFormCheckOut checkOutFormObj = itor.next();
					actionSet.addAction(new HspCheckOutFormAction(), 2, checkOutFormObj);
				}
			}
		}
		else{			
			if(formCheckedOuts !=null){			
				Iterator<HspFormCheckOut> itor = formCheckedOuts.iterator();
		
				if(itor.hasNext()){
					HspFormCheckOut checkOutFormObj = itor.next();			
					throw new HspCheckOutFormException(checkOutFormObj.getFormId(), checkOutFormObj.getUserId());
				}
			}
		}
			
		// The user's own update is queued last, after the owner and check-out actions. Errors are
		// mapped to messages keyed by the user name, with the original as cause. Only on success
		// is the cached full name dropped, so the next lookup asks the directory again.
		actionSet.addAction(new HspUserAction(this.hspJS.getAppName(), null, this.hspOLAP),
					 1, user);
		try {
			actionSet.doActions();
		}
		catch(DuplicateUserException e){
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_DUPLICATE_USER",p,e);
		}
		catch(EssbaseException ee){
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_INVALID_USER_NAME",p,ee);
		}
		catch(HspSecurityException se){
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_INVALID_USER_NAME",p,se);
		}
		//Invalidate the user's full name
		if(this.userFullNameById!=null)
			this.userFullNameById.remove(new Integer(user.getId()));
	}
	/**
	 * Users with role 3 or 0 get no filter. For the others, a filter holding only the none row is
	 * set on each eligible cube, and any failure is only logged.
	 */
	public void setNoneFilter(int sessionId, HspUser user){
		if ((user.getActualUserRole() != 3) && (user.getActualUserRole() != 0)){			
			try{
				this.setNoneFilterForUser(sessionId, this.hspJS.getAppName(), user);
			}catch(Throwable t){
				logger.fine(t);
			}
		}
	}
	/**
	 * Deletes a user together with the user's MRU members, preferences, PDF print options and form
	 * check-outs, all in one action set with the user last. Health-check statuses are deleted
	 * directly before the set runs, so they are gone even if the set fails later. The user passed
	 * in goes through cloneForUpdate and gets the application owner's id as its owner id before
	 * deletion.
	 */
	@Override
	public void deleteUser(HspUser user, int sessionId) throws Exception{
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		
		//Set the owner to the application owner
		user = (HspUser) user.cloneForUpdate();
		user.setOwnerId(this.getApplicationOwner().getId());
	
		//Delete the health checks
		this.hspHCDB.deleteHealthCheckStatuses(user.getId(),sessionId);

		//Create default HspMRUMembers object
		HspMRUMembers mru = new HspMRUMembers(user.getId());
		//Delete the MRU members associated with the user
		actionSet.addAction(new HspMRUAction(), 2, mru);

		//Create default HspPrefs object
		HspPrefs pref = new HspPrefs();
		//Set userId
		pref.setUserId(user.getId());
		//Delete the preferences associated with the user
		actionSet.addAction(new HspPrefsAction(), 2, pref);

		//Create default HspPDFPrintOptions object
		HspPDFPrintOptions print = new HspPDFPrintOptions();
		//Set objectId = userId
		print.setObjectId(user.getId());
		//Delete the printer options associated with the user
		actionSet.addAction(new HspPDFPrintOptionsAction(), 2, print);

                //Delete the locks of forms checked out by the user

                Vector<HspFormCheckOut> formCheckedOuts = this.hspFMDB.getFormCheckOutsForUser(user.getId(), sessionId);
                if(formCheckedOuts != null){
                    Iterator<HspFormCheckOut> itor = formCheckedOuts.iterator();
                      while(itor.hasNext()){
                          HspFormCheckOut frmCheckedOutObj = itor.next();
                          actionSet.addAction(new HspCheckOutFormAction(), 2, frmCheckedOutObj);
                      }
                 }

		//Add action to delete this user
		actionSet.addAction(new HspUserAction(this.hspJS.getAppName(), null, this.hspOLAP),2, user);
		try{
			actionSet.doActions();

			if(this.userFullNameById!=null)
				this.userFullNameById.remove(new Integer(user.getId()));	
		}
		catch(HspCubeRefreshInProgressException cre){
			// A cube refresh in progress is rethrown unchanged. An invalid-username failure is
			// reported as the owner not being deletable, and any other failure as
			// MSG_CANNOT_DELETE_USERS without its cause.
			throw cre;
		}
		catch(InvalidUsernameException iue){
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_CANNOT_DELETE_OWNER",p);
		}
		catch(Exception e){
			java.util.Properties p = new java.util.Properties();
			p.put("USER_NAME", user.getName());
			throw new HspRuntimeException("MSG_CANNOT_DELETE_USERS",p);
		}
	}		
		
	/**
	 * Resolves a group name to a sid and returns a new or cloned group whose name is the given
	 * source; nothing is saved.
	 */
	@Override
	public HspGroup createGroup(String source, int sessionId) throws Exception {
		HspGroup group = null;
		String sid = null;
		try {
			sid = this.securityAPI.getGroupSid(this.getPrincipal(sessionId), source,this.hspJS.getUserProvisoningApplicationName());
		} catch (Exception e) {
			java.util.Properties p = new java.util.Properties();
			p.put("GROUP_NAME", source);
			throw new HspRuntimeException("MSG_INVALID_GROUP_NAME",p,e);
		}
		if (sid != null) {
			group = this.getGroupByIdentity(sid);
			if (group==null) {
				group = new HspGroup();
				group.setSid(sid);				
				group.setObjectName(source);
			}
			else {
				group = (HspGroup)group.cloneForUpdate();
				group.setObjectName(source);
			}					
			return group;
		}
		java.util.Properties p = new java.util.Properties();
		p.put("GROUP_NAME", source);
		throw new HspRuntimeException("MSG_INVALID_GROUP_NAME",p);
	}
	
	/**
	 * Starting from a sid, the group's name is set to the sid itself.
	 */
	@Override
	public HspGroup createGroupBySid(String sid) throws Exception {
		HspGroup group = null;	 
		if (sid != null) {
			group = this.getGroupByIdentity(sid);
			if (group==null) {
				group = new HspGroup();
				group.setSid(sid);				
				group.setObjectName(sid);
			}
			else {
				group = (HspGroup)group.cloneForUpdate();
				group.setObjectName(sid);				
			}					
			return group;
		}
		java.util.Properties p = new java.util.Properties();
		p.put("GROUP_SID", sid);
		throw new HspRuntimeException("MSG_INVALID_GROUP_IDENTITY",p);
	}
	
	/**
	 * A duplicate child reported by the database becomes MSG_DUPLICATE_GROUP, keyed by the group
	 * name.
	 */
	@Override
	public void addGroup(HspGroup group, int sessionId) throws Exception{
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		
		//Add this new group
		actionSet.addAction(new HspGroupAction(), 0, group);
		try {
			actionSet.doActions();				
		} 
		catch(DuplicateChildException e){
			java.util.Properties p = new java.util.Properties();
			p.put("GROUP_NAME", group.getName());
			throw new HspRuntimeException("MSG_DUPLICATE_GROUP",p,e);
		}
	}	
	@Override
	public void updateGroup(HspGroup group, int sessionId, boolean updateGroupBindings) throws Exception{
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
		
		// The two-argument updateGroup passes true, so by default the update includes the group's
		// bindings and uses code 1.
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		//use a biggie to force group flag off
		actionSet.addAction(new HspGroupAction(), 
						updateGroupBindings?1:Integer.MAX_VALUE,
						group);	              
		actionSet.doActions();
	}
	@Override
	public void updateGroup(HspGroup group, int sessionId) throws Exception{
		updateGroup(group, sessionId, true);
	}		
	@Override
	public void deleteGroup(HspGroup group, int sessionId) throws Exception{
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));		
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		//Deletes and cleans up all user and acl bindings
		actionSet.addAction(new HspGroupAction (), 2, group);
		actionSet.doActions();		
	}
	
	/**
	 * Unlike the cached helpers, these two ask the directory on each call and let its exceptions
	 * through.
	 */
	@Override
	public String getUserName(String Sid, int sessionId) throws Exception {
	  return this.securityAPI.getUserName(this.getPrincipal(sessionId), Sid);
	}
	@Override
	public String getUserSid(String name, int sessionId) throws Exception {
	  return this.securityAPI.getUserSid(this.getPrincipal(sessionId), name);
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Framework related methods
	////////////////////////////
	
	@Override
	public void invalidateUnusedCache() {
		//Currently do nothing
	}
	

	/**
	 * A user change resets the owner and the admin list. Membership and binding changes clear both
	 * membership caches and the derived access. ACL, configuration, rule and form changes clear
	 * the derived access only. A whole-application change invalidates the user, group and ACL
	 * caches as well. Group changes do nothing here and are left to the group cache's own handler.
	 */
	@Override
	public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent){
		if (hspChangeEvent==null)
			return;
		Class changedClass = hspChangeEvent.getSourceAsClass();
		if(changedClass == HspUser.class){
			this.cachedApplicationOwner = null;
			this.adminUsers = null;
		}
		
		if (changedClass == HspGroupOfUser.class || changedClass == HspUserGroupBinding.class){
			this.usersByGroupCache.invalidateEntireCache();
			this.groupsByUserCache.invalidateEntireCache();
			this.derivedAccessCache.clear();
		}else if(changedClass == HspAccessControl.class|| changedClass==HspSystemCfg.class){
			this.derivedAccessCache.clear();
		} else if (changedClass == HspEntireApplication.class){
			//Invalidate application wide data
			this.userCache.invalidateCache();
			this.groupCache.invalidateCache();	
			this.cachedApplicationOwner = null;
			this.adminUsers = null;
			this.usersByGroupCache.invalidateEntireCache();
			this.groupsByUserCache.invalidateEntireCache();
			this.accessControlCache.invalidateCache();			
			this.derivedAccessCache.clear();	
			logger.fine("Invalidating Security Cache");
		}
		else if(changedClass==HspCalcMgrRule.class||changedClass == HspCalcMgrFolder.class){
			this.derivedAccessCache.clear();
		}
		else if (changedClass == HspForm.class ||
				 changedClass == HspCompositeForm.class ||
				 changedClass == HspFormFolder.class) {
			this.derivedAccessCache.clear();
		}
	}
	
	/**
	 * Runs a query whose name is built from usedIn, bypassing the ACL cache; usedIn "1" gives
	 * SQL_GET_ACCESS_CONTROL_LIST_FOR_USER_1. On failure it logs and returns null. The catch
	 * releases the connection and sets it to null, so finally does not release it a second time.
	 */
	@Override
	public Vector<HspAccessControl> getHspAccessControl(int userId, String usedIn){
		Connection connection = null;
		Vector<HspAccessControl> val = null;
		try {
			connection = this.hspSQL.getConnection();
			Object[] params = new Object[] { String.valueOf(userId) };
			String querySt = "SQL_GET_ACCESS_CONTROL_LIST_FOR_USER_" + usedIn;
			val = this.hspSQL.executeQuery(querySt, params, connection, HspAccessControl.class);
		} catch (Exception e) {
			val = null;
			if (connection!=null) { this.hspSQL.releaseConnection(connection); connection = null; }
			logger.fine(e);
		}finally {
			if (connection!=null) this.hspSQL.releaseConnection(connection);
		}
		return val;
	}

	@Override
	public Vector<HspAccessControl> getAllAccessControl() {
		return this.accessControlCache.getUnfilteredCache();
	}
	
	/**
	 * Write access in filters needs a role other than 4 and the hub-role bit 512 set.
	 */
	boolean getSecFltWriteAccess(HspUser user){
		return (user.getActualUserRole() != 4) && HspUtils.getBitMask(user.getHubRoles(),512);
	}
	
// Methods to support Import and Sync of security information through Sec file in LCM	
	@Override
	public void addAccessControlsFromImportSec(HspAccessControl[] hspAccessControls, int sessionId) throws Exception {
		// In this import variant the entries are added as one action, but a timestamp is queued
		// once per distinct user or group id. Three entries for ids 7, 7 and 9 give two timestamp
		// actions.
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		actionSet.addAction(new HspAccessControlAction(), 0,hspAccessControls);	
		HashMap<Integer, HspAccessControl> userMap = new HashMap<Integer, HspAccessControl>();
		for(int loop1 =0; loop1 < hspAccessControls.length; loop1++){
			if (!userMap.containsKey(new Integer(hspAccessControls[loop1].getUserId()))){
				userMap.put(new Integer(hspAccessControls[loop1].getUserId()), hspAccessControls[loop1]);
				updateUserOrGroupTimestamp(hspAccessControls[loop1], actionSet);
			}
		}
		actionSet.doActions();			
	}
	
	@Override
	public void deleteAccessControlsFromImportSec(HspAccessControl[] hspAccessControls, int sessionId) throws Exception {
		HspUser currentUser = this.getUser(this.hspStateMgr.getUserId(sessionId));		
		HspActionSet actionSet = new HspActionSet(this.hspSQL, currentUser);
		// Applies the same de-duplication to deletes; the session is verified after the current
		// user is resolved.
		this.hspStateMgr.verify(sessionId);				
		actionSet.addAction(new HspAccessControlAction(),2, hspAccessControls);
		HashMap<Integer, HspAccessControl> userMap = new HashMap<Integer, HspAccessControl>();
		for(int i = 0; i < hspAccessControls.length; i++){
			if (!userMap.containsKey(new Integer(hspAccessControls[i].getUserId()))){
				userMap.put(new Integer(hspAccessControls[i].getUserId()), hspAccessControls[i]);
				updateUserOrGroupTimestamp(hspAccessControls[i], actionSet);
			}
		}
		actionSet.doActions();		
	}	


	/**
	 * Synchronizes users with provisioning and Essbase (unless only validating) and
	 * creates security filters for the given users, or for all users when InUsers is null.
	 * Returns a list holding the names of users whose filters failed, if any.
	 */
	@Override
	public ArrayList<Vector<String>> createSecurityFiltersEx(int sessionId, Vector InUsers, boolean bValidateOnly)	{
		
	    // Requires a registered EIE server in the system configuration; without one the call fails
	    // before any sync.
	    if (this.hspJS.getSystemCfg().getEieServer()==null)
				throw new HspRuntimeException("MSG_APP_NOT_REG_HUB");  //AppConnect must be enabled for this operation.        	

        Vector<HspUser> users = null;
		if (!bValidateOnly) {
			// Provisioning sync runs only in real runs with SYNC_USER_ON_REFRESH on, which is the
			// default. When InUsers is null, all users are synced, and the whole cache is
			// processed later. Otherwise each selected user is synced on its own and read again
			// from the cache by id, so the filter loop uses the refreshed objects and drops users
			// that are no longer cached.
			boolean bSyncOnRefresh = HspUtils.getBooleanFromString(this.hspJS.getAppProperty("SYNC_USER_ON_REFRESH"), true);		
			if (bSyncOnRefresh) {
				long t1 = System.currentTimeMillis();
				try {
					if (InUsers==null) {  //sync ALL
						logger.fine("Start User Provisioning.");
						this.hspJS.synchronizeWithUserProvisioning(sessionId);
					}
					else {  //sync the selected users
						users = new Vector<HspUser>();
						logger.fine("Start User Provisioning for selected users.");
						CSSPrincipalIF principal = (CSSPrincipalIF)this.hspJS.getUserPrincipal(sessionId);
						for (int n=0; n<InUsers.size(); n++) { 
							HspUser us = (HspUser) InUsers.elementAt(n);
							try {
								CSSUserIF cssUser = this.securityAPI.getCSSUser(principal, us.getSid());
								if (cssUser!=null)
									this.hspJS.synchronizeUserWithProvisioning (cssUser);
							}
							catch (Exception e){}
							// Errors syncing one user are swallowed, so one failure does not stop
							// the others.
							HspUser u = this.getUser(us.getId());
							if (u!=null) users.add(u);
						}					
					}
			  	
				}
				catch (Exception e) {
					HspUtils.wrapException (e, "GENERAL_USER_SYNC_ERR");			
				}
				logger.fine ("User Provisioning took {0} ms",(System.currentTimeMillis()-t1));
			
				try {
					// In CAS mode Essbase is synced too: for all users when users is still null,
					// otherwise for the selected list.
					if (this.hspOLAP.isEssbaseinCASMode()) {
						logger.fine ("Start HSS -Essbase synchronization");
						t1 = System.currentTimeMillis();
						this.hspOLAP.SyncUsersAndGroupsWithApp(this.hspJS.getAppName(), (users==null), users);	  		
						logger.fine ("Start HSS -Essbase synchronization took {0} ms",(System.currentTimeMillis()-t1));
					}
				}
				catch (Exception  e) {  //just in case that Essbase-HSS sync fails
					HspUtils.wrapException (e, "ESSBASE_USER_SYNC_ERR");	
				}
			}
		}

	    // users is non-null only when specific users were synced. Validation runs and full syncs
	    // fall back to the whole cached list.
	    Vector<HspUser> vUsers = users!=null ? users : this.getUsers(sessionId);	
		ArrayList<Vector<String>> ar = new ArrayList<Vector<String>>();
		Vector<String> vFailedUsers = new Vector<String>();
	
		//Loop over all the users creating filters for them
		HspEssConnection connection=null;
		HspEssConnection defaultConnection = null;
		String currentAppName = hspJS.getAppName();
		long t1 = System.currentTimeMillis();
		logger.fine ("Start Security Filters creation ");		
		try {
			// One pooled connection serves all the cubes. setActive switches it to each cube
			// before that cube's users are processed, and finally returns it to the pool.
			defaultConnection = this.hspOLAP.getConnectionPool().getConnection();	
			boolean bCASMode = this.hspOLAP.isEssbaseinCASMode();	
			Vector<HspCube> cubes = this.hspDEDB.getCubes(sessionId);			
			//Loop over cubes
			for (HspCube cube: cubes){
				if (cube.getType() == HspConstants.REPORTING_CUBE || cube.getType() == HspConstants.ASO_CUBE){
					logger.fine("Skipping security filters for cube: {0}", cube.getCubeName());
					continue;
				}
				//Process List Of users
				currentAppName = hspJS.getAppName();
				connection = defaultConnection; //all cubes belong to same connection
				connection.setActive(currentAppName, cube.getCubeName());
				for (int n=0; n<vUsers.size(); n++) {
				   HspUser user = vUsers.elementAt(n);
				   int nRole = user.getActualUserRole();
				   if (!bValidateOnly) {
						   // Paces the work per user: the loop sleeps nTimeWait milliseconds
						   // before each user's Essbase update, on every cube. Interruptions are
						   // ignored.
						   if (nTimeWait!=0) {
							   try {
								   Thread.sleep(nTimeWait);
							   } catch (java.lang.InterruptedException ie) {}
						   } 
						   try {
						   	// Outside CAS mode, the user's Essbase access is set from the role. In
						   	// CAS mode, a user that setUser reports as modified is synced on its
						   	// own. An OLAP failure marks the user as failed and skips that user's
						   	// filter for this cube.
						   	boolean bModified=hspOLAP.setUser (connection, user.getName());
						   	if (!bCASMode)
							    hspOLAP.setUserAccess  (connection, user.getName(),currentAppName, nRole);
						   	else if (bModified) {  //Sync this user with essbase to get the essbase cache updated with this user
						 	    Vector<HspUser> vUsersToUpdate = new Vector<HspUser>();
						 	    vUsersToUpdate.add(user);
						 	    hspOLAP.SyncUsersAndGroupsWithApp(currentAppName, false, vUsersToUpdate);
						   	}
				   		} catch (HspOlapException e) {
						   logger.fine(e);
							   vFailedUsers.add (user.getName()); 
						continue;
				   		} 
				   }
				   // As in setNoneFilter, users with role 3 or 0 skip filter creation. A user who
				   // fails on several cubes is listed once for each of those cubes.
				   if (nRole==3 || nRole==0) continue;
				   if (!this.createSecurityFiltersForUserForCube(sessionId, connection, currentAppName, cube, user, bValidateOnly,false))
					   vFailedUsers.add (user.getName()); 
												  
				}// of users loop
				// logging profiled information for security filters creation.
				connection.printProfilingInfo();
				// Profiling counters are printed and reset per cube, so each cube's report covers
				// only its own users.
				connection.resetProfilingInfo();
			} //cube loop
		}catch(HspCubeNotCreatedException e){
			// If a cube is not created, we ignore security sync for that
			// cube
			logger.fine(e);
		}catch(HspOlapException t){
			logger.fine(t);
			HspUtils.wrapException (t, "ESSBASE_USER_SYNC_ERR");	
		}
		finally  {
			this.hspOLAP.getConnectionPool().releaseConnection(defaultConnection);
		}
			logger.fine("Security Filters creation took {0}ms", (System.currentTimeMillis()-t1));
		// The result holds one vector of failed user names, or is empty when everything succeeded.
		// A cube that is not created ends processing of the remaining cubes; that exception is
		// only logged at fine level.
		if (vFailedUsers.size() > 0)
			    ar.add (vFailedUsers);
		return ar;
	}		

	/**
	 * Removes, in place through the iterator, each entry whose member is not used in planType, and
	 * returns the same list. For example, planType 2 keeps a member with usedIn 3 (3 & 2 = 2) and
	 * drops one with usedIn 1.
	 */
	private List<HspAccessControl> filterListForPlanType(List<HspAccessControl> accessControls, 
			int planType, int sessionId){
		Iterator<HspAccessControl> itr = accessControls.iterator();
		while(itr.hasNext()){
			HspAccessControl hcontrol = itr.next();
			int id = hcontrol.getObjectId();
			HspMember hMem  = (HspMember)this.hspAuditDB.getObject(id, sessionId);
			if((hMem.getUsedIn() & planType) > 0){
    			logger.fine ("MemberName ={0}Used in{1}Plan type{2}", hMem.getName(), hMem.getUsedIn(),planType);
			}else{
				logger.fine (" Removing MemberName ={0}Used in {1} Plan type {2}", hMem.getName(), hMem.getUsedIn(),planType);
				itr.remove();
			}
		}
		return accessControls;
	}
	/**
	 * Collects the ids of the groups the user belongs to that still exist in the group cache; an
	 * unknown user gives an empty list.
	 */
	private List<Integer> getIdsForGroupsUserIsIn(int userid){
		ArrayList<Integer> groupList = new ArrayList<Integer>();
		HspUser user = this.getUser(userid);
		
		if(user != null){
			Vector<HspGroupOfUser> groupsUserIsIn = this.getGroupsUserIsIn(user.getId());
			for(int outLoop=0; outLoop< groupsUserIsIn.size(); outLoop ++){
				HspGroupOfUser thisGroup = groupsUserIsIn.get(outLoop);
				HspGroup userGroup = this.getGroup(thisGroup.getGroupId());
				if(userGroup!=null){
					groupList.add(new Integer(userGroup.getId()));
				}
			}	
		} else {
			java.util.Properties props = new java.util.Properties();
			props.setProperty("USER_SID", String.valueOf(userid));
			props.setProperty("FIELD", "ID");
			new HspRuntimeException("MSG_ERROR_RETRIEVING_USER",props);
		}
		
		return groupList;
		
	}
	/**
	 * Tests for an exact mode instead of a bitwise match. True if the user, or any group the user
	 * belongs to, has an entry on the object whose mode equals accessMode. A user holding only
	 * read-write fails a request for read.
	 */
	@Override
	public boolean hasAccess(int objectId,int userid, int accessMode){
		boolean hasAccess=false;
		List<HspAccessControl> acls =this.getAccessControlsForObject(objectId);
		
		//first check user access
		for(int j=0 ; j<acls.size(); j++){
			HspAccessControl acl =acls.get(j);
			if(acl.getAccessMode()== accessMode && acl.getUserId() == userid){
				hasAccess=true;
				break;
			}	
		}
		//If object already has user specific access , return it
		if(hasAccess)
			return hasAccess;
		
		//now check for groups
		List<Integer> idList = this.getIdsForGroupsUserIsIn(userid);
		//for each acl with the access mode check if it belongs to one of the user's groups
		for(int j=0 ; j<acls.size(); j++){
			HspAccessControl acl =acls.get(j);
			if(acl.getAccessMode()!= accessMode)
				continue;
			//loop over groups
			for(int i=0; i< idList.size(); i++){
				int groupId = idList.get(i).intValue();							
				if(groupId == acl.getUserId()){
					hasAccess=true;
				}
			}
		}
		
		return hasAccess;
	}
	
	/**
	 * Walks up the folder's parents until an exact-mode match is found. The walk stops at parent
	 * id 22 for rule folders and at parent id 9 for form folders. Other object types check only
	 * the folder itself.
	 */
	@Override
	public boolean hasAccess(HspFolder folder,int userid, int accessMode){
		
		boolean hasAccess = false;
		if(folder!=null){
			hasAccess = hasAccess(folder.getId(),userid,accessMode);
			if(hasAccess)
				return hasAccess;
			int ParentId = folder.getParentId();
			if(folder.getObjectType() == HspConstants.gObjType_CalcMgrRuleFolder) {
				if(ParentId!=22)
					hasAccess = hasAccess(this.hspRulesFolderDB.getFolder(ParentId),userid,accessMode);
			}else if(folder.getObjectType() ==HspConstants.gObjType_Folder){
				if(ParentId!=9)
				hasAccess = hasAccess(this.hspFormFolderDB.getFolder(ParentId),userid,accessMode);
			}
				
		}
		return hasAccess;
		
	}

    @Override
    public boolean isLCMAdministrator(int userId, int sessionId) {
        // Each role check below needs the user in the cache, and otherwise throws
        // NotLoggedInException named by getUserName. Each answer is one bit of the user's hub
        // roles; this one is bit 4096.
        HspUser user = this.getUser(userId);
        if (user == null)
            throw new NotLoggedInException(this.getUserName(userId, sessionId));
        return HspUtils.getBitMask(user.getHubRoles(), 4096);
    }
	/*
	  Determines whether user is an Approvals Administrator
	*/
    @Override
	public boolean isApprovalsAdministrator(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
 		// All three approvals roles must be held, and each sub-check fetches the user again.
 		return isApprovalsOwnershipAssigner(userId, sessionId) &&
 			   isApprovalsProcessDesigner(userId, sessionId) &&
 			   isApprovalsSupervisor(userId, sessionId);

	}
	/*
	  Determines whether user is an Ownership Assigner
	*/
    @Override
	public boolean isApprovalsOwnershipAssigner(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
 		return HspUtils.getBitMask(user.getHubRoles(),8192);
	}
	/*
	  Determines whether user is an Process Designer
	*/
    @Override
	public boolean isApprovalsProcessDesigner(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
 		return HspUtils.getBitMask(user.getHubRoles(),16384);
	}
	/*
	  Determines whether user is a supervisor
	*/
    @Override
	public boolean isApprovalsSupervisor(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
 		return HspUtils.getBitMask(user.getHubRoles(),32768);
	}
	/*
	  Determines whether user is a Task List Access Manager
	*/
    @Override
	public boolean isTaskListAccessManager(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
 		return HspUtils.getBitMask(user.getHubRoles(),65536);
	}

	/*
	  Determines whether user is an Ad Hoc User
	*/
	@Override
	public boolean isAdHocUser(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
		// Role 0 counts as ad hoc. Other users need SmartSlice creator rights, or hub bit 131072
		// or 524288; bit 524288 is also the one isAdHocReadOnlyUser tests.
		if (user.getUserRole() == 0) return true;
		return isSmartSliceCreator(userId, sessionId) ||
			HspUtils.getBitMask(user.getHubRoles(), 131072) ||
			HspUtils.getBitMask(user.getHubRoles(), 524288);

	}

	/*
	  Determines whether user is a Read Only Ad Hoc User
	*/
	@Override
	public boolean isAdHocReadOnlyUser(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
		// Role 0 is never a read-only ad hoc user, even though isAdHocUser treats it as ad hoc.
		if (user.getUserRole() == 0) return false;
		return HspUtils.getBitMask(user.getHubRoles(),524288);
	}

	/*
	  Determines whether user is a SmartSlice Creator
	*/
	@Override
	public boolean isSmartSliceCreator(int userId, int sessionId) {
		HspUser user = this.getUser(userId);
		if (user==null)
			throw new NotLoggedInException(this.getUserName(userId, sessionId));
		// Role 0 is always a SmartSlice creator, which in turn makes it ad hoc.
		if (user.getUserRole() == 0) return true;
		return HspUtils.getBitMask(user.getHubRoles(),262144);
	}

	@Override
	public boolean userHasFormAccess(HspForm form, int sessionId){
		// The session's user must exist. Role 0 passes and a deny fails; otherwise either of the
		// two lowest bits of the derived mode grants access.
		HspUser user = this.getUser(this.hspStateMgr.getUserId(sessionId));
		if(user.getUserRole()==0)
			return true;
		
		HspAccessControl acl = this.getAccessOrigin(user, form);
		if(acl==null || acl.getAccessMode()== HspConstants.ACCESS_DENY)
			return false;
		
		return (acl.getAccessMode() & 3) != 0;
	}
	/*
	Composite Forms
	*/
	@Override
	public boolean userHasCompositeFormAccess(HspCompositeForm form, int sessionId){
		// Applies the same rule as userHasFormAccess, for composite forms.
		HspUser user = this.getUser(this.hspStateMgr.getUserId(sessionId));
		if(user.getUserRole()==0)
			return true;

		HspAccessControl acl = this.getAccessOrigin(user, form);
		if(acl==null || acl.getAccessMode()== HspConstants.ACCESS_DENY)
			return false;

		return (acl.getAccessMode() & 3) != 0;
	}
	
    @Override
    public boolean hasCopyDPAccess(int userId, int sessionId) {
        HspUser user = this.getUser(userId);
        if (user == null)
            throw new NotLoggedInException(this.getUserName(userId, sessionId));
        // Copy data access is hub-role bit 1048576 and has no role-0 shortcut.
        return HspUtils.getBitMask(user.getHubRoles(), 1048576);
    }

	

	//Useful static fields for security checks
	private static final HspAccessControl UNSPECIFIED_ACCESS_CONTROL = new HspAccessControl();
	/////////////////////////
	//Cache Related Fields
	/////////////////////////
	private HspUser cachedApplicationOwner = null;
	
	//Fields related to users
	
	private GenericCache<HspUser> userCache;
	
	//Fields related to groups
	private GenericCache<HspGroup> groupCache; 
	
	/**
	 * The change handler for this cache is registered in initializeDB, and a whole-application
	 * change invalidates the cache here as well.
	 */
	private HspUpdateableCache<HspAccessControl> accessControlCache;
	
	//Fields related to users belonging to a group and groups a user belongs to.
	private MultiPartCache<HspUserInGroup> usersByGroupCache;
	/**
	 * Membership caches are partitioned by one id given as a single-string key: groups per user
	 * here, users per group in the field above.
	 */
	private MultiPartCache<HspGroupOfUser> groupsByUserCache;	

	/**
	 * Set in initCache from IDENTITY_IS_CASESENSITIVE, and reused by getGroupByIdentity to build
	 * lookup keys.
	 */
	private GroupIdentityKeyDef groupIdentityKeyDef;
	
	/**
	 * Initialised at its declaration, so initCache can use it as the group cache's name index.
	 */
	private CachedObjectKeyDef groupNameKeyDef = CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY;

	/**
	 * The identity key for users, created in initCache with the same case rule as the group
	 * identity key.
	 */
	private CachedObjectDefaultKeyDef userIdentityKeyDef;
	
	
	
	//Cache from ObjectId + UserId to the derived AccessControl Object
	private Hashtable<HspDualIntKey,HspAccessControl> derivedAccessCache = new Hashtable<HspDualIntKey,HspAccessControl>();
	
	
	
	//Extra db references
	private HspDEDB hspDEDB;
	private HspPMDB hspPMDB;
	private HspHealthCheckDB hspHCDB;
	private HspAuditDB hspAuditDB;
	
	
    // Reference to dbs
	private HspOLAP hspOLAP;
	private HspJS hspJS;
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;
	/**
	 * Per-id name caches filled lazily by getUserName and getUserFullName. A user's full-name
	 * entry is removed in updateUser and deleteUser.
	 */
	private Hashtable<Integer,String> userNameById;
	private Hashtable<Integer,String> userFullNameById;

	//Collection of admin users from cache
	private Vector<HspUser> adminUsers;
	/**
	 * Set from HspJS in initializeDB, which also casts it to HspCSS to get the synchronization
	 * facilitator.
	 */
	private HspRemoteSecurityAPI securityAPI;
	/**
	 * The session captured by initializeDB. It is used for identity migration, the user-group
	 * synchronizer and the shared-member lookups in getEvaluatedAccess.
	 */
	private int internalSessionId;
	private HspFMDB hspFMDB;
	
	

	
	/////////////////////////////////////////////////////////////////////////
	
	private HspFolderDB hspFormFolderDB  = null;
	private HspFolderDB hspRulesFolderDB = null;
    HspSynchronizationFacilitator  syncFacilitator;
    /**
     * Created in initializeDB and used by syncUserOrGroupWithIdentity.
     */
    private HspUserGroupSynchronizer userGroupSynchronizer;
    
    /////////////////////////////////////////////////////////////////////////
    /**
     * maximum length of a security filter
     */
    private int nMaxFilterSize  = 65536;  //64k 
    /**
     * Milliseconds read from SECURITY_FILTERS_TIME_WAIT; 0 disables the pause.
     */
    private int nTimeWait = 0;
    /**
     * Set once by the constructor and passed to each HspFilter, together with nMaxFilterSize.
     */
    private boolean bUnicode  = false;
    private String secLogFolderName;
    ////////////////////////////////////////////////////////////////////////////
    // Init the current Access Control
	static {
		// UNSPECIFIED_ACCESS_CONTROL is one shared instance with mode 0. It is returned by
		// reference from many lookups and stored in derivedAccessCache, so changing it would
		// change what unspecified access means everywhere.
		UNSPECIFIED_ACCESS_CONTROL.setAccessMode(0);
	}

	
}
