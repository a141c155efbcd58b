package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspObject;

/**
 * Implementation of CachedObjectKeyDef for CachedObjects that extend HspObject.  The key 
 * value will be the object old name value.
 *
 */
public class HspObjectOldNameKeyDef extends AbstractCachedObjectKeyDef {
    public static final HspObjectOldNameKeyDef HSP_OBJECT_OLD_NAME_KEY = new HspObjectOldNameKeyDef();
    

    /**
     * A null old name gives a null key, the same as a null or non-HspObject argument.
     */
    public Object createKey(CachedObject object) {
        Object result = null;
        if (object != null && object instanceof HspObject) {
            HspObject hspObject = (HspObject) object;
            result = createKeyFromOldName(hspObject.getOldName());
        }
        return result;
    }

    /**
     * Returns the name unchanged, with no case folding, unlike HspUserNameKeyDef. So "Plan" and
     * "plan" are different keys.
     */
    public String createKeyFromOldName(String oldName) {
        return oldName;
    }
}
