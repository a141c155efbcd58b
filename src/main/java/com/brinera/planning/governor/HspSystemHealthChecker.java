/*
 * Runs an application health check on behalf of a named user and records per-artifact statuses
 * through the planning bean. A bean for the requesting user is resolved, logging in a separate
 * session through CSS proxy authentication when the name differs from this bean's user. A run is
 * refused while the shared lock record is held by an administrator. Otherwise, old statuses are
 * deleted and a list of checkers is built, either by artifact type or from the root entries of
 * earlier statuses. Each checker then runs while the static lock is held and an inheritable
 * thread-local flag marks health-check mode.
 */
package com.brinera.planning.governor;

import com.brinera.css.common.CSSUserIF;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.security.HspCSS;
import com.brinera.planning.security.HspRemoteSecurityAPI;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspHealthCheckStatusAction;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class HspSystemHealthChecker implements HspHealthChecker {

  /**
   * Threads started while the flag is set inherit its value. initialValue makes get return false
   * for threads that never set it.
   */
  private static final InheritableThreadLocal<Boolean> healthCheckMode = new InheritableThreadLocal<Boolean>() {
    @Override
    protected Boolean initialValue() {
      return false;
    }
  };

  private HyperionPlanningBean planning;
  private static final HspObject HEALTH_CHECK_LOCK_OBJECT = new HspObject();
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  // Lock record whose presence marks a running health check
  static {
    // Fixed name, id, type and parent make every checker instance lock and query the same record.
    HEALTH_CHECK_LOCK_OBJECT.setObjectName("HealthCheck");
    HEALTH_CHECK_LOCK_OBJECT.setObjectId(3);
    HEALTH_CHECK_LOCK_OBJECT.setObjectType(5);
    HEALTH_CHECK_LOCK_OBJECT.setParentId(1);
  }

  public static Boolean isRunningInHealthCheckMode() {
    return healthCheckMode.get();
  }

  public static void setRunningInHealthCheckMode(Boolean mode) {
    healthCheckMode.set(mode);
  }

  public HspSystemHealthChecker() {
  }

  public HspSystemHealthChecker(HyperionPlanningBean planning) {
    this.planning = planning;
  }

  @Override
  public void performHealthCheck() throws Exception {
    // Null user, -1 type and null statuses take the full-run branch: all statuses are cleared and
    // every applicable checker runs as this bean's user.
    performHealthCheck(null, -1, null);
  }

  /**
   * The name comparison ignores case. A different user gets a temporary login, which the finally
   * block logs off whether or not the lookup throws.
   */
  public boolean isHealthCheckInprogress(String userName) throws InvalidApplicationException, Exception {

    HyperionPlanningBean userBean = null;
    if (userName != null && !planning.getUserName().equalsIgnoreCase(userName)) {
      userBean = getUserBean(userName, planning.getCurrentApplication());
    } else
      userBean = planning;

    boolean healCheckInProgress = false;
    try {
      healCheckInProgress = isHealthCheckInProgress(userBean);
    } finally {
      if (userBean != null && userBean != planning && userBean.IsValid()) {
        userBean.LogOff();
      }
    }
    return healCheckInProgress;
  }

  private boolean isHealthCheckInProgress(HyperionPlanningBean userBean) throws InvalidApplicationException, Exception {
    HspUtils.verifyArgumentNotNull(userBean, "userBean");
    HspLock lockStatus = userBean.getLockStatus(HEALTH_CHECK_LOCK_OBJECT);
    // Returns true only if the lock exists, its owner is a planning administrator and the querying
    // bean is an admin. A non-admin caller therefore sees false even while a check runs.
    if (lockStatus != null) {
      HspUser user = userBean.getUser(lockStatus.getUserId());
      if (user != null && (user.isPlanningAdministrator() && userBean.isAdmin())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Three modes: prevCheckStatuses re-runs the artifacts of its root entries; artifactType > 0
   * with no statuses runs that one type; anything else (for example 0 or -1 with null) runs every
   * type.
   */
  public void performHealthCheck(String userName, int artifactType, Vector<HspHealthCheckStatus> prevCheckStatuses) throws Exception {

    String userNameInBean = planning.getUser().getName();
    HyperionPlanningBean userBean = null;
    if (userName != null && !userNameInBean.equalsIgnoreCase(userName)) {
      userBean = getUserBean(userName, planning.getCurrentApplication());
    } else
      userBean = planning;
    // The temporary bean reuses this bean's message set, so messages raised by its checkers come
    // from the same source.
    userBean.setHspMsgs(planning.getHspMsgs());
    System.out.println("************************* Health Check initiated at " + getDateTime() + " by " + userBean.getUser().getName() + " ******************");
    // The temporary bean is logged off here because the outer try/finally that normally does it
    // has not been entered yet.
    if (isHealthCheckInProgress(userBean)) {
      if (userBean != planning && userBean.IsValid())
        userBean.LogOff();
      throw new HspRuntimeException("HSP_MSG_HEALTHCHECK_ALREADY_IN_PROGRESS");
    }
    try {
      ArrayList<HspHealthChecker> healthCheckers = null;
      if (prevCheckStatuses == null && artifactType > 0) {
        // Only statuses of this artifact type are deleted, so results for other types stay.
        userBean.deleteHealthCheckStatuses(artifactType);
        healthCheckers = getHealthCheckers(artifactType, userBean);
      } else if (prevCheckStatuses != null) {
        for (HspHealthCheckStatus prevCheckStatus : prevCheckStatuses) {
          // Only root entries (parentId 0) have their trees deleted. Child entries go with their
          // root.
          if (prevCheckStatus.getParentId() == 0)
            userBean.deleteHealthCheckStatusTree(prevCheckStatus.getCheckId(), true);
        }
        healthCheckers = getHealthCheckers(prevCheckStatuses, userBean);
      } else {
        userBean.deleteHealthCheckStatuses();
        healthCheckers = getHealthCheckers(-1, userBean);
      }
      // The flag is set before the lock is taken and cleared in the same finally as the unlock, so
      // it never stays true after the run.
      setRunningInHealthCheckMode(true);
      // Static counter shared by every run, reset so each run counts from zero.
      HspHealthCheckStatusAction.numInvocations = 0;
      try {
        // The lock is taken through this instance's bean, not userBean, so the lock owner is this
        // bean's user. If lockHealthCheck throws, the finally block still attempts the unlock.
        lockHealthCheck();
        for (HspHealthChecker healthChecker : healthCheckers) {
          healthChecker.performHealthCheck();
        }
      } finally {
        setRunningInHealthCheckMode(false);
        unlockHealthCheck();
      }

    } catch (Throwable e) {
      // Any failure from building or running checkers is logged at fine level and swallowed, so
      // the caller returns normally. Only the already-in-progress error, raised before this try,
      // reaches the caller.
      logger.fine("An error occurred during application monitoring", e);
    } finally {
      // Printed even after a failure. A temporary bean is logged off here as well.
      System.out.println("************************* Health Check completed at " + getDateTime() + " by " + userBean.getUser().getName() + " ******************");
      if (userBean != null && userBean != planning && userBean.IsValid()) {
        userBean.LogOff();
      }
    }
  }

  private static synchronized String getDateTime() {
    // A new formatter per call, with short date and time in the default locale.
    return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(new Date(System.currentTimeMillis()));
  }

  /**
   * Any negative artifactType selects every kind. Forms need access other than NONE, and only calc
   * rules with calcType 0 are included. Dimension, plan type, type 51 and cube link checkers are
   * added only for admins; for example, a non-admin asking for gObjType_Cube gets an empty list.
   */
  private ArrayList<HspHealthChecker> getHealthCheckers(int artifactType, HyperionPlanningBean planning) {
    ArrayList<HspHealthChecker> healthCheckers = new ArrayList<HspHealthChecker>();

    if (artifactType < 0 || artifactType == HspConstants.gObjType_Form) {
      HspForm[] forms = planning.getForms();
      if (forms != null && forms.length > 0) {
        for (HspForm form : forms) {
          if (planning.getAccess(form) != HspConstants.ACCESS_NONE)
            healthCheckers.add(new HspFormGridHealthChecker(form, planning));
        }
      }
    }

    if (artifactType < 0 || artifactType == HspConstants.gObjType_CalcMgrRule) {
      String[][] planTypes = planning.getPlanTypeInfo();
      if (planTypes != null) {
        for (int i = 0; i < planTypes.length; i++) {
          // The first column of each plan-type row is parsed as the numeric plan type id. A
          // non-numeric value throws NumberFormatException.
          int planTypeId = Integer.parseInt(planTypes[i][0]);
          HspFormCalc[] calcList = planning.getCalcList(planTypeId);
          if (calcList != null && calcList.length > 0) {
            for (int j = 0; j < calcList.length; j++) {
              HspFormCalc o = calcList[j];
              if (o.calcType == 0)
                healthCheckers.add(new HspFormCalcHealthChecker(o, false, planning));
            }
          }
        }
      }
    }

    if (planning.isAdmin()) {
      if (artifactType < 0 || artifactType == HspConstants.gObjType_Dimension)
        healthCheckers.add(new HspDimensionsHealthChecker(null, planning));

      if (artifactType < 0 || artifactType == HspConstants.gObjType_Cube) {
        Vector<HspCube> cubes = planning.getCubes();
        if (cubes != null) {
          for (HspCube cube : cubes) {
            healthCheckers.add(new HspPlanTypeHealthChecker(cube, planning));
          }
        }
      }

      if (artifactType < 0 || artifactType == 51) {
        Vector<HspPMDimension> pmDims = planning.getPlanningUnitHierarchies(false);
        if (pmDims != null) {
          for (HspPMDimension pmDim : pmDims) {
            healthCheckers.add(new HspPlanningUnitHealthChecker(pmDim, planning));
          }
        }
      }

      if (artifactType < 0 || artifactType == HspConstants.gObjType_CubeLink) {
        Vector<HspCubeLink> cubeLinks = planning.getCubeLinks();
        if (cubeLinks != null) {
          for (HspCubeLink cubeLink : cubeLinks) {
            healthCheckers.add(new HspCubeLinkHealthChecker(cubeLink, planning));
          }
        }
      }
    }
    return healthCheckers;
  }

  /**
   * Maps each root status back to its artifact by type and id. Artifacts that can no longer be
   * found, forms without access and unknown types are skipped, and a null or empty vector yields
   * an empty list.
   */
  private ArrayList<HspHealthChecker> getHealthCheckers(Vector<HspHealthCheckStatus> prevCheckStatuses, HyperionPlanningBean planning) {
    ArrayList<HspHealthChecker> healthCheckers = new ArrayList<HspHealthChecker>();
    if (prevCheckStatuses == null || prevCheckStatuses.size() == 0)
      return healthCheckers;
    for (HspHealthCheckStatus prevCheckStatus : prevCheckStatuses) {
      if (prevCheckStatus.getParentId() > 0)
        continue;

      switch (prevCheckStatus.getArtifactType()) {
      case HspConstants.gObjType_Dimension:
        HspDimension dim = planning.getDimension(prevCheckStatus.getArtifactId());
        if (dim != null)
          healthCheckers.add(new HspDimensionsHealthChecker.HspDimensionHealthChecker(dim, planning));
        break;
      case HspConstants.gObjType_Cube:
        HspCube cube = planning.getCube(prevCheckStatus.getArtifactId());
        if (cube != null)
          healthCheckers.add(new HspPlanTypeHealthChecker(cube, planning));
        break;
      case 51:
        HspPMDimension pmDim = planning.getPMDimension(prevCheckStatus.getArtifactId());
        if (pmDim != null)
          healthCheckers.add(new HspPlanningUnitHealthChecker(pmDim, planning));
        break;
      case HspConstants.gObjType_CubeLink:
        HspCubeLink cubeLink = planning.getCubeLink(prevCheckStatus.getArtifactId());
        if (cubeLink != null)
          healthCheckers.add(new HspCubeLinkHealthChecker(cubeLink, planning));
        break;
      case HspConstants.gObjType_Form:
        HspForm form = planning.getForm(prevCheckStatus.getArtifactId());
        if (form != null && planning.getAccess(form) != HspConstants.ACCESS_NONE)
          healthCheckers.add(new HspFormGridHealthChecker(form, planning));
        break;
      case HspConstants.gObjType_CalcMgrRule:
        // The rule is rebuilt from the saved name and id, with attribute1 treated as the plan type
        // name. If no cube matches, plan type -1 is used and the checker is still added.
        HspFormCalc formCalc = new HspFormCalc();
        formCalc.setCalcName(prevCheckStatus.getArtifactName());
        formCalc.setCalcType(0);
        HspCube cube2 = planning.getCubeByPlanType(prevCheckStatus.getAttribute1());
        formCalc.setPlanType(cube2 != null ? cube2.getPlanType() : -1);
        formCalc.setIdForCache(prevCheckStatus.getArtifactId());
        healthCheckers.add(new HspFormCalcHealthChecker(formCalc, false, planning));
        break;
      default:
        break;
      }

    }
    return healthCheckers;
  }

  private void lockHealthCheck() throws Exception {
    planning.lockObject(HEALTH_CHECK_LOCK_OBJECT);
  }

  private void unlockHealthCheck() throws Exception {
    planning.unlockObject(HEALTH_CHECK_LOCK_OBJECT);
  }
  
   /**
    * Logs the named user into appName without a password, using a CSS proxy token. Any security
    * provider other than CSS is rejected. The caller owns the returned session and must LogOff it.
    */
   public static HyperionPlanningBean getUserBean(String userName, String appName) throws InvalidApplicationException, Exception {
    HyperionPlanningBean userBean = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
    
    HspJSHome jsHome = HspJSHomeImpl.getStaticHome(false);
    HspRemoteSecurityAPI securityAPI = jsHome.getSecurityAPI();
    if (!(securityAPI instanceof HspCSS)) {
        throw new IllegalStateException("User provisioning requires CSS as the security provider.");
    }
    HspCSS hspCSS = (HspCSS) securityAPI;
    // Look up the CSSUser
    CSSUserIF cssUser = hspCSS.authenticateProxyUser(userName);

    Map context = HspCSM.getCSSLoginContext(cssUser.getToken());
    userBean.Login(context,appName);
    return userBean;
   }

}
