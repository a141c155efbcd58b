package com.brinera.planning.lcm.artifacts;

/**
 * This class represents rules artifact of business rules object type.
 *
 */
public class BusinessRulesRuleArtifact extends BusinessRulesCommonArtifact{

	public static String PATH = "/Rules";

	public BusinessRulesRuleArtifact(){
		setName("Rules");
		setArtifactType("Rule");
		setBRObjectType("RULES");
	}
}
