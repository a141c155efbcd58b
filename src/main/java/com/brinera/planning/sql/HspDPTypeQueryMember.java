/*
 * Names one dimension member used by a DP type query, holding the dimension id and name, the
 * member name, its own id and the owning query id.
 */
package com.brinera.planning.sql;

public class HspDPTypeQueryMember extends ReadOnlyCachedObject
{
    //~ Methods ----------------------------------------------------------------

    /**
     * @see com.brinera.planning.sql.CachedObject#getName()
     */
    @Override
    public String getName()
    {
        return null;
    }

    public void setDimId(int val)
    {
        verifyNotReadOnly();
        m_dimId = val;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getParentId()
     */
    @Override
    public int getParentId()
    {
        // The owning query id is read back only as the parent id; there is no getQueryId.
        return m_queryId;
    }

    public int getDimId()
    {
        return m_dimId;
    }

    public void setQueryMemberId(int val)
    {
        verifyNotReadOnly();
        m_queryMemberId = val;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
     */
    @Override
    public void setIdForCache(int id)
    {
        // Cache id and query member id are one value: setIdForCache goes through setQueryMemberId,
        // including its verifyNotReadOnly call, and getIdForCache reads it back.
        setQueryMemberId(id);
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        return getQueryMemberId();
    }

    public int getQueryMemberId()
    {
        return m_queryMemberId;
    }

    public void setQueryId(int val)
    {
        verifyNotReadOnly();
        m_queryId = val;
    }

    public void setDimName(String val)
    {
        verifyNotReadOnly();
        m_dimName = val;
    }

    public String getDimName()
    {
        return m_dimName;
    }

    public void setMemberName(String val)
    {
        verifyNotReadOnly();
        m_memberName = val;
    }

    public String getMemberName()
    {
        return m_memberName;
    }

    //~ Instance fields --------------------------------------------------------

    int m_queryId;
    int m_dimId;
    String m_dimName;
    String m_memberName;
    /**
     * All fields are package-private and default to 0 or null.
     */
    int m_queryMemberId;
}
