package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/**
 * A comparator that compares two HspMembers based on their name. The name is
 * compared using a case insensitive method. Given the 2 members m1 and m2, if
 * the result of compareTo is a negative integer, m1 lexicographically precedes
 * m2. If the result of compareTo is a positive integer, m1 lexicographically
 * follows m2. If the result of compareTo is zero, they are equal. This behavior
 * can be reversed by setting the construction to descending. By default the
 * order is ascending<br>
 * <br>
 * This method will work with null members.<br>
 * m1 < m2 if m2 != null and m1 == null<br>
 * m1 > m2 if m1 != null and m2 == null<br>
 * m1 == m2 if m1 == null and m2 == null<br>
 * <br>
 * Examples of sorts involving this comparator:
 * <ul>
 * <li>Collections.sort(List, HspMemberNameComparator)</li>
 * <li>SortedSet set = new TreeSet(List, HspMemberNameComparator)</li>
 * <li>SortedMap map = new TreeMap(HspMemberNameComparator)</li>
 * </ul>
 * 
 * 
 */
public class HspMemberNameComparator implements HspComparator {

    /**
     * If true the order is descending<br>
     * if false the order is ascending<br>
     */
    private final boolean descending;

    /**
     * Constructor<br>
     * Sets comparison to be ascending
     * 
     */
    public HspMemberNameComparator() {
        this(false);
    }

    /**
     * Constructor
     * 
     * @param descending
     *            if true the order is descending<br>
     *            if false the order is ascending
     */
    public HspMemberNameComparator(boolean descending) {
        this.descending = descending;
    }

    /**
     * Compares m1 and m2.
     * 
     * <p>
     * Case insensitive comparisons are done.
     * 
     * @param m1
     *            The HspMember to compare to
     * @param m2
     *            The HspMember that provides the value to compare
     * @return
     *         <ul>
     *         <li>A negative integer, if m1 lexicographically precedes m2. <br>
     *         Or <br>
     *         if m2 != null and m1 == null</li>
     *         <li>A positive integer, if m1 lexicographically follows m2. <br>
     *         Or <br>
     *         if m1 != null and m2 == null</li>
     *         <li>Zero, if they are equal. <br>
     *         Or <br>
     *         if m1 == null and m2 == null</li>
     *         </ul>
     * @see {@link HspUtils#compareIgnoreCase(String, String)}
     */
    public int compare(HspMember m1, HspMember m2) {
        int returnValue = 0;

        // The identity check covers both-null and the same instance, so the branches below see at
        // most one null.
        if (m1 == m2) {
            returnValue = 0;
        } else if (m1 == null) {
            // Nulls sort before every member in ascending order; descending moves them to the end.
            returnValue = -1;
        } else if (m2 == null) {
            returnValue = 1;
        } else {
            // Only member names are compared, so two different members with names equal ignoring
            // case compare as 0.
            returnValue = HspUtils.compareIgnoreCase(m1.getMemberName(), m2
                    .getMemberName());
        }

        if (descending) {
            // Negation is applied after the null handling, so it reverses both the name order and
            // the null placement.
            returnValue = returnValue * -1;
        }
        return returnValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.HspComparator#compare(java.lang.Object,
     *      java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        // Casts without checking: a non-member argument throws ClassCastException, while null
        // reaches the null handling above.
        return compare((HspMember) o1, (HspMember) o2);
    }
}
