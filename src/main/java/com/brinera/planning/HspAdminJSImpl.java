/*
 * Upgrades one application's database and reconnects it to the security hub. doMigration logs the
 * user in by name and password or by SSO token, opens the application's database through
 * HspUpgradeHelper and reads the system configuration row. If an upgrade is required and the user
 * holds both global hub roles or an accepted application role, it runs HspMigrator. After a
 * successful migration it registers the application's plan types through HspHub, stores the
 * current CSS URL, migrates user identities and, for versions before 9.3, grants two global roles
 * to role 3 users. Progress goes to a per-application log file held in logWriter for the length of
 * one doMigration call, and to the ODL logger.
 */
package com.brinera.planning;

import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordExpiredException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.migration.HspUpgradeHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspIdentityMigratorUsingSQL;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.security.HspSynchronizationFacilitator;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspMessageWriter;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Upgrades a Planning application, registers it with Shared Services and
 * migrates its user identities.
 */
public class HspAdminJSImpl implements HspAdminJS {
   /**
    * logMessage echoes every message to this logger at finer level, and error paths report coded
    * messages such as HSP-19250 and HSP-19251 through it.
    */
   private static final HspODLLogger logger = HspODLLogger
         .getLogger(HspLogComponent.PLANNING);
   /**
    * Set once by the constructor, which rejects null. It is used for logins and the identity
    * migrator, and it is cast to HspCSS when global roles are granted.
    */
   private HspRemoteSecurityAPI securityAPI;

   /**
    * Null except between initLogFileWriter and closeLogFile. The same writer is passed to
    * HspMigrator and to the identity migrator, so all their output lands in one file.
    */
   private HspMessageWriter logWriter;

   /**
    * The log file name is prefix + application name + suffix, so application Fin gives
    * PlanningAppUpgradeLog_Fin.txt.
    */
   private static final String MIGRATION_LOG_FILE_NAME_PREFIX = "PlanningAppUpgradeLog_";
   private static final String MIGRATION_LOG_FILE_NAME_SUFFIX = ".txt";

   public HspAdminJSImpl(HspRemoteSecurityAPI securityAPI) {
      HspUtils.verifyArgumentNotNull(securityAPI, "securityAPI");

      this.securityAPI = securityAPI;
   }

   @Override
   public boolean doMigration(HspAppInfo appInfo, String userName,
         String password) throws Exception {
      // Login runs before any logging; a null user returned by login is rejected inside the
      // private overload.
      return doMigration(appInfo, getCSSUser(userName, password));
   }

   @Override
   public boolean doMigration(HspAppInfo appInfo, String ssoToken)
         throws Exception {
      // Same flow as the password variant, but the user comes from the SSO token login context.
      return doMigration(appInfo, getCSSUser(ssoToken));
   }

   /**
    * Returns true when the migration succeeded or none was needed, and false when HspMigrator
    * reports no migration. Any exception is written to the log file and rethrown, after the
    * connection is freed and the log closed.
    */
   private boolean doMigration(HspAppInfo appInfo, CSSUserIF cssUser)
         throws Exception {
      boolean isMigrated = false;
      HspSQL hspSQL = null;
      Connection conn = null;
      HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs("default");
      try {
         // The log is opened before the credential check, so a rejected login is also recorded by
         // logException.
         initLogFileWriter(appInfo.getAppName()); 
          
         if (cssUser == null) {
            throw new HspRuntimeException("MSG_INVALID_LOGIN_CRED");
         }

         logMessage(String.format("Application (%s) Upgrade initiated by user %s...",
               appInfo.getAppName(), cssUser.getLoginName()));

         hspSQL = HspUpgradeHelper.getHspSql(appInfo);
         conn = hspSQL.getConnection();

         // Version, release, schema version and the calc engine flag are all read before the
         // upgrade, so the pre-9.3 check and the warning below reflect the old state.
         HspSystemCfg systemCfg = getSystemConfig(hspSQL, conn);
         int version = systemCfg.getVersion();
         int release = systemCfg.getRelease();
         int dbSchemaVer = systemCfg.getDBSchemaVer();
         boolean preUpgradeIsBusinessRuleEngineCalcMgr = systemCfg.isCalcEngineCalcManager();
         
         // When no upgrade is required, the else branch reports success without touching the
         // database.
         if (HspUpgradeHelper.isUpgradeRequired(version, release, dbSchemaVer)) {
            // user should be either a super-admin (Admin role assigned
            // at global level) or schema-admin of the application.

            if (!hasGlobalRolesForAppMigration(cssUser)
                  && !isAdminRole(getUserRoleFromDatabase(hspSQL, conn,
                        cssUser.getLoginName()))) {
               // Passing either check is enough. The database role is looked up only when the
               // global roles are missing, and that lookup throws when the user has no row.
               throw new HspRuntimeException("MSG_NOT_APP_OWNER");
            }

            // HspMigrator's boolean decides whether the post-migration steps run and becomes this
            // method's result.
            isMigrated = migrate(appInfo.getAppName(), version, release,
                  dbSchemaVer, conn, appInfo.getJDBCDbType(),
                  hspSQL, appInfo.isUnicode());

            // Registration, the CSS URL update and identity migration all use the same connection,
            // and they run only after HspMigrator succeeds.
            if (isMigrated) {
               // register app and cube with HSS before identity migration
               registerAppWithHSSAndUpdateSystemConfig(hspSQL, conn, appInfo,
                     cssUser);

               // Identity errors are logged rather than thrown, so the run can still return true
               // when some identities failed.
               migrateAllUserIdentities(hspSQL, conn);

               // This is true for any version before 9.3. For example, version 8 release 5 and
               // version 9 release 2 give true, and version 9 release 3 gives false.
               if (isPre9_3(version, release)) {
                  // The upgrading user's principal is the acting principal for every role grant.
                  assignWithAppCreatorDimEditRoles(hspSQL, conn,
                        cssUser.getPrincipal());
               }

               // Warn admin if the pre-upgrade calculation engine was not Calculation Manager
               if(!preUpgradeIsBusinessRuleEngineCalcMgr) {
                  logMessage(String.format("[WARNING] Calculation Module is updated to Calculation Manager. " +
                        "Please migrate Business Rules for this application in Calculation Manager.", appInfo.getAppName()));
               }
               
               logMessage(String.format("Successfully migrated the application %s to current version.", appInfo.getAppName()));
            }
         }
         else
         {
            // An upgrade attempt that was not needed still counts as success for the caller.
            isMigrated = true;
            //User has tried to run migration even though it is not required
            logMessage(HspMsgs.MSG_NO_MIGRATION_REQUIRED); 
         } 
      } catch (Exception e) {
          logException(e);
          // The original exception is rethrown unchanged, so callers see the real failure type.
          throw e;
      }
      finally{
         // This runs on success and on failure. closeLogFile clears logWriter, so the next
         // doMigration on this object opens a new writer.
         HspUpgradeHelper.freeHspSQL(hspSQL, conn);
         closeLogFile();
      }

      return isMigrated;
   }

   /**
    * Writes an empty final entry, closes the writer and clears the field; the null check makes a
    * second call do nothing.
    */
   private void closeLogFile() {
      if (logWriter != null) {
         logWriter.writeMessage("", false, true);
         logWriter.close();
         logWriter = null;
      }
   }

   private void migrateAllUserIdentities(HspSQL hspSQL, Connection conn)
         throws RemoteException, CSSException {

      logMessage("Migrating all user identities...");
      // The SQL-based migrator works on the same connection and HspSQL as the upgrade, so it sees
      // the migrated schema.
      HspIdentityMigratorUsingSQL idMigratorSQL = new HspIdentityMigratorUsingSQL(
            securityAPI.getIdentityMigrator().getMigrationAPI(), hspSQL, conn);

      idMigratorSQL.setMessageWriter(logWriter);
      // Errors are collected rather than thrown. Each one's message is logged, and the method
      // returns normally either way.
      ArrayList<Throwable> errors = idMigratorSQL.migrateIdentities();

      if (errors.size() > 0) {
         logMessage("Erors occurred while migrating the identities.");
         for (Throwable error : errors) {
            logMessage(error.getMessage());
         }
      } else {
         logMessage("Successfully migrated all user identities.");
      }
   }

   @SuppressWarnings("unused")
   private void migrateAllUserIdentitesUsingHspJS(String appName)
         throws Exception {
      logMessage("Migrating all user identies...");

      HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
      HspJS hspJS = hspJSHome.getHspJSIfStarted(appName);
      boolean shutDownNeeded = false;

      if (hspJS == null) {
         shutDownNeeded = true;
         logMessage("Instantiating HspJS for the app:" + appName);
         hspJS = hspJSHome.getHspJSByApp(appName);
      } else {
         logMessage("Previously created HspJS found for the app: " + appName);
      }

      hspJS.migrateIdentities();
      logMessage("Successfully migrated all user identies for the app:"
            + appName);

      if (shutDownNeeded) {
         logMessage("Cleaning up HspJS for the app:" + appName);
         ((HspJSImpl) hspJS).shutdown();
         logger.info("HSP-40005", appName);
      }
   }

   public List<String> getPlanTypeNames(HspSQL hspSQL, Connection conn)
         throws SQLException {
      // Runs the cube query and keeps each cube's plan type name in query order, duplicates
      // included.
      Vector<HspCube> cubes = hspSQL.executeQuery(
            "SQL_GET_CUBES", conn, HspCube.class);

      List<String> planTypeNames = new ArrayList<String>();
      for (HspCube cube : cubes) {
         planTypeNames.add(cube.getPlanTypeName());
      }

      return planTypeNames;
   }

   public void registerAppWithHSSAndUpdateSystemConfig(HspSQL hspSQL,
         Connection conn, HspAppInfo appInfo, CSSUserIF cssUser)
         throws Exception {
      // Registration runs first; if it throws, the CSS URL in the system configuration is left
      // unchanged.
      registerAppWithHSS(appInfo.getAppName(), appInfo.getOLAPServer(),
            getPlanTypeNames(hspSQL, conn), cssUser);
      updateCssUrlInSystemConfig(hspSQL, conn);
   }

   public void registerAppWithHSS(String appName, String olapServerName,
         List<String> planTypeNames, CSSUserIF cssUser) throws Exception {
      logMessage(String.format(
            "Registering the migrated application %s with Shared Services...",
            appName));

      HspJSHome home = HspJSHomeImpl.getStaticHome();
      HspHub hspHub = new HspHub();
      // The hub session must be opened with the user's token before registerAppWithCMS is called.
      hspHub.login(cssUser.getToken());

      // The cluster and creator URL come from the static home and are sent together with the plan
      // types and the OLAP server name.
      String clusterName = home.getClusterByAppName(appName);
      String baseURL = home.getCreatorURL();

      logMessage("Setting following properties: ");
      logMessage("User: " + cssUser.getLoginName() + " AppName: " + appName
            + " OlapServerName: " + olapServerName + " "
            + "PlanTypes: " + HspUtils.toString(planTypeNames) + " BaseURL: "
            + baseURL);

      hspHub.registerAppWithCMS(appName, clusterName, baseURL, planTypeNames,
            olapServerName);

      logMessage("Successfully registered the migrated application with Shared Services.");
   }

   /**
    * Assigns APP_CREATOR & DIM_EDITOR GLOBAL roles to the application owner
    * users (users with role 3) of the application
    * 
    * @param hspSQL
    * @param conn
    * @param principal
    */
   private void assignWithAppCreatorDimEditRoles(HspSQL hspSQL, Connection conn,
	         CSSPrincipalIF principal) {
      // Stays unassigned only if the query throws, and that path leaves the method by throwing
      // MSG_ADMIN_PLANNER_LOAD_FAILED.
      List<HspUser> users;

      logMessage("Assigning additional HUB roles(Application Creator and Dimension Editor) to Planning application owner users...");
      
      // load the application owner users from the app
      try {
         // Selects users whose role value is 3, the same value isAdminRole accepts.
         String[] rolesValues = { "3" };

         users = (List<HspUser>) hspSQL.executeQuery("SQL_GET_USERS_WITH_ROLE",
               rolesValues, conn, HspUser.class);

      } catch (SQLException sqlex) {
         throw new HspRuntimeException("MSG_ADMIN_PLANNER_LOAD_FAILED", sqlex);
      }

      // These are the same two identifiers hasGlobalRolesForAppMigration requires, so users
      // granted them here would pass that check.
      String[] appCreatorDimEditRoles = {
            "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE",
            "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE" };
      // A null result skips the loop, and an empty list grants nothing.
      for (int i = 0; users != null && i < users.size(); i++) {
         HspUser user = users.get(i);

         try {
            // set the global roles directly with the given principal
            HspSynchronizationFacilitator synchronizerFacilitator = ((HspCSS) securityAPI)
                  .getSynchronizerFacilitator();
            synchronizerFacilitator.setGlobalRolesForUser(principal,
                  user.getSid(), appCreatorDimEditRoles);

         } catch (CSSException cex) {
            // A failure for one user is logged with its SID, and the loop moves on to the next
            // user.
            logMessage("Exception while setting the global roles for the user with SID:"
                  + user.getSid() + " Exception msg" + cex.getMessage());
         }
      }
   }

   private boolean migrate(String sAppName, int iVersion, int iRelease,
		 int iDBSchemaVer, Connection con, String dbType,
         HspSQL hspSQL, boolean unicode) {
      // The null check on the connection runs before HspMigrator is built, so a null connection
      // fails fast.
      HspUtils.verifyArgumentNotNull(con, "con");

      HspMigrator hspMigrator = new HspMigrator(sAppName, iVersion, iRelease,
    		  iDBSchemaVer, dbType, hspSQL, con, unicode);
      // Sharing logWriter puts the migrator's detailed output in the same upgrade log file.
      hspMigrator.setLogWriter(logWriter);

      return hspMigrator.toMigrate();
   }

   private boolean isPre9_3(int iVersion, int iRelease) {
      // The major version decides first; the release matters only when the version is exactly 9.
      return iVersion < 9 || (iVersion == 9 && iRelease < 3);
   }

   private boolean hasGlobalRolesForAppMigration(CSSUserIF cssUser)
         throws CSSException {
      // [HUB:1111]Application
      // Creator:1111:native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,
      // dc=com?ROLE|Dimension
      // Editor:1111:native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,
      // dc=com?ROLE
      String[] roleList = cssUser.getRolesList(cssUser.getPrincipal(), "HUB:1111",
            true);
      
      // Both identifiers must be present in the HUB:1111 role list, so a user holding only one
      // gets false.
      return HspUtils.contains(
            roleList,
            "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")
            && HspUtils
                  .contains(
                        roleList,
                        "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
   }

    /**
    * Retrieves the CSS user for the given ssoToken
    * 
    */
   private CSSUserIF getCSSUser(String ssoToken) throws HspSecurityException,
         RemoteException, CSSPasswordExpiredException {
      CSSUserIF cssUser;
      try {
         // A password expiry warning still carries the user, so login goes on with that user. An
         // expired password propagates as CSSPasswordExpiredException.
         cssUser = securityAPI.loginCssUser(HspCSM.getCSSLoginContext(ssoToken));
      } catch (CSSPasswordExpiryWarning cssPasswordExpiryWarning) {
         cssUser = cssPasswordExpiryWarning.getUser();
      }
      return cssUser;
   }

   CSSUserIF getCSSUser(String userName, String password)
         throws HspSecurityException, RemoteException,
         CSSPasswordExpiredException {
      CSSUserIF cssUser;
      try {
         // The local host name is sent along with the credentials; an expiry warning is handled
         // the same way as in the token variant.
         cssUser = securityAPI.loginCssUser(userName, password,
               HspUtils.getLocalHostName());
      } catch (CSSPasswordExpiryWarning cssPasswordExpiryWarning) {
         cssUser = cssPasswordExpiryWarning.getUser();
      }
      return cssUser;
   }

   public boolean canUserMigrateApp(String userName, String password,
         String appName) throws HspSecurityException, RemoteException,
         CSSException, InvalidApplicationException, SQLException {

      return canUserMigrateApp(getCSSUser(userName, password), appName);
   }

   public boolean canUserMigrateApp(String ssoToken, String appName)
         throws SQLException, InvalidApplicationException, CSSException,
         HspSecurityException, RemoteException {

      return canUserMigrateApp(getCSSUser(ssoToken), appName);
   }

   public boolean canUserMigrateApp(CSSUserIF cssUser, String appName)
         throws CSSException, InvalidApplicationException, SQLException {
      // Global roles short-circuit before any database connection is opened.
      if (hasGlobalRolesForAppMigration(cssUser)) {
         return true;
      }

      HspAppInfo appInfo = HspJSHomeImpl.getStaticHome().getAppInfoByApp(
            appName);
      Connection conn = null;
      HspSQL hspSQL = null;
      boolean adminRole; 
      try {
         // Failures from getHspSql or getConnection are outside the inner try, so they propagate
         // instead of returning false.
         hspSQL = HspUpgradeHelper.getHspSql(appInfo);
         conn = hspSQL.getConnection();

         try {
            adminRole = isAdminRole(getUserRoleFromDatabase(hspSQL, conn,
                  cssUser.getLoginName()));
         } catch (Throwable x) {
            logger.error("HSP-19251", x, new Object[] { appName,
                  cssUser.getLoginName() });
            return false;
         }
      }
      finally
      {
         // Runs even on the early return false, so the connection is freed on every path.
         HspUpgradeHelper.freeHspSQL(hspSQL, conn);
      }
      return adminRole;
   }

   boolean isAdminRole(int role) {
      // Accepts exactly -1, 0 and 3; any other value, for example 1, gives false.
      return role == -1
            || role == 0
            || role == 3;
   }

   private HspSystemCfg getSystemConfig(HspSQL hspSQL, Connection conn) throws SQLException {
      Vector vect = hspSQL.executeQuery("SQL_GET_SYSTEMCFG", conn, HspSystemCfg.class);
      // Takes the first row of the query. An empty result makes elementAt throw
      // ArrayIndexOutOfBoundsException.
      return (HspSystemCfg) vect.elementAt(0);
   }

   /**
    * Retrieves the user role from HSP_USERS given the CSS user name. If user
    * is not found in HSP_USERS table throws HspRuntimeException
    * 
    */
   int getUserRoleFromDatabase(HspSQL hspSQL, Connection conn, String userName)
         throws SQLException {
      HspUser user;
      // The system configuration is read again on each call, and the stored version and release
      // choose which query gives the role.
      HspSystemCfg systemCfg = getSystemConfig(hspSQL, conn);

      int iVersion = systemCfg.getVersion();
      int iRelease = systemCfg.getRelease();

      // For old versions the role is taken from the security id
      if (iVersion < 3 && iRelease <= 3) {
         // This branch runs only when the version is below 3 and the release is at most 3. Version
         // 2 release 3 comes here, while version 2 release 4 uses the role query below. The first
         // row's security id is returned as the role.
         Vector<HspUser> users = hspSQL.executeQuery("SQL_SELECT_SECURITY_ID",
               conn, HspUser.class);
         if (users != null && users.size() > 0) {
            user = users.elementAt(0);
            return user.getSecurityId();
         } else {
            Properties props = new Properties();
            props.put("USER_NAME", userName);
            throw new HspRuntimeException("MSG_USER_DOES_NOT_EXIST", props);
         }
      } else {
         // The role query is parameterized by the login name, and the first matching row's role is
         // used. No rows raises MSG_USER_DOES_NOT_EXIST with USER_NAME set.
         Object[] params = { userName };
         Vector<HspUser> users = hspSQL.executeQuery("SQL_SELECT_ROLE", params,
               conn, HspUser.class);
         if (users != null && users.size() > 0) {
            return users.elementAt(0).getUserRole();
         } else {
            Properties props = new Properties();
            props.put("USER_NAME", userName);
            throw new HspRuntimeException("MSG_USER_DOES_NOT_EXIST", props);
         }
      }
   }

   /**
    * update the EIE SERVER URL in hsp_systemcfg
    */
   public void updateCssUrlInSystemConfig(HspSQL hspSQL, Connection conn)
         throws SQLException {
      logMessage("Updating CSS URL in HSP_SYSTEMCFG table...");
      // The URL from RegistryManager is logged and then written as the single parameter of the
      // update statement.
      String cssURL = RegistryManager.getEIEServerURL();

      logMessage("CSS URL : " + cssURL);
      hspSQL.executeUpdate("SQL_UPDATE_SYSTEM_CFG_EIE_SERVER",
            new String[] { cssURL }, conn);

      logMessage("Updated CSS URL (EIE_SERVER) successfully in HSP_SYSTEMCFG table.");
   }

   public static String getLogFilePath(String appName) {
      // Joins the planning log directory and the file name with the platform separator.
      return HspUtils.getEPMPlanningLogLocation() + File.separator
            + getLogFileName(appName);
   }

   public static String getLogFileName(String appName) {
      return MIGRATION_LOG_FILE_NAME_PREFIX + appName
            + MIGRATION_LOG_FILE_NAME_SUFFIX;
   }

   /**
    * Returns the contents of log file for the given appName
    */
   public static String getLogFileContents(String appName) {
      // Reads the file at the same path the writer uses for that application.
      return HspUtils.readFile(getLogFilePath(appName)).toString();
   }

   private void initLogFileWriter(String appName) {
      // The writer is created when none is open. Later calls keep the existing one.
      if (logWriter == null) {
         String logFilePath = getLogFilePath(appName);
         logger.finer("Migration log will be written to : {0} ", logFilePath);

         try {
            // Any failure to open the file is logged as HSP-19250 and reported to the caller as
            // ERR_MIGRATION_IN_PROGRESS.
            logWriter = new HspMessageWriter(logFilePath, true, HspUtils.getAppInitLocale());
         } catch (Throwable x) {
            logger.error("HSP-19250", x, new Object[] { appName });

            throw new HspRuntimeException("ERR_MIGRATION_IN_PROGRESS");
         }

      }
   }

   private void logMessage(String message) {
      // The file gets the message only while a writer is open, but the ODL logger gets every
      // message. Messages logged outside a doMigration run reach only the logger.
      if (logWriter != null) {
         logWriter.writeMessage(message);
      }
      logger.finer(message);
   }

   private void logException(Throwable x) {
      if (logWriter != null) {
         // Also prints the localized message to standard error, even when no log file is open.
         logWriter.writeException(x);
      }
      System.err.println(x.getLocalizedMessage());
   }

   @Override
   public HspRemoteSecurityAPI getSecurityAPI() {
      // Returns the instance given to the constructor, which is never null.
      return this.securityAPI;
   }
}
