/*
 * Implements the CSS provisioning operations by delegating to a CSS API object and to the
 * user-provisioning API obtained from it for the context map given at construction. Identity
 * lookups, provisioning checks and role updates go straight to CSS. The provisioned-user and
 * provisioned-group listings, the user role lists and clearCollections go through a helper that
 * init creates, so init has to run before those calls. Role-flag words come from the base class's
 * static getHubRole. The two bulk listing methods can retry once with a copy of the context marked
 * to ignore communication errors.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class HspSynchronizationFacilitatorImpl extends HspSynchronizationFacilitator
{
	/**
	 * Passed to the CSS calls and never modified here; the retry paths copy it before adding a
	 * key.
	 */
	private final Map context;
	private final CSSAPIIF css;
	private final CSSUserProvisioningAPIIF userProvisioningAPI;
	/**
	 * Null until init runs; replaced by a new helper on each init call.
	 */
	private HspUserProvisioningHelper helper;
	
	public HspSynchronizationFacilitatorImpl(CSSAPIIF css, Map context) 
	{
		super();

		this.css = css;
		this.context = context;
		
		// The context is checked before the provisioning API is requested, so a null context fails
		// with IllegalArgumentException.
		if ( context == null)
			throw new IllegalArgumentException("context cannot be null");
		
		userProvisioningAPI = css.getUserProvisioningAPI(context);
		if ( userProvisioningAPI == null)
		{
			// A null provisioning API aborts construction, so every instance holds a non-null
			// userProvisioningAPI.
			throw new HspRuntimeException("MSG_USER_PROVISIONING_NATIVEPROVIDER_SETUP_ERROR");
		}
		
	}
	
	public boolean isUserProvisioned(String appName, CSSUserIF cssUser) throws CSSException 
	{
		// The check is made with the user's own principal, whereas the group variant uses the
		// system principal passed in.
		return userProvisioningAPI.isProvisioned( context, cssUser.getPrincipal(), cssUser.getIdentity(), appName);
	}

	public boolean isGroupProvisioned(String appName, CSSPrincipalIF sysUserPrincipal, CSSGroupIF cssGroup) throws CSSException
	{
		return userProvisioningAPI.isProvisioned( context, sysUserPrincipal, cssGroup.getIdentity(), appName);
	}

	public CSSNodeIF[] getProvisionedGroups(String appName) throws CSSException 
	{
		// helper is still null before init, so this call, and every other helper-backed method,
		// throws NullPointerException until init has run.
		return helper.getProvisionedGroups(appName);
	}
	
	public CSSNodeIF[] getProvisionedUsers(String appName) throws CSSException 
	{
		return helper.getProvisionedUsers(appName);
	}

	public String[] getProvisionedUsersInGroup(String appName, CSSNodeIF cssGroup) throws CSSException 
	{
		return helper.getProvisionedUsersInGroup(appName, cssGroup);
	}

	public CSSGroupIF getGroupByIdentity(CSSPrincipalIF sysUserPrincipal, String groupID) throws CSSException
	{
		CSSGroupIF cssGroup = this.css.getGroupByIdentity(this.context, sysUserPrincipal, groupID);
		return cssGroup;
	}

	public String[] getUserRolesList(String identity, String appName) 
	{
		return helper.getUserRolesList(identity, appName);
	}

	public int getHubRoles(CSSUserIF user, String[] rolesList ) throws CSSException
	{
		int hubRoles =0;
		// The user's roles for APP_ID_GLOBAL are fetched with the user's own principal and
		// appended after any given roles. Example: a rolesList of 2 and 3 global roles give a
		// 5-element array, with the global roles at indices 2 to 4; with rolesList null, only the
		// global roles are read.
		String[] hubRolesArray =user.getRolesList(user.getPrincipal(), APP_ID_GLOBAL, true);
		String[] userRoles = null;
		if(rolesList ==null) 
		{
			userRoles = new String[hubRolesArray.length];
			System.arraycopy(hubRolesArray,0,userRoles,0,hubRolesArray.length);
		}
		else 
		{
			userRoles = new String[rolesList.length + hubRolesArray.length];
			System.arraycopy(rolesList,0,userRoles,0,rolesList.length);
			System.arraycopy(hubRolesArray,0,userRoles,rolesList.length, hubRolesArray.length);
		}
		// ORing into 0 just yields getHubRole's result; unbound identities from either part are
		// ignored there.
		hubRoles |= HspSynchronizationFacilitator.getHubRole(userRoles);

		return hubRoles;
	}
	
	public int getHubRoles(String[] rolesList ) throws CSSException
	{
		int hubRoles =0;
		hubRoles |= HspSynchronizationFacilitator.getHubRole(rolesList);
		return hubRoles;
	}

	public CSSUserIF getUserByIdentity(CSSPrincipalIF sysUserPrincipal, String userID) throws CSSException
	{
		CSSUserIF user = this.css.getUserByIdentity(this.context, sysUserPrincipal, userID);
		return user;
	}
	
	public CSSUserIF getUserByIdentity(String userID) throws CSSException
	{
		CSSUserIF user = this.css.getUserByIdentity(this.context, userID);
		return user;
	}

	public void setUserRoleAdministratorInHub(CSSPrincipalIF sysUserPrincipal, String userIdentity, String appName) throws CSSException
	{
		// The user is looked up with the system principal, but the roles are set under the user's
		// own principal, with the admin user identity as the only entry.
		CSSUserIF user = this.css.getUserByIdentity(this.context, sysUserPrincipal, userIdentity);
		String[] roles = new String[] { HspSynchronizationFacilitator.ROLE_IDENTITY_ADMIN_USER };
		userProvisioningAPI.setRolesList(context, user.getPrincipal(), userIdentity, roles, appName, true);
	}

	public void setGlobalRolesForUser(CSSPrincipalIF sysUserPrincipal, String userIdentity, String[] identities) throws CSSException
	{
		CSSUserIF user = this.css.getUserByIdentity(this.context, sysUserPrincipal, userIdentity);
		userProvisioningAPI.setRolesList(context, user.getPrincipal(), userIdentity, identities, APP_ID_GLOBAL, true);
	}

	public void init(CSSPrincipalIF sysUserPrincipal, String native_repos) throws CSSCommunicationException, CSSException
	{
        // The helper is built for exactly two application ids: the global one and the given
        // repository name.
        String[] appNames = new String[]{ APP_ID_GLOBAL, native_repos };

		helper = new HspUserProvisioningHelper(context, css, userProvisioningAPI, sysUserPrincipal, appNames);
	}

	public void clearCollections()
	{
		helper.clearCollections();
	}
	
	public CSSUserIF[] getAllProvisionedUsersInApp(CSSPrincipalIF sysUserPrincipal, String filter,
			String typeOfAccess, String appName, boolean ignoreCommException) throws CSSException 
	{
		try
		{
			return userProvisioningAPI.getAllProvisionedUsersInApp( context, sysUserPrincipal, filter, typeOfAccess, appName);
		}
		catch (CSSCommunicationException x)
		{
			// Only communication failures are handled here; other CSSException types propagate
			// unchanged.
			HspLogger.trace("Error occurred when getting provisioned user " + filter + " for app id:" + appName + " " + x);
			if( ignoreCommException &&
				HspCSS.IGNORE_COMMUNICATION_EXCEPTION != null )
			{
				// A copy is used so the shared context never carries the ignore key, which maps to
				// itself. The retry is made once, and any failure from it propagates to the
				// caller.
				HashMap ctx = new HashMap();
				ctx.putAll(context);
				ctx.put(HspCSS.IGNORE_COMMUNICATION_EXCEPTION, HspCSS.IGNORE_COMMUNICATION_EXCEPTION); 
				return userProvisioningAPI.getAllProvisionedUsersInApp( ctx, sysUserPrincipal, filter, typeOfAccess, appName);
			}
			// Without ignoreCommException, or when the ignore key constant is null, the original
			// exception is rethrown after logging.
			throw x;
		}
	}

	public CSSGroupIF[] getAllProvisionedGroupsInApp(CSSPrincipalIF sysUserPrincipal, String filter,
			String typeOfAccess, String appName, boolean ignoreCommException) throws CSSException
	{
		try
		{
			return userProvisioningAPI.getAllProvisionedGroupsInApp( context, sysUserPrincipal, filter, typeOfAccess, appName);
		}
		catch (CSSCommunicationException x)
		{
			// Handled like the user listing: log, then one retry with a copied context if allowed,
			// otherwise rethrow.
			HspLogger.trace("Error occurred when getting provisioned groups " + filter + " for app id:" + appName + " " + x);
			if( ignoreCommException &&
				HspCSS.IGNORE_COMMUNICATION_EXCEPTION != null )
			{
				HashMap ctx = new HashMap();
				ctx.putAll(context);
				ctx.put(HspCSS.IGNORE_COMMUNICATION_EXCEPTION, HspCSS.IGNORE_COMMUNICATION_EXCEPTION); 
				return userProvisioningAPI.getAllProvisionedGroupsInApp( ctx, sysUserPrincipal, filter, typeOfAccess, appName);
			}
			throw x;
		}
	}

}
