/*
 * Keeps an already loaded in-memory cache in step with single-object changes, so it does not have
 * to be reloaded after each write. An update removes the cached instance found by primary key and
 * then adds a clone of the new object. An add puts that clone into the list, the indexes and its
 * parent's child list, and a delete undoes those links. Every mutator synchronizes on the cache
 * instance. When a change does not match the cached state, the mutator invalidates the whole cache
 * before throwing, so the next use reloads it. Until the cache is loaded, the mutators ignore
 * changes.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

import java.util.Comparator;

public class HspUpdateableCache<T extends CachedObject> extends GenericCache<T> {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

    public HspUpdateableCache(Class<T> cachedClass, String sqlKey, HspSQL hspSQL, HspSecDB hspSecDB) {
        super(cachedClass, sqlKey, null, hspSQL, hspSecDB, -1);
    }

    public HspUpdateableCache(Class<T> cachedClass, String sqlKey, HspSQL hspSQL, HspSecDB hspSecDB, long cacheLife) {
        super(cachedClass, sqlKey, null, hspSQL, hspSecDB, cacheLife);
    }

    public HspUpdateableCache(Class<T> cachedClass, String sqlKey, String[] params, HspSQL hspSQL, HspSecDB hspSecDB) {
        super(cachedClass, sqlKey, params, hspSQL, hspSecDB, -1);
    }

    public HspUpdateableCache(Class<T> cachedClass, String sqlKey, String[] params, HspSQL hspSQL, HspSecDB hspSecDB, long cacheLife) {
        super(cachedClass, sqlKey, params, hspSQL, hspSecDB, cacheLife);
    }

    public HspUpdateableCache(CacheLoader<T> cacheLoader, HspSecDB hspSecDB) {
        super(cacheLoader, hspSecDB);
    }

    public HspUpdateableCache(CacheLoader<T> cacheLoader, HspSecDB hspSecDB, long cacheLife) {
        super(cacheLoader, hspSecDB, cacheLife);
    }

    public HspUpdateableCache(CacheLoader<T> cacheLoader, HspSecDB hspSecDB, CachedObjectKeyDef[] keys) {
        super(cacheLoader, hspSecDB, keys);
    }

    public HspUpdateableCache(CacheLoader<T> cacheLoader, HspSecDB hspSecDB, long cacheLife, CachedObjectKeyDef[] keys) {
        super(cacheLoader, hspSecDB, cacheLife, keys);
    }

    /**
     * Loaded means the inherited cache list exists. Invalidation makes this false again, and after
     * that update, add and delete ignore changes until the next load.
     */
    public synchronized boolean isLoaded() {
        return cache != null;
    }
    
    /**
     * Replaces the cached object that has the same primary key and returns the stored clone, not
     * the argument, so callers must use the return value to reach the cached instance.
     */
    public synchronized T update(T object) {
    	if(logger.isLogFinestEnabled()) logger.entering();
        if(!isLoaded())
            return object;
        if(object == null) {
            invalidateCache();
            throw new IllegalArgumentException("Object may not be null.  Invalidating cache.");
        }
        //delete old object:
        CachedObjectKeyDef pk = getPrimaryKey();
        // The key is built from the incoming object, so an object whose key is not cached counts
        // as a mismatch and drops the cache.
        T old = getObject(pk, pk.createKey(object));
        if(old == null) {
            invalidateCache();
            throw new IllegalArgumentException("Unknow object: " + object + ", invalidating cache.");
        }
        // Removing first frees the key, so the following add inserts instead of turning back into
        // an update. The old instance is also detached from its parent here; its children are
        // copied onto the new clone below because add strips them.
        delete(old, true);
        //add new object:
        object = add(object, true, true);
        //handle the children lists:
        if(object instanceof ReadOnlyCachedObject)
            ((ReadOnlyCachedObject)object).setChildren(old.getChildren());
        // When the updated object is the root, the cache is dropped instead of patched.
        if(root != null && HspUtils.equals(pk.createKey(object), pk.createKey(root))) {
            logger.fine("Update of the root detected, invalidating the cache");
            //invalidating makes isLoaded() return false, so the cache is refetched on next use
            invalidateCache();
        } else {
        	resetPositionInTreeMap();
        	if(logger.isLogFinestEnabled()) logger.exiting();
        }
        return object;
    }
    
    public synchronized T add(T object) {
    	return add(object, true, false);
    }
    
    /**
     * With addToCache false, the duplicate check and list insert are skipped, but the object is
     * still indexed and linked to its parent. insideUpdate only silences the unexpected-children
     * warning, because update restores the children itself.
     */
    protected synchronized T add(T object, boolean addToCache, boolean insideUpdate) {
    	if(logger.isLogFinestEnabled()) logger.entering();
        if(!isLoaded())
            return object;
        if(object == null) {
            invalidateCache();
            throw new IllegalArgumentException("Object may not be null");
        }
        //we clone the object when adding it internally and also make sure that
        //the clonedFrom field is emptied before the object is installed in the cache.
        object = (T)object.cloneForUpdate();
        object.clearClonedFrom();
        if(!insideUpdate && logger.isLogFineEnabled() && object.getChildren() != null && object.getChildren().size()>0)
            logger.fine("Warning: unexpected children found in add event for : {0} --> {1}", object, object.getChildren());
        // Children are cleared on every add, so an added object never brings its own subtree into
        // the tree.
        if(object instanceof ReadOnlyCachedObject)
            ((ReadOnlyCachedObject)object).setChildren(null);
        CachedObjectKeyDef pk = getPrimaryKey();
        if(addToCache) {
            T oldObject = getObject(pk, pk.createKey(object));
            // A duplicate key turns the add into an update. That update deletes the cached copy
            // first, so its nested add finds no duplicate and does not loop back here.
            if(oldObject != null) {
                logger.finer("Add of a CacheEntry that already exists detected. Performing update instead: {0} , {1}", object, object.getClass());
                object = update(object);
                return object;
            }
            // With no comparator the object is appended; otherwise HspUtils.addObjectToSortedList
            // places it using the key's comparator.
            Comparator comparator = pk.getComparator();
            if(comparator == null)
                cache.addElement(object);
            else
                HspUtils.addObjectToSortedList(cache, object, comparator);
        }
        addObjectToIndexes(object);
        //lookup the new parent:
        CachedObject newParent = getObject(object.getParentId());
        // A missing parent is allowed only while the cache has no root. Once a root exists, every
        // object must hang under a cached parent, so a missing one invalidates the cache.
        if(newParent == null) {
            if(root != null) {
                invalidateCache();
                throw new RuntimeException("Invalid New Parent Id: " + object.getParentId());
            }
            object.setParent(null);
        } else {
            newParent.addChild(object);
            object.setParent(newParent);
        }
        // The object is frozen last, after its children, indexes and parent link have been set on
        // the clone.
        if(object instanceof ReadOnlyCachedObject)
            ((ReadOnlyCachedObject)object).makeReadOnly();
        resetPositionInTreeMap();
        if(logger.isLogFinestEnabled()) logger.exiting();
        return object;
    }
    
    public synchronized void delete(T object) {
    	delete(object, true);
    }
    
    /**
     * Unlike update and add, a null object is ignored here rather than rejected. With
     * removeFromCache false, the entry stays in the list but still leaves the indexes and its
     * parent.
     */
    protected synchronized void delete(T object, boolean removeFromCache) {
    	if(logger.isLogFinestEnabled()) logger.entering();
        if(!isLoaded() || object == null)
            return;
        //delete old object:
        CachedObjectKeyDef pk = getPrimaryKey();
        T old = getObject(pk, pk.createKey(object));
        if(old == null) {
            invalidateCache();
            throw new IllegalArgumentException("Unknow object: " + object + ", invalidating cache.");
        }
        // The stored instance found by key is removed, not the argument, so a caller may pass any
        // copy that carries the same key.
        if(removeFromCache && !cache.removeElement(old)) {
            invalidateCache();
            throw new RuntimeException("Unable to find object " + object + " in cache, invalidating cache.");
        }
        removeObjectFromIndexes(old);
        // The parent link is undone only when a root exists and is a ReadOnlyCachedObject;
        // otherwise child lists are left as they are.
        if(root != null) {
            //lookup the old parent and detach the object from it
            if(root instanceof ReadOnlyCachedObject) {
                ReadOnlyCachedObject oldParent = (ReadOnlyCachedObject)getObject(old.getParentId());
                if(oldParent == null) {
                    invalidateCache();
                    throw new RuntimeException("Invalid Old Parent Id: " + old.getParentId() + ", invalidating cache.");
                }
                oldParent.removeChild(old);
            }
        }
        resetPositionInTreeMap();
        if(logger.isLogFinestEnabled()) logger.exiting();
    }
    
    @Override
    public synchronized void invalidateCache() {
    	super.invalidateCache();
    }
}
