package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.event.HspChangeEventListener;

/**
 * The base local interface for the DB beans
 * 
 */
public interface HspDB extends HspChangeEventListener {


	
	/**
	 * Force caches to free unused memory
	 */
	public void invalidateUnusedCache();
	
	
	
	/**
	 * Initializes this DB
	 */
	public void initializeDB(HspJS js, int userSessionId);
}
