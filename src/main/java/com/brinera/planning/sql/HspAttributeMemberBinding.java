package com.brinera.planning.sql;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;

/**
 * Binds a base member to an attribute member of an attribute dimension, with up to two perspective
 * IDs.
 */
public class HspAttributeMemberBinding extends ReadOnlyCachedObject {
  public int memberId             = 0;
  public int attrId               = 0;
  public int attrMemId            = 0;
  public int perspective1         = 0;
  public int perspective2         = 0;
  
  /**
   * Two zero slots. Its length is the maximum number of perspectives setPerspectiveIds accepts,
   * and it stands in for null or empty input. It is shared by every instance, so its contents must
   * never be written.
   */
  private static final int[] EMPTY_PERSPECTIVE_IDS = new int[2];
  
  /**
   * The member ID of the base member for this binding.
   * @return The base member ID.
   */
  public int getMemberId() {
    return memberId;
  }
  
  /**
   * The ID of the attribute member.
   * @return The attribute member ID.
   */
  public int getAttributeId() {
    return attrMemId;
  }
  
  /**
   * The ID of the attribute dimension.
   * @return The attribute dimension ID.
   */
  public int getAttributeDimId() {
    return attrId;
  }
  
  public int getDimId() {
    return getAttributeDimId();
  }

  /**
   * The cache ID is the attribute member ID.
   * @return The attribute member ID.
   */
  public int getIdForCache() {
    return this.attrMemId;
  }
  public String getName() {
    return null;
  }
  public int getParentId() {
    return -1;
  }
  public int getPerspective1() {
    return perspective1;
  }
  public int getPerspective2() {
    return perspective2;
  }
  public void setAttributeDimId(int id) {
    this.attrId = id;
  }
  public void setAttributeId(int id) {
    this.attrMemId = id;
  }
  public void setIdForCache(int id) {
    setAttributeId(id);
  }
  public void setMemberId(int id) {
    this.memberId = id;
  }
  public void setPerspective1(int perspective1) {
    this.perspective1 = perspective1;
  }
  public void setPerspective2(int perspective2) {
    this.perspective2 = perspective2;
  }
  /**
   * Null or empty input clears both perspectives to 0, and more than two IDs throws
   * HspRuntimeException. One ID fills perspective 1 and zeroes perspective 2, so [4] gives (4, 0).
   */
  public void setPerspectiveIds(int[] perspectiveIds) {
    if ((perspectiveIds == null) || (perspectiveIds.length == 0)) {
      perspectiveIds = EMPTY_PERSPECTIVE_IDS;
    } else {
      if (perspectiveIds.length > EMPTY_PERSPECTIVE_IDS.length) {
        throw new HspRuntimeException("Perspectives are currently limited to a maximum of " + EMPTY_PERSPECTIVE_IDS.length);
      }
    }
    // The pre-increment makes the two reads use index 0 and then 1. Each slot takes its own
    // element, or 0 when the array is too short.
    int index = -1;
    setPerspective1((perspectiveIds.length > ++index) ? perspectiveIds[index] : 0);
    setPerspective2((perspectiveIds.length > ++index) ? perspectiveIds[index] : 0);
  }
  
  /**
   * Equivalent to calling {@link #getAllPerspectiveIds()} and filtering out zeroes (null entries).
   *  To get a mapping to persp1 and persp2 just grab element 0 and 1 from the array getAllPerspectiveIds
   *  would return.
   * @return The perspective IDs for SCA (null if there are none).
   */
  public int[] getPerspectiveIds() {
    // A perspective 2 without a perspective 1 is dropped: (0, 7) gives null, not [7].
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
   * Retrieves an array of all perspective IDs that can be participants in this binding,
   *  regardless of whether they are actually set or not.
   * @return The array of perspective slots available for binding - each element will
   *  either be an unset (zero value) or the ID for the dimension that provides
   *  SCA for that position of perspectives (that is the nth element indicates who
   *  is responsible for SCA in the nth position).
   */
  public int[] getAllPerspectiveIds() {
    // A new array is built on each call, in the fixed order perspective 1, perspective 2.
    return new int[] { getPerspective1(),
                       getPerspective2() };
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("AttribBinding(");
    sb.append(getAttributeDimId());
    sb.append(",");
    sb.append(getMemberId());
    sb.append("@");
    // The text reads AttribBinding(attrDimId,memberId@perspectives=attrMemberId), with the
    // perspectives taken from getPerspectiveIds.
    sb.append(HspUtils.toString(getPerspectiveIds()));
    sb.append("=");
    sb.append(getAttributeId());
    sb.append(")");
    return sb.toString();
  }
}
