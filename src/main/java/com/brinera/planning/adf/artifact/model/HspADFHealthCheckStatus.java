/*
 * Wraps a health-check status record for ADF display. The constructor does all of the lookups: for
 * forms it loads the child statuses and the ad hoc flag, it fetches the info/warning/error counts
 * through HspManageArtifactsHelper, for cubes it resolves the plan type, and it then collapses the
 * counts into one severity value. A form row with children gets a synthetic "Design" row
 * (attribute2 "FormDesign") that reuses the form's check id and times. The parent form row then
 * shows blank times and a zero criteria flag, and the Design row shows them instead.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.artifact.utils.HspManageArtifactsHelper;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.governor.HspHealthCheckCriteria;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspForm;

import java.util.List;
import java.util.Vector;

public class HspADFHealthCheckStatus extends HspADFCachedObject<HspHealthCheckStatus>
{
  /**
   * Holds the parts of the stats key; the getters and the consolidation read indexes 0 to 2 as
   * Integer counts.
   */
  Object[] valueArr = (Object[])null;

  private int currentValue = 1;

  private static final String Form_Design_label = "Design";
  /**
   * Loaded only for form artifacts and left null otherwise; getStartTime, getEndTime and
   * getValueRangeAsString test it to tell a parent form row from a leaf.
   */
  private Vector<HspHealthCheckStatus> childrenForForm = null;

  private boolean adhocForm = false;

  /**
   * Stays -1 unless the artifact is a cube and getCube finds it.
   */
  private int planTypeId = -1;

  public HspADFHealthCheckStatus(HspHealthCheckStatus healthCheckStatus, HyperionPlanningBean planningBean)
  {
    super(healthCheckStatus, planningBean);
    if (this.object.getArtifactType() == HspConstants.gObjType_Form) {
      this.childrenForForm = this.planning.getHealthCheckStatusChildren(this.object);
      if (this.object.getArtifactId() > -1) {
        HspForm form = this.planning.getForm(this.object.getArtifactId());
        if (form != null) {
          this.adhocForm = form.isAdhocEnabled();
        }
      }
    }
    // A Design row carries its form's check id, so the real status is fetched by that id and its
    // name, type and parent are used for the stats, with an extra false argument that the other
    // branch does not pass.
    if ("Design".equalsIgnoreCase(this.object.getArtifactName())) {
      HspHealthCheckStatus actualObject = this.planning.getHealthCheckStatus(this.object.getCheckId());
      this.valueArr = HspManageArtifactsHelper.getHealthCheckStats(this.planning, actualObject.getArtifactName(), actualObject.getArtifactType(), actualObject.getParentCheckId(), false).getParts();
    } else {
      this.valueArr = HspManageArtifactsHelper.getHealthCheckStats(this.planning, this.object.getArtifactName(), this.object.getArtifactType(), this.object.getParentCheckId()).getParts();
    }

    if (this.object.getArtifactType() == HspConstants.gObjType_Cube) {
      HspCube cube = this.planning.getCube(this.object.getArtifactId());
      if (cube != null) {
        this.planTypeId = cube.getPlanType();
      }
    }
    // This must run after valueArr is filled; otherwise the null check in the helper leaves the
    // default 1.
    this.currentValue = getConsolidatedStatsForArtifact(this.valueArr);
  }

  public HspHealthCheckStatus getBaseObject() {
    return this.object;
  }
  public int getArtifactId() {
    // For cubes the plan type is returned in place of the artifact id, and it is -1 when the cube
    // lookup failed.
    if (this.object.getArtifactType() == HspConstants.gObjType_Cube)
    {
      return this.planTypeId;
    }
    return this.object.getArtifactId();
  }

  public String getArtifactName()
  {
    return this.object.getArtifactName();
  }
  public String getAttribute1() {
    return this.object.getAttribute1();
  }
  public int getArtifactTypeCode() {
    return this.object.getArtifactType();
  }

  /**
   * Maps a type code to a localized group label. Raw code 41 shares the business-rules label with
   * gObjType_CalcMgrRule, and any code not listed gives the literal "Undefined".
   */
  public static String getArtifactTypeLabel(int artifactType, HyperionPlanningBean planning) {
    String artType = "";
    HspBaseMsgs msgs = planning.getHspMsgs();

    switch (artifactType) {
    case HspConstants.gObjType_Dimension:
      artType = msgs.getResource("LABEL_ALL_DIMENSIONS");
      break;
    case HspConstants.gObjType_Form:
      artType = msgs.getResource("LABEL_FORMS");
      break;
    case HspConstants.gObjType_Cube:
      artType = msgs.getResource("LABEL_PLAN_TYPES");
      break;
    case 41:
    case HspConstants.gObjType_CalcMgrRule:
      artType = msgs.getResource("LABEL_BUSINESS_RULES");
      break;
    case 51:
      artType = msgs.getResource("LEBEL_ARTIFACT_HANDLER_NAME__PLANNING_UNIT_HIERARCHY");
      break;
    case HspConstants.gObjType_CubeLink:
      artType = msgs.getResource("LABEL_LCM_ARTIFACT_HANDLER_NAME__REPORTING_MAPPING");
      break;
    default:
      artType = "Undefined";
    }

    return artType;
  }

  public String getArtifactType()
  {
    return getArtifactTypeLabel(this.object.getArtifactType(), this.planning);
  }

  public String getStatus()
  {
    return "";
  }

  public int getCurrentValue()
    throws Exception
  {
    return this.currentValue;
  }

  // Statuses are {info, warning, error} counts; the most severe non-zero count decides the value
  private static int getConsolidatedStatsForArtifact(Object[] statuses)
  {
    int currentValue = 1;

    // Worked values: {3,0,2} gives 10, {3,1,0} gives 4, {3,0,0} gives 1 and {0,0,0} gives 0; a
    // null array or one whose length is not 3 keeps 1.
    if ((statuses != null) && (statuses.length == 3))
    {
      if (((Integer)statuses[2]).intValue() > 0) currentValue = 10;
      else if (((Integer)statuses[1]).intValue() > 0) currentValue = 4;
      else if (((Integer)statuses[0]).intValue() > 0) currentValue = 1; else
        currentValue = 0;
    }
    return currentValue;
  }

  /**
   * Computes the same value for any status without building a wrapper, and always uses the
   * four-argument stats call, never the Design-row path.
   */
  public static int getConsolidatedStatsForArtifact(HyperionPlanningBean planning, HspHealthCheckStatus object)
  {
    HspMultipartKey statuses = HspManageArtifactsHelper.getHealthCheckStats(planning, object.getArtifactName(), object.getArtifactType(), object.getParentCheckId());
    return getConsolidatedStatsForArtifact(statuses.getParts());
  }

  public String getDetails()
  {
    return object.getDetails();
  }
  public String getStartTime() {
    if (this.object.getArtifactType() == HspConstants.gObjType_Form)
    {
      // For a form with children and a valid planning bean, only the Design row shows a time; it
      // was given the form's start time in getChildrenByParent, so the parent row returns "".
      if ((this.planning.IsValid()) && (this.childrenForForm != null) && (!this.childrenForForm.isEmpty())) {
        if ("Design".equalsIgnoreCase(this.object.getArtifactName())) {
          return this.object.getStartTime() == null ? "" : this.planning.getDateTimeFormat().format(this.object.getStartTime());
        }
        return "";
      }
    }

    return this.object.getStartTime() == null ? "" : this.planning.getDateTimeFormat().format(this.object.getStartTime());
  }

  public String getEndTime()
  {
    if (this.object.getArtifactType() == HspConstants.gObjType_Form) {
      // Same rule as getStartTime, applied to the end time.
      if ((this.planning.IsValid()) && (this.childrenForForm != null) && (!this.childrenForForm.isEmpty())) {
        if ("Design".equalsIgnoreCase(this.object.getArtifactName())) {
          return this.object.getEndTime() == null ? "" : this.planning.getDateTimeFormat().format(this.object.getEndTime());
        }
        return "";
      }
    }

    return this.object.getEndTime() == null ? "" : this.planning.getDateTimeFormat().format(this.object.getEndTime());
  }

  public int getWarningThreshold()
  {
    // Reads the second stats entry, the same count the consolidation treats as warnings, not a
    // configured limit.
    return ((Integer)this.valueArr[1]).intValue();
  }

  public int getErrorThreshold()
  {
    // Reads the third stats entry, the count the consolidation treats as errors.
    return ((Integer)this.valueArr[2]).intValue();
  }

  private static List<HspADFHealthCheckStatus> getChildrenByParent(HyperionPlanningBean planning, HspHealthCheckStatus obj)
    throws Exception
  {
    // Synthetic Design rows return null instead of an empty list, so they stay leaves; real
    // statuses with no children get an empty list.
    if ("FormDesign".equalsIgnoreCase(obj.getAttribute2())) {
      return null;
    }
    Vector<HspHealthCheckStatus> vec = planning.getHealthCheckStatusChildren(obj);
    Vector<HspADFHealthCheckStatus> displayColl = new Vector<>();
    if ((vec != null) && (!vec.isEmpty())) {
      if (obj.getArtifactType() == HspConstants.gObjType_Form)
      {
        // Forms with children get an extra "Design" row standing for the form itself
        HspHealthCheckStatus formStat = new HspHealthCheckStatus("Design", obj.getArtifactId(), obj.getArtifactType(), obj.getUserId(), obj.getParentCheckId(), obj.getAttribute1());
        // This marker makes getChildrenByParent stop at this row.
        formStat.setAttribute2("FormDesign");
        // Sharing the form's check id lets the constructor and getValueRangeAsString find the real
        // status behind the Design row.
        formStat.setCheckId(obj.getCheckId());
        formStat.setStartTime(obj.getStartTime());
        formStat.setEndTime(obj.getEndTime());
        displayColl.add(HspADFUtils.toADF(HspADFHealthCheckStatus.class, formStat));
      }

      for (HspHealthCheckStatus stat : vec) {
        HspADFHealthCheckStatus adfObj = HspADFUtils.toADF(HspADFHealthCheckStatus.class, stat, planning);
        displayColl.add(adfObj);
      }
    }
    return displayColl;
  }

  public List<HspADFHealthCheckStatus> getChildren()
    throws Exception
  {
    return getChildrenByParent(this.planning, this.object);
  }

  public boolean isAdhocForm() {
    return this.adhocForm;
  }

  public int getValueRangeAsString()
    throws Exception
  {
    // Returns 1 when criteria exist and 0 otherwise. A parent form row with children always gives
    // 0, and its Design row reads the criteria of the real status by check id, keeping its own
    // when that lookup returns null.
    HspHealthCheckCriteria[] criteria = this.object.getHealthCheckCriterias();

    if (this.object.getArtifactType() == HspConstants.gObjType_Form)
    {
      if ((this.planning.IsValid()) && (this.childrenForForm != null) && (!this.childrenForForm.isEmpty())) {
        if (!"Design".equalsIgnoreCase(this.object.getArtifactName())) {
          return 0;
        }
        HspHealthCheckStatus actualObject = this.planning.getHealthCheckStatus(this.object.getCheckId());
        if (actualObject != null)
          criteria = actualObject.getHealthCheckCriterias();
      }
    }
    if ((criteria != null) && (criteria.length > 0)) {
      return 1;
    }
    return 0;
  }
}
