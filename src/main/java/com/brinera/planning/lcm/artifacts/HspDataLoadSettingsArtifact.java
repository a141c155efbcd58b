/*
 * Treats the application's data load settings as one leaf artifact with no child listing. Export
 * writes the settings through a writer given only the planning bean and the output, and import
 * parses them back. listDependencies reports every base dimension that has a resolvable driver
 * dimension, together with that driver.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.xml.HspLCMXMLParser;
import com.brinera.planning.xml.HspXMLDataLoadSettings;
import com.brinera.planning.xml.writer.HspLCMXMLWriter;
import com.brinera.planning.xml.writer.HspXMLDataLoadSettingsWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class HspDataLoadSettingsArtifact extends LeafLevelNoChildArtifactHandler {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger();
	public static String PATH = "/Data Load Settings";

	public HspDataLoadSettingsArtifact() {
		setName("Data Load Settings");
		setArtifactType("Data Load Settings");
	}

	@Override
	protected void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out)
			throws Exception {
		logger.entering();

		HspLCMXMLWriter xmlWriter = new HspXMLDataLoadSettingsWriter(planning, out, true);
		// Unlike the other handlers, no object is passed to write.
		xmlWriter.write();

		logger.exiting();
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {

		logger.entering();
		HspLCMXMLParser xmlParser = new HspXMLDataLoadSettings(planning);
		xmlParser.parse(is);
		logger.exiting();
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning,
			ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {

		logger.entering();
		Vector<HspDimension> dims = planning.getBaseDimensions();
		for (HspDimension dim: dims) 
		{
			// Only driver ids above zero are looked up; other dimensions add nothing.
			if (dim.getDriverDimId() > 0)
			{
				HspDimension drDim = planning.getDimension(dim.getDriverDimId());
				// If the driver id does not resolve, neither dimension is reported, so a dimension
				// is never listed without its driver; a driver shared by several dimensions is
				// reported once per dimension.
				if (drDim != null ) {
					expandDependencyArtifact(planning, query, artifactResource, 
							dim.getName(), DimensionArtifact.getBaseDimensionArtifactType(dim.getDimId()));					
					expandDependencyArtifact(planning, query, artifactResource, 
							drDim.getName(), DimensionArtifact.getBaseDimensionArtifactType(drDim.getDimId()));
				}
			}
		}
		logger.exiting();
	}

}
