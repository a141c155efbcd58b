/*
 * Lists the base dimensions as CSV artifacts, and only for classic applications. The parent
 * folder's id, read as a plan type, selects which dimensions are returned, falling back to all
 * plan types when the id is not a number.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Vector;

public class UniqueDimensionArtifact extends DimensionArtifact {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    public static String PATH = "/Standard Dimensions";

    public UniqueDimensionArtifact(){
        setName("Standard Dimensions");
        setFileExtension(".csv");
    }

    @SuppressWarnings("unchecked")
    protected Vector getArtifacts(HyperionPlanningBean planning,
            ArtifactListingFolder parent) {
        logger.entering();
        
        try {
            // A parent id of "2", for example, returns the base dimensions of plan type 2.
            int planType = Integer.parseInt(parent.getId());
            return planning.getBaseDimensions(planType);
        } catch (NumberFormatException e) {
            // parent id is not a plan type: use all plan types
            return planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
        } finally {
            // Runs on both the parsed and the fallback return path, so the exit is logged either
            // way.
            logger.exiting();
        }
    }
    

    public void expandArtifact(HyperionPlanningBean planning,
            ArtifactListingFolder parent, ArtifactQuery query,
            ArtifactListingResource dependentResource) {
        logger.entering();
        // For applications that are not classic, nothing is added to the listing.
        if (planning.isClassicApp())
            super.expandArtifact(planning, parent, query, dependentResource);
        logger.exiting();
    }

}
