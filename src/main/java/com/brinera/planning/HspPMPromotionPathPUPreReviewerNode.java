package com.brinera.planning;

import com.brinera.planning.sql.HspPMMember;

/**
 * Wrapper of a promotion path node represented by an assigned pre-reviewer
 */
public class HspPMPromotionPathPUPreReviewerNode extends HspPMPromotionPathPUReviewerNode {

    /**
     * Constructs a new pre-reviewer path node for the specified PU member, owned by the given user.
     *
     * @param hspPMMember used to construct promotion path node
     * @param userId used to construct promotion path node
     */
    public HspPMPromotionPathPUPreReviewerNode(HspPMMember hspPMMember, int userId) {
        super(hspPMMember, userId);
    }

    /**
     * Pre-reviewers report owner type 3, which keeps them apart from reviewers (1) while keeping
     * the reviewer id passed to the constructor as owner.
     */
    public int getOwnerType() {
        return 3;
    }


}
