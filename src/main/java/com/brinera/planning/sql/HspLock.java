/*
 * Holds one lock record made of user, object, session and server ids, as a cached object whose
 * setters go through verifyNotReadOnly before changing anything. The user id is the cache key, so
 * getIdForCache, setIdForCache and getSignificantVal all work on userId. Equality and hashing
 * combine the superclass result with all four ids.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

public class HspLock extends ReadOnlyCachedObject {

	public int userId = 0;
	public int objectId = 0;
	public int sessionId = 0;
	/**
	 * Set from HspUtils.getServerId() when the object is built, so a new lock carries the current
	 * server's id unless setServerId replaces it.
	 */
	public int serverId = HspUtils.getServerId();
	
	public static final int APP_ROOT = 1;		// represents the application
	public static final int ALL_OBJECTS = 2;	// represents all objects
	
	// Search criteria for loading all my locks
	public static final int ALL_MY_LOCKS = -999;
	
	@Override
	public int getIdForCache() {
		return userId;
	}

	@Override
	public void setIdForCache(int id) {
		userId = id;
	}

	/**
	 * These return fixed values whatever the lock's ids are.
	 */
	public int getSecId() {
		return -1;
	}

	public String getName() {
		return null;
	}

	public int getParentId() {
		return -1;
	}

	public int getSignificantVal() {
		return userId;
	}

	public int getUserId() {
		return userId;
	}

	public int getSessionId() {
		return sessionId;
	}
	
	public int getObjectId() {
		return objectId;
	}
	
	public int getServerId() {
		return serverId;
	}
	
	public void setUserId(int lockUserId) {
		verifyNotReadOnly();
		userId = lockUserId;
	}

	public void setSessionId(int lockSessionId) {
		verifyNotReadOnly();
		sessionId = lockSessionId;
	}	
	
	public void setObjectId(int lockObjectId) {
		verifyNotReadOnly();
		objectId = lockObjectId;
	}
	
	public void setServerId(int lockServerId) {
		verifyNotReadOnly();
		serverId = lockServerId;
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null || getClass() != obj.getClass())
			return false;

		// The inherited state must match before any id is compared.
		if (!super.equals(obj))
			return false;

		HspLock objLock = (HspLock) obj;
		return ((objLock.getUserId() == getUserId())
				&&
				(objLock.getSessionId() == getSessionId())
				&& 
				(objLock.getObjectId() == getObjectId())
				&&
				(objLock.getServerId() == getServerId()));
	}
	
	/**
	 * Uses the same four ids as equals, so equal locks hash alike; e.g. if super.hashCode() is 0,
	 * userId is 1 and the others are 0, the steps give 1, 31, 961, 29791.
	 */
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + userId;	
		result = 31 * result + objectId;
		result = 31 * result + sessionId;
		result = 31 * result + serverId;
		return result;
	}
}
