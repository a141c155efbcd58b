/*
 * Declares the data access contract for form folders: reading folders or children under a parent
 * id, and adding, renaming, moving and deleting folders, with every mutating call taking the
 * acting user's id.
 */
package com.brinera.planning.db;

import com.brinera.planning.sql.HspFormFolder;

import java.util.Vector;

public interface HspFormFolderDB extends HspDB {
Vector getFormFolders (int parentFormFolderID);
HspFormFolder getFormFolder (int parentFolderID);
public void addFormFolder (HspFormFolder newFolder, int userID) 
throws Exception;
public void renameFormFolder (HspFormFolder folder, int userId) throws
     Exception;
   public void moveFormFolder (HspFormFolder folderToMove, HspFormFolder toFolder, int userId)
throws
     Exception;
public void deleteFormFolder (HspFormFolder folder, int userId) throws
Exception;
public Vector getFormFolderChildren (int parentId, int userId);
}
