/*
 * Handles access entries for groups. Listing uses the bean's group vector. Export writes one
 * group's ACLs as XML, chosen by the resource's display name, and import loads ACL XML together
 * with the resource's locales. Groups report no dependencies.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspACLManager;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class GroupACLArtifact extends LeafLevelWithChildArtifactHandler {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public static String PATH = "/Groups";
	    
    public GroupACLArtifact() {
		super();
		setName("Groups");
		setArtifactType("Access");
	}

	/**
	 * Unlike import, export declares no checked exceptions.
	 */
	public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) {
		logger.entering();
		HspACLManager aclMgr = new HspACLManager(planning);
		aclMgr.getGroupACLsAsXML(artifactResource.getDisplayName(), out);
		logger.exiting();
	}
	
	public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering();

		HspACLManager aclMgr = new HspACLManager(planning);
		// The resource's locales go to the ACL manager together with the stream.
		aclMgr.importACLfromXML(is, artifactResource.getLocales());
		
		logger.exiting();
	}

	protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
		// Returns the bean's group vector itself, with no copy or filtering here.
		return planning.getGroups();
	}

	/**
	 * The body is empty, so a group entry lists no dependencies.
	 */
	@Override
	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
		
	}
}
