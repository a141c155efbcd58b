/*
 * Lists Calculation Manager rules for one plan type as a folder tree, and on import places each
 * rule in the folder named by its path. Listing treats the first folder of getCalcMgrFolders as
 * the root, lists the root's own rules and then walks its subfolders depth first. Import finds or
 * creates the folder chain, runs the inherited import and then moves the rule into that folder.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspObject;

import java.io.InputStream;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class CalcManagerRuleArtifact extends CalcManagerRulesCommonArtifact {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	public static String PATH = "/Calculation Manager Rules";
	/**
	 * Returned when no rule or folder is found; importArtifact then skips the move.
	 */
	private final int INVALID_ID = -1;

	public CalcManagerRuleArtifact(){
		setName("Calculation Manager Rules");
		setArtifactType("Rule");
		setBRObjectType("RULES");
	}

	/**
	 * The parent folder's id is parsed as the plan type id. Walk errors are printed and swallowed,
	 * so the listing may be partial.
	 */
	@Override
	protected void expandCalcMgrArtifact(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource) {
		logger.entering();
		int planTypeId = Integer.parseInt(parent.getId());
	    ArtifactListingFolder baseFolder = parent.addChildFolder(query,getName(),getPath());
	    if(filterFolder(baseFolder,query))
        {
		   try {
			expandRootFolder(planning, baseFolder, planTypeId, query, dependentResource);
		   }catch(Exception e){
			   e.printStackTrace();
		   }
        }
		logger.exiting();
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering();
		int folderId = importFolders(planning, artifactResource.getParentPath());
		super.importArtifact(planning, artifactResource, is);
		// The rule is looked up by the artifact id, which is matched against rule names.
		int ruleId = getRuleId(planning, artifactResource.getArtifactId());
		if (ruleId != INVALID_ID && folderId != INVALID_ID)
		{
			if (!isRuleAlreadyInFolder(planning, folderId, ruleId))
			{
				planning.moveRule(ruleId, folderId);
			}
		}
		logger.exiting();
	}

	/**
	 * A null rule list counts as not present.
	 */
	private boolean isRuleAlreadyInFolder(HyperionPlanningBean planning,
			int folderId, int ruleId) throws Exception {
		Vector<HspCalcMgrRule> artifacts = planning.getRulesForFolder(folderId);
		HspCalcMgrRule artifact = null;
		if(artifacts != null){
			  for (int i = 0; i < artifacts.size(); i++) {
				  artifact = artifacts.elementAt(i);
				if (artifact.getId() == ruleId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Expects a single entry holding a list, and returns the id of the first rule whose name
	 * matches exactly.
	 */
	private int getRuleId(HyperionPlanningBean planning, String ruleName) {
		Vector vtr = getArtifacts(planning, null);
		List<HspObject> rules = null;
		HspObject rule = null;
		if (vtr != null && vtr.size() == 1) {
			rules = (List<HspObject>)vtr.elementAt(0);
			if (rules != null && rules.size() > 0) {
				for (int i=0; i<rules.size(); i++) {
					rule = rules.get(i);
					if (rule.getName().equals(ruleName)) {
						return rule.getId();
					}
				}
			}
		}
		return INVALID_ID;
	}

	/**
	 * Walks the part of path after this handler's name, so a path ending in Calculation Manager
	 * Rules/Sales/Q1 resolves Sales and then Q1, creating either one if missing. With nothing
	 * after the name, folder stays null and INVALID_ID is returned.
	 */
	private int importFolders(HyperionPlanningBean planning, String path) throws Exception
	{
		String folderPath = path.substring(path.indexOf(getName()) + getName().length());
		StringTokenizer st = new StringTokenizer(folderPath, "/");
		int parentFolderId = getRootFolder(planning).getFolderId();
		HspFolder folder = null;
		String folderName;
		while (st.hasMoreTokens())
		{
			folderName = st.nextToken();
			folder = getFolder(planning, folderName, parentFolderId);
			if (folder == null)
			{
				planning.addCalcMgrRulesFolder(folderName, parentFolderId);
				// The new folder's id is obtained by looking it up again under the same parent.
				folder = getFolder(planning, folderName, parentFolderId);
			}
			parentFolderId = folder.getFolderId();
		}
		if (folder != null)
		{
			return folder.getFolderId();
		}
		return INVALID_ID;
	}

	/**
	 * Searches only the direct children of parentFolderId.
	 */
	private HspFolder getFolder(HyperionPlanningBean planning, String folderName, int parentFolderId) throws Exception
	{
		HspFolder folder = null;
		Vector folders = planning.getCalcMgrFolder(parentFolderId).getChildren();
		if (folders != null) {
			for (int i = 0; i < folders.size(); i++) {
				folder = (HspFolder) folders.elementAt(i);
				if (folder.getFolderName().equals(folderName))
				{
					return folder;
				}
			}
		}
		return null;
	}

	private HspFolder getRootFolder(HyperionPlanningBean planning)
	{
		Vector<HspFolder> folders = planning.getCalcMgrFolders();
		return folders.get(0);
	}

	private void expandRootFolder(HyperionPlanningBean planning,
			ArtifactListingFolder parent, int planTypeId, ArtifactQuery query,
			ArtifactListingResource dependentResource) throws Exception
	{
		HspFolder rootFolder = getRootFolder(planning);
		expandArtifacts(planning, parent, planTypeId, rootFolder.getFolderId(), query, dependentResource);
		expandFolders(planning, parent, planTypeId, rootFolder.getChildren(), query, dependentResource);
	}

	private void expandFolders(HyperionPlanningBean planning, ArtifactListingFolder parent,
			                int planTypeId, Vector<HspFolder> folders,
			                ArtifactQuery query,
			                ArtifactListingResource dependentResource) throws Exception
	{
		HspFolder artifact=null;
		String newFolderPath = null;
		ArtifactListingFolder newFolder = null;
		if (folders != null) {
			for (int i = 0; i < folders.size(); i++) {
				artifact = folders.elementAt(i);
				if (filterFolder(artifact, parent, query)) {
					newFolderPath = "/" + artifact.getName();
					newFolder = parent.addChildFolder(query
							, artifact.getId(), artifact.getName()
							, newFolderPath, artifact
							, "Calculation Manager Rule folder");
					expandArtifacts(planning, newFolder, planTypeId, artifact.getFolderId(),
							query, dependentResource);
					// Recurses only when the new listing folder itself passes the query.
					if (artifact.hasChildren() && filterFolder(newFolder ,query)) {
						expandFolders(planning, newFolder, planTypeId, artifact.getChildren(), query, dependentResource);
					}
				}
            }
		}
	}

	private void expandArtifacts(HyperionPlanningBean planning,
	        					ArtifactListingFolder parent, int planTypeId,
	        					int folderId, ArtifactQuery query,
			                    ArtifactListingResource dependentResource) throws Exception
	        {
		    // Rules are listed only when the parent's path is kept by the query or equals the
		    // query's parent path.
		    if (!filterFolderAsChild(parent.getPath(), query) && !parent.getPath().equals(query.getParentPath()))
			{
				return;
			}
	    	HspCalcMgrRule artifact=null;
			Vector<HspCalcMgrRule> artifacts = planning.getRulesForFolder(folderId);
			if(artifacts != null){
			  for (int i = 0; i < artifacts.size(); i++) {
				  artifact = artifacts.elementAt(i);
				  String planType = getPlanType(planning, planTypeId);
				  // Keeps rules of the plan type named by planTypeId that pass the query filter
				  // for this artifact type.
				  if (filterBRObjectByPlanType(artifact, planType) && filterArtifact(artifact, query, getArtifactType()))
				  {
				     ArtifactListingResource.addChildResource(planning, query, this,parent, artifact, getArtifactType(), dependentResource);
				  }
			   }
			}
		}

	private String getPlanType(HyperionPlanningBean planning, int planTypeId) {
		return planning.getCubeByPlanType(planTypeId).getPlanTypeName();
	}
}
