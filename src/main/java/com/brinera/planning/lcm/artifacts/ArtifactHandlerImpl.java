package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactHandlerManager;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base implementation of ArtifactHandler. Exports artifacts through an
 * in-memory compressed stream and resolves child artifact handlers by path.
 * 
 * The following methods needs to be implemented or overridden by the sub classes
 * <ul>
 * 
 * <li>
 * exportArtifact() -> Exports the artifact into the printwriter</li>
 * <li>
 * importArtifact() -> Imports from the inputsteam into the current application</li>
 * <li>
 * listDependencies()-> lists the artifacts which uses the given artifact</li>
 * <li>
 * expandArtifact()-> adds the listing nodes of the artifact</li>
 * 
 * </ul>
 * 
 * 
 */

public abstract class ArtifactHandlerImpl extends AbstractArtifactHandler
		implements ArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();


	/**
	 * Exports the artifact into a gzip-compressed in-memory buffer and
	 * returns a stream that reads it back uncompressed.
	 */
	public InputStream exportArtifact(HyperionPlanningBean planning, 
			ArtifactResource artifactResource) throws Exception {
		logger.entering();
		PrintWriter out = null;
		// The buffer starts at 1 MB and grows as needed, so the whole compressed export is held in
		// memory.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024 * 1024);
		try {
			// Auto-flush is off, so output reaches the buffer only on flush or close.
			out = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(
					outStream),XMLWriter.getXMLEncoding()), false);
			exportArtifact(planning, artifactResource, out);
			
			out.flush();
			// Closing finishes the GZIP stream and writes its trailer. Reading the bytes before
			// this would give truncated data.
			out.close();
			
			ByteArrayInputStream finalStream = new ByteArrayInputStream(outStream
					.toByteArray());
			// The caller reads uncompressed content; compression only shrinks the in-memory copy.
			return new GZIPInputStream(finalStream);
		} finally {
			if (out != null) {
				// Closes the writer when the export throws. After a normal return this second
				// close has no effect.
				out.close();
			}
			out = null;
			logger.exiting();
		}
	}

	/**
	 * This method is responsible for exporting the artifact into the printwriter.
	 * All concrete artifact handler classes are expected to implement this method.
	 * @param planning HyperionPlanningBean object
	 * @param artifactResource Artifact resource to get exported.
	 * @param out PrintWriter object
	 * @throws Exception Thrown in case of errors
	 */
	protected abstract void exportArtifact(HyperionPlanningBean planning, 
			ArtifactResource artifactResource, PrintWriter out) throws Exception;
	
	/**
	 * Looks for a suitable artifact handler for the given artifact instance.
	 * Returns this handler if the path is not under it or it has no children;
	 * otherwise forwards the child artifact handlers to
	 * ArtifactHandlerManager#lookupArtifactHandler()
	 * 
	 * @param parentPath Parent path of the given artifact
	 * @param name Name of the given artifact
	 * @return ArtifactHandler instance
	 */
	public ArtifactHandler lookupChildArtifactHandler(String parentPath, 
			String name) {
		try {
			logger.entering();
			if (!isParent(parentPath) || !hasChildArtifacts()) {
				return this;
			}
			
			// With getPath() "/Access Permissions", "/Access Permissions/Users" becomes "/Users",
			// which is then resolved among the registered children.
			parentPath = trimParentPath(parentPath);
			return ArtifactHandlerManager.lookupArtifactHandler(getChildArtifacts(),
					parentPath, name);
		} finally {
			logger.exiting();
		}
	}
}
