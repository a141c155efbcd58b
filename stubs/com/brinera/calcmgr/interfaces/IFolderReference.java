/*
 * Stand-in for the rules engine client's folder reference
 * (com.brinera.calcmgr.interfaces.IFolderReference).
 */
package com.brinera.calcmgr.interfaces;

public class IFolderReference extends IReference {

    public IFolderReference() {
        setObjectType(13);
    }

    public IFolderReference(int id, String name) {
        super(id, name);
        setObjectType(13);
    }

    protected String getTag() {
        return "folderref";
    }
}
