/*
 * Serves as a cache entry for an FX table: the cache id is stored in objectId, the parent id is
 * fixed at 8, the significant value equals the cache id, and the child and parent methods do
 * nothing.
 */
package com.brinera.planning.sql;

import java.util.Vector;

public class HspFXTableInfo<T extends HspFXTableInfo> extends HspObject<T>
		implements
			CachedObject<T> {

	public int getIdForCache() {
		return objectId;
	}
	public void setIdForCache( int nId ) {
		objectId = nId;
	}

	public int getParentId() {
		return 8;
	}

	public int getSignificantVal() {
		return getIdForCache();
	}

	public void addChild(T o) {

	}

	public Vector<T> getChildren() {
		return new Vector<T>();
	}

	public void setParent(T o) {

	}
	
	public int GetfxTblId() {
		return super.getId();
	}
	
	
}
