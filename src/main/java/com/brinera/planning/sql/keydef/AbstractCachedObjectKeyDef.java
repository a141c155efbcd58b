package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspUtils;

import java.util.Comparator;

/**
 * Base of the cached object key definitions. Subclasses supply createKey; a key is unique
 * unless the subclass says otherwise, and the comparator that orders the objects sharing a
 * non unique key is null unless one is set or the subclass supplies its own.
 *
 * The caches index by key definition, so two definitions of the same class with the same
 * comparator are equal, whichever instance a caller holds.
 */
public abstract class AbstractCachedObjectKeyDef implements CachedObjectKeyDef {
	private Comparator comparator;

	protected AbstractCachedObjectKeyDef() {
		super();
	}

	public boolean isUnique() {
		return true;
	}

	public Comparator getComparator() {
		return comparator;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public boolean equals(Object object) {
		return object == this || object != null
				&& getClass().equals(object.getClass())
				&& HspUtils.equals(getComparator(), ((AbstractCachedObjectKeyDef) object).getComparator());
	}

	// The comparator can change after the definition is used as a map key, so it is left out.
	public int hashCode() {
		return getClass().hashCode();
	}
}
