/*
 * Moves user variables in and out of lifecycle management through HspPrefsManager, and reports as
 * dependencies the dimensions those variables use. Export has the manager write the user
 * variables. Import passes the stream together with the resource's locales. listDependencies
 * ignores element and walks the list planning.getUserVariables returns, resolving each variable's
 * dimension id to a dimension dependency.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.utils.HspPrefsManager;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class UserVariableArtifact extends LeafLevelNoChildArtifactHandler {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Listing path: the artifact name with a leading slash; UserPreferenceArtifact names this
     * artifact as its dependency.
     */
    public static String PATH = "/User Variables";
    public UserVariableArtifact() {
        setName("User Variables");
        setArtifactType("User Variables");
    }
    public void exportArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, PrintWriter out) {
        logger.entering();
        //export
        HspPrefsManager mgr = new HspPrefsManager(planning);
        // Uses the same manager as user preferences, but a different export method.
        mgr.exportUserVars(out);

        logger.exiting();
    }
    public void importArtifact(HyperionPlanningBean planning,
            ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();

        HspPrefsManager mgr = new HspPrefsManager(planning);
        mgr.importUserVars(is, artifactResource.getLocales());

        logger.exiting();
    }
    public void listDependencies(HyperionPlanningBean planning,
            ArtifactQuery query, Object element,
            ArtifactListingResource dependencyResource) {
        logger.entering();
        // A null or empty list adds nothing. Null entries, and variables whose dimension id finds
        // no dimension, are skipped.
        Vector userVars = planning.getUserVariables();
        if (userVars != null && userVars.size() > 0)
        {
            for (int i =0; i < userVars.size(); i++)
            {
                HspUserVariable hspUserVar = (HspUserVariable)userVars.get(i);
                if(hspUserVar != null)
                {
                    int dimId = hspUserVar.getDimId();
                    HspDimension dim = null;
                    dim = planning.getDimension(dimId);
                    if (dim != null) {
                        // There is one call per variable. The dependency is named after the
                        // dimension and typed from its dim id, so a dimension used by two
                        // variables is passed twice.
                        expandDependencyArtifact(planning, query, dependencyResource, dim.getName(), DimensionArtifact.getBaseDimensionArtifactType(dim.getDimId()));
                    }
                }
            }
        }

        logger.exiting();
    }

}
