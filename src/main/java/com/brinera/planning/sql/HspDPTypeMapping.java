/*
 * Links a DP type to one cube link id, which also serves as the cache key;
 * HspDPType.getCubeLinkIds collects these ids from its mappings.
 */
package com.brinera.planning.sql;

/**
 * A Mapping that defines a DP Type
 */
public class HspDPTypeMapping extends ReadOnlyCachedObject
{
  //~ Methods ----------------------------------------------------------------

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        return cubeLinkId;
    }

    /**
     * Both setters assign without calling verifyNotReadOnly.
     */
    public void setCubeLinkId(int cubeLinkId)
    {
        this.cubeLinkId = cubeLinkId;
    }
    
    public int getCubeLinkId()
    {
        return cubeLinkId;
    }

    public void setDpTypeId(int dpTypeId)
    {
        this.dpTypeId = dpTypeId;
    }
    
    public int getDpTypeId()
    {
        return dpTypeId;
    }
    

    /**
     * @see com.brinera.planning.sql.CachedObject#getName()
     */
    @Override
    public String getName()
    {
        // Name is null and parent id 0, and setParent, addChild and setIdForCache ignore their
        // input, so the key changes only through setCubeLinkId.
        return null;
    }


  /**
   * @see com.brinera.planning.sql.CachedObject#getParentId()
   */
    @Override
  public int getParentId() {
  	  return 0;
  }

    @Override
    public void addChild(CachedObject child)
    {
    }


    @Override
    public void setParent(CachedObject parent)
    {
    }
    
  /**
   * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
   */
    @Override
  public void setIdForCache(int id) {
  }

    //~ Instance fields --------------------------------------------------------

  public int dpTypeId;
  public int cubeLinkId;

}
