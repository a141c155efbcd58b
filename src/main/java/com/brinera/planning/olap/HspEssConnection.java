package com.brinera.planning.olap;

import com.brinera.calcmgr.beans.ASOFunctionBean;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRequestStatus;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.aso.EssAllocStruct;
import com.brinera.planning.olap.aso.EssCustomCalc;
import com.brinera.planning.olap.aso.EssError;
import com.brinera.planning.sca.HspEssMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.utils.HspEssAppStats;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/*
 * Facade class for the HspEssbase Java interface.
 */
public final class HspEssConnection
{
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

  /**
   * Version values are compared as plain integers against EssGetVersion and EssGetAPIVersion
   * results, and a smaller value counts as older.
   */
  private final static int ESS_API_VERSION_7_1_2 = 463360;
  private final static int ESS_SERVER_WITH_ATTR_RESTR = 463616;
  private final static int ESSBASE_VERSION_9_0_0 = 589824;
  public static final int ESSBASE_VERSION_11_1_2_2 = 725536;

  private final static int ESS_FRONTEND_APP_PLANNING = 1;
  // The version of Essbase API that we are using
  private static final int essAPIVersion = HspEssbaseMainAPI.EssGetAPIVersion();

  // handle to the instance
  private final long hInstance;
  // handle to the context
  private long hCtx = 0;
  // handle to the outline
  private long hOutline = 0;

  protected static final int ESS_DOR_ALLDATA = 0x0001;

  /**
   * Stays 0 until connect or connectEx runs, so earlier version checks treat the server as older
   * than every constant.
   */
  private int essServerVersion = 0x000;

  /**
   * Stays 0 until setUserContext is called. It is passed to calculation, formula check, outline
   * add, custom calc and termination calls.
   */
  private long userContext = 0;
  private String server; // the server name with which the connection is made

  public static final int ESS_APP_AGGREGATE_STORAGE = 4;
  public static final int ESS_APP_DEFAULT_STORAGE = 0;

  private static final int ESS_DBTYPE_NORMAL = 0;
  private static final int ESS_DBTYPE_CURRENCY = 0x0001;
  private static final int ESS_DBTYPE_NORMALMDX = 0x0002;
  private static final int ESS_DBTYPE_ASO = 0x0003;

  private static final int ESS_SECURITY_MODE_NATIVE = 0x0001;
  private static final int ESS_SECURITY_MODE_CSA = 0x0002;
  
  /**
   * Starts at 0, is set by beginDataLoad and is read only by sendString.
   */
  private int essAppType = 0;

  private static final int ESS_APP_UNICODE = 0x0003;
  private static final int ESS_APP_NONUNICODE = 0x0002;

  private HspMAXLSession maxlSession = null;
  
  /**
   * Each field holds the elapsed milliseconds of the latest call to the matching filter method.
   * printProfilingInfo logs them and their sum, and resetProfilingInfo zeroes them.
   */
  long totalSetFilter = 0;
  long totalVerifyFilter = 0;
  long totalSetFilterRow = 0;
  long totalAssignFilter = 0;
  long totalVerifyFilterRow = 0;
  
  public void printProfilingInfo(){
    logger.finer("total time to set filter   {0}", totalSetFilter);
    logger.finer("total time to Verify Filter   {0}", totalVerifyFilter);
    logger.finer("total time to Set Filter Row   {0}" , totalSetFilterRow);
    logger.finer("total time to Assign Filter    {0}", totalAssignFilter);
    logger.finer("total time to Verify Filter Row   {0}" , totalVerifyFilterRow);
    // The total is the sum of the five latest durations, not a running total.
    logger.finer("total time to set security Filter  {0}", totalSetFilter+totalVerifyFilterRow+totalVerifyFilter+totalSetFilterRow+totalAssignFilter);
  }
  public void resetProfilingInfo(){
    totalSetFilter = 0;
    totalVerifyFilter = 0;
    totalSetFilterRow = 0 ;
    totalAssignFilter = 0;
    totalVerifyFilterRow = 0;
  }
  /*
   * Public constructor.
   */
  public HspEssConnection() throws EssbaseException
  {
    // The instance handle is created once per object and released only in finalize(). disconnect()
    // logs out the context but keeps the instance.
    hInstance = HspEssbaseMainAPI.EssInit(this);
  }
  /*
   * Creates an instance and connects to the given server.
   */
  HspEssConnection(String server, String user, String password, String appName) throws EssbaseException
  {
    this();
    connect(server, user, password, appName);
  }

  /*
   * Sets the user context passed to subsequent Essbase API calls.
   */
  public void setUserContext(long nUserContext)
  {
    userContext = nUserContext;
  }

  /*
   * Terminates the Essbase instance that was initialized with this object.
   *
   * @exception Throwable  if during finalization
   */
  @Override
  public void finalize() throws Throwable
  {
    try
    {
      // EssTerm is skipped for a zero instance handle. The finally block runs super.finalize()
      // even if EssTerm throws.
      if(hInstance != 0)
      {
        HspEssbaseMainAPI.EssTerm(hInstance, userContext);
      }
    }
    finally
    {
      super.finalize();
    }
  }

  /*
   * First try to login using the server parameter. If that fails with a "no message text"
   * error, then we try the cluster URL of the server. If that comes and is different
   * from the user entered server parameter, then we finally try one more time and return.
   * @exception EssbaseException If anything goes wrong.
   * @parameter server, user, password  self explanatory
   */
  protected long EssLoginWithAPSCheck(String server, String user, String password)
  throws EssbaseException
  {
    try
    {
      hCtx = HspEssbaseMainAPI.EssLogin(hInstance, server, user, password, null);
    }
    catch(EssbaseException e)
    {
      // Only result code 1042032 triggers a second attempt through the cluster URL. Every other
      // login failure is rethrown unchanged.
      if(e.getResultCode() == 1042032L)
      {
        String url = HspEssbaseObjectHelper.getClusterURL(server);
        // When there is no cluster URL, or it is the same string as the server, a second attempt
        // cannot help, so the original exception is rethrown instead.
        if(url == null || url.equals(server))
        {
          logger.fine("Failed to connect to Essbase using URL connection string.");
          throw e;
        }
        else
        {
          // The handle from this retry is returned but not stored in hCtx. connect, TestConnection
          // and essCreateApplication store the returned value themselves.
          return HspEssbaseMainAPI.EssLogin(hInstance, url, user, password, null);
        }
      }
      else
      {
        throw e;
      }
    }
    // On a first-attempt success hCtx is already set, and the same value is returned.
    return hCtx;
  }

  /*
   * Returns the connected Essbase server`s version
   * @return the Essbase version integer
   */
  public int getEssVersion() throws EssbaseException
  {
    return HspEssbaseMainAPI.EssGetVersion(hCtx);
  }

  /*
   * Public method to connect and set application to connect to Essbase.
   * We set the Essbase front end application type of the application to 1 which means
   * Planning application.
   */
  public void connect(String server, String user, String password, String application)
  throws EssbaseException
  {
    // The server version is read right after login because both checks below depend on it. The
    // server name is recorded even when the method returns early.
    hCtx = EssLoginWithAPSCheck(server, user, password);
    essServerVersion = HspEssbaseMainAPI.EssGetVersion(hCtx);
    this.server = server;
    // Servers older than ESS_API_VERSION_7_1_2 return here. For them neither the client API check
    // nor the front-end type update runs.
    if(essServerVersion < HspEssConnection.ESS_API_VERSION_7_1_2)
    {
      return;
    }
    else
    {
      // A newer server with an older client API is refused. The session is logged out and hCtx
      // zeroed before the throw, so disconnected() reports true afterwards. The failure is a
      // RuntimeException, so a caller catching only EssbaseException will not see it.
      if(essAPIVersion < HspEssConnection.ESS_API_VERSION_7_1_2)
      {
        HspEssbaseMainAPI.EssLogout(hCtx);
        hCtx = 0;
        throw new RuntimeException("Essbase server that you are trying to connect to requires 7.1.2 Essbase RTC");
      }
    }
    // The front-end type is written only for a non-blank application whose current type differs
    // from ESS_FRONTEND_APP_PLANNING. Reconnecting to an application that is already marked makes
    // no extra write.
    if(application != null && application.trim().length() > 0 && 
       HspEssbaseMainAPI.EssGetApplicationFrontEndAppType(hCtx, application)
        != ESS_FRONTEND_APP_PLANNING)
    {
      essSetApplicationFrontEndAppType(application );
      
    }
  }

 public void getAppStatsFromEssbase ( String appName , String dbName, HspEssAppStats essAppStats)
  {
    // Any failure is printed and swallowed, and the connection is not dropped. Callers get no
    // signal that the statistics were not read.
    try
    {
    HspEssbaseMainAPI.EssGetSMStats ( hInstance , hCtx , appName , dbName , essAppStats ); 
    }catch ( Exception e )
    {
     e.printStackTrace(); 
    }
    
  }

  /*
   * First try to login using the server parameter. If that fails with a "no message text"
   * error, then we try the cluster URL of the server. If that comes and is different
   * from the user entered server parameter, then we finally try one more time and return.
   * @exception EssbaseException If anything goes wrong.
   * @parameter server, sso_token  self explanatory
   */
  protected long EssLoginWithAPSCheckEx(String server, String sso_token)
  throws EssbaseException
  {
    try
    {
      hCtx = HspEssbaseMainAPI.EssLoginEx(hInstance, server, sso_token, null);
    }
    catch(EssbaseException e)
    {
      // Same retry rule as EssLoginWithAPSCheck, with the SSO token in place of user and password.
      if(e.getResultCode() == 1042032L)
      {
        String url = HspEssbaseObjectHelper.getClusterURL(server);
        if(url == null || url.equals(server))
        {
          HspLogger.trace("Failed to connect to Essbase using URL connection string.");
          throw e;
        }
        else
        {
          return HspEssbaseMainAPI.EssLoginEx(hInstance, url, sso_token, null);
        }
      }
      else
      {
        throw e;
      }
    }
    return hCtx;
  }


  /**
   * Follows the same version rules as connect but never sets the application front-end type.
   */
  public void connectEx(String server, String sso_token)
  throws EssbaseException
  {
    hCtx = EssLoginWithAPSCheckEx(server, sso_token);
    essServerVersion = HspEssbaseMainAPI.EssGetVersion(hCtx);
    this.server = server;
    if(essServerVersion < HspEssConnection.ESS_API_VERSION_7_1_2)
    {
      return;
    }
    else
    {
      if(essAPIVersion < HspEssConnection.ESS_API_VERSION_7_1_2)
      {
        HspEssbaseMainAPI.EssLogout(hCtx);
        hCtx = 0;
        throw new RuntimeException("Essbase server that you are trying to connect to requires 7.1.2 Essbase RTC");
      }
    }

  }
  
  /*
   * Tests an Essbase connection.
   */
  public long TestConnection(String server, String user, String password)
  {
    // Returns 1 for a nonzero context, 0 for a zero one, and the Essbase result code when the
    // login throws. A successful login stays in hCtx, because this method does not log out.
    long status = 0;
    try
    {
      hCtx = EssLoginWithAPSCheck(server, user, password);
      if(hCtx == 0)
      {
        status = 0;
      }
      else
      {
        status = 1;
      }
    }
    catch(EssbaseException e)
    {
      status = e.getResultCode();
    }
    return status;
  }

  /*
   * Disconnects from Essbase.
   */
  public void disconnect()
  {
    try
    {
      // Logout is attempted only for a context the API still reports as valid. Every Throwable is
      // swallowed, so disconnect never fails.
      if (hCtx != 0 && HspEssbaseMainAPI.EssValidateHCtx(hCtx))
      {
        HspEssbaseMainAPI.EssLogout(hCtx);
      }
    }
    catch(Throwable t)
    {
    }
    // hCtx is zeroed even when logout failed. disconnected() and the hCtx == 0 guards elsewhere
    // depend on this.
    hCtx = 0;
  }

  /*
   * Checks status of connection to Essbase
   * @return True if disconnected
   */
  boolean disconnected()
  {
    return hCtx == 0;
  }

  /*
   * Lists cubes for an application.
   * @return An array of cube names.
   */
  String[] essListDatabases(String application) throws EssbaseException
  {
    String[] databases = null;
    try
    {
      // A null result from the API yields null, not an empty array. Names keep the order in which
      // the API returned the cubes.
      HspEssCube[] cubes = HspEssbaseMainAPI.EssListDatabasesEx(hInstance, hCtx, application);
      if(cubes != null)
      {
        databases = new String[cubes.length];
        for(int n = 0; n < cubes.length; n++)
          databases[n] = cubes[n].getCubeName();
      }
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return databases;
  }

  /*
   * Lists applications on the connected server.
   * @return An array of application names.
   */
  public String[] essListApplications() throws EssbaseException
  {
    String[] applications = null;
    try
    {
      HspEssApplication[] apps = HspEssbaseMainAPI.EssListApplicationsEx(hInstance, hCtx);
      if(apps != null)
      {
        applications = new String[apps.length];
        for(int n = 0; n < apps.length; n++)
          applications[n] = apps[n].getAppName();
      }
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return applications;
  }

  /*
   * Returns database variables.
   * @return Array of name - value pairs.
   */
  String[][] essListVariables(String server, String application, String database) throws EssbaseException
  {
    String[][] variables = (String[][]) (null);
    try
    {
      variables = HspEssbaseMainAPI.EssListVariables(hInstance, hCtx, server, application, database);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return variables;
  }
  
  HspEssVariable[] essListVariables2(String server, String application,
                                   String database) throws EssbaseException
  {
    try
    {
      return HspEssbaseMainAPI.EssListVariables2(hInstance, hCtx, server, application, database);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return null;
  }

  /*
   * Sets a variable on database.
   * @return none.
   */
  void essSetVariable(String server, String application, String database, String variable,
                      String Value) throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetVariable(hCtx, server, application, database, variable, Value);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }
 
  /*
  * Deletes a variable from database.
  * @return none.
  */
 public void essDeleteVariable(String server, String application, String database, String variable) throws EssbaseException
 {
   try
   {
     HspEssbaseMainAPI.EssDeleteVariable(hCtx, server, application, database, variable);
   }
   catch(EssbaseBrokenConnectionException e)
   {
     handleEssbaseException(e);
   }
 }
  

  /*
   * Gets a variable from the database
   * @return the value of the variable passed
   */
  String essGetVariable(String server, String application, String database, String variable)
  throws EssbaseException
  {
    String value = null;
    try
    {
      value = HspEssbaseMainAPI.EssGetVariable(hCtx, server, application, database, variable);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return value;
  }
  
  HspEssVariable essGetVariable2(String server, String application,
                                 String database, String variable)
  throws EssbaseException
  {
    try
    {
      return HspEssbaseMainAPI.EssGetVariable2(hCtx, server, application, database, variable);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return null;
  }

  /*
   * Performs a calculation on database.
   * @param calc - the calculation script to run.
   * @param bCalculate - passed through to the Essbase calculation call.
   */
  void essCalc(String application, String database, String calc, boolean bCalculate) throws EssbaseException
  {
    try
    {
      // EssCalc receives no application or database. They are conveyed only by this EssSetActive,
      // so the two calls must stay in this order.
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      HspEssbaseMainAPI.EssCalc(hCtx, userContext, bCalculate, calc);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  void essCalc(String application, String database, ASOFunctionBean bean, boolean bCalculate) throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      HspLogger.trace("ASO execution not implemented");
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  /*
   * Executes a calculation file on database.
   * @param file - the calculation file to run.
   * @return void.
   */
  void essCalcFile(String application, String database, String file) throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      HspEssbaseMainAPI.EssCalcFile(hCtx, userContext, hCtx, application, database, file);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  int essGetProcessState() throws EssbaseException
  {
    int state = -1;
    try
    {
      state = HspEssbaseMainAPI.EssGetProcessState(hCtx);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return state;
  }

  /*
   * Extract all Essbase calculation scripts within an Essbase cube.
   * @return An array of calculation scripts for this cube.
   */
  String[] essGetCalcList(String user, String application, String database) throws EssbaseException
  {
    String[] calcs = null;
    try
    {
      calcs = HspEssbaseMainAPI.EssGetCalcList(hInstance, hCtx, user, application, database);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return calcs;
  }

  /*
   * Sets the password of a user; a result code of 1051094 is ignored.
   * @param user and password to set.
   */
  void essSetPassword(String user, String password) throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetPassword(hCtx, user, password);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      // This catch must stay ahead of the general EssbaseException catch, because Java rejects a
      // subclass catch placed after its superclass. Only this path drops the connection. Other
      // failures, apart from the ignored code, reach the caller with the session open.
      handleEssbaseException(e);
    }
    catch(EssbaseException e)
    {
      if(e.getResultCode() != 1051094L)
        throw e;
    }
  }

  HspLRO[] EssGetLROsForCell(String application, String database, String mbrCombo[])
  throws EssbaseException
  {
    HspLRO[] lro = null;
    try
    {
      // As with calculations, the cell's cube is chosen only by this EssSetActive. The same holds
      // for the other LRO methods below.
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      lro = HspEssbaseMainAPI.EssGetLROsForCell(hInstance, hCtx, mbrCombo);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return lro;
  }

  void EssRemoveAllLROsFromCell(String application, String database, String[] mbrCombo)
  throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      HspEssbaseMainAPI.EssRemoveAllLROsFromCell(hInstance, hCtx, mbrCombo);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  void EssAddLRO(String application, String database, String[] mbrCombo, HspLRO lroIn)
  throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      HspEssbaseMainAPI.EssAddLRO(hInstance, hCtx, mbrCombo, lroIn);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  HspLRO EssGetLRO(String application, String database, HspLRO lroIn)
  throws EssbaseException
  {
    HspLRO lro = null;
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      lro = HspEssbaseMainAPI.EssGetLRO(hCtx, lroIn);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return lro;
  }

  void EssDeleteLRO(String application, String database, HspLRO lroIn)
  throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      HspEssbaseMainAPI.EssDeleteLRO(hCtx, lroIn);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  void EssUpdateLRO(String application, String database, HspLRO lroIn)
  throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
      HspEssbaseMainAPI.EssUpdateLRO(hCtx, lroIn);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  /*
   * Creates a user in Essbase.
   * @param user, password- the user and password to create.
   * @return true on success
   */
  boolean essCreateUser(String user, String password, int type) throws EssbaseException
  {
    boolean created = false;
    try
    {
      // A client API older than ESS_API_VERSION_7_1_2 uses the call without a type, so the type
      // argument is dropped in that case.
      created = ( essAPIVersion < HspEssConnection.ESS_API_VERSION_7_1_2 )
                ? HspEssbaseMainAPI.EssCreateUser(hCtx, user, password)
                : HspEssbaseMainAPI.EssCreateUserWithType(hCtx, user, password, type);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return created;
  }

  /*
   * Creates an external user for Essbase.
   * @param user- user to create.
   * @param password- password of the user
   * @param provider- name of the authentication provider
   * @param parameters- provider parameters
   * @param type- user type flags
   * @return true if user was created
   */
  boolean essCreateExtUser(String user, String password, String provider,
                           String parameters, int type)
  throws EssbaseException
  {
    boolean created = false;
    try
    {
      // Same version rule as essCreateUser: on an older client API the type argument is dropped.
      created = ( essAPIVersion < HspEssConnection.ESS_API_VERSION_7_1_2 )
                ? HspEssbaseMainAPI.EssCreateExtUser(hCtx, user, password, provider, parameters)
                : HspEssbaseMainAPI.EssCreateExtUserWithType(hCtx, user, password, provider, parameters, type);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return created;
  }

  /*
   * Sets user type.
   * @param type- user type flags
   */
  void essSetUserType(String user, int type)
  throws EssbaseException
  {
    // On a client API older than ESS_API_VERSION_7_1_2 this method does nothing.
    if(essAPIVersion < HspEssConnection.ESS_API_VERSION_7_1_2)
      return;
    try
    {
      HspEssbaseMainAPI.EssSetUserType(hCtx, user, type);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

  /*
   * Sets security access for user
   * @param user- string name of user
   *        changePassword- boolean value passed to Essbase
   * @return boolean -- true if succeeded, false otherwise
   * @exception EssbaseException
   */
  boolean essSetUserAccess(String user, boolean changePassword) throws EssbaseException
  {
    boolean modified = false;
    try
    {
      modified = HspEssbaseMainAPI.EssSetUserAccess(hInstance, hCtx, user, changePassword);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return modified;
  }

  /*
   * Sets security access for an application
   * to a user
   * @param user- string name of user
   *        application- name of application
   *        access- integer value for application access
   * @return boolean -- true if succeeded, false otherwise
   * @exception EssbaseException
   */
  boolean essSetUserAppAccess(String user, String application, int access)
  throws EssbaseException
  {
    boolean modified = false;
    try
    {
      modified = HspEssbaseMainAPI.EssSetUserAppAccess(hInstance, hCtx, user,
                 application, access);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return modified;
  }

  /*
   * Sets security access for a DB
   * to a user
   * @param user- string name of user
   *        application- name of application
   *        access- integer value for access
   *        bCalcAll- calc all flag
   * @return boolean -- true if succeeded, false otherwise
   * @exception EssbaseException
   */
  boolean essSetUserDbAccess(String user, String application, int access, boolean bCalcAll)
  throws EssbaseException
  {
    boolean modified = false;
    try
    {
      modified = HspEssbaseMainAPI.EssSetUserDbAccess(hInstance, hCtx, user,
                 application, access, bCalcAll);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return modified;
  }
  /*
   * Deletes a user in Essbase; does nothing in CSA security mode.
   * @param user- the user to delete.
   * @return true on success
   */
  boolean essDeleteUser(String user) throws EssbaseException
  {
    // In CSA security mode the user is reported as removed without any Essbase call.
    // getEssbaseSecurityMode throws IllegalStateException when no context is open.
    if(getEssbaseSecurityMode() == HspEssConnection.ESS_SECURITY_MODE_CSA)
      return true;

    boolean removed = false;
    try
    {
      removed = HspEssbaseMainAPI.EssDeleteUser(hInstance, hCtx, user);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return removed;
  }

  /*
   * Gets level names for a dimension.
   * @param application name, cube name and dimension anme
   * @return String array of Level Names
   * @exception EssbaseException
   */
   
  String[] EssListLevelNames(String AppName, String dbName, String dimName)
  throws EssbaseException
  {
    String[] names = null;
    try
    {
      names = HspEssbaseOutlineAPI.EssListLevelNames(hInstance, hCtx, AppName, dbName, dimName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return names;
  }

  /*
   * Gets generation names for a dimension.
   * @param application name, cube name and dimension anme
   * @return String array of Generation Names
   * @exception EssbaseException
   */
  String[] EssListGenerNames(String AppName, String dbName, String dimName)
  throws EssbaseException
  {
    String[] names = null;
    try
    {
      names = HspEssbaseOutlineAPI.EssListGenerNames(hInstance, hCtx, AppName, dbName, dimName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return names;
  }

  /*
   * Extracts DTS members from an Essbase outline.
   * @param application name, cube name
   * @return String array of member names
   * @exception EssbaseException
   */
  String[] GetDTSMembers(String AppName, String dbName)
  throws EssbaseException
  {
    String[] members = null;
    try
    {
      members = HspEssbaseOutlineAPI.GetDTSMembers(hInstance, hCtx, AppName, dbName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return members;
  }

  /*
   * Gets a DTS member alias from an Essbase outline.
   * @param application name, cube name, alias table name, member name
   * @return the alias
   * @exception EssbaseException
   */
  String GetDTSMemberAlias(String AppName, String dbName, String alsTblName, String mbrName)
  throws EssbaseException
  {
    String alias = null;
    try
    {
      alias = HspEssbaseOutlineAPI.GetDTSMemberAlias(hCtx, AppName, dbName, alsTblName, mbrName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return alias;
  }

  /*
   * Gets user attributes of a dimension from a database outline.
   * @param application name, cube name, dimension name
   * @return String array of attributes
   * @exception EssbaseException
   */
  String[] GetUserAttributes(String appName, String dbName, String dimName)
  throws EssbaseException
  {
    String[] attributes = null;
    try
    {
      attributes = HspEssbaseOutlineAPI.GetUserAttributes(hInstance, hCtx, appName, dbName, dimName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return attributes;
  }

  /*
   * Retrieve member defined UDA's from an Essbase cube outline for a given member.
   * @param appname, cube name and the member for which we need to extract the UDA
   * @return String array of UDA's
   * @exception EssbaseException
   */
  String[] GetUDAsForMember(String appName, String dbName, String mbrName)
  throws EssbaseException
  {
    String[] UDAs = null;
    try
    {
      UDAs = HspEssbaseOutlineAPI.GetUDAsForMember(hInstance, hCtx, appName, dbName, mbrName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return UDAs;
  }

  /*
   * Queries outline members using the given query type and options.
   * @return String array of member names

   * @exception EssbaseException
   */
  String[] QueryMembers(String appName, String dbName, int qryType, long qryOpt, String dimName
                        , String param1, String param2)
  throws EssbaseException
  {
    String[] members = null;
    try
    {
      members = HspEssbaseOutlineAPI.QueryMembers(hInstance, hCtx, appName, dbName, qryType,
                qryOpt, dimName, param1, param2);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return members;
  }

  /*
   * Queries outline members for the given member with query type 1.
   * @return String array of member names

   * @exception EssbaseException
   */
  String[] QueryMembers(String appName, String dbName, String dimName)
  throws EssbaseException
  {
    String[] members = null;
    try
    {
      members = HspEssbaseOutlineAPI.QueryMembers(hInstance, hCtx, appName, dbName,
                1, 0L, dimName, null, null);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return members;
  }

  /*
   * Renames a member in the given outline.
   * @param member object(HspMember), HspMemberHelper
   * @exception EssbaseException
   */
  public void essRenameMember(long hOutLine, HspMember member, HspMemberHelper memberHelper)
  throws EssbaseException
  {
    // Not wrapped, so failures propagate and the connection stays open. hOutLine is the caller's
    // handle, not the stored one.
    HspEssbaseOutlineAPI.EssRenameMbr2(hInstance, hOutLine, member, memberHelper);
  }


  /*
   * If we detect an Essbase exception, we logout and the connection is no more usable.
   * @param exception object
   * @exception EssbaseException
   */
  private void handleEssbaseException(EssbaseException e) throws EssbaseException
  {
    // Always throws, after logging out and zeroing hCtx. Most callers route only
    // EssbaseBrokenConnectionException here, so other Essbase errors reach the caller with the
    // session still open. A value returned after a call to this method in a catch block never
    // reaches a caller.
    logger.fine(e);
    disconnect();
    throw e;
  }

  /*
   * Set the active application and cube.
   * @param application name, databasename
   * @return boolean true
   * @exception EssbaseException
   */
  public boolean setActive(String application, String dataBase)
  throws EssbaseException
  {
    if(application == null || application.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null application");
    }

    if(dataBase == null || dataBase.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null databasename");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    boolean bOpened = false;

    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, dataBase, 0);
      bOpened = true;
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in setActive");
      handleEssbaseException(e);
    }
    return bOpened;
  }
  /*
   * Set the active application and cube and open outline.
   * @param application name, databasename
   * @return boolean true
   * @exception EssbaseException
   */
  public boolean setActiveAndOpenOutline(String application, String dataBase)
  throws EssbaseException
  {
    if(application == null || application.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null application");
    }

    if(dataBase == null || dataBase.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null databasename");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    boolean bOpened = false;

    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, dataBase, 0);
      // The new outline handle replaces hOutline. Outline methods that take no handle parameter,
      // such as addMbr, delMbr and verifyOutline(), work on this stored handle.
      hOutline = HspEssbaseOutlineAPI.EssOpenOutline2(hCtx, application, dataBase, true, true/*bReadWrite*/);
      logger.finer("esscon - hOutline :" + hOutline);
      bOpened = true;
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in setActiveAndOpenOutline" + new Date());
      handleEssbaseException(e);
    }
    return bOpened;
  }
  
  
  
  /*
   * Open the query outline of application and cube.
   * @param application name, databasename
   * @return boolean true
   * @exception EssbaseException
   */
  public boolean setActiveAndOpenQueryOutline(String application, String dataBase)
  throws EssbaseException
  {
    if(application == null || application.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null application");
    }

    if(dataBase == null || dataBase.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null databasename");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    boolean bOpened = false;

    try
    {
      // Unlike setActiveAndOpenOutline, no EssSetActive call is made. The query outline handle is
      // stored in hOutline like any other outline handle.
      logger.finer(new Date() + " Invoking EssOpenQueryOutline for application " + application + " on DB " + dataBase);
      hOutline = HspEssbaseOutlineAPI.EssOpenQueryOutline(hCtx , application, dataBase);
      logger.finer(new Date() + " Opened outline for application " + application + " on DB " + dataBase);
      logger.finer("esscon - hOutline :" + hOutline);
      bOpened = true;
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in setActiveAndOpenOutline" + new Date());
      handleEssbaseException(e);
    }
    return bOpened;
  }
  
  
  /*
   * Set the active application and cube and open outline.
   * @param application name, databasename
   * @return the outline handle
   * @exception EssbaseException
   */
  public long openOutline(String application, String dataBase)
  throws EssbaseException
  {
    if(application == null || application.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null application");
    }

    if(dataBase == null || dataBase.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null databasename");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    
    try
    {
      HspEssbaseMainAPI.EssSetActive(hCtx, application, dataBase, 0);
      // The handle is both stored in hOutline and returned, so callers can also pass it to the
      // overloads that take an explicit handle.
      hOutline = HspEssbaseOutlineAPI.EssOpenOutline2(hCtx, application, dataBase, true, true/*bReadWrite*/);
      logger.finer("esscon - hOutline :" + hOutline);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in setActiveAndOpenOutline");
      handleEssbaseException(e);
    }
    return hOutline;
  }
  
  public long newOutline ( )
  throws EssbaseException 
  {
   // The new handle is only returned and hOutline is left unchanged. Methods using the stored
   // handle keep working on the previously opened outline.
   long newOutline =  HspEssbaseOutlineAPI.EssNewOutline (hCtx);
   return newOutline;
  }
  
  
  public void setOutline2(String appName, long hOutline ) 
  throws EssbaseException
  {
    try
    {
        // The parameter shadows the field. The database type follows the application's storage
        // kind through selectDBType. Any Essbase failure here, including one from selectDBType,
        // drops the connection.
        HspEssbaseOutlineAPI.EssSetOutline2(hOutline , selectDBType(appName));
    }
    catch(EssbaseException e)
    {
      handleEssbaseException(e);
    }
    
  }
  
  /*
   * save outline of active application and cube.
   * @param application name, databasename
   * @exception EssbaseException
   */
  public void saveOutline(String application, String dataBase)
  throws EssbaseException
  {
    if(application == null || application.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null application");
    }

    if(dataBase == null || dataBase.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null databasename");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    // Needs an outline opened through setActiveAndOpenOutline, setActiveAndOpenQueryOutline or
    // openOutline.
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    try
    {

      HspEssbaseOutlineAPI.EssWriteOutline(hCtx, hOutline, application, dataBase);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in saveOutline");
      handleEssbaseException(e);
    }
    return ;
  }
  /*
   * save the given outline to application and cube.
   * @param application name, databasename, outline handle
   * @exception EssbaseException
   */
  public void saveOutline(String application, String dataBase, long hOutline)
  throws EssbaseException
  {
    if(application == null || application.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null application");
    }

    if(dataBase == null || dataBase.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null databasename");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    // Checks the parameter, which shadows the field. The stored outline is neither required nor
    // changed.
    if(hOutline == 0L)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    try
    {

      HspEssbaseOutlineAPI.EssWriteOutline(hCtx, hOutline, application, dataBase);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in saveOutline");
      handleEssbaseException(e);
    }
    return ;
  }
  
  
  
  
  public void restructure(int RESTRUCTURE_TYPE, String sApplication, String sDatabase)
  throws EssbaseException
  {
    if(sApplication == null || sApplication.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null application");
    }

    if(sDatabase == null || sDatabase.length() == 0)
    {
      throw new IllegalArgumentException("Invalid or null databasename");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }     

    try
    {
      // EssRestructure takes no application or database. They reach it only through this
      // EssSetActive, so the two calls must stay in this order.
      HspEssbaseMainAPI.EssSetActive(hCtx, sApplication, sDatabase, 0);
      HspEssbaseOutlineAPI.EssRestructure(hCtx, RESTRUCTURE_TYPE);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in restructure");
      handleEssbaseException(e);
    }

    return ;
  }
  
  /*
   * close outline of active application and cube.
   * @param application name, databasename
   * @exception EssbaseException
   */
  public void closeOutline(String application, String dataBase)
  throws EssbaseException
  {
    // application and dataBase are passed to the close call without the empty or null checks the
    // open methods make.
    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    try
    {
      if(hOutline != 0)
        HspEssbaseOutlineAPI.EssCloseOutline(hOutline, hCtx, application, dataBase);
      // hOutline is cleared only after a successful close. If the close fails, the connection is
      // dropped and hOutline keeps its old value.
      hOutline = 0;
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in closeOutline");
      handleEssbaseException(e);
    }
    catch ( EssbaseException ee )
    {
      // Here every Essbase failure, not only a broken connection, logs out the session.
      logger.finer(ee);
      handleEssbaseException(ee);
    }
    return ;
  }

  /*
   * add member to the open outline.
   * @param planType, member
   * @exception EssbaseException
   */
  public void addMbr(int planType, HspEssMember mbr)
  throws EssbaseException
  {
    // This guard tests the instance handle, not hCtx. The member add goes through hInstance and
    // hOutline only.
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    if(mbr == null)
      throw new IllegalArgumentException(" input HspEssMember is required");

    try
    {
      HspEssbaseOutlineAPI.EssAddMember(hInstance, hOutline, planType, mbr);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in addMbr");
      handleEssbaseException(e);
    }
    catch ( EssbaseException ee )
    {
      logger.finer(ee);
      handleEssbaseException(ee);
    }
  }

  /*
   * add member between outlines.
   * @param hOrigOtl the source handle
   * 	hNewOtl	the handle of the target outline
   * 	planType The type of planning app
   * 	mbrHelper The common helper object
   * 	member The member to be added
   * 	parent The member whose child this needs to be added
   * 	prevSibling The sibling after which this is to be added
   * 	verifyFlag The verify flag
   * @return the result of the add
   * @exception EssbaseException
   */
  public long addMbrEx(long hOrigOtl, long hNewOtl, int planType, HspMemberHelper mbrHelper,
                      HspMember member, long parent, long prevSibling, int verifyFlag)
  throws EssbaseException
  {
    if(hInstance == 0)
      throw new IllegalStateException("main api context is null");

    if(hOrigOtl == 0)
      throw new IllegalStateException("Original outline handle is null ,please open outline first ");
    
    if(hNewOtl == 0)
      throw new IllegalStateException("New outline handle is null ,please open outline first ");

    if(member == null)
      throw new IllegalArgumentException(" input HspMember is required");
    
    try
    {
      return HspEssbaseOutlineAPI.EssAddMemberEx(hInstance, userContext, hOrigOtl, hNewOtl,
                         planType, mbrHelper, member, parent, prevSibling, verifyFlag);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in addMbr");
      handleEssbaseException(e);
      return 0;
    }
  }


  /*
   * associate SCA attributes to a member in essbase outline
   *  @param mbrName member name
   * 	atrMbrName The attribute member name
   * 	startYear, endYear The range of the association
   * 	MODE The association mode
   * @exception EssbaseException, IllegalStateException
   */
  public void assocSCAmbr(String mbrName, String atrMbrName, String startYear, String endYear, int MODE)
  throws EssbaseException
  {
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    try
    {
      // The API takes MODE before the year range, which differs from this method's parameter
      // order.
      HspEssbaseOutlineAPI.EssAssociateSCAttrMember(hOutline, mbrName, atrMbrName, MODE,
              startYear, endYear);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in assocSCAmbr");
      handleEssbaseException(e);
    }


    return ;
  }
  /**
    *Dissociate SCA attributes to a member in essbase outline
    * parameter
    * @param  mbrName,
      				 atrMbrName,
      				 startYear, 
      				 endYear
    */
  public void disAssocSCAmbr(String mbrName, String atrMbrName, String startYear, String endYear, int MODE)
  throws EssbaseException
  {
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    try
    {
      // As in assocSCAmbr, MODE is passed ahead of the year range.
      HspEssbaseOutlineAPI.EssDisAssociateSCAttrMember(hOutline, mbrName, atrMbrName, MODE, startYear, endYear);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }

    return ;
  }

  /*
                           * delete member in essbase outline.
                           * @param mbr the member
                           * @exception EssbaseException
                             */
  public void delMbr(HspEssMember mbr)
  throws EssbaseException
  {

    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }
    if(mbr == null)
    {
      throw new IllegalArgumentException("input HspEssMember is required");
    }

    try
    {
      HspEssbaseOutlineAPI.EssDeleteMember(hOutline, mbr);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }

    return ;
  }

  /*
                           * move member in essbase outline.
                           * @param mbr the member
                           * @exception EssbaseException
                             */
  public void moveMbr(HspEssMember mbr)
  throws EssbaseException
  {

    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }
    if(mbr == null)
    {
      throw new IllegalArgumentException(" input HspEssMember is required");
    }

    try
    {
      HspEssbaseOutlineAPI.EssMoveMember(hOutline, mbr);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }

    return ;
  }
  /**
    *
    *Rename hspessmember
    *@prarm EssMbr
    *
    */
  public void renMbr(HspEssMember mbr)
  throws EssbaseException
  {

    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }
    if(mbr == null)
    {
      throw new IllegalArgumentException(" input HspEssMember is required");
    }

    try
    {
      HspEssbaseOutlineAPI.EssRenameMember(hOutline, mbr);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }

    return ;
  }

  /**
    * get essbase member in to hsp member by filling all required values
    */
  public HspEssMember getEssMember(int planType, HspEssMember essmbr)
  throws EssbaseException
  {
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    if(essmbr == null)
    {
      throw new IllegalArgumentException("input member name is null");
    }

    boolean bRes = false;

    try
    {
      bRes = HspEssbaseOutlineAPI.EssGetEssMember(hInstance, hOutline, planType, essmbr);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }

    // The caller's object is filled in place and returned. The result is null whenever the API
    // call returns false.
    return bRes ? essmbr : null;
  }

  /**
    * update the properties of an essbase member in the open outline
    */
  public void updMbrProp(int planType, HspEssMember essMbr)
  throws EssbaseException
  {
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    if(essMbr == null)
    {
      throw new IllegalArgumentException("input member name is null");
    }

    try
    {
      HspEssbaseOutlineAPI.EssUpdMbrProp(hInstance, hOutline, planType, essMbr);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }

    return ;
  }

  /*
                           * verify the open outline.
                           * @return int nErrors for success ==0
                           * @exception EssbaseException
                             */
  public int verifyOutline()
  throws EssbaseException
  {
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    int nErrors = 0;

    try
    {
      // The API result is narrowed to int.
      nErrors = (int) HspEssbaseOutlineAPI.EssVerifyOutline(hInstance, hOutline);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    catch ( EssbaseException ee )
    {
      logger.finer(ee);
      handleEssbaseException(ee);
    }
    catch ( HspVerifyOutlineException voe )
    {
      // Only the message of HspVerifyOutlineException is kept, and the new exception carries no
      // cause. Unlike the overload taking a handle, this method does not declare the checked
      // exception.
      RuntimeException rte =new RuntimeException( voe.getMessage());
      throw rte;
    }
    return nErrors;
  }

  /*
   * verify the given outline; unlike verifyOutline() this passes
   * HspVerifyOutlineException and other Essbase exceptions to the caller.
   * @param outline handle
   * @return int nErrors for success ==0
   * @exception HspVerifyOutlineException, EssbaseException
   */
  public int verifyOutline(long hOutline)
  throws HspVerifyOutlineException, EssbaseException
  {
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    int nErrors = 0;

    try
    {
      // The parameter shadows the field, so the stored outline plays no part here.
      nErrors = (int) HspEssbaseOutlineAPI.EssVerifyOutline(hInstance, hOutline);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return nErrors;
  }
  public void verifyOutlineEx ( long hOutline )
  throws HspVerifyOutlineException, EssbaseException
  {
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }
    try
    {
      HspEssbaseOutlineAPI.EssVerifyOutline2(hInstance, hOutline);
     
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }
  
  /*
    * DumpOutline of active application(connected) and cube.
    * @param OL handle,logfileName
    * @exception EssbaseException
      */
  public void dumpOutline(long hOutline, String fileName)
  throws EssbaseException
  {
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    try
    {
      HspEssbaseOutlineAPI.DumpOutline(hInstance, hOutline, fileName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    catch ( EssbaseException ee )
    {
      logger.finer(ee);
      handleEssbaseException(ee);
    }
    return ;
  }

  /*
   * Update cell.
   * @param application name, Cube name Queries array
   * @exception EssbaseException
   */
  public boolean updateCell(String[] sQueries, String sApplication, String CubeName)
  throws EssbaseException
  {
    // CubeName is not checked. A null or empty name is passed to EssSetActive as it is.
    if(sQueries == null || sApplication == null)
    {
      throw new IllegalArgumentException(" query is not set");
    }

    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    boolean bres = false;
    try
    {      
      HspEssbaseMainAPI.EssSetActive(hCtx, sApplication, CubeName, 0);
      bres = HspEssbaseMainAPI.EssUpdateCell(hCtx, sQueries);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return bres;
  }

  public void associateSCAttributes(String mbr, String AttrDim, String[][] mbrNames)
  throws EssbaseException
  {
    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }
    try
    {
      HspEssbaseOutlineAPI.EssAssSCAforMember(hOutline, mbr, AttrDim, mbrNames);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return;
  }
  
  public boolean attribRestructSupported()
  {
    boolean bSupported = false;
    try
    {	
      // Both the library and the connected server must support attribute restructuring.
      // essServerVersion is 0 before connect, so the answer is false until a connection is made.
      // Any Throwable, Errors included, also gives false.
      bSupported = (HspEssbaseOutlineAPI.EssAttributeRestrSupported() && essServerVersion >= HspEssConnection.ESS_SERVER_WITH_ATTR_RESTR);
    }catch( Throwable t)
    {
    	return false;
    }
    return bSupported;
  }

  public long essCreateLocalContext()
  throws EssbaseException
  {
    long hLocalCtx = 0;
    try
    {
      hLocalCtx = HspEssbaseMainAPI.EssCreateLocalContext(hInstance);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return hLocalCtx;
  }

  public void essDeleteLocalContext(long localContext) throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssDeleteLocalContext(localContext);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return ;
  }

  public String essGetLocalPath(long LocalContext, String AppName, String DbName, String ObjName, boolean Create)
  throws EssbaseException
  {
    String path = null;
    try
    {
      path = HspEssbaseMainAPI.EssGetLocalPath(hInstance, LocalContext, AppName, DbName, ObjName, Create);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return path;
  }

  public String essGetObject(String AppName, String DbName, String FileName, String Path, boolean Create) throws EssbaseException
  {
    String sts = "";
    try
    {
      HspEssbaseMainAPI.EssGetCalcObject(hCtx, AppName, DbName, FileName, Path, Create);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return sts;
  }

  public void essPutObject(String AppName, String DbName, String FileName, String Path, int ObjectType)
  throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssPutObject(hCtx, AppName, DbName, FileName, Path, ObjectType, true);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return;
  }

  public void essFree(String path)
  throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssFree(hInstance, path);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return;
  }

  public long essCreateObject(long localContext, String ObjType, String AppName, String DbName, String FileName)
  throws EssbaseException
  {
    long sts = 0;
    try
    {
      sts = HspEssbaseMainAPI.EssCreateObject(localContext, ObjType, AppName, DbName, FileName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return sts;
  }

  public int getEssbaseSecurityMode() throws EssbaseException
  {
     if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    } 
    
    int nSecurityMode = -1;
    try
    {
      nSecurityMode = HspEssbaseMainAPI.EssGetSecurityMode(hCtx);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return nSecurityMode;
  }

  public void EssSyncUsersAndGroupsWithApp(String appName, String userName)
  throws EssbaseException
  {
    if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    try
    {
      // Outside CSA mode nothing is synchronized and the call returns quietly.
      if(getEssbaseSecurityMode() == HspEssConnection.ESS_SECURITY_MODE_CSA)
      {
        HspEssbaseMainAPI.EssSyncUsersAndGroupsWithApp(hCtx, appName, userName);
      }
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }
  public boolean isEssbaseinCASMode() throws EssbaseException
  {
    return (getEssbaseSecurityMode() == HspEssConnection.ESS_SECURITY_MODE_CSA);
  }
  public void EssSetApplicationId(String AppName) throws EssbaseException
  {

     if(hCtx == 0)
    {
      throw new IllegalStateException("main api context is null");
    }
    try
    {
      
      // The front-end type is set in every security mode, but the application id only in CSA mode.
      HspEssbaseMainAPI.EssSetApplicationFrontEndAppType(hCtx, AppName , 
          (short) ESS_FRONTEND_APP_PLANNING );
      if(getEssbaseSecurityMode() == HspEssConnection.ESS_SECURITY_MODE_CSA)
      {
        // For example, application "Plan1" gets the id "HP:Plan1".
        StringBuffer sAppId = new StringBuffer("HP:");
        sAppId.append(AppName);
        HspEssbaseMainAPI.EssSetApplicationId(hCtx, AppName, sAppId.toString());
      }
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }

 /**
  * Verifies a formula
  * @param sFormula- formula to verify
  * @param application- application to check for
  * @param database- database to check for
  * @return boolean- true if formula is valid
  * @exception EssbaseException
  */
 public boolean EssVerifyFormula(String sFormula,String application,String database )
 throws EssbaseException
 {
   if(hCtx == 0)
     throw new IllegalStateException ("main api context is null");
   boolean bRes = false;
   try
   {
     // The verify call receives no application or database. They reach it only through this
     // EssSetActive, so the order must stay.
     HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);
     bRes = HspEssbaseMainAPI.EssVerifyFormula(hCtx, userContext, sFormula);
   }
   catch(EssbaseBrokenConnectionException e)
   {
     handleEssbaseException(e);
   }
   return bRes;
 }
  
 /**
  * This method invokes EssOtlQueryMbrEx on the open outline
  * @param fieldSelection
  * @param mbrSelection
  * @return the selected members
  * @throws EssbaseException
  */
  public String[] EssOtlQueryMembersEx(String fieldSelection, String mbrSelection) 
  throws EssbaseException
  {
    String[] mbrs = null;
    logger.finer(new Date() + " outline handle is " + hOutline + " and instance handle is " + hInstance);
    // Needs both an open outline and the instance handle. A null result from the API is returned
    // as it is.
    if(hOutline == 0 || hInstance == 0)
    {
      throw new IllegalStateException("outline api context is null");
    }
    else
    {
      try
      {
        logger.finer(new Date() + " Invoking Essbase API OtlQueryMbrEx in connection object");
        mbrs =  HspEssbaseOutlineAPI.EssOtlQueryMembersEx(hInstance, hOutline, userContext, fieldSelection, mbrSelection);
         logger.finer(new Date() + " Returned from Essbase API");
      }
      catch(EssbaseBrokenConnectionException e)
      {
        logger.finer(new Date() + " exception in EssOtlQueryMembersEx");
        handleEssbaseException(e);
      }
      if ( mbrs != null ){
         logger.finer(new Date() + " Returning with non-null mbrs list");
       }
      else{
         logger.finer(new Date() + " Returning with null mbrs list");   
      }
        return mbrs;
    }
  }
  
  /**
   * If the outline handle is not null, then the current outline handle is valid
 * @return true if an outline handle is set
 */
public boolean checkIfOutlineHandleIsValid()
  {
      // Only tests that a handle is stored. It does not ask the server whether the outline is
      // still open.
      if( hOutline != 0){
          return true;
      }
      else{
          return false;
      }
  }
  
 /**
  * Sets member formula
  * @param sMember- member to be set.
  * @param sFormula- formula to set.
  * @exception EssbaseException
  */
 public void EssSetMemberFormula(String sMember, String sFormula)
 throws EssbaseException
 {
   if(hOutline == 0 || hInstance == 0)
   {
     throw new IllegalStateException("outline api context is null");
   }
   else
   {
     try
     {
       HspEssbaseOutlineAPI.EssSetMemberFormula(hInstance, hOutline, sMember, sFormula);
     }
     catch(EssbaseBrokenConnectionException e)
     {
       handleEssbaseException(e);
     }
   }
 }
 
 public void EssSetMemberFormula(String sMember, String sFormula , long hOutline)
 throws EssbaseException
 {
   // The parameter shadows the field, so this overload works on the caller's outline, not the
   // stored one.
   if(hOutline == 0 || hInstance == 0)
   {
     throw new IllegalStateException("outline api context is null");
   }
   else
   {
     try
     {
       HspEssbaseOutlineAPI.EssSetMemberFormula(hInstance, hOutline, sMember, sFormula);
     }
     catch(EssbaseBrokenConnectionException e)
     {
       handleEssbaseException(e);
     }
   }
 }

 /**
  * Checks whether a member has the given UDA by calling Essbase API
  * @param sMember- member to be checked.
  * @param sUDA- UDA
  * @exception EssbaseException
  * @return true if the member has the UDA
  */
 public boolean checkUDAOnMember(String sMember, String sUDA)
 throws EssbaseException
 {
   if(hOutline == 0 || hInstance == 0)
   {
     throw new IllegalStateException("outline api context or instance is null.");
   }
   else
   {
     boolean bRes = false;
     try
     {
       bRes = HspEssbaseOutlineAPI.EssCheckUDAonMember(hInstance, hOutline, sMember, sUDA);
     }
     catch(EssbaseBrokenConnectionException e)
     {
       handleEssbaseException(e);
     }
     return bRes;
   }
 }

 /**
  * This is a wrapper to import data
  * @param sApplication
  * @param sCubeName
  * @param sRules- rules file name
  * @param sData
  * @param bBreakOnErrors
  * @return Array of member errors
  * @exception EssbaseException
  */
 public HspMbrError[] EssImport(String sApplication,String sCubeName,String sRules, String sData,
                                          boolean bBreakOnErrors)
     throws EssbaseException
 {
   HspMbrError[] errorArray = null;
   if (hCtx == 0)
   {
     throw new IllegalStateException ( "context is null." ) ;
   }
   try
 {
     HspEssbaseMainAPI.EssSetActive( hCtx, sApplication, sCubeName, 0);
     errorArray = HspEssbaseMainAPI.EssImport(hCtx, null , null,  sRules, sData, bBreakOnErrors);
   }
   catch ( EssbaseBrokenConnectionException e )
 {
     handleEssbaseException( e ) ;
   }
   return errorArray;
 }

 public String getMemberFormula(String sMember)
 throws EssbaseException
 {
   if(hOutline == 0 || hInstance == 0)
   {
     throw new IllegalStateException("outline api context or instance is null.");
   }
   else
   {
     try
     {
       return HspEssbaseOutlineAPI.EssGetMemberFormula(hInstance,hOutline,sMember);
     }
     catch(EssbaseBrokenConnectionException e)
     {
       handleEssbaseException(e);
     }
   }
   return null;
 }
 public void processMDXRowQuery( String appName , String dbName , HspDataQueryIterator queryIterator)
     throws EssbaseException
 {

   try
   {
     HspEssbaseMainAPI.processMDXRowQuery(hCtx,appName , dbName
         ,queryIterator);
   }
   catch(EssbaseBrokenConnectionException e)
   {
     handleEssbaseException(e);
   }
 }

 /** Returns the server locale string
  * @return the server locale string
  * @throws EssbaseException
  */
 String getServerLocaleString() throws EssbaseException
 {
   String sEssbaseLocaleString = null;
   try
   {
     sEssbaseLocaleString = HspEssbaseMainAPI.EssGetServerLocaleString( hCtx,hInstance);
   }
   catch(EssbaseBrokenConnectionException e)
   {

     handleEssbaseException(e);
   }
   return sEssbaseLocaleString;
 }

 /** get location alias array
  * @param AppName
  * @param DbName
  * @return the location aliases of the cube
  * @throws EssbaseException
  */
 String[][] getLocationAliasArrayForCube(
                        String AppName,
                        String DbName)
     throws EssbaseException
    {
     String[][] locationAliasArray = (String[][]) (null);
     try
   {
       locationAliasArray = HspEssbaseMainAPI.EssGetLocationAliasListForCube( hCtx , hInstance , AppName, DbName
           );
   }
   catch(EssbaseBrokenConnectionException e)
   {
     handleEssbaseException(e);
   }

   return locationAliasArray;
 }
 /** create local copy of outline
  * @param sTempLoc
  * @return true on success
  * @throws EssbaseException
  */
 public boolean EssCreateOutlineLocalCopy(String sTempLoc)
     throws EssbaseException
 {
   if (hOutline == 0)
   {
     throw new IllegalStateException("context is null.");
   }
   boolean bRes = false;
   try
   {
     bRes = HspEssbaseOutlineAPI.EssCreateOutlineLocalCopy ( hOutline , sTempLoc );
   }
   catch(EssbaseBrokenConnectionException e)
   {
     handleEssbaseException(e);
   }
   return bRes;
 }

 public void EssGetObject ( String AppName,   String dbName,   String objName, long objType, String localName)
      throws EssbaseException{
   if (hCtx == 0)
    {
      throw new IllegalStateException("context is null.");
    }
    try
    {
      HspEssbaseMainAPI.EssGetObject( hCtx , AppName , dbName , objName , objType , localName);
    }catch (EssbaseBrokenConnectionException e ){
      handleEssbaseException ( e ) ;
    }
 }

 public void EssTest1 (  )
 {
   HspEssbaseMainAPI.EssTest1 (  );
 }

 /** Create application
  * @param server
  * @param user
  * @param pwd
  * @param appName
  * @param bUnicode
  * @return true on success
  * @throws EssbaseException
  */
 public boolean essCreateApplication(String server, String user,String pwd,String appName, boolean bUnicode) throws EssbaseException
 {
   long sts = 0;
   boolean success = true;
   try
   {
     // Logs out the current context, then logs in afresh and stores that context in hCtx. Later
     // calls on this object use this login.
     disconnect();
     hCtx = EssLoginWithAPSCheck(server, user, pwd);
     sts = HspEssbaseMainAPI.EssCreateApplication(hCtx,appName, bUnicode);
   }
   catch(EssbaseBrokenConnectionException e){
  handleEssbaseException( e);
  return false;
   }
   // A status of 1030009 is turned into an exception, which also logs out the new session. Any
   // other status returns true.
   if(sts == 1030009)
   {
     handleEssbaseException(new EssbaseException( 1030009));
   }
   return success;
 }

 public long essDeleteApplication(String appName) throws EssbaseException
 {
   long sts = 0;
   try
   {
     sts = HspEssbaseMainAPI.EssDeleteApplication(hCtx, appName);
   }
   catch(EssbaseBrokenConnectionException e){
  handleEssbaseException( e);
   }
   return sts;
 }

 public boolean essSetApplicationFrontEndAppType(String application)
 throws EssbaseException
 {
   boolean sts = true;
   short val = 0;
   try
   {
    // The value 1 equals ESS_FRONTEND_APP_PLANNING, the type that connect() compares against.
    val = 1;
     HspEssbaseMainAPI.EssSetApplicationFrontEndAppType(hCtx, application, val);
   }
   catch(EssbaseBrokenConnectionException e){
       handleEssbaseException( e);
       return false;
   }
   return sts;
 }

 public boolean essUnlockObject(String appName, String dbName, String objName) throws EssbaseException
 {
   long sts = 0;
   boolean success = true;
   try
   {
     // The returned status is only logged. The method returns true whenever no exception is
     // thrown, and any Essbase failure drops the connection.
     sts = HspEssbaseMainAPI.EssUnlockObject(hCtx, appName, dbName, objName);
     logger.finer("conn - essUnlockObject  {0}", sts);
   }
   catch(EssbaseException e){
  handleEssbaseException( e);
  return false;
   }
   return success;
 }

 public boolean EssUnloadDatabase(String appName , String dbName )
     throws EssbaseException
 {
   long sts = 0;
   boolean success = true;
   try
   {
     sts = HspEssbaseMainAPI.EssUnloadDatabase(hCtx, appName, dbName  );
     logger.finer("conn - essUnloadDB  {0}", sts);
   }
   catch(EssbaseException e){
  handleEssbaseException( e);
  return false;
   }
   return success;
 }

 public boolean essRenameApplication(String oldAppName, String newAppName) throws EssbaseException
 {
   long sts = 0;
   boolean success = true;
   try
   {
     sts = HspEssbaseMainAPI.EssRenameApplication(hCtx, oldAppName, newAppName);
   }
   catch(EssbaseException e){
  handleEssbaseException( e);
  return false;
   }
   return success;
 }

 public boolean essDeleteDatabase(String appName, String dbName) throws EssbaseException
 {
   long sts = 0;
   boolean success = true;
   try
   {
     sts = HspEssbaseMainAPI.EssDeleteDatabase(hCtx, appName, dbName);
     logger.finer("conn - essDelDB  {0}", sts);
   }
   catch(EssbaseException e){
  handleEssbaseException( e);
  return false;
   }
   return success;
 }

 public void essCreateDatabaseEx(String appName , String dbName ) throws EssbaseException
 {
   try
   {
     // The database type follows the application's storage kind. Any Essbase failure, including
     // one from the storage lookup, drops the connection.
     int dbType = selectDBType(appName);
     HspEssbaseMainAPI.EssCreateDatabaseEx(hCtx,  appName, dbName , dbType);
   }
   catch(EssbaseException e)
   {
    handleEssbaseException( e);
   }
 }
 protected int selectDBType(String appName) throws EssbaseException{
    
   // The local essAppType shadows the field of the same name, and the field is not updated here.
   int essAppType = HspEssbaseMainAPI.EssGetAppStorageInfo(hCtx,hInstance,appName);
   
   int dbType = -1;
   // Only aggregate storage maps to ESS_DBTYPE_ASO. Every other storage value maps to
   // ESS_DBTYPE_NORMAL.
   if ( essAppType == ESS_APP_AGGREGATE_STORAGE ){
     dbType = HspEssConnection.ESS_DBTYPE_ASO;    
   }else {
      dbType = HspEssConnection.ESS_DBTYPE_NORMAL;
   }
   
   return dbType;
 }
 
 public boolean essCreateDatabase(String appName, String dbName, HspRequestStatus status)
     throws EssbaseException
 {
   try
   {
     // The counter is increased before the create call, so it also counts attempts that fail.
     if (status != null)
       status.setStatus(status.getStatus() + 1);
     HspEssbaseMainAPI.EssCreateDatabase(hCtx,  appName, dbName);
     return true;
   }
   catch(EssbaseException e){
  handleEssbaseException( e);
  return false;
   }
 }

 public boolean essClearActive() throws EssbaseException
 {
   long sts = 0;
   boolean success = true;
   try
   {
     sts = HspEssbaseMainAPI.EssClearActive(hCtx);
     logger.finer("conn - essClrActive  {0}", sts);
   }
   catch(EssbaseException e){
  handleEssbaseException( e);
  return false;
   }
   return success;
 }

 public boolean essRenameDatabase(String appName, String oldDbName, String newDbName) throws EssbaseException
 {
   long sts = 0;
   boolean success = true;
   try
   {
     sts = HspEssbaseMainAPI.EssRenameDatabase(hCtx, appName, oldDbName ,newDbName);
   }
   catch(EssbaseException e){
  handleEssbaseException( e);
  return false;
   }
   return success;
 }

 /** This method returns the memebrs qualified by the qualifier specified.
  * @param appName
  * @param dbName
  * @param mbrsel
  * @return array of qualified members
  * @throws HspOlapException
  */
 public String[] essQryMbrEx(String appName, String dbName, String[] mbrsel)
     throws HspOlapException
{
  String[] mbrnames= null;
  boolean flag = true;
  long sts = 0;
  try
  {
    // Uses the stored outline handle. Any Essbase failure, not only a broken connection, drops the
    // connection.
    mbrnames=HspEssbaseOutlineAPI.EssQryMbrEx(hCtx, hOutline, appName,  dbName, mbrsel);
  }
  catch ( EssbaseException e )
  {
    handleEssbaseException( e);
 
  }
  return mbrnames;
}

 /** This method returns the members carrying the HSP_UDF UDA below the members
  * returned for "Temp", skipping HSP_Rates.
  * @param appName
  * @param dbName
  * @return array of qualified members
  * @throws HspOlapException
  */
 public String[] EssQryMbrExForUDF(String appName, String dbName)
     throws HspOlapException
{
  String[] mbrnames= null;
  boolean flag = true;
  String dimName = "Temp";
  long sts = 0;
  try
  {
    // Query the members and then form one UDA selection per member
    String[] qrymem = QueryMembers(appName, dbName, dimName);
    // The selection array has one slot per queried member. A skipped HSP_Rates member leaves a
    // null entry at its index.
    int qmbrlen = qrymem.length;
    String memselForUDF[] = new String[qmbrlen];
    for (int i=0; i < qmbrlen; i ++)
    {
      if ( qrymem[i].equals("HSP_Rates"))
      {
        continue;
      }
      else{
        // For member "Plan1" the selection is @iDESCENDENTS("Plan1") AND @UDA("Plan1","HSP_UDF").
        // The member name also serves as the first @UDA argument.
        memselForUDF[i] = "@iDESCENDENTS(\"" + qrymem[i] + "\") AND @UDA(\"" + qrymem[i] + "\",\"" +
          "HSP_UDF" + "\")";
      }
    }
    mbrnames=HspEssbaseOutlineAPI.EssQryMbrExForUDF(hCtx, hOutline, appName,  dbName, memselForUDF);
  }
  catch ( EssbaseException e )
  {
    handleEssbaseException( e);
 
  }
  return mbrnames;
}


 /** Associate attribute dimension
 * @param atrdim
 * @return flag
 * @throws EssbaseException
 */
public boolean associateAttrDim(Vector atrdim) throws EssbaseException
{
  boolean success = true;
  if (hInstance == 0)
  {
    throw new IllegalStateException("main api context is null");
  }

  if (hOutline == 0)
  {
    throw new IllegalStateException("outline handle is null ,please open outline first ");
  }
  try
  {
    // Each row is a Vector of at least five Strings: member, base dimension, attribute type and
    // two further values. Only the first two reach Essbase. A shorter row throws
    // ArrayIndexOutOfBoundsException, which is not caught and leaves the connection open.
    for (int z = 0; z < atrdim.size(); z++)
    {
      Vector asub = (Vector) atrdim.elementAt(z);

      String mbrName = (String) asub.elementAt(0);
      String baseDim = (String) asub.elementAt(1);
      String atrtype = (String) asub.elementAt(2);
      String firstIndep = (String) asub.elementAt(3);
      String secIndep = (String) asub.elementAt(4);

      // The API takes the base dimension first, then the member name.
      HspEssbaseOutlineAPI.AssocAttrDimension(hOutline, baseDim, mbrName);

    }
  }
  catch (EssbaseException ee)
  {
    logger.finer(ee);
    handleEssbaseException(ee);
  }
  return success;
}
 /** Add Attribute members
* @param attrMbrs
* @throws EssbaseException
*/
public void addAttrMember(Vector attrMbrs) throws EssbaseException
{
  String ambr = null;
  String prnt = null;
  String psib = null;
  if (hOutline == 0)
  {
    throw new IllegalStateException("outline handle is null ,please open outline first ");
  }
  try
  {
    // Rows hold attribute member, parent and previous sibling. A failure stops the loop, and
    // members added before it stay in the open outline.
    for (int z = 0; z < attrMbrs.size(); z++)
    {
      Vector asub = (Vector) attrMbrs.elementAt(z);
      ambr = (String) asub.elementAt(0);
      prnt = (String) asub.elementAt(1);
      psib = (String) asub.elementAt(2);

      HspEssbaseOutlineAPI.EssAddAttrMember(hOutline, ambr, prnt, psib);
    }
  }
  catch (EssbaseException ee)
  {
    logger.finer(ee);
    handleEssbaseException(ee);
  }
}

 /** Add Attribute dimension
* @return flag
* @throws EssbaseException
*/
public boolean addAttrDim(Vector attrDims) throws EssbaseException
{
  // No open-outline check is made here. Rows hold the attribute dimension and its previous
  // sibling.
  try{
    for(int x=0;x<attrDims.size();x++)
    {
      Vector dsub = new Vector();
      String adim = null;
      String psib = null;
      dsub = (Vector) attrDims.elementAt(x);
      adim = (String) dsub.elementAt(0);
      psib = (String) dsub.elementAt(1);

      HspEssbaseOutlineAPI.EssAddAttrDimension(hOutline, adim, psib);
    }
  }
  catch (EssbaseException ee)
  {
    logger.finer(ee);
    handleEssbaseException(ee);
  }
  return true;
  }
  /**  Associate Attribute and data member
 * @param mbrAssns
 * @return flag
 * @throws EssbaseException
 */
public boolean associateAttrMbr(Vector mbrAssns) throws EssbaseException
{
 try
 {
    Vector msub = new Vector();

    if(mbrAssns.size() > 0)
    {
       for ( int i = 0; i < mbrAssns.size(); i++ )
       {
          msub = (Vector)mbrAssns.elementAt(i);
          // Empty rows are skipped. Any other row needs the base member at position 0 and the
          // attribute member at position 1.
          if(msub.size() > 0)
          {
              String baseMbr = (String) msub.elementAt(0);
              String atrMbr = (String) msub.elementAt(1);

              HspEssbaseOutlineAPI.EssAssociateAttrMember (hOutline, baseMbr, atrMbr);
          }
      }
  }
  return true;
 }
 catch(EssbaseException e)
 {
    logger.finer("Exc in assocAttrMbr ", e, new Object[0]);
    handleEssbaseException(e);
    return false;
 }
}
 /** Add user defined members
* @param udMbrs
*/
public void addHiddenMbrs(Vector udMbrs) throws EssbaseException
{
  if (hOutline == 0)
  {
    throw new IllegalStateException("outline handle is null ,please open outline first ");
  }
  try
  {
    for(int j=0;j<udMbrs.size();j++)
    {
       // Positions read from each row: 1 member, 3 parent, 4 previous sibling, 5 data storage, 6
       // two-pass, 7 consolidation, 8 description. Positions 0 and 2 are not read.
       Vector sub=(Vector)udMbrs.elementAt(j);
       String mbrName=(String)sub.elementAt(1);
       String parent=(String)sub.elementAt(3);
       String prevSib=(String)sub.elementAt(4);
       // Positions 5 to 7 must be decimal integer strings. A NumberFormatException is not caught
       // here and does not drop the connection.
       int dataStore=Integer.parseInt((String)sub.elementAt(5));
       int twopass=Integer.parseInt((String)sub.elementAt(6));
       int consolop=Integer.parseInt((String)sub.elementAt(7));
       String sDescription=(String)sub.elementAt(8);

       HspEssbaseOutlineAPI.EssRestrUDMbr(hOutline, mbrName, parent, prevSib, dataStore, twopass, consolop, sDescription);
    }
  }
  catch(EssbaseException e)
  {
    logger.finer("Exc in addUDMbrs:", e, new Object[0]);
    handleEssbaseException(e);
  }

}
/** Set outline
* @return flag
* @throws EssbaseException
*/
public boolean setOutline() throws EssbaseException
{
  boolean success = false;
  try{
        HspEssbaseOutlineAPI.EssSetOutline(hOutline);
        success  = true;
    }
    catch(EssbaseException e)
    {
       handleEssbaseException(e);
       return false;
    }
  return success;
}

public void setOutline2(String appName) throws EssbaseException
{
  try{
        HspEssbaseOutlineAPI.EssSetOutline2(hOutline , selectDBType(appName));
       
    }
    catch(EssbaseException e)
    {
       handleEssbaseException(e);
      
    }
}

/** Add in outline
 * @param planType
 * @param essMbr
 * @return flag
 * @throws EssbaseException
 */
public boolean addInOutline(int planType, HspEssMember []essMbr) throws EssbaseException
{
 try
 {
 HspEssbaseOutlineAPI.EssMbrAddInOutline(hInstance, hOutline, planType, essMbr);
 return true;
 }
 catch(EssbaseException e)
 {
    logger.finer(e);
    handleEssbaseException(e);
    return false;
 }
}

/** Set dynamic calc
* @param dynCalcMbrs
* @param planType
* @param isMulti
* @return flag
* @throws EssbaseException
*/
public boolean essSetDynamicCalcProp(HspMember dynCalcMbrs[], int planType, boolean isMulti)
    throws EssbaseException
{
    try{
        HspEssbaseOutlineAPI.EssSetDynamicCalcProp(hInstance, hOutline, dynCalcMbrs, planType, isMulti);
        return true;
    }
    catch(EssbaseException e)
    {
        handleEssbaseException(e);
        return false;
    }
}

public boolean essSetDynamicCalcPropXrefMember(HspMember[] xrefDynCalcMbrs, int planType, boolean isMulti)
throws EssbaseException
{
  try
  {
    HspEssbaseOutlineAPI.EssSetDynamicCalcPropXrefMember(hInstance, hOutline,xrefDynCalcMbrs,planType,isMulti);
    return true;
  }
  catch(EssbaseException e)
  {
    handleEssbaseException(e);
    return false;
  }
}
/**
 * Add location aliases
 * @param locAlias
 * @return flag
 * @throws EssbaseException
 */
public boolean addLocationAlias(Vector locAlias) throws EssbaseException
{
 try
 {
    if(locAlias.size() > 0)
    {
       for(int i=0;i<locAlias.size();i++)
       {
           // Rows hold alias, host, application, database, user and password. Aliases created
           // before a failing row remain on the server.
           Vector sub=(Vector)locAlias.elementAt(i);
           String cubeAlias = (String)sub.elementAt(0);
           String host = (String)sub.elementAt(1);
           String app = (String)sub.elementAt(2);
           String db = (String)sub.elementAt(3);
           String usr = (String)sub.elementAt(4);
           String pwd = (String)sub.elementAt(5);
           HspEssbaseMainAPI.EssCreateLocationAlias(hCtx, cubeAlias, host, app, db, usr, pwd);
           logger.finer("esscon - locAlias:  {0}", cubeAlias);
        }
    }
    return true;
 }
 catch(EssbaseException e)
 {
    logger.finer("Exc in addLocationAlias   ", e, new Object[0]);
    handleEssbaseException(e);
    return false;
 }
}

public long createLocationAlias ( String cubeAlias, String hostName, String appName , String dbName,
                                 String usrName, String pswd ) throws EssbaseException
{
  
     // Not wrapped, so any failure, a broken connection included, propagates without
     // disconnecting.
     long sts = HspEssbaseMainAPI.EssCreateLocationAlias(hCtx, cubeAlias, hostName, appName, dbName, usrName, pswd);
     logger.finer("esscon - locAlias:" + cubeAlias);
     return sts;
     
  
}

/**
 * Add alias tables; the table with id 14 is skipped
 * @param aliasTab
 * @return flag
 * @throws EssbaseException
 */
public boolean createAliasTable(Vector aliasTab) throws EssbaseException
{
  long sts = 0;
  try
  {
    if(aliasTab.size() > 0)
    {
       for(int j=0;j<aliasTab.size();j++)
       {
           Vector sub=(Vector)aliasTab.elementAt(j);
           if ( sub.size() > 0 )
           {
              // Non-empty rows need a decimal integer at position 0. An id that does not parse
              // throws NumberFormatException, which passes the Essbase catch.
              int id=Integer.parseInt((String)sub.elementAt(0));

              String atname=(String)sub.elementAt(1);
              if(id != HspConstants.ALIAS_TABLE_DEFAULT)
                 sts = HspEssbaseOutlineAPI.EssCreateAliasTable(hOutline, atname);
          }
        }
    }
  }
  catch ( EssbaseException ee )
  {
      logger.finer(ee);
      handleEssbaseException(ee);
  }

  return true;
}

/**
 * Delete alias table
 * @param aliasTbl
 * @return flag
 * @throws EssbaseException
 */
public boolean deleteAliasTable(Vector aliasTbl) throws EssbaseException
{
  String dfltTbl = null;
 try
 {
    // The name from the last row with id 14 is kept. With no such row, null is passed to the
    // delete.
    for(int j=0;j<aliasTbl.size();j++)
    {
       Vector sub=(Vector)aliasTbl.elementAt(j);
       if ( sub.size() > 0 )
       {
          int id=Integer.parseInt((String)sub.elementAt(0));
          if(id == HspConstants.ALIAS_TABLE_DEFAULT)
              dfltTbl = (String)sub.elementAt(1);
       }
    }
  // A single delete is made, after the loop, whatever the number of rows.
  HspEssbaseOutlineAPI.EssDeleteAliasTable(hOutline, hInstance, dfltTbl);
 }
 catch ( EssbaseException ee )
 {
     logger.finer(ee);
     handleEssbaseException(ee);
 }
 return true;
}

/**
 * Add aliases
 * @param mbrAlias
 * @return flag
 * @throws EssbaseException
 */
public boolean addMemberAlias(Vector mbrAlias) throws EssbaseException
{
 long sts = 0;
 try
 {
    if(mbrAlias.size() > 0)
    {
        for(int j=0;j<mbrAlias.size();j++)
       {
           Vector sub=(Vector)mbrAlias.elementAt(j);
           if(sub.size() > 0)
           {
               // Rows hold member, alias table and alias.
               String mbrName=(String)sub.elementAt(0);
               String atblname=(String)sub.elementAt(1);
               String aliasName=(String)sub.elementAt(2);

               HspEssbaseOutlineAPI.EssSetMemberAlias(hOutline, mbrName, atblname, aliasName);
           }

        }
    }
 }
 catch ( EssbaseException ee )
 {
     logger.finer(ee);
     handleEssbaseException(ee);
 }
 return true;
}

/** Delete member alias
 *  @param mbrAlias
 *  @return flag
 *  @throws EssbaseException
 */
public boolean deleteMemberAlias(Vector mbrAlias) throws EssbaseException
{
 long sts = 0;
 try
 {
   if(mbrAlias.size() > 0)
    {
        for(int j=0;j<mbrAlias.size();j++)
         {
           Vector sub=(Vector)mbrAlias.elementAt(j);
           if(sub.size() > 0)
           {
               // Rows hold member and alias table.
               String mbrName=(String)sub.elementAt(0);
               String atblname=(String)sub.elementAt(1);

               HspEssbaseOutlineAPI.EssDeleteMemberAlias(hInstance, hOutline, mbrName, atblname);
           }
         }
    }
 return true;
 }
 catch(EssbaseException e)
 {
 logger.finer("Exc in delete Mbr alias",e, new Object[0]);
 handleEssbaseException(e);
 return false;
 }
}
/**@param queryDim
 * @return flag
 * @throws EssbaseException
 */
public boolean delInOutline(String[] queryDim) throws EssbaseException
{
  try
  {
    // An empty first array is passed, so only queryDim carries names.
    HspEssbaseOutlineAPI.EssMbrDelInOutline(hOutline, new String[0], queryDim);
    return true;
  }
  catch(EssbaseException e)
  {
    logger.finer(e);
    handleEssbaseException(e);
    return false;
  }
}

/** Disassociate attributes
 * @param attrAssns
 * @return flag
 * @throws EssbaseException
 */
public boolean disassociateAttributes(Vector attrAssns) throws EssbaseException
{
 long sts = 0;
 try
 {
    if(attrAssns.size() > 0)
    {
        for(int y = 0; y< attrAssns.size(); y++)
        {
            Vector atrsub = (Vector)attrAssns.get(y);
            String mbrName = (String)atrsub.elementAt(0);
            String baseDim = (String)atrsub.elementAt(1);

            // Each member is first disassociated from its base dimension and then deleted from the
            // outline. Both statuses are overwritten without being checked.
            sts = HspEssbaseOutlineAPI.EssDisassocAttrDim (hOutline, baseDim, mbrName);
            sts = HspEssbaseOutlineAPI.EssDelMbr(hOutline, mbrName);
         }
    }
    return true;
 }
 catch(EssbaseException e)
 {
    logger.finer("Exc in disassociateAttributes: ", e, new Object[0]);
    handleEssbaseException(e);
    return false;
 }

}

/**
 * Renames members; keys of the map are the old names, values the new names
 * @return flag
 * @throws EssbaseException
 */
public boolean renameMbrs(HashMap rnMbrs) throws EssbaseException
{
  try
  {
      Iterator it = rnMbrs.keySet().iterator();
        // The inner loop drains the iterator on the first outer pass, so later passes do nothing
        // and each entry is renamed once. Keys are old names and values new names. Null keys are
        // skipped, and an empty map renames nothing.
        for(int x = 0; x < rnMbrs.size(); x++)
        {
          while(it.hasNext())
          {
            String oldMbr = (String) it.next();
            String newName = (String)rnMbrs.get(oldMbr);
            if(oldMbr != null)
                HspEssbaseOutlineAPI.EssRenameMbr(hOutline, oldMbr, newName);
          }
      }
      return true;
  }
  catch(EssbaseException e)
  {
   logger.finer("Exc in renameMbrs: ", e, new Object[0]);
   handleEssbaseException(e);
   return false;
  }
}

 /**
  * Method deletes the members defined by the HspEssMember objects
  * @param sharedMbrs
  * @return flag
  * @throws EssbaseException
  */
 public boolean deleteMember (HspEssMember[] sharedMbrs) throws EssbaseException
 {
  try
  {
    // Members deleted before a failing one stay deleted.
    for (int y = 0; y < sharedMbrs.length; y++)
    {
      HspEssbaseOutlineAPI.EssDeleteMember (hOutline, sharedMbrs[y]);
    }
   return true;
  }
  catch(EssbaseException e)
  {
   logger.finer("Exc in delete Mbr: ", e, new Object[0]);
   handleEssbaseException(e);
   return false;
  }
 }
  
 public void addSharedMbr(int planType, HspEssMember mbr)
  throws EssbaseException
  {
    if(hInstance == 0)
    {
      throw new IllegalStateException("main api context is null");
    }

    if(hOutline == 0)
    {
      throw new IllegalStateException("outline handle is null ,please open outline first ");
    }

    if(mbr == null)
      throw new IllegalArgumentException(" input HspEssMember is required");

    try
    {
      HspEssbaseOutlineAPI.EssAddSharedMember(hInstance, hOutline, planType, mbr);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      logger.finer("exception in addSharedMbr");
      handleEssbaseException(e);
    }
    catch ( EssbaseException ee )
    {
      logger.finer(ee);
      handleEssbaseException(ee);
    }
  }
  
/**
	* Begins a data load
	*/
public  void beginDataLoad(String appName, String dbName, String fileName, String objName,
					 boolean bStore, boolean bUnlock, boolean bAbortOnError ) throws EssbaseException
{
	 // Not wrapped, so errors propagate without dropping the connection.
	 essAppType = HspEssbaseMainAPI.EssGetAppType(hCtx, hInstance, appName);
	 HspEssbaseMainAPI.EssBeginDataload(hCtx, appName, dbName, fileName, objName, bStore, bUnlock, bAbortOnError);
}

public void sendString(String query, boolean bFirst) throws EssbaseException
{
  // Only for the first chunk, and only when essAppType equals ESS_APP_UNICODE, a byte-order mark
  // followed by a newline and carriage return is sent ahead of the data.
  if (bFirst && (essAppType == ESS_APP_UNICODE))
  {
    HspEssbaseMainAPI.EssSendString(hCtx, "\ufeff\n\r");
  }
  HspEssbaseMainAPI.EssSendString(hCtx,query); 
}

public HspMbrError[] endDataLoad() throws EssbaseException
{
   return HspEssbaseMainAPI.EssEndDataload(hCtx);
}


/**
 * Deletes an object on the server
 */
public void EssDeleteObject( String AppName, String dbName, String objName, int objType)throws EssbaseException
{
	HspEssbaseMainAPI.EssDeleteObject(hCtx, AppName, dbName, objName, objType);
	
}
 public long getEssStorageType ( String appName ) throws EssbaseException
 {
    return HspEssbaseMainAPI.EssGetAppStorageInfo(hCtx,hInstance, appName);
 }
 
 /**
  * The task receives the handle values as they are at this call. A later disconnect or new login
  * on this object does not update them.
  */
 public void initializeCubeRefreshTask(HspCubeRefreshTask  cubeRefreshTask)
 {
   //Pass the Instance and Context handles to the CRT Object
   cubeRefreshTask.initialize(hInstance, hCtx);    
 }

	public void AssignFilterToUser(String appName, String dbName, String userName, String fltName) throws EssbaseException
	{
		try
		{
			long start = System.currentTimeMillis();	
			HspEssbaseMainAPI.EssAssignFilterToUser(hCtx, appName, dbName, userName, fltName );
			// Assigns rather than adds, so the field holds the last call's duration only. The same
			// holds for the other filter timings below.
			totalAssignFilter = System.currentTimeMillis() - start;
		}
		catch(EssbaseBrokenConnectionException e){
			handleEssbaseException( e);
		}
	}

	public void VerifyFilterRow(String filterRow) throws EssbaseException
	{

		try
		{
			long start = System.currentTimeMillis();	
			HspEssbaseMainAPI.EssVerifyFilterRow(hCtx, filterRow  );
			totalVerifyFilterRow = System.currentTimeMillis() - start;
		}
		catch(EssbaseBrokenConnectionException e){
			handleEssbaseException( e);
		}
	}

	public void SetFilterRow(String rowString, int access) throws EssbaseException
	{

		try
		{
			long start = System.currentTimeMillis();	
			HspEssbaseMainAPI.EssSetFilterRow( hCtx, rowString , access);
			totalSetFilterRow = System.currentTimeMillis() - start;
		}
		catch(EssbaseBrokenConnectionException e){
			handleEssbaseException( e);
		}  
	}

	public void SetFilter(String appName, String dbName, String fltName, boolean bActive, int access) throws EssbaseException
	{

		try
		{
			long start = System.currentTimeMillis();	
			 HspEssbaseMainAPI.EssSetFilterEx( hCtx, appName, dbName, fltName, bActive, access);
			totalSetFilter = System.currentTimeMillis() - start;
		}
		catch(EssbaseBrokenConnectionException e){
			handleEssbaseException( e);
		}
	}

	public void VerifyFilter(String appName, String dbName) throws EssbaseException
	{

		try
		{
			long start = System.currentTimeMillis();	
			HspEssbaseMainAPI.EssVerifyFilter( hCtx, appName, dbName);
			totalVerifyFilter = System.currentTimeMillis() - start;

		}
		catch(EssbaseBrokenConnectionException e){
			handleEssbaseException( e);
		}
	}
	/**
	 * Gets User type
	 * @return bRes - a long
	 */
	public long EssGetUserType ( String userName )
			throws EssbaseException
	{
		long bRes = -1;
		try
		{
			bRes = HspEssbaseMainAPI.EssGetUserType( hInstance , hCtx , userName );
		}
		catch(EssbaseBrokenConnectionException e){
			handleEssbaseException( e);
		}
		return bRes;
	}
  
   /*
   * Gets applications from an Essbase server.
   * @returns - A HspEssApplication[]
   */
  public HspEssApplication[] getEssApplications()
      throws EssbaseException
  { 
    HspEssApplication[] appsArray = null;
    try {
          appsArray =  HspEssbaseMainAPI.EssListApplicationsEx(hInstance, hCtx );
        }catch( EssbaseBrokenConnectionException e){
          handleEssbaseException( e);
        } 
    return appsArray;
  }
  
  public HspEssCube[] getEssDatabases(String appName)
        throws EssbaseException
   {
                HspEssCube[] cubesArr = null;
       try {
                cubesArr =  HspEssbaseMainAPI.EssListDatabasesEx(hInstance, hCtx,appName);
            } catch (EssbaseBrokenConnectionException e) {
                handleEssbaseException(e);
            }
       return cubesArr;
       
   }
  
  public String getServer()
  {
   return server; 
  }
  
  public String[] getEssGetCellDrillThruReports(String[] mbrs)
      throws EssbaseException
  {
    String[] sUrlXML = null;
    try{
      sUrlXML = HspEssbaseMainAPI.EssGetCellDrillThruReports(hInstance, hCtx,mbrs);
    }catch (EssbaseBrokenConnectionException e)
    {
      handleEssbaseException( e);
    }
    return sUrlXML;
    
  }  
  // Aggregate storage applications clear the region directly; others run it as a calc
  public void clearData(String application, String database, String region, boolean bLogical )
       throws EssbaseException 
  {
    try
    {
     // The storage type is read on every call. For other storage kinds the region string is run as
     // a calculation script through essCalc with bCalculate true.
     if ( HspEssConnection.ESS_APP_AGGREGATE_STORAGE  == HspEssbaseMainAPI.EssGetAppStorageInfo(hCtx,hInstance, application))
     {
       HspEssbaseMainAPI.EssSetActive(hCtx, application, database, 0);                 
       HspEssbaseMainAPI.EssClearData(hCtx, region, bLogical);
     }else {
       this.essCalc ( application, database,  region, true );
     }
    }catch ( EssbaseBrokenConnectionException e )
    {
      handleEssbaseException(e);
    }       
  } 
  
  HspEssbaseOutline getEssOutline()
  {
    // Built from the current server name, instance and context, so it reflects the login active at
    // this call.
    return HspEssbaseOutline.createEssOutLine (server, hInstance, hCtx);
  } 

  
  /*
   * Checks status of connection to Essbase
   * @return True if connection is valid
   */
  public boolean isValidConnection()
  {
    if (hCtx == 0)
      return false;
    
    // An invalid context is discarded. disconnect skips the logout because the API already reports
    // the context invalid, and hCtx ends at 0.
    boolean bValid = HspEssbaseMainAPI.EssValidateHCtx(hCtx);
    if (!bValid) {
      disconnect();
      hCtx = 0;
    }
    
    return bValid;
  }
  
  public void EssCreateStorageTypeApplicationEx(String appName, int type, boolean bUnicode) throws EssbaseException
  {
    try
    {
    	HspEssbaseMainAPI.EssCreateStorageTypeApplicationEx(hCtx, appName, type, bUnicode);
    }
    catch ( EssbaseBrokenConnectionException e )
    {
      handleEssbaseException(e);
    }
  }
  
  public synchronized boolean essMAXLSessionCreate(String server, String user, String password)
      throws EssbaseException
  {
    // Once a session exists it is reused, and the new server, user and password are ignored. The
    // method is synchronized so two threads cannot both create one.
    if(maxlSession != null)
      return true;

    try
    {
      maxlSession = HspEssbaseMAXLAPI.EssMAXLSessionCreate(server, user, password);
      if (maxlSession.getMessage() != null && logger.isLogFineEnabled())
        logger.fine("MAXL session Create: " + maxlSession.getMessage().getText());
    }
    catch (EssbaseBrokenConnectionException e)
    {
      // This drops the main context, not the MAXL session.
      handleEssbaseException(e);
    }
    return (maxlSession != null);
  }

  public long essExecMAXLScript(String script) throws EssbaseException
  {
    // A session from essMAXLSessionCreate must exist first.
    if (maxlSession == null)
      throw new IllegalStateException("need to create MAXL session first.");
    
    try
    {
      return HspEssbaseMAXLAPI.EssMAXLExec(maxlSession,script);
    }
    catch (EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return -1;
  }
  
  public HspMAXLMessage getMAXLMessage()
  {
    if (maxlSession == null)
      throw new IllegalStateException("need to create MAXL session first.");

    return (maxlSession != null) ? maxlSession.getMessage() : null;
  }
  
  public HspMAXLResult essMAXLGetResults() throws EssbaseException
  {
    if (maxlSession == null)
      throw new IllegalStateException("need to create MAXL session first.");

    try
    {
      return HspEssbaseMAXLAPI.EssMAXLGetResults(maxlSession);
    }
    catch (EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
    return null;
  }

  public void essValidateDB(String dbName, String fileName) throws EssbaseException
  {
    try
    {
      HspEssbaseMainAPI.EssValidateDB(hCtx,dbName,fileName);
    }
    catch(EssbaseBrokenConnectionException e)
    {
      handleEssbaseException(e);
    }
  }
  
  public HspEssDBStats essGetDatabaseStats(String appName, String dbName)
      throws HspOlapException
  {
      try {
          return HspEssbaseMainAPI.EssGetDBStats(hInstance, hCtx, appName, dbName);
      } catch (EssbaseBrokenConnectionException e) {
        handleEssbaseException(e);
        return null;
      }
  }
  
  /** This function runs an ESS ASO custom calculation.<BR>
   * 
   * It runs a given custom calculation using the supplied parameters.<BR>
   * 
   * @param verifyOnly
   *          True for verification only.
   * @param customCalc
   *          The Hsp ESS Custom Calc structure with attributes.
   * @return Vector
   * @exception EssbaseException
   *              if we encounter any kind of error during this call.
   */
  public Vector<EssError> EssPerformCustomCalcASO(boolean verifyOnly, EssCustomCalc customCalc) throws EssbaseException
  {
	  try {
		return HspEssbaseMainAPI.EssPerformCustomCalcASO(hInstance, hCtx, userContext, verifyOnly, customCalc);  
	  } catch (EssbaseBrokenConnectionException e) {
		  handleEssbaseException(e);
		  return null;
	  }  
  }
  
  /** This calls the Allocation API
   * 
   * @param verifyOnly
   * @param allocStruct
   * @return the errors reported
   * @throws EssbaseException
   */
  public Vector<EssError> EssPerformAllocationASO(boolean verifyOnly, EssAllocStruct allocStruct) throws EssbaseException
  {
	  try {
		return HspEssbaseMainAPI.EssPerformAllocationASO(hInstance, hCtx, userContext, verifyOnly, allocStruct);
	  } catch (EssbaseBrokenConnectionException e) {
		  handleEssbaseException(e);
		  return null;
	  }  
  }
  
  public HspMbrError[] EssUpdateUtf8Ex(String AppName, String DbName, String FileName, boolean Store, boolean Unlock)
     throws EssbaseException
  {
	  try {
	    return HspEssbaseMainAPI.EssUpdateUtf8Ex(hCtx, hCtx, this.userContext, AppName, DbName, FileName, Store,Unlock);
	  } catch (EssbaseBrokenConnectionException e) {
		  handleEssbaseException(e);
	  }
	  return null;
  }
  
  public HspMbrError[] EssUpdateFileEx(String AppName, String DbName, String FileName, boolean Store, boolean Unlock)
     throws EssbaseException
  {
	  try {
		return HspEssbaseMainAPI.EssUpdateFileEx(hCtx, hCtx, this.userContext, AppName, DbName, FileName, Store,Unlock);
	  } catch (EssbaseBrokenConnectionException e) {
		  handleEssbaseException(e);
	  }
      return null;
  }
  
  public HspMbrError[] EssUpdateFileASOEx(String AppName, String DbName, String FileName, boolean Store, boolean Unlock)
     throws EssbaseException
  {
	  try {
		return HspEssbaseMainAPI.EssUpdateFileASOEx(hCtx, hCtx, this.userContext, AppName, DbName, FileName, Store,Unlock);
	  } catch (EssbaseBrokenConnectionException e) {
		  handleEssbaseException(e);
	  }
      return null;
  }
  
  public HspMbrError[] EssUpdateFileASOUtf8Ex(String AppName, String DbName, String FileName, boolean Store, boolean Unlock)
     throws EssbaseException
  {
	  try {
		return HspEssbaseMainAPI.EssUpdateFileUtf8ASOEx(hCtx, hCtx, this.userContext, AppName, DbName, FileName, Store,Unlock);
	  } catch (EssbaseBrokenConnectionException e) {
		  handleEssbaseException(e);
	  }
      return null;
  }
  
  public void EssLogMessage(String message, String reservedOpt1, int messageType)
  {
    try {
      logger.fine(message);
    } catch ( Exception e )
    {}
  }
  
  public void EssLogMessageFromResource(String resourceKey, String reservedOpt1, int messageType)
  {
    try {
      logger.info(resourceKey);
    } catch ( Exception e )
    {}
  }
}
