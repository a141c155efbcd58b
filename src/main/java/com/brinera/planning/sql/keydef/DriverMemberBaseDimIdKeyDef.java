/*
 * Keys HspDriverMember objects by their base dim id, boxed as an Integer, as a non-unique key.
 * createKeyFromBaseDimId gives the same key from a raw id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDriverMember;

public class DriverMemberBaseDimIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final DriverMemberBaseDimIdKeyDef DRIVER_MEMBER_BASE_DIM_ID_KEY_DEF = new DriverMemberBaseDimIdKeyDef();

    public boolean isUnique() {
        return false;
    }

    public Object createKey(CachedObject object) {
        Object result = null;
        // Null or non-HspDriverMember input gives a null key.
        if (object != null && object instanceof HspDriverMember) {
            HspDriverMember driver = (HspDriverMember) object;
            result = createKeyFromBaseDimId(driver.getBaseDimId());
        }
        return result;
    }

    public Object createKeyFromBaseDimId(int baseDimId) {
        return new Integer(baseDimId);
    }
}
