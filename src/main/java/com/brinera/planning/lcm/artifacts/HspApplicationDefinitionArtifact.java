/*
 * Exports the application definition as an ".xpad" XML file. Import only logs that the request is
 * ignored and never reads the stream. The artifact shows up in listings only for classic
 * applications and reports no dependencies.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.writer.HspXMLApplicationDefinitionWriter;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Planning Application Definition artifact to extract information about
 * Applications created (classic) in Planning. When importing this artifact, no
 * action is taken.
 */
public class HspApplicationDefinitionArtifact extends LeafLevelNoChildArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public static String PATH = "/Application Definition";

	public HspApplicationDefinitionArtifact() {
		super();
		setName("Application Definition");
		setArtifactType("Planning AppDefinition");
		// The ".xpad" extension sets the file name used for this artifact, unlike the CSV and XML
		// handlers.
		setFileExtension(".xpad");
	}

	@Override
	protected void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out)
			throws Exception {

		logger.entering();

		// The writer gets the bean and the output stream, and write() takes no arguments, so the
		// whole definition comes from the bean.
		HspXMLApplicationDefinitionWriter writer = new HspXMLApplicationDefinitionWriter(planning, out, true);
		writer.write();
		logger.exiting();
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is)
			throws Exception {

		logger.entering();
		// Logs at finer level and returns; the input stream is left unread.
		logger.finer("{0} (to create new Application) import request received. Ignoring request as application creation is not part of import...",
				"Application Definition");
		logger.exiting();
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
	}

	/**
	 * Deviate from the default implementation and only expose this artifact if
	 * current app is classic planning.
	 */
	@Override
	public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource) {

		logger.entering();
		// For a non-classic application the superclass expansion is skipped, so the parent folder
		// gets no entry for this artifact.
		if (planning.isClassicApp()) {
			super.expandArtifact(planning, parent, query, dependentResource);
		}
		logger.exiting();
	}
}
