package com.brinera.planning.lcm.artifacts;

/**
 * This class represents Macros artifact of business rules object type.
 *
 */
public class BusinessRulesMacrosArtifact extends BusinessRulesCommonArtifact{

	public static String PATH = "/Macros";

	public BusinessRulesMacrosArtifact(){
		setName("Macros");
		setArtifactType("Macro");
		setBRObjectType("MACROS");
	}
}
