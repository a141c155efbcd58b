/*
 * Holds four ids together, a DP member, a BR dimension member, a scenario and a version, set
 * either through the four-argument constructor or one by one through setters.
 */
package com.brinera.planning.sql;

public class HspDPSVBRBinding extends ReadOnlyCachedObject
{
    //~ Constructors -----------------------------------------------------------

    public HspDPSVBRBinding()
    {
    }

    /**
     * Each argument goes through its setter; callers must pass them in the order dpMemberId,
     * brDimMemberId, scenarioId, versionId, since all four are plain ints and a swap still
     * compiles.
     */
    public HspDPSVBRBinding(int dpMemberId, int brDimMemberId, int scenarioId, int versionId)
    {
        setDpMemberId(dpMemberId);
        setBrDimMemberId(brDimMemberId);
        setScenarioId(scenarioId);
        setVersionId(versionId);
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        // Cache id is always 0, name null and parent id 0, and the id and tree setters ignore
        // their input, so no cache identity is derived from the four ids.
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
    public void setParent(CachedObject co)
    {
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
     */
    @Override
    public void setIdForCache(int id)
    {
    }

    /**
     * Setters here assign directly, with no verifyNotReadOnly call.
     */
    public void setDpMemberId(int dpMemberId)
    {
        m_dpMemberId = dpMemberId;
    }

    public int getDpMemberId()
    {
        return m_dpMemberId;
    }

    public void setScenarioId(int val)
    {
        m_scenarioId = val;
    }

    public int getScenarioId()
    {
        return m_scenarioId;
    }

    public void setBrDimMemberId(int val)
    {
        m_brDimMemberId = val;
    }

    public int getBrDimMemberId()
    {
        return m_brDimMemberId;
    }

    public void setVersionId(int val)
    {
        m_versionId = val;
    }

    public int getVersionId()
    {
        return m_versionId;
    }

    //~ Instance fields --------------------------------------------------------

    private int m_dpMemberId;
    /**
     * All four default to 0, so the no-argument constructor yields a binding of zero ids until
     * setters run.
     */
    private int m_scenarioId;
    private int m_brDimMemberId;
    private int m_versionId;
}
