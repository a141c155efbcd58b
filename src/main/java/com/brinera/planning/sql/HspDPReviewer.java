/*
 * Links one DP member id to one reviewer id, with setters that call verifyNotReadOnly before
 * assigning.
 */
package com.brinera.planning.sql;

public class HspDPReviewer extends ReadOnlyCachedObject
{
    //~ Constructors -----------------------------------------------------------

    public HspDPReviewer()
    {
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        // Every reviewer row reports cache id 0, name null and parent id 0, and setIdForCache,
        // setParent and addChild ignore their arguments, so instances differ only by their two int
        // fields.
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
     * @see com.brinera.planning.sql.CachedObject#addChild(com.brinera.planning.sql.CachedObject)
     */
    @Override
    public void addChild(CachedObject co)
    {
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setParent(com.brinera.planning.sql.CachedObject)
     */
    @Override
    public void setParent(CachedObject parent)
    {
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
     */
    @Override
    public void setIdForCache(int id)
    {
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

    public void setReviewerId(int val)
    {
        verifyNotReadOnly();
        reviewerId = val;
    }

    public int getReviewerId()
    {
        return reviewerId;
    }

    //~ Instance fields --------------------------------------------------------

    public int dpMemberId;
    /**
     * Both ids default to 0 until set.
     */
    public int reviewerId;
}
