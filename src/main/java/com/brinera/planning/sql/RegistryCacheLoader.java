package com.brinera.planning.sql;

import com.brinera.planning.RegistryManager;

import java.util.Vector;

/**
 * <p>A {@link CacheLoader} that loads the objects of the supplied cachedClass from
 * {@link RegistryManager}.</p>
 */
public class RegistryCacheLoader<T>
		extends CacheLoader<T>
{

	/**
	 * Kept as passed, without a copy; null is handed to RegistryManager unchanged.
	 */
	private final String[] params;

	/**
	 * <p>Create an object cache loader instance and associate it with the given class.</p>
	 *
	 * @param cachedClass
	 */
	public RegistryCacheLoader(Class<T> cachedClass)
	{
		this(cachedClass, null);
	}

	/**
	 * <p>Create an object cache loader instance and associate it with the given class.</p>
	 *
	 * @param cachedClass
	 * @param params
	 */
	public RegistryCacheLoader(Class<T> cachedClass, String[] params)
	{
		super(cachedClass);

		this.params = params;
	}

	/**
	 * <p>Load the objects represented by this instance class, as provided by the constructor.</p>
	 *
	 * @return A <code>List</code> of objects ready to be stored into a {@link GenericCache}.
	 * @see com.brinera.planning.sql.GenericCache
	 */
	public Vector<T> loadObjects()
			throws Exception
	{
		// Every call asks RegistryManager again; nothing is held here between calls.
		return RegistryManager.getObjects(getCachedClass(), params);
	}

	public T loadObject(Object key)
			throws Exception
	{
		throw new UnsupportedOperationException();
	}

	public Vector<T> loadKeys()
			throws Exception
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * <p>Objects are never considered stale.</p>
	 *
	 * @see com.brinera.planning.sql.CacheLoader#isStale(Object)
	 */
	public boolean isStale(T object)
			throws Exception
	{
		return false;
	}

	public RegistryCacheLoader<T> cloneWithParams(String[] params)
	{
		// Returns a new loader for the given params; this one keeps its own.
		return new RegistryCacheLoader<T>(getCachedClass(), params);
	}
}
