/*
 * Keys cube-link dimension mappings by their member selection id, autoboxed to an Integer. Null or
 * other types give a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCubeLink;

public class HspCubeLinkDimMapMbrSelIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HspCubeLinkDimMapMbrSelIdKeyDef CUBE_LINK_DIM_MAP_MBR_SEL_ID_KEY = new HspCubeLinkDimMapMbrSelIdKeyDef();
	
	/**
	 * HspCubeLinkDimMapMbrSelIdKeyDef constructor
	 */
	public HspCubeLinkDimMapMbrSelIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspCubeLink.DimMapping)) 
		{
			HspCubeLink.DimMapping dimMapping = (HspCubeLink.DimMapping)object;
			result = createKeyFromSelId(dimMapping.getMemberSelId());
		}
		return result;
	}
	
	/**
	 * Autoboxing returns an Integer equal to the one createKey builds; for example, selection id
	 * 15 gives Integer 15.
	 */
	public Object createKeyFromSelId(int selId) {
		return selId;
	}
	
	/**
	 * Several mappings can share a selection id, so the key is not unique.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

}
