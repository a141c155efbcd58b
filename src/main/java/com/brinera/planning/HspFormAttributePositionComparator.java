/*
 * Orders form attributes by ascending position with null placed first;
 * FORM_ATTRIBUTE_POSITION_COMPARATOR holds a shared instance.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormAttribute;

import java.util.Comparator;

public class HspFormAttributePositionComparator implements Comparator {
    public static final Comparator FORM_ATTRIBUTE_POSITION_COMPARATOR = new HspFormAttributePositionComparator();
    public int compare(HspFormAttribute o1, HspFormAttribute o2) {
       int returnValue = 0;
       if (o1 == o2)
       {
           returnValue = 0;
       }
       else if (o1 == null)
       {
           returnValue = -1;
       }
       else if (o2 == null)
       {
           returnValue = 1;
       }
       else
       {
           // Positions 3 and 5 give -2; Comparator callers use only the sign.
           returnValue = o1.getPosition() - o2.getPosition();
       }
       return returnValue;
    }
    public int compare(Object o1, Object o2) {
        // Arguments that are not HspFormAttribute throw ClassCastException here.
        return compare((HspFormAttribute) o1, (HspFormAttribute) o2);
    }
}
