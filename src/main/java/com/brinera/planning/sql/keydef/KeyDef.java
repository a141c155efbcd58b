package com.brinera.planning.sql.keydef;

import java.util.Comparator;

/**
 * Contract for deriving lookup keys from objects, with uniqueness and ordering.
 */
public interface KeyDef<T> {

	public boolean isUnique();

	public Object createKey(T object);
	
	public Comparator getComparator();
}
