/*
 * Wraps the FX tables that hspCurDB returns for the stored session in a single generated
 * enumeration, returned as a one-element vector; keyed and key loading throw
 * UnsupportedOperationException, and isStale always answers false.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedFXTableEnum;

import java.util.Vector;

public final class GeneratedFXTablesEnumCacheLoader extends CacheLoader<HspEnumeration> {
	private final HspCurDB hspCurDB;
	private final int sessionId;

	public GeneratedFXTablesEnumCacheLoader(Class<HspEnumeration> cachedClass, HspCurDB hspCurDB, int sessionId) {
		super(cachedClass);
		this.hspCurDB = hspCurDB;
		this.sessionId = sessionId;
	}

	public Vector<HspEnumeration> loadObjects() throws Exception {
		Vector<HspEnumeration> enums = new Vector<HspEnumeration>();
		// GetHspFXTables is called on every load, so each vector reflects the tables at call time.
		enums.add(new GeneratedFXTableEnum(hspCurDB.GetHspFXTables(sessionId)));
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
