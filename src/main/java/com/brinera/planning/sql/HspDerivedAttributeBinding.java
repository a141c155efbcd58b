/*
 * Binds a member to one attribute member of an attribute dimension, and keeps the dimension,
 * perspective and position arrays in the HspPerspective superclass. The second constructor takes
 * the member, attribute dimension, attribute and perspective ids from an existing
 * HspAttributeMemberBinding and the dimension ids and positions from the caller. The three id
 * fields are final, so they are fixed once constructed.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

public class HspDerivedAttributeBinding extends HspPerspective {

  private final int memberId;
  private final int attributeDimId;
  private final int attributeId;
  
  /**
   * Constructor method with parameters memberId, attributeDimId, attributeId, dimIds, perspectiveIds, and positions.
   */
  public HspDerivedAttributeBinding(int memberId,  int attributeDimId, int attributeId, int[] dimIds, int[] perspectiveIds, int[] positions) {
    super(dimIds, perspectiveIds, positions);
    this.memberId = memberId;
    this.attributeDimId = attributeDimId;
    this.attributeId = attributeId;
  }
  
  public HspDerivedAttributeBinding(HspAttributeMemberBinding binding, int[] dimIds, int[] positions) {
    super (dimIds, binding.getPerspectiveIds(), positions);
    this.memberId = binding.getMemberId();
    this.attributeDimId = binding.getAttributeDimId();
    this.attributeId = binding.getAttributeId();    
  }

  public int getMemberId() {
    return memberId;
  }

  public int getAttributeDimId() {
    return attributeDimId;
  }
  public int getAttributeId() {
    return attributeId;
  }
    
  /**
   * If the superclass clone throws CloneNotSupportedException, this returns null instead of
   * raising it, so callers must be ready for a null result.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  public String toString() {
      // Builds text of the form DerivedAttribBinding(attributeDimId,memberId@memberIds -
      // positions=attributeId), with both arrays formatted by HspUtils.toString.
      StringBuffer sb = new StringBuffer();
      sb.append("DerivedAttribBinding(");
      sb.append(getAttributeDimId());
      sb.append(",");
      sb.append(getMemberId());
      sb.append("@");
      sb.append(HspUtils.toString(getMemberIds()));
      sb.append(" - ");
      sb.append(HspUtils.toString(getPositions()));
      sb.append("=");
      sb.append(getAttributeId());
      sb.append(")");
      return sb.toString();
  }
  
}
