/*
 * Keys cube-link dimension mappings by the id of their cube link, as a boxed Integer, so all
 * mappings with the same link id share a key. Null or other types give a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCubeLink;

public class HspCubeLinkDimMappingIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HspCubeLinkDimMappingIdKeyDef CUBE_LINK_DIM_MAPPING_ID_KEY_DEF = new HspCubeLinkDimMappingIdKeyDef();
	
	/**
	 * HspCubeLinkDimMappingIdKeyDef constructor
	 */
	public HspCubeLinkDimMappingIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspCubeLink.DimMapping)) 
		{
			HspCubeLink.DimMapping dimMap = (HspCubeLink.DimMapping)object;
			result = createKeyFromCubeLinkId(dimMap.getCubeLinkId());
		}
		return result;
	}
	
	/**
	 * Cube link id 4 gives Integer 4, equal to createKey's key for any mapping whose getCubeLinkId
	 * returns 4.
	 */
	public Object createKeyFromCubeLinkId(int cubeLinkId) {
		return new Integer(cubeLinkId);
	}
	
	/**
	 * Not unique, since many mappings may carry the same cube link id.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

}
