/*
 * Serves a cache from an in-memory collection given at construction; only bulk loading works,
 * single-object and key loading throw, and nothing is ever stale.
 */
package com.brinera.planning.sql;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

public class CollectionCacheLoader<T> extends CacheLoader<T> {
	private final Collection<T> collection;

	public CollectionCacheLoader(Collection<T> collection, Class<T> cachedClass) {
		super(cachedClass);
		// A null collection becomes an empty list, so loadObjects then returns an empty vector
		// instead of failing.
		this.collection = (collection == null) ? Collections.<T> emptyList() : collection;
	}

	public Vector<T> loadObjects() throws UnsupportedOperationException, Exception {
		Vector<T> result = new Vector<T>(collection.size());
		for (T object : collection) {
			// Elements implementing CachedObject are replaced by their cloneForUpdate copy; other
			// elements go into the result as the same references.
			if (object instanceof CachedObject) {
				CachedObject cachedObject = (CachedObject) object;
				object = (T) cachedObject.cloneForUpdate();
			}
			result.add(object);
		}
		return result;
	}

	public T loadObject(Object key) throws UnsupportedOperationException, Exception {
		throw new UnsupportedOperationException();
	}

	public Vector<T> loadKeys() throws UnsupportedOperationException, Exception {
		throw new UnsupportedOperationException();
	}

	public boolean isStale(T object) throws UnsupportedOperationException, Exception {
		return false;
	}
}
