/*
 * Lists a leaf handler that stands for exactly one artifact, named after the handler itself, added
 * straight to the parent with no folder of its own.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;

public abstract class LeafLevelNoChildArtifactHandler extends LeafLevelArtifactHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
    logger.entering();
    // The filter gets only the name, query and type; the two nulls fill the modified-time and
    // modifier slots that other callers fill, and on rejection nothing is added to the parent.
    if (filterArtifact(getName(), null, null, query, getArtifactType())) {
      ArtifactListingResource.addChildResource(planning, query, this, parent, getName(), getArtifactType(), dependentResource);
    }
    logger.exiting();
  }
}
