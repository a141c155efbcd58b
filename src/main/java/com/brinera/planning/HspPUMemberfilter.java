/*
 * Accepts a form member when its dimension is scenario, version, entity or the unit's secondary
 * dimension, and its member id or base member id equals the unit's id for that dimension. Anything
 * else gives false.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Matches form members that belong to the scenario, version, entity or secondary member of a planning unit
 */
@SuppressWarnings({"AccessingNonPublicFieldOfAnotherObject"})
public class HspPUMemberfilter
        implements Filter {
    private final HspPlanningUnit pu;

    public HspPUMemberfilter(HspPlanningUnit pu) {
        this.pu = pu;
    }

    public boolean matches(Object object) {
        boolean isFormMember = false;
        // Objects that are not form members, null included, fail this test and are rejected.
        if (object instanceof HspFormMember) {
            HspFormMember formMember = (HspFormMember) object;
            // Either id may match. For example, a scenario form member whose base member id equals
            // the unit's scenario id matches even when its own member id differs.
            if ((formMember.getDimId() == HspConstants.kDimensionScenario &&
                    (formMember.getMbrId() == pu.getScenarioId() ||
                            formMember.getBaseMemberId() == pu.getScenarioId())) ||
                    (formMember.getDimId() == HspConstants.kDimensionVersion &&
                            (formMember.getMbrId() == pu.getVersionId() ||
                                    formMember.getBaseMemberId() == pu.getVersionId())) ||
                    (formMember.getDimId() == HspConstants.kDimensionEntity &&
                            (formMember.getMbrId() == pu.getEntityId() ||
                                    formMember.getBaseMemberId() == pu.getEntityId())) ||
                    (formMember.getDimId() == pu.getSecondaryDimId() &&
                            (formMember.getMbrId() == pu.getSecondaryMemberId() ||
                                    formMember.getBaseMemberId() == pu.getSecondaryMemberId()))) {
                isFormMember = true;
            }
        }
        return isFormMember;
    }
}
