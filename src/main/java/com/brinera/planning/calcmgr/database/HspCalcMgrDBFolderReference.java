/*
 * Folder reference whose object type is set to 13 by every constructor, identified by an id and,
 * through two of the constructors, also a folder name. getFolder looks the folder up by that id in
 * the calc manager cache picked by the context's application, planning session id and planning
 * server.
 */
package com.brinera.planning.calcmgr.database;

import com.brinera.calcmgr.interfaces.IFolderReference;
import com.brinera.calcmgr.interfaces.IUserContext;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.db.HspCalcMgrDB;
import com.brinera.planning.sql.HspCalcMgrFolder;

public class HspCalcMgrDBFolderReference extends IFolderReference
{


	public HspCalcMgrDBFolderReference() 
	{
		super();
		this.setObjectType(13);
	}
	
	public HspCalcMgrDBFolderReference(int id)
	{
		super(id,"");
		this.setObjectType(13);
	}

	/**
	 * @param id
	 * @param folderName
	 */
	public HspCalcMgrDBFolderReference(int id, String folderName) {
		super(id, folderName);
		this.setObjectType(13);
	}
	
	/**
	 * @return The folder for this reference
	 */
	public HspCalcMgrFolder getFolder(IUserContext userContext)
	{
		HspCalcMgrFolder bean = null;
		try
		{
			// A context that is not an HspCalcMgrKey, or a lookup that finds no cache, yields null
			// instead of an error.
			if (userContext instanceof HspCalcMgrKey)
			{
				HspCalcMgrKey calcMgrKey = (HspCalcMgrKey) userContext;
				HspCalcMgrDB cache = HspCalcMgrCacheManager.getInstance().getCalcMgrCache(calcMgrKey.getApplication(),null, calcMgrKey.getPlnSessionId(), calcMgrKey.getPlnServer());
				if(cache != null)
				{
					bean = cache.getFolder(this.getID());
				}
				
			}
		}
		catch(Throwable t)
		{
			// Any failure, errors included, is logged and then rethrown wrapped in an unchecked
			// RuntimeException.
			logException(t);
			throw new RuntimeException(t);
		}
		
		
		return bean;
	}

}
