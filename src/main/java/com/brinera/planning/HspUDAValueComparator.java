package com.brinera.planning;

import com.brinera.planning.sql.HspUDA;

/**
 * Compare method for Sorting UDAValues of type HspUDA
 */
public class HspUDAValueComparator implements HspComparator
{

    public HspUDAValueComparator()
    {
        this(false);
    }

    public HspUDAValueComparator(boolean reverse)
    {
        reverseSort = reverse;
    }

    public int compare(HspUDA uda1, HspUDA uda2)
    {
        int returnValue = 0;
        if (uda1 == null)
        {
            returnValue = 1;
        }
        else if (uda2 == null)
        {
            returnValue = -1;
        }
        else
        {
            String name1 = uda1.getUdaValue();
            if (name1 == null) return 1;
            name1 = name1.toLowerCase();
            String name2 = uda2.getUdaValue();
            if (name2 == null) return -1;
            name2 = name2.toLowerCase();
            returnValue = name1.compareTo(name2);
        }
        
        return returnValue;

    }

    /**
     * Compare method compares two Objects;
     * 
     * @param o1 the first Object to compare
     * @param o2 the second Object to compare
     * @return the usual return value compare contract
     */
    public int compare(Object o1, Object o2)
    {
        int i = compare((HspUDA) o1, (HspUDA) o2);
        if (reverseSort) return -i;
        return i;
    }

    private boolean reverseSort = false;

}
