/*
 * Wraps a cached sharing entry of a decision package. It shows the shared entity by name and
 * carries a checked flag for selection on a page. The name is looked up through the planning bean
 * from the entity id stored on the entry. The checked flag lives only on this wrapper and starts
 * false.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDPSharingEntity;
import com.brinera.planning.sql.HspEntity;

public class HspADFDPSharingEntity extends HspADFCachedObject
{

  private String entityName;
  boolean checked;

  public HspADFDPSharingEntity()
  {
    super();
  }

  public HspADFDPSharingEntity(HspDPSharingEntity co,
                               HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);
  }

  public HspDPSharingEntity getDPSharingEntity()
  {
    return (HspDPSharingEntity) object;
  }

  public void setEntityName(String entityName)
  {
  }

  public String getEntityName()
  {
    // Returns null when the stored id matches no entity.
    HspEntity entity = planning.getEntity(getDPSharingEntity().getEntityId());
    if (entity != null)
      return entity.getObjectName();
    return null;
  }

  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }

  public boolean getChecked()
  {
    return checked;
  }

}
