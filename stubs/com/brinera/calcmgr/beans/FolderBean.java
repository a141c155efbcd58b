/*
 * Stand-in for the rules engine client's folder bean (com.brinera.calcmgr.beans.FolderBean): a
 * folder whose children are rule and folder references.
 */
package com.brinera.calcmgr.beans;

public class FolderBean extends CoreBean {

    public FolderBean() {
        setObjectType(13);
    }

    protected String getTag() {
        return "folder";
    }
}
