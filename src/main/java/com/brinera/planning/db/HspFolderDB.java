/*
 * Declares session-keyed folder operations: listing, lookup by id or name, child lookup, and add,
 * rename, move, delete and delete-all changes that may throw.
 */
package com.brinera.planning.db;

import com.brinera.planning.sql.HspFolder;

import java.util.Vector;

public interface HspFolderDB extends HspDB{

	public Vector getFolders(int sessionId);
	/**
	 * This lookup takes no session id.
	 */
	public HspFolder getFolder(int folderId) ;
	public HspFolder getFolder(String name, int sessionId);
	public void addFolder(HspFolder folder, int sessionId) throws Exception;
	public void renameFolder(HspFolder folder, int sessionId) throws Exception;
	
	public void moveFolder(HspFolder folderToMove, HspFolder newParent, int sessionId) throws Exception;
	public void deleteFolder(HspFolder folder, int sessionId) throws Exception;
	public void deleteAllFolders(int sessionId) throws Exception;	
	public Vector getFolderChildren(int formFolderId, int sessionId);
}
