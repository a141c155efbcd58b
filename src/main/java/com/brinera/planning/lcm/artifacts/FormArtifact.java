/*
 * Lists, exports and imports data forms as listing artifacts arranged in the form folder tree.
 * Expansion adds a base folder, lists the forms held in folder id 9, and then walks the folder
 * tree recursively, adding a listing folder per form folder with the forms of the parent's plan
 * type inside it. Import first recreates, one level at a time, the folder chain named in the
 * resource's parent path, and then imports the form definition. Dependency listing reads the
 * stored form definition and reports its menus, calc scripts, user variables, the dimensions on
 * each axis, and the planning-unit hierarchies used by data-validation rules.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.utils.HspFormDefUtil;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class FormArtifact extends LeafLevelWithChildArtifactHandler {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public static String PATH = "/Data Forms";
	
    public FormArtifact() {
		super();
		setName("Data Forms");
		setArtifactType("Data Form");
	}
	
	public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query, ArtifactListingResource dependentResource) {
		
		logger.entering();
		// Stays -1 when the parent id is not a number; in that case forms are listed only if their
		// plan type is -1, because expandForms skips every other plan type.
		int planTypeId = -1;
		try {
			planTypeId = Integer.parseInt(parent.getId());
		} catch (NumberFormatException nfe) {
			//ignore
		}
		
		ArtifactListingFolder baseFolder = parent.addChildFolder(query, getName(), getPath());
		// Nothing below the base folder is expanded unless the query accepts it. Any exception
		// raised during expansion is printed and not rethrown, so the listing keeps whatever had
		// already been added.
		if(filterFolder(baseFolder, query)) {
			try {
				expandFolders(planning, baseFolder, planTypeId, query, dependentResource);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		logger.exiting();
	}
	
	public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out) throws Exception {
		logger.entering();

		HspFormDefUtil formDefUtil = new HspFormDefUtil();
		formDefUtil.ExportForm(planning, artifactResource.getDisplayName(), out);
		
		logger.exiting();
	}
	
	public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering();
		// Creates any form folders named in the parent path before the form definition is read
		// from the stream.
		importFolders(planning, artifactResource.getParentPath());
		HspFormDefUtil formDefUtil = new HspFormDefUtil();
		try {
			formDefUtil.ImportForm(planning, is, false, true, artifactResource.getContentVersion());
		} catch (Exception ex) {
			logger.finer("Form import completed with warnings. Msg: {0}", ex.getLocalizedMessage());
			artifactResource.setHasWarnings(formDefUtil.hasWarnings());
			throw ex;	
		}
		logger.exiting();
	}
	
	private void importFolders(HyperionPlanningBean planning, String path) throws Exception {
		logger.entering();
		// Keeps the part of the path after the first occurrence of the artifact name. For "/Data
		// Forms/Sales/Q1" this gives "/Sales/Q1", which the tokenizer splits into Sales and then
		// Q1; empty segments from doubled slashes produce no tokens.
		String folderPath = path.substring(path.indexOf(getName())+getName().length());
		StringTokenizer st = new StringTokenizer(folderPath, "/");
		String folderName = null;
		HspFormFolder folder = null;
		// root form folder
		int parentFolderId = HspConstants.gFolder_Forms;
		while(st.hasMoreTokens()) {
			folderName = st.nextToken();
			// Each level is searched only among the children of the previous level, so folders
			// with the same name under different parents stay distinct.
			folder = getFormFolder(planning, folderName, parentFolderId);
			if(folder == null) {
				planning.addFormFolder(folderName, parentFolderId);
				// The new folder is read back so that its id can serve as the parent for the next
				// level.
				folder = getFormFolder(planning, folderName, parentFolderId);
			}
			parentFolderId = folder.getFormFolderId();
		}
		logger.exiting();
	}
	
	private HspFormFolder getFormFolder(HyperionPlanningBean planning, String folderName, int parentFolderId) throws Exception {
		HspFormFolder folder = null;
		Vector folders = planning.getFormFolderChildren(parentFolderId);
		if(folders != null) {
			for(int i=0; i<folders.size(); i++) {
				folder = (HspFormFolder)folders.elementAt(i);
				if(folder.getFormFolderName().equals(folderName)) {//we are using the folder name as ID here
					return folder;
				}
			}
		}
		return null;
	}
	
	protected void expandFolders(HyperionPlanningBean planning, ArtifactListingFolder parent, int planTypeId, ArtifactQuery query, ArtifactListingResource dependentResource) throws Exception {
		Vector folders = planning.getFormFolderChildren(HspConstants.gFolder_Forms);
		//Now expand direct forms as well
		expandForms(planning, parent, planTypeId, 9, query, dependentResource);
		expandFolders(planning, parent, planTypeId, folders, query, dependentResource);
	}
	
	protected void expandFolders(HyperionPlanningBean planning, ArtifactListingFolder parent, int planTypeId, Vector folders, ArtifactQuery query, ArtifactListingResource dependentResource) {
		HspFormFolder artifact = null;
		String newFolderPath = null;
		ArtifactListingFolder newFolder = null;
		if(folders != null) {
			for(int i=0; i<folders.size(); i++) {
				artifact = (HspFormFolder)folders.elementAt(i);
				if(filterFolder(artifact, parent, query)) {//Applies to folders

					newFolderPath = "/"+artifact.getName();
					newFolder = parent.addChildFolder(query, artifact.getId(), artifact.getName(), newFolderPath, artifact, "Form folder");
					
					expandForms(planning, newFolder, planTypeId, artifact.getFormFolderId(), query, dependentResource);
					
					// Recursion continues only when the folder has children and the query accepts
					// the new listing folder, so each level is filtered before the walk goes
					// deeper.
					if(artifact.hasChildren() && filterFolder(newFolder, query)) {
						expandFolders(planning, newFolder, planTypeId, artifact.getChildren(), query, dependentResource);
					}
										
				}
			}
		}
		
	}
	
	protected void expandForms(HyperionPlanningBean planning, ArtifactListingFolder parent, int planTypeId, int folderId, ArtifactQuery query, ArtifactListingResource dependentResource) {
		// Forms are read only when the query targets this folder's path directly or accepts that
		// path as a child path.
		if(filterFolderAsChild(parent.getPath(), query) || parent.getPath().equals(query.getParentPath())) {
			HspForm artifact = null;
			Vector artifacts = planning.getFormsForFolder(folderId, false, false); 
			if(artifacts != null) {
				
				for(int i=0; i<artifacts.size(); i++) {
					artifact = (HspForm)artifacts.elementAt(i);
					// Forms of another plan type, and forms rejected by the query's artifact
					// filter, are not added.
					if(artifact.getPlanType() != planTypeId || !filterArtifact(artifact, query, getArtifactType())) {
						continue;
					}
					ArtifactListingResource.addChildResource(planning, query, this, parent, artifact, getArtifactType(), dependentResource);
				}
			}
		}
	}
	
	protected Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder parent) {
		//Explicitly not implemented, done for each folder  
		return null;
	}
	
	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
		logger.entering();
		
		HspForm form = (HspForm)artifact;
		// Every dependency below comes from the stored form definition, which is looked up by the
		// form's id.
		HspFormDef fDef = planning.getFormDef(form.getId());

		Vector selectedMenus = fDef.getContextMenus();
		if((selectedMenus != null) && (selectedMenus.size() > 0)) {
			HspFormContextMenu formMenu = null;
			for(int i=0; i<selectedMenus.size(); i++) {
				formMenu = (HspFormContextMenu)(selectedMenus.elementAt(i));
				if(formMenu != null) {
					HspMenu menu = planning.getMenu(formMenu.getMenuId());
					if(menu != null) {
						// A context-menu entry is skipped if it is null or if its menu lookup
						// returns null; every other entry becomes a Menu dependency named after
						// the menu.
						expandDependencyArtifact(planning, query, artifactResource, menu.getName(), "Menu");
					}
				}
			}
		}

		Vector calcScripts = fDef.getCalcScripts();
		if((calcScripts != null) && (calcScripts.size() > 0)) {
			HspFormCalc formCalc = null;
			for(int i=0; i<calcScripts.size(); i++) {
				formCalc  = (HspFormCalc)(calcScripts.elementAt(i));
				if(formCalc != null) {
					// Each non-null calc script is reported as a Rule dependency under its calc
					// name.
					expandDependencyArtifact(planning, query, artifactResource, formCalc.getCalcName(), "Rule");
				}
			}
		}

		if((fDef.getDynamicUserVariables() != null) && (fDef.getDynamicUserVariables().size() > 0)) {
			// One User Variables dependency is added when the form uses any dynamic user variable,
			// whatever their number.
			expandDependencyArtifact(planning, query, artifactResource, "User Variables", "User Variables");
		}
		
		// Column, row, page and POV dimensions are reported in turn, so a dimension that appears
		// on several axes is passed to expandDependencyArtifact once per axis.
		listDimensionDependencies(planning, query, artifactResource, fDef.getColDimensions());
		listDimensionDependencies(planning, query, artifactResource, fDef.getRowDimensions());
		listDimensionDependencies(planning, query, artifactResource, fDef.getPageDimensions());
		listDimensionDependencies(planning, query, artifactResource, fDef.getPOVDimensions());
		//Begin: Data Validation related member selections in form
		List<Integer> puhIdList = new ArrayList<>();
		Set<Integer> puhIdSet = new HashSet<>();
		Vector<HspDVRule> dvRulesVector = fDef.getDataValidationRules();
		for(int i=0; dvRulesVector!=null && i< dvRulesVector.size(); i++) {
			HspDVCond[] dvCondsArray = dvRulesVector.get(i).getConditions();
			for(int j=0; j< dvCondsArray.length; j++) {
				if (dvCondsArray[j].isHonorPmRules()) {
				}
				HspDVPMRule[] dvPMRulesArray = dvCondsArray[j].getPMRules();
				for(int k=0; k<dvPMRulesArray.length; k++) {
					HspMbrSelection sel = dvPMRulesArray[k].getApplicableSelection();
					// Both the applicable and the related selection of each rule count, and only
					// ids above zero are kept; for ids 5, 5 and 7 the list ends as 5, then 7.
					if(sel!=null && sel.getRequiredDimId() > 0) {
						if (puhIdSet.add(sel.getRequiredDimId())) { puhIdList.add(sel.getRequiredDimId()); }
					}
					sel = dvPMRulesArray[k].getRelatedSelection();
					if(sel!=null && sel.getRequiredDimId() > 0) {
						if (puhIdSet.add(sel.getRequiredDimId())) { puhIdList.add(sel.getRequiredDimId()); }
					}
				}
			}
		}
		for(Integer puhId : puhIdList) {
		  // Each collected id is resolved to its planning-unit hierarchy, which is reported by
		  // name.
		  expandDependencyArtifact(planning, query, artifactResource, planning.getPMDimension(puhId.intValue()).getName(), "Planning Unit Hierarchy");
		}
		//End: Data Validation related member selections in form

		logger.exiting();
	}
	
	private void listDimensionDependencies(HyperionPlanningBean planning, ArtifactQuery query, ArtifactListingResource artifactResource, Vector dims) {
		if(dims != null) {
			int dimId = 0;
			HspDimension dim = null;
			for(int d=0; d<dims.size(); d++) {
				// The axis vectors hold Integer dimension ids. Ids with no matching dimension are
				// skipped, and each dimension found is reported under its base artifact type.
				dimId = ((Integer)(dims.elementAt(d))).intValue();
				dim = planning.getDimension(dimId); 
				if(dim != null) {
					expandDependencyArtifact(planning, query, artifactResource, dim.getName(), DimensionArtifact.getBaseDimensionArtifactType(dim.getDimId()));
				}
			}
		}
		
	}
	
}
