package com.brinera.planning.sql;

import com.brinera.planning.Filter;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/*******************************************************************
This is the main cache class. It loads its objects through a cache loader (by default from the database). It supports indexing on any keys you desire, and allows filtering by a significant value and by user access.
	Objects within this cache can be retrieved by id:
	cache.getObject(int id);
	or using another key (an index is built for each key passed in at construction):
	cache.getObject(CachedObjectKeyDef key, Object keyVal);
	For non unique keys, all matching objects can be retrieved with getObjects or getFilteredObjects.
	The children of a given parent (when a root object has been set):
	cache.getChildren(int parentId);
	The entire cache can be retrieved (or a list filtered by significant value or by user access):
	cache.getUnfilteredCache() or cache.getFilteredCache(....);
	CAUTION! - Apart from getUnfilteredCache, this cache does not make a copy before returning values; therefore, any changes made to the returned elements will affect the objects in the cache.
*******************************************************************/
public class GenericCache<T extends CachedObject> {



/**
 * All loads and invalidations in this class log through this logger, including the stack trace
 * that marks an invalidation of a loaded HspPlanningUnit cache.
 */
static private final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

/**
 * Any negative life turns off invalidateUnusedCache; only the value is compared, so -1 is one of
 * many values meaning infinite.
 */
public static final long INFINITE_CACHE_LIFE = -1L;
public static final long DEFAULT_CACHE_LIFE = INFINITE_CACHE_LIFE;

//Parameters
protected final CacheLoader<T> cacheLoader;
/**
 * Compared with the idle time in invalidateUnusedCache, which is only checked when that method is
 * called; nothing expires on its own between calls.
 */
protected long cacheLife = DEFAULT_CACHE_LIFE;	//(in ms)  a negative value means don't invalidate cache
protected CachedObjectKeyDef keys[];
//how long ago was the cache last used.
protected long lastUse = 0;
//has the cache been viewed since last use?
protected boolean wasUsed = false;

//should we reorder based on tree traversal?
protected boolean reorderBasedOnTree = false;

//The cache for this table
protected T root;
/**
 * Kept apart from root: each load builds root from a fresh clone of this object, so children
 * linked by one load are not carried into the next.
 */
protected T originalRoot;
/**
 * Null means not loaded; every reader goes through getCache, which reloads on null.
 */
protected Vector<T> cache = null;

//to find objects quickly by id
protected static final int INITIAL_CACHE_SIZE = 100;	//can't be zero
/**
 * Also stored in indexMap under the id key, so index updates through indexMap reach this map too.
 */
protected Map<Integer, T> indexById = null;
//Keys to find an index by:
protected Map<CachedObjectKeyDef, Map> indexMap = new HashMap<CachedObjectKeyDef, Map>();

//For getting the access fields of an object
protected HspSecDB hspSecDB = null;


/**
 * Null means the positions must be rebuilt; invalidateCache resets it, while adding or removing
 * objects through the index methods does not.
 */
protected Map<Object, Integer> positionInTreeMap = null;
/**
 * Replaced by the first CachedObjectDefaultKeyDef passed to the constructor; getObject(String)
 * uses it to turn a string into a key value.
 */
protected CachedObjectDefaultKeyDef defaultStringKeyDef = CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY;

/*******************************************************************
Create a cache from the class, the sql key (that points to the sql creating the objects) and the hspSQL object (that will be used by the loader to load the cache). The cache never expires.
*******************************************************************/
public GenericCache(Class<T> cachedClass, 	//the class to instantiate
String sqlKey, 				 			//id of the sql to use to create each object
HspSQL hspSQL,							//the sql object to use to access the cache
HspSecDB hspSecDB)							//the secDB object that's needed to filter data
{
	this(cachedClass, sqlKey, hspSQL, hspSecDB, DEFAULT_CACHE_LIFE);
}

public GenericCache(Class<T> cachedClass, 	//the class to instantiate
String sqlKey, 				 			//id of the sql to use to create each object
HspSQL hspSQL,							//the sql object to use to access the cache
HspSecDB hspSecDB,						//the secDB object that's needed to filter data
long cacheLife)							//how many ms to keep the cache before invalidating it. set to a negative value to not invalidate cache
{
	this(cachedClass, sqlKey, null, hspSQL, hspSecDB, cacheLife);
}

/*******************************************************************
Create a cache from the class, the sql key (that points to the sql creating the objects) and the hspSQL object (that will be used by the loader to load the cache). The given parameters are passed to the sql when retrieving the objects. The cache never expires.
*******************************************************************/
public GenericCache(Class<T> c, 	//the class to instantiate
String sqlKey,                      //id of the sql to use to create each object
String params[],					//optional table parameters
HspSQL hspSQL,      				//the sql object to use to access the cache
HspSecDB hspSecDB)	   					//the secDB object that's needed to filter data
{
	this(c, sqlKey, params, hspSQL, hspSecDB, DEFAULT_CACHE_LIFE);
}

/*******************************************************************
Create a cache from the class, the sql key (that points to the sql creating the objects) and the hspSQL object (that will be used by the loader to load the cache). The cache life will be set to the passed in cache life. The given parameters are passed to the sql when retrieving the objects.
*******************************************************************/
public GenericCache(Class<T> c,     //the class to instantiate
String sqlKey,                      //id of the sql to use to create each object
String params[],					//optional table parameters
HspSQL hspSQL,      				//the sql object to use to access the cache
HspSecDB hspSecDB,	   					//the secDB object that's needed to filter data
long cacheLife)						//how many ms to keep the cache before invalidating it. set to a negative value to not invalidate cache
{
	this(new JDBCCacheLoader<T>(c,sqlKey, params, hspSQL), hspSecDB, cacheLife);
}

public GenericCache(CacheLoader<T> cacheLoader, HspSecDB hspSecDB) {
	this(cacheLoader, hspSecDB, DEFAULT_CACHE_LIFE);
}

public GenericCache(CacheLoader<T> cacheLoader,	//the loader used to load the objects
HspSecDB hspSecDB,	   					//the secDB object that's needed to filter data
long cacheLife)						//how many ms to keep the cache before invalidating it. set to a negative value to not invalidate cache
{
	this(cacheLoader, hspSecDB,cacheLife, createDefaultKeys(cacheLoader));

}

private static CachedObjectKeyDef[] createDefaultKeys(CacheLoader cacheLoader) {
	// The id key comes first, so getPrimaryKey returns it when it is unique. The position
	// comparator is set on the shared CACHED_OBJECT_ID_KEY instance, so every holder of that
	// instance sees it. It is only installed when HspObject can be assigned to the cached class.
	CachedObjectKeyDef[] keys = new CachedObjectKeyDef[] {CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY};

	// If we're caching HspObjects, then sort based on their position
	if (cacheLoader.getCachedClass().isAssignableFrom(HspObject.class)) {
		((CachedObjectIdKeyDef) keys[0]).setComparator(new HspObjectPositionComparator());
	}
	return keys;

}

public GenericCache(CacheLoader<T> cacheLoader,//the loader used to load the objects
HspSecDB hspSecDB,	   					//the secDB object that's needed to filter data
CachedObjectKeyDef[] keys)
{
	this(cacheLoader, hspSecDB, DEFAULT_CACHE_LIFE, keys);
}


public GenericCache(CacheLoader<T> cacheLoader,//the loader used to load the objects
HspSecDB hspSecDB,	   					//the secDB object that's needed to filter data
long cacheLife,						//how many ms to keep the cache before invalidating it. set to a negative value to not invalidate cache
CachedObjectKeyDef[] keys)
{
	this.cacheLoader = cacheLoader;
	this.hspSecDB = hspSecDB;
	this.cacheLife = cacheLife;

	// The array is copied, so later writes to the caller's array do not change the keys. A null
	// array gives no extra indexes, but the id index is still built on load.
	if (keys != null) {
		this.keys = new CachedObjectKeyDef[keys.length];
		System.arraycopy(keys, 0, this.keys, 0, keys.length);
		for(CachedObjectKeyDef keyDef: keys) {
			if (keyDef != null && keyDef instanceof CachedObjectDefaultKeyDef) {
				defaultStringKeyDef = (CachedObjectDefaultKeyDef) keyDef;
				break;
			}
		}
	}
	else {
		this.keys = new CachedObjectKeyDef[0];
	}
}

public Class<T> getCachedClass() {
	return cacheLoader.getCachedClass();
}

/*******************************************************************
return a copy of the cache, without any filtering. Reloads the cache if it's currently invalid. Returns null if the copy could not be made.
*******************************************************************/
public synchronized Vector<T> getUnfilteredCache() {
	// Vector.clone is shallow: the copy can be reordered or shrunk freely, but its elements are
	// the cached objects themselves. Any load failure also ends here as null.
	Vector<T> cacheCopy;
	try {
		Vector<T> curCache = getCache();
		cacheCopy = (Vector<T>) curCache.clone();
	}
	catch(Exception e) {
		e.printStackTrace();
		cacheCopy = null;
	}

	return cacheCopy;
}

/*******************************************************************
return the entire cache as a list of all objects of the passed in class - reload the cache if it's currently invalid.
*******************************************************************/
protected synchronized Vector<T> getCache()
{
	// A failed load throws from here. A loader that returns null leaves cache null, so every later
	// call tries the load again.
	if (cache == null) {
		loadCache();
	}
	wasUsed = true;
	return cache;
}

public synchronized int getNumElements()
{
	getCache();
	// Null only when the loader returned null; that is reported as zero elements.
	if (this.cache == null) {
		return 0;
	}
	return cache.size();
}


/*******************************************************************
Returns the primary key: the first unique key, or the id key if there is none.
*******************************************************************/
public CachedObjectKeyDef getPrimaryKey() {
	// First unique key in construction order. Position-map keys and getObjectAtPositionInTree are
	// built on it, so reordering the keys changes what those methods look up.
	CachedObjectKeyDef pk =	CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
	if (keys != null) {
		for (CachedObjectKeyDef key : keys) {
			if (key != null && key.isUnique()) {
				pk = key;
				break;
			}
		}
	}
	return pk;
}

/*******************************************************************
Returns the index associated with a particular keyDef. This is a map of key values to objects. Can be null. Do not tamper with the resulting map.
*******************************************************************/
protected synchronized Map getIndex(CachedObjectKeyDef key) {
	Map index = null;
	if (key != null) {
		// Null when no index was built for this key, for example before a load or after
		// invalidateCache. Callers then fall back to a linear search.
		index = indexMap.get(key);
	}
	return index;
}

/*******************************************************************
return the object with the given id - reload the cache if it's currently invalid.
*******************************************************************/
public synchronized T getObject(int objectId)
{
	getCache();

	// The root is not in the cache vector, so it is only found by the fallback below.
	T co = indexById.get(objectId);

	if (co == null && root != null) {
		if (objectId == root.getIdForCache()) {
			co = root;
		}
	}

	return co;
}


/*******************************************************************
Gets the object at the given position in the cache vector.
*******************************************************************/
public synchronized T getObjectByIndex(int index) {
	getCache();
	// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
	return cache.elementAt(index);
}

/*******************************************************************
Gets an object with this name, if it exists.
*******************************************************************/
public synchronized T getObject(String key) {
	// With no default key passed at construction, the static default key def converts the string.
	return getObject(this.defaultStringKeyDef, this.defaultStringKeyDef.createKeyFormStringKey(key));
}

/*******************************************************************
Gets a vector of all objects with the given key value under the given
keyDef that the user can access. Note that if this is for a unique keyDef,
the returned vector will have zero or one elements (but will NOT be null).
*******************************************************************/
public synchronized Vector<T> getFilteredObjects(CachedObjectKeyDef keyDef, Object key, int userId, int accessFlags) {
	// getObjects returns a new vector, so filtering creates another one and never touches the
	// index containers.
	Vector<T> objects = getObjects(keyDef, key);
	if (objects != null) {
		objects = filterMetaData(objects, userId, accessFlags, hspSecDB);
	}
	return objects;
}

/*******************************************************************
Gets a vector of all objects with the given key value under the given
keyDef, filtered by the given filter. Note that if this is for a
unique keyDef, the returned vector will have zero or one elements
(but will NOT be null).
*******************************************************************/
public synchronized Vector<T> getFilteredObjects(CachedObjectKeyDef keyDef, Object key, Filter filter) {
	Vector<T> objects = getObjects(keyDef, key);
	if (objects != null) {
		// Filters the fresh result vector in place. The index containers keep all objects.
		HspUtils.filterList(objects, filter );
	}
	return objects;

}

/*******************************************************************
Gets a vector of all objects with the given key value under the given
keyDef. Note that if this is for a unique keyDef, the returned vector
will have zero or one elements (but will NOT be null)
*******************************************************************/
public synchronized Vector<T> getObjects(CachedObjectKeyDef keyDef, Object key) {
	if ( logger.isLogFinestEnabled() )
		logger.entering();

	getCache();

	// A new vector, so callers may change it without altering the index. Its elements are still
	// the live cached objects.
	Vector<T> result = new Vector<T>();
	if (keyDef != null)
	{
		if (keyDef.isUnique()) {
			// Unique keys map to a single object, so the result holds zero or one element.
			T object = getObject(keyDef, key);
			if (object != null) {
				result.add(object);
			}
		}
		else {
			Map index = getIndex(keyDef);
			if (index != null) {
				// The container is copied into result rather than returned, which keeps its sort
				// order but shields the index from caller changes.
				Collection<T> container = (Collection<T>)index.get(key);
				if (container != null) {
					result.addAll(container);
				}
			}
			//We don't have an index -- do the linear search
			else {
				logger.finer("Linear searching for objects matching key {0} [{1}]...", keyDef, key);
				this.cache = getCache();
				if(this.cache != null) {
					for(T object: this.cache) {
						// key must not be null on this path, since equals is called on it.
						if (object != null  && key.equals(keyDef.createKey(object))) {
							result.add(object);
						}
					}
				}
			}
		}
	}

	if ( logger.isLogFinestEnabled() )
		logger.exiting();

	return result;
}

/*******************************************************************
Gets the object with the given key value under the given unique
keyDef. Throws a RuntimeException for a non unique keyDef; returns
null if the keyDef or key value is null.
*******************************************************************/
public synchronized T getObject(CachedObjectKeyDef key, Object objectKey) {
	if ( logger.isLogFinestEnabled() )
		logger.entering();

	getCache();

	if(key != null && objectKey != null) {

	 	// Checked only after the null checks, so a non unique key with a null value returns null
	 	// instead of throwing.
	 	if (!key.isUnique())
			throw new RuntimeException("getObject not supported for non unique key: " + key);

		Map index = getIndex(key);
		T co=null;
		if (index != null) {
			// In a unique index, objects with a null key value were never added, so they cannot be
			// found here.
			co = (T) index.get(objectKey);
		}

		//if we didn't find an index, do linear search
		else  {
			logger.finer("Linear searching for object matching key {0} [{1}]...", key, objectKey);
			this.cache = getCache();

			if (this.cache != null) {
				for (T object: this.cache) {
					if (objectKey.equals(key.createKey(object))) {
						co = object;
						break;
					}
				}
			}
		}

		if(co == null && root != null) {
			// The root is not indexed, so a key matching it is resolved only here.
			if(HspUtils.equals(objectKey, key.createKey(root))) { //root object
				co = root;
			}
		}

		if ( logger.isLogFinestEnabled() )
			logger.exiting();
		return co;
	}

	return null;
}


/*******************************************************************
return the children of the object with the given id, or null if there is no such object.
reload the cache if it's currently invalid.
*******************************************************************/
public synchronized Vector<T> getChildren(int parentId)
{
	getCache();

	CachedObject parent = getObject(parentId);
	if (parent == null) {
		return null;
	}

	// The parent's own children vector is returned, not a copy.
	return (Vector<T>) parent.getChildren();
}

/*******************************************************************
return the children of the root object, or null if there is no root.
reload the cache if it's currently invalid.
*******************************************************************/
public synchronized Vector<T> getChildrenOfRoot()
{
	getCache();

	if (root == null) {
		return null;
	}

	return root.getChildren();
}

/*******************************************************************
return the cache, filtered based on the user's metadata
*******************************************************************/
public synchronized Vector<T> getFilteredCache(int userId, int flags)
{
	// The result is a new vector holding only elements that share at least one bit with flags.
	return filterMetaData(getCache(), userId, flags, hspSecDB);
}

/*******************************************************************
return the cache, filtered based on the passed in filter value and metadata. Reloads the cache if it's currently invalid.
*******************************************************************/
public synchronized Vector<T> getFilteredCache(int desiredFilterVal, boolean shouldMatch, int userId, int flags) {
	return filterMetaData(getCache(), desiredFilterVal, shouldMatch, userId, flags, hspSecDB);
}

public synchronized Vector<T> getFilteredCache(int desiredFilterVal, boolean shouldMatch) {
	return filterMetaData(getCache(), desiredFilterVal, shouldMatch);
}

//will reload the cache. It does not check the old value
public synchronized void loadCache()
{
	try
	{
		// The steps must run in this order. Indexes must exist before children are linked by id.
		// Linking sets root, which reordering needs. Child links and order values are written to
		// the objects before makeReadOnly is called on them.
		invalidateCache();

		// A null result leaves the cache unloaded; the later steps all return early on a null
		// cache.
		cache = cacheLoader.loadObjects();
		createIndex();
		createChildLinks();
		reorderBasedOnTree();
		setReadOnlyFlag();
	}
	catch (Exception e) {
		invalidateCache();
		e.printStackTrace();
		// State is cleared again so that a partial load is never served; the next access reloads.
		throw new RuntimeException("Error loading objects from data source: " + e, e);
	}
}

/*******************************************************************
Create an index for the given key. This is meant for private use.
*******************************************************************/
protected Map createIndexForKey(CachedObjectKeyDef key) {
	Map map = null;

	if (key != null) {
		// The id key shares indexById instead of getting a new map. The class is compared exactly,
		// so subclasses of CachedObjectIdKeyDef get a map of their own.
		if (HspUtils.equals(key.getClass(), CachedObjectIdKeyDef.class)) {
			map = indexById;
		}
		else {
			map = new HashMap();
		}
		if (map != null) {
			indexMap.put(key, map);
		}
	}
	return map;
}

/*******************************************************************
Create an index of each object in the cache, by id AND by each key
*******************************************************************/
protected synchronized void createIndex()
{
	if (cache != null) {

		// Clears maps from the previous load, including any built by createIndexForKey.
		indexMap.clear();

		//Create the map by id, require a capacity > 0
		int size = HspUtils.max(cache.size(), 1);;
		indexById = new HashMap<Integer, T>(size);
		indexMap.put(CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, indexById);

		//Initialize the entry sets for each index
		for (CachedObjectKeyDef keyDef: keys) {
			// For the id key this puts indexById again under the same key. Other keys get new
			// maps, and an equal key replaces an earlier one.
			createIndexForKey(keyDef);
		}

		//Create one array of all the index maps. Faster to iterate over.
		Set entrySet= indexMap.entrySet();
		// An array snapshot, so indexMap is not iterated once per object.
		Map.Entry<CachedObjectKeyDef, Map>[] entries = (Map.Entry<CachedObjectKeyDef, Map>[]) entrySet.toArray(new Map.Entry[0]);

		//iterate through the objects only once
		for (T curObject : cache) {
			for (Map.Entry<CachedObjectKeyDef, Map> entry : entries) {
				CachedObjectKeyDef key = entry.getKey();
				Map index = entry.getValue();
				addObjectToIndex(index, key, curObject);
			}
		}
	}
}

/*******************************************************************
Add the object to the index for the given key. The index should correspond
to the key or havoc may ensue. The function takes care of weather the key
is unique or not.
*******************************************************************/
protected synchronized void addObjectToIndex(Map index, CachedObjectKeyDef key, T object) {
	if (index != null && key != null) {
		//Get the relevant key, if it's a unique key, then use it to index the
		//object.
		if (key.isUnique()) {
			// A later object with the same key value replaces the earlier one. A null key value is
			// never indexed.
			Object objectKey = key.createKey(object);
			if (objectKey != null) {
				index.put(objectKey, object);
			}
		}
		//Otherwise, get the container related to this key from the index, and
		//add it to the index (Creating a new one if needed)
		else {
			Object objectKey = key.createKey(object);
			if (objectKey != null && object != null) {
				// Non unique keys map to a list of every object sharing the value; adding the same
				// object twice stores it twice.
				Collection<T> container = (Collection<T>)index.get(objectKey);
				//if ArrayList wasn't in the map, create a new one and put it in the map
				if (container == null) {
					container = new ArrayList<T>();
					index.put(objectKey, container);
				}
				//Sort if we have a comparator and a list
				if (key.getComparator() != null && container instanceof List) {
					// Keeps each list in comparator order as objects arrive, so lookups need no
					// sort.
					HspUtils.addObjectToSortedList((List) container, object, key.getComparator());
				}
				else {
					container.add(object);
				}
			}
		}
	}
}

/*******************************************************************
Add the object into all indexes
*******************************************************************/
protected synchronized void addObjectToIndexes(T object) {
	// Updates indexes only; the object is not added to the cache vector, and the cached positions
	// are left unchanged.
	for (Map.Entry<CachedObjectKeyDef, Map> entry: indexMap.entrySet()) {
		CachedObjectKeyDef key = entry.getKey();
		Map index = entry.getValue();
		if (key != null) {
			addObjectToIndex(index, key, object);
		}
	}
}

/*******************************************************************
Remove the object from the index for the given key. The index should correspond
to the key or havoc may ensue. The function takes care of weather the key
is unique or not.
*******************************************************************/
protected synchronized boolean removeObjectFromIndex(Map index, CachedObjectKeyDef key, T object) {
	boolean removed = false;

	if (index != null && key != null && object != null) {
		//Get the relevant key, if it's a unique key, then use it to index the
		//object.
		Object objectKey = key.createKey(object);
		// The key is computed from the object's current state. Remove it before changing a keyed
		// field, or the entry under the old value stays in the index.
		if (objectKey != null) {
			if (key.isUnique()) {
				// In a unique index this removes whatever object holds the key value, even if it
				// is a different object.
				removed = index.remove(objectKey) != null;
			}
			else {
				//Get the container for the key and remove the object
				//from the container. I'm not guaranteeing that a ArrayList index
				//will be non-null since objects indexed are naturally
				//dependent on the caller.
				Collection container = (Collection)index.get(objectKey);
				if (container != null) {
					// Removes one occurrence; an emptied list stays in the index and yields an
					// empty result.
					removed = container.remove(object);
				}
			}
		}
	}

	return removed;
}

/*******************************************************************
Remove the object from all indexes
*******************************************************************/
protected synchronized void removeObjectFromIndexes(T object) {
	for (Map.Entry<CachedObjectKeyDef, Map> entry: indexMap.entrySet()) {
		CachedObjectKeyDef key = entry.getKey();
		Map index = entry.getValue();
		if (key != null) {
			removeObjectFromIndex(index, key, object);
		}
	}
}

/*******************************************************************
Invalidate the cache (so that the next time getCache is called, it reloads the cache).
*******************************************************************/
public synchronized void invalidateCache()
{
	// Diagnostic only: at fine level it prints a stack trace to standard out, showing who
	// invalidated a loaded HspPlanningUnit cache. Nothing is thrown.
	if (cache != null && getCachedClass().equals(HspPlanningUnit.class) && logger.isLogFineEnabled()) {
		logger.fine("Invalidating cache for class:   {0}", getCachedClass().getName());
		Exception e = new Exception ("CACHE INVALIDATION:");
		e.printStackTrace(System.out);
	}
	cache = null;
	indexById = null;
	indexMap.clear();
	root = null;
	resetPositionInTreeMap();
}

public synchronized void setRoot(T o) {
	// Stores a clone, so later changes to the argument do not reach the cache. It takes effect at
	// the next load, since root is only built in createChildLinks.
	originalRoot = (T)o.cloneForUpdate();
}

public synchronized void setReorderBasedOnTree(boolean reorderBasedOnTree) {
	this.reorderBasedOnTree = reorderBasedOnTree;
	// Has an effect now only when a cache and root are loaded; otherwise the flag is applied at
	// the next load.
	reorderBasedOnTree();
}
/*******************************************************************
invalidate the cache if it was not used for longer than the cache life. this function should be called when you expect the objects stored within this cache not be used for a long time (i.e., when changing applications).
*******************************************************************/
public synchronized void invalidateUnusedCache() {
	// Never expires a cache that is unloaded or has a negative life.
	if (cache != null && cacheLife >= 0) {
		//Has this cache been used since our last check?
		if (wasUsed) {
			// Use is only sampled here. For example, with a life of 60000, a cache used before
			// this call gets lastUse set to now. It is then dropped at a later call made at least
			// 60000 ms after, with no use in between. A life of 0 drops it at once.
			lastUse = System.currentTimeMillis();
			wasUsed = false;
		}

		if ( (System.currentTimeMillis() - lastUse) >= cacheLife) {
			invalidateCache();
		}
	}
}

/*******************************************************************
return the position of the object in this cache. this position should only be used when relative comparisons between objects from this same cache are needed < and > mean beyond and before in the tree. can use binary search on the result of this method to find an object at a given position in a tree.
*******************************************************************/
public synchronized int getPositionInTree(CachedObject object) {
	int result = -1;
	if (object != null) {
		// Keyed by the primary key, so the object must yield the same key value it had when the
		// map was built.
		result = getPositionInTree(getPrimaryKey().createKey(object));
	}

	return result;
}

/*******************************************************************
return the position of the given key in the tree this cache represents. this is a heavyweight method; uses tree traversal to determine the position of the key. a hashmap is used to cache the results.
*******************************************************************/
public synchronized int getPositionInTree(Object key) {
	getCache();
	int result = -1;
	if (key != null) {
		if (positionInTreeMap == null) {
			rebuildPositionInTreeMap();
		}
		// Objects not reachable from root get no entry and return -1.
		Integer position = positionInTreeMap.get(key);
		if (position != null) {
			result = position.intValue();
		}
	}

	if (result == -1) {
		logger.fine( "Warning, -1 position in tree for key: {0}", key);
	}

	return result;
}

/*******************************************************************
Return the object at the given position in the tree, or null if one could not be found. Note this just conducts a linear search!
This function can be used in conjunction with the getPositionInTree functions to do a binary search for an object in a tree.
*******************************************************************/
public synchronized Object getObjectAtPositionInTree(int position) {
	getCache();
	if (position >= 0) {
		if (positionInTreeMap == null) {
			rebuildPositionInTreeMap();
		}
		// Scans every entry, so this is linear in the cache size, and the lookup uses the primary
		// key.
		Iterator iterator = positionInTreeMap.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			Integer oPos = (Integer)entry.getValue();

			if (oPos != null && oPos.intValue() == position) {
				Object key = entry.getKey();

				if (key != null) {
					return getObject(getPrimaryKey(), key);
				}
			}
		}
	}

	return null;
}

/*******************************************************************
rebuild the positionInTree hashmap. with a root this uses a tree traversal (children before their parent, root last); otherwise the cache order is used.
*******************************************************************/
protected synchronized void rebuildPositionInTreeMap() {
	positionInTreeMap = new HashMap<Object, Integer>();
	if (cache != null) {
		CachedObjectKeyDef pkDef = getPrimaryKey();
		if (root != null) {
			// Children come before their parent and the root is last. For root R with children A
			// (child A1) and B: A1=0, A=1, B=2, R=3.
			addChildrenToPositionInTreeMap(root);
			// size() before put is the next free position.
			positionInTreeMap.put(pkDef.createKey(root), positionInTreeMap.size());
		}
		else {
			int size = cache.size();
			for (int i = 0; i < size; i++) {
				CachedObject object = cache.get(i);
				if (object != null) {
					// Without a root, the position is the index in the cache vector.
					positionInTreeMap.put(pkDef.createKey(object), i);
				}
			}
		}
	}
}

/*******************************************************************
add the children of the cached object to positionintree. a helper function for rebuildPositionInTree map.
*******************************************************************/
private synchronized void addChildrenToPositionInTreeMap(T parent) {
	Vector<T> children = parent.getChildren();
	if (children == null) {
		return ;
	}

	CachedObjectKeyDef primaryKey = getPrimaryKey();
	//recurse into the children first, then add the child itself to the map.
	for (int i = 0; i < children.size(); i++) {
		T child = children.elementAt(i);
		if (child != null) {
			addChildrenToPositionInTreeMap(child);
			Object key = primaryKey.createKey(child);
			// Added after its subtree, so a parent's number is higher than all of its descendants.
			positionInTreeMap.put(key, positionInTreeMap.size());
		}
	}
}

/*******************************************************************
Force a recomputation of position in the tree.
*******************************************************************/
protected synchronized void resetPositionInTreeMap() {
	positionInTreeMap = null;
}

/*******************************************************************
reorder cache based on tree traversal.
*******************************************************************/
protected synchronized void reorderBasedOnTree() {
	// Needs the root built by createChildLinks, so without setRoot the order is never changed.
	if (!reorderBasedOnTree || cache == null || root == null) {
		return;
	}

	//memory full inefficient fast way to reorder. may cause out of
	//memory exceptions.
	Vector<T> newCache = new Vector<T>(cache.size());
	// Walks parent before children (A, A1, B in the example above), a different order from the
	// position map. The root itself is not added.
	addChildrenToVector(root, newCache);

	//we have traversed the tree. nothing is modified at this point.
	//if everything looks ok, set the old cache to be the reordered cache.
	if (newCache.size() == cache.size()) {
		// Replaced only when the traversal produced as many objects as the cache holds. Otherwise
		// the old order is kept, though order values set during the traversal stay.
		cache = newCache;
	}
	else {
		if (logger.isLogFineEnabled()) {
			logger.fine("Error while reordering cache based on tree: {0} !=  {1}", Integer.valueOf(newCache.size()), Integer.valueOf(cache.size()));
		}
	}
}

//add children of the cached object to newcache. makes recursive calls. only used by reorderbasedontree
private void addChildrenToVector(T parent, Vector<T> newCache) {
	Vector<T> children = parent.getChildren();
	if (children == null) {
		return;
	}

	for (int i = 0; i < children.size(); i++) {
		T child = children.elementAt(i);
		if (child != null) {
			// The order is the object's index in the new vector.
			if (child instanceof HspOrderedObject) {
				((HspOrderedObject) child).setOrder(newCache.size());
			}
			newCache.addElement(child);
			addChildrenToVector(child, newCache);
		}
	}

}

/*******************************************************************
after the cache has been loaded, set all children of the parent objects.
*******************************************************************/
protected synchronized void createChildLinks() {
	// Without setRoot no links are made and root stays null.
	if(originalRoot == null || cache == null || indexById == null) {
		return;
	}

	//work on a copy of the original root, so that reloading starts from a clean root.
	root = (T) originalRoot.cloneForUpdate();

	int cacheSize = cache.size();
	for (int i = 0; i < cacheSize; i++) {
		T curObject = cache.get(i);
		int parentId = curObject.getParentId();

		// Ids of zero or less mean no parent and no link.
		if (parentId > 0) {
			T curParent = getObject(parentId);
			//if the parent was null, but the object points to root,
			//set the parent to root. Note that this 'root' won't be in the cache.
			if(curParent == null) {
				// getObject can already return root for its id, since root is set above; this
				// covers a root id the index does not resolve.
				if(curObject.getParentId() == root.getIdForCache()) {
					curParent = root;
				}
			}
			if (curParent != null) {
				// Children are linked in cache order, so each parent's children follow the load
				// order.
				curParent.addChild(curObject);
				curObject.setParent(curParent);
			}
			else {
				logger.fine("Didnt add child {0}, couldnt find parent {1}", curObject ,Integer.valueOf(curObject.getParentId()));
			}
		}
	}
}

/*******************************************************************
this method will modify the objects within this cache so that they are
read only. it has no effect if the class type is not set to a type that
supports being ro.
*******************************************************************/
protected void setReadOnlyFlag() {
	if(cache == null) {
		return;
	}
	try {
		int cacheSize = cache.size();
		for(int i = 0; i < cacheSize; i++) {
			// Stops at the first object that does not implement ReadOnlyCachedObject. Objects
			// before it stay read only.
			ReadOnlyCachedObject object = (ReadOnlyCachedObject)cache.get(i);
			if(object != null) {
				object.makeReadOnly();
			}
		}
	} catch (ClassCastException cce) {
		//return silently if the given cached objects aren't read only
		return;
	}
}


/*******************************************************************
This function returns the elements of the passed in list on which the given user has any of the passed in access flags.
*******************************************************************/
public static <T extends CachedObject> Vector<T> filterMetaData(Vector<T> pu, int userId, int flags, HspSecDB hspSecDB) {
	Vector<T> out = null;
	// Without a secDB object there is no user; getAccess then gives no access.
	HspUser user = (hspSecDB != null) ? hspSecDB.getUser(userId) : null;
	if (pu != null) {
		out = new Vector<T>();
		// Locks the input vector, so other Vector operations on it wait during the scan.
		synchronized (pu) {
			for (int i = 0; i < pu.size(); i++) {
				T element = pu.elementAt(i);
				//does the user have the given right to access this element?
				if ( element != null &&
					(flags & getAccess(user, element, hspSecDB)) > 0 ) {
					// Kept when the user's access shares at least one bit with flags. For example,
					// flags 0b0101 and access 0b0100 give 4, so the element is kept.
					out.addElement(element);
				}
			}
		}
	}
	return out;

}

/*******************************************************************
This function returns the elements of the passed in list on which the given user has any of the passed in access flags and whose significant value equals the desiredFilterValue.
You can have this function return elements that do not equal -by setting valuesShouldMatch to false- the desired filter value.
*******************************************************************/
public static <T extends CachedObject> Vector<T> filterMetaData(Vector<T> pu, int desiredFilterValue, boolean valuesShouldMatch, int userId, int flags, HspSecDB hspSecDB) {
	Vector<T> out = null;
	HspUser user = (hspSecDB != null) ? hspSecDB.getUser(userId) : null;
	if (pu != null) {
		out = new Vector<T>();
		synchronized (pu) {
			for (int i = 0; i < pu.size(); i++) {
				T element = pu.elementAt(i);
				//does the user have the given right to access this element?
				if (element != null &&
					(flags & getAccess(user, element, hspSecDB)) > 0 ) {
					// With valuesShouldMatch false, only elements whose significant value differs
					// are kept.
					boolean filterMatches = (element.getSignificantVal() == desiredFilterValue);
					//does the filter match?
					if (filterMatches == valuesShouldMatch) {
						out.addElement(element);
					}
				}
			}
		}
	}
	return out;

}

/*******************************************************************
This function returns the elements of the passed in list whose significant value equals the desiredFilterValue.
You can have this function return elements that do not equal -by setting valuesShouldMatch to false- the desired filter value.
*******************************************************************/
public static <T extends CachedObject> Vector<T> filterMetaData(Vector<T> pu, int desiredFilterValue, boolean valuesShouldMatch) {
	Vector<T> out = null;
	if (pu != null) {
		out = new Vector<T>();
		synchronized (pu) {
			for (int i = 0; i < pu.size(); i++) {
				T element = pu.elementAt(i);
				if ( element != null ) {
					boolean filterMatches = (element.getSignificantVal() == desiredFilterValue);
					//does the filter match?
					if (filterMatches == valuesShouldMatch) {
						out.addElement(element);
					}
				}
			}
		}
	}
	return out;

}


/*******************************************************************
returns the passed in object if the passed in user has access on that object.
*******************************************************************/
public static <T extends CachedObject> T filterObject(T element,  int userId, int flags, HspSecDB hspSecDB) {
	// Null both for a null element and for no shared access bits.
	if ( element != null &&
		(flags & getAccess(userId, element, hspSecDB)) > 0 ) {
			return element;
	}
	else {
		return null;
	}
}

public static <T extends CachedObject> T filterObject(T element, HspUser user, int flags, HspSecDB hspSecDB) {
	if ( element != null &&
		(flags & getAccess(user, element, hspSecDB)) > 0 ) {
			return element;
	}
	else {
		return null;
	}
}

/*******************************************************************
return the access bits for the passed in user and object
*******************************************************************/
public static int getAccess(int userId, CachedObject object, HspSecDB hspSecDB) {
	return getAccess((hspSecDB != null) ? hspSecDB.getUser(userId) : null, object, hspSecDB);
}

public static int getAccess(HspUser user, CachedObject object, HspSecDB hspSecDB) {
	//without a secDB object there is no access
	if (hspSecDB == null) {
		// A null secDB gives no access, so every access-filtered result is empty.
		return 0;
	}
	return hspSecDB.getAccess(user, object);
}

}
