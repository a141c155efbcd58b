/*
 * Handles spread patterns: each pattern from the application becomes a resource under a Spread
 * Patterns folder, export writes the pattern named by the resource's display name as XML, and
 * import reads a pattern from the stream through a spread pattern manager. It replaces the
 * inherited listing so that each pattern is filtered and recorded with its id, name, modified time
 * and modifier instead of as a bare object.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.utils.HspSpreadPatternManager;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class SpreadPatternArtifact extends LeafLevelWithChildArtifactHandler {

  private static final HspODLLogger logger       = HspODLLogger.getLogger();

  public SpreadPatternArtifact() {
    setName("Spread Patterns");
    setArtifactType("Spread Pattern");
  }

  public static String PATH = "/Spread Patterns";

  public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
    logger.entering();

    ArtifactListingFolder baseFolder = parent.addChildFolder(query, getName(), getPath());
    if (filterFolder(baseFolder, query)) {
      HspSpreadPattern        artifact = null;
      // Fetched with the outer parent as in the base class; a null vector leaves the folder empty.
      Vector                  artifacts = getArtifacts(planning, parent);
      if (artifacts != null) {
        for (int i = 0; i < artifacts.size(); i++) {
          artifact = (HspSpreadPattern) artifacts.elementAt(i);
          // The filter gets the pattern's modified time and modifier as well as its name, so a
          // query can reject a pattern on those fields.
          if (filterArtifact(artifact.getName(), artifact.getModified(), artifact.getModifiedBy(), query, getArtifactType())) {
            // The resource records the pattern object together with its id, name, modified time
            // and modifier.
            ArtifactListingResource.addChildResource(planning, query, this, baseFolder, artifact, artifact.getId(), artifact.getName(), null, artifact.getModified(), artifact
                .getModifiedBy(), getArtifactType(), dependentResource);
          }
        }
      }
    }
    logger.exiting();
  }

  protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
    return planning.getSpreadPatterns();
  }

  public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) {
    logger.entering();
    HspSpreadPatternManager spreadPatternMgr = new HspSpreadPatternManager(planning);
    spreadPatternMgr.getSpreadPatternAsXML(artifactResource.getDisplayName(), out);
    logger.exiting();

  }

  public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
    logger.entering();
    HspSpreadPatternManager spreadPatternMgr = new HspSpreadPatternManager(planning);
    // Unlike the menu and planning unit imports, this one passes no content version from the
    // resource.
    spreadPatternMgr.importSpreadPatternfromXML(is);
    logger.exiting();

  }

  /**
   * Spread patterns report no dependencies.
   */
  public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
  }

}
