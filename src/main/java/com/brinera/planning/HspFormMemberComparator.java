/*
 * Orders form members by layout type, then ordinal, then location, then sequence, each ascending;
 * a later key is consulted only when all earlier ones are equal.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;

public class HspFormMemberComparator implements HspComparator
{
    /**
     * Example: members on the same layout type with ordinals 2.0 and 1.0 return 1 without reading
     * location or sequence; a null member throws NullPointerException on the first getter.
     */
    public int compare(HspFormMember fm1, HspFormMember fm2)
    {
        int returnValue = 0;
        int axis1 = fm1.getLayoutType();
        int axis2 = fm2.getLayoutType();
        if (axis1 == axis2)
        {
            double ord1 = fm1.getOrdinal();
            double ord2 = fm2.getOrdinal();
            if (ord1 == ord2)
            {
                double loc1 = fm1.getLocation();
                double loc2 = fm2.getLocation();
                if (loc1 == loc2)
                {
                    double seq1 = fm1.getSequence();
                    double seq2 = fm2.getSequence();
                    // Sequence returns directly instead of through returnValue; the result is the
                    // same.
                    if (seq1 != seq2)
                    {
                        if (seq1 < seq2)
                            return -1;
                        else
                            return 1;
                    }
                    else
                    {
                        returnValue = 0;
                    }
                }
                else // loc1 != loc2
                {
                    if (loc1 < loc2)
                    {
                        returnValue = -1;
                    }
                    else // loc1 > loc2
                    {
                        returnValue = 1;
                    }
                }
            }
            else // ord1 != ord2
            {
                if (ord1 < ord2)
                {
                    returnValue = -1;
                }
                else if (ord2 < ord1) // ord1 > ord2
                {
                    returnValue = 1;
                }
            }
        }
        else // axis1 != axis2
        {
            if (axis1 < axis2)
            {
                returnValue = -1;
            }
            else // axis1 > axis2
            {
                returnValue = 1;
            }
        }
        return returnValue;
    }

    /**
     * Arguments that are not HspFormMember throw ClassCastException here.
     */
    public int compare(Object o1, Object o2) {
        return compare((HspFormMember) o1, (HspFormMember) o2);
    }
}
