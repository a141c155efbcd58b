/*
 * Lists, exports and imports attribute dimensions under the Attribute Dimensions folder.
 * expandArtifact lists nothing for non-classic applications and otherwise hands off to
 * DimensionArtifact. getArtifacts supplies the dimensions for a folder, reading the folder id as a
 * plan type. Export and import run HspOutlineLoad with properties that name the dimension, then
 * pass the returned status and the resource locales to LCMUtil.processOLUStatus. XML imports load
 * base dimensions, attribute dimensions and attribute members from one file.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.utils.HspOutlineLoad;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * This class defines the folder /Attribute Dimensions and handles its child artifacts. 
 */
public class AttributeDimensionArtifact extends DimensionArtifact {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public static String PATH = "/Attribute Dimensions";

	public AttributeDimensionArtifact() {
		super();
		setName("Attribute Dimensions");
		// The type is singular while the name is plural, so a query type filter must be exactly
		// "Attribute Dimension" to match, because filterByType uses equals.
		setArtifactType("Attribute Dimension");
		// Replaces the inherited .xml default.
		setFileExtension(".csv");
	}	
	
	@Override
	public void expandArtifact(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query, 
			ArtifactListingResource dependentResource) {
		logger.entering();
		// exiting is logged before the early return, so the entering and exiting log records stay
		// paired.
		if(!planning.isClassicApp()) {
			logger.exiting();
			return;
		}
		super.expandArtifact(planning, parent, query, dependentResource);
		logger.exiting();
	}
		
	@Override
	protected void importDimension(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is)
			throws Exception {
		logger.entering();
		//Outline load options for the dimension named by the resource
		Properties oluProps = new Properties();
		// The dimension to load is named by the resource's display name, and the other two options
		// are passed with empty values.
		oluProps.setProperty("/D", artifactResource
				.getDisplayName());
		oluProps.setProperty("/PDH","");
		oluProps.setProperty("/DA:","");
		
		HspOutlineLoad outlineLoader = new HspOutlineLoad();
		// Passing the stream as the source with a null writer makes this run a load, the reverse
		// of exportArtifact.
		LCMUtil.processOLUStatus(outlineLoader.outlineLoad(planning, oluProps, is, null, null, null),
				artifactResource.getLocales());
		logger.exiting();
	}
		
	@Override
	protected void importDimensionAsXML(HyperionPlanningBean planning, 
			ArtifactResource artifactResource, File dimFile) throws Exception {
		
		logger.entering();
		
		//Import base dimensions
		logger.finest("Loading Base Dimensions...");
		HspAWBXMLHelper.parseNLoadDimensions(planning, dimFile);
		
		//Import attribute dimensions		
		logger.finest("Loading Attribute Dimensions...");
		HspAWBXMLHelper.parseNLoadAttribDimensions(planning,dimFile,false);
		
		//Load attrib members
		logger.finest("Saving Attribute Members...");
		HspAWBXMLHelper.parseNloadAttribMembers(planning, dimFile, true);
		logger.exiting();
	}	

	@Override
	protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
		logger.entering();
		try {
			// A folder id of "2" lists the attribute dimensions of plan type 2. A non-numeric id,
			// or a null one, makes parseInt throw NumberFormatException and lands in the catch.
			int planType = Integer.parseInt(parent.getId());
			return planning.getAttributeDimensionsByPlanType(planType);	
		} catch (NumberFormatException ex) {
			//Folder id is not a plan type number; fall back to plan type 32767.
			return planning.getAttributeDimensionsByPlanType(HspConstants.PLAN_TYPE_ALL);
		} finally {
			logger.exiting();
		}
	}
	
	@Override
	public String getDimensionArtifactType(HspDimension artifact) {
		// Every dimension gets this handler's single type, whatever the dimension passed in.
		return getArtifactType();
	}

	@Override
	public void listDependencies(HyperionPlanningBean planning,
			ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
		//Currently, attribute dimension doesn't have any dependency
	}
	
	@Override
	public void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out)
			throws Exception {
		logger.entering();
		// The dimension is looked up by display name, but /D is set to the dimension's own name.
		// Unlike import, no /DA: option is set.
		HspDimension dim = planning.getDimension(artifactResource.getDisplayName());
		Properties oluProps = new Properties();
		oluProps.setProperty("/D", dim.getName());
		oluProps.setProperty("/PDH", "");
				
		HspOutlineLoad outlineLoader = new HspOutlineLoad();
		// A null input stream and the writer as output make the outline loader write the dimension
		// out instead of loading it.
		LCMUtil.processOLUStatus(outlineLoader.outlineLoad(planning, oluProps, null, out, null, null),
				artifactResource.getLocales());
		logger.exiting();
	}
}
