package com.brinera.planning.lcm.artifacts;

/**
 * This class represents projects artifact of business rules object type.
 *
 */
public class BusinessRulesProjectArtifact extends BusinessRulesCommonArtifact{

	public static String PATH = "/Projects";

	public BusinessRulesProjectArtifact(){
		setName("Projects");
		setArtifactType("Project");
		setBRObjectType("PROJECTS");
	}
}
