/*
 * Security-class entry cached by its secId, carrying access rights, a fixed name and a list of
 * child cached objects.
 */
package com.brinera.planning.sql;

import java.util.Vector;

public class HspSCAccess extends ReadOnlyCachedObject
{
  public int getIdForCache()
  {
    return secId;
  }

  public void setIdForCache(int id)
  {
    secId = id;
  }

  public int getSecId()
  {
    return secId;
  }

  public String getName()
  {
    return name;
  }

  public String getAlias()
  {
    return null;
  }

  public int getParentId()
  {
    return -1;
  }

  public int getSignificantVal()
  {
    return -1;
  }
  
  /**
   * The child list is created on the first addChild, so getChildren returns null until then.
   */
  public void addChild(CachedObject child)
  {
    if( children == null )
    {
      children = new Vector();
    }
    children.addElement(child);
  }

  public Vector getChildren() 
  {
    return children;
  }
  
  public int getAccessRights()
  {
    return accessRights;
  }

  public int secId = -1;
  public int accessRights = 0;
  private Vector children;
  private String name = "Security Class";
}
