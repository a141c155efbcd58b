/*
 * Cacheable mapping from a user and a form to a view id, with a useDefault flag. Every instance
 * reports cache id 0 and ignores assigned cache ids, and it has no name and parent id 0.
 */
package com.brinera.planning.sql;

public class HspViewMapObject extends ReadOnlyCachedObject {
    public int viewId;
    public int formId;
    public int userId;
    public boolean useDefault;
    
    public boolean isUseDefault() {
        return useDefault;
    }
    
    public void setUseDefault(boolean useDefault) {
        verifyNotReadOnly();
        this.useDefault = useDefault;
    }
    
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        verifyNotReadOnly();
        this.userId = userId;
    }

    public HspViewMapObject() {}
    
    public HspViewMapObject(int userId, int viewId, int formId) {
        // Fields are assigned directly, without the read-only checks the setters make.
        this.userId = userId;
        this.viewId = viewId;
        this.formId = formId;
    }

    @Override
    public int getIdForCache() {
        return 0;
    }

    public int getFormId() {
        return formId;
    }
    
    public void setFormId(int formId) {
        verifyNotReadOnly();
        this.formId = formId;
    }
    
    @Override
    public String getName() {
        return null;
    }
    
    @Override
    public int getParentId() {
        return 0;
    }
    
    public int getViewId() {
        return viewId;
    }
    
    public void setViewId(int viewId) {
        verifyNotReadOnly();
        this.viewId = viewId;
    }

    @Override
    public void setIdForCache(int id) {
        //no cache id for this object; intentionally ignored
    }

    @Override
    public String toString() {
        // Shows only the user and view ids, e.g. ViewMapObject(UserId=5,ViewId=2); the form id and
        // useDefault are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("ViewMapObject(");
        sb.append("UserId=");
        sb.append(getUserId());
        sb.append(",");
        sb.append("ViewId=");
        sb.append(getViewId());
        sb.append(")");
        return sb.toString();
    }
}
