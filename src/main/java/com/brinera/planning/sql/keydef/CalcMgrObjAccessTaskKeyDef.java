/*
 * Builds cache keys for calculation-manager object-access records from object id, object type,
 * access type and location sub-type, leaving out the user or group. createKey reads these from an
 * HspCalcMgrObjectAccess, and createKeyFromUGObjLinkInfo builds the same four-part key from raw
 * values for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCalcMgrObjectAccess;

public class CalcMgrObjAccessTaskKeyDef extends AbstractCachedObjectKeyDef
{

    public static final CalcMgrObjAccessTaskKeyDef OBJ_ACCESS_TASK_KEY_DEF = new CalcMgrObjAccessTaskKeyDef();

    public Object createKey(CachedObject object)
    {
        Object key = null;

        // Returns null for null or for objects that are not HspCalcMgrObjectAccess.
        if (object != null && object instanceof HspCalcMgrObjectAccess)
        {
            HspCalcMgrObjectAccess objectAccess = (HspCalcMgrObjectAccess) object;
            // The access type goes into the taskId slot, so lookups must pass the access type
            // there.
            key = createKeyFromUGObjLinkInfo(objectAccess.getObjectId(),
                    objectAccess.getObjectTypeId(),
                    objectAccess.getAccessType(),
                    objectAccess.getLocationSubType());
        }

        return key;
    }

    public Object createKeyFromUGObjLinkInfo(int objId,
                                             int objType,
                                             int taskId,
                                             String planType)
    {
        Object key = new HspMultipartKey(new Object[] { new Integer(objId),
                new Integer(objType), new Integer(taskId), planType });

        return key;
    }

    /**
     * Returns false because records for different users or groups on the same object, access type
     * and sub-type give identical key parts.
     */
    public boolean isUnique()
    {
        return false;
    }

}
