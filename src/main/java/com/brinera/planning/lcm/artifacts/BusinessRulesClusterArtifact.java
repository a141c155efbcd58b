package com.brinera.planning.lcm.artifacts;

/**
 * This class represents clusters artifact of business rules object type.
 *
 */
public class BusinessRulesClusterArtifact extends BusinessRulesCommonArtifact{

	/**
	 * Folder path of this artifact; the name it ends with matches setName below.
	 */
	public static String PATH = "/Clusters";

	public BusinessRulesClusterArtifact(){
		setName("Clusters");
		setArtifactType("Cluster");
		// Key into the map of business rule objects; it must match exactly.
		setBRObjectType("CLUSTERS");
	}
}
