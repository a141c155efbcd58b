/*
 * Top of the artifact tree: it registers the data, global, plan type, configuration, security and
 * Essbase data handlers and, when expanded, adds no folder of its own, so each child's folder
 * lands directly under the given parent.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;

public class RootArtifacts extends FolderTypeArtifactHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public RootArtifacts() {
    setName(NAME);
  }

  protected void registerChildArtifacts() {
    addChildArtifacts(DataArtifacts.PATH, DataArtifacts.class);
    addChildArtifacts(GlobalArtifacts.PATH, GlobalArtifacts.class);
    addChildArtifacts(PlanTypeArtifact.PATH, PlanTypeArtifact.class);
    addChildArtifacts(ConfigurationArtifacts.PATH, ConfigurationArtifacts.class);
    addChildArtifacts(SecurityArtifacts.PATH, SecurityArtifacts.class);
    addChildArtifacts(HspEssbaseDataArtifact.PATH, HspEssbaseDataArtifact.class);
  }

  /**
   * The empty name makes PATH a lone slash; NAME is declared above PATH, so static initialisation
   * has already set it when PATH is built, whereas swapping the two would give /null.
   */
  private static String NAME = "";

  public static String PATH = "/" + NAME;

  public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
    logger.entering();
    expandChildArtifacts(planning, parent, query, dependentResource);
    logger.exiting();
  }

}
