package com.brinera.planning;

import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSecondaryMember;

import java.util.Map;

/**
 * Comparator of secondary members based on its primary dimension and secondary dimension members names
 */
public class HspPMSecondaryMemberNameComparator
        extends HspObjectNameComparator {
    private final HyperionPlanningBean HspPlanning;
    private final Map pmPrimaryMembersMap;
    private final HspPMPrimaryMemberNameComparator pmPrimaryMbrNameComp;

    /**
     * @param HspPlanning the main session bean
     * @param pmPrimaryMembersMap the map of primary members with id being the key
     */
    public HspPMSecondaryMemberNameComparator(HyperionPlanningBean HspPlanning, Map pmPrimaryMembersMap) {
        this.HspPlanning = HspPlanning;
        this.pmPrimaryMembersMap = pmPrimaryMembersMap;
        pmPrimaryMbrNameComp = new HspPMPrimaryMemberNameComparator(HspPlanning);
    }

    /**
     * Compare 2 secondary members based on their name.
     * Calls over base class to do comparison.
     *
     * @param pmSecondaryMember1 the first secondary member
     * @param pmSecondaryMember2 the second secondary member
     */
    public int compare(Object pmSecondaryMember1, Object pmSecondaryMember2) {
        HspObject o1 = new HspObject();
        HspObject o2 = new HspObject();
        HspPMSecondaryMember secMbr1 = (HspPMSecondaryMember) pmSecondaryMember1;
        HspPMSecondaryMember secMbr2 = (HspPMSecondaryMember) pmSecondaryMember2;
        // Primary members are looked up by the id each secondary member refers to. A missing map
        // entry reaches the primary comparator as null and fails with NullPointerException.
        HspPMPrimaryMember pryMbr1 = (HspPMPrimaryMember) pmPrimaryMembersMap.get(secMbr1.getPrimaryMemberId());
        HspPMPrimaryMember pryMbr2 = (HspPMPrimaryMember) pmPrimaryMembersMap.get(secMbr2.getPrimaryMemberId());
        // The primary member name decides first, and secondary member names are compared only on a
        // tie.
        int pryMbrCompResult = pmPrimaryMbrNameComp.compare(pryMbr1, pryMbr2);
        if (pryMbrCompResult != 0) {
            return pryMbrCompResult;
        }
        // Each secondary member name is resolved in the secondary dimension recorded on its own
        // primary member, so the two sides may come from different dimensions.
        o1.setObjectName(HspPlanning.getDimMember(pryMbr1.getSecondaryDimId(),
                secMbr1.getSecondaryMemberId()).getName());
        o2.setObjectName(HspPlanning.getDimMember(pryMbr2.getSecondaryDimId(),
                secMbr2.getSecondaryMemberId()).getName());
        return super.compare(o1, o2);
    }
}
