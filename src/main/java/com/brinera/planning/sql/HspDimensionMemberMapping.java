/*
 * Plain holder pairing a user id, dimension id and member id, each starting at zero.
 */
package com.brinera.planning.sql;

public class HspDimensionMemberMapping extends Object
{
    public HspDimensionMemberMapping()
    {
        super();
    }

    public int userId = 0;
    public int dimId = 0;
    public int memberId = 0;
}
