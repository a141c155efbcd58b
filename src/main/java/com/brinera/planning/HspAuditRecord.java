package com.brinera.planning;

import java.sql.Timestamp;

/**
 * One entry of the audit trail: what was changed (type and the two ids naming the object), by whom
 * and when, the action, and the property with its old and new values.
 * <p>
 * Auditors write the record through HspAuditAction (SQL_ADD_AUDIT_RECORD); HspAuditDBImpl reads
 * it back with a JDBCCacheLoader, which fills the public fields from the columns TYPE, ID_1, ID_2,
 * USER_NAME, TIME_POSTED, ACTION, PROPERTY, OLD_VAL and NEW_VAL.
 */
public class HspAuditRecord {
    public String type;
    public String id1;
    public String id2;
    public String userName;
    /**
     * Null until the record has been given a time.
     */
    public Timestamp timePosted;
    public String action;
    public String property;
    public String oldVal;
    public String newVal;

    /**
     * Used when the record is loaded from the database.
     */
    public HspAuditRecord() {
    }

    /**
     * A timePosted of 0 or below leaves the time unset; the change event auditor sets the user and
     * the time of such records when it posts them.
     */
    public HspAuditRecord(String type, String id1, String id2, String user, long timePosted,
                          String action, String property, String oldValue, String newValue) {
        this.type = type;
        this.id1 = id1;
        this.id2 = id2;
        this.userName = user;
        setTimePosted(timePosted);
        this.action = action;
        this.property = property;
        this.oldVal = oldValue;
        this.newVal = newValue;
    }

    public String getType() {
        return type;
    }

    public String getId1() {
        return id1;
    }

    public String getId2() {
        return id2;
    }

    public String getUser() {
        return userName;
    }

    public void setUser(String user) {
        this.userName = user;
    }

    public Timestamp getTimePosted() {
        return timePosted;
    }

    public void setTimePosted(long timePosted) {
        this.timePosted = (timePosted > 0) ? new Timestamp(timePosted) : null;
    }

    public String getAction() {
        return action;
    }

    public String getProperty() {
        return property;
    }

    public String getOldValue() {
        return oldVal;
    }

    public String getNewValue() {
        return newVal;
    }

    public String toString() {
        return "HspAuditRecord(type=" + type + ", id1=" + id1 + ", id2=" + id2 + ", user=" + userName
            + ", timePosted=" + timePosted + ", action=" + action + ", property=" + property
            + ", oldValue=" + oldVal + ", newValue=" + newVal + ")";
    }
}
