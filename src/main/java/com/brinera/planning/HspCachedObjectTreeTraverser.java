package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * Traverses a tree of <code>CachedObject</code> objects depth first,
 * optionally applying a <code>TreeFilter</code>.
 */
public class HspCachedObjectTreeTraverser<T extends CachedObject> implements TreeIterator<T> {
	
	/**
	 * the object to start at.
	 */
	private T root;

	private CachedObjectKeyDef keyDef;

	/**
	 * Iterators over the ancestors' sibling lists, each positioned just past the ancestor being
	 * descended into. The stack size is the current depth.
	 */
	private Stack<ListIterator<T>> locations = new Stack<ListIterator<T>>();
	
	private T currentObject;

	/**
	 * Iterator over the level being visited. It is null when a root that is not included has no
	 * children.
	 */
	private ListIterator<T> childrenIterator;

	/** the current generation */
	private int generation = 0; // generations start at zero

	/** indexes being iterated over */
	private int[] indexes;

	private boolean includeRoot;

	private TreeFilter filter;

	/**
	 * Creates a HspCachedObjectTreeTraverser
	 * 
	 * @param root	the root
	 * @param includeRoot If true then the root is included in the hierarchy.
	 */
	public HspCachedObjectTreeTraverser(T root, boolean includeRoot) {
		this(root, CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, includeRoot);
	}

	public  HspCachedObjectTreeTraverser(T root, boolean includeRoot, TreeFilter filter) {
		this(root, CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY, includeRoot, filter);
	}

	
	public HspCachedObjectTreeTraverser(T root, CachedObjectKeyDef keyDef, boolean includeRoot) {
		this (root, keyDef, includeRoot, null);
	}

	
	/**
	 * Creates a HspCachedObjectTreeTraverser
	 * 
	 * @param root	the root
	 * @param keyDef	the Collection key definition
	 * @param includeRoot If true then the root is included in the hierarchy.
	 */
	public HspCachedObjectTreeTraverser(T root, CachedObjectKeyDef keyDef,  boolean includeRoot, TreeFilter filter) {

		HspUtils.verifyArgumentNotNull(root, "root");
		HspUtils.verifyArgumentNotNull(keyDef, "keyDef");
		
		this.root = root;
		this.keyDef = keyDef;
		this.filter = filter;

		this.includeRoot = includeRoot;
		indexes = null;
		// An included root sits alone in a one-element list, so it is returned first, at
		// generation 0. Otherwise the root's children start at generation 0.
		if (includeRoot) {
			List<T> rootList = new ArrayList<T>(1);
			rootList.add(root);
			this.childrenIterator = rootList.listIterator();
		} else {
			Vector<T> children = getFilteredChildren(root);
			if (children != null) {
				childrenIterator = children.listIterator();
			}
		}
	}
	
	
	/**
	 * @see TreeIterator#getRoot()
	 */
	public T getRoot() {
		return root;
	}

	/**
	 * Returns the keyDef.
	 * @return CachedObjectKeyDef
	 */
	public CachedObjectKeyDef getKeyDef() {
		return keyDef;
	}


	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		boolean hasNext = false;
		// Exhausted levels are popped until one has an element left or the stack is empty.
		while ((childrenIterator == null || !childrenIterator.hasNext()) && !locations.empty() ) {
			childrenIterator = locations.pop();
		}
		if (childrenIterator != null && childrenIterator.hasNext()) {
			hasNext = true;
		}
		return hasNext;

	}
	/**
	 * @see java.util.Iterator#next()
	 */
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		
		generation = locations.size(); // this should get the stack size before any changes are made
		indexes = new int[locations.size() +1];
		for (int i = 0; i < locations.size(); i++) {
			// Ancestor iterators have already moved past their element, hence the minus one.
			// Example: the root has children A and B, and A has children X and Y. Returning Y
			// gives indexes [0, 1] and generation 1 when the root is not included.
			indexes[i] = locations.get(i).nextIndex() - 1; // the index of the current location, not the next
		}
		indexes[locations.size()] = childrenIterator.nextIndex();
		
		@SuppressWarnings("unchecked")
		T object = childrenIterator.next();
		currentObject = object;

        // The traversal descends only into a non-empty child list; a leaf leaves the stack
        // unchanged.
        Vector<T> children = getFilteredChildren(object);
        if (children != null && !children.isEmpty()) {
            locations.push(childrenIterator);
            childrenIterator = children.listIterator();
        }
        return currentObject;
    }

	/**
	 * This method is not supported by this tree traverser.
	 * @throws UnsupportedOperationException
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns null when the parent's children are cut off. Without a filter, the parent's children
	 * Vector is returned unchanged.
	 */
	private Vector<T> getFilteredChildren(T parent) {

		if (filter != null) {
			if (HspUtils.getBitMask(filter.shouldRemove(parent), 2)) {
				if (parent != root || includeRoot) {
				// the children of an excluded root are still traversed when the root itself is not included
					return null;
				}
			}
		}
		Vector<T> children = parent.getChildren();


		// The filter is asked again for each child. 0 and 2 keep the child. 1 drops it but splices
		// in its own filtered descendants. Any other value drops the child together with its
		// subtree.
		if (children != null && filter != null) {
			Vector<T> filteredChildren = new Vector<T>(children.size());
			for (T child : children) {
				switch (filter.shouldRemove(child)) {
					case TreeFilter.REMOVE_NONE: // fall through
					case TreeFilter.REMOVE_DESC:
						filteredChildren.add(child);
						break;
					case TreeFilter.REMOVE_OBJECT:
						// check the children
						Vector<T> filteredChildrenOfChild = getFilteredChildren(child);
						if (filteredChildrenOfChild != null) {
							filteredChildren.addAll(filteredChildrenOfChild);
						}
						break;
				}
			}
			children = filteredChildren;
		}
		
		return children;
		
	}


	/**
	 * Returns the generation.
	 * @return int The depth of the current object in the traversal, starting at zero.
	 */
	public int getGeneration() {
		return generation;
	}

	/**
	 * Returns the indexes: the position of each ancestor of the current
	 * object, and of the current object itself, among its siblings.
	 * @return int[]
	 */
	public int[] getIndexes() {
		return indexes;
	}

	/**
	 * Returns the current object, or null if next() has not been called.
	 */
	public T getObject() {
		return currentObject;
	}
	

	  /**
	   * Warning: this will iterate through the entire hierarchy!
	   * @return The number of objects that would be traversed with this traverser.
	   */
	public int count() {
		// Uses a fresh traverser, so this one's position is unchanged. The fresh traverser is
		// built with the default key definition.
		TreeIterator<T> tr = new HspCachedObjectTreeTraverser<T>(root, includeRoot, filter);
		int count = 0;
		while (tr.hasNext()) {
			tr.next();
			count++;
		}
		return count;
	  }
	  
	
}
