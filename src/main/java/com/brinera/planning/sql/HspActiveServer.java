/*
 * Records a server id and when that server was last active, cached under the server id. Both
 * setters run the read-only check before writing.
 */
package com.brinera.planning.sql;

import java.sql.Timestamp;

public class HspActiveServer extends ReadOnlyCachedObject {

    public HspActiveServer() {
        super();
    }

    public int getIdForCache() {
        return getServerId();
    }

    public String getName() {
        return null;
    }

    public int getParentId() {
        return -1;
    }

    public void setIdForCache(int id) {
        // Routing through setServerId means a cache key change also passes the read-only check.
        setServerId(id);
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        verifyNotReadOnly();
        this.serverId = serverId;
    }

    public Timestamp getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(Timestamp lastActiveTime) {
        verifyNotReadOnly();
        this.lastActiveTime = lastActiveTime;
    }

    public int serverId;
    public Timestamp lastActiveTime;

}
