package com.brinera.planning.sql;

/**
 * <p>A {@link CacheLoader} that can be further customized through the use of additional parameters.</p>
 */
public abstract class MultiPartCacheLoader<T> extends CacheLoader<T>
{

	/**
	 * <p>Create an object cache loader instance and associate it with the given class.</p>
	 *
	 * @param cachedClass
	 */
	public MultiPartCacheLoader(Class<T> cachedClass)
	{
		// MultiPartCache calls cloneWithParams once for each new sub-cache, so every sub-cache
		// loads with its own params.
		super(cachedClass);
	}

	/**
	 * <p>Create a clone of this CacheLoader which will generate values based on the given parameters. Parameters
	 * are defined differently based on what CacheLoader implementation this method is being called for.</p>
	 *
	 * @param params
	 * @return the new CacheLoader.
	 */
	public abstract MultiPartCacheLoader<T> cloneWithParams(Object[] params);

}
