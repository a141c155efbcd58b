/*
 * Contract for objects held in a cache: an integer cache id, name and key, a parent-child tree,
 * and clone-for-update tracking back to the source.
 */
package com.brinera.planning.sql;

import java.util.Vector;

public interface CachedObject<T extends CachedObject> {
	int getIdForCache();

	String getName();

	String getKey();

	int getParentId();

	int getSignificantVal();

	void addChild(T obj);

	Vector<T> getChildren();

	Vector<T> getChildrenDirect();

	void setParent(T parentObj);

	T getParent();

	void setIdForCache(int id);

	Object cloneForUpdate();

	T getClonedFrom();

	void clearClonedFrom();
}
