/*
 * Manages form folders on top of the generic folder store: a cache filled by the
 * "SQL_GET_FORM_FOLDERS" query with a built-in root of id 9, a change listener that keeps that
 * cache current, and guards that refuse to delete or move the root. For users who are not
 * administrators, getFilteredFormFoldersConnectedFromRoot gathers the folders the user may access
 * plus the folders holding the user's forms and composite forms. It then adds each one's
 * ancestors, so the result forms connected chains. getFormFolderFromFullPath resolves a
 * slash-separated path against that set, level by level.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;

import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class HspFormFolderDBImpl extends HspFolderDBImpl
{
	protected HspFMDB hspFMDB = null;

	/**
	 * Holds the folders collected for one request; the HashSet means each folder is stored at most
	 * once however many forms or child folders lead to it.
	 */
	class HspConnectedFolders
	{
		private HashSet set = new HashSet();

		protected void addConnectedFolder(HspFolder fmFolder)
		{
			if (fmFolder == null)
				return;

			// The climb stops at the first ancestor already in the set, because its own ancestors
			// went in with it. For example, adding A and then its sibling B under P adds B and
			// stops at P. It also stops when the parent id is gFolder_Root, which is never added,
			// or when a parent is not in the cache.
			if (set.add(fmFolder))
			{
			do
				{
					// If the parent is External folder -> return
					if (fmFolder.getParentId() == HspConstants.gFolder_Root)
						return;
	
					fmFolder = getFolder(fmFolder.getParentId());
	
				} while (fmFolder != null && set.add(fmFolder));
			}
		}

		public Vector getConnectedFolders()
		{
			// The copy is built from a HashSet, so callers get no particular order.
			return new Vector(set);
		}

		public void addFolders(Vector vFolders)
		{
			// Unlike the form variants, this one expects a non-null Vector; null entries are
			// skipped inside addConnectedFolder.
			for (int n = 0; n < vFolders.size(); n++)
			{
				HspFolder fmFolder = (HspFolder) vFolders.elementAt(n);
				addConnectedFolder(fmFolder);
			}
		}

		public void addForms(Vector vForms)
		{
			if (vForms != null)
			{
			for (int n = 0; n < vForms.size(); n++)
			{
				HspForm frm = (HspForm) vForms.elementAt(n);
					if (frm != null) 
					{
				// A form adds the folder that contains it, not the form itself.
				HspFolder fmFolder = getFolder(frm.getParentId());

				addConnectedFolder(fmFolder);
			}
		}
			}
		}
		public void addCompositeForms(Vector vCompForms)
		{
			if (vCompForms != null)
			{
				for (int n = 0; n < vCompForms.size(); n++)
				{
					HspCompositeForm frm = (HspCompositeForm) vCompForms.elementAt(n);
					HspFolder fmFolder = getFolder(frm.getParentId());
		
					addConnectedFolder(fmFolder);
		}
			}
		}
	}

	public HspFormFolderDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL, HspFMDB hspFMDB)
	{
		super(hspStateMgr, hspSQL);
		this.hspFMDB = hspFMDB;
	}
    
    /**
     * The root's id 9 is the same value that deleteFolder and moveFolder refuse.
     */
    protected synchronized void initCache()
    {
        folderCache = new GenericCache(new JDBCCacheLoader(HspFormFolder.class, "SQL_GET_FORM_FOLDERS", hspSQL),hspSecDB);
        // root of the form folder tree
        HspFormFolder formFolderRoot = new HspFormFolder();
        formFolderRoot.setObjectId(9);
        folderCache.setRoot(formFolderRoot);
    }
    
	protected synchronized void addChangeEventNotifiers()
	{
		if (notifier != null)
		{
			// Cached folders are refreshed through events only when a notifier exists; without
			// one, the cache is never told of changes.
			notifier.addChangeEventListener(new HspGCChangeEventHandler(folderCache), HspFormFolder.class);        
		}
	}
	
	public Vector getFilteredFormFoldersConnectedFromRoot(int sessionId)
	{
		int userId = hspStateMgr.getUserId(sessionId);

		HspUser user = hspSecDB.getUser(userId);

		// An unknown user gets null rather than an empty Vector.
		if (user == null)
			return null;

		// administrators see all folders
		if ((user.getUserRole() == 0) || (userId == 3))
			return getFolders(sessionId);

		// For other users, the result is built only from what their access allows, plus the
		// ancestors needed to reach it.
		HspConnectedFolders connectedFoldersSet = new HspConnectedFolders();

		Vector vFoldersFilteredBySecurity = null;
		
			// Get filtered list of folders based on user access
		try
		{
			// A failure here is ignored, so the result then comes only from the folders of forms
			// and composite forms.
			vFoldersFilteredBySecurity = getFoldersFiltered(sessionId, 3);			
		}
		catch (Exception e)
		{
			
		}
		if (vFoldersFilteredBySecurity != null)
		{
			connectedFoldersSet.addFolders(vFoldersFilteredBySecurity);
		}
		// Get filtered list of forms (based on user access) and adjacent folders
		Vector VFormsFilteredBySecurity = hspFMDB.getForms(sessionId);

		if (VFormsFilteredBySecurity != null)
		{
			connectedFoldersSet.addForms(VFormsFilteredBySecurity);
		}
		
		// Composite forms add their parent folders in the same way as plain forms.
		VFormsFilteredBySecurity = hspFMDB.getCompositeForms(sessionId);

		if (VFormsFilteredBySecurity != null)
		{
			connectedFoldersSet.addCompositeForms(VFormsFilteredBySecurity);
		}
		return connectedFoldersSet.getConnectedFolders();	
	}
    public HspFolder getFolder(int folderId)
    {
        // The cast holds because the cache loader is built for HspFormFolder.
        return (HspFormFolder) folderCache.getObject(folderId);
    }

	public void deleteFolder(HspFolder folder, int sessionId) throws Exception
	{
		if (folder.getId() == 9)
			throw new IllegalArgumentException("Cannot Delete Root Form Folder");
		super.deleteFolder(folder, sessionId);
	}

	public void moveFolder(HspFolder folder, HspFolder newParentFolder, int sessionId) throws Exception
	{
		if (folder.getId() == 9)
			throw new IllegalArgumentException("Cannot Move Root Form Folder");
		super.moveFolder(folder, newParentFolder, sessionId);
	}
    
	/**
	 * With delimiters returned as tokens, "/A/B/frm" gives "/", "A", "/", "B", "/", "frm". A is
	 * found in the connected set, B among A's children, and "frm" is the last token, so B is
	 * returned. A path ending in "/" or naming a single item returns null. A name with no match
	 * throws.
	 */
	public HspFormFolder getFormFolderFromFullPath(String fullPath, int sessionId)
	{
		Vector v = getFilteredFormFoldersConnectedFromRoot(sessionId);

		String sep = "/";
		StringTokenizer token = new StringTokenizer(fullPath, sep, true);
		HspFormFolder formFolder = null;
		while (token.hasMoreElements())
		{
			String value = token.nextToken();
			if (sep.equals(value))
			{
				if (formFolder != null)
				{
					// The first segment is matched against the whole connected set, which holds
					// folders of every depth. Later segments are matched only against the previous
					// match's children.
					v = formFolder.getChildren();
				}
				continue;
			}

			// The last element is not a folder name
			if (!token.hasMoreElements())
			{
				// Location is already identified
				return formFolder;
			}
			else
			{
				// Cleared so that a miss at this level shows as null.
				formFolder = null;
				// Locate the folder in the folder tree at this level
				for (int n = 0; n < v.size(); n++)
				{
					// Names compare case-insensitively, and the first match at a level wins.
					if (((HspFormFolder) v.elementAt(n)).getName().compareToIgnoreCase(value) == 0)
					{
						formFolder = (HspFormFolder) v.elementAt(n);
						break;
                    	}
                    }
				if (formFolder == null)
					throw new HspRuntimeException("MSG_ADHOC_INVALID_FOLDER_NAME");
					}
				}
		return null;
	}
}
