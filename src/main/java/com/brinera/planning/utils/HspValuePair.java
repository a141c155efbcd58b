/*
 * A mutable name/value holder that stores its numeric value as text through String.valueOf, so 2.5
 * becomes "2.5".
 */
package com.brinera.planning.utils;

public class HspValuePair {
  private String name;
  private String value;

  public void setName(String pName) {
    name = pName;
  }

  public void setValue(double pVal) {
    value = String.valueOf(pVal);
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
