/*
 * Accepts promotion path nodes by owner type, using a type value fixed at construction. Null and
 * objects that are not path nodes never match. The value -2 accepts owner types 0, 1 or 3. The
 * value -1 accepts any owner type, as long as the owner id is positive. Any other value requires a
 * positive owner id and exactly that type.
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
            // No owner id check here, so a node of type 0, 1 or 3 with owner id 0 or below still
            // matches.
            case -2:
                return object != null && object instanceof HspPMPromotionPathNode
                        && (((HspPMPromotionPathNode) object).getOwnerType() == 0 ||
                        ((HspPMPromotionPathNode) object).getOwnerType() == 1 ||
                        ((HspPMPromotionPathNode) object).getOwnerType() == 3);
            case -1:
                return object != null && object instanceof HspPMPromotionPathNode &&
                        ((HspPMPromotionPathNode) object).getOwnerId() > 0 &&
                        (((HspPMPromotionPathNode) object).getOwnerType() == ownerType || ownerType == -1);
            default:
                return object != null && object instanceof HspPMPromotionPathNode &&
                        ((HspPMPromotionPathNode) object).getOwnerId() > 0 &&
                        ((HspPMPromotionPathNode) object).getOwnerType() == ownerType;
        }
    }
}
