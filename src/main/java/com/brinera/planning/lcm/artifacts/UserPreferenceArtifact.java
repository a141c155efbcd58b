/*
 * Moves user preferences in and out of lifecycle management through HspPrefsManager. On export the
 * manager writes them to the given writer; on import it reads them from the stream with the
 * resource's locales. listDependencies is final and always names the User Variables artifact as a
 * dependency, whatever element is given.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspPrefsManager;

import java.io.InputStream;
import java.io.PrintWriter;

public class UserPreferenceArtifact extends LeafLevelNoChildArtifactHandler {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Listing path: the artifact name with a leading slash in front.
     */
    public static String PATH = "/User Preferences";
    public UserPreferenceArtifact(){
        setName("User Preferences");
        setArtifactType("User Preferences");
    }
    public void exportArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, PrintWriter out) {
        logger.entering();
        //export
        HspPrefsManager mgr = new HspPrefsManager(planning);
        // Preferences and user variables share HspPrefsManager, but each is written by its own
        // method.
        mgr.exportUserPrefs(out);

        logger.exiting();
    }
    public void importArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();

        HspPrefsManager mgr = new HspPrefsManager(planning);
        mgr.importUserPrefs(is, artifactResource.getLocales());

        logger.exiting();
    }
    /**
     * Being final, this cannot be overridden, so subclasses always report the same single
     * dependency.
     */
    public final void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object element,
            ArtifactListingResource dependencyResource) {
        logger.entering();
        // The name and type both match what UserVariableArtifact sets in its constructor, so the
        // dependency points at that artifact.
        expandDependencyArtifact(planning, query, dependencyResource, "User Variables", "User Variables");
        logger.exiting();
    }

}
