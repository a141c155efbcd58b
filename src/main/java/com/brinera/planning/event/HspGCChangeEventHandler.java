package com.brinera.planning.event;

import com.brinera.planning.sql.GenericCache;

/**
 * Keeps a GenericCache in step with change events: a GenericCache cannot patch single objects, so
 * any change to the class it is registered for invalidates it, and the next access reloads it.
 */
public class HspGCChangeEventHandler implements HspChangeEventListener {

    protected final GenericCache cache;

    public HspGCChangeEventHandler(GenericCache cache) {
        if (cache == null) {
            throw new IllegalArgumentException("Cache cannot be null");
        }
        this.cache = cache;
    }

    public void changeEventOccured(HspChangeEvent hspChangeEvent) {
        cache.invalidateCache();
    }
}
