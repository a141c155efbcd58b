/*
 * Keys external transactions by scenario id and version id, held in an HspIntArrayKey. Null or
 * other types give a null key, and uniqueness is left to the inherited setting.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspExtXact;

public class HspExtXactScenIdVerIdKeyDef extends AbstractCachedObjectKeyDef{
	/**
	 * Key def instance.
	 */
	public static final HspExtXactScenIdVerIdKeyDef EXT_XACT_SCENID_VERID_KEY = new HspExtXactScenIdVerIdKeyDef();
	
	/**
	 * HspExtXactScenIdVerIdKeyDef constructor
	 */
	public HspExtXactScenIdVerIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspExtXact)) 
		{
			HspExtXact extXact = (HspExtXact)object;
			result = createKeyFromScenIdVerId(extXact.getScenarioId(), extXact.getVersionId());
		}
		return result;
	}
	
	/**
	 * Scenario comes first and version second, as in createKey: scenario 2 with version 5 gives
	 * {2, 5}, while {5, 2} is a different array.
	 */
	public Object createKeyFromScenIdVerId(int scenarioId, int versionId) {
		return new HspIntArrayKey(new int[] { scenarioId, versionId});
	}

}
