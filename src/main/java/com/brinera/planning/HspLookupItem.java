/*
 * Immutable label-and-code pair for lookup lists; both values go through
 * HspUtils.verifyArgumentNotNull before being stored.
 */
package com.brinera.planning;

public class HspLookupItem {

  private final String label;
  private final Object code;

  public HspLookupItem(String label, Object code) {
    HspUtils.verifyArgumentNotNull(label, "label");
    HspUtils.verifyArgumentNotNull(code, "code");
    this.label = label;
    this.code = code;
  }

  public String getLabel() {
    return label;
  }

  public Object getCode() {
    return code;
  }

  /**
   * Debug text over several lines: for label "East" and code 5 it yields a newline, "LookupItem:",
   * a newline, then a tab and "code:5, label:East" and a final newline.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("\n").append("LookupItem").append(":").append("\n").append("\t");
    sb.append("code:").append(code).append(", ");
    sb.append("label:").append(label).append("\n");
    return sb.toString();
  }
}
