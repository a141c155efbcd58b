package com.brinera.planning.sql;

import java.util.Properties;
import java.util.Vector;

import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;

/**
 * A {@link CacheLoader} that can transform objects before they are inserted into the cache.
 */
public class OgnlTransformCacheLoader<T>
		extends CacheLoader<T>
{

	/**
	 * Wraps another loader and evaluates one OGNL expression against each loaded object; the
	 * result is discarded, so the expression has to change the object itself.
	 */
	private CacheLoader<T> cacheLoader;
	private OgnlContext context;
	Object expression;   // the parsed OGNL expression.

	/**
	 * <p>Create an object cache loader instance that will transform data from 'cacheLoader' according to the given
	 * OGNL expression.</p>
	 *
	 * @param cacheLoader   The CacheLoader which provides data.
	 * @param cachedClass   The class this cacheLoader represents.
	 * @param ognlExpression The OGNL expression to transform the data with, when it is available.
	 */
	public OgnlTransformCacheLoader(CacheLoader<T> cacheLoader, Class<T> cachedClass, String ognlExpression)
	{
		super(cachedClass);
		this.cacheLoader = cacheLoader;
		// One context is created here and reused for every evaluation, so values stored in it
		// carry over between objects.
		this.context = (OgnlContext) Ognl.createDefaultContext(null);

		try
		{
			this.expression = Ognl.parseExpression(ognlExpression);
		}
		catch (OgnlException e)
		{
			Properties params = new Properties();
			params.put("EXPR", ognlExpression);
			// A parse failure is reported at construction rather than on the first load.
			throw new IllegalArgumentException("Unable to create OGNL transform cache loader. Error when "
				+ "parsing expression: " + ognlExpression);
		}
	}

	public Vector<T> loadObjects()
	throws Exception
	{
		Vector<T> result = cacheLoader.loadObjects();

		// The wrapped loader must return a non-null Vector; objects are changed in place and the
		// same Vector is returned.
		for (T nextObj : result)
		{
			transformValue(nextObj);
		}

		return result;
	}

	/**
	 * Transform the value according to the ognl expression.
	 *
	 * @param obj
	 */
	private void transformValue(Object obj)
	throws OgnlException
	{
		Ognl.getValue(expression, context, obj);
	}

	public T loadObject(Object key)
			throws Exception
	{
		T result = cacheLoader.loadObject(key);
		transformValue(result);
		return result;
	}

	public Vector<T> loadKeys()
			throws Exception
	{
		return cacheLoader.loadKeys();
	}

	public boolean isStale(T object)
			throws Exception
	{
		return cacheLoader.isStale(object);
	}

}
