/*
 * Keeps an HspUpdateableCache in step with change events. Events whose source class is one of the
 * configured classes, or is HspEntireApplication, are applied to the cache as an add, delete,
 * update or full invalidation. Events are ignored until the cache is loaded.
 */
package com.brinera.planning.event;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.HspUpdateableCache;

public class HspUCChangeEventHandler implements HspChangeEventListener {
    
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);
    
    Class[] classes;
    HspUpdateableCache cache;
    public HspUCChangeEventHandler(HspUpdateableCache cache) {
        // A null cache still reaches the three-argument constructor, whose check throws
        // IllegalArgumentException.
        this(cache, (cache == null ? null : cache.getCachedClass()));
    }
    public HspUCChangeEventHandler(HspUpdateableCache cache, Class c) {
        this(cache, new Class[] {c });
    }
    public HspUCChangeEventHandler(HspUpdateableCache cache, Class[] classes) {
        super();
        if (cache == null) {
            throw new IllegalArgumentException("Cache cannot be null");
        }
        if (classes == null) {
            throw new IllegalArgumentException("Classes cannot be null");
        }
        this.cache = cache;
        this.classes = classes;
    }
    public void changeEventOccured(HspChangeEvent hspChangeEvent) {
        if (!cache.isLoaded()) {
            return;
        }
        CachedObject object = hspChangeEvent.getSourceObject();
        Class c = hspChangeEvent.getSourceAsClass();
        if (c == null) {
            return;
        }
        boolean matchFound = false;
        // HspEntireApplication events match every handler regardless of the configured classes.
        if (! c.equals( HspEntireApplication.class ) ){
	        for (int i=0; i<classes.length; i++) {
	            if (c.equals(classes[i])) {
	                matchFound = true;
	                break;
	            }
	        }
        } else {
            matchFound = true;
        }
        if (matchFound) {
            if (object != null) {
                // The object's runtime class must equal the cached class exactly; subclasses and
                // other types are ignored.
                if( object.getClass().equals( cache.getCachedClass() )  == false )
                    return;
                try {
                    if (hspChangeEvent.wasCreated()) {
                        cache.add(object);
                    } else if (hspChangeEvent.wasDeleted()) {
                        cache.delete(object);
                    } else if (hspChangeEvent.wasBulkModified()) {
                        cache.invalidateCache();
                    } else {
                        cache.update(object);
                    }
                } catch (Exception e) {
                    logger.info("HSP-18758", e,new Object[] {}); 
                    cache.invalidateCache();
                }
            } else {
                // A matching event with no source object invalidates the whole cache.
                cache.invalidateCache();
            }
        }
    }
}
