/*
 * Wraps a user for a UI layer and caches the display name from planning on first use; a null
 * result is fetched again on the next call.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspUser;

public class HspADFUser extends HspADFCachedObject
{
  private String displayName;
  
  public HspADFUser(HspUser co, HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);
  }
                  
  public HspUser getSource()
  {
    return (HspUser)object;
  }
  
  public String getDisplayName()
  {
    if(displayName == null)
    {
      displayName = planning.getUserDisplayName(getSource());
    }
    
    return displayName;
  }
}
