/*
 * Contract for a batch of member changes for one session. The changes are read back as indexed
 * actions, and the batch is marked executed or failed as a whole.
 */
package com.brinera.planning.sca;

import com.brinera.planning.sql.HspMember;

public interface IHspRestructureRequest {

  public abstract void undoRestructure();

  public abstract boolean isEmpty();

  public abstract IHspEssAct getAction(int index);

  public abstract int numberOfActions();

  public abstract void updateMbr(HspMember mbr);

  public abstract void deleteMbr(HspMember mbr);

  public abstract int getId();

  public abstract boolean isExecuted();

  /**
   * The implementation shown treats this as a one-way flag.
   */
  public abstract void setExecuted();

  public abstract boolean isAttribOnly(int nPlanType);

  public abstract void setFailed(int nPlanType, String sErrorMessage, long nErrorCode);

}
