package com.brinera.planning.security;

import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.odl.HspODLLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HspRemoteSecurityAPIRMIWrapper implements HspRemoteSecurityAPI
{

    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Host and port are fixed at construction and reused for every lookup, so reaching a server
     * elsewhere needs a new wrapper.
     */
    private final String server; 
    private final int port;
    /**
     * Attempts per forwarded call; with 2, a call gets one retry after its first ConnectException.
     */
    private final int numRetry = 2;
    /**
     * The cached remote stub, shared by all threads; it is read, cleared and replaced only inside
     * the synchronized accessors.
     */
    private HspRemoteSecurityAPI securityAPI;
    private static final String defaultErrorMessage = "Verify that the authentication server is running and that it is specified properly in HspJSHome.properties.";

    public HspRemoteSecurityAPIRMIWrapper(String server, int port)
    {
	this.server = server;
	this.port = port;
    }

    /**
     * Holding the lock means concurrent first callers trigger only one lookup. The remote call
     * itself runs after this returns and the lock is released, so a slow call does not block other
     * threads.
     */
    private synchronized HspRemoteSecurityAPI getSecurityAPI()
    {
	if(securityAPI == null) {
	    recreateSecurityAPI();
	}
	return securityAPI;
    }

    private synchronized void clearSecurityAPI()
    {
	securityAPI = null;
    }

    private synchronized void recreateSecurityAPI()
    {
	String url = "rmi://" + server + ":" + port + "/HspSecurityAPI";
	try {
	    securityAPI = (HspRemoteSecurityAPI)Naming.lookup(url); 
	} catch(Exception e) {
	    logger.error("HSP-13026", e, new Object[] {url});
	    throw new RuntimeException("Verify that the authentication server is running at " + url);
	}
    }
    
    public HspLoginInfo login(String name,String password)
	throws HspSecurityException,RemoteException
    {
	// The retry pattern shared by the forwarding methods: if attempt 1 fails with
	// ConnectException, the stub is cleared and attempt 2 looks it up again. If attempt 2 also
	// fails with ConnectException, the loop ends and the RuntimeException below is thrown.
	for (int i =0; i<this.numRetry;i ++){
	    try {
			return getSecurityAPI().login(name,password);
	    }
	    catch(ConnectException e) {
			clearSecurityAPI();
	    }
	}
	
	// Reached only after every attempt ended in ConnectException; the message points at the server
	// setup and does not carry the last exception.
	throw new RuntimeException(defaultErrorMessage);
    }

    /** Use {@link #loginCssUser(String, String, String)}, instead. */
    @Deprecated
    public CSSUserIF loginCssUser(String name,String password)
	throws HspSecurityException,CSSPasswordExpiryWarning,RemoteException, UnknownHostException    {
		// Resolves the local machine's host name and passes it on; if that name cannot be
		// resolved, UnknownHostException is thrown before any remote call.
		return loginCssUser(name, password, InetAddress.getLocalHost().getHostName());
    }

	public CSSUserIF loginCssUser(String name,String password, String hostName)
	throws HspSecurityException,CSSPasswordExpiryWarning,RemoteException    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
			return getSecurityAPI().loginCssUser(name,password, hostName);
	    }
	    catch(ConnectException e) {
			clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
	}

    public String getUserName(CSSPrincipalIF princ,String SID)
	throws HspSecurityException,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getUserName(princ,SID);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }

    public String getUserSid(CSSPrincipalIF princ, String name)
	throws HspSecurityException,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getUserSid(princ,name);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }


    public String getUserSid( String name)
	throws HspSecurityException,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getUserSid(name);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }
    
    public String getUserSid(CSSPrincipalIF princ, String name,String ctx)  throws HspSecurityException,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getUserSid(princ,name, ctx);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }
    
	public String getGroupSid(CSSPrincipalIF princ, String name)
	throws HspSecurityException,RemoteException
		{
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getGroupSid(princ,name);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }
    
    
    public String getGroupSid(CSSPrincipalIF princ, String name, String ctx)  throws HspSecurityException,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getGroupSid(princ, name, ctx);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }
    
    public String getUserFullName(CSSPrincipalIF princ, String userName)
	throws RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getUserFullName(princ,userName);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }

    public String getLoginName(CSSPrincipalIF princ, String SID)
	throws HspSecurityException,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getLoginName(princ,SID);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }
    
    public HspLoginInfo login(Map map) throws HspSecurityException,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().login(map);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }

    public CSSUserIF loginCssUser(Map map)  throws HspSecurityException,CSSPasswordExpiryWarning,RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().loginCssUser(map);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);	
    }

    /**
     * Returns the token unchanged, without contacting the server.
     */
    public String restamptoken(String sToken) throws RemoteException
    {
    	return sToken;
    }
    
    public String getUserFullNameFromSID(CSSPrincipalIF princ, String SID)
	throws RemoteException
    {
	for (int i =0; i<this.numRetry;i ++){
	    try {
		return getSecurityAPI().getUserFullNameFromSID(princ,SID);
	    }
	    catch(ConnectException e) {
		clearSecurityAPI();
	    }
	}
	
	throw new RuntimeException(defaultErrorMessage);
    }

    /**
     * Answered locally with null, so no registry lookup happens.
     */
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
	 * Answered locally with false, without a registry lookup.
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
