/*
 * Moves users' access entries in and out of lifecycle management as one leaf artifact with no
 * children. HspACLManager writes them to the given writer on export and reads them from the stream
 * on import, using the resource's locales.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspACLManager;

import java.io.InputStream;
import java.io.PrintWriter;

public class UserACLArtifact extends LeafLevelNoChildArtifactHandler {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Listing path: the artifact name with a leading slash in front.
     */
    public static String PATH = "/Users";
    public UserACLArtifact(){
        setName("Users");
        // The artifact type is "Access", which differs from the listing name "Users".
        setArtifactType("Access");
    }

    /**
     * Adds nothing to dependencyResource, so this artifact reports no dependencies.
     */
    public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object element,
            ArtifactListingResource dependencyResource) {
    }
    /**
     * Unlike importArtifact, this method declares no checked exception.
     */
    public void exportArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, PrintWriter out) {
        logger.entering();

        HspACLManager aclMgr = new HspACLManager(planning);
        aclMgr.getUserACLsAsXML(out);

        logger.exiting();
    }

    public void importArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();

        HspACLManager aclMgr = new HspACLManager(planning);
        aclMgr.importACLfromXML(is, artifactResource.getLocales());

        logger.exiting();
    }

}
