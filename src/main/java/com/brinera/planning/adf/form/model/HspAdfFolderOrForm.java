/*
 * Builds a browsable tree of form folders and forms for the ADF layer, where each node holds
 * exactly one folder or one form. A node's kind flags are fixed when it is constructed, and a form
 * node starts selected when its id is in the given set of existing form ids. Folder nodes build
 * their child nodes on demand in getChildren and pass along the same filtering flags and id set,
 * so the whole tree follows one configuration.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.form.utils.HspFormManagementHelper;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HspAdfFolderOrForm {

	private final HyperionPlanningBean planning;
	private final HspFormFolder folder;
	private final HspObject form;
	private final boolean includeCompositeForms;
	private final boolean removeHiddenForms;
	/**
	 * This is the only mutable field, and getChildren builds fresh nodes on each call, so a
	 * selection set on a child is lost the next time children are fetched.
	 */
	private boolean isSelected;
	private final Set<Integer> existingFormIds;
	private final boolean isFolder;
	private final boolean isSimpleForm;
	private final boolean isCompositeForm;
	private final boolean isAdHocEnabled;

	public HspAdfFolderOrForm(final HspFormFolder folder,
			final HspObject form, final boolean includeCompositeForms,
			final boolean removeHiddenForms,
			final Set<Integer> existingFormIds,
			final HyperionPlanningBean planning) {

		if (form == null && folder == null)
			throw new IllegalArgumentException(
					"Both Form and Folder cannot be NULL");
		if (form != null && folder != null)
			throw new IllegalArgumentException(
					"Both form and folder cannot be NOT NULL");

		this.planning = planning;
		this.folder = folder;
		this.form = form;
		this.includeCompositeForms = includeCompositeForms;
		this.removeHiddenForms = removeHiddenForms;
		this.existingFormIds = existingFormIds;
		isFolder = folder != null;
		// Planning is asked about composite status only for forms, and the ad hoc flag is read
		// only from non-composite forms after a cast to HspForm, so such a form object that is not
		// an HspForm throws ClassCastException.
		isCompositeForm = isFolder ? false : planning.isCompositeForm(form
				.getId());
		isAdHocEnabled = isFolder || isCompositeForm ? false
				: ((HspForm) form).isAdhocEnabled();
		// For example, a non-composite form without ad hoc gives isSimpleForm true, while a
		// folder, a composite form or an ad hoc form gives false.
		isSimpleForm = (isFolder || isCompositeForm || isAdHocEnabled) ? false
				: true;

		// Folders are never preselected, and a null id set preselects nothing.
		if (!isFolder && existingFormIds != null
				&& existingFormIds.contains(form.getId())) {
			setIsSelected(true);
		}

	}

	/**
	 * A form node yields an empty list; a folder yields its accessible child folders sorted by
	 * name, then its forms from planning, filtered by the composite and hidden flags and also
	 * sorted by name.
	 */
	public List<HspAdfFolderOrForm> getChildren() throws Exception {
		final List<HspAdfFolderOrForm> children = new ArrayList<HspAdfFolderOrForm>();
		if (!isFolder) {
			return children;
		}
		// First, we need to add folders...put in alphabetical order
		final List<HspFormFolder> childFolders = folder.getChildren();
		HspUtils.sortList(childFolders, new HspObjectNameComparator());
		if (childFolders != null) {
			for (final HspFormFolder childFolder : childFolders) {
				// Only add folders the user has access to
				if (HspFormManagementHelper.hasFolderAccess(childFolder)) {
					children.add(new HspAdfFolderOrForm(childFolder, null,
							includeCompositeForms, removeHiddenForms,
							existingFormIds, planning));
				}
			}
		}
		// Then we add the forms, again in order
		final List<HspObject> childForms = planning.getFormsForFolder(
				folder.getId(), includeCompositeForms, removeHiddenForms);
		HspUtils.sortList(childForms, new HspObjectNameComparator());
		if (childForms != null) {
			for (final HspObject childForm : childForms) {
				children.add(new HspAdfFolderOrForm(null, childForm,
						includeCompositeForms, removeHiddenForms,
						existingFormIds, planning));
			}
		}
		return children;
	}

	public HspFormFolder getFolder() {
		return folder;
	}

	public HspObject getForm() {
		return form;
	}

	public boolean getIsCompositeForm() {
		return isCompositeForm;
	}

	public boolean getIsAdHocEnabled() {
		return isAdHocEnabled;
	}

	public void setIsSelected(final boolean selected) {
		isSelected = selected;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public String getName() {
		return form != null ? form.getName() : folder.getName();
	}

	public boolean getIsFolder() {
		return isFolder;
	}

	public boolean getIsSimpleForm() {
		return isSimpleForm;
	}
}
