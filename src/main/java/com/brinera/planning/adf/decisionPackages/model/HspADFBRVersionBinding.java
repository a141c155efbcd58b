/*
 * Wraps a cached business-rule version binding for page binding. It converts between the version
 * member name a page shows and the numeric version id stored on the wrapped binding, using the
 * planning bean's version lookups. The binding and the planning bean come from the constructor or
 * from the two setters, and both must be present before the name accessors run.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspBRVersionBinding;
import com.brinera.planning.sql.HspVersion;

public class HspADFBRVersionBinding extends HspADFCachedObject
{
  public HspADFBRVersionBinding(HspBRVersionBinding co,
                                HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);
  }

  public void setBRVersionBinding(HspBRVersionBinding binding)
  {
    object = binding;
  }

  public void setPlanning(HyperionPlanningBean planning)
  {
    this.planning = planning;
  }

  public HspBRVersionBinding getBRVersionBinding()
  {
    return (HspBRVersionBinding) object;
  }

  public void setVersionMemberName(String versionMemberName)
  {
    // An unknown name returns null from the lookup, so the stored version id stays as it was and
    // is not cleared.
    HspVersion version = planning.getVersion(versionMemberName);
    if (version != null)
      getBRVersionBinding().setVersionId(version.getId());
  }

  public String getVersionMemberName()
  {
    // Returns null when the stored id matches no version.
    HspVersion version = planning.getVersion(getBRVersionBinding().getVersionId());
    if (version != null)
      return version.getObjectName();
    return null;
  }

  public void setDpMemberId(int dpMemberId)
  {
    getBRVersionBinding().setDpMemberId(dpMemberId);
  }

  public int getDpMemberId()
  {
    return getBRVersionBinding().getDpMemberId();
  }
}
