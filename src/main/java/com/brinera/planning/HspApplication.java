package com.brinera.planning;

/**
 * Hold the essential properties of an application.
 */
public class HspApplication
{

    /**
     * Both names are stored as given, null included, with no checks.
     */
    private String appName = null;
    private String dbName = null;

    /**
     * Create the application properties object.
     *
     * @param appName application name
     * @param dbName database name
     */
    public HspApplication(String appName, String dbName)
    {
        this.appName = appName;
        this.dbName = dbName;
    }

    /**
     * Get the application name.
     *
     * @return application name
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * Get the database name.
     *
     * @return database name
     */
    public String getDBName()
    {
        return dbName;
    }

}
