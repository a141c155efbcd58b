package com.brinera.planning.sql;

import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>This class creates and manages {@link HspUpdateableCache} objects, organizing them into
 * sub-caches based on sql parameters.</p>
 * <p>A 'root' object may be stored here; each newly created sub-cache receives a copy of it.</p>
 */
public class MultiPartCache<T extends CachedObject> {

    /**
     * Both constants are -1, so the default life is the infinite one; the value is only passed on
     * to each HspUpdateableCache.
     */
    public static final long INFINITE_CACHE_LIFE = -1;

    public static final long DEFAULT_CACHE_LIFE = -1;

    public MultiPartCache(Class<T> cachedClass, String sqlKey, HspSQL hspSQL, HspSecDB hspSecDB) {
        this(cachedClass, sqlKey, hspSQL, hspSecDB,
                DEFAULT_CACHE_LIFE);
    }

    /**
     * <p>Create a cache around the provided sql and class.</p>
     *
     * @param cachedClass
     * @param sqlKey
     * @param hspSQL
     * @param hspSecDB
     * @param cacheLife   The life of each sub-cache.
     */
    public MultiPartCache(Class<T> cachedClass, String sqlKey, HspSQL hspSQL, HspSecDB hspSecDB, long cacheLife) {
        // Builds a JDBCCacheLoader without params; each sub-cache gets a clone of it carrying its
        // own params.
        this(new JDBCCacheLoader<T>(cachedClass, sqlKey, hspSQL), hspSecDB, cacheLife);
    }

    public MultiPartCache(MultiPartCacheLoader<T> cacheLoader, HspSecDB hspSecDB) {
        this(cacheLoader, hspSecDB, DEFAULT_CACHE_LIFE);
    }

    /**
     * <p>Create a cache around the provided cacheloader.</p>
     *
     * @param cacheLoader
     * @param hspSecDB
     * @param cacheLife   The life of each sub-cache.
     */
    public MultiPartCache(MultiPartCacheLoader<T> cacheLoader, HspSecDB hspSecDB, long cacheLife) {
        this(cacheLoader, hspSecDB, cacheLife, null);
    }

    public MultiPartCache(MultiPartCacheLoader<T> cacheLoader, HspSecDB hspSecDB,
                          long cacheLife, CachedObjectKeyDef[] keyDefs)
    {
        this.cacheLoader = cacheLoader;
        this.hspSecDB = hspSecDB;
        this.cacheLife = cacheLife;
        // keyDefs may be null and is passed unchanged to every sub-cache.
        this.keyDefs = keyDefs;
    }

    public CacheLoader<T> getCacheLoader()
    {
        return cacheLoader;
    }

    public Class<T> getCachedClass() {
        return getCacheLoader().getCachedClass();
    }

    /**
     * <p>Get all of the objects of the sub-cache for the given params, without filtering.
     * Objects will not be put into a particular order.</p>
     *
     * @param params Properties whose values are inserted into the SQL queries.
     * @return A <code>Vector</code> of objects of T that match params.
     */
    public synchronized Vector<T> getUnfilteredCache(Object[] params)
    {
        // Creates and stores the sub-cache on first use, so a read with new params adds an entry.
        HspUpdateableCache<T> cache = getSubCache(params);
        return cache.getUnfilteredCache();
    }

    /**
     * <p>Get the objects of the sub-cache for the given params, filtered for the given user.
     * Objects will not be put into a particular order.</p>
     * <p>If hasAccess() returns false, then an empty <code>Vector</code> will be returned.
     * The <code>Vector</code> may also be empty if no objects match.</p>
     *
     * @param params Properties whose values are inserted into the SQL queries.
     * @return A <code>Vector</code> of objects of T that match, or an empty list if none match
     *         or we do not have access.
     * @see com.brinera.planning.sql.HspUpdateableCache#getFilteredCache(int, int)
     */
    public synchronized Vector<T> getFilteredCache(Object[] params, int userId, int flags) {
        if (hasAccess(params)) {
            HspUpdateableCache<T> cache = getSubCache(params);
            return cache.getFilteredCache(userId, flags);
        } else {
            return new Vector<T>();
        }
    }


    /**
     * <p>Get the objects of the sub-cache for the given params, filtered by desiredVal and for
     * the given user. Objects will not be put into a particular order.</p>
     * <p>If hasAccess() returns false, then an empty <code>Vector</code> will be returned.
     * The <code>Vector</code> may also be empty if no objects match.</p>
     *
     * @param params      Properties whose values are inserted into the SQL queries.
     * @param desiredVal  The value to filter on.
     * @param shouldMatch Whether the objects should match desiredVal.
     * @param userId      The user whose security permissions will be used to filter results.
     * @param flags
     * @return A <code>Vector</code> of objects of T that meet the criteria above, or an empty list if none
     *         match or we do not have access.
     * @see com.brinera.planning.sql.HspUpdateableCache#getFilteredCache(int, boolean, int, int)
     */
    public synchronized Vector<T> getFilteredCache(Object[] params, int desiredVal,
                                                   boolean shouldMatch, int userId, int flags)
    {
        if (hasAccess(params))
        {
            HspUpdateableCache<T> cache = getSubCache(params);
            return cache.getFilteredCache(desiredVal, shouldMatch, userId, flags);
        }
        else
        {
            return new Vector<T>();
        }

    }

    /**
     * <p>Get the objects of the sub-cache for the given params, filtered by desiredVal without
     * security filtering. Objects will not be put into a particular order.</p>
     * <p>If hasAccess() returns false, then an empty <code>Vector</code> will be returned.
     * The <code>Vector</code> may also be empty if no objects match.</p>
     *
     * @param params      Properties whose values are inserted into the SQL queries.
     * @param desiredVal  The value to filter on.
     * @param shouldMatch Whether the objects should match desiredVal.
     * @return A <code>Vector</code> of objects of T that meet the criteria above, or an empty list if none
     *         match or we do not have access.
     * @see com.brinera.planning.sql.HspUpdateableCache#getFilteredCache(int, boolean)
     */
    public synchronized Vector<T> getFilteredCacheNoSecurity(Object[] params, int desiredVal,
                                                             boolean shouldMatch)
    {
        if (hasAccess(params))
        {
            HspUpdateableCache<T> cache = getSubCache(params);
            return cache.getFilteredCache(desiredVal, shouldMatch);
        }
        else
        {
            return new Vector<T>();
        }

    }

    /**
     * <p>Returns true if we have access to this object, given the params.</p>
     * <p>This method always returns true.</p>
     *
     * @param params
     * @return true if we have access to those items.
     */
    private synchronized boolean hasAccess(Object[] params) {
        return true;
    }

    /**
     * <p>Invalidate all active subcaches, so that they have to be reloaded.</p>
     */
    public synchronized void invalidateEntireCache() {
        if (subCaches == null)
            return;

        Enumeration<HspUpdateableCache<T>> list = subCaches.elements();

        while (list.hasMoreElements()) {
            HspUpdateableCache<T> subCache = list.nextElement();

            if (subCache != null)
                subCache.invalidateCache();
        }
    }

    /**
     * Invalidate a specific subcache, given the params.
     *
     * @param params Parameters to be inserted into the SQL query.
     */
    public synchronized void invalidateCache(Object[] params) {
        HspUpdateableCache<T> cache = getSubCache(params);
        cache.invalidateCache();
    }

    /**
     * <p>Invalidate the unused part of each subcache.</p>
     */
    public synchronized void invalidateUnusedCache() {
        Enumeration<HspUpdateableCache<T>> elements = subCaches.elements();

        while (elements.hasMoreElements()) {
            HspUpdateableCache<T> cache = elements.nextElement();

            if (cache != null)
                cache.invalidateUnusedCache();
        }
    }

    /**
     * <p>Load in a subcache, given the params.</p>
     * <p>If this subcache does not exist yet, this method will create it.</p>
     *
     * @param params
     */
    public synchronized void loadCache(Object[] params) {
        HspUpdateableCache<T> cache = getSubCache(params);
        cache.loadCache();
    }

    /**
     * <p>Sets the default value for reorderBasedOnTree for newly created subcaches and sets
     * reorderBasedOnTree for all active subCaches.</p>
     */
    public synchronized void setReorderBasedOnTree(boolean reorderBasedOnTree) {
        Enumeration<HspUpdateableCache<T>> elements = subCaches.elements();
        // Kept so that sub-caches created later start with the same value as the existing ones.
        this.reorderBasedOnTree = reorderBasedOnTree;

        while (elements.hasMoreElements()) {
            HspUpdateableCache<T> cache = elements.nextElement();

            if (cache != null)
                cache.setReorderBasedOnTree(reorderBasedOnTree);
        }
    }

    /**
     * Set the top node given to each newly created subcache. A copy of the object is stored.
     *
     * @param o
     */
    public synchronized void setRoot(T o) {
        // A clone is kept, so later changes to o do not reach the root handed to sub-caches; o
        // must not be null.
        root = (T) o.cloneForUpdate();
    }

    /**
     * <p>Set the index in 'params' which identifies the root object. The parameter is used as
     * the object's id when it is an integer, and as its name when the object is an HspObject.</p>
     *
     * @param keyNum
     */
    public synchronized void setRootAsKey(int keyNum) {
        // A negative value, the default, or one at or beyond params.length means no root is built
        // from params.
        this.rootAsKey = keyNum;
    }

    public synchronized T getObject(Object[] params, int objectId) {
        HspUpdateableCache<T> cache = getSubCache(params);
        if (cache == null)
            return null;

        return cache.getObject(objectId);
    }

    public synchronized T getObject(Object[] params, String objectName) {
        HspUpdateableCache<T> cache = getSubCache(params);
        if (cache == null)
            return null;

        return cache.getObject(objectName);
    }

    public synchronized Vector<T> getChildrenOfRoot(Object[] params) {
        HspUpdateableCache<T> cache = getSubCache(params);
        if (cache == null)
            return null;

        return cache.getChildrenOfRoot();
    }

    public synchronized Vector<T> getChildren(Object[] params, int parentId) {
        HspUpdateableCache<T> cache = getSubCache(params);
        if (cache == null)
            return null;

        return cache.getChildren(parentId);
    }

    public synchronized Vector<HspUpdateableCache<T>> getSubCaches() {
        Enumeration<HspUpdateableCache<T>> e = subCaches.elements();
        Vector<HspUpdateableCache<T>> v = new Vector<HspUpdateableCache<T>>();

        while (e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }

        return v;
    }

    /**
     * <p>Get a subcache, given the params.</p>
     * <p>If no such subcache exists, then create it.</p>
     *
     * @param params
     * @return the subcache.
     */
    public synchronized HspUpdateableCache<T> getSubCache(Object[] params) {
        // Lookup is by the string form of params, so arrays whose elements print alike share one
        // sub-cache.
        Object key = generateKey(params);

        HspUpdateableCache<T> cache = subCaches.get(key);

        if (cache == null) {
            // The loader clone receives the same params the key was built from, so key and loaded
            // data stay in step.
            cache = new HspUpdateableCache<T>(
                    cacheLoader.cloneWithParams(params), hspSecDB, cacheLife, keyDefs);

            // Set default values in subcache.
            cache.setReorderBasedOnTree(reorderBasedOnTree);
            // Must run before the root check so root reflects these params; when rootAsKey does
            // not apply, the root from an earlier setRoot or load is reused.
            loadRoot(params);

            if (root != null) {
                // Each sub-cache gets its own copy, so changes in one reach neither the others nor
                // the stored root.
                cache.setRoot((T) root.cloneForUpdate());
            }

            subCaches.put(key, cache);
        }

        return cache;
    }

    /**
     * <p>Remove a subcache for the given params.</p>
     *
     * @param params
     * @return The removed cache (or null if not found).
     */
    public HspUpdateableCache<T> removeSubCache(Object[] params) {
        Object key = generateKey(params);
        return subCaches.remove(key);
    }

    /**
     * <p>Load the root object from params.</p>
     *
     * @param params
     */
    private synchronized void loadRoot(Object[] params)
    {
        // Example: rootAsKey 1 and params {"Plan1", "42"} give a root with id 42 and, for an
        // HspObject, the name "42".
        if (rootAsKey >= 0 && params != null && rootAsKey < params.length)
        {
            String name = String.valueOf(params[rootAsKey]);
            // Use the name as the id when it is an integer.
            int id = -1;

            try
            {
                // A non-integer value, or a null element rendered as "null", leaves id at -1.
                id = Integer.parseInt(name);
            }
            catch (Exception e)
            {
                id = -1;
            }

            try
            {
                // Needs a public no-arg constructor in the cached class; on any failure the error
                // is printed and the previous root stays.
                T o = getCachedClass().newInstance();
                o.setIdForCache(id);

                if (o instanceof HspObject)
                {
                    ((HspObject) o).setObjectName(name);
                }

                setRoot(o);
            }
            catch (Exception e)
            {
                System.err.print("Unable to create root object for cache: ");
                e.printStackTrace();
            }
        }

    }

    /**
     * Generate a hash key based on an array of parameters.
     */
    protected static Object generateKey(Object[] params) {
        // A null array and an empty array yield the same key, and so the same sub-cache.
        if (params == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            // Each element goes through String.valueOf, so a null element appears as "null".
            sb.append(params[i]);
            if (i < params.length - 1) {
                // Elements are joined by a newline, e.g. {3, "abc"} gives "3\nabc"; this keeps
                // {"ab", "c"} apart from {"a", "bc"} unless the values themselves hold newlines.
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    private boolean reorderBasedOnTree = false;
    private long cacheLife = INFINITE_CACHE_LIFE;

    private T root = null;

    /**
     * -1 means no parameter identifies the root.
     */
    private int rootAsKey = -1;

    // This table relates the String representation of params to an HspUpdateableCache
    // that uses the given params.
    private Hashtable<Object, HspUpdateableCache<T>> subCaches = new Hashtable<Object, HspUpdateableCache<T>>();

    private HspSecDB hspSecDB = null;

    private MultiPartCacheLoader<T> cacheLoader;
    private CachedObjectKeyDef[] keyDefs;

}
