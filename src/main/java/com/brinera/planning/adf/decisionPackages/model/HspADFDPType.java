/*
 * Wraps a decision package type for page binding and adds an edited marker held only on the
 * wrapper. The type and the planning bean come from the constructor or from the two setters.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspDPType;

public class HspADFDPType extends HspADFObject<HspDPType>
{
  /**
   * Defaults to 0, and changing it never touches the wrapped type.
   */
  int edited;


  public HspADFDPType(HspDPType dpType, HyperionPlanningBean planning)
  {
    super(dpType, planning);
  }

  public HspADFDPType()
  {
    super();
  }

  public void setEdited(int edited)
  {
    this.edited = edited;
  }

  public int getEdited()
  {
    return edited;
  }


  public void setDPType(HspDPType dpType)
  {
    this.object = dpType;
  }

  public void setPlanning(HyperionPlanningBean planningBean)
  {
    this.planning = planningBean;
  }
}
