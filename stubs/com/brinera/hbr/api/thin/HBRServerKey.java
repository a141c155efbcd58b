/*
 * Stand-in for the business rules thin client's server key (com.brinera.hbr.api.thin.HBRServerKey):
 * the user, location and planning data a request is made with.
 */
package com.brinera.hbr.api.thin;

import java.io.Serializable;

public class HBRServerKey implements Serializable {

    private String user;
    private String userId;
    private String plnToken;
    private int sessionId = -1;
    private String server;
    private String application;
    private String database;
    private String[] pluginData;
    private transient Object planningBean;

    public void setPlanningUser(String user, String userId, String token, int sessionId) {
        this.user = user;
        this.userId = userId;
        this.plnToken = token;
        this.sessionId = sessionId;
    }

    public void setLocation(String server, String application, String database) {
        this.server = server;
        this.application = application;
        this.database = database;
    }

    /** Planning server, RMI port, application, OLAP server, user and password. */
    public void setPluginData(String server, String port, String app, String olapServer, String olapUser, String olapPassword) {
        pluginData = new String[] { server, port, app, olapServer, olapUser, olapPassword };
    }

    public void setPlanningBean(Object planningBean) {
        this.planningBean = planningBean;
    }

    public String getUser() { return user; }
    public String getUserId() { return userId; }
    public String getPlnToken() { return plnToken; }
    public int getSessionId() { return sessionId; }
    public String getServer() { return server; }
    public String getApplication() { return application != null ? application : pluginData != null ? pluginData[2] : null; }
    public String getDatabase() { return database; }
}
