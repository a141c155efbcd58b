/*
 * Keys HspDPSVBRBinding objects by a TriVal holding the BR dimension member id, the scenario id
 * and the version id. Other types and null give a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.TriVal;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPSVBRBinding;

public class HspBRScenarioVersionKeyDef extends AbstractCachedObjectKeyDef {

	public static final HspBRScenarioVersionKeyDef DP_BR_VERSION_BY_DP_MEMBER_ID_SCENARIO_ID_KEY_DEF = new HspBRScenarioVersionKeyDef();
	public HspBRScenarioVersionKeyDef()
	{
		super();
	}
	public Object createKey(CachedObject object)
	{
		Object key = null;
		if (object != null && (object instanceof HspDPSVBRBinding))
		{
			HspDPSVBRBinding dpMemberVer = (HspDPSVBRBinding)object;
			key = createKeyFromBRScenarioVersion(dpMemberVer.getBrDimMemberId(), dpMemberVer.getScenarioId(), dpMemberVer.getVersionId());
		}
		return key;
	}
	/**
	 * Reported as unique: each (member, scenario, version) triple is treated as identifying at
	 * most one binding.
	 */
	public boolean isUnique()
	{
		return true;
	}
	/**
	 * Argument order matters: callers must pass the member id, then the scenario id, then the
	 * version id, as createKey does, or the TriVal is built with its values in the wrong slots.
	 */
	public  Object createKeyFromBRScenarioVersion(int brDimMemberId, int scenarioId, int versionId)
	{
		return new TriVal<Integer, Integer, Integer>(brDimMemberId, scenarioId, versionId);
	}
}
