/*
 * Models a folder of forms on top of the generic HspFolder hierarchy, exposing the inherited id
 * and name under form-folder accessors. The constructors set the name, the parent id and the
 * folder object type. getChildrenWithACL narrows the inherited child list to the folders that
 * HspFormManagementHelper.hasFolderAccess accepts.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.adf.form.utils.HspFormManagementHelper;

import java.util.Vector;

public class HspFormFolder extends HspFolder<HspFormFolder> {

	public int getFormFolderId() {
		return getFolderId();
	}

	public String getFormFolderName() {
		return getFolderName();
	}

	public HspFormFolder(String foldername, int parentId) {
		this.setObjectName(foldername);
		this.setParentId(parentId);
		// form folder object type
		this.setObjectType(HspConstants.gObjType_Folder);
	}

	public HspFormFolder() {
		// Delegates to the main constructor with a null name and a parent id of -1.
		this(null, -1);
	}
	
	public String getAuditableType(HspBaseMsgs hspMsgs){
	    return hspMsgs.LABEL_FORM_FOLDER;
	}
	
    	public Vector<HspFormFolder> getChildrenWithACL() {
        Vector<HspFormFolder> folders = getChildren();
        Vector<HspFormFolder> filteredChildren = new Vector<HspFormFolder>();
        // Returns a new empty vector rather than null when there are no children, so callers can
        // iterate the result without a null check.
        if(folders==null || folders.size()==0) {
            return filteredChildren;
        }
        for (HspFormFolder f: folders) {
            // Folders that fail the access check are dropped, and the rest keep the order given by
            // getChildren.
            if(HspFormManagementHelper.hasFolderAccess(f))
                filteredChildren.add(f);
        }
        return filteredChildren;
    }
}
