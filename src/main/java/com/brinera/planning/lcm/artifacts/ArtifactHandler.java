package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMConstants;

import java.io.InputStream;

/**
 * Artifact handler is responsible for reading and writing artifacts.
 *
 *
 */

public interface ArtifactHandler extends LCMConstants {

	/**
	 * Returns the name of the artifact handler. This would be
	 * used in list operations,file or folder names etc in the export, import
	 * products.
	 */
	String getName();	
		
	/**
	 * Compared exactly with the query type when filtering. A null type passes every type filter.
	 */
	String getArtifactType();
	
	/**
	 * Defaults to ".xml" in AbstractArtifactHandler.
	 */
	String getFileExtension();
	
	/**
	 * Exports the given artifact resource and returns its content as an
	 * InputStream. This method is implemented by 'ArtifactHandlerImpl' class.
	 * 
	 * @param planning
	 * @param artifactResource
	 * @return 
	 * @throws Exception
	 */
	InputStream exportArtifact(HyperionPlanningBean planning, 
			ArtifactResource artifactResource) throws Exception;
	
	/**
	 * parentPath is the full listing path. ArtifactHandlerImpl returns itself when the path is not
	 * under it. Otherwise it strips its own path and hands the rest to its children.
	 */
	ArtifactHandler lookupChildArtifactHandler(String parentPath, String name);
	
	/**
	 * Adds the listing nodes of the artifact to the parent folder.
	 * 
	 * For composite artifact handler classes, the implementation is expected
	 * to invoke expandArtifact() method on the child artifact handler classes
	 * through the ArtifactHandlerManager class.
	 * 
	 * For leaf artifact handler classes, the implementation needs to create
	 * the UI representation(For a list) of the artifact and add the node to
	 * the parent node.
	 * 
	 * 
	 * @param planning HyperionPlanningBean object
	 * @param parent Folder in which the given artifact instance should tbe added
	 * @param query ArtifactQuery object
	 * @param dependentResource ArtifactListingResource object
	 */
	void expandArtifact(HyperionPlanningBean planning, 
			ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource);

	/**
	 * Lists the artifacts the artifact pointed by 'artifactResource'
	 * depends on.
	 * @param planning HyperionPlanningBean object
	 * @param query ArtifactQuery object
	 * @param artifact Artifact under focus
	 * @param artifactResource Listing resource of the artifact under focus
	 */
	void listDependencies(HyperionPlanningBean planning, ArtifactQuery query,
			Object artifact, ArtifactListingResource artifactResource);
	
	/**
	 * Imports the current artifact from the given input stream.
	 * @param planning
	 * @param artifactResource
	 * @param is
	 * @throws Exception
	 */
	void importArtifact(HyperionPlanningBean planning, 
			ArtifactResource artifactResource, InputStream is) throws Exception;
	
}
