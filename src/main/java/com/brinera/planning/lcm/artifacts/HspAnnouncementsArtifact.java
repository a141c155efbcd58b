/*
 * A single leaf with no children for announcements. Export builds an announcements XML writer over
 * the output and writes it, and import parses the stream with the announcements parser and the
 * resource's locales. Both methods log their exit in a finally block, and nothing is listed as a
 * dependency.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspLCMXMLParser;
import com.brinera.planning.xml.HspXMLAnnouncements;
import com.brinera.planning.xml.writer.HspLCMXMLWriter;
import com.brinera.planning.xml.writer.HspXMLAnnouncementsWriter;

import java.io.InputStream;
import java.io.PrintWriter;

public class HspAnnouncementsArtifact extends LeafLevelNoChildArtifactHandler {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public static String PATH = "/Announcements";    

    public HspAnnouncementsArtifact() {
		super();
		setName("Announcements");
		setArtifactType("Announcements");
	}

	@Override
	protected void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) throws Exception {

		// The finally block logs the exit even when writing throws, and the exception still
		// reaches the caller.
		try {
			logger.entering(artifactResource);
			HspLCMXMLWriter xmlWriter = new HspXMLAnnouncementsWriter(planning, out, true);
			xmlWriter.write(null);
		} finally {
			logger.exiting();
		}
	}
	
	@Override
	public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {

		// As in export, the exit is logged even when parsing fails.
		try {
			logger.entering(artifactResource);			
			HspLCMXMLParser xmlParser = new HspXMLAnnouncements(planning, artifactResource.getLocales());
			xmlParser.parse(is);
		} finally {
			logger.exiting();
		}
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
	}
	
}
