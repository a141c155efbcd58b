package com.brinera.planning.sql;

import com.brinera.planning.HspTransformer;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * <p>A MultiPartCacheLoader that loads data into a cache from the database using an sql query.</p>
 */
public class JDBCCacheLoader<T> extends MultiPartCacheLoader<T>
{

	/**
	 * Results are mapped to the cached class, with the fields named in transformerMap passed
	 * through their transformers.
	 */
	private final String sqlKey;
	private final HspSQL hspSQL;
	private final Object[] params;

	private Map<String, HspTransformer> transformerMap;

	/**
	 * <p>Create a CacheLoader that will execute the query tied to 'sqlKey'. Results will be mapped to objects
	 * of type 'cachedClass'.</p>
	 *
	 * @param cachedClass
	 * @param sqlKey
	 * @param hspSQL
	 */
	public JDBCCacheLoader(Class<T> cachedClass, String sqlKey, HspSQL hspSQL)
	{
		this(cachedClass, sqlKey, null, hspSQL);
	}

	/**
	 * <p>Create a CacheLoader that will execute the query tied to 'sqlKey'. Results will be mapped to objects
	 * of type 'cachedClass'.</p>
	 *
	 * @param cachedClass
	 * @param sqlKey
	 * @param hspSQL
	 * @param transformers a map of transformers for certain fields
	 */
	public JDBCCacheLoader(Class<T> cachedClass, String sqlKey, HspSQL hspSQL, Map<String, HspTransformer> transformers)
	{
		this(cachedClass, sqlKey, null, hspSQL, transformers);
	}

	/**
	 * <p>Create a CacheLoader that will execute the query tied to 'sqlKey' with the parameters
	 * from 'params'. Results will be mapped to objects of type 'cachedClass'.</p>
	 *
	 * @param cachedClass
	 * @param sqlKey
	 * @param params
	 * @param hspSQL
	 */
	public JDBCCacheLoader(Class<T> cachedClass, String sqlKey, Object[] params, HspSQL hspSQL)
	{
		this(cachedClass, sqlKey, params, hspSQL, null);
	}

	/**
	 * <p>Create a CacheLoader that will execute the query tied to 'sqlKey' with the parameters
	 * from 'params'. Results will be mapped to objects of type 'cachedClass'.</p>
	 *
	 * @param cachedClass
	 * @param sqlKey
	 * @param params
	 * @param hspSQL
	 * @param transformerMap a map of transformers for certain fields
	 */
	public JDBCCacheLoader(Class<T> cachedClass, String sqlKey, Object[] params, HspSQL hspSQL,
												 Map<String, HspTransformer> transformerMap)
	{
		super(cachedClass);
		this.sqlKey = sqlKey;
		this.hspSQL = hspSQL;
		// Copies params so later changes to the caller's array do not alter what this loader
		// queries with; null stays null.
		this.params = (params == null ? null : params.clone());

		if (transformerMap != null)
		{
			// The map is copied and wrapped read-only, so clones can share it; a null map leaves
			// transformerMap null.
			this.transformerMap = Collections.unmodifiableMap(new HashMap<String, HspTransformer>(transformerMap));
		}
	}

	/**
	 * <p>Load the objects represented by the instance properties, as provided by the constructor.</p>
	 *
	 * @return A <code>List</code> of objects ready to be stored into a {@link GenericCache}.
	 * @see com.brinera.planning.sql.GenericCache
	 * @see #loadObjects(Object[])
	 */
	public Vector<T> loadObjects()
	throws Exception
	{
		// Uses the params fixed at construction; loadObjects(Object[]) can run with others without
		// changing this loader.
		return loadObjects(this.params);
	}

	/**
	 * <p>Load the given objects, passing the parameters to the SQL query.</p>
	 *
	 * @param params Parameters to be inserted into the SQL query.
	 * @return A <code>List</code> of objects ready to be stored into a {@link GenericCache}.
	 * @see com.brinera.planning.sql.GenericCache
	 */
	public Vector<T> loadObjects(Object[] params)
	throws Exception
	{
		Vector<T> results = null;

		if (hspSQL == null)
		{
			throw new NullPointerException("GenericCache.loadCache(): hspSQL was null!");
		}

		// Stays null if getConnection throws, so releaseConnection is then called with null.
		Connection c = null;

		try
		{
			c = hspSQL.getConnection();

			if (c == null)
			{
				throw new NullPointerException("JDBCCacheLoader.loadObjects(): jdbc connection was null.");
			}

			results = hspSQL.executeQuery(sqlKey, params, c, getCachedClass(), transformerMap);
		}
		finally
		{
			// Runs on success, on query failure and after the null-connection check alike, so each
			// call hands its connection back.
			hspSQL.releaseConnection(c);
		}

		return results;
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

	public boolean isStale(T object)
			throws Exception
	{
		// Loaded objects are never reported as stale.
		return false;
	}

	public MultiPartCacheLoader<T> cloneWithParams(Object[] params)
	{
		// The clone gets its own copy of params but shares the read-only transformer map, sqlKey
		// and hspSQL.
		JDBCCacheLoader<T> clone = new JDBCCacheLoader<T>(getCachedClass(), sqlKey, params, hspSQL);

		clone.transformerMap = transformerMap;

		return clone;
	}
}
