package com.brinera.planning.sql;

public class HspExtXact extends ReadOnlyCachedObject
{
  /**
   * All three IDs start at 0 until they are set.
   */
  private int xactId = 0;
  private int scenarioId = 0;
  private int versionId = 0;
  
  /**
   * Returns <code>xactId</code>.
   * @return The id used to cache this object.
   */
  public int getIdForCache()
  {
    // Cached by transaction ID. setIdForCache ignores its argument, so the cache ID changes only
    // through setXactId. getName returns null, so this object has no name.
    return getXactId();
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
  
  /**
   * Sets the transaction ID.
   * @param xactId The xact ID.
   */
  public void setXactId(int xactId)
  {
    verifyNotReadOnly();
    this.xactId = xactId;
  }
  
  /**
   * Returns the transaction ID.
   * @return The transaction ID.
   */
  public int getXactId()
  {
    return xactId;
  }

  /**
   * Sets scenario ID.
   * @param scenarioId The scenario id.
   */
  public void setScenarioId(int scenarioId)
  {
    verifyNotReadOnly();
    this.scenarioId = scenarioId;
  }

  /**
   * Returns scenario id.
   * @return The scenario id.
   */
  public int getScenarioId()
  {
    return scenarioId;
  }

  /**
   * Sets version id.
   * @param versionId The version id.
   */
  public void setVersionId(int versionId)
  {
    verifyNotReadOnly();
    this.versionId = versionId;
  }

  /**
   * Returns version id.
   * @return The version id.
   */
  public int getVersionId()
  {
    return versionId;
  }
}
