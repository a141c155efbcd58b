package com.brinera.planning.sql.keydef;

import java.util.Comparator;

/**
 * This key def uses the hash code generated an objects hashCode method as the key.
 * This does mean there is the possibility of generating the same key for two different
 * objects; but such is life.
 * 
 * This key def may prove useful in cases where you are not able to nicely fit into any other
 * key def object and the use of the hash code is not terrible.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class HashCodeKeyDef<T> implements KeyDef<T> {

	public static final KeyDef HASH_CODE_KEY_DEF = new HashCodeKeyDef();

	// Hands back the one raw shared instance for any T. That instance keeps no per-type state.
	public static <T> KeyDef<T> getHashCodeKeyDef()
	{
		return HASH_CODE_KEY_DEF;
	}

	@Override
	public boolean isUnique() {
		return false;
	}

	@Override
	public Object createKey(T object) {
		Object key = null;
		// The key is a boxed int, so different objects with equal hash codes share one key. A null
		// object gets a null key.
		key = (object == null) ? null : object.hashCode();
		return key;
	}

	@Override
	public Comparator getComparator() {
		// No ordering is offered for hash keys.
		return null;
	}

}
