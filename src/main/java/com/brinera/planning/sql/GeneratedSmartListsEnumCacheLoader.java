/*
 * Turns the enumerations hspDEDB returns for the stored session into a single generated
 * smart-lists enumeration, delivered as a one-element vector. Keyed and key loading throw
 * UnsupportedOperationException, and isStale answers false for every object.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedSmartListsEnum;

import java.util.Vector;

public final class GeneratedSmartListsEnumCacheLoader extends CacheLoader<HspEnumeration> {
	private HspDEDB hspDEDB;
	private int sessionId;

	public GeneratedSmartListsEnumCacheLoader(Class<HspEnumeration> cachedClass, HspDEDB hspDEDB, int sessionId) {
		super(cachedClass);
		this.hspDEDB = hspDEDB;
		this.sessionId = sessionId;
	}

	public Vector<HspEnumeration> loadObjects() throws Exception {
		Vector<HspEnumeration> enums = new Vector<HspEnumeration>();
		// getEnumerations runs on every bulk load, so repeated calls return new wrapper instances.
		enums.add(new GeneratedSmartListsEnum(hspDEDB.getEnumerations(sessionId)));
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
