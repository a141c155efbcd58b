package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspFormMember;

public class LocationKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Singleton instance of HspFormMember key def object.
	 */
	public final static LocationKeyDef FORM_MEMBER_LOCATION_KEY_DEF = 
		new LocationKeyDef();

	/**
	 * There may be more than one member in a single location so we return false.
	 * 
	 * @return false
	 */
	public boolean isUnique() {
		return false;
	}

	/**
	 * Creates a key from a hspformmember's location
	 * @return key from a hspformmember's location
	 */
	public Object createKey(CachedObject object) {
    	// Returns null for null or for objects that are not HspFormMember.
    	Object result = null;
        if (object != null && object instanceof HspFormMember ) {
            HspFormMember member = (HspFormMember)object;
            result = createKeyFromLocationId(member.getLocation());
        }
        return result;
	}

	/**
	 * The key is a boxed Double. Lookups must pass a double-valued location: Double 1.0 never
	 * equals Integer 1. An int argument widens here automatically.
	 */
	public Object createKeyFromLocationId(double location) {
		return location;
	}

}
