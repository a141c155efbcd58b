/*
 * Exports and imports account annotations as XML, and lists the base dimensions they depend on.
 * Export and import each build a new HspAccountAnnotationManager from the planning bean, which
 * either writes to the given writer or reads from the given stream, so no state is kept between
 * calls. listDependencies makes one call to the inherited expandDependencyArtifact for each of the
 * Account, Entity, Scenario and Version base dimensions, adding them under the listing root.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspAccountAnnotationManager;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * This Class will handle the Export/Import of Account Annotations.
 * 
 */
public class AccountAnnotationArtifact extends LeafLevelNoChildArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/**
	 * Holds the same string that getPath() builds, a slash followed by the name set in the
	 * constructor.
	 */
	public static String PATH = "/Account Annotations";

	public AccountAnnotationArtifact() {
		super();
		// The name is the path segment used by getPath() and folder filtering, and the type is
		// what filterByType compares against a query's type filter.
		setName("Account Annotations");
		setArtifactType("Account Annotations");
	}

	@Override
	public void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out) throws Exception {
		logger.entering(artifactResource);
		HspAccountAnnotationManager mgr = new HspAccountAnnotationManager(
				planning);
		mgr.getAccountAnnotationsXML(out);
		logger.exiting();
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering(artifactResource);
		HspAccountAnnotationManager mgr = new HspAccountAnnotationManager(
				planning);
		mgr.importAccoutAnnotationsfromXML(is);
		logger.exiting();
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning,
			ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
		logger.entering(artifactResource);
		//Lists the base dimensions of dimension types 32, 33, 31 and 35
		expandDependencyArtifact(planning, query, artifactResource, 
				DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionAccount), 
						DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionAccount));
		expandDependencyArtifact(planning, query, artifactResource, 
				DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionEntity), 
						DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionEntity));
		expandDependencyArtifact(planning, query, artifactResource, 
				DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionScenario), 
						DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionScenario));
		expandDependencyArtifact(planning, query, artifactResource, 
				DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionVersion), 
						DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionVersion));
		logger.exiting();
	}

}
