/*
 * Indexes HspOutlineLoadStatusRecord cache entries by load id alone, as a boxed Integer key, and
 * reports the key as non-unique, so records sharing a load id get equal keys.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;

public class OLUStatusRecLoadIdKeyDef extends AbstractCachedObjectKeyDef
{
	public static final OLUStatusRecLoadIdKeyDef OLU_STATUS_REC_LOAD_ID_KEY_DEF = new OLUStatusRecLoadIdKeyDef();

	public boolean isUnique()
	{
		return false;
	}

	public Object createKey(CachedObject object)
	{

		Object result = null;
		// Null or any other CachedObject type yields a null key rather than an exception.
		if (object != null && object instanceof HspOutlineLoadStatusRecord)
		{
			HspOutlineLoadStatusRecord record = (HspOutlineLoadStatusRecord)object;
			result = createKeyFromLoadId(record.getLoadId());
		}
		return result;
	}

	public Object createKeyFromLoadId(int loadId)
	{
		return new Integer(loadId);
	}

}
