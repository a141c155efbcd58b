/*
 * Moves an application's supporting detail in and out of lifecycle management as one leaf artifact
 * with no children. Export and import each build a fresh HspSupportingDetailMgr on the given
 * planning bean and hand it the writer or the stream. The manager decides the content and the
 * format.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspSupportingDetailMgr;

import java.io.InputStream;
import java.io.PrintWriter;

public class SupportingDetailsArtifact extends LeafLevelNoChildArtifactHandler {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Listing path: the artifact name with a leading slash in front.
     */
    public static String PATH = "/Supporting Detail";

    public SupportingDetailsArtifact(){
        setName("Supporting Detail");
        setArtifactType("Supporting Detail");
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

        // artifactResource is not read. Only the planning bean given to the manager shapes what is
        // written to out.
        HspSupportingDetailMgr mgr = new HspSupportingDetailMgr(planning);
        mgr.getSupportingDetailAsXML(out);

        logger.exiting();
    }

    public void importArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();

        HspSupportingDetailMgr mgr = new HspSupportingDetailMgr(planning);
        // A new manager is built for each call, so no state is kept between an export and an
        // import.
        mgr.importSupportingDetailfromXML(is);

        logger.exiting();
    }

}
