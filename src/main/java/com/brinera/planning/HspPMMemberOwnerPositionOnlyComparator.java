package com.brinera.planning;

import com.brinera.planning.sql.HspPMMemberOwner;

import java.util.Comparator;

/**
 * This comparator will compare two HspPMMemberOwner objects based on their owner order.
 */
public class HspPMMemberOwnerPositionOnlyComparator implements HspComparator {

    public static final Comparator PM_MEMBER_OWNER_POSITION_ONLY_COMPARATOR =
        new HspPMMemberOwnerPositionOnlyComparator();

    /**
     * Compares the member owners based on their owner order. Lower number comes first;
     * null comes before any non-null owner.
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(HspPMMemberOwner o1, HspPMMemberOwner o2) {
        // Only owner order is compared. Owners under different members with the same order compare
        // as equal, and orders 1 and 2 give -1.
        return o1 == o2 ? 0 : o1 == null ? -1 : o2 == null ? 1 : o1.getOwnerOrder() - o2.getOwnerOrder();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((HspPMMemberOwner) o1, (HspPMMemberOwner) o2);
    }
}
