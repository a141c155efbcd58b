/*
 * Builds cache keys for calculation-manager object-access records from five fields: user or group
 * id, its type, object id, object type and location sub-type. createKey reads those fields from an
 * HspCalcMgrObjectAccess and hands them to createKeyFromUGObjLinkInfo. Callers can also call that
 * method directly to build a lookup key from raw values.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrObjectAccess;

public class CalcMgrObjAccessKeyDef extends AbstractCachedObjectKeyDef
{

    /**
     * Shared instance; the class has no fields, so one instance can serve all callers.
     */
    public static final CalcMgrObjAccessKeyDef OBJ_ACCESS_KEY_DEF = new CalcMgrObjAccessKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Null, or any CachedObject that is not an HspCalcMgrObjectAccess, yields a null key.
        if (object != null && object instanceof HspCalcMgrObjectAccess)
        {
            HspCalcMgrObjectAccess objectAccess = (HspCalcMgrObjectAccess) object;
            key = createKeyFromUGObjLinkInfo(objectAccess.getUserGroupId(),
                    objectAccess.getUserGroupTypeId(),
                    objectAccess.getObjectId(),
                    objectAccess.getObjectTypeId(),
                    objectAccess.getLocationSubType());
        }

        return key;
    }

    public Object createKeyFromUGObjLinkInfo(String userId,
                                             int userType,
                                             int objId,
                                             int objType,
                                             String planType)
    {
        // The int parts are boxed as Integers in a fixed order, e.g. ("u1", 1, 42, 3, "Plan1"),
        // and lookups must pass values in that same order.
        Object key = new HspMultipartKey(new Object[] { userId, new Integer(userType),
                new Integer(objId), new Integer(objType), planType });

        return key;
    }

}
