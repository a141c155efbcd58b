/*
 * Holds text annotation contents for one scenario, version, entity and account combination, cached
 * under the account id alone. isSameADesc tells apart descriptions that share an account but
 * differ in any of the other three ids. When audited, it reports a change in contents and names
 * the record by the four members, quoted via HspUtils, together with their ids.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;

import java.util.Collection;

public class HspAccountDesc extends ReadOnlyCachedObject {
    /**
     * The cache key uses only the account id, so two descriptions of one account under different
     * scenarios share a key; isSameADesc compares all four ids.
     */
    public void setIdForCache(int id) {
        setAccountId(id);
    }

    public int getScenarioId() {
        return scenarioId;
    }
    public int getVersionId() {
        return versionId;
    }
    public int getEntityId() {
        return entityId;
    }
    public int getAccountId() {
        return accountId;
    }
    public String getContents() {
        return contents;
    }
    
    public void setScenarioId(int id) {
        verifyNotReadOnly();
        scenarioId = id;
    }

    public void setVersionId(int id) {
        verifyNotReadOnly();
        versionId = id;
    }

    public void setEntityId(int id) {
        verifyNotReadOnly();
        entityId = id;
    }

    public void setAccountId(int id) {
        verifyNotReadOnly();
        accountId = id;
    }

    public void setContents(String newContents) {
        verifyNotReadOnly();
        contents = newContents;
    }

    public int getParentId() {
        return -1;
    }
    public int getIdForCache() {
        return accountId;
    }
    public String getName() {
        return null;
    }
    public int getSignificantVal() {
        return -1;
    }

    // method to identify whether this is the description for same A
    public boolean isSameADesc(HspAccountDesc otherADesc) {
        // A null argument always yields false, never an exception.
        if (otherADesc != null) {
            return accountId == otherADesc.getAccountId() &&
            scenarioId == otherADesc.getScenarioId() &&
            versionId == otherADesc.getVersionId() &&
            entityId == otherADesc.getEntityId();
        } else {
            return false;
        }
    }

    // Audit methods
    public String getAuditableType(HspBaseMsgs hspMsgs) {
        return hspMsgs.LABEL_ACCOUNT_ANNOTATION;
    }

    // Account-specific audit info
    protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
        super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
        HspAccountDesc old = (HspAccountDesc) getClonedFrom();
        // With no clone source, the old contents are null, so any new text is measured against
        // nothing.
        addNonEqualField(hspMsgs.LABEL_VALUE, old != null ? old.getContents() : null, getContents(), auditType, actionType, fields, hspJS, sessionId);
    }

    protected HspAuditRecord createAuditRecord(String auditType, String actionType, String property, String oldVal, String newVal, HspJS hspJS, int sessionId) {
        HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
        // All four members are fetched from the same DE database for the session.
        HspScenario scenario = hspDEDB.getScenario(getScenarioId());
        HspVersion version = hspDEDB.getVersion(getVersionId());
        HspEntity entity = hspDEDB.getEntity(getEntityId());
        HspAccount account = hspDEDB.getAccount(getAccountId());
        HspMember[] members = new HspMember[] { scenario, version, entity, account };
        // The ids are joined by ", ", e.g. scenario 1, version 2, entity 3 and account 4 give "1,
        // 2, 3, 4".
        return new HspAuditRecord(auditType, HspUtils.toQuotedString(members),
               Integer.toString(getScenarioId()) + ", " + Integer.toString(getVersionId()) + 
               ", " + Integer.toString(getEntityId()) + ", " + Integer.toString(getAccountId()), null, 0, actionType, property, oldVal, newVal);
    }

    public int scenarioId = 0;
    public int versionId = 0;
    public int entityId = 0;
    public int accountId = 0;
    public boolean readOnly = false;
    public String contents = null;

}
