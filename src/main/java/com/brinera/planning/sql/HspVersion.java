/*
 * Adds version attributes to a planning member: version type, access mode, id, and in-use status
 * with its time stamp. The version type also serves as the member's significant value.
 * addAuditableFields passes its label to the audit fields together with the clonedFrom copy's
 * label. The setters check read-only state before writing.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;

import java.sql.Timestamp;
import java.util.Collection;

public class HspVersion extends HspMember {
    public int versionType = 1;
    public int accessType = HspConstants.VERSION_ACCESS_PUBLIC;
    public int versionId = -1;
    
    public int inUse = -1;
    public Timestamp dateInUse = null;

    public int getVersionType() {
        return versionType;
    }

    public boolean isInUse() {
        // A version counts as in use only when inUse is exactly 0, so the default of -1 and any
        // other value mean not in use.
        return inUse == 0;
    }

    public int getInUse() {
    	return inUse;
    }
    
    public Timestamp getDateInUse() {
    	return dateInUse;
    }
    
    public int getAccessType() {
        return accessType;
    }

    @Override
    public int getSignificantVal() {
        return versionType;
    }

    public void setVersionType(int newVersionType) {
        verifyNotReadOnly();
        versionType = newVersionType;
    }

    public void setAccessType(int newAccessType) {
        verifyNotReadOnly();
        accessType = newAccessType;
    }

    @Override
    public String getAuditableType(HspBaseMsgs hspMsgs){
    	return hspMsgs.LABEL_VERSION;
    }

    @Override
    protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
    	super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
        HspVersion old = (HspVersion)getClonedFrom();
        addNonEqualField(hspMsgs.LABEL_VERSION_TYPE, old!=null?hspMsgs.getLabelVersionType(old.getVersionType()):null, hspMsgs.getLabelVersionType(getVersionType()), auditType, actionType, fields, hspJS, sessionId);
    }

    @Override
    public boolean propertiesEquivalentTo(Object obj) {
		return false;
	}
}
