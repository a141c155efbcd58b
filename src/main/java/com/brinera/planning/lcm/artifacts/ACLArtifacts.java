package com.brinera.planning.lcm.artifacts;

/**
 * This class defines the folder /Access Permissions and handles its child
 * artifacts.
 * 
 */
public class ACLArtifacts extends IntermediateLevelArtifactHandler {

	public static String PATH = "/Access Permissions";

	public ACLArtifacts() {
		super();
		setName("Access Permissions");
	}

	@Override
	protected void registerChildArtifacts() {
		// Register the child artifacts
		addChildArtifacts(UserACLArtifact.PATH, UserACLArtifact.class);
		// The child map keeps insertion order, so group permissions are registered after user
		// permissions.
		addChildArtifacts(GroupACLArtifact.PATH, GroupACLArtifact.class);
	}
}
