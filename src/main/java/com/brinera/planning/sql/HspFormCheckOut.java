/*
 * Records which user has checked out which form and when. Each field setter calls
 * verifyNotReadOnly before it writes. Its cache hooks are fixed: id 0, parent 0, a null name and a
 * null toString, and setIdForCache ignores its argument.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;

public class HspFormCheckOut extends ReadOnlyCachedObject {

    public int formId;
    
    public int userId;
    
    public int getFormId() {
        return formId;
    }
    
    public void setFormId(int formId) {
        verifyNotReadOnly();
        this.formId = formId;
    }
    
    public int getUserId() {
        return userId;
    }
    
    public void setUserId(int userId) {
        verifyNotReadOnly();
        this.userId = userId;
    }
    
    public Timestamp getCheckedOut() {
        return checkedOut;
    }
    
    public void setCheckedOut(Timestamp checkedOut) {
        verifyNotReadOnly();
        this.checkedOut = checkedOut;
    }
    
    public Timestamp checkedOut=null;

    /**
     * Every instance reports cache id 0, whatever its form or user.
     */
    public int getIdForCache() {
        return 0;
    }

    public void setIdForCache(int id) {
    }

    public String getName() {
        return null;
    }

    public int getParentId() {
        return 0;
    }
    
    public String toString() {
        return null;
    }
    
}
