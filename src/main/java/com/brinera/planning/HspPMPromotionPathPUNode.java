package com.brinera.planning;

import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Wrapper of a promotion path node represented by a PU
 */
public class HspPMPromotionPathPUNode implements HspPMPromotionPathNode {
    //Member of promoted PU record made read only for cloned copy.
    private final HspPMMember pmMember;

    public HspPMMember getPMMember() {
        return pmMember;
    }

    /**
     * Constructs a new path node based on the passed in promoted PU member
     *
     * @param pmMember used to construct promotion path node
     */
    public HspPMPromotionPathPUNode(HspPMMember pmMember) {
        // Stores the object returned by cloneForUpdate and marks that stored object read-only. A
        // null argument throws NullPointerException here.
        this.pmMember = (HspPMMember) pmMember.cloneForUpdate();
        this.pmMember.makeReadOnly();
    }

    public HspPMPromotionPathPUNode(HspPlanningUnit planningUnit) {
        this(planningUnit.getPMMember());
    }

    /**
     * Gets the display name of this path node
     *
     * @return the display name of this path node
     */
    public String getName() {
        return pmMember.getMemberName();
    }

    /**
     * Gets the id of the user/group who last took ownership
     *
     * @return the id of the user/group who last took ownership
     */
    public int getOwnerId() {
        // The natural owner is used here, and reviewer subclasses override this with their
        // assigned reviewer.
        return pmMember.getNaturalOwnerId();
    }

    public String getDynamicOwnerName() {
        return null;
    }

    public int getId() {
        return pmMember.getId();
    }

    public int getOwnerType() {
        // PU nodes always report owner type 0, which HspPMOwnerTypeFilter's -2 case accepts.
        return 0;
    }

    public String getMessage() {
        return "";
    }

    public String toString() {
        return "PUPathNode(" + getName() + ":" + getOwnerId() + ")";
    }
}
