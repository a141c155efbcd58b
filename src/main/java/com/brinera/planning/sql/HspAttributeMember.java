/*
 * Extends member equivalence with a numeric unique ID prefix, and builds an object name that
 * carries that prefix when it is nonzero.
 */
package com.brinera.planning.sql;

public class HspAttributeMember extends HspMember {
  /**
   * Equivalent only when the other object is also an attribute member, the inherited properties
   * match and both prefixes are equal.
   */
  public boolean propertiesEquivalentTo(Object oObject) {
    if(oObject == null) {
      return false;
    } else if(this == oObject) {
      return true;
    } else if((oObject instanceof HspAttributeMember) &&
              super.propertiesEquivalentTo(oObject)) {
      HspAttributeMember attrib = (HspAttributeMember)oObject;
      if (getUniqueIDPrefixInt() != attrib.getUniqueIDPrefixInt()) return false;
      return true;
    } else {
      return false;
    }
  }
  
  int uniqueIDPrefixInt = 0;
  
  /**
   * Retrieves the attribute member's object name, prefixed with the unique ID prefix
   *  when one is set.
   * @return The object name.
   */
  public String getAttributeObjectName() {
    String objName = "";
    // A prefix of 0 means no prefix. For example, prefix 12 and object name North give 12_North.
    if (getUniqueIDPrefixInt() != 0) {
      objName = Integer.toString(getUniqueIDPrefixInt()) + "_" +
                         getObjectName();
    } else {
      objName = getObjectName();
    }
    return objName;
  }
  
  public void setUniqueIdPrefixInt(int val) {
    this.uniqueIDPrefixInt = val;
  }
  
  public int getUniqueIDPrefixInt() {
    return this.uniqueIDPrefixInt;
  }
}
