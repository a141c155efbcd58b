/*
 * Describes one data source as a relational database connection (URL, type, catalog, user,
 * password, driver) and an ess server connection (server, user, password), plus an application id
 * and a unicode flag. The cache keys it by datasourceId and gives it no parent. The copy
 * constructor copies every field, and server and port are derived on demand by parsing
 * rdbServerUrl.
 */
package com.brinera.planning.sql;

import com.brinera.planning.utils.HspJDBCUrlParser;

public class HspDataSource extends ReadOnlyCachedObject {

    /**
     * Defaults to -1 until an id is assigned. setIdForCache routes through setDatasourceId, so an
     * id handed out by the cache lands here.
     */
    public int datasourceId = -1;
    public String name;
    public String description;
    /**
     * Also defaults to -1 while no application has been assigned.
     */
    public int appId = -1;
    public String rdbServerUrl;
    public String rdbType;
    public String rdbCatalogName;
    public String rdbUser;
    public String rdbPassword;
    public String rdbDriver;
    public String essServer;
    public String essUser;
    public String essPassword;
    public boolean unicode = false;

    public HspDataSource() {
    }
    
    public boolean isUnicode() {
        return unicode;
    }
    
    public void setUnicode(boolean unicode) {
        this.unicode = unicode;
    }
    
    /**
     * Copies all fourteen fields through the source's getters. Later setter calls on either object
     * do not affect the other, because the strings are immutable and the rest are primitives.
     */
    public HspDataSource(HspDataSource ds) {
        datasourceId = ds.getDatasourceId();
        name = ds.getName();
        description = ds.getDescription();
        appId = ds.getAppId();
        rdbServerUrl = ds.getRdbServerUrl();
        rdbType = ds.getRdbType();
        rdbCatalogName = ds.getRdbCatalogName();
        rdbUser = ds.getRdbUser();
        rdbPassword = ds.getRdbPassword();
        rdbDriver = ds.getRdbDriver();
        essServer = ds.getEssServer();
        essUser = ds.getEssUser();
        essPassword = ds.getEssPassword();
        unicode = ds.isUnicode();
    }

    public int getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(int id) {
        datasourceId = id;
    }

    public int getIdForCache() {
        return datasourceId;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Returns a fixed -1, the same value used elsewhere in this class to mean no id.
     */
    public int getParentId() {
        return -1;
    }
    
    public void setIdForCache(int id) {
        setDatasourceId(id);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int id) {
        appId = id;
    }

    public String getRdbServerUrl() {
        return rdbServerUrl;
    }

    public void setRdbServerUrl(String rdbServerUrl) {
        this.rdbServerUrl = rdbServerUrl;
    }

    public String getRdbType() {
        return rdbType;
    }

    public void setRdbType(String rdbType) {
        this.rdbType = rdbType;
    }

    public String getRdbCatalogName() {
        return rdbCatalogName;
    }

    public void setRdbCatalogName(String rdbCatalogName) {
        this.rdbCatalogName = rdbCatalogName;
    }

    public String getRdbUser() {
        return rdbUser;
    }

    public void setRdbUser(String rdbUser) {
        this.rdbUser = rdbUser;
    }

    public String getRdbPassword() {
        return rdbPassword;
    }

    public void setRdbPassword(String rdbPassword) {
        this.rdbPassword = rdbPassword;
    }

    public String getRdbDriver() {
        return rdbDriver;
    }

    public void setRdbDriver(String rdbDriver) {
        this.rdbDriver = rdbDriver;
    }

    public String getEssServer() {
        return essServer;
    }

    public void setEssServer(String essServer) {
        this.essServer = essServer;
    }

    public String getEssUser() {
        return essUser;
    }

    public void setEssUser(String essUser) {
        this.essUser = essUser;
    }

    public String getEssPassword() {
        return essPassword;
    }

    public void setEssPassword(String essPassword) {
        this.essPassword = essPassword;
    }

    public String getRdbServer() {
        // A new parser is built from the current URL and type on each call, so a changed
        // rdbServerUrl or rdbType is picked up with no cached state. parse must run before
        // getServer is read.
        HspJDBCUrlParser parser = new HspJDBCUrlParser(rdbServerUrl, rdbType);
        parser.parse();
        return parser.getServer();
    }

    public String getRdbPort() {
        HspJDBCUrlParser parser = new HspJDBCUrlParser(rdbServerUrl, rdbType);
        parser.parse();
        // A port of 0 from the parser is treated as no port and becomes null. For example, a
        // parsed port of 1521 returns the string "1521".
        return parser.getPort() != 0 ? String.valueOf(parser.getPort())
                : null;
    }

}
