package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.utils.HspRange;

/**
 * <code>HspRelativeRangeTreeFilter</code>
 *
 * The tree filter takes the following factors into consideration {@link HspRange} and Ascendant.
 * For an explanation of Range please take a look at {@link HspRange}.
 * With respect to the ascendant the filter definition is as follows.
 * Let 'i' be the child currently being tested by the filter.
 * relativeGeneration = i.getGeneration() - ascendant.getGeneration()
 * if 'i' is the ascendant or a descendant of the ascendant then
 * 		if relativeGeneration is in range then
 * 		  if relativeGeneration is the last value of the range then stop but do not
 * 		  	remove the current node
 * 		  else do nothing
 * 		else
 * 		  if relativeGeneration is after the range then stop and remove the current node
 * 	      else remove the current node but continue exploring the current child's children
 * else
 * 		if relativeGeneration is before the ascendant then continue but remove the current node
 * 		else stop and remove the current child
 *
 * Relative generation is in range if <code>Range.contains(relativeGeneration)</code> returns
 * true
 */
public class HspRelativeRangeTreeFilter implements TreeFilter {
    /**
     * Both fields must be non-null, because shouldRemove dereferences both.
     */
    private final HspRange range;
    private final HspMember ascendant;

    /**
     * Constructor.
     *
     * @param range Range.
     * @param ascendant Ascendant. With respect to which the
     * 	  range is computed
     */
    public HspRelativeRangeTreeFilter(HspRange range, HspMember ascendant) {
        this.range = range;
        this.ascendant = ascendant;
    }

    /**
     * Getter.
     *
     * @return Range
     */
    public HspRange getRange() {
        return this.range;
    }

    /**
     * Getter.
     *
     * @return Ascendant
     */
    public HspMember getAscendant() {
        return this.ascendant;
    }

    /**
     * See class description {@link HspRelativeRangeTreeFilter}.
     * Result codes: 0 continue without removing, 1 continue after removing,
     * 2 stop without removing, 3 stop after removing.
     *
     * @see TreeFilter#shouldRemove
     * @param object {@link HspMember} to test
     * @return int
     */
    public int shouldRemove(Object object) {
        // An empty range removes the first node and stops, so nothing is kept.
        if (this.range.isEmpty()) {
            return 3;
        }

        // Only HspMember objects may be passed; anything else throws ClassCastException.
        HspMember testMember = (HspMember) object;
        // For example, an ascendant at generation 2 and a member at generation 4 give 2.
        int relGen = testMember.getGeneration() - ascendant.getGeneration();
        if (!this.isMemberOrAncestor(testMember, ascendant)) {
            // Outside the ascendant's subtree, shallower nodes are removed but their children are
            // still explored so the walk can reach the ascendant. Other nodes stop the branch.
            return relGen < 0 ? 1 : 3;
        } else {
            if (range.contains(relGen)) {
                // Take a range containing 1, 2 and 3 with max 3. Then relGen 1 and 2 keep and
                // continue, 3 keeps and stops, 4 removes and stops, and 0 (the ascendant itself)
                // removes and continues.
                return (relGen == range.getMaxValue()) ? 2 : 0;
            } else {
                return (relGen > range.getMaxValue()) ? 3 : 1;
            }
        }
    }

    /**
     * @param member1 {@link HspMember}
     * @param possibleAncestor  {@link HspMember}
     * @return true if member1 equals possibleAncestor or
     *  if possibleAncestor is an ancestor of member1. Both should be in the same dimension.
     */
    private boolean isMemberOrAncestor(HspMember member1, HspMember possibleAncestor) {
        // Members of another dimension are never inside the ascendant's subtree.
        if (member1.getDimId() != possibleAncestor.getDimId()) {
            return false;
        }
        if (member1.getId() == possibleAncestor.getId()) {
            return true;
        }

        HspMember member = member1;
        while (member != null) {
            if (member.getId() == possibleAncestor.getId()) {
                return true;
            }
            member = (HspMember) member.getParent();
        }

        return false;
    }


    /**
     * Describes the filter by its ascendant and range.
     *
     * @return the description of the filter
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("RangeFilter(").append(this.getAscendant()).append(": ")
            .append(this.getRange()).append(")");
        return sb.toString();
    }
}
