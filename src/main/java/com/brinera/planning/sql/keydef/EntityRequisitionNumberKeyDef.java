/*
 * Keys HspEntity objects by requisition number, lower-cased unless the definition was built
 * case-sensitive. The shared ENTITY_REQUISITION_NUMBER_KEY uses the no-arg constructor and so
 * ignores case.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEntity;

public class EntityRequisitionNumberKeyDef extends AbstractCachedObjectKeyDef {
    public static final EntityRequisitionNumberKeyDef ENTITY_REQUISITION_NUMBER_KEY = new EntityRequisitionNumberKeyDef();
    
    private final boolean caseSensitive;
    
    public EntityRequisitionNumberKeyDef() {
    	this(false);
    }
    
    public EntityRequisitionNumberKeyDef(boolean caseSensitive) {
    	this.caseSensitive = caseSensitive;
    }
    
    public boolean isCaseSensitive() {
    	return caseSensitive;
    }

    public Object createKey(CachedObject object) {
        Object result = null;
        // Null or non-HspEntity input gives a null key.
        if (object != null && object instanceof HspEntity) {
            HspEntity entity = (HspEntity) object;
            result = createKeyFormRequisitionNumber(entity.getRequisitionNumber());
        }
        return result;
    }

    public Object createKeyFormRequisitionNumber(String key) {
    	if (key != null && !isCaseSensitive()) {
    		// toLowerCase uses the default locale, so "REQ-A1" and "req-a1" share the key
    		// "req-a1". A null number passes through unchanged.
    		key = key.toLowerCase();
    	}
        return key;
    }
}
