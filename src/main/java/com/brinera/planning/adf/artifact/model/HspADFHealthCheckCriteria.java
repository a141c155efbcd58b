/*
 * Presents one health check criterion as a row with the same getters as an artifact status row.
 * The artifact and time getters return fixed placeholders, -1 or "". Criteria type, thresholds and
 * current value pass straight through from the wrapped criteria object. getDetails and
 * getCriteriaLabel turn a stored message key or the numeric criteria type into text from the
 * planning bean's message resources.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.governor.HspHealthCheckCriteria;

public class HspADFHealthCheckCriteria extends HspADFCachedObject<HspHealthCheckCriteria>
{
  public HspADFHealthCheckCriteria(HspHealthCheckCriteria healthCheckCriteria, HyperionPlanningBean planningBean)
  {
    super(healthCheckCriteria, planningBean);
  }

  /**
   * Always -1, so code reading this row as an artifact gets no real id.
   */
  public int getArtifactId()
  {
    return -1;
  }

  public int getArtifactTypeCode()
  {
    return -1;
  }

  public String getArtifactName()
  {
    return "";
  }

  public String getArtifactType()
  {
    return "";
  }

  public String getStatus()
  {
    return "";
  }

  public int getCriteriaType()
  {
    return this.object.getCriteriaType();
  }

  public long getWarningThreshold()
  {
    return this.object.getWarningThreshold();
  }

  public long getErrorThreshold()
  {
    return this.object.getErrorThreshold();
  }

  public long getCurrentValue()
  {
    return this.object.getCurrentValue();
  }

  public String getDetails()
  {
    // Details hold a resource key that is looked up in the messages; null details give "" instead
    // of a lookup.
    if (this.object.getDetails() != null)
      return this.planning.getHspMsgs().getResource(this.object.getDetails(), true);
    return "";
  }

  public String getStartTime()
  {
    return "";
  }

  public String getEndTime()
  {
    return "";
  }

  public String getCriteriaLabel()
  {
    HspBaseMsgs msgs = this.planning.getHspMsgs();
    String criteriaTypeLbl = "";

    // Codes 1 to 19 each map to one resource key, e.g. 4 gives the text for
    // CALC_SYNC_NUM_OF_BLOCKS_CRITERIA; any other code leaves the label as "".
    switch (this.object.getCriteriaType()) {
    case 1:
      criteriaTypeLbl = msgs.getResource("GRID_NUM_OF_CELLS_CRITERIA", true);
      break;
    case 2:
      criteriaTypeLbl = msgs.getResource("COMPOSITE_CRITERIA", true);
      break;
    case 3:
      criteriaTypeLbl = msgs.getResource("CALC_NUM_OF_CALC_DIMORALL_CRITERIA", true);
      break;
    case 4:
      criteriaTypeLbl = msgs.getResource("CALC_SYNC_NUM_OF_BLOCKS_CRITERIA", true);
      break;
    case 5:
      criteriaTypeLbl = msgs.getResource("CALC_SYNC_NUM_OF_PASSES_CRITERIA", true);
      break;
    case 6:
      criteriaTypeLbl = msgs.getResource("CALC_ASYNC_NUM_OF_BLOCKS_CRITERIA", true);
      break;
    case 7:
      criteriaTypeLbl = msgs.getResource("CALC_ASYNC_NUM_OF_PASSES_CRITERIA", true);
      break;
    case 8:
      criteriaTypeLbl = msgs.getResource("NUM_OF_PUS_CRITERIA", true);
      break;
    case 9:
      criteriaTypeLbl = msgs.getResource("PLAN_TYPE_BLOCK_SIZE_CRITERIA", true);
      break;
    case 10:
      criteriaTypeLbl = msgs.getResource("PLAN_TYPE_NUM_OF_DIMS_CRITERIA", true);
      break;
    case 11:
      criteriaTypeLbl = msgs.getResource("NUM_OF_ACCOUNTS_CRITERIA", true);
      break;
    case 12:
      criteriaTypeLbl = msgs.getResource("NUM_OF_ENTITIES_CRITERIA", true);
      break;
    case 13:
      criteriaTypeLbl = msgs.getResource("NUM_OF_SCENARIOS_CRITERIA", true);
      break;
    case 14:
      criteriaTypeLbl = msgs.getResource("NUM_OF_VERSIONS_CRITERIA", true);
      break;
    case 15:
      criteriaTypeLbl = msgs.getResource("NUM_OF_YEARS_CRITERIA", true);
      break;
    case 16:
      criteriaTypeLbl = msgs.getResource("NUM_OF_CURRENCIES_CRITERIA", true);
      break;
    case 17:
      criteriaTypeLbl = msgs.getResource("NUM_OF_PERIODS_CRITERIA", true);
      break;
    case 18:
      criteriaTypeLbl = msgs.getResource("NUM_OF_CUSTOM_DIM_MBRS_CRITERIA", true);
      break;
    case 19:
      criteriaTypeLbl = msgs.getResource("CUBE_LINK_NUM_OF_BLOCKS_CRITERIA", true);
    }

    return criteriaTypeLbl;
  }
}
