/*
 * Base for loaders that fill a cache with objects of one class fixed at construction: bulk load,
 * load by key, list keys, and test staleness.
 */
package com.brinera.planning.sql;

import java.util.Vector;

public abstract class CacheLoader<T> {
	private final Class<T> cachedClass;

	public CacheLoader(Class<T> cachedClass) {
		this.cachedClass = cachedClass;
	}

	public Class<T> getCachedClass() {
		return cachedClass;
	}

	public abstract Vector<T> loadObjects() throws Exception;

	public abstract T loadObject(Object key) throws Exception;

	public abstract Vector<T> loadKeys() throws Exception;

	public abstract boolean isStale(T object) throws Exception;
}
