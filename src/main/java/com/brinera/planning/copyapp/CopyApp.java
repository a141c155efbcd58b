package com.brinera.planning.copyapp;

import com.essbase.api.base.IEssIterator;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapApplication;
import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CopyApp {

	// Holds the name of the source Hyperion Planning application.
	private static String sourceAppName = null;

	// Holds the name of the target Hyperion Planning application.
	private static String targetAppName = null;

	// Will be true if the RDB statements should be committed.
	private static boolean commitRdbCopy = true;

	// The full path name of the file to write the sql statements for
	// the relational database copy to. If not specified, a file is generated
	// for each relational database copy.
	private static String sqlFileName = null;

	// The full path name of the file containing properties used on Import
	private static String importPropertyFileName = null;

	// If true (which is the default), causes the sql file to be deleted after
	// processing.
	private static boolean deleteGeneratedSqlFile = true;

	// If true, causes data from the source olap file objects to be copied
	// into the target olap application.
	private static boolean copyOlapData = false;

	// If true (default), creates an olap connection to the olap server
	// identified by the connection settings for their respective application
	// entries.
	private static boolean makeOlapConnections = false;

	// If true (default), creates a relational connection
	// on the server identified by the jdbc settings for their respective
	// application entries.
	private static boolean makeRDBConnections = false;

	// If true, connection settings not specified on the command-line
	// will default to the source application's settings.
	private static boolean useSourcePropsForUnspecTargetProps = false;

	// If true, the target relational database tables will be created
	// if they do not already exist.
	private static boolean createTargetRdbIfNotExist = false;

	// If true, causes the target OLAP application and corresponding
	// OLAP cubes to be created if they do not already exist on the
	// target OLAP server.
	private static boolean createTargetOlapAppIfNotExist = true;

	// If true, allows for creation of OLAP cubes when copying to an existing target OLAP application,
	// if they don't exist.
	private static boolean createTargetOlapCubesIfNotExist = true;
	
	// If true, creates a target application entry (if it doesn't exist) based
	// on the connection information derived for the source application.
	private static boolean createTargetAppEntry = true;

	// If true, connection information will be retrieved from the System Database.
	// If false, the connection information will be retrieved from a properties file.
	private static boolean getConnectionPropsFromSysDB = true;

	// If true, the target application will be registered with Hub and any source users being reg and prov'ed will be synchronized.
	private static boolean registerAndProvisionUsersToTargetApp = true;

	// Holds IEssOlapFileObject object types to be copied.
	private static HashSet iEssOlapFileObjectsToCopy = null;

	// Copy olap data level.
	private static IEssCube.EEssDataLevel olapDataCopyLevel = null;

	// If true, will list all locked objects in the source OLAP application.
	private static boolean listLockedSourceOlapApplicationObjects = false;

	// If true, will list all locked objects in the target OLAP application.
	private static boolean listLockedTargetOlapApplicationObjects = false;

	// The name of the file to read program environment properties from.
	// This can be used in place of the System Database for connection information, for example.
	private static String propertyFileName = null;

	// The name of the log file.
	private static String logFileName = null;

	//export operation...
	private static boolean copyOp = false; //default
	private static boolean exportOp = false;
	private static String exportZipFileName = null;

	//import operation variables...
	private static boolean importOp = false;
	private static String importZipFileName = null;
	private static java.util.Properties importProperties = null;


	private static final String BOM = "\uFEFF";
	public CopyApp() { }

	/**
	 * Copies a PFP application to another.
	 * @param sourceApplicationName the application to copy
	 * @param targetApplicationName the application that the source application
	 * will be copied to
	 * @param connectionProperties the java.util.Properties object that
	 * contains connection information
	 * @param copyOlapData if true, olap data is copied from source
	 * application cubes to target application cubes if applicable
	 * @throws Exception if an error occurs
	 */
	public void copyApp(String sourceApplicationName, String targetApplicationName, Properties connectionProperties, boolean copyOlapData)
	throws Exception {
		setDefaults();
		copyOp = !importOp && !exportOp;
		if (copyOlapData) {
			olapDataCopyLevel = IEssCube.EEssDataLevel.ALL;
			CopyApp.copyOlapData = true;
		}
		if (sourceApplicationName == null || sourceApplicationName.trim().length() == 0) {
			throw new IllegalArgumentException("sourceApplicationName argument is null.");
		}
		CopyApp.sourceAppName = new String(sourceApplicationName.trim());
		if (targetApplicationName == null || targetApplicationName.trim().length() == 0) {
			throw new IllegalArgumentException("targetApplicationName argument is null.");
		}
		CopyApp.targetAppName = new String(targetApplicationName.trim());
		if (connectionProperties == null)
			throw new IllegalArgumentException("connectionProperties argument is null.");
		CopyAppHelper helper = new CopyAppHelper();
		ConnectionInfo cinfo = helper.getConnectionInfo(
			CopyApp.sourceAppName, CopyApp.targetAppName, connectionProperties,
			CopyApp.useSourcePropsForUnspecTargetProps, false, importOp, exportOp);
		copy(cinfo);
	} // copyApp

	/**
	 * Copies a PFP application to another.
	 * @param args the command-line arguments.
	 * @throws Exception if an error occurs.
	 */
	public static void main(String[] args) throws Exception {

		setDefaults();
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

		if (!parseArgs(args))
			return; // fatal argument errors were reported in parseArgs()

		copyOp = !importOp && !exportOp;
		
		CopyAppHelper helper = new CopyAppHelper();
		CopyAppExternalHelper copyAppExternalHelper = new CopyAppExternalHelper();

		Properties extConnectionProps = null;
		ConnectionInfo cinfo = null;

		HspApplicationEntry targetAppEntry = hspJSHome.getApplicationEntry(targetAppName);
		if(targetAppEntry != null) {
			if (!copyAppExternalHelper.isDimEditEnabled(targetAppEntry.getAppId())) {
				if(targetAppEntry != null) {
					throw new RuntimeException("The target application \"" + targetAppName + "\" must not be registered in BPMA");
				}
			}
		}

		//
		//Determine if connection properties should be retrieved from System Db or read in from a properties file.
		//Connection Info...
		//
		if (getConnectionPropsFromSysDB) {

			HspApplicationEntry sourceAppEntry = null;

			sourceAppEntry = hspJSHome.getApplicationEntry(sourceAppName);
			if (sourceAppEntry == null && !importOp)
				throw new IllegalStateException("Unable to retrieve application entry for \"" + sourceAppName + "\" source application.");

			if (targetAppEntry == null && !createTargetAppEntry && !exportOp)
				throw new IllegalStateException("Unable to retrieve application entry for \"" + targetAppName + "\" target application.");
			
			cinfo = new ConnectionInfo();

			extConnectionProps = new Properties();

			if(!importOp) {
				//append source props from source application's application entry, if copying or exporting
				copyAppExternalHelper.appendConnectionProps(hspJSHome, sourceAppName, extConnectionProps);
			}
			if(!exportOp) {
				//append target props from target application's application entry, if copying or importing
				copyAppExternalHelper.appendConnectionProps(hspJSHome, targetAppName, extConnectionProps);
			}
			// Get connection information from the external props (System Db, or other source).
			cinfo = helper.getConnectionInfo(sourceAppName, targetAppName, extConnectionProps, CopyApp.useSourcePropsForUnspecTargetProps, exportOp, importOp, exportOp);
		} else { //use properties file for connection info
			// Get connection information from the properties file
			cinfo = helper.getConnectionInfoFromPropertyFile(sourceAppName, targetAppName, CopyApp.propertyFileName, CopyApp.useSourcePropsForUnspecTargetProps, importOp, exportOp);
		}

		copy(cinfo);

	} // main

	/**
	 * Copies a Hyperion Planning application to another.
	 * @param cinfo object containing connection informattion for the source
	 * and target Hyperion Planning environment.
	 */
	private static void copy(ConnectionInfo cinfo) throws Exception {

		if (cinfo == null)
			throw new IllegalArgumentException("ConnectionInfo argument is null.");

		Connection sourceRdbConnection = null;
		Connection targetRdbConnection = null;
		RandomAccessFile file = null;
		IEssOlapApplication sourceOlapApplication = null;
		IEssOlapApplication targetOlapApplication = null;
		RdbCopy rdb = new RdbCopy();
		OlapCopy olap = new OlapCopy();
		CopyAppHelper helper = new CopyAppHelper();

		Logger logger = null;

		ZipOutputStream zipOutStream = null;

		java.util.Properties props = null;

		try		{

			try {
				logger = helper.getLogger(logFileName, "com.brinera.planning.copyapp.CopyApp");				
			} catch (Exception e) {
				throw new RuntimeException("Unable to create log file \"" + logFileName + "\": " + e.getMessage());
			}

			if (copyOp) {
				logger.info("Source connection settings will " + (useSourcePropsForUnspecTargetProps ? "": "not") + " be used for unspecified target connection settings.");
			}
			if(!importOp) {
				//Log detailed source JDBC/DB connection information.
				logger.info("Source RDB connection settings, catalog: " + cinfo.getSourceRdbCatalog() 
					+ ", driver: " + cinfo.getSourceRdbDriver() + ", url: " + cinfo.getSourceRdbUrl() 
					+ ", user name: " + cinfo.getSourceRdbUserName() + ", rdb type: " + cinfo.getSourceRdbType());
			}

			if(!exportOp) {

				//Log detailed target JDBC/DB connection information.
				logger.info("Target RDB connection settings, catalog: " + cinfo.getTargetRdbCatalog() 
					+ ", driver: " + cinfo.getTargetRdbDriver() + ", url: " + cinfo.getTargetRdbUrl() 
					+ ", user name: " + cinfo.getTargetRdbUserName() + ", rdb type: " + cinfo.getTargetRdbType());
			}
			//Log basic source (and Essbase server) connection information.
			if(!importOp) {
				logger.info("Source OLAP connection settings, server:" 
					+ cinfo.getSourceOlapServer()
					+ ", application: " + cinfo.getSourceOlapApp()
					+ ", user name: " + cinfo.getSourceOlapUsername());
			}
			if(!exportOp) {
				//Log basic target (and Essbase server) connection information.
				logger.info("Target OLAP connection settings, server:" 
					+ cinfo.getTargetOlapServer() 
					+ ", application: " + cinfo.getTargetOlapApp() 
					+ ", user name: " + cinfo.getTargetOlapUsername());
			}

			logger.info("Log file: " + CopyApp.logFileName);

			if(importOp) {

				ZipInputStream zipInStream = null;
				OutputStream outPropStream = null;
				FileInputStream propInStream = null;
				try {
					zipInStream = new ZipInputStream(new FileInputStream(importZipFileName));

					// extract zipped properties file
					importPropertyFileName = rdb.getImportPropertyFileName(cinfo);
					outPropStream = new FileOutputStream(importPropertyFileName);

					byte[] buffer = new byte[1024];
					int bytesRead = 0, totalPropBytesRead = 0;	
					ZipEntry entry;

					while ((entry = zipInStream.getNextEntry()) != null) {
						if(entry.getName().endsWith(".properties")) {																
							while ((bytesRead = zipInStream.read(buffer)) > 0) {
								outPropStream.write(buffer, 0, bytesRead);
								if(bytesRead > 0) {
									totalPropBytesRead += bytesRead;
								}
							}
							break;
						}
					}
					outPropStream.close();
					zipInStream.close();
					if(totalPropBytesRead <= 0)
						throw new RuntimeException("Unable to extract properties file from archive: " + totalPropBytesRead + " bytes read.");

					importProperties = new Properties();
					propInStream = new FileInputStream(importPropertyFileName);
					importProperties.load(propInStream);
				} catch (IOException ex) {
					System.err.println("Error extracting properties file from zip archive: " + ex.getMessage());
					ex.printStackTrace();
					throw ex;
				} finally {
					if (propInStream != null) {
						try {propInStream.close();} catch(IOException ioe) {logger.log(Level.SEVERE, "IO Exception", ioe);}
					}
					if (outPropStream != null) {
						try {outPropStream.close();} catch(IOException ioe) {logger.log(Level.SEVERE, "IO Exception", ioe);}
					}
					if (zipInStream != null) {
						try {zipInStream.close();} catch(IOException ioe) {logger.log(Level.SEVERE, "IO Exception", ioe);}
					}
				}
			}

			//Get sql file name to use.
			//The sqlFileName may be generated here, under copy or import OP.
			if(copyOp || importOp) {
				if (CopyApp.sqlFileName == null)
					CopyApp.sqlFileName = rdb.getOutputFileName(cinfo);

				if (importOp) {

					importPropertyFileName = rdb.getImportPropertyFileName(cinfo);
				}

				if (copyOp) {
					logger.info("Opening sql file \"" + CopyApp.sqlFileName + "\" for writing");
					file = rdb.getOutputFile(CopyApp.sqlFileName);
					file.setLength(0);
				}
			}

			//Validate that rdb's are the same, if copying.
			if(copyOp) {
				//
				// Validate rdb types
				//				
				helper.validateSourceAndTargetRdbTypes(cinfo, logger);
			}

			////////////////////////////////////////////////////////////////////
			//The following logic retrieves the source and target RDB
			//Connections and, if applicable, 
			//the Source and Target OLAP Application objects.
			//(Not all of these components are retrieved for each operation,
			//i.e., this processing is predicated on the operation to
			//be performed.)
			////////////////////////////////////////////////////////////////////		
			//
			if (CopyApp.makeRDBConnections) {
				if(!importOp)
					sourceRdbConnection = helper.getSourceRdbConnection(cinfo, commitRdbCopy, logger);
				if(!exportOp)
					targetRdbConnection = helper.getTargetRdbConnection(cinfo, commitRdbCopy, createTargetRdbIfNotExist, logger);
			} else {
				logger.info("RDB connections will not be established.");
			}

			if (CopyApp.makeOlapConnections) {

				//Get source app, if copying or exporting.
				if (!importOp) {									
					//Connect to olap application.
					sourceOlapApplication = olap.getOlapApplication(
						cinfo.getSourceOlapUsername(),
						cinfo.getSourceOlapPassword(),
						cinfo.getSourceOlapServer(), 
						cinfo.getSourceOlapApp(),
						false, logger);
					logger.info("Source OLAP application \"" + sourceOlapApplication.getName() + "\" on server \""
						+ sourceOlapApplication.getOlapServer().getName() + "\" connected to successfully.");
				}

				//Get target app, if copying or importing.
				if(!exportOp) {
					//Connect to olap application.
					targetOlapApplication = olap.getOlapApplication(
						cinfo.getTargetOlapUsername(),
						cinfo.getTargetOlapPassword(),
						cinfo.getTargetOlapServer(), 
						cinfo.getTargetOlapApp(),
						createTargetOlapAppIfNotExist, logger);
					logger.info("Target OLAP application \"" + targetOlapApplication.getName() + "\" on server \""
						+ targetOlapApplication.getOlapServer().getName() + "\" connected to successfully.");
				}
			} else
				logger.info("OLAP application connections will not be established.");

			//
			//Get Source and Target RDB Table information, if process is establishing rdb connections.
			//
			if (CopyApp.makeRDBConnections) {

				List sourceRdbTableInfo = null;
				List targetRdbTableInfo = null;
				if(exportOp || copyOp) {
					logger.info("Deriving table information.");
					sourceRdbTableInfo = rdb.getTableInfo(sourceRdbConnection, cinfo.getSourceRdbSchema(), cinfo.getSourceRdbTypeInt(), cinfo.getTableFilter());
					logger.info(sourceRdbTableInfo.size() + " copiable source RDB tables found.");
				}

				List commonRdbTargetTableInfo = null;						
				if(importOp || copyOp) {
					targetRdbTableInfo = rdb.getTableInfo(targetRdbConnection, cinfo.getTargetRdbSchema(), cinfo.getTargetRdbTypeInt(), cinfo.getTableFilter());
					logger.info(targetRdbTableInfo.size() + " target RDB tables found.");
				}

				if (!importOp && !copyOp) {
					if(exportOp) {
						commonRdbTargetTableInfo = rdb.getCommonTables(sourceRdbTableInfo, null, true);
					} else if (importOp) {
						commonRdbTargetTableInfo = rdb.getCommonTables(targetRdbTableInfo, null, true);
					}
				} else {
					commonRdbTargetTableInfo = rdb.getCommonTables((exportOp || copyOp) ? sourceRdbTableInfo : new ArrayList(), targetRdbTableInfo, false);					
				}

				if(!exportOp) {
					if (CopyApp.commitRdbCopy) {
						logger.info("RDB SQL statements will be commited.");
					} else {
						logger.info("RDB SQL statements will NOT be commited.");
					}
				}

				if(exportOp) {
					zipOutStream = new ZipOutputStream(new FileOutputStream(exportZipFileName));				
					zipOutStream.putNextEntry(new ZipEntry(sourceAppName + ".properties"));
					//Write properties.
					props = writePropertiesFile(cinfo, sourceOlapApplication, makeOlapConnections, logger, zipOutStream);
					zipOutStream.closeEntry();

					zipOutStream.putNextEntry(new ZipEntry(sourceAppName + ".sql"));
				}

				String tableName = null;
				if (!importOp) {
					//Generate sql statements;
					if(!exportOp)
						logger.info("Generating and writing sql statements to file: " + CopyApp.sqlFileName);
					else {
						logger.info("writing sql statements into zip stream.");
					}

					logger.info("Generating drop constraints statements");
					rdb.appendDropConstraintStatements(commonRdbTargetTableInfo, tableName, file, zipOutStream);

					logger.info("Generating drop tables statements");
					rdb.appendDropTableStatements(commonRdbTargetTableInfo, tableName, cinfo, file, zipOutStream);

					// Create tables from the source table definitions
					logger.info("Generating create table statements");
					rdb.appendCreateTableStatements(sourceRdbTableInfo, tableName, cinfo, file, zipOutStream);

					logger.info("Generating insert statements");
					rdb.appendInsertStatements(sourceRdbConnection, targetRdbConnection, cinfo, sourceRdbTableInfo, tableName, file, zipOutStream);

					logger.info("Generating primary key statements");
					rdb.appendPrimaryKeyStatements(sourceRdbTableInfo, tableName, file, zipOutStream);

					logger.info("Generating foreign key statements");
					rdb.appendForeignKeyStatements(sourceRdbTableInfo, tableName, file, zipOutStream);

					logger.info("Generating index statements");
					rdb.appendIndexStatements(sourceRdbTableInfo, tableName, file, zipOutStream);
				}

					if (!exportOp) {

						if(importOp) {
							try {
								ZipInputStream zipInStream = new ZipInputStream(new FileInputStream(importZipFileName));

								OutputStream outStream = new FileOutputStream(sqlFileName);
								byte[] buffer = new byte[1024];
								int nrBytesRead = 0;	
								int totalSqlBytesRead = 0;
								ZipEntry entry;

								while ((entry = zipInStream.getNextEntry()) != null) {
									if(entry.getName().endsWith(".sql")) {																
										while ((nrBytesRead = zipInStream.read(buffer)) > 0) {
											outStream.write(buffer, 0, nrBytesRead);
											totalSqlBytesRead += nrBytesRead;
										}
										break;
									}
								}
								outStream.close();
								zipInStream.close();
								if(totalSqlBytesRead <= 0)
									throw new RuntimeException("No bytes were read from extracted sql file: 0 bytes read.");
							} catch (IOException ex) {
								System.err.println("Error extracting sql file from zip archive: " + ex.getMessage());
								ex.printStackTrace();
								throw ex;
							}
							file = rdb.getOutputFile(CopyApp.sqlFileName);
						}

						// Process the sql statements
						logger.info("Executing sql statements " + (commitRdbCopy ? "and" : "but not") + " commiting changes.");
						rdb.processStatements(targetRdbConnection, CopyApp.commitRdbCopy, file, deleteGeneratedSqlFile, logger, cinfo.isDebugLogEverySqlCommand());
					}

					if(exportOp) {
						zipOutStream.closeEntry();
					}

					if (importOp || copyOp) {
						logger.info("Executing update of User Prefs");
						rdb.postUpdate(targetRdbConnection, CopyApp.commitRdbCopy, logger);
					}

					if (exportOp || copyOp) {
						sourceRdbConnection.close();
					}
					if (importOp || copyOp) {
						targetRdbConnection.close();
					}
					if (file != null) {
						file.close();
					}

					if (deleteGeneratedSqlFile && copyOp) {
						logger.info("Deleting sql file: " + CopyApp.sqlFileName);
						File deleteSqlFile = new File(CopyApp.sqlFileName);
						if (deleteSqlFile != null)
							deleteSqlFile.delete();
					} else
						logger.info("Sql file \"" + sqlFileName + "\" was not deleted, as specified.");

					logger.info("RDB operations complete.");

			} else
				logger.info("No RDB operations were performed.");

			//
			// Copy OLAP application objects
			//
			if (makeOlapConnections) {

				logger.info("Starting OLAP operations...");

				if(listLockedSourceOlapApplicationObjects && (exportOp || copyOp))
					helper.listLockedOlapFileObjects(sourceOlapApplication, olap, logger);

				if(listLockedTargetOlapApplicationObjects && (importOp || copyOp)) 
					helper.listLockedOlapFileObjects(targetOlapApplication, olap, logger);

				if(olap == null) {
					throw new RuntimeException("olap is null");
				}
				
				if(iEssOlapFileObjectsToCopy == null) {
					throw new RuntimeException("iEss... is null");
				}
					
				olap.copyOlapApplication(sourceOlapApplication, targetOlapApplication, new ArrayList(iEssOlapFileObjectsToCopy),
					createTargetOlapCubesIfNotExist,
					copyOlapData, olapDataCopyLevel,
					importProperties, importOp, exportOp, zipOutStream, importZipFileName, logger);
			} else
				logger.info("OLAP operations not performed.");

			//
			//Register the target application with Hub
			//and provision users
			//
			if (registerAndProvisionUsersToTargetApp && !exportOp) {

				logger.info("Registering and provisioning users to the \"" + targetAppName + "\" target application.");

				CopyAppExternalHelper copyAppExternalHelper = new CopyAppExternalHelper();

				//Use the following objects and methods to get an sso token...
				HspCSS hspCss = copyAppExternalHelper.getSecurityApi();

				String userName = null;
				String password = null;
				String projectName = null;
				String planningBaseURL = null;

				Map context = null;
				CSSUserIF cssUser = null;
				String ssoToken = null;

				logger.info("Logging in CSS user \"" + userName + "\"");
				context = copyAppExternalHelper.createContext(userName, password);
				cssUser = copyAppExternalHelper.loginCssUser(hspCss, context);
				ssoToken = copyAppExternalHelper.getSSOToken(hspCss, cssUser);					
				
				CopyAppExternalHelper.registerTargetAppWithHubAndCopyProvisioning(ssoToken, targetAppName, sourceAppName, null, projectName, planningBaseURL);

			} else
				logger.info("The \"" + targetAppName + "\" target application will not be registered with HSS nor have it's users provisioned.");

			logger.info("Program exiting successfully.");			

		} catch (Exception e) {
			if (logger != null) {
				logger.log(Level.SEVERE, "Exception", e);
			}
			throw e;
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Throwable", t);
			throw new Exception(t);
		} finally {
			if (sourceRdbConnection != null) {
				try {sourceRdbConnection.close();} catch(SQLException sqle) {logger.log(Level.SEVERE, "SQL Exception", sqle);}
			}
			if (targetRdbConnection != null) {
				try {targetRdbConnection.close();} catch(SQLException sqle) {logger.log(Level.SEVERE, "SQL Exception", sqle);}
			}
			if (file != null) {
				try {file.close();} catch(IOException ioe) {logger.log(Level.SEVERE, "IO Exception", ioe);}
			}
			if(zipOutStream != null) {
				zipOutStream.close();
			}
		}
	} // copy

	private static java.util.Properties writePropertiesFile(ConnectionInfo cinfo, IEssOlapApplication sourceOlapApp, boolean makeOlapConnections, Logger logger, ZipOutputStream zipOutStream) 
	throws Throwable, IOException {		
		zipOutStream.write(BOM.getBytes(Charset.forName("UTF-8")));
		java.util.Properties props = new java.util.Properties();
		zipOutStream.write(getPropertEntry("_JDBC_CATALOG", cinfo.getSourceRdbCatalog()));
		props.setProperty("_JDBC_CATALOG", cinfo.getSourceRdbCatalog());
		zipOutStream.write(getPropertEntry("_JDBC_URL", cinfo.getSourceRdbUrl()));
		props.setProperty("_JDBC_URL", cinfo.getSourceRdbUrl());
		zipOutStream.write(getPropertEntry("_JDBC_USERNAME", cinfo.getSourceRdbUserName()));
		props.setProperty("_JDBC_USERNAME", cinfo.getSourceRdbUserName());
		zipOutStream.write(getPropertEntry("_JDBC_PASSWORD", HspJSHomePropsFactory.encrypt(cinfo.getSourceRdbPassword())));
		props.setProperty("_JDBC_PASSWORD", cinfo.getSourceRdbPassword());
		zipOutStream.write(getPropertEntry("_JDBC_DATABASE_TYPE", cinfo.getSourceRdbType()));
		props.setProperty("_JDBC_DATABASE_TYPE", cinfo.getSourceRdbType());

		//OLAP information is only written when OLAP connections are made
		if(makeOlapConnections) {
			logger.info("Writing OLAP information to properties file.");
			zipOutStream.write(getPropertEntry("_OLAP_SERVER", cinfo.getSourceOlapServer()));
			props.setProperty("_OLAP_SERVER", cinfo.getSourceOlapServer());
			zipOutStream.write(getPropertEntry("_OLAP_USERNAME", cinfo.getSourceOlapUsername()));
			props.setProperty("_OLAP_USERNAME", cinfo.getSourceOlapUsername());
			zipOutStream.write(getPropertEntry("_OLAP_PASSWORD", HspJSHomePropsFactory.encrypt(cinfo.getSourceOlapPassword())));
			props.setProperty("_OLAP_PASSWORD", cinfo.getSourceOlapPassword());
			zipOutStream.write(getPropertEntry("_OLAP_APPNAME", cinfo.getSourceOlapApp()));
			props.setProperty("_OLAP_APPNAME", cinfo.getSourceOlapApp());
			IEssIterator srcCubes = sourceOlapApp.getCubes();
			for(int i = 0; i < srcCubes.getCount(); i++) {
				IEssCube cube = (IEssCube) srcCubes.getAt(i);
				zipOutStream.write(getPropertEntry("_OLAP_CUBE_" + i, cube.getName()));
				zipOutStream.write(getPropertEntry("TYPE_OLAP_CUBE_" + i, ((Integer) cube.getCubeType().intValue()).toString()));
				props.setProperty("_OLAP_CUBE_" + i, cube.getName());
			}
		} else
			logger.info("No OLAP information was written to properties file.");
		return props;
	}

	private static byte[] getPropertEntry(String key, String value) {
		return (key + "=" + value + "\r\n").getBytes(Charset.forName("UTF-8"));
	}
	
	/**
	 * Validates the command-line arguments.
	 * @param args the command line arguments
	 * @return true if the arguments are valid
	 */
	private static boolean parseArgs(String args[]) {

		// Assume the arguments are valid (if there are any at all)
		// and validate them as we go.
		boolean parsedOk = false;
		boolean invalidArgs = false; // is set on true when a bad argument is found
		boolean showUsage = false; // set true when /? is specified

		for (int i = 0; i < args.length; i++) {

			String arg = args[i];

			// Ignore null arguments
			if (arg == null)
				continue;

			if (arg.regionMatches(true, 0, "/S:", 0, 3)) { // NOTE switches are *case* insensitive!

				sourceAppName = arg.substring(3);
				if (sourceAppName == null || sourceAppName.trim().length() == 0) {
					System.err.println("A file name must be specified with the /S: switch.");
					invalidArgs = true;
				}

			} else if (arg.regionMatches(true, 0, "/T:", 0, 3)) { // target application

				targetAppName = arg.substring(3);
				if (targetAppName == null || targetAppName.trim().length() == 0) {
					System.err.println("A file name must be specified with the /T: switch.");
					invalidArgs = true;
				}

			} else if (arg.regionMatches(true, 0, "/Export:", 0, 8)) { // export zip file

				exportOp = true;
				exportZipFileName = arg.substring(8);
				if (exportZipFileName == null || exportZipFileName.trim().length() == 0) {
					System.err.println("A file name must be specified with the /Export: switch.");
					invalidArgs = true;
				}
			} else if (arg.regionMatches(true, 0, "/Import:", 0, 8)) { // import zip file

				importOp = true;
				importZipFileName = arg.substring(8);
				if (importZipFileName == null || importZipFileName.trim().length() == 0) {
					System.err.println("A file name must be specified with the /Import: switch.");
					invalidArgs = true;
				}
			} else if (arg.equalsIgnoreCase("/R")) { // commit rdb statements
				commitRdbCopy = true;
			} else if (arg.equalsIgnoreCase("/-R")) { // do not commit rdb statements
				commitRdbCopy = false;
			} else if (arg.regionMatches(true, 0, "/F:", 0, 3)) { // name of file to write sql statements to

				sqlFileName = arg.substring(3);
				if (sqlFileName == null || sqlFileName.trim().length() == 0) {
					System.err.println("A file name must be specified with the /F: switch.");
					invalidArgs = true;
				}

			} else if (arg.equalsIgnoreCase("/B")) { // Delete the generated file to hold sql statements
				deleteGeneratedSqlFile = true;
			} else if (arg.equalsIgnoreCase("/-B")) { // Keep the generated file to hold sql statements
				deleteGeneratedSqlFile = false;
			} else if (arg.equalsIgnoreCase("/G")) { // the /G switch: Don't use source props for unspecified target props
				useSourcePropsForUnspecTargetProps = false;
			} else if (arg.equalsIgnoreCase("/-G")) { // the /-G switch: Use source props for unspecified target props
				useSourcePropsForUnspecTargetProps = true;
			} else if (arg.equalsIgnoreCase("/I")) { // create target OLAP app if not exist
				createTargetOlapAppIfNotExist = true;
			} else if (arg.equalsIgnoreCase("/-I")) { // do not create target OLAP app if not exist
				createTargetOlapAppIfNotExist = false;
			} else if (arg.equalsIgnoreCase("/J")) { // create target OLAP cubes if not exist (when copying olap application objects)
				createTargetOlapCubesIfNotExist = true;
			} else if (arg.equalsIgnoreCase("/-J")) { // do not create target olap cubes
				createTargetOlapCubesIfNotExist = false;
			} else if (arg.regionMatches(true, 0, "/D:", 0, 3)) { // copy olap data


				String dataOption = arg.substring(3);
				if(dataOption == null || dataOption.trim().length() == 0) {
					System.err.println("An option must be specified with the /D: switch: /D:A, /D:0, or /D:I.");
					invalidArgs = true;
				} else {
					if (dataOption.equalsIgnoreCase("A"))
						olapDataCopyLevel = IEssCube.EEssDataLevel.ALL;
					else if (dataOption.equalsIgnoreCase("0"))
						olapDataCopyLevel = IEssCube.EEssDataLevel.LEVEL0;
					else if (dataOption.equalsIgnoreCase("I"))
						olapDataCopyLevel = IEssCube.EEssDataLevel.INPUT;
					else {
						System.err.println("Invalid option specified with the /D: switch, must be one of /D:A, /D:0, or /D:I.");
						invalidArgs = true;
					}
					System.out.println("datacopylevel " + olapDataCopyLevel + " " + IEssCube.EEssDataLevel.ALL + " " + IEssCube.EEssDataLevel.LEVEL0 + " " + IEssCube.EEssDataLevel.INPUT);
					copyOlapData = true;
				}
			} else if (arg.equalsIgnoreCase("/-D")) { // do not copy olap data
				copyOlapData = false;
			} else if (arg.equalsIgnoreCase("/A")) { //copy olap aliases
				iEssOlapFileObjectsToCopy.add(new Integer(16));
			} else if (arg.equalsIgnoreCase("/-A")) { //don't copy olap aliases
				iEssOlapFileObjectsToCopy.remove(new Integer(16));
			} else if (arg.equalsIgnoreCase("/C")) { //copy olap calc scripts
				iEssOlapFileObjectsToCopy.add(new Integer(2));
			} else if (arg.equalsIgnoreCase("/-C")) { //don't copy olap calc scripts
				iEssOlapFileObjectsToCopy.remove(new Integer(2));
			} else if (arg.equalsIgnoreCase("/O")) { //copy olap outlines
				iEssOlapFileObjectsToCopy.add(new Integer(1));
			} else if (arg.equalsIgnoreCase("/-O")) { //don't copy olap outlines
				iEssOlapFileObjectsToCopy.remove(new Integer(1));
			} else if (arg.equalsIgnoreCase("/E")) { //copy olap reports
				iEssOlapFileObjectsToCopy.add(new Integer(4));
			} else if (arg.equalsIgnoreCase("/-E")) { //don't copy olap reports
				iEssOlapFileObjectsToCopy.remove(new Integer(4));
			} else if (arg.equalsIgnoreCase("/U")) { //copy olap rules
				iEssOlapFileObjectsToCopy.add(new Integer(8));   
			} else if (arg.equalsIgnoreCase("/-U")) { //don't copy olap rules
				iEssOlapFileObjectsToCopy.remove(new Integer(8));
			} else if (arg.equalsIgnoreCase("/M")) { //Copy Application Maps
				iEssOlapFileObjectsToCopy.add(new Integer(134217728));				
			} else if (arg.equalsIgnoreCase("/-M")) { //Don't copy application maps
				iEssOlapFileObjectsToCopy.remove(new Integer(134217728));				
			} else if (arg.equalsIgnoreCase("/Q")) { //Copy calculation
				iEssOlapFileObjectsToCopy.add(new Integer(268435456));
			} else if (arg.equalsIgnoreCase("/-Q")) { //Don't copy calculation
				iEssOlapFileObjectsToCopy.remove(new Integer(268435456));
			} else if (arg.equalsIgnoreCase("/X")) { // make olap connections
				makeOlapConnections = true;
			} else if (arg.equalsIgnoreCase("/-X")) { // do not make olap connections
				makeOlapConnections = false;
			} else if (arg.equalsIgnoreCase("/Y")) { // make rdb connections
				makeRDBConnections = true;
			} else if (arg.equalsIgnoreCase("/-Y")) { // do not make rdb connections
				makeRDBConnections = false;
			} else if (arg.equalsIgnoreCase("/KS")) { // Display locked OLAP application objects in source application
				listLockedSourceOlapApplicationObjects = true;
			} else if (arg.equalsIgnoreCase("/KT")) { // Display locked OLAP application objects in target application
				listLockedTargetOlapApplicationObjects = true;
			} else if (arg.regionMatches(true, 0, "/E:", 0, 3)) { // parse the name of application to export

				String appName = null;

				appName = arg.substring(3);
				if (appName == null || appName.trim().length() == 0) {
					System.err.println("An application name must be specified with the /E: switch.");
					invalidArgs = true;
				}
				System.err.println("/E export function not implemented yet.");

			} else if (arg.regionMatches(true, 0, "/P:", 0, 3)) { // parse the name of properties file containing conenction information

				CopyApp.propertyFileName = arg.substring(3);
				if (CopyApp.propertyFileName == null || CopyApp.propertyFileName.trim().length() == 0) {
					System.err.println("A file name must be specified with the /P: switch.");
					invalidArgs = true;
				}
				CopyApp.getConnectionPropsFromSysDB = false;

			} else if (arg.equalsIgnoreCase("/N")) { // get connection properties from the System Database (rather than a properties file)
				CopyApp.getConnectionPropsFromSysDB = true;
			} else if (arg.equalsIgnoreCase("/-N")) { // get connection properties from a properties file (rather than the System Database)
				CopyApp.getConnectionPropsFromSysDB = false;
			} else if (arg.regionMatches(true, 0, "/L:", 0, 3)) { // parse the name of log file

				CopyApp.logFileName = arg.substring(3);
				if (CopyApp.logFileName == null || CopyApp.logFileName.trim().length() == 0) {
					System.err.println("A file name must be specified with the /L: switch.");
					invalidArgs = true;
				}

			} else if (arg.equalsIgnoreCase("/?")) {
				showUsage = true;
			} else {
				System.err.println("Unrecognized option: " + arg);
				invalidArgs = true;
				break;
			}

		} // for args.length


		//Do not enforce the validation of the source application name...
		//this program can run on it's own without the source 
		//being specified, e.g., during import ...
		if (!showUsage && (sourceAppName == null || sourceAppName.trim().length() == 0)
			&& !importOp) {
			System.err.println("A source application name must be specified.");
			invalidArgs = true;
		}

		//
		//Target application is not necessary when exporting to file system!
		//
		if (!showUsage && (targetAppName == null || targetAppName.trim().length() == 0) && !exportOp) {
			System.err.println("A target application name must be specified.");
			invalidArgs = true;
		}

		if(exportOp && importOp) {
			System.err.println("The Export and Import operations cannot both be " +
				"specified, only one or neither (which signifies a copy operation).");
			invalidArgs = true;
		}

		//
		//ensure some switches are set correctly, depending on mode the program has been put into.
		//
		if (importOp || exportOp) {
			//dont allow these switches to be specified in import/export modes...
			sqlFileName = null;
			deleteGeneratedSqlFile = true;
			createTargetRdbIfNotExist = false;
			createTargetOlapAppIfNotExist = true;
			createTargetOlapCubesIfNotExist = true;
			createTargetAppEntry = true;
			olapDataCopyLevel = null;
			makeRDBConnections = true;
			makeOlapConnections = true;
		}

		if(importOp) {
			//must enforce any contradictory switch conditions
			if(sourceAppName != null) {
				throw new RuntimeException("A source application (specified with the /S switch) " +
					"cannot be specified on Import operations, only a target application " +
					"(specified with the /T switchj).");
			}
			listLockedSourceOlapApplicationObjects = false;
			useSourcePropsForUnspecTargetProps = false;
		}
		if(exportOp) {
			//must enforce any contradictory switch conditions
			if(targetAppName != null) {
				throw new RuntimeException("A target application (specified with the /T switch) " +
					"cannot be specified on Export operations, only a source application " +
					"(specified with the /S switch).");
			}
			//dont allow these switches to be specified in import/export modes...
			createTargetAppEntry = false;
			commitRdbCopy = false;
			registerAndProvisionUsersToTargetApp = false;
			createTargetRdbIfNotExist = false;
			createTargetOlapAppIfNotExist = false;
			createTargetOlapCubesIfNotExist = false;
			createTargetAppEntry = false;
			useSourcePropsForUnspecTargetProps = true;
			targetAppName = "null";
			listLockedTargetOlapApplicationObjects = false;
		}

		if (propertyFileName == null && !getConnectionPropsFromSysDB) {
			System.err.println("The /P or /N option must be used to specify source of connection settings.");
			invalidArgs = true;
		}
		if (propertyFileName != null && getConnectionPropsFromSysDB) {
			System.err.println("The /P or the /N option must be used, but not both.");
			invalidArgs = true;
		}

		//
		// Display usage text
		//
		if (args.length == 0 || invalidArgs || showUsage) {

			System.out.println("Copies one Planning application to another.");
			System.out.println("CopyApp /S:sourceApplication /T:targetApplication [/Export: |/Import:]<filePath>] [/G] [/R] [/I] [/J] [/F:sqlFile] [/B] [/D:[A|I|0]] [/A] [/C] [/O] [/E] [/U] [/M] [/Q] [/X] [/Y] [/KS] [/KT] [[/P:propertyFile] | [/N]] [L:/logFile]");
			System.out.println("  /S:sourceApplication  Specifies the source application to copy from.");
			System.out.println("  /T:targetApplication  Specifies the target application to copy to.");
			System.out.println("  /Export:<filePath>    Export the specified sourceApplication to file specified. (/G /R /H /I /J /F /B /KT switches are ignored for Export operations)");
			System.out.println("  /Import:<filePath>    Import the specified file to the targetApplication. (/G /KS switches are ignored for Import operations)");
			System.out.println("  /G                    All target application properties must be specified (default), use /-G to set unspecified target application properties to source application's properties.");
			System.out.println("  /R                    Copy Planning relational data (commit) default, use /-R to not commit relational data changes.");
			System.out.println("  /I                    Create target OLAP application if it doesn't exist (default), use /-I to check for and use only an existing OLAP application.");
			System.out.println("  /J                    Create target OLAP cubes (from corresponding source OLAP application) if they do not exist (default), use /-J to use only existing target OLAP cubes.");
			System.out.println("  /F:sqlFile            Specifies the file to write sql commands to for the relational copy.");
			System.out.println("  /B                    Delete the file used for sql commands (/F:sqlfile or the generated one) (default), use /-B to not delete the file");
			System.out.println("  /D:<A|0|I>            Copy OLAP data: /D:A - all data; /D:0 - blocks with level 0 data; /D:I - blocks marked as input blocks");
			System.out.println("  /-D                   Do not copy OLAP data (default).");
			System.out.println("  /A                    Copy OLAP Aliases (*.alt) (default), use /-A to not copy aliases.");
			System.out.println("  /C                    Copy OLAP Calc Scripts (*.csc) (default), use /-C to not copy calc scripts.");
			System.out.println("  /O                    Copy OLAP Outlines (*.otl) (default), use /-O to not copy outlines.");
			System.out.println("  /E                    Copy OLAP Reports (*.rep) (default), use /-E to not copy reports.");
			System.out.println("  /U                    Copy OLAP Rules (*.rul) (default), use /-U to not copy rules.");
			System.out.println("  /X                    Connect to OLAP (default). Use /-X to not connect to OLAP (all other OLAP options ignored)."); 
			System.out.println("  /Y                    Connect to RDBs (defalut). Use /-Y to not connect to RDBs (all other RDB options ignored)."); 
			System.out.println("  /KS                   Show locked objects in source olap application.");
			System.out.println("  /KT                   Show locked objects in target olap application.");
			System.out.println("  /P:propertyFile       Specifies properties file to get connection information from, as opposed to the System Database (sets /-N).");
			System.out.println("  /N                    Connection properties will be obtained from System Database for the applications specified (default), as opposed to a properties file (See /P).");
			System.out.println("  /L:logFile            Specifies the log file."); 
			System.out.println("  /?                    Prints this usage text.");
		} else {
			//
			// The arguments are valid
			//
			parsedOk = true;
		}

		return parsedOk;

	} // parseArgs

	private static void setDefaults() {
		// Holds the name of the source Hyperion Planning application.
		sourceAppName = null;

		// Holds the name of the target Hyperion Planning application.
		targetAppName = null;

		// Will be true if the RDB statements should be committed.
		commitRdbCopy = true;

		// If true, connection settings not specified on the command-line
		// will default to the source application's settings.
		useSourcePropsForUnspecTargetProps = false;

		// If true, the target relational database tables will be created
		// if they do not already exist.
		createTargetRdbIfNotExist = false;

		sqlFileName = null;

		// If true (which is the default), causes the sql file to be deleted after
		// processing.
		deleteGeneratedSqlFile = true;

		// If true, causes olap data to be copied from the source olap application
		// into the target olap application.
		copyOlapData = false;

		// If true (default), creates an olap connection to the olap server
		// identified by the connection settings for their respective application
		// entries.
		makeOlapConnections = true;

		// If true (default), creates a relational connection
		// on the server identified by the jdbc settings for their respective
		// application entries.
		makeRDBConnections = true;
		// Copy olap data level.
		olapDataCopyLevel = null;

		// If true, will create target OLAP application and cubes if it doesn't already exist on OLAP server.
		createTargetOlapAppIfNotExist = true;

		// If true, allows for creation of OLAP cubes when copying to an existing target OLAP application,
		// if they don't exist.
		createTargetOlapCubesIfNotExist = true;
		
		// If true, connection information will be retrieved from the System Database.
		// If false, the connection information will be retrieved from a properties file.
		getConnectionPropsFromSysDB = true;

		// If true, the target application will be registered with Hub and any source users being reg and prov'ed will be synchronized.
		registerAndProvisionUsersToTargetApp = false;

		//export operation... for outputting to zip files.
		exportOp = false;

		//import operation... for importing from zip files.
		importOp = false;
		
		// If true, will list all locked objects in the source OLAP application.
		listLockedSourceOlapApplicationObjects = false;

		// If true, will list all locked objects in the target OLAP application.
		listLockedTargetOlapApplicationObjects = false;

		// The name of the file to read program environment properties from.
		// This can be used in place of the System Database for connection information, for example.
		propertyFileName = null;

		// The name of the log file.
		logFileName = null;

		//Holds the OLAP File Object types to be copied from the source 
		//OLAP Application to the target OLAP Application.
		//Application maps and calculations are *not* copied by default.
		iEssOlapFileObjectsToCopy = new HashSet();
		iEssOlapFileObjectsToCopy.add(new Integer(16));
		iEssOlapFileObjectsToCopy.add(new Integer(2));
		iEssOlapFileObjectsToCopy.add(new Integer(1));
		iEssOlapFileObjectsToCopy.add(new Integer(4));
		iEssOlapFileObjectsToCopy.add(new Integer(8));   
	}

	@SuppressWarnings("unused")
	private static void testParseArgs () {
		String args[] = {
			"",
			"S:source ",
			"T:target",
			"S: ",
			"T:",
			"/?",
			"/S:source /T:target /R /F:sqlFilepath /D /E /L:logFilepath",
			"/S:source /T:target /R /F:sqlFilepath /D /L:logFilepath",
			"/S:source /T:target /F:sqlFilepath /d /E /L:logFilepath",
			"/S: /T:target /R /F:sqlFilepath /D /E",
			"/S:source /T: /F:sqlFilepath /D /E /L:logFilepath",
			"/S:source /F:sqlFilepath /D /E /L:logFilepath",
			"/T:target /R /F:sqlFilepath /D /E /L:logFilepath",
			"/S:source /T:target /R /F:sqlFilepath /?",
			"/S:source /T:target /D:0 ",
			"/S:source /T:target /D:A ",
			"/S:source /T:target /D:I ",
			"/S:source /T:target /D:I /D:X",
			"/S:source /T:target /D:I /D:I",
			"/S:source /T:target /D:I /D:X",
			"/S:source /T:target /A /C /O /E /U /X /Y /D:0 /R",
			"/S:source /T:target /-A /-C /-O /-E /-U /-X /-Y /-D /-R",
			"/S:source /T:target /-A /C /-O /E /-U /X /-Y /D:0 /-R",
			"/R /F:sqlFilepath",
		};

		for (int i = 0; i < args.length; i++) {

			OlapCopy olap = new OlapCopy();
			setDefaults();

			System.out.println("----------------------------------------------------------------------");

			System.out.println("Input of " + args[i]);

			boolean stat = parseArgs(args[i].split(" "));
			if (stat == true) {
				System.out.println("parsed okay: ");
			} else {
				System.out.println("parse failed: ");
			}

			System.out.println("Input of " + args[i]);
			System.out.print("sourceAppName: " + sourceAppName + ", ");
			System.out.print("targetAppName: " + targetAppName + ", ");
			System.out.print("commitRdbCopy: "+ commitRdbCopy + ", ");
			System.out.print("sqlFileName: " + sqlFileName + ", ");
			System.out.print("deleteGeneratedSqlFile: " + deleteGeneratedSqlFile + ", ");
			System.out.print("copyOlapData: " + copyOlapData  + ", ");
			System.out.print("logFileName: " + logFileName + ", ");
			System.out.print("makeRdbConnections: " + makeRDBConnections + ", ");
			System.out.print("makeOlapConnections: " + makeOlapConnections + ", ");
			System.out.print("olapDataCopyLevel: " + olapDataCopyLevel + ", ");
			System.out.print("propertyFileName: " + propertyFileName + ", ");
			System.out.print("exportOp: " + exportOp + ", ");
			System.out.print("importOp: " + importOp + ", ");
			System.out.print("iEssOlapFileObjectsToCopy: ");
			Iterator it = iEssOlapFileObjectsToCopy.iterator();
			for(int j = 0; j < iEssOlapFileObjectsToCopy.size() ; j++ ) {
				System.out.print(olap.olapFileObjectTypeNameHash.get(it.next()));
				if (j < iEssOlapFileObjectsToCopy.size() - 1)
					System.out.print(", ");
			}
			System.out.println();
			System.out.println("----------------------------------------------------------------------");

		}

	}


}
