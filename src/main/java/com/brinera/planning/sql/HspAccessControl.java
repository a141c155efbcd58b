/*
 * Holds one access-control entry that ties a user id to an object id, with an access mode and
 * relation flags, and is cached under the user id. When audited, it compares the mode and flags
 * with the instance it was cloned from, translating each into a message label. Each audit record
 * names the user and the object by looking them up in the security and audit databases, and falls
 * back to the numeric ids when a lookup returns null.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspSecDB;

import java.util.Collection;

public class HspAccessControl extends ReadOnlyCachedObject {
    public int getUserId() {
        return userId;
    }
    public String getUserName() {
        return userName;
    }
    public int getObjectId() {
        return objectId;
    }
    public int getAccessMode() {
        return accessMode;
    }
    public int getFlags() {
        return flags;
    }

    public void setUserId(int newUserId) {
        userId = newUserId;
    }
    public void setUserName(String newUserName) {
        userName = newUserName;
    }
    public void setObjectId(int newObjectId) {
        objectId = newObjectId;
    }
    public void setAccessMode(int newAccessMode) {
        accessMode = newAccessMode;
    }
    public void setFlags(int newFlags) {
        flags = newFlags;
    }

    /**
     * The cache key is the user id, and setIdForCache writes the same field, so the key and userId
     * always stay equal.
     */
    public int getIdForCache() {
        return userId;
    }

    /**
     * userName stays null here until setUserName is called, and the comparator's name ordering
     * sorts a null name first.
     */
    public static HspAccessControl create(int userId, int objectId, int accessMode, int flags) {
        HspAccessControl acl = new HspAccessControl();
        acl.userId = userId;
        acl.objectId = objectId;
        acl.accessMode = accessMode;
        acl.flags = flags;
        return acl;
    }

    public int getSecId() {
        return 0;
    }
    public String getName() {
        return null;
    }
    public int getParentId() {
        return 0;
    }
    public void setIdForCache(int newId) {
        userId = newId;
    }

    /**
     * Only the object and user ids appear, e.g. "AccessControl(ObjectId: 5, UserId: 3)"; the mode
     * and flags are left out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("AccessControl(");
        sb.append("ObjectId: ");
        sb.append(getObjectId());
        sb.append(", UserId: ");
        sb.append(getUserId());
        sb.append(")");
        return sb.toString();
    }

    public String getAuditableType(HspBaseMsgs hspMsgs) {
        return hspMsgs.LABEL_ACCESS_RIGHTS;
    }

    protected void addAuditableFields(String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
        super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
        // When getClonedFrom gives null, the old side of each field below is passed as null rather
        // than a label.
        HspAccessControl old = (HspAccessControl) getClonedFrom();
        // Both old and new raw ints are converted to labels first, so the comparison is made
        // between label strings, not numbers.
        addNonEqualField(hspMsgs.LABEL_ACCESS_RIGHTS, old != null ? hspMsgs.getLabelAccessRights(old.getAccessMode()) : null, hspMsgs.getLabelAccessRights(getAccessMode()), auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField(hspMsgs.LABEL_RELATION, old != null ? hspMsgs.getLabelAccessRelation(old.getFlags()) : null, hspMsgs.getLabelAccessRelation(getFlags()), auditType, actionType, fields, hspJS, sessionId);
    }

    protected HspAuditRecord createAuditRecord(String auditType, String actionType, String property, String oldVal, String newVal, HspJS hspJS, int sessionId) {
        HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
        HspAuditDB hspAuditDB = hspJS.getAuditDB(sessionId);
        HspUser user = hspSecDB.getUser(getUserId());
        // When the user lookup fails, the numeric id is used instead, e.g. user 42 becomes "42",
        // so the record still identifies someone.
        String userName = (user != null ? user.getName() : Integer.toString(getUserId()));
        HspObject object = hspAuditDB.getObject(getObjectId(), sessionId);
        String objectName = (object != null ? object.getName() : Integer.toString(getObjectId()));
        return new HspAuditRecord(auditType, objectName, userName, null, 0, actionType, property, oldVal, newVal);
    }

    public int userId;
    public String userName;
    public int objectId;
    public int accessMode;
    public int flags;
}
