package com.brinera.planning.event;

import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Generate a PU cache key from a change event or HspPlanningUnit.
 */
public class HspPUMPCKeyGenerator implements HspAbstractMPChangeEventHandler.MPCKeyGenerator
{
	/**
	 * @see com.brinera.planning.event.HspAbstractMPChangeEventHandler.MPCKeyGenerator#generateKey(com.brinera.planning.event.HspChangeEvent)
	 */
	public Object[] generateKey(HspChangeEvent hspChangeEvent)
	{
		Object[] key = null;
		Object object = hspChangeEvent.getSourceObject();
		// Sources other than planning units yield a null key.
		if (object instanceof HspPlanningUnit)
		{
			key = generateKey((HspPlanningUnit)object);
		}
		return key;
	}

	/**
	 * Generate a partition key for a planning unit.
	 */
	public Object[] generateKey(HspPlanningUnit pu)
	{
		// A PU without a PM member gets dimension 0, e.g. scenario 31, version 35 gives {31, 35,
		// 0}.
		return generateKey(
				pu.getScenarioId(), 
				pu.getVersionId(), 
				(pu.getPMMember() == null ? 0 : pu.getPMMember().getDimId()));
	}
	
	/**
	 * Generate a key from the scenario, version and PM dimension ids.
	 */
	public Object[] generateKey(int scenarioId, int versionId, int pmDimId)
	{
		// Element order scenario, version, PM dimension is part of the key and must match
		// everywhere keys are built.
		return new Integer[]
		{
			Integer.valueOf(scenarioId),
			Integer.valueOf(versionId),
			Integer.valueOf(pmDimId)
		};
	}
}
