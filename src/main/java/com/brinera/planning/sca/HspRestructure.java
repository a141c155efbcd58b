/*
 * Collects member updates and deletions for one session as a list of outline actions, kept in the
 * order they were requested. Each action wraps its member with this request's two database handles
 * and its multi-currency flag. Callers read the actions back by index, and isAttribOnly and
 * setFailed apply to all of them.
 */
package com.brinera.planning.sca;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.sql.HspMember;

import java.util.Vector;

public final class HspRestructure implements IHspRestructureRequest {

  public int getId() {
    return sessionId;
  }

  private Vector vActions;
  private int sessionId = 0;

  private HspDEDB hspDEDB = null;
  private HspFMDB hspFMDB = null;
  private boolean bExecuted = false;
  private boolean bMultyCurrency = false;

  public HspRestructure(int sessionId, HspDEDB hspDEDB, HspFMDB hspFMDB, boolean bMultyCurrency) {
    // Only a session id of exactly 0 is rejected, so negative ids pass.
    if (sessionId == 0 || hspDEDB == null || hspFMDB == null)
      throw new IllegalArgumentException("sessionId or hspDEDB or hspFMDB is null.");

    this.bMultyCurrency = bMultyCurrency;
    this.sessionId = sessionId;
    this.hspDEDB = hspDEDB;
    this.hspFMDB = hspFMDB;
    vActions = new Vector();
  }

  public void updateMbr(HspMember mbr) {
    if (mbr == null)
      throw new IllegalArgumentException("invalid sessionId, member or parent is null.");
    IHspEssAct act = new HspUpdateMbrAct(sessionId, new HspEssMember(mbr, hspDEDB, hspFMDB, sessionId, bMultyCurrency));
    vActions.add(act);
  }

  public void deleteMbr(HspMember mbr) {
    if (mbr == null)
      throw new IllegalArgumentException("invalid sessionId, member or parent is null.");
    IHspEssAct act = new HspDeleteMbrAct(sessionId, new HspEssMember(mbr, hspDEDB, hspFMDB, sessionId, bMultyCurrency));
    vActions.add(act);
  }

  public void undoRestructure() {

    throw new RuntimeException("undo restructure is not supported yet... sorry");

  }

  public boolean isEmpty() {
    return (vActions.size() == 0);
  }

  public int numberOfActions() {
    return vActions.size();
  }

  public IHspEssAct getAction(int index) {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException for any index outside 0 to
    // numberOfActions()-1.
    return (IHspEssAct) vActions.elementAt(index);
  }

  public boolean isExecuted() {
    return bExecuted;
  }

  public void setExecuted() {
    // A one-way flag; nothing in this class clears it.
    bExecuted = true;
  }

  public boolean isAttribOnly(int nPlanType) {
    boolean bAttribOnly = true;
    IHspEssAct action;

    // An empty request reports true. The loop does not stop at the first false, so every action is
    // queried.
    for (int actionIndex = 0; actionIndex < vActions.size(); actionIndex++) {

      action = (IHspEssAct) vActions.elementAt(actionIndex);
      if (!action.isAttribOnly(nPlanType))
        bAttribOnly = false;
    }
    return bAttribOnly;
  }

  public void setFailed(int nPlanType, String sErrorMessage, long nErrorCode) {
    IHspEssAct action;

    for (int actionIndex = 0; actionIndex < vActions.size(); actionIndex++) {
      action = (IHspEssAct) vActions.elementAt(actionIndex);

      // Actions that have already failed for this plan type keep their own message and code
      // instead of taking the request-wide ones.
      if (!action.failed(nPlanType))
        action.setFailed(nPlanType, sErrorMessage, nErrorCode);
    }
  }

}
