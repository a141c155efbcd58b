/*
 * Lists, exports and imports Smart Lists as artifacts of one "Smart Lists" folder. The listing is
 * built only for classic applications, from the application's enumerations. Export always runs an
 * outline load that writes one Smart List to the output writer. Import uses an outline load for
 * ".csv" resources and HspEnumUtil for any other extension. No dependencies are reported for a
 * Smart List.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.utils.HspEnumUtil;
import com.brinera.planning.utils.HspOutlineLoad;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public class EnumerationArtifact extends LeafLevelWithChildArtifactHandler {

    private static final HspODLLogger logger = HspODLLogger.getLogger();
    public static String PATH = "/Smart Lists";
    
    /**
     * The name becomes the folder label in expandArtifact, and the type is used both for filtering
     * and for each listed resource; ".csv" is the default file extension.
     */
    public EnumerationArtifact() {
        setName( "Smart Lists" );
        setArtifactType( "Smart List" );
        setFileExtension( ".csv" );
    }

    @Override
    public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
        logger.entering();
        // For non-classic applications neither the folder nor any resource is added, so the
        // listing stays empty.
        if( planning.isClassicApp() ) {
            ArtifactListingFolder baseFolder = parent.addChildFolder(query, this.getName(),this.getPath());
            if( this.filterFolder(baseFolder, query) ) {
                Vector artifacts = this.getArtifacts(planning, parent);
                HspEnumeration artifact = null;
                // A null result from getEnumerations leaves the folder with no resources rather
                // than failing.
                if( artifacts!=null ) {
                    for( int i=0;i<artifacts.size();i++) {
                        artifact = (HspEnumeration)artifacts.elementAt(i);
                        // Filtering goes by the Smart List's name, its modification time and its
                        // modifier, checked against the query.
                        if( this.filterArtifact(artifact.getName(), artifact.getModified(), artifact.getModifiedBy(), query, getArtifactType())) {
                            // The enumeration id and name identify the resource, and the
                            // modification details are carried along with it.
                            ArtifactListingResource.addChildResource(planning, query, this, baseFolder, artifact, artifact.getEnumerationId(), artifact.getName(), null, artifact.getModified(), artifact.getModifiedBy(), this.getArtifactType(), dependentResource);
                        }
                    }
                }
            }
        }
        logger.exiting();
    }

    @Override
    public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out ) throws Exception {
        logger.entering();
        Properties oluProps = new Properties();
        // The file extension is not checked, so export is always CSV. Pairing HSP_SMARTLISTS with
        // the display name limits the output to this one Smart List.
        oluProps.setProperty( "/D", "HSP_SMARTLISTS:"+artifactResource.getDisplayName() );
        
        HspOutlineLoadStatus mbrStatuses = null;
        HspOutlineLoad olu = new HspOutlineLoad();
        mbrStatuses = olu.outlineLoad(planning, oluProps, null, out, null, null);
        
        LCMUtil.processOLUStatus(mbrStatuses, artifactResource.getLocales());
        logger.exiting();
    }

    @Override
    public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();
        if( ".csv".equals(artifactResource.getFileExtension()) ) {
            Properties oluProps = new Properties();
            // Unlike export, no Smart List name is appended here; the load targets HSP_SMARTLISTS
            // as a whole.
            oluProps.setProperty( "/D", "HSP_SMARTLISTS" );
            
            // No message writer is passed; errors are collected by
            // processing the returned member statuses
            HspOutlineLoadStatus mbrStatuses = null;
            HspOutlineLoad olu = new HspOutlineLoad();
            mbrStatuses = olu.outlineLoad(planning, oluProps, is, null, null, null);
            
            LCMUtil.processOLUStatus(mbrStatuses, artifactResource.getLocales());
        } else {
            HspEnumUtil.importEnumeration( planning, is );
        }
        logger.exiting();
    }

    @Override
    protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
        // The parent folder is ignored; every enumeration is returned.
        return planning.getEnumerations();
    }
    
    @Override
    public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
    }
}
