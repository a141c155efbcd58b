/*
 * Maps one target year to an optional source year, resolving year names through planning on first
 * request and caching them.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;

public class HspAdfCopyDPYearMapping
{
  private final HyperionPlanningBean planning;
  private final Integer              targetYearId;
  private Integer                    sourceYearId;

  // Cached names (only populated on demand)
  private String                     targetYearName = null;
  private String                     sourceYearName = null;

  private boolean                    mappingEnabled = true;

  public HspAdfCopyDPYearMapping(HyperionPlanningBean planning,
                                 Integer              targetYearId,
                                 Integer              sourceYearId)
  {
    // A target ID of null, 0 or a negative number is rejected here, so getTargetYearName never
    // looks up a null ID.
    if ((targetYearId == null) || (targetYearId < 1))
    {
      throw new IllegalArgumentException("Target year ID cannot be null or less than 1.");
    }

    this.planning      = planning;
    this.targetYearId  = targetYearId;
    this.sourceYearId  = sourceYearId;
    // Enabled only for a positive source ID at construction; for example, a source of 0 or null
    // gives false. setSourceYearId doesn't update this flag.
    this.mappingEnabled = (sourceYearId != null && sourceYearId > 0);
  }
  
  public String getTargetYearName()
  {
    if (targetYearName == null)
    {
      targetYearName = planning.getYear(targetYearId).getName();
    }
    
    return targetYearName;
  }
  
  public String getSourceYearName()
  {
    if (sourceYearName == null && sourceYearId != null && sourceYearId > 0)
    {
      sourceYearName = planning.getYear(sourceYearId).getName();
    }
    
    // A null or non-positive source ID skips the lookup and yields an empty string.
    return (sourceYearName != null) ? sourceYearName : "";
  }

  public Integer getTargetYearId()
  {
    return targetYearId;
  }

  public void setSourceYearId(Integer sourceYearId)
  {
    this.sourceYearId = sourceYearId;
    // Clears the cached name so the next getSourceYearName looks up the new source.
    sourceYearName = null;
  }

  public Integer getSourceYearId()
  {
    return sourceYearId;
  }

  public void setMappingEnabled(boolean mappingEnabled)
  {
    this.mappingEnabled = mappingEnabled;
  }

  public boolean getMappingEnabled()
  {
    return mappingEnabled;
  }
}
