/*
 * Builds a planning-unit key from scenario id, version id, the dimension id of the unit's PM
 * member and the DP member id, boxed as Integers.
 */
package com.brinera.planning.event;

import com.brinera.planning.sql.HspPlanningUnit;

public class HspDPPUMPCKeyGenerator
    extends HspPUMPCKeyGenerator
{
    @Override
    public Object[] generateKey(HspPlanningUnit pu)
    {
         // A unit with no PM member contributes 0: scenario 5, version 2, DP member 9 gives [5, 2,
         // 0, 9].
         return generateKey(pu.getScenarioId(), pu.getVersionId(), (pu.getPMMember() == null) ? 0 : pu.getPMMember().getDimId(), pu.getDpMemberId());
    }

    public Object[] generateKey(int scenarioId, int versionId, int pmDimId, int dpMemberId)
    {
        return new Integer[] {Integer.valueOf(scenarioId), Integer.valueOf(versionId), Integer.valueOf(pmDimId), Integer.valueOf(dpMemberId)};
    }
}
