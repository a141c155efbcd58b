/*
 * A folder for CalcMgr objects built from a name, parent id and object type. It exposes its id,
 * type and name through folder-specific getters and names itself for audits with the CalcMgr
 * folder label.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;

public class HspCalcMgrFolder extends HspFolder<HspCalcMgrFolder>
{
    public HspCalcMgrFolder(String foldername, int parentId, 
                        int objType)
    {
        setObjectName(foldername);
        setParentId(parentId);
        setObjectType(objType);
    }
    
    public HspCalcMgrFolder()
    {
    }
    
    public int getCalcMgrFolderId()
    {
        return getId();
    }
    
    public int getCalcMgrFolderType()
    {
        return getObjectType();
    }
    
    public String getCalcMgrFolderName()
    {
        return getName();
    }

    @Override
    public String getAuditableType(HspBaseMsgs hspMsgs)
    {
        return hspMsgs.LABEL_CALCMGR_FOLDER;
    }

	/**
	 * Returns the base class's getFolderName, not getName as getCalcMgrFolderName does.
	 */
	public String getFormFolderName()
	{
		return getFolderName();
	}

}
