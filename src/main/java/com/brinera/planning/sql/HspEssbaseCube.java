package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

public class HspEssbaseCube extends HspCube
{
  public int serverId;
  public String appName;
  public String cubeName;

  public HspEssbaseCube()
  {
    // The constructor sets the object type and the type to the same value.
    setObjectType(HspConstants.gObjType_EssbaseCube);
    setType(HspConstants.REPORTING_CUBE);
  }

  /**
   * Sets the ID of the Essbase server.
   *
   * @param serverId The Essbase server ID.
   */
  public void setServerId(int serverId)
  {
    verifyNotReadOnly();
    this.serverId = serverId;
  }

  /**
   * Returns the ID of the Essbase server.
   *
   * @return The Essbase server ID.
   */
  public int getServerId()
  {
    return serverId;
  }

  /**
   * Returns the ID of the Essbase server.
   *
   * @return The Essbase server ID.
   */
  public int getEssbaseServerId()
  {
    return getServerId();
  }

  /**
   * Sets the name of the Essbase application.
   *
   * @param appName The Essbase application name.
   */
  public void setAppName(String appName)
  {
    verifyNotReadOnly();
    this.appName = appName;
  }

  /**
   * Returns the name of the Essbase application.
   *
   * @return The Essbase application name.
   */
  public String getAppName()
  {
    return appName;
  }

  /**
   * Sets the essbase cube ID for this Essbase cube.
   *
   * @param cubeId The essbase cube ID.
   */
  public void setCubeId(int cubeId)
  {
    verifyNotReadOnly();
    this.cubeId = cubeId;
    // The cube ID is also stored as the cache ID. getCubeId reads the cache ID rather than this
    // field, so set it only through this method to keep the two in step.
    setIdForCache(cubeId);
  }

  /**
   * Returns the essbase cube ID for this Essbase cube.
   *
   * @return The cube ID for the essbase cube.
   */
  public int getCubeId()
  {
    return getIdForCache();
  }

  /**
   * Sets the name of the essbase cube.
   *
   * @param cubeName The essbase cube name.
   */
  public void setCubeName(String cubeName)
  {
    verifyNotReadOnly();
    this.cubeName = cubeName;
  }

  /**
   * Returns the name of the essbase cube.
   *
   * @return The name of the essbase cube.
   */
  public String getCubeName()
  {
    return cubeName;
  }

  /**
   * Same value as getCubeName; null until a cube name is set.
   */
  public String getName()
  {
    return cubeName;
  }
}
