package com.brinera.planning.sql;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A cache loader that interns all objects loaded by the wrapped underlying
 * cache loader, so that equal objects share a single instance.
 */
public class HspInternCacheLoader<T> extends MultiPartCacheLoader<T> {
    /**
     * Maps each object to the first equal instance seen. Clones made by cloneWithParams share this
     * map, and entries are never removed.
     */
    private final Map<T, T> objectMap;
    
    /**
     * The underlying cache loader that we intern objects for.
     */
    protected final CacheLoader<T> cacheLoader;
        
    /**
     * Creates an intern cache wrapper around the given {@link CacheLoader}.
     * Calls {@link HspInternCacheLoader#HspInternCacheLoader(CacheLoader, Map)}
     * with an initially empty {@link HashMap}.
     */
    public HspInternCacheLoader(CacheLoader<T> cacheLoader) {
        this(cacheLoader, new HashMap<T, T>());
    }

    /**
     * Creates a new intern cache wrapper around the given {@link CacheLoader}.
     * The {@link Map} is supplied to this constructor so that when this
     * constructor is called by the cloning method, the same
     * {@link Map} data structure can be reused to guarantee object uniqueness
     * even between multiple underlying {@link MultiPartCacheLoader} objects.
     */
    private HspInternCacheLoader(CacheLoader<T> cacheLoader,
                                 Map<T, T> objectMap) {
        super(cacheLoader.getCachedClass());
        this.cacheLoader = cacheLoader;
        this.objectMap = objectMap;
    }
    
    public Vector<T> loadObjects() throws Exception {
        Vector<T> objects = cacheLoader.loadObjects();
        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                // Replaces each element in place, in the same vector the wrapped loader returned.
                objects.set(i, intern(objects.get(i)));
            }
        }
        return objects;
    }
    
    public T loadObject(Object indexKey) throws Exception {
        // A null from the wrapped loader is returned as null.
        return intern(cacheLoader.loadObject(indexKey));
    }
    
    public Vector<T> loadKeys() throws Exception {
        // Keys are passed through and not interned.
        return cacheLoader.loadKeys();
    }
    
    public boolean isStale(T cachedObject) throws Exception {
        return cacheLoader.isStale(cachedObject);
    }
    
    /**
     * Interns the specified object, returning an interned instance of the
     * object.
     */
    protected T intern(T object) {
        // Null is never stored in the map.
        if (object == null) {
            return object;
        }
        // Relies on T's equals and hashCode: the first equal object loaded becomes the shared
        // instance, and later equal ones are dropped.
        T existingObject = objectMap.get(object);
        if (existingObject == null) {
            objectMap.put(object, object);
        } else {
            object = existingObject;
        }
        return object;
    }
    
    /**
     * Creates a copy of this cache loader, passing the same parameters to the
     * underlying {@link MultiPartCacheLoader}'s clone method. This can only
     * be called if the underlying cache loader is itself a
     * {@link MultiPartCacheLoader}.
     */
    public MultiPartCacheLoader<T> cloneWithParams(Object[] params) {
        // if the underlying cache loader is a multi-part cache loader, then
        // it can be cloned with the given parameters
        if (cacheLoader instanceof MultiPartCacheLoader<?>) {
            // Passing objectMap on keeps instances unique across every clone of this loader.
            return new HspInternCacheLoader<T>(
                ((MultiPartCacheLoader<T>)cacheLoader).cloneWithParams(params),
                objectMap);
        } else {
            // otherwise, cloning is not supported
            throw new UnsupportedOperationException();
        }
    }    
}
