package com.brinera.planning.event;

import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.MultiPartCache;

/**
 * Keeps a MultiPartCache in step with change events by invalidation. With a key generator only
 * the sub-cache that holds the changed object is invalidated; without one, every change
 * invalidates the entire cache.
 */
public class HspMPCChangeEventHandler extends HspAbstractMPChangeEventHandler {

    public HspMPCChangeEventHandler(MultiPartCache cache) {
        this(cache, null);
    }

    public HspMPCChangeEventHandler(MultiPartCache cache, MPCKeyGenerator keyGenerator) {
        super(cache, keyGenerator);
    }

    @Override
    protected void handleSubCacheEvent(HspUpdateableCache subCache, HspChangeEvent hspChangeEvent) {
        subCache.invalidateCache();
    }
}
