package com.brinera.planning.lcm.artifacts;

/**
 * This class represents Sequences artifact of business rules object type.
 *
 */
public class BusinessRulesSequencesArtifact extends BusinessRulesCommonArtifact{

	public static String PATH = "/Sequences";

	public BusinessRulesSequencesArtifact(){
		setName("Sequences");
		setArtifactType("Sequence");
		setBRObjectType("SEQUENCES");
	}
}
