/*
 * Artifact handler for the CalcManager Rules folder. It registers two child artifact types, each
 * under its own path, and lists them only for applications that are not classic.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;

public class CalcManagerRulesArtifacts extends IntermediateLevelArtifactHandler
{
  public static String PATH = "/CalcManager Rules";
  
  public CalcManagerRulesArtifacts() {
    this.setName("CalcManager Rules");
  }
  /**
   * Cached Class objects for the two child types. class$ loads each one on first registration, and
   * later registrations reuse it.
   */
  static Class class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleArtifact;
  static Class class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleSetsArtifact;
  
  protected void registerChildArtifacts()
  {
    addChildArtifacts(
      CalcManagerRuleArtifact.PATH, 
      class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleArtifact != null ? 
      class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleArtifact : (class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleArtifact = class$("com.brinera.planning.lcm.artifacts.CalcManagerRuleArtifact")));
    
    addChildArtifacts(
      CalcManagerRuleSetsArtifact.PATH, 
      class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleSetsArtifact != null ? 
      class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleSetsArtifact : (class$com$hyperion$planning$lcm$artifacts$CalcManagerRuleSetsArtifact = class$("com.brinera.planning.lcm.artifacts.CalcManagerRuleSetsArtifact")));
  }
  
  public void expandArtifact(HyperionPlanningBean hspBean, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource artifactListResource) {
    // Classic applications get no children under this folder, because expansion is skipped and
    // parent is left as it was passed in.
    if (!hspBean.isClassicApp()) {
      super.expandArtifact(hspBean, parent, query, artifactListResource);
    }
  }
  
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class is rethrown as NoClassDefFoundError, which is an Error, so
      // registerChildArtifacts needs no checked-exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
