/*
 * Holds the settings of a currency conversion as plain mutable properties (a file name, a
 * description, member strings for currency, scenario and version, and an int version type) with a
 * getter and setter for each, and renders them as text for display or logging.
 */
package com.brinera.planning.adf.artifact.model;

public class HspADFCurrencyConversion {
  private String fileName;
  private String description;
  private String currencyMembers;
  private String scenarioMembers;
  /**
   * A primitive int, so it reads 0 until set, while the String fields read null.
   */
  private int versionType;
  private String versionMembers;

  public HspADFCurrencyConversion() {
    super();
  }
  


  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;  }
  
  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public void setCurrencyMembers(String currencyMembers) {
    this.currencyMembers = currencyMembers;
  }

  public String getCurrencyMembers() {
    return currencyMembers;
  }

  public void setScenarioMembers(String scenarioMembers) {
    this.scenarioMembers = scenarioMembers;
  }

  public String getScenarioMembers() {
    return scenarioMembers;
  }
  public void setVersionType(int versionType) {
    this.versionType = versionType;
  }
  
  public int getVersionType() {
    return versionType;
  }

  public void setVersionMembers(String versionMembers) {
    this.versionMembers = versionMembers;
  }

  public String getVersionMembers() {
    return versionMembers;
  }
  @Override
  public String toString() {
    // The output starts with a newline and a "CurrencyConversion:" header, then one tab-indented,
    // comma-separated line of name:value pairs ending in a newline; an unset String field prints
    // as "null".
    StringBuilder sb = new StringBuilder();
    
    sb.append("\n").append("CurrencyConversion").append(":").append("\n").append("\t");
    
    sb.append("fileName:").append(this.fileName).append(", ");
    sb.append("description:").append(this.description).append(", ");
    sb.append("currencyMembers:").append(this.currencyMembers).append(", ");
    sb.append("scenarioMembers:").append(this.scenarioMembers).append(", ");
    sb.append("versionType:").append(this.versionType).append(", ");
    sb.append("versionMembers:").append(this.versionMembers).append("\n");
    
    return sb.toString();    
  }
}
