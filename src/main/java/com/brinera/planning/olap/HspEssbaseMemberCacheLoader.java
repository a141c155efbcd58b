/*
 * A cache loader that fetches the members of one dimension through
 * HspEssbaseObjectHelper.getDimMembers, using the broker, handle manager, server, application and
 * cube held by its base class.
 */
package com.brinera.planning.olap;

import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspMember;

import java.util.Vector;

public class HspEssbaseMemberCacheLoader extends
		HspEssbaseObjectCacheLoader<HspMember> {
	private final HspDimension dim;

	public HspEssbaseMemberCacheLoader(
			final HspEssbaseUniqueIdBroker idBroker,
			final HspEssOutlineHandleMgr essOutlineHandleMgr,
			final HspEssbaseServer essbaseServer, final String appName,
			final String cubeName, final HspDimension dim) {
		super(HspMember.class, idBroker, essOutlineHandleMgr, essbaseServer,
				appName, cubeName);
		this.dim = dim;
	}

	/**
	 * Bulk loading is the only route this loader offers, since the inherited loadKeys and
	 * loadObject throw UnsupportedOperationException.
	 */
	@Override
	public Vector<HspMember> loadObjects() throws Exception {
		return HspEssbaseObjectHelper.getDimMembers(getIdBroker(),
				getEssOutlineHandleMgr(), getEssbaseServer(), getAppName(),
				getCubeName(), dim);
	}
}
