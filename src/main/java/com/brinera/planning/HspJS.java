/*
 * Declares the service contract of a planning application server as method signatures plus one
 * constant, so all behaviour belongs to the implementing class. The login overloads return an int,
 * and logoff, like most other methods, takes an int session argument. Through that argument
 * callers reach per-session data-access objects, messaging, locale and date formats, change events
 * and session properties. Other methods cover application-wide concerns: locking, configuration,
 * licensing, provisioning sync, Essbase administration and usage counters.
 */
package com.brinera.planning;

import com.essbase.api.datasource.IEssMaxlResultSet;
import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.db.HspAdminDB;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDPBRDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspFolderDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHealthCheckDB;
import com.brinera.planning.db.HspJobStatusDB;
import com.brinera.planning.db.HspMenuDB;
import com.brinera.planning.db.HspOLUStatusDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPartitionDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.db.HspWFPrefDB;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspEmailNotification;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public interface HspJS
{
    // login
    int login(Map cred) throws
            LoginException,
            InvalidUsernameException,
            InvalidPasswordException,
            CSSPasswordExpiredException,
            CSSPasswordExpiryWarning;

    /**
     * Variant taking plain credentials and a shared flag; like every login overload it declares
     * the same five checked exceptions, so callers must also handle CSSPasswordExpiryWarning.
     */
    int login(String username, String password, boolean shared) throws
            LoginException,
            InvalidUsernameException,
            InvalidPasswordException,
            CSSPasswordExpiredException,
            CSSPasswordExpiryWarning;

    /**
     * Variant that takes a hub role string in place of the shared flag.
     */
    int login(String username, String password, String hubRole) throws
            LoginException,
            InvalidUsernameException,
            InvalidPasswordException,
            CSSPasswordExpiredException,
            CSSPasswordExpiryWarning;

    /** Please use login(Map cred) instead.
     */
    @Deprecated
    int login(String user, String password) throws
            LoginException,
            InvalidUsernameException,
            InvalidPasswordException,
            CSSPasswordExpiredException,
            CSSPasswordExpiryWarning;

    /**
     * Returns nothing and declares no checked exception, so a caller gets no result to check.
     */
    void logoff(int session);

    String GetToken(int session);

    /**
     * Only this lock call can refuse with HspCubeRefreshInProgressException; the session-keyed
     * unlockApp declares a general Exception.
     */
    void   lockApp(int sessionID) throws HspCubeRefreshInProgressException;
    void unlockApp(int sessionID) throws Exception;
    /**
     * This overload takes no session and declares no checked exception.
     */
    void unlockApp();

    HspRemoteSecurityAPI getSecurityAPI();

    HspSystemCfg getSystemCfg();
    String getCreatorURL();
    /**
     * Updating the configuration needs a session, while getSystemCfg does not.
     */
    void updateSystemCfg(HspSystemCfg sysCfg, int session) throws Exception;

    String getAppName();
    String getClusterName();
    String getCurrentClusterName();
    
    int getMyUserId(int session);

    /**
     * Messages can go to one session, to a user id, or out as a broadcast; msgType is a plain int,
     * and this interface defines no constants for it.
     */
    void sendMessageToSession(String message, int session, int msgType);
    void sendMessageToUser(int userId, String message, int msgType);
    void sendBroadcastMessage(String message, int msgType);

    Vector<HspMessage> getMessages(int session);

    void sendEmail(HspEmailNotification email, int session);

    Locale getDefaultLocale(int session);

    HspChangeEventNotifier getChangeEventNotifier(int session);

    /**
     * Data-access getters each take the session int and return one DB object; whether an instance
     * is shared or new on each call is up to the implementation.
     */
    HspAlsDB        getAlsDB(int session);
 
    HspPMDB         getPMDB(int session);
    HspFMDB         getFMDB(int session);
    HspDEDB         getDEDB(int session);
    HspSecDB        getSecDB(int session);
    HspCalDB        getCalDB(int session);
    HspCurDB        getCurDB(int session);
    HspAdminDB      getAdminDB(int session);
    HspPrefDB       getPrefDB(int session);
    /**
     * Form folders and rules folders share the HspFolderDB type and are told apart only by which
     * getter is called.
     */
    HspFolderDB getFormFolderDB(int session);
    HspFolderDB getRulesFolderDB(int session);
    HspHALDB getHALDB(int session);
    HspAuditDB        getAuditDB         (int session);
    HspTLDB getTLDB(int session);
    HspMenuDB getMenuDB(int session);
    /**
     * Unlike the DB getters around it, this lookup takes no session argument.
     */
    String getAppProperty(String name);
    HspWFPrefDB getWFPrefDB(int session);
    HspCalcMgrDB getCalcMgrDB(int session);
    HspJobStatusDB getJobStatusDB(int session);
    HspOLUStatusDB getOLUStatusDB(int session);

    HspHealthCheckDB getHealthCheckDB(int session);

    HspCubeLinkDB getCubeLinkDB(int session);
    
    HspPartitionDB getPartitionDB(int session);

    HspJSHome getJSHome(int session);

    /**
     * Lease calls are keyed by an auth session, a long application id and an int activity code;
     * both declare Exception, so callers must handle any failure.
     */
    void aquireActivityLease(int authSessID, long appID, int activity) throws Exception;
    void reaquireActivityLease(int authSessID, long appID, int activity) throws Exception;

    boolean doMigration(String dbType);
    boolean broadcastMessage(String sMessage);

    String getUserProvisoningApplicationName();

    String getSubsVarDisplSetting();
    boolean isUnicodeApp();
    boolean isLicenseValid();
    boolean isWorkforceLicenseValid();
    boolean isCapexLicenseValid();
    /**
     * Returns a raw Vector, so the element type is not fixed by this signature.
     */
    Vector synchronizeMemberFormulas(String appName);

    /**
     * Session properties are set and removed by name for a given session id; getSessionProperties
     * returns a plain Object that callers must cast.
     */
    void setSessionProperty(String property, Object value, int sessionId);
    void removeSessionProperty(String property, int sessionId);
    void synchronizeWithUserProvisioning(int session) throws Exception;
    Object getSessionProperties(String property, int sessionId);
    void synchronizeUserWithProvisioning(CSSUserIF user) throws Exception;
    Object getUserPrincipal(int sessionId);
    /**
     * Takes an array of user ids and an int mode; this interface defines no constants for the
     * mode.
     */
    void synchronizeUsersWithProvisioning(String[] userids, int mode) throws Exception;

    boolean     propertyChanged(HspProperty property);
    
    /**
     * Synchronize Essbase roles with the ones from HSS(registered to hub)
     * @param essbaseServers essbase servers that need to be sync'd
     * @throws Exception
     */
    void syncEssbaseWithHSS( Vector essbaseServers )throws Exception;

    /**
     * Does the app include a current classic plan type
     * @return true if classic
     */
    boolean isClassicApp();

    /**
     * Does the app contain only generic plan types.
     * @return true if generic app.
     */
    boolean isGenericApp();
    
    boolean canUseMDXHint();

    boolean isCalcEngineCalcManager();
 
    /**
     * Gets the SmartView compression threshold
     * @return the SmartView compression threshold
     */   
    int getSmartViewCompressionThreshold();

    /**
     * This method returns standard SimpleDateFormat.
     * @param session Hyperion session
     * @return SimpleDateFormat object
     */  
    SimpleDateFormat getDateFormat(int session);
    
    /**
     * This method returns standard SimpleDateFormat for the given locale.
     */
    SimpleDateFormat getDateFormat(int session, Locale locale);
 
    /**
     * Provides for determining the size in characters for a cell note
     */
    public abstract int getMaxCellNoteSize();


    /**the maximum length for text cells
     */
    public abstract int getMaxCellTextSize();

    String getAddHSPRatesDTURLPattern();

    /**
     * Should PM do automatic restructure 
     * @return true if automatic restructure
     */
    boolean isPMAutoRestructure();

    /**
     * Sends a MaxL command string under the given session and returns the Essbase API's result set
     * type.
     */
    IEssMaxlResultSet executeMaxl( String maxlCommand , int sessionID ) throws Exception;

    /**
     * The CDF jar load declares HspOlapException, while the registration and reload calls after it
     * declare a general Exception.
     */
    void loadCDFJar( int sessionID ) throws  HspOlapException;
    public void registerCDF(int sessionID) throws Exception;
    public void registerEssbaseMacros(int sessionID) throws Exception;
    public void reloadEssbaseApp(int sessionID) throws Exception;
    public HspDPBRDB getDPBRDB(int sessionID);

    boolean isDisplaySystemPUHs();
    boolean isAlwaysGetUniqueXaxtId();

    String getHomePage( );

    /**
     * As an interface field this is implicitly public static final, so -1 is a compile-time
     * constant copied into callers; changing it means recompiling every class that uses it.
     */
    public static int ROOT_NODE = -1;
    int getHubRoleFromHub(HspUser hspUser) throws Exception;
    void migrateIdentities() throws Exception;

    /**
     * The usage counters each return a long and take no session argument.
     */
    long getNumOfTimesUsersLoggedIn();

    long getNumOfTimesCalcsLaunched();

    long getNumOfTimesPUsProcessed();

    long getNumOfTimesFormsSaved();

    long getNumOfTimesCopyDataLaunched();

    long getNumOfTimesCopyVersionLaunched();

    long getBusinessMetricsId();

    /**
     * Declares Exception; setUpdateBussinessMetricsInDB takes a boolean flag whose effect is left
     * to the implementation.
     */
    void updateBusinessMetricsInDB() throws Exception;

    public void setUpdateBussinessMetricsInDB( boolean is ) ;

    /**
     * Declares Exception, so the caller has to decide how a failed check is treated.
     */
    boolean hasOtherActiveServers() throws Exception;
}
