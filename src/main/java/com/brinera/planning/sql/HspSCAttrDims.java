/*
 * Extends a dimension record with attribute-dimension data such as base dimension, attribute type,
 * perspectives, object id and name, usage and density values. The data is kept in public fields
 * with plain accessors.
 */
package com.brinera.planning.sql;

public class HspSCAttrDims extends HspDimension
{
  /**
   * All fields start at 0 or null until a setter or direct field write fills them.
   */
  public int baseDimId = 0;
  public int attrType = 0;
  public int perspective1 = 0;
  public int perspective2 = 0;  
  public int objectId = 0;
  public String objectName = null;
  public String oldName = null;
  public int usedIn = 0;
  public String dimname = null;
  public int density1 = 0;
  public int density2 = 0;
  public int density4 = 0;

  public int getObjectId()
  {
    return objectId;
  }

  public String getObjectName()
  {
    return objectName;
  }
  
  public String getOldName()
  {
    return oldName;
  }

  public int getAttrType()
  {
    return attrType;
  }

  public int getUsedIn()
  {
    return usedIn;
  }

  public String getDimName()
  {
    return dimname;
  }
  
  public int getDensity1()
  {
    return density1;
  }

  public int getDensity2()
  {
    return density2;
  }

  public int getDensity4()
  {
    return density4;
  }

  public int getPerspective1()
  {
    return perspective1;
  }
  
  public int getPerspective2()
  {
    return perspective2;
  }


  /**
   * These setters assign directly, without calling verifyNotReadOnly.
   */
  public void setObjectId(int val)
  {
    objectId = val;
  }

  public void setObjectName(String objectName)
  {
    this.objectName = objectName;
  }
  
  
  public void setOldName(String oldName)
  {
    this.oldName = oldName;
  }


  public void setAttrType(int attrType)
  {
    this.attrType = attrType;
  }

  public void setUsedIn(int usedIn)
  {
    this.usedIn = usedIn;
  }

  public void setDimName(String dimname)
  {
    this.dimname = dimname;
  }
  
  public void setDensity1(int density1) 
  {
    this.density1 = density1;
  }
  
  public void setDensity2(int density2)
  {
    this.density2 = density2;
  }
  
  public void setDensity4(int density4)
  {
    this.density4 = density4;
  }
  
  /**
   * Calls verifyNotReadOnly before writing; the two perspective setters are the only ones here
   * that do.
   */
  public void setPerspective1( int perspective1 )
  {
    verifyNotReadOnly();
    this.perspective1 = perspective1;
  }
  
  public void setPerspective2( int perspective2 )
  {
    verifyNotReadOnly();
    this.perspective2 = perspective2;
  }

}
