/*
 * Exposes form-folder, calc-manager-folder, rule and cell-note operations of the planning bean
 * returned by getPlanning() to the data-control layer. Most methods fetch that bean on each call
 * and forward their arguments unchanged. Two methods add their own steps: one sorts a folder's
 * forms by name, and one builds a one-element list holding a childless copy of the rules root
 * folder. Apart from a static logger, the class keeps no state of its own.
 */
package com.brinera.planning.adf.form.datacontrol;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.form.utils.HspFormManagementHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.NewHspCalcMgrFolderSet;
import com.brinera.planning.sql.NewHspFormFolderSet;

import java.util.Vector;

public class FormDataControl extends PlanningBaseDataControl {
	/**
	 * Shared by all instances and written only by printFinalFolders, at finer level.
	 */
	private static final HspODLLogger	logger	= HspODLLogger.getLogger(HspLogComponent.ADF);

	/**
	 * Returns null only if the bean does; callers get the bean's vector after HspCSM.sortVector
	 * has ordered it with the name comparator.
	 */
	public Vector<HspObject> getSortedFormsForFolder(int folderId, boolean includeCompositeForms, boolean removeHiddenForms) throws Exception {
		HyperionPlanningBean HspPlanning = getPlanning();
		Vector<HspObject> forms = null;
		try {
			forms = HspPlanning.getFormsForFolder(folderId, includeCompositeForms, removeHiddenForms);
			HspCSM.sortVector(forms, new HspObjectNameComparator());
		} catch (Exception e) {
			HspLogger.LogException(e);
			throw e;
		}
		return forms;
	}

	/**
	 * Delegates entirely to the form-management helper; unlike the rules variant below, it makes
	 * no bean call here.
	 */
	public Vector<HspFormFolder> getRootFolderForMove(java.lang.Integer excludeFolderId) {
		return HspFormManagementHelper.getRootFolderForMove(excludeFolderId);
	}

	public Vector<HspCalcMgrFolder> getBRRootFolderForMove(java.lang.Integer excludeFolderId) {
		HyperionPlanningBean hspPlanning = getPlanning();
		// Null URL and query string with evaluateACL true; the 22 is passed through to the bean as
		// the selected folder id.
		NewHspCalcMgrFolderSet folderSet = hspPlanning.getNewHspCalcMgrFolderSet(null, null, 22, true);
		Vector<HspCalcMgrFolder> folders = folderSet.getRootFolder();
		// Takes element 0 as the root, so an empty root vector makes Vector.get throw
		// ArrayIndexOutOfBoundsException. The copy from cloneForUpdate, not the set's own folder,
		// is the one changed.
		HspCalcMgrFolder rootFolder = (HspCalcMgrFolder) folders.get(0).cloneForUpdate();
		// Clears the copy's children so the helper starts from an empty root, with the uncleared
		// original passed alongside it as the source tree.
		rootFolder.setChildren(null);
		if (rootFolder != null) {
			HspFormManagementHelper.filterNonDestinationFolders(rootFolder, (HspCalcMgrFolder) folders.get(0), excludeFolderId);
		}
		// The result always holds exactly one element, the filtered copy of the root.
		Vector<HspCalcMgrFolder> newFolders = new Vector<HspCalcMgrFolder>();
		newFolders.add(rootFolder);

		return newFolders;
	}

	/**
	 * Logs the folder's name, then recurses into each child with one more leading space. For
	 * example, indent "" gives " " for children and "  " for grandchildren. Recursion stops at a
	 * folder whose children are null or empty.
	 */
	private void printFinalFolders(HspFolder parentFolder, String indent) {
		logger.finer("Indent:{0} ParentFolderName: {1}", indent, parentFolder.getName());

		Vector<HspFolder> folders = parentFolder.getChildren();
		if (folders == null || folders.size() == 0) {
			return;
		}

		for (HspFolder folder : folders) {
			printFinalFolders(folder, " " + indent);
		}
	}

	public NewHspFormFolderSet getNewHspFormFolderSet(String targetURL, String queryString, int selectedFolderId, boolean evaluateACL) {
		return getPlanning().getNewHspFormFolderSet(targetURL, queryString, selectedFolderId, evaluateACL);
	}

	public Vector<HspFormCalc> getFilteredFormCalcs(int formId, boolean throwAllErrors) throws InvalidCalcException {
		return getPlanning().getFilteredFormCalcs(formId, throwAllErrors);
	}

	public void deleteFormFolder(int folderId) throws Exception {
		getPlanning().deleteFormFolder(folderId);
	}

	public void addFormFolder(String folderName, int parentId) throws Exception {
		getPlanning().addFormFolder(folderName, parentId);
	}

	public void renameFormFolder(String folderName, int folderId) throws Exception {
		getPlanning().renameFormFolder(folderName, folderId);
	}

	public NewHspCalcMgrFolderSet getNewHspCalcMgrFolderSet(String targetURL, String queryString, int selectedFolderId, boolean evaluateACL) {
		return getPlanning().getNewHspCalcMgrFolderSet(targetURL, queryString, selectedFolderId, evaluateACL);
	}

	public void addCalcMgrRulesFolder(String foldername, int parentId) throws Exception {
		getPlanning().addCalcMgrRulesFolder(foldername, parentId);
	}

	public void renameCalcMgrFolder(String folderName, int folderId) throws Exception {
		getPlanning().renameCalcMgrFolder(folderName, folderId);
	}

	public void deleteCalcMgrFolder(int folderId) throws Exception {
		getPlanning().deleteCalcMgrFolder(folderId);
	}

	public void moveCalcMgrFolder(int folderId, int parentId) throws Exception {
		getPlanning().moveCalcMgrFolder(folderId, parentId);
	}

	public void moveFormFolder(int folderId, int parentId) throws Exception {
		getPlanning().moveFormFolder(folderId, parentId);
	}

	public Vector getFormFolderChildren(int formFolderId) throws Exception {
		return getPlanning().getFormFolderChildren(formFolderId);
	}

	public HspFormFolder getFormFolder(int formFolderId) {
		return getPlanning().getFormFolder(formFolderId);
	}

	public Vector getRulesForFolder(int folderId) throws Exception {
		return getPlanning().getRulesForFolder(folderId);
	}

	public void moveRule(int ruleId, int parentId) throws Exception {
		getPlanning().moveRule(ruleId, parentId);
	}

	public Vector<HspCellNote> getCellNoteAndAttachsForPlanType(int planType) throws Exception {
		return getPlanning().getCellNoteAndAttachsForPlanType(planType);
	}

	/**
	 * Both getUserName and getUsername forward to differently named bean methods and add no logic
	 * of their own.
	 */
	public String getUserName() {
		return getPlanning().getUserName();
	}

	public String getUsername() {
		return getPlanning().getUsername();
	}
}
