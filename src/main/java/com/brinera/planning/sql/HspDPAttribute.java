/*
 * Holds one attribute record: id, type, name, enumeration id, lower and upper constraint values
 * kept as strings, a global flag and a modification stamp. Every setter calls verifyNotReadOnly
 * before it writes. The attribute id also serves as the cache id.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;

public class HspDPAttribute extends HspObject<HspDPAttribute> {
  private static final long serialVersionUID = 1L;
  /**
   * Starts at -1 before any id is set.
   */
  public int attributeId        = -1;
  public int attributeType      = 0;

  public String  attributeName;
  public int     enumerationId;
  /**
   * Constraint bounds are plain strings; nothing here parses them or checks that lower sits below
   * upper.
   */
  public String  lowerConstraintValue;
  public String  upperConstraintValue;
  /**
   * Kept as an int and starts at 0.
   */
  public int     global         = 0;

  public Timestamp modified;
  public String    modifiedBy;

  @Override
  public int getIdForCache() {
    // The cache key and the attribute id are the same field, so setIdForCache goes through
    // setAttributeId and its read-only check.
    return getAttributeId();
  }
  
  @Override
  public String getName() {
    // The name the base class sees is the attribute name.
    return getAttributeName();
  }

  @Override
  public int getParentId() {
    // Attributes report parent id 0.
    return 0;
  }

  @Override
  public void setIdForCache(int id) {
    setAttributeId(id);
  }

  public void setAttributeId(int dpTypeAttributeId) {
    verifyNotReadOnly();

    this.attributeId = dpTypeAttributeId;
  }

  public int getAttributeId() {
    return attributeId;
  }

  public void setAttributeType(int attributeType) {
    verifyNotReadOnly();

    this.attributeType = attributeType;
  }

  public int getAttributeType() {
    return attributeType;
  }

  public void setAttributeName(String attributeName) {
    verifyNotReadOnly();

    this.attributeName = attributeName;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public void setEnumerationId(int enumerationId) {
    verifyNotReadOnly();

    this.enumerationId = enumerationId;
  }

  public int getEnumerationId() {
    return enumerationId;
  }

  public void setLowerConstraintValue(String lowerConstraintValue) {
    verifyNotReadOnly();

    this.lowerConstraintValue = lowerConstraintValue;
  }

  public String getLowerConstraintValue() {
    return lowerConstraintValue;
  }

  public void setUpperConstraintValue(String upperConstraintValue) {
    verifyNotReadOnly();

    this.upperConstraintValue = upperConstraintValue;
  }

  public String getUpperConstraintValue() {
    return upperConstraintValue;
  }

  public void setGlobal(int global) {
    verifyNotReadOnly();

    this.global = global;
  }

  public int getGlobal() {
    return global;
  }

  @Override
  public void setModified(Timestamp modified) {
    verifyNotReadOnly();

    this.modified = modified;
  }

  @Override
  public Timestamp getModified() {
    return modified;
  }

  @Override
  public void setModifiedBy(String modifiedBy) {
    verifyNotReadOnly();

    this.modifiedBy = modifiedBy;
  }

  @Override
  public String getModifiedBy() {
    return modifiedBy;
  }
}
