package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;

public class CachedObjectDefaultKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * The shared instance is case-insensitive.
	 */
	public static final CachedObjectDefaultKeyDef CACHED_OBJECT_DEFAULT_KEY = new CachedObjectDefaultKeyDef();

	private final boolean caseSensitive;

	
	public CachedObjectDefaultKeyDef() {
		this(false);
	}

	public CachedObjectDefaultKeyDef(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null) {
			result = createKeyFormStringKey(object.getKey());
		}
		return result;
	}

	/**
	 * @param key
	 * @return returns lower case key if the keyDef is not case sensitive. 
	 * returns the key as is, if it is case sensitive.
	 */
	public Object createKeyFormStringKey(String key) {
		if (key != null && !isCaseSensitive()) {
			key = key.toLowerCase();
		}
		return key;
	}
	
	@Override
	public boolean equals(Object object) {
		// Equal only for the exact same class with the same case sensitivity, so a case-sensitive
		// def never matches the shared default.
		if ( object != null 
				&& super.equals(object) 
				&& this.getClass().equals(object.getClass()) 
				&& ((CachedObjectDefaultKeyDef) object).isCaseSensitive() == this.isCaseSensitive()){
					return true;
			}
		return false;
	}

}
