/*
 * Lists a leaf handler that owns many artifacts. It adds a folder named after the handler and, if
 * the query's folder filter accepts that folder, adds one resource under it for each artifact from
 * getArtifacts that passes the artifact filter. Subclasses supply getArtifacts; a null vector
 * leaves the folder empty.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspObject;

import java.util.Vector;

public abstract class LeafLevelWithChildArtifactHandler extends LeafLevelArtifactHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
    logger.entering();
    ArtifactListingFolder baseFolder = parent.addChildFolder(query, getName(), getPath());
    if (filterFolder(baseFolder, query)) {
      HspObject               artifact = null;
      // getArtifacts receives the outer parent, not the new base folder that the resources are
      // added to.
      Vector                  artifacts = getArtifacts(planning, parent);
      if (artifacts != null) {
        for (int i = 0; i < artifacts.size(); i++) {
          // Every element must be an HspObject, or this cast throws ClassCastException.
          artifact = (HspObject) artifacts.elementAt(i);
          if (filterArtifact(artifact, query, getArtifactType())) {
            ArtifactListingResource.addChildResource(planning, query, this, baseFolder, artifact, getArtifactType(), dependentResource);
          }
        }
      }
    }
    logger.exiting();
  }

  protected abstract Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent);

}
