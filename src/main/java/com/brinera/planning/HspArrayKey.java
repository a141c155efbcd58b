package com.brinera.planning;

import java.util.Arrays;

/**
 * Array wrapper used to store an array as a key in a collection.
 */
public class HspArrayKey
{

    private Object[] parts;

    /**
     * Create a new key using the specified array.
     *
     * @param parts array
     */
    public HspArrayKey(Object[] parts)
    {
        // The array is held by reference, not copied. Changing its elements after the key is put
        // in a hash collection changes its equality and hash.
        this.parts = parts;
    }

    /**
     * Get the array.
     *
     * @return array
     */
    public Object[] getParts()
    {
        return parts;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * 
     * @param o object to compare to
     * @return true if the object is a HspArrayKey, and its array is equal to
     *         this one's
     */
    public boolean equals(Object o)
    {

        if (o != null && o instanceof HspArrayKey)
        {
            HspArrayKey otherKey = (HspArrayKey) o;

            Object[] otherParts = otherKey.getParts();

            // Element-wise comparison with equals. Two keys with null arrays are equal.
            return Arrays.equals(parts, otherParts);
        }

        return false;
    }

    /**
     * Returns a hash code value for the object.
     * 
     * @return hash code value
     */
    public int hashCode()
    {
        int hashCode = 0;

        // Null arrays and null elements add nothing. A null array, an empty array and {null} all
        // hash to 0, and {a, b} gives 29 * a.hashCode() + b.hashCode().
        if (parts != null)
            for (int i = 0; i < parts.length; i++)
            {
                Object part = parts[i];
                if (part != null)
                {
                    hashCode = 29 * hashCode + part.hashCode();
                }
            }

        return hashCode;
    }

    /**
     * Returns a string representation of the object.
     * 
     * @return a string representation of the object
     */
    public String toString()
    {
        return HspUtils.toString(parts);
    }

}
