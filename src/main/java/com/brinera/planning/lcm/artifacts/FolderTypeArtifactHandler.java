/*
 * Base for handlers that act only as folders. Exporting, importing and listing dependencies all
 * throw UnsupportedOperationException. Because all three are final, subclasses cannot turn a
 * folder into an exportable artifact.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;

import java.io.InputStream;
import java.io.PrintWriter;

public abstract class FolderTypeArtifactHandler extends ArtifactHandlerImpl {

	@Override
	public final void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out)
			throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is)
			throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
		throw new UnsupportedOperationException();
	}

}
