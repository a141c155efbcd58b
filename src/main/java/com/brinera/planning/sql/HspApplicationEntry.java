package com.brinera.planning.sql;

/**
 * Cached application record keyed by its app ID. Every setter calls verifyNotReadOnly first, so
 * fields can only change while the entry is not read-only.
 */
public class HspApplicationEntry extends ReadOnlyCachedObject {
  /**
   * -1 is the app ID and datasource ID until one is set.
   */
  public int    appId        = -1;
  public String name;
  public String description;
  public int    datasourceId = -1;
  public String version;
  
  /**
   * The application's system-generated ID.
   * @return The app ID.
   */
  public int getAppId() {
    return this.appId;
  }
  public void setAppId(int id) {
    verifyNotReadOnly();
    this.appId = id;
  }
  public int getIdForCache() {
    return this.appId;
  }
  
  /**
   * The name of the application
   * @return The name.
   */
  public String getName() {
    return this.name;
  }
  public int getParentId() {
    // Always 0; application entries carry no parent ID.
    return 0;
  }
  /**
   * The cache ID and the app ID are one field, so this goes through the same read-only check as
   * setAppId.
   */
  public void setIdForCache(int idForCache) {
    setAppId(idForCache);
  }
  public void setName(String name) {
    verifyNotReadOnly();
    this.name = name;
  }
  
  /**
   * Description as specified by the user.
   * @return The description.
   */
  public String getDescription() {
    return this.description;
  }
  public void setDescription(String description) {
    verifyNotReadOnly();
    this.description = description;
  }
  
  /**
   * The ID of the datasource associated with this application.
   * @return The DSN ID. 
   */
  public int getDatasourceId() {
    return this.datasourceId;
  }
  public void setDatasourceId(int dsnId) {
    verifyNotReadOnly();
    this.datasourceId = dsnId;
  }
  
  public String getVersion() {
    return this.version;
  }
  public void setVersion(String version) {
    verifyNotReadOnly();
    this.version = version;
  }
}
