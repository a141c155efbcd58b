/*
 * Handles the single planning units artifact: export writes all planning units as XML through a
 * planning unit manager, and import reads them from the stream with a manager built for the
 * resource's content version. Dependency listing adds every planning unit hierarchy dimension and,
 * for each, at most one decision package bound to it. A set of member ids is kept across all
 * dimensions, so a package listed for one dimension is not listed again for another.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.utils.HspPlanningUnitMgr;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class PlanningUnitsArtifact extends LeafLevelNoChildArtifactHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public PlanningUnitsArtifact() {
    setName("Planning Units");
    setArtifactType("Planning Units");
  }

  public static String PATH = "/Planning Units";

  public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) throws Exception {
    logger.entering();
    HspPlanningUnitMgr planningUnitMgr = new HspPlanningUnitMgr(planning);
    planningUnitMgr.getPlanningUnitsAsXML(out);
    logger.exiting();
  }

  public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
    logger.entering();
    HspPlanningUnitMgr planningUnitMgr = new HspPlanningUnitMgr(planning, artifactResource.getContentVersion());
    planningUnitMgr.importPlanningUnitfromXML(is);
    logger.exiting();
  }

  public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
    logger.entering();
    Vector<HspPMDimension> allPMDims = planning.getAllPUPMDimensions();
    // Shared across every dimension in this call, so each decision package member id is listed at
    // most once.
    Set<Integer> dpMemberIds = new HashSet<Integer>();
    for (HspPMDimension pmDim: allPMDims) {
      Vector<HspPMSVDimBinding> pmSVDimBinds = planning.getPMSVDimBinding(pmDim.getPMDimId());
      if (pmSVDimBinds != null && !pmSVDimBinds.isEmpty()) {
        // only the first not yet listed decision package of each dimension is added
        for (HspPMSVDimBinding pmSVDimBind: pmSVDimBinds) {
          // Ids of zero or below carry no package and are skipped. For example bindings 0, 7, 9 on
          // one dimension add only 7; a later dimension with 7, 9 then adds 9.
          if (pmSVDimBind.getDpMemberId() > 0) {
            if (dpMemberIds.add(pmSVDimBind.getDpMemberId())) {
              String dpMemberName = planning.getDPMember(pmSVDimBind.getScenarioId(), pmSVDimBind.getVersionId(), pmSVDimBind.getDpMemberId()).getName();
              expandDependencyArtifact(planning, query, artifactResource, dpMemberName, "Decision Package");
              break;
            }
          }
        }
      }
      // The hierarchy itself is added for every dimension, whether or not a package was found for
      // it.
      expandDependencyArtifact(planning, query, artifactResource, pmDim.getName(), "Planning Unit Hierarchy");
    }
    logger.exiting();
  }
}
