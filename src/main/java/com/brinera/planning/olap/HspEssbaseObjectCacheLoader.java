package com.brinera.planning.olap;

import com.brinera.planning.sql.CacheLoader;
import com.brinera.planning.sql.HspEssbaseServer;

import java.util.Vector;

/**
 * Define operations for loading objects
 * 
 */
public abstract class HspEssbaseObjectCacheLoader<T> extends CacheLoader<T> {
	/**
	 * All fields are final and set once in the constructor. Subclasses read them only through the
	 * final getters.
	 */
	private final HspEssbaseUniqueIdBroker	    idBroker;
	private final HspEssOutlineHandleMgr essOutlineHandleMgr;
	private final HspEssbaseServer			    essbaseServer;
	private final String					    appName;
	private final String					    cubeName;

	/**
	 * Creates a loader for the given cached class
	 */
	public HspEssbaseObjectCacheLoader(final Class<T> cachedClass,
			final HspEssbaseUniqueIdBroker idBroker, final HspEssOutlineHandleMgr essOutlineHandleMgr,
			final HspEssbaseServer essbaseServer, final String appName,
			final String cubeName) {
		super(cachedClass);
		this.idBroker = idBroker;
		this.essOutlineHandleMgr = essOutlineHandleMgr;
		this.essbaseServer = essbaseServer;
		this.appName = appName;
		this.cubeName = cubeName;
	}

	/**
	 * Check if the given object is stale
	 */
	@Override
	public boolean isStale(final T object)
			throws UnsupportedOperationException, Exception {
		// Objects are never reported stale, so the staleness check never triggers a reload.
		return false;
	}

	/**
	 * Load all the object keys
	 */
	@Override
	public Vector<T> loadKeys() throws UnsupportedOperationException, Exception {
		// Loading by key is unsupported. Subclasses provide objects only in bulk, so callers must
		// handle UnsupportedOperationException from both methods.
		throw new UnsupportedOperationException();
	}

	/**
	 * Load the specified object
	 */
	@Override
	public T loadObject(final Object id) throws UnsupportedOperationException,
			Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the Essbase server
	 */
	public final HspEssbaseServer getEssbaseServer() {
		return essbaseServer;
	}

	/**
	 * Returns the handle mgr
	 */
	public final HspEssOutlineHandleMgr getEssOutlineHandleMgr() {
		return essOutlineHandleMgr;
	}

	/**
	 * Returns the application name
	 */
	public final String getAppName() {
		return appName;
	}

	/**
	 * @return the cubeName
	 */
	public final String getCubeName() {
		return cubeName;
	}

	/**
	 * @return the idBroker
	 */
	public final HspEssbaseUniqueIdBroker getIdBroker() {
		return idBroker;
	}

}
