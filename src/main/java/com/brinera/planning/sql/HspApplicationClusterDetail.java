/*
 * Pairs one application id with one cluster id as a cacheable object. getIdForCache returns 0 for
 * every instance, while setIdForCache stores its argument in compositeKey after the read-only
 * check.
 */
package com.brinera.planning.sql;

public class HspApplicationClusterDetail extends ReadOnlyCachedObject
{

  public int getClusterId()
  {
    return clusterId;
  }

  public void setClusterId(int clusterId)
  {
    verifyNotReadOnly();
    this.clusterId = clusterId;
  }

  public int getAppId()
  {
    return appId;
  }

  public void setAppId(int appId)
  {
    verifyNotReadOnly();
    this.appId = appId;
  }

  @Override
  public int getIdForCache()
  {
    return 0;
  }
  
  @Override
  public void setIdForCache(int id) {
    verifyNotReadOnly();
    compositeKey = id;
  }
  
  private int generateCompositeKey()
  {
    int appenderDecimalPlacer = 10;

    while((appId/10) > 0)
    {
      appId = appId / 10;
      appenderDecimalPlacer = appenderDecimalPlacer * 10;
    }
    return (clusterId * appenderDecimalPlacer) + appId;    
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public int getParentId() {
    return -1;
  }

  /**
   * Cluster id 0 marks the default cluster; with the initial -1 this returns false.
   */
  public boolean isMappedToDefaultCluster()
  {
    return 0 == clusterId;
  }

  public int clusterId = -1;
  public int appId = -1;
  public int compositeKey = -1;

}
