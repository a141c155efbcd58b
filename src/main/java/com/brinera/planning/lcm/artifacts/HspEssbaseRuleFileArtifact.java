package com.brinera.planning.lcm.artifacts;

/**
 * This class is responsible for Rule file artifact handling
 * 
 */
public class HspEssbaseRuleFileArtifact extends HspEssbaseCommonArtifact {

	/**
	 * This path is used to represent Rule File artifact path
	 */
	public static String PATH = "/Rule files";

	/**
	 * Constructor for a new object of Type Rule File Artifact
	 */
    public HspEssbaseRuleFileArtifact() {
        setName("Rule files");
        setArtifactType("Rule File");
        // No file extension is set here, unlike the ".xml" used for substitution variables.
        setFileExtension("");
    }

}
