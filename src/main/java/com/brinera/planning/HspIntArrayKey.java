/*
 * Wraps an int array as a value-based key: two keys are equal when their arrays hold the same
 * elements in the same order, and equal arrays always hash alike.
 */
package com.brinera.planning;

import java.util.Arrays;

public class HspIntArrayKey
{
    private int[] ints;
    public HspIntArrayKey(int[] ints)
    {
        this.ints = ints;
    }
    
    
    public int[] getInts()
    {
        return ints;
    }
    
    public boolean equals(Object o)
    {
        if((o == null) || (!(o instanceof HspIntArrayKey)))
            return false;
        HspIntArrayKey other = (HspIntArrayKey)o;
        int[] b = other.getInts();
        return Arrays.equals(ints, b);
    }
    

    public int hashCode()
    {
        int result = 0;
        if(ints != null)
            for(int i = 0; i < ints.length; i++)
                result = result * 29 + ints[i];

        return result;
    }
    
    public String toString()
    {
        return HspUtils.toString(ints);
    }

}
