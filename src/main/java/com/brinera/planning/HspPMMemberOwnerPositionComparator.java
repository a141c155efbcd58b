package com.brinera.planning;

import com.brinera.planning.sql.HspPMMemberOwner;

import java.util.Comparator;

/**
 * This comparator will compare two HspPMMemberOwner objects based on their position
 * in the parent member owner tree. It does this by comparing the following
 * things in this order stopping at the first one which is not equal:
 *  PM Dim Id, Primary Mbr Id, Secondary Mbr Id, Owner Order
 */
public class HspPMMemberOwnerPositionComparator implements Comparator {

    /**
     * Shared stateless instance.
     */
    public static final Comparator PM_MEMBER_OWNER_POSITION_COMPARATOR =
        new HspPMMemberOwnerPositionComparator();

    /**
     * Compares the member owners based on their position. Lower numbers come first;
     * null comes before any non-null owner.
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(HspPMMemberOwner o1, HspPMMemberOwner o2) {
        // Nulls sort first. For example, two owners with equal PM dim and primary member and
        // secondary ids 5 and 3 give 2, so secondary 3 comes first. Owner order breaks only a full
        // tie.
        int returnValue = 0;
        if (o1 == o2) {
            returnValue = 0;
        } else if (o1 == null) {
            returnValue = -1;
        } else if (o2 == null) {
            returnValue = 1;
        } else {
            returnValue = o1.getPMDimId() - o2.getPMDimId();
            if (returnValue == 0) {
                returnValue = o1.getPrimaryMemberId() - o2.getPrimaryMemberId();
                if (returnValue == 0) {
                    returnValue = o1.getSecondaryMemberId() - o2.getSecondaryMemberId();
                    if (returnValue == 0) {
                        returnValue = o1.getOwnerOrder() - o2.getOwnerOrder();
                    }
                }
            }
        }
        return returnValue;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Objects that are not HspPMMemberOwner cause a ClassCastException.
        return compare((HspPMMemberOwner) o1, (HspPMMemberOwner) o2);
    }
}
