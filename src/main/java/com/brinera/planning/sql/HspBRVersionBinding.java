package com.brinera.planning.sql;

/**
 * Provides access to business rule versions.
 */
public class HspBRVersionBinding extends ReadOnlyCachedObject {
  /**
   * The description starts as "" rather than null.
   */
  public int    dpMemberId         = 0;
  public int    versionId          = 0;
  public String versionDescription = "";
  /**
   * The setters for rank, budgetImpact and justification make no read-only check, unlike the
   * setters for the IDs and description.
   */
  public int rank;
  public boolean budgetImpact;
  public String justification;
  
  /**
   * The DP member ID that this version binding is attached to
   *  In other words, the source of data for the version named
   *  by {@link #getVersionDescription()} is the given DP member.
   * @return The DP member ID.
   */
  public int getDpMemberId() {
    return dpMemberId;
  }
  public void setDpMemberId(int id) {
    verifyNotReadOnly();
    this.dpMemberId = id;
  }
  /**
   * The version ID corresponding to this binding
   * @return The version ID.
   */
  public int getVersionId() {
    return versionId;
  }
  public void setVersionId(int id) {
    verifyNotReadOnly();
    this.versionId = id;
  }

  /**
   * The name/description for the version - this is the descriptive name
   *  that corresponds to the version ID
   * @return The name of the version.
   */
  public String getVersionDescription() {
    return versionDescription;
  }
  public void setVersionDescription(String description) {
    verifyNotReadOnly();
    this.versionDescription = description;
  }
  /* ************************************************************************************
   * Implementation of Cached Object Methods follows
   **************************************************************************************/
  public int getIdForCache() {
    // The cache ID is the DP member ID, and setIdForCache writes the same field.
    return getDpMemberId();
  }
  public String getName() {
    return null;
  }
  public int getParentId() {
    return 0;
  }
  public void setIdForCache(int id) {
    // The read-only check runs here and again inside setDpMemberId.
    verifyNotReadOnly();
    setDpMemberId(id);
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  /**
   * @return Returns the rank.
   */
  public int getRank() {
    return rank;
  }

  public void setBudgetImpact(boolean budgetImpact) {
    this.budgetImpact = budgetImpact;
  }

  /**
   * @return Returns the budgetImpact.
   */
  public boolean getBudgetImpact() {
    return budgetImpact;
  }

  public void setJustification(String justification) {
    this.justification = justification;
  }

  /**
   * @return Returns the justification.
   */
  public String getJustification() {
    return justification;
  }
}
