/*
 * Describes one query of a DP type: its id, name, cube name, reporting server id, reporting app
 * name, and an array of query members. The query id is the cache key, and getParentId returns the
 * DP type id. cloneForUpdate replaces the member array with per-member clones.
 */
package com.brinera.planning.sql;

public class HspDPTypeQuery extends ReadOnlyCachedObject
{
    //~ Methods ----------------------------------------------------------------

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        return getQueryId();
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getName()
     */
    @Override
    public String getName()
    {
        // The query name doubles as the cached object's name.
        return queryName;
    }

    public void setDpTypeId(int val)
    {
        verifyNotReadOnly();
        dpTypeId = val;
    }

    public int getDpTypeId()
    {
        return dpTypeId;
    }

    public void setQueryId(int val)
    {
        verifyNotReadOnly();
        queryId = val;
    }

    public int getQueryId()
    {
        return queryId;
    }

    public void setQueryName(String val)
    {
        verifyNotReadOnly();
        queryName = val;
    }

    public String getQueryName()
    {
        return queryName;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getParentId()
     */
    @Override
    public int getParentId()
    {
        // Parent id is the owning DP type id, so setDpTypeId also changes what this reports as
        // parent.
        return getDpTypeId();
    }

    public void setQueryMembers(HspDPTypeQueryMember[] member)
    {
        verifyNotReadOnly();
        queryMembers = member;
    }

    public HspDPTypeQueryMember[] getQueryMembers()
    {
        return queryMembers;
    }

    /**
     * @see com.brinera.planning.sql.ReadOnlyCachedObject#cloneForUpdate()
     */
    @Override
    public Object cloneForUpdate()
    {
        HspDPTypeQuery o = (HspDPTypeQuery) super.cloneForUpdate();
        if(queryMembers != null)
        {
            // A null member array is left as super.cloneForUpdate set it; otherwise a same-length
            // array of per-member clones replaces it.
            o.queryMembers = new HspDPTypeQueryMember[queryMembers.length];
            for(int i = 0; i < queryMembers.length; i++)
            {
                o.queryMembers[i] = (HspDPTypeQueryMember) queryMembers[i].cloneForUpdate();
            }
        }
        return o;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
     */
    @Override
    public void setIdForCache(int id)
    {
        // Goes through setQueryId, so assigning a cache id runs the same verifyNotReadOnly call as
        // setQueryId.
        setQueryId(id);
    }

    public void setCubeName(String val)
    {
        verifyNotReadOnly();
        cubeName = val;
    }

    public String getCubeName()
    {
        return cubeName;
    }
    
    /**
     * The reporting server id and app name setters assign without calling verifyNotReadOnly.
     */
    public void setReportingServerId(int essbaseServerId)
    {
      reportingServerId = essbaseServerId;
    }
    
    public int getReportingServerId()
    {
      return reportingServerId;
    }
    
    
    public void setReportingAppName(String reportingAppName)
    {
      this.reportingAppName = reportingAppName;
    }
    
    public String getReportingAppName()
    {
      return reportingAppName;
    }

    //~ Instance fields --------------------------------------------------------

    public int queryId;
    public int dpTypeId;
    public String queryName;
    public String cubeName;
    public int reportingServerId;
    public String reportingAppName;
    public HspDPTypeQueryMember[] queryMembers;
}
