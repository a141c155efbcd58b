/*
 * Holds one row of detail for a transaction, keyed by xact ID, plan unit and user, with an
 * external system identifier, a status code and status text. It extends ReadOnlyCachedObject, so
 * most setters call verifyNotReadOnly first and fail once the object is read-only. Its cache hooks
 * carry no identity: getIdForCache always gives 0 and setIdForCache ignores its argument.
 */
package com.brinera.planning.sql;

public class HspExtXactDetail extends ReadOnlyCachedObject
{
  private int xactId = 0;
  private int planUnitId = 0;
  private int userId = 0;
  private String extSystemXactIdentifier;
  private int xactStatus;
  private String xactStatusDetails;
  
  /**
   * Returns 0.
   * @return The id used to cache this object.
   */
  public int getIdForCache()
  {
    // Every instance reports the same cache id, 0, whatever its xactId.
    return 0;
  }

  /**
   * Returns null.
   * @return The name for this object.
   */
  public String getName()
  {
    return null;
  }

  /**
  * Returns 0.
  * @return The parent id.
  */
  public int getParentId()
  {
    return 0;
  }

  /**
   * Does nothing.
   * @param id The id used to cache this object.
   */
  public void setIdForCache(int id)
  {
  }
  
  public void setXactId(int xactId)
  {
    verifyNotReadOnly();
    this.xactId = xactId;
  }
  
  public int getXactId()
  {
    return xactId;
  }
  
  public void setPlanUnitId(int planUnitId)
  {
    verifyNotReadOnly();
    this.planUnitId = planUnitId;
  }
  
  public int getPlanUnitId()
  {
    return planUnitId;
  }

  public void setUserId(int userId)
  {
    // Unlike the other setters here, this assignment has no verifyNotReadOnly call before it.
    this.userId = userId;
  }

  public int getUserId()
  {
    return userId;
  }

  public void setExtSystemXactIdentifier(String extSystemXactIdentifier)
  {
    verifyNotReadOnly();
    this.extSystemXactIdentifier = extSystemXactIdentifier;
  }
  
  public String getExtSystemXactIdentifier()
  {
    return extSystemXactIdentifier;
  }
  
  public void setXactStatus(int xactStatus)
  {
    verifyNotReadOnly();
    this.xactStatus = xactStatus;
  }
  
  public int getXactStatus()
  {
    return xactStatus;
  }
  
  public void setXactStatusDetails(String xactStatusDetails)
  {
    verifyNotReadOnly();
    this.xactStatusDetails = xactStatusDetails;
  }
  
  public String getXactStatusDetails()
  {
    return xactStatusDetails;
  }
}
