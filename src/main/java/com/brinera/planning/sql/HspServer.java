package com.brinera.planning.sql;

/**
 * A server of the system, with the cluster it belongs to. A cluster id of 0 means no cluster.
 * The id cannot change once the instance is read-only.
 */
public class HspServer extends ReadOnlyCachedObject {

    public HspServer() {
        super();
    }

    public int getIdForCache() {
        return getServerId();
    }

    public void setIdForCache(int id) {
        setServerId(id);
    }

    public int getParentId() {
        return -1;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        verifyNotReadOnly();
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getClusterId() {
        return clusterId;
    }

    public int serverId = -1;
    public String name;
    public String description;
    public String url;
    public int clusterId;
}
