/*
 * Wraps a shared CSS security service behind the planning security interface: it authenticates
 * users by name and password, token, request or context map, and it resolves identities (SIDs) to
 * names and names to SIDs. The constructor builds one CSS system and API and hands the same
 * context map to the synchronization facilitator, the API helper and the identity migrator. Before
 * any authentication call, the login paths pass their context map through verifyReqdContextFields
 * to fill in host and audit fields. Lookup methods mostly turn CSS failures into empty strings,
 * null or the SID itself, while login methods wrap them in HspSecurityException.
 */
package com.brinera.planning.security;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspReflectionUtil;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HspCSS implements HspRemoteSecurityAPI
{

  /**
   * Declared before the static fields that call getCSSFieldValue, so the logger already exists
   * when that method logs during class initialization.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger();
  
  /**
   * Static but assigned in the constructor, so each new HspCSS replaces the system and API for
   * every instance, including lookups on older instances.
   */
  private static CSSSystem system = null;
  private static CSSAPIIF css = null;
  private final boolean securityAgentIsProtected;
 
  private static final String DEFAULT_HSS_USER = "admin"; //NOTRANS

  private final HspSynchronizationFacilitator userProvisoningFacilitator;
  private HspSecurityAPIHelper cssHelper;
  private HspIdentityMigrator idMigrator;
  /**
   * Resolved by reflection from CSSAPIIF when the class loads; it stays null when the library
   * defines no such field, and verifyReqdContextFields then skips the audit name.
   */
  private static String CSS_AUDIT_FIELD_APPLICATION_NAME = getCSSFieldValue("APPLICATION_NAME");
  /**
   * May be null for the same reason as the audit field above, so any code that reads it must allow
   * for null.
   */
  public static final String IGNORE_COMMUNICATION_EXCEPTION = getCSSFieldValue("IGNORE_COMMUNICATION_EXCEPTION");
  static final String HYPERION_PLANNING_PRODUCT_CODE  = "HP"; //NOTRANS

  public HspCSS() throws HspSecurityException
  {
    super();

    try
    {
      // The same map, with the forced dependency check flag, is passed to the service lookup and
      // to all three collaborators built below.
      Map context = new HashMap(0);
      context.put("hyperion.force_dependency_check", "TRUE");
      String logPath = null;
      logger.finer("Initializing CSS Instance..."); //NOTRANS
      system = CSSSystem.getInstance(context, logPath);
      css = system.getCSSAPI();
      securityAgentIsProtected = css.isSecurityAgentProtected(context);

      userProvisoningFacilitator = new HspSynchronizationFacilitatorImpl (css, context);
      cssHelper = new HspSecurityAPIHelper(context, css);
      idMigrator = new HspIdentityMigrator(css, context);

      logger.finer("Successfully initialized CSS Instance: IsSecurityAgentProtected = {0}; ", Boolean.valueOf(securityAgentIsProtected)); //NOTRANS
    }
    catch(CSSException e)
    {
      // A CSS failure is rethrown with its message, while any other failure is rethrown with
      // toString so the exception type stays visible in the text.
      logger.error("HSP-00004", e); //NOTRANS
      throw new HspSecurityException(e.getMessage());
    }
    catch(Exception e)
    {
      logger.error("HSP-00004", e); //NOTRANS
      throw new HspSecurityException(e.toString());
    }
  }

  public HspIdentityMigrator getIdentityMigrator() { return idMigrator; }
  public HspSynchronizationFacilitator getSynchronizerFacilitator() { return userProvisoningFacilitator; }
  /**
   * Asks the provisioning API which applications the user is provisioned for, limited to the
   * planning product code and using the JVM default locale; a null result yields an empty array
   * rather than null.
   */
  public String[] listAppsForUser(CSSUserIF cssUser) throws CSSException, RemoteException, HspSecurityException
  {
    if (cssUser == null) throw new IllegalArgumentException("cssUser is null."); //NOTRANS
    CSSUserProvisioningAPIIF cssUserProvisionig = css.getUserProvisioningAPI(new HashMap(0));
    Map context = new HashMap();
    context.put("CSSAPIIF.LOCALE", Locale.getDefault());
    CSSApplicationInfoIF[] appInfoList   = cssUserProvisionig.getProvisionedApplications(context, cssUser.getPrincipal(), cssUser.getIdentity(), new String[]{HYPERION_PLANNING_PRODUCT_CODE});
    List<String> appList = new ArrayList<String>();
    if (appInfoList != null) {
      for (CSSApplicationInfoIF appInfo : appInfoList) {
        appList.add(appInfo.getAppName());
      }
    }
    return appList.toArray(new String[appList.size()]);
  }
  
  /**
   * Either argument being null is reported as a NullPointerException naming only the name. The
   * returned login info holds the password given here with the identity and token of the
   * authenticated user.
   */
  public HspLoginInfo login(String name, String password) throws HspSecurityException, RemoteException
  {
    if(name == null || password == null)
    {
      throw new NullPointerException("name is null");
    }
    if(name.length() == 0)
    {
      throw new IllegalArgumentException("name is empty");
    }
    Map initialContext = new HashMap();
    CSSUserIF user = null;
    // The catch-all also catches the HspSecurityException raised for a null user and wraps it
    // again with the same message, so callers only ever see HspSecurityException.
    try {
      verifyReqdContextFields(initialContext);
      user = css.authenticate(initialContext, name, password);
      if (user == null) {
        logger.fine("Can not autheticate user {0}; Invalid UserName/Password.", name); //NOTRANS

        throw new HspSecurityException("can not authenticate User");
      }
    }
    catch (Exception e) {
      logger.fine("Failed to authenticate user {0}",e,name); //NOTRANS
      throw new HspSecurityException(e.getMessage());
    }
    return new HspLoginInfo(name, password, user.getIdentity(), user.getToken());
  }

  /**
   * Fills missing required entries into the caller's map in place. The host comes from the RMI
   * client host when running inside a remote call, else from the local host name; an existing host
   * entry is kept.
   */
  private void verifyReqdContextFields(Map context) {
    HspUtils.verifyArgumentNotNull(context, "Context"); //NOTRANS
    if (context.get("hyperion.login.hostinfo") == null) {
      String clientHostName = null;
      try {
        clientHostName = RemoteServer.getClientHost();
      } catch (ServerNotActiveException e) {
        clientHostName = HspUtils.getLocalHostName();
      }
      context.put("hyperion.login.hostinfo", clientHostName);
    }

    // Only set when the audit field name was found by reflection and the caller has not already
    // supplied a value.
    if(CSS_AUDIT_FIELD_APPLICATION_NAME != null && context.get(CSS_AUDIT_FIELD_APPLICATION_NAME) == null) {
        context.put(CSS_AUDIT_FIELD_APPLICATION_NAME, "Planning");
    }
    if (logger.isLogFinerEnabled()) {
      logger.finer("Invoking CSS Authenticate using following context: {0}", HspUtils.toString(context, true)); //NOTRANS
    }
  }
  
  /**
   * Authenticates from an HTTP request through a protected security agent; a null user and any
   * CSSException both surface as HspSecurityException.
   */
  public CSSUserIF loginCssUserUsingProtectedSecurityAgent(HttpServletRequest httpServletRequest) throws HspSecurityException, RemoteException {
    try {
      Map initialContext = new HashMap();
      verifyReqdContextFields(initialContext);
      CSSUserIF user = css.authenticateSecurityAgent(initialContext, httpServletRequest);
      if (user == null) {
        logger.finer("Can not autheticate user using protected security agent."); //NOTRANS
        throw new HspSecurityException("Can not autheticate user using protected security agent. ");
      }
      return user;
    }
    catch (CSSException e) {
      logger.finer("Failed to authenticate user using protected security agent.",e); 
      throw new HspSecurityException(e.getMessage());
    }
  }

  /**
   * Returns the CSS user itself rather than login info. A password expiry warning is rethrown
   * before the general catch, so callers can still tell an expired password from a failed login.
   */
  public CSSUserIF loginCssUser(String name, String password) throws HspSecurityException, CSSPasswordExpiryWarning, RemoteException
  {
    if(name == null || password == null)
    {
      throw new NullPointerException("name is null");
    }
    if(name.length() == 0)
    {
      throw new IllegalArgumentException("name is empty");
    }
    Map initialContext = new HashMap();
    try {
      verifyReqdContextFields(initialContext);
      CSSUserIF user = css.authenticate(initialContext, name, password);
      if (user == null) {
        logger.fine("Can not autheticate user {0}.", name); //NOTRANS
        throw new HspSecurityException("can not authenticate User");
      }
      return user;
    }
    catch (CSSPasswordExpiryWarning e)
    {
      throw e;
    }

    catch (Exception e) {
      logger.fine("Failed to authenticate user {0}",e,name); //NOTRANS
      throw new HspSecurityException(e.getMessage());
    }   
  }  

  /**
   * A non-empty token takes precedence over login name and password. If the map holds neither a
   * token nor both name and password, no authentication is tried and null is returned without an
   * exception.
   */
  public CSSUserIF loginCssUser(Map context) throws HspSecurityException, CSSPasswordExpiryWarning, RemoteException {
    CSSUserIF user = null;
    try {
      verifyReqdContextFields(context);
      if (context.get("hyperion.token") != null && !context.get("hyperion.token").equals("")) {
        user = css.authenticateToken(context, (String) context.get("hyperion.token")); //NOTRANS
      }
      else if (context.get("hyperion.loginName") != null && context.get("hyperion.password") != null) {
        String loginName = (String)context.get("hyperion.loginName");
        String loginPassword = (String)context.get("hyperion.password");
        user = css.authenticate(context, loginName, loginPassword);
      }
    }
    catch (CSSPasswordExpiryWarning e) {
      logger.finer("User Password is Expired.", e); //NOTRANS
      throw e;
    }
    catch (CSSException e) {
      if (logger.isLogFinerEnabled()) {
        logger.finer("Failed to authenticate user with following properties {0}", e, HspUtils.toString(context, true)); //NOTRANS
      }
      throw new HspSecurityException(e.getMessage());
    }
    catch (Exception e) {
      if (logger.isLogFinerEnabled()) {
        logger.finer("Failed to authenticate user with following properties {0}", e, HspUtils.toString(context, true)); //NOTRANS
      }
      throw new HspSecurityException(e.getMessage());
    }   
    return user;
  }

  /**
   * Lets the service choose how to authenticate from the context. The login name in the returned
   * info is read from the user's info map, and the password is left null.
   */
  public HspLoginInfo login(Map context) throws HspSecurityException, RemoteException
  {
    CSSUserIF user = null;
    try {
      verifyReqdContextFields(context);
      user = css.authenticate(context);
      if (user == null) {
        throw new HspSecurityException("can not authenticate User");
      }
    }
    catch (CSSException e) {
      if (logger.isLogFinerEnabled()) {
        logger.finer("Failed to authenticate user with following properties {0}", e, HspUtils.toString(context, true)); //NOTRANS
      }
      throw new HspSecurityException(e.getMessage());
    }
    catch (Exception e) {
      if (logger.isLogFinerEnabled()) {
        logger.finer("Failed to authenticate user with following properties {0}", e, HspUtils.toString(context, true)); //NOTRANS
      }
      throw new HspSecurityException(e.getMessage());
    }
    return new HspLoginInfo((String)user.getUserInfo().get("hyperion.loginName"), null, user.getIdentity(), user.getToken());
  }

  /**
   * Returns null when the identity is unknown or the lookup fails; an invalid identity is dropped
   * without logging.
   */
  public CSSUserIF getCSSUser(CSSPrincipalIF principal, String sid) throws RemoteException
  {
    CSSUserIF user = null;
    try {
      user = css.getUserByIdentity(new HashMap(), principal, sid);
    }
    catch(CSSInvalidIdentityException e) {
    }
    catch(CSSException e) {
      logger.finer(e);
    }
    return user;
  }
  
  /**
   * Like getCSSUser but for groups, and both failure kinds are logged at finer level before null
   * is returned.
   */
  public CSSGroupIF getCSSGroup(CSSPrincipalIF principal, String sid) throws RemoteException
  {
    CSSGroupIF group = null;
    try {
      group = css.getGroupByIdentity(new HashMap(), principal, sid);
    }
    catch(CSSInvalidIdentityException e) {
      logger.finer(e);
    }
    catch(CSSException e) {
      logger.finer(e);
    }
    return group;
  }
  
  /**
   * Returns an empty string when no user, info map or login name is found, and returns the SID
   * itself when the lookup throws a CSS exception.
   */
  public String getUserName(CSSPrincipalIF principal, String SID) throws RemoteException
  {
    if(SID == null)
    {
      throw new NullPointerException("SID is null");
    }
    if(SID.length() == 0)
    {
      throw new IllegalArgumentException("SID is empty");
    }
    String sUserName="";
    try
    {
      CSSUserIF user = css.getUserByIdentity(new HashMap(), principal, SID);
      if (user != null)
      {
        Map m = user.getUserInfo();
        if (m != null)
        {
          Object mLoginName = m.get("hyperion.loginName");
          String SDomain = "";
          if (mLoginName != null)
          {
            Object DomainObject = m.get("hyperion.providerRequest");
            if (DomainObject != null)
            {
              StringBuffer s = new StringBuffer(DomainObject.toString());
              if (s.substring(0,5).toString().compareTo("ntlm:") == 0) //NOTRANS
              {
                SDomain = (s.substring(7)).toString()+"\\"; //NOTRANS
              }    
            }
            sUserName = SDomain + mLoginName.toString();
          }
        }
      }
      return sUserName;
    }
    catch(CSSInvalidIdentityException e)
    {
      logger.finer(e);
      return SID;
    }
    catch(CSSException e)
    {
      logger.finer(e);
      return SID;
    }
  }
  
  public String getUserSid(CSSPrincipalIF principal, String name) throws HspSecurityException
  {
    return getUserSid(principal, name, null);
  }
  
  /**
   * Picks the search by what is given: with no principal, a plain name search; with a principal
   * but no application, a search under that principal; with both, only users provisioned with view
   * access in that application.
   */
  public String getUserSid(CSSPrincipalIF principal, String name, String appInstanceID) throws HspSecurityException
  {
    if(name == null)
    {
      throw new NullPointerException("name is null");
    }
    if(name.length() == 0)
    {
      throw new IllegalArgumentException("name is empty");
    }
    String SID = null;

    try
    {
      CSSUserIF[] users;
      if (principal == null) {
        users = css.getUsers(new HashMap(), name);
      }
      else {
        if (appInstanceID == null) {
          users = css.getUsers(new HashMap(), principal, name);
        }
        else {
          users = userProvisoningFacilitator.getAllProvisionedUsersInApp(principal, name, "hyperion.access.type.view", appInstanceID, true);
        }
      }
      // No match returns null. More than one match throws, and since that HspSecurityException is
      // not a CSSException it leaves the method without the error log below.
      if(users.length != 0)
      {
        if (users.length > 1) {
          throw new HspSecurityException("Found more than one user with the same name "+name); //NOTRANS
        }
        SID=(users[0]).getIdentity();
      }
    }
    catch(CSSException e)
    {
      logger.error("HSP-13024", e, name); //NOTRANS
      throw new HspSecurityException(e.getMessage());
    }
    return SID;
  }

  public String getUserSid(String name) throws HspSecurityException
  {
    return getUserSid(null, name, null);
  }
  
  /**
   * Returns "" when the user is not found. Returns the SID itself when the identity is invalid.
   */
  public String getUserFullNameFromSID(CSSPrincipalIF principal, String SID) throws RemoteException
  {
    if(SID == null)
    {
      throw new NullPointerException("SID is null");
    }
    if(SID.length() == 0)
    {
      throw new IllegalArgumentException("SID is empty");
    }
    String FullName="";
    
    try
    {

      CSSUserIF user = css.getUserByIdentity(new HashMap(), principal, SID);
      if(user!= null)
      {
        FullName = user.getFirstName() + " " + user.getLastName();
      }
      return FullName;
    }
    catch(CSSInvalidIdentityException e)
    {
      logger.finer(e);
      return SID;
    }
    catch(CSSException e)
    {
      // The tests compare exact classes, so a subclass of any of these three exceptions takes the
      // last branch and returns the SID instead of "".
      if(e.getClass()==CSSNoProviderException.class)
      {
        logger.fine("No provider configured for the user   {0}",SID); //NOTRANS
        return "";
      }
      else if(e.getClass()==CSSInvalidUserException.class)
      {
        logger.fine("No provider found for the user   {0}",SID); //NOTRANS
        return "";
      }
      else if(e.getClass()==CSSException.class)
      {
        logger.fine("No provider found for the user   {0}",SID); //NOTRANS
        return "";
      }
      else
      {
        logger.fine(" CHspCSS getUserFullNameFromSID exception for the user  {0}",SID); //NOTRANS
        logger.finer(e);
        return SID;
      }

    }
  }

  /**
   * Uses only the first match when several users share the name; no match gives "".
   */
  public String getUserFullName(CSSPrincipalIF principal, String userName) throws RemoteException
  {
    if(userName == null)
    {
      throw new NullPointerException("userName is null");
    }
    if(userName.length() == 0)
    {
      throw new IllegalArgumentException("userName is empty");
    }
    String FullName="";
    
    try
    {
      
      CSSUserIF [] users = css.getUsers(new HashMap(), principal, userName);
      if(users.length != 0)
      {
        FullName = (users[0]).getFirstName() + " " + (users[0]).getLastName();
      }
      return FullName;
    }
    catch(CSSException e)
    {
      // Only an exact CSSIllegalArgumentException is treated as an unconfigured provider and
      // returns ""; any other CSS failure is rethrown as RemoteException.
      if(e.getClass()==CSSIllegalArgumentException.class)
      {
        logger.fine("No provider configured for the user   {0}",userName); //NOTRANS
        return "";
      }
      logger.fine(" CHspCSS getUserFullName exception for the user   {0}",e,userName); //NOTRANS
      throw new RemoteException(e.getMessage());
    }
  }
  
  public String getGroupSid(CSSPrincipalIF principal, String name) throws HspSecurityException {
    return getGroupSid(principal, name, null);
  }

  /**
   * With an application ID, only groups provisioned with view access in that application are
   * searched; otherwise all groups visible to the principal. As with users, no match gives null
   * and duplicates throw.
   */
  public String getGroupSid(CSSPrincipalIF principal, String name, String appInstanceID) throws HspSecurityException
  {
    if(name == null)
    {
      throw new NullPointerException("name is null");
    }
    if(name.length() == 0)
    {
      throw new IllegalArgumentException("name is empty");
    }
    String SID=null;
    
    try
    {
      CSSGroupIF[] groups;
      if (appInstanceID != null) {
        groups = userProvisoningFacilitator.getAllProvisionedGroupsInApp(principal, name, "hyperion.access.type.view", appInstanceID, true);
      }
      else {
        groups = css.getGroups(new HashMap(), principal, name);
      }
      if(groups.length != 0)
      {
        if (groups.length > 1) {
          throw new HspSecurityException("Found more than one group with the same name "+name); //NOTRANS
        }
        SID=(groups[0]).getIdentity();
      }
    }
    catch(CSSException e)
    {
      logger.error("HSP-13025", e, name);  //NOTRANS
      throw new HspSecurityException(e.getMessage());
    }
    return SID;
  }

  /**
   * These three return fixed values and never consult the security service.
   */
  public String[] getTrustedDomains() throws RemoteException
  {
    return new String[0];
  }

  public String getControllerName(String Domain) throws RemoteException
  {
    return null;
  }

  public String getLocalName() throws RemoteException
  {
    return null;
  }

  /**
   * Every failure, including a NullPointerException from the lookup, yields "" rather than an
   * exception, so "" means unknown or unresolvable.
   */
  public String getLoginName(CSSPrincipalIF principal, String SID) throws HspSecurityException
  {
    if(SID == null)
    {
      throw new NullPointerException("SID is null");
    }
    if(SID.length() == 0)
    {
      throw new IllegalArgumentException("SID is empty");
    }
    String loginName = ""; //NOTRANS
    try
    {
      CSSUserIF user = css.getUserByIdentity(new HashMap(), principal, SID);
      if (user != null) {
        Map m = user.getUserInfo();
        if (m != null) {
          Object mLoginName = m.get("hyperion.loginName");
          if (mLoginName != null) {
            loginName = mLoginName.toString();
          }
        }
      }
      return loginName;
    }
    catch(CSSException e) {
      logger.finer(e);
      return ""; //NOTRANS
    }
    catch(NullPointerException e)
    {
      logger.finer(e);
      return ""; //NOTRANS
    }

  }
  
  /**
   * Returns the token unchanged.
   */
  public String restamptoken(String sToken)
  {
    return sToken;
  }

  public boolean isSecurityAgentProtected() {
    return securityAgentIsProtected;
  }

  /**
   * appIds needs at least two entries, since provisioned users are read for appIds[1]. The
   * helper's collections are cleared and rebuilt before reading, because getProvisionedUsers and
   * getObjectRoles both read those shared hashes and would otherwise return stale data from the
   * previous call.
   */
  public Vector getCSSUsers(CSSPrincipalIF principal, String[] appIds) throws CSSException {
    Vector usersV = new Vector();
    CSSNodeIF[] users = null;
    if (cssHelper != null) {
      cssHelper.clearCollections();
      cssHelper.updateAllHashes(principal, appIds);
      users = cssHelper.getProvisionedUsers(appIds[1]);
    }
    if(users !=null && users.length>0) {
      for(int i=0;i<users.length; ++i) {
        CSSNodeIF user = users[i];
        if(user != null) {
          String [] rolesList = cssHelper.getObjectRoles(user.getIdentity());
          int userRole = HspSynchronizationFacilitator.getUserType (rolesList);
          // A user type of -1 marks a user with no usable planning role; such users are left out
          // of the result.
          if (userRole != -1) {
            int hubRole = HspSynchronizationFacilitator.getHubRole(rolesList);
            HspUser hspUser = new HspUser();
            hspUser.setObjectName(user.getName());
            hspUser.setSid(user.getIdentity());
            hspUser.setUserRole(userRole);
            hspUser.setHubRoles(hubRole);
            usersV.add(hspUser);
          }
        }
      }
    }
    return usersV;
  }

  /**
   * Same rebuild and filter as getCSSUsers, but the role is only used to drop entries of type -1;
   * groups get no role or hub role.
   */
  public Vector getCSSGroups(CSSPrincipalIF principal, String[] appIds) throws CSSException {
    Vector groupsV = new Vector();
    CSSNodeIF[] groups = null;
    if (cssHelper != null) {
      cssHelper.clearCollections();
      cssHelper.updateAllHashes(principal, appIds);
      groups = cssHelper.getProvisionedGroups(appIds[1]);
    }
    if(groups !=null && groups.length>0) {
      for(int i=0;i<groups.length; ++i) {
        CSSNodeIF gorup = groups[i];
        if(gorup != null) {
          String [] rolesList = cssHelper.getObjectRoles(gorup.getIdentity());
          int groupRole = HspSynchronizationFacilitator.getUserType (rolesList);
          if (groupRole != -1) {
            HspGroup hspGroup = new HspGroup();
            hspGroup.setObjectName(gorup.getName());
            hspGroup.setSid(gorup.getIdentity());
            groupsV.add(hspGroup);
          }
        }
      }
    }
    return groupsV;
  }

  /**
   * The caller's host goes into the context first, so verifyReqdContextFields keeps it; only a
   * null remoteHost falls back to the RMI client or local host name.
   */
  public CSSUserIF loginCssUser(String userName, String password, String remoteHost) throws HspSecurityException, CSSPasswordExpiryWarning, RemoteException {
    HspUtils.verifyArgumentNotNull(userName, "UserName"); //NOTRANS
    HspUtils.verifyArgumentNotNull(password, "Password");  //NOTRANS

    Map initialContext = new HashMap();
    initialContext.put("hyperion.login.hostinfo", remoteHost);
    try {
      verifyReqdContextFields(initialContext);
      CSSUserIF user = css.authenticate(initialContext, userName, password);
      if (user == null) {
        logger.fine("HspCSS:Login Can not autheticate user "); //NOTRANS
        throw new HspSecurityException("can not authenticate User");
      }
      return user;
    }
    catch (CSSPasswordExpiryWarning e) {
      throw e;
    }
    catch (CSSAuthenticationException e) {
      throw new HspSecurityException(e.getMessage(), e.getCSSErrorCode());
    }
    catch (Exception e) {
      logger.fine("Exception ....");   //NOTRANS
      logger.finer(e);
      throw new HspSecurityException(e.getMessage());
    }
  }

  /**
   * Authenticates a fixed native identity as a proxy user, using the trusted-user key held by
   * RegistryManager.
   */
  public CSSUserIF getCSSTrustedUser() throws Exception {
    CSSAPIIF css = HspCSS.css;
    return authenticateProxyUser("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER"); //NOTRANS
  }

  /**
   * The context gets the required host and audit fields first; the proxy call then authenticates
   * the given name with the registry key and no password.
   */
  public CSSUserIF authenticateProxyUser(String userName) throws Exception {
    Map cssContext = new HashMap();
    verifyReqdContextFields(cssContext);
    return css.authenticateProxyUser(cssContext, userName, RegistryManager.getCSSTrustedUserKey());
  }
  
  /**
   * Retrieves the value of a static constant field defined in CSSAPIIF
   * @param field Name of the Field
   */
  private static String getCSSFieldValue(String field) {
    String value = null;
    try {
      value = (String)HspReflectionUtil.getFieldValue(CSSAPIIF.class, field);
    }
    catch (Throwable x) {
      logger.finer(x);
    }
    return value;
  }

  /**
   * A null user returns false without checking. A non-null user must hold both listed roles, with
   * the role list fetched under the user's own principal and with the final flag set to true; if
   * either is missing, NotEnoughAccessException is thrown with the user's name, otherwise true.
   */
  public static boolean validatePlanningSystemAdministratorRoles(CSSUserIF cssUser) throws CSSException {
    boolean validUser = false;
    if (cssUser != null) {
      String[] roleList = cssUser.getRolesList(cssUser.getPrincipal(), "HUB:1111", true);  //NOTRANS
      if (!HspUtils.contains(roleList, "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE") || //NOTRANS
        !HspUtils.contains(roleList, "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) { //NOTRANS
          Properties p = new Properties();
          p.setProperty("USER_NAME", HspUtils.nullToEmpty(cssUser.getName())); //NOTRANS
          throw new NotEnoughAccessException("MSG_ROLE_REQUIRED_APP_CREATOR", p); //NOTRANS
       }
     validUser = true;
     }
     return validUser;
   }

  /**
   * A null or empty token fails at once with an invalid token error. A CSSException from the role
   * check is reported as an invalid login, while HspSecurityException from the login itself passes
   * through unchanged.
   */
  public CSSUserIF authenticatePlanningSystemAdministrator(String ssoToken) throws HspSecurityException, RemoteException {
    Map<String, String> cssContext = new HashMap<String, String>();
    if (!HspUtils.isNullOrEmpty(ssoToken)) {
      cssContext.put("hyperion.token", ssoToken); //NOTRANS
      try {
        return authenticatePlanningSystemAdministrator(cssContext);
      }
      catch (CSSException e) {
        throw new HspRuntimeException("MSG_INVALID_SSO_LOGIN", e); //NOTRANS
      }
    }
    throw new HspRuntimeException("MSG_INVALID_SSO_TOKEN"); //NOTRANS
  }

  /**
   * Both name and password must be non-empty; a missing value and a CSS failure both end in the
   * same access denied error.
   */
  public CSSUserIF authenticatePlanningSystemAdministrator(String userName, String password) throws HspSecurityException, RemoteException {
    Map<String, String> cssContext = new HashMap<String, String>();
    if (!HspUtils.isNullOrEmpty(userName)) {
      cssContext.put("hyperion.loginName", userName); //NOTRANS
      if (!HspUtils.isNullOrEmpty(password)) {
        cssContext.put("hyperion.password", password);  //NOTRANS
        try {
          return authenticatePlanningSystemAdministrator(cssContext);
        }
        catch (CSSException e) {
          throw new HspRuntimeException("MSG_ACCESS_DENIED", e); //NOTRANS
        }
      }
      throw new HspRuntimeException("MSG_ACCESS_DENIED"); //NOTRANS
    }
    throw new HspRuntimeException("MSG_ACCESS_DENIED"); //NOTRANS

  }

  /**
   * Logs in through the context-map path first, so a token takes precedence over a name and
   * password, and then checks the administrator roles on the user it got back.
   */
  private CSSUserIF authenticatePlanningSystemAdministrator(Map<String,String> cssContext) throws CSSException, HspSecurityException, RemoteException {
      CSSUserIF cssUser;
      cssUser = loginCssUser(cssContext);
      validatePlanningSystemAdministratorRoles(cssUser);
      return cssUser;
  }

}
