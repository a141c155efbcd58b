/*
 * Deletes one member from the outline for a plan type. Before deleting, it reads the member's
 * current outline entry so that undoActions can add it back, which means undo works only after
 * exec has run.
 */
package com.brinera.planning.sca;

import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.sql.HspMember;

public class HspDeleteMbrAct extends HspEssAction implements IHspEssAct {

  public int getActionType() {
    return action;
  }

  private boolean bPropChanged = false;
  private boolean bRename = false;

  public HspDeleteMbrAct(int sessionId, HspEssMember mbr) {
    super(sessionId, mbr);
  }

  public void exec(HspEssConnection connection, int nPlanType) throws EssbaseException {
    if (connection == null) {
      throw new IllegalArgumentException("essbase connection is null ");
    }
    HspMember mbr = new HspMember();
    mbr.setObjectName(essMbr.getHspMember().getMemberName());
    HspEssMember hspEssMbr = new HspEssMember(mbr, essMbr.getHspDEDB(), essMbr.getHspFMDB(), sessionId, false);
    // Read before delMbr, while the member still exists; this saved entry is what undoActions
    // re-adds.
    oldEssMbr = connection.getEssMember(nPlanType, hspEssMbr);
    action = ACTION_DELETE;
    connection.delMbr(essMbr);
    // A non-zero result marks this plan type failed with ERR_OUTLINE_NOT_VALID. The blank message
    // leaves any earlier message in place.
    if (0 != connection.verifyOutline())
      setFailed(nPlanType, "", HspEssAction.ERR_OUTLINE_NOT_VALID);
  }

  public void undoActions(HspEssConnection connection, int planType) throws EssbaseException {
      connection.addMbr(planType, oldEssMbr);
  }

}
