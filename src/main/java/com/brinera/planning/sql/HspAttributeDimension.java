/*
 * Holds an attribute dimension's base dimension, attribute type and up to two perspective
 * dimension IDs, each setter guarded by the inherited read-only check. The two perspectives form
 * an ordered pair, and the second counts only when the first is set.
 */
package com.brinera.planning.sql;

/**
 * @see com.brinera.planning.sql.HspDimension
 */
public class HspAttributeDimension extends HspDimension {
  public int baseDimId     = 0;
  public int attrType      = 0;
  public int perspective1  = 0;
  public int perspective2  = 0;
  
  public int getBaseDimId() {
    return this.baseDimId;
  }
  
  public int getAttributeType() {
    return this.attrType;
  }
  
  public int getPerspective1() {
    return this.perspective1;
  }
  
  public int getPerspective2() {
    return this.perspective2;
  }
  
  /**
   * Returns null when perspective1 is zero or negative, even if perspective2 is set. For example,
   * (5, 0) gives {5}, (5, 7) gives {5, 7} and (0, 7) gives null.
   */
  public int[] getPerspectiveDimIds() {
    int[] retVal = null;
    if(getPerspective1() <= 0) {
    } else if(getPerspective2() <= 0) {
      retVal = new int[] {
          getPerspective1()
      };
    } else {
      retVal = new int[] {
          getPerspective1(),
          getPerspective2()
      };
    }
    return retVal;
  }
  
  /**
   * Whether this attribute dimension has at least one perspective dimension.
   */
  public boolean supportsSCA() {
    // A null array and an empty array both mean no perspective.
    int[] perspectiveDimIds = getPerspectiveDimIds();
    return (perspectiveDimIds != null) && (perspectiveDimIds.length > 0);
  }
  
  /**
   * Always returns false, even when it is given this same object.
   */
  public boolean propertiesEquivalentTo(Object oObject) {
    return false;
  }
  
  public void setBaseDimId(int val) {
    verifyNotReadOnly();
    this.baseDimId = val;
  }
  
  public void setAttributeType(int val) {
    verifyNotReadOnly();
    this.attrType = val;
  }

  public void setPerspective1(int val) {
    verifyNotReadOnly();
    this.perspective1 = val;
  }

  public void setPerspective2(int val) {
    verifyNotReadOnly();
    this.perspective2 = val;
  }
}
