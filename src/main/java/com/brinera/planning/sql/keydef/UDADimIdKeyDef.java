package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUDA;

/**
 * Uda object key definition class. This class is used to bind the <code>HspUDA</code>
 * object and it's key.
 */
public class UDADimIdKeyDef extends AbstractCachedObjectKeyDef
{
	/**
	 * Singleton instance of <code>UDADimIdKeyDef</code>.
	 */
	public static final UDADimIdKeyDef UDA_DIM_ID_KEY_DEF = new UDADimIdKeyDef();

	/**
	 * Returns "true" if the underlying key is unique otherwise returns "false".
	 * @return "true" if the underlying key is unique otherwise returns "false".
	 */
	public boolean isUnique()
	{
		// Not unique: several UDAs may share one dimension id.
		return false;
	}//isUnique

	/**
	 * Create the object key from the uda object.
	 * @param object Uda object.
	 * @return Object key.
	 */
	public Object createKey(final CachedObject object)
	{
		Object result = null;

		// A null object or a non-HspUDA object yields a null key.
		if(object != null && object instanceof HspUDA)
		{
			final HspUDA uda = (HspUDA)object;
			result = createKeyFromDimId(uda.getDimId());
		}

		return result;
	}//createKey

	/**
	 * Create the object key from the uda dim id.
	 * @param dimId Uda dim id.
	 * @return Object key.
	 */
	public Object createKeyFromDimId(final int dimId)
	{
		return new Integer(dimId);
	}//createKeyFromDimId
}
