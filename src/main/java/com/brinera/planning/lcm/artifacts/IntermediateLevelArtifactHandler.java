/*
 * Expands a folder-type handler that sits below the root: it adds its own named folder at this
 * handler's path under the given parent, and descends into the registered child handlers only when
 * the query's folder filter accepts that new folder.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;

public abstract class IntermediateLevelArtifactHandler extends RootLevelArtifactHandler {

  public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
    ArtifactListingFolder  baseFolder = parent.addChildFolder(query, getName(), getPath());
    if (filterFolder(baseFolder, query)) {
      expandChildArtifacts(planning, baseFolder, query, dependentResource);
    }
  }

}
