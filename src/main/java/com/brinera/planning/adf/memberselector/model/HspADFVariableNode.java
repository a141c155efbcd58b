/*
 * Models a variable as a node in a tree. Each node has an id, name, value and type as Strings or
 * ints, an int operator, an optional member node, three boolean kind flags, and a separate list of
 * value nodes. addChild is the only method that links nodes in both directions: it appends the
 * child to this node's list and points the child's parent back here. setParent and
 * setVariableValues only store the reference they are given.
 */
package com.brinera.planning.adf.memberselector.model;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class HspADFVariableNode implements Serializable {
  public HspADFVariableNode() {
    super();
  }

  private int variableId;
  private String variableName;
  private String variableValue;
  private String variableType;
  private HspADFMemberNode member;
  /**
   * Filled in by addChild on the child. A node given a parent only through setParent does not
   * appear in that parent's children list.
   */
  private HspADFVariableNode parent;
  private int operator;
  /**
   * Stays null until the first addChild, so getChildren returns null for a leaf node rather than
   * an empty list.
   */
  private List<HspADFVariableNode> children;
  private List<HspADFVariableNode> variableValues;
  private boolean isUserVariable;
  private boolean isSubsVariable;
  private boolean isAttribute;

  public List<HspADFVariableNode> getChildren() {
    return children;
  }

  public void addChild(HspADFVariableNode adfVariable) {
    if (children == null) {
      children = new Vector<HspADFVariableNode>();
    }
    // The parent link is set after the append. Adding a node that already belongs to another
    // parent re-points its parent here but leaves it in the old parent's list as well.
    children.add(adfVariable);
    adfVariable.setParent(this);
  }

  public void setVariableId(int variableId) {
    this.variableId = variableId;
  }

  public int getVariableId() {
    return variableId;
  }

  public void setVariableName(String variableName) {
    this.variableName = variableName;
  }

  public String getVariableName() {
    return variableName;
  }

  public void setVariableValue(String variableValue) {
    this.variableValue = variableValue;
  }

  public String getVariableValue() {
    return variableValue;
  }

  public void setVariableType(String variableType) {
    this.variableType = variableType;
  }

  public String getVariableType() {
    return variableType;
  }

  public void setParent(HspADFVariableNode parent) {
    this.parent = parent;
  }

  public HspADFVariableNode getParent() {
    return parent;
  }

  public void setVariableValues(List<HspADFVariableNode> variableValues) {
    this.variableValues = variableValues;
  }

  public List<HspADFVariableNode> getVariableValues() {
    return variableValues;
  }

  public void setOperator(int operator) {
    this.operator = operator;
  }

  public int getOperator() {
    return operator;
  }

  public void setMember(HspADFMemberNode member) {
    this.member = member;
  }

  public HspADFMemberNode getMember() {
    return member;
  }

  public void setIsUserVariable(boolean isUserVariable) {
    this.isUserVariable = isUserVariable;
  }

  public boolean getIsUserVariable() {
    return isUserVariable;
  }

  public void setIsSubsVariable(boolean isSubsVariable) {
    this.isSubsVariable = isSubsVariable;
  }

  public boolean getIsSubsVariable() {
    return isSubsVariable;
  }

  public void setIsAttribute(boolean isAttribute) {
    this.isAttribute = isAttribute;
  }

  public boolean getIsAttribute() {
    return isAttribute;
  }
  /**
   * Prints only the id, the name and the three flags. Because value, type, member, parent and
   * children are left out, the output never walks the tree links.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("\n").append("HspADFVariableNode").append(":").
      append("\n").append("\t");
    sb.append("variableId:").append(variableId).append(", ");
    sb.append("variableName:").append(variableName).append(", ");
    sb.append("isUserVariable:").append(isUserVariable).append(", ");
    sb.append("isSubsVariable:").append(isSubsVariable).append(", ");
    sb.append("isAttribute:").append(isAttribute).append("\n");
    return sb.toString();
  }
}
