/*
 * Exports and imports an application's cell text as a single resource named "Cell Texts". Both
 * directions are handed to an HspCellNoteManager built on the given planning bean, and the handler
 * reports no dependencies.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspCellNoteManager;

import java.io.InputStream;
import java.io.PrintWriter;

public class CellTextArtifact extends LeafLevelNoChildArtifactHandler
{

    private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/**
	 * Public and not final, so any read sees the last value assigned; DataArtifacts registers this
	 * handler under this path.
	 */
	public static String PATH = "/Cell Texts";
	public CellTextArtifact() {
		setName ("Cell Texts");
        setArtifactType ("Cell Texts");
	}
	
	/**
	 * @see com.brinera.planning.lcm.artifacts.AbstractArtifactHandler#listDependencies(com.brinera.planning.HyperionPlanningBean, com.brinera.planning.lcm.ArtifactQuery, java.lang.Object, com.brinera.planning.lcm.ArtifactListingResource)
	 */
	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
	}
	
	/**
	 * @see com.brinera.planning.lcm.artifacts.AbstractArtifactHandler#exportArtifact(com.brinera.planning.HyperionPlanningBean, com.brinera.planning.lcm.ArtifactResource, java.io.PrintWriter)
	 */
	public void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out) throws Exception 
	{
		logger.entering();
		// A new manager is made on each call, so no state is carried from one export or import to
		// the next; the whole cell text set is written to out in one pass.
		HspCellNoteManager mgr = new HspCellNoteManager(planning);
		mgr.exportCellText(out);
		logger.exiting();
	}
	
	/**
	 * @see com.brinera.planning.lcm.artifacts.AbstractArtifactHandler#importArtifact(com.brinera.planning.HyperionPlanningBean, com.brinera.planning.lcm.ArtifactResource, java.io.InputStream)
	 */
	public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource,
			InputStream is) throws Exception
	{
		logger.entering();
		HspCellNoteManager mgr = new HspCellNoteManager(planning);
		// The stream is passed to the manager unchanged; how it is parsed and what happens on bad
		// content rest with importCellText.
		mgr.importCellText(is);
		logger.exiting();
	}


}
