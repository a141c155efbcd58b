/*
 * Manages folder objects for sessions: reads come from a GenericCache of folders, and changes are
 * queued as HspFolderAction entries on an HspActionSet and applied with doActions. initializeDB
 * must run before the write methods, since it obtains the security DB and change notifier and then
 * calls the initCache and addChangeEventNotifiers hooks, which have empty bodies here. Read
 * methods other than getFolder by id verify the session first, and write methods resolve the
 * current user through the security DB.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspJS;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspFolderAction;

import java.util.Vector;

//////////////////////////////////////////////////////////////////////
//
// FolderDBimpl manages the Form folders
//
//
//////////////////////////////////////////////////////////////////////
public class HspFolderDBImpl  
implements HspFolderDB {

	/**
	 * Holds the folders that every read method and deleteAllFolders consult.
	 */
	protected GenericCache folderCache;
	
	protected HspSecDB hspSecDB;
	protected HspStateMgr hspStateMgr;
	protected HspSQL hspSQL;
	protected HspChangeEventNotifier notifier;
	
	public HspFolderDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL){
		this.hspStateMgr = hspStateMgr;
		this.hspSQL = hspSQL;		
	}
	
	public synchronized void initializeDB(HspJS hspJS, int sessionId){	
		hspSecDB = hspJS.getSecDB(sessionId);		
		if (hspJS != null){
			notifier = hspJS.getChangeEventNotifier(sessionId);
		}
		
		initCache();
		addChangeEventNotifiers();
	}
	
	
	protected synchronized void addChangeEventNotifiers(){
	}
	
	protected synchronized void initCache(){
		}
	
	public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
		 
	 }
	 
	/**
	 * Filters by the session's user id and the given flags; a null or empty result throws
	 * RuntimeException rather than returning an empty Vector.
	 */
	public Vector getFoldersFiltered(int sessionId, int flags){
		
		hspStateMgr.verify(sessionId);
		
		hspStateMgr.getUserId(sessionId);
		Vector formFolders = folderCache.getFilteredCache(hspStateMgr.getUserId(sessionId), flags);
		if(formFolders != null && formFolders.size() > 0){
			return formFolders;
		}else{
			throw new RuntimeException("No Form Folders exist.");
		}
	}
	
	public Vector getFolders(int sessionId){
		hspStateMgr.verify(sessionId);
		// Same rule as the filtered read: no folders at all is an error, not an empty result.
		Vector formFolders = folderCache.getUnfilteredCache();
		if(formFolders != null && formFolders.size() > 0){
			return formFolders;
		}else{
			throw new RuntimeException("No Form Folders exist.");
		}
	}
	
	public HspFolder getFolder(int folderId) {		
		return (HspFolder) folderCache.getObject(folderId);			
	}
	
	public HspFolder getFolder(String name, int sessionId) {
		hspStateMgr.verify(sessionId);
		return (HspFolder) folderCache.getObject(name);			
	}

	/**
	 * Action code 0 adds the folder. When a user with role 2 adds a form folder, the queued add
	 * runs first with doActions(false) before folder.getId() is read. An entry granting that user
	 * read-write access over the folder and its descendants is then queued on the same set and
	 * applied by the final doActions.
	 */
	public void addFolder(HspFolder folder, int sessionId) throws Exception {
		
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);		
				
		actionSet.addAction(new HspFolderAction(), 0, folder);
		
		//A planner creating a form folder gets an access control entry on it.
		if(folder instanceof HspFormFolder &&  user.getUserRole() == 2){
			actionSet.doActions(false);
			HspAccessControl accessControl =  new HspAccessControl();
			accessControl.setObjectId(folder.getId());
			accessControl.setUserId(user.getId());
			accessControl.setAccessMode(HspConstants.ACCESS_READ_WRITE);
			accessControl.setFlags(HspConstants.ACCESS_OF_IDESCENDANTS);
			
			hspSecDB.addAccessControl(accessControl, actionSet, sessionId);
		}
				
		actionSet.doActions();
	}

	public void renameFolder(HspFolder folder, int sessionId) throws Exception {
		
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// HspFolderAction codes used in this class are 0 add, 1 rename, 2 delete and 3 move.
		actionSet.addAction(new HspFolderAction(), 1, folder);
		
		actionSet.doActions();
	}
	
	
	public void deleteFolder(HspFolder folder, int sessionId) throws Exception {
		
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspFolderAction(), 2, folder);
		
		actionSet.doActions();
	}
	
	public void deleteAllFolders(int sessionId) throws Exception {
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		// Only folders with an id above kUserDefinedObject are queued, all in one action set, and
		// each cache entry is cast to HspCalcMgrFolder.
		Vector folderList = folderCache.getUnfilteredCache();		
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		HspAction action = new HspFolderAction();
		for (int i=0; i<folderList.size(); i++) {
	    	HspCalcMgrFolder folder = (HspCalcMgrFolder)folderList.get(i);
			if (folder.getId() > HspConstants.kUserDefinedObject) 
				actionSet.addAction(action, 2, folder);
	    }
		actionSet.doActions();
	}
	
	public void moveFolder(HspFolder folderToMove, HspFolder newParent, int sessionId) throws Exception {
		
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		
		//check parent id if same throw exception.
		if (folderToMove.getParentId() == newParent.getId()) 
			throw new HspException("MSG_MOVE_INVALID");

		Object[] paramArray = new Object[2];
		paramArray[0] = folderToMove;
		paramArray[1] = newParent;

		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		actionSet.addAction(new HspFolderAction(), 3, paramArray);
		
		actionSet.doActions();	
		
	}
	
	public Vector getFolderChildren(int formFolderId, int sessionId) {
		hspStateMgr.verify(sessionId);
		return folderCache.getChildren(formFolderId);	
	}
	

	public void invalidateUnusedCache( ) {
		// Delegates to the cache with no session check.
		folderCache.invalidateUnusedCache();
	}

}
