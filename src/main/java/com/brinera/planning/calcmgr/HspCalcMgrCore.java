/*
 * Wraps a CoreBean, forwarding its identity, lock, edit and ownership properties, and keeps a
 * dirty flag marking changes made through the wrapper. Each setter except setEditable sets the
 * flag, while setDirty lets callers reset it.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.beans.CoreBean;

public class HspCalcMgrCore {

    /**
     * Must be supplied by the constructor or setCore before any delegating method is called.
     */
    private CoreBean core;

    private boolean dirty = false;


    public HspCalcMgrCore() {
    }

    public HspCalcMgrCore(CoreBean cb) {
        core = cb;
    }

    protected CoreBean getCore() {
        return core;
    }

    protected void setCore(CoreBean cb) {
        core = cb;
        // Replacing the wrapped bean counts as a change.
        dirty = true;
    }

    /**
     * Accepts either a raw CoreBean or another wrapper and compares through CoreBean.isEqual; null
     * and any other type give false.
     */
    public boolean isEqual(Object obj) {
        if (obj == null) return false;
        if (obj instanceof CoreBean) {
            return core.isEqual((CoreBean)obj);        
        }
        else if  (obj instanceof HspCalcMgrCore) {
            return core.isEqual(((HspCalcMgrCore)obj).getCore());        
        }
        else {
            return false;
        }        
    }

    public int getID() {
        return core.getId();
    }

    public String getName() {
        return core.getName();
    }

    public String getDescription() {
        return core.getDescription();
    }

    public String getModifiedBy() {
        return core.getModifiedBy();
    }

    public long getLastModified() {
        return core.getLastModified();
    }


    public String getLockedBy() {
        return core.getLockedBy();
    }

    public boolean isLocked() {
        return core.isLocked();
    }

    public boolean isEditable() {
        return core.isEditable();
    }

    public int getObjectType() {
        return core.getObjectType();
    }

    public String getOpenForEditingBy() {
        return core.getOpenForEditingBy();
    }

    public String getOwner() {
        return core.getOwner();
    }

    public boolean isOpenForEditing() {
        return core.isOpenForEditing();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setName(String name) {
        core.setName(name);
        dirty = true;
    }

    public void setDescription(String desc) {
        core.setDescription(desc);
        dirty = true;
    }

    public void setModifiedBy(String modBy) {
        core.setModifiedBy(modBy);
        dirty = true;
    }

    public void setLastModified(long timeStamp) {
        core.setLastModified(timeStamp);
        dirty = true;
    }

    public void setLockedBy(String lockedBy) {
        core.setLockedBy(lockedBy);
        dirty = true;
    }

    public void setEditable(boolean isEditable) {
        // Does not set the dirty flag, so changing editability alone is not reported by isDirty.
        core.setEditable(isEditable);
    }
    public void setOwner(String ownerID) {
        core.setOwner(ownerID);
        dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String toString() {
        return core.toString();
    }
}
