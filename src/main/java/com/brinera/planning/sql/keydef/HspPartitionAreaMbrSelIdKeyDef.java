/*
 * Keys HspPartition.Area cache entries by mbrSelectId, and gives a null key for null or other
 * objects. createKeyFromSelId autoboxes the int, so callers can build a matching lookup key from a
 * bare id.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPartition;

/**
 * Creates keys for HspPartition.Area based on the mbrSelectId column of those
 * table objects.
 *
 */
public class HspPartitionAreaMbrSelIdKeyDef extends AbstractCachedObjectKeyDef {
	public final static HspPartitionAreaMbrSelIdKeyDef PARTITION_AREA_MBR_SEL_ID_KEY =
		new HspPartitionAreaMbrSelIdKeyDef();

	public Object createKey(CachedObject object) {
		Object result = null;
        if (object != null && object instanceof HspPartition.Area) {
        	HspPartition.Area obj = (HspPartition.Area)object;
        	result = createKeyFromSelId(obj.getMbrSelectId());
        }
        return result;
	}
	
	public Object createKeyFromSelId(int selId) {
		return selId;
	}

	public boolean isUnique() {
		// Non-unique, so several areas may share one mbrSelectId key.
		return false;
	}

}
