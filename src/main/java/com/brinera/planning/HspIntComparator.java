/*
 * Orders Integer values ascending by subtracting them; the Object overload casts both arguments to
 * Integer and delegates.
 */
package com.brinera.planning;

public class HspIntComparator
    implements HspComparator
{

    public HspIntComparator()
    {
    }

    public int compare(Integer i1, Integer i2)
    {
        return i1.intValue() - i2.intValue();
    }
    
    public int compare(Object o1, Object o2)
    {
        return compare((Integer)o1, (Integer)o2);
    }
}
