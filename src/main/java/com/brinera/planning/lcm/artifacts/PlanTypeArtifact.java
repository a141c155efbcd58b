/*
 * Builds the Plan Type branch of the artifact tree: a root folder holding one child folder per
 * cube, named by its plan type, and under each of those the registered child handlers for
 * dimensions, forms, rules, variables and scripts. Handler lookup maps a requested path either
 * onto this handler or, after removing the plan type segment, onto one of those child handlers, so
 * the same child handlers serve every plan type.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactHandlerManager;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.sql.HspCube;

import java.util.Vector;

public class PlanTypeArtifact extends RootLevelArtifactHandler {

  public PlanTypeArtifact() {
    setName("Plan Type");
    setArtifactType("Plan Type");
  }

  public static String PATH = "/Plan Type";

  protected void registerChildArtifacts() {
    addChildArtifacts(UniqueDimensionArtifact.PATH, UniqueDimensionArtifact.class);
    addChildArtifacts(AttributeDimensionArtifact.PATH, AttributeDimensionArtifact.class);
    addChildArtifacts(FormArtifact.PATH, FormArtifact.class);
    addChildArtifacts(CalcManagerRuleArtifact.PATH, CalcManagerRuleArtifact.class);
    addChildArtifacts(HspEssbaseVariableArtifact.PATH, HspEssbaseVariableArtifact.class);
    addChildArtifacts(HspEssbaseCalcScriptArtifact.PATH, HspEssbaseCalcScriptArtifact.class);
    addChildArtifacts(HspEssbaseRuleFileArtifact.PATH, HspEssbaseRuleFileArtifact.class);
    addChildArtifacts(HspEssbaseReportScriptArtifact.PATH, HspEssbaseReportScriptArtifact.class);
  }

  /**
   * Returns this handler for its own path, or for a path that isParent accepts but has only the
   * plan type segment below it; deeper paths are looked up among the children with the plan type
   * removed, and any other path gives null.
   */
  public ArtifactHandler lookupChildArtifactHandler(String path, String name) {
    if (path.equals(getPath())) {
      return this;
    } else if (isParent(path)) {
      String childPath = getChildPath(path);
      if (childPath == null) {
        return this;
      }
      return ArtifactHandlerManager.lookupArtifactHandler(getChildArtifacts(), childPath, name);
    }
    return null;
  }

  public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
    ArtifactListingFolder baseFolder = parent.addRootFolder(query, getName());
    // This root filter takes only the query; each cube then faces two more folder filters, one on
    // its plan type name and one on its built folder path.
    if (filterFolder(query)) {
      HspCube                 artifact = null;
      String                  planTypePath = null;
      ArtifactListingFolder   planTypeFolder = null;
      Vector                  artifacts = planning.getCubes();
      for (int i = 0; i < artifacts.size(); i++) {
        artifact = (HspCube) artifacts.elementAt(i);
        if (filterFolder(artifact.getPlanTypeName(), baseFolder, query)){
          // For example a plan type named Plan1 gets the folder path /Plan1.
          planTypePath = "/" + artifact.getPlanTypeName();
          planTypeFolder = baseFolder.addChildFolder(query, artifact.getPlanType(), artifact.getPlanTypeName(), planTypePath, artifact, "Plan Type");
          if (filterFolder(planTypeFolder.getPath(), query)) {
            expandChildArtifacts(planning, planTypeFolder, query, dependentResource);
          }
        }
      }
    }
  }

  /**
   * Takes the remainder left by trimParentPath and drops its first segment, the plan type; for
   * example /Plan1/Forms yields /Forms, while /Plan1 has no second slash and yields null, which
   * the lookup treats as this handler. The search starts at index 1 to skip the leading slash.
   */
  private String getChildPath(String path) {
    String childPath = trimParentPath(path);
    int loc1 = childPath.indexOf("/", 1);
    if (loc1 > 0) {
      return childPath.substring(loc1);
    }
    return null;
  }

}
