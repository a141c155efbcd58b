package com.brinera.planning.sql;

import com.brinera.planning.HspArrayKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * <p>A {@link MultiPartCacheLoader} that will use a fixed cache loader based on the parameters
 * passed to {@link #cloneWithParams}. If no fixed cache loader can be found, this cache loader
 * loads nothing and returns null.</p>
 */
public class SimpleMultiPartCacheLoader<T>
		extends MultiPartCacheLoader<T>
{

	/**
	 * Copied once by the public constructor and shared by every clone, so later changes to the
	 * caller's map are not seen.
	 */
	private final Map<HspArrayKey, CacheLoader<T>> cacheLoaderMap;
	private final CacheLoader<T> cacheLoader;

	/**
	 * <p>Create a new MultiPartCacheLoader, based off of the given CacheLoaders.</p>
	 *
	 * @param cachedClass
	 * @param cacheLoaderMap A map from parameters to the cache loader to use when cloned with those parameters.
	 */
	public SimpleMultiPartCacheLoader(Class<T> cachedClass, Map<HspArrayKey, CacheLoader<T>> cacheLoaderMap)
	{
		super(cachedClass);

		this.cacheLoaderMap = new HashMap<HspArrayKey, CacheLoader<T>>(cacheLoaderMap);
		// The instance built here has no loader, so it loads nothing until cloned with params.
		this.cacheLoader = null;
	}

	/**
	 * Create a cache loader based off another cache loader, which has params.
	 *
	 * @param cacheLoader
	 * @param params
	 */
	private SimpleMultiPartCacheLoader(SimpleMultiPartCacheLoader<T> cacheLoader, Object[] params)
	{
		super(cacheLoader.getCachedClass());
		this.cacheLoaderMap = cacheLoader.cacheLoaderMap;
		// Params with no entry leave cacheLoader null; loads then return null and isStale returns
		// false.
		this.cacheLoader = this.cacheLoaderMap.get(new HspArrayKey(params));
	}

	public Vector<T> loadObjects()
			throws Exception
	{
		return (cacheLoader == null ? null : cacheLoader.loadObjects());
	}

	public T loadObject(Object key)
			throws Exception
	{
		return (cacheLoader == null ? null : cacheLoader.loadObject(key));
	}

	public Vector<T> loadKeys()
			throws Exception
	{
		return (cacheLoader == null ? null : cacheLoader.loadKeys());
	}

	public boolean isStale(T object)
			throws Exception
	{
		return (cacheLoader == null ?
					false :
					cacheLoader.isStale(object));
	}

	public MultiPartCacheLoader<T> cloneWithParams(Object[] params)
	{
		return new SimpleMultiPartCacheLoader<T>(this, params);
	}
}
