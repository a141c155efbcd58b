/*
 * Keeps a multi-part alias cache in step with change events; the sub-cache key is the alias table
 * id as a string. An event with no object invalidates everything, and deleting an alias table
 * invalidates that table's sub-cache. A created, modified or deleted alias is applied to its
 * table's sub-cache, but only if that sub-cache is loaded.
 */
package com.brinera.planning.event;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.MultiPartCache;

public class HspAliasChangeEventHandler implements HspChangeEventListener {

	private MultiPartCache aliasCache;
	
	public HspAliasChangeEventHandler(MultiPartCache cache) {
		aliasCache = cache;
		if (aliasCache == null) {
			throw new IllegalArgumentException("Cache cannot be null");
		}
	}
	
	public void changeEventOccured(HspChangeEvent hspChangeEvent) {
		final CachedObject object = hspChangeEvent.getSourceObject();
		final Class c = hspChangeEvent.getSourceAsClass();
		if (c == null) {
			return;
		}
		if (object == null) {
			aliasCache.invalidateEntireCache();
			return;
		}
		// Only deleting an alias table matters here; creating or modifying one leaves the cached
		// aliases as they are.
		if (c == HspAliasTable.class) {
			if (!hspChangeEvent.wasDeleted()) {
				return;
			}
			//Invalidate the subcache corresponding to this alias table
			final HspAliasTable aliasTable = (HspAliasTable) object;
			final String[] key = new String[]{Integer.toString(aliasTable.getId())};
			GenericCache subCache;
			synchronized (aliasCache) {
				subCache = aliasCache.getSubCache(key);
				if (subCache == null) {
					return;
				}
				subCache.invalidateCache();
			}
		} else if (c == HspAlias.class) {
			final HspAlias alias = (HspAlias) object;
			final String[] key = new String[]{Integer.toString(alias.getAliastblId())};
			synchronized (aliasCache) {
				final HspUpdateableCache cache = aliasCache.getSubCache(key);
				if (cache == null || !cache.isLoaded()) {
					return;
				}
				// The flags are tested in this order, so an event with flags 3 (created and
				// modified) only adds the alias. If none of the three bits is set, as with
				// ACTION_ACCESSCHANGED alone, the sub-cache is invalidated.
				if (hspChangeEvent.wasCreated()) {
					cache.add(alias);
				} else if (hspChangeEvent.wasModified()) {
					cache.update(alias);
				} else if (hspChangeEvent.wasDeleted()) {
					cache.delete(alias);
				} else {
					cache.invalidateCache();
				}
			}			
		} else {
			//Not of interest ...
			return;
		}
	}
}
