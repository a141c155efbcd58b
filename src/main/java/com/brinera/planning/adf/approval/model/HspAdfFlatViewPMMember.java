/*
 * Presents one planning-unit row of a flat view for a member, scenario, version and a dpMember
 * that may be null, turning ids and states into display strings through the planning bean. Most
 * string getters compute their value once and cache it in a field that stays null until first
 * read, so later changes are not reflected on this object. The HspExtXactDetail is fetched at most
 * once, and only when commitment control is enabled; it feeds the budget-check status and detail
 * getters. puSelected is the only field a caller can change.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;

@SuppressWarnings("oracle.jdeveloper.java.nested-assignment")
public class HspAdfFlatViewPMMember {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  private final HyperionPlanningBean planning;
  private final HspPlanningUnit pu;
  private final HspPMMember pmMember;
  private final HspScenario scenario;
  private final HspVersion version;
  private final HspMember dpMember;
  private final int pmDimId;
  private final boolean showAlias;
  /**
   * Read once at construction. When false, no HspExtXactDetail is ever fetched and the
   * budget-check getters return empty strings.
   */
  private final boolean enabledForCommitmentControl;
  private HspExtXactDetail extXactDetails = null;
  private boolean isExtXactDetailsInitialized = false;

  private boolean puSelected = false;

  private String puName = null;
  private String puStatusName = null;
  private String puSubStatusName = null;
  private String puOwnerName = null;
  private String puLocationName = null;
  private String budgetCheckStatus = null;
  public HspAdfFlatViewPMMember(final HyperionPlanningBean planning,
                                final HspPlanningUnit pu,
                                final HspPMMember pmMember,
                                final HspScenario scenario,
                                final HspVersion version,
                                final HspMember dpMember,
                                final int pmDimId) {
    this.planning = planning;
    this.pu = pu;
    this.pmMember = pmMember;
    this.scenario = scenario;
    this.version = version;
    this.dpMember = dpMember;
    this.pmDimId = pmDimId;
    this.showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
    this.enabledForCommitmentControl = planning.isEnabledForCommitmentControl();
    initialize();
  }

  private HspExtXactDetail getExtXactDetails() {
    initExtXactDetail();
    return extXactDetails;
  }

  private void initExtXactDetail() {
    if (!isExtXactDetailsInitialized) {
      // The flag is set before the fetch, so a fetch that throws is logged with the unit's name
      // and not retried, and extXactDetails stays null.
      isExtXactDetailsInitialized = true;
      if (enabledForCommitmentControl) {
        try {
          extXactDetails = planning.getExtXactDetail(getPU());
        } catch (Exception e) {
          logger.error("HSP-19551",getPU().getName());
        }
      }
    }
  }

  private void initialize() {
  }

  public int getPMMemberId() {
    return pmMember.getId();
  }

  public String getPUName() {
    if (puName == null) {
      puName = planning.getAlias(pmMember, showAlias);
    }
    return puName;
  }

  public HspPlanningUnit getPU() {
    return pu;
  }

  public int getPUId() {
    final HspPlanningUnit pu = getPU();
    return ((pu != null) ? pu.getId() : -1);
  }

  public int getPUStatus() {
    if( getPU() == null) {
      return 0;
    }
    return getPU().getProcessState();
  }

  public String getPUStatusName() {
    if (puStatusName == null) {
      puStatusName = "";
      final HspPMState state = planning.getPMState(getPUStatus());

      if (state != null) {
        // State id 2 with owner id 0 shows the awaiting-review label instead of the translated
        // state name; an unknown state leaves the cached name empty.
        if ((2 == state.getStateId()) && (getPUOwnerId() == 0)) {
          puStatusName = planning.getHspMsgs().getResource("LABEL_PM_STATE_AWAITING_REVIEW");
        } else {
          puStatusName = planning.getHspMsgs().getTranslatedProcessStateName(state.getName());
        }
      }
    }
    return puStatusName;
  }

  public int getPUSubStatus() {

    // Returns -1 when either the member or the planning unit is missing, whereas getPUStatus
    // returns 0 for a missing unit.
    if(pmMember != null &&  getPU() != null) {
      return getPU().getProcessSubstate();
    }
    return -1;
  }

  public String getPUSubStatusName() {
    if (puSubStatusName == null) {
      puSubStatusName = planning.getHspMsgs().getLabelProcessSubstate(getPUSubStatus());
    }
    return puSubStatusName;
  }

    public int getPUReportId()  {

    if(pmMember != null &&  getPU() != null) {
      return getPU().getReportId();
    }
       return -1;
   }

  public int getPUOwnerId() {
    return planning.getPMOwnerId(getPU());
  }

  public String getPUOwnerName() {
    if (puOwnerName == null) {
      int ownerId = getPUOwnerId();
      // An owner id of 0 falls back to the member's natural owner.
      if (ownerId == 0) {
        puOwnerName = planning.getPMOwnerDisplayName(getPmMember().getNaturalOwnerId());
      } else {
        puOwnerName = planning.getPMOwnerDisplayName(ownerId);
      }
    }
    return puOwnerName;
  }

  public String getPUNaturalOwnerName() {
    return planning.getPMOwnerDisplayName(getPmMember().getNaturalOwnerId());
  }

  public String getPULocationName() {
    if (puLocationName == null) {
      // A missing planning unit caches an empty location.
      puLocationName = (getPU() != null) ? planning.getPUPathNodeName(getPU(),
                                                              showAlias) : "";
    }
    return puLocationName;
  }


  public HspPMMember getPmMember() {
    return pmMember;
  }

  public HspScenario getScenario() {
    return scenario;
  }

  public String getScenarioName() {
    return getScenario().getName();
  }

  public HspVersion getVersion() {
    return version;
  }

  public String getVersionName() {
    return getVersion().getName();
  }

  public void setPuSelected(final boolean puSelected) {
    this.puSelected = puSelected;
  }

  public boolean getPuSelected() {
    return puSelected;
  }

  public HspMember getDpMember(){
    return dpMember;
  }

  public String getDpMemberName(){
    return (getDpMember() != null ? getDpMember().getName() : "");
  }

  private int getDPMemberId(){
    return (dpMember != null) ? dpMember.getId() : 0;
  }

  public boolean getEnabledForCommitmentControl(){
    return enabledForCommitmentControl;
  }

  public String getBudgetCheckStatus() {
    if (budgetCheckStatus == null) {
      // Cached after the first call. The value is empty when commitment control is off or no
      // detail was fetched; otherwise it is the message resource for the detail's status.
      budgetCheckStatus = (((enabledForCommitmentControl) && (getExtXactDetails() != null))
                           ? getXactStatuMsg(getExtXactDetails().getXactStatus())
                           : "");
    }

    return budgetCheckStatus;
  }

  private String getXactStatuMsg(final int status) {
    final HspBaseMsgs hspMsgs = planning.getHspMsgs();
    // The status code is first mapped to a resource key, and that key is then resolved to its
    // text.
    return hspMsgs.getResource(hspMsgs.getRKXactStatus(status),
                               true);
  }

  public boolean getHasXactStatusDetail() {
    return !HspUtils.isNullOrEmpty(getXactStatusDetail());
  }

  /**
   * Not cached itself, but it reuses the detail fetched once; a null detail string is returned as
   * empty.
   */
  public String getXactStatusDetail() {
    String statusDetail = "";
    if ((enabledForCommitmentControl) && (getExtXactDetails() != null)) {
      statusDetail = getExtXactDetails().getXactStatusDetails();
    }
    return (statusDetail != null) ? statusDetail : "";
  }

  public int getPUAmount() {
    return -1;
  }

  public String getFormattedPUAmount() {
    // Looks up a dim member using the member's dim id for both arguments. The formatted value gets
    // a dollar-sign prefix only when that member's name exactly equals the literal below.
    final String puhName = planning.getDimMember(this.getPmMember().getDimId(), this.getPmMember().getDimId()).getName();
    String formattedAmount = HspUtils.getFormattedPUValue(planning, this.getPU());
    return ("Entity Hierarchy Forecast".equals(puhName) ? "$" + formattedAmount : formattedAmount);

  }


  public String getNaturalOwnerImagePath() {
    return getOwnerImagePath(this.getPmMember().getNaturalOwnerId());
  }

  public String getPUOwnerImagePath() {
    return getOwnerImagePath(getPUOwnerId());
  }

  /**
   * Uses the image servlet when the owner is a known user whose preferences name a non-empty image
   * file; an unknown user id, or a user with no image, gets the ghost image.
   */
  private String getOwnerImagePath(final int ownerId) {
    final String noUserImgPath = "/Images/GhostUser.png";
    String imagePath = null;

    boolean imageForOwnerExists = isImageForUserValid(ownerId);
    if(imageForOwnerExists) {
      imagePath = getImageURL(ownerId);
    } else {
      imagePath = noUserImgPath;
    }
    return imagePath;
  }

  private String getImageURL(final int ownerId) {
    return "/servlet/HspImageLoaderServlet?Application=" +
      planning.getCurrentApplication() + "&ownerId=" + ownerId;
  }


  private boolean isImageForUserValid(final int ownerId) {
    final HspUser user = planning.getUser(ownerId);
    if(user == null) {
      return false;
    }

    return !HspUtils.isNullOrEmpty(planning.getPreferencesOrDefault(user)
      .getUserImageFileName());
  }
}
