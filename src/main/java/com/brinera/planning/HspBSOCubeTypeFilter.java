package com.brinera.planning;

import com.brinera.planning.sql.HspCube;

/** 
 *  A filter for HspCube object collections for BSO cubes.
 */

public class HspBSOCubeTypeFilter implements Filter
{
    /**
     * Returns whether the cube fits the criteria of this filter. Note that 
     * in this case a cube is excluded if its type is 135 or 136.
     * <p>
     * 
     * @param o (HspCube) cube to check for inclusion in this filter
     * @return whether the cube fits the criteria of this filter
     * @exception IllegalArgumentException if o is not of type HspCube
     */
    public boolean matches(Object o)
    {
        // Null also fails this check, so null throws here instead of returning false, and the
        // message reports null as the class.
        if ( ! (o instanceof HspCube) )
        {
            throw new IllegalArgumentException("Object must be of type HspCube: " + 
                                               (o == null ? null : o.getClass()));
        }
        return matches((HspCube)o);
    }

    /**
     * Returns whether the cube fits the criteria of this filter. Note that 
     * in this case a cube is excluded if its type is 135 or 136.
     * <p>
     * 
     * @param cube (HspCube) cube to check for inclusion in this filter
     * @return whether the cube fits the criteria of this filter
     */
    public boolean matches(HspCube cube)
    {
        // Any type other than these two passes, including types this filter does not list.
        return (cube.getType() != HspConstants.REPORTING_CUBE && 
                cube.getType() != HspConstants.ASO_CUBE);
    }
}
