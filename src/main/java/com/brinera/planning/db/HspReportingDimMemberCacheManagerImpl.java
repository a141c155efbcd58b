/*
 * Keeps per-cube caches of reporting cube dimensions and their members, created on first request
 * and held in three maps. Dimension caches are keyed by a trimmed, lower-cased server/app/cube
 * key, and member caches are keyed by dimension id. A third map from dimension id back to the
 * server/app/cube triple lets id-only callers reach the right dimension cache. Only
 * addReportingDim2Map fills it, so id lookups return null until a dimension is registered.
 * Invalidation flushes the outline handle, invalidates each member cache and then the dimension
 * cache for the cube, and then sets fresh roots on the existing member caches.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssOutlineHandleMgr;
import com.brinera.planning.olap.HspEssbaseDimensionCacheLoader;
import com.brinera.planning.olap.HspEssbaseMemberCacheLoader;
import com.brinera.planning.olap.HspEssbaseObjectHelper;
import com.brinera.planning.olap.HspEssbaseUniqueIdBroker;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUpdateableCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspReportingDimMemberCacheManagerImpl implements HspReportingDimMemberCacheManager{
    private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * The same broker instance is handed to every dimension and member cache loader created here.
	 */
	private HspEssbaseUniqueIdBroker essbaseUniqueIdBroker;
	/**
	 * Also shared with all loaders, and flushed per cube at the start of
	 * invalidateReportingCubeCaches.
	 */
	private HspEssOutlineHandleMgr essOutlineHandleMgr;
	private HspOLAP hspOLAP;
	private HspSecDB hspSecDB;
		
	// Map keyed by dim id with the appname+cubename+server stored in HspReportingCube to resolve the GenericCache instance.
	private Map<Integer, HspReportingCube> reportingCubeByDimIdMap = new HashMap<Integer, HspReportingCube>();

	/** 
	 * Map of unique keys combining server, app and cube name with reporting cube dimension caches
	 */
	private Map<HspMultipartKey, GenericCache<HspDimension>> reportingCubeDimensionCacheByServerAppCubeMap = new HashMap<HspMultipartKey, GenericCache<HspDimension>>();
			
	/**
	 * Member caches keyed by dimension id alone; nothing here removes an entry, caches are only
	 * invalidated and re-rooted.
	 */
	private Map<Integer, GenericCache<HspMember>> reportingCubeMemberCacheMap = new HashMap<Integer, GenericCache<HspMember>>();

	public HspReportingDimMemberCacheManagerImpl(HspOLAP hspOLAP, HspJS hspJS, int sessionId){
		this.hspOLAP = hspOLAP;
		// Resolved once with the constructing session id and handed to every cache created later,
		// whichever session later calls in.
		hspSecDB = hspJS.getSecDB(sessionId);
		essbaseUniqueIdBroker = new HspEssbaseUniqueIdBroker(1024*1024*1024);
		// Both app properties are read once, at construction, and passed as-is to the outline
		// handle manager.
		essOutlineHandleMgr = new HspEssOutlineHandleMgr(hspOLAP, hspJS.getAppProperty("ESS_OUTLINE_HANDLE_REPEAT_DELAY"),hspJS.getAppProperty("ESS_OUTLINE_HANDLE_MAX_AGE"));
	}
	
	public Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer essServer, String appName, String cubeName){
		// Creates and stores a dimension cache for the cube on the first call if none exists yet.
		return getReportingCubeDimensionsCache(essServer, appName, cubeName).getUnfilteredCache();
	}
    
    public HspDimension getReportingCubeDimension(HspEssbaseServer essServer, String appName, String cubeName, String dimName) {
		return getReportingCubeDimensionsCache(essServer, appName, cubeName).getObject(dimName);
	}

	public HspDimension getReportingCubeDimension(int dimId) {
		// Resolves the cube from the registration map, so an id never passed to
		// addReportingDim2Map yields null even if a dimension cache already holds it.
		HspReportingCube repObj = reportingCubeByDimIdMap.get(dimId);
		if(repObj != null)
			return getReportingCubeDimensionsCache(repObj.getEssbaseServer(), repObj.getAppName(), repObj.getCubeName()).getObject(dimId);
		else{
			return null;
		}
	}

	public GenericCache<HspMember> getReportingCubeMemberCache(int dimId) {
		// Needs both the dimension and its registration; if either is missing it returns null and
		// creates no cache.
		HspDimension dim = getReportingCubeDimension(dimId);
		HspReportingCube repObj = reportingCubeByDimIdMap.get(dimId);
		if(dim != null && repObj != null){
			// Passing true creates the member cache on first use and seeds its root from the
			// dimension.
			return getReportingCubeMemberCache(repObj.getEssbaseServer(), repObj.getAppName(), repObj.getCubeName(), dim, true);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Synchronized on this manager, the same monitor as the private cache getters, so no cache can
	 * be created for any cube while invalidation runs.
	 */
	public synchronized void invalidateReportingCubeCaches(HspEssbaseServer essServer, String appName, String cubeName)throws Exception{
		logger.finer("...starting invalidating reporting cube caches for Essbase server:{0} , app:{1}, cube:{2}", essServer != null ? essServer.getEssServer() : "", appName, cubeName);
			
		HspMultipartKey key = generateKey(essServer, appName, cubeName);
		// The outline is flushed even when no dimension cache exists for the key.
		essOutlineHandleMgr.flushOutline(essServer, appName, cubeName);

		GenericCache<HspDimension> repDimCache = reportingCubeDimensionCacheByServerAppCubeMap.get(key);
		if (repDimCache != null) {
			// Member caches are found through the dimensions currently listed in the cube's
			// dimension cache.
			Iterator<HspDimension> it = repDimCache.getUnfilteredCache().iterator();
			while(it.hasNext()){
				HspDimension repDim = it.next();
				GenericCache<HspMember> repMemberCache = reportingCubeMemberCacheMap.get(repDim.getId());
				if(repMemberCache != null){
					logger.finer("......invalidating member cache for reporting dimension: {0}", repDim.getName());
					repMemberCache.invalidateCache();
				}
				else{
					logger.finer("......no member cache to invalidate for reporting dimension: {0}", repDim.getName());
				}
			}
			logger.finer("......invalidating dimension cache for Essbase server:{0}, app:{1}, cube:{2}", essServer != null ? essServer.getEssServer() : "", appName, cubeName);
			// The dimension cache is invalidated only after the loop, because the loop walks its
			// contents to find the member caches.
			repDimCache.invalidateCache();
			logger.finer("......resetting member cache roots for Essbase server:{0}, app:{1}, cube:{2}", essServer != null ? essServer.getEssServer() : "", appName, cubeName);
			// Re-enters the synchronized getters, which Java's reentrant monitors allow; it passes
			// false, so it only re-roots member caches that already exist and creates none.
			resetMemberCacheRoots(essServer, appName, cubeName);
		}
		else{
			logger.finer("......no dimension and member caches to invalidate for Essbase server:{0}, app:{1}, cube:{2}", essServer != null ? essServer.getEssServer() : "", appName, cubeName);
		}
		logger.finer("...done invalidating reporting cube caches for Essbase server:{0}, app:{1}, cube:{2}", essServer != null ? essServer.getEssServer() : "", appName, cubeName);

	}
	
	public boolean isReportingCubeDimension(int dimId){
		// True only for ids registered through addReportingDim2Map whose cube's dimension cache
		// also returns an object for that id.
		return (getReportingCubeDimension(dimId) != null);
	}
	
	public String[][] getReportingSubstitutionVariables(int dimId, boolean filterDuplicates)throws Exception{
		HspReportingCube repObj = reportingCubeByDimIdMap.get(dimId);
		// An unregistered id throws HspRuntimeException with the id under REP_DIMENSION_NAME,
		// unlike the other id lookups, which return null.
		if(repObj == null){
			Properties p = new Properties();
			p.setProperty("REP_DIMENSION_NAME", String.valueOf(dimId));
			throw new HspRuntimeException("MSG_CL_ERROR__INVALID_REP_DIMENSION", p);
		}
		return HspEssbaseObjectHelper.getSubstitutionVariables(hspOLAP, repObj.getEssbaseServer(), repObj.getAppName(), repObj.getCubeName(), filterDuplicates);
	}

	public void addReportingDim2Map(HspDimension dim, HspEssbaseServer essbaseServer, String appName, String cubeName){
		// The first registration wins: a later call for the same dimension id with a different
		// server, app or cube is ignored.
		if(reportingCubeByDimIdMap.get(dim.getDimId()) == null)
			reportingCubeByDimIdMap.put(dim.getDimId(), new HspReportingCube(essbaseServer, appName, cubeName));
	}
    
	private void resetMemberCacheRoots(HspEssbaseServer essbaseServer, String appName, String cubeName){
		Vector<HspDimension> dims = getReportingCubeDimensions(essbaseServer, appName, cubeName);
		for(HspDimension dim : dims) {
			GenericCache<HspMember> memberCache = getReportingCubeMemberCache(essbaseServer, appName, cubeName, dim, false);
			resetMemberCacheRoot(memberCache, dim);
		}
	}
	/**
	 * A null cache is skipped, which is what happens for every dimension whose member cache was
	 * never created.
	 */
	private void resetMemberCacheRoot(GenericCache<HspMember> memberCache, HspDimension dim){
		if(memberCache != null) {
			HspMember root = HspDEDBImpl.createRootMemberFromDimension(dim);
			memberCache.setRoot(root);
		}
	}
	
	/**
	 * Keys that normalise equal share one cache, so app " Plan1 " and "plan1" on the same server
	 * and cube resolve to the same instance.
	 */
	synchronized private GenericCache<HspDimension> getReportingCubeDimensionsCache(HspEssbaseServer essServer, String appName, String cubeName) {
		HspMultipartKey key = generateKey(essServer, appName, cubeName);
		GenericCache<HspDimension> reportingCubeDimensionCache  = reportingCubeDimensionCacheByServerAppCubeMap.get(key);
		if(reportingCubeDimensionCache == null){
			// The loader receives this manager, the shared broker and outline manager, and the
			// names exactly as the first caller passed them, not normalised.
			reportingCubeDimensionCache = new HspUpdateableCache<HspDimension>(new HspEssbaseDimensionCacheLoader(this, essbaseUniqueIdBroker, essOutlineHandleMgr, essServer, appName, cubeName), hspSecDB);
			reportingCubeDimensionCacheByServerAppCubeMap.put(key, reportingCubeDimensionCache);
		}
		return reportingCubeDimensionCache;
	}

	/**
	 * With createCacheIfNotExist false, a missing cache returns null, which resetMemberCacheRoot
	 * then ignores.
	 */
	synchronized private GenericCache<HspMember> getReportingCubeMemberCache(HspEssbaseServer essServer, String appName, String cubeName, HspDimension dim, boolean createCacheIfNotExist) {
		Integer key = dim.getDimId();
		GenericCache<HspMember> memberCache = reportingCubeMemberCacheMap.get(key);
		if(memberCache == null && createCacheIfNotExist == true){
			memberCache = new HspUpdateableCache<HspMember>(new HspEssbaseMemberCacheLoader(essbaseUniqueIdBroker, essOutlineHandleMgr, essServer, appName, cubeName, dim), hspSecDB);
			reportingCubeMemberCacheMap.put(key, memberCache);
			// The root is set while the monitor is still held, so the new cache is returned
			// already rooted.
			resetMemberCacheRoot(memberCache, dim);
		}
		return memberCache;
	}
	
	
	/**
	 * Each part is trimmed and lower-cased, and a null becomes an empty string; for example server
	 * " EssHost ", app "Plan1" and a null cube give the parts "esshost", "plan1" and "".
	 */
	private static HspMultipartKey generateKey(HspEssbaseServer essServer, String appName, String cubeName) {
		return new HspMultipartKey(new String[] { essServer == null ? "" : essServer.getEssServer().trim().toLowerCase(),
				appName == null ? "" : appName.trim().toLowerCase(), cubeName == null ? "" : cubeName.trim().toLowerCase() });
	}
	
	/**
	 * Holds the server, app and cube that a registered dimension id belongs to; the values are set
	 * only in the constructor and stored as given, not normalised.
	 */
	private class HspReportingCube {
		private HspEssbaseServer essServer;
		private String appName;
		private String cubeName;

		public HspReportingCube(HspEssbaseServer essbaseServer, String appName, String cubeName) {
			super();
			this.essServer = essbaseServer;
			this.appName = appName;
			this.cubeName = cubeName;
		}

		public HspEssbaseServer getEssbaseServer() {
			return essServer;
		}

		public String getAppName() {
			return appName;
		}

		public String getCubeName() {
			return cubeName;
		}
	}

}
