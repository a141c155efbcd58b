/*
 * Hands out the calc-manager database cache for an application. In runtime mode, the static
 * default, each call asks the HspJS for the application and cluster for its session's cache. In
 * offline mode the single shared instance keeps its own map of HspCalcMgrDBImpl objects, creating
 * each on first request. The mode is a static setting shared by every caller, and
 * buildConnectionProps turns a data source into JDBC settings.
 */
package com.brinera.planning.calcmgr.database;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.db.HspCalcMgrDBImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDataSource;

import java.util.HashMap;
import java.util.Properties;

/**
 * This singleton class manages the HspCalcMgr caches 
 * 
 *
 */
public class HspCalcMgrCacheManager 
{
	private static HspCalcMgrCacheManager instance = null;
	
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Offline caches keyed by getCacheKey; all access is synchronized on this map.
	 */
	private HashMap calcMgrCacheMap = null;
	
	/*
	 * Constructor
	 */
	private HspCalcMgrCacheManager()
	{
		this.calcMgrCacheMap = new HashMap();
	}
	
	
	public static final int CM_OFFLINE = 1;
	public static final int CM_RUNTIME = 2;
	/**
	 * Process-wide mode read by isOffline on every cache request; setCalcManagerMode changes it
	 * for all callers.
	 */
	public static int CM_MODE = CM_RUNTIME;
	
	/**
	 * Set the mode for Calc Manager, runtime or off line
	 */
	public static void setCalcManagerMode(int newMode)
	{
		CM_MODE = newMode;
		logger.fine("Setting Calc Manager Mode to: {0}", Integer.valueOf(newMode));
	}
	
	public static boolean isOffline()
	{
		return CM_MODE == CM_OFFLINE;
	}
	
	/**
	 * Returns the instance of the class.
	 */
	public static synchronized HspCalcMgrCacheManager getInstance()
	{
		// Created lazily; the synchronized method keeps two threads from creating separate
		// instances.
		if(instance == null)
		{
			instance = new HspCalcMgrCacheManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns the cache for the application, using the default cluster
	 */
		
	public HspCalcMgrDB getCalcMgrCache(String appName, String dataSourceName, int sessionId) throws Exception
	{
		HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
		if(hspJSHome == null)
		{
			throw new IllegalStateException("HspJSHome is null.");
		}
		// Passes the default cluster's name to the four-argument overload.
		return getCalcMgrCache(appName, dataSourceName, sessionId,  hspJSHome.getDefaultCluster().getName());

	}
	
	public HspCalcMgrDB getCalcMgrCache(String appName, String dataSourceName, int sessionId, String clusterName) throws Exception
	{
		HspCalcMgrDBImpl cache = null;
		
		// Runtime mode never touches the local map; a null cluster name falls back to the default
		// cluster.
		if(!isOffline())
		{
			HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
			if(hspJSHome == null)
			{
				throw new IllegalStateException("HspJSHome is null.");
			}
			
			HspJS hspJs = hspJSHome.getHspJSByApp(appName, clusterName != null ? clusterName : hspJSHome.getDefaultCluster().getName()); 
			return hspJs.getCalcMgrDB(sessionId);
		}
		synchronized(this.calcMgrCacheMap)
		{
			cache = (HspCalcMgrDBImpl) this.calcMgrCacheMap.get(getCacheKey(appName,dataSourceName));
			// A new cache is stored and returned at once. An existing one is returned only if it
			// reports being initialized for offline use; otherwise HspRuntimeException names the
			// application.
			if(cache == null)
			{
				cache = new HspCalcMgrDBImpl(appName, dataSourceName);
				this.calcMgrCacheMap.put(getCacheKey(appName,dataSourceName), cache);
			}
			else if(cache != null && isOffline() && !cache.isIntilaizedForOffline())
			{	
				Properties props = new Properties();
    			props.setProperty("APP_NAME", appName);
    			throw new HspRuntimeException("MSG_OFFLINE_CACHE_NOT_INITIALIZED",props);
			}
		}
		
		return cache;
	}
	
	private String getCacheKey(String appName,String dataSourceName)
	{
		// Joins application and data source with an underscore, for example Plan1 and DS2 give
		// Plan1_DS2, while a null data source gives Plan1.
		StringBuffer key = new StringBuffer(appName);
		if(dataSourceName != null)
		{
			key.append("_");
			key.append(dataSourceName);
		}
		
		return key.toString();
	}
	
	public static Properties buildConnectionProps(HspDataSource dataSource)
	{
		Properties props = new Properties();
		addProperty(props,"JDBC_DRIVER",dataSource.getRdbDriver());
		addProperty(props,"JDBC_URL",dataSource.getRdbServerUrl());
		addProperty(props,"JDBC_USERNAME",dataSource.getRdbUser());
		addProperty(props,"JDBC_PASSWORD",dataSource.getRdbPassword());
		addProperty(props,"JDBC_CATALOG",dataSource.getRdbCatalogName());
		addProperty(props,"JDBC_DATABASE_TYPE",dataSource.getRdbType());
		// Pool sizes are fixed at a minimum of one and a maximum of two connections.
		addProperty(props,"JDBC_MIN_CONNECTIONS","1");
		addProperty(props,"JDBC_MAX_CONNECTIONS","2");
		
		return props;
	}
	
	private static void addProperty(Properties props,String key,String value)
	{
		// Skips null values, so the result holds only the settings the data source supplies.
		if(key != null && value != null)
		{
			props.put(key, value);
		}
	}
}
