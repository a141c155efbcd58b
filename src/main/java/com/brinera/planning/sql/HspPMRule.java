/*
 * Holds one transition rule of a PM rule list: from which state, by which action and for whom, to
 * which state, with which new owner, effect and apply point. Setters are synchronized and check
 * the read-only state first; getters are not synchronized. The action id doubles as the cache id.
 */
package com.brinera.planning.sql;

public class HspPMRule extends ReadOnlyCachedObject {

  public int getFromStateId() {
    return fromStateId;
  }

  public int getChangableBy() {
    return changableBy;
  }

  public int getActionId() {
    return actionId;
  }

  public int getToStateId() {
    return toStateId;
  }

  public int getNewOwner() {
    return newOwner;
  }

  public int getPMRuleListId() {
    return pmRuleListId;
  }

  public int getEffectId() {
    return effectId;
  }

  public int getApplyAt() {
    return applyAt;
  }

  public synchronized void setFromStateId( int fromStateId ) {
    verifyNotReadOnly();
    this.fromStateId = fromStateId;
  }

  public synchronized void setChangableBy( int changableBy ) {
    verifyNotReadOnly();
    this.changableBy = changableBy;
  }

  public synchronized void setActionId( int actionId ) {
    verifyNotReadOnly();
    this.actionId = actionId;
  }

  public synchronized void setToStateId( int toStateId ) {
    verifyNotReadOnly();
    this.toStateId = toStateId;
  }

  public synchronized void setNewOwner( int newOwner ) {
    verifyNotReadOnly();
    this.newOwner = newOwner;
  }

  public synchronized void setPMRuleListId( int pmRuleListId ) {
    verifyNotReadOnly();
    this.pmRuleListId = pmRuleListId;
  }

  public synchronized void setEffectId( int effectId ) {
    verifyNotReadOnly();
    this.effectId = effectId;
  }

  public synchronized void setApplyAt( int applyAt ) {
    verifyNotReadOnly();
    this.applyAt = applyAt;
  }

  public String getName() {
    return null;
  }

  /**
   * The action id is the cache key, so two rules with the same action share one id.
   */
  public int getIdForCache() {
    return actionId;
  }

  public int getSecId() {
    return 0;
  }

  public int getParentId() {
    return 0;
  }

  /**
   * Writes actionId directly, with neither the read-only check nor synchronization that
   * setActionId uses.
   */
  public void setIdForCache( int id ) {
    this.actionId = id;
  }

  /**
   * State, action and effect ids start at -1; changableBy starts at 1 and newOwner at 2.
   */
  public int fromStateId = -1;
  public int changableBy = 1;
  public int actionId = -1;
  public int toStateId = -1;
  public int newOwner = 2;
  public int pmRuleListId = 0;
  public int effectId = -1;
  public int applyAt = 0;
}
