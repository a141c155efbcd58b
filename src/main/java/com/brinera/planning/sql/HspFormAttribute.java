/*
 * Cached record tying a form to a dimension and an attribute dimension at a position; each setter
 * calls verifyNotReadOnly before writing, so a read-only instance rejects changes.
 */
package com.brinera.planning.sql;

/**
 * A formheader attribute
 *  
 */
public class HspFormAttribute extends ReadOnlyCachedObject {

    public void setFormId(int formId) {
    	verifyNotReadOnly();
        this.formId = formId;
    }
    public int getFormId() {
        return formId;
    }
    
    public int getDimId() {
        return dimId;
    }
    public void setDimId(int dimId) {
    	verifyNotReadOnly();
        this.dimId = dimId;
    }
    
    public int getAttDimId() {
        return attDimId;
    }
    public void setAttDimId(int dimId) {
    	verifyNotReadOnly();
        attDimId = dimId;
    }
    
    public int getPosition() {
        return position;
    }
    public void setPosition(int newPosition) {
    	verifyNotReadOnly();
        position = newPosition;
    }
    
    /*
     * CachedObject Implementation
     * 
     * The significant value is the form id; the cache id is the position,
     * and there is no parent id.
     */
    public int getSignificantVal() {
        return formId;
    }
    
    public String toString() {
        return getName();
    }
    
    /**
     * The cache id is the position field, so setIdForCache and setPosition change the same value
     * and both pass the read-only check.
     */
    public void setIdForCache(int id) {
    	verifyNotReadOnly();
        position = id;
    }

    public int getIdForCache() {
        return position;
    }

    public int getParentId() {
        return -1;
    }

    /**
     * Always null, so toString also returns null for every attribute.
     */
    public String getName() {
        return null;
    }

    /**
     * All four ids start at -1.
     */
    public int position = -1;
    public int formId = -1;
    public int dimId = -1;
    public int attDimId = -1;
}
