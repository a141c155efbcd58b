/*
 * Builds a loader whose loadObjects concatenates the results of each wrapped loader in array
 * order, keeping any duplicates across loaders. Only bulk loading is supported: single-object and
 * key loading throw UnsupportedOperationException, and isStale always reports false. The cached
 * class comes either from the first wrapped loader or from an explicit constructor argument.
 */
package com.brinera.planning.sql;

import java.util.Vector;

/**
 * A cache loader that combines the objects of several cache loaders in a union composite.
 */
public class UnionCacheLoader<T> extends CacheLoader<T>
{
  /* (non-Javadoc)
   * @see com.brinera.planning.sql.CacheLoader#loadObjects()
   */
  public Vector<T> loadObjects() 
    throws UnsupportedOperationException, Exception 
  {
    Vector<T> result = new Vector<T>();
    // A null array gives an empty Vector rather than an error; only the explicit-class constructor
    // can leave it null, because the other one rejects null or empty input.
    if(cacheLoaders != null)
      for(CacheLoader<T> cacheLoader: cacheLoaders)
        result.addAll(cacheLoader.loadObjects());
    return result;
  }

  /* (non-Javadoc)
   * @see com.brinera.planning.sql.CacheLoader#loadObject(java.lang.Object)
   */
  public T loadObject(Object key)
    throws UnsupportedOperationException, Exception 
  {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see com.brinera.planning.sql.CacheLoader#loadKeys()
   */
  public Vector<T> loadKeys() throws UnsupportedOperationException, Exception
  {
    throw new UnsupportedOperationException();
  }
  
  /* (non-Javadoc)
   * @see com.brinera.planning.sql.CacheLoader#isStale(java.lang.Object)
   */
  public boolean isStale(T object) throws UnsupportedOperationException, Exception
  {
    return false;
  }
  
  private static <T> Class<T> getCachedClass(CacheLoader<T>[] cacheLoaders)
  {
    if(cacheLoaders != null && cacheLoaders.length != 0)
      return cacheLoaders[0].getCachedClass();
    throw new IllegalArgumentException("At least one cacheLoader is required.");
  }
  
  /**
   * Only the first loader's cached class is used; the classes of the other loaders are not
   * compared with it.
   */
  public UnionCacheLoader(CacheLoader<T>... cacheLoaders)
  {
    super(getCachedClass(cacheLoaders));
    this.cacheLoaders = cacheLoaders;
  }
  
  public UnionCacheLoader(Class<T> cachedClass, CacheLoader<T>... cacheLoaders)
  {
    super(cachedClass);
    this.cacheLoaders = cacheLoaders;
  }

  private final CacheLoader<T>[] cacheLoaders;
}
