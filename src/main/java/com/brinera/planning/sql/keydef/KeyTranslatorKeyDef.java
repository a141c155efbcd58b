package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;

import java.util.Comparator;
import java.util.Map;

/**
 * Wraps another key def and maps each key it produces through a lookup map. It keeps the wrapped
 * def's comparator and reports a uniqueness flag the caller chooses.
 */
public class KeyTranslatorKeyDef extends AbstractCachedObjectKeyDef {
	private final CachedObjectKeyDef keyDef;

	private final Map keyToKeyMap;

	private final boolean unique;

	public KeyTranslatorKeyDef(CachedObjectKeyDef keyDef, Map keyToKeyMap, boolean unique) {
		this.keyDef = keyDef;
		this.keyToKeyMap = keyToKeyMap;
		this.unique = unique;

	}

	public boolean isUnique() {
		return this.unique;
	}

	public Object createKey(CachedObject object) {
		Object key = this.keyDef.createKey(object);
		// A null inner key gives null without touching the map, and a key with no map entry also
		// ends up null.
		return key == null ? null : this.keyToKeyMap.get(key);
	}


	public Comparator getComparator() {
		return keyDef.getComparator();
	}
}
