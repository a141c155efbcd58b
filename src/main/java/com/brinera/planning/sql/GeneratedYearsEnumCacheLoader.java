/*
 * Returns one generated years enumeration, constructed from the calendar access object and session
 * id kept from construction, as a one-element vector; a new instance is made on every bulk load.
 * Keyed and key loading throw, and no object is reported stale.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedYearsEnum;

import java.util.Vector;

public final class GeneratedYearsEnumCacheLoader extends CacheLoader<HspEnumeration> {
	private final HspCalDB hspCalDB;
	private final int sessionId;

	public GeneratedYearsEnumCacheLoader(Class<HspEnumeration> cachedClass, HspCalDB hspCalDB, int sessionId) {
		super(cachedClass);
		this.hspCalDB = hspCalDB;
		this.sessionId = sessionId;
	}

	public Vector<HspEnumeration> loadObjects() throws Exception {
		Vector<HspEnumeration> enums = new Vector<HspEnumeration>();
		// The enumeration receives hspCalDB and the session id, not a prefetched list.
		enums.add(new GeneratedYearsEnum(hspCalDB, sessionId));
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
