/*
 * Lists calc scripts for a plan type through the common Essbase handler, but adds nothing for plan
 * types whose cube is ASO.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;

public class HspEssbaseCalcScriptArtifact extends HspEssbaseCommonArtifact {

	public static String PATH = "/Calc scripts";
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);

	public HspEssbaseCalcScriptArtifact() {
		setName("Calc scripts");
		setArtifactType("Calc Script");
		setFileExtension("");
	}

	@Override
	public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
		logger.entering();
		// The parent folder's id must be a numeric plan type id; otherwise parseInt throws
		// NumberFormatException.
		int planTypeId = Integer.parseInt(parent.getId());
		HspCube cube = planning.getCubeByPlanType(planTypeId);

		// ASO cubes have no calc scripts
		if (cube != null && cube.isASOCube()) {
			return;
		}

		// A null cube is not treated as ASO, so listing falls through to the common handler.
		super.expandArtifact(planning, parent, query, dependentResource);

		logger.exiting();
	}

}
