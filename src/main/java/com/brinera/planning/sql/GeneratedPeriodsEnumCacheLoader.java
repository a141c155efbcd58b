/*
 * Returns one generated periods enumeration, built from the calendar access object and session id
 * kept from construction; a new instance is made on every bulk load. Keyed and key loading throw,
 * and no object is ever reported stale.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedPeriodsEnum;

import java.util.Vector;

public final class GeneratedPeriodsEnumCacheLoader extends CacheLoader<HspEnumeration> {
	private final HspCalDB hspCalDB;
	private final int sessionId;

	public GeneratedPeriodsEnumCacheLoader(Class<HspEnumeration> cachedClass, HspCalDB hspCalDB, int sessionId) {
		super(cachedClass);
		this.hspCalDB = hspCalDB;
		this.sessionId = sessionId;
	}

	public Vector<HspEnumeration> loadObjects() throws Exception {
		Vector<HspEnumeration> enums = new Vector<HspEnumeration>();
		// The enumeration receives hspCalDB and the session id rather than a prefetched list.
		enums.add(new GeneratedPeriodsEnum(hspCalDB, sessionId));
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
