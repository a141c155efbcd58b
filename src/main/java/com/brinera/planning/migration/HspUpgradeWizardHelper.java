package com.brinera.planning.migration;

import com.brinera.planning.HspAdminJS;
import com.brinera.planning.HspAdminJSImpl;
import com.brinera.planning.HspAppInfo;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.InvalidApplicationVersionException;
import com.brinera.planning.event.HspObjectTypeToClassMapper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspExternalEvent;
import com.brinera.planning.sql.HspFieldDecryptorCacheLoader;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * Helper class for uprgade wizard migration
 * 
 * 
 */

public class HspUpgradeWizardHelper {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public HspUpgradeWizardHelper() {
		super();
	}

	/**
	 * 
	 * gets all the application info with their upgrade status
	 * 
	 * @return list of {@link HspAppInfoForUpgrade}
	 */
	public static List<HspAppInfoForUpgrade> getApplicationsForUpgrade()
			 {
	
		// With no token and no names, no application is upgraded. Only the status of every
		// application is checked.
		return upgradeApplicationsAndGetStatusForAllApps (null, null);
	}
	

	/**
	 * 
	 * upgrades application by application name, and returns application upgrade
	 * status
	 * 
	 * 
	 * @param ssoToken
	 * @param appName
	 * @return {@link HspAppInfoForUpgrade}, with success, no_upgrade_required or
	 *         failure status
	 */
	public static HspAppInfoForUpgrade upgradeApplication(String ssoToken,
			String appName) {

		// get static HspJSHome object
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

		// get the application entry object
		HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);

		// An unknown name gives a status holding InvalidApplicationException instead of throwing.
		if (appEntry != null) {

			// upgrade the application
			return upgradeApplication(ssoToken, appEntry);
		}

		// application entry object not found, so the application name is invalid

		return new HspAppInfoForUpgrade(appName, null, false,
				 new InvalidApplicationException(appName));
	}


	/**
	 * upgrades application by given application entry, and returns application
	 * upgrade status
	 * 
	 * <p>
	 * NOTE: caller must pass valid {@link HspApplicationEntry} object, otherwise
	 * method will throw an exception
	 * 
	 * @param ssoToken
	 * @param appEntry
	 * @return {@link HspAppInfoForUpgrade}, with success, no_upgrade_required or
	 *         failure status
	 */
	public static HspAppInfoForUpgrade upgradeApplication(String ssoToken,
			HspApplicationEntry appEntry) {
		
		// Unlike the name-based overload, a missing entry here is an error in the caller and is
		// not turned into a status.
		HspUtils.verifyArgumentNotNull(appEntry, "appEntry");
		
		// get static HspJSHome object
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

		//adminjs object to perform upgrade
		HspAdminJS hspAdminJS = new HspAdminJSImpl(hspJSHome.getSecurityAPI());
		
		HspAppInfoForUpgrade appInfo2Upgrade = null;

		try {

			if(logger.isLogFineEnabled ()){
				logger.fine("application may need to be upgraded, checking status for App: {0}   ", appEntry.getName () );
			}

			// If this check throws, the outer catch records the error for this application. One
			// bad application therefore never stops a batch.
			if (HspUpgradeHelper.isUpgradeRequired (appEntry.getName ())) {

				if(logger.isLogFineEnabled ()){
					logger.fine("application need to be ugpraded, App: {0} ", appEntry.getName () );
				}
				
				try {

					// Read before doMigration, because the migration moves the calculation module
					// to Calculation Manager and would change the answer. The pre-upgrade value
					// picks the message: already on Calculation Manager gives plain success,
					// otherwise success with a warning to migrate Business Rules.
					boolean preUpgradeIsBusinessRuleEngineCalcMgr = HspUpgradeHelper.isBusinessRuleEngineCalcMgr(appEntry.getName ());
					
					boolean upgStatus = hspAdminJS.doMigration(hspJSHome.getAppInfoByApp(appEntry.getName()),
							ssoToken);
					
					if (upgStatus) {

						if(preUpgradeIsBusinessRuleEngineCalcMgr){
							
							logger.fine("Application upgrade succeeded. App:{0} ", appEntry.getName () );
							
							appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (),
									hspJSHome.getDataSource(appEntry.getDatasourceId()), false,
									new HspRuntimeException ("MSG_APP_MIG_SUCCESS"));
						}
						else{
							logger.fine("[WARNING] Application upgrade succeeded. Calculation Module is updated to Calculation Manager. Please migrate Business Rules for this applicaiton in Calculation Manager. App: {0}", appEntry.getName () );
							
							appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (),
									hspJSHome.getDataSource(appEntry.getDatasourceId()), false,
									new HspRuntimeException ("MSG_APP_MIG_SUCCESS_WITH_HBR_UPG_WARN"));
						}						
					}

					else {

						logger
								.fine(
										"application upgrade failed, please check the detailed log, App: {0}",
										appEntry.getName ());
						
						// The failure status carries the migration log name so the message can
						// point the user to the detailed log.
						Properties props = new Properties ();
						props.setProperty ("LOG_FILE_NAME", HspAdminJSImpl.getLogFileName (appEntry.getName ()));

						appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (),
								hspJSHome.getDataSource(appEntry.getDatasourceId()), true,
								true,
								new HspRuntimeException ("MSG_APP_MIG_FAIL", props));
					}
				}

				catch (Exception e) {
					// A failure during the migration itself is reported through the five-argument
					// status. A failure in the status check above falls to the outer catch and
					// uses the four-argument form.
					logger.error ("HSP-11003", e, new Object[]{appEntry.getName ()});
					
					appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (),
							hspJSHome.getDataSource(appEntry.getDatasourceId()), true,
							true, e);
				}
			}

			else {

				logger.fine("HSP-51000", appEntry.getName () );
				
				appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (), hspJSHome.getDataSource(appEntry.getDatasourceId()), false, 
						  new HspRuntimeException ("MSG_NO_MIGRATION_REQUIRED"));
			}

		}

		
		catch (Exception e) {
			logger.error ("HSP-11004", e, new Object[]{appEntry.getName ()});
			
			appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (),
					hspJSHome.getDataSource(appEntry.getDatasourceId()), true,
					e);
		}

		
		HspLogger.trace( appInfo2Upgrade );
			
		
		return appInfo2Upgrade;

	}
	
	
	/**
	 * 
	 * upgrades given applications, validates all and returns the applications for
	 * upgrade
	 * 
	 * 
	 * @param ssoToken
	 * @param appNames2Upgrade, if given these apps will be upgraded. if null the status of all the apps is only checked
	 * @return all the available applications for upgrade; given application names that do not exist
	 *         are returned with an {@link InvalidApplicationException}
	 */
	public static List<HspAppInfoForUpgrade> upgradeApplicationsAndGetStatusForAllApps(String ssoToken,
			List<String> appNames2Upgrade) {

		// get static HspJSHome object
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

		// get all the application entries
		Vector<HspApplicationEntry> appEntries = hspJSHome.getApplicationEntries();

		List<HspAppInfoForUpgrade> appsForUpgradeList = new ArrayList<HspAppInfoForUpgrade> ();

		HspAppInfoForUpgrade appInfo2Upgrade = null;

	
		if(  appNames2Upgrade != null && logger.isLogFineEnabled()) {
			logger.fine( "......" + appNames2Upgrade.size() +
				" applications will be processed for upgrade, Apps: " + HspUtils.toString( appNames2Upgrade));
		}

		// With no entries at all, every requested name is still reported below as invalid.
		if (appEntries != null && !appEntries.isEmpty ()) {
			
			if(  logger.isLogFineEnabled()) {
				logger.fine( "......{0} applications found.", appEntries.size () );
			}

			
			// iterating the application entries
			for (HspApplicationEntry appEntry : appEntries) {

				//if app name is given
				if (appNames2Upgrade != null
						&& appNames2Upgrade.contains (appEntry.getName ())) {
					
					// The matched name is removed from the caller's list, so the list must be
					// modifiable and is changed on return. Whatever is left after the loop has no
					// application entry and is reported as invalid below. Only one copy is
					// removed, so a name given twice upgrades once and its second copy is later
					// reported as invalid.
					appNames2Upgrade.remove (appEntry.getName ());
					
					appInfo2Upgrade = upgradeApplication( ssoToken, appEntry.getName());

					appsForUpgradeList.add (appInfo2Upgrade);
					
					continue;
				}

				if(  logger.isLogFineEnabled()) {
					logger.fine( "checking application upgrade status for App:{0} ", appEntry.getName () );
				}
				
				// application name is not given, so only check its status
				appsForUpgradeList.add (getAppInfoForUpgrade (appEntry));
			}
		}

		else{
			if(  logger.isLogFineEnabled()) {
				logger.fine( "NO apps found." );
			}
		}
		
		// if upgrade was call only for specific applications, then there may applications, list left not found
		if (appNames2Upgrade != null && !appNames2Upgrade.isEmpty ()) {

			// The names left here matched no application entry.
			if(  logger.isLogFineEnabled()) {
				logger.fine( "......{0} invalid applications names found to be upgraded, Apps:{1} ", appNames2Upgrade.size (), HspUtils.toString( appNames2Upgrade));
			}
			
			// iterating the app name array
			for (String appName : appNames2Upgrade) {

				appsForUpgradeList.add (new HspAppInfoForUpgrade(appName, null, false, 
						  new InvalidApplicationException (appName)));
			}

		}

		
		return appsForUpgradeList;

	}
	

	/**
	 * 
	 * returns HspAppInfoForUpgrade object by taking HspApplicationEntry as param
	 *  like validating app version etc.,
	 * 
	 * @param appEntry -	validated HspApplicationEntry
	 * @return {@link HspAppInfoForUpgrade}
	 */
	private static HspAppInfoForUpgrade getAppInfoForUpgrade(HspApplicationEntry appEntry) {

		HspAppInfoForUpgrade appInfo2Upgrade = null;
		
		HspDataSource ds = null;
		
		try {
			
			// get starticc HspJSHome object
			ds = HspJSHomeImpl.getStaticHome().getDataSource(appEntry.getDatasourceId());

			// A missing data source is turned into an exception so that the catch below records it
			// like any other read failure. ds stays null in that status.
			if(ds==null){
				
				Properties props = new Properties ();
				props.setProperty ("APP_NAME", appEntry.getName ());
				
				throw new HspRuntimeException ("MSG_ERROR_READING_DATA_SOURCE", props);
			}
			
			// validates applications version, may throw exception, if version is invalid
			HspUpgradeHelper.validateApplicationVersion(appEntry.getName ());
			
			appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (), ds, 
					  false, 
					  new HspRuntimeException ("MSG_NO_MIGRATION_REQUIRED"));
		}

		catch (Exception e) {			
			
			// Only a version error marks the application as needing an upgrade. A missing data
			// source or any other failure is reported with the flag false.
			boolean isUpgReq = false;
			
			if( e instanceof InvalidApplicationVersionException){
				isUpgReq = true;
			}
			
			appInfo2Upgrade = new HspAppInfoForUpgrade(appEntry.getName (), ds, 
					  isUpgReq,					  
					  e);
		}
		
		HspLogger.trace( appInfo2Upgrade );
		
		return appInfo2Upgrade;
	}
	
	
	
	
	/**
	 * 
	 * returns the reporting essbase servers of all the applications which do not need
	 * to be upgraded. applications which still need upgrade are skipped, and errors
	 * while reading the servers of an application are added to exceptionsIfAny
	 * 
	 * @param exceptionsIfAny 
	 * @param locales 
	 * @return returns the app and its reporting essbase servers list.
	 */
	public static Map< String, List<HspEssbaseServer>> getReportingEssbaseServers( List<Throwable> exceptionsIfAny, Locale[] locales){
		
		// The list is the output channel for per-application errors, so it must not be null.
		HspUtils.verifyArgumentNotNull( exceptionsIfAny, "exceptionsIfAny");		
		
		// get static HspJSHome object
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
				
		Map<String, List<HspEssbaseServer>> appEssServersMap = new HashMap<String, List<HspEssbaseServer>> ();	
		
		// get all the application entries
		Vector<HspApplicationEntry> appEntries = hspJSHome.getApplicationEntries();
		
		// Shared across iterations. Every path that doesn't assign it ends in continue, so a value
		// from an earlier application is never saved under the current one.
		List<HspEssbaseServer> essServers = null;			
			
	
		if(  appEntries != null && !appEntries.isEmpty()) {
			
			logger.fine( "......{0} applications found.", appEntries.size () );	
			
			for (HspApplicationEntry appEntry : appEntries) {
				
				try{
					
					// validates applications version, may throw exception, if version is invalid
					HspUpgradeHelper.validateApplicationVersion(appEntry.getName ());
					
					logger.fine( "...getting reporting Essbase server for App: {0}", appEntry.getName () );
												
					essServers = getReportingEssbaseServers( hspJSHome.getAppInfoByApp(appEntry.getName ()) );
									
					}	

				catch( InvalidApplicationVersionException e){
					logger.fine( "...Application {0} need to upgraded before fetching its reporting essbaser servers...skipping...", appEntry.getName ());
					continue;
				}
				catch(Exception e){
					
					Properties props = new Properties ();
					props.setProperty ("APP_NAME", HspUtils.nullToEmpty( appEntry.getName()));
					// The error text is rendered in the caller's locales so it can be shown
					// directly.
					props.setProperty ("ERR_MSG", HspCSM.getExceptionMessage(e, locales));
					
					Exception ex = new HspRuntimeException ("MSG_UW_REPESS_GET_FAILED", props);
										
					logger.finer( ex);		
					
					exceptionsIfAny.add(ex);
					continue;	
				}
				
				
				if( essServers != null && !essServers.isEmpty()){
					
					logger.fine( "", "......{0} reporting Essbase server found for app:   {1}", essServers.size () , appEntry.getName ());
					
					// Only applications with at least one server are put in the map, so the save
					// step never receives an empty list from here.
					appEssServersMap.put( appEntry.getName (), essServers);
				}
				
				else{
					logger.fine( "......no additional reporting Essbase server found...ignorning app:   {0}", appEntry.getName ());
				}
			}			
			
		}
		
		else{
			if(  logger.isLogFineEnabled()) {
				logger.fine( "NO apps found." );
			}
		}
		
		return appEssServersMap;			
	}
	
	
	
	
	/**
	 * 
	 * returns app's reporting essbase servers
	 * 	
	 * @param appInfo
	 * @throws Exception 
	 */
	private static List<HspEssbaseServer> getReportingEssbaseServers(HspAppInfo appInfo)throws Exception{
		
		HspUtils.verifyArgumentNotNull( appInfo, "appInfo");		
		
		HspSQL hspSQL = null;		
		try{
			
			hspSQL = HspUpgradeHelper.getHspSql(appInfo);
			
			// Fields listed by getEncryptedFieldNames come back decrypted, which is why
			// saveReportingEssbaseServer encrypts the password again before writing.
			return new HspFieldDecryptorCacheLoader<HspEssbaseServer> (
				new JDBCCacheLoader<HspEssbaseServer>( HspEssbaseServer.class,  "SQL_GET_ESSBASE_SERVERS", hspSQL),
							HspEssbaseServer.class, HspEssbaseServer.getEncryptedFieldNames()).loadObjects();
		
		}
		finally {
			
			// Runs even when loading fails. hspSQL may still be null if getHspSql threw. No
			// connection was taken here, so none is passed.
			HspUpgradeHelper.freeHspSQL(hspSQL, null);			
		}		
	}
	
	
	
	
	/**
	 * 
	 * save reporting essbase servers
	 * 
	 * @param appEssServersMap
	 * @param locales 
	 * @return list of Exceptions encountered, empty if none
	 */
	public static List<Throwable> saveReportingEssbaseServers(Map<String, List<HspEssbaseServer>> appEssServersMap, Locale[] locales){
				
		// Never null. It is empty when the map is null or empty or when every save succeeded.
		List<Throwable> exceptionsIfAny = new ArrayList<Throwable> ();	
		
		if( appEssServersMap != null && !appEssServersMap.isEmpty()){
			
			Set<String> apps = appEssServersMap.keySet ();
			
			List<HspEssbaseServer> appEssServers = null;
			
			for( String appName : apps){
				
				appEssServers = appEssServersMap.get (appName);
				
				saveReportingEssbaseServers( appName, appEssServers, exceptionsIfAny, locales);				
			}
		}
		
		return exceptionsIfAny;
	}
	
	

	/**
	 * saves the reporting essbase servres
	 * 
	 * @param appName
	 * @param appEssServers
	 * @param exceptionsIfAny
	 * @param locales 
	 */
	private static void saveReportingEssbaseServers(String appName, List<HspEssbaseServer> appEssServers,
			 List<Throwable> exceptionsIfAny, Locale[] locales) {
		
		// These checks run outside the try below, so a null argument propagates and stops
		// saveReportingEssbaseServers(Map, Locale[]) for the remaining applications instead of
		// being added to exceptionsIfAny.
		HspUtils.verifyArgumentNotNull( appName, "appName");
		HspUtils.verifyArgumentNotNull( appEssServers, "appEssServers");
		HspUtils.verifyArgumentNotNull( exceptionsIfAny, "exceptionsIfAny");		
		
		if( appEssServers != null && !appEssServers.isEmpty()){
		
		HspSQL hspSQL = null;		
		
		Connection con = null;
			
			try {				
				
				// get static HspJSHome object
				HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
						
				hspSQL = HspUpgradeHelper.getHspSql( hspJSHome.getAppInfoByApp (appName));
				
				con = hspSQL.getConnection();
				
				if (con == null) {					
					throw new HspRuntimeException ("MSG_RDB_CONN_FAIL");
				}		
				
				if( logger.isLogFineEnabled()){
					logger.fine( "...processsing {0}    reporting essbase servers to be saved for App: {1} " , appEssServers.size(), appName);
				}									
					
				// Each server has its own try, so one failed update is recorded and the remaining
				// servers of the same application are still saved.
				for( HspEssbaseServer essServer : appEssServers){
					
					try{
						
						if( logger.isLogFineEnabled()){
							logger.fine( "...saving reporting Essbase server {0} for App: {1}" , essServer.getName() ,appName);
						}
						
						saveReportingEssbaseServer(  hspSQL, con, essServer);
						
						if( logger.isLogFineEnabled()){
							logger.fine( "...succesfully saved reporting Essbase server {0} for App: {1}" , essServer.getName() , appName);
						}						
					}catch( Exception e){					
					
						Properties props = new Properties ();
						props.setProperty ("ESS_SERVER", HspUtils.nullToEmpty(essServer.getName()));
						props.setProperty ("APP_NAME", HspUtils.nullToEmpty(appName));
						props.setProperty ("ERR_MSG", HspCSM.getExceptionMessage(e, locales));
						
						Exception ex = new HspRuntimeException ("MSG_UW_REPESS_SAVE_FAILED_1", props);
											
						logger.fine( ex);					
						
						exceptionsIfAny.add(ex);
					}				
				}
				
				
			} catch( InvalidApplicationException e){
				logger.finer( e);					
				
				exceptionsIfAny.add( e);			
				
			}	catch (Exception e) {
					
					Properties props = new Properties ();
					props.setProperty ("APP_NAME", HspUtils.nullToEmpty(appName));
					props.setProperty ("ERR_MSG", HspCSM.getExceptionMessage(e, locales));
					
					Exception ex = new HspRuntimeException ("MSG_UW_REPESS_SAVE_FAILED_2", props);
					
					logger.finer( e);					
					
					exceptionsIfAny.add(ex);				
				}
				
				finally{
									
					// Both may be null if acquisition failed before they were assigned.
					HspUpgradeHelper.freeHspSQL(hspSQL, con);			
				}	
		}
		
		else {
			
			if(  logger.isLogFineEnabled()) {
				logger.fine( "No reporting Essbase server(s) to be save for App: {0} " , appName);
			}	
		}
		
	}	

	/**
	 * 
	 * saves a reporting essbase server
	 * 
	 * @param hspSQL
	 * @param con
	 * @param essServer
	 * @throws Exception 
	 */
	private static void saveReportingEssbaseServer(HspSQL hspSQL, Connection con,
			HspEssbaseServer essServer) throws Exception{
		
		HspUtils.verifyArgumentNotNull( hspSQL, "hspSQL");
		HspUtils.verifyArgumentNotNull( con, "con");
		HspUtils.verifyArgumentNotNull( essServer, "essServer");
		
		
		// The order must match the placeholders of SQL_UPDATE_ESSBASE_SERVER, with the server id
		// last as the row key. The password is encrypted here because the loaded objects hold it
		// decrypted.
		Object[] params = { 
				essServer.getEssServer (), 
				essServer.getEssUser (), 
				HspJSHomePropsFactory.encrypt( essServer.getEssPassword()), 
				essServer.getModifiedBy (), 
				essServer.getEssbaseServerId() };
		
		
		hspSQL.executeUpdate ("SQL_UPDATE_ESSBASE_SERVER", params, con);		
				
		// The change event is written on the same connection right after the update.
		addChangeEvent( hspSQL, con, essServer);
	}
	
	
	/**
	 * 
	 * performs addititon of change event for given essbase server	
	 * 
	 * @param hspSQL
	 * @param con
	 * @param essServer
	 * @throws Exception 	 */
	private static void addChangeEvent(HspSQL hspSQL, Connection con, HspEssbaseServer essServer)throws Exception {
		HspUtils.verifyArgumentNotNull( hspSQL, "hspSQL");
		HspUtils.verifyArgumentNotNull( con, "con");
		HspUtils.verifyArgumentNotNull( essServer, "essServer");
			
		// The event object only supplies the values for the row inserted below. Other servers read
		// that row to learn the cached server changed.
		HspExternalEvent event = new HspExternalEvent ();
		event.setFromId (HspUtils.getServerId ());
		event.setPrimaryKey (HspExternalEvent.createPrimaryKey (essServer.getIdForCache ()));
		event.setActionId (2);
		event.setMessage (null);
		event.setObjectType (HspObjectTypeToClassMapper
				.getObjectTypeFromClass (HspEssbaseServer.class));
		
		// Insert into HspExternalEvent all the changes
		String[] params = new String[] {
				Integer.toString (event.getFromId ()),
				Integer.toString (event.getToId ()),
				Integer.toString (event.getActionId ()),
				Integer.toString (event.getObjectType ()),
				event.getMessage (), event.getPrimaryKey () };			
		
		// The values must follow the column order of SQL_ADD_CHANGED_ACTION. The to-id is never
		// set on the event, so whatever getToId returns by default is written. The message is
		// null.
		hspSQL.executeUpdate ("SQL_ADD_CHANGED_ACTION", params, con);
	}
}
