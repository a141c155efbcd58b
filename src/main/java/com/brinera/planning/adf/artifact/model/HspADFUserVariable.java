/*
 * Wraps a user variable for a UI layer, reading its context flag and dimension ID from the wrapped
 * object and resolving the dimension name through planning.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspUserVariable;

public class HspADFUserVariable extends HspADFCachedObject<HspUserVariable>
{
  /**
   * Held only in this wrapper; setUserVariableValue stores the string without passing it to the
   * wrapped variable.
   */
  String userVariableValue = null;
  
  public HspADFUserVariable(HspUserVariable hspUserVariable, HyperionPlanningBean hyperionPlanningBean)
  {
    super(hspUserVariable, hyperionPlanningBean);
  }

  public HspUserVariable getHspUserVariable()
  {
    return object;
  }
  public boolean getContextSensitive()
  {
    return object.isContextSensitive();
  }
  
  public void setContextSensitive(boolean contextSensitive)
  {
    // Writes through to the wrapped variable.
    object.setContextSensitive(contextSensitive);
  }
  
  /**
   * Returns null when planning has no dimension for the variable's dimension ID.
   */
  public String getDimName()
  {
    int dimId = object.getDimId();
    HspDimension dimension = planning.getDimension(dimId);
    
    if(dimension != null)
    {
      return dimension.getName();
    }
    return null;
  }

  public static HspADFUserVariable toADF(HspUserVariable hspUserVariable, HyperionPlanningBean planning)
  {
    
    // Null input gives null instead of a wrapper.
    if(hspUserVariable == null)
    {
      return null;
    }
    return new HspADFUserVariable(hspUserVariable, planning);
  }

  public int getDimensionId()
  {
    return object.getDimId();
  }

  public String getUserVariableValue()
  {
    return userVariableValue;
  }

  public void setUserVariableValue(String membersString) throws Exception
  {
    userVariableValue = membersString;
    
  }
  
  @Override
  public String toString() {
    return getHspUserVariable().toString();
  }

}
