/*
 * Keys HspPartition.Area cache entries by the id of their partition. createKey reads the area's
 * partition id and hands it to createKeyFromPartitionId, which boxes it as an Integer, so a lookup
 * from a raw id matches.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPartition;

/**
 * Creates keys for HspPartition.Area objects by hashing them on the partition id
 * of the area.
 *
 */
public class HspPartitionAreaIdKeyDef extends AbstractCachedObjectKeyDef {
	public final static HspPartitionAreaIdKeyDef PARTITION_ID_FROM_AREA_KEY_DEF = 
		new HspPartitionAreaIdKeyDef();

	public Object createKey(CachedObject object) {
		Object result = null;
        if (object != null && object instanceof HspPartition.Area) {
        	HspPartition.Area area = (HspPartition.Area)object;
        	result = createKeyFromPartitionId(
        			area.getPartitionId());
        }
        return result;
	}
	
	public Object createKeyFromPartitionId(int PartitionId) {
		return new Integer(PartitionId);
	}

	public boolean isUnique() {
		// Non-unique, so several areas can map to the same partition id key.
		return false;
	}

}
