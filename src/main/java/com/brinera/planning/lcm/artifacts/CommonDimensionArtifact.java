/*
 * Groups the unique dimension and attribute dimension handlers under one "Common Dimensions"
 * folder. It lists that folder's contents only when the planning bean reports a classic
 * application.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;

//-----------------------------------------------
//Common Dimension resource class - Group of Artifacts
//-----------------------------------------------
public class CommonDimensionArtifact extends IntermediateLevelArtifactHandler
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	//construct and set-up object attributes
	public static String PATH = "/Common Dimensions";
	public CommonDimensionArtifact(){
		setName ("Common Dimensions");
	}

	/**
     * @see com.brinera.planning.lcm.artifacts.IntermediateLevelArtifactHandler#registerChildArtifacts()
     */
    protected void registerChildArtifacts()
    {
        // Each child is registered as a pair of path and handler class, with the unique dimension
        // handler first and the attribute dimension handler second.
        addChildArtifacts(UniqueDimensionArtifact.PATH,
								UniqueDimensionArtifact.class);
        addChildArtifacts(AttributeDimensionArtifact.PATH,
								AttributeDimensionArtifact.class);
    }

    /**
	 * @see com.brinera.planning.lcm.artifacts.AbstractArtifactHandler#expandArtifact(com.brinera.planning.HyperionPlanningBean, com.brinera.planning.lcm.ArtifactListingFolder, com.brinera.planning.lcm.ArtifactQuery, com.brinera.planning.lcm.ArtifactListingResource)
	 */
	public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent,
			ArtifactQuery query, ArtifactListingResource dependentResource)
	{
		logger.entering();
		// For any other kind of application the call returns without anything being added to
		// parent here.
		if (planning.isClassicApp()) {
			super.expandArtifact(planning, parent, query,
					dependentResource);
		}
		logger.exiting();
	}


}
