/*
 * Holds the state shared by an Essbase outline action on one member: the wrapped member, the
 * session it belongs to, a process-wide sequential action id and the kind of change applied.
 * Subclasses set action while executing and record failures through setFailed, which ORs plan-type
 * bits into a mask so failed can later test each plan type. Plan-type membership is tested the
 * same way, as a bitmask against the member's used-in value. One error message and one code are
 * kept for the whole action rather than one per plan type.
 */
package com.brinera.planning.sca;

import com.brinera.planning.HspConstants;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspEssConnection;

@SuppressWarnings("unused")
public class HspEssAction {
  private static final HspODLLogger logger = HspODLLogger.getLogger();
  public static final int ERR_FULL_RESTRUCTURE_FAILED = 0x0000000a;
  public static final int ERR_ATTR_RESTRUCTURE_FAILED = 0x0000000b;
  public static final int ERR_OUTLINE_NOT_VALID = 0x0000000c;
  public static final int ACTION_NONE = 0;
  public static final int ACTION_ADD = 1;
  public static final int ACTION_DELETE = 2;
  public static final int ACTION_MOVE = 3;
  public static final int ACTION_UPDATE = 4;
  /**
   * Set by subclasses during execution to one of the ACTION_ constants; stays ACTION_NONE until
   * then.
   */
  public int action = ACTION_NONE;

  protected static final int ESS_DOR_ALLDATA = 1;
  protected static final int ESS_DOR_NODATA = 2;
  protected static final int ESS_DOR_LOWDATA = 3;
  protected static final int ESS_DOR_INDATA = 4;
  protected static final int ESS_DOR_FORCE_ALLDATA = 10;

  public static final int ESS_SCA_MODE_OVERWRITE = 1;
  public static final int ESS_SCA_MODE_NOOVERWRITE = 0;
  public static final int ESS_SCA_MODE_PREVIOUS = 2;

  protected int sessionId = 0;
  protected int actionId = 0;
  /**
   * Shared by all instances; read and incremented only inside the synchronized getNewActionId.
   */
  private static int lastActionId = 0;
  protected HspEssMember essMbr = null;
  protected HspEssMember oldEssMbr = null;

  /**
   * Bitmask of failed plan types; each setFailed call ORs its bits in and nothing here clears
   * them.
   */
  protected int plantypeFailed = 0;
  protected String sErrorMessage;
  protected long nErrorCode = 0;

  /**
   * Rejects a null member so later methods can dereference essMbr; each construction takes one new
   * action id.
   */
  protected HspEssAction(int sessionId, HspEssMember hspmbr) {
    if (hspmbr == null)
      throw new IllegalArgumentException("input member is not set");

    essMbr = hspmbr;
    this.sessionId = sessionId;
    actionId = getNewActionId();

  }

  public boolean isAttribOnly(int nPlantype) {
    // An update counts as attribute-only when the member itself reports no change.
    return (action == HspEssAction.ACTION_UPDATE && !(essMbr.getChanged()));
  }

  public int getSessionId() {
    return sessionId;
  }

  public String getErrorInfo(int nPlanType) {
    return sErrorMessage;
  }

  public int getActionId() {
    return actionId;
  }

  public boolean usedForPlanType(int planType) {
    // Every bit of planType must be set in the used-in mask: used-in 5 with planType 4 gives
    // 5&4=4, true, while planType 6 gives 4, false.
    return ((essMbr.getHspMember().getUsedIn() & planType) == planType);
  }

  protected static synchronized int getNewActionId() {
    // Post-increment returns the current counter, so ids start at 0 and rise by one per action.
    return lastActionId++;
  }

  public int getMbrUsedIn() {
    return essMbr.getHspMember().getUsedIn();
  }

  // true for members of the dimensions with ids 34 and 38
  public boolean indepDimMbr() {
    return ((essMbr.getHspMember().getDimId() == HspConstants.kDimensionTimePeriod)
        || (essMbr.getHspMember().getDimId() == HspConstants.kDimensionYear));
  }

  public boolean failed(int nPlanType) {
    // Same all-bits test as usedForPlanType, applied to the failure mask.
    return ((plantypeFailed & nPlanType) == nPlanType);
  }

  protected boolean shouldBeMoved() {
    return false;
  }

  protected void updateSCA(HspEssConnection connection) throws EssbaseException {
    throw new RuntimeException("Obsolete method: SCA's no longer used.");
  }

  protected boolean shouldBeRenamed() {
    if (essMbr.getHspMember().getOldName() == null)
      return false;
    // False when there is no old name, and a case-only difference such as Sales versus SALES is
    // not treated as a rename.
    return (essMbr.getHspMember().getMemberName().compareToIgnoreCase(essMbr.getHspMember().getOldName()) != 0);
  }

  public void setFailed(int nPlanType, String sErrorMessage, long nErrorCode) {
    plantypeFailed |= nPlanType;
    // A null or blank message keeps the earlier one, while the error code is overwritten on every
    // call.
    if (sErrorMessage != null && sErrorMessage.trim().length() != 0) {
      this.sErrorMessage = sErrorMessage;
    }
    this.nErrorCode = nErrorCode;

  }

  public long getErrorCode(int nPlanType) {
    return nErrorCode;
  }
}
