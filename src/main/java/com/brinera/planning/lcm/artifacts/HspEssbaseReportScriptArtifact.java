package com.brinera.planning.lcm.artifacts;

/**
 * This class is responsible for Report Script artifact handling
 * 
 */
public class HspEssbaseReportScriptArtifact extends HspEssbaseCommonArtifact {

	/**
	 * This path is used to represent Report Script artifact path
	 */
	public static String PATH = "/Report scripts";

	/**
	 * Constructor for a new object of Type Report Script Artifact
	 */
    public HspEssbaseReportScriptArtifact() {
        setName("Report scripts");
        setArtifactType("Report Script");
        // No file extension is set here, unlike the ".xml" used for substitution variables.
        setFileExtension("");
    }

}
