/*
 * Declares the remote service contract for a planning application: login and logoff, lookups of
 * cubes, plan types, dimensions, members, attributes, currencies, users and groups, security
 * access controls and filters, and administrative actions such as cube creation and refresh,
 * member sorting and broadcast messages. Because it extends java.rmi.Remote, every method declares
 * RemoteException or its superclass Exception, as RMI requires of remote interface methods. Many
 * lookups return a raw Vector, List or ArrayList, so callers must cast the elements they read.
 */
package com.brinera.planning;

import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUser;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface HspUtilitiesInterface extends Remote {
	// External programming support.
	public void login(String userName, String password, String domain,
			String application, String server) throws Exception;

	/**
	 * In the Login overloads, the fifth parameter is a String server here but a boolean useEssNet
	 * in another form, so a fifth argument that is a String or null binds to this one and a
	 * boolean binds to the other.
	 */
	public boolean Login(String userName, String password,String domain, String application, String server)
			throws java.rmi.RemoteException, Exception;

	/**
	 * Same as the five-String Login with the server argument dropped.
	 */
	public boolean Login(String userName, String password,String domain, String application)
			throws java.rmi.RemoteException, Exception;

	/**
	 * Adds the isAppLogin flag after the server argument of the five-String Login.
	 */
	public boolean Login(String userName, String password,String domain, String application,
			String server, boolean isAppLogin) throws java.rmi.RemoteException,
			Exception;

	public boolean Login(String userName, String password,
			String domain, String application, boolean useEssNet)
			throws java.rmi.RemoteException, Exception;
	
	 /*
     * Login with a map of user names and passwords and an application name,
     * returns true on success.
     */
    public boolean Login(Map userPasswordMap, String application) 
    throws java.rmi.RemoteException, Exception;


	public boolean isUserMigrationReqd() throws java.rmi.RemoteException;

	public void LogOff() throws java.rmi.RemoteException; 

	public String[] getDomains() throws java.rmi.RemoteException, Exception;

	public String[] getApplications() throws java.rmi.RemoteException;

	/**
	 * getObject and getObjectName share the same int object id: the first returns the whole
	 * object, the second only its name.
	 */
	public HspObject getObject(int objectId) throws java.rmi.RemoteException;

	public String getObjectName(int objectId) throws java.rmi.RemoteException;

	/**
	 * MBR is inferred from the caller's assignment target and erased at run time, so a mismatch
	 * between the returned members and the chosen type shows up as a ClassCastException in the
	 * caller when an element is read.
	 */
	public <MBR extends HspMember> Vector<MBR> getChildMembers(int dimId, int parentId) throws java.rmi.RemoteException;

	public Vector getCubeInfo(HspCube cube) throws java.rmi.RemoteException;

	public void setDimDensityforPlanType(int planType, int dimId, int densityType) 
			throws java.rmi.RemoteException, Exception;

	public boolean hasAttributes(int dimId) throws java.rmi.RemoteException;

	public void setDimPositionforPlanType(int planType, int dimId, int dimDirection) 
			throws java.rmi.RemoteException, Exception;

	public String[][] getPlanTypeInfo() throws java.rmi.RemoteException;

	public int getValidPlanTypes() throws java.rmi.RemoteException;

	public Vector getCubes(int sessionID) throws java.rmi.RemoteException;

	public String getCubeNameByPlanType(int planType) throws java.rmi.RemoteException;

	public int getDefaultPlanType() throws java.rmi.RemoteException;

	/**
	 * getCube(int) takes a cube id, while getCubeByPlanType takes a plan type; both take one int,
	 * so they need distinct names, and getCubeId converts a plan type to that id.
	 */
	public HspCube getCube(int id) throws java.rmi.RemoteException;

	public HspCube getCube(String cubeName) throws java.rmi.RemoteException;

	public HspCube getCubeByPlanType(int planType) throws java.rmi.RemoteException;

	public int getCubeId(int planType) throws java.rmi.RemoteException;

	/**
	 * addCube, updateCube and deleteCube each take a whole HspCube and may throw any Exception,
	 * not only RemoteException.
	 */
	public void addCube(HspCube cube) throws java.rmi.RemoteException, Exception;

	public void updateCube(HspCube cube) throws java.rmi.RemoteException, Exception;

	public void deleteCube(HspCube cube) throws java.rmi.RemoteException, Exception;

	public Vector getAdminUsers() throws java.rmi.RemoteException;

	public HspAccount getAccount(int iAcct) throws java.rmi.RemoteException;

	public HspAccount getAccount(String acctName) throws java.rmi.RemoteException;

	public HspEntity getEntity(int iEntity) throws java.rmi.RemoteException;

	public HspEntity[] getEntities() throws java.rmi.RemoteException;

	public Vector getDEEntities() throws java.rmi.RemoteException;

	public boolean isMultiCurrency() throws java.rmi.RemoteException;

	public boolean isMultiCurrencyForEntities() throws java.rmi.RemoteException;
	
	// CURRENCY SETTINGS
    public int getCurrencyID(HspWebCell wcell) throws java.rmi.RemoteException;

	public Vector getValidCurrencies() throws java.rmi.RemoteException;

	public Vector getDefaultCurrency() throws java.rmi.RemoteException;

	public String getUserName() throws java.rmi.RemoteException;

	public String getLoginName() throws java.rmi.RemoteException;
	
	/**
	 * One of three getUser overloads: this one looks a user up by int id, another by a String user
	 * sid, and the no-argument form takes no key.
	 */
	public HspUser getUser(int userId) throws java.rmi.RemoteException;

	public boolean isInteractive() throws java.rmi.RemoteException;

	/**
	 * Takes no argument, unlike isAdmin(int userId), which names the user to check.
	 */
	public boolean isAdmin() throws java.rmi.RemoteException;

	public int getUserType() throws java.rmi.RemoteException;

	public int getUserID() throws java.rmi.RemoteException;

	public boolean isApplicationOwner() throws java.rmi.RemoteException;

	public boolean canRunMassAllocate() throws java.rmi.RemoteException;

	public Vector getBaseDimensions(int planType)
			throws java.rmi.RemoteException;

	public  Vector getInvalidDimensions(int planType) throws java.rmi.RemoteException;

	public HspDimension getDimension(int dimId) throws java.rmi.RemoteException;

	public HspDimension getDimension(String dimName)
			throws java.rmi.RemoteException;

	public HspDimension getDimensionByPsId(int psId)
			throws java.rmi.RemoteException;

	/**
	 * In the getDimMembers overloads, filter always follows dimId or planType; in the
	 * five-argument form planType and planTypeFilter are both ints, so swapping them still
	 * compiles.
	 */
	public Vector getDimMembers(int dimId, boolean filter)
			throws java.rmi.RemoteException;

	public Vector getDimMembers(int dimId, boolean filter, boolean includeRoot)
			throws java.rmi.RemoteException;

	/**
	 * The int planType comes second. With it, the boolean is filter; without it,
	 * getDimMembers(dimId, boolean) is chosen.
	 */
	public Vector getDimMembers(int dimId, int planType, boolean filter)
			throws java.rmi.RemoteException;

	public Vector getDimMembers(int dimId, int planType, boolean filter,
			boolean includeRoot) throws java.rmi.RemoteException;

	public Vector getDimMembers(int dimId, int planType, boolean filter,
			boolean includeRoot, int planTypeFilter) throws java.rmi.RemoteException;

	public Vector<HspMember> handleSharedMembers(Vector<HspMember> members)
			throws java.rmi.RemoteException;

	public HspFormGrid getPreviewFormGrid(HspFormDef formDef) 
			throws RemoteException, Exception;

	public HspMember getDimMember(int dimId, String memberName)
			throws java.rmi.RemoteException;
	
	/**
	 * Adds a filter flag to the two-argument getDimMember lookup by dimension id and member name.
	 */
	public HspMember getDimMember(int dimId, String memberName, boolean filter)
			throws java.rmi.RemoteException; 

	public boolean hasChildrenInPlan(int dimId, int memId,int planType) throws java.rmi.RemoteException;

	public Vector getAttributeDimensions(int dimId)
			throws java.rmi.RemoteException;

	public Vector getAttributeDimensions(int dimId, int planType)
			throws java.rmi.RemoteException;

	/**
	 * Takes two separate flags, one for non-SCA dimensions and one for SCA dimensions, unlike the
	 * plan-type overload, which narrows by plan type.
	 */
	public Vector getAttributeDimensions(int dimId, boolean filterNonSCADims,
			boolean filterSCADims) throws java.rmi.RemoteException;

	public Vector getMembersForAttributeDimension(int dimId, int attrDimId)
			throws java.rmi.RemoteException;

	/**
	 * getAttributeMember overloads look a member of a base dimension up either by name or by int
	 * id.
	 */
	public HspMember getAttributeMember(int baseDimId, String member)
			throws java.rmi.RemoteException;

	public HspMember getAttributeMember(int baseDimId, int memberId)
			throws java.rmi.RemoteException;

	// Security/Filters
	public boolean isAdmin(int userId) throws java.rmi.RemoteException;

	public Vector getSecurityUsers() throws java.rmi.RemoteException;

	/**
	 * includeAdmins also appears on getSecurity, which lists security for the same kind of object
	 * id.
	 */
	public Vector getAvailableSecurityUsers( int objId, boolean includeAdmins) throws java.rmi.RemoteException;

	public Vector getSecurityGroups() throws java.rmi.RemoteException;

	public Vector getAvailableSecurityGroups(int objId) throws java.rmi.RemoteException;

	/**
	 * Takes a Vector of user sids and, like getListedGroups, returns a raw Vector.
	 */
	public Vector getListedUsers(Vector listOfUserSids) throws java.rmi.RemoteException;

	public Vector getListedGroups(Vector listOfGroupSids) throws java.rmi.RemoteException;

	public Vector getSecurity(int objId, boolean includeAdmins)
			throws java.rmi.RemoteException;

	/**
	 * Looks up the access control for one pair of user id and object id, while getAllAccessControl
	 * returns a Vector without taking a key.
	 */
	public HspAccessControl getAccessControl(int userId, int objId)
			throws java.rmi.RemoteException;

	public boolean canSave() throws java.rmi.RemoteException;

	
	/**
	 * Takes a form definition and returns an HspFormDef, so callers should use the returned value.
	 */
	public HspFormDef removeInvalidDimensions(HspFormDef formDef)
			throws java.rmi.RemoteException;

	public List getPlanningSystemProperties() throws java.rmi.RemoteException;

	public List getCurrentApplicationProperties()
			throws java.rmi.RemoteException;

	public Vector getMessages() throws java.rmi.RemoteException;

	
	public Vector getAttributeDimension() throws java.rmi.RemoteException;

	
	// Build Dimension Only
	public boolean cubeCreate() throws java.rmi.RemoteException,
			HspOlapException;

	// Build Database Only
	public String cubeRefresh() throws java.rmi.RemoteException,
			HspOlapException;
	
	/**
	 * Declares HspOlapException alongside RemoteException, the same pair declared by cubeCreate
	 * and cubeRefresh.
	 */
	public boolean modifyApp(String appName, 
			String newApp, Vector newPlans) 
			throws java.rmi.RemoteException,HspOlapException;
	
	public void startUnlock() throws java.rmi.RemoteException;
	
	public HspGroup getGroup(int groupId) throws java.rmi.RemoteException;

	public List getUsersInGroup(int groupId) throws java.rmi.RemoteException;
	
	/**
	 * Get user sid for given user name
	 * @param userName
	 * @return sid
	 * @throws RemoteException
	 * @throws Exception
	 */
	public String getUserSid(String userName) throws java.rmi.RemoteException, Exception;

	public HspUser getUser() throws java.rmi.RemoteException;

	public Vector getMemberNameIdVector() throws java.rmi.RemoteException, SQLException;

	public Vector getAllAccessControl() throws java.rmi.RemoteException;
	
	/**
	 * Both import methods take arrays of HspAccessControl and may throw any Exception.
	 */
	public void addAccessControlsFromImportSec(HspAccessControl[] acctl) throws java.rmi.RemoteException, Exception;
	public void deleteAccessControlsFromImportSec(HspAccessControl[] acl) throws java.rmi.RemoteException, Exception;
	
	public HspUser getUser(String userSid) 
		throws java.rmi.RemoteException, Exception;
	
	public HspGroup getGroup(String groupName) 
	throws java.rmi.RemoteException;
	
	/**
	 * Create security filter objects from user/group names and id.
	 * @param includeUsers indicates if security filter for user names and ids should be
	 * 		  returned.
	 * @param includeGroups indicates if security filter for group names and ids should be
	 * 		  returned.
	 * @param status
	 * @throws java.rmi.RemoteException
	 */
	public ArrayList createSecurityFilters(boolean includeUsers,boolean includeGroups, HspRequestStatus status) 
	throws java.rmi.RemoteException;
	
    /**
     * Both runCubeRefresh overloads keep create and processDatabase first and secFilterType last;
     * the other overload puts the boolean updateCDF between them, so three booleans and an int
     * select it.
     */
    public void runCubeRefresh(boolean create, boolean processDatabase, int secFilterType) 
        throws java.rmi.RemoteException, Exception;
    
    /**
     * Same as the three-flag runCubeRefresh, plus updateCDF.
     */
    public void runCubeRefresh(boolean create, boolean processDatabase, boolean updateCDF, int secFilterType) 
            throws java.rmi.RemoteException, Exception;
	
	/**
	 * Takes the same parameters as sortDescendants: a parent member and an isDescending flag.
	 */
	public void sortChildren(HspMember parent, boolean isDescending) 
	throws java.rmi.RemoteException, Exception;
    
    public void sortDescendants(HspMember parent, boolean isDescending)
        throws java.rmi.RemoteException, Exception;
    
    public Vector getDimensionsForAdministration() throws java.rmi.RemoteException;
    
    /**
     * Takes the message text and reports its outcome as a boolean.
     */
    public boolean startBroadcastMessage(String sMessage) 
        throws java.rmi.RemoteException;

}
