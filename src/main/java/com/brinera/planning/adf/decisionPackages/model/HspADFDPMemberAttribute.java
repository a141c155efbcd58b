/*
 * Wraps a cached link between a decision package member and an attribute. It shows the attribute's
 * name by looking up the stored attribute id through the planning bean. The member passed to the
 * constructor is kept on the wrapper.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;

public class HspADFDPMemberAttribute extends HspADFCachedObject
{

  private HspDPMember dpMember;
  
  public HspADFDPMemberAttribute()
  {
    super();
  }
  
  public HspADFDPMemberAttribute(HspDPMemberAttribute co, HspDPMember dpMember, HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);
    this.dpMember = dpMember;
  }
  
  public HspDPMemberAttribute getHspDPMemberAttribute()
  {
    return (HspDPMemberAttribute)object;
  }

  public String getAttributeName()
  {
    int attributeId = getHspDPMemberAttribute().getAttributeId();
    int ittDpMemberId = getHspDPMemberAttribute().getDpMemberId();
    
    // An id with no matching attribute gives an empty string rather than null.
    HspDPAttribute attribute = planning.getDPAttribute(attributeId);
    if (attribute != null)
    {
      return attribute.getAttributeName();
    }
    return "";
  }
  
  public void setAttributeName()
  {
  }
}
