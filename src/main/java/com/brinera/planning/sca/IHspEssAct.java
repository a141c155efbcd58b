/*
 * Contract for one queued outline change: running it against a plan type, its identity and kind,
 * and questions about its plan type usage and failures.
 */
package com.brinera.planning.sca;

import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;

public interface IHspEssAct {

  public abstract void exec(HspEssConnection connection, int nPlanType) throws EssbaseException;

  public abstract boolean indepDimMbr();

  public abstract int getActionId();

  public abstract int getActionType();

  /**
   * The implementations shown test plan type arguments as bit masks, so one call may cover several
   * plan types.
   */
  public abstract boolean usedForPlanType(int planType);

  public abstract int getMbrUsedIn();

  public abstract boolean failed(int nPlanType);

  public abstract String getErrorInfo(int nPlanType);

  public abstract long getErrorCode(int nPlanType);

  public abstract boolean isAttribOnly(int nPlanType);

  public abstract void setFailed(int planType, String sErrorMessage, long nErrorCode);

}
