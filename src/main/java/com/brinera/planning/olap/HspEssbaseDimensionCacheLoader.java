/*
 * Loads a cube's dimensions from the Essbase outline for the base cache loader and registers each
 * one with the reporting dimension-member cache manager for the same server, application and cube.
 * The base class supplies the id broker, outline handle manager and connection details.
 */
package com.brinera.planning.olap;

import com.brinera.planning.db.HspReportingDimMemberCacheManager;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;

import java.util.Vector;

public class HspEssbaseDimensionCacheLoader extends HspEssbaseObjectCacheLoader<HspDimension> {

	private HspReportingDimMemberCacheManager hspRepDimMbrCacheMgr;
	public HspEssbaseDimensionCacheLoader(HspReportingDimMemberCacheManager hspRepDimMbrCacheMgr, HspEssbaseUniqueIdBroker idBroker, HspEssOutlineHandleMgr essOutlineHandleMgr, HspEssbaseServer essbaseServer, String appName, String cubeName) {		
		super(HspDimension.class, idBroker, essOutlineHandleMgr, essbaseServer, appName, cubeName);
		this.hspRepDimMbrCacheMgr = hspRepDimMbrCacheMgr;
	}

	@Override
	public Vector<HspDimension> loadObjects() throws Exception {		
		// Every loaded dimension is registered before the list is returned, so a registration
		// failure aborts the whole load.
		Vector<HspDimension> dims = HspEssbaseObjectHelper.getDimensions(getIdBroker(), getEssOutlineHandleMgr(), getEssbaseServer(), getAppName(), getCubeName());
		for (HspDimension dim : dims) {
			hspRepDimMbrCacheMgr.addReportingDim2Map(dim,getEssbaseServer(),getAppName(),getCubeName());
		}		
		return dims;
	}	
}
