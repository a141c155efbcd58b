package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.utils.HspRange;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * <code>HspRelativeRangeFilter</code>
 */
public class HspRelativeRangeFilter implements Filter {
    /**
     * A set of Integers representing primary keys of {@link HspMember}s which fit the range.
     */
    private final Set<Integer> inRangeMemberIds;

    /**
     * Constructor
     * <p/>
     * @param range {@link HspRange}. Must not be null.
     * @param ascendant Ascendant. Must not be null
     */
    public HspRelativeRangeFilter(final HspRange range, final HspMember ascendant) {
        //Preconditions
        HspUtils.verifyArgumentNotNull(range, "range");
        HspUtils.verifyArgumentNotNull(ascendant, "ascendant");

        // In-range ids are collected once here. After that, matches is only a set lookup.
        this.inRangeMemberIds = new HashSet<Integer>();
        // The tree filter decides which descendants are kept. A null or empty result leaves this
        // filter matching nothing.
        final Vector descendants = ascendant.getDescendants(true, true,
                new HspRelativeRangeTreeFilter(range, ascendant));
        if (descendants != null && descendants.isEmpty() == false) {
            for (int i = 0, iSize = descendants.size(); i < iSize; i++) {
                this.inRangeMemberIds.add(((HspMember) descendants.elementAt(i)).getId());
            }
        }
    }

    /**
     * Returns true if this filter matches this object.
     *
     * @param object Object to test
     */
    public boolean matches(Object object) {
        // Anything that is not an HspMember, including null, never matches.
        if (object instanceof HspMember) {
            final HspMember member = (HspMember) object;
            return this.inRangeMemberIds.contains(member.getId());
        } else {
            return false;
        }
    }
}
