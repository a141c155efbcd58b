/*
 * Supplies a single generated enumeration built from the cubes that hspDEDB returns for the stored
 * session; getCubes is called again on each bulk load, keyed loading throws, and nothing is stale.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedAccountSourcePlanTypeEnum;

import java.util.Vector;

public final class GeneratedAccountSourcePlanTypeCacheLoader extends CacheLoader<HspEnumeration> {
	private final HspDEDB hspDEDB;
	private final int sessionId;

	public GeneratedAccountSourcePlanTypeCacheLoader(Class<HspEnumeration> cachedClass, HspDEDB hspDEDB, int sessionId) {
		super(cachedClass);
		this.hspDEDB = hspDEDB;
		this.sessionId = sessionId;
	}

	public Vector<HspEnumeration> loadObjects() throws Exception {
		Vector<HspEnumeration> enums = new Vector<HspEnumeration>();
		// The vector always holds exactly one element, whose content depends on the cube list at
		// the time of this call.
		enums.add(new GeneratedAccountSourcePlanTypeEnum(hspDEDB.getCubes(sessionId)));
		return enums;
	}

	public HspEnumeration loadObject(Object key) throws Exception {
		throw new UnsupportedOperationException();
	}

	public Vector<HspEnumeration> loadKeys() throws Exception {
		throw new UnsupportedOperationException();
	}

	public boolean isStale(HspEnumeration object) throws Exception {
		return false;
	}
}
