/*
 * Orders access-control entries either case-insensitively by user name, the default selector 0, or
 * by numeric user id for any other selector. A null entry sorts before a non-null one, and so does
 * a null user name.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspComparator;

public class HspAccessControlComparator implements HspComparator {
    public HspAccessControlComparator() {
        this(0);
    }

    public HspAccessControlComparator(int byField) {
        field = byField;
    }

    public int compare(HspAccessControl item1, HspAccessControl item2) {
        int returnVal = 0;
        if (item1 == null) {
            if (item2 == null) {
                returnVal = 0;
            } else {
                returnVal = -1;
            }
        } else if (item2 == null) {
            returnVal = 1;
        } else if (field == 0) {  // by name
            String name1 = item1.getUserName();
            String name2 = item2.getUserName();
            if (name1 == null) {
                if (name2 == null) {
                    returnVal = 0;
                } else {
                    returnVal = -1;
                }
            } else if (name2 == null) {
                returnVal = 1;
            } else {
                // Case is ignored, so "alice" sorts before "Bob" and "BOB" ties with "bob".
                returnVal = name1.compareToIgnoreCase(name2);
            }
        } else if (item1.getUserId() > item2.getUserId()) {  // by id
            returnVal = 1;
        } else if (item1.getUserId() < item2.getUserId()) {
            returnVal = -1;
        } else {
            returnVal = 0;
        }
        return returnVal;
    }
    public int compare(Object o1, Object o2) {
        // Arguments that are not HspAccessControl fail the cast with a ClassCastException.
        return compare((HspAccessControl) o1, (HspAccessControl) o2);
    }

    private int field = 0;
}
