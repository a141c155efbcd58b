package com.brinera.planning;

import com.brinera.planning.sql.HspPMMember;

/**
 * Wrapper of a promotion path node represented by an assigned reviewer
 */
public class HspPMPromotionPathPUReviewerNode extends HspPMPromotionPathPUNode {
    private final int reviewerId;
    /**
     * Constructs a new reviewer path node for the specified PU member, owned by the given reviewer.
     *
     * @param pmMember used to construct promotion path node
     * @param reviewerId used to construct promotion path node
     */
    public HspPMPromotionPathPUReviewerNode(HspPMMember pmMember, int reviewerId) {
        super(pmMember);
        this.reviewerId = reviewerId;
    }

    /**
     * Returns the reviewer given to the constructor, not the natural owner the parent class would
     * return.
     */
    public int getOwnerId() {
        return reviewerId;
    }

    public int getOwnerType() {
        // Reviewer nodes always report owner type 1.
        return 1;
    }


}
