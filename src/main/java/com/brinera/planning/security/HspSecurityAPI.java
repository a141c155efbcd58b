/*
 * Static gateway to a native security library, which is loaded when the class is first initialized
 * and reached through JNI lookups by account name or SID. getUserName, getUserSid, getLoginName
 * and getUserFullName resolve an HspAccountInfo and return null when no account is found or its
 * type is not TYPE_USER. login throws an HspSecurityException in that case instead.
 */
package com.brinera.planning.security;

import com.brinera.planning.HspLogger;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;

public final class HspSecurityAPI
{
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(); 
    static {
        // The library name depends on HspUtils.isAdmMode(). A load failure is thrown from class
        // initialization, so no method of the class can run afterwards.
        if (HspUtils.isAdmMode()) {
            logger.finer("Loading Library for ADM layer: HspSecurityAPIAdm...");
            System.loadLibrary("HspSecurityAPIAdm");
        } else {
            System.loadLibrary("HspSecurityAPI");
        }
    }

    /**
     * The type code that marks a user; accounts of any other type are treated as not found.
     */
    private static final int TYPE_USER = 1;
    
    /**
     * Holds one account; its fields are set only by the constructor, and it has no setters.
     */
    private static final class HspAccountInfo {
	private String domain;
	private String loginName;
	private String sid;
	private int type;

	private HspAccountInfo(String domain, String loginName, String sid, int type)
	{
	    this.domain = domain;
	    this.loginName = loginName;
	    this.sid = sid;
	    this.type = type;
	}

	String getDomain()
	{
	    return domain;
	}

	String getLoginName()
	{
	    return loginName;
	}

	String getSid()
	{
	    return sid;
	}

	int getType()
	{
	    return type;
	}
    }

    /**
     * Native lookups; every Java caller here passes null for the controller name.
     */
    private static native HspAccountInfo getAccountInfoFromName(String controllerName,String name)
    throws HspSecurityException;
    private static native HspAccountInfo getAccountInfoFromSid(String controllerName,String sid)
    throws HspSecurityException;
    private static native String login(String domain,String loginName,String password) 
    throws HspSecurityException;
    private static native String getUserFullName(String controllerName, String loginName)
    throws HspSecurityException;

    public static String getUserName(String sid) throws HspSecurityException
    {
	    String userName = null;
	    HspAccountInfo accountInfo = getAccountInfoFromSid(null,sid);
	    if(accountInfo != null && accountInfo.getType() == TYPE_USER) {
		userName = accountInfo.getDomain() + '\\' + accountInfo.getLoginName();
	    }
	    return userName;
    }
    
    public static String getUserSid(String userName) 
    throws HspSecurityException
    {
	    String sid = null;
	    HspAccountInfo accountInfo = getAccountInfoFromName(null,userName);
	    if(accountInfo != null && accountInfo.getType() == TYPE_USER) {
		sid = accountInfo.getSid();
	    }
	    return sid;
    }
    
    public static String getGroupSid(String userName) 
    throws HspSecurityException
        {
	    String sid = null;
	    return sid;
    }    

    
    public static String getLoginName(String sid)
    throws HspSecurityException
    {
	    String loginName = null;
	    HspAccountInfo accountInfo = getAccountInfoFromSid(null,sid);
	    if(accountInfo != null && accountInfo.getType() == TYPE_USER) {
		loginName = accountInfo.getLoginName();
	}
	return loginName;
    }

    public static String login(String name,String password)
    throws HspSecurityException
    {
	HspAccountInfo accountInfo = getAccountInfoFromName(null,name);
	// Unlike the lookups, a missing or non-user account is an error here, because the native login
	// needs the resolved domain and login name.
	if(accountInfo == null || accountInfo.getType() != TYPE_USER) {
	    throw new HspSecurityException("unknown user name");
	}
	return login(accountInfo.getDomain(),accountInfo.getLoginName(),password);
    }
    
    public static String getUserFullName(String userName)
    {
	String userFullName = null;

	try {
	    HspAccountInfo accountInfo = getAccountInfoFromName(null,userName);
	    if(accountInfo != null && accountInfo.getType() == TYPE_USER) {
		// This is the only native call given a controller name, which is taken from
		// HspTrustedDomain for the account's domain.
		userFullName = 
		    getUserFullName(HspTrustedDomain.getControllerName(accountInfo.getDomain()),
				    accountInfo.getLoginName());
	    }
	} catch (HspSecurityException e) {
	    // Both caught exceptions are logged and the method falls through to return null, so
	    // callers never see a lookup failure.
	    HspLogger.LogException(e);
	} catch (java.lang.NullPointerException e) {
	    HspLogger.LogException(e);
	}
	return userFullName;
    }
}
