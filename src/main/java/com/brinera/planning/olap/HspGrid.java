/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.brinera.planning.olap;

public class HspGrid
{
    public HspGrid()
    {
    }
}
