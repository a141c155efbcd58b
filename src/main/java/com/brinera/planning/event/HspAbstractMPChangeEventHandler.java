/*
 * Routes change events into one sub-cache of a multi-part cache. changeEventOccured takes the
 * event's class, or the object's class if the event has none, and ignores events whose object is
 * of a different class. Entire-application events, a missing key generator or a null key
 * invalidate the whole cache. Otherwise the key generator picks a sub-cache, and a loaded
 * sub-cache is passed to the subclass's handleSubCacheEvent while the cache's lock is held.
 */
package com.brinera.planning.event;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.MultiPartCache;

public abstract class HspAbstractMPChangeEventHandler implements HspChangeEventListener {

    protected final MultiPartCache cache;
    protected final MPCKeyGenerator keyGenerator;

    public HspAbstractMPChangeEventHandler(MultiPartCache cache, MPCKeyGenerator keyGenerator) {
        this.cache = cache;
        if (this.cache == null) {
            throw new IllegalArgumentException("Cache cannot be null");
        }
        this.keyGenerator = keyGenerator;
    }

    /**
     * Final, so subclasses react only through handleSubCacheEvent. The class test is exact, so an
     * object whose class is a subclass of the event's class is ignored.
     */
    public final void changeEventOccured(HspChangeEvent hspChangeEvent) {
        final CachedObject object = hspChangeEvent.getSourceObject();
        Class c = hspChangeEvent.getSourceAsClass();
        if (c == null) {
            if (object == null) {
                return;
            } else {
                c = object.getClass();
            }
        }
        if (object != null && object.getClass().equals(c) == false) {
            return;
        }
        if (c == HspEntireApplication.class || keyGenerator == null) {
            cache.invalidateEntireCache();
            return;
        }
        // Key generation, the sub-cache lookup and the subclass update run under one lock on the
        // cache. Other code that locks the same cache therefore sees either none of this event's
        // changes or all of them.
        synchronized (cache) {
            final Object[] key = keyGenerator.generateKey(hspChangeEvent);
            if (key == null) {
                cache.invalidateEntireCache();
                return;
            }
            final HspUpdateableCache subCache = cache.getSubCache(key);
            // An absent or unloaded sub-cache holds nothing to patch, so the event is dropped.
            if (subCache == null || subCache.isLoaded() == false) {
                return;
            }
            handleSubCacheEvent(subCache, hspChangeEvent);
        }
    }

    protected abstract void handleSubCacheEvent(HspUpdateableCache subCache, HspChangeEvent hspChangeEvent);

    public interface MPCKeyGenerator {

        /**
         * Generates the key to retrieve the sub-cache of a <code>HspUpdateableCache</code> based on the change event supplied.
         * If it fails to generate a key, returning <code>null</code> results in the entire cache being invalidated
         * @param hspChangeEvent The change event
         * @return The generated key
         */
        Object[] generateKey(HspChangeEvent hspChangeEvent);
    }

}
