/*
 * Server-side implementation that checks its string arguments and then hands them to the static
 * methods of HspSecurityAPI, which reach the native security library. Each checked method rejects
 * a null argument with NullPointerException and an empty one with IllegalArgumentException before
 * any native call is made. The Map and CSS login overloads, restamptoken and the ctx-taking SID
 * lookups throw UnsupportedOperationException. The CSS user, group, migrator and agent queries
 * return null or false without any lookup. The class keeps no state beyond a shared logger.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.odl.HspODLLogger;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HspRemoteSecurityAPIImpl implements HspRemoteSecurityAPI
{

    /**
     * Used only by getUserFullNameFromSID, to record a failed SID lookup at finer level.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(); 
    
    /**
     * The checks run in the order null name, empty name, null password, so an empty password still
     * reaches HspSecurityAPI.login. A failed login surfaces as the HspSecurityException that call
     * throws.
     */
    public HspLoginInfo login(String name,String password)
	throws HspSecurityException
    {
	if(name == null) {
	    throw new NullPointerException("Name is null");
	}
	if(name.length() == 0) {
	    throw new IllegalArgumentException("Name is empty");
	}
	if(password == null) {
	    throw new NullPointerException("password is null");
	}
	// The string returned by the native login is stored in the HspLoginInfo together with the name
	// and password passed in.
	return new HspLoginInfo(name,password,HspSecurityAPI.login(name,password), null);
    }

    public HspLoginInfo login(Map map) throws HspSecurityException
    {
	throw new UnsupportedOperationException("not implemented");
    }

    public CSSUserIF loginCssUser(Map map) throws HspSecurityException,RemoteException
    {
	throw new UnsupportedOperationException("not implemented");	
    }

    public CSSUserIF loginCssUser(String name,String password)  throws HspSecurityException,RemoteException
    {
	throw new UnsupportedOperationException("not implemented");
    }

	public CSSUserIF loginCssUser(String name,String password, String hostName)  throws HspSecurityException,RemoteException
	{
	throw new UnsupportedOperationException("not implemented");
	}

    public String restamptoken(String sToken)
    {
	throw new UnsupportedOperationException("not implemented");
    }

    public String getUserName(CSSPrincipalIF princ,String SID) throws HspSecurityException
    {
	if(SID == null) {
	    throw new NullPointerException("SID is null");
	}
	if(SID.length() == 0) {
	    throw new IllegalArgumentException("SID is empty");
	}
	// The result is null when the SID resolves to an account that is not a user.
	return HspSecurityAPI.getUserName(SID);
    }

    public String getUserSid(CSSPrincipalIF princ, String name)  throws HspSecurityException
    {
	if(name == null) {
	    throw new NullPointerException("name is null");
	}
	if(name.length() == 0) {
	    throw new IllegalArgumentException("name is empty");
	}
		return HspSecurityAPI.getUserSid(name);
    }

    public String getUserSid( String name) throws HspSecurityException
    {
	if(name == null) {
	    throw new NullPointerException("name is null");
	}
	if(name.length() == 0) {
	    throw new IllegalArgumentException("name is empty");
	}
	return HspSecurityAPI.getUserSid(name);
    }
    
    public String getUserSid(CSSPrincipalIF princ, String name,String ctx)  throws HspSecurityException,RemoteException
    {
	throw new UnsupportedOperationException("not implemented");
    }

    public String getGroupSid(CSSPrincipalIF princ, String name)  throws HspSecurityException
    {
	if(name == null) {
	    throw new NullPointerException("name is null");
	}
	if(name.length() == 0) {
	    throw new IllegalArgumentException("name is empty");
	}
		return HspSecurityAPI.getGroupSid(name);
    }

    public String getGroupSid(CSSPrincipalIF princ, String name,String ctx)  throws HspSecurityException,RemoteException
    {
	throw new UnsupportedOperationException("not implemented");
    }

    public String getUserFullName(CSSPrincipalIF princ, String name)
    {
	if(name == null) {
	    throw new NullPointerException("name is null");
	}
	if(name.length() == 0) {
	    throw new IllegalArgumentException("name is empty");
	}
	// Unlike the other lookups, this method declares no checked exception, because
	// HspSecurityAPI.getUserFullName logs its own failures and returns null instead.
	return HspSecurityAPI.getUserFullName(name);
    }

    
    /**
     * A two-step lookup: HspSecurityAPI.getUserName first turns the SID into a domain\login name,
     * and that name is then passed to HspSecurityAPI.getUserFullName.
     */
    public String getUserFullNameFromSID(CSSPrincipalIF princ, String SID)
    {
	if(SID == null) {
	    throw new NullPointerException("name is null");
	}
	if(SID.length() == 0) {
	    throw new IllegalArgumentException("name is empty");
	}
        String name;
        try {
            name = HspSecurityAPI.getUserName(SID);
        }
        catch (HspSecurityException e) {
            if (logger.isLogFinerEnabled()) {
                logger.finer(e);
            }
            // A failed SID lookup yields null instead of an exception, because this method's
            // signature declares no HspSecurityException.
            return null;
        }	
	return HspSecurityAPI.getUserFullName(name);
    }    

    public String getLoginName(CSSPrincipalIF princ, String SID) throws HspSecurityException
    {
	if(SID == null) {
	    throw new NullPointerException("SID is null");
	}
	if(SID.length() == 0) {
	    throw new IllegalArgumentException("SID is empty");
	}
	// Unlike getUserName, this returns the bare login name, without the domain prefix.
	return HspSecurityAPI.getLoginName(SID);
    }

    public String[] getAgentHeaderNames()
    {
    	return null;
    }  

    public HspIdentityMigrator getIdentityMigrator()
    {
    	return null;
    }

    public Vector getCSSUsers(CSSPrincipalIF princ, String[] msid) throws CSSException
    {
    	return null;
    }

    public Vector getCSSGroups(CSSPrincipalIF princ, String[] msid) throws CSSException
    {
    	return null;
    }

    public CSSUserIF getCSSUser(CSSPrincipalIF princ, String sid)
    {
    	return null;
    }

    public CSSGroupIF getCSSGroup(CSSPrincipalIF princ, String sid)
    {
    	return null;
    }

    public String[] listAppsForUser(CSSUserIF css)
    {
    	return null;
    }

	/**
	 * Always returns false; no native call is made.
	 */
	public boolean isSecurityAgentProtected() 
	{
		return false;
	}
	
	public CSSUserIF loginCssUserUsingProtectedSecurityAgent(HttpServletRequest sapResp) 
	{
		return null;
	}
	
	public CSSUserIF authenticatePlanningSystemAdministrator(String ssoToken) 
	{
		return null;
	}
	
	public CSSUserIF authenticatePlanningSystemAdministrator(String adminUserName,  String adminPassword) 
	{
		return null;
	}

}
