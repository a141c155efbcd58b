/*
 * Moves exchange-rate tables in and out of the planning application as listing artifacts. Export
 * runs an outline load that writes the table named by the resource into the writer. Import either
 * runs an outline load from the stream or hands the stream to the exchange-rate manager as XML,
 * depending on the resource's file extension. The listing holds one artifact per FX table, and
 * each one declares dependencies on the currency, period and year base dimensions.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.utils.HspExchangeRateMgr;
import com.brinera.planning.utils.HspOutlineLoad;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public class ExchangeRatesArtifact extends LeafLevelWithChildArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public static String PATH = "/Exchange Rates";    

    public ExchangeRatesArtifact() {
		super();
		setName("Exchange Rates");
		setArtifactType("Exchange Rate");
		setFileExtension(".csv");
	}	
	
	public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) throws Exception {
		logger.entering();

		Properties oluProps = new Properties();
		// The table is chosen by appending the resource's display name after "HSP_Rates:"; for a
		// display name Standard the value becomes "HSP_Rates:Standard".
		oluProps.setProperty("/D", "HSP_Rates:"+artifactResource.getDisplayName());
		HspOutlineLoad olu = new HspOutlineLoad();
		// The input stream is null and the writer is passed, so the load runs as an export; its
		// returned status is then checked against the resource's locales.
		LCMUtil.processOLUStatus(olu.outlineLoad(planning, oluProps, null, out, null, null),
								artifactResource.getLocales());	
		
		logger.exiting();
	}
	
	public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering();

		// Only a ".csv" extension takes the outline-load path; any other extension, including a
		// null one, goes to the XML importer.
		if(".csv".equals(artifactResource.getFileExtension())) {
			Properties oluProps = new Properties();
			oluProps.setProperty("/DX", "HSP_Rates");
			HspOutlineLoad olu = new HspOutlineLoad();
			LCMUtil.processOLUStatus(olu.outlineLoad(planning, oluProps, is, null, null, null),
									artifactResource.getLocales());	
		} else {
			HspExchangeRateMgr mgr = new HspExchangeRateMgr(planning);
			mgr.importExchangeRtfromXML(is);
		}
		
		logger.exiting();
	}

	protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
		HspFXTableInfo artifacts[] = planning.GetFXTables();
		// Sized to the table count; each FX table object is added in array order and becomes one
		// artifact.
		Vector artifactVtr = new Vector(artifacts.length);
		for(int i=0; i<artifacts.length; i++) {
			artifactVtr.add(artifacts[i]);
		}
		return artifactVtr;
	}

	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
		logger.entering();

		expandDependencyArtifact(planning, query, artifactResource, 
								DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionCurrency), 
								DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionCurrency));
		expandDependencyArtifact(planning, query, artifactResource, 
								DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionTimePeriod), 
								DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionTimePeriod));
		expandDependencyArtifact(planning, query, artifactResource, 
								DimensionArtifact.getBaseDimensionName(planning, HspConstants.kDimensionYear), 
								DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionYear));

		logger.exiting();
	}
	
	
}
