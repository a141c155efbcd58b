package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;

import java.util.Iterator;

/**
 * 
 * Custom iterator for HspTrees.
 * 
 *
 */
public interface TreeIterator<T extends CachedObject> extends Iterator<T> {
	/**
	 * Root of the tree.
	 */
	public T getRoot();

	/**
	 * The count of the generation of the iterator object.
	 */
	public int getGeneration();

		/**
		 * The indexes of the object positions in the tree.
		 */
	public int[] getIndexes();

		/**
		 * The object the iterator is currently pointing to.
		 */
	public T getObject();

	/**
	 * Returns the number of objects in the iterator.
	 */
	public int count();
}
