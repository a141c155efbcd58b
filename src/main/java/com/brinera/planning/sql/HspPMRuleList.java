/*
 * Holds a named, labelled PM rule list with an additional action id and a next owner id. Setters
 * check the read-only state before writing, and the list id serves as the cache id.
 */
package com.brinera.planning.sql;

public class HspPMRuleList extends ReadOnlyCachedObject {

  public String getPMRuleListName() {
    return pmRuleListName;
  }

  public String getPMRuleListLabel() {
    return pmRuleListLabel;
  }

  public int getPMRuleListId() {
    return pmRuleListId;
  }

  /**
   * Returns the value written by setAddActionId.
   */
  public int getAdditionalActionId() {
    return addActionId;
  }

  public int getNextOwnerId() {
    return nextOwnerId;
  }

  public void setPMRuleListName( String pmRuleListName ) {
    verifyNotReadOnly();
    this.pmRuleListName = pmRuleListName;
  }

  public void setPMRuleListLabel( String pmRuleListLabel ) {
    verifyNotReadOnly();
    this.pmRuleListLabel = pmRuleListLabel;
  }

  public void setPMRuleListId( int pmRuleListId ) {
    verifyNotReadOnly();
    this.pmRuleListId = pmRuleListId;
  }

  public void setAddActionId( int actionId ) {
    verifyNotReadOnly();
    this.addActionId = actionId;
  }

  /**
   * The counterpart of getNextOwnerId, under this spelling.
   */
  public void setNextOnwerId( int nextOwnerId ) {
    verifyNotReadOnly();
    this.nextOwnerId = nextOwnerId;
  }

  public String getName() {
    return null;
  }

  public int getIdForCache() {
    return pmRuleListId;
  }

  public int getSecId() {
    return 0;
  }

  public int getParentId() {
    return 0;
  }

  /**
   * Routes through the setter, so setting the cache id fails on a read-only instance.
   */
  public void setIdForCache( int id ) {
    this.setPMRuleListId( id );
  }

  public int pmRuleListId = 0;
  public String pmRuleListName = null;
  public String pmRuleListLabel = null;
  public int addActionId = 0;
  public int nextOwnerId = 0;
}
