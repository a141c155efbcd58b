/*
 * Applies one member's change to an Essbase outline for a plan type and can reverse it. exec looks
 * up the member currently in the outline, under its old name when a rename is pending, and weighs
 * its presence against whether the member is used in the plan type to choose add, update or move,
 * delete, or nothing. The chosen kind goes into action and the looked-up member into oldEssMbr,
 * both of which undoActions reads, so undo must follow exec on the same instance.
 */
package com.brinera.planning.sca;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;
import com.brinera.planning.sql.HspMember;

public final class HspUpdateMbrAct extends HspEssAction implements IHspEssAct {
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public int getActionType() {
    return action;
  }

  private boolean bRename = false;

  public HspUpdateMbrAct(int sessionId, HspEssMember mbr) {
    super(sessionId, mbr);
  }

  public void exec(HspEssConnection connection, int nPlanType) {
    if (connection == null) {
      throw new IllegalArgumentException("essbase connection is null ");
    }
    // Decided before the lookup because a renamed member still exists in the outline only under
    // its old name.
    bRename = shouldBeRenamed();
    try {
        if (bRename) {
          // A bare member carrying only the old name serves as the lookup key, wrapped with the
          // current member's databases and session.
          HspMember mbr = new HspMember();
          mbr.setObjectName(essMbr.getHspMember().getOldName());
          oldEssMbr = connection.getEssMember(nPlanType, new HspEssMember(mbr, essMbr.getHspDEDB(), essMbr.getHspFMDB(), sessionId, false));
        } else {
          oldEssMbr = connection.getEssMember(nPlanType, essMbr);
        }
        
        if (oldEssMbr != null && usedForPlanType(nPlanType)) {
          // The rename comes before any move or property update, so those later calls address the
          // member by its new name.
          if (bRename) connection.renMbr(essMbr);
          if (shouldBeMoved()) {
            action = ACTION_MOVE;
            connection.moveMbr(essMbr);
          } else {
            action = ACTION_UPDATE;
          }

          connection.updMbrProp(nPlanType, essMbr);
          updateSCA(connection);

        } else if (oldEssMbr == null && usedForPlanType(nPlanType)) {

          action = ACTION_ADD;
          connection.addMbr(nPlanType, essMbr);
          updateSCA(connection);

        } else if (oldEssMbr != null && !usedForPlanType(nPlanType)) {
          action = ACTION_DELETE;
          connection.delMbr(essMbr);

        } else if (oldEssMbr == null && !usedForPlanType(nPlanType)) {
          // Neither present nor used here, so there is nothing to apply and the outline check is
          // skipped.
          return;
        }

        if (0 != connection.verifyOutline()) {
        	// The blank message leaves any earlier error message in place and records only the
        	// code.
        	setFailed(nPlanType, "", HspEssAction.ERR_OUTLINE_NOT_VALID);
        }
        
    } catch (EssbaseException ex) {
    	logger.finer("Essbase action failed");
    	ex.printStackTrace();
        // Essbase errors are recorded as a failure for this plan type instead of being rethrown.
        setFailed(nPlanType, ex.getMessage(), ex.getResultCode());
    }
  }

  /**
   * Reverses the recorded action, then reapplies the properties captured in exec, unless the
   * action was an add.
   */
  public void undoActions(HspEssConnection connection, int planType) throws EssbaseException {
    if (action == ACTION_ADD)
      connection.delMbr(essMbr);
    else if (action == ACTION_DELETE)
      connection.addMbr(planType, oldEssMbr);
    else if (action == ACTION_MOVE)
      connection.moveMbr(oldEssMbr);
    // Update and move restore the old properties; a delete first re-adds oldEssMbr and then
    // reapplies its properties.
    if (action != ACTION_ADD)
      connection.updMbrProp(planType, oldEssMbr);
  }
}
