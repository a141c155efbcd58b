/*
 * Builds a composite key from a status record's load id and record id in an HspDualIntKey and
 * declares it unique, unlike OLUStatusRecLoadIdKeyDef, which groups records by load id only.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;

public class OLUStatusRecLoadIdRecIdKeyDef extends AbstractCachedObjectKeyDef
{
    public boolean isUnique()
    {
        return true;
    }

    public static final OLUStatusRecLoadIdRecIdKeyDef OLU_STATUS_REC_LOAD_ID_REC_ID_KEY = new OLUStatusRecLoadIdRecIdKeyDef();

    public Object createKey(CachedObject object)
    {

        Object result = null;
        if(object!=null && object instanceof HspOutlineLoadStatusRecord)
        {
            HspOutlineLoadStatusRecord record = (HspOutlineLoadStatusRecord) object;
            // Load id goes first and record id second, so callers of createKeyFromLoadIdRecId must
            // pass them in that order.
            result = createKeyFromLoadIdRecId(record.getLoadId(), record.getRecordId());
        }
        return result;
    }

    public Object createKeyFromLoadIdRecId(int loadId, int recId)

    {
        return new HspDualIntKey(loadId, recId);
    }

   

}
