/*
 * Exposes the application's cube links as Reporting Mapping artifacts for listing, XML export, XML
 * import and dependency listing, with the planning bean as the only source of data. Listing adds a
 * child folder and then one resource per cube link that passes the query filter. Export looks up a
 * cube link by the resource's display name and writes it as XML, while import hands the incoming
 * stream to an XML parser. Dependencies start with the cube link's column dimension and then add,
 * for each dimension mapping, a smart list or a dimension.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.xml.HspLCMXMLParser;
import com.brinera.planning.xml.HspXMLReportingMapping;
import com.brinera.planning.xml.writer.HspLCMXMLWriter;
import com.brinera.planning.xml.writer.HspXMLReporingMappingWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class is responsible for the Reporting Mapping (LCM Artifact) handling
 * 
 */
public class HspReportingMappingArtifact extends LeafLevelWithChildArtifactHandler {
    
    /**
     * logger declaration for all log entries within this class
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Reporting Mapping artifact type path
     */
    public static String PATH = "/Reporting Mappings"; 

    /**
     * Constructor for a new object of Reporting Mapping Artifact
     */
    public HspReportingMappingArtifact() {
        super();
        setName("Reporting Mappings");
        setArtifactType("Reporting Mapping");        
    }
   
    @Override
    public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query,
            ArtifactListingResource dependentResource) {
        logger.entering();

        // The folder is added to the parent before filtering, so it is still added even when
        // filterFolder rejects it and no resources are listed.
        ArtifactListingFolder baseFolder = parent.addChildFolder(query, getName(), getPath());

        if (filterFolder(baseFolder, query)) {
            // artifact instance
            HspCubeLink artifact = null;
            // The parent argument is not used by getArtifacts here; every element is cast to
            // HspCubeLink below, so the vector must hold only cube links.
            Vector artifacts = getArtifacts(planning, parent);

            if (artifacts != null) {
                for (int i = 0; i < artifacts.size(); i++) {
                    artifact = (HspCubeLink)artifacts.elementAt(i);
                    // Filtering uses the cube link's name, modified date and modifier, so a query
                    // can narrow the list by any of them.
                    if (filterArtifact(artifact.getName(), artifact.getModified(), artifact.getModifiedBy(), query,
                            getArtifactType())) {                            
                        // The cube link object itself is passed as the artifact, which is why
                        // listDependencies can cast it back to HspCubeLink.
                        ArtifactListingResource.addChildResource(planning, query, this, baseFolder, artifact,
                            artifact.getCubeLinkId(), artifact.getName(), artifact.getDescription(),
                            artifact.getModified(), artifact.getModifiedBy(), getArtifactType(), dependentResource);
                    }
                }
            }
        }

        logger.exiting();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
        return planning.getCubeLinks();
    }

    @Override
    protected void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out)
            throws Exception {
        logger.entering();

        HspLCMXMLWriter xmlWriter = new HspXMLReporingMappingWriter(planning, out, true);
        // The cube link is found by the resource's display name, so that name has to match the
        // cube link name given when listing.
        xmlWriter.write(planning.getCubeLink(artifactResource.getDisplayName()));
        
        logger.exiting();
    }

    @Override
    public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is)
            throws Exception {
        logger.entering();
        
        HspLCMXMLParser xmlParser = new HspXMLReportingMapping(planning);
        // The parse result is not checked here, so an import only fails when parse throws.
        xmlParser.parse(is);
        
        logger.exiting();
    }

    @Override
    public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
            ArtifactListingResource artifactResource) {
        logger.entering();

        // The artifact is the cube link that expandArtifact attached to the resource.
        HspCubeLink cubeLink = (HspCubeLink)artifact;
        
        // add dependency for the column dimension used for the corresponding Reporting Mapping
        expandDependencyArtifact(planning, query, artifactResource, planning.getDimension(cubeLink.getColumnDimId()).getName(),
                DimensionArtifact.getBaseDimensionArtifactType(cubeLink.getColumnDimId()));

        // Each mapping's dependencies are added after the column dimension.
        HspCubeLink.DimMapping[] dimMaps = cubeLink.getDimMappings();
        for (int i = 0; i < dimMaps.length; i++) {
            listDimensionMappingDependencies(planning, query, dimMaps[i], artifactResource); 
        }
        
        logger.exiting();
    }

    /**
     * Adds the dependencies of a single dimension mapping (smart list or dimension).
     * 
     * @param planning
     * @param query
     * @param dimMapping
     * @param artifactResource
     */
    private void listDimensionMappingDependencies(HyperionPlanningBean planning, ArtifactQuery query,
            HspCubeLink.DimMapping dimMapping, ArtifactListingResource artifactResource) {
        // A linked entry with link type 4 adds the smart list found by its enumeration id, and any
        // other linked entry adds its dimension. An entry that is not linked adds its dimension
        // only if it is a POV of the planning cube, and otherwise adds nothing. For example, a
        // linked mapping with link type 2 adds a dependency on its dimension.
        if (dimMapping.isLinkedEntry()) {
            // link type 4 maps to a smart list
            if (dimMapping.getLinkType() == 4) {
                // get enumeration
                HspEnumeration smartList = planning.getEnumeration(dimMapping.getEnumerationId());
                // Smart lists are listed under the literal artifact type "Smart List" rather than
                // a dimension artifact type.
                expandDependencyArtifact(planning, query, artifactResource, smartList.getName(), "Smart List");
            } else {
                expandDependencyArtifact(planning, query, artifactResource, planning.getDimension(dimMapping.getDimId()).getName(),
                        DimensionArtifact.getBaseDimensionArtifactType(dimMapping.getDimId()));
            }
        } else if (dimMapping.isPOVOfPlanningCube()) {
            // add dependency for the POV entry dimensions used for the corresponding Reporting Mapping
            expandDependencyArtifact(planning, query, artifactResource, planning.getDimension(dimMapping.getDimId()).getName(),
                            DimensionArtifact.getBaseDimensionArtifactType(dimMapping.getDimId()));
        }
    }
}
