/*
 * Declares lookups and invalidation for the dimension and member caches of reporting cubes, which
 * are addressed either by server, application and cube name or by dimension id. In
 * HspReportingDimMemberCacheManagerImpl, id-based lookups resolve only dimensions first registered
 * through addReportingDim2Map.
 */
package com.brinera.planning.db;

import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;

import java.util.Vector;

public interface HspReportingDimMemberCacheManager {

	Vector<HspDimension> getReportingCubeDimensions(HspEssbaseServer essServer, String appName, String cubeName);

	HspDimension getReportingCubeDimension(HspEssbaseServer essServer, String appName, String cubeName, String dimName);

	HspDimension getReportingCubeDimension(int dimId);
	
	GenericCache<HspMember> getReportingCubeMemberCache(int dimId);

	void invalidateReportingCubeCaches(HspEssbaseServer essServer, String appName, String cubeName) throws Exception;
	
	void addReportingDim2Map(HspDimension dim, HspEssbaseServer essbaseServer, String appName, String cubeName);
	
	boolean isReportingCubeDimension(int dimId);

	/**
	 * Returns a two-dimensional string array, and passes filterDuplicates through to the
	 * implementation.
	 */
	String[][] getReportingSubstitutionVariables(int dimId, boolean filterDuplicates) throws Exception;
}
