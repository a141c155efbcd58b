package com.brinera.planning.sql;

/**
 * DriverMember class for caching.
 *
 */
public class HspDriverMember extends ReadOnlyCachedObject
{
    /** Gets the base dimension id.*/
    public int getBaseDimId()
    {
        return baseDimId;
    }

    /** Sets the base dimension id.*/
    public void setBaseDimId( int baseDimId )
    {
        this.baseDimId = baseDimId;
    }

    /** Gets the driver dimension id.*/
    public int getDimId()
    {
        return dimId;
    }

    /** Sets the driver dimension id.*/
    public void setDimId( int dimId )
    {
        this.dimId = dimId;
    }
    //* Gets the member Id
    public int getMemberId()
    {
        return memberId;
    }

    /** Sets the member Id.*/
    public void setMemberId( int memberId )
    {
        this.memberId = memberId;
    }
    /** Gets the query type*/
    public int getQueryType()
    {
        return queryType;
    }

    /** Sets the query type.*/
    public void setQueryType( int queryType )
    {
        this.queryType = queryType;
    }
    //* Gets the position at which the this driver member is seen based on query.
    public int getPosition()
    {
        return position;
    }

    /** Sets the position.*/
    public void setPosition( int position )
    {
        this.position = position;
    }

    /**
     * Driver members have no parent and no name: these always return -1 and null.
     */
    @Override
    public int getParentId()
    {
        return -1;
    }

    @Override
    public String getName()
    {
        return null;
    }

    /**
     * The cache id is memberId, and setIdForCache writes memberId, so the cache id and the member
     * id are always the same value.
     */
    @Override
    public int getIdForCache()
    {
        return this.memberId;
    }

    @Override
    public void setIdForCache( int id )
    {
        this.setMemberId( id );
    }
    public int baseDimId = 0;
    public int dimId = 0;
    public int memberId = 0;
    public int queryType = 0;
    public int position = 0;

}
