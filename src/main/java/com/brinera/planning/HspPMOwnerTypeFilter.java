/*
 * Accepts only promotion path nodes, judged by the owner type given at construction. One type
 * value stands for the owner, reviewer and pre-reviewer types together, one accepts any type, and
 * any other value must match exactly.
 */
package com.brinera.planning;

/**
 * Filter used on sets of nodes in promotion paths based on the type of their owner.
 */
public class HspPMOwnerTypeFilter
        implements Filter {
    int ownerType;

    public HspPMOwnerTypeFilter(int aOwnerType) {
        this.ownerType = aOwnerType;
    }

    public boolean matches(Object object) {
        switch (ownerType) {
            // This case accepts owner, reviewer and pre-reviewer nodes and does not check the
            // owner id, so a node with owner id 0 still matches.
            case HspConstants.PM_OWNER_OR_REVIEWER:
                return object != null && object instanceof HspPMPromotionPathNode
                        && (((HspPMPromotionPathNode) object).getOwnerType() == HspConstants.PM_OWNER ||
                        ((HspPMPromotionPathNode) object).getOwnerType() == HspConstants.PM_REVIEWER ||
                        ((HspPMPromotionPathNode) object).getOwnerType() == HspConstants.PM_PRE_REVIEWER);
            // Inside this case ownerType equals PM_OWNER_ANY, so the type test always passes and
            // only a positive owner id is required.
            case HspConstants.PM_OWNER_ANY:
                return object != null && object instanceof HspPMPromotionPathNode &&
                        ((HspPMPromotionPathNode) object).getOwnerId() > 0 &&
                        (((HspPMPromotionPathNode) object).getOwnerType() == ownerType || ownerType == HspConstants.PM_OWNER_ANY);
            // Any other value needs an exact owner type match and an owner id above zero; null and
            // non-node objects give false.
            default:
                return object != null && object instanceof HspPMPromotionPathNode &&
                        ((HspPMPromotionPathNode) object).getOwnerId() > 0 &&
                        ((HspPMPromotionPathNode) object).getOwnerType() == ownerType;
        }
    }
}
