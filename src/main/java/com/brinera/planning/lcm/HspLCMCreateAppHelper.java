/*
 * Creates and removes Planning applications and their datasources during LCM migration, and
 * reports each outcome as lcm_status XML. createAppNDatasource reads options and artifacts from
 * the artifact list. For each Planning AppDefinition artifact it first creates the datasource
 * (only when the operation option is create), then parses the definition from the zip stream. When
 * a step fails it deletes the application, and the datasource too if this call created it, and
 * records the error in the status XML instead of throwing. notifyERPIAppCreation posts an
 * application mapping to an ERPI servlet and only logs failures.
 */
package com.brinera.planning.lcm;

import com.brinera.hit.registry.DBType;
import com.brinera.planning.DatasourceInUseException;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.lcm.zip.ZipReaderUtility;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.utils.HspJSHomePropsFactory;
import com.brinera.planning.xml.HspXMLApplicationDefinition;
import com.brinera.planning.xml.writer.HspXMLEPRIAppCreateNotificationWriter;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Class providing support for Create Application for LCM migration.
 * 
 *
 */
public class HspLCMCreateAppHelper {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);
	
	
	/**
	 * Create Application and Datasource
	 * 
	 * @param appName
	 * @param ssoToken
	 * @param artifactListStr
	 * @param userLocales
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	public static String createAppNDatasource(String appName, String ssoToken, String artifactListStr, Locale[] userLocales, InputStream inputStream) throws Exception {

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
		// The timer is started only when fine logging is on, and stopped under the same check in
		// finally.
		try {
			if (logger.isLogFineEnabled()) {
				timer.startTimer();
				logger.fine("creating Application/Datasource...");
			}
			
			String lcmStatusStr = null;

			// Options and artifacts both come from artifactListStr. The options carry operation,
			// DataSourceName, AppGroupName and the connection settings that generateDataSource
			// reads.
			Properties options = LCMUtil.loadOptionsAsProperties(artifactListStr);				

			List<ArtifactResource> artifactResources = LCMUtil.loadArtifactResources(artifactListStr, options, userLocales);
			
			// Unlike failures for a single artifact, an empty or null list is thrown rather than
			// reported in the status XML.
			if (artifactResources == null || artifactResources.isEmpty()) {
				throw new HspRuntimeException("MSG_LCM_ERROR__NO_ARTIFACT_TO_PROCESS");
			}
			
			for (ArtifactResource artifactResource : artifactResources) {
				// Only artifacts whose type equals Planning AppDefinition, ignoring case, are
				// processed. Null entries and other types are logged and skipped, so a list with
				// no such artifact returns null.
				if (artifactResource == null || !"Planning AppDefinition".equalsIgnoreCase(artifactResource.getType())) {
					logger.info("HSP-02026",artifactResource == null ? null : artifactResource.getType());
					continue;
				}
				
				if (artifactResource != null) {
					//set extension as XPAD
					artifactResource.setFileExtension(".xpad");
				}
				
				// dsCreated stays false when creation was skipped or threw, so the cleanup below
				// deletes only a datasource that this iteration registered.
				boolean dsCreated = false;
				String dataSourceName = options.getProperty("DataSourceName");//also used for cleanup in case of failure				
				try {
					try {
						// Datasource errors are logged here and rethrown to the outer catch, which
						// turns them into status XML.
						dsCreated = createDataSource(options);
					}
					catch(Exception e) {
						logger.error("HSP-02010", e, new Object[0]);
						throw e;
					}
					
					HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
					// The name check runs after datasource creation. An existing application
					// therefore fails the artifact with MSG_APPLICATION_ALREADY_EXISTS, and the
					// outer catch then removes the new datasource.
					if (hspJSHome.getApplicationEntry(appName) == null) {
						try {
							String ssProjectName = options.getProperty("AppGroupName");
							
							createApp(appName, ssoToken, ssProjectName, dataSourceName, artifactResource, userLocales, inputStream);
							
							
							//for current artifact, we have successfully completed
							lcmStatusStr = generateSuccessLCMStatus(artifactResource, userLocales);
						}
						catch(Exception e) {
							logger.error("HSP-02011", e, new Object[0]);							
							//clean up - app
							try {
								logger.fine("...cleaning up application (just in case, it may result in errors): {0}", appName);
								// If the failure came before the application was registered,
								// deleteApp throws InvalidApplicationException. That and any other
								// cleanup error is only logged, so the original exception reaches
								// the outer catch.
								deleteApp(ssoToken, appName);
							}
							catch(Exception ex) {
								logger.fine("An error occured during application cleanup step, logging the exception and moving on to return back the original error triggering cleanup. Error: - {0}", ex.getLocalizedMessage());
							}
							throw e;
						}
					}
					else {
						Properties props = new Properties();
						props.setProperty("APP_NAME", HspUtils.nullToEmpty(appName));
						throw new HspRuntimeException("MSG_APPLICATION_ALREADY_EXISTS", props);
					}
				}
				catch(Exception e) {
					logger.fine("HSP-02012", e, new Object[0]);
					//record the failure for the current artifact
					lcmStatusStr = generateLCMStatus(artifactResource, e, userLocales);					
					if (dsCreated) {
						try {
							logger.fine("...cleaning up datasource: {0}", dataSourceName);
							deleteDataSource(ssoToken, dataSourceName);
						}
						catch(Exception ex) {
							logger.fine("An error occured during datasource cleanup step, logging the exception and moving on to return back the original error triggering cleanup. Error: - {0}", ex.getLocalizedMessage());
						}
					}
				}
			}
			
			// Each processed artifact overwrites lcmStatusStr, so with several AppDefinition
			// artifacts only the last one's status is returned. A success status is an lcm_status
			// element with no children.
			return lcmStatusStr;
		}
		finally {
			if (logger.isLogFineEnabled()) {
				logger.fine("...creating App and Datasource time taken is (ms): {0}", timer.stopTimer());
			}
		}
	}
	
	/**
	 * Create DataSource. Please note - creates only Datasource
	 * @param artifactListStr
	 * @param userLocales
	 * @return
	 * @throws Exception
	 */
	public static String createDataSource(String artifactListStr, Locale[] userLocales) throws Exception {
		// Returns null when no exception is thrown; any failure is logged and rethrown.
		String lcmStatusStr = null;
		try {
			Properties options = LCMUtil.loadOptionsAsProperties(artifactListStr);
			
			// The boolean result is ignored: with an operation other than create nothing is
			// created, and null is still returned.
			createDataSource(options);
		}
		catch(Exception e) {
			logger.error("HSP-02010", e, new Object[0]);
			lcmStatusStr = generateLCMStatus(null, e, userLocales);
			throw e;
		}
		return lcmStatusStr;
	}
	
	
	//application create methods
		
	/**
	 * Creates Application
	 * 
	 * @param appName
	 * @param ssoToken
	 * @param ssProjectName
	 * @param dataSourceName
	 * @param artifactResource
	 * @param userLocales
	 * @param is
	 * @throws Exception
	 */
	public static void createApp(String appName, String ssoToken, String ssProjectName, String dataSourceName, ArtifactResource artifactResource, Locale[] userLocales, InputStream is) throws Exception {		
		// Every argument except ssProjectName and dataSourceName must be non-null.
		HspUtils.verifyArgumentNotNull(appName, "appName");
		HspUtils.verifyArgumentNotNull(ssoToken, "ssoToken");
		HspUtils.verifyArgumentNotNull(artifactResource, "artifactResource");
		HspUtils.verifyArgumentNotNull(userLocales, "userLocales");
		HspUtils.verifyArgumentNotNull(is, "inputStream");
		
		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
		ZipReaderUtility zipReader = null;
		try {
			if (logger.isLogFineEnabled()) {
				timer.startTimer();
				logger.finer("creating Application...: {0}", appName);
			}			
			
			//read the artifact from the zip stream
			zipReader = new ZipReaderUtility(is);
			
			// No other step here builds the application, so its creation rests on this parse call,
			// and failures surface only as exceptions.
			HspXMLApplicationDefinition parser = new HspXMLApplicationDefinition(appName, ssoToken, ssProjectName, userLocales, true, false, false, dataSourceName);
			parser.parse(LCMUtil.getResourceAsInputStreamFromZip(artifactResource, zipReader));
		}
		finally {
			// A close failure is logged and swallowed, so it never replaces an exception thrown by
			// parsing.
			try {
				if (zipReader != null) {
					zipReader.close();
				}
			}
			catch(Throwable t) {
				logger.error("HSP-02005", t, new Object[0]);
			}
			
			if (logger.isLogFineEnabled()) {
				logger.finer("...create Application time taken is (ms): {0}", timer.stopTimer());
			}
		}
	}
	
	/**
	 * Delete the Application - application cleanup, if creation of application fails
	 * 
	 * @param ssoToken
	 * @param appName
	 * @throws Exception
	 */
	public static void deleteApp(String ssoToken, String appName) throws Exception {
		HspUtils.verifyArgumentNotNull(ssoToken, "ssoToken");
		
		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
		try {
			if (logger.isLogFineEnabled()) {
				timer.startTimer();
				logger.fine("deleting Application... : {0}", appName);
			}			
			
			if (appName == null) {
				throw new HspRuntimeException("MSG_SPECIFY_APP_NAME");
			}

			HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

			// A missing application raises InvalidApplicationException, which the cleanup in
			// createAppNDatasource only logs.
			HspApplicationEntry appEntry = hspJSHome.getApplicationEntry(appName);
	 		if (appEntry == null)
			{
				throw new InvalidApplicationException(appName);
			}

			// The deletion runs in a session built from the caller's SSO token.
			HspManageAppSession hspManageAppSession = new HspManageAppSession(ssoToken);
			hspManageAppSession.deleteApplication(appName);
		}
		finally {
			if (logger.isLogFineEnabled()) {
				logger.fine("...delete Application time taken is (ms): {0}", timer.stopTimer());
			}
		}
	}	
	
	
	//data source helper methods
	
	/**
	 * 
	 * In case of operation option as Create, we would create Datasource, else would skip datasources
	 * 
	 * @param options
	 * @return true if datasource creation was successful else false
	 * @throws Exception
	 */
	private static boolean createDataSource(Properties options) throws Exception {
		HspUtils.verifyArgumentNotNull(options, "options");
		
		// Any operation other than create, ignoring case, skips creation and returns false; this
		// includes a missing value. Callers then never delete a datasource they did not create.
		String operation = options.getProperty("operation");

		if (!"create".equalsIgnoreCase(operation)) {
			logger.fine("...skipping Datasource create since Operation option is not set as Create. Operation: {0}", operation);
			return false;
		}
		
		boolean result = false;
		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
		try {
			if (logger.isLogFineEnabled()) {
				timer.startTimer();
				logger.fine("creating Datasource...");
			}
			HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
			
			// generateDataSource throws on a missing required option before any registry or
			// connection check runs.
			HspDataSource tempDS = generateDataSource(options);

			if(hspJSHome.getDataSource(tempDS.getName()) != null)
			{
				throw new HspRuntimeException("MSG_DUPLICATE_DS_NAME");
			}

			// Both connection tests return false instead of throwing. They run before
			// addDataSource, so an unreachable server leaves nothing registered.
			if(!testDBConnection(tempDS))
			{
				logger.fine(tempDS.getRdbServerUrl());
				throw new HspRuntimeException("MSG_RDB_CONN_FAIL");
			}    	

			if(!testOlapConnection(tempDS.getEssServer(), tempDS.getEssUser(), tempDS.getEssPassword()))
			{        		
				throw new HspRuntimeException("MSG_ESS_CONN_FAIL");
			}    	

			try
			{
				// result becomes true only after addDataSource returns. Any exception from it is
				// wrapped as MSG_DS_CREATE_ERROR with the cause kept.
				hspJSHome.addDataSource(tempDS, true);
				result = true;
			}
			catch(Exception _ex)
			{
				throw new HspRuntimeException("MSG_DS_CREATE_ERROR", _ex);
			}
		}
		finally {
			if (logger.isLogFineEnabled()) {
				logger.fine("...create Datasource time taken is (ms): {0}", timer.stopTimer());
			}
		}
		return result;
	}

	
	/**
	 * Delete the Data source - datasource cleanup, if creation of application fails
	 * 
	 * @param ssoToken
	 * @param dataSourceName
	 * @throws Exception
	 */
	public static void deleteDataSource(String ssoToken, String dataSourceName) throws Exception {
		HspUtils.verifyArgumentNotNull(ssoToken, "ssoToken");

		LCMUtil.HspTimer timer = new LCMUtil.HspTimer();
		try {
			if (logger.isLogFineEnabled()) {
				timer.startTimer();
				logger.fine("deleting Datasource... : {0}", dataSourceName);
			}
			
			if(dataSourceName == null)
			{
				throw new HspRuntimeException("ERR_DSNAME_NULL");
			}

			HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
			HspDataSource ds = hspJSHome.getDataSource(dataSourceName);
			
			if (ds == null)
			{
				Properties props = new Properties();
				props.setProperty("DATA_SOURCE", HspUtils.nullToEmpty(dataSourceName));
				throw new HspRuntimeException("MSG_DATA_SOURCE_NOT_FOUND", props);            
			}

			HspManageAppSession hspManageAppSession = new HspManageAppSession(ssoToken);
			// A datasource still attached to an application is not deleted; the exception names
			// that application.
			if(hspManageAppSession.isDatasourceInUse(ds))
			{
				String currAppName = hspManageAppSession.getAppForDatasource(ds.getName());
				throw new DatasourceInUseException(ds.getName(), HspUtils.nullToEmpty(currAppName));
			}


			hspJSHome.deleteDataSource(ds);
		}
		finally {
			if (logger.isLogFineEnabled()) {
				logger.fine("...delete Datasource time taken is (ms): {0}", timer.stopTimer());
			}
		}
	}

	
	
	/**
	 * Builds the datasource definition from the LCM options.
	 * 
	 * @param options
	 * @return
	 * @throws Exception 
	 */
	private static HspDataSource generateDataSource(Properties options) throws Exception {
		// Each required option that is missing throws its own ERR_ key, checked in order: name,
		// Unicode, DBType, DBServer, DBPort, DBDatabase, DBUser, DBPassword, OlapServer, OlapUser,
		// OlapPassword. The description may be null.
		HspDataSource tempDS = new HspDataSource();
		
		tempDS.setName(options.getProperty("DataSourceName"));
		if(tempDS.getName() == null)
		{
			throw new HspRuntimeException("ERR_DSNAME_NULL");
		}
		
		tempDS.setDescription(options.getProperty("DataSourceDescription"));
		
		String unicodeStr = options.getProperty("Unicode");
		if(unicodeStr == null)
		{
			throw new HspRuntimeException("ERR_UNICODE_NULL");
		}
		// parseBoolean reads any text other than true, in any case, as false; e.g. yes gives
		// false.
		tempDS.setUnicode(Boolean.parseBoolean(unicodeStr));
		
		// transformDBType throws ERR_DSTYPE_NULL itself when the type is missing or not
		// recognised.
		tempDS.setRdbType(transformDBType(options.getProperty("DBType")));
		if(tempDS.getRdbType() == null)
		{
			throw new HspRuntimeException("ERR_DSTYPE_NULL");
		}

		// Server and port are used only to build the generated JDBC URL, not stored on the
		// datasource.
		String rdbServer = options.getProperty("DBServer");
		if(rdbServer == null)
		{
			throw new HspRuntimeException("ERR_RDBSERVER_NULL");
		}

		String rdbPort   = options.getProperty("DBPort");
		if(rdbPort == null)
		{
			throw new HspRuntimeException("ERR_RDBPORT_NULL");
		}

		tempDS.setRdbCatalogName(options.getProperty("DBDatabase"));       
		if(tempDS.getRdbCatalogName() == null)
		{
			throw new HspRuntimeException("ERR_RDBNAME_NULL");
		}

		// The JDBC driver is chosen from the short type code set just above.
		tempDS.setRdbDriver(HspUtils.getJDBCDriver(tempDS.getRdbType()));

		// A custom DBConnectionURL is used only when it differs, ignoring case, from the URL built
		// from server, port, catalog and type. A missing or matching value gives the generated
		// URL.
		String customRdbUrl  = options.getProperty("DBConnectionURL");
		String autoGenRdbUrl = HspUtils.getJDBCURL(rdbServer, rdbPort, tempDS.getRdbCatalogName(), tempDS.getRdbType());
		//compare customRdbUrl with autogenerated RdbUrl, if same than ignore custom Rdb Url
		if(customRdbUrl != null && !customRdbUrl.equalsIgnoreCase(autoGenRdbUrl)) {
			tempDS.setRdbServerUrl(customRdbUrl);
		}
		else {
			tempDS.setRdbServerUrl(autoGenRdbUrl);
		}

		tempDS.setRdbUser(options.getProperty("DBUser"));
		if(tempDS.getRdbUser() == null)
		{
			throw new HspRuntimeException("ERR_RDBUSER_NULL");
		}

		// Passwords arrive encrypted in the options and are decrypted here; the null check applies
		// to the decrypted result.
		tempDS.setRdbPassword(HspJSHomePropsFactory.decrypt(options.getProperty("DBPassword")));
		if(tempDS.getRdbPassword() == null)
		{
			throw new HspRuntimeException("ERR_RDBPASSWORD_NULL");
		}

		tempDS.setEssServer(options.getProperty("OlapServer"));
		if(tempDS.getEssServer() == null)
		{
			throw new HspRuntimeException("ERR_ESSSERVER_NULL");
		}
		
		tempDS.setEssUser(options.getProperty("OlapUser"));
		if(tempDS.getEssUser() == null)
		{
			throw new HspRuntimeException("ERR_ESSUSER_NULL");
		}

		tempDS.setEssPassword(HspJSHomePropsFactory.decrypt(options.getProperty("OlapPassword")));
		if(tempDS.getEssPassword() == null)
		{
			throw new HspRuntimeException("ERR_ESSPASSWORD_NULL");
		}
		
		return tempDS;		
	}
	
	/**
	 * Transforms the database type to its short form ('SQL', 'ORA', 'DB2')
	 * 
	 * @param dbType
	 * @return
	 */
	private static String transformDBType(String dbType) {
		// Accepts either the short code or the DBType constant's toString, ignoring case, and maps
		// both to SQL, ORA or DB2; e.g. ora returns ORA.
		if (dbType != null) {
			if ("SQL".equalsIgnoreCase(dbType) || DBType.MS_SQL_SERVER.toString().equalsIgnoreCase(dbType)) {
				return "SQL";
			} else if ("ORA".equalsIgnoreCase(dbType) || DBType.ORACLE.toString().equalsIgnoreCase(dbType)) {
				return "ORA";
			} else if ("DB2".equalsIgnoreCase(dbType) || DBType.IBM_DB2.toString().equalsIgnoreCase(dbType)) {
				return "DB2";
			}
		}
		
		throw new HspRuntimeException("ERR_DSTYPE_NULL");
	}
	
	/**
	 * Check the database connection.
	 * 
	 * @param dataSource
	 * @return
	 */
    private static boolean testDBConnection(HspDataSource dataSource)
    {
        boolean isValid                = false;
        
        Connection connection          = null;
        
        try
        {
            // The driver class is loaded and instantiated before DriverManager is asked for a
            // connection.
            Class.forName(dataSource.getRdbDriver()).newInstance();
            
            connection = DriverManager.getConnection(dataSource.getRdbServerUrl(),
                                                     dataSource.getRdbUser(),
                                                     dataSource.getRdbPassword());

			// For SQL Server the catalog is set on the connection, so a wrong database name also
			// fails the test.
			if("SQL".equals(dataSource.getRdbType())) {
				connection.setCatalog(dataSource.getRdbCatalogName());
			}
            
            isValid = (connection != null);
           
        }
        catch(Throwable t)
        {
            // Any Throwable, such as a missing driver class or a rejected login, is logged and
            // turned into false.
            logger.error("HSP-00001", t, new Object[0]);
            
            isValid = false;
        }
        finally
        {
            try
            {
                // The test connection is always closed, and a close error is only logged so it
                // cannot change the result.
                if(connection != null)
                {
                    connection.close();
                }
            }
            catch(Exception _ex)
            {
                logger.error("HSP-00003", _ex, new Object[0]);
            }
        }
        
        return isValid;
    }
	
    /**
     * Check the Olap server connection
     * 
     * @param essSerer
     * @param essUser
     * @param password
     * @return
     */
    private static boolean testOlapConnection(String essSerer, String essUser, String password)
    {
    	// A non-zero status from TestEssConnection counts as connected; an exception leaves 0,
    	// which gives false.
    	long essbaseStatus = 0L;
        //Check the connection
        HspJSHome hspJSHome           = HspJSHomeImpl.getStaticHome();        
        
        try
        {
            essbaseStatus = hspJSHome.TestEssConnection(essSerer, essUser, password);
        }
        catch(Exception _ex)
        {
            logger.error("HSP-00002", _ex, new Object[0]);
        }
        
        return (essbaseStatus != 0L);
    }    
	
    
    //helper methods
    
    public static String generateSuccessLCMStatus(ArtifactResource artifactResource, Locale[] userLocales) {
    	// Success is an lcm_status element with no resource child.
    	return generateLCMStatus(artifactResource, null, userLocales);
    }

    /**
     * Generates the LCM status XML, with a resource element carrying the error details when an exception is given.
     * 
     * @param artifactResource
     * @param e
     * @param userLocales
     * @return
     */
    public static String generateLCMStatus(ArtifactResource artifactResource, Exception e, Locale[] userLocales) {
    	StringWriter sWriter = new StringWriter();  		
		PrintWriter out = new PrintWriter(sWriter);
    	
		XMLWriter.openXML(out);

	    XMLWriter.openXMLelement(out, "lcm_status");
	    
		// With an exception, one resource element holds the artifact's display name and parent
		// path, plus the localized error message under details. Name and path are empty strings
		// when there is no artifact, as in createDataSource.
		if (e != null) {
			Properties atts = new Properties();
			
			if (artifactResource != null) {
				atts.setProperty("name", artifactResource.getDisplayName());
				atts.setProperty("path", artifactResource.getParentPath());
			}
			else {
				atts.setProperty("name", "");
				atts.setProperty("path", "");
			}
			
			String errMsg = HspCSM.getExceptionMessage(e, userLocales);
			atts.setProperty("details", HspUtils.nullToEmpty(errMsg));
			
			XMLWriter.addXMLelementWithProp(out, "resource", atts, null, true);
		}
		
		XMLWriter.closeXMLelement(out, "lcm_status");
		
		return sWriter.toString();
    }
    
	static public void notifyERPIAppCreation(HyperionPlanningBean planning)
	{
		try 
		{
			URL url;
			// The servlet URL is the registry's ERPI server URL with /PlanningAppWizard appended.
			String ERPIServletURI = RegistryManager.getERPIServerURL() + "/PlanningAppWizard";

			url = new URL(ERPIServletURI);
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);
			// Enabling output makes an HTTP connection send the body as a POST request.
			uc.setDoOutput(true);
			DataOutputStream printout;
			logger.fine("ERPI URL - {0}", ERPIServletURI);
			String ERPINotificationStr = getNotifcationPayload(planning);
			logger.fine("ERPI notification payload - {0}", ERPINotificationStr);

			printout = new DataOutputStream(uc.getOutputStream());

			// Form-style body with action, the SSO token and the XML mapping; each value is
			// URL-encoded in UTF-8.
			String content = "action=createPlanningApp" + "&" +
			"ssoToken=" + URLEncoder.encode(planning.GetSSOToken(), "UTF-8") + "&" +
			"planningAppMapping=" + URLEncoder.encode(ERPINotificationStr, "UTF-8");    		

			// writeBytes keeps only the low byte of each char. That loses nothing here because URL
			// encoding leaves only ASCII characters.
			printout.writeBytes(content);
			printout.flush();
			printout.close();

			// Reading the response completes the request; its body is only logged.
			BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String inputLine;
			try
			{
				while ((inputLine = in.readLine()) != null) 
				{
					sb.append(inputLine);
				}
			}
			finally
			{
				in.close();
			}

			logger.fine("ERPI response: {0}", sb.toString());
			logger.info("HSP-42005");
		} 
		catch (Exception e) 
		{
			// A MSG_ERROR_REGISTRY__ERPI_SERVER_NOT_FOUND failure is logged at info level and any
			// other at warning level. No exception leaves this method.
			boolean logged = false;
			if (e instanceof HspRuntimeException) 
			{
				HspRuntimeException hspe = (HspRuntimeException)e;
				if ("MSG_ERROR_REGISTRY__ERPI_SERVER_NOT_FOUND".equals(hspe.getResourceKey()))
				{
					logged = true;
					logger.info("HSP-42004");
				}
			}
		    
		    if(!logged)
			{
		    	logger.warn("HSP-02027", e.getLocalizedMessage());
			}

			logger.throwing(e);
		}
	}


	/**
	 * Writes the ERPI application creation notification payload.
	 * 
	 * @param planning
	 * @return
	 * @throws Exception
	 */
	private static String getNotifcationPayload(HyperionPlanningBean planning) throws Exception {
		// The payload is built in memory so notifyERPIAppCreation can log it and URL-encode it
		// into the request body.
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		HspXMLEPRIAppCreateNotificationWriter writer = new HspXMLEPRIAppCreateNotificationWriter(planning, out, false);
		writer.write();
		sw.flush();
		return sw.toString();
	}
}
