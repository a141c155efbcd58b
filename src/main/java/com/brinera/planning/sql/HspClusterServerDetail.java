package com.brinera.planning.sql;

/**
 * Links one server to one cluster.
 */
public class HspClusterServerDetail extends ReadOnlyCachedObject {

    public int getClusterId() {
        return clusterId;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * A server belongs to one cluster at a time, so the server id identifies the link.
     */
    public int getIdForCache() {
        return serverId;
    }

    public void setIdForCache(int id) {
        verifyNotReadOnly();
        serverId = id;
    }

    public String getName() {
        return null;
    }

    public int getParentId() {
        return -1;
    }

    public int clusterId = -1;
    public int serverId = -1;
}
