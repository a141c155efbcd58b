/*
 * Records a lease on an activity: the server holding it and when it expires, cached under the
 * activity id. Each setter runs the read-only check before writing.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;

public class HspActivityLease extends ReadOnlyCachedObject {

    public HspActivityLease() {
        super();
    }

    public int getIdForCache() {
        return getActivityId();
    }

    public String getName() {
        return null;
    }

    public int getParentId() {
        return -1;
    }

    public void setIdForCache(int id) {
        // Going through setActivityId applies the read-only check to cache key changes too.
        setActivityId(id);
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        verifyNotReadOnly();
        this.activityId = activityId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        verifyNotReadOnly();
        this.serverId = serverId;
    }

    public Timestamp getExpirationDate() {
        // Returns null until setExpirationDate has been called.
        return expirationDate;
    }

    public void setExpirationDate(Timestamp expirationDate) {
        verifyNotReadOnly();
        this.expirationDate = expirationDate;
    }

    public int activityId;
    public int serverId;
    public Timestamp expirationDate;

}
