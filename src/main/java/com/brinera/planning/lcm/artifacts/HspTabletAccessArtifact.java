/*
 * Handles the single tablet access artifact for lifecycle listing, export and import. Listing
 * comes from the no-child leaf base class, so the artifact appears as one resource named after the
 * handler. Export streams XML through a tablet access writer onto the given PrintWriter, and
 * import parses the input stream with a tablet access parser built from the resource's locales.
 * Both paths log exit in a finally block, so exit is logged even when writing or parsing throws.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspLCMXMLParser;
import com.brinera.planning.xml.HspXMLTabletAccess;
import com.brinera.planning.xml.writer.HspLCMXMLWriter;
import com.brinera.planning.xml.writer.XMLTabletAccessWriter;

import java.io.InputStream;
import java.io.PrintWriter;

public class HspTabletAccessArtifact extends LeafLevelNoChildArtifactHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();

  public HspTabletAccessArtifact() {
    setName("Tablet Access");
    setArtifactType("Tablet Access");
  }

  public static String PATH = "/Tablet Access";

  protected void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) throws Exception {
    try {
      logger.entering(artifactResource);
      HspLCMXMLWriter xmlWriter = new XMLTabletAccessWriter(planning, out, true);
      xmlWriter.write(null);
    } finally {
      logger.exiting();
    }
  }

  public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
    try {
      logger.entering(artifactResource);
      HspLCMXMLParser xmlParser = new HspXMLTabletAccess(planning, artifactResource.getLocales());
      xmlParser.parse(is);
    } finally {
      logger.exiting();
    }
  }

  /**
   * Tablet access reports no dependencies, so nothing is added to the listing resource.
   */
  public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
  }

}
