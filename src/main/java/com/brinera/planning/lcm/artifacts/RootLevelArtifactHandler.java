/*
 * Expands a top-level folder handler: it adds a root folder named after the handler to the parent
 * and, if the query's folder filter accepts, expands the registered child handlers into that
 * folder.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;

public abstract class RootLevelArtifactHandler extends FolderTypeArtifactHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
    logger.entering();
    ArtifactListingFolder baseFolder = parent.addRootFolder(query, getName());
    // The filter takes only the query, not the new folder as the lower-level handlers do.
    if (filterFolder(query)) {
      expandChildArtifacts(planning, baseFolder, query, dependentResource);
    }
    logger.exiting();
  }

}
