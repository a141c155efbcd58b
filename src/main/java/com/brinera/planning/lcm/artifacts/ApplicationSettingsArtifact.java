/*
 * Exports and imports the application settings through a new HspPrefsManager, passing the
 * resource's locales on import. No dependencies are ever listed for this artifact.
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

/**
 * This class handles the export and import of the Application Settings
 * artifact.
 * 
 */
public class ApplicationSettingsArtifact extends LeafLevelNoChildArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public static String PATH = "/Application Settings";

	public ApplicationSettingsArtifact() {
		super();
		setName("Application Settings");
		setArtifactType("Application Settings");
	}

	@Override
	public void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out) {
		logger.entering();
		HspPrefsManager mgr = new HspPrefsManager(planning);
		// Export writes into the caller's writer and, unlike import, declares no checked
		// exception.
		mgr.exportAppSettings(out);
		logger.exiting();
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering();
		HspPrefsManager mgr = new HspPrefsManager(planning);
		//On failure, records the import warnings on the ArtifactResource
		//object before rethrowing.
		try {
			mgr.importAppSettings(is, artifactResource.getLocales());
		} catch (Exception e) {
			// The warning flag is copied from the manager before rethrowing, so the caller can see
			// warnings even for a failed import. On this path logger.exiting is not reached.
			artifactResource.setHasWarnings(mgr.hasWarnings());
			throw e;
		}
		logger.exiting();
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning,
			ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
	}

}
