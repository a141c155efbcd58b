/*
 * Produces four generated currency enumerations for one session: currency symbols, selected
 * currencies, predefined currencies and triangulation, the last also given the default currency
 * id. The default id is read from the system configuration once, in the constructor. Keyed loading
 * throws; nothing is reported stale.
 */
package com.brinera.planning.sql;

import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencySymbolEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedCurrencyTriangEnum;
import com.brinera.planning.metadata.GeneratedEnums.GeneratedPredefinedCurrencyEnum;
import com.brinera.planning.metadata.MDUtils;

import java.util.HashSet;
import java.util.Vector;

public class GeneratedCurrencyEnumCacheLoader extends CacheLoader<HspEnumeration> {
	private final HspCurDB hspCurDB;
	private final int sessionId;
	private final int defCurrId;

	public GeneratedCurrencyEnumCacheLoader(Class<HspEnumeration> cachedClass, HspCurDB hspCurDB,
			HspSystemCfg sysCfg, int sessionId) {
		super(cachedClass);
		this.hspCurDB = hspCurDB;
		this.sessionId = sessionId;
		// Captured here, so a later change to the configuration's default currency is not seen
		// until a new loader is built.
		this.defCurrId = sysCfg.getDefCurId();
	}

	public Vector<HspEnumeration> loadObjects() throws Exception {
		Vector<HspEnumeration> enums = new Vector<HspEnumeration>();
		enums.add(new GeneratedCurrencySymbolEnum(hspCurDB, sessionId));
		enums.add(new GeneratedCurrencyEnum(hspCurDB.getSelectedCurrencies(sessionId)));
		// HashSet has no defined order, so the array passed on may list the predefined symbols in
		// any order.
		HashSet<String> symbolsSet = MDUtils.getPredefinedCurrencies(hspCurDB, sessionId);
		enums.add(new GeneratedPredefinedCurrencyEnum(symbolsSet.toArray(new String[symbolsSet.size()])));
		enums.add(new GeneratedCurrencyTriangEnum(hspCurDB.getSelectedCurrencies(sessionId), defCurrId));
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
