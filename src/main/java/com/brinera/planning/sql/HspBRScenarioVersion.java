package com.brinera.planning.sql;

/**
 * Provides business rule scenario/version information in support of business rule execution.
 *  Binds a data point (DP) member, its dimension, scenario and creator entity to the
 *  business rule dimension member and version associated with it.
 */
public class HspBRScenarioVersion
  extends ReadOnlyCachedObject {
  /**
   * No field has an initializer, so the ints start at 0 and the strings at null.
   */
  public String dpName;
  public int    dpDimId;
  public int    dpScenarioId;
  public int    dpCreatorEntityId;
  public int    dpMemberId;
  public int    brDimMemberId;
  public int    brVersionId;
  public String brVersionName;
  
  public HspBRScenarioVersion() {
    super();
  }

  /**
   * Always 0, so every instance reports the same cache ID.
   */
  public int getIdForCache() {
    return 0;
  }
  public String getName() {
    return null;
  }
  public int getParentId() {
    return 0;
  }
  /**
   * addChild and setParent do nothing, so these objects never take part in a parent/child link.
   */
  public void addChild(CachedObject child) {
    // No children
  }
  public void setParent(CachedObject parent) {
    // No parent
  }
  /**
   * The argument is ignored and the cache ID stays 0.
   */
  public void setIdForCache(int id) {
  }


  /**
   * @param dpName The dpName to set.
   */
  public void setDpName(String dpName) {
    this.dpName = dpName;
  }
  /**
   * @return Returns the dpName.
   */
  public String getDpName() {
    return dpName;
  }
  /**
   * @param dpDimId The dpDimId to set.
   */
  public void setDpDimId(int dpDimId) {
    this.dpDimId = dpDimId;
  }
  /**
   * @return Returns the dpDimId.
   */
  public int getDpDimId() {
    return dpDimId;
  }
  /**
   * @param dpScenarioId The dpScenarioId to set.
   */
  public void setDpScenarioId(int dpScenarioId) {
    this.dpScenarioId = dpScenarioId;
  }
  /**
   * @return Returns the dpScenarioId.
   */
  public int getDpScenarioId() {
    return dpScenarioId;
  }
  /**
   * @param dpCreatorEntityId The dpCreatorEntityId to set.
   */
  public void setDpCreatorEntityId(int dpCreatorEntityId) {
    this.dpCreatorEntityId = dpCreatorEntityId;
  }
  /**
   * @return Returns the dpCreatorEntityId.
   */
  public int getDpCreatorEntityId() {
    return dpCreatorEntityId;
  }
  /**
   * @param dpMemberId The dpMemberId to set.
   */
  public void setDpMemberId(int dpMemberId) {
    this.dpMemberId = dpMemberId;
  }
  /**
   * @return Returns the dpMemberId.
   */
  public int getDpMemberId() {
    return dpMemberId;
  }
  /**
   * @param brDimMemberId The brDimMemberId to set.
   */
  public void setBrDimMemberId(int brDimMemberId) {
    this.brDimMemberId = brDimMemberId;
  }
  /**
   * @return Returns the brDimMemberId.
   */
  public int getBrDimMemberId() {
    return brDimMemberId;
  }
  /**
   * @param brVersionId The brVersionId to set.
   */
  public void setBrVersionId(int brVersionId) {
    this.brVersionId = brVersionId;
  }
  /**
   * @return Returns the brVersionId.
   */
  public int getBrVersionId() {
    return brVersionId;
  }
  /**
   * @param brVersionName The brVersionName to set.
   */
  public void setBrVersionName(String brVersionName) {
    this.brVersionName = brVersionName;
  }
  /**
   * @return Returns the brVersionName.
   */
  public String getBrVersionName() {
    return brVersionName;
  }
}
