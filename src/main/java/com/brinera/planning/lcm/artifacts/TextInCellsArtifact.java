/*
 * Moves an application's text cell values in and out of lifecycle management as a single leaf
 * artifact with no children. Export and import each create an HspTextInCellManager on the planning
 * bean and pass it the writer or the input stream. The manager decides what is read and written.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspTextInCellManager;

import java.io.InputStream;
import java.io.PrintWriter;

public class TextInCellsArtifact extends LeafLevelNoChildArtifactHandler {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Listing path: the artifact name with a leading slash in front.
     */
    public static String PATH = "/Text Values";
    public TextInCellsArtifact(){
        setName("Text Values");
        setArtifactType("Text Values");
    }

    /**
     * Adds nothing to dependencyResource, so this artifact reports no dependencies.
     */
    public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object element,
            ArtifactListingResource dependencyResource) {
    }

    public void exportArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, PrintWriter out) throws Exception {
        logger.entering();

        // artifactResource is not read; the output depends only on the planning bean.
        HspTextInCellManager mgr = new HspTextInCellManager(planning);
        mgr.getTextInCellsAsXML(out);

        logger.exiting();
    }

    public void importArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();

        HspTextInCellManager mgr = new HspTextInCellManager(planning);
        // Unlike the user artifacts, no locales are passed here; only the stream reaches the
        // manager.
        mgr.importTextCellfromXML(is);

        logger.exiting();
    }

}
