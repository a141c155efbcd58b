/*
 * Describes one dimension as a settable bean: id, name and type, which start at -1; its member
 * list; an axis that also starts at -1; and display settings such as location, display property,
 * node expansion state and a dynamic-children flag. Every value is stored and returned exactly as
 * given, with no checks.
 */
package com.brinera.planning.adf.memberselector.model;

import java.util.List;

public class HspMSDimension {
  public HspMSDimension() {
    super();
  }

  /**
   * These three fields are protected, unlike the rest, so subclasses can read and write them
   * directly without going through the setters.
   */
  protected int dimId = -1;
  protected String name = null;
  protected int dimType = -1;
  /**
   * Held by reference: getDimMembers returns the same list that was set, so changes made through
   * it affect this dimension.
   */
  private List<HspADFMemberNode> dimMembers;
  private int axis = -1;
  private boolean placeSeparateSegment;
  private int displayProperty;
  private int location;
  private int nodesExpansionState;
  private boolean isEnabledForDynamicChildren;

  public void setDimId(int dimId) {
    this.dimId = dimId;
  }

  public int getDimId() {
    return dimId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setDimType(int dimType) {
    this.dimType = dimType;
  }

  public int getDimType() {
    return dimType;
  }

  public void setDimMembers(List<HspADFMemberNode> dimMembers) {
    this.dimMembers = dimMembers;
  }

  public List<HspADFMemberNode> getDimMembers() {
    return dimMembers;
  }

  public void setAxis(int axis) {
    this.axis = axis;
  }

  public int getAxis() {
    return axis;
  }

  public void setPlaceSeparateSegment(boolean placeSeparateSegment) {
    this.placeSeparateSegment = placeSeparateSegment;
  }

  public boolean getPlaceSeparateSegment() {
    return placeSeparateSegment;
  }

  public void setLocation(int location) {
    this.location = location;
  }

  public int getLocation() {
    return location;
  }

  public void setDisplayProperty(int displayProperty) {
    this.displayProperty = displayProperty;
  }

  public int getDisplayProperty() {
    return displayProperty;
  }

  public void setNodesExpansionState(int nodesExpansionState) {
    this.nodesExpansionState = nodesExpansionState;
  }

  public int getNodesExpansionState() {
    return nodesExpansionState;
  }

  /**
   * Prints only the id, the name and the display property under a fixed heading. The member list,
   * axis and the other settings are not shown.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("\n").append("EPMDimension").append(":").
      append("\n").append("\t");
    sb.append("dimId:").append(dimId).append(", ");
    sb.append("name:").append(name).append(", ");
    sb.append("displayProperty:").append(displayProperty).append("\n");
    return sb.toString();
  }

  public void setIsEnabledForDynamicChildren(boolean isEnabledForDynamicChildren) {
    this.isEnabledForDynamicChildren = isEnabledForDynamicChildren;
  }

  public boolean getIsEnabledForDynamicChildren() {
    return isEnabledForDynamicChildren;
  }
}
