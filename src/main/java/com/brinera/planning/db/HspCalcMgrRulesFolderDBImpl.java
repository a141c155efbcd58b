package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.keydef.CachedObjectDefaultKeyDef;

/**
 * Folder DB for Calculation Manager rules folders. The root rules folder
 * cannot be deleted or moved.
 */
public class HspCalcMgrRulesFolderDBImpl
    extends HspFolderDBImpl {

  // Initialize cached object definition
  private CachedObjectDefaultKeyDef                cachedObjectDefaultKeyDef        = CachedObjectDefaultKeyDef.CACHED_OBJECT_DEFAULT_KEY;

  /**
   * @param stateMgr session DB
   * @param sql SQL configuration
   */
  public HspCalcMgrRulesFolderDBImpl(final HspStateMgr stateMgr, final HspSQL sql) {
    super(stateMgr, sql);
  }

  /**
   * Creates the folder cache holding all rules folders.
   */
  protected synchronized void initCache() {
      // The cache loads every rules folder through the SQL_GET_CALCMGR_FOLDERS query and receives
      // the security DB along with it.
      folderCache = new GenericCache(new JDBCCacheLoader(
              HspCalcMgrFolder.class, "SQL_GET_CALCMGR_FOLDERS", hspSQL), hspSecDB);
      // define a default root node with id 22
      HspCalcMgrFolder rulesFolderRoot = new HspCalcMgrFolder();
      // Id 22 has to match the id that deleteFolder and moveFolder refuse, or the root would
      // become deletable and movable.
      rulesFolderRoot.setObjectId(22);
      folderCache.setRoot(rulesFolderRoot);
  }
  
  /**
   * Add cache notifiers
   */
  protected synchronized void addChangeEventNotifiers() {
      // When no notifier is set, no change listener is registered for the folder cache.
      if (notifier!=null)
          notifier.addChangeEventListener(new HspGCChangeEventHandler(folderCache), HspCalcMgrFolder.class);
  }

  /**
   * Do not allow deleting RootRules Folder
   */
  public void deleteFolder(HspFolder folder, int sessionId) throws Exception {
      // Id 22 is the root set in initCache, so it is rejected before the superclass does any work.
      if( folder.getId()== HspConstants.gFolderCalcMgrRules)
          throw new IllegalArgumentException("Cannot Delete Root Rules Folder");
      
      super.deleteFolder(folder, sessionId);
  }

  /**
   * Do not allow to move the RootRules Folder to any other folder
   */
  public void moveFolder(HspFolder folder, HspFolder newParentFolder, int sessionId) throws Exception {
      if( folder.getId()== HspConstants.gFolderCalcMgrRules)
          throw new IllegalArgumentException("Cannot Move Root Rules Folder");
      super.moveFolder(folder, newParentFolder, sessionId);
  }
}
