package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.xml.HspXMLPlanningUnitHierarchy;
import com.brinera.planning.xml.writer.XMLPlanningUnitHierarchyWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is responsible for Planning Unit Hierarchy artifact handling
 * 
 */
@SuppressWarnings("unchecked")
public class HspPlanningUnitHierarchyArtifact extends LeafLevelWithChildArtifactHandler {

    /**
     * logger declaration for all log entries within this class
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Planning Unit hierarchy artifact type path
     */
    public static String PATH = "/Planning Unit Hierarchies";

    /**
     * Constructor for a new object of Planning Unit Hierarchy Artifact
     */
    public HspPlanningUnitHierarchyArtifact() {
        super();
        setName("Planning Unit Hierarchies");
        setArtifactType("Planning Unit Hierarchy");
    }

    @Override
    protected Vector getArtifacts(HyperionPlanningBean HspPlanning, ArtifactListingFolder parent) {
        return HspPlanning.getPlanningUnitHierarchies();
    }

    /**
     * The resource's display name is looked up as the PM dimension whose hierarchy is written.
     */
    @Override
    protected void exportArtifact(HyperionPlanningBean HspPlanning, ArtifactResource artifactResource, PrintWriter out)
            throws Exception {
        logger.entering();

        // create xml writer
        XMLPlanningUnitHierarchyWriter xmlWriter = new XMLPlanningUnitHierarchyWriter(HspPlanning, out, true);
        // write the xml for current plannig unit
        xmlWriter.write(HspPlanning.getPMDimension(artifactResource.getDisplayName()));

        logger.exiting();
    }

    /**
     * This method parses the Planning Unit Hierarchy XML and fails if the import was not successful
     * because of users that do not exist.
     */
	@Override
	public void importArtifact(HyperionPlanningBean HspPlanning, ArtifactResource artifactResource, InputStream is)
			throws Exception {
		logger.entering();
		
		// create xml parser
		HspXMLPlanningUnitHierarchy xmlParser = new HspXMLPlanningUnitHierarchy(HspPlanning);
		// parse the xml for the current Planning Unit
		xmlParser.parse(is);
		
		// A failed import throws only when non-existent users are reported. Other failures end
		// here without an exception. USER_NAME carries the list in its toString form.
		if (!xmlParser.isImportSuccessful() && xmlParser.hasNonExistentUsers()) {
			Properties prop = new Properties();
			prop.put("USER_NAME", xmlParser.getNonEixstentUsersList().toString());
			throw new HspRuntimeException("MSG_USER_DOES_NOT_EXIST", prop);
		}
		
		logger.exiting();
	}
	
    /**
     * Adds the base dimensions with ids 33, 31 and 35, then every sub-hierarchy dimension of this
     * hierarchy. Each id goes to both the name and the type lookup, so each dependency's name and
     * type agree.
     */
    @Override
    public void listDependencies(HyperionPlanningBean HspPlanning, ArtifactQuery query, Object artifact,
            ArtifactListingResource artifactResource) {
        logger.entering();

        // base dimensions
        expandDependencyArtifact(HspPlanning, query, artifactResource, DimensionArtifact.getBaseDimensionName(HspPlanning,
                33), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionEntity));

        expandDependencyArtifact(HspPlanning, query, artifactResource, DimensionArtifact.getBaseDimensionName(HspPlanning,
                31), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionScenario));

        expandDependencyArtifact(HspPlanning, query, artifactResource, DimensionArtifact.getBaseDimensionName(HspPlanning,
                35), DimensionArtifact.getBaseDimensionArtifactType(HspConstants.kDimensionVersion));

        // sub-hierarchy dimensions
        HspPMDimension pmDim = (HspPMDimension) artifact;
        // artifact must be an HspPMDimension; any other type fails the cast above.
        Vector<HspDimension> subHierDims = HspPlanning.getPMSubHierDims(pmDim);

        // Each sub-hierarchy dimension is listed by its own name, with the type derived from its
        // dimension id.
        for (HspDimension subHierDim : subHierDims) {
            expandDependencyArtifact(HspPlanning, query, artifactResource, subHierDim.getName(), DimensionArtifact
                    .getBaseDimensionArtifactType(subHierDim.getDimId()));
        }

        logger.exiting();
    }
}
