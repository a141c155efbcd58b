package com.brinera.planning.lcm.artifacts;

/**
 * This class represents Global variables artifact of business rules object type.
 *
 */
public class BusinessRulesGlobalVariablesArtifact extends BusinessRulesCommonArtifact{

	public static String PATH = "/Global Variables";

	public BusinessRulesGlobalVariablesArtifact(){
		setName("Global Variables");
		setArtifactType("Global Variable");
		setBRObjectType("VARIABLES");
	}
}
