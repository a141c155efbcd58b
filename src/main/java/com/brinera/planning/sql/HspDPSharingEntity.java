/*
 * Records one entity id sharing one DP member id; both setters call verifyNotReadOnly before
 * assigning.
 */
package com.brinera.planning.sql;

public class HspDPSharingEntity extends ReadOnlyCachedObject
{
    //~ Constructors -----------------------------------------------------------

    public HspDPSharingEntity()
    {
    }

    //~ Methods ----------------------------------------------------------------

    public void setEntityId(int val)
    {
        verifyNotReadOnly();
        entityId = val;
    }

    public int getEntityId()
    {
        return entityId;
    }

    public void setDpMemberId(int val)
    {
        verifyNotReadOnly();
        dpMemberId = val;
    }

    public int getDpMemberId()
    {
        return dpMemberId;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#addChild(com.brinera.planning.sql.CachedObject)
     */
    @Override
    public void addChild(CachedObject co)
    {
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        // Identity methods are fixed: cache id 0, name null and parent id 0, while setIdForCache,
        // setParent and addChild ignore their arguments, so the two ints are the only content.
        return 0;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getName()
     */
    @Override
    public String getName()
    {
        return null;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getParentId()
     */
    @Override
    public int getParentId()
    {
        return 0;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
     */
    @Override
    public void setIdForCache(int id)
    {
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setParent(com.brinera.planning.sql.CachedObject)
     */
    @Override
    public void setParent(CachedObject co)
    {
    }

    //~ Instance fields --------------------------------------------------------

    public int dpMemberId;
    /**
     * Both ids default to 0; HspDPMember holds its sharing entity ids as a plain int array.
     */
    public int entityId;
}
