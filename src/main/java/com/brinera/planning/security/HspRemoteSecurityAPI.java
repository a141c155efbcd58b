/*
 * Declares the RMI contract through which clients map users and groups between names and SIDs,
 * look up full names, and log in to get either an HspLoginInfo or a CSSUserIF. Because it extends
 * Remote, every method declares RemoteException, so a stub obtained from an RMI registry can stand
 * in for a local implementation. HspRemoteSecurityAPIRMIWrapper implements it by forwarding to
 * such a stub, and HspRemoteSecurityAPIImpl implements it by answering from the static
 * HspSecurityAPI.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;

import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public interface HspRemoteSecurityAPI extends Remote
{
    public static final String SSO_TOKEN = "hyperion.token";
    public static final String SECURITY_AGENT_LOGIN_NAME = "securityAgent.loginName";
    public static final String CLIENT_HOST_INFO = "hyperion.login.hostinfo";

    /**
     * The name and password overload; the Map overload below is the other login entry and takes
     * its inputs as a Map.
     */
    HspLoginInfo login(String name, String password) throws HspSecurityException, RemoteException;
    String getUserName(CSSPrincipalIF princ, String SID)  throws HspSecurityException, RemoteException;
    String getUserSid(CSSPrincipalIF princ, String name) throws HspSecurityException, RemoteException;
	String getUserSid(String name) throws HspSecurityException, RemoteException;
    String getUserSid(CSSPrincipalIF princ, String name, String ctx)  throws HspSecurityException, RemoteException;
    String getGroupSid(CSSPrincipalIF princ, String name) throws HspSecurityException, RemoteException;
    String getGroupSid(CSSPrincipalIF princ, String name, String ctx)  throws HspSecurityException, RemoteException;
    String getUserFullName(CSSPrincipalIF princ, String name) throws RemoteException;
    String getLoginName(CSSPrincipalIF princ, String sid) throws HspSecurityException, RemoteException;
    HspLoginInfo login(Map map) throws HspSecurityException, RemoteException;
    String restamptoken(String sToken) throws RemoteException;
    String getUserFullNameFromSID(CSSPrincipalIF princ, String SID) throws RemoteException;

    /**
     * The host name is passed in explicitly here. The deprecated two-argument form below declares
     * UnknownHostException because an implementation may work out the host itself, as the RMI
     * wrapper does with the local host name.
     */
    CSSUserIF loginCssUser(String name,String password, String hostName) throws HspSecurityException, CSSPasswordExpiryWarning, RemoteException;
    
    /** Use {@link #loginCssUser(String, String, String)}, instead. */
    @Deprecated
    CSSUserIF loginCssUser(String name,String password) throws HspSecurityException, CSSPasswordExpiredException, CSSPasswordExpiryWarning, RemoteException, UnknownHostException;
    
    CSSUserIF loginCssUser(Map map) throws HspSecurityException, CSSPasswordExpiryWarning, RemoteException;
    HspIdentityMigrator getIdentityMigrator() throws RemoteException;
    /**
     * The msid array holds the identifiers to look up, and the results come back in a raw Vector,
     * so callers must cast each element.
     */
    Vector getCSSUsers(CSSPrincipalIF princ, String[] msid) throws CSSException,RemoteException;
    Vector getCSSGroups(CSSPrincipalIF princ, String[] msid) throws CSSException,RemoteException;
    CSSUserIF getCSSUser(CSSPrincipalIF princ, String sid) throws RemoteException;
    CSSGroupIF getCSSGroup(CSSPrincipalIF princ, String sid) throws RemoteException;
    
    String[] listAppsForUser(CSSUserIF css) throws CSSException, RemoteException, HspSecurityException;

	boolean isSecurityAgentProtected() throws HspSecurityException, RemoteException;
	/**
	 * Takes the servlet request itself, so this method only fits callers that run with an
	 * HttpServletRequest at hand.
	 */
	CSSUserIF loginCssUserUsingProtectedSecurityAgent(HttpServletRequest sapResp) throws HspSecurityException, RemoteException;
	CSSUserIF authenticatePlanningSystemAdministrator(String ssoToken) throws HspSecurityException, RemoteException;
	CSSUserIF authenticatePlanningSystemAdministrator(String adminUserName, String adminPassword) throws HspSecurityException, RemoteException;
}
