/*
 * Ties one attribute id to a DP type with two int settings, mandatory and enabledForLevel, each 0
 * by default; the setters call verifyNotReadOnly before assigning.
 */
package com.brinera.planning.sql;

public class HspDPTypeAttribute extends ReadOnlyCachedObject
{
    //~ Constructors -----------------------------------------------------------

    public HspDPTypeAttribute()
    {
    }

    //~ Methods ----------------------------------------------------------------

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

  public void setDpTypeId(int val) 
  {
	verifyNotReadOnly();
	dpTypeId = val;
  }
	public int getDpTypeId() {
	  return dpTypeId;
  }

  public void setAttributeId(int attId)
  {
     verifyNotReadOnly();
     attributeId = attId;
  }
    
  public int getAttributeId()
  {
     return attributeId;
  }

  /**
   * Stored as an int rather than a boolean, with no range check here.
   */
  public void setMandatory(int val)
  {
      verifyNotReadOnly();
      mandatory = val;
  }
  
  public int getMandatory()
  {
      return mandatory;
  }

  public void setEnabledForLevel(int val)
  {
      verifyNotReadOnly();
      enabledForLevel = val;
  }
  
  public int getEnabledForLevel()
  {
      return enabledForLevel;
  }
      
  /**
   * @see com.brinera.planning.sql.CachedObject#getIdForCache()
   */
  @Override
  public int getIdForCache()
  {
      // The cache key is the attribute id while setIdForCache ignores its argument, so the key
      // follows setAttributeId only; attributes of two DP types with the same attribute id report
      // the same key.
      return attributeId;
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
      // Name is null and parent id 0, and setParent and addChild do nothing, so the owning type is
      // known only from dpTypeId.
      return 0;
  }

  /**
   * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
   */
  @Override
  public void setIdForCache(int id)
  {
  }
      
  //~ Instance fields --------------------------------------------------------

  public int dpTypeId; // owning DP Type
  public int attributeId; // id of the attribute
  public int mandatory = 0; // whether this attribute is mandatory or not
  public int enabledForLevel = 0; // member level for which this attribute is enabled
         
}
