/*
 * Translates between CSS role identity strings and this application's numeric role encodings, and
 * declares the abstract CSS operations that subclasses implement. Two static mappers bind role
 * identities to a user-type number or to role bit masks, and the static helpers read those mappers
 * in both directions. getUserType picks one user type from a list of role identities. getHubRole
 * folds role identities into one int of flags. getCSSRoleIdentities turns a user type and a flags
 * int back into identities, with an option to leave out the two integration roles kept in
 * GLOBAL_ROLES.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspUtils;
import com.brinera.planning.utils.HspIntToStringMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract class that provides all methods required for SyncProviders to talk to
 * CSS for user provisioning and user synchronizaion functionality.
 */
public abstract class HspSynchronizationFacilitator 
{
	/* CSS attributes */
	
	public static final String APP_ID_GLOBAL = "HUB:1111";
	public static final String FILTER_ALL	 = "*";
	
	//roles that can be set to a user
	public static final int DATABROKER_CREATE_INTEGRATION_ROLES_MASK 				= 1 << 0;
	/**
	 * Each mask is a single distinct bit, so several roles fit in one int combined with OR. Bits
	 * 2, 10 and 11 have no mask here, so getCSSRoleIdentities rejects any flags value with those
	 * bits set.
	 */
	public static final int DATABROKER_RUN_INTEGRATION_ROLES_MASK					= 1 << 1;
	public static final int HUB_PROVISIONING_MANAGER_ROLES_MASK						= 1 << 3;
	public static final int HUB_PROJECT_MANAGER_ROLES_MASK							= 1 << 4;
	public static final int HUB_DIRECTORY_MANAGER_ROLES_MASK						= 1 << 5;
	public static final int PLANNING_MASS_ALLOCATE_ROLES_MASK		 				= 1 << 6;
	public static final int PLANNING_APP_CREATOR_ROLES_MASK		 					= 1 << 7;
	public static final int DIM_EDITOR_ROLES_MASK									= 1 << 8;
	public static final int PLANNING_WRITABLE_ROLES_MASK							= 1 << 9;
	public static final int HUB_LCM_ADMINISTRATOR_ROLES_MASK						= 1 << 12;
	public static final int PLANNING_APPROVALS_OWNERSHIP_ASSIGNER_ROLES_MASK 		= 1 << 13;
	public static final int PLANNING_APPROVALS_PROCESS_DESIGNER_ROLES_MASK 			= 1 << 14;
	public static final int PLANNING_APPROVALS_SUPERVISOR_ROLES_MASK 				= 1 << 15;
	public static final int PLANNING_TASK_LIST_ACCESS_MANAGER_ROLES_MASK 			= 1 << 16;
	public static final int PLANNING_ADHOC_USER_ROLES_MASK 							= 1 << 17;
	public static final int PLANNING_SMART_SLICE_CREATOR_ROLES_MASK 				= 1 << 18;
	public static final int PLANNING_ADHOC_READONLY_USER_MASK 						= 1 << 19;
	public static final int PLANNING_COPY_DP_ROLES_MASK 							= 1 << 20;

	
	/* CSS roles */
    public static final String ROLE_IDENTITY_PLANNER_USER          = "native://DN=cn=HP:0001,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_INTERACTIVE_USER      = "native://DN=cn=HP:0002,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_ADMIN_USER            = "native://DN=cn=HP:0003,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_VIEW_USER             = "native://DN=cn=HP:0004,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_MASS_ALLOCATE         = "native://DN=cn=HP:0006,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";	
	public static final String ROLE_IDENTITY_WRITABLE       	   = "native://DN=cn=HP:0007,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	public static final String ROLE_IDENTITY_APPROVALS_ADMINISTRATOR		=   "native://DN=cn=HP:0010,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";	
	public static final String ROLE_IDENTITY_APPROVALS_OWNERSHIP_ASSIGNER   =   "native://DN=cn=HP:0011,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";	
	public static final String ROLE_IDENTITY_APPROVALS_PROCESS_DESIGNER     =   "native://DN=cn=HP:0012,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";	
	public static final String ROLE_IDENTITY_APPROVALS_SUPERVISOR           =   "native://DN=cn=HP:0013,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";	
	public static final String ROLE_IDENTITY_TASK_LIST_ACCESS_MANAGER       =   "native://DN=cn=HP:0014,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";	
	public static final String ROLE_IDENTITY_ADHOC_USER       				=   "native://DN=cn=HP:0015,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	public static final String ROLE_IDENTITY_SMART_SLICE_CREATOR       		=   "native://DN=cn=HP:0016,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	public static final String ROLE_IDENTITY_ADHOC_READONLY_USER       		=   "native://DN=cn=HP:0017,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	public static final String ROLE_COPY_DP_USER       						= 	"native://DN=cn=HP:0018,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

    // roles set on app level with APP ID "HUB"
    public static final String ROLE_IDENTITY_PROVISIONING_MANAGER = "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_DIRECTORY_MANAGER    = "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_PROJECT_MANAGER      = "native://DN=cn=HUB:4,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    
    // global Roles    
    public static final String ROLE_IDENTITY_MANAGE_INTEGRATIONS  = "native://DN=cn=HUB:5,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_RUN_INTEGRATIONS     = "native://DN=cn=HUB:6,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_APPLICATION_CREATOR  = "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_DIMENSION_EDITOR     = "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_IDENTITY_LCM_ADMINISTRATOR    = "native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/** Planning role to its CSS role mappings */
	private static final HspIntToStringMapper CSS_TO_HP_ROLE_MAPPER = new HspIntToStringMapper();
	/** Hub role to its CSS role mappings */
	private static final HspIntToStringMapper CSS_TO_HUB_ROLE_MAPPER = new HspIntToStringMapper();
	
	/**
	 * Static initializers run in the order they appear in the class, so both mappers are filled
	 * before any static helper below can read them.
	 */
	static
	{
		// Planning user types: administrator 0, planner 1, interactive user 2, viewer 4
		CSS_TO_HP_ROLE_MAPPER.addBinding(ROLE_IDENTITY_PLANNER_USER, 1);
		CSS_TO_HP_ROLE_MAPPER.addBinding(ROLE_IDENTITY_INTERACTIVE_USER, 2);
		CSS_TO_HP_ROLE_MAPPER.addBinding(ROLE_IDENTITY_ADMIN_USER, 0);
		CSS_TO_HP_ROLE_MAPPER.addBinding(ROLE_IDENTITY_VIEW_USER, 4);
		
		//TODO: These have to be read from CSS
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_MANAGE_INTEGRATIONS, DATABROKER_CREATE_INTEGRATION_ROLES_MASK);
		// Every value bound in this mapper is one of the masks above. The approvals administrator
		// binding is the only one that spans more than one bit.
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_RUN_INTEGRATIONS, DATABROKER_RUN_INTEGRATION_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_PROVISIONING_MANAGER, HUB_PROVISIONING_MANAGER_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_DIRECTORY_MANAGER, HUB_DIRECTORY_MANAGER_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_PROJECT_MANAGER, HUB_PROJECT_MANAGER_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_MASS_ALLOCATE, PLANNING_MASS_ALLOCATE_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_APPLICATION_CREATOR, PLANNING_APP_CREATOR_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_DIMENSION_EDITOR, DIM_EDITOR_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_WRITABLE, PLANNING_WRITABLE_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_LCM_ADMINISTRATOR, HUB_LCM_ADMINISTRATOR_ROLES_MASK);
		// the approvals administrator covers ownership assigner, process designer and supervisor
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_APPROVALS_ADMINISTRATOR, PLANNING_APPROVALS_OWNERSHIP_ASSIGNER_ROLES_MASK
				| PLANNING_APPROVALS_PROCESS_DESIGNER_ROLES_MASK | PLANNING_APPROVALS_SUPERVISOR_ROLES_MASK);
		// This binding overlaps with the approvals administrator binding. Holding either role sets
		// bit 13, and the administrator role also sets bits 14 and 15 (8192 | 16384 | 32768 =
		// 57344).
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_APPROVALS_OWNERSHIP_ASSIGNER, PLANNING_APPROVALS_OWNERSHIP_ASSIGNER_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_APPROVALS_PROCESS_DESIGNER, PLANNING_APPROVALS_PROCESS_DESIGNER_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_APPROVALS_SUPERVISOR, PLANNING_APPROVALS_SUPERVISOR_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_TASK_LIST_ACCESS_MANAGER, PLANNING_TASK_LIST_ACCESS_MANAGER_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_ADHOC_USER, PLANNING_ADHOC_USER_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_SMART_SLICE_CREATOR, PLANNING_SMART_SLICE_CREATOR_ROLES_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_IDENTITY_ADHOC_READONLY_USER, PLANNING_ADHOC_READONLY_USER_MASK);
		CSS_TO_HUB_ROLE_MAPPER.addBinding(ROLE_COPY_DP_USER, PLANNING_COPY_DP_ROLES_MASK);
	}
	
	/**
	 * Decides which user type counts as highest in getUserType. Its ordering is defined in
	 * HspRoleComparator, not here.
	 */
	private static final HspRoleComparator ROLE_COMPARATOR = new HspRoleComparator();
	
	/** Planning global roles */
	private static final Set<String> GLOBAL_ROLES = new HashSet<String>();
	
	/**
	 * Holds the two integration roles that getCSSRoleIdentities drops when includeGlobalRoles is
	 * false.
	 */
	static
	{
		GLOBAL_ROLES.add(ROLE_IDENTITY_MANAGE_INTEGRATIONS);
		GLOBAL_ROLES.add(ROLE_IDENTITY_RUN_INTEGRATIONS);
	}
	
	public abstract void init(CSSPrincipalIF sysUserPrincipal, String native_repos)
		throws CSSCommunicationException, CSSException;
	
	public abstract boolean isUserProvisioned(String appName, CSSUserIF cssUser) throws CSSException;

	public abstract boolean isGroupProvisioned(String appName, CSSPrincipalIF sysUserPrincipal, CSSGroupIF cssGroup) throws CSSException;

	public abstract CSSNodeIF[] getProvisionedGroups(String appName) throws CSSException;
	
	public abstract CSSNodeIF[] getProvisionedUsers(String appName) throws CSSException;

	public abstract int getHubRoles(CSSUserIF user,String[] rolesList ) throws CSSException;
	
	public abstract int getHubRoles(String[] rolesList ) throws CSSException;
	
	public abstract String[] getUserRolesList(String filter, String appName);
	
	public abstract CSSUserIF getUserByIdentity(CSSPrincipalIF sysUserPrincipal, String userID) throws CSSException;
	
	public abstract CSSUserIF getUserByIdentity(String userID) throws CSSException;
	
	public abstract String[] getProvisionedUsersInGroup(String appName, CSSNodeIF cssGroup) throws CSSException;
	
	public abstract CSSGroupIF getGroupByIdentity(CSSPrincipalIF sysUserPrincipal, String groupID) throws CSSException;

	public abstract void setGlobalRolesForUser(CSSPrincipalIF sysUserPrincipal, String userIdentity, String[] identities) throws CSSException;
	
	public abstract void setUserRoleAdministratorInHub(CSSPrincipalIF sysUserPrincipal, String userIdentity, String appName) throws CSSException;
	
	public abstract CSSUserIF[] getAllProvisionedUsersInApp (CSSPrincipalIF sysUserPrincipal, String filter, String typeOfAccess, String appName, boolean ignoreCommException) throws CSSException ;
	
	public abstract CSSGroupIF[] getAllProvisionedGroupsInApp(CSSPrincipalIF sysUserPrincipal, String filter, String typeOfAccess, String appName, boolean ignoreCommException) throws CSSException; 

	/**
	 * Returns the highest user type for the user based on the user roles.
	 *
	 * @param userRoles String user roles
	 * @return int user type
	 */
	public static int getUserType(String[] userRoles)
	{
		// Stays null until a recognised role is seen, so a null array, an empty array or an array
		// with no known roles all return -1.
		Integer highestRole = null;
		if (userRoles != null)
		{
			for ( int k=0; k<userRoles.length; k++ )
			{
				// Passes -1 as the fallback value, and the check below treats -1 as an unmapped
				// identity, which is skipped.
				int role = CSS_TO_HP_ROLE_MAPPER.getIntVal(userRoles[k], -1);
				if (role != -1)
				{
					Integer newRole = new Integer(role);
					// The first known role is always taken. A later one replaces it only when the
					// comparator ranks it strictly higher, so on a tie the earlier role is kept.
					if (highestRole == null || ROLE_COMPARATOR.compare(newRole, highestRole) > 0)
					{
						highestRole = newRole;
					}
				}
			}
		}
		return highestRole == null? -1 : highestRole.intValue();
	}

	/**
	 * Returns the Hub roles, including Planning, of the given CSS roles.
	 * 
	 * @param userRoles Identities of CSS roles
	 * @return Encoded role flags
	 */
	public static int getHubRole(String[] userRoles)
	{
		// Starts with no flags, so a null array, an empty array or an array of unknown identities
		// gives 0.
		int hubRoles = 0;
		if (userRoles != null)
		{
			for ( int i=0; i<userRoles.length; i++ )
			{
				String roleName = userRoles[i];
				// Unknown identities, including the user-type roles that live only in the other
				// mapper, map to -1 and add nothing.
				int hubRole = CSS_TO_HUB_ROLE_MAPPER.getIntVal(roleName, -1);
				if (hubRole != -1)
				{
					// Merges every bit of the mapped mask into the result. If setBitMask sets the
					// given bits, then RUN_INTEGRATIONS (2) plus APPROVALS_ADMINISTRATOR (57344)
					// yields 57346. Listing a role twice does not change the result.
					hubRoles = HspUtils.setBitMask(hubRoles, hubRole, true);
				}
			}
		}
		return hubRoles;
	}

	/**
	 * Returns the identities of CSS roles associated with the specified user type
	 * and Hub roles, including Planning.
	 * 
	 * @param userType Encoded user type
	 * @param hubRoles Encoded role flags
	 * @param includeGlobalRoles if false, do not include Hub global roles
	 * @return Identities of CSS roles
	 */
	public static String[] getCSSRoleIdentities(int userType, int hubRoles, boolean includeGlobalRoles)
	{
		List<String> roles = new ArrayList<String>();
		// The user type must have a binding in the user-type mapper (0, 1, 2 or 4). Any other
		// value, such as 3, throws before any Hub roles are read.
		String userRole = CSS_TO_HP_ROLE_MAPPER.getStringVal(userType);
		if (userRole == null)
			throw new IllegalArgumentException("Inavlid user type: "+userType);
		roles.add(userRole);
		
		// Only bits 0 to 30 are examined, so the sign bit of hubRoles is ignored.
		for ( int i=0; i<31; i++ )
		{
			if (HspUtils.getBit(hubRoles, i)) //bit is set
			{
				// Each lookup uses a single-bit value, so the three-bit value bound to the
				// approvals administrator is never matched. Bits 13 to 15 come back as the three
				// separate approvals roles instead.
				int bitMask = 1<<i;
				String hubRole = CSS_TO_HUB_ROLE_MAPPER.getStringVal(bitMask);
				if (hubRole != null)
				{
					// For example, with hubRoles = 3 and includeGlobalRoles false, bits 0 and 1
					// map to the two integration roles, and both are dropped, so only the
					// user-type role is returned.
					if (includeGlobalRoles ||
						! GLOBAL_ROLES.contains(hubRole))
					{
						roles.add(hubRole);
					}
				}
				else
				{
					// Raised for a set bit with no single-bit binding, such as bit 2 (value 4),
					// assuming the mapper returns null for a missing binding. One stray bit makes
					// the whole call fail, and no partial list is returned.
					throw new IllegalArgumentException("Unrecognized bit mask "+bitMask+" found in hubRoles: "+hubRoles);
				}
			}
		}
		
		// The user-type role is always first, followed by the Hub roles in ascending bit order.
		return roles.toArray(new String[roles.size()]);
	}

	
}
