/*
 * Wraps a decision package dimension and lets a page read and set its scenario by name. The name
 * is converted to and from the scenario id stored on the dimension through the planning bean.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspScenario;

public class HspADFDPDimension extends HspADFObject
{

  public HspADFDPDimension(HspDPDimension o, HyperionPlanningBean hyperionPlanningBean)
  {
    super(o, hyperionPlanningBean);
  }

  public HspDPDimension getDPDimension()
  {
    return (HspDPDimension) object;
  }

  public void setScenarioName(String scenarioName)
  {
    HspScenario scenario = planning.getScenario(scenarioName);
    // An unknown scenario name leaves the stored scenario id unchanged.
    if (scenario != null)
      getDPDimension().setScenarioId(scenario.getId());
  }

  public String getScenarioName()
  {
    HspScenario scenario = planning.getScenario(getDPDimension().getScenarioId());
    // Returns null when the stored id matches no scenario.
    if (scenario != null)
      return scenario.getObjectName();
    return null;
  }
}
