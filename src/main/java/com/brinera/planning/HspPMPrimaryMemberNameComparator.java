package com.brinera.planning;

import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMPrimaryMember;

/**
 * Comparator of primary members based on its primary dimension member name
 */
public class HspPMPrimaryMemberNameComparator
        extends HspObjectNameComparator {
    private final HyperionPlanningBean HspPlanning;

    /**
     * @param HspPlanning the main session bean
     */
    public HspPMPrimaryMemberNameComparator(HyperionPlanningBean HspPlanning) {
        this.HspPlanning = HspPlanning;
    }

    /**
     * Compare 2 primary members based on their name.
     * Calls over base class to do comparison.
     *
     * @param pmPrimaryMember1 the first primary member
     * @param pmPrimaryMember2 the second primary member
     */
    public int compare(Object pmPrimaryMember1, Object pmPrimaryMember2) {
        // Each member's dimension member name is put into a throwaway HspObject so the base class
        // name comparison decides the order. Both arguments must be HspPMPrimaryMember instances,
        // or the cast throws ClassCastException.
        HspObject o1 = new HspObject();
        HspObject o2 = new HspObject();
        o1.setObjectName(HspPlanning.getDimMember(HspConstants.kDimensionEntity,
                ((HspPMPrimaryMember) pmPrimaryMember1).getPrimaryMemberId()).getName());
        o2.setObjectName(HspPlanning.getDimMember(HspConstants.kDimensionEntity,
                ((HspPMPrimaryMember) pmPrimaryMember2).getPrimaryMemberId()).getName());
        return super.compare(o1, o2);
    }
}
