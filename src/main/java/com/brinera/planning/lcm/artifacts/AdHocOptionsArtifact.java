/*
 * Exports and imports the ad hoc options as XML, and when listing, reports each data form that
 * carries ad hoc options as a dependency. Export writes through XMLAdHocOptionsWriter and import
 * parses the stream with HspXMLAdHocOptions, both bound to the planning bean.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.xml.HspXMLAdHocOptions;
import com.brinera.planning.xml.writer.XMLAdHocOptionsWriter;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * This class handles the export and import of the Adhoc Options artifact.
 * 
 */
public class AdHocOptionsArtifact extends LeafLevelNoChildArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public static String PATH = "/Adhoc Options";

	public AdHocOptionsArtifact() {
		super();
		setName("Adhoc Options");
		setArtifactType("Adhoc Options");
	}

	@Override
	public void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource resource, PrintWriter out) throws Exception {
		logger.entering();
		XMLAdHocOptionsWriter xmlWriter =
			new XMLAdHocOptionsWriter(planning, out);
		xmlWriter.generateAdhocOptionsXML();
		logger.exiting();
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering();
		HspXMLAdHocOptions xmlAdHocOptions = new HspXMLAdHocOptions(planning);
		xmlAdHocOptions.parse(is);
		logger.exiting();
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning,
			ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
		
		logger.entering();
		HspForm[] forms = planning.getForms();
		// The form store is fetched once, before the loop and outside the try block, so a failure
		// here stops the whole listing, unlike a failure for a single form.
		HspFMDB hspFMDB = planning.getHspJS().getFMDB(
				planning.getSessionId());
		
		if(forms != null) {
			for(HspForm form : forms) {
				try {
					HspFormAdHocOptions adHocOptions =
						hspFMDB.getFormAdHocOptions(form,
								planning.getSessionId());
					// A form counts only when its options exist and have an object id above zero.
					// For example, form A with null options, form B whose lookup throws, and form
					// C with id 7 list only C, under the type "Data Form".
					if(adHocOptions != null && adHocOptions.getObjectId() > 0) {
						expandDependencyArtifact(planning, query, artifactResource, form.getName(), 
							"Data Form");
					}
				} catch (Exception e) {
					//Consuming the exception. Trying other forms (if any) for
					//adhoc definitions.
					logger.throwing(e);
				}
			} 
		} 
		logger.exiting();
	}
}
